/*
 * Shows a grid of 45 category buttons in three groups and passes the chosen category to the shop
 * form through public static fields. init clears nTitle, p_cate and sgrade, and initBtn labels
 * each button from CateUtil.open_cate_name by index and attaches one shared listener. A tap
 * records the group code, a combined title and the category id, then always opens
 * OpenShopActivity. The header button opens MyInfoActivity.
 */
package hz.gsq.sbn.sb.activity.pub;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import hz.gsq.sbn.sb.R;
import hz.gsq.sbn.sb.activity.my.MyInfoActivity;
import hz.gsq.sbn.sb.data.CateUtil;

/**
 * 创业分类
 * 
 */
public class OpenCateActivity extends Activity implements View.OnClickListener {
	private ImageView ivBack;
	private TextView tvTitle;
	private Button btnMyInfo;
	/**
	 * Read by other code after a tap; reset to empty strings each time this activity is created.
	 */
	public static String nTitle;
	public static String p_cate;
	public static String sgrade;
	private String last_text;
	private Button btn0, btn1, btn2, btn3, btn4, btn5, btn6, btn7, btn8, btn9,
			btn10, btn11, btn12, btn13, btn14, btn15, btn16, btn17, btn18,
			btn19, btn20, btn21, btn22, btn23, btn24, btn25, btn26, btn27,
			btn28, btn29, btn30, btn31, btn32, btn33, btn34, btn35, btn36,
			btn37, btn38, btn39, btn40, btn41, btn42, btn43, btn44;
	Button[] btn;
	int[] id;

	Intent intent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_cate_open);
		init();
	}

	private void init() {
		nTitle = "";
		p_cate = "";
		sgrade = "";
		ivBack = (ImageView) findViewById(R.id.hard_ivBack);
		tvTitle = (TextView) findViewById(R.id.hard_tvTitle);
		btnMyInfo = (Button) findViewById(R.id.hard_btnOrange);
		initBtn();
		ivBack.setOnClickListener(this);
		tvTitle.setText(getString(R.string.open_cate_title));
		btnMyInfo.setText(getString(R.string.open_cate_btn_info));
		btnMyInfo.setOnClickListener(this);
	}

	private void initBtn() {
		// The array receives the btnN fields while they are still null, and the loop below fills
		// only the array slots, so use btn[i] rather than the named fields.
		btn = new Button[] { btn0, btn1, btn2, btn3, btn4, btn5, btn6, btn7,
				btn8, btn9, btn10, btn11, btn12, btn13, btn14, btn15, btn16,
				btn17, btn18, btn19, btn20, btn21, btn22, btn23, btn24, btn25,
				btn26, btn27, btn28, btn29, btn30, btn31, btn32, btn33, btn34,
				btn35, btn36, btn37, btn38, btn39, btn40, btn41, btn42, btn43,
				btn44 };
		id = new int[] { R.id.open_cate_btn0, R.id.open_cate_btn1,
				R.id.open_cate_btn2, R.id.open_cate_btn3, R.id.open_cate_btn4,
				R.id.open_cate_btn5, R.id.open_cate_btn6, R.id.open_cate_btn7,
				R.id.open_cate_btn8, R.id.open_cate_btn9, R.id.open_cate_btn10,
				R.id.open_cate_btn11, R.id.open_cate_btn12,
				R.id.open_cate_btn13, R.id.open_cate_btn14,
				R.id.open_cate_btn15, R.id.open_cate_btn16,
				R.id.open_cate_btn17, R.id.open_cate_btn18,
				R.id.open_cate_btn19, R.id.open_cate_btn20,
				R.id.open_cate_btn21, R.id.open_cate_btn22,
				R.id.open_cate_btn23, R.id.open_cate_btn24,
				R.id.open_cate_btn25, R.id.open_cate_btn26,
				R.id.open_cate_btn27, R.id.open_cate_btn28,
				R.id.open_cate_btn29, R.id.open_cate_btn30,
				R.id.open_cate_btn31, R.id.open_cate_btn32,
				R.id.open_cate_btn33, R.id.open_cate_btn34,
				R.id.open_cate_btn35, R.id.open_cate_btn36,
				R.id.open_cate_btn37, R.id.open_cate_btn38,
				R.id.open_cate_btn39, R.id.open_cate_btn40,
				R.id.open_cate_btn41, R.id.open_cate_btn42,
				R.id.open_cate_btn43, R.id.open_cate_btn44 };

		// Button ids, names in CateUtil.open_cate_name and ids in CateUtil.open_cate_id are
		// matched by index, so both CateUtil arrays need at least 45 entries in the same order.
		for (int i = 0; i < btn.length; i++) {
			btn[i] = (Button) findViewById(id[i]);
			btn[i].setText(CateUtil.open_cate_name[i]);
			btn[i].setOnClickListener(itemClickListener);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.hard_ivBack:
			finish();
			break;
		case R.id.hard_btnOrange:
			intent = new Intent(this, MyInfoActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	private View.OnClickListener itemClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Index ranges pick the group: 0 to 27 is delivery with code 37, 28 to 42 is shop with
			// 38, and 43 and 44 are local with 57. Tapping index 30 sets p_cate to 38, nTitle to
			// the shop label plus "-" plus open_cate_name[30], and sgrade to open_cate_id[30].
			for (int i = 0; i < btn.length; i++) {
				if (v.getId() == id[i]) {
					if (i <= 27) {// 送货
						last_text = getString(R.string.open_cate_delivery);
						p_cate = "37";
					} else if (i <= 42) {// 店面
						last_text = getString(R.string.open_cate_shop);
						p_cate = "38";
					} else {// 本地
						last_text = getString(R.string.open_cate_native);
						p_cate = "57";
					}
					nTitle = last_text + "-" + CateUtil.open_cate_name[i];
					sgrade = CateUtil.open_cate_id[i];
					break;
				}
			}
			// Opens the shop form even if no id matched, in which case the static fields keep
			// their previous values.
			intent = new Intent(OpenCateActivity.this, OpenShopActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			startActivity(intent);
		}
	};

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Finishes, then still passes the key on to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {// 点击返回键
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

}
