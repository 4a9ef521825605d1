/*
 * Keeps one string value, stored under the key "flag" in the private preferences file "cache.xml".
 * set overwrites it and get returns null until it has been set.
 */
package hz.gsq.sbn.sb.db;

import android.content.Context;
import android.content.SharedPreferences;

public class Sp_Cache
{
	public static void set(Context context, String flag)
	{
		SharedPreferences sp=context.getSharedPreferences("cache.xml", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor=sp.edit();
		editor.putString("flag", flag);
		// commit writes synchronously, so a get that follows sees the value; its boolean result is
		// ignored.
		editor.commit();
	}
	
	public static String get(Context context)
	{
		SharedPreferences sp=context.getSharedPreferences("cache.xml", Context.MODE_PRIVATE);
		return sp.getString("flag", null);
	}
}
