/*
 * Single callback fired when the crop frame moves.
 */
package com.obvadex.renren.android.lib.camera.listeners;

import java.util.List;

/**
 * 裁剪框移动的回调
 */
public interface OnClipWindowListener {

    void onClipWindowMoveListener();
}
