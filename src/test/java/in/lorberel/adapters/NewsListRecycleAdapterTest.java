/*
 * Binds NewsListRecycleAdapter rows into one view holder inside a running RootActivity. The test
 * checks the shown titles and favourite check boxes, and that clicking the box writes ismIsFav
 * back to the stored row, also after setFilter replaces the list.
 */
package in.lorberel.adapters;

import static org.junit.Assert.*;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.activeandroid.query.Select;
import in.lorberel.AppTest;
import in.lorberel.News.*;
import in.lorberel.model.NewsDetails;
import java.util.List;
import org.junit.Test;
import org.robolectric.Robolectric;

public class NewsListRecycleAdapterTest extends AppTest {
    /**
     * Reads the flag back from the database, not from the list objects, so the assertions prove
     * the click was saved.
     */
    private static boolean fav(String paper) {
        return new Select().from(NewsDetails.class).where("mPaper = ?", paper).executeSingle().ismIsFav();
    }

    @Test
    public void bindsRowsAndStoresFavourite() {
        // The stored paper name differs from the expected title "Al Quds Daily", so the bound
        // title is not the raw stored string.
        new NewsDetails(1, "National", "", "", "Al Quds%2C Daily", "http://m.q.ps/", "", "", 0, "", "1", true).save();
        new NewsDetails(1, "National", "", "", "Gaza Post", "http://m.g.ps/", "", "", 0, "", "2", false).save();
        // Ordering by mPaper puts Al Quds at position 0 and Gaza Post at 1.
        List<NewsDetails> rows = new Select().from(NewsDetails.class).orderBy("mPaper ASC").execute();
        RootActivity host = Robolectric.buildActivity(RootActivity.class).setup().get();
        NewsListRecycleAdapter adapter = new NewsListRecycleAdapter(host, rows, 3);
        RecyclerView list = new RecyclerView(host);
        list.setLayoutManager(new LinearLayoutManager(host));
        NewsListRecycleAdapter.MyViewHolder h = adapter.createViewHolder(list, 0);
        assertEquals(R.id.ll_parent, h.itemView.getId());
        assertEquals(2, adapter.getItemCount());
        adapter.bindViewHolder(h, 0);
        assertEquals("Al Quds Daily", h.tvTitle.getText().toString());
        assertTrue(h.cbFav.isChecked());
        adapter.bindViewHolder(h, 1);
        assertEquals("Gaza Post", h.tvTitle.getText().toString());
        assertFalse(h.cbFav.isChecked());
        h.cbFav.performClick();
        assertTrue(fav("Gaza Post"));
        // After setFilter keeps only Gaza Post, position 0 maps to it, and the second click clears
        // the favourite the first click set.
        adapter.setFilter(rows.subList(1, 2));
        assertEquals(1, adapter.getItemCount());
        adapter.bindViewHolder(h, 0);
        assertEquals("Gaza Post", h.tvTitle.getText().toString());
        h.cbFav.performClick();
        assertFalse(fav("Gaza Post"));
    }
}
