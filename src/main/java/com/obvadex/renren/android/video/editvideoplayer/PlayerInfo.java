/*
 * Maps trim times to frame ids using mTimeOnFrame and measures how far a frame runs ahead of the
 * wall clock since the last reset or resumeReset.
 */
package com.obvadex.renren.android.video.editvideoplayer;

import com.obvadex.renren.android.base.Log;

public class PlayerInfo {
    public int firstFrameId = 0; //起始帧id
    public int lastFrameId = 0; //结束帧id
    public long mTimeOnFrame;
    public int fidStamp = 0;
    public long startTimeStamp = 0;
    
    public void reset()
    {
        fidStamp = firstFrameId;
        startTimeStamp = System.currentTimeMillis();
    }
    
    public void resumeReset(int curentFrameId){
        fidStamp = curentFrameId;
        startTimeStamp = System.currentTimeMillis();
    }
    public int getDifference(int currentFrameId)
    {
        // Expected frame time minus elapsed time, e.g. mTimeOnFrame 40, ten frames past fidStamp
        // and 350 ms elapsed gives 50.
        return (int)(mTimeOnFrame * (currentFrameId-fidStamp)-(System.currentTimeMillis()-startTimeStamp));
    }

    public void setFirstAndEndFrameId(double start,double end){
       firstFrameId = (int)(start/mTimeOnFrame);
        lastFrameId = (int) (end/mTimeOnFrame);
        Log.v("seekTest","firstFrameId = " + firstFrameId + "   lastFrameId = " + lastFrameId);
    }
}
