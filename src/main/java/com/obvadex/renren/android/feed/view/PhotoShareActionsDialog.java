/*
 * Builds the share-and-actions menu for a single photo inside a feed item. It reuses the parent
 * feed menu and routes each chosen label to a photo-specific handler. Share labels open an
 * external share screen, or a friend picker, with the photo URL. Action labels save, tag or delete
 * the photo, and results go out through the inherited actions listener.
 */
package com.obvadex.renren.android.feed.view;

import android.app.Activity;
import android.view.View;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.chat.GroupMembersFriendsActivity;
import com.obvadex.renren.android.feed.activity.PhotoTagActivity;
import com.obvadex.renren.android.feed.bean.FeedItem;
import com.obvadex.renren.android.feed.listeners.FeedShareActionsListenerImpl;
import com.obvadex.renren.android.lib.base.utils.imTransform.MessageInfo;
import com.obvadex.renren.android.lib.base.utils.imTransform.MessageInfoUtil;
import com.obvadex.renren.android.lib.im.beans.ChatImageInfoBean;
import com.obvadex.renren.android.photo.model.PhotoItem;
import com.obvadex.renren.android.service.ServiceProvider;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.view.HintTextDialog;
import com.obvadex.renren.android.wxapi.ShareModel;
import com.obvadex.renren.android.wxapi.WXEntryActivity;
import com.obvadex.renren.net.INetRequest;
import com.obvadex.renren.net.INetResponse;
import com.obvadex.renren.utils.json.JsonObject;
import com.obvadex.renren.utils.json.JsonValue;

import java.util.List;

public class PhotoShareActionsDialog extends FeedShareActionsDialog {
    /**
     * Photo the menu acts on: its url feeds every share path and its id the delete request, and
     * the tag action writes ugcId and authorId into it.
     */
    private PhotoItem photoItem;

    public PhotoShareActionsDialog(Activity activity, FeedItem mItem, PhotoItem photoItem) {
        super(activity, mItem);
        this.photoItem = photoItem;
    }

    @Override
    protected List<String> initShares() {
        return super.initShares();
    }

    @Override
    protected List<String> initActions() {
        // Starts from the parent's action labels, drops the "屏蔽" and "删除" entries, and appends the
        // "保存图片" label at the end of the list.
        List<String> actions = super.initActions();
        actions.remove("屏蔽");
        actions.remove("删除");
        actions.add("保存图片");
        return actions;
    }

    @Override
    public void onItemClick(int point, String str) {
        // Dispatch is by label text, so each case must match a string produced by initShares or
        // initActions exactly; any label without a case goes to the parent handler.
        switch (str) {
            case "发给好友":
                shareToTalk();
                break;
            case "微信":
                // Each share label maps to a fixed share type code passed through shareOut.
                shareOut(1);

                break;
            case "朋友圈":
                shareOut(2);
                break;
            case "QQ":
                shareOut(3);
                break;
            case "QQ空间":
                shareOut(4);
                break;
            case "设为封面":
                break;
            case "保存图片":
                if (actionsListener != null) {
                    actionsListener.saveImage(photoItem);
                }
                break;
            case "查看相册":
                break;
            case "标记":
                // The tag screen gets the owning feed id and the publisher id, so they are copied
                // onto the photo before it opens.
                photoItem.ugcId = mItem.id;
                photoItem.authorId = mItem.getPublisher().id;
                PhotoTagActivity.show(activity, photoItem);
                break;
            case "删除":
                // Deletion runs only after the user confirms in the hint dialog.
                HintTextDialog.showHintTextDialog(activity, "确定要删除吗？", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        deletePhoto();
                    }
                });
                break;
            default:
                super.onItemClick(point, str);
                break;
        }
    }


    private void shareOut(int shareType) {
        WXEntryActivity.show(activity, ShareModel.buildShareModel(shareType, photoItem.url));
    }

    private void shareToTalk() {
        new ChatImageInfoBean.Builder().url(photoItem.url).build();
        // The forwarded message carries only the photo URL as an image message, and the friend
        // picker opens with the "forward_message" key.
        MessageInfo messageInfo = MessageInfoUtil.buildImageMessage(photoItem.url, true);
        GroupMembersFriendsActivity.show(activity, "forward_message", messageInfo, null);

    }

    /**
     * 删除相片
     */
    private void deletePhoto() {
        INetResponse deletePhotoResponse = new INetResponse() {
            @Override
            public void response(INetRequest request, JsonValue jsonValue) {
                jsonValue.toJsonString();
                if (jsonValue instanceof JsonObject) {
                    JsonObject jsonObject = (JsonObject) jsonValue;
                    // Methods.noError decides whether the response is an error; when it is, the
                    // handler returns, so neither the toast nor the listener fires.
                    if (!Methods.noError(request, jsonObject))
                        return;

                    int resultValue = (int) jsonObject.getNum("result");
                    // Only a result value of 1 counts as success; the listener then receives the
                    // photo so the caller can act on the deletion.
                    if (resultValue == 1) {
                        Methods.showToast(R.string.photo_delete_success, false);
                        if (actionsListener != null) {
                            actionsListener.deletePhoto(photoItem);
                        }
                    }
                }
            }

        };
        // A photo with a non-positive id never triggers a request, so the response handler never
        // runs for it.
        if (photoItem.id > 0) {
            ServiceProvider.deletePhoto(photoItem.id, deletePhotoResponse, false);
        }
    }

    public static void show(Activity activity, FeedItem mItem, PhotoItem photoItem, FeedShareActionsListenerImpl actionsListener) {
        PhotoShareActionsDialog shareActionsDialog = new PhotoShareActionsDialog(activity, mItem, photoItem);
        // The listener is set before showThisPopup, so item clicks that need it find it already in
        // place.
        shareActionsDialog.setActionsListener(actionsListener);
        shareActionsDialog.showThisPopup();
    }
}
