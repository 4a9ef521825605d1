/*
 * Runs a payment-platform sign-up screen with two forms, one by email and one by phone split over
 * two pages, switched by showing and hiding layouts. Text watchers check each field as it is
 * typed, set a per-field pass flag and copy valid text into static fields; click handlers read
 * only those flags and fields. getSmsCode and the two finish methods build parameter lists and
 * pass them to http, which runs the request on a new thread and posts the parsed String[] result
 * to MyHandler with a message code per request kind. MyHandler either stores the returned phone
 * code and runs a button countdown, or saves the returned value into the stored user and returns
 * to MainActivity.
 */
package hz.gsq.sbn.sb.activity.account;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import hz.gsq.sbn.sb.R;
import hz.gsq.sbn.sb.activity.MainActivity;
import hz.gsq.sbn.sb.data.SharedPrefer;
import hz.gsq.sbn.sb.dialog.DialogHelper;
import hz.gsq.sbn.sb.net.MyHttp;
import hz.gsq.sbn.sb.parse.ResultXmlParse;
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
 * 支付平台快速注册页面
 */
public class OpenPayActivity extends Activity implements View.OnClickListener{

	private ImageView ivBack;
	private Button btnHomePage;// 主页按钮
	private Handler handler;
	private RelativeLayout rl_front;// 邮箱注册框
	private RelativeLayout rl_bottom;// 手机注册框
	private LinearLayout ll_tel_reg_firstPage;//手机注册一
	private LinearLayout ll_tel_reg_secondPage;//手机注册二
	private CheckBox cb_mail;//邮箱注册协议
	private CheckBox cb_tel;//手机注册协议
	private TextView tvMail;// 使用邮箱注册
	private TextView tvTel;// 使用手机注册
	private Button btn_telNext;//手机注册下一步
	private Button btn_mailFinish;// 邮箱注册完成按钮
	private Button btn_telFinish;// 手机注册完成按钮
	private Button btnGetVerti;// 手机验证码获取按钮
	private EditText etMailAddress;
	private EditText etNickName;
	private EditText etPwd;
	private EditText etRePwd;
	private EditText etTelNum;
	private EditText etVeriCode;
	private EditText etTelNickName;
	private EditText etTelPwd;
	private EditText etTelRePwd;
	private ImageView ivMailAddress;
	private ImageView ivNickName;
	private ImageView ivPwd;
	private ImageView ivRePwd;
	private ImageView ivTelNum;
	private ImageView ivVeriCode;
	private ImageView ivTelNickName;
	private ImageView ivTelPwd;
	private ImageView ivTelRePwd;
	
	/**
	 * Static, so these belong to the class rather than to one screen instance; each is written
	 * only when its field passes its check, so it holds the last valid entry rather than the
	 * current text.
	 */
	private static String mailAddressText;
	private static String nickNameText;
	private static String pwdText;
	private static String telNumText;	
	private static String tel_nickNameText;
	private static String tel_pwdText;
	
	/**
	 * One flag per input, set by that field's watcher; the finish and next handlers trust these
	 * instead of rereading the fields.
	 */
	private boolean mail_address_isPass = false;
	private boolean mail_nick_isPass = false;
	private boolean mail_pwd_isPass = false;
	private boolean mail_rePwd_isPass = false;
	private boolean tel_isPass = false;
	private boolean code_isPass = false;
	private boolean tel_nick_isPass = false;
	private boolean tel_pwd_isPass = false;
	private boolean tel_rePwd_isPass = false;
	
	/**
	 * Both URLs are reloaded from PathUtil right before each request is built.
	 */
	private String submit_url;
	private String get_tel_code;
	
	/**
	 * Code returned by the server for veriTel: null while a request is pending, "" after the first
	 * phone page is passed, so no typed input matches in either state.
	 */
	private String veriCode;
	// 验证码所对应的手机号
	private String veriTel;
	/**
	 * Seconds left on the code button countdown, set to 120 on each click and decremented once per
	 * second by the runnable posted in MyHandler.
	 */
	private int i;
	
	/**
	 * init must run before etInputWatcher, because the watchers are attached to the views init
	 * looks up; the handler exists before any click can start a request.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_my_open_pay);
		init();
		handler = new MyHandler(this);
		etInputWatcher();
	}

	/**
	 * Looks up the email panel, the two phone pages and their check icons, and routes every
	 * clickable view to this activity's onClick.
	 */
	private void init(){
		ivBack = (ImageView)this.findViewById(R.id.registe_ivBack);
		btnHomePage = (Button)this.findViewById(R.id.registe_btnHome);
		rl_front = (RelativeLayout)this.findViewById(R.id.registe_mail);
		tvTel = (TextView)this.findViewById(R.id.registe_mail_tvTel);
		etMailAddress = (EditText)this.findViewById(R.id.registe_mail_etAddress);
		ivMailAddress = (ImageView)this.findViewById(R.id.registe_mail_etAddress_verify);
		etNickName = (EditText)this.findViewById(R.id.registe_mail_etNickName);
		ivNickName = (ImageView)this.findViewById(R.id.registe_mail_etNickName_verify);
		etPwd = (EditText)this.findViewById(R.id.registe_mail_etPwd);
		ivPwd = (ImageView)this.findViewById(R.id.registe_mail_etPwd_verify);
		etRePwd = (EditText)this.findViewById(R.id.registe_mail_etRePwd);
		ivRePwd = (ImageView)this.findViewById(R.id.registe_mail_etRePwd_verify);
		cb_mail = (CheckBox)this.findViewById(R.id.registe_mail_checkbox);
		btn_mailFinish = (Button)this.findViewById(R.id.registe_mail_btnFinish);
		ivBack.setOnClickListener(this);
		btnHomePage.setOnClickListener(this);
		tvTel.setOnClickListener(this);
		btn_mailFinish.setOnClickListener(this);
		
		rl_bottom = (RelativeLayout)this.findViewById(R.id.registe_tel);
		ll_tel_reg_firstPage = (LinearLayout)this.findViewById(R.id.reg_tel_first_page);
		tvMail = (TextView)this.findViewById(R.id.registe_tel_tvMail);
		etTelNum = (EditText)this.findViewById(R.id.registe_tel_etTel);
		ivTelNum = (ImageView)this.findViewById(R.id.registe_tel_etTel_verify);
		btnGetVerti = (Button)this.findViewById(R.id.registe_tel_btnGetVerti);
		etVeriCode = (EditText)this.findViewById(R.id.registe_tel_etVertification);
		ivVeriCode = (ImageView)this.findViewById(R.id.registe_tel_etVertification_verify);
		cb_tel = (CheckBox)this.findViewById(R.id.registe_tel_checkbox);
		btn_telNext = (Button)this.findViewById(R.id.registe_tel_btnNext);
		tvMail.setOnClickListener(this);
		btnGetVerti.setOnClickListener(this);
		btn_telNext.setOnClickListener(this);
		
		ll_tel_reg_secondPage = (LinearLayout)this.findViewById(R.id.reg_tel_second_page);
		etTelNickName = (EditText)this.findViewById(R.id.registe_tel_etNickName);
		ivTelNickName = (ImageView)this.findViewById(R.id.registe_tel_etNickName_verify);
		etTelPwd = (EditText)this.findViewById(R.id.registe_tel_etPwd);
		ivTelPwd = (ImageView)this.findViewById(R.id.registe_tel_etPwd_verify);
		etTelRePwd = (EditText)this.findViewById(R.id.registe_tel_etRePwd);
		ivTelRePwd = (ImageView)this.findViewById(R.id.registe_tel_etRePwd_verify);
		btn_telFinish = (Button)this.findViewById(R.id.registe_tel_btnFinish);
		btn_telFinish.setOnClickListener(this);
	}
	
	/**
	 * 输入监听
	 */
	private void etInputWatcher()
	{
		// Empty or invalid input clears the flag and shows the error icon; only a valid address,
		// trimmed, is cached in mailAddressText.
		etMailAddress.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}

			@Override
			public void afterTextChanged(Editable s) {
				if(s.length() != 0){
					ivMailAddress.setVisibility(View.VISIBLE);
					if(Utils.isMail(s.toString().trim())){
						mail_address_isPass = true;
						ivMailAddress.setImageResource(R.drawable.pass);
						mailAddressText = s.toString().trim();
					}else{
						mail_address_isPass = false;
						ivMailAddress.setImageResource(R.drawable.error);
					}
				}else{
					mail_address_isPass = false;
					ivMailAddress.setImageResource(R.drawable.error);
				}
			}
		});
		
		// Any non-blank nickname passes; a blank one clears the flag but leaves nickNameText
		// holding its previous value.
		etNickName.addTextChangedListener(new TextWatcher(){

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}

			@Override
			public void afterTextChanged(Editable s) {
				if(s.toString().trim().length() != 0){
					mail_nick_isPass = true;
					ivNickName.setVisibility(View.VISIBLE);
					ivNickName.setImageResource(R.drawable.pass);
					nickNameText = s.toString().trim();
				}else{
					mail_nick_isPass = false;
					ivNickName.setImageResource(R.drawable.error);
				}
			}
		});
		
		etPwd.addTextChangedListener(new TextWatcher() {
	
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
	
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				
			}
	
			@Override
			public void afterTextChanged(Editable s) {
				if(s.toString().trim().length() != 0){
					ivPwd.setVisibility(View.VISIBLE);
					// Length is counted after trimming, so "  abcde " has 5 characters and fails
					// while "abcdef" passes.
					if (s.toString().trim().length() >= 6) {
						mail_pwd_isPass = true;
						ivPwd.setImageResource(R.drawable.pass);
						pwdText = s.toString().trim();
					}else{
						mail_pwd_isPass = false;
						ivPwd.setImageResource(R.drawable.error);
					}
				}else{
					mail_pwd_isPass = false;
					ivPwd.setImageResource(R.drawable.error);
				}
				// Re-evaluates the confirm match whenever the password changes, so editing the
				// password after confirming it clears the match flag unless the confirm text still
				// equals the new pwdText.
				mail_rePwd_isPass = mail_pwd_isPass && etRePwd.getText().toString().trim().equals(pwdText);
			}
		});
		
		etRePwd.addTextChangedListener(new TextWatcher() {
	
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
	
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}
	
			@Override
			public void afterTextChanged(Editable s) {
				// An empty confirm field changes neither flag nor icon; otherwise it passes only
				// when its trimmed text equals the cached valid password.
				if(s.length() != 0){
					ivRePwd.setVisibility(View.VISIBLE);
					if (s.toString().trim().equals(pwdText)) {
						mail_rePwd_isPass = true;
						ivRePwd.setImageResource(R.drawable.pass);
					}else{
						mail_rePwd_isPass = false;
						ivRePwd.setImageResource(R.drawable.error);
					}
				}
			}
		});
		
		etTelNum.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Same pattern as the email address: only a number accepted by Utils.isTel is
				// cached in telNumText, which later becomes veriTel when a code is requested.
				if(s.length() != 0){
					ivTelNum.setVisibility(View.VISIBLE);
					if(Utils.isTel(s.toString().trim())){
						tel_isPass = true;
						ivTelNum.setImageResource(R.drawable.pass);
						telNumText = s.toString().trim();
					}else{
						tel_isPass = false;
						ivTelNum.setImageResource(R.drawable.error);
					}
				}else{
					tel_isPass = false;
					ivTelNum.setImageResource(R.drawable.error);
				}
			}
		});
		
		etVeriCode.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}

			@Override
			public void afterTextChanged(Editable s) {
				if(s.length() != 0){
					ivVeriCode.setVisibility(View.VISIBLE);
					// Compares against the server-issued code; while veriCode is null or "",
					// equals is false for any non-empty input, so no code passes before one
					// arrives or after the first page is done.
					if(s.toString().trim().equals(veriCode)){
						code_isPass = true;
						ivVeriCode.setImageResource(R.drawable.pass);
					}else{
						code_isPass = false;
						ivVeriCode.setImageResource(R.drawable.error);
					}
				}
			}
		});
		etTelNickName.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Same rule as the email nickname: any non-blank text passes and is cached
				// trimmed.
				if(s.toString().trim().length() != 0){
					tel_nick_isPass = true;
					ivTelNickName.setVisibility(View.VISIBLE);
					ivTelNickName.setImageResource(R.drawable.pass);
					tel_nickNameText = s.toString().trim();
				}else{
					tel_nick_isPass = false;
					ivTelNickName.setImageResource(R.drawable.error);
				}
			}
		});
		
		etTelPwd.addTextChangedListener(new TextWatcher() {
	
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
	
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				
			}
	
			@Override
			public void afterTextChanged(Editable s) {
				if(s.toString().trim().length() != 0){
					ivTelPwd.setVisibility(View.VISIBLE);
					// Same six-character rule as the email password, and the line after it resets
					// the confirm flag when the password changes.
					if (s.toString().trim().length() >= 6) {
						tel_pwd_isPass = true;
						ivTelPwd.setImageResource(R.drawable.pass);
						tel_pwdText = s.toString().trim();
					}else{
						tel_pwd_isPass = false;
						ivTelPwd.setImageResource(R.drawable.error);
					}
				}else{
					tel_pwd_isPass = false;
					ivTelPwd.setImageResource(R.drawable.error);
				}
				tel_rePwd_isPass = tel_pwd_isPass && etTelRePwd.getText().toString().trim().equals(tel_pwdText);
				
			}
		});
		
		etTelRePwd.addTextChangedListener(new TextWatcher() {
	
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
	
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				
			}
	
			@Override
			public void afterTextChanged(Editable s) {
				// Mirrors the email confirm watcher, matching against tel_pwdText.
				if(s.length() != 0){
					ivTelRePwd.setVisibility(View.VISIBLE);
					if (s.toString().trim().equals(tel_pwdText)) {
						tel_rePwd_isPass = true;
						ivTelRePwd.setImageResource(R.drawable.pass);
					}else{
						tel_rePwd_isPass = false;
						ivTelRePwd.setImageResource(R.drawable.error);
					}
				}
			}
		});
	}
	
	@Override
	public void onClick(View v) {
		// Dispatches on view id; panel switches only toggle visibility, so text already typed in
		// either form stays in place.
		switch(v.getId()){
		case R.id.registe_ivBack:
			finish();
			break;
		case R.id.registe_btnHome:
			startActivity(new Intent(this,MainActivity.class));
			break;
		case R.id.registe_tel_btnGetVerti:// 手机验证码获取
			btnGetVerti.setEnabled(false);
			// The button is both disabled and detached; every path that ends the wait (invalid
			// number, server refusal, failed request, countdown end) restores both.
			btnGetVerti.setOnClickListener(null);
			i = 120;
			getSmsCode();
			break;
		case R.id.registe_tel_tvMail:
			rl_bottom.setVisibility(View.GONE);
			rl_front.setVisibility(View.VISIBLE);
			ll_tel_reg_firstPage.setVisibility(View.GONE);
			ll_tel_reg_secondPage.setVisibility(View.GONE);
			break;
		case R.id.registe_mail_tvTel:
			rl_front.setVisibility(View.GONE);
			rl_bottom.setVisibility(View.VISIBLE);
			ll_tel_reg_firstPage.setVisibility(View.VISIBLE);
			ll_tel_reg_secondPage.setVisibility(View.GONE);
			break;
		case R.id.registe_tel_btnNext:// 手机注册第一步
			// The typed code must match and the current number must be the one the code was
			// requested for; for example requesting a code for one number and then typing another
			// valid number makes telNumText differ from veriTel and shows the error.
			if(!code_isPass || !telNumText.equals(veriTel)){
				DialogHelper.alertShow(OpenPayActivity.this,"提示","验证码错误","确定",null, null);
				return;
			}
			// If the agreement box is unchecked the click does nothing further.
			if(tel_isPass && code_isPass && cb_tel.isChecked()){
				rl_front.setVisibility(View.GONE);
				rl_bottom.setVisibility(View.VISIBLE);
				btnGetVerti.setVisibility(View.GONE);
				ll_tel_reg_firstPage.setVisibility(View.GONE);
				ll_tel_reg_secondPage.setVisibility(View.VISIBLE);
				// Clearing the code here means the first page cannot be passed again with the same
				// code.
				veriCode = "";
			}
			break;
		case R.id.registe_mail_btnFinish:// 邮箱注册完成
			mailReFinishDeal();
			break;
		case R.id.registe_tel_btnFinish:// 手机注册完成
			telReFinishDeal();
			break;
		}
	}
	
	/**
	 * 获取验证码
	 */
	private void getSmsCode()
	{
		// Only a number that passed its watcher is sent; veriTel records it and the old code and
		// flag are cleared so a previous code no longer counts.
		get_tel_code = PathUtil.open_pay_get_tel_code;
		if(tel_isPass) {
			veriTel = telNumText;
			veriCode = null;
			code_isPass = false;
			List<NameValuePair> get_verit_code_params = new ArrayList<NameValuePair>();
			get_verit_code_params.add(new BasicNameValuePair("user_id",IDUtil.get_must_uid(this)));
			get_verit_code_params.add(new BasicNameValuePair("tel",telNumText));
			get_verit_code_params.add(new BasicNameValuePair("check_code",Utils.getCheckCodeS()));
			http("get_tel_code",get_tel_code,get_verit_code_params);
		} else {
			// The number failed its check, so the button disabled in onClick is restored at once.
			btnGetVerti.setEnabled(true);
			btnGetVerti.setOnClickListener(this);
			DialogHelper.toastShow(this, "请输入有效的手机号码!");
		}
	}
	
	/**
	 * 手机开通支付平台
	 */
	private void telReFinishDeal()
	{
		submit_url = PathUtil.open_pay_submit;
		// Checks run in order nickname, password length, password match, and the first failure
		// shows its toast; the agreement box was already required on the first phone page.
		if(tel_nick_isPass){
			if(!tel_pwd_isPass){
				DialogHelper.toastShow(this, "请输入至少六位密码!");
			}else if(!tel_rePwd_isPass){
				DialogHelper.toastShow(this, "两次密码输入不一致");
			}else if(tel_pwd_isPass && tel_rePwd_isPass){
				List<NameValuePair> param = new ArrayList<NameValuePair>();
				param.add(new BasicNameValuePair("user_id",IDUtil.get_must_uid(this)));
				param.add(new BasicNameValuePair("tel",telNumText));
				// The phone number is sent in both the tel and email parameters.
				param.add(new BasicNameValuePair("email",telNumText));
				param.add(new BasicNameValuePair("nc_name",tel_nickNameText));
				param.add(new BasicNameValuePair("password",tel_pwdText));
				param.add(new BasicNameValuePair("check_code",Utils.getCheckCodeS()));
				http("tel_open",submit_url,param);
			}
		}else{
			DialogHelper.toastShow(this, "请先填写您的昵称!");
		}
	}
	
	/**
	 * 邮箱开通支付平台
	 */
	private void mailReFinishDeal()
	{
		submit_url = PathUtil.open_pay_submit;
		// Address and nickname are checked together first, then password length, then the match,
		// then the agreement box, which gives no message when unchecked.
		if(mail_address_isPass && mail_nick_isPass){
			if(!mail_pwd_isPass) {
				DialogHelper.toastShow(this, "请输入至少六位密码!");
			} else if(!mail_rePwd_isPass) {
				DialogHelper.toastShow(this, "两次密码输入不一致");
			} else if(cb_mail.isChecked()) {
				List<NameValuePair> param = new ArrayList<NameValuePair>();
				param.add(new BasicNameValuePair("user_id",IDUtil.get_must_uid(this)));
				param.add(new BasicNameValuePair("email",mailAddressText));
				param.add(new BasicNameValuePair("nc_name",nickNameText));
				param.add(new BasicNameValuePair("password",pwdText));
				param.add(new BasicNameValuePair("check_code",Utils.getCheckCodeS()));
				http("mail_open",submit_url,param);
			}
		}else{
			DialogHelper.toastShow(this, "请先正确填写您的邮箱基本信息!");
		}
	}
	
	/**
	 * Runs the request off the main thread and returns every outcome through handler as a message,
	 * since the views may only be touched on the main thread.
	 */
	private void http(final String flag,final String path,final List<NameValuePair> list){
		new Thread(){
			@Override
			public void run(){
				InputStream is = null;
				Message msg = new Message();
				try{
					is = MyHttp.getIO(OpenPayActivity.this, path, list);
					String[] result = ResultXmlParse.get(is);
					msg.obj = result;
					// Maps the request kind to the what codes MyHandler switches on: 0 for the
					// phone code, 1 for phone sign-up, 2 for email sign-up.
					if(flag.equals("get_tel_code")){
						msg.what = 0;
					}else if(flag.equals("tel_open")){
						msg.what = 1;
					}else if(flag.equals("mail_open")){
						msg.what = 2;
					}
					handler.sendMessage(msg);
					
				}catch(Exception e){
					// Any exception, including from the parse, becomes a TIME_OUT message carrying
					// the flag, so the handler can tell whether the code button needs restoring.
					handler.obtainMessage(MyHandler.TIME_OUT, flag).sendToTarget();
				}finally{
					// Closes the stream on every path, after success or failure.
					if(is != null){
						try{
							is.close();
						}catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
			}
		}.start();
	}
	
	@Override
	protected void onDestroy() {
		// Drops pending results and the countdown runnable so none of them runs after the screen
		// is destroyed.
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Finishes on back and still passes the key to the default handling.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * Runs on the main thread and reads the activity through a WeakReference, using it as the
	 * context for dialogs and as the restored click listener.
	 */
	public class MyHandler extends Handler{
		WeakReference<OpenPayActivity> wr;
		public MyHandler(OpenPayActivity activity){
			wr = new WeakReference<OpenPayActivity>(activity);
		}
		
		/**
		 * What code for a failed request, kept apart from the 0, 1 and 2 codes used by http.
		 */
		public static final int TIME_OUT = -6;
		@Override
		public void handleMessage(Message msg) {
			final OpenPayActivity activity = wr.get();
			switch(msg.what){
			case 0:
				String[] result = (String[])msg.obj;
				if(result != null && result.length > 0){
					// A first element of 0 means refusal, with result[1] shown as the message; any
					// other number means the code was sent and result[1] is that code.
					if(Integer.parseInt(result[0]) == 0){
						btnGetVerti.setEnabled(true);
						btnGetVerti.setOnClickListener(activity);
						DialogHelper.toastShow(activity, result[1]);
						return;
					}else{
						veriCode = result[1];
						// 验证码已发送，开始倒计时
							handler.post(new Runnable(){
								@Override
								public void run() {
									if(i<=0){
										btnGetVerti.setEnabled(true);
										btnGetVerti.setText(R.string.registe_get_verticode_again);
										btnGetVerti.setOnClickListener(activity);
									}else{
										btnGetVerti.setText(i+"秒");
										i--;
										handler.postDelayed(this, 1000);
									}
								}
							});
							DialogHelper.alertNoTitle(activity, "验证码已经发送到您的手机，请注意查收！", "确定");
					}
				}
				break;
			case TIME_OUT:
				// Only a failed code request leaves the button disabled, so only that case
				// restores it before the timeout hint.
				if("get_tel_code".equals(msg.obj)){
					btnGetVerti.setEnabled(true);
					btnGetVerti.setOnClickListener(activity);
				}
				ShowCommon.timeOutHint(activity);
				break;
			case 1:
			case 2:
				String[] result_m = (String[])msg.obj;
				if(result_m != null && result_m.length > 0){
					// Unlike case 0, success here is the exact string "1", and result_m[1] carries
					// the message shown on failure.
					if(result_m[0].equals("1")){
						// Reads the stored user array and writes it back unchanged except for the
						// seventh value, which becomes the trimmed value returned by the server.
						String[] user = SharedPrefer.getUser(activity);
						SharedPrefer.setUser(activity,user[0],user[1],
								user[2],user[3],user[4],user[5],result_m[1].trim(),user[7]);
						// Confirming the success dialog opens MainActivity and finishes this
						// screen.
						DialogInterface.OnClickListener okListener = new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								startActivity(new Intent(activity,MainActivity.class));
								activity.finish();
							}
						};
						DialogHelper.alertShow(activity,"提示","开通成功^_^","确定",okListener, null);
					}else{
						DialogHelper.alertNoTitle(activity, result_m[1], "确定");
						return;
					}
				}
				break;
			}
		}
	}
}
