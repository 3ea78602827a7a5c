/*
 * Builds test readings with derived fields and writes them through the app's own store adapter, so
 * each test starts from a known store.
 */
package nl.lorsanex.fructaanindex;

import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import nl.lorsanex.fructaanindex.data.FructaanIndex;
import nl.lorsanex.fructaanindex.utilities.FructaanDbAdapter;

/** Test readings, and the store as the app opens it. */
public final class Readings {

    private Readings() {
    }

    public static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date());
    }

    public static FructaanIndex reading(int id, String plaats, String tijdstip, String risico, String trend) {
        FructaanIndex fi = new FructaanIndex();
        fi.setId(id);
        fi.setPlaats(plaats);
        fi.setTijdstip(tijdstip);
        // tijd is the HH:mm part of tijdstip, characters 11 to 15 of yyyy-MM-dd HH:mm:ss, so a
        // tijdstip ending in 16:00:00 gives 16:00.
        fi.setTijd(tijdstip.substring(11, 16));
        fi.setRisico_tekst(risico);
        // The risk number is ten times the id, and the temperature is the id, so id 2 shows 20 and
        // 2 °C.
        fi.setRisico_getal(id * 10);
        fi.setTrend(trend);
        fi.setWeer_icon("iczon");
        fi.setWeer_temp(id);
        return fi;
    }

    public static FructaanDbAdapter store(FructaanIndex... readings) {
        // The adapter is returned open, and the caller must close it.
        FructaanDbAdapter db = new FructaanDbAdapter(RuntimeEnvironment.getApplication()).open();
        for (FructaanIndex reading : readings) {
            db.updateFructaanIndex(reading);
        }
        return db;
    }
}
