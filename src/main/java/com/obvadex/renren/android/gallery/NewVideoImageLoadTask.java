/*
 * Queries the device media store on a background thread for either images or videos and hands the
 * resulting list to a listener on the main thread. execute and loadMore each start a new thread
 * running run, which calls loadImage for mode 2 or loadVideo for modes 1 and 3, then posts the
 * result together with the current page and mode. Images are fetched 100 at a time through a
 * limit/offset clause driven by page. Videos come from one query bounded by the startDateTaken and
 * endDateTaken window. The album, selected-item and filter lists set beforehand narrow the rows
 * and decide which items start out selected.
 */
package com.obvadex.renren.android.gallery;

import android.content.ContentResolver;
import android.database.Cursor;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;

import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.img.ImageUtil;
import com.obvadex.renren.android.photo.model.PhotoInfoModel;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.utils.SharedPrefHelper;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;

public class NewVideoImageLoadTask implements Runnable {

    /**
     * Used as the shared-preference key under which loadPhotoNum stores the photo total.
     */
    public static final String VIDEO_COUNT = "video_count";
    public static final String PHOTO_COUNT = "photo_count";
    /**
     * 2 loads images, while 1 and 3 both load videos; with any other value run loads nothing and
     * the listener is not called.
     */
    private int mode;
    private LoadImageListener listener;
    /**
     * Set by the worker thread and cleared on the main thread after the callback; loadMore returns
     * early while it is true.
     */
    private boolean isRunning;
    /**
     * Bucket ids that results are restricted to; null or empty means all albums.
     */
    private ArrayList<String> selectedAlbumList = new ArrayList<String>();
    private ArrayList<PhotoInfoModel> mSelectedPhotoInfoList = null;
    private ArrayList<PhotoInfoModel> mFilterPhotoInfoList = null;
    private ArrayList<VideoItem> mSelectedVideoList = null;
    public int mPhotoCount;
    private ArrayList<GalleryItem> mItemList = new ArrayList<GalleryItem>();
    private ArrayList<GalleryItem> mVideoList = new ArrayList<GalleryItem>();
    /**
     * One-based page number for image queries; loadMore increments it before starting a run, and
     * reset sets it back to 1.
     */
    private int page = 1;
    /**
     * Exclusive lower and upper DATE_TAKEN bounds for the video query; loadVideo lowers the upper
     * bound after each non-empty load.
     */
    private long startDateTaken = 0;
    private long endDateTaken = Long.MAX_VALUE;
    private Handler handler;
    private static final int PAGE_SIZE = 100;

    public NewVideoImageLoadTask(LoadImageListener listener) {
        // Bound to the main looper, so the listener is always called on the UI thread whichever
        // thread built the task.
        handler = new Handler(Looper.getMainLooper());
        this.listener = listener;
    }

    /**
     * Restores first-page state; called whenever the album selection changes, so the next load
     * starts again from the newest media.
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
     * Increments page before the thread starts, so loadImage's offset skips the pages already
     * delivered, e.g. page 2 gives offset 100.
     */
    public void loadMore() {
         if (isRunning) {
            return;
        }
        isRunning = true;
        page ++ ;
        Thread thread = new Thread(this);
        thread.start();
    }

    /**
     * Runs with the current page and date window unchanged; unlike loadMore it does not check
     * whether a load is already running.
     */
    public void execute() {

        Thread thread = new Thread(this);
        thread.start();
    }

    public boolean isRunning() {
        return isRunning;
    }

    @Override
    public void run() {
        isRunning = true;
        mItemList.clear();
        mVideoList.clear();

        // Each branch replaces the list reference with a fresh result; the clear above only
        // empties the lists from the previous run.
        if (mode == 2) {
            mItemList = loadImage();
        }
        if (mode == 1) {
            mVideoList = loadVideo();
        }
        if(mode == 3){
            mVideoList = loadVideo();
        }

        // The posted runnable reads mItemList, mVideoList and page as they are when it runs on the
        // main thread.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if(listener != null){
                    if (mode == 2) {
                        listener.onLoadFinish(mItemList, page,mode);
                    } else if (mode == 3 || mode == 1) {
                        listener.onLoadFinish(mVideoList, page,mode);
                    }
                    // Cleared only after the callback returns, so a loadMore called from inside
                    // onLoadFinish is still ignored.
                    isRunning = false;
                }
            }
        });
    }

    /**
     * Queries external videos taken strictly inside the date window and lasting more than 5 s and
     * less than 30 min, newest first. It builds a VideoItem for each row that passes the album,
     * file-existence and album-id checks.
     */
    private ArrayList<GalleryItem> loadVideo(){

        ArrayList<GalleryItem> mResultList = new ArrayList<GalleryItem>();
        // 读取多媒体文件
        ContentResolver cr = RenrenApplication.getContext().getContentResolver();
        String[] projection = new String[]{
                MediaStore.Video.Media.DATA,
                MediaStore.Video.Media._ID,
                MediaStore.Video.Media.DURATION,
                MediaStore.Video.Media.DATE_TAKEN,
                MediaStore.Video.Media.BUCKET_ID,
                MediaStore.Video.Media.BUCKET_DISPLAY_NAME,
                MediaStore.Video.Media.SIZE
        };

        // Both date bounds are exclusive, so even with the defaults 0 and Long.MAX_VALUE a video
        // whose DATE_TAKEN is 0 is left out.
        String where_2 = MediaStore.Video.Media.DATE_TAKEN + " > ? AND " +
                        MediaStore.Video.Media.DATE_TAKEN + " < ? AND " +
                        MediaStore.Video.Media.DURATION + ">5000 AND " +
                        MediaStore.Video.Media.DURATION + "< 1800000";

        String sortOrder_2 = MediaStore.Video.Media.DATE_TAKEN + " desc";
        Log.d("media_load", "projection_2:" + projection + " ,"
                + " where_2:" + where_2 + " , START:" + startDateTaken + " , END :" + endDateTaken);

        //不用考虑分页加载问题了，因为单次加载完全部数据


        Cursor cursor = null;
        try {
            cursor = cr.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, projection, where_2,
                    new String[] { "" + startDateTaken, "" + endDateTaken}, sortOrder_2);
            while (cursor != null && cursor.moveToNext()) {
                int idIndex = cursor.getColumnIndex(MediaStore.Video.Media._ID);
                int playtimeIndex = cursor.getColumnIndex(MediaStore.Video.Media.DURATION);
                int arrPathIndex = cursor.getColumnIndex(MediaStore.Video.Media.DATA);
                int dateTakenColumn = cursor.getColumnIndex(MediaStore.Video.Media.DATE_TAKEN);
                int albumIdColumn = cursor.getColumnIndex(MediaStore.Video.Media.BUCKET_ID);
                int albumName = cursor.getColumnIndex(MediaStore.Video.Media.BUCKET_DISPLAY_NAME);
                int size = cursor.getColumnIndex(MediaStore.Video.Media.SIZE);
                cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Thumbnails.DATA));
                int cursorId = cursor.getInt(idIndex);
                String absPath = cursor.getString(arrPathIndex);
                long dateTaken = cursor.getLong(dateTakenColumn);
                // 单条记录出错时跳过，继续读取后面的记录
                try {
                    Log.d("media_load","dateTaken:="+dateTaken);
                    if(dateTaken > System.currentTimeMillis()){
                        //如果时间大于当前时间，后面的时间戳限定的格式无法获取.
                        dateTaken = -1;
                    }
                    String albumId = cursor.getString(albumIdColumn);
                    // Compares the row's bucket id with each selected album; a row with no match
                    // hits continue, which moves the outer while loop on to the next row.
                    if (selectedAlbumList != null && !selectedAlbumList.isEmpty()) {
                        boolean isSelectedAlbumID = false;
                        for (int i = 0; i < selectedAlbumList.size(); i++) {
                            String strAlbumId = selectedAlbumList.get(i);
                            Log.i("yj", "albumId:" + albumId + "  strAlbumId:" + strAlbumId);
                            if(strAlbumId.equals(albumId))isSelectedAlbumID = true;
                        }
                        if(!isSelectedAlbumID)continue;
                    }

                    cursor.getString(albumName);

                    File arrFile = new File(absPath);
                    //过滤已经被伪删除的视频
                    if (!arrFile.exists()) {
                        continue;
                    }

                    VideoItem item = new VideoItem();
                    item.setId(cursorId);
                    item.setDateTaken(dateTaken);
                    item.setIsVideo(true);

                    // 没有相册id的视频不加入列表
                    if(albumId == null){
                        continue;
                    }
                    item.setAlbumId(albumId);
                    item.setArrPath(absPath);
                    item.setPlaytime(cursor.getLong(playtimeIndex));
                    item.setSize(cursor.getLong(size));

                    // Selection is decided by matching the path against the previously selected
                    // videos; when there is no such list, every item starts unselected.
                    if(mSelectedVideoList != null && mSelectedVideoList.size()>0){
                        int idIndex1 = ImageUtil.getIndexInListByPath(absPath, mSelectedVideoList);
                        Log.i("yj","idIndex:"+idIndex1);
                        if (idIndex1 != -1) {
                            item.setThumbnailsselection(true);
                        } else {
                            item.setThumbnailsselection(false);
                        }
                    }else{
                        item.setThumbnailsselection(false);
                    }

                    mResultList.add(item);
                } catch (Exception e) {
                    ThrowableExtension.printStackTrace(e);
                }
            }

            // The oldest date returned becomes the new exclusive upper bound, so a later loadVideo
            // call made without reset only returns videos taken before it.
            if (mResultList != null && mResultList.size() > 0) {
                endDateTaken = mResultList.get(mResultList.size() - 1).getDateTaken();
            }

            // Closed and nulled here, so the finally block does not close the cursor a second
            // time.
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
                cursor = null;
            }
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
                cursor = null;
            }
        }

        return mResultList;

    }

    /**
     * Fetches one page of external images, newest first, larger than 10 KB and not ending in .gif,
     * limited to the selected albums if any are set. It returns them as GalleryItems with a
     * calendar date and an initial selection state.
     */
    private ArrayList<GalleryItem> loadImage(){

        ArrayList<GalleryItem> mResultList = new ArrayList<GalleryItem>();
        boolean hasPick = false;
        // hasPick true means no album restriction, and the query needs no selection arguments.
        if(selectedAlbumList == null || selectedAlbumList.isEmpty()){
            hasPick = true;
        }
        // 读取多媒体文件
        ContentResolver cr = RenrenApplication.getContext().getContentResolver();
        String[] projection = new String[]{
                MediaStore.Images.Media._ID,
                MediaStore.Images.Media.DATA,
                MediaStore.Images.Media.DATE_TAKEN,
                MediaStore.Images.Media.BUCKET_ID
        };
        // Paging is carried in the sort-order string: page 3 appends limit 100 offset 200.
        String sortOrder_2 = MediaStore.Images.Media.DATE_TAKEN + " desc limit " + PAGE_SIZE + " offset " + (page - 1) * PAGE_SIZE;
        String where_2;
        String[] select_2;
        if (hasPick) {
            where_2 = "(_size> 10 * 1024  and (_data not like '%.gif') )";
            select_2 = null;
        } else {
            // One placeholder per album joined with OR; for albums A and B this yields ((_data not
            // like '%.gif') and ((bucket_id = ?) OR (bucket_id = ?)) AND (_size> 10 * 1024)).
            where_2 = "((_data not like '%.gif') and ((";
            String param = "";
            for (int i = 0; i < selectedAlbumList.size(); i++) {
                String id = selectedAlbumList.get(i);
                if (i != selectedAlbumList.size() - 1) {
                    where_2 += "bucket_id = ?) OR (";
                    param += (id + ",");
                } else {
                    where_2 += "bucket_id = ?)) AND (_size> 10 * 1024))";
                    param += id;
                }
            }
            // Ids are joined with commas and split again, which gives one argument per placeholder
            // as long as no id contains a comma.
            select_2 = param.split(",");
            Log.d("media_load", "projection_2:" + projection + " ,"
                    + " where_2:" + where_2 + " , select_2:" + select_2 + " , order_2:" + sortOrder_2);
        }
        Cursor cursor = null;
        try {
            cursor = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, where_2, select_2, sortOrder_2);
            while (cursor != null && cursor.moveToNext()) {
                int cursorIdIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media._ID);
                int arrIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                int nDataindex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATE_TAKEN);
                int albumIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_ID);
                int cursorId = cursor.getInt(cursorIdIndex);
                String absPath = cursor.getString(arrIndex);
                Long dateTaken = cursor.getLong(nDataindex);

                String albumId = cursor.getString(albumIndex);

                // The .gif test is repeated here on the lower-cased path, on top of the like
                // clause in the query.
                if (!TextUtils.isEmpty(absPath)
                        && !absPath.toLowerCase().endsWith(".gif")
                ) {

                    File arrFile = new File(absPath);
                    //过滤已被伪删除的图片
                    if (!arrFile.exists()) {
                        Methods.logOnPublisherFile("file not exist, imgId is " + cursorId);
                        continue;
                    }

                    GalleryItem item = new GalleryItem();
                    // A row id of -1 falls back to a thumbnail id looked up by path; if that is
                    // also -1, the row is logged and dropped.
                    if (cursorId == -1) {
                        Methods.logOnPublisherFile("item.getId() == -1, imgId is " + cursorId);
                        cursorId = MultiImageManager.getThumbnailIdByPath(RenrenApplication.getContext(),absPath) ;

                    }
                    if(cursorId!=-1) {
                        item.setId(cursorId);
                        Methods.logOnPublisherFile("albumId is " + albumId + ", imgId is " + cursorId + ", imgPath is " + absPath);

                        item.setDateTaken(dateTaken);
                        long calendarDate = calculateCalendarDate(dateTaken);

                        item.setCalendarDate(calendarDate);
                        if(albumId != null){item.setAlbumId(albumId);}
                        item.setArrPath(absPath);

                        // Skipped when a selected photo has the same path under a different id, or
                        // when any filter model matches the path.
                        if (!isItemExist(item)&&!isItemFilter(absPath)) {
                            if(mSelectedPhotoInfoList != null && mSelectedPhotoInfoList.size()>0){
                                // On an id match the item starts selected and takes the stored
                                // photo path. The album id is written into the selection model,
                                // which is the same object the caller passed to
                                // setSelectedPhotoList, because that copy holds the same
                                // references.
                                int idIndex = ImageUtil.getIndexInListById(String.valueOf(cursorId),mSelectedPhotoInfoList);
                                if (idIndex != -1) {
                                    String path = mSelectedPhotoInfoList.get(idIndex).mPhotoPath;
                                    Methods.log("absPath=" + absPath + " path=" + path);
                                    item.setThumbnailsselection(true);
                                    item.setArrPath(path);
                                    mSelectedPhotoInfoList.get(idIndex).mPhotoAlbumId = albumId;
                                }
                            }

                            mResultList.add(item);
                        }
                    }else{
                        Methods.logOnPublisherFile("getview   item.getId() == -1, imgId is " + cursorId);
                    }

                } else {
                    Methods.logOnPublisherFile("absPath is empty, imgId is " + cursorId);
                }
            }
            if (mResultList != null) {
                mResultList.size();
            }
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return mResultList;
    }

    /**
     * Reads the count(*) column from a query over all external images, adds it to mPhotoCount and
     * stores the running total under PHOTO_COUNT.
     */
    private void loadPhotoNum() {
        ContentResolver cr = RenrenApplication.getContext().getContentResolver();
        String[] projection = new String[]{
                "count(*)",
                MediaStore.Images.Media._ID,
                MediaStore.Images.Media.DATA,
                MediaStore.Images.Media.DATE_TAKEN,
                MediaStore.Images.Media.BUCKET_ID
        };
        Cursor cursor = null;
        try {
            cursor = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, null, null, null);
            if (cursor != null && cursor.moveToNext()) {
                int nNum = cursor.getInt(cursor.getColumnIndexOrThrow("count(*)"));
                mPhotoCount += nNum;
            }
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        SharedPrefHelper.singlePutInt(PHOTO_COUNT, mPhotoCount);
    }


    /**
     * True when any non-null filter model's photo path, origin path or edited-to-save path equals
     * the given path; stops at the first match.
     */
    private boolean isItemFilter(String mFilterImgPath) {
        boolean exist = false;
        if (mFilterPhotoInfoList != null && mFilterPhotoInfoList.size() > 0) {
            for (PhotoInfoModel model : mFilterPhotoInfoList) {
                if (model != null
                        && ((model.mPhotoPath != null && model.mPhotoPath
                        .equals(mFilterImgPath))
                        || (model.mOriginPhotoPath != null && model.mOriginPhotoPath
                        .equals(mFilterImgPath)) || (model.mEditedToSavePhotoPath != null && model.mEditedToSavePhotoPath
                        .equals(mFilterImgPath)))) {
                    exist = true;
                    break;
                }
            }
        }
        return exist;
    }

    /**
     * True when a selected photo has the same path as the item but a different id; the whole list
     * is scanned even after a match.
     */
    private boolean isItemExist(GalleryItem item) {
        boolean exist = false;
        if (mSelectedPhotoInfoList != null && mSelectedPhotoInfoList.size() > 0) {
            for (PhotoInfoModel model : mSelectedPhotoInfoList) {
                if (model.mPhotoPath.equals(item.getArrPath())
                        && !model.mPhotoId.equals(item.getId() + "")) {
                    exist = true;
                }
            }
        }
        return exist;
    }

    /**
     * Packs the local date into a yyyyMMdd number; Calendar months are zero-based, hence the +1,
     * so day 9 of the third month of year Y gives Y*10000 + 309.
     */
    private long calculateCalendarDate(long dateTaken) {
        long calendarDate;
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(dateTaken);
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH) + 1;
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        calendarDate = year * 10000L + month * 100 + day;
        return calendarDate;
    }

    /**
     * Stores a copy of the list and resets paging and the date window; null removes album
     * filtering, and reset still runs.
     */
    public void setSelectedAlbumInfo(ArrayList<String> selectedAlbumList) {
        if (selectedAlbumList != null) {
            this.selectedAlbumList = new ArrayList<String>();
            this.selectedAlbumList.addAll(selectedAlbumList);
            reset();
        } else {
            this.selectedAlbumList = null;
            reset();
        }
    }

    /**
     * Copies the list; a null argument leaves any earlier list in place instead of clearing it.
     */
    public void setSelectedPhotoList(ArrayList<PhotoInfoModel> mSelectedPhotoInfoList){
        if(mSelectedPhotoInfoList != null){
            this.mSelectedPhotoInfoList = new ArrayList<PhotoInfoModel>();
            this.mSelectedPhotoInfoList.addAll(mSelectedPhotoInfoList);
        }
    }

    /**
     * Copies the list used to mark videos selected by path; null leaves the earlier list
     * unchanged.
     */
    public void setSelectedVideoList(ArrayList<VideoItem> mSelectedPhotoInfoList){
        if(mSelectedPhotoInfoList != null){
            this.mSelectedVideoList = new ArrayList<VideoItem>();
            this.mSelectedVideoList.addAll(mSelectedPhotoInfoList);
        }
    }

    /**
     * Copies the list that isItemFilter checks paths against; null leaves the earlier list
     * unchanged.
     */
    public void setFilterPhotoList(ArrayList<PhotoInfoModel> mFilterPhotoInfoList){
        if(mFilterPhotoInfoList != null){
            this.mFilterPhotoInfoList = new ArrayList<PhotoInfoModel>();
            this.mFilterPhotoInfoList.addAll(mFilterPhotoInfoList);
        }
    }

    /**
     * Receives the loaded items together with the page and mode they were loaded for.
     */
    interface LoadImageListener {
        void onLoadFinish(ArrayList<GalleryItem> list, int page, int mode);
    }
}
