/*
 * Callbacks for a photo tag screen: bind the photo, then its at-tags and comment tags as two
 * separate lists.
 */
package com.obvadex.renren.android.feed.presenter.iview;

import com.obvadex.renren.android.lib.base.presenters.IBaseView;
import com.obvadex.renren.android.photo.model.PhotoItem;
import com.obvadex.renren.android.photo.tag.AtTag;
import com.obvadex.renren.android.photo.tag.CommentTag;

import java.util.List;

public interface PhotoTagActivityView extends IBaseView {

    /**
     * 初始化图片
     */
    void initPhotoItem(PhotoItem photoItem);

    /**
     * 初始化标签列表
     */
    void initTagList(List<AtTag> atList, List<CommentTag> commentList);
}
