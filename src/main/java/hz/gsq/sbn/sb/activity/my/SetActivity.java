/*
 * Runs the account settings screen: a list whose header shows the signed-in user's name, avatar,
 * order-count badges, QQ/Sina bind icons and a rename button. onCreate builds the views, installs
 * the static handler, then starts a background request for the order counts. http() fetches a URL
 * on a new thread, parses the reply according to a flag string and posts a Message whose what code
 * picks a branch in MyHandler on the main thread. Those branches update the views and rewrite the
 * user record kept by SharedPrefer. The static openid and sinaid fields carry a third-party id
 * from the bind request to the branch that stores it once the server confirms.
 */
package hz.gsq.sbn.sb.activity.my;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import hz.gsq.sbn.sb.R;
import hz.gsq.sbn.sb.activity.CircleActivity;
import hz.gsq.sbn.sb.activity.account.MyPayActivity;
import hz.gsq.sbn.sb.activity.account.OpenPayActivity;
import hz.gsq.sbn.sb.activity.account.RegisteActivity;
import hz.gsq.sbn.sb.activity.circle.WaitActiveActivity;
import hz.gsq.sbn.sb.activity.fast.CartActivity;
import hz.gsq.sbn.sb.activity.fast.MyAddressActivity;
import hz.gsq.sbn.sb.activity.fast.OrderActivity;
import hz.gsq.sbn.sb.activity.publish.UseTermActivity;
import hz.gsq.sbn.sb.adapter.SetAdapter;
import hz.gsq.sbn.sb.data.SharedPrefer;
import hz.gsq.sbn.sb.data.Sp_click;
import hz.gsq.sbn.sb.dialog.DialogHelper;
import hz.gsq.sbn.sb.domain.d.Member;
import hz.gsq.sbn.sb.help.HelperLogin;
import hz.gsq.sbn.sb.net.MyHttp;
import hz.gsq.sbn.sb.parse.ResultXmlParse;
import hz.gsq.sbn.sb.parse.d.SetNumXmlParse;
import hz.gsq.sbn.sb.util.Constants;
import hz.gsq.sbn.sb.util.IDUtil;
import hz.gsq.sbn.sb.util.PathUtil;
import hz.gsq.sbn.sb.util.ShowCommon;
import hz.gsq.sbn.sb.util.Utils;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.List;

import org.apache.http.NameValuePair;

public class SetActivity extends Activity implements View.OnClickListener,
		AdapterView.OnItemClickListener {
	private ImageView ivBack;
	private TextView tvTitle;
	private Button btnLogout;
	private ListView listView;
	
	// head
	private ImageView ivHead;
	private TextView tvName;
	private TextView tvMyAddress;
	private TextView tvMyCircle;
	private RelativeLayout rl_waitPay;
	private RelativeLayout rl_waitSend;
	private RelativeLayout rl_waitReceive;
	private RelativeLayout rl_waitComment;
	private RelativeLayout rl_return;
	private LinearLayout llRedPay;
	private LinearLayout llRedSend;
	private LinearLayout llRedReceive;
	private LinearLayout llRedComment;
	private LinearLayout llRedReturn;
	private TextView tvNumpay;
	private TextView tvNumsend;
	private TextView tvNumReceive;
	private TextView tvNumComment;
	private TextView tvNumreturn;
	private ImageView ivQQ,ivSina;
	private Button btnChange;
	
	/**
	 * Static, so the latest created instance's handler receives every result posted by http(); it
	 * is assigned in onCreate before the first request starts.
	 */
	public static Handler handler;
	Intent intent;
	/**
	 * Set in handler case 0 and read in case 1, which writes it into slot 3 of the stored user
	 * record after a successful QQ bind.
	 */
	private static String openid;
	/**
	 * Set in handler case 3 and read in case 4, which writes it into slot 4 of the stored user
	 * record after a successful Sina bind.
	 */
	private static String sinaid;
	
	// 是否在设置界面
	public static boolean is_set_activity;
	
	/**
	 * The buyer_id query parameter is appended to this base in onCreate.
	 */
	public String num_url = PathUtil.set_num_url;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_my_set);
		
		init();
		
		// Must be assigned before http() is called, because the worker thread posts its result
		// straight to this field.
		handler = new MyHandler(this);
		
		// 设置的时候,每次执行都获取下各种代付款的提示信息
		http("num",num_url+"&buyer_id="+IDUtil.get_must_uid(this),Utils.getCheckCodeL());
	}

	private void init() {
		is_set_activity = false;
		ivBack = (ImageView) findViewById(R.id.hard_ivBack);
		tvTitle = (TextView) findViewById(R.id.hard_tvTitle);
		btnLogout = (Button) findViewById(R.id.hard_btnOrange);
		listView = (ListView) findViewById(R.id.listview);
		
		// Needs listView already found, since the header is added to it; it also runs before
		// setAdapter, the order older Android versions require for addHeaderView.
		initHead();
		
		ivBack.setOnClickListener(this);
		
		tvTitle.setText(getString(R.string.set_title));
		
		btnLogout.setText(getString(R.string.set_text_logout));
		btnLogout.setOnClickListener(this);
		
		// The header takes list position 0, so the first adapter row arrives in onItemClick as
		// position 1.
		listView.setAdapter(new SetAdapter(this));
		listView.setOnItemClickListener(this);
	}

	private void initHead() {
		View view = LayoutInflater.from(this).inflate(R.layout.include_head_set, null);
		
		ivHead = (ImageView) view.findViewById(R.id.set_ivHead);
		tvName = (TextView) view.findViewById(R.id.set_tvName);
		tvMyAddress = (TextView) view.findViewById(R.id.set_tvMyAddr);
		tvMyCircle = (TextView) view.findViewById(R.id.set_tvMyCircle);
		
		rl_waitPay = (RelativeLayout) view.findViewById(R.id.set_rlWaitPay);
		rl_waitSend = (RelativeLayout) view.findViewById(R.id.set_rlWaitSend);
		rl_waitReceive = (RelativeLayout) view.findViewById(R.id.set_rlWaitReceive);
		rl_waitComment = (RelativeLayout) view.findViewById(R.id.set_rlWaitComment);
		rl_return = (RelativeLayout) view.findViewById(R.id.set_rlReturn);
		
		llRedPay = (LinearLayout) view.findViewById(R.id.set_llRedPay);
		llRedSend = (LinearLayout) view.findViewById(R.id.set_llRedSend);
		llRedReceive = (LinearLayout) view.findViewById(R.id.set_llRedReceive);
		llRedComment = (LinearLayout) view.findViewById(R.id.set_llRedComment);
		llRedReturn = (LinearLayout) view.findViewById(R.id.set_llRedReturn);
		
		tvNumpay = (TextView) view.findViewById(R.id.set_tvNumpay);
		tvNumsend = (TextView) view.findViewById(R.id.set_tvNumsend);
		tvNumReceive = (TextView) view.findViewById(R.id.set_tvNumreceive);
		tvNumComment = (TextView) view.findViewById(R.id.set_tvNumcomment);
		tvNumreturn = (TextView) view.findViewById(R.id.set_tvNumreturn);
		
		ivQQ = (ImageView) view.findViewById(R.id.set_ivQQ);
		ivSina = (ImageView) view.findViewById(R.id.set_ivSina);
		
		btnChange = (Button) view.findViewById(R.id.set_btnChange);
		
		listView.addHeaderView(view);
		
		ivHead.setOnClickListener(this);
		// The code reads slot 0 as the user id, 1 as the account name, 2 as the portrait, 3 as the
		// QQ id, 4 as the Sina id and 6 as the pay account id.
		String[] user = SharedPrefer.getUser(this);
		tvName.setText(user[1]);
		tvMyAddress.setOnClickListener(this);
		tvMyCircle.setOnClickListener(this);
		rl_waitPay.setOnClickListener(this);
		rl_waitSend.setOnClickListener(this);
		rl_waitReceive.setOnClickListener(this);
		rl_waitComment.setOnClickListener(this);
		rl_return.setOnClickListener(this);
		
		// 第三方绑定
		if (user[1].startsWith("qq_")) {
			ivQQ.setVisibility(View.GONE);
			ivSina.setVisibility(View.VISIBLE);
			if (user[4]!=null && user[4].length()>0) {
				ivSina.setImageResource(R.drawable.sina_unbind);
			} else{
				ivSina.setImageResource(R.drawable.sina_bind);
			}
		} else if (user[1].startsWith("sina_")) {
			ivQQ.setVisibility(View.VISIBLE);
			ivSina.setVisibility(View.GONE);
			if (user[3]!=null && user[3].length()>0) {
				ivQQ.setImageResource(R.drawable.qq_unbind);
			} else{
				ivQQ.setImageResource(R.drawable.qq_bind);
			}
		}else{
			// Other accounts show both icons; with no stored id, no image is set here and the
			// layout's own image stays.
			ivQQ.setVisibility(View.VISIBLE);
			ivSina.setVisibility(View.VISIBLE);
			if (user[3]!=null && user[3].length()>0) {
				ivQQ.setImageResource(R.drawable.qq_unbind);
			} 
			if (user[4]!=null && user[4].length()>0) {
				ivSina.setImageResource(R.drawable.sina_unbind);
			} 
		}
		ivQQ.setOnClickListener(this);
		ivSina.setOnClickListener(this);
		
		// 判断修改用户名显示
		if (SharedPrefer.getCan_reset_username(this)!=null && 
				SharedPrefer.getCan_reset_username(this).length()>0) {
			if (SharedPrefer.getCan_reset_username(this).equals("0")) {
				btnChange.setVisibility(View.GONE);
			} else{
				btnChange.setVisibility(View.VISIBLE);
			}
		}else{
			btnChange.setVisibility(View.GONE);
		}
		
		btnChange.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// The navigation branches set FLAG_ACTIVITY_REORDER_TO_FRONT, so an existing instance of
		// the target is brought forward instead of a new one being stacked.
		switch (v.getId()) {
		case R.id.set_ivHead:
			intent =  new Intent(this,MyDataActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			startActivity(intent);
			break;
		case R.id.set_btnChange:
			intent =  new Intent(this,RegisteActivity.class);
			Sp_click.setParam(this, "set_btn_change");
			intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			startActivity(intent);
			break;
		case R.id.set_tvMyAddr:
			intent =  new Intent(this,MyAddressActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			startActivity(intent);
			break;
		case R.id.set_tvMyCircle:
			intent =  new Intent(this,CircleActivity.class);
			Sp_click.setParam(this, "set_myCircle");
			intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			startActivity(intent);
			break;
		case R.id.set_rlWaitPay:
			intent =  new Intent(this,OrderActivity.class);
			// Each order row opens the same OrderActivity, differing only in the category string
			// passed in this extra.
			intent.putExtra("set_divide", "wait_pay");
			intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			startActivity(intent);
			break;
		case R.id.set_rlWaitSend:
			intent =  new Intent(this,OrderActivity.class);
			intent.putExtra("set_divide", "wait_send");
			intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			startActivity(intent);
			break;
		case R.id.set_rlWaitReceive:
			intent =  new Intent(this,OrderActivity.class);
			intent.putExtra("set_divide", "wait_receive");
			intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			startActivity(intent);
			break;
		case R.id.set_rlWaitComment:
			intent =  new Intent(this,OrderActivity.class);
			intent.putExtra("set_divide", "wait_comment");
			intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			startActivity(intent);
			break;
		case R.id.set_rlReturn:
			intent =  new Intent(this,OrderActivity.class);
			intent.putExtra("set_divide", "return");
			intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			startActivity(intent);
			break;
			
		case R.id.set_ivQQ:
			// With no QQ id stored, HelperLogin starts the binding flow; otherwise an unbind
			// request goes out with the user id and stored QQ id, and its result comes back as
			// handler case 2.
			if (SharedPrefer.getUser(this)[3]==null || 
					SharedPrefer.getUser(this)[3].length()<=0) {
				HelperLogin.getOpenid(SetActivity.this,"set_qq_bind");
			} else{
				String u_id = SharedPrefer.getUser(this)[0];
				String qq_id = SharedPrefer.getUser(this)[3];
				String unbind_url = PathUtil.qq_unbind_url+"&user_id="
						+u_id+"&qq_id="+qq_id;
				http("qq_unbind",unbind_url,Utils.getCheckCodeL());
			}
			break;
		case R.id.set_ivSina:
			// Same scheme as QQ: no Sina id starts binding through HelperLogin; otherwise an
			// unbind request is sent, and its result is handled in case 5.
			if (SharedPrefer.getUser(this)[4]==null || 
					SharedPrefer.getUser(this)[4].length()<=0) {
				HelperLogin.getSinaUid(SetActivity.this,"set_sina_bind");
			} else{
				String u_id = SharedPrefer.getUser(this)[0];
				String sina_id = SharedPrefer.getUser(this)[4];
				String unbind_url = PathUtil.sina_unbind_url+"&user_id="
						+u_id+"&sina_userid="+sina_id;
				http("sina_unbind",unbind_url,Utils.getCheckCodeL());
			}
			break;
		case R.id.hard_ivBack:
			finish();
			break;
		case R.id.hard_btnOrange:
			// Confirming logout stores nulls in every user and account field and then closes this
			// screen.
			DialogInterface.OnClickListener okListener = new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					SharedPrefer.setUser(SetActivity.this, null, null, null, null, null, null, null, null);
					SharedPrefer.setAccount(SetActivity.this, null, null);
					finish();
				}
			};
			DialogHelper.alertShow(this, "提示", "确定要注销登录吗?", "确认", okListener, "取消");
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Position 0 is the header and positions 7 and above 12 have no case, so tapping them does
		// nothing.
		switch (position) {
		case 1:
			intent = new Intent(this, MyInfoActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			startActivity(intent);
			break;
		case 2:
			startActivity(new Intent(SetActivity.this, MyWuyeActivity.class));
			break;
		case 3:
			// The cart opens only when a user id is available.
			if (IDUtil.get_must_uid(this) != null) {
				intent = new Intent(this, CartActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				startActivity(intent);
			}
			break;
		case 4:
			intent = new Intent(this, OrderActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			startActivity(intent);
			break;
		case 5:
			// Slot 6 holds the pay account id as text. Example: "0" opens OpenPayActivity to set
			// one up; "12" opens MyPayActivity.
			int pay_acctid = Integer.parseInt(SharedPrefer.getUser(this)[6]);
			if (pay_acctid > 0) {
				intent = new Intent(this, MyPayActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				startActivity(intent);
			}else{
				intent = new Intent(this, OpenPayActivity.class);
				startActivity(intent);
			}
			break;
		case 6:
			intent = new Intent(this, WaitActiveActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			startActivity(intent);
			break;
		case 8:
			// This local intent shadows the intent field, which stays unchanged.
			Intent intent = new Intent(Intent.ACTION_VIEW,Uri.parse(Constants.set_offic_blog));
	        startActivity(intent);
			break;
		case 9:
			startActivity(new Intent(SetActivity.this, AboutUsActivity.class));
			break;
		case 10:
			Utils.checkVersion(this,"set");
			break;
		case 11:
			   intent = new Intent(Intent.ACTION_VIEW,Uri.parse(Constants.set_give_mark));
		       startActivity(intent);
			break;
		case 12:
			Sp_click.setParam(this, "set_term");
			startActivity(new Intent(SetActivity.this, UseTermActivity.class));
			break;
		}
	}
	
	/**
	 * Each message reads the activity from a weak reference and passes it to the toast, dialog and
	 * preference helpers.
	 */
	private class MyHandler extends Handler{
		WeakReference<SetActivity> wr;
		public MyHandler(SetActivity activity) {
			super();
			wr = new WeakReference<SetActivity>(activity);
		}
		@Override
		public void handleMessage(Message msg) {
			final SetActivity activity = wr.get();
			// Codes: -6 request failure, 0 QQ id, 1 QQ bind result, 2 QQ unbind result, 3 Sina id,
			// 4 Sina bind result, 5 Sina unbind result, 6 member counts.
			switch (msg.what) {
			case -6:
				ShowCommon.timeOutHint(activity);
				break;
			case 0:// 获取openid
				// Kept in the static field so case 1 can save it once the server accepts the bind;
				// an empty or null id only shows a failure toast.
				openid = (String)msg.obj;
				if (openid!=null && openid.length()>0) {
					String u_id = SharedPrefer.getUser(activity)[0];
					String qq_id = openid;
					String bind_url = PathUtil.qq_bind_url+"&user_id="
							+u_id+"&qq_id="+qq_id;
					http("qq_bind", bind_url,Utils.getCheckCodeL());
				}else{
					DialogHelper.toastShow(activity, "登录失败");
				}
				break;
			case 1:
				// The parsed result holds a status in slot 0 and a message in slot 1. The message
				// is toasted either way; only status "1" changes the icon and the stored record.
				String[] res = (String[])msg.obj;
				if (res!=null && res.length>0) {
					DialogHelper.toastShow(activity, res[1]);
					if (res[0].equals("1")) {
						ivQQ.setImageResource(R.drawable.qq_unbind);
						String[] user = SharedPrefer.getUser(activity);
						// The whole user record is rewritten with only slot 3 replaced, and the
						// other slots are copied from the current values.
						SharedPrefer.setUser(activity, user[0], user[1], user[2], openid,user[4],user[5],user[6],user[7]);
					}
				}
				break;
			case 2:
				res = (String[])msg.obj;
				if (res!=null && res.length>0) {
					DialogHelper.toastShow(activity, res[1]);
					if (res[0].equals("1")) {
						ivQQ.setImageResource(R.drawable.qq_bind);
						String[] user = SharedPrefer.getUser(activity);
						// Storing an empty string in slot 3 makes the next QQ icon tap start
						// binding again instead of unbinding.
						SharedPrefer.setUser(activity, user[0], user[1], user[2], "",user[4],user[5],user[6],user[7]);
					}
				}
				break;
			case 3:
				String uid = (String) msg.obj;
				if (uid!=null && uid.length()>0) {
					String u_id = SharedPrefer.getUser(activity)[0];
					// The Sina uid is kept in the static field for case 4 to save after the bind
					// request succeeds.
					sinaid = uid;
					String bind_url = PathUtil.sina_bind_url+"&user_id="
							+u_id+"&sina_userid="+sinaid;
					http("sina_bind", bind_url,Utils.getCheckCodeL());
				}else{
					DialogHelper.toastShow(activity, "登录失败");
				}
				break;
			case 4:
				res = (String[])msg.obj;
				if (res!=null && res.length>0) {
					DialogHelper.toastShow(activity, res[1]);
					if (res[0].equals("1")) {
						ivSina.setImageResource(R.drawable.sina_unbind);
						String[] user = SharedPrefer.getUser(activity);
						SharedPrefer.setUser(activity, user[0], user[1], user[2], user[3], sinaid, user[5], user[6], user[7]);
					}
				}
				break;
			case 5:
				res = (String[])msg.obj;
				if (res!=null && res.length>0) {
					DialogHelper.toastShow(activity, res[1]);
					if (res[0].equals("1")) {
						ivSina.setImageResource(R.drawable.sina_bind);
						String[] user = SharedPrefer.getUser(activity);
						// Clearing slot 4 makes the next Sina icon tap start binding again.
						SharedPrefer.setUser(activity, user[0], user[1], user[2], user[3],"", user[5], user[6], user[7]);
					}
				}
				break;
			case 6:
				// The portrait is shown in the header, and it is saved with the pay account id
				// into slots 2 and 6. Item click position 5 then reads the fresh id.
				Member m = (Member)msg.obj;
				if (m!=null) {
					ShowCommon.loader(activity, m.getPortrait(), ivHead);
					String[] user = SharedPrefer.getUser(activity);
					
					SharedPrefer.setUser(activity, user[0], user[1], m.getPortrait(), 
							  	user[3], user[4], user[5], m.getPay_acctid(), user[7]);
					// Each count shows its red badge only when the value differs from "0".
					// Example: a daifu value of "3" shows the pay badge with 3, while "0" hides
					// it.
					if (m.getDaifu().equals("0")) {
						llRedPay.setVisibility(View.GONE);
					} else{
						llRedPay.setVisibility(View.VISIBLE);
						tvNumpay.setText(m.getDaifu());
					}
					if (m.getDaifa().equals("0")) {
						llRedSend.setVisibility(View.GONE);
					} else{
						llRedSend.setVisibility(View.VISIBLE);
						tvNumsend.setText(m.getDaifa());
					}
					if (m.getPeisong().equals("0")) {
						llRedReceive.setVisibility(View.GONE);
					} else{
						llRedReceive.setVisibility(View.VISIBLE);
						tvNumReceive.setText(m.getPeisong());
					}
					if (m.getPinglun().equals("0")) {
						llRedComment.setVisibility(View.GONE);
					} else{
						llRedComment.setVisibility(View.VISIBLE);
						tvNumComment.setText(m.getPinglun());
					}
					// The return badge is hidden whatever the reply contains.
					llRedReturn.setVisibility(View.GONE);
					System.out.println(tvNumreturn);
				}
				break;
			}
		}
	}
	
	/**
	 * Each call starts its own thread, so several requests can run at once; the flag picks the
	 * parser and the what code that MyHandler dispatches on.
	 */
	private void http(final String flag,final String path,final List<NameValuePair> list) {
		new Thread() {
			public void run() {
				InputStream is = null;
				Message msg = new Message();
				try {
					is = MyHttp.getIO(SetActivity.this, path,list);
					// Bind and unbind replies share ResultXmlParse and differ only in the what
					// code, which tells the handler which icon and record slot to update.
					if (flag.equals("qq_bind")) {
						String[] result = ResultXmlParse.get(is);
						msg.what = 1;
						msg.obj = result;
					}else if (flag.equals("qq_unbind")) {
						String[] result = ResultXmlParse.get(is);
						msg.what = 2;
						msg.obj = result;
					}else if (flag.equals("sina_bind")) {
						String[] result = ResultXmlParse.get(is);
						msg.what = 4;
						msg.obj = result;
					}else if(flag.equals("sina_unbind")){
						String[] result = ResultXmlParse.get(is);
						msg.what = 5;
						msg.obj = result;
					}else if (flag.equals("num")) {
						// The count reply is parsed into a Member instead, and case 6 reads its
						// portrait, pay account id and counts.
						Member m = SetNumXmlParse.get(is);
						msg.what = 6;
						msg.obj = m;
					}
					handler.sendMessage(msg);
				} catch (Exception e) {
					// Any exception from the request or the parser is reported as code -6, which
					// shows the timeout hint.
					handler.sendEmptyMessage(-6);
				}finally{
					// The stream is closed in finally, whether the parse succeeded or threw.
					if (is!=null) {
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

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key finishes the screen, and the event is still passed on to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
}
