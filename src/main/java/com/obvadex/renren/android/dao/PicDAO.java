/*
 * Caches downloaded image bytes as files, either in a folder on external storage or in the app's
 * internal files directory, with one provider row per image holding its path and byte size.
 * choosePath picks which of two external folders is active and saves that choice in the "picStore"
 * preferences. Once more than 500 images are counted, it switches folders and wipes the old one.
 * saveImage writes into the folder held in sdFilePath, so until choosePath runs, new files go to
 * PicStore by default. onAppDestory totals the stored sizes and may start clearPicStore on a
 * background thread, which deletes the active folder and, for a user with a positive id, every
 * listed file and row.
 */
package com.obvadex.renren.android.dao;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.preference.PreferenceManager;

import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.contentprovider.BaseProvider;
import com.obvadex.renren.android.model.PicModel;
import com.obvadex.renren.android.utils.Variables;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.OutputStream;

public class PicDAO implements DAO {

    BaseProvider.DatabaseHelper dbHelper;
    /**
     * 保存到SD卡上的图片缓存路径
     */
    private static final String SD_PHOTO_PATH1 = Environment.getExternalStorageDirectory()
            + "/PicStore/";
    /**
     * Second folder; choosePath alternates between SD_PHOTO_PATH1 and this one, so the full folder
     * can be wiped while the other takes new images. Both paths end in "/", so a file name can be
     * appended directly.
     */
    private static final String SD_PHOTO_PATH2 = Environment.getExternalStorageDirectory()
            + "/PicStores/";
    /**
     * 保存到SD卡上的图片缓存路径
     */
    private String sdFilePath = SD_PHOTO_PATH1;
    /**
     * Preference key under which the active folder is saved in the "picStore" preferences file;
     * choosePath reads it with SD_PHOTO_PATH1 as the default.
     */
    private String key = "SD_Photo_Path";

    /**
     * 最大图片缓存数
     */
    private static final int MAX_PHOTO_NUMBER = 500;

    public PicDAO() {
    }

    /**
     * Counts the cached images and, past MAX_PHOTO_NUMBER, rotates or clears storage. Example:
     * with 501 provider rows and the saved path PicStore, it saves PicStores as the active folder.
     * clearPhotoCache then removes PicStore, every file listed in the rows, the internal files
     * directory and all rows.
     */
    public void choosePath(Context context) {

        //程序刚启动，从数据库重读图片
        ContentResolver resolver =RenrenApplication.getContext().getContentResolver();
        Cursor cursor = resolver.query(
                PicModel.getInstance().getUri(), null, null, null, null);
        // The row count is the main measure; the folder listings below are used only when the
        // table is empty.
        int dbCount = cursor.getCount();
        cursor.close();

        // Without mounted external storage the images live in the internal files directory, so
        // that directory is counted and, if over the limit, wiped. With 500 or fewer, the method
        // falls through to the folder selection below.
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            if (dbCount == 0) {
                File file = new File(RenrenApplication.getContext().getFilesDir().getAbsolutePath() + "/");
                File[] allFiles = file.listFiles();
                if (allFiles != null) {
                    dbCount = allFiles.length;
                }
            }
            if (dbCount > MAX_PHOTO_NUMBER) {
                // The null folder argument is only passed here, where storage is unmounted, so
                // clearPhotoCache skips its external-folder step.
                clearPhotoCache(null, context);
                return;
            }

        }

        //判断是该把图片存入SD1或者SD2
        SharedPreferences preferences = context.getSharedPreferences("picStore", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        // Restores the active folder chosen in an earlier run; a first run starts with PicStore.
        sdFilePath = preferences.getString(key, SD_PHOTO_PATH1);
        // Counts entries directly in the active folder when the table is empty, so files with no
        // rows still count toward the limit.
        if (dbCount == 0) {
            File file = new File(sdFilePath);
            File[] children = file.listFiles();
            if (children != null) {
                dbCount = children.length;
            }
        }

        if (dbCount > MAX_PHOTO_NUMBER) {

            String currentPath = preferences.getString(key, SD_PHOTO_PATH1);
            if (SD_PHOTO_PATH1.equals(currentPath)) {
                sdFilePath = SD_PHOTO_PATH2;
                // commit writes synchronously, so the new folder is persisted before the old one
                // is deleted.
                editor.putString(key, SD_PHOTO_PATH2).commit();
                clearPhotoCache(SD_PHOTO_PATH1, context);
            } else {
                sdFilePath = SD_PHOTO_PATH1;
                editor.putString(key, SD_PHOTO_PATH1).commit();
                clearPhotoCache(SD_PHOTO_PATH2, context);
            }
        }

    }

    /**
     * Deletes every file listed in the provider's _data column, the given external folder (only
     * when storage is mounted), the whole internal files directory, and then all provider rows.
     * The parameter shadows the sdFilePath field. Returns false when the application context is
     * missing or any step throws; the cursor is closed in every case.
     */
    private boolean clearPhotoCache(String sdFilePath, Context context) {
        if (RenrenApplication.getContext() == null)
            return false;
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(PicModel.getInstance()
                    .getUri(), new String[]{"_data"},
                    null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                int columindex = cursor
                        .getColumnIndexOrThrow("_data");
                do {
                    String path = cursor.getString(columindex);
                    File photoFile = new File(path);
                    photoFile.delete();
                } while (cursor.moveToNext());
            }
            if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                // 删除图片存储文件夹
                File file = new File(sdFilePath);
                deleteDir(file);
            }
            //删除内部存储中的图片
            File internalDir = new File(RenrenApplication.getContext().getFilesDir().getAbsolutePath() + "/");
            deleteDir(internalDir);
            // 删除指向图片的数据库信息
            context.getContentResolver().delete(PicModel.getInstance().getUri(), null, null);
            return true;
        } catch (Exception e) {
            return false;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

    }
    /**
     * 删除文件夹
     *
     * @param dir
     * @return
     */
    private boolean deleteDir(File dir) {
        // Recurses depth-first so each subdirectory is emptied before its own delete; a plain file
        // skips the loop and is deleted directly. The result only reports whether dir itself was
        // removed.
        if (dir.isDirectory()) {
            String[] children = dir.list();
            for (int i = 0; children != null && i < children.length; i++) {
                File child = new File(dir, children[i]);
                if (child.isDirectory()) {
                    deleteDir(child);
                } else {
                    child.delete();
                }
            }
        }
        return dir.delete();
    }
    /**
     * Resets the two Variables flags, then sums the size column over all cached rows. Example:
     * rows of 600000 and 500000 bytes give 1100000, above 1024*1024 = 1048576, so clearing starts;
     * a total of exactly 1048576 does not, unless the bt_on_exit_clean_cache preference is on.
     * Clearing runs on a new thread holding the given context, and any exception while reading is
     * dropped.
     */
    public void onAppDestory(final Context context, final boolean islogOut) {

        Variables.showToast = false;
        Variables.firstRun = false;
        Cursor cursor = null;
        long cacheSize = 0;
        try {
            cursor = context.getContentResolver()
                    .query(PicModel.getInstance().getUri(),
                            new String[]{"size"}, null,
                            null, null);
            if (cursor != null && cursor.moveToFirst()) {
                int columnIndex = cursor
                        .getColumnIndexOrThrow("size");
                do {

                    long size = cursor.getLong(columnIndex);
                    cacheSize += size;

                } while (cursor.moveToNext());
            }
            //缓存超过1M或设置了退出时清理缓存，则清除缓存
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
            boolean isChecked = preferences.getBoolean("bt_on_exit_clean_cache", false);
            if (cacheSize > 1024 * 1024 || isChecked) {
                new Thread() {

                    @Override
                    public void run() {
                        clearPicStore(context);
                    }
                }.start();
            }


            dbHelper = null;

        } catch (Exception e) {

        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }


    }

    /**
     * Removes the direct entries of the active external folder and then the folder itself, which
     * File.delete removes only if it is empty by then. Provider rows and the files they list are
     * deleted only when Variables.user_id is positive. Returns true unless an exception is thrown.
     */
    public boolean clearPicStore(Context context) {
        Cursor cursor = null;
        try {
            if (Environment.getExternalStorageState().equals(
                    Environment.MEDIA_MOUNTED)) {
                File file = new File(sdFilePath);
                File[] children = file.listFiles();
                if (children != null && children.length > 0) {
                    for (File child : children) {
                        child.delete();
                    }
                }
                file.delete();
            }

            if (Variables.user_id > 0) {
                cursor = context.getContentResolver().query(
                        PicModel.getInstance().getUri(),
                        new String[]{"_data"}, null, null,
                        null);
                if (cursor != null && cursor.moveToFirst()) {
                    int columindex = cursor
                            .getColumnIndexOrThrow("_data");
                    do {

                        String path = cursor.getString(columindex);
                        File file = new File(path);
                        file.delete();

                    } while (cursor.moveToNext());
                }
                context.getContentResolver().delete(PicModel.getInstance().getUri(), null, null);

            }
            return true;
        } catch (Exception e) {
            return false;
        } finally {

            if (cursor != null) {
                cursor.close();
            }

        }
    }

    /**
     * Stores data under a name made from url.hashCode() as a decimal string. For example, url "a"
     * hashes to 97, giving PicStore/97 on mounted storage or the files directory plus "/97"
     * otherwise; a negative hash keeps its minus sign. Returns false with no row written when the
     * application context or data is null.
     */
    public boolean saveImage(byte[] data, String url) {
        String fileName = String.valueOf(url.hashCode());
        String filePath;
        if (RenrenApplication.getContext() == null) {
            return false;
        }

        if (data == null) {
            return false;
        }
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            // 使用外部存储（sd卡）
            filePath = sdFilePath + fileName;
            File dir = new File(sdFilePath);
            if (!dir.exists()) {
                // Creates the active folder on demand, since clearPicStore and clearPhotoCache may
                // have removed it; the empty file is created before the provider opens it.
                dir.mkdirs();
            }
            File file = new File(filePath);
            if (!file.exists()) {
                try {
                    file.createNewFile();
                } catch (IOException e) {
                    ThrowableExtension.printStackTrace(e);
                }
            }
        } else {
            // 使用内部存储
            filePath = RenrenApplication.getContext().getFilesDir().getAbsolutePath() + "/"
                    + fileName;
        }
        Uri uri = null;
        ContentResolver resolver =RenrenApplication.getContext().getContentResolver();
        ContentValues values = new ContentValues();
        // The url column gets the hash string, not the URL itself; size records the byte count
        // that onAppDestory sums.
        values.put("url", fileName);
        values.put("_data", filePath);
        values.put("size", data.length);
        // Locking the application context makes the row insert and the write one step relative to
        // other saveImage calls that lock the same object.
        synchronized (RenrenApplication.getContext()) {
            uri = resolver.insert(
                    PicModel.getInstance().getUri(), values);
            OutputStream outputStream = null;
            try {
                // Mode "rwt" opens for read-write and truncates, so a file already stored under
                // the same hash is overwritten, not appended to.
                outputStream = resolver.openOutputStream(uri, "rwt");
                outputStream.write(data);
                outputStream.close();
                outputStream = null;
            } catch (FileNotFoundException e) {

                // On a failed open or write the row just inserted is removed, so the table keeps
                // no row for the failed image.
                resolver.delete(uri, null, null);
                return false;
            } catch (IOException e) {

                resolver.delete(uri, null, null);
                return false;
            } finally {
                if (outputStream != null) {
                    try {
                        outputStream.close();
                    } catch (IOException e) {
                        ThrowableExtension.printStackTrace(e);
                    }
                }
            }
        }

        return true;
    }
}
