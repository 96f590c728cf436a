/*
 * Tests for JSON parsing, coupon release and the message database that log results and make no
 * assertions. testDB opens the database at version 1 and reports the version and the index of the
 * "groupimage" column in the "msg" table. releaseCoupon lacks the "test" prefix, so it runs only
 * when called directly.
 */
package com.albetia.lifeservice.test;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.test.AndroidTestCase;
import android.util.Log;

import com.albetia.lifeservice.data.YouhuiDateManger;
import com.albetia.lifeservice.db.DBHelper;
import com.albetia.lifeservice.utils.WJHJsonPareseUtils;

public class UtilsTest extends AndroidTestCase {
	public static void testWJHJsonParsUtils() {
		String result = "{\"code\":\"100\",\"result\":{\"task_id\":\"NDI=\"}}";

		// The return value is dropped, so the test fails only if the call throws.
		WJHJsonPareseUtils.getResponseInfo(result, "result", "task_id", true);
	}

	public static void releaseCoupon() {
		// The request runs on a new thread and the method returns at once, so the logged reply may
		// arrive after the test ends.
		new Thread(new Runnable() {
			@Override
			public void run() {
				String releaseCoupon = YouhuiDateManger.releaseCoupon("22",
						"兑换须知", "5", "0", "100元优惠劵", null);
				Log.i("tag_f", "test releaseCoupon== " + releaseCoupon);
			}
		}).start();
	}

	public void testDB() {
		DBHelper helper = new DBHelper(getContext(), 1);
		SQLiteDatabase db = helper.getReadableDatabase();
		Log.i("tag_a", "db version is:" + db.getVersion());
		Cursor cursor = db.query("msg", null, null, null, null, null, null);
		Log.i("tag_a", "cursor is:" + cursor);
		if (cursor != null) {
			// getColumnIndex returns -1 when the column is missing, so a -1 here shows the table
			// lacks "groupimage".
			int columnIndex = cursor.getColumnIndex("groupimage");
			Log.i("tag_a", "groupimage index is:" + columnIndex);
		}
		cursor.close();
	}

}
