/*
 * Keeps statistics events on local storage until they can be uploaded, in one append-only text
 * file per event kind with one record per line. Typed events pass through saveBeans, which turns
 * each EventBean into one Gson JSON line, and come back through readBeans. Custom events arrive as
 * strings already built by EventmapToStr. appendLines and readLines are synchronized on the class,
 * so all file writes and reads share one lock.
 */
package com.obvadex.donewssdk.utils;

import android.content.Context;
import android.os.Environment;

import com.google.gson.Gson;
import com.obvadex.donewssdk.entity.EventBean;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 未上报事件的本地缓存。每类事件一个文件（apprun.dn、shutdown.dn …），每行一条；
 * 写入后把 SP 中的 tab_xxx 置为 true 并记下 time_xxx（秒）。
 */
public class FileUtils {

    /**
     * The charset is fixed so files are written and read with the same encoding on every device
     * instead of the platform default.
     */
    private static final Charset UTF8 = Charset.forName("UTF-8");

    private static volatile Context appContext;

    /**
     * Stores the application Context rather than the caller's own, so an Activity is not held; the
     * caller's Context is kept only when getApplicationContext returns null. A Context already
     * stored is never replaced.
     */
    private static void remember(Context context) {
        if (context != null && appContext == null) {
            Context app = context.getApplicationContext();
            appContext = app != null ? app : context;
        }
    }

    /**
     * 缓存目录
     */
    public static String sdPath() {
        Context context = appContext;
        // Before any Context is remembered the directory sits under external storage, and
        // afterwards under the app's private files directory. Records written before and after
        // that moment therefore end up in different places.
        File dir = context != null
                ? new File(context.getFilesDir(), "obvadexsdk")
                : new File(Environment.getExternalStorageDirectory(), "obvadexsdk");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }

    public static String sdPath(Context context) {
        remember(context);
        return sdPath();
    }

    public static void delFile(String fileName) {
        File file = new File(sdPath(), fileName);
        if (file.exists()) {
            file.delete();
        }
    }

    /**
     * 当前时间 yyyy-MM-dd HH:mm:ss
     */
    public static String getCurTime() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
    }

    private static synchronized void appendLines(Context context, String fileName, String tab, List<String> lines) {
        if (context == null || lines == null || lines.isEmpty()) {
            return;
        }
        remember(context);
        // Append mode adds lines after the existing ones. On an IOException the method returns
        // before the SPUtils updates, so the flag and time are written only after every line was
        // written.
        try (Writer out = new OutputStreamWriter(new FileOutputStream(new File(sdPath(), fileName), true), UTF8)) {
            for (String line : lines) {
                out.write(line);
                out.write('\n');
            }
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }
        SPUtils.put(context, "tab_" + tab, true);
        // currentTimeMillis / 1000 is a long, so SPUtils stores it with putLong, and readers must
        // pass a Long default to read it back.
        SPUtils.put(context, "time_" + tab, System.currentTimeMillis() / 1000);
    }

    private static synchronized List<String> readLines(String fileName) {
        File file = new File(sdPath(), fileName);
        List<String> lines = new ArrayList<>();
        if (!file.exists()) {
            return lines;
        }
        try (BufferedReader in = new BufferedReader(new InputStreamReader(new FileInputStream(file), UTF8))) {
            String line;
            while ((line = in.readLine()) != null) {
                // Blank lines are dropped, so a stray empty line never becomes a record. An
                // IOException mid-read keeps the lines read so far.
                if (!line.isEmpty()) {
                    lines.add(line);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return lines;
    }

    private static void saveBeans(Context context, String fileName, String tab, List<EventBean> beans) {
        if (beans == null) {
            return;
        }
        Gson gson = new Gson();
        List<String> lines = new ArrayList<>();
        for (EventBean bean : beans) {
            // Null entries are skipped; if none remain, appendLines returns without touching the
            // file or SPUtils.
            if (bean != null) {
                lines.add(gson.toJson(bean));
            }
        }
        appendLines(context, fileName, tab, lines);
    }

    private static List<EventBean> readBeans(String fileName) {
        Gson gson = new Gson();
        List<EventBean> beans = new ArrayList<>();
        for (String line : readLines(fileName)) {
            try {
                beans.add(gson.fromJson(line, EventBean.class));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return beans;
    }

    public static void saveAppRunFile(Context context, List<EventBean> beans) {
        saveBeans(context, "apprun.dn", "apprun", beans);
    }

    /**
     * The read methods call remember themselves because readBeans takes no Context; without that
     * call a first read could look in the external directory.
     */
    public static List<EventBean> readAppRunFile(Context context) {
        remember(context);
        return readBeans("apprun.dn");
    }

    public static void saveShutdownFile(Context context, List<EventBean> beans) {
        saveBeans(context, "shutdown.dn", "shutdown", beans);
    }

    public static List<EventBean> readShutdownFile(Context context) {
        remember(context);
        return readBeans("shutdown.dn");
    }

    public static void saveAppUpgrade(Context context, List<EventBean> beans) {
        saveBeans(context, "appupgrade.dn", "appupgrade", beans);
    }

    public static List<EventBean> readgetAppUpgrade(Context context) {
        remember(context);
        return readBeans("appupgrade.dn");
    }

    public static void saveOsUpgrade(Context context, List<EventBean> beans) {
        saveBeans(context, "osupgrade.dn", "osupgrade", beans);
    }

    public static List<EventBean> readgetOsUpgrade(Context context) {
        remember(context);
        return readBeans("osupgrade.dn");
    }

    public static void saveError(Context context, List<EventBean> beans) {
        saveBeans(context, "error.dn", "error", beans);
    }

    public static List<EventBean> readError(Context context) {
        remember(context);
        return readBeans("error.dn");
    }

    /**
     * 保存自定义事件（EventmapToStr 的结果，多条以 ", " 连接）
     */
    public static void saveEvent(Context context, String events) {
        if (events == null || events.isEmpty()) {
            return;
        }
        List<String> lines = new ArrayList<>();
        // The whole string is one line even when it holds several records joined by ", ".
        // map2json2 quotes any line break inside a value, so the text has none of its own.
        lines.add(events);
        // The tab is events while the file is event.dn, so this kind sets tab_events and
        // time_events.
        appendLines(context, "event.dn", "events", lines);
    }

    /**
     * 读出全部自定义事件，以 ", " 连接
     */
    public static String readEvent(Context context) {
        remember(context);
        StringBuilder sb = new StringBuilder();
        for (String line : readLines("event.dn")) {
            if (sb.length() > 0) {
                sb.append(", ");
            }
            sb.append(line);
        }
        return sb.toString();
    }

    /**
     * 自定义事件转上报用的 json：公共字段 + event=event + params（事件名 dms1 与自定义键值）
     */
    public static String EventmapToStr(Context context, String eventName, List<EventBean> beans,
                                       Map<String, String> entryList) {
        if (context == null || beans == null || beans.isEmpty()) {
            return "";
        }
        List<String> data = new ArrayList<>();
        for (EventBean bean : beans) {
            Map<String, String> common = new HashMap<>();
            common.put("timestamp", bean.getTimestamp());
            common.put("suuid", bean.getSuuid());
            common.put("device_id", bean.getDevice_id());
            common.put("device_type", bean.getDeviceType());
            common.put("os_ver", bean.getOsversion());
            common.put("platform", "android");
            common.put("display", bean.getDisplay());
            common.put("nettype", bean.getNettype());
            common.put("network", bean.getNetwork());
            common.put("mac", bean.getMac());
            // The token is read from the shared Contants.token at call time rather than from the
            // bean, so every record in one call carries the same current token.
            common.put("token", Contants.token);
            common.put("appkey", bean.getAppkey());
            common.put("app_ver", PhoneInfoUtils.getAppVersion(context));
            common.put("channel", bean.getChannel());
            common.put("register_days", bean.getRegister_days() + "");
            common.put("account", bean.getAccount());
            common.put("user_id", bean.getUserId());
            common.put("gender", bean.getGender());
            common.put("age", bean.getAge());
            common.put("ip", bean.getIp());
            common.put("event", "event");
            // entryList is copied into a new map first, so the caller's map is never changed. dms1
            // is set last, so a caller key named dms1 is replaced by eventName.
            Map<String, String> params = new HashMap<>();
            if (entryList != null) {
                params.putAll(entryList);
            }
            params.put("dms1", eventName);
            // params becomes a JSON string here. When common is serialized, map2json2 sees a value
            // starting with { and ending with }, parses it and nests it as an object instead of
            // quoting it.
            common.put("params", URLUtils.map2json2(params));
            data.add(URLUtils.map2json2(common));
        }
        // Example: two beans give "{...}, {...}", joined by ", " with no surrounding brackets.
        StringBuilder sb = new StringBuilder();
        for (String item : data) {
            if (sb.length() > 0) {
                sb.append(", ");
            }
            sb.append(item);
        }
        return sb.toString();
    }
}
