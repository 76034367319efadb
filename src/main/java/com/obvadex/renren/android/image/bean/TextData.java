/*
 * Renders a text layer's showText into a bitmap, with either a filled rounded background or a
 * white outline, and records the drawn rectangle in showRectF. getBitmap renders lazily on its
 * first call and then returns the cached bitmap. Changes to the text, colours or lines made
 * afterwards are not drawn unless canvasBitmap is called again.
 */
package com.obvadex.renren.android.image.bean;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

import com.obvadex.renren.android.publisher.imgpicker.camera.util.ScreenUtils;
import com.obvadex.renren.android.utils.UIUtils;

import java.io.Serializable;

public class TextData implements Serializable {
    public RectF showRectF;
    public String showText;
    public int textColor;
    public int textBgColor;
    Bitmap bitmap;
    public boolean hasBg;
    public int lines;

    public TextData(int textColor, int textBgColor, boolean hasBg) {
        this.textColor = textColor;
        this.textBgColor = textBgColor;
        this.hasBg = hasBg;
    }

    public TextData() {
    }

    public void canvasBitmap() {
        Canvas canvas = new Canvas();
        TextPaint paint = new TextPaint();
        paint.setTextSize(UIUtils.dip2px(25));
        paint.setColor(textColor);
        paint.setAntiAlias(true);
        int width;

        // lines must be set before rendering. Exactly 1 sizes the layout to the measured text plus
        // 20dp: 100px of text, with 20dp as 40px, gives 140px. Any other value, including the
        // default 0, uses the screen width less 30dp.
        if (this.lines == 1) {
            width = (int) paint.measureText(showText) + UIUtils.dip2px(20);
        } else {
            width = ScreenUtils.getScreenWidth(UIUtils.getContext()) - UIUtils.dip2px(30);
        }
        if (hasBg) {
            StaticLayout layout = new StaticLayout(showText, paint, width, Layout.Alignment.ALIGN_CENTER, 1.0F, 0.0F, true);
            // The extra 8dp in height gives 4dp above and below the text, which sits 4dp down.
            // The extra 20dp in width gives room for the 10dp horizontal inset on both sides.
            RectF rectF = new RectF(0, 0, layout.getWidth() + UIUtils.dip2px(20), layout.getHeight() + UIUtils.dip2px(8));
            // The bitmap matches rectF exactly, so the rounded background fills it.
            bitmap = Bitmap.createBitmap(layout.getWidth() + UIUtils.dip2px(20), layout.getHeight() + UIUtils.dip2px(8), Bitmap.Config.ARGB_8888);
            canvas.setBitmap(bitmap);
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(textBgColor);
            canvas.drawRoundRect(
                    rectF,
                    10, 10,
                    paint);
            paint.setColor(textColor);
            canvas.save();
            canvas.translate(UIUtils.dip2px(10), UIUtils.dip2px(4));
            layout.draw(canvas);
            showRectF = rectF;

        } else {
            StaticLayout layout = new StaticLayout(showText, paint, width, Layout.Alignment.ALIGN_CENTER, 1.0F, 0.0F, true);
            RectF rectF = new RectF(0, 0, layout.getWidth(), layout.getHeight() + UIUtils.dip2px(8));
            // Here the bitmap is 20dp taller than the text, but the outline and showRectF are only
            // 8dp taller, so showRectF leaves out the lower 12dp of the bitmap.
            bitmap = Bitmap.createBitmap(layout.getWidth(), layout.getHeight() + UIUtils.dip2px(20), Bitmap.Config.ARGB_8888);
            canvas.setBitmap(bitmap);
            layout.draw(canvas);

            // Switching to stroke after the text is drawn makes the rounded rectangle a white
            // outline over the text area.
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(Color.WHITE);
            canvas.drawRoundRect(
                    rectF,
                    10, 10,
                    paint);
            showRectF = rectF;
        }
    }

    public Bitmap getBitmap() {
        if (bitmap == null) {
            canvasBitmap();
        }
        return bitmap;
    }

}
