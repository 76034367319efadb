/*
 * Handles the server reply to the image upload for a third-party app share. On success it
 * publishes the share; on error it tells the calling app that the share failed. The constructor
 * captures every share parameter for later use. On success, the returned large-image address
 * becomes the share's image and, in Xiang mode, also feeds a JSON link model. On error, a
 * broadcast addressed by app id carries a failure code and an optional message key.
 */
package com.obvadex.renren.android.publisher;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.newsfeed.xiang.XiangPhotoInfo;
import com.obvadex.renren.android.newsfeed.xiang.XiangShareLinkModel;
import com.obvadex.renren.android.service.ServiceProvider;
import com.obvadex.renren.net.INetRequest;
import com.obvadex.renren.net.INetResponseAdapter;
import com.obvadex.renren.utils.json.JsonObject;

public class ThirdAppShareUploadOnlyResponse extends INetResponseAdapter {

    private boolean isXiangMode;
    private String title;
    private String description;
    private String url;
    private int from;
    private String comment;
    private String thumbPath;
    private int flag;
    private int appId;
    private byte[] thumbData;
    private int shareType;
    private String messageKey;
    private String appName;
    private String appUrl;


    public ThirdAppShareUploadOnlyResponse(boolean isXiangMode, String title, String description, String url, int from, String comment, String thumbPath, int flag, int appId, byte[] thumbData, int shareType, String messageKey, String appName, String appUrl) {
        this.isXiangMode = isXiangMode;
        this.title = title;
        this.description = description;
        this.url = url;
        this.from = from;
        this.comment = comment;
        this.thumbPath = thumbPath;
        this.flag = flag;
        this.appId = appId;
        this.thumbData = thumbData;
        this.shareType = shareType;
        this.messageKey = messageKey;
        this.appName = appName;
        this.appUrl = appUrl;
    }

    @Override
    public void success(INetRequest iNetRequest, JsonObject jsonObject) {
        Log.i("changxin", "ThirdAppShareUploadOnlyResponse success:   " + jsonObject.toString());
        String photoServer = jsonObject.getString("img_large");
        String xiangWebContent = null;
        // xiang模式下，用上传得到的大图地址生成分享内容
        if (isXiangMode) {
            XiangPhotoInfo xiangPhotoInfo = null;
            // A missing or empty "img_large" value leaves singleImages null, so no photo info is
            // built and the link model gets null for its images.
            String[] singleImages = !TextUtils.isEmpty(photoServer) ? new String[]{photoServer} : null;
            if (singleImages != null && singleImages.length > 0) {
                xiangPhotoInfo = new XiangPhotoInfo(singleImages);
            }
            // For share type 2 with no link supplied, the uploaded image address doubles as the
            // link. This replaced url is also what sharePublishWithLink receives below.
            if (shareType == 2 && TextUtils.isEmpty(url)) {
                url = photoServer;
            }
            XiangShareLinkModel xiangShareLinkModel = new XiangShareLinkModel(System.currentTimeMillis(), null, title, description, url, xiangPhotoInfo);
            if (xiangShareLinkModel != null && xiangShareLinkModel.toJSONObject() != null) {
                xiangWebContent = xiangShareLinkModel.toJSONObject().toString();
            }

        }
        // xiangWebContent is null outside Xiang mode. A null comment is sent as an empty string,
        // and the fifth argument is fixed at 0.
        ServiceProvider.sharePublishWithLink(xiangWebContent, title, description, url, 0, photoServer,
                comment != null ? comment : "", flag, appId, messageKey, appName, appUrl, null);
    }

    @Override
    public void error(INetRequest iNetRequest, JsonObject jsonObject) {
        Log.i("changxin", "ThirdAppShareUploadOnlyResponse error:   " + jsonObject.toString());
        // The action is the fixed prefix followed by the decimal app id, so appId 42 appends "42".
        // Only receivers registered for that exact action get the failure notice.
        Intent messageIntent = new Intent("android.intent.action.RENRENMESSAGERECEIVER" + Integer.toString(appId));
        messageIntent.putExtra("code", "failed");
        // The message key goes into the failure broadcast only when it is non-empty; otherwise the
        // intent carries just the code.
        if (!TextUtils.isEmpty(messageKey)) {
            messageIntent.putExtra("messageKey", messageKey);
        }
        RenrenApplication.getContext().sendBroadcast(messageIntent);
    }
}
