/*
 * Checks the rules of the store adapter. fetchIndexen orders rows by place and reopens a closed
 * store. getNewestDate gives null for an empty store and otherwise the latest tijdstip.
 * getPlaatsen lists the places sorted, getByPlaats finds one by name, and
 * deleteNietGevondenPlaatsen keeps only the listed places. Each test fills the store through
 * Readings.store, which opens an adapter and writes each reading with updateFructaanIndex.
 */
package nl.lorsanex.fructaanindex;

import static nl.lorsanex.fructaanindex.Readings.reading;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

import nl.lorsanex.fructaanindex.data.FructaanIndex;
import nl.lorsanex.fructaanindex.utilities.FructaanDbAdapter;

/** Job 10: the rules of the store that the screens and the push messages rest on. */
@RunWith(RobolectricTestRunner.class)
public class FructaanDbAdapterTest {

    /**
     * Its leading apostrophe sorts before every letter, so in the expected orders below this place
     * comes first.
     */
    private static final String HERTOGENBOSCH = "'s-Hertogenbosch";

    /**
     * Ids 1, 2, 3 are written in an order that is neither their place order ('s-Hertogenbosch,
     * Arnhem, Zwolle) nor their time order, and the newest tijdstip (16:00) belongs to id 2, not
     * to the last reading written.
     */
    private static FructaanDbAdapter threePlaces() {
        return Readings.store(reading(1, "Zwolle", "2026-12-17 08:00:00", "laag", "gelijk"),
                reading(2, HERTOGENBOSCH, "2026-12-17 16:00:00", "hoog", "stijgend"),
                reading(3, "Arnhem", "2026-12-17 12:00:00", "gemiddeld", "dalend"));
    }

    @Test
    public void fetchIndexenOrdersByPlaceAndReopensAfterClose() {
        FructaanDbAdapter db = threePlaces();
        // Closed before the fetch, so the fetch has to reopen the store, which the isOpen check
        // then confirms.
        db.close();

        Cursor cursor = db.fetchIndexen();
        assertTrue(db.isOpen());
        // Ids in place order: 2 is 's-Hertogenbosch, 3 is Arnhem and 1 is Zwolle.
        int[] ids = {2, 3, 1};
        assertEquals(ids.length, cursor.getCount());
        for (int id : ids) {
            cursor.moveToNext();
            assertEquals(id, cursor.getInt(cursor.getColumnIndexOrThrow("_id")));
        }
        cursor.close();
        db.close();

        // A fresh adapter that is never opened here still finds the three rows, so fetchIndexen
        // opens on demand and the rows outlive the closed adapter.
        cursor = new FructaanDbAdapter(RuntimeEnvironment.getApplication()).fetchIndexen();
        assertEquals(ids.length, cursor.getCount());
        cursor.close();
    }

    @Test
    public void newestDateIsNullWhenEmptyElseTheLatest() throws Exception {
        FructaanDbAdapter db = Readings.store();
        // An empty store gives null rather than an exception or some default date.
        assertNull(db.getNewestDate());
        db.close();

        db = threePlaces();
        // Parsed with the same pattern and default locale that the readings use, so 16:00 must win
        // over 12:00 and 08:00 by time, not by write order.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).parse("2026-12-17 16:00:00"),
                db.getNewestDate());
        db.close();
    }

    @Test
    public void placesAreSortedAndLookedUpByName() {
        FructaanDbAdapter db = threePlaces();
        assertArrayEquals(new String[] {HERTOGENBOSCH, "Arnhem", "Zwolle"}, db.getPlaatsen());

        FructaanIndex stored = reading(3, "Arnhem", "2026-12-17 12:00:00", "gemiddeld", "dalend");
        // Both the row read back and its copy must match all nine fields, so the store's read and
        // copy are checked field by field.
        for (FructaanIndex found : new FructaanIndex[] {db.getByPlaats("Arnhem"), db.getByPlaats("Arnhem").copy()}) {
            assertArrayEquals(fields(stored), fields(found));
        }
        // An unknown place gives an empty FructaanIndex with id 0 and a null place and tijdstip,
        // not null itself.
        FructaanIndex unknown = db.getByPlaats("Nergens");
        assertEquals(0, unknown.getId());
        assertNull(unknown.getPlaats());
        assertNull(unknown.getTijdstip());
        db.close();
    }

    /**
     * Nine fields in a fixed order, so that assertArrayEquals compares the two readings field by
     * field.
     */
    private static Object[] fields(FructaanIndex fi) {
        return new Object[] {fi.getId(), fi.getTijdstip(), fi.getPlaats(), fi.getWeer_icon(), fi.getWeer_temp(),
                fi.getTijd(), fi.getTrend(), fi.getRisico_tekst(), fi.getRisico_getal()};
    }

    @Test
    public void deleteNietGevondenPlaatsenKeepsExactlyTheListedPlaces() {
        FructaanDbAdapter db = threePlaces();
        // A fourth place is added so that the delete must drop exactly two of four places: Arnhem
        // and Zwolle.
        db.updateFructaanIndex(reading(4, "Utrecht", "2026-12-17 12:00:00", "laag", "gelijk"));

        // Nergens has no row, and a listed name without a row is simply ignored.
        db.deleteNietGevondenPlaatsen(List.of(HERTOGENBOSCH, "Utrecht", "Nergens"));

        assertArrayEquals(new String[] {HERTOGENBOSCH, "Utrecht"}, db.getPlaatsen());

        // An empty list deletes every place.
        db.deleteNietGevondenPlaatsen(List.of());
        assertEquals(0, db.getPlaatsen().length);
        db.close();
    }
}
