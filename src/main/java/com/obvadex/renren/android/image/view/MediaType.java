/*
 * Media kinds, used both for a single item (IMAGE, VIDEO) and for picker modes (ALL, ONLY_IMAGE,
 * ONLY_VIDEO).
 */
package com.obvadex.renren.android.image.view;

public enum MediaType {
    /**
     * IMAGE:图片
     * VIDEO:视频
     * ALL:图片和视频
     * ONLY_IMAGE：只有图片
     * ONLY_VIDEO：只有视频
     */
    IMAGE,
    VIDEO,
    ALL,
    ONLY_IMAGE,
    ONLY_VIDEO;

    /**
     * ALL maps to 0, ONLY_IMAGE to 1 and ONLY_VIDEO to 2. IMAGE and VIDEO also give 0, and a null
     * argument throws when switched on.
     */
    public static int toInt(MediaType mediaType) {
        switch (mediaType) {
            case ALL:
                return 0;
            case ONLY_IMAGE:
                return 1;
            case ONLY_VIDEO:
                return 2;
        }
        return 0;
    }
}
