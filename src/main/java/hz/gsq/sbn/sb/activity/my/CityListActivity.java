/*
 * Lists cities grouped by initial, with a letter index down the side, and saves the city the user
 * taps. onCreate sends a request only when SharedPrefer holds a current city; a worker thread
 * parses the XML. MyHandler flattens each group into a heading row followed by its city rows in
 * listItems, then records in selector the row of each heading that matches an index letter.
 * onWindowFocusChanged builds the letter index once the layout has a measured height, and touching
 * it jumps the list to the selector row for the letter under the finger. Tapping a city stores it,
 * sends -2 to MainActivity.handler and closes the page.
 */
package hz.gsq.sbn.sb.activity.my;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import hz.gsq.sbn.sb.R;
import hz.gsq.sbn.sb.activity.MainActivity;
import hz.gsq.sbn.sb.activity.local.LocalPartActivity;
import hz.gsq.sbn.sb.adapter.CityListAdapter;
import hz.gsq.sbn.sb.data.SharedPrefer;
import hz.gsq.sbn.sb.domain.City;
import hz.gsq.sbn.sb.domain.CityList;
import hz.gsq.sbn.sb.net.MyHttp;
import hz.gsq.sbn.sb.parse.CityListXmlParse;
import hz.gsq.sbn.sb.util.PathUtil;
import hz.gsq.sbn.sb.util.ShowCommon;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;

public class CityListActivity extends Activity implements View.OnClickListener,AdapterView.OnItemClickListener{

	private ImageView ivBack;
	private TextView tvTitle;
	private RelativeLayout pb;
	private TextView tvHintMsg;
	private ListView listView;
	private LinearLayout layoutIndex;
	private TextView tvShow;
	
	private Handler handler;// 声明Handler
	
	private String city_listUrl = PathUtil.city_listUrl;// 实力显示初始化地址
	
	private List<CityList> list;
	private List<Map<String, String>> listItems;
	
	/**
	 * Each entry gets an equal slice of layoutIndex's height, so entry i covers y from i*height up
	 * to (i+1)*height.
	 */
	private String[] indexStr = new String[] { "#", "A", "B", "C", "D", "E",
			"F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R",
			"S", "T", "U", "V", "W", "X", "Y", "Z" };
	private TextView selectText;
	private int height;// 每个字母的高度
	/**
	 * Maps an index letter to the listItems position of the heading row whose name matches it
	 * ignoring case; it is null until the first successful load, and letters with no matching
	 * heading are absent.
	 */
	private HashMap<String, Integer> selector;
	/**
	 * Makes sure onWindowFocusChanged adds the index views only once.
	 */
	private boolean flag = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_my_citylist);
		init();
		handler = new MyHandler(this);
		
		// city[1] is sent as the name and city[2] as the id, and all spaces are then removed from
		// the URL; with no stored city no request is made and the loading panel stays up.
		if(SharedPrefer.getCity(this)!=null){
			String[] city = SharedPrefer.getCity(this);
			city_listUrl += "&gprs=&city_name="+city[1]+"&city_id="+city[2];
			city_listUrl = city_listUrl.replaceAll(" ", "");
			http(city_listUrl,null);
		}
	}
	
	private void init() {
		ivBack = (ImageView) findViewById(R.id.ivBack);
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		listView = (ListView) findViewById(R.id.listview);
		pb = (RelativeLayout) findViewById(R.id.progressBar);
		tvHintMsg = (TextView) findViewById(R.id.include_tvHintMsg);
		layoutIndex = (LinearLayout) findViewById(R.id.layout);
		selectText = (TextView) findViewById(R.id.tvShow);

		tvTitle.setText(getString(R.string.sys_city_list));
		ivBack.setOnClickListener(this);

		pb.setVisibility(View.VISIBLE);
		tvHintMsg.setText(getString(R.string.pb_msg_loading));
		selectText.setVisibility(View.GONE);
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		// The first focus change comes after layout, so the measured height is real; for example
		// 540 px over 27 letters gives height 20.
		if (flag == false){ 
			height = layoutIndex.getMeasuredHeight() / indexStr.length; 
			// 获取每个字母的高度，生成字母表
			getIndexView(); 
			flag = true;
		}
		super.onWindowFocusChanged(hasFocus);
	}
	
	public void getIndexView() {
		// One shared params object gives every letter the same height, which matches the division
		// the touch handler uses.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, height);
		for (int i = 0; i < indexStr.length; i++) {
			final TextView tv = new TextView(this);
			tv.setLayoutParams(params);
			tv.setText(indexStr[i]);
			tv.setPadding(10, 0, 10, 0); 
			layoutIndex.addView(tv);
			
			layoutIndex.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) { 
					float y = event.getY(); 
					// Maps the touch to a letter: with height 20, y 65 gives index 3, which is
					// "C".
					int index = (int)(y/height); 
					// Touches outside the column give an out-of-range index and change nothing,
					// but ACTION_UP below still hides the popup letter.
					if(index > -1 && index < indexStr.length){ 
						String key = indexStr[index];  
						if (selector != null && selector.containsKey(key)) {
							int pos = selector.get(key); 
							// ListView positions count header rows first, so their number is added
							// to land on the heading row.
							if (listView.getHeaderViewsCount() > 0) {
								listView.setSelectionFromTop( pos + listView.getHeaderViewsCount(),0);
							}else{
								listView.setSelectionFromTop(pos, 0);
							}  
							selectText.setVisibility(View.VISIBLE);
							selectText.setText(indexStr[index]);
						}  
					}				    
				    switch (event.getAction()) { 
				    case MotionEvent.ACTION_DOWN: 
				    	break; 
				    case MotionEvent.ACTION_MOVE: 
				    	break; 
				    case MotionEvent.ACTION_UP: 
				    	selectText.setVisibility(View.GONE); 
				    	break; 
				    } 
				    // Returning true keeps MOVE and UP events coming for the same gesture, so
				    // dragging keeps moving the selection.
				    return true; 
				} 
			});
		} 
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ivBack:
			//返回
			finish();
			break;
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		// position indexes listItems directly, since the adapter was built from that list.
		String name = listItems.get(position).get("name");
		// Heading rows are passed over: a name that starts with # or is one character long does
		// nothing and keeps the page open.
		if(!name.startsWith("#") && name.length() != 1){
			String gprs = "gprs";
			// Searches every group for a city whose name equals the tapped text. On a match it
			// saves the "gprs" tag, the trimmed name and the id, then sends -2 to
			// MainActivity.handler. When the page was opened with flag "group_part", it also
			// brings LocalPartActivity forward with is_re set to "true".
			for(CityList csd : list){
				List<City> ll = csd.getList();
				for(City c : ll){
					String c_name = c.getCityName();
					String c_id = c.getCityId()+"";
					if(c_name.equals(name)){
						SharedPrefer.setCity(this, gprs, c_name.trim(), c_id);
						MainActivity.handler.sendEmptyMessage(-2);
						
						if(getIntent().getStringExtra("flag")!=null && 
								getIntent().getStringExtra("flag").equals("group_part")){
							Intent intent = new Intent(this, LocalPartActivity.class);
							intent.putExtra("is_re","true");
							intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
							startActivity(intent);
						}
						break;
					}
				}
			}
			// The page closes after the search, whether or not a city matched.
			finish();
		}
	}
	
	/**
	 * 访问网络
	 * @param path 网络接口
	 */
	private void http(final String path, final List<NameValuePair> params) {
		new Thread() {
			public void run() {
				InputStream is = null;
				try {
					Message msg = new Message();
					is = MyHttp.getIO(CityListActivity.this, path, params);
					// This list is local; the field list is set only on the main thread, in
					// MyHandler.
					List<CityList> list = CityListXmlParse.get(is);
					msg.what = 0;
					msg.obj = list;
					handler.sendMessage(msg);
				} catch (Exception e) {
					// 加载数据失败
					handler.sendEmptyMessage(-6);
				} finally {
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
	 * 按键监听
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (event.KEYCODE_BACK == keyCode) {
			finish();// 结束当前页面
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * Handler更新UI
	 */
	@SuppressLint("HandlerLeak")
	private class MyHandler extends Handler {
		WeakReference<CityListActivity> wr;

		public MyHandler(CityListActivity activity) {
			wr = new WeakReference<CityListActivity>(activity);
		}

		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			CityListActivity activity = wr.get();

			switch (msg.what) {
			case 0:
				pb.setVisibility(View.GONE);
				
				list = (List<CityList>) msg.obj;
				
				// Flattened rows: for groups A=[Anqing] and B=[Beijing, Baoding], listItems
				// becomes A, Anqing, B, Beijing, Baoding, and selector then gets A->0 and B->2.
				listItems = new ArrayList<Map<String, String>>(); 
				
				for(CityList csl : list){
					String key = csl.getKey();
					List<City> cities = csl.getList();
					Map<String, String> map = new HashMap<String, String>();
					map.put("name", key);
					listItems.add(map);
					
					//遍历该组下的城市
					for(City c : cities){
						String name = c.getCityName();
						Map<String, String> item = new HashMap<String, String>();
						item.put("name", name);
						listItems.add(item);
					}
				}
			
				if(list != null&&list.size() > 0){
					// The activity is attached as the row click listener only when data arrived.
					listView.setAdapter(new CityListAdapter(activity, listItems));
					listView.setOnItemClickListener(activity);
					
					selector = new HashMap<String, Integer>(); 
					// Each letter is checked against every row, and a later match overwrites an
					// earlier one; a city row matches only if its whole name equals the letter.
					for (int j = 0; j < indexStr.length; j++) {
						
						for (int i = 0; i < listItems.size(); i++) {
							if (listItems.get(i).get("name").equalsIgnoreCase(indexStr[j])) { 
								
								selector.put(indexStr[j], i);
							}

						} 
					}
				}
				
				break;
			case -6:
				//加载数据失败
				pb.setVisibility(View.GONE);
				ShowCommon.timeOutHint(activity);
				break;
			}
		}
	}
	
}
