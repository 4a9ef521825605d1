/*
 * Handles sign-in either with an account and password or with QQ and Sina ids. Button clicks open
 * other screens or build a login URL, and http fetches that URL on a worker thread, parses the
 * reply with LoginXmlParse and posts the result to the static handler. MyHandler shows errors,
 * saves the account for logins that are not third-party and picks the next screen. Cases 1 and 2
 * take an id in msg.obj and run the same http path with a flag, so handler must be set in onCreate
 * before any click or message arrives.
 */
package hz.gsq.sbn.sb.activity.sys;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import hz.gsq.sbn.sb.R;
import hz.gsq.sbn.sb.activity.DynamicActivity;
import hz.gsq.sbn.sb.activity.account.FindSysActivity;
import hz.gsq.sbn.sb.activity.account.RegisteActivity;
import hz.gsq.sbn.sb.activity.my.SetActivity;
import hz.gsq.sbn.sb.data.SharedPrefer;
import hz.gsq.sbn.sb.data.Sp_click;
import hz.gsq.sbn.sb.dialog.DialogHelper;
import hz.gsq.sbn.sb.help.HelperLogin;
import hz.gsq.sbn.sb.net.MyHttp;
import hz.gsq.sbn.sb.parse.LoginXmlParse;
import hz.gsq.sbn.sb.util.PathUtil;
import hz.gsq.sbn.sb.util.ShowCommon;
import hz.gsq.sbn.sb.util.Utils;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.List;

import org.apache.http.NameValuePair;

/**
 * 登陆界面
 * 
 */
public class LoginActivity extends Activity implements View.OnClickListener{

	private ImageView ivBack;		//返回
	private Button btnRegiste;		//注册
	/**
	 * etAccount is public and static, so it can be reached without a reference to this instance.
	 */
	public static EditText etAccount;	//账号
	private ImageView ivAccountClear;	//账号编辑框清除按钮
	private EditText etPwd;				//密码
	private ImageView ivPwdClear;		//密码编辑框清除按钮
	private CheckBox checkBox;			//记住密码
	private TextView tvRetrievePwd;		//检索密码
	private Button btnLogin;			//登陆
	private Button btnQqLogin;			//QQ登陆
	private Button btnSinaLogin;		//SINA登陆


	private RelativeLayout pb;
	private TextView tvHintMsg;
	
	private Intent intent;
	/**
	 * The static handler is replaced each time onCreate runs, so worker threads and any outside
	 * senders reach whichever MyHandler was made last.
	 */
	public  static Handler handler;
	private String loginUrl;
	private String qq_url;
	private String sina_url;
	
	
	/**
	 * accountText and pwdText keep the trimmed values from the last loginDeal, and case 0 stores
	 * them after a successful login.
	 */
	private String accountText;
	private String pwdText;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_sys_login);
        
        init();
        handler = new MyHandler(this);
    }
    
    @Override
    protected void onNewIntent(Intent intent) {
    	super.onNewIntent(intent);
    	// A "reset_pwd_success" flag leaves the fields unchanged; any other intent refills them
    	// from the saved account, where index 0 is the account and index 1 is the password.
    	if(intent.getStringExtra("flag") != null && intent.getStringExtra("flag").equals("reset_pwd_success")){
    		//忘记密码 ---设置为登录成功的密码和手机号
    	} else{
    		if (SharedPrefer.getAccount(this) != null) {
    			etAccount.setText(SharedPrefer.getAccount(this)[0]);
    			// For an account of length 5, the cursor is placed after the fifth character.
    			etAccount.setSelection(SharedPrefer.getAccount(this)[0].length());//将光标移到末尾
    			etPwd.setText(SharedPrefer.getAccount(this)[1]);
    		}
    	}
    }
    
    /**
	 * 初始化变量
	 */
	private void init(){
		ivBack = (ImageView)findViewById(R.id.login_ivBack);
		btnRegiste = (Button)findViewById(R.id.login_btnRegiste);
		etAccount = (EditText)findViewById(R.id.login_etAccount);
		ivAccountClear = (ImageView)findViewById(R.id.et_account_clear);
		etPwd = (EditText)findViewById(R.id.login_etPwd);
		ivPwdClear = (ImageView)findViewById(R.id.et_pwd_clear);
		checkBox = (CheckBox)findViewById(R.id.login_checkBox);
		tvRetrievePwd = (TextView)findViewById(R.id.login_tvRetrievePwd);
		btnLogin = (Button)findViewById(R.id.login_btnLogin);
		pb = (RelativeLayout)findViewById(R.id.progressBar);
		tvHintMsg = (TextView) findViewById(R.id.include_tvHintMsg);
		checkBox.setChecked(true);
		btnQqLogin = (Button)findViewById(R.id.login_btnQqLogin);
		btnSinaLogin = (Button)findViewById(R.id.login_btnSinaLogin);
		
		ivBack.setOnClickListener(this);
		btnRegiste.setOnClickListener(this);
		etAccount.setOnClickListener(this);
		ivAccountClear.setOnClickListener(this);
		ivPwdClear.setOnClickListener(this);
		tvRetrievePwd.setOnClickListener(this);
		btnLogin.setOnClickListener(this);
		btnQqLogin.setOnClickListener(this);
		btnSinaLogin.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.login_ivBack:
			finish();
			break;
		case R.id.login_btnRegiste:
			intent = new Intent(LoginActivity.this, RegisteActivity.class);
			Sp_click.setParam(LoginActivity.this, "login_up_registe");
			// REORDER_TO_FRONT brings an existing RegisteActivity forward instead of stacking a
			// new one, and Sp_click records that registration was opened from login.
			intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			startActivity(intent);
			break;
		case R.id.login_etAccount:
			// Tapping the account field clears the password, so a changed account is not sent with
			// the old password.
			etPwd.setText("");		//不保留密码
			break;
		case R.id.et_account_clear:
			etAccount.setText("");
			break;
		case R.id.et_pwd_clear:
			etPwd.setText("");
			break;
		case R.id.login_tvRetrievePwd:
			startActivity(new Intent(this, FindSysActivity.class));
			break;
		case R.id.login_btnLogin:
			loginDeal();
			break;
		case R.id.login_btnQqLogin:
			// The QQ and Sina lookups are posted to the handler, so they run on the main thread
			// after this click returns.
			handler.post(new Runnable() {
				@Override
				public void run() {
					HelperLogin.getOpenid(LoginActivity.this, "login");
				}
			});
			break;
		case R.id.login_btnSinaLogin:
			handler.post(new Runnable() {
				@Override
				public void run() {
					HelperLogin.getSinaUid(LoginActivity.this, "login");
				}
			});
			break;
		}
	}
	
	/**
	 * 登陆处理
	 */
	private void loginDeal(){
		// Trimming turns " abc " into "abc", and input made only of spaces counts as empty.
		accountText = etAccount.getText().toString().trim();	//账号--注意要去掉空格
		pwdText = etPwd.getText().toString().trim();	//密码--注意要去掉空格
		
		if(accountText == null || accountText.length() <= 0){		
			DialogHelper.toastShow(this,"账号不能为空!");
		}else if(pwdText== null  || pwdText.length() <= 0){
			DialogHelper.toastShow(this,"请输入密码!");
		}else{
			// Uri.encode escapes the values so that characters such as & or a space cannot break
			// the query; for example "a b" is sent as "a%20b".
			loginUrl = PathUtil.login_url + "&user_name=" + Uri.encode(accountText) + "&password=" + Uri.encode(pwdText);
			http("", loginUrl, null);
			// The overlay appears while the thread runs, and case 0 hides it once a reply is
			// parsed.
			pb.setVisibility(View.VISIBLE);
			tvHintMsg.setText(getString(R.string.pb_msg_login));
		}
	}
	
	/**
	 * 开启线程,并获取服务器返回结果
	 * @param path
	 * @param params
	 */
	private void http(final String flag, final String path, final List<NameValuePair> params) {
		new Thread() {
			public void run() {
				InputStream is = null;
				// A new Message has what equal to 0, so for the flags "", "qq_login" and
				// "sina_login" the parsed result is handled by case 0.
				Message msg = new Message();
				try {
					is = MyHttp.getIO(LoginActivity.this, path, params);
					String[] result = LoginXmlParse.get(LoginActivity.this, is); 
					if(flag.equals("") || flag.equals("qq_login") || flag.equals("sina_login")) 
						msg.what = 0;
					msg.obj = result;
					handler.sendMessage(msg);
				} catch (Exception e) {
					// Any failure in fetching or parsing becomes message -6, which shows the
					// timeout hint.
					handler.sendEmptyMessage(-6);
				} finally{
					// The stream is closed on every path, and a failure while closing is only
					// printed.
					if (is != null) {
						try {
							is.close();	//释放输入流资源，关闭输入流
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
		// Back finishes the screen, and super still receives the key afterwards.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * 消息处理的类
	 */
	public class MyHandler extends Handler {

		WeakReference<LoginActivity> wr;

		public MyHandler(LoginActivity activity) {
			this.wr = new WeakReference<LoginActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			final LoginActivity activity = wr.get();
			String openid;
			String uid;
			final Intent intent;
			switch (msg.what) {
			case -6:
				ShowCommon.timeOutHint(activity);
				break;
			case 0:
				pb.setVisibility(View.GONE);
				final String[] result = (String[]) msg.obj;
				// "1" in result[0] means success; otherwise result[1] holds the message to show,
				// or "登录失败" is shown when result is null.
				if (result != null && result[0].equals("1")) {
					//第三方账号登录时不保存账号密码
					if (!SharedPrefer.getUser(activity)[1].startsWith("qq_") && !SharedPrefer.getUser(activity)[1].startsWith("sina_")) {
						SharedPrefer.setAccount(activity, accountText, pwdText);
					} 
					
					// When login was reached from settings, it returns to SetActivity and resets
					// the flag; third-party logins wait 1000 ms before doing so.
					if (SetActivity.is_set_activity) {//从设置页面跳转过来的
						if (SharedPrefer.getUser(activity)[1].startsWith("qq_") || SharedPrefer.getUser(activity)[1].startsWith("sina_")) {
							handler.postDelayed(new Runnable() {
								@Override
								public void run() {
									pb.setVisibility(View.GONE);
									startActivity(new Intent(activity, SetActivity.class));
									SetActivity.is_set_activity = false;
									finish();
								}
							}, 1000);
						} else {
							pb.setVisibility(View.GONE);
							startActivity(new Intent(activity, SetActivity.class));
							SetActivity.is_set_activity = false;
							finish();
						}
					} else {
						// Otherwise the screen just closes, and if DynamicActivity exists with
						// is_dshow set, that flag is cleared and -1 is sent to its handler.
						finish();
						if (DynamicActivity.instance != null && DynamicActivity.is_dshow) {
							DynamicActivity.is_dshow = false;
							DynamicActivity.handler.sendEmptyMessage(-1);
						} 
					}
				} else {
					DialogHelper.toastShow(activity,result != null ? result[1] : "登录失败");
				}
				break;
			case 1:					 //qq返回的openid
				openid = (String) msg.obj;
				// A null or empty openid shows "登录失败" without sending any request.
				if(openid != null && openid.length() > 0){
					qq_url = PathUtil.qq_login_url + "&qq_id=" + openid;
					// TempActivity opens while the request runs, and the parsed reply comes back
					// through case 0.
					http("qq_login", qq_url, Utils.getCheckCodeL());	
					intent = new Intent(activity, TempActivity.class);
					startActivity(intent);
				} else{
					DialogHelper.toastShow(activity,"登录失败");
				}
				break;
			case 2:					 //新浪返回的uid
				uid = (String) msg.obj;
				// The Sina uid follows the same path as the QQ openid, using sina_login_url and
				// the "sina_login" flag.
				if(uid != null && uid.length() > 0){
					sina_url = PathUtil.sina_login_url + "&sina_userid=" + uid;
					http("sina_login", sina_url, Utils.getCheckCodeL());	
					intent = new Intent(activity, TempActivity.class);
					startActivity(intent);
				}else{
					DialogHelper.toastShow(activity,"登录失败");
				}
				break;
			}
		}
	}
}
