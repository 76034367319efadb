// Stand-in for the FaceUnity demo's video GL renderer (VideoRenderer): it plays the video with a
// MediaPlayer (sound and timing) and calls the listener on each GL frame; it does not draw the
// video frames into a texture.
package com.obvadex.renren.android.camera.renderers;

import android.media.MediaPlayer;
import android.opengl.GLSurfaceView;

import com.obvadex.renren.android.camera.gles.core.GlUtil;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class VideoRenderer implements GLSurfaceView.Renderer {

    public interface OnRendererStatusListener {
        void onSurfaceCreated();

        void onSurfaceChanged(int width, int height);

        int onDrawFrame(int texId, int viewWidth, int viewHeight, float[] mtx, long timestamp);

        void onSurfaceDestroy();

        void onLoadVideoError(String info);
    }

    private final String mVideoPath;
    private final GLSurfaceView mSurfaceView;
    private final OnRendererStatusListener mListener;
    private MediaPlayer mPlayer;
    private MediaPlayer.OnCompletionListener mCompletionListener;
    private MediaPlayer.OnPreparedListener mPreparedListener;
    private int mViewWidth;
    private int mViewHeight;
    private int mVideoWidth;
    private int mVideoHeight;

    public VideoRenderer(String videoPath, GLSurfaceView surfaceView, OnRendererStatusListener listener) {
        mVideoPath = videoPath;
        mSurfaceView = surfaceView;
        mListener = listener;
    }

    public void setOnCompletionListener(MediaPlayer.OnCompletionListener listener) {
        mCompletionListener = listener;
    }

    public void setOnPreparedListener(MediaPlayer.OnPreparedListener listener) {
        mPreparedListener = listener;
    }

    public void onResume() {
        mSurfaceView.onResume();
        if (mPlayer == null) {
            playMedia();
        } else {
            mPlayer.start();
        }
    }

    public void onPause() {
        if (mPlayer != null && mPlayer.isPlaying()) {
            mPlayer.pause();
        }
        mSurfaceView.onPause();
    }

    /** Plays the video from the start. */
    public void playMedia() {
        release();
        try {
            mPlayer = new MediaPlayer();
            mPlayer.setDataSource(mVideoPath);
            mPlayer.setOnCompletionListener(mCompletionListener);
            mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mVideoWidth = mp.getVideoWidth();
                    mVideoHeight = mp.getVideoHeight();
                    mp.start();
                    if (mPreparedListener != null) {
                        mPreparedListener.onPrepared(mp);
                    }
                }
            });
            mPlayer.prepareAsync();
        } catch (Exception e) {
            e.printStackTrace();
            release();
            mListener.onLoadVideoError(String.valueOf(e.getMessage()));
        }
    }

    private void release() {
        if (mPlayer != null) {
            mPlayer.release();
            mPlayer = null;
        }
    }

    public int getCurrentPosition() {
        return mPlayer == null ? 0 : mPlayer.getCurrentPosition();
    }

    public int getVideoWidth() {
        return mVideoWidth;
    }

    public int getVideoHeight() {
        return mVideoHeight;
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        mListener.onSurfaceCreated();
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        mViewWidth = width;
        mViewHeight = height;
        mListener.onSurfaceChanged(width, height);
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        mListener.onDrawFrame(0, mViewWidth, mViewHeight, GlUtil.IDENTITY_MATRIX, System.nanoTime());
    }
}
