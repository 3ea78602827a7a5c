/*
 * Holds the shared log tag and a helper that turns HTML into Spanned text in legacy mode.
 */
package nl.lorsanex.fructaanindex.utilities;

import android.text.Html;
import android.text.Spanned;

public class Utils {
    public final static String APP_TAG = "FructaanIndexApp";

    /**
     * This two-argument overload needs API level 24.
     */
    static public Spanned getTextFromHtml(String html) {
        return Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY);
    }
}
