/*
 * Sets up app-wide state once when the process starts: onCreate fills two ordered lists of CSV
 * source URLs, opens the default shared preferences and registers the database models. The static
 * saveConfig and retriveConfig then store and load an AppConfiguration as JSON through those
 * preferences, so both rely on onCreate having run first. Every URL except the S3 one carries the
 * literal token "replace" where a document key goes.
 */
package in.lorberel.util;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.Configuration;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import in.lorberel.model.AppConfiguration;
import in.lorberel.model.NewsDetails;
import in.lorberel.model.NotificationDetails;

public class MyApplication extends Application {
    public static final String PRIMARY_URL1 = "https://docs.google.com/spreadsheets/d/";
    public static final String PRIMARY_URL2 = "/gviz/tq?tqx=out:csv";
    public static final String SECONDRY_URL1 = "https://docs.google.com/spreadsheets/d/";
    public static final String SECONDRY_URL2 = "/export?format=csv";

    public static final String API_URL1 = "https://docs.google.com/spreadsheets/export?id=";
    public static final String API_URL2 = "&exportFormat=csv";
    /**
     * Holds five source URLs. The initial empty array is replaced in onCreate, so read it only
     * after the application has started.
     */
    public static String[] DATA_URLS = new String[5];
    /**
     * Holds the same five endpoints as DATA_URLS in a different order, with the S3 file first.
     */
    public static String[] DATA_URLS_S3 = new String[5];
    public static final String TAG = "KR_NEWS_APP";

    /**
     * Shared by saveConfig and retriveConfig, and null until onCreate assigns it.
     */
    public static SharedPreferences sConfigPrefs;
    public static SharedPreferences.Editor sConfigPrefsEditor;


    public static Context contextOfApplication;

    @Override
    public void onCreate() {
        super.onCreate();
        try {
            contextOfApplication = getApplicationContext();
                // The S3 file name is the third dot-separated segment of the package name, so a
                // package a.b.c yields c.csv. A package with fewer than three segments throws
                // here, and the catch below then leaves the remaining fields in this block unset.
                DATA_URLS = new String[]{PRIMARY_URL1 + "replace" + PRIMARY_URL2,
                        SECONDRY_URL1 + "replace" + SECONDRY_URL2,
                        "https://docs.google.com/spreadsheet/ccc?key=replace&output=csv" +
                                "&key=YOUR_API_KEY",
                        "https://spreadsheets.google.com/feeds/download/spreadsheets/Export?key=replace" +
                                "&exportFormat=csv",
                        "https://s3-us-west-2.amazonaws.com/example-bucket/NEWS_DATA/" +
                                getApplicationContext().getPackageName().split("\\.")[2] +
                                ".csv"
                };

            DATA_URLS_S3 = new String[]{
                    "https://s3-us-west-2.amazonaws.com/example-bucket/NEWS_DATA/" +
                            getApplicationContext().getPackageName().split("\\.")[2] +
                            ".csv",
                        "https://docs.google.com/spreadsheet/ccc?key=replace&output=csv" +
                                "&key=YOUR_API_KEY",
                        SECONDRY_URL1 + "replace" + SECONDRY_URL2,
                        PRIMARY_URL1 + "replace" + PRIMARY_URL2,
                    "https://spreadsheets.google.com/feeds/download/spreadsheets/Export?key=replace&exportFormat=csv"
                };

            sConfigPrefs = PreferenceManager.getDefaultSharedPreferences(contextOfApplication);
            sConfigPrefsEditor = sConfigPrefs.edit();
        }   catch (Exception e) {
        }
        // Sits outside the try, so the database is set up even when URL or preference setup fails.
        initializeDB();
    }
    protected void initializeDB() {

        // Registers both model tables explicitly before initializing ActiveAndroid with this
        // configuration.
        Configuration.Builder configurationBuilder = new Configuration.Builder(this);
        configurationBuilder.addModelClasses(NewsDetails.class);
        configurationBuilder.addModelClasses(NotificationDetails.class);
        ActiveAndroid.initialize(configurationBuilder.create());
    }
    public static void saveConfig(AppConfiguration myobject) {
        try {
            Gson gson = new Gson();
            String json = gson.toJson(myobject);
            // The key is the class's toString, "class in.lorberel.model.AppConfiguration";
            // retriveConfig reads the same key.
            sConfigPrefsEditor.putString(AppConfiguration.class.toString(), json);
            // commit writes synchronously on the calling thread. Any failure, including a null
            // editor before onCreate, is only printed as a stack trace.
            sConfigPrefsEditor.commit();
            Log.d(TAG, "AppConfiguration DETAILS STORED");
        } catch (Exception e) {
            e.printStackTrace();

        }

    }

    public static AppConfiguration retriveConfig() {
        AppConfiguration obj;
        try {
            Gson gson = new Gson();
            String json = sConfigPrefs.getString(AppConfiguration.class.toString(), "");
            obj = gson.fromJson(json, AppConfiguration.class);
            // A missing entry parses to null. Both that case and malformed JSON, caught below,
            // fall back to a default AppConfiguration, so callers never receive null.
            if (obj == null) {
                obj = new AppConfiguration();
            }
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
            obj = new AppConfiguration();
        }


        return obj;
    }
}
