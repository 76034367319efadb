/*
 * Holds either an input and output bitmap pair or a destination width and height, set by whichever
 * constructor is used; the other pair stays null or zero.
 */
package com.obvadex.renren.android.video.editvideoplayer;

import android.graphics.Bitmap;

public class RotateRenderScriptHelper {
    private Bitmap mBitmapIn;
    private Bitmap mBitmapOut;
    private int[] arrIn;
    private int[] arrOut;
    private int mDestWidth,mDestHeight;

    public RotateRenderScriptHelper(Bitmap bitmapIn,Bitmap baseBitmap){
        mBitmapIn = bitmapIn;
        mBitmapOut = baseBitmap;
    }

    public RotateRenderScriptHelper(int destWidth,int destHeight){
        mDestWidth = destWidth;
        mDestHeight = destHeight;
    }

    public void createScriptForBitmap(){

    }

    public void createScriptForPixels(int[] in,int[] out){

    }

    private void process(){

    }
}
