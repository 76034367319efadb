/*
 * Prepares a picked video for editing. beginWork reads "videoPath" from the argument Bundle and
 * builds a FileCopyTask from that path to the recorder video save path. It also builds a
 * VideoSplitTask that writes audio from the copied file to the recorder audio save path. It then
 * points the Bundle's "videoPath" and "audioPath" at those save paths. Both tasks go into a
 * DogRunnable on the fragment's pool. DogRunnable runs them strictly in order and then calls
 * uploadVideoProcessOver on the fragment. The Bundle is shared, so anyone reading it after
 * beginWork sees the new paths before the copy has finished.
 */
package com.obvadex.renren.android.video.edit.helper;

import android.os.Bundle;
import android.text.TextUtils;

import com.obvadex.renren.android.base.Log;
import com.obvadex.renren.android.video.edit.VideoEditFragment;
import com.obvadex.renren.android.video.utils.FileUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.Future;

public class UploadVideoPreparemaentHelper {
    private Bundle args;
    private String uploadVideoPath;
    private VideoEditFragment mFragment;
    private static final String TAG = "UploadVideoPreparemaentHelper";

    public UploadVideoPreparemaentHelper(Bundle args, VideoEditFragment mFragment) {
        this.args = args;
        this.mFragment = mFragment;
    }

    /**
     * Throws IllegalStateException when "videoPath" is missing or empty. When the fragment has no
     * pool, the Bundle is still rewritten but no task runs and uploadVideoProcessOver is never
     * called.
     */
    public void beginWork() {
        uploadVideoPath = args.getString("videoPath", "");
        if (TextUtils.isEmpty(uploadVideoPath)) {
            throw new IllegalStateException("上传文件路径为空");
        } else {
            Log.v(TAG, "文件路径为：" + uploadVideoPath);
        }
        FileCopyTask fileCopyTask = new FileCopyTask(uploadVideoPath, FileUtils.getRecorderVideoSavePath());
        // The paths are rewritten before either task has run, so the new "videoPath" file may not
        // exist yet.
        args.putString("videoPath", FileUtils.getRecorderVideoSavePath());
        args.putString("audioPath",FileUtils.getRecorderAudioSavePath());

        long duration = args.getLong("duration", 0);
        // "duration" is read as milliseconds and turned into seconds, e.g. 12500 becomes 12.5f. A
        // missing value gives 0.
        float dura = (duration / 1000.0f);
        // The split reads the copied file rather than the source, so it must start only after the
        // copy has finished. The list order below gives it that.
        VideoSplitTask videoSplitTask = new VideoSplitTask(FileUtils.getRecorderVideoSavePath(), FileUtils.getRecorderAudioSavePath(), 0, dura);
        if (mFragment.getPool() != null) {
            ArrayList<Callable> callables = new ArrayList<>();
            callables.add(fileCopyTask);
            callables.add(videoSplitTask);
            DogRunnable dogRunnable = new DogRunnable(new WeakReference<>(mFragment), callables);
            mFragment.getPool().submit(dogRunnable);
        }

    }

    /**
     * Runs the given tasks one after another on the fragment's pool, polling for completion,
     * then notifies the fragment.
     */
    static class DogRunnable implements Runnable {
        /**
         * Set once the last task's Future reports done. It is also set when the task list is
         * empty.
         */
        private boolean isAllDone = false;
        private ArrayList<Callable> mCallables = new ArrayList<>();
        private int index = 0;
        private WeakReference<VideoEditFragment> mRef;

        public DogRunnable(WeakReference<VideoEditFragment> mRef, List<Callable> list) {
            this.mRef = mRef;
            mCallables.clear();
            mCallables.addAll(list);
            // Stays -1 until run() sets it back to 0.
            index = -1;
        }

        @Override
        public void run() {
            long startTime = System.currentTimeMillis();
            index = 0;
            // With no tasks, run() returns here without notifying the fragment.
            if (index >= mCallables.size()) {
                isAllDone = true;
                return;
            } else {
                // Each task is submitted to the same pool that runs this runnable, so the pool
                // needs a spare thread or the poll never ends.
                Future submit = mRef.get().getPool().submit(mCallables.get(index));
                while (!isAllDone && !Thread.currentThread().isInterrupted()) {
                    if (index < mCallables.size() && submit.isDone()) {
                        long endTime = System.currentTimeMillis();
                        Log.v(TAG + "index", (endTime - startTime) + "");
                        startTime = endTime;
                        // With two tasks, the copy finishing moves index to 1 and submits the
                        // split. The split finishing moves index to 2, which ends the loop below.
                        index++;
                        if (index < mCallables.size()) {
                            submit = mRef.get().getPool().submit(mCallables.get(index));
                        }
                    }
                    // Exits once index has passed the last task and that task's Future is done.
                    if (index >= mCallables.size() && submit != null && submit.isDone()) {
                        isAllDone = true;
                        break;
                    }
                    try {
                        // Completion is polled every 300 ms instead of blocking on Future.get.
                        Thread.sleep(300);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                        // Restores the interrupt flag and returns, so an interrupted run never
                        // calls uploadVideoProcessOver.
                        Thread.currentThread().interrupt();
                        return;
                    }
                }
            }
            if (mRef != null && mRef.get() != null) {
                mRef.get().uploadVideoProcessOver();
            }
        }
    }
}
