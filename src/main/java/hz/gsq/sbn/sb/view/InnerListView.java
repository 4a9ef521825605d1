/*
 * Makes a ListView measure itself tall enough to show every row, so an outer scrolling page does
 * all the scrolling.
 */
package hz.gsq.sbn.sb.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 不滚动, 显示全部行的ListView (放在可滚动的页面里)
 */
public class InnerListView extends ListView {

	public InnerListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// AT_MOST with a huge size lets the list take its full height; the >> 2 keeps the size
		// clear of the two mode bits of a MeasureSpec.
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
	}
}
