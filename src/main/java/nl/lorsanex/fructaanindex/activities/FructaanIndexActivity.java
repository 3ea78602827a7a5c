/*
 * Shows the stored fructaan index per place as a list, reading rows from FructaanDbAdapter and
 * binding plaats, risico_tekst and trend to each row through a FructaanCursorAdapter. When the
 * view is built, it works out how old the newest stored date is. If that is more than two hours,
 * or there is no date, it runs RefreshFructaanService on a background task and then swaps in a
 * fresh cursor. A local broadcast of FructaanUpdateService.NIEUW_FRUCTAAN_MESSAGE also swaps the
 * cursor; it is registered in onCreate and unregistered in onDestroy. Tapping a row queries the
 * place name at that position and opens GeschiedenisActivity with it.
 */
package nl.lorsanex.fructaanindex.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.fragment.app.ListFragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import java.util.Date;

import nl.lorsanex.fructaanindex.R;
import nl.lorsanex.fructaanindex.utilities.FructaanCursorAdapter;
import nl.lorsanex.fructaanindex.utilities.FructaanDbAdapter;
import nl.lorsanex.fructaanindex.utilities.FructaanUpdateService;
import nl.lorsanex.fructaanindex.utilities.RefreshFructaanService;

/**
 * FructaanIndexActivity.java - Hoofd activity met lijst van indexen.
 */
public class FructaanIndexActivity extends ListFragment {

    private static final String TAG = "FructaanIndexApp";

    /**
     * Created in onCreateView. The broadcast receiver and RefreshFructaan.onPostExecute replace
     * its cursor with changeCursor, which also closes the old cursor.
     */
    private FructaanCursorAdapter fructaanCursorAdapter;
    /**
     * Opened in onCreate and closed at the end of onCreateView. It is reopened and closed around
     * each query in the receiver and the click handler, and closed again in onDestroy.
     */
    private FructaanDbAdapter mDbHelper;
    protected BroadcastReceiver broadcastReceiver;

    public static FructaanIndexActivity newInstance() {
        return new FructaanIndexActivity();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mDbHelper = new FructaanDbAdapter(this.getActivity());
        mDbHelper.open();

        // On each update broadcast it runs a new query and hands the cursor to the adapter, so the
        // list redraws without rebuilding the view.
        broadcastReceiver = new BroadcastReceiver() {
        	   @Override
        	   public void onReceive(Context context, Intent intent) {

                      Log.v(TAG, "Received broadcast");

                       // Haal de fructaanindex uit de database
                      mDbHelper.open();
                      Cursor fructaanIndexen = mDbHelper.fetchIndexen();
                     	fructaanCursorAdapter.changeCursor(fructaanIndexen);
                      	mDbHelper.close();

                      
        	   }

        	};
        // LocalBroadcastManager only delivers intents sent inside this app's process. The same
        // receiver instance must be passed to unregisterReceiver in onDestroy.
        LocalBroadcastManager.getInstance(requireContext()).registerReceiver(broadcastReceiver,
                new IntentFilter(FructaanUpdateService.NIEUW_FRUCTAAN_MESSAGE));

    }

    @Override
    public void onResume() {
      super.onResume();
    }

    @Override
    public void onDestroy() {
    	LocalBroadcastManager.getInstance(requireContext()).unregisterReceiver(broadcastReceiver);
    	mDbHelper.close();
    	super.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

    	View view = inflater.inflate(R.layout.activity_fructaan_index, container, false);
    	
    	// Initialiseer Google Mobile Ads SDK voor advertenties
    	MobileAds.initialize(requireContext(), new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(@NonNull InitializationStatus initializationStatus) {

            }
        });
        // Toon een advertentie
        
        AdView mAdView = view.findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        // Kijk wanneer data in de database laatst opgehaald is
        Date newestDate = mDbHelper.getNewestDate();
        // This default is used when the database has no date. 999999 seconds is above refreshTime,
        // so an empty database always triggers a refresh.
        long timeAgo = 999999;
        if(newestDate != null) {
	        Log.v(TAG, "Laatste datum = " + newestDate);
	        Date currentDate = new Date();
	        // Example: a newest date three hours old gives 10,800,000 ms, which is 10800 s. That
	        // is above 7200, so a refresh runs; one hour (3600 s) does not.
	        long difference = currentDate.getTime() - newestDate.getTime(); // verschil in millisecs
	        timeAgo = difference / 1000; // in seconden
        }
        Log.v(TAG, "Laatste is " + timeAgo + " seconden geleden");
        // Two hours expressed in seconds, 7200, to match the unit of timeAgo.
        int refreshTime = 3600 * 2;
        // Set before execute(): the background task may start at once and reads this context.
        context = requireActivity().getApplicationContext();
        if(timeAgo > refreshTime) {
        	// Programma is langer dan 2 uur niet meer gebruikt
	        // dus de data in de database is mogelijk verouderd.
	        // Haal nu nieuwe data op
	        RefreshFructaan refreshFructaan = new RefreshFructaan();
	        refreshFructaan.execute();
        }

         // Het listview dat wordt gebruikt met de indexlijst
        ListView listView = view.findViewById(android.R.id.list);

        // Kolommen en velden die tegen elkaar aan worden gekoppeld
        String[] from = new String[] { "plaats", "risico_tekst", "trend" };
        // Must have the same length and order as from: plaats goes to plaatsregel, risico_tekst to
        // weerregel, and trend to trend.
        int[] to = new int[] { R.id.plaatsregel, R.id.weerregel, R.id.trend };

        // Haal de fructaanindex uit de database
        Cursor fructaanIndexen = mDbHelper.fetchIndexen();

        // Flags 0 means the adapter does not requery by itself. The list only changes through the
        // explicit changeCursor calls.
        fructaanCursorAdapter = new FructaanCursorAdapter(this.getActivity(), R.layout.fructaan_row, fructaanIndexen, from, to, 0);
        listView.setAdapter(fructaanCursorAdapter);
        
        // The cursor stays open and owned by the adapter after the helper is closed.
        mDbHelper.close();
        
        return view;

    }

    @Override
    public void onListItemClick(@NonNull ListView l, @NonNull View v, int position, long id) {
        super.onListItemClick(l, v, position, id);

        Log.v(TAG, "position = " + position);

        // Haal de plaats op
        mDbHelper.open();
        // A new query is made instead of reading the adapter's cursor. The position only matches
        // if this query returns rows in the same order as the list shows them.
        Cursor fructaanIndexen = mDbHelper.fetchIndexen();
        fructaanIndexen.moveToPosition(position);
        String plaats = fructaanIndexen.getString(fructaanIndexen.getColumnIndexOrThrow("plaats"));
        fructaanIndexen.close();
        mDbHelper.close();

        Log.v(TAG, "plaats = " + plaats);

        // En open de nieuwe activity
        Bundle extras = new Bundle();
        // The key "plaats" must match the one GeschiedenisActivity reads from its extras.
        extras.putString("plaats", plaats);
            
        Intent geschiedenisActivity;
        geschiedenisActivity = new Intent(this.getActivity(), GeschiedenisActivity.class);
        geschiedenisActivity.putExtras(extras);

        startActivity(geschiedenisActivity);

    }
    
	/**
	 * The application context outlives this fragment, so the background refresh does not hold on
	 * to the hosting activity.
	 */
	private Context context;
    private class RefreshFructaan extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... params) {
        	
        	// Runs on a worker thread, so the refresh work stays off the main thread.
        	RefreshFructaanService refreshFructaan = new RefreshFructaanService();
        	refreshFructaan.refresh(context);

            return null;
        }

	    /**
	     * Runs on the main thread after the refresh, so the adapter can be updated here with the
	     * newly fetched rows.
	     */
	    @Override
	    protected void onPostExecute(Void result) {
	   		// Haal de fructaanindex uit de database
	        Cursor fructaanIndexen = mDbHelper.fetchIndexen();
	        Log.v(TAG, "Swapping cursor");
	     	fructaanCursorAdapter.changeCursor(fructaanIndexen);
	    }
    }
	    
        
}
