/*
 * Builds and submits a purchase-request form that runs in one of two modes, second-hand or pet,
 * chosen by the "name" extra. onCreate reads the mode, finds the views, attaches the validation
 * watchers and fills a two-level category spinner. It then starts background requests for the
 * circle count and for the user's uploaded images. Each request runs on its own thread through
 * http, which parses the response, tags it with a message code and posts it to the static handler;
 * MyHandler then updates the gallery, count label, progress bar and result prompts on the UI
 * thread. Images picked or photographed return through onActivityResult and are uploaded, and an
 * accepted upload reloads the gallery, whose file ids publishDeal later puts into the submit URL.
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

/*
 * 二手置换、宠物求购
 */
public class SecondPetPurchaseActivity extends Activity implements View.OnClickListener 
{
	private ImageView ivBack,ivAddPic,ivTitle,ivContent,ivLinkman,ivLow,ivHigh;
	/**
	 * Static, so the location label can be reached without an instance of this activity.
	 */
	public static TextView tvLoc;
	private TextView tvTitle,tvCircleNum,tvHintMsg;
	private EditText etTitle,etContent,etTel,etQQ,etPhone,etWW,etLinkman,etLow,etHigh;
	private CheckBox cb;
	private RelativeLayout rlLoc,rlSynchro,progressBar;
	private Button btnPublish;
	private Gallery gallery;
	/**
	 * Image entries from the latest load response; publishDeal joins each map's "file_id" into the
	 * fileids parameter. Null until the first load message arrives.
	 */
	private List<Map<String,String>> iv_path_list;
	private String title_text,content_text,goods_idText,goodsCate_idText;
	/**
	 * Title, content, linkman, low and high texts are stored only while their field passes its
	 * check, so after a field fails the old value stays; the four contact texts are re-read on
	 * every change.
	 */
	private String tel_text,qq_text,phone_text,ww_text,
		 linkman_text,low_text,high_text,load_imageUrl,up_imageUrl,publish_url=null;
	/**
	 * Reused buffer for the comma-joined file ids, cleared at the start of each publishDeal.
	 */
	private StringBuffer sb=new StringBuffer();
	/**
	 * Pass flags set by the text watchers; publishDeal needs every one of them true before it
	 * submits. is_second picks the second-hand mode over the pet mode.
	 */
	private boolean title_isPass=false,content_isPass=false,
	low_isPass=false,high_isPass=false,linkman_isPass=false,is_second=false;
	private AlertDialog dialog;
	private Spinner spinnerGoodsCate,spinnerGoods;//分类二级联动Spinner
	/**
	 * True while at least one of tel, QQ, phone or wangwang is non-empty.
	 */
	boolean four_isPass=false;
	String[]array_goodsCate=null;
	/**
	 * Position of the selected top-level category, combined with the second spinner's position to
	 * look up goods_idText.
	 */
	private int  cateIndex;
	Intent intent;
	/**
	 * Path returned by Utils.AddPic and read by the upload thread started in onActivityResult.
	 */
	public String picPath;
	/**
	 * Replaced in every onCreate and shared by all worker threads that post results.
	 */
	public static Handler handler;
	/**
	 * Location suffix copied from PublishActivity.loc_path in initCommon; appended to the submit
	 * URL when the checkbox is checked.
	 */
	public static String end_path;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.layout_publish_secondpet_purchase);
		
		// Only the exact value "se_purchase" selects second-hand mode; a missing or different
		// extra gives pet mode.
		is_second="se_purchase".equals(this.getIntent().getStringExtra("name"));
		/*二手置换、宠物求购页面*/
		init();
		// The handler must exist before the http calls below, because their threads post to it.
		handler=new MyHandler(this);
		/*同步微圈*/
		http("",PathUtil.user_circleNum+
				"&user_id="
				+IDUtil.get_must_uid(SecondPetPurchaseActivity.this),Utils.getCheckCodeL());
		/*显示图片集合*/
		loadImage();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// The upload URL is rebuilt on every return so it follows the current mode and user id.
		try {
			if(is_second)
				up_imageUrl=Constants.img_up_second+"&uid="+IDUtil.get_must_uid(SecondPetPurchaseActivity.this);
			else
				up_imageUrl=Constants.img_up_pet+"&uid="+IDUtil.get_must_uid(SecondPetPurchaseActivity.this);
				
			if(data!=null)
			{	
				//本地图片
				if(requestCode==1){
					picPath=Utils.AddPic(this, "local", data);
				}
				//拍照
				else if(requestCode==2){
					picPath=Utils.AddPic(this, "camera", data);
				}
				// The upload starts only when a path was produced; otherwise the progress bar
				// stays hidden and nothing is sent.
				if(picPath!=null)
				{
					progressBar.setVisibility(View.VISIBLE);
					tvHintMsg.setText(getString(R.string.pb_msg_picUping));
					http("up_iv",up_imageUrl,null);				
				}			
			}
		} catch (Exception e) {
			// Any failure while preparing the upload is reported through message -1.
			handler.sendEmptyMessage(-1);
		}
	}

	@Override
	protected void onNewIntent(Intent intent)
	{
		super.onNewIntent(intent);
		setIntent(intent);
		// The flags are false only at construction and onCreate does not clear them, so they are
		// reset here before the form is rebuilt for the new intent.
		title_isPass=content_isPass=low_isPass=high_isPass=linkman_isPass=four_isPass=false;
		this.onCreate(intent.getExtras());
	}
	
		
	/*初始化页面组件*/
	private void init()
	{
		// initCommon has to run first because it looks up tvTitle, which is used on the next
		// lines.
		initCommon();
		if(is_second)
			tvTitle.setText(getString(R.string.se_purchase_title));
		else
			tvTitle.setText(getString(R.string.pet_purchase_title));
		
		/*图片*/
		dialog=Dialog_AddPic.getDialog(this);
		/*二级联动*/
		spinnerGoodsCate=(Spinner)findViewById(R.id.se_purchase_spinnerGoodsCate);
		spinnerGoods=(Spinner)findViewById(R.id.se_purchase_spinnerGoods);
		/*浮动输入*/
		etLow=(EditText)findViewById(R.id.se_purchase_etLow);
		ivLow=(ImageView)findViewById(R.id.se_purchase_etLow_verify);
		etHigh=(EditText)findViewById(R.id.se_purchase_etHigh);
		ivHigh=(ImageView)findViewById(R.id.se_purchase_etHigh_verify);
		/*监听输入*/
		etInputWatcher();
		/*初始化*/
		initSpinner();
	}	
	public void initCommon()
	{
		end_path=PublishActivity.loc_path;
		ivBack=(ImageView)findViewById(R.id.ivBack);
		tvTitle=(TextView)findViewById(R.id.tvTitle);
		ivAddPic=(ImageView)findViewById(R.id.ivAddPic);
		gallery=(Gallery)findViewById(R.id.gallery);
		etTitle=(EditText)findViewById(R.id.etBTitle);
		ivTitle=(ImageView)findViewById(R.id.etBTitle_verify);
		etContent=(EditText)findViewById(R.id.etContent);
		ivContent=(ImageView)findViewById(R.id.etContent_verify);
		etTel=(EditText)findViewById(R.id.publish_etTel);
		etQQ=(EditText)findViewById(R.id.publish_etQQ);
		etPhone=(EditText)findViewById(R.id.publish_etPhone);
		etWW=(EditText)findViewById(R.id.publish_etWW);
		etLinkman=(EditText)findViewById(R.id.publish_etLinkman);
		ivLinkman=(ImageView)findViewById(R.id.publish_etLinkman_verify);
		rlLoc=(RelativeLayout)findViewById(R.id.publish_rlLoc);
		cb=(CheckBox)findViewById(R.id.publish_isOpen);
		tvLoc=(TextView)findViewById(R.id.publish_tvLoc);
		btnPublish=(Button)findViewById(R.id.btnPublish);
		rlSynchro=(RelativeLayout)findViewById(R.id.rl_synchro);
		tvCircleNum=(TextView)findViewById(R.id.tvCircleNum);
		progressBar=(RelativeLayout) findViewById(R.id.progressBar);
		tvHintMsg=(TextView)findViewById(R.id.include_tvHintMsg);
		ivBack.setOnClickListener(this);
		ivAddPic.setOnClickListener(this);
		rlLoc.setOnClickListener(this);
		// The label shows the circle name when PublishActivity.is_chome is set, otherwise the city
		// followed by element 3 of the stored location array; if neither applies, the layout's
		// default text stays.
		if(PublishActivity.is_chome)
			tvLoc.setText(Sp_data.getCircleName(this));
		else if(SharedPrefer.getLngLat(this)!=null){
			tvLoc.setText(Sp_data.getLocCity(this)+
					SharedPrefer.getLngLat(this)[3]);
		}
		btnPublish.setOnClickListener(this);
		rlSynchro.setOnClickListener(this);
	}
	@Override
	public void onClick(View v)
	{
		switch (v.getId()) 
		{
		case R.id.ivBack:
			finish();
			break;
			
		case R.id.ivAddPic:
			dialog.show();
			break;
		case R.id.publish_rlLoc:
			intent=new Intent(this,PublishLocActivity.class);
			// The "which" extra tells PublishLocActivity which form asked for the location.
			intent.putExtra("which", "secondpet_purchase");
			startActivity(intent);
			break;
		case R.id.rl_synchro:
			intent=new Intent(this,CircleActivity.class);
			// REORDER_TO_FRONT brings an existing CircleActivity forward instead of stacking a new
			// one.
			intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			Sp_click.setParam(SecondPetPurchaseActivity.this,"publish_synchro");
			startActivity(intent);
			break;
		case R.id.btnPublish:
			publishDeal();
			break;
		}
	}
	/*各种属性的验证---标题、内容、四选一*/
	private void etInputWatcher()
	{
		etTitle.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before,	int count) {}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,	int after) {}
			@Override
			public void afterTextChanged(Editable editable) 
			{
				ivTitle.setVisibility(View.VISIBLE);
				// At least two characters after trimming are needed; for example " a " trims to
				// "a" and fails.
				if(editable.toString().trim().length()>=2)
				{
					title_isPass=true;
					ivTitle.setImageResource(R.drawable.pass);
					title_text=editable.toString().trim();
				}
				else{
					title_isPass=false;
					ivTitle.setImageResource(R.drawable.error);
				}
			}
		});
		etContent.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,int count) {}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,	int after) {}
			@Override
			public void afterTextChanged(Editable editable) 
			{
				ivContent.setVisibility(View.VISIBLE);
				if(editable.toString().trim().length()>=2)
				{
					content_isPass=true;
					ivContent.setImageResource(R.drawable.pass);
					content_text=editable.toString().trim();
				}
				else{
					content_isPass=false;
					ivContent.setImageResource(R.drawable.error);
				}
			}
		});
		/*动态监听输入的数值*/
		TextWatcher watcher = new TextWatcher() 
		{
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			@Override
			public void afterTextChanged(Editable s) {
				// One watcher is shared by all four contact fields, so each change re-reads all
				// four.
				tel_text=etTel.getText().toString();
				qq_text=etQQ.getText().toString();
				phone_text=etPhone.getText().toString();
				ww_text=etWW.getText().toString();
				if(tel_text.length() > 0 || qq_text.length()>0
						|| phone_text.length()>0 || ww_text.length()>0 )
				{
					four_isPass=true;
					// The pass icon is set only when the linkman also passes; a missing name
					// leaves the icon as it was.
					if(linkman_isPass)
						ivLinkman.setImageResource(R.drawable.pass);
				}
				else
				{
					four_isPass=false;
					ivLinkman.setImageResource(R.drawable.error);
				}
			}
		};
		etTel.addTextChangedListener(watcher);
		etQQ.addTextChangedListener(watcher);
		etPhone.addTextChangedListener(watcher);
		etWW.addTextChangedListener(watcher);	
		/*联系人*/
		etLinkman.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			@Override
			public void afterTextChanged(Editable s)
			{
				ivLinkman.setVisibility(View.VISIBLE);
				// linkman_isPass depends on the name alone.
				if(s.toString().trim().length()>0)
				{
					linkman_isPass=true;
					linkman_text=s.toString().trim();
					// The icon shows pass only when a name is present and at least one contact
					// field is filled.
					if(four_isPass)
					{
						ivLinkman.setImageResource(R.drawable.pass);
					}
					else
						ivLinkman.setImageResource(R.drawable.error);
				}
				else{
					linkman_isPass=false;
					ivLinkman.setImageResource(R.drawable.error);
				}
			}
		});
		
		etLow.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,	int after) {}
			@Override
			public void afterTextChanged(Editable editable) 
			{
				ivLow.setVisibility(View.VISIBLE);
				// The low and high prices only need to be non-empty; neither is checked for being
				// numeric or for low not exceeding high.
				if(editable.toString().trim().length()>0)
				{
					low_isPass=true;
					ivLow.setImageResource(R.drawable.pass);
					low_text=editable.toString().trim();
				}
				else{
					low_isPass=false;
					ivLow.setImageResource(R.drawable.error);
				}
			}
		});
		{
			etHigh.addTextChangedListener(new TextWatcher() {
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {}
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count,	int after) {}
				@Override
				public void afterTextChanged(Editable editable) 
				{
					ivHigh.setVisibility(View.VISIBLE);
					if(editable.toString().trim().length()>0)
					{
						high_isPass=true;
						ivHigh.setImageResource(R.drawable.pass);
						high_text=editable.toString().trim();
					}
					else{
						high_isPass=false;
						ivHigh.setImageResource(R.drawable.error);
					}
				}
			});
		}
	}	
	private void initSpinner()
	{
		// The category names and the id arrays read in onItemSelected are indexed by the same
		// position, so each pair must match in length and order.
		if(is_second)
			array_goodsCate=ArrayData.array_seTransferGoodsCate;
		else
			array_goodsCate=ArrayData.array_petCate;
		
		ArrayAdapter<String>adapter=new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item, array_goodsCate);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinnerGoodsCate.setAdapter(adapter);
		spinnerGoodsCate.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() 
		{
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,int position, long id) 
			{
				cateIndex=position;
				if(is_second)
				{
					goodsCate_idText=ArrayData.array_seTransferGoodsCateId[position];
					// LinkedMenu fills the second spinner for the chosen category; goods_idText is
					// then set by that spinner's own listener.
					LinkedMenu.showSecond(SecondPetPurchaseActivity.this,position, spinnerGoods);
				}
				else
				{
					goodsCate_idText=ArrayData.array_petCateId[position];					
					LinkedMenu.showPet(SecondPetPurchaseActivity.this,position, spinnerGoods);
				}
			}
			@Override
			public void onNothingSelected(AdapterView<?> parent) {}
		});
		
		spinnerGoods.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() 
		{
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,int position, long id)
			{
				if(is_second)
					goods_idText=LinkedMenu.getSecondId(SecondPetPurchaseActivity.this,cateIndex, position);
				else
					goods_idText=LinkedMenu.getPetId(SecondPetPurchaseActivity.this,cateIndex, position);
			}
			@Override
			public void onNothingSelected(AdapterView<?> parent) {}
		});
	}
	/*加载图片*/
	private void loadImage()
	{
		/*从最终服务器获取图片集合并在Gallery中显示*/
		if(is_second)
			load_imageUrl=Constants.img_load_second+"&uid="+IDUtil.get_must_uid(SecondPetPurchaseActivity.this);
		else
			load_imageUrl=Constants.img_load_pet+"&uid="+IDUtil.get_must_uid(SecondPetPurchaseActivity.this);
		
		// The parsed image list comes back as message 0.
		http("load_iv",load_imageUrl,null);
	}
	private static String enc(String s)
	{
		try {
			// String.valueOf turns null into "null", so a field that was never filled is sent as
			// that text.
			return URLEncoder.encode(String.valueOf(s), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			// UTF-8 is always supported on the Java platform, so this branch is not reached in
			// practice.
			return String.valueOf(s);
		}
	}
	/*数据提交处理*/
	private void publishDeal()
	{	
		String d_path;
		if(is_second) 
			d_path=Constants.submit_sePurchase;
		else
			d_path=Constants.submit_petPurchase;
		
		// Clearing stops ids from piling up across repeated taps; two images with ids a and b give
		// "a,b," with a trailing comma.
		sb.setLength(0);
		if(iv_path_list!=null&&iv_path_list.size()>0)
		{
			for(int i=0;i<iv_path_list.size();i++)
			{
				String file_id=iv_path_list.get(i).get("file_id");
				sb.append(file_id).append(",");
			}
		}
		/*基本验证*/
		if(title_isPass&&content_isPass)		
			/*低价*/
			if(low_isPass)
				/*高价*/
				if(high_isPass)
					/*联系人*/
					if(linkman_isPass && four_isPass)
					{
						publish_url=d_path+"&uid="
							+IDUtil.get_must_uid(SecondPetPurchaseActivity.this)
							+"&fileids="+sb.toString()
							+"&hot_title="+enc(title_text)
							+"&cate_id="+goodsCate_idText
							+"&type="+goodsCate_idText 
							+"&stype="+goods_idText
							+"&price="+low_text
							+"&price_max="+high_text
							+"&tel="+enc(tel_text)
							+"&qq="+enc(qq_text)
							+"&phone="+enc(phone_text)
							+"&wangwang="+enc(ww_text)
							+"&linkman="+enc(linkman_text);
						List<NameValuePair>list=new ArrayList<NameValuePair>();
						// The description goes as a form pair instead of in the URL.
						list.add(new BasicNameValuePair("description",content_text));
						/*可选是否发送位置*/
						if(cb.isChecked()){
							publish_url=publish_url+end_path;
						}
						// The progress bar stays visible until the handler receives message 2 or
						// -6.
						progressBar.setVisibility(View.VISIBLE);
						tvHintMsg.setText(getString(R.string.pb_msg_submmit));
						http("btn_click",publish_url,list);
					}
					else
						DialogHelper.toastShow(this, "手机、QQ、电话、旺旺,四选一,联系人必填!");
				else{
					ivHigh.setVisibility(View.VISIBLE);
					ivHigh.setImageResource(R.drawable.error);
				}
			else{
				ivLow.setVisibility(View.VISIBLE);
				ivLow.setImageResource(R.drawable.error);
			}
		else
			DialogHelper.toastShow(this,"请先正确填写您要发布的信息情况!");
	}

	/*异步加载数据*/
	private void http(final String flag, final String url, final List<NameValuePair> list) 
	{
		new Thread(){
			@Override
			public void run() 
			{
				InputStream is=null;
				Message msg=new Message();
				try {
					 // "up_iv" uploads the file at picPath, while every other flag fetches through
					 // MyHttp with the optional form pairs.
					 if(!flag.equals("up_iv"))
					 {	 is=MyHttp.getIO(SecondPetPurchaseActivity.this, url, list);
						 if(flag.equals("")){
							 String[]num=UserCircleNumXmlParse.get(is);
							 msg.what=9;
							 msg.obj=num;
						 }
						 if(flag.equals("load_iv")){
							 List<Map<String, String>>iv_path_list=GetImageXmlParse.get(is);	
						 	 msg.what=0;
						 	 msg.obj=iv_path_list;
						 }
						 /*点击发布*/
						 if(flag.equals("btn_click")){
							String[]result=ResultXmlParse.get(is);	
							msg.what=2;
							msg.obj=result;
						 }
					 }
					 else
					 {
						is=UploadPic.uploadFile(SecondPetPurchaseActivity.this, picPath, url);
						String[]result=ResultXmlParse.get(is);
						msg.what=1;
						msg.obj=result;
					 }

					 // The message is posted from the worker thread; the handler runs it on the UI
					 // thread.
					 handler.sendMessage(msg);
				} 
				catch (Exception e) 
				{
					// Any failure, including a parse error, is reported as the -6 timeout hint.
					handler.sendEmptyMessage(-6);
				}
				finally
				{
					// The stream is closed whether parsing succeeded or not.
					if(is!=null){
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
	/*Handle message*/
	public class MyHandler extends Handler
	{
		/**
		 * The activity is held through a weak reference and passed to the helper calls.
		 */
		WeakReference<SecondPetPurchaseActivity>wr;
		public MyHandler(SecondPetPurchaseActivity activity)
		{
			wr=new WeakReference<SecondPetPurchaseActivity>(activity);
		}
		@Override
		public void handleMessage(Message msg) 
		{
			String[]result;
			SecondPetPurchaseActivity activity=wr.get();
			switch (msg.what) 
			{
			case -6:
				progressBar.setVisibility(View.GONE);
				ShowCommon.timeOutHint(activity);
				break;
				/*上传*/
			case -1:
				ShowCommon.upExceptionHint(activity,progressBar);
				break;
			case 0:
				// The list is replaced as a whole, so publishDeal always uses the ids from the
				// most recent load.
				iv_path_list=(List<Map<String,String>>)msg.obj;
				// A non-empty list fills the gallery with the images; a null or empty one shows
				// placeholder images instead.
				if(iv_path_list!=null&&iv_path_list.size()>0)
					gallery.setAdapter(new ImageAdapter(activity,"second_pet_purchase",iv_path_list));
				else
					gallery.setAdapter(new EmptyImageAdapter(activity,ArrayData.publish_empty_images));
				break;
			case 1:
				progressBar.setVisibility(View.GONE);
				result=(String[])msg.obj;
				if(result!=null&&result.length>0)
				{
					// The first result element is read as an integer. A positive value is the new
					// file id, and the gallery is reloaded to show the image.
					if(Integer.parseInt(result[0])>0)
					{
						loadImage();
					}else
						DialogHelper.toastShow(activity, "上传失败!");
				}
				break;
			case 2: 
				progressBar.setVisibility(View.GONE);
				result=(String[])msg.obj;
				// How the submit result is shown is left to ShowCommon.publishResult.
				ShowCommon.publishResult(activity,"second_pet_purchase", result);
				break;
				/*同步微圈数量*/
			case 9:
				result=(String[])msg.obj;
				if(result!=null&&result.length>0)
					tvCircleNum.setText(result[0]);
				break;
			}
		}
	}

}
