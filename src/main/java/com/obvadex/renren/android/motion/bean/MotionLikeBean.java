/*
 * Result of a like action: a result code, a message and a like id.
 */
package com.obvadex.renren.android.motion.bean;

import java.io.Serializable;

public class MotionLikeBean implements Serializable {
    public String errMsg;
    public long likeId;
    public int result;

}
