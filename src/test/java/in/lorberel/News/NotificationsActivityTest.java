/*
 * Checks NotificationsActivity against notification rows saved through ActiveAndroid: newest-first
 * order, what a tap does for each category, the read button, long-press removal of opened rows,
 * the fifty-row cap, the sound switch and the ad view chosen by configuration. Each test saves its
 * rows before open() builds the activity.
 */
package in.lorberel.News;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.activeandroid.query.Select;

import in.lorberel.AppTest;
import in.lorberel.model.AppConfiguration;
import in.lorberel.model.NotificationDetails;
import in.lorberel.util.MyApplication;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

public class NotificationsActivityTest extends AppTest {

    /**
     * Saves one row keyed by uuid, with texts "T"+uuid and "D"+uuid and the time as a string; for
     * example, uuid "c" gives the body "Dc" that the category-3 dialog shows.
     */
    private static NotificationDetails store(int cat, String link, String uuid, long time, boolean opened) {
        NotificationDetails d = new NotificationDetails(cat, "T" + uuid, "D" + uuid, link, "", uuid, "" + time, "", opened);
        d.save();
        return d;
    }

    /**
     * The intent is passed through a Parcel, as a real launch delivers it, and setup runs the
     * activity through create, start and resume.
     */
    private static NotificationsActivity open() {
        return Robolectric.buildActivity(NotificationsActivity.class, throughParcel(new Intent(app(), NotificationsActivity.class))).setup().get();
    }

    /**
     * Reads the row back from the database, so the check sees the stored opened flag rather than
     * an object in memory.
     */
    private static boolean opened(String uuid) {
        return new Select().from(NotificationDetails.class).where("mUUID = ?", uuid).<NotificationDetails>executeSingle().ismIsOpened();
    }

    /**
     * Asks the adapter for a new row view each time, so the view reflects the row's current state.
     */
    private static View row(ListView lv, int pos) {
        return lv.getAdapter().getView(pos, null, lv);
    }

    /**
     * Times 1000, 3000 and 2000 give the order b, c, a. Category 1 opens ShowNewsActivity,
     * category 2 opens the link as a view intent, and category 3 shows the body in a dialog; each
     * tap marks its row opened.
     */
    @Test
    public void listsNewestFirstAndTapsByCategory() {
        store(1, "http://m.example.ps/a", "a", 1000, false);
        store(2, "example.ps/app", "b", 3000, false);
        store(3, "", "c", 2000, false);
        NotificationsActivity a = open();
        ListView lv = (ListView) a.findViewById(R.id.lv_notifications);
        assertEquals(View.GONE, a.findViewById(R.id.tv_nothing).getVisibility());
        assertEquals("b", ((NotificationDetails) lv.getAdapter().getItem(0)).getmUUID());
        assertEquals("c", ((NotificationDetails) lv.getAdapter().getItem(1)).getmUUID());
        assertEquals("a", ((NotificationDetails) lv.getAdapter().getItem(2)).getmUUID());

        lv.performItemClick(row(lv, 2), 2, 2);
        Intent article = shadowOf(a).getNextStartedActivity();
        assertEquals(ShowNewsActivity.class.getName(), article.getComponent().getClassName());
        assertEquals(NotificationsActivity.class.getName(), article.getStringExtra("FROM"));
        // The details travel as a Serializable extra, so they are read after a Parcel round trip.
        NotificationDetails sent = (NotificationDetails) throughParcel(article).getSerializableExtra(NotificationDetails.class.getName());
        assertEquals("http://m.example.ps/a", sent.getmLink());
        assertTrue(opened("a"));

        lv.performItemClick(row(lv, 0), 0, 0);
        assertEquals("http://example.ps/app", shadowOf(a).getNextStartedActivity().getDataString());
        assertTrue(opened("b"));

        lv.performItemClick(row(lv, 1), 1, 1);
        TextView msg = (TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals("Dc", msg.getText().toString());
        assertTrue(opened("c"));
    }

    /**
     * The read button of a category-2 row says Install. Clicking it opens the link, marks the row
     * opened and greys the title, which shows on a newly built row.
     */
    @Test
    public void readButtonOpensAndGreys() {
        store(2, "https://example.ps/app", "b", 3000, false);
        NotificationsActivity a = open();
        ListView lv = (ListView) a.findViewById(R.id.lv_notifications);
        TextView open = (TextView) row(lv, 0).findViewById(R.id.tv_open);
        assertEquals("Install", open.getText().toString());
        open.performClick();
        assertEquals("https://example.ps/app", shadowOf(a).getNextStartedActivity().getDataString());
        assertTrue(opened("b"));
        TextView title = (TextView) row(lv, 0).findViewById(R.id.tv_title);
        assertEquals(android.graphics.Color.GRAY, title.getCurrentTextColor());
    }

    @Test
    public void longPressRemovesOnlyOpened() {
        store(1, "x", "new", 1000, false);
        store(1, "x", "old", 2000, true);
        NotificationsActivity a = open();
        ListView lv = (ListView) a.findViewById(R.id.lv_notifications);
        // Rows show old (2000) before new (1000), so position 1 is the unopened row, and its long
        // press removes nothing.
        lv.getOnItemLongClickListener().onItemLongClick(lv, row(lv, 1), 1, 1);
        assertEquals(2, lv.getAdapter().getCount());
        // A finger held on the opened row: the long press removes it and no tap follows on the row below.
        View old = lv.getChildAt(0);
        // The touch lands at the vertical middle of the first visible row, which is the opened
        // one.
        float y = old.getTop() + old.getHeight() / 2f;
        lv.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, y, 0));
        // Holding for a second passes the long-press timeout before the finger is lifted.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        lv.dispatchTouchEvent(MotionEvent.obtain(0, 1000, MotionEvent.ACTION_UP, 10, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, lv.getAdapter().getCount());
        assertEquals(1, new Select().from(NotificationDetails.class).execute().size());
        assertEquals("new", ((NotificationDetails) lv.getAdapter().getItem(0)).getmUUID());
        // No activity started, so lifting the finger produced no tap on the row that moved up.
        assertNull(shadowOf(a).getNextStartedActivity());
        assertFalse(opened("new"));
    }

    /**
     * Opening with an empty table shows the empty-state text. With 52 rows, each later open
     * deletes the oldest row while more than 50 remain: 52 becomes 51 without n0, then 50, then
     * stays at 50.
     */
    @Test
    public void oldestRemovedPastFiftyAndEmptyState() {
        assertEquals(View.VISIBLE, open().findViewById(R.id.tv_nothing).getVisibility());
        for (int i = 0; i < 52; i++) {
            store(1, "x", "n" + i, 1000 + i, true);
        }
        open();
        assertEquals(51, new Select().from(NotificationDetails.class).execute().size());
        assertNull(new Select().from(NotificationDetails.class).where("mUUID = ?", "n0").executeSingle());
        open();
        assertEquals(50, new Select().from(NotificationDetails.class).execute().size());
        open();
        assertEquals(50, new Select().from(NotificationDetails.class).execute().size());
    }

    @Test
    public void switchStoresSounds() {
        NotificationsActivity a = open();
        Toolbar bar = (Toolbar) a.findViewById(R.id.toolbar);
        SwitchCompat sw = (SwitchCompat) bar.getMenu().findItem(R.id.menu_switch).getActionView().findViewById(R.id.sw_notifications);
        // Sounds are on by default.
        assertTrue(sw.isChecked());
        sw.setChecked(false);
        // The read uses the opposite default, so the assertion passes only if the switch wrote the
        // value.
        assertFalse(PreferenceManager.getDefaultSharedPreferences(app()).getBoolean("NOTIFICATION_SOUNDS", true));
        sw.setChecked(true);
        assertTrue(PreferenceManager.getDefaultSharedPreferences(app()).getBoolean("NOTIFICATION_SOUNDS", false));
    }

    @Test
    public void adsByConfig() {
        AppConfiguration c = new AppConfiguration();
        // Type "f" gives the Facebook banner, "N" (case ignored) gives no banner, and any other
        // type, here "g", gives the Google banner.
        String[][] cases = {{"f", "com.facebook.ads.AdView"}, {"N", null}, {"g", "com.google.android.gms.ads.AdView"}};
        for (String[] k : cases) {
            c.setAddType(k[0]);
            // Saved before each open because the activity reads the configuration when it is
            // created.
            MyApplication.saveConfig(c);
            ViewGroup ads = (ViewGroup) open().findViewById(R.id.ad_container);
            assertEquals(k[1] == null ? 0 : 1, ads.getChildCount());
            if (k[1] != null) {
                assertEquals(k[1], ads.getChildAt(0).getClass().getName());
            }
        }
    }
}
