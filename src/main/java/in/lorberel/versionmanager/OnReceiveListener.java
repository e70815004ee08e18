/*
 * Callback taking a response code and body and returning a boolean.
 */
package in.lorberel.versionmanager;

public interface OnReceiveListener {
    public boolean onReceive(int responseCode, String responseString);
}
