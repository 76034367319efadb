/*
 * Compresses picked photos into JPEG files in the app's cache "image" folder, copies the source
 * EXIF tags onto each copy, and reports the outcome of a batch on the main thread.
 * saveAndCompressImage copies ids and paths out of the PhotoInfoModel list into an
 * ImageCompressThread. That task calls compressAndSaveImage for each photo and stops at the first
 * empty-string result. Its onPostExecute posts a message with arg1 of 0 or -1, which the
 * main-looper handler turns into onProcessOver or onProcessError on mCallback. Static helpers
 * build cache paths, delete cached files, look up MediaStore ids and check free storage.
 */
package com.obvadex.renren.android.gallery;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.StatFs;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;

import com.obvadex.library.intellcompress.NativeCompress;
import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.debugtools.DebugManager;
import com.obvadex.renren.android.img.ImageUtil;
import com.obvadex.renren.android.photo.model.PhotoInfoModel;
import com.obvadex.renren.android.settingManager.SettingManager;
import com.obvadex.renren.android.utils.ExifUtil;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.utils.FileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public class MultiImageManager {
	
	private final static String TAG = "MultiImageManager";

	private static boolean isCompressImgIntelligently = false;
	
	/**
	 * Public flag that every isEnoughSpace call rewrites: false when there is no external cache
	 * directory. It stays true until the first such call.
	 */
	public static boolean isHasExternalSdCard = true ;
	
	/**
	 * Read only by mHandler when a batch finishes. If it is still null at that point, the result
	 * is dropped without notice.
	 */
	private OnAllProcessOverCallback mCallback;

	/**
	 * Bound to the main looper, so the callback runs on the UI thread whichever thread sends the
	 * message. arg1 of -1 means failure and 0 means success; any other value is ignored.
	 */
	private Handler mHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public final void handleMessage(Message msg) {
			if (msg.arg1 == -1) {
				if (mCallback != null) {
					mCallback.onProcessError();
				}
			} else if (msg.arg1 == 0) {
				if (mCallback != null) {
					mCallback.onProcessOver();
				}
			}
		}
	};

	/**
	 * A null list returns with no callback at all. Each mPhotoId must parse as an int in
	 * doInBackground. Each photo goes through the long overload with high dpi on and upload off,
	 * so it is written as JPEG at quality 100.
	 */
	public final void saveAndCompressImage(
			ArrayList<PhotoInfoModel> selectedUris) {
		if (selectedUris == null)
			return;
		ArrayList<String> id = new ArrayList<String>();
		ArrayList<String> url = new ArrayList<String>();
		// The two lists are filled in the same order, so index i in id and url always refers to
		// the same photo.
		for (int i = 0; i < selectedUris.size(); i++) {
			id.add(selectedUris.get(i).mPhotoId);
			url.add(selectedUris.get(i).mPhotoPath);
		}
		ImageCompressThread thread = new ImageCompressThread();
		thread.setPropties(id, url);
		thread.execute();
	}

	/**
	 * 如果图片倍是压缩过或裁剪过才删除
	 * 
	 * @param path
	 */
	public static final void deleteImage(String path) {

		// Only paths under the cache dir are removed, which keeps originals elsewhere (for example
		// in the camera folder) on disk.
		if(path.startsWith(MultiImageManager.getCacheDir())){

			deleteImg(path);
		}

	}

	/**
	 * Builds cacheDir + uri + ".jpg"; for example, "123" gives ".../image/123.jpg", the same file
	 * as getImagePath(123L).
	 */
	public static final String getImagePath(String uri) {

		return MultiImageManager.getCacheDir() + uri + ".jpg";
	}

    public static final String getImagePath(long id) {
        return MultiImageManager.getCacheDir() + id + ".jpg";
    }
	
	/**
	 * Fixed names such as "temp1.jpg", so each intelligent compression overwrites the temp files
	 * left by the one before it.
	 */
	public static final String getTmpImagePath(int id) {
        return MultiImageManager.getCacheDir() + "temp" + id + ".jpg";
    }
	
	/**
	 * For id 42 this gives "42_intelligent_save.jpg" or "42_save.jpg". These are the debug copies
	 * made in compressAndSaveImage.
	 */
	public static final String getSaveImagePath(long id, boolean isIntelligent){
        if(isIntelligent)
            return MultiImageManager.getCacheDir() + id + "_intelligent_save.jpg";
        else
            return MultiImageManager.getCacheDir() + id + "_save.jpg";
	}

	/**
	 * Looks for the external image row whose _data column equals the path and returns its _ID, or
	 * -1 when no row matches. getCount is checked after moveToNext, so an empty cursor gives -1
	 * instead of being read.
	 */
	public static final int getThumbnailIdByPath(Context context, String path) {
		String[] projection = { MediaStore.Images.Media._ID, };
		Uri uri = MediaStore.Images.Media.getContentUri("external");
		int id = -1;

		String selection = "_data = ? ";
		Cursor cursor = MediaStore.Images.Media.query(context.getContentResolver(), uri,
				projection, selection, new String[] { path }, null);
		cursor.moveToNext();
		if (cursor.getCount() != 0) {
			id = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Images.Media._ID));
		} else {
			id = -1;
		}
		cursor.close();
		return id;
	}

	/**
	 * setPropties must be called before execute, because doInBackground reads both lists. isDone
	 * starts true and becomes false only when a photo fails.
	 */
	public class ImageCompressThread extends AsyncTask<Void, Void, Void> {

		private ArrayList<String> id;
		private ArrayList<String> url;
		private boolean isDone = true;

		public final void setPropties(ArrayList<String> id, ArrayList<String> url) {
			this.id = id;
			this.url = url;
		}

		@Override
		protected final Void doInBackground(Void... params) {
			// A failure ends the loop, so the photos after it are not processed.
			for (int i = 0; i < id.size(); i++) {
				int uri = Integer.valueOf(id.get(i));
				String path = compressAndSaveImage(uri, url.get(i), true, false);
				if ("".equals(path)) {
					isDone = false;
					break;
				}
			}
			return null;
		}

		@Override
		protected final void onPostExecute(Void result) {
			super.onPostExecute(result);
			// arg1 carries the result for the handler: 0 when all photos were written, -1 after
			// the first failure.
			if (mHandler != null) {
				Message msg = Message.obtain();
				if (isDone) {
					msg.arg1 = 0;
				} else {
					msg.arg1 = -1;
				}
				mHandler.sendMessage(msg);
			}
		}
	};

	public interface OnAllProcessOverCallback {
		void onProcessOver();

		void onProcessError();
	}

	public final void setAllProcessOverCallback(OnAllProcessOverCallback cb) {
		mCallback = cb;
	}

	/**
	 * A missing file is ignored, and the result of delete is not checked.
	 */
	private static final void deleteImg(String path) {
		File file = new File(path);
		if (file.exists())
			file.delete();
	}

	/**
	 * 存储空间是否足够
	 */
	public static final boolean isEnoughSpace() {
		// This method also updates isHasExternalSdCard as a side effect.
		File sd = RenrenApplication.getContext().getExternalCacheDir();
		File localData = RenrenApplication.getContext().getCacheDir();
		if (sd == null)
			isHasExternalSdCard = false;
		else
			isHasExternalSdCard = true;
		// Measures the external storage root when an external cache dir exists, and "/data/data"
		// otherwise.
		String path = null;
		if (sd != null) {
			path = Environment.getExternalStorageDirectory().toString();
		} else if (localData != null) {
			path = "/data/data";
		}
		StatFs statfs = new StatFs(path);
		long blockSize = statfs.getBlockSize();
		long blocks = statfs.getAvailableBlocks();
		// Turns free space into whole megabytes. For example, 1,000,000 available blocks of 4096
		// bytes make 4,096,000,000 bytes, which divided by 1024 twice gives 3906.
		long m = ((blocks * blockSize) / 1024) / 1024;
		Log.d("Gallery", "storage size: " + m);
		// The limit is PHOTO_MAX_NUM + 1 megabytes. With 3906 MB free, the result is true whenever
		// that constant is below 3905.
		return m > GalleryActivity.PHOTO_MAX_NUM + 1;
	}

	/**
	 * A non-empty uri is parsed as an int and throws on non-numeric text. An empty or null uri
	 * falls back to the MediaStore lookup, which may return -1 and so target "-1.jpg".
	 */
	public final String compressAndSaveImage(String uri, String sourcePath, boolean highdpi, boolean forupload) {
		// 此处做一下容错处理
		int id;
		if (!TextUtils.isEmpty(uri)) {
			id = Integer.parseInt(uri);
		} else {
			id = MultiImageManager.getThumbnailIdByPath(
					RenrenApplication.getContext(), sourcePath);
		}
		return compressAndSaveImage(id, sourcePath, highdpi, forupload);
	}
	
	/**
	 * Sets isIntelligent to false, so the fixed quality of 80 or 100 is always used.
	 */
	public final String compressAndSaveImage(long id, String sourcePath, boolean isHighDpi, boolean isForUpload) {
	    return compressAndSaveImage(id, sourcePath, isHighDpi, isForUpload, false);
	}

	/**
	 * 压缩并保存图片出错返回空字符串
	 * 
	 * @return 保存后的路径
	 */
	public final String compressAndSaveImage(long id, String sourcePath, boolean isHighDpi, boolean isForUpload, boolean isIntelligent) {
		Methods.logOnFile("MultiImageManager::------ compressAndSaveImage: isHighDpi is " + isHighDpi + ", isForUpload= " + isForUpload);
		// The output path depends only on id, so compressing the same id again overwrites the
		// earlier file. The method returns this path on success and "" on any failure.
		String targetPath = getImagePath(id);
		// Network type 1 counts as wifi, and the high-definition upload setting is treated the
		// same way.
		boolean isWifiNetWork = Methods.getNetworkType(RenrenApplication.getContext()) == 1;
		if (SettingManager.getInstance().getUploadPhotoQuality() == R.id.id_upload_photo_high_definition)
			isWifiNetWork = true;
		
		// Re-encoding is skipped only when the source already is the target file and the wifi or
		// high-definition condition holds. Otherwise a cached file is decoded and re-encoded onto
		// itself.
		if (isWifiNetWork && targetPath != null && targetPath.equals(sourcePath)) {
			Log.i("changxin", "image has been compressed, return directly");
            return targetPath;
        } else {
        	Bitmap decodeBitmap = null;
        	Bitmap processBitmap = null;
        	FileOutputStream fos = null;
        	FileOutputStream outTmpFos = null;
        	FileOutputStream lowout = null;
			try {
				File file = new File(sourcePath);
				// A missing source shows a toast and returns "" before any target file is created.
				if (!file.exists()) {
					Methods.logOnFile("MultiImageManager::------ sourcePath is not exist, sourcePath is " + sourcePath);
					Methods.showToast(RenrenApplication.getContext().getString(R.string.UploadPhotoEdit_java_5), false);
					return "";
				}
				file = new File(targetPath);
				// Makes sure the parent folders and the target file exist before the stream opens.
				if (file.getParentFile().exists() == false) {
					file.getParentFile().mkdirs();
					file.createNewFile();
				} else if (!file.exists() || (file.exists() && file.length() <= 0)) {
					file.createNewFile();
				}
				decodeBitmap = ImageUtil.DecodeFileDescriptor(sourcePath, 100, isHighDpi, true);
				if (decodeBitmap != null) {
					try {
						// If the transform throws or runs out of memory, the untransformed bitmap
						// is written instead, so the photo is still saved.
						processBitmap = ImageUtil.processExifTransform(sourcePath, decodeBitmap);
					} catch (Exception e) {
						Methods.logOnFile("MultiImageManager::------ processExifTransform failed");
						Log.e(TAG, "compressAndSaveImage-" + e);
						processBitmap = decodeBitmap;
					} catch (OutOfMemoryError e) {
                        Log.e(TAG, "compressAndSaveImage-" + e);
                        Methods.logOnFile("MultiImageManager::------ processExifTransform OutOfMemoryError");
                        processBitmap = decodeBitmap;
                    }
					// Width and height come from the transformed bitmap when there is one.
					// The EXIF size tags below use these values.
					int h = processBitmap != null ? processBitmap.getHeight() : decodeBitmap.getHeight();
					int w = processBitmap != null ? processBitmap.getWidth() : decodeBitmap.getWidth();
					fos = new FileOutputStream(targetPath);
					long s = System.currentTimeMillis();
					Log.i("changxin", "compress image begin, current is " + s);
					if (fos != null && processBitmap != null) {
                        // Runs only for an intelligent, low-dpi upload. It encodes the bitmap at
                        // 95 and at 30 into temp files, decodes both back, and asks NativeCompress
                        // for a quality. A value outside 0..100 becomes 80: for example, -1 gives
                        // 80, while 65 is used as it is.
                        if (isIntelligent && isForUpload && !isHighDpi) {
                            String path = getTmpImagePath(1);
                            outTmpFos = new FileOutputStream(path);
                            processBitmap.compress(Bitmap.CompressFormat.JPEG, 95, outTmpFos);
                            outTmpFos.flush();
                            outTmpFos.close();
                            Bitmap high = ImageUtil.DecodeFileDescriptor(path, 100, isHighDpi, true);
                            String pathlow = getTmpImagePath(2);
                            lowout = new FileOutputStream(pathlow);
                            processBitmap.compress(Bitmap.CompressFormat.JPEG, 30, lowout);
                            lowout.flush();
                            lowout.close();
                            Bitmap low = ImageUtil.DecodeFileDescriptor(pathlow, 100, isHighDpi, true);
                            int intellQuality = NativeCompress.IntelligentCompress(processBitmap, high, low, w, h);
                            Log.i("changxin", "after get Intelligent " + intellQuality + "%");
                            if (intellQuality < 0 || intellQuality > 100)
                                intellQuality = 80;
                            if (isForUpload) {
                                Methods.logOnFile("MultiImageManager::------ bitmap.compress "+intellQuality+"%");
                                processBitmap.compress(Bitmap.CompressFormat.JPEG, intellQuality, fos);
                            }
                            if (high != null && !high.isRecycled()) {
                                high.recycle();
                            }
                            if (low != null && !low.isRecycled()) {
                                low.recycle();
                            }
                        } else {
                            // Without the intelligent branch, uploads are written at quality 80
                            // and everything else at 100.
                            if (isForUpload) {
                                Methods.logOnFile("MultiImageManager::------ bitmap.compress 80%");
                                processBitmap.compress(Bitmap.CompressFormat.JPEG, 80, fos);
                            } else {
                                Methods.logOnFile("MultiImageManager::------ bitmap.compress 100%");       
                                processBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                            }
                        }
						// The stream is flushed and closed before the debug copy and before
						// ExifInterface reopens the target.
						fos.flush();
						fos.close();
					}
					Log.i("changxin", "compress consume " + (System.currentTimeMillis() - s) + " ms");
					
					/** 开启导出图片
					 *  保存一份图片副本，用于log包导出
					 * */
					if (DebugManager.isDebugManagerEnable()) {
						// The copy is made before the EXIF tags are written, so it holds the JPEG
						// exactly as it was encoded.
						String savePath = getSaveImagePath(id, isIntelligent);
						FileUtils.copyFile(targetPath, savePath);
					}
					
					// Copies the source EXIF tags, then replaces width and height with the
					// bitmap's real size. Orientation is set to 1, the EXIF value for no rotation
					// on display.
					ExifInterface exif = new ExifInterface(targetPath);
					ExifUtil exifUtil = new ExifUtil(sourcePath);
					exifUtil.readExifInfo().writeExifInfo(exif);
					if (h != -1 && w != -1) {
						exif.setAttribute(ExifInterface.TAG_IMAGE_WIDTH, ""
								+ w);
						exif.setAttribute(ExifInterface.TAG_IMAGE_LENGTH, ""
								+ h);
						exif.setAttribute(ExifInterface.TAG_ORIENTATION, "1");
						
					}
					exif.saveAttributes();
				} else {
					Methods.logOnFile("MultiImageManager::------ DecodeFileDescriptor failed");
					return "";
				}
			} catch (Exception e) {
				Log.e(TAG, "compressAndSaveImage-" + e);
				Methods.logThrowableOnFile(e);
				// Any exception removes the partly written target, so a later call will not find a
				// broken file at that path.
				deleteImg(targetPath);
				// 调试
				Methods.logOnFile("MultiImageManager::------ catch Exception " + e.getMessage());
				return "";
			} finally {
				// Runs on every path, including the early "" returns. processBitmap may be the
				// same object as decodeBitmap, and the isRecycled check stops it from being
				// recycled twice.
				if(decodeBitmap != null && !decodeBitmap.isRecycled()) {
				    decodeBitmap.recycle();
				}
				if(processBitmap != null && !processBitmap.isRecycled()) {
				    processBitmap.recycle();
				}
				closeQuietly(fos);
				closeQuietly(outTmpFos);
				closeQuietly(lowout);
			}

			return targetPath;
        }
	}

	/**
	 * Logs the IOException instead of throwing it, so a close failure in the finally block cannot
	 * replace the method's return value.
	 */
	private static void closeQuietly(FileOutputStream out) {
		if (out == null) {
			return;
		}
		try {
			out.close();
		} catch (IOException e) {
			Log.e(TAG, "closeQuietly-" + e);
		}
	}

	/**
	 * Does nothing for null or identical paths. inJustDecodeBounds reads only the size of dst
	 * without loading pixels, and that size replaces the copied width and height. An IOException
	 * is printed, not rethrown.
	 */
	public static void copyExif(String srcPath, String dstPath) {
		if (srcPath == null || dstPath == null || srcPath.equals(dstPath)) {
			return;
		}
		try {
			ExifInterface exif = new ExifInterface(dstPath);
			ExifUtil exifUtil = new ExifUtil(srcPath);
			exifUtil.readExifInfo().writeExifInfo(exif);
			// 更新宽高
			BitmapFactory.Options opts = new BitmapFactory.Options();
			opts.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(dstPath, opts);
			exif.setAttribute(ExifInterface.TAG_IMAGE_WIDTH, "" + opts.outWidth);
			exif.setAttribute(ExifInterface.TAG_IMAGE_LENGTH, ""
					+ opts.outHeight);
			exif.setAttribute(ExifInterface.TAG_ORIENTATION, "1");
			exif.saveAttributes();
		} catch (IOException e) {

			e.printStackTrace();
		}
	}

	/**
	 * Prefers the external cache and falls back to the internal one, returning null when both are
	 * null. The returned path ends with a separator, so callers append file names directly. The
	 * ".nomedia" file hides the folder from the Android media scanner; if creating it fails, the
	 * error is logged and the path is still returned.
	 */
	public static final String getCacheDir() {
		Context context = RenrenApplication.getContext();
		File dir = context.getExternalCacheDir();
		File localData = context.getCacheDir();
		if (dir == null) {
			dir = localData;
			if (dir == null) {
				return null;
			}
		}
		String path = dir + File.separator + "image" + File.separator;
		File file = new File(path, ".nomedia");
		if (!file.exists()) {
			file.getParentFile().mkdirs();
			try {
				file.createNewFile();
			} catch (IOException e) {

				e.printStackTrace();
				Methods.logThrowableOnFile(e);
			}
		}

		return path;
	}

}
