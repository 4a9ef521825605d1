/*
 * Replaces one cached SQLite table with the rows held in an activity's static list, then
 * broadcasts com.service.cache.insert.finish. The string from Sp_Cache picks the table: circle and
 * fast both take CircleActivity.list1, dynamic takes DynamicActivity.list1, and local takes
 * LocalCateActivity.list1. The work runs synchronously in onStart, on the main thread, and the
 * database is opened and closed within each start.
 */
package hz.gsq.sbn.sb.service;

import android.app.Service;
import android.content.Intent;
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

import java.util.List;

public class CacheInsertService extends Service {
    /**
     * Both are created fresh in each onStart and closed before it returns.
     */
    private OpenHelper helper;
    private SQLiteDatabase db;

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
        // With no flag, or an unknown one, nothing is written, but the database is still opened
        // and closed and the finish broadcast is still sent.
        if (Sp_Cache.get(this) != null && Sp_Cache.get(this).length() > 0) {
            flag = Sp_Cache.get(this);

            String sql = null;
            if (flag.equals("circle") || flag.equals("fast")) {
                if (flag.equals("circle")) {
                    // Deleting every row first makes the insert a full replacement of the cache
                    // rather than an append.
                    sql = "delete from circle";
                    db.execSQL(sql);
                    sql = "insert into circle(" + OpenHelper.table_circle
                            + ") values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
                } else if (flag.equals("fast")) {
                    sql = "delete from fast";
                    db.execSQL(sql);
                    // The fast table is filled using the circle column list, so both tables must
                    // share the same 19 columns in this order.
                    sql = "insert into fast(" + OpenHelper.table_circle
                            + ") values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
                }

                // The list must be set before the service starts; its order becomes the order in
                // which rows are inserted.
                List<News> list = CircleActivity.list1;
                for (int i = 0; i < list.size(); i++) {
                    News n = list.get(i);
                    // The array must hold exactly 19 values, one per placeholder, in the column
                    // order of OpenHelper.table_circle. Concatenation turns the id into a string.
                    String[] data = new String[]{n.getId() + "", n.getName(),
                            n.getCity_id(), n.getRegion_id(),
                            n.getLatitude(), n.getLongitude(),
                            n.getCommentCount(), n.getAuthor(),
                            n.getAuthorId(), n.getPubDate(), n.getUrl(),
                            n.getXy(), n.getLogo(), n.getYwfw_count(),
                            n.getYun_groupsid(), n.getWuye(), n.getIsHot(),
                            n.getNewsTypeId(), n.getNewsTypeCategory()
                    };
                    db.execSQL(sql, data);
                }
            } else if (flag.equals("dynamic")) {
                sql = "delete from dynamic";
                db.execSQL(sql);
                sql = "insert into dynamic("
                        + OpenHelper.table_dynamic
                        + ") values(?,?,?,?,?,?,?,?,?,?,?,?)";

                List<Dynamic> list = DynamicActivity.list1;
                for (int i = 0; i < list.size(); i++) {
                    Dynamic d = list.get(i);
                    // Twelve values, one per placeholder, in the order of
                    // OpenHelper.table_dynamic.
                    String[] data = new String[]{d.getId(), d.getPortrait(),
                            d.getLaud(), d.getTitle(), d.getHot_description(),
                            d.getComment_total(), d.getXy(),
                            d.getTransfer_count(), d.getClick(),
                            d.getPublictime(), d.getCate_name(),
                            d.getGcatename()};
                    db.execSQL(sql, data);
                }
            } else if (flag.equals("local")) {
                sql = "delete from local";
                db.execSQL(sql);
                sql = "insert into local("
                        + OpenHelper.table_local
                        + ") values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";

                List<Local_Good> list = LocalCateActivity.list1;
                for (int i = 0; i < list.size(); i++) {
                    Local_Good g = list.get(i);
                    // Fifteen values in the order of OpenHelper.table_local; the trailing comma in
                    // the initializer adds no element.
                    String[] data = new String[]{g.getId(), g.getGoodsimage(),
                            g.getName(), g.getIs_net(), g.getOldprice(),
                            g.getNewprice(), g.getBuycount(),
                            g.getIf_groups(), g.getDiscount(),
                            g.getAppointment(), g.getXy(), g.getViews(),
                            g.getWuyedi(), g.getYuding(), g.getFree(),};
                    db.execSQL(sql, data);
                }
            }
        }

        if(db!=null){
            db.close();
        }
        if(helper!=null){
            helper.close();
        }

        // Sent only after the database is closed, whatever the flag held.
        sendBroadcast(new Intent("com.service.cache.insert.finish"));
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
