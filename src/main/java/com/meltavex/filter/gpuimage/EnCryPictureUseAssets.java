/*
 * Loads bytes from a raw resource or a class-path asset, passes the array to the native
 * DecryptFile, and returns the same array as a stream or as a decoded Bitmap. It also saves a
 * Bitmap as a PNG file. Both loaders read through toByteArray.
 */
package com.meltavex.filter.gpuimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class EnCryPictureUseAssets {

    public static InputStream DeMethodAcv(Context context, int resId) {
        InputStream in = context.getResources().openRawResource(resId);

        byte[] byte2 = toByteArray(in);
        new GPUImageNativeLibrary();
        // The array that is wrapped next is the same one passed here, so the native call must
        // leave its output in byte2.
        GPUImageNativeLibrary.DecryptFile(byte2, byte2.length);
        Log.d("TAG","byte2 is ** "+byte2.length);
        ByteArrayInputStream bai = new ByteArrayInputStream(byte2);
        try {
            in.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bai;
    }

    public static Bitmap DESUseAssets(Context context, String assetsPath){
        Bitmap image = null;
        try {
            // The path is resolved on the class path under /assets/. A missing asset gives a null
            // stream, and a failed decode makes the getConfig call throw; both failures are caught
            // and the method returns null.
            InputStream in = context.getClass().getResourceAsStream("/assets/"+assetsPath);
            byte[] byte2 = toByteArray(in);
            in.close();

            new GPUImageNativeLibrary();
            GPUImageNativeLibrary.DecryptFile(byte2, byte2.length);

            //读取解密之后的Bitmap
            image = BitmapFactory.decodeByteArray(byte2, 0, byte2.length);
            image.getConfig();
        }catch (Exception e){
            e.printStackTrace();
        }
        if(image==null){
            Log.d("TAG","&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&");
        }else {
            Log.d("TAG","执行加密操作");
        }
        return image;
    }

    /**
     * Copies the stream in 4 KB chunks until read returns -1. A read error is printed, and the
     * bytes gathered so far are returned. The stream is not closed here, so callers close it.
     */
    public static byte[] toByteArray(InputStream in) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024 * 4];
        int n = 0;
        try {
            while (-1 != (n = in.read(buffer))) {
                out.write(buffer, 0, n);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return out.toByteArray();
    }

    public static boolean saveBitmapAsPng(Bitmap bitmap, String path, boolean needToRecycle)
    {
        boolean result = false;
        try
        {
            // A null or recycled bitmap, or an empty path, returns false without touching the
            // disk.
            if(bitmap == null || bitmap.isRecycled() || TextUtils.isEmpty(path))
                return result;

            File f = new File(path);
            // mkdir creates only the last missing directory. A path with no parent makes
            // getParentFile return null, and the resulting exception is caught below, so the
            // method returns false.
            if (!f.getParentFile().exists())
            {
                f.getParentFile().mkdir();
            }
            if (f.exists())
                f.delete();
            f.createNewFile();

            FileOutputStream fOut = new FileOutputStream(f);
            boolean compressed = bitmap.compress(Bitmap.CompressFormat.PNG, 100, fOut);
            fOut.flush();
            fOut.close();

            result = compressed;
            // The bitmap is recycled only after the PNG was written, so a failed save leaves it
            // usable.
            if(result && needToRecycle)
            {
                bitmap.recycle();
            }

            return result;

        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        catch (RuntimeException e)
        {
            e.printStackTrace();
        }
        catch (OutOfMemoryError e)
        {
            e.printStackTrace();
        }

        return result;
    }
}
