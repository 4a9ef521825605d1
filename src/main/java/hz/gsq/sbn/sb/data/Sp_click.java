/*
 * Saves and reads one string under the key click in the private click.xml preferences file;
 * getParam returns null until setParam has stored a value.
 */
package hz.gsq.sbn.sb.data;

import android.content.Context;
import android.content.SharedPreferences;

public class Sp_click {
	public static void setParam(Context context, String click){
		SharedPreferences sp = context.getSharedPreferences("click.xml", Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = sp.edit();
		edit.putString("click", click);
		edit.commit();
	}
	public static String getParam(Context context){
		SharedPreferences sp = context.getSharedPreferences("click.xml", Context.MODE_PRIVATE);
		return sp.getString("click", null);
	}
}
