/*
 * Screen for publishing a new circle: the user gives a name and a description of at least two
 * trimmed characters each, a category, a region, an address and optional pictures. Network work
 * runs on background threads started by http(), which post results to the static handler;
 * MyHandler then updates the gallery, records uploaded file ids and shows the outcome. Control
 * runs from onCreate, which loads the existing images, to onActivityResult, which uploads a chosen
 * picture, to a successful upload, which appends its id to sb and reloads the images, and then to
 * finishDeal, which submits everything.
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
import hz.gsq.sbn.sb.activity.MainActivity;
import hz.gsq.sbn.sb.adapter.EmptyImageAdapter;
import hz.gsq.sbn.sb.adapter.ImageAdapter;
import hz.gsq.sbn.sb.data.ArrayData;
import hz.gsq.sbn.sb.data.SharedPrefer;
import hz.gsq.sbn.sb.dialog.DialogHelper;
import hz.gsq.sbn.sb.dialog.Dialog_AddPic;
import hz.gsq.sbn.sb.domain.IRegion;
import hz.gsq.sbn.sb.net.MyHttp;
import hz.gsq.sbn.sb.net.UploadPic;
import hz.gsq.sbn.sb.parse.GetImageXmlParse;
import hz.gsq.sbn.sb.parse.ResultXmlParse;
import hz.gsq.sbn.sb.util.Constants;
import hz.gsq.sbn.sb.util.IDUtil;
import hz.gsq.sbn.sb.util.PathUtil;
import hz.gsq.sbn.sb.util.ShowCommon;
import hz.gsq.sbn.sb.util.Utils;
import hz.gsq.sbn.sb.util.ext.IRegionUtil;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class AddCircleActivity extends Activity implements View.OnClickListener {

	private ImageView ivBack;
	private TextView tvTitle;
	private Gallery gallery;
	private AlertDialog dialog;
	private Button btnFinish;
	private ImageView ivAdd;
	private String add_url;
	private String load_imageUrl;
	private String up_imageUrl;
	public String picPath;
	/**
	 * Shared by every worker thread started in http(); set in onCreate and swapped for a plain
	 * Handler in onDestroy.
	 */
	public static Handler handler;
	/**
	 * Images from the latest load result; each map is read for its "file_id" key, and the field
	 * stays null until a load arrives.
	 */
	private List<Map<String,String>> iv_path_list;
	private RelativeLayout pb;
	private TextView tvHintMsg;
	
	private EditText etName;
	private ImageView ivName;
	private boolean name_isPass = false;
	private String name_text;
	private Spinner spCate;
	
	private EditText etDes;
	private ImageView ivDes;
	private boolean reason_isPass = false;
	private String reason_text;
	private String cate_id;
	
	private Spinner spProvince;
	private Spinner spCity;
	private Spinner spRegion;
	private EditText etAddress;
	
	/**
	 * Ids of successful uploads, each followed by a comma; it only grows during the activity's
	 * life.
	 */
	private StringBuffer sb = new StringBuffer();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_publish_add_circle);
		
		init();
		// Assigned before loadImage starts its thread, so the load result is sent to this
		// instance's handler.
		handler = new MyHandler(this);
		loadImage();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Re-runs the whole setup with the new extras, so views, listeners, the handler and the
		// image load are rebuilt, while sb and the other fields keep their values.
		onCreate(intent.getExtras());
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Acts only when the static handler still belongs to this instance, so a newer instance's
		// handler is left in place.
		if (handler instanceof MyHandler && ((MyHandler) handler).wr.get() == this) {
			handler.removeCallbacksAndMessages(null);
			// Late results from running threads go to an empty handler and are dropped.
			handler = new Handler();
		}
	}

	/**
	 * 初始化
	 */
	public void init() {
		
//		=================包含布局===================
		
		ivBack = (ImageView) findViewById(R.id.ivBack);
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		ivAdd = (ImageView) findViewById(R.id.ivAddPic);
		gallery = (Gallery) findViewById(R.id.gallery);
		etName = (EditText) findViewById(R.id.add_etName);
		ivName = (ImageView) findViewById(R.id.add_etName_verify);
		spCate = (Spinner) findViewById(R.id.add_spCate);
		etDes=(EditText) findViewById(R.id.add_etDes);
		ivDes=(ImageView) findViewById(R.id.add_etDes_verify);
		spProvince = (Spinner) findViewById(R.id.add_spProvince);
		spCity = (Spinner) findViewById(R.id.add_spCity);
		spRegion = (Spinner) findViewById(R.id.add_spRegion);
		etAddress = (EditText) findViewById(R.id.add_etAddress);
		
		btnFinish = (Button) findViewById(R.id.add_btnFinish);
		pb = (RelativeLayout) findViewById(R.id.progressBar);
		tvHintMsg = (TextView) findViewById(R.id.include_tvHintMsg);
		
		// ===================事件===================
		ivBack.setOnClickListener(this);
		tvTitle.setText(getString(R.string.add_circle_title));
		ivAdd.setOnClickListener(this);
		btnFinish.setOnClickListener(this);
		
		etInputWatcher();
		initSpinner();
		dialog = Dialog_AddPic.getDialog(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ivAddPic:
			dialog.show();
			break;
		case R.id.add_btnFinish:
			finishDeal();
			break;
		case R.id.ivBack:
			finish();
			break;
		default:
			break;
		}
	}
	
	/**
	 * 监听输入框的输入
	 */
	private void etInputWatcher(){
		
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
				// The length check is on trimmed text: " a " trims to "a", length 1, so it fails.
				// name_text changes only on a pass and can keep an older valid value, but
				// name_isPass then blocks the submit.
				if (s.toString().trim().length() >= 2){
				    name_isPass = true;
				    ivName.setImageResource(R.drawable.pass);
				    name_text=s.toString().trim();
				}else{
				    name_isPass = false;
				    ivName.setImageResource(R.drawable.error);
				}
			}
		});
		
		etDes.addTextChangedListener(new TextWatcher() {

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
				ivDes.setVisibility(View.VISIBLE);
				// Same two-character rule as the name; reason_text is later sent as the "info"
				// form field.
				if (s.toString().trim().length() >= 2){
				    reason_isPass = true;
				    ivDes.setImageResource(R.drawable.pass);
				    reason_text=s.toString().trim();
				}else{
				    reason_isPass = false;
				    ivDes.setImageResource(R.drawable.error);
				}
			}
		});
		
	}
	
	/**
	 * 初始化下拉列表
	 */
	private void initSpinner(){
        String[] array_cateName = ArrayData.add_cate_name;
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item, array_cateName);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spCate.setAdapter(adapter);
		spCate.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				// The position indexes the parallel arrays add_cate_name and add_cate_id, so both
				// arrays must stay in the same order.
				cate_id = ArrayData.add_cate_id[position];
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
				cate_id = ArrayData.add_cate_id[0];
			}
			
		});
		
		// The region spinners are set up only when MainActivity.ilist has entries; finishDeal
		// reads the chosen region from IRegionUtil.region_id and region_name.
		List<IRegion> list = MainActivity.ilist;
		if (list != null && list.size() > 0){
			IRegionUtil.spinnerDeal(this, list, spProvince, spCity, spRegion, null);
		}
	}
	
	/**
	 * 加载图片
	 */
	private void loadImage(){
		// Sent with flag "load_iv"; the result comes back as message 0.
		load_imageUrl = Constants.img_load_add + "&uid=" + IDUtil.get_must_uid(this);
		http("load_iv",load_imageUrl,null);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		try {
			// Built before the null check on data, so it is refreshed even when no picture comes
			// back.
			up_imageUrl = Constants.img_up_add + "&uid=" + IDUtil.get_must_uid(this);
			if (data != null){
				// 1: picked from gallery, 2: taken with camera
				if (requestCode == 1) {
					picPath = Utils.AddPic(this, "local", data);
				}else if (requestCode == 2) {
					picPath = Utils.AddPic(this, "camera", data);
				}
				
				// When AddPic returns null, nothing is uploaded and the progress view stays
				// hidden.
				if (picPath != null) {
					pb.setVisibility(View.VISIBLE);
					tvHintMsg.setText(getString(R.string.pb_msg_picUping));
					http("up_iv", up_imageUrl, null);
				}
			}
			
		} catch (Exception e) {
			handler.sendEmptyMessage(-1);
		}
		
	}

	/**
	 * 完成
	 */
	private void finishDeal(){
		add_url = PathUtil.add_url + "&uid=" + IDUtil.get_must_uid(this);
		// Each id is followed by a comma, e.g. ids 5 and 9 give "5,9,". Uploaded ids not yet in
		// the loaded list are added once.
		StringBuffer ids = new StringBuffer();
		if (iv_path_list != null && iv_path_list.size() > 0) {
			for (int i = 0; i < iv_path_list.size(); i++) {
				String file_id = iv_path_list.get(i).get("file_id");
				ids.append(file_id).append(",");
			}
		}
		// Example: the loaded list gives "5,9," and sb holds "9,12,". The check for ",9," in
		// ",5,9," matches and is skipped, while ",12," does not match, giving "5,9,12,". The
		// leading comma lets the first id match, and the empty element left by an empty sb is
		// skipped by the length test.
		for (String up_id : sb.toString().split(",")) {
			if (up_id.length() > 0 && !("," + ids).contains("," + up_id + ",")) {
				ids.append(up_id).append(",");
			}
		}
		
		String address_text = etAddress.getText().toString();
		// The address is checked before the name and description, so a missing address is reported
		// first.
		if (address_text != null && address_text.length() > 0) {
			
			if (name_isPass && reason_isPass) {
				
				// The name and address are URL-encoded with URLEncoder's default charset. Index 0
				// of getLngLat is used as longitude and index 1 as latitude.
				add_url += "&fileids=" + ids.toString() + "&cate_name=" + URLEncoder.encode(name_text) +
		         "&stype=" + cate_id + "&region_id=" + IRegionUtil.region_id + "&region_name=" + IRegionUtil.region_name +
		         "&address=" + URLEncoder.encode(address_text) + "&longitude=" + SharedPrefer.getLngLat(this)[0] + 
		         "&latitude=" + SharedPrefer.getLngLat(this)[1];
				
				List<NameValuePair> list = new ArrayList<NameValuePair>();
				// The description goes in the request body as the "info" pair, not in the query
				// string.
				list.add(new BasicNameValuePair("info", reason_text));
				http("btn_click", add_url, list);
				// The handler runs on the main thread, so the result message is handled only after
				// this callback returns, and this VISIBLE always comes before the handler's GONE.
				pb.setVisibility(View.VISIBLE);
				tvHintMsg.setText(getString(R.string.pb_msg_submmit));
			}else{
				DialogHelper.toastShow(this, "请先正确填写您要发布的信息情况!");
			}
		}else{
			DialogHelper.toastShow(this, "请输入地址!");
		}

	}
	/**
	 * http操作
	 */
	private void http(final String flag,final String url,final List<NameValuePair> list) {
		// Each call starts its own thread; nothing cancels or orders concurrent calls.
		new Thread() {
			@Override
			public void run() {
				InputStream is = null;
				Message msg = new Message();
				try {
					// Flags map to message codes: "load_iv" gives 0, "up_iv" gives 1 and
					// "btn_click" gives 2. Any other flag leaves what at its default 0 with a null
					// obj, which the handler treats as an empty load.
					if (!flag.equals("up_iv")) {
						is = MyHttp.getIO(AddCircleActivity.this,
								url, list);
						
						if (flag.equals("load_iv")) {
							List<Map<String, String>> imageList = GetImageXmlParse.get(is);
							msg.what = 0;
							msg.obj = imageList;
						}else if (flag.equals("btn_click")) {
							String[] result = ResultXmlParse.get(is);
							msg.what = 2;
							msg.obj = result;
						}
					} else {
						is = UploadPic.uploadFile(
								AddCircleActivity.this, picPath,url);
						String[] result = ResultXmlParse.get(is);
						msg.what = 1;
						msg.obj = result;
					}
					// Sent through the static field at send time, so after onDestroy the result
					// goes to the plain replacement handler.
					handler.sendMessage(msg);
				} catch (Exception e) {
					// Any failure in the request or the parsing is reported as a timeout through
					// message -6.
					handler.sendEmptyMessage(-6);
				}finally{
					// The stream is closed in every branch, including after a failure.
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
	 * Created in onCreate on the main thread, so handleMessage runs there too. The weak reference
	 * supplies the context for adapters and toasts, while fields are read through the enclosing
	 * instance.
	 */
	public class MyHandler extends Handler{
		WeakReference<AddCircleActivity> wr;
		public MyHandler(AddCircleActivity owner){
			wr = new WeakReference<AddCircleActivity>(owner);
		}
		@Override
		public void handleMessage(Message msg) {
			AddCircleActivity activity = wr.get();
			switch (msg.what) {
			case 0:// load
				iv_path_list = (List<Map<String, String>>) msg.obj;
				if (iv_path_list != null && iv_path_list.size() > 0) {
					// The gallery shows server images when the list is non-empty and the
					// placeholder images otherwise, including when the parse returned null.
					gallery.setAdapter(new ImageAdapter(activity,"add_circle", iv_path_list));
				}else{
					gallery.setAdapter(new EmptyImageAdapter(activity, ArrayData.publish_empty_images));
				}
				break;
			case 1://up
				pb.setVisibility(View.GONE);
				String[] result = (String[]) msg.obj;
				if (result != null && result.length > 0) {
					// A positive id counts as success: it is recorded in sb, and the images are
					// reloaded so the new picture appears. Zero or a negative id shows the failure
					// toast instead.
					int file_id = Integer.parseInt(result[0]);
					if(file_id > 0){
						sb.append(result[0]).append(",");
						loadImage();
					}else{
						DialogHelper.toastShow(activity, "上传失败!");
					}
				}
				break;
			case 2:
				pb.setVisibility(View.GONE);
				String[] result2 = (String[]) msg.obj;
				// The parsed submit result is passed on unchanged, together with the "add_circle"
				// tag.
				ShowCommon.publishResult(activity, "add_circle", result2);
				break;
			case -1:
				// Message -1 comes only from onActivityResult.
				ShowCommon.upExceptionHint(activity, pb);
				break;
			case -6:
				pb.setVisibility(View.GONE);
				ShowCommon.timeOutHint(activity);
				break;
			}
		}
	}
	
}
