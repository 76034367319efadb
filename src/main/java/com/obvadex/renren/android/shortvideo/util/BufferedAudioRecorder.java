/*
 * Records 16-bit PCM from the camcorder audio source on a background thread and passes each filled
 * buffer to FFMpegManager, which writes a WAV file at saveTo. init must run first: it finds a
 * channel layout and sample rate that AudioRecord accepts and caches their positions in static
 * offsets shared by all instances. startRecording opens the file and starts the reader thread.
 * stop and resume pause and continue delivery. stopRecording ends the loop and closes the file,
 * and release frees the recorder. The reader thread reads isRecording, stopFlag and audio, which
 * the caller's side writes.
 */
package com.obvadex.renren.android.shortvideo.util;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.util.Log;

import com.meltavex.videoaudio.sdk.FFMpegManager;

import java.io.File;

/**
 * 音频录制
 */
public class BufferedAudioRecorder {

    protected final static String TAG = "BufferedAudioRecorder";
    /**
     * Indexes into channelConfigSuggested and sampleRateSuggested of the last pair tried; -1 means
     * no pair is cached yet.
     */
    protected static int channelConfigOffset = -1;
    protected static int sampleRateOffset = -1;

    /**
     * Rates are tried in this order, so 44100 Hz is used whenever the device accepts it.
     */
    protected static int sampleRateSuggested[] = {44100, 8000, 11025, 16000, 22050 };
    protected static int channelConfigSuggested[] = {
            AudioFormat.CHANNEL_IN_STEREO, AudioFormat.CHANNEL_IN_MONO,
            AudioFormat.CHANNEL_IN_DEFAULT };
    AudioRecord audio = null;
    // 采样率
    int sampleRateInHz = -1;
    int bufferSizeInBytes = 0; // 缓冲区字节大小
    // 声道数
    int channelConfig = -1;
    // 采样深度16位
    int audioFormat = AudioFormat.ENCODING_PCM_16BIT;
    boolean isRecording = false;

    //音频pts同步，暂停的时候不录制音频
    boolean stopFlag = false;
    /**
     * 录制音频生成文件的绝对路径
     */
    String saveTo;

    /**
     * @param saveTo 音频录制生成的音频文件的绝对路径
     */
    public BufferedAudioRecorder(String saveTo) {
        this.saveTo = saveTo;
    }

    @Override
    protected void finalize() throws Throwable {
        if (audio != null) {
            try {
                Log.v(TAG, "finalize go");
                audio.stop();
                audio.release();
            } catch (Exception e) {

            }
            audio = null;
        }
        super.finalize();
    }

    /**
     * Stops and frees the recorder, ignoring errors from either call; audio ends null, so init can
     * build a new one.
     */
    public synchronized void release() {
        if (audio != null) {
            try {
                Log.v(TAG, "release go");
                audio.stop();
                audio.release();
            } catch (Exception e) {

            }
            audio = null;
        }
    }

    /**
     * 初始化音频录制
     */
    public synchronized void init() {

        // A second init keeps the existing recorder.
        if (audio != null) {
            Log.e(TAG, "second time init(), skip");
            return;
        }

        try {

            // Fast path: reuse the cached pair; any exception is logged and falls through to the
            // full probe below.
            if (channelConfigOffset != -1 && sampleRateOffset != -1) {
                channelConfig = channelConfigSuggested[channelConfigOffset];
                sampleRateInHz = sampleRateSuggested[sampleRateOffset];
                bufferSizeInBytes = AudioRecord.getMinBufferSize(sampleRateInHz, channelConfig,
                        audioFormat);

                // 侦听CAMCORDER音源
                audio = new AudioRecord(MediaRecorder.AudioSource.CAMCORDER, sampleRateInHz,
                        channelConfig, audioFormat, bufferSizeInBytes);
            }
        } catch (Exception e) {
            Log.e(TAG, "使用预设配置" + channelConfigOffset + "," + sampleRateOffset
                    + "实例化audio recorder失败，重新测试配置。", e);

        }

        if (audio == null) {

            // 几种常见的采样率，我们首选44100
            Log.e(TAG, "重新测试配置 audio");
            // Channel layouts are the outer loop and rates the inner one; the first pair with a
            // positive minimum buffer size wins, since getMinBufferSize reports errors as negative
            // values. The offsets advance with each try. Example: stereo rejected at every rate
            // and mono accepted at 44100 leaves 1 and 0. If no pair works, the offsets stay at the
            // last pair tried.
            channelConfigOffset = -1;
            for (int cfg : channelConfigSuggested) {
                channelConfig = cfg;
                ++channelConfigOffset;
                sampleRateOffset = -1;
                boolean done = false;
                for (int r : sampleRateSuggested) {
                    sampleRateOffset++;
                    try {
                        bufferSizeInBytes = AudioRecord.getMinBufferSize(r, channelConfig,
                                audioFormat);

                        Log.e(TAG, "试用hz " + bufferSizeInBytes + " " + r + " " + channelConfig
                                + " " + audioFormat);
                        if (bufferSizeInBytes > 0) {
                            sampleRateInHz = r;

                            // 侦听CAMCORDER音源
                            audio = new AudioRecord(MediaRecorder.AudioSource.CAMCORDER, sampleRateInHz,
                                    channelConfig, audioFormat, bufferSizeInBytes);
                            done = true;
                            break;
                        }
                    } catch (Exception e) {
                        // After a constructor failure the rate and recorder are reset, so the next
                        // rate is tried from a clean state.
                        sampleRateInHz = 0;
                        audio = null;
                        Log.e(TAG,
                                "apply audio record sample rateY " + r + " failed: " + e.getMessage());
                    }
                }

                if (done) {
                    break;
                }
            }
        }

        // On failure audio stays null, which makes startRecording return at once.
        if (sampleRateInHz <= 0 || audio == null) {
            Log.e(TAG, "初始化录制失败, hz " + sampleRateInHz);
            return;
        } else {
            Log.e(TAG, "apply audio record sample rateY " + sampleRateInHz + " buffer "
                    + bufferSizeInBytes + " channel " + channelConfig + "  audioFormat " + audioFormat
                    + " state " + audio.getState());
        }


    }

    /**
     * Pauses delivery only; the reader thread keeps running and polls every 50 ms.
     */
    public synchronized void stop() {
        stopFlag = true;
    }

    public synchronized void resume() {
        stopFlag = false;
    }

    /**
     * 音频录制初始化成功后即可调用启动录音线程
     */
    public void startRecording() {
        Log.e(TAG, "startRecording 0");
        // The check and the flag are set under the lock, so two concurrent calls cannot both start
        // a reader thread.
        synchronized (this) {
            if (isRecording || audio == null) {
                return;
            }
            isRecording = true;
            stopFlag = false;
        }

        // Without a path, or when the WAV file cannot be opened (nonzero result), the start is
        // abandoned and isRecording is cleared so a later call can retry.
        if (saveTo == null) {
            isRecording = false;
            return;
        }

        if (FFMpegManager.getInstance().initWavFile(saveTo, sampleRateInHz,
                channelConfig == AudioFormat.CHANNEL_IN_STEREO ? 2 : 1) != 0) {
            isRecording = false;
            return;
        }

        new Thread(new Runnable() {
            @Override
            public void run() {
                byte[] audioData = new byte[bufferSizeInBytes]; // 声音缓冲区
                try {
                    Log.e(TAG, "startRecording 1");
                    if (audio != null) {
                        audio.startRecording();
                    }
                } catch (Exception e) {
                    // If the recorder will not start, the opened WAV file is closed with true and
                    // then deleted, so no output file is left behind.
                    isRecording = false;
                    FFMpegManager.getInstance().closeWavFile(true);

                    File f = new File(saveTo);
                    if (f.exists()) {
                        f.delete();
                    }
                    Log.e(TAG, "audio recording failed!", e);
                    return;
                }

                Log.e(TAG, "startRecording 2");

                // The loop ends when stopRecording clears isRecording or release nulls audio.
                while (isRecording && audio != null) {
                    if (stopFlag) {
                        try {
                            Thread.sleep(50);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        continue;
                    }
                    // The local copy makes the null check and the read use the same recorder even
                    // if another thread clears the field meanwhile.
                    AudioRecord rec = audio;
                    if (rec == null) {
                        break;
                    }
                    int bufferReadResult = rec.read(audioData, 0, bufferSizeInBytes);
                    if (AudioRecord.ERROR_INVALID_OPERATION == bufferReadResult) {
                        Log.e(TAG, "bad audio buffer len " + bufferReadResult);
                    } else {

                        try {
                            if (bufferReadResult > 0) {
                                // Rechecked after the blocking read, so data read after
                                // stopRecording began is not appended.
                                if (isRecording) {
                                    FFMpegManager.getInstance().addPCMData(audioData, bufferReadResult);
                                }
                            } else {
                                // Zero or other error results back off for 50 ms instead of
                                // spinning.
                                Thread.sleep(50);
                            }
                        } catch (Exception e) {
                            Log.e(TAG, "audio data write failed", e);
                        }
                    }
                }


            }

        }).start();
    }

    /**
     * 停止录音
     */
    public boolean stopRecording(boolean cancle) {
        Log.e(TAG, "stopRecording 0");
        synchronized (this) {
            // Called with no active recording, this frees the recorder and returns false, so init
            // is needed before the next start.
            if (!isRecording || audio == null) {
                Log.e(TAG, "未启动音频模块但调用stopRecording");
                if (audio != null) {
                    audio.release();
                    audio = null;
                }
                return false;
            }
            // Clearing the flag under the lock ends the reader loop; stopping the recorder and
            // closing the file happen outside the lock.
            isRecording = false;
        }


        audio.stop();

        // The cancel flag goes straight to closeWavFile; the start-failure path passes true and
        // then deletes the file.
        FFMpegManager.getInstance().closeWavFile(cancle);

        return true;
    }

}
