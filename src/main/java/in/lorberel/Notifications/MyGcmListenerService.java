/*
 * Receives GCM push messages and parses the JSON under the "default" key into a
 * NotificationDetails. For a nonzero category id it marks the item unread, stamps it with the
 * receipt time and a random ten-digit id, and saves it. A developer ARN longer than ten characters
 * is copied into the default shared preferences. Unless the NOTIFICATION_SOUNDS preference is
 * false, sendNotification posts a system notification. Tapping it opens SplashActivity for
 * category 0 and RootActivity otherwise.
 */
package in.lorberel.Notifications;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.google.android.gms.gcm.GcmListenerService;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;

import in.lorberel.News.R;
import in.lorberel.News.RootActivity;
import in.lorberel.News.SplashActivity;
import in.lorberel.model.NotificationDetails;

import java.lang.reflect.Modifier;

public class MyGcmListenerService extends GcmListenerService {

    private static final String TAG = "MyGcmListenerService";

    @Override
    public void onMessageReceived(String from, Bundle data) {
        String rawNotification = data.getString("default");
        Log.e(TAG,"RawNotification: "+rawNotification);
        try {
            SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
            Gson gson = null;
            try {
                // Final, transient and static fields are skipped when mapping JSON; if building
                // this configured instance throws, a default Gson is used instead.
                gson = new GsonBuilder()
                        .excludeFieldsWithModifiers(Modifier.FINAL, Modifier.TRANSIENT, Modifier.STATIC)
                        .create();
            } catch (Exception e) {
                e.printStackTrace();
                gson = new Gson();
            }

            NotificationDetails obj = gson.fromJson(data.getString("default"), NotificationDetails.class);
            // Category id 0 marks a message that is shown but never stored locally; any other id
            // gets the fields below and is saved.
            if(obj.getmCategeoryId() != 0) {
                obj.setmIsOpened(false);
                // The receipt time is stored as a string of epoch milliseconds.
                obj.setmTime(""+System.currentTimeMillis());
                obj.setmUUID(generateUid());
                obj.save();
            }
            // Only values longer than ten characters replace the stored ARN, so a short or empty
            // value leaves the previous preference in place.
            if(obj.getmDeveloperARN().length()>10){
                sharedPref.edit().putString(QuickstartPreferences.DEVELOPER_ARN,obj.getmDeveloperARN()).apply();
            }
            // The default is true, so notifications are posted until the user turns this off; when
            // false the message is still saved above but nothing is shown.
            boolean notify = sharedPref.getBoolean(QuickstartPreferences.NOTIFICATION_SOUNDS,true);
            if(notify) {
                sendNotification(obj);
            }
        } catch (JsonSyntaxException e) {
            // Malformed JSON is only printed, and the message is dropped with nothing saved or
            // shown.
            e.printStackTrace();
        }
    }

    /**
     * Create and show a simple notification containing the received GCM message.
     *
     */
    private void sendNotification(NotificationDetails mObj) {

        try {
            Intent intent = null;
            if (mObj.getmCategeoryId() == 0) {
                intent = new Intent(this, SplashActivity.class);
            } else {
                intent = new Intent(this, RootActivity.class);
            }

            // If the target activity is already in the task, the activities above it are finished
            // so it comes to the front.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // FLAG_ONE_SHOT lets this pending intent be sent only once.
            PendingIntent pendingIntent = PendingIntent.getActivity(this, 0 /* Request code */, intent,
                    PendingIntent.FLAG_ONE_SHOT);

            Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this)
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .setContentTitle(mObj.getmTitle())
                        .setContentText(mObj.getmDescription())
                .setStyle(new NotificationCompat.BigTextStyle().bigText(mObj.getmDescription()))
                        .setAutoCancel(true)
                        .setSound(defaultSoundUri)
                        .setContentIntent(pendingIntent);

            NotificationManager notificationManager =
                    (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            // With the fixed id 0, each new message replaces the notification before it instead of
            // stacking.
            notificationManager.notify(0 /* ID of notification */, notificationBuilder.build());
        }catch (Exception e){e.printStackTrace();}
    }

    private String generateUid(){
        // Math.random() is in [0, 1), so the floored product is 0 to 8999999999 and adding
        // 1000000000 gives 1000000000 to 9999999999, always ten digits.
        long mUid = (long) Math.floor(Math.random() * 9000000000L) + 1000000000L;
        return String.valueOf(mUid);
    }
}
