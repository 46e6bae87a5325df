/*
 * Stores cars in a SQLite table with three text columns. Each insert or query opens the database,
 * does one write or full read, then closes it again.
 */
package com.dorlevio.yajun.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Local table of the user's cars.
 */
public class CarUtil extends SQLiteOpenHelper {

	private CarUtil(Context context) {
		super(context, "car.db", null, 1);
	}

	public static CarUtil instance(Context context) {
		// Each call makes a new helper, and every helper opens the same database file.
		return new CarUtil(context);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// query reads the columns by index, so this column order must stay as it is.
		db.execSQL("CREATE TABLE car (car_number TEXT, team_name TEXT, car_image TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	public void insert(CarInfoBean bean) {
		ContentValues values = new ContentValues();
		values.put("car_number", bean.car_number);
		values.put("team_name", bean.team_name);
		values.put("car_image", bean.car_image);
		getWritableDatabase().insert("car", null, values);
		// Closing here means the next call opens the database again.
		close();
	}

	public List<CarInfoBean> query() {
		List<CarInfoBean> list = new ArrayList<CarInfoBean>();
		Cursor c = getReadableDatabase().query("car", null, null, null, null, null, null);
		while (c.moveToNext()) {
			// Every row is returned, in the table's order, with no filter.
			list.add(new CarInfoBean(c.getString(0), c.getString(1), c.getString(2)));
		}
		c.close();
		close();
		return list;
	}
}
