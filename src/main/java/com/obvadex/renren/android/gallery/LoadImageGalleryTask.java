/*
 * Loads the device's media library for a gallery picker. It builds album entries from MediaStore
 * grouped by bucket, plus one date-sorted list of the videos and images that still exist on disk
 * and are not filtered out. onPreExecute prepares the video CursorLoader that videodoInBackground
 * later reads, so it must run first. doInBackground then loads videos (modes 1 and 3), album
 * summaries (while isLoadAlbumsInfo is true) and images (every mode but 3), all into shared
 * fields. onPostExecute hands mAllAlbumPhotoMap and mItemList to the listener set through
 * setLoadImageListener.
 */
package com.obvadex.renren.android.gallery;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.MediaStore.Images.Media;
import androidx.loader.content.CursorLoader;
import android.text.TextUtils;
import android.util.Log;

import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.img.ImageUtil;
import com.obvadex.renren.android.photo.model.PhotoInfoModel;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.utils.SharedPrefHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;

/**
 * 加载图片的异步任务类
 */
public class LoadImageGalleryTask extends AsyncTask<Void, Void, Void> {
	
	/**
	 * Mode 1 loads videos, albums and images; doInBackground also tests this value plus two (3),
	 * which loads videos and albums but stops before images.
	 */
	public static final int LOAD_IMAGE_ALL = 0x01;
	
	/**
	 * Mode 2 matches neither video test in doInBackground, so only image albums and images are
	 * loaded.
	 */
	public static final int LOAD_IMAGE_BY_ALBUM = 0x02;
	
	/**
	 * Key under which doInBackground stores the summed count of all video albums; it stays 0 when
	 * the video album query is skipped.
	 */
	public static final String VIDEO_COUNT = "video_count";
	
	/**
	 * Callbacks fired by the task: started and progress from doInBackground, finished from
	 * onPostExecute with the album list and the merged item list.
	 */
	public interface LoadImageListener {
		
		public void onLoadStarted();
		
		/**
		 * now is always passed as 0; total is the running counter kept in the image loop of
		 * doInBackground.
		 */
		public void onLoadProcess(int now, int total);
		
		public void onLoadFinished(ArrayList<AlbumItem> albumList, ArrayList<GalleryItem> itemList);
	}

    Context context;
    
    private CursorLoader mCursorLoader; 
    private Cursor mVideoCursor=null; 
    String[] thumbColumns = {MediaStore.Video.Media.DATA,
    		MediaStore.Video.Thumbnails.VIDEO_ID };
    /**
     * Ids of the videos added by videodoInBackground, in loader order.
     */
    ArrayList<Integer> photoIdList = new ArrayList<Integer>();
    
    private LoadImageListener mLoadImageListener;
    
	private Cursor imagecursor = null;
	/**
	 * Bucket ids to load when isAlbumMode is not 1; when empty under mode 2 it is replaced by
	 * mAllAlbumIdList itself, not a copy.
	 */
	private ArrayList<String> selectedAlbumList = new ArrayList<String>();
	/**
	 * Album entries kept parallel to mAllAlbumIdList, so index i in both lists names the same
	 * bucket.
	 */
	private ArrayList<AlbumItem> mAllAlbumPhotoMap = new ArrayList<AlbumItem>();
	/**
	 * When non-empty, images whose id matches an entry are marked selected and take that entry's
	 * mPhotoPath.
	 */
	private ArrayList<PhotoInfoModel> mSelectedPhotoInfoList = null;
	private ArrayList<PhotoInfoModel> mFilterPhotoInfoList = null; // 加载照片时需要过滤掉的照片
	/**
	 * When non-empty, videos whose path is found in it are marked selected.
	 */
	private ArrayList<VideoItem> mSelectedVideoList = null;
	private ArrayList<String> mAllAlbumIdList = new ArrayList<String>();
	/**
	 * Videos first, then images merged in by date taken, newest first.
	 */
	ArrayList<GalleryItem> mItemList = new ArrayList<GalleryItem>();
	/**
	 * 1 keeps every album; any other value filters by selectedAlbumList, and 2 also falls back to
	 * all albums when that list is empty.
	 */
	private int isAlbumMode = 1;
	private boolean isLoadAlbumsInfo = true;
	private int mMode = 2;
	private String dcim;
	/**
	 * Sum of count(*) over the grouped video album rows.
	 */
	private int mVideoCount = 0;

	/**
	 * loadImageMode is tested in doInBackground; values other than 1, 2 or 3 load image albums and
	 * images but no videos.
	 */
	public LoadImageGalleryTask(int loadImageMode) {
		mMode = loadImageMode;
		// 获取DCIM目录的绝对路径（小写）
		dcim = Environment.getExternalStoragePublicDirectory (
		        Environment.DIRECTORY_DCIM).getAbsolutePath().toLowerCase();
	}
	
	/**
	 * Takes effect only if set before doInBackground reads it; false skips both grouped album
	 * queries and the video count write.
	 */
	public void setLoadAlbumInfo(boolean isLoadAlbums) {
		isLoadAlbumsInfo = isLoadAlbums;
	}
	
    /**
     * Clears the old publish log and builds the video loader that videodoInBackground depends on.
     */
    @Override
    protected final void onPreExecute() {
        super.onPreExecute();
        // 清除旧的发布日志
		String filePath = Methods.getCacheDirs("renren_log");
		File logFolder = new File(filePath);
		if(!logFolder.exists()){
			logFolder.mkdirs();
		}
		File file = new File(logFolder, "publish_log.txt");
		if(file.exists()){
			file.delete();
		}
		
		
		// Columns that videodoInBackground looks up by name through getColumnIndex.
		String[] projVideo = { MediaStore.Video.Media.DATA,
                MediaStore.Video.Media._ID,
                MediaStore.Video.Media.DURATION,
                MediaStore.Video.Media.DATE_TAKEN,
                MediaStore.Video.Media.BUCKET_ID,
                    MediaStore.Video.Media.BUCKET_DISPLAY_NAME,
                MediaStore.Video.Media.DURATION,
                MediaStore.Video.Media.SIZE };
        String order = MediaStore.Video.Media.DATE_TAKEN + " desc";
        // The loader is only built here; its query runs when videodoInBackground calls
        // loadInBackground, newest date_taken first.
        mCursorLoader = new CursorLoader(RenrenApplication.getContext(), MediaStore.Video.Media.EXTERNAL_CONTENT_URI, projVideo, null,
                null, order);
    }
    
    /**
     * Reads every video row and keeps those in a chosen album whose file exists and whose bucket
     * id is non-null, appending them to mItemList and photoIdList in loader order. Returns null; a
     * null cursor adds nothing, and an exception ends the loop with the items read so far kept.
     */
    protected Void videodoInBackground(Void... params){

        mVideoCursor=mCursorLoader.loadInBackground();
        if (mVideoCursor != null) {
          try {

            int columnIndex = mVideoCursor.getColumnIndex(MediaStore.Video.Media._ID);
            //多媒体文件时长
            int durationIndex =
                    mVideoCursor.getColumnIndex(MediaStore.Video.Media.DURATION);
            //_data其实就是绝对路径
            int pathIndex =mVideoCursor.getColumnIndex(MediaStore.Video.Media.DATA);
            //拍摄的日期，long类型，可转换成标准日期
            int datetakenColumn=mVideoCursor.getColumnIndex(MediaStore.Video.Media.DATE_TAKEN);
            //某一视频文件夹的id号
            int bucketIdColumn =
                    mVideoCursor.getColumnIndex(MediaStore.Video.Media.BUCKET_ID);
            //某一视频文件夹的名称
            int bucketNameColumn =
                    mVideoCursor.getColumnIndex(MediaStore.Video.Media.BUCKET_DISPLAY_NAME);
            //文件大小
            int fileSizeColumn =
                    mVideoCursor.getColumnIndex(MediaStore.Video.Media.SIZE);
            int cursorCount = mVideoCursor.getCount();
            Methods.logOnFile("videocursor count: " + cursorCount + ",  current time is " + System.currentTimeMillis());
            for	(int i = 0;i < cursorCount; i ++) {
                // Logs progress at rows 0, 100, 200 and so on.
                if(i % 100 == 0)
                	Methods.logOnFile("handel i = " + i);
                
            	mVideoCursor.moveToPosition(i);

                int id = mVideoCursor.getInt(columnIndex);

                    String imgPath = mVideoCursor.getString(pathIndex);
                    long dateTaken = mVideoCursor.getLong(datetakenColumn);
                    // A date later than now becomes -1, so in the date comparisons of
                    // doInBackground it counts as older than any image with a real date.
                    if(dateTaken > System.currentTimeMillis())
                        dateTaken = -1;
                    String albumId = mVideoCursor.getString(bucketIdColumn);

                    // With isAlbumMode 2 and no album chosen, selectedAlbumList becomes
                    // mAllAlbumIdList, which is still empty on the first run because the album
                    // queries come after this method; the video is kept through the flag instead.
                    boolean isSelectedAlbum = isAlbumMode == 1;
                    if(!isSelectedAlbum && isAlbumMode == 2 && (selectedAlbumList == null || selectedAlbumList.size() == 0)) {
                        isSelectedAlbum = true;
                        selectedAlbumList = mAllAlbumIdList;
                    }
                    if(!isSelectedAlbum) {
                        for (int j = 0; j < selectedAlbumList.size(); j++) {
                            String strAlbumId = selectedAlbumList.get(j);
                            Log.i("yj","albumId:"+albumId+"  strAlbumId:"+strAlbumId);
                            if(strAlbumId.equals(albumId)) {
                                isSelectedAlbum = true;
                            }
                        }
                    }
                if(!isSelectedAlbum) {
                        continue;
                    }
                    String bucketName = mVideoCursor.getString(bucketNameColumn);
                    //去除不存在的视频文件
                    java.io.File filetmp = new java.io.File(imgPath);
                    boolean isEx = filetmp.exists();
                    if (isEx) {

                        VideoItem item = new VideoItem();
   						item.setId(id);
   						item.setDateTaken(dateTaken);
   						item.setIsVideo(true);

                        // Everything below, including adding to both lists, sits inside this
                        // check, so a video with a null bucket id is dropped.
                        if (albumId != null) {// 获取视频所在的相册资料
                            item.setAlbumId(albumId);

   						item.setArrPath(imgPath);
   						item.setPlaytime(mVideoCursor.getLong(durationIndex));
   						item.setSize(mVideoCursor.getLong(fileSizeColumn));
 						// 第二次进入时 需要把选择的视频设置为被选择过的
                        if (mSelectedVideoList != null && mSelectedVideoList.size() > 0) {
                            // Videos are matched to the earlier selection by file path, whereas
                            // images are matched by id.
                            int idIndex = ImageUtil.getIndexInListByPath(imgPath, mSelectedVideoList);
                            Log.i("yj","idIndex:"+idIndex);
                            if (idIndex != -1) {
                                item.setThumbnailsselection(true);
                            } else {
                                item.setThumbnailsselection(false);
                            }
                        } else {
                            item.setThumbnailsselection(false);
                        }

                        mItemList.add(item);
                        photoIdList.add(id);
                        }
                    }

            }
            Methods.logOnFile("get info from database end, count is " + mItemList.size());
          } catch (Exception e) {
            e.printStackTrace();
          } finally {
            // The cursor is closed here, also when reading a row fails.
            mVideoCursor.close();
          }
        }

		return null;
		
	}
    
    
    /**
     * Runs three stages in order: videos via videodoInBackground, grouped album summaries, then
     * images, all appending to the shared fields. Mode 3 returns after the album stage; an
     * exception in a stage is printed and ends that stage early, and the method always returns
     * null.
     */
    @Override
    protected final Void doInBackground(Void... arg0) {

    	
    	if (mLoadImageListener != null) {
    		mLoadImageListener.onLoadStarted();
    	}
        if(mMode == LoadImageGalleryTask.LOAD_IMAGE_ALL || mMode == LoadImageGalleryTask.LOAD_IMAGE_ALL + 2) {
            videodoInBackground(arg0);
        }
        Methods.logOnPublisherFile("开始加载相册信息");
        ContentResolver cr = RenrenApplication.getContext().getContentResolver();
    	if(isLoadAlbumsInfo) {
			try {
				if(mMode == LoadImageGalleryTask.LOAD_IMAGE_ALL || mMode == LoadImageGalleryTask.LOAD_IMAGE_ALL + 2) {
					// 按相册分组，取得每个相册的视频数目及其中一个视频
					String[] STORE_THUMBNAILS = {"count(*)", "bucket_display_name", "bucket_id","_data","_id"};
					// The selection text closes the parenthesis the provider wraps around it, adds
					// group by bucket_id and opens a SQL comment with --, so each row is one
					// bucket whose count(*) counts its videos over 10 KB and whose _data and _id
					// come from one of them.
					imagecursor = cr.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
							STORE_THUMBNAILS, "_size> 10 * 1024) group by bucket_id-- (", null, null);

					while (imagecursor.moveToNext()) {
						int index = imagecursor.getColumnIndexOrThrow("count(*)");
						int index1 = imagecursor.getColumnIndexOrThrow(MediaStore.Video.Media.BUCKET_DISPLAY_NAME);
						int bucketIndex = imagecursor.getColumnIndexOrThrow("bucket_id");
						int pathIndex = imagecursor.getColumnIndex(MediaStore.Video.Media.DATA);
						int firstIndex = imagecursor.getColumnIndexOrThrow("_id");
						String albumName = imagecursor.getString(index1);
						String bucketId = imagecursor.getString(bucketIndex);
						String imgPath = imagecursor.getString(pathIndex);
						int imageId = imagecursor.getInt(firstIndex);
						int count = imagecursor.getInt(index);

						File file = new File(imgPath);
						// The album's directory is the parent folder of the sample file.
						String albumDirectory = file.getParent();
						AlbumItem album = new AlbumItem(bucketId, albumName,albumDirectory, imageId, imgPath, count);
						mVideoCount += count;
						// A known bucket id adds its count to the existing entry; a new one is
						// added at the front when named "video", otherwise at the end, and both
						// parallel lists are changed at the same index.
						if (mAllAlbumIdList != null && mAllAlbumIdList.size() > 0) {
							boolean isAlbumExist = false;
							for (int i = 0; i < mAllAlbumIdList.size(); i++) {
								if (mAllAlbumIdList.get(i).equals(bucketId)) {
									isAlbumExist = true;
									if(i < mAllAlbumPhotoMap.size()) {
										mAllAlbumPhotoMap.get(i).imageNum += count;
									}
									break;
								}
							}
							if (!isAlbumExist) {
									Log.i("yj", "albumId is " + bucketId
											+ ", albumName is " + albumName
											+ ", count is " + count);
									if ("video".equals(albumName)) {
										mAllAlbumIdList.add(0, bucketId);
										mAllAlbumPhotoMap.add(0, album);
									} else {
										mAllAlbumIdList.add(bucketId);
										mAllAlbumPhotoMap.add(album);
								}
							}
							}else {
							// With no albums yet, the same front-or-end placement applies without
							// the search.
							Log.i("yj", "albumId is " + bucketId
									+ ", albumName is " + albumName
									+ ", count is " + count);
							if ("video".equals(albumName)) {
								mAllAlbumIdList.add(0, bucketId);
								mAllAlbumPhotoMap.add(0, album);
						}else {
							mAllAlbumIdList.add(bucketId);
							mAllAlbumPhotoMap.add(album);
						}
						}
					}
				}
			// Written whenever album info is loaded, so in mode 2 it stores 0.
			SharedPrefHelper.singlePutInt(VIDEO_COUNT, mVideoCount);
			// 按相册分组，取得每个相册的图片数目及其中一张图片
			String[] STORE_THUMBNAILS = {"count(*)", "bucket_display_name", "bucket_id","_data","_id"};
			// Same grouping query for images; a bucket that already holds videos adds its image
			// count to that entry's imageNum, so a mixed album shows one combined count.
			imagecursor = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
					STORE_THUMBNAILS, "_size> 10 * 1024) group by bucket_id-- (", null, null);
		
			while (imagecursor.moveToNext()) {
				int index = imagecursor.getColumnIndexOrThrow("count(*)");
				int index1 = imagecursor.getColumnIndexOrThrow(Media.BUCKET_DISPLAY_NAME);
				int bucketIndex = imagecursor.getColumnIndexOrThrow("bucket_id");
				int pathIndex = imagecursor.getColumnIndex(MediaStore.Images.Media.DATA);
				int firstIndex = imagecursor.getColumnIndexOrThrow("_id");
				String albumName = imagecursor.getString(index1);
				String bucketId = imagecursor.getString(bucketIndex);
				String imgPath = imagecursor.getString(pathIndex);
				int imageId = imagecursor.getInt(firstIndex);
				int count = imagecursor.getInt(index);

				File file = new File(imgPath);
				String albumDirectory = file.getParent();
				AlbumItem album = new AlbumItem(bucketId, albumName,albumDirectory, imageId, imgPath, count);

				if (mAllAlbumIdList != null && mAllAlbumIdList.size() > 0) {
					boolean isAlbumExist = false;
					for (int i = 0; i < mAllAlbumIdList.size(); i++) {
						if (mAllAlbumIdList.get(i).equals(bucketId)) {
							isAlbumExist = true;
							if(i < mAllAlbumPhotoMap.size()) {
								mAllAlbumPhotoMap.get(i).imageNum += count;
							}
							break;
						}
					}
					if (!isAlbumExist) {
								Log.i("yj", "albumId is " + bucketId
										+ ", albumName is " + albumName
										+ ", count is " + count);
								// New image buckets are always appended, never moved to the front.
								mAllAlbumIdList.add(bucketId);
								mAllAlbumPhotoMap.add(album);
					}
				}else {
						Log.i("yj", "albumId is " + bucketId
								+ ", albumName is " + albumName
								+ ", count is " + count);
						mAllAlbumIdList.add(bucketId);
						mAllAlbumPhotoMap.add(album);
				}
			}
			}catch (Exception e) {
				e.printStackTrace();
			}finally {
				if(imagecursor != null && !imagecursor.isClosed()) {
					imagecursor.close();
				}
			}
    	}
        // Mode 3 stops here, leaving mItemList with videos only.
        if(mMode == LoadImageGalleryTask.LOAD_IMAGE_ALL+2)
        	return null;
		// Same fallback as in videodoInBackground, but here mAllAlbumIdList holds the buckets
		// found by the album stage when it ran.
		boolean isSelectedAlbum = isAlbumMode == 1;
		if(!isSelectedAlbum && isAlbumMode == 2) {
			if(selectedAlbumList == null || selectedAlbumList.size() == 0) {
				isSelectedAlbum = true;
				selectedAlbumList = mAllAlbumIdList;
			}
		}

		String[] projection_2 = { Media._ID, Media.DATA,
				Media.DATE_TAKEN, Media.BUCKET_ID };
		String where_2 ;
		String[] select_2;
		String order_2 ;

        // Every album: only the size filter, newest date_taken first.
        if(isSelectedAlbum) {
			where_2 = "(_size> 10 * 1024)";
			select_2 = null;
			order_2 = Media.DATE_TAKEN+" desc";
				imagecursor = cr.query(Media.EXTERNAL_CONTENT_URI,
    								projection_2, where_2, select_2, order_2);
		}else {
			// Builds one placeholder per album id: for ids A and B the selection becomes
			// (((bucket_id = ?) OR (bucket_id = ?)) AND (_size> 10 * 1024)) and albums becomes
			// "A,B", which split(",") turns back into the argument array.
			String albums = "";
			where_2 = "(((";
			for (int j = 0; j < selectedAlbumList.size(); j++) {
				String albumId = selectedAlbumList.get(j);
				if (j != selectedAlbumList.size() - 1) {
					where_2 = where_2 + "bucket_id = ?) OR (";
					albums = albums + albumId + ",";
				} else {
					where_2 = where_2 + "bucket_id = ?)) AND (_size> 10 * 1024))";
					albums = albums + albumId;
				}
			}
			try {
				select_2 = albums.split(",");
    			order_2 = Media.DATE_TAKEN+" desc";
    			imagecursor = cr.query(Media.EXTERNAL_CONTENT_URI,
    					projection_2, where_2, select_2, order_2);
				Log.i("yj","projection_2:"+projection_2+" , where_2:"+where_2+" , select_2:"+select_2 + " , order_2:"+order_2);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		try {
			// count feeds onLoadProcess as a running total: it rises once per row and once more
			// for each item found already selected.
			int count = 0;
			long calendarDate;
			int lastIndex = -1;
			while (imagecursor != null && imagecursor.moveToNext()) {
				if (mLoadImageListener != null) {
						mLoadImageListener.onLoadProcess(0, count++);
				}

					int imgeIdIndex = imagecursor
							.getColumnIndexOrThrow(Media._ID);
					int pathIndex = imagecursor
							.getColumnIndexOrThrow(Media.DATA);
					int dateTakenIndex = imagecursor
							.getColumnIndexOrThrow(Media.DATE_TAKEN);
					int albumIdIndex = imagecursor
							.getColumnIndexOrThrow(Media.BUCKET_ID);

					int imgId = imagecursor.getInt(imgeIdIndex);
					String imgPath = imagecursor.getString(pathIndex);
					Long dateTaken = imagecursor.getLong(dateTakenIndex);
					String albumId = imagecursor.getString(albumIdIndex);

					//去除gif图和相册路径为空的图
					if (!TextUtils.isEmpty(imgPath) && !imgPath.toLowerCase().endsWith(".gif")) {
						java.io.File filetmp = new java.io.File(imgPath);
						boolean isEx = filetmp.exists();  // 检查一下相册照片是否存在
						if (isEx) { // 文件存在
							GalleryItem item = new GalleryItem();
							// A row id of -1 gets a second lookup by path through
							// MultiImageManager; if that also yields -1 the row is only logged.
							if(imgId == -1) {
								Methods.logOnPublisherFile("item.getId() == -1, imgId is " + imgId);
								imgId = MultiImageManager.getThumbnailIdByPath(RenrenApplication.getContext(), imgPath);
							}
							if(imgId != -1) {
								item.setId(imgId);
								Methods.logOnPublisherFile("albumId is " + albumId + ", imgId is " + imgId + ", imgPath is " + imgPath);
								item.setDateTaken(dateTaken);
								// calendarDate groups items by day as one yyyymmdd-style number.
								calendarDate = calculateCalendarDate(dateTaken);
								item.setCalendarDate(calendarDate);

								if (albumId != null) {// 获取图片所在的相册资料
									item.setAlbumId(albumId);
								}

								item.setArrPath(imgPath);

								// A selected photo with this path but a different id already
								// stands for the same file, so this row is skipped.
								if (isItemExist(item)) {
									continue;
								}

								// A photo listed for filtering drops the row when its current,
								// original or edited-to-save path equals this path.
								if (mFilterPhotoInfoList != null && mFilterPhotoInfoList.size() > 0) {
									boolean isFilter = false;
									for (PhotoInfoModel filterInfo : mFilterPhotoInfoList) {
										if (filterInfo != null && ((filterInfo.mPhotoPath != null && filterInfo.mPhotoPath.equals(imgPath))
												|| (filterInfo.mOriginPhotoPath != null && filterInfo.mOriginPhotoPath.equals(imgPath))
												|| (filterInfo.mEditedToSavePhotoPath != null && filterInfo.mEditedToSavePhotoPath.equals(imgPath)))) {
											isFilter = true;
											break;
										}
									}
									if (isFilter) {
										continue;
									}
								}

								// 第二次进入时 需要把选择的图片设置为被选择过的
								if (mSelectedPhotoInfoList != null && mSelectedPhotoInfoList.size() > 0) {

								// Matching is by id; a match marks the item, replaces its path
								// with the selected photo's mPhotoPath and records this bucket on
								// the selected model.
								int idIndex = ImageUtil.getIndexInListById(String.valueOf(imgId), mSelectedPhotoInfoList);
								if (idIndex != -1) {
									String photoPath = mSelectedPhotoInfoList.get(idIndex).mPhotoPath;
									Methods.log("absPath="+imgPath+" path="+photoPath);
									item.setThumbnailsselection(true);// 设置标志为选中状态
									item.setArrPath(photoPath);
									mSelectedPhotoInfoList.get(idIndex).mPhotoAlbumId = albumId;
								}
								}

								// The album's selected count rises only while mItemList already
								// holds an item and only for a bucket found in mAllAlbumIdList.
								if (item.isThumbnailsselection()) {
									count += 1;
									if(mItemList.size() > 0) {
										int index = getAlbumIndex(albumId);
										if(index != -1) {
											mAllAlbumPhotoMap.get(index).addSelectedImageNum();
										}
									}
								}
								// 按拍摄时间倒序插入
								lastIndex++;
								// Images arrive newest first, so the scan resumes just after the
								// last insert instead of from the start. Example with videos dated
								// 900, 500, 100: image 700 starts at 0, passes 900 and goes in at
								// 1; image 600 then starts at 2, meets 500 and goes in at 2. An
								// equal date goes before the existing entry.
								if(lastIndex == mItemList.size()) {
									mItemList.add(item);
									lastIndex = mItemList.size() - 1;
								}else {
									int i = lastIndex;
									for(; i < mItemList.size(); i++) {
										long dateTaken1 = mItemList.get(i).getDateTaken();
										if(dateTaken1 > dateTaken) {
											continue;
										}else {
											mItemList.add(i, item);
											lastIndex = i;
											break;
										}
									}
									// Reached only when the scan inserted nothing, since after an
									// insert i stays below the new size.
									if(i == mItemList.size()) {
										mItemList.add(item);
										lastIndex = mItemList.size() - 1;
									}
								}

							}else {
								Methods.logOnPublisherFile("getview   item.getId() == -1, imgId is " + imgId);
							}
						} else {
							Methods.logOnPublisherFile("file not exist, imgId is " + imgId);
						}
					}else {
						Methods.logOnPublisherFile("absPath is empty, imgId is " + imgId);
					}
			}
  			imagecursor.close();
  				for(int i = 0 ; i < mItemList.size(); i ++) {
						Log.i("yj","time:"+mItemList.get(i).getDateTaken()+"  isVideo:"+mItemList.get(i).getIsVideo());
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				// Closes the cursor when the loop ended by an exception.
				if (imagecursor != null && !imagecursor.isClosed()) {
					imagecursor.close();
				}
			}

    		return null;
    }
    
    /**
     * True when a selected photo has the item's path but a different id, compared as text; a null
     * or empty selection gives false.
     */
    private boolean isItemExist(GalleryItem item) {
    	if (mSelectedPhotoInfoList != null && mSelectedPhotoInfoList.size() > 0) {
	    	for (PhotoInfoModel selectedImg : mSelectedPhotoInfoList) {
				if (selectedImg.mPhotoPath.equals(item.getArrPath())
						&& !selectedImg.mPhotoId.equals(item.getId()+"")) {
					return true;
				}
			}
    	}
        return false;
    }
    
    /**
     * Closes any cursor still open and passes the task's own album and item lists to the listener.
     */
    @Override  
    protected final void onPostExecute(Void result) {  
        super.onPostExecute(result);  
		if (imagecursor != null && !imagecursor.isClosed()) {
			imagecursor.close();
		}
		if (mLoadImageListener != null) {
			mLoadImageListener.onLoadFinished(mAllAlbumPhotoMap, mItemList);
		}
    }

	/**
	 * Position of the bucket in mAllAlbumIdList, which also indexes mAllAlbumPhotoMap; -1 for an
	 * empty id, no albums or no match.
	 */
	private int getAlbumIndex(String albumId) {
		if(TextUtils.isEmpty(albumId) || mAllAlbumPhotoMap == null || mAllAlbumPhotoMap.size() == 0) {
			return -1;
		}
		// mAllAlbumIdList 与 mAllAlbumPhotoMap 按相同顺序保存相册
		for(int i = 0; i< mAllAlbumPhotoMap.size(); i++) {
			if(i < mAllAlbumIdList.size() && albumId.equals(mAllAlbumIdList.get(i))) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Packs the calendar day in the default time zone into one number; Calendar months start at 0,
	 * hence the +1, so month 3 and day 7 give year*10000 + 307 and values order like the days.
	 */
	private long  calculateCalendarDate(long dateTaken) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(dateTaken);
		int day = calendar.get(Calendar.DAY_OF_MONTH);
		int month = calendar.get(Calendar.MONTH) + 1;
		int year = calendar.get(Calendar.YEAR);
		return year*10000 + month*100 + day;
	}
    
    /**
     * May be null; every callback checks for it and is skipped then.
     */
    public void setLoadImageListener(LoadImageListener listener) {
    		mLoadImageListener = listener;
    }
    
    
}
