package com.obvadex.renren.utils.logger;

import android.util.Log;

import com.obvadex.renren.utils.json.JsonParser;
import com.obvadex.renren.utils.json.JsonValue;

/**
 * Debug log with an optional one-shot tag: Logger.t("Tag").json(text) logs JSON text (compact
 * when it parses, as it came otherwise).
 */
public final class Logger {
    private static final String DEFAULT_TAG = "Logger";
    private static volatile boolean sEnabled;
    private static final ThreadLocal<String> ONCE_TAG = new ThreadLocal<String>();
    private static final Logger INSTANCE = new Logger();

    private Logger() {
    }

    /**
     * Turns logging on.
     */
    public static void init() {
        sEnabled = true;
    }

    /**
     * Uses tag for the next line logged on this thread.
     */
    public static Logger t(String tag) {
        ONCE_TAG.set(tag);
        return INSTANCE;
    }

    public void json(String json) {
        String tag = ONCE_TAG.get();
        ONCE_TAG.remove();
        if (!sEnabled) {
            return;
        }
        JsonValue value = JsonParser.parse(json);
        Log.d(tag == null ? DEFAULT_TAG : tag, value != null ? value.toJsonString() : String.valueOf(json));
    }
}
