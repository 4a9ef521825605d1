package hz.gsq.sbn.sb.activity.print;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import hz.gsq.sbn.sb.R;
import hz.gsq.sbn.sb.activity.business.BusinessOrderDetailActivity;
import hz.gsq.sbn.sb.print.Device;

import java.util.ArrayList;
import java.util.List;

/**
 * 打印设置: searches for printers through BusinessOrderDetailActivity.pl and lists the ones its
 * scan handler collects in deviceList. Tapping one connects to it; the order screen prints once
 * the connection is up.
 */
public class PrintSettingActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener {

	public static List<Device> deviceList;

	private ArrayAdapter<String> adapter;
	private List<Device> shown = new ArrayList<Device>();
	private Handler handler = new Handler();

	// The scan handler fills deviceList on the order screen, so the list is re-read every second.
	private Runnable fresh = new Runnable() {
		@Override
		public void run() {
			shown.clear();
			adapter.clear();
			if (deviceList != null) {
				for (Device d : deviceList) {
					shown.add(d);
					adapter.add(d.deviceName + "\n" + d.deviceAddress);
				}
			}
			handler.postDelayed(this, 1000);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (BusinessOrderDetailActivity.pl == null) {
			finish();
			return;
		}
		setContentView(R.layout.z_layout_main_print_setting);
		ListView listview = (ListView) findViewById(R.id.listview);
		adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1);
		listview.setAdapter(adapter);
		listview.setOnItemClickListener(this);
		findViewById(R.id.hard_ivBack).setOnClickListener(this);
		findViewById(R.id.layoutscan).setOnClickListener(this);
		BusinessOrderDetailActivity.pl.scan();
		handler.post(fresh);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.hard_ivBack:
			finish();
			break;
		case R.id.layoutscan:
			BusinessOrderDetailActivity.pl.scan();
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		BusinessOrderDetailActivity.pl.connect(shown.get(position).deviceAddress);
		finish();
	}

	@Override
	protected void onDestroy() {
		handler.removeCallbacks(fresh);
		super.onDestroy();
	}
}
