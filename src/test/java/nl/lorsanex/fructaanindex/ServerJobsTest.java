/*
 * Runs the jobs that reach the web server against a FructaanServer, started on FructaanServer.PORT
 * before each test and stopped after it. Background tasks run at once on the thread that hands
 * them over, so a refresh started during activity setup has finished when setup returns. The tests
 * check four jobs. An empty list is filled from the server, and a refresh writes only readings
 * newer than the stored ones and keeps places the server does not list. Tapping a place opens its
 * history chart, and a new push token reaches the server.
 */
package nl.lorsanex.fructaanindex;

import static nl.lorsanex.fructaanindex.IndexListTest.list;
import static nl.lorsanex.fructaanindex.IndexListTest.text;
import static nl.lorsanex.fructaanindex.Readings.reading;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.data.Entry;

import java.util.List;

import nl.lorsanex.fructaanindex.activities.FructaanIndexMainActivity;
import nl.lorsanex.fructaanindex.activities.GeschiedenisActivity;
import nl.lorsanex.fructaanindex.utilities.FructaanDbAdapter;
import nl.lorsanex.fructaanindex.utilities.FructaanFirebaseInstanceIDService;
import nl.lorsanex.fructaanindex.utilities.RefreshFructaanService;
import server.FructaanServer;

/** Jobs that talk to the web server, here the stand-in in stubs/server on the strings' port. */
@RunWith(RobolectricTestRunner.class)
public class ServerJobsTest {

    private FructaanServer server;

    @Before
    public void startServer() throws Exception {
        server = new FructaanServer(FructaanServer.PORT);
        // Background work runs as soon as it is handed over, as a free worker thread may.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void emptyListIsRefreshedFromServer() {
        // Nothing is stored, so every row shown must come from the server's answer.
        ListView list = list(Robolectric.setupActivity(FructaanIndexMainActivity.class));

        ListAdapter adapter = list.getAdapter();
        // Four places in place order, each with the risk text and number the server sent.
        String[][] expected = {{"Amsterdam", "Risico gemiddeld (65)"}, {"Groningen", "Risico gemiddeld (60)"},
                {"Utrecht", "Risico hoog (75)"}, {"Zwolle", "Risico laag (30)"}};
        assertEquals(expected.length, adapter.getCount());
        for (int i = 0; i < expected.length; i++) {
            View row = adapter.getView(i, null, list);
            assertEquals(expected[i][0], text(row, R.id.plaatsregel));
            assertEquals(expected[i][1], text(row, R.id.risico_tekst));
        }
    }

    @Test
    public void refreshWritesOnlyNewerReadingsAndKeepsUnlistedPlaces() {
        // Utrecht at 16:00 and Zwolle a day later are no older than the server's readings, so they
        // keep ids 1 and 2. Amsterdam at midnight is older and gets the server's id 204. Lelystad
        // is not on the server and stays.
        Readings.store(reading(1, "Utrecht", "2026-12-17 16:00:00", "laag", "gelijk"),
                reading(2, "Zwolle", "2026-12-18 00:00:00", "hoog", "gelijk"),
                reading(3, "Amsterdam", "2026-12-17 00:00:00", "hoog", "gelijk"),
                reading(4, "Lelystad", "2026-12-01 00:00:00", "hoog", "gelijk")).close();

        // Called directly, without an activity, so only the refresh itself is checked.
        new RefreshFructaanService().refresh(RuntimeEnvironment.getApplication());

        FructaanDbAdapter db = Readings.store();
        assertEquals(1, db.getByPlaats("Utrecht").getId());
        assertEquals(2, db.getByPlaats("Zwolle").getId());
        assertEquals(204, db.getByPlaats("Amsterdam").getId());
        // Groningen was not stored before and is added with the server's id.
        assertEquals(303, db.getByPlaats("Groningen").getId());
        assertEquals("hoog", db.getByPlaats("Lelystad").getRisico_tekst());
        db.close();
    }

    @Test
    public void tappedPlaceShowsItsHistoryChart() {
        FructaanIndexMainActivity main = Robolectric.setupActivity(FructaanIndexMainActivity.class);
        ListView list = list(main);
        // Clicks the second row, Groningen in place order, passing its position and row id as a
        // real click would.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, list.getAdapter().getItemId(1));

        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(GeschiedenisActivity.class.getName(), started.getComponent().getClassName());
        // The history activity is built from the intent the main activity started, so the place
        // reaches it the way the app sends it.
        GeschiedenisActivity history = Robolectric.buildActivity(GeschiedenisActivity.class, started).setup().get();
        // Idles the main looper so that the work posted during setup has run before the chart is
        // read.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("Fructaan Index Groningen", history.getTitle().toString());
        LineChart chart = history.findViewById(R.id.chart);
        List<Entry> entries = chart.getData().getDataSetByIndex(0).getValues();
        // Groningen's history from the server: risks 70, 80 and 60 at 08:00, 12:00 and 16:00,
        // plotted at x 1, 2 and 3.
        float[] risks = {70, 80, 60};
        String[] times = {"08:00", "12:00", "16:00"};
        assertEquals(risks.length, entries.size());
        AxisBase xAxis = chart.getXAxis();
        for (int i = 0; i < risks.length; i++) {
            assertEquals(i + 1, entries.get(i).getX(), 0f);
            assertEquals(risks[i], entries.get(i).getY(), 0f);
            // The axis formatter turns x back into the time text, so x 2 gives 12:00.
            assertEquals(times[i], xAxis.getValueFormatter().getFormattedValue(entries.get(i).getX(), xAxis));
        }
    }

    @Test
    public void newPushTokenIsRegisteredAtServer() {
        Launcher.startFirebase();
        // The token is sent to the server during onNewToken, since background work runs at once.
        Robolectric.buildService(FructaanFirebaseInstanceIDService.class).create().get().onNewToken("token-7f3a");

        // The server must have recorded exactly this one token.
        assertEquals(List.of("token-7f3a"), server.tokens());
    }
}
