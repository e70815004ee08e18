/*
 * Carries the app's remotely settable options as a plain mutable object with no persistence or
 * behavior of its own. These cover the ad network choice and unit IDs, a support number, an in-app
 * notification's text and target, migration details and cloud identifiers. Every field is a String
 * with an initializer, so an instance made by the no-arg constructor already holds defaults, and
 * the setters or the 18-argument constructor replace them. Nothing here parses or checks values:
 * callers read the strings through the getters and decide what they mean.
 */
package in.lorberel.model;

public class AppConfiguration {

    /**
     * Fields are package-private, so code in in.lorberel.model can skip the accessors and read or
     * write them directly.
     */
    String addType = "";
    String liveSupportNumber = "+15550100000";
    /**
     * Switch-like settings such as this one and showNotification are Strings, not booleans, and
     * they start empty. Callers comparing the text decide what any value means, and an empty
     * string is what an unconfigured instance reports.
     */
    String enableFBBanner = "";
    String enableInterstitial = "";
    /**
     * The four ad unit IDs start with fixed non-empty text rather than empty strings, so an
     * emptiness check alone cannot tell whether they were ever replaced.
     */
    String gBannerId = "YOUR_ADMOB_BANNER_ID";
    String gInterstitialId = "YOUR_ADMOB_INTERSTITIAL_ID";
    String fBannerId = "YOUR_FACEBOOK_BANNER_ID";
    String fInterstitialId = "YOUR_FACEBOOK_INTERSTITIAL_ID";
    String showNotification = "";
    String notificationTitile = "";
    String notificationMessage = "";
    String notificationButtonText = "";
    String notificationActionURL = "";
    String newAppPackage = "";
    String migrationMessage = "";
    /**
     * poolID and applicationARN likewise have fixed non-empty defaults, while developerARN starts
     * empty.
     */
    String poolID = "YOUR_COGNITO_POOL_ID";
    String applicationARN = "YOUR_SNS_APPLICATION_ARN";
    String developerARN = "";

    /**
     * Keeps all eighteen initializers, so toString on a fresh instance shows the defaults.
     */
    public AppConfiguration() {
    }

    /**
     * All eighteen parameters are Strings, so the compiler cannot catch two arguments passed in
     * swapped positions. The order must match the field list exactly, from addType through
     * developerARN. Null arguments are stored as they are.
     */
    public AppConfiguration(String addType, String liveSupportNumber, String enableFBBanner, String enableInterstitial, String gBannerId, String gInterstitialId, String fBannerId, String fInterstitialId, String showNotification, String notificationTitile, String notificationMessage, String notificationButtonText, String notificationActionURL, String newAppPackage, String migrationMessage, String poolID, String applicationARN, String developerARN) {
        this.addType = addType;
        this.liveSupportNumber = liveSupportNumber;
        this.enableFBBanner = enableFBBanner;
        this.enableInterstitial = enableInterstitial;
        this.gBannerId = gBannerId;
        this.gInterstitialId = gInterstitialId;
        this.fBannerId = fBannerId;
        this.fInterstitialId = fInterstitialId;
        this.showNotification = showNotification;
        this.notificationTitile = notificationTitile;
        this.notificationMessage = notificationMessage;
        this.notificationButtonText = notificationButtonText;
        this.notificationActionURL = notificationActionURL;
        this.newAppPackage = newAppPackage;
        this.migrationMessage = migrationMessage;
        this.poolID = poolID;
        this.applicationARN = applicationARN;
        this.developerARN = developerARN;
    }

    /**
     * Lists every field in declaration order with each String in single quotes, so a null shows as
     * 'null' and an empty value as ''.
     */
    @Override
    public String toString() {
        return "AppConfiguration{" +
                "addType='" + addType + '\'' +
                ", liveSupportNumber='" + liveSupportNumber + '\'' +
                ", enableFBBanner='" + enableFBBanner + '\'' +
                ", enableInterstitial='" + enableInterstitial + '\'' +
                ", gBannerId='" + gBannerId + '\'' +
                ", gInterstitialId='" + gInterstitialId + '\'' +
                ", fBannerId='" + fBannerId + '\'' +
                ", fInterstitialId='" + fInterstitialId + '\'' +
                ", showNotification='" + showNotification + '\'' +
                ", notificationTitile='" + notificationTitile + '\'' +
                ", notificationMessage='" + notificationMessage + '\'' +
                ", notificationButtonText='" + notificationButtonText + '\'' +
                ", notificationActionURL='" + notificationActionURL + '\'' +
                ", newAppPackage='" + newAppPackage + '\'' +
                ", migrationMessage='" + migrationMessage + '\'' +
                ", poolID='" + poolID + '\'' +
                ", applicationARN='" + applicationARN + '\'' +
                ", developerARN='" + developerARN + '\'' +
                '}';
    }

    /**
     * Accessors apply no checks, trimming or defaults: a setter given null stores null, and the
     * getter later returns it.
     */
    public String getDeveloperARN() {
        return developerARN;
    }

    public void setDeveloperARN(String developerARN) {
        this.developerARN = developerARN;
    }

    public String getPoolID() {
        return poolID;
    }

    public void setPoolID(String poolID) {
        this.poolID = poolID;
    }

    public String getApplicationARN() {
        return applicationARN;
    }

    public void setApplicationARN(String applicationARN) {
        this.applicationARN = applicationARN;
    }

    public String getAddType() {
        return addType;
    }

    public void setAddType(String addType) {
        this.addType = addType;
    }

    public String getLiveSupportNumber() {
        return liveSupportNumber;
    }

    public void setLiveSupportNumber(String liveSupportNumber) {
        this.liveSupportNumber = liveSupportNumber;
    }

    public String getEnableFBBanner() {
        return enableFBBanner;
    }

    public void setEnableFBBanner(String enableFBBanner) {
        this.enableFBBanner = enableFBBanner;
    }


    public String getEnableInterstitial() {
        return enableInterstitial;
    }

    public void setEnableInterstitial(String enableInterstitial) {
        this.enableInterstitial = enableInterstitial;
    }



    public String getgBannerId() {
        return gBannerId;
    }

    public void setgBannerId(String gBannerId) {
        this.gBannerId = gBannerId;
    }

    public String getgInterstitialId() {
        return gInterstitialId;
    }

    public void setgInterstitialId(String gInterstitialId) {
        this.gInterstitialId = gInterstitialId;
    }

    public String getfBannerId() {
        return fBannerId;
    }

    public void setfBannerId(String fBannerId) {
        this.fBannerId = fBannerId;
    }

    public String getfInterstitialId() {
        return fInterstitialId;
    }

    public void setfInterstitialId(String fInterstitialId) {
        this.fInterstitialId = fInterstitialId;
    }

    public String getShowNotification() {
        return showNotification;
    }

    public void setShowNotification(String showNotification) {
        this.showNotification = showNotification;
    }

    public String getNotificationTitile() {
        return notificationTitile;
    }

    public void setNotificationTitile(String notificationTitile) {
        this.notificationTitile = notificationTitile;
    }

    public String getNotificationMessage() {
        return notificationMessage;
    }

    public void setNotificationMessage(String notificationMessage) {
        this.notificationMessage = notificationMessage;
    }

    public String getNotificationButtonText() {
        return notificationButtonText;
    }

    public void setNotificationButtonText(String notificationButtonText) {
        this.notificationButtonText = notificationButtonText;
    }

    public String getNotificationActionURL() {
        return notificationActionURL;
    }

    public void setNotificationActionURL(String notificationActionURL) {
        this.notificationActionURL = notificationActionURL;
    }

    /**
     * newAppPackage and migrationMessage are only stored and returned here; no method in this
     * class reads them to act on a migration.
     */
    public String getNewAppPackage() {
        return newAppPackage;
    }

    public void setNewAppPackage(String newAppPackage) {
        this.newAppPackage = newAppPackage;
    }

    public String getMigrationMessage() {
        return migrationMessage;
    }

    public void setMigrationMessage(String migrationMessage) {
        this.migrationMessage = migrationMessage;
    }
}
