/*
 * Form screen for publishing a community activity, with text watchers that validate fields as the
 * user types, a category spinner, and an image gallery. Every network call runs on a background
 * thread in http(), which posts a Message whose what code selects the branch in MyHandler, and
 * MyHandler updates the views on the main thread. onCreate first asks for the user's circle count
 * and then the image list. A picked photo is uploaded in onActivityResult and the gallery then
 * reloads. publishDeal reads the pass flags, the entered text and the loaded file ids to build the
 * submit request.
 */
package hz.gsq.sbn.sb.activity.publish;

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
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import hz.gsq.sbn.sb.R;
import hz.gsq.sbn.sb.activity.CircleActivity;
import hz.gsq.sbn.sb.activity.PublishActivity;
import hz.gsq.sbn.sb.activity.map.PublishLocActivity;
import hz.gsq.sbn.sb.adapter.EmptyImageAdapter;
import hz.gsq.sbn.sb.adapter.ImageAdapter;
import hz.gsq.sbn.sb.data.ArrayData;
import hz.gsq.sbn.sb.data.SharedPrefer;
import hz.gsq.sbn.sb.data.Sp_click;
import hz.gsq.sbn.sb.data.Sp_data;
import hz.gsq.sbn.sb.dialog.DialogHelper;
import hz.gsq.sbn.sb.dialog.Dialog_AddPic;
import hz.gsq.sbn.sb.net.MyHttp;
import hz.gsq.sbn.sb.net.UploadPic;
import hz.gsq.sbn.sb.parse.GetImageXmlParse;
import hz.gsq.sbn.sb.parse.ResultXmlParse;
import hz.gsq.sbn.sb.parse.UserCircleNumXmlParse;
import hz.gsq.sbn.sb.util.Constants;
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
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class CommActiveActivity extends Activity implements View.OnClickListener {
	/**
	 * Copied from PublishActivity.loc_path in initCommon and appended unencoded to the submit URL
	 * when the checkbox cb is checked.
	 */
	public static String end_path;
	private CheckBox cb;
	/**
	 * Static, so it points at the location view of whichever instance ran initCommon last.
	 */
	public static TextView tvLoc;
	private Button btnPublish;
	private RelativeLayout rlLoc, rlSynchro;
	Intent intent;
	private Spinner spinner;
	private EditText etTitle, etAddress, etLinkman, etTel, etQQ, etPhone,
			etWW, etContent;
	private ImageView ivBack, ivAddPic, ivTitle, ivContent, ivLinkman,
			ivAddress;
	private Gallery gallery;// 展示多张图片
	private AlertDialog dialog;
	public String picPath;
	private List<Map<String, String>> iv_path_list;
	private TextView tvTitle, tvCircleNum, tvHintMsg;
	private RelativeLayout pb;

	/**
	 * Reused for every publish: it is cleared and then refilled with each gallery file id followed
	 * by a comma, so two ids "5" and "7" give "5,7,".
	 */
	private StringBuffer sb = new StringBuffer();// 存放上传返回的文件ID
	private String up_imageUrl, load_imageUrl, publish_url;
	private String cate_idText;// 活动类别id
	/**
	 * Set only by the text watchers, and cleared in onNewIntent; publishDeal reads them instead of
	 * checking the fields again.
	 */
	private boolean title_isPass = false, content_isPass = false,
			address_isPass = false, linkman_isPass = false;
	/**
	 * True while at least one of tel, QQ, phone or WangWang is non-empty.
	 */
	boolean four_isPass = false;
	private String content_text, title_text, address_text, linkman_text,
			tel_text, qq_text, phone_text, ww_text;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_publish_comm_active);
		init();
		// Must be assigned before the first http call, because http copies the current static
		// handler into the worker thread when it is called.
		handler = new MyHandler(this);
		// 设置圈数
		http("", PathUtil.user_circleNum + "&user_id="
				+ IDUtil.get_must_uid(this), Utils.getCheckCodeL());
		loadImage();// 加载同街活动发布图片
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// The flags are cleared before onCreate runs again, because onCreate sets a new content
		// view whose empty fields have not fired any watcher yet.
		title_isPass = content_isPass = address_isPass = linkman_isPass = four_isPass = false;
		onCreate(intent.getExtras());
	}

	private void init() {
		// initCommon must run before etInputWatcher, because the watchers use the views it looks
		// up; etAddress and ivAddress are found here for the same reason.
		initCommon();
		tvTitle.setText(getString(R.string.comm_active_title));// 同街活动

		dialog = Dialog_AddPic.getDialog(this);
		etAddress = (EditText) findViewById(R.id.comm_active_etAddress);
		ivAddress = (ImageView) findViewById(R.id.comm_active_address_hint_verify);
		spinner = (Spinner) findViewById(R.id.comm_active_spinner);
		etInputWatcher();
		initSpinner();
	}

	public void initCommon() {
		end_path = PublishActivity.loc_path;
		ivBack = (ImageView) findViewById(R.id.ivBack);
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		ivAddPic = (ImageView) findViewById(R.id.ivAddPic);
		gallery = (Gallery) findViewById(R.id.gallery);
		etTitle = (EditText) findViewById(R.id.etBTitle);
		ivTitle = (ImageView) findViewById(R.id.etBTitle_verify);
		etContent = (EditText) findViewById(R.id.etContent);
		ivContent = (ImageView) findViewById(R.id.etContent_verify);
		etTel = (EditText) findViewById(R.id.publish_etTel);
		etQQ = (EditText) findViewById(R.id.publish_etQQ);
		etPhone = (EditText) findViewById(R.id.publish_etPhone);
		etWW = (EditText) findViewById(R.id.publish_etWW);
		etLinkman = (EditText) findViewById(R.id.publish_etLinkman);
		ivLinkman = (ImageView) findViewById(R.id.publish_etLinkman_verify);

		rlLoc = (RelativeLayout) findViewById(R.id.publish_rlLoc);
		cb = (CheckBox) findViewById(R.id.publish_isOpen);
		tvLoc = (TextView) findViewById(R.id.publish_tvLoc);
		btnPublish = (Button) findViewById(R.id.btnPublish);
		rlSynchro = (RelativeLayout) findViewById(R.id.rl_synchro);
		tvCircleNum = (TextView) findViewById(R.id.tvCircleNum);
		pb = (RelativeLayout) findViewById(R.id.progressBar);
		tvHintMsg = (TextView) findViewById(R.id.include_tvHintMsg);

		ivBack.setOnClickListener(this);
		ivAddPic.setOnClickListener(this);
		rlLoc.setOnClickListener(this);

		// In this branch the location label shows the saved circle name; otherwise it shows the
		// city followed by element 3 of the stored array, and only when that array exists.
		if (PublishActivity.is_chome) {
			tvLoc.setText(Sp_data.getCircleName(this));
		} else {// 显示当前城市和位置
			if (SharedPrefer.getLngLat(this) != null) {
				tvLoc.setText(Sp_data.getLocCity(this)
						+ SharedPrefer.getLngLat(this)[3]);
			}
		}
		btnPublish.setOnClickListener(this);
		rlSynchro.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.publish_rlLoc:// 智能定位
			intent = new Intent(this, PublishLocActivity.class);
			intent.putExtra("which", "comm_active");
			startActivity(intent);
			break;
		case R.id.btnPublish:// 发布
			publishDeal();
			break;
		case R.id.rl_synchro:// 同步到圈子
			intent = new Intent(this, CircleActivity.class);
			// REORDER_TO_FRONT brings an existing CircleActivity instance forward instead of
			// stacking a new one.
			intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			// Stores the marker "publish_synchro" through Sp_click before CircleActivity is
			// opened.
			Sp_click.setParam(this, "publish_synchro");
			startActivity(intent);
			break;
		case R.id.ivAddPic:// 添加图片
			dialog.show();
			break;
		case R.id.ivBack:// 返回
			finish();
			break;
		}
	}

	private void etInputWatcher() {
		etTitle.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				ivTitle.setVisibility(View.VISIBLE);
				// Length is counted after trimming, so " a " (length 1 once trimmed) fails.
				// title_text changes only on a pass, so it keeps the last valid value while the
				// field is invalid.
				if (s.toString().trim().length() >= 2) {
					title_isPass = true;
					ivTitle.setImageResource(R.drawable.pass);
					title_text = s.toString().trim();
				} else {
					title_isPass = false;
					ivTitle.setImageResource(R.drawable.error);
				}
			}
		});
		etContent.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				ivContent.setVisibility(View.VISIBLE);
				if (s.toString().trim().length() >= 2) {
					content_isPass = true;
					ivContent.setImageResource(R.drawable.pass);
					content_text = s.toString().trim();
				} else {
					content_isPass = false;
					ivContent.setImageResource(R.drawable.error);
				}
			}
		});
		TextWatcher watcher = new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

				// The four contact fields share this single watcher, so all four are read again
				// whichever one changed. This also makes their text fields non-null once any of
				// them is edited.
				tel_text = etTel.getText().toString();
				qq_text = etQQ.getText().toString();
				phone_text = etPhone.getText().toString();
				ww_text = etWW.getText().toString();
				if (tel_text.length() > 0 || qq_text.length() > 0
						|| phone_text.length() > 0 || ww_text.length() > 0) {
					four_isPass = true;
					// The linkman icon turns to pass only when a linkman and a contact are both
					// present. The linkman watcher below checks the same pair, so the icon is
					// correct whichever field the user edits last. This watcher changes the image
					// but not its visibility.
					if (linkman_isPass) {
						ivLinkman.setImageResource(R.drawable.pass);
						linkman_text = etLinkman.getText().toString().trim();
					}
				} else {
					four_isPass = false;
					ivLinkman.setImageResource(R.drawable.error);
				}
			}
		};

		etTel.addTextChangedListener(watcher);
		etQQ.addTextChangedListener(watcher);
		etPhone.addTextChangedListener(watcher);
		etWW.addTextChangedListener(watcher);

		etLinkman.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				ivLinkman.setVisibility(View.VISIBLE);
				// Any non-blank linkman sets linkman_isPass, but linkman_text is only stored while
				// four_isPass is also true.
				if (s.toString().trim().length() > 0) {
					linkman_isPass = true;
					if (four_isPass) {
						ivLinkman.setImageResource(R.drawable.pass);
						linkman_text = s.toString().trim();
					} else {
						ivLinkman.setImageResource(R.drawable.error);

					}
				} else {
					linkman_isPass = false;
					ivLinkman.setImageResource(R.drawable.error);
				}
			}
		});
		etAddress.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				ivAddress.setVisibility(View.VISIBLE);
				if (s.toString().trim().length() > 0) {
					address_isPass = true;
					ivAddress.setImageResource(R.drawable.pass);
					address_text = s.toString().trim();
				} else {
					address_isPass = false;
					ivAddress.setImageResource(R.drawable.error);
				}
			}
		});
	}

	private void initSpinner() {
		// The label array and array_commActiveCateId are read by the same position, so both must
		// keep the same order and length.
		final String[] array_cate = ArrayData.array_commActiveCate;
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, array_cate);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner.setAdapter(adapter);
		spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {

				cate_idText = ArrayData.array_commActiveCateId[position];
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				// Falls back to the first category id when nothing is selected.
				cate_idText = ArrayData.array_commActiveCateId[0];
			}
		});
	}

	private void loadImage() {
		// The uid is added to the load URL; the response is parsed into the list that case 0 of
		// MyHandler puts in the gallery.
		load_imageUrl = Constants.img_load_commActive + "&uid="
				+ IDUtil.get_must_uid(this);
		http("load_iv", load_imageUrl, null);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		try {
			// picPath is a field because the upload thread reads it later instead of receiving it
			// as an argument.
			up_imageUrl = Constants.img_up_commActive + "&uid="
					+ IDUtil.get_must_uid(this);
			if (data != null) {
				if (requestCode == 1) {// 本地相册
					picPath = Utils.AddPic(this, "local", data);
				} else if (requestCode == 2) {// 拍照
					picPath = Utils.AddPic(this, "camera", data);
				}
				// The progress overlay is shown before the upload starts and is hidden by case 1
				// or case -6 of the handler.
				if (picPath != null) {
					pb.setVisibility(View.VISIBLE);
					tvHintMsg.setText(getString(R.string.pb_msg_picUping));
					http("up_iv", up_imageUrl, null);// 上传图片
				}
			}

		} catch (Exception e) {
			// Any exception while reading the picked image reports code -1, which shows the upload
			// error hint.
			handler.sendEmptyMessage(-1);
		}
	}

	private void publishDeal() {
		sb.setLength(0);
		// The ids come from the list most recently loaded into the gallery, so images uploaded
		// since the last reload are not included until case 1 has reloaded it.
		if (iv_path_list != null && iv_path_list.size() > 0) {
			for (int i = 0; i < iv_path_list.size(); i++) {
				String file_id = iv_path_list.get(i).get("file_id");
				sb.append(file_id).append(",");
			}
		}
		// Checks run in order: title and content, then address, then linkman with a contact. For
		// example, a valid title and content with an empty address only marks the address icon
		// red, and no toast is shown.
		if (title_isPass && content_isPass) {
			if (address_isPass) {
				if (linkman_isPass && four_isPass) {
					publish_url = Constants.submit_comm
							+ "&uid="
							+ IDUtil.get_must_uid(this)
							+ "&fileids="
							+ sb.toString()// 图片地址
							+ "&hot_title="
							+ enc(title_text)
							+ "&address="
							+ enc(address_text)
							+ "&cate_id="
							+ cate_idText// 活动类别id
							+ "&tel="
							+ enc(tel_text)
							+ "&qq="
							+ enc(qq_text)
							+ "&phone="
							+ enc(phone_text)
							+ "&wangwang="
							+ enc(ww_text)
							+ "&linkman=" + enc(linkman_text);
					// The description goes in the POST form pair list instead of the URL, and this
					// code does not encode it.
					List<NameValuePair> list = new ArrayList<NameValuePair>();
					list.add(new BasicNameValuePair("description", content_text));
					if (cb.isChecked()) {// 附加位置信息
						publish_url += end_path;
					}
					pb.setVisibility(View.VISIBLE);
					tvHintMsg.setText(getString(R.string.pb_msg_submmit));
					http("btn_click", publish_url, list);
				} else {
					DialogHelper.toastShow(this,
							"手机、QQ、电话、旺旺,四选一,联系人必填!");
				}
			} else {
				ivAddress.setVisibility(View.VISIBLE);
				ivAddress.setImageResource(R.drawable.error);
			}
		} else {
			DialogHelper.toastShow(this, "请先正确填写您要发布的信息情况!");
		}
	}

	private static String enc(String s) {
		// String.valueOf turns a null field into the text "null" before encoding. URLEncoder
		// writes spaces as "+" and multibyte characters as %XX bytes.
		String v = String.valueOf(s);
		try {
			return URLEncoder.encode(v, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return v;
		}
	}

	/**
	 * The flag selects the request and the reply: "" gives the circle count (what 9), "load_iv"
	 * the image list (0), "btn_click" the publish result (2), and "up_iv" uploads picPath with a
	 * result of what 1. Any exception is reported as -6.
	 */
	private void http(final String flag, final String url,
			final List<NameValuePair> list) {
		// Copying the handler here means that a later onCreate or onDestroy changing the static
		// field does not change where this thread's reply goes.
		final Handler h = handler;
		new Thread() {
			public void run() {
				InputStream is = null;
				final Message msg = new Message();
				try {
					if (!flag.equals("up_iv")) {
						is = MyHttp.getIO(CommActiveActivity.this, url, list);
						if (flag.equals("")) {// 获取我的圈数
							String[] num = UserCircleNumXmlParse.get(is);
							msg.what = 9;
							msg.obj = num;
						}
						if (flag.equals("load_iv")) {
							List<Map<String, String>> list = GetImageXmlParse
									.get(is);
							msg.what = 0;
							msg.obj = list;
						}
						if (flag.equals("btn_click")) {
							String[] result = ResultXmlParse.get(is);// 判断发布结果
							msg.what = 2;
							msg.obj = result;
						}
					} else {// 上传图片
						is = UploadPic.uploadFile(CommActiveActivity.this,
								picPath, url);
						String[] result = ResultXmlParse.get(is);
						msg.what = 1;
						msg.obj = result;
					}
					h.sendMessage(msg);
				} catch (Exception e) {
					h.sendEmptyMessage(-6);
				} finally {
					// The finally block closes the stream whether parsing succeeded or failed.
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
	 * Static and shared across instances; each onCreate replaces it with a handler for the newest
	 * instance.
	 */
	public static Handler handler;

	@Override
	protected void onDestroy() {
		// The handler is cleared only if it still belongs to this instance, so destroying an older
		// instance does not cut off a newer one.
		if (handler instanceof MyHandler
				&& ((MyHandler) handler).wr.get() == this) {
			handler = null;
		}
		super.onDestroy();
	}

	/**
	 * As an inner class it reads pb, gallery and the other fields of the enclosing activity
	 * directly, while wr supplies the context passed to the helper calls.
	 */
	public class MyHandler extends Handler {
		WeakReference<CommActiveActivity> wr;

		public MyHandler(CommActiveActivity activity) {
			wr = new WeakReference<CommActiveActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			CommActiveActivity activity = wr.get();
			switch (msg.what) {
			case -1: // 上传异常时
				ShowCommon.upExceptionHint(activity, pb);
				break;
			case -6:
				// Code -6 covers every failure inside http, so the progress overlay is hidden and
				// a timeout hint is shown even when the failure was a parse error.
				pb.setVisibility(View.GONE);
				ShowCommon.timeOutHint(activity);
				break;
			case 0:// 加载同街活动图片
				// The stored list is also the source of file ids that publishDeal sends. A null or
				// empty list shows the placeholder images instead.
				iv_path_list = (List<Map<String, String>>) msg.obj;
				if (iv_path_list != null && iv_path_list.size() > 0) {
					gallery.setAdapter(new ImageAdapter(activity,
							"comm_active", iv_path_list));
				} else {
					gallery.setAdapter(new EmptyImageAdapter(activity,
							ArrayData.publish_empty_images));
				}
				break;
			case 1:// 根据不同情况提示不同提示语句
				pb.setVisibility(View.GONE);
				String[] result = (String[]) msg.obj;
				if (result != null && result.length > 0) {
					// A positive first field is the new file id, and the gallery is then
					// reloaded.
					if (Integer.parseInt(result[0]) > 0) {
						loadImage();// 上传成功,重新加载图片
					} else
						DialogHelper.toastShow(activity, "上传失败!");
				}
				break;
			case 2:// 根据不同情况提示不同提示语句
				pb.setVisibility(View.GONE);
				String[] results = (String[]) msg.obj;// 判断发布信息结果
				// ShowCommon.publishResult interprets the parsed result fields and shows the
				// outcome for the "comm_active" screen.
				ShowCommon.publishResult(activity, "comm_active", results);
				break;
			case 9:// 动态设置圈子数
				pb.setVisibility(View.GONE);
				String[] num = (String[]) msg.obj;
				if (num != null && num.length > 0) {
					// Only the first parsed field is shown as the circle count.
					tvCircleNum.setText(num[0]);
				}
				break;
			}
		}
	}
}
