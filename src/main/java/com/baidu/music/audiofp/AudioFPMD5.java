package com.baidu.music.audiofp;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.security.MessageDigest;

/**
 * The fingerprint of a song file: MD5 (hex) of the beginning and of the end of its sample.
 */
public class AudioFPMD5 {

    public String beginmd5;
    public String endmd5;

    /**
     * Cuts the sample that PCMConfig describes out of the input file, writes it to the output file and
     * fingerprints it; null when the file can't be read or holds no sample.
     */
    static AudioFPMD5 fromFile(String input, String output) {
        try {
            byte[] sample = cutSample(input);
            if (sample.length == 0) {
                return null;
            }
            FileOutputStream out = new FileOutputStream(output);
            try {
                out.write(sample);
            } finally {
                out.close();
            }
            int window = (int) Math.min(sample.length,
                    Math.max(1, (PCMConfig.md5_end_time - PCMConfig.md5_bgn_time) * PCMConfig.bit_rate / 8000));
            AudioFPMD5 md5 = new AudioFPMD5();
            md5.beginmd5 = md5(sample, 0, window);
            md5.endmd5 = md5(sample, sample.length - window, window);
            return md5;
        } catch (IOException e) {
            return null;
        }
    }

    private static byte[] cutSample(String input) throws IOException {
        RandomAccessFile file = new RandomAccessFile(new File(input), "r");
        try {
            long bytesPerSecond = PCMConfig.bit_rate / 8;
            long start = PCMConfig.pcm_offset1 + (long) (PCMConfig.bgn_time * bytesPerSecond);
            long end = PCMConfig.pcm_offset1 + (long) (PCMConfig.end_time * bytesPerSecond);
            end = Math.min(end, file.length());
            if (start >= end) {
                return new byte[0];
            }
            byte[] sample = new byte[(int) (end - start)];
            file.seek(start);
            file.readFully(sample);
            return sample;
        } finally {
            file.close();
        }
    }

    private static String md5(byte[] data, int offset, int length) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.update(data, offset, length);
            StringBuilder sb = new StringBuilder();
            for (byte b : digest.digest()) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            return null;
        }
    }
}
