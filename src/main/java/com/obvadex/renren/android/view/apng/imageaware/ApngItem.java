/*
 * Holds serializable display settings for one APNG animation: how it scales and aligns in the
 * view, a percent value, its image path, a name, and how many times it loops.
 */
package com.obvadex.renren.android.view.apng.imageaware;

import java.io.Serializable;

public class ApngItem implements Serializable{

    public static final int WIDTH_SCALE_TYPE=0x01;
    public static final int HEIGHT_SCALE_TYPE=0x10;
    public static final int WIDTH_OR_HEIGHT_SCALE_TYPE=0x100;
    public int scaleType=WIDTH_OR_HEIGHT_SCALE_TYPE;

    public static final int APNG_ANIM_ALIGN_TOP=0x01;
    public static final int APNG_ANIM_ALIGN_MIDDLE=0x02;
    public static final int APNG_ANIM_ALIGN_BOTTOM=0x03;
    public int align=APNG_ANIM_ALIGN_MIDDLE;

    public float percent=-1;

    public String imagePath;

    public String name="";

    public int loopCount=1;

}
