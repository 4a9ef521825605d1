/*
 * Tops up the user's account. It loads the top-up packages from the server, lets the user pick one
 * or type an amount, and pays through Alipay. Only after Alipay reports success does it ask the
 * server to credit the account. Network and payment work run on a new thread in http, which
 * reports to MyHandler as message 0 (packages), 1 (server result), 2 (payment not finished) or -6
 * (any exception). flag and wait_path are fixed when the screen is set up, and on success the
 * screen hands back to whichever of OnPayActivity or MyPayActivity is still open.
 */
package hz.gsq.sbn.sb.activity.account;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alipay.android.app.sdk.AliPay;

import hz.gsq.sbn.sb.R;
import hz.gsq.sbn.sb.activity.publish.UseTermActivity;
import hz.gsq.sbn.sb.data.Sp_click;
import hz.gsq.sbn.sb.data.Sp_data;
import hz.gsq.sbn.sb.dialog.DialogHelper;
import hz.gsq.sbn.sb.domain.j.SbCharge;
import hz.gsq.sbn.sb.domain.j.SbCharge_Cate;
import hz.gsq.sbn.sb.net.MyHttp;
import hz.gsq.sbn.sb.parse.ResultXmlParse;
import hz.gsq.sbn.sb.parse.j.SbChargeCateParse;
import hz.gsq.sbn.sb.util.IDUtil;
import hz.gsq.sbn.sb.util.PathUtil;
import hz.gsq.sbn.sb.util.ShowCommon;
import hz.gsq.sbn.sb.util.Utils;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;

/**
 * 社宝账户充值. Sp_click "putong": 普通充值; "wait_active": 充值激活优惠券 (extra "id" 为优惠券, Sp_data circleId 为其店铺).
 * 先用支付宝付款, 付款成功后再通知服务器给账户入账.
 */
public class SbChargeActivity extends Activity implements View.OnClickListener {
	private ImageView ivBack;
	private TextView tvTitle, tvAccount, tvName, tvYe, tvHintMsg;
	private LinearLayout llp, ll_yhtc;
	private EditText etValue;
	private Button btnCharge;
	private RelativeLayout rlTerm, pb;
	private CheckBox cb;
	private Handler handler;
	// 充值类型, 只在打开时读取一次: 查看支付条款会改写 Sp_click
	private String flag;
	/**
	 * Empty for a plain top-up, so appending it to the URLs adds nothing; for coupon activation it
	 * carries the store and coupon ids.
	 */
	private String wait_path = "";
	private SbCharge_Cate cate;	// 选中的优惠套餐

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_my_sbcharge);
		flag = Sp_click.getParam(this);
		if ("wait_active".equals(flag)) {
			// The same fragment is appended to the package query and to the credit request, so
			// both refer to the coupon being activated.
			wait_path = "&store_id=" + Sp_data.getCircleId(this) + "&id=" + getIntent().getStringExtra("id");
		}
		init();
		// The handler must exist before http starts its thread, because the thread posts its
		// result to it.
		handler = new MyHandler(this);
		http("type", PathUtil.sb_charge_type + "user_id=" + IDUtil.get_must_uid(this) + wait_path, null);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		// Re-runs the whole setup for the new intent: flag is read again, views are re-bound, the
		// chosen package is cleared and the packages are reloaded.
		onCreate(intent.getExtras());
	}

	private void init() {
		// Cleared on each setup so a package chosen before a reload is not sent with the next
		// charge.
		cate = null;
		ivBack = (ImageView) findViewById(R.id.hard_ivBack);
		tvTitle = (TextView) findViewById(R.id.hard_tvTitle);
		llp = (LinearLayout) findViewById(R.id.llp);
		tvAccount = (TextView) findViewById(R.id.sb_charge_tvAccount);
		tvName = (TextView) findViewById(R.id.sb_charge_tvName);
		tvYe = (TextView) findViewById(R.id.sb_charge_tvYe);
		etValue = (EditText) findViewById(R.id.sb_charge_etValue);
		ll_yhtc = (LinearLayout) findViewById(R.id.ll_yhtc);
		btnCharge = (Button) findViewById(R.id.sb_charge_btnZfbCharge);
		rlTerm = (RelativeLayout) findViewById(R.id.sb_charge_rlTerm);
		cb = (CheckBox) findViewById(R.id.sb_charge_cb);
		pb = (RelativeLayout) findViewById(R.id.progressBar);
		tvHintMsg = (TextView) findViewById(R.id.include_tvHintMsg);

		ivBack.setOnClickListener(this);
		btnCharge.setOnClickListener(this);
		rlTerm.setOnClickListener(this);
		tvTitle.setText(getString("wait_active".equals(flag) ? R.string.sb_charge_title_jihuo : R.string.sb_charge_title));
		// 账户信息: 由我的支付或在线支付界面留下, 从广告或待激活进入时没有
		String[] account = MyPayActivity.data != null ? MyPayActivity.data : OnPayActivity.data_account;
		// Indexes: 0 is the account, 1 the holder's name, 2 the balance, shown through
		// Utils.priceFormat.
		if (account != null) {
			tvAccount.setText(account[0]);
			tvName.setText(account[1]);
			tvYe.setText("￥" + Utils.priceFormat(account[2]));
		} else {
			llp.setVisibility(View.GONE);
		}
		// The spinner stays up until the first handler message arrives; any message hides it.
		pb.setVisibility(View.VISIBLE);
		tvHintMsg.setText(getString(R.string.pb_msg_loading));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.hard_ivBack:
			finish();
			break;
		case R.id.sb_charge_rlTerm:
			Sp_click.setParam(this, "sb_charge");
			startActivity(new Intent(this, UseTermActivity.class));
			break;
		case R.id.sb_charge_btnZfbCharge:
			final String value = etValue.getText().toString().trim();
			// Checks run in order: terms first, then amount. The pattern accepts digits with at
			// most two decimals, so "10.5" passes and "10.555" and ".5" fail; "0.00" matches but
			// the > 0 test rejects it.
			if (!cb.isChecked()) {
				DialogHelper.termHint(this, "sbcharge_term");
			} else if (!value.matches("\\d+(\\.\\d{1,2})?") || Double.parseDouble(value) <= 0) {
				DialogHelper.toastShow(this, "请输入正确的充值金额");
			} else {
				pb.setVisibility(View.VISIBLE);
				tvHintMsg.setText(getString(R.string.pb_msg_dealing));
				// One trade number (user id, "_", current milliseconds) goes to Alipay as
				// out_trade_no and to the server as trade_no, tying the credit to this payment.
				String trade_no = IDUtil.get_must_uid(this) + "_" + System.currentTimeMillis();
				// The package id is sent only while the box holds the package's exact recharge
				// text. Choosing a "100" package and then typing "120", or "100.00", sends an
				// empty cate_id.
				String cate_id = cate != null && cate.getRecharge().equals(value) ? cate.getId() : "";
				http("charge", PathUtil.sb_charge_url + "&user_id=" + IDUtil.get_must_uid(this) + "&trade_no=" + trade_no
						+ "&total_fee=" + value + "&cate_id=" + cate_id + wait_path,
						"out_trade_no=" + trade_no + "&total_fee=" + value + "&subject=" + tvTitle.getText());
			}
			break;
		}
	}

	/**
	 * type: 取充值优惠套餐 (JSON); charge: 用订单 order 支付宝付款, 付款成功后通知服务器入账
	 */
	private void http(final String type, final String path, final String order) {
		new Thread() {
			public void run() {
				InputStream is = null;
				Message msg = new Message();
				try {
					// Package load: the JSON is parsed into an SbCharge and sent as message 0,
					// even when the parse yields null.
					if (type.equals("type")) {
						msg.what = 0;
						msg.obj = SbChargeCateParse.get(MyHttp.getJson(path, null));
					} else {
						String result = new AliPay(SbChargeActivity.this).pay(order);
						// Only a result containing resultStatus={9000} counts as paid. Anything
						// else, including null, becomes message 2 and the server is not called.
						if (result != null && result.contains("resultStatus={9000}")) {
							is = MyHttp.getIO(SbChargeActivity.this, path, Utils.getCheckCodeL());
							msg.what = 1;
							msg.obj = ResultXmlParse.get(is);
						} else {
							msg.what = 2;
						}
					}
					handler.sendMessage(msg);
				} catch (Exception e) {
					// Any exception in either branch, whether network or parsing, becomes message
					// -6.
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
			}
		}.start();
	}

	private class MyHandler extends Handler {
		WeakReference<SbChargeActivity> wr;

		public MyHandler(SbChargeActivity activity) {
			wr = new WeakReference<SbChargeActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			final SbChargeActivity activity = wr.get();
			pb.setVisibility(View.GONE);
			switch (msg.what) {
			case -6:
				ShowCommon.timeOutHint(activity);
				break;
			case 0:// 优惠套餐: 点选后填入充值金额
				SbCharge charge = (SbCharge) msg.obj;
				// Old package buttons are removed first so a reload does not duplicate them; a
				// null SbCharge or list leaves the area empty.
				ll_yhtc.removeAllViews();
				if (charge != null && charge.getList() != null) {
					TextView tvTitle = new TextView(activity);
					tvTitle.setText(charge.getTitle());
					ll_yhtc.addView(tvTitle);
					for (final SbCharge_Cate c : charge.getList()) {
						Button btn = new Button(activity);
						btn.setText(c.getShows());
						btn.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								cate = c;
								etValue.setText(c.getRecharge());
							}
						});
						ll_yhtc.addView(btn);
					}
				}
				break;
			case 1:
				String[] result = (String[]) msg.obj;
				DialogHelper.toastShow(activity, result[1]);
				// Only "1" means credited; any other code just shows the server text and keeps the
				// screen open for another try.
				if (result[0].equals("1")) {
					// 回到仍打开着的在线支付或我的支付界面, 它们重新读取余额
					Intent intent = null;
					// OnPayActivity is tried first and is given its own static data back as the
					// "data" extra. REORDER_TO_FRONT brings an existing instance forward instead
					// of stacking a new one.
					if (OnPayActivity.instance != null && !OnPayActivity.instance.isFinishing()) {
						intent = new Intent(activity, OnPayActivity.class);
						intent.putExtra("data", OnPayActivity.data);
					} else if (MyPayActivity.instance != null && !MyPayActivity.instance.isFinishing()) {
						intent = new Intent(activity, MyPayActivity.class);
					}
					if (intent != null) {
						intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
						startActivity(intent);
					}
					finish();
				}
				break;
			case 2:
				DialogHelper.toastShow(activity, "支付未完成");
				break;
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes the screen here, and the key event is still passed on to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
}
