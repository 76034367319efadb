/*
 * Holds the state of one short-video edit and save session in a single shared instance: source and
 * output sizes, filter, music, trim range, frame positions, post metadata, face info and stamp
 * models. The instance is created when getInstance first runs, through a holder class. Other code
 * reads and writes its public fields directly, and reset returns them to defaults between
 * sessions. setPos turns the trim times into frame indexes, so during and totalFrames must be
 * filled first.
 */
package com.obvadex.renren.android.video.entity;

import com.obvadex.renren.android.base.Log;
import com.obvadex.renren.android.utils.Variables;
import com.obvadex.renren.android.video.edit.VideoStampMergeHelper;
import com.obvadex.renren.android.video.utils.FileUtils;
import com.obvadex.renren.utils.json.JsonObject;
import com.meltavex.filter.gpuimage.FilterType;
import com.meltavex.filter.gpuimage.util.FaceInfo;

import java.util.ArrayList;

public class ShortVideoEditSaveInfo {
    private static final String TAG = "ShortVideoEditSaveInfo";

    /**
     * The JVM initializes this holder class on first access, which creates the instance lazily and
     * only once.
     */
    private static class InnerGenerator {
        static ShortVideoEditSaveInfo Instance = new ShortVideoEditSaveInfo();
    }

    public static ShortVideoEditSaveInfo getInstance() {
        return InnerGenerator.Instance;
    }

    private ShortVideoEditSaveInfo() {
    }

    public long taskId = 0;
    public double sourceVideoResolution;

    /**
     * Stays "cover" until generateVideoName replaces it.
     */
    public String videoMergeName = "cover";

    public FilterType mFilterType = FilterType.R000;

    /**
     * These paths are computed when the instance is built; reset computes them again.
     */
    public String cropMusicWavFilePath = FileUtils.getCropMusicWavFileSavePath();

    public String cropMusicMp3FilePath = FileUtils.getCropMusicMp3FileSavePath();

    public String mergeAudioFilePath = FileUtils.getRecorderMergeAudioSavePath();

    public boolean isMixMusic = false;
    public String musicFilePath = "";

    /**歌曲的起始时间和持续时间，单位为s*/
    public double musicStartTime = 0d;
    public double musicDuringTime = 0d;

    /**
     * -1 means unset; setPos converts the times only when both are at least 0.
     */
    public long startTime = -1;
    public long endTime = -1;
    public int beginPos = -1;
    public int endPos = -1;

    public long during = 0;

    public int totalFrames;


    public String videoPath = "";

    public String thumbPath;

    public int srcVideoWidth;
    public int srcVideoHeight;
    public int destVideoWidth;
    public int destVideoHeight;

    public int[] realViewWH;

    public int privacyValue = 99;
    public String[] tags = null;
    public String title = "";
    public String desc = "";

    public boolean isOriginal = true;

    public JsonObject placeData = null;

    public String fullUrl = "";
    public String callback = "";

    public boolean keepOriginalAudio = true;


    public int frameIndex3s = -1;


    /**使用相册或者草稿*/
    public int isChanged = 0;


    private ArrayList<FaceInfo> mFrameFaceInfoList = new ArrayList<>();


    public boolean haveFaceDect = false;

    public boolean afreshSelectCover = false;

    public boolean loadThumbComplete = false;

    public SubtitleConfig subtitleConfig;

    public int selectedSongId = -1;

    public int sourceType = 0;

    public VideoStampMergeHelper.StampChartModel waterModel;

    /**关联贴纸，渲染测试工具的贴纸型贴纸*/
    public VideoStampMergeHelper.StampChartModel chartModel;

    /**
     * Clears first and then copies, so the list holds only the latest call's items. A null
     * argument throws at addAll after the list has already been cleared.
     */
    public void addFrameFaceInfo(ArrayList<FaceInfo> infos) {
        mFrameFaceInfoList.clear();
        mFrameFaceInfoList.addAll(infos);
    }

    /**
     * Returns the live list, not a copy. reset clears it in place, so a held reference sees it
     * become empty.
     */
    public ArrayList<FaceInfo> getFrameFaceInfo() {
        return mFrameFaceInfoList;
    }

    /**
     * keepOriginalAudio and sourceType are not reset and keep their session values. thumbPath
     * becomes "" rather than its initial null.
     */
    public void reset() {
        subtitleConfig = null;
        realViewWH = null;
        waterModel = null;
        chartModel = null;
        haveFaceDect = false;
        mFrameFaceInfoList.clear();
        isChanged = 0;
        taskId = 0L;
        srcVideoWidth = 0;
        srcVideoHeight = 0;
        destVideoHeight = 0;
        destVideoWidth = 0;
        mFilterType = FilterType.R000;
        musicFilePath = "";
        cropMusicWavFilePath = FileUtils.getCropMusicWavFileSavePath();
        cropMusicMp3FilePath = FileUtils.getCropMusicMp3FileSavePath();
        mergeAudioFilePath = FileUtils.getRecorderMergeAudioSavePath();
        musicStartTime = 0d;
        musicDuringTime = 0d;
        isMixMusic = false;
        startTime = -1;
        endTime = -1;
        during = 0;
        videoPath = "";
        privacyValue = 99;
        tags = null;
        title = "";
        desc = "";
        isOriginal = true;
        placeData = null;
        thumbPath = "";
        fullUrl = "";
        callback = "";
        totalFrames = 0;
        sourceVideoResolution = 0d;
        videoMergeName = "cover";
        beginPos = -1;
        endPos = -1;
        frameIndex3s = -1;
        afreshSelectCover = false;
        loadThumbComplete = false;
        selectedSongId = -1;
    }

    public void generateVideoName(){
        // Concatenates the user id and the current millisecond time with no separator.
        videoMergeName = "" + Variables.user_id + System.currentTimeMillis();
    }

    /**
     * With during 10000, totalFrames 300, startTime 2000 and endTime 10000, beginPos is 60 and
     * endPos is 300, clamped to 299. If any input is unset, both positions keep their previous
     * values.
     */
    public void setPos(){
        if (startTime >= 0 && endTime >= 0 && during > 0) {
            beginPos = getPosByTime(startTime, during);
            endPos = getPosByTime(endTime, during);
            if(beginPos < 0){
                beginPos = 0;
            }
            // A value at or above totalFrames is clamped to the last frame.
            if(endPos >= totalFrames){
                endPos = totalFrames-1;
            }
        }
        Log.v(TAG,"during     " + during);
        Log.v(TAG,"totalFrames     " + totalFrames);
        Log.v(TAG,"startTime  " + startTime);
        Log.v(TAG,"endTime    " + endTime);
        Log.v(TAG,"beginPos   " + beginPos);
        Log.v(TAG,"endPos     " + endPos);
    }

    public long getGenerateVideoDuring(){
        // Gives 0 when both times are still unset at -1.
        return endTime - startTime;
    }

    public int getPosByTime(long time,long during){
        // Computes in double and then truncates toward zero. setPos only calls this with during
        // above 0.
        return (int)((double)time * totalFrames/during);
    }


}
