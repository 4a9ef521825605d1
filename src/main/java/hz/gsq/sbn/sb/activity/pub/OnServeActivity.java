/*
 * Collects an online-service request for one project (a name, a phone number, a reason, an address
 * and optional pictures) and submits it to the server. Text watchers keep three pass flags
 * current. Pictures from the album or camera are uploaded, and a finish tap builds the submit URL
 * once all three flags are set and an address is present. Every network call runs on a worker
 * thread through http, which posts a coded Message to MyHandler; the handler updates the gallery,
 * the progress overlay and the toasts on the UI thread. A successful upload triggers a fresh
 * image-list load, and that list supplies the file ids sent on submit.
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.RelativeLayout;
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

public class OnServeActivity extends Activity implements View.OnClickListener {
	private TextView tvTitle;
	private ImageView ivBack;
	private ImageView ivAdd;
	private Gallery gallery;
	/**
	 * Public static so code outside this class can reach the view; each onCreate repoints it at
	 * the newest instance's view.
	 */
	public static EditText etName;
	private ImageView ivName;
	public static EditText etTel;
	private ImageView ivTel;
	private EditText etReason;
	private ImageView ivReason;
	public static TextView tvAddress;
	private Button btnFinish;
	/**
	 * Shared static handler, replaced in every onCreate, so worker threads post to whichever
	 * instance created it last.
	 */
	public static Handler handler;
	private AlertDialog dialog;
	/**
	 * Rows from the last image-list load; submit reads each row's file_id entry.
	 */
	private List<Map<String, String>> iv_path_list;
	public String picPath;// 上传图片的路径
	private String name_text;
	private String tel_text;
	private String reason_text;
	private RelativeLayout progressBar;
	private TextView tvHintMsg;

	private String title;
	private String up_imageUrl;// 图片上传链接
	private String load_imageUrl;// 图片加载链接
	private String projectid;
	private String serve_url;
	/**
	 * Successful uploads also append to this buffer, but finishDeal clears it before building the
	 * list it submits.
	 */
	private StringBuffer sb = new StringBuffer();// 图片ID字符串,以逗号隔开，提交
	/**
	 * Each flag is set only by its text watcher. A true flag means name_text, tel_text or
	 * reason_text holds the matching passing value.
	 */
	private boolean name_isPass = false;
	private boolean tel_isPass = false;
	private boolean reason_isPass = false;

	Intent intent;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_publish_on_serve);
		title = getIntent().getStringExtra("name");
		projectid = getIntent().getStringExtra("projectid");
		// The project id is appended right after the constant, then the user id; the project id
		// comes from the launching intent.
		serve_url = Constants.submit_onserve + projectid + "&uid="
				+ IDUtil.get_must_uid(this);
		init();
		// The handler is created before loadImage so the worker thread's result has somewhere to
		// go.
		handler = new MyHandler(OnServeActivity.this);
		loadImage();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		// Re-running onCreate inflates a fresh layout with empty fields, so the pass flags are
		// reset to match, and the image list is reloaded too.
		name_isPass = tel_isPass = reason_isPass = false;
		onCreate(intent.getExtras());
	}

	private void init() {
		initCommon();
		tvTitle.setText(title + "•在线服务");
		dialog = Dialog_AddPic.getDialog(this);
		etReason = (EditText) findViewById(R.id.serve_etReason);
		ivReason = (ImageView) findViewById(R.id.serve_etReason_verify);
		btnFinish = (Button) findViewById(R.id.serve_btnFinish);
		progressBar = (RelativeLayout) findViewById(R.id.progressBar);
		tvHintMsg = (TextView) findViewById(R.id.include_tvHintMsg);

		ivBack.setOnClickListener(this);
		ivAdd.setOnClickListener(this);
		btnFinish.setOnClickListener(this);

		etInputWatcher();
	}

	/**
	 * Looks up the form views shared with other code, including the public static ones, and makes
	 * the address line open the address screen.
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

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.on_ivBack:
			finish();
			break;
		case R.id.serve_btnFinish:
			finishDeal();
			break;
		case R.id.ivAddPic:
			dialog.show();
			break;
		case R.id.on_tvAddress:
			// Launched with flag on_serve; REORDER_TO_FRONT brings an existing address activity
			// forward instead of stacking a new one.
			intent = new Intent(this,MyAddressActivity.class);
			intent.putExtra("flag", "on_serve");
			intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	/**
	 * Name and reason need at least two characters after trimming, and the phone must pass
	 * Utils.isTel or Utils.isMob. For example, " a " trims to "a", length 1, so the error icon
	 * shows and the flag drops.
	 */
	private void etInputWatcher() {
		etName.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			public void afterTextChanged(Editable s) {
				// The icon stays hidden until the first edit, then always shows either pass or
				// error.
				ivName.setVisibility(View.VISIBLE);

				if (s.toString().trim().length() >= 2) {
					name_isPass = true;
					ivName.setImageResource(R.drawable.pass);
					// On failure the last passing text is kept, but the false flag blocks
					// submission.
					name_text = s.toString().trim();
				} else {
					name_isPass = false;
					ivName.setImageResource(R.drawable.error);
				}
			}
		});
		etTel.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			public void afterTextChanged(Editable s) {
				ivTel.setVisibility(View.VISIBLE);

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
		etReason.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			public void afterTextChanged(Editable s) {
				ivReason.setVisibility(View.VISIBLE);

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

	/**
	 * Fetches the user's uploaded pictures; the reply arrives as message 0 and refills the
	 * gallery.
	 */
	private void loadImage() {
		load_imageUrl = Constants.img_load_on + "&uid="
				+ IDUtil.get_must_uid(OnServeActivity.this);

		http("load_iv", load_imageUrl, null);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		try {
			up_imageUrl = Constants.img_up_on + "&uid="
					+ IDUtil.get_must_uid(OnServeActivity.this);

			if (data != null) {
				// Request code 1 is the album and 2 the camera; the code only chooses the source
				// string passed to Utils.AddPic.
				if (requestCode == 1) {// 相册
					picPath = Utils.AddPic(OnServeActivity.this,
							"local", data);
				} else if (requestCode == 2) {// 照相机
					picPath = Utils.AddPic(OnServeActivity.this,
							"camera", data);
				}
				// A non-null path starts the upload with the progress overlay shown; the handler
				// hides it again on message 1.
				if (picPath != null) {// 图片截取成功
					progressBar.setVisibility(View.VISIBLE);
					tvHintMsg.setText(getString(R.string.pb_msg_picUping));
					http("up_iv",up_imageUrl,null);
				}
			}
		} catch (Exception e) {
			// Any failure while adding or starting the picture upload becomes message -1, handled
			// as an upload exception.
			handler.sendEmptyMessage(-1);
		}
	}

	private void finishDeal() {
		// Clearing drops earlier contents, so the ids come only from the loaded image list, each
		// followed by a comma: ids 12 and 15 give "12,15,".
		sb.setLength(0);
		if (iv_path_list != null && iv_path_list.size() > 0) {
			for (int i = 0; i < iv_path_list.size(); i++) {
				String file_id = iv_path_list.get(i).get("file_id");
				sb.append(file_id).append(",");
			}
		}

		String address_text = tvAddress.getText().toString();
		// The address is checked first, then the flags, and each failure shows its own toast.
		if (address_text!=null&&address_text.length()>0) {
			if (name_isPass && tel_isPass && reason_isPass) {
				// name_text and tel_text are non-null here because their flags turn true only
				// after they are set. Address, name and phone are URL-encoded, while the file ids
				// are inserted as they are.
				String submit_url = serve_url
					+ "&fileids=" + sb.toString()
					+ "&address=" + encodeParam(address_text)
					+ "&username=" + encodeParam(name_text)
					+ "&tel=" + encodeParam(tel_text);

			List<NameValuePair> list = new ArrayList<NameValuePair>();
			// The reason travels as a name-value pair handed to MyHttp.getIO rather than in the
			// URL.
			list.add(new BasicNameValuePair("reasons", reason_text));

			http("btn_click", submit_url, list);
			progressBar.setVisibility(View.VISIBLE);
			tvHintMsg.setText(getString(R.string.pb_msg_submmit));
		} else {
			DialogHelper.toastShow(this, "请先正确填写您要发布的信息情况!");
		}
		} else {
			DialogHelper.toastShow(this, "请输入地址!");
		}
	}

	/**
	 * UTF-8 form encoding, so a space becomes + and Chinese characters become percent escapes; if
	 * the charset is unsupported, the raw value is returned.
	 */
	private static String encodeParam(String value) {
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return value;
		}
	}

	/**
	 * Runs one request on a new thread, chosen by flag. load_iv parses an image list (message 0),
	 * up_iv uploads picPath and parses a result array (message 1), and btn_click submits and
	 * parses a result array (message 2). Any exception posts -6 instead, and the stream is closed
	 * in every case.
	 */
	private void http(final String flag,final String url,final List<NameValuePair> list) {
		new Thread() {
			public void run() {
				InputStream is = null;
				try {
					Message msg = new Message();
					if (flag.equals("load_iv")) {
						is=MyHttp.getIO(OnServeActivity.this, url, list);
						List<Map<String, String>> list = GetImageXmlParse.get(is);
						msg.what = 0;
						msg.obj = list;
					} else if (flag.equals("up_iv")) {
						is=UploadPic.uploadFile(OnServeActivity.this, picPath, url);
						String[] result = ResultXmlParse.get(is);
						msg.what = 1;
						msg.obj = result;
					} else if (flag.equals("btn_click")) {
						is=MyHttp.getIO(OnServeActivity.this, url, list);
						String[] result = ResultXmlParse.get(is);
						msg.what = 2;
						msg.obj = result;
					}
					// With an unrecognised flag the message keeps what 0 and a null obj, which the
					// handler treats as an empty image list.
					handler.sendMessage(msg);
				} catch (Exception e) {
					handler.sendEmptyMessage(-6);
				} finally {
					try {
						if (is != null) {
							is.close();
						}
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}.start();
	}

	/**
	 * Holds the activity weakly so queued messages do not keep it alive. It is created on the UI
	 * thread, so handleMessage runs there.
	 */
	public class MyHandler extends Handler {
		WeakReference<OnServeActivity> wr;

		public MyHandler(OnServeActivity activity) {
			wr = new WeakReference<OnServeActivity>(activity);
		}

		public void handleMessage(Message msg) {
			OnServeActivity activity = wr.get();

			switch (msg.what) {
			case 0:
				iv_path_list = (List<Map<String, String>>) msg.obj;
				if (iv_path_list != null && iv_path_list.size() > 0) {
					gallery.setAdapter(new ImageAdapter(activity, "on_serve",
							iv_path_list));
				} else {// 显示空图片默认
					gallery.setAdapter(new EmptyImageAdapter(activity,
							ArrayData.publish_empty_images));
				}
				break;
			case 1:
				progressBar.setVisibility(View.GONE);
				String[] result = (String[]) msg.obj;
				if (result != null && result.length > 0) {
					// The first result entry is read as a number. A positive value is taken as the
					// new picture's file id, recorded, and followed by a gallery reload; zero or
					// less means failure.
					if (Integer.parseInt(result[0]) > 0) {
						sb.append(result[0]).append(",");
						loadImage();
					} else {
						DialogHelper.toastShow(activity, "上传失败!");
					}
				}
				break;
			case 2:
				progressBar.setVisibility(View.GONE);
				String[] result1 = (String[]) msg.obj;
				// Showing the submit outcome is left to ShowCommon with the on_serve flag.
				ShowCommon.publishResult(activity, "on_serve", result1);
				break;
			case -6:// 请求超时
				ShowCommon.timeOutHint(activity);
				progressBar.setVisibility(View.GONE);
				break;
			case -1:// 上传异常
				ShowCommon.upExceptionHint(activity, progressBar);
				break;
			default:
				break;
			}
		}
	}
}
