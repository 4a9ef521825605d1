/*
 * Shows the user's delivery addresses and hands a tapped one back to the screen named by the
 * "flag" extra. Each network call runs on a worker thread in http, which parses the XML reply and
 * posts a message to the static handler. MyHandler then updates the views on the main thread.
 * Message 0 builds the adapter around list, and message 6 later refills that same list in place.
 * Check and delete replies arrive as message 2, and a success triggers an "update" reload; because
 * handler is public and static, other code can post 1, 3 or 4 to check, confirm or delete.
 */
package hz.gsq.sbn.sb.activity.fast;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import hz.gsq.sbn.sb.R;
import hz.gsq.sbn.sb.activity.pub.OnComplainActivity;
import hz.gsq.sbn.sb.activity.pub.OnRepairActivity;
import hz.gsq.sbn.sb.activity.pub.OnServeActivity;
import hz.gsq.sbn.sb.adapter.d.MyAddressAdapter;
import hz.gsq.sbn.sb.dialog.DialogHelper;
import hz.gsq.sbn.sb.dialog.Dialog_CommonRespond;
import hz.gsq.sbn.sb.domain.d.MyAddress;
import hz.gsq.sbn.sb.net.MyHttp;
import hz.gsq.sbn.sb.parse.ResultXmlParse;
import hz.gsq.sbn.sb.parse.d.MyAddressXmlParse;
import hz.gsq.sbn.sb.util.IDUtil;
import hz.gsq.sbn.sb.util.PathUtil;
import hz.gsq.sbn.sb.util.ShowCommon;
import hz.gsq.sbn.sb.util.Utils;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;

public class MyAddressActivity extends Activity implements View.OnClickListener,AdapterView.OnItemClickListener { 
	private ImageView ivBack;
	private TextView tvTitle;
	private Button btnAdd;
	private TextView tvNoData;
	private ListView listView;
	private RelativeLayout progressBar;
	private TextView tvHintMsg;
	
	private String get_url;
	private String check_url;
	private String del_url;
	private AlertDialog dialog;
	
	private List<MyAddress> list;
	private MyAddressAdapter adapter;
	/**
	 * Public and static so code outside this instance can post to it; every onCreate installs a
	 * new MyHandler here.
	 */
	public static Handler handler;
	
	/** 等待回复的收货地址ID */
	private String end_del;
	
	/** 判断地址的来源 */
	private String flag;
	/**
	 * Reset to empty by init and copied from SubmitCartActivity only for "submit_cart", so other
	 * callers request addresses with an empty store_id.
	 */
	public static String store_id;//已选择的店铺
	public static String sgrade;//已选择的范围
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_fast_my_address);
		
		// init must run first, because it reads flag from the intent and resets store_id and
		// sgrade, which the lines below depend on.
		init();
		handler=new MyHandler(this);
		
		if(flag.equals("submit_cart")){//如果需判断地址有效范围（待提交订单）
			store_id=SubmitCartActivity.store_id;
			sgrade=SubmitCartActivity.sgrade;
		}
		
		get_url=PathUtil.my_address_url+"&user_id="+IDUtil.get_must_uid(this)+
					 "&store_id="+store_id;
		// An empty flag makes the worker replace list and post message 0, which builds the
		// adapter.
		http("",get_url,Utils.getCheckCodeL());
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		// Rerunning onCreate with the new extras resets the layout, flag and handler, then reloads
		// the list from the server.
		this.onCreate(intent.getExtras());
	}
	
	private void init(){
		flag="";
		store_id="";
		sgrade="";
		
		ivBack=(ImageView) findViewById(R.id.hard_ivBack);
		tvTitle=(TextView) findViewById(R.id.hard_tvTitle);
		btnAdd=(Button) findViewById(R.id.hard_btnOrange);
		tvNoData=(TextView) findViewById(R.id.tv_noData);
		listView=(ListView) findViewById(R.id.listview);
		progressBar=(RelativeLayout) findViewById(R.id.progressBar);
		tvHintMsg=(TextView) findViewById(R.id.include_tvHintMsg);
		
		
		if(getIntent().getStringExtra("flag")!=null){
			flag=getIntent().getStringExtra("flag");
		}
		
		ivBack.setOnClickListener(this);
		if(flag.equals("submit_cart")){//如果需判断地址有效范围（待提交订单）
			tvTitle.setText(this.getString(R.string.my_address_title_available));
		}else{
			tvTitle.setText(this.getString(R.string.my_address_title));
			
		}
		btnAdd.setText(this.getString(R.string.my_address_text_add));
		btnAdd.setOnClickListener(this);
		
		listView.setOnItemClickListener(this);
		
		progressBar.setVisibility(View.VISIBLE);
		tvHintMsg.setText(this.getString(R.string.pb_msg_loading));
		
		ivBack.setOnClickListener(this);
		btnAdd.setOnClickListener(this);
		dialog=Dialog_CommonRespond.getDialog(this, "my_address");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.hard_ivBack:
			finish();
			break;
		case R.id.hard_btnOrange:
			Intent intent=new Intent(this,AddAddressActivity.class);
			intent.putExtra("flag", "add");
			// REORDER_TO_FRONT brings an existing AddAddressActivity forward instead of stacking a
			// new one.
			intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			startActivity(intent);
			break;
		}
	}
	
	/** 
	 * listview.item点击
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		String addr=list.get(position).getAddr();
		String name=list.get(position).getConsignee();
		String phone;
		// The mobile number is used when it is non-null and non-empty; otherwise the landline is
		// used.
		if(list.get(position).getPhone_mob()!=null&&list.get(position).getPhone_mob().length()>0){
			phone=list.get(position).getPhone_mob();
		}else{
			phone=list.get(position).getPhone_tel();
		}
		
		// With no flag the tap does nothing and the screen stays open; any non-empty flag finishes
		// it, even one not matched below.
		if(!flag.equals("")){
			if(flag.equals("on_complain")){
				// Writes straight into the calling screen's static views, so those views must
				// still be set when this runs.
				OnComplainActivity.tvAddress.setText(addr);
				OnComplainActivity.etName.setText(name);
				OnComplainActivity.etTel.setText(phone);
			}else if(flag.equals("on_repair")){
				OnRepairActivity.tvAddress.setText(addr);
				OnRepairActivity.etName.setText(name);
				OnRepairActivity.etTel.setText(phone);
			}else if(flag.equals("on_serve")){
				OnServeActivity.tvAddress.setText(addr);
				OnServeActivity.etName.setText(name);
				OnServeActivity.etTel.setText(phone);
			}else if(flag.equals("submit_cart")){
				MyAddress mAddress=list.get(position);
				String addrId=mAddress.getAddr_id();
				// Example: region "A", addr "B", consignee "C" and mobile "D" give "A B  C  D",
				// with two spaces before the name and before the phone.
				String info=mAddress.getRegion_name()+" "+mAddress.getAddr()
						+"  "+mAddress.getConsignee()+"  ";
				
				if(mAddress.getPhone_mob()!=null&&mAddress.getPhone_mob().length()>0){
					info+=mAddress.getPhone_mob();
				}else{
					info+=mAddress.getPhone_tel();
				}
				
				Message msg=new Message();
				msg.what=-1;//表示选择传到submit_cart的地址
				msg.obj=new String[]{addrId,info};
				// The cart screen receives what -1 with {addr_id, info} on its own handler.
				SubmitCartActivity.handler.sendMessage(msg);
			}
			finish();
		}
		
		
	}
	
	
	/** 
	 * 请求服务器数据
	 */
	private void http(final String flag,final String path, final List<NameValuePair> list) {
		new Thread() {
			@Override
			public void run() {
				Message msg = new Message();
				InputStream is = null;
				try {
					is =MyHttp.getIO(MyAddressActivity.this, path, list);
					// "" and "update" return an address list, while "check" and "del" return a
					// result array; this class calls http with no other flag.
					if(flag.equals("")||flag.equals("update")){
						if(flag.equals("update")){
							// Message 6 refills in place on the main thread, so the list object handed
							// to the adapter in message 0 stays the same one.
							msg.obj=new ArrayList<MyAddress>(MyAddressXmlParse.get(is));
							msg.what=6;
						}else{
							// Assigned on the worker thread before message 0 is sent, so the
							// handler sees the new list when it runs.
							MyAddressActivity.this.list=MyAddressXmlParse.get(is);
							msg.what=0;
						}
					}else if(flag.equals("check")||flag.equals("del")){
						String[] result=ResultXmlParse.get(is);
						msg.what=2;
						msg.obj=result;
					}
					handler.sendMessage(msg);
				} catch (Exception e) {
					// Any failure, including a parse error, becomes message -6, which shows the
					// timeout hint.
					handler.sendEmptyMessage(-6);
				}finally {// 流一定要关闭！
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

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode==KeyEvent.KEYCODE_BACK){
			finish();
		}
		// Back has already called finish(); the super call still runs the default key handling.
		return super.onKeyDown(keyCode, event);
	}
	
	
	
	
	/** 
	 * Handler机制：传递消息
	 */
	private class MyHandler extends Handler {
		WeakReference<MyAddressActivity> wr;
		
		public MyHandler(MyAddressActivity activity){
			wr=new WeakReference<MyAddressActivity>(activity);
		}
		
		@Override
		public void handleMessage(Message msg) {
			// activity serves only as a Context for the adapter, the toasts and the user id; views
			// and fields are reached through the enclosing instance.
			MyAddressActivity activity=wr.get();
			switch (msg.what) {
			case 0:
				progressBar.setVisibility(View.GONE);
				// A null or empty list leaves adapter unset and shows the no-data text.
				if(list!=null&&list.size()>0){
					adapter=new MyAddressAdapter(activity, list);
					listView.setAdapter(adapter);
				}else{
					tvNoData.setVisibility(View.VISIBLE);
				}
				break;
			case 1:
				progressBar.setVisibility(View.VISIBLE);
				tvHintMsg.setText(MyAddressActivity.this.getString(R.string.pb_msg_dealing));
				
				// The string form of msg.obj is appended directly to the check path.
				check_url=PathUtil.my_address_check+msg.obj;
				http("check",check_url,Utils.getCheckCodeL());
				break;
			case 2:
				progressBar.setVisibility(View.GONE);
				
				String[] result=(String[]) msg.obj;
				if(result!=null&&result.length>0){
					// A "1" in the first slot means success and reloads with "update", so the
					// existing adapter refreshes; any other value toasts result[1].
					if(result[0].equals("1")){
						progressBar.setVisibility(View.VISIBLE);
						tvHintMsg.setText(MyAddressActivity.this.getString(R.string.pb_msg_loading));
						
						get_url=PathUtil.my_address_url+"&user_id="+IDUtil.get_must_uid(activity)+"&store_id="+store_id;
						http("update",get_url,Utils.getCheckCodeL());
					}else{
						DialogHelper.toastShow(activity, result[1]);
					}
				}
				break;
				
			case 3:
				dialog.show();
				// Remembered so that a later message 4 deletes this address.
				end_del=(String) msg.obj;
				break;
			case 4:
				progressBar.setVisibility(View.VISIBLE);
				tvHintMsg.setText(MyAddressActivity.this.getString(R.string.pb_msg_dealing));
				
				del_url=PathUtil.my_address_del+end_del;
				http("del",del_url,Utils.getCheckCodeL());
				break;
			case 6:
				progressBar.setVisibility(View.GONE);
				// Relies on list and adapter from an earlier message 0; the reply arrives as a
				// separate copy, so the swap happens only on the main thread.
				list.clear();
				list.addAll((List<MyAddress>) msg.obj);
				adapter.notifyDataSetChanged();
				tvNoData.setVisibility(list.size()>0?View.GONE:View.VISIBLE);
				break;
			// Sent by http on any failure; hides the progress bar and shows the timeout hint.
			case -6:
				progressBar.setVisibility(View.GONE);
				ShowCommon.timeOutHint(activity);
				break;
			default:
				break;		
			}
		}
	}
}
