/*
 * Describes one news source as an ActiveAndroid model stored in NewsDetailsTable. It records
 * category, state, language, paper name, two links, logo, rating, last-viewed time, a UUID and a
 * favourite flag. The paper name is the only unique column, so it acts as the natural key among
 * stored rows. Public fields and their pass-through accessors let callers edit an instance and
 * then save it through the inherited Model methods.
 */
package in.lorberel.model;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

import java.io.Serializable;

@Table(name = "NewsDetailsTable")
public class NewsDetails extends Model implements Serializable {
    /**
     * Category id and rating both default to 0, so an instance that was never filled in reads as
     * category 0 with rating 0.
     */
    @Column(name = "mCategeoryId")
    public int mCategeoryId = 0;
    @Column(name = "mCategeoryName")
    public String mCategeoryName = "";
    @Column(name = "mState")
    public String mState = "";
    @Column(name = "mLanguage")
    public String mLanguage = "";
    /**
     * With unique plus IGNORE, SQLite skips any insert whose mPaper matches a stored row. For
     * example, saving a new object for paper "X" while a row for "X" exists leaves that single row
     * with its old links, rating and flags.
     */
    @Column(name = "mPaper",onUniqueConflict = Column.ConflictAction.IGNORE, unique = true)
    public String mPaper = "";
    @Column(name = "mLink1")
    public String mLink1 = "";
    @Column(name = "mLink2")
    public String mLink2 = "";
    @Column(name = "mLogo")
    public String mLogo = "";
    @Column(name = "mRating")
    public int mRating = 0;
    /**
     * Stored as text, so any SQL ordering by this column compares strings, not times, and its
     * format is set by whoever writes it.
     */
    @Column(name = "mLastViewedTime")
    public String mLastViewedTime = "";
    @Column(name = "mUUID")
    public String mUUID = "";
    /**
     * SQLite has no boolean type, so the flag is kept in an integer column and reads back as false
     * when the stored value is 0.
     */
    @Column(name = "mIsFav")
    public boolean mIsFav = false;

    /**
     * ActiveAndroid creates models reflectively when loading rows, so this no-arg constructor must
     * remain.
     */
    public NewsDetails() {

    }

    public NewsDetails(int mCategeoryId, String mCategeoryName, String mState, String mLanguage, String mPaper, String mLink1, String mLink2, String mLogo, int mRating, String mLastViewedTime, String mUUID, boolean mIsFav) {
        this.mCategeoryId = mCategeoryId;
        this.mCategeoryName = mCategeoryName;
        this.mState = mState;
        this.mLanguage = mLanguage;
        this.mPaper = mPaper;
        this.mLink1 = mLink1;
        this.mLink2 = mLink2;
        this.mLogo = mLogo;
        this.mRating = mRating;
        this.mLastViewedTime = mLastViewedTime;
        this.mUUID = mUUID;
        this.mIsFav = mIsFav;
    }

    public int getmCategeoryId() {
        return mCategeoryId;
    }

    public void setmCategeoryId(int mCategeoryId) {
        this.mCategeoryId = mCategeoryId;
    }

    public String getmCategeoryName() {
        return mCategeoryName;
    }

    public void setmCategeoryName(String mCategeoryName) {
        this.mCategeoryName = mCategeoryName;
    }

    public String getmState() {
        return mState;
    }

    public void setmState(String mState) {
        this.mState = mState;
    }

    public String getmLanguage() {
        return mLanguage;
    }

    public void setmLanguage(String mLanguage) {
        this.mLanguage = mLanguage;
    }

    public String getmPaper() {
        return mPaper;
    }

    public void setmPaper(String mPaper) {
        this.mPaper = mPaper;
    }

    public String getmLink1() {
        return mLink1;
    }

    public void setmLink1(String mLink1) {
        this.mLink1 = mLink1;
    }

    public String getmLink2() {
        return mLink2;
    }

    public void setmLink2(String mLink2) {
        this.mLink2 = mLink2;
    }

    public String getmLogo() {
        return mLogo;
    }

    public void setmLogo(String mLogo) {
        this.mLogo = mLogo;
    }

    public int getmRating() {
        return mRating;
    }

    public void setmRating(int mRating) {
        this.mRating = mRating;
    }

    public String getmLastViewedTime() {
        return mLastViewedTime;
    }

    public void setmLastViewedTime(String mLastViewedTime) {
        this.mLastViewedTime = mLastViewedTime;
    }

    public String getmUUID() {
        return mUUID;
    }

    public void setmUUID(String mUUID) {
        this.mUUID = mUUID;
    }

    public boolean ismIsFav() {
        return mIsFav;
    }

    public void setmIsFav(boolean mIsFav) {
        this.mIsFav = mIsFav;
    }

    @Override
    public String toString() {
        return "NewsDetails{" +
                "mCategeoryId=" + mCategeoryId +
                ", mCategeoryName='" + mCategeoryName + '\'' +
                ", mState='" + mState + '\'' +
                ", mLanguage='" + mLanguage + '\'' +
                ", mPaper='" + mPaper + '\'' +
                ", mLink1='" + mLink1 + '\'' +
                ", mLink2='" + mLink2 + '\'' +
                ", mLogo='" + mLogo + '\'' +
                ", mRating=" + mRating +
                ", mLastViewedTime='" + mLastViewedTime + '\'' +
                ", mUUID='" + mUUID + '\'' +
                ", mIsFav=" + mIsFav +
                '}';
    }
}
