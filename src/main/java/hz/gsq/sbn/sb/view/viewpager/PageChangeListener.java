/*
 * Keeps the carousel's dot indicator in step with the ViewPager, and also records the selected
 * page in the static LocalCateActivity.currentItem.
 */
package hz.gsq.sbn.sb.view.viewpager;

import android.support.v4.view.ViewPager;
import android.widget.ImageView;

import hz.gsq.sbn.sb.R;
import hz.gsq.sbn.sb.activity.LocalCateActivity;

import java.util.List;

public class PageChangeListener implements ViewPager.OnPageChangeListener{

	private List<ImageView> list_img;
	private ImageView[] dot;
	
	public PageChangeListener(List<ImageView> list_img, ImageView[] dot){
		this.list_img = list_img;
		this.dot = dot;
	}
	
	@Override
	public void onPageScrollStateChanged(int arg0) {
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	@Override
	public void onPageSelected(int position) {
		LocalCateActivity.currentItem = position;
		// Only positions above 2 are wrapped by the image count; for example, position 4 with 3
		// images gives 1. Every dot is set white, then all but the one at position are turned
		// grey.
		if(position > 2)
			position = position % list_img.size();
		
		for (int i = 0; i < dot.length; i++) {
			dot[i].setImageResource(R.drawable.dot_white);
			if (position != i) {
				dot[i].setImageResource(R.drawable.dot_grey);
			}
		}
	}
}
