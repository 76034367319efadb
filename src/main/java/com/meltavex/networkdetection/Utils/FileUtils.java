/*
 * Small helpers that check, create and delete paths, and read a whole text file as UTF-8. Read
 * failures return "" instead of throwing.
 */
package com.meltavex.networkdetection.Utils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 文件工具
 */
public class FileUtils {

    public static boolean directoryExists(String path) {
        return path != null && new File(path).isDirectory();
    }

    public static boolean mkDirs(String path) {
        // A null path throws NullPointerException from the File constructor. A directory that
        // already exists returns false.
        return new File(path).mkdirs();
    }

    public static boolean fileExists(String path) {
        return path != null && new File(path).isFile();
    }

    public static boolean deletefile(String dir, String fileName) {
        File file = new File(dir, fileName);
        // Only regular files are deleted, so a directory at that path returns false.
        return file.isFile() && file.delete();
    }

    /**
     * 按 UTF-8 读出整个文本文件，读不到时返回空串
     */
    public static String readTxtFile(String path) {
        if (!fileExists(path)) {
            return "";
        }
        // try-with-resources closes the stream on both the success and the failure path.
        try (InputStream in = new FileInputStream(path)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            // Decoding happens once, after all the bytes are collected, so a multi-byte character
            // split across two 4096-byte reads stays intact.
            return out.toString("UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        }
    }
}
