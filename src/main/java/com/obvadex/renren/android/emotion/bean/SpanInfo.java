/*
 * Holds the animation state for one span: its frame bitmaps and per-frame delays, the current
 * frame index, the frame count, and start and end values.
 */
package com.obvadex.renren.android.emotion.bean;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.List;

public class SpanInfo {

    public ArrayList<Bitmap> mapList = new ArrayList<>();
    /**
     * 存放各帧之间的时间间隔
     */
    public List<Integer> delays = new ArrayList<>();
    public int currentFrameIndex = 0;


    public int frameCount = 0;
    public int end = 0;
    public int start = 0;
}
