/*
 * Shows and edits the tags of one photo. initData reads the PhotoItem from the bundle and hands it
 * to the view, or shows root status 2 when it is absent. loadTags fetches the tag lists through
 * GetTagListHelper and delivers them to the view on the application handler. sendPhotoTag
 * serializes every tag's position, text and direction, sends them in one request, and on success
 * clears the cached tag list and pushes matching local CommentTags to PhotoTagUpdater. Both
 * loadTags and sendPhotoTag read photoItem, so they depend on initData having found one.
 */
package com.obvadex.renren.android.feed.presenter;

import android.content.Context;
import android.os.Bundle;

import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.common.bean.CommonHttpResult;
import com.obvadex.renren.android.common.interfaces.HttpResultListener;
import com.obvadex.renren.android.feed.bean.PhotoTagLocationBean;
import com.obvadex.renren.android.feed.presenter.iview.PhotoTagActivityView;
import com.obvadex.renren.android.lib.base.presenters.BasePresenter;
import com.obvadex.renren.android.net.FeedApiManager;
import com.obvadex.renren.android.photo.model.PhotoItem;
import com.obvadex.renren.android.photo.tag.AtTag;
import com.obvadex.renren.android.photo.tag.CommentTag;
import com.obvadex.renren.android.photo.tag.GetTagListHelper;
import com.obvadex.renren.android.photo.tag.PhotoTagUpdater;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.utils.Variables;
import com.obvadex.renren.utils.json.JsonArray;
import com.obvadex.renren.utils.json.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * @describe 展示照片tag的activity,页面逻辑处理
 */
public class PhotoTagActivityPresenter extends BasePresenter<PhotoTagActivityView> {

    /**
     * Set only by initData.
     */
    private PhotoItem photoItem;

    public PhotoTagActivityPresenter(Context context, PhotoTagActivityView photoTagActivityView, String key) {
        super(context, photoTagActivityView, key);
    }

    public void initData(Bundle parseBundle) {
        photoItem = parseBundle.getParcelable("param_photo_item");
        if (photoItem != null) {
            getBaseView().initPhotoItem(photoItem);
        } else {
            showRootLayoutStatus(2);
        }
    }

    //获取展示的tag列表
    public void loadTags() {
        // Tags are keyed by the author id and the photo id. The result is posted through
        // runUiThread before the view is touched, and the view is checked again there because it
        // may be gone by then.
        GetTagListHelper.getTagListHelper().loadTagList(photoItem.authorId, photoItem.id, new GetTagListHelper.TagLoadListener() {
            @Override
            public void onSuccess(long ugcId, final long photoId, final ArrayList<AtTag> tagList, final ArrayList<CommentTag> commentTagList) {
                runUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (getBaseView() != null) {
                            getBaseView().initTagList(tagList, commentTagList);
                        }
                    }
                });
            }
        });
    }

    //发送照片标记
    public void sendPhotoTag(List<PhotoTagLocationBean> list) {
        JsonArray array = new JsonArray();
        // The photo id is captured as final so the response listener can use it.
        final long pid = photoItem.id;
        final ArrayList<CommentTag> commentTags = new ArrayList<CommentTag>();
        for (final PhotoTagLocationBean locationBean : list) {
            // Each selected location becomes one JSON object in the request array and one
            // CommentTag for the local update.
            JsonObject jsonObject = new JsonObject();
            // Positions are per mille of the photo. The same values go into the local
            // CommentTags, so the cached tags match what was sent.
            jsonObject.put("tag_left", locationBean.tagView.getLocation().horizontal);
            jsonObject.put("tag_top", locationBean.tagView.getLocation().vertical);
            jsonObject.put("tag_content", locationBean.content);
            jsonObject.put("tag_type", locationBean.tagView.getTagDirection());
            array.add(jsonObject);

            // The local tag is attributed to the current user, with their head image, and owned by
            // the photo's author.
            CommentTag tag = new CommentTag();
            tag.userId = Variables.user_id;
            tag.ownerId = photoItem.authorId;
            tag.headUrl = Variables.head_url;
            tag.content = locationBean.content;
            tag.leftToPhoto = locationBean.tagView.getLocation().horizontal;
            tag.topToPhoto = locationBean.tagView.getLocation().vertical;
            commentTags.add(tag);
        }
        // All tags go to the server as a single JSON array string.
        String content = array.toJsonString();
        HttpResultListener listener = new HttpResultListener() {
            @Override
            public void onComplete(String response, CommonHttpResult commonHttpResult) {
                // On success the cached list is deleted so the next loadTags fetches fresh data,
                // and the locally built tags are added right away. Both outcomes show a toast.
                if (commonHttpResult.resultIsOk()) {
                    GetTagListHelper.getTagListHelper().deleteTagListOfCache(photoItem.authorId, photoItem.id);
                    PhotoTagUpdater.getInstance().addTag(pid, commentTags.toArray(new CommentTag[]{}));
                    Methods.showToast("标记成功", true);
                } else {
                    Methods.showToast("标记失败", true);
                }
            }
        };
        // The request is addressed by the photo's ugcId and its photo id.
        FeedApiManager.modifyImageLabel(photoItem.ugcId, pid, content, listener);
    }

    /**
     * Posts to the application-wide handler, which is where the view updates in loadTags run.
     */
    private void runUiThread(Runnable runnable) {
        RenrenApplication.getApplicationHandler().post(runnable);
    }
}
