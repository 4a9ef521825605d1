package hz.gsq.sbn.sb.business;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import hz.gsq.sbn.sb.AppTest;

import java.util.ArrayList;
import java.util.List;

/** What this area's tests read off the screens. */
abstract class BusinessTest extends AppTest {

	/** The rows a list shows (those holding the view `marker`; header and footer left out). */
	static List<View> rows(ListView lv, int marker) {
		List<View> l = new ArrayList<>();
		for (int i = 0; lv.getAdapter() != null && i < lv.getAdapter().getCount(); i++) {
			View v = lv.getAdapter().getView(i, null, lv);
			if (v.findViewById(marker) != null) {
				l.add(v);
			}
		}
		return l;
	}

	static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}
}
