/*
 * Serves WebView requests for a fixed list of hosts from locally unpacked HTML5 bundles instead of
 * the network. interceptRequest matches the request authority against the host list and picks a
 * MIME type from the path. It then maps the path into a versioned bundle directory, whose number
 * is read from SPUtils. It returns a WebResourceResponse streaming that file with permissive CORS
 * headers. It returns null when no host matches, no MIME type is found, or the file is missing or
 * lies outside its bundle directory.
 */
package com.obvadex.renren.utils;

import android.net.Uri;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;
import android.webkit.WebResourceResponse;

import com.obvadex.base.utils.L;
import com.obvadex.renren.android.ui.emotion.common.DIYEmotionDownLoadManager;
import com.obvadex.renren.android.newsRecommend.utils.SPUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class WebResourceResponseUtils {
    /**
     * A request matches an entry when the entry contains the whole authority as a substring, not
     * only when the two are equal.
     */
    private static List<String> mKeyList = new ArrayList<>();
    private static final String RR_CAR = "car.portal.example";
    private static final String RR_XIAOZU = "activity.portal.example";
    private static final String RR_RELASE_XIAOZU = "portal.example";

    static {
        mKeyList.add(RR_CAR);
        mKeyList.add(RR_XIAOZU);
        mKeyList.add(RR_RELASE_XIAOZU);
    }

    public static WebResourceResponse interceptRequest(Uri uri) {
        WebResourceResponse webResourceResponse = null;
        for (int i = 0; i < mKeyList.size(); i++) {
            String authority = uri.getAuthority();
            // Example: authority "portal.example" is contained in all three entries, so it matches
            // on the first pass; an authority such as "example" also matches but hits no switch
            // case.
            if (authority != null && mKeyList.get(i).contains(authority)) {
                try {
                    L.i("interceptRequest uri = " + uri);
                    String mPath;
                    if (uri.getPath() == null) {
                        mPath = "";
                    } else {
                        mPath = uri.getPath();
                    }

                    String mime;
                    // ".json" is tested before ".js" because any path containing ".json" also
                    // contains ".js"; contains() means "/a.json.bak" still gets text/json.
                    if (mPath.contains(".json")) {
                        mime = "text/json";
                    } else if (mPath.contains(".js")) {
                        mime = "text/javascript";
                    } else if (mPath.contains(".css")) {
                        mime = "text/css";
                    } else {
                        // Takes everything after the last dot as the extension; with no dot,
                        // lastIndexOf gives -1 and the whole path is looked up, which yields no
                        // type.
                        mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(
                                mPath.substring(mPath.lastIndexOf(".") + 1));
                    }

                    // With no MIME type the loop moves on to the next host entry, and null is
                    // returned if none serves.
                    if (!TextUtils.isEmpty(mime)) {

                        HashMap<String, String> headers = new HashMap<>();
                        headers.put("Access-Control-Allow-Origin", "*");
                        headers.put("Access-Control-Allow-Headers", "Content-Type");
                        String localUri = "";
                        String baseDir = null;
                        switch (authority) {
                            case RR_CAR:
                                // The stored number selects which downloaded bundle directory is
                                // used, defaulting to 0. Example: number 3 and path "/a.js" give
                                // DownLoadH5ZipPath + "rr_car_html53/a.js".
                                int downCarNumber = (int) SPUtils.get("down_car_zip_number", 0);
                                baseDir = DIYEmotionDownLoadManager.DownLoadH5ZipPath + "rr_car_html5" + downCarNumber;
                                localUri = baseDir + mPath;
                                break;
                            case RR_XIAOZU:
                            case RR_RELASE_XIAOZU:
                                int downXiaoZuNumber = (int) SPUtils.get("down_xiaozu_zip_number", 0);
                                String surupPath;
                                // Strips "/donewsrenren/forum" first, then any remaining "/forum";
                                // replace removes every occurrence. Example:
                                // "/donewsrenren/forum/index.html" becomes "/index.html", and the
                                // "/" added below yields a double slash, which the filesystem
                                // treats as one separator.
                                if (mPath.contains("/donewsrenren/forum")) {
                                    surupPath = mPath.replace("/donewsrenren/forum", "");
                                } else {
                                    surupPath = mPath;
                                }
                                if (surupPath.contains("/forum")) {
                                    surupPath = surupPath.replace("/forum", "");
                                }
                                baseDir = DIYEmotionDownLoadManager.DownLoadH5ZipPath + "rr_xiaozu_html5" + downXiaoZuNumber;
                                localUri = baseDir + "/" + surupPath;
                                break;
                            // Reached when the authority matched only as a substring: baseDir
                            // stays null and localUri empty, so opening the stream throws
                            // FileNotFoundException and null is returned.
                            default:
                                break;
                        }
                        // Canonical paths resolve ".." segments and symlinks, so a request path
                        // such as "/../x" cannot leave the bundle directory; a rejected path goes
                        // through the same catch as a missing file.
                        if (baseDir != null && !isWithinDir(baseDir, localUri)) {
                            throw new FileNotFoundException(localUri);
                        }
                        // Status 200 with reason "ok"; the open stream is handed to WebView inside
                        // the response.
                        webResourceResponse = new WebResourceResponse(mime, "", 200, "ok", headers, new FileInputStream(localUri));
                        return webResourceResponse;
                    }
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    return webResourceResponse;
                }
            }
        }
        return webResourceResponse;
    }

    private static boolean isWithinDir(String baseDir, String path) {
        try {
            String base = new File(baseDir).getCanonicalPath();
            String target = new File(path).getCanonicalPath();
            // Appending the separator stops a sibling such as "rr_car_html512" from passing as
            // inside "rr_car_html51".
            return target.equals(base) || target.startsWith(base + File.separator);
        } catch (IOException e) {
            // An I/O error while canonicalising counts as outside, so the file is not served.
            return false;
        }
    }
}
