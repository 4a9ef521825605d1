/*
 * Shows the publishing menu and gates each publish entry behind a user id and an accepted-terms
 * checkbox. On creation it builds the prefix strings circle_path and loc_path, choosing between
 * the saved device location and the chosen circle depending on the "flag" extra. It then fetches
 * the user's circle count on a background thread. Results come back through the static handler as
 * message codes (9 for the count, -6 for any failure), which MyHandler applies to the views on the
 * thread that created it. init must run before the handler is created, and the handler must exist
 * before http() starts, because the worker thread posts to it.
 */
package hz.gsq.sbn.sb.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import hz.gsq.sbn.sb.R;
import hz.gsq.sbn.sb.activity.my.MyInfoActivity;
import hz.gsq.sbn.sb.activity.old.LifeEncyActivity;
import hz.gsq.sbn.sb.activity.pub.OpenCateActivity;
import hz.gsq.sbn.sb.activity.publish.CommActiveActivity;
import hz.gsq.sbn.sb.activity.publish.CommTopicActivity;
import hz.gsq.sbn.sb.activity.publish.HouseBuyActivity;
import hz.gsq.sbn.sb.activity.publish.HouseForRentActivity;
import hz.gsq.sbn.sb.activity.publish.HouseRentOutActivity;
import hz.gsq.sbn.sb.activity.publish.HouseSaleActivity;
import hz.gsq.sbn.sb.activity.publish.PetTransferActivity;
import hz.gsq.sbn.sb.activity.publish.SecondPetPurchaseActivity;
import hz.gsq.sbn.sb.activity.publish.SecondTransferActivity;
import hz.gsq.sbn.sb.activity.publish.UseTermActivity;
import hz.gsq.sbn.sb.data.SharedPrefer;
import hz.gsq.sbn.sb.data.Sp_click;
import hz.gsq.sbn.sb.data.Sp_data;
import hz.gsq.sbn.sb.dialog.DialogHelper;
import hz.gsq.sbn.sb.dialog.Dialog_CommonRespond;
import hz.gsq.sbn.sb.net.MyHttp;
import hz.gsq.sbn.sb.parse.ResultXmlParse;
import hz.gsq.sbn.sb.parse.UserCircleNumXmlParse;
import hz.gsq.sbn.sb.util.IDUtil;
import hz.gsq.sbn.sb.util.PathUtil;
import hz.gsq.sbn.sb.util.ShowCommon;
import hz.gsq.sbn.sb.util.Utils;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.List;

import org.apache.http.NameValuePair;

public class PublishActivity extends Activity implements View.OnClickListener {
	/**
	 * Static so the worker threads in http() can post to it; onCreate replaces it on each run.
	 */
	public static Handler handler;
	private ImageView ivBack, iv0, iv1, iv2, iv3, iv4, iv5, iv6, iv7, iv8, iv9,
			iv10, iv_openShop;
	private Button btnMyInfo;
	private Intent intent;
	private LinearLayout llOpen, llSynchro;
	private TextView tvCircleNum, tvSetMore, tvHintMsg;
	private RelativeLayout progressBar, rl_term;
	/**
	 * Every publish tile, and the open-shop entry, only opens its screen while this box is ticked.
	 */
	private CheckBox cb;// 是否同意条款
	private String syn_path;
	/**
	 * True only when the activity was opened with flag "chome_pub"; static, so it keeps its value
	 * across instances until the next onCreate resets it.
	 */
	public static boolean is_chome;
	private AlertDialog dialog;

	public static String loc_path; // 定位时的地址 经纬度 等
	/**
	 * Either empty or "&xiaoquid_2=<circle id>&wantdistrict=<circle name>", built from Sp_data in
	 * the chome_pub branch of onCreate.
	 */
	public static String circle_path;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_main_publish);
		init();
		// Assigned before http() below, because the thread started there sends to this static
		// field.
		handler = new MyHandler(this);
		progressBar.setVisibility(View.VISIBLE);
		tvHintMsg.setText(getString(R.string.pb_msg_getting));
		// Requests the circle count with an empty flag, so the reply arrives as message 9, or as
		// -6 on failure.
		http("", PathUtil.user_circleNum + "&user_id=" + IDUtil.get_must_uid(this)
				, Utils.getCheckCodeL());
		/** flag=chome_pub 时带同步路径 syn_path **/
		if (getIntent().getStringExtra("flag") == null
				|| !getIntent().getStringExtra("flag").equals("chome_pub")) {
			// Default path: no circle context, so circle_path stays empty and loc_path comes from
			// the saved device location.
			is_chome = false;
			circle_path = "";
			// If no location is saved, loc_path keeps the empty value set in init.
			if(SharedPrefer.getLngLat(this)!=null && SharedPrefer.getLngLat(this).length>0){
				String[] loc = SharedPrefer.getLngLat(this);
				// Index 3 holds the place name and indexes 0 and 1 hold longitude and latitude,
				// giving "&local_name=<name>&longitude=<lng>&latitude=<lat>".
				loc_path = "&local_name=" + loc[3] + // 地址名称
				"&longitude=" + loc[0] + "&latitude=" + loc[1]; // 经纬度
			}
			return;
		}
		is_chome =true;
		syn_path = getIntent().getStringExtra("syn_path");
		// The sync prompt appears only when a non-empty syn_path was passed.
		if (syn_path != null && syn_path.length() > 0) {
			dialog.show();
		}
		circle_path = "&xiaoquid_2=" + Sp_data.getCircleId(this)
				+ "&wantdistrict=" + Sp_data.getCircleName(this);
		if (Sp_data.getCircleLngLat(this) != null
				&& Sp_data.getCircleLngLat(this).length > 0) {
			// Uses the circle's own coordinates, with the circle name as local_name, instead of
			// the device location.
			String[] ll = Sp_data.getCircleLngLat(this);
			loc_path = "&local_name=" + Sp_data.getCircleName(this) + // 地址名称
			"&longitude=" + ll[0] + "&latitude=" + ll[1]; // 经纬度
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		// Re-runs the full setup with the new intent's extras, so the views, listeners, dialog,
		// handler and static paths are rebuilt from the new flag.
		onCreate(intent.getExtras());
	}

	@Override
	protected void onResume() {
		super.onResume();
		// A user id of "0" skips the refresh; any other id re-fetches the circle count each time
		// the screen returns to the front.
		if (!IDUtil.get_uid(this).equals("0"))
			http("", PathUtil.user_circleNum + "&user_id=" + IDUtil.get_must_uid(this)
					, Utils.getCheckCodeL());
	}

	private void init() {
		// Clears the static state left by an earlier instance before onCreate picks a branch.
		is_chome = false;
		syn_path = "";
		circle_path = "";
		loc_path = "";
		ivBack = (ImageView) findViewById(R.id.info_publish_ivBack);
		btnMyInfo = (Button) findViewById(R.id.info_publish_btnMyInfo);
		iv0 = (ImageView) findViewById(R.id.info_publish_iv0);
		iv1 = (ImageView) findViewById(R.id.info_publish_iv1);
		iv2 = (ImageView) findViewById(R.id.info_publish_iv2);
		iv3 = (ImageView) findViewById(R.id.info_publish_iv3);
		iv4 = (ImageView) findViewById(R.id.info_publish_iv4);
		iv5 = (ImageView) findViewById(R.id.info_publish_iv5);
		iv6 = (ImageView) findViewById(R.id.info_publish_iv6);
		iv7 = (ImageView) findViewById(R.id.info_publish_iv7);
		iv8 = (ImageView) findViewById(R.id.info_publish_iv8);
		iv9 = (ImageView) findViewById(R.id.info_publish_iv9);
		iv10 = (ImageView) findViewById(R.id.info_publish_iv10);
		llOpen = (LinearLayout) findViewById(R.id.publish_llOpen);
		iv_openShop = (ImageView) findViewById(R.id.info_publish_ivOpenShop);
		llSynchro = (LinearLayout) findViewById(R.id.info_publish_llSynchro);
		tvCircleNum = (TextView) findViewById(R.id.info_publish_tvCircleNum);
		tvSetMore = (TextView) findViewById(R.id.info_publish_tvSetMore);
		rl_term = (RelativeLayout) findViewById(R.id.info_publish_rlTerm);
		cb = (CheckBox) findViewById(R.id.info_publish_cb);
		progressBar = (RelativeLayout) findViewById(R.id.progressBar);
		tvHintMsg = (TextView) findViewById(R.id.include_tvHintMsg);

		ivBack.setOnClickListener(this);
		btnMyInfo.setOnClickListener(this);
		iv0.setOnClickListener(this);
		iv1.setOnClickListener(this);
		iv2.setOnClickListener(this);
		iv3.setOnClickListener(this);
		iv4.setOnClickListener(this);
		iv5.setOnClickListener(this);
		iv6.setOnClickListener(this);
		iv7.setOnClickListener(this);
		iv8.setOnClickListener(this);
		iv9.setOnClickListener(this);
		iv10.setOnClickListener(this);
		iv_openShop.setOnClickListener(this);
		llSynchro.setOnClickListener(this);
		tvSetMore.setOnClickListener(this);
		rl_term.setOnClickListener(this);

		// 同步提示 dialog
		dialog = Dialog_CommonRespond.getDialog(this,
				Sp_data.getCircleName(this) + "您还未同步,是否同步?");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.info_publish_ivBack:
			finish();
			break;
		case R.id.info_publish_btnMyInfo:
			// Opens the profile only when get_must_uid returns non-null; otherwise the click does
			// nothing.
			if (IDUtil.get_must_uid(this) != null) {
				intent = new Intent(this, MyInfoActivity.class);
				// REORDER_TO_FRONT brings an existing instance of the target forward instead of
				// stacking a new one.
				intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				startActivity(intent);
			}
			break;
		case R.id.info_publish_iv0: // 话题
			// The same guard repeats for every tile: with a null user id or an unticked box, it
			// shows the terms hint and opens nothing.
			if (IDUtil.get_must_uid(this) == null || !cb.isChecked()) {
				DialogHelper.termHint(this, "publish_term");
				break;
			}
			intent = new Intent(this, CommTopicActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			startActivity(intent);
			break;
		case R.id.info_publish_iv1: // 活动
			if (IDUtil.get_must_uid(this) == null || !cb.isChecked()) {
				DialogHelper.termHint(this, "publish_term");
				break;
			}
			intent = new Intent(this, CommActiveActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			startActivity(intent);
			break;
		case R.id.info_publish_iv2: // 闲置转让
			if (IDUtil.get_must_uid(this) == null || !cb.isChecked()) {
				DialogHelper.termHint(this, "publish_term");
				break;
			}
			intent = new Intent(this, SecondTransferActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			startActivity(intent);
			break;
		case R.id.info_publish_iv3: // 二手平台收购 - 二手回收
			if (IDUtil.get_must_uid(this) == null || !cb.isChecked()) {
				DialogHelper.termHint(this, "publish_term");
				break;
			}
			intent = new Intent(this, SecondPetPurchaseActivity.class);
			// SecondPetPurchaseActivity serves two tiles; the "name" extra tells them apart
			// ("se_purchase" here, "pet_purchase" for iv9).
			intent.putExtra("name", "se_purchase");
			intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			startActivity(intent);
			break;
		case R.id.info_publish_iv4: // 买卖房屋出售
			if (IDUtil.get_must_uid(this) == null || !cb.isChecked()) {
				DialogHelper.termHint(this, "publish_term");
				break;
			}
			intent = new Intent(this, HouseSaleActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			startActivity(intent);
			break;
		case R.id.info_publish_iv5: // 买卖房屋求购
			if (IDUtil.get_must_uid(this) == null || !cb.isChecked()) {
				DialogHelper.termHint(this, "publish_term");
				break;
			}
			intent = new Intent(this, HouseBuyActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			startActivity(intent);
			break;
		case R.id.info_publish_iv6: // 出租房屋出租
			if (IDUtil.get_must_uid(this) == null || !cb.isChecked()) {
				DialogHelper.termHint(this, "publish_term");
				break;
			}
			intent = new Intent(this, HouseRentOutActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			startActivity(intent);
			break;
		case R.id.info_publish_iv7: // 出租房屋求租
			if (IDUtil.get_must_uid(this) == null || !cb.isChecked()) {
				DialogHelper.termHint(this, "publish_term");
				break;
			}
			intent = new Intent(this, HouseForRentActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			startActivity(intent);
			break;
		case R.id.info_publish_iv8: // 宠物转让
			if (IDUtil.get_must_uid(this) == null || !cb.isChecked()) {
				DialogHelper.termHint(this, "publish_term");
				break;
			}
			intent = new Intent(this, PetTransferActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			startActivity(intent);
			break;
		case R.id.info_publish_iv9: // 二手平台收购 - 宠物求购
			if (IDUtil.get_must_uid(this) == null || !cb.isChecked()) {
				DialogHelper.termHint(this, "publish_term");
				break;
			}
			intent = new Intent(this, SecondPetPurchaseActivity.class);
			intent.putExtra("name", "pet_purchase");
			intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			startActivity(intent);
			break;
		case R.id.info_publish_iv10: // 生活百科
			if (IDUtil.get_must_uid(this) == null || !cb.isChecked()) {
				DialogHelper.termHint(this, "publish_term");
				break;
			}
			intent = new Intent(this, LifeEncyActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			startActivity(intent);
			break;
		case R.id.info_publish_ivOpenShop:
			// Unlike the tiles, a null user id exits here without showing the terms hint.
			if (IDUtil.get_must_uid(this) == null)
				break;
			if (!cb.isChecked()) {
				DialogHelper.termHint(this, "publish_term");
				break;
			}
			startActivity(new Intent(this, OpenCateActivity.class));
			break;
		case R.id.info_publish_llSynchro:
			intent = new Intent(this, CircleActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			// Stores a marker of which entry opened CircleActivity before starting it; the
			// set-more entry stores "publish_setmore" instead.
			Sp_click.setParam(this, "publish_synchro");
			startActivity(intent);
			break;
		case R.id.info_publish_tvSetMore:
			intent = new Intent(this, CircleActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			Sp_click.setParam(this, "publish_setmore");
			startActivity(intent);
			break;
		case R.id.info_publish_rlTerm:
			Sp_click.setParam(this, "main_publish");
			startActivity(new Intent(this, UseTermActivity.class));
			break;
		default:
			break;
		}
	}

	/**
	 * flag picks the parser: "" parses a circle count into message 9, and "add_syn" parses a sync
	 * result into message 10. Any exception from the request or the parsing sends -6 instead. list
	 * may be null, as the sync call passes.
	 */
	private void http(final String flag, final String path,
			final List<NameValuePair> list) {
		new Thread() {
			public void run() {
				InputStream is = null;
				// If flag matches neither branch, msg keeps what = 0, which MyHandler treats as a
				// request to start the sync call.
				Message msg = new Message();
				try {
					is = MyHttp.getIO(PublishActivity.this, path, list);
					if (flag.equals("")) { // 圈子数量
						String[] num = UserCircleNumXmlParse.get(is);
						msg.what = 9;
						msg.obj = num;
					}else if (flag.equals("add_syn")) { // 同步
						String[] result = ResultXmlParse.get(is);
						System.out.println(result.length);
						msg.what = 10;
					}
					handler.sendMessage(msg);
				} catch (Exception e) {
					handler.sendEmptyMessage(-6);
				} finally {
					// The stream is closed whether parsing succeeded or threw; a failure to close
					// is only printed.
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
		// The back key finishes explicitly, and the event still goes on to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Keeps the activity behind a WeakReference. handleMessage reads the activity's fields through
	 * that reference.
	 */
	private static class MyHandler extends Handler {
		/**
		 * A weak reference, so a pending message does not keep a finished activity alive; once the
		 * activity is collected, handleMessage ignores the message.
		 */
		WeakReference<PublishActivity> wr;

		public MyHandler(PublishActivity activity) {
			wr = new WeakReference<PublishActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			PublishActivity activity = wr.get();
			if (activity == null)
				return;
			switch (msg.what) {
			case -6:
				activity.progressBar.setVisibility(View.GONE);
				ShowCommon.timeOutHint(activity);
				break;
			case 0:
				// Code 0 starts the sync request with the syn_path read from the intent; the reply
				// comes back as message 10 or -6.
				activity.http("add_syn", activity.syn_path, null);
				break;
			case 9: // 圈子数量
				activity.progressBar.setVisibility(View.GONE);
				// num[0] is the count shown, and num[1] decides whether the open-shop row is
				// visible; for example, {"3","0"} shows "3" and hides llOpen.
				String[] num = (String[]) msg.obj;
				if (num == null || num.length <= 0) {
					return;
				}
				activity.tvCircleNum.setText(num[0]);
				if (num[1].equals("0")) {
					// INVISIBLE hides the row but keeps its layout space.
					activity.llOpen.setVisibility(View.INVISIBLE);
				} else {
					activity.llOpen.setVisibility(View.VISIBLE);
				}
				break;
			default:
				break;
			}
		}
	}
}
