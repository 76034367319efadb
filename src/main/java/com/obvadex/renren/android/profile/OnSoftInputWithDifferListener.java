package com.obvadex.renren.android.profile;

/**
 * Callbacks reporting orientation and soft-keyboard open or close, with the keyboard's top y in
 * portrait.
 */
public interface OnSoftInputWithDifferListener {

  void isLandscape();

  void isPortrait();

  void isLandscapeInputSoftOpen();

  void isPortraitInputSoftOpen(int topInputSoftY);

  void isLandscapeInputSoftClose();

  void isPortraitInputSoftClosed();
}
