package nl.lorsanex.fructaanindex.utilities;

import android.util.Log;

import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.FirebaseMessagingService;

import nl.lorsanex.fructaanindex.R;

/**
 * Registratie van device bij FCM en in de eigen database
 */
public class FructaanFirebaseInstanceIDService extends FirebaseMessagingService {
    /**
     * Runs whenever FCM issues a token. It registers the token with the server and subscribes to
     * the topic that onMessageReceived accepts.
     */
    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);

        // Registratie op server
        sendRegistrationToServer(token);

        // Aanmelden bij topic 'fructaan-alles'
        FirebaseMessaging.getInstance().subscribeToTopic("fructaan-alles");
    }

    /**
     * Registreert het token bij de eigen server.
     *
     * @param token The new token.
     */
    private void sendRegistrationToServer(String token) {
        GetHTTPResponse getter = new GetHTTPResponse();
        // fmcRegistrationUrl must end in a path with no query string, since "?action=..." is
        // appended directly.
        String url = getString(R.string.fmcRegistrationUrl) + "?action=registerFCM&regid=" + token;
        getter.getDocument(url);
        Log.d(Utils.APP_TAG, "Registered token at server");
    }
}
