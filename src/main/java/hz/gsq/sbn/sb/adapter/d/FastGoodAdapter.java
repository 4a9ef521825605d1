/*
 * Binds Local_Good items to product rows that several screens share, with flag selecting
 * per-screen behaviour. Distance is shown for "group", and for "group_part" only while
 * LocalPartActivity.is_near is true. The cart icon appears for "deli_cate_good" and
 * "good_list_circle". Tapping it sends what=-2 with the good id to FastCateActivity.handler or
 * GoodList_CircleActivity.handler, chosen by flag. Optional labels appear only when their values
 * are present, and tvXyDeal formats the distance of the good last bound.
 */
package hz.gsq.sbn.sb.adapter.d;

import android.content.Context;
import android.graphics.Paint;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import hz.gsq.sbn.sb.R;
import hz.gsq.sbn.sb.activity.FastCateActivity;
import hz.gsq.sbn.sb.activity.fast.GoodList_CircleActivity;
import hz.gsq.sbn.sb.activity.local.LocalPartActivity;
import hz.gsq.sbn.sb.domain.d.Local_Good;
import hz.gsq.sbn.sb.util.ShowCommon;

import java.util.List;

public class FastGoodAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater inflater;
	private List<Local_Good> list;
	/**
	 * Shared with tvXyDeal, which reads it, so getView must set it before calling that method.
	 */
	private Local_Good good;
	/**
	 * Must be non-null, since equals is called on it for every row.
	 */
	private String flag;

	public FastGoodAdapter(Context context, String flag, List<Local_Good> list) {
		inflater = LayoutInflater.from(context);
		this.list = list;
		this.context = context;
		this.flag = flag;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		good = list.get(position);
		
		View view = inflater.inflate(R.layout.item_main_fastgood, null);
		ImageView ivIcon = (ImageView) view.findViewById(R.id.item_group_ivIcon);
		TextView tvName = (TextView) view.findViewById(R.id.item_group_tvName);
		TextView tvPrice = (TextView) view.findViewById(R.id.item_group_tvPrice);
		TextView tvLimit = (TextView) view.findViewById(R.id.item_group_tvLimit);
		TextView tvSchedule = (TextView) view.findViewById(R.id.item_group_tvSchedule);
		TextView tvCoupon = (TextView) view.findViewById(R.id.item_group_tvCoupon);
		TextView tvZero = (TextView) view.findViewById(R.id.item_group_tvZero);
		TextView tvDistance = (TextView) view.findViewById(R.id.item_group_tvDistance);
		ImageView ivCart = (ImageView) view.findViewById(R.id.item_group_ivCart);
		TextView tvDiscount = (TextView) view.findViewById(R.id.item_group_tvDiscount);
		TextView tvInitCost = (TextView) view.findViewById(R.id.item_group_tvInitCost);
		TextView tvSale = (TextView) view.findViewById(R.id.item_group_tvSale);
		
		//绑定数据
		ShowCommon.loader(context, good.getGoodsimage(), ivIcon);
		tvName.setText(good.getName());
		tvPrice.setText("￥" + good.getNewprice());
		
		// Only an If_groups of exactly "1" shows the limit label.
		if(good.getIf_groups() != null && good.getIf_groups().equals("1")){
			tvLimit.setVisibility(View.VISIBLE);
		} else {
			tvLimit.setVisibility(View.GONE);
		}
		
		// Yuding, Wuyedi and Free below follow one rule: non-empty shows the view with that text,
		// and null or empty collapses it with GONE.
		if(good.getYuding() != null && good.getYuding().length() > 0){
			tvSchedule.setVisibility(View.VISIBLE);
			tvSchedule.setText(good.getYuding());
		} else {
			tvSchedule.setVisibility(View.GONE);
		}
		
		if(good.getWuyedi() != null && good.getWuyedi().length() > 0){
			tvCoupon.setVisibility(View.VISIBLE);
			tvCoupon.setText(good.getWuyedi());
		} else {
			tvCoupon.setVisibility(View.GONE);
		}
		
		if(good.getFree() != null && good.getFree().length() > 0){
			tvZero.setVisibility(View.VISIBLE);
			tvZero.setText(good.getFree());
		} else {
			tvZero.setVisibility(View.GONE);
		}

		if(flag.equals("group")){
			tvXyDeal(tvDistance);
		} else if(flag.equals("group_part")) {
			// is_near is read at bind time, so a change only takes effect when rows are rebound.
			if(LocalPartActivity.is_near){
				tvXyDeal(tvDistance);
			} else {
				tvDistance.setVisibility(View.GONE);
			}
		} else {
			tvDistance.setVisibility(View.GONE);
		}
		
		if(flag.equals("deli_cate_good") || flag.equals("good_list_circle")){
			ivCart.setVisibility(View.VISIBLE);
		} else {
			ivCart.setVisibility(View.GONE);
		}
		
		//添加购物车
		ivCart.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Message msg = new Message();
				msg.what = -2;
				msg.obj = list.get(position).getId();

				if(flag.equals("deli_cate_good")){
					FastCateActivity.handler.sendMessage(msg);
				} else if(flag.equals("good_list_circle")){
					GoodList_CircleActivity.handler.sendMessage(msg);
				}
			}
		});
		
		//折扣
		if(good.getDiscount() == null || good.getDiscount().equals("0")){
			tvDiscount.setVisibility(View.GONE);
		} else {
			tvDiscount.setText(good.getDiscount() + "折");
		}
		
		//原价
		if(good.getDiscount() != null && !good.getDiscount().equals("0")){
			tvInitCost.setText(good.getOldprice());
			tvInitCost.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
		} else {
			tvInitCost.setVisibility(View.INVISIBLE);
		}
		
		//已售数量
		tvSale.setText(good.getBuycount());
		
		return view;
	}
	
	//坐标处理
	private void tvXyDeal(TextView tvDistance) {
		// Null hides the distance. An empty string leaves the view visible and sets no text here.
		if (good.getXy() == null) {
			tvDistance.setVisibility(View.GONE);
		} else {
			tvDistance.setVisibility(View.VISIBLE);
			
			// A non-empty value without "." shows as given in kilometres.
			if(good.getXy().contains(".")){
				// An integer part of "0" means under one kilometre, shown in metres with the
				// fraction cut off, not rounded, e.g. "0.5" becomes 500.0 and then "500m".
				if (good.getXy().split("\\.")[0].equals("0")) {//转米
					double km = Double.parseDouble(good.getXy());
					double m = km * 1000;
					String m_str = m + "";
					if(m_str.contains(".")){
						m_str = m_str.substring(0, m_str.indexOf("."));
					}
					tvDistance.setText(m_str + "m");
				} else {
					// One kilometre or more keeps the given text, e.g. "1.5" shows "1.5公里".
					tvDistance.setText(good.getXy() + "公里");
				}
			} else if (good.getXy().length() > 0) {
				tvDistance.setText(good.getXy() + "公里");
			}
		}
	}
}
