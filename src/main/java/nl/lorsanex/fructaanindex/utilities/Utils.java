package nl.lorsanex.fructaanindex.utilities;

import android.text.Html;
import android.text.Spanned;

public class Utils {
    public final static String APP_TAG = "FructaanIndexApp";

    /**
     * Flags 0 equals Html.FROM_HTML_MODE_LEGACY. This two-argument overload needs API level 24.
     */
    static public Spanned getTextFromHtml(String html) {
        final int flags = 0;
        return Html.fromHtml(html, flags);
    }
}
