/*
 * Plays a video from a Uri on this TextureView through a MediaPlayer that is rebuilt on each
 * start. play() records the wish to play in mPlayRequested. The player is built only once a
 * Surface exists, so a play before the texture is ready waits for onSurfaceTextureAvailable.
 * Preparation is asynchronous, and playback begins in the prepared callback only if play is still
 * requested then. Destroying the texture frees the player and surface but keeps the request, so a
 * new texture builds a new player.
 */
package com.obvadex.renren.android.view;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.TextureView;

import java.io.IOException;

/**
 * Plays a video (the welcome screen's background video) on a TextureView: set the source, then
 * play; playback starts once the texture is ready.
 */
public class TextureVideoView extends TextureView implements TextureView.SurfaceTextureListener {

    private MediaPlayer mMediaPlayer;
    private Surface mSurface;
    private Context mContext;
    private Uri mUri;
    private boolean mLooping;
    /**
     * True from play() until pause() or release(); read again when a surface arrives and when
     * preparation finishes.
     */
    private boolean mPlayRequested;

    public TextureVideoView(Context context) {
        this(context, null);
    }

    public TextureVideoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TextureVideoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setSurfaceTextureListener(this);
    }

    public void setDataSource(Context context, Uri uri) {
        mContext = context;
        mUri = uri;
    }

    public void setLooping(boolean looping) {
        mLooping = looping;
        if (mMediaPlayer != null) {
            mMediaPlayer.setLooping(looping);
        }
    }

    public void play() {
        mPlayRequested = true;
        if (mSurface != null) {
            startPlayer();
        }
    }

    public void pause() {
        mPlayRequested = false;
        if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
            mMediaPlayer.pause();
        }
    }

    public void release() {
        mPlayRequested = false;
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
    }

    private void startPlayer() {
        if (mUri == null) {
            return;
        }
        release();
        // release() above cleared the request, so it is set again before the prepared callback
        // reads it.
        mPlayRequested = true;
        mMediaPlayer = new MediaPlayer();
        try {
            mMediaPlayer.setDataSource(mContext, mUri);
            mMediaPlayer.setSurface(mSurface);
            mMediaPlayer.setLooping(mLooping);
            mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    // A pause or release during preparation leaves the prepared player unstarted.
                    if (mPlayRequested) {
                        mp.start();
                    }
                }
            });
            mMediaPlayer.prepareAsync();
        } catch (IOException | IllegalStateException e) {
            e.printStackTrace();
            release();
        }
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        mSurface = new Surface(surface);
        if (mPlayRequested) {
            startPlayer();
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        boolean wasRequested = mPlayRequested;
        release();
        // The request survives teardown, so onSurfaceTextureAvailable restarts playback.
        mPlayRequested = wasRequested;
        if (mSurface != null) {
            mSurface.release();
            mSurface = null;
        }
        // Returning true lets the TextureView release the SurfaceTexture itself.
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
    }
}
