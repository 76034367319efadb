/*
 * Static, stateless helpers for the settings screens. They turn a JSON array of blocked friends
 * into model objects, check external storage, measure files and folders on disk, and format byte
 * counts. paraseAndAddData walks the array and calls paraseBlackListFriend for each element.
 * getPathSize sends directories to the recursive getFileFolderTotalSize and returns bytes, the
 * unit formatFileSizeToString takes.
 */
package com.obvadex.renren.android.setting.utils;

import android.os.Environment;
import android.text.TextUtils;

import com.obvadex.renren.android.friends.blacklist.BlackListFriendMode;
import com.obvadex.renren.utils.json.JsonArray;
import com.obvadex.renren.utils.json.JsonObject;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class SettingUtils {
    /**
     * A null array gives an empty list. Entries with a repeated uid are dropped and the first one
     * wins: uids 5, 7, 5 give a list of 5 and 7 in that order. Each element is checked against
     * every kept entry, so the cost grows with the square of the array length.
     */
    public static List<BlackListFriendMode> paraseAndAddData(JsonArray root) {
        List<BlackListFriendMode> list = new ArrayList<BlackListFriendMode>();
        if (root != null) {
            // copyInto fills a typed array of the same size, so the loop can index JsonObject
            // elements directly.
            JsonObject[] children = new JsonObject[root.size()];
            root.copyInto(children);
            if (children != null && children.length > 0) {
                for (int i = 0; i < children.length; i++) {
                    BlackListFriendMode blackfriend = paraseBlackListFriend(children[i]);
                    boolean isTure = true;
                    // 先判断重复再加入到数据
                    for (BlackListFriendMode temp : list) {
                        if (blackfriend.getUid() == temp.getUid()) {
                            isTure = false;
                        }
                    }
                    if (isTure) {
                        list.add(blackfriend);
                    }
                }
            }
        }
        return list;
    }

    // 解析黑名单好友数据存入BlackListFriendMode
    private static BlackListFriendMode paraseBlackListFriend(
            JsonObject jsonobject) {
        if (jsonobject == null) {
            return null;
        }
        // Reads the name, uid and tinyurl keys, storing tinyurl as the head URL. A null object
        // gives null.
        BlackListFriendMode blackListFriend = new BlackListFriendMode();
        blackListFriend.setName(jsonobject.getString("name"));
        blackListFriend.setUid(jsonobject.getNum("uid"));
        blackListFriend.setHeadUrl(jsonobject.getString("tinyurl"));
        return blackListFriend;
    }


    /**
     * 判断SD卡是否存在(额外存储位置)
     */
    public static boolean isExternalStorageAvailable() {
        boolean mExternalStorageAvailable = false;
        boolean mExternalStorageWriteable = false;
        // 获取SD卡的当前状态
        String state = Environment.getExternalStorageState();

        if (Environment.MEDIA_MOUNTED.equals(state)) {
            // 当前SD卡可用并且可写
            // 我们可以读写
            mExternalStorageAvailable = mExternalStorageWriteable = true;
        } else if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
            // 我们至少可以读
            mExternalStorageAvailable = true;
        } else {
            // 既不能读也不能写
            mExternalStorageAvailable = mExternalStorageWriteable = false;
        }
        // Only MEDIA_MOUNTED gives true. A read-only mount sets the available flag but not the
        // writable one, so it still returns false.
        if (mExternalStorageAvailable && mExternalStorageWriteable) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * get the path size
     */
    public static long getPathSize(String path) {
        // A null or empty path gives 0. Otherwise the path is trimmed, and a path that does not
        // exist also gives 0.
        if (TextUtils.isEmpty(path)) {
            return 0;
        }
        File file = new File(path.trim());
        long length = 0;
        if (file != null && file.exists()) {
            if (file.isDirectory()) {
                length = getFileFolderTotalSize(file);
            } else if (file.isFile()) {
                length = file.length();
            }
        }
        return length;
    }

    /**
     * 获取文件夹大小
     */
    public static long getFileFolderTotalSize(File file) {
        if (file != null) {
            long length = 0;
            try {
                // A folder named addon counts as 0 bytes wherever it appears, including when it is
                // the starting folder.
                if (file.getName().equals("addon")) {
                    return 0;
                }
                File[] fileList = file.listFiles();
                // listFiles returns null for an unreadable folder or a plain file, which also
                // counts as 0.
                if (fileList == null) {
                    return 0;
                }
                for (int i = 0; i < fileList.length; i++) {
                    if (fileList[i].isDirectory()) {
                        // Recurses into subfolders, so the total includes every nested file
                        // outside addon folders.
                        length = length + getFileFolderTotalSize(fileList[i]);
                    } else {
                        length = length + fileList[i].length();
                    }

                }
            } catch (OutOfMemoryError e) {

                // On OutOfMemoryError the sum gathered so far is returned.
                e.printStackTrace();
            }

            return length;
        }
        return 0;
    }

    /**
     * 格式化单位
     *
     * @return 两位小数点
     */
    public static String formatFileSizeToString(long size) {

        if (size == 0) {
            return "0M";
        }
        DecimalFormat df = new DecimalFormat("#.00");
        String fileSizeString = "";
        // bytes
        if (size < 1024) {
            // Under 1024 bytes, for example 500, the result is 0M, the same as for zero.
            fileSizeString = "0M";
            // KB
        } else if (size < 1024 * 1024) {
            // The "#.00" pattern always prints two decimals: 1536 bytes is 1.5 KB, shown as 1.50K.
            fileSizeString = df.format(size / (double) 1024) + "K";
            // MB
        } else if (size < 1024 * 1024 * 1024) {
            // 5242880 bytes is exactly 5 MB, shown as 5.00M.
            fileSizeString = df.format(size / (double) (1024 * 1024)) + "M";
            // GB
        } else {
            // Sizes of 1073741824 bytes and up use G. The long is divided as a double, so values
            // beyond int range still format.
            fileSizeString = df.format(size / (double) (1024 * 1024 * 1024))
                    + "G";
        }
        return fileSizeString;
    }
}
