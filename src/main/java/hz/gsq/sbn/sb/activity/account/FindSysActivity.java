/*
 * Runs a forgotten-password screen with two routes, a phone number with an SMS code or an email
 * account with a mailed code, followed by a shared new-password step. Text watchers check input as
 * it is typed and set pass flags, and the click handlers use those flags before sending requests
 * through http(). http() works on a background thread and hands each parsed reply to MyHandler on
 * the main thread as message 0, 1, 2 or -6. A successful code reply starts a per-second countdown
 * that keeps the request button locked. The Next buttons record the chosen route in is_tel, and
 * btnFinish sends that route's identifier and code with the new password.
 */
package hz.gsq.sbn.sb.activity.account;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import hz.gsq.sbn.sb.R;
import hz.gsq.sbn.sb.activity.sys.LoginActivity;
import hz.gsq.sbn.sb.dialog.DialogHelper;
import hz.gsq.sbn.sb.net.MyHttp;
import hz.gsq.sbn.sb.parse.ResultXmlParse;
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
 * 
 * @功能描述:系统找回密码
 */
public class FindSysActivity extends Activity implements View.OnClickListener {

	/**
	 * Request URLs, copied from PathUtil just before each request is sent.
	 */
	private String get_tel_code, get_mail_code, finish_url;
	/**
	 * Last phone number and mail account that passed validation; a later invalid edit does not
	 * clear them.
	 */
	private String text_telNum, text_mailAccount;
	/**
	 * Code returned in a successful SMS reply; the typed SMS code is compared against it locally.
	 */
	private String telCode;

	/**
	 * Whatever the user typed in the mail code field when pressing Next; it is not checked
	 * locally.
	 */
	private String mailCode;
	/**
	 * Set only when a Next button succeeds, and read by btnFinish to pick which identifier and
	 * code to send.
	 */
	private boolean is_tel;// true 手机找回 false 邮箱找回

	private RelativeLayout rlTel, rlMail, pb;

	private LinearLayout llNext;

	private EditText etTel, etCodeTel;// 手机输入控件 验证码输入控件
	private EditText etMail, etCodeMail;// 邮箱输入控件 验证验证码输入控件

	private EditText etPwd, etRePwd;// 密码输入框 确认密码输入框
	private Button btnFinish, btnGetSms, btnGetMail;
	// 完成按钮 获取验证码按钮（手机/邮箱）

	private Button btnNextTel, btnNextMail;// 下一步按钮
	private TextView tvTel, tvMail, tvTitle;// 找回方式 标题

	private ImageView ivTel0, ivTel1, ivMail0, ivBack;// 手机输入框 验证码验证 邮箱输入框

	// 返回按钮

	private boolean tel_isPass, tcode_isPass, mail_isPass;

	private TextView tvHintMsg;

	/**
	 * Seconds left before a request button unlocks: 120 for SMS and 180 for mail on each tap,
	 * counted down by the runnables in MyHandler.
	 */
	int countdown;// 计时器
	int countdownMail;

	/**
	 * Receives request results from worker threads and runs the countdowns on the main thread.
	 */
	private Handler handler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_sys_reset_pwd);
		init();
		handler = new MyHandler(this);

	}

// 初始化控件元素
	private void init() {
		// The mail route is assumed until a Next button decides otherwise.
		is_tel = false;
		ivBack = (ImageView) findViewById(R.id.ivBack);
		tvTitle = (TextView) findViewById(R.id.tvTitle);

		rlTel = (RelativeLayout) findViewById(R.id.reset_rlTel);
		tvMail = (TextView) findViewById(R.id.reset_tel_tvMail);
		etTel = (EditText) findViewById(R.id.reset_tel_etTel);
		ivTel0 = (ImageView) findViewById(R.id.reset_tel_etTel_verify);
		btnGetSms = (Button) findViewById(R.id.reste_tel_btnSmsCode);
		etCodeTel = (EditText) findViewById(R.id.reste_tel_etSmsCode);
		ivTel1 = (ImageView) findViewById(R.id.reste_tel_etSmsCode_verify);
		btnNextTel = (Button) findViewById(R.id.reste_tel_btnNext);

		rlMail = (RelativeLayout) findViewById(R.id.reste_rlMail);
		tvTel = (TextView) findViewById(R.id.reste_mail_tvTel);
		etMail = (EditText) findViewById(R.id.reset_mail_etMail);
		ivMail0 = (ImageView) findViewById(R.id.reset_mail_etMail_verify);
		btnGetMail = (Button) findViewById(R.id.reste_mail_btnGetMail);
		etCodeMail = (EditText) findViewById(R.id.reste_mail_etMailCode);
		btnNextMail = (Button) findViewById(R.id.reste_mail_btnNext);

		llNext = (LinearLayout) findViewById(R.id.reset_llNext);

		etPwd = (EditText) findViewById(R.id.reset_etPwd);
		etRePwd = (EditText) findViewById(R.id.reset_etRePwd);
		btnFinish = (Button) findViewById(R.id.reset_btnFinish);

		pb = (RelativeLayout) findViewById(R.id.progressBar);

		tvHintMsg = (TextView) findViewById(R.id.include_tvHintMsg);

		ivBack.setOnClickListener(this);

		tvTitle.setText(getString(R.string.retrieve_pwd_title));

		tvMail.setOnClickListener(this);
		btnGetSms.setOnClickListener(this);
		btnNextTel.setOnClickListener(this);
		tvTel.setOnClickListener(this);
		btnGetMail.setOnClickListener(this);
		btnNextMail.setOnClickListener(this);
		btnFinish.setOnClickListener(this);

		initEditText();
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {

		case R.id.ivBack:
			finish();
			break;

		case R.id.reset_btnFinish:
			btnFinish();
			break;

		// Switches to the phone route and hides the password section again, so that section is
		// reachable only through a Next button.
		case R.id.reste_mail_tvTel:
			rlMail.setVisibility(View.GONE);
			rlTel.setVisibility(View.VISIBLE);
			llNext.setVisibility(View.GONE);
			break;

		case R.id.reste_mail_btnGetMail:
			// Disabling the button and dropping its listener blocks a second request while one is
			// pending; every failure path in getMailCode and MyHandler restores both.
			btnGetMail.setEnabled(false);
			btnGetMail.setOnClickListener(null);
			countdownMail = 180;
			getMailCode();
			break;

		case R.id.reste_mail_btnNext:
			// Only non-emptiness is checked here; the mail code goes out unchanged with the new
			// password.
			mailCode = etCodeMail.getText().toString().trim();
			if (mailCode != null && mailCode.length() > 0) {
				is_tel = false;
				rlTel.setVisibility(View.GONE);
				rlMail.setVisibility(View.GONE);
				btnGetSms.setVisibility(View.GONE);
				btnGetMail.setVisibility(View.GONE);
				llNext.setVisibility(View.VISIBLE);
			} else {
				DialogHelper.alertShow(this, "提示", "请输入邮箱验证码", "确定",
						null, null);

			}
			break;

		case R.id.reset_tel_tvMail:
			rlTel.setVisibility(View.GONE);
			rlMail.setVisibility(View.VISIBLE);
			llNext.setVisibility(View.GONE);
			break;

		case R.id.reste_tel_btnSmsCode:
			btnGetSms.setEnabled(false);
			btnGetSms.setOnClickListener(null);
			countdown = 120;
			getSmsCode();
			break;

		case R.id.reste_tel_btnNext:
			// tcode_isPass is true only when the typed code equals the telCode from the last
			// successful SMS reply.
			if (tcode_isPass) {
				is_tel = true;
				rlTel.setVisibility(View.GONE);
				rlMail.setVisibility(View.GONE);
				btnGetSms.setVisibility(View.GONE);
				btnGetMail.setVisibility(View.GONE);
				llNext.setVisibility(View.VISIBLE);
			} else {
				DialogHelper.alertShow(this, "提示", "验证码错误", "确定", null, null);

			}

			break;

		default:
			break;
		}

	}

	// 初始化输入框
	private void initEditText() {
		etTel.addTextChangedListener(new TextWatcher() {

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
				// An emptied field changes nothing, so the flag and icon keep their last value.
				if (s.length() != 0) {
					ivTel0.setVisibility(View.VISIBLE);
					if (Utils.isTel(s.toString().trim())) {
						tel_isPass = true;
						ivTel0.setImageResource(R.drawable.pass);
						text_telNum = s.toString().trim();
					} else {
						tel_isPass = false;
						ivTel0.setImageResource(R.drawable.error);
					}
				}
			}
		});
		etCodeTel.addTextChangedListener(new TextWatcher() {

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
				if (s.length() != 0) {
					ivTel1.setVisibility(View.VISIBLE);
					// telCode stays null until an SMS reply succeeds, so no input can match before
					// then; the match is rechecked only on the next edit, not when the reply
					// arrives.
					if (s.toString().trim().equals(telCode)) {
						tcode_isPass = true;
						ivTel1.setImageResource(R.drawable.pass);
					} else {
						tcode_isPass = false;
						ivTel1.setImageResource(R.drawable.error);
					}
				}
			}
		});

		etMail.addTextChangedListener(new TextWatcher() {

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
				if (s.length() != 0) {
					ivMail0.setVisibility(View.VISIBLE);
					if (Utils.isMail(s.toString().trim())) {
						mail_isPass = true;
						ivMail0.setImageResource(R.drawable.pass);
						text_mailAccount = s.toString().trim();
					} else {
						mail_isPass = false;
						ivMail0.setImageResource(R.drawable.error);
					}
				}
			}
		});
	}

	// 获取手机验证码
	private void getSmsCode() {
		get_tel_code = PathUtil.find_sys_tel_code;
		// tel_isPass reflects the latest non-empty edit of the phone field; without it the button
		// is unlocked again and a toast asks for a valid number.
		if (tel_isPass) {
			List<NameValuePair> list = new ArrayList<NameValuePair>();
			list.add(new BasicNameValuePair("tel", text_telNum));
			list.add(new BasicNameValuePair("check_code", Utils
					.getCheckCodeS()));
			http("get_tel_code", get_tel_code, list);
		} else {
			btnGetSms.setEnabled(true);
			btnGetSms.setOnClickListener(this);
			DialogHelper.toastShow(this, "请输入有效的手机号码!");
		}

	}

	// 发送邮箱验证码
	private void getMailCode() {
		get_mail_code = PathUtil.find_sys_mail_code;
		if (mail_isPass) {
			List<NameValuePair> list = new ArrayList<NameValuePair>();
			list.add(new BasicNameValuePair("user_name", text_mailAccount));
			list.add(new BasicNameValuePair("check_code", Utils
					.getCheckCodeS()));
			http("get_mail_code", get_mail_code, list);
		} else {
			btnGetMail.setEnabled(true);
			btnGetMail.setOnClickListener(this);
			DialogHelper.toastShow(this, "请输入邮箱账号!");
		}

	}

	// 提交信息
	private void btnFinish() {
		finish_url = PathUtil.find_sys_finish_url;
		String user_name;
		String code;
		// Trimming comes first, so surrounding spaces do not count. Example: "12345" fails the
		// six-character rule, "123456" with confirmation "123457" fails the match, and "123456"
		// twice is submitted.
		String pwd_text = etPwd.getText().toString().trim();
		String repwd_text = etRePwd.getText().toString().trim();
		if (pwd_text != null && pwd_text.length() >= 6) {
			if (repwd_text != null && repwd_text.length() > 0) {
				if (repwd_text.equals(pwd_text)) {
					// Uses the identifier and code of the route whose Next button was pressed
					// last.
					if (is_tel) {
						user_name = text_telNum;
						code = telCode;
					} else {
						user_name = text_mailAccount;
						code = mailCode;
					}
					List<NameValuePair> list = new ArrayList<NameValuePair>();
					list.add(new BasicNameValuePair("user_name", user_name));
					list.add(new BasicNameValuePair("newpwd", pwd_text));
					list.add(new BasicNameValuePair("code", code));
					list.add(new BasicNameValuePair("check_code", Utils
							.getCheckCodeS()));
					// The progress overlay stays up until MyHandler receives message 2 or -6.
					pb.setVisibility(View.VISIBLE);
					tvHintMsg.setText(getString(R.string.pb_msg_submmit));
					http("finish", finish_url, list);
				} else {
					DialogHelper.toastShow(this, "两次密码输入不一致,请重新输入");
				}
			} else {
				DialogHelper.toastShow(this, "请输入确认密码");
			}
		} else {
			DialogHelper.toastShow(this, "请先正确输入密码,不能少于六位哦^_^");
		}

	}

	// 网络连接
	private void http(final String flag, final String path,
			final List<NameValuePair> list) {
		// Each request gets its own thread. The flag maps to message what 0 (SMS code), 1 (mail
		// code) or 2 (finish), and ResultXmlParse turns the reply into a String array.
		new Thread() {

			public void run() {
				InputStream is = null;
				Message msg = new Message();
				try {
					is = MyHttp.getIO(FindSysActivity.this, path, list);
					String[] result = ResultXmlParse.get(is);
					msg.obj = result;
					if (flag.equals("get_tel_code")) {
						msg.what = 0;
					} else if (flag.equals("get_mail_code")) {
						msg.what = 1;
					} else if (flag.equals("finish")) {
						msg.what = 2;
					}
					handler.sendMessage(msg);
				} catch (Exception e) {
					// Any exception, from the connection or the parsing, is reported as what -6
					// carrying the flag, so the handler can unlock the matching button.
					handler.sendMessage(handler.obtainMessage(-6, flag));
				} finally {
					// The stream is closed whether the reply was parsed or the request failed.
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
	 * Dispatches worker results on the main thread. The activity from the weak reference serves as
	 * the context for dialogs and as the click listener put back on buttons.
	 */
	public class MyHandler extends Handler {
		WeakReference<FindSysActivity> activityRef;

		public MyHandler(FindSysActivity host) {
			activityRef = new WeakReference<FindSysActivity>(host);
		}

		@Override
		public void handleMessage(Message msg) {
			final FindSysActivity activity = activityRef.get();

			String[] result;
			switch (msg.what) {

			case 0: // 手机获取验证码

				result = (String[]) msg.obj;
				if (result != null && result.length > 0) {

					// result[0] is parsed as an integer status. A value of 0 means failure, and
					// result[1] holds the message shown. Any other value means the code was sent,
					// and result[1] is the code itself.
					if (Integer.parseInt(result[0]) == 0) {
						btnGetSms.setEnabled(true);
						btnGetSms.setOnClickListener(activity);
						DialogHelper.toastShow(activity, result[1]);
					} else {
						telCode = result[1];
						// Countdown trace: with countdown 120, the first run shows "120秒", stores
						// 119 and reposts itself one second later. The run that shows "1秒" leaves
						// 0. The next run, about 120 seconds after the reply, re-enables the
						// button with the resend text and its listener.
						handler.post(new Runnable() {

							@Override
							public void run() {
								if (countdown <= 0) {
									btnGetSms.setEnabled(true);
									btnGetSms
											.setText(R.string.registe_get_verticode_again);
									btnGetSms.setOnClickListener(activity);
								} else {
									btnGetSms.setText(countdown + "秒");
									countdown--;
									handler.postDelayed(this, 1000);
								}
							}
						});
						DialogHelper.alertNoTitle(activity, "验证码已经发送到您的手机，请注意查收！",
								"确定");

					}
				}
				break;

			case 1:// 邮箱获取验证码

				result = (String[]) msg.obj;
				if (result != null && result.length > 0) {
					if (Integer.parseInt(result[0]) == 0) {
						btnGetMail.setEnabled(true);
						btnGetMail.setOnClickListener(activity);
						DialogHelper.toastShow(activity, result[1]);
					} else {
						// Same countdown for mail, starting at 180 seconds; no code is kept from
						// the mail reply.
						handler.post(new Runnable() {

							@Override
							public void run() {
								if (countdownMail <= 0) {
									btnGetMail.setEnabled(true);
									btnGetMail
											.setText(R.string.registe_get_verticode_again);
									btnGetMail.setOnClickListener(activity);
								} else {
									btnGetMail.setText(countdownMail + "秒");
									countdownMail--;
									handler.postDelayed(this, 1000);
								}
							}
						});

						DialogHelper.alertNoTitle(activity,
								"验证码已发送到至您的邮箱，请查收", "确定");
					}
				}

				break;

			case 2:// 提交信息
				pb.setVisibility(View.GONE);
				result = (String[]) msg.obj;
				if (result != null && result.length > 0) {
					// Submission treats the string "1" as success, unlike the integer check of the
					// code replies. Success brings LoginActivity forward with flag
					// "reset_pwd_success" and closes this screen.
					if (result[0].equals("1")) {
						Intent intent = new Intent(activity,
								LoginActivity.class);
						intent.putExtra("flag", "reset_pwd_success");
						// REORDER_TO_FRONT brings an existing LoginActivity in the task to the
						// front instead of creating another.
						intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
						startActivity(intent);
						finish();
					} else {
						DialogHelper.toastShow(activity, result[1]);
					}
				}

				break;
			// On network failure the progress overlay is hidden for any request, but only a code
			// request gets its button unlocked. The Finish button is never locked, so the "finish"
			// flag needs nothing more.
			case -6:
				pb.setVisibility(View.GONE);
				if ("get_tel_code".equals(msg.obj)) {
					btnGetSms.setEnabled(true);
					btnGetSms.setOnClickListener(activity);
				} else if ("get_mail_code".equals(msg.obj)) {
					btnGetMail.setEnabled(true);
					btnGetMail.setOnClickListener(activity);
				}
				ShowCommon.timeOutHint(activity);
				break;

			default:
				break;
			}

		}
	}

	@Override
	protected void onDestroy() {
		// Removes pending countdown runnables and queued results so none of them touches the views
		// after the screen is gone.
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Back closes the screen and still passes the key on to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

}
