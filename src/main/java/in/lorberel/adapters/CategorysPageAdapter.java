/*
 * Supplies a ViewPager with one page per distinct category. The constructor reads every saved
 * NewsDetails row once through ActiveAndroid and encodes each one's category as "id~name". The
 * page count and titles come from that list, so they stay fixed for the adapter's life even if
 * rows are later added or removed.
 */
package in.lorberel.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.activeandroid.query.Select;

import in.lorberel.fragments.NewsPaperListFragment;
import in.lorberel.model.NewsDetails;
import in.lorberel.util.Helper;

import java.util.ArrayList;
import java.util.List;

public class CategorysPageAdapter extends FragmentPagerAdapter {
    ArrayList<String> lstCategeories = new ArrayList<String>();
    private final List<NewsDetails> mLstNews;

    public CategorysPageAdapter(FragmentManager fm) {
        super(fm);
        mLstNews = new Select().from(NewsDetails.class).execute();
        for (NewsDetails mDtls : mLstNews){
            lstCategeories.add(mDtls.getmCategeoryId()+"~"+mDtls.getmCategeoryName());
        }
        // The cast needs Helper.removeDuplicates to return an ArrayList.
        lstCategeories = (ArrayList)Helper.removeDuplicates(lstCategeories);
    }

    @Override
    public Fragment getItem(int position) {
        // Each page gets a new fragment built from the constant 0 and the page position; the
        // "id~name" entry at that position is not read here.
        return new NewsPaperListFragment(0, position);
    }

    @Override
    public int getCount() {
        return lstCategeories.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
       // For "3~Sports" this returns "Sports"; a name containing "~" is cut at its first "~".
       return  lstCategeories.get(position).split("~")[1];
    }
}
