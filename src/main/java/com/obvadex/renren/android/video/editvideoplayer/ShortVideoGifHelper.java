/*
 * Encodes bitmaps into an animated GIF file: init opens the destination and sets endless looping
 * and the frame delay, each addFrame draws optional cover stickers and appends a possibly halved
 * copy, and finish completes the file.
 */
package com.obvadex.renren.android.video.editvideoplayer;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.obvadex.renren.android.video.edit.coversticker.CoverStickerMixer;
import com.meltavex.library.gif.AnimatedGifEncoder;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;

public class ShortVideoGifHelper {

    private AnimatedGifEncoder encoder;

    private String destFile;
    private CoverStickerMixer mCoverStickerMixer;
    private Canvas canvas;

    public void init(String destPath, int delayTime, CoverStickerMixer coverStickerMixer) {
        this.mCoverStickerMixer = coverStickerMixer;
        if (mCoverStickerMixer != null) {
            canvas = new Canvas();
        }
        encoder = new AnimatedGifEncoder();
        try {
            encoder.start(new FileOutputStream(new File(destPath)));
            encoder.setRepeat(0);//无限循环
            encoder.setDelay(delayTime);//每桢至少延迟画面一段时间 ms
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
    }

    public void addFrame(Bitmap bitmap) {
        if (encoder != null && bitmap != null && !bitmap.isRecycled()) {
            if (mCoverStickerMixer != null) {
                // Stickers are drawn onto the caller's bitmap itself, which must therefore be
                // mutable for Canvas.setBitmap.
                canvas.setBitmap(bitmap);
                mCoverStickerMixer.draw(canvas, 0);
            }
            encoder.addFrame(scaleBitmap(bitmap));
        }
    }

    public Bitmap scaleBitmap(Bitmap needScaleBitmap) {
        int height = needScaleBitmap.getHeight();
        float scaleRadio = 1;
        int heightMax = 500;
        // Frames taller than 500 pixels are halved in both dimensions, e.g. 1280x720 becomes
        // 640x360; 500 or less keeps the size.
        if (height > heightMax) {
            scaleRadio = (float) (scaleRadio * 0.5); //高宽 scaleX scaleY 同时缩放
        }
        int newWidth = (int) (needScaleBitmap.getWidth() * scaleRadio);
        int newHeight = (int) (needScaleBitmap.getHeight() * scaleRadio);
        return Bitmap.createScaledBitmap(needScaleBitmap, newWidth, newHeight, false);
    }

    public void finish() {
        if (encoder != null)
            encoder.finish();
    }

}
