/*
 * Keeps charging stations in a local SQLite table with eleven text columns and one real distance
 * column. insert writes one bean, query rebuilds beans from every row, and clearFeedTable deletes
 * them all. Each method closes the helper when it is done, so every call opens the database again.
 */
package com.dorlevio.yajun.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.dorlevio.yajun.bean.DianZhanChaxunBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Local table of the charging stations, shown when the server cannot be reached.
 */
public class PileUtil extends SQLiteOpenHelper {

	private PileUtil(Context context) {
		super(context, "pile.db", null, 1);
	}

	public static PileUtil instance(Context context) {
		return new PileUtil(context);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// query reads these columns by index 0 to 11, so adding or reordering columns means
		// changing query to match.
		db.execSQL("CREATE TABLE pile (name TEXT, address TEXT, slow_pile_number TEXT,"
				+ " fast_pile_number TEXT, surplus_number TEXT, longitude TEXT, latitude TEXT,"
				+ " image TEXT, is_yajun TEXT, payment_type TEXT, juli REAL, is_use TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	public void insert(DianZhanChaxunBean bean) {
		ContentValues values = new ContentValues();
		values.put("name", bean.getName());
		values.put("address", bean.getAddress());
		values.put("slow_pile_number", bean.getSlow_pile_number());
		values.put("fast_pile_number", bean.getFast_pile_number());
		values.put("surplus_number", bean.getSurplus_number());
		values.put("longitude", bean.getLongitude());
		values.put("latitude", bean.getLatitude());
		values.put("image", bean.getImage());
		values.put("is_yajun", bean.getIs_yajun());
		values.put("payment_type", bean.getPayment_type());
		// The juli value goes into the only REAL column, the one query reads back with getDouble.
		values.put("juli", bean.getJuli());
		values.put("is_use", bean.getIs_use());
		getWritableDatabase().insert("pile", null, values);
		close();
	}

	public List<DianZhanChaxunBean> query() {
		List<DianZhanChaxunBean> list = new ArrayList<DianZhanChaxunBean>();
		Cursor c = getReadableDatabase().query("pile", null, null, null, null, null, null);
		while (c.moveToNext()) {
			// The values are passed to the bean constructor in table column order.
			list.add(new DianZhanChaxunBean(c.getString(0), c.getString(1), c.getString(2),
					c.getString(3), c.getString(4), c.getString(5), c.getString(6),
					c.getString(7), c.getString(8), c.getString(9),
					c.isNull(10) ? null : c.getDouble(10), c.getString(11)));
		}
		c.close();
		close();
		return list;
	}

	public void clearFeedTable() {
		// Deletes every row and keeps the table.
		getWritableDatabase().delete("pile", null, null);
		close();
	}
}
