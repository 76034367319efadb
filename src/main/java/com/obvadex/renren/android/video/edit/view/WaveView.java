/*
 * Draws a static waveform pattern of seven evenly spaced white vertical lines, repeated in tiles
 * one rectangle_img_width wide. The middle line is tallest and the lines shrink symmetrically
 * toward both ends. setRatio sets how many tiles wide the view is, and onMeasure and onDraw both
 * read that value.
 */
package com.obvadex.renren.android.video.edit.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.obvadex.renren.android.R;

/**
 * Description 音频裁剪波形图
 */
public class WaveView extends View {

    private Paint paint;
    private Context mContext;
    private int lineWidth = 0;
    private final int LINE_NUM = 7;
    private int lineMargin = 0;
    private float ratio = 0;

    public WaveView(Context context) {
        super(context);
        init(context);
    }

    public WaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public WaveView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        mContext = context;
        lineWidth = (int)mContext.getResources().getDimension(R.dimen.music_crop_line_width);
        lineMargin = (int)mContext.getResources().getDimension(R.dimen.music_crop_line_margin);
        paint = new Paint();
        paint.setColor(Color.parseColor("#ffffff"));
        paint.setStrokeWidth(lineWidth);
        paint.setAntiAlias(true);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawLine(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Ignores the parent's measure specs. The width is the tile width times ratio, rounded up,
        // so a ratio of 0 gives zero width.
        int width = (int)Math.ceil((int)mContext.getResources().getDimension(R.dimen.rectangle_img_width) * ratio);
        int height = (int)mContext.getResources().getDimension(R.dimen.rectangle_img_Height);
        setMeasuredDimension(width,height);
    }

    private void drawLine(Canvas canvas) {
        int width = (int)mContext.getResources().getDimension(R.dimen.rectangle_img_width);
        int totalMargin = lineMargin * 2;
        int totalLine = lineWidth * LINE_NUM;
        // Step between line positions: the space left after the two margins and seven line widths,
        // split into six integer gaps, plus one line width. With a tile of 100, a margin of 5 and
        // a line of 2, (100 - 10 - 14) / 6 = 12, plus 2 gives 14, so the lines sit at 5, 19, ...,
        // 89.
        int betweenX = (width - totalMargin - totalLine) / (LINE_NUM - 1) + lineWidth;
        int height = getBottom() - getTop();
        int willNumY = (int)mContext.getResources().getDimension(R.dimen.music_crop_middle_line_margin_top);
        int allHeight = height - (int)mContext.getResources().getDimension(R.dimen.music_crop_first_line_height);
        int betweenY = (allHeight / 2 - willNumY) / 3;
        // Draws one tile per whole or partial unit of ratio. With 2.5, three tiles are drawn and
        // the last is clipped at the measured width.
        for (int j = 0; j < Math.ceil(ratio); j++) {
            for (int i = 0; i < LINE_NUM; i++) {
                // willJ runs 3, 2, 1, 0, 1, 2, 3 across the seven lines. Each unit trims betweenY
                // from both ends of a line, so the middle line is the longest.
                int willJ = 3 - i;
                if (willJ <= 0) {
                    willJ = i - 3;
                }
                int startX = j * width + lineMargin + (betweenX * i);
                int stopX = j * width + lineMargin + (betweenX * i);
                int startY = willJ * betweenY + willNumY;
                int stopY = height - willNumY - willJ * betweenY;
                canvas.drawLine(startX, startY, stopX, stopY, paint);
            }
        }
    }

    /**
     * Takes effect at the next measure and draw, and nothing here requests either.
     */
    public void setRatio(float ratio) {
        this.ratio = ratio;
    }
}
