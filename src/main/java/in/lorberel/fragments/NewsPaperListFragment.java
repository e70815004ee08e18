/*
 * Shows a list of stored NewsDetails links, with the query chosen by type: 0 for one category
 * picked by tab index, 1 for favourites, 2 for recently viewed, 3 for all. The list view,
 * empty-state text, adapter and context are static, so the static removeRow can change the list
 * built by the most recent onCreateView. Tapping a row opens ShowNewsActivity when online and
 * stamps the record's last-viewed time. removeRow needs onCreateView to have run first, since it
 * uses catAdapter and the views directly.
 */
package in.lorberel.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.activeandroid.query.Select;

import in.lorberel.News.R;
import in.lorberel.News.RootActivity;
import in.lorberel.News.ShowNewsActivity;
import in.lorberel.adapters.NewsListAdapter;
import in.lorberel.model.NewsDetails;
import in.lorberel.util.Helper;

import java.util.ArrayList;
import java.util.List;

public class NewsPaperListFragment extends Fragment {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private List<NewsDetails> mLstNews;
    /**
     * Static, so each new instance's onCreateView replaces the views and adapter that removeRow
     * acts on.
     */
    static ListView lvNews;
    static TextView tvNothing;
    public static NewsListAdapter catAdapter = null;
    public static Context mCtx;
    NewsDetails mDtls = null;
    private OnFragmentInteractionListener mListener;
    private int selectedTab = 0;
    private int type = 0;
    ArrayList<String> lstCategeories=new ArrayList<String>();

    @SuppressLint("ValidFragment")
    public NewsPaperListFragment() {
    }

    /**
     * type and index are also stored in the arguments Bundle, so a fragment that the framework
     * recreates through the no-arg constructor reads them back in onCreate.
     */
    @SuppressLint("ValidFragment")
    public NewsPaperListFragment(int _type, int _index) {
        selectedTab = _index;
        type = _type;
        Bundle args = new Bundle();
        args.putInt(ARG_PARAM1, _type);
        args.putInt(ARG_PARAM2, _index);
        setArguments(args);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Values from the arguments Bundle override the fields; a fragment made with the no-arg
        // constructor and no arguments shows type 0, tab 0.
        if (getArguments() != null) {
            type = getArguments().getInt(ARG_PARAM1);
            selectedTab = getArguments().getInt(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_news_paper_list, container, false);

        try {
            mCtx = getActivity();
            // The distinct "id~name" category list is built in table order, and selectedTab
            // indexes into it when type is 0.
            mLstNews = new Select().from(NewsDetails.class).execute();
            for(NewsDetails mDtls: mLstNews){
                lstCategeories.add(mDtls.getmCategeoryId()+"~"+mDtls.getmCategeoryName());
            }
            lstCategeories = (ArrayList<String>) Helper.removeDuplicates(lstCategeories);

            lvNews = (ListView) rootView.findViewById(R.id.lvNews);
            lvNews.setTextFilterEnabled(true);
            tvNothing = (TextView) rootView.findViewById(R.id.tv_nothing);
            try {
                List<NewsDetails> mLstNews = null;
                if (type == 0) {
                    // The tab index picks an entry such as "3~Business", and its id part "3"
                    // filters the query.
                    mLstNews = new Select().from(NewsDetails.class).where("mCategeoryId = ?", lstCategeories.get(selectedTab).split("~")[0]).orderBy("mPaper ASC").execute();
                } else if (type == 1) {
                    mLstNews = new Select().from(NewsDetails.class).where("mIsFav = ?", true).orderBy("mPaper ASC").execute();
                    Helper.showSnackBar(mCtx, "Please click on advertisement to support us.", null, "", 0);
                } else if (type == 2) {
                    // Takes the 20 records with the highest mLastViewedTime, then keeps only those
                    // whose stored time is longer than 5 characters, so fewer than 20 can be
                    // shown.
                    mLstNews = new Select().from(NewsDetails.class).orderBy("mLastViewedTime DESC").limit(20).execute();
                    ArrayList<NewsDetails> origList = new ArrayList<NewsDetails>();
                    for(int i=0;i<mLstNews.size();i++){
                        if(mLstNews.get(i).getmLastViewedTime().length()>5){
                            origList.add(mLstNews.get(i));
                        }
                    }
                    mLstNews=origList;
                    Helper.showSnackBar(mCtx, "Please click on advertisement to support us.", null, "", 0);
                }
                else if (type == 3) {
                    mLstNews = new Select().from(NewsDetails.class).orderBy("mPaper ASC").execute();
                }
                // For a type outside 0 to 3, mLstNews stays null, so size() throws and the inner
                // catch shows the error text.
                catAdapter = new NewsListAdapter(mCtx, R.layout.kr_news_list_item, mLstNews, type);
                if (mLstNews.size() > 0) {
                    lvNews.setVisibility(View.VISIBLE);
                    tvNothing.setVisibility(View.GONE);
                    lvNews.setAdapter(catAdapter);
                } else {
                    lvNews.setVisibility(View.GONE);
                    tvNothing.setVisibility(View.VISIBLE);
                    // With no rows the adapter is detached and the empty-state text is shown
                    // instead.
                    lvNews.setAdapter(null);
                }
                lvNews.setTextFilterEnabled(true);

            } catch (Exception e) {
                tvNothing.setVisibility(View.VISIBLE);
                tvNothing.setText("Uh-oh! Something went wrong.");
                e.printStackTrace();
            }
            lvNews.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    if (Helper.isConnectedToInternet(mCtx)) {
                        RelativeLayout mLayout = (RelativeLayout) view.findViewById(R.id.rl_news_item);
                        TextView tvTitle = (TextView) mLayout.findViewById(R.id.tv_title);
                        // The NewsDetails for a row is read from the tag on that row's title view.
                        mDtls = (NewsDetails) tvTitle.getTag();
                        Intent intent = new Intent(getActivity(), ShowNewsActivity.class);
                        intent.putExtra("FROM", RootActivity.class.getName());
                        intent.putExtra(NewsDetails.class.getName(), mDtls);
                        startActivity(intent);

                        // The time is stamped after the activity is started; its formatted value
                        // is longer than 5 characters, so the record then qualifies for the type 2
                        // list.
                        mDtls.setmLastViewedTime(Helper.getDateTime("yyyy-MM-dd hh:mm aa"));
                        mDtls.save();
                    } else {
                        // When offline, a snackbar shown for 8000 offers an "Enable" action that
                        // switches to the wireless settings.
                        Helper.showSnackBar(mCtx, Helper.getString(R.string.info_no_internet, mCtx), Helper.switchToWirelessSettings(mCtx), "Enable", 8000);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rootView;
    }

    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            mListener = (OnFragmentInteractionListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity.
     */
    public interface OnFragmentInteractionListener {
        public void onFragmentInteraction(Uri uri);
    }

    /**
     * Removes the item at the given adapter position and refreshes the list; when the last item
     * goes, the list is hidden and the empty-state text shown.
     */
    public static void removeRow(int index) {
        NewsDetails item = catAdapter.getItem(index);
        catAdapter.remove(item);
        catAdapter.notifyDataSetChanged();
        if (catAdapter.getCount() <= 0) {
            tvNothing.setVisibility(View.VISIBLE);
            lvNews.setVisibility(View.GONE);
        }
    }
}
