/*
 * Shows one order's details and lets the user act on it according to its status. onCreate builds a
 * URL from the order_id extra and the user id and fetches it on a worker thread. MyHandler
 * receives the parsed OrderDetail, stores it in the static od and calls fill, which populates the
 * store, goods, amount and deduction views and sets status_id, order_id and order_sn. The buttons
 * then branch on status_id: "30" leads to confirming receipt with a payment password, and "11"
 * leads to paying or cancelling. The confirm and cancel requests start from handler codes 1 and 3,
 * which this class never sends itself, and their results come back as code 2.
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import hz.gsq.sbn.sb.R;
import hz.gsq.sbn.sb.activity.MainActivity;
import hz.gsq.sbn.sb.activity.account.OnPayActivity;
import hz.gsq.sbn.sb.activity.account.OpenPayActivity;
import hz.gsq.sbn.sb.activity.local.GoodDetailActivity;
import hz.gsq.sbn.sb.adapter.d.OrderDetailAdapter;
import hz.gsq.sbn.sb.data.SharedPrefer;
import hz.gsq.sbn.sb.dialog.DialogHelper;
import hz.gsq.sbn.sb.dialog.Dialog_CallSimple;
import hz.gsq.sbn.sb.dialog.Dialog_CommonRespond;
import hz.gsq.sbn.sb.domain.d.OrderDetail;
import hz.gsq.sbn.sb.net.MyHttp;
import hz.gsq.sbn.sb.parse.ResultXmlParse;
import hz.gsq.sbn.sb.parse.d.OrderDetailXmlParse;
import hz.gsq.sbn.sb.util.IDUtil;
import hz.gsq.sbn.sb.util.PathUtil;
import hz.gsq.sbn.sb.util.ShowCommon;
import hz.gsq.sbn.sb.util.Utils;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.lang.ref.WeakReference;
import java.util.List;

import org.apache.http.NameValuePair;

public class OrderDetailActivity extends Activity implements View.OnClickListener,AdapterView.OnItemClickListener {

	/**
	 * Public and static, so code without a reference to the activity can post to it. Each onCreate
	 * replaces it, so it refers to the latest MyHandler.
	 */
	public static Handler handler;
	private Intent intent;
	/**
	 * Static, so the last loaded detail is shared by every instance. It stays null until the first
	 * successful load, and the click handlers read it.
	 */
	private static OrderDetail od;
	//控件
	private String get_url;
	private Button btnHome, btn0, btn1;
	private ImageView ivCall,icon, ivBack, iv0;
	private TextView tvTitle, tvName, tvRegion, tvOrderSn, tvUptime, tvReceiver,tvPayWay,tvTextMA,tvMyaddress,tvPfee,tvSfee, tvYhq,tvGoods_amount, tvOrder_amount,tvPay,tvDk;
	private EditText etPwd;
	private ScrollView scrollView;
	private RelativeLayout head,pb;
	private ListView listview;
	private TextView tvHintMsg;
	/**
	 * Static copies of the loaded order's id, serial number and status, set in fill. The handler's
	 * confirm and cancel URLs and its result branch read these, not the intent extra.
	 */
	private static String order_id,order_sn,status_id;
	private String pwd_text;//用来记录用户输入的密码
	
	private String confirm_url,cancel_url;//用来记录确认收货/取消订单的路径
	private AlertDialog dialog_confirm,dialog_cancel;
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_fast_order_detail);
		init();
		handler=new MyHandler(this);
		// This local shadows the static order_id and only builds the fetch URL. The static field
		// is set later from the parsed detail.
		String order_id=getIntent().getStringExtra("order_id");
		get_url=PathUtil.order_detail_url+"&order_id="+order_id+"&user_id="+IDUtil.get_must_uid(this);
		// Both ids travel in the URL itself; only the check-code pairs go as params.
		http("",get_url, Utils.getCheckCodeL());
	}
	protected void onNewIntent(android.content.Intent intent) {
		
		super.onNewIntent(intent);
		// setIntent must run before onCreate so that getIntent inside it returns the new order_id.
		// The whole setup then runs again, including a new handler and a new fetch.
		setIntent(intent);
		Bundle b=intent.getExtras();
		onCreate(b);
	}
	private void init() {
		ivBack=(ImageView) findViewById(R.id.hard_ivBack);
		tvTitle=(TextView)findViewById(R.id.hard_tvTitle);
		btnHome=(Button)findViewById(R.id.hard_btnOrange);
		scrollView=(ScrollView)findViewById(R.id.odetail_sv);
		head=(RelativeLayout)findViewById(R.id.odetail_head);
		icon=(ImageView)findViewById(R.id.odetail_icon);
		tvName=(TextView)findViewById(R.id.odetail_tvName);
		ivCall=(ImageView)findViewById(R.id.odetail_ivCall);
		tvRegion=(TextView)findViewById(R.id.odetail_tvRegion);
		listview=(ListView)findViewById(R.id.listview);
		tvOrderSn=(TextView)findViewById(R.id.odetail_tvOrderSn);
		tvUptime=(TextView)findViewById(R.id.odetail_tvUpTime);
		tvReceiver=(TextView)findViewById(R.id.odetail_tvReceiver);
		tvPayWay=(TextView)findViewById(R.id.odetail_tvPayWay);
		tvTextMA=(TextView)findViewById(R.id.odetail_tvTextMA);
		tvMyaddress=(TextView)findViewById(R.id.odetail_tvMyAddress);
		tvPfee=(TextView)findViewById(R.id.odetail_tvWfee);
		tvSfee=(TextView)findViewById(R.id.odetail_tvSfee);
		tvYhq=(TextView)findViewById(R.id.odetail_tvYhq);
		tvGoods_amount=(TextView)findViewById(R.id.odetail_tvGoods_amount);
		tvOrder_amount=(TextView)findViewById(R.id.odetail_tvOrder_amount);
		tvPay=(TextView)findViewById(R.id.odetail_tvPay);
		tvDk=(TextView)findViewById(R.id.odetail_tvDk);
		etPwd=(EditText)findViewById(R.id.odetail_etPwd);
		btn0=(Button)findViewById(R.id.odetail_btn0);
		btn1=(Button)findViewById(R.id.odetail_btn1);
		iv0=(ImageView)findViewById(R.id.odetail_iv0);
		pb=(RelativeLayout)findViewById(R.id.progressBar);
		tvHintMsg=(TextView)findViewById(R.id.include_tvHintMsg);
		
		//设置信息
		ivBack.setOnClickListener(this);
		tvTitle.setText(getString(R.string.order_detail_title));
		btnHome.setText(getString(R.string.bo_text_btn_home));
		btnHome.setOnClickListener(this);
		scrollView.setVisibility(View.INVISIBLE);
		head.setOnClickListener(this);
		ivCall.setOnClickListener(this);
		listview.setOnItemClickListener(this);
		btn0.setOnClickListener(this);
		btn1.setOnClickListener(this);
		pb.setVisibility(View.VISIBLE);
		tvHintMsg.setText(getString(R.string.pb_msg_loading));
		dialog_confirm=Dialog_CommonRespond.getDialog(this, "confirm_receive");
		dialog_cancel=Dialog_CommonRespond.getDialog(this, "cancel_order");
	}
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.odetail_head:
			intent=new Intent(this,StoreHomeActivity.class);
			intent.putExtra("store_id", od.getStore_id());
			intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			startActivity(intent);
			break;
		case R.id.odetail_ivCall:
			Dialog_CallSimple.show(this, od.getStore_name(), "电话", od.getService_tel(), "电话", od.getTel());
			break;
		case R.id.hard_ivBack:
			finish();
			break;
		case R.id.hard_btnOrange:
			intent=new Intent(this,MainActivity.class);
			startActivity(intent);
			finish();
			break;
		case R.id.odetail_btn0:
			// These branches mirror fill. In status "30" the button confirms receipt, and in "11"
			// it pays.
			if(status_id.equals("30")){
				//确认收货
				if(od.getPayment_code()!=null&&od.getPayment_code().equals("shebao")){
					
					// Receipt confirmation is offered only for shebao orders and needs a non-blank
					// trimmed password. The password is kept in pwd_text for the confirm URL built
					// later in the handler.
					pwd_text=etPwd.getText().toString().trim();
					if(pwd_text!=null&&pwd_text.length()>0){
						dialog_confirm.show();
					}else{
						DialogHelper.toastShow(this, "请输入您的支付密码");
					}
					
				}
			}else if(status_id.equals("11")){
				//去付款
				if(SharedPrefer.getUser(OrderDetailActivity.this)[6]!=null&&Integer.parseInt(SharedPrefer.getUser(OrderDetailActivity.this)[6])>0){
					// Reached when index 6 of the stored user array parses to a number above zero;
					// otherwise OpenPayActivity opens instead. The payment screen gets the store
					// id, order serial and shipping id under "data", in that order.
					intent=new Intent(this,OnPayActivity.class);
					Bundle b=new Bundle();
					b.putStringArray("data", new String[]{od.getStore_id(),od.getOrder_sn(),od.getShipping_id()});
					intent.putExtras(b);
					intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
					startActivity(intent);
				}else{
					intent=new Intent(this,OpenPayActivity.class);
					startActivity(intent);
				}
			}
			break;
		case R.id.odetail_btn1:
			// Cancelling is offered only in status "11", and showing the dialog sends no request
			// by itself.
			if(status_id.equals("11")){
				//取消订单
				dialog_cancel.show();
			}
			break;
		default:
			break;
		}
	}
	public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
		//商品详情
		Intent intent=new Intent(this,GoodDetailActivity.class);
		// pos indexes straight into the goods list because the list view has no header or footer
		// and its adapter is built from that same list.
		intent.putExtra("good_id", od.getList_good().get(pos).getGoods_id());
		intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		startActivity(intent);
	}
	
	private void http(final String flag,final String path,final List<NameValuePair> params) {
		new Thread(){
			public void run() {
				InputStream is = null;
				Message msg=new Message();
				try {
					 is=MyHttp.getIO(OrderDetailActivity.this,path, params);
					// Flag "" parses an OrderDetail and posts code 0. "confirm" and "cancel" share
					// the result parser and code 2, and the handler later tells them apart by
					// status_id. A failure at any step posts -6.
					if(flag.equals("")){
						OrderDetail od=OrderDetailXmlParse.get(is);
						msg.what=0;
						msg.obj=od;
					}else if(flag.equals("confirm")||flag.equals("cancel")){
						String[] result=ResultXmlParse.get(is);
						msg.what=2;
						msg.obj=result;
					}
					
					handler.sendMessage(msg);
				} catch (Exception e) {
					handler.sendEmptyMessage(-6);
				}finally{
					// The stream is closed whether parsing succeeded or failed.
					if (is != null) {
						try {
							is.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
			};
		}.start();
	}
	/**
	 * Back finishes the activity, and the key is still passed on to the default handling.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		if(keyCode==KeyEvent.KEYCODE_BACK){
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
	private static class MyHandler extends Handler{
		WeakReference<OrderDetailActivity> wr;
		public MyHandler(OrderDetailActivity activity) {
			wr=new WeakReference<OrderDetailActivity>(activity);
		}
		@Override
		public void handleMessage(Message msg) {
			
			final OrderDetailActivity activity=wr.get();
			// The handler holds the activity only weakly and stops if the activity has already
			// been collected.
			if(activity==null) return;
			switch (msg.what) {
			case -6:
				activity.pb.setVisibility(View.GONE);
				ShowCommon.timeOutHint(activity);
				break;
			case 0:
				activity.pb.setVisibility(View.GONE);
				// The result is stored in the static od before fill, which reads it. A null parse
				// hides the spinner but leaves the scroll view invisible.
				od=(OrderDetail)msg.obj;
				if(od!=null)
					activity.fill();
				break;
			case 1:
				//处理订单
				activity.pb.setVisibility(View.VISIBLE);
				activity.tvHintMsg.setText(activity.getString(R.string.pb_msg_dealing));
					// The password is appended to the query string, so it goes through encodeParam
					// first.
					activity.confirm_url=PathUtil.order_detail_confirm_receiver+"&user_id="+IDUtil.get_must_uid(activity)+"&order_id="+order_id+"&pwd="+encodeParam(activity.pwd_text);
					activity.http("confirm", activity.confirm_url, Utils.getCheckCodeL());
				break;
			case 2:
				activity.pb.setVisibility(View.GONE);
				final String[] result=(String[]) msg.obj;
				if(result!=null&&result.length>0){
					// On success the status read at fill time decides what follows. "30" opens
					// OrderActivity with set_divide "wait_comment" and closes this screen. "11"
					// means a cancel succeeded, so both buttons are hidden and the cancelled image
					// is shown.
					if(result[0].equals("1")){
						//订单处理成功
						if(status_id.equals("30")){
							Intent intent=new Intent(activity,OrderActivity.class);
							intent.putExtra("set_divide", "wait_comment");
							intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
							activity.startActivity(intent);
							activity.finish();
							System.out.println(order_sn);
						}
						else if(status_id.equals("11")){
							activity.btn0.setVisibility(View.GONE);
							activity.btn1.setVisibility(View.GONE);
							activity.iv0.setImageResource(R.drawable.order_detail_iv_already_cancel);
							activity.iv0.setVisibility(View.VISIBLE);
						}
					}else{
						DialogHelper.toastShow(activity, result[1]);
					}
				}
				break;
			case 3:
				activity.pb.setVisibility(View.VISIBLE);
				activity.tvHintMsg.setText(activity.getString(R.string.pb_msg_dealing));
					activity.cancel_url=PathUtil.order_detail_cancel_order+"&user_id="+IDUtil.get_must_uid(activity)+"&order_id="+order_id;
					activity.http("cancel", activity.cancel_url, Utils.getCheckCodeL());
				break;
			default:
				break;
			}
		}
	}
	/**
	 * Returns "" for null and otherwise the UTF-8 form encoding; for example, "a b&c" becomes
	 * "a+b%26c".
	 */
	private static String encodeParam(String value) {
		if (value == null) {
			return "";
		}
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return "";
		}
	}
	private void fill() {
		
		scrollView.setVisibility(View.VISIBLE);
		order_id=od.getOrder_id();
		order_sn=od.getOrder_sn();
		//商铺信息
		ShowCommon.loader(this, od.getStore_logo(), icon);
		tvName.setText(od.getStore_name());
		// The call icon appears when either phone number is non-empty, matching the two numbers
		// the call dialog lists.
		if((od.getService_tel()!=null&&od.getService_tel().length()>0)||(od.getTel()!=null&&od.getTel().length()>0)){
			ivCall.setVisibility(View.VISIBLE);
		}else {
			ivCall.setVisibility(View.GONE);
		}
		tvRegion.setText(od.getAddress());
		//商品列表
		listview.setAdapter(new OrderDetailAdapter(this, od.getList_good()));
		//订单信息
		tvOrderSn.setText(od.getOrder_sn());
		tvUptime.setText(od.getAdd_time());
		tvReceiver.setText(od.getConsignee());
		if(od.getPayment_code()!=null&&od.getPayment_code().equals("shebao")){
			tvPayWay.setText("社宝支付");
		}else{
			tvPayWay.setText("货到付款");
		}
		//运费及优惠
		tvTextMA.setText(getString(R.string.order_detail_myaddress));
		tvMyaddress.setText(od.getRegion_name());
		tvPfee.setText(od.getShipping_fee());
		tvSfee.setText(od.getWsfy());
		tvYhq.setText("-"+od.getDiscount());
		tvGoods_amount.setText(od.getGoods_amount());
		tvOrder_amount.setText("￥"+od.getOrder_amount());
		//抵扣信息
		String dk;
		// dk is the getWuye_h value for shebao orders not in status "11", and getWuye_h_can
		// otherwise. The same dk drives both the deduction text and the payable amount, so the two
		// stay consistent.
		if(od.getPayment_code()!=null&&od.getPayment_code().equals("shebao")&&!od.getStatus_id().equals("11")){
			dk=od.getWuye_h();
			
		}else{
			dk=od.getWuye_h_can();
		}
		tvDk.setText(Utils.priceFormat(dk));
		tvPay.setText(Utils.priceReduce(od.getOrder_amount(), dk));
		//照订单状态显示
		status_id=od.getStatus_id();
		// Only statuses "30" and "11" show action buttons. "40" and "0" show a finished or
		// cancelled image, and "10", "20" or any other value changes nothing here.
		if(status_id.equals("30")){
			//社宝代付顺势确认收货
			if(od.getPayment_code()!=null&&od.getPayment_code().equals("shebao")){
				etPwd.setVisibility(View.VISIBLE);
			}
			btn0.setVisibility(View.VISIBLE);
			btn0.setBackgroundResource(R.drawable.order_detail_btn_confirm);
		}else if(status_id.equals("40")){
			iv0.setVisibility(View.VISIBLE);
			iv0.setImageResource(R.drawable.order_detail_iv_already_finish);
		}else if(status_id.equals("0")){
			iv0.setVisibility(View.VISIBLE);
			iv0.setImageResource(R.drawable.order_detail_iv_already_cancel);
		}else if(status_id.equals("11")){
			//收银代付顺势跳转支付
			btn0.setVisibility(View.VISIBLE);
			btn1.setVisibility(View.VISIBLE);
			btn0.setBackgroundResource(R.drawable.order_detail_btn_pay);
			btn1.setBackgroundResource(R.drawable.order_detail_btn_cancel);
		}else if(status_id.equals("10")){
			
		}else if(status_id.equals("20")){
			
		}
	}
	
}
