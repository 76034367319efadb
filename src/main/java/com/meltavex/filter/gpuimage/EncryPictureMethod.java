/*
 * Reads a raw resource fully in 1 KB chunks and passes the bytes to the native DecryptFile. It
 * then closes the resource and returns the same array as an in-memory stream.
 */
package com.meltavex.filter.gpuimage;

import android.content.Context;
import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;

public class EncryPictureMethod {

    public static InputStream DeMethodAcv(Context context, int resId) {
        InputStream in = context.getResources().openRawResource(resId);
        byte[] byte2 = toByteArray(in);
        new GPUImageNativeLibrary();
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


    /**
     * A read error is printed, and the bytes read so far are returned; the caller is responsible
     * for closing the stream.
     */
    public static byte[] toByteArray(InputStream in) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int len;
        try {
            while (-1 != (len = in.read(buffer))) {
                out.write(buffer, 0, len);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return out.toByteArray();
    }
}
