/*
 * Runs a two-mode account form, by email or by phone with an SMS code, used both to register a new
 * account and to change the account of a signed-in user, with the mode read once from Sp_click.
 * Text watchers check each field as it is typed, setting a pass flag and a pass or error icon and
 * copying accepted values into static fields. Click handlers test those flags in order and build a
 * request URL. http sends the request on a worker thread, parses the reply into a String array and
 * posts it with a type code to the static handler, where MyHandler updates the UI on the main
 * thread. Tags picked in CircleActivity come back through onNewIntent as the shared
 * CircleAdapter.sb buffer and become addr_id.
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
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import hz.gsq.sbn.sb.R;
import hz.gsq.sbn.sb.activity.CircleActivity;
import hz.gsq.sbn.sb.activity.MainActivity;
import hz.gsq.sbn.sb.activity.sys.LoginActivity;
import hz.gsq.sbn.sb.adapter.CircleAdapter;
import hz.gsq.sbn.sb.data.SharedPrefer;
import hz.gsq.sbn.sb.data.Sp_click;
import hz.gsq.sbn.sb.dialog.DialogHelper;
import hz.gsq.sbn.sb.net.MyHttp;
import hz.gsq.sbn.sb.parse.ResultXmlParse;
import hz.gsq.sbn.sb.util.IDUtil;
import hz.gsq.sbn.sb.util.PathUtil;
import hz.gsq.sbn.sb.util.ShowCommon;
import hz.gsq.sbn.sb.util.Utils;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 注册界面
 */
public class RegisteActivity extends Activity implements View.OnClickListener {
	// 注册成功后的账号
	public static  String acc_text="";
	private ImageView ivBack, ivMailAddress, ivNickName, ivPwd, ivRePwd,
			ivTelNum, ivVeriCode, ivTelNickName, ivTelPwd,ivTelRePwd;
	private Button btnHomePage, btn_mailFinish, btn_telFinish, btn_telNext,btnGetVerti;
	private TextView tvTitle, tvTel, tvMail, tvSynchro, tvSynchroTel;
	private EditText etMailAddress, etNickName, etPwd, etRePwd, etTelNum,
			etVeriCode, etTelNickName, etTelPwd,etTelRePwd;
	private CheckBox cb_mail, cb_tel;
	private RelativeLayout rl_front, rl_bottom;
	private LinearLayout ll_tel_reg_firstPage, ll_tel_reg_secondPage;
	/**
	 * Static so the worker thread in http can reach the live instance's handler; set in onCreate
	 * and cleared in onDestroy.
	 */
	public static Handler handler;
	private String getVeriCodeUrl;
	/**
	 * Each pass flag is written only by its text watcher (getVerifiCodeDeal also resets
	 * code_isPass) and is read by the click handlers before any request is sent.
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
	 * Code from the last successful code reply; the code watcher compares input against it. It is
	 * set to null when a new code is requested and to "" after moving to the second phone page.
	 */
	private String veriCode;
	// 验证码所对应的手机号
	private String veriTel;
	private String mailReUrl;
	private String addr_id;
	// 获取输入的邮箱注册基本信息
	private static String mailAddressText;
	private static String nickNameText;
	private static String pwdText;
	private static String telNumText;
	private static String tel_nickNameText;
	private static String tel_pwdText;

	private String telReUrl;
	private FrameLayout flRed,flRedTel;
	private TextView tvNum,tvNumTel;
	/**
	 * Comma-separated tag buffer shared with CircleAdapter; it stays null until onNewIntent runs.
	 */
	private StringBuffer sb;
	/**
	 * Seconds left on the resend countdown; set to 120 on each code request and decremented by the
	 * runnable posted in the handler.
	 */
	private int i;
	// 注册或设置账号: 只在打开时读取, 选择圈子会改写 Sp_click
	private String temp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_sys_registe);
		// init must run first because the handler setup and the watchers use the views it looks
		// up.
		init();
		handler = new MyHandler(this);
		etInputWatcher();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		sb = CircleAdapter.sb;
		// The badge is updated only when CircleActivity.isReg is set, and the flag is reset at
		// once, so a later intent without a tag selection leaves the badge alone.
		if (CircleActivity.isReg) {
			CircleActivity.isReg = false;
			if (sb.toString().length() > 0) {
				// The badge goes on whichever form is showing: the mail panel unless it was hidden
				// by switching to phone.
				if (rl_front.getVisibility() != View.GONE) {
					// 获取选中的标签的个数
					flRed.setVisibility(View.VISIBLE);
					// split drops trailing empty strings, so a buffer such as "3,7," gives two
					// pieces and shows 2.
					int num = sb.toString().split(",").length;
					tvNum.setText(new StringBuilder().append(num).toString());
				} else {
					flRedTel.setVisibility(View.VISIBLE);
					int num = sb.toString().split(",").length;
					tvNumTel.setText(new StringBuilder().append(num).toString());
				}
			} else {
				// An empty buffer hides both badges.
				flRed.setVisibility(View.INVISIBLE);
				flRedTel.setVisibility(View.INVISIBLE);
			}
		}

	}

	private void init() {
		ivBack = (ImageView) findViewById(R.id.hard_ivBack);
		tvTitle = (TextView) findViewById(R.id.hard_tvTitle);
		btnHomePage = (Button) findViewById(R.id.hard_btnOrange);
		rl_front = (RelativeLayout) findViewById(R.id.registe_mail);
		// mail
		tvTel = (TextView) findViewById(R.id.registe_mail_tvTel);
		etMailAddress = (EditText) findViewById(R.id.registe_mail_etAddress);
		ivMailAddress = (ImageView) findViewById(R.id.registe_mail_etAddress_verify);
		etNickName = (EditText) findViewById(R.id.registe_mail_etNickName);
		ivNickName = (ImageView) findViewById(R.id.registe_mail_etNickName_verify);
		etPwd = (EditText) findViewById(R.id.registe_mail_etPwd);
		ivPwd = (ImageView) findViewById(R.id.registe_mail_etPwd_verify);
		etRePwd = (EditText) findViewById(R.id.registe_mail_etRePwd);
		ivRePwd = (ImageView) findViewById(R.id.registe_mail_etRePwd_verify);
		tvSynchro = (TextView) findViewById(R.id.registe_mail_tvSynchro);
		flRed=(FrameLayout) findViewById(R.id.registe_mail_flRed);
		tvNum=(TextView) findViewById(R.id.registe_mail_tvRedNum);
		cb_mail = (CheckBox) findViewById(R.id.registe_mail_checkbox);
		btn_mailFinish = (Button) findViewById(R.id.registe_mail_btnFinish);
		ivBack.setOnClickListener(this);
		// temp sets the title here and later picks the endpoint and the success action; any other
		// value leaves the layout's default title.
		temp=Sp_click.getParam(this);
		if(temp.equals("login_up_registe")){
			tvTitle.setText(getString(R.string.registe_title));
		}else if(temp.equals("set_btn_change")){
			tvTitle.setText(getString(R.string.set_text_set_account));
		}
		btnHomePage.setText(getString(R.string.registe_homePage));
		btnHomePage.setOnClickListener(this);
		tvTel.setOnClickListener(this);
		tvSynchro.setOnClickListener(this);
		btn_mailFinish.setOnClickListener(this);
		// tel
		rl_bottom = (RelativeLayout) findViewById(R.id.registe_tel);
		ll_tel_reg_firstPage = (LinearLayout) findViewById(R.id.reg_tel_first_page);
		tvMail = (TextView) findViewById(R.id.registe_tel_tvMail);
		etTelNum = (EditText) findViewById(R.id.registe_tel_etTel);
		ivTelNum = (ImageView) findViewById(R.id.registe_tel_etTel_verify);
		btnGetVerti = (Button) findViewById(R.id.registe_tel_btnGetVerti);
		etVeriCode = (EditText) findViewById(R.id.registe_tel_etVertification);
		ivVeriCode = (ImageView) findViewById(R.id.registe_tel_etVertification_verify);
		cb_tel = (CheckBox) findViewById(R.id.registe_tel_checkbox);
		btn_telNext = (Button) findViewById(R.id.registe_tel_btnNext);
		tvMail.setOnClickListener(this);
		btnGetVerti.setOnClickListener(this);
		btn_telNext.setOnClickListener(this);
		// 点击下一步后、
		ll_tel_reg_secondPage = (LinearLayout) findViewById(R.id.reg_tel_second_page);
		etTelNickName = (EditText) findViewById(R.id.registe_tel_etNickName);
		ivTelNickName = (ImageView) findViewById(R.id.registe_tel_etNickName_verify);
		etTelPwd = (EditText) findViewById(R.id.registe_tel_etPwd);
		ivTelPwd = (ImageView) findViewById(R.id.registe_tel_etPwd_verify);
		etTelRePwd=(EditText) findViewById(R.id.registe_tel_etRePwd);
		ivTelRePwd=(ImageView) findViewById(R.id.registe_tel_etRePwd_verify);
		tvSynchroTel = (TextView) findViewById(R.id.registe_tel_tvSynchro);
		flRedTel=(FrameLayout) findViewById(R.id.registe_tel_flRed);
		tvNumTel=(TextView) findViewById(R.id.registe_tel_tvRedNum);
		btn_telFinish = (Button) findViewById(R.id.registe_tel_btnFinish);
		tvSynchroTel.setOnClickListener(this);
		btn_telFinish.setOnClickListener(this);
	}

	/**
	 * 各种监听
	 */
	private void etInputWatcher() {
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
				if (s.length() != 0) {
					ivMailAddress.setVisibility(View.VISIBLE);
					// mailAddressText is written only when Utils.isMail accepts the text, so it
					// holds the last valid address, not necessarily the current text.
					if (Utils.isMail(s.toString().trim())) {
						mail_address_isPass = true;
						ivMailAddress.setImageResource(R.drawable.pass);
						mailAddressText = s.toString().trim();
					} else {
						mail_address_isPass = false;
						ivMailAddress.setImageResource(R.drawable.error);
					}
				} else {
					mail_address_isPass = false;
				}
			}
		});
		etNickName.addTextChangedListener(new TextWatcher() {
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
				// A nickname passes on any non-blank text; blank text clears the flag.
				if (s.toString().trim().length() != 0) {
					mail_nick_isPass = true;
					ivNickName.setVisibility(View.VISIBLE);
					ivNickName.setImageResource(R.drawable.pass);
					nickNameText = s.toString().trim();
				} else {
					mail_nick_isPass = false;
					ivNickName.setImageResource(R.drawable.error);
				}
			}
		});

		etPwd.addTextChangedListener(new TextWatcher() {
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
				if (s.toString().trim().length() != 0) {
					ivPwd.setVisibility(View.VISIBLE);
					// Passwords need at least six characters after trimming; pwdText changes only
					// for accepted entries.
					if (s.toString().trim().length() >= 6) {
						mail_pwd_isPass = true;
						ivPwd.setImageResource(R.drawable.pass);
						pwdText = s.toString().trim();
					} else {
						mail_pwd_isPass = false;
						ivPwd.setImageResource(R.drawable.error);
					}
				} else {
					mail_pwd_isPass = false;
					ivPwd.setImageResource(R.drawable.error);
				}
				// The confirmation is rechecked here, so editing the password after the
				// confirmation makes or breaks a match without touching the confirmation field.
				mail_rePwd_isPass = etRePwd.getText().toString().trim().equals(pwdText);
			}
		});

		etRePwd.addTextChangedListener(new TextWatcher() {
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
					ivRePwd.setVisibility(View.VISIBLE);
					// Compared against pwdText, which stays null until a six-character password
					// has been accepted, so any confirmation fails before then.
					if (s.toString().trim().equals(pwdText)) {
						mail_rePwd_isPass = true;
						ivRePwd.setImageResource(R.drawable.pass);
					} else {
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
				if (s.length() != 0) {
					ivTelNum.setVisibility(View.VISIBLE);
					// telNumText holds the last number accepted by Utils.isTel.
					if (Utils.isTel(s.toString().trim())) {
						tel_isPass = true;
						ivTelNum.setImageResource(R.drawable.pass);
						telNumText = s.toString().trim();
					} else {
						tel_isPass = false;
						ivTelNum.setImageResource(R.drawable.error);
					}
				} else {
					tel_isPass = false;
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
				if (s.length() != 0) {
					ivVeriCode.setVisibility(View.VISIBLE);
					// The code is checked locally against veriCode; while veriCode is null during
					// a pending request, every input fails.
					if (s.toString().trim().equals(veriCode)) {
						code_isPass = true;
						ivVeriCode.setImageResource(R.drawable.pass);
					} else {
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
				if (s.toString().trim().length() != 0) {
					tel_nick_isPass = true;
					ivTelNickName.setVisibility(View.VISIBLE);
					ivTelNickName.setImageResource(R.drawable.pass);
					tel_nickNameText = s.toString().trim();
				} else {
					tel_nick_isPass = false;
					ivTelNickName.setImageResource(R.drawable.error);
				}
			}
		});

		etTelPwd.addTextChangedListener(new TextWatcher() {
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
				if (s.toString().trim().length() != 0) {
					ivTelPwd.setVisibility(View.VISIBLE);
					// Same six-character rule as the mail password.
					if (s.toString().trim().length() >= 6) {
						tel_pwd_isPass = true;
						ivTelPwd.setImageResource(R.drawable.pass);
						tel_pwdText = s.toString().trim();
					} else {
						tel_pwd_isPass = false;
						ivTelPwd.setImageResource(R.drawable.error);
					}
				} else {
					tel_pwd_isPass = false;
					ivTelPwd.setImageResource(R.drawable.error);
				}
				// Same recheck of the confirmation as on the mail form.
				tel_rePwd_isPass = etTelRePwd.getText().toString().trim().equals(tel_pwdText);
			}
		});
		
		etTelRePwd.addTextChangedListener(new TextWatcher() {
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
					ivTelRePwd.setVisibility(View.VISIBLE);
					if (s.toString().trim().equals(tel_pwdText)) {
						tel_rePwd_isPass = true;
						ivTelRePwd.setImageResource(R.drawable.pass);
					} else {
						tel_rePwd_isPass = false;
						ivTelRePwd.setImageResource(R.drawable.error);
					}
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 返回按钮点击事件
		case R.id.hard_ivBack:
			finish();
			break;
		// 首页按钮点击事件
		case R.id.hard_btnOrange:
			startActivity(new Intent(RegisteActivity.this, MainActivity.class));
			break;
		case R.id.registe_mail_tvTel:
			// Switching to the phone form always starts at its first page.
			rl_front.setVisibility(View.GONE);
			rl_bottom.setVisibility(View.VISIBLE);
			ll_tel_reg_firstPage.setVisibility(View.VISIBLE);
			ll_tel_reg_secondPage.setVisibility(View.GONE);
			break;
		case R.id.registe_mail_btnFinish:
			mailReFinishDeal();
			break;
		case R.id.registe_tel_tvMail:
			rl_bottom.setVisibility(View.GONE);
			rl_front.setVisibility(View.VISIBLE);
			ll_tel_reg_firstPage.setVisibility(View.GONE);
			ll_tel_reg_secondPage.setVisibility(View.GONE);
			break;
		case R.id.registe_tel_btnGetVerti:
			// The button is disabled and its listener removed so a second tap cannot start another
			// request. The failure paths in getVerifiCodeDeal and the handler restore both, and
			// the countdown restores them when it ends.
			btnGetVerti.setEnabled(false);
			btnGetVerti.setOnClickListener(null);
			// The counter is read only after the server confirms the code was sent.
			i=120;
			getVerifiCodeDeal();
			break;
		case R.id.registe_tel_btnNext:
			// Rejects both a wrong code and a number changed after sending. If the code went to
			// number A and the field now holds another valid number B, telNumText is B while
			// veriTel is A.
			if(!code_isPass||!telNumText.equals(veriTel)){
				DialogHelper.alertShow(this, "提示", "验证码错误", "确定", null, null);
				return;
			}
			// With the agreement box unchecked, the tap does nothing further.
			if(tel_isPass&&code_isPass&&cb_tel.isChecked()){
				rl_front.setVisibility(View.GONE);
				rl_bottom.setVisibility(View.VISIBLE);
				// The second page needs no code, so the resend button is hidden.
				btnGetVerti.setVisibility(View.GONE);
				ll_tel_reg_firstPage.setVisibility(View.GONE);
				ll_tel_reg_secondPage.setVisibility(View.VISIBLE);
				veriCode="";
			}
			break;
		case R.id.registe_tel_btnFinish:
			telReFinishDeal();
			break;
		case R.id.registe_tel_tvSynchro:
			Intent intent=new Intent(this,CircleActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			// Both tag links mark this screen as the caller before opening CircleActivity; the
			// selection comes back through onNewIntent.
			Sp_click.setParam(this, "registe");
			startActivity(intent);
			break;
		case R.id.registe_mail_tvSynchro:
			Intent intent2=new Intent(this,CircleActivity.class);
			intent2.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			Sp_click.setParam(this, "registe");
			startActivity(intent2);
			break;
		default:
			break;
		}
	}

	/**
	 * 获取验证码
	 */
	private void getVerifiCodeDeal() {
		getVeriCodeUrl = PathUtil.reg_getVeriCodeUrl;
		if (tel_isPass) {
			// The number the code goes to is recorded so btnNext can refuse a changed number. The
			// old code and flag are cleared so a stale code cannot pass while the request is
			// pending.
			veriTel = telNumText;
			veriCode = null;
			code_isPass = false;
			List<NameValuePair> list = new ArrayList<NameValuePair>();
			list.add(new BasicNameValuePair("tel", telNumText));
			list.add(new BasicNameValuePair("check_code", Utils
					.getCheckCodeS()));
			// Type "code_first" maps to message 1 in http, and it is the obj that handler case -6
			// checks to re-enable the button.
			http("code_first", getVeriCodeUrl, list);
		} else {
			btnGetVerti.setEnabled(true);
			btnGetVerti.setOnClickListener(this);
			DialogHelper.toastShow(this, "请输入有效的手机号码!");
		}
	}

	private void mailReFinishDeal() {
		// Checks run in a fixed order, each stopping at the first failure with its own toast:
		// address and nickname, password length, confirmation, then the agreement box, which fails
		// silently.
		if (mail_address_isPass && mail_nick_isPass) {
			if (!mail_pwd_isPass) {
				DialogHelper.toastShow(this, "请输入至少六位密码!");
			} else {
				if (!mail_rePwd_isPass) {
					DialogHelper.toastShow(this, "两次密码输入不一致");
				} else {
					// 判断是否同意注册协议
					if (cb_mail.isChecked()) {
						// 判断是否选择过标签
						if (sb != null && sb.toString().contains(",")) {
						// Drops the trailing comma, so "3,7," becomes "3,7". Without a comma in
						// sb, addr_id keeps its previous value.
						addr_id = sb.substring(0, sb.lastIndexOf(","));
						}
					} else {
						return;
					}
					// The register and change endpoints take the same parameters; the change one
					// adds the current user id from IDUtil.
					if(temp.equals("login_up_registe")){
					mailReUrl = PathUtil.reg_mail_url + "&user_name="
							+ encode(mailAddressText) + "&password=" + encode(pwdText)
							+ "&nc_name=" + encode(nickNameText) + "&addr_id="
							+ addr_id;
					}else if(temp.equals("set_btn_change")){
						mailReUrl = PathUtil.change_mail_url + "&user_name="
								+ encode(mailAddressText) + "&password=" + encode(pwdText)
								+ "&nc_name=" + encode(nickNameText) + "&addr_id="
								+ addr_id+"&user_id="+IDUtil.get_uid(this);
					}
					// The form fields travel in the URL query; the list passed here holds only the
					// check code from Utils.
					http("mail_reg", mailReUrl, Utils.getCheckCodeL());
				}
			}
		} else {
			DialogHelper.toastShow(this, "请先正确填写您的邮箱基本信息!");
		}
	}

	private void telReFinishDeal() {
		// Same order as the mail form, but without the agreement box, which was checked on the
		// first page.
		if (tel_nick_isPass) {
			if (!tel_pwd_isPass) {
				DialogHelper.toastShow(this, "请输入至少六位密码!");
			} else {
				if (!tel_rePwd_isPass) {
					DialogHelper.toastShow(this, "两次密码输入不一致");
				} else {
						// 判断是否选择过标签
						if (sb != null && sb.toString().contains(",")) {
						addr_id = sb.substring(0, sb.lastIndexOf(","));
						}
					if (tel_pwd_isPass&&tel_rePwd_isPass) {
						if(temp.equals("login_up_registe")){
							// The phone number, already accepted by Utils.isTel, is sent both as
							// tel and as user_name.
							telReUrl = PathUtil.reg_tel_url + "&tel="
									+ telNumText + "&user_name=" + telNumText
									+ "&nc_name=" + encode(tel_nickNameText)
									+ "&password=" + encode(tel_pwdText)
									+ "&addr_id=" + addr_id;
							}else if(temp.equals("set_btn_change")){
								telReUrl = PathUtil.change_tel_url + "&tel="
										+ telNumText + "&user_name=" + telNumText
										+ "&nc_name=" + encode(tel_nickNameText)
										+ "&password=" + encode(tel_pwdText)
										+ "&addr_id=" + addr_id+"&user_id="+IDUtil.get_uid(this);
							}
						http("tel_reg", telReUrl, Utils.getCheckCodeL());
					}
				}
			}
		} else {
			DialogHelper.toastShow(this, "请先填写您的昵称!");
		}
	}
	/**
	 * URL-encodes as UTF-8; every Java runtime supports UTF-8, so the fallback to the raw value is
	 * not reached in practice.
	 */
	private static String encode(String value) {
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return value;
		}
	}

	private void http(final String type, final String path, final List<NameValuePair> list) {
	// The handler is copied before the thread starts, so the reply goes to the handler current at
	// request time even if onDestroy later sets the static field to null.
	final Handler h = handler;
	new Thread() {
	 public void run() {
	 InputStream is = null;
	 Message msg = new Message();
	 try {
	 
	 is = MyHttp.getIO(RegisteActivity.this,path, list);
	 // The parsed array is read by the handler as a status number in the first entry and a message
	 // or code in the second.
	 String[] results = ResultXmlParse.get(is);
	 msg.obj = results;
	 // Two type names map to message 1, so a code request is handled the same under either name.
	 if (type.equals("mail_reg")) {
	 msg.what = 0;
	 } else if (type.equals("get_veri_code")) {
	 msg.what = 1;
	 } else if (type.equals("tel_reg")) {
	 msg.what = 2;
	 }else if(type.equals("code_first")){
		 msg.what=1;
	 }
	 h.sendMessage(msg);
	 } catch (Exception e) {
	 // Any failure, including in parsing, is reported as -6 with the request type as obj, so the
	 // handler can tell which request failed.
	 h.sendMessage(h.obtainMessage(-6, type));
	 } finally {
	 // The stream is closed whatever the outcome.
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
	 * 通过弱引用持有Activity的Handler
	 */
	public class MyHandler extends Handler {
		// 定义一个弱引用活动
		WeakReference<RegisteActivity> activityRef;

		public MyHandler(RegisteActivity activity) {
			// 传的参数是当前类的实例
			activityRef = new WeakReference<RegisteActivity>(activity);
		}
		@Override
		public void handleMessage(Message msg) {
			RegisteActivity activity = activityRef.get();
			// Once the activity has been collected, replies are ignored.
			if (activity == null) {
				return;
			}
			switch (msg.what) {
			// 网络访问超时
			case -6:
				ShowCommon.timeOutHint(activity);
				// Only a failed code request needs the button restored; the other requests never
				// disabled it.
				if ("code_first".equals(msg.obj)) {
					btnGetVerti.setEnabled(true);
					btnGetVerti.setOnClickListener(RegisteActivity.this);
				}
				break;
			// 邮箱注册验证
			case 0:
				String[] results = (String[]) msg.obj;
				if (results!= null) {
					// For mail replies, any status other than 1 is a failure and the server's
					// message is shown.
					if (Integer.parseInt(results[0]) != 1) {
						DialogHelper.alertShow(activity, "提示", results[1], "确定",null, null);
					} else {
						// The new account is stored in the public static acc_text.
						acc_text=mailAddressText;
						 if(temp.equals("login_up_registe")){
						// In register mode the account is written into LoginActivity's static
						// field, with the cursor at its end, and this screen closes.
						LoginActivity.etAccount.setText(mailAddressText);
						LoginActivity.etAccount.setSelection(mailAddressText.length());
						finish();
						 }else if(temp.equals("set_btn_change")){
							 // In change mode the stored user and account are cleared with nulls,
							 // and MainActivity is brought to the front instead of being started
							 // again.
							 SharedPrefer.setUser(activity, null, null, null, null, null,null, null, null);
								SharedPrefer.setAccount(activity, null, null);
								Intent intent=new Intent(activity,MainActivity.class);
								intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
								startActivity(intent);
						 }
					}
				}
				break;
			// 获取验证码
			case 1:
				String[] results1 = (String[]) msg.obj;
				if (results1!= null&&results1.length>0) {
					// For code replies, status 0 is a failure. A message saying the number is
					// already registered is replaced by a prompt to log in.
					if (Integer.parseInt(results1[0]) == 0) {
						if(results1[1].contains("注册过")){
							DialogHelper.toastShow(activity, "你的手机号以前注册过,请直接登录!");
						}else{
					DialogHelper.toastShow(activity, results1[1]);
						}
					btnGetVerti.setEnabled(true);
					btnGetVerti.setOnClickListener(RegisteActivity.this);
					} else {
						// Success stores the code the server returned; the etVeriCode watcher
						// compares input against it.
						veriCode=results1[1];
						// The runnable reposts itself every second, showing i and then
						// decrementing it. Starting at 120 it shows 120秒 down to 1秒, and on the
						// 121st run, about 120 seconds later, it restores the button with the
						// resend text.
						handler.post(new Runnable() {
							@Override
							public void run() {
								if(i<=0){
									btnGetVerti.setEnabled(true);
									btnGetVerti.setText(R.string.registe_get_verticode_again);
									btnGetVerti.setOnClickListener(RegisteActivity.this);
								}else{
									btnGetVerti.setText(new StringBuilder().append(i).append("秒").toString());
									i--;
									handler.postDelayed(this, 1000);
								}
							}
						});
						DialogHelper.alertNoTitle(
								activity, "验证码已经发送到您的手机，请注意查收！", "确定");
					}
				} else {
					btnGetVerti.setEnabled(true);
					btnGetVerti.setOnClickListener(RegisteActivity.this);
				}
				break;
			// 手机注册验证
			case 2:
				String[] results2 = (String[]) msg.obj;
				// For phone replies, status 0 is a failure; success mirrors the mail case with the
				// phone number as the account.
				if (results2.length>0 ) {
					if (Integer.parseInt(results2[0]) == 0) {
						DialogHelper.alertShow(activity, "提示", results2[1], "确定",
								null, null);
					} else {
						acc_text=telNumText;
					 if(temp.equals("login_up_registe")){
						LoginActivity.etAccount.setText(telNumText);
						LoginActivity.etAccount.setSelection(telNumText.length());
						finish();
					 }else if(temp.equals("set_btn_change")){
						 SharedPrefer.setUser(activity, null, null, null, null, null,null, null, null);
							SharedPrefer.setAccount(activity, null, null);
							Intent intent=new Intent(activity,MainActivity.class);
							intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
							startActivity(intent);
					 }
					}

				}
				break;
			}
			
		}
		
	}
	@Override
	protected void onDestroy() {
		// The static handler may already belong to a newer instance, so it is cleared only when it
		// refers to this one. Removing callbacks also stops the countdown runnable and drops
		// pending replies.
		if (handler instanceof MyHandler && ((MyHandler) handler).activityRef.get() == this) {
			handler.removeCallbacksAndMessages(null);
			handler = null;
		}
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes the activity, and the event still reaches the default handling.
		if(keyCode==KeyEvent.KEYCODE_BACK){
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
}
