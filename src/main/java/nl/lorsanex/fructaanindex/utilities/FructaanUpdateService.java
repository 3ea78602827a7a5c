package nl.lorsanex.fructaanindex.utilities;

import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.util.ArrayList;
import java.util.List;

import nl.lorsanex.fructaanindex.data.FructaanIndex;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Bijwerken database op basis van JSON data
 */
public class FructaanUpdateService {

    final static public String NIEUW_FRUCTAAN_MESSAGE = "nieuw.fructaanindex.lorsanex.nl";

    private final Context context;

    public FructaanUpdateService(Context context) {
        this.context = context;
    }

    /**
     * Applies a full place list. Each place is written only if newer, and then places absent from
     * the list are deleted. A list that cannot be read to its end deletes nothing.
     */
    public void updateInDb(JSONArray jsonArray) {
        FructaanDbAdapter dbAdapter = new FructaanDbAdapter(context);
        dbAdapter.open();

        // Alle bekende plaatsen
        List<String> allePlaatsen = new ArrayList<>();

        // Krijg de plaats info vanuit de result-string
        try {
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonItem = jsonArray.getJSONObject(i);

                FructaanIndex fructaanIndex = new FructaanIndex();
                fructaanIndex.setId(jsonItem.getInt("id"));
                fructaanIndex.setPlaats(jsonItem.getString("plaats"));
                fructaanIndex.setRisico_getal(jsonItem.getInt("risico_getal"));
                fructaanIndex.setRisico_tekst(jsonItem.getString("risico_tekst"));
                fructaanIndex.setTrend(jsonItem.getString("trend"));
                fructaanIndex.setWeer_icon(jsonItem.getString("weer_icon"));
                fructaanIndex.setWeer_temp(jsonItem.getInt("weer_temp"));
                fructaanIndex.setTijdstip(jsonItem.getString("tijdstip"));
                fructaanIndex.setTijd(jsonItem.getString("tijd"));

                // A JSON null plaats comes back from getString as the text "null". Such entries
                // are neither stored nor kept.
                if (!fructaanIndex.getPlaats().equals("null")) {
                    // Schrijf de gegevens van de plaats naar
                    // de database
                    dbAdapter.updateFructaanIndex(fructaanIndex);
                    // A place is added even when its update was skipped as not newer, so an
                    // unchanged place survives the deletion below.
                    allePlaatsen.add(fructaanIndex.getPlaats());
                }
            }

            // Verwijder de plaatsen die kennelijk niet meer bestaan
            dbAdapter.deleteNietGevondenPlaatsen(allePlaatsen);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Laat de lijst weten dat er nieuwe gegevens zijn
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(NIEUW_FRUCTAAN_MESSAGE));

    }
}
