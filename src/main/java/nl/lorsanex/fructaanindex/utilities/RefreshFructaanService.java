/*
 * Downloads the full place list from listUrl and passes each entry to
 * FructaanDbAdapter.updateFructaanIndex, which writes an entry only if it is newer than the stored
 * one. Unlike FructaanUpdateService, it does not delete places missing from the list and does not
 * broadcast, and it closes the adapter when done.
 */
package nl.lorsanex.fructaanindex.utilities;

import android.content.Context;
import android.util.Log;

import nl.lorsanex.fructaanindex.R;
import nl.lorsanex.fructaanindex.data.FructaanIndex;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Ververst de gegevens in de database met de lijst van de server.
 */

public class RefreshFructaanService {

    public void refresh(Context context) {

        FructaanDbAdapter dbAdapter = new FructaanDbAdapter(context);
        // The database is opened before the network call, so it is already open even if the
        // download fails.
        dbAdapter.open();

        // Ophalen indicatie van server
        try {
            GetHTTPResponse getter = new GetHTTPResponse();
            String url = context.getString(R.string.listUrl);
            getter.getDocument(url);
            String result = getter.getResult();

            // A response that is not a JSON array throws here, before anything is written.
            JSONArray jsonArray = new JSONArray(result);

            // Krijg de plaats info vanuit de result-string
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
                Log.v(Utils.APP_TAG, "Nieuwe plaats: " + fructaanIndex.getPlaats());
                // The result is ignored, so skipped and failed writes look the same. A bad entry
                // ends the loop, and rows written before it stay.
                dbAdapter.updateFructaanIndex(fructaanIndex);
            }

        } catch (Exception e) {
            Log.v(Utils.APP_TAG, "problem with url: " + e.getMessage());
        }

        // Runs after both success and failure, because every exception is caught above.
        dbAdapter.close();

    }


}
