/*
 * Runs an online repair request form: the user types a contact name, a phone number and a reason,
 * picks an address and a repair class, and attaches images. Each network call runs on its own
 * thread in http(), which posts a Message to the static handler with a code: 0 for the image list,
 * 1 for an upload, 2 for the submit result, -6 for any failure. The handler stores the image list,
 * appends uploaded file ids, refreshes the gallery and hides the progress overlay. Three
 * validation flags, set by the text watchers, gate the submit in finishDeal. onCreate has to
 * create the handler before loadImage starts the first request, because that thread posts its
 * result to the handler.
 */
package hz.gsq.sbn.sb.activity.pub;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import hz.gsq.sbn.sb.R;
import hz.gsq.sbn.sb.activity.fast.MyAddressActivity;
import hz.gsq.sbn.sb.adapter.EmptyImageAdapter;
import hz.gsq.sbn.sb.adapter.ImageAdapter;
import hz.gsq.sbn.sb.data.ArrayData;
import hz.gsq.sbn.sb.dialog.DialogHelper;
import hz.gsq.sbn.sb.dialog.Dialog_AddPic;
import hz.gsq.sbn.sb.net.MyHttp;
import hz.gsq.sbn.sb.net.UploadPic;
import hz.gsq.sbn.sb.parse.GetImageXmlParse;
import hz.gsq.sbn.sb.parse.ResultXmlParse;
import hz.gsq.sbn.sb.util.Constants;
import hz.gsq.sbn.sb.util.IDUtil;
import hz.gsq.sbn.sb.util.ShowCommon;
import hz.gsq.sbn.sb.util.Utils;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class OnRepairActivity extends Activity implements View.OnClickListener {
	/**
	 * Holds comma-separated file ids with a trailing comma: uploads 12 then 15 give "12,15,".
	 * Uploads append to it, and finishDeal rebuilds it from the gallery list.
	 */
	private StringBuffer sb = new StringBuffer();
	/**
	 * Reused for each navigation to the address picker.
	 */
	Intent intent;
	private AlertDialog dialog;
	/**
	 * Image list from the last load response; each map carries a "file_id". It is set only by
	 * handler case 0, and finishDeal reads it to build the fileids parameter.
	 */
	private List<Map<String, String>> iv_path_list;
	/**
	 * Static and replaced by every onCreate, so background threads post to whichever handler was
	 * created last.
	 */
	public static Handler handler;

	// 标志位:当输入框的文字符合，设为true
	private boolean name_isPass = false, tel_isPass = false,
			reason_isPass = false;

	/** 选择的本地图片路径,用于上传 */
	public String picPath;

	/** 页面标题 */
	private String title;
	/** 项目id */
	private String projectid;
	/** 报修URL，加projectid和个人id */
	private String repiar_url;
	/** 用户填写的个人信息 */
	private String name_text, tel_text, reason_text, repairClass_text;
	/** 加载图片URL，UID */
	private String load_imageUrl;
	/** 上传图片URL ，UID */
	private String up_imageUrl;

	public static TextView tvAddress;
	private TextView tvHintMsg, tvTitle;

	private Spinner spinner;
	private ImageView ivBack, ivAdd, ivName, ivTel, ivReason;
	public static EditText etName, etTel;
	private EditText etReason;

	private Button btnFinish;
	private Gallery gallery;
	private RelativeLayout pb;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_publish_on_repair);
		title = getIntent().getStringExtra("name");
		projectid = getIntent().getStringExtra("projectid");
		// 拼接报修URL
		repiar_url = Constants.submit_onrepair + projectid + "&uid="
				+ IDUtil.get_must_uid(OnRepairActivity.this);
		init();
		// Must come before loadImage, whose thread calls handler.sendMessage.
		handler = new MyHandler(OnRepairActivity.this);
		loadImage();
	}

	/**
	 * 已有实例被再次启动时，重新初始化页面
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		// Runs the whole setup again: a new content view, views, dialog and handler, and a fresh
		// image load. Title and projectid are read from the new intent.
		name_isPass = tel_isPass = reason_isPass = false;
		// The extras are passed in as the saved state, and the content view is inflated again with
		// empty fields, which is why the flags are cleared first.
		this.onCreate(intent.getExtras());
	}

	private void init() {
		initCommon();
		tvTitle.setText(title + "•在线报修");
		// One dialog per init; the add-picture icon shows it.
		dialog = Dialog_AddPic.getDialog(OnRepairActivity.this);
		spinner = (Spinner) findViewById(R.id.repair_spinner);
		etReason = (EditText) findViewById(R.id.repair_etReason);
		ivReason = (ImageView) findViewById(R.id.repair_etReason_verify);
		btnFinish = (Button) findViewById(R.id.repair_btnFinish);

		// 圆形进度条+消息
		pb = (RelativeLayout) findViewById(R.id.progressBar);
		tvHintMsg = (TextView) findViewById(R.id.include_tvHintMsg);
		ivBack.setOnClickListener(this);
		ivAdd.setOnClickListener(this);
		btnFinish.setOnClickListener(this);
		etInputWatcher();
		initSpinner();
	}

	/**
	 * The static fields tvAddress, etName and etTel end up holding the views of the most recently
	 * set-up instance.
	 */
	public void initCommon() {
		ivBack = (ImageView) findViewById(R.id.on_ivBack);
		tvTitle = (TextView) findViewById(R.id.on_tvTitle);
		ivAdd = (ImageView) findViewById(R.id.ivAddPic);
		gallery = (Gallery) findViewById(R.id.gallery);

		tvAddress = (TextView) findViewById(R.id.on_tvAddress);
		etName = (EditText) findViewById(R.id.on_etName);
		ivName = (ImageView) findViewById(R.id.on_etName_verify);
		etTel = (EditText) findViewById(R.id.on_etTel);
		ivTel = (ImageView) findViewById(R.id.on_etTel_verify);

		tvAddress.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.repair_btnFinish:// 发布
			finishDeal();
			break;
		case R.id.ivAddPic:
			dialog.show();
			break;
		case R.id.on_tvAddress:// 选择地址
			intent = new Intent(OnRepairActivity.this, MyAddressActivity.class);
			intent.putExtra("flag", "on_repair");
			// REORDER_TO_FRONT brings an existing address activity to the front instead of
			// starting a second copy.
			intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			startActivity(intent);
			break;
		case R.id.on_ivBack:
			finish();
			break;
		}
	}

	/**
	 * 监听联系人姓名文本，做检验
	 */
	private void etInputWatcher() {
		etName.addTextChangedListener(new TextWatcher() {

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
				ivName.setVisibility(View.VISIBLE);
				// Checks the trimmed length, so " Li " becomes "Li" (2 characters) and passes,
				// while "A" fails. On failure name_text keeps its last valid value, but the false
				// flag blocks submission.
				if (s.toString().trim().length() >= 2) {
					name_isPass = true;
					ivName.setImageResource(R.drawable.pass);
					name_text = s.toString().trim();
				} else {
					name_isPass = false;
					ivName.setImageResource(R.drawable.error);
				}
			}
		});

		/**
		 * 监听tel输入框的输入，做检验
		 */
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
				ivTel.setVisibility(View.VISIBLE);
				// Passes if either the landline check or the mobile check accepts the trimmed
				// text.
				if (Utils.isTel(s.toString().trim())
						|| Utils.isMob(s.toString().trim())) {
					tel_isPass = true;
					ivTel.setImageResource(R.drawable.pass);
					tel_text = s.toString().trim();
				} else {
					tel_isPass = false;
					ivTel.setImageResource(R.drawable.error);
				}
			}
		});

		/**
		 * 监听报修原因输入框的输入，做检验
		 */
		etReason.addTextChangedListener(new TextWatcher() {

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
				ivReason.setVisibility(View.VISIBLE);
				// Same two-character rule as the name field.
				if (s.toString().trim().length() >= 2) {
					reason_isPass = true;
					ivReason.setImageResource(R.drawable.pass);
					reason_text = s.toString().trim();
				} else {
					reason_isPass = false;
					ivReason.setImageResource(R.drawable.error);
				}
			}
		});
	}

	private void initSpinner() {
		final String[] array_repairClass = ArrayData.array_repairsClass;
		// 为Spinner的下拉列表项绑定一个数组适配器
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(
				OnRepairActivity.this, android.R.layout.simple_spinner_item,
				array_repairClass);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner.setAdapter(adapter);
		spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				// Until a selection callback runs, repairClass_text stays null and is appended to
				// the submit URL as such.
				repairClass_text = array_repairClass[position];
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
				// Falls back to the first entry, which requires a non-empty array.
				repairClass_text = array_repairClass[0];
			}
		});
	}

	/**
	 * 拍照选择图片返回后，在onActivityResult()回调函数里，调用上传方法。
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		try {
			// Rebuilt on every result so it uses the current uid.
			up_imageUrl = Constants.img_up_on + "&uid="
					+ IDUtil.get_must_uid(OnRepairActivity.this);
			// A null data Intent, for example a cancelled pick, skips everything, and no upload
			// starts.
			if (data != null) {
				if (requestCode == 1) {
					// 相册返回
					picPath = Utils.AddPic(OnRepairActivity.this, "local", data);
				} else if (requestCode == 2) {
					// 拍照返回
					picPath = Utils
							.AddPic(OnRepairActivity.this, "camera", data);
				}
				// The upload thread reads picPath from the field when it runs, not from a
				// parameter.
				if (picPath != null) {
					// 显示进度条
					pb.setVisibility(View.VISIBLE);
					tvHintMsg.setText(getString(R.string.pb_msg_picUping));
					http("up_iv", up_imageUrl, null);
				}
			}
		} catch (Exception e) {
			// Any failure while building the URL or resolving the picture is reported through
			// message -1.
			handler.sendEmptyMessage(-1);
		}
	}

	/**
	 * 加载图片
	 */
	private void loadImage() {
		// http请求url
		load_imageUrl = Constants.img_load_on + "&uid="
				+ IDUtil.get_must_uid(OnRepairActivity.this);
		// Passes no form parameters; the result arrives as message 0.
		http("load_iv", load_imageUrl, null);
	}

	/**
	 * 地址和用户信息都填写正确时，提交报修
	 */
	private void finishDeal() {

		// Rebuilds sb from the file id of every image in the current gallery list.
		sb.setLength(0);
		if (iv_path_list != null && iv_path_list.size() > 0) {
			for (int i = 0; i < iv_path_list.size(); i++) {
				String file_id = iv_path_list.get(i).get("file_id");
				sb.append(file_id).append(",");
			}
		}

		// 拿到地址
		String address_text = tvAddress.getText().toString();

		if (address_text != null && address_text.length() > 0) {
			// 判断用户信息是否填写正确
			if (name_isPass && tel_isPass && reason_isPass) {
				// Address, name and phone are URL-encoded; fileids and repairsclass are appended
				// as they are. name_text and tel_text are not null here because each is set in the
				// same branch that sets its flag.
				String submit_url = repiar_url + "&fileids=" + sb.toString() + "&address="
						+ encodeParam(address_text) + "&username=" + encodeParam(name_text) + "&tel="
						+ encodeParam(tel_text) + "&repairsclass=" + repairClass_text;
				
				List<NameValuePair> list = new ArrayList<NameValuePair>();
				// The reason goes in the form pair "reasons" rather than in the URL.
				list.add(new BasicNameValuePair("reasons", reason_text));
				http("btn_click", submit_url, list);
				// 显示进度条
				pb.setVisibility(View.VISIBLE);
				tvHintMsg.setText(getString(R.string.pb_msg_submmit));
			} else {
				DialogHelper.toastShow(OnRepairActivity.this, "请先正确填写您要发布的信息情况!");
			}
		} else {
			DialogHelper.toastShow(OnRepairActivity.this, "请输入地址!");
		}
	}

	/**
	 * Encodes as UTF-8, so "A B" becomes "A+B". UTF-8 is a charset every Java platform must
	 * support, so the raw-value fallback is not reached in practice.
	 */
	private static String encodeParam(String value) {
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return value;
		}
	}

	/**
	 * The flag picks the request, the parser and the message code. The upload uses the picPath
	 * field and ignores list.
	 */
	private void http(final String flag, final String url, final List<NameValuePair> list) {
		new Thread() {
			public void run() {
				// A new Message has what 0 and obj null, so a flag outside the three handled
				// values posts an empty image list.
				Message msg = new Message();
				InputStream is = null;
				try {
					if (flag.equals("load_iv")) {
						is = MyHttp.getIO(OnRepairActivity.this, url, list);
						List<Map<String, String>> imgList = GetImageXmlParse
								.get(is);
						msg.what = 0;
						msg.obj = imgList;

					} else if (flag.equals("up_iv")) {
						is = UploadPic.uploadFile(OnRepairActivity.this, picPath,
								url);
						String[] result = ResultXmlParse.get(is);
						msg.what = 1;
						msg.obj = result;

					} else if (flag.equals("btn_click")) {
						is = MyHttp.getIO(OnRepairActivity.this, url, list);
						String[] result = ResultXmlParse.get(is);
						msg.what = 2;
						msg.obj = result;
					}
					// Sent only if the request and the parsing both succeed; any exception posts
					// -6 instead.
					handler.sendMessage(msg);
				} catch (Exception e) {
					handler.sendEmptyMessage(-6);
				} finally {
					// Closes the stream on every path, including failures.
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
	 * handler 避免造成内存泄露的处理
	 */
	public class MyHandler extends Handler {
		/**
		 * Only the activity passed to the helper methods comes through this reference; pb,
		 * gallery, sb and iv_path_list are read from the enclosing instance.
		 */
		WeakReference<OnRepairActivity> wr;

		public MyHandler(OnRepairActivity activity) {
			this.wr = new WeakReference<OnRepairActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			// get() returns null once the activity has been collected.
			OnRepairActivity activity = wr.get();
			switch (msg.what) {
			case -1:// 上传类 异常
				// Receives the progress overlay along with the activity.
				ShowCommon.upExceptionHint(activity, pb);
				break;
			case -6:// 超时
				ShowCommon.timeOutHint(activity);
				// Hides the overlay, which either an upload or a submit may have shown.
				pb.setVisibility(View.GONE);
				break;
			case 0:
				// The list comes from GetImageXmlParse and may be null.
				iv_path_list = (List<Map<String, String>>) msg.obj;
				if (iv_path_list != null && iv_path_list.size() > 0) {
					// A non-empty list shows the real images; a null or empty list shows
					// placeholder images instead.
					gallery.setAdapter(new ImageAdapter(activity, "on_repair",
							iv_path_list));
				} else {
					gallery.setAdapter(new EmptyImageAdapter(activity,
							ArrayData.publish_empty_images));
				}
				break;

			case 1:
				pb.setVisibility(View.GONE); // 隐藏进度条
				String[] r = (String[]) msg.obj;
				if (r != null && r.length > 0) {
					// A positive first field is taken as the new file id. It is appended, and the
					// gallery is reloaded so iv_path_list includes it before submission. Zero or a
					// negative value shows a failure toast.
					if (Integer.parseInt(r[0]) > 0) {
						sb.append(r[0]).append(",");
						loadImage();
					} else {
						DialogHelper.toastShow(activity, "上传失败!");
					}
				}
				break;

			case 2:
				pb.setVisibility(View.GONE);
				String[] rs = (String[]) msg.obj;
				// Shows the outcome of the submit from the parsed result array.
				ShowCommon.publishResult(activity, "on_repair", rs);
				break;
			}
		}
	}

}
