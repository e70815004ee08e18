package in.lorberel.News;

import android.view.View;

/**
 * Runs a new ParseURL task of the outer activity on its current URL.
 */
class ParseUrlClickListener implements View.OnClickListener{
	final ShowNewsActivity_Bak outer;
	
	ParseUrlClickListener(final ShowNewsActivity_Bak obj){
		this.outer=obj;
	}

	@Override
	public void onClick(View v) {
		ShowNewsActivity_Bak.ParseURL parse=outer.new ParseURL();
		parse.execute(new String[]{outer.mcurrentURL});
		
	}
}
