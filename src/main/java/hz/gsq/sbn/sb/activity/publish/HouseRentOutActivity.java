/*
 * Builds and submits a house-for-rent listing form. onCreate wires the views, text watchers and
 * spinners, then starts two background requests: the user's circle count and the list of pictures
 * already uploaded for this listing type. Every network call runs in http on a worker thread and
 * reports back through the static handler as a Message code (9, 0, 1, 2, -1 or -6), which
 * MyHandler applies to the views on the UI thread. Text watchers keep per-field pass flags that
 * publishDeal checks before it builds the submit URL from the form values and the uploaded picture
 * ids. A picture picked in onActivityResult is uploaded, and then the picture list is reloaded so
 * its file ids feed the next publish.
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
import java.net.URLEncoder;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Acts as its own click listener for the back, add-picture, location, publish and circle-sync
 * views wired in initCommon.
 */
public class HouseRentOutActivity extends Activity implements View.OnClickListener {
	private RelativeLayout rlLoc;
	private CheckBox cb;
	private Button btnPublish;
	private ImageView ivBack;
	private ImageView ivAddPic;
	private TextView tvTitle;
	private AlertDialog dialog;
	private Gallery gallery;
	private RelativeLayout rlSynchro;
	private TextView tvCircleNum;
	private RelativeLayout pb;
	private TextView tvHintMsg;

	private ImageView ivTitle;
	private ImageView ivContent;
	private ImageView ivLinkman;
	/**
	 * The text watchers in etInputWatcher are the only code that sets these flags to true.
	 * publishDeal needs title and content first, then cash, then linkman together with
	 * four_isPass.
	 */
	private boolean title_isPass = false;
	private boolean content_isPass = false;
	private boolean cash_isPass = false;
	private boolean linkman_isPass = false;

	private EditText etTitle;
	private EditText etContent;
	private EditText etTel;
	private EditText etQQ;
	private EditText etPhone;
	private EditText etWW;
	private EditText etLinkman;

	/**
	 * Reassigned to a new MyHandler on every onCreate, so a worker thread posts to whichever
	 * handler is current when it sends.
	 */
	public static Handler handler;
	public static boolean is_house_rentout = false;
	public static String end_path;
	/**
	 * Public and static, so the view outlives this instance; onDestroy clears it only while it
	 * still holds this instance's view.
	 */
	public static TextView tvLoc;
	public String picPath;
	/**
	 * Filled by handler case 0; publishDeal joins the "file_id" of each map into the fileids
	 * parameter.
	 */
	private List<Map<String, String>> iv_path_list;

	private String up_imageUrl;
	private String load_imageUrl;
	private String publish_url;
	private String tel_text;
	private String qq_text;
	private String phone_text;
	private String ww_text;
	private String linkman_text;

	/**
	 * Snapshot of the checkbox taken when the location row is clicked; publishDeal combines it
	 * with the checkbox's current state.
	 */
	private boolean is_open;
	private String title_text;
	private String content_text;

	private EditText etRoom;
	private EditText etHall;
	private EditText etWash;
	private EditText etCash;
	private ImageView ivCash;
	private Spinner spYCash;
	private EditText etCurFloor;
	private EditText etTotFloor;
	private EditText etArea;
	private Spinner spRentType;

	private String yCash_id;
	private String rentType_id;

	/**
	 * Reused on every publish and emptied with setLength(0) first; ids are joined with a trailing
	 * comma, e.g. "12,15,".
	 */
	private StringBuffer sb = new StringBuffer();

	private String cash_text;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_publish_house_rentout);
		init();
		// Created before the two http calls below because their worker threads send results to
		// this handler; being built on the main thread, it handles messages on the UI thread.
		handler = new MyHandler(HouseRentOutActivity.this);
		load_imageUrl = Constants.img_load_houseRentOut + "&uid="
				+ IDUtil.get_must_uid(HouseRentOutActivity.this);
		// The empty flag selects the circle-count parse in http, which answers with code 9.
		http("", PathUtil.user_circleNum + "&user_id="
				+ IDUtil.get_must_uid(HouseRentOutActivity.this),
				Utils.getCheckCodeL());
		http("load_iv", load_imageUrl, null);
	}

	@Override
	protected void onDestroy() {
		// Identity comparison: a newer instance may already have replaced the static field with
		// its own view, and that reference must be kept.
		if (tvLoc == findViewById(R.id.publish_tvLoc)) {
			tvLoc = null;
		}
		super.onDestroy();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// On return from CircleActivity with is_house_where set, only the flags are cleared and
		// the form keeps its input; otherwise every pass flag is reset and onCreate runs again
		// with the intent extras, re-inflating the layout and reissuing both requests.
		if (CircleActivity.is_house_where) {
			CircleActivity.is_house_where = false;
			is_house_rentout = false;
		} else {
			title_isPass = content_isPass = cash_isPass = linkman_isPass = four_isPass = false;
			this.onCreate(intent.getExtras());
		}
	}

	private void init() {
		// Must run first: it looks up tvTitle and the shared views that the rest of init uses.
		initCommon();
		tvTitle.setText(getString(R.string.publish_house_rentout_title));
		dialog = Dialog_AddPic.getDialog(HouseRentOutActivity.this);
		etRoom = (EditText) this.findViewById(R.id.house_rentout_etRoom);
		etHall = (EditText) this.findViewById(R.id.house_rentout_etHall);
		etWash = (EditText) this.findViewById(R.id.house_rentout_etWash);
		etCash = (EditText) findViewById(R.id.house_rentout_etCash);
		ivCash = (ImageView) findViewById(R.id.house_rentout_etCash_verify);
		spYCash = (Spinner) findViewById(R.id.house_rentout_spYCash);
		etCurFloor = (EditText) findViewById(R.id.house_rentout_etCurFloor);
		etTotFloor = (EditText) findViewById(R.id.house_rentout_etTotFloor);
		etArea = (EditText) findViewById(R.id.house_rentout_etArea);
		spRentType = (Spinner) findViewById(R.id.house_rentout_spRentT);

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
		// The location label shows the circle name when is_chome is set; otherwise it shows the
		// city plus element 3 of the stored lng/lat array, and stays unchanged if that array is
		// null.
		if (PublishActivity.is_chome) {
			tvLoc.setText(Sp_data.getCircleName(HouseRentOutActivity.this));
		} else {
			if (SharedPrefer.getLngLat(HouseRentOutActivity.this) != null) {
				tvLoc.setText(Sp_data.getLocCity(HouseRentOutActivity.this)
						+ SharedPrefer.getLngLat(HouseRentOutActivity.this)[3]);
			}
		}
		btnPublish.setOnClickListener(this);
		rlSynchro.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.publish_rlLoc:
			// Records the checkbox state at the moment the picker opens; publishDeal later reads
			// it as is_open.
			if (cb.isChecked()) {
				is_open = true;
			} else {
				is_open = false;
			}
			Intent it_loc = new Intent(HouseRentOutActivity.this,
					PublishLocActivity.class);
			it_loc.putExtra("which", "house_rent_out");
			startActivity(it_loc);
			break;
		case R.id.btnPublish:
			publishDeal();
			break;
		case R.id.rl_synchro:
			Intent rl_synchro = new Intent(HouseRentOutActivity.this,
					CircleActivity.class);
			// REORDER_TO_FRONT brings an existing CircleActivity to the front instead of stacking
			// a new one, and Sp_click records the click source before the start.
			rl_synchro.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			Sp_click.setParam(HouseRentOutActivity.this, "publish_synchro");
			startActivity(rl_synchro);
			break;
		case R.id.ivAddPic:
			dialog.show();
			break;
		case R.id.ivBack:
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
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				ivTitle.setVisibility(View.VISIBLE);
				// At least two characters are required after trimming, e.g. " a " trims to "a"
				// (length 1) and shows the error icon. title_text is updated only on a pass.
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
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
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
		// One watcher is shared by the four contact fields. Any non-empty field sets four_isPass,
		// but the pass icon is shown only when linkman already passes; if all four are empty, the
		// icon shows an error even when a linkman is filled.
		TextWatcher watcher = new TextWatcher() {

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
				// Reads all four fields rather than just s, so the flag reflects the whole set. It
				// also guarantees that all four texts are non-null once four_isPass is true.
				tel_text = etTel.getText().toString();
				qq_text = etQQ.getText().toString();
				phone_text = etPhone.getText().toString();
				ww_text = etWW.getText().toString();
				if (tel_text.length() > 0 || qq_text.length() > 0
						|| phone_text.length() > 0 || ww_text.length() > 0) {
					four_isPass = true;
					if (linkman_isPass) {
						ivLinkman.setImageResource(R.drawable.pass);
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
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				ivLinkman.setVisibility(View.VISIBLE);
				// The flag is set from this field alone.
				if (s.toString().trim().length() > 0) {
					linkman_isPass = true;
					linkman_text = s.toString().trim();
					if (four_isPass) {
						ivLinkman.setImageResource(R.drawable.pass);
					} else {
						ivLinkman.setImageResource(R.drawable.error);
					}
				} else {
					linkman_isPass = false;
					ivLinkman.setImageResource(R.drawable.error);
				}
			}
		});

		etCash.addTextChangedListener(new TextWatcher() {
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
				// Any non-blank text passes, e.g. "1500" trims to length 4. On an empty field the
				// icon is set to error, but its visibility is left as it was.
				if (s.toString().trim().length() != 0) {
					ivCash.setVisibility(View.VISIBLE);
					cash_isPass = true;
					ivCash.setImageResource(R.drawable.pass);
					cash_text = s.toString().trim();
				} else {
					cash_isPass = false;
					ivCash.setImageResource(R.drawable.error);
				}
			}
		});
	}

	/**
	 * Package-private field. It is set by the contact watcher and read by the linkman watcher and
	 * by publishDeal.
	 */
	boolean four_isPass = false;

	/**
	 * Each spinner position indexes a parallel id array, so each name array and its id array must
	 * keep the same length and order. onNothingSelected falls back to index 0, and the ids stay
	 * null until a selection callback has run.
	 */
	private void initSpinner() {
		String[] yCash_name = ArrayData.house_rentout_yCash_name;
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(
				HouseRentOutActivity.this,
				android.R.layout.simple_spinner_item, yCash_name);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spYCash.setAdapter(adapter);
		spYCash.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				yCash_id = ArrayData.house_rentout_yCash_id[position];
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				yCash_id = ArrayData.house_rentout_yCash_id[0];
			}
		});

		String[] rType_name = ArrayData.house_rentout_rentType_name;
		ArrayAdapter<String> adapter1 = new ArrayAdapter<String>(
				HouseRentOutActivity.this,
				android.R.layout.simple_spinner_item, rType_name);
		adapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spRentType.setAdapter(adapter1);
		spRentType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				rentType_id = ArrayData.house_rentout_rentType_id[position];
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				rentType_id = ArrayData.house_rentout_rentType_id[0];
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		try {
			// The upload URL is rebuilt on each result with the current uid.
			up_imageUrl = Constants.img_up_houseRentOut + "&uid="
					+ IDUtil.get_must_uid(HouseRentOutActivity.this);
			if (data != null) {
				// Request code 1 is passed to Utils.AddPic as "local" and 2 as "camera"; any other
				// code leaves picPath as it was.
				if (requestCode == 1) {
					picPath = Utils.AddPic(HouseRentOutActivity.this, "local",
							data);
				} else if (requestCode == 2) {
					picPath = Utils.AddPic(HouseRentOutActivity.this, "camera",
							data);
				}
				if (picPath != null) {
					pb.setVisibility(View.VISIBLE);
					tvHintMsg.setText(getString(R.string.pb_msg_picUping));
					http("up_iv", up_imageUrl, null);
				}
			}
		} catch (Exception e) {
			// Any failure while adding the picture is reported as code -1, which shows the
			// upload-exception hint.
			handler.sendEmptyMessage(-1);
		}
	}

	private void publishDeal() {
		// Index 2 of the house type and category arrays selects this listing kind.
		String type = ArrayData.publish_house_typeId[2];
		String cate_id = ArrayData.publish_house_cateId[2];
		String room_text = etRoom.getText().toString().trim();
		String hall_text = etHall.getText().toString().trim();
		String wash_text = etWash.getText().toString().trim();
		String curFloor_text = etCurFloor.getText().toString().trim();
		String totFloor_text = etTotFloor.getText().toString().trim();
		String area_text = etArea.getText().toString().trim();
		sb.setLength(0);
		if (iv_path_list != null && iv_path_list.size() > 0) {
			for (int i = 0; i < iv_path_list.size(); i++) {
				String file_id = iv_path_list.get(i).get("file_id");
				sb.append(file_id).append(",");
			}
		}
		// Title or content failing shows a general toast. Cash failing only reveals its error
		// icon, with no toast. Missing contact data shows a toast asking for one of the four
		// contact ways plus a linkman.
		if (title_isPass && content_isPass) {
			if (cash_isPass) {
				if (linkman_isPass && four_isPass) {
					// Free-text values go through enc. uid, type, cate_id, fileids and the two
					// spinner ids are appended unencoded. The contact and linkman texts are
					// non-null here because their flags only become true after the watchers assign
					// them.
					publish_url = Constants.submit_house + "&uid="
							+ IDUtil.get_must_uid(HouseRentOutActivity.this)
							+ "&type=" + type + "&cate_id=" + cate_id
							+ "&fileids=" + sb.toString() + "&hot_title="
							+ enc(title_text) + "&house_room=" + enc(room_text)
							+ "&house_hall=" + enc(hall_text) + "&house_toilet="
							+ enc(wash_text) + "&sell_price=" + enc(cash_text)
							+ "&wanthire=" + yCash_id + "&floor_number="
							+ enc(curFloor_text) + "&floor_count=" + enc(totFloor_text)
							+ "&want_area=" + enc(area_text) + "&ctypeint3="
							+ rentType_id + "&tel=" + enc(tel_text) + "&qq="
							+ enc(qq_text) + "&phone=" + enc(phone_text) + "&wangwang="
							+ enc(ww_text) + "&linkman=" + enc(linkman_text);
					List<NameValuePair> list = new ArrayList<NameValuePair>();
					// The description is handed to MyHttp.getIO as a name-value list instead of
					// being put in the query string.
					list.add(new BasicNameValuePair("description", content_text));
					// is_open and checked appends circle_path then end_path; is_open and unchecked
					// appends circle_path; not is_open and checked appends end_path; otherwise
					// nothing is appended.
					if (is_open) {
						if (cb.isChecked()) {
							publish_url = publish_url
									+ PublishActivity.circle_path + end_path;
						} else {
							publish_url = publish_url
									+ PublishActivity.circle_path;
						}
					} else {
						if (cb.isChecked()) {
							publish_url = publish_url + end_path;
						}
					}
					pb.setVisibility(View.VISIBLE);
					tvHintMsg.setText(getString(R.string.pb_msg_submmit));
					http("btn_click", publish_url, list);
				} else {
					DialogHelper.toastShow(HouseRentOutActivity.this,
							"手机、QQ、电话、旺旺,四选一,联系人必填!");
				}
			} else {
				ivCash.setVisibility(View.VISIBLE);
				ivCash.setImageResource(R.drawable.error);
			}
		} else {
			DialogHelper.toastShow(HouseRentOutActivity.this,
					"请先正确填写您要发布的信息情况!");
		}
	}

	/**
	 * UTF-8 is always supported by the Java platform, so the raw-string fallback is not expected
	 * to run; a space encodes as "+".
	 */
	private static String enc(String s) {
		try {
			return URLEncoder.encode(s, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return s;
		}
	}

	/**
	 * The flag picks the call: "up_iv" uploads picPath through UploadPic and answers code 1. Any
	 * other flag fetches the url through MyHttp.getIO and is parsed by flag: "" gives 9, "load_iv"
	 * gives 0 and "btn_click" gives 2. Any exception answers -6.
	 */
	private void http(final String flag, final String url,
			final List<NameValuePair> list) {
		new Thread() {
			public void run() {
				InputStream is = null;
				// A new Message has what 0 and a null obj, so a flag matching no branch is handled
				// as case 0 and shows the empty-image adapter.
				Message msg = new Message();
				try {
					if (!flag.equals("up_iv")) {
						is = MyHttp
								.getIO(HouseRentOutActivity.this, url, list);
						if (flag.equals("")) {
							String[] num = UserCircleNumXmlParse.get(is);
							msg.what = 9;
							msg.obj = num;
						}
						if (flag.equals("load_iv")) {
							// This local list shadows the request parameter of the same name.
							List<Map<String, String>> list = GetImageXmlParse
									.get(is);
							msg.what = 0;
							msg.obj = list;
						}
						if (flag.equals("btn_click")) {
							String[] result = ResultXmlParse.get(is);
							msg.what = 2;
							msg.obj = result;
						}
					} else {
						is = UploadPic.uploadFile(HouseRentOutActivity.this,
								picPath, url);
						String[] result = ResultXmlParse.get(is);
						msg.what = 1;
						msg.obj = result;
					}
					// Sent from the worker thread; handleMessage then runs it on the UI thread.
					handler.sendMessage(msg);
				} catch (Exception e) {
					handler.sendEmptyMessage(-6);
				} finally {
					// The stream is closed whether parsing succeeded or threw.
					try {
						if (is != null)
							is.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}.start();
	}

	/**
	 * Static, with only a WeakReference to the activity, so queued messages do not keep a
	 * destroyed activity alive; once the activity is collected, messages are ignored.
	 */
	private static class MyHandler extends Handler {
		WeakReference<HouseRentOutActivity> wr;

		public MyHandler(HouseRentOutActivity hro) {
			wr = new WeakReference<HouseRentOutActivity>(hro);
		}

		@Override
		public void handleMessage(Message msg) {
			HouseRentOutActivity hro = wr.get();
			if (hro == null) {
				return;
			}
			switch (msg.what) {
			// -6 comes from any network or parse failure in http; it hides the progress view and
			// shows the time-out hint.
			case -6:
				hro.pb.setVisibility(View.GONE);
				ShowCommon.timeOutHint(hro);
				break;
			case 9:
				String[] num = (String[]) msg.obj;
				// Only the first parsed value is shown, as the circle count.
				if (num != null && num.length > 0) {
					hro.tvCircleNum.setText(num[0]);
				}
				break;
			case 0:
				// With pictures the gallery uses ImageAdapter; with a null or empty list it shows
				// the placeholder images instead.
				hro.iv_path_list = (List<Map<String, String>>) msg.obj;
				if (hro.iv_path_list != null && hro.iv_path_list.size() > 0) {
					hro.gallery.setAdapter(new ImageAdapter(hro,
							"house_rent_out",hro.iv_path_list));
				} else {
					hro.gallery.setAdapter(new EmptyImageAdapter(hro,
							ArrayData.publish_empty_images));
				}
				break;
			case 1:
				hro.pb.setVisibility(View.GONE);
				String[] result = (String[]) msg.obj;
				// A positive first value is taken as the new file id; the gallery is reloaded
				// so the new picture shows.
				if (result!=null&&result.length>0) {
					if (Integer.parseInt(result[0]) > 0) {
						hro.http("load_iv", hro.load_imageUrl, null);
					} else {
						DialogHelper.toastShow(hro, "上传失败!");
					}
				}
				break;
			// The submit result array is passed unchanged to ShowCommon.publishResult after the
			// progress view is hidden.
			case 2:
				hro.pb.setVisibility(View.GONE);
				String[] res = (String[]) msg.obj;
				ShowCommon.publishResult(hro, "house_rent_out", res);
				break;
			case -1:
				// -1 comes from onActivityResult; pb is passed along so the hint code can handle
				// the progress view.
				ShowCommon.upExceptionHint(hro, hro.pb);
				break;
			}
		}
	}

}
