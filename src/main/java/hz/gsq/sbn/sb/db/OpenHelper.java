/*
 * Creates the local SQLite database that holds four cached tables: circle, fast, dynamic and
 * local. Every table gets an autoincrement _id key plus text columns, and the public column-list
 * strings repeat each table's columns without _id. SQLiteOpenHelper calls onCreate only when the
 * database file does not exist yet. It compares DB_VERSION with the stored version to decide
 * whether onUpgrade runs.
 */
package hz.gsq.sbn.sb.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class OpenHelper extends SQLiteOpenHelper
{
	private final static String DB_NAME="sbn.db";
	/**
	 * Raising this number makes SQLiteOpenHelper call onUpgrade on existing installs. It does not
	 * call onCreate again, so new tables would have to be created there.
	 */
	private final static int DB_VERSION=1;
	
	// 海商圈表
	public static String table_circle="id,name,city_id,region_id,latitude,longitude,commentCount,author,authorId,pubDate,url,xy,logo,ywfw_count,yun_groupsid,wuye,isHot,newsTypeId,newsTypeCategory";
	
	// 微动态表
	public static String table_dynamic="id,portrait,laud,title,hot_description,comment_total,xy,transfer_count,click,publictime,cate_name, gcatename";
	
	// 本地数据库表
	public static String table_local="id,goodsimage,name,is_net,oldprice,newprice,buycount,if_groups,discount,appointment,xy,views,wuyedi,yuding,free";

	public OpenHelper(Context context)
	{
		// A null CursorFactory means the default cursor is used.
		super(context, DB_NAME, null, DB_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db)
	{
		// 创建海商圈详情数据库
		String sql="create table if not exists circle(_id integer primary key autoincrement,id varchar,name varchar,city_id varchar,region_id varchar,latitude varchar,longitude varchar,commentCount varchar,author varchar,authorId varchar,pubDate varchar,url varchar,xy varchar,logo varchar,ywfw_count varchar,yun_groupsid varchar,wuye varchar,isHot varchar,newsTypeId varchar,newsTypeCategory varchar)";
		db.execSQL(sql);
		
		// 创建快进菜数据库
		sql="create table if not exists fast(_id integer primary key autoincrement,id varchar,name varchar,city_id varchar,region_id varchar,latitude varchar,longitude varchar,commentCount varchar,author varchar,authorId varchar,pubDate varchar,url varchar,xy varchar,logo varchar,ywfw_count varchar,yun_groupsid varchar,wuye varchar,isHot varchar,newsTypeId varchar,newsTypeCategory varchar)";
		db.execSQL(sql);
		
		// 创建微动态数据库
		sql="create table if not exists dynamic(_id integer primary key autoincrement,id varchar,portrait varchar,laud varchar,title varchar,hot_description varchar,comment_total varchar,xy varchar,transfer_count varchar,click varchar,publictime varchar,cate_name varchar, gcatename varchar)";
		db.execSQL(sql);
		
		// 创建本地数据库
		sql="create table if not exists local(_id integer primary key autoincrement,id varchar,goodsimage varchar,name varchar,is_net varchar,oldprice varchar,newprice varchar,buycount varchar,if_groups,discount varchar,appointment varchar,xy varchar,views varchar,wuyedi varchar,yuding varchar,free varchar)";
		db.execSQL(sql);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
	{
		
	}
}
