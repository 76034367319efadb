/*
 * Analyses a still bitmap to choose beauty-filter parameters. It detects up to one face on an
 * RGB_565 copy, as Android's FaceDetector requires, and maps the face width to a whitening level
 * from 4 to 12. A native call measures the face's gray level and average brightness, from which
 * the static graythr and bright are derived. A second native call fills the static histLight
 * histogram. These public static fields are shared by all instances and read elsewhere, for
 * example by the face colour mask shader.
 */
package com.meltavex.filter.gpuimage.FaceBeautyFilter;

import android.graphics.Bitmap;
import android.graphics.PointF;
import android.media.FaceDetector;
import android.util.Log;

import com.meltavex.filter.gpuimage.GPUImageNativeLibrary;

import java.util.ArrayList;

public class RCStillImageFilter {
	private int[] pgray = new int[1];
	private int[] grayave = new int[1];
	private int result = 0;
	/**
	 * Threshold passed to the native histogram call.
	 */
	private float thr = 0.01f;
	public static float[] histLight = new float[256];
	public static int bright = 50;
	/**
	 * Starts at 255 and is reset by each initFilter call; RCGPUImageSelectFaceColorFilter bakes it
	 * into its shader when that class loads.
	 */
	public static int graythr = 255; 
	public static float[] paraArray= new float[256];
	private Bitmap mfaceBitmap;
	public int imageWidth;
	public int imageHeight;
	private ArrayList<FaceBeautyEntity> faceBeautyList;
	private int numberOfFace = 1;
	private float myEyesDistance;
	private int numberOfFaceDetected;
	private FaceDetector beautyFaceDetect;
	private FaceDetector.Face[] beautyFaces;
	private int step;
    
	/**
	 * Returns the whitening level on success, or the native result code if either native call does
	 * not return 1.
	 */
	public int initFilter(Bitmap bitmap)
	{
		mfaceBitmap = bitmap.copy(Bitmap.Config.RGB_565, true);
		ArrayList<FaceBeautyEntity> arrays = getFaceBeautyEntity(mfaceBitmap);
		// Resets before detection, so with no face pgray stays 255 and graythr ends at 110: 255,
		// then 120, then 110.
		pgray[0] = 255;
		grayave[0] = 0;
		graythr = 255;
		bright = 50;
		int iWhiteLevel = 4;
		if(arrays.size()!=0)
		{
			FaceBeautyEntity firstface = arrays.get(0);
			int cur_width = firstface.getWidth();
			// Face width picks the level; for example, a width of 200 falls under 250 and gives 8.
			if(cur_width==0) iWhiteLevel = 4;
			else if(cur_width<140) iWhiteLevel = 5;
			else if(cur_width<180) iWhiteLevel = 6;
			else if(cur_width<250) iWhiteLevel = 8;
			else if(cur_width<300) iWhiteLevel = 10;
			else iWhiteLevel = 12;
			// Measures on the original bitmap; the RGB_565 copy is only used for detection.
			result = GPUImageNativeLibrary.GetFaceColorAndLight(bitmap, firstface.getStartX(), firstface.getStartY(), firstface.getWidth(), firstface.getHeight(), pgray, grayave);
            if (result != 1) {
            	Log.e("shader", "RCStillImageFilter GetFaceColorAndLight failed!");
            	// The copy is recycled on this early return because the cleanup below is skipped.
            	mfaceBitmap.recycle();
            	mfaceBitmap = null;
            	return result;
            }
		}
		
		if(mfaceBitmap!=null&& !mfaceBitmap.isRecycled())
    	{
    		mfaceBitmap.recycle();
    		mfaceBitmap = null;
    	}
		
		// With pgray 200: min gives 200, minus 10 gives 190, capped at 140. With pgray 90 the
		// result is 80.
		graythr = Math.min(graythr, pgray[0]);
		if(graythr==255)
			graythr = 120;
		graythr = Math.max(graythr-10, 0);
		graythr = Math.min(140, graythr);
		if(grayave[0]>200)
			bright = 35;
		
		// imageWidth and imageHeight come from getFaceBeautyEntity; above one million pixels the
		// histogram samples every 8th step instead of every 4th.
		if(imageWidth*imageHeight>1000000)
			step = 8;
		else
			step = 4;
		
		// Cleared first so the native call fills a zeroed array.
		for (int i = 0; i < histLight.length; i++) {
			histLight[i] = 0;
		}
		result = GPUImageNativeLibrary.GetHist(bitmap, step, thr, histLight);
		if (result != 1) {
			Log.e("shader", "RCStillImageFilter GetHist failed!");
			return result;
		}
		
		return iWhiteLevel;
	}
	
	 public ArrayList<FaceBeautyEntity> getFaceBeautyEntity(Bitmap bitmap){
			faceBeautyList = new ArrayList<FaceBeautyEntity>();
			imageWidth = bitmap.getWidth();
			imageHeight = bitmap.getHeight();
			// numberOfFace is 1, so at most one face is returned.
			beautyFaces = new FaceDetector.Face[numberOfFace];
			beautyFaceDetect = new FaceDetector(imageWidth, imageHeight, numberOfFace);
	        numberOfFaceDetected = beautyFaceDetect.findFaces(bitmap, beautyFaces);
	        for (int i = 0; i < numberOfFaceDetected; i++) {
	            FaceBeautyEntity entity = new FaceBeautyEntity(); 
	            FaceDetector.Face face = beautyFaces[i];  
	            PointF midPoint = new PointF();  
	            face.getMidPoint(midPoint);  
	            myEyesDistance = face.eyesDistance(); 
	            
	            // Builds a square box of 1.2 times the eye distance, starting 0.6 eye distances
	            // left of the midpoint with its top at the midpoint. A midpoint of (300,400) and
	            // eye distance 100 give a 120x120 box at (240,400).
	            entity.setStartX((int)(midPoint.x - myEyesDistance*0.6));
	            entity.setStartY((int)(midPoint.y - myEyesDistance*0.0));
	            entity.setWidth((int)(1.2*myEyesDistance)); 
	            entity.setHeight((int)(1.2*myEyesDistance));
				faceBeautyList.add(entity);
	        }
	        
	        return faceBeautyList;
	 }
	 
	 	/**
	 	 * Fills a piecewise linear table, flooring each entry at 0.0001. Loops run in order and
	 	 * overlap: entries 95 to 124 are written by the second loop and then overwritten by the
	 	 * third. Sample values are 0.01 at 40, 0.07 at 110, 0.0725 at 180, and 0.07 from 222 up.
	 	 */
	 	private void initParaArray()
		{
			int i;
			for (i=0;i<60;++i)
			{
				paraArray[i] = (float)Math.max(0.025f*(i-40)/40.0f+0.01f,0.0001);
			}
			for (i=60;i<125;++i)
			{
				paraArray[i] = (float)Math.max(0.035f*(i-80)/30.0f+0.035f,0.0001);
			}
			for (i=95;i<180;++i)
			{
				paraArray[i] = (float)Math.max(0.0050000027f*(i-110)/30.0f+0.07f,0.0001);
			}
			for (i=180;i<222;++i)
			{
				paraArray[i] = (float)Math.max(-0.0050000027f*(i-140)/80.0f+0.075f,0.0001);
			}
			for (i=222;i<256;++i)
			{
				paraArray[i] = (float)Math.max((0.0f)*(i-220)/(4.0f)+0.07f,0.0001);
			}	

		}
}
