/*
 * Helpers for stickers kept on disk. Each sticker lives in a folder named by the MD5 of its url or
 * asset name, under the directory Methods.getFileDirs gives for DyStickers. The folder is filled
 * by extracting a zip from a file path or a stream. unzip writes the entries, and the two praser
 * methods read the folder's config JSON into a DyStickerConfig or a DyStickersParam. Both turn the
 * file names in the config into paths under the folder. getConfigFromAssets chains the steps for
 * bundled stickers: it extracts once when the folder is missing, then parses.
 */
package com.obvadex.renren.android.videochat.dysticker;

import android.content.Context;
import android.text.TextUtils;

import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.utils.Md5;
import com.meltavex.filter.gpuimage.util.DyStickerConfig;
import com.meltavex.filter.gpuimage.util.DyStickersParam;
import com.meltavex.networkdetection.Utils.FileUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DyStickerUtil {

    public static final String CACHE_SUBFIX = "DyStickers";

    public static String getFolderPath() {
        return Methods.getFileDirs(CACHE_SUBFIX);
    }

    /**
     * The name depends only on the input string, so later runs find the same folder again.
     */
    public static String getStickerSaveName(String url) {
        return Md5.toMD5(url);
    }

    public static String getStickerSavePath(String fileName) {
        return getFolderPath() + File.separator + fileName;
    }


    /**
     * True as soon as anything with that name exists, even if extraction stopped partway.
     */
    public static boolean isStickerDownloaded(String url) {
        return isStickerCacheExist(getStickerSaveName(url));
    }

    public static boolean isStickerCacheExist(String fileName) {
        String path = getStickerSavePath(fileName);
        File file = new File(path);
        if (file.exists()) {
            return true;
        }
        return false;
    }

    /**
     * name is given without an extension and ".zip" is appended, so "abc" opens the asset
     * "abc.zip". A missing asset gives null.
     */
    public static InputStream openStickerInAssets(Context context, String name) {
        try {
            return context.getAssets().open(name + ".zip");
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * A missing zip gives false. Otherwise the result is that of the stream overload, which closes
     * the file stream by closing the ZipInputStream that wraps it.
     */
    public static boolean unzip(String zipPath, String saveFolderPath) {
        try {
            FileInputStream fis = new FileInputStream(zipPath);
            return unzip(fis, saveFolderPath);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }

        return false;
    }

    // Keeps entries such as "../x" from being written outside the target folder
    private static boolean isInsideFolder(File file, String folderPath) throws IOException {
        String folder = new File(String.valueOf(folderPath)).getCanonicalPath() + File.separator;
        return (file.getCanonicalPath() + File.separator).startsWith(folder);
    }

    /**
     * Returns false if the stream cannot be read or any file entry fails to write. A failed entry
     * is skipped and later entries are still extracted. Skipped out-of-folder entries and failed
     * directory entries do not change the result.
     */
    public static boolean unzip(InputStream inputStream, String saveFolderPath) {
        boolean result = true;
        ZipInputStream zipInputStream = null;
        ZipEntry zipEntry = null;
        try {
            zipInputStream = new ZipInputStream(new BufferedInputStream(inputStream));
            while ((zipEntry = zipInputStream.getNextEntry()) != null) {
                // The string form of a ZipEntry is its name, and a name ending in '/' is a
                // directory. For "img/", lastIndexOf gives 3, which equals length minus 1, so the
                // else branch creates the folder.
                if ((zipEntry + "").lastIndexOf("/") != (zipEntry + "").length() - 1) {
                    try {
                        int bufferedSize = 4096;
                        int count = 0;
                        byte[] data = new byte[bufferedSize];
                        String unzipFileName = zipEntry.getName();

                        File file = new File(saveFolderPath + "/" + unzipFileName);
                        if (!isInsideFolder(file, saveFolderPath)) {
                            continue;
                        }
                        // Parent folders are created here because a file entry can come before its
                        // directory entry, or have none at all.
                        File parent = new File(file.getParent());
                        if (!parent.exists()) {
                            parent.mkdirs();
                        }

                        FileOutputStream fileOutputStream = new FileOutputStream(file);
                        BufferedOutputStream dest = new BufferedOutputStream(fileOutputStream,
                                bufferedSize);
                        try {
                            // read on a ZipInputStream stops at the end of the current entry, so
                            // this loop copies exactly one entry.
                            while ((count = zipInputStream.read(data, 0, bufferedSize)) != -1) {
                                dest.write(data, 0, count);
                            }
                            dest.flush();
                        } finally {
                            // Closing in finally releases the output file even when a write fails.
                            // The zip stream stays open for the next entry.
                            dest.close();
                        }
                    } catch (Exception ex) {
                        result = false;
                        ex.printStackTrace();
                    }
                } else {
                    try {
                        String unzipFileName = zipEntry.getName();
                        File file = new File(saveFolderPath + "/" + unzipFileName);
                        if (!isInsideFolder(file, saveFolderPath)) {
                            continue;
                        }
                        if (!file.exists()) {
                            file.mkdirs();
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }
            // The finally block closes the stream again, and a second close of a ZipInputStream
            // has no effect.
            zipInputStream.close();
        } catch (Exception ex) {
            result = false;
            ex.printStackTrace();
        } finally {
            if (zipInputStream != null) {
                try {
                    zipInputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return result;
    }

    /**
     * Returns null for an empty path, a missing folder, a missing or empty config file, or JSON
     * that fails to parse or has a key of the wrong type. Absent keys fall back to an empty
     * string, 0 or false.
     */
    public static DyStickerConfig praserLocalDystickConfig(String unzipPath) {
        if (TextUtils.isEmpty(unzipPath)) {
            return null;
        }

        File unzipFile = new File(unzipPath);
        if (!unzipFile.exists()) {
            return null;
        }

        // The config file is named "config", with no extension, directly inside the folder.
        String configPath = unzipPath + File.separator + "config";
        File configFile = new File(configPath);
        if (!configFile.exists()) {
            return null;
        }

        String content = FileUtils.readTxtFile(configPath);
        if (!TextUtils.isEmpty(content)) {
            try {
                JSONObject jsonObject = new JSONObject(content);
                if (jsonObject == null) {
                    return null;
                }

                String type = "";
                if (jsonObject.has("type")) {
                    type = jsonObject.getString("type");
                }

                String resPath = "";
                if (jsonObject.has("name")) {
                    // name, like bkname below, is relative to the folder: name "a.png" in folder F
                    // becomes F/a.png.
                    resPath = unzipPath + File.separator + jsonObject.getString("name");
                }

                long frameNum = 0;
                if (jsonObject.has("num")) {
                    frameNum = jsonObject.getLong("num");
                }

                long frameHeight = 0;
                if (jsonObject.has("height")) {
                    frameHeight = jsonObject.getLong("height");
                }

                long frameWidth = 0;
                if (jsonObject.has("width")) {
                    frameWidth = jsonObject.getLong("width");
                }

                long refPtsNum = 0;
                if (jsonObject.has("refpts_num")) {
                    refPtsNum = jsonObject.getLong("refpts_num");
                }

                // Each point takes two floats, so refpts_num 5 gives an array of 10, and a
                // negative count gives an empty array. Extra values in refpts are ignored and
                // missing ones stay 0.
                float[] refPts = new float[Math.max(0, (int) refPtsNum * 2)];
                if (jsonObject.has("refpts")) {
                    JSONArray array = jsonObject.getJSONArray("refpts");
                    if (array != null) {
                        int count = Math.min(array.length(), refPts.length);
                        for (int i = 0; i < count; ++i) {
                            // Going through toString lets both JSON numbers and numeric strings
                            // parse. Any other value throws NumberFormatException out of this
                            // method, since only JSONException is caught.
                            refPts[i] = Float.valueOf(array.get(i).toString());
                        }
                    }
                }

                boolean ifBackground = false;
                if (jsonObject.has("ifbackground")) {
                    ifBackground = jsonObject.getBoolean("ifbackground");
                }

                String backGroundName = "";
                if (jsonObject.has("bkname")) {
                    backGroundName = unzipPath + File.separator + jsonObject.getString("bkname");
                }

                int backGroundNum = 0;
                if (jsonObject.has("bknum")) {
                    backGroundNum = jsonObject.getInt("bknum");
                }

                int backGroundWidth = 0;
                if (jsonObject.has("bkwidth")) {
                    backGroundWidth = jsonObject.getInt("bkwidth");
                }

                int backGroundHeight = 0;
                if (jsonObject.has("bkheight")) {
                    backGroundHeight = jsonObject.getInt("bkheight");
                }

                String musicPath = "";
                if (jsonObject.has("music")) {
                    // The music key only has to be present; its value is never read. musicPath is
                    // set to the folder's music.wav, and only if that file exists.
                    String path = unzipPath + File.separator + "music.wav";
                    File file = new File(path);
                    if (file.exists()) {
                        musicPath = unzipPath + File.separator + "music.wav";
                    }
                }

                // The counts and sizes were read as long and are cast to int, so values beyond the
                // int range lose their high bits.
                return new DyStickerConfig(type,
                        (int) frameNum,
                        (int) frameWidth,
                        (int) frameHeight,
                        resPath,
                        refPts,
                        (int) refPtsNum,
                        ifBackground,
                        backGroundNum,
                        backGroundWidth,
                        backGroundHeight,
                        backGroundName, musicPath);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return null;
    }

    /**
     * Takes the zip path rather than the folder. Every ".zip" in it is removed, so F/abc.zip
     * becomes F/abc. Parsing then follows praserLocalDystickConfig, apart from the background
     * size, and builds a DyStickersParam.
     */
    public static DyStickersParam praserLocalDystickParams(String zipPath) {
        if (TextUtils.isEmpty(zipPath)) {
            return null;
        }
        String unzipPath = zipPath.replace(".zip", "");
        // Empty only when the path consists of nothing but ".zip" text.
        if (TextUtils.isEmpty(unzipPath)) {
            return null;
        }

        File unzipFile = new File(unzipPath);
        if (!unzipFile.exists()) {
            return null;
        }

        String configPath = unzipPath + File.separator + "config";
        File configFile = new File(configPath);
        if (!configFile.exists()) {
            return null;
        }

        String content = FileUtils.readTxtFile(configPath);
        if (!TextUtils.isEmpty(content)) {
            try {
                JSONObject jsonObject = new JSONObject(content);
                if (jsonObject == null) {
                    return null;
                }

                String type = "";
                if (jsonObject.has("type")) {
                    type = jsonObject.getString("type");
                }

                String resPath = "";
                if (jsonObject.has("name")) {
                    resPath = unzipPath + File.separator + jsonObject.getString("name");
                }

                long frameNum = 0;
                if (jsonObject.has("num")) {
                    frameNum = jsonObject.getLong("num");
                }

                long frameHeight = 0;
                if (jsonObject.has("height")) {
                    frameHeight = jsonObject.getLong("height");
                }

                long frameWidth = 0;
                if (jsonObject.has("width")) {
                    frameWidth = jsonObject.getLong("width");
                }

                long refPtsNum = 0;
                if (jsonObject.has("refpts_num")) {
                    refPtsNum = jsonObject.getLong("refpts_num");
                }

                float refPts[] = new float[Math.max(0, (int) refPtsNum * 2)];
                if (jsonObject.has("refpts")) {
                    JSONArray array = jsonObject.getJSONArray("refpts");
                    if (array != null) {
                        int count = Math.min(array.length(), refPts.length);
                        for (int i = 0; i < count; ++i) {
                            refPts[i] = Float.valueOf(array.get(i).toString());
                        }
                    }
                }

                boolean ifBackground = false;
                if (jsonObject.has("ifbackground")) {
                    ifBackground = jsonObject.getBoolean("ifbackground");
                }

                String backGroundName = "";
                if (jsonObject.has("bkname")) {
                    backGroundName = unzipPath + File.separator + jsonObject.getString("bkname");
                }

                int backGroundNum = 0;
                if (jsonObject.has("bknum")) {
                    backGroundNum = jsonObject.getInt("bknum");
                }
                // The configured background size is read but replaced by a fixed 360x640
                int backGroundWidth = 0;
                // Without a bkwidth key the width stays 0 rather than 360, and bkheight below
                // behaves the same way.
                if (jsonObject.has("bkwidth")) {
                    backGroundWidth = jsonObject.getInt("bkwidth");
                    backGroundWidth = 360;
                }

                int backGroundHeight = 0;
                if (jsonObject.has("bkheight")) {
                    backGroundHeight = jsonObject.getInt("bkheight");
                    backGroundHeight = 640 ;
                }

                String musicPath = "";
                if (jsonObject.has("music")) {
                    String musicFilePath = unzipPath + File.separator + "music.wav";
                    File file = new File(musicFilePath);
                    if (file.exists()) {
                        musicPath = unzipPath + File.separator + "music.wav";
                    }
                }

                return new DyStickersParam(type, (int) frameNum, (int) frameWidth, (int) frameHeight,
                        resPath, refPts, (int) refPtsNum, ifBackground, backGroundNum,
                        backGroundWidth,
                        backGroundHeight,
                        backGroundName, musicPath);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return null;
    }

    /**
     * assetsName takes the place of a url: its MD5 names the folder. The asset zip is extracted
     * only when that folder is missing, so a changed asset is not re-extracted while the old
     * folder remains. Whatever was extracted is parsed, even after a failed extraction, and any
     * exception yields null.
     */
    public static DyStickerConfig getConfigFromAssets(String assetsName) {
        DyStickerConfig config = null;
        try {
            if (!isStickerCacheExist(DyStickerUtil.getStickerSaveName(assetsName))) {
                unzip(openStickerInAssets(RenrenApplication.getContext(), assetsName),
                        getStickerSavePath(getStickerSaveName(assetsName)));
            }

            config = praserLocalDystickConfig(getStickerSavePath(getStickerSaveName(assetsName)));
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return config;
    }
}
