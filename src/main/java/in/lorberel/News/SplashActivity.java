/*
 * Shows a splash screen with a progress dialog, then decides from the number of stored news rows
 * whether to open RootActivity after a fixed delay or to fetch a CSV feed first. DownloadTask
 * tries each address in MyApplication.DATA_URLS until one answers, reads rows 1 to 25 as app
 * configuration and every later row as a news record saved to the database. If no rows are stored
 * afterwards, LoadFromS3 repeats the same parse over DATA_URLS_S3, and if that also leaves the
 * table empty, retry() offers an error report, a chat with live support or another download. The
 * tasks and the activity share isDownloading, sbErrors, pDialog and mLstNews, so onCreate must
 * build pDialog before onResume shows it.
 */
package in.lorberel.News;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.activeandroid.query.Select;
import com.amazonaws.auth.CognitoCachingCredentialsProvider;
import com.amazonaws.regions.Regions;
import com.amazonaws.services.s3.AmazonS3;
import com.amazonaws.services.s3.AmazonS3Client;
import com.amazonaws.services.s3.model.GetObjectRequest;
import com.amazonaws.services.s3.model.S3Object;

import in.lorberel.model.AppConfiguration;
import in.lorberel.model.NewsDetails;
import in.lorberel.util.DownloadService;
import in.lorberel.util.Helper;
import in.lorberel.util.MyApplication;
import in.lorberel.util.NoSSLv3SocketFactory;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.Charset;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class SplashActivity extends Activity {

    private static String TAG = SplashActivity.class.getSimpleName();
    /**
     * Set in onCreate to this activity; the tasks, snackbars and dialogs all use it as their
     * Context.
     */
    Context mCtx;
    TextView tvVersion;
    private ProgressDialog pDialog;
    /**
     * Snapshot of every stored NewsDetails row, reloaded in onResume and after each task; only its
     * size is ever read here.
     */
    List<NewsDetails> mLstNews = null;
    /**
     * Replaced in onCreate with the stored configuration and not reloaded afterwards, so a
     * configuration that a task saves during this session is not what retry's Live Support button
     * reads.
     */
    AppConfiguration mAppConfig = new AppConfiguration();
    /**
     * Only ever appended to in this class, so a report sent after several attempts carries the
     * errors of all of them, one line or stack trace per failed address.
     */
    String sbErrors = "";
    // Set from the start of a DownloadTask until it or the LoadFromS3 after it ends.
    boolean isDownloading = false;
    public static boolean isRatingDialogShown = false;

    //duration/milliseconds for which the splash screen will be displayed
    private static final int SPLASH_DISPLAY_TIME = 2000;
    private TextView tvDev;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        try {
            mCtx = SplashActivity.this;
            Helper.registerErroHandler(mCtx, getClass().toString());
            mAppConfig = MyApplication.retriveConfig();
            // Cancelable with the back key but not by touches outside it; a task dismisses it once
            // it ends with stored rows or gives up.
            pDialog = new ProgressDialog(SplashActivity.this, R.style.MyTheme);
            pDialog.setCancelable(true);
            pDialog.setCanceledOnTouchOutside(false);
            pDialog.setProgressStyle(android.R.style.Widget_ProgressBar_Small);
            tvVersion = (TextView) findViewById(R.id.tv_version);
            tvDev = (TextView) findViewById(R.id.tv_devsite);

            // The developer link and the version label both open the same page.
            tvDev.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showDeveloperWebSite(v);
                }
            });
            tvVersion.setText(Helper.getAppVersion(mCtx));
            tvVersion.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showDeveloperWebSite(v);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the developer page in a browser when a connection exists; otherwise shows a snackbar
     * whose action leads to the wireless settings, kept for 8000 ms.
     */
    public void showDeveloperWebSite(View v) {
        if (Helper.isConnectedToInternet(mCtx)) {
            Intent devSite = new Intent(Intent.ACTION_VIEW, Uri.parse("http://devsite.example/"));
            startActivity(devSite);
        } else {
            Helper.showSnackBar(mCtx, Helper.getString(R.string.info_no_internet, mCtx), Helper.switchToWirelessSettings(mCtx), "Enable", 8000);
        }
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    /**
     * Kills the whole process rather than finishing the activity, so any running task, wake lock
     * or started service ends with it.
     */
    @Override
    public void onBackPressed() {
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Shown before the branch so it covers the wait in every case below, including when
        // nothing is started because a download is already running.
        pDialog.show();
        try {
            //TO Avoid Ladding same data again
            mLstNews = new Select().from(NewsDetails.class).execute();
            // With more than five stored rows, the cached data is used and DownloadService
            // refreshes in the background. With one to five rows, the full download runs again in
            // the foreground and adds rows to the ones already stored, unless one is still running.
            if (mLstNews.size() > 5) {
                // A background refresh is only started when a connection exists; the cached rows
                // are opened either way.
                if (Helper.isConnectedToInternet(mCtx)) {
                    Intent intent = new Intent(Intent.ACTION_SYNC, null, this, DownloadService.class);
                    startService(intent);
                } else {
                    Helper.showSnackBar(mCtx, Helper.getString(R.string.info_no_internet, mCtx), Helper.switchToWirelessSettings(mCtx), "Enable", 15000);
                }
                // Waits SPLASH_DISPLAY_TIME (2000 ms) before opening RootActivity; CLEAR_TOP drops
                // any activities above an existing RootActivity in the task.
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        Intent newsIntent = new Intent(mCtx, RootActivity.class);
                        newsIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        SplashActivity.this.startActivity(newsIntent);
                        SplashActivity.this.overridePendingTransition(R.anim.mainfadein, R.anim.splashfadeout);
                    }
                }, SPLASH_DISPLAY_TIME);
            } else if (!isDownloading && Helper.isConnectedToInternet(mCtx)) {
                // On Honeycomb and later the default execute() runs tasks one after another, so
                // the thread pool lets the download start even if another AsyncTask is busy.
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
                    new DownloadTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                } else {
                    new DownloadTask(this).execute();
                }
            } else if (!isDownloading) {
                Helper.showSnackBar(mCtx, Helper.getString(R.string.info_no_internet, mCtx), Helper.switchToWirelessSettings(mCtx), "Enable", 10000);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Fetches the feed from the first address that answers, saves its configuration and news rows,
     * then opens RootActivity or hands over to LoadFromS3 when nothing was stored.
     */
    private class DownloadTask extends AsyncTask<Void, String, String> {

        /**
         * Acquired in onPreExecute and released at the start of onPostExecute, so the CPU keeps
         * running for the whole download and parse.
         */
        private PowerManager.WakeLock mWakeLock;
        private Context context;

        public DownloadTask(Context context) {
            this.context = context;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Set on the UI thread before the background work starts, so a resume that follows at
            // once sees it; it stays true until this task opens RootActivity or LoadFromS3 ends.
            isDownloading = true;

            // take CPU lock to prevent CPU from going off if the user
            // presses the power button during download
            PowerManager pm = (PowerManager) context
                    .getSystemService(Context.POWER_SERVICE);
            mWakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, getClass().getName());
            mWakeLock.acquire();
        }

        @Override
        protected String doInBackground(Void... sUrl) {
            // Holds the stream of the first address that answered with HTTP 200, or the S3 object
            // content from the fallback.
            InputStream input = null;
            HttpURLConnection connection = null;
            // Counts every line read, config rows included; it is returned as the task result and
            // logged.
            int count = 0;

            try {
                // Addresses are tried in array order and the loop breaks on the first usable
                // stream; each failure is recorded in sbErrors before the next one is tried.
                for (String link : MyApplication.DATA_URLS) {
                    try {
                        try {
                            // Installs a process-wide default HTTPS socket factory wrapping a
                            // default TLS context; if this setup throws, the error is only printed
                            // and the connection below goes ahead with whatever default is already
                            // set.
                            SSLContext sslcontext = SSLContext
                                    .getInstance("TLS");
                            sslcontext.init(null, null, null);
                            SSLSocketFactory NoSSLv3Factory = new NoSSLv3SocketFactory(
                                    sslcontext.getSocketFactory());
                            HttpsURLConnection.setDefaultSSLSocketFactory(NoSSLv3Factory);
                        } catch (NoSuchAlgorithmException e) {
                            e.printStackTrace();
                        } catch (KeyManagementException e) {
                            e.printStackTrace();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Every occurrence of the word replace in the address is swapped for the
                        // app_id string resource.
                        URL url = new URL(link.replace("replace", Helper.getString(R.string.app_id, mCtx)));
                        connection = (HttpURLConnection) url.openConnection();
                        connection.connect();

                        // expect HTTP 200 OK
                        if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                            sbErrors += link + " Server returned HTTP " + connection.getResponseCode()
                                    + " " + connection.getResponseMessage().toString() + "\n";
                        } else {
                            input = connection.getInputStream();
                            if (input != null) {
                                Log.e("WORKING_IMAGE", link);
                                break;
                            } else {
                                sbErrors += link + " Server returned HTTP " + connection.getResponseCode()
                                        + " " + connection.getResponseMessage().toString() + "\n";
                            }
                        }

                    } catch (Exception e) {
                        // The stack trace goes into sbErrors so it ends up in the report mail; the
                        // S3 fallback runs only when the failing address equals the fifth entry of
                        // DATA_URLS.
                        sbErrors += link + " Response: " + e.getMessage() + "\n" + Log.getStackTraceString(e) + "\n";
                        e.printStackTrace();
                        if (link.equals(MyApplication.DATA_URLS[4])) {
                            AmazonS3 s3Client = new AmazonS3Client(
                                    new CognitoCachingCredentialsProvider(
                                            mCtx, // Context
                                            "us-east-1:IDENTITY_POOL_ID_PLACEHOLDER", // Identity Pool ID
                                            Regions.US_EAST_1 // Region
                                    )
                            );
                            // The object key is built from the third dot-separated part of the
                            // package name: for a package a.b.c the key is KR_NEWS_DATA/c.csv.
                            S3Object objectPortion = s3Client.getObject(new GetObjectRequest("news-app-bucket", "KR_NEWS_DATA/" + getApplicationContext().getPackageName().split("\\.")[2] + ".csv"));
                            input = objectPortion.getObjectContent();
                        }
                    }
                }

                // When every address failed and no fallback ran, input is still null, building the
                // reader throws and the generic catch below records it, so the task returns 0.
                BufferedReader reader = new BufferedReader(new InputStreamReader(input, Charset.forName("UTF-8")));
                String line;
                AppConfiguration mConfig = new AppConfiguration();

                while ((line = reader.readLine()) != null) {
                    // Quotes are stripped before splitting on commas, so no field can carry a
                    // literal comma; the migration message encodes its commas as %2C for that
                    // reason.
                    line = line.replaceAll("\"", "");
                    count++;
                    // Rows 1 to 25 are configuration, and only rows 3, 7, 11, 15, 19 and 23 are
                    // read; from row 26 on each row is a news record.
                    if (count < 26) {
                        // Fields are picked by index and the first two of each config row are
                        // never read, so row 3 split as x,y,A,B,z,C,D sets A, B, C and D, skipping
                        // index 4.
                        if (count == 3) {
                            //Ad type
                            String[] items = line.split(",");
                            // A short row throws ArrayIndexOutOfBounds at the first missing index,
                            // leaving the later setters of that row unset while parsing continues.
                            try {
                                mConfig.setAddType(items[2]);
                                mConfig.setLiveSupportNumber(items[3]);
                                mConfig.setEnableFBBanner(items[5]);
                                mConfig.setEnableInterstitial(items[6]);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else if (count == 7) {
                            //Google IDS
                            String[] items = line.split(",");
                            try {
                                mConfig.setgBannerId(items[2]);
                                mConfig.setgInterstitialId(items[3]);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else if (count == 11) {
                            //Facebook IDS
                            String[] items = line.split(",");
                            try {
                                mConfig.setfBannerId(items[2]);
                                mConfig.setfInterstitialId(items[3]);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else if (count == 15) {
                            //DashBoard Notification Configuration
                            String[] items = line.split(",");
                            try {
                                mConfig.setShowNotification(items[2]);
                                mConfig.setNotificationTitile(items[3]);
                                mConfig.setNotificationMessage(items[5]);
                                mConfig.setNotificationButtonText(items[6]);
                                mConfig.setNotificationActionURL(items[7]);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else if (count == 19) {
                            //App Migration
                            String[] items = line.split(",");
                            try {
                                mConfig.setNewAppPackage(items[2]);
                                // Turns each encoded %2C back into a comma, since a raw comma
                                // would have split the message into separate fields.
                                mConfig.setMigrationMessage(items[3].replace("%2C", ","));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else if (count == 23) {//Amazon S3
                            String[] items = line.split(",");
                            try {
                                mConfig.setPoolID(items[2]);
                                mConfig.setApplicationARN(items[3]);
                                mConfig.setDeveloperARN(items[5]);
                                // The configuration is saved only once the stream reaches row 23,
                                // so a feed shorter than that saves nothing.
                                MyApplication.saveConfig(mConfig);
                                Log.e("CONFIG", mConfig.toString());
                            } catch (Exception e) {
                                e.printStackTrace();
                                // Still saves, with whatever fields were set before the failing
                                // index, so rows 3 to 19 are kept even when row 23 is short.
                                MyApplication.saveConfig(mConfig);
                            }
                        }
                    } else {
                        //News Records
                        String[] items = line.split(",");
                        Log.d("NEWS RECORD", line);
                        try {
                            // Rows whose first field is empty, such as blank separator lines, are
                            // skipped.
                            if (!items[0].equals("")) {
                                if (items[0].length() != 0) {
                                    // The first and ninth fields must parse as integers; each save
                                    // inserts a new row with a fresh random uid, so running the
                                    // parse again adds a second copy of every record.
                                    NewsDetails mNewsDtls = new NewsDetails(Integer.parseInt(items[0]), items[1], items[2], items[3], items[4], items[5], items[6], items[7], Integer.parseInt(items[8]), "", generateUid(), false);
                                    Log.d("NEWS RECORD", mNewsDtls.toString());
                                    mNewsDtls.save();
                                }
                            }
                        } catch (NumberFormatException e) {
                            Log.e("www.devsite.example", "Failed At Number Format " + count);
                            e.printStackTrace();
                        } catch (ArrayIndexOutOfBoundsException e) {
                            Log.e("www.devsite.example", "Failed At Index Out " + count);
                            e.printStackTrace();
                        } catch (Exception e) {
                            Log.e("www.devsite.example", "Failed At Other " + count);
                            e.printStackTrace();
                        }
                    }
                }
            } catch (IOException ioe) {
                sbErrors += "Parse Response: " + ioe.getMessage() + "\n";
                ioe.printStackTrace();
            } catch (ArrayIndexOutOfBoundsException e) {
                e.printStackTrace();
            } catch (Exception e) {
                sbErrors += "Parse Response: " + e.getMessage() + "\n";
                e.printStackTrace();
            }
            return count + "";
        }

        @Override
        protected void onPostExecute(String result) {
            Log.e("www.devsite.example", "We found " + result + " links for you.");
            List<NewsDetails> lst = new Select().from(NewsDetails.class).execute();
            Log.e("www.devsite.example", "Records Saved " + lst.size());
            try {
                // Released first so the lock is freed on both paths below, including the exception
                // path.
                mWakeLock.release();
                mLstNews = new Select().from(NewsDetails.class).execute();
                // With an empty table LoadFromS3 takes over; isDownloading and the progress dialog
                // are left as they are until it finishes.
                if (mLstNews.size() < 1) {
                    new LoadFromS3().execute();
                } else {
                    isDownloading = false;
                    pDialog.dismiss();
                    Intent newsIntent = new Intent(mCtx, RootActivity.class);
                    newsIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    SplashActivity.this.startActivity(newsIntent);
                    SplashActivity.this.overridePendingTransition(R.anim.mainfadein, R.anim.splashfadeout);
                }
            } catch (Exception e) {
                e.printStackTrace();
                new LoadFromS3().execute();
            }
        }
    }

    /**
     * Repeats DownloadTask's fetch and parse over DATA_URLS_S3 without a wake lock; it always
     * clears isDownloading and ends either in RootActivity or in the retry dialog.
     */
    private class LoadFromS3 extends AsyncTask<Void, String, String> {
        @Override
        protected String doInBackground(Void... sUrl) {
            InputStream input = null;
            HttpURLConnection connection = null;
            int count = 0;

            try {
                // The same first-answer-wins loop as in DownloadTask, over the second address
                // list.
                for (String link : MyApplication.DATA_URLS_S3) {
                    try {
                        try {
                            SSLContext sslcontext = SSLContext
                                    .getInstance("TLS");
                            sslcontext.init(null, null, null);
                            SSLSocketFactory NoSSLv3Factory = new NoSSLv3SocketFactory(
                                    sslcontext.getSocketFactory());
                            HttpsURLConnection.setDefaultSSLSocketFactory(NoSSLv3Factory);
                        } catch (NoSuchAlgorithmException e) {
                            e.printStackTrace();
                        } catch (KeyManagementException e) {
                            e.printStackTrace();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        URL url = new URL(link.replace("replace", Helper.getString(R.string.app_id, mCtx)));
                        connection = (HttpURLConnection) url.openConnection();
                        connection.connect();
                        // expect HTTP 200 OK
                        if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                            sbErrors += link + " Server returned HTTP " + connection.getResponseCode()
                                    + " " + connection.getResponseMessage().toString() + "\n";
                        } else {
                            input = connection.getInputStream();
                            if (input != null) {
                                Log.e("WORKING_IMAGE", link);
                                break;
                            } else {
                                sbErrors += link + " Server returned HTTP " + connection.getResponseCode()
                                        + " " + connection.getResponseMessage().toString() + "\n";
                            }
                        }

                    } catch (Exception e) {
                        sbErrors += link + " Response: " + e.getMessage() + "\n" + Log.getStackTraceString(e) + "\n";
                        e.printStackTrace();
                        // This compares against the fifth entry of DATA_URLS, not DATA_URLS_S3, so
                        // the S3 fallback runs only when a failing link here equals that address.
                        if (link.equals(MyApplication.DATA_URLS[4])) {
                            //Load from Amazon S3
                            // Initialize the Amazon Cognito credentials provider
                            CognitoCachingCredentialsProvider credentialsProvider = new CognitoCachingCredentialsProvider(
                                    mCtx, // Context
                                    "us-east-1:IDENTITY_POOL_ID_PLACEHOLDER", // Identity Pool ID
                                    Regions.US_EAST_1 // Region
                            );

                            // Create an S3 client
                            AmazonS3 s3Client = new AmazonS3Client(credentialsProvider);

                            S3Object objectPortion = s3Client.getObject(new GetObjectRequest("news-app-bucket", "KR_NEWS_DATA/" + getApplicationContext().getPackageName().split("\\.")[2] + ".csv"));
                            input = objectPortion.getObjectContent();
                        }
                    }
                }

                // As in DownloadTask, a null stream here ends in the generic catch and the task
                // returns 0.
                BufferedReader reader = new BufferedReader(new InputStreamReader(input, Charset.forName("UTF-8")));
                String line;
                AppConfiguration mConfig = new AppConfiguration();

                while ((line = reader.readLine()) != null) {
                    line = line.replaceAll("\"", "");
                    count++;
                    // Same row layout as DownloadTask: configuration on rows 3, 7, 11, 15, 19 and
                    // 23, news records from row 26.
                    if (count < 26) {
                        if (count == 3) {
                            //Ad type
                            String[] items = line.split(",");
                            try {
                                mConfig.setAddType(items[2]);
                                mConfig.setLiveSupportNumber(items[3]);
                                mConfig.setEnableFBBanner(items[5]);
                                mConfig.setEnableInterstitial(items[6]);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else if (count == 7) {
                            //Google IDS
                            String[] items = line.split(",");
                            try {
                                mConfig.setgBannerId(items[2]);
                                mConfig.setgInterstitialId(items[3]);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else if (count == 11) {
                            //Facebook IDS
                            String[] items = line.split(",");
                            try {
                                mConfig.setfBannerId(items[2]);
                                mConfig.setfInterstitialId(items[3]);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else if (count == 15) {
                            //DashBoard Notification Configuration
                            String[] items = line.split(",");
                            try {
                                mConfig.setShowNotification(items[2]);
                                mConfig.setNotificationTitile(items[3]);
                                mConfig.setNotificationMessage(items[5]);
                                mConfig.setNotificationButtonText(items[6]);
                                mConfig.setNotificationActionURL(items[7]);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else if (count == 19) {
                            //App Migration
                            String[] items = line.split(",");
                            try {
                                mConfig.setNewAppPackage(items[2]);
                                mConfig.setMigrationMessage(items[3].replace("%2C", ","));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else if (count == 23) {//Amazon S3
                            String[] items = line.split(",");
                            try {
                                mConfig.setPoolID(items[2]);
                                mConfig.setApplicationARN(items[3]);
                                mConfig.setDeveloperARN(items[5]);
                                MyApplication.saveConfig(mConfig);
                                Log.e("CONFIG", mConfig.toString());
                            } catch (Exception e) {
                                e.printStackTrace();
                                MyApplication.saveConfig(mConfig);
                            }
                        }
                    } else {
                        //News Records
                        String[] items = line.split(",");
                        Log.d("NEWS RECORD", line);
                        try {
                            if (!items[0].equals("")) {
                                if (items[0].length() != 0) {
                                    // Same record layout; an empty first field skips the row and a
                                    // non-integer first or ninth field drops it.
                                    NewsDetails mNewsDtls = new NewsDetails(Integer.parseInt(items[0]), items[1], items[2], items[3], items[4], items[5], items[6], items[7], Integer.parseInt(items[8]), "", generateUid(), false);
                                    Log.d("NEWS RECORD", mNewsDtls.toString());
                                    mNewsDtls.save();
                                }
                            }
                        } catch (NumberFormatException e) {
                            Log.e("www.devsite.example", "Failed At Number Format " + count);
                            e.printStackTrace();
                        } catch (ArrayIndexOutOfBoundsException e) {
                            Log.e("www.devsite.example", "Failed At Index Out " + count);
                            e.printStackTrace();
                        } catch (Exception e) {
                            Log.e("www.devsite.example", "Failed At Other " + count);
                            e.printStackTrace();
                        }
                    }
                }
            } catch (IOException ioe) {
                sbErrors += "Parse Response: " + ioe.getMessage() + "\n";
                ioe.printStackTrace();
            } catch (ArrayIndexOutOfBoundsException e) {
                e.printStackTrace();
            } catch (Exception e) {
                sbErrors += "Parse Response: " + e.getMessage() + "\n";
                e.printStackTrace();
            }
            return count + "";
        }

        @Override
        protected void onPostExecute(String result) {
            Log.e("www.devsite.example", "We found " + result + " links for you.");
            List<NewsDetails> lst = new Select().from(NewsDetails.class).execute();
            Log.e("www.devsite.example", "Records Saved " + lst.size());
            // Cleared before the checks so that a download started from the retry dialog, or from
            // a later resume, is not blocked.
            isDownloading = false;
            try {
                if (pDialog != null) {
                    pDialog.dismiss();
                }
                mLstNews = new Select().from(NewsDetails.class).execute();
                // Still nothing stored after both sources: the user is asked to report, contact
                // support or try again.
                if (mLstNews.size() < 1) {
                    retry();
                } else {
                    Intent newsIntent = new Intent(mCtx, RootActivity.class);
                    newsIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    SplashActivity.this.startActivity(newsIntent);
                    SplashActivity.this.overridePendingTransition(R.anim.mainfadein, R.anim.splashfadeout);
                }
            } catch (Exception e) {
                // A failure while checking the table also leads to the retry dialog.
                e.printStackTrace();
                retry();
            }
        }
    }


    /**
     * Returns a 10-digit string from 1000000000 to 9999999999: with Math.random() at 0.5 the
     * fraction is floor(0.5 × 9000000000) = 4500000000, giving 5500000000.
     */
    private String generateUid() {
        // define range
        int start = 1000000000;
        long end = 10000000000L;
        long fraction = (long) Math.floor(Math.random() * (end - start));
        long mUid = fraction + start;
        return String.valueOf(mUid);
    }

    /**
     * Wraps the base context with the Calligraphy library so the custom fonts apply to views
     * inflated by this activity.
     */
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    /**
     * Non-cancelable dialog shown when neither source stored any rows; each of its three buttons
     * leads somewhere new, so the splash does not stay stuck.
     */
    public void retry() {
        final AlertDialog.Builder alertDialog = new AlertDialog.Builder(mCtx, R.style.AppCompatAlertDialogStyle);
        alertDialog.setTitle("Connection failed !!!");
        alertDialog.setCancelable(false);
        alertDialog.setMessage("Sorry for the inconvenience, please try again.");
        // Starts a background DownloadService sync, then opens a mail chooser whose body is every
        // error collected in sbErrors.
        alertDialog.setNegativeButton("Report", new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
                Intent intent = new Intent(Intent.ACTION_SYNC, null, mCtx, DownloadService.class);
                startService(intent);
                Intent Email = new Intent(Intent.ACTION_SEND);
                Email.setType("text/email");
                Email.putExtra(Intent.EXTRA_EMAIL, new String[]{"developer@devsite.example", "support@devsite.example"});
                Email.putExtra(Intent.EXTRA_SUBJECT, Helper.getString(R.string.app_name, mCtx) + " Not Launching");
                Email.putExtra(Intent.EXTRA_TEXT, sbErrors);
                startActivity(Intent.createChooser(Email, "Report Error Via"));
            }
        });
        // Also starts the background sync, then opens a chat with the support number from the
        // configuration loaded in onCreate.
        alertDialog.setNeutralButton("Live Support", new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
                Intent intent = new Intent(Intent.ACTION_SYNC, null, mCtx, DownloadService.class);
                startService(intent);
                startChat(mAppConfig.getLiveSupportNumber(), Helper.getString(R.string.app_name, mCtx));
            }
        });
        // Shows the progress dialog again and starts a fresh DownloadTask with plain execute(), so
        // it runs after any AsyncTask already queued; that task sets isDownloading again.
        alertDialog.setPositiveButton("Re Try", new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
                pDialog.show();
                new DownloadTask(mCtx).execute();
            }
        });
        AlertDialog alert = alertDialog.create();
        alert.show();
    }

    /**
     * Opens a chat with the given number in the chat app whose package is probed below, with msg
     * as the prefilled text; if that app is absent, only a toast is shown.
     */
    private void startChat(String number, String msg) {
        PackageManager packageManager = getPackageManager();
        try {
            // throws NameNotFoundException when WhatsApp is missing
            packageManager.getPackageInfo("com.whatsapp", PackageManager.GET_META_DATA);
            // The number gets a fixed domain suffix and is passed as an smsto address, and
            // setPackage keeps the intent from going to any other app.
            String whatsappId = number + "@s.whatsapp.net";
            Uri uri = Uri.parse("smsto:" + whatsappId);
            Intent i = new Intent(Intent.ACTION_SENDTO, uri);
            i.setPackage("com.whatsapp");
            i.putExtra(Intent.EXTRA_TEXT, msg);
            startActivity(Intent.createChooser(i, ""));
        } catch (PackageManager.NameNotFoundException e) {
            Toast.makeText(SplashActivity.this, "WhatsApp not Installed", Toast.LENGTH_SHORT).show();
        }

    }
}
