/*
 * Stores and reads small values, each group in its own private SharedPreferences file: circle id
 * and name, own and circle coordinates, a dynamic id, comment fields, regId and a location city.
 * Each setter commits synchronously, and each single-value getter returns null when nothing is
 * stored. The array getters check different amounts: getSelf and getCircleLngLat require only the
 * longitude, while getCommentInfo never returns null.
 */
package hz.gsq.sbn.sb.data;

import android.content.Context;
import android.content.SharedPreferences;

public class Sp_data {
	public static void setCircleId(Context context, String circle_id){
		// Id and name live in different files, so setting one never touches the other. A reader
		// may see a new id paired with an older name until setCircleName is also called.
		SharedPreferences sp = context.getSharedPreferences("circle_id.xml", Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = sp.edit();
		edit.putString("circle_id", circle_id);
		edit.commit();
	}
	public static String getCircleId(Context context){
		SharedPreferences sp = context.getSharedPreferences("circle_id.xml", Context.MODE_PRIVATE);
		return sp.getString("circle_id", null);
	}
	
	public static void setCircleName(Context context, String circle_name){
		SharedPreferences sp = context.getSharedPreferences("circle_name.xml", Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = sp.edit();
		edit.putString("circle_name", circle_name);
		edit.commit();
	}
	public static String getCircleName(Context context){
		SharedPreferences sp = context.getSharedPreferences("circle_name.xml", Context.MODE_PRIVATE);
		return sp.getString("circle_name", null);
	}
	
	
	/**
	 * Coordinates arrive already as strings, unlike SharedPrefer.setLngLat, which takes Doubles.
	 * They go to self.xml rather than location.xml.
	 */
	public static void setSelf(Context context,String lng,String lat,String city_id,String region_id){
		SharedPreferences sp = context.getSharedPreferences("self.xml", Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = sp.edit();
		edit.putString("lng", lng);
		edit.putString("lat", lat);
		edit.putString("city_id", city_id);
		edit.putString("region_id",region_id);
		edit.commit();
	}
	public static String[] getSelf(Context context){
		SharedPreferences sp = context.getSharedPreferences("self.xml", Context.MODE_PRIVATE);
		String lng = sp.getString("lng", null);
		String lat = sp.getString("lat", null);
		String city_id = sp.getString("city_id", null);
		String region_id = sp.getString("region_id", null);
		String[] strings=null;
		// Only lng is checked. For example, with lng "120.1" stored and region_id never set, the
		// result is {"120.1", lat, city_id, null}.
		if(lng!= null&&lng.length()>0){
			strings=new String[]{lng,lat,city_id,region_id};
			
		}
		return strings;
	}
	
	public static void setCircleLngLat(Context context,String circle_lng,String circle_lat){
		SharedPreferences sp = context.getSharedPreferences("lnglat.xml", Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = sp.edit();
		edit.putString("circle_lng", circle_lng);
		edit.putString("circle_lat", circle_lat);
		edit.commit();
	}
	public static String[] getCircleLngLat(Context context){
		SharedPreferences sp = context.getSharedPreferences("lnglat.xml", Context.MODE_PRIVATE);
		String[] strings = null;
		String circle_lng = sp.getString("circle_lng", null);
		String circle_lat = sp.getString("circle_lat", null);
		// As in getSelf, only the longitude decides whether a pair is returned, so circle_lat may
		// be null inside it.
		if(circle_lng!= null&&circle_lng.length()>0){
			strings=new String[]{circle_lng,circle_lat};
		}
		return strings;
	}
	
	
	
	
	public static void setDynamicId(Context context, String dynamic_id){
		SharedPreferences sp = context.getSharedPreferences("dynamic_id.xml", Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = sp.edit();
		edit.putString("dynamic_id", dynamic_id);
		edit.commit();
	}
	public static String getDynamicId(Context context){
		SharedPreferences sp = context.getSharedPreferences("dynamic_id.xml", Context.MODE_PRIVATE);
		return sp.getString("dynamic_id", null);
	}
	
	public static void setCommentInfo(Context context,String author,String pubDate,String content){
		// Author, pubDate and content are replaced together under one commit.
		SharedPreferences sp = context.getSharedPreferences("dynamic_comment_info.xml", Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = sp.edit();
		edit.putString("author", author);
		edit.putString("pubDate", pubDate);
		edit.putString("content", content);
		edit.commit();
	}
	public static String[] getCommentInfo(Context context){
		SharedPreferences sp = context.getSharedPreferences("dynamic_comment_info.xml", Context.MODE_PRIVATE);
		String author = sp.getString("author", null);
		String pubDate = sp.getString("pubDate", null);
		String content = sp.getString("content", null);
		// Always returns a three-element array, even when nothing was stored, so callers must
		// check each element for null rather than the array itself.
		return new String[]{author,pubDate,content};
	}
	
	
	public static void setRegId(Context context,String regId){
		SharedPreferences sp = context.getSharedPreferences("reg_id.xml", Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = sp.edit();
		edit.putString("regId", regId);
		edit.commit();
	}
	public static String getRegId(Context context){
		SharedPreferences sp = context.getSharedPreferences("reg_id.xml", Context.MODE_PRIVATE);
		// Null until setRegId stores a value.
		return sp.getString("regId", null);
	}
	
	
	
	/**
	 * Writes to loc_city.xml, a different file from the loc_city key that SharedPrefer.setLngLat
	 * keeps in location.xml; the two values are not kept in step.
	 */
	public static void setLocCity(Context context,String loc_city){
		SharedPreferences sp = context.getSharedPreferences("loc_city.xml", Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = sp.edit();
		edit.putString("loc_city", loc_city);
		edit.commit();
	}
	public static String getLocCity(Context context){
		SharedPreferences sp = context.getSharedPreferences("loc_city.xml", Context.MODE_PRIVATE);
		return sp.getString("loc_city", null);
	}
	
	
}
