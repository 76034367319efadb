/*
 * Helpers for cached sticker packages, all kept under one cache folder. Each package URL is hashed
 * to a name that serves as the folder it is unzipped into and, with a .zip suffix, as the archive
 * beside it. The unzip methods extract an archive stream into that folder, skipping entries that
 * would land outside it. The parse methods read the folder's JSON file named config into sticker
 * parameter objects, resolving image and background names relative to the folder. The two sticker
 * parsers return null when the folder, the config file or valid JSON is missing.
 */
package com.obvadex.renren.android.video.edit.util;

import android.content.Context;
import android.text.TextUtils;

import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.video.entity.ChartParams;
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

/**
  @describe 贴纸工具
 */
public class StickerChartUtil {
    public static final String CACHE_SUBFIX = "StickerChart";//贴图存放的文件夹名称

    //返回贴图的缓存文件夹路径
    public static String getFolderPath() {
        return Methods.getFileDirs(CACHE_SUBFIX);
    }

    /**
     * MD5 of the URL gives each package a fixed name, so the same URL maps to the same cache
     * folder and zip across app restarts.
     */
    public static String getStickerSaveName(String url) {
        return Md5.toMD5(url);
    }

    /**
     * The result has no trailing separator and names the unzipped folder; the load task appends
     * .zip to it for the archive.
     */
    public static String getStickerSavePath(String name) {
        StringBuilder path = new StringBuilder();
        path.append(getFolderPath());
        path.append(File.separator);
        path.append(name);
        return path.toString();
    }

    //贴图是否已经下载过了
    public static boolean isStickerDownloaded(String url) {
        // Checks only that the unzipped folder path exists, not that it holds a readable config.
        return isStickerCacheExist(getStickerSaveName(url));
    }

    //直接通过zip文件名判断是否有缓存
    public static boolean isStickerCacheExist(String fileName) {
        File file = new File(getStickerSavePath(fileName));
        if (file.exists()) {
            return true;
        }
        return false;
    }

    //read zip in asset
    public static InputStream openStickerInAssets(Context context, String name) {
        try {
            // The asset name is given without its suffix; a missing asset is logged and yields
            // null, so callers must check.
            return context.getAssets().open(name + ".zip");
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static boolean unzip(String zipFilePath, String unzipFilePath) {
        try {
            // A missing zip file yields false; otherwise the opened stream goes to the stream
            // overload, which closes it through the ZipInputStream.
            return unzip(new FileInputStream(zipFilePath), unzipFilePath);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * @param destPath:解压路径
     * 从zip输入流中读取到本地，将Zip文件解压。
     */
    public static boolean unzip(InputStream zipStream, String destPath) {
        ZipInputStream inZip = null;
        try {
            //解压zip包
            inZip = new ZipInputStream(new BufferedInputStream(zipStream));
            ZipEntry zipEntry;
            String szName = "";

            while ((zipEntry = inZip.getNextEntry()) != null) {
                // Entries whose name ends in a slash are directories; the string concatenation
                // uses the entry's toString, which gives its name.
                szName = zipEntry + "";
                if (szName.lastIndexOf("/") != szName.length() - 1) {
                    try {
                        byte[] buffer = new byte[4096];
                        int len;

                        szName = zipEntry.getName();
                        File fileOut = new File(destPath + "/" + szName);
                        //跳过解压到目标目录之外的条目
                        if (!fileOut.getCanonicalPath().startsWith(new File(destPath).getCanonicalPath() + File.separator)) {
                            continue;
                        }

                        // Parent folders are made on demand because a file entry may come before,
                        // or without, its directory entry.
                        File dirs = new File(fileOut.getParent());
                        if (!dirs.exists()) {
                            dirs.mkdirs();
                        }
                        FileOutputStream out = new FileOutputStream(fileOut);
                        BufferedOutputStream Bout = new BufferedOutputStream(out, 4096);
                        try {
                            // Reads only the current entry; read returns -1 at the end of the
                            // entry, not the archive.
                            while ((len = inZip.read(buffer, 0, 4096)) != -1) {
                                Bout.write(buffer, 0, len);
                            }
                            Bout.flush();
                        } finally {
                            Bout.close();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        // A failure on a file entry goes to the outer handler, which closes the
                        // stream and returns false, leaving files already extracted in place.
                        throw e;
                    }
                } else {
                    try {
                        szName = zipEntry.getName();
                        File dirs = new File(destPath + "/" + szName);
                        //跳过解压到目标目录之外的条目
                        if (!dirs.getCanonicalPath().startsWith(new File(destPath).getCanonicalPath() + File.separator)) {
                            continue;
                        }
                        if (!dirs.exists()) {
                            dirs.mkdirs();
                        }
                    } catch (Exception e) {
                        // Failures on directory entries are only logged, and extraction goes on
                        // with the next entry.
                        e.printStackTrace();
                    }
                }
            }
            inZip.close();
            // Also true for an archive with no entries, which writes nothing.
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            if (inZip != null) {
                try {
                    inZip.close();
                } catch (IOException ignored) {
                }
            }
        }
        return false;
    }

    /**
     * Builds a DyStickerConfig from the folder's config with the same key handling as
     * praserLocalDystickParams, except that bkwidth and bkheight are taken as written.
     */
    public static DyStickerConfig praserLocalDystickConfig(String directory) {
        if (!TextUtils.isEmpty(directory) && new File(directory).exists()) {
            // The JSON is expected in a file named config directly inside the folder.
            String configFilePath = directory + File.separator + "config";
            if (new File(configFilePath).exists()) {
                String jsonStr = FileUtils.readTxtFile(configFilePath);
                if (!TextUtils.isEmpty(jsonStr)) {
                    try {
                        JSONObject dystickconfJson = new JSONObject(jsonStr);
                        if (dystickconfJson != null) {
                            //class
                            String dyStickerClass = "";
                            // Every key is optional; an absent key keeps the default set just
                            // above its check.
                            if (dystickconfJson.has("type")) {
                                dyStickerClass = dystickconfJson.getString("type");
                            }
                            //name
                            String dyStickerName = "";
                            if (dystickconfJson.has("name")) {
                                // Image and background names in the config are relative, so they
                                // are joined onto the folder path.
                                dyStickerName = directory + File.separator + dystickconfJson.getString("name");
                            }
                            //frame num
                            long frame_num = 0;
                            if (dystickconfJson.has("num")) {
                                frame_num = dystickconfJson.getLong("num");
                            }
                            //height
                            long frame_height = 0;
                            if (dystickconfJson.has("height")) {
                                frame_height = dystickconfJson.getLong("height");
                            }
                            //width
                            long frame_width = 0;
                            if (dystickconfJson.has("width")) {
                                frame_width = dystickconfJson.getLong("width");
                            }
                            //refpts num
                            long refpts_num = 0;
                            if (dystickconfJson.has("refpts_num")) {
                                refpts_num = dystickconfJson.getLong("refpts_num");
                            }
                            // Negative counts and counts above Integer.MAX_VALUE / 2 make the
                            // method return null, so the doubled array length below can't go
                            // negative or overflow.
                            if (!isValidRefptsNum(refpts_num)) {
                                return null;
                            }
                            // Two floats per reference point: refpts_num 3 gives 6 slots. A JSON
                            // array of 4 values fills slots 0 to 3 and leaves 4 and 5 at 0, and
                            // values past slot 5 are ignored.
                            float[] refpts = new float[(int) refpts_num * 2];
                            //refpts
                            if (dystickconfJson.has("refpts")) {
                                JSONArray jsonArray = dystickconfJson.getJSONArray("refpts");
                                if (jsonArray != null) {
                                    for (int i = 0; i < jsonArray.length() && i < refpts.length; i++) {
                                        // Each value is parsed from its string form, so numbers
                                        // and numeric strings both work; a non-numeric value
                                        // throws NumberFormatException, which the JSONException
                                        // handler below does not catch.
                                        refpts[i] = Float.valueOf(jsonArray.get(i).toString()).floatValue();
                                    }
                                }
                            }

                            //ifbackground
                            boolean ifbackground = false;
                            if (dystickconfJson.has("ifbackground")) {
                                ifbackground = dystickconfJson.getBoolean("ifbackground");
                            }
                            //bkname
                            String bkname = "";
                            if (dystickconfJson.has("bkname")) {
                                bkname = directory + File.separator + dystickconfJson.getString("bkname");
                            }
                            //bknum
                            int bknum = 0;
                            if (dystickconfJson.has("bknum")) {
                                bknum = dystickconfJson.getInt("bknum");
                            }
                            int bkwidth = 0;
                            if (dystickconfJson.has("bkwidth")) {
                                bkwidth = dystickconfJson.getInt("bkwidth");
                            }
                            int bkheight = 0;
                            if (dystickconfJson.has("bkheight")) {
                                bkheight = dystickconfJson.getInt("bkheight");
                            }
                            String dyStickerMusic = "";
                            if (dystickconfJson.has("music")) {
                                // Only the presence of the music key matters; its value is
                                // ignored, and the track is the fixed music.wav file, used only if
                                // it exists.
                                if (new File(directory + File.separator + "music.wav").exists()) {
                                    dyStickerMusic = directory + File.separator + "music.wav";
                                }
                            }
                            // Long values are narrowed to int; frame count, width and height stay
                            // 0 when their keys are absent.
                            DyStickerConfig config = new DyStickerConfig(dyStickerClass, (int) frame_num,
                                    (int) frame_width, (int) frame_height, dyStickerName,
                                    refpts, (int) refpts_num, ifbackground, bknum, bkwidth, bkheight, bkname, dyStickerMusic);
                            return config;
                        }
                    } catch (JSONException e) {
                        // Malformed JSON or a key whose value has the wrong type ends here, and
                        // the method returns null.
                        e.printStackTrace();
                    }
                }
            }
        }
        return null;
    }

    /**
     * Builds the DyStickersParam that the load task delivers to its callback.
     */
    public static DyStickersParam praserLocalDystickParams(String directory) {
        if (!TextUtils.isEmpty(directory)) {
            // replace removes every .zip in the path, so the zip path and the folder path both
            // resolve to the folder.
            directory = directory.replace(".zip", "");
        }
        if (!TextUtils.isEmpty(directory) && new File(directory).exists()) {
            String configFilePath = directory + File.separator + "config";
            if (new File(configFilePath).exists()) {
                //读取配置文件
                String jsonStr = FileUtils.readTxtFile(configFilePath);
                if (!TextUtils.isEmpty(jsonStr)) {
                    try {
                        JSONObject dystickconfJson = new JSONObject(jsonStr);
                        if (dystickconfJson != null) {
                            //class
                            String dyStickerClass = "";
                            if (dystickconfJson.has("type")) { //face
                                dyStickerClass = dystickconfJson.getString("type");
                            }
                            //name
                            String dyStickerName = "";
                            if (dystickconfJson.has("name")) {
                                dyStickerName = directory + File.separator + dystickconfJson.getString("name"); //./templateData/*.png   png(序列帧)
                            }
                            //frame num
                            long frame_num = 0;
                            if (dystickconfJson.has("num")) {
                                frame_num = dystickconfJson.getLong("num");  //json 序列帧个数
                            }
                            //height
                            long frame_height = 0;
                            if (dystickconfJson.has("height")) {
                                frame_height = dystickconfJson.getLong("height");
                            }
                            //width
                            long frame_width = 0;
                            if (dystickconfJson.has("width")) {
                                frame_width = dystickconfJson.getLong("width");
                            }
                            //refpts num
                            long refpts_num = 0;
                            if (dystickconfJson.has("refpts_num")) {
                                refpts_num = dystickconfJson.getLong("refpts_num");
                            }
                            if (!isValidRefptsNum(refpts_num)) {
                                return null;
                            }
                            float[] refpts = new float[(int) refpts_num * 2];
                            //refpts
                            if (dystickconfJson.has("refpts")) {
                                JSONArray jsonArray = dystickconfJson.getJSONArray("refpts");
                                if (jsonArray != null) {
                                    for (int i = 0; i < jsonArray.length() && i < refpts.length; i++) {
                                        refpts[i] = Float.valueOf(jsonArray.get(i).toString()).floatValue();
                                    }
                                }
                            }

                            //ifbackground
                            boolean ifbackground = false;
                            if (dystickconfJson.has("ifbackground")) {
                                ifbackground = dystickconfJson.getBoolean("ifbackground");
                            }
                            //bkname
                            String bkname = "";
                            if (dystickconfJson.has("bkname")) {
                                bkname = directory + File.separator + dystickconfJson.getString("bkname"); //./templateData/temple_00.png
                            }
                            //bknum
                            int bknum = 0;
                            if (dystickconfJson.has("bknum")) {
                                bknum = dystickconfJson.getInt("bknum");
                            }
                            //背景尺寸固定为360x640，配置中的值只做读取
                            int bkwidth = 0;
                            if (dystickconfJson.has("bkwidth")) {
                                // The read still runs, so a non-integer value throws JSONException
                                // and the method returns null; an absent key leaves the size at 0.
                                dystickconfJson.getInt("bkwidth");
                                bkwidth = 360;
                            }
                            int bkheight = 0;
                            if (dystickconfJson.has("bkheight")) {
                                dystickconfJson.getInt("bkheight");
                                bkheight = 640;
                            }
                            String dyStickerMusic = "";
                            if (dystickconfJson.has("music")) {
                                File file = new File(directory + File.separator + "music.wav"); //存在音频
                                if (file.exists()) {
                                    dyStickerMusic = directory + File.separator + "music.wav";
                                }
                            }
                            DyStickersParam config = new DyStickersParam(dyStickerClass, (int) frame_num,
                                    (int) frame_width, (int) frame_height, dyStickerName,
                                    refpts, (int) refpts_num, ifbackground, bknum, bkwidth, bkheight, bkname, dyStickerMusic);
                            return config;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return null;
    }


    public static ChartParams parseTextChartConfig(String directory) {
        //TextParams
        if (!TextUtils.isEmpty(directory) && new File(directory).exists()) {
            String configPath = directory + File.separator + "config";
            if (new File(configPath).exists()) {
                String jsonStr = FileUtils.readTxtFile(configPath);
                // Parsing of the text is left to ChartParams; this method returns null itself only
                // when the folder or its config file is missing.
                return ChartParams.parseData(jsonStr);
            }
        }
        return null;
    }

    private static boolean isValidRefptsNum(long refptsNum) {
        // The upper bound is 1073741823, which doubles to 2147483646 and still fits an int; one
        // more would overflow.
        return refptsNum >= 0 && refptsNum <= Integer.MAX_VALUE / 2;
    }
}
