/*
 * Callback that receives the sticker parameters chosen by a click.
 */
package com.obvadex.renren.android.video.recorder;

import com.meltavex.filter.gpuimage.util.DyStickersParam;

public interface IStickerSelectedOnClick {
    void selectSticker(DyStickersParam param);
}
