/*
 * Checks the list on the launcher screen. Stored places appear in place order with their risk text
 * and temperature. The cursor adapter colours the risk text and picks the trend and weather images
 * from each row's columns. The helpers text, list and image are also used by the push, server and
 * launcher tests to read a row the way the screen shows it.
 */
package nl.lorsanex.fructaanindex;

import static nl.lorsanex.fructaanindex.Readings.now;
import static nl.lorsanex.fructaanindex.Readings.reading;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.database.MatrixCursor;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import nl.lorsanex.fructaanindex.activities.FructaanIndexMainActivity;
import nl.lorsanex.fructaanindex.utilities.FructaanCursorAdapter;

/** Job 1: the launcher screen lists the stored places. */
@RunWith(RobolectricTestRunner.class)
public class IndexListTest {

    /**
     * The id must be in the row layout and name a TextView; otherwise findViewById gives null or
     * the cast fails.
     */
    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    static ListView list(FructaanIndexMainActivity activity) {
        // Runs the pending main-looper work first, so the list that the activity fills after setup
        // is complete when it is read.
        shadowOf(Looper.getMainLooper()).idle();
        return activity.findViewById(android.R.id.list);
    }

    @Test
    public void launcherListsStoredPlacesInPlaceOrder() {
        // Zwolle is written first with the higher id, so the expected order Arnhem, Zwolle can
        // only come from sorting by place.
        Readings.store(reading(2, "Zwolle", now(), "hoog", "dalend"),
                reading(1, "Arnhem", now(), "laag", "stijgend")).close();

        FructaanIndexMainActivity activity = Robolectric.setupActivity(FructaanIndexMainActivity.class);
        ListView list = list(activity);

        assertNotNull(activity.findViewById(R.id.adView));
        ListAdapter adapter = list.getAdapter();
        assertEquals(2, adapter.getCount());
        View first = adapter.getView(0, null, list);
        View second = adapter.getView(1, null, list);
        assertEquals("Arnhem", text(first, R.id.plaatsregel));
        // Readings.reading sets risico_getal to ten times the id and weer_temp to the id. So
        // Arnhem (id 1) shows 10, and Zwolle (id 2) shows 20 and 2 °C.
        assertEquals("Risico laag (10)", text(first, R.id.risico_tekst));
        assertEquals("Zwolle", text(second, R.id.plaatsregel));
        assertEquals("Risico hoog (20)", text(second, R.id.risico_tekst));
        assertEquals("2 °C", text(second, R.id.weerregel));
    }

    @Test
    public void rowColoursRiskAndPicksTrendAndWeatherImages() {
        // A MatrixCursor with just the columns a row reads, so the adapter is tested without the
        // store.
        MatrixCursor cursor = new MatrixCursor(new String[] {"_id", "plaats", "risico_tekst",
                "risico_getal", "trend", "weer_icon", "weer_temp", "tijd"});
        cursor.addRow(new Object[] {1, "A", "hoog", 80, "dalend", "icwolk", 12, "10:00"});
        cursor.addRow(new Object[] {2, "B", "laag", 10, "stijgend", "icmaanwolk", 8, "11:00"});
        cursor.addRow(new Object[] {3, "C", "gemiddeld", 50, "gelijk", "iczonwolk", 9, "12:00"});
        // The from and to arrays are empty, so all that the rows show must come from the adapter's
        // own binding.
        FructaanCursorAdapter adapter = new FructaanCursorAdapter(RuntimeEnvironment.getApplication(),
                R.layout.fructaan_row, cursor, new String[0], new int[0], 0);

        // Expected per row. hoog gives red, laag green (0,150,0) and gemiddeld orange (255,150,0).
        // dalend gives a green down arrow, stijgend a red up arrow and gelijk a blue level one.
        // The weer_icon text picks the drawable of the same name.
        int[] colours = {Color.rgb(255, 0, 0), Color.rgb(0, 150, 0), Color.rgb(255, 150, 0)};
        int[] trends = {R.drawable.green_down_2, R.drawable.red_up_2, R.drawable.blue_is_2};
        int[] icons = {R.drawable.icwolk, R.drawable.icmaanwolk, R.drawable.iczonwolk};
        for (int i = 0; i < 3; i++) {
            View row = adapter.getView(i, null, null);
            assertEquals(colours[i], ((TextView) row.findViewById(R.id.risico_tekst)).getCurrentTextColor());
            assertEquals(trends[i], image(row, R.id.trend));
            assertEquals(icons[i], image(row, R.id.weer_icon));
        }
        // The tijd column is shown after a fixed prefix; row index 2 holds 12:00.
        assertEquals("Gemeten om 12:00", text(adapter.getView(2, null, null), R.id.tijd));
    }

    /**
     * Returns the resource id that the ImageView's drawable was created from, read through its
     * Robolectric shadow, so images are compared by resource rather than by pixels.
     */
    static int image(View row, int id) {
        return shadowOf(((ImageView) row.findViewById(id)).getDrawable()).getCreatedFromResId();
    }
}
