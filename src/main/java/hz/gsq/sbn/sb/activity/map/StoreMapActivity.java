/*
 * Lists the service outlets held in StoreServeActivity.list, one three-line row per outlet, in a
 * plain list that uses the store-map layout.
 */
package hz.gsq.sbn.sb.activity.map;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import hz.gsq.sbn.sb.R;
import hz.gsq.sbn.sb.activity.local.StoreServeActivity;
import hz.gsq.sbn.sb.domain.d.StoreServe;

import java.util.ArrayList;
import java.util.List;

/*
 * 服务网点地图: 没有地图SDK, 按StoreServeActivity.list逐行列出每家门店的名称、地址和坐标
 * */
public class StoreMapActivity extends Activity implements View.OnClickListener {
	private ImageView ivBack;
	private TextView tvTitle;
	private ListView mapview;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_local_store_map);
		ivBack = (ImageView) findViewById(R.id.hard_ivBack);
		tvTitle = (TextView) findViewById(R.id.hard_tvTitle);
		mapview = (ListView) findViewById(R.id.mapview);
		ivBack.setOnClickListener(this);
		tvTitle.setText(getString(R.string.store_map_title));

		List<String> rows = new ArrayList<String>();
		// The static list is read once here, so later changes to it show only when the screen is
		// opened again; a null list shows an empty one.
		if (StoreServeActivity.list != null) {
			for (StoreServe s : StoreServeActivity.list) {
				rows.add(s.getName() + "\n" + s.getAddress() + "\n(" + s.getLongitude() + ", " + s.getLatitude() + ")");
			}
		}
		mapview.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, rows));
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.hard_ivBack) {
			finish();
		}
	}
}
