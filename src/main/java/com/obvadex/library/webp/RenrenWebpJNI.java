/*
 * Decodes WebP images into Android Bitmaps through a native library. isWebpFile checks the
 * RIFF/WEBP signature. decodeFileToBitmap reads the whole file, queries its size, and maps
 * BitmapFactory.Options and a region onto a native call that can crop and scale. It then repacks
 * the RGB bytes that call returns into opaque ARGB pixels. decodeToBitmap does the same full
 * decode with no crop or scale.
 */
package com.obvadex.library.webp;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class RenrenWebpJNI {
	private static final String TAG = "RenrenWebpJNI";
	static{
		// Loaded once when the class is first used; if the library is missing, the native methods
		// cannot be called.
		System.loadLibrary("rrwebp");
	}
	
	/**
	 * 是否为webp
	 * @param imageFile
	 * @return true 表示是webp的文件 , false 表示不是
	 */
	public static boolean isWebpFile(File imageFile){
		if( imageFile==null || !imageFile.exists() ){
			return false;
		}

		// Bytes 0-3 must read "RIFF" and bytes 8-14 "WEBPVP8"; bytes 4-7 are not checked.
		int len = 15;
		byte[] imageData = readFileToData(imageFile,len);
		
		if(imageData==null || imageData.length<len){
			return false;
		}
		
		byte[] riffHead = new byte[4];
		byte[] webpHead = new byte[7];
		System.arraycopy(imageData, 0, riffHead, 0, 4);
		System.arraycopy(imageData, 8, webpHead, 0, 7);
		
		String ridD = new String(riffHead);
		String webpd = new String(webpHead);
		
		if ( "RIFF".equals(ridD) && "WEBPVP8".equals(webpd) ){
			return true;
		}
		
		return false;
	}
	
	public static Bitmap decodeFileToBitmap(File imageFile,BitmapFactory.Options opts,Rect region){
		if( imageFile!=null && imageFile.exists() ){
			byte[] imageData = readFileToData(imageFile,-1);
			if(imageData!=null){
				// With neither options nor a region, this is a plain full decode.
				if(  opts==null && region==null ){
					return decodeToBitmap(imageData);
				}
				//如果只是要得到 size 值
				int[] widthBuff = new int[]{0};
				int[] heightBuff = new int[]{0};
				
				// The native call reports success with 1 and writes the size into the one-element
				// arrays.
				boolean getInfoOk = (1 == WebPGetInfo(imageData, imageData.length, widthBuff, heightBuff));
				if( getInfoOk ){
					if(opts!=null){
						opts.outWidth = widthBuff[0];
						opts.outHeight = heightBuff[0];
					}
				}else{
					Log.e(TAG, "WebPGetInfo() return failed");
					return null;
				}
				
				int decodeType = 0;
				int outWidth = widthBuff[0];
				int outHeight = heightBuff[0];
				
				if(opts!=null){
					// Bounds-only requests return null after opts.outWidth and opts.outHeight have
					// been filled.
					if(opts.inJustDecodeBounds){
						return null;
					}
					
					// An inSampleSize of 0 or below counts as 1, so there is no scaling; with 4, a
					// 1000x800 image becomes 250x200.
					int sampleSize = Math.max(1, opts.inSampleSize);
					if( sampleSize>1 ){  //缩放
						outWidth = opts.outWidth/sampleSize;
						outHeight = opts.outHeight/sampleSize;
						decodeType |= 0x02;
					}
				}
				
				int regionX = 0;
				int regionY = 0;
				int regionWidth = 0;
				int regionHeight = 0;
				
				//只解码某一块区域的情况 
				if(region!=null){
					regionX = region.left;
					regionY = region.top;
					regionWidth = region.width();
					regionHeight = region.height();
					decodeType |= 0x01;
				}
				
				// Bit 0x01 enables cropping and bit 0x02 enables scaling. The bitmap below uses
				// the scaled size, or the region's size when only cropping, as its size.
				byte[] decodeData = WebPAdvancedDecodeRGB(imageData, imageData.length, widthBuff, heightBuff,
						(decodeType&0x01)!=0 , regionX, regionY, regionWidth, regionHeight, 
						(decodeType&0x02)!=0 , outWidth, outHeight );
				
				if( decodeData==null ){
					return null;
				}
				
				// Each pixel takes 3 bytes; r=0x12, g=0x34, b=0x56 becomes 0xFF123456. The shifted
				// fields do not overlap, so + gives the same result as OR.
				int[] imgData = new int[decodeData.length/3];
				for(int i=0;i<imgData.length;i++){
					int a = 255;
					int r = decodeData[i*3]&0xFF;
					int g = decodeData[i*3+1]&0xFF;
					int b = decodeData[i*3+2]&0xFF;
					int color = (a<<24)+(r<<16)+(g<<8)+b;
					imgData[i] = color;
				}
				// 0x03 masked equal to 0x01 means cropping alone, so the bitmap takes the region's
				// size.
				if( (decodeType&0x03)==0x01 ){
					outWidth = regionWidth;
					outHeight = regionHeight;
				}
				return Bitmap.createBitmap(imgData, outWidth, outHeight, Bitmap.Config.ARGB_8888);
			}
		}
		return null;
	}
	
	
	
	public static Bitmap decodeToBitmap(byte[] imageData){
		if(imageData==null){
			return null;
		}
		
		int[] widthBuff = new int[]{0};
		int[] heightBuff = new int[]{0};
		
		// With crop and scale disabled, the native call writes the full image size into the
		// arrays, and the bitmap uses that size.
		byte[] decodeData = WebPAdvancedDecodeRGB(imageData, imageData.length, widthBuff, heightBuff,
				false, 0, 0, 0, 0, 
				false, 0, 0 );
		
		if( decodeData==null ){
			return null;
		}
		
		int[] imgData = new int[decodeData.length/3];
		for(int i=0;i<imgData.length;i++){
			int a = 255;
			int r = decodeData[i*3]&0xFF;
			int g = decodeData[i*3+1]&0xFF;
			int b = decodeData[i*3+2]&0xFF;
			int color = (a<<24)+(r<<16)+(g<<8)+b;
			imgData[i] = color;
		}
		return Bitmap.createBitmap(imgData, widthBuff[0], heightBuff[0], Bitmap.Config.ARGB_8888);
	}
	
	
	/**
	 * native
	 */
	public static native int WebPGetInfo(byte[] inImageData, long dataSize, int[] outWidth, int[] outHeight);
	
	public static native byte[] WebPDecodeRGB(byte[] inImageData, long dataSize, int[] outWidth, int[] outHeight ); 
	
	public static native byte[] WebPDecodeRGBA(byte[] inImageData, long dataSize, int[] outWidth, int[] outHeight);
	
	public static native byte[] WebPAdvancedDecodeRGB(byte[] inImageData, long dataSize, int[] outWidth, int[] outHeight,
			boolean hasCrop,int cropX,int cropY,int cropWidth,int cropHeight,
			boolean hasScale,int outWidthWeb,int outHeightWeb);
	
	
	/**
	 * A len of 0 or below reads the whole file; a positive len reads only that many leading bytes.
	 */
	private static byte[] readFileToData(File imageFile,int len){
		byte[] data = null;
		FileInputStream ins = null;
		try {
			ins = new FileInputStream(imageFile);
			if( len<=0 ){
				// available() sizes the buffer to the bytes readable without blocking, which is
				// what the single read below fills.
				int available = ins.available();
				data = new byte[available];
			}else{
				data = new byte[len];
			}
			ins.read(data);
		} catch (Exception e) {
			// If the stream cannot be opened, data stays null; if a later read fails, the already
			// allocated array is returned unfilled.
			e.printStackTrace();
		}finally{
			if(ins!=null){
				try {
					ins.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		
		return data;
	}
	
}
