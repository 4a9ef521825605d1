/*
 * Opens the local goods list as a circle's "more" row would, by setting Sp_click before starting
 * LocalPartActivity, then checks the seeded group sale good in the list and on its detail. The
 * detail is opened twice, once with the good's end time changed in the stub Db and once with it
 * restored.
 */
package hz.gsq.sbn.sb.shops;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;

import hz.gsq.sbn.sb.R;
import hz.gsq.sbn.sb.activity.local.GoodDetailActivity;
import hz.gsq.sbn.sb.activity.local.LocalPartActivity;
import hz.gsq.sbn.sb.data.Sp_click;

import java.util.Arrays;
import java.util.Map;

import org.junit.Test;

import stub.server.Db;

/** The seeded group sale: the local goods list marks it, its detail counts down; once ended it is bought at once. */
public class GroupSaleTest extends ShopsTest {

	/**
	 * Row 1, the first good after the header, is the group sale.
	 */
	private static GoodDetailActivity detail(LocalPartActivity part) {
		pick(part, R.id.listview, 1);
		GoodDetailActivity d = next(part);
		waitFor(() -> !shown(d, R.id.progressBar));
		return d;
	}

	private static boolean buyable(GoodDetailActivity d) {
		return shown(d, R.id.good_detail_btnAddCart) && shown(d, R.id.good_detail_btnPurchase);
	}

	@Test
	public void theListMarksARunningSaleAndItsDetailCountsDown_anEndedOneShowsTheBuyButtonsAtOnce() {
		startApp();
		// CircleHomeActivity's row "more": the local goods
		Sp_click.setParam(app(), "more");
		LocalPartActivity part = open(LocalPartActivity.class, null);
		waitFor(() -> !shown(part, R.id.progressBar));
		assertEquals(Arrays.asList("双人下午茶套餐"), names(LocalPartActivity.list1));
		ListView lv = (ListView) part.findViewById(R.id.listview);
		assertEquals(View.VISIBLE, lv.getAdapter().getView(1, null, lv).findViewById(R.id.item_group_tvLimit).getVisibility());

		Map<String, String> g = Db.get("goods", "5");
		// Db.get's row map is edited in place; put returns the old end time, which is written back
		// before the second detail.
		String end = g.put("group_etime", "2026-01-11 10:00:00");
		GoodDetailActivity ended = detail(part);
		assertTrue(buyable(ended));
		assertEquals(View.INVISIBLE, ended.findViewById(R.id.good_detail_tvRemain).getVisibility());

		g.put("group_etime", end);
		GoodDetailActivity d = detail(part);
		waitFor(() -> text(d, R.id.good_detail_tvRemain).startsWith("剩余时间:"));
		// For example 剩余时间:\n3天05:12:09: any number of days, then two-digit hours, minutes and
		// seconds.
		assertTrue(text(d, R.id.good_detail_tvRemain).matches("剩余时间:\n\\d+天\\d\\d:\\d\\d:\\d\\d"));
		assertTrue(buyable(d) && shown(d, R.id.good_detail_tvRemain));
	}
}
