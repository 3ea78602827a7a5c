/*
 * Fetches the history for one place from the historyUrl resource with plaatsUrl appended. The
 * response is parsed as a JSON array, and each object's nine fields are mapped into a
 * FructaanIndex, kept in array order.
 */
package nl.lorsanex.fructaanindex.utilities;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import nl.lorsanex.fructaanindex.R;
import nl.lorsanex.fructaanindex.data.FructaanIndex;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Ophalen geschiedenis data van de webserver.
 */

public class GetGeschiedenisData {

    /**
     * Never returns null. Because items are added one at a time, a failure partway through returns
     * the entries parsed before it, and a failed fetch returns an empty list.
     */
    public List<FructaanIndex> getData(Context context, String plaatsUrl) {
        List<FructaanIndex> historyList = new ArrayList<>();

        try {
            GetHTTPResponse getter = new GetHTTPResponse();
            // plaatsUrl is appended as given, with no encoding here.
            String url = context.getString(R.string.historyUrl) + plaatsUrl;
            getter.getDocument(url);
            String result = getter.getResult();

            JSONArray jsonArray = new JSONArray(result);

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

                historyList.add(fructaanIndex);
            }

        } catch (Exception e) {
            // Any exception, whether network, JSON or a missing key, is only logged.
            Log.v(Utils.APP_TAG, "problem with url: " + e.getMessage());
        }
        return historyList;
    }
}
