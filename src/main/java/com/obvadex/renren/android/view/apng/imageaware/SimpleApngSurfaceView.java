package com.obvadex.renren.android.view.apng.imageaware;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.obvadex.library.apng.ApngFrame;
import com.obvadex.library.apng.ApngFrameRender;
import com.obvadex.library.apng.ApngReader;
import com.obvadex.renren.android.view.apng.assist.ApngUtils;
import com.obvadex.renren.android.view.apng.assist.FileUtils;

/**
 * Plays one APNG at a time (a video sticker) on a transparent surface; a new item replaces the
 * one playing.
 */
public class SimpleApngSurfaceView extends SurfaceView implements SurfaceHolder.Callback {

    private static final float DELAY_FACTOR = 1000.0f;

    private volatile boolean mSurfaceReady = false;
    private PlayThread mPlayThread;

    public SimpleApngSurfaceView(Context context) {
        this(context, null);
    }

    public SimpleApngSurfaceView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SimpleApngSurfaceView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setZOrderOnTop(true);
        getHolder().setFormat(PixelFormat.TRANSLUCENT);
        getHolder().addCallback(this);
    }

    public synchronized void addApngForPlay(ApngItem item) {
        stopPlay();
        if (item == null || item.imagePath == null) {
            return;
        }
        mPlayThread = new PlayThread(item);
        mPlayThread.start();
    }

    public synchronized void stopPlay() {
        if (mPlayThread != null) {
            mPlayThread.interrupt();
            mPlayThread = null;
        }
        clearSurface();
    }

    private void clearSurface() {
        if (!mSurfaceReady) {
            return;
        }
        Canvas canvas = getHolder().lockCanvas();
        if (canvas != null) {
            canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
            getHolder().unlockCanvasAndPost(canvas);
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        mSurfaceReady = true;
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        mSurfaceReady = false;
    }

    private float calculateScale(ApngItem item, int imgW, int imgH) {
        if (item.scaleType == ApngItem.WIDTH_SCALE_TYPE) {
            return (float) getWidth() / imgW;
        } else if (item.scaleType == ApngItem.HEIGHT_SCALE_TYPE) {
            return (float) getHeight() / imgH;
        } else if (item.scaleType == ApngItem.WIDTH_OR_HEIGHT_SCALE_TYPE) {
            return Math.min((float) getWidth() / imgW, (float) getHeight() / imgH);
        }
        return 1;
    }

    private class PlayThread extends Thread {
        private final ApngItem item;

        PlayThread(ApngItem item) {
            this.item = item;
        }

        @Override
        public void run() {
            int[] detail = FileUtils.getApngDetail(item.imagePath);
            if (detail == null) {
                return;
            }
            ApngFrameRender render = new ApngFrameRender();
            try {
                ApngReader reader = new ApngReader(item.imagePath);
                render.prepare(detail[0], detail[1]);
                for (int loop = 0; loop < item.loopCount && !isInterrupted(); loop++) {
                    reader.reset();
                    ApngFrame frame;
                    while (!isInterrupted() && (frame = reader.nextFrame()) != null) {
                        Bitmap source = BitmapFactory.decodeStream(frame.getImageStream());
                        if (source == null) {
                            continue;
                        }
                        Bitmap finalBitmap = render.render(frame, source);
                        if (finalBitmap != null && mSurfaceReady && getWidth() > 0) {
                            synchronized (SimpleApngSurfaceView.this) {
                                if (!isInterrupted()) {
                                    drawFrame(finalBitmap);
                                }
                            }
                        }
                        source.recycle();
                        long delay = Math.round(frame.getDelayNum() * DELAY_FACTOR
                                / (frame.getDelayDen() == 0 ? 100 : frame.getDelayDen()));
                        Thread.sleep(delay);
                    }
                }
            } catch (InterruptedException e) {
                // stopped
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                render.recycle();
            }
        }

        private void drawFrame(Bitmap bitmap) {
            Canvas canvas = getHolder().lockCanvas();
            if (canvas == null) {
                return;
            }
            try {
                canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                float scale = calculateScale(item, bitmap.getWidth(), bitmap.getHeight());
                float[] trans = ApngUtils.getTranLeftAndTop(canvas, bitmap, item.align, scale, item.percent);
                Matrix matrix = new Matrix();
                matrix.setScale(scale, scale);
                matrix.postTranslate(trans[0], trans[1]);
                canvas.drawBitmap(bitmap, matrix, null);
            } finally {
                getHolder().unlockCanvasAndPost(canvas);
            }
        }
    }
}
