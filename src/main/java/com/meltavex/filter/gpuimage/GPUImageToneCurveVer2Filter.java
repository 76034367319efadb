/*
 * Remaps each colour channel through tone curves loaded from a curves stream, using a 256x1 RGBA
 * lookup texture on unit 3. The curves are held as four 256-entry tables, each built by a natural
 * cubic spline through the stream's points. For each channel the channel curve is applied first,
 * then the RGB curve. onInit creates the texture. onInitialized and each successful load build a
 * byte table and queue its upload with runOnDraw, and each draw binds the texture and points the
 * sampler at unit 3. Subclasses pass their own shader and reuse all of this.
 */
package com.meltavex.filter.gpuimage;

import android.opengl.GLES20;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

/**
 * Maps each channel through tone curves read from a Photoshop curves file, looked up in a 256x1
 * texture.
 */
public class GPUImageToneCurveVer2Filter extends GPUImageFilterNewBlend {
    /**
     * Each channel value picks a texel along x, so 0.5 reads near entry 128. The texture is one
     * row high, so the y of 0.0 only selects that row.
     */
    public static final String TONE_CURVE_FRAGMENT_SHADER = ""
            + "varying highp vec2 textureCoordinate;\n"
            + "uniform sampler2D inputImageTexture;\n"
            + "uniform sampler2D toneCurveTexture;\n"
            + "void main()\n"
            + "{\n"
            + "    lowp vec4 textureColor = texture2D(inputImageTexture, textureCoordinate);\n"
            + "    lowp float redCurveValue = texture2D(toneCurveTexture, vec2(textureColor.r, 0.0)).r;\n"
            + "    lowp float greenCurveValue = texture2D(toneCurveTexture, vec2(textureColor.g, 0.0)).g;\n"
            + "    lowp float blueCurveValue = texture2D(toneCurveTexture, vec2(textureColor.b, 0.0)).b;\n"
            + "    gl_FragColor = vec4(redCurveValue, greenCurveValue, blueCurveValue, textureColor.a);\n"
            + "}\n";


    public GPUImageToneCurveVer2Filter() {
        this(TONE_CURVE_FRAGMENT_SHADER);
    }

    /**
     * A one-element array so it can be passed to glGenTextures and glDeleteTextures. It holds
     * NO_TEXTURE until onInit.
     */
    private final int[] mToneCurveTexture = new int[]{OpenGlUtils.NO_TEXTURE};
    private int mToneCurveTextureUniformLocation;
    /** Curve for RGB together, then for red, green and blue; each maps 0..255 to 0..255. */
    private int[][] mCurves = new int[][]{identity(), identity(), identity(), identity()};

    public GPUImageToneCurveVer2Filter(String fragmentShader) {
        super(fragmentShader);
    }

    @Override
    public void onInit() {
        super.onInit();
        mToneCurveTextureUniformLocation = GLES20.glGetUniformLocation(getProgram(), "toneCurveTexture");
        GLES20.glActiveTexture(GLES20.GL_TEXTURE3);
        GLES20.glGenTextures(1, mToneCurveTexture, 0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mToneCurveTexture[0]);
        // Linear filtering blends neighbouring entries for values that fall between table steps.
        // Clamp to edge keeps lookups at 0.0 and 1.0 from wrapping to the other end.
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
    }

    @Override
    public void onInitialized() {
        super.onInitialized();
        updateToneCurveTexture();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        GLES20.glDeleteTextures(1, mToneCurveTexture, 0);
        // Reset so onDrawArraysPre stops binding the deleted texture.
        mToneCurveTexture[0] = OpenGlUtils.NO_TEXTURE;
    }

    @Override
    protected void onDrawArraysPre() {
        // Skipped before onInit and after onDestroy, when no texture exists.
        if (mToneCurveTexture[0] != OpenGlUtils.NO_TEXTURE) {
            GLES20.glActiveTexture(GLES20.GL_TEXTURE3);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mToneCurveTexture[0]);
            GLES20.glUniform1i(mToneCurveTextureUniformLocation, 3);
        }
    }

    /**
     * Reads a Photoshop curves file (.acv: version, curve count, then per curve its point count and
     * (output, input) pairs of 0..255, all big-endian shorts). The first four curves are taken as
     * RGB, red, green and blue. A stream that ends early or holds fewer than four curves leaves
     * the curves unchanged. The stream is closed.
     */
    public void setFromCurveFileInputStream(InputStream input) {
        try {
            // The version field is read and ignored.
            readShort(input);
            int totalCurves = readShort(input);
            // Returning here still runs the finally block, so the stream is closed and the current
            // curves are kept.
            if (totalCurves < 4) {
                return;
            }
            int[][] curves = new int[4][];
            // Curves past the fourth are still read through but discarded.
            for (int i = 0; i < totalCurves; i++) {
                int pointCount = readShort(input);
                float[] xs = new float[pointCount];
                float[] ys = new float[pointCount];
                for (int j = 0; j < pointCount; j++) {
                    // Each point is stored output first, then input, so the first value goes to
                    // ys.
                    ys[j] = readShort(input);
                    xs[j] = readShort(input);
                }
                if (i < 4) {
                    curves[i] = splineCurve(xs, ys);
                }
            }
            // Assigned only after every curve is read, so an EOFException midway leaves the old
            // curves in place.
            mCurves = curves;
            updateToneCurveTexture();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                input.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /** The value 0..255 that the curves give for input i in the channel (0 red, 1 green, 2 blue). */
    public int curveValue(int channel, int i) {
        // The channel curve is applied first, then the RGB curve. If red maps 100 to 120 and the
        // RGB curve maps 120 to 130, curveValue(0, 100) is 130.
        return mCurves[0][mCurves[channel + 1][i]];
    }

    private static int readShort(InputStream input) throws IOException {
        int hi = input.read();
        int lo = input.read();
        if (hi < 0 || lo < 0) {
            throw new EOFException();
        }
        // Big-endian and sign-extended through the short cast: bytes 0x01 0x00 give 256, and bytes
        // 0xFF 0xFF give -1.
        return (short) ((hi << 8) | lo);
    }

    private static int[] identity() {
        int[] curve = new int[256];
        for (int i = 0; i < 256; i++) {
            curve[i] = i;
        }
        return curve;
    }

    /**
     * Natural cubic spline through the points (x ascending, 0..255), sampled at 0..255; outside
     * the first and last point the curve is flat.
     */
    static int[] splineCurve(float[] xs, float[] ys) {
        int n = xs.length;
        int[] curve = new int[256];
        // No points keeps the identity curve; one point gives a flat curve at its clamped output.
        if (n == 0) {
            return identity();
        }
        if (n == 1) {
            java.util.Arrays.fill(curve, clamp(Math.round(ys[0])));
            return curve;
        }
        double[] y2 = new double[n];
        double[] u = new double[n];
        // Forward sweep of the tridiagonal system for the second derivatives y2. y2[0] and u[0]
        // stay 0, which is the natural end condition at the first point.
        for (int i = 1; i < n - 1; i++) {
            double sig = (xs[i] - xs[i - 1]) / (double) (xs[i + 1] - xs[i - 1]);
            double p = sig * y2[i - 1] + 2.0;
            y2[i] = (sig - 1.0) / p;
            u[i] = (ys[i + 1] - ys[i]) / (double) (xs[i + 1] - xs[i]) - (ys[i] - ys[i - 1]) / (double) (xs[i] - xs[i - 1]);
            u[i] = (6.0 * u[i] / (xs[i + 1] - xs[i - 1]) - sig * u[i - 1]) / p;
        }
        // The natural end condition at the last point too. Back substitution then fills y2 from
        // the end, and y2[0] works out to 0 * y2[1] + 0 = 0.
        y2[n - 1] = 0;
        for (int k = n - 2; k >= 0; k--) {
            y2[k] = y2[k] * y2[k + 1] + u[k];
        }
        // Two points (0, 0) and (255, 255) give y2 all zero, so every x interpolates linearly and
        // the result is the identity curve.
        for (int x = 0; x < 256; x++) {
            double value;
            if (x <= xs[0]) {
                value = ys[0];
            } else if (x >= xs[n - 1]) {
                value = ys[n - 1];
            } else {
                int hi = 1;
                // Finds the first point at or to the right of x. It stops before n - 1 because x <
                // xs[n - 1] in this branch, and it relies on xs being ascending.
                while (xs[hi] < x) {
                    hi++;
                }
                int lo = hi - 1;
                double h = xs[hi] - xs[lo];
                double a = (xs[hi] - x) / h;
                double b = (x - xs[lo]) / h;
                // Cubic spline between xs[lo] and xs[hi]: a and b are the linear weights and the
                // y2 terms add curvature. At x = xs[lo], a is 1 and b is 0, so the value is
                // ys[lo].
                value = a * ys[lo] + b * ys[hi] + ((a * a * a - a) * y2[lo] + (b * b * b - b) * y2[hi]) * (h * h) / 6.0;
            }
            // Rounded and clamped because the spline can overshoot below 0 or above 255 between
            // points.
            curve[x] = clamp((int) Math.round(value));
        }
        return curve;
    }

    private static int clamp(int v) {
        return Math.max(0, Math.min(255, v));
    }

    private void updateToneCurveTexture() {
        // Four bytes per entry: red, green and blue from the combined curves, and alpha 255.
        // Values from 128 to 255 become negative bytes but keep their bits, which GL reads as
        // unsigned.
        final byte[] toneCurveByteArray = new byte[256 * 4];
        for (int i = 0; i < 256; i++) {
            toneCurveByteArray[i * 4] = (byte) curveValue(0, i);
            toneCurveByteArray[i * 4 + 1] = (byte) curveValue(1, i);
            toneCurveByteArray[i * 4 + 2] = (byte) curveValue(2, i);
            toneCurveByteArray[i * 4 + 3] = (byte) 255;
        }
        // The table is built now on the calling thread; only the GL upload waits for the next
        // draw.
        runOnDraw(new Runnable() {
            @Override
            public void run() {
                GLES20.glActiveTexture(GLES20.GL_TEXTURE3);
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mToneCurveTexture[0]);
                // Replaces the whole 256x1 texture, so a new load overwrites the previous table
                // entirely.
                GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, 256, 1, 0,
                        GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, ByteBuffer.wrap(toneCurveByteArray));
            }
        });
    }

}
