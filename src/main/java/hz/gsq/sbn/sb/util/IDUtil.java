/*
 * Reads the saved user, city and location from SharedPrefer and turns them into ids or URL query
 * fragments. Missing values fall back to "0" or to an empty string, so the built URLs stay well
 * formed.
 */
package hz.gsq.sbn.sb.util;

import android.content.Context;

import hz.gsq.sbn.sb.data.ArrayData;
import hz.gsq.sbn.sb.data.SharedPrefer;

/**
 * 当前用户, 城市, 位置的id和请求参数
 */
public class IDUtil {

	/** 登录用户的id, 未登录为null */
	public static String get_must_uid(Context context) {
		// The first entry of the saved user array is the user id.
		String[] user = SharedPrefer.getUser(context);
		return user == null ? null : user[0];
	}

	/** 登录用户的id, 未登录为"0" */
	public static String get_uid(Context context) {
		String uid = get_must_uid(context);
		return uid == null ? "0" : uid;
	}

	/** 已选城市的id, 未选为"0" */
	public static String get_cid(Context context) {
		String[] city = SharedPrefer.getCity(context);
		// The city id is the third entry of the saved city array.
		return city == null ? "0" : city[2];
	}

	public static String get_cuid_path(Context context) {
		// With no city and no login, this gives "&city_id=0&user_id=0".
		return "&city_id=" + get_cid(context) + "&user_id=" + get_uid(context);
	}

	/** 附近: 经纬度和城市 */
	public static String getLocal_endPath(Context context) {
		return getLocal_xyPath(context) + "&city_id=" + get_cid(context);
	}

	/** 经纬度(计算距离) */
	public static String getLocal_xyPath(Context context) {
		String[] loc = SharedPrefer.getLngLat(context);
		// With no saved location the coordinates are left out entirely; longitude comes first,
		// then latitude.
		return loc == null ? "" : "&longitude=" + loc[0] + "&latitude=" + loc[1];
	}

	/** 由地区名得到地区id */
	public static String getRegionId(String regionName) {
		// Relies on array_region_name and array_region_id being parallel arrays; the first
		// matching name wins.
		if (ArrayData.array_region_name != null) {
			for (int i = 0; i < ArrayData.array_region_name.length; i++) {
				if (ArrayData.array_region_name[i].equals(regionName)) {
					return ArrayData.array_region_id[i];
				}
			}
		}
		// Also returned when the region arrays are not loaded yet.
		return "";
	}
}
