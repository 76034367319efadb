/*
 * Keeps the output stream and two flags, started and firstFrame, that enforce the call order.
 * start writes the signature, and finish writes the trailer and closes the stream. Each addFrame
 * quantizes the bitmap to palette indices and LZW-packs them into sub-blocks. The first frame also
 * writes the screen size, the palette and, when the repeat count is set, the loop extension.
 */
package com.meltavex.library.gif;

import android.graphics.Bitmap;

import java.io.IOException;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * 把多张 Bitmap 编成 GIF89a 动画：start → setDelay/setRepeat → addFrame… → finish。
 * 颜色取 6×6×6 的均匀色板，图像数据按 LZW 压缩；画面尺寸取第一帧的尺寸。
 */
public class AnimatedGifEncoder {

    private static final int LZW_MIN_CODE_SIZE = 8;
    private static final int MAX_CODE = 4096;

    private OutputStream out;
    private boolean started;
    private boolean firstFrame = true;
    private int width;
    private int height;
    /** 帧间隔，1/100 秒 */
    private int delay;
    /** 循环次数：-1 不写循环扩展，0 无限循环 */
    private int repeat = -1;

    /**
     * @param ms 每帧显示的毫秒数
     */
    public void setDelay(int ms) {
        // Converts to hundredths of a second, rounding half up, so 125 ms becomes 13.
        delay = Math.round(ms / 10.0f);
    }

    /**
     * @param iter 播放次数，0 为无限循环
     */
    public void setRepeat(int iter) {
        // Negative values are ignored, so the count keeps its default of -1 and no loop extension
        // is written.
        if (iter >= 0) {
            repeat = iter;
        }
    }

    public boolean start(OutputStream os) {
        if (os == null) {
            return false;
        }
        out = os;
        // Restarting clears firstFrame, so the next frame writes a fresh header onto the new
        // stream.
        firstFrame = true;
        try {
            writeString("GIF89a");
            started = true;
        } catch (IOException e) {
            started = false;
        }
        return started;
    }

    public boolean addFrame(Bitmap im) {
        if (im == null || !started) {
            return false;
        }
        try {
            // The header is written only once, so setRepeat or a size change after the first frame
            // has no effect.
            if (firstFrame) {
                width = im.getWidth();
                height = im.getHeight();
                writeLogicalScreen();
                writePalette();
                if (repeat >= 0) {
                    writeNetscapeExt();
                }
                firstFrame = false;
            }
            writeGraphicControl();
            writeImageDescriptor();
            writePixels(indexPixels(im));
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    public boolean finish() {
        if (!started) {
            return false;
        }
        // Cleared before writing, so later calls return false even if the write fails.
        started = false;
        try {
            out.write(0x3B);
            out.flush();
            out.close();
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    private byte[] indexPixels(Bitmap im) {
        // Later frames are clipped to the first frame's size. For example, a 100×80 frame after a
        // 120×60 first frame copies 100×60 pixels, and the rest of the width×height array stays
        // index 0, which is black.
        int w = Math.min(width, im.getWidth());
        int h = Math.min(height, im.getHeight());
        int[] argb = new int[w * h];
        im.getPixels(argb, 0, w, 0, 0, w, h);
        byte[] indexed = new byte[width * height];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int c = argb[y * w + x];
                // Rounds 0–255 to 0–5. For example, 200 gives (1000+127)/255 = 4. The index
                // r*36+g*6+b then falls in 0–215.
                int r = (((c >> 16) & 0xFF) * 5 + 127) / 255;
                int g = (((c >> 8) & 0xFF) * 5 + 127) / 255;
                int b = ((c & 0xFF) * 5 + 127) / 255;
                indexed[y * width + x] = (byte) (r * 36 + g * 6 + b);
            }
        }
        return indexed;
    }

    private void writeLogicalScreen() throws IOException {
        writeShort(width);
        writeShort(height);
        // A size field of 7 means 2^(7+1) = 256 entries, which matches the 768 bytes that
        // writePalette writes.
        out.write(0x80 | 0x70 | 7); // global color table, 8-bit color resolution, 256 entries
        out.write(0);
        out.write(0);
    }

    private void writePalette() throws IOException {
        byte[] palette = new byte[256 * 3];
        // Only 216 entries are filled, in steps of 51, and the last 40 stay black. Index 215 gives
        // 5,5,5, which is 255,255,255.
        for (int i = 0; i < 216; i++) {
            palette[i * 3] = (byte) (i / 36 * 51);
            palette[i * 3 + 1] = (byte) (i / 6 % 6 * 51);
            palette[i * 3 + 2] = (byte) (i % 6 * 51);
        }
        out.write(palette);
    }

    private void writeNetscapeExt() throws IOException {
        out.write(0x21);
        out.write(0xFF);
        out.write(11);
        writeString("NETSCAPE2.0");
        out.write(3);
        out.write(1);
        writeShort(repeat);
        out.write(0);
    }

    private void writeGraphicControl() throws IOException {
        out.write(0x21);
        out.write(0xF9);
        out.write(4);
        // A packed byte of 0 means no disposal method and no transparent colour.
        out.write(0);
        writeShort(delay);
        out.write(0);
        out.write(0);
    }

    private void writeImageDescriptor() throws IOException {
        out.write(0x2C);
        writeShort(0);
        writeShort(0);
        writeShort(width);
        writeShort(height);
        // A packed byte of 0 means no local colour table and no interlacing, with every frame
        // covering the whole screen from 0,0.
        out.write(0);
    }

    private void writePixels(byte[] pixels) throws IOException {
        out.write(LZW_MIN_CODE_SIZE);
        new LzwWriter().encode(pixels);
        // A zero-length sub-block ends the image data.
        out.write(0);
    }

    /**
     * Writes little-endian, so 300 becomes 0x2C then 0x01.
     */
    private void writeShort(int value) throws IOException {
        out.write(value & 0xFF);
        out.write((value >> 8) & 0xFF);
    }

    private void writeString(String s) throws IOException {
        for (int i = 0; i < s.length(); i++) {
            out.write((byte) s.charAt(i));
        }
    }

    /**
     * GIF 的变长 LZW 压缩，按 255 字节一块输出
     */
    private class LzwWriter {
        /**
         * With 8-bit indices, clear is 256, end is 257, and new codes start at 258.
         */
        private final int clearCode = 1 << LZW_MIN_CODE_SIZE;
        private final int endCode = clearCode + 1;
        private final byte[] block = new byte[255];
        private int blockLength;
        private int bitBuffer;
        private int bitCount;
        private int codeSize;
        private int nextCode;
        private final Map<Integer, Integer> table = new HashMap<>();

        void encode(byte[] pixels) throws IOException {
            resetTable();
            output(clearCode);
            if (pixels.length > 0) {
                int prefix = pixels[0] & 0xFF;
                for (int i = 1; i < pixels.length; i++) {
                    int k = pixels[i] & 0xFF;
                    // The prefix stays below 4096, so shifting it 8 bits and adding the pixel
                    // gives each string a unique key.
                    int key = (prefix << 8) | k;
                    Integer code = table.get(key);
                    if (code != null) {
                        prefix = code;
                        continue;
                    }
                    output(prefix);
                    // Once 4096 codes are used, a clear code is emitted and the table restarts,
                    // instead of the entry being added.
                    if (nextCode < MAX_CODE) {
                        table.put(key, nextCode++);
                    } else {
                        output(clearCode);
                        resetTable();
                    }
                    prefix = k;
                }
                output(prefix);
            }
            output(endCode);
            // Pads the last partial byte so no code bits are lost.
            if (bitCount > 0) {
                addByte(bitBuffer & 0xFF);
            }
            flushBlock();
        }

        private void resetTable() {
            table.clear();
            codeSize = LZW_MIN_CODE_SIZE + 1;
            nextCode = endCode + 1;
        }

        private void output(int code) throws IOException {
            // Packs codes least-significant bit first.
            bitBuffer |= code << bitCount;
            bitCount += codeSize;
            while (bitCount >= 8) {
                addByte(bitBuffer & 0xFF);
                bitBuffer >>>= 8;
                bitCount -= 8;
            }
            // For example, at 9 bits, once nextCode goes past 511 the later codes take 10 bits, up
            // to a cap of 12.
            if (code != clearCode && nextCode > (1 << codeSize) - 1 && codeSize < 12) {
                codeSize++;
            }
        }

        private void addByte(int b) throws IOException {
            block[blockLength++] = (byte) b;
            // GIF sub-blocks hold at most 255 bytes, each one preceded by its length.
            if (blockLength == 255) {
                flushBlock();
            }
        }

        private void flushBlock() throws IOException {
            if (blockLength > 0) {
                out.write(blockLength);
                out.write(block, 0, blockLength);
                blockLength = 0;
            }
        }
    }
}
