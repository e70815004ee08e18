/*
 * Bundles a support report (app name, activity, message, report time and three identifiers) into a
 * plain mutable object. Unlike the ActiveAndroid models in this package, it has no persistence
 * annotations. All seven fields are Strings that default to empty, and the accessors store and
 * return values unchanged.
 */
package in.lorberel.model;

public class DevSupport {
    String appName = "";
    String activity = "";
    String message = "";
    /**
     * reportTime is text, so its format is whatever the caller writes; nothing here parses or
     * orders it.
     */
    String reportTime = "";
    String userARN = "";
    String developerARN = "";
    String poolId = "";

    public DevSupport() {

    }

    /**
     * Takes seven Strings in field order; swapping two still compiles, so the argument order must
     * match the declaration.
     */
    public DevSupport(String appName, String activity, String message, String reportTime, String userARN, String developerARN, String poolId) {
        this.appName = appName;
        this.activity = activity;
        this.message = message;
        this.reportTime = reportTime;
        this.userARN = userARN;
        this.developerARN = developerARN;
        this.poolId = poolId;
    }

    /**
     * Prints every field in declaration order, so a whole report fits on one log line.
     */
    @Override
    public String toString() {
        return "DevSupport{" +
                "appName='" + appName + '\'' +
                ", activity='" + activity + '\'' +
                ", message='" + message + '\'' +
                ", reportTime='" + reportTime + '\'' +
                ", userARN='" + userARN + '\'' +
                ", developerARN='" + developerARN + '\'' +
                ", poolId='" + poolId + '\'' +
                '}';
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getActivity() {
        return activity;
    }

    public void setActivity(String activity) {
        this.activity = activity;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getReportTime() {
        return reportTime;
    }

    public void setReportTime(String reportTime) {
        this.reportTime = reportTime;
    }

    public String getUserARN() {
        return userARN;
    }

    public void setUserARN(String userARN) {
        this.userARN = userARN;
    }

    public String getDeveloperARN() {
        return developerARN;
    }

    public void setDeveloperARN(String developerARN) {
        this.developerARN = developerARN;
    }

    public String getPoolId() {
        return poolId;
    }

    public void setPoolId(String poolId) {
        this.poolId = poolId;
    }
}
