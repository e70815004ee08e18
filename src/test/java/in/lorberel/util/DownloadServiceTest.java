package in.lorberel.util;

import static org.junit.Assert.*;

import android.content.Intent;
import android.preference.PreferenceManager;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Arrays;

import in.lorberel.AppTest;
import in.lorberel.model.AppConfiguration;
import standin.StandInServer;

public class DownloadServiceTest extends AppTest {
    /**
     * This link is put in place of DATA_URLS entries that should not supply data.
     */
    static final String NONE = "https://tinyurl.com/none";
    private HttpServer local;

    @After
    public void restore() {
        server.failingHosts.clear();
        // stop(0) closes the local server without waiting for open exchanges.
        if (local != null) local.stop(0);
    }

    private static void sync() {
        Intent intent = new Intent(Intent.ACTION_SYNC, null, app(), DownloadService.class);
        // create() runs only onCreate. Calling onHandleIntent directly makes the sync run on the
        // test thread and finish before any assertion.
        Robolectric.buildIntentService(DownloadService.class, intent).create().get().onHandleIntent(intent);
    }

    @Test
    public void syncFillsTableAndConfigAndReportsErrors() throws Exception {
        // The stored DEVELOPER_ARN is the target the error report must be published to.
        PreferenceManager.getDefaultSharedPreferences(app()).edit().putString("DEVELOPER_ARN", DEV_ARN).commit();
        // Swapping "replace" for "nosuch" in the first link makes the server answer 404, which the
        // report then quotes.
        MyApplication.DATA_URLS[0] = MyApplication.DATA_URLS[0].replace("replace", "nosuch");
        server.published.clear();
        sync();
        assertEquals("111122233", cats());
        assertEquals(new AppConfiguration("g", "970599000111", "f", "f", "ca-app-pub-0000000000000000/1111111111",
                "ca-app-pub-0000000000000000/2222222222", "000000000000000_111111111111111", "000000000000000_222222222222222",
                "f", "Welcome", "Read the latest Palestine news in one place", "Open", "http://m.example-alquds.ps/", "",
                "This app has moved, please install the new version, thank you", "us-east-1:0b1c2d3e-4f50-4a61-8b72-93a4b5c6d7e8",
                "arn:aws:sns:us-east-1:000000000000:app/GCM/PalestineNews", DEV_ARN).toString(), MyApplication.retriveConfig().toString());
        // The report is published asynchronously, so the test waits for it after sync returns.
        waitFor(() -> !server.published.isEmpty());
        StandInServer.Published report = server.published.get(0);
        assertEquals(DEV_ARN, report.target);
        assertTrue(report.message.contains("DOWNLOAD_SERVICE") && report.message.contains("Server returned HTTP 404"));
    }

    @Test
    public void parseSkipsBadRowsAndGoesOn() throws Exception {
        local = serveBadRowsSheet();
        sync();
        assertBadRowsParsed();
    }

    @Test
    public void firstLinkAnswering200Wins() {
        MyApplication.DATA_URLS[0] = MyApplication.DATA_URLS[0].replace("replace", "nosuch");
        // The first link gives 404 and the second now points at the fifth link's data. Exactly two
        // GETs prove the service stops at the first 200.
        MyApplication.DATA_URLS[1] = MyApplication.DATA_URLS[4];
        server.requests.clear();
        sync();
        assertEquals("44", cats());
        assertEquals(2, server.requests.stream().filter(r -> r.startsWith("GET")).count());
    }

    @Test
    public void s3SdkFallbackWhenLastLinkThrows() {
        server.failingHosts.add("s3-us-west-2.amazonaws.com");
        // Indexes 0 to 3 all become NONE, and the S3 host fails as well, yet the data must still
        // arrive through a GET on the example-news-data bucket.
        Arrays.fill(MyApplication.DATA_URLS, 0, 4, NONE);
        server.requests.clear();
        sync();
        assertEquals("44", cats());
        assertTrue(server.requests.contains("GET example-news-data.s3.amazonaws.com/KR_NEWS_DATA/Palestine_News.csv -> 200"));
    }
}
