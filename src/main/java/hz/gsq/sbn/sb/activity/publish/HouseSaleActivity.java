/*
 * Runs an Android screen for publishing a second-hand house sale listing with pictures. onCreate
 * binds the views, attaches input watchers and starts two background requests: one for the user's
 * circle count and one for the images already uploaded. The watchers keep pass flags for the
 * title, description, price, contact and linkman fields, and publishDeal submits only when those
 * flags allow it. Every request runs on its own thread through http, which parses the XML reply
 * into a Message whose what code tells MyHandler, on the UI thread, how to update the count,
 * gallery, progress overlay or result. A picked or captured photo arrives in onActivityResult, is
 * uploaded, and on success triggers a fresh image load.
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
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.RelativeLayout;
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
 *      添加二手房及其图片
 */
public class HouseSaleActivity extends Activity implements View.OnClickListener {

	private EditText etTitle,etContent,etTel,etQQ,etPhone,etWW,etLinkman,etRoom,etHall,etWash,etPrice,etArea,etCurFloor,etTotFloor;
	public static TextView tvLoc;
	private Button btnPublish;
	private ImageView ivBack,ivAddPic,ivTitle,ivContent,ivPrice,ivLinkman;
	private Gallery gallery;
	/**
	 * Static and replaced on every onCreate, so worker threads always post to the handler created
	 * by the latest onCreate call, which reads the enclosing instance's views.
	 */
	public static Handler handler;//接收工作线程发送过来的消息
	private TextView tvTitle,tvCircleNum,tvHintMsg;
	private RelativeLayout pb,rlLoc,rlSynchro;// 进度条布局
	private CheckBox cb;
	/**
	 * In the shown code this flag is only cleared, when onNewIntent sees a return from circle
	 * selection.
	 */
	public static boolean is_house_sale = false;
	public String picPath;
	private String title_text,content_text,price_text,
	tel_text,qq_text,phone_text,ww_text,linkman_text, publish_url, up_imageUrl,load_imageUrl;
	/**
	 * is_open holds whether the checkbox was ticked when the location screen was opened.
	 * publishDeal combines it with the checkbox's current state to choose the URL suffix.
	 */
	private boolean title_isPass = false,content_isPass = false,price_isPass=false, is_open;
	public static String end_path;
	/**
	 * Filled by the load_iv reply. The "file_id" value of each entry is joined into the fileids
	 * parameter on publish.
	 */
	private List<Map<String,String>> iv_path_list; 
	private StringBuffer sb = new StringBuffer();
	private AlertDialog dialog;//弹出窗口
	/**
	 * four_isPass is true when any of the tel, QQ, phone or WW fields is non-empty, and
	 * linkman_isPass is true when the linkman is non-blank. Publishing needs both.
	 */
	boolean four_isPass=false,linkman_isPass=false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_publish_house_sale);
		// Views must be bound before any reply arrives, and the handler must be assigned before
		// the threads start, because the threads read the static field when they post.
		init();
		handler = new MyHandler(HouseSaleActivity.this);
		// Kept in a field because a successful upload reuses it to reload the gallery.
		load_imageUrl = Constants.img_load_houseSale + 
    			"&uid="+IDUtil.get_must_uid(this);
		//获取圈子数量
		http("",PathUtil.user_circleNum + 
    			"&user_id=" + IDUtil.get_must_uid(this),Utils.getCheckCodeL());
		http("load_iv",load_imageUrl,null);
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// A return from circle selection only clears the two flags. Any other new intent resets
		// the validity flags and reruns onCreate, which inflates fresh empty views and attaches
		// new watchers, so stale pass states must not survive.
		if(CircleActivity.is_house_where){//是否从选择圈子返回，但不保存
			CircleActivity.is_house_where = false;
			is_house_sale = false;
		}else{
			title_isPass = content_isPass = price_isPass = linkman_isPass = four_isPass = false;
			onCreate(intent.getExtras());
		}
	}
	private void init() {
		initCommon();
		tvTitle.setText(getString(R.string.publish_house_sale_title));
		dialog = Dialog_AddPic.getDialog(this);
		etRoom = (EditText)findViewById(R.id.house_sale_etRoom);//卧室
		etHall = (EditText)findViewById(R.id.house_sale_etHall);//大厅
		etWash = (EditText)findViewById(R.id.house_sale_etWash);//卫生间
		etPrice = (EditText)findViewById(R.id.house_sale_etPrice);//价格
		ivPrice = (ImageView)findViewById(R.id.house_sale_etPrice_verify);
		etArea = (EditText)findViewById(R.id.house_sale_etArea);//面积
		etCurFloor = (EditText)findViewById(R.id.house_sale_etCurFloor);//层数
		etTotFloor = (EditText)findViewById(R.id.house_sale_etTotFloor);//总楼层
		etInputWatcher();
		
	}
	public void initCommon() {
		// Read once here. publishDeal appends it to the URL when the local option is ticked.
		end_path = PublishActivity.loc_path;
		ivBack = (ImageView)findViewById(R.id.ivBack);
		tvTitle = (TextView)findViewById(R.id.tvTitle);
		
		ivAddPic = (ImageView)findViewById(R.id.ivAddPic);
		gallery = (Gallery)findViewById(R.id.gallery);
		
		etTitle = (EditText)findViewById(R.id.etBTitle);//标题
		ivTitle = (ImageView)findViewById(R.id.etBTitle_verify);
		etContent = (EditText)findViewById(R.id.etContent);//描述
		ivContent = (ImageView)findViewById(R.id.etContent_verify);
		etTel = (EditText)findViewById(R.id.publish_etTel);
		etQQ = (EditText)findViewById(R.id.publish_etQQ);
		etPhone = (EditText)findViewById(R.id.publish_etPhone);
		etWW = (EditText)findViewById(R.id.publish_etWW);
		etLinkman = (EditText)findViewById(R.id.publish_etLinkman);
		ivLinkman = (ImageView)findViewById(R.id.publish_etLinkman_verify);
		rlLoc = (RelativeLayout)findViewById(R.id.publish_rlLoc);
		cb = (CheckBox)findViewById(R.id.publish_isOpen);
		tvLoc = (TextView)findViewById(R.id.publish_tvLoc);
		btnPublish = (Button)findViewById(R.id.btnPublish);
		rlSynchro = (RelativeLayout)findViewById(R.id.rl_synchro);
		tvCircleNum = (TextView)findViewById(R.id.tvCircleNum);//同步数量
		//进度
		pb = (RelativeLayout)findViewById(R.id.progressBar);
		tvHintMsg = (TextView)findViewById(R.id.include_tvHintMsg);
		
		ivBack.setOnClickListener(this);
		ivAddPic.setOnClickListener(this);
		rlLoc.setOnClickListener(this);
		// Shows the circle name when is_chome is set. Otherwise it shows the city plus element 3
		// of the stored coordinates array. If that array is null, the layout's default text stays.
		if(PublishActivity.is_chome){
			tvLoc.setText(Sp_data.getCircleName(this));
		}else{
			if(SharedPrefer.getLngLat(this)!=null){
				tvLoc.setText(Sp_data.getLocCity(this) + SharedPrefer.getLngLat(this)[3]);
			}
		}
		btnPublish.setOnClickListener(this);
		rlSynchro.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		case R.id.publish_rlLoc:
			// Records the checkbox state now, before the location screen opens, for later use by
			// publishDeal.
			if(cb.isChecked()){
				is_open = true;
			}else{
				is_open = false;
			}
			Intent intent = new Intent(this,PublishLocActivity.class);
			intent.putExtra("which", "house_sale");
			startActivity(intent);
			break;
		case R.id.btnPublish://发布
			publishDeal();
			break;
		case R.id.rl_synchro://同步
			Intent i = new Intent(this,CircleActivity.class);
			// REORDER_TO_FRONT brings an existing CircleActivity instance forward instead of
			// stacking a new one.
			i.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			//发起同步的页面
			Sp_click.setParam(this, "publish_synchro");
			startActivity(i);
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
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			@Override
			public void afterTextChanged(Editable s) {
				// The title passes at two or more trimmed characters. title_text is only updated
				// on a pass, but a later failing edit clears the flag, which blocks publishing.
				ivTitle.setVisibility(View.VISIBLE);
				if(s.toString().trim().length() >= 2){
					title_isPass = true;
					ivTitle.setImageResource(R.drawable.pass);
					title_text = s.toString().trim();
				}else{
					title_isPass = false;
					ivTitle.setImageResource(R.drawable.error);
				}
			}
		});
		etContent.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			@Override
			public void afterTextChanged(Editable s) {
				ivContent.setVisibility(View.VISIBLE);
				if(s.toString().trim().length() >= 2){
					content_isPass = true;
					ivContent.setImageResource(R.drawable.pass);
					content_text = s.toString().trim();
				}else{
					content_isPass = false;
					ivContent.setImageResource(R.drawable.error);
				}
			}
		});
		TextWatcher tel_Linkman = new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
				// One watcher is shared by all four contact fields, so each edit re-reads every
				// field. The values are not trimmed, so a single space counts. Example: QQ "123"
				// with the other three empty gives four_isPass true, but the pass icon is only
				// shown if the linkman has already passed.
				tel_text=(etTel.getText().toString());
				qq_text=(etQQ.getText().toString());
				phone_text=(etPhone.getText().toString());
				ww_text=(etWW.getText().toString());
				
				if(tel_text.length()>0||qq_text.length()>0||phone_text.length()>0||ww_text.length()>0){
					four_isPass=true;
					if(linkman_isPass){
						ivLinkman.setImageResource(R.drawable.pass);
					}
				}else{
					four_isPass=false;
					ivLinkman.setImageResource(R.drawable.error);
				}
			}
		};

		etTel.addTextChangedListener(tel_Linkman);
		etQQ.addTextChangedListener(tel_Linkman);
		etPhone.addTextChangedListener(tel_Linkman);
		etWW.addTextChangedListener(tel_Linkman);

		etLinkman.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			@Override
			public void afterTextChanged(Editable s) {
				ivLinkman.setVisibility(View.VISIBLE);
				// The linkman icon shows pass only when the linkman is non-blank and some contact
				// field is filled. A valid linkman with no contact still shows error.
				if(s.toString().trim().length() > 0){
					linkman_isPass = true;
					linkman_text = s.toString().trim();
					if(four_isPass){
						ivLinkman.setImageResource(R.drawable.pass);
					}else{
						ivLinkman.setImageResource(R.drawable.error);
					}
				}else{
					linkman_isPass = false;
					ivLinkman.setImageResource(R.drawable.error);
				}
			}
		});
		
		etPrice.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			@Override
			public void afterTextChanged(Editable s) {
				// Any non-blank price passes. The icon is made visible only here; the error branch
				// changes the image without changing visibility.
				if (s.toString().trim().length() != 0) {
					ivPrice.setVisibility(View.VISIBLE);
					price_isPass = true;
					ivPrice.setImageResource(R.drawable.pass);
					price_text = s.toString().trim();
				}else{
					price_isPass = false;
					ivPrice.setImageResource(R.drawable.error);
				}
			}
		});
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		super.onActivityResult(requestCode, resultCode, data);
		try {
			// Rebuilt on each result. Request code 1 is the local gallery and 2 is the camera. The
			// upload starts only when Utils.AddPic returned a path.
			up_imageUrl = Constants.img_up_houseSale
					+ "&uid=" + IDUtil.get_must_uid(this);
			if (data != null) {
					//从本地照片选择图片	
					if (requestCode == 1) {
						picPath = Utils.AddPic(this, "local", data);
					}
					//拍照获得图片
					else if (requestCode == 2) {
						picPath = Utils.AddPic(this, "camera", data);
					}
					if (picPath != null) {
						pb.setVisibility(View.VISIBLE);
						tvHintMsg.setText(getString(R.string.pb_msg_picUping));
						http("up_iv", up_imageUrl, null);
					}
			}
		} catch (Exception e) {
			// Any failure while handling the result is reported through message -1.
			handler.sendEmptyMessage(-1);
		}
	}
	
	//发布二手房
	private void publishDeal() {
		// Index 3 of both arrays supplies the type and category ids sent with every house-sale
		// submission.
		String type = ArrayData.publish_house_typeId[3];
		String cate_id = ArrayData.publish_house_cateId[3];
		String room_text=etRoom.getText().toString().trim();
		String hall_text=etHall.getText().toString().trim();
		String wash_text=etWash.getText().toString().trim();
		String area_text=etArea.getText().toString().trim();
		String cur_text=etCurFloor.getText().toString().trim();
		String tot_text=etTotFloor.getText().toString().trim();
		//拼接fileids,逗号隔开
		sb.setLength(0);
		if(iv_path_list != null && iv_path_list.size() > 0){
			for (int i = 0; i < iv_path_list.size(); i++) {
				String file_id = iv_path_list.get(i).get("file_id");
				sb.append(file_id).append(",");
			}
		}
		// The checks run in order: title and description (toast on failure), then price (error
		// icon only), then linkman together with at least one contact (toast).
		if(title_isPass && content_isPass){
			if(price_isPass){
				if(linkman_isPass && four_isPass){
					// The free-text fields go through enc, while the numeric fields are appended
					// as typed. The description is sent separately as a name-value pair rather
					// than in the URL.
					publish_url = Constants.submit_house+
							"&uid="+IDUtil.get_must_uid(this)+
							"&type="+type+
							"&cate_id="+cate_id+
							"&fileids="+sb.toString()+
							"&hot_title="+enc(title_text)+
							"&house_room="+room_text+
							"&house_hall="+hall_text+
							"&house_toilet="+wash_text+
							"&sell_price="+price_text+
							"&want_area="+area_text+
							"&floor_number="+cur_text+
							"&floor_count="+tot_text+
							"&tel="+enc(tel_text)+
							"&qq="+enc(qq_text)+ 
							"&phone="+enc(phone_text)+ 
							"&wangwang="+enc(ww_text)+
							"&linkman="+enc(linkman_text);
					List<NameValuePair> list = new ArrayList<NameValuePair>();
					list.add(new BasicNameValuePair("description", content_text));
					// Suffix choice: is_open and ticked gives circle plus local; is_open and
					// unticked gives circle only; not is_open and ticked gives local only; neither
					// adds nothing.
					if (is_open) {
						if (cb.isChecked()) {
							// 圈子和本地
							publish_url += PublishActivity.circle_path + end_path;
						} else {
							// 圈子
							publish_url += PublishActivity.circle_path;
						}
					} else {
						if (cb.isChecked()) {
							// 本地
							publish_url += end_path;
						}
					}
					pb.setVisibility(View.VISIBLE);
					tvHintMsg.setText(getString(R.string.pb_msg_submmit));
					http("btn_click",publish_url, list);
				}
				else{
					DialogHelper.toastShow(this, "手机、QQ、电话、旺旺,四选一,联系人必填!");	
				}
			}else{
				ivPrice.setVisibility(View.VISIBLE);
				ivPrice.setImageResource(R.drawable.error);
			}
		}else{
			DialogHelper.toastShow(this, "请先正确填写您要发布的信息情况!");
		}
	}
	/**
	 * URL-encodes as UTF-8, and falls back to the raw string if the charset is reported
	 * unsupported.
	 */
	private static String enc(String s) {
		try {
			return URLEncoder.encode(s, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return s;
		}
	}
	/**
	 * Starts a new thread per call. "up_iv" uploads picPath and replies as message 1. Any other
	 * flag fetches the URL with the optional pairs: "" becomes 9, "load_iv" becomes 0 and
	 * "btn_click" becomes 2. Any exception becomes -6, and the stream is closed in finally either
	 * way.
	 */
	private void http(final String flag,final String url,final List<NameValuePair> list) {
		new Thread(){
			@Override
			public void run() {
				InputStream is = null;
				Message msg = new Message();
				try {
					if(!flag.equals("up_iv")){
						is = MyHttp.getIO(HouseSaleActivity.this,url, list);
						/********** 解析XML数据  ***********/
						if(flag.equals("")){
							String[] num = UserCircleNumXmlParse.get(is);
							msg.what = 9;
							msg.obj = num;
						}
						if(flag.equals("load_iv")){
							List<Map<String,String>> list = GetImageXmlParse.get(is);
							msg.what = 0;
							msg.obj = list;
						}
						if(flag.equals("btn_click")){
							String[] result = ResultXmlParse.get(is);
							msg.what = 2;
							msg.obj = result;
						}
					}else{
						is = UploadPic.uploadFile(HouseSaleActivity.this , picPath,url);
						String[] result = ResultXmlParse.get(is); 
						msg.what = 1;
						msg.obj = result;
					}
					handler.sendMessage(msg);
				} catch (Exception e) {
					handler.sendEmptyMessage(-6);
				}finally{
					try {
						if(is != null){
							is.close();
						}
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}.start();
	}
	private class MyHandler extends Handler{
		
		/**
		 * Held weakly. The activity taken from it is passed to adapters and toasts, while views
		 * are reached through the enclosing instance.
		 */
		WeakReference<HouseSaleActivity> activityRef;
		
		public MyHandler(HouseSaleActivity activity){
			activityRef = new WeakReference<HouseSaleActivity>(activity);
		}
		
		@Override
		public void handleMessage(Message msg) {
			final HouseSaleActivity activity = activityRef.get();
			switch(msg.what){
			case 9://获取圈子数量
				String[] num = (String[])msg.obj;
				if(num!=null&&num.length>0){
					tvCircleNum.setText(num[0]);
				}
				break;
			case 0:
				iv_path_list = (List<Map<String, String>>)msg.obj;
				
				 // A null or empty list shows placeholder images from ArrayData instead of
				 // uploaded ones.
				 gallery.setAdapter(iv_path_list != null && iv_path_list.size() > 0 ? 
						new ImageAdapter(activity,"house_sale", iv_path_list)
				 : new EmptyImageAdapter(activity, ArrayData.publish_empty_images));
				break;
			case 1:
				// Hides the progress overlay shown in onActivityResult when the upload began.
				pb.setVisibility(View.GONE);
				String[] result_up = (String[])msg.obj;
				if(result_up!=null&&result_up.length>0){
					// A positive first value means the upload succeeded, and the gallery is
					// reloaded; zero or less shows the failure toast.
					if(Integer.parseInt(result_up[0])>0){
						http("load_iv",load_imageUrl,null);
					}else{
						DialogHelper.toastShow(activity, "上传失败!");
					}
				}
				break;
			case 2:
				pb.setVisibility(View.GONE);
				String[] result = (String[])msg.obj;
				// The parsed reply is handed to the shared result display with the "house_sale"
				// tag.
				ShowCommon.publishResult(activity, "house_sale",result);
				break;
			
			// Comes from any exception in a worker thread, so the overlay is hidden before the
			// timeout hint.
			case -6:
				pb.setVisibility(View.GONE);
				ShowCommon.timeOutHint(activity);
				break;
			case -1:
				// Comes from onActivityResult. The overlay is passed along rather than hidden
				// here.
				ShowCommon.upExceptionHint(activity, pb);
				break;
			}
		}
	}
}
