/*
 * Declares the one callback a view offers to set up its recommended-music list.
 */
package com.obvadex.renren.android.camera.presenters;

import com.obvadex.renren.android.common.presenters.IBaseView;

public interface ICheckMusicRecommendMusicView extends IBaseView{
//    初始化推荐音乐
    void initCheckMusicRecommendMusicList();
}
