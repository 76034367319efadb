/*
 * Static helpers for the messaging layer: XML entity escaping and unescaping, quick tag extraction
 * from raw XML text or from node classes, pull-parsing of strings or streams into XMPPNode trees,
 * head-image URL building, and device checks. The checks for foreground state, active network and
 * Wi-Fi read the context held by TalkManager.INSTANCE, so that context must be set before they are
 * called. escape and unescape share ESCAPE_MAP, and saxParserEscape adds a second escaping layer
 * on top of escape's output.
 */
package com.obvadex.renren.android.network.talk.messagecenter;

import android.app.ActivityManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import com.obvadex.renren.android.network.talk.TalkManager;
import com.obvadex.renren.android.network.talk.db.orm.util.ReflectionUtils;
import com.obvadex.renren.android.network.talk.xmpp.XMPPNode;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.client.HttpClient;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 * 工具类
 */
public final class Utils {

    /**
     * Read by getTagFromNodeClass before it falls back to reflection, so a class with a non-empty
     * entry here is never instantiated just to learn its tag.
     */
    static final HashMap<Class<? extends XMPPNode>, String> NODE_TAG_MAP = new HashMap<Class<? extends XMPPNode>, String>();

    /**
     * Used key to value by escape and value to key by unescape. The ampersand is left out because
     * both methods handle it on their own, in a fixed order.
     */
    public static final HashMap<String, String> ESCAPE_MAP = new HashMap<String, String>() {
        {
            // mapping between xml escape characters and its normal form
            put("<", "&lt;");
            put(">", "&gt;");
            put("'", "&apos;");
            put("\"", "&quot;");
            put("®", "&reg;");
            put("©", "&copy;");
            put("™", "&trade;");
        }
    };

    /**
     * Each entity is escaped once more, so the text still reads "&lt;" after the SAX parser has
     * decoded it once.
     */
    public static final HashMap<String, String> SAX_PARSER_ESCAPE_MAP = new HashMap<String, String>() {
        {
            // xml escape sequences escaped once more for the sax parser
            put("&lt;", "&amp;" + "lt;");
            put("&gt;", "&amp;" + "gt;");
            put("&apos;", "&amp;" + "apos;");
            put("&quot;", "&amp;" + "quot;");
            put("&reg;", "&amp;" + "reg;");
            put("&copy;", "&amp;" + "copy;");
            put("&trade;", "&amp;" + "trade;");
        }
    };

    /**
     * transFormIDToUrl appends the id after the trailing "p=". When the system property is set,
     * only the part from "/gn" onward is kept.
     */
    public static final String DEFAULT_HEAD_URL_PREFIX = "http://ic.m.meltavex.com/gn?op=resize&w=50&h=50&p=";

    /**
     * 判断是否为公共账号
     */
    public static boolean isPublicAccount(long userId) {
        // Both bounds are exclusive, so 630000000 itself is not public but 630000001 is.
        return userId > 630000000 && userId < 640000000;
    }

    public static boolean isPublicAccount(String userIdStr) {
        // An empty string or one with any non-digit, such as a leading minus sign, returns false
        // before parseLong runs.
        return !TextUtils.isEmpty(userIdStr) && android.text.TextUtils.isDigitsOnly(userIdStr)
                && isPublicAccount(Long.parseLong(userIdStr));
    }

    /**
     * 封装 TextUtils.join(CharSequence delimiter, Object[] tokens)
     */
    public static String join(String join, Object... objs) {
        return TextUtils.join(join, objs);
    }

    /**
     * Each key is treated as a regular expression, but none of the mapped characters is special in
     * one.
     */
    public static String escape(String origin) {
        // Ampersands go first, so the entities added by the loop below are not escaped a second
        // time. For example, "<" becomes "&lt;", not "&amp;lt;".
        String res = origin.replaceAll("&", "&amp;");
        for (Map.Entry<String, String> unit : ESCAPE_MAP.entrySet()) {
            res = res.replaceAll(unit.getKey(), unit.getValue());
        }
        return res;
    }

    public static String unescape(String origin) {
        String res = origin;
        // Restores the characters that escape mapped, working from entity back to character.
        for (Map.Entry<String, String> unit : ESCAPE_MAP.entrySet()) {
            res = res.replaceAll(unit.getValue(), unit.getKey());
        }
        // Ampersands go last, so "&amp;lt;" turns back into the literal text "&lt;" and not into
        // "<". This keeps escape and unescape round-tripping.
        res = res.replaceAll("&amp;", "&");
        return res;
    }

    /**
     * 返回一个带timeout的，用于网络部分的httpclient
     */
    public static HttpClient createHttpClient(int timeout) {
        // One timeout value, in milliseconds, is used for both the connect phase and socket reads,
        // and a value of 0 means no timeout.
        HttpParams httpParameters = new BasicHttpParams();

        // set default params
        HttpConnectionParams.setSoTimeout(httpParameters, timeout);
        HttpConnectionParams.setConnectionTimeout(httpParameters, timeout);
        HttpConnectionParams.setSocketBufferSize(httpParameters, 8192);

        return new DefaultHttpClient(httpParameters);
    }

    public static <T extends XMPPNode> T parseString(String content, Class<T> cls) throws Exception {
        T node = null;
        // Null, empty or whitespace-only content gives null without building a parser.
        if (TextUtils.isEmpty(content) || content.trim().length() == 0) {
            return null;
        }
        // getBytes uses the platform default charset, so the parser sees the bytes in that
        // encoding.
        ByteArrayInputStream bais = new ByteArrayInputStream(content.getBytes());
        PullParser<T> parser = new PullParser<T>(cls);
        parser.parse(bais);
        node = parser.getRoot();

        return node;
    }

    /**
     * Unlike parseString, there is no empty-input check, and the caller still owns the stream and
     * must close it.
     */
    public static <T extends XMPPNode> T parseStream(InputStream is, Class<T> cls) throws Exception {
        PullParser<T> parser = new PullParser<T>(cls);
        parser.parse(is);
        return parser.getRoot();
    }

    public static String transFormIDToUrl(long headUrlId) {
        String urlId = String.valueOf(headUrlId);
        // For example, 123 becomes the prefix followed by "123"; the setting renren.setting.IMG_URL points the
        // resizer's host elsewhere, as it does for ServiceProvider.createImageUrlByUrl.
        String resizer = System.getProperty("renren.setting.IMG_URL");
        return (resizer == null ? DEFAULT_HEAD_URL_PREFIX
                : resizer + DEFAULT_HEAD_URL_PREFIX.substring(DEFAULT_HEAD_URL_PREFIX.indexOf("/gn"))) + urlId;
    }

    /**
     *
     * 等待一段时间，但是无视线程中断。如果线程中断了依然等待。
     * 
     * @param timeInMillis
     *            时长
     */
    public static void waitTimeWithoutInterrupt(long timeInMillis) {
        // Time is measured from the first call, so an interrupt does not reset the deadline for
        // the exit check.
        long start = System.currentTimeMillis();
        while (true) {
            try {
                // Each retry sleeps the full duration again. With 1000 ms and an interrupt at 300
                // ms, the second sleep runs to about 1300 ms before the check passes. Catching the
                // exception also clears the thread's interrupt flag.
                Thread.sleep(timeInMillis);
            } catch (InterruptedException ignore) {
                // nothing to do
            }

            final long current = System.currentTimeMillis();
            if (current - start >= timeInMillis) { // 防止反复中断的情况。
                break;
            }

        }
    }

    public static boolean isForeground() {
        TalkManager talkManager = TalkManager.INSTANCE;
        Context context = talkManager.getContext();
        String currActPackName = context.getPackageName();
        ActivityManager myAct = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Only the first, top-most task is compared. Its top activity must belong to this app's
        // package.
        List<ActivityManager.RunningTaskInfo> programs = myAct.getRunningTasks(5);
        return programs != null && !programs.isEmpty() && programs.get(0).topActivity != null
                && currActPackName.equals(programs.get(0).topActivity.getPackageName());
    }

    public static boolean isNetworkWell() {
        TalkManager talkManager = TalkManager.INSTANCE;
        Context context = talkManager.getContext();
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Returns false when no network is active, and also when one exists but is not connected.
        NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
        return (activeNetInfo != null && activeNetInfo.isConnected());
    }

    public static boolean isWifiOn() {
        TalkManager talkManager = TalkManager.INSTANCE;
        Context context = talkManager.getContext();
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Checks the Wi-Fi network alone, whatever network is currently active.
        NetworkInfo info = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        return info != null && info.isConnected();
    }

    public static String getXMPPNodeValue(XMPPNode xmppNode) {
        // Null-safe shortcut that returns null for a null node.
        return xmppNode == null ? null : xmppNode.getValue();
    }

    /**
     * 从XMLText中获取Tag
     */
    public static String getTagFromXMLStr(String XMLStr) {
        String tmp = XMLStr.trim();
        if (tmp.charAt(0) != '<') {
            return "";
        }
        int start, end;
        // For "<msg id='1'>", start is 1, the first ">" is at 11, and the space found at 4 cuts
        // the tag down to "msg".
        start = 1; // \"<content ...\"
        if (tmp.startsWith("<?")) { // 跳到\"<\"之后;
            // Skips a leading declaration. For "<?xml?><a>", the first ">" is at 6, the next "<"
            // is at 7, and start becomes 8, just after it.
            start += tmp.indexOf("<", tmp.indexOf(">"));
        }
        end = tmp.indexOf(">", start);
        if (end < 0) {
            return "";
        }

        String realTag = tmp.substring(start, end);
        // Tests for a space inside the tag text, so a space found later in the document is never
        // used as the cut point.
        end = realTag.contains(" ") ? tmp.indexOf(" ", start) : end;

        realTag = tmp.substring(start, end);
        return realTag;
    }

    /**
     *
     * 通过反射XMPPNode对象从类返回tag
     * 
     * @param cls
     *            XMPPNode类
     * @return tag
     */
    public static String getTagFromNodeClass(Class<?> cls) {
        // Returns "" for null, for XMPPNode itself, and for any class that is not a subclass of
        // it.
        if (cls == null || XMPPNode.class == cls || !ReflectionUtils.isSubclassOf(cls, XMPPNode.class)) {
            return "";
        }
        // 通过 map 进一步
        String tag = NODE_TAG_MAP.get(cls);
        if (!TextUtils.isEmpty(tag)) {
            return tag;
        } else {
            XMPPNode node;
            try {
                // Needs an accessible no-argument constructor. The tag found this way is not
                // written back into NODE_TAG_MAP, so each call without a map entry builds a new
                // instance.
                node = (XMPPNode) cls.newInstance();
                tag = node.getNodeName();
            } catch (InstantiationException e) {
                ThrowableExtension.printStackTrace(e);
                tag = "";
            } catch (IllegalAccessException e) {
                ThrowableExtension.printStackTrace(e);
                tag = "";
            } // 反射调用;
            return tag;
        }
    }

    /**
     * Escapes only the entities listed in the map, such as "&lt;" becoming "&amp;lt;". A lone "&"
     * or an existing "&amp;" is left unchanged.
     */
    public static String saxParserEscape(String str) {
        String res = str;
        for (Map.Entry<String, String> unit : SAX_PARSER_ESCAPE_MAP.entrySet()) {
            res = res.replaceAll(unit.getKey(), unit.getValue());
        }
        return res;
    }

}
