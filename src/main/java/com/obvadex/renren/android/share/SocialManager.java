/*
 * Sends share and login requests from app code to WeChat and QQ. WeChat shares are built here as
 * SDK media messages and sent through one IWXAPI handle that is created on first use. Most of them
 * wait for Glide to load a thumbnail asynchronously and then scale it to a square. QQ and Qzone
 * requests are packed into an Intent whose platform, action and qq_bundle extras are handed to
 * SocialActivity. Each request that goes out first passes the caller's SocialResponse to
 * SocialActivity.setSocialResponse. The credential getters fill empty fields from ThirdConstant or
 * the class constants and throw if a value is still empty.
 */
package com.obvadex.renren.android.share;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.obvadex.base.utils.L;
import com.obvadex.renren.android.R;
import com.obvadex.renren.android.img.ImageUtil;
import com.obvadex.renren.android.wxapi.ThirdConstant;
import com.obvadex.renren.android.wxapi.WXShare;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMusicObject;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXVideoObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.List;

public class SocialManager {

    /**
     * Monitor for the double-checked creation in getInstance.
     */
    static final Object TRIGGER = new Object();
    private static SocialManager sInstance;
    /**
     * Default that getWeiboRedirectUrl returns when weiboRedirectUrl is empty.
     */
    final String WEIBO_REDIRECT_URL = "http://redirect.example";
    /**
     * Comma-separated permission list; getWeiboScope returns it when weiboScope is empty.
     */
    final String WEIBO_SCOPE = "email,direct_messages_read,direct_messages_write,"
            + "friendships_groups_read,friendships_groups_write,statuses_to_me_read,"
            + "follow_app_official_microblog" + ","
            + "invitation_write";
    static final String TAG = "SocialManager";
    /**
     * Side length in pixels of the square thumbnail scaled from a loaded or given bitmap. Scaling
     * ignores the aspect ratio, so a 300x600 bitmap becomes 150x150.
     */
    private static final int THUMB_SIZE = 150;
    /**
     * Created lazily by checkIwxapi on the first WeChat call and reused afterwards; sendReq needs
     * it to be non-null.
     */
    private IWXAPI iwxapi;
    /**
     * Package-private overrides. When one is empty, the matching getter fills it from a default on
     * first read and keeps that value.
     */
    String wechatAppId;
    String qqAppId;
    String weiboAppKey;
    String weiboRedirectUrl;
    String weiboScope;


    /** private constructor. **/
    private SocialManager() {

    }

    /** double check and return instance. **/
    public static SocialManager getInstance() {
        // The first check skips the lock once the instance exists. The second check, inside the
        // lock, stops two threads that both saw null from each creating an instance.
        if (SocialManager.sInstance == null) {
            synchronized (SocialManager.TRIGGER) {
                if (SocialManager.sInstance == null) {
                    SocialManager.sInstance = new SocialManager();
                }
            }
        }
        return SocialManager.sInstance;
    }

    /**
     * Lazy getter: an empty field is filled from ThirdConstant and cached. It throws
     * IllegalArgumentException if that constant is empty as well, so no WeChat handle is created
     * without an app id.
     */
    String getWechatAppId() {
        if (TextUtils.isEmpty(wechatAppId)) {
            wechatAppId = ThirdConstant.WX_APP_ID;
        }
        if (TextUtils.isEmpty(wechatAppId)) {
            throw new IllegalArgumentException(
                    "wechat appid was empty: " + wechatAppId);
        }
        return wechatAppId;
    }

    /**
     * Same fill-then-validate pattern as getWechatAppId, applied to the QQ app id.
     */
    String getQqAppId() {
        if (TextUtils.isEmpty(qqAppId)) {
            qqAppId = ThirdConstant.QQ_APP_ID;
        }
        if (TextUtils.isEmpty(qqAppId)) {
            throw new IllegalArgumentException(
                    "qq appid was empty: " + qqAppId);
        }
        return qqAppId;
    }

    /**
     * Same fill-then-validate pattern, applied to the Weibo app key.
     */
    String getWeiboAppKey() {
        if (TextUtils.isEmpty(weiboAppKey)) {
            weiboAppKey = ThirdConstant.WEIBO_APP_KEY;
        }
        if (TextUtils.isEmpty(weiboAppKey)) {
            throw new IllegalArgumentException(
                    "weibo appkey was empty: " + weiboAppKey);
        }
        return weiboAppKey;
    }

    /**
     * Falls back to WEIBO_REDIRECT_URL, which is non-empty, so the throw is reached only if that
     * constant is changed to an empty value.
     */
    String getWeiboRedirectUrl() {
        if (TextUtils.isEmpty(weiboRedirectUrl)) {
            weiboRedirectUrl = WEIBO_REDIRECT_URL;
        }
        if (TextUtils.isEmpty(weiboRedirectUrl)) {
            throw new IllegalArgumentException(
                    "weibo redirect url was empty: " + weiboRedirectUrl);
        }
        return weiboRedirectUrl;
    }

    /**
     * Falls back to WEIBO_SCOPE and caches it, in the same way as the redirect URL getter.
     */
    String getWeiboScope() {
        if (TextUtils.isEmpty(weiboScope)) {
            weiboScope = WEIBO_SCOPE;
        }
        if (TextUtils.isEmpty(weiboScope)) {
            throw new IllegalArgumentException(
                    "weibo scope was empty: " + weiboScope);
        }
        return weiboScope;
    }

    void initWechat(Context context, String wechatAppId) {
        // The third argument enables the SDK's signature check. registerApp then ties the app id
        // to this handle. Calling the method again replaces the handle held in iwxapi.
        iwxapi = WXAPIFactory.createWXAPI(context, wechatAppId,true);
        iwxapi.registerApp(wechatAppId);
    }

    public boolean isWXAppInstalled(Context context) {
        // Creates the handle before querying it, so this can be the first WeChat call the app
        // makes.
        checkIwxapi(context, getWechatAppId());
        return iwxapi.isWXAppInstalled();
    }

    private void checkIwxapi(Context context, String wehatAppId) {
        // Creates the handle only when none exists. A later call with a different app id therefore
        // keeps the first handle.
        if (iwxapi == null) {
            initWechat(context, wehatAppId);
        }
    }

    private void checkDescription(int wechatType, String description) {
        // Timeline (type 2) accepts an empty description. Every other type, including invalid
        // ones, throws here before sendReq runs. Example: type 1 with "" throws, while type 2 with
        // "" passes.
        if (2 != wechatType && TextUtils.isEmpty(description)) {
            throw new IllegalArgumentException(
                    "description cannot be empty when you share text to WXSceneSession or WXSceneFavorite!");
        }
    }

    public void shareTextToWechat(
            Context context,
            int wechatType,
            final String shareText,
            SocialResponse response) {
        // Passes an empty description, so this overload gets past checkDescription only when
        // wechatType is 2.
        shareTextToWechat(context, wechatType, shareText, "", response);
    }

    public void shareTextToWechat(
            Context context,
            int wechatType,
            final String shareText,
            final String description,
            SocialResponse response) {
        // If WeChat is not installed, the method returns without registering the response or
        // sending anything.
        if (isWXAppInstalled(context)) {
            checkIwxapi(context, getWechatAppId());
            // Validation runs before setSocialResponse, so a rejected call leaves the previously
            // registered response in place.
            checkDescription(wechatType, description);
            SocialActivity.setSocialResponse(response);
            WXTextObject textObject = new WXTextObject();
            textObject.text = shareText;
            WXMediaMessage msg = new WXMediaMessage();
            msg.mediaObject = textObject;
            msg.description = description;
            sendReq(wechatType, msg);
        }
    }

    // wechatType 1, 2, 3 map to session, timeline and favorite
    private void sendReq(int wechatType, WXMediaMessage msg) {
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.message = msg;
        if (1 == wechatType) {
            req.scene = SendMessageToWX.Req.WXSceneSession;
        } else if (2 == wechatType) {
            req.scene = SendMessageToWX.Req.WXSceneTimeline;
        } else if (3 == wechatType) {
            req.scene = SendMessageToWX.Req.WXSceneFavorite;
        } else {
            // A type outside 1..3 ends here, after the caller has already registered its response.
            throw new IllegalArgumentException("you have not set WechatType.");
        }
        // Uses the shared handle, which every caller sets up first through checkIwxapi or
        // isWXAppInstalled.
        iwxapi.sendReq(req);
    }

    public void shareImageToWechat(
            Context context,
            final int wechatType,
            final String imagePath,
            SocialResponse response) {
        checkIwxapi(context, getWechatAppId());
        SocialActivity.setSocialResponse(response);
        // Glide loads the image at full size on its own schedule. The request is sent later from
        // onResourceReady, so this method returns before anything reaches WeChat.
        Glide.with(context).asBitmap().load(imagePath).into(new SimpleTarget<Bitmap>(Target.SIZE_ORIGINAL,Target.SIZE_ORIGINAL) {
            @Override
            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                // The full bitmap becomes the image payload, and a 150x150 scaled copy becomes the
                // thumbnail bytes.
                WXImageObject imgObj = new WXImageObject(resource);
                WXMediaMessage msg = new WXMediaMessage();
                msg.mediaObject = imgObj;
                Bitmap thumbBmp = Bitmap.createScaledBitmap(resource, THUMB_SIZE, THUMB_SIZE, true);
                msg.thumbData = WXShare.bmpToByteArray(thumbBmp, false);
                sendReq(wechatType, msg);
            }

            @Override
            public void onLoadFailed(Drawable errorDrawable) {
                // On a failed load the only action is a log line. No request is sent, and nothing
                // here calls the registered response.
                super.onLoadFailed(errorDrawable);
                Log.e(TAG, "onLoadFailed");
            }
        });
    }

    public void shareImageToWechat(
            Context context,
            final int wechatType,
            final Bitmap image,
            SocialResponse response) {
        checkIwxapi(context, getWechatAppId());
        SocialActivity.setSocialResponse(response);
        // Synchronous variant: the given bitmap is used directly, so the request is sent before
        // the method returns.
        WXImageObject imgObj = new WXImageObject(image);
        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = imgObj;
        Bitmap thumbBmp = Bitmap.createScaledBitmap(image, THUMB_SIZE, THUMB_SIZE, true);
        msg.thumbData = WXShare.bmpToByteArray(thumbBmp, false);
        sendReq(wechatType, msg);
    }



    public void shareLinkToWechat(
            Context context,
            int wechatType,
            String thumbUrl,
            String linkUrl,
            String title,
            SocialResponse response) {
        // Sends an empty description. Link shares never run checkDescription, so this is accepted
        // for every wechatType that sendReq accepts.
        shareLinkToWechat(context, wechatType, thumbUrl, linkUrl, title, "", response);
    }

    public void shareLinkToWechat(
            final Context context,
            final int wechatType,
            final String thumbUrl,
            final String linkUrl,
            final String title,
            final String description,
            SocialResponse response) {
        checkIwxapi(context, getWechatAppId());
        SocialActivity.setSocialResponse(response);
        // With no thumbnail URL, the bundled share icon is decoded and used as the thumbnail
        // without scaling to THUMB_SIZE. The request is then sent synchronously.
        if (TextUtils.isEmpty(thumbUrl)) {
            WXWebpageObject webpageObj = new WXWebpageObject();
            webpageObj.webpageUrl = linkUrl;

            WXMediaMessage msg = new WXMediaMessage();
            msg.mediaObject = webpageObj;
            msg.title = title;
            msg.description = description;
            msg.thumbData = WXShare.bmpToByteArray( BitmapFactory.decodeResource(context.getResources(), R.drawable.icon_renren_share_icon), false);

            sendReq(wechatType, msg);
        } else {
            // With a thumbnail URL, sending waits for Glide. If that load fails, the link is not
            // shared and the failure is only logged.
            Glide.with(context).asBitmap().load(thumbUrl).into(new SimpleTarget<Bitmap>(Target.SIZE_ORIGINAL,Target.SIZE_ORIGINAL) {
                @Override
                public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                    WXWebpageObject webpageObj = new WXWebpageObject();
                    webpageObj.webpageUrl = linkUrl;

                    WXMediaMessage msg = new WXMediaMessage();
                    msg.mediaObject = webpageObj;
                    msg.title = title;
                    msg.description = description;
                    // The scaled thumbnail replaces the bundled icon used in the branch above.
                    Bitmap thumbBmp = Bitmap.createScaledBitmap(resource, THUMB_SIZE, THUMB_SIZE, true);
                    msg.thumbData = WXShare.bmpToByteArray(thumbBmp, false);

                    sendReq(wechatType, msg);
                }

                @Override
                public void onLoadFailed(Drawable errorDrawable) {
                    super.onLoadFailed(errorDrawable);
                    L.e(TAG, "onLoadFailed");
                }
            });
        }
    }

    public void shareVideoToWechat(
            Context context,
            int wechatType,
            String thumbUrl,
            final String videoUrl,
            final String title, SocialResponse response) {
        // Delegates with an empty description; video shares do not validate it.
        shareVideoToWechat(context, wechatType, thumbUrl, videoUrl, title, "", response);
    }

    public void shareVideoToWechat(
            final Context context,
            final int wechatType,
            final String thumbUrl,
            final String videoUrl,
            final String title, final String description, SocialResponse response) {
        checkIwxapi(context, getWechatAppId());
        SocialActivity.setSocialResponse(response);
        // Unlike link sharing, there is no fallback when thumbUrl is empty. The video request is
        // sent only after Glide delivers a thumbnail.
        Glide.with(context).asBitmap().load(thumbUrl).into(new SimpleTarget<Bitmap>(Target.SIZE_ORIGINAL,Target.SIZE_ORIGINAL) {
            @Override
            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                WXVideoObject videoObj = new WXVideoObject();
                videoObj.videoUrl = videoUrl;

                // The video object goes through the message constructor instead of being assigned
                // to mediaObject, as the image and link paths do.
                WXMediaMessage msg = new WXMediaMessage(videoObj);
                msg.title = title;
                msg.description = description;

                Bitmap thumbBmp = Bitmap.createScaledBitmap(resource, THUMB_SIZE, THUMB_SIZE, true);
                msg.thumbData = WXShare.bmpToByteArray(thumbBmp, false);

                sendReq(wechatType, msg);
            }

            @Override
            public void onLoadFailed(Drawable errorDrawable) {
                super.onLoadFailed(errorDrawable);
                Log.e(TAG, "onLoadFailed");
            }
        });

    }

    public void shareMusicToWechat(
            Context context,
            int wechatType,
            String thumbUrl,
            final String musicUrl,
            final String title, SocialResponse response) {
        // Delegates with an empty description, as the video overload does.
        shareMusicToWechat(context, wechatType, thumbUrl, musicUrl, title, "", response);
    }

    public void shareMusicToWechat(
            final Context context,
            final int wechatType,
            final String thumbUrl,
            final String musicUrl,
            final String title, final String description, SocialResponse response) {
        checkIwxapi(context, getWechatAppId());
        SocialActivity.setSocialResponse(response);
        // Follows the same asynchronous path as video sharing: no thumbnail means no request.
        Glide.with(context).asBitmap().load(thumbUrl).into(new SimpleTarget<Bitmap>(Target.SIZE_ORIGINAL,Target.SIZE_ORIGINAL) {
            @Override
            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                WXMusicObject musicObj = new WXMusicObject();
                musicObj.musicUrl = musicUrl;

                WXMediaMessage msg = new WXMediaMessage(musicObj);
                msg.title = title;
                msg.description = description;

                Bitmap thumbBmp = Bitmap.createScaledBitmap(resource, THUMB_SIZE, THUMB_SIZE, true);
                msg.thumbData = WXShare.bmpToByteArray(thumbBmp, false);

                sendReq(wechatType, msg);
            }

            @Override
            public void onLoadFailed(Drawable errorDrawable) {
                super.onLoadFailed(errorDrawable);
                Log.e(TAG, "onLoadFailed");
            }
        });

    }

    public boolean isQQInstalled(Context context) {
        // Lists every installed package and matches the QQ package name. It returns false when the
        // list is null or has no match. Every QQ and Qzone method below checks this first and
        // otherwise does nothing.
        List<PackageInfo> pinfo = context.getPackageManager()
                .getInstalledPackages(0);
        if (pinfo != null) {
            for (int i = 0; i < pinfo.size(); i++) {
                String pn = pinfo.get(i).packageName;
                if (pn.equals("com.tencent.mobileqq")) {
                    return true;
                }
            }
        }
        return false;
    }

    public void loginQQ(Context context, SocialResponse response) {
        if (isQQInstalled(context)) {
            SocialActivity.setSocialResponse(response);
            Intent intent = new Intent(context, SocialActivity.class);
            // The platform and action extras select what SocialActivity does with the intent. The
            // same platform value appears in every QQ request here.
            intent.putExtra("platform", 101);
            intent.putExtra("action", 5);
            context.startActivity(intent);
        }
    }

    public void shareImageAndTextToQQ(Context context, String title,
                                      String description,
                                      String targetUrl, String imageUrl, SocialResponse response) {
        if (isQQInstalled(context)) {
            SocialActivity.setSocialResponse(response);
            // These keys are passed to SocialActivity inside the qq_bundle extra; summary carries
            // the description.
            Bundle params = new Bundle();
            params.putInt("req_type", 1);
            params.putString("title", title);
            params.putString("summary", description);
            params.putString("targetUrl", targetUrl);
            params.putString("imageUrl", imageUrl);
            params.putInt("cflag", 2);
            Intent intent = new Intent(context, SocialActivity.class);
            intent.putExtra("platform", 101);
            intent.putExtra("action", 7);
            intent.putExtra("qq_bundle", params);
            context.startActivity(intent);
        }
    }

    public void shareLinkToQZone(Context context, String title,
                                 String description,
                                 String uri, String imageUrl, SocialResponse response) {
        if (isQQInstalled(context)) {
            SocialActivity.setSocialResponse(response);
            Bundle params = new Bundle();
            SocialActivity.setSocialResponse(response);
            params.putInt("req_type", 1);
            params.putString("title", title);
            params.putString("summary", description);
            params.putString("targetUrl", uri);
            // The single imageUrl is wrapped in a one-element list. Here the imageUrl key holds a
            // list, while in the QQ share it holds a plain string.
            ArrayList<String> imageList = new ArrayList<String>();
            imageList.add(imageUrl);
            params.putStringArrayList("imageUrl", imageList);
            Intent intent = new Intent(context, SocialActivity.class);
            intent.putExtra("platform", 101);
            intent.putExtra("action", 8);
            intent.putExtra("qq_bundle", params);
            context.startActivity(intent);
        }
    }

    public void shareImageToQQ(Context context, String imageUrl, SocialResponse response) {
        if (isQQInstalled(context)) {
            SocialActivity.setSocialResponse(response);
            Bundle params = new Bundle();
            // imageLocalUrl holds a file path supplied by the caller. Unlike the Bitmap overload,
            // no delete or url extra is attached.
            params.putString("imageLocalUrl", imageUrl);
            params.putInt("req_type", 5);
            params.putInt("cflag", 2);
            Intent intent = new Intent(context, SocialActivity.class);
            intent.putExtra("platform", 101);
            intent.putExtra(
                    "action",
                    9);
            intent.putExtra("qq_bundle", params);
            context.startActivity(intent);
        }
    }

    public void shareImageToQQ(Context context, Bitmap bitmap, SocialResponse response) {
        if (isQQInstalled(context)) {
            SocialActivity.setSocialResponse(response);
            // Writes the bitmap to a disk-cache file named from the current time in milliseconds,
            // with a .png suffix.
            String imageUrl = ImageUtil.getDiskCachePath(context) + System.currentTimeMillis() + ".png";
            ImageUtil.saveBitmap(bitmap, imageUrl, true);
            Bundle params = new Bundle();
            params.putString("imageLocalUrl", imageUrl);
            params.putInt("req_type", 5);
            params.putInt("cflag", 2);
            Intent intent = new Intent(context, SocialActivity.class);
            intent.putExtra("platform", 101);
            // Marks the file this method created. The same path is sent both as url and as
            // imageLocalUrl.
            intent.putExtra("delete", true);
            intent.putExtra("url", imageUrl);
            intent.putExtra("action", 9);
            intent.putExtra("qq_bundle", params);
            context.startActivity(intent);
        }
    }

    public void shareMusicToQQ(Context context, String title,
                               String description, String targetUrl,
                               String imageUrl, String musicUrl, SocialResponse response) {
        if (isQQInstalled(context)) {
            SocialActivity.setSocialResponse(response);
            Bundle params = new Bundle();
            // Adds audio_url to the fields of the image-and-text share and uses req_type 2 instead
            // of 1.
            params.putInt("req_type", 2);
            params.putString("title", title);
            params.putString("summary", description);
            params.putString("targetUrl", targetUrl);
            params.putString("imageUrl", imageUrl);
            params.putString("audio_url", musicUrl);
            params.putInt("cflag", 2);
            Intent intent = new Intent(context, SocialActivity.class);
            intent.putExtra("platform", 101);
            intent.putExtra(
                    "action",
                    10);
            intent.putExtra("qq_bundle", params);
            context.startActivity(intent);
        }
    }

    public void shareImageAndTextToQzone(Context context, String title,
                                         String description,
                                         String targetUrl, String imagePath, SocialResponse response) {
        if (isQQInstalled(context)) {
            ArrayList<String> paths = new ArrayList<String>();
            paths.add(imagePath);
            // Wraps the single path and passes canDelete false, so no delete or url extra is
            // attached for the caller's file.
            shareImageAndTextToQzone(context, title, description, targetUrl, paths, false, response);
        }
    }


    /**
     * This variant uses cflag 1, where the QQ image share uses 2. It also attaches the caller's
     * own path with delete set to false, so the file stays with the caller.
     */
    public void shareImageToQzone(Context context, String imagePath, SocialResponse response) {
        if (isQQInstalled(context)) {
            Bundle params = new Bundle();
            SocialActivity.setSocialResponse(response);
            params.putInt("req_type", 5);
            params.putString("imageLocalUrl", imagePath);
            params.putInt("cflag", 1);
            Intent intent = new Intent(context, SocialActivity.class);
            intent.putExtra("platform", 101);
            intent.putExtra("action", 9);
            intent.putExtra("qq_bundle", params);
            intent.putExtra("delete", false);
            intent.putExtra("url", imagePath);
            context.startActivity(intent);
        }
    }

    public void shareImageAndTextToQzone(Context context, String title,
                                         String description, String targetUrl,
                                         Bitmap imagePath, SocialResponse response) {
        if (isQQInstalled(context)) {
            String imagePathAndName = ImageUtil.getDiskCachePath(context) + System.currentTimeMillis()
                    + ".png";
            // The imagePath bitmap is saved to a time-named cache file. canDelete true then marks
            // that file in the intent.
            ImageUtil.saveBitmap(imagePath, imagePathAndName, true);
            ArrayList<String> paths = new ArrayList<String>();
            paths.add(imagePathAndName);
            shareImageAndTextToQzone(context, title, description, targetUrl, paths, true, response);
        }
    }

    public void shareImageAndTextToQzone(Context context, String title,
                                         String description,
                                         String targetUrl, ArrayList<String> paths,
                                         boolean canDelete, SocialResponse response) {
        if (isQQInstalled(context)) {
            SocialActivity.setSocialResponse(response);
            Bundle params = new Bundle();
            params.putInt("req_type", 1);
            params.putString("title", title);
            params.putString("summary", description);
            params.putString("targetUrl", targetUrl);
            params.putStringArrayList("imageUrl", paths);
            Intent intent = new Intent(context, SocialActivity.class);
            intent.putExtra("platform", 101);
            intent.putExtra("action", 8);
            intent.putExtra("qq_bundle", params);
            // When canDelete is true, only the first path is sent as url. An empty list would make
            // paths.get(0) throw IndexOutOfBoundsException.
            if (canDelete) {
                intent.putExtra("delete", canDelete);
                intent.putExtra("url", paths.get(0));
            }
            context.startActivity(intent);
        }
    }


}
