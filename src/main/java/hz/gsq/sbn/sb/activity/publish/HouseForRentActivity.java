/*
 * Android screen for composing a house-for-rent listing: it collects a title, a description,
 * room/hall/toilet counts, a price choice, four contact fields plus a contact name, a location and
 * attached pictures, then submits them in one request. onCreate starts two background requests,
 * one for the user's circle count and one for the already-uploaded picture list. Text watchers
 * keep per-field pass flags that publishDeal checks before it builds the submit URL. Every network
 * call goes through http(), which parses the XML reply on a new thread and posts a coded Message
 * to the static handler. Picture upload starts from onActivityResult, and a successful upload
 * reloads the picture list, whose file ids go into the next submit.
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

public class HouseForRentActivity extends Activity implements View.OnClickListener {
	//声明组件
	private ImageView ivBack,ivAddPic,ivTitle,ivContent,ivLinkman;
	private TextView tvTitle,tvCircleNum,tvHintMsg;
	/**
	 * Static, so it refers to the view of whichever instance last ran initCommon.
	 */
	public static TextView tvLoc;
	private EditText etRoom,etHall,etWash,etTitle,etContent,
	                 etTel,etQQ,etPhone,etWW,etLinkman;
	private RelativeLayout rlLoc,rlSynchro,progressBar;
	private Button btnPublish;
	private Spinner spPrice;
	private CheckBox cb;
	private Gallery gallery;
	private AlertDialog dialog;
	
	/**
	 * The watchers set these cached values; title, content and linkman are only updated while the
	 * input passes, so after a field becomes invalid they keep the last valid text and only the
	 * pass flags block submission.
	 */
	private String title_text,content_text,
	               tel_text,qq_text,phone_text,ww_text,linkman_text,
	               price_id;
	public String picPath;
	/**
	 * All of these flags plus four_isPass must be true for publishDeal to send anything.
	 */
	private boolean title_isPass=false,content_isPass=false,linkman_isPass=false;
	
	/**
	 * Reused across submits; publishDeal clears it before appending picture ids.
	 */
	private StringBuffer sb=new StringBuffer();
	/**
	 * Filled by handler case 0; each map's "file_id" entry is joined into the fileids parameter.
	 */
	private List<Map<String,String>> iv_path_list;
	public static Handler handler;
	/**
	 * True when at least one of tel, QQ, phone or WangWang is non-empty.
	 */
	boolean four_isPass=false;
	public static boolean is_house_forrent=false;
	
	private String up_imageUrl,publish_url,load_imageUrl;
	/**
	 * Location query suffix appended to the submit URL when the checkbox is ticked.
	 */
	public static String end_path;//位置路径
	/**
	 * Snapshot of the checkbox taken in onClick when the location page opens; publishDeal compares
	 * it with the current checkbox state.
	 */
	private boolean is_open;//打开位置页时是否勾选
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.layout_publish_house_forrent);
		init();
		
		// The handler must exist before the two http calls below, because their threads post to
		// it.
		handler=new MyHandler(this);
		//产生我的圈子数
		load_imageUrl=Constants.img_load_houseForRent+"&uid="+
		                 		IDUtil.get_must_uid(this);
		// The empty flag makes http() parse the reply as the circle count (message code 9).
		http("", PathUtil.user_circleNum+"&user_id="+IDUtil.get_must_uid(this), Utils.getCheckCodeL());
		//加载图片
		http("load_iv", load_imageUrl, null);
	}
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Coming back from the circle page only clears both static flags; any other new intent
		// resets the validation flags and reruns onCreate, which reloads the layout, rebinds the
		// views and repeats both startup requests.
		if(CircleActivity.is_house_where){
			CircleActivity.is_house_where=false;
			is_house_forrent=false;
		}else{
		    title_isPass=content_isPass=linkman_isPass=four_isPass=false;
		    this.onCreate(intent.getExtras());
		}
	}
	private void init(){
		initCommon();
		tvTitle.setText(this.getString(R.string.publish_house_forrent_title));
		
		// One picture-source dialog per init, shown from the add-picture button.
		dialog=Dialog_AddPic.getDialog(this);
		
		this.etRoom=(EditText)findViewById(R.id.house_forrent_etRoom);
		this.etHall=(EditText)findViewById(R.id.house_forrent_etHall);
		this.etWash=(EditText)findViewById(R.id.house_forrent_etWash);
		this.spPrice=(Spinner)findViewById(R.id.house_forrent_spPrice);
		
		etInputWatcher();
		initSpinner();
	}
	
	public void initCommon() {
		//进来获得交易地点
		end_path=PublishActivity.loc_path;
		
		this.ivBack=(ImageView)findViewById(R.id.ivBack);
		this.tvTitle=(TextView)findViewById(R.id.tvTitle);
		this.ivAddPic=(ImageView)findViewById(R.id.ivAddPic);
		this.gallery=(Gallery)findViewById(R.id.gallery);
		this.etTitle=(EditText)findViewById(R.id.etBTitle);
		this.ivTitle=(ImageView)findViewById(R.id.etBTitle_verify);
		this.etContent=(EditText)findViewById(R.id.etContent);
		this.ivContent=(ImageView)findViewById(R.id.etContent_verify);
		this.etTel=(EditText)findViewById(R.id.publish_etTel);
		this.etQQ=(EditText)findViewById(R.id.publish_etQQ);
		this.etPhone=(EditText)findViewById(R.id.publish_etPhone);
		this.etWW=(EditText)findViewById(R.id.publish_etWW);
		this.etLinkman=(EditText)findViewById(R.id.publish_etLinkman);
		this.ivLinkman=(ImageView)findViewById(R.id.publish_etLinkman_verify);
		this.rlLoc=(RelativeLayout)findViewById(R.id.publish_rlLoc);
		this.cb=(CheckBox)findViewById(R.id.publish_isOpen);
		tvLoc=(TextView)findViewById(R.id.publish_tvLoc);
		this.btnPublish=(Button)findViewById(R.id.btnPublish);
		this.rlSynchro=(RelativeLayout)findViewById(R.id.rl_synchro);
		this.tvCircleNum=(TextView)findViewById(R.id.tvCircleNum);
		this.progressBar=(RelativeLayout)findViewById(R.id.progressBar);
		this.tvHintMsg=(TextView)findViewById(R.id.include_tvHintMsg);
		
		ivBack.setOnClickListener(this);
		ivAddPic.setOnClickListener(this);
		rlLoc.setOnClickListener(this);
		//进来获得位置
		if(PublishActivity.is_chome){
		    // With is_chome set, the location label shows the circle name; otherwise it shows the
		    // city plus element 3 of the stored longitude/latitude array, and stays unchanged if
		    // that array is null.
		    tvLoc.setText(Sp_data.getCircleName(this));
		}else{
			if(SharedPrefer.getLngLat(this)!=null)
			tvLoc.setText(Sp_data.getLocCity(this)+SharedPrefer.getLngLat(this)[3]);
		}
		
		btnPublish.setOnClickListener(this);
		rlSynchro.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.publish_rlLoc:
			// Recorded so that publishDeal can tell whether the checkbox changed after the
			// location page was opened.
			if(cb.isChecked())
				is_open=true;
			else
				is_open=false;
			
			Intent i=new Intent(this, PublishLocActivity.class);
			i.putExtra("which", "house_for_rent");
			startActivity(i);
			break;
		case R.id.btnPublish:
			publishDeal();
			break;
		case R.id.rl_synchro://进入我的圈子
			Intent ic=new Intent(this, CircleActivity.class);
			// Reorder-to-front brings an existing CircleActivity instance forward instead of
			// stacking a new one.
			ic.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			Sp_click.setParam(HouseForRentActivity.this, "publish_synchro");
			startActivity(ic);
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
		//标题校验
		etTitle.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			@Override
			public void afterTextChanged(Editable s) {
				ivTitle.setVisibility(View.VISIBLE);
				// Example: " a " trims to "a", length 1, so it fails; "ab" passes and becomes
				// title_text.
				if(s.toString().trim().length()>=2){//去掉空格后至少两个字符
					title_isPass=true;
					ivTitle.setImageResource(R.drawable.pass);
					title_text=s.toString().trim();
				}else{
					title_isPass=false;
					ivTitle.setImageResource(R.drawable.error);
				}
			}
		});
		
		//内容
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
				if(s.toString().trim().length()>=2){//去掉空格后至少两个字符
					content_isPass=true;
					ivContent.setImageResource(R.drawable.pass);
					content_text=s.toString().trim();
				}else{
					content_isPass=false;
					ivContent.setImageResource(R.drawable.error);
				}
			}
		});
		
		//4选1，必填一项
		TextWatcher watcher=new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			// Any edit in one of the four contact fields re-reads all four, so clearing one field
			// still passes if another has text; the icon turns to pass only when the linkman has
			// also passed, and is left unchanged when contacts pass but the linkman does not.
			@Override
			public void afterTextChanged(Editable s) {
				// These values are not trimmed, so a single space counts as filled.
				tel_text=etTel.getText().toString();
				qq_text=etQQ.getText().toString();
				phone_text=etPhone.getText().toString();
				ww_text=etWW.getText().toString();
				if(tel_text.length()<=0&&qq_text.length()<=0&&phone_text.length()<=0&&ww_text.length()<=0){
					four_isPass=false;
					ivLinkman.setImageResource(R.drawable.error);
				}else{
					four_isPass=true;
					if(linkman_isPass)
						ivLinkman.setImageResource(R.drawable.pass);
				}
			}
		};
		//电话,qq,手机,旺旺
		etTel.addTextChangedListener(watcher);
		// The same watcher instance is shared by all four fields.
		etQQ.addTextChangedListener(watcher);
		etPhone.addTextChangedListener(watcher);
		etWW.addTextChangedListener(watcher);
		
		//联系人
		etLinkman.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,int after) {
				
			}
			@Override
			public void afterTextChanged(Editable s) {
				ivLinkman.setVisibility(View.VISIBLE);
				// A name passes on any non-blank text, but the icon is set to pass only if a
				// contact field is already filled.
				if(s.toString().trim().length()>0){//输入不为空格
					linkman_isPass=true;	
					linkman_text=s.toString().trim();
					if(four_isPass){
						ivLinkman.setImageResource(R.drawable.pass);
					}else
						ivLinkman.setImageResource(R.drawable.error);
				}else{
					linkman_isPass=false;	
					ivLinkman.setImageResource(R.drawable.error);
				}
				
			}
		});
	}
	/**
	 * Binds the price list to the spinner; price_id stays null until a selection callback runs.
	 */
	private void initSpinner() {
		String[] array_name=ArrayData.house_forrent_name;
		//设置夹层布局
		ArrayAdapter<String> adapter=new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, array_name);
		//设置显示夹层的下拉菜单
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		//为列表加上适配器
		spPrice.setAdapter(adapter);
		spPrice.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// price_id is taken from the id array at the same index as the displayed name.
				price_id=ArrayData.house_buy_id[position];
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				price_id=ArrayData.house_buy_id[0];
			}
		});
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		try{
			//若图片添加成功
			up_imageUrl=Constants.img_up_houseForRent+"&uid="+
		                 		IDUtil.get_must_uid(this);
			// Request code 1 is a gallery pick and 2 is a camera shot; Utils.AddPic returns the
			// file path to upload, or null, which skips the upload.
			if (data != null) {
				if (requestCode ==1) {//本地图片
					picPath=Utils.AddPic(this, "local", data);
				} else if (requestCode ==2) {//拍照
					picPath=Utils.AddPic(this, "camera", data);
				}
				//若不为空
				if(picPath!=null){
					progressBar.setVisibility(View.VISIBLE);
					tvHintMsg.setText(this.getString(R.string.pb_msg_picUping));
					//图片上传
					http("up_iv", up_imageUrl, null);
				}
			}
		}catch(Exception e){
			// Any failure here, including in path resolution, posts code -1, which shows the
			// upload-exception hint.
			handler.sendEmptyMessage(-1);
		}
	}
	/**
	 * Null passes through unchanged, so a null field later concatenates as the text "null";
	 * otherwise it gives UTF-8 form encoding, e.g. "a b" becomes "a+b".
	 */
	private static String enc(String s){
		if(s==null) return s;
		try{
			return URLEncoder.encode(s, "UTF-8");
		}catch(UnsupportedEncodingException e){
			return s;
		}
	}
	//发布
	private void publishDeal(){
		//发布类型
		String type=ArrayData.publish_house_typeId[0];
		// Type and category are always the first entries of their arrays for this screen.
		String cate_id=ArrayData.publish_house_cateId[0];
		
		String room_text=etRoom.getText().toString().trim();
		String hall_text=etHall.getText().toString().trim();
		String wash_text=etWash.getText().toString().trim();
		
		// Clearing first stops ids from piling up across repeated taps; with ids 12 and 15 the
		// parameter becomes "12,15," with a trailing comma.
		sb.setLength(0);
		if(iv_path_list!=null&&iv_path_list.size()>0){
			for(int i=0,n=iv_path_list.size();i<n;i++){
				String file_id=iv_path_list.get(i).get("file_id");
				sb.append(file_id).append(",");//图片ID，用逗号分隔
	        }
		}
		
		//标题
		if(title_isPass&&content_isPass){
			//输入手机/电话
			if(linkman_isPass && four_isPass){
				// Room, hall and toilet counts are sent as typed, even if empty, since nothing
				// validates them.
				publish_url=Constants.submit_house+"&uid="+
                            IDUtil.get_must_uid(this)+
                           "&type="+type+
                           "&cate_id="+cate_id+
                           "&fileids="+sb.toString()+
                           "&hot_title="+enc(title_text)+
                           "&house_room="+enc(room_text)+
                           "&house_hall="+enc(hall_text)+
                           "&house_toilet="+enc(wash_text)+
                           "&wanthire="+price_id+
                           "&tel="+enc(tel_text)+
                           "&qq="+enc(qq_text)+
                           "&phone="+enc(phone_text)+
                           "&wangwang="+enc(ww_text)+
                           "&linkman="+enc(linkman_text);
				
				   //详细描述
				   List<NameValuePair> list=new ArrayList<NameValuePair>();
				   // Only the description goes as a form pair; every other field is URL-encoded
				   // into the query string.
				   list.add(new BasicNameValuePair("description", content_text));
				   // Four cases: opened ticked and still ticked appends circle path plus location;
				   // opened ticked but now unticked appends only the circle path; opened unticked
				   // and now ticked appends only the location; otherwise nothing is appended.
				   if(is_open){
					   if(cb.isChecked())
						   publish_url=publish_url+PublishActivity.circle_path+end_path;
					   else
						   publish_url=publish_url+PublishActivity.circle_path;
				   }else{
					   if(cb.isChecked())
						   publish_url=publish_url+end_path;
			       }
				   progressBar.setVisibility(View.VISIBLE);
				   tvHintMsg.setText(this.getString(R.string.pb_msg_submmit));
				   // The progress overlay stays visible until handler case 2 or -6 hides it.
				   http("btn_click", publish_url, list);
			}else{
				DialogHelper.toastShow(this, "手机、QQ、电话、旺旺,四选一,联系人必填!");
			}
		}else{
			DialogHelper.toastShow(this, "请先正确填写您要发布的信息情况!");
		}
	}
	
   /**
    * Runs one request on a new thread: flag "" gives the circle count (code 9), "load_iv" the
    * picture list (0), "btn_click" the submit result (2), and "up_iv" uploads picPath (1); any
    * exception posts -6 instead.
    */
   private void http(final String flag,final String url, final List<NameValuePair> list){
   	new Thread(){
   		public void run() {
   			InputStream is=null;
   			// A fresh Message per call; only the branch matching the flag sets its code and
   			// payload.
   			Message msg=new Message();
   			try{
   				if(!flag.equals("up_iv")){
   					is=MyHttp.getIO(HouseForRentActivity.this,url, list);
   					
   					if(flag.equals(""))
   					{
   						String[] num=UserCircleNumXmlParse.get(is);
   						msg.what=9;
   						msg.obj=num;
   					}
   					if(flag.equals("load_iv")){
   						List<Map<String, String>> list1=GetImageXmlParse.get(is);
   						msg.what=0;
   					    msg.obj=list1;
   					}
   					if(flag.equals("btn_click")){
   						String[] result=ResultXmlParse.get(is);
   						msg.what=2;
   					    msg.obj=result;
   					}
   				}else{
   					// picPath is read when the thread runs, not when http() is called.
   					is=UploadPic.uploadFile(HouseForRentActivity.this, picPath,url);
	   			   	String[] result=ResultXmlParse.get(is);
					msg.what=1;
				    msg.obj=result;
   				}
   				handler.sendMessage(msg);
   			}catch(Exception e){
   				handler.sendEmptyMessage(-6);
   			}finally{
   	   			// The stream is closed whether parsing succeeded or threw.
   	   			try {
   	   				if(is!=null){
   		   				is.close();
   		   				is=null;
   	   				}
   				} catch (IOException e) {
   					e.printStackTrace();
   				}
   	   		}
   		}
   	}.start();
   }
     
	/**
	 * Built in onCreate on the main thread, so handleMessage runs there and can touch views; the
	 * weak reference keeps a posted message from holding the activity.
	 */
	private class MyHandler extends Handler{
		WeakReference<HouseForRentActivity> activityRef;
		public MyHandler(HouseForRentActivity activity) {
			activityRef=new WeakReference<HouseForRentActivity>(activity);
		}
		@Override
		public void handleMessage(Message msg) {
			final HouseForRentActivity activity=activityRef.get();
			switch(msg.what){
			case 9:
				String[] num=(String[]) msg.obj;
				if(num!=null&&num.length>0)
				     tvCircleNum.setText(num[0]);
				break;
			case 0:
				// Storing the list here is what makes the picture ids available to publishDeal.
				iv_path_list=(List<Map<String, String>>) msg.obj;
				if(iv_path_list!=null&&iv_path_list.size()>0)
				     gallery.setAdapter(new ImageAdapter(activity, "house_for_rent", iv_path_list));
				else
				     gallery.setAdapter(new EmptyImageAdapter(activity, ArrayData.publish_empty_images));
				break;
			case 1:
				//图片上传
				progressBar.setVisibility(View.GONE);
				String[] result=(String[]) msg.obj;
				if(result!=null&&result.length>0){
					// The first result field is read as the new file id; a positive id reloads the
					// picture list so the new image shows and its id is included in the next
					// submit.
					int file_id=Integer.parseInt(result[0]);
				    if(file_id>0){//上传成功
				    	http("load_iv", load_imageUrl, null);
				    }else{
				    	DialogHelper.toastShow(activity, "上传失败!");
				    }
				}
				break;
			case -1:
				// Code -1 comes from onActivityResult failures; the helper receives the progress
				// overlay.
				ShowCommon.upExceptionHint(activity, progressBar);
				break;
			case -6:
				progressBar.setVisibility(View.GONE);
				// Code -6 covers any failure inside http(), not only timeouts.
				ShowCommon.timeOutHint(activity);
				break;
			case 2:
				progressBar.setVisibility(View.GONE);
				String[] resultf=(String[]) msg.obj;
				// Hides the overlay, then hands the raw submit result to the shared publish-result
				// display.
				ShowCommon.publishResult(activity, "house_for_rent", resultf);
				break;
			}
		}
	}
}
