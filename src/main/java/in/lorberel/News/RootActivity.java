/*
 * Hosts the navigation drawer and swaps the content frame between the category tabs, three paper
 * lists and the add-link form, while the notifications item starts a separate activity. onCreate
 * reads the saved AppConfiguration once. It uses it to start analytics and push registration, show
 * the optional notice and migration dialogs, and load the first interstitial. A background thread
 * replaces the shared store link with a shortened one. Static fields carry state to other screens:
 * the drawer view, the last chosen menu item, the share link, and the return-from-article flag and
 * ad counter that onResume checks to show an interstitial.
 */
package in.lorberel.News;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import com.amazonaws.mobileconnectors.amazonmobileanalytics.MobileAnalyticsManager;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import in.lorberel.Notifications.QuickstartPreferences;
import in.lorberel.Notifications.RegistrationIntentService;
import in.lorberel.fragments.AddLinksFragment;
import in.lorberel.fragments.CategeoriesFragment;
import in.lorberel.fragments.NewsPaperListFragment;
import in.lorberel.model.AppConfiguration;
import in.lorberel.util.Helper;
import in.lorberel.util.MyApplication;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * Main screen: a navigation drawer over the category tabs, the paper lists, the add-link form and
 * the notifications screen.
 */
public class RootActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener,
        NewsPaperListFragment.OnFragmentInteractionListener, AddLinksFragment.OnFragmentInteractionListener {

    private static final String STORE_URL = "https://play.google.com/store/apps/details?id=";
    /**
     * Static so code outside this instance, including tests, can drive the drawer menu; every
     * onCreate reassigns it.
     */
    public static NavigationView navigationView;
    /**
     * Last chosen drawer item other than add-link and notifications; it starts at categories, the
     * item onCreate selects.
     */
    public static int sSelectedMenu = R.id.nav_categories;
    /**
     * Share link for the app's store page: the full link once onCreate runs, then the shortened
     * one if the background request succeeds.
     */
    public static String mTinyURL = "";
    /**
     * One-shot flag consumed by onResume; when it is true and interstitials are enabled, a loaded
     * ad is shown.
     */
    public static boolean sIsFromNewsActivity = false;
    /**
     * Reset to 0 only when an interstitial actually shows in onResume.
     */
    public static int sAdCount = 0;
    public static MobileAnalyticsManager analytics;
    Context mCtx;
    /**
     * A default instance until onCreate replaces it with the saved configuration, before any
     * getter is used.
     */
    AppConfiguration mAppConfig = new AppConfiguration();
    private DrawerLayout drawer;
    private InterstitialAd mGoogleInterstitialAd;
    private com.facebook.ads.InterstitialAd mFacebookInterstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_root);
        mCtx = this;
        Helper.registerErroHandler(mCtx, getClass().toString());
        mAppConfig = MyApplication.retriveConfig();

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawer, toolbar, R.string.drawer_open, R.string.drawer_close);
        drawer.addDrawerListener(toggle);
        // syncState draws the toggle icon to match the drawer's current open or closed state.
        toggle.syncState();
        navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        // setCheckedItem only marks the item; the direct call below is what puts the categories
        // fragment into the content frame.
        navigationView.setCheckedItem(R.id.nav_categories);
        onNavigationItemSelected(navigationView.getMenu().findItem(R.id.nav_categories));

        // A failure here leaves analytics as it was (null on a first launch), and onResume and
        // onPause skip their session calls while it is null.
        try {
            analytics = MobileAnalyticsManager.getOrCreateInstance(getApplicationContext(),
                    Helper.getString(R.string.app_id, mCtx), mAppConfig.getPoolID());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Runs on every creation until SENT_TOKEN_TO_SERVER is true in the default preferences.
        // The topic is the third dot-separated part of the package name, so the package needs at
        // least three parts.
        if (!PreferenceManager.getDefaultSharedPreferences(this).getBoolean(QuickstartPreferences.SENT_TOKEN_TO_SERVER, false)) {
            Intent intent = new Intent(this, RegistrationIntentService.class);
            intent.putExtra(QuickstartPreferences.IDENTITY_POOL_ID, mAppConfig.getPoolID());
            intent.putExtra(QuickstartPreferences.PLATFORM_APPLICATION_ARN, mAppConfig.getApplicationARN());
            intent.putExtra(QuickstartPreferences.TOPIC_NAME, getPackageName().split("\\.")[2]);
            startService(intent);
        }
        // The full link is stored first so sharing works before, or without, the shortened one; a
        // failed request only prints its trace and leaves the full link in place.
        final String storeLink = STORE_URL + getPackageName();
        mTinyURL = storeLink;
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    mTinyURL = Helper.getTinyUrl(storeLink);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();

        // Compared case-insensitively, so "T" also shows the notice; its action button opens the
        // configured URL.
        if (mAppConfig.getShowNotification().equalsIgnoreCase("t")) {
            Helper.showAlertWithInput(mCtx, mAppConfig.getNotificationTitile(), mAppConfig.getNotificationMessage(),
                    openLink(mAppConfig.getNotificationActionURL()), mAppConfig.getNotificationButtonText(), "Cancel");
        }
        // Asks users to install another app only when a package is configured and differs from
        // this one; for example, a configured "in.other.app" opens STORE_URL plus that package,
        // while this app's own package shows nothing.
        if (!mAppConfig.getNewAppPackage().equals("") && !mAppConfig.getNewAppPackage().equals(getPackageName())) {
            Helper.showAlertWithInput(mCtx, Helper.getString(R.string.app_name, mCtx), mAppConfig.getMigrationMessage(),
                    openLink(STORE_URL + mAppConfig.getNewAppPackage()), "Install", "Cancel");
        }
        // Starts the first load so an ad can be ready by the first return from an article.
        requestInterstitial();
    }

    /**
     * Defers the view intent: the dialog runs the Runnable only when its button is pressed, and
     * the captured url is parsed at that point.
     */
    private Runnable openLink(final String url) {
        return new Runnable() {
            @Override
            public void run() {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            }
        };
    }

    /**
     * Ad type "f" means Facebook, "n" no ads, and any other value Google, as on the notifications
     * screen.
     */
    private void requestInterstitial() {
        // Lowercased first, so "F" and "N" act like "f" and "n". With "n" neither ad field is set,
        // and the null checks in onResume then show nothing. Each call creates a new ad object, so
        // the previous interstitial is replaced by a fresh load.
        if (mAppConfig.getAddType().toLowerCase().equals("f")) {
            mFacebookInterstitialAd = new com.facebook.ads.InterstitialAd(this, mAppConfig.getfInterstitialId());
            mFacebookInterstitialAd.loadAd();
        } else if (!mAppConfig.getAddType().toLowerCase().equals("n")) {
            mGoogleInterstitialAd = new InterstitialAd(this);
            mGoogleInterstitialAd.setAdUnitId(mAppConfig.getgInterstitialId());
            mGoogleInterstitialAd.loadAd(new AdRequest.Builder().build());
        }
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        int id = item.getItemId();
        Fragment fragment = null;
        // The first constructor argument selects favourites (1), recent (2) or all papers (3).
        if (id == R.id.nav_categories) {
            fragment = new CategeoriesFragment();
        } else if (id == R.id.nav_favourites) {
            fragment = new NewsPaperListFragment(1, 0);
        } else if (id == R.id.nav_recent) {
            fragment = new NewsPaperListFragment(2, 0);
        } else if (id == R.id.nav_all) {
            fragment = new NewsPaperListFragment(3, 0);
        } else if (id == R.id.nav_add_link) {
            fragment = new AddLinksFragment();
        } else if (id == R.id.nav_notifications) {
            // Notifications opens its own activity. The fragment stays null, so the content frame,
            // the title and sSelectedMenu keep their previous values.
            startActivity(new Intent(this, NotificationsActivity.class));
        }
        if (fragment != null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, fragment).commit();
            getSupportActionBar().setTitle(item.getTitle());
            // Add link's Cancel goes back to the item chosen before it.
            if (id != R.id.nav_add_link)
                sSelectedMenu = id;
        }
        // Closed for every item, including notifications.
        drawer.closeDrawer(GravityCompat.START);
        // NavigationView marks the item as selected only when this returns true, so the
        // notifications item never stays checked.
        return fragment != null;
    }

    @Override
    public void onFragmentInteraction(Uri uri) {
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open drawer and leaves the activity only when the drawer is already
        // closed.
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (analytics != null)
            analytics.getSessionClient().resumeSession();
        // Cleared before anything else, so a later resume without a new article return shows no
        // ad.
        if (sIsFromNewsActivity) {
            sIsFromNewsActivity = false;
            if (mAppConfig.getEnableInterstitial().toLowerCase().equals("t")) {
                // Facebook is tried first. Per instance only one of the two fields is ever
                // assigned, depending on the ad type read in onCreate.
                if (mFacebookInterstitialAd != null && mFacebookInterstitialAd.isAdLoaded()) {
                    mFacebookInterstitialAd.show();
                    sAdCount = 0;
                } else if (mGoogleInterstitialAd != null && mGoogleInterstitialAd.isLoaded()) {
                    mGoogleInterstitialAd.show();
                    sAdCount = 0;
                }
                // A new load starts after each article return, whether or not an ad was shown.
                requestInterstitial();
            }
        }
    }

    @Override
    protected void onPause() {
        if (analytics != null) {
            analytics.getSessionClient().pauseSession();
            // Events are submitted while pausing, before the activity may be stopped.
            analytics.getEventClient().submitEvents();
        }
        super.onPause();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context with Calligraphy so its font handling applies to views this
        // activity inflates; it has to happen here, before setContentView.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }
}
