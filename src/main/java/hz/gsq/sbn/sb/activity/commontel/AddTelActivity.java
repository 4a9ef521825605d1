/*
 * Form for adding a common contact entry, with a name, an address, four remarks and four phone
 * numbers. The entry applies to one circle, a region or province, or the whole country. The radio
 * group shows one scope section at a time. The submit button derives ywfw_type from whichever
 * section is visible, then okDeal validates the fields and builds an encoded GET URL. http runs
 * the request on a worker thread and posts the parsed result array to MyHandler. Circle selection
 * leaves for CircleActivity and comes back through onNewIntent.
 */
package hz.gsq.sbn.sb.activity.commontel;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import hz.gsq.sbn.sb.R;
import hz.gsq.sbn.sb.activity.CircleActivity;
import hz.gsq.sbn.sb.activity.MainActivity;
import hz.gsq.sbn.sb.data.Sp_click;
import hz.gsq.sbn.sb.data.Sp_data;
import hz.gsq.sbn.sb.dialog.DialogHelper;
import hz.gsq.sbn.sb.domain.IRegion;
import hz.gsq.sbn.sb.net.MyHttp;
import hz.gsq.sbn.sb.parse.ResultXmlParse;
import hz.gsq.sbn.sb.util.IDUtil;
import hz.gsq.sbn.sb.util.PathUtil;
import hz.gsq.sbn.sb.util.ShowCommon;
import hz.gsq.sbn.sb.util.ext.IRegionUtil;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.List;

import org.apache.http.NameValuePair;

public class AddTelActivity extends Activity implements View.OnClickListener,
		RadioGroup.OnCheckedChangeListener {

	private Handler handler;
	private String add_url;
	private String init_url = PathUtil.add_commontel_url;
	/**
	 * Both are reset to "" by init. xiaoqu_id is set only in circle mode, and otherwise keeps its
	 * last value.
	 */
	private String xiaoqu_id, ywfw_type;

	private ImageView ivBack;
	private TextView tvTtile, tvCountry, tvCircle, tvHintMsg;
	private Button btnOk;
	private RadioGroup radiogroup;
	private RelativeLayout rlCircle, pb;
	private LinearLayout llRegion;
	private EditText etName, etAddress, etMark0, etMark1, etMark2, etMark3,
			etTel0, etTel1, etTel2, etTel3;
	private Spinner spProvince, spCity, spRegion;
	Intent intent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_common_tel_add);
		init();
		handler = new MyHandler(this);
	}
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// The flag marks a return from the circle picker. The chosen circle name is shown in red
		// and the rest of the form is kept. Any other new intent rebuilds the screen through
		// onCreate.
		if(CircleActivity.is_add_commontel){
			CircleActivity.is_add_commontel=false;
			tvCircle.setText(Sp_data.getCircleName(this));
			tvCircle.setTextColor(Color.RED);
		}else{
			onCreate(intent.getExtras());
		}
	}
	private void init() {
		xiaoqu_id = "";
		ywfw_type = "";
		ivBack = (ImageView) findViewById(R.id.hard_ivBack);
		tvTtile = (TextView) findViewById(R.id.hard_tvTitle);
		btnOk = (Button) findViewById(R.id.hard_btnOrange);
		radiogroup = (RadioGroup) findViewById(R.id.radiogroup);
		tvCountry = (TextView) findViewById(R.id.add_tel_tvCountry);
		llRegion = (LinearLayout) findViewById(R.id.add_tel_llRegion);
		spProvince = (Spinner) findViewById(R.id.add_tel_spProvince);
		spCity = (Spinner) findViewById(R.id.add_tel_spCity);
		spRegion = (Spinner) findViewById(R.id.add_tel_spRegion);
		rlCircle = (RelativeLayout) findViewById(R.id.add_tel_rlCircle);
		tvCircle = (TextView) findViewById(R.id.add_tel_tvCircle);
		etName = (EditText) findViewById(R.id.add_tel_etName);
		etAddress = (EditText) findViewById(R.id.add_tel_etAddress);
		etMark0 = (EditText) findViewById(R.id.add_tel_etMark0);
		etMark1 = (EditText) findViewById(R.id.add_tel_etMark1);
		etMark2 = (EditText) findViewById(R.id.add_tel_etMark2);
		etMark3 = (EditText) findViewById(R.id.add_tel_etMark3);
		etTel0 = (EditText) findViewById(R.id.add_tel_etTel0);
		etTel1 = (EditText) findViewById(R.id.add_tel_etTel1);
		etTel2 = (EditText) findViewById(R.id.add_tel_etTel2);
		etTel3 = (EditText) findViewById(R.id.add_tel_etTel3);
		pb = (RelativeLayout) findViewById(R.id.progressBar);
		tvHintMsg = (TextView) findViewById(R.id.include_tvHintMsg);
		ivBack.setOnClickListener(this);
		tvTtile.setText(getString(R.string.add_tel_title));
		btnOk.setText(getString(R.string.add_tel_text_ok));
		btnOk.setOnClickListener(this);
		radiogroup.setOnCheckedChangeListener(this);
		rlCircle.setOnClickListener(this);
		List<IRegion> list = MainActivity.ilist;
		// The province, city and region spinners are set up only when MainActivity.ilist holds at
		// least one region.
		if (list != null && list.size() > 0) {
			IRegionUtil.spinnerDeal(this, list, spProvince, spCity, spRegion,
					null);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.hard_ivBack:
			finish();
			break;
		case R.id.hard_btnOrange:
			// The sections are tested in order: circle, then region, then country. If none is
			// visible, the click does nothing.
			if (rlCircle.getVisibility() == View.VISIBLE) {
				String circle_text=tvCircle.getText().toString().trim();
				// Circle mode needs a chosen circle name before submitting. If it is empty, a
				// toast asks the user to pick one.
				if(circle_text!=null&&circle_text.length()>0){
					ywfw_type = "0";//0：圈子1：指定地区 2：指定省 4：全国
					xiaoqu_id = Sp_data.getCircleId(this);
					okDeal();
				}else{
					DialogHelper.toastShow(this, "注:请先选择适用的圈子");
				}
			} else if (llRegion.getVisibility() == View.VISIBLE) {
				// Whether spRegion is visible decides between the region scope "1" and the
				// province scope "2".
				if (spRegion.getVisibility() == View.VISIBLE) {
					ywfw_type = "1";
				} else {
					ywfw_type = "2";
				}
				okDeal();
			} else if (tvCountry.getVisibility() == View.VISIBLE) {
				ywfw_type = "4";
				okDeal();
			} 
			break;
		case R.id.add_tel_rlCircle:
			intent = new Intent(this, CircleActivity.class);
			Sp_click.setParam(this, "add_commontel");
			intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			startActivity(intent);
			break;
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// All three sections are hidden first, so only the checked option's section is shown. An
		// unlisted id leaves all of them hidden.
		tvCountry.setVisibility(View.GONE);
		llRegion.setVisibility(View.GONE);
		rlCircle.setVisibility(View.GONE);
		switch (checkedId) {
		case R.id.radio0:
			rlCircle.setVisibility(View.VISIBLE);
			break;
		case R.id.radio1:
			llRegion.setVisibility(View.VISIBLE);
			break;
		case R.id.radio2:
			tvCountry.setVisibility(View.VISIBLE);
			break;
		}
	}

	private void okDeal() {
		String name_text = etName.getText().toString().trim();
		String address_text = etAddress.getText().toString().trim();
		String mark0_text = etMark0.getText().toString().trim();
		String mark1_text = etMark1.getText().toString().trim();
		String mark2_text = etMark2.getText().toString().trim();
		String mark3_text = etMark3.getText().toString().trim();
		String tel0_text = etTel0.getText().toString().trim();
		String tel1_text = etTel1.getText().toString().trim();
		String tel2_text = etTel2.getText().toString().trim();
		String tel3_text = etTel3.getText().toString().trim();
		// Checks run in order: name, then address, then at least one of the four phones. Only the
		// first missing item is reported, and the remarks are optional.
		if (name_text == null || name_text.length() <= 0) {
			DialogHelper.toastShow(this, "注:请先输入名称");
		} else if (address_text == null || address_text.length() <= 0) {
			DialogHelper.toastShow(this, "注:请先输入地址");
		} else if ((tel0_text == null || tel0_text.length() <= 0)
				&& (tel1_text == null || tel1_text.length() <= 0)
				&& (tel2_text == null || tel2_text.length() <= 0)
				&& (tel3_text == null || tel3_text.length() <= 0)) {
			DialogHelper.toastShow(this, "注:请至少输入一个联系电话");
		} else {
			// User-entered text goes through Uri.encode, so for example "A B" is sent as "A%20B".
			// ywfw_type and xiaoqu_id are appended as they are.
			this.add_url = init_url + "&user_id="
					+ IDUtil.get_must_uid(this) + "&ywfw_type=" + ywfw_type
					+ "&xiaoqu_id=" + xiaoqu_id + "&name=" + Uri.encode(name_text)
					+ "&address=" + Uri.encode(address_text) + "&remark=" + Uri.encode(mark0_text)
					+ "&remark2=" + Uri.encode(mark1_text) + "&remark3=" + Uri.encode(mark2_text)
					+ "&remark4=" + Uri.encode(mark3_text) + "&phone=" + Uri.encode(tel0_text)
					+ "&phone2=" + Uri.encode(tel1_text) + "&phone3=" + Uri.encode(tel2_text)
					+ "&phone4=" + Uri.encode(tel3_text);
			pb.setVisibility(View.VISIBLE);
			tvHintMsg.setText(getString(R.string.pb_msg_submmit));
			http("", add_url, null);
		}
	}

	private void http(final String flag, final String path,
			final List<NameValuePair> list) {
		// Unlike the list screen, there is no request id here, so every reply that arrives is
		// applied.
		new Thread() {
			public void run() {
				InputStream is = null;
				Message msg = new Message();
				try {
					is = MyHttp.getIO(AddTelActivity.this, path, list);
					if (flag.equals("")) {
						// The whole reply stream is parsed on the worker thread, and only the
						// resulting String array crosses to the main thread.
						String[] result = ResultXmlParse.get(is);
						msg.what = 0;
						msg.obj = result;
					}
					handler.sendMessage(msg);
				} catch (Exception e) {
					handler.sendEmptyMessage(-6);
				} finally {
					if (is != null) {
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
	
	private class MyHandler extends Handler {

		WeakReference<AddTelActivity> wr;

		public MyHandler(AddTelActivity activity) {
			wr = new WeakReference<AddTelActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			AddTelActivity activity = wr.get();
			switch (msg.what) {
			case -6:
				// Both branches hide the progress overlay, whether the request succeeded or
				// failed.
				ShowCommon.timeOutHint(activity);
				AddTelActivity.this.pb.setVisibility(View.GONE);
				break;
			case 0:
				AddTelActivity.this.pb.setVisibility(View.GONE);
				String[] result = (String[]) msg.obj;
				if (result != null && result.length > 0) {
					// "1" means success. Any other code shows result[1] as a toast, so a non-"1"
					// reply is expected to carry a message in its second slot.
					if (result[0].equals("1")) {
						// Restarting this same activity with REORDER_TO_FRONT comes back through
						// onNewIntent. Unless the circle flag is set, that re-runs onCreate and
						// clears the form.
						intent = new Intent(activity, AddTelActivity.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
						startActivity(intent);
					} else {
						DialogHelper.toastShow(activity, result[1]);
					}
				}
				break;
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// finish is called before the default handling, and the result of the default handling
			// is still returned.
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
}
