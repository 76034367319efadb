/*
 * Album screen actions: load media, build the list and bottom bar, show the folder picker with its
 * arrow rotation animation, and return a result.
 */
package com.obvadex.renren.android.lib.camera.presenters;

import com.obvadex.renren.android.lib.base.presenters.IBaseView;
import java.util.List;

/**
 * 相册页面
 */
public interface IImageAlbumView extends IBaseView {

    void loadAllData();

    void initList();

    void showCheckImageFolderPopupWindow();

    void startCheckFolderArrowAnimation(int startDegrees, int endDegrees);

    void initBottom();

    void finishWithResult();
}
