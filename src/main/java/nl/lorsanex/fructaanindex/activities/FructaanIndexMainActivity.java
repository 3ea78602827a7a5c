/*
 * The app's main screen. It places the index list fragment in its layout and handles the options
 * menu. The about and version info items each build an HTML string and pass it to showDialog.
 * showDialog renders the string through Utils.getTextFromHtml into a dismissible dialog. The
 * privacy item hands a web address to whichever app handles viewing it.
 */
package nl.lorsanex.fructaanindex.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import nl.lorsanex.fructaanindex.R;
import nl.lorsanex.fructaanindex.utilities.Utils;

public class FructaanIndexMainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_fructaan_main);

        // onCreate runs again when the activity is recreated, so replace swaps any restored
        // fragment in the fructaanIndexList container for a fresh instance.
        FructaanIndexActivity newFragment = FructaanIndexActivity.newInstance();
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.fructaanIndexList, newFragment);
        fragmentTransaction.commit();

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate de menu; dit voegt items toe aan de action bar als deze aanwezig is.
        getMenuInflater().inflate(R.menu.main, menu);
        // Returning true makes the inflated menu show.
        return true;
    }

    /**
     * Each recognised id returns true so the click counts as handled. Any other id falls through
     * to the superclass.
     */
    @Override
	public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // Handel hier action bar item clicks af.
        int id = item.getItemId();
        if (id == R.id.about) {
            showAbout();
            return true;
        }
        if (id == R.id.versioninfo) {
            showVersionInfo();
            return true;
        }
        if (id == R.id.privacy) {
        	doPrivacy();
        	return true;
        }
        return super.onOptionsItemSelected(item);
    }
    
    private void doPrivacy() {
    	// ACTION_VIEW with a web URI lets the system pick an app, usually a browser, to show the
    	// page outside this app.
    	Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://fructaanindex.example/privacy_policy.html"));
		startActivity(browserIntent);
    }
    
    /**
     * Laat de dialoog zien met het about scherm.
     */
    private void showAbout() {
        // The text is HTML: &copy; and <br/> are only rendered because showDialog passes it
        // through Utils.getTextFromHtml.
        String message = "&copy; 2011-2023 Acme Appstudio<br/><br/>Speciaal gemaakt voor Anna, Bram en Carla<br/><br/>"
                + "<br/><br/><small>This app uses MPAndroidChart.<br/>"
                + "Copyright 2016 Jan Jansen.<br/><br/>"
                + "Licensed under the Apache License, Version 2.0 (the \"License\"); "
                + "you may not use this file except in compliance with the License. "
                + "You may obtain a copy of the License at<br/><br/>"
                + "http://www.apache.org/licenses/LICENSE-2.0<br/><br/>"
                + "Unless required by applicable law or agreed to in writing, software "
                + "distributed under the License is distributed on an \"AS IS\" BASIS, "
                + "WITHOUT WARRANTIES OR CONDITIONS OF ANY KIND, either express or implied. "
                + "See the License for the specific language governing permissions and "
                + "limitations under the License." + "</small>";
        // Only the message goes through HTML conversion. The title is shown as plain text.
        showDialog("Over deze app", message);
    }
    
    private void showVersionInfo() {
        // Entries run in descending version number. Each one is a bold heading followed by lines
        // separated by <br />, with a blank line between entries.
        String message = "<b>2.2.1: 27-02-2023</b><br />App bijgewerkt voor nieuwste Android versies<br /><br />"
                + "<b>2.1.0: 07-05-2018</b><br />Nieuwe plaatsen toegevoegd<br /><br /><b>2.0.4: 10-10-2016</b><br />Kleine bugfixes<br /><br />"
        		   + "<b>2.0.2: 06-10-2016</b><br />Foutafhandeling verbeterd<br /><br />"
        		   + "<b>2.0: 15-09-2016</b><br />App volledig opnieuw opgebouwd<br /><br />"
                   + "<b>1.6: 17-07-2011</b><br />"
                   + "App beter geschikt gemaakt voor tablets en andere kleine bugfixes<br /><br />"
                   + "<b>1.5: 04-07-2011</b><br />"
                   + "Grafiek met verloop fructaanindex toegevoegd (klik op widget of op plaatsnaam in lijst)<br /><br />"
                   + "<b>1.4: 19-12-2011</b><br />"
                   + "FructaanIndex is geschikt voor telefoons met Android versies vanaf 1.6<br /><br />"
                   + "<b>1.3: 20-11-2011</b><br />"
                   + "Widget toegevoegd<br /><br />"
                   + "<b>1.2: 20-10-2011</b><br />"
                   + "Weertype pagina scrolbaar gemaakt<br />"
                   + "Kleur van de het gemiddelde risico oranje gemaakt<br /><br />"
                   + "<b>1.1: 19-10-2011</b><br />"
                   + "Weertype pagina toegevoegd<br /><br />"
                   + "<b>1.0: 18-10-2011</b><br />"
                   + "Eerste versie";
        showDialog("Laatste wijzigingen", message);
    }
    
    
    /**
     * Builds a dialog with a custom layout whose textbox shows tekst rendered from HTML, so tags
     * and entities in the caller's string show as formatting.
     */
    private void showDialog(String titel, String tekst) {
    	AlertDialog.Builder builder = new AlertDialog.Builder(this);
    	builder.setTitle(titel);
    	// The null parent works because AlertDialog supplies its own container. Layout params on
    	// the root of the dialog layout are therefore not applied.
    	View dialogLayout = getLayoutInflater().inflate(R.layout.dialog, null);
    	builder.setView(dialogLayout);
    	TextView txtInfo = dialogLayout.findViewById(R.id.textbox);
    	txtInfo.setText(Utils.getTextFromHtml(tekst));
    	AlertDialog alert = builder.create();
    	// Together with setCancelable, this lets the dialog be dismissed by touching outside it or
    	// by pressing back.
    	alert.setCanceledOnTouchOutside(true);
    	alert.setCancelable(true);
    	alert.show();
    }


}
