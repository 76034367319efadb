/*
 * Contract for drawing overlay content onto a supplied canvas with a position value.
 */
package com.obvadex.renren.android.video.edit.coversticker;

import android.graphics.Canvas;

public interface CoverStickerMixer {

	void draw(Canvas canvas, long pos);

}
