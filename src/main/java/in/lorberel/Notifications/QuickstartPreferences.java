/*
 * Holds string keys shared by the notification classes: entries in the default shared preferences
 * such as USER_ARN, DEVELOPER_ARN, SENT_TOKEN_TO_SERVER and NOTIFICATION_SOUNDS, and Intent extra
 * names RegistrationIntentService reads, such as IDENTITY_POOL_ID, PLATFORM_APPLICATION_ARN and
 * TOPIC_NAME.
 */
package in.lorberel.Notifications;

public class QuickstartPreferences {

    public static final String REGISTRATION_COMPLETE = "registrationComplete";
    public static final String SENT_TOKEN_TO_SERVER = "sentTokenToServer";
    public static final String USER_ARN             = "USER_ARN";
    public static final String DEVELOPER_ARN             = "DEVELOPER_ARN";

    public static final String PLATFORM_APPLICATION_ARN = "PLATFORM_APPLICATION_ARN";
    public static final String IDENTITY_POOL_ID         = "IDENTITY_POOL_ID";
    public static final String TOPIC_NAME               = "TOPIC_NAME";
    public static final String SENDER_ID                = "SENDER_ID";
    public static final String NOTIFICATION_SOUNDS      = "NOTIFICATION_SOUNDS";

}
