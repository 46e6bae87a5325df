/*
 * Keeps carousel entries, each an id and an image name, in a local SQLite table. Each method opens
 * the database, does a single insert, full read or delete, and closes it again.
 */
package com.dorlevio.yajun.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.dorlevio.yajun.bean.TabMiancourBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Local table of the home page carousel, shown when the server cannot be reached.
 */
public class HomeUtil extends SQLiteOpenHelper {

	private HomeUtil(Context context) {
		super(context, "home.db", null, 1);
	}

	public static HomeUtil instance(Context context) {
		// Each call makes a new helper over the same home.db file.
		return new HomeUtil(context);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// query reads the columns by index, so carousel_id must stay first and image_name second.
		db.execSQL("CREATE TABLE carousel (carousel_id TEXT, image_name TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	public void insert(TabMiancourBean bean) {
		ContentValues values = new ContentValues();
		values.put("carousel_id", bean.getCarousel_id());
		values.put("image_name", bean.getImage_name());
		getWritableDatabase().insert("carousel", null, values);
		close();
	}

	public List<TabMiancourBean> query() {
		List<TabMiancourBean> list = new ArrayList<TabMiancourBean>();
		Cursor c = getReadableDatabase().query("carousel", null, null, null, null, null, null);
		while (c.moveToNext()) {
			// An empty table gives an empty list.
			list.add(new TabMiancourBean(c.getString(0), c.getString(1)));
		}
		c.close();
		close();
		return list;
	}

	public void clearFeedTable() {
		// With no where clause every row is deleted, but the table itself stays.
		getWritableDatabase().delete("carousel", null, null);
		close();
	}
}
