/*
 * Draws a level badge bitmap: a rounded rectangle coloured by level colour and step, the star icon
 * at the left, and the level number centred in the space to its right. All sizes are fixed dp
 * values converted to pixels when the object is created. It also holds bundled icons, one per
 * level step, for use when no downloaded icon is available. Both drawing methods clamp the model's
 * step, and getLevelBitmap also its level, in place before using them.
 */
package com.obvadex.renren.android.live.comment;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.text.TextPaint;

import com.obvadex.renren.android.profile.ProfileIconUtils;
import com.obvadex.renren.android.userinfomodel.ConsumeLevelModel;
import com.obvadex.renren.android.utils.Methods;

public class LevelPaint {

    /**
     * 等级标示背景画笔
     */
    public Paint mBackgroundPaint;

    /**
     * The badge bitmap and the placeholder span made in AsyncLoadLevelIconForCommentTask both take
     * this width and levelHeight.
     */
    public int levelWidth = Methods.computePixelsWithDensity(33);;// 等级标示背景宽度
    public int levelHeight = Methods.computePixelsWithDensity(14);;// 等级标示背景高度
    public int radius = Methods.computePixelsWithDensity(7);;// 等级标示背景宽圆角半径

    public int levelPaddingLeft = Methods.computePixelsWithDensity(2);;// 等级标示图片左边距
    public int levelPaddingRight = Methods.computePixelsWithDensity(4);;// 等级标示右边距，用于居中处理
    public int levelFontColor = 0xFFFFFFFF;// 等级标示的文字颜色
    public int levelFontSize = Methods.computePixelsTextSize(10);;// 等级标示的文字大小
    public TextPaint mTextPaint;
    /**
     * 等级icon的高度
     */
    public int levelIconHeight = Methods.computePixelsWithDensity(16);;;

    /**
     * 等级icon的宽度
     */
    public int levelIconWidth = Methods.computePixelsWithDensity(16);;;


    /**
     * The array index is the level step minus one, so bitmaps[0] serves step 1.
     */
    public LevelPaint(Bitmap[] bitmaps) {
        levelIconBitmaps = bitmaps;
    }

    public Bitmap[] levelIconBitmaps;

    /**
     * The paints are read from and created on mPaint, the argument, not on this object;
     * AsyncLoadLevelIconForCommentTask passes the same instance as both.
     */
    public Bitmap getLevelBitmap(ConsumeLevelModel mConsumeLevelModel, Bitmap bitmap, LevelPaint mPaint) {

        // The clamping writes to the model itself, so the caller's model keeps the corrected
        // values afterwards; for example, step 0 becomes 1, step 14 becomes 11 and level -2
        // becomes 1.
        if (mConsumeLevelModel.starLevelStep <= 0) {
            mConsumeLevelModel.starLevelStep = 1;
        }

        // 等级阶段最大为11
        if (mConsumeLevelModel.starLevelStep > 11) {
            mConsumeLevelModel.starLevelStep = 11;
        }

        if (mConsumeLevelModel.starLevel <= 0) {
            mConsumeLevelModel.starLevel = 1;
        }
        // The paints are created once and reused; only the background colour changes from call to
        // call.
        if (mPaint.mTextPaint == null) {
            mPaint.mTextPaint = new TextPaint();// 实例化一个文本画笔
            mPaint.mTextPaint.setColor(mPaint.levelFontColor);// 设置字体颜色
            mPaint.mTextPaint.setTextSize(mPaint.levelFontSize);//设置字体大小
            mPaint.mTextPaint.setAntiAlias(true);//设置抗锯齿
            mPaint.mTextPaint.setTypeface(Typeface.DEFAULT_BOLD);//设置粗体
        }

        if (mPaint.mBackgroundPaint == null) {
            mPaint.mBackgroundPaint = new Paint();// 实例化一个背景画笔
            mPaint.mBackgroundPaint.setAntiAlias(true);// 抗锯齿
        }

        mPaint.mBackgroundPaint.setColor(ProfileIconUtils.getInstance()
                .getColor(mConsumeLevelModel.levelColor, mConsumeLevelModel.starLevelStep));

        // The icon is drawn at its own size, vertically centred at (levelHeight - levelIconHeight)
        // / 2 from the top.
        Bitmap mBitmap = Bitmap.createBitmap(mPaint.levelWidth, mPaint.levelHeight, Bitmap.Config.ARGB_8888);
        Canvas mCanvas = new Canvas(mBitmap);
        // 画等级标示背景，圆角矩形
        RectF roundRect = new RectF(0, 0, mPaint.levelWidth, mPaint.levelHeight);// 矩形对象

        mCanvas.drawRoundRect(roundRect, mPaint.radius, mPaint.radius, mPaint.mBackgroundPaint);
        // 画等级标示星星图标

        mCanvas.drawBitmap(bitmap, mPaint.levelPaddingLeft,
                (mPaint.levelHeight - mPaint.levelIconHeight) / 2, mPaint.mTextPaint);//画图
        // x centres the number in the width left after the icon and paddings: with levelWidth 66,
        // icon 32, paddings 4 and 8 and a text 12 wide, (22 - 12) / 2 + 32 + 4 = 41. y places the
        // baseline so that the middle of the glyphs sits at half height.
        mCanvas.drawText(String.valueOf(mConsumeLevelModel.starLevel),
                ((mPaint.levelWidth - mPaint.levelIconWidth - mPaint.levelPaddingLeft - mPaint.levelPaddingRight) - getTextWidth(mPaint.mTextPaint, String.valueOf(mConsumeLevelModel.starLevel))) / 2 + mPaint.levelIconWidth + mPaint.levelPaddingLeft,
                (mPaint.levelHeight + getTextHeight(mPaint.mTextPaint)) / 2, mPaint.mTextPaint);
        return mBitmap;
    }

    public int getTextHeight(Paint paint) {
        Paint.FontMetrics fm = paint.getFontMetrics();
        // ascent is negative and descent positive, so the result is the ascent's size minus the
        // descent; for example, -20 and 5 give 15.
        return (int) Math.abs((fm.ascent + fm.descent));
    }

    public int getTextWidth(TextPaint paint, String str) {
        return (int) paint.measureText(str);
    }

    /**
     * 获取本地图片
     */
    public Bitmap getBitmapFromLocal(ConsumeLevelModel consumeLevelModel) {
        // Clamps the step on the model into 1..length, then indexes step - 1; with 11 icons, step
        // 14 becomes 11 and index 10 is returned. The array must not be empty.
        if (consumeLevelModel.starLevelStep < 1) {
            consumeLevelModel.starLevelStep = 1;
        }
        if (consumeLevelModel.starLevelStep > levelIconBitmaps.length) {
            consumeLevelModel.starLevelStep = levelIconBitmaps.length;
        }
        return levelIconBitmaps[consumeLevelModel.starLevelStep - 1];
    }
}
