/*
 * Screen with back, pay and check buttons. It registers the app with WeChat once in onCreate and
 * checks WeChat's support on each tap. The pay button builds a PayReq from the app's ids and the
 * current time and hands it to WeChat; the check button only reports support.
 */
package hz.gsq.sbn.sb.wechat;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import hz.gsq.sbn.sb.R;
import hz.gsq.sbn.sb.dialog.DialogHelper;

/**
 * 微信支付: 检查微信是否支持支付, 向微信发起支付请求(结果由微信返回给 wxapi.WXPayEntryActivity)
 */
public class WechatPayActivity extends Activity implements View.OnClickListener {
	private IWXAPI api;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pay);
		// The app must be registered with WeChat before any request is sent.
		api = WXAPIFactory.createWXAPI(this, Constants.APP_ID);
		api.registerApp(Constants.APP_ID);
		findViewById(R.id.ivBack).setOnClickListener(this);
		findViewById(R.id.pay_btn).setOnClickListener(this);
		findViewById(R.id.check_pay_btn).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Support is checked on every tap, so WeChat installed or updated meanwhile is picked up;
		// both the app and its API level must be present.
		boolean supported = api.isWXAppInstalled() && api.isWXAppSupportAPI();
		switch (v.getId()) {
		case R.id.ivBack:
			finish();
			break;
		case R.id.pay_btn:
			if (!supported) {
				DialogHelper.toastShow(this, "当前微信版本不支持支付");
				break;
			}
			PayReq req = new PayReq();
			req.appId = Constants.APP_ID;
			req.partnerId = Constants.PARTNER_ID;
			// WeChat takes the timestamp in seconds, so 1500 ms gives "1".
			req.timeStamp = String.valueOf(System.currentTimeMillis() / 1000);
			// The nonce reuses the timestamp string.
			req.nonceStr = req.timeStamp;
			req.packageValue = "Sign=WXPay";
			api.sendReq(req);
			break;
		case R.id.check_pay_btn:
			DialogHelper.toastShow(this, supported ? "支持微信支付" : "不支持微信支付");
			break;
		}
	}
}
