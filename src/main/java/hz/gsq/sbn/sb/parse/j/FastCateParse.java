/*
 * Turns a JSON response into a Fast object holding a category list, an advert list and a title,
 * read in that order. Null or empty input yields null. Otherwise a Fast is always returned, filled
 * as far as parsing got before any exception, which is logged and swallowed.
 */
package hz.gsq.sbn.sb.parse.j;

import android.util.Log;

import hz.gsq.sbn.sb.domain.d.Adv;
import hz.gsq.sbn.sb.domain.j.Fast;
import hz.gsq.sbn.sb.domain.j.Fast_Cate;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class FastCateParse
{
	public static Fast get(String json_string)
	{
		Fast fast=null;
		
		if(json_string!=null&&json_string.length()>0){
			fast=new Fast();
			
			try {
				JSONObject json=new JSONObject(json_string);
				
				// getJSONArray throws when the key is missing, so a response without g_categroy
				// leaves the Fast with no categories, adverts or title.
				JSONArray g_cate=json.getJSONArray("g_categroy");
				
				if(g_cate!=null&&g_cate.length()>0){
					List<Fast_Cate> list_cate=new ArrayList<Fast_Cate>();
					for (int i = 0; i < g_cate.length(); i++) {
						JSONObject json_cate=g_cate.getJSONObject(i);
						
						String cate_id=json_cate.getString("cate_id");
						String cate_name=json_cate.getString("cate_name");
						
						Fast_Cate cate=new Fast_Cate(cate_id,cate_name);
						
						list_cate.add(cate);
					}
					fast.setList_cate(list_cate);
				}
				
				JSONArray ad_list=json.getJSONArray("ad_list");
				
				// An empty advert array leaves the advert list unset rather than setting an empty
				// list, and the title is still read afterwards.
				if(ad_list!=null&&ad_list.length()>0){
					List<Adv> list_adv=new ArrayList<Adv>();
					
					for (int i = 0; i < ad_list.length(); i++) {
						JSONObject json_cate=ad_list.getJSONObject(i);
						
						String advert_name=json_cate.getString("advert_name");
						String imageurl=json_cate.getString("imageurl");
						String hrefurl=json_cate.getString("hrefurl");
						
						Adv adv=new Adv(advert_name,imageurl,hrefurl);
						adv.setImageurl(imageurl);
						
						list_adv.add(adv);
					}
					fast.setList_adv(list_adv);
				}
				
				String categroy_title=json.getString("categroy_title");
				fast.setCategroy_title(categroy_title);
				
			} catch (Exception e) {
				Log.e("appdev", "DeliCateParse class is exception");
			}
		}
		
		return fast;
	}
}
