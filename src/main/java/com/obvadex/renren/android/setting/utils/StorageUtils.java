/*
 * Picks a writable storage root with at least 50 MB free and builds app directory paths beneath
 * it. getPublicFolder prefers the external "files" directory from FilePathManage when media is
 * mounted, falls back to the system data directory, and throws when neither qualifies. touchPath
 * calls it and adds SD_APP and the requested subpath; on any failure it falls back to the app's
 * private cache or files directory unless skipLocal is set. The static flags and SD_APP are
 * mutable, process-wide state read on every call, so changing them affects all later lookups.
 */
package com.obvadex.renren.android.setting.utils;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import com.obvadex.renren.android.base.managers.FilePathManage;
import com.obvadex.renren.android.utils.Methods;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.channels.FileChannel;

public class StorageUtils {
    private static final String TAG = "StorageUtils";

    /**
     * Subdirectory that touchPath places under the chosen root; it is a non-final static, so
     * reassigning it moves every later path.
     */
    public static String SD_APP = "renren_video";

    /** 跳过SD卡存储<br>不管SD卡是否存在，或剩余空间，一律不使用SD卡目录 */
    public static boolean skipSD = false;
    /** 跳过系统存储<br>无论系统存储目录是否可用，一律不使用系统存储目录 */
    public static boolean skipData = false;
    /** 公共存储目录不可用时，不回退到应用私有目录，直接抛出异常 */
    public static boolean skipLocal = false;
    /**
     * 获取可用的存储根目录，并确保其下的 VRec 目录存在
     */
    public static File getPublicFolder() throws Exception {
        File ret = null;
        String status = Environment.getExternalStorageState();
        // Any state other than MEDIA_MOUNTED, or skipSD, leaves sdFile null, so the data directory
        // is tried instead.
        boolean isSdPresent = !skipSD && status.equals(Environment.MEDIA_MOUNTED);
        File sdFile = null;
        if (isSdPresent) {
            sdFile = FilePathManage.getInstance().getBasicsFile("files");
        }
        if (sdFile != null && !sdFile.canWrite()) {
            sdFile = null;
        }
        if (sdFile != null && !sdFile.canWrite()) {
            sdFile = null;
        }
        // 1024 * 1024 * 50 is 52,428,800 bytes; a root with less free space is rejected here.
        if (sdFile != null && sdFile.getFreeSpace() < 1024 * 1024 * 50) {
            sdFile = null;
        }
        if (sdFile != null) {
            ret = sdFile;
        } else {
            // Environment.getDataDirectory does not return null, so dataFile is null only when
            // skipData is set.
            File dataFile = !skipData ?Environment.getDataDirectory() : null;
            if (dataFile != null ) {
                ret = dataFile;
            }
        }
        // Rechecks whichever root was chosen: the data directory has not been tested yet, so a
        // read-only or nearly full one throws here. ret stays null only when both sources were
        // skipped or rejected.
        if (ret != null && !ret.canWrite()) {
            throw new Exception("存储空间只读");
        }
        if (ret != null && ret.getFreeSpace() < 1024 * 1024 * 50) {
            throw new Exception("剩余空间不足50M");
        }
        if (ret == null) {
            throw new Exception("无可用存储");
        }

        // VRec is created under the root, but the root itself is returned, so callers receive the
        // parent rather than VRec.
        File file = new File(ret, "VRec");
        if (!file.exists()) {
            if (!file.mkdirs()) {
                throw new Exception("无法创建文件夹");
            }
        }

        return ret;
    }



    /**
     * delete filePath/file
     *
     * @param filePath file path
     * @param file     file name to delete
     */
    public static boolean delete(Context con, String filePath, String file) {
        try {
            // touchPath returns a path ending in "/" and creates the directory if needed, so file
            // is appended directly; e.g. "img" and "a.jpg" give <root>/renren_video/img/a.jpg.
            // Only an exception from touchPath yields false, so true comes back even when no such
            // file existed.
            String filePathStr = touchPath(con, filePath);
            filePathStr += file;
            File myDelFile = new File(filePathStr);
            myDelFile.delete();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * 获取，创建应用程序目录
     */
    public static String touchPath(Context context, String dirPath) throws Exception {
        // Adds a trailing slash when absent, e.g. "cache/img" becomes "cache/img/". An empty
        // string stays empty because lastIndexOf gives -1, which equals length - 1. A null dirPath
        // throws here, before any fallback.
        if (dirPath.lastIndexOf("/") != dirPath.length() - 1) {
            dirPath += "/";
        }

        // 获取公共存储目录
        try {
            File dir = getPublicFolder();
            // Builds <root>/renren_video/<dirPath>, e.g. "cache/img/" gives
            // <root>/renren_video/cache/img.
            File dirFile = new File(dir, SD_APP + "/" + dirPath);
            if (!dirFile.exists()) {
                if (!dirFile.mkdirs()) {
                    throw new Exception("缓存无法验证子文件夹");
                }
            }
            return dirFile.getAbsolutePath() + "/";
        } catch (Exception e) {
            e.printStackTrace();
            // With skipLocal set, the original exception reaches the caller; otherwise private
            // storage is used.
            if (skipLocal) {
                throw e;
            }
            Log.d("StorageUtils","touchPath error: " + e.getMessage());

            // contains matches anywhere and replace removes every "cache/". For example
            // "cache/img/" becomes <cacheDir>/img/, and "a/cache/b/" becomes <cacheDir>/a/b/.
            // Paths without it go under the files directory unchanged.
            if (dirPath.contains("cache/")) {
                dirPath = dirPath.replace("cache/", "");
                File dirFile = new File(context.getCacheDir().getAbsolutePath() + "/" + dirPath);
                if (!dirFile.exists()) {
                    if (!dirFile.mkdirs()) {
                        throw new Exception("App无法创建文件夹");
                    }
                }
                return dirFile.getAbsolutePath() + "/";
            } else {
                File dirFile = new File(context.getFilesDir().getAbsolutePath() + "/" + dirPath);
                if (!dirFile.exists()) {
                    if (!dirFile.mkdirs()) {
                        throw new Exception("App无法创建文件夹");
                    }
                }
                return dirFile.getAbsolutePath() + "/";
            }
        }
    }

    /**
     * copy files
     *
     * @param oldPath old file path
     * @param newPath new file path
     */
    public static boolean copy(String oldPath, String newPath) {
        FileInputStream fosfrom = null;
        FileOutputStream fosto = null;
        try {
            File myFilePath = new File(oldPath);
            File myNewFilePath = new File(newPath);
            fosfrom = new FileInputStream(myFilePath);
            // append is false, so an existing file at newPath is overwritten from the start.
            fosto = new FileOutputStream(myNewFilePath, false);
            FileChannel in = fosfrom.getChannel();
            FileChannel out = fosto.getChannel();
            in.transferTo(0, in.size(), out);
            fosfrom.close();
            fosto.close();
            return true;
        } catch (Exception ex) {
            ex.printStackTrace();
            Log.e("StorageUtils", "copy file failed ", ex);
            return false;
        } finally {
            Methods.closeQuietly(fosfrom);
            Methods.closeQuietly(fosto);
        }
    }

    /**
     * 删除一个文件夹中指定类型的文件
     */
    public static boolean delAllFile(String path) {
        // Returns false for a missing path or a plain file, otherwise true however many files were
        // deleted.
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
            // Joins path and name with exactly one separator: "/a/b" and "/a/b/" both give
            // "/a/b/x.jpg".
            if (path.endsWith(File.separator)) {
                temp = new File(path + tempList[i]);
            } else {
                temp = new File(path + File.separator + tempList[i]);
            }
            // Only regular files with a listed suffix are removed. Subdirectories are neither
            // entered nor deleted, and matching is case-sensitive, so "X.JPG" stays.
            if (temp.isFile() && (temp.getName().endsWith(".jpg") || temp.getName().endsWith(".yuv")
                    || temp.getName().endsWith(".jps") || temp.getName().endsWith(".tmp")
                    || temp.getName().endsWith(".f.jps") || temp.getName().endsWith(".wav")
                    || temp.getName().endsWith(".rev.wav"))) {
                temp.delete();
            }
        }
        return true;
    }
}
