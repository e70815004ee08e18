/*
 * Registers the device for push delivery through Amazon SNS. It obtains a GCM token, makes sure an
 * SNS platform endpoint exists for it, and subscribes that endpoint to the topic named in the
 * intent and to a common topic from resources. The Cognito identity pool id, the platform
 * application ARN and the topic name must all arrive as Intent extras. onHandleIntent drives
 * sendRegistrationToServer, which calls createEndpoint when no ARN is known or the known one is
 * not found. The result goes to shared preferences: USER_ARN and SENT_TOKEN_TO_SERVER true on
 * success, SENT_TOKEN_TO_SERVER false otherwise.
 */
package in.lorberel.Notifications;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import com.amazonaws.auth.CognitoCachingCredentialsProvider;
import com.amazonaws.regions.Regions;
import com.amazonaws.services.sns.AmazonSNSClient;
import com.amazonaws.services.sns.model.CreatePlatformEndpointRequest;
import com.amazonaws.services.sns.model.CreatePlatformEndpointResult;
import com.amazonaws.services.sns.model.CreateTopicRequest;
import com.amazonaws.services.sns.model.CreateTopicResult;
import com.amazonaws.services.sns.model.GetEndpointAttributesRequest;
import com.amazonaws.services.sns.model.GetEndpointAttributesResult;
import com.amazonaws.services.sns.model.InvalidParameterException;
import com.amazonaws.services.sns.model.NotFoundException;
import com.amazonaws.services.sns.model.SetEndpointAttributesRequest;
import com.amazonaws.services.sns.model.SubscribeRequest;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.google.android.gms.iid.InstanceID;

import in.lorberel.News.R;
import in.lorberel.util.Helper;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RegistrationIntentService  extends IntentService {

    private static final String TAG = "RegIntentService";

    /**
     * The endpoint ARN is kept only in memory on this service instance and never read from
     * preferences, so a new instance starts with null and creates an endpoint.
     */
    private String arnStorage;
    Context     mCtx;
    /**
     * client and mData are assigned at the start of each onHandleIntent and read by
     * createEndpoint, so the helpers below depend on that setup having run first.
     */
    AmazonSNSClient client = null;
    Intent      mData = null;

    public RegistrationIntentService() {
        super(TAG);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        this.mData = intent;
        this.mCtx = this;
        // Credentials come from the Cognito pool named by the IDENTITY_POOL_ID extra, in the fixed
        // US_EAST_1 region.
        client = new AmazonSNSClient(
                new CognitoCachingCredentialsProvider(getApplicationContext(),
                        mData.getStringExtra(QuickstartPreferences.IDENTITY_POOL_ID),
                        Regions.US_EAST_1)
        );
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        try {
            InstanceID instanceID = InstanceID.getInstance(this);
            // This blocking call is allowed here because IntentService runs onHandleIntent on a
            // worker thread; a failure goes to the catch below.
            String token = instanceID.getToken(getString(R.string.gcm_defaultSenderId),
                    GoogleCloudMessaging.INSTANCE_ID_SCOPE, null);
            Log.i(TAG, "GCM Registration Token: " + token);

            String endPointArn = sendRegistrationToServer(token);
            // A null ARN means no endpoint could be created or found, so the token is recorded as
            // not sent.
            if (endPointArn != null) {
                Log.i(TAG, "GCM Registration Token Registered With AWS : " + endPointArn);
                sharedPreferences.edit().putString(QuickstartPreferences.USER_ARN,endPointArn).apply();
                // Remember whether the token has been registered with the server.
                sharedPreferences.edit().putBoolean(QuickstartPreferences.SENT_TOKEN_TO_SERVER, true).apply();
            }else {
                sharedPreferences.edit().putBoolean(QuickstartPreferences.SENT_TOKEN_TO_SERVER, false).apply();
            }
        } catch (Exception e) {
            // Any failure while getting the token or registering leaves SENT_TOKEN_TO_SERVER
            // false.
            Log.d(TAG, "Failed to complete token refresh", e);
            sharedPreferences.edit().putBoolean(QuickstartPreferences.SENT_TOKEN_TO_SERVER, false).apply();
        }
    }

    /**
     * Registers the GCM token with an SNS platform endpoint and returns the endpoint ARN.
     */
    private String sendRegistrationToServer(String token) {
        // Null on a fresh service instance, which forces the create branch.
        String endpointArn = retrieveEndpointArn();
        try {
            boolean updateNeeded = false;
            boolean createNeeded = (null == endpointArn);
            if (createNeeded) {
                // No platform endpoint ARN is stored; need to call createEndpoint.
                endpointArn = createEndpoint(token);
                // Reset after creating so the second createEndpoint below runs only if the lookup
                // reports the endpoint as not found.
                createNeeded = false;
            }

            Log.d("AWSNotificationService", "Retrieving platform endpoint data...");
            try {
                // Look up the platform endpoint and make sure the data in it is current, even if
                // it was just created.
                GetEndpointAttributesRequest geaReq =
                        new GetEndpointAttributesRequest().withEndpointArn(
                                endpointArn);
                GetEndpointAttributesResult geaRes = client.getEndpointAttributes(geaReq);

                // An update is needed when SNS holds a different token, or when Enabled is
                // anything but "true" in any letter case, for example "false".
                updateNeeded = !geaRes.getAttributes().get("Token").equals(token)
                        || !geaRes.getAttributes().get("Enabled").equalsIgnoreCase("true");

            } catch (NotFoundException nfe) {
                // We had a stored ARN, but the platform endpoint associated with it
                // disappeared. Recreate it.
                createNeeded = true;
            }

            if (createNeeded) {
                // A recreated endpoint is built with the current token, so updateNeeded stays
                // false on this path.
                endpointArn = createEndpoint(token);
            }

            Log.d("AWSNotificationService", "updateNeeded = " + updateNeeded);

            if (updateNeeded) {
                // The platform endpoint is out of sync with the current data;
                // update the token and enable it.
                Log.d("AWSNotificationService", "Updating platform endpoint " + endpointArn);
                Map attribs = new HashMap();
                attribs.put("Token", token);
                attribs.put("Enabled", "true");
                SetEndpointAttributesRequest saeReq =
                        new SetEndpointAttributesRequest().withEndpointArn(
                                endpointArn).withAttributes(attribs);
                // Writing the current token and Enabled=true puts an existing endpoint back in
                // step with this device.
                client.setEndpointAttributes(saeReq);
            }
        }catch (Exception e){
            // Other failures are only printed, and the ARN found so far, possibly null, is still
            // returned.
            e.printStackTrace();
        }
        return endpointArn;
    }

    private String createEndpoint(String token) {
        String endpointArn = null;
        try {
            Log.d("AWSNotificationService", "Creating platform endpoint with token " + token);
            // The app name string is attached as the endpoint's custom user data.
            CreatePlatformEndpointRequest cpeReq =
                    new CreatePlatformEndpointRequest().withCustomUserData(getString(R.string.app_name))
                            .withPlatformApplicationArn(
                                    mData.getStringExtra(QuickstartPreferences.PLATFORM_APPLICATION_ARN)).withToken(
                            token);
            CreatePlatformEndpointResult cpeRes = client.createPlatformEndpoint(cpeReq);
            endpointArn = cpeRes.getEndpointArn();

            SubscribeRequest subRequest = null;
            // Failures in the per-intent topic step are printed and ignored, so the common topic
            // subscription still runs.
            try{
                // Create a topic.
                CreateTopicRequest createTopicRequest = new CreateTopicRequest(mData.getStringExtra(QuickstartPreferences.TOPIC_NAME));
                // SNS returns the existing topic's ARN when a topic of that name already exists,
                // so repeating this on every registration does not add topics.
                CreateTopicResult createTopicResult = client.createTopic(createTopicRequest);
                Log.d("AWSNotificationService", "" + createTopicResult);
                Log.d("AWSNotificationService", "CreateTopicRequest - " + client.getCachedResponseMetadata(createTopicRequest));

                // Subscribe an endpoint.
                subRequest = new SubscribeRequest(createTopicResult.getTopicArn(), "application", endpointArn);
                client.subscribe(subRequest);
            }catch (Exception e){e.printStackTrace();}

                // This step is outside the inner try, so an exception here, other than an
                // InvalidParameterException matching the pattern below, leaves the method before
                // storeEndpointArn runs.
                CreateTopicRequest createCommonTopicRequest = new CreateTopicRequest(Helper.getString(R.string.sns_topic_name, mCtx));
                CreateTopicResult createCommonTopicResult = client.createTopic(createCommonTopicRequest);
                Log.d("AWSNotificationService", "" + createCommonTopicResult);
                Log.d("AWSNotificationService", "createCommonTopicRequest - " + client.getCachedResponseMetadata(createCommonTopicRequest));

                // Subscribe an endpoint.
                SubscribeRequest subCommmonRequest = new SubscribeRequest(createCommonTopicResult.getTopicArn(), "application", endpointArn);
                client.subscribe(subCommmonRequest);
                Log.d("AWSNotificationService", "SubscribeRequest - " + client.getCachedResponseMetadata(subRequest));

        } catch (InvalidParameterException ipe) {
            String message = ipe.getErrorMessage();
            Log.d("AWSNotificationService", "Exception message: " + message);
            // For a message like "... Endpoint arn:aws:sns:X already exists with the same token
            // ...", group 1 captures "arn:aws:sns:X", everything up to the next space.
            Pattern p = Pattern
                    .compile(".*Endpoint (arn:aws:sns[^ ]+) already exists with the same token.*");
            Matcher m = p.matcher(message);
            if (m.matches()) {
                // The platform endpoint already exists for this token; use the existing one.
                endpointArn = m.group(1);
            } else {
                // Rethrow the exception, the input is actually bad.
                throw ipe;
            }
        }
        // Both a newly created ARN and one recovered from the error message are kept for the next
        // retrieveEndpointArn call.
        storeEndpointArn(endpointArn);
        return endpointArn;
    }


    private String retrieveEndpointArn() {
        return arnStorage;
    }

    private void storeEndpointArn(String endpointArn) {
        arnStorage = endpointArn;
    }
}
