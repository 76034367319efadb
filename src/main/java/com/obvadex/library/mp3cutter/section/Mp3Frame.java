/*
 * Checks a 4-byte MPEG audio frame header and works out the frame's byte size and play time from
 * it. getIdentifier gives the leading 0xFF byte. parseHeadData rejects the header when the sync
 * bits or a reserved field are wrong. Otherwise it looks up the bitrate and sample rate in the two
 * tables, stores the byte size in the inherited length and the seconds in timeLength.
 */
package com.obvadex.library.mp3cutter.section;

/**
 * MPEG 音频帧：由 4 字节帧头算出帧长与播放时长
 */
public class Mp3Frame extends Section {

    /** 比特率表（kbps），[版本为 MPEG1 ? 0 : 1][层 1..3 - 1][索引] */
    private static final int[][][] BITRATES = {
            {
                    {0, 32, 64, 96, 128, 160, 192, 224, 256, 288, 320, 352, 384, 416, 448, -1},
                    {0, 32, 48, 56, 64, 80, 96, 112, 128, 160, 192, 224, 256, 320, 384, -1},
                    {0, 32, 40, 48, 56, 64, 80, 96, 112, 128, 160, 192, 224, 256, 320, -1},
            },
            {
                    {0, 32, 48, 56, 64, 80, 96, 112, 128, 144, 160, 176, 192, 224, 256, -1},
                    {0, 8, 16, 24, 32, 40, 48, 56, 64, 80, 96, 112, 128, 144, 160, -1},
                    {0, 8, 16, 24, 32, 40, 48, 56, 64, 80, 96, 112, 128, 144, 160, -1},
            },
    };

    /** 采样率表（Hz），[MPEG1, MPEG2, MPEG2.5][索引] */
    private static final int[][] SAMPLE_RATES = {
            {44100, 48000, 32000},
            {22050, 24000, 16000},
            {11025, 12000, 8000},
    };

    /** 本帧播放时长（秒） */
    protected double timeLength;

    @Override
    protected byte[] getIdentifier() {
        return new byte[]{(byte) 0xFF};
    }

    @Override
    protected boolean parseHeadData(byte[] data) {
        // The top three bits of byte 1, after the 0xFF byte, complete the 11 set sync bits.
        if (data.length < 4 || (data[1] & 0xE0) != 0xE0) {
            return false;
        }
        int versionBits = (data[1] >> 3) & 0x03;
        int layerBits = (data[1] >> 1) & 0x03;
        int bitrateIndex = (data[2] >> 4) & 0x0F;
        int sampleRateIndex = (data[2] >> 2) & 0x03;
        int padding = (data[2] >> 1) & 0x01;
        // Index 0 and 15 give 0 or -1 in BITRATES, and sample-rate index 3 would fall outside
        // SAMPLE_RATES, so these are rejected before any lookup.
        if (versionBits == 1 || layerBits == 0 || bitrateIndex == 0 || bitrateIndex == 15 || sampleRateIndex == 3) {
            return false;
        }
        boolean mpeg1 = versionBits == 3;
        // Layer bits 3, 2 and 1 mean layers 1, 2 and 3.
        int layer = 4 - layerBits;
        int bitrate = BITRATES[mpeg1 ? 0 : 1][layer - 1][bitrateIndex] * 1000;
        // Version bits 2 pick the MPEG2 row and 0 picks the MPEG2.5 row.
        int sampleRate = SAMPLE_RATES[mpeg1 ? 0 : (versionBits == 2 ? 1 : 2)][sampleRateIndex];
        int samplesPerFrame;
        if (layer == 1) {
            samplesPerFrame = 384;
            // Layer 1 counts in 4-byte slots, so padding adds 4 bytes here.
            length = (12 * bitrate / sampleRate + padding) * 4;
        } else {
            samplesPerFrame = (layer == 3 && !mpeg1) ? 576 : 1152;
            // Integer division truncates. For MPEG1 layer 3 at 128000 bps and 44100 Hz with no
            // padding, 144 * 128000 / 44100 gives 417 bytes.
            length = samplesPerFrame / 8 * bitrate / sampleRate + padding;
        }
        // For example, 1152 / 44100 is about 0.026 s.
        timeLength = (double) samplesPerFrame / sampleRate;
        // A frame must be longer than its own 4-byte header to count.
        return length > 4;
    }

    public double getTimeLength() {
        return timeLength;
    }
}
