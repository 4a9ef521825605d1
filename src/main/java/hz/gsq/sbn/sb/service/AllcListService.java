/*
 * On each start, downloads the city list on a new background thread, parses it into the static
 * list and broadcasts com.service.allclist.finish. When MyHttp reports no network, nothing is
 * fetched and no broadcast is sent.
 */
package hz.gsq.sbn.sb.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import hz.gsq.sbn.sb.domain.CityList;
import hz.gsq.sbn.sb.net.MyHttp;
import hz.gsq.sbn.sb.parse.CityListXmlParse;
import hz.gsq.sbn.sb.util.PathUtil;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import org.apache.http.NameValuePair;

public class  AllcListService extends Service {
    /**
     * Shared result read by other code after the broadcast. It keeps its previous value when the
     * request or the parse fails.
     */
    public static List<CityList> list;

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);

        String path=PathUtil.city_listUrl;
        http(path, null);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Each call starts its own thread, so overlapping starts can write list in either order.
     */
    private void http(final String path, final List<NameValuePair> list) {
        if (MyHttp.isNetConnnection(this)) {
            new Thread() {
                public void run() {
                    InputStream io = null;
                    try {
                        io = MyHttp.getIO(AllcListService.this, path, list);
                        AllcListService.list = CityListXmlParse.get(io);
                        sendBroadcast(new Intent(
                                "com.service.allclist.finish"));
                    } catch (Exception e) {
                        // The same broadcast is sent on failure, so listeners must check list
                        // rather than assume success.
                        sendBroadcast(new Intent(
                                "com.service.allclist.finish"));
                    } finally {
                        if (io != null) {
                            try {
                                io.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                }
            }.start();
        }
    }
}
