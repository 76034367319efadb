/*
 * A custom horizontal seek bar whose progress is the cursor's left edge, measured in pixels. The
 * progress changes only when a touch is lifted. It is then clamped to the view and reported to the
 * listener.
 */
package com.obvadex.renren.android.video.edit.music;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.Log;
import com.obvadex.renren.android.utils.DisplayUtil;

public class VideoSeekBarView extends View{
    private Context context;
    private int progress = 0;
    private int x = 0;
    /**
     * end, start and cursor hold color resource ids, not colors. width is the cursor's width, and
     * cursorHigh is its height.
     */
    private int end = R.color.transparent_white_40_percent;
    private int start = R.color.transparent_white_10_percent;
    private int cursor = R.color.white;
    private int width =  DisplayUtil.dip2px(5);
    private int cursorHigh =DisplayUtil.dip2px(15);
    private OnSeekBarChangeListener listener;
    public VideoSeekBarView(final Context context) {
        super(context);
        this.context = context;
    }

    public VideoSeekBarView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public VideoSeekBarView(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    @Override
    public boolean onTouchEvent(final MotionEvent event) {
        if (event.getAction()==MotionEvent.ACTION_UP){
            progress = (int)event.getX();
            Log.d("VideoMusicDebug","progress"+progress);
            if (progress<0){
                progress = 0;
            }
            // Near the right end, the cursor is clamped so its right edge meets the view's right
            // edge and it stays drawn inside the view.
            if (progress>getWidth()-width){
                progress = getWidth()-width;
            }
            listener.onProgressChanged(progress);
            invalidate();
        }
        return true;
    }

    @Override
    protected void onDraw(final Canvas canvas) {
        super.onDraw(canvas);
        final Paint paint = new Paint();
        paint.setColor(context.getResources().getColor(end));
        final int top = (getHeight()-DisplayUtil.dip2px(2))/2;
        // This local width is the view's width. The cursor's width is this.width.
        final int width = getWidth();
        // The track is 2 dp high and vertically centred. The part to the right of the cursor uses
        // the end color, and the part to its left uses the start color.
        canvas.drawRoundRect(new RectF(progress,top,width,top+DisplayUtil.dip2px(2)),DisplayUtil.dip2px(1),DisplayUtil.dip2px(1),paint);
        paint.setColor(context.getResources().getColor(start));
        canvas.drawRoundRect(new RectF(0,top,progress,top+DisplayUtil.dip2px(2)),DisplayUtil.dip2px(1),DisplayUtil.dip2px(1),paint);
        paint.setColor(context.getResources().getColor(cursor));
        // The cursor is drawn last, on top of the track. It is 15 dp high, centred, and starts at
        // progress.
        final int cursorTop = (getHeight()-cursorHigh)/2;
        canvas.drawRoundRect(new RectF(progress,cursorTop,progress+this.width,cursorTop+cursorHigh),DisplayUtil.dip2px(2),DisplayUtil.dip2px(2),paint);
    }
    /**
     * Redraws without calling the listener, so the seek layout can restore a saved position
     * without setting off another rebuild.
     */
    public void setProgress(final int progress){
        this.progress = progress;
        invalidate();
    }
    public int getProgress(){
        return progress;
    }
    public void setOnSeekBarChangeListener(final OnSeekBarChangeListener listener){
        this.listener = listener;
    }
    public interface OnSeekBarChangeListener{
        public void onProgressChanged(final int progress);
    }
}
