package com.obvadex.renren.android.live.player;

/**
 * Reordering these constants changes their ordinal() and compareTo() results.
 */
public enum ReTryState {
  /**
   *  ALWAYS BEFORE
   */
  NeverBeginPlay,
  /**
   *  EXIT PLAY MODEL
   */
  FromBackground,
  /**
   *  NET MODEL CHANGED
   */
  SwitchNetModel,
  /**
   *  FLING SCREEN
   */
  OnFlingModel,

}
