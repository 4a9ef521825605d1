/*
 * Extracts the openid field from a JSON response string. It returns null for a null or empty
 * string, invalid JSON, or a missing openid.
 */
package hz.gsq.sbn.sb.parse;

import android.util.Log;

import org.json.JSONObject;

public class QqLoginParse {

	public static String get(String response) {
		String openid = null;

		if (response != null && response.length() > 0) {

			try {
				JSONObject jsonObject = new JSONObject(response);
				openid = jsonObject.getString("openid");
			} catch (Exception e) {
				Log.e("appdev", "QqLoginParse class is exception");
			}
		}
		return openid;
	}
}
