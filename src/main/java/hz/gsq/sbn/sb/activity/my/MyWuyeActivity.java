/*
 * Lists the user's property records filtered by one of four types chosen with radio buttons. Each
 * tab change rebuilds filter_path with ctype 0 to 3, clears the screen and calls http(). The
 * thread in http() parses the reply into a List<MyWuye> and posts it to MyHandler. requestSeq
 * numbers the requests, so when tabs are switched faster than replies arrive, only the newest
 * reply fills the list.
 */
package hz.gsq.sbn.sb.activity.my;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import hz.gsq.sbn.sb.R;
import hz.gsq.sbn.sb.adapter.MyWuyeAdapter;
import hz.gsq.sbn.sb.domain.MyWuye;
import hz.gsq.sbn.sb.net.MyHttp;
import hz.gsq.sbn.sb.parse.MyWuyeXmlParse;
import hz.gsq.sbn.sb.util.IDUtil;
import hz.gsq.sbn.sb.util.PathUtil;
import hz.gsq.sbn.sb.util.ShowCommon;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.List;

import org.apache.http.NameValuePair;

/**
 * 我的物业
 */
public class MyWuyeActivity extends Activity implements View.OnClickListener,RadioGroup.OnCheckedChangeListener{
	private ImageView ivBack;
	private TextView tvTitle,tv_noData;
	private RadioGroup radiogroup;
	private RadioButton radio0,radio1,radio2,radio3;
	private Handler handler;
	private RelativeLayout rlLoading;
	
	private ListView listView;
	/**
	 * Replaced as a whole by each accepted reply and cleared on a tab change.
	 */
	private static List<MyWuye> list1;
	private static String filter_path;
	/**
	 * Incremented by every http() call; each reply carries its number in arg1.
	 */
	private int requestSeq;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_my_wuye);
		
		init();
		handler=new MyHandler(this);
		rlLoading.setVisibility(View.VISIBLE);
		listView.setVisibility(View.GONE);
		
		radio0.setChecked(true);
		// onCreate asks for ctype 0 directly, matching radio0 being checked.
		filter_path=PathUtil.my_wuye_url+"&uid="+IDUtil.get_must_uid(this)+"&ctype=0";
		http("",filter_path, null);
	}
	
	private void init() {
		ivBack=(ImageView) findViewById(R.id.ivBack);
		tvTitle=(TextView) findViewById(R.id.tvTitle);
		
		radiogroup=(RadioGroup) findViewById(R.id.radiogroup);
		radio0=(RadioButton) findViewById(R.id.radio0);
		radio1=(RadioButton) findViewById(R.id.radio1);
		radio2=(RadioButton) findViewById(R.id.radio2);
		radio3=(RadioButton) findViewById(R.id.radio3);
		
		rlLoading=(RelativeLayout) findViewById(R.id.rl_loading);
		tv_noData=(TextView) findViewById(R.id.tv_noData);
		listView=(ListView) findViewById(R.id.listview);
		
		ivBack.setOnClickListener(this);
		tvTitle.setText(getString(R.string.my_wuye_title));
		
		radiogroup.setOnCheckedChangeListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ivBack:
			finish();
			break;
		}
	}
	
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch (checkedId) {
		case R.id.radio0:
			filter_path=PathUtil.my_wuye_url+"&uid="+IDUtil.get_must_uid(this)+"&ctype=0";
			break;
		case R.id.radio1:
			filter_path=PathUtil.my_wuye_url+"&uid="+IDUtil.get_must_uid(this)+"&ctype=1";
			break;
		case R.id.radio2:
			filter_path=PathUtil.my_wuye_url+"&uid="+IDUtil.get_must_uid(this)+"&ctype=2";
			break;
		case R.id.radio3:
			filter_path=PathUtil.my_wuye_url+"&uid="+IDUtil.get_must_uid(this)+"&ctype=3";
			break;
		}
		// Empty the list, hide the rows and the no-data hint, and drop the adapter before loading,
		// so rows from the previous tab do not stay on screen under the spinner.
		if (list1!=null) {
			list1.clear();
		}
		rlLoading.setVisibility(View.VISIBLE);
		listView.setVisibility(View.GONE);
		tv_noData.setVisibility(View.GONE);
		listView.setAdapter(null);
		http("",filter_path, null);
		Log.i("", radio1.getText().toString()+radio2.getText().toString()+radio3.getText().toString());
	}
	
	/**
	 * 开启线程连接网络
	 */
	private void http(final String flag,final String path,final List<NameValuePair> params) {
		// If the user taps tab 1 and then tab 2, the requests get numbers 2 and 3; when request 2
		// answers late, requestSeq is already 3, so it is ignored.
		final int seq=++requestSeq;
		new Thread(){
			public void run() {
				InputStream is=null;
				try {
					Message msg=new Message();
					msg.arg1=seq;
					is=MyHttp.getIO(MyWuyeActivity.this, path, params);
					if (flag.equals("")) {
						List<MyWuye>list=MyWuyeXmlParse.get(is);
						msg.what=0;
						msg.obj=list;
					}
					handler.sendMessage(msg);
				} catch (Exception e) {
					// The failure message has no sequence number, so any failed request, stale or
					// not, hides the spinner and shows the timeout hint.
					handler.sendEmptyMessage(-6);
				}finally{
					if (is!=null) {
						try {
							is.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
			};
		}.start();
	}
	
	/**
	 * 点击返回按钮，关闭页面
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode==KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
	
	
	private class MyHandler extends Handler{
		WeakReference<MyWuyeActivity> activityRef;
		public MyHandler(MyWuyeActivity activity) {
			activityRef=new WeakReference<MyWuyeActivity>(activity);
		}
		
		@Override
		public void handleMessage(Message msg) {
			MyWuyeActivity act=activityRef.get();
			switch (msg.what) {
			case -6://网络链接超时
				rlLoading.setVisibility(View.GONE);
				ShowCommon.timeOutHint(act);
				break;
			case 0://获取数据
				// Drop replies from requests that a later tab change has replaced.
				if (msg.arg1!=requestSeq) {
					break;
				}
				rlLoading.setVisibility(View.GONE);
				listView.setVisibility(View.VISIBLE);
				
				// A null or empty result shows the no-data view instead of an adapter.
				list1=(List<MyWuye>)msg.obj;
				if (list1!=null&&list1.size()>0) {
					listView.setAdapter(new MyWuyeAdapter(act, list1));
				}else {
					ShowCommon.noData(tv_noData, rlLoading, listView);
				}
				break;
			}
		}
	}
}
