package in.lorberel.Notifications;

import static org.junit.Assert.*;

import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.google.android.gms.iid.InstanceID;

import in.lorberel.AppTest;

import java.util.*;

import org.junit.Test;
import org.robolectric.Robolectric;

import standin.StandInServer;

public class RegistrationIntentServiceTest extends AppTest {
    private static final String APP_ARN = "arn:aws:sns:us-east-1:000000000000:app/GCM/PalestineNews";

    private static SharedPreferences register(String appArn) {
        Intent intent = new Intent(app(), RegistrationIntentService.class)
                .putExtra(QuickstartPreferences.IDENTITY_POOL_ID, "us-east-1:0b1c2d3e-4f50-4a61-8b72-93a4b5c6d7e8")
                .putExtra(QuickstartPreferences.PLATFORM_APPLICATION_ARN, appArn)
                .putExtra(QuickstartPreferences.TOPIC_NAME, "Palestine_News");
        // onHandleIntent is called directly rather than through startService, so it runs on the
        // test thread before the assertions read its results.
        Robolectric.buildIntentService(RegistrationIntentService.class, intent).create().get().onHandleIntent(intent);
        return PreferenceManager.getDefaultSharedPreferences(app());
    }

    private static String token() throws Exception {
        // Fetched the same way so the endpoint's Token can be compared with it.
        return InstanceID.getInstance(app()).getToken("", "", null);
    }

    @Test
    public void registersEndpointSubscribesAndReenables() throws Exception {
        SharedPreferences prefs = register(APP_ARN);
        assertTrue(prefs.getBoolean(QuickstartPreferences.SENT_TOKEN_TO_SERVER, false));
        String arn = prefs.getString(QuickstartPreferences.USER_ARN, null);
        Map<String, String> endpoint = server.endpoints.get(arn);
        assertEquals(token(), endpoint.get("Token"));
        Set<String> topics = new HashSet<>();
        for (StandInServer.Subscription s : server.subscriptions) {
            if (s.endpoint.equals(arn)) topics.add(s.topicArn);
        }
        // The new endpoint must be subscribed to exactly two topics: the one named in the intent
        // and lorberel_news_all.
        assertEquals(new HashSet<>(Arrays.asList(server.topics.get("Palestine_News"), server.topics.get("lorberel_news_all"))), topics);

        // Disabling the endpoint on the server and registering again must keep the same endpoint
        // ARN and set Enabled back to "true".
        endpoint.put("Enabled", "false");
        assertEquals(arn, register(APP_ARN).getString(QuickstartPreferences.USER_ARN, null));
        assertEquals("true", endpoint.get("Enabled"));
    }

    @Test
    public void existingEndpointReusedAndBadInputFails() throws Exception {
        // An endpoint ARN is made from the app ARN by swapping ":app/" for ":endpoint/".
        String arn = APP_ARN.replace(":app/", ":endpoint/") + "/old";
        Map<String, String> old = new HashMap<>();
        old.put("Token", token());
        old.put("CustomUserData", "Old App");
        old.put("Enabled", "true");
        // An endpoint already holding the current token must be reused, so the saved USER_ARN is
        // this one rather than a new one.
        server.endpoints.put(arn, old);
        SharedPreferences prefs = register(APP_ARN);
        assertEquals(arn, prefs.getString(QuickstartPreferences.USER_ARN, null));
        assertTrue(prefs.getBoolean(QuickstartPreferences.SENT_TOKEN_TO_SERVER, false));

        // The default true passed to getBoolean means the check passes only if a failed
        // registration writes false explicitly.
        assertFalse(register("arn:aws:sns:us-east-1:000000000000:bad").getBoolean(QuickstartPreferences.SENT_TOKEN_TO_SERVER, true));
    }
}
