/*
 * Builds an .acv curve file in memory whose second curve inverts its channel, then checks the
 * 256x1 lookup bitmap the filter derives from it. The bitmap's red values follow the inverted
 * curve, while green and blue keep their input values.
 */
package com.obvadex.library.ksyfilter;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;

import com.ksyun.media.streamer.util.gles.GLRender;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class KSYImageToneCurveAlphaVer2FilterTest {

    /**
     * An .acv file: version, curve count, then per curve its points as (output, input) pairs.
     */
    private static byte[] acv(int[][] redPoints) throws IOException {
        // DataOutputStream writes each value as a two-byte big-endian short.
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeShort(1);
        out.writeShort(4);
        // Four curves in order: the first, third and fourth are identity lines, and the second
        // gets redPoints, which the test later reads back as the red channel.
        int[][][] curves = {{{0, 0}, {255, 255}}, redPoints, {{0, 0}, {255, 255}}, {{0, 0}, {255, 255}}};
        for (int[][] curve : curves) {
            out.writeShort(curve.length);
            for (int[] p : curve) {
                // Each point is written second value first. For the points {0,255} and {255,0}
                // that gives the pairs (255,0) and (0,255), so the result is the same falling line
                // in either order.
                out.writeShort(p[1]);
                out.writeShort(p[0]);
            }
        }
        return bytes.toByteArray();
    }

    @Test
    public void curveFileBecomesTheLookupTexture() throws IOException {
        KSYImageToneCurveAlphaVer2Filter filter = new KSYImageToneCurveAlphaVer2Filter(new GLRender(), 0.8f);
        // red is inverted, green and blue stay as they are
        filter.setFromCurveFileInputStream(new ByteArrayInputStream(acv(new int[][]{{0, 255}, {255, 0}})));
        Bitmap lookup = filter.getBitmap();
        assertEquals(256, lookup.getWidth());
        assertEquals(1, lookup.getHeight());
        // At x=10 the inverted red gives 255-10 = 245, while green and blue stay 10. The pixel is
        // ARGB, so red sits in bits 16 to 23.
        int dark = lookup.getPixel(10, 0);
        assertEquals(245, (dark >> 16) & 0xff);
        assertEquals(10, (dark >> 8) & 0xff);
        assertEquals(10, dark & 0xff);
        assertEquals(0, (lookup.getPixel(255, 0) >> 16) & 0xff);
    }
}
