/*
 * Runs RootActivity with a saved configuration and checks the drawer's screens, push registration
 * gated by a preference, the shortened share link, the notice and migration dialogs, and that
 * returning from an article clears its flag.
 */
package in.lorberel.News;

import static in.lorberel.Notifications.QuickstartPreferences.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.widget.ListView;
import android.widget.TextView;

import in.lorberel.AppTest;
import in.lorberel.fragments.*;
import in.lorberel.model.*;
import in.lorberel.util.MyApplication;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

public class RootActivityTest extends AppTest {
    /**
     * Same prefix as RootActivity's private STORE_URL.
     */
    private static final String STORE = "https://play.google.com/store/apps/details?id=";

    /**
     * The configuration is saved before the activity is built because onCreate reads it once.
     */
    private static ActivityController<RootActivity> start(AppConfiguration c) {
        MyApplication.saveConfig(c);
        return Robolectric.buildActivity(RootActivity.class).setup();
    }

    private static Fragment open(RootActivity a, int id) {
        // Goes through the static drawer menu so the activity's own item listener handles the id;
        // idling then runs the posted fragment commit before the content frame is read.
        RootActivity.navigationView.getMenu().performIdentifierAction(id, 0);
        shadowOf(Looper.getMainLooper()).idle();
        return a.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    private static int rows(Fragment f) {
        return ((ListView) f.getView().findViewById(R.id.lvNews)).getCount();
    }

    @Test
    public void drawerOpensEachScreen() {
        String[] names = {"National", "World", "Sports"};
        // Four rows in categories 1, 2, 3, 1 give three tabs. Only row 1 has a date text, and only
        // row 2 passes true as the last argument, matching the single favourite.
        for (int i = 0; i < 4; i++) {
            new NewsDetails(i % 3 + 1, names[i % 3], "", "", "Paper " + i, "http://m.p" + i + ".ps/", "", "", 0,
                    i == 1 ? "2024-01-01 10:00 AM" : "", "" + i, i == 2).save();
        }
        RootActivity a = start(new AppConfiguration()).get();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(a.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof CategeoriesFragment);
        TabLayout tabs = (TabLayout) a.findViewById(R.id.tabs);
        assertEquals(3, tabs.getTabCount());
        for (int i = 0; i < 3; i++) assertEquals(names[i], tabs.getTabAt(i).getText().toString());
        assertEquals(R.id.nav_categories, RootActivity.sSelectedMenu);
        // onResume resumed the analytics session created in onCreate.
        assertTrue(ShadowLog.getLogsForTag("MobileAnalytics").stream().anyMatch(l -> l.msg.equals("Session resumed")));

        assertEquals(1, rows(open(a, R.id.nav_favourites)));
        assertEquals("Favourites", a.getSupportActionBar().getTitle());
        ListView recent = (ListView) open(a, R.id.nav_recent).getView().findViewById(R.id.lvNews);
        assertEquals("Paper 1", ((NewsDetails) recent.getItemAtPosition(0)).getmPaper());
        // Add-link replaces the frame but is not stored in sSelectedMenu.
        assertTrue(open(a, R.id.nav_add_link) instanceof AddLinksFragment);
        assertEquals(4, rows(open(a, R.id.nav_all)));
        assertEquals(R.id.nav_all, RootActivity.sSelectedMenu);
        // Notifications replaces nothing, so the frame still holds the all-papers list from the
        // previous step, and sSelectedMenu stays nav_all.
        assertTrue(open(a, R.id.nav_notifications) instanceof NewsPaperListFragment);
        assertEquals(NotificationsActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertEquals(R.id.nav_all, RootActivity.sSelectedMenu);
    }

    @Test
    public void pushRegistrationUntilTokenSent() {
        AppConfiguration c = new AppConfiguration();
        c.setPoolID("us-east-1:pool");
        c.setApplicationARN("arn:aws:sns:us-east-1:000000000000:app/GCM/X");
        start(c);
        Intent s = shadowOf((Application) app()).getNextStartedService();
        assertEquals(in.lorberel.Notifications.RegistrationIntentService.class.getName(), s.getComponent().getClassName());
        assertEquals("us-east-1:pool", s.getStringExtra(IDENTITY_POOL_ID));
        assertEquals("arn:aws:sns:us-east-1:000000000000:app/GCM/X", s.getStringExtra(PLATFORM_APPLICATION_ARN));
        // The topic is the third dot-separated part of the package name.
        assertEquals("Palestine_News", s.getStringExtra(TOPIC_NAME));
        // Once the token is marked sent, a new creation starts no service.
        PreferenceManager.getDefaultSharedPreferences(app()).edit().putBoolean(SENT_TOKEN_TO_SERVER, true).commit();
        start(c);
        assertNull(shadowOf((Application) app()).getNextStartedService());
    }

    @Test
    public void shareLinkIsTheShortLink() throws Exception {
        // Cleared so the wait can pass only after the thread writes the short link; the long link
        // that onCreate sets first doesn't match.
        RootActivity.mTinyURL = "";
        String url = STORE + start(new AppConfiguration()).get().getPackageName();
        // The server records each link it shortened, which gives the value mTinyURL should become.
        waitFor(() -> RootActivity.mTinyURL.equals(server.tinyUrls.get(url)));
    }

    @Test
    public void noticesFromSavedConfig() {
        AppConfiguration c = new AppConfiguration();
        c.setShowNotification("T");
        c.setNotificationMessage("Read today");
        c.setNotificationActionURL("http://m.example-alquds.ps/");
        c.setNewAppPackage("in.other.app");
        c.setMigrationMessage("We moved");
        RootActivity a = start(c).get();
        String[][] want = {{"Read today", "http://m.example-alquds.ps/"}, {"We moved", STORE + "in.other.app"}};
        // The notice comes first, then the migration dialog; "T" matches despite its case.
        assertEquals(2, ShadowDialog.getShownDialogs().size());
        for (int i = 0; i < 2; i++) {
            AlertDialog d = (AlertDialog) ShadowDialog.getShownDialogs().get(i);
            assertEquals(want[i][0], ((TextView) d.findViewById(android.R.id.message)).getText().toString());
            // The positive button runs the Runnable from openLink, whose view intent carries the
            // URL.
            d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(want[i][1], shadowOf(a).getNextStartedActivity().getDataString());
        }
        c.setShowNotification("f");
        c.setNewAppPackage(a.getPackageName());
        // A lowercase "f" flag and this app's own package show neither dialog, so the count stays
        // at 2.
        start(c);
        assertEquals(2, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void returnFromArticleClearsFlag() {
        AppConfiguration c = new AppConfiguration();
        c.setEnableInterstitial("t");
        ActivityController<RootActivity> root = start(c);
        RootActivity.sIsFromNewsActivity = true;
        RootActivity.sAdCount = 3;
        // A pause-resume cycle with the flag set consumes it. sAdCount is reset only when an
        // interstitial actually shows, so keeping 3 means none was shown.
        root.pause().resume();
        assertFalse(RootActivity.sIsFromNewsActivity);
        assertEquals(3, RootActivity.sAdCount);
    }
}
