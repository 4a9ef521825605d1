/*
 * Builds the location for a post from the last saved position (SharedPrefer.getLngLat, read as
 * {lng, lat, city, desc}) and a place name the user can edit, prefilled from loc[3]. On confirm it
 * produces a display text and a query fragment and assigns them to static fields of the screen
 * that "which" names.
 */
package hz.gsq.sbn.sb.activity.map;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import hz.gsq.sbn.sb.R;
import hz.gsq.sbn.sb.activity.pub.OpenShopActivity;
import hz.gsq.sbn.sb.activity.publish.CommActiveActivity;
import hz.gsq.sbn.sb.activity.publish.CommTopicActivity;
import hz.gsq.sbn.sb.activity.publish.HouseBuyActivity;
import hz.gsq.sbn.sb.activity.publish.HouseForRentActivity;
import hz.gsq.sbn.sb.activity.publish.HouseRentOutActivity;
import hz.gsq.sbn.sb.activity.publish.HouseSaleActivity;
import hz.gsq.sbn.sb.activity.publish.PetTransferActivity;
import hz.gsq.sbn.sb.activity.publish.SecondPetPurchaseActivity;
import hz.gsq.sbn.sb.activity.publish.SecondTransferActivity;
import hz.gsq.sbn.sb.data.SharedPrefer;
import hz.gsq.sbn.sb.data.Sp_data;
import hz.gsq.sbn.sb.dialog.DialogHelper;

/**
 * 选择发布位置 (extra "which" = 发起页面)
 * 以当前定位为起点, 确认或修改地点名称后写回发起页面的 tvLoc 和 end_path, 然后关闭
 */
public class PublishLocActivity extends Activity implements View.OnClickListener {

	private ImageView ivBack;
	private TextView tvTitle;
	private Button btnOk;
	private EditText etName;
	private String which;
	private String[] loc; // {lng, lat, city, desc}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_open_map);
		which = getIntent().getStringExtra("which");
		// May be null when no position has been saved; the name box then starts empty and the
		// coordinates are sent empty.
		loc = SharedPrefer.getLngLat(this);
		ivBack = (ImageView) findViewById(R.id.hard_ivBack);
		tvTitle = (TextView) findViewById(R.id.hard_tvTitle);
		btnOk = (Button) findViewById(R.id.hard_btnOrange);
		etName = (EditText) findViewById(R.id.common_etWords);
		tvTitle.setText(getString(R.string.open_map_title));
		btnOk.setText(getString(R.string.open_map_btn_ok));
		if (loc != null)
			etName.setText(loc[3]);
		ivBack.setOnClickListener(this);
		btnOk.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.hard_ivBack:
			finish();
			break;
		case R.id.hard_btnOrange:
			String name = etName.getText().toString().trim();
			// An empty or blank name shows a hint and keeps the screen open.
			if (name.length() <= 0) {
				DialogHelper.toastShow(this, getString(R.string.publish_loc_text));
				break;
			}
			String city = Sp_data.getLocCity(this);
			// The display text is the located city followed by the name, for example "Hangzhou" +
			// "West Lake" gives "HangzhouWest Lake"; with no city it is the name alone.
			String text = (city == null ? "" : city) + name;
			// Only the name is URL-encoded. For example, name "Block 5" with loc {"120.1", "30.2",
			// ...} gives "&local_name=Block%205&longitude=120.1&latitude=30.2".
			String path = "&local_name=" + Uri.encode(name) + "&longitude=" + (loc == null ? "" : loc[0])
					+ "&latitude=" + (loc == null ? "" : loc[1]);
			// open_shop receives only the display text and no end_path. A "which" matching no
			// branch writes nothing, yet the screen still closes.
			if ("open_shop".equals(which)) {
				OpenShopActivity.tvLoc.setText(text);
			} else if ("comm_active".equals(which)) {
				CommActiveActivity.tvLoc.setText(text);
				CommActiveActivity.end_path = path;
			} else if ("comm_topic".equals(which)) {
				CommTopicActivity.tvLoc.setText(text);
				CommTopicActivity.end_path = path;
			} else if ("house_buy".equals(which)) {
				HouseBuyActivity.tvLoc.setText(text);
				HouseBuyActivity.end_path = path;
			} else if ("house_for_rent".equals(which)) {
				HouseForRentActivity.tvLoc.setText(text);
				HouseForRentActivity.end_path = path;
			} else if ("house_rent_out".equals(which)) {
				HouseRentOutActivity.tvLoc.setText(text);
				HouseRentOutActivity.end_path = path;
			} else if ("house_sale".equals(which)) {
				HouseSaleActivity.tvLoc.setText(text);
				HouseSaleActivity.end_path = path;
			} else if ("pet_transfer".equals(which)) {
				PetTransferActivity.tvLoc.setText(text);
				PetTransferActivity.end_path = path;
			} else if ("secondpet_purchase".equals(which)) {
				SecondPetPurchaseActivity.tvLoc.setText(text);
				SecondPetPurchaseActivity.end_path = path;
			} else if ("second_transfer".equals(which)) {
				SecondTransferActivity.tvLoc.setText(text);
				SecondTransferActivity.end_path = path;
			}
			finish();
			break;
		}
	}
}
