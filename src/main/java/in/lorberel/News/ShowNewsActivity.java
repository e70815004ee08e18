/*
 * Shows one news article or notification link in a scrollable web view, with a progress bar,
 * pull-to-refresh, sharing, favourites, an optional banner ad and a font-size slider for mobile
 * pages. onCreate picks the source object from the launching intent, sets up the web view and its
 * two client classes, and loads the link. MyWebViewClient then drives the progress bar, refresh
 * spinner and font menu on each page start. On a main-frame load error it picks among three paths:
 * a search fallback with an error report, opening the link in another app, or an offline snackbar.
 * The views and context are static, so the newest instance's onCreate decides which web view
 * ParseURL and the other static users touch.
 */
package in.lorberel.News;

import android.annotation.TargetApi;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.activeandroid.query.Delete;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import in.lorberel.fragments.NewsPaperListFragment;
import in.lorberel.model.AppConfiguration;
import in.lorberel.model.DevSupport;
import in.lorberel.model.NewsDetails;
import in.lorberel.model.NotificationDetails;
import in.lorberel.util.Helper;
import in.lorberel.util.MyApplication;
import in.lorberel.util.ObservableWebView;

import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class ShowNewsActivity extends AppCompatActivity implements ObservableWebView.OnScrollChangeListener {

    /**
     * Static, so it outlives this instance and is overwritten by each onCreate; ParseURL's
     * onPostExecute writes into whichever view was set last.
     */
    private static ObservableWebView mNewsView;
    /**
     * Set to this activity in onCreate and used as the context for helpers, snackbars and starting
     * the rtsp viewer.
     */
    static Context mCtx = null;
    private InterstitialAd mInterstitialAd;
    LinearLayout mBannerAdCont;
    AdRequest adRequestInter;
    ProgressBar pBar;
    /**
     * Static font slider, hidden until the font-size menu item makes it visible and hidden again
     * when a drag ends.
     */
    private static SeekBar sk;
    private FloatingActionButton fab;
    private SwipeRefreshLayout swipeView;
    private Toolbar toolbar;
    private SharedPreferences prefs;
    private AdView fBannerAdd;
    /**
     * Preference keys in this activity's private preferences: the saved font size in SP, and a
     * flag cleared once the user has used the slider.
     */
    private String FONT_SIZE_KEY = "fontsize";
    private String ANIMATE_FONT_HINT = "fonthint";
    /**
     * Exactly one of mNewsDtls and mNotifiDtls is filled in onCreate, chosen by the intent's
     * "FROM" extra; isFromNotifications records which one.
     */
    NewsDetails mNewsDtls = null;
    NotificationDetails mNotifiDtls = null;
    /**
     * Set only by the toolbar home button, so after that tap onBackPressed leaves the screen
     * instead of stepping back through web history.
     */
    private boolean isHomesUpClicked = false;
    /**
     * The URL first loaded, read by ParseUrlClickListener to fetch and re-render the page.
     */
    String mcurrentURL = "";
    AppConfiguration mAppConfig = new AppConfiguration();
    private MenuItem menuFont;
    boolean isFromNotifications = false;


    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Screen mode is set before setContentView, and the whole setup sits in one try, so any
        // exception skips the remaining steps and leaves the screen partly configured.
        super.onCreate(savedInstanceState);
        Helper.setScreenMode(this, true);
        setContentView(R.layout.activity_show_news);

        try {
            mCtx = this;

            mAppConfig = MyApplication.retriveConfig();
            Helper.registerErroHandler(mCtx, getClass().toString());

            // If the intent has no "FROM" extra, getStringExtra returns null and equals throws;
            // the outer catch swallows it and nothing below runs.
            if (getIntent().getStringExtra("FROM").equals(NotificationsActivity.class.getName())) {
                mNotifiDtls = (NotificationDetails) getIntent().getSerializableExtra(NotificationDetails.class.getName());
                isFromNotifications = true;
            } else {
                mNewsDtls = (NewsDetails) getIntent().getSerializableExtra(NewsDetails.class.getName());
                isFromNotifications = false;
            }


            fab = (FloatingActionButton) findViewById(R.id.fab);
            fab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Shares whatever page the web view is on now, which may differ from the
                    // originally loaded link after navigation.
                    createIntent(mNewsView.getTitle(), mNewsView.getUrl());
                }
            });

            toolbar = (Toolbar) findViewById(R.id.toolbar);
            setSupportActionBar(toolbar);
            if (isFromNotifications) {
                getSupportActionBar().setTitle(mNotifiDtls.getmTitle());
            } else {
                getSupportActionBar().setTitle(mNewsDtls.getmPaper());
            }
            sk = (SeekBar) findViewById(R.id.seekBar1);
            pBar = ((ProgressBar) findViewById(R.id.progressBar1));


            swipeView = (SwipeRefreshLayout) findViewById(R.id.swipe);

            // The progress bar is tinted with the secondary theme colour and given a range of 0 to
            // 100, matching the percentages MyChromeClient passes in.
            pBar.getProgressDrawable().setColorFilter(Helper.getColor(R.color.app_theme_secondry, mCtx), PorterDuff.Mode.SRC_IN);
            pBar.setMax(100);


            getSupportActionBar().setDisplayHomeAsUpEnabled(true);


            mNewsView = (ObservableWebView) findViewById(R.id.wv_show_news);
            mNewsView.setOnScrollChangeListener(this);


            // Settings failures are only printed, so the URL still loads with whatever settings
            // did apply.
            try {

                mNewsView.setWebChromeClient(new MyChromeClient());


                mNewsView.setWebViewClient(new MyWebViewClient());
                mNewsView.getSettings().setBuiltInZoomControls(true);

                mNewsView.getSettings().setJavaScriptEnabled(true);
                mNewsView.getSettings().setDomStorageEnabled(true);
                mNewsView.getSettings().setLoadWithOverviewMode(true);
                mNewsView.getSettings().setUseWideViewPort(true);
                // Pages always come from the network, never from the cache, and a fixed mobile
                // user agent string is sent.
                mNewsView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
                mNewsView.getSettings().setUserAgentString("Mozilla/5.0 (iPhone; CPU iPhone OS 8_3 like Mac OS X) AppleWebKit/600.1.4 (KHTML, like Gecko) FxiOS/1.0 Mobile/12F69 Safari/600.1.4");


                // Hardware layers are used from KitKat (API 19) on; older versions render in
                // software.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    mNewsView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
                } else {
                    mNewsView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }


            mNewsView.setWebChromeClient(new MyChromeClient());
            Helper.showToast(mCtx, "Just a moment", Toast.LENGTH_LONG);


            //load URL
            if (isFromNotifications) {
                // mcurrentURL keeps the first link so the ParseURL task can refetch it later even
                // after the view navigates.
                mcurrentURL = mNotifiDtls.getmLink();
                mNewsView.loadUrl(mNotifiDtls.getmLink());
            } else {
                mcurrentURL = mNewsDtls.getmLink1();
                mNewsView.loadUrl(mNewsDtls.getmLink1());
            }


            // The banner is created only when the config's banner flag is "t" and the ad type is
            // not "n", both compared without case; onDestroy releases it under the same flag.
            if (mAppConfig.getEnableFBBanner().toLowerCase().equals("t") && !mAppConfig.getAddType().toLowerCase().equals("n")) {
                mBannerAdCont = (LinearLayout) findViewById(R.id.ad_container);
                // Instantiate an AdView view
                fBannerAdd = new com.facebook.ads.AdView(this, mAppConfig.getfBannerId(), AdSize.BANNER_HEIGHT_50);

                // Add the ad view to your activity layout
                mBannerAdCont.addView(fBannerAdd);
                // Request an ad
                fBannerAdd.loadAd();
            }

            swipeView.setColorSchemeColors(
                    Helper.getColor(R.color.app_theme, mCtx), Helper.getColor(R.color.app_theme_secondry, mCtx), Color.BLUE);
            // Pull-to-refresh reloads the current page; the spinner is cleared again in
            // onPageFinished or onReceivedError.
            swipeView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    if (mNewsView != null)
                        mNewsView.reload();
                }
            });


            sk.getProgressDrawable().setColorFilter(Helper.getColor(R.color.app_theme_secondry, mCtx), PorterDuff.Mode.SRC_IN);
            // getThumb is missing on older platforms, where the call throws NoSuchMethodError;
            // catching it keeps the thumb untinted without aborting setup.
            try {
                sk.getThumb().setColorFilter(Helper.getColor(R.color.app_theme_secondry, mCtx), PorterDuff.Mode.SRC_IN);
            } catch (NoSuchMethodError no) {
                no.printStackTrace();
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        try {

            getMenuInflater().inflate(R.menu.menu_show_news, menu);
            // The favourite action applies only to newspaper entries, so it is hidden for
            // notification links, where mNewsDtls is null.
            final MenuItem item = menu.findItem(R.id.menu_item_fav);
            // Kept so MyWebViewClient can show or hide the font item per page; it stays null until
            // this method runs.
            menuFont = menu.findItem(R.id.action_font_size);


            if (isFromNotifications) {
                item.setVisible(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return true;
    }

    /**
     * Builds a plain-text share of the link plus RootActivity.mTinyURL and the app name; if
     * filling the extras throws, a fresh intent with the text alone and no MIME type is used.
     */
    private void createIntent(String mHeadLine, String URL) {
        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        try {
            sharingIntent.setType("text/plain");
            sharingIntent.putExtra(Intent.EXTRA_SUBJECT, mHeadLine);
            sharingIntent.putExtra(Intent.EXTRA_TEXT, "Read: " + URL + "\n\nDownload: " + RootActivity.mTinyURL + "\n\nSent From " + Helper.getString(R.string.app_name, mCtx) + " android app ");
        } catch (Exception e) {
            e.printStackTrace();
            sharingIntent = new Intent(Intent.ACTION_SEND);
            sharingIntent.putExtra(Intent.EXTRA_TEXT, "Read: " + URL + "\n\nSent From " + Helper.getString(R.string.app_name, mCtx) + " android app \n\nDownload: " + RootActivity.mTinyURL);
        }
        try {
            // If no chooser can start, a generic error snackbar with an Okay action is shown
            // instead.
            startActivity(Intent.createChooser(sharingIntent, "Share via"));
        } catch (Exception e) {
            e.printStackTrace();

            Helper.showSnackBar(mCtx, Helper.getString(R.string.info_wrong_msg, mCtx), null, "Okay", 0L);

        }


    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {

            case android.R.id.home:
                isHomesUpClicked = true;
                onBackPressed();
                return true;
            // Only reveals the slider; setFontSize, called from onPageStarted, must already have
            // attached its listener for dragging to change the size.
            case R.id.action_font_size:
                sk.setVisibility(View.VISIBLE);

                return true;
            case R.id.action_refresh:
                try {
                    if (mNewsView != null)
                        mNewsView.reload();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return true;
            case R.id.menu_item_fav:
                try {
                    // Deleting every stored row for this paper before saving keeps a single
                    // favourite row per paper name.
                    new Delete().from(NewsDetails.class).where("mPaper = ?", mNewsDtls.getmPaper()).execute();
                    mNewsDtls.setmIsFav(true);
                    mNewsDtls.save();
                    Helper.showSnackBar(mCtx, mNewsDtls.getmPaper() + " added to favourites.", null, "", 3000L);

                    // The static list adapter is refreshed only if that fragment has created it,
                    // so the list shows the new favourite.
                    if (NewsPaperListFragment.catAdapter != null)
                        NewsPaperListFragment.catAdapter.notifyDataSetChanged();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onBackPressed() {

        // Back first walks the web view's history; only with no history, or after a toolbar home
        // tap, does the activity finish.
        if (mNewsView != null) {
            if (mNewsView.canGoBack() && !isHomesUpClicked)
                mNewsView.goBack();
            else {
                // Before finishing it sets RootActivity's static flag and increments
                // RootActivity.sAdCount by one.
                RootActivity.sIsFromNewsActivity = true;
                ++RootActivity.sAdCount;

                super.onBackPressed();

            }
        } else
            super.onBackPressed();

    }


    private class MyWebViewClient extends WebViewClient {


        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // Each page start shows the view and progress bar, restarts the refresh spinner, and
            // decides whether the font control applies to this page.
            super.onPageStarted(view, url, favicon);

            try {
                view.setVisibility(View.VISIBLE);
                pBar.setVisibility(View.VISIBLE);
                // The spinner change is queued on the swipe view; setting false first ensures a
                // spinner left on by an earlier load is restarted cleanly.
                swipeView.post(new Runnable() {
                    @Override
                    public void run() {
                        swipeView.setRefreshing(false);
                        swipeView.setRefreshing(true);
                    }
                });

                String newsLink = url.replace("http://", "").replace("www.", "").replace("https://", "");

                String[] subNews = newsLink.split("\\.");


                // The font size control is only offered on mobile ("m.") sites
                if (subNews[0].equals("m")) {
                    menuFont.setVisible(true);
                    // Reapplies the stored font size to the web view and wires the slider for this
                    // mobile page.
                    setFontSize(null);

                } else {
                    menuFont.setVisible(false);

                }
            } catch (Exception e) {
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);

            // Finishing a page hides the progress bar and stops the pull-to-refresh spinner.
            pBar.setVisibility(View.GONE);
            swipeView.setRefreshing(false);

            try {
                // Allow zooming on pages that lock the viewport scale
                String javascript = "javascript:document.getElementsByName('viewport')[0].setAttribute('content', 'initial-scale=1.0,maximum-scale=10.0');";

                view.loadUrl(javascript);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Each followed link resets the bar to 0 before MyChromeClient reports new progress.
            pBar.setProgress(0);
            pBar.setVisibility(View.VISIBLE);
            // rtsp links go to another app, if one is installed; returning true keeps the web view
            // from loading them.
            if (url.startsWith("rtsp")) {
                Intent rstpView = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                try {
                    mCtx.startActivity(rstpView);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
                return true;
            }
            // Other schemes use the default handling, so the web view loads them itself.
            return super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, final String description, final String failingUrl) {

            try {
                // The failed page is hidden and the refresh spinner stopped before a recovery path
                // is chosen.
                view.setVisibility(View.INVISIBLE);
                swipeView.setRefreshing(false);

                // Built up front but run only if the user taps REPORT; it sends the source object,
                // failing URL, error description and device info to two fixed recipients.
                final Runnable r = new Runnable() {
                    @Override
                    public void run() {
                        Intent Email = new Intent(Intent.ACTION_SEND);
                        Email.setType("text/email");
                        Email.putExtra(Intent.EXTRA_EMAIL, new String[]{"developer@newsapp.example", "support@newsapp.example"});
                        Email.putExtra(Intent.EXTRA_SUBJECT, Helper.getString(R.string.app_name, mCtx) + " App Error");
                        if (isFromNotifications)
                            Email.putExtra(Intent.EXTRA_TEXT, mNotifiDtls.toString() + "~\n Failing URL: " + failingUrl + "\nDescription: " + description + "~\n Device Info: " + Helper.getDevivceAndAppInfo(mCtx));
                        else
                            Email.putExtra(Intent.EXTRA_TEXT, mNewsDtls.toString() + "~\n Failing URL: " + failingUrl + "\nDescription: " + description + "~\n Device Info: " + Helper.getDevivceAndAppInfo(mCtx));
                        startActivity(Intent.createChooser(Email, "Report Error Via"));

                    }
                };


                // Offline, only a snackbar with a wireless-settings action is shown for 15000 ms;
                // online, the URL test below picks between search fallback and an external app.
                if (Helper.isConnectedToInternet(mCtx)) {
                    if (failingUrl.contains("http") && failingUrl.contains("https") && (failingUrl.contains("www.") || !mNewsView.canGoBack())) {
                        // On this path the user is asked to report and the error is also sent
                        // through Helper.devSupport with a timestamp and the config's pool id.
                        showAlertWithInput(mCtx, Helper.getString(R.string.info_wrong_msg, mCtx), "Please click on the report button, we are promising that we will resolve this issue in few hours.\nThank you.", r, "REPORT", "CANCEL");
                        if (isFromNotifications) {
                            Helper.devSupport(mCtx, new DevSupport(Helper.getString(R.string.app_name, mCtx), "SHOW_NOTIFICATION_NEWS_ERROR", (mNotifiDtls.toString() + "~\n Reason: " + description + "~\n Device Info: " + Helper.getDevivceAndAppInfo(mCtx)), System.currentTimeMillis() + "", "", "", mAppConfig.getPoolID()));
                        } else {
                            Helper.devSupport(mCtx, new DevSupport(Helper.getString(R.string.app_name, mCtx), "SHOW_NEWS_ERROR", (mNewsDtls.toString() + "~\n Reason: " + description + "~\n Device Info: " + Helper.getDevivceAndAppInfo(mCtx)), System.currentTimeMillis() + "", "", "",  mAppConfig.getPoolID()));
                        }

                        String searchUrl = "";
                        if (isFromNotifications) {
                            searchUrl = "https://www.google.com/search?q=" + Uri.encode(mNotifiDtls.getmLink().replace("http://", "").replace("www.", "").replace("https://", ""), "/");
                        } else {
                            searchUrl = "https://www.google.com/search?q=" + Uri.encode(mNewsDtls.getmLink1().replace("http://", "").replace("www.", "").replace("https://", ""), "/");
                        }
                        mNewsView.loadUrl(searchUrl);
                    } else {
                        String url = "";
                        if (isFromNotifications) {
                            url = mNotifiDtls.getmLink();
                        } else {
                            url = mNewsDtls.getmLink1();
                        }
                        // Hands the original link to any app that can view it; if none can, the
                        // exception reaches the outer catch and is only printed.
                        Intent openUrlIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        startActivity(openUrlIntent);
                    }
                } else {
                    Helper.showSnackBar(mCtx, Helper.getString(R.string.info_no_internet, mCtx), Helper.switchToWirelessSettings(mCtx), "Enable", 15000L);
                }
            } catch (Exception e) {
                e.printStackTrace();

            }
        }

        /**
         * The API 23 callback forwards the page's own errors to the older overload so errors are
         * handled in one place; a failed image, script or ad inside the page is ignored.
         */
        @TargetApi(Build.VERSION_CODES.M)
        @Override
        public void onReceivedError(WebView view, WebResourceRequest req, WebResourceError rerr) {
            // Redirect to deprecated method, so you can use it in all SDK versions
            if (req.isForMainFrame())
                onReceivedError(view, rerr.getErrorCode(), rerr.getDescription().toString(), req.getUrl().toString());
        }
    }


    @Override
    public void onScrollChange(WebView v, int l, int t, int oldl, int oldt) {
        // Scrolling up, where the new top offset is smaller, shows the action bar; scrolling down
        // or no vertical change hides it.
        if (t < oldt) {
            getSupportActionBar().show();


            // The view is invalidated after the bar changes so it redraws at its new size.
            mNewsView.invalidate();
        } else {
            getSupportActionBar().hide();

            mNewsView.invalidate();
        }
    }

    /**
     * Downloads the page at the given URL and shows its HTML in the web view with that URL as the
     * base; a failed download shows the error snackbar.
     */
    class ParseURL extends AsyncTask<String, Void, String> {
        /**
         * Saved in the background step so onPostExecute can use it as the base URL, letting the
         * page's relative links and resources resolve.
         */
        private String mUrl;

        @Override
        protected String doInBackground(String... urls) {
            mUrl = urls[0];
            try {
                // Runs off the UI thread; the stream is closed in finally whether or not reading
                // succeeds.
                InputStream in = new URL(mUrl).openStream();
                try {
                    // The "\A" delimiter matches only at input start, so the first token is the
                    // whole body; an empty body gives "" rather than null.
                    Scanner scanner = new Scanner(in, "UTF-8").useDelimiter("\\A");
                    return scanner.hasNext() ? scanner.next() : "";
                } finally {
                    in.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
                // Null marks failure, so onPostExecute shows the error snackbar instead of loading
                // anything.
                return null;
            }
        }

        @Override
        protected void onPostExecute(String html) {
            if (html != null) {
                // Runs on the UI thread and writes into the static web view, which belongs to the
                // most recently created instance.
                mNewsView.loadDataWithBaseURL(mUrl, html, "text/html", "UTF-8", null);
            } else {
                Helper.showSnackBar(mCtx, Helper.getString(R.string.info_wrong_msg, mCtx), null, "Okay", 0L);
            }
        }
    }

    public class MyChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int progress) {
            // Forwards load percentages 0 to 100 straight to the progress bar, whose maximum is
            // 100.
            pBar.setProgress(progress);
            super.onProgressChanged(view, progress);
        }

    }

    /**
     * Called from onPageStarted with null; reads the saved size, defaulting to the web view's
     * current default font size, applies it and syncs the slider to it.
     */
    public void setFontSize(View view) {
        //Retrieve the value in SP of font size for the WebView
        prefs = getPreferences(MODE_PRIVATE);
        // The float is cut to an int, so a stored 16.0 gives 16 SP both for the web view and as
        // the slider position.
        float fontSize = prefs.getFloat(FONT_SIZE_KEY, mNewsView.getSettings().getDefaultFontSize());
        mNewsView.getSettings().setDefaultFontSize((int) fontSize);
        //Seekbar Listener
        sk.setProgress((int) fontSize);
        sk.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            // Holds the last slider value; each change applies it at once as the web view's
            // default font size.
            int p = 0;

            //Change text size
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress,
                                          boolean fromUser) {

                p = progress;
                mNewsView.getSettings().setDefaultFontSize(p);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            //Store new text size in prefs file
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Saves the size only when the drag ends, clears the hint flag, and commits
                // synchronously before hiding the slider.
                prefs = getPreferences(MODE_PRIVATE);
                SharedPreferences.Editor editor = prefs.edit();
                editor.putFloat(FONT_SIZE_KEY, mNewsView.getSettings().getDefaultFontSize());
                editor.putBoolean(ANIMATE_FONT_HINT, false);
                editor.commit();

                //hide seekbar
                sk.setVisibility(View.GONE);
            }
        });

    }

    @Override
    public void onPause() {


        // Pauses the web view, pauses the analytics session and submits queued events, before
        // calling super.
        try {
            if (mNewsView != null)
                mNewsView.onPause();

            if (RootActivity.analytics != null) {
                RootActivity.analytics.getSessionClient().pauseSession();
                RootActivity.analytics.getEventClient().submitEvents();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        // Resumes after super, reversing onPause for the web view and the analytics session.
        super.onResume();


        try {
            if (mNewsView != null)
                mNewsView.onResume();

            if (RootActivity.analytics != null)
                RootActivity.analytics.getSessionClient().resumeSession();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context with Calligraphy so this activity's views get its font handling.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    protected void onDestroy() {
        // Releases the banner only when the config enabled it and it was actually created in
        // onCreate.
        if (mAppConfig.getEnableFBBanner().toLowerCase().equals("t") && fBannerAdd != null) {
            fBannerAdd.destroy();
        }
        super.onDestroy();
    }

    /**
     * Display an alert with a positive and a negative button
     */
    public AlertDialog showAlertWithInput(Context context, String title, String msg, final Runnable func, String positiveBtn, String negativeBtn) {
        // The dialog can't be dismissed by back or outside taps, so the user must choose one of
        // the two buttons.
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(context, R.style.AppCompatAlertDialogStyle);
        alertDialog.setTitle(title);
        alertDialog.setCancelable(false);

        TextView myMsg = new TextView(context);
        myMsg.setTextColor(Color.BLACK);
        myMsg.setPadding(10, 10, 10, 10);
        myMsg.setText(Html.fromHtml(msg));
        myMsg.setGravity(Gravity.CENTER);
        alertDialog.setMessage(msg);

        alertDialog.setNegativeButton(negativeBtn, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });

        alertDialog.setPositiveButton(positiveBtn, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {

                // The positive button runs the given action or, if none was passed, just cancels
                // the dialog.
                if (func != null)
                    func.run();
                else
                    dialog.cancel();
            }
        });

        //Create and show alert
        AlertDialog alert = alertDialog.create();
        alert.show();
        // Returned already showing, so callers may ignore the result or keep it to dismiss later.
        return alert;
    }
}
