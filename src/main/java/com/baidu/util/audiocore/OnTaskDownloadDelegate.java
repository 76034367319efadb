package com.baidu.util.audiocore;

/**
 * Reports of a pre-download task (AudioPlayer.postPreDownloadTask).
 */
public interface OnTaskDownloadDelegate {

    void onTaskIdProgress(int task_id, int progress);

    void onTaskIdErrorCode(int task_id, int status, int error_code);

    void onTaskIdStatusChanged(int task_id, int new_status, int old_status);

    void onTaskIdTimeout(int task_id);
}
