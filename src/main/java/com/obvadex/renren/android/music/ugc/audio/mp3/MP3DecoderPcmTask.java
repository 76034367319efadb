/*
 * Decodes MP3 chunks into PCM on its own thread and hands the results to a bound PCM treater. A
 * producer calls addStreamData, which puts each chunk on a blocking queue and adds positive
 * lengths to canDecodeLenght. run takes the chunks in order: the first chunk with a readable
 * header becomes a PcmHead sent ahead of any samples, and each later chunk is decoded into a short
 * array. A finish marker flushes the decoder and sends a PCM end, while an error marker forwards
 * its errorCode. When run ends, clearData empties the queue, unbinds the treater and releases the
 * decoder, so a treater must be bound again before another run.
 */
package com.obvadex.renren.android.music.ugc.audio.mp3;

import android.media.AudioFormat;
import android.util.Log;

import com.obvadex.renren.android.music.ugc.codec.MP3Decoder;
import com.obvadex.renren.android.music.ugc.codec.MP3MetaData;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * 解码播放的Pcm数据均由此类处理
 */
public class MP3DecoderPcmTask implements StreamDataTreator<MP3Data>, MyService.ServiceTask {

    /**
     * channel hold
     *
     * @param channelCount
     * @return
     */
    private boolean checkHoldChannel(int channelCount) {
        // Only 1 or 2 channels are accepted; for example a count of 6 returns false, which makes
        // getPcmHead return null and run stop.
        boolean has = false;
        switch (channelCount) {
            case 1:
                has = true;
                break;
            case 2:
                has = true;
                break;
            default:
                break;
        }
        return has;
    }

    /**
     * save the mp3 data
     */
    private BlockingQueue<MP3Data> mp3Datas = new LinkedBlockingQueue<MP3Data>();

    /**
     * mp3Decoder
     */
    private MP3Decoder mMp3Decoder;

    /**
     * can decode length
     */
    private volatile float canDecodeLenght;

    /**
     * decode length
     */
    private float mDecodeLength;

    /**
     * the pcm treater
     */
    private StreamDataTreator<PcmData> pcmTreater;


    public final String TAG = MP3DecoderPcmTask.class.getName();

    private volatile boolean stopped = false;

    private boolean endAdded = false;

    /**
     * clear up
     */
    private void clearData() {
        canDecodeLenght = 0;
        mDecodeLength = 0;
        mp3Datas.clear();
        pcmTreater = null;
        endAdded = false;
        if (mMp3Decoder != null) {
            mMp3Decoder.release();
        }
    }

    /**
     * pcm stream listener
     *
     * @param treater
     */
    public void bindPcmStreamTreater(StreamDataTreator<PcmData> treater) {
        this.pcmTreater = treater;
    }

    /**
     * add pcm
     *
     * @param data
     */
    private void addPcmToTreater(PcmData data) {
        // Without a bound treater, PCM, heads and markers are dropped silently.
        if (pcmTreater == null) {
            return;
        }
        pcmTreater.addStreamData(data);
    }

    /**
     * add end data to treater
     */
    private void addPcmEndToTreater() {
        // stopDecode sends an end and run sends another after its loop; this flag keeps it to one,
        // so a finish marker produces exactly one end.
        if (endAdded) {
            return;
        }
        endAdded = true;
        PcmData data = new PcmData();
        data.length = PcmData.FINISH_LENGTH;
        addPcmToTreater(data);
    }

    /**
     * add error data to treater
     */
    private void addPcmErrorToTreater(int errorCode) {
        PcmData data = new PcmData();
        data.length = PcmData.ERROR_LENGTH;
        data.errorCode = errorCode;
        addPcmToTreater(data);
    }

    /**
     * get the pcm head
     *
     * @param data
     */
    private PcmHead getPcmHead(MP3MetaData data) {
        int channelCount = data.getChannelCount();
        if (!checkHoldChannel(channelCount)) {
            return null;
        }
        PcmHead head = new PcmHead();
        head.pSampleRateInHz = data.getSamleRate();
        switch (channelCount) {
            case 1:
                head.pChannelConfig = AudioFormat.CHANNEL_OUT_MONO;
                break;
            case 2:
                head.pChannelConfig = AudioFormat.CHANNEL_OUT_STEREO;
                break;
            default:
                break;
        }
        return head;
    }

    private void addPcmData(short[] pcmCache, int length) {
        PcmData data = new PcmData();
        data.data = pcmCache;
        data.length = length;
        addPcmToTreater(data);
    }

    private void countDecodeLength(MP3Data data) {
        if (data == null) {
            return;
        }
        int length = data.length;
        // Markers have negative lengths and are not counted, which keeps the log ratio to real
        // bytes; for example 512 decoded of 1024 queued logs "50.0%".
        if (length < 1) {
            return;
        }
        mDecodeLength += length;
        Log.v("decode", "decode buffer % = " + countPercent(canDecodeLenght, mDecodeLength));
    }

    private String countPercent(float whole, float part) {
        // Returns "error" while nothing positive has been queued.
        if (whole == 0) {
            return "error";
        }
        float s = (part / whole) * 100;
        return s + "%";
    }

    /**
     * decode the mp3 data
     */
    @SuppressWarnings("unused")
    @Override
    public void run() {
        // Stays false until a header is decoded, and chunks before that are used only to look for
        // a header.
        boolean isHeader = false;
        while (true) {
            if (isCancle()) {
                break;
            }
            MP3Data data = null;
            try {
                // Blocks until the producer puts a chunk; an interrupt, such as
                // future.cancel(true), ends the loop here.
                data = mp3Datas.take();
            } catch (InterruptedException e) {
                break;
            }

            countDecodeLength(data);
            short[] pcmCache = null;
            if (!isHeader) {
                boolean esc = treateOtherState(data);
                if (!esc) {
                    MP3MetaData metaData = mMp3Decoder.decodeHeader(data.data, data.length);
                    // A chunk without a readable header is skipped, and the search goes on with
                    // the next one.
                    if (metaData == null) {
                        continue;
                    }
                    PcmHead head = getPcmHead(metaData);
                    if (head == null) {
                        // An unsupported channel count sends an error, and the loop break then
                        // leads to an end marker as well.
                        addPcmErrorToTreater(data.errorCode);
                        break;
                    } else {
                        isHeader = true;
                        addPcmToTreater(head);
                        continue;
                    }
                } else {
                    // Any marker or null ends the loop; an end marker is then added below
                    // unless one was already sent.
                    break;
                }
            } else {
                boolean esc = treateOtherState(data);
                if (!esc) {
                    if (isCancle()) {
                        break;
                    }
                    // The decoder can return null, for example when it needs more input, and the
                    // chunk then produces no PCM.
                    pcmCache = mMp3Decoder.decode(data.data, data.length);
                    if (pcmCache == null) {
                        continue;
                    } else {
                        // Checked again after the decode so that no samples are sent once a stop
                        // has been asked for.
                        if (isCancle()) {
                            break;
                        }
                        addPcmData(pcmCache, pcmCache.length);
                        continue;
                    }
                } else {
                    break;
                }
            }

        }
        // Reached on every exit from the loop, so after an error marker the treater gets the error
        // first and then an end.
        addPcmEndToTreater();
        this.clearData();
    }

    /**
     * the thread is cancle?
     *
     * @return
     */
    private boolean isCancle() {
        // isInterrupted leaves the flag set, so a later take still sees the interrupt; if neither
        // the flag nor stopped is set, the 1 ms sleep paces the loop.
        boolean isCancle = Thread.currentThread().isInterrupted();
        if (isCancle || stopped) {
            return true;
        }
        try {
            Thread.sleep(1);
        } catch (InterruptedException e) {
            e.printStackTrace();
            return true;
        }
        return false;
    }

    /**
     * treate other state
     *
     * @param data
     * @return
     */
    private boolean treateOtherState(MP3Data data) {
        if (data == null) {
            return true;
        }
        boolean esc = false;
        int length = data.length;
        // Ordinary chunks have positive lengths, match neither case and return false so they are
        // decoded.
        switch (length) {
            case MP3Data.FINISH_LENGTH:
                stopDecode();
                esc = true;
                break;
            case MP3Data.ERROR_LENGTH:
                addPcmErrorToTreater(data.errorCode);
                esc = true;
                break;
        }
        return esc;
    }

    /**
     * stop the decode
     */
    private void stopDecode() {
        flushEndDecoder();
        addPcmEndToTreater();
    }

    /**
     * flush the end.
     */
    private void flushEndDecoder() {
        // Takes the samples the decoder still holds, so the tail of the track is not lost.
        short[] data = mMp3Decoder.flush();
        if (data == null) {
            return;
        }
        addPcmData(data, data.length);
    }

    /**
     * queue the mp3 data for decoding
     *
     * @param t
     */
    @Override
    public void addStreamData(MP3Data t) {
        if (mp3Datas == null || t == null) {
            return;
        }
        try {
            mp3Datas.put(t);
            // The synchronized block makes the += atomic against other callers, which volatile
            // alone does not.
            if (t.length > 0) {
                synchronized (this) {
                    canDecodeLenght += t.length;
                }
            }
        } catch (InterruptedException e) {
            // Puts the interrupt flag back so the calling thread can still see that it was
            // cancelled.
            Thread.currentThread().interrupt();
        }
    }

    /**
     * stop the pthread
     */
    @Override
    public void onStopService() {
        // Only checked by isCancle; a thread blocked in take wakes only on an interrupt or a new
        // chunk.
        this.stopped = true;
    }

}
