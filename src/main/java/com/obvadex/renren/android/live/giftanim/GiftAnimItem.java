/*
 * Describes one gift animation request: where to load it from, what kind of gift it is, how it is
 * scaled and aligned, and how many times it should loop, with isLoopOver and nextLoop tracking
 * progress through the loops.
 */
package com.obvadex.renren.android.live.giftanim;

import java.io.Serializable;

public class GiftAnimItem implements Serializable {
    /**
     * Type codes compared by equality in GiftAnimManager; the guard type selects the looping
     * shared-view path.
     */
    public static final int SENIOR_GIFT_TYPE = 1;
    public static final int USER_RANK_GIFT_TYPE = 16;
    public static final int LIVE_PLAYER_GUARD_GIFT_TYPE = 256;

    // 按照宽度比例缩小(ratio)
    public static final int WIDTH_SCALE_TYPE = 1;
    // 按照高度比例缩小(ratio)
    public static final int HEIGHT_SCALE_TYPE = 1 << 4;
    // 按照宽度或高度比例缩小
    public static final int WIDTH_OR_HEIGHT_SCALE_TYPE = 1 << 8;
    // 横屏时按照宽度或高度比例缩小
    public static final int LANDSCAPE_WIDTH_OR_HEIGHT_SCALE_TYPE = 1 << 12;

    public int giftType = SENIOR_GIFT_TYPE;
    public int scaleType = WIDTH_SCALE_TYPE;
    // 控制礼物view的对齐方式
    public int align = 1;
    // 缩放比例
    public float percent = -1;
    // 排序用的权重
    public int weight = 0;
    // 是否背景变暗
    public boolean hasBackground = false;
    public String imagePath;

    public String name = "";
    public String actUrl = "";
    // 高级礼物背景
    public String apngBgUrl = "";
    // 用户等级-等级头衔
    public String userRank = "";
    // 需要重复次数
    public int loopCount = 1;
    // 当前次数
    public int currentLoop = 1;
    // 完成后是否移除View
    public boolean isRemoveView = false;
    public boolean isSection = false;
    // 是否是第一个礼物
    public boolean isHead = false;

    /**
     * 是否已播放完所有次数
     */
    public boolean isLoopOver() {
        // currentLoop starts at 1, so with loopCount 3 the item is over after two nextLoop calls
        // (1 to 2 to 3); with loopCount 1 it is over at once.
        return currentLoop >= loopCount;
    }

    /**
     * 下一次
     */
    public void nextLoop() {
        if (!isLoopOver()) {
            currentLoop++;
        }
    }

    public void setPercent(float percent) {
        this.percent = percent;
    }
}
