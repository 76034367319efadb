/*
 * Builds and creates the app's storage directories under one root folder, named by ROOT_DIR_NAME.
 * The root lies on external storage when it is mounted and in the app cache directory otherwise.
 * getInstance must run before any path method, because it fills the static SD_CARD_PATH and
 * DIR_ROOT_PATH that every path getter and haveEnoughSpace read. Base and sub directory names are
 * only joined onto the root, so a sub name such as "image/share/temp" nests under the matching
 * base-level folder. The picture-saving getters build their paths from Environment on their own,
 * without the shared root.
 */
package com.obvadex.renren.android.manage;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import androidx.annotation.StringDef;
import android.text.TextUtils;

import com.obvadex.renren.android.base.RenrenApplication;

import java.io.File;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 目录管理类
 * 定义了2级目录(基础目录、子目录)
 */
public class FilePathManage {
    @StringDef({CACHE, FILES, LOGCAT, OTHER})
    @Retention(RetentionPolicy.SOURCE)
    private @interface BasicsDirType {
    }

    /**
     * Appended to SD_CARD_PATH to form the root, and to the external storage or Pictures directory
     * by the picture-saving getters.
     */
    private static final String ROOT_DIR_NAME = "renren";
    /**
     * Stays null until initRootDir runs. haveEnoughSpace reads it, so before getInstance that
     * method returns false.
     */
    private static String SD_CARD_PATH;
    /**
     * Set once by initRootDir and never reset. Until then every path built from it starts with the
     * text "null".
     */
    private static String DIR_ROOT_PATH;

    /**
     * 缓存文件
     */
    public static final String CACHE = "cache";
    /**
     * 文件类型
     */
    public static final String FILES = "files";
    /**
     * 日志文件
     */
    public static final String LOGCAT = "logcat";
    /**
     * 其他文件
     */
    public static final String OTHER = "other";

    @StringDef({IMAGE, AUDIO, VIDEO, DOWNLOADS, APK, TEMP, AD, QRCODE, IMAGE_SHARE_TEMP, VIDEO_COVER, PUBLISH_FEED_IMAGE_TEMP})
    @Retention(RetentionPolicy.SOURCE)
    private @interface SubdirectoryDirType {
    }

    /**
     * 图片
     */
    public static final String IMAGE = "image";
    /**
     * 音频
     */
    public static final String AUDIO = "audio";
    /**
     * 视频
     */
    public static final String VIDEO = "video";
    /**
     * 下载
     */
    public static final String DOWNLOADS = "downloads";
    /**
     * Apk文件
     */
    public static final String APK = "apk";
    /**
     * 临时文件
     */
    public static final String TEMP = "temp";
    /**
     * 广告文件
     */
    public static final String AD = "ad";
    /**
     * 二维码
     */
    public static final String QRCODE = "qrCode";
    /**
     * 临时图片文件夹，用于不固定的临时图片(例如：分享好友)
     */
    public static final String IMAGE_SHARE_TEMP = IMAGE + "/share/temp";
    /**
     * 视频封面
     */
    public static final String VIDEO_COVER = VIDEO + "/cover";

    /**
     * 发表动态视频封面临时存放目录
     */
    public static final String PUBLISH_FEED_IMAGE_TEMP = IMAGE + "/publish_feed_image_temp";

    /**
     * Calls initRootDir on every call, but the null guard there means only the first call does any
     * work.
     */
    public static FilePathManage getInstance() {
        initRootDir();
        return Singleton.instance;
    }

    /**
     * Holder class: the JVM creates the instance the first time Singleton.instance is read, which
     * only happens through getInstance.
     */
    private static class Singleton {
        public static FilePathManage instance = new FilePathManage();
    }

    /**
     * 初始化根目录
     */
    private static void initRootDir() {
        // Both paths are fixed on first use. If storage is mounted or unmounted later, they keep
        // the value chosen at that first use.
        if (DIR_ROOT_PATH == null) {
            String state = Environment.getExternalStorageState();

            // Read before the state check, so RenrenApplication.getContext() must already be set
            // even when external storage is mounted.
            String internalPath = RenrenApplication.getContext().getCacheDir().getAbsolutePath();
            if (Environment.MEDIA_MOUNTED.equals(state)) {
                SD_CARD_PATH = Environment.getExternalStorageDirectory().getAbsolutePath();
            } else {
                SD_CARD_PATH = internalPath;
            }
            // For example, an SD_CARD_PATH of /storage/emulated/0 gives
            // /storage/emulated/0/renren.
            DIR_ROOT_PATH = SD_CARD_PATH + File.separator + ROOT_DIR_NAME;
        }
    }

    /**
     * 获取基础目录的Path
     *
     * @param basicsDirType
     * @return
     */
    public String getBasicsDirPath(@BasicsDirType String basicsDirType) {
        // For example, CACHE gives <root>/cache. mkdirs also creates the root if it is missing,
        // and its result is ignored, so the path is returned even if creation fails.
        String absolutePath = DIR_ROOT_PATH + File.separator + basicsDirType;
        File file = new File(absolutePath);
        if (!file.exists()) {
            file.mkdirs();
        }
        return absolutePath;
    }

    /**
     * 获取基础目录的File
     *
     * @param basicsDirType
     * @return
     */
    public File getBasicsFile(@BasicsDirType String basicsDirType) {
        // Unlike getBasicsDirPath, nothing is created here, so the returned File may not exist
        // yet.
        String absolutePath = DIR_ROOT_PATH + File.separator + basicsDirType;
        return new File(absolutePath);
    }

    /**
     * 获取子目录的path
     *
     * @param subdirectoryDirType
     * @return
     */
    public String getSubdirectoryDirPath(@SubdirectoryDirType String subdirectoryDirType) {
        // Sub types are joined straight onto the root, not onto a base directory. VIDEO_COVER
        // gives <root>/video/cover, and mkdirs creates the middle folders.
        String absolutePath = DIR_ROOT_PATH + File.separator + subdirectoryDirType;
        File file = new File(absolutePath);
        if (!file.exists()) {
            file.mkdirs();
        }
        return absolutePath;
    }

    /**
     * 获取发表动态, 图片(视频)临时目录,
     * 文件夹格式为: 发布时间的时间戳
     *
     * @return 发表以后, 需要考虑何时清空这里面的文件~
     */
    public File getPublishFeedImageTempDirFile(long feedId) {
        // Goes through getInstance, so the root is set up even on this path. For feedId 123 the
        // result is <root>/image/publish_feed_image_temp/123.
        String MediaDirPath = FilePathManage.getInstance().getSubdirectoryDirPath(FilePathManage.PUBLISH_FEED_IMAGE_TEMP);
        MediaDirPath += File.separator + feedId;
        File MediaFileTemp = new File(MediaDirPath);
        if (!MediaFileTemp.exists()) {
            MediaFileTemp.mkdirs();
        }
        return MediaFileTemp;
    }
    /**
     * 获取图片(用于保存图片)的文件目录,
     */
    public String getSavePicturesPath() {
        // Does not check the mounted state the way initRootDir does. It returns null when the
        // folder exists but is not both readable and writable.
        File directory = Environment.getExternalStorageDirectory();
        if (directory != null) {
            File renrenDirectory = new File(directory, ROOT_DIR_NAME);
            if (!renrenDirectory.exists()) {
                renrenDirectory.mkdirs();
            }
            if (renrenDirectory.canRead() && renrenDirectory.canWrite()) {
                return renrenDirectory.getAbsolutePath();
            }
        }
        return null;
    }

    /**
     * 获取图片(用于保存图片)的文件目录,
     */
    public File getSavePicturesFile() {
        // Targets the public Pictures/renren folder. Like getSavePicturesPath, it returns null
        // unless the folder can be both read and written.
        @SuppressLint("SdCardPath") File directory = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        if (directory != null) {
            File renrenDirectory = new File(directory, ROOT_DIR_NAME);
            if (!renrenDirectory.exists()) {
                renrenDirectory.mkdirs();
            }
            if (renrenDirectory.canRead() && renrenDirectory.canWrite()) {
                return renrenDirectory;
            }
        }
        return null;
    }

    /**
     * 判断存储空间是否足够
     * 可用空间的 85% 大于 20M 时返回 true
     */
    public boolean haveEnoughSpace() {
        // An empty or null path means getInstance has not run yet, and the method then answers
        // false.
        if (!TextUtils.isEmpty(SD_CARD_PATH)) {
            StatFs fs = new StatFs(SD_CARD_PATH);
            long sdAvailSize = 0;
            // The long getters exist from API 18. The older branch casts to long before
            // multiplying, so a large block count times block size does not overflow int.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                sdAvailSize = fs.getBlockSizeLong() * fs.getAvailableBlocksLong();
            } else {
                sdAvailSize = (long) fs.getBlockSize() * fs.getAvailableBlocks();
            }
            // The limit is 20 × 1024 × 1024 = 20971520 bytes. With 24 MiB free, 0.85 × 24 = 20.4
            // MiB passes; with 23 MiB free, 19.55 MiB fails.
            if (sdAvailSize * 0.85 > 1024 * 1024 * 20) {
                return true;
            }
        }
        return false;
    }
}
