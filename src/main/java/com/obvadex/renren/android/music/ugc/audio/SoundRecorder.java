package com.obvadex.renren.android.music.ugc.audio;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.text.TextUtils;

import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.music.ugc.SoundConfig;
import com.obvadex.renren.android.music.ugc.codec.MP3Encoder;
import com.obvadex.renren.android.music.ugc.model.ErrorEvent;
import com.obvadex.renren.android.utils.FileTools;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Records the microphone (mono, SoundConfig.SAMPLE_RATE) into an MP3 file. Each recording gets a
 * key; getFilePathFromKey tells its file. While recording, the listeners hear the loudness
 * (0..120) and the seconds so far; when it ends they get the key.
 */
public class SoundRecorder {

    public static final int ERROR_RECORDER = 4002;
    public static final int ERROR_ENCODER = 4003;
    public static final int ERROR_FILE = 4004;

    public interface SoundRecordListerner {
        void onVolumeAndTime(int maxAmplitude, int time);

        void onRecordStop(String key);
    }

    public interface SoundRecordErrorListerner {
        void onRecordError(ErrorEvent error);
    }

    private static SoundRecorder sInstance;

    private final List<SoundRecordListerner> mListeners = new CopyOnWriteArrayList<>();
    private final List<SoundRecordErrorListerner> mErrorListeners = new CopyOnWriteArrayList<>();
    private volatile boolean mRecording;
    private volatile Thread mThread;

    public static synchronized SoundRecorder getInstance() {
        if (sInstance == null) {
            sInstance = new SoundRecorder();
        }
        return sInstance;
    }

    public void registerSoundRecordListener(SoundRecordListerner listener) {
        if (listener != null && !mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    public void unRegisterSoundRecordListener(SoundRecordListerner listener) {
        mListeners.remove(listener);
    }

    public void registerSoundRecordErrorListerner(SoundRecordErrorListerner listener) {
        if (listener != null && !mErrorListeners.contains(listener)) {
            mErrorListeners.add(listener);
        }
    }

    public void unRegisterSoundRecordErrorListerner(SoundRecordErrorListerner listener) {
        mErrorListeners.remove(listener);
    }

    public int getSampleRate() {
        return SoundConfig.SAMPLE_RATE;
    }

    public boolean isRecording() {
        return mRecording;
    }

    /** Directory of the recordings. */
    public static File getSoundDir() {
        Context context = RenrenApplication.getContext();
        String base = context != null ? FileTools.getInstance(context).getFileBasePath()
                : System.getProperty("java.io.tmpdir");
        File dir = new File(base, "Renren/sound");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    public String getFilePathFromKey(String key) {
        if (TextUtils.isEmpty(key)) {
            return null;
        }
        return new File(getSoundDir(), key + ".mp3").getAbsolutePath();
    }

    /** Drops the recording of the key. */
    public void publishCancle(String key) {
        String path = getFilePathFromKey(key);
        if (path != null) {
            new File(path).delete();
        }
    }

    public synchronized void startRecording() {
        if (mRecording) {
            return;
        }
        mRecording = true;
        final String key = "voice_" + System.currentTimeMillis();
        final Thread previous = mThread;
        mThread = new Thread(new Runnable() {
            @Override
            public void run() {
                if (previous != null) {
                    try {
                        previous.join();
                    } catch (InterruptedException e) {
                        Thread.currentThread().interrupt();
                    }
                }
                record(key);
            }
        }, "SoundRecorder");
        mThread.start();
    }

    public synchronized void stopRecording() {
        mRecording = false;
    }

    private void record(String key) {
        int rate = SoundConfig.SAMPLE_RATE;
        int minBuffer = AudioRecord.getMinBufferSize(rate, SoundConfig.CHANNEL_IN, AudioFormat.ENCODING_PCM_16BIT);
        int bufferSize = Math.max(minBuffer, rate / 5 * 2);
        AudioRecord audioRecord = null;
        FileOutputStream out = null;
        try {
            MP3Encoder encoder;
            try {
                encoder = new MP3Encoder();
                encoder.setNumChannels(SoundConfig.NUM_CHANNEL);
                encoder.setInSampleRate(rate);
            } catch (Throwable t) {
                fail(ERROR_ENCODER, "mp3 encoder unavailable");
                return;
            }
            audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, rate, SoundConfig.CHANNEL_IN,
                    AudioFormat.ENCODING_PCM_16BIT, bufferSize);
            if (audioRecord.getState() != AudioRecord.STATE_INITIALIZED) {
                fail(ERROR_RECORDER, "microphone unavailable");
                return;
            }
            out = new FileOutputStream(getFilePathFromKey(key));
            byte[] pcm = new byte[bufferSize];
            byte[] mp3 = new byte[(int) (1.25 * bufferSize / 2) + 7200];
            audioRecord.startRecording();
            long start = System.currentTimeMillis();
            while (mRecording && mThread == Thread.currentThread()) {
                int read = audioRecord.read(pcm, 0, pcm.length);
                if (read <= 0) {
                    continue;
                }
                int encoded = encoder.encode(pcm, pcm, read / 2, mp3, mp3.length);
                if (encoded > 0) {
                    out.write(mp3, 0, encoded);
                }
                int seconds = (int) ((System.currentTimeMillis() - start) / 1000);
                int volume = peak(pcm, read) * 120 / 32768;
                for (SoundRecordListerner listener : mListeners) {
                    listener.onVolumeAndTime(volume, seconds);
                }
            }
            int flushed = encoder.flush(mp3, mp3.length);
            if (flushed > 0) {
                out.write(mp3, 0, flushed);
            }
        } catch (IOException e) {
            fail(ERROR_FILE, String.valueOf(e.getMessage()));
            return;
        } catch (RuntimeException e) {
            fail(ERROR_RECORDER, String.valueOf(e.getMessage()));
            return;
        } finally {
            if (audioRecord != null) {
                try {
                    audioRecord.stop();
                } catch (RuntimeException ignored) {
                }
                audioRecord.release();
            }
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
            synchronized (this) {
                if (mThread == Thread.currentThread()) {
                    mRecording = false;
                }
            }
        }
        for (SoundRecordListerner listener : mListeners) {
            listener.onRecordStop(key);
        }
    }

    private void fail(int code, String message) {
        synchronized (this) {
            if (mThread == Thread.currentThread()) {
                mRecording = false;
            }
        }
        ErrorEvent event = new ErrorEvent(code, message);
        for (SoundRecordErrorListerner listener : mErrorListeners) {
            listener.onRecordError(event);
        }
    }

    /** Largest absolute sample of 16-bit little-endian PCM. */
    static int peak(byte[] pcm, int length) {
        int max = 0;
        for (int i = 0; i + 1 < length; i += 2) {
            int sample = (short) ((pcm[i] & 0xff) | (pcm[i + 1] << 8));
            max = Math.max(max, Math.abs(sample));
        }
        return Math.min(max, 32767);
    }
}
