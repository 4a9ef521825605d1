/*
 * Runs one location lookup each time the service is started; it serves no binding, and its work
 * ends with the saved location and the finish broadcast.
 */
package hz.gsq.sbn.sb.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import hz.gsq.sbn.sb.util.ext.MyLocation;

/**
 * 取最新位置; MyLocation 保存后发出 com.service.latestloc.finish, ManaBroadCast 再停止本服务
 */
public class LatestLocService extends Service {

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		// The application context is passed so the lookup does not hold on to this service.
		MyLocation.getLatest(getApplicationContext());
	}

	@Override
	public IBinder onBind(Intent intent) {
		// The service is only started, never bound, so no binder is given.
		return null;
	}
}
