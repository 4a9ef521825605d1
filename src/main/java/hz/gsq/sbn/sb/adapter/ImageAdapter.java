/*
 * Shows uploaded pictures, each a map whose "file_path" gives the image to load and whose
 * "file_id" names it on the server. Tapping a picture's delete icon fires a delete request to
 * Constants.img_del on a background thread. It also removes the entry from the shared list at
 * once, without waiting for the reply, and hands the shortened list to the owning screen's static
 * handler as message 0. The flag string given at construction picks which of sixteen activity
 * handlers receives that message.
 */
package hz.gsq.sbn.sb.adapter;

import android.content.Context;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import hz.gsq.sbn.sb.R;
import hz.gsq.sbn.sb.activity.circle.UpBillActivity;
import hz.gsq.sbn.sb.activity.old.LifeEncyActivity;
import hz.gsq.sbn.sb.activity.pub.AddCircleActivity;
import hz.gsq.sbn.sb.activity.pub.OnComplainActivity;
import hz.gsq.sbn.sb.activity.pub.OnRepairActivity;
import hz.gsq.sbn.sb.activity.pub.OnServeActivity;
import hz.gsq.sbn.sb.activity.pub.OpenShopActivity;
import hz.gsq.sbn.sb.activity.publish.CommActiveActivity;
import hz.gsq.sbn.sb.activity.publish.CommTopicActivity;
import hz.gsq.sbn.sb.activity.publish.HouseBuyActivity;
import hz.gsq.sbn.sb.activity.publish.HouseForRentActivity;
import hz.gsq.sbn.sb.activity.publish.HouseRentOutActivity;
import hz.gsq.sbn.sb.activity.publish.HouseSaleActivity;
import hz.gsq.sbn.sb.activity.publish.PetTransferActivity;
import hz.gsq.sbn.sb.activity.publish.SecondPetPurchaseActivity;
import hz.gsq.sbn.sb.activity.publish.SecondTransferActivity;
import hz.gsq.sbn.sb.net.MyHttp;
import hz.gsq.sbn.sb.parse.ResultXmlParse;
import hz.gsq.sbn.sb.util.Constants;
import hz.gsq.sbn.sb.util.ShowCommon;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Map;

public class ImageAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater inflater;
	private List<Map<String, String>> list;
	private Map<String, String> map;
	/**
	 * Must be non-null, since onClick calls flag.equals; a value matching none of the sixteen
	 * names still removes the item but sends no message.
	 */
	private String flag;

	public ImageAdapter(Context context, String flag,
			List<Map<String, String>> list) {
		this.inflater = LayoutInflater.from(context);
		this.list = list;
		this.context = context;
		this.flag = flag;
	}

	public int getCount() {

		return list.size();
	}

	public Object getItem(int position) {

		return null;
	}

	public long getItemId(int position) {

		return 0;
	}

	public View getView(final int position, View view, ViewGroup viewGroup) {

		map = list.get(position);

		View v = inflater.inflate(R.layout.include_item_icon_pic, null);

		final ImageView iv = (ImageView) v.findViewById(R.id.pic);
		final ImageView iv_del = (ImageView) v.findViewById(R.id.pic_del);

		ShowCommon.loader(context, map.get("file_path"), iv);

		/**
		 * 删除图片点击事件
		 */
		iv_del.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				/**
				 * 删除图片操作
				 */
				if (list != null && list.size() > 0) {
					// The id is read at click time from the list, so it follows whatever entry
					// sits at this position then.
					String id = list.get(position).get("file_id");
					final String path = Constants.img_del + "&id=" + id;
					// Android does not allow network I/O on the main thread, so the request runs
					// on its own thread; its parsed result is only logged.
					new Thread() {

						public void run() {
							InputStream is = null;
							try {
								is = MyHttp.getIO(context, path, null);
								Log.i("", ResultXmlParse.get(is).toString());
							} catch (Exception e) {
								// a failed delete request is ignored
							} finally {
								// The stream is closed whether or not parsing succeeded.
								if (is != null) {
									try {
										is.close();
									} catch (IOException e) {
										e.printStackTrace();
									}
								}
							}
						}
					}.start();

				}
				/**
				 * 侦听器实现
				 */
				list.remove(position);
				// msg.obj is the same list object the adapter holds, already one entry shorter:
				// deleting position 1 of three pictures sends a two-entry list. The removal
				// happens even if the server request later fails.
				Message msg = new Message();
				msg.what = 0;
				msg.obj = list;
				// Flags are matched by exact string; the first matching branch sends the message
				// and the rest are skipped.
				if (flag.equals("add_circle")) {
					AddCircleActivity.handler.sendMessage(msg);
				} else if (flag.equals("life_ency")) {
					LifeEncyActivity.handler.sendMessage(msg);
				} else if (flag.equals("on_complain")) {
					OnComplainActivity.handler.sendMessage(msg);
				} else if (flag.equals("on_repair")) {
					OnRepairActivity.handler.sendMessage(msg);
				} else if (flag.equals("on_serve")) {
					OnServeActivity.handler.sendMessage(msg);
				} else if (flag.equals("open_shop")) {
					OpenShopActivity.handler.sendMessage(msg);
				} else if (flag.equals("up_notes")) {
					UpBillActivity.handler.sendMessage(msg);
				} else if (flag.equals("comm_active")) {
					CommActiveActivity.handler.sendMessage(msg);
				} else if (flag.equals("comm_topic")) {
					CommTopicActivity.handler.sendMessage(msg);
				} else if (flag.equals("house_buy")) {
					HouseBuyActivity.handler.sendMessage(msg);
				} else if (flag.equals("house_for_rent")) {
					HouseForRentActivity.handler.sendMessage(msg);
				} else if (flag.equals("house_rent_out")) {
					HouseRentOutActivity.handler.sendMessage(msg);
				} else if (flag.equals("house_sale")) {
					HouseSaleActivity.handler.sendMessage(msg);
				} else if (flag.equals("pet_transfer")) {
					PetTransferActivity.handler.sendMessage(msg);
				} else if (flag.equals("second_pet_purchase")) {
					SecondPetPurchaseActivity.handler.sendMessage(msg);
				} else if (flag.equals("second_transfer")) {
					SecondTransferActivity.handler.sendMessage(msg);
				}

			}
		});

		return v;
	}

}
