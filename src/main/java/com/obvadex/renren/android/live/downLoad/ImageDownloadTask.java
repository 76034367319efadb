/*
 * Fetches the image at the URL when run as a Callable and returns a Drawable decoded from the
 * stream, with square bounds whose side Methods.computePixelsWithDensity(20) gives. A malformed
 * URL, a read error or undecodable data yields null, because those errors are only printed.
 */
package com.obvadex.renren.android.live.downLoad;

import android.graphics.drawable.Drawable;

import com.obvadex.renren.android.utils.Methods;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.concurrent.Callable;

public class ImageDownloadTask implements Callable<Drawable>{
    private String mUrl;

    public ImageDownloadTask(String url){
        mUrl = url;
    }

    @Override
    public Drawable call() throws Exception {
        Drawable drawable = null;
        // try-with-resources closes the stream even when decoding throws.
        try (InputStream in = new URL(mUrl).openStream()) {
            drawable = Drawable.createFromStream(in, "");
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        final int imageSize = Methods.computePixelsWithDensity(20);
        if (drawable != null) {
            drawable.setBounds(0,0,imageSize,imageSize);
        }
        return drawable;
    }
}
