/*
 * Resolves app storage directories under one root folder named "renren". The root sits on external
 * storage when it is mounted, and otherwise under the app's internal cache directory. getInstance
 * computes that root into static fields before returning the shared instance, so the path getters
 * depend on getInstance having run first; before that, the root is null and paths begin with
 * "null". Directory types are plain strings, checked only by source-level annotations, and most
 * getters create missing folders with mkdirs without checking its result. haveEnoughSpace measures
 * free space on the chosen storage root.
 */
package com.obvadex.renren.android.base.managers;

import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringDef;

import com.obvadex.renren.android.base.RenrenApplication;

import java.io.File;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class FilePathManage {
    /**
     * 基础目录类型，其目录直接在根目录下。
     */
    @StringDef({OTHER, CACHE, FILES, TEMP, LOGCAT})
    @Retention(RetentionPolicy.SOURCE)
    private @interface BasicsDirType {

    }

    /**
     * Basic types are joined straight onto the root; for example, CACHE gives <root>/cache.
     */
    public static final String OTHER = "other";
    public static final String CACHE = "cache";
    public static final String FILES = "files";
    public static final String TEMP = "temp";
    public static final String LOGCAT = "logcat";

    /**
     * 非基础目录类型，其目录是渐进式创建的。
     */
    @StringDef({HTML, IMAGE, IMAGE_SHARE_TEMP, PUBLISH_FEED_IMAGE_TEMP,
            VIDEO, VIDEO_COVER, DOWNLOADS, AUDIO, APK, QRCODE, AD})
    @Retention(RetentionPolicy.SOURCE)
    private @interface SubdirectoryDirType {

    }

    /**
     * HTML类型目录。
     */
    public static final String HTML = "html";

    public static final String IMAGE = "image";

    /**
     * 分享临时图片目录。
     */
    public static final String IMAGE_SHARE_TEMP = "image/share/temp";

    /**
     * 发feed的临时图片目录。
     */
    public static final String PUBLISH_FEED_IMAGE_TEMP = "image/publish_feed_image_temp";

    public static final String VIDEO = "video";

    /**
     * Values that contain a slash are nested, and mkdirs creates every level, e.g.
     * <root>/video/cover.
     */
    public static final String VIDEO_COVER = "video/cover";

    public static final String DOWNLOADS = "downloads";

    /**
     * 音频类型目录。
     */
    public static final String AUDIO = "audio";

    /**
     * Apk目录。
     */
    public static final String APK = "apk";

    /**
     * 二维码图片目录。
     */
    public static final String QRCODE = "qrCode";

    /**
     * 广告目录。
     */
    public static final String AD = "ad";

    /*
     * 文件夹前缀
     */
    private static final String ROOT_DIR_NAME = "renren";

    /**
     * Stays null until initRootDir runs, and that null check is what triggers the computation.
     */
    private static String DIR_ROOT_PATH;

    /**
     * The storage root is either the external storage path or the internal cache path.
     * haveEnoughSpace measures this path, not the renren folder.
     */
    private static String SD_CARD_PATH;


    public static FilePathManage getInstance() {

        // Runs before the instance is returned, so the getters see a computed root.
        initRootDir();
        return Singleton.instance;
    }

    private static void initRootDir() {
        if (DIR_ROOT_PATH == null) {
            //当有外部存储,并且状态为挂载的时候才能访问外部存储,否则使用内部存储
            final String externalStorageState = Environment.getExternalStorageState();
            // Read even when external storage is mounted, so the application context must already
            // be available.
            final String internalCacheDirPath = RenrenApplication.getContext().
                    getCacheDir().getAbsolutePath();
            if (Environment.MEDIA_MOUNTED.equals(externalStorageState)) {
                final File externalDirectory = Environment.getExternalStorageDirectory();
                SD_CARD_PATH = externalDirectory.getAbsolutePath();
            } else {
                SD_CARD_PATH = internalCacheDirPath;
            }
            // For example, an external root of /sdcard gives /sdcard/renren.
            DIR_ROOT_PATH = SD_CARD_PATH + File.separator + ROOT_DIR_NAME;
        }
    }

    /**
     * The JVM creates the instance when this holder class is first touched, which is the first
     * getInstance call.
     */
    private static class Singleton {
        public static FilePathManage instance = new FilePathManage();
    }

    /**
     * 获取基础目录的路径，目录不存在时会创建。
     *
     * @param dirType 目录类型。
     * @return 对应目录的路径。
     * @see BasicsDirType
     * @see SubdirectoryDirType
     */
    public @Nullable
    String getBasicsDirPath(@BasicsDirType @NonNull String dirType) {
        // The path is returned even if mkdirs fails.
        String path = DIR_ROOT_PATH + File.separator + dirType;
        File file = new File(path);
        if (!file.exists()) {
            file.mkdirs();
        }
        return path;
    }

    /**
     * 获取基础目录的File，不会创建目录。
     *
     * @param dirType 目录类型。
     * @return 对应目录的File。
     * @see BasicsDirType
     * @see SubdirectoryDirType
     */
    public @Nullable
    File getBasicsFile(@BasicsDirType @NonNull String dirType) {
        // Only builds the File object; the directory may not exist.
        String path = DIR_ROOT_PATH + File.separator + dirType;
        return new File(path);
    }

    /**
     * 获取非基础目录的路径，目录不存在时会创建。
     *
     * @param dirType 目录类型。
     * @return 对应目录的路径。
     * @see BasicsDirType
     * @see SubdirectoryDirType
     */
    public @Nullable
    String getSubdirectoryDirPath(@SubdirectoryDirType @NonNull String dirType) {

        String path = DIR_ROOT_PATH + File.separator + dirType;
        File file = new File(path);
        if (!file.exists()) {
            file.mkdirs();
        }
        return path;
    }


//--------------------  特殊目录       ---------------------

    /**
     * 获取发feed的临时图片文件。
     *
     * @param taskId 任务id。
     * @return 存放该任务图片的文件。
     */
    public @Nullable
    File getPublishFeedImageTempDirFile(long taskId) {
        // Going through getInstance also makes sure the root is computed. A task id of 42 gives
        // <root>/image/publish_feed_image_temp/42.
        String fileDirPath = FilePathManage.getInstance().
                getSubdirectoryDirPath(PUBLISH_FEED_IMAGE_TEMP);
        fileDirPath += File.separator + taskId;
        File tempFile = new File(fileDirPath);
        if (!tempFile.exists()) {
            tempFile.mkdirs();
        }
        return tempFile;
    }


    /**
     * 返回手机图库路径
     *
     * @return 图库目录的路径。
     * 为null的话说明存储条件不满足。
     */
    public @Nullable
    String getSavePicturesPath() {
        // Unlike getSavePicturesFile, this uses the top of external storage rather than its
        // pictures directory, and it does not check the mount state.
        File publicDir = Environment.getExternalStorageDirectory();
        if (publicDir != null) {
            File rrImgDir = new File(publicDir, "renren");
            if (!rrImgDir.exists()) {
                rrImgDir.mkdirs();
            }
            // Returns null when the folder could not be created or lacks read or write access.
            if (rrImgDir.canRead() && rrImgDir.canWrite()) {
                return rrImgDir.getAbsolutePath();
            }
        }
        return null;
    }

    /**
     * 返回手机图库的文件夹
     *
     * @return null为手机没SD卡
     */
    public @Nullable
    File getSavePicturesFile() {
        File publicDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        if (publicDir != null) {
            File rrImgDir = new File(publicDir, "renren");
            if (!rrImgDir.exists()) {
                rrImgDir.mkdirs();
            }
            if (rrImgDir.canRead() && rrImgDir.canWrite()) {
                return rrImgDir;
            }
        }
        return null;
    }

    /**
     * 判断外部储存的可用空间是否足够。
     *
     * @return 不足为false。
     */
    public boolean haveEnoughSpace() {
        // Stays false when no storage root has been computed yet.
        boolean enough = false;
        if (!TextUtils.isEmpty(SD_CARD_PATH)) {
            StatFs statFs = new StatFs(SD_CARD_PATH);
            long blockSize = 0;
            long availableBlocks = 0;
            // The long getters exist only from API 18; older releases use the int versions.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                blockSize = statFs.getBlockSizeLong();
                availableBlocks = statFs.getAvailableBlocksLong();
            } else {
                blockSize = statFs.getBlockSize();
                availableBlocks = statFs.getAvailableBlocks();
            }
            // Counts only 85% of free space and needs more than 20 MiB (20,971,520 bytes). For
            // example, 6000 free blocks of 4096 bytes is 24,576,000 bytes, times 0.85 is
            // 20,889,600, which returns false.
            if (availableBlocks * blockSize * 0.85 > (1024 * 1024 * 20)) {
                enough = true;
            }
        }
        return enough;
    }


}
