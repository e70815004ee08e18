package in.lorberel.util;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

import com.amazonaws.auth.CognitoCachingCredentialsProvider;
import com.amazonaws.regions.Regions;
import com.amazonaws.services.s3.AmazonS3;
import com.amazonaws.services.s3.AmazonS3Client;
import com.amazonaws.services.s3.model.GetObjectRequest;
import com.amazonaws.services.s3.model.S3Object;

import in.lorberel.News.R;
import in.lorberel.model.AppConfiguration;
import in.lorberel.model.DevSupport;
import in.lorberel.model.NewsDetails;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.Charset;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;

public class DownloadService extends IntentService {
    private static final String TAG = "DownloadService";
    /**
     * Error text shared by the download and parse steps, read once at the end to decide whether to
     * send a report.
     */
    String sbErrors = "";
    /**
     * Replaced with the stored configuration at the start of each intent; only its pool ID is
     * used, in the report, so it reflects the settings saved before this download.
     */
    AppConfiguration mAppConfig = new AppConfiguration();

    public DownloadService() {
        super(DownloadService.class.getName());
    }

    @Override
    protected void onHandleIntent(Intent intent) {

        mAppConfig = MyApplication.retriveConfig();
        // Each intent reports only its own errors.
        sbErrors = "";

        Log.d(TAG, "Service Started!");

        try {
            InputStream in = null;
            int n = 0;

            // The label lets the break inside the response check leave the whole URL loop instead
            // of only the if block.
            loop:
            for (String urlString : MyApplication.DATA_URLS) {
                try {
                    // Sets the process-wide default factory before every attempt, so any
                    // HttpsURLConnection opened afterwards uses it; failures here are only printed
                    // and the download still goes ahead.
                    SSLContext context       = SSLContext.getInstance("TLS");
                    context.init(null, null, null);
                    SSLSocketFactory NoSSLv3Factory = new NoSSLv3SocketFactory(context.getSocketFactory());
                    HttpsURLConnection.setDefaultSSLSocketFactory(NoSSLv3Factory);

                } catch (NoSuchAlgorithmException e1) {
                    e1.printStackTrace();
                } catch (KeyManagementException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    // Each occurrence of the text "replace" in the URL is swapped for the app_id
                    // string resource before connecting.
                    HttpURLConnection c = (HttpURLConnection) new URL(urlString.replace("replace",Helper.getString(R.string.app_id,this))).openConnection();
                    c.connect();
                    if (c.getResponseCode() == HttpURLConnection.HTTP_OK) {
                        in = c.getInputStream();
                        if (in != null) {
                            Log.e("WORKING_IMAGE", urlString);
                            break loop;
                        }
                    }
                    // Reached on any status other than 200, or on a 200 whose stream is null; the
                    // URL, status code and message are recorded and the next URL is tried.
                    sbErrors += urlString + " Server returned HTTP " + c.getResponseCode() + " " + c.getResponseMessage().toString() + "\n";
                } catch (Exception e) {
                    sbErrors += urlString + " Response: " + e.getMessage() + "\n" + Log.getStackTraceString(e) + "\n";
                    e.printStackTrace();


                    // The fifth source falls back to the data file stored on S3
                    if (urlString.equals(MyApplication.DATA_URLS[4])) {
                        // Runs only when the fifth URL throws, not when it answers with a non-200
                        // status; the loop does not break afterwards, so any later URL is still
                        // tried and can replace this stream.
                        AmazonS3 s3Client = new AmazonS3Client(
                                new CognitoCachingCredentialsProvider(
                                        this,
                                        "YOUR_COGNITO_IDENTITY_POOL_ID",
                                        Regions.US_EAST_1
                                )
                        );

                        String packageName = getApplicationContext().getPackageName();
                        // The third dot-separated segment names the object, so package "a.b.c"
                        // reads key KR_NEWS_DATA/c.csv; a package with fewer than three segments
                        // throws here and ends up in the outer catch for index errors.
                        String[] appName = packageName.split("\\.");

                        GetObjectRequest objectRequest = new GetObjectRequest(
                                "example-news-data",
                                "KR_NEWS_DATA/" + appName[2] + ".csv"
                        );
                        S3Object object = s3Client.getObject(objectRequest);
                        in = object.getObjectContent();

                    }
                }
            }


            // If no source produced a stream, in is still null and building the reader throws,
            // which the last outer catch records as a parse error.
            BufferedReader reader = new BufferedReader(new InputStreamReader(in, Charset.forName("UTF-8")));
            String line = "";

            AppConfiguration mConfig = new AppConfiguration();
            //Reads all the lines of a text file.
            while ((line = reader.readLine()) != null) {
                // All double quotes are dropped before splitting, so a comma inside a quoted field
                // still splits it; the migration message therefore carries commas encoded as %2C.
                line = line.replaceAll("\"", "");

                // Counts lines from 1, so the checks below match line numbers in the file.
                n++;

                // The first 25 lines hold the app configuration
                if (n < 26) {
                    if (n == 3) {
                        try {

                            String[] configTokens = line.split(",");
                            mConfig.setAddType(configTokens[2]);
                            mConfig.setLiveSupportNumber(configTokens[3]);
                            mConfig.setEnableFBBanner(configTokens[5]);
                            mConfig.setEnableInterstitial(configTokens[6]);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    else if (n == 7) {
                        try {

                            String[] gConfigTokens = line.split(",");
                            mConfig.setgBannerId(gConfigTokens[2]);
                            mConfig.setgInterstitialId(gConfigTokens[3]);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    else if (n == 11) {
                        try {

                            String[] fbConfigTokens = line.split(",");
                            mConfig.setfBannerId(fbConfigTokens[2]);
                            mConfig.setfInterstitialId(fbConfigTokens[3]);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    else if (n == 15) {
                        try {

                            String[] settingTokens = line.split(",");
                            mConfig.setShowNotification(settingTokens[2]);
                            mConfig.setNotificationTitile(settingTokens[3]);
                            mConfig.setNotificationMessage(settingTokens[5]);
                            mConfig.setNotificationButtonText(settingTokens[6]);
                            mConfig.setNotificationActionURL(settingTokens[7]);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    else if (n == 19) {
                        try {
                            String[] migrationTokens = line.split(",");
                            mConfig.setNewAppPackage(migrationTokens[2]);
                            mConfig.setMigrationMessage(migrationTokens[3].replace("%2C",","));
                            MyApplication.saveConfig(mConfig);
                            Log.e("CONFIG",mConfig.toString());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    else if (n == 23) {
                        try {
                            String[] settingTokens = line.split(",");
                            mConfig.setPoolID(settingTokens[2]);
                            mConfig.setApplicationARN(settingTokens[3]);
                            mConfig.setDeveloperARN(settingTokens[5]);
                            MyApplication.saveConfig(mConfig);
                            Log.e("CONFIG",mConfig.toString());
                        } catch (Exception e) {
                            e.printStackTrace();
                            MyApplication.saveConfig(mConfig);
                        }
                    }

                    continue;
                }



                String[] tokens = line.split(",");

                Log.d("NEWS RECORD", line);

                //Create the news object
                try{
                    // A line with an empty first field is skipped; split always returns at least
                    // one element, so tokens[0] exists.
                    if((!tokens[0].equals("")) && (tokens[0].length() != 0)){

                        // Needs nine fields with the first and ninth as integers; split drops
                        // trailing empty fields, so a line ending in blanks fails with an index
                        // error, is logged with its line number, and only that record is lost.
                        NewsDetails mNewsDtls = new NewsDetails(Integer.parseInt(tokens[0]), tokens[1], tokens[2], tokens[3], tokens[4], tokens[5], tokens[6], tokens[7], Integer.parseInt(tokens[8]),"", generateUid(), false);
                        Log.d("NEWS RECORD", mNewsDtls.toString());
                        mNewsDtls.save();
                    }
                } catch (NumberFormatException e){
                    Log.e("www.news-app.example", "Failed At Number Format " + n);
                    e.printStackTrace();
                } catch (ArrayIndexOutOfBoundsException e){
                    Log.e("www.news-app.example", "Failed At Index Out " + n);
                    e.printStackTrace();
                } catch (Exception e){
                    Log.e("www.news-app.example", "Failed At Other " + n);
                    e.printStackTrace();
                }
            }

        } catch (IOException e1) {
            sbErrors += "Parse Response: " + e1.getMessage() + "\n";
            e1.printStackTrace();
        } catch (ArrayIndexOutOfBoundsException e) {
            e.printStackTrace();
        } catch (Exception e) {
            sbErrors += "Parse Response: " + e.getMessage() + "\n";
            e.printStackTrace();
        }

        // The report is sent only if the collected text exceeds five characters; the timestamp is
        // milliseconds since the epoch as a string.
        if (sbErrors.length() > 5){
            Helper.devSupport(this,new DevSupport(Helper.getString(R.string.app_name,this),"DOWNLOAD_SERVICE",sbErrors + "~\n Device Info: " + Helper.getDevivceAndAppInfo(this),System.currentTimeMillis() + "","","",mAppConfig.getPoolID()));
        }

        Log.d(TAG, "Service Stopping!");
        this.stopSelf();
    }


    private String generateUid() {
        // Math.random gives [0, 1), so the floor lies in 0 to 8999999999 and the sum in 1000000000
        // to 9999999999, always ten digits.
        long mUid = (long) Math.floor(Math.random() * 9000000000L) + 1000000000L;
        return String.valueOf(mUid);

    }
}
