/*
 * Runs video-production jobs one at a time on a background thread owned by a lazily created
 * singleton. A caller registers a task with addProductTask, which returns its ID, and then queues
 * it with doProductTask(long). The worker in run waits on the ready queue and takes each task. It
 * renders the task's numbered frame images, followed by a tail of watermarked blur frames, through
 * an optional GPU filter into a temporary 480x480 MP4, then hands that file to a final generation
 * step. Progress, stop, failure and success go to the single listener from the worker thread, and
 * stopProductTask only sets a flag that the worker checks between steps.
 */
package com.obvadex.renren.android.shortvideo.product;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.Log;

import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.shortvideo.model.RecordPiece;
import com.obvadex.renren.android.shortvideo.util.PreviewUtils;
import com.obvadex.renren.android.shortvideo.util.StorageUtils;
import com.obvadex.renren.android.shortvideo.utils.SVFFMpegManager;
import com.obvadex.renren.android.shortvideo.utils.VideoSynthesis;
import com.obvadex.renren.android.video.VideoProductListener;
import com.meltavex.filter.gpuimage.FilterType;
import com.meltavex.filter.gpuimage.GPUImageFilterNew;
import com.meltavex.filter.gpuimage.GPUImageNew;
import com.meltavex.filter.gpuimage.filter.ShortVideoFilter;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * 生成视频进程的管理类
 */
public class VideoProductManager implements Runnable {

    /**
     * Created anew by initFilterSynthesis for each task whose filter is not NORMAL, and released
     * with uninitBitmapFilterForVideo on each exit path after that.
     */
    private GPUImageNew mGPUImage;

    /**
     * Volatile so that the double-checked locking in getInstance publishes a fully constructed
     * instance to other threads.
     */
    private static volatile VideoProductManager vpManager = null;

    private VideoSynthesis mVideoSynthesis = null;

    /**
     * Registered tasks keyed by ID, guarded by this map's own monitor; entries stay until
     * delProductTask removes them, so a finished or stopped task can be queued again.
     */
    private HashMap<Long, VideoProductTask> mTaskList = new HashMap<>();
    /**
     * Tasks waiting for the worker; this queue's monitor also guards mCurrentTask, mCurrentTaskID
     * and isRunning, and it is the monitor run waits on and doProductTask(long) notifies.
     */
    private LinkedBlockingQueue<VideoProductTask> mReadyTaskQueue = new LinkedBlockingQueue<>();

    /**
     * ID of the task the worker is on, or -1 when idle; stopProductTask compares against it to
     * choose between flagging the running task and searching the queue.
     */
    private volatile long mCurrentTaskID = -1l;

    /**
     * True from the moment run takes a task until doProductTask returns or throws;
     * isProductTaskDone needs it because the queue is already empty while the last task runs.
     */
    private volatile boolean isRunning;

    /**
     * The task taken from the ready queue together with mCurrentTaskID. Set under the queue lock.
     */
    private VideoProductTask mCurrentTask;

    private Thread mProductThread = new Thread();

    private VideoProductListener mListener;

    /**
     * waterMask param part
     */
    private String watermask_pic_file = null;
    /**
     * Decoded by setVideoProductParam; StampWatermask reads its size, so it has to be set before
     * any task reaches its blur frames.
     */
    private Bitmap mWatermaskBmp = null;
    /**
     * Destination box for the watermark in frame pixels; the watermark image is scaled into this
     * box whatever its own size.
     */
    private final int mWatermaskWidth = 170;
    private final int mWatermaskHeight = 120;

    private VideoProductManager() {
        /**
         * 初始化
         */
        mVideoSynthesis = new VideoSynthesis();

        // The worker starts as soon as the singleton exists and loops for the life of the process,
        // so calling getInstance is enough to bring it up.
        mProductThread = new Thread(this);
        mProductThread.start();
    }

    /**
     * 获取vpManager单例
     *
     * @return VideoProductManager
     */
    public static VideoProductManager getInstance() {
        if (vpManager == null) {
            synchronized (VideoProductManager.class) {
                if (vpManager == null) {
                    vpManager = new VideoProductManager();
                }
            }
        }
        return vpManager;
    }

    public void setVideoProductParam(String watermask_pic_file) {
        this.watermask_pic_file = watermask_pic_file;
        BitmapFactory.Options options = new BitmapFactory.Options();
        // inSampleSize 1 decodes at full size; decodeFile returns null for a path it cannot
        // decode, and that null is stored as the watermark.
        options.inSampleSize = 1;
        mWatermaskBmp = BitmapFactory.decodeFile(this.watermask_pic_file, options);
    }

    public void setListener(VideoProductListener listener) {
        this.mListener = listener;
    }

    /**
     * 添加生成视频任务
     */
    public long addProductTask(boolean fromCutVideo, FilterType filterType,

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

        VideoProductTask task = new VideoProductTask(fromCutVideo, filterType,
                inputDirectory, outputDirectory, pieces, currentPreviewMode, coverPath,
                backward, isNoAudio, isMusic, audioPath, backmusicPath, saveVideoPath, ver, borderOffset, blurNum, totalFrames,

                num, den, bitrate);
        // The ID is the creation time in milliseconds, so a second task created in the same
        // millisecond gets the same ID and replaces the first entry here.
        synchronized (mTaskList) {
            mTaskList.put(task.getTaskID(), task);
        }
        return task.getTaskID();
    }

    /**
     * 删除任务
     */
    public void delProductTask(long taskID) {
        synchronized (mTaskList) {
            VideoProductTask task = mTaskList.get(taskID);
            if (task != null) {
                // The input directory holds the frame files and tmp.mp4 that doProductTask reads
                // and writes; an unknown ID changes nothing.
                StorageUtils.delAllFile(task.inputDirectory);
            }
            mTaskList.remove(taskID);
        }
    }

    /**
     * 开始任务
     */
    public void doProductTask(long taskID) {
        synchronized (mTaskList) {
            VideoProductTask task = mTaskList.get(taskID);
            if (task != null) {
                // Clearing the flag lets a task that was stopped earlier be queued and run again.
                task.bStop = false;
                // The only place both locks are held, always mTaskList first and mReadyTaskQueue
                // second; any new code that nests them should keep that order.
                synchronized (mReadyTaskQueue) {
                    mReadyTaskQueue.add(task);
                    // Wakes the worker blocked in run's wait on this same monitor.
                    mReadyTaskQueue.notifyAll();
                }
            }
        }
    }

    /**
     * 取消任务 （需要及时的取消任务）
     */
    public boolean stopProductTask(long taskID) {
        synchronized (mReadyTaskQueue) {
            // run assigns mCurrentTask and mCurrentTaskID under this same lock, so the task
            // flagged here is the one whose ID matched.
            if (mCurrentTaskID == taskID) {
                // 正在进行的任务
                VideoProductTask top = mCurrentTask;
                // Only a flag: the worker sees it at its next check, between frames or pipeline
                // steps, then cleans up and reports onStop; true means the request was accepted,
                // not that the work has ended.
                top.bStop = true;
                return true;
            } else {
                // 等待的任务
                Iterator<VideoProductTask> it = mReadyTaskQueue.iterator();
                while (it.hasNext()) {
                    VideoProductTask next = it.next();
                    if (next != null) {
                        if (next.getTaskID() == taskID) {
                            // A waiting task is simply dropped from the queue with no listener
                            // call; it stays in mTaskList and can be queued again.
                            mReadyTaskQueue.remove(next);
                            return true;
                        }
                    }
                }
            }
        }
        // False when the ID is neither running nor waiting.
        return false;
    }

    public boolean isProductTaskDone() {
        synchronized (mReadyTaskQueue) {
            boolean ready = mReadyTaskQueue.isEmpty ();
            Log.d ("shortvideo_test", "isEmpty=" + ready + " isRunning=" + isRunning);
            // Both values are read under the queue lock, where run takes a task off the queue and
            // sets isRunning in one step, so a taken task is never counted as neither queued nor
            // running.
            return ready && !isRunning;
        }
    }

    /**
     * Runs one task on the worker thread. Each exit releases the filter if one was made, stops the
     * recorder if it was started, reports exactly one of onStop, onFail or onSuccess, and resets
     * mCurrentTaskID to -1; an exception skips all of this and run reports it as onFail.
     */
    private void doProductTask(VideoProductTask task) {
        long taskID = task.getTaskID();
        mCurrentTaskID = taskID;
        int current_frame = 0;

        if (task.fromCutVideo) {
            int index = 0;

            if (task.backward) {
                // Backward cut videos start from the last frame file and count down.
                index = task.totalFrames - 1;
            } else {
                index = 0;
            }

            // A filter is made only for non-NORMAL types, and each later exit repeats this test
            // before releasing it.
            if (task.mFilterType != FilterType.NORMAL) {
                initFilterSynthesis(task);
            }
            // The first stop check comes before the recorder is opened, so only the filter needs
            // releasing.
            if (task.bStop) {
                if (task.mFilterType != FilterType.NORMAL) {
                    mGPUImage.uninitBitmapFilterForVideo();
                }

                if (mListener != null) {
                    mListener.onStop(taskID);
                }

                mCurrentTaskID = -1l;
                return;
            }

            // Frame and temp file names are appended to inputDirectory without a separator, so it
            // must end with one.
            String outputMp4File = task.inputDirectory + "tmp.mp4";
            // Any nonzero result from startRecordMp4 counts as failure.
            if (SVFFMpegManager.getInstance().startRecordMp4(outputMp4File, 480, 480,
                    task.num, task.den, task.bitrate) != 0) {

                if (task.mFilterType != FilterType.NORMAL) {
                    mGPUImage.uninitBitmapFilterForVideo();
                }

                if (mListener != null) {
                    mListener.onFail(taskID);
                }

                mCurrentTaskID = -1l;
                return;
            }
            // A stop after the recorder started must also shut the recorder down.
            if (task.bStop) {
                if (task.mFilterType != FilterType.NORMAL) {
                    mGPUImage.uninitBitmapFilterForVideo();
                }

                SVFFMpegManager.getInstance().stopRecordMp4();
                if (mListener != null) {
                    mListener.onStop(taskID);
                }

                mCurrentTaskID = -1l;
                return;
            }

            float bUseBlur = 0.0f;
            int current_codec_thread = 0;
            current_frame = 0;

            // One reusable buffer of 480*480 ARGB ints, matching the recorder size; getPixels
            // throws if a decoded frame has more pixels than this, and run reports that as onFail.
            int[] mBackBitmap = new int[480 * 480];
            // Visits totalFrames + blurNum frames. Forward with totalFrames 100 and blurNum 25,
            // index 0..99 reads 0.jps..99.jps, index 100..124 reads
            // 0.asc.blur.jps..24.asc.blur.jps, and index 125 breaks. Backward, index 99..0 reads
            // 99.jps..0.jps, index -1..-25 reads 0.desc.blur.jps..24.desc.blur.jps, and index -26
            // breaks.
            while (true) {
                if (task.bStop) {
                    if (task.mFilterType != FilterType.NORMAL) {
                        mGPUImage.uninitBitmapFilterForVideo();
                    }

                    SVFFMpegManager.getInstance().stopRecordMp4();
                    if (mListener != null) {
                        mListener.onStop(taskID);
                    }

                    mCurrentTaskID = -1l;
                    return;
                }
                BitmapFactory.Options opts = new BitmapFactory.Options();
                opts.inSampleSize = 1;
                opts.inMutable = true;
                String fn = "";
                if (task.backward) {
                    // 已倒序，再倒放回来的话，就是正序的了
                    if (current_codec_thread == 0) {
                        fn = task.inputDirectory + index + ".jps";
                        bUseBlur = 0.0f;
                    } else {
                        // 0 - index - 1 maps index -1 to blur file 0.
                        fn = task.inputDirectory + (0 - index - 1) + ".desc.blur.jps";
                        bUseBlur = 1.0f;
                    }
                } else {
                    //正序生成带模糊的东西
                    if (current_codec_thread == 0) {
                        fn = task.inputDirectory + index + ".jps";
                        bUseBlur = 0.0f;
                    } else {
                        // index - totalFrames maps the first index past the end to blur file 0.
                        fn = task.inputDirectory + (index - task.totalFrames) + ".asc.blur.jps";
                        bUseBlur = 1.0f;
                    }
                }

                // A frame that fails to decode is skipped but still counts toward progress.
                Bitmap bmp = BitmapFactory.decodeFile(fn, opts);
                if (bmp != null) {
                    codecSynthesis(bmp, mBackBitmap, bUseBlur, task);
                }

                current_frame++;

                if (mListener != null) {
                    // Frame work is scaled to 0-90 percent, leaving the rest for the final step;
                    // with 125 frames the third frame reports 3*90/125 = 2 and the last reports
                    // 90.
                    mListener.onUpdate(taskID, current_frame * 90 / (task.totalFrames + task.blurNum));
                }

                if (task.backward) {
                    index--;
                } else {
                    index++;
                }
                // Continues while index lies in [-blurNum, totalFrames + blurNum); outside [0,
                // totalFrames) the next read switches to blur files, which get the watermark.
                if (0 - index <= task.blurNum && index - task.totalFrames < task.blurNum) {
                    if (index < 0 || index >= task.totalFrames)
                        current_codec_thread = 1;
                    else
                        current_codec_thread = 0;
                } else {
                    break;
                }
            }

            if (task.mFilterType != FilterType.NORMAL) {
                mGPUImage.uninitBitmapFilterForVideo();
            }

            // The recorder is stopped before the stop check, so it is shut down on both the stop
            // and the continue path.
            SVFFMpegManager.getInstance().stopRecordMp4();
            if (task.bStop) {
                if (mListener != null) {
                    mListener.onStop(taskID);
                }

                mCurrentTaskID = -1l;
                return;
            }

            // Blocking final step that receives tmp.mp4, the audio options and saveVideoPath; a
            // stop request during it only takes effect afterwards, when onStop is sent instead of
            // onSuccess.
            mVideoSynthesis.doGenerateFromCpu(
                    RenrenApplication.getContext(), null, task.inputDirectory, task.outputDirectory, outputMp4File,
                    task.backmusicPath, task.isNoAudio, task.isMusic, task.backward,
                    0, task.audioPath, null,
                    task.saveVideoPath, task.coverPath, null);

            if (task.bStop) {
                if (mListener != null) {
                    mListener.onStop(taskID);
                }

                mCurrentTaskID = -1l;
                return;
            }

            if (mListener != null) {
                mListener.onUpdate(taskID, 100);
            }
        } else {
            // currentPreviewMode indexes SequenceMode directly; a value outside its range throws,
            // and run reports that as onFail.
            PreviewUtils.SequenceMode videoSequence = PreviewUtils.SequenceMode.values()[task.currentPreviewMode];
            int index = 0;

            if (videoSequence.equals(PreviewUtils.SequenceMode.ASC)) {
                index = 0;
            } else {
                // Any mode other than ASC starts from the last frame counted across the pieces.
                index = RecordPiece.piecesCountFrames(task.pieces) - 1;
            }

            if (task.mFilterType != FilterType.NORMAL) {
                initFilterSynthesis(task);
            }
            if (task.bStop) {
                if (task.mFilterType != FilterType.NORMAL) {
                    mGPUImage.uninitBitmapFilterForVideo();
                }

                if (mListener != null) {
                    mListener.onStop(taskID);
                }

                mCurrentTaskID = -1l;
                return;
            }

            String outputMp4File = task.inputDirectory + "tmp.mp4";
            if (SVFFMpegManager.getInstance().startRecordMp4(outputMp4File, 480, 480,
                    task.num, task.den, task.bitrate) != 0) {

                if (task.mFilterType != FilterType.NORMAL) {
                    mGPUImage.uninitBitmapFilterForVideo();
                }

                if (mListener != null) {
                    mListener.onFail(taskID);
                }

                mCurrentTaskID = -1l;
                return;
            }
            if (task.bStop) {
                if (task.mFilterType != FilterType.NORMAL) {
                    mGPUImage.uninitBitmapFilterForVideo();
                }

                SVFFMpegManager.getInstance().stopRecordMp4();
                if (mListener != null) {
                    mListener.onStop(taskID);
                }

                mCurrentTaskID = -1l;
                return;
            }

            float bUseBlur = 0.0f;
            int current_codec_thread = 0;
            current_frame = 0;

            int[] mBackBitmap = new int[480 * 480];
            while (true) {
                if (task.bStop) {
                    if (task.mFilterType != FilterType.NORMAL) {
                        mGPUImage.uninitBitmapFilterForVideo();
                    }

                    SVFFMpegManager.getInstance().stopRecordMp4();
                    if (mListener != null) {
                        mListener.onStop(taskID);
                    }

                    mCurrentTaskID = -1l;
                    return;
                }
                BitmapFactory.Options opts = new BitmapFactory.Options();
                opts.inSampleSize = 1;
                opts.inMutable = true;
                String fn = "";
                // In this branch the file names still follow task.backward, while the start index
                // and step direction come from the preview sequence and the loop bounds use
                // task.totalFrames.
                if (task.backward) {
                    // 已倒序，再倒放回来的话，就是正序的了
                    if (current_codec_thread == 0) {
                        fn = task.inputDirectory + index + ".jps";
                        bUseBlur = 0.0f;
                    } else {
                        fn = task.inputDirectory + (0 - index - 1) + ".desc.blur.jps";
                        bUseBlur = 1.0f;
                    }
                } else {
                    //正序生成带模糊的东西
                    if (current_codec_thread == 0) {
                        fn = task.inputDirectory + index + ".jps";
                        bUseBlur = 0.0f;
                    } else {
                        fn = task.inputDirectory + (index - task.totalFrames) + ".asc.blur.jps";
                        bUseBlur = 1.0f;
                    }
                }

                Bitmap bmp = BitmapFactory.decodeFile(fn, opts);
                if (bmp != null) {
                    codecSynthesis(bmp, mBackBitmap, bUseBlur, task);
                }

                current_frame++;

                if (mListener != null) {
                    mListener.onUpdate(taskID, current_frame * 90 / (task.totalFrames + task.blurNum));
                }

                if (videoSequence.equals(PreviewUtils.SequenceMode.DESC)) {
                    index--;
                } else {
                    index++;
                }
                if (0 - index <= task.blurNum && index - task.totalFrames < task.blurNum) {
                    if (index < 0 || index >= task.totalFrames)
                        current_codec_thread = 1;
                    else
                        current_codec_thread = 0;
                } else {
                    break;
                }
            }

            if (task.mFilterType != FilterType.NORMAL) {
                mGPUImage.uninitBitmapFilterForVideo();
            }

            SVFFMpegManager.getInstance().stopRecordMp4();
            if (task.bStop) {
                if (mListener != null) {
                    mListener.onStop(taskID);
                }

                mCurrentTaskID = -1l;
                return;
            }

            // Final step for recorded pieces; it takes the pieces and the preview mode instead of
            // the cut-video arguments.
            SVFFMpegManager.getInstance().doGenerateFromRecord(
                    task.inputDirectory, task.outputDirectory, task.pieces, task.backmusicPath,

                    task.isNoAudio, task.currentPreviewMode, outputMp4File, task.saveVideoPath, null, null);

            if (task.bStop) {
                if (mListener != null) {
                    mListener.onStop(taskID);
                }

                mCurrentTaskID = -1l;
                return;
            }

            if (mListener != null) {
                mListener.onUpdate(taskID, 100);
            }
        }

        // Reached only when the chosen branch finished without a stop request.
        if (mListener != null) {
            mListener.onSuccess(taskID, task.saveVideoPath);
        }

        mCurrentTaskID = -1l;
    }

    private void initFilterSynthesis(VideoProductTask task) {
        /**
         * filter
         */
        mGPUImage = new GPUImageNew(RenrenApplication.getContext());
        // The filter is chosen from the task's type, version and border offset.
        GPUImageFilterNew filter = ShortVideoFilter.getGPTFilter(task.mFilterType, false, task.mVer, task.mBorderOffset, RenrenApplication.getContext());
        mGPUImage.setFilter(filter);
    }

    /**
     * Draws the watermark in place, scaled into a 170x120 box centred on the frame, and returns
     * the same bitmap; for a 480x480 frame the box is left 155, top 180, right 325, bottom 300,
     * and Canvas requires the bitmap to be mutable.
     */
    private Bitmap StampWatermask(Bitmap bitmap, int which) {
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        Rect src = new Rect();

        src.left = 0;
        src.top = 0;
        src.right = mWatermaskBmp.getWidth();
        src.bottom = mWatermaskBmp.getHeight();
        Rect dst = new Rect();
        dst.left = (bitmap.getWidth() - mWatermaskWidth) / 2;
        dst.top = (bitmap.getHeight() - mWatermaskHeight) / 2;
        dst.right = (bitmap.getWidth() - mWatermaskWidth) / 2 + mWatermaskWidth;
        dst.bottom = (bitmap.getHeight() - mWatermaskHeight) / 2 + mWatermaskHeight;

        canvas.drawBitmap(mWatermaskBmp, src, dst, paint);

        return bitmap;
    }

    /**
     * Turns one decoded frame into a recorder frame: apply the filter if there is one, stamp the
     * watermark on blur frames, copy the pixels into backBitmap with the bitmap width as row
     * stride, then pass the buffer to recordingMp4.
     */
    private void codecSynthesis(Bitmap orignal, int[] backBitmap, float bUseBlur, VideoProductTask task) {
        if (task.mFilterType != FilterType.NORMAL) {
            /**
             * filter part
             *
             */
            Bitmap bmp_filter_Bitmap = mGPUImage.getBitmapWithFilterAppliedForVideo(orignal);

            Bitmap backup_filter_Bitmap = null;
            if (bUseBlur > 0.0f) {
                backup_filter_Bitmap = StampWatermask(bmp_filter_Bitmap, 1);
            } else {
                backup_filter_Bitmap = bmp_filter_Bitmap;
            }

            backup_filter_Bitmap.getPixels(backBitmap, 0, backup_filter_Bitmap.getWidth(), 0, 0, backup_filter_Bitmap.getWidth(), backup_filter_Bitmap.getHeight());
        } else {
            Bitmap scaled = null;
            if (bUseBlur > 0.0f) {
                scaled = StampWatermask(orignal, 1);
            } else {
                scaled = orignal;
            }

            scaled.getPixels(backBitmap, 0, scaled.getWidth(), 0, 0, scaled.getWidth(), scaled.getHeight());
        }

        SVFFMpegManager.getInstance().recordingMp4(backBitmap);
    }

    @Override
    public void run() {
        while (true) {
            try {
                // Blocks until a task is queued. An exception from a task is printed and reported
                // as onFail, and the loop goes on to the next task.
                VideoProductTask task;
                synchronized (mReadyTaskQueue) {
                    while (mReadyTaskQueue.isEmpty()) {
                        mReadyTaskQueue.wait();
                    }
                    task = mReadyTaskQueue.poll();
                    isRunning = true;
                    mCurrentTask = task;
                    mCurrentTaskID = task.getTaskID();
                }
                try {
                    Log.d ("shortvideo_test", "开始任务 " + task.getTaskID ());
                    doProductTask(task);
                } catch (Exception e) {
                    e.printStackTrace();
                    if (mListener != null) {
                        mListener.onFail(task.getTaskID());
                    }
                } finally {
                    // Cleared even when the task throws, so isProductTaskDone can report done
                    // afterwards.
                    isRunning = false;
                }
            } catch (Exception e) {
                // Catches an interrupt from wait or anything else thrown outside the task itself,
                // and keeps the loop alive.
                e.printStackTrace();
            }
        }
    }
}
