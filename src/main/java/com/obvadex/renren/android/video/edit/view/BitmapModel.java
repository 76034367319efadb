/*
 * Pairs a bitmap with an integer index; instances come only from the static factory, and startX
 * and startY stay 0 unless assigned directly.
 */
package com.obvadex.renren.android.video.edit.view;

import android.graphics.Bitmap;

public class BitmapModel {
    public Bitmap bitmap;
    public int index = 0;
    public int startX = 0;
    public int startY = 0;

    private BitmapModel(){

    }
    public static BitmapModel newInstance(Bitmap bitmap,int index){
        BitmapModel model = new BitmapModel();
        model.bitmap = bitmap;
        model.index = index;
        return model;
    }
}
