/*
 * Builds a framed avatar URL by rewriting an image URL's file name into a sized path plus a Base64
 * token.
 */
package com.obvadex.renren.android.img;

import com.obvadex.renren.android.img.recycling.LoadOptions;
import com.meltavex.networkdetection.Utils.Base64;

public class HeadFrameUrlUtils {
    public final static int HEAD_WIDTH_70 = 70;
    public final static int HEAD_WIDTH_100 = 100;
    public final static int HEAD_WIDTH_130 = 130;

    public static String getHeadUrlWithFrame(String urlOrigen, String userId, LoadOptions loadOptions) {
        if (loadOptions == null) {
            return "";
        }
        // sizeString must contain "*"; the width is the part before it, and 0 maps to 100.
        // Example: "70*70" with "x/y/name.jpg" gives "x/y/p/m9w70h70qlt_" + Base64("100|" + userId
        // + "|name") + ".jpg.png".
        int wWidth = Integer.valueOf(loadOptions.sizeString.substring(0, loadOptions.sizeString.indexOf("*")));
        if (wWidth == 0) {
            wWidth = HEAD_WIDTH_100;
        }

        String pre = urlOrigen.substring(0, urlOrigen.lastIndexOf("/"));
        String tail = urlOrigen.substring(urlOrigen.lastIndexOf("/") + 1, urlOrigen.lastIndexOf("."));
        return pre + getHeadSizeStr(wWidth) + Base64.base64Encode(("100|" + userId + "|" + tail).getBytes()) + ".jpg.png";
    }

    public static String getHeadSizeStr(int width) {
        return "/p/m9w" + width + "h" + width + "qlt_";
    }

}
