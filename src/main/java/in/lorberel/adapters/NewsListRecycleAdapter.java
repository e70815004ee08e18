/*
 * Binds a list of NewsDetails items into RecyclerView rows that show the paper name, a logo and a
 * favourite checkbox. Each bound row's checkbox carries its item as a tag. Clicking the checkbox
 * flips that item's favourite flag, saves it and shows a snackbar, and when the adapter was built
 * with category 1 it asks NewsPaperListFragment to drop the row. Logos load through the Universal
 * Image Loader singleton with a placeholder, and a static listener fades each image URI in only
 * the first time it completes. setFilter swaps the shown list for a copy and redraws.
 */
package in.lorberel.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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

/**
 * To display news list based on selected category.
 */
public class NewsListRecycleAdapter extends RecyclerView.Adapter<NewsListRecycleAdapter.MyViewHolder> {

	/**
	 * Backs getItemCount and onBindViewHolder; the constructor stores the caller's list reference
	 * as is, while setFilter replaces it with a fresh copy.
	 */
	private List<NewsDetails> newsList;

	Context context;
	private DisplayImageOptions options;
	private AnimateFirstDisplayListener animateFirstListener;

	private ArrayList<NewsDetails> mNewsModel;
	/**
	 * Category passed to the constructor as type; only the value 1 is tested, to remove rows whose
	 * favourite is cleared.
	 */
	private int selectedCategoryId = 0;

	ImageLoader imageLoader = ImageLoader.getInstance();

	public NewsListRecycleAdapter(Context context, List<NewsDetails> _rowItem, int type) {
		this.newsList = _rowItem;
		this.context = context;
		this.selectedCategoryId = type;

		// Configures the shared ImageLoader singleton with defaults from the context, so the
		// displayImage call in onBindViewHolder has a configured loader.
		imageLoader.init(ImageLoaderConfiguration.createDefault(context));
	}

	@Override
	public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// The parent is passed with attachToRoot false so its layout params apply while
		// RecyclerView attaches the view itself.
		View itemView = LayoutInflater.from(parent.getContext())
				.inflate(R.layout.kr_news_list_item, parent, false);

		return new MyViewHolder(itemView);
	}

	@Override
	public void onBindViewHolder(final MyViewHolder holder, final int position) {
		try {
			final NewsDetails mObj = newsList.get(position);
			// Set on every bind because holders are recycled; the click listener reads the item
			// back from this tag, so it acts on the item currently shown in the row.
			holder.cbFav.setTag(mObj);
			// Strips the URL-encoded comma, so "A%2CB" is shown as "AB".
			holder.tvTitle.setText(mObj.getmPaper().replace("%2C", ""));
			holder.tvTitle.setTag(mObj);

			// Both branches set the state so a recycled checkbox never keeps the previous row's
			// tick.
			if (mObj.ismIsFav()) {
				holder.cbFav.setChecked(true);
			} else {
				holder.cbFav.setChecked(false);
			}
			holder.cbFav.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					NewsDetails nDtls = (NewsDetails) holder.cbFav.getTag();
					// A CheckBox toggles itself before its click listener runs, so isChecked here
					// is the new state the user just chose.
					if (holder.cbFav.isChecked()) {
						nDtls.setmIsFav(true);
						nDtls.save();
						Helper.showSnackBar(context, nDtls.getmPaper() + " added to favourites.", null, "", 3000L);
					} else {
						nDtls.setmIsFav(false);
						nDtls.save();
						Helper.showSnackBar(context, nDtls.getmPaper() + " removed from favourites.", null, "", 3000L);

						// In the favourites list an unchecked row is removed
						if (selectedCategoryId == 1) {
							NewsPaperListFragment.removeRow(position);
						}
					}
				}
			});


			// The placeholder icon stands in while loading, for an empty URI and on failure;
			// images are cached in memory and on disk, and EXIF orientation is applied.
			options = new DisplayImageOptions.Builder()
					.showImageOnLoading(R.mipmap.ic_kr)
					.showImageForEmptyUri(R.mipmap.ic_kr)
					.showImageOnFail(R.mipmap.ic_kr)
					.cacheInMemory(true)
					.cacheOnDisk(true)
					.considerExifParams(true)
					.build();
			animateFirstListener = new AnimateFirstDisplayListener();
			// Loads asynchronously into ivLogo; the listener is called when the bitmap arrives.
			ImageLoader.getInstance().displayImage(mObj.getmLogo(), holder.ivLogo, options, animateFirstListener);
		} catch (Exception e) {
			e.printStackTrace();
		}


	}

	@Override
	public int getItemCount() {
		return newsList.size();
	}

	/**
	 * The given list is copied into a new ArrayList, so later changes to the caller's list do not
	 * alter the rows; notifyDataSetChanged then rebinds every visible row.
	 */
	public void setFilter(List<NewsDetails> newsModels) {
		mNewsModel = new ArrayList<>();
		mNewsModel.addAll(newsModels);
		newsList = mNewsModel;
		notifyDataSetChanged();
	}

	/**
	 * Looks up the row's views once per inflated layout so binding does not search the view tree
	 * again.
	 */
	public class MyViewHolder extends RecyclerView.ViewHolder {

		TextView tvTitle;
		LinearLayout llParent;
		ImageView ivLogo;
		CheckBox cbFav;
		public MyViewHolder(View convertView) {
			super(convertView);
			llParent = (LinearLayout) convertView.findViewById(R.id.ll_parent);
			tvTitle = (TextView) convertView.findViewById(R.id.tv_title);
			ivLogo = (ImageView) convertView.findViewById(R.id.iv_logo);
			cbFav = (CheckBox) convertView.findViewById(R.id.cb_fav);
		}

	}

	private class NewsFilter extends Filter {

		@Override
		protected FilterResults performFiltering(CharSequence constraint) {
			constraint = constraint.toString().toLowerCase();
			FilterResults result = new FilterResults();
			if (constraint != null && constraint.toString().length() > 0) {
				ArrayList<NewsDetails> filteredItems = new ArrayList<NewsDetails>();
				final int l = newsList.size();
				for (int i = 0; i < l; i++) {
					NewsDetails mNews = newsList.get(i);
					if (mNews.toString().toLowerCase().contains(constraint))
						filteredItems.add(mNews);
				}
				result.count = filteredItems.size();
				result.values = filteredItems;
			} else {
				synchronized (this) {
					result.values = newsList;
					result.count = newsList.size();
				}
			}
			return result;
		}

		@SuppressWarnings("unchecked")
		@Override
		protected void publishResults(CharSequence constraint,
									  FilterResults results) {
			newsList = (ArrayList<NewsDetails>) results.values;
			notifyDataSetChanged();
		}

	}

	/* LAZY LOADING CODE*/

	private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

		/**
		 * Static, so it is shared by every listener instance and records each URI that has already
		 * faded in; the synchronized wrapper guards concurrent access.
		 */
		static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			// A null bitmap gets no animation and is not recorded.
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				// For example, the first completion for URI u fades in over 500 ms and adds u;
				// later rows showing u appear without the fade.
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					FadeInBitmapDisplayer.animate(imageView, 500);
					displayedImages.add(imageUri);
				}
			}
		}
	}
}
