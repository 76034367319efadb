/*
 * Hooks into the streaming library's RGBA buffer filter chain to observe each frame. doFilter
 * hands the buffer, stride and size to every registered listener in insertion order. It then
 * passes them to LiveFaceDetectManager along with the room id and player id. The same buffer is
 * returned unchanged, so the stream continues as before. Adding a listener ignores duplicates, and
 * removing one ignores absent entries.
 */
package com.obvadex.renren.android.live.recorder.facedetect;

import android.util.Log;

import com.obvadex.renren.android.live.LiveRoomInfo;
import com.ksyun.media.streamer.filter.imgtex.RGBABufFilter;
import com.ksyun.media.streamer.util.gles.GLRender;

import java.nio.ByteBuffer;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * RGBA Buffer Filter, implements as Buffer data management, you can use it to
 * do your algorithm
 */
public class LiveFaceDetectRGBAFilter extends RGBABufFilter {
    private static final String TAG = LiveFaceDetectRGBAFilter.class.getSimpleName();
    private List<OnRGBAFrameListener> mListeners;
    private LiveRoomInfo mLiveRoomInfo;

    public LiveFaceDetectRGBAFilter(GLRender glRender, LiveRoomInfo liveRoomInfo) {
        super(glRender);
        mListeners = new LinkedList<>();
        mLiveRoomInfo = liveRoomInfo;
    }

    public void addRGBAFrameListener(OnRGBAFrameListener listener) {
        // The contains check keeps each listener registered only once.
        if (!mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    public void removeRGBAFrameListener(OnRGBAFrameListener listener) {
        if (mListeners.contains(listener)) {
            mListeners.remove(listener);
        }
    }

    @Override
    protected void onSizeChanged(int stride, int width, int height) {
        Log.i(TAG, "onSizeChanged: stride = " + stride + " width = " + width + " height = " + height);
    }

    @Override
    protected ByteBuffer doFilter(ByteBuffer byteBuffer, int stride, int width, int height) {
        Log.i(TAG, "doFilter: stride = " + stride + " width = " + width + " height = " + height);
        Log.i(TAG, "doFilter: buffer.capacity() = " + byteBuffer.capacity());
        Log.i(TAG, "doFilter: buffer.limit() = " + byteBuffer.limit());
        Iterator<OnRGBAFrameListener> iterator = mListeners.iterator();
        while (iterator.hasNext()) {
            OnRGBAFrameListener listener = iterator.next();
            // Listeners receive the very buffer that is returned downstream, not a copy.
            listener.onRGBAFrame(byteBuffer, stride, width, height);
        }
        // The manager copies the frame only while its task has the permit open, and it rewinds the
        // buffer after copying, so the returned buffer starts at position 0. The ids are narrowed
        // to int by the casts.
        LiveFaceDetectManager.getInstance().getFrameData(byteBuffer,stride,width,height
                ,(int)mLiveRoomInfo.id,(int)mLiveRoomInfo.playerId);
        return byteBuffer;
    }

    /**
     * Listener for RGBA frame callback
     */
    public interface OnRGBAFrameListener {
        void onRGBAFrame(ByteBuffer byteBuffer, int stride, int width, int height);
    }
}
