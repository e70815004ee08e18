/*
 * Shows NewsDetails rows as list items with a paper title, a logo loaded by Universal Image
 * Loader, and a favourite checkbox that saves its state straight to the model. Filtering runs
 * against originalList, a copy of the rows taken at construction. Matches are published by
 * clearing and refilling the adapter, so an empty query brings back the full set. When the adapter
 * is built with type 1, unchecking a favourite also asks NewsPaperListFragment to remove that row.
 * Logos fade in only the first time each URL finishes loading in the process.
 */
package in.lorberel.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import in.lorberel.News.R;
import in.lorberel.fragments.NewsPaperListFragment;
import in.lorberel.model.NewsDetails;
import in.lorberel.util.Helper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class NewsListAdapter extends ArrayAdapter<NewsDetails> {

    ImageLoader imageLoader = ImageLoader.getInstance();
    Context context;
    private DisplayImageOptions options;
    private AnimateFirstDisplayListener animateFirstListener;
    private ArrayList<NewsDetails> newsList;
    private ArrayList<NewsDetails> originalList;
    private NewsFilter filter;
    /**
     * Set from the type argument; only the value 1 changes behaviour, by removing rows whose
     * favourite is unchecked.
     */
    int selectedCategoryId = 0;

    public NewsListAdapter(Context context, int resourceId,
                              List<NewsDetails> _rowItem , int type) {
        super(context, resourceId, _rowItem);
        this.context = context;
        this.selectedCategoryId = type;
        newsList = new ArrayList<NewsDetails>();
        newsList.addAll(_rowItem);
        // originalList is a separate copy of the starting rows and never changes, so filtering
        // always starts from the full set even after the adapter's own list has been cleared.
        originalList = new ArrayList<NewsDetails>();
        originalList.addAll(newsList);
        imageLoader.init(ImageLoaderConfiguration.createDefault(context));
    }

    @Override
    public Filter getFilter() {
        // Created lazily and reused, so every caller shares one filter.
        if (filter == null) {
            filter = new NewsFilter();
        }
        return filter;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        final NewsDetails mNewsDtls = getItem(position);
        // The display options and the listener are rebuilt on every getView call; the fade-in
        // state lives in the listener's static list, so a new listener keeps it.
        options =  new DisplayImageOptions.Builder()
                .showImageOnLoading(R.mipmap.ic_kr)
                .showImageForEmptyUri(R.mipmap.ic_kr)
                .showImageOnFail(R.mipmap.ic_kr)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .build();
        animateFirstListener = new AnimateFirstDisplayListener();
        // Recycled rows reuse their inflated views through the ViewHolder; only a new row inflates
        // and looks up its children.
        if (convertView == null) {
            LayoutInflater mInflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = mInflater.inflate(R.layout.kr_news_list_item, null);
            holder = new ViewHolder();

            holder.llParent = (LinearLayout) convertView.findViewById(R.id.ll_parent);
            holder.tvTitle = (TextView) convertView.findViewById(R.id.tv_title);
            holder.ivLogo =  (ImageView)convertView.findViewById(R.id.iv_logo);
            holder.cbFav = (CheckBox) convertView.findViewById(R.id.cb_fav);
            convertView.setTag(holder);
        } else
            holder = (ViewHolder) convertView.getTag();
        // The checkbox tag is reset on every bind, so a recycled row points at the item it
        // currently shows.
        holder.cbFav.setTag(mNewsDtls);
        // The literal "%2C" is removed, so "A%2CB" displays as "AB".
        holder.tvTitle.setText(mNewsDtls.getmPaper().replace("%2C",""));
        holder.tvTitle.setTag(mNewsDtls);
        if(mNewsDtls.ismIsFav()) {
            holder.cbFav.setChecked(true);
        }
        else {
            holder.cbFav.setChecked(false);
        }
        holder.cbFav.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // The item is read from the tag at click time, not captured when the row was first
                // built, so clicks on a recycled row change the right item.
                NewsDetails nDtls = (NewsDetails) holder.cbFav.getTag();
                if (holder.cbFav.isChecked()) {
                    nDtls.setmIsFav(true);
                    nDtls.save();
                    Helper.showSnackBar(context,nDtls.getmPaper()+" added to favourites.",null,"",3000);
                } else {
                    nDtls.setmIsFav(false);
                    nDtls.save();
                    Helper.showSnackBar(context,nDtls.getmPaper()+" removed from favourites.",null,"",3000);
                    if(selectedCategoryId == 1){
                        // The position is the one captured when this row was last bound.
                        NewsPaperListFragment.removeRow(position);
                    }
                }
            }
        });
        ImageLoader.getInstance().displayImage(mNewsDtls.getmLogo(), holder.ivLogo,options, animateFirstListener);
        return convertView;
    }

    protected class ViewHolder {
        ImageView ivLogo;
        CheckBox cbFav;
        TextView tvTitle;
        LinearLayout llParent;
    }

    private class NewsFilter extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            // The query is lowercased, and each item's toString() is lowercased below, so matching
            // ignores case.
            constraint = constraint.toString().toLowerCase();
            FilterResults result = new FilterResults();

            if (constraint != null && constraint.toString().length() > 0) {
                ArrayList<NewsDetails> filteredItems = new ArrayList<NewsDetails>();

                for (int i = 0, l = originalList.size(); i < l; i++) {
                    NewsDetails mNews = originalList.get(i);
                    // Matching uses whatever NewsDetails.toString() returns; for example "times"
                    // matches any item whose text contains "Times".
                    if (mNews.toString().toLowerCase().contains(constraint))
                        filteredItems.add(mNews);
                }
                result.count = filteredItems.size();
                result.values = filteredItems;
            } else {
                synchronized (this) {
                    // An empty query returns originalList itself, so every row comes back.
                    result.values = originalList;
                    result.count = originalList.size();
                }
            }
            return result;
        }

        @SuppressWarnings("unchecked")
        @Override
        protected void publishResults(CharSequence constraint,
                                      FilterResults results) {
            // newsList now refers to the result list, which for an empty query is originalList.
            newsList = (ArrayList<NewsDetails>) results.values;
            notifyDataSetChanged();
            // The adapter's list is emptied and refilled from the results, so getItem and the row
            // count follow the filter.
            clear();
            for (int i = 0, l = newsList.size(); i < l; i++)
                add(newsList.get(i));
            notifyDataSetInvalidated();
        }
    }


    private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

        /**
         * Static, so all adapters and all listener instances share one record of which URLs have
         * already faded in.
         */
        static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            if (loadedImage != null) {
                ImageView imageView = (ImageView) view;
                // A URL fades in for 500 ms only on its first successful load; later loads and a
                // null bitmap get no animation.
                boolean firstDisplay = !displayedImages.contains(imageUri);
                if (firstDisplay) {
                    FadeInBitmapDisplayer.animate(imageView, 500);
                    displayedImages.add(imageUri);
                }
            }
        }
    }
}
