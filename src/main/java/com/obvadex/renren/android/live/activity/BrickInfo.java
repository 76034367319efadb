/*
 * Gathers the brick wall's event states, grid dimensions, brick counts and pixel adjustments, plus
 * per-layout sizes that initBrick fills in.
 */
package com.obvadex.renren.android.live.activity;

import com.obvadex.renren.android.utils.Methods;

public class BrickInfo {
    public static final int NOT_BEGIN = -1; // 活动未开始
    public static final int BEGIN = 1; // 活动进行中
    public static final int END = -2;//活动已结束
    /**
     * Thirty rows alternate between five and six bricks: 15 × 5 + 15 × 6 = 165, the value of
     * TOTAL_BRICKS.
     */
    public static final int ROW_TOTAL = 30;
    public static final int ODD_COLUMN_TOTAL = 5;
    public static final int EVEN_COLUMN_TOTAL = 6;
    public static final int ODD_ROW_BRICK_NUM = 5; // 奇数行的砖块的数量
    public static final int EVEN_ROW_BRICK_NUM = 6; // 偶数行的砖块的数量
    public static final int HOLLOW_BRICKS = 45; // 镂空中心的砖块的数量
    public static final int NON_HOLLOW_BRICKS = 120; // 非镂空的砖块的数量
    public static final int TOTAL_BRICKS = HOLLOW_BRICKS + NON_HOLLOW_BRICKS; // 总的砖块的数量

    public static final long BRICK_ENTER_ANIM_DURATION = 1000; // 每个砖头进入的动画时间

    /**
     * These pixel values are converted through Methods.computePixelsWithDensity once, when the
     * class is initialized.
     */
    public static final int WIDTH_EXTEND_LENGTH = Methods.computePixelsWithDensity(16); // 每个非第一列的砖头图片比布局的margin的长了多少
    public static final int ROW_REDUCE_LENGTH = Methods.computePixelsWithDensity(14); // 每行的第一个页比正常的第一列位置左移的多少
    public static final int ROW_EXTEND_LENGTH = Methods.computePixelsWithDensity(30); // 每行的第一个页比正常的第一列宽了多少
    public static final int HEIGHT_EXTEND_LENGTH = Methods.computePixelsWithDensity(4); // 每个砖头的高度增加的多少

    /**
     * Instance fields set by initBrick from the screen size; brickWidth and brickHeight stay -1
     * until then.
     */
    public int ROW_ONE_LENGTH = 0;   //每个第一列砖头的宽度
    public int NON_ROW_ONE_LENGTH = 0;   //非每个第一列砖头的宽度

    public int brickWidth = -1;
    public int brickHeight = -1;
}
