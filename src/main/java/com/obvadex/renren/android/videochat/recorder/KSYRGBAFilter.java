/*
 * Sits in the streamer's GL image pipeline as an RGBA buffer filter and hands every frame to each
 * registered listener, then passes the same buffer on unchanged. A listener that writes into the
 * buffer therefore changes what the pipeline receives downstream. Listeners are held in a plain
 * list with duplicates rejected.
 */
package com.obvadex.renren.android.videochat.recorder;

import android.util.Log;

import com.ksyun.media.streamer.filter.imgtex.RGBABufFilter;
import com.ksyun.media.streamer.util.gles.GLRender;

import java.nio.ByteBuffer;
import java.util.LinkedList;
import java.util.List;

/**
 * 新版快直播录制同时预览回调监听类
 */
public class KSYRGBAFilter extends RGBABufFilter {

    private static final String TAG = "KSYRGBAFilter";
    /**
     * Not synchronized; adding or removing on one thread while doFilter iterates on the render
     * thread can throw ConcurrentModificationException.
     */
    private List<OnKSYRGBAFrameListener> mListeners = new LinkedList<>();

    /**
     * @param render the GLESv2 render
     */
    public KSYRGBAFilter(GLRender render) {
        super(render);
    }

    public void addRGBAFrameListener(OnKSYRGBAFrameListener listener) {
        // The contains check makes a repeated add a no-op, so a listener is called at most once
        // per frame.
        if (!mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    public void removeRGBAFrameListener(OnKSYRGBAFrameListener listener) {
        if (mListeners.contains(listener)) {
            mListeners.remove(listener);
        }
    }

    @Override
    public void onSizeChanged(int stride, int width, int height) {
        Log.i(TAG, "onSizeChanged: stride = " + stride + " width = " + width + " height = " +
                height);
    }

    @Override
    public ByteBuffer doFilter(ByteBuffer buffer, int stride, int width, int height) {
        // Listeners are called in the order they were added, on the thread that runs the filter,
        // and each call delays the frame until it returns.
        for (OnKSYRGBAFrameListener listener : mListeners) {
            listener.onRGBAFrame(buffer, stride, width, height);
        }
        return buffer;
    }

    /**
     * RGBA数据格式的图片监听类
     */
    public interface OnKSYRGBAFrameListener {
        void onRGBAFrame(ByteBuffer buffer, int stride, int width, int height);
    }
}
