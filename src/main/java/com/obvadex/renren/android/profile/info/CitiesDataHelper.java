/*
 * Supplies location lists from a SQLite file that ships zipped in the app's assets. The single
 * instance, made on the first getInstance call, unpacks cities_db.zip into the databases folder if
 * city.db is missing and then opens it. getHomeDatas and getPlaceDatas each read a parent table
 * and, for each parent row, a child table, returning named groups that hold named items with
 * numeric ids. CitiesDialog displays these groups. If unpacking fails, db stays null.
 */
package com.obvadex.renren.android.profile.info;

import android.content.Context;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class CitiesDataHelper {

	private static CitiesDataHelper dbHelper;

	/**
	 * Stays null when createDBOrNot could not extract or open the file.
	 */
	private SQLiteDatabase db;

	private String DB_FOULDER;

	private String DB_PATH;

	/**
	 * The paths are the context's databases folder and city.db in it (for package "a.b" on a
	 * phone's owner, /data/data/a.b/databases and /data/data/a.b/databases/city.db).
	 */
	private CitiesDataHelper(Context context) {
		DB_PATH = context.getDatabasePath("city.db").getPath();
		DB_FOULDER = new File(DB_PATH).getParent();
		createDBOrNot(context);
	}

	/**
	 * Only the first call's context is used; later calls get the same instance whatever context
	 * they pass.
	 */
	public static CitiesDataHelper getInstance(Context context) {
		if (dbHelper == null) {
			dbHelper = new CitiesDataHelper(context);
		}
		return dbHelper;
	}

	/**
	 * Returns one FirstClass per provinces row, in cursor order, each holding the matching rows
	 * from citys.
	 */
	public List<FirstClass> getHomeDatas(){
		List<FirstClass> mDatas = new ArrayList<FirstClass>();

		Cursor cursor = db.rawQuery("select * from provinces", null);
		if(cursor == null) return mDatas;
		while(cursor.moveToNext()){
			int nameColumn = cursor.getColumnIndex("name");
			int cityNumColumn = cursor.getColumnIndex("_id");
			String name = cursor.getString(nameColumn);
			// Parent and child are linked by _id minus one: a provinces row with _id 5 selects
			// citys rows whose province_id is 4.
			int pid = cursor.getInt(cityNumColumn) - 1;
			String sql = "select * from citys where province_id = " + pid;
			FirstClass first = new FirstClass();
			first.name = name;
			List<SecondClass> list = new ArrayList<SecondClass>();
			Cursor cursor2 = db.rawQuery(sql,null);
			// A null second cursor ends the method with only the groups gathered so far.
			if(cursor2 == null) return mDatas;
			while(cursor2.moveToNext()){
				int cursor2NameColumn = cursor2.getColumnIndex("name");
				// The item id comes from city_num, not from the child row's own _id.
				int cursor2Id = cursor2.getColumnIndex("city_num");
				String name2 = cursor2.getString(cursor2NameColumn);
				int id = cursor2.getInt(cursor2Id);
				SecondClass second = new SecondClass();
				second.name = name2;
				second.id = id;
				list.add(second);
			}
			if(cursor2 != null)
				cursor2.close();

			first.list = list;
			mDatas.add(first);
		}
		if(cursor != null)
			cursor.close();
		return mDatas;
	}


	/**
	 * Same shape as getHomeDatas, reading country rows and their places rows through the same _id
	 * minus one link on province_id.
	 */
	public List<FirstClass> getPlaceDatas(){
		List<FirstClass> mDatas = new ArrayList<FirstClass>();

		Cursor cursor = db.rawQuery("select * from country", null);
		if(cursor == null) return mDatas;
		while(cursor.moveToNext()){
			int nameColumn = cursor.getColumnIndex("name");
			int cityNumColumn = cursor.getColumnIndex("_id");
			String name = cursor.getString(nameColumn);
			int pid = cursor.getInt(cityNumColumn) - 1;
			String sql = "select * from places where province_id = " + pid;
			FirstClass first = new FirstClass();
			first.name = name;
			List<SecondClass> list = new ArrayList<SecondClass>();
			Cursor cursor2 = db.rawQuery(sql,null);
			if(cursor2 == null) return mDatas;
			while(cursor2.moveToNext()){
				int cursor2NameColumn = cursor2.getColumnIndex("name");
				int cursor2Id = cursor2.getColumnIndex("city_num");
				String name2 = cursor2.getString(cursor2NameColumn);
				int id = cursor2.getInt(cursor2Id);
				SecondClass second = new SecondClass();
				second.name = name2;
				second.id = id;
				list.add(second);
			}
			if(cursor2 != null)
				cursor2.close();

			first.list = list;
			mDatas.add(first);
		}
		if(cursor != null)
			cursor.close();
		return mDatas;
	}

	private void createDBOrNot(Context context) {
		// The database is opened only when extraction reports true. An IOException from closing
		// the asset stream is caught and printed here.
		boolean dbExit = false;
		try {
			dbExit = unZipRawThemeFile(context);

			if (dbExit) {
				// At this point city.db either already existed or has just been unpacked.
				db = SQLiteDatabase.openOrCreateDatabase(DB_PATH, null);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Extracts only when city.db is absent, so an existing file is never replaced. Returns false
	 * when opening the asset or unpacking it throws; a partly written city.db is then deleted.
	 */
	private boolean unZipRawThemeFile(Context context) throws IOException {
		InputStream cityIs = null;
		try {
			AssetManager assetManager = context.getAssets();
			// The asset is opened before the existence check, so if it cannot be opened the method
			// returns false even when city.db is already present.
			cityIs = assetManager.open("cities_db.zip");

			File dbFile = new File(DB_PATH);
			if (!dbFile.exists()) {
				try {
					unZipFile(cityIs, DB_FOULDER);
				} catch (IOException e) {
					dbFile.delete();
					throw e;
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		} finally {
			if (cityIs != null)
				cityIs.close();
		}
		return true;
	}

	/**
	 * Writes each zip entry under dstDirPath, using the entry name as the relative path. DB_PATH
	 * only exists afterwards if the zip holds an entry named city.db at its top level.
	 */
	public static void unZipFile(InputStream inStream, String dstDirPath)
			throws IOException {
		ZipInputStream zipIn = null;
		FileOutputStream out = null;
		try {
			zipIn = new ZipInputStream(inStream);

			ZipEntry entry = zipIn.getNextEntry();
			while (entry != null) {
				String filename = entry.getName();

				// mkdir creates a single level, so the parent of dstDirPath must already exist.
				new File(dstDirPath).mkdir();

				if (!entry.isDirectory()) {
					File unzipDstFile = new File(dstDirPath + File.separator
							+ entry.getName());
					unzipDstFile.createNewFile();
					out = new FileOutputStream(unzipDstFile);
					byte[] buffer = new byte[1024];

					int numRead = 0;
					// Copies in 1024-byte chunks until read reports no more data for this entry.
					while ((numRead = zipIn.read(buffer)) > 0) {
						out.write(buffer, 0, numRead);
						out.flush();
					}
					out.close();
				} else {
					// Directory entry names end in '/', which is dropped here: "sub/" becomes
					// "sub".
					String dirName = filename.substring(0,
							filename.length() - 1);
					new File(dstDirPath + File.separator + dirName).mkdir();
				}
				entry = zipIn.getNextEntry();
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			throw e;
		} catch (IOException e) {
			e.printStackTrace();
			throw e;
		} finally {
			// Closing zipIn also closes inStream.
			if (zipIn != null)
				zipIn.close();
			if (out != null)
				out.close();
		}
	}

	/**
	 * One parent row (a province or country) together with its child items.
	 */
	class FirstClass{
		public String name;
		public List<SecondClass> list;

	}

	/**
	 * One child row: its name and the city_num value.
	 */
	class SecondClass{
		public String name;
		public int id;
	}
}
