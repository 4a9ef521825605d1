/*
 * Reads the errorCode and errorMessage texts from an XML response and returns them as a
 * two-element array, code first, then message. Tags are matched anywhere in the document, not only
 * inside a result element, and a repeated tag overwrites the earlier value. The stream is closed
 * before the array is built.
 */
package hz.gsq.sbn.sb.parse;

import android.util.Log;
import android.util.Xml;

import java.io.IOException;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;

public class ResultXmlParse {
    /**
     * 获取返回的code，和msg result[0]为code,result[1]为msg
     */
    public static String[] get(InputStream is) {

        String[] result = null;
        // The empty defaults mean a missing tag gives an empty string in the array rather than
        // null.
        String errorCode = "";
        String errorMessage = "";
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(is, "UTF-8");         //设置输入流 并指明编码方式  
              
            int event = parser.getEventType();    //产生第一个事件  
              
            while(event!=XmlPullParser.END_DOCUMENT){  
              
                switch(event){  
              
                    case XmlPullParser.START_DOCUMENT:  
                        
                        break;  
                    case XmlPullParser.START_TAG:  
                          
                        String name = parser.getName();  
                        if(name.equals("errorCode"))  
                        {  
                            errorCode = parser.nextText();  
                        }  
                        if(name.equals("errorMessage"))  
                        {  
                            errorMessage = parser.nextText();  
                        }
                        break;  
                    case XmlPullParser.END_TAG:  
                        
                        break;  
                        
                }  
                  
                event = parser.next();    //进入下一个元素并触发相应事件  
            }
            
        } catch (Exception e) {
            Log.e("appdev", "ResultXmlParse class is exception");  
        } 
        finally
        {
           if(is != null)  
           {  
              try {
				is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}  
           }  
        } 
        
        // The check runs after the catch, so the array is still built after a parse failure and
        // holds whatever was read before it. Both values start non-null, and nextText returns
        // either the text or an empty string.
        if((errorCode != null) && (errorMessage != null))
        {
        	result = new String[2];
        	result[0] = errorCode;
        	result[1] = errorMessage;
        }
        
        return result;
    }
}
