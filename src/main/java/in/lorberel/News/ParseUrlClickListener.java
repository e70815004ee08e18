package in.lorberel.News;

import android.view.View;

/**
 * Runs a new ParseURL task of the given activity on its current URL.
 */
class ParseUrlClickListener implements View.OnClickListener{
	final ShowNewsActivity activity;
	
	ParseUrlClickListener(final ShowNewsActivity activity){
		this.activity=activity;
	}

	@Override
	public void onClick(View v) {
		activity.new ParseURL().execute(activity.mcurrentURL);
		
	}
}
