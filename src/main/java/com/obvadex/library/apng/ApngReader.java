/*
 * Loads a whole APNG file into memory and turns it into a series of frames, each carrying its fcTL
 * fields and a standalone PNG. The constructor scans the chunks before the first frame, keeping
 * the IHDR data, the acTL and the other chunks to copy into every frame. nextFrame then walks
 * forward from a cursor, gathering one fcTL with its IDAT or fdAT data, and buildPng wraps that
 * data with a resized IHDR, the shared chunks and IEND; reset moves the cursor back for replay.
 */
package com.obvadex.library.apng;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.CRC32;

/**
 * 读 APNG 文件，逐帧给出 fcTL 信息和该帧的独立 PNG 数据（IHDR 改为帧的尺寸，fdAT 转为 IDAT）
 */
public class ApngReader {

    /**
     * Standard 8-byte PNG signature, checked at the file start and written at the head of every
     * frame PNG.
     */
    private static final byte[] PNG_SIGNATURE = {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n'};

    private final byte[] data;
    private final ApngACTLChunk actl = new ApngACTLChunk();
    /** IHDR 数据部分（13 字节） */
    private byte[] ihdr;
    /** 第一帧之前、IHDR 之后的辅助块（PLTE、tRNS 等），原样放进每帧 */
    private final List<byte[]> sharedChunks = new ArrayList<>();
    /** 第一个 fcTL 或 IDAT 的位置 */
    private int framesStart;
    private int position;

    public ApngReader(String path) throws IOException, FormatNotSupportException {
        File file = new File(path);
        try (InputStream in = new FileInputStream(file)) {
            // File length only sizes the buffer; the loop reads until end of stream, so the whole
            // file ends up in data.
            ByteArrayOutputStream out = new ByteArrayOutputStream((int) file.length());
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            data = out.toByteArray();
        }
        readHeader();
    }

    private void readHeader() throws FormatNotSupportException {
        // Shortest acceptable file is the signature plus one empty chunk of 12 bytes: length, type
        // and CRC.
        if (data.length < PNG_SIGNATURE.length + 12) {
            throw new FormatNotSupportException("not a png file");
        }
        for (int i = 0; i < PNG_SIGNATURE.length; i++) {
            if (data[i] != PNG_SIGNATURE[i]) {
                throw new FormatNotSupportException("not a png file");
            }
        }
        boolean hasActl = false;
        int pos = PNG_SIGNATURE.length;
        while (pos + 8 <= data.length) {
            int length = readInt(pos);
            int type = readInt(pos + 4);
            if (length < 0 || pos + 12 + length > data.length) {
                throw new FormatNotSupportException("broken chunk");
            }
            // Header scan stops at the first frame control or image data chunk; its offset is
            // where nextFrame begins.
            if (type == ApngChunk.FCTL || type == ApngChunk.IDAT) {
                framesStart = pos;
                break;
            }
            if (type == ApngChunk.IHDR) {
                ihdr = new byte[length];
                System.arraycopy(data, pos + 8, ihdr, 0, length);
            } else if (type == ApngChunk.ACTL) {
                // The supplier starts at the chunk's length field rather than its data, so parse
                // receives the chunk from its start.
                actl.parse(new Supplier(pos));
                hasActl = true;
            } else if (type != ApngChunk.IEND) {
                byte[] chunk = new byte[length + 12];
                System.arraycopy(data, pos, chunk, 0, chunk.length);
                sharedChunks.add(chunk);
            }
            pos += 12 + length;
        }
        // framesStart cannot be 0 for a real chunk, because the signature fills the first 8 bytes,
        // so 0 means no frame data was found; IHDR data must be exactly 13 bytes.
        if (ihdr == null || ihdr.length != 13 || framesStart == 0) {
            throw new FormatNotSupportException("no image data");
        }
        if (!hasActl) {
            throw new FormatNotSupportException("not an animated png");
        }
        position = framesStart;
    }

    public ApngACTLChunk getACTL() {
        return actl;
    }

    /**
     * 回到第一帧
     */
    public void reset() {
        position = framesStart;
    }

    /**
     * @return 下一帧，没有了时为 null
     */
    public ApngFrame nextFrame() throws IOException {
        ApngFrame frame = null;
        ByteArrayOutputStream imageData = new ByteArrayOutputStream();
        // One call consumes chunks up to the next frame's fcTL or past IEND, leaving position
        // there for the following call.
        while (position + 8 <= data.length) {
            int length = readInt(position);
            int type = readInt(position + 4);
            if (length < 0 || position + 12 + length > data.length) {
                throw new IOException("broken chunk");
            }
            if (type == ApngChunk.FCTL) {
                // A second fcTL ends this frame; breaking before position advances lets the next
                // call start on it.
                if (frame != null) {
                    break;
                }
                frame = new ApngFrame();
                frame.parse(new Supplier(position));
            } else if (type == ApngChunk.IDAT && frame != null) {
                imageData.write(data, position + 8, length);
            } else if (type == ApngChunk.FDAT && frame != null) {
                // fdAT data starts with a 4-byte sequence number, which is dropped: a 100-byte
                // fdAT adds 96 bytes of image data.
                imageData.write(data, position + 12, length - 4);
            } else if (type == ApngChunk.IEND) {
                // Moving past IEND makes later calls return null until reset.
                position += 12 + length;
                break;
            }
            position += 12 + length;
        }
        if (frame == null) {
            return null;
        }
        frame.imageStream = new ByteArrayInputStream(buildPng(frame, imageData.toByteArray()));
        return frame;
    }

    private byte[] buildPng(ApngFrame frame, byte[] idat) throws IOException {
        ByteArrayOutputStream png = new ByteArrayOutputStream(idat.length + 128);
        png.write(PNG_SIGNATURE);
        // The IHDR copy keeps its other header bytes and replaces only the first 8, width and
        // height, with the frame's size.
        byte[] header = ihdr.clone();
        putInt(header, 0, frame.getWidth());
        putInt(header, 4, frame.getHeight());
        writeChunk(png, ApngChunk.IHDR, header);
        for (byte[] chunk : sharedChunks) {
            png.write(chunk);
        }
        writeChunk(png, ApngChunk.IDAT, idat);
        writeChunk(png, ApngChunk.IEND, new byte[0]);
        return png.toByteArray();
    }

    private static void writeChunk(ByteArrayOutputStream out, int type, byte[] body) throws IOException {
        byte[] head = new byte[8];
        putInt(head, 0, body.length);
        putInt(head, 4, type);
        out.write(head);
        out.write(body);
        CRC32 crc = new CRC32();
        // PNG CRCs cover the type and data but not the length, hence starting 4 bytes into head.
        crc.update(head, 4, 4);
        crc.update(body);
        byte[] tail = new byte[4];
        putInt(tail, 0, (int) crc.getValue());
        out.write(tail);
    }

    private static void putInt(byte[] buf, int offset, int value) {
        buf[offset] = (byte) (value >>> 24);
        buf[offset + 1] = (byte) (value >>> 16);
        buf[offset + 2] = (byte) (value >>> 8);
        buf[offset + 3] = (byte) value;
    }

    private int readInt(int pos) {
        // Big-endian read; masking with 0xFF stops sign extension of bytes above 0x7F.
        return ((data[pos] & 0xFF) << 24) | ((data[pos + 1] & 0xFF) << 16)
                | ((data[pos + 2] & 0xFF) << 8) | (data[pos + 3] & 0xFF);
    }

    /**
     * 从某个块的起点读数据
     */
    private class Supplier implements ApngDataSupplier {
        private int pos;

        Supplier(int start) {
            pos = start;
        }

        @Override
        public short readShort() {
            short v = (short) (((data[pos] & 0xFF) << 8) | (data[pos + 1] & 0xFF));
            pos += 2;
            return v;
        }

        @Override
        public int readInt() {
            int v = ApngReader.this.readInt(pos);
            pos += 4;
            return v;
        }

        @Override
        public byte readByte() {
            return data[pos++];
        }

        @Override
        public int read(byte[] buffer, int offset, int length) {
            // Copies at most what remains in data and returns that count, which may be below
            // length.
            int n = Math.min(length, data.length - pos);
            System.arraycopy(data, pos, buffer, offset, n);
            pos += n;
            return n;
        }

        @Override
        public void move(int offset) {
            pos += offset;
        }
    }
}
