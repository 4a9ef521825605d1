/*
 * Requests a network-based location from the AMap SDK with GPS turned off. On the first non-null
 * fix it stops updates and stores longitude, latitude, city and a short address. It then
 * broadcasts "com.service.latestloc.finish" so receivers know the stored values are fresh.
 */
package hz.gsq.sbn.sb.util.ext;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;

import hz.gsq.sbn.sb.data.SharedPrefer;
import hz.gsq.sbn.sb.data.Sp_data;

public class MyLocation {


	/** 获取最新的经纬度 */
	public static void getLatest(final Context context) {
		final LocationManagerProxy lm = LocationManagerProxy.getInstance(context);
		lm.setGpsEnable(false);
		lm.requestLocationUpdates("lbs", 5000,
				10, new AMapLocationListener() {

					@Override
					public void onStatusChanged(String provider, int status,
							Bundle extras) {
					}

					@Override
					public void onProviderEnabled(String provider) {
					}

					@Override
					public void onProviderDisabled(String provider) {
					}

					@Override
					public void onLocationChanged(Location location) {
					}

					@Override
					public void onLocationChanged(AMapLocation location) {
						if (location != null) {
							// Removing the listener here stops further updates after this first
							// fix.
							lm.removeUpdates(this);
							Double geoLng = location.getLongitude();
							Double geoLat = location.getLatitude();
							String loc_city = location.getCity();
							if (loc_city != null && loc_city.length() > 0) {
								// Sp_data keeps the city as reported. Every "市" is then removed,
								// but only from the copy passed to SharedPrefer.
								Sp_data.setLocCity(context, loc_city);
								if (loc_city.contains("市")) {
									loc_city = loc_city.replace("市", "");
								}
							}
							
							String loc_desc = "";
							Bundle locBundle = location.getExtras();  
							if (locBundle != null && locBundle.getString("desc") != null) {  
								String desc = locBundle.getString("desc").replaceAll(" ", "");
								// Keeps the text after the first "市" once spaces are removed. If
								// there is none, indexOf gives -1, so the substring starts at 0
								// and the whole description is kept.
								loc_desc = desc.substring(desc.indexOf("市") + 1, desc.length());
							}

							SharedPrefer.setLngLat(context, geoLng, geoLat, loc_city, loc_desc);
							context.sendBroadcast(new Intent("com.service.latestloc.finish"));
						}
					}
				});
	}
}
