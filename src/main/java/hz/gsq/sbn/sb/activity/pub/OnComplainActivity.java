/*
 * Runs an online complaint form for one project, whose name and id come from the launching intent.
 * The name, phone and reason fields are checked as the user types, and three flags record whether
 * each passes. An urgency level is picked from a spinner, and the address is picked in
 * MyAddressActivity. A background thread handles three kinds of request: loading the user's image
 * list, uploading a picture, and submitting the form. Each posts one Message to the static
 * handler, whose what code (0, 1, 2, or -6/-1 on errors) decides how the UI updates. The handler
 * must exist before loadImage runs, because the thread posts to it.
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
import hz.gsq.sbn.sb.activity.fast.MyAddressActivity;
import hz.gsq.sbn.sb.adapter.EmptyImageAdapter;
import hz.gsq.sbn.sb.adapter.ImageAdapter;
import hz.gsq.sbn.sb.data.ArrayData;
import hz.gsq.sbn.sb.dialog.DialogHelper;
import hz.gsq.sbn.sb.dialog.Dialog_AddPic;
import hz.gsq.sbn.sb.net.MyHttp;
import hz.gsq.sbn.sb.net.UploadPic;
import hz.gsq.sbn.sb.parse.GetImageXmlParse;
import hz.gsq.sbn.sb.parse.ResultXmlParse;
import hz.gsq.sbn.sb.util.Constants;
import hz.gsq.sbn.sb.util.IDUtil;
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

public class OnComplainActivity extends Activity implements View.OnClickListener
{
	private ImageView ivBack;
	private TextView tvTitle;
	private Button btnFinish;
	private RelativeLayout  pb;
	private TextView tvHintMsg;
	
	
	public static EditText etName;
	private ImageView ivName;
	public static EditText etTel;
	private ImageView ivTel;
	public static TextView tvAddress;
	private ImageView ivReason;
	
	private Spinner spinner;
	private EditText etReason;
	
	private ImageView ivAdd;
	private Gallery gallery;
	private AlertDialog dialog;
	
	private String name_text;
	private String tel_text;
	private String reason_text;
	private String urgentLevel_text;
	
	private String title;
	private String projectid;
	/**
	 * Base submit URL, already carrying the project id and uid; finishDeal appends the remaining
	 * query parameters.
	 */
	private String complain_url;
	private String up_imageUrl;
	/**
	 * Static so code outside this instance can post to it; it is replaced on every onCreate.
	 */
	public static Handler  handler;
	private String load_imageUrl;
	/**
	 * Comma-terminated list of image file ids sent as fileids, e.g. "12,15,".
	 */
	private StringBuffer sb = new StringBuffer();
	/**
	 * Image records from the last list load; each map is read for its "file_id" key when the form
	 * is submitted.
	 */
	private List<Map<String,String>> iv_path_list;
	
	Intent intent;
	// 选择的图片路径
	public String picPath;
	// 各输入项是否通过校验
	private boolean name_isPass=false,tel_isPass=false,reason_isPass=false ;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_publish_on_complain);
		title=getIntent().getStringExtra("name");
		projectid=getIntent().getStringExtra("projectid");
		// Example: projectid "7" gives submit_oncomplain + "7&uid=" + the uid, so
		// submit_oncomplain must end where the project id value begins.
		complain_url =Constants.submit_oncomplain+projectid+"&uid="+ IDUtil.get_must_uid(this);
		init();
		// Created before loadImage, since the loading thread may finish and post a message at any
		// time after it starts.
		handler =new MyHandler(this);
		loadImage();
	}
	
    @Override
    protected void onNewIntent(Intent intent)
    {
    	super.onNewIntent(intent);
    	// setIntent must come first, because onCreate reads title and projectid through
    	// getIntent().
    	setIntent(intent);
    	// The watchers only set these flags when text changes, so they are cleared here to stop a
    	// previous form's validation from carrying over.
    	name_isPass=tel_isPass=reason_isPass=false;
    	onCreate(intent.getExtras());
    }
    
	private void init()
	{
		initCommon();
		tvTitle.setText(title+"•在线投诉");
		dialog = Dialog_AddPic.getDialog(this);
		spinner=(Spinner)this.findViewById(R.id.complain_spinner);
		etReason=(EditText)this.findViewById(R.id.complain_etReason);
		ivReason=(ImageView)this.findViewById(R.id.complain_etReason_verify);
		btnFinish=(Button)this.findViewById(R.id.complain_btnFinish);
		pb=(RelativeLayout)this.findViewById(R.id.progressBar);
		tvHintMsg=(TextView)this.findViewById(R.id.include_tvHintMsg);
		
		ivBack.setOnClickListener(this);
		ivAdd.setOnClickListener(this);
		btnFinish.setOnClickListener(this);
		etInputWatcher();
		initSpinner();
	}
	public void initCommon()
	{
		ivBack= (ImageView) this.findViewById(R.id.on_ivBack);
		tvTitle=(TextView)this.findViewById(R.id.on_tvTitle);
		ivAdd=(ImageView)this.findViewById(R.id.ivAddPic);
		gallery=(Gallery)this.findViewById(R.id.gallery);
		tvAddress=(TextView)this.findViewById(R.id.on_tvAddress);
		etName=(EditText)this.findViewById(R.id.on_etName);
		ivName=(ImageView)this.findViewById(R.id.on_etName_verify);
		etTel=(EditText)this.findViewById(R.id.on_etTel);
		ivTel=(ImageView)this.findViewById(R.id.on_etTel_verify);
		tvAddress.setOnClickListener(this);
	}
	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.on_ivBack:
			this.finish();
			break;
		case R.id.ivAddPic:
			dialog.show();
			break;
		case R.id.on_tvAddress:
			intent=new Intent(this,MyAddressActivity.class);
			intent.putExtra("flag", "on_complain");
			// REORDER_TO_FRONT brings an existing MyAddressActivity instance to the front instead
			// of stacking a new one.
			intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			startActivity(intent);
			break;
		case R.id.complain_btnFinish:
			finishDeal();
			break;
		default:
			break;
		}
	}
	
	
	// 校验姓名、电话和投诉原因的输入
	private void etInputWatcher()
	{
		// 判断姓名是否为2个字符以上
		etName.addTextChangedListener(new TextWatcher()
		{
			@Override
			public void onTextChanged(CharSequence s, int start, int before,int count)
			{
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,int after)
			{
			}

			@Override
			public void afterTextChanged(Editable s)
			{
				ivName.setVisibility(View.VISIBLE);
				// Length is counted after trimming, so " a " (one character) fails and "ab"
				// passes.
				if (s.toString().trim().length() >= 2)
				{
				    name_isPass=true;
					ivName.setImageResource(R.drawable.pass);
					// name_text is only updated on a pass, so after a failing edit it keeps the
					// last valid value; the false flag still blocks submission.
					name_text=s.toString().trim();
				} else
				{
					name_isPass=false;
					ivName.setImageResource(R.drawable.error);
				}
			}
		});

		etTel.addTextChangedListener(new TextWatcher()
		{
			@Override
			public void onTextChanged(CharSequence s, int start, int before,int count)
			{
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,int after)
			{
			}

			@Override
			public void afterTextChanged(Editable s)
			{
				ivTel.setVisibility(View.VISIBLE);
				// Accepts either a landline or a mobile number, as judged by the Utils checks on
				// the trimmed text.
				if (Utils.isTel(s.toString().trim())|| Utils.isMob((s.toString().trim())))
				{
				    tel_isPass=true;
					ivTel.setImageResource(R.drawable.pass);
					tel_text=s.toString().trim();
				} else
				{
				    tel_isPass=false;
					ivTel.setImageResource(R.drawable.error);
				}
			}
		});
		
		etReason.addTextChangedListener(new TextWatcher()
        {
           
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {}
            
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after){}
            
            @Override
            public void afterTextChanged(Editable s)
            {
                ivReason.setVisibility(View.VISIBLE);
                if (s.toString().trim().length() >= 2) 
                {
                    reason_isPass=true;
                    ivReason.setImageResource(R.drawable.pass);
                    reason_text=s.toString().trim();
                } else 
                {
                    reason_isPass=false;
                    ivReason.setImageResource(R.drawable.error);
                }
            }
        });
	}
	private void initSpinner()
	{
		final String[] array_urgentLevel=ArrayData.array_complainUrgent;
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item, array_urgentLevel);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner.setAdapter(adapter);
		spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
		{
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,int position, long id)
			{
				// Stores the display string itself, not the index, and finishDeal sends that
				// string as the urgent parameter.
				urgentLevel_text=array_urgentLevel[position];
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent)
			{
				// Falls back to the first urgency entry when the spinner reports no selection.
				urgentLevel_text=array_urgentLevel[0];
			}
		});
	}
	private void loadImage()
	{
		// Requests the image list for this uid; the result arrives as message 0 and fills
		// iv_path_list and the gallery.
		load_imageUrl = Constants.img_load_on+"&uid="+IDUtil.get_must_uid(this);
		http("load_iv", load_imageUrl, null);
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent)
	{
		super.onActivityResult(requestCode, resultCode, intent);
		try{
			up_imageUrl =Constants.img_up_on+"&uid="+IDUtil.get_must_uid(this);
			if(intent!=null)
			{
				// Request code 1 is a local gallery pick and 2 is a camera shot; Utils.AddPic
				// turns the returned intent into a file path.
				if (requestCode == 1)
				{
					picPath=Utils.AddPic(this, "local", intent);
				} 
				else if (requestCode == 2)
				{
					picPath=Utils.AddPic(this, "camera", intent);
				}
				// Upload only starts when a path was obtained, and the progress overlay stays
				// visible until message 1 or an error arrives.
				if(picPath!=null)
				{
					pb.setVisibility(View.VISIBLE);
					tvHintMsg.setText(getString(R.string.pb_msg_picUping));
					http("up_iv", up_imageUrl,null);
				}
			}
			
		}catch(Exception e)
		{
			// Any failure while resolving the picture shows the upload exception hint through
			// message -1.
			handler.sendEmptyMessage(-1);
		}
	}
   
	
	private void finishDeal()
	{
		// Rebuilds sb from the id of every image in the loaded list, comma-terminated, before the
		// URL is built.
		sb.setLength(0);
		if(iv_path_list != null && iv_path_list.size()>0)
		{
			for (int i = 0; i < iv_path_list.size(); i++)
			{
				String file_id=iv_path_list.get(i).get("file_id");
			    sb.append(file_id).append(",");
			}
		}
		String address_text=tvAddress.getText().toString();
		// The address is checked before the three field flags, so an empty address is reported
		// first even if other fields are also invalid.
		if(address_text != null && address_text.length()>0 )
		{
		  if(name_isPass && tel_isPass && reason_isPass )
		  {
			// Address, name and phone are URL-encoded, while fileids comes straight from sb.
			String submit_url=complain_url+"&fileids="+sb.toString()+"&address="+encodeParam(address_text)+"&username="+encodeParam(name_text)+"&tel="+encodeParam(tel_text)+"&urgent="+urgentLevel_text;
			
			List<NameValuePair> list = new ArrayList<NameValuePair>();
	        // The reason goes in the request body as "reasons" rather than in the query string, so
	        // long text does not lengthen the URL.
	        list.add(new BasicNameValuePair("reasons",reason_text));
	        
			http("btn_click", submit_url, list);
			pb.setVisibility(View.VISIBLE);
			tvHintMsg.setText(getString(R.string.pb_msg_submmit));
		  }else{
			  DialogHelper.toastShow(this, "请先正确填写您要发布的信息情况!");
		  }
		}else{
			DialogHelper.toastShow(this, "请输入地址!");
		}
	}
	private static String encodeParam(String value)
	{
		try
		{
			// Example: "a b" becomes "a+b" and non-ASCII characters become %XX UTF-8 bytes; if
			// UTF-8 is reported unsupported, the raw value is returned.
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e)
		{
			return value;
		}
	}
	/**
	 * flag selects the request and the parser: "load_iv" sends message 0 with a list, "up_iv"
	 * sends 1 and "btn_click" sends 2, each with the parsed result String[].
	 */
	private void http(final String flag,final String url,final List<NameValuePair> list)
	{
		new Thread()
		{
			public void run()
			{
				Message msg = new Message();
				InputStream is = null;
				try 
				{
					if (flag.equals("load_iv"))
					{
						is = MyHttp.getIO(OnComplainActivity.this,url,list);
						List<Map<String, String>> data = GetImageXmlParse.get(is);
						msg.what = 0;
						msg.obj = data;
					} 
					else if(flag.equals("up_iv"))
					{
						is = UploadPic.uploadFile(OnComplainActivity.this,picPath,url);
						String[] data = ResultXmlParse.get(is);
						msg.what = 1;
						msg.obj = data;
					}
					else if(flag.equals("btn_click"))
					{
						is = MyHttp.getIO(OnComplainActivity.this,url,list);
						String[] data = ResultXmlParse.get(is);
						msg.what = 2;
						msg.obj = data;
					}
					// The message is sent only after parsing succeeds; any exception in the
					// request or parse sends -6 instead.
					handler.sendMessage(msg);
				} catch (Exception e)
				{
					handler.sendEmptyMessage(-6);
				} finally 
				{
					// The stream is closed whichever branch ran and whether or not parsing failed.
					if (is != null) 
					{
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
	 * Holds the activity weakly so a pending message does not keep a finished activity alive; UI
	 * fields are still read from the enclosing instance.
	 */
	public class MyHandler extends Handler
	{
		WeakReference<OnComplainActivity> wr;

		public MyHandler(OnComplainActivity activity)
		{
			wr = new WeakReference<OnComplainActivity>(activity);
		}

		public void handleMessage(Message msg)
		{
			OnComplainActivity activity = wr.get();
			String[] data;
			switch (msg.what)
			{
			case -6:
				// Message -6 comes from any failure in the network thread; it shows the timeout
				// hint and hides the overlay.
				ShowCommon.timeOutHint(activity);
				pb.setVisibility(View.GONE);
				break;
			case -1:
				ShowCommon.upExceptionHint(activity,pb);
				break;
			case 0:
				iv_path_list = (List<Map<String, String>>) msg.obj;
				if (iv_path_list != null && iv_path_list.size() > 0)
			    {
				    // A non-empty list is shown with ImageAdapter; a null or empty one falls back
				    // to the fixed images in ArrayData.publish_empty_images.
				    gallery.setAdapter(new ImageAdapter(activity, "on_complain",iv_path_list));
				} else 
				{
					gallery.setAdapter(new EmptyImageAdapter(activity,ArrayData.publish_empty_images));
				}
				break;
			case 1:
				pb.setVisibility(View.GONE);
				data = (String[]) msg.obj;
				if(data != null && data.length>0)
				{
				  // The first result field is read as a file id: a value above zero means success,
				  // so it is appended to sb and the list is reloaded so the gallery shows the new
				  // image. Zero or less counts as a failed upload.
				  if(Integer.parseInt(data[0])>0)
				  {
					sb.append(data[0]).append(",");
					loadImage();
				   }
				   else
				    {
					 DialogHelper.toastShow(activity,"上传失败!");
				    }
				}
				break;
			case 2:
				pb.setVisibility(View.GONE);
				data = (String[]) msg.obj;
				// ShowCommon.publishResult interprets the submit result array for the
				// "on_complain" form.
				ShowCommon.publishResult(activity, "on_complain", data);
				break;
			}
		}
	}
}
