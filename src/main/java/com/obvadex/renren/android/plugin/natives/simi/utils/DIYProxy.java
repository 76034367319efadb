/*
 * Provides static helpers for custom emoticon files. getRealPathFromURI reads the MediaStore DATA
 * column for a content URI and falls back to the URI's own path. createDiyFile makes an app folder
 * on external storage with GIF and first-frame subfolders when enough space is free, and
 * newFileName creates an empty file under it.
 */
package com.obvadex.renren.android.plugin.natives.simi.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.provider.MediaStore.Images;
import android.provider.MediaStore.MediaColumns;
import androidx.loader.content.CursorLoader;
import android.text.TextUtils;
import android.util.Log;

import com.obvadex.renren.android.plugin.natives.simi.data.DiyRow;
import com.obvadex.renren.android.utils.Methods;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public class DIYProxy {
	// 从相册选中作为自定义表情的照片 缩略图 尺寸
	public static final int RESULT_PHOTO_THUMB_SIZE_IN_DP = 100;
	public static final int DIY_MAX_NUM = 50;
	// 自定义表情 url 的前缀
	public static final String DIY_PRE_STR = "diy/";
	public static final String DIYEMOTION_START_STR = "diyEmotionStart";
	public static final String DIYEMOTION_MIDDLE_STR = "diyEmotionMiddle";
	public static final String DIYEMOTION_END_STR = "diyEmotionEnd";
	public static final String FOLDER_NAME_FOR_DIY_GIF = File.separator + ".diyemotion";
	public static final String FOLDER_NAME_FOR_DIY_FIRST_FRAME = FOLDER_NAME_FOR_DIY_GIF + File.separator + "firstBitmap";
	public static ArrayList<DiyRow> mDiyRowlist = new ArrayList<DiyRow>();

	@SuppressLint("NewApi")
	public static String getRealPathFromURI(Uri contentUri, Activity activity) {
		try {
			String[] proj = { MediaColumns.DATA };
			Cursor cursor;
			// From API 11 the CursorLoader query runs synchronously on the calling thread through
			// loadInBackground; older versions use managedQuery.
			if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				CursorLoader loader = new CursorLoader(activity, contentUri, proj, null, null, null);
				cursor = loader.loadInBackground();
			}
			else
				cursor = activity.managedQuery(contentUri, proj, null, null, null);

			if (null == cursor) {
				Log.d("getRealPathFromURI", "cursor is null, URI path  : " + contentUri.getPath());
				// With no cursor, the URI's own path is returned, as on any exception below.
				return contentUri.getPath();
			}

			try {
				int column_index = cursor.getColumnIndexOrThrow(Images.Media.DATA);
				// An empty cursor makes getString throw, so the catch below returns the URI path.
				cursor.moveToFirst();
				String path = cursor.getString(column_index);

				return path;
			} finally {
				// Closes the cursor even after the return above.
				cursor.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
			return contentUri.getPath();
		}
	}

	public static String newFileName(Context context,String parentPath,long id){
		//创建diy文件
		String path = null;
		// Requires 10 MB free; the second call repeats the directory checks. With parentPath
		// FOLDER_NAME_FOR_DIY_GIF and id 42, the path ends in Renren/.diyemotion/42.
		if(!TextUtils.isEmpty(DIYProxy.createDiyFile(10))){
			path = DIYProxy.createDiyFile(10)+parentPath+File.separator+String.valueOf(id);
			File file = new File(path);
			try {
				file.createNewFile();
			} catch (IOException e) {
			}
			Methods.log(path + "               ");
		}
		// Null when external storage is not mounted or has less than 10 MB free.
		return path;
	}

	public static String createDiyFile(int size){
		if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
			String sdcardPath = Environment.getExternalStorageDirectory().getPath();
			StatFs stateFs = new StatFs(sdcardPath);
			long blockSize = stateFs.getBlockSize();
			long availavleBlock = stateFs.getAvailableBlocks();

			// Free space in whole MB: 4096-byte blocks times 512000 available blocks gives
			// 2,097,152,000 bytes, or 2000 MB.
			long totalSize = blockSize * availavleBlock / (1024 * 1024);
			if(size <= totalSize){
				File file = new File(sdcardPath+File.separator+"Renren");
				if(!file.exists()){
					// The GIF folder is made before the first-frame folder because mkdir does not
					// create missing parents.
					file.mkdirs();
				}
				File gifDir = new File(file.getAbsoluteFile()+FOLDER_NAME_FOR_DIY_GIF);
	            if (!gifDir.exists()) {
	                gifDir.mkdir();
	            }

	            File firstFrameDir = new File(file.getAbsoluteFile()+FOLDER_NAME_FOR_DIY_FIRST_FRAME);
	            if (!firstFrameDir.exists()) {
	                firstFrameDir.mkdir();
	            }
				
				Methods.log(file.getAbsolutePath() + " >>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>");
				
				// Returns the Renren folder itself, not the emoticon subfolders.
				return file.getAbsolutePath();
			}	
		}
		return null;			
	}

}
