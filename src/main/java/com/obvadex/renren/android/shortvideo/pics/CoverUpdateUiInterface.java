/*
 * UI hook that switches the shown frame, chosen by an integer code.
 */
package com.obvadex.renren.android.shortvideo.pics;

public interface CoverUpdateUiInterface {
    public void changeFrame(int what);
}
