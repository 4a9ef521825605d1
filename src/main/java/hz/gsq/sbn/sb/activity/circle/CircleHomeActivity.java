/*
 * Shows one circle's home page and lets the user care for it, sync with it, publish to it or open
 * its entry screens. onCreate reads the circle id from stored data, builds the request URL and
 * calls http, which fetches and parses XML on a background thread and posts a Message to
 * MyHandler. On the main thread the handler hides the progress overlay and does one of three
 * things: it fills the page (what 0), swaps the care and sync button labels after an action (what
 * 1), or shows a timeout hint (what -6). The static circle_id, ch and list fields are shared by
 * these steps, so item clicks and publishing rely on a finished load.
 */
package hz.gsq.sbn.sb.activity.circle;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import hz.gsq.sbn.sb.R;
import hz.gsq.sbn.sb.activity.DynamicActivity;
import hz.gsq.sbn.sb.activity.FastCateActivity;
import hz.gsq.sbn.sb.activity.PublishActivity;
import hz.gsq.sbn.sb.activity.commontel.CommonTelActivity;
import hz.gsq.sbn.sb.activity.fast.DeliveryActivity;
import hz.gsq.sbn.sb.activity.local.LocalPartActivity;
import hz.gsq.sbn.sb.activity.pub.OnComplainActivity;
import hz.gsq.sbn.sb.activity.pub.OnRepairActivity;
import hz.gsq.sbn.sb.activity.pub.OnServeActivity;
import hz.gsq.sbn.sb.adapter.CircleHomeAdapter;
import hz.gsq.sbn.sb.data.Sp_click;
import hz.gsq.sbn.sb.data.Sp_data;
import hz.gsq.sbn.sb.dialog.DialogHelper;
import hz.gsq.sbn.sb.domain.CircleHome;
import hz.gsq.sbn.sb.net.MyHttp;
import hz.gsq.sbn.sb.parse.CircleHomeXmlParse;
import hz.gsq.sbn.sb.parse.ResultXmlParse;
import hz.gsq.sbn.sb.util.IDUtil;
import hz.gsq.sbn.sb.util.PathUtil;
import hz.gsq.sbn.sb.util.ShowCommon;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;

public class CircleHomeActivity extends Activity implements OnClickListener,OnItemClickListener{
	/**
	 * Set in onCreate from Sp_data and used as cate_id in the URLs that onClick and addDeal build.
	 */
	private static String circle_id;//圈子id
	private String circle_homeUrl;
	/**
	 * Holds the last parsed circle and is replaced on every what 0 message, even by null. It stays
	 * null until the first load ends, which is why publishing checks it first.
	 */
	private static CircleHome ch;
	private ImageView ivBack,ivPublish,ivIcon;
	private TextView tvCate,tvTitle,tvFriens,tvLaud,tvCare,tvSynchro,tvName,
					tvAddress,tvHintMsg;
	private ListView listView;
	/**
	 * Rows behind the ListView. onItemClick reads each row's "keyword" entry by position.
	 */
	private static List<Map<String, String>> list;
	private String add_url;
	/**
	 * These tell the what 1 handler branch which button sent the request, and each is reset after
	 * a success reply.
	 */
	private boolean is_btnCare=false,is_btnSynchro=false;
    /**
     * These are the button labels captured at click time. The reply is compared with the label as
     * it was before the change.
     */
    private String care_text,synchro_text;
    /**
     * Passed to PublishActivity as the "syn_path" extra. It is empty when the circle's state is
     * "取消同步"; otherwise it is the ctype 0 URL.
     */
    public static String syn_path;
    private RelativeLayout pb;
    Intent intent=null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_circle_home);
		init();
		// The handler must exist before http starts, because the worker thread posts to it.
		handler=new MyHandler(this);
		pb.setVisibility(View.VISIBLE);
		tvHintMsg.setText(getString(R.string.pb_msg_getting));
		circle_id=Sp_data.getCircleId(this);
		// For example, with circle id "5" and user id "9" this is PathUtil.circle_homeUrl followed
		// by "5&u_id=9".
		circle_homeUrl=PathUtil.circle_homeUrl+circle_id+"&u_id="+IDUtil.get_uid(this);
		http("",circle_homeUrl,null);
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Calling onCreate again inflates the layout again, binds the views again and refetches
		// the circle for whatever circle id is stored now.
		onCreate(intent.getExtras());
		
	}
	
	private void init(){
		ivBack=(ImageView)findViewById(R.id.hard_ivBack);
		tvTitle =(TextView)findViewById(R.id.hard_tvTitle);
		ivPublish =(ImageView)findViewById(R.id.hard_ivPublish);
		ivIcon=(ImageView)findViewById(R.id.icon);
		tvCate=(TextView)findViewById(R.id.category);
		tvName=(TextView)findViewById(R.id.circle_home_name);
		tvAddress=(TextView)findViewById(R.id.circle_home_address);
		tvCare=(TextView)findViewById(R.id.circle_home_btnCare);
		tvSynchro =(TextView)findViewById(R.id.circle_home_btnSynchro);
		tvFriens =(TextView)findViewById(R.id.circle_home_tvFriends);
		tvLaud =(TextView)findViewById(R.id.circle_home_tvLaud);
		listView=(ListView)findViewById(R.id.listview);
		pb =(RelativeLayout)findViewById(R.id.progressBar);
	    tvHintMsg=(TextView)findViewById(R.id.include_tvHintMsg);//加载提示信息框
	    
		ivBack.setOnClickListener(this);
		tvTitle.setText(getString(R.string.circle_home_title));
		ivPublish.setOnClickListener(this);
		tvCare.setOnClickListener(this);
		tvSynchro.setOnClickListener(this);
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.hard_ivBack:
			finish();
			break;
		// Nothing happens unless IDUtil.get_must_uid returns a user id.
		case R.id.hard_ivPublish://发布柬
			if(IDUtil.get_must_uid(CircleHomeActivity.this)!=null){
				Intent intent=new Intent(CircleHomeActivity.this,PublishActivity.class);
				if(ch!=null){
					syn_path="";
					// If ch has not loaded yet, neither extra is added and PublishActivity starts
					// without them.
					if(!ch.getState().equals("取消同步"))
						syn_path=add_url=PathUtil.circle_btnUrl+"&user_id="+IDUtil.get_must_uid(CircleHomeActivity.this)+"&cate_id="+circle_id+"&ctype="+0;
					intent.putExtra("flag", "chome_pub");
					intent.putExtra("syn_path", syn_path);
				}
				// REORDER_TO_FRONT brings a running instance of the target forward instead of
				// stacking a new one.
				intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				startActivity(intent);
			}
			break;
		case R.id.circle_home_btnCare://关注	
			addDeal("care");
			break;
		case R.id.circle_home_btnSynchro://同步
			addDeal("synchro");
			break;
		default:
			break;
		}
	}

	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The ifs below are independent, but every branch tests different keywords, so at most one
		// screen opens. A keyword that no branch tests opens nothing.
		String type=list.get(position).get("keyword");
		if(type.equals("dongtai")||type.equals("shenghuo")){
			intent=new Intent(CircleHomeActivity.this,DynamicActivity.class);
			// Each branch stores a marker through Sp_click before starting the screen.
			Sp_click.setParam(this, "circle_home");
			intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			startActivity(intent);
		}
		if(type.equals("baoxiu")||type.equals("fuwu")||type.equals("tousu")){
			if(IDUtil.get_must_uid(CircleHomeActivity.this)!=null){
				if(type.equals("baoxiu")){
					intent=new Intent(CircleHomeActivity.this,OnRepairActivity.class);
				}else if(type.equals("fuwu")){
					intent=new Intent(CircleHomeActivity.this,OnServeActivity.class);
				}else if(type.equals("tousu")){
					intent=new Intent(CircleHomeActivity.this,OnComplainActivity.class);
				}
				// yun_groupsid holds "projectid,name". For example, "12,Garden" sends projectid
				// "12" and name "Garden". Fewer than two parts open nothing.
				String[] str = ch.getYun_groupsid().split(",");
				if(str.length>1){
					intent.putExtra("name", str[1]);
					intent.putExtra("projectid", str[0]);
					startActivity(intent);
				}
			}
		}
		if(type.equals("waisong")){
			intent=new Intent(CircleHomeActivity.this,FastCateActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			startActivity(intent);
		}
		// Both keywords open LocalPartActivity. Only the stored marker, "more" or "more0", tells
		// the two apart.
		if(type.equals("hui")||type.equals("gouwu")){
			intent=new Intent(CircleHomeActivity.this,LocalPartActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			if(type.equals("hui"))
				Sp_click.setParam(this, "more");
			else if(type.equals("gouwu"))
				Sp_click.setParam(this, "more0");
			startActivity(intent);
		}
		if(type.equals("uploadpic")){
			intent=new Intent(CircleHomeActivity.this,UpBillActivity.class);
			startActivity(intent);
		}
		if(type.equals("dtd")){
			intent=new Intent(CircleHomeActivity.this,DeliveryActivity.class);
			Sp_click.setParam(this, "fjbm");
			intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			startActivity(intent);
		}
		if(type.equals("fangchan")){
			intent=new Intent(CircleHomeActivity.this,LocalPartActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			Sp_click.setParam(this, "house");
			startActivity(intent);
		}
		if(type.equals("dianhua")){
			intent=new Intent(CircleHomeActivity.this,CommonTelActivity.class);
			Sp_click.setParam(this, "circle_home");
			intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			startActivity(intent);
		}
		type.equals("commoninfo");
		type.equals("taobao");
		type.equals("haoyou");
		type.equals("wuye");
	
	}
	/**
	 * Builds the action URL by appending a ctype value chosen from the tapped button's current
	 * label. A care label of "+关注" gives ctype 1, "同步关注" appends nothing so the URL ends in
	 * "&ctype=", and any other care label gives -1. A sync label of "+同步" gives 0, and anything
	 * else gives -1.
	 */
	private void addDeal(String flag){
		if(IDUtil.get_must_uid(CircleHomeActivity.this)!=null){
			add_url=PathUtil.circle_btnUrl+"&user_id="+IDUtil.get_must_uid(CircleHomeActivity.this)+"&cate_id="+circle_id+"&ctype=";
			//type 0设为同步，1关注，-1取消同步或取消关注;
			if(flag.equals("care")){
				is_btnCare=true;//判断是否点击关注
				care_text=tvCare.getText().toString();
				if(!care_text.equals("同步关注")){
					if(care_text.equals("+关注"))
						add_url=add_url+1;
					else add_url=add_url+(-1);
					
				}
			}else if(flag.equals("synchro")){
				is_btnSynchro=true;//判断是否点击同步
				synchro_text=tvSynchro.getText().toString();
				if(synchro_text.equals("+同步")){
					add_url=add_url+0;
				}else add_url=add_url+(-1);
			}
			// The overlay shown here is hidden again by every handler branch.
			pb.setVisibility(View.VISIBLE);
			tvHintMsg.setText(getString(R.string.pb_msg_dealing));
			http("add",add_url,null);
		}
	}
	/**
	 * A flag of "" parses a CircleHome and sends what 0, and "add" parses a result array and sends
	 * what 1. Any exception from the fetch or the parse sends an empty -6 instead. Any other flag
	 * sends a message with the default what 0 and a null obj, which the handler treats as an empty
	 * load.
	 */
	private void http(final String flag,final String path,final List<NameValuePair> list){
		new Thread(){
			public void run() {
				InputStream is = null;
				Message msg = new Message();
		     	 try {
		     		 is = MyHttp.getIO(CircleHomeActivity.this, path, list);
	                 if(flag.equals("")){
	                	 // This local variable shadows the static ch. The static field is only
	                	 // assigned in the handler on the main thread.
	                	 CircleHome ch = CircleHomeXmlParse.get(is);
	                	 msg.what=0;
	                	 msg.obj = ch;
	                 }else if(flag.equals("add")){
	                	 String[] str = ResultXmlParse.get(is);
	                	 msg.what=1;
	                	 msg.obj = str;
	                 }
	                 handler.sendMessage(msg);
		         } catch (Exception e) {
		        	 handler.sendEmptyMessage(-6);
		         }finally{
					  // The stream is closed whether or not parsing succeeded. A failure to close
					  // is only logged.
					  try {
							if(is != null) is.close();
					  } catch (IOException e) {
							e.printStackTrace();
					  }
				  }
			}
		}.start();
	}
	
	private void fillView(CircleHome ch){
		ShowCommon.loader(this, ch.getLogo(),ivIcon);
		tvCate.setText(ch.getCate());
		// Coordinates are stored only when the longitude is non-empty.
		if(ch.getLongitude()!=null&&ch.getLongitude().length()>0){
			Sp_data.setCircleLngLat(this, ch.getLongitude(),ch.getLatitude());
		}
		tvName.setText(ch.getName());
		// For example, region "A" and address "B" display as "A>B".
		tvAddress.setText(ch.getRegion_name()+">"+ch.getAddress());
		String state=ch.getState();
		tvFriens.setText(ch.getFriends_count());
		tvLaud.setText(ch.getLaud_count());
		list=ch.getList();
		listView.setAdapter(new CircleHomeAdapter(this, list));
		// The listener is attached only here, after list is assigned, so rows can be tapped only
		// after a load.
		listView.setOnItemClickListener(this);
		
		// Only these two states change the buttons. Any other state leaves both labels as they
		// were.
		if(state.equals("取消同步")){
			tvSynchro.setText(state);
			tvSynchro.setTextColor(Color.RED);
			tvCare.setText("同步关注");
			
		}else if(state.equals("取消关注")){
			tvCare.setText(state);
			tvCare.setTextColor(Color.RED);
			tvSynchro.setText("+同步");
			
		}
	}
	
	public Handler handler;
	/**
	 * Created in onCreate, so it runs messages on the main thread and can touch views. It holds
	 * the activity weakly and uses it for toasts and hints.
	 */
	public class MyHandler extends Handler{
   	 WeakReference<CircleHomeActivity> wr;
   	 public MyHandler(CircleHomeActivity activity){	 
   		 wr = new WeakReference<CircleHomeActivity>(activity);
   	 }
   	 public void handleMessage(Message msg) {
   		 CircleHomeActivity activity = wr.get();
   		 switch (msg.what) {
   		 case -6:
   			 pb.setVisibility(View.GONE);
   			 ShowCommon.timeOutHint(activity);
   			 break;
   		 case 0:
   			 pb.setVisibility(View.GONE);
   			 ch = (CircleHome)msg.obj;
   			 if(ch!=null)
   				 fillView(ch);
   			 break;
   		 case 1:
   			 pb.setVisibility(View.GONE);
   			 String[] str = (String[])msg.obj;
   			 // The status text sits in the second element of the reply array. "操作成功" swaps the
   			 // labels, "非法参数" shows a login prompt, and any other text is shown as a toast.
   			 if(str!=null&&str.length>0){
   				 if(str[1].equals("操作成功")){
   					 // After care is added, the care button shows a red cancel label and sync goes
   					 // back to a gray "+同步". After care is removed, both buttons return to gray
   					 // add labels.
   					 if(is_btnCare){
   						 if(care_text.equals("+关注")){
   							tvCare.setText("取消关注");
   							tvCare.setTextColor(Color.RED);
   							tvSynchro.setText("+同步");
   							tvSynchro.setTextColor(Color.GRAY);
   						 }else if(care_text.equals("取消关注")){
   							tvCare.setText("+关注");
   							tvCare.setTextColor(Color.GRAY);
   							tvSynchro.setText("+同步");
   							tvSynchro.setTextColor(Color.GRAY);
   						 }is_btnCare=false;//重置
   					 }
   					 // After sync is set, care shows a gray "同步关注" and sync shows a red "取消同步".
   					 // After sync is cancelled, both buttons return to gray add labels.
   					 if(is_btnSynchro){
   						 if(synchro_text.equals("+同步")){
   							 tvCare.setText("同步关注");
   							 tvCare.setTextColor(Color.GRAY);
   							 tvSynchro.setText("取消同步");
   							 tvSynchro.setTextColor(Color.RED);
   						 }else if(synchro_text.equals("取消同步")){
   							 tvCare.setText("+关注");
      						 tvCare.setTextColor(Color.GRAY);
      						 tvSynchro.setText("+同步");
      						 tvSynchro.setTextColor(Color.GRAY);
   						 }is_btnSynchro=false;//重置
   					 }
   				 }
   				 else if(str[1].equals("非法参数")){
   					 DialogHelper.toastShow(activity, "您还未登录,请先登录!");
   				 }else{
   					 DialogHelper.toastShow(activity, str[1]);   			 	
   				 }
   			 }
   			 break;
   		 }
   	 }
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key finishes the activity, and the event is still passed on to the superclass.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
}
