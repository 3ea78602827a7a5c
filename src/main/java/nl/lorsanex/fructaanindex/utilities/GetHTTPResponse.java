package nl.lorsanex.fructaanindex.utilities;

import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Haalt een document op van de webserver met een HTTP GET.
 */
public class GetHTTPResponse {

    private String result;

    /**
     * Keeps the body of the answer for getResult. A failure is logged, not thrown, and leaves the
     * result null.
     */
    public void getDocument(String url) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            StringBuilder body = new StringBuilder();
            try (BufferedReader reader = new BufferedReader(
                    new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8))) {
                String line;
                while ((line = reader.readLine()) != null) {
                    body.append(line).append('\n');
                }
            }
            result = body.toString();
        } catch (IOException e) {
            Log.v(Utils.APP_TAG, "problem with url " + url + ": " + e.getMessage());
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    public String getResult() {
        return result;
    }
}
