package com.obvadex.renren.android.video.editvideoplayer;

/**
 * Callback for cover generation: start, then progress per index, then end.
 */
public interface CoverGenerateListener {

    /**
     * 进度
     * @param index
     */
    public void onProgress(int index);

    /**
     * 开始执行
     */
    public void start();

    /**
     * 执行结束
     * @param result
     */
    public void end(boolean result);
}
