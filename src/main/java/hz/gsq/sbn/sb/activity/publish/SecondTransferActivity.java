/*
 * Collects a second-hand goods listing (title, description, category and subcategory, condition,
 * price, contact details and photos) and publishes it to the server. Text watchers keep one pass
 * flag per field as the user types, and the spinners record category and condition ids.
 * publishDeal checks those flags, builds an encoded query URL and hands it to http, which runs
 * each request on a new thread and posts a coded Message back to MyHandler on the main thread.
 * Photos returned to onActivityResult are uploaded the same way, and a successful upload calls
 * loadImage again so the gallery shows the server's image list. The file_id values from that list
 * are later joined into the publish request.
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

public class SecondTransferActivity extends Activity implements View.OnClickListener {
	/**
	 * Being static, it is shared by every instance; onCreate replaces it with a new MyHandler each
	 * time it runs, and both the network threads and onActivityResult send their results through
	 * it.
	 */
	public static Handler handler;
	/**
	 * Static; filled in initCommon with the circle name, or with the saved city plus index 3 of
	 * the saved coordinate array.
	 */
	public static TextView tvLoc;
	private ImageView ivBack,ivAddPic;
	private TextView tvTitle,tvCircleNum,tvHintMsg;
	private Button btnPublish; //发布按钮
	private EditText etTitle, etContent,etTel,etQQ,etPhone,etWW,etLinkman,etPrice;
	private ImageView ivTitle,ivContent,ivPrice,ivLinkman;
	private RelativeLayout progressBar,rlLoc,rlSynchro;
	private CheckBox cb;
	private Gallery gallery;
	/**
	 * Image list from the last load_iv request, set in MyHandler case 0; each map's file_id is
	 * joined into the publish URL. Null until the first load returns.
	 */
	private List<Map<String, String>> iv_path_list;
	
	//输入数据
	private Spinner spinnerGoodsCate,spinnerGoods,spinnerNewDegree; 
	private String title_text,content_text,linkman_text,tel_text,qq_text,phone_text,ww_text,price_text; 
	private int goodsCatePosition; //标记第二个下拉框应只显示那些选项
	private String goodsCate_idText,goods_idText,newDegree_idText; 
	
	//自动生成的数据
	private String load_imageUrl,up_imageUrl,publish_url; //获取图片列表路径,上传图片路径,发布路径
	/**
	 * Copied from PublishActivity.loc_path in initCommon and added to the publish URL only when
	 * the checkbox cb is checked.
	 */
	public static String end_path; //发布路径后缀
	private StringBuffer sb=new StringBuffer(); //用来装上传图片所返回的id的 
	
	//是否通过验证
	private boolean title_isPass=false,content_isPass=false,price_isPass=false,linkman_isPass=false;
	/**
	 * Set by one watcher shared by the four contact fields; true when at least one of them is
	 * non-empty, and spaces count because this check does not trim.
	 */
	boolean four_isPass=false; //手机、电话、QQ,旺旺,四选一
	
	//图片地址
	public String picPath;
	Intent intent;
	private AlertDialog dialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_publish_second_transfer);
		init();
		handler=new MyHandler(this);
		// The empty flag selects the circle-count parse in http, and MyHandler shows the result in
		// tvCircleNum under code 9.
		http("",PathUtil.user_circleNum+"&user_id="+IDUtil.get_must_uid(this),Utils.getCheckCodeL()); //获取该用户加入的同步圈数量
		// Fetches the user's uploaded images for the gallery; this request runs on its own thread,
		// in parallel with the circle-count request.
		loadImage();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Clears the pass flags before rebuilding, because re-running onCreate sets the layout
		// again, and the new empty fields fire no watcher until they are edited, so true flags
		// left over would let publishDeal accept empty input.
		title_isPass=content_isPass=price_isPass=linkman_isPass=four_isPass=false;
		onCreate(intent.getExtras());
	}
	
	private void init(){
		initCommon();
		tvTitle.setText(getString(R.string.se_transfer_title));
		dialog=Dialog_AddPic.getDialog(this);
		
		spinnerGoodsCate=(Spinner)this.findViewById(R.id.se_transfer_spinnerGoodsCate);
		spinnerGoods=(Spinner)this.findViewById(R.id.se_transfer_spinnerGoods);
		etPrice=(EditText)this.findViewById(R.id.se_transfer_etPrice);
		ivPrice=(ImageView)this.findViewById(R.id.se_transfer_etPrice_verify);
		spinnerNewDegree=(Spinner)this.findViewById(R.id.se_transfer_spinnerNewDegree);
		etInputWatcher();
		initSpinner();
	}
	
	public void initCommon(){
		// Read once per call, so a later change to PublishActivity.loc_path is picked up only when
		// initCommon runs again.
		end_path=PublishActivity.loc_path;
		ivBack=(ImageView)this.findViewById(R.id.ivBack);
		tvTitle=(TextView)this.findViewById(R.id.tvTitle);
		ivAddPic=(ImageView)this.findViewById(R.id.ivAddPic);
		gallery=(Gallery)this.findViewById(R.id.gallery);
		
		etTitle=(EditText)this.findViewById(R.id.etBTitle);
		ivTitle=(ImageView)this.findViewById(R.id.etBTitle_verify);
		etContent=(EditText)this.findViewById(R.id.etContent);
		ivContent=(ImageView)this.findViewById(R.id.etContent_verify);
		
		etTel=(EditText)this.findViewById(R.id.publish_etTel);
		etQQ=(EditText)this.findViewById(R.id.publish_etQQ);
		etPhone=(EditText)this.findViewById(R.id.publish_etPhone);
		etWW=(EditText)this.findViewById(R.id.publish_etWW);
		etLinkman=(EditText)this.findViewById(R.id.publish_etLinkman);
		ivLinkman=(ImageView)this.findViewById(R.id.publish_etLinkman_verify);
		
		rlLoc=(RelativeLayout)this.findViewById(R.id.publish_rlLoc);
		cb=(CheckBox)this.findViewById(R.id.publish_isOpen);
		tvLoc=(TextView)this.findViewById(R.id.publish_tvLoc);
		btnPublish=(Button)this.findViewById(R.id.btnPublish);
		rlSynchro=(RelativeLayout)this.findViewById(R.id.rl_synchro);
		tvCircleNum=(TextView)this.findViewById(R.id.tvCircleNum);
		
		progressBar=(RelativeLayout)this.findViewById(R.id.progressBar);
		tvHintMsg=(TextView)this.findViewById(R.id.include_tvHintMsg);
		
		ivBack.setOnClickListener(this);
		ivAddPic.setOnClickListener(this);
		rlLoc.setOnClickListener(this);
		
		// In circle mode the location label shows the circle name; otherwise it shows the stored
		// city joined with index 3 of the saved coordinates, and it keeps its layout text when no
		// coordinates are saved.
		if(PublishActivity.is_chome){  //同步创业街						
			tvLoc.setText(Sp_data.getCircleName(this));
		}else{
			if(SharedPrefer.getLngLat(this)!= null){	
				tvLoc.setText(Sp_data.getLocCity(this)+SharedPrefer.getLngLat(this)[3]);					
			}
		}
		btnPublish.setOnClickListener(this);
		rlSynchro.setOnClickListener(this);
	}
	
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.publish_rlLoc: //选择同步地区
			intent=new Intent(this,PublishLocActivity.class);
			intent.putExtra("which", "second_transfer");
        	startActivity(intent);
			break;
		case R.id.btnPublish: //发布信息
			publishDeal();
			break;
		case R.id.rl_synchro: //选择同步圈
			intent=new Intent(this,CircleActivity.class);
			// REORDER_TO_FRONT brings an existing CircleActivity instance forward instead of
			// stacking a new one; the click parameter is stored before it starts.
			intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			Sp_click.setParam(this, "publish_synchro");
			startActivity(intent);
			break;
		case R.id.ivAddPic: //添加图片
			dialog.show();  
			break;
		case R.id.ivBack: //返回
			this.finish();
			break;
		default:
			break;
		}
	}
	
	private void etInputWatcher(){
		etTitle.addTextChangedListener(new TextWatcher() {						
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}					
			public void afterTextChanged(Editable s) {
				ivTitle.setVisibility(View.VISIBLE);
				// A title needs at least two characters after trimming. title_text changes only on
				// a pass, so a failing edit leaves the last valid title stored while title_isPass
				// turns false.
				if(s.toString().trim().length()>=2){
					title_isPass=true;
					ivTitle.setImageResource(R.drawable.pass);
					title_text=s.toString().trim();
				}else{
					title_isPass=false;
					ivTitle.setImageResource(R.drawable.error);
				}
			}
		});
		etContent.addTextChangedListener(new TextWatcher() {							
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}					
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}					
			public void afterTextChanged(Editable s) {
				ivContent.setVisibility(View.VISIBLE);
				// Same two-character rule as the title; content_text likewise keeps its last
				// passing value.
				if(s.toString().trim().length()>=2){
					content_isPass=true;
					ivContent.setImageResource(R.drawable.pass);
					content_text=s.toString().trim();
				}else{
					content_isPass=false;
					ivContent.setImageResource(R.drawable.error);
				}
			}
		});
		//联系方式四选一校验
		TextWatcher watcher=new TextWatcher(){
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}					
			public void afterTextChanged(Editable s) {
				// Reads all four fields on each edit to any one of them, so the result does not
				// depend on which field changed; for example, clearing QQ while the phone field
				// still holds text keeps four_isPass true.
				tel_text=etTel.getText().toString();
				qq_text=etQQ.getText().toString();
				phone_text=etPhone.getText().toString();
				ww_text=etWW.getText().toString();
				
				if(tel_text.length()<=0 && qq_text.length()<=0 && phone_text.length()<=0 && ww_text.length()<=0){
					four_isPass=false;
					ivLinkman.setImageResource(R.drawable.error);
				}else{
					four_isPass=true;
					// The pass icon needs both a contact and a linkman; without a linkman the icon
					// is left as it was. Only the linkman watcher makes the icon visible; this
					// watcher does not.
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
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}					
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}					
			public void afterTextChanged(Editable s) {
				ivLinkman.setVisibility(View.VISIBLE);
				// Any non-blank linkman passes, but the icon shows pass only if a contact field is
				// also filled, so one icon reports both checks.
				if(s.toString().trim().length()>0){
					linkman_isPass=true;
					linkman_text=s.toString().trim();
					if(four_isPass){
						ivLinkman.setImageResource(R.drawable.pass);
					}else{
						ivLinkman.setImageResource(R.drawable.error);
					}
				}else{
					linkman_isPass=false;
					ivLinkman.setImageResource(R.drawable.error);
					
				}
			}
		});
		
		etPrice.addTextChangedListener(new TextWatcher() {							
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}					
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}					
			public void afterTextChanged(Editable s) {
				ivPrice.setVisibility(View.VISIBLE);
				// Any non-blank text counts as a valid price; price_text keeps its last passing
				// value.
				if(s.toString().trim().length()>0){
					price_isPass=true;
					ivPrice.setImageResource(R.drawable.pass);
					price_text=s.toString().trim();
				}else{
					price_isPass=false;
					ivPrice.setImageResource(R.drawable.error);
				}
			}
		});
	}
	
	private void initSpinner(){
		String[] array_goodsCate=ArrayData.array_seTransferGoodsCate;
		ArrayAdapter<String> adapter=new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item, array_goodsCate);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinnerGoodsCate.setAdapter(adapter);
		spinnerGoodsCate.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){			
			public void onItemSelected(AdapterView<?> parent, View view, int position,long id) {
				// Stores the position so spinnerGoods can turn its own position into an id, then
				// reconfigures spinnerGoods for this category through LinkedMenu.
				goodsCatePosition=position;
				goodsCate_idText=ArrayData.array_seTransferGoodsCateId[position];
				LinkedMenu.showSecond(SecondTransferActivity.this,position,spinnerGoods); //配置第二个下拉框
			}
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});
		
		spinnerGoods.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){
			public void onItemSelected(AdapterView<?> parent, View view,int position, long id) {
				// The id depends on both the category position and this position, so
				// goodsCatePosition must already hold the current category.
				goods_idText=LinkedMenu.getSecondId(SecondTransferActivity.this,goodsCatePosition,position);
			}
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		
		//新旧度
		String[] array_newDegree=ArrayData.array_seTransfer_newDegree;
		ArrayAdapter<String> adapter1 = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item, array_newDegree);
		adapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinnerNewDegree.setAdapter(adapter1);
		spinnerNewDegree.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){
			public void onItemSelected(AdapterView<?> parent, View view,int position, long id) {
				newDegree_idText=ArrayData.array_seTransfer_newDegreeId[position];
			}
			public void onNothingSelected(AdapterView<?> parent) { //未选时的默认选项
				newDegree_idText=ArrayData.array_seTransfer_newDegreeId[0];
			}
		});
	}
	
	private void loadImage(){
		// Each call rebuilds the URL with the current user id; MyHandler case 1 calls this again
		// after a successful upload to refresh the gallery.
		load_imageUrl=Constants.img_load_second+"&uid="+IDUtil.get_must_uid(this); 
		http("load_iv",load_imageUrl,null);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		try {
			up_imageUrl=Constants.img_up_second+"&uid="+IDUtil.get_must_uid(this);
			// A null result intent means there is nothing to upload, so the method returns early.
			if (data == null) {
				return;
			}
			// Request codes other than 1 and 2 leave picPath unchanged from any earlier pick.
			if (requestCode == 1) {
				picPath = Utils.AddPic(this, "local", data); //从相册添加,并返回图片地址
			}else if (requestCode == 2) { 
				picPath = Utils.AddPic(this, "camera", data); //从照相机添加							
			}
			if (picPath != null) {  //有图片地址则上传图片
				progressBar.setVisibility(View.VISIBLE);
				tvHintMsg.setText(getString(R.string.pb_msg_picUping));
				// picPath is not passed here; the worker thread reads the field when it runs, so
				// it must still hold this path when the upload starts.
				http("up_iv",up_imageUrl,null);
			}
		} catch (Exception e) {
			// Any failure while reading the picked image or starting the upload becomes code -1,
			// which MyHandler answers with the upload error hint.
			handler.sendEmptyMessage(-1);
		}
	}
	
	/**
	 * Percent-encodes a value as UTF-8 for the query string; for example, a space becomes +. Null
	 * stays null, and string concatenation in publishDeal then writes the text null into the URL.
	 * The catch branch cannot run in practice, because Java platforms must support UTF-8.
	 */
	private static String encodeParam(String s){
		if(s==null){
			return null;
		}
		try {
			return URLEncoder.encode(s, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return s;
		}
	}
	
	private void publishDeal(){
		//获取上传图片id
		sb.setLength(0);
		// The buffer is cleared first so repeated taps do not pile up ids. Every id gets a
		// trailing comma, so file ids 12 and 15 give 12,15, and no images give an empty fileids
		// value.
		if(iv_path_list!=null && iv_path_list.size()>0){
			for(int i=0;i<iv_path_list.size();i++){
				String file_id=iv_path_list.get(i).get("file_id");
				sb.append(file_id).append(",");
			}
		}
		
		// Checks run in a fixed order and stop at the first failure: title and content, then
		// price, then contact and linkman. A missing price only marks its icon and shows no toast.
		if(title_isPass && content_isPass){
			if(price_isPass){
				if(linkman_isPass && four_isPass){
						// The category id is sent twice, as cate_id and as type. Spinner ids go in
						// unencoded, while typed text goes through encodeParam.
						publish_url=Constants.submit_seTransfer+"&uid="+IDUtil.get_must_uid(this)+"&fileids="+sb.toString()+"&hot_title="+encodeParam(title_text)+
						"&description="+encodeParam(content_text)+"&cate_id="+goodsCate_idText+"&type="+goodsCate_idText+"&stype="+goods_idText+"&price="+encodeParam(price_text)
						+"&oldnew="+newDegree_idText+"&tel="+encodeParam(tel_text)+"&qq="+encodeParam(qq_text)+"&phone="+encodeParam(phone_text)+"&wangwang="+encodeParam(ww_text)+"&linkman="+encodeParam(linkman_text);

					//描述内容另以参数形式提交
					List<NameValuePair> list=new ArrayList<NameValuePair>();
					// The raw description is also sent as a form pair, next to the encoded copy
					// already in the URL.
					list.add(new BasicNameValuePair("description", content_text));
					if(cb.isChecked()){
						publish_url+=end_path;  //追加发布路径后缀
					}
					
					progressBar.setVisibility(View.VISIBLE);
					tvHintMsg.setText(getString(R.string.pb_msg_submmit));
					http("btn_click",publish_url,list);  //发布
					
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
	
	/**
	 * Runs one request per call on a new thread and reports through the static handler. The flag
	 * picks the work: up_iv uploads picPath, the empty flag reads the circle count (code 9),
	 * load_iv reads the image list (0) and btn_click reads the publish result (2).
	 */
	private void http(final String flag, final String url,final List<NameValuePair> list){
		new Thread() { //开启一个子线程
			public void run() {
				InputStream is = null;
				Message msg=new Message();
				try {
					// Every flag except up_iv goes through MyHttp.getIO with the optional form
					// list.
					if(!flag.equals("up_iv")){
						is = MyHttp.getIO(SecondTransferActivity.this, url, list);
						if(flag.equals("")){
							String[] num=UserCircleNumXmlParse.get(is); //解析用户同步圈数量
							msg.what=9;
							msg.obj=num;
						}
						if (flag.equals("load_iv")) { //调用解析类,获取图片地址List;
							List<Map<String, String>> list = GetImageXmlParse.get(is);
							msg.what=0;
							msg.obj=list;
						}
						if (flag.equals("btn_click")) { //解析返回状态信息
							String[] result = ResultXmlParse.get(is);
							msg.what=2;
							msg.obj=result;
						}
					}else{ 	//请求上传图片
						is=UploadPic.uploadFile(SecondTransferActivity.this,picPath, url); //上传图片
						String[] result = ResultXmlParse.get(is); //解析
						msg.what=1;
						msg.obj=result;
					}
					// Sent only after parsing succeeds; any exception from the request or the
					// parser skips it and sends -6 instead.
					handler.sendMessage(msg);
				} catch (Exception e) {
					handler.sendEmptyMessage(-6);
				}finally {
					// The stream is closed whether or not parsing succeeded; a failure to close is
					// only printed.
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
	 * Built on the main thread in onCreate, so it handles messages there, where views may be
	 * changed. The activity is held weakly and passed to the helpers, while the views are read
	 * directly from the enclosing instance.
	 */
	public class MyHandler extends Handler{
		WeakReference<SecondTransferActivity> wr;
		public MyHandler(SecondTransferActivity activity) {
			wr = new WeakReference<SecondTransferActivity>(activity);
		}
		
		public void handleMessage(Message msg) {
			SecondTransferActivity activity=wr.get();
			switch(msg.what){
			case -6: //超时重连提示
				// -6 means a request failed: the progress overlay is hidden and the timeout hint
				// is shown.
				progressBar.setVisibility(View.GONE);
				ShowCommon.timeOutHint(activity);
				break;
			case -1: //上传图片异常提示
				ShowCommon.upExceptionHint(activity,progressBar);
				break;
			case 0: //图片载入方法
				// Stored for publishDeal to read file ids from; a null or empty list shows the
				// placeholder images instead.
				iv_path_list=(List<Map<String, String>>)msg.obj;
				if(iv_path_list!=null && iv_path_list.size()>0){
					gallery.setAdapter(new ImageAdapter(activity,"second_transfer",iv_path_list));
				}else{ //默认图片
					gallery.setAdapter(new EmptyImageAdapter(activity,ArrayData.publish_empty_images));
				}
				break;
			case 1: //图片上传方法
				progressBar.setVisibility(View.GONE); //隐藏进度条
				String[] result=(String[])msg.obj; //装有上传后的图片返回id和地址
				// The first entry is read as an integer status: above zero reloads the image list
				// so the new picture appears, zero or less shows the failure toast, and a null or
				// empty result does nothing more.
				if(result!= null && result.length>0){
					if(Integer.parseInt(result[0])>0){
						loadImage();
					}else{
						DialogHelper.toastShow(activity,"上传失败!");
					}
				}
				break;
			case 2:  //解析服务器返回的发布信息
				progressBar.setVisibility(View.GONE); 
				String[] result1=(String[])msg.obj;
				ShowCommon.publishResult(activity,"second_transfer",result1);
				break;
			case 9:
				String[] num=(String[])msg.obj;
				// Shows the first parsed value as the user's circle count; a null or empty result
				// leaves the label unchanged.
				if(num!=null && num.length>0){
					tvCircleNum.setText(num[0]);
				}
				break;
			}
		}
	}
}
