/*
 * Queries the device's MediaStore for albums, one row per bucket, and turns each row into an
 * AlbumItem. It hands that list and a parallel list of bucket IDs to a LoadAlbumListener.
 * doInBackground always loads image buckets first, then for mode 1 or 3 merges video buckets into
 * the same lists, and onPostExecute passes both lists on. The two lists share indexes: position i
 * of albumIdList is the ID of item i in albumItemList, which the video merge relies on. The total
 * video count is also saved under video_count.
 */
package com.obvadex.renren.android.gallery;

import android.content.ContentResolver;
import android.database.Cursor;
import android.provider.MediaStore;
import android.util.Log;

import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.utils.SharedPrefHelper;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.io.File;
import java.util.ArrayList;

public class AlbumLoadTask extends AsyncTask {
    private LoadAlbumListener listener;
    private ArrayList<AlbumItem> albumItemList = new ArrayList<AlbumItem>();
    // 存放相册ID
    private ArrayList<String> albumIdList = new ArrayList<String>();
    /**
     * Selects which media are loaded: 1 and 3 add videos to images, and any other value loads
     * images only.
     */
    private int mode;

    interface LoadAlbumListener {
        public void onLoadFinish(ArrayList<AlbumItem> albumItem,
                ArrayList<String> albumIdList);
    }

    public AlbumLoadTask(LoadAlbumListener listener, int mode) {
        this.listener = listener;
        this.mode = mode;
    }

    @Override
    protected void onPostExecute(Object result) {
        super.onPostExecute(result);
        if (listener != null) {
            listener.onLoadFinish(albumItemList, albumIdList);
        }

    }

    @Override
    protected Object doInBackground(Object[] params) {
        loadImageAlbum();
        if (mode == 1 || mode == 3) {
            loadVideoAlbum();
        }
        return null;
    }

    private void loadVideoAlbum()
    {

        String[] projection = {"count(*)",
                MediaStore.Video.Media.BUCKET_DISPLAY_NAME,
                MediaStore.Video.Media.BUCKET_ID, MediaStore.Video.Media.DATA,
                MediaStore.Video.Media._ID };
        ContentResolver cr = RenrenApplication.getContext().getContentResolver();
        int videoCount = 0;
        Cursor cursor = null;
        try {
            // The selection closes the parenthesis the provider wraps around it and appends GROUP
            // BY on the bucket ID, so each row is one folder with count(*) as its size. The --
            // turns the trailing text into an SQL comment. Only files over 10 * 1024 = 10240 bytes
            // are counted.
            cursor = cr.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                    projection, "_size> 10 * 1024) group by "
                            + MediaStore.Video.Media.BUCKET_ID + "-- (", null,
                    null);
            while (cursor.moveToNext()) {
                int countIndex = cursor.getColumnIndexOrThrow("count(*)");
                int nameIndex = cursor
                        .getColumnIndexOrThrow(MediaStore.Video.Media.BUCKET_DISPLAY_NAME);
                int bucketIdIndex = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.BUCKET_ID);
                int dataIndex = cursor.getColumnIndex(MediaStore.Video.Media.DATA);
                int idIndex = cursor.getColumnIndexOrThrow(MediaStore.Video.Media._ID);
                String albumName = cursor.getString(nameIndex);
                String albumId = cursor.getString(bucketIdIndex);
                String albumPath = cursor.getString(dataIndex);
                // With grouping, the _ID and DATA columns come from one row of the bucket. That
                // item becomes the preview, and its folder becomes the album path.
                int previewImageId = cursor.getInt(idIndex);
                int imageNum = cursor.getInt(countIndex);
                String parentPath = new File(albumPath).getParent();
                AlbumItem item = new AlbumItem(albumId, albumName,
                        parentPath, previewImageId, albumPath, imageNum);
                // Summed over all video buckets, including those merged into image albums.
                videoCount += imageNum;
                if (albumIdList != null && albumIdList.size() > 0) {
                    int index = 0;
                    // Linear search for a bucket already loaded as an image album. For example, an
                    // image album of 5 with 2 videos in the same bucket ends with imageNum 7 and
                    // no new entry.
                    for (index = 0; index < albumIdList.size(); index++) {
                        if (albumIdList.get(index).equals(albumId)) {
                            if (index < albumItemList.size()) {
                                albumItemList.get(index).imageNum += imageNum;
                            }

                            break;
                        }
                    }
                    // The loop ran to the end without a match, so this bucket has no images and is
                    // added as a new album.
                    if (index == albumIdList.size()) {
                        Log.i("yj", "albumId is " + albumId + ", albumName is "
                                + albumName + ", count is " + imageNum);
                        // A bucket named video goes to the front of both lists, which keeps the
                        // indexes paired; others are appended.
                        if ("video".equals(albumName)) {
                            albumIdList.add(0, albumId);
                            albumItemList.add(0, item);
                        } else {
                            albumIdList.add(albumId);
                            albumItemList.add(item);
                        }
                    }
                } else {
                    Log.i("yj", "albumId is " + albumId + ", albumName is "
                            + albumName + ", count is " + imageNum);
                    if ("video".equals(albumName)) {
                        albumIdList.add(0, albumId);
                        albumItemList.add(0, item);
                    } else {
                        albumIdList.add(albumId);
                        albumItemList.add(item);
                    }
                }
            }
        } catch (Exception ex) {
            ThrowableExtension.printStackTrace(ex);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // Runs after the finally block, so a failed query still stores the count gathered so far,
        // or 0 if none.
        SharedPrefHelper.singlePutInt("video_count", videoCount);
    }

    private void loadImageAlbum()
    {
        String[] projection = {"count(*)",
                MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
                MediaStore.Images.Media.BUCKET_ID, MediaStore.Images.Media.DATA,
                MediaStore.Images.Media._ID };
        ContentResolver cr = RenrenApplication.getContext().getContentResolver();
        Cursor cursor = null;
        try {
            // Same grouping as the video query, also leaving out paths ending in .gif. Each bucket
            // is appended to both lists in cursor order, with no merging, since images load first.
            cursor = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    projection, "_size> 10 * 1024 and (_data not like '%.gif') ) group by "
                            + MediaStore.Images.Media.BUCKET_ID + "-- (", null,
                    null);
            while (cursor.moveToNext()) {
                int countIndex = cursor.getColumnIndexOrThrow("count(*)");
                int nameIndex = cursor
                        .getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_DISPLAY_NAME);
                int bucketIdIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_ID);
                int dataIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                int idIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media._ID);
                String albumName = cursor.getString(nameIndex);
                String albumId = cursor.getString(bucketIdIndex);
                String albumPath = cursor.getString(dataIndex);
                int previewImageId = cursor.getInt(idIndex);
                int imageNum = cursor.getInt(countIndex);
                String parentPath = new File(albumPath).getParent();
                AlbumItem item = new AlbumItem(albumId, albumName,
                        parentPath, previewImageId, albumPath, imageNum);
                albumIdList.add(albumId);
                albumItemList.add(item);
            }
        } catch (Exception ex) {
            ThrowableExtension.printStackTrace(ex);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }
}
