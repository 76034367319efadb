// Stand-in for the voice changer library's native SoundTouch wrapper (com.obvadex.library.voicechanger):
// a small pure-Java pitch shifter (two crossfaded taps on a modulated delay line) that keeps the
// length of the audio, for 16-bit samples.
package com.obvadex.library.voicechanger;

public class SoundTouch {

    private static final int WINDOW = 2048;

    private final int channels;
    private final int sampleRate;
    private float[] delayLine;
    private int writePos;
    private double phase;
    private double ratio = 1.0;
    private short[] pending = new short[0];
    private int pendingCount;

    public SoundTouch(int channels, int sampleRate) {
        this.channels = channels;
        this.sampleRate = sampleRate;
    }

    public void init() {
        delayLine = new float[WINDOW];
        writePos = 0;
        phase = 0;
        pendingCount = 0;
    }

    /** Raises (positive) or lowers (negative) the pitch by this many semitones. */
    public void setPitchSemiTones(float semiTones) {
        ratio = Math.pow(2.0, semiTones / 12.0);
    }

    /** Takes length samples and makes the same number of output samples ready for getData. */
    public void putData(short[] data, int length) {
        if (delayLine == null) {
            init();
        }
        ensurePending(pendingCount + length);
        double step = (1.0 - ratio) / WINDOW;
        for (int i = 0; i < length; i++) {
            delayLine[writePos] = data[i];
            double d1 = phase * WINDOW;
            double p2 = phase + 0.5;
            if (p2 >= 1.0) {
                p2 -= 1.0;
            }
            double d2 = p2 * WINDOW;
            double g1 = 1.0 - Math.abs(2.0 * phase - 1.0);
            double g2 = 1.0 - Math.abs(2.0 * p2 - 1.0);
            double out = read(d1) * g1 + read(d2) * g2;
            pending[pendingCount++] = (short) Math.max(Short.MIN_VALUE, Math.min(Short.MAX_VALUE, Math.round(out)));
            writePos = (writePos + 1) % WINDOW;
            phase += step;
            if (phase >= 1.0) {
                phase -= 1.0;
            } else if (phase < 0.0) {
                phase += 1.0;
            }
        }
    }

    /** Copies up to length ready samples into dst; returns how many were copied. */
    public int getData(short[] dst, int length) {
        int n = Math.min(length, Math.min(pendingCount, dst.length));
        System.arraycopy(pending, 0, dst, 0, n);
        System.arraycopy(pending, n, pending, 0, pendingCount - n);
        pendingCount -= n;
        return n;
    }

    public void destroy() {
        delayLine = null;
        pendingCount = 0;
    }

    private double read(double delay) {
        double pos = writePos - delay;
        while (pos < 0) {
            pos += WINDOW;
        }
        int i0 = (int) pos % WINDOW;
        int i1 = (i0 + 1) % WINDOW;
        double frac = pos - Math.floor(pos);
        return delayLine[i0] * (1 - frac) + delayLine[i1] * frac;
    }

    private void ensurePending(int size) {
        if (pending.length < size) {
            short[] bigger = new short[Math.max(size, pending.length * 2)];
            System.arraycopy(pending, 0, bigger, 0, pendingCount);
            pending = bigger;
        }
    }
}
