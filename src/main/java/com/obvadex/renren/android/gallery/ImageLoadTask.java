/*
 * Loads gallery entries from the device's MediaStore on a background thread and hands them to a
 * listener on the main thread. execute() and loadMore() each start a new thread running run(),
 * which, depending on mode, reads a page of images, the videos in a matching date window, or both
 * merged newest first. The page number and the date bounds startDateTaken and endDateTaken carry
 * over between runs: loadImage moves the lower bound and loadVideo the upper one, so the next
 * loadMore continues below what was already shown. The setters copy the album, selection and
 * filter lists, and changing albums resets the paging.
 */
package com.obvadex.renren.android.gallery;

import android.content.ContentResolver;
import android.database.Cursor;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.MediaStore.Images.Media;
import android.provider.MediaStore.MediaColumns;
import android.provider.MediaStore.Video;
import android.text.TextUtils;
import android.util.Log;

import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.img.ImageUtil;
import com.obvadex.renren.android.photo.model.PhotoInfoModel;
import com.obvadex.renren.android.utils.Methods;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;

public class ImageLoadTask implements Runnable {

    /**
     * Receives the whole list built by one run, with the page it was built for; it is called on
     * the main thread.
     */
    interface LoadImageListener {
        void onLoadFinish(ArrayList<GalleryItem> data, int page);
    }

    /**
     * Row count per image query, so the image offset is (page - 1) * PAGE_SIZE and page 3 starts
     * at row 200. Videos have no such limit.
     */
    private final static int PAGE_SIZE = 100;
    private LoadImageListener listener;
    /**
     * Chooses what run() loads: 3 loads videos only, 1 loads images then videos, and any other
     * value loads images only.
     */
    private int mode;
    /**
     * Set by loadMore() or at the start of run(), and cleared on the main thread after the
     * listener gets the result; loadMore() does nothing while it is set.
     */
    private boolean isRunning;
    /**
     * Bucket ids to keep; null or empty means every album, for both images and videos.
     */
    private ArrayList<String> selectedAlbumList = new ArrayList<String>();
    /**
     * Photos the caller already chose: rows with a matching id are marked selected, and another
     * row with the same file but a different id is skipped.
     */
    private ArrayList<PhotoInfoModel> mSelectedPhotoInfoList = null;
    /**
     * Photos whose current, origin or edited path keeps a row out of the image results.
     */
    private ArrayList<PhotoInfoModel> mFilterPhotoInfoList = null;
    /**
     * Videos already chosen; a loaded video is marked selected when its path is found here.
     */
    private ArrayList<VideoItem> mSelectedVideoList = null;
    private ArrayList<GalleryItem> mItemList = new ArrayList<GalleryItem>();
    /**
     * 1-based image page, raised by loadMore() and set back to 1 by reset().
     */
    private int page = 1;

    private long startDateTaken = 0;
    private long endDateTaken = Long.MAX_VALUE;
    /**
     * Bound to the main looper, so the listener runs on the UI thread whichever worker thread
     * finished.
     */
    private Handler handler;


    public ImageLoadTask(LoadImageListener listener) {
        this.listener = listener;
        handler = new Handler(Looper.getMainLooper());

    }


    /**
     * Returns to the first page and an open video window, so the next load starts again from the
     * newest media.
     */
    private void reset() {
        startDateTaken = 0;
        endDateTaken = Long.MAX_VALUE;
        page = 1;
    }


    public void setMode(int mode) {
        this.mode = mode;
    }


    /**
     * isRunning is set here, before the thread exists, so a second call made before run() starts
     * is ignored and page is not raised twice.
     */
    public void loadMore() {
        if (isRunning) {
            return;
        }
        isRunning = true;
        page++;
        new Thread(this).start();
    }


    /**
     * Reloads the current page without checking isRunning or changing page; after reset() that is
     * page 1.
     */
    public void execute() {
        new Thread(this).start();
    }

    @Override
    public void run() {
        isRunning = true;
        // Clearing matters in mode 3, where videos are merged into this same list; in the other
        // modes loadImage replaces the list.
        mItemList.clear();
        if (mode != 3) {
            mItemList = loadImage();
        }
        // In mode 1 videos load after images, so startDateTaken already holds this page's oldest
        // image date. loadImage doesn't run in mode 3, so the bound keeps its last value, 0 after
        // construction or reset().
        if (mode == 1 || mode == 3) {
            ArrayList<GalleryItem> videoList = loadVideo();
            mergeResult(mItemList, videoList);
        }
        // Delivery goes through the main-thread handler, and isRunning is cleared only inside the
        // listener branch, after the listener returns.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onLoadFinish(mItemList, page);
                    isRunning = false;
                }
            }
        });
    }


    /**
     * Appends the videos and sorts the combined list newest first by date taken. Collections.sort
     * is stable, so an image and a video with equal dates keep the image first.
     */
    private void mergeResult(ArrayList<GalleryItem> image, ArrayList<GalleryItem> video) {
        image.addAll(video);
        Collections.sort(image, new Comparator<GalleryItem>() {
            @Override
            public int compare(GalleryItem o1, GalleryItem o2) {
                if (o1.getDateTaken() < o2.getDateTaken()) {
                    return 1;
                } else if (o1.getDateTaken() > o2.getDateTaken()) {
                    return -1;
                }
                return 0;
            }
        });
    }


    private ArrayList<GalleryItem> loadVideo() {
        ArrayList<GalleryItem> videoList = new ArrayList<GalleryItem>();
        ContentResolver cr = RenrenApplication.getContext().getContentResolver();

        String[] projection = new String[]{Video.Media.DATA, Video.Media._ID,
                Video.Media.DURATION, Video.Media.DATE_TAKEN, Video.VideoColumns.BUCKET_ID, Video.VideoColumns.BUCKET_DISPLAY_NAME, Video.VideoColumns.SIZE};
        // The bounds are exclusive and form a sliding window. startDateTaken is the oldest image
        // date on the current page (0 once no image rows remain) and endDateTaken is the oldest
        // video returned last time. Videos
        // therefore follow the same time range as the image page, and a video dated exactly on a
        // bound is left out.
        String[] select_param_array = new String[]{startDateTaken + "", endDateTaken + ""};
        Log.d("media_load", "projection_2:" + projection + " , " + "where_2:" + Video.Media.DATE_TAKEN + " > ? AND " + Video.Media.DATE_TAKEN + " < ? " + " , START:" + startDateTaken + " , END :" + endDateTaken);

        Cursor video_cursor = null;

        try {
            // The video query has no LIMIT, so every video between the bounds comes back at once,
            // newest first.
            video_cursor = cr.query(
                    Video.Media.EXTERNAL_CONTENT_URI,
                    projection, Video.Media.DATE_TAKEN + " > ? AND " + Video.Media.DATE_TAKEN
                            + " < ? ", select_param_array,
                    Video.Media.DATE_TAKEN + " " + "desc");


            while (video_cursor != null && video_cursor.moveToNext()) {
                int videoIdColumn = video_cursor.getColumnIndex(Video.Media._ID);
                int durationCol = video_cursor.getColumnIndex(Video.Media.DURATION);
                int videoURLCol = video_cursor.getColumnIndex(Video.Media.DATA);
                int filePathId = video_cursor.getColumnIndex(Video.Media.DATE_TAKEN);
                int albumCol = video_cursor.getColumnIndex(Video.VideoColumns.BUCKET_ID);
                int albumNameCol = video_cursor.getColumnIndex(Video.VideoColumns.BUCKET_DISPLAY_NAME);
                int videoSizeCol = video_cursor.getColumnIndex(Video.VideoColumns.SIZE);
                int videoId = video_cursor.getInt(videoIdColumn);
                String pianPath = video_cursor.getString(videoURLCol);
                long dateTaken = video_cursor.getLong(filePathId);
                Log.d("media_load", "dateTaken:=" + dateTaken);
                // a date taken in the future is treated as unknown
                if (dateTaken > System.currentTimeMillis()) {
                    dateTaken = -1;
                }
                String albumId = video_cursor.getString(albumCol);

                // Keeps only videos whose bucket id is one of the chosen albums; with no albums
                // chosen, every bucket passes.
                if (this.selectedAlbumList != null && this.selectedAlbumList.isEmpty() == false) {
                    boolean find = false;

                    for (int i = 0; i < this.selectedAlbumList.size(); i++) {
                        String strAlbumId = this.selectedAlbumList.get(i);
                        Log.i("yj", "albumId:" + albumId + "  strAlbumId:" + strAlbumId);
                        if (strAlbumId.equals(albumId)) {
                            find = true;
                        }
                    }

                    if (!find)
                        continue;
                }
                video_cursor.getString(albumNameCol);
                // Rows whose file is no longer on storage are skipped.
                File vFile = new File(pianPath);
                if (!vFile.exists()) {
                    continue;
                }

                VideoItem item = new VideoItem();

                item.setId(videoId);
                item.setDateTaken(dateTaken);
                item.setIsVideo(true);
                if (albumId == null) {
                    continue;
                }
                item.setAlbumId(albumId);
                item.setArrPath(pianPath);
                item.setPlaytime(video_cursor.getLong(durationCol));
                item.setSize(video_cursor.getLong(videoSizeCol));
                // Marks the video selected when its path is found in mSelectedVideoList.
                if (mSelectedVideoList != null && mSelectedVideoList.size() > 0) {
                    int idIndex = ImageUtil.getIndexInListByPath(pianPath, mSelectedVideoList);
                    Log.i("yj", "idIndex:" + idIndex);
                    if (idIndex != -1) {
                        item.setThumbnailsselection(true);
                    } else {
                        item.setThumbnailsselection(false);
                    }
                } else {
                    item.setThumbnailsselection(false);
                }

                videoList.add(item);
            }

            // Rows arrive newest first, so the last kept video is the oldest, and its date becomes
            // the exclusive upper bound for the next query. If no video was kept, the bound stays
            // as it was.
            if (videoList != null && videoList.size() > 0) {


                endDateTaken = videoList.get(videoList.size() - 1).getDateTaken();

            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // A null cursor makes close() throw, and this inner catch absorbs that.
            try {
                video_cursor.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return videoList;
    }

    private ArrayList<GalleryItem> loadImage() {
        ArrayList<GalleryItem> itemList = new ArrayList<GalleryItem>();
        boolean selectAll = false;
        if (selectedAlbumList == null || selectedAlbumList.isEmpty()) {
            selectAll = true;
        }

        ContentResolver cr = RenrenApplication.getContext().getContentResolver();

        // Builds one OR term per chosen album. For albums a and b the clause becomes ((_data not
        // like '%.gif') and ((bucket_id = ?) OR (bucket_id = ?)) AND (_size> 10 * 1024)), where
        // the last album closes the group and adds the size term.
        String where_1 = "((" + MediaStore.MediaColumns.DATA + " not like '%.gif') and (" + "(";
        String[] projection = new String[]{MediaStore.Images.Media._ID,
                Media.DATA, MediaStore.Images.Media.DATE_TAKEN, MediaStore.Images.ImageColumns.BUCKET_ID};

        String[] select_param_array = null;
        if (!selectAll) {
            String strAlbumId = "";
            for (int i = 0; i < selectedAlbumList.size(); i++) {
                String selectedAlbumId = selectedAlbumList.get(i);
                if (i != selectedAlbumList.size() - 1) {
                    where_1 += MediaStore.Images.ImageColumns.BUCKET_ID + " = ?) OR (";
                    strAlbumId = strAlbumId + selectedAlbumId + ",";
                } else {
                    where_1 += MediaStore.Images.ImageColumns.BUCKET_ID + " = ?))" + " AND " + "(" + MediaColumns.SIZE + "> 10 * 1024" + "))";
                    strAlbumId = strAlbumId + selectedAlbumId;
                }
            }
            // The ids are joined with commas and split again, which gives one argument per ? in
            // the same order.
            select_param_array = strAlbumId.split(",");
        }

        String where_2 = null;
        if (selectAll) {
            // With no album filter, the clause keeps only non-GIF files larger than 10 * 1024
            // bytes and uses no selection arguments.
            where_1 = "(" + MediaColumns.SIZE + "> 10 * 1024" + "  and (" + MediaStore.MediaColumns.DATA + " not like '%.gif') )";
        }

        where_2 = where_1;

        // Paging works by appending LIMIT and OFFSET to the sort order, so page 2 reads rows 100
        // to 199 of the newest-first list. Rows skipped below still count toward the offset, so a
        // page can deliver fewer than PAGE_SIZE items.
        String order_2 = Media.DATE_TAKEN + " desc" + " limit " + PAGE_SIZE + " offset "
                + (page - 1) * PAGE_SIZE;

        Cursor image_cursor = null;
        String projection_2[] = projection;
        String select_2[] = null;
        String order_3 = order_2;
        if (!selectAll) {
            select_2 = select_param_array;
            Log.d("media_load", "projection_2:" + projection_2 + " , " + "where_2:" + where_2 + " , " + "select_2:" + select_2 + " , " + "order_2:" + order_3);
        }

        try {
            image_cursor = cr.query(Media.EXTERNAL_CONTENT_URI, projection_2, where_2, select_2, order_3);

            while (image_cursor != null && image_cursor.moveToNext()) {
                int columnIndex = image_cursor.getColumnIndexOrThrow(MediaStore.Images.Media._ID);
                int columnIndex1 = image_cursor.getColumnIndexOrThrow(Media.DATA);
                int columnIndex2 = image_cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATE_TAKEN);
                int columnIndex3 = image_cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.BUCKET_ID);
                int imgId = image_cursor.getInt(columnIndex);
                String imgPath = image_cursor.getString(columnIndex1);
                Long dateTaken = image_cursor.getLong(columnIndex2);
                String albumId = image_cursor.getString(columnIndex3);
                // GIFs are dropped again here, case-insensitively, besides the pattern in the
                // query.
                if (TextUtils.isEmpty(imgPath) || imgPath.toLowerCase().endsWith(".gif")) {
                    Methods.logOnPublisherFile("absPath is empty, imgId is " + imgId);
                    continue;
                }
                File vFile = new File(imgPath);
                if (!vFile.exists()) {
                    Methods.logOnPublisherFile("file not exist, imgId is " + imgId);
                    continue;
                }

                GalleryItem item = new GalleryItem();
                // An id of -1 is retried through a lookup by path, and a row still at -1
                // afterwards is dropped.
                if (imgId == -1) {
                    Methods.logOnPublisherFile("item.getId() == -1, imgId is " + imgId);
                    int mediaId = MultiImageManager.getThumbnailIdByPath(RenrenApplication.getContext(), imgPath);
                    imgId = mediaId;
                }
                if (imgId == -1) {
                    Methods.logOnPublisherFile("getview   item.getId() == -1, imgId is " + imgId);
                    continue;
                }
                item.setId(imgId);
                Methods.logOnPublisherFile("albumId is " + albumId + ", imgId is " + imgId + ", imgPath is " + imgPath);
                item.setDateTaken(dateTaken);

                item.setCalendarDate(calculateCalendarDate(dateTaken));

                if (albumId != null) {
                    item.setAlbumId(albumId);
                }
                item.setArrPath(imgPath);

                // isItemExist compares against imgPath here, before a chosen photo's path may
                // replace it below.
                if (isItemExist(item)) {
                    continue;
                }
                if (isItemFilter(imgPath)) {
                    continue;
                }
                // A chosen photo with this id marks the item selected and supplies its own path.
                // The list is a copy, but its models are the caller's objects, so the write to
                // mPhotoAlbumId reaches the caller too.
                if (mSelectedPhotoInfoList != null && mSelectedPhotoInfoList.size() > 0) {
                    int index = ImageUtil.getIndexInListById(String.valueOf(imgId), mSelectedPhotoInfoList);
                    if (index != -1) {
                        String path = mSelectedPhotoInfoList.get(index).mPhotoPath;
                        Methods.log("absPath=" + imgPath + " path=" + path);
                        item.setThumbnailsselection(true);
                        item.setArrPath(path);
                        mSelectedPhotoInfoList.get(index).mPhotoAlbumId = albumId;
                    }
                }
                itemList.add(item);
            }
            // The last kept image is the oldest on this page, and its date becomes the lower bound
            // that loadVideo uses next. If rows came back but all were skipped, the bound is left
            // as it was.
            if (itemList != null && itemList.size() > 0) {
                startDateTaken = itemList.get(itemList.size() - 1).getDateTaken();
            } else if (image_cursor == null || image_cursor.getCount() == 0) {
                // No image rows remain, so the video query has no lower bound.
                startDateTaken = 0;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (image_cursor != null && !image_cursor.isClosed()) {
                image_cursor.close();
            }
        }
        return itemList;
    }


    /**
     * True when any filter model has this path as its current, origin or edited path; null models
     * and null paths never match.
     */
    private boolean isItemFilter(String path) {
        if (mFilterPhotoInfoList != null && mFilterPhotoInfoList.size() > 0) {
            boolean isFilter = false;
            for (PhotoInfoModel photoInfoModel : mFilterPhotoInfoList) {
                if (photoInfoModel != null && (
                        (photoInfoModel.mPhotoPath != null && photoInfoModel.mPhotoPath.equals(path)) ||
                                (photoInfoModel.mOriginPhotoPath != null && photoInfoModel.mOriginPhotoPath.equals(path)) ||
                                (photoInfoModel.mEditedToSavePhotoPath != null && photoInfoModel.mEditedToSavePhotoPath.equals(path)))
                        ) {
                    isFilter = true;
                    break;
                }
            }
            return isFilter;
        }
        return false;
    }


    /**
     * True when a chosen photo has the same path but a different id, which hides a second
     * MediaStore row for an already chosen file. For example, with chosen id "12" at /a.jpg, row
     * 40 at /a.jpg is skipped and row 12 is kept.
     */
    private boolean isItemExist(GalleryItem item) {
        if (mSelectedPhotoInfoList != null && mSelectedPhotoInfoList.size() > 0) {
            for (PhotoInfoModel photoInfoModel : mSelectedPhotoInfoList) {
                if (photoInfoModel.mPhotoPath.equals(item.getArrPath()) && !photoInfoModel.mPhotoId.equals(item.getId() + "")) {
                    return true;
                }
            }
        }
        return false;
    }


    /**
     * Packs the calendar day in the default time zone into a yyyymmdd number. Calendar.MONTH
     * counts from 0, hence the +1, so day 7 of the third month gives year * 10000 + 307.
     */
    private long calculateCalendarDate(long dateTaken) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(dateTaken);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        int month = calendar.get(Calendar.MONTH) + 1;
        int year = calendar.get(Calendar.YEAR);
        return year * 10000L + month * 100 + day;
    }

    /**
     * Copies the album ids, or stores null to mean all albums. Either way reset() goes back to
     * page 1 and an open video window, because the old bounds belong to the previous album choice.
     */
    public void setSelectedAlbumInfo(ArrayList<String> album) {
        if (album != null) {
            selectedAlbumList = new ArrayList<String>();
            selectedAlbumList.addAll(album);
            reset();
        } else {
            selectedAlbumList = null;
            reset();
        }
    }

    /**
     * Copies the list of references; null leaves any earlier selection in place.
     */
    public void setSelectedPhotoList(ArrayList<PhotoInfoModel> selectedPhotoList) {
        if (selectedPhotoList != null) {
            mSelectedPhotoInfoList = new ArrayList<PhotoInfoModel>();
            mSelectedPhotoInfoList.addAll(selectedPhotoList);
        }
    }

    /**
     * Copies the list of references; null keeps the earlier list.
     */
    public void setSelectedVideoList(ArrayList<VideoItem> selectedVideoList) {
        if (selectedVideoList != null) {
            mSelectedVideoList = new ArrayList<VideoItem>();
            mSelectedVideoList.addAll(selectedVideoList);
        }
    }


    /**
     * Copies the list of references; null keeps the earlier filter.
     */
    public void setFilterPhotoList(ArrayList<PhotoInfoModel> selectedPhotoList) {
        if (selectedPhotoList != null) {
            mFilterPhotoInfoList = new ArrayList<PhotoInfoModel>();
            mFilterPhotoInfoList.addAll(selectedPhotoList);
        }
    }
}
