/*
 * Shows the result screen after an order step. It reads the "flag" and "order_sn" extras from the
 * launching intent, shows the order number, and picks the success text and whether the hint shows
 * from the flag. The back icon and the back key both bring MainActivity forward and close this
 * screen, while the orange button opens SetActivity and keeps this screen on the stack.
 */
package hz.gsq.sbn.sb.activity.fast;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import hz.gsq.sbn.sb.R;
import hz.gsq.sbn.sb.activity.MainActivity;
import hz.gsq.sbn.sb.activity.my.SetActivity;

/**
 * 
 * 订单成功Activity
 *
 */
public class OrderFinishActivity extends Activity implements View.OnClickListener {

	private TextView tvTitle;
	private ImageView ivBack;
	private Button btnSet;
	private TextView tvRed;
	private TextView tvNo;
	private TextView tvHint;
	
	/**
	 * Shared by onClick and onKeyDown; each handler builds a fresh Intent into it before starting
	 * an activity.
	 */
	Intent intent;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_fast_order_finish);
		
		init();
	}
	
	/**
	 * Must run after setContentView, because every findViewById here looks up views in that
	 * layout.
	 */
	private void init(){
	    ivBack = (ImageView) findViewById(R.id.hard_ivBack);
		tvTitle = (TextView) findViewById(R.id.hard_tvTitle);
		btnSet = (Button) findViewById(R.id.hard_btnOrange);
		tvRed = (TextView) findViewById(R.id.order_finish_tvRed);
		tvNo = (TextView) findViewById(R.id.order_finish_tvNo);
		tvHint = (TextView) findViewById(R.id.order_finish_tvHint);
		
		ivBack.setOnClickListener(this);
		tvTitle.setText(getString(R.string.order_finish_title));
		btnSet.setOnClickListener(this);
		
		String flag = getIntent().getStringExtra("flag");
		String order_sn = getIntent().getStringExtra("order_sn");
		// The prefix is added only when missing, e.g. "123" becomes "订单号:123" while "订单号:123" is
		// shown as is.
		if(order_sn.contains("订单号")){
			tvNo.setText(order_sn);
		}else{
			tvNo.setText("订单号:"+order_sn);
		}
		
		// submit_cart and on_pay show the hint, confirm_receive hides it with INVISIBLE so its
		// space stays in the layout, and any other flag keeps the layout's default text and
		// visibility.
		if(flag.equals("submit_cart")||flag.equals("on_pay")){
			tvRed.setText(getString(R.string.order_finish_submit_success));
			tvHint.setVisibility(View.VISIBLE);
		}else if(flag.equals("confirm_receive")){
			tvRed.setText(getString(R.string.order_finish_submit_success));
			tvHint.setVisibility(View.INVISIBLE);
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.hard_ivBack:
			intent = new Intent(OrderFinishActivity.this,MainActivity.class);
			// REORDER_TO_FRONT moves an existing MainActivity in the task to the front instead of
			// stacking a new one, and finish then drops this screen.
			intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			startActivity(intent);
			finish();
			break;
		case R.id.hard_btnOrange:
			intent = new Intent(OrderFinishActivity.this,SetActivity.class);
			// There is no finish here, so leaving SetActivity returns to this screen.
			intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			startActivity(intent);
			break;
		default:
			break;
		}
	}
	
	/**
	 * 按下返回键
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key acts like the back icon.
		if(keyCode == KeyEvent.KEYCODE_BACK){
		    intent = new Intent(OrderFinishActivity.this,MainActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			startActivity(intent);
			finish();
		}
		// The superclass still gets the key after finish, so the default back handling runs as
		// well.
		return super.onKeyDown(keyCode, event);
	}
}
