/*
 * Turns a "file" or "content" Uri into a File by finding a filesystem path for it. For a "file"
 * Uri, the decoded path is looked up in the external images table by its data column, and the data
 * value of the last matching row replaces it. For a "content" Uri, the data column of the first
 * row of the query on that Uri is read. Any other scheme, or a lookup that finds no path, yields
 * null.
 */
package com.obvadex.renren.login.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;

public class FileUtils {

    /**
     * Returns a File for "file" and "content" URIs, and null for any other scheme, a "file" URI
     * with no path, or a "content" URI that yields no path.
     */
    public static File uriToFile(Uri uri, Context context) {
        String path = null;
        if ("file".equals(uri.getScheme())) {
            path = uri.getEncodedPath();
            if (path != null) {
                // Percent-escapes are decoded so the path can match the stored data column; for
                // example "%20" becomes a space.
                path = Uri.decode(path);
                ContentResolver cr = context.getContentResolver();
                StringBuffer buff = new StringBuffer();
                buff.append("(").append(MediaStore.Images.ImageColumns.DATA).append("=?").append(")");
                // The selection is "(DATA column = ?)", with the decoded path bound as its only
                // argument.
                Cursor cur = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{
                        MediaStore.Images.ImageColumns._ID, MediaStore.Images.ImageColumns.DATA
                }, buff.toString(), new String[]{path}, null);
                int index = 0;
                // After the loop, path and index hold the values from the last row. With no rows
                // they keep their earlier values: the decoded path and 0.
                for (cur.moveToFirst(); !cur.isAfterLast(); cur.moveToNext()) {
                    index = cur.getInt(cur.getColumnIndex(MediaStore.Images.ImageColumns._ID));
                    path = cur.getString(cur.getColumnIndex(MediaStore.Images.ImageColumns.DATA));
                }
                cur.close();
                if (index == 0) {
                    //do nothing
                } else {
                    Uri u = Uri.parse("content://media/external/images/media/" + index);
                    System.out.println("temp uri is :" + u);
                }
            }
            if (path != null) {
                return new File(path);
            }
        } else if ("content".equals(uri.getScheme())) {
            String[] proj = {MediaStore.Images.Media.DATA};
            Cursor cursor = context.getContentResolver().query(uri, proj, null, null, null);
            // Only the first row is read. An empty cursor leaves path null, so the method returns
            // null.
            if (cursor.moveToFirst()) {
                int column_index = cursor
                        .getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                path = cursor.getString(column_index);
            }
            cursor.close();
            if (path != null) {
                return new File(path);
            }
        }
        return null;
    }


}
