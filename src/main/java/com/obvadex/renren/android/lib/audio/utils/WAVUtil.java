/*
 * Copies a raw PCM file into a WAV file, after a 44-byte header built from the PCM file's size and
 * the given format. It returns false on any IOException, and try-with-resources closes both
 * streams.
 */
package com.obvadex.renren.android.lib.audio.utils;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * PCM 转 WAV：在 PCM 数据前加上 44 字节的 RIFF/WAVE 头
 */
public class WAVUtil {

    public static boolean convertPcm2Wav(String inPcmFilePath, String outWavFilePath, int sampleRate, int channels, int bitNum) {
        try (FileInputStream in = new FileInputStream(inPcmFilePath); OutputStream out = new FileOutputStream(outWavFilePath)) {
            long pcmLength = in.getChannel().size();
            out.write(header(pcmLength, sampleRate, channels, bitNum));
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    private static byte[] header(long pcmLength, int sampleRate, int channels, int bitNum) {
        // Example: 8000 Hz, 1 channel and 16 bits give 8000 * 1 * 16 / 8 = 16000 bytes per second.
        // The block align at offset 32 is 1 * 16 / 8 = 2.
        long byteRate = (long) sampleRate * channels * bitNum / 8;
        // The RIFF size leaves out its own first 8 bytes, so it counts the remaining 36 header
        // bytes plus the data.
        long riffLength = pcmLength + 36;
        byte[] h = new byte[44];
        put(h, 0, "RIFF");
        putInt(h, 4, riffLength);
        put(h, 8, "WAVE");
        put(h, 12, "fmt ");
        putInt(h, 16, 16);
        putShort(h, 20, 1);
        putShort(h, 22, channels);
        putInt(h, 24, sampleRate);
        putInt(h, 28, byteRate);
        putShort(h, 32, channels * bitNum / 8);
        putShort(h, 34, bitNum);
        put(h, 36, "data");
        putInt(h, 40, pcmLength);
        return h;
    }

    private static void put(byte[] h, int at, String s) {
        for (int i = 0; i < 4; i++) {
            h[at + i] = (byte) s.charAt(i);
        }
    }

    /**
     * Writes the low 4 bytes in little-endian order, as WAV requires. Higher bits are dropped.
     */
    private static void putInt(byte[] h, int at, long v) {
        for (int i = 0; i < 4; i++) {
            h[at + i] = (byte) (v >> (8 * i));
        }
    }

    private static void putShort(byte[] h, int at, int v) {
        h[at] = (byte) v;
        h[at + 1] = (byte) (v >> 8);
    }
}
