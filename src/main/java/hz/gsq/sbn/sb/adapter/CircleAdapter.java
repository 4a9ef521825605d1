/*
 * Builds list rows for a list of News items, each with follow, sync and set-default buttons, a
 * distance badge and a cross that toggles selection. getView stores the row's News and buttons in
 * fields, then viewControl styles the row from them and click attaches listeners bound to the row
 * position, so both must run inside the same getView call. A button tap builds a query URL, shows
 * CircleActivity's progress view and sends the request on a new thread, whose outcome reaches
 * CircleActivity.handler as a message code. The public statics is_left, my_position, id and sb
 * keep the last tapped row and the selected ids.
 */
package hz.gsq.sbn.sb.adapter;

import android.content.Context;
import android.graphics.Color;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import hz.gsq.sbn.sb.R;
import hz.gsq.sbn.sb.activity.CircleActivity;
import hz.gsq.sbn.sb.domain.News;
import hz.gsq.sbn.sb.net.MyHttp;
import hz.gsq.sbn.sb.parse.ResultXmlParse;
import hz.gsq.sbn.sb.util.IDUtil;
import hz.gsq.sbn.sb.util.PathUtil;
import hz.gsq.sbn.sb.util.ShowCommon;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import org.apache.http.NameValuePair;

public class CircleAdapter extends BaseAdapter {

	
	private Context context;
	private LayoutInflater inflater;
	private News news;
	private List<News> list;
	
	// ButtonUrl
	private String url;
	/**
	 * Selected item ids, each followed by a comma, e.g. "12,7,". Tests prefix a comma, so ",12,7,"
	 * matches ",7," while an id of "2" cannot match inside "12". Being static, it is shared by
	 * every instance and emptied whenever a new adapter is constructed.
	 */
	public static StringBuffer sb;
	
	// 左“加关注”
	public static boolean is_left = false;
	
	/**
	 * Position and id of the row whose button was tapped last, written just before each request is
	 * started.
	 */
	public static int my_position;
	public static String id;
	
	/**
	 * Buttons of the row most recently built by getView; click and viewControl act on these
	 * fields, so they reach the right row only when called within that same getView call.
	 */
	private TextView tvSetDefault, tvAddCare, tvAddSynchro;
	
	public CircleAdapter(Context context, List<News> list) {
		
		this.context = context;
		this.list = list;
		
		inflater = LayoutInflater.from(context);
		sb = new StringBuffer();
	}

	@Override
	public int getCount() {

		return list.size();
	}

	@Override
	public Object getItem(int position) {

		// Returns the position itself, boxed, rather than the News at that position.
		return position;
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		// Kept in a field because viewControl reads it; the listeners fetch their row again, since
		// every later getView overwrites this field.
		news = list.get(position);

		// A fresh row is inflated on every call and convertView is ignored, so no row carries
		// another row's views or listeners.
		convertView = inflater.inflate(R.layout.item_main_circle, null);

		ImageView iv_icon = (ImageView) convertView.findViewById(R.id.icon);

		TextView tv_category = (TextView) convertView.findViewById(R.id.category);

		TextView tv_name = (TextView) convertView.findViewById(R.id.name);

		ImageView iv_hot = (ImageView) convertView.findViewById(R.id.hot);

		ImageView iv_wuye = (ImageView) convertView.findViewById(R.id.wuye);
		
		ImageView iv_fast = (ImageView) convertView.findViewById(R.id.fast);

		TextView tv_district = (TextView) convertView.findViewById(R.id.area);

		LinearLayout ll_add_bg = (LinearLayout) convertView.findViewById(R.id.rl_add_bg);

		tvAddCare = (TextView) convertView.findViewById(R.id.add_care);
		
		tvAddSynchro = (TextView) convertView.findViewById(R.id.add_synchro);
		
		tvSetDefault = (TextView) convertView.findViewById(R.id.add_default);
		
		TextView tv_comment_num = (TextView) convertView.findViewById(R.id.tv_care_num);
		
		RelativeLayout rl_distance = (RelativeLayout) convertView.findViewById(R.id.circle_item_rlDistance);
		TextView tv_distance = (TextView) convertView.findViewById(R.id.tv_distance);

		ImageView ivCross = (ImageView) convertView.findViewById(R.id.circle_item_ivCross);
		// Uses the same comma-wrapped membership test as the cross listener, so the icon matches
		// what a tap would toggle.
		ivCross.setImageResource(("," + sb).contains("," + news.getId() + ",") ? R.drawable.cb_selected : R.drawable.cb);
		
		ShowCommon.loader(context, news.getLogo(), iv_icon);
		
		tv_category.setText(news.getNewsTypeCategory());

		tv_name.setText(news.getName());

		if (news.getIsHot() != null && news.getIsHot().equals("1")) {

			iv_hot.setVisibility(View.VISIBLE);

		} else {

			iv_hot.setVisibility(View.GONE);
		}
		
		if (news.getYun_groupsid() != null && news.getYun_groupsid().length() > 0) {
			
			iv_wuye.setVisibility(View.VISIBLE);
			
		} else {
			
			iv_wuye.setVisibility(View.GONE);
		}
		
		// getYwfw_count must hold an integer string; parseInt throws on null or non-numeric text.
		int fast = Integer.parseInt(news.getYwfw_count());
		
		if (fast > 0) {
			
			iv_fast.setVisibility(View.VISIBLE);
			
		} else {
			
			iv_fast.setVisibility(View.GONE);
		}

		tv_district.setText(news.getAuthor() + " "
									+ news.getPubDate());
		
		// 加载评论数
		tv_comment_num.setText(news.getCommentCount());
		
		// 状态控制
		viewControl(ll_add_bg, rl_distance, tv_distance, ivCross);
		
		// Runs after viewControl, so the set-default listener that viewControl clears is attached
		// again here, while the button itself stays hidden.
		click(position, ivCross);
		
		return convertView;
	}
	
	private void click(final int position, final ImageView ivCross) {
		
		// 加关注（左）
		tvAddCare.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				// Follow does nothing while the row is synced ("取消同步"). A missing user id also
				// skips the request before the progress view is shown.
				if (!list.get(position).getUrl().equals("取消同步")) {

					if (IDUtil.get_must_uid(context) != null) {

						CircleActivity.pb.setVisibility(View.VISIBLE);
						CircleActivity.tvHintMsg.setText("正在处理");
						// Marks the request as coming from the left button; the sync listener sets
						// it back to false.
						is_left = true;
						
						my_position = position;
						
						news = list.get(position);
						id = news.getId();
						
						url = PathUtil.circle_btnUrl + "&user_id=" + IDUtil.get_must_uid(context) +
									"&cate_id=" + id + "&ctype=";
						
						// ctype follows the current state: "取消关注" sends -1 and an empty url sends
						// 1; any other value sends no request.
						if (news.getUrl().equals("取消关注")) {
							
							// 取消关注
							url = url + "-1";
							
							http(url, null);
							
						} else if (news.getUrl().equals("")) {
							
							// 关注
							url = url + "1";
							
							http(url, null);
						}
					}
				}
				
			}
		});

		// 加同步（右）
		tvAddSynchro.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				if (IDUtil.get_must_uid(context) != null) {

					CircleActivity.pb.setVisibility(View.VISIBLE);
					CircleActivity.tvHintMsg.setText("正在处理");
					is_left = false;
					
					my_position = position;
					
					news = list.get(position);
					id = news.getId();
					
					url = PathUtil.circle_btnUrl + "&user_id=" + IDUtil.get_must_uid(context) +
								"&cate_id=" + id + "&ctype=";
					
					// "取消同步" sends ctype -1, and "取消关注" or an empty url sends ctype 0. Follow and
					// sync share the same URL prefix, so only ctype tells the two requests apart.
					if (news.getUrl().equals("取消同步")) {
						
						// 取消同步
						url = url + "-1";
						
						http(url, null);
						
					} else if (news.getUrl().equals("取消关注") || news.getUrl().equals("")) {
						
						// 同步
						url = url + "0";
						
						http(url, null);
					}
				}
				
			}
		});
		
		// 设置默认
		tvSetDefault.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				// A row whose authorId is "99" is the one viewControl labels "已为默认", and tapping
				// it sends nothing; other rows call circlebtn_setDefaultUrl with the user and cate
				// ids.
				if (!list.get(position).getAuthorId().equals("99")) {
					
					if (IDUtil.get_must_uid(context) != null) {
						
						CircleActivity.pb.setVisibility(View.VISIBLE);
						CircleActivity.tvHintMsg.setText("正在处理");
						my_position = position;
						
						news = list.get(position);
						id = news.getId();
						
						url = PathUtil.circlebtn_setDefaultUrl
								+ "&user_id=" + IDUtil.get_must_uid(context)
								+ "&cate_id=" + news.getId();
						
						http(url, null);
					}
				}
			}
		});
		
		ivCross.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				news = list.get(position);
				String id = news.getId() + "";
				
				// Adds the id with its trailing comma when absent, otherwise removes it, and flips
				// the icon to match.
				if (!("," + sb).contains("," + id + ",")) {
					
					sb.append(id).append(",");
					ivCross.setImageResource(R.drawable.cb_selected);
					
				} else {
					
					// The index is found in the comma-prefixed string, so it already points at the
					// id's first character in sb: for sb "12,7," and id "7", ",12,7," gives 3, and
					// deleting 3 to 5 removes "7," and leaves "12,".
					int index = ("," + sb).indexOf("," + id + ",");
					
					sb.delete(index, index + id.length() + 1);
					ivCross.setImageResource(R.drawable.cb);
				}
			}
		});
	}
	
	/**
	 * Starts a new thread per request; the UI is reached only through CircleActivity.handler
	 * messages. nameValuePairs goes straight to MyHttp.getIO, and every call in this class passes
	 * null.
	 */
	private void http(final String url, final List<NameValuePair> nameValuePairs) {
		
		new Thread() {
			
			public void run() {
				
				InputStream inputStream = null;
				Message msg = new Message();
				
				try {
					inputStream = MyHttp.getIO(context, url, nameValuePairs);
					String[] result = ResultXmlParse.get(inputStream);
					
					// A first field of "1" sends code -1; any other first field sends -2 with
					// result[1] as obj, so such a reply needs at least two fields. A null or empty
					// result sends no message.
					if (result != null && result.length > 0) {
						
						if (result[0].equals("1")) {
							
							CircleActivity.handler.sendEmptyMessage(-1);
							
						} else {
							
							msg.what = -2;
							msg.obj = result[1];
							CircleActivity.handler.sendMessage(msg);
						}
					}
					
				} catch (Exception e) {
					
					// Any failure while fetching or parsing, including a too-short result array,
					// is reported as code -6.
					CircleActivity.handler.sendEmptyMessage(-6);
					
				} finally {
					
					// Closed on every path, including after a failure; a failed close is only
					// printed.
					if (inputStream != null) {
						
						try {
							inputStream.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
			};
			
		}.start();
	}

	/**
	 * Reads the news field set by getView. CircleActivity.btn_a chooses between the layout with
	 * distance and the one that only depends on isReg; when isReg is false the cross keeps its
	 * layout visibility.
	 */
	private void viewControl(LinearLayout ll_add_bg, RelativeLayout rl_distance, TextView tv_distance, ImageView ivCross) {
		
		if (CircleActivity.btn_a) {
			
			if (news.getXy() == null) {
				
				rl_distance.setVisibility(View.GONE);
				
			} else {
				
				rl_distance.setVisibility(View.VISIBLE);
				
				// 整数部分为0时按米显示（舍去小数），否则按公里显示
				String xy = news.getXy();
				System.out.println(xy);

				// When xy is empty, tv_distance keeps its layout text; without "." it shows as
				// kilometres. Under 1 km the value is
				// shown in metres with the fraction dropped: "0.5" gives "500.0", shown as "500m".
				// Otherwise it is shown as is: "2.3" becomes "2.3公里".
				if (news.getXy().contains(".")) {
					
					if (news.getXy().split("\\.")[0].equals("0")) {
						
						// 单位是米
						String dis = Double.parseDouble(news.getXy()) * 1000 + "";
						if (dis.contains(".")) {
							
							dis = dis.substring(0, dis.indexOf("."));
						}
						
						tv_distance.setText(dis + "m");
						
					} else {
						
						// 单位是公里
						tv_distance.setText(news.getXy() + "公里");
					}
				} else if (news.getXy().length() > 0) {
					
					tv_distance.setText(news.getXy() + "公里");
				}
			}
			
			if (CircleActivity.isReg) {
				
				ivCross.setVisibility(View.VISIBLE);
			}
			
		} else {

			if (CircleActivity.isReg) {
				
				rl_distance.setVisibility(View.GONE);
				ivCross.setVisibility(View.VISIBLE);

			}
		}
		
		// Every row gets the same background and a hidden set-default button, whatever its state.
		ll_add_bg.setBackgroundResource(R.drawable.add_bg_two);
		tvSetDefault.setVisibility(View.GONE);
		tvSetDefault.setOnClickListener(null);
		
		// The button labels mirror getUrl(): synced turns sync red, followed turns follow red, and
		// empty shows both as gray "+" actions; any other value leaves both labels as the layout
		// set them.
		if (news.getUrl().equals("取消同步")) {
			
			tvAddSynchro.setText(news.getUrl());
			tvAddSynchro.setTextColor(Color.RED);
			tvAddCare.setText("同步关注");
			tvAddCare.setTextColor(Color.GRAY);
			
		} else if (news.getUrl().equals("取消关注")) {
			
			tvAddCare.setText(news.getUrl());
			tvAddCare.setTextColor(Color.RED);
			tvAddSynchro.setText("+同步");
			tvAddSynchro.setTextColor(Color.GRAY);
			
		} else if (news.getUrl() == null || news.getUrl().equals("")) {
			
			tvAddCare.setText("+关注");
			tvAddCare.setTextColor(Color.GRAY);
			tvAddSynchro.setText("+同步");
			tvAddSynchro.setTextColor(Color.GRAY);
		}					
		
		// authorId "99" gets the red label, matching the value the set-default listener refuses to
		// send.
		if (news.getAuthorId().equals("99")) {
			
			tvSetDefault.setTextColor(Color.RED);
			tvSetDefault.setText("已为默认");
			
		} else {
			
			tvSetDefault.setTextColor(Color.GRAY);
			tvSetDefault.setText("设为默认");
		}
	}

}
