/*
 * Opens ShowNewsActivity from an intent carrying a FROM class name and a serialized row, passed
 * through a Parcel. It checks the title and loaded page, sharing, the favourite and font-size
 * menus, back handling, reloads, the toolbar following scroll, rtsp links and the reactions to
 * load errors. RootActivity statics (mTinyURL, sAdCount, sIsFromNewsActivity) and preferences are
 * shared, so tests set what they later read.
 */
package in.lorberel.News;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.SeekBar;

import com.activeandroid.query.Select;
import com.nispok.snackbar.SnackbarManager;

import in.lorberel.AppTest;
import in.lorberel.model.NewsDetails;
import in.lorberel.model.NotificationDetails;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ShowNewsActivityTest extends AppTest {
    /**
     * Its fetched body, loaded into the web view, is expected to start with a quoted App
     * Configuration cell.
     */
    static final String SHEET = "https://docs.google.com/spreadsheets/d/1lorberelPalestineNewsSheet/export?format=csv";

    /**
     * The row is saved first so favouriting updates it; FROM names RootActivity rather than the
     * notifications screen.
     */
    private ShowNewsActivity open(String link) {
        NewsDetails n = new NewsDetails(1, "National", "Palestine", "Arabic", "Al Quds", link, "", "", 5, "", "u1", false);
        n.save();
        Intent i = new Intent(app(), ShowNewsActivity.class).putExtra("FROM", RootActivity.class.getName())
                .putExtra(NewsDetails.class.getName(), n);
        return Robolectric.buildActivity(ShowNewsActivity.class, throughParcel(i)).setup().get();
    }

    private static ShadowWebView web(ShowNewsActivity a) {
        return shadowOf((WebView) a.findViewById(R.id.wv_show_news));
    }

    private static Toolbar bar(ShowNewsActivity a) {
        return (Toolbar) a.findViewById(R.id.toolbar);
    }

    @Test
    public void showsArticleAndShares() {
        // Set before opening so the share text picks up this short link.
        RootActivity.mTinyURL = "http://tinyurl.com/app1";
        ShowNewsActivity a = open("https://www.example-alquds.ps/");
        assertEquals("Al Quds", bar(a).getTitle());
        assertEquals("https://www.example-alquds.ps/", web(a).getLastLoadedUrl());
        a.findViewById(R.id.fab).performClick();
        // The share goes out as a chooser whose EXTRA_INTENT holds the send intent.
        Intent share = shadowOf(a).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        String text = share.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text, text.startsWith("Read: https://www.example-alquds.ps/") && text.contains("http://tinyurl.com/app1"));
    }

    @Test
    public void reParseClickShowsPageOrError() throws Exception {
        ShowNewsActivity a = open(SHEET);
        // Fetches the current URL in the background and loads its body with that URL as base; the
        // wait polls until the web view has received data.
        new ParseUrlClickListener(a).onClick(null);
        waitFor(() -> web(a).getLastLoadDataWithBaseURL() != null);
        assertEquals(SHEET, web(a).getLastLoadDataWithBaseURL().baseUrl);
        assertTrue(web(a).getLastLoadDataWithBaseURL().data.startsWith("\"App Configuration\""));
        // A URL with nothing to fetch leads to the error snackbar instead.
        a.mcurrentURL = "https://docs.google.com/nothing";
        new ParseUrlClickListener(a).onClick(null);
        waitFor(() -> SnackbarManager.getCurrentSnackbar() != null
                && "Oops! Something went wrong.".equals(SnackbarManager.getCurrentSnackbar().getText().toString()));
    }

    @Test
    public void notificationArticleHasNoFavourite() {
        NotificationDetails d = new NotificationDetails(1, "Ceasefire", "d", "http://m.example.ps/a", "", "n1", "1", "", false);
        Intent i = new Intent(app(), ShowNewsActivity.class).putExtra("FROM", NotificationsActivity.class.getName())
                .putExtra(NotificationDetails.class.getName(), d);
        ShowNewsActivity a = Robolectric.buildActivity(ShowNewsActivity.class, throughParcel(i)).setup().get();
        // Opened from notifications, the article takes its title from the notification and hides
        // the favourite item.
        assertEquals("Ceasefire", bar(a).getTitle());
        assertEquals("http://m.example.ps/a", web(a).getLastLoadedUrl());
        assertFalse(bar(a).getMenu().findItem(R.id.menu_item_fav).isVisible());
    }

    @Test
    public void favouriteKeepsOneMarkedRow() {
        ShowNewsActivity a = open("https://www.example-alquds.ps/");
        assertTrue(shadowOf(a).clickMenuItem(R.id.menu_item_fav));
        List<NewsDetails> rows = new Select().from(NewsDetails.class).where("mPaper = ?", "Al Quds").execute();
        // Exactly one row has that paper name: the saved row was marked, and no copy was added.
        assertEquals(1, rows.size());
        assertTrue(rows.get(0).ismIsFav());
    }

    @Test
    public void fontSizeOnMobileSites() {
        ShowNewsActivity a = open("https://www.example-alquds.ps/");
        // Font size lives in the activity's own preferences; 22 must reach the seek bar when a
        // page starts.
        a.getPreferences(0).edit().putFloat("fontsize", 22f).commit();
        WebViewClient c = web(a).getWebViewClient();
        View wv = a.findViewById(R.id.wv_show_news);
        // A page whose host starts with "m." shows the font-size item; the www page further down
        // hides it again.
        c.onPageStarted((WebView) wv, "http://m.example-alquds.ps/", null);
        assertTrue(bar(a).getMenu().findItem(R.id.action_font_size).isVisible());
        SeekBar sk = (SeekBar) a.findViewById(R.id.seekBar1);
        assertEquals(22, sk.getProgress());
        assertTrue(shadowOf(a).clickMenuItem(R.id.action_font_size));
        assertEquals(View.VISIBLE, sk.getVisibility());
        sk.setProgress(30);
        // Releasing the bar stores its progress as the size and hides the bar.
        shadowOf(sk).getOnSeekBarChangeListener().onStopTrackingTouch(sk);
        assertEquals(30f, a.getPreferences(0).getFloat("fontsize", 0), 0);
        assertEquals(View.GONE, sk.getVisibility());
        c.onPageStarted((WebView) wv, "https://www.maannews.ps/", null);
        assertFalse(bar(a).getMenu().findItem(R.id.action_font_size).isVisible());
    }

    @Test
    public void backWalksHistoryThenCloses() {
        ShowNewsActivity a = open("https://www.example-alquds.ps/");
        RootActivity.sAdCount = 0;
        RootActivity.sIsFromNewsActivity = false;
        // With history, back goes back one page and the activity stays open.
        web(a).setCanGoBack(true);
        a.onBackPressed();
        assertEquals(1, web(a).getGoBackInvocations());
        assertFalse(a.isFinishing());
        web(a).setCanGoBack(false);
        // Without history, back finishes the activity, adds one to sAdCount and sets the flag that
        // RootActivity.onResume consumes.
        a.onBackPressed();
        assertTrue(a.isFinishing());
        assertEquals(1, RootActivity.sAdCount);
        assertTrue(RootActivity.sIsFromNewsActivity);
        ShowNewsActivity b = open("https://www.example-alquds.ps/");
        web(b).setCanGoBack(true);
        // The toolbar home button finishes even when history exists, raising the count to 2.
        shadowOf(b).clickMenuItem(android.R.id.home);
        assertTrue(b.isFinishing());
        assertEquals(2, RootActivity.sAdCount);
    }

    @Test
    public void refreshMenuAndSwipeReload() throws Exception {
        ShowNewsActivity a = open("https://www.example-alquds.ps/");
        shadowOf(a).clickMenuItem(R.id.action_refresh);
        // SwipeRefreshLayout keeps its listener in the private field mListener; reflection calls
        // it the way a swipe would.
        java.lang.reflect.Field f = SwipeRefreshLayout.class.getDeclaredField("mListener");
        f.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) f.get(a.findViewById(R.id.swipe))).onRefresh();
        // The menu item and the swipe each reloaded once.
        assertEquals(2, web(a).getReloadInvocations());
    }

    @Test
    public void actionBarFollowsScroll() {
        ShowNewsActivity a = open("https://www.example-alquds.ps/");
        View wv = a.findViewById(R.id.wv_show_news);
        // Scrolling down to 300 hides the action bar, and scrolling back up to 100 shows it.
        wv.scrollTo(0, 300);
        assertFalse(a.getSupportActionBar().isShowing());
        wv.scrollTo(0, 100);
        assertTrue(a.getSupportActionBar().isShowing());
    }

    @Test
    public void rtspLinksGoToAnotherApp() {
        ShowNewsActivity a = open("https://www.example-alquds.ps/");
        WebViewClient c = web(a).getWebViewClient();
        WebView wv = (WebView) a.findViewById(R.id.wv_show_news);
        // rtsp URLs are handed to another app with ACTION_VIEW and kept out of the web view; https
        // URLs load in place and start nothing.
        assertTrue(c.shouldOverrideUrlLoading(wv, "rtsp://media.example.ps/live"));
        Intent view = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("rtsp://media.example.ps/live", view.getDataString());
        assertFalse(c.shouldOverrideUrlLoading(wv, "https://www.example.ps/b"));
        assertNull(shadowOf(a).getNextStartedActivity());
        // No installed app plays rtsp: the link is still kept out of the web view.
        shadowOf((Application) app()).checkActivities(true);
        assertTrue(c.shouldOverrideUrlLoading(wv, "rtsp://media.example.ps/live"));
    }

    /** The API 23 error callback for a request of the page itself or of something inside it. */
    private static void failed(WebViewClient c, WebView wv, final String url, final boolean mainFrame) {
        // The request and error objects are built by hand; only the URL, the main-frame flag, the
        // error code and the description matter here.
        c.onReceivedError(wv, new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return mainFrame; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return new HashMap<>(); }
        }, new WebResourceError() {
            public int getErrorCode() { return WebViewClient.ERROR_HOST_LOOKUP; }
            public CharSequence getDescription() { return "host lookup"; }
        });
    }

    @Test
    public void loadErrors() throws Exception {
        // The developer topic is read from default preferences, and failure reports are published
        // to it.
        PreferenceManager.getDefaultSharedPreferences(app()).edit().putString("DEVELOPER_ARN", DEV_ARN).commit();
        ShowNewsActivity a = open("https://www.example-alquds.ps/news");
        WebViewClient c = web(a).getWebViewClient();
        WebView wv = (WebView) a.findViewById(R.id.wv_show_news);
        // A failed sub-resource such as a script is ignored: the page stays visible, with no
        // dialog and no started activity.
        failed(c, wv, "https://ads.example.ps/banner.js", false);
        assertEquals(View.VISIBLE, wv.getVisibility());
        assertNull(ShadowDialog.getLatestDialog());
        assertNull(shadowOf(a).getNextStartedActivity());
        // A failed main-frame request hides the web view and shows a dialog.
        failed(c, wv, "https://www.example-alquds.ps/news", true);
        assertEquals(View.INVISIBLE, wv.getVisibility());
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        ((android.support.v7.app.AlertDialog) d).getButton(Dialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // The report is a chooser whose send-intent text names the failing URL.
        Intent report = shadowOf(a).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(report.getStringExtra(Intent.EXTRA_TEXT).contains("Failing URL: https://www.example-alquds.ps/news"));
        assertEquals("https://www.google.com/search?q=example-alquds.ps/news", web(a).getLastLoadedUrl());
        // The publish runs in the background, so the test waits for the server's record.
        waitFor(() -> !server.published.isEmpty());
        assertEquals(DEV_ARN, server.published.get(0).target);
        assertTrue(server.published.get(0).message.contains("SHOW_NEWS_ERROR"));

        // The older callback, given an "m." URL while online, opens the current page's URL in a
        // browser rather than the failing one.
        c.onReceivedError(wv, -2, "refused", "http://m.example-alquds.ps/");
        Intent browser = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://www.example-alquds.ps/news", browser.getDataString());

        // Offline, the same callback shows a snackbar whose action offers to enable a connection.
        offline();
        c.onReceivedError(wv, -2, "offline", "https://www.example-alquds.ps/news");
        ShadowLooper.idleMainLooper();
        assertEquals("No internet connection.", SnackbarManager.getCurrentSnackbar().getText().toString());
        assertEquals("Enable", SnackbarManager.getCurrentSnackbar().getActionLabel().toString());
    }
}
