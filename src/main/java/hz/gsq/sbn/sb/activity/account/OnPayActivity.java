/*
 * Shows an order payment screen and drives two network requests against it. On start it builds a
 * query from the three strings passed in the intent extra data and loads order and account details
 * on a background thread. MyHandler receives the parsed result as what 0, fills the views and
 * works out how much is taken from the activation balance. Pressing OK sends the password and that
 * amount, and the reply arrives as what 1. Both requests go through http(), which reports any
 * exception as what -6, and the static op gates the OK button until the first load has arrived.
 */
package hz.gsq.sbn.sb.activity.account;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import hz.gsq.sbn.sb.R;
import hz.gsq.sbn.sb.activity.circle.WaitActiveActivity;
import hz.gsq.sbn.sb.activity.fast.OrderActivity;
import hz.gsq.sbn.sb.activity.fast.OrderFinishActivity;
import hz.gsq.sbn.sb.data.Sp_click;
import hz.gsq.sbn.sb.dialog.DialogHelper;
import hz.gsq.sbn.sb.dialog.Dialog_YueLess;
import hz.gsq.sbn.sb.domain.d.OnPay;
import hz.gsq.sbn.sb.net.MyHttp;
import hz.gsq.sbn.sb.parse.ResultXmlParse;
import hz.gsq.sbn.sb.parse.d.OnPayXmlParse;
import hz.gsq.sbn.sb.util.IDUtil;
import hz.gsq.sbn.sb.util.PathUtil;
import hz.gsq.sbn.sb.util.ShowCommon;
import hz.gsq.sbn.sb.util.Utils;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.List;

import org.apache.http.NameValuePair;

public class OnPayActivity extends Activity implements View.OnClickListener{
	/**
	 * Points at whichever instance last ran init().
	 */
	public static OnPayActivity instance;
	private ImageView ivBack;
	private TextView tvTitle,tvAccount,tvName,tvBalance,tvPay,tvAmount,tvJihuoE,tvJHYue,tvAccPay,tvHintMsg;
	private Button btnMyOrder,btnActive,btnCharge,btnFind,btnOk;
	private EditText etPwd;
	private RelativeLayout pb;// 加载
	private AlertDialog dialog_yue;
	/**
	 * Stays null until the first load returns details; the order id sent on payment is read from
	 * it.
	 */
	private static OnPay op;
	/**
	 * data holds store id, order code and shipping id in that order; data_account is filled after
	 * loading with email, username and the formatted balance.
	 */
	public static String[] data,data_account;
	private Handler handler;
	Intent intent;
	private String get_url,do_pay;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		setContentView(R.layout.layout_fast_on_pay);
		init();
		handler=new MyHandler(this);
		// Expects a string array extra named data with at least three entries; a missing extras
		// bundle would throw here.
		data=getIntent().getExtras().getStringArray("data");
		get_url=PathUtil.on_pay_url+"&user_id="+IDUtil.get_must_uid(this)+"&store_id="+data[0]+"&order_code="+data[1]+"&shipping_id="+data[2];
		// The empty flag selects the loading branch in http(), which answers with what 0.
		http("", get_url, Utils.getCheckCodeL());	
	}
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		// Runs the whole setup again, so a new intent reloads the screen from its own data array.
		onCreate(intent.getExtras());
	}
	private void init() {
		instance=this;
		ivBack=(ImageView)findViewById(R.id.hard_ivBack);
		tvTitle=(TextView)findViewById(R.id.hard_tvTitle);
		btnMyOrder=(Button)findViewById(R.id.hard_btnOrange);
		tvAccount=(TextView)findViewById(R.id.on_pay_tvAccount);
		tvName=(TextView)findViewById(R.id.on_pay_tvName);
		tvBalance=(TextView)findViewById(R.id.on_pay_tvBalance);
		tvPay=(TextView)findViewById(R.id.on_pay_tvPay);
		tvAmount=(TextView)findViewById(R.id.on_pay_tvAmount);
		tvJihuoE=(TextView)findViewById(R.id.on_pay_tvJihuoE);
		tvJHYue=(TextView)findViewById(R.id.on_pay_tvJHYue);
		btnActive=(Button)findViewById(R.id.on_pay_btnActive);
		tvAccPay=(TextView)findViewById(R.id.on_pay_tvAccPay);
		btnCharge=(Button)findViewById(R.id.on_pay_btnCharge);
		btnFind=(Button)findViewById(R.id.on_pay_btnFind);
		etPwd=(EditText)findViewById(R.id.on_pay_etPwd);
		btnOk=(Button)findViewById(R.id.on_pay_btnOk);
		pb=(RelativeLayout)findViewById(R.id.progressBar);
		tvHintMsg=(TextView)findViewById(R.id.include_tvHintMsg);
		
		ivBack.setOnClickListener(this);
		tvTitle.setText(getString(R.string.on_pay_title));
		btnMyOrder.setText(getString(R.string.on_pay_text_myorder));
		btnMyOrder.setOnClickListener(this);
		btnActive.setOnClickListener(this);
		btnCharge.setOnClickListener(this);
		btnFind.setOnClickListener(this);
		btnOk.setOnClickListener(this);		
		// The loading overlay stays up until the handler hides it in any of its three cases.
		pb.setVisibility(View.VISIBLE);
		tvHintMsg.setText(getString(R.string.pb_msg_loading));
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.hard_ivBack:
			finish();
			break;
		case R.id.hard_btnOrange:
			intent=new Intent(OnPayActivity.this,OrderActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);  
			startActivity(intent);
			break;
		case R.id.on_pay_btnActive:
			intent=new Intent(OnPayActivity.this,WaitActiveActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);  
			startActivity(intent);
			break;
		case R.id.on_pay_btnCharge:
			intent=new Intent(OnPayActivity.this,SbChargeActivity.class);
			Sp_click.setParam(OnPayActivity.this, "putong");
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);  
			startActivity(intent);
			break;
		case R.id.on_pay_btnFind:
			intent=new Intent(OnPayActivity.this,FindPayActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			break;
		case R.id.on_pay_btnOk:
			// Clicks are ignored until the first load has produced op.
			if(op==null){
				break;
			}
			String pwd=etPwd.getText().toString();
			// The deduction is sent exactly as displayed, already formatted by the handler.
			String action_fee=tvJihuoE.getText().toString();
			if(pwd!=null&&pwd.length()>0){
				pb.setVisibility(View.VISIBLE);
				tvHintMsg.setText(getString(R.string.pb_msg_dealing));
				// Only the password is URL-encoded; the other values are appended as they are.
				do_pay=PathUtil.on_pay_btn+"&user_id="+IDUtil.get_must_uid(this)+"&order_id="+op.getOrder_id()
				+"&ordercode="+data[1]+"&pwd="+Uri.encode(pwd)+"&action_fee="+action_fee;
				http("do_pay",do_pay, Utils.getCheckCodeL());	
			}else{
				DialogHelper.toastShow(this, "请先输入支付密码");
			}
			break;
		}
	}
	/**
	 * The flag picks the parser: an empty flag uses OnPayXmlParse (what 0), and do_pay uses
	 * ResultXmlParse (what 1). Any other flag sends a message with what 0 and a null obj, which
	 * only hides the overlay. Parse errors also end in what -6, and the stream is always closed in
	 * finally.
	 */
	private void http(final String flag, final String path, final List<NameValuePair> list) {
		new Thread(){
			public void run() {
				InputStream is=null;
				Message msg=new Message();
				try {
					is=MyHttp.getIO(OnPayActivity.this, path, list);
					if(flag.equals("")){
						OnPay op=OnPayXmlParse.get(is);
						msg.what=0;
						msg.obj=op;
					}
					if(flag.equals("do_pay")){
						String[] result=ResultXmlParse.get(is);
						msg.what=1;
						msg.obj=result;
					}					
					// handler is assigned in onCreate before the first call, so it is set by the
					// time this thread runs.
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
	private class MyHandler extends Handler{
		WeakReference<OnPayActivity> activityRef;
		public MyHandler(OnPayActivity activity){
			activityRef=new WeakReference<OnPayActivity>(activity);
		}
		public void handleMessage(android.os.Message msg) {	
			// The activity from the weak reference is what gets passed to intents and dialogs
			// below.
			OnPayActivity activity=activityRef.get();
			switch (msg.what) {
			case 0:
				pb.setVisibility(View.GONE);
				op=(OnPay)msg.obj;
				if(op!=null){
					tvAccount.setText(op.getEmail());
					if (op.getUsername()!=null&&op.getUsername().length()>0) {
						tvName.setText(op.getUsername());
					}
					tvBalance.setText(Utils.priceFormat(op.getAcct_over()));
					// The amount to pay is the order money plus the shipping fee.
					tvPay.setText(Utils.priceAdd(op.getMoney(), op.getShip_fee()));
					tvAmount.setText(op.getQuantity());
					// The deduction is the smaller of jihuo and action_over, with ties taking
					// action_over. For example, with jihuo 30, action_over 20 and a total of 100,
					// the screen shows 20 deducted and 80 paid from the account. Both lines stay
					// unchanged if either value is null.
					if(op.getJihuo()!=null&&op.getAction_over()!=null){
						double je=Double.parseDouble(op.getJihuo());
						double ae=Double.parseDouble(op.getAction_over());
						String total=tvPay.getText().toString();
						if(je<ae){
							tvJihuoE.setText(Utils.priceFormat(op.getJihuo()));
							tvAccPay.setText(Utils.priceReduce(total, op.getJihuo()));
						}else{
							tvJihuoE.setText(Utils.priceFormat(op.getAction_over()));
							tvAccPay.setText(Utils.priceReduce(total, op.getAction_over()));
						}						
					}
					tvJHYue.setText("(余额:"+Utils.priceFormat(op.getAction_over())+")");
					// The activate button is visible only when no_action_over is non-empty and not
					// "0".
					if(op.getNo_action_over()!=null&&op.getNo_action_over().length()>0){
						if(op.getNo_action_over().equals("0")){
							btnActive.setVisibility(View.INVISIBLE);
						}else{
							btnActive.setVisibility(View.VISIBLE);
						}
					}else{
						btnActive.setVisibility(View.INVISIBLE);
					}
					data_account=new String[]{op.getEmail(),op.getUsername(),tvBalance.getText().toString()};
				}
				break;
			case 1:
				pb.setVisibility(View.GONE);
				String[] result=(String[]) msg.obj;
				if(result!=null&&result.length>0){
					// A first element of "1" means success. The order number is the text after the
					// last full-width colon, so "...：12345" gives "12345"; with no colon,
					// lastIndexOf returns -1 and the whole text is kept.
					if(result[0].equals("1")){
						Intent intent=new Intent(activity,OrderFinishActivity.class);
						intent.putExtra("flag", "on_pay");
						intent.putExtra("order_sn", result[1].substring(result[1].lastIndexOf("：")+1));
						startActivity(intent);
						finish();
					}else{
						if(result[1].contains("余额不足")){
							// The insufficient-balance dialog is built once with the store id and
							// then reused, so later shows keep the first message text.
							if (dialog_yue==null) {
								dialog_yue=Dialog_YueLess.getDialog(activity, result[1], data[0]);
							}
							dialog_yue.show();
						}else{
							DialogHelper.toastShow(activity, result[1]);
						}						
					}
				}
				break;
			case -6:
				pb.setVisibility(View.GONE);
				// Any failure in the request or the parsing lands here, not just a timeout.
				ShowCommon.timeOutHint(activity);				
				break;
			}
		}		
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode==KeyEvent.KEYCODE_BACK){
        	// Finishes the screen on back and still hands the event to the superclass.
        	finish();
        }
		return super.onKeyDown(keyCode, event);
	}
}
