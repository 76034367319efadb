/*
 * Builds curve files in memory and checks what GPUImageToneCurveVer2Filter reads from them through
 * curveValue(channel, input). acv writes a big-endian 16-bit version of 1 and a curve count. Then,
 * for each curve, it writes a point count and the point values in the order given. In these tests
 * the first curve is the one applied over all channels, and curveValue channel 0 reads the second
 * curve.
 */
package com.meltavex.filter.gpuimage;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

/** The curves files the colour filters load: points are (output, input) pairs per curve. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GPUImageToneCurveVer2FilterTest {

    /**
     * points.length / 2 is the pair count. For example, {0, 0, 255, 255} writes 2 and then four
     * values: 10 bytes for that curve, after a 4-byte header.
     */
    private static byte[] acv(int[][] curves) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        writeShort(out, 1);
        writeShort(out, curves.length);
        for (int[] points : curves) {
            writeShort(out, points.length / 2);
            for (int value : points) {
                writeShort(out, value);
            }
        }
        return out.toByteArray();
    }

    private static void writeShort(ByteArrayOutputStream out, int value) {
        // Only the low 16 bits of value reach the stream, because ByteArrayOutputStream.write
        // keeps the low 8 bits of its int. So 300 is written as 0x01 then 0x2C.
        out.write(value >> 8);
        out.write(value & 0xff);
    }

    @Test
    public void redCurveThroughItsPointsAndTheOtherChannelsUnchanged() {
        int[] identity = {0, 0, 255, 255};
        GPUImageToneCurveVer2Filter filter = new GPUImageToneCurveVer2Filter();
        filter.setFromCurveFileInputStream(new ByteArrayInputStream(
                acv(new int[][]{identity, {0, 0, 192, 128, 255, 255}, identity, identity})));
        assertEquals(0, filter.curveValue(0, 0));
        // The point (192, 128) maps input 128 to 192, which shows the output is stored first in
        // each pair.
        assertEquals(192, filter.curveValue(0, 128));
        assertEquals(255, filter.curveValue(0, 255));
        assertEquals(128, filter.curveValue(1, 128));
        assertEquals(77, filter.curveValue(2, 77));
    }

    @Test
    public void theRgbCurveAppliesAfterTheChannelCurve() {
        int[] identity = {0, 0, 255, 255};
        GPUImageToneCurveVer2Filter filter = new GPUImageToneCurveVer2Filter();
        // RGB curve inverts; red is flat at 100 from its single point
        filter.setFromCurveFileInputStream(new ByteArrayInputStream(
                acv(new int[][]{{255, 0, 0, 255}, {100, 50}, identity, identity})));
        // Worked example: input 200 on channel 0 goes through the red curve, flat at 100, and then
        // the inverting curve, giving 255 - 100 = 155. Channel 1 has an identity curve, so 200
        // simply inverts to 55.
        assertEquals(155, filter.curveValue(0, 200));
        assertEquals(55, filter.curveValue(1, 200));
    }

    @Test
    public void aFileThatEndsEarlyOrIsEmptyLeavesTheColoursUnchanged() {
        GPUImageToneCurveVer2Filter filter = new GPUImageToneCurveVer2Filter();
        byte[] whole = acv(new int[][]{{0, 255, 255, 0}, {0, 255, 255, 0}, {0, 255, 255, 0}, {0, 255, 255, 0}});
        // Dropping the last three bytes cuts into the final curve's last point, so the read ends
        // early. The assertion then expects channel 0 to stay at the identity rather than
        // inverted.
        byte[] cut = new byte[whole.length - 3];
        System.arraycopy(whole, 0, cut, 0, cut.length);
        filter.setFromCurveFileInputStream(new ByteArrayInputStream(cut));
        assertEquals(40, filter.curveValue(0, 40));
        // A following empty stream still leaves channel 2 at the identity.
        filter.setFromCurveFileInputStream(new ByteArrayInputStream(new byte[0]));
        assertEquals(40, filter.curveValue(2, 40));
    }
}
