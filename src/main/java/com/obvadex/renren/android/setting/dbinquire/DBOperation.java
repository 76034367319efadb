/*
 * Reads a whole table into a grid of strings and hands it to a TabView. inquireDBData wraps the
 * work in a DBInUiRequest sent through DBEvent. In dbOperation it opens the database chosen by
 * position, selects every column and converts the cursor. onDbOperationFinishInUI then passes the
 * resulting map to TabView.setData. Row key 0 holds the column names, and keys 1 upward hold the
 * data rows in cursor order.
 */
package com.obvadex.renren.android.setting.dbinquire;

import android.app.Activity;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.obvadex.renren.android.contentprovider.BaseProvider;
import com.obvadex.renren.android.contentprovider.CommonProvider;
import com.obvadex.renren.android.network.talk.db.orm.DatabaseHelper;
import com.obvadex.renren.android.network.talk.eventhandler.DBInUiRequest;
import com.obvadex.renren.android.network.talk.eventhandler.actions.DBEvent;
import com.obvadex.renren.android.newsfeed.monitor.dao.AppStatusDaoHelper;
import com.obvadex.renren.android.statisticsLog.OpLogQueue;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DBOperation {
	public static void inquireDBData(final TabView tabView, final String tableName,final Activity activity,final int position){
		DBEvent.sendDbRequest(new DBInUiRequest<Map<Integer, List<String>>, Object>(null) {

			@Override
			public void onDbOperationFinishInUI(Object arg, Map<Integer, List<String>> model) {
				tabView.setData(model);
			}

			@Override
			public Map<Integer, List<String>> dbOperation(Object arg) {
				return inquire(tableName, activity, position);
			}
		});
	}
	
	private static Map<Integer, List<String>> inquire(String tableName,Activity activity,int position) {
		// position follows DBFragment's list order: 0 account, 1 oplog, 2 the per-user renren
		// database, 3 report_info, and 4 the talk database of the current TalkManager user.
		SQLiteOpenHelper helper = getHelper(activity, position);
		SQLiteDatabase mDatabase = helper.getWritableDatabase();
		Cursor cursor = null;
		try {
			cursor = mDatabase.rawQuery("select * from " + tableName, null);
			return getData(cursor);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			mDatabase.close();
		}
	}

	private static SQLiteOpenHelper getHelper(Activity activity,int position) {
		SQLiteOpenHelper helper = null;
		switch (position) {
		case 0:
			helper = new CommonProvider.CommonDatabaseHelper(activity);
			break;
		case 1:
			helper = new OpLogQueue.OpLogDbHelper(activity);
			break;
		case 2:
			BaseProvider baseProvider = new BaseProvider();
			helper = baseProvider.new DatabaseHelper(activity);
			break;
		case 3:
			helper = new AppStatusDaoHelper(activity,"report_info");
			break;
		case 4:
			helper = new DatabaseHelper(activity, "talk_" + com.obvadex.renren.android.network.talk.TalkManager.INSTANCE.getUserId() + ".db");
			break;
		default:
			break;
		}
		return helper;
	}

	private static Map<Integer, List<String>> getData(Cursor cursor) {
		Map<Integer, List<String>> map = new HashMap<Integer, List<String>>();
		// Every data row gets this many cells, matching the header row, so TabView can index each
		// row by the header's column count.
		final int key = cursor.getColumnCount();
		final String[] columnNames = cursor.getColumnNames();
		List<String> list;
		list = new ArrayList<String>();
		for (int i = 0; i < columnNames.length; i++) {
			list.add(columnNames[i]);
		}
		map.put(0, list);
		int i = 1;
		while (cursor.moveToNext()) {
			list = new ArrayList<String>();
			for (int j = 0; j < key; j++) {
				switch (cursor.getType(j)) {
				// SQL NULL becomes an empty string, so the grid holds no null cells for TabView to
				// draw.
				case Cursor.FIELD_TYPE_NULL:
					list.add("");
					break;
				case Cursor.FIELD_TYPE_INTEGER:
					list.add(Long.toString(cursor.getLong(j)));
					break;
				case Cursor.FIELD_TYPE_FLOAT:
					// REAL values are read at double precision.
					list.add(Double.toString(cursor.getDouble(j)));
					break;
				case Cursor.FIELD_TYPE_STRING:
					list.add(cursor.getString(j));
					break;
				// Any other column type, such as a blob, is shown as a placeholder instead of its
				// bytes.
				default:
					list.add("[unknown type]");
					break;
				}
			}
			// Columns _id,name with rows (1,"a") and (2,NULL) give {0:[_id,name], 1:["1","a"],
			// 2:["2",""]}.
			map.put(i, list);
			i++;
		}
		return map;
	}

}
