package com.baidu.music;

/**
 * SDK-wide settings.
 */
public class Config {

    /** Character encoding of request parameters and responses. */
    public static final String ENCODING = "UTF-8";

    /**
     * Setting naming the music API server (scheme://host[:port]) that the SDK's fixed request URLs are
     * sent to instead of the hosts written in them; also read from the system property of this name.
     * Unset, the URLs stay as written.
     */
    public static final String SERVER_PROPERTY = "baidu.music.server";

    private static String sServer;

    public static void setServer(String server) {
        sServer = server;
    }

    public static String getServer() {
        return sServer != null ? sServer : System.getProperty(SERVER_PROPERTY);
    }

    /** The URL with its scheme and host replaced by the configured server (unchanged when none is set). */
    public static String serverUrl(String url) {
        String server = getServer();
        if (server == null || server.length() == 0 || url == null) {
            return url;
        }
        int scheme = url.indexOf("://");
        if (scheme < 0 || !url.startsWith("http")) {
            return url;
        }
        int path = url.indexOf('/', scheme + 3);
        String rest = path < 0 ? "/" : url.substring(path);
        return (server.endsWith("/") ? server.substring(0, server.length() - 1) : server) + rest;
    }
}
