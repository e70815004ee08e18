/*
 * Tests RootActivity's news lists under Robolectric by saving NewsDetails rows, building the
 * activity, then opening a list from the navigation drawer or the first pager tab. start must run
 * first: it saves the rows before the activity is created, and sets the shared root field that
 * open and the assertions read. open, tap and start each idle the main looper afterwards, so
 * posted list work has finished before a test checks rows. The tests cover alphabetical order, the
 * Intent sent to ShowNewsActivity, the 20-row cap on the recent list, favourite checkboxes and
 * text filtering.
 */
package in.lorberel.fragments;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;

import com.nispok.snackbar.SnackbarManager;
import in.lorberel.AppTest;
import in.lorberel.News.*;
import in.lorberel.model.NewsDetails;
import org.junit.Test;
import org.robolectric.Robolectric;

public class NewsPaperListFragmentTest extends AppTest {
    private RootActivity root;

    private void start(String... papers) {
        // A paper whose name starts with W is saved under category 2 (World), and any other under
        // category 1 (National), so "World Desk" stays out of the National tab. Each is saved with
        // an empty viewed value.
        for (String p : papers) row(p.startsWith("W") ? 2 : 1, p, "");
        // The rows already exist when setup() creates the activity, so its lists see them on first
        // load.
        root = Robolectric.buildActivity(RootActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void row(int cat, String paper, String viewed) {
        // Any cat other than 1 is labelled "World". The viewed argument is the value that
        // recentIsTheLatest20Viewed sets to order the recent list.
        new NewsDetails(cat, cat == 1 ? "National" : "World", "", "", paper, "http://m.x.ps/", "", "", 0, viewed, "1", false).save();
    }

    private ListView open(int id) {
        // performIdentifierAction fires the drawer item as if it were tapped, and that swaps a new
        // list into content_frame.
        RootActivity.navigationView.getMenu().performIdentifierAction(id, 0);
        shadowOf(Looper.getMainLooper()).idle();
        // The search is limited to content_frame because the pager tabs hold lvNews lists too, and
        // a search from the root could return one of those.
        return (ListView) root.findViewById(R.id.content_frame).findViewById(R.id.lvNews);
    }

    private static String paper(ListView lv, int i) {
        return ((NewsDetails) lv.getItemAtPosition(i)).getmPaper();
    }

    private static void tap(ListView lv, int i) {
        // The row view comes from the list's own adapter, and i serves as both the position and
        // the id.
        lv.performItemClick(lv.getAdapter().getView(i, null, lv), i, i);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void categoryTabOpensArticleAndRecentShowsIt() {
        start("Gaza Post", "World Desk", "Al Quds Daily", "Al Ayyam Online");
        // The first pager page is the National tab, which holds the three category-1 papers.
        ListView tab = (ListView) ((ViewPager) root.findViewById(R.id.pager)).getChildAt(0).findViewById(R.id.lvNews);
        assertEquals(3, tab.getCount());
        // The papers are expected in alphabetical order, not in the order they were saved.
        assertEquals("Al Ayyam Online Al Quds Daily Gaza Post", paper(tab, 0) + " " + paper(tab, 1) + " " + paper(tab, 2));
        tap(tab, 1);
        Intent i = throughParcel(shadowOf(root).getNextStartedActivity());
        assertEquals(ShowNewsActivity.class.getName(), i.getComponent().getClassName());
        assertEquals(RootActivity.class.getName(), i.getStringExtra("FROM"));
        assertEquals("Al Quds Daily", ((NewsDetails) i.getSerializableExtra(NewsDetails.class.getName())).getmPaper());
        // The tap stamps a last-viewed time shaped like "2024-01-01 10:30 AM": a date, hours and
        // minutes, then a suffix.
        assertTrue(stored("Al Quds Daily").getmLastViewedTime().matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d .+"));
        ListView recent = open(R.id.nav_recent);
        assertEquals(1, recent.getCount());
        assertEquals("Al Quds Daily", paper(recent, 0));
    }

    @Test
    public void offlineTapShowsSnackbar() {
        start("Gaza Post");
        offline();
        tap(open(R.id.nav_all), 0);
        assertNull(shadowOf(root).getNextStartedActivity());
        assertEquals("No internet connection.", SnackbarManager.getCurrentSnackbar().getText().toString());
        assertEquals("Enable", SnackbarManager.getCurrentSnackbar().getActionLabel().toString());
        // The offline tap opens nothing and shows the Enable snackbar, and the stored time stays
        // empty, so a time is stamped only when an article opens.
        assertEquals("", stored("Gaza Post").getmLastViewedTime());
    }

    @Test
    public void favouriteBoxAndFavouritesList() {
        start("Gaza Post", "World Desk");
        ListView all = open(R.id.nav_all);
        assertEquals("Gaza Post", paper(all, 0));
        // The click goes to the checkbox in a fresh adapter view, and that is enough to mark the
        // stored row as a favourite.
        all.getAdapter().getView(0, null, all).findViewById(R.id.cb_fav).performClick();
        assertTrue(stored("Gaza Post").ismIsFav());
        // A second "Gaza Post" row is saved, and the favourites list must still show exactly one
        // entry.
        row(1, "Gaza Post", "");
        ListView favs = open(R.id.nav_favourites);
        assertEquals(1, favs.getCount());
        favs.getAdapter().getView(0, null, favs).findViewById(R.id.cb_fav).performClick();
        assertFalse(stored("Gaza Post").ismIsFav());
        // Unticking inside the favourites list drops the row from the open list at once and shows
        // the tv_nothing placeholder.
        assertEquals(0, favs.getCount());
        assertEquals(View.VISIBLE, root.findViewById(R.id.tv_nothing).getVisibility());
        // Reopening favourites when there are none hides the list and keeps the placeholder
        // visible.
        assertEquals(View.GONE, open(R.id.nav_favourites).getVisibility());
        assertEquals(View.VISIBLE, root.findViewById(R.id.tv_nothing).getVisibility());
    }

    @Test
    public void recreatedListKeepsItsTypeAndTab() {
        start("Gaza Post", "World Desk");
        // As the framework recreates a fragment: the no-arg constructor with the saved arguments.
        Fragment again = Fragment.instantiate(root, NewsPaperListFragment.class.getName(), new NewsPaperListFragment(0, 1).getArguments());
        // commitNow attaches the fragment synchronously, so its list exists for the lookup on the
        // next line.
        root.getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, again).commitNow();
        ListView tab = (ListView) root.findViewById(R.id.content_frame).findViewById(R.id.lvNews);
        assertEquals(1, tab.getCount());
        assertEquals("World Desk", paper(tab, 0));
    }

    @Test
    public void recentIsTheLatest20Viewed() {
        // m runs from 10 to 30, which gives 21 papers viewed a minute apart, from 10:10 AM to
        // 10:30 AM.
        for (int m = 10; m < 31; m++) row(1, "Paper " + m, "2024-01-01 10:" + m + " AM");
        start();
        ListView recent = open(R.id.nav_recent);
        assertEquals(20, recent.getCount());
        assertEquals("Paper 30", paper(recent, 0));
        // The newest is "Paper 30" at index 0 and "Paper 11" is 20th, so "Paper 10", the oldest of
        // the 21, falls past the cap.
        assertEquals("Paper 11", paper(recent, 19));
    }

    @Test
    public void typingFiltersTheList() throws Exception {
        start("Gaza Post", "World Desk", "Al Quds Daily");
        ListView all = open(R.id.nav_all);
        // Lower-case "gaza" has to match "Gaza Post", so the filter ignores case.
        all.setFilterText("gaza");
        // The list's filter publishes its result asynchronously, so the count is polled instead of
        // read at once.
        waitFor(() -> all.getCount() == 1);
        assertEquals("Gaza Post", paper(all, 0));
        all.clearTextFilter();
        // Clearing the filter restores all three papers, so the all list covers both categories.
        waitFor(() -> all.getCount() == 3);
    }
}
