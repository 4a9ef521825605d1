/*
 * An Android screen for posting a bill: the user attaches photos, fills in the company, bill
 * number, amount, a start and end date and a remark, then submits. On creation it wires the views,
 * sets both date pickers to today, adds input watchers that gate submission, and fetches the
 * user's already-uploaded images. Each network call runs on its own background thread in http(),
 * which posts a Message to the static handler with code 0 (image list), 1 (upload result), 2
 * (submit result) or -6 (failure). MyHandler applies the result on the main thread: it fills the
 * gallery, reloads after an upload, or closes the screen after a successful submit.
 */
package hz.gsq.sbn.sb.activity.circle;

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
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import hz.gsq.sbn.sb.R;
import hz.gsq.sbn.sb.adapter.EmptyImageAdapter;
import hz.gsq.sbn.sb.adapter.ImageAdapter;
import hz.gsq.sbn.sb.data.ArrayData;
import hz.gsq.sbn.sb.data.Sp_data;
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
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 上传票据的Activity
 */
public class UpBillActivity extends Activity implements View.OnClickListener {
	private ImageView ivBack;
	private TextView tvTitle;
	private Button btnCoupon;
	private ImageView ivAdd;
	private Gallery gallery;
	private EditText etName;
	private ImageView ivName;
	private EditText etNo;
	private ImageView ivNo;
	private EditText etAmt;
	private ImageView ivAmt;
	private TextView tvStart;
	private TextView tvEnd;
	private EditText etRemark;
	private Button btnFinish;
	private RelativeLayout pb;
	private TextView tvHintMsg;
	// 日期选择器
	private DatePicker picker0;
	private DatePicker picker1;
	// 自定义对话框
	private AlertDialog dialog;
	// 存放图片路径的集合
	private List<Map<String, String>> iv_path_list;
	// 图片文件路径
	public String picPath;
	// 加载图片数据的URL
	private String load_imageUrl;
	// 上传图片的URL
	private String up_imageUrl;
	// 发送内容的URL
	private String notes_url = Constants.submit_up_bill;
	// 当前选择的日期
	private String date;
	// 已上传图片的文件id，以逗号分隔
	private StringBuffer sb = new StringBuffer();
	// 存放用户输入的数据
	private String name_text;
	private String no_text;
	private String amt_text;
	// 判断是否通过
	private boolean name_isPass = false;
	private boolean no_isPass = false;
	private boolean amt_isPass = false;

	/**
	 * Static so the background threads in http() and onActivityResult can post to it. onCreate
	 * replaces it, and onDestroy swaps in a plain Handler, whose default handleMessage ignores any
	 * message still arriving.
	 */
	public static Handler handler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.layout_publish_up_bill);
		init();
		// Must be set before loadImage, because that request's thread posts its result to this
		// handler.
		handler = new MyHandler(this);
		loadImage();
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Re-running onCreate calls setContentView again and creates fresh, empty fields. The
		// flags are cleared so the old text cannot pass validation, since the new watchers fire
		// only on edits.
		name_isPass = no_isPass = amt_isPass = false;
		this.onCreate(intent.getExtras());
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Let go of this instance's handler so the static field no longer holds a finished activity.
		if (handler instanceof MyHandler && ((MyHandler) handler).wr.get() == this) {
			handler = new Handler();
		}
	}
	
	private void init() {
		ivBack = (ImageView) findViewById(R.id.hard_ivBack);
		tvTitle = (TextView) findViewById(R.id.hard_tvTitle);
		btnCoupon = (Button) findViewById(R.id.hard_btnOrange);
		ivAdd = (ImageView) findViewById(R.id.ivAddPic);
		gallery = (Gallery) findViewById(R.id.gallery);
		etName = (EditText) findViewById(R.id.bill_etPropertyCompany);
		ivName = (ImageView) findViewById(R.id.bill_etPropertyCompany_verify);
		etNo = (EditText) findViewById(R.id.bill_etInvoiceNo);
		ivNo = (ImageView) findViewById(R.id.bill_etInvoiceNo_verify);
		etAmt = (EditText) findViewById(R.id.bill_etAmt);
		ivAmt = (ImageView) findViewById(R.id.bill_etAmt_verify);
		tvStart = (TextView) findViewById(R.id.bill_tvStartTime);
		tvEnd = (TextView) findViewById(R.id.bill_tvEndTime);
		etRemark = (EditText) findViewById(R.id.bill_etRemark);
		btnFinish = (Button) findViewById(R.id.bill_btnFinish);
		picker0 = (DatePicker) findViewById(R.id.datePicker0);
		picker1 = (DatePicker) findViewById(R.id.datePicker1);
		pb = (RelativeLayout) findViewById(R.id.progressBar);
		tvHintMsg = (TextView) findViewById(R.id.include_tvHintMsg);

		ivBack.setOnClickListener(this);
		tvTitle.setText(Sp_data.getCircleName(this) + "•上传票据");
		btnCoupon.setText(getString(R.string.wait_active_title));

		btnCoupon.setOnClickListener(this);
		ivAdd.setOnClickListener(this);
		tvStart.setOnClickListener(this);
		tvEnd.setOnClickListener(this);
		btnFinish.setOnClickListener(this);

		// The picture chosen from this dialog comes back through onActivityResult, which treats
		// request code 1 as a local pick and 2 as a camera shot.
		dialog = Dialog_AddPic.getDialog(this);

		initPicker();
		etInputWatcher();
	}

	@Override
	public void onClick(View v) {
		// Opening one date picker always hides the other, so at most one shows. Tapping the same
		// label again toggles its picker closed.
		switch (v.getId()) {
		case R.id.bill_tvStartTime:
			picker1.setVisibility(View.GONE);
			if (picker0.getVisibility() == View.GONE) {
				picker0.setVisibility(View.VISIBLE);
			} else if (picker0.getVisibility() == View.VISIBLE) {
				picker0.setVisibility(View.GONE);
			}
			break;

		case R.id.bill_tvEndTime:
			picker0.setVisibility(View.GONE);
			if (picker1.getVisibility() == View.GONE) {
				picker1.setVisibility(View.VISIBLE);
			} else if (picker1.getVisibility() == View.VISIBLE) {
				picker1.setVisibility(View.GONE);
			}
			break;

		case R.id.bill_btnFinish:
			finishDeal();
			break;

		case R.id.ivAddPic:
			dialog.show();
			break;

		case R.id.hard_ivBack:
			this.finish();
			break;
			
		case R.id.hard_btnOrange:
			Intent intent = new Intent(this, WaitActiveActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			startActivity(intent);
			break;

		default:
			break;
		}
	}

	private void initPicker() {
		// The date string is split on '-' into year, month and day. DatePicker months are
		// zero-based, so a text month of 3 becomes index 2.
		date = Utils.getSingleDate();
		int y = Integer.parseInt(date.split("-")[0]);
		int m = Integer.parseInt(date.split("-")[1]);
		int d = Integer.parseInt(date.split("-")[2]);
		tvStart.setText(date);
		tvEnd.setText(date);
		picker0.init(y, m - 1, d,
				new DatePicker.OnDateChangedListener() {
					@Override
					public void onDateChanged(DatePicker view, int year,
							int monthOfYear, int dayOfMonth) {
						// The label is rebuilt as year-MM-dd with zero padding: monthOfYear 0
						// gives "01" and dayOfMonth 5 gives "05". Both pickers overwrite the
						// shared date field, but submit reads the two labels, not this field.
						String month = (monthOfYear + 1) + "";
						if ((monthOfYear + 1) < 10) {
							month = "0" + (month);
						}
						String day = dayOfMonth + "";
						if (dayOfMonth < 10) {
							day = "0" + day;
						}
						date = year + "-" + month + "-" + day;
						tvStart.setText(date);
					}
				});
		picker1.init(y, m - 1, d,
				new DatePicker.OnDateChangedListener() {
					@Override
					public void onDateChanged(DatePicker view, int year,
							int monthOfYear, int dayOfMonth) {
						String month = (monthOfYear + 1) + "";
						if ((monthOfYear + 1) < 10) {
							month = "0" + (month);
						}
						String day = dayOfMonth + "";
						if (dayOfMonth < 10) {
							day = "0" + day;
						}
						date = year + "-" + month + "-" + day;
						tvEnd.setText(date);
					}
				});
	}
	
	/**
	 * EditText的监听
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
				if (s.toString().trim().length() > 0) {
					name_isPass = true;
					ivName.setImageResource(R.drawable.pass);
					name_text = s.toString().trim();
				} else {
					name_isPass = false;
					ivName.setImageResource(R.drawable.error);
				}
			}
		});
		etNo.addTextChangedListener(new TextWatcher() {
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
				ivNo.setVisibility(View.VISIBLE);
				if (s.toString().trim().length() > 0) {
					no_isPass = true;
					ivNo.setImageResource(R.drawable.pass);
					no_text = s.toString().trim();
				} else {
					no_isPass = false;
					ivNo.setImageResource(R.drawable.error);
				}
			}
		});
		etAmt.addTextChangedListener(new TextWatcher() {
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
				ivAmt.setVisibility(View.VISIBLE);
				if (s.toString().trim().length() > 0) {
					amt_isPass = true;
					ivAmt.setImageResource(R.drawable.pass);
					amt_text = s.toString().trim();
				} else {
					amt_isPass = false;
					ivAmt.setImageResource(R.drawable.error);
				}
			}
		});
	}

	/**
	 * The user id is appended as a query parameter, and no body parameters are passed. The result
	 * arrives as message 0.
	 */
	private void loadImage() {
		load_imageUrl = Constants.img_load_up_bill + "&uid="
				+ IDUtil.get_must_uid(this);
		http("load_iv", load_imageUrl, null);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any exception here, including one from building the URL or reading the picture, posts
		// -1, which shows the upload-error hint.
		super.onActivityResult(requestCode, resultCode, data);
		try {
			up_imageUrl = Constants.img_up_up_bill + "&uid="
					+ IDUtil.get_must_uid(this);
			if (data != null) {
				if (requestCode == 1) {
					// A null path from Utils.AddPic means nothing is uploaded and the progress
					// overlay stays hidden.
					picPath = Utils.AddPic(this, "local", data);
				} else if (requestCode == 2) {
					picPath = Utils.AddPic(this, "camera", data);
				}
				if (picPath != null) {
					pb.setVisibility(View.VISIBLE);
					tvHintMsg.setText(getString(R.string.pb_msg_picUping));
					// The upload thread reads picPath when it runs, so a later pick before it
					// starts would replace the file it sends.
					http("up_iv", up_imageUrl, null);
				}
			}
		} catch (Exception e) {
			handler.sendEmptyMessage(-1);
		}
	}

	private void finishDeal() {
		// The id list is rebuilt on every submit from the currently loaded images, each id
		// followed by a comma. For example, images with file_id 12 and 15 give "12,15,". Ids
		// appended during uploads are discarded here.
		sb.setLength(0);
		if (iv_path_list != null && iv_path_list.size() > 0) {
			for (int i = 0; i < iv_path_list.size(); i++) {
				String file_id = iv_path_list.get(i).get("file_id");
				sb.append(file_id).append(",");
			}
		}
		// The dates are taken from the labels, which hold today's date until a picker changes
		// them.
		String start_text = tvStart.getText().toString();
		String end_text = tvEnd.getText().toString();
		String remark_text = etRemark.getText().toString();
		// Only the three text flags gate submission; the remark and dates are sent as they are.
		if (name_isPass && no_isPass && amt_isPass) {
			pb.setVisibility(View.VISIBLE);
			tvHintMsg.setText(getString(R.string.pb_msg_submmit));
			List<NameValuePair> list = new ArrayList<NameValuePair>();
			list.add(new BasicNameValuePair("user_id", IDUtil
					.get_must_uid(this)));
			list.add(new BasicNameValuePair("fileids", sb.toString()));
			list.add(new BasicNameValuePair("xiaoqu_id", Sp_data
					.getCircleId(this)));
			list.add(new BasicNameValuePair("company", name_text));
			list.add(new BasicNameValuePair("bill_num", no_text));
			list.add(new BasicNameValuePair("bill_fee", amt_text));
			list.add(new BasicNameValuePair("bill_start", start_text));
			list.add(new BasicNameValuePair("bill_end", end_text));
			list.add(new BasicNameValuePair("remark", remark_text));
			list.add(new BasicNameValuePair("check_code", Utils.getCheckCodeS()));
			http("btn_click", notes_url, list);
		} else {
			DialogHelper.toastShow(this, "请先正确填写您要发布的信息情况!");
		}
	}

	/**
	 * Http操作
	 * 
	 * @param flag
	 *            加载图片或上传图片或提交内容
	 * @param url
	 *            发送的URL
	 * @param list
	 *            发送内容
	 */
	private void http(final String flag, final String url,
			final List<NameValuePair> list) {
		// A new thread is started per call. The flag picks the operation, and any exception,
		// including a parse failure, posts -6 instead of a result.
		new Thread() {
			@Override
			public void run() {
				InputStream is = null;
				Message msg = new Message();
				try {
					if (flag.equals("load_iv")) {
						is = MyHttp.getIO(UpBillActivity.this, url, list);
						List<Map<String, String>> list = GetImageXmlParse
								.get(is);
						msg.what = 0;
						msg.obj = list;
					} else if (flag.equals("up_iv")) {
						is = UploadPic.uploadFile(UpBillActivity.this, picPath,
								url);
						String[] result = ResultXmlParse.get(is);
						msg.what = 1;
						msg.obj = result;
					} else if (flag.equals("btn_click")) {
						is = MyHttp.getIO(UpBillActivity.this, url, list);
						String[] result = ResultXmlParse.get(is);
						msg.what = 2;
						msg.obj = result;
					}
					// With an unrecognised flag, the message keeps what 0 and a null obj, which
					// the handler treats as an empty image list.
					handler.sendMessage(msg);
				} catch (Exception e) {
					handler.sendEmptyMessage(-6);
				} finally {
					// The stream is closed whether the request succeeded or failed. A close error
					// is only printed.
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

	// 使用弱引用持有Activity
	public class MyHandler extends Handler {
		/**
		 * The weak reference lets the activity be collected while messages are pending.
		 */
		WeakReference<UpBillActivity> wr;

		public MyHandler(UpBillActivity activity) {
			wr = new WeakReference<UpBillActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			// The views and fields below are reached through the enclosing instance. The activity
			// from the weak reference is used only as the Context for adapters and toasts.
			UpBillActivity activity = wr.get();
			switch (msg.what) {
			case 0: // 加载图片url集合
				iv_path_list = (List<Map<String, String>>) msg.obj;
				// A null or empty list falls back to placeholder images, so the gallery is never
				// left without an adapter.
				if (iv_path_list != null && iv_path_list.size() > 0) {
					gallery.setAdapter(new ImageAdapter(activity, "up_notes",
							iv_path_list));
				} else {
					gallery.setAdapter(new EmptyImageAdapter(activity,
							ArrayData.publish_empty_images));
				}
				break;

			case 1: // 上传图片结果
				pb.setVisibility(View.GONE);
				String[] result = (String[]) msg.obj;
				if (result != null && result.length > 0) {
					// A positive first value is the new file id. It is recorded and the image list
					// is reloaded, so the gallery shows the new picture through message 0.
					if (Integer.parseInt(result[0]) > 0) {
						sb.append(result[0]).append(",");
						loadImage();
					} else {
						DialogHelper.toastShow(activity, "上传失败!");
					}
				}
				break;

			case 2: // 发送内容结果
				pb.setVisibility(View.GONE);
				String[] result2 = (String[]) msg.obj;
				if (result2 != null && result2.length > 0) {
					// "1" means the bill was accepted and closes the screen. Otherwise the second
					// element is shown as the server's message.
					if (result2[0].equals("1")) {
						UpBillActivity.this.finish();
					} else {
						DialogHelper.toastShow(activity, result2[1]);
					}
				}
				break;

			// Comes from any failure inside an http() thread.
			case -6:
				ShowCommon.timeOutHint(activity);
				pb.setVisibility(View.GONE);
				break;

			// Comes from an exception in onActivityResult before an upload starts.
			case -1:
				ShowCommon.upExceptionHint(activity, pb);
				break;

			default:
				break;
			}
		}
	}

}
