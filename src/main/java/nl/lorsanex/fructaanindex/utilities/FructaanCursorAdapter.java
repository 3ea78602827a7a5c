/*
 * Draws each row of a list backed by a cursor over the fructaan_indexen table. getView inflates
 * R.layout.fructaan_row and fills its views by hand from named columns instead of using the
 * from/to mapping. The adapter keeps its own copy of the current cursor, which changeCursor and
 * swapCursor update before they delegate. Because row views are recycled, each switch ends in a
 * default that still sets a colour or image, so no value is left over from an earlier row.
 */
package nl.lorsanex.fructaanindex.utilities;

import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import nl.lorsanex.fructaanindex.R;

/**
 * Custom View voor de lijst van opgehaalde waarden
 */
public class FructaanCursorAdapter extends SimpleCursorAdapter {
    /**
     * Mirror of the superclass cursor that getView reads. Every cursor replacement goes through
     * the two overrides below so that this field stays in step.
     */
    private Cursor cursor;
    private Context context;

    public FructaanCursorAdapter(Context context, int layout, Cursor c, String[] from, int[] to, int flags) {
        super(context, layout, c, from, to, flags);
        this.cursor = c;
        this.context = context;
    }

    @Override
    public void changeCursor(Cursor cursor) {
        // Set before delegating, so the field already points at the new cursor when the list asks
        // for rows again after the change.
        this.cursor = cursor;
        super.changeCursor(cursor);
    }

    @Override
    public Cursor swapCursor(Cursor cursor) {
        this.cursor = cursor;
        return super.swapCursor(cursor);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflated with the parent but not attached to it, so the parent's layout params apply
            // while the list itself adds the view.
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.fructaan_row, parent, false);
        }

        // Moves the shared cursor to this row, and every column read below depends on that. Each
        // value is read as a string whatever its column type, so integer columns arrive as text,
        // for example weer_temp 12 as "12".
        cursor.moveToPosition(position);
        String plaats = cursor.getString(cursor.getColumnIndex("plaats"));
        String risico_tekst = cursor.getString(cursor.getColumnIndex("risico_tekst"));
        String risico_getal = cursor.getString(cursor.getColumnIndex("risico_getal"));
        String trend = cursor.getString(cursor.getColumnIndex("trend"));
        String weer_icon = cursor.getString(cursor.getColumnIndex("weer_icon"));
        String weer_temp = cursor.getString(cursor.getColumnIndex("weer_temp"));
        String tijd = cursor.getString(cursor.getColumnIndex("tijd"));


        TextView plaatsTextView = convertView.findViewById(R.id.plaatsregel);
        plaatsTextView.setText(plaats);

        Resources resources = context.getResources();
        TextView risicoTextView = convertView.findViewById(R.id.risico_tekst);
        // The resource string sets the layout of the text. It receives risico_tekst and
        // risico_getal as its two arguments, in that order.
        String risicoTekst = String.format(resources.getString(R.string.risico_tekst),
                risico_tekst,
                risico_getal);
        risicoTextView.setText(risicoTekst);
        // "hoog" is red, "laag" is green (0,150,0), and any other text is orange (255,150,0).
        switch (risico_tekst) {
            case "hoog":
                risicoTextView.setTextColor(Color.rgb(255, 0, 0));
                break;
            case "laag":
                risicoTextView.setTextColor(Color.rgb(0, 150, 0));
                break;
            default:
                risicoTextView.setTextColor(Color.rgb(255, 150, 0));
        }

        TextView weerRegelTextView = convertView.findViewById(R.id.weerregel);
        // weer_temp is passed in its text form, so the format string has to take a string
        // argument.
        String weerRegel = String.format(resources.getString(R.string.weer_temp_tekst), weer_temp);
        weerRegelTextView.setText(weerRegel);

        TextView tijdTextView = convertView.findViewById(R.id.tijd);
        String tijdRegel = String.format(resources.getString(R.string.tijd_tekst), tijd);
        tijdTextView.setText(tijdRegel);

        // dalend, stijgend, overige
        ImageView trendImage = convertView.findViewById(R.id.trend);
        // "dalend" shows the down arrow and "stijgend" the up arrow. Any other value shows the
        // blue image.
        switch (trend) {
            case "dalend":
                trendImage.setImageResource(R.drawable.green_down_2);
                break;
            case "stijgend":
                trendImage.setImageResource(R.drawable.red_up_2);
                break;
            default:
                trendImage.setImageResource(R.drawable.blue_is_2);
                break;
        }

        ImageView iconWeerImage = convertView.findViewById(R.id.weer_icon);
        // Logs the raw icon name, which makes names that fall through to the cleared image
        // visible.
        Log.d(Utils.APP_TAG, "weer_icon = " + weer_icon);
        // Only these five icon names set an image. Any other name clears it, so a recycled row shows
        // no other place's weather.
        switch (weer_icon) {
            case "icwolk":
                iconWeerImage.setImageResource(R.drawable.icwolk);
                break;
            case "iczon": // Geen wolk
                iconWeerImage.setImageResource(R.drawable.iczon);
                break;
            case "iczonwolk": // Zon met wolken
                iconWeerImage.setImageResource(R.drawable.iczonwolk);
                break;
            case "icmaan": // Maan
                iconWeerImage.setImageResource(R.drawable.icmaan);
                break;
            case "icmaanwolk": // Maan met wolken
                iconWeerImage.setImageResource(R.drawable.icmaanwolk);
                break;
            default:
                iconWeerImage.setImageDrawable(null);
                break;
        }

        return convertView;
    }
}
