/*
 * Builds server-side compositing layouts for co-hosted streams on a fixed 624 by 351 canvas, with
 * window positions and sizes as fractions of the canvas and each window starting PADDING_TOP down
 * from the top. pkModeTwoPersons puts two users side by side on a dark grey background;
 * pkModeSelfOnly gives one user the full width on black.
 */
package com.obvadex.renren.android.live.recorder;

import io.agora.rtc.video.VideoCompositingLayout;

/**
 * 此类集中管理连麦后服务器端混流的的布局
 */
public class AgoraServerLayoutUtil {

    public static final float PADDING_TOP = 0.15f;//顶部所留的边距，采用百分比的方式进行适配
    private static final int WIDTH  = 624;
    private static final int HEIGHT = 351;

    private static final float POS_Y = PADDING_TOP;

    private static final float LEN_FULL = 1.0f;
    private static final float LEN_HALF = 0.5f;

    private static final float POS_LEFT_X  = 0.0f;
    private static final float POS_RIGHT_X = LEN_HALF;


    /**
     * pk 模式，左右各一人
     * @param uidA 左侧的uid
     * @param uidB 右侧的uid
     * @return 返回 agora 服务器支持的 layout
     */
    public static VideoCompositingLayout pkModeTwoPersons(int uidA, int uidB) {
        VideoCompositingLayout.Builder builder =
                new VideoCompositingLayout.Builder()
                        .setCanvas(WIDTH, HEIGHT, "#292932");

        // Each window is half the canvas both ways: on 624 by 351 that is 312 by 175.5, with its
        // top at 0.15 times 351, about 52.7; uidB's window starts at x 0.5, which is 312 pixels
        // in.
        builder.addWindow(new VideoCompositingLayout.Region()
                        .uid(uidA)
                        .position(POS_LEFT_X, POS_Y)
                        .size(LEN_HALF, LEN_HALF)
        );
        builder.addWindow(new VideoCompositingLayout.Region()
                        .uid(uidB)
                        .position(POS_RIGHT_X, POS_Y)
                        .size(LEN_HALF, LEN_HALF)
        );

        return builder.create();
    }

    /**
     * pk 模式，只有一人
     */
    public static VideoCompositingLayout pkModeSelfOnly(int uid) {
        VideoCompositingLayout.Builder builder =
                new VideoCompositingLayout.Builder()
                        .setCanvas(WIDTH, HEIGHT, "#000000");
        // One window of full width, offset by POS_Y like the two-person layout and filling the
        // remaining height.
        builder.addWindow(new VideoCompositingLayout.Region()
                .uid(uid)
                .position(POS_LEFT_X, POS_Y)
                .size(LEN_FULL, LEN_FULL - POS_Y)
        );
        return builder.create();
    }

}
