package in.lorberel.util;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.*;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.*;
import android.view.inputmethod.InputMethodManager;
import android.widget.*;

import com.amazonaws.mobileconnectors.amazonmobileanalytics.MobileAnalyticsManager;
import com.google.gson.Gson;
import com.nispok.snackbar.SnackbarManager;

import in.lorberel.AppTest;
import in.lorberel.News.RootActivity;
import in.lorberel.model.AppConfiguration;
import in.lorberel.model.DevSupport;
import in.lorberel.model.NotificationDetails;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.*;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.*;

import standin.StandInServer.Published;

public class HelperTest extends AppTest {

    private static String events() {
        // Queued events are submitted first, so that they reach the MobileAnalytics log tag being
        // read.
        RootActivity.analytics.getEventClient().submitEvents();
        return ShadowLog.getLogsForTag("MobileAnalytics").toString();
    }

    /** Sends a report with this DEVELOPER_ARN preference, or with none stored when devArn is null (a null value removes the key). */
    private static Published report(String devArn) throws Exception {
        // The report and its event must both carry this USER_ARN.
        PreferenceManager.getDefaultSharedPreferences(app()).edit().putString("DEVELOPER_ARN", devArn).putString("USER_ARN", "me").commit();
        // Clearing the log makes the wait below match only events from this send.
        ShadowLog.clear();
        // The list size before sending is the index of the first message this call publishes.
        int sent = server.published.size();
        Helper.devSupport(app(), new DevSupport("Palestine News", "TEST", "boom", "1", "", "", "us-east-1:0b1c2d3e-4f50-4a61-8b72-93a4b5c6d7e8"));
        // Publishing happens off the calling thread, so the test polls until the event is logged.
        waitFor(() -> events().contains("MESSAGE=boom"));
        assertTrue(events(), events().contains("USER_ARN=me"));
        return server.published.get(sent);
    }

    @Test
    public void devSupportPublishesReportAndRecordsEvent() throws Exception {
        RootActivity.analytics = MobileAnalyticsManager.getOrCreateInstance(app(), "app", "pool");
        AppConfiguration saved = new AppConfiguration();
        saved.setDeveloperARN(DEV_ARN);
        // The saved configuration carries DEV_ARN while report(null) stores no preference, so the
        // target has to come from this configuration.
        MyApplication.saveConfig(saved);
        Published p = report(null);
        // With no ARN preference, the report goes to the configuration's ARN and is published as a
        // topic message.
        assertTrue(p.topic);
        assertEquals(DEV_ARN, p.target);
        // The GCM time-to-live is given in seconds: 432000 / 86400 = 5 days.
        assertEquals("432000", p.attributes.get("AWS.SNS.MOBILE.GCM.TTL"));
        // The published message is the DevSupport serialized as JSON, with the stored USER_ARN
        // filled in.
        DevSupport sent = new Gson().fromJson(p.message, DevSupport.class);
        assertEquals("boom", sent.getMessage());
        assertEquals("me", sent.getUserARN());
        String gcm = "arn:aws:sns:us-east-1:000000000000:endpoint/GCM/PalestineNews/dev";
        p = report(gcm);
        assertFalse(p.topic);
        // An endpoint ARN stored in the preference is published to directly, not as a topic.
        assertEquals(gcm, p.target);
    }

    @Test
    public void createEventAndSampleRequest() {
        RootActivity.analytics = MobileAnalyticsManager.getOrCreateInstance(app(), "app", "pool");
        Helper.createEvent(app(), new DevSupport("Palestine News", "ADD", "hi", "1", "u1", "", ""));
        // The event is named after the app name, and its attributes appear in this order.
        assertTrue(events().contains("Event Palestine News {APP_NAME=Palestine News, ACTIVITY=ADD, MESSAGE=hi, TIME=1, USER_ARN=u1}"));
        // createSNSRequest returns a NotificationDetails sample as JSON, with category 2, a fixed
        // link and an endpoint developer ARN.
        NotificationDetails sample = new Gson().fromJson(Helper.createSNSRequest(), NotificationDetails.class);
        assertEquals(2, sample.getmCategeoryId());
        assertEquals("www.google.com", sample.getmLink());
        assertTrue(sample.getmDeveloperARN().contains(":endpoint/GCM/"));
    }

    @Test
    public void uncaughtExceptionOffersCrashReportByEmail() {
        // The previous default handler is restored in finally, so the handler under test does not
        // stay installed for later tests.
        Thread.UncaughtExceptionHandler old = Thread.getDefaultUncaughtExceptionHandler();
        try {
            Helper.registerErroHandler(app(), "HomeScreen");
            // The handler is invoked directly instead of throwing, so the test thread survives to
            // inspect the result.
            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), new IllegalStateException("kaboom"));
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(old);
        }
        // The chooser is started from the application context, not from an activity.
        Intent chooser = shadowOf((Application) app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertArrayEquals(new String[]{"crash-reports@mail.example"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertArrayEquals(new String[]{"support@mail.example"}, mail.getStringArrayExtra(Intent.EXTRA_CC));
        assertEquals("Palestine News App Crash Report", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        String body = mail.getStringExtra(Intent.EXTRA_TEXT);
        // The body starts with the screen name given to registerErroHandler and carries the stack
        // trace of the exception.
        assertTrue(body, body.startsWith("Crashing at HomeScreen") && body.contains("IllegalStateException: kaboom\n\tat "));
    }

    @Test
    public void tinyUrlGivesShortLink() throws Exception {
        String url = "https://play.google.com/store/apps/details?id=in.lorberel.Palestine_News";
        String tiny = Helper.getTinyUrl(url);
        assertTrue(tiny.startsWith("http://tinyurl.com/"));
        assertEquals(server.tinyUrls.get(url), tiny);
    }

    @Test
    public void appInfoVersionsAndDensity() {
        assertEquals("Version 1.0", Helper.getAppVersion(app()));
        assertEquals("Version 1.0 | Build 1", Helper.getAppVersionAndBuild(app()));
        String info = Helper.getDevivceAndAppInfo(app());
        assertTrue(info, info.contains("Model: " + android.os.Build.MODEL + "\n") && info.contains("Version Name: 1.0\nVersion Code: 1\n"));
        // Each pair holds a density qualifier and the expected bucket. ldpi reports MDPI, and
        // xxhdpi reports XHDPI.
        String[][] buckets = {{"ldpi", "MDPI"}, {"mdpi", "MDPI"}, {"hdpi", "HDPI"}, {"xhdpi", "XHDPI"}, {"xxhdpi", "XHDPI"}};
        for (String[] b : buckets) {
            // Changing the qualifiers switches the density the resources report before each call.
            RuntimeEnvironment.setQualifiers(b[0]);
            assertEquals(b[0], b[1], Helper.getDensityBucket(app()));
        }
    }

    @Test
    public void datesAndDuplicates() {
        SimpleDateFormat day = new SimpleDateFormat("dd-MMM-yyyy");
        // The reading is taken between two others, so the test still passes if the day changes
        // during the call.
        String before = day.format(new Date()), date = Helper.getDate(), after = day.format(new Date());
        assertTrue(date, date.equals(before) || date.equals(after));
        String year = Helper.getDateTime("yyyy");
        // With a three-letter month, substring(7) of "05-Mar-2016" is "2016", the year.
        assertTrue(year.equals(before.substring(7)) || year.equals(after.substring(7)));
        assertEquals("05/03/2016", Helper.convertDateFormat("2016-03-05", "yyyy-MM-dd", "dd/MM/yyyy"));
        // Input that does not match the source pattern comes back unchanged.
        assertEquals("5 March", Helper.convertDateFormat("5 March", "yyyy-MM-dd", "dd/MM/yyyy"));
        List<String> list = new ArrayList<>(Arrays.asList("b", "a", "b", "c", "a"));
        // The list is de-duplicated in place, keeping first occurrences in order: b, a, b, c, a
        // becomes b, a, c.
        assertSame(list, Helper.removeDuplicates(list));
        assertEquals(Arrays.asList("b", "a", "c"), list);
    }

    @Test
    public void connectivityLogFileAndBitmapBytes() throws Exception {
        // Robolectric's default connectivity counts as connected.
        assertTrue(Helper.isConnectedToInternet(app()));
        offline();
        assertFalse(Helper.isConnectedToInternet(app()));
        // A Wi-Fi-only device has no mobile NetworkInfo.
        shadowOf((ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE)).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        // Once offline, a missing mobile NetworkInfo must still give false, not throw.
        assertFalse(Helper.isConnectedToInternet(app()));

        File dir = Environment.getExternalStorageDirectory();
        // The external storage directory is created so that writeLog has a folder for trace.txt.
        dir.mkdirs();
        Helper.writeLog("trace", "one");
        Helper.writeLog("trace", "two");
        // Each call appends one line to a file named after the tag plus ".txt".
        assertEquals(Arrays.asList("one", "two"), Files.readAllLines(new File(dir, "trace.txt").toPath()));

        Bitmap bitmap = Bitmap.createBitmap(3, 2, Bitmap.Config.ARGB_8888);
        bitmap.setPixel(1, 1, Color.RED);
        Bitmap back = Helper.getPhoto(Helper.getBytes(bitmap));
        assertEquals(3, back.getWidth());
        assertEquals(2, back.getHeight());
        // Width, height and the single red pixel at (1, 1) all survive the round trip through
        // bytes.
        assertEquals(Color.RED, back.getPixel(1, 1));
    }

    @Test
    public void alertsSnackbarAndToast() {
        AppCompatActivity a = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        boolean[] ran = new boolean[3];
        // The Runnable is expected to run when the positive button is pressed.
        Helper.showAlert(a, "Title", "Msg", () -> ran[0] = true);
        AlertDialog alert = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Msg", ((TextView) alert.findViewById(android.R.id.message)).getText().toString());
        alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs the work the click posted, before ran[0] is read.
        ShadowLooper.idleMainLooper();
        assertTrue(ran[0]);
        AlertDialog ask = Helper.showAlertWithInput(a, "T", "M", () -> ran[1] = true, "Go", "Cancel");
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        // The negative button neither runs the action nor leaves the dialog showing.
        assertFalse(ran[1] || ask.isShowing());

        Helper.showSnackBar(a, "No internet", () -> ran[2] = true, "Enable", 3000);
        ShadowLooper.idleMainLooper();
        assertEquals("No internet", SnackbarManager.getCurrentSnackbar().getText());
        // Clicking the snackbar's action view runs the callback given with the "Enable" label.
        SnackbarManager.getCurrentSnackbar().findViewById(com.nispok.snackbar.R.id.sb__action).performClick();
        assertTrue(ran[2]);
        Helper.showToast(a, "hello", Toast.LENGTH_SHORT);
        assertEquals("hello", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void keypadFontAndScreenMode() {
        AppCompatActivity a = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        LinearLayout root = new LinearLayout(a);
        TextView label = new TextView(a);
        EditText field = new EditText(a);
        root.addView(label);
        root.addView(field);
        a.setContentView(root);
        field.setText("typed");
        label.setText("Name");
        // Only the EditText is emptied, and the TextView keeps its text.
        Helper.makeFieldsEmpty(a, root);
        assertEquals("", field.getText().toString());
        assertEquals("Name", label.getText().toString());
        Helper.setupKeyPad(root, a);
        // The EditText is left without a touch listener, so touching the field itself does not
        // hide the keyboard.
        assertNull(shadowOf(field).getOnTouchListener());
        // Focus is given to the field so that a focused view exists for the keyboard to be hidden
        // from.
        shadowOf(a).setCurrentFocus(field);
        InputMethodManager imm = (InputMethodManager) a.getSystemService(a.INPUT_METHOD_SERVICE);
        imm.showSoftInput(field, 0);
        label.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        // A touch on the label, a view that is not a text field, hides the soft keyboard.
        assertFalse(shadowOf(imm).isSoftInputVisible());

        ShadowLog.clear();
        Helper.applyFont(a, root, "fonts/none.ttf");
        // A font that does not exist is expected to log two entries under "ProjectName", one for
        // each child view of root.
        assertEquals(2, ShadowLog.getLogsForTag("ProjectName").size());

        for (boolean full : new boolean[]{false, true, false}) {
            Helper.setScreenMode(a, full);
            int flag = full ? WindowManager.LayoutParams.FLAG_FULLSCREEN : WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN;
            // 0xC00 masks FLAG_FULLSCREEN (0x400) together with FLAG_FORCE_NOT_FULLSCREEN (0x800).
            // Exactly one must be set, and the final false checks that leaving fullscreen clears
            // it.
            assertEquals(flag, a.getWindow().getAttributes().flags & 0xC00);
        }
    }
}
