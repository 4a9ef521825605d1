/*
 * Shows a store's goods as item_fast_store_home rows with image, name, price, view count and sales
 * count. Tapping a row's add-to-cart icon does no work here. When a user id is present, it posts a
 * message carrying the goods id to the static StoreHomeActivity.handler, which must exist by then.
 */
package hz.gsq.sbn.sb.adapter;

import android.content.Context;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import hz.gsq.sbn.sb.R;
import hz.gsq.sbn.sb.activity.fast.StoreHomeActivity;
import hz.gsq.sbn.sb.domain.d.Local_Good;
import hz.gsq.sbn.sb.util.IDUtil;
import hz.gsq.sbn.sb.util.ShowCommon;

import java.util.List;

/**
 * 店铺首页商品Adapter
 */
public class StoreHomeAdapter extends BaseAdapter{

	private Context context;
	private LayoutInflater inflater;
	private List<Local_Good> list;
	/**
	 * Holds only the goods item from the latest getView call.
	 */
	private Local_Good good;
	
	public StoreHomeAdapter(Context context,List<Local_Good> list){
		this.inflater=LayoutInflater.from(context);
		this.list=list;
		this.context=context;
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
		good=list.get(position);
		convertView=inflater.inflate(R.layout.item_fast_store_home, null);
		ImageView iv=(ImageView) convertView.findViewById(R.id.item_group_ivIcon);
		TextView tvName=(TextView) convertView.findViewById(R.id.item_group_tvName);
		TextView tvPrice=(TextView) convertView.findViewById(R.id.item_group_tvPrice);
		TextView tvView=(TextView) convertView.findViewById(R.id.item_group_tvView);
		TextView tvSale=(TextView) convertView.findViewById(R.id.item_group_tvSale);
		ImageView ivAdd=(ImageView) convertView.findViewById(R.id.iv_addShopCart);
						
		ShowCommon.loader(context, good.getGoodsimage(), iv);
		tvName.setText(good.getName());
		tvPrice.setText("￥"+good.getNewprice());
		tvView.setText("查看:"+good.getViews()+"次");
		// A null or empty buy count hides the sales text with INVISIBLE, so the row keeps its
		// space and its layout does not shift.
		if(good.getBuycount()!=null&&good.getBuycount().length()>0){
			tvSale.setVisibility(View.VISIBLE);
			tvSale.setText(good.getBuycount());
		}else
			tvSale.setVisibility(View.INVISIBLE);
		
		ivAdd.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// If the user id is null or empty, the tap does nothing.
				if(IDUtil.get_must_uid(context)!=null&&IDUtil.get_must_uid(context).length()>0){
					String id=list.get(position).getId();
					Message msg=new Message();
					// The handler receives an add request as what=1 with obj set to the goods id
					// String. The id is read from list.get(position) because the good field
					// changes with every row drawn.
					msg.what=1;
					msg.obj=id;
					StoreHomeActivity.handler.sendMessage(msg);
				}				
			}
		});
		
		return convertView;
	}
	

}
