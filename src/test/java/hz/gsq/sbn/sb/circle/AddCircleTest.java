/*
 * Adds a circle as user 2 from the circle list's orange button. A first try with a one-letter name
 * is refused by toast. A valid name, the second type, the default province and region and one
 * album picture are then submitted. The stored circle row is checked field by field, and no row
 * exists for the refused name.
 */
package hz.gsq.sbn.sb.circle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.Gallery;
import android.widget.Spinner;

import hz.gsq.sbn.sb.R;
import hz.gsq.sbn.sb.activity.CircleActivity;
import hz.gsq.sbn.sb.activity.pub.AddCircleActivity;
import hz.gsq.sbn.sb.adapter.ImageAdapter;

import java.util.Map;

import org.junit.Test;

import stub.server.Db;

/** Adding a circle from the circle list, with its type, region and a picture. */
public class AddCircleTest extends CircleBase {

	@Test
	public void addCircle() throws Exception {
		CircleActivity c = CircleListTest.circles(start("2"));
		tap(c, R.id.hard_btnOrange);
		AddCircleActivity a = next(c);
		Gallery gallery = a.findViewById(R.id.gallery);
		// The form is ready once its gallery has an adapter.
		waitFor(() -> gallery.getAdapter() != null);

		// a one-letter name is refused before anything is sent
		type(a, R.id.add_etName, "新");
		type(a, R.id.add_etDes, "新建的住宅小区");
		type(a, R.id.add_etAddress, "古墩路1号");
		tap(a, R.id.add_btnFinish);
		assertEquals("请先正确填写您要发布的信息情况!", toast());

		type(a, R.id.add_etName, "新天地");
		((Spinner) a.findViewById(R.id.add_spCate)).setSelection(1);
		assertEquals("浙江省", ((Spinner) a.findViewById(R.id.add_spProvince)).getSelectedItem());
		assertEquals("西湖区", ((Spinner) a.findViewById(R.id.add_spRegion)).getSelectedItem());
		addPicture(a);
		// The picture is in once the gallery's ImageAdapter holds one item.
		waitFor(() -> gallery.getAdapter() instanceof ImageAdapter && gallery.getAdapter().getCount() == 1);
		tap(a, R.id.add_btnFinish);
		waitFor(a::isFinishing);
		assertEquals("添加成功", toast());
		Map<String, String> made = Db.one("circle", "name", "新天地");
		assertEquals("0", made.get("state"));
		assertEquals("101", made.get("region_id"));
		assertEquals("11", made.get("city_id"));
		assertEquals("5", made.get("cate"));
		assertEquals("新建的住宅小区", made.get("info"));
		assertTrue(made.get("images").contains("/upload/"));
		// The refused attempt stored nothing.
		assertNull(Db.one("circle", "name", "新"));
	}
}
