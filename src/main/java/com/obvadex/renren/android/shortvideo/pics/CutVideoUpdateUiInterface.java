/*
 * UI hooks for refreshing a shown time and the cut time.
 */
package com.obvadex.renren.android.shortvideo.pics;

public interface CutVideoUpdateUiInterface {

    public void changeTime(int what);

    public void changeCutTime();

}
