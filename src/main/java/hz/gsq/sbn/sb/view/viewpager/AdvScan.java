/*
 * Builds an advertisement carousel: one center-cropped ImageView per Adv, loaded from its image
 * URL by Universal Image Loader, plus a row of indicator dots. It then hands both lists to
 * ViewPagerAdapter in the same order, so page i belongs to list.get(i).
 */
package hz.gsq.sbn.sb.view.viewpager;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import hz.gsq.sbn.sb.R;
import hz.gsq.sbn.sb.domain.d.Adv;

import java.util.ArrayList;
import java.util.List;

public class AdvScan {

	public static void adv(Context context, String flag, ViewPager viewPager,
			LinearLayout ll_dot, List<Adv> list) {

		ImageLoader loader = ImageLoader.getInstance();
		loader.init(ImageLoaderConfiguration.createDefault(context));

		List<ImageView> list_img = new ArrayList<ImageView>();
		for (int i = 0; i < list.size(); i++) {
			ImageView iv = new ImageView(context);
			loader.displayImage(list.get(i).getImageurl(), iv);
			iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
			list_img.add(iv);
		}

		// show dot
		ImageView[] dot = new ImageView[list.size()];
		// Dots and the page listener are added only when the count is not one, so a single ad
		// shows no indicator.
		if (dot.length != 1) {
			for (int i = 0; i < dot.length; i++) {
				ImageView iv = new ImageView(context);
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				// A left margin of 10 pixels spaces the dots apart.
				lp.setMargins(10, 0, 0, 0);
				iv.setLayoutParams(lp);
				dot[i] = iv;
				// The first dot starts white to match page 0; PageChangeListener recolours all
				// dots on each page change.
				if (i == 0) {
					dot[i].setImageResource(R.drawable.dot_white);
				} else {
					dot[i].setImageResource(R.drawable.dot_grey);
				}
				ll_dot.addView(iv);
			}
			viewPager.setOnPageChangeListener(new PageChangeListener(list_img,
					dot));
		}
		viewPager.setAdapter(new ViewPagerAdapter(context, flag, list_img, list));
	}

}
