/*
 * Decodes an Ogg-wrapped Speex file into raw 16-bit PCM, then into a WAV beside the source.
 * encodeAudio walks Ogg pages: it reads each 27-byte page header and segment table and checks the
 * page CRC. It takes the first valid segment as the Speex header, which sets rate and channels,
 * skips the next one, and decodes the rest with SpeexUtils. byte2File appends the samples to a
 * timestamp-named file in the Audio directory. The finally block closes and resets the shared
 * stream fields, converts the PCM with WAVUtil and reports to the listener; the instance is a lazy
 * singleton and encodeAudio is synchronized.
 */
package com.obvadex.renren.android.lib.audio.utils;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.Environment;

import com.obvadex.base.utils.L;

import java.io.BufferedOutputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;

public class AudioDecodeUtils {
    private static AudioDecodeUtils mAudioDecodeUtils = null;
    private String path = Environment.getExternalStorageDirectory().getPath() + File.separator + "renren/files/Audio";
    protected SpeexUtils speexDecoder;
    /**
     * Playback
     */
    private AudioTrack track;
    /**
     * Set from the Speex header and passed to the WAV conversion; if no header is parsed, values
     * from an earlier call, or 0, are used.
     */
    private int mSampleRate, mChannels;
    private AudioDecodeUtils() {

    }

    /**
     * A negative size is an error code from AudioTrack and aborts header parsing with an
     * exception. The track is released in encodeAudio's finally block.
     */
    private void initializeAndroidAudio(int sampleRate) throws Exception {

        int minSize = AudioTrack.getMinBufferSize(sampleRate, AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT);

        if(minSize < 0){
            throw new Exception("Failed to get minimum buffer size: " + Integer.toString(minSize));
        }

                 track = new AudioTrack(AudioManager.STREAM_MUSIC,
                        sampleRate,
                        AudioFormat.CHANNEL_OUT_MONO,
                        AudioFormat.ENCODING_PCM_16BIT,
                        minSize,
                        AudioTrack.MODE_STREAM);
    }

    /**
     * Lazily creates the one shared instance; the second null check inside the lock stops two
     * threads from each making one.
     */
    public static AudioDecodeUtils getInstance() {
        if (mAudioDecodeUtils == null) {
            synchronized (AudioDecodeUtils.class) {
                if (mAudioDecodeUtils == null) {
                    mAudioDecodeUtils = new AudioDecodeUtils();
                }
            }
        }
        return mAudioDecodeUtils;
    }

    /**
     * The listener is called on the new thread, and interrupting that thread stops decoding at the
     * next segment.
     */
    public void encodeAudioWithThread(final String srcPath, final OnSuccessListener onSuccessListener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                encodeAudio(srcPath,onSuccessListener);
            }
        }).start();

    }

    /**
     * Normally ends when readFully reaches end of file: the EOFException lands in the catch, and
     * the finally block still converts whatever PCM was written.
     */
    public synchronized void encodeAudio(String srcPath, OnSuccessListener onSuccessListener) {
        // header holds the 27 fixed bytes plus up to 255 segment-table bytes; payload holds one
        // segment of at most 255 bytes.
        byte[] header = new byte[2048];
        byte[] payload = new byte[65536];
        int readBytes = 0;
        int packetCount = 0;
        // A millisecond timestamp gives each call a new output name; the file receives raw
        // little-endian PCM.
        String fileName = System.currentTimeMillis()+".spx";
        speexDecoder = new SpeexUtils();
        speexDecoder.init();
        RandomAccessFile inputStream = null;
        try {
            // If opening fails, the stream stays null, the first read throws into the outer catch,
            // and with no PCM written the listener gets false.
            inputStream = new RandomAccessFile(srcPath,"r");
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            while (true) {
                // Read the first 27 bytes of the header
                inputStream.readFully(header, 0, 27);

                // Read the page checksum
                int oldCheckSums = readInt(header, 22);
                readLong(header, 6);
                // The stored CRC was saved above; bytes 22 to 25 are cleared because the Ogg page
                // CRC is computed with that field set to zero.
                header[22] = 0;
                header[23] = 0;
                header[24] = 0;
                header[25] = 0;
                // The CRC runs over the 27 header bytes, then the segment table, then each
                // segment, and is compared with the stored value once the page is done.
                int checksum = OggCrc.checksum(0, header, 0, 27);
                String headerStr = new String(header,0,4);
                // A page that does not start with OggS is only logged; parsing goes on at the same
                // offsets.
                if (!"OggS".equals(headerStr)) {
                    L.e( "缺失OGG header");
                }
                // Get the number of packet segment
                int nSegments = (header[26]&0xFF);
                // Read the segment table
                inputStream.readFully(header, 27, nSegments);
                checksum = OggCrc.checksum(checksum, header, 27, nSegments);

                // For each packet segment, read and decode it
                for (int i = 0; i < nSegments; i++) {

                    // Each segment-table byte is that segment's length, 0 to 255.
                    int segmentSize = (header[i + 27]&0xFF);
                    // This return goes through the finally block, so an interrupted decode still
                    // converts and reports the audio written so far.
                    if (Thread.interrupted()) {
                        L.d( "线程问题,然后就没有然后了");
                        inputStream.close();
                        return;
                    }
                    // A 255-byte segment ends decoding at once; the finally block still converts
                    // what was written.
                    if (segmentSize == 255) {
                        L.d( "255了,然后就没有然后了");
                        return;
                    }
                    // Read each packet segment into the "payload" array
                    readBytes = inputStream.read(payload, 0, segmentSize);
                    // A zero-length segment also makes read return 0 and ends decoding as end of
                    // file.
                    if (readBytes <= 0) {
                        throw new EOFException();
                    }
                    checksum = OggCrc.checksum(checksum, payload, 0, segmentSize);
                    // packetCount 0 expects the 80-byte Speex header, and each segment is tried as
                    // a header until one parses; at 1 the next segment is skipped; from 2 on,
                    // segments are audio.
                    if (packetCount == 0) {
                        // If is the first pack of the stream, read the Speex header
                        if (!readSpeexHeader(payload, 0, segmentSize, true)) {
                            packetCount = 0;
                        } else {
                            packetCount++;
                        }
                    } else if (packetCount == 1) {
                        packetCount++;
                    } else {
                        // Segments longer than 160 bytes skip the decoder, give decsize 0 and
                        // write nothing.
                        short[] outbuf = new short[16000];
                        int decsize = segmentSize <= 160 ? speexDecoder.decode(payload, segmentSize, outbuf, 160) : 0;
                        // Write the decoded audio to the file
                        if (decsize > 0) {
                            // decsize is used as the number of samples in outbuf.
                            byte[] value = toByteArray(outbuf, decsize);
                            // Appends to the single output stream opened on this call's first
                            // write.
                            byte2File(value, path, fileName, false);
                        }
                        packetCount++;
                    }
                }

                // Checked after the whole page; a mismatch throws into the catch and ends decoding
                // just like end of file.
                if (checksum != oldCheckSums){
                    throw new IOException("Ogg CheckSums do not match");
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                inputStream.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (bos != null) {
                try {
                    bos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // Cleared so the next call's first byte2File opens a new file.
            bos = null;
            fos = null;
            if (track != null) {
                track.release();
                track = null;
            }
            // Success depends on the PCM file existing; if nothing was decoded, no file was opened
            // and the listener gets false.
            File file = new File(path + "/" + fileName);
            if (file.exists() && !file.isDirectory()) {
                // The WAV goes to the source path with .spx replaced by .wav, e.g. a.spx becomes
                // a.wav, at the header's rate and channel count and 16 bits per sample.
                boolean converted = WAVUtil.convertPcm2Wav(path + "/" + fileName ,srcPath.replace(".spx",".wav"),mSampleRate,mChannels,16);
                if (onSuccessListener != null) {
                    onSuccessListener.onSuccess(converted);
                }
            } else {
                if (onSuccessListener != null) {
                    onSuccessListener.onSuccess(false);
                }
            }
        }
    }

    /**
     * decsize << 1 turns samples into bytes, low byte first; e.g. sample 0x1234 becomes 0x34 then
     * 0x12.
     */
    private byte[] toByteArray(short[] src, int decsize) {
        final byte[] bytesDest = new byte[decsize << 1];
        for (int i = 0; i < decsize; i++) {
            bytesDest[(i << 1) + 0] = (byte) (src[i] >> 0);
            bytesDest[(i << 1) + 1] = (byte) (src[i] >> 8);
        }
        return bytesDest;
    }

    BufferedOutputStream bos = null;
    FileOutputStream fos = null;
    File file = null;

    /**
     * Opens the output on the first call after the streams were reset, creating the directory; if
     * opening fails, bos stays null and writes are skipped. Null or empty buffers are ignored.
     */
    private void byte2File(byte[] buf,String filePath,String fileName,boolean isClose) {
        if (bos == null) {
            try {
                File file1 = new File(filePath);
                if (!file1.exists()) {
                    file1.mkdirs();
                }
                file = new File(filePath + File.separator + fileName);
                fos = new FileOutputStream(file);
                bos = new BufferedOutputStream(fos);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        try {
            if (buf != null && buf.length > 0 && bos != null) {
                bos.write(buf);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the header packet.
     *
     * @return false if something goes wrong
     */
    private boolean readSpeexHeader(final byte[] packet, final int offset, final int bytes, boolean init)
            throws Exception {
        // A Speex header packet is 80 bytes; any other length, or a wrong 8-byte magic, returns
        // false so the caller keeps looking.
        if (bytes != 80) {
            System.out.println("Oooops");
            return false;
        }

        String headerStr = new String(packet, offset, 8);

        if (!"Speex   ".equals(headerStr)) {
            return false;
        }
        // Header fields are little-endian: rate at 36, channels at 48, frame size at 56, frames
        // per packet at 64; the mode is the single byte at 40.
        int mode = (packet[offset + 40]&0xFF);

         mSampleRate = readInt(packet, offset + 36);
         mChannels = readInt(packet, offset + 48);
        int nframes = readInt(packet, offset + 64);
        int framesize = readInt(packet, offset + 56);

        L.e("","mode=" + mode + " sampleRate==" + mSampleRate + " channels=" + mChannels + "nframes=" + nframes + "framesize="+framesize);
            // A failure here throws out of encodeAudio's page loop.
            initializeAndroidAudio(mSampleRate);


        if (init) {
            return true;
        }
        return true;
    }

    public interface OnSuccessListener {
        void onSuccess(boolean isSuccess);
    }

    /**
     * Converts an array of 4 bytes to integer.
     *
     * @param data   the data buffer
     * @param offset the start offset
     * @return the converted value
     */
    protected int readInt(final byte[] data, final int offset)
    {
        // Little-endian; e.g. bytes 0x40 0x1F 0x00 0x00 give 8000. The top byte is left unmasked,
        // since its sign lands in bit 31 anyway.
        return (data[offset]&0xFF) | ((data[offset + 1]&0xFF) << 8) |
                ((data[offset + 2]&0xFF) << 16) | (data[offset + 3] << 24);
    }

    /**
     * Converts an array of 8 bytes to long.
     *
     * @param data   the data buffer
     * @param offset the start offset
     * @return the converted value
     */
    protected long readLong(final byte[] data, final int offset)
    {
        // The low half is masked to unsigned before the high half is shifted in, so a low word
        // such as 0xFFFFFFFF does not spread sign into the upper 32 bits.
        int i1 = (data[offset]&0xFF) | ((data[offset + 1]&0xFF) << 8) |
                ((data[offset + 2]&0xFF) << 16) | ((data[offset+3]&0xFF) << 24);
        int i2 = (data[offset+4]&0xFF) | ((data[offset+5]&0xFF) << 8)
                | ((data[offset+6]&0xFF) << 16) | (data[offset+7] << 24);
        return ((long) i1 & 0xFFFFFFFFL) | (long) i2 << 32;
    }
}
