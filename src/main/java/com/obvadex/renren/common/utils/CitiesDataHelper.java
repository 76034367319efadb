/*
 * Provides a two-level place list (top-level names, each with its child entries) read from a
 * SQLite file that ships zipped in the app's assets. The first getInstance call builds the one
 * helper, which computes city.db's path in the databases folder and, through createDBOrNot, unzips
 * cities_db.zip there if the file is absent before opening it. getHomeDatas reads provinces with
 * their citys rows and getPlaceDatas reads country with its places rows; both map each parent row
 * to a FirstClass holding SecondClass children.
 */
package com.obvadex.renren.common.utils;

import android.content.Context;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * 城市数据库
 */
public class CitiesDataHelper {
    private static CitiesDataHelper dbHelper;

    /**
     * Set only when unZipRawThemeFile returns true; the query methods use it without a null check,
     * so they need it opened.
     */
    private SQLiteDatabase db;

    private String DB_PATH;

    private String DB_FOULDER;

    /**
     * Static result of the last unZipFile run: set true on entry and false on any IO error, then
     * read by unZipRawThemeFile right after the call.
     */
    private static boolean unZipSucceeded;

    private CitiesDataHelper(Context context) {
        // DB_PATH becomes city.db in the context's databases folder (/data/data/<package>/databases
        // on a phone's owner). The zip needs a root entry named city.db; otherwise
        // openOrCreateDatabase creates an empty database at that path.
        DB_PATH = context.getDatabasePath("city.db").getPath();
        DB_FOULDER = new File(DB_PATH).getParent();

        createDBOrNot(context);
    }

    public static CitiesDataHelper getInstance(Context context) {
        // Only the context of the first call is used; later calls return the same helper whatever
        // context they pass.
        if (dbHelper == null) {
            dbHelper = new CitiesDataHelper(context);
        }
        return dbHelper;
    }

    public List<FirstClass> getHomeDatas() {
        List<FirstClass> datas = new ArrayList<>();
        String firstSql = "select * from provinces";
        Cursor provincesCusor = db.rawQuery(firstSql, null);
        if (provincesCusor == null) {
            return datas;
        }

        while (provincesCusor.moveToNext()) {
            int provincesNameIndex = provincesCusor.getColumnIndex("name");
            int provincesIdIndex = provincesCusor.getColumnIndex("_id");

            // For example, a row with _id 5 leads the city query below to select province_id 4.
            int provincesId = provincesCusor.getInt(provincesIdIndex);
            String provincesName = provincesCusor.getString(provincesNameIndex);

            //province_id取省份ID减1
            String cites = "select * from citys where province_id = " + (provincesId - 1);
            FirstClass firstClass = new FirstClass();
            firstClass.name = provincesName;
            List<SecondClass> secondClasses = new ArrayList<>();

            Cursor citesCursor = db.rawQuery(cites, null);
            // A null city cursor ends the whole method early, returning only the provinces already
            // added.
            if (citesCursor == null) {
                return datas;
            }

            //查询子级别城市：
            while (citesCursor.moveToNext()) {
                int name = citesCursor.getColumnIndex("name");
                // Each child's id comes from the city_num column, not from the row's _id.
                int cityNum = citesCursor.getColumnIndex("city_num");

                String cityName = citesCursor.getString(name);
                int id = citesCursor.getInt(cityNum);
                SecondClass secondClass = new SecondClass();
                secondClass.name = cityName;
                secondClass.id = id;
                secondClasses.add(secondClass);
            }

            if (citesCursor != null) {
                citesCursor.close();
            }
            firstClass.list = secondClasses;
            datas.add(firstClass);
        }

        if (provincesCusor != null) {
            provincesCusor.close();
        }
        return datas;
    }

    public List<FirstClass> getPlaceDatas() {
        List<FirstClass> datas = new ArrayList<>();
        // Same walk as getHomeDatas, but over the country table with children from places.
        String firstSql = "select * from country";
        Cursor provincesCusor = db.rawQuery(firstSql, null);
        if (provincesCusor == null) {
            return datas;
        }

        while (provincesCusor.moveToNext()) {
            int provincesNameIndex = provincesCusor.getColumnIndex("name");
            int provincesIdIndex = provincesCusor.getColumnIndex("_id");

            int provincesId = provincesCusor.getInt(provincesIdIndex);
            String provincesName = provincesCusor.getString(provincesNameIndex);

            //province_id取ID减1
            String cites = "select * from places where province_id = " + (provincesId - 1);
            FirstClass firstClass = new FirstClass();
            firstClass.name = provincesName;
            List<SecondClass> secondClasses = new ArrayList<>();

            Cursor citesCursor = db.rawQuery(cites, null);
            if (citesCursor == null) {
                return datas;
            }

            //查询子级别城市：
            while (citesCursor.moveToNext()) {
                int name = citesCursor.getColumnIndex("name");
                int cityNum = citesCursor.getColumnIndex("city_num");

                String cityName = citesCursor.getString(name);
                int id = citesCursor.getInt(cityNum);
                SecondClass secondClass = new SecondClass();
                secondClass.name = cityName;
                secondClass.id = id;
                secondClasses.add(secondClass);
            }

            if (citesCursor != null) {
                citesCursor.close();
            }
            firstClass.list = secondClasses;
            datas.add(firstClass);
        }

        if (provincesCusor != null) {
            provincesCusor.close();
        }
        return datas;
    }


    /**
     * Inner classes, so each instance belongs to a helper; the query methods create them and fill
     * the public fields directly.
     */
    public class FirstClass {
        public String name;
        public List<SecondClass> list;
    }

    public class SecondClass {
        public String name;
        public int id;
    }


    /**
     * 根据路径判断是否已经存在指定数据库，
     * 若存在，直接打开db
     * 若不存在，先从assets解压，成功后打开db
     */
    private void createDBOrNot(Context context) {
        try {

            // An exception from openOrCreateDatabase is caught here and leaves db unset.
            if (unZipRawThemeFile(context)) {
                db = SQLiteDatabase.openOrCreateDatabase(DB_PATH,
                        null);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private boolean unZipRawThemeFile(Context context) {

        InputStream is = null;
        try {
            AssetManager amr = context.getAssets();
            is = amr.open("cities_db.zip");

            // An existing city.db is reused as is; the zip is only extracted when the file is
            // absent. The asset is opened first, so a missing cities_db.zip returns false even if
            // city.db exists.
            File dbFile = new File(DB_PATH);
            if (!dbFile.exists()) {
                unZipFile(is, DB_FOULDER);
                if (!unZipSucceeded) {
                    // Removes a partly written city.db so the exists check above does not later
                    // take it as complete.
                    dbFile.delete();
                    return false;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // This is false if the asset cannot be opened or a non-IO exception escapes.
            // unZipFile catches its own IO errors; those remove city.db and return false above.
            return false;
        } finally {
            if (null != is) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return true;
    }

    /**
     * Extracts every entry of the stream into toDirectory, keeping entry paths relative to it, and
     * reports the outcome through unZipSucceeded rather than a return value or exception.
     */
    public static void unZipFile(InputStream inputStream, String toDirectory) {

        ZipInputStream in = null;
        OutputStream out = null;
        unZipSucceeded = true;

        try {
            in = new ZipInputStream(inputStream);
            ZipEntry entry = null;
            while ((entry = in.getNextEntry()) != null) {
                // mkdir creates only toDirectory itself, not missing parents; it runs once per
                // entry and does nothing once the folder exists.
                new File(toDirectory).mkdir();
                if (!entry.isDirectory()) {
                    //将文件输出到本地文件系统
                    File file = new File(toDirectory + File.separator + entry.getName());
                    // createNewFile leaves an existing file in place and FileOutputStream then
                    // truncates it, so a repeated entry name ends with the last entry's bytes.
                    file.createNewFile();
                    out = new FileOutputStream(file);
                    byte[] temp = new byte[1024];
                    int length = 0;
                    // Copies the current entry in 1024-byte chunks; read returns -1 at the end of
                    // this entry, not of the whole zip.
                    while ((length = in.read(temp)) > 0) {
                        out.write(temp, 0, length);
                        out.flush();
                    }
                    out.close();
                } else {
                    //当zip下面有文件夹的时候直接创建文件夹
                    String name = entry.getName();
                    // Directory names end with '/'; dropping it turns an entry like maps/ into the
                    // folder maps. mkdir makes only the last folder, so a nested directory needs
                    // its parent entry to come first.
                    name = name.substring(0, name.length() - 1);
                    new File(toDirectory + File.separator + name).mkdir();
                }
            }

        } catch (FileNotFoundException e) {
            unZipSucceeded = false;
            e.printStackTrace();
        } catch (IOException e) {
            unZipSucceeded = false;
            e.printStackTrace();
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
