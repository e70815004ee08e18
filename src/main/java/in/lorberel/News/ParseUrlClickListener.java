package in.lorberel.News;

import android.view.View;

/**
 * Runs a new ParseURL task of the outer activity on its current URL.
 */
class ParseUrlClickListener implements View.OnClickListener{
	final ShowNewsActivity outer;
	
	ParseUrlClickListener(final ShowNewsActivity obj){
		this.outer=obj;
	}

	@Override
	public void onClick(View v) {
		ShowNewsActivity.ParseURL parse=outer.new ParseURL();
		parse.execute(new String[]{outer.mcurrentURL});
		
	}
}
