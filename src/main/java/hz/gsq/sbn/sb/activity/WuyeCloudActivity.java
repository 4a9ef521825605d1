/*
 * Loads a summary and a list for this screen from the server at PathUtil.wuye_cloud_url and lets
 * the user go on to publish, repair, complain or serve pages. onCreate binds the views, shows the
 * progress overlay and starts a worker thread. The thread gets a stream from MyHttp, parses it
 * with WuyeCloudXmlParse and posts the result to MyHandler on the main thread. Any failure is
 * posted as -6 instead. MyHandler hides the overlay and either fills the counts and list or shows
 * a timeout hint.
 */
package hz.gsq.sbn.sb.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import hz.gsq.sbn.sb.R;
import hz.gsq.sbn.sb.adapter.WuyeCloudAdapter;
import hz.gsq.sbn.sb.data.Sp_click;
import hz.gsq.sbn.sb.domain.Wuye;
import hz.gsq.sbn.sb.domain.WuyeCloud;
import hz.gsq.sbn.sb.net.MyHttp;
import hz.gsq.sbn.sb.parse.WuyeCloudXmlParse;
import hz.gsq.sbn.sb.util.IDUtil;
import hz.gsq.sbn.sb.util.PathUtil;
import hz.gsq.sbn.sb.util.ShowCommon;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.List;

import org.apache.http.NameValuePair;

//物业云
public class WuyeCloudActivity extends Activity implements View.OnClickListener {

	private ImageView ivBack,ivPublish;
	private TextView tvTitle,tvOpenNum,tvUseNum,tvHintMsg;
	private ListView listView;
	private Button btnRepair,btnComplain,btnServe;
	private RelativeLayout progressBar;
	private Intent intent;
	/**
	 * Static, so it is read once from PathUtil when the class loads and is shared by every
	 * instance.
	 */
	private static String get_url = PathUtil.wuye_cloud_url;
	private Handler handler;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_main_wuye);
		init();
		// Must be assigned before http starts, because the worker thread posts its result through
		// this field.
		handler=new MyHandler(this);
		progressBar.setVisibility(View.VISIBLE);
		tvHintMsg.setText(getString(R.string.pb_msg_getting));
		http("", get_url, null);
	}

	//接收新的通知:
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Reruns the whole of onCreate with the new extras, so the layout is set again, the views
		// are rebound, a new handler is made and the data is fetched again.
		onCreate(intent.getExtras());
	}
	
	/**
	 * widget/data
	 */
	private void init() {
		
		ivBack=(ImageView) findViewById(R.id.hard_ivBack);
		tvTitle=(TextView) findViewById(R.id.hard_tvTitle);
		ivPublish=(ImageView) findViewById(R.id.hard_ivPublish);
		tvOpenNum=(TextView) findViewById(R.id.wuye_tvOpenNum);
		tvUseNum=(TextView) findViewById(R.id.wuye_tvUseNum);
		listView=(ListView) findViewById(R.id.listview);
		btnRepair=(Button) findViewById(R.id.wuye_btnRepair);
		btnComplain=(Button) findViewById(R.id.wuye_btnComplain);
		btnServe=(Button) findViewById(R.id.wuye_btnServe);
		progressBar=(RelativeLayout) findViewById(R.id.progressBar);
		tvHintMsg=(TextView) findViewById(R.id.include_tvHintMsg);
		
		ivBack.setOnClickListener(this);
		tvTitle.setText(getString(R.string.wuye_cloud_title));
		ivPublish.setOnClickListener(this);
		btnRepair.setOnClickListener(this);
		btnComplain.setOnClickListener(this);
		btnServe.setOnClickListener(this);
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.hard_ivBack://退出
			finish();
			break;
		case R.id.hard_ivPublish://发布
			// Nothing opens unless a uid is returned.
			if(IDUtil.get_must_uid(this)!=null){
				intent=new Intent(this, PublishActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				startActivity(intent);
			}
			break;
		case R.id.wuye_btnRepair://报修
			intent=new Intent(this, CircleActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			// The three buttons start the same CircleActivity and differ only in the key stored
			// here before starting it.
			Sp_click.setParam(this, "wuye_cloud_repair");
			startActivity(intent);
			break;
		case R.id.wuye_btnComplain://投诉
			intent=new Intent(this, CircleActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			Sp_click.setParam(this, "wuye_cloud_complain");
			startActivity(intent);
			break;
		case R.id.wuye_btnServe://服务
			intent=new Intent(this, CircleActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			Sp_click.setParam(this, "wuye_cloud_serve");
			startActivity(intent);
			break;
		default:
			break;
		}
	}
	
	//获取服务数据:
	private void http(final String flag,final String path,final List<NameValuePair> params) {
		new Thread(){
			@Override
			public void run() {
				InputStream is = null;
				Message msg = new Message();
				try {
					is = MyHttp.getIO(WuyeCloudActivity.this, path, params);
					// Only the empty flag parses. A null flag throws here and is reported as -6.
					if (flag.equals("")) {
						WuyeCloud wuyeCloud = WuyeCloudXmlParse.get(is);
						msg.what = 0;
						msg.obj = wuyeCloud;
					}
					// With any other flag, the message keeps its default what of 0 and a null obj,
					// so the handler only hides the overlay.
					handler.sendMessage(msg);
				} catch (Exception e) {
					// Failures in fetching and in parsing both end here and surface as the timeout
					// hint.
					handler.sendEmptyMessage(-6);
				} finally{
					// The stream is closed whether parsing succeeded or failed.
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
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		// Back finishes the activity and still passes the key on to the default handling.
		return super.onKeyDown(keyCode, event);
	}
	/**
	 * handleMessage reaches the views through the enclosing activity and uses the weak reference
	 * only as the context for the adapter and the hint.
	 */
	private class MyHandler extends Handler{
		WeakReference<WuyeCloudActivity> activityRef;
		public MyHandler(WuyeCloudActivity activity){
			activityRef = new WeakReference<WuyeCloudActivity>(activity);
		}		
		@Override
		public void handleMessage(Message msg) {
			WuyeCloudActivity activity=activityRef.get();
			switch (msg.what) {
	
			case 0://成功
				progressBar.setVisibility(View.GONE);
				WuyeCloud wuyeCloud = (WuyeCloud) msg.obj;
				// A null result leaves the counts and the list unchanged.
				if (wuyeCloud != null) {
					tvOpenNum.setText(wuyeCloud.getXiaoqu_wuye());
					tvUseNum.setText(wuyeCloud.getRepair_count());
					List<Wuye> list = wuyeCloud.getList();
					// The adapter is replaced only when the list has entries, so an empty list
					// keeps whatever the ListView already shows.
					if(list!=null && list.size()>0){
						listView.setAdapter(new WuyeCloudAdapter(
								activity, list));
					}
				}
				break;
			case -6:
				progressBar.setVisibility(View.GONE);
				ShowCommon.timeOutHint(activity);
				break;
			default:
				break;
			}
		}
	}
}
