/*
 * Callbacks for keyboard open with its height, keyboard close, orientation switches, and keyboard
 * open and close in landscape, fired by OnInputLayoutChangeListener.
 */
package com.obvadex.renren.android.live.switchOrientation;

/**
 * 输入法展开的接口
 */
public interface OnSoftInputWithDifferListener {
    public void isOpen(int softKeyboardHeight);
    public void isClosed();
    public void switchToLandscape();
    public void switchToPortrait();
    public void isLandscapeInputSoftOpen();
    public void isLandscapeInputSoftClose();

}
