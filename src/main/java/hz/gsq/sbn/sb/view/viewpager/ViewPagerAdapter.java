/*
 * Serves prebuilt ImageViews as ViewPager pages, and makes each page open a screen chosen by the
 * hrefurl of the Adv at the same index. The view itself is the page key: instantiateItem adds and
 * returns it, and destroyItem removes it. list and list_adv must share order and indexes.
 */
package hz.gsq.sbn.sb.view.viewpager;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import hz.gsq.sbn.sb.activity.CircleActivity;
import hz.gsq.sbn.sb.activity.account.OpenPayActivity;
import hz.gsq.sbn.sb.activity.account.SbChargeActivity;
import hz.gsq.sbn.sb.activity.circle.UpBillActivity;
import hz.gsq.sbn.sb.activity.fast.StoreHomeActivity;
import hz.gsq.sbn.sb.activity.local.GoodDetailActivity;
import hz.gsq.sbn.sb.activity.sys.LoginActivity;
import hz.gsq.sbn.sb.data.SharedPrefer;
import hz.gsq.sbn.sb.data.Sp_click;
import hz.gsq.sbn.sb.domain.d.Adv;

import java.util.List;

public class ViewPagerAdapter extends PagerAdapter {

	private List<ImageView> list;
	private List<Adv> list_adv;
	private Context context;
	private String flag;

	public ViewPagerAdapter(Context context, String flag, List<ImageView> list,
			List<Adv> list_adv) {
		this.list = list;
		this.list_adv = list_adv;
		this.context = context;
		this.flag = flag;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		return arg0 == arg1;
	}

	@Override
	public int getItemPosition(Object object) {
		// The default PagerAdapter answer is POSITION_UNCHANGED, so notifyDataSetChanged keeps
		// existing pages in place.
		return super.getItemPosition(object);
	}

	@Override
	public void destroyItem(View container, int position, Object arg2) {
		((ViewPager) container).removeView(list.get(position));
	}

	@Override
	public Object instantiateItem(View container, final int position) {
		View v = list.get(position);
		v.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String hrefur = list_adv.get(position).getHrefurl();

				Intent intent = null;
				// Prefixes are checked in order and the first match wins; an empty, null or
				// unmatched hrefurl starts nothing.
				if (hrefur != null && hrefur.length() > 0) {
					if (hrefur.startsWith("good")) {
						intent = new Intent(context, GoodDetailActivity.class);
						// The id is everything after the first "=", so "good_id=42" gives "42".
						// Without "=", indexOf is -1 and the whole string is passed.
						intent.putExtra("good_id",
								hrefur.substring(hrefur.indexOf("=") + 1));
					} else if (hrefur.startsWith("store")) {
						intent = new Intent(context, StoreHomeActivity.class);
						intent.putExtra("store_id",
								hrefur.substring(hrefur.indexOf("=") + 1));
					} else if(hrefur.startsWith("chongzhi")) {
						// No stored user sends the tap to login. Otherwise the seventh user field
						// decides: above zero opens SbChargeActivity with the "putong" param, and
						// zero or less opens OpenPayActivity. An empty user array starts nothing.
						if(SharedPrefer.getUser(context) == null){
							intent = new Intent(context, LoginActivity.class);
						}else{
							if(SharedPrefer.getUser(context).length > 0){
								if (Integer.parseInt(SharedPrefer.getUser(context)[6]) > 0) {
									intent = new Intent(context, SbChargeActivity.class);
									Sp_click.setParam(context, "putong");
								}else{
									intent = new Intent(context, OpenPayActivity.class);
								}
							}
						}
					}else if(hrefur.startsWith("youhui")) {
						// The carousel's flag picks the target; any flag other than these two
						// starts nothing.
						if(flag.equals("fast_cate")){
							intent = new Intent(context, UpBillActivity.class);
						}else if(flag.equals("local_cate")){
							intent = new Intent(context, CircleActivity.class);
							Sp_click.setParam(context, "apply_coupon");
						}
					}
					if (intent != null) {
						// REORDER_TO_FRONT brings an existing instance of the target activity
						// forward instead of stacking another.
						intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
						context.startActivity(intent);
					}
				}
			}
		});// 通过addView方法将页面添加入内
		// Any exception from addView is ignored, and the same view is still returned as the page
		// key.
		try {
			((ViewPager) container).addView(list.get(position));
		} catch (Exception e) {
		}
		return list.get(position);
	}
}
