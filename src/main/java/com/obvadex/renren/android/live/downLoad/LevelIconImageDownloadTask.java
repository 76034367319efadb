/*
 * Fetches an image from a URL when run as a Callable and returns the Bitmap held by the decoded
 * BitmapDrawable. It returns null when the URL is malformed, reading fails or nothing decodes,
 * since those errors are only printed.
 */
package com.obvadex.renren.android.live.downLoad;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.concurrent.Callable;

public class LevelIconImageDownloadTask implements Callable<Bitmap> {
    private String mUrl;
    private int mWidth;
    private int mHeight;

    /**
     * Width and height stay 0 here, so call sets empty bounds; the returned Bitmap does not depend
     * on bounds.
     */
    public LevelIconImageDownloadTask(String url){
        mUrl = url;
    }

    public LevelIconImageDownloadTask(String url, int width, int height) {
        mUrl = url;
        mWidth = width;
        mHeight = height;
    }

    @Override
    public Bitmap call() throws Exception {
        BitmapDrawable drawable = null;
        InputStream in = null;
        try {
            in = new URL(mUrl).openStream();
            // The cast requires the data to decode as a bitmap image; any other Drawable type
            // makes call throw ClassCastException.
            drawable = (BitmapDrawable) Drawable.createFromStream(in, "");
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Closing in finally releases the stream on both the success and the error paths.
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        if (drawable != null) {
            drawable.setBounds(0,0, mWidth, mHeight);
            return drawable.getBitmap();
        }

        return null;
    }
}
