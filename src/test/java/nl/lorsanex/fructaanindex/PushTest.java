/*
 * Hands push messages to the messaging service as Firebase would, then checks the store and the
 * list on screen. push wraps a sender and a JSON array of readings, built by plaatsen from
 * FructaanIndex objects, into a RemoteMessage. A message from the topic writes its readings and
 * deletes places that are not in it. Another sender or text that is not JSON changes nothing, and
 * an entry without its fields stops the list without any delete. A list already on screen picks
 * the change up once the main looper runs.
 */
package nl.lorsanex.fructaanindex;

import static nl.lorsanex.fructaanindex.IndexListTest.list;
import static nl.lorsanex.fructaanindex.IndexListTest.text;
import static nl.lorsanex.fructaanindex.Readings.now;
import static nl.lorsanex.fructaanindex.Readings.reading;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.widget.ListView;

import com.google.firebase.messaging.RemoteMessage;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import nl.lorsanex.fructaanindex.activities.FructaanIndexMainActivity;
import nl.lorsanex.fructaanindex.data.FructaanIndex;
import nl.lorsanex.fructaanindex.utilities.FructaanDbAdapter;
import nl.lorsanex.fructaanindex.utilities.FructaanFirebaseMessagingService;

/** Jobs 8 and 9: push messages update the store, and the list on screen follows. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

    /**
     * The sender whose messages are acted on; the second test shows that another topic changes
     * nothing.
     */
    private static final String TOPIC = "/topics/fructaan-alles";

    @Before
    public void startFirebase() {
        // Done before each test because Robolectric, unlike Android at process start, does not run
        // Firebase's init provider.
        Launcher.startFirebase();
    }

    /** Delivers a message as Firebase would, to the service as the host creates it. */
    private static void push(String from, String plaatsen) {
        Bundle bundle = new Bundle();
        bundle.putString("from", from);
        bundle.putString("plaatsen", plaatsen);
        // Each push builds and creates a new service instance, so nothing carries over between
        // pushes through the service object.
        Robolectric.buildService(FructaanFirebaseMessagingService.class).create().get()
                .onMessageReceived(new RemoteMessage(bundle));
    }

    private static String plaatsen(FructaanIndex... readings) throws Exception {
        JSONArray array = new JSONArray();
        for (FructaanIndex r : readings) {
            // One object per reading, holding the same nine fields that FructaanDbAdapterTest
            // compares, with tijdstip kept in its text form.
            array.put(new JSONObject().put("id", r.getId()).put("plaats", r.getPlaats())
                    .put("risico_getal", r.getRisico_getal()).put("risico_tekst", r.getRisico_tekst())
                    .put("trend", r.getTrend()).put("weer_icon", r.getWeer_icon())
                    .put("weer_temp", r.getWeer_temp()).put("tijdstip", r.getTijdstip()).put("tijd", r.getTijd()));
        }
        return array.toString();
    }

    @Test
    public void pushWritesNewerReadingsAndDropsMissingPlaces() throws Exception {
        // Both are stored at 08:00, which is older than the 12:00 readings pushed next.
        Readings.store(reading(1, "Arnhem", "2026-12-17 08:00:00", "laag", "gelijk"),
                reading(2, "Zwolle", "2026-12-17 08:00:00", "laag", "gelijk")).close();

        // Arnhem gets a newer reading, Utrecht is new and Zwolle is left out, so afterwards only
        // Arnhem and Utrecht remain, with Arnhem at hoog.
        push(TOPIC, plaatsen(reading(11, "Arnhem", "2026-12-17 12:00:00", "hoog", "stijgend"),
                reading(13, "Utrecht", "2026-12-17 12:00:00", "laag", "dalend")));

        FructaanDbAdapter db = Readings.store();
        assertArrayEquals(new String[] {"Arnhem", "Utrecht"}, db.getPlaatsen());
        assertEquals("hoog", db.getByPlaats("Arnhem").getRisico_tekst());
        db.close();
    }

    @Test
    public void otherSendersAndBadJsonDeleteNoPlace() throws Exception {
        Readings.store(reading(1, "Arnhem", "2026-12-17 08:00:00", "laag", "gelijk")).close();
        String newer = plaatsen(reading(11, "Utrecht", "2026-12-17 12:00:00", "hoog", "stijgend"));

        // Neither push may write Utrecht or delete Arnhem: the first comes from another topic, and
        // the second is not JSON.
        push("/topics/iets-anders", newer);
        push(TOPIC, "geen json");

        FructaanDbAdapter db = Readings.store();
        assertArrayEquals(new String[] {"Arnhem"}, db.getPlaatsen());
        // An id that is still 1 shows that Arnhem's row was not rewritten.
        assertEquals(1, db.getByPlaats("Arnhem").getId());

        // An entry without its fields stops the list: the places before it are written, and none is deleted.
        JSONArray arnhem = new JSONArray(plaatsen(reading(1, "Arnhem", "2026-12-17 08:00:00", "laag", "gelijk")));
        // The array holds Utrecht, then a Zwolle entry with only id and place, then Arnhem, so
        // Utrecht is the place written before the break.
        push(TOPIC, new JSONArray(newer).put(new JSONObject().put("id", 12).put("plaats", "Zwolle"))
                .put(arnhem.get(0)).toString());
        // This db was opened before the push and still sees the service's write.
        assertArrayEquals(new String[] {"Arnhem", "Utrecht"}, db.getPlaatsen());
        db.close();
    }

    @Test
    public void listOnScreenShowsPushedPlace() throws Exception {
        FructaanIndex arnhem = reading(1, "Arnhem", now(), "laag", "gelijk");
        Readings.store(arnhem).close();
        ListView list = list(Robolectric.setupActivity(FructaanIndexMainActivity.class));
        assertEquals(1, list.getAdapter().getCount());

        // Arnhem is sent again unchanged, and Zwolle is added.
        push(TOPIC, plaatsen(arnhem, reading(2, "Zwolle", now(), "hoog", "stijgend")));

        // The list must update without recreating the activity; idling the main looper lets the
        // change reach it.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, list.getAdapter().getCount());
        // Zwolle is at index 1, after Arnhem in place order.
        assertEquals("Zwolle", text(list.getAdapter().getView(1, null, list), R.id.plaatsregel));
    }
}
