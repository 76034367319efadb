/*
 * Builds and parses share text for a live broadcast. encrypt places three ids as an A–Z code
 * between two * markers inside readable text that also names the streamer in < >. On the receiving
 * side, isCommandRight checks the shape and decrypt turns the code back into its digit string. The
 * getters then split that digit form on * and _ to pull out the name and the ids. The getters need
 * the text that decrypt returns, since the raw code holds only letters and no underscore.
 */
package com.obvadex.renren.android.utils;

import android.text.TextUtils;
import android.util.Log;

import java.util.Random;
import java.util.regex.Pattern;

public class ShareCommandUtils {


    public static String encrypt(String zhuboName, long userId, String userName, long broId,
                                 long vid) {
        // A zero user id or vid yields null instead of a command.
        if (userId == 0 || vid == 0) {
            return null;
        }
        String command = "复制这段信息，打开人人，即可观看<" + zhuboName + ">的直播。";
        // The ids go in the order userId, vid, broId. After decrypt, the first _ field is userId,
        // the second is vid and the rest is broId, the order that getLivePlayerId, getLiveRoomId
        // and getOplogRparam read them in. A name that contains * changes the marker count that
        // isCommandRight checks.
        command += commandSpecialString + encrypt(userId, vid, broId) + commandSpecialString;
        command += "，来自" + userName + "的分享。还没有安装人人？点击安装http://promo.example/tv.html";
        return command;
    }

    public static final String commandSpecialString = "*";


    /**
     * 加密解密中的26个字母
     */
    public static char[] chars = {'A', 'B', 'C', 'D', 'E', 'F', 'G', 'H', 'I', 'J', 'K', 'L',
            'M', 'N', 'O', 'P', 'Q', 'R', 'S', 'T', 'U', 'V', 'W', 'X', 'Y', 'Z'};

    /**
     * 加密：把三个数字用_连接，每个字符（数字为0-9，_为10）加上一个随机偏移后对26取余，
     * 映射为A-Z中的字母，最后在结尾追加偏移对应的字母用来解密
     */
    public static String encrypt(long playerUserId, long liveUserId, long optId) {
        // When the ids are not negative, this string holds only digits and _, the only characters
        // the loop maps into 0..25.
        String liveRoomId = playerUserId + "_" + liveUserId + "_" + optId;
        StringBuilder encryptString = new StringBuilder(liveRoomId);
        int length = encryptString.length();
        char liveRoomIdChar;
        int offset = 0;
        Random random = new Random();
        // A new offset is drawn on each call, so the same ids give different codes, and it is kept
        // as the last letter so decryptContent can undo it. For example, ids 12, 5 and 7 with
        // offset 3 give "12_5_7", which maps 1→E, 2→F, _→N, 5→I, _→N, 7→K, then D is appended:
        // "EFNINKD".
        offset = random.nextInt(26);
        for (int i = 0; i < length; i++) {
            int index;
            if (encryptString.charAt(i) == '_') {
                index = offset + 10;
            } else {
                index = liveRoomId.charAt(i) - 48 + offset;
            }
            // Wrapping past Z: digit 9 with offset 20 gives 29 % 26 = 3, the letter D.
            index = index % 26;
            liveRoomIdChar = chars[index];
            encryptString.replace(i, i + 1, String.valueOf(liveRoomIdChar));
        }
        encryptString.append(chars[offset]);
        return encryptString.toString();
    }

    public static String decrypt(String commandMsg) {
        if (commandMsg == null) {
            return null;
        }
        int indexFirst = commandMsg.indexOf(commandSpecialString);
        int indexLast = commandMsg.lastIndexOf(commandSpecialString);
        int length = String.valueOf(commandSpecialString).length();
        // Needs at least two * with the first before the last; otherwise, including text with no *
        // at all, the result is null.
        if (indexFirst < indexLast) {
            String contentString = commandMsg.substring(length + indexFirst, indexLast);
            Log.d("ShareCmd", "contentString = " + contentString);

            // The rebuilt text keeps the prefix, the opening *, the decoded ids and everything
            // from the last * on, so the result is the same command with the code swapped for its
            // digit form. An empty code makes decryptContent return null, which puts the text
            // "null" between the markers.
            String encryptString = commandMsg.substring(0, indexFirst) + commandSpecialString +
                    decryptContent(contentString)
                    + commandMsg.substring(indexLast);
            Log.d("ShareCmd", "encryptString = " + encryptString.toString());
            return encryptString.toString();
        }

        return null;

    }

    /**
     * 解密：最后一个字母表示偏移，其余每个字母减去偏移（不足则加26）得到原值，
     * 原值为10时还原为_，否则还原为对应数字
     */
    public static String decryptContent(String contentString) {
        if (contentString == null || contentString.length() <= 0) {
            return null;
        }
        char offsetChar = contentString.charAt(contentString.length() - 1);
        String decryptString = contentString.substring(0, contentString.length() - 1);
        StringBuilder liveRoomIdString = new StringBuilder(decryptString);
        int length = decryptString.length();
        char liveRoomIdChar;
        for (int i = 0; i < length; i++) {
            // A letter below the offset letter wrapped during encryption, so 26 is added back.
            // With offset U, D gives 68 + 26 - 85 = 9 and is restored as '9'; with offset D, N
            // gives 10 and becomes _.
            if (liveRoomIdString.charAt(i) < offsetChar) {
                liveRoomIdChar = (char) (liveRoomIdString.charAt(i) + 26 - offsetChar);
            } else {
                liveRoomIdChar = (char) (liveRoomIdString.charAt(i) - offsetChar);
            }
            // Values 0..9 become digits by adding 48, the code of '0', and 10 becomes the
            // separator.
            if (liveRoomIdChar == 10) {
                liveRoomIdString.replace(i, i + 1, String.valueOf('_'));
            } else {
                liveRoomIdChar += 48;
                liveRoomIdString.replace(i, i + 1, String.valueOf(liveRoomIdChar));
            }
        }
        Log.d("ShareCmd", "decryptContentResultString = " + liveRoomIdString.toString());
        return liveRoomIdString.toString();
    }


    public static boolean isCommandRight(String content) {
        if (content == null) {
            return false;
        }
        // 是否包含人人
        if (!content.contains("人人")) {
            return false;
        }
        // 判断是否恰好包含两个*
        int length = content.length();
        int startCommandSpecialStringCount = 0;
        for (int i = 0; i < length; i++) {
            if (content.charAt(i) == '*') {
                startCommandSpecialStringCount++;
            }
        }
        // Counts the literal '*' character, the same as commandSpecialString, so three or more
        // markers (for instance from a * inside a name) fail here.
        if (startCommandSpecialStringCount != 2) {
            return false;
        }
        // 是否包含<和>
        if (!content.contains("<")) {
            return false;
        }
        if (!content.contains(">")) {
            return false;
        }
        return true;
    }

    /*
    获取主播名字
     */
    public static String getPlayerName(String content) {
        if (TextUtils.isEmpty(content)) {
            return null;
        }
        String negativeName = null;
        if (content.contains("<")) {
            // Needs exactly one < and some text after >. "watch <Ann> now" splits into "watch "
            // and "Ann> now", then into "Ann" and " now", giving "Ann". With nothing after >,
            // split drops the empty trailing part, the length is 1 and the result is null.
            String[] firstSplits = content.split("<");
            if (firstSplits.length == 2) {
                if (firstSplits[1].contains(">")) {
                    String[] splitStrings = firstSplits[1].split(">");
                    if (splitStrings.length == 2) {
                        negativeName = splitStrings[0];
                    }
                }
            }

            Log.d("ShareCmdName", " NAME: " + negativeName);
        }
        return negativeName;
    }

    /*
    获取直播间ID
     */
    public static String getLiveRoomId(String content) {
        if (TextUtils.isEmpty(content)) {
            return null;
        }
        String roomId = null;
        if (content.contains("*")) {
            // Pattern.quote is needed because split takes a regular expression and a lone * is not
            // a valid one. Exactly three parts are required: the text before, the ids, and the
            // text after the second *.
            String[] firstSplits = content.split(Pattern.quote("*"));
            if (firstSplits.length == 3) {
                String roomInfo = firstSplits[1];
                Log.d("ShareCmd", "roomInfo = " + roomInfo);
                if (roomInfo.contains("_")) {
                    String[] idSplitStrings = roomInfo.split("_");
                    if (idSplitStrings.length >= 2) {
                        // Index 1 is the second id in the encrypt order, vid.
                        roomId = idSplitStrings[1].toString().trim();
                    }
                }
            }
        }
        return roomId;
    }

    /*
    获取主播id
     */
    public static String getLivePlayerId(String content) {
        if (TextUtils.isEmpty(content)) {
            return null;
        }
        String playerId = null;
        if (content.contains("*")) {
            String[] firstSplits = content.split(Pattern.quote("*"));
            if (firstSplits.length == 3) {
                String roomInfo = firstSplits[1];
                Log.d("ShareCmd", "roomInfo = " + roomInfo);
                if (roomInfo.contains("_")) {
                    String[] idSplitStrings = roomInfo.split("_");
                    if (idSplitStrings.length >= 2) {
                        // Index 0 is the first id, which is userId in the command that encrypt
                        // builds.
                        playerId = idSplitStrings[0].toString().trim();
                    }
                }
            }
        }
        return playerId;
    }

    /*
        获取Oplog中rparam
         */
    public static String getOplogRparam(String content) {
        if (TextUtils.isEmpty(content)) {
            return null;
        }
        // Unlike the other getters, missing data yields an empty string, not null.
        String rparam = "";
        if (content.contains("*")) {
            String[] firstSplits = content.split(Pattern.quote("*"));
            if (firstSplits.length == 3) {
                String roomInfo = firstSplits[1];
                Log.d("ShareCmd", "roomInfo = " + roomInfo);
                if (roomInfo.contains("_")) {
                    String[] idSplitStrings = roomInfo.split("_");
                    if (idSplitStrings.length >= 2) {
                        // Everything after the second _ is joined back with _; with only two
                        // fields the result is "".
                        for (int i = 2; i < idSplitStrings.length; i++) {
                            if (i == 2) {
                                rparam += idSplitStrings[i];
                            } else {
                                rparam += ("_" + idSplitStrings[i]);
                            }
                        }
                    }
                }
            }
        }
        return rparam;
    }
}
