/*
 * Draws the category tab underline as a bar one fifth of the portrait screen width wide. The bar
 * slides with the pager by moving to (page + scroll offset) times that width. Its left edge is
 * clamped so the whole bar always stays on screen.
 */
package com.obvadex.renren.android.video.edit.music;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.utils.Variables;
import com.obvadex.renren.android.view.titlebarIndicator.TitlebarLineIndicator;

public class VideoMusicLineIndicator extends TitlebarLineIndicator{
    public VideoMusicLineIndicator(final Context context) {
        super(context);
    }

    public VideoMusicLineIndicator(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public VideoMusicLineIndicator(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onDraw(final Canvas canvas) {
        mPaint.setColor(getResources().getColor(R.color.video_music_kind_line));
        // Five equal slots across the screen. For example, a 1080 px wide screen gives 216 px
        // slots.
        final float offset  = Variables.screenWidthForPortrait/5;
        float curLeft = (mCurrentPage + mPositionOffset) * offset;
        // With 1080 px, page 4 at offset 0.5 gives a left edge of 972. Since 972 + 216 > 1080, the
        // edge is clamped to 864.
        if(curLeft+offset>Variables.screenWidthForPortrait){
            curLeft =  Variables.screenWidthForPortrait-offset;
        }else if(curLeft<0){
            curLeft = 0;
        }
        RectF indicatorRect = new RectF();
        indicatorRect.set(curLeft, 0, curLeft + offset, getHeight());
        canvas.drawRoundRect(indicatorRect, 0, 0, mPaint);
    }
}
