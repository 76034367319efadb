/*
 * Holds one detection round's sequence number and the face count found in it.
 */
package com.obvadex.renren.android.live.recorder.facedetect;

public class DetectResult {
   public DetectResult(int index,int faceNum){
       this.faceNum = faceNum;
       this.index = index;
   }
   int index= 0;
   int faceNum = 0;
}
