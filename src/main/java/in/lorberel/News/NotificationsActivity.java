/*
 * Lists stored notifications from the ActiveAndroid NotificationDetails table, newest first, and
 * lets the user open or remove them. onCreate trims the table and loads the rows into a shared
 * adapter. It then wires the tap and long-press handlers and sets up banner and interstitial ads,
 * picked by the ad type in the retrieved AppConfiguration. A tap marks a row opened and acts by
 * its category id. A long press on an opened row deletes it from the database and then, through
 * removeRow, from the adapter. Leaving the screen may show a preloaded interstitial, and the ad
 * listeners request a new interstitial after one is dismissed or closed.
 */
package in.lorberel.News;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdRequest;

import in.lorberel.adapters.NotificationsListAdapter;
import in.lorberel.model.AppConfiguration;
import in.lorberel.model.NotificationDetails;
import in.lorberel.util.Helper;
import in.lorberel.util.MyApplication;

import java.util.List;

public class NotificationsActivity extends AppCompatActivity implements InterstitialAdListener {
    /**
     * Static, so it holds the most recently created instance of this activity; the click handlers
     * and Helper calls use it as their Context.
     */
    static Context mCtx = null;

    /**
     * Public and static, so code outside this class can reach the current list adapter; each
     * onCreate replaces it.
     */
    public static NotificationsListAdapter mAdapter = null;
    static TextView tvNothing;
    ListView lvNotifications;
    private List<NotificationDetails> mLstNotifications;
    private Toolbar toolbar;
    /**
     * Starts as a default instance so the field is never null before onCreate replaces it with the
     * configuration from MyApplication.
     */
    AppConfiguration mAppConfig = new AppConfiguration();
    private com.google.android.gms.ads.InterstitialAd mGoogleInterstitialAd;
    private InterstitialAd mFacebookInterstitialAd;
    private AdView fBannerAdd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Helper.setScreenMode(this,true);
        setContentView(R.layout.activity_notifications);
        try
        {
            mCtx = this;
            mAppConfig = MyApplication.retriveConfig();
            Helper.registerErroHandler(mCtx,getClass().toString());
            toolbar= (Toolbar)findViewById(R.id.toolbar);
            setSupportActionBar(toolbar);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);

            lvNotifications = (ListView) findViewById(R.id.lv_notifications);
            tvNothing=(TextView)findViewById(R.id.tv_nothing);

            //Remove the oldest notification when more than 50 are stored.
            int count = new Select().from(NotificationDetails.class).execute().size();
            // At most one row is removed per onCreate: with 53 stored, the count exceeds 50 and
            // the oldest is deleted, leaving 52; later visits trim further.
            if(count > 50){
                // Ascending order by mTime makes executeSingle return the smallest time, the
                // oldest entry; the delete then removes every row with that entry's mUUID.
                NotificationDetails nDtls = new Select().from(NotificationDetails.class).orderBy("mTime ASC").executeSingle();
                new Delete().from(NotificationDetails.class).where("mUUID = ?", nDtls.getmUUID()).execute();
            }

            // Loaded after the trim so the deleted entry does not appear in the list.
            mLstNotifications = new Select().from(NotificationDetails.class).orderBy("mTime DESC").execute();

            // The adapter is built even for an empty list, so removeRow and outside users of the
            // static field always have one.
            mAdapter = new NotificationsListAdapter(mCtx, R.layout.row_notification, mLstNotifications);
            // With no rows, the list is hidden and tv_nothing is shown in its place.
            if(mLstNotifications.size() > 0){
                lvNotifications.setVisibility(View.VISIBLE);
                tvNothing.setVisibility(View.GONE);
                lvNotifications.setAdapter(mAdapter);
            } else{
                lvNotifications.setVisibility(View.GONE);
                tvNothing.setVisibility(View.VISIBLE);
                lvNotifications.setAdapter(null);

            }
            setUpBannerAds(mAppConfig);
            setUpInterstitialAds(mAppConfig);
            lvNotifications.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    // The handler finds the row's NotificationDetails as the tag of its tv_open
                    // view rather than through the position argument.
                    LinearLayout rl = (LinearLayout) view.findViewById(R.id.rl_news_item);
                    final TextView tvOpen = (TextView) rl.findViewById(R.id.tv_open);
                    NotificationDetails mDtls = (NotificationDetails) tvOpen.getTag();
                    // The opened flag is saved before the action runs, and the adapter is redrawn
                    // so the row's look can reflect it; opened rows become removable by long
                    // press.
                    mDtls.setmIsOpened(true);
                    mDtls.save();
                    mAdapter.notifyDataSetChanged();
                    try {
                        // Category 1 opens ShowNewsActivity, passing this class name as FROM and
                        // the record itself as an extra.
                        if (mDtls.getmCategeoryId() == 1) {
                            Intent intent = new Intent(mCtx, ShowNewsActivity.class);
                            intent.putExtra("FROM", NotificationsActivity.class.getName());
                            intent.putExtra(NotificationDetails.class.getName(), mDtls);
                            startActivity(intent);
                        } else if (mDtls.getmCategeoryId() == 2) {
                            // Category 2 opens the link in a viewer; an empty link does nothing.
                            if (!mDtls.getmLink().equals("")) {
                                String url = mDtls.getmLink();
                                if (!url.startsWith("https://") && !url.startsWith("http://")) {
                                    url = "http://" + url;
                                }
                                Intent openUrlIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                                startActivity(openUrlIntent);
                            }
                        } else if (mDtls.getmCategeoryId() == 3) {
                                // Category 3 only shows the title and description in an alert; any
                                // other category id does nothing beyond marking the row opened.
                                Helper.showAlert(mCtx, mDtls.getmTitle(), mDtls.getmDescription(), null);
                        }
                    } catch (Exception e) {
                        // Failures here, such as no app able to handle the view intent, are
                        // printed and the tap is otherwise dropped.
                        e.printStackTrace();
                    }
                }
            });
            lvNotifications.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                @Override
                public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
                    LinearLayout rl = (LinearLayout) view.findViewById(R.id.rl_news_item);
                    final TextView tvOpen = (TextView) rl.findViewById(R.id.tv_open);
                    final NotificationDetails mDtls = (NotificationDetails) tvOpen.getTag();
                    // Only opened notifications can be removed; for an unopened one the method
                    // returns false and the long press is not consumed.
                    if(mDtls.ismIsOpened()) {
                        // The database row goes first, then the visible row through removeRow at
                        // the same position.
                        new Delete().from(NotificationDetails.class).where("mUUID = ?", mDtls.getmUUID()).execute();
                        Helper.showSnackBar(mCtx,"Removed",null, "", 0);
                        removeRow(position);
                        // Consumed, so no item click follows the removal.
                        return true;
                    }
                    return false;
                }
            });
        }catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        try
        {
            // Inflate the menu; this adds items to the action bar if it is present.
            getMenuInflater().inflate(R.menu.menu_notifications, menu);
            MenuItem item = menu.findItem(R.id.menu_switch);
            // Uses the app's default preferences; the sound flag reads as true when it has never
            // been set.
            final  SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(mCtx);
            final SwitchCompat sw_notify = (SwitchCompat) item.getActionView().findViewById(R.id.sw_notifications);
            boolean notify = sharedPreferences.getBoolean("NOTIFICATION_SOUNDS", true);
            sw_notify.setChecked(notify);
            sw_notify.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // apply writes the new value in the background without blocking the switch.
                    sharedPreferences.edit().putBoolean("NOTIFICATION_SOUNDS", isChecked).apply();
                    if (isChecked)
                        Helper.showSnackBar(mCtx,"Notification service enabled.",null,"",0);
                    else
                        Helper.showSnackBar(mCtx,"Notification service disabled.",null,"",0);
                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }
        // Returns true so the menu is shown even when wiring the switch failed.
        return true;
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id)
        {
            case android.R.id.home:
                // The toolbar up arrow goes through onBackPressed, so the same interstitial logic
                // runs.
                onBackPressed();
                break;
            default:
                return super.onOptionsItemSelected(item);
        }

        return true;
    }

    @Override
    public void onBackPressed() {
        // Interstitials run only when the enable flag equals "t", ignoring case; ad type "f" uses
        // the Facebook ad, any other type the Google ad.
        if(mAppConfig.getEnableInterstitial().toLowerCase().equals("t")) {
            if (mAppConfig.getAddType().toLowerCase().equals("f")) {
                if (mFacebookInterstitialAd != null && mFacebookInterstitialAd.isAdLoaded()) {
                    mFacebookInterstitialAd.show();
                    Helper.showToast(mCtx, Helper.getString(R.string.info_req_adclick, mCtx), Toast.LENGTH_LONG);
                    // A fresh Facebook request is made whether or not an ad was shown.
                    requestFacebookInterstitial(mAppConfig);
                }else
                    requestFacebookInterstitial(mAppConfig);
            } else {
                if (mGoogleInterstitialAd != null && mGoogleInterstitialAd.isLoaded()) {
                    mGoogleInterstitialAd.show();
                    Helper.showToast(mCtx, Helper.getString(R.string.info_req_adclick, mCtx), Toast.LENGTH_LONG);
                }
            }
        }
        // The activity finishes on every path, whether or not an ad was shown.
        super.onBackPressed();
    }
    @Override
    protected void onDestroy() {
        // Only the Facebook ad objects are destroyed here; fBannerAdd is created by setUpBannerAds
        // on the same "f" path.
        if(mAppConfig.getAddType().toLowerCase().equals("f")){
            fBannerAdd.destroy();
            if(mFacebookInterstitialAd !=null){
                mFacebookInterstitialAd.destroy();
            }
        }
        super.onDestroy();
    }
    /**
     * Reloads the existing Google ad object, so setUpInterstitialAds must have created it first;
     * otherwise the resulting exception is printed.
     */
    private void requestGoogleInterstitial(){
        try{
            AdRequest adRequest = new AdRequest.Builder().build();
            mGoogleInterstitialAd.loadAd(adRequest);
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * Builds a new ad object on each call and registers this activity as its listener, so
     * onInterstitialDismissed can chain the next request.
     */
    private void requestFacebookInterstitial(AppConfiguration mConfig){
        try{
            mFacebookInterstitialAd = new InterstitialAd(this, mConfig.getfInterstitialId());
            mFacebookInterstitialAd.setAdListener(this);
            mFacebookInterstitialAd.loadAd();
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * Ad type "f" adds a 50dp Facebook banner, "n" adds no banner, and any other value adds a
     * Google banner to ad_container.
     */
    public void setUpBannerAds(AppConfiguration mConfig) {
        LinearLayout mBannerAdCont= (LinearLayout)findViewById(R.id.ad_container);
        try {
            if (mConfig.getAddType().toLowerCase().equals("f")) {
                fBannerAdd = new AdView(this, mConfig.getfBannerId(), AdSize.BANNER_HEIGHT_50);
                mBannerAdCont.addView(fBannerAdd);
                fBannerAdd.loadAd();
                fBannerAdd.setAdListener(new AdListener() {
                    @Override
                    public void onError(Ad ad, AdError adError) {
                        Log.e("onError", "");
                    }

                    @Override
                    public void onAdLoaded(Ad ad) {
                        Log.e("onAdLoaded", "");
                    }

                    @Override
                    public void onAdClicked(Ad ad) {
                        Log.e("onAdClicked", "");
                    }
                });
            } else if (!mConfig.getAddType().toLowerCase().equals("n")) {
                com.google.android.gms.ads.AdView mBannerAd = new com.google.android.gms.ads.AdView(this);
                mBannerAd.setAdUnitId(mConfig.getgBannerId());
                AdRequest adRequest;
                // SMART_BANNER is tried first; if that throws, the catch retries with the fixed
                // BANNER size and a fresh request.
                try {
                    mBannerAd.setAdSize(com.google.android.gms.ads.AdSize.SMART_BANNER);
                    adRequest = new AdRequest.Builder().build();
                    mBannerAd.loadAd(adRequest);
                    mBannerAdCont.addView(mBannerAd);

                } catch (Exception e) {
                    e.printStackTrace();
                    mBannerAd.setAdSize(com.google.android.gms.ads.AdSize.BANNER);
                    adRequest = new AdRequest.Builder().build();
                    mBannerAd.loadAd(adRequest);
                    mBannerAdCont.addView(mBannerAd);
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * Uses the same ad-type choice as the banner; for Google, the close listener requests the next
     * ad, so one is ready for the next back press.
     */
    public void setUpInterstitialAds(AppConfiguration mConfig) {
        try {
            if (mConfig.getAddType().toLowerCase().equals("f")) {
                requestFacebookInterstitial(mConfig);
            } else if (!mConfig.getAddType().toLowerCase().equals("n")) {
                mGoogleInterstitialAd = new com.google.android.gms.ads.InterstitialAd(this);
                mGoogleInterstitialAd.setAdUnitId(mConfig.getgInterstitialId());

                mGoogleInterstitialAd.setAdListener(new com.google.android.gms.ads.AdListener() {
                    @Override
                    public void onAdClosed() {
                        requestGoogleInterstitial();
                    }
                });
                requestGoogleInterstitial();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    @Override
    public void onInterstitialDisplayed(Ad ad) {
        Log.e("onInterstitialDisplayed","");
    }

    @Override
    public void onInterstitialDismissed(Ad ad) {
        // Loads a replacement after each dismissal so a later back press can show an ad.
        requestFacebookInterstitial(mAppConfig);
    }

    @Override
    public void onError(Ad ad, AdError adError) {
        Log.e("onInterstitialDisplayed","");
    }

    @Override
    public void onAdLoaded(Ad ad) {
        Log.e("onInterstitialDisplayed","");
    }

    @Override
    public void onAdClicked(Ad ad) {
        Log.e("onInterstitialDisplayed","");
    }
    /**
     * Takes the item out of the adapter by position and shows the empty message once none remain;
     * a failure, such as a position out of range, is printed and the list left as it was.
     */
    public void removeRow(int pos)
    {
        try
        {
            NotificationDetails row=mAdapter.getItem(pos);
            mAdapter.remove(row);
            mAdapter.notifyDataSetChanged();
            if(mAdapter.getCount() <= 0) {
                tvNothing.setVisibility(View.VISIBLE);
                lvNotifications.setVisibility(View.GONE);
            }
        }catch (Exception e)
        {
            e.printStackTrace();
        }
    }
}
