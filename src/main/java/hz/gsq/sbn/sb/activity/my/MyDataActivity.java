/*
 * Shows the signed-in user's profile, lets the user edit and save it, and uploads a new portrait.
 * Each network call runs on its own thread through http(), which posts a Message to the static
 * handler; MyHandler then fills or resets the views on the main thread. The Edit button switches
 * between a read-only mode (setFalse) and an editable mode (setTrue). The spinner listeners keep
 * gender_text and fg_text current, and those values go into the save URL. onActivityResult sets
 * picPath before starting the upload thread that reads it.
 */
package hz.gsq.sbn.sb.activity.my;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Selection;
import android.text.Spannable;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.View.OnTouchListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.DatePicker.OnDateChangedListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import hz.gsq.sbn.sb.R;
import hz.gsq.sbn.sb.data.ArrayData;
import hz.gsq.sbn.sb.data.SharedPrefer;
import hz.gsq.sbn.sb.dialog.DialogHelper;
import hz.gsq.sbn.sb.dialog.Dialog_AddPic;
import hz.gsq.sbn.sb.domain.MyData;
import hz.gsq.sbn.sb.net.MyHttp;
import hz.gsq.sbn.sb.net.UploadPic;
import hz.gsq.sbn.sb.parse.MyDataXmlParse;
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
import java.util.List;

import org.apache.http.NameValuePair;

public class MyDataActivity extends Activity implements OnClickListener,
		OnFocusChangeListener,OnTouchListener {

	/**
	 * Assigned in onCreate and used by the worker threads and onActivityResult to post results.
	 * Codes 0, 1 and 2 carry the load, save and upload results; -1 and -6 report errors.
	 */
	public static Handler handler;

	private String get_url, save_url, up_imageUrl;
	private String init_get = PathUtil.my_data_getUrl;
	private String init_save = PathUtil.my_data_editUrl;
	private String init_up = PathUtil.my_data_upIconUrl;

	private ImageView ivBack, ivIcon, ivCamera, ivSex;
	private Button btnEdit;
	private Spinner spSex, spFg;
	private RelativeLayout pb;
	private TextView tvInfo, tvSign, tvCircleNum, tvFriendsNum, tvYuE,
			tvHintMsg;
	private EditText etNickName, etName, etSign, etTel, etPhone, etQQ;
	private TextView etBirth;
	private TextView config_hidden;
	private AlertDialog dialog;
	private DatePicker datePicker;
	/**
	 * Static fields shared between the spinner listeners, the save URL builder and the upload
	 * thread. Each value stays until it is overwritten.
	 */
	private static String gender_text, fg_text, picPath;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_my_data);
		init();
		handler = new MyHandler(this);
		pb.setVisibility(View.VISIBLE);
		tvHintMsg.setText(getString(R.string.pb_msg_getting));
		get_url = init_get + "&uid=" + IDUtil.get_must_uid(this);
		// The empty flag selects the profile-load branch in http(), so the parsed MyData comes
		// back as message 0.
		http("", get_url, Utils.getCheckCodeL());
	}

	/**
	 * Holds the activity weakly for the ShowCommon, DialogHelper and SharedPrefer calls. The views
	 * are reached through the enclosing instance.
	 */
	private class MyHandler extends Handler {

		WeakReference<MyDataActivity> wr;

		public MyHandler(MyDataActivity activity) {
			wr = new WeakReference<MyDataActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			MyDataActivity activity = wr.get();
			switch (msg.what) {
			// -1 comes from onActivityResult when picking the picture throws. -6 comes from the
			// worker thread when any request or parse throws.
			case -1:
				ShowCommon.upExceptionHint(activity, pb);
				break;
			case -6:
				pb.setVisibility(View.GONE);
				ShowCommon.timeOutHint(activity);
				break;
			case 0:
				pb.setVisibility(View.GONE);
				MyData md = (MyData) msg.obj;
				if (md != null) {
					ShowCommon.loader(activity, md.getPortrait(), ivIcon);
					// tvInfo shows the nickname followed by the user name in parentheses: nickname
					// "A" and user name "b" give "A(b)". etNickName is filled only when a nickname
					// exists.
					if (md.getNc_name().length() == 0
							&& md.getUser_name().length() == 0) {
						tvInfo.setText("");
					} else if (md.getNc_name().length() == 0) {
						tvInfo.setText("(" + md.getUser_name() + ")");
					} else if (md.getUser_name().length() == 0) {
						tvInfo.setText(md.getNc_name());
						etNickName.setText(md.getNc_name());
					} else {
						tvInfo.setText(md.getNc_name() + "("
								+ md.getUser_name() + ")");
						etNickName.setText(md.getNc_name());
					}
					// Only these two exact strings select spinner index 1 or 2 and a sex icon. Any
					// other value hides the icon and selects index 0. setSelection fires the
					// listener, which sets gender_text.
					if (md.getGender().equals("男")) {
						ivSex.setBackgroundResource(R.drawable.sex_icon_mile);
						spSex.setSelection(1);
					} else if (md.getGender().equals("女")) {
						ivSex.setBackgroundResource(R.drawable.sex_icon_femile);
						spSex.setSelection(2);
					} else {
						ivSex.setVisibility(View.GONE);
						spSex.setSelection(0);
					}
					if (md.getGx_say() != null && md.getGx_say().length() > 0) {
						tvSign.setText(md.getGx_say());
						etSign.setText(md.getGx_say());
					}
					tvCircleNum.setText(md.getCount_circle());
					tvFriendsNum.setText(md.getCount_friend());
					tvYuE.setText("￥" + Utils.priceFormat(md.getAcct_money()));
					if (md.getReal_name() != null
							&& md.getReal_name().length() > 0) {
						etName.setText(md.getReal_name());
					}
					if (md.getBirthday() != null
							&& md.getBirthday().length() > 0) {
						etBirth.setText(md.getBirthday());
						// The birthday is expected as year-month-day separated by "-". With no
						// birthday, the current date from Utils.getSingleDate is split the same
						// way.
						String[] date = md.getBirthday().split("-");
						initDatePicker(Integer.parseInt(date[0]),
								Integer.parseInt(date[1]),
								Integer.parseInt(date[2]));
					} else {
						String[] date = Utils.getSingleDate().split("-");
						initDatePicker(Integer.parseInt(date[0]),
								Integer.parseInt(date[1]),
								Integer.parseInt(date[2]));
					}
					if (md.getPhone_tel() != null
							&& md.getPhone_tel().length() > 0) {
						etTel.setText(md.getPhone_tel());
					}
					if (md.getPhone_mob() != null
							&& md.getPhone_mob().length() > 0) {
						etPhone.setText(md.getPhone_mob());
					}
					if (md.getIm_qq() != null && md.getIm_qq().length() > 0) {
						etQQ.setText(md.getIm_qq());
					}
					// Known distances map to spinner positions 0 to 3. An unrecognised value falls
					// back to position 2. The selection also sets fg_text through the spinner
					// listener.
					if (md.getDistance().equals("1000米")) {
						spFg.setSelection(0);
					} else if (md.getDistance().equals("2000米")) {
						spFg.setSelection(1);
					} else if (md.getDistance().equals("5000米")) {
						spFg.setSelection(2);
					} else if (md.getDistance().equals("10000米")) {
						spFg.setSelection(3);
					} else {
						spFg.setSelection(2);
					}
				}
				break;
			case 1:
				pb.setVisibility(View.GONE);
				// After any save result the screen returns to read-only mode, whether the save
				// succeeded or failed.
				btnEdit.setText("编辑");
				setFalse();
				String[] result = (String[]) msg.obj;
				// "1" in the first element means success. The stored user record is rewritten with
				// the trimmed nickname in the second slot and every other slot unchanged, and the
				// chosen distance value is saved.
				if (result[0].equals("1")) {
					String[] u = SharedPrefer.getUser(activity);
					SharedPrefer.setUser(activity, u[0], etNickName.getText()
							.toString().trim(), u[2], u[3], u[4], u[5], u[6],
							u[7]);
					DialogHelper.toastShow(activity, "更新成功");
					SharedPrefer.setFgValue(MyDataActivity.this, fg_text);
				} else
					DialogHelper.toastShow(activity, "操作失败!");
				break;
			case 2:
				pb.setVisibility(View.GONE);
				String[] result1 = (String[]) msg.obj;
				// The upload reply is read with the same convention: "1" in the first element
				// means success.
				if (result1[0].equals("1"))
					DialogHelper.toastShow(activity, "图像更新成功");
				else
					DialogHelper.toastShow(activity, "上传失败!");
				break;
			default:
				break;
			}
		}

	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Re-runs the whole setup with the intent's extras: the layout is inflated again, the
		// views are rebound, a new handler is created and the profile is fetched again.
		onCreate(intent.getExtras());
	}

	private void init() {
		config_hidden = (TextView) findViewById(R.id.config_hidden);
		// Gives the hidden view the initial focus, so none of the input fields starts focused.
		config_hidden.requestFocus();
		ivBack = (ImageView) findViewById(R.id.my_data_ivBack);
		btnEdit = (Button) findViewById(R.id.my_data_btnEdit);
		ivIcon = (ImageView) findViewById(R.id.my_data_ivIcon);
		ivCamera = (ImageView) findViewById(R.id.my_data_ivCamera);
		tvInfo = (TextView) findViewById(R.id.my_data_tvMyInfo);
		ivSex = (ImageView) findViewById(R.id.my_data_ivSex);
		tvSign = (TextView) findViewById(R.id.my_data_tvSign);
		tvCircleNum = (TextView) findViewById(R.id.my_data_tvCircleNum);
		tvFriendsNum = (TextView) findViewById(R.id.my_data_tvFriendsNum);
		tvYuE = (TextView) findViewById(R.id.my_data_tvYuE);
		etNickName = (EditText) findViewById(R.id.my_data_etNickName);
		etName = (EditText) findViewById(R.id.my_data_etName);
		spSex = (Spinner) findViewById(R.id.my_data_spSex);
		etBirth = (TextView) findViewById(R.id.my_data_etBirth);
		etSign = (EditText) findViewById(R.id.my_data_etSign);
		etTel = (EditText) findViewById(R.id.my_data_etTel);
		etPhone = (EditText) findViewById(R.id.my_data_etPhone);
		etQQ = (EditText) findViewById(R.id.my_data_etQQ);
		spFg = (Spinner) findViewById(R.id.my_data_spFg);

		pb = (RelativeLayout) findViewById(R.id.progressBar);
		tvHintMsg = (TextView) findViewById(R.id.include_tvHintMsg);
		datePicker = (DatePicker) findViewById(R.id.datePicker);

		ivBack.setOnClickListener(this);
		btnEdit.setOnClickListener(this);
		ivIcon.setOnClickListener(this);

		// The screen starts read-only. ivCamera gets its click listener only in setTrue, while
		// ivIcon stays clickable in both modes.
		setFalse();
		initSpinner();
		dialog = Dialog_AddPic.getDialog(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.my_data_ivBack:
			finish();
			break;
		case R.id.my_data_ivCamera:
		case R.id.my_data_ivIcon:
			datePicker.setVisibility(View.GONE);
			dialog.show();
			break;
		case R.id.my_data_btnEdit:
			// The button label holds the mode. The first label means view mode, so a click
			// switches to the save label and enables the fields. A click on the save label sends
			// the form.
			if (btnEdit.getText().toString().equals("编辑")) {
				btnEdit.setText("保存");
				setTrue();
			} else {
				pb.setVisibility(View.VISIBLE);
				tvHintMsg.setText(getString(R.string.pb_msg_dealing));
				String nickText = enc(etNickName.getText().toString());
				String nameText = enc(etName.getText().toString());
				String birthText = enc(etBirth.getText().toString());
				String signText = enc(etSign.getText().toString());
				String telText = enc(etTel.getText().toString());
				String phoneText = enc(etPhone.getText().toString());
				String qqText = enc(etQQ.getText().toString());
				// Each text field is URL-encoded through enc. gender_text and fg_text are appended
				// as stored, because they come from the ArrayData arrays.
				save_url = init_save + "&uid=" + IDUtil.get_must_uid(this)
						+ "&nc_name=" + nickText + "&real_name=" + nameText
						+ "&gender=" + gender_text + "&birthday=" + birthText
						+ "&gx_say=" + signText + "&phone_tel=" + telText
						+ "&phone_mob=" + phoneText + "&im_qq=" + qqText
						+ "&distance=" + fg_text;
				http("save", save_url, Utils.getCheckCodeL());
			}
			break;
		}
	}

	/**
	 * Encodes as UTF-8 form data, so "a b" becomes "a+b". If the encoding is rejected, the input
	 * is returned unchanged.
	 */
	private static String enc(String s) {
		try {
			return URLEncoder.encode(s, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return s;
		}
	}

	/**
	 * Disables every input and detaches the camera click. The focus and touch listeners added by
	 * setTrue remain attached.
	 */
	private void setFalse() {
		ivCamera.setOnClickListener(null);
		etNickName.setEnabled(false);
		etName.setEnabled(false);
		spSex.setEnabled(false);
		etBirth.setEnabled(false);
		etSign.setEnabled(false);
		etTel.setEnabled(false);
		etPhone.setEnabled(false);
		etQQ.setEnabled(false);
		spFg.setEnabled(false);
	}

	/**
	 * Besides enabling the inputs, attaches the listeners that show the date picker for the
	 * birthday field and hide it when another field gains focus or a spinner is touched.
	 */
	private void setTrue() {
		ivCamera.setOnClickListener(this);
		etNickName.setEnabled(true);
		etName.setEnabled(true);
		spSex.setEnabled(true);
		etBirth.setEnabled(true);
		etSign.setEnabled(true);
		etTel.setEnabled(true);
		etPhone.setEnabled(true);
		etQQ.setEnabled(true);
		spFg.setEnabled(true);

		etBirth.setOnFocusChangeListener(this);
		etNickName.setOnFocusChangeListener(this);
		etName.setOnFocusChangeListener(this);
		etSign.setOnFocusChangeListener(this);
		etPhone.setOnFocusChangeListener(this);
		etTel.setOnFocusChangeListener(this);
		etQQ.setOnFocusChangeListener(this);
		spSex.setOnTouchListener(this);
		spFg.setOnTouchListener(this);
	}

	/**
	 * Gender stores the displayed string. Distance stores the entry of ArrayData.fg_value at the
	 * same position, so fg_name and fg_value must line up index by index.
	 */
	private void initSpinner() {
		final String sex[] = ArrayData.sex;
		final String fg[] = ArrayData.fg_name;

		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, sex);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spSex.setAdapter(adapter);
		spSex.setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				gender_text = sex[position];
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});

		ArrayAdapter<String> adapter1 = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, fg);
		adapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spFg.setAdapter(adapter1);
		spFg.setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				fg_text = ArrayData.fg_value[position];
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});
	}

	private void initDatePicker(int y, int m, int d) {
		// DatePicker months are 0-based, while the stored text is 1-based. "1990-5-3" becomes
		// init(1990, 4, 3), and a change writes the text back without zero padding, for example
		// "1990-5-3".
		datePicker.init(y, m - 1, d, new OnDateChangedListener() {
			@Override
			public void onDateChanged(DatePicker view, int year,
					int monthOfYear, int dayOfMonth) {
				etBirth.setText(String.valueOf(year) + "-"
						+ String.valueOf(monthOfYear + 1) + "-"
						+ String.valueOf(dayOfMonth));
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		try {
			// Request code 1 reads a local pick and 2 a camera capture. The upload starts only
			// when Utils.AddPic yields a path, which the upload thread then reads from picPath.
			up_imageUrl = init_up + "&uid=" + IDUtil.get_must_uid(this);
			if (data != null) {
				if (requestCode == 1)
					picPath = Utils.AddPic(this, "local", data);
				else if (requestCode == 2)
					picPath = Utils.AddPic(this, "camera", data);
				if (picPath != null) {
					pb.setVisibility(View.VISIBLE);
					tvHintMsg.setText(getString(R.string.pb_msg_picUping));
					http("up_iv", up_imageUrl, Utils.getCheckCodeL());
				}
			}
		} catch (Exception e) {
			// Any exception while handling the result is reported through code -1, which shows the
			// upload error hint.
			handler.sendEmptyMessage(-1);
		}
	}

	/**
	 * The flag selects the request. "" loads the profile (message 0), "save" sends the edit URL
	 * (message 1), and "up_iv" uploads picPath (message 2). The name-value list is used only by
	 * the first two.
	 */
	private void http(final String flag, final String path,final List<NameValuePair> list) {
		new Thread() {
			@Override
			public void run() {
				InputStream is = null;
				try {
					Message msg = new Message();
					if (!flag.equals("up_iv")) {
						is = MyHttp.getIO(MyDataActivity.this,path,list);
						if (flag.equals("")) {
							MyData md = MyDataXmlParse.get(is);
							msg.what = 0;
							msg.obj = md;
						} else if (flag.equals("save")) {
							String[] result = ResultXmlParse.get(is);
							msg.what = 1;
							msg.obj = result;
						}
					} else {
						is = UploadPic.uploadFile(MyDataActivity.this,
								picPath, path);
						String[] result = ResultXmlParse.get(is);
						msg.what = 2;
						msg.obj = result;
					}
					// Exactly one message is sent per call: the result here, or -6 if anything
					// above throws. The stream is closed in every case.
					handler.sendMessage(msg);
				} catch (Exception e) {
					handler.sendEmptyMessage(-6);
				} finally {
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
	public void onFocusChange(View v, boolean hasFocus) {
		switch (v.getId()) {
		case R.id.my_data_etBirth:
			if(hasFocus){
				// Focus is passed straight to the hidden view, the cursor moves to the end of the
				// text, and the picker is shown. The birthday text then changes only through the
				// picker callback.
				config_hidden.requestFocus();
				Spannable text = (Spannable) etBirth.getText();
				Selection.setSelection(text, text.length());
				datePicker.setVisibility(View.VISIBLE);
			}
			break;
		default:
			// Any other field gaining focus hides the picker.
			if (hasFocus)
				datePicker.setVisibility(View.GONE);
			break;
		}

	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Every touch on a spinner hides the date picker first. The method then returns whatever
		// the activity's own onTouchEvent reports for the event.
		datePicker.setVisibility(View.GONE);
		return super.onTouchEvent(event);
	}
}
