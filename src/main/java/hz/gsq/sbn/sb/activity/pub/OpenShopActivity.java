/*
 * Runs an Android form screen for opening a shop: it loads the user's existing shop photos,
 * uploads newly picked photos, and submits the filled-in details to the server. onCreate binds the
 * views, creates the handler and requests the photo list. A photo picked in onActivityResult is
 * uploaded, and on success its returned id is appended to sb and the gallery reloads. okDeal
 * validates the form and posts every field along with the collected ids. All network work runs on
 * threads started by http, which report back through numeric message codes that MyHandler turns
 * into UI updates on the main thread.
 */
package hz.gsq.sbn.sb.activity.pub;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import hz.gsq.sbn.sb.R;
import hz.gsq.sbn.sb.activity.MainActivity;
import hz.gsq.sbn.sb.activity.map.PublishLocActivity;
import hz.gsq.sbn.sb.adapter.EmptyImageAdapter;
import hz.gsq.sbn.sb.adapter.ImageAdapter;
import hz.gsq.sbn.sb.data.ArrayData;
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
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**开放店铺设置界面**/
public class OpenShopActivity extends Activity implements View.OnClickListener {
	
	private ImageView ivBack, ivAdd;
	private Button btnSave;
	private TextView tvTitle;
	/**
	 * Public static, so they are reachable without an instance reference; okDeal reads their text
	 * as the shop address and the business hours.
	 */
	public static TextView tvPeroid, tvLoc;
	private EditText etName, etLinkman, etTel, etPhone, etUpPrice, etDoorfee, etMain, etDesc;
	
	/**
	 * Assigned in onCreate; every worker thread posts through it, so http must not run before
	 * onCreate has set it.
	 */
	public static Handler handler;
	/**
	 * Each successful upload appends the returned id plus a comma, giving for example "12,15,",
	 * which okDeal sends as fileids.
	 */
	private StringBuffer sb=new StringBuffer();
	private Spinner spProvince, spCity, spRegion, spDetail, spDiameter;
	private Gallery gallery;
	private TextView tvHintMsg, tvSendTime;
	private RelativeLayout pb;
	private RadioGroup radiogroup;
	/**
	 * text_range holds the fg_value entry matching the diameter spinner's position and is sent as
	 * send_range.
	 */
	private String text_range,up_imageUrl,load_imageUrl,submit_url=PathUtil.open_shop_url;
	/**
	 * Set in onActivityResult and read by the upload thread started right after it.
	 */
	public String picPath;
	public static String address;
	private List<Map<String, String>> iv_path_list;
	private AlertDialog dialog;
	Intent intent;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_open_shop);
		init();
		handler=new MyHandler(this);
		loadImage();
	}
	
	/**
	 * Reruns the whole onCreate with the new extras, so views are rebound, address is reset, a new
	 * handler replaces the old one and the photo list loads again.
	 */
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		onCreate(intent.getExtras());
	}

	private void init() {
		// Cleared on every init, including when onNewIntent reruns onCreate.
		address="";
		ivBack=(ImageView) findViewById(R.id.hard_ivBack);
		tvTitle=(TextView) findViewById(R.id.hard_tvTitle);
		btnSave=(Button) findViewById(R.id.hard_btnOrange);
		ivAdd=(ImageView) findViewById(R.id.ivAddPic);
		gallery=(Gallery) findViewById(R.id.gallery);
		radiogroup=(RadioGroup) findViewById(R.id.radiogroup);
		etName=(EditText) findViewById(R.id.my_store_etName);
		spProvince=(Spinner) findViewById(R.id.my_store_spProvince);
		spCity=(Spinner) findViewById(R.id.my_store_spCity);
		spRegion=(Spinner) findViewById(R.id.my_store_spRegion);
		spDetail=(Spinner) findViewById(R.id.my_store_spDetail);
		tvLoc=(TextView) findViewById(R.id.my_store_tvLoc);
		etLinkman=(EditText) findViewById(R.id.my_store_etLinkman);
		etPhone=(EditText) findViewById(R.id.my_store_etPhone);
		etTel=(EditText) findViewById(R.id.my_store_etTel);
		tvPeroid=(TextView) findViewById(R.id.my_store_tvPeriod);
		spDiameter=(Spinner) findViewById(R.id.my_store_spDiameter);
		etUpPrice=(EditText) findViewById(R.id.my_store_etUpPrice);
		tvSendTime=(TextView) findViewById(R.id.my_store_tvSendTime);
		etDoorfee=(EditText) findViewById(R.id.my_store_etDoorfee);
		etMain=(EditText) findViewById(R.id.my_store_etMain);
		etDesc=(EditText) findViewById(R.id.my_store_etDes);
		pb=(RelativeLayout) findViewById(R.id.progressBar);
		tvHintMsg=(TextView) findViewById(R.id.include_tvHintMsg);
		
		ivBack.setOnClickListener(this);
		// The title comes from a static field on OpenCateActivity.
		tvTitle.setText(OpenCateActivity.nTitle);
		btnSave.setText(getString(R.string.open_shop_btn_save));
		btnSave.setOnClickListener(this);
		ivAdd.setOnClickListener(this);
		tvLoc.setOnClickListener(this);
		tvPeroid.setOnClickListener(this);
		initSpinner();
		// Built once here and only shown when the add-picture icon is clicked.
		dialog=Dialog_AddPic.getDialog(this);
	}
	
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ivAddPic:
			dialog.show();
			break;
		case R.id.my_store_tvLoc:
			intent=new Intent(this, PublishLocActivity.class);
			// Tags the launched location screen with "open_shop" as its caller.
			intent.putExtra("which", "open_shop");
			startActivity(intent);
			break;
		case R.id.my_store_tvPeriod:
			startActivity(new Intent(this, OpenPeroidActivity.class));
			break;
		case R.id.hard_ivBack:
			finish();
			break;
		case R.id.hard_btnOrange:
			okDeal();
			break;
		}
	}
	
	/**
	 * fg_name and fg_value are read by the same index, so position n shows fg_name[n] and stores
	 * fg_value[n].
	 */
	private void initSpinner(){//初始化spinner控件
		String[] data=ArrayData.fg_name;
		ArrayAdapter<String> adapter=new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, data);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spDiameter.setAdapter(adapter);
		spDiameter.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				text_range=ArrayData.fg_value[position];
			}

			public void onNothingSelected(AdapterView<?> arg0) {
				// Falls back to the first range value when nothing is selected.
				text_range=ArrayData.fg_value[0];
			}
		});
		List<IRegion> list=MainActivity.ilist;
		// The region spinners are filled only when MainActivity.ilist holds at least one region.
		if(list!=null && list.size()>0)IRegionUtil.spinnerDeal(this, list, spProvince, spCity, spRegion, spDetail);
	}
	
	private void loadImage() {
		// The load URL carries the user id, so the server returns this user's photos.
		load_imageUrl=Constants.img_load_open+"&uid="+IDUtil.get_must_uid(OpenShopActivity.this);
		http("load_iv",load_imageUrl,null);
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		try {
			this.up_imageUrl=Constants.img_up_open+"&uid="+IDUtil.get_must_uid(OpenShopActivity.this);
			if (data!=null) {
				if(requestCode==1){//本地相册获取图片
					picPath =Utils.AddPic(this, "local", data);
				}
				else if(requestCode==2){//拍照获取图片
					picPath =Utils.AddPic(this, "camera", data);
				}
				// A null path means no picture was obtained, so nothing is uploaded and no
				// progress shows.
				if(picPath!=null){
					pb.setVisibility(View.VISIBLE);
					tvHintMsg.setText(getString(R.string.pb_msg_picUping));
					http("up_iv", up_imageUrl, null);
				}
			}
		} catch (Exception e) {
			// Any failure here posts -1, which shows the upload-exception hint.
			handler.sendEmptyMessage(-1);
		}
	}
	
	private void okDeal(){
		String store_type="";
		// Sends "1" when the first radio button is checked and "2" otherwise.
		if(radiogroup.getCheckedRadioButtonId()==R.id.radio0)store_type="1";
		else store_type="2";
		String name_text=etName.getText().toString().trim();
		String address_text=tvLoc.getText().toString().trim();
		String linkman_text=etLinkman.getText().toString().trim();
		String tel_text = etTel.getText().toString().trim();
		String phone_text = etPhone.getText().toString().trim();
		String peroid_text=tvPeroid.getText().toString().trim();
		String upPrice_text=etUpPrice.getText().toString().trim();
		String sendTime_text=tvSendTime.getText().toString().trim();
		String doorFee_text=etDoorfee.getText().toString().trim();
		String main_text=etMain.getText().toString().trim();
		String desc_text=etDesc.getText().toString().trim();
		// A shop name and a location are both required before anything is sent.
		if(name_text==null || name_text.length()<=0 || address_text==null || address_text.length()<=0){
			DialogHelper.toastShow(this, "请先正确填写您的店铺信息");
			return;
		}
		// Only one of the two phone fields must be filled.
		if( (tel_text==null || tel_text.length()<=0) && (phone_text==null || phone_text.length()<=0)){
			DialogHelper.toastShow(this, "至少填写一个联系电话");
			return;
		}
		List<NameValuePair> list=new ArrayList<NameValuePair>();
		list.add(new BasicNameValuePair("uid", IDUtil.get_must_uid(OpenShopActivity.this)));
		list.add(new BasicNameValuePair("cate_id1", OpenCateActivity.p_cate));
		list.add(new BasicNameValuePair("sgrade", OpenCateActivity.sgrade));
		list.add(new BasicNameValuePair("fileids", sb.toString()));
		list.add(new BasicNameValuePair("storetype", store_type));
		list.add(new BasicNameValuePair("store_name", name_text));
		list.add(new BasicNameValuePair("city_id", IDUtil.get_cid(OpenShopActivity.this)));
		list.add(new BasicNameValuePair("region_id", IRegionUtil.region_id));
		list.add(new BasicNameValuePair("address", address_text));
		list.add(new BasicNameValuePair("owner_name", linkman_text));
		// The etPhone value is sent as tel and the etTel value as service_tel.
		list.add(new BasicNameValuePair("tel", phone_text));
		list.add(new BasicNameValuePair("service_tel", tel_text));
		// A period such as "08:30-21:00" becomes seconds since midnight: 8*3600+30*60=30600 and
		// 21*3600=75600. Without a "-" both time fields are left out, and a non-numeric part
		// throws NumberFormatException.
		if(peroid_text.contains("-")){
			String[] p=peroid_text.split("-");
			int st=Integer.parseInt(p[0].split(":")[0])*3600+Integer.parseInt(p[0].split(":")[1])*60;
			int et=Integer.parseInt(p[1].split(":")[0])*3600+Integer.parseInt(p[1].split(":")[1])*60;
			list.add(new BasicNameValuePair("business_time", st+""));
			list.add(new BasicNameValuePair("business_time_end", et+""));
		}
		list.add(new BasicNameValuePair("send_range", text_range));
		list.add(new BasicNameValuePair("zdxf", upPrice_text));
		// The send time is entered in minutes and sent in seconds, so "30" becomes 1800; it is
		// left out when empty.
		if(sendTime_text!=null && sendTime_text.length()>0) list.add(new BasicNameValuePair("delivery_time", (Integer.parseInt(sendTime_text)*60)+""));
		list.add(new BasicNameValuePair("wsfy", doorFee_text));
		list.add(new BasicNameValuePair("zyyw", main_text));
		list.add(new BasicNameValuePair("description", desc_text));
		list.add(new BasicNameValuePair("check_code", Utils.getCheckCodeS()));
		// The progress overlay stays visible until the handler receives code 2, -1 or -6.
		pb.setVisibility(View.VISIBLE);
		tvHintMsg.setText(getString(R.string.pb_msg_submmit));
		http("", submit_url, list);
	}
	
	@SuppressWarnings("unchecked")
	private class MyHandler extends Handler{//Handler消息处理机制
		WeakReference<OpenShopActivity> wr;
		public MyHandler(OpenShopActivity activity) {
			super();
			wr = new WeakReference<OpenShopActivity>(activity);
		}
		@Override
		public void handleMessage(Message msg) {
			OpenShopActivity activity=wr.get();
			switch (msg.what) {
			case 0:
				// obj is the list parsed by GetImageXmlParse.
				iv_path_list=(List<Map<String, String>>) msg.obj;
				if(iv_path_list!=null && iv_path_list.size()>0){
					gallery.setAdapter(new ImageAdapter(activity, "open_shop", iv_path_list));
				}else{
					// With no photos, placeholder images are shown instead.
					gallery.setAdapter(new EmptyImageAdapter(activity, ArrayData.publish_empty_images));
				}
			break;
			case 1:
				pb.setVisibility(View.GONE);
				String [] s=(String[]) msg.obj;
				if(s!=null && s.length>0){
					// A positive first value is the new file id. It is recorded and the photo list
					// is reloaded so the new picture appears. Zero or below shows an upload-failed
					// toast.
					if(Integer.parseInt(s[0])>0){
						sb.append(s[0]).append(",");
						loadImage();
					}else{
						DialogHelper.toastShow(activity, "上传失败!");
					}
				}
				break;
			case 2:
				pb.setVisibility(View.GONE);
				String [] data=(String[]) msg.obj;
				// ShowCommon.publishResult decides what to show from the parsed submit result.
				ShowCommon.publishResult(activity,"open_shop", data);
			break;
			case -1:
				ShowCommon.upExceptionHint(activity, pb);
				break;
			case -6:
				pb.setVisibility(View.GONE);
				ShowCommon.timeOutHint(activity);
				break;
			}
		}
	}
	
	/**
	 * flag picks the request: "load_iv" fetches the photo list (code 0), "up_iv" uploads picPath
	 * (code 1, or -1 on failure) and "" submits the form (code 2). Any other flag sends a default
	 * message with what 0 and a null obj, which shows the placeholder images.
	 */
	private void http(final String flag,final String path, final List<NameValuePair> list) {
		new Thread(){
			public void run() {
				InputStream is=null;
				// A new Message is created for each call because a sent message can't be reused.
				Message msg=new Message();
				try {
					if(flag.equals("load_iv")){
						is=MyHttp.getIO(OpenShopActivity.this, path, list);
						// This local list shadows the parameter, which has already been passed to
						// getIO on the line above.
						List<Map<String, String>> list=GetImageXmlParse.get(is);
						msg.what=0;
						msg.obj=list;
					}else if(flag.equals("up_iv")){
						// An upload failure is caught here and posts -1, so the handler shows the
						// upload-exception hint instead of the timeout hint.
						try {
							is=UploadPic.uploadFile(OpenShopActivity.this, picPath, path);
							String [] result=ResultXmlParse.get(is);
							msg.what=1;
							msg.obj=result;
						} catch (Exception e) {
							e.printStackTrace();
							msg.what=-1;
						}
					}else if(flag.equals("")){
						is=MyHttp.getIO(OpenShopActivity.this, path, list);
						String [] result=ResultXmlParse.get(is);
						msg.what=2;
						msg.obj=result;
					}
					// Reached only when no exception escaped the branch above.
					handler.sendMessage(msg);
				} catch (Exception e){
					// Load and submit failures, including timeouts and parse errors, all end up
					// here as -6.
					handler.sendEmptyMessage(-6);
				} finally {
					// The response stream is closed in every case, whether or not parsing
					// succeeded.
					if(is!=null)try {
						is.close();
					} catch (IOException e) {e.printStackTrace();}
				}
			};
		}.start();
	}

}
