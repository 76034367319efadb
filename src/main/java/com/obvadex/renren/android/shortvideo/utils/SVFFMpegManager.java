/*
 * Wraps one FFMpegInvoker as a process-wide singleton. Command-style operations build an argument
 * array with SVFFMpegStringUtils and pass it to run, returning 0 on success, the native code
 * otherwise, or -1 when Java throws. Other methods forward straight to native calls for
 * thumbnails, JPEG encoding, WAV writing and MP4 recording. doGenerateFromRecord and
 * doGenerateFromCutVideo chain the audio steps (concatenation, silence padding, background-music
 * mixing, AAC), then mux the audio with the video or copy the video alone to the target, returning
 * the target path or null at the first failure.
 */
package com.obvadex.renren.android.shortvideo.utils;

import android.util.Log;
import android.widget.ProgressBar;

import com.obvadex.renren.android.shortvideo.entity.CutVideoEntity;
import com.obvadex.renren.android.shortvideo.model.RecordPiece;
import com.obvadex.renren.android.shortvideo.util.PreviewUtils;
import com.obvadex.renren.android.shortvideo.util.StorageUtils;
import com.obvadex.renren.android.shortvideo.util.ThreadUtils;

import java.util.LinkedList;
import java.util.List;

/**
 * Every operation stores its command and result in the shared mFFMpegString and mResult fields, so
 * the operations are synchronized and run one at a time.
 */
public class SVFFMpegManager {
    private String[] mFFMpegString;

    private SVFFMpegStringUtils mFfMpegStringUtils;
    private FFMpegInvoker mFFMpegInvoker;
    private int mResult;
    private String mFFMpegSoPath;
    /**
     * True only after a native JPEG encoder init returned 0 and before uninitJpegEncoder.
     */
    private boolean initSuccess;
    public SVFFMpegManager (){
        mResult = 0;
        initSuccess=false;
        mFFMpegInvoker = new FFMpegInvoker();
        mFfMpegStringUtils = new SVFFMpegStringUtils();
        mFFMpegSoPath = mFFMpegInvoker.getLibFFMepgUtils();

    }

    /**
     * Volatile so the double-checked locking in getInstance never hands out a partly built
     * instance.
     */
    private volatile static SVFFMpegManager mpegManager;
    public static SVFFMpegManager getInstance(){
        if (mpegManager == null){
            synchronized (SVFFMpegManager.class){
                if (mpegManager == null){
                    mpegManager = new SVFFMpegManager();
                }
            }
        }
        return mpegManager;
    }

    public int[] splitMp4ToJpeg(String inMp4Path, String outJpegDir, int startMillis, int endMillis, int jpegWidth, int jpegHeight) {
        return mFFMpegInvoker.splitMp4ToJpeg(inMp4Path, outJpegDir, startMillis, endMillis, jpegWidth, jpegHeight);
    }

    //取得video的音频文件
    public synchronized int splitAudioFromMp4(String inputPath, String outputPath, float startTime, float duration){
            try {
                mFFMpegString = mFfMpegStringUtils.spliteAudioString(inputPath,startTime + "",duration + "", outputPath);
                mResult = run(mFFMpegString);
            } catch (Exception e) {
                e.printStackTrace();
                // Exceptions never leave these command methods; they become -1 in mResult.
                mResult = -1;
            }
            return mResult;
    }

        //mp4转pcm wav
        public synchronized int mP4ToPcmWav(String inputPath, String outputPath){
            try {
                mFFMpegString = mFfMpegStringUtils.mp4ToPcm(inputPath,outputPath);
                mResult = run(mFFMpegString);
            } catch (Exception e) {
                e.printStackTrace();
                mResult = -1;
            }
            return mResult;
        }

        //音频倒放
        public synchronized int reverseAudio(String leftAudio, String rightAudio, String mergedAudio){
            try {
                mFFMpegString = mFfMpegStringUtils.reverseAudio(leftAudio,rightAudio,mergedAudio);
                mResult = run(mFFMpegString);
            } catch (Exception e) {
                e.printStackTrace();
                mResult = -1;
            }
            return mResult;
        }


    public synchronized int addMuteAudio(String inputPath,String outputPath, int muteMs){
        try {
            mResult = mFFMpegInvoker.addMuteData(inputPath, outputPath, muteMs);
        }
        catch (Exception e){
            mResult = -1;
        }

        return mResult;
    }

    //pcm转aac
    public synchronized int aac(String inputPath, String outputPath){
        try{
            mFFMpegString = mFfMpegStringUtils.aac(inputPath, outputPath);
            mResult = run(mFFMpegString);
        } catch (Exception e) {
            e.printStackTrace();
            mResult = -1;
        }
        return mResult;
    }
    public int[] initVideoToGraph(String path){
        return mFFMpegInvoker.initVideoToGraph(path);
    }

    public int[] getFrameThumbnail(int frameIdx, int flag){
        return mFFMpegInvoker.getFrameThumbnail(frameIdx, flag);
    }

    public int uninitVideoToGraph(){
        return mFFMpegInvoker.uninitVideoToGraph();
    }

    /**
     * Calls native init only until it first succeeds; after a non-zero result the flag stays false
     * and the next call tries again.
     */
    public boolean initJpegEncoder(){
        if(initSuccess){
            return true;
        }
        int result =  mFFMpegInvoker.initJpegEncoder();
        if(result == 0){
            initSuccess=true;
        }
        return initSuccess;

    }

    /**
     * Native release runs only if init succeeded, but the flag is cleared in both cases.
     */
    public void uninitJpegEncoder(){
        if(initSuccess){
            mFFMpegInvoker.uninitJpegEncoder();
        }
        initSuccess=false;

    }

    /**
     * Returns null without a native call until initJpegEncoder has succeeded.
     */
    public byte[] encodeYuvToJpeg(byte[] yuv, int width, int height) {
        if(!initSuccess){
            return null;
        }

        return mFFMpegInvoker.encodeYuvToJpeg(yuv, width, height);
    }

    public byte[] rgbaToNV12(int[] rgba) {
        return mFFMpegInvoker.rgbaToNV12(rgba);
    }

    public int initWavFile(String wavPath,int sampleRate,int channels){
        return mFFMpegInvoker.initWavFile(wavPath,sampleRate,channels);
    }

    public int addPCMData(byte[] pcmData,int len){
        return mFFMpegInvoker.addPCMData(pcmData,len);
    }
    public int closeWavFile(boolean isClose){
        return mFFMpegInvoker.closeWavFile(isClose);
    }
    public int ConcatWav(String pres,String currentPath,int type){
        return mFFMpegInvoker.concatWavFile(pres,currentPath,type);
    }


    public int startRecordMp4(String outPath,int videoWidth,int videoHeight,int framerate,int videoBitrate,int audioBitrate){
        return mFFMpegInvoker.startRecordMp4(outPath,videoWidth,videoHeight,framerate,videoBitrate,audioBitrate);
    }

    public int stopRecordMp4(){
        return mFFMpegInvoker.stopRecordMp4();
    }

    public int recordingMp4(int[] rgba){
        return mFFMpegInvoker.recordingMp4(rgba);
    }

    /**
     * Builds the forward and reversed full audio tracks from the pieces that have frames, skipping
     * empty pieces. Returns them as element 0 and element 1, or null if either concatenation
     * fails. With no usable pieces both lists are empty, and concatAudio returns the two target
     * paths without writing them.
     */
    public String[] doConcatAudios(String workFolder, List<RecordPiece> pieces) {
        String[] ret = new String[2];
        LinkedList<String> wavList = new LinkedList<String>();
        LinkedList<String> reverseWavList = new LinkedList<String>();
        for(RecordPiece p: pieces){
            if(p.Frames.size() == 0){
                continue;
            }
            wavList.add(workFolder + p.Uid + "." + RecordPiece.DefaultAudioExt);
            reverseWavList.add(workFolder + p.reverseAudio(workFolder, workFolder, true));
        }
        String all = concatAudio(wavList, workFolder + "audio.wav");
        if(all != null){
            ret[0] = all;
        }else{
            return null;
        }

        String reverseAll = concatAudio(reverseWavList, workFolder + "reverseAudio.wav");
        if(reverseAll != null){
            ret[1] = reverseAll;
        }else{
            return null;
        }
        return ret;
    }

    /**
     * Two or more inputs run the concat command; one input is copied to the target; an empty list
     * returns the target untouched. Returns the target, or null when the command or copy fails.
     */
    public synchronized String concatAudio(LinkedList<String> wavList, String target){
        if(wavList.size() > 1){
            try {
                mFFMpegString = mFfMpegStringUtils.contactAudio(wavList, target);
                mResult = run(mFFMpegString);
            }catch(Exception e){
                e.printStackTrace();
                mResult = -1;
            }
            if(mResult != 0){
                return null;
            }
        }else if(wavList.size() == 1){
            //拷贝音频
            if(!StorageUtils.copy(wavList.get(0), target)){
                return null;
            }
        }
        return target;
    }

    //给音频添加背景音乐
    public synchronized int doAudioMixGenerate(String orgiWavPath, String bgmPath,String tempWavPath){
        try{
            mFFMpegString = mFfMpegStringUtils.mixAudio (orgiWavPath, bgmPath, tempWavPath);
            mResult = run(mFFMpegString);
        } catch (Exception e){
            e.printStackTrace();
            mResult = -1;
        }
        return mResult;
    }

    //裁剪音频获取编辑的音频
    public synchronized int cropAudio(String originPath,String audioDuration, String tempPath){
        try{
            mFFMpegString = mFfMpegStringUtils.cropAudio(originPath, audioDuration,tempPath);
            mResult = run(mFFMpegString);
        } catch (Exception e){
            e.printStackTrace();
            mResult = -1;
        }
        return mResult;
    }

    public synchronized int doGenerateMp3toWav(String bgmPath, String tempWavPath,int resampleRate){
        try{
            mFFMpegString = mFfMpegStringUtils.mp3ToWav(bgmPath,tempWavPath,resampleRate);
            mResult = run(mFFMpegString);
        } catch (Exception e){
            e.printStackTrace();
            mResult = -1;
        }
        return mResult;
    }

    //mp4转码
    public synchronized int h264Mp4(String frameRate, String h264Video, String mp4Path){
        try{
            mFFMpegString = mFfMpegStringUtils.h264Mp4(frameRate, h264Video, mp4Path);
            mResult = run(mFFMpegString);
        } catch (Exception e){
            e.printStackTrace();
            mResult = -1;
        }
        return mResult;
    }
//合并视频和音频
    public synchronized int videoAudioToMP4(String workFolder,String audio,String target){
        try{
            mFFMpegString = mFfMpegStringUtils.audioVideoMp4(workFolder, audio, target);
            mResult = run(mFFMpegString);
        } catch (Exception e){
            e.printStackTrace();
            mResult = -1;
        }
        return mResult;
    }

    //复制video文件
    public synchronized int copy(String workFolder,String target){
        try{
            mFFMpegString = mFfMpegStringUtils.copy(workFolder, target);
            mResult = run(mFFMpegString);
        } catch (Exception e){
            e.printStackTrace();
            mResult = -1;
        }
        return mResult;
    }

    public synchronized int h264Mp4Cpu(String frameRate, int selectedAllFrame,String h264Video, String mp4Path){
        Log.d("ZSM","h264Mp4Cpu CPU start");
        try{
            mFFMpegString = mFfMpegStringUtils.h264Mp4Cpu(frameRate, selectedAllFrame, h264Video, mp4Path);
            for(String test :mFFMpegString){
                Log.d("ZSM","str == "+test);
            }
            mResult = run(mFFMpegString);
        } catch (Exception e){
            e.printStackTrace();
            mResult = -1;
        }
        return mResult;
    }
    /**
     * Audio steps run in order: concatenate the piece audio, pad it with silence, optionally mix
     * or replace it with background music, encode to AAC. The h264Mp4 argument is the video input,
     * and path, when given, is the output.
     */
    public String doGenerateFromRecord(String audioPath,String tempPath,List<RecordPiece> pieces,String bgm,boolean bgmBig, int mode,String h264Mp4,String path, android.os.Handler mhandle, ProgressBar positionDisplay){
        try {
            // Mode indexes SequenceMode values; a value out of range throws and the catch below
            // returns null.
            LinkedList<String> videosPath = getVideosPath(mode,pieces,audioPath);
            long totalWord = RecordPiece.piecesCalcDuration(pieces);
            //合并音频片段
            String concatPcmPath = concatAudio(videosPath,audioPath + "concat.wav");
            if(concatPcmPath == null){
                return null;
            }
            //添加静音音频
             String strPcmPath = audioPath + "input.wav";
            // 1500 is passed as the mute length; any non-zero result ends the build.
            mResult = addMuteAudio(concatPcmPath,strPcmPath,1500);
            if(mResult!=0) {
                return null;
            }
            //背景音乐
            String savePcmPath = getMixWav(bgm, strPcmPath, bgmBig, audioPath + "output.wav", totalWord);
            //pcm转aac
            String aacPath=null;
            if (savePcmPath != null){
                aacPath = audioPath + "out.aac.mp4";
                mResult = aac(savePcmPath,aacPath);
                if (mResult != 0){
                    return null;
                }
            }
            if (mhandle != null && positionDisplay != null){
                ThreadUtils.uiUpdate(mhandle, positionDisplay, 95);
            }
            // Tells the two null cases from getMixWav apart: a failed mix stops here, while the
            // no-audio case goes on to a video-only copy.
            if (mResult != 0){
                return null;
            }
            String target;
            if (path != null){
                target = path;
            } else {
                target = tempPath + "out.mp4";
            }
            // With an AAC track the audio and video are muxed; without one the video is only
            // copied.
            if(aacPath!=null){
                mResult = videoAudioToMP4(h264Mp4 ,aacPath, target);
            }else{
                mResult = copy(h264Mp4, target);
            }
            if (mhandle != null && positionDisplay != null){
                ThreadUtils.uiUpdate(mhandle, positionDisplay, 100);
            }
            if (mResult != 0) {
                return null;
            }
            return target;
        } catch (Exception e){
            // Any exception in the chain gives null without logging.
            return null;
        }
    }

    public String doGenerateFromCutVideo(String audioPath, String tempPath, String bgm, boolean bgmBig, boolean hasMicrophone, String h264Mp4, boolean encodeH264, String tvdTempPath,String tvdh265Path) {
        try {
            // Mixes against audioPath plus 0.wav, using the cut length from CutVideoEntity as the
            // crop duration in milliseconds.
            String savePcmPath = getMixWav(bgm, audioPath + "0.wav", bgmBig, audioPath + "output.wav", (long) CutVideoEntity.getInstance().getCutTime());
            String aacMp4Path = null;
            if (savePcmPath != null) {
                aacMp4Path = audioPath + "out.aac.mp4";
                mResult = aac(savePcmPath, aacMp4Path);
                if (mResult != 0) {
                    return null;
                }
            }
            String h264Path = tvdTempPath + "out.h264." + RecordPiece.DefaulOutputExt;
            // True encodes tmp.h264 at the cut frame rate; false runs the CPU path on the given
            // file, passing the full frame count only when hasMicrophone is set and 0 otherwise.
            if (encodeH264) {
                mResult = h264Mp4("" + CutVideoEntity.getInstance().getCutVideoFps(), tvdTempPath + "tmp.h264", h264Path);
            } else {
                int count = 0;
                if (hasMicrophone){
                    count = CutVideoEntity.getInstance().getCutVideoFpsAll();
                }
                mResult = h264Mp4Cpu("" + CutVideoEntity.getInstance().getCutVideoFps(),count,tvdTempPath + tvdh265Path,h264Path);
            }
            if (mResult != 0) {
                return null;
            }
            String target;
            // Unlike doGenerateFromRecord, h264Mp4 here is the output path; null falls back to
            // tempPath plus out.mp4.
            if(h264Mp4 != null){
                target = h264Mp4;
            }else{
                target = tempPath + "out.mp4";
            }
            if (aacMp4Path != null){
                mResult = videoAudioToMP4(h264Path, aacMp4Path, target);
            } else {
                mResult = copy(h264Path, target);
            }
            if (mResult != 0){
                return null;
            }
            return target;
        } catch (Exception e){
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Largest last frame id seen across every getVideosPath call; it is never reset.
     */
    private int maxFid;
    /**
     * Collects one audio path per piece that has frames. ASC walks the pieces from the start and
     * any other mode walks from the end; only DESC uses the reversed audio, and all other modes
     * use AudioPath.
     */
    private LinkedList<String> getVideosPath(int Mode, List<RecordPiece> pieces, String recordPiecePath) {
        LinkedList<String> videosPath = new LinkedList<String>();
        PreviewUtils.SequenceMode sequenceMode = PreviewUtils.SequenceMode.values()[Mode];
        for(int i=0;i<pieces.size();i++){
            RecordPiece p;
            if(sequenceMode == PreviewUtils.SequenceMode.ASC){
                p = pieces.get(i);
            }else{
                p = pieces.get(pieces.size()-i-1);
            }
            if(p.Frames.size() == 0){
                continue;
            }
            maxFid = Math.max(maxFid, p.Frames.get(p.Frames.size()-1));
            videosPath.add(sequenceMode == PreviewUtils.SequenceMode.DESC ?
                    recordPiecePath + p.reverseAudio(recordPiecePath, recordPiecePath, true) :
                    recordPiecePath + p.AudioPath);
        }
        return videosPath;
    }

    /**
     * With bgm and bgmBig false, the voice is mixed with the bgm. With bgm and bgmBig true, the
     * cropped bgm replaces the voice. Without bgm, bgmBig true gives null and false gives the
     * original path. Without bgm, mResult is reset to 0 here, so the value left by a previous
     * operation does not decide between null and the path.
     */
    private String getMixWav(String bgm, String strPcmPath, boolean bgmBig, String mixWavPath, long audioDuration){
        mResult = 0;
        if(bgm != null && !bgm.isEmpty()){
            if(false == bgmBig){
                mResult = doAudioMixGenerate(strPcmPath, bgm, mixWavPath);
            } else {
                // Duration goes from milliseconds to seconds as text: 15300 becomes 15.3.
                mResult = cropAudio(bgm, audioDuration / 1000f +"", mixWavPath);
            }
            // Set even when the step fails; the mResult check below then returns null.
            strPcmPath = mixWavPath;
        } else if(bgmBig){
            strPcmPath = null;
        }
        if (mResult != 0){
            return null;
        }else {
            return strPcmPath;
        }
    }

    /**
     * Every command goes through the library name read at construction.
     */
    public int run(String[] cmds){
        return mFFMpegInvoker.run(mFFMpegSoPath, cmds);
    }
}
