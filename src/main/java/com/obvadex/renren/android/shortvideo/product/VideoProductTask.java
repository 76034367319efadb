/*
 * Holds the parameters of one video-production job and the stop flag it shares with the worker.
 * The constructor copies each argument as given and stamps the ID from the current time in
 * milliseconds, and the manager reads the public fields directly.
 */
package com.obvadex.renren.android.shortvideo.product;

import com.obvadex.renren.android.shortvideo.model.RecordPiece;
import com.meltavex.filter.gpuimage.FilterType;

import java.util.List;

/**
 * 视频生成任务
 */
public class VideoProductTask {

    /**
     * Creation time in milliseconds; tasks built in the same millisecond share it.
     */
    private long taskID = 0l;

    public boolean fromCutVideo = false;

    public FilterType mFilterType = FilterType.NORMAL;

    public List<RecordPiece> pieces;
    public int currentPreviewMode = 0;
    public String coverPath = null;

    public boolean backward = false;
    public boolean isNoAudio = false;
    public boolean isMusic = true;

    public String inputDirectory;
    public String outputDirectory;
    public String backmusicPath = null;
    public String audioPath;
    public String saveVideoPath = "";

    /**
     * mVer and mBorderOffset are used only by the filter factory, when the filter type is not
     * NORMAL.
     */
    public int mVer = -1;
    public float mBorderOffset = 0.0f;
    /**
     * Number of watermarked blur frames appended after the totalFrames regular ones; together they
     * bound the frame loop, and their sum is the divisor of the progress value.
     */
    public int blurNum = 25;
    public int totalFrames = 0;

    /**
     * num, den and bitrate go unchanged to startRecordMp4.
     */
    public int num;
    public int den;
    public int bitrate;

    /**
     * Set by stopProductTask and cleared by doProductTask(long); the worker polls it between
     * steps.
     */
    public boolean bStop = false;
    public VideoProductTask(boolean fromCutVideo, FilterType filterType,

                            String inputDirectory,
                            String outputDirectory,
                            List<RecordPiece> pieces,
                            int currentPreviewMode,
                            String coverPath,
                            boolean backward,
                            boolean isNoAudio,
                            boolean isMusic,
                            String audioPath,
                            String backmusicPath,
                            String saveVideoPath,
                            int ver,
                            float borderOffset,
                            int blurNum,
                            int totalFrames,
                            int num,
                            int den,
                            int bitrate) {

        taskID = System.currentTimeMillis();

        this.fromCutVideo = fromCutVideo;

        this.mFilterType = filterType;
        this.inputDirectory = inputDirectory;
        this.outputDirectory = outputDirectory;
        this.pieces = pieces;
        this.currentPreviewMode = currentPreviewMode;
        this.coverPath = coverPath;
        this.backward = backward;

        this.isNoAudio = isNoAudio;
        this.isMusic  = isMusic;

        this.audioPath = audioPath;
        this.backmusicPath = backmusicPath;
        this.saveVideoPath = saveVideoPath;

        this.mVer = ver;
        this.mBorderOffset = borderOffset;
        this.blurNum = blurNum;
        this.totalFrames = totalFrames;

        this.num = num;
        this.den = den;
        this.bitrate = bitrate;

        this.bStop = false;
    }

    public long getTaskID() {
        return taskID;
    }

}
