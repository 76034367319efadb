/*
 * Picks a storage root with write access and at least 50 MB free, preferring mounted external
 * storage and then the data directory, and builds app folders under it with a fallback to the
 * app's own cache or files directory. The static skip flags turn off each of these choices. It
 * also copies files and clears working files out of a folder.
 */
package com.obvadex.renren.android.shortvideo.util;

import android.content.Context;
import android.os.Environment;

import com.obvadex.renren.android.utils.Methods;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.channels.FileChannel;

public class StorageUtils
{
	public static String SD_APP = "renren_video";
	
	public static boolean skipData = false;
	public static boolean skipSD = false;
	public static boolean skipLocal = false;

	private static final String TAG = "StorageUtils";
        
	public static File getPublicFolder() throws Exception {
		File base_dir = null;
		String state = Environment.getExternalStorageState();
		
		if(!skipSD && state.equals(Environment.MEDIA_MOUNTED)) {			
			base_dir = Environment.getExternalStorageDirectory();
		}

		if (base_dir != null && !base_dir.canWrite())
			base_dir = null;
			
		if(base_dir !=null && !base_dir.canWrite()) {
			base_dir = null;
		}
		
		// 50 MB, which is 52,428,800 bytes.
		final long minSpace = 50*1024*1024;
		if(base_dir != null && base_dir.getFreeSpace()< minSpace) {
			base_dir = null;
		}
		
		// The data directory is tried only when external storage was rejected; if it still fails
		// the checks below, the method throws instead of returning.
		if(base_dir == null) {
                    if(!skipData)base_dir = Environment.getDataDirectory();
                }
		
		if(base_dir != null && !base_dir.canWrite()) throw new Exception("存储空间只读");
		if(base_dir != null && base_dir.getFreeSpace() < minSpace) throw new Exception("剩余空间不足50M");
		if(base_dir == null) throw new Exception("无可用存储");
			
		
		// VRec is created under the root, but the root itself is returned.
		final File dir = new File(base_dir, "VRec");
		if((!dir.exists()) && (!dir.mkdirs())){
			throw new Exception("无法创建文件夹");
		}
		
		return base_dir;
	}

        /**
         * Deletes the file at once. touchPath may create directories on the way.
         */
        public static boolean delete(Context context,String path,String filename) {
            try{
            // touchPath always ends with a slash, so the file name is appended directly; the
            // delete result is ignored, so true only means the folder lookup worked.
            String fullpath = touchPath(context, path) + filename;
            new File(fullpath).delete();
            } catch(Exception ex) {
                ex.printStackTrace();
                return false;
            }
            return true;
        }
        
	public static String touchPath(Context context,String path) throws Exception {
            // This adds a trailing slash; an empty path stays empty, because lastIndexOf gives -1,
            // which equals length-1.
            if(path.lastIndexOf("/")!=path.length()-1) path=path+"/";
            try{

                File base_dir = getPublicFolder();
		File dir = new File(base_dir, SD_APP + "/" + path);
                if((!dir.exists()) && (!dir.mkdirs())) {
                        throw new Exception("缓存无法验证子文件夹");
                }
                return dir.getAbsolutePath() + "/";                
            }  catch(Exception ex) {
                ex.printStackTrace(); 
                // With skipLocal set, the app-internal fallback is skipped and the error is passed
                // on.
                if(skipLocal) throw ex;                
                LogUtils.d(TAG,"touchPath error: "+ex.getMessage());                
                
                if(path.contains("cache/")) {                    
                    // Every "cache/" is removed and the rest is placed under the app cache dir;
                    // for example, "video/cache/x/" becomes cacheDir + "/video/x/".
                    path = path.replace("cache/", "");
                    File f = new File(context.getCacheDir().getAbsolutePath() + "/" + path);
                    if((!f.exists()) && (!f.mkdirs())) {
                            throw new Exception("App无法创建文件夹");
                    }
                    return f.getAbsolutePath() + "/";
                } else {
                    File f = new File(context.getFilesDir().getAbsolutePath() + "/" + path);
                    if((!f.exists()) && (!f.mkdirs())) {
                            throw new Exception("App无法创建文件夹");
                    }
                    return f.getAbsolutePath() + "/";                
                }
            }
            
	}

	public static boolean copy(String oldPath, String newPath) {
		FileInputStream  fi = null;
		FileOutputStream  fo = null;
		try {
			File oldFile = new File(oldPath);
			File newFile = new File(newPath);
			
			fi = new FileInputStream(oldFile);
			// The target is truncated, and the whole source is sent channel to channel; any
			// exception is logged and gives false.
			fo = new FileOutputStream(newFile,false);
						
			FileChannel in = fi.getChannel();//得到对应的文件通道
			FileChannel out = fo.getChannel();//得到对应的文件通道
			in.transferTo(0, in.size(), out);//连接两个通道，并且从in通道读取，然后写入out通道
			
            fi.close();
			fo.close();
			
			return true;
		} catch (Exception e) {
                    e.printStackTrace();
                    LogUtils.e(TAG,"copy file failed ",e);
			return false;
		} finally {
			Methods.closeQuietly(fi);
			Methods.closeQuietly(fo);
		}		
	}

        public static boolean delAllFile(String path) {
            boolean flag = false;
            File file = new File(path);
            if (!file.exists()) {
                return flag;
            }
            if (!file.isDirectory()) {
                return flag;
            }
            String[] tempList = file.list();
            File temp = null;
            for (int i = 0; i < tempList.length; i++) {
                if (path.endsWith(File.separator)) {
                    temp = new File(path + tempList[i]);
                } else {
                    temp = new File(path + File.separator + tempList[i]);
                }
                // Only plain files directly in this folder with these endings are removed;
                // subfolders are left alone. The result is true once the folder exists, whether or
                // not each delete succeeds.
                if(temp.isFile() && (temp.getName().endsWith(".jpg")
                        || temp.getName().endsWith(".yuv")
                        || temp.getName().endsWith(".jps")
                        || temp.getName().endsWith(".tmp")
                        || temp.getName().endsWith(".f.jps") 
                        || temp.getName().endsWith(".wav")
                        || temp.getName().endsWith(".rev.wav")
                        )
                  ){
                    temp.delete();
                }
            }
            flag = true;
            return flag;
        }
}
