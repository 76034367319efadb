/*
 * Bridges JavaScript on a web page to native features: each @JavascriptInterface method takes a
 * JSON string (or string array) from the page, parses it with org.json and dispatches to sharing,
 * status publishing, page navigation, password login, analytics, cookies or image saving. Bridge
 * calls arrive on a WebView background thread, so work that touches views, dialogs or activities
 * is posted with runOnUiThread or the application handler. Results reach the page by loading
 * javascript: URLs into mWebView (getShareBack, a caller-named callback, getCurrentUser), or reach
 * the launching screen through setResult on the host's intent. Much of the behavior needs the host
 * to be CustomWebActivity, checked with instanceof before each cast to it, and eventRequest and
 * eventGetCurrentUser first ask that activity whether the current URL is trusted. Malformed input
 * is generally caught and printed, so the page gets no error reply.
 */
package com.obvadex.renren.android.login.listeners;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.alibaba.fastjson.JSON;
import com.obvadex.base.utils.L;
import com.obvadex.base.utils.ListUtils;
import com.obvadex.base.utils.SPUtil;
import com.obvadex.base.utils.StringUtils;
import com.obvadex.base.utils.T;
import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.base.utils.PermissionUtils;
import com.obvadex.renren.android.campuslibrary.views.ActionsPopup;
import com.obvadex.renren.android.common.config.IsRelase;
import com.obvadex.renren.android.feed.activity.TopicDetailActivity;
import com.obvadex.renren.android.feed.bean.PublishFeedBean;
import com.obvadex.renren.android.feed.publish.PublishManager;
import com.obvadex.renren.android.feed.publish.publishTask.BasePublishTask;
import com.obvadex.renren.android.gallery.MultiImageManager;
import com.obvadex.renren.android.group.activitys.EssayDetailActivity;
import com.obvadex.renren.android.group.activitys.GroupDetailActivity;
import com.obvadex.renren.android.img.ImageUtil;
import com.obvadex.renren.android.lib.camera.beans.LocalMediaInfoBean;
import com.obvadex.renren.android.lib.camera.utils.ImageBundleBuilder;
import com.obvadex.renren.android.login.activitys.FindAccountImportAddressBookTipActivity;
import com.obvadex.renren.android.login.bean.VerifyPasswordBean;
import com.obvadex.renren.android.login.utils.ImageUtils;
import com.obvadex.renren.android.net.ErrorCodeManager;
import com.obvadex.renren.android.net.LoginApiManager;
import com.obvadex.renren.android.network.listeners.CommonResponseListener;
import com.obvadex.renren.android.photo.RenrenPhotoUtil;
import com.obvadex.renren.android.profile.personal.activity.PersonalActivity;
import com.obvadex.renren.android.publisher.imgpicker.camera.util.FileUtil;
import com.obvadex.renren.android.publisher.presenters.SendStatusActivityPresenter;
import com.obvadex.renren.android.service.ServiceProvider;
import com.obvadex.renren.android.share.SocialResponse;
import com.obvadex.renren.android.ui.base.BaseActivity;
import com.obvadex.renren.android.utils.BIUtils;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.utils.Variables;
import com.obvadex.renren.android.view.CenterTipDialog;
import com.obvadex.renren.android.view.CommonCenterDialogMenuListener;
import com.obvadex.renren.android.webview.CustomWebActivity;
import com.obvadex.renren.net.INetRequest;
import com.obvadex.renren.net.INetResponse;
import com.obvadex.renren.utils.json.JsonObject;
import com.obvadex.renren.utils.json.JsonValue;
import com.google.gson.Gson;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description : JavascriptInterface
 */

public class LoginJsInterface {
    /**
     * Host activity; the bridge methods use it for UI-thread hops, starting activities and
     * setResult, and check it with instanceof before calling CustomWebActivity-only methods such
     * as login, isCanBack or accountSecurity.
     */
    private Activity mContext;
    /**
     * Set only by the presenter constructor; putImgIndex does nothing while it is null.
     */
    private SendStatusActivityPresenter mPresenter;
    /**
     * Set only by the WebView constructor; replies go back to the page by loading javascript: URLs
     * into it, and isTrustedPage reads its current URL.
     */
    private WebView mWebView;

    /**
     * Constructor for a page hosted in a WebView; mPresenter stays null, so putImgIndex has no
     * effect on objects built this way.
     */
    public LoginJsInterface(Activity mContext, WebView webView) {
        this.mContext = mContext;
        this.mWebView = webView;
    }


    /**
     * Constructor for the status-publishing screen; mWebView stays null here, so eventShare skips
     * its getShareBack callback.
     */
    public LoginJsInterface(Activity mContext, SendStatusActivityPresenter presenter) {
        this.mContext = mContext;
        this.mPresenter = presenter;
    }

    /**
     * Shows a share popup built from the page's scene list and, once the user picks a target,
     * shares content as a link, feed post, chat message or image. Parsing happens on the bridge
     * thread; the popup and everything after it run on the UI thread. A missing scene array throws
     * JSONException, which is printed, and nothing is shown.
     */
    @JavascriptInterface
    public void eventShare(String jsonStr) {
        L.e("eventShare", "hfjd=" + jsonStr);
        // The literal text undefined, which JavaScript produces when an unset value is turned into
        // a string, is rejected like empty input.
        if (TextUtils.isEmpty(jsonStr) || TextUtils.equals("undefined", jsonStr)) {
            return;
        }
        try {
            JSONObject object = new JSONObject(jsonStr);
            JSONArray array = object.getJSONArray("scene");
            if (array != null && array.length() > 0) {
                // One label slot per scene entry, in page order, handed to ActionsPopup.setShares.
                // Example: scene [6,4] puts the feed-post label at index 0 and the label for scene
                // 4 at index 1. Scene 3 and values outside 0 to 7 leave their slot null.
                String[] shares = new String[array.length()];
                for (int i = 0; i < array.length(); i++) {
                    int shareTo = array.getInt(i);
                    if (shareTo == 6) {//人人 6
                        shares[i] = "发布新鲜事";
                    } else if (shareTo == 7) { //好友 7
                        shares[i] = "发给好友";
                    } else if (shareTo == 0) {//微信0
                        shares[i] = "微信";
                    } else if (shareTo == 1) { //朋友圈 1
                        shares[i] = "朋友圈";

                    } else if (shareTo == 2) {//微信收藏 2
                        shares[i] = "微信收藏";

                    } else if (shareTo == 3) {

                    } else if (shareTo == 4) { //QQ 4
                        shares[i] = "QQ";

                    } else if (shareTo == 5) { //QQ空间5
                        shares[i] = "QQ空间";
                    }
                }

                // The popup is a view and this method runs on the bridge thread, so creation and
                // display are posted to the UI thread.
                mContext.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ActionsPopup actionsPopup = new ActionsPopup(mContext);
                        actionsPopup.setShares(shares);
                        actionsPopup.show();

                        // content is read only after the popup is shown; if it is missing the
                        // exception is printed, contentObj stays null and the popup gets no click
                        // listener.
                        JSONObject contentObj = null;
                        try {
                            contentObj = object.getJSONObject("content");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        if (contentObj != null) {
                            // optInt and optString give 0 or empty text for missing keys, so an
                            // absent type falls through to the link-sharing branch below.
                            int shareType = contentObj.optInt("type");
                            String desc = contentObj.optString("desc");
                            String title = contentObj.optString("title");
                            String imgUrl = contentObj.optString("imageUrl");
                            String shareUrl = contentObj.optString("webpageUrl");
                            String imageBase64 = contentObj.optString("image");
                            String thumbUrl = contentObj.optString("thumbUrl");

                            actionsPopup.setOnItemClickListener(new ActionsPopup.OnItemClickListener() {
                                @Override
                                public void onItemClick(int action, String actionName) {

                                    // Maps the popup's action id back to the scene number the page
                                    // used in its scene array, or -1 for an unmatched id. Example:
                                    // action 104 yields scene 4, so the page receives
                                    // getShareBack(4).
                                    int scene = -1;//默认
                                    if (action == 111) { //发布新鲜事6
                                        scene = 6;
                                    } else if (action == 101) { //发送给好友7
                                        scene = 7;
                                    } else if (action == 106) {
                                        scene = 3;
                                    } else if (action == 104) {  //QQ4
                                        scene = 4;
                                    } else if (action == 105) {   //QQ空间5
                                        scene = 5;
                                    } else if (action == 103) {   //微信0
                                        scene = 0;
                                    } else if (action == ActionsPopup.SEND_WX_COLLECT) {  //微信收藏 2
                                        scene = 2;
                                    } else if (action == 102) { //朋友圈 1
                                        scene = 1;
                                    }

                                    // getShareBack is called before the share itself starts, so
                                    // the page hears about the chosen target regardless of how the
                                    // share turns out.
                                    if(null != mWebView){
                                        mWebView.loadUrl("javascript:getShareBack(" + scene + ")");
                                    }

                                    // Type 5 sends a link for the feed and chat targets and the
                                    // base64 image for every other target; type 4 shares only the
                                    // image with an empty description; any other type shares a
                                    // link.
                                    if (shareType == 5) {

                                        if (action == 111) {  //人人6

                                            actionsPopup.sendLinkFeed(mContext, desc, title, shareUrl, thumbUrl);
                                        } else if (action == 101) { //发送给好友

                                            actionsPopup.sendLinkTalk(desc + shareUrl);
                                        } else {
                                            // The base64 image from content.image is decoded and
                                            // written as a JPEG into the image cache dir, named by
                                            // the current millis, because shareImage takes a file
                                            // path rather than a bitmap.
                                            byte[] decode = Base64.decode(imageBase64, Base64.DEFAULT);
                                            Bitmap bitmap = BitmapFactory.decodeByteArray(decode, 0, decode.length);
                                            String path = MultiImageManager.getCacheDir() + System.currentTimeMillis() + ".jpg";
                                            ImageUtil.saveBitmap(bitmap, path, true);
                                            actionsPopup.shareImage(action, path, desc);
                                        }

                                    } else if (shareType == 4) { //纯图片

                                        byte[] decode = Base64.decode(imageBase64, Base64.DEFAULT);
                                        Bitmap bitmap = BitmapFactory.decodeByteArray(decode, 0, decode.length);
                                        String path = MultiImageManager.getCacheDir() + System.currentTimeMillis() + ".jpg";
                                        ImageUtil.saveBitmap(bitmap, path, true);
                                        actionsPopup.shareImage(action, path, "");

                                    } else {

                                        if (action == 111) {  //人人6

                                            actionsPopup.sendLinkFeed(mContext, desc, title, shareUrl, thumbUrl);
                                        } else if (action == 101) { //发送给好友

                                            actionsPopup.sendLinkTalk(desc + shareUrl);
                                        } else {

                                            // Link share for the remaining targets; an empty desc
                                            // is replaced by a fixed default slogan, and the
                                            // response callback ignores the outcome.
                                            actionsPopup.shareLink(
                                                    action,
                                                    title,
                                                    TextUtils.isEmpty(desc) ? "因为真实，所以精彩" : desc,
                                                    shareUrl,
                                                    imgUrl, true, new SocialResponse() {
                                                        @Override
                                                        public void onResponse(int code, String msg, Object extraData) {

                                                        }
                                                    });
                                        }
                                    }
                                }
                            });
                        }
                    }
                });
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Publishes a status from the page: content.type 1 posts the title alone, type 2 first writes
     * each base64 image to a file and posts them with the title, and permission.type becomes the
     * privacy value. Any other type does nothing. Parsing and file errors fall into the broad
     * catch and are printed, so the page gets no reply either way.
     */
    @JavascriptInterface
    public void eventPublishTimeLine(String obj) {
        if (TextUtils.isEmpty(obj) || TextUtils.equals("undefined", obj)) {
            return;
        }

        try {
            JSONObject jsonObj = new JSONObject(obj);

            // getJSONObject throws rather than returning null, so a missing content object ends
            // the call in the catch below.
            JSONObject object = jsonObj.getJSONObject("content");
            if (object != null) {

                int type = object.getInt("type"); //1文字  2图片+文字
                JSONObject permission = object.getJSONObject("permission");
                String title = object.getString("title");

                List<String> images = new ArrayList<>();
                // The key test runs on the raw argument text, not on content; when it matches,
                // content.imageResource.images is read, and its absence there throws into the
                // catch.
                if (obj.contains("imageResource")) {

                    JSONObject imageResource = object.getJSONObject("imageResource");
                    JSONArray array = imageResource.getJSONArray("images");

                    if (array != null && array.length() > 0) {

                        for (int i = 0; i < array.length(); i++) {
                            // Each array entry is kept as its string form, taken as base64 image
                            // data by base64ToFile below.
                            images.add(array.get(i).toString());
                        }
                    }
                }

                int permissionType = permission.getInt("type");
                switch (type) {

                    case 1: //1文字

                        sendStatus(title, null, permissionType);
                        break;
                    case 2://2图片+文字

                        List<LocalMediaInfoBean> uploadImageList = new ArrayList<>();
                        for (int i = 0; i < images.size(); i++) {
                            // Names join the current millis with the loop index, so images written
                            // within the same millisecond still get distinct files. Example: three
                            // images at time t become t_0, t_1 and t_2 in the image folder.
                            String path = RenrenPhotoUtil.IMAGE_SAVE_ROOT_PATH + "/image/" + System.currentTimeMillis() + "_" + i;
                            ImageUtils.base64ToFile(images.get(i), path);
                            LocalMediaInfoBean localMediaInfoBean = new LocalMediaInfoBean();
                            localMediaInfoBean.path = path;
                            uploadImageList.add(localMediaInfoBean);
                        }
                        sendStatus(title, uploadImageList, permissionType);

                        break;
                    default:

                        break;
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Wraps text, optional images and privacy into a PublishFeedBean and queues the matching
     * publish task; the upload runs inside PublishManager, so this returns before anything is
     * sent.
     */
    private void sendStatus(String title, List<LocalMediaInfoBean> uploadImageList, int privacy) {

        PublishFeedBean mediaBean = new PublishFeedBean();
        mediaBean.inputContent = title;
        mediaBean.privacy = privacy;

        // photoLists stays unset for a null or empty list, so a type 2 request with no images is
        // queued without a photo list, the same as type 1.
        if (!ListUtils.isEmpty(uploadImageList)) {
            (mediaBean).photoLists = uploadImageList;
        }
        // 根据PublishFeedBean创建发布任务
        BasePublishTask publishTask = BasePublishTask.createPublishTask(mediaBean);
        // 开启上传任务
        PublishManager.getInstance().addPublishTask(publishTask);
    }

    /**
     * Lets a trusted page send a network request through the app and receive the JSON reply in a
     * named JavaScript function. url, params, callBackName and type must all be present; getString
     * throws on a missing one and the call ends with the exception printed.
     */
    @JavascriptInterface
    public void eventRequest(String jsonStr) {

        if (TextUtils.isEmpty(jsonStr) || TextUtils.equals("undefined", jsonStr)) {
            return;
        }
        try {
            JSONObject object = new JSONObject(jsonStr);

            String url = object.getString("url");

            String params = object.getString("params");

            String callBackName = object.getString("callBackName");

            String type = object.getString("type");

            // The request carries the session key, so only a trusted page may send it.
            mContext.runOnUiThread(() -> {
                // The trust check reads mWebView's current URL, a WebView call that belongs on the
                // UI thread, so it sits inside the posted runnable rather than before it.
                if (isTrustedPage()) {
                    sendH5Request(url, params, callBackName, type);
                }
            });

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Turns the query string into a JsonObject of decoded pairs, sends it with
     * ServiceProvider.sendH5Request, and on a reply without error calls callBackName with the
     * reply's JSON text as a single-quoted string argument. An empty url sends nothing.
     */
    private void sendH5Request(String url, String params, final String callBackName, String type) {
        if (TextUtils.isEmpty(url)) {
            return;
        }

        JsonObject jsonObject = new JsonObject();
        if (!TextUtils.isEmpty(params)) {

            String[] paramsArray = params.split("&");
            for (int i = 0; i < paramsArray.length; i++) {

                // Limit 2 keeps any further = signs inside the value, and a piece without = gets
                // an empty value. Example: "a=1&b=x%3Dy=z&c" yields a:"1", b:"x=y=z", c:"".
                String[] pm = paramsArray[i].split("=", 2);

                if (pm.length > 0) {
                    String key = pm[0];
                    String value = pm.length > 1 ? pm[1] : "";
                    try {
                        // Decoding runs after splitting, so an encoded %26 or %3D stays inside its
                        // key or value; URLDecoder also turns + into a space. Should UTF-8
                        // decoding throw, the raw pieces are kept.
                        key = URLDecoder.decode(key, "UTF-8");
                        value = URLDecoder.decode(value, "UTF-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    jsonObject.put(key, value);
                }
            }
        }

        ServiceProvider.sendH5Request(url, jsonObject, new INetResponse() {
            @Override
            public void response(INetRequest req, JsonValue obj) {

                // Without a callback name the reply is dropped, though the request is still sent.
                if (!TextUtils.isEmpty(callBackName)) {

                    // loadUrl is a WebView call and must run on the UI thread, so handling of the
                    // reply is posted there.
                    mContext.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            // Methods.noError decides whether the reply counts as success; on
                            // failure the page's callback is not called at all.
                            if (Methods.noError(req, (JsonObject) obj)) {

                                String json = obj.toJsonString();
                                // Backslashes are doubled before quotes are escaped, so the
                                // backslashes added for quotes are not doubled again and the JSON
                                // survives the JavaScript string literal. Example: {"s":"a\"b"}
                                // becomes {"s":"a\\"b"}, which the literal turns back into
                                // {"s":"a\"b"}.
                                if (json.contains("\\")) {
                                    json = json.replace("\\", "\\\\");
                                }
                                // 结果放在单引号字符串里传给 JS，需转义单引号
                                json = json.replace("'", "\\'");

                                // The page receives the reply as a string and has to parse it
                                // itself.
                                mWebView.loadUrl("javascript:" + callBackName + "('" + json + "')");
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Routes the page's pageUrl to a native screen, with fields of userInfo as arguments. userInfo
     * is required for every route, since getJSONObject throws when it is missing, and each route
     * needs the keys it reads (isCut alone is checked with has first); a missing key ends the call
     * in the JSONException catch. Unmatched pageUrl values do nothing.
     */
    @JavascriptInterface
    public void eventOpenPage(String jsonStr) {
        if (TextUtils.isEmpty(jsonStr) || TextUtils.equals("undefined", jsonStr)) {
            return;
        }

        try {
            JSONObject object = new JSONObject(jsonStr);

            JSONObject userObject = object.getJSONObject("userInfo");

            String pageUrl = object.getString("pageUrl");

            if (!TextUtils.isEmpty(pageUrl)) {
                // Matching is exact and case-sensitive, so a query string or trailing slash on
                // pageUrl matches no route.
                if (TextUtils.equals(pageUrl, "RR://Personal/UserHomePage")) { //跳转主页

                    if (userObject != null) {

                        String userid = userObject.getString("userId");
                        if (!TextUtils.isEmpty(userid)) {

                            // userId arrives as a string and is parsed to long here on the bridge
                            // thread, before the UI hop.
                            long id = Long.parseLong(userid);
                            try {
                                mContext.runOnUiThread(() -> PersonalActivity.startPersonalActivity(mContext, id, "", ""));
                            } catch (Exception e) {
                                L.e("jsinter", e.getMessage());
                            }
                        }

                    }

                } else if (TextUtils.equals(pageUrl, "RR://Picture/Album")) { //打开相册

                    if (userObject != null) {

                        int optionalNumber = userObject.getInt("optionalNumber");
                        int optionalType = userObject.getInt("optionalType");
                        // materialType must be present as an int, or getInt throws and the route
                        // is abandoned.
                        userObject.getInt("materialType");

                        // isCut is optional and defaults to 0; it is copied into finalCutType
                        // because the lambda below needs an effectively final value.
                        int cutType = 0;
                        if (userObject.has("isCut")) {
                            cutType = userObject.getInt("isCut");
                        }

                        int finalCutType = cutType;
                        mContext.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The picker opens only after CAMERA and WRITE_EXTERNAL_STORAGE
                                // are granted; on refusal the user sees a toast and the page is
                                // not told.
                                PermissionUtils.getInstance().requestPermission(mContext, (isagree) -> {
                                    if (!isagree) {
                                        T.show("请先开启权限");
                                    } else {
                                        // optionalType 1 maps to album check type 2, 0 maps to 1,
                                        // and any other value leaves 0. Example: optionalType 0
                                        // gives setAlbumCheckType(1).
                                        int albumCheckType = 0;
                                        if (optionalType == 1) {
                                            albumCheckType = 2;
                                        } else if (optionalType == 0) {
                                            albumCheckType = 1;
                                        }

                                        // isCanEdit is false on every path, so isCut only chooses
                                        // the request code: 1 gives 1003, anything else 1002, and
                                        // the picked images come back to mContext's activity
                                        // result under that code.
                                        boolean isCanEdit = false;
                                        if (finalCutType == 0) {
                                            isCanEdit = false;
                                        }

                                        if (finalCutType == 1) {
                                            ImageBundleBuilder.doAlbum()
                                                    .setCanAddTag(false)
                                                    .setMaxCheckImage(optionalNumber)
                                                    .setAlbumCheckType(albumCheckType)
                                                    .setCanEdit(isCanEdit)
                                                    .startActivityForResult(mContext, 1003);
                                        } else {
                                            ImageBundleBuilder.doAlbum()
                                                    .setCanAddTag(false)
                                                    .setMaxCheckImage(optionalNumber)
                                                    .setAlbumCheckType(albumCheckType)
                                                    .setCanEdit(isCanEdit)
                                                    .startActivityForResult(mContext, 1002);
                                        }




                                    }
                                }, Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);

                            }
                        });
                    }
                } else if (TextUtils.equals(pageUrl, "RR://Picture/Take")) { //拍照

                    // The camera route maps optionalType like the album route but asks for exactly
                    // one image and uses request code 1003 whatever isCut holds.
                    if (userObject != null) {

                        int optionalType = userObject.getInt("optionalType");
                        userObject.getInt("materialType");

                        int cutType = 0;
                        if (userObject.has("isCut")) {
                            cutType = userObject.getInt("isCut");
                        }

                        int finalCutType = cutType;
                        mContext.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                PermissionUtils.getInstance().requestPermission(mContext, (isagree) -> {
                                    if (!isagree) {
                                        T.show("请先打开相机权限");
                                    } else {

                                        int albumCheckType = 0;
                                        if (optionalType == 1) {
                                            albumCheckType = 2;
                                        } else if (optionalType == 0) {
                                            albumCheckType = 1;
                                        }

                                        boolean isCanEdit = false;
                                        if (finalCutType == 0) {  //不需要裁剪
                                            isCanEdit = false;
                                        }

                                        ImageBundleBuilder.doCamera()
                                                .setCanAddTag(false)
                                                .setAlbumCheckType(albumCheckType)
                                                .setMaxCheckImage(1)
                                                .setCanEdit(isCanEdit)
                                                .setNeedFilter(false)
                                                .setIsShowCameraAlbum(false)
                                                .startActivityForResult(mContext, 1003);

                                    }
                                }, Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);

                            }
                        });

                    }

                } else if (TextUtils.equals(pageUrl, "RR://WebView/WebView")) {  //打开webview

                    if (userObject != null) {

                        // webTitle must be present, but only webpageUrl is passed to
                        // CustomWebActivity.showRequest.
                        String webpageUrl = userObject.getString("webpageUrl");
                        userObject.getString("webTitle");

                        mContext.runOnUiThread(() ->
                            CustomWebActivity.showRequest(mContext, webpageUrl, false, false)
                        );

                    }
                } else if (TextUtils.equals(pageUrl, "RR://FindAccount/FissionStepSecond")) {  //找回账号导入通讯录提示页

                    mContext.runOnUiThread(() -> {

                        // Clears the app's tracked activities first, then starts the address-book
                        // tip page from this activity with a custom transition.
                        Variables.finishAllActivity();
                        mContext.startActivity(new Intent(mContext, FindAccountImportAddressBookTipActivity.class));
                        mContext.overridePendingTransition(R.anim.right_enter_alpha, R.anim.left_exit_alpha);
                    });

                } else if (TextUtils.equals(pageUrl, "RR://Personal/RealPerson")) {  //真人认证

                    if (userObject != null) {
                        // The token goes to openFace on the UI thread, which stores it on the host
                        // and checks camera permission.
                        String verifyToken = userObject.getString("verifyToken");

                        mContext.runOnUiThread(() -> {

                            openFace(verifyToken);
                        });
                    }

                } else if (TextUtils.equals(pageUrl,"RR://TimeLine/Topic")) {

                    if (userObject != null) {
                        // Unlike the earlier routes, this one and the two group routes start their
                        // screens directly from the bridge thread without runOnUiThread. Empty
                        // topic names are ignored.
                        String topicName = userObject.getString("topicName");
                        // 话题详情
                        if (!TextUtils.isEmpty(topicName)) {
                            TopicDetailActivity.show(mContext,
                                    StringUtils.instance().formartEmptyString(topicName), "");
                        }
                    }
                }else if(TextUtils.equals(pageUrl,"RR://Group/GroupDetail")){

                    //小组主页
                    long groupId = userObject.getLong("groupID");
                    // groupID must be numeric; getLong throws on a missing or non-numeric value,
                    // ending the call in the catch.
                    GroupDetailActivity.show(mContext,groupId);
                }else if(TextUtils.equals(pageUrl,"RR://Group/ThreadDetail")){
                    //帖子详情
                    long groupId = userObject.getLong("groupID");
                    // groupName and threadOwnerID must be present, but only groupID and threadID
                    // reach EssayDetailActivity.
                    userObject.getString("groupName");
                    long threadID=userObject.getLong("threadID");
                    userObject.getLong("threadOwnerID");
                    EssayDetailActivity.show(mContext,groupId,threadID);
                }
            }


        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Closes the web page after handing the page's argument back to the caller. In a
     * CustomWebActivity, jsonStr is stored as the jsonStr extra with RESULT_OK; if extras.password
     * is non-empty, the activity logs in with it and stays open. Otherwise a CustomWebActivity
     * finishes and a BaseActivity pops its top fragment.
     */
    @JavascriptInterface
    public void eventCloseWebView(String jsonStr) {
        if (null == mContext) {
            return;
        }

        if (mContext instanceof CustomWebActivity) {

            // The result rides on the activity's own launching intent, so the caller's
            // onActivityResult sees the original extras plus jsonStr.
            Intent intent = mContext.getIntent();
            intent.putExtra("jsonStr", jsonStr);
            mContext.setResult(Activity.RESULT_OK, intent);
        }

        // Unlike most methods here, the literal text undefined is not filtered and goes to the
        // parser.
        if (!TextUtils.isEmpty(jsonStr)) {

            JsonValue jsonValue = JsonObject.parseValue(jsonStr);
            JsonObject jsonObject1 = ((JsonObject) jsonValue).getJsonObject("extras");
            if (jsonObject1 != null) {
                String pwd = jsonObject1.getString("password");
                if (!TextUtils.isEmpty(pwd) && mContext != null && mContext instanceof CustomWebActivity) {
                    ((CustomWebActivity) mContext).login(pwd);
                    // Returning here skips the finish below, so the page stays up while the login
                    // runs.
                    return;
                }
            }
        }

        if (mContext instanceof CustomWebActivity) {
            mContext.finish();
        } else if (mContext instanceof BaseActivity) {
            ((BaseActivity) mContext).popFragment();
        }
    }

    /**
     * Forwards a page analytics event to BIUtils. eventName is required; extras values go as a
     * varargs array in the order keys() yields them, and their keys are dropped. Example:
     * {"eventName":"e","extras":{"a":1,"b":"x"}} sends e with [1, "x"]; a missing or empty extras
     * uses the one-argument overload.
     */
    @JavascriptInterface
    public void eventStatistic(String jsonStr) {
        if (TextUtils.isEmpty(jsonStr) || TextUtils.equals("undefined", jsonStr)) {
            return;
        }
        try {

            JSONObject object = new JSONObject(jsonStr);

            String eventName = object.optString("eventName");

            if (!TextUtils.isEmpty(eventName)) {

                JSONObject extrasObj = object.optJSONObject("extras");

                List<Object> extras = new ArrayList<>();
                if (extrasObj != null) {

                    Iterator<String> iterator = extrasObj.keys();

                    while (iterator.hasNext()) {
                        String key = iterator.next();
                        Object value = extrasObj.opt(key);
                        extras.add(value);
                    }
                }

                if (extras.size() > 0) {
                    BIUtils.onEvent(mContext, eventName, extras.toArray());
                } else {
                    BIUtils.onEvent(mContext, eventName);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Hands the signed-in user's api key, secret key, session key and user id to the page by
     * calling its getCurrentUser function with four single-quoted strings. When the current page
     * fails the trust check, the page gets no call at all.
     */
    @JavascriptInterface
    public void eventGetCurrentUser() {
        mContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Checked on the UI thread because mWebView.getUrl is read there; it reflects the
                // page shown when the runnable runs, not when the call arrived.
                if (!isTrustedPage()) {
                    return;
                }

                mWebView.loadUrl("javascript:getCurrentUser('" + Variables.apikey + "','" + ServiceProvider.m_secretKey +
                        "','" + ServiceProvider.m_sessionKey + "','" + Variables.user_id + "')");
            }
        });
    }

    /** Whether the page now shown may be handed the signed-in user's keys (read on the UI thread). */
    private boolean isTrustedPage() {
        // Both parts are needed: a host that is not CustomWebActivity never counts as trusted, and
        // the URL rule itself lives in CustomWebActivity.
        return mContext instanceof CustomWebActivity && ((CustomWebActivity) mContext).isTrustedPage(mWebView.getUrl());
    }

    @JavascriptInterface
    public void putImgIndex(String[] url) {
        if (null != mPresenter) {

            List<String> imgUrls = new ArrayList<>();
            if (null != url && url.length > 0) {

                for (String imgStr : url
                ) {
                    L.e("putImgIndex", "url=" + imgStr);
                    if (TextUtils.isEmpty(imgStr)) {
                        continue;
                    }

                    if (!imgStr.contains(".svg") && (imgStr.startsWith("http") || imgStr.startsWith("www."))) {

                        imgUrls.add(imgStr);
                    }
                }
            }
            mPresenter.pareseImg(imgUrls);
        }
    }

    /**
     * Sets full-screen and back-button state on a CustomWebActivity host. openScreen 1 hides the
     * status bar view and any other value shows it; forbidBack 1 disables back and any other value
     * enables it. Both keys must be present as ints.
     */
    @JavascriptInterface
    public void eventFullScreen(String jsonStr) {

        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            int forbidBack = jsonObject.getInt("forbidBack");
            int openScreen = jsonObject.getInt("openScreen");  //1 全屏，0非全屏

            // The null check follows parsing, so a malformed argument fails in the catch before
            // mContext is looked at.
            if (null == mContext) {
                return;
            }

            if (openScreen == 1) { //全屏

                if (mContext instanceof CustomWebActivity) {
                    ((CustomWebActivity) mContext).isShowStatusBarView(false);
                }
            } else {

                if (mContext instanceof CustomWebActivity) {
                    ((CustomWebActivity) mContext).isShowStatusBarView(true);
                }
            }

            if (forbidBack == 1) { // 屏蔽返回按钮//不可以回退

                if (mContext instanceof CustomWebActivity) {
                    ((CustomWebActivity) mContext).isCanBack(false);
                }
            } else { //可以回退

                if (mContext instanceof CustomWebActivity) {
                    ((CustomWebActivity) mContext).isCanBack(true);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores the page's content object as a flat string map and writes it, together with the saved
     * user-info string, into cookies for the app host. The map is saved in SPUtil as JSON under
     * WEB_COOIKE_USERINFO, and the debug flag picks a local test host or the release host.
     */
    @JavascriptInterface
    public void eventAddCookie(String jsonStr) {

        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            // The cast needs content to be a JSON object; any other type throws
            // ClassCastException, which the broad catch also takes.
            JSONObject content = (JSONObject) jsonObject.get("content");
            Map<String, String> map = jsonIterator(content.toString());
            SPUtil.putString("WEB_COOIKE_USERINFO", new Gson().toJson(map));

            // COOIKE_USERINFO is read from preferences, empty when absent, and goes into the
            // cookie along with the new map.
            String userInfo = SPUtil.getString("COOIKE_USERINFO", "");

            if (IsRelase.isDebug) {
                Methods.addUserInfo2Cookie(mContext, "http://192.168.60.201", map, userInfo);
            } else {
                Methods.addUserInfo2Cookie(mContext, "http://app-host.example", map, userInfo);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //数据处理为 webview需要填充的值：
    private Map<String, String> jsonIterator(String json) {
        // Flattens one level of a JSON object into string pairs; getString turns numbers and
        // booleans into their text and nested objects or arrays into their JSON text. Example:
        // {"uid":5,"n":"x"} gives uid→"5" and n→"x". Text without a colon returns an empty map
        // unparsed, and any exception returns the pairs gathered so far.
        Map<String, String> map = new HashMap<>();
        if (TextUtils.isEmpty(json) || !json.contains(":")) {
            return map;
        }
        try {
            JSONObject jsonObject = new JSONObject(json);
            Iterator<String> iterator = jsonObject.keys();
            while (iterator.hasNext()) {
                String key = iterator.next().toString();
                String val = jsonObject.getString(key);
                map.put(key, val);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return map;
    }


    /**
     * 打开人脸识别
     */
    public void openFace(String rpToken) {
        // The token is stored on the host before the permission check, so it is already in place
        // when a permission result comes back.
        if (mContext instanceof CustomWebActivity) {
            ((CustomWebActivity) mContext).setFaceToken(rpToken);
        }
        if (PermissionUtils.hasPermission(mContext, Manifest.permission.CAMERA)) {
            RenrenApplication.getApplicationHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                }
            }, 500);
        } else {
            // Without camera permission, CAMERA is requested with request code 1005, which reaches
            // the host activity's permission callback.
            PermissionUtils.requestPermissions(mContext, new String[]{Manifest.permission.CAMERA}, 1005);
        }
    }

    /**
     * Decodes base64 image data from the page, saves it as a PNG in the app's image folder and
     * asks the media scanner to index it. Toasts go through the application handler because this
     * runs on the bridge thread. Invalid base64, bytes that are not an image, or a failed save
     * each show the failure toast and stop.
     */
    @JavascriptInterface
    public void savePictureToLocalAlbum(String imgData) {

        //将base64转为图片
        byte[] bytes;
        try {
            bytes = Base64.decode(imgData, Base64.DEFAULT);
        } catch (IllegalArgumentException e) {
            RenrenApplication.getApplicationHandler().post(() -> T.show("保存失败"));
            return;
        }
        // decodeByteArray returns null rather than throwing when the bytes are not a decodable
        // image, which the check below turns into the failure toast.
        Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        if (bitmap == null) {
            RenrenApplication.getApplicationHandler().post(() -> T.show("保存失败"));
            return;
        }
        String path = RenrenPhotoUtil.IMAGE_SAVE_ROOT_PATH + "/image/" + System.currentTimeMillis() + ".png";
        // FileUtil.saveBitmap reports failure with an empty path; 80 is the quality argument.
        if (TextUtils.isEmpty(FileUtil.saveBitmap(path, bitmap, 80))) {
            RenrenApplication.getApplicationHandler().post(() -> T.show("保存失败"));
            return;
        }
        //刷新图库
        ImageUtil.scanMedia(mContext, path);
        // The success toast is posted only after the scan request.
        RenrenApplication.getApplicationHandler().post(() -> T.show("保存成功"));
    }

    /**
     * Logs in with account, password, verification code and ick from extras; all four keys are
     * required, and a missing one ends the call quietly in the catch.
     */
    @JavascriptInterface
    public void eventAccountLogin(String jsonStr) {


        try {

            JSONObject jsonObject = new JSONObject(jsonStr);
            JSONObject objectJSONObject = jsonObject.getJSONObject("extras");

            String account = objectJSONObject.getString("account");
            String password = objectJSONObject.getString("password");
            String verityCode = objectJSONObject.getString("verityCode");
            String ick = objectJSONObject.getString("ick");

            login(account, password, verityCode, ick);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Sends the password login and maps the reply's error code to host UI: success hands the bean
     * and account to loginSuccess, and each listed code shows a toast, an error tip, the
     * verification-code dialog or an accountSecurity mode from 0 to 3. Those UI calls go through
     * CustomWebActivity, so any other host gets at most toasts. onFailure does nothing.
     */
    private void login(String account, String pwd, String verifyCode, String ick) {

        // A captcha is declared only when a code was entered. Example: verifyCode "1234" sends
        // needCaptcha 1, and an empty code sends 0.
        int needCaptcha = !TextUtils.isEmpty(verifyCode) ? 1 : 0;

        LoginApiManager.loginByPassword(account, pwd, verifyCode, ick, needCaptcha, 0, 0, new CommonResponseListener() {
            @Override
            public void onSuccess(Object successOb, String result) {
                // A null result means no server reply; the toast and the error tip show the same
                // fixed message.
                if (successOb == null) {
                    T.show("没有网络返回");
                    if (mContext instanceof CustomWebActivity) {
                        ((CustomWebActivity) mContext).showErrorTip("没有网络返回");
                    }
                    return;
                }

                VerifyPasswordBean verifyPasswordBean = null;
                // A result of another type fails the cast, is printed, and the reply is then
                // dropped without any UI.
                try {
                    verifyPasswordBean = (VerifyPasswordBean) successOb;
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
                if (verifyPasswordBean == null) {
                    return;
                }

                int error_code = verifyPasswordBean.errorCode;
                String error_msg = verifyPasswordBean.errorMsg;

                // ErrorCodeManager judges success from code and message together, before any of
                // the specific codes below are compared.
                if (ErrorCodeManager.isSucess(error_code, error_msg)) {

                    if(mContext != null && mContext instanceof CustomWebActivity){
                        CustomWebActivity customWebActivity = (CustomWebActivity) mContext;
                        if (customWebActivity != null) {
                            ((CustomWebActivity) mContext).loginSuccess((VerifyPasswordBean) successOb, account);
                        }
                    }

                } else if (error_code == 1120013) { // 登录失败

                    T.show(error_msg);
                    if(mContext != null && mContext instanceof CustomWebActivity){
                        CustomWebActivity customWebActivity = (CustomWebActivity) mContext;
                        if (customWebActivity != null) {
                            ((CustomWebActivity) mContext).showErrorTip("");
                        }
                    }

                } else if (error_code == 1129018) { // 验证码，刷新验证码

                    if(mContext != null && mContext instanceof CustomWebActivity){
                        CustomWebActivity customWebActivity = (CustomWebActivity) mContext;
                        if (customWebActivity != null) {
                            ((CustomWebActivity) mContext).showImageVerifyCodeDialog();
                        }
                    }

                } else if (error_code == 1129015) { // 登录失败，图形验证码错误

                    T.show("图形验证码有误");

                    if (!TextUtils.isEmpty(error_msg) && error_msg.contains("http")) {

                        if(mContext != null && mContext instanceof CustomWebActivity){
                            CustomWebActivity customWebActivity = (CustomWebActivity) mContext;
                            if (customWebActivity != null) {
                                ((CustomWebActivity) mContext).showImageVerifyCodeDialog();
                            }
                        }
                    }


                } else if (error_code == 1129013) {

                    T.show(error_msg);
                    if(mContext != null && mContext instanceof CustomWebActivity){
                        CustomWebActivity customWebActivity = (CustomWebActivity) mContext;
                        if (customWebActivity != null) {
                            ((CustomWebActivity) mContext).showErrorTip("");
                        }
                    }

                } else if (error_code == 1129021) {

                    if(mContext != null && mContext instanceof CustomWebActivity){
                        CustomWebActivity customWebActivity = (CustomWebActivity) mContext;
                        if (customWebActivity != null) {
                            ((CustomWebActivity) mContext).accountSecurity(0, "", "");
                        }
                    }

                } else if (error_code == 1129025 || error_code == 1129019) {
                    // 这两种错误码不做处理
                } else if (error_code == 1129022) {

                    // releaseTime is not in the bean, so the raw reply text is parsed again with
                    // fastjson and data.releaseTime is read; when it is empty the server message
                    // is toasted instead. A missing data object throws and is printed.
                    try {
                        com.alibaba.fastjson.JSONObject jsonObject = JSON.parseObject(result);
                        com.alibaba.fastjson.JSONObject data = jsonObject.getJSONObject("data");
                        String releaseTime = data.getString("releaseTime");

                        if (!TextUtils.isEmpty(releaseTime)) {

                            if(mContext != null && mContext instanceof CustomWebActivity){
                                CustomWebActivity customWebActivity = (CustomWebActivity) mContext;
                                if (customWebActivity != null) {
                                    ((CustomWebActivity) mContext).accountSecurity(1, releaseTime, "");
                                }
                            }
                        } else {
                            T.show(error_msg);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else if (error_code == 1129023) {


                    // Mode 2 carries neither a time nor an account.
                    if(mContext != null && mContext instanceof CustomWebActivity){
                        CustomWebActivity customWebActivity = (CustomWebActivity) mContext;
                        if (customWebActivity != null) {
                            ((CustomWebActivity) mContext).accountSecurity(2, "", "");
                        }
                    }


                } else if (error_code == 1129024) {

                    try {

                        // Same raw-text parse as above; the local account here comes from data and
                        // shadows the login parameter, so accountSecurity mode 3 gets the server's
                        // value.
                        com.alibaba.fastjson.JSONObject jsonObject = JSON.parseObject(result);
                        com.alibaba.fastjson.JSONObject data = jsonObject.getJSONObject("data");
                        String account = data.getString("account");

                        if (!TextUtils.isEmpty(account)) {


                            if(mContext != null && mContext instanceof CustomWebActivity){
                                CustomWebActivity customWebActivity = (CustomWebActivity) mContext;
                                if (customWebActivity != null) {
                                    ((CustomWebActivity) mContext).accountSecurity(3, "", account);
                                }
                            }

                        } else {
                            T.show(error_msg);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                } else {


                    // Codes not listed show the server message in the error tip only, without a
                    // toast.
                    if(mContext != null && mContext instanceof CustomWebActivity){
                        CustomWebActivity customWebActivity = (CustomWebActivity) mContext;
                        if (customWebActivity != null) {
                            ((CustomWebActivity) mContext).showErrorTip(error_msg);
                        }
                    }

                }
            }

            @Override
            public void onFailure(Object failureObj) {

            }
        });

    }


    /**
     * Sets the host's back-button state from the page: the int under the key boolean means true
     * when it is 1 and false otherwise. Only a CustomWebActivity host reacts.
     */
    @JavascriptInterface
    public void eventBackButtonAction(String jsonStr) {
        L.i("changeBackState", "--------------------");
        if (TextUtils.isEmpty(jsonStr) || TextUtils.equals("undefined", jsonStr)) {
            return;
        }

        try {
            JSONObject object = new JSONObject(jsonStr);

            int aBoolean = object.getInt("boolean");

            if (null == mContext) {
                return;
            }

            if (mContext instanceof CustomWebActivity) {
                ((CustomWebActivity) mContext).changeBackState(aBoolean == 1);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Dispatches page events by eventName that report back to the calling screen through setResult
     * on the host's intent. createdGroupSuccess shows a blocking dialog before closing,
     * updateForumMembers only sets the result and leaves the page open, and the quit and
     * audit-count events set the result and finish at once. Unknown names are ignored.
     */
    @JavascriptInterface
    public void eventUniversalDataTransmission(String jsonStr) {

        if (TextUtils.isEmpty(jsonStr) || TextUtils.equals("undefined", jsonStr)) {
            return;
        }
        try {

            JSONObject object = new JSONObject(jsonStr);

            String eventName = object.optString("eventName");

            if (!TextUtils.isEmpty(eventName)) {

                // optJSONObject gives null for a missing extras; createdGroupSuccess reads nothing
                // from it.
                JSONObject extrasObj = object.optJSONObject("extras");


                if (TextUtils.equals("createdGroupSuccess", eventName)) {
                    if (mContext instanceof CustomWebActivity) {
                        // The dialog is a view, so it is built on the UI thread; it cannot be
                        // cancelled and offers only the submit button, so the user leaves through
                        // that button.
                        mContext.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                CenterTipDialog tipDialog = new CenterTipDialog(mContext);
                                tipDialog.setTip("您的小组创建已提交审核，请先浏览其他页面，我们会在审核通过后第一时间通知您！");
                                tipDialog.setShowCancel(false);
                                tipDialog.setCancelable(false);
                                tipDialog.setSubmitText("随便逛逛");
                                tipDialog.show();

                                tipDialog.setSubmitClick(new CommonCenterDialogMenuListener() {
                                    @Override
                                    public void clickSubmit(View v) {
                                        super.clickSubmit(v);

                                        // createStatus true is put on the result intent, and
                                        // finish sends that result to the caller.
                                        Intent intent = mContext.getIntent();
                                        intent.putExtra("createStatus",true);
                                        mContext.setResult(Activity.RESULT_OK, intent);
                                        mContext.finish();
                                    }
                                });
                            }
                        });

                    }
                } else if (TextUtils.equals("updateForumMembers", eventName)) {//群成员数量更新

                    String memberCounts = extrasObj.getString("memberCounts");
                    String forumId = extrasObj.getString("forumId");
                    // Without finish, this result is delivered only when the page later closes,
                    // and a later setResult replaces it.
                    if (mContext != null && mContext instanceof CustomWebActivity) {

                        Intent intent = mContext.getIntent();
                        intent.putExtra("memberCounts", memberCounts);
                        intent.putExtra("forumId", forumId);
                        intent.putExtra("eventName", eventName);
                        mContext.setResult(Activity.RESULT_OK, intent);
                    }

                } else if (TextUtils.equals("quitForum", eventName)||TextUtils.equals("quitForumManager", eventName)) {//退出群

                    // quitForum and quitForumManager share this branch; eventName goes into the
                    // result so the caller can tell them apart.
                    String toastMessage = extrasObj.getString("toastMessage");

                    if (mContext != null && mContext instanceof CustomWebActivity) {

                        Intent intent = mContext.getIntent();
                        intent.putExtra("toastMessage", toastMessage);
                        intent.putExtra("eventName", eventName);
                        mContext.setResult(Activity.RESULT_OK, intent);
                        mContext.finish();
                    }

                }
                else if (TextUtils.equals("updateNeedAuditCount", eventName)){//更新待审核数量

                    // counts and forumId are read as ints here, unlike the string values of
                    // updateForumMembers, and this branch sets the result and finishes without
                    // checking the host type.
                    int counts = extrasObj.getInt("counts");
                    int forumId = extrasObj.getInt("forumId");

                        Intent intent = mContext.getIntent();
                        intent.putExtra("counts", counts);
                        intent.putExtra("forumId", forumId);
                        intent.putExtra("eventName", eventName);
                        mContext.setResult(Activity.RESULT_OK, intent);
                        mContext.finish();


                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }


}
