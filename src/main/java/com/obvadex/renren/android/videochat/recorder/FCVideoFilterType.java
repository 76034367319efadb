/*
 * Video filter choices, each pairing a short mark code with a display name; NONE carries empty
 * strings for both, and the other five have distinct marks.
 */
package com.obvadex.renren.android.videochat.recorder;

public enum FCVideoFilterType {
    NONE("", ""),
	WARM("R001", "温暖"),
	TWILIGHT("R202", "暮色"),
	FORESTHILL("R302", "森山"),
	OLDPHOTO("R901", "老照片"),
    SIMPLEELEGANT("R102", "淡雅");

    private String mark;
    private String filterName;

    public String getMark() {
        return mark;
    }

    public String getFilterName() {
        return filterName;
    }

    FCVideoFilterType(String mark, String filterName){
        this.mark = mark;
        this.filterName = filterName;
    }
}
