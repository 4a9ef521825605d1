/*
 * Shows one store's name and coordinates as a single text row in a plain list, reusing the
 * store-map layout.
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

/*
 * 店铺地图: 没有地图SDK, 显示extra "array" = {店名, 经度, 纬度} 这一个位置
 * */
public class StoreHomeMapActivity extends Activity implements View.OnClickListener {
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

		String[] array = getIntent().getStringArrayExtra("array");
		String[] rows = new String[0];
		// Without the extra, or with fewer than three items, the list stays empty. For example,
		// {"Shop", "120.1", "30.2"} becomes the row "Shop", newline, "(120.1, 30.2)".
		if (array != null && array.length >= 3) {
			rows = new String[]{array[0] + "\n(" + array[1] + ", " + array[2] + ")"};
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
