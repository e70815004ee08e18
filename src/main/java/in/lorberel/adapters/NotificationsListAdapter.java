/*
 * Fills a ListView with NotificationDetails rows showing a title, description, action label,
 * optional image and formatted time, reusing each row's ViewHolder through the view tag. The
 * category id picks both the label and what a click does: 1 opens ShowNewsActivity with the
 * notification, 2 opens its link in a browser and 3 shows an alert. A click also marks the
 * notification opened, saves it and refreshes NotificationsActivity.mAdapter so the row is redrawn
 * in gray. Images load through the Universal Image Loader singleton, and the stored time, read as
 * milliseconds, is formatted into a date string.
 */
package in.lorberel.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import in.lorberel.News.NotificationsActivity;
import in.lorberel.News.R;
import in.lorberel.News.ShowNewsActivity;
import in.lorberel.model.NotificationDetails;
import in.lorberel.util.Helper;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

/**
 * For displaying notifications.
 */
public class NotificationsListAdapter extends ArrayAdapter<NotificationDetails> {

	Context context;
	private ArrayList<NotificationDetails> notificationLst;

	private DisplayImageOptions options;
	private AnimateFirstDisplayListener animateFirstListener;

	ImageLoader imageLoader = ImageLoader.getInstance();

	public NotificationsListAdapter(Context context, int resourceId,
									List<NotificationDetails> _rowItem) {
		super(context, resourceId, _rowItem);
		this.context = context;
		// The cast means callers must pass an ArrayList; any other List type makes construction
		// throw ClassCastException.
		this.notificationLst = (ArrayList<NotificationDetails>) _rowItem;

		// Configures the shared ImageLoader singleton with defaults so displayImage in getView can
		// load images.
		imageLoader.init(ImageLoaderConfiguration.createDefault(context));
	}


	/*view holder class*/
	protected class ViewHolder {
		LinearLayout llParent;
		TextView tvTitle;
		TextView tvDescription;
		TextView tvReadMore;
		ImageView ivLogo;
		TextView tvTime;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder = null;

		try {
			// Read from the list handed to the ArrayAdapter superclass.
			final NotificationDetails mNotifiDtls =getItem(position);

			options = new DisplayImageOptions.Builder()
					.showImageOnLoading(R.mipmap.ic_kr)
					.showImageForEmptyUri(R.mipmap.ic_kr)
					.showImageOnFail(R.mipmap.ic_kr)
					.cacheInMemory(true)
					.cacheOnDisk(true)
					.considerExifParams(true)
					.build();
			animateFirstListener = new AnimateFirstDisplayListener();


			final ViewHolder holder1;
			// A null convertView means no row is available for reuse, so one is inflated and its
			// views are looked up once and stored as the tag; otherwise the stored holder is
			// reused.
			if (convertView == null) {
				convertView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.row_notification, null);

				holder = new ViewHolder();
				holder.llParent = (LinearLayout) convertView.findViewById(R.id.ll_parent);
				holder.tvTitle = (TextView) convertView.findViewById(R.id.tv_title);
				holder.tvDescription = (TextView) convertView.findViewById(R.id.tv_description);
				holder.tvTime = (TextView) convertView.findViewById(R.id.tvTime);
				holder.tvReadMore = (TextView) convertView.findViewById(R.id.tv_open);
				holder.ivLogo = (ImageView) convertView.findViewById(R.id.iv_logo);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			holder.tvTitle.setText(mNotifiDtls.getmTitle());
			// TextView only runs marquee scrolling while selected, when the layout enables marquee
			// ellipsizing.
			holder.tvTitle.setSelected(true);
			holder.tvDescription.setText(mNotifiDtls.getmDescription());

			holder.tvReadMore.setTag(mNotifiDtls);

			// Label per category: 1 gives "Read +", 2 gives "Install", 3 gives "View".
			if(mNotifiDtls.getmCategeoryId()==1 ) {
				holder.tvReadMore.setText("Read +");
			}else if(mNotifiDtls.getmCategeoryId()==2) {
				holder.tvReadMore.setText("Install");
			} else if(mNotifiDtls.getmCategeoryId()==3) {
				holder.tvReadMore.setText("View");
			}

			// Opened notifications are drawn all in gray; unopened ones use the theme colours with
			// a dark gray description.
			if(mNotifiDtls.ismIsOpened()){
				holder.tvTitle.setTextColor(Color.GRAY);
				holder.tvReadMore.setTextColor(Color.GRAY);
				holder.tvDescription.setTextColor(Color.GRAY);
			}else{
				holder.tvTitle.setTextColor(Helper.getColor(R.color.app_theme_trans,context));
				holder.tvReadMore.setTextColor(Helper.getColor(R.color.app_theme_secondry,context));
				holder.tvDescription.setTextColor(Color.DKGRAY);
			}

			// The anonymous listener needs a final variable, and holder is reassigned above, so
			// this final copy is captured.
			holder1 = holder;
			holder.tvReadMore.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					NotificationDetails nDtls = (NotificationDetails) holder1.tvReadMore.getTag();

					nDtls.setmIsOpened(true);
					nDtls.save();
					// Refreshes the activity's adapter at once so the clicked row switches to the
					// gray opened style.
					NotificationsActivity.mAdapter.notifyDataSetChanged();
					try {

						if (mNotifiDtls.getmCategeoryId() == 1) {
							Intent intent = new Intent(context, ShowNewsActivity.class);
							intent.putExtra("FROM", NotificationsActivity.class.getName());
							intent.putExtra(NotificationDetails.class.getName(), nDtls);

							context.startActivity(intent);
						} else if (mNotifiDtls.getmCategeoryId() == 2) {
							// An empty link does nothing.
							if (!mNotifiDtls.getmLink().equals("")) {
								String url = mNotifiDtls.getmLink();
								if (!url.startsWith("https://") && !url.startsWith("http://")) {
									url = "http://" + url;
								}
								Intent openUrlIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
								context.startActivity(openUrlIntent);
							}
						} else if (mNotifiDtls.getmCategeoryId() == 3) {

							Helper.showAlert(context, mNotifiDtls.getmTitle(), mNotifiDtls.getmDescription(), null);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});

			// Any URL of five characters or fewer, including an empty one, hides the image view
			// instead of loading.
			if (mNotifiDtls.getmImageURL().length() > 5) {
				holder.ivLogo.setVisibility(View.VISIBLE);
				ImageLoader.getInstance().displayImage(mNotifiDtls.getmImageURL(), holder.ivLogo, options, animateFirstListener);
			} else {
				holder.ivLogo.setVisibility(View.GONE);
			}

			// Create a date object from the timestamp

			Date date = new Date(Long.parseLong(mNotifiDtls.getmTime()));

			// Create a DateFormatter object for displaying date in specified format.
			DateFormat formatter = new SimpleDateFormat("dd-MMM-yyyy hh:mm a");
			// A 12-hour hour beside the AM/PM marker, like "02:05 PM"; the default locale and time
			// zone apply.
			String dateFormatted = formatter.format(date);

			// Reached only when getmTime parsed as a decimal count of milliseconds since the
			// epoch; empty or non-numeric text throws NumberFormatException first and is handled
			// below.
			holder.tvTime.setText(dateFormatted);
		} catch (NumberFormatException e) {
			// A recycled row must not keep the previous item's time.
			holder.tvTime.setText("");
			e.printStackTrace();
		}

		// Returns the freshly inflated row or the reused one, now bound to this position.
		return convertView;
	}

	/* LAZY LOADING CODE*/

	private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

		/**
		 * Static, so shared by every listener instance of this adapter; it records URIs that have
		 * already faded in, so each fades only on its first completed load.
		 */
		static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			// Any exception raised here, such as a view that is not an ImageView, is printed and
			// the image is left without animation.
			try {
				if (loadedImage != null) {
					ImageView imageView = (ImageView) view;
					boolean firstDisplay = !displayedImages.contains(imageUri);
					if (firstDisplay) {
						FadeInBitmapDisplayer.animate(imageView, 500);
						displayedImages.add(imageUri);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

}
