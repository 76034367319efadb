/*
 * Turns an edited short video into a finished file on a background thread, using a single shared
 * instance. startProductTask checks its inputs, handles any existing cover image and then starts
 * the thread. run calls initProduct, which prepares the audio (trim, mix), the filter and sticker
 * settings, an FFmpeg decoder for the source and an encoder for a temporary file. It then decodes
 * each frame, applies the filter, face and sticker effects, watermark, chart and subtitle,
 * re-encodes the frame and reports progress. Finally it muxes the temporary video with the
 * prepared audio and saves the result. Most settings are read from the ShortVideoEditSaveInfo
 * singleton, and stopProductTask ends the loop through the volatile mStop flag.
 */
package com.obvadex.renren.android.video;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.obvadex.library.mp3cutter.Mp3Cutter;
import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.video.edit.IVideoInfoMerge;
import com.obvadex.renren.android.video.entity.ShortVideoEditSaveInfo;
import com.obvadex.renren.android.video.utils.FileUtils;
import com.meltavex.filter.gpuimage.DynamicStickersType;
import com.meltavex.filter.gpuimage.FilterType;
import com.meltavex.filter.gpuimage.GPUImageFilterNew;
import com.meltavex.filter.gpuimage.GPUImageNew;
import com.meltavex.filter.gpuimage.GPUImageTuningParameter;
import com.meltavex.filter.gpuimage.RRFilterForVideo;
import com.meltavex.filter.gpuimage.util.DyStickers;
import com.meltavex.filter.gpuimage.util.DyStickersParam;
import com.meltavex.filter.gpuimage.util.FaceInfo;
import com.meltavex.videoaudio.sdk.FFMpegManager;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 视频合成
 */
public class VideoProductManager implements Runnable {
    private String TAG = "VideoProductManager";
    /**
     * Volatile so that the double-checked locking in getInstance publishes a fully constructed
     * instance to other threads.
     */
    private static volatile VideoProductManager vpManager;
    private String mSrcVideoFile;//视频文件
    private String mSrcAudioFile;//音频文件
    private String mDestFile;
    private String mTempFile;
    private String mThumbnail;


    /**
     * Worker thread that runs this Runnable. startProductTask replaces it for every task, and the
     * decode loop exits when the current thread is no longer this one.
     */
    private Thread mProductThread = null;
    private GPUImageNew mGPUImage;
    private int mVideoWidth = 0;
    private int mVideoHeight = 0;
    private int mTotalFrames = 0;
    private int mNum = 0;
    private int mDen = 0;
    private int rotate = 0;

    private IVideoComposeListener mListener = null;
    private IVideoInfoMerge mVideoInfoMerge;
    private boolean mIsRunning = false;
    /**
     * Written by the caller's thread in stopProductTask and read by the worker each loop pass. It
     * starts true, so no loop runs until startProductTask clears it.
     */
    private volatile boolean mStop = true;
    private GPUImageFilterNew mFilter;
    private GPUImageTuningParameter tuningParamter;
    private DyStickers mDyStickers;
    /**
     * Per-frame face data in ascending video-frame order. The decode loop walks it with a moving
     * index, so the order matters.
     */
    private ArrayList<FaceInfo> frameFaceInfoList = new ArrayList<FaceInfo>();
    private FrameDataCropHelper mFrameDataCropHelper;

    /**
     * Any value set here is overwritten by startProductTask, which copies haveFaceDect from
     * ShortVideoEditSaveInfo.
     */
    public void setHaveFaceDect(boolean b) {
        haveFaceDect = b;
    }

    private boolean haveFaceDect = false;
    int destWidth;
    int destHeight;
    /**
     * Counts the kinds of edit that initProduct detects (trimmed length, mixed music, sticker,
     * filter) and publishes the total to ShortVideoEditSaveInfo.
     */
    public int isChanged = 0;
    /**
     * When true, a cover already existed and was copied, so run does not save a frame as the
     * cover.
     */
    private boolean isCoverExist = false;

    /**
     * Private so that instances come only from getInstance. The thread created here is replaced
     * when a task starts.
     */
    private VideoProductManager(Context context) {
        FFMpegManager.getInstance().setContext(context);
        mGPUImage = new GPUImageNew(context);
        mProductThread = new Thread(this);
        mDyStickers = new DyStickers(context, true);
    }

    public static VideoProductManager getInstance() {
        if (vpManager == null) {
            synchronized (VideoProductManager.class) {
                if (vpManager == null) {
                    // Uses the application context rather than a caller's context, so the
                    // singleton does not hold an activity.
                    vpManager = new VideoProductManager(RenrenApplication.getContext());
                }
            }
        }

        return vpManager;
    }

    //设置合成接口
    public void setListener(IVideoComposeListener listener) {
        mListener = listener;
    }

    public void setChartMerge(IVideoInfoMerge videoInfoMerge) {
        mVideoInfoMerge = videoInfoMerge;
    }

    /**
     * 开始合成任务
     *
     * @param srcVideoFile 合成视频的临时文件，音频文件、视频文件、结果保存的文件全路径
     */
    public boolean startProductTask(String srcVideoFile,
                                    String srcAudioFile,
                                    String destVideoFile,
                                    String thumbnail,


                                    int angleNum,
                                    int angleDen) {

        // Rejects the call if any path is null or empty, or if angleNum or angleDen is zero or
        // negative. Both numbers are later passed to startEncodeMp4.
        if (srcVideoFile == null || srcVideoFile.length() == 0 || srcAudioFile == null || srcAudioFile.length() == 0 || destVideoFile == null || destVideoFile.length() == 0 || thumbnail == null || thumbnail.length() == 0 || angleNum <= 0 || angleDen <= 0) {
            Log.e(TAG, "input params invalid!");
            return false;
        }

        if (mIsRunning) {
            Log.e(TAG, "Pruduct video is running!");
            return false;
        }

        // Set before the source-file check so that a second call made meanwhile is refused. Every
        // failure path below resets it.
        mIsRunning = true;
        // The generated name decides the cover path used below and the final file name used when
        // the video is saved.
        ShortVideoEditSaveInfo.getInstance().generateVideoName();
        //已有封面时，复制为合成视频的封面
        if (!TextUtils.isEmpty(ShortVideoEditSaveInfo.getInstance().thumbPath) && new File(ShortVideoEditSaveInfo.getInstance().thumbPath).exists()) {
            // Moves an existing cover to this video's cover path: it is copied and the original is
            // deleted.
            FileUtils.copyFile(ShortVideoEditSaveInfo.getInstance().thumbPath, FileUtils.getCoverJpg(ShortVideoEditSaveInfo.getInstance().videoMergeName));
            FileUtils.deleteFile(ShortVideoEditSaveInfo.getInstance().thumbPath);
            isCoverExist = true;
        } else {
            isCoverExist = false;
        }
        // From here on, thumbPath points at the per-video cover, whether it was copied above or
        // will be written by saveThumnail.
        ShortVideoEditSaveInfo.getInstance().thumbPath = FileUtils.getCoverJpg(ShortVideoEditSaveInfo.getInstance().videoMergeName);

        File f = new File(srcVideoFile);
        if (!f.exists()) {
            Log.e(TAG, srcVideoFile + " not exists!");
            mIsRunning = false;
            return false;
        }

        setFrameFaceInfoList(ShortVideoEditSaveInfo.getInstance().getFrameFaceInfo());
        haveFaceDect = ShortVideoEditSaveInfo.getInstance().haveFaceDect;

        mSrcVideoFile = srcVideoFile;
        mSrcAudioFile = srcAudioFile;
        mDestFile = destVideoFile;
        mThumbnail = thumbnail;
        mNum = angleNum;
        mDen = angleDen;
        // Must be cleared before the thread starts, or run would skip the decode loop and report a
        // stop.
        mStop = false;

        //删除旧文件
        deleteFile(mDestFile);
        // Intermediate video-only file written by the encoder. run deletes it after muxing, on
        // both success and failure.
        mTempFile = FileUtils.getVideoTmpSavePath();
        // A new Thread each time, because a Thread object cannot be started twice.
        mProductThread = new Thread(this);
        mProductThread.start();
        return true;
    }

    /**
     * 停止合成任务
     */
    public boolean stopProductTask() {
        // The worker checks mStop at the top of each pass. Nulling mProductThread also turns off
        // the thread-identity check in the loop, so the flag alone ends it.
        mStop = true;
        try {
            if (mProductThread != null) {
                mProductThread.interrupt();
                mProductThread = null;
            }
        } catch (Exception e) {
        }
        return true;
    }

    /**
     * 是否在制作任务中
     */
    public boolean isDoingProductTask() {
        return mIsRunning;
    }

    @Override
    public void run() {
        // If initProduct fails it has already stopped the decoder it opened, so only the listener
        // needs telling.
        if (!initProduct()) {
            mIsRunning = false;
            if (mListener != null)
                mListener.onVideoProductFail();
            return;
        }
        // One output frame's ARGB ints, reused for every frame. Its size comes from the possibly
        // rotation-swapped destination size.
        int[] tempPixels = new int[destWidth * destHeight];
        try {
            if (haveFaceDect) {
                mGPUImage.initBitmapFilterForVideo(destWidth, destHeight, true);
            } else {
                mGPUImage.initBitmapFilterForVideo(destWidth, destHeight, false);
            }
        } catch (IllegalStateException e) {
            //初始化失败
            e.printStackTrace();
            uninitProduct();
            mIsRunning = false;
            if (mListener != null)
                mListener.onVideoProductFail();
            return;
        }
        // Third candidate frame for the cover. Example: with frameIndex3s 75 and startPos 30 it is
        // frame 105; without frameIndex3s it is startPos.
        int dropIndex = 0;
        if (ShortVideoEditSaveInfo.getInstance().frameIndex3s != -1) {
            dropIndex = ShortVideoEditSaveInfo.getInstance().frameIndex3s + startPos;
        } else {
            dropIndex = startPos;
        }
        int pos = 0;

        //有剪辑区间时，从开始位置解码
        if (startPos > 0 && endPos > 0) {
            FFMpegManager.getInstance().seek(FFMpegManager.DecodeModeForMergeProduct, startPos);
            pos = startPos;
        }
        FaceInfo faceInfo = null;
        int index = 0;
        int frameIndex = 0;
        if (haveFaceDect) {
            // Finds the last face entry at or before the start position. Example: entries at
            // frames 0, 10, 20 with pos 15 give index 1 and frameIndex 10.
            for (int i = 0; i < frameFaceInfoList.size(); i++) {
                int frame = frameFaceInfoList.get(i).getVideoFrame();
                if (frame <= pos) {
                    index = i;
                    frameIndex = frame;
                } else {
                    break;
                }
            }
        }
        while (!mStop) {
            try {
                //超出总帧数、线程被替换或中断、超过结束位置时结束
                if (pos > mTotalFrames + 10
                        || (mProductThread != null
                        && (!Thread.currentThread().equals(mProductThread) || Thread
                        .currentThread().isInterrupted()))) {
                    break;
                }
                // pos is advanced before decoding, so this stops once the frame numbered endPos
                // has been processed.
                if (endPos > 0 && (pos + 1) > endPos) {
                    break;
                }
                pos++;
                int[] pixels = FFMpegManager.getInstance().decodingMp4(
                        FFMpegManager.DecodeModeForMergeProduct);
                // An empty decode still counts as a frame position, keeping pos in step with the
                // decoder.
                if (pixels == null || pixels.length == 0) {
                    continue;
                }
                Bitmap bitmap = mFrameDataCropHelper.addPixelsToBitmap(pixels);

                if (bitmap == null || bitmap.isRecycled()) {
                    continue;
                }

                if (haveFaceDect) {
                    // True only on the first frame with face data, which makes reSetParam start
                    // from scratch.
                    boolean ifFaceInfoChanged = faceInfo == null;
                    //到达下一条人脸信息所在帧或尚无人脸信息时更新
                    if ((pos - 1) == frameIndex || ifFaceInfoChanged) {
                        if (index < frameFaceInfoList.size()) {
                            faceInfo = frameFaceInfoList.get(index++);
                            if (index < frameFaceInfoList.size()) {
                                frameIndex = frameFaceInfoList.get(index).getVideoFrame();
                                // If the next entry's frame equals the position just handled,
                                // frameIndex is moved to the current pos so the entry still takes
                                // effect on the next pass rather than being skipped.
                                if (frameIndex == pos - 1) {
                                    frameIndex = pos;
                                }
                            } else {
                                // -1 never equals pos - 1 here, so the last face info stays in
                                // effect for the rest of the video.
                                frameIndex = -1;
                            }
                        } else {
                            frameIndex = -1;
                        }


                        if (faceInfo != null) {
                            // Face coordinates relate to the unrotated destination size, so the
                            // NoRotate values are used here, not the swapped destWidth and
                            // destHeight.
                            tuningParamter.setImageWidthAndHeight(destWidthNoRotate, destHeightNoRotate);
                            tuningParamter.setPhoneDirection(faceInfo.getPhoneDirection());
                            tuningParamter.reSetParam(mFilter, faceInfo.getRect(), faceInfo.getParams(), faceInfo.getPoints(), faceInfo.getStickerFrame(), ifFaceInfoChanged);
                        }
                    }
                }

                //添加滤镜和效果
                bitmap = mGPUImage.getBitmapWithFilterAppliedForVideo(bitmap);
                if (mVideoInfoMerge != null) {
                    mVideoInfoMerge.mergeWatermark(bitmap);
                    mVideoInfoMerge.mergeChart(bitmap, pos, destWidth);
                    mVideoInfoMerge.mergeSubtitle(bitmap, destWidth);
                }

                //如果不存在封面，在开始帧、开始后第3帧或3秒所在帧保存封面
                if (!isCoverExist) {
                    // Each matching frame overwrites the earlier cover file, because saveThumnail
                    // deletes it first. The last match wins.
                    if (pos == startPos ||
                            pos == startPos + 3 ||
                            pos == dropIndex) {
                        saveThumnail(bitmap);
                    }
                }

                // Copies the filtered frame into the shared buffer, because the encoder takes int
                // pixels rather than a Bitmap.
                bitmap.getPixels(tempPixels, 0, bitmap.getWidth(), 0, 0,
                        bitmap.getWidth(), bitmap.getHeight());
                //将数据写入mp4文件
                FFMpegManager.getInstance().encodingMp4(tempPixels);
                if (mListener != null) {
                    // Floored percentage of the total frame count. Example: pos 45 of 90 frames
                    // gives 50. With a trim range the value does not start at zero.
                    int progress = (int) Math.floor((float) (pos) / (float) mTotalFrames * 100.0f);
                    mListener.onVideoProductProgress(progress);
                    Methods.logInfo(TAG,"pos:"+pos+" progress:"+progress+" totalFrames:"+mTotalFrames);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }


        }
        // Closes the encoder, so the temporary file must be finished before the ffmpeg mux below
        // reads it.
        uninitProduct();
        mGPUImage.uninitBitmapFilterForVideo();
        // A user stop skips muxing and saving, and the temporary file stays on disk.
        if (mListener != null && mStop) {
            mListener.onVideoProductStop();
            if (mVideoInfoMerge != null)
                mVideoInfoMerge.videoMergeOver();
            mIsRunning = false;
            return;
        }

        //重新加上音频合成完整的视频
        String[] commands = null;
        File srcAudiofile = new File(mSrcAudioFile);
        // With audio, the video stream is copied unchanged and the audio is encoded to AAC at 32
        // kbit/s. Without an audio file, only the video is copied.
        if (srcAudiofile.exists()) {
            commands = new String[]{"ffmpeg", "-y", "-i",
                    mTempFile, "-i", mSrcAudioFile, "-c:v", "copy", "-c:a", "libfdk_aac", "-b:a", "32k", mDestFile};
        } else {
            commands = new String[]{"ffmpeg", "-y", "-i", mTempFile,
                    "-c:v", "copy", mDestFile};
        }

        boolean muxFailed = false;
        try {
            // A failed mux ends the task without saving.
            if (FFMpegManager.getInstance().run(commands) < 0) {
                Log.v(TAG, "合成失败");
                muxFailed = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            muxFailed = true;
        }
        if (muxFailed) {
            deleteFile(mDestFile);
            deleteFile(mTempFile);
            mIsRunning = false;
            if (mListener != null) {
                mListener.onVideoProductFail();
                if (mVideoInfoMerge != null)
                    mVideoInfoMerge.videoMergeOver();
            }
            return;
        }
        ShortVideoEditSaveInfo.getInstance().videoPath = mDestFile;
        // saveVideo's return value replaces videoPath. Only after that are the intermediate files
        // removed.
        ShortVideoEditSaveInfo.getInstance().videoPath = FileUtils.saveVideo(ShortVideoEditSaveInfo.getInstance().videoPath, ShortVideoEditSaveInfo.getInstance().videoMergeName);
        deleteFile(mDestFile);
        deleteFile(mTempFile);

        if (mListener != null) {
            // mStop may have been set during the mux, in which case the saved file is kept but the
            // listener is told the task stopped.
            if (!mStop) {
                mListener.onVideoProductSuccess();
                if (mVideoInfoMerge != null)
                    mVideoInfoMerge.videoMergeOver();
            } else {
                mListener.onVideoProductStop();
                if (mVideoInfoMerge != null)
                    mVideoInfoMerge.videoMergeOver();
            }
        }
        mIsRunning = false;
    }

    /**
     * Ignores null or empty paths and files that do not exist. The result of delete is not
     * checked.
     */
    private void deleteFile(String srcVideoFile) {
        if (srcVideoFile == null || srcVideoFile.length() == 0) {
            return;
        }

        File f = new File(srcVideoFile);
        if (f.exists()) {
            f.delete();
        }
    }

    /**
     * Turns milliseconds into a zero-padded HH:MM:SS string for ffmpeg. Example: 3723500 ms gives
     * 3723 s, which is 01:02:03. Fractions of a second are dropped.
     */
    public String getTime(long time) {
        int second = (int) (time / 1000);
        int hour = second / 3600;
        int remainder = second % 3600;
        int minute = remainder / 60;
        int second1 = remainder % 60;
        DecimalFormat format = new DecimalFormat("00");
        return format.format(hour) + ":" + format.format(minute) + ":" + format.format(second1);
    }

    /**
     * Ensures uninitProduct releases the codecs only once per run. initProduct resets it.
     */
    private AtomicBoolean isStop = new AtomicBoolean(false);
    /**
     * Trim range in frames, copied from the save info. -1 means no trim is applied.
     */
    int startPos = -1;
    int endPos = -1;
    /**
     * Destination size before any 90-degree swap, used for face and sticker coordinates.
     */
    int destHeightNoRotate;
    int destWidthNoRotate;

    private boolean initProduct() {
        isStop.set(false);
        isChanged = 0;

        //剪切或者合成音频
        String cropMusicPath = ShortVideoEditSaveInfo.getInstance().cropMusicWavFilePath;
        String mergeMusicPath = ShortVideoEditSaveInfo.getInstance().mergeAudioFilePath;
        // Trims the recorded audio to the chosen time range. The renamed copy is the crop input,
        // the cropped result is written back to mSrcAudioFile, and the copy is then deleted.
        if (ShortVideoEditSaveInfo.getInstance().startTime >= 0 && ShortVideoEditSaveInfo.getInstance().endTime > 0) {

            // A range whose length differs from the full duration counts as an edit.
            if ((ShortVideoEditSaveInfo.getInstance().endTime - ShortVideoEditSaveInfo.getInstance().startTime) != ShortVideoEditSaveInfo.getInstance().during)
                isChanged++;
            String audio = FileUtils.renameAbsolutePathNonTail(mSrcAudioFile, FileUtils.getAudioPath("cropSrc"));
            String startTime = getTime(ShortVideoEditSaveInfo.getInstance().startTime);
            String endTime = getTime(ShortVideoEditSaveInfo.getInstance().endTime);
            FFMpegManager.getInstance().cropSectionAudio(audio, startTime, endTime, mSrcAudioFile);
            FileUtils.deleteFile(audio);
        }

        if (ShortVideoEditSaveInfo.getInstance().isMixMusic) {
            isChanged++;
            String mn2 = ShortVideoEditSaveInfo.getInstance().musicFilePath;

            // Returns null when cutting fails. In that case mSrcAudioFile keeps the recorded
            // audio.
            String savePathABS = cutMp3ToWav(mn2);
            // If the original audio is kept, the music is mixed with it into a ".merged" file.
            // Otherwise the cut music alone becomes the audio track.
            if (savePathABS != null && ShortVideoEditSaveInfo.getInstance().keepOriginalAudio) {
                mergeMusicPath = savePathABS + ".merged";
                deleteFile(mergeMusicPath);
                FFMpegManager.getInstance().mergeAudio(mSrcAudioFile, savePathABS, mergeMusicPath);
                mSrcAudioFile = mergeMusicPath;
            } else if (savePathABS != null) {
                mSrcAudioFile = savePathABS;
            }
        }

        // Copies the preview's filter type, flip, sticker type and sticker parameters, so the
        // saved video looks like the preview.
        tuningParamter = GPUImageTuningParameter.newForSave();
        tuningParamter.setType(GPUImageTuningParameter.forPreview().getType());
        tuningParamter.setFlipVertical(GPUImageTuningParameter.forPreview().isFlipVertical());
        tuningParamter.setDynamicStickersType(GPUImageTuningParameter.forPreview().getDynamicStickersType());
        tuningParamter.setTuningParamOpen(true);
        DyStickersParam dyStickersParam = GPUImageTuningParameter.forPreview().getStickers().getDyStickersParam();
        mDyStickers.setDyStickersParam(dyStickersParam);
        if (dyStickersParam == null) {
            tuningParamter.setIfHasDynamicBackground(false);
        } else {
            tuningParamter.setIfHasDynamicBackground(dyStickersParam.ifHasBackground);
        }
        tuningParamter.setStickers(mDyStickers);
        if (DynamicStickersType.NO_STICKER != mDyStickers.resType) {
            isChanged++;
        }
        startPos = ShortVideoEditSaveInfo.getInstance().beginPos;
        endPos = ShortVideoEditSaveInfo.getInstance().endPos;
        Log.v(TAG, "startPos " + startPos + " endPos " + endPos);

        int[] videoParam = FFMpegManager.getInstance().startDecodeMp4(FFMpegManager.DecodeModeForMergeProduct, mSrcVideoFile);
        // Fails if the array is empty, if the first value is non-zero while width and height are
        // both not positive, or if either the frame count or the fifth value is not positive. The
        // decoder is stopped before returning.
        if (videoParam.length == 0 || (videoParam[0] != 0 && videoParam[1] <= 0 && videoParam[2] <= 0) || videoParam[3] <= 0
                || videoParam[4] <= 0) {
            FFMpegManager.getInstance().stopDecodeMp4(FFMpegManager.DecodeModeForMergeProduct);
            return false;
        }

        mVideoWidth = videoParam[1];
        mVideoHeight = videoParam[2];
        mTotalFrames = videoParam[3];
        rotate = videoParam[5];

        // Crops or scales each decoded frame from the source size to the destination size chosen
        // in the editor.
        mFrameDataCropHelper = new FrameDataCropHelper();
        mFrameDataCropHelper.setSrcWidthAndHeight(mVideoWidth, mVideoHeight);
        mFrameDataCropHelper.setDstWidthAndHeight(ShortVideoEditSaveInfo.getInstance().destVideoWidth, ShortVideoEditSaveInfo.getInstance().destVideoHeight);

        destWidth = ShortVideoEditSaveInfo.getInstance().destVideoWidth;
        destHeight = ShortVideoEditSaveInfo.getInstance().destVideoHeight;
        destWidthNoRotate = destWidth;
        destHeightNoRotate = destHeight;

        // The filter counts as an edit when it is not R000, and either the source already has the
        // destination size or the filter is not F1.
        if (GPUImageTuningParameter.forPreview().getType() != FilterType.R000 && ((mVideoWidth == destWidth && mVideoHeight == destHeight) || GPUImageTuningParameter.forPreview().getType() != FilterType.F1)) {
            isChanged++;
        }

        // For 90 or 270 degree rotation the encoder gets swapped dimensions. Example: a 720x1280
        // destination is encoded as 1280x720.
        if (rotate % 180 == 90) {
            int tempDestHeight = destHeight;
            destHeight = destWidth;
            destWidth = tempDestHeight;
        }
        // Bitrate is 2,000,000. A negative result means the encoder did not open, so the decoder
        // opened above is closed.
        int res = FFMpegManager.getInstance().startEncodeMp4(mTempFile, destWidth, destHeight, mNum, mDen, 2000000, 0, 0, false);
        if (res < 0) {
            FFMpegManager.getInstance().stopDecodeMp4(FFMpegManager.DecodeModeForMergeProduct);
            return false;
        }

        tuningParamter.setRotation(rotate);
        mFilter = RRFilterForVideo.getInstance(RenrenApplication.getContext()).getGPTFilter(tuningParamter.getType() , null, rotate, false, tuningParamter.isFlipVertical(), false, false);
        mGPUImage.setFilter(mFilter);
        mGPUImage.setRotate(rotate);
        ShortVideoEditSaveInfo.getInstance().isChanged = isChanged;
        return true;
    }

    /**
     * Public and also called by run. The guard makes a second call do nothing until initProduct
     * runs again.
     */
    public void uninitProduct() {
        if (isStop.get()) {
            return;
        }
        isStop.set(true);
        FFMpegManager.getInstance().stopEncodeMp4();
        FFMpegManager.getInstance().stopDecodeMp4(FFMpegManager.DecodeModeForMergeProduct);
        mGPUImage.uninitBitmapFilterForVideo();
        mDyStickers.unitDyStickersParam();
        tuningParamter = null;
    }

    /**
     * 保存缩略图
     */
    private void saveThumnail(Bitmap defaultBitmap) {
        // mThumbnail is treated as a directory and created if missing. The image itself is written
        // to the per-video cover path from FileUtils.
        if (defaultBitmap == null || defaultBitmap.isRecycled())
            return;
        File mFile = new File(mThumbnail);
        if (!mFile.exists()) {
            mFile.mkdir();
        }
        // 保存图片
        File filePic = new File(FileUtils.getCoverJpg(ShortVideoEditSaveInfo.getInstance().videoMergeName));
        if (filePic.exists()) {
            filePic.delete();
        }
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(filePic);
            // PNG is lossless, so the quality argument of 100 has no effect. The stream is flushed
            // only when compression succeeds, and is always closed.
            if (defaultBitmap.compress(Bitmap.CompressFormat.PNG, 100, fos)) {
                fos.flush();
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Returns the external storage root, or null when the storage state is not MEDIA_MOUNTED.
     */
    public String getSDPath() {

        boolean sdCardExist = Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED);   //判断sd卡是否存在
        File sdDir = null;
        if (sdCardExist) {
            sdDir = Environment.getExternalStorageDirectory();//获取根目录
        }
        return sdDir == null ? null : sdDir.toString();

    }

    /**
     * Returns the live internal list. setFrameFaceInfoList refills this same object.
     */
    public ArrayList<FaceInfo> getFrameFaceInfoList() {
        return frameFaceInfoList;
    }

    /**
     * A null argument leaves the current list unchanged. Otherwise the contents are replaced by a
     * copy of the given entries.
     */
    public void setFrameFaceInfoList(ArrayList<FaceInfo> list) {
        if (list != null) {
            frameFaceInfoList.clear();
            frameFaceInfoList.addAll(list);
        }
    }

    /**
     * Cuts the music to the chosen window and converts it to WAV. Example: start 2000 ms and
     * length 15000 ms give 2.0 s to 17.0 s. The cut file is made first, then "<name>.cutted.wav",
     * and the intermediate is deleted.
     */
    private String cutMp3ToWav(String mn2) {
        String savedPathABS;

        double begin = ShortVideoEditSaveInfo.getInstance().musicStartTime / 1000.0;
        double end = (ShortVideoEditSaveInfo.getInstance().musicStartTime + ShortVideoEditSaveInfo.getInstance().musicDuringTime) / 1000.0;
        String savePathABS1 = mn2 + ".cutted";
        String savePathABS2 = savePathABS1 + ".wav";

        try {
            deleteFile(savePathABS1);
            deleteFile(savePathABS2);
            Mp3Cutter.cut(mn2, savePathABS1, begin, end);
            FFMpegManager.getInstance().doGenerateMp3toWav(savePathABS1, savePathABS2, 0);
            new File(savePathABS1).delete();

            savedPathABS = savePathABS2;

        } catch (IOException e) {
            // Only an IOException from the cut or conversion is caught here. The caller then keeps
            // the current audio source.
            return null;
        }
        return savedPathABS;
    }

}
