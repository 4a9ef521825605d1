/*
 * Lists phone-number categories as eleven buttons and opens the common-number screen for the one
 * tapped. The button's position in btn, from 0 to 10, is stored through Sp_click as a string
 * before CommonTelActivity starts. The header's publish icon opens PublishActivity instead.
 */
package hz.gsq.sbn.sb.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import hz.gsq.sbn.sb.R;
import hz.gsq.sbn.sb.activity.commontel.CommonTelActivity;
import hz.gsq.sbn.sb.data.Sp_click;

public class TelCateActivity extends Activity implements View.OnClickListener {
	private ImageView ivBack, ivPublish;
	private TextView tvTitle;
	private Button btnBmmn, btnEms, btnUbub, btnGovt, btnInsure, btnBank, btnSpecial
		,btnComm, btnMedium, btnScholl, btnComplain;
	Intent intent;
	/**
	 * The order here fixes each category's index: btnBmmn is 0 and btnComplain is 10.
	 */
	Button[] btn;
	/**
	 * Holds the index of the last tapped category and starts at -1.
	 */
	int cur = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_cate_commontel);
		init();
	}
	
	private void init() {
		ivBack = (ImageView) findViewById(R.id.hard_ivBack);
		tvTitle = (TextView) findViewById(R.id.hard_tvTitle);
		ivPublish = (ImageView) findViewById(R.id.hard_ivPublish);
		btnBmmn = (Button) findViewById(R.id.common_tel_btnBmmn);
		btnEms = (Button) findViewById(R.id.common_tel_btnEms);
		btnUbub = (Button) findViewById(R.id.common_tel_btnUbub);
		btnGovt = (Button) findViewById(R.id.common_tel_btnGovt);
		btnInsure = (Button) findViewById(R.id.common_tel_btnInsure);
		btnBank = (Button) findViewById(R.id.common_tel_btnBank);
		btnSpecial = (Button) findViewById(R.id.common_tel_btnSpecial);
		btnComm = (Button) findViewById(R.id.common_tel_btnComm);
		btnMedium = (Button) findViewById(R.id.common_tel_btnMedium);
		btnScholl = (Button) findViewById(R.id.common_tel_btnScholl);
		btnComplain = (Button) findViewById(R.id.common_tel_btnComplain);
		ivBack.setOnClickListener(this);
		tvTitle.setText(getString(R.string.common_tel_title));
		ivPublish.setOnClickListener(this);
		
		btn = new Button[] { btnBmmn, btnEms, btnUbub, btnGovt, btnInsure
				, btnBank, btnSpecial, btnComm, btnMedium, btnScholl, btnComplain };
		for (int i = 0; i < btn.length; i++) {
			btn[i].setOnClickListener(this);
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.hard_ivBack) {
			finish();
			return;
		}
		// The back and publish icons return early, so only category buttons reach the index search
		// below.
		if (v.getId() == R.id.hard_ivPublish) {
			intent = new Intent(this, PublishActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			startActivity(intent);
			return;
		}
		// Compares view ids to find the tapped button's index; if none matches, cur keeps its
		// previous value.
		for (int i = 0; i < btn.length; i++) {
			if (v.getId() == btn[i].getId()) {
				cur = i;
				break;
			}
		}
		// 0-10 cate
		intent = new Intent(this, CommonTelActivity.class);
		// Stores the index as text, for example "3" for btnGovt, before CommonTelActivity starts.
		Sp_click.setParam(this, cur+"");
		intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		startActivity(intent);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes the screen, and the event still passes to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
}
