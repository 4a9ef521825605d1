/*
 * Coordinates startup by pairing MainActivity's ready broadcast with finish broadcasts from
 * background services. Whichever of "main started" and "service finished" arrives second copies
 * that service's static list into MainActivity and stops the service, so the results are handed
 * over in either order of arrival. The allc path also posts message -30 to MainActivity.handler.
 * The latest-location and cache services are simply stopped when they report finishing.
 */
package hz.gsq.sbn.sb.broad;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import hz.gsq.sbn.sb.activity.MainActivity;
import hz.gsq.sbn.sb.service.AllcListService;
import hz.gsq.sbn.sb.service.CacheInsertService;
import hz.gsq.sbn.sb.service.CacheQueryService;
import hz.gsq.sbn.sb.service.InRegionService;
import hz.gsq.sbn.sb.service.LatestLocService;

public class ManaBroadCast extends BroadcastReceiver {

	/**
	 * These flags are static because a manifest receiver may get a new instance for each
	 * broadcast. The flags persist within the process, until Back leaves the app (Utils.exit).
	 */
	public static boolean main_start = false;
	public static boolean in_finish = false;
	public static boolean allc_finish = false;

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		// Checks both finish flags so results that arrived before MainActivity was ready are
		// handed over now.
		if (action.equals("com.main.already.start")) {
			main_start = true;
			if (in_finish) {
				// A null or empty result list is not handed over, and the service is left running.
				if (InRegionService.ilist != null && InRegionService.ilist.size() > 0) {
					MainActivity.ilist = InRegionService.ilist;
					context.stopService(new Intent(context, InRegionService.class));
				}
			}
			if (allc_finish) {
				if (AllcListService.list != null && AllcListService.list.size() > 0) {
					MainActivity.clist = AllcListService.list;
					// The list is assigned before the message is sent, so the handler already sees
					// the new clist.
					MainActivity.handler.sendEmptyMessage(-30);
					context.stopService(new Intent(context, AllcListService.class));
				}
			}
		}
		if (action.equals("com.service.inregion.finish")) {
			in_finish = true;
			// Until main_start is set, only the flag is recorded; the ready broadcast performs the
			// hand-over later.
			if (main_start) {
				if (InRegionService.ilist != null && InRegionService.ilist.size() > 0) {
					MainActivity.ilist = InRegionService.ilist;
					context.stopService(new Intent(context, InRegionService.class));
				}
			}
		}
		if (action.equals("com.service.allclist.finish")) {
			allc_finish = true;
			if (main_start) {
				if (AllcListService.list != null && AllcListService.list.size() > 0) {
					MainActivity.clist = AllcListService.list;
					MainActivity.handler.sendEmptyMessage(-30);
					context.stopService(new Intent(context, AllcListService.class));
				}
			}
		}
		if (action.equals("com.service.latestloc.finish")) {
			context.stopService(new Intent(context, LatestLocService.class));
		}
		if (action.equals("com.service.cache.insert.finish")) {
			context.stopService(new Intent(context, CacheInsertService.class));
		}
		if (action.equals("com.service.cache.query.finish")) {
			context.stopService(new Intent(context, CacheQueryService.class));
		}
	}

}
