package com.obvadex.renren.android.image.mosaic;

/**
 * <pre>
 *     desc   : 马赛克道具
 * </pre>
 */
public enum DoodleType {
    /**
     * Tool kinds for the doodle editor: mosaic brush or plain paint brush.
     */
    MOSAIC,//马赛克
    PAINT,//画笔
}
