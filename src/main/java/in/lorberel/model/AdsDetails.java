/*
 * Holds one advertisement entry (id, name, active flag, URL and contact number) as an
 * ActiveAndroid model. Each instance maps to a row of AdsDetailsTable and inherits the library's
 * save, load and delete machinery. Fields are public and mirrored by plain getters and setters,
 * none of which validate or copy their input.
 */
package in.lorberel.model;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

import java.io.Serializable;

@Table(name = "AdsDetailsTable")
public class AdsDetails extends Model implements Serializable{

    @Column(name = "mAdId")
    public String mAdId = "";
    @Column(name = "mAdName")
    public String mAdName = "";
    @Column(name = "isActive")
    public boolean isActive = true;
    /**
     * SQLite enforces uniqueness on this column, and the IGNORE action makes a duplicate insert
     * skip silently: saving a new object whose mAdURL is already stored adds nothing and leaves
     * the existing row unchanged.
     */
    @Column(name = "mAdURL",onUniqueConflict = Column.ConflictAction.IGNORE, unique = true)
    public String mAdURL = "";
    @Column(name = "mContactNum")
    public String mContactNum = "";

    /**
     * ActiveAndroid creates instances reflectively when it loads rows, so this no-arg constructor
     * must stay.
     */
    public AdsDetails() {
    }

    public AdsDetails(String mAdId, String mAdName, boolean isActive, String mAdURL, String mContactNum) {
        this.mAdId = mAdId;
        this.mAdName = mAdName;
        this.isActive = isActive;
        this.mAdURL = mAdURL;
        this.mContactNum = mContactNum;
    }

    public String getmAdId() {
        return mAdId;
    }

    public void setmAdId(String mAdId) {
        this.mAdId = mAdId;
    }

    public String getmAdName() {
        return mAdName;
    }

    public void setmAdName(String mAdName) {
        this.mAdName = mAdName;
    }

    public boolean isActive() {
        return isActive;
    }

    public void setActive(boolean active) {
        isActive = active;
    }

    public String getmAdURL() {
        return mAdURL;
    }

    public void setmAdURL(String mAdURL) {
        this.mAdURL = mAdURL;
    }

    public String getmContactNum() {
        return mContactNum;
    }

    public void setmContactNum(String mContactNum) {
        this.mContactNum = mContactNum;
    }

    @Override
    public String toString() {
        return "AdsDetails{" +
                "mAdId='" + mAdId + '\'' +
                ", mAdName='" + mAdName + '\'' +
                ", isActive=" + isActive +
                ", mAdURL='" + mAdURL + '\'' +
                ", mContactNum='" + mContactNum + '\'' +
                '}';
    }
}
