/*
 * Handles incoming FCM messages. Messages from "/topics/fructaan-alles" carry a JSON array under
 * the data key "plaatsen". That array is parsed and passed to FructaanUpdateService.updateInDb,
 * which writes the places and broadcasts the change. Messages from any other sender are only
 * logged.
 */
package nl.lorsanex.fructaanindex.utilities;

import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Ontvangen van FCM berichten
 */

public class FructaanFirebaseMessagingService extends FirebaseMessagingService {

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Log.d(Utils.APP_TAG, "New message from: " + remoteMessage.getFrom());
        Log.d(Utils.APP_TAG, "Topic : " + remoteMessage.getTo());

        // Krijgen we wat vanuit het gewenste topic?
        if ((remoteMessage.getFrom() != null) && (remoteMessage.getFrom().equals("/topics/fructaan-alles"))) {
            Log.d(Utils.APP_TAG, "Notification message body: " + remoteMessage.getData().get("plaatsen"));

            // Uses the application context, which stays valid after this service stops.
            FructaanUpdateService service = new FructaanUpdateService(getApplicationContext());
            try {
                // If the JSON is malformed, the catch below logs it, and nothing is written or
                // broadcast.
                JSONArray jsonArray = new JSONArray(remoteMessage.getData().get("plaatsen"));
                service.updateInDb(jsonArray);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            Log.d(Utils.APP_TAG, "got a message from " + remoteMessage.getFrom());
            if (remoteMessage.getNotification() != null) {
                Log.d(Utils.APP_TAG, "body 1:" + remoteMessage.getNotification().getBody());
            }
            Log.d(Utils.APP_TAG, "body 2:" + remoteMessage.getData());
        }

    }
}
