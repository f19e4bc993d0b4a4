/*
 * Creates and versions the local SQLite database, which holds a category table and an account
 * table. Moving to a higher version drops both tables and rebuilds them, discarding every stored
 * row.
 */
package com.velnoria.tg.engine;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class DBHelper extends SQLiteOpenHelper {

	// 数据库名称
	private static  final String name = "db_eims";
	// 数据库版本(升级)
	private static  final int version = 4;


	public DBHelper(Context context) {
		super(context, name, null, version);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		String category_table = "CREATE TABLE IF NOT EXISTS t_category (_id integer primary key autoincrement,"
				+ "categoryId integer,"
				+ "name varchar(20),"
				+ "desc varchar(20),"
				+ "imgUrl varchar(20),"
				+ "serverTime varchar(20)"
				+ ")";
		db.execSQL(category_table);
		Log.e("DB", "创建数据库");
		String account = "CREATE TABLE IF NOT EXISTS t_account (_id integer primary key autoincrement,"
				+ "id integer,"
				+ "name varchar(20),"
				+ "imgUrl integer"
				+ ")";
		db.execSQL(account);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// No foreign keys link the tables, so the drop order does not matter; onCreate then
		// recreates them empty.
		db.execSQL("DROP TABLE IF EXISTS t_category");
		db.execSQL("DROP TABLE IF EXISTS t_account");
		onCreate(db);
	}


}
