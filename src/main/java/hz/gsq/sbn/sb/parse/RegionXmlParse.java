/*
 * Parses region XML into a list of Region entries. Each entry is built between a region start tag
 * and its end tag from its id, parent_id and region_name children. When the first region is added,
 * a fixed all-regions entry with id 0 and parent 0 is put before it, so two regions give a list of
 * three. On error, the list built so far is returned.
 */
package hz.gsq.sbn.sb.parse;

import android.util.Log;
import android.util.Xml;

import hz.gsq.sbn.sb.domain.Region;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

public class RegionXmlParse {

	public static List<Region> get(InputStream is) {
		Region Region = null;
		List<Region> areaList = null;
		try {
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(is, "UTF-8");
			int event = parser.getEventType(); // 触发第一个事件

			while (event != XmlPullParser.END_DOCUMENT) {
				switch (event) {
				case XmlPullParser.START_DOCUMENT: 
                    areaList = new ArrayList<Region>();  
                    break;  
				case XmlPullParser.START_TAG: // 等于2
					String name = parser.getName();
					if (name.equals("region")) {
						Region = new Region();
						break;
					}
					if (Region != null) {

						String text = parser.nextText();
						if (name.equals("id")) {
							// Integer.parseInt throws on non-numeric or empty text, which stops
							// parsing and returns the regions already added.
							Region.setAreaId(Integer.parseInt(text));
						}
						if (name.equals("parent_id")) {
							Region.setAreaCityId(Integer.parseInt(text));
						}
						if (name.equals("region_name")) {
							Region.setAreaName(text);
						}
						

					}

					break;
				case XmlPullParser.END_TAG: // 等于3
					if(Region != null)
					{	
						if(parser.getName().equals("region"))
						{
							//在最前面添加 所有地区
							if(areaList.size() == 0)
							{
								Region area = new Region();
								area.setAreaId(0);
								area.setAreaCityId(0);
								area.setAreaName("所有地区");
								areaList.add(area);
							}
							areaList.add(Region);
							Region = null ;
						}
						
					}
					break;
				}
				event = parser.next(); // 下一个标签
			}

		} catch (Exception e) {
			Log.e("appdev", "RegionXmlParse class is exception");
		}finally{
			if(is != null)
			{
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return areaList;
	}
}
