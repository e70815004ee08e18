/*
 * Exercises the add-link form opened from RootActivity's navigation drawer: picking a category,
 * the order of validation messages, saving a NewsDetails row, and cancel returning to the previous
 * screen. start saves two rows in two categories before building RootActivity, so the category
 * dialog lists National, World and then My Links. open runs a drawer item, idles the main looper
 * so the fragment change completes, and returns the fragment in content_frame.
 */
package in.lorberel.fragments;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.nispok.snackbar.SnackbarManager;
import in.lorberel.AppTest;
import in.lorberel.News.*;
import in.lorberel.model.NewsDetails;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class AddLinksFragmentTest extends AppTest {
    /**
     * Host activity built by start, whose fragment manager, tabs and action bar the tests read.
     */
    private RootActivity root;

    private View start() {
        new NewsDetails(1, "National", "", "", "Gaza Post", "http://m.x.ps/", "", "", 0, "", "1", false).save();
        new NewsDetails(2, "World", "", "", "World Desk", "http://m.w.ps/", "", "", 0, "", "2", false).save();
        root = Robolectric.buildActivity(RootActivity.class).setup().get();
        return open(R.id.nav_add_link).getView();
    }

    private Fragment open(int id) {
        RootActivity.navigationView.getMenu().performIdentifierAction(id, 0);
        // Idling lets the fragment commit run before findFragmentById looks it up.
        shadowOf(Looper.getMainLooper()).idle();
        return root.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    /**
     * i is the list position: 0 is National, 1 World, 2 My Links. The item is clicked with the
     * adapter's own view for that position.
     */
    private static void pick(View form, int i) {
        form.findViewById(R.id.et_category).performClick();
        ListView lv = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        assertEquals("National World My Links", lv.getItemAtPosition(0) + " " + lv.getItemAtPosition(1) + " " + lv.getItemAtPosition(2));
        lv.performItemClick(lv.getAdapter().getView(i, null, lv), i, i);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static EditText field(View form, int id, String text) {
        EditText e = (EditText) form.findViewById(id);
        if (text != null) e.setText(text);
        return e;
    }

    private static void save(View form) {
        form.findViewById(R.id.btn_save).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void addsMyLink() throws Exception {
        // A developer ARN is stored first, and the save is then expected to publish an ADD_LINKS
        // message naming the paper to the server.
        PreferenceManager.getDefaultSharedPreferences(app()).edit()
                .putString("DEVELOPER_ARN", DEV_ARN).commit();
        View form = start();
        pick(form, 2);
        assertEquals("My Links", field(form, R.id.et_category, null).getText().toString());
        field(form, R.id.et_paper_name, "My Paper");
        field(form, R.id.et_link, "Example.com/News");
        save(form);
        NewsDetails n = stored("My Paper");
        assertEquals(2016, n.getmCategeoryId());
        assertEquals("My Links", n.getmCategeoryName());
        assertEquals("http://example.com/news", n.getmLink1());
        // All three fields must be empty after a successful save.
        for (int id : new int[]{R.id.et_category, R.id.et_paper_name, R.id.et_link}) assertEquals("", field(form, id, null).getText().toString());
        assertEquals("News link added successfully", SnackbarManager.getCurrentSnackbar().getText().toString());
        waitFor(() -> server.published.stream().anyMatch(p -> p.message.contains("ADD_LINKS") && p.message.contains("My Paper")));
        // The categories screen then shows My Links as its third tab.
        open(R.id.nav_categories);
        assertEquals("My Links", ((TabLayout) root.findViewById(R.id.tabs)).getTabAt(2).getText().toString());
    }

    @Test
    public void checksRunInOrder() {
        View form = start();
        EditText name = field(form, R.id.et_paper_name, null), link = field(form, R.id.et_link, null);
        // Each save reports only the first failing check: no category, then an empty name (the
        // link error stays null), then an empty link, then an invalid one. Nothing is stored until
        // all pass.
        save(form);
        assertEquals("Please choose category", SnackbarManager.getCurrentSnackbar().getText().toString());
        pick(form, 1);
        save(form);
        assertEquals("This field is required", name.getError().toString());
        assertNull(link.getError());
        name.setText("Desk 2");
        save(form);
        assertEquals("This field is required", link.getError().toString());
        link.setText("not a link");
        save(form);
        assertEquals("Invalid link", link.getError().toString());
        assertNull(stored("Desk 2"));
        // A link that already has a scheme is stored with its case unchanged, under World's
        // category id 2.
        link.setText("https://World.example.ps/");
        save(form);
        assertEquals(2, stored("Desk 2").getmCategeoryId());
        assertEquals("https://World.example.ps/", stored("Desk 2").getmLink1());
    }

    @Test
    public void cancelReturnsToTheItemBefore() {
        start();
        // Opening All before the form means cancel must return to that NewsPaperListFragment
        // titled "All".
        open(R.id.nav_all);
        View form = open(R.id.nav_add_link).getView();
        form.findViewById(R.id.btn_cancel).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(root.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof NewsPaperListFragment);
        assertEquals("All", root.getSupportActionBar().getTitle());
    }
}
