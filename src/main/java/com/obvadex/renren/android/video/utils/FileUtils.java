/*
 * Builds and cleans up the file paths that short-video recording and editing use on external
 * storage, and copies, renames and saves files there. getSDPath gives the root, and each work-dir
 * getter adds one folder on top of the previous one (Renren, then newShortVideo, then a
 * subfolder), creating it on the way. Output names are fixed per feature, so each recording reuses
 * the same files; deleteLastTimeFiles clears them and the cover and thumbnail folders before a new
 * session. A separate "tune/" cache keys downloaded files by the Md5 of their URL.
 */
package com.obvadex.renren.android.video.utils;

import android.graphics.Bitmap;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;

import com.obvadex.renren.android.soundUGCPublisher.FileTools;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.utils.Md5;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileUtils {
    private static final String TAG = "FileUtils";

    //该项目所有文件产生根目录
    public static String getSDPath() {
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED) ? Environment.getExternalStorageDirectory().getAbsolutePath() : null;
    }

    /**
     * 判断内存卡上是否有足够的空间(目前限定在20M)
     *
     * @return 内存卡上有足够的空间则为true，反之为flase
     */
    public static boolean haveEnoughSpace() {
        String sdPath = getSDPath();
        if (!TextUtils.isEmpty(sdPath)) {
            StatFs fs = new StatFs(sdPath);
            long blockSize = 0;
            long count = 0;
            double power = 0;
            int SDK_INT = Build.VERSION.SDK_INT;
            // getBlockSizeLong and getAvailableBlocksLong exist only from API 18, so older devices
            // use the int getters; both branches compute the same value.
            if (SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                blockSize = fs.getBlockSizeLong();
                fs.getBlockCountLong();
                count = fs.getAvailableBlocksLong();
                //可用空间
                power = (count * blockSize) * 0.85;
            } else {
                blockSize = fs.getBlockSize();
                fs.getBlockCount();
                count = fs.getAvailableBlocks();
                //可用空间
                power = (count * blockSize) * 0.85;
            }
            if (power > 20 * 1024 * 1024) {
                return true;
            }
        }
        return false;
    }

    /**
     * Each getter below calls the one above it, so a single call creates every missing parent
     * folder up to its own.
     */
    public static String getRenrenWorkDir() {
        String path = getSDPath() + "/Renren";
        File file = new File(path);
        if (!file.exists()) {
            file.mkdirs();
        }
        return path;
    }

    public static String getShortVideoWorkDir() {
        String path = getRenrenWorkDir() + "/newShortVideo";
        File file = new File(path);
        if (!file.exists()) {
            file.mkdirs();
        }
        return path;
    }

    /**
     * Only the liveRoomRecorder folder is created. The per-user subfolder is only appended to the
     * returned path, for example ".../liveRoomRecorder/42" for userId "42", and the caller has to
     * create it. An empty userId returns the shared folder itself.
     */
    public static String getLiveRoomRecorderWorkDir(String userId) {
        String path = getShortVideoWorkDir();
        path = path + "/liveRoomRecorder";
        File file = new File(path);
        if (!file.exists()) {
            file.mkdirs();
        }
        if (!TextUtils.isEmpty(userId)) {
            path = path + "/" + userId;
        }
        return path;
    }

    public static String getGenerateVideoHome() {
        String path = getShortVideoWorkDir() + "/video";
        File file = new File(path);
        if (!file.exists()) {
            file.mkdirs();
        }
        return path;
    }


    /**
     * The fixed-name getters below only build paths and create no file, but they do create the
     * short-video folder through getShortVideoWorkDir.
     */
    public static String getRecorderVideoSavePath() {
        return getShortVideoWorkDir() + "/output.mp4";
    }

    public static String getRecorderAudioSavePath() {
        return getShortVideoWorkDir() + "/output.wav";
    }

    public static String getMergeVideoSavePath() {
        return getShortVideoWorkDir() + "/merge.mp4";
    }

    public static String getVideoTmpSavePath() {
        return getShortVideoWorkDir() + "/temp.mp4";
    }

    public static String getRecorderMergeAudioSavePath() {
        return getShortVideoWorkDir() + "/merge.wav";
    }

    public static String getCropMusicWavFileSavePath() {
        return getShortVideoWorkDir() + "/cropMusic.wav";
    }

    public static String getCropMusicMp3FileSavePath() {
        return getShortVideoWorkDir() + "/cropMusic.mp3";
    }

    /**
     * Removes merge.wav and cropMusic.wav only; cropMusic.mp3 is left in place.
     */
    public static void deleteMusicFiles() {
        File originalFile = new File(getRecorderMergeAudioSavePath());
        File cropMusicFile = new File(getCropMusicWavFileSavePath());
        deleteFile(originalFile);
        deleteFile(cropMusicFile);
    }

    private static void deleteFile(File file) {
        if (file != null && file.exists() && file.isFile()) {
            file.delete();
        }
    }

    private static String getCoverHome() {
        String path = getShortVideoWorkDir() + "/cover";
        File file = new File(path);
        if (!file.exists()) {
            file.mkdirs();
        }

        return path;
    }

    /**
     * 短视频封面路径
     *
     * @param name
     * @return String
     */
    public static String getCoverJpg(String name) {
        return getCoverHome() + "/" + name + ".jpg";
    }

    /**
     * 短视频封面图路径
     *
     * @param name
     * @return String
     */
    public static String getCoverGif(String name) {
        return getCoverHome() + "/" + name + ".gif";
    }

    /**
     * Deletes only the direct children of the cover folder and keeps the folder. File.delete fails
     * on a non-empty subfolder, so nested content would stay.
     */
    public static void deleteCover() {
        File file = new File(getCoverHome());
        if (file != null && file.exists() && file.listFiles() != null) {
            File[] files = file.listFiles();
            for (File tmp : files) {
                tmp.delete();
            }
        }
    }

    /**
     * 缩略图文件夹路径
     *
     * @return String
     */
    public static String getThumbnailFilePath() {
        String path = getShortVideoWorkDir() + "/thumbnail";
        File file = new File(path);
        if (!file.exists()) {
            file.mkdirs();
        }
        return path;
    }


    public static void deleteThumbnailFile() {
        File file = new File(getThumbnailFilePath());
        if (file != null && file.exists() && file.listFiles() != null) {
            File[] files = file.listFiles();
            for (File tmp : files) {
                tmp.delete();
            }
        }
    }

    /**
     * 封面缩略图文件夹路径
     *
     * @return String
     */
    public static String getCoverThumbnailFilePath() {
        String path = getShortVideoWorkDir() + "/covers";
        File file = new File(path);
        if (!file.exists()) {
            file.mkdirs();
        }
        return path;
    }


    public static void deleteCoverThumbnailFile() {
        File file = new File(getCoverThumbnailFilePath());
        if (file != null && file.exists() && file.listFiles() != null) {
            File[] files = file.listFiles();
            for (File tmp : files) {
                tmp.delete();
            }
        }
    }


    /**
     * An empty savePath returns videoPath unchanged and copies nothing. Otherwise the video is
     * copied to "<video home>/<savePath>.mp4", and that path is returned whatever copyFile
     * reports.
     */
    public static String saveVideo(String videoPath, String savePath) {

        if (!TextUtils.isEmpty(savePath)) {
            String path = getGenerateVideoHome() + "/" + savePath + ".mp4";
            copyFile(videoPath, path);
            return path;
        } else {
            return videoPath;
        }


    }

    /**
     * Builds the path only, as "<short video dir>/<savePath>.wav". An empty name gives null.
     */
    public static String getAudioPath(String savePath) {

        if (!TextUtils.isEmpty(savePath)) {
            return getShortVideoWorkDir() + "/" + savePath + ".wav";
        } else {
            return null;
        }

    }

    public static void deleteAVFile() {
        File video = new File(getRecorderVideoSavePath());
        if (video.exists()) {
            video.delete();
        }

        File audio = new File(getRecorderAudioSavePath());
        if (audio.exists()) {
            audio.delete();
        }


    }

    //保存图片
    public static void saveThumnail(Bitmap bmp, String fileName) {
        if (bmp != null && !bmp.isRecycled()) {
            File dirFile = new File(getThumbnailFilePath());
            if (!dirFile.exists()) {
                dirFile.mkdir();
            }
            File file = new File(getThumbnailFilePath() + "/" + fileName + ".png");
            if (file.exists()) {
                file.delete();
            }
            FileOutputStream fos = null;
            try {
                fos = new FileOutputStream(file);
                if (fos != null) {
                    if (bmp.compress(Bitmap.CompressFormat.PNG, 100, fos)) {
                        fos.flush();
                        fos.close();
                    }
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * fileName is a full path, not a name inside the work folder. The short-video folder is made
     * sure to exist, but the file can be placed anywhere. The bitmap is written as JPEG at quality
     * 100.
     */
    public static void saveFile(final Bitmap bmp, final String fileName) {
        if (bmp != null && !bmp.isRecycled()) {
            File dirFile = new File(getShortVideoWorkDir());
            if (!dirFile.exists()) {
                dirFile.mkdir();
            }
            File file = new File(fileName);
            if (file.exists()) {
                file.delete();
            }
            FileOutputStream fos = null;
            try {
                fos = new FileOutputStream(file);
                if (fos != null) {
                    if (bmp.compress(Bitmap.CompressFormat.JPEG, 100, fos)) {
                        fos.flush();
                        fos.close();
                    }
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }


    /**
     * Returns a stable path for a key, "<tune dir>/<Md5.toMD5(key)>.<format>". Because of that,
     * checkFileExist and saveDownloadFile both land on the same file for the same curl and format.
     * It returns null when FileTools reports no external storage or no tune folder is available.
     */
    public static String getFileCachePath(String key, String format) {
        if (!FileTools.haveExterStorage()) {
            Methods.logInfo("", "请插入SD卡或者保证SD卡有足够的空间\t");
            return null;
        }
        String dir = Methods.getFileDirs("tune/");
        if (dir != null) {
            File file = new File(dir, String.format("%s." + format, Md5.toMD5(key)));
            return file.getAbsolutePath();
        }
        return null;
    }


    public static String getTmpFileCachePath(String key, String format) {
        if (!FileTools.haveExterStorage()) {
            return null;
        }

        String dir = Methods.getFileDirs("tune/");
        if (!TextUtils.isEmpty(dir)) {
            // The millisecond prefix gives a fresh name for repeated downloads of the same key.
            // The final cache name from getFileCachePath is reached later through
            // saveDownloadFile.
            File file = new File(dir, System.currentTimeMillis() + "_" + String.format("%s." + format, Md5.toMD5(key)));
            return file.getAbsolutePath();
        }
        return null;
    }


    public static boolean checkFileExist(String curl, String format) {
        String path = getFileCachePath(curl, format);
        if (path == null) {
            return false;
        }
        File file = new File(path);
        if (file != null && file.exists()) {
            return true;
        } else {
            return false;
        }
    }


    /**
     * Moves a finished temp file into the keyed cache slot. Any older cached copy is deleted first
     * so the rename target is free, and the cache File is then returned.
     */
    public static File saveDownloadFile(File tmp, String curl, String format) {
        if (tmp != null && tmp.exists()) {
            String path = getFileCachePath(curl, format);
            if (!TextUtils.isEmpty(path)) {
                File cache = new File(path);
                cache.delete();

                tmp.renameTo(cache);
                return cache;
            }
        }
        return null;
    }


    /**
     * Clears every fixed output of the last session (merge video, the recorded audio and video,
     * the crop and merge wav files, the temp video) and empties the three image folders. Each step
     * ignores its own result, so this always returns true.
     */
    public static boolean deleteLastTimeFiles() {
        deleteFile(getMergeVideoSavePath());
        deleteAVFile();
        deleteFile(getCropMusicWavFileSavePath());
        deleteFile(getRecorderMergeAudioSavePath());
        deleteFile(getVideoTmpSavePath());
        deleteCover();
        deleteThumbnailFile();
        deleteCoverThumbnailFile();
        return true;
    }


    /**
     * Returns true when there is nothing to delete (empty path or missing file). It returns false
     * only when an existing file cannot be deleted.
     */
    public static boolean deleteFile(String path) {
        if (TextUtils.isEmpty(path)) {
            return true;
        }
        File file = new File(path);
        if (file.exists()) {
            return file.delete();
        }
        return true;
    }


    /**
     * Moves the file to "<video home>/<newName>.mp4". It returns that path even when oldPath did
     * not exist or renameTo failed.
     */
    public static String rename(String oldPath, String newName) {
        File file = new File(oldPath);
        if (file.exists()) {
            file.renameTo(new File(getGenerateVideoHome() + "/" + newName + ".mp4"));
        }
        return getGenerateVideoHome() + "/" + newName + ".mp4";
    }

    /**
     * newName is used as the full target path, with no folder or extension added.
     */
    public static String renameAbsolutePathNonTail(String oldPath, String newName) {
        File file = new File(oldPath);
        if (file.exists()) {
            file.renameTo(new File(newName));
        }
        return newName;
    }

    /**
     * The target is deleted and recreated before the source is checked, so a missing source leaves
     * an empty target file and returns false. Data is copied in 1024-byte chunks until read
     * returns -1. An IOException also leads to false, and both streams are closed in finally.
     */
    public static boolean copyFile(String oldPath, String newPath) {
        FileInputStream fis = null;
        FileOutputStream fos = null;
        try {
            File oldFile = new File(oldPath);
            File newFile = new File(newPath);
            if (newFile.exists()) {
                newFile.delete();
            }
            newFile.createNewFile();
            if (oldFile.exists()) {
                fis = new FileInputStream(oldFile);
                fos = new FileOutputStream(newFile);
                byte[] buffer = new byte[1024];
                while (true) {
                    int bytes = fis.read(buffer);
                    if (bytes <= 0) {
                        break;
                    }
                    fos.write(buffer, 0, bytes);
                }
                return true;
            } else {
                return false;
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (fis != null) {
                    fis.close();
                }
                if (fos != null) {
                    fos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return false;
    }
}
