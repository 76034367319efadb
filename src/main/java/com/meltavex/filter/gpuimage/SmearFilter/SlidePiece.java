/*
 * Holds one stroke for DaubFilter: its brush type, its width and its ordered points. Points are
 * added and undone at the tail of the list.
 */
package com.meltavex.filter.gpuimage.SmearFilter;

import android.graphics.Point;

import java.util.LinkedList;

public class SlidePiece {

    public enum  SlideType {
        OilPaintPen,
        Eraser,
        Gingham,
        Gingham2,
        Splash,
        Mosaic
    }

    public SlideType mSlideType;
    public int mWidth;
    public LinkedList<Point> mPoints;

    public SlidePiece(SlideType slideType,int width) {
        this.mSlideType = slideType;
        this.mWidth = width;
        this.mPoints = new LinkedList<>();
    }

    public void addPoint(Point point){
        this.mPoints.add(point);
    }

    public void removePoint(){
        if (!this.mPoints.isEmpty()) {
            this.mPoints.removeLast();
        }
    }
    /**
     * Returns null when no points remain, where LinkedList.getLast would throw.
     */
    public Point getLastPoint(){
        return this.mPoints.isEmpty()?null:this.mPoints.getLast();
    }
}
