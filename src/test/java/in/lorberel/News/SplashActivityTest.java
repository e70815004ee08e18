package in.lorberel.News;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import com.nispok.snackbar.Snackbar;
import com.nispok.snackbar.SnackbarManager;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import in.lorberel.AppTest;
import in.lorberel.model.AppConfiguration;
import in.lorberel.model.NewsDetails;
import in.lorberel.util.DownloadService;
import in.lorberel.util.MyApplication;

public class SplashActivityTest extends AppTest {
    /**
     * Address every test here expects to fail: the retry test counts it in the error text with
     * "Server returned HTTP 404", and the fallback tests fill whole URL lists with it so only the
     * entries left unchanged can succeed.
     */
    static final String NONE = "https://tinyurl.com/none";
    /**
     * Per-test HTTP server, null unless a test starts one; restore stops it so its port and
     * threads don't outlive that test.
     */
    private HttpServer local;

    @Before
    public void reset() {
        // Clears the shared request log so checks such as requests.get(0) and requests.isEmpty()
        // see only this test's traffic.
        server.requests.clear();
    }

    @After
    public void restore() {
        // Hosts marked as failing by one test would otherwise make the downloads of later tests
        // fail; stop(0) shuts the local server down without waiting for open exchanges.
        server.failingHosts.clear();
        if (local != null) local.stop(0);
    }

    /**
     * Builds SplashActivity from a launcher ACTION_MAIN intent sent through a parcel and runs it
     * through create, start and resume; the controller is returned so a test can pause and resume
     * it.
     */
    private ActivityController<SplashActivity> launch() {
        return Robolectric.buildActivity(SplashActivity.class, throughParcel(new Intent(Intent.ACTION_MAIN))).setup();
    }

    private SplashActivity start() {
        return launch().get();
    }

    /**
     * Saves n rows that differ only in paper name (P0, P1, ...), so the splash finds a cached
     * table without any network; each call adds to rows already stored.
     */
    private static void store(int n) {
        for (int i = 0; i < n; i++) new NewsDetails(1, "C", "S", "L", "P" + i, "http://p/", "", "", 1, "", "1", false).save();
    }

    /**
     * Pops the next service started on the application, or null when none was; every call consumes
     * one entry.
     */
    private static Intent service() {
        return shadowOf((Application) app()).getNextStartedService();
    }

    /**
     * Waits until another activity has been started, since the download finishes off the main
     * thread, then consumes that intent and returns its target class name.
     */
    private static String opened(SplashActivity a) throws Exception {
        waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
    }

    private static void assertSnack(SplashActivity a) throws Exception {
        // Waiting until the current snackbar belongs to this activity keeps one left by an earlier
        // activity from passing; the text and action label are joined with one space.
        waitFor(() -> SnackbarManager.getCurrentSnackbar().getContext() == a);
        Snackbar s = SnackbarManager.getCurrentSnackbar();
        assertEquals("No internet connection. Enable", s.getText() + " " + s.getActionLabel());
    }

    @Test
    public void splashShowsVersionAndOpensDeveloperSite() throws Exception {
        // Six stored rows take the cached path, so the only activity started here is the browser
        // intent from the version tap.
        store(6);
        SplashActivity a = start();
        TextView version = a.findViewById(R.id.tv_version);
        assertEquals("Version 1.0", version.getText().toString());
        version.performClick();
        Intent site = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW + " http://devsite.example/", site.getAction() + " " + site.getData());
        // Once offline, the same developer-site tap must show the no-connection snackbar and start
        // nothing.
        offline();
        a.findViewById(R.id.tv_devsite).performClick();
        assertSnack(a);
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void firstDownloadFillsTableAndConfigThenOpensRoot() throws Exception {
        // Nothing is stored, so the splash downloads; the first logged request must be the first
        // data URL answered with 200.
        SplashActivity a = start();
        assertEquals(RootActivity.class.getName(), opened(a));
        assertEquals("GET docs.google.com/spreadsheets/d/1lorberelPalestineNewsSheet/gviz/tq?tqx=out:csv -> 200", server.requests.get(0));
        assertEquals("111122233", cats());
        // The configuration parsed from the download must match this expected value in every
        // field, compared through toString.
        assertEquals(new AppConfiguration("g", "970599000111", "f", "f", "ca-app-pub-0000000000000000/1111111111",
                "ca-app-pub-0000000000000000/2222222222", "000000000000000_111111111111111", "000000000000000_222222222222222",
                "f", "Welcome", "Read the latest Palestine news in one place", "Open", "http://m.example-alquds.ps/", "",
                "This app has moved, please install the new version, thank you", "us-east-1:0b1c2d3e-4f50-4a61-8b72-93a4b5c6d7e8",
                "arn:aws:sns:us-east-1:000000000000:app/GCM/PalestineNews", DEV_ARN).toString(),
                MyApplication.retriveConfig().toString());
    }

    @Test
    public void cachedStartRefreshesInBackgroundAndOpensRootAfterTwoSeconds() {
        store(6);
        SplashActivity a = start();
        Intent sync = service();
        assertEquals(Intent.ACTION_SYNC + " " + DownloadService.class.getName(), sync.getAction() + " " + sync.getComponent().getClassName());
        // Advancing 1900 ms and then 100 more pins the delay at exactly two seconds: nothing has
        // started at 1.9 s and RootActivity has at 2.0 s. The refresh is left to the ACTION_SYNC
        // DownloadService, so no request reaches the server.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
        assertNull(shadowOf(a).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(RootActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertTrue(server.requests.isEmpty());
    }

    @Test
    public void offlineShowsSnackbarAndOpensRootOnlyFromCache() throws Exception {
        offline();
        // Offline with five rows the snackbar shows and the splash stays put after three seconds.
        // After six more rows are added, a second launch opens RootActivity. Neither launch starts
        // the sync service or sends a request.
        store(5);
        SplashActivity a = start();
        assertSnack(a);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertNull(shadowOf(a).getNextStartedActivity());
        store(6);
        SplashActivity b = start();
        assertSnack(b);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(RootActivity.class.getName(), shadowOf(b).getNextStartedActivity().getComponent().getClassName());
        assertNull(service());
        assertTrue(server.requests.isEmpty());
    }

    @Test
    public void resumedWhileDownloadingStartsNoSecondDownload() throws Exception {
        CountDownLatch gate = new CountDownLatch(1);
        AtomicInteger asked = new AtomicInteger();
        // Port 0 takes any free port; the cached pool lets the blocking handler below run without
        // holding up other exchanges.
        local = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        local.setExecutor(Executors.newCachedThreadPool());
        // Each request is counted, then blocked on the gate until the test releases it, so the
        // first download stays in flight across the pause and resume; it then answers 404.
        local.createContext("/", ex -> {
            asked.incrementAndGet();
            try { gate.await(); } catch (InterruptedException e) { }
            ex.sendResponseHeaders(404, -1);
            ex.close();
        });
        local.start();
        // Points only the first data URL at this server, so after its 404 the later URLs still
        // fill the table with the same categories as a normal first download.
        MyApplication.DATA_URLS[0] = "http://localhost:" + local.getAddress().getPort() + "/x.csv";
        ActivityController<SplashActivity> c = launch();
        waitFor(() -> asked.get() == 1);
        c.pause().resume();
        gate.countDown();
        assertEquals(RootActivity.class.getName(), opened(c.get()));
        // A count still at one shows that resuming the activity did not start a second download.
        assertEquals(1, asked.get());
        assertEquals("111122233", cats());
    }

    @Test
    public void parseSkipsBadRowsAndGoesOn() throws Exception {
        // The returned server is kept in local so restore stops it.
        local = serveBadRowsSheet();
        SplashActivity a = start();
        assertEquals(RootActivity.class.getName(), opened(a));
        assertBadRowsParsed();
    }

    @Test
    public void firstLinkAnswering200Wins() throws Exception {
        // URL 0 is altered so it answers 404, and URL 1 takes URL 4's value. The second link is
        // therefore the first to answer 200: its categories are stored, sbErrors begins with URL
        // 0's failure, and exactly two GETs mean no link after the winner is tried.
        MyApplication.DATA_URLS[0] = MyApplication.DATA_URLS[0].replace("replace", "nosuch");
        MyApplication.DATA_URLS[1] = MyApplication.DATA_URLS[4];
        SplashActivity a = start();
        assertEquals(RootActivity.class.getName(), opened(a));
        assertEquals("44", cats());
        assertTrue(a.sbErrors.startsWith(MyApplication.DATA_URLS[0] + " Server returned HTTP 404"));
        assertEquals(2, server.requests.stream().filter(r -> r.startsWith("GET")).count());
    }

    @Test
    public void s3SdkFallbackWhenLastLinkThrows() throws Exception {
        // Every list entry except DATA_URLS[4] is NONE and requests to the marked host fail. The
        // stored categories and the logged GET to the news-app-bucket host show the data arriving
        // through that request after the lists run out.
        server.failingHosts.add("s3-us-west-2.amazonaws.com");
        Arrays.fill(MyApplication.DATA_URLS, 0, 4, NONE);
        Arrays.fill(MyApplication.DATA_URLS_S3, NONE);
        SplashActivity a = start();
        assertEquals(RootActivity.class.getName(), opened(a));
        assertEquals("44", cats());
        assertTrue(server.requests.contains("GET news-app-bucket.s3.amazonaws.com/KR_NEWS_DATA/Palestine_News.csv -> 200"));
    }

    @Test
    public void loadFromS3WalksS3ListWhenNothingStored() throws Exception {
        // URL 4 is copied into the last S3 slot before DATA_URLS is wiped, so with every plain URL
        // and the first three S3 entries failing, only that last S3 entry can supply the data.
        MyApplication.DATA_URLS_S3[3] = MyApplication.DATA_URLS[4];
        Arrays.fill(MyApplication.DATA_URLS, NONE);
        Arrays.fill(MyApplication.DATA_URLS_S3, 0, 3, NONE);
        SplashActivity a = start();
        assertEquals(RootActivity.class.getName(), opened(a));
        assertEquals("44", cats());
    }

    @Test
    public void retryDialogReportsSupportsAndRetries() throws Exception {
        String sheet = MyApplication.DATA_URLS[0];
        // With every entry of both lists set to NONE, all downloads fail and an AlertDialog
        // appears.
        Arrays.fill(MyApplication.DATA_URLS, NONE);
        Arrays.fill(MyApplication.DATA_URLS_S3, NONE);
        SplashActivity a = start();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        d.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The negative button starts an intent wrapping an ACTION_SEND in EXTRA_INTENT, whose text
        // must hold the NONE 404 error exactly ten times; the DownloadService is started as well.
        Intent mail = shadowOf(a).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals(10, mail.getStringExtra(Intent.EXTRA_TEXT).split(NONE + " Server returned HTTP 404").length - 1);
        assertEquals(DownloadService.class.getName(), service().getComponent().getClassName());
        d.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The neutral button shows this toast when WhatsApp is missing.
        assertEquals("WhatsApp not Installed", ShadowToast.getTextOfLatestToast());
        // URL 0 is restored before the positive button, so the retry succeeds and stores the same
        // categories as the first-download test.
        MyApplication.DATA_URLS[0] = sheet;
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(RootActivity.class.getName(), opened(a));
        assertEquals("111122233", cats());
    }
}
