/*
 * Screen for publishing a life-encyclopedia entry: the user types a title and content, picks a
 * category and subcategory from two linked spinners, and attaches uploaded pictures. All network
 * work runs on background threads started by http(), and each thread posts its parsed result as a
 * Message to the static handler, which updates the views on the main thread. The text watchers set
 * the pass flags that gate publishing. Handler case 0 stores iv_path_list, which publishDeal later
 * turns into the fileids parameter. A successful upload calls loadImage again, so the gallery and
 * the id list stay in step with the server.
 */
package hz.gsq.sbn.sb.activity.old;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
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
import hz.gsq.sbn.sb.adapter.EmptyImageAdapter;
import hz.gsq.sbn.sb.adapter.ImageAdapter;
import hz.gsq.sbn.sb.data.ArrayData;
import hz.gsq.sbn.sb.dialog.DialogHelper;
import hz.gsq.sbn.sb.dialog.Dialog_AddPic;
import hz.gsq.sbn.sb.net.MyHttp;
import hz.gsq.sbn.sb.net.UploadPic;
import hz.gsq.sbn.sb.parse.GetImageXmlParse;
import hz.gsq.sbn.sb.parse.ResultXmlParse;
import hz.gsq.sbn.sb.parse.UserCircleNumXmlParse;
import hz.gsq.sbn.sb.util.Constants;
import hz.gsq.sbn.sb.util.IDUtil;
import hz.gsq.sbn.sb.util.ShowCommon;
import hz.gsq.sbn.sb.util.Utils;
import hz.gsq.sbn.sb.util.ext.LinkedMenu;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class LifeEncyActivity extends Activity implements View.OnClickListener{
	/**
	 * Static so that onActivityResult and the worker threads can post to it; each onCreate
	 * replaces it, so later messages reach the newest activity instance.
	 */
	public static Handler handler;
	private Gallery gallery;
	private EditText etTitle,etContent;
	private Button btnPublish;//发布按钮
	private String up_imageUrl,//上传图片的url
	load_imageUrl,//加载图片的url
	publish_url;//发布的url
	private ImageView ivBack,//返回键
	ivAddPic,//添加照片
    ivTitle,//验证输入标题的图标
    ivContent;//验证输入内容的图标
	private Spinner spinnerCate,//选择二级分类
	spinnerGoods;//选择三级分类
    public String picPath;//上传图片路径值
    /**
     * Reused on every publish attempt, which is why publishDeal clears it before appending.
     */
    private StringBuffer sb=new StringBuffer();//存放上传照片返回的id值
    private boolean title_isPass=false,content_isPass=false;//验证标题和内容输入框是否输入正确
    private String title_text,content_text;//标题,内容
    private AlertDialog dialog;
    private TextView tvTitle;//头部标题
    private RelativeLayout pb;//进度条
    private TextView tvHintMsg;//进度条里显示信息文本框
    private List<Map<String,String>> iv_path_list;//保存图片地址的路径
    /**
     * Position of the chosen second-level category; the subcategory listener needs it to map its
     * own position to a third-level id.
     */
    private int p;//点下一级分类传过来的位置值
    private String cate_idText,goods_idText;//二,三级分类的id值
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_publish_life_ency);
		init();
		// Assigned before loadImage because the thread started there posts its result through this
		// handler.
		handler=new MyHandler(LifeEncyActivity.this);
		loadImage();
	}
    @Override
    protected void onNewIntent(Intent intent) {//用新intent的数据重新初始化界面
           super.onNewIntent(intent);
           // A new onCreate builds fresh, empty input fields, and the watchers only run on later
           // edits, so the flags must be cleared here or stale passes would allow publishing.
           title_isPass=content_isPass=false;
           onCreate(intent.getExtras());
    }
	private void init() {
		ivBack=(ImageView)findViewById(R.id.ivBack);//返回
		tvTitle=(TextView)findViewById(R.id.tvTitle);//头部标题
		ivAddPic=(ImageView)findViewById(R.id.ivAddPic);//添加照片
		gallery=(Gallery)findViewById(R.id.gallery);
		spinnerCate=(Spinner)findViewById(R.id.life_ency_spinnerCate);//选择二级分类
		spinnerGoods=(Spinner)findViewById(R.id.life_ency_spinnerGoods);//选择三级分类
		etTitle=(EditText)findViewById(R.id.comm_topic_etBTitle);//输入标题
		ivTitle=(ImageView)findViewById(R.id.comm_topic_etBTitle_verify);//标题验证图标
		etContent=(EditText)findViewById(R.id.comm_topic_etContent);//输入内容
		ivContent=(ImageView)findViewById(R.id.comm_topic_etContent_verify);//内容验证图标
		btnPublish=(Button)findViewById(R.id.btnPublish);//发布按钮
		pb=(RelativeLayout)findViewById(R.id.progressBar);//进度条
		tvHintMsg=(TextView)findViewById(R.id.include_tvHintMsg);//进度条里的文本提示信息
		//=====================================================================
		ivBack.setOnClickListener(this);//返回键
		ivAddPic.setOnClickListener(this);//添加照片
		btnPublish.setOnClickListener(this);//发布按钮
		tvTitle.setText(this.getString(R.string.life_ency_title));
		dialog=Dialog_AddPic.getDialog(this);//添加照片对话框
		etInputWatcher();//验证输入内容是否填写正确
		initSpinner();//初始化spinner里的数据
	}
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.ivBack:
			finish();
			break;
		case R.id.ivAddPic://添加照片
			dialog.show();
			break;
		case R.id.btnPublish://发布
			publishDeal();
			break;
		}	
	}
	/**
	 * Each field passes when its trimmed text has at least 2 characters, so " a " trims to "a" and
	 * shows the error icon. The stored text is only updated on a pass, but the cleared flag still
	 * blocks publishing.
	 */
	private void etInputWatcher() {//验证输入的内容是否填写正确
		etTitle.addTextChangedListener(new TextWatcher() {			
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {}
			@Override
			public void afterTextChanged(Editable s) {
				ivTitle.setVisibility(View.VISIBLE);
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
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {}
			@Override
			public void afterTextChanged(Editable s) {
				ivContent.setVisibility(View.VISIBLE);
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
	}
	/**
	 * Picking a category stores its position and id, then LinkedMenu refills spinnerGoods for that
	 * position; spinnerGoods then resolves its id from that position and its own.
	 */
	private void initSpinner() {
		String[]array_goodsCate=ArrayData.array_lifeEncy_cate;
		ArrayAdapter<String>adapter=new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item,array_goodsCate);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinnerCate.setAdapter(adapter);
		spinnerCate.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				p=position;
				cate_idText=ArrayData.array_lifeEncy_cateId[position];//二级分类id值
				LinkedMenu.showLifeEncy(LifeEncyActivity.this, position, spinnerGoods);
			}
			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				// Falls back to the first category id so cate_idText is never left unset by this
				// listener.
				cate_idText=ArrayData.array_lifeEncy_cateId[0];//没有二级分类的情况
			}
		});
		spinnerGoods.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {//spinnerGoods里选中的id值
				goods_idText=LinkedMenu.getLifeEncyId(LifeEncyActivity.this,p,position);
			}
			@Override
			public void onNothingSelected(AdapterView<?> parent) {}
		});
	}
	private void loadImage() {
		// The "load_iv" flag makes the worker parse an image list and deliver it as message 0.
		load_imageUrl=Constants.img_load_lifeEncy+"&uid="+IDUtil.get_must_uid(this);
		http("load_iv",load_imageUrl,null);
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);	
		try {
			// Built before the request code is checked, so an upload always targets the current
			// user's id.
			up_imageUrl=Constants.img_up_lifeEncy+"&uid="+IDUtil.get_must_uid(this);
			if(data!=null){
				// Request code 1 reads a picture from local storage and 2 from the camera. An
				// upload starts only when a path is resolved.
				if(requestCode==1){
					picPath=Utils.AddPic(this,"local",data);
				}else if(requestCode==2){
	        		picPath=Utils.AddPic(this,"camera",data);
				}
				if(picPath!=null){
					pb.setVisibility(View.VISIBLE);
					tvHintMsg.setText(this.getString(R.string.pb_msg_picUping));//显示上传图片提示信息
					http("up_iv",up_imageUrl,null);
				}
			}
		} catch (Exception e) {
			// Any failure while resolving the picture is reported as message -1, which shows the
			// upload-exception hint.
			LifeEncyActivity.handler.sendEmptyMessage(-1);
		}		
	}
	private void publishDeal() {//点击发布后的处理事项
		publish_url=Constants.submit_lifeency;
		// Ids from the loaded image list, each followed by a comma, e.g. ids 12 and 15 give
		// "12,15,".
		sb.setLength(0);
		if(iv_path_list!=null&&iv_path_list.size()>0){
			for(int i=0;i<iv_path_list.size();i++){
				String file_id=iv_path_list.get(i).get("file_id");
				sb.append(file_id).append(",");
			}
		}
		// Both pass flags must be set; otherwise only a toast appears and no request is sent.
		if(title_isPass&&content_isPass){
			// Title and description are URL-encoded because they are user text, while the ids are
			// appended as they are. The category id is sent as both cate_id and type.
			publish_url=publish_url
			+"&uid="+IDUtil.get_must_uid(this)
			+"&fileids="+sb.toString()
			+"&hot_title="+Uri.encode(title_text)
			+"&description="+Uri.encode(content_text)
			+"&cate_id="+this.cate_idText
			+"&type="+this.cate_idText
			+"&stype="+this.goods_idText;
			List<NameValuePair>list=new ArrayList<NameValuePair>();
			// The description is also passed as a form pair in addition to the query parameter.
			list.add(new BasicNameValuePair("description",content_text));
			http("btn_click",publish_url,list);
			pb.setVisibility(View.VISIBLE);
			tvHintMsg.setText(this.getString(R.string.pb_msg_submmit));
		}else{
			DialogHelper.toastShow(this, "请先正确填写您要发布的信息情况!");
		}
	}
	/**
	 * The flag selects the work: "up_iv" uploads picPath, and every other flag fetches the url
	 * through MyHttp with the optional pairs. The parsed result is sent as message 0, 1, 2 or 9.
	 * Any exception sends -6 instead, and the stream is closed in every case.
	 */
	private void http(final String flag,final String url,final List<NameValuePair>list) {
		new Thread(){
			@Override
			public void run() {
				InputStream is=null;
				Message msg=new Message();
				try {
					// Uploads use a separate path because they send the file at picPath rather
					// than form pairs.
					if(!flag.equals("up_iv")){
						is=MyHttp.getIO(LifeEncyActivity.this,url,list);
						//标志位为空时读取用户圈的数值
						if(flag.equals("")){
							String num[]=UserCircleNumXmlParse.get(is);
							msg.what=9;
							msg.obj=num;
						}
						if(flag.equals("load_iv")){//加载图片
							List<Map<String,String>>iv_path_list=GetImageXmlParse.get(is);
							msg.what=0;
							msg.obj=iv_path_list;
						}
						if(flag.equals("btn_click")){//发布按钮
							String result[]=ResultXmlParse.get(is);
							msg.what=2;
							msg.obj=result;
						}
					}else{//当标志为up_iv时，上传图片
						is=UploadPic.uploadFile(LifeEncyActivity.this, picPath, url);
						String result[]=ResultXmlParse.get(is);
						msg.what=1;
						msg.obj=result;
					}
					handler.sendMessage(msg);
				} catch (Exception e) {
					handler.sendEmptyMessage(-6);
				}finally{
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
	/**
	 * Static with a weak reference so that messages still queued do not keep a finished activity
	 * in memory. It is created in onCreate, so it handles messages on the main thread.
	 */
	public static class MyHandler extends Handler{
	WeakReference<LifeEncyActivity>wr;
		public MyHandler(LifeEncyActivity ac){
			wr=new WeakReference<LifeEncyActivity>(ac);
		}
		@Override
		public void handleMessage(Message msg) {
			String result[];//保存上传图片,及发布按钮,返回的值
			// ac is null once the activity has been collected. Fields are reached through ac.
			LifeEncyActivity ac=wr.get();
			if(ac==null){
				return;
			}
			switch(msg.what){
			case 0://加载返回的图片值
				ac.iv_path_list=(List<Map<String, String>>) msg.obj;
				// A non-empty list shows the server's images; an empty or null list falls back to
				// placeholder images, so the gallery never stays without an adapter.
				if(ac.iv_path_list!=null&&ac.iv_path_list.size()>0){
					ac.gallery.setAdapter(new ImageAdapter(ac,"life_ency",ac.iv_path_list));
				}else{
					ac.gallery.setAdapter(new EmptyImageAdapter(ac,ArrayData.publish_empty_images));
				}
				break;
			case 1://返回上传图片动作
				ac.pb.setVisibility(View.GONE);//隐藏进度条
				result=(String[]) msg.obj;
				if(result!=null&&result.length>0){
					// A positive first value is the new file id, and the gallery is then reloaded
					// to show the picture.
					int tem=Integer.parseInt(result[0]);
					// Reloading fetches the new id into iv_path_list, so the next publish includes
					// it.
					if(tem>0){
						ac.loadImage();
					}else{
						DialogHelper.toastShow(ac, "上传失败!");
					}
				}				
				break;
			case 2://返回发布动作
				ac.pb.setVisibility(View.GONE);//隐藏进度条
				result=(String[]) msg.obj;
				// The progress overlay is hidden first, then ShowCommon decides from the result
				// what to show the user.
				ShowCommon.publishResult(ac,"life_ency",result);
				break;
			case 9:
				String num[]=(String[]) msg.obj;
				int length=0;
				if(num!=null){
					length=num.length;
				}
				break;
			case -1://上传图片时异常返回
				// Message -1 comes only from onActivityResult, when a picture path could not be
				// resolved.
				ShowCommon.upExceptionHint(ac,ac.pb);
				break;
			case -6:
				// Message -6 comes from any failed network thread, so the progress overlay is
				// hidden before the timeout hint is shown.
				ac.pb.setVisibility(View.GONE);
				ShowCommon.timeOutHint(ac);
				break;
			}
		}
	}
}
