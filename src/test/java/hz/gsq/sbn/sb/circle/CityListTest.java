/*
 * Drives the city list from two entry points and checks what a tap on a city leaves behind. From
 * the main screen it checks the grouped rows, that the list finishes, that the saved city triple
 * changes and that the location label updates. From the goods list it checks that the list starts
 * the goods screen again with a reload flag and the new city code. Both paths rely on cities()
 * waiting for the adapter, because rows exist only once the list has been filled.
 */
package hz.gsq.sbn.sb.circle;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import hz.gsq.sbn.sb.R;
import hz.gsq.sbn.sb.activity.MainActivity;
import hz.gsq.sbn.sb.activity.local.LocalPartActivity;
import hz.gsq.sbn.sb.activity.my.CityListActivity;
import hz.gsq.sbn.sb.data.SharedPrefer;
import hz.gsq.sbn.sb.data.Sp_click;

import org.junit.Test;

/** Choosing a city, from the main screen and from the goods lists. */
public class CityListTest extends CircleBase {

	static ListView cities(CityListActivity l) {
		ListView lv = l.findViewById(R.id.listview);
		// The adapter is set after the view exists, so reading rows before this would find none.
		waitFor(() -> lv.getAdapter() != null);
		return lv;
	}

	@Test
	public void fromMainScreen() {
		MainActivity main = startApp();
		tap(main, R.id.tvLocation);
		CityListActivity l = next(main);
		ListView lv = cities(l);
		// cities under their index letters
		assertEquals(asList("H", "", "N", "", "", "S", ""), texts(lv, R.id.sys_tvKey));
		// Header rows carry an empty name and city rows an empty key, so the two lists line up
		// position by position.
		assertEquals(asList("", "杭州", "", "宁波", "南京", "", "苏州"), texts(lv, R.id.name));
		tapRow(lv, R.id.name, "宁波");
		assertTrue(l.isFinishing());
		assertArrayEquals(new String[] { "gprs", "宁波", "12" }, SharedPrefer.getCity(app()));
		assertEquals("宁波", text(main.getWindow().getDecorView(), R.id.tvLocation));
	}

	@Test
	public void fromGoodsList() {
		startApp();
		Sp_click.setParam(app(), "more");
		LocalPartActivity p = open(LocalPartActivity.class, null);
		tap(p, R.id.hard_tvTitle);
		CityListActivity l = next(p);
		tapRow(cities(l), R.id.name, "苏州");
		Intent back = shadowOf(l).getNextStartedActivity();
		assertEquals(LocalPartActivity.class.getName(), back.getComponent().getClassName());
		assertEquals("true", back.getStringExtra("is_re"));
		assertEquals("22", SharedPrefer.getCity(app())[2]);
	}
}
