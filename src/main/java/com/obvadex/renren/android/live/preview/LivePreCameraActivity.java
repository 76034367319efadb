/*
 * Activity declared as a surface-holder and click callback, but every override is empty: onCreate
 * only calls the superclass, so no layout is set and no camera or surface work is done.
 */
package com.obvadex.renren.android.live.preview;

import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.View;

import com.obvadex.renren.android.ui.base.BaseActivity;

/**
 * 封面拍照页
 */
public class LivePreCameraActivity extends BaseActivity implements SurfaceHolder.Callback, View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    }
}
