/*
 * Draws a line chart of risk values over time for the one place passed in the "plaats" extra.
 * onCreate reads the place, loads an ad and sets the title. It then starts GetGeschiedenis, which
 * fetches a list of FructaanIndex through GetGeschiedenisData on a worker thread. The chart is
 * built from that list in onPostExecute on the main thread.
 */
package nl.lorsanex.fructaanindex.activities;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.utils.ColorTemplate;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import java.util.ArrayList;
import java.util.List;

import nl.lorsanex.fructaanindex.R;
import nl.lorsanex.fructaanindex.data.FructaanIndex;
import nl.lorsanex.fructaanindex.utilities.GeschiedenisAxisValueFormatter;
import nl.lorsanex.fructaanindex.utilities.GetGeschiedenisData;

public class GeschiedenisActivity extends AppCompatActivity {

	private static final String TAG = "FructaanIndexApp";

	/**
	 * Set in onCreate before the background task starts, and passed to GetGeschiedenisData from
	 * the worker thread.
	 */
	Context context;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_geschiedenis);

        context = getApplicationContext();
        // Lees de plaats uit de bundle
        Bundle extras = getIntent().getExtras();
        // The place name comes from FructaanIndexActivity.onListItemClick under the key "plaats".
        String plaats = extras.getString("plaats");
    	Log.v(TAG, "Plaats is hier " + plaats);  
    	
    	// Initialiseer Google Mobile Ads SDK voor advertenties
    	MobileAds.initialize(GeschiedenisActivity.this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(@NonNull InitializationStatus initializationStatus) {

            }
        });
        // Toon een advertentie
        
        AdView mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
    	
        // Zet de titel van de activity
        this.setTitle("Fructaan Index " + plaats);

        GetGeschiedenis getGeschiedenis = new GetGeschiedenis();
        // The place is the only argument and arrives as params[0] in doInBackground.
        getGeschiedenis.execute(plaats);

    }

    private class GetGeschiedenis extends AsyncTask<String, Void, Void> {
    	/**
    	 * Written in doInBackground and read in onPostExecute. AsyncTask makes the worker's writes
    	 * visible to the main thread, so no extra synchronisation is used.
    	 */
    	private List<FructaanIndex> fructaanIndexList;
		@Override
		protected Void doInBackground(String... params) {
			
	        GetGeschiedenisData getGeschiedenisData = new GetGeschiedenisData();
	        fructaanIndexList = getGeschiedenisData.getData(context, params[0]);
	        Log.v(TAG, "Rijen = " + fructaanIndexList.size());
	        
			return null;
		} 
			
	    @Override
	    protected void onPostExecute(Void result) {
			
	    	// Teken de grafiek
	    	drawGraph(fructaanIndexList);	        
	    }
	    
	    private void drawGraph(List<FructaanIndex> fructaanIndexList) {

	        LineChart chart = findViewById(R.id.chart);
	        chart.setDescription("");
	        chart.setTouchEnabled(false);
	        List<Entry> entries = new ArrayList<Entry>();
	        // Incremented before each use, so x values start at 1. Three rows give x = 1, 2, 3,
	        // while tijden holds their labels at indexes 0, 1, 2.
	        int i = 0;
	        List<String> tijden = new ArrayList<>();
	        
	        for(FructaanIndex fructaanIndex : fructaanIndexList) {
	        	i++;
	        	entries.add(new Entry(i, fructaanIndex.getRisico_getal()));
	        	tijden.add(fructaanIndex.getTijd());
	        	
	        }
	        
	        // The formatter gets the time labels in the same order as the entries.
	        chart.getXAxis().setValueFormatter(new GeschiedenisAxisValueFormatter(tijden));
	        LineDataSet dataSet = new LineDataSet(entries, "Risico");
	        // Hides the number labels on each point, so only the line and its circles are drawn.
	        dataSet.setDrawValues(false);
	        dataSet.setColor(ColorTemplate.rgb("0000FF"));
	        dataSet.setCircleColor(ColorTemplate.rgb("0000FF"));
	        
	        LineData lineData = new LineData(dataSet);
	        chart.setData(lineData);
	        // Forces a redraw so the chart shows the data that was just set.
	        chart.invalidate(); // refresh	        
	    }
	    
    }

}
