/*
 * Runs DBHelper's selected-city table through insert, duplicate insert, update, delete and table
 * recreation, using the Robolectric application's database. count runs a query on the table with
 * the given selection, closes the cursor and returns only the number of rows.
 */
package com.obvalin.mobileframe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.database.Cursor;

import com.obvalin.mobileframe.common.DBHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DBHelperTest {

	private static int count(DBHelper db, String where, String... args) {
		Cursor cursor = db.query(DBHelper.SELECTED_CITY_TABLE, DBHelper.SELECTED_CITY_PROJECTION, where, args, null);
		int n = cursor.getCount();
		cursor.close();
		return n;
	}

	@Test
	public void insertQueryUpdateDeleteAndRecreate() {
		DBHelper db = new DBHelper(RuntimeEnvironment.getApplication());
		db.createTable();
		ContentValues city = new ContentValues();
		city.put(DBHelper.SELECTED_CITY_COL_REGION_NAME, "重庆");
		city.put(DBHelper.SELECTED_CITY_COL_REGION_SHOWNAME, "重庆");
		// insert returns the new row id, which is positive on success; the -1 below is SQLite's
		// failure result.
		assertTrue(db.insert(DBHelper.SELECTED_CITY_TABLE, city) > 0);
		// regionName 是主键,同名第二行插不进
		assertEquals(-1, db.insert(DBHelper.SELECTED_CITY_TABLE, city));

		ContentValues show = new ContentValues();
		show.put(DBHelper.SELECTED_CITY_COL_REGION_SHOWNAME, "山城");
		// Only showName changes; the row is still found by its region name.
		db.update(DBHelper.SELECTED_CITY_TABLE, show, "regionName=?", new String[] { "重庆" });
		assertEquals(1, count(db, "showName=?", "山城"));

		db.delete(DBHelper.SELECTED_CITY_TABLE, "regionName=?", new String[] { "重庆" });
		// A null selection counts every row in the table.
		assertEquals(0, count(db, null));

		db.insert(DBHelper.SELECTED_CITY_TABLE, city);
		// A second createTable keeps the existing row, so it only builds the table when it is
		// missing; reCreateTable then empties it.
		db.createTable();
		assertEquals(1, count(db, null));
		db.reCreateTable(DBHelper.SELECTED_CITY_TABLE);
		assertEquals(0, count(db, null));
	}
}
