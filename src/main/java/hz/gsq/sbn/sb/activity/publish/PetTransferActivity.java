/*
 * Screen for publishing a pet-transfer listing: it binds the form, validates fields as they are
 * typed, fills two linked category spinners and sends the listing to the server. onCreate starts
 * two background requests, one for the synced-circle count and one for the user's uploaded images.
 * A picked or camera photo is uploaded from onActivityResult, and the image list is then reloaded.
 * Every request runs on its own thread and posts its parsed result to the static handler, where
 * MyHandler switches on a code: 9 circle count, 0 image list, 1 upload, 2 publish, -6 request
 * failure, -1 upload exception.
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
import hz.gsq.sbn.sb.util.ext.LinkedMenu;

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
 * 发布宠物转让信息
 */
public class PetTransferActivity extends Activity implements View.OnClickListener {
	/**
	 * rlLoc opens the location picker, rlSynchro opens the circle screen, and progressBar is an
	 * overlay shown while an upload or submit is in flight.
	 */
	private RelativeLayout rlLoc,rlSynchro,progressBar;
	/**
	 * Static, so it outlives this instance; onDestroy clears it only when the view belongs to this
	 * activity.
	 */
	public static TextView tvLoc;
	
	/**
	 * Icons that the text watchers switch between the pass and error drawables.
	 */
	private ImageView ivLinkman,ivTitle,ivContent,ivPrice,ivAddPic;//备注输入情况是否合格
	private ImageView ivBack;
    private Button   btnPublish;//发布按钮
	/**
	 * Copied from PublishActivity.loc_path in initCommon and appended to the publish URL only when
	 * the location checkbox is ticked.
	 */
	public static String end_path;
	private TextView tvTitle,tvCircleNum,tvHintMsg;//控件
	private EditText etTitle,etContent,etTel,etQQ,etPhone,etWW,etLinkman,etPrice;
	private CheckBox cb;//勾选时附加位置参数
	private Gallery gallery;
	private Spinner spinnerCate,spinnerGoods;
	private AlertDialog dialog;
	/**
	 * Replaced by handler case 0 from the image-list response; each map's "file_id" value is
	 * joined into the fileids parameter.
	 */
	private List<Map<String,String>> iv_path_list;//上传图片的id和路径
	Intent  intent;
	/**
	 * Written in onActivityResult and read by the upload thread in http.
	 */
	public String picPath;//单张图片onActivityResult中走
	private String load_imageUrl,up_imageUrl;
	private String publish_url;
	/**
	 * Reused across publishes; publishDeal clears it before each build.
	 */
	private StringBuffer sb = new StringBuffer();//存储fileids
	/**
	 * Set by the text watchers and checked together in publishDeal before anything is sent.
	 */
	private boolean   title_isPass = false;//标题编辑字符合格
	private boolean   content_isPass = false;//内容编辑字符合格
	private boolean   price_isPass = false;//转让价必填
	private boolean   linkman_isPass = false;//联系人必填
	/**
	 * Combined with the second spinner's position to look up the second-level id.
	 */
	private int cateIndex;//一级分类位置
	private String title_text,cate_idText,
	goods_idText,content_text,price_text,
	tel_text,qq_text,phone_text,ww_text,linkman_text;//输入参数
	/**
	 * True when any of tel, QQ, phone or Wangwang has text.
	 */
	boolean four_isPass = false;//电话，qq，手机，旺旺,四选一
	
	/**
	 * Background threads read this static field when they send, so results reach whichever handler
	 * is current at that moment.
	 */
	public static Handler handler;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_publish_pet_transfer);
		init();
		 // Assigned before the requests below start, because their threads post through this
		 // field.
		 handler = new MyHandler(this); 
		//获取同步圈地个数
		http("",new StringBuilder(String.valueOf(PathUtil.user_circleNum))
    	.append("&user_id=").append(IDUtil.get_must_uid(this)).toString(),
    	Utils.getCheckCodeL());     
		//加载图片
		loadImage();
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Clears validation flags and field texts, then reruns onCreate with the new extras, which
		// rebinds views, watchers and spinners and repeats both startup requests.
		title_isPass = content_isPass = price_isPass = linkman_isPass = four_isPass = false;
		title_text = content_text = price_text = tel_text = qq_text = phone_text = ww_text = linkman_text = null;
		this.onCreate(intent.getExtras());
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Tears down only if the current handler belongs to this instance, so a newer instance's
		// handler is left alone. Pending messages are dropped, and a plain Handler with no
		// overridden handleMessage takes its place so later results from running threads are
		// ignored.
		if (handler instanceof MyHandler && ((MyHandler) handler).wr.get() == this) {
			handler.removeCallbacksAndMessages(null);
			handler = new Handler();
		}
		if (tvLoc != null && tvLoc.getContext() == this) {
			tvLoc = null;
		}
	}
	
	/**
	 * String.valueOf turns null into the text "null" before encoding, so an empty optional field
	 * is sent that way. Example: "a b" encodes to "a+b".
	 */
	private static String enc(String s) {
		try {
			return URLEncoder.encode(String.valueOf(s), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return String.valueOf(s);
		}
	}
	
	/**
	 * initCommon must run first because it binds tvTitle, and etPrice and ivPrice must be bound
	 * before etInputWatcher attaches a listener to etPrice.
	 */
	private void init(){
		initCommon();//初始化公共变量
		tvTitle.setText(getString(R.string.pet_transfer_title));
		dialog = Dialog_AddPic.getDialog(this);
		spinnerCate  = (Spinner)findViewById(R.id.pet_transfer_spinnerCate);
		spinnerGoods = (Spinner)findViewById(R.id.pet_transfer_spinnerGoods);
		etPrice = (EditText)findViewById(R.id.pet_transfer_etPrice);
		ivPrice = (ImageView)findViewById(R.id.pet_transfer_etPrice_verify);
		etInputWatcher();
		initSpinner();
	}
	
	/**
	 * Location text is the circle name when PublishActivity.is_chome is set, otherwise the stored
	 * city plus element 3 of the saved coordinates array when one exists; with neither, the
	 * layout's text stays.
	 */
	public void initCommon(){//初始化公共变量
		this.end_path = PublishActivity.loc_path;
		ivBack        = (ImageView)findViewById(R.id.ivBack);
		tvTitle       = (TextView)findViewById(R.id.tvTitle);
		ivAddPic      = (ImageView)findViewById(R.id.ivAddPic);
		gallery       = (Gallery)findViewById(R.id.gallery);
		etTitle       = (EditText)findViewById(R.id.etBTitle);
		ivTitle       = (ImageView)findViewById(R.id.etBTitle_verify);
		etContent     = (EditText)findViewById(R.id.etContent);
		ivContent     = (ImageView)findViewById(R.id.etContent_verify);
		etTel         = (EditText)findViewById(R.id.publish_etTel);
		etQQ          = (EditText)findViewById(R.id.publish_etQQ);
		etPhone       = (EditText)findViewById(R.id.publish_etPhone);
		etWW          = (EditText)findViewById(R.id.publish_etWW);
		etLinkman     = (EditText)findViewById(R.id.publish_etLinkman);
		ivLinkman     = (ImageView)findViewById(R.id.publish_etLinkman_verify);
		rlLoc         = (RelativeLayout)findViewById(R.id.publish_rlLoc);
	    cb            = (CheckBox)findViewById(R.id.publish_isOpen);
	    tvLoc         = (TextView)findViewById(R.id.publish_tvLoc);
	    btnPublish    = (Button)findViewById(R.id.btnPublish);
	    rlSynchro     = (RelativeLayout)findViewById(R.id.rl_synchro);//点击跳到同步圈地界面
	    tvCircleNum   = (TextView)findViewById(R.id.tvCircleNum);//跳到圈地的数目
	    progressBar   = (RelativeLayout)findViewById(R.id.progressBar);
	    tvHintMsg     = (TextView)findViewById(R.id.include_tvHintMsg);
	    
		ivBack.setOnClickListener(this);
		ivAddPic.setOnClickListener(this);
		rlLoc.setOnClickListener(this);
		if(PublishActivity.is_chome){//家园
			tvLoc.setText(Sp_data.getCircleName(this));
		}else{//地址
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
		case R.id.ivBack://返回
			finish();
			break;
		case R.id.btnPublish://发布
			publishDeal();
			break;
		case R.id.ivAddPic:
			dialog.show();
			break;
		case R.id.publish_rlLoc://地址
			intent = new Intent(this,PublishLocActivity.class);
			intent.putExtra("which","pet_transfer");
			startActivity(intent);
			break;
		case R.id.rl_synchro://同步至圈地
			intent = new Intent(this,CircleActivity.class);
			// Brings an existing CircleActivity instance to the front instead of stacking a new
			// one.
			intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);   
			// Marks that the circle screen was opened from publishing before it starts.
			Sp_click.setParam(this, "publish_synchro");//保存同步点击标志
			startActivity(intent);
			break;
		default:
			break;
		}
	}
	
	/** 输入框输入监听 */
	private void etInputWatcher(){
		etTitle.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			@Override
			public void afterTextChanged(Editable s) {
				// The icon appears on the first edit. At least two non-space characters are
				// needed: " a " trims to "a", length 1, and fails.
				ivTitle.setVisibility(View.VISIBLE);
				if(s.toString().trim().length()>=2){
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
				// Same rule as the title: two or more characters after trimming.
				if(s.toString().trim().length()>=2){
					content_isPass = true;
					ivContent.setImageResource(R.drawable.pass);
					content_text = s.toString().trim();
				}else{
					content_isPass = false;
					ivContent.setImageResource(R.drawable.error);
				}
			}
		});
		//电话，qq，手机，旺旺,四选一
		TextWatcher watcher = new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			@Override
			public void afterTextChanged(Editable s) {
				// Read untrimmed, so a field holding only spaces counts as filled.
				tel_text   = etTel.getText().toString();
				qq_text    = etQQ.getText().toString();
				phone_text = etPhone.getText().toString();
				ww_text    = etWW.getText().toString();
				if(tel_text.length()>0||qq_text.length()>0||
						phone_text.length()>0||ww_text.length()>0){
					four_isPass = true;
					if(linkman_isPass){
						ivLinkman.setImageResource(R.drawable.pass);
					}
				}else{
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
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			@Override
			public void afterTextChanged(Editable s) {
				ivLinkman.setVisibility(View.VISIBLE);
				// Any non-space character passes, but the icon shows pass only if a contact field
				// is also filled.
				if(s.toString().trim().length()>0){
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
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			@Override
			public void afterTextChanged(Editable s) {
				ivPrice.setVisibility(View.VISIBLE);
				// Any non-blank text passes; it is not checked to be a number.
				if(s.toString().trim().length()>0){
					price_isPass = true;
					
						ivPrice.setImageResource(R.drawable.pass);
						price_text =  s.toString().trim();
					
				}else{
					price_isPass = false;
					ivPrice.setImageResource(R.drawable.error);
				}
			}
		});
	}
	
	/** 初始化spinner */
	private void initSpinner(){
		// A position in array_petCate also indexes array_petCateId, so the two arrays must stay
		// aligned.
		final String[] array_goodsCate = ArrayData.array_petCate;
		ArrayAdapter<String> adapter = 
				new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, array_goodsCate);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinnerCate.setAdapter(adapter);
		spinnerCate.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				cateIndex  = position;
				cate_idText = ArrayData.array_petCateId[position];
				// LinkedMenu.showPet refills the second spinner with the subcategories for this
				// position.
				LinkedMenu.showPet(PetTransferActivity.this,position,spinnerGoods);//展示二级
			}
			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				cate_idText = ArrayData.array_petCateId[0];
			}
		});
		
		spinnerGoods.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// The second-level id depends on cateIndex, so it is looked up from the first
				// spinner's most recent selection.
				goods_idText = LinkedMenu.getPetId(PetTransferActivity.this, 
						cateIndex, position);//获取二级id
			}
			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				
			}
		});
	}
	
	/** 加载图片 */
	private void loadImage(){
		// The "load_iv" flag routes the response to GetImageXmlParse and handler case 0.
		load_imageUrl = new StringBuilder(String.valueOf(Constants.img_load_pet))
    	.append("&uid=").append(IDUtil.get_must_uid(this)).toString();  
		http("load_iv", load_imageUrl,null);
	};
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		try {
			up_imageUrl   = new StringBuilder(String.valueOf(Constants.img_up_pet))
			.append("&uid=").append(IDUtil.get_must_uid(this)).toString();  
			if(data!=null){
				// Request code 1 is a local pick and 2 is the camera; both resolve to a file path
				// through Utils.AddPic.
				if(requestCode == 1){
					picPath = Utils.AddPic(this,"local",data);
				}else if(requestCode == 2){
					picPath = Utils.AddPic(this,"camera",data);
				}
				if(picPath != null){//图片路径存在
					// The overlay shown here is hidden again by handler case 1 or -6.
					progressBar.setVisibility(View.VISIBLE);
					tvHintMsg.setText(getString(R.string.pb_msg_picUping));
					http("up_iv", up_imageUrl,null);
				}
			}
		} catch (Exception e) {
			// Any exception while resolving the picture posts -1, which shows the upload-exception
			// hint.
			handler.sendEmptyMessage(-1);
		}
	}
	
	/** 发布处理 */
	private void publishDeal(){
		//获取file_id
		sb.setLength(0);
		// Each id is followed by a comma, so ids "12" and "15" give "12,15,".
		if(iv_path_list!=null&&iv_path_list.size()>0){
			for(int i=0; i<iv_path_list.size(); i++){
				String file_id = iv_path_list.get(i).get("file_id");
				sb.append(file_id).append(",");
			}
		}
		
		// Checks run in order: title and content, then price, then linkman plus at least one
		// contact. A missing price only flips its icon to error and shows no toast.
		if(title_isPass&&content_isPass){
			if(price_isPass){
				if(linkman_isPass && four_isPass){
					// The fields go into the query string, encoded by enc except the ids;
					// cate_idText is sent as both cate_id and type.
					publish_url = new StringBuilder(String.valueOf(Constants.submit_petTransfer))
					.append("&uid=").append(IDUtil.get_must_uid(this))
					.append("&fileids=").append(sb.toString())
					.append("&hot_title=").append(enc(title_text))
					.append("&cate_id=").append(cate_idText)
					.append("&type=").append(cate_idText)
					.append("&stype=").append(goods_idText)
					.append("&price=").append(enc(price_text))
					.append("&tel=").append(enc(tel_text)).append("&qq=").append(enc(qq_text))
					.append("&phone=").append(enc(phone_text)).append("&wangwang=").append(enc(ww_text))
					.append("&linkman=").append(enc(linkman_text)).toString();
					List<NameValuePair>   list = new ArrayList<NameValuePair>();
					// The description travels as a name-value pair handed to MyHttp.getIO, not in
					// the URL.
					list.add(new BasicNameValuePair("description",content_text));//参数
					if(cb.isChecked()){
						// end_path is appended as is, with no separator added here.
						publish_url = new StringBuilder(String.valueOf(publish_url))
						.append(end_path).toString();
					}
					progressBar.setVisibility(View.VISIBLE);
					tvHintMsg.setText(getString(R.string.pb_msg_submmit));
					http("btn_click", publish_url, list);
				}else{
					DialogHelper.toastShow(this,"手机、QQ、电话、旺旺,四选一,联系人必填!");
				}
			}else{
				ivPrice.setVisibility(View.VISIBLE);
				ivPrice.setImageResource(R.drawable.error);
			}
		}else{
			DialogHelper.toastShow(this,"请先正确填写您要发布的信息情况!");
		}
	}
	
	/** 开启线程 */
	private void http(final String flag,final String url,final List<NameValuePair> list){
		// Each call starts its own thread; nothing limits several requests from running at once.
		new Thread(){
			public void run() {
				InputStream inputStream=null;
				Message        msg   = new Message();
				try {
					// "up_iv" uploads the file at picPath through UploadPic; every other flag
					// reads the URL through MyHttp and parses according to the flag.
					if (!flag.equals("up_iv")) {
						inputStream = MyHttp.getIO(PetTransferActivity.this,url,list);
						if (flag.equals("")) {
							String[] result = UserCircleNumXmlParse.get(inputStream);
							msg.what = 9;
							msg.obj = result;
						}
						if (flag.equals("load_iv")) {
							List<Map<String, String>> iv_path_list = GetImageXmlParse.get(inputStream);
							msg.what = 0;
							msg.obj = iv_path_list;
						}
						if (flag.equals("btn_click")) {
							String[] result = ResultXmlParse.get(inputStream);
							msg.what = 2;
							msg.obj = result;
						}
					}else{
						inputStream = UploadPic.uploadFile(PetTransferActivity.this,
								picPath, url);//上传图片返回
						String[] result = ResultXmlParse.get(inputStream);// 解析xml
						msg.what = 1;
						msg.obj = result;
					}
					// Any exception, parse errors included, posts -6 instead, which is shown as a
					// timeout.
					handler.sendMessage(msg);
				} catch (Exception e) {
					handler.sendEmptyMessage(-6);
				}finally{
					// The stream is closed on every path, success or failure.
					if (inputStream != null) {
						try {
							inputStream.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
			};
		}.start();
	}
	
	/**
	 * Holds the activity weakly and passes it to the hint and adapter helpers, while reading views
	 * through the enclosing instance's fields.
	 */
	public class MyHandler extends Handler {
		WeakReference<PetTransferActivity> wr;
		public MyHandler(PetTransferActivity activity) {
			this.wr = new WeakReference<PetTransferActivity>(activity);
		}
		public void handleMessage(android.os.Message msg) {
			PetTransferActivity activity = wr.get();
			switch (msg.what) {
			case -6:// 超时
				// Hides the overlay for any failed request, whichever flag started it.
				progressBar.setVisibility(View.GONE);
				ShowCommon.timeOutHint(activity);
				break;
			case -1://上传图片异常
				ShowCommon.upExceptionHint(activity,progressBar);
				break;
			case 0://载图
				iv_path_list = (List<Map<String, String>>) msg.obj;
				// A non-empty list feeds the gallery with the uploaded images; otherwise
				// placeholder images from ArrayData are shown.
				if (iv_path_list != null && iv_path_list.size() > 0) {// 加载图片
					gallery.setAdapter(new ImageAdapter(activity,"pet_transfer",iv_path_list));
				}else{
					gallery.setAdapter(new EmptyImageAdapter(activity,ArrayData.publish_empty_images));
				}
				break;
			case 1://上传完毕
				progressBar.setVisibility(View.GONE);
				String[] result = (String[]) msg.obj;
				if(result!=null&&result.length>0){
					// The first result value is read as an integer: "3" triggers a reload of the
					// image list, "0" shows the failure toast.
					if(Integer.parseInt(result[0])>0){
						loadImage();//重新加载列表图
					}else{
						DialogHelper.toastShow(activity,"上传失败!");
					}
				}
				break;
			case 2://发布返回结果
				progressBar.setVisibility(View.GONE);
				String[] result_that = (String[]) msg.obj;
				// The raw result is handed to ShowCommon.publishResult, which decides what to show
				// for this listing type.
				ShowCommon.publishResult(activity,"pet_transfer",result_that);
				break;
			case 9://获取圈地个数
				String[] num = (String[]) msg.obj;
				if(num!=null&&num.length>0){
					// Shows the first returned value as the circle count; an empty or null result
					// leaves the text as it was.
					tvCircleNum.setText(num[0]);
				}
				break;
			default:
				break;
			}
		}
	}
}
