/*
 * Lets a user write and publish a community topic with a category, title, content, optional
 * location and a gallery of uploaded images, with all server traffic run on background threads.
 * Each request goes through http(), whose flag picks the response parser and a message code. The
 * result is posted to the static handler, which updates the views on the UI thread. On creation it
 * fetches the user's circle count and the images already uploaded; choosing a picture uploads it,
 * and a successful upload reloads the gallery. Publishing joins the file ids from that gallery
 * list into the submit URL and sends the content as a form pair.
 */
package hz.gsq.sbn.sb.activity.publish;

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
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class CommTopicActivity extends Activity implements View.OnClickListener {
	
	/**
	 * Comma-separated file ids of the gallery images, rebuilt on each publish; ids "12" and "15"
	 * give "12,15," with a trailing comma.
	 */
	private StringBuffer fileIds = new StringBuffer();
	
	private ImageView ivBack,ivAddPic;
	private TextView tvTitle,tvCircleNum,tvHintMsg;
	/**
	 * Public and static, so it always refers to the label of the most recently created instance.
	 */
	public static TextView tvLoc;
	private Button btnPublish;
	private EditText etTitle,etContent;
	private Spinner spinner;
	private RelativeLayout rlSynchro,progressBar,rlLoc;
	private ImageView ivTitle,ivContent;
	private String title_text, content_text,cate_idText,publish_url;
	/**
	 * Set only by the text watchers; publishDeal sends nothing unless both are true.
	 */
	private boolean title_isPass = false, content_isPass = false;
	private CheckBox cb;
	
	/**
	 * Static handler that every background request posts to; onCreate replaces it with one bound
	 * to the newest instance.
	 */
	public static Handler handler;
	
	/**
	 * Local path of the last chosen picture, read by the upload thread in http().
	 */
	public String picPath;
	
	/**
	 * Parsed image list filled by handler message 0; publishDeal reads the "file_id" key of each
	 * map.
	 */
	private List<Map<String, String>> iv_path_list ;
	
	/** 已上传的图片路径加载到图集 */
	private String load_imageUrl ;
	/** 发布上传的图片 */
	private String up_imageUrl;
	
	/**
	 * Location query fragment copied from PublishActivity.loc_path in init; it is appended to the
	 * publish URL only when the checkbox is checked.
	 */
	public static String end_path ;
	
	private Gallery gallery;
	
	/** 弹出选择相册拍照对话框 */
	private AlertDialog dialog;
	
	Intent intent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_publish_comm_topic);
		
		init();
		
		handler = new MyHandler(this);
		
		// The empty flag routes this response to the circle-count parser and handler message 9.
		http("", PathUtil.user_circleNum + "&user_id=" + IDUtil.get_must_uid(this), Utils.getCheckCodeL());
		
		loadImage();
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setContentView in onCreate inflates fresh, empty fields, so the pass flags are reset to
		// match them.
		title_isPass = content_isPass = false;
		onCreate(intent.getExtras());
	}

	private void init() {
		end_path = PublishActivity.loc_path;
		
		ivBack = (ImageView) findViewById(R.id.ivBack);
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		ivAddPic = (ImageView) findViewById(R.id.ivAddPic);
		gallery = (Gallery) findViewById(R.id.gallery);
		spinner = (Spinner) findViewById(R.id.comm_topic_spinner);
		etTitle = (EditText) findViewById(R.id.comm_topic_etBTitle);
		ivTitle = (ImageView) findViewById(R.id.comm_topic_etBTitle_verify);
		etContent = (EditText) findViewById(R.id.comm_topic_etContent);
		ivContent = (ImageView) findViewById(R.id.comm_topic_etContent_verify);
		rlLoc = (RelativeLayout) findViewById(R.id.publish_rlLoc);
		cb = (CheckBox) findViewById(R.id.publish_isOpen);
		tvLoc = (TextView) findViewById(R.id.publish_tvLoc);
		btnPublish = (Button) findViewById(R.id.btnPublish);
		rlSynchro = (RelativeLayout) findViewById(R.id.rl_synchro);
		tvCircleNum = (TextView) findViewById(R.id.tvCircleNum);
		progressBar = (RelativeLayout) findViewById(R.id.progressBar);
		tvHintMsg = (TextView) findViewById(R.id.include_tvHintMsg);

		ivBack.setOnClickListener(this);
		ivAddPic.setOnClickListener(this);
		rlLoc.setOnClickListener(this);
		// In circle mode the label shows the circle name; otherwise it shows the city plus the
		// fourth element of the stored location array, and only when that array exists.
		if (PublishActivity.is_chome) {
			tvLoc.setText(Sp_data.getCircleName(this));
		} else {
			if (SharedPrefer.getLngLat(this) != null)
				tvLoc.setText(Sp_data.getLocCity(this) + SharedPrefer.getLngLat(this)[3]);
		}
		btnPublish.setOnClickListener(this);
		rlSynchro.setOnClickListener(this);

		tvTitle.setText(getString(R.string.comm_topic_title));
		
		// Built once and shown by the add-picture button; the chosen source comes back through
		// onActivityResult as request code 1 or 2.
		dialog = Dialog_AddPic.getDialog(this);
		
		etInputWatcher();
		initSpinner();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.publish_rlLoc:
			intent = new Intent(this, PublishLocActivity.class);
			intent.putExtra("which", "comm_topic");
			startActivity(intent);
			break;
		case R.id.btnPublish: // 点击发布
			publishDeal();
			break;
		case R.id.rl_synchro:
			intent = new Intent(this, CircleActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			Sp_click.setParam(this, "publish_synchro");
			startActivity(intent);
			break;
		case R.id.ivAddPic: // 添加图片，通过对话框选择相册和拍照
			dialog.show();
			break;
		case R.id.ivBack: // 返回
			finish();
			break;
		default:
			break;
		}
	}
	
	private void etInputWatcher() {
		etTitle.addTextChangedListener(new TextWatcher() {
			public void afterTextChanged(Editable s) {
				ivTitle.setVisibility(View.VISIBLE);
				// A title passes once its trimmed length is at least 2; " a " trims to "a" (length
				// 1), so it fails and shows the error icon. title_text keeps the last passing
				// value, and the flag stops it from being published while the field fails.
				if (s.toString().trim().length() >= 2) {
					title_isPass = true;
					ivTitle.setImageResource(R.drawable.pass);
					title_text = s.toString().trim();
				} else {
					title_isPass = false;
					ivTitle.setImageResource(R.drawable.error);
				}
			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}
		});
		
		etContent.addTextChangedListener(new TextWatcher() {
			public void afterTextChanged(Editable s) {
				ivContent.setVisibility(View.VISIBLE);
				// Same rule as the title: content_text is updated only while the trimmed text has
				// at least 2 characters.
				if (s.toString().trim().length() >= 2) {
					content_isPass = true;
					ivContent.setImageResource(R.drawable.pass);
					content_text = s.toString().trim();
				} else {
					content_isPass = false;
					ivContent.setImageResource(R.drawable.error);
				}
			}
			
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}
		});
	}

	private void initSpinner() {
		String[] array_cate = ArrayData.array_commTopicCate;
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item, array_cate);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner.setAdapter(adapter);
		spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> arg0, //The AdapterView where the selection happened
					View arg1, // The view within the AdapterView that was clicked
					int position, // The position of the view in the adapter
					long arg3 // The row id of the item that is selected
			) {
				// The id array runs parallel to the display array, so the same position indexes
				// both.
				cate_idText = ArrayData.array_commTopicCateId[position];
			}
			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
				// With no selection the first category id is used.
				cate_idText = ArrayData.array_commTopicCateId[0];
			}
		});
	}
	
	private void loadImage() {
		// The response is parsed as an image list and delivered as handler message 0.
		load_imageUrl = Constants.img_load_commTopic + "&uid=" + IDUtil.get_must_uid(this);
		http("load_iv", load_imageUrl, null);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		try {
			// Built before the data check so the upload thread started below reads the current
			// URL.
			up_imageUrl = Constants.img_up_commTopic + "&uid=" + IDUtil.get_must_uid(this);
			// A canceled pick returns null data, so nothing is uploaded.
			if (data != null) {
				// 1: 相册, 2: 拍照
				if(requestCode == 1){
					picPath = Utils.AddPic(this,"local",data);
				}else if(requestCode == 2){
					picPath = Utils.AddPic(this,"camera",data);
				}
				//刷新ImageAdapter
				if( picPath != null ){
					// The progress overlay stays until handler message 1, -6 or -1 updates it.
					progressBar.setVisibility(View.VISIBLE);
					tvHintMsg.setText(getString(R.string.pb_msg_picUping));
					http("up_iv", up_imageUrl, null);
				}
			}
		} catch (Exception e) {
			// Any failure while picking the picture shows the upload error hint through message
			// -1.
			handler.sendEmptyMessage(-1);
		}
	}
	
	private void publishDeal() {
		// Cleared first so repeated publishes do not pile up ids from earlier attempts.
		fileIds.setLength(0);
		if (iv_path_list != null && iv_path_list.size() > 0) {
			for (int i = 0; i < iv_path_list.size(); i++) {
				String file_id = iv_path_list.get(i).get("file_id");
				fileIds.append(file_id).append(",");
			}
		}
		if (!title_isPass || !content_isPass)
			DialogHelper.toastShow(this, "请先正确填写您要发布的信息情况!");
		else {
			if (content_text.contains("")) {
				// Only the title is URL-encoded into the query; the description goes as a form
				// pair built below.
				publish_url = Constants.submit_comm + "&uid=" + IDUtil.get_must_uid(this)
							+ "&fileids=" + fileIds.toString()
							+ "&hot_title=" + Uri.encode(title_text)
							+ "&cate_id=" + cate_idText;
			}
			List<NameValuePair> list = new ArrayList<NameValuePair>();
			list.add(new BasicNameValuePair("description", content_text));
			// end_path is appended as it stands, after the cate_id parameter.
			if (cb.isChecked())
				publish_url += end_path;
			
			progressBar.setVisibility(View.VISIBLE);
			tvHintMsg.setText(getString(R.string.pb_msg_submmit));
			http("btn_click", publish_url, list);
		}
	}
	
	public class MyHandler extends Handler {
    	/**
    	 * The activity passed in is held weakly; views such as gallery and progressBar are read
    	 * through the enclosing instance.
    	 */
    	WeakReference<CommTopicActivity> wr;
    	public MyHandler(CommTopicActivity activity) {
    		wr = new WeakReference<CommTopicActivity>(activity);
		}
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			CommTopicActivity activity = wr.get();
			switch (msg.what) {
			case 0: // 图片列表加载完成
				iv_path_list = (List<Map<String, String>>) msg.obj;
				// A null or empty list shows the placeholder images instead.
				if (iv_path_list != null && iv_path_list.size() > 0)
					gallery.setAdapter(new ImageAdapter(activity, "comm_topic",iv_path_list));
				else
					gallery.setAdapter(new EmptyImageAdapter(activity, ArrayData.publish_empty_images));
				break;
			case 1: // 图片上传完成
				progressBar.setVisibility(View.GONE);
				String[] result_up = (String[]) msg.obj;
				if (result_up != null && result_up.length > 0) {
					// A positive first value is the new file id, and the gallery list is
					// reloaded.
					if (Integer.parseInt(result_up[0]) > 0){
						loadImage();
					}else
						DialogHelper.toastShow(activity, "上传失败!");
				}
				break;
				
			case 2: // 发布完成
				progressBar.setVisibility(View.GONE);
				String[] result = (String[]) msg.obj;
				// The parsed result array is handed on whole; ShowCommon decides what to show for
				// "comm_topic".
				ShowCommon.publishResult(activity, "comm_topic", result);
				break;
			// http() sends -6 for any exception in a request, parse errors included, not only
			// network failures.
			case -6: // 请求失败
				progressBar.setVisibility(View.GONE);
				ShowCommon.timeOutHint(activity);
				break;
			case -1: // 选图或上传出错
				ShowCommon.upExceptionHint(activity, progressBar);
				break;
			case 9: // 圈子数量
				// The first parsed value is shown as the circle count.
				String[] num = (String[]) msg.obj;
				if(num != null && num.length > 0)
					  tvCircleNum.setText(num[0]);
				break;
			default:
				break;
			}
		}
	}
	
	/**
	 * Runs one request on a new thread. "up_iv" uploads picPath as a file; every other flag uses
	 * MyHttp.getIO with the optional form pairs. Parsing then maps "" to message 9, "load_iv" to 0
	 * and "btn_click" to 2, and "up_iv" to 1.
	 */
	private void http(final String flag, final String url,
			final List<NameValuePair> list) {
		new Thread() {
			public void run() {
				InputStream is = null;
				Message msg = new Message();
				try {
					if (flag.equals("up_iv")) {
						is = UploadPic.uploadFile(CommTopicActivity.this, picPath, url);
						String[] result_up = ResultXmlParse.get(is);
						msg.what = 1;
						msg.obj = result_up;
					} else {
						is = MyHttp.getIO(CommTopicActivity.this,url,list);
						if (flag.equals("")) {
							String[] num = UserCircleNumXmlParse.get(is);
							msg.what = 9;
							msg.obj = num;
						}
						if(flag.equals("load_iv")){
							List<Map<String, String>> list1 = GetImageXmlParse.get(is);
							msg.what = 0;
							msg.obj = list1;
						}
						if(flag.equals("btn_click")){
							String[] result = ResultXmlParse.get(is);
							msg.what = 2;
							msg.obj = result;
						}
					}
					// Reached only when upload and parsing finish without an exception; otherwise
					// the catch sends -6 instead.
					handler.sendMessage(msg);
				} catch (Exception e) {
					handler.sendEmptyMessage(-6);
				}finally{
					// The stream is closed in finally, whether the request succeeded or failed.
					if(is != null){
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
}
