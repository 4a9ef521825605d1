// Stand-in for the AMap location SDK: delivers one fix, taken from system properties sbn.loc.*, on the main looper.
package com.amap.api.location;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class LocationManagerProxy {

	private final List<AMapLocationListener> listeners = Collections.synchronizedList(new ArrayList<AMapLocationListener>());
	private boolean gps;

	public static LocationManagerProxy getInstance(Context context) {
		return new LocationManagerProxy();
	}

	public void setGpsEnable(boolean enable) {
		gps = enable;
	}

	/**
	 * minTime and minDistance are ignored here, and the listener gets one fix and is then dropped,
	 * unlike AMap, which keeps sending fixes every minTime until removeUpdates.
	 */
	public void requestLocationUpdates(String provider, long minTime, float minDistance,
			final AMapLocationListener listener) {
		listeners.add(listener);
		final AMapLocation loc = new AMapLocation(gps ? "gps" : provider,
				System.getProperty("sbn.loc.city", "杭州市"));
		loc.setLongitude(Double.parseDouble(System.getProperty("sbn.loc.lng", "120.1551")));
		loc.setLatitude(Double.parseDouble(System.getProperty("sbn.loc.lat", "30.2741")));
		Bundle extras = new Bundle();
		extras.putString("desc", System.getProperty("sbn.loc.desc", "浙江省杭州市西湖区文三路"));
		loc.setExtras(extras);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (listeners.remove(listener)) {
					listener.onLocationChanged(loc);
				}
			}
		});
	}

	public void removeUpdates(AMapLocationListener listener) {
		listeners.remove(listener);
	}

	public void destroy() {
		listeners.clear();
	}
}
