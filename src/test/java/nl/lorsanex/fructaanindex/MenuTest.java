/*
 * Drives the three items of the main activity's options menu. About and version info each open a
 * dialog whose title and text are checked, and privacy starts a view intent for the policy page.
 * Each test fills a menu through the activity's own onCreateOptionsMenu and then selects the item
 * by id, so a wrong menu resource or id fails here.
 */
package nl.lorsanex.fructaanindex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.Menu;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import nl.lorsanex.fructaanindex.activities.FructaanIndexMainActivity;

/** Jobs 4, 5 and 6: the items of the main activity's options menu. */
@RunWith(RobolectricTestRunner.class)
public class MenuTest {

    private FructaanIndexMainActivity activity;

    @Before
    public void startActivity() {
        // The refresh of the empty list is not run: these jobs don't need the server.
        ShadowPausedAsyncTask.overrideExecutor(new PausedExecutorService());
        activity = Robolectric.setupActivity(FructaanIndexMainActivity.class);
    }

    /** Picks the item from the menu that the activity itself fills, as the user would. */
    private void pick(int id) {
        // A RoboMenu takes the place of the menu Android would pass; findItem gives null if the
        // activity did not add that id.
        Menu menu = new RoboMenu(activity);
        assertTrue(activity.onCreateOptionsMenu(menu));
        // Both calls must return true: the menu was filled, and the item was handled.
        assertTrue(activity.onOptionsItemSelected(menu.findItem(id)));
        // Idles the main looper so that a dialog or activity start posted by the item has happened
        // before the checks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String dialogText(String title) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The title is looked up by the appcompat alertTitle id, so the dialog must be an
        // appcompat alert dialog; the body is the view with id textbox.
        assertEquals(title, ((TextView) dialog.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
        return ((TextView) dialog.findViewById(R.id.textbox)).getText().toString();
    }

    @Test
    public void aboutShowsRenderedHtml() {
        pick(R.id.about);
        String text = dialogText("Over deze app");
        assertTrue(text.startsWith("© 2011-2023"));
        assertTrue(text.contains("\n"));
        assertFalse(text.contains("&copy;") || text.contains("<br/>"));
    }

    @Test
    public void versionInfoStartsWithThisVersion() {
        pick(R.id.versioninfo);
        // Version info must begin with this build's version name and a colon, so the newest entry
        // comes first.
        assertTrue(dialogText("Laatste wijzigingen").startsWith(BuildConfig.VERSION_NAME + ":"));
    }

    @Test
    public void privacyOpensThePolicyPage() {
        pick(R.id.privacy);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertTrue(intent.getDataString().endsWith("/privacy_policy.html"));
    }
}
