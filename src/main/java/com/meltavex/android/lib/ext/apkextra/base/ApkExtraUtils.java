package com.meltavex.android.lib.ext.apkextra.base;

import android.util.Base64;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.zip.ZipFile;

/**
 * 安装包附加数据：打包时写在 APK（zip）注释里的 json，例如渠道号 fromId
 */
public class ApkExtraUtils {

    /**
     * @return 注释中的 json；没有注释或注释不是 json 对象时为 null
     */
    public static JSONObject getApkExtraData(String apkPath) throws IOException {
        String comment;
        try (ZipFile zip = new ZipFile(apkPath)) {
            comment = zip.getComment();
        }
        if (comment == null) {
            return null;
        }
        comment = comment.trim();
        if (!comment.startsWith("{")) {
            return null;
        }
        try {
            return new JSONObject(comment);
        } catch (JSONException e) {
            return null;
        }
    }

    public static String Base64Encode(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }

    public static byte[] Base64Decode(String data) {
        return Base64.decode(data, Base64.NO_WRAP);
    }
}
