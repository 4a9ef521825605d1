/*
 * Builds a checkout screen for one store's cart. onCreate fetches an order summary on a background
 * thread, and MyHandler applies each reply on the main thread. All updates arrive as Handler
 * messages: 0 fills the address, totals and the shipping and payment spinners; -1 changes the
 * address; 3 applies a coupon; 1 posts the order; 2 routes the server's answer. The chosen ids,
 * the send-time view and the handler are public static, so other classes can read or post to them
 * while this screen is alive.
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
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import hz.gsq.sbn.sb.R;
import hz.gsq.sbn.sb.activity.account.OnPayActivity;
import hz.gsq.sbn.sb.activity.account.OpenPayActivity;
import hz.gsq.sbn.sb.activity.my.MyCouponActivity;
import hz.gsq.sbn.sb.data.SharedPrefer;
import hz.gsq.sbn.sb.dialog.DialogHelper;
import hz.gsq.sbn.sb.dialog.Dialog_CommonRespond;
import hz.gsq.sbn.sb.dialog.Dialog_Submit_Cart_DateTime;
import hz.gsq.sbn.sb.dialog.Dialog_YueLess;
import hz.gsq.sbn.sb.domain.d.SubmitCart;
import hz.gsq.sbn.sb.domain.d.SubmitCart_Pay;
import hz.gsq.sbn.sb.domain.d.SubmitCart_Send;
import hz.gsq.sbn.sb.net.MyHttp;
import hz.gsq.sbn.sb.parse.ResultXmlParse;
import hz.gsq.sbn.sb.parse.d.SubmitCartXmlParse;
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
import org.apache.http.message.BasicNameValuePair;

/**
 * 提交订单
 */
public class SubmitCartActivity extends Activity implements View.OnClickListener {

	/**
	 * Replaced in onCreate and onResume and cleared in onDestroy. Nothing in this class sends
	 * messages -1, 1 or 3, so those reach MyHandler through this field.
	 */
	public static Handler handler;
	private String get_url;
	
	private ImageView ivBack;
	private TextView tvTitle;
	private LinearLayout llAddress;
	private TextView tvAddress;
	private Spinner spShippingWay;
	private Spinner spPayWay;
	private RelativeLayout rlCoupon;
	/**
	 * Static so it can be written from outside; rebound in onResume and nulled in onDestroy.
	 */
	public static TextView tvSendTime;
	private TextView tvSn;
	private EditText etComment;
	private Button btnSubmit;
	private TextView tvGoodTotal;
	private TextView tvPfee;
	private TextView tvServeFee;
	private TextView tvCouponValue;
	private TextView tvTotal;
	private TextView tvDk;
	
	/**
	 * Parallel to the payment spinner: index i holds the id of the name shown at position i.
	 */
	String[] pid;
	public static String payment_id;
	/**
	 * Parallel to the shipping spinner in the same way as pid.
	 */
	String[] sid;
	public static String shipping_id;
	public static String store_id;
	public static String sgrade;
	private RelativeLayout pb;
	private TextView tvHintMsg;
	
	private SubmitCart sc;
	
	/**
	 * Shipping fee of the currently selected shipping option, reused when a coupon changes the
	 * total.
	 */
	String first_price;

	/** 点击提交后的的地址*/
	private String submit_url;
	private AlertDialog dialog;
	/**
	 * Name of the selected payment way; after a successful submit it decides which screen opens
	 * next.
	 */
	String p_name="";
	Intent intent;
	/** 优惠券号 */
	private String coupon_sn="";
	/** 订单时间 */
	private AlertDialog dialog_dt;
	/** 消费不足对话框*/
	private AlertDialog dialog_less;
	/** 收货地址id */
	private String addr_id="";
	
	@Override
	protected void onCreate(Bundle save) {
		super.onCreate(save);
		setContentView(R.layout.layout_fast_submit_cart);
		
		init();
		
		handler = new MyHandler(this);
		
		// Store id from the "id" extra; it goes into both requests and is passed on to the coupon
		// and payment screens.
		store_id = this.getIntent().getStringExtra("id");
		
		get_url = PathUtil.submit_cart_url+"&user_id="+IDUtil.get_must_uid(this)+"&store_id="+store_id;
		// An empty flag makes the worker parse an order summary and reply with message 0.
		http("",get_url,Utils.getCheckCodeL());
	}

	/***
	 * 初始化视图
	 */
	private void init(){
		ivBack = (ImageView)findViewById(R.id.ivBack);
		tvTitle = (TextView)findViewById(R.id.tvTitle);
		llAddress = (LinearLayout) findViewById(R.id.submit_cart_llAddress);
		tvAddress = (TextView)findViewById(R.id.submit_cart_tvAddress);
		spShippingWay = (Spinner)findViewById(R.id.submit_cart_spShippingWay);
		spPayWay = (Spinner)findViewById(R.id.submit_cart_spPayWay);
		rlCoupon = (RelativeLayout)findViewById(R.id.submit_cart_rlCoupon);
		tvSn = (TextView)findViewById(R.id.submit_cart_tvSn);
		etComment = (EditText)findViewById(R.id.submit_cart_etComment);
		btnSubmit = (Button)findViewById(R.id.submit_cart_btnSubmit);
		tvGoodTotal = (TextView)findViewById(R.id.submit_cart_tvGoodTotal);
		tvPfee = (TextView)findViewById(R.id.submit_cart_tvPfee);
		tvServeFee = (TextView)findViewById(R.id.submit_cart_tvServeFee);
		tvCouponValue = (TextView)findViewById(R.id.submit_cart_tvCouponValue);
		tvTotal = (TextView)findViewById(R.id.submit_cart_tvTotal);
		tvDk = (TextView)findViewById(R.id.submit_cart_tvDk);
		tvSendTime = (TextView)findViewById(R.id.submit_cart_tvSendTime);
		pb = (RelativeLayout)findViewById(R.id.progressBar);
		tvHintMsg = (TextView)findViewById(R.id.include_tvHintMsg);
		
		ivBack.setOnClickListener(this);
		tvTitle.setText(getString(R.string.submit_cart_title));
		llAddress.setOnClickListener(this);
		rlCoupon.setOnClickListener(this);
		btnSubmit.setOnClickListener(this);
		dialog = Dialog_CommonRespond.getDialog(this, "create_order");
		tvSendTime.setOnClickListener(this);
		
		// The loading overlay stays up until message 0 or -6 hides it.
		pb.setVisibility(View.VISIBLE);
		tvHintMsg.setText(getString(R.string.pb_msg_loading));
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ivBack:dialog_dt=null;finish();break;
		// REORDER_TO_FRONT brings an existing address screen forward instead of stacking a new
		// one.
		case R.id.submit_cart_llAddress:intent = new Intent(this,MyAddressActivity.class);intent.putExtra("flag", "submit_cart");intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);startActivity(intent);break;
		case R.id.submit_cart_tvSendTime:dialog_dt = Dialog_Submit_Cart_DateTime.getDialog(this);dialog_dt.show();break;
		// The coupon screen gets the goods total exactly as displayed, as min_amount.
		case R.id.submit_cart_rlCoupon:intent = new Intent(this,MyCouponActivity.class);intent.putExtra("flag", "submit_cart");intent.putExtra("store_id", store_id);intent.putExtra("min_amount", tvGoodTotal.getText().toString());startActivity(intent);break;
		// Only shows the confirmation dialog; the order itself is posted when message 1 arrives.
		case R.id.submit_cart_btnSubmit:dialog.show();break;
		}
	}
	
	/**
	 * 更新下拉列表
	 */
	private void initSpinner(){
		final List<SubmitCart_Send> list_send = sc.getList_send();
		// Ids and names share indexes, so a spinner position maps straight to its id.
		sid = new String[list_send.size()];
		String[] send_name = new String[list_send.size()];
		
		for(int i=0;i<list_send.size();i++){
			sid[i] = list_send.get(i).getShipping_id();
			send_name[i] = list_send.get(i).getShipping_name();
		}
		
		List<SubmitCart_Pay> list_pay = sc.getList_pay();
		pid = new String[list_pay.size()];
		final String[] pay_name = new String[list_pay.size()];
		for(int i=0;i<list_pay.size();i++){
			pid[i] = list_pay.get(i).getPayment_id();
			pay_name[i] = list_pay.get(i).getPayment_name();
		}
		
		ArrayAdapter<String> sendAdapter = new ArrayAdapter<String>(this,
	            android.R.layout.simple_spinner_item, send_name);
        sendAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spShippingWay.setAdapter(sendAdapter);
        spShippingWay.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				// Only options named with the "约时" prefix enable the time picker, prefilled with
				// the current date and time. Other options clear it, so an empty send_time is
				// posted.
				if(list_send.get(position).getShipping_name().startsWith("约时")){
					tvSendTime.setEnabled(true);
					tvSendTime.setText(new StringBuilder().append(Utils.getSingleDate()).append(" ").append(Utils.getSingleTime()).toString());
				}else{
					tvSendTime.setEnabled(false);
					tvSendTime.setText("");
				}
				shipping_id = sid[position];
				first_price = list_send.get(position).getFirst_price();
				tvPfee.setText(Utils.priceFormat(first_price));
				
				// Total is goods plus shipping plus service fee minus coupon, floored at zero.
				// Example: 50.00 + 5.00 + 2.00 - 60.00 gives "-3.00", so "0.00" is shown.
				String t = Utils.priceAdd(sc.getGood_total_amount(), first_price);
				t = Utils.priceAdd(t, sc.getWsfy());
				t = Utils.priceReduce(t, tvCouponValue.getText().toString());
				if(t.startsWith("-")){
					tvTotal.setText("0.00");
				}else{
					tvTotal.setText(t);
				}
			}
			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
				// Falls back to the first option; an empty shipping list would throw here.
				shipping_id = sid[0];
				first_price = list_send.get(0).getFirst_price();
				tvPfee.setText(Utils.priceFormat(first_price));
			}
		});
        
        
        ArrayAdapter<String> payAdapter = new ArrayAdapter<String>(this,
        		android.R.layout.simple_spinner_item, pay_name);
        payAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spPayWay.setAdapter(payAdapter);
        spPayWay.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				payment_id = pid[position];
				p_name = pay_name[position];
			}
			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
				payment_id = pid[0];
				p_name = pay_name[0];
			}
		});
	}
	
	private void http(final String flag,final String path,final List<NameValuePair> list){
		// Captured when the request starts, so the reply goes to the handler current at that
		// moment even if the field is replaced later.
		final Handler h = handler;
		new Thread() {
			public void run() {
				InputStream is = null;
				Message msg = new Message();
				try {
					is = MyHttp.getIO(SubmitCartActivity.this,path,list);
					// "" parses a summary into message 0; "btn" parses a submit result into
					// message 2.
					if (flag.equals("")) {
						SubmitCart sc = SubmitCartXmlParse.get(is);
						msg.what = 0;
						msg.obj = sc;
					} else if (flag.equals("btn")) {
						String[] result = ResultXmlParse.get(is);
						msg.what = 2;
						msg.obj = result;
					}
					h.sendMessage(msg);
					
				} catch (Exception e) {
					// Any failure, including a parse error, is reported as -6 and shown as a
					// timeout hint.
					h.sendEmptyMessage(-6);
				}finally{
					// The stream is closed whether parsing succeeded or not.
					if(is != null){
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
	 * Created on the main thread in onCreate and onResume, so every case runs on the UI thread.
	 * The activity is held weakly and passed to the helpers that need a Context.
	 */
	private class MyHandler extends Handler{
		WeakReference<SubmitCartActivity> wr;

		public MyHandler(SubmitCartActivity activity) {
			wr = new WeakReference<SubmitCartActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			SubmitCartActivity activity = wr.get();
			switch (msg.what) {
			case -6:
				//连接超时
				pb.setVisibility(View.GONE);
				ShowCommon.timeOutHint(activity);
				break;
				
			case 0:
				pb.setVisibility(View.GONE);
				
				// Kept in a field because message 3 needs the goods total and service fee again.
				sc = (SubmitCart)msg.obj;
				if(sc != null){
					sgrade = sc.getSgrade();
					addr_id = sc.getAddr_id();
					// Address line is region, address and consignee, followed by the mobile number
					// or, when that is null or empty, the landline.
					String a = new StringBuilder(String.valueOf(sc.getRegion_name())).append(sc.getAddress()).append("  ").append(sc.getConsignee()).append("  ").toString();
					if(sc.getPhone_mob() != null && sc.getPhone_mob().length()>0){
						a = a + sc.getPhone_mob();
					}else{
						a = a + sc.getPhone_tel();
					}
					tvAddress.setText(a);
					initSpinner();
					tvGoodTotal.setText(sc.getGood_total_amount());
					// Shows goods only for now; the shipping spinner's selection callback
					// recomputes the total with fees.
					tvTotal.setText(sc.getGood_total_amount());
					
					tvSn.setText("");
					tvServeFee.setText(Utils.priceFormat(sc.getWsfy()));
					tvCouponValue.setText("0.00");
					tvDk.setText(Utils.priceFormat(sc.getWuye_h()));
				}
				
				break;
			case 1:
				pb.setVisibility(View.VISIBLE);
				tvHintMsg.setText(getString(R.string.pb_msg_submmit));
				
				final String send_time = tvSendTime.getText().toString();
				// Ids and the coupon number go in the query string; the note, send time and check
				// code are sent as POST pairs.
				submit_url = PathUtil.submit_cart_submit+"&user_id="+IDUtil.get_must_uid(activity)+"&store_id="+store_id+"&addr_id="+addr_id+"&shipping_id="+shipping_id+"&payment_id="+payment_id+"&coupon_sn="+coupon_sn;
				List<NameValuePair> list = new ArrayList<NameValuePair>();
				list.add(new BasicNameValuePair("postscript", etComment.getText().toString()));
				list.add(new BasicNameValuePair("send_time", send_time));
				list.add(new BasicNameValuePair("check_code", Utils.getCheckCodeS()));
				http("btn",submit_url,list);
				break;
			case 2:
				pb.setVisibility(View.GONE);
				String[] result = (String[])msg.obj;
				if(result != null && result.length>0){
					// "1" means the order was created and result[1] is the order number; otherwise
					// result[1] is the error text.
					if(result[0].equals("1")){
						if(p_name.contains("社宝")){
							// For a payment name containing "社宝", the user's seventh stored field
							// must parse to a positive integer to open OnPayActivity. Otherwise
							// OpenPayActivity opens; a non-numeric value there throws.
							if(SharedPrefer.getUser(activity)[6]!=null&&Integer.parseInt(SharedPrefer.getUser(activity)[6])>0){
								Intent intent = new Intent(activity,OnPayActivity.class);
								Bundle bundle = new Bundle();
								bundle.putStringArray("data", new String[]{store_id,result[1],shipping_id});
								intent.putExtras(bundle);
								intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
								startActivity(intent);
								finish();
							}else{
								Intent intent = new Intent(activity,OpenPayActivity.class);
								startActivity(intent);
								finish();
							}
						}else{
							Intent intent = new Intent(activity,OrderFinishActivity.class);
							intent.putExtra("flag", "submit_cart");
							intent.putExtra("order_sn", result[1]);
							startActivity(intent);
							finish();
						}
					}else{
						//result[1]为错误提示语
						if(result[1].contains("最低消费")){
							// The dialog is built once with the first error text and reused on
							// later failures.
							if(dialog_less == null) dialog_less = Dialog_YueLess.getDialog(activity, result[1], store_id);
							dialog_less.show();
						}else{
							DialogHelper.toastShow(activity, result[1]);
						}
					}
				}
				
				break;
			case -1:
				String[] a = (String[])msg.obj;
				// Carries {address id, display text}; the id is sent with the next submit.
				addr_id = a[0];
				tvAddress.setText(a[1]);
				break;
				
			case 3:
				String[] c = (String[])msg.obj;
				// Carries {coupon number, value}. The total is recomputed the same way as in the
				// shipping listener, using the stored first_price.
				coupon_sn = c[0];
				tvSn.setText(c[0]);
				tvCouponValue.setText(Utils.priceFormat(c[1]));
				String t = Utils.priceAdd(sc.getGood_total_amount(), first_price);
				t = Utils.priceAdd(t, sc.getWsfy());
				t = Utils.priceReduce(t, tvCouponValue.getText().toString());
				if(t.startsWith("-")){
					tvTotal.setText("0.00");
				}else{
					tvTotal.setText(t);
				}
				break;
			}
			
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Reinstalls this instance's handler and view in the static fields, since another instance
		// may have replaced or cleared them.
		handler = new MyHandler(this);
		tvSendTime = (TextView)findViewById(R.id.submit_cart_tvSendTime);
	}
	
	@Override
	protected void onDestroy() {
		// Clears the static fields only when they still belong to this instance, so a newer
		// instance's handler is left intact.
		if (handler instanceof MyHandler && ((MyHandler) handler).wr.get() == this) {
			handler.removeCallbacksAndMessages(null);
			handler = null;
			tvSendTime = null;
		}
		super.onDestroy();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK){
			dialog_dt=null;
			finish();
		}
		// The key event still reaches the default handling after finish().
		return super.onKeyDown(keyCode, event);
	}
}
