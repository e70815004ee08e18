/*
 * Static helpers for an Android app's screens: resource lookups, keyboard and font handling over
 * view trees, snackbars, toasts and dialogs, connectivity and GPS checks, date and list utilities,
 * device and version reports, and crash-handler setup. The one networked reporting path is
 * devSupport. It reads ARNs from the default SharedPreferences, turns a DevSupport object into
 * JSON with Gson, publishes it through the AWS SNS client on an AsyncTask, and then records an
 * analytics event through the shared RootActivity.analytics client. createEvent records that same
 * event without publishing. switchToWirelessSettings and switchToGpsSettings return Runnables
 * meant to be passed as the action to showSnackBar, showAlert or showAlertWithInput. getTinyUrl
 * makes a blocking HTTP call to TinyURL, so it belongs off the main thread.
 */
package in.lorberel.util;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;
import android.text.Html;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.amazonaws.auth.CognitoCachingCredentialsProvider;
import com.amazonaws.mobileconnectors.amazonmobileanalytics.AnalyticsEvent;
import com.amazonaws.regions.Regions;
import com.amazonaws.services.sns.AmazonSNSClient;
import com.amazonaws.services.sns.model.MessageAttributeValue;
import com.amazonaws.services.sns.model.PublishRequest;
import com.amazonaws.services.sns.model.PublishResult;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.infinx.crashhandling.HandleCrashes;
import com.nispok.snackbar.Snackbar;
import com.nispok.snackbar.SnackbarManager;
import com.nispok.snackbar.enums.SnackbarType;
import com.nispok.snackbar.listeners.ActionClickListener;

import in.lorberel.News.R;
import in.lorberel.News.RootActivity;
import in.lorberel.model.DevSupport;
import in.lorberel.model.NotificationDetails;

import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Modifier;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpException;
import org.apache.commons.httpclient.HttpMethod;
import org.apache.commons.httpclient.NameValuePair;
import org.apache.commons.httpclient.methods.GetMethod;

public class Helper {
    private static NotificationManager mNotificationManager;

    /**
     * Replaces the process-wide default uncaught-exception handler, so it applies to every thread,
     * and a later call from another screen overrides the earlier one. The dialog text and report
     * subject come from string resources, and mScreen becomes the "Crashing at" text.
     */
    public static void registerErroHandler(Context mCtx, String mScreen)
    {
        Thread.setDefaultUncaughtExceptionHandler(new HandleCrashes(mCtx, getString(R.string.info_wrong_msg, mCtx)+" Send crash report via", "crash-reports@mail.example", "support@mail.example", getString(R.string.app_name, mCtx)+" App Crash Report", "Crashing at "+mScreen));
    }

    /**
     * Sends fullUrl as the "url" query parameter to TinyURL's create API and returns the whole
     * response body as the short URL. No status check is made, so an error page body would be
     * returned as is; HTTP and IO failures propagate to the caller.
     */
    public static String getTinyUrl(String fullUrl) throws HttpException, IOException {
        HttpClient httpclient = new HttpClient();
        // Prepare a request object
        HttpMethod method = new GetMethod("http://tinyurl.com/api-create.php");
        method.setQueryString(new NameValuePair[]{new NameValuePair("url", fullUrl)});
        httpclient.executeMethod(method);

        String tinyUrl;
        InputStream is = method.getResponseBodyAsStream();
        StringBuffer sb = new StringBuffer();
        // Each byte read becomes one char, so the result matches the body only for single-byte
        // text.
        for(int i=is.read(); i!=-1; i=is.read()) {
            sb.append((char)i);
        }

        tinyUrl = sb.toString();
        method.releaseConnection();
        return tinyUrl;
    }

    /**
     * Collapses the screen's densityDpi into one of three labels. For example, DENSITY_XHIGH (320)
     * gives "XHDPI", DENSITY_LOW gives "MDPI", and DENSITY_TV gives "XHDPI". A density not listed
     * here falls to the default "MDPI".
     */
    public static String getDensityBucket(Context mCtx)
    {
        String density;

        switch (mCtx.getResources().getDisplayMetrics().densityDpi)
        {
            case DisplayMetrics.DENSITY_MEDIUM:
                density = "MDPI";
                break;
            case DisplayMetrics.DENSITY_LOW:
                density = "MDPI";
                break;
            case DisplayMetrics.DENSITY_HIGH:
                density = "HDPI";
                break;
            case DisplayMetrics.DENSITY_TV:
                density = "XHDPI";
                break;
            case DisplayMetrics.DENSITY_XHIGH:
                density = "XHDPI";
                break;
            case DisplayMetrics.DENSITY_XXHIGH:
                density = "XHDPI";
                break;
            case DisplayMetrics.DENSITY_XXXHIGH:
                density = "XHDPI";
                break;
            default:
                density = "MDPI";
        }

        return density;
    }

    /**
     * Builds a plain-text report with device, firmware and app sections. Each value is on its own
     * "Label: value" line, and each section starts with a starred header line.
     */
    public static String getDevivceAndAppInfo(Context context)
    {
        final String LINE_SEPARATOR = "\n";
        StringBuilder mDeviceAndAppDtls = new StringBuilder();

        try {
            String version = "";
            String versionCode = "";
            try {
                PackageInfo pInfo;
                pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                version = pInfo.versionName;
                versionCode = pInfo.versionCode+"";
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }

            // Device Info
            mDeviceAndAppDtls.append("\n************ DEVICE INFO ************\n");
            mDeviceAndAppDtls.append("Brand: ");
            mDeviceAndAppDtls.append(Build.BRAND);
            mDeviceAndAppDtls.append(LINE_SEPARATOR);
            mDeviceAndAppDtls.append("Device: ");
            mDeviceAndAppDtls.append(Build.DEVICE);
            mDeviceAndAppDtls.append(LINE_SEPARATOR);
            mDeviceAndAppDtls.append("Model: ");
            mDeviceAndAppDtls.append(Build.MODEL);
            mDeviceAndAppDtls.append(LINE_SEPARATOR);
            mDeviceAndAppDtls.append("Id: ");
            mDeviceAndAppDtls.append(Build.ID);
            mDeviceAndAppDtls.append(LINE_SEPARATOR);
            mDeviceAndAppDtls.append("Product: ");
            mDeviceAndAppDtls.append(Build.PRODUCT);
            mDeviceAndAppDtls.append(LINE_SEPARATOR);
            mDeviceAndAppDtls.append("\n************ FIRMWARE ************\n");
            mDeviceAndAppDtls.append("SDK: ");
            mDeviceAndAppDtls.append(Build.VERSION.SDK);
            mDeviceAndAppDtls.append(LINE_SEPARATOR);
            mDeviceAndAppDtls.append("Release: ");
            mDeviceAndAppDtls.append(Build.VERSION.RELEASE);
            mDeviceAndAppDtls.append(LINE_SEPARATOR);
            mDeviceAndAppDtls.append("Incremental: ");
            mDeviceAndAppDtls.append(Build.VERSION.INCREMENTAL);
            mDeviceAndAppDtls.append(LINE_SEPARATOR);

            // App Info
            mDeviceAndAppDtls.append("\n************ APP INFO ************\n");
            mDeviceAndAppDtls.append("Version Name: ");
            mDeviceAndAppDtls.append(version);
            mDeviceAndAppDtls.append(LINE_SEPARATOR);
            mDeviceAndAppDtls.append("Version Code: ");
            mDeviceAndAppDtls.append(versionCode);
            mDeviceAndAppDtls.append(LINE_SEPARATOR);

        } catch (Exception e) {
            e.printStackTrace();
            mDeviceAndAppDtls.append(""+e.getMessage());
        }

        return mDeviceAndAppDtls.toString();
    }

    /**
     * ctx must be an Activity because it is cast for SnackbarManager. A non-Activity context
     * throws ClassCastException. With a Runnable, the snackbar gets a bold action label that runs
     * it. With null func, the snackbar has no label and no listener, so actionButton is ignored.
     */
    public static void showSnackBar(final Context ctx, String msg, final Runnable func, String actionButton, long duration)
    {
        if(func != null)
        {
            SnackbarManager.show(
                    Snackbar.with(ctx)
                            .text(msg)
                            .type(SnackbarType.MULTI_LINE)
                            .textColor(Color.WHITE)
                            .color(Color.parseColor("#BF000000"))
                            .actionLabel(actionButton) // action button's label
                            .actionColor(Color.parseColor("#fa7857"))
                            .actionLabelTypeface(Typeface.defaultFromStyle(Typeface.BOLD))
                            .duration(duration)
                            .animation(true)
                            .actionListener(new ActionClickListener() {
                                @Override
                                public void onActionClicked(Snackbar snackbar) {
                                    Log.d("SNACK BAR", "Doing something");
                                    if (func != null) {
                                        func.run();
                                    }
                                }
                            }), // action button's ActionClickListener
                    (Activity) ctx);
        }
        else
        {
            SnackbarManager.show(
                    Snackbar.with(ctx)
                            .text(msg)
                            .type(SnackbarType.MULTI_LINE)
                            .textColor(Color.WHITE)
                            .color(Color.parseColor("#BF000000"))
                            .actionColor(Color.parseColor("#fa7857"))
                            .duration(duration)
                            .animation(true),
                    (Activity) ctx);
        }
    }

    /**
     * Shows the toast immediately and returns it, so the caller can cancel it early. duration
     * takes the Toast length constants.
     */
    public static Toast showToast(Context ctx, String message, int duration)
    {
        Toast toast = null;
        toast = Toast.makeText(ctx,message,duration);
        toast.show();
        return toast;
    }

    /**
     * This and the following getters are thin wrappers over Resources. They take the resource id
     * first and the Context second, and an unknown id throws Resources.NotFoundException.
     */
    public static String getString(int id, Context ctx)
    {
        return ctx.getResources().getString(id);
    }

    public static Drawable getDrawable(int id, Context ctx)
    {
        return ctx.getResources().getDrawable(id);
    }

    public static int getColor(int id, Context mCtx)
    {
        return mCtx.getResources().getColor(id);
    }

    public static float getDimensions(int id, Context ctx)
    {
        return ctx.getResources().getDimension(id);
    }

    public static boolean getBools(int id, Context ctx)
    {
        return ctx.getResources().getBoolean(id);
    }

    public static int getInteger(int id, Context ctx){
        return ctx.getResources().getInteger(id);
    }

    /**
     * Walks the whole view tree from view. Every non-EditText view gets a touch listener that
     * hides the keyboard, so tapping outside a text box dismisses it. Any touch listener already
     * set on those views is replaced.
     */
    public static void setupKeyPad(final View view, final Context mCtx)
    {
        // Listener to hide the keypad while clicking outside
        // Set up touch listener for non-text box views to hide keyboard.
        if(!(view instanceof EditText)) {
            view.setOnTouchListener(new View.OnTouchListener() {
                public boolean onTouch(View v, MotionEvent event) {
                    Helper.dismisKeypad(mCtx);
                    // Returning false leaves the touch unconsumed, so the view still handles it
                    // normally after the keyboard is hidden.
                    return false;
                }
            });
        }

        //If a layout container, iterate over children and seed recursion.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View innerView = ((ViewGroup) view).getChildAt(i);
                setupKeyPad(innerView, mCtx);
            }
        }
    }

    /**
     * Needs ctx to be an Activity with a focused view. A ClassCastException or
     * NullPointerException, for example when nothing has focus, is caught and only printed.
     */
    public static void dismisKeypad(Context ctx)
    {
        try {
            InputMethodManager inputManager = (InputMethodManager)
                    ctx.getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(((Activity) ctx).getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }


    /**
     * Hides the keyboard using the given EditText's window token, so it works even when the
     * Activity's current focus is unknown. The flags value 0 requests an unconditional hide.
     */
    public static void hideSoftKeypad(EditText et, Context ctx)
    {
        InputMethodManager imm = (InputMethodManager)ctx.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(et.getWindowToken(), 0);
    }

    /**
     * Loads the animation resource and attaches it to the view with setAnimation rather than
     * startAnimation.
     */
    public static void playAnimation(View view, int id, Context mCtx)
    {
        Animation mAnimation = AnimationUtils.loadAnimation(mCtx, id);
        view.setAnimation(mAnimation);
    }

    /**
     * Returns true only when the Wi-Fi or the mobile NetworkInfo is in the CONNECTED state. For
     * example, with Wi-Fi disconnected and mobile connected, the second clause gives true. Other
     * network types, such as Ethernet, are not checked, and a null ConnectivityManager gives
     * false.
     */
    public static boolean isConnectedToInternet(Context ctx)
    {
        boolean isConnected = false;
        ConnectivityManager connection = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A device without Wi-Fi or mobile data has no NetworkInfo of that type.
        if(connection!=null && (connection.getNetworkInfo(ConnectivityManager.TYPE_WIFI) != null && connection.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() == NetworkInfo.State.CONNECTED ||
                connection.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) != null && connection.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState() == NetworkInfo.State.CONNECTED))
        {
            //we are connected to a network
            isConnected = true;
        }
        else
            isConnected = false;
        return isConnected;
    }

    /**
     * Nothing happens until the returned Runnable runs. It then opens the system wireless
     * settings. The intent has no new-task flag, so ctx should be an Activity.
     */
    public static Runnable switchToWirelessSettings(final Context ctx)
    {
        Runnable r = new Runnable() {
            @Override
            public void run() {
                ctx.startActivity(new Intent(android.provider.Settings.ACTION_WIRELESS_SETTINGS));
            }
        };
        return r ;
    }

    /**
     * Checks only whether the hardware has NFC, not whether NFC is switched on.
     */
    public static boolean isNfcCompatible(Context ctx)
    {
        boolean isCompatible = ctx.getPackageManager().hasSystemFeature(PackageManager.FEATURE_NFC);
        return isCompatible;
    }

    /**
     * Reports whether the GPS provider is currently enabled in settings, unlike isGpsCompatible,
     * which checks only whether the hardware exists.
     */
    public static boolean isGpsEnabled(Context ctx)
    {
        LocationManager manager = (LocationManager) ctx.getSystemService( Context.LOCATION_SERVICE );
        return manager.isProviderEnabled( LocationManager.GPS_PROVIDER );
    }

    public static boolean isGpsCompatible(Context ctx)
    {
        boolean isCompatible = ctx.getPackageManager().hasSystemFeature(PackageManager.FEATURE_LOCATION_GPS);
        return isCompatible;
    }

    /**
     * Same deferred pattern as switchToWirelessSettings, opening the location source settings when
     * run.
     */
    public static Runnable switchToGpsSettings(final Context ctx)
    {
        Runnable r = new Runnable() {
            @Override
            public void run() {
                ctx.startActivity(new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS));
            }
        };
        return r ;
    }

    /**
     * Recursively applies the asset font at path fontName to text views under root. A new Typeface
     * is created from assets for each matching leaf.
     */
    public static void applyFont(Context context, View root, String fontName){
        // Each recursive call has its own try, so a failure on one child is logged and its
        // siblings are still processed.
        try {
            if (root instanceof ViewGroup){
                ViewGroup viewGroup = (ViewGroup) root;
                for (int i = 0; i < viewGroup.getChildCount(); i++)
                    applyFont(context, viewGroup.getChildAt(i), fontName);
            } else if (root instanceof EditText ){
                ((EditText) root).setTypeface(Typeface.createFromAsset(context.getAssets(), fontName));
            } else if (root instanceof ListView ){
                ((TextView) root).setTypeface(Typeface.createFromAsset(context.getAssets(), fontName));
            } else if (root instanceof TabHost){
                ((TextView) root).setTypeface(Typeface.createFromAsset(context.getAssets(), fontName));
            } else if (root instanceof TextView){
                ((TextView) root).setTypeface(Typeface.createFromAsset(context.getAssets(), fontName));
            } else if (root instanceof Spinner){
                // Do nothing
            }
        } catch (Exception e) {
            Log.e("ProjectName", String.format("Error occured when trying to apply %s font for %s view", fontName, root));
            e.printStackTrace();
        }
    }

    /**
     * Clears only the EditTexts that are direct children of root. For example, an EditText inside
     * a LinearLayout nested in root keeps its text, because there is no recursion.
     */
    public static void makeFieldsEmpty(Context context, View root){
            if (root instanceof ViewGroup){
                ViewGroup viewGroup = (ViewGroup) root;
                int count = viewGroup.getChildCount();
                for (int i = 0; i < count; i++)
                {
                    if(viewGroup.getChildAt(i) instanceof EditText ){
                        ((EditText) viewGroup.getChildAt(i)).setText("");
                    } else if (root instanceof ListView ){
                        ((TextView) root).setText("");
                    }
                }
            }
    }

    /**
     * Sets one flag and clears the opposite one, so FULLSCREEN and FORCE_NOT_FULLSCREEN are never
     * both left on the window. Errors, such as a missing window, are printed and ignored.
     */
    public static void setScreenMode(Activity mCtx, boolean fullscreen)
    {
        try {
            if (fullscreen) {
                mCtx.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                mCtx.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
            } else {
                mCtx.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
                mCtx.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Shows a non-cancelable dialog with a single "Okay" button, so Back and outside taps do not
     * close it. The message is shown as plain text through setMessage.
     */
    public static void showAlert(final Context context, String title, String msg, final Runnable func) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(context, R.style.AppCompatAlertDialogStyle);
        alertDialog.setTitle(title);
        alertDialog.setCancelable(false);

        TextView myMsg = new TextView(context);
        myMsg.setTextColor(Color.BLACK);
        myMsg.setPadding(10, 10, 10, 10);
        myMsg.setText(msg);
        myMsg.setGravity(Gravity.CENTER);

        alertDialog.setMessage(msg);
        alertDialog.setPositiveButton("Okay",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // With a Runnable, the click runs it. With null func, the click cancels
                        // the dialog.
                        if (func != null) {
                            func.run();
                        } else {
                            dialog.cancel();
                        }
                    }
                });

        AlertDialog alert = alertDialog.create();
        alert.show();
    }

    /**
     * Shows a non-cancelable two-button dialog and returns it so the caller can dismiss it. The
     * negative button always cancels, while the positive button runs func, or cancels when func is
     * null.
     */
    public static AlertDialog showAlertWithInput(Context context, String title, String msg, final Runnable func, String positiveBtn, String negativeBtn) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(context, R.style.AppCompatAlertDialogStyle);
        alertDialog.setTitle(title);
        alertDialog.setCancelable(false);

        TextView myMsg = new TextView(context);
        myMsg.setTextColor(Color.BLACK);
        myMsg.setPadding(10, 10, 10, 10);
        myMsg.setText(Html.fromHtml(msg));
        myMsg.setGravity(Gravity.CENTER);

        alertDialog.setMessage(msg);
        alertDialog.setNegativeButton(negativeBtn,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });

        alertDialog.setPositiveButton(positiveBtn,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        if (func != null) {
                            func.run();
                        } else {
                            dialog.cancel();
                        }
                    }
                });

        AlertDialog alert = alertDialog.create();
        alert.show();
        return alert;
    }

    /**
     * Formats the current time with the shared AppConfig.DISPLAY_DATE_FORMAT2 formatter and also
     * prints it to standard output.
     */
    public static String getDate()
    {
        Calendar c = Calendar.getInstance();
        System.out.println("Current time => " + c.getTime());

        SimpleDateFormat df = AppConfig.DISPLAY_DATE_FORMAT2;
        String formattedDate = df.format(c.getTime());

        return formattedDate;
    }

    /**
     * Parses date with convertFromFormat and reformats it with convertToFormat. If date does not
     * match convertFromFormat, the ParseException is printed and the input string comes back
     * unchanged. An invalid pattern throws IllegalArgumentException, which is not caught.
     */
    public static String convertDateFormat(String date, String convertFromFormat, String convertToFormat)
    {
        try {
            SimpleDateFormat dat = new SimpleDateFormat(convertFromFormat);
            Date dateTime = dat.parse(date);

            SimpleDateFormat sdf = new SimpleDateFormat(convertToFormat);
            date = sdf.format(dateTime);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return date;
    }

    /**
     * Removes repeats in place and keeps the first occurrence of each element in its original
     * order. For example, [a, b, a, c, b] becomes [a, b, c]. Equality comes from equals and
     * hashCode, and the same list object is returned.
     */
    public static List removeDuplicates(List list)
    {
        // Create a new HashSet
        Set set = new HashSet();
        // Create a new ArrayList
        List newList = new ArrayList();

        for (Iterator iter = list.iterator(); iter.hasNext(); ) {
            Object element = iter.next();
            if (set.add(element))
                newList.add(element);
        }

        // The list is cleared and refilled rather than replaced, so callers holding a reference
        // see the change. An unmodifiable list throws UnsupportedOperationException here.
        list.clear();
        list.addAll(newList);

        return list;
    }

    /**
     * Appends data as one line to fileName + ".txt" at the root of external storage, creating the
     * file on first use. Only IOException is caught, so a null data throws NullPointerException to
     * the caller.
     */
    public static void writeLog(String fileName, String data) {
        try {
            File file = new File(Environment.getExternalStorageDirectory() + "/"+fileName+".txt");

            // Does nothing when the file already exists, so earlier lines are kept.
            file.createNewFile();

            // Append the data as a new line
            BufferedWriter writer = new BufferedWriter(new FileWriter(file, true));
            writer.write(data.toString());
            writer.newLine();
            writer.flush();
            writer.close();

        } catch (IOException e) {
            e.printStackTrace();
        }
    }


    /**
     * Builds a new formatter from format on each call. The printed value and the returned value
     * both come from the same Calendar instant, so they match.
     */
    public static String getDateTime(String format) {
        SimpleDateFormat dateFormat = new SimpleDateFormat(format);
        Calendar cal = Calendar.getInstance();
        System.out.println(dateFormat.format(cal.getTime()));
        return dateFormat.format(cal.getTime());
    }

    /**
     * Encodes the bitmap losslessly as PNG. The quality argument has no effect for PNG, and
     * getPhoto reverses this encoding.
     */
    public static byte[] getBytes(Bitmap bitmap)
    {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        return stream.toByteArray();
    }

    /**
     * Decodes the full array into a Bitmap. BitmapFactory returns null when the bytes are not a
     * decodable image.
     */
    public static Bitmap getPhoto(byte[] image)
    {
        return BitmapFactory.decodeByteArray(image, 0, image.length);
    }

    /**
     * Returns "Version " followed by versionName, for example "Version 1.2". Failing to find its
     * own package is turned into an unchecked RuntimeException.
     */
    public static String getAppVersion(Context context)
    {
        try
        {
            String str = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return "Version " + str;
        }
        catch (PackageManager.NameNotFoundException e)
        {
            throw new RuntimeException("Coludnt get package name: ");
        }

    }

    /**
     * Looks up the package info twice, once for the name and once for the code, and joins them,
     * for example "Version 1.2 | Build 7".
     */
    public static String getAppVersionAndBuild(Context context)
    {
        try
        {
            String str = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            int build = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
            return "Version " + str+" | Build "+build;
        }
        catch (PackageManager.NameNotFoundException e)
        {
            throw new RuntimeException("Coludnt get package name: ");
        }

    }

    /**
     * Sends a DevSupport report in the background and always returns an empty string, so callers
     * cannot learn whether publishing worked. The ARN check and the AsyncTask setup happen on the
     * calling thread, and everything else happens in doInBackground.
     */
    public static String devSupport(final Context ctx, final DevSupport mSup)
    {
        try
        {
            final SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(ctx);
            final String devARN = sharedPreferences.getString("DEVELOPER_ARN", MyApplication.retriveConfig().getDeveloperARN());

            // With no DEVELOPER_ARN stored, the saved configuration's developer ARN is used; when
            // none is saved either, this check fails and nothing is sent.
            if (devARN.length() > 10) // Is it a valid ARN ?
            {
                AsyncTask<Void, Void, Void> sendNotifReq = new AsyncTask<Void, Void, Void>() {
                    @Override
                    protected Void doInBackground(Void... voids) {
                        try
                        {
                            // mObj is the same object as mSup, not a copy, so the caller's
                            // DevSupport gets its ARNs overwritten on the background thread.
                            DevSupport mObj = mSup;

                            String userARN = sharedPreferences.getString("USER_ARN", "");

                            mObj.setDeveloperARN(devARN);
                            mObj.setUserARN(userARN);


                            Gson gson;
                            try {
                                // Final, transient and static fields are left out of the JSON. If
                                // the builder fails, plain Gson is used instead, which by default
                                // still skips transient and static fields.
                                gson  = new GsonBuilder().excludeFieldsWithModifiers(Modifier.FINAL, Modifier.TRANSIENT, Modifier.STATIC).create();
                            } catch (Exception e) {
                                e.printStackTrace();
                                gson = new Gson();
                            }
                            String json = gson.toJson(mObj);

                            // Credentials come from the Cognito pool id carried in the report,
                            // always in the US_EAST_1 region.
                            CognitoCachingCredentialsProvider credentialsProvider = new CognitoCachingCredentialsProvider(ctx, mObj.getPoolId(), Regions.US_EAST_1 );
                            AmazonSNSClient client = new AmazonSNSClient(credentialsProvider);


                            Map<String, MessageAttributeValue> messageAttributes = new HashMap<String, MessageAttributeValue>();
                            messageAttributes.put("AWS.SNS.MOBILE.GCM.TTL", new MessageAttributeValue()
                                    .withDataType("String")
                                    .withStringValue("432000" /* 5 days*/ )); // Time to live of the GCM message


                            PublishRequest publishRequest = null;
                            // A developer ARN containing "gcm" in any case is treated as a
                            // platform endpoint and set as the target ARN. Any other ARN goes
                            // through the two-argument constructor, which treats it as a topic
                            // ARN.
                            if(mObj.getDeveloperARN().toLowerCase().contains("gcm")) // ARN is GCM
                            {
                                publishRequest = new PublishRequest();
                                publishRequest.setTargetArn(mObj.getDeveloperARN());
                                publishRequest.setMessage(json);
                            }
                            else
                            {
                                publishRequest = new PublishRequest(devARN, json);
                            }

                            // Both branches carry the same TTL attribute, so it applies whether
                            // the target is an endpoint or a topic.
                            publishRequest.setMessageAttributes(messageAttributes);
                            PublishResult publishResult = client.publish(publishRequest);
                            Log.d("AWSNotificationService", "REPORT ID - "+publishResult.getMessageId());

                            // The analytics event is recorded only after a successful publish,
                            // because any exception before this point jumps to the catch. Its
                            // USER_ARN attribute holds the value just written from preferences.
                            AnalyticsEvent appEvent = RootActivity.analytics.getEventClient()
                                    .createEvent(mSup.getAppName()).withAttribute("APP_NAME", mSup.getAppName())
                                    .withAttribute("ACTIVITY", mSup.getActivity())
                                    .withAttribute("MESSAGE", mSup.getMessage())
                                    .withAttribute("TIME", mSup.getReportTime())
                                    .withAttribute("USER_ARN", mSup.getUserARN());

                            RootActivity.analytics.getEventClient().recordEvent(appEvent);

                        }
                        catch (Exception e)
                        {
                            e.printStackTrace();
                            Log.d("AWS Report", ""+e.getMessage());
                        }

                        return null;
                    }
                };
                sendNotifReq.execute();
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return "";
    }

    /**
     * Records the same analytics event as devSupport, synchronously and without SNS, using mSup's
     * own user ARN. It depends on RootActivity.analytics, and any exception is printed and
     * swallowed.
     */
    public static void createEvent(Context ctx, DevSupport mSup)
    {
        try
        {

            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(ctx);
            sharedPreferences.getString("USER_ARN", "");


            AnalyticsEvent appEvent = RootActivity.analytics
                    .getEventClient().createEvent(mSup.getAppName()).withAttribute("APP_NAME", mSup.getAppName())
                    .withAttribute("ACTIVITY", mSup.getActivity())
                    .withAttribute("MESSAGE", mSup.getMessage())
                    .withAttribute("TIME", mSup.getReportTime())
                    .withAttribute("USER_ARN", mSup.getUserARN());
            RootActivity.analytics.getEventClient().recordEvent(appEvent);
        }
        catch(Exception e){e.printStackTrace();}
    }

    /**
     * Description for SNS Request message structure
     * @return - Returns a sample NotificationDetails object converted to JSON format
     */
    public static String createSNSRequest()
    {
        // Uses the same Gson field exclusions as devSupport, so the sample shows the JSON shape a
        // real request would have. It logs the result at error level and returns an empty string
        // if building or serializing fails.
        String snsMsg = "";
        try
        {
            NotificationDetails mReq = new NotificationDetails(2, "APP", "Description", "www.google.com", "https://encrypted-tbn3.gstatic.com/images?q=tbn:ANd9GcQ4BcFnNeGvIwQG-JkWecPLza_ghs7MiwAE_lmsQCSDGzHJADqZ","", "", "arn:aws:sns:us-east-1:YOUR_ACCOUNT_ID:endpoint/GCM/YOUR_APPLICATION/YOUR_ENDPOINT_ID", false);
            Gson gson  = new GsonBuilder().excludeFieldsWithModifiers(Modifier.FINAL, Modifier.TRANSIENT, Modifier.STATIC).create();
            snsMsg = gson.toJson(mReq);
            Log.e("SNSREQUEST", snsMsg);
        }
        catch (Exception e)
        {
            e.printStackTrace();
            snsMsg = "";
        }
        return snsMsg;
    }



}
