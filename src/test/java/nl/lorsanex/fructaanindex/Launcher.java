package nl.lorsanex.fructaanindex;

import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.google.firebase.FirebaseApp;
import com.google.firebase.provider.FirebaseInitProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import nl.lorsanex.fructaanindex.activities.FructaanIndexMainActivity;

/**
 * Starts the app under Robolectric as Android would (not part of the normal test run; see
 * README.md): the launcher activity is created, started, resumed and made visible, its refresh
 * runs to the end, and each row that the list then shows is printed.
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {

    /** What Android does when the app's process starts, and Robolectric doesn't. */
    public static void startFirebase() {
        FirebaseApp.clearInstancesForTest();
        Robolectric.setupContentProvider(FirebaseInitProvider.class,
                "nl.lorsanex.fructaanindex.firebaseinitprovider");
    }

    @Test
    public void start() {
        startFirebase();
        PausedExecutorService background = new PausedExecutorService();
        ShadowPausedAsyncTask.overrideExecutor(background);

        FructaanIndexMainActivity activity = Robolectric.setupActivity(FructaanIndexMainActivity.class);
        background.runAll();
        ListView list = IndexListTest.list(activity);

        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            View row = adapter.getView(i, null, list);
            System.out.println(String.join(" | ", IndexListTest.text(row, R.id.plaatsregel),
                    IndexListTest.text(row, R.id.risico_tekst), IndexListTest.text(row, R.id.weerregel),
                    IndexListTest.text(row, R.id.tijd)));
        }
    }
}
