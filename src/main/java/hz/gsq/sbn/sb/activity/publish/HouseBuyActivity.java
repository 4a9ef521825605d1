/*
 * Runs a form for posting a house-wanted listing: title, description, room, hall and toilet
 * counts, area, a price choice, contact fields, optional pictures and an optional location or
 * circle suffix. Text watchers keep pass flags and cached text up to date; publishDeal reads them
 * to build the submit URL. Every network call runs on its own thread through http, which posts a
 * coded Message to the static handler; MyHandler then updates the views on the main thread.
 * iv_path_list links the two sides: the handler fills it from the image-list reply, and
 * publishDeal turns its file ids into the fileids parameter.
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

/**
 * Keeps the form state in instance fields shared by the watchers, the click handler, the network
 * thread and the handler, so a value set in one place is read in another.
 */
public class HouseBuyActivity extends Activity implements View.OnClickListener {
	private ImageView ivBack, ivAddPic, ivTitle, ivContent, ivLinkman;
	private EditText etTitle, etContent, etTel, etQQ, etPhone, etWW, etLinkman,etRoom,etHall,etWash,etArea;
	private TextView tvTitle;
	private Gallery gallery;
	private RelativeLayout rlLoc, pb, rlSynchro;
	private CheckBox cb;
	private Spinner spPrice;
	private Button btnPublish;

	/**
	 * Static, so both are reachable without an instance; each run of onCreate replaces handler and
	 * each run of initCommon replaces tvLoc.
	 */
	public static TextView tvLoc;
	public static Handler handler;
	private TextView tvCircleNum,tvHintMsg;
	private AlertDialog dialog;

	public String picPath;
	private List<Map<String, String>> iv_path_list;
	private String up_imageUrl, load_imageUrl, publish_url, title_text,
			content_text, linkman_text;
	private String tel_text, qq_text, phone_text, ww_text;
	/**
	 * Set only by the text watchers; publishDeal refuses to submit until all of them, plus
	 * four_isPass, are true.
	 */
	private boolean title_isPass = false, content_isPass = false,linkman_isPass = false;
	/**
	 * Reused for every publish attempt and cleared at the start of publishDeal before file ids are
	 * appended.
	 */
	private StringBuffer sb = new StringBuffer();
	/**
	 * four_isPass is true once any of the tel, QQ, phone or WangWang fields is non-empty; is_open
	 * holds the checkbox state from when the location screen was last opened.
	 */
	boolean four_isPass = false, is_open;
	/**
	 * Copied from PublishActivity.loc_path in initCommon and appended to the submit URL when the
	 * checkbox is ticked.
	 */
	public static String end_path;
	/**
	 * Set from the spinner listener and sent unencoded as the wanthire value.
	 */
	private String price_id;
	/**
	 * Only cleared in this class, in onNewIntent when returning from the circle screen.
	 */
	public static boolean is_house_buy=false;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_publish_house_buy);
		init();
		// The handler must exist before the two requests below start, because their threads post
		// their results to it.
		handler = new MyHandler(this);
		load_imageUrl = Constants.img_load_houseBuy + "&uid="+IDUtil.get_must_uid(this);
		// An empty flag selects the circle-count branch in http, which replies with what 9.
		http("", PathUtil.user_circleNum + "&user_id="+IDUtil.get_must_uid(this),Utils.getCheckCodeL());
		// Fetches the current image list, which comes back as what 0 and fills the gallery.
		http("load_iv", load_imageUrl, null);
	}


	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// On coming back from the circle screen with is_house_where set, the form keeps its input;
		// any other new intent resets the flags and reruns onCreate, which inflates the layout
		// again and drops earlier input.
		if(CircleActivity.is_house_where){
			CircleActivity.is_house_where=false;
			is_house_buy=false;
		}else{
			title_isPass = content_isPass = linkman_isPass = four_isPass = false;
			onCreate(intent.getExtras());
		}
	}


	private void init() {
		initCommon();
		tvTitle.setText(getString(R.string.publish_house_buy_title));
		dialog = Dialog_AddPic.getDialog(this);
		etRoom=(EditText) findViewById(R.id.house_buy_etRoom);
		etHall=(EditText) findViewById(R.id.house_buy_etHall);
		etWash=(EditText) findViewById(R.id.house_buy_etWash);
		spPrice=(Spinner) findViewById(R.id.house_buy_spPrice);
		etArea=(EditText) findViewById(R.id.house_buy_etArea);

		etInputWatcher();
		initSpinner();
	}

	/**
	 * Binds the shared publish views and picks the location label: the circle name when is_chome
	 * is set, else the city plus element 3 of the stored location array; with no stored location
	 * the label keeps its layout text.
	 */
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
		tvHintMsg=(TextView) findViewById(R.id.include_tvHintMsg);
		ivBack.setOnClickListener(this);
		ivAddPic.setOnClickListener(this);
		rlLoc.setOnClickListener(this);

		if (PublishActivity.is_chome) {
			tvLoc.setText(Sp_data.getCircleName(this));
		} else {
			if(SharedPrefer.getLngLat(this)!=null){
				tvLoc.setText(Sp_data.getLocCity(this)+SharedPrefer.getLngLat(this)[3]);
			}
		}
		btnPublish.setOnClickListener(this);
		rlSynchro.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.publish_rlLoc:
			// Records the checkbox state at the moment the location picker opens; publishDeal
			// later combines it with the box's current state.
			if (cb.isChecked()) {
				is_open = true;
			} else {
				is_open = false;
			}
			Intent intent = new Intent(this, PublishLocActivity.class);
			intent.putExtra("which", "house_buy");
			startActivity(intent);
			break;
		case R.id.btnPublish:
			publishDeal();
			break;
		case R.id.rl_synchro:
			Intent intent1 = new Intent(this, CircleActivity.class);
			// REORDER_TO_FRONT brings an existing circle screen forward instead of stacking a new
			// one.
			intent1.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			Sp_click.setParam(this, "publish_synchro");
			startActivity(intent1);
			break;
		case R.id.ivAddPic:
			dialog.show();
			break;
		case R.id.ivBack:
			finish();
			break;
		default:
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
				// Needs at least 2 characters after trimming, so " a " fails. title_text only
				// changes on a pass, but the false flag still blocks publishing.
				if (s.toString().trim().length() >= 2) {
					title_isPass = true;
					ivTitle.setImageResource(R.drawable.pass);
					title_text=s.toString().trim();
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
					content_text=s.toString().trim();
				} else {
					content_isPass = false;
					ivContent.setImageResource(R.drawable.error);
				}
			}
		});

		// at least one of tel, QQ, phone or WangWang must be filled in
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
				// The one watcher is shared by all four contact fields, so it rereads every field
				// whatever changed. The text is not trimmed, so a single space counts as filled.
				tel_text = etTel.getText().toString();
				qq_text = etQQ.getText().toString();
				phone_text = etPhone.getText().toString();
				ww_text = etWW.getText().toString();
				if(tel_text.length()<=0&&qq_text.length()<=0&&phone_text.length()<=0&&ww_text.length()<=0){
					four_isPass = false;
					ivLinkman.setImageResource(R.drawable.error);
				}else{
					four_isPass=true;
					// The pass icon needs both a contact field and a linkman; this branch alone
					// never turns the icon to error.
					if(linkman_isPass){
						ivLinkman.setImageResource(R.drawable.pass);
					}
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
				// For example, linkman "Li" with all four contact fields empty still shows the
				// error icon, because four_isPass is false.
				if (s.toString().trim().length() > 0) {
					linkman_isPass=true;
					linkman_text = s.toString().trim();
					if(four_isPass){
						ivLinkman.setImageResource(R.drawable.pass);
					}else{
						ivLinkman.setImageResource(R.drawable.error);
					}
				} else {
					linkman_isPass = false;
					ivLinkman.setImageResource(R.drawable.error);
				}
			}
		});

	}


	private void initSpinner(){
		// house_buy_name and house_buy_id are parallel by index, so the chosen position selects
		// the id.
		String [] array_name=ArrayData.house_buy_name;
		ArrayAdapter<String> adapter=new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item,array_name);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spPrice.setAdapter(adapter);
		spPrice.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				price_id=ArrayData.house_buy_id[position];
			}
			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
				// Falls back to the first id when the spinner has no selection.
				price_id=ArrayData.house_buy_id[0];
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) { 
		super.onActivityResult(requestCode, resultCode, data);
		try {
			up_imageUrl = Constants.img_up_houseBuy + "&uid="+IDUtil.get_must_uid(this);
			if (data != null) {
				// Request code 1 is read as a locally picked image and 2 as a camera shot; any
				// other code leaves picPath as it was.
				if (requestCode == 1) {
					picPath=Utils.AddPic(this, "local", data);
				} else if (requestCode == 2) {
					picPath=Utils.AddPic(this, "camera", data);
				}
				if (picPath != null) {
					pb.setVisibility(View.VISIBLE);
					tvHintMsg.setText(getString(R.string.pb_msg_picUping));
					http("up_iv", up_imageUrl, null);
				}
			}
		} catch (Exception e) {
			// Any failure while reading the picture is reported through code -1, which shows the
			// upload-exception hint.
			handler.sendEmptyMessage(-1);
		}
	}

	private void publishDeal() {
		// Type and category always use index 1 of their arrays.
		String type=ArrayData.publish_house_typeId[1];
		String cate_id=ArrayData.publish_house_cateId[1];
		String room_text=etRoom.getText().toString().trim();
		String hall_text=etHall.getText().toString().trim();
		String wash_text=etWash.getText().toString().trim();
		String area_text=etArea.getText().toString().trim();

		// Clearing sb keeps ids from an earlier attempt from piling up; ids 12 and 15 give
		// "12,15," with a trailing comma.
		sb.setLength(0);
		if (iv_path_list != null && iv_path_list.size() > 0) {
			for (int i = 0; i < iv_path_list.size(); i++) {
				String file_id = iv_path_list.get(i).get("file_id");
				sb.append(file_id).append(",");
			}
		}
		// Title and content are checked first, so each failure gets its own toast.
		if (title_isPass && content_isPass) {
			if (linkman_isPass && four_isPass) {
				// Free-text fields are URL-encoded, while type, cate_id, fileids and price_id are
				// appended as they are.
				publish_url = Constants.submit_house + "&uid=" +IDUtil.get_must_uid(this)+ "&type="
						+type + "&cate_id="
						+cate_id + "&fileids="
						+ sb.toString() + "&hot_title="
						+ enc(title_text) + "&house_room="
						+ enc(room_text) + "&house_hall="
						+ enc(hall_text) + "&house_toilet="
						+ enc(wash_text) + "&wanthire="
						+ price_id + "&want_area="
						+ enc(area_text) + "&tel="
						+ enc(tel_text) + "&qq="
						+ enc(qq_text) + "&phone="
						+ enc(phone_text) + "&wangwang="
						+ enc(ww_text) + "&linkman="
						+ enc(linkman_text);
				List<NameValuePair>list=new ArrayList<NameValuePair>();
				// The description is not put in the URL; it is passed to MyHttp.getIO as a
				// name-value parameter.
				list.add(new BasicNameValuePair("description",content_text));
				// The four cases: opened with the box ticked and still ticked adds circle_path
				// plus end_path; opened ticked but now unticked adds circle_path; not opened
				// ticked but now ticked adds end_path; otherwise nothing is added.
				if (is_open) {
					if (cb.isChecked()) {
						publish_url=publish_url+PublishActivity.circle_path+end_path;
					} else {
						publish_url=publish_url+PublishActivity.circle_path;
					}
				} else {
					if (cb.isChecked()) {
						publish_url=publish_url+end_path;
					}
				}
				pb.setVisibility(View.VISIBLE);
				tvHintMsg.setText(getString(R.string.pb_msg_submmit));
				http("btn_click", publish_url,list);
			} else {
				DialogHelper.toastShow(this,"手机、QQ、电话、旺旺,四选一,联系人必填!");
			}
		} else {
			DialogHelper.toastShow(this, "请先正确填写您要发布的信息情况!");
		}
	}

	/**
	 * UTF-8 is always supported, so the fallback that returns the raw string is not expected to
	 * run.
	 */
	private static String enc(String s) {
		try {
			return URLEncoder.encode(s, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return s;
		}
	}

	/**
	 * The flag picks the branch: "" gives the circle count (what 9), "load_iv" the image list (0),
	 * "btn_click" the submit result (2), and "up_iv" uploads picPath (1). Any exception gives -6.
	 */
	private void http(final String flag, final String url,
			final List<NameValuePair>list) {
		new Thread() {
			public void run() {
				InputStream is = null;
				Message msg = new Message();
				try {
					// Uploads read picPath when the thread runs rather than when the call is made.
					if (!flag.equals("up_iv")) {
						is = MyHttp.getIO(HouseBuyActivity.this, url,list);
						if(flag.equals("")){
							String [] num=UserCircleNumXmlParse.get(is);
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
							String[] result = ResultXmlParse.get(is);
							msg.what = 2;
							msg.obj = result;
						}
					} else {
						is = UploadPic.uploadFile(HouseBuyActivity.this, 
								picPath, url);
						String[] result = ResultXmlParse.get(is);
						msg.what = 1;
						msg.obj = result;
					}
					handler.sendMessage(msg);
				} catch (Exception e) {
					handler.sendEmptyMessage(-6);
				} finally {
					// The stream is closed in finally, so it is released on both the success path
					// and the error path.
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
	 * Gets the activity through a weak reference and passes it to the dialog and adapter helpers;
	 * views such as pb are read from the enclosing instance.
	 */
	private class MyHandler extends Handler {
		WeakReference<HouseBuyActivity> wr;

		public MyHandler(HouseBuyActivity activity) {
			wr = new WeakReference<HouseBuyActivity>(activity);
		}

		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			HouseBuyActivity activity = wr.get();
			switch (msg.what) {
			case -1:
				ShowCommon.upExceptionHint(activity, pb);
				break;
			case -6:
				pb.setVisibility(View.GONE);
				ShowCommon.timeOutHint(activity);
				break;
			case 0:
				// This list also supplies the file ids that publishDeal sends, so an upload counts
				// only once the reload lands here.
				iv_path_list = (List<Map<String, String>>) msg.obj;
				if (iv_path_list != null && iv_path_list.size() > 0) {
					gallery.setAdapter(new ImageAdapter(activity,"house_buy", iv_path_list));
				}else{
					// With no uploaded pictures, the gallery shows the placeholder images instead.
					gallery.setAdapter(new EmptyImageAdapter(activity,ArrayData.publish_empty_images));
				}
				break;
			case 1:
				pb.setVisibility(View.GONE);
				String[] result = (String[]) msg.obj;
				if (result != null && result.length > 0) {
					// A positive first field is taken as the new file id; the gallery is then
					// reloaded to show the upload.
					if (Integer.parseInt(result[0])>0) {
						http("load_iv", load_imageUrl, null);
					} else {
						DialogHelper.toastShow(activity, "上传失败!");
					}
				}
				break;
			case 2:
				pb.setVisibility(View.GONE);
				String[] result2 = (String[]) msg.obj;
				// The submit reply is shown by ShowCommon under the house_buy tag.
				ShowCommon.publishResult(activity,"house_buy",result2);
				break;
			case 9:
				String[] num=(String[])msg.obj;
				if(num!=null&&num.length>0){
					// Only the first element of the reply is shown as the circle count.
					tvCircleNum.setText(num[0]);
				}
				break;
			default:
				break;
			}
		}
	}
}
