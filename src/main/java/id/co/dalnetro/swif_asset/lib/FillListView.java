/*
 * Makes a ListView grow to the full height of all its rows instead of scrolling inside itself.
 */
package id.co.dalnetro.swif_asset.lib;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

public class FillListView extends ListView {
	
	public FillListView(Context context, AttributeSet attrs) {
	        super(context, attrs);
	}
	
	public FillListView(Context context) {
		super(context);
	}
	
	public FillListView(Context context, AttributeSet attrs, int defStyle){
		super(context, attrs, defStyle);
	}
	
	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec){
		// AT_MOST with a huge limit lets the list report its whole content height. Shifting by 2
		// keeps the value clear of the top two bits, which MeasureSpec uses for the mode.
		int expandSpec = View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, View.MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
