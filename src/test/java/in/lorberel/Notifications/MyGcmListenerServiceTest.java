/*
 * Feeds a GCM RECEIVE intent with a JSON payload in its "default" extra to MyGcmListenerService.
 * The tests check the stored NotificationDetails row, the saved developer ARN, the posted
 * notification and the activity it opens. receive starts the service, waits for it to stop itself,
 * then returns every notification posted so far. That is why the second test cancels earlier ones
 * before receiving again.
 */
package in.lorberel.Notifications;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.activeandroid.query.Select;

import in.lorberel.AppTest;
import in.lorberel.News.RootActivity;
import in.lorberel.News.SplashActivity;
import in.lorberel.model.NotificationDetails;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;

public class MyGcmListenerServiceTest extends AppTest {

    private static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(app());
    }

    private static NotificationManager nm() {
        return (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    private static List<Notification> receive(int category, String devArn) throws Exception {
        Intent intent = new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("default", "{\"mCategeoryId\":"
                + category + ",\"mTitle\":\"T\",\"mDescription\":\"D\",\"mDeveloperARN\":\"" + devArn + "\"}");
        // Start id 7 is passed so that waiting for stopSelf with that id marks the end of the
        // service's work, which can finish after startCommand returns.
        MyGcmListenerService service = Robolectric.buildService(MyGcmListenerService.class, intent).create().startCommand(0, 7).get();
        waitFor(() -> shadowOf(service).getStopSelfId() == 7);
        return shadowOf(nm()).getAllNotifications();
    }

    private static String opens(Notification n) {
        return shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName();
    }

    @Test
    public void categoryMessageIsStoredAndNotified() throws Exception {
        // Time taken before receiving bounds the stored mTime, a millisecond string, from below;
        // the UUID must be ten digits with no leading zero.
        long before = System.currentTimeMillis();
        List<Notification> shown = receive(2, DEV_ARN);
        NotificationDetails row = new Select().from(NotificationDetails.class).executeSingle();
        assertEquals("T", row.getmTitle());
        assertFalse(row.ismIsOpened());
        assertTrue(Long.parseLong(row.getmTime()) >= before);
        assertTrue(row.getmUUID().matches("[1-9]\\d{9}"));
        assertEquals(DEV_ARN, prefs().getString(QuickstartPreferences.DEVELOPER_ARN, null));
        assertEquals(1, shown.size());
        assertEquals("T", String.valueOf(shown.get(0).extras.getCharSequence(Notification.EXTRA_TITLE)));
        assertEquals(RootActivity.class.getName(), opens(shown.get(0)));
    }

    @Test
    public void categoryZeroShortArnAndSoundsOff() throws Exception {
        // A developer ARN is stored first so the test can see that the short ARN in the message
        // does not replace it.
        prefs().edit().putString(QuickstartPreferences.DEVELOPER_ARN, DEV_ARN).commit();
        List<Notification> shown = receive(0, "arn:aws:sn");
        // Category 0 stores no row and its notification opens SplashActivity instead of
        // RootActivity.
        assertEquals(0, new Select().from(NotificationDetails.class).execute().size());
        assertEquals(DEV_ARN, prefs().getString(QuickstartPreferences.DEVELOPER_ARN, null));
        assertEquals(SplashActivity.class.getName(), opens(shown.get(0)));

        nm().cancelAll();
        // With NOTIFICATION_SOUNDS off, a category-3 message is still stored but posts no
        // notification.
        prefs().edit().putBoolean(QuickstartPreferences.NOTIFICATION_SOUNDS, false).commit();
        assertEquals(0, receive(3, DEV_ARN).size());
        assertEquals(1, new Select().from(NotificationDetails.class).execute().size());
    }
}
