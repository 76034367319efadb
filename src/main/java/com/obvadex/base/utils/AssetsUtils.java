/*
 * Reads an entire assets file and returns it as a UTF-8 string.
 */
package com.obvadex.base.utils;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * assets 读取工具
 */
public class AssetsUtils {

    public static String readText(Context context, String fileName) {
        // try-with-resources closes the asset stream on both the normal and the failure path.
        try (InputStream in = context.getAssets().open(fileName)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            // The text is decoded only after every byte is collected, so a multi-byte character
            // split across two 4096-byte reads still decodes correctly.
            return out.toString("UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
            // Failure returns an empty string, which callers cannot tell apart from an empty file.
            return "";
        }
    }
}
