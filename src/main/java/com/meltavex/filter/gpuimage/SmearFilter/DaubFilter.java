/*
 * Paints brush strokes onto a target bitmap by passing each stroke segment to the native
 * GPUImageNativeLibrary.EraserBrush call. The constructor loads two pattern images from the
 * classpath, and init stores the caller's source image. Each stroke's SlideType decides which of
 * these three images the brush samples and which integer code the native call receives. Strokes
 * come either as a list of SlidePiece records, each with its own type and width, or as one bare
 * point list with a type and width given directly.
 */
package com.meltavex.filter.gpuimage.SmearFilter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;

import com.meltavex.filter.gpuimage.GPUImageNativeLibrary;

import java.io.IOException;
import java.io.InputStream;
import java.util.LinkedList;

public class DaubFilter {
    private static final String TAG = "DaubFilter";
    private Bitmap srcBitmap;
    private Bitmap backgroundItem;
    private Bitmap backgroundItem2;

    public DaubFilter(Context context) {
        backgroundItem = decodeResource(context, "/assets/filter/daubImg1.png");
        backgroundItem2 = decodeResource(context, "/assets/filter/daubImg2.png");
    }

    /**
     * The path is resolved through Class.getResourceAsStream on the classpath. The stream is
     * closed in finally even when decoding throws, and a failure to close is ignored.
     */
    private static Bitmap decodeResource(Context context, String path) {
        InputStream in = context.getClass().getResourceAsStream(path);
        try {
            return BitmapFactory.decodeStream(in);
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    // ignore
                }
            }
        }
    }

    /**
     * Must be called before drawing any type other than Gingham or Gingham2, because every other
     * type samples srcBitmap.
     */
    public boolean init(Bitmap srcBitmap) {
        this.srcBitmap = srcBitmap;
        return true;
    }

    /**
     * Pieces are replayed in list order, so later pieces paint over earlier ones.
     */
    public void draw(Bitmap bitmap, LinkedList<SlidePiece> slideList) {
        for (int i = 0; i < slideList.size(); i++) {
            SlidePiece slidePiece = slideList.get(i);
            int size = slidePiece.mPoints.size();
            int slideType = getSlideTypeInt(slidePiece.mSlideType);
            // A single point becomes a zero-length segment from the point to itself, which draws
            // one dab. An empty point list makes getLast throw NoSuchElementException.
            if (size < 2) {
                GPUImageNativeLibrary.EraserBrush(getSrcBitmap(slidePiece.mSlideType), bitmap,
                        slidePiece.mPoints.getLast().x, slidePiece.mPoints.getLast().y, slidePiece.mPoints.getLast().x,
                        slidePiece.mPoints.getLast().y, slidePiece.mWidth, slideType);
                continue;
            }
            // Each consecutive pair of points is one segment, so points A, B, C give two calls: A
            // to B, then B to C.
            for (int j = 1; j < size; j++) {
                GPUImageNativeLibrary.EraserBrush(getSrcBitmap(slidePiece.mSlideType), bitmap,
                        slidePiece.mPoints.get(j - 1).x, slidePiece.mPoints.get(j - 1).y, slidePiece.mPoints.get(j).x,
                        slidePiece.mPoints.get(j).y, slidePiece.mWidth, slideType);
            }
        }
    }

    /**
     * Follows the same rules as the list overload for one stroke: at least one point is required,
     * one point draws a dab, and n points draw n-1 segments.
     */
    public void draw(Bitmap bitmap, LinkedList<Point> points, SlidePiece.SlideType slideType, int width) {
        if (points.size() < 2) {
            GPUImageNativeLibrary.EraserBrush(getSrcBitmap(slideType), bitmap, points.getLast().x, points.getLast().y,
                    points.getLast().x, points.getLast().y, width, getSlideTypeInt(slideType));
            return;
        }
        for (int i = 1; i < points.size(); i++) {
            GPUImageNativeLibrary.EraserBrush(getSrcBitmap(slideType), bitmap, points.get(i - 1).x, points.get(i - 1).y,
                    points.get(i).x, points.get(i).y, width, getSlideTypeInt(slideType));
        }
    }

    /**
     * Gingham and Gingham2 sample the two pattern images loaded in the constructor, and every
     * other type samples the image given to init.
     */
    private Bitmap getSrcBitmap(SlidePiece.SlideType slideType) {
        switch (slideType) {
        case Gingham:
            return backgroundItem;
        case Gingham2:
            return backgroundItem2;
        case Eraser:
            return srcBitmap;
        default:
            return srcBitmap;
        }
    }

    /**
     * Each of the six enum values has its own case, for example Splash gives 5.
     */
    private int getSlideTypeInt(SlidePiece.SlideType slideType) {
        switch (slideType) {
        case Gingham:
            return 3;
        case Gingham2:
            return 4;
        case Eraser:
            return 1;
        case OilPaintPen:
            return 2;
        case Splash:
            return 5;
        case Mosaic:
            return 6;
        default:
            return 1;
        }
    }
}
