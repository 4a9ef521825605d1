/*
 * Loads one cached SQLite table back into an activity's static list, tells that activity through
 * its static handler, then broadcasts com.service.cache.query.finish. The Sp_Cache flag picks the
 * source in the same way as CacheInsertService: circle or fast fill CircleActivity.list1 with
 * News, dynamic fills DynamicActivity.list1, and local fills LocalCateActivity.list1. Each row
 * becomes one object built by column name. Everything runs synchronously in onStart, and the
 * cursor, database and helper are closed before the broadcast.
 */
package hz.gsq.sbn.sb.service;

import android.app.Service;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.IBinder;

import hz.gsq.sbn.sb.activity.CircleActivity;
import hz.gsq.sbn.sb.activity.DynamicActivity;
import hz.gsq.sbn.sb.activity.LocalCateActivity;
import hz.gsq.sbn.sb.db.OpenHelper;
import hz.gsq.sbn.sb.db.Sp_Cache;
import hz.gsq.sbn.sb.domain.Dynamic;
import hz.gsq.sbn.sb.domain.News;
import hz.gsq.sbn.sb.domain.d.Local_Good;
import hz.gsq.sbn.sb.parse.DynamicXmlParse;

import java.util.ArrayList;

public class CacheQueryService extends Service {
    private SQLiteDatabase db;
    private OpenHelper helper;
    /**
     * Kept as a field so the shared close step after the branches can reach whichever query ran.
     */
    private Cursor c;

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
        helper = new OpenHelper(this);
        db = helper.getWritableDatabase();

        String flag;
        // No flag or an unknown one loads nothing, yet the finish broadcast is still sent.
        if (Sp_Cache.get(this) != null && Sp_Cache.get(this).length() > 0) {
            flag = Sp_Cache.get(this);
            if (flag.equals("circle") || flag.equals("fast")) {
                // A non-empty list is cleared in place, keeping the same object that other code
                // holds; a null or empty list is replaced by a new one. Either way the list is
                // empty before rows are added.
                if (CircleActivity.list1 != null && CircleActivity.list1.size() > 0) {
                    CircleActivity.list1.clear();
                } else {
                    CircleActivity.list1 = new ArrayList<News>();
                }
                if (flag.equals("circle")) {
                    c = db.rawQuery("select * from circle", null);
                } else if (flag.equals("fast")) {
                    c = db.rawQuery("select * from fast", null);
                }

                // An empty table leaves the list empty and posts no handler message, so only the
                // broadcast signals completion.
                if (c != null && c.getCount() > 0) {
                    // moveToFirst, then moveToNext until isAfterLast, visits every row once in
                    // query order.
                    c.moveToFirst();
                    while (!c.isAfterLast()) {
                        // Each name must match a column in the table, since getColumnIndex returns
                        // -1 for an unknown name and reading that index fails. The arguments
                        // follow the same order as the 19 values the insert side writes.
                        News news = new News(c.getString(c
                                .getColumnIndex("id")), c.getString(c
                                .getColumnIndex("name")), c.getString(c
                                .getColumnIndex("city_id")), c
                                .getString(c.getColumnIndex("region_id")), c
                                .getString(c.getColumnIndex("latitude")), c
                                .getString(c.getColumnIndex("longitude")), c
                                .getString(c
                                        .getColumnIndex("commentCount")), c
                                .getString(c.getColumnIndex("author")), c
                                .getString(c.getColumnIndex("authorId")), c
                                .getString(c.getColumnIndex("pubDate")), c
                                .getString(c.getColumnIndex("url")), c
                                .getString(c.getColumnIndex("xy")), c
                                .getString(c.getColumnIndex("logo")), c
                                .getString(c
                                        .getColumnIndex("ywfw_count")), c
                                .getString(c
                                        .getColumnIndex("yun_groupsid")), c
                                .getString(c.getColumnIndex("wuye")), c
                                .getString(c.getColumnIndex("isHot")), c
                                .getString(c.getColumnIndex("newsTypeId")), c
                                .getString(c
                                        .getColumnIndex("newsTypeCategory")));
                        CircleActivity.list1.add(news);
                        c.moveToNext();
                    }
                    // Sent once, after the whole list is filled, so the handler sees the complete
                    // list.
                    CircleActivity.handler.sendEmptyMessage(0);
                }
            } else if (flag.equals("dynamic")) {
                // Same clear-or-create step and row loop as above, for the twelve dynamic columns.
                if (DynamicActivity.list1 != null && DynamicActivity.list1.size() > 0) {
                    DynamicActivity.list1.clear();
                } else {
                    DynamicActivity.list1 = new ArrayList<Dynamic>();
                }
                c = db.rawQuery("select * from dynamic", null);

                if (c != null && c.getCount() > 0) {
                    c.moveToFirst();
                    while (!c.isAfterLast()) {
                        Dynamic de = new Dynamic(c.getString(c
                                .getColumnIndex("id")),
                                c.getString(c.getColumnIndex("portrait")),
                                c.getString(c.getColumnIndex("laud")),
                                c.getString(c.getColumnIndex("title")),
                                c.getString(c
                                        .getColumnIndex("hot_description")),
                                c.getString(c
                                        .getColumnIndex("comment_total")),
                                c.getString(c.getColumnIndex("xy")),
                                c.getString(c
                                        .getColumnIndex("transfer_count")),
                                c.getString(c.getColumnIndex("click")),
                                c.getString(c.getColumnIndex("publictime")),
                                c.getString(c.getColumnIndex("cate_name")),
                                c.getString(c.getColumnIndex("gcatename")));
                        DynamicActivity.list1.add(de);
                        c.moveToNext();
                    }
                    // The shared flag is set before the handler message is queued, so it is
                    // already true when that message is handled.
                    DynamicXmlParse.bind = true;
                    DynamicActivity.handler.sendEmptyMessage(0);
                }
            } else if (flag.equals("local")) {
                // Local rows use fifteen columns, read in the order the Local_Good constructor
                // takes them.
                if (LocalCateActivity.list1 != null && LocalCateActivity.list1.size() > 0) {
                    LocalCateActivity.list1.clear();
                } else {
                    LocalCateActivity.list1 = new ArrayList<Local_Good>();
                }
                c = db.rawQuery("select * from local", null);

                if (c != null && c.getCount() > 0) {
                    c.moveToFirst();
                    while (!c.isAfterLast()) {
                        Local_Good l = new Local_Good(c.getString(c
                                .getColumnIndex("id")), c.getString(c
                                .getColumnIndex("goodsimage")), c.getString(c
                                .getColumnIndex("name")), c.getString(c
                                .getColumnIndex("is_net")), c.getString(c
                                .getColumnIndex("oldprice")), c.getString(c
                                .getColumnIndex("newprice")), c.getString(c
                                .getColumnIndex("buycount")), c.getString(c
                                .getColumnIndex("if_groups")), c.getString(c
                                .getColumnIndex("discount")), c.getString(c
                                .getColumnIndex("appointment")), c.getString(c
                                .getColumnIndex("xy")), c.getString(c
                                .getColumnIndex("views")), c.getString(c
                                .getColumnIndex("wuyedi")), c.getString(c
                                .getColumnIndex("yuding")), c.getString(c
                                .getColumnIndex("free")));
                        LocalCateActivity.list1.add(l);
                        c.moveToNext();
                    }
                    // Message 1 is queued before message 0, and with no delay the handler
                    // processes them in that order.
                    LocalCateActivity.handler.sendEmptyMessage(1);
                    LocalCateActivity.handler.sendEmptyMessage(0);
                }
            }
        }

        // Cleanup runs whichever branch was taken, and the cursor is closed before the database it
        // came from.
        if (c != null) {
            c.close();
        }
        if (db != null) {
            db.close();
        }
        if (helper != null) {
            helper.close();
        }

        sendBroadcast(new Intent("com.service.cache.query.finish"));
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
