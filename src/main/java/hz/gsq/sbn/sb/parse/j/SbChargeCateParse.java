/*
 * Turns a JSON response into a SbCharge holding a list of entries, each built from its id, shows
 * and recharge strings, plus a title. Null or empty input yields null; a parse error is logged and
 * the partly filled SbCharge is returned.
 */
package hz.gsq.sbn.sb.parse.j;

import android.util.Log;

import hz.gsq.sbn.sb.domain.j.SbCharge;
import hz.gsq.sbn.sb.domain.j.SbCharge_Cate;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SbChargeCateParse
{
	public static SbCharge get(String json_string)
	{
		SbCharge charge=null;
		
		if(json_string!=null&&json_string.length()>0){
			charge=new SbCharge();
			
			try {
				JSONObject json=new JSONObject(json_string);
				
				JSONArray list=json.getJSONArray("list");
				
				// An empty list array leaves the list unset, but the title below is still read.
				if(list!=null&&list.length()>0){
					List<SbCharge_Cate> list_cate=new ArrayList<SbCharge_Cate>();
					for (int i = 0; i < list.length(); i++) {
						JSONObject json_cate=list.getJSONObject(i);
						
						String id=json_cate.getString("id");
						String shows=json_cate.getString("shows");
						String recharge=json_cate.getString("recharge");
						
						SbCharge_Cate cate=new SbCharge_Cate(id,shows,recharge);
						
						list_cate.add(cate);
					}
					charge.setList(list_cate);
				}
				
				// Read last, so a missing list key or a bad entry throws before this line and the
				// title stays unset.
				String title=json.getString("title");
				charge.setTitle(title);
				
			} catch (Exception e) {
				Log.e("appdev", "DeliCateParse class is exception");
			}
		}
		
		return charge;
	}
}
