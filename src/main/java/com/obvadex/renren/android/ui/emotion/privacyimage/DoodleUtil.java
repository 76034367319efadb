/*
 * Flattens the doodle screen's layers into one ARGB_8888 bitmap and turns it into JPEG bytes or a
 * file. getImageBitmap enables drawing caches and paints the image view first, then the stroke
 * canvas at the origin, then the text at its own left and top, and finally disables the caches.
 * The three-argument-plus-size getCanvasBitmap encodes that bitmap at quality 90 and recycles it.
 * saveToLocal and saveMyBitmap write bytes or a bitmap to disk.
 */
package com.obvadex.renren.android.ui.emotion.privacyimage;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.utils.Methods;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 传入的都是涂鸦页的组件,将其中的内容绘制在一张bitmap中返回
 *
 */
public class DoodleUtil
{


	public static void getImageDrawingCache(ImageView iv, Bitmap bitmap)
	{
		// The view draws straight into the given bitmap, making it the bottom layer; its drawing
		// cache is not used.
		Canvas canvas = new Canvas(bitmap);
		iv.draw(canvas);
	}
	
	public static byte[] getCanvasBitmap(Bitmap bitmap, int quality)
	{
			byte[] result = null;
			try
			{
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
				result = baos.toByteArray();	//这就是最终的jpg格式的bitmap
				baos.close();
				// Size is logged in whole kilobytes by integer division, so 1500 bytes shows as 1
				// KB.
				Log.d("size", "bitmap send size:"+result.length/1024 + " KB");
			} catch (FileNotFoundException e)
			{
				e.printStackTrace();
			} catch (IOException e)
			{
				e.printStackTrace();
			}
			return result;
	}

	public static byte[] getCanvasBitmap(ImageView iv,
					View drawCanvas, EditText et, int width, int height)
	{
		Bitmap bitmap = getImageBitmap(iv, drawCanvas, et, width , height);
		if(bitmap != null)
		{
			byte[] data = getCanvasBitmap(bitmap, 90);
			// The composed bitmap is owned here and freed once encoded; a null from
			// getImageBitmap, such as after an out-of-memory error, is passed on as null.
			if(!bitmap.isRecycled())
				bitmap.recycle();
			return data;
		}
		
		return null;
	}
	/**
	 * 
	 * @param iv
	 * @param drawCanvas 绘制出线条的画板
	 * @param et 文字
	 * @param width
	 * @param height
	 * @return
	 */
	public static Bitmap getImageBitmap(ImageView iv,
			View drawCanvas, EditText et, int width, int height)
	{
		if (iv != null)
		{
			iv.setDrawingCacheEnabled(true);
		}
		if (drawCanvas != null)
		{
			drawCanvas.setDrawingCacheEnabled(true);
		}
		if(et != null)
		{
			et.setDrawingCacheEnabled(true);
			et.setFocusable(false);
		}
		
		//如果文字内容为空，就忽略掉
		if(et!=null && et.getText().toString().trim().equals(""))
		{
			et = null;
		}
		
		try
		{
			//最后合并成的bitmap
			Bitmap allPart = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(allPart);
			Matrix matrix = new Matrix();
			if (iv != null)
			{
				//获得iv的像素
				getImageDrawingCache(iv, allPart);
			}
			
			if (drawCanvas != null)
			{
				Bitmap b = drawCanvas.getDrawingCache();

				if (b != null && canvas != null)
				{
					// With an identity matrix the stroke layer lands at 0,0 of the output.
					canvas.drawBitmap(b, matrix, null);
				}
			}
			if (et != null)
			{

				Bitmap b = et.getDrawingCache();
				if (b != null && canvas != null)
				{
					// The field's left and top within its parent are used directly as output
					// coordinates.
					canvas.drawBitmap(b, et.getLeft(), et.getTop(), null);
				}
			}
			
			canvas.save();

			//好像是没用的,只是为了避免重复使用drawingcache
			if (iv != null)
			{
				iv.setDrawingCacheEnabled(false);
			}
			if (drawCanvas != null)
			{
				drawCanvas.setDrawingCacheEnabled(false);
			}
			if(et != null)
			{
				et.setDrawingCacheEnabled(false);
			}
			return allPart;
		}
		catch(OutOfMemoryError e)
		{
			e.printStackTrace();
			System.gc();
		}
		return null;
	}
	
	/**
	 * 保存到本地(不建议使用)
	 * @return 绝对路径
	 */
	public static String saveToLocal(byte[] imgBytes)
	{
		if(imgBytes == null)
		{
			return null;
		}
		String localPath = RenrenApplication.getContext().getCacheDir().getPath();
		String dirPath = FileUtil.getInstance().createDirectory(localPath, "");
		// A millisecond timestamp names the file, so two saves in the same millisecond share a
		// path.
		String filePath = dirPath + System.currentTimeMillis() +".jpg";
		Log.d("save", "filePath:"+filePath);
		File file = new File(filePath);
		FileOutputStream fosOut = null;
		try
		{
			fosOut = new FileOutputStream(file);
			Log.d("save", "data.length:"+imgBytes.length);
			fosOut.write(imgBytes, 0, imgBytes.length);
			fosOut.flush();
			fosOut.close();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		finally
		{
			Methods.closeQuietly(fosOut);
		}
		// The path is returned even when the write threw.
		return filePath;
	}
	
	public static boolean saveMyBitmap(String bitName, Bitmap mBitmap)
	{
		File f = new File(bitName);
		FileOutputStream fOut = null;
		try
		{
			// When the file already exists, FileOutputStream truncates it.
			f.createNewFile();
			fOut = new FileOutputStream(f);
			mBitmap.compress(Bitmap.CompressFormat.JPEG, 90, fOut);
			fOut.flush();
			fOut.close();
			return true;
		}
		catch (FileNotFoundException e)
		{
			e.printStackTrace();
		} catch (IOException e)
		{
			e.printStackTrace();
		}
		finally
		{
			Methods.closeQuietly(fOut);
		}
		return false;
	}
}
