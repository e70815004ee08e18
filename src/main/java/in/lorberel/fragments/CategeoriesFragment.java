/*
 * Builds a tabbed pager whose pages come from CategorysPageAdapter, with each tab titled from the
 * adapter's page titles.
 */
package in.lorberel.fragments;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import in.lorberel.News.R;
import in.lorberel.adapters.CategorysPageAdapter;

/**
 * One tab per stored category, each page a NewsPaperListFragment of that category.
 */
public class CategeoriesFragment extends Fragment {
    /**
     * Static and replaced on every onCreateView, so it holds the adapter of the most recent view.
     */
    public static CategorysPageAdapter mSectionsPagerAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_categeories, container, false);
        // The child fragment manager keeps the page fragments nested in this fragment's lifecycle.
        mSectionsPagerAdapter = new CategorysPageAdapter(getChildFragmentManager());
        ViewPager pager = (ViewPager) root.findViewById(R.id.pager);
        pager.setAdapter(mSectionsPagerAdapter);
        ((TabLayout) root.findViewById(R.id.tabs)).setupWithViewPager(pager);
        return root;
    }
}
