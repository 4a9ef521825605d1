package hz.gsq.sbn.sb.util.ext;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import hz.gsq.sbn.sb.domain.IRegion;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Cascading region spinners (province → city → area → optional detail) filled from one flat region list
 * linked by parent_id. region_id and region_name always hold the deepest selected level; a level without
 * sub-regions hides its spinner and those below it.
 */
public class IRegionUtil {
	public static String region_id;
	public static String region_name;

	public static void spinnerDeal(Activity activity, List<IRegion> list, Spinner spProvince,
			Spinner spCity, Spinner spRegion, Spinner spDetail) {
		Spinner[] spinners = spDetail != null ? new Spinner[] { spProvince, spCity, spRegion, spDetail }
				: new Spinner[] { spProvince, spCity, spRegion };
		// 省级: the entries whose parent is not in the list itself (e.g. parent_id "0")
		Set<String> ids = new HashSet<String>();
		for (IRegion r : list) {
			ids.add(r.getRegion_id());
		}
		for (IRegion r : list) {
			if (!ids.contains(r.getParent_id())) {
				fill(activity, list, spinners, 0, r.getParent_id());
				break;
			}
		}
	}

	/**
	 * Shows the sub-regions of parentId in spinners[level], selects the first and fills the levels below.
	 */
	private static void fill(final Activity activity, final List<IRegion> list, final Spinner[] spinners,
			final int level, String parentId) {
		final List<IRegion> children = new ArrayList<IRegion>();
		List<String> names = new ArrayList<String>();
		for (IRegion r : list) {
			if (parentId.equals(r.getParent_id())) {
				children.add(r);
				names.add(r.getRegion_name());
			}
		}
		if (children.size() == 0) {
			for (int i = level; i < spinners.length; i++) {
				spinners[i].setVisibility(View.GONE);
			}
			return;
		}
		spinners[level].setVisibility(View.VISIBLE);
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(activity,
				android.R.layout.simple_spinner_item, names);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinners[level].setAdapter(adapter);
		spinners[level].setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				select(activity, list, spinners, level, children.get(position));
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		select(activity, list, spinners, level, children.get(0));
	}

	private static void select(Activity activity, List<IRegion> list, Spinner[] spinners, int level,
			IRegion r) {
		region_id = r.getRegion_id();
		region_name = r.getRegion_name();
		if (level + 1 < spinners.length) {
			fill(activity, list, spinners, level + 1, r.getRegion_id());
		}
	}
}
