/*
 * Shortens a digit string of five or more digits to ten-thousands with one rounded decimal and a
 * "w" suffix; shorter strings are returned unchanged.
 */
package com.obvadex.renren.android.discover.weekstar;

public class GiftNumFormatUtil {


    public static String format(String giftNumString) {
        if (giftNumString.length() < 5) {
            return giftNumString;
        }
        int length = giftNumString.length();
        int beforeDot = Integer.parseInt(giftNumString.substring(0, length - 4));
        byte afterDot = (byte) (giftNumString.charAt(length - 4) - '0');

        // A next digit above 4 rounds the decimal up: "123456" gives 12.3w, while "129960" pushes
        // 9 to 10 and carries to 13w.
        if ((char) (giftNumString.charAt(length - 3) - '0') > 4) {
            afterDot++;
        }
        if (afterDot == 10) {
            beforeDot++;
            return beforeDot + "w";
        }
        return beforeDot + "." + afterDot + "w";
    }
}
