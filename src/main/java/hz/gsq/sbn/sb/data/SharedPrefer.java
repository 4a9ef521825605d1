/*
 * Saves small groups of strings in Android SharedPreferences so separate screens can share them,
 * using one private preferences file per group. Each setter writes all of its keys through one
 * editor and commits synchronously, ignoring commit's result. Each getter reads the same file and
 * keys back. The multi-field getters return an array in setter parameter order, or null when a
 * required field is missing or empty. The single-value getters return the stored string or null,
 * and callers must index the arrays by these fixed positions.
 */
package hz.gsq.sbn.sb.data;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 可以储存数据用于不同页面之间的相互传值
 *
 */
public class SharedPrefer {
	
	/**
	 * 用于储存用户信息
	 * @param context
	 */
	public static void setUser(Context context,String u_id,String u_name,String u_photo,String qq_id,String sina_id
			,String can_do,String pay_acctid,String store_id){
		// Each call rewrites all eight keys, so a field passed in now replaces whatever was stored
		// before, including values from an earlier login.
		SharedPreferences sp =context.getSharedPreferences("user.xml", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor =sp.edit();
		editor.putString("u_id", u_id);
		editor.putString("u_name", u_name);
		editor.putString("u_photo", u_photo);
		editor.putString("qq_id",qq_id);
		editor.putString("sina_id",sina_id);
		editor.putString("can_do",can_do);
		editor.putString("pay_acctid",pay_acctid);
		editor.putString("store_id",store_id);
		// commit blocks the calling thread until the write finishes; its boolean success result is
		// discarded.
		editor.commit();
	}
	
	/**
	 * 用于取出用户信息
	 * @param context
	 * @return
	 */
	public static String[] getUser(Context context){
		String[] user =null;
		SharedPreferences sp =context.getSharedPreferences("user.xml", Context.MODE_PRIVATE);
		String u_id =sp.getString("u_id", null);
		String u_name =sp.getString("u_name", null);
		String u_photo =sp.getString("u_photo", null);
		String qq_id =sp.getString("qq_id", null);
		String sina_id =sp.getString("sina_id", null);
		String can_do =sp.getString("can_do", null);
		String pay_acctid =sp.getString("pay_acctid", null);
		String store_id =sp.getString("store_id", null);
		// Only id, name and photo are required. For example, a record with those three set but
		// qq_id never stored still yields an array whose index 3 is null.
		if(u_id!=null&&u_id.length()>0&&u_name!=null&&u_name.length()>0&&u_photo!=null&&u_photo.length()>0){
			// Index order: 0 u_id, 1 u_name, 2 u_photo, 3 qq_id, 4 sina_id, 5 can_do, 6
			// pay_acctid, 7 store_id.
			user =new String[]{u_id,u_name,u_photo,qq_id,sina_id,can_do,pay_acctid,store_id};
		}
		return user;
	}
	
	/**
	 * 存储城市信息
	 * @param context
	 * @param gprs
	 * @param c_name
	 * @param c_id
	 */
	public static void setCity(Context context,String gprs,String c_name,String c_id){
		// Writes keys gprs, c_name and c_id; getCity later requires all three to be non-empty.
		SharedPreferences sp =context.getSharedPreferences("city_info.xml", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor =sp.edit();
		editor.putString("gprs", gprs);
		editor.putString("c_name", c_name);
		editor.putString("c_id", c_id);
		editor.commit();
	}
	
	/**
	 * 取出城市信息
	 * @param context
	 * @return
	 */
	public static String[] getCity(Context context){
		String[] city =null;
		SharedPreferences sp =context.getSharedPreferences("city_info.xml", Context.MODE_PRIVATE);
		String gprs =sp.getString("gprs",null);
		String c_name =sp.getString("c_name",null);
		String c_id =sp.getString("c_id",null);
		// Returns {gprs, c_name, c_id} only when all three are non-empty, so a partial record is
		// treated as no city at all.
		if(gprs!=null&&gprs.length()>0&&c_name!=null&&c_name.length()>0&&c_id!=null&&c_id.length()>0){
			city =new String[]{gprs,c_name,c_id};
		}
		return city;
	}
	
	
	/**
	 * 存储地理位置经纬度信息
	 * @param context
	 * @param lng
	 * @param lat
	 * @param loc_city
	 * @param loc_desc
	 */
	public static void setLngLat(Context context,Double lng,Double lat,String loc_city,String loc_desc){
		SharedPreferences sp =context.getSharedPreferences("location.xml", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor =sp.edit();
		// The Doubles are saved as text through string concatenation, e.g. 120.15 becomes
		// "120.15", so readers get strings and must parse them back.
		editor.putString("lng", lng+"");
		editor.putString("lat", lat+"");
		editor.putString("loc_city", loc_city);
		editor.putString("loc_desc", loc_desc);
		editor.commit();
	}
	
	/**
	 * 读取地理位置信息
	 * @param context
	 * @return
	 */
	public static String[] getLngLat(Context context){
		String array[] =null;
		SharedPreferences sp =context.getSharedPreferences("location.xml", Context.MODE_PRIVATE);
		String lng =sp.getString("lng", null);
		String lat =sp.getString("lat", null);
		String loc_city =sp.getString("loc_city",null);
		String loc_detail =sp.getString("loc_desc", null);
		// All four values are required. The value stored under loc_desc comes back as the fourth
		// element, giving the order lng, lat, city, description.
		if(lat!=null&&lat.length()>0&&lng!=null&&lng.length()>0&&loc_city!=null&&loc_city.length()>0&&loc_detail!=null&&loc_detail.length()>0){
			array =new String[]{lng,lat,loc_city,loc_detail};
		}
		return array;
	}
	
	/**
	 * 存储小区名称和ID
	 * @param context
	 * @param loc_name
	 * @param loc_id
	 */
	public static void setLoc(Context context,String loc_name,String loc_id){
		SharedPreferences sp =context.getSharedPreferences("loc_info.xml", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor =sp.edit();
		editor.putString("loc_name", loc_name);
		editor.putString("loc_id", loc_id);
		editor.commit();
	}
	
	/**
	 * 读取已经存储的小区信息
	 * @param context
	 * @return
	 */
	public static String[] getLoc(Context context){
		String[] loc =null;
		SharedPreferences sp =context.getSharedPreferences("loc_info.xml", Context.MODE_PRIVATE);
		String loc_name =sp.getString("loc_name", null);
		String loc_id =sp.getString("loc_id", null);
		// Both name and id must be non-empty; the result is {loc_name, loc_id}, otherwise null.
		if(loc_name!=null&&loc_name.length()>0&&loc_id!=null&&loc_id.length()>0){
			loc =new String[]{loc_name,loc_id};
		}
		return loc;
	}
	
	/**
	 * 存储用户名和密码
	 * @param user_name
	 * @param pwd
	 */
	public static void setAccount(Context context,String user_name,String pwd){
		SharedPreferences sp =context.getSharedPreferences("account.xml", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor =sp.edit();
		// The user name is stored under the key account, not user_name, and getAccount reads that
		// same key.
		editor.putString("account", user_name);
		editor.putString("pwd", pwd);
		editor.commit();
	}
	
	/**
	 * 读取用户名和密码
	 * @param context
	 * @return
	 */
	public static String[] getAccount(Context context){
		String[] account =null;
		SharedPreferences sp =context.getSharedPreferences("account.xml", Context.MODE_PRIVATE);
		String user_name =sp.getString("account", null);
		String pwd =sp.getString("pwd", null);
		// Returns {user_name, pwd} only when both are non-empty, otherwise null.
		if(user_name!=null&&user_name.length()>0&&pwd!=null&&pwd.length()>0){
			account =new String[]{user_name,pwd};
		}
		return account;
	}
	
	/**
	 * 存储版本号
	 * @param context
	 * @param version
	 */
	public static void setVersion(Context context,String version){
		SharedPreferences sp =context.getSharedPreferences("version.xml", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor =sp.edit();
		editor.putString("version", version);
		editor.commit();
	}
	
	/**
	 * 获取版本号
	 * @param context
	 * @return
	 */
	public static String getVersion(Context context){
		SharedPreferences sp =context.getSharedPreferences("version.xml", Context.MODE_PRIVATE);
		// Null when no version has ever been stored in version.xml.
		return sp.getString("version", null);
	}
	
	/**
	 * 存储fg_value
	 * @param context
	 * @param fg_value
	 */
	public static void setFgValue(Context context,String fg_value){
		SharedPreferences sp =context.getSharedPreferences("fg_value.xml", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor =sp.edit();
		editor.putString("fg_value", fg_value);
		editor.commit();
	}

	/**
	 * 获取fgvalue
	 * @param context
	 * @return
	 */
	public static String getFgValue(Context context){
		SharedPreferences sp =context.getSharedPreferences("fg_value.xml", Context.MODE_PRIVATE);
		// Null when no value has been stored.
		return sp.getString("fg_value", null);
	}
	
	/**
	 * 存储pay_acctid
	 * @param context
	 * @param pay_acctid
	 */
	public static void setPay_acctid(Context context,String pay_acctid){
		// Uses its own file, separate from the pay_acctid key that setUser writes into user.xml;
		// updating one leaves the other unchanged.
		SharedPreferences sp =context.getSharedPreferences("pay_acctid.xml", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor =sp.edit();
		editor.putString("pay_acctid", pay_acctid);
		editor.commit();
	}

	/**
	 * 获取pay_acctid
	 * @param context
	 * @return
	 */
	public static String getPay_acctid(Context context){
		SharedPreferences sp =context.getSharedPreferences("pay_acctid.xml", Context.MODE_PRIVATE);
		// Returns null until setPay_acctid has stored a value in this file.
		return sp.getString("pay_acctid", null);
	}
	
	/**
	 * 存储can_reset_username
	 * @param context
	 * @param can_reset_username
	 */
	public static void setCan_reset_username(Context context,String can_reset_username){
		// Stored as a string rather than a boolean, so callers must compare text values.
		SharedPreferences sp =context.getSharedPreferences("can_reset_username.xml", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor =sp.edit();
		editor.putString("can_reset_username", can_reset_username);
		editor.commit();
	}

	/**
	 * 获取can_reset_username
	 * @param context
	 * @return
	 */
	public static String getCan_reset_username(Context context){
		SharedPreferences sp =context.getSharedPreferences("can_reset_username.xml", Context.MODE_PRIVATE);
		// Null when nothing has been stored.
		return sp.getString("can_reset_username", null);
	}

}
