/*
 * Collects a delivery address from a form and submits it to the server. When started with the
 * extra flag "edit", it first loads an existing address to prefill the form; otherwise it starts
 * blank. Two radio choices decide how the location is given: a community (circle) picked on
 * another screen, or a region picked from province, city, district and detail spinners. Each
 * request runs on a background thread in http, which parses the reply and posts a message to
 * MyHandler. The handler hides the progress overlay and then fills the form (what 1), leaves after
 * a successful save (what 0), or shows a timeout hint (what -6).
 */
package hz.gsq.sbn.sb.activity.fast;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import hz.gsq.sbn.sb.R;
import hz.gsq.sbn.sb.activity.CircleActivity;
import hz.gsq.sbn.sb.activity.MainActivity;
import hz.gsq.sbn.sb.adapter.d.MyAddressAdapter;
import hz.gsq.sbn.sb.data.Sp_click;
import hz.gsq.sbn.sb.dialog.DialogHelper;
import hz.gsq.sbn.sb.domain.IRegion;
import hz.gsq.sbn.sb.domain.d.MyAddress_Edit;
import hz.gsq.sbn.sb.net.MyHttp;
import hz.gsq.sbn.sb.parse.ResultXmlParse;
import hz.gsq.sbn.sb.parse.d.MyAddressEditXmlParse;
import hz.gsq.sbn.sb.util.IDUtil;
import hz.gsq.sbn.sb.util.PathUtil;
import hz.gsq.sbn.sb.util.ShowCommon;
import hz.gsq.sbn.sb.util.Utils;
import hz.gsq.sbn.sb.util.ext.IRegionUtil;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.URLEncoder;
import java.util.List;

import org.apache.http.NameValuePair;

/**
 * 创建收货地址
 */
public class AddAddressActivity extends Activity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener 
{
	private ImageView ivBack;
	private TextView tvTitle;// 标题
	private Button btnSave;
	private RadioGroup radiogroup;
	private RadioButton radio0, radio1;//单选
	private TextView tvDi0, tvDi1;

	private RelativeLayout rl_anRegion, rl_anCircle;//表格按钮
	private TextView tvRegionName; //地区
	private LinearLayout llSp; // 表单
	private Spinner spProvince, spCity, spRegion, spDetail;//省市三级
	/**
	 * Public static, like store_id, sgrade, xiaoqu_id and cate_name below, so code outside this
	 * activity can reach them. saveDeal treats the circle as not chosen while this text still
	 * equals the hint string.
	 */
	public static TextView tvCircleName; //小区
	private EditText etDetail, etPostCode, etReceive, etTel, etMob; //其他信息
	private TextView tvRed; //注

	// 是否更新数据
	private MyAddress_Edit edit;
	/**
	 * The loaded address that the worker thread parses is kept in the edit field above, and this
	 * handler reads it on the main thread.
	 */
	private Handler handler;
	private String show_url = PathUtil.add_address_show;
	private String init_url = PathUtil.add_address_url;
	/**
	 * Built in saveDeal from init_url plus the encoded form fields.
	 */
	private String add_url;
	public static String store_id, sgrade;
	/**
	 * An empty region_id means no region was loaded, so the region choice opens on the spinners.
	 * addr_id is sent with every save and stays empty for a new address.
	 */
	private String region_id, addr_id, cur_region_name;
	public static String xiaoqu_id;
	public static String cate_name;
	//pb
	private RelativeLayout pb;
	private TextView tvHintMsg;
	Intent intent;

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_fast_add_address);
		init();
		// Created before the possible edit request below, because the request thread posts its
		// result to this handler.
		handler=new MyHandler(this);
		// In edit mode, the id of the address to load comes from MyAddressAdapter.addr_id. Any
		// flag other than "edit" keeps the blank form.
		if (getIntent().getStringExtra("flag").equals("edit")) 
		{
			tvTitle.setText(getString(R.string.add_address_title_edit));
			//开启pb
			pb.setVisibility(View.VISIBLE);
			tvHintMsg.setText(getString(R.string.pb_msg_loading));
			http("show", 
				show_url+"&addr_id="+MyAddressAdapter.addr_id+"&user_id="+IDUtil.get_must_uid(this),
				Utils.getCheckCodeL());
			
		}
		else 
		{
			tvTitle.setText(getString(R.string.add_address_title_add));
		}
		// Attached last; the handler later checks a radio while prefilling, and that fires this
		// listener.
		radiogroup.setOnCheckedChangeListener(this);
	}


	private void init()
	{
		// These are reset on every creation, including the static xiaoqu_id and cate_name, so a
		// choice made on an earlier visit does not carry into this form.
		region_id = "";
		addr_id = "";
		xiaoqu_id = "";
		cate_name = "";
		// Copied from MyAddressActivity. An sgrade of "37" hides the radio group and switches the
		// circle picker to range mode.
		sgrade = MyAddressActivity.sgrade;
		store_id = MyAddressActivity.store_id;
		ivBack = (ImageView) findViewById(R.id.hard_ivBack);
		tvTitle = (TextView) findViewById(R.id.hard_tvTitle);
		btnSave = (Button) findViewById(R.id.hard_btnOrange);
		radiogroup = (RadioGroup) findViewById(R.id.radiogroup);
		radio0 = (RadioButton) findViewById(R.id.radio0);
		radio1 = (RadioButton) findViewById(R.id.radio1);
		tvDi0 = (TextView) findViewById(R.id.tvDi0);
		tvDi1 = (TextView) findViewById(R.id.tvDi1);

		rl_anRegion = (RelativeLayout) findViewById(R.id.add_address_rlAnRegion);
		tvRegionName = (TextView) findViewById(R.id.add_address_tvRegionName);
		llSp = (LinearLayout) findViewById(R.id.add_address_llSp);
		spProvince = (Spinner) findViewById(R.id.add_address_spProvince);
		spCity = (Spinner) findViewById(R.id.add_address_spCity);
		spRegion = (Spinner) findViewById(R.id.add_address_spRegion);
		spDetail = (Spinner) findViewById(R.id.add_address_spDetail);

		rl_anCircle = (RelativeLayout) findViewById(R.id.add_address_rlAnCircle);
		tvCircleName = (TextView) findViewById(R.id.add_address_tvCircleName);
		etDetail = (EditText) findViewById(R.id.add_address_etDetailAddress);
		etPostCode = (EditText) findViewById(R.id.add_address_etPostCode);
		etReceive = (EditText) findViewById(R.id.add_address_etReceive);
		etTel = (EditText) findViewById(R.id.add_address_etTel);
		etMob = (EditText) findViewById(R.id.add_address_etPhone);
		tvRed = (TextView) findViewById(R.id.add_address_tvRed);
		//PB
		pb=(RelativeLayout) findViewById(R.id.progressBar);
		tvHintMsg=(TextView) findViewById(R.id.include_tvHintMsg);
		ivBack.setOnClickListener(this); //返回
		btnSave.setText(getString(R.string.add_address_text_save)); //保存
		btnSave.setOnClickListener(this);
		//sgrade为37时隐藏单选
		if (sgrade.equals("37")) 
		{
			radiogroup.setVisibility(View.GONE);
		}
		else 
		{
			radiogroup.setVisibility(View.VISIBLE);
		}
		//初始化按钮
		rl_anCircle.setOnClickListener(this);    //圈子数据
		rl_anRegion.setOnClickListener(this);    //市级数据
		//如果存在就直接赋值
		List<IRegion> list=MainActivity.ilist;
		// Spinners are filled only when MainActivity already holds a non-empty region list.
		if (list!=null&&list.size()>0) 
		{
			IRegionUtil.spinnerDeal(this, list, spProvince, spCity, spRegion, spDetail);
		}
	}
	//执行点击方法
	@Override
	public void onClick(View v) 
	{
		switch (v.getId()) 
		{
			case R.id.hard_ivBack: // 返回
				finish();
				break;
			case R.id.hard_btnOrange: // 保存
				saveDeal();
				break;
			case R.id.add_address_rlAnCircle: // 圈子
				// The circle row opens the picker only in circle mode. The picker mode is passed
				// through Sp_click rather than the intent: range for sgrade "37", single
				// otherwise. REORDER_TO_FRONT brings an existing CircleActivity forward instead of
				// stacking a new one.
				if (radio0.isChecked() == true) 
				{
					intent=new Intent(this, CircleActivity.class);
					//传递标识，single表示圈子单选
					if (sgrade.equals("37")) 
					{
						Sp_click.setParam(this, "add_address_circle_range");
					}
					else 
					{
						Sp_click.setParam(this, "add_address_circle_single");
					}
					intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
					startActivity(intent);
				}
				break;
			case R.id.add_address_rlAnRegion: //地区
				// In region mode a tap swaps the saved region name for the spinners. saveDeal then
				// takes the spinner selection from IRegionUtil instead of the loaded region.
				if (radio1.isChecked() == true) 
				{
					llSp.setVisibility(View.VISIBLE);
					tvRegionName.setVisibility(View.GONE);
				}
				break;
		}
	}
	//保存
	private void saveDeal() 
	{
		//要传的参数
		String region_path;
		String text_receive = etReceive.getText().toString().trim(); //收货人
		String text_tel = etTel.getText().toString().trim();
		String text_phone = etMob.getText().toString().trim();
		String text_detail = etDetail.getText().toString().trim();   //地址
		String text_post = etPostCode.getText().toString().trim();   //邮编
		String c_name = tvCircleName.getText().toString().trim();
		//取选中的单选
		if (radiogroup.getCheckedRadioButtonId() == R.id.radio0) //圈子单选
		{
			//判断是否选中了小区
			if (!c_name.equals(getString(R.string.add_address_text_circle_hint)))
			{
				region_path = "&xiaoqu_id=" + xiaoqu_id + "&cate_name="+ cate_name;
				//判断数据是否合格
				if (text_detail != null && text_detail.length() > 0) 
				{
					if (text_receive != null && text_receive.length() > 0) 
					{
						if (!(text_tel != null && text_tel.length() > 0)&&!(text_phone != null && text_phone.length() > 0)) 
						{
							tvRed.setText("注:请先输入手机号码或联系电话");
							return;
						}
						if (Utils.isTel(text_tel) == true || Utils.isMob(text_tel) == true || Utils.isMob(text_phone) == true || Utils.isTel(text_phone) == true) 
						{
							pb.setVisibility(View.VISIBLE);
							tvHintMsg.setText(getString(R.string.pb_msg_dealing));
							// The fields are crossed: phone_tel takes the etMob text and phone_mob
							// takes the etTel text. The loader in MyHandler fills them back
							// crossed the same way, so a loaded address returns to the same boxes.
							add_url = init_url + "&user_id="+ IDUtil.get_must_uid(this) + "&addr_id="+ enc(addr_id) + "&consignee="+ enc(text_receive)+ "&phone_tel="+ enc(text_phone) + "&phone_mob="+ enc(text_tel) + "&address="+ enc(text_detail) + "&zipcode="+ enc(text_post);
							add_url+="&xiaoqu_id=" + enc(xiaoqu_id) + "&cate_name="+ enc(cate_name);
							http("",add_url,Utils.getCheckCodeL());
						}
						else 
						{
							tvRed.setText("注:请输入有效的手机号码或联系电话");
						}
					}
					else 
					{
						tvRed.setText("注:请先输入收货人");
					}
				} 
				else 
				{
					tvRed.setText("注:请先输入详细地址");
				}
			} 
			else 
			{
				tvRed.setText("注:请先选择所在圈子");
			}
		}
		else //市区单选
		{
			//判断是否是选中的市区
			if (llSp.getVisibility()==View.VISIBLE) 
			{
				region_path="&region_id="+IRegionUtil.region_id+"&region_name="+IRegionUtil.region_name;
			}
			else 
			{
				region_path="&region_id="+region_id+"&region_name="+cur_region_name;
			}
			//判断数据是否合格
			if (text_detail != null && text_detail.length() > 0) 
			{
				if (text_receive != null && text_receive.length() > 0) 
				{
					if (!(text_tel != null && text_tel.length() > 0)&&!(text_phone != null && text_phone.length() > 0)) 
					{
						tvRed.setText("注：请先输入手机号码或联系电话");
						return;
					}
					if (Utils.isTel(text_tel) == true || Utils.isMob(text_tel) == true|| Utils.isMob(text_phone) == true || Utils.isTel(text_phone) == true) 
					{
						pb.setVisibility(View.VISIBLE);
						tvHintMsg.setText(getString(R.string.pb_msg_dealing));
						add_url = init_url + "&user_id="+ IDUtil.get_must_uid(this) + "&addr_id="+ enc(addr_id) + "&consignee="+ enc(text_receive)+ "&phone_tel="+ enc(text_phone) + "&phone_mob="+ enc(text_tel) + "&address="+ enc(text_detail)+ "&zipcode=" + enc(text_post);
						add_url+=region_path;
						http("",add_url,Utils.getCheckCodeL());
					}
					else 
					{
						tvRed.setText("注:请输入有效的手机号码或联系电话");
					}
				}
				else 
				{
					tvRed.setText("注:请先输入收货人");
				}
			} 
			else 
			{
				tvRed.setText("注：请先输入详细地址");
			}
		}
	}

	// 参数编码
	private static String enc(String s)
	{
		// Null becomes an empty string; anything else is URL-encoded as UTF-8, so "A B" becomes
		// "A+B". If that charset were unavailable, the raw string is returned.
		if (s == null) 
		{
			return "";
		}
		try 
		{
			return URLEncoder.encode(s, "UTF-8");
		} catch (UnsupportedEncodingException e) 
		{
			return s;
		}
	}

	// 网络
	private void http(final String flag, final String path,final List<NameValuePair> list) 
	{
		// Keeps the network call off the main thread. Flag "" parses a result array and sends it
		// as what 0; flag "show" parses the address into edit and sends what 1. Any exception,
		// from the network or from parsing, becomes what -6. The stream is closed in finally in
		// every case.
		new Thread() 
		{
			@Override
			public void run() 
			{
				InputStream is = null;
				Message msg=new Message();
				try {
					String[] result;
					// 网络请求
					is = MyHttp.getIO(AddAddressActivity.this, path, list);
					// 判断返回值
					if (flag.equals("")) {
						result = ResultXmlParse.get(is);
						msg.what=0;
						msg.obj=result;
					}
					// 网络请求(一个地址)
					else if (flag.equals("show")) 
					{
						edit = MyAddressEditXmlParse.get(is);
						msg.what=1;
					}
					handler.sendMessage(msg);
				} catch (Exception e) 
				{
					handler.sendEmptyMessage(-6);
				} finally {
					if (is != null) 
					{
						try 
						{
							is.close();
						} catch (IOException e) 
						{
							e.printStackTrace();
						}
					}
				}
			}
		}.start();
	}

	// 返回键
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) 
	{
		if (keyCode==KeyEvent.KEYCODE_BACK) 
		{
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	// 单选按钮
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) 
	{
		// radio0 is circle mode and radio1 is region mode, and each hides the other's picker row.
		// In region mode an empty region_id shows the spinners and hides the name; a loaded region
		// shows its name until the region row is tapped.
		switch (checkedId) 
		{
		case R.id.radio0:
			tvDi0.setText(getString(R.string.add_address_text_circle));
			tvDi1.setText(getString(R.string.add_address_text_room));
			rl_anCircle.setVisibility(View.VISIBLE);
			rl_anRegion.setVisibility(View.GONE);
			break;
		case R.id.radio1:
			tvDi0.setText(getString(R.string.add_address_text_region));
			tvDi1.setText(getString(R.string.add_address_text_xsregion));
			rl_anRegion.setVisibility(View.VISIBLE);
			//默认显示当前区; a new address has none, so its spinners show
			tvRegionName.setVisibility("".equals(region_id) ? View.GONE : View.VISIBLE);
			llSp.setVisibility("".equals(region_id) ? View.VISIBLE : View.GONE);
			//隐藏小区
			rl_anCircle.setVisibility(View.GONE);
			break;
		}
	}

	//弱引用
	private class MyHandler extends Handler
	{
		/**
		 * The activity is held weakly, so wr.get() returns null once it has been collected.
		 */
		WeakReference<AddAddressActivity> wr;
		
		public MyHandler(AddAddressActivity activity) 
		{
			wr=new WeakReference<AddAddressActivity>(activity);
		}
		
		@Override
		public void handleMessage(Message msg) 
		{
			AddAddressActivity activity=wr.get();
			switch (msg.what) 
			{
			// 返回值
				case -6:pb.setVisibility(View.GONE);
					ShowCommon.timeOutHint(activity);
					break;
				case 0:pb.setVisibility(View.GONE);
					String[] result=(String[]) msg.obj;
					if (result!=null&&result.length>0) 
					{
						// "1" in the first element means success: return to MyAddressActivity,
						// reusing it if it is already in the stack, and close this screen.
						// Otherwise the second element is shown as a toast.
						if (result[0].equals("1")) 
						{
							Intent intent=new Intent(activity, MyAddressActivity.class);
							intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
							startActivity(intent);
							finish();
						}
						else 
						{
							DialogHelper.toastShow(activity, result[1]);
						}
					}
					break;
				// 地址数据
				case 1:pb.setVisibility(View.GONE);
					if (edit != null) 
					{
						// region_id must be set before any radio is checked, because checking
						// radio1 fires onCheckedChanged, which reads region_id to choose between
						// the name and the spinners. A xiaoqu_id above 0 selects circle mode with
						// its name; 0 or below selects region mode; an empty id leaves the radio
						// unchanged.
						region_id = edit.getRegion_id();//地区id
						if (edit.getXiaoqu_id() != null&& edit.getXiaoqu_id().length() > 0) 
						{
							int d = Integer.parseInt(edit.getXiaoqu_id());
							if (d > 0) 
							{
								radio0.setChecked(true);
								tvCircleName.setText(edit.getCate_name());
								xiaoqu_id=edit.getXiaoqu_id();
								cate_name=edit.getCate_name();
							}
							//否则市区单选
							else 
							{
								radio1.setChecked(true);
								tvRegionName.setText(edit.getRegion_name());
							}
						}
						// Keeping addr_id makes the next save send this address's id instead of an
						// empty one.
						addr_id = edit.getAddr_id();//地址id
						etReceive.setText(edit.getConsignee());
						etMob.setText(edit.getPhone_tel());
						etTel.setText(edit.getPhone_mob());
						etDetail.setText(edit.getAddress());
						// Places the cursor at the end of the loaded address text.
						etDetail.setSelection(edit.getAddress().length());
						etPostCode.setText(edit.getZipcode());
						// Kept so that a save without reopening the spinners resends this region
						// name alongside region_id.
						cur_region_name=edit.getRegion_name();
					}
					break;
			}
		}
	}
}
