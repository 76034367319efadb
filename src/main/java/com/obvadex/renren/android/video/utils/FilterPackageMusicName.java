/*
 * Maps a video filter type to the bundled music file name that goes with it, using a fixed table
 * where index 0 belongs to NORMAL.
 */
package com.obvadex.renren.android.video.utils;

import com.meltavex.filter.gpuimage.FilterType;

public class FilterPackageMusicName {
    private static String musicName;
    private static String[] musicNames = new String[]{
            "",
            "shortvideo_film_300.mp3",// 影视
            "shortvideo_lomo_300.mp3",// lomo
            "shortvideo_olddays_300.mp3",// 往事
            "shortvideo_brightsun_300.mp3",// 晴天
            "shortvideo_smear_300.mp3",//涂抹
            "shortvideo_blackwhite_300.mp3"//黑白
    };

    /**
     * The result is stored in a shared static field. A type with no case returns whatever the
     * previous call set, or null if no listed type has been passed yet. A null type throws
     * NullPointerException at the switch.
     */
    public static String getMusicName(FilterType type) {
        switch (type) {
            case NORMAL://原片
                musicName = musicNames[0];
                break;
            case FILM_VIDEO:// 影视
                musicName = musicNames[1];
                break;
            case LOMO_VIDEO:// LOMO
                musicName = musicNames[2];
                break;
            case PAST_VIDEO:// 往事
                musicName = musicNames[3];
                break;
            case SUNNY_VIDEO:// 晴天
                musicName = musicNames[4];
                break;
            case SMEAR_VIDEO://涂抹
                musicName = musicNames[5];
                break;
            case BLACKWHITE_VIDEO://黑白
                musicName = musicNames[6];
                break;
            default:
                break;
        }
        return musicName;
    }
}
