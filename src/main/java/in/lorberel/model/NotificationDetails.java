/*
 * Records one received notification as an ActiveAndroid model in NotificationsDetailsTable. It
 * holds category, title, description, link, image URL, UUID, time, developer ARN and an opened
 * flag. Public fields and pass-through accessors let callers fill an instance, mark it opened and
 * save it through the inherited Model methods.
 */
package in.lorberel.model;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

import java.io.Serializable;

/**
 * No column is declared unique, so saving two new objects with the same mUUID stores two rows; any
 * de-duplication must happen before save.
 */
@Table(name = "NotificationsDetailsTable")
public class NotificationDetails extends Model implements Serializable{
    @Column(name = "mCategeoryId")
    public int mCategeoryId = 0;
    @Column(name = "mTitle")
    public String mTitle = "";
    @Column(name = "mDescription")
    public String mDescription = "";
    @Column(name = "mLink")
    public String mLink = "";
    @Column(name = "mImageURL")
    public String mImageURL = "";
    @Column(name = "mUUID")
    public String mUUID = "";
    @Column(name = "mTime")
    public String mTime = "";
    @Column(name = "mDeveloperARN")
    public String mDeveloperARN = "";
    /**
     * New notifications start unopened; only setmIsOpened(true) followed by a save changes the
     * stored flag.
     */
    @Column(name = "mIsOpened")
    public boolean mIsOpened = false;

    /**
     * Kept for ActiveAndroid, which creates instances reflectively when reading rows.
     */
    public NotificationDetails() {

    }

    /**
     * Takes nine arguments in field order, and several adjacent Strings mean a swapped pair still
     * compiles. Unlike the other model classes here, this one does not override toString.
     */
    public NotificationDetails(int mCategeoryId, String mTitle, String mDescription, String mLink, String mImageURL, String mUUID, String mTime, String mDeveloperARN, boolean mIsOpened) {
        this.mCategeoryId = mCategeoryId;
        this.mTitle = mTitle;
        this.mDescription = mDescription;
        this.mLink = mLink;
        this.mImageURL = mImageURL;
        this.mUUID = mUUID;
        this.mTime = mTime;
        this.mDeveloperARN = mDeveloperARN;
        this.mIsOpened = mIsOpened;
    }

    public int getmCategeoryId() {
        return mCategeoryId;
    }

    public void setmCategeoryId(int mCategeoryId) {
        this.mCategeoryId = mCategeoryId;
    }

    public String getmTitle() {
        return mTitle;
    }

    public void setmTitle(String mTitle) {
        this.mTitle = mTitle;
    }

    public String getmDescription() {
        return mDescription;
    }

    public void setmDescription(String mDescription) {
        this.mDescription = mDescription;
    }

    public String getmLink() {
        return mLink;
    }

    public void setmLink(String mLink) {
        this.mLink = mLink;
    }

    public String getmImageURL() {
        return mImageURL;
    }

    public void setmImageURL(String mImageURL) {
        this.mImageURL = mImageURL;
    }

    public String getmUUID() {
        return mUUID;
    }

    public void setmUUID(String mUUID) {
        this.mUUID = mUUID;
    }

    public String getmTime() {
        return mTime;
    }

    public void setmTime(String mTime) {
        this.mTime = mTime;
    }

    public String getmDeveloperARN() {
        return mDeveloperARN;
    }

    public void setmDeveloperARN(String mDeveloperARN) {
        this.mDeveloperARN = mDeveloperARN;
    }

    public boolean ismIsOpened() {
        return mIsOpened;
    }

    public void setmIsOpened(boolean mIsOpened) {
        this.mIsOpened = mIsOpened;
    }
}
