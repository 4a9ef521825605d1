/*
 * Lets the user rate each item of one order. On creation it posts the user id, order_id and a
 * check code to the order-comment URL on a background thread, parses the returned goods into list
 * and shows them with OCommentAdapter; the submit button lives in the list footer. Submitting
 * joins the adapter's per-row rec_id, evaluation and comment arrays into pipe-separated strings
 * and posts them to the submit URL. Both requests report back to MyHandler through message codes.
 * A successful submit sends code 1 to OrderActivity.handler and then closes this screen.
 */
package hz.gsq.sbn.sb.activity.fast;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import hz.gsq.sbn.sb.R;
import hz.gsq.sbn.sb.adapter.d.OCommentAdapter;
import hz.gsq.sbn.sb.dialog.DialogHelper;
import hz.gsq.sbn.sb.domain.d.OComment_Good;
import hz.gsq.sbn.sb.net.MyHttp;
import hz.gsq.sbn.sb.parse.ResultXmlParse;
import hz.gsq.sbn.sb.parse.d.OCommentGoodXmlParse;
import hz.gsq.sbn.sb.util.IDUtil;
import hz.gsq.sbn.sb.util.PathUtil;
import hz.gsq.sbn.sb.util.ShowCommon;
import hz.gsq.sbn.sb.util.Utils;

import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class OrderCommentActivity extends Activity implements View.OnClickListener{
	
	private Handler handler;
	private LayoutInflater inflater;
	private Button btnSubmit;
	/**
	 * Goods returned by the first request. It is written on the worker thread and read by the
	 * handler and by submit, and its size bounds the indices read from OCommentAdapter's arrays.
	 */
	private List<OComment_Good> list;
	private String order_id;
	private String get_url,submit_url;
	private ImageView ivBack;
	private TextView tvTitle;
	private ListView listview;
	private RelativeLayout pb;
	private TextView tvHintMsg;
	@Override
	protected void onCreate(Bundle arg0) {
		
		super.onCreate(arg0);
		setContentView(R.layout.layout_fast_order_comment);
		init();
		handler=new MyHandler(this);
		order_id=getIntent().getStringExtra("order_id");
		get_url=PathUtil.order_comment_url;
		List<NameValuePair> params=new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("user_id", IDUtil.get_must_uid(this)));
		params.add(new BasicNameValuePair("order_id", order_id));
		params.add(new BasicNameValuePair("check_code", Utils.getCheckCodeS()));
		http("",get_url, params);
		
	}
	private void init() {
		order_id="";
		ivBack=(ImageView) findViewById(R.id.ivBack);
		tvTitle=(TextView)findViewById(R.id.tvTitle);
		listview=(ListView)findViewById(R.id.listview);
		pb=(RelativeLayout)findViewById(R.id.progressBar);
		tvHintMsg=(TextView)findViewById(R.id.include_tvHintMsg);
		
		inflater=LayoutInflater.from(this);
		// The footer is inflated with a null parent and added before any adapter is set, so the
		// submit button scrolls below the goods rows.
		View v=inflater.inflate(R.layout.item_lv_footer_ordercomment, null);
		btnSubmit=(Button)v.findViewById(R.id.order_comment_btnSubmit);
		
		//设置信息
		ivBack.setOnClickListener(this);
		tvTitle.setText(getString(R.string.order_comment_title));
		pb.setVisibility(View.VISIBLE);
		tvHintMsg.setText(getString(R.string.pb_msg_loading));
		listview.addFooterView(v);
		btnSubmit.setOnClickListener(this);
	}
	
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ivBack:
			finish();
			break;
		case R.id.order_comment_btnSubmit:
			String rec_id="";
			String evaluation="";
			String comment="";
			// Builds one string per field, with "|" only between entries: for three goods with ids
			// 5, 8 and 9, rec_id becomes "5|8|9". The three strings keep the same order, so
			// entries line up by position.
			for(int i=0;i<list.size();i++){
				
					if(i!=list.size()-1){
						rec_id+=OCommentAdapter.rec_id[i]+"|";
						evaluation+=OCommentAdapter.evaluation[i]+"|";
						comment+=OCommentAdapter.comment[i]+"|";
					}else{
						rec_id+=OCommentAdapter.rec_id[i];
						evaluation+=OCommentAdapter.evaluation[i];
						comment+=OCommentAdapter.comment[i];
					}
				
				
			}
			submit_url=PathUtil.order_comment_submit;
			List<NameValuePair> params=new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("order_id", order_id));
			params.add(new BasicNameValuePair("buyer_id", IDUtil.get_must_uid(this)));
			params.add(new BasicNameValuePair("rec_id", rec_id));
			params.add(new BasicNameValuePair("evaluation", evaluation));
			params.add(new BasicNameValuePair("comment", comment));
			params.add(new BasicNameValuePair("check_code", Utils.getCheckCodeS()));
			pb.setVisibility(View.VISIBLE);
			tvHintMsg.setText(getString(R.string.pb_msg_submmit));
			http("btn",submit_url, params);
			break;

		default:
			break;
		}
	}
	private void http(final String flag,final String path,final List<NameValuePair> params) {
		new Thread(){
			public void run() {
				Message msg=new Message();
				try {
					InputStream is=MyHttp.getIO(OrderCommentActivity.this,path, params);
					// The flag picks the parser and the message code: "" loads the goods (code 0)
					// and "btn" reads the submit result (code 1). Any exception, including a
					// network failure, becomes code -6.
					if(flag.equals("")){
						list=OCommentGoodXmlParse.get(is);
						msg.what=0;
						msg.obj=list;
					}else if(flag.equals("btn")){
						String[] result=ResultXmlParse.get(is);
						msg.what=1;
						msg.obj=result;
					}
					handler.sendMessage(msg);
				} catch (Exception e) {
					handler.sendEmptyMessage(-6);
				}
			};
		}.start();
	}
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		// Back finishes the activity, and the key is still passed on to the default handling.
		if(keyCode==KeyEvent.KEYCODE_BACK){
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
	private class MyHandler extends Handler{
		WeakReference<OrderCommentActivity> wr;
		public MyHandler(OrderCommentActivity activity) {
			wr=new WeakReference<OrderCommentActivity>(activity);
		}
		@Override
		public void handleMessage(Message msg) {
			
			final OrderCommentActivity activity=wr.get();
			switch (msg.what) {
			case -6:
				pb.setVisibility(View.GONE);
				ShowCommon.timeOutHint(activity);
				break;
			case 0:
				pb.setVisibility(View.GONE);
				// With a null or empty list no adapter is set, and the spinner is simply hidden.
				if(list!=null&&list.size()>0)
					listview.setAdapter(new OCommentAdapter(activity, list));
				break;
			case 1:
				pb.setVisibility(View.GONE);
				final String[] result=(String[]) msg.obj;
				if(result!=null&&result.length>0){
					// A first element of "1" marks success; otherwise the second element holds the
					// message shown to the user.
					if(result[0].equals("1")){
						//评价提交成功
						OrderActivity.handler.sendEmptyMessage(1);
						finish();
					}else{
						DialogHelper.toastShow(activity, result[1]);
					}
				}
				break;

			default:
				break;
			}
		}
	}
}
