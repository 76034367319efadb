/*
 * Plays a stream of PCM chunks through an Android AudioTrack, with a producer thread calling
 * addStreamData and a worker thread in run. Chunks pass through a bounded blocking queue. The
 * producer counts buffered bytes and wakes the worker, which blocks on this object's monitor
 * whenever the queue is empty. The worker skips chunks until a PcmHead arrives, builds and starts
 * the track from it, then writes each later chunk. Sentinel lengths, interruption or onStopService
 * end the loop, and the track is then released.
 */
package com.obvadex.renren.android.music.ugc.audio.mp3;

import android.media.AudioManager;
import android.media.AudioTrack;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

public class AudioTrackTask implements StreamDataTreator<PcmData>, MyService.ServiceTask {

    public interface AudioTrackPlayListener {
        int ERROR_HEAD_ERROR = 1;

        void onStart();

        void onPlay();

        void onProgess();

        void onProgessing(float time);

        void onPuase();

        void onStop();

        void onPlayError(int erroCode);
    }

    public final String TAG = "com.obvadex.renren.android.music.ugc.audio.mp3.AudioTrackTask";
    private AudioTrackPlayListener mAudioTrackPlayListener;
    private BlockingQueue<PcmData> pcmDatas;
    private AudioTrack audioTrack;
    private int audioMiniBuffer;
    private boolean stopped = false;
    private int mBufferDataSize;

    public AudioTrackTask() {
        // Capacity 1300, so put in addStreamData blocks the producer while the worker lags that
        // far behind.
        pcmDatas = new LinkedBlockingQueue(1300);
    }


    /**
     * Setting the queue to null makes later addStreamData calls return at once; run calls this
     * after its loop ends.
     */
    private void clearData() {
        pcmDatas.clear();
        pcmDatas = null;
        if (audioTrack != null) {
            audioTrack.flush();
            audioTrack.stop();
            audioTrack.release();
            audioTrack = null;
        }
    }

    /**
     * Returns false when the minimum buffer size cannot be computed. A periodic notification is
     * set every pSampleRateInHz frames, which is once per second of played audio; at 44100 Hz it
     * fires after each 44100 frames and reports 1, 2, 3 and so on.
     */
    private boolean initAudioTrack(PcmHead pcmHead) {
        audioMiniBuffer = AudioTrack.getMinBufferSize(pcmHead.pSampleRateInHz, pcmHead.pChannelConfig, pcmHead.pAudioFormat);
        if (audioMiniBuffer == AudioTrack.ERROR_BAD_VALUE || audioMiniBuffer == AudioTrack.ERROR) {
            return false;
        }
        audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, pcmHead.pSampleRateInHz, pcmHead.pChannelConfig, pcmHead.pAudioFormat, audioMiniBuffer, AudioTrack.MODE_STREAM);
        audioTrack.setPositionNotificationPeriod(pcmHead.pSampleRateInHz);
        audioTrack.setPlaybackPositionUpdateListener(new AudioTrack.OnPlaybackPositionUpdateListener() {
            private int time = 1;

            @Override
            public void onMarkerReached(AudioTrack track) {

            }

            @Override
            public void onPeriodicNotification(AudioTrack track) {
                onProgessing(time++);
            }
        });
        return true;
    }


    public void setAudioTrackPlayListener(AudioTrackPlayListener audioTrackPlayListener) {
        this.mAudioTrackPlayListener = audioTrackPlayListener;
    }

    private PcmHead changeToHead(PcmData data) {
        if (!(data instanceof PcmHead)) {
            return null;
        }
        return (PcmHead) data;
    }

    /**
     * Returns true for null, finish or error, which makes run leave its loop; finish reports
     * onStop.
     */
    private boolean treateOtherState(PcmData data) {
        if (data == null)
            return true;
        switch (data.length) {
            case PcmData.FINISH_LENGTH:
                overPlay();
                return true;
            case PcmData.ERROR_LENGTH:
                // onPlayError already reports onStop.
                onPlayError(data.errorCode);
                return true;
            default:
                return false;
        }
    }

    private void overPlay() {
        if (mAudioTrackPlayListener == null)
            return;
        mAudioTrackPlayListener.onStop();
    }

    @Override
    public void addStreamData(PcmData pcmData) {
        if (pcmDatas == null || pcmData == null)
            return;
        try {
            if (pcmData.length > 0) {
                // Only positive lengths are counted, so the negative sentinel lengths never lower
                // the total.
                this.mBufferDataSize += pcmData.length;
            }
            pcmDatas.put(pcmData);
            // wake the player once enough data is buffered or the stream has ended
            if (this.mBufferDataSize > 3 * audioMiniBuffer || pcmData.length == PcmData.ERROR_LENGTH || pcmData.length == PcmData.FINISH_LENGTH) {
                progessNotify();
                // With a minimum buffer of 8192 the worker is woken after more than 24576 bytes;
                // the reset means the next wake needs that much again.
                this.mBufferDataSize = 0;
            }
            System.out.println(this.mBufferDataSize);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void run() {
        // hasOnPlay makes onPlay and onStart fire once, on the first ordinary chunk; hasInit
        // records that the track was built.
        boolean hasOnPlay = false;
        boolean hasInit = false;
        while (!treateCancel()) {
            // On an empty queue this reports progress and blocks until notified; it is true only
            // if that wait was interrupted.
            if (pcmDatas.size() == 0 && onProgess(hasOnPlay)) break;
            PcmData data = null;
            try {
                if (treateCancel())
                    break;
                // take can still block here if the worker was woken with nothing queued.
                data = pcmDatas.take();
                if (treateCancel())
                    break;
            } catch (InterruptedException e) {
                overPlay();
                break;
            }
            boolean handled = treateOtherState(data);
            if (!hasOnPlay && !handled) {
                onPlay();
                this.onStart();
                hasOnPlay = true;
            }
            if (handled) {
                break;
            }
            if (!hasInit) {
                if (treateCancel()) {
                    break;
                }
                // Chunks before the first PcmHead are dropped, and the head itself is not written
                // as audio.
                PcmHead pcmHead = changeToHead(data);
                if (pcmHead == null) {
                    continue;
                }
                if (initAudioTrack(pcmHead)) {
                    audioTrack.play();
                    hasInit = true;
                    continue;
                } else {
                    onPlayError(AudioTrackPlayListener.ERROR_HEAD_ERROR);
                    break;
                }
            } else {
                if (data.data == null)
                    continue;
                if (treateCancel()) {
                    break;
                }
                // In stream mode this write can block until the track has room.
                audioTrack.write(data.data, 0, data.data.length);
            }
        }
        // Reached on every break, so the track is always released when the loop ends.
        clearData();
    }

    /**
     * Thread.interrupted clears the interrupt flag as it checks it; the 1 ms sleep is paid on
     * every check.
     */
    private boolean isCancle() {
        if (Thread.interrupted() || this.stopped) {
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
     * Waits only if the queue is empty and no stop was requested, tested under the same lock that
     * progessNotify uses; after waking it reports onPlay.
     */
    private boolean progessWait(boolean hasOnPlay) {
        synchronized (this) {
            try {
                if (pcmDatas.size() == 0 && !stopped) {
                    this.wait();
                }
                onPlay();
            } catch (InterruptedException e) {
                e.printStackTrace();
                overPlay();
                return true;
            }
        }
        return false;
    }

    private void progessNotify() {
        synchronized (this) {
            this.notify();
        }
    }

    private void onPlay() {
        if (mAudioTrackPlayListener == null)
            return;
        mAudioTrackPlayListener.onPlay();
    }

    private void onStart() {
        if (mAudioTrackPlayListener == null)
            return;
        mAudioTrackPlayListener.onStart();
    }

    private boolean onProgess(boolean hasOnPlay) {
        if (mAudioTrackPlayListener == null) {
            return progessWait(hasOnPlay);
        }
        mAudioTrackPlayListener.onProgess();
        return progessWait(hasOnPlay);
    }

    private void onProgessing(int time) {
        // Periodic ticks that arrive while the track is not playing are dropped.
        if (mAudioTrackPlayListener == null || audioTrack == null || audioTrack.getPlayState() != AudioTrack.PLAYSTATE_PLAYING) {
            return;
        }
        mAudioTrackPlayListener.onProgessing(time);
    }

    private void onPuase() {
        if (mAudioTrackPlayListener == null)
            return;
        mAudioTrackPlayListener.onPuase();
    }

    /**
     * The error is always followed by onStop, even without a listener.
     */
    private void onPlayError(int errorCode) {
        if (mAudioTrackPlayListener == null) {
            overPlay();
            return;
        }
        mAudioTrackPlayListener.onPlayError(errorCode);
        overPlay();
    }

    /**
     * Whenever cancellation is seen, onStop is reported before true is returned.
     */
    private boolean treateCancel() {
        if (!isCancle()) {
            return false;
        }
        overPlay();
        return true;
    }

    @Override
    public void onStopService() {
        this.stopped = true;
        setAudioTrackPlayListener(null);
        progessNotify();
    }
}
