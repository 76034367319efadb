package com.baidu.music.helper;

/**
 * Request settings shared by the song managers.
 */
public class MusicHelper {

    public static final int DEFAULT_PAGE_SIZE = 20;
    public static final int MAX_PAGE_SIZE = 100;

    private static final String SONG_URL = "://openapi.baidu.com/rest/2.0/music/song/";

    /**
     * The song-information call for a request type (MusicManager.TYPE_LISTEN 1: play link,
     * TYPE_DOWNLOAD 2: download link, else: song details); high-quality links go over https with the
     * user's token.
     */
    public static String getMusicUrl(int type, boolean highQuality) {
        String scheme = highQuality ? "https" : "http";
        switch (type) {
            case 1:
                return scheme + SONG_URL + "playlink?";
            case 2:
                return scheme + SONG_URL + "downlink?";
            default:
                return scheme + SONG_URL + "info?";
        }
    }

    /** The page size to ask for: the default for 0 or less, at most MAX_PAGE_SIZE. */
    public static int getPageSize(int count) {
        if (count <= 0) {
            return DEFAULT_PAGE_SIZE;
        }
        return Math.min(count, MAX_PAGE_SIZE);
    }
}
