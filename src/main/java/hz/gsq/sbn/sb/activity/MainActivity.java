/*
 * Home screen that lays out entry icons, each opening another screen, fills a date header and a
 * daily saying, and shows or hides the merchant-order entry based on a stored user field. Network
 * work runs on plain background threads started by http(). Those threads parse replies into static
 * fields (say, list_adv, region data) and then post a Message to the static handler. MyHandler
 * applies the results on the UI thread, keyed by msg.what. Many views, counters and the handler
 * are public static so other classes can reach them, and onCreate must create the handler before
 * the first http() call because worker threads post to it.
 */
package hz.gsq.sbn.sb.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import hz.gsq.sbn.sb.R;
import hz.gsq.sbn.sb.activity.account.MyPayActivity;
import hz.gsq.sbn.sb.activity.account.OpenPayActivity;
import hz.gsq.sbn.sb.activity.fast.CartActivity;
import hz.gsq.sbn.sb.activity.my.CityListActivity;
import hz.gsq.sbn.sb.activity.my.MyDataActivity;
import hz.gsq.sbn.sb.activity.my.SetActivity;
import hz.gsq.sbn.sb.activity.sys.LoginActivity;
import hz.gsq.sbn.sb.activity.sys.ScanCodeActivity;
import hz.gsq.sbn.sb.data.ArrayData;
import hz.gsq.sbn.sb.data.SharedPrefer;
import hz.gsq.sbn.sb.data.Sp_click;
import hz.gsq.sbn.sb.data.Sp_data;
import hz.gsq.sbn.sb.dialog.DialogHelper;
import hz.gsq.sbn.sb.dialog.Dialog_Loc;
import hz.gsq.sbn.sb.domain.City;
import hz.gsq.sbn.sb.domain.CityList;
import hz.gsq.sbn.sb.domain.IRegion;
import hz.gsq.sbn.sb.domain.Region;
import hz.gsq.sbn.sb.domain.d.Adv;
import hz.gsq.sbn.sb.net.MyHttp;
import hz.gsq.sbn.sb.parse.RegionXmlParse;
import hz.gsq.sbn.sb.parse.TodaySayXml;
import hz.gsq.sbn.sb.parse.d.ShopAdvParse;
import hz.gsq.sbn.sb.util.Constants;
import hz.gsq.sbn.sb.util.IDUtil;
import hz.gsq.sbn.sb.util.PathUtil;
import hz.gsq.sbn.sb.util.ShowCommon;
import hz.gsq.sbn.sb.util.Utils;
import hz.gsq.sbn.sb.wxapi.WXEntryActivity;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.List;

import org.apache.http.NameValuePair;

public class MainActivity extends Activity implements View.OnClickListener{
	
	/**
	 * Filled by the today_say request: index 0 is saved as the dynamic id when the saying is
	 * tapped, and index 1 is the text shown. It stays null until that request succeeds.
	 */
	private static String say[];
	
	private String today_sayUrl= PathUtil.today_sayUrl;
	private String broad_url= Constants.broad_url;
	
	private ImageView ivMyData,ivSet;
	private TextView tvLocation;
	/**动态*/
	private ImageView iv_dynamic,iv_circle;
	/**本地生活*/
	private ImageView iv_native;
	/**速递*/
	private ImageView iv_fast;
	/**购物车*/
	private ImageView iv_cart;
	/**公开付费*/
	private ImageView iv_Pay;
	/**物业云*/
	private ImageView iv_wuyeCloud;
	/**电话大全*/
	private ImageView iv_tel;
	/**扫一扫*/
	private ImageView iv_scan;
	/**发布*/
	private ImageView iv_publish;		
	
	/**商家订单  */
	private ImageView iv_business;
	private TextView tv_business;
	
	private TextView tvDay,tvMouth_year,tvTodaySay;
	
	/**
	 * Shared by every onClick branch; each branch overwrites it before starting its screen.
	 */
	private Intent intent;
	
	/**定位是否多次弹窗*/
	public static boolean is_first=true;	

	
	/**
	 * Assigned in initView, so it points at the most recently created MainActivity.
	 */
	public static MainActivity instance;
	/**消息提示*/
	public static LinearLayout llRed_dynamic;
	public static TextView tvRedNum_dynamic;
	public static List<CityList>clist;
	
	public static LinearLayout llRed_business;
	public static TextView tvRedNum_business;
	
	public static List<Adv> list_adv;	
	
	/**
	 * Created in onCreate. Worker threads from http() post to it, and nothing in this class sends
	 * -2 or -30, so those codes arrive only through this public static field.
	 */
	public static Handler handler;
	
	public static List<IRegion>ilist;
	
	public static int w_screen = 0;//屏幕的宽
	
	/**
	 * Each counter is set to 0 right before ShowCommon.msgControl is called with that counter's
	 * name, on start and when the matching screen is opened.
	 */
	public static int num_dynamic=0;//动态的消息提示
	public static int num_business=0;//商家订单的消息提示
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_main);	
		
		initView();
		
		// Must be assigned before the http() calls below, since the worker thread calls
		// handler.sendMessage and would fail on a null handler.
		handler=new MyHandler(this);
		
		if(MyHttp.isNetConnnection(this)){
			http("today_say", today_sayUrl,null);
			//注册broad
			if(Sp_data.getRegId(this)!=null&&Sp_data.getRegId(this).length()>0&&IDUtil.get_uid(this)!=null&&!IDUtil.get_uid(this).equals("0")){
				http("broad", broad_url+"&user_id="+IDUtil.get_uid(this)+"&deviceToken="+Sp_data.getRegId(this), null);
			}
		}else{
			DialogHelper.toastShow_bottom(this, "网络连接不可用,请稍后重试");
		}
		
		//判断版本
		Utils.checkVersion(this,"main");
		sendBroadcast(new Intent("com.main.already.start"));
		//极光推送
		JPushInterface.init(this.getApplicationContext());
		// Push is resumed only if it was stopped earlier; otherwise init alone is enough.
		if(JPushInterface.isPushStopped(this)){
			JPushInterface.resumePush(this);
		}
	}
	
	private void initView(){		
		instance=this;
		//获取屏幕信息
		 w_screen =Integer.parseInt(Utils.getScreenResolution(this).split("\\*")[0]);
		
		tvLocation=(TextView)findViewById(R.id.tvLocation);
		ivMyData=(ImageView)findViewById(R.id.iv_myData);
		ivSet=(ImageView)findViewById(R.id.ivSet);
		iv_circle=(ImageView)findViewById(R.id.iv_circle);
		iv_dynamic=(ImageView)findViewById(R.id.iv_dynamic);
		llRed_dynamic=(LinearLayout)findViewById(R.id.ll_red_dynamic);
		tvRedNum_dynamic=(TextView)findViewById(R.id.tvRedNum_dynamic);
		iv_native=(ImageView)findViewById(R.id.iv_native);
		iv_fast=(ImageView)findViewById(R.id.iv_fast);
		iv_cart=(ImageView)findViewById(R.id.iv_cart);
		iv_Pay=(ImageView)findViewById(R.id.iv_pay);
		iv_wuyeCloud=(ImageView)findViewById(R.id.iv_wuyeCloud);
		iv_tel=(ImageView)findViewById(R.id.iv_tel);
		iv_scan=(ImageView)findViewById(R.id.iv_scan);
		iv_publish=(ImageView)findViewById(R.id.iv_publish);
		iv_business=(ImageView)findViewById(R.id.iv_business);
		tv_business=(TextView)findViewById(R.id.tv_business);
		llRed_business=(LinearLayout)findViewById(R.id.ll_red_business);
		tvRedNum_business=(TextView)findViewById(R.id.tvRedNum_business);
		tvDay=(TextView)findViewById(R.id.tv_day);
		tvMouth_year=(TextView)findViewById(R.id.tv_mouthYear);
		tvTodaySay=(TextView)findViewById(R.id.tv_TodaySay);
		
		tvLocation.setOnClickListener(this);
		ivMyData.setOnClickListener(this);
		ivSet.setOnClickListener(this);
		iv_circle.setOnClickListener(this);
		iv_dynamic.setOnClickListener(this);
		iv_native.setOnClickListener(this);
		iv_fast.setOnClickListener(this);
		iv_cart.setOnClickListener(this);
		iv_Pay.setOnClickListener(this);
		iv_wuyeCloud.setOnClickListener(this);
		iv_tel.setOnClickListener(this);
		iv_publish.setOnClickListener(this);
		iv_scan.setOnClickListener(this);
		iv_business.setOnClickListener(this);
		
		//判断是否显示商家订单
		if(SharedPrefer.getUser(this)!=null&&SharedPrefer.getUser(this).length>=8){
			if(SharedPrefer.getUser(this)[7]!=null&&SharedPrefer.getUser(this)[7].length()>0){
				if(Integer.parseInt(SharedPrefer.getUser(this)[7])>0){
					iv_business.setVisibility(View.VISIBLE);
					tv_business.setVisibility(View.VISIBLE);
				}else{
					iv_business.setVisibility(View.INVISIBLE);
					tv_business.setVisibility(View.INVISIBLE);
				}
			}else{
				iv_business.setVisibility(View.INVISIBLE);
				tv_business.setVisibility(View.INVISIBLE);
			}	
		}else{
			iv_business.setVisibility(View.INVISIBLE);
			tv_business.setVisibility(View.INVISIBLE);
		}
		
		// The date string is split on "-" and read as year, month, day: index 2 fills the day
		// view, while indexes 1 and 0 form "month月,year".
		String[] date=Utils.getSingleDate().split("-");
		tvDay.setText(date[2]);
		tvMouth_year.setText(date[1]+"月,"+date[0]);
		// The default text also acts as a marker: onClick ignores taps on the saying while this
		// text is still shown.
		tvTodaySay.setText(R.string.main_text_todaysay_default);
		
		tvTodaySay.setOnClickListener(this);
		
		//显示已选城市
		if(SharedPrefer.getCity(this)!=null&&SharedPrefer.getCity(this).length>0){
			String city_name=SharedPrefer.getCity(this)[1];
			tvLocation.setText(city_name);
		}
		
		//消息提示
		num_dynamic=0;
		ShowCommon.msgControl(this, "num_dynamic");
		num_business=0;
		ShowCommon.msgControl(this, "num_business");
	}

	@Override
	public void onClick(View view) {
		// Most branches add FLAG_ACTIVITY_REORDER_TO_FRONT, so an existing instance of the target
		// is brought forward instead of a new one being stacked. Sp_click.setParam records a
		// separate key for several of the entries.
		switch (view.getId()) {
		case R.id.tvLocation:
			startActivity(new Intent(this,CityListActivity.class));
			break;
		case R.id.iv_myData:
			intent = new Intent(this, MyDataActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			this.startActivity(intent);
			break;
		case R.id.ivSet:			
			// A null or empty user array counts as logged out; in that case Set, cart and pay open
			// LoginActivity instead.
			if(SharedPrefer.getUser(this)==null||SharedPrefer.getUser(this).length<=0){
				intent = new Intent(this, LoginActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				this.startActivity(intent);
			}else{
				startActivity(new Intent(this,SetActivity.class));
			}
			break;
		/**圈子*/
		case R.id.iv_circle:
			intent = new Intent(this, CircleActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			Sp_click.setParam(this, "main_circle");
			this.startActivity(intent);
			break;
		/**动态*/
		case R.id.iv_dynamic:
			intent = new Intent(this,DynamicActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			Sp_click.setParam(this, "main_dynamic");
			this.startActivity(intent);
			//消息提示
			num_dynamic=0;
			ShowCommon.msgControl(this, "num_dynamic");
			break;
		/**本地*/
		case R.id.iv_native:
			intent = new Intent(this, LocalCateActivity.class);
			LocalCateActivity.currentItem=0;
			intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			Sp_click.setParam(this, "main_shop");
			startActivity(intent);
			break;
		/**速递*/
		case R.id.iv_fast:
			// Opens the same CircleActivity as the circle entry; only the recorded click key
			// differs.
			intent = new Intent(this, CircleActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			Sp_click.setParam(this, "main_delivery");
			this.startActivity(intent);
			break;
		/**购物车*/
		case R.id.iv_cart:
			if(SharedPrefer.getUser(this)==null||SharedPrefer.getUser(this).length<=0){
				intent = new Intent(this, LoginActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				this.startActivity(intent);
			}else{
				intent = new Intent(this, CartActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				this.startActivity(intent);
			}
			break;
		/**公开付费*/
		case R.id.iv_pay:			
			if(SharedPrefer.getUser(this)==null||SharedPrefer.getUser(this).length<=0){
				intent = new Intent(this, LoginActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				this.startActivity(intent);
			}else{
				// Index 6 of the user array chooses the screen: above 0 opens MyPayActivity,
				// otherwise OpenPayActivity. A non-numeric value throws here.
				if(Integer.parseInt(SharedPrefer.getUser(this)[6])>0){
					intent = new Intent(this, MyPayActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
					this.startActivity(intent);
				}else{
					intent = new Intent(this, OpenPayActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
					this.startActivity(intent);
				}
			}		
			break;			
		/**物业云*/
		case R.id.iv_wuyeCloud:
			intent = new Intent(this, WuyeCloudActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			this.startActivity(intent);
			break;
		/**电话大全*/
		case R.id.iv_tel:
			intent = new Intent(this, TelCateActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			this.startActivity(intent);
			break;
		/**发布*/
		case R.id.iv_publish:
			intent = new Intent(this, PublishActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			this.startActivity(intent);
			break;
		/**扫一扫*/
		case R.id.iv_scan:
			intent = new Intent(this, ScanCodeActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			this.startActivity(intent);
			break;
		/**商家订单*/
		case R.id.iv_business:
			intent = new Intent(this, BusinessOrderActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			this.startActivity(intent);
			//消息提示
			num_business=0;
			ShowCommon.msgControl(this, "num_business");
			break;
		case R.id.tv_TodaySay:
			// The tap does nothing until the today_say reply has replaced the default text, so say
			// is non-null inside this branch. say[0] is saved as the dynamic id before
			// WXEntryActivity opens, and the dynamic counter is cleared.
			if(!tvTodaySay.getText().toString().equals(getString(R.string.main_text_todaysay_default))){
				intent= new Intent(this,WXEntryActivity.class);
				Sp_data.setDynamicId(this, say[0]);
				intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				this.startActivity(intent);
				
				num_dynamic=0;
				ShowCommon.msgControl(this, "num_dynamic");
			}
			break;
		default:
			break;
		}
		
	}
	
	/**
	 * Each call starts a new thread. The flag picks the parser: today_say fills say and posts what
	 * 1, region_list stores results through ArrayData.saveRegion, and adv fills list_adv. Any
	 * other flag, such as broad, only opens and closes the stream. Every case except today_say
	 * posts what 0, which the handler ignores; any exception posts -6 instead. The stream is
	 * closed in finally either way.
	 */
	private void http(final String flag,final String path,final List<NameValuePair>list){
		
		new Thread(){
			@Override
			public void run() {
				InputStream is=null;
				// A new Message has what 0 unless a branch below changes it.
				Message msg=new Message();
				
				try {
					is=MyHttp.getIO(MainActivity.this, path, list);
					if(flag.equals("today_say")){
						say=TodaySayXml.get(is);	
						msg.what=1;
					}else if(flag.equals("region_list")){
						List<Region> res = RegionXmlParse.get(is);
						ArrayData.saveRegion(res);
					}else if(flag.equals("adv")){
						list_adv = ShopAdvParse.get(is);
					}	
					
					handler.sendMessage(msg);
					
				} catch (Exception e) {	
					handler.sendEmptyMessage(-6);
				}finally{
					if(is!=null){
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
	 * Holds the activity through a weak reference, but as an inner class it also reaches
	 * tvLocation and http() of the enclosing activity directly.
	 */
	public class MyHandler extends Handler{
		
		WeakReference<MainActivity> wr;
		
		public MyHandler(MainActivity activity){
			wr=new WeakReference<MainActivity>(activity);
		}

			@Override
			public void handleMessage(Message msg) {
				MainActivity activity=wr.get();
				switch (msg.what) {
				// A failed request shows the timeout hint.
				case -6:
					ShowCommon.timeOutHint(activity);
					break;
				// Re-reads the saved city, shows its name, then reloads the region list for the
				// current city id.
				case -2:
					if(SharedPrefer.getCity(activity)!=null){						
						String[] city=SharedPrefer.getCity(activity);						
						tvLocation.setText(city[1]);
						
						//加载地区
						http("region_list", PathUtil.circle_getregion_listUrl+IDUtil.get_cid(activity),null);
					}
					break;				
				// Matches the located city against the static clist, which must be filled before
				// -30 is posted.
				case -30:
					cTextDeal(clist);
					break;
				case 1:
					// Only non-blank text is written, so a blank saying keeps the default text and
					// taps on the saying stay disabled. The guard checks length above 0 before
					// reading index 1.
					if(say!=null&&say.length>0&&!say[1].toString().trim().equals("")){					
						tvTodaySay.setText(say[1]);
					}
					break;				
		
				default:
					break;
				}
			}
		}
	
	
	
	/**处理定位城市*/
	private void cTextDeal(List<CityList> clist){
		String loc_cId=null;
		
		if(SharedPrefer.getLngLat(this)!=null){
			//gprs
			String loc_city=SharedPrefer.getLngLat(this)[2];
			
			//查询出其id
			if(clist!=null){
				// The break leaves only the inner loop, so the scan continues through later groups
				// and a later match overwrites loc_cId. With no match, loc_cId stays null and is
				// saved as null.
				for (int i = 0; i < clist.size(); i++) {
					List<City> l=clist.get(i).getList();
					for (int k = 0; k < l.size(); k++) {
						City c=l.get(k);
						if(loc_city.equals(c.getCityName().trim())){
							loc_cId=c.getCityId()+"";
							break;
						}
					}
				}
			}
			
			//判断之前有无定位
			if(SharedPrefer.getCity(this)==null){
				tvLocation.setText(loc_city);
				
				//保存定位城市
				SharedPrefer.setCity(this, "gprs", loc_city, loc_cId);
				
			}else{
				String cur_city=SharedPrefer.getCity(this)[1].trim();		
				tvLocation.setText(cur_city);
				// is_first is static and only cleared here, so the change-city dialog appears at
				// most once until Back leaves the app (Utils.exit sets it again).
				if(!cur_city.equals(loc_city)&&is_first){
					Dialog_Loc.getDialog(this, loc_city,loc_cId, null).show();
					is_first=false;
				}
			}
			//加载地区
			http("region_list", PathUtil.circle_getregion_listUrl+IDUtil.get_cid(this),null);
			
			//保存定位信息
			SharedPrefer.setLoc(this,loc_city ,loc_cId);
		}
	}
	
	/**退出程序*/
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back calls Utils.exit and then still passes the event to super, whose default Back
		// handling finishes this activity.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			Utils.exit(this);
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onResume() {
		// Repeats the initView check so that a change to user field 7 made on another screen shows
		// when the user returns.
		super.onResume();
		//判断是否显示商家订单
		if(SharedPrefer.getUser(this)!=null&&SharedPrefer.getUser(this).length>=8){
			if(SharedPrefer.getUser(this)[7]!=null&&SharedPrefer.getUser(this)[7].length()>0){
				if(Integer.parseInt(SharedPrefer.getUser(this)[7])>0){
					iv_business.setVisibility(View.VISIBLE);
					tv_business.setVisibility(View.VISIBLE);
				}else{
					iv_business.setVisibility(View.INVISIBLE);
					tv_business.setVisibility(View.INVISIBLE);
				}
			}else{
				iv_business.setVisibility(View.INVISIBLE);
				tv_business.setVisibility(View.INVISIBLE);
			}	
		}else{
			iv_business.setVisibility(View.INVISIBLE);
			tv_business.setVisibility(View.INVISIBLE);
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		
	}
	
}
