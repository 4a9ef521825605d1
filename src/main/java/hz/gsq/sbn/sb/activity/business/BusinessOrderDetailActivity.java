/*
 * Shows one order to the store side and drives its status actions. onCreate builds a detail URL
 * from the intent's order_id and the saved user array. http() fetches and parses that URL on a
 * worker thread and posts the result to the static handler, where message 0 stores it in the
 * static od field and fill() renders it. fill() also picks which action buttons show from the
 * status id and builds print_msg. Button clicks open dialogs through dialogControl; messages 1 and
 * 3–7 reaching the handler send the matching action request, whose reply (message 2) either
 * returns to the order list or toasts the error.
 */
package hz.gsq.sbn.sb.activity.business;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import hz.gsq.sbn.sb.R;
import hz.gsq.sbn.sb.activity.BusinessOrderActivity;
import hz.gsq.sbn.sb.activity.MainActivity;
import hz.gsq.sbn.sb.activity.fast.StoreHomeActivity;
import hz.gsq.sbn.sb.activity.local.GoodDetailActivity;
import hz.gsq.sbn.sb.activity.print.PrintSettingActivity;
import hz.gsq.sbn.sb.adapter.d.OrderDetailAdapter;
import hz.gsq.sbn.sb.data.SharedPrefer;
import hz.gsq.sbn.sb.dialog.DialogHelper;
import hz.gsq.sbn.sb.dialog.Dialog_Bo_AdjustFee;
import hz.gsq.sbn.sb.dialog.Dialog_Bo_Received;
import hz.gsq.sbn.sb.dialog.Dialog_Bo_shipped;
import hz.gsq.sbn.sb.dialog.Dialog_CallSimple;
import hz.gsq.sbn.sb.dialog.Dialog_CommonRespond;
import hz.gsq.sbn.sb.domain.d.OrderDetail;
import hz.gsq.sbn.sb.domain.d.OrderDetail_Good;
import hz.gsq.sbn.sb.net.MyHttp;
import hz.gsq.sbn.sb.parse.ResultXmlParse;
import hz.gsq.sbn.sb.parse.d.OrderDetailXmlParse;
import hz.gsq.sbn.sb.print.BtService;
import hz.gsq.sbn.sb.print.Device;
import hz.gsq.sbn.sb.print.PrinterClass;
import hz.gsq.sbn.sb.util.PathUtil;
import hz.gsq.sbn.sb.util.ShowCommon;
import hz.gsq.sbn.sb.util.Utils;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;

/**
 *商户端订单详情界面
 */
public class BusinessOrderDetailActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener {

	/**
	 * Static so code outside this instance can post to it; each onCreate replaces it with a new
	 * MyHandler, so it always targets the latest instance.
	 */
	public static Handler handler = null;
	private ImageView ivBack;
	private TextView tvTitle;
	private Button btnHome;

	private RelativeLayout pb;
	private TextView tvHintMsg;

	/**
	 * Detail request URL, rebuilt on each onCreate from order_id, user[0] and user[7].
	 */
	private String get_url;
	// 图标
	private ImageView icon;
	// 店铺名
	private TextView tvName;
	// 打电话
	private ImageView ivCall;
	// 区域
	private TextView tvRegion;

	// 数据列表
	private ListView listview;

	// 订单编号
	private TextView tvOrderSn;
	// 下单时间
	private TextView tvUptime;
	// 收货人
	private TextView tvReceiver;
	// 支付方式
	private TextView tvPayWay;
	// 我的地址
	private TextView tvTextMA;
	// 我的地址
	private TextView tvMyaddress;
	// 配送费
	private TextView tvPfee;
	// 服务费用
	private TextView tvSfee;
	// 优惠
	private TextView tvYhq;
	// 货品金额
	private TextView tvGoods_amount;
	// 应付款
	private TextView tvOrder_amount;
	// 抵扣金额
	private TextView tvDk;
	// 实付
	private TextView tvPay;

	// 取消订单按钮
	private Button btn0;
	// 确认/调价/发货/完成按钮
	private Button btn1;
	// 调价/确认收款按钮
	private Button btn2;
	// 打印
	private Button btnPrint;
	// 标志图标
	private ImageView iv0;

	private ScrollView scrollView;

	// 头布局
	private RelativeLayout head;

	/**
	 * Static last-fetched order, set by message 0 and read by clicks, the cancel and confirm
	 * suffixes and printMsg, so those rely on a fetch having completed.
	 */
	public static OrderDetail od = null;
	private Intent intent;
	/**
	 * Set only in fill(); every button branch in onClick compares against it.
	 */
	private static String status_id;

	/**
	 * Saved login values from SharedPrefer: index 0 goes into requests as user_id, index 1 as
	 * user_name and index 7 as store_id.
	 */
	private String[] user;

	/**
	 * Base URLs for the six order actions; the handler appends a query suffix to each before
	 * sending.
	 */
	private String adjust_url = PathUtil.bo_adjust_fee_url;
	private String confirm_url = PathUtil.bo_confirm_url;
	private String cancel_url = PathUtil.bo_cancel_url;
	private String shipped_url = PathUtil.bo_shipped_url;
	private String finish_url = PathUtil.bo_finished_url;
	private String received_url = PathUtil.bo_received_url;

	/**
	 * Built lazily in dialogControl on first use and reused afterwards, so each dialog is created
	 * at most once per instance.
	 */
	private AlertDialog dialog_adjust;
	private AlertDialog dialog_confirm;
	private AlertDialog dialog_cancel;
	private AlertDialog dialog_received;
	private AlertDialog dialog_finish;
	private AlertDialog dialog_shipped;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// init() must follow setContentView because it looks up every view in this layout.
		setContentView(R.layout.layout_business_order_detail);
		this.init();

		// The handlers are assigned before http() starts, so the worker thread always finds a
		// handler to post to.
		handler = new MyHandler(this);
		handler_conn = new ConnHandler(this);
		handler_scan = new ScanHandler(this);

		user = SharedPrefer.getUser(this);
		String order_id = getIntent().getStringExtra("order_id");

		// For order_id 123 this yields the detail base URL followed by
		// &order_id=123&user_id=<user[0]>&store_id=<user[7]>.
		get_url = PathUtil.order_detail_url + "&order_id=" + order_id
				+ "&user_id=" + user[0] + "&store_id=" + user[7];
		// The empty flag selects the order-detail parsing path in http().
		http("", this.get_url, Utils.getCheckCodeL());
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		// Reruns the full setup with the new intent, so the new order_id is read through
		// getIntent() and the views and handlers are rebuilt.
		onCreate(intent.getExtras());
	}

	private void init() {
		ivBack = (ImageView) this.findViewById(R.id.hard_ivBack);
		tvTitle = (TextView) this.findViewById(R.id.hard_tvTitle);
		btnHome = (Button) this.findViewById(R.id.hard_btnOrange);

		scrollView = (ScrollView) findViewById(R.id.odetail_sv);
		head = (RelativeLayout) this.findViewById(R.id.odetail_head);
		icon = (ImageView) this.findViewById(R.id.odetail_icon);
		tvName = (TextView) this.findViewById(R.id.odetail_tvName);
		ivCall = (ImageView) this.findViewById(R.id.odetail_ivCall);
		tvRegion = (TextView) this.findViewById(R.id.odetail_tvRegion);
		listview = (ListView) this.findViewById(R.id.listview);
		tvOrderSn = (TextView) this.findViewById(R.id.odetail_tvOrderSn);
		tvUptime = (TextView) this.findViewById(R.id.odetail_tvUpTime);
		tvReceiver = (TextView) this.findViewById(R.id.odetail_tvReceiver);
		tvPayWay = (TextView) this.findViewById(R.id.odetail_tvPayWay);
		tvTextMA = (TextView) this.findViewById(R.id.odetail_tvTextMA);
		tvMyaddress = (TextView) this.findViewById(R.id.odetail_tvMyAddress);
		tvPfee = (TextView) this.findViewById(R.id.odetail_tvWfee);
		tvSfee = (TextView) this.findViewById(R.id.odetail_tvSfee);
		tvYhq = (TextView) this.findViewById(R.id.odetail_tvYhq);
		tvGoods_amount = (TextView) this.findViewById(R.id.odetail_tvGoods_amount);
		tvOrder_amount = (TextView) this.findViewById(R.id.odetail_tvOrder_amount);
		tvPay = (TextView) this.findViewById(R.id.odetail_tvPay);
		tvDk = (TextView) this.findViewById(R.id.odetail_tvDk);

		btn0 = (Button) this.findViewById(R.id.odetail_btn0);
		btn1 = (Button) this.findViewById(R.id.odetail_btn1);
		btn2 = (Button) this.findViewById(R.id.odetail_btn2);
		btnPrint = (Button) this.findViewById(R.id.odetail_btnPrint);
		iv0 = (ImageView) this.findViewById(R.id.odetail_iv0);

		pb = (RelativeLayout) this.findViewById(R.id.progressBar);
		tvHintMsg = (TextView) this.findViewById(R.id.include_tvHintMsg);

		ivBack.setOnClickListener(this);
		tvTitle.setText(getString(R.string.order_detail_title));
		btnHome.setText(getString(R.string.bo_text_btn_home));
		btnHome.setOnClickListener(this);

		// Content stays hidden and the loading overlay visible until fill() receives a non-null
		// order.
		scrollView.setVisibility(View.INVISIBLE);

		head.setOnClickListener(this);
		ivCall.setOnClickListener(this);
		listview.setOnItemClickListener(this);

		btn0.setOnClickListener(this);
		btn1.setOnClickListener(this);
		btn2.setOnClickListener(this);
		btnPrint.setOnClickListener(this);

		pb.setVisibility(View.VISIBLE);
		tvHintMsg.setText(getString(R.string.pb_msg_loading));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.odetail_head:
			intent = new Intent(this, StoreHomeActivity.class);
			intent.putExtra("store_id", od.getStore_id());
			intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			startActivity(intent);
			break;
		case R.id.odetail_ivCall:
			Dialog_CallSimple.show(this, od.getStore_name(), "电话", od.getService_tel(), "电话", od.getTel());
			break;
		case R.id.hard_ivBack:
			this.finish();
			break;
		case R.id.hard_btnOrange:
			intent = new Intent(this, MainActivity.class);
			this.startActivity(intent);
			this.finish();
			break;
		case R.id.odetail_btn0:
			// Statuses 0, 10, 11, 20 and 30 all open the cancel dialog here and 40 opens the
			// finish dialog; any other status does nothing.
			if (status_id.equals("0") || status_id.equals("10")
					|| status_id.equals("11") || status_id.equals("20")
					|| status_id.equals("30")) {
				dialogControl("cancel");
			} else if (status_id.equals("11")) {
				dialogControl("adjust");
			} else if (status_id.equals("40")) {
				dialogControl("finish");
			}
			break;
		case R.id.odetail_btn1:
			// The same button does different work per status: 10 confirm, 11 adjust, 20 shipped,
			// 30 finish.
			if (status_id.equals("10")) {
				dialogControl("confirm");
			} else if (status_id.equals("11")) {
				dialogControl("adjust");
			} else if (status_id.equals("20")) {
				dialogControl("shipped");
			} else if (status_id.equals("30")) {
				dialogControl("finish");
			}
			break;
		case R.id.odetail_btn2:
			// Status 10 opens the adjust dialog and 11 the received dialog; other statuses ignore
			// the press.
			if (status_id.equals("10")) {
				dialogControl("adjust");
			} else if (status_id.equals("11")) {
				dialogControl("received");
			}
			break;
		case R.id.odetail_btnPrint:
			// A new BtService is created on each press with the connection and scan handlers and
			// stored in the static pl that ConnHandler prints through.
			pl = new BtService(this, handler_conn, handler_scan);
			startActivity(new Intent(this, PrintSettingActivity.class));
			break;
		}
	}

	/**
	 * Maps an action word to its dialog, building it on the first call and reusing it afterwards;
	 * an unknown word shows nothing. received and finish share Dialog_Bo_Received, told apart by
	 * the key passed in.
	 */
	private void dialogControl(String action) {
		if (action.equals("cancel")) {
			if (dialog_cancel == null) {
				dialog_cancel = Dialog_CommonRespond.getDialog(this, "bo_btn_cancel");
			}
			dialog_cancel.show();
		} else if (action.equals("adjust")) {
			if (dialog_adjust == null) {
				dialog_adjust = Dialog_Bo_AdjustFee.getDialog(this);
			}
			dialog_adjust.show();
		} else if (action.equals("confirm")) {
			if (dialog_confirm == null) {
				dialog_confirm = Dialog_CommonRespond.getDialog(this, "bo_btn_confirm");
			}
			dialog_confirm.show();
		} else if (action.equals("received")) {
			if (dialog_received == null) {
				dialog_received = Dialog_Bo_Received.getDialog(this, "received_pay");
			}
			dialog_received.show();
		} else if (action.equals("finish")) {
			if (dialog_finish == null) {
				dialog_finish = Dialog_Bo_Received.getDialog(this, "finish_order");
			}
			dialog_finish.show();
		} else if (action.equals("shipped")) {
			if (dialog_shipped == null) {
				dialog_shipped = Dialog_Bo_shipped.getDialog(this);
			}
			dialog_shipped.show();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent(this, GoodDetailActivity.class);
		// position indexes od's goods list directly, which matches the rows because fill() gives
		// the adapter that same list.
		intent.putExtra("good_id", od.getList_good().get(position).getGoods_id());
		intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		startActivity(intent);
	}

	/**
	 * Runs one request off the main thread and reports through the static handler: flag "" parses
	 * an OrderDetail and sends what 0, "btn" parses a result array and sends what 2, and any
	 * exception, parse errors included, sends -6.
	 */
	private void http(final String flag, final String path,
			final List<NameValuePair> list) {

		new Thread() {

			public void run() {
				InputStream is = null;
				try {
					is = MyHttp.getIO(BusinessOrderDetailActivity.this, path, list);
					// For a flag other than the two below, this message arrives as what 0 with a
					// null obj, and fill() then skips the null order.
					Message msg = new Message();
					if (flag.equals("")) {
						OrderDetail od = OrderDetailXmlParse.get(is);
						msg.what = 0;
						msg.obj = od;
					} else if (flag.equals("btn")) {
						String[] result = ResultXmlParse.get(is);
						msg.what = 2;
						msg.obj = result;
					}
					handler.sendMessage(msg);
				} catch (Exception e) {
					handler.sendEmptyMessage(-6);
				}finally {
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


	/**
	 * Holds the activity weakly and uses it for toasts and intents, while views and fields are
	 * reached through the enclosing instance.
	 */
	private class MyHandler extends Handler {
		WeakReference<BusinessOrderDetailActivity> wr;

		public MyHandler(BusinessOrderDetailActivity activity) {
			wr = new WeakReference<BusinessOrderDetailActivity>(activity);
		}
		
		@Override
		public void handleMessage(Message msg) {
			BusinessOrderDetailActivity activity = wr.get();

			switch (msg.what) {
			// 正常数据获取
			case 0:
				pb.setVisibility(View.GONE);
				// Replaces the static order before rendering, so later clicks and printing use the
				// new data.
				od = (OrderDetail) msg.obj;
				fill();
				break;
				// 调价操作
			case 1:
				// obj carries a ready-made query suffix that is appended to the adjust URL.
				String end_path = (String) msg.obj;
				pb.setVisibility(View.VISIBLE);
				tvHintMsg.setText(getString(R.string.pb_msg_submmit));
				http("btn", adjust_url + end_path, Utils.getCheckCodeL());
				break;
				// 取消/确认/收款/完成订单的返回信息
			case 2:
				pb.setVisibility(View.GONE);
				String[] result = (String[]) msg.obj;
				if (result!=null && result.length>0) {
					// Result code "1" counts as success: this screen closes and the order list is
					// brought to the front. Otherwise result[1] is toasted, so a failure reply
					// needs at least two entries.
					if (result[0].equals("1")) {
						finish();
						intent = new Intent(activity,BusinessOrderActivity.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
						startActivity(intent);
					}else {
						DialogHelper.toastShow(activity, result[1]);
					}
				}
				break;
				// 取消操作
			case 3:
				pb.setVisibility(View.VISIBLE);
				tvHintMsg.setText(getString(R.string.pb_msg_dealing));
				// Cancel and confirm build their suffix here from the order id and user fields;
				// received, finish and shipped take it prebuilt in msg.obj.
				String start = "&order_id=" + od.getOrder_id()
						+ "&user_id=" + user[0] + "&user_name=" + user[1];
				http("btn", cancel_url + start, Utils.getCheckCodeL());
				break;
				// 确认操作
			case 4:
				pb.setVisibility(View.VISIBLE);
				tvHintMsg.setText(getString(R.string.pb_msg_dealing));
				start = "&order_id=" + od.getOrder_id()
						+ "&user_id=" + user[0] + "&user_name=" + user[1];
				http("btn", confirm_url + start, Utils.getCheckCodeL());
				break;
				// 确认收款操作
			case 5:
				pb.setVisibility(View.VISIBLE);
				tvHintMsg.setText(getString(R.string.pb_msg_dealing));
				end_path = (String) msg.obj;
				http("btn", received_url + end_path, Utils.getCheckCodeL());
				break;
				// 完成订单操作
			case 6:
				pb.setVisibility(View.VISIBLE);
				tvHintMsg.setText(getString(R.string.pb_msg_dealing));
				end_path = (String) msg.obj;
				http("btn", finish_url + end_path, Utils.getCheckCodeL());
				break;
				// 发货操作
			case 7:
				pb.setVisibility(View.VISIBLE);
				tvHintMsg.setText(getString(R.string.pb_msg_dealing));
				end_path = (String) msg.obj;
				http("btn", shipped_url + end_path, Utils.getCheckCodeL());
				break;
				// 获取数据失败
			case -6:
				// Failures of both request types end here, hiding the overlay and showing the
				// timeout hint.
				pb.setVisibility(View.GONE);
				ShowCommon.timeOutHint(activity);
				break;
			}
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		// Back finishes explicitly, and the default key handling still runs afterwards.
		case KeyEvent.KEYCODE_BACK:
			finish();
			break;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Renders od into the views, chooses the status buttons and rebuilds the print text; a null od
	 * leaves the content hidden.
	 */
	private void fill() {
		if (od != null) {
			scrollView.setVisibility(View.VISIBLE);

			// 头部店铺信息填充
			ShowCommon.loader(this, od.getStore_logo(), icon);

			tvName.setText(od.getStore_name());
			// The call icon appears when either the service number or the plain phone number is
			// non-empty.
			if ((od.getService_tel() != null && od.getService_tel().length()>0)
					|| (od.getTel() != null && od.getTel().length()>0)) {
				ivCall.setVisibility(View.VISIBLE);
			}else {
				ivCall.setVisibility(View.GONE);
			}
			tvRegion.setText(od.getRegion_name());

			// 商品清单填充
			listview.setAdapter(new OrderDetailAdapter(this, od.getList_good()));

			// 尾部部分填充
			tvOrderSn.setText(od.getOrder_sn());
			tvUptime.setText(od.getAdd_time());
			tvReceiver.setText(od.getConsignee());

			// Any payment code other than shebao, null included, is labelled as cash on delivery.
			if (od.getPayment_code() != null
					&& od.getPayment_code().equals("shebao")) {
				tvPayWay.setText("社宝支付");
			} else {
				tvPayWay.setText("货到付款");
			}

			tvTextMA.setText(getString(R.string.order_detail_myaddress));
			tvMyaddress.setText(od.getRegion_name());

			tvPfee.setText(od.getShipping_fee());
			tvSfee.setText(od.getWsfy());
			tvYhq.setText("-" + od.getDiscount());

			tvGoods_amount.setText(od.getGoods_amount());
			tvOrder_amount.setText("￥" + od.getOrder_amount());
			String dk = null;
			// 如果等于社宝，且不属于待调价状态，则使用物业减免金额，否则使用可抵值
			if ("shebao".equals(od.getPayment_code()) && !od.getStatus_id().equals("11")) {
				dk = od.getWuye_h();
			} else {
				dk = od.getWuye_h_can();
			}
			tvDk.setText(Utils.priceFormat(dk));
			// The paid amount is order_amount reduced by the same dk shown in tvDk, so the two
			// lines stay consistent.
			tvPay.setText(Utils.priceReduce(od.getOrder_amount(),dk));

			// fill only ever makes buttons visible and never hides them, so anything shown by an
			// earlier fill or by the layout stays shown.
			status_id = od.getStatus_id();
			if (status_id.equals("11")) {

				btn0.setVisibility(View.VISIBLE);
				btn0.setBackgroundResource(R.drawable.bo_btn_cancel);

				btn1.setVisibility(View.VISIBLE);
				btn1.setBackgroundResource(R.drawable.bo_btn_resetfee);
				
				// 非社宝支付则显示确认收款按钮
				if (!"shebao".equals(od.getPayment_code())) {
					btn2.setVisibility(View.VISIBLE);
					btn2.setBackgroundResource(R.drawable.bo_btn_received);
				}

				btnPrint.setVisibility(View.VISIBLE);

			} else if (status_id.equals("0")) {
				iv0.setVisibility(View.VISIBLE);
				iv0.setImageResource(R.drawable.order_detail_iv_already_cancel);

			} else if (status_id.equals("10")) {

				btn0.setVisibility(View.VISIBLE);
				btn0.setBackgroundResource(R.drawable.bo_btn_cancel);

				btn1.setVisibility(View.VISIBLE);
				btn1.setBackgroundResource(R.drawable.bo_btn_confirm);
				// 非社宝支付则显示调价按钮
				if (!"shebao".equals(od.getPayment_code())) {
					btn2.setVisibility(View.VISIBLE);
					btn2.setBackgroundResource(R.drawable.bo_btn_resetfee);
				}

				btnPrint.setVisibility(View.VISIBLE);

			} else if (status_id.equals("20")) {

				btn0.setVisibility(View.VISIBLE);
				btn0.setBackgroundResource(R.drawable.bo_btn_cancel);

				btn1.setVisibility(View.VISIBLE);
				btn1.setBackgroundResource(R.drawable.bo_btn_shipped);

				btnPrint.setVisibility(View.VISIBLE);

			} else if (status_id.equals("30")) {

				btn0.setVisibility(View.VISIBLE);
				btn0.setBackgroundResource(R.drawable.bo_btn_cancel);

				btn1.setVisibility(View.VISIBLE);
				btn1.setBackgroundResource(R.drawable.bo_btn_finished);

			} else if (status_id.equals("40")) {
				iv0.setVisibility(View.VISIBLE);
				iv0.setImageResource(R.drawable.order_detail_iv_already_finish);
			}
			// The print text is rebuilt on every fill so it matches the order on screen.
			printMsg();
		}
	}

	/**
	 * Static printer link, set by the print button and used by ConnHandler once a connection is
	 * made.
	 */
	public static PrinterClass pl = null;
	/**
	 * Receipt text built by printMsg and read by ConnHandler at print time.
	 */
	public static String print_msg;
	private void printMsg() {
		StringBuffer sb = new StringBuffer();
		sb.append("\n\n");
		String name = od.getStore_name();
		// Centres the store name with tabs: a 6-character name gives (16-6)/2/2 = 2 tabs, and
		// names of 13 or more characters get none.
		if (name.length() < 16) {
			int add = (16 - name.length()) / 2/2;
			for (int i = 0; i < add; i++) {
				sb.append("\t");
			}
		}

		String payment;
		if ("shebao".equals(od.getPayment_code())) {
			payment = "社宝支付";
		} else {
			payment = "货到付款";
		}

		sb.append(od.getStore_name()).append("\n\n");
		sb.append("订单号:").append(od.getOrder_sn()).append("\n");
		sb.append("支付方式:").append(payment).append("\n");
		sb.append("配送方式:").append(od.getShipping_name()).append("\n");
		sb.append("下单时间:").append(od.getAdd_time()).append("\n");
		sb.append("- - - - - - - - - - - - - - - -").append("\n");

		// One block per goods line: name with optional specification, then price*quantity=product
		// in 元 computed by Utils.priceMul, then that item's deduction.
		for (int i = 0; i < od.getList_good().size(); i++) {
			OrderDetail_Good good = od.getList_good().get(i);
			sb.append(good.getGoods_name()).append(" ");
			if (good.getSpecification() != null
					&& good.getSpecification().length()>0) {
				sb.append(good.getSpecification());
			}
			sb.append("\n");
			String sp = good.getPrice();
			String num = good.getQuantity();
			sb.append(sp).append("*").append(num).append("=").append(Utils.priceMul(sp, num)).append("元");
			sb.append("(优惠可抵:").append(good.getWuye_h()).append(")").append("\n");
		}
		sb.append("- - - - - - - - - - - - - - - -").append("\n");

		sb.append("商品金额:").append(od.getGoods_amount()).append("+")
		.append("配送费用:").append(od.getShipping_fee()).append("\n");
		sb.append("+").append("服务费用:").append(od.getWsfy()).append("-")
		.append("优惠券:").append(od.getDiscount()).append("\n");
		sb.append("- - - - - - - - - - - - - - - -").append("\n");

		String dk;
		sb.append("=总价:").append(od.getOrder_amount()).append("优惠:");
		// Same deduction choice as in fill(), so the printed paid amount matches the screen.
		if ("shebao".equals(od.getPayment_code()) && !od.getStatus_id().equals("11")) {
			dk = od.getWuye_h();
		} else {
			dk = od.getWuye_h_can();
		}
		sb.append(Utils.priceFormat(dk)).append("实付:")
				.append(Utils.priceReduce(od.getOrder_amount(), dk)).append("\n\n");
		sb.append("联系人:");
		String consignee = od.getConsignee();
		
		// A null or empty consignee prints a placeholder instead.
		if (consignee != null && consignee.length()>0) {
			sb.append(od.getConsignee()).append("\n");
		}else {
			sb.append("未知!").append("\n");
		}
		sb.append("联系电话:").append(od.getPhone_mob()).append("\n");
		sb.append("收货地址:").append(od.getRegion_name()).append("\n\n");
		sb.append("谢谢惠顾,欢迎下次光临!").append("\n");
		sb.append("\n\n\n\n");
		
		print_msg = sb.toString();
	}

	/**
	 * Static and passed to BtService from onClick; replaced on each onCreate.
	 */
	public static Handler handler_conn = null;

	/**
	 * what codes compared in ConnHandler.
	 */
	private final int MESSAGE_STATE_CHANGE = 1;
	private final int MESSAGE_READ = 2;
	private final int MESSAGE_WRITE = 3;

	private class ConnHandler extends Handler {
		WeakReference<BusinessOrderDetailActivity> wr;

		public ConnHandler(BusinessOrderDetailActivity activity) {
			wr = new WeakReference<BusinessOrderDetailActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			BusinessOrderDetailActivity activity = wr.get();
			switch (msg.what) {
			case MESSAGE_STATE_CHANGE:
				// 连接状态为 3 时打印订单内容
				switch (msg.arg1) {
				case 3:
					// Prints whatever print_msg holds at connect time, which is the text from the
					// most recent fill().
					pl.printText(print_msg);
					break;
				}
				break;
			case MESSAGE_READ:
				System.out.println(activity);
				break;
			}
		}
	}

	public static Handler handler_scan = null;
	/**
	 * Collects discovered printers into the list shared with PrintSettingActivity, creating it on
	 * first use.
	 */
	private class ScanHandler extends Handler {
		WeakReference<BusinessOrderDetailActivity> wr;

		public ScanHandler(BusinessOrderDetailActivity activity) {
			wr = new WeakReference<BusinessOrderDetailActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			BusinessOrderDetailActivity activity = wr.get();
			switch (msg.what) {
			case 1:
				Device d = (Device) msg.obj;
				if (d != null) {
					if (PrintSettingActivity.deviceList == null) {
						PrintSettingActivity.deviceList = new ArrayList<Device>();
					}
					// A device is added only when its address is not yet listed and its name
					// starts with QS, so repeated scan results are dropped.
					if (!checkData(PrintSettingActivity.deviceList, d)) {
						if (d.deviceName != null
								&& d.deviceName.startsWith("QS")) {
							PrintSettingActivity.deviceList.add(d);
						}
					}
				}
				break;
			case 2:
				System.out.println(activity);
				break;
			}

		}
	}

	/**
	 * Linear scan by deviceAddress that stops at the first match; an empty list returns false.
	 */
	private boolean checkData(List<Device> list, Device d) {
		boolean status = false;
		for (Device device : list) {
			if (device.deviceAddress.equals(d.deviceAddress)) {
				status = true;
				break;
			}
		}
		return status;
	}
}
