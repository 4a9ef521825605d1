/*
 * Makes a GridView measure itself tall enough to show every row, so it can sit inside another
 * scrolling view without scrolling on its own.
 */
package hz.gsq.sbn.sb.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 不滚动, 显示全部行的GridView (放在ListView头部或对话框里)
 */
public class InnerGridView extends GridView {

	public InnerGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// AT_MOST with a huge size lets the grid take its full height; the >> 2 keeps the size
		// clear of the two mode bits of a MeasureSpec.
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
	}
}
