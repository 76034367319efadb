/*
 * Maps a PCM buffer's loudness to a level from 0 to 6.
 */
package com.obvadex.renren.android.lib.audio.utils;

public class PCMUtil {

    /**
     * 根据pcm数据的均方根计算音量等级(0-6)
     *
     * @param data pcm数据
     * @param len  参与计算的样本数
     * @return 音量等级
     */
    public static int getVolume(short[] data, int len) {
        if (data == null) return 0;
        long v = 0;
        // 将 buffer 内容取出，进行平方和运算
        for (int i = 0; i < len; i++) {
            // Each square fits in an int, at most 32768², and the sum is kept in a long.
            v += data[i] * data[i];
        }
        // 平方和除以数据总长度，得到音量大小。
        int volume = (int) Math.sqrt(v / (double) len);
        // An RMS of 0, or len 0 (NaN casts to 0), gives level 0; e.g. an RMS of 2000 falls in 1000
        // to 3000 and gives 3.
        if (volume > 0 && volume <= 100) {
            return 1;
        } else if (volume > 100 && volume <= 1000) {
            return 2;
        } else if (volume > 1000 && volume <= 3000) {
            return 3;
        } else if (volume > 3000 && volume <= 8000) {
            return 4;
        } else if (volume > 8000 && volume <= 15000) {
            return 5;
        } else if (volume > 15000 && volume <= 32768) {
            return 6;
        }
        return 0;
    }


}
