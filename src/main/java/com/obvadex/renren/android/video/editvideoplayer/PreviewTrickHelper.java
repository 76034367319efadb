/*
 * Draws three overlay layers, watermark, chart and subtitle, into bitmaps through an
 * IVideoInfoMerge and shows them on the matching ImageViews on the UI thread. setmVideoInfoMerge
 * and setStampLayer must be called before generate, which does nothing without a merger and needs
 * at least one layer view to post to. reset marks every layer for redrawing; once a posted update
 * has run, the watermark is not redrawn until the next reset, while chart and subtitle are redrawn
 * on every call.
 */
package com.obvadex.renren.android.video.editvideoplayer;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.obvadex.renren.android.video.edit.IVideoInfoMerge;
import com.obvadex.renren.android.video.edit.VideoStampMergeHelper;

public class PreviewTrickHelper {
    Bitmap[] bitmapPool = new Bitmap[4];//使用BitmapPool
    Bitmap[] bitmaps = new Bitmap[3];
    private Bitmap srcBitmap;
    private IVideoInfoMerge mVideoInfoMerge;
    private ImageView[] layer;
    private int mWidth,mHeight;
    private int index=0;

    public PreviewTrickHelper(int width,int height){
      mWidth = width;
      mHeight = height;
      init();
    }
    public void setmVideoInfoMerge(IVideoInfoMerge videoInfoMerge) {
        mVideoInfoMerge = videoInfoMerge;
    }
    public void setStampLayer(ImageView... stampLayer){
      layer = stampLayer;
    }
    public void init(){
        srcBitmap = Bitmap.createBitmap(mWidth,mHeight, Bitmap.Config.ARGB_8888);
    }
    /**
     * Clears a live pool bitmap for reuse; a null or recycled slot is replaced by a mutable copy
     * of the blank srcBitmap.
     */
    private Bitmap processBitmap(Bitmap bitmap){
        if(bitmap != null && !bitmap.isRecycled()){
            bitmap.eraseColor(0);
        }
        else{
            bitmap = srcBitmap.copy(Bitmap.Config.ARGB_8888,true);
         }
        return  bitmap;
    }

    private boolean[] results = {true,true,true};
    private boolean[] isChanged = {true,true,true};//各图层是否需要重新生成
    /**
     * Counts resets so a posted update can tell whether a reset happened after it was queued.
     */
    private volatile int resetCount = 0;
    public void reset(){
        resetCount++;
        for(int i=0;i < 3;i++){
            isChanged[i] = true;
            results[i] = true;
        }
        if(mVideoInfoMerge instanceof VideoStampMergeHelper){
            ((VideoStampMergeHelper) mVideoInfoMerge).reset();
        }
    }
    public void generate(final int time){
        if(mVideoInfoMerge == null) return;
        if(isChanged[0]){
          // index cycles through the four pool slots, one step per redrawn layer.
          bitmaps[0] = processBitmap(bitmapPool[(index++)%4]);
          results[0] = mVideoInfoMerge.mergeWatermark(bitmaps[0]);
        }
        else{
          // A false result makes the posted runnable leave this layer's current image in place.
          results[0] = false;
        }
        if(isChanged[1]){
            bitmaps[1] = processBitmap(bitmapPool[(index++)%4]);
            results[1] = mVideoInfoMerge.mergeChart(bitmaps[1],time,mWidth);
        }
        else{
            results[1] = false;
        }
        if(isChanged[2]){
           bitmaps[2] = processBitmap(bitmapPool[(index++)%4]);
           results[2] = mVideoInfoMerge.mergeSubtitle(bitmaps[2],mWidth);
        }
        else{
           results[2] = false;
        }
        // The runnable uses copies of the results and bitmaps arrays taken when it is posted, so a
        // later generate call cannot replace them before it runs on the UI thread.
        final boolean[] postedResults = results.clone();
        final Bitmap[] postedBitmaps = bitmaps.clone();
        final int postedResetCount = resetCount;
        layer[0].post(new Runnable() {
            @Override
            public void run() {
                for(int i=0;i<3;i++){
                    if(postedResults[i] && layer[i] != null && postedBitmaps[i] != null && !postedBitmaps[i].isRecycled()){
                        layer[i].setImageBitmap(postedBitmaps[i]);
                        layer[i].setVisibility(View.VISIBLE);
                    }
                }
                // Skipped when reset ran in between, so that reset's request to redraw the
                // watermark is not lost.
                if(postedResetCount == resetCount) isChanged[0] = false;
            }
        });
    }
}
