package com.obvadex.renren.android.newsRecommend.view.photoview;

public final class LogManager {

    /**
     * Shared by all callers. It stays LoggerDefault until setLogger replaces it.
     */
    private static Logger logger = new LoggerDefault();

    /**
     * Sets the Logger that handles all log messages
     *
     * @param logger
     * The logger instance
     */
    public static void setLogger(Logger logger) {
        LogManager.logger = logger;
    }

    public static Logger getLogger() {
        return logger;
    }

}
