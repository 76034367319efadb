/*
 * Builds WeChat share requests from a ShareModel and sends them through the WeChat open SDK,
 * either to a chat or to the timeline scene. init must run first: it binds the fragment's
 * activity, creates and registers the IWXAPI instance, and records whether WeChat is installed and
 * new enough, which canUsed checks before either share path goes on. Each link share builds a URL
 * from the model's type, owner id and source id, appends a truncated MD5 signature, and picks
 * title, description and thumbnail through type-keyed text and image helpers before calling
 * api.sendReq. Photo shares can send a watermarked image instead. Timeline photo shares with no
 * title or tag first fetch tags and chart names over the network, then send on the UI thread.
 */
package com.obvadex.renren.android.wxapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.img.ImageUtil;
import com.obvadex.renren.android.livetv.LiveAnswerAction;
import com.obvadex.renren.android.newsfeed.model.PhotoTagItem;
import com.obvadex.renren.android.photo.tag.AtTag;
import com.obvadex.renren.android.photo.tag.CommentTag;
import com.obvadex.renren.android.photo.tag.GetTagListHelper;
import com.obvadex.renren.android.publisher.BitMapUtil;
import com.obvadex.renren.android.service.ServiceProvider;
import com.obvadex.renren.android.utils.DisplayUtil;
import com.obvadex.renren.android.utils.JasonFileUtil;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.utils.Variables;
import com.obvadex.renren.net.INetRequest;
import com.obvadex.renren.net.INetResponse;
import com.obvadex.renren.utils.json.JsonArray;
import com.obvadex.renren.utils.json.JsonObject;
import com.obvadex.renren.utils.json.JsonValue;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import org.apache.commons.codec.digest.DigestUtils;

/**
 * Implements ShareInterface, but share(ShareModel) does nothing, so callers go through shareToWX,
 * shareToPYQ, auth or the game-center senders.
 */
public class WXShare implements ShareInterface {

    private final static String TAG = "WXShare";

    /**
     * Lowest value of getWXAppSupportAPI that init accepts; it is compared with >=, so an equal
     * value also sets wxVersion.
     */
    public static final int TIMELINE_SUPPORTED_VERSION = 0x21020001;

    /**
     * Appended as the from= value in every link that shareToPYQ builds.
     */
    private static String PENYOUQUAN = "pengyouquan";

    /**
     * Appended as the from= value in links that shareToWX builds.
     */
    private static String WEIXIN = "weixin";

    /**
     * Set only in init; it supplies resources, the drawing context, finish() when WeChat is
     * missing, runOnUiThread for network callbacks, and the SDK event handler.
     */
    private WXEntryActivity mActivity;
    private WXEntryFragment mFragment;

    /**
     * Created in init; every send method dereferences it, so calling any of them before init
     * throws a NullPointerException.
     */
    private IWXAPI api;

    private static String SHARE_WX_CONTENT_PREFIX = "超高人气";

    /**
     * Replaced on each shareToWX or shareToPYQ call; the text helpers take the model as a
     * parameter rather than reading this field.
     */
    private ShareModel mShareModel;

    private static String SHARE_WX_TITLE_PREFIX = "我分享了%s,快来看~";

    private static String SHARE_PYQ_CONTENT_PREFIX = "快来看超高人气%s";

    /**
     * Result of isWXAppInstalledAndSupported at init time; it is not rechecked later.
     */
    private boolean isInstallWX;

    /**
     * Starts false and is set to true only in init, so canUsed stays false until init has run
     * against a new enough WeChat.
     */
    private boolean wxVersion;

    /**
     * Intentionally empty implementation of the interface method; no share happens through it.
     */
    @Override
    public void share(ShareModel ShareModel) {
    }

    @Override
    public void init(WXEntryFragment fragment) {
        // The fragment's activity must be a WXEntryActivity, or the cast below throws
        // ClassCastException.
        this.mFragment = fragment;
        this.mActivity = ((WXEntryActivity) this.mFragment.getActivity());
        // The install check uses its own short-lived API instance, separate from the api field
        // created next.
        isInstallWX = isWXAppInstalledAndSupported(mActivity);
        // 通过WXAPIFactory工厂，获取IWXAPI的实例
        api = WXAPIFactory.createWXAPI(mActivity.getApplicationContext(), ThirdConstant.WX_APP_ID, false);

        // Registration must come before handleIntent and sendReq, which act on the registered app
        // id.
        api.registerApp(ThirdConstant.WX_APP_ID);

        // Passes the activity's launching intent with the activity as the event handler, so any
        // WeChat response carried by that intent reaches WXEntryActivity.
        api.handleIntent(mActivity.getIntent(), mActivity);
        Log.d(TAG, "initWX isInstallWX = " + isInstallWX);
        int ver = api.getWXAppSupportAPI();
        // Only a value at or above TIMELINE_SUPPORTED_VERSION marks the installed WeChat as
        // usable; a lower value or a missing app leaves wxVersion false.
        if (ver >= TIMELINE_SUPPORTED_VERSION) {
            wxVersion = true;
        }
    }

    /**
     * Builds a throwaway API instance with a null app id, registers the configured id on it and
     * reports only whether the app is installed; it does not check the supported API level.
     */
    public static boolean isWXAppInstalledAndSupported(Activity pActivity) {
        IWXAPI msgApi = WXAPIFactory.createWXAPI(pActivity, null);
        msgApi.registerApp(ThirdConstant.WX_APP_ID);
        return msgApi.isWXAppInstalled();
    }

    /**
     * True only when WeChat was found installed and its API level passed the version check in
     * init.
     */
    public boolean canUsed() {
        return (isInstallWX && wxVersion);
    }

    /**
     * Sends to WeChat without setting req.scene, so the SDK's default scene is used; the timeline
     * goes through shareToPYQ instead.
     */
    public void shareToWX(ShareModel ShareModel) {
        this.mShareModel = ShareModel;
        // When WeChat is unusable, the user sees a toast, the hosting activity closes and no
        // request is sent.
        if (!canUsed()) {
            Methods.showToast("对不起，请先安装微信再分享", false);
            if (mActivity != null) {
                mActivity.finish();
            }
            return;
        }
        String type = this.mShareModel.getType();
        StringBuffer mShareUrl = new StringBuffer();
        String url = "";
        Log.d(TAG, "Share_url = " + mShareModel.getShare_url() + " type = " + mShareModel.getType() + " Source_id = " + mShareModel.getSource_id() + "getPrivacyLevel = " + mShareModel.getPrivacyLevel());
        // With no share_url the link is built from the type. For example type "blog", owner 5,
        // source 7 gives OUT_SHARE_URL + "blog/5/7?from=weixin".
        if (TextUtils.isEmpty(this.mShareModel.getShare_url())) {
            // Card and scheduled-live shares both point at the owner's card page; here no from
            // parameter is added.
            if ("card".equals(type) || "liveScheduled".equals(type)) {
                mShareUrl.append(ThirdConstant.OUT_SAHRE_URL_FRO_CARD);
                mShareUrl.append(this.mShareModel.getOwner_id());
                mShareUrl.append("/");
                mShareUrl.append("card");
                url = mShareUrl.toString();
            } else if ("live_video".equals(type)) {
                mShareUrl.append(ThirdConstant.OUT_SAHRE_URL_FRO_LIVEVIDEO);
                mShareUrl.append(this.mShareModel.getOwner_id());
                mShareUrl.append("/");
                mShareUrl.append(this.mShareModel.getSource_id());
                mShareUrl.append("?from=");
                mShareUrl.append(WEIXIN);
                mShareUrl.append("&from_uid=");
                mShareUrl.append(Variables.user_id);
                url = mShareUrl.toString();
            } else if ("shortvedioh5?".equals(type)) {
                mShareUrl.append(ThirdConstant.OUT_SHARE_URL);
                mShareUrl.append(type);
                mShareUrl.append("ugcId=");
                mShareUrl.append(this.mShareModel.getSource_id());
                mShareUrl.append("&userId=");
                mShareUrl.append(Variables.user_id);
                url = mShareUrl.toString();
            } else {
                mShareUrl.append(ThirdConstant.OUT_SHARE_URL);
                mShareUrl.append(type);
                mShareUrl.append("/");
                mShareUrl.append(this.mShareModel.getOwner_id());
                mShareUrl.append("/");
                mShareUrl.append(this.mShareModel.getSource_id());
                mShareUrl.append("?from=");
                mShareUrl.append(WEIXIN);
                url = mShareUrl.toString();
            }
        } else {
            // These types get '&' before from, which assumes their share_url already has a query;
            // other types start the query with '?'.
            if ("topic".equals(type) || "chart".equals(type) || "H5redp".equals(type)) {
                url = this.mShareModel.getShare_url() + "&from=" + WEIXIN;
            } else {
                url = this.mShareModel.getShare_url() + "?from=" + WEIXIN;
            }
        }
        Log.d(TAG, "之前url = " + url);
        // The signature input is owner id, source id and a fixed suffix joined by '&'. md5Hex
        // gives 32 hex characters and only the first 9 are kept as psig.
        String param_id = this.mShareModel.getOwner_id() + "&" + this.mShareModel.getSource_id() + "&uhMIch";
        String md5Param_id = DigestUtils.md5Hex(param_id).substring(0, 9);
        // A zero source id takes '?' before psig unless the type is H5redp; any non-zero source id
        // always takes '&'.
        if (this.mShareModel.getSource_id() == 0) {
            if ("H5redp".equals(type)) {
                url = url + "&psig=" + md5Param_id;
            } else {
                url = url + "?psig=" + md5Param_id;
            }
        } else {
            url = url + "&psig=" + md5Param_id;
        }
        // 短视频过滤
        if ("short_video_share".equals(mShareModel.getType()) || "short_video_tag".equals(mShareModel.getType())) {
            url = mShareModel.getShare_url();
        }
        Log.d(TAG, "content = " + param_id + "psig = " + md5Param_id);
        Log.d(TAG, "之后url = " + url);
        WXMediaMessage msg = new WXMediaMessage();
        // The live-answer types replace the model's bitmap before the image check below, so the
        // share uses the image that LiveAnswerAction supplies.
        if ("live_answer_die".equals(type)) {
            mShareModel.setBitmap(LiveAnswerAction.getBitmap());
        }
        if ("live_answer_win".equals(type)) {
            mShareModel.setBitmap(LiveAnswerAction.getRewardBitmap(mShareModel.getTitle()));
        }
        // The image path covers photos whose compressed URL does not end in ".gif", plus both
        // live-answer types. For a photo, getCompress_url must not be null, or endsWith throws.
        if ((("photo".equals(type)) && !mShareModel.getCompress_url().endsWith(".gif")) || "live_answer_die".equals(type) || "live_answer_win".equals(type)) {
            // 如果是分享图片
            Bitmap mdstbmp = addRenrenWaterMark(mActivity, this.mShareModel.getBitmap(), mShareModel.getActor_Name());
            WXImageObject imageObj = new WXImageObject(mdstbmp);
            // The true flag does not recycle anything; it only makes getBitmapData fall back to
            // the large logo if compression yields no data.
            msg.thumbData = getBitmapData(type, mdstbmp, true);
            // Recycled only after the image object and thumbnail were built from it. When no
            // watermark was drawn, this recycles the model's own bitmap.
            mdstbmp.recycle();
            msg.mediaObject = imageObj;
        } else {
            WXWebpageObject webPage = new WXWebpageObject();
            webPage.webpageUrl = url;
            // The title and description come from the chat-specific helpers, which differ from the
            // timeline title rules in getWXPYQTitleFromModel.
            msg.title = getWXHYTitleFromModel(this.mShareModel);
            msg.thumbData = getBitmapData(type, this.mShareModel.getBitmap(), false);
            msg.mediaObject = webPage;

            if ("card".equals(type)) {
                // Card descriptions join title and description with a newline and cut the result
                // to 35 characters.
                msg.description = formatDescriptionWithoutByCardForShareToWx(this.mShareModel.getTitle(), this.mShareModel.getDescription(), 35);
            } else if ("liveScheduled".equals(type)) {
                msg.description = this.mShareModel.getDescription();
            } else {
                msg.description = getWXHYDescriptionFromModel(this.mShareModel);
            }
        }
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The current time in milliseconds serves as the transaction id that links this request to
        // WeChat's response.
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = msg;
        // checkArgs is only logged here; the request is sent even if it fails.
        Log.d(TAG, "sendToWx sendReq checkArgs = " + req.checkArgs());
        api.sendReq(req);
    }

    /**
     * Shares to the WeChat timeline, either as a signed link or as a single image file, depending
     * on getShareWxUrl and the type.
     */
    public void shareToPYQ(ShareModel ShareModel) {
        this.mShareModel = ShareModel;

        if (!canUsed()) {
            Methods.showToast("对不起,请先安装微信再分享", false);
            if (mActivity != null) {
                mActivity.finish();
            }
            return;
        }

        String type = mShareModel.getType();
        if ("live_answer_die".equals(type)) {
            mShareModel.setBitmap(LiveAnswerAction.getBitmap());
        }
        if ("live_answer_win".equals(type)) {
            mShareModel.setBitmap(LiveAnswerAction.getRewardBitmap(mShareModel.getTitle()));
        }
        Log.d(TAG, "ShareWxUrl = " + mShareModel.getShareWxUrl() + "type = " + type + " Source_id = " + mShareModel.getSource_id() + "getPrivacyLevel = " + mShareModel.getPrivacyLevel());

        // getShareWxUrl must not be null, since equals is called on it. An empty value takes the
        // link path; a non-empty value or a live-answer type takes the single-image path.
        if (mShareModel.getShareWxUrl().equals("") && !"live_answer_die".equals(type) && !"live_answer_win".equals(type)) {
            Log.d(TAG, "进入普通的微信分享" + mShareModel.getShareWxUrl());
            WXWebpageObject webpage = new WXWebpageObject();

            StringBuffer mShareUrl = new StringBuffer();

            if (TextUtils.isEmpty(mShareModel.getShare_url())) {
                // Unlike shareToWX, the card link here carries from=pengyouquan.
                if ("card".equals(type) || "liveScheduled".equals(type)) {
                    mShareUrl.append(ThirdConstant.OUT_SAHRE_URL_FRO_CARD);
                    mShareUrl.append(mShareModel.getOwner_id());
                    mShareUrl.append("/");
                    mShareUrl.append("card");
                    mShareUrl.append("?from=");
                    mShareUrl.append(PENYOUQUAN);
                    webpage.webpageUrl = mShareUrl.toString();
                } else if ("live_video".equals(type)) {
                    mShareUrl.append(ThirdConstant.OUT_SAHRE_URL_FRO_LIVEVIDEO);
                    mShareUrl.append(mShareModel.getOwner_id());
                    mShareUrl.append("/");
                    mShareUrl.append(mShareModel.getSource_id());
                    mShareUrl.append("?from=");
                    mShareUrl.append(PENYOUQUAN);
                    mShareUrl.append("&from_uid=");
                    mShareUrl.append(Variables.user_id);
                    webpage.webpageUrl = mShareUrl.toString();
                } else if ("shortvedioh5?".equals(type)) {
                    mShareUrl.append(ThirdConstant.OUT_SHARE_URL);
                    mShareUrl.append(type);
                    mShareUrl.append("ugcId=");
                    mShareUrl.append(mShareModel.getSource_id());
                    mShareUrl.append("&userId=");
                    mShareUrl.append(Variables.user_id);
                    webpage.webpageUrl = mShareUrl.toString();
                } else {
                    mShareUrl.append(ThirdConstant.OUT_SHARE_URL);
                    mShareUrl.append(type);
                    mShareUrl.append("/");
                    mShareUrl.append(mShareModel.getOwner_id());
                    mShareUrl.append("/");
                    mShareUrl.append(mShareModel.getSource_id());
                    mShareUrl.append("?from=");
                    mShareUrl.append(PENYOUQUAN);
                    webpage.webpageUrl = mShareUrl.toString();
                }
            } else {
                if ("topic".equals(type) || "chart".equals(type) || "H5redp".equals(type)) {
                    webpage.webpageUrl = mShareModel.getShare_url() + "&from=" + PENYOUQUAN;
                } else {
                    // A live video share_url is joined with '&' and also gets from_uid, which the
                    // chat path does not add for a supplied URL.
                    if ("live_video".equals(type)) {
                        webpage.webpageUrl = mShareModel.getShare_url() + "&from=" + PENYOUQUAN + "&from_uid=" + Variables.user_id;
                    } else {
                        webpage.webpageUrl = mShareModel.getShare_url() + "?from=" + PENYOUQUAN;
                    }
                }
            }
            Log.d(TAG, "之前webpage.webpageUrl = " + webpage.webpageUrl);
            // Same signature rule as shareToWX: the first 9 hex characters of the MD5 of owner,
            // source and the fixed suffix.
            String param_id = mShareModel.getOwner_id() + "&" + mShareModel.getSource_id() + "&uhMIch";
            String md5Param_id = DigestUtils.md5Hex(param_id).substring(0, 9);
            if (mShareModel.getSource_id() == 0) {
                if ("H5redp".equals(type)) {
                    webpage.webpageUrl += "&psig=" + md5Param_id;
                } else {
                    webpage.webpageUrl += "?psig=" + md5Param_id;
                }
            } else {
                webpage.webpageUrl += "&psig=" + md5Param_id;
            }
            // 短视频过滤
            if ("short_video_share".equals(mShareModel.getType()) || "short_video_tag".equals(mShareModel.getType())) {
                webpage.webpageUrl = mShareModel.getShare_url();
            }
            Log.d(TAG, "content = " + param_id + " psig = " + md5Param_id);
            Log.d(TAG, "之后webpage.webpageUrl = " + webpage.webpageUrl);
            WXMediaMessage msg = new WXMediaMessage(webpage);

            // Because && binds tighter than ||, this sends at once for any type other than photo
            // or mphotos, or when a tag or title already exists. Otherwise tags and chart names
            // are fetched first, so the title is not bare.
            if ((!"photo".equals(type) && !"mphotos".equals(type))
                    || mShareModel.getPhoto_tag() != null && !"".equals(mShareModel.getPhoto_tag())
                    || mShareModel.getTitle() != null && !"".equals(mShareModel.getTitle())) {
                sendWXMediaMessage(msg, mShareModel);
            } else {
                doRequestTagAndStamp(mShareModel, msg);
            }
        } else {
            Log.d(TAG, "进入单图的微信分享" + mShareModel.getShareWxUrl());
            StringBuffer mShareUrl = new StringBuffer();
            String url = mShareModel.getTitle();
            Bitmap sourceImage = mShareModel.getBitmap();
            // A fixed 50×50 thumbnail scaled from the source; bmpToByteArray recycles it after
            // encoding.
            Bitmap thumbBmp = Bitmap.createScaledBitmap(sourceImage, 50, 50, true);

            Log.d(TAG, sourceImage.getWidth() + "*" + sourceImage.getHeight());
            WXImageObject imageObj = new WXImageObject();

            String resultUrl = "";
            if ("live_answer_die".equals(type) || "live_answer_win".equals(type)) {
                // Live-answer images are size-checked and saved straight to a file. Other types
                // decode the file named by getShareWxUrl, stamp it with name and logos, and save
                // that.
                resultUrl = BitMapUtil.saveFile(ThirdImageUtils.checkImageSize(sourceImage));
            } else {
                resultUrl = getShareBitmapUrl(mActivity, mShareModel.getShareWxUrl(), mShareModel.getActor_Name());
            }
            WXMediaMessage msg = new WXMediaMessage();

            // The image object references a saved file path rather than holding the pixels in the
            // message.
            imageObj.setImagePath(resultUrl);

            msg.mediaObject = imageObj;
            msg.thumbData = bmpToByteArray(thumbBmp, true);
            msg.title = getWXPYQTitleFromModel(mShareModel);

            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.transaction = String.valueOf(System.currentTimeMillis());
            req.message = msg;
            req.scene = SendMessageToWX.Req.WXSceneTimeline;
            Log.d(TAG, "thumbBmp " + thumbBmp.getWidth() + "*" + thumbBmp.getHeight() + "length = " + msg.thumbData.length + "resultUrl" + resultUrl);
            // 添加微信消息结构数据内容的校验验证
            if (!req.checkArgs()) {
                outputLog(req);
            }
            Log.d(TAG, "sendToWx sendReq checkArgs = " + req.checkArgs());
            api.sendReq(req);
        }
        Log.d(TAG, "share_wx_url" + mShareModel.getShareWxUrl());
        Log.d(TAG, "head_url" + Variables.head_url);
        Log.d(TAG, "user_name" + mShareModel.getActor_Name());
        Log.d(TAG, "title" + mShareModel.getTitle());
        Log.d(TAG, "share_model" + mShareModel.toString());
        Log.d(TAG, "wx execute");
    }

    /**
     * Decodes the file scaled to screen width, draws the name and logo stamp through
     * getShareBitmap, and returns the path that BitMapUtil.saveFile reports for the saved result.
     */
    private String getShareBitmapUrl(Context context, String Url, String Name) {
        Bitmap bitmap = BitMapUtil.decodeFile(Url, context.getResources().getDisplayMetrics().widthPixels, 0);
        Bitmap shareBitmap = getShareBitmap(context, bitmap, Name);
        return BitMapUtil.saveFile(shareBitmap);

    }

    /**
     * Renders "By  " (two spaces) plus the name, or the logged-in user's name when the name is
     * null, as white 10sp single-line text. UNSPECIFIED measure specs let the text take its
     * natural size before layout. The drawing cache of the laid-out view is returned, and
     * addRenrenWaterMark checks it for null.
     */
    private Bitmap getNameBitmap(Context context, String mName) {
        String mContent;
        mContent = "By  " + (mName == null ? Variables.user_name : mName);
        TextView view = new TextView(context);
        view.setTextColor(context.getResources().getColor(R.color.white));
        view.setTextSize(10);
        view.setMaxLines(1);
        view.setText(mContent);
        view.buildDrawingCache();
        view.setDrawingCacheEnabled(true);
        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        return view.getDrawingCache();
    }

    /**
     * Final step for timeline link shares: sets the timeline title, builds the thumbnail with the
     * small-logo fallback, and sends with the timeline scene. It is called directly or from a
     * UI-thread runnable after the network lookups.
     */
    private void sendWXMediaMessage(WXMediaMessage msg, ShareModel mShareModel) {
        msg.title = getWXPYQTitleFromModel(mShareModel);
        msg.thumbData = getBitmapData(mShareModel.getType(), mShareModel.getBitmap(), false);

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = msg;
        req.scene = SendMessageToWX.Req.WXSceneTimeline;

        // 添加微信消息结构数据内容的校验验证
        if (!req.checkArgs()) {
            outputLog(req);
        }
        Log.d(TAG, "sendToWx sendReq checkArgs = " + req.checkArgs());
        api.sendReq(req);
    }

    /**
     * Fills photo_tag before a timeline photo share. With no cached tag list under "owner&source",
     * a tag request and a chart request run as one batch; with a cached list, only the chart
     * request runs. Only the chart handler sends the message, reading whatever photo_tag holds
     * when it runs.
     */
    private void doRequestTagAndStamp(final ShareModel mShareModel, final WXMediaMessage msg) {
        final long ownerId = mShareModel.getOwner_id();
        final long sourceId = mShareModel.getSource_id();
        /* 请求回调 */
        GetTagListHelper.TagLoadCompleteListener tagLoadCompleteListener = new GetTagListHelper.TagLoadCompleteListener() {
            @Override
            public void onSuccess(long loadOwnerId, long loadSourceId, ArrayList<AtTag> atList, ArrayList<CommentTag> commentList) {
                PhotoTagItem photoTagItem = new PhotoTagItem();
                // An empty or missing list leaves tagInfoList null, so getTagsString works from no
                // tags.
                if (atList == null || atList.isEmpty()) {
                    photoTagItem.tagInfoList = null;
                } else {
                    photoTagItem.tagInfoList = atList;
                }
                mShareModel.setPhoto_tag(photoTagItem.getTagsString());
            }

            @Override
            public void onFail() {
                // A failed tag parse clears the tag, so the title falls back to the plain photo
                // sentence.
                mShareModel.setPhoto_tag("");
            }
        };

        /* 请求标签 */
        INetResponse mTagResponse = new INetResponse() {
            @Override
            public void response(INetRequest request, JsonValue response) {
                // A null response returns without calling the listener, leaving photo_tag as it
                // was.
                if (response == null) {
                    return;
                }
                final JsonObject json = (JsonObject) response;
                // Server-reported errors route to onFail, which empties photo_tag.
                if (!Methods.noError(request, json)) {
                    if (tagLoadCompleteListener != null) {
                        tagLoadCompleteListener.onFail();
                    }
                    return;
                }
                // Cached under the same "owner&source" key that is checked below, so a later share
                // of this photo skips the tag request.
                String key = ownerId + "&" + sourceId;
                JasonFileUtil.saveJasonIntoCache(JasonFileUtil.JASONCACHETYPE.PHOTO_TAG_LIST, key, json);
                GetTagListHelper.getTagListHelper().parseJsonData(ownerId, sourceId, json, tagLoadCompleteListener);
            }
        };

        // 把图表名称拼到标签前，然后发送
        INetResponse mChartListResponse = new INetResponse() {
            @Override
            public void response(INetRequest request, JsonValue response) {
                // A null chart response returns before either send call, so no timeline message
                // goes out for this share.
                if (response == null) {
                    return;
                }
                final JsonObject json = (JsonObject) response;
                if (Methods.noError(request, json)) {
                    StringBuilder builder = new StringBuilder();
                    // Names are joined with a leading space that deleteCharAt(0) then removes. For
                    // example "A" and "B" give " A B", then "A B", then "A B tag" when photo_tag
                    // already held "tag".
                    JsonArray photo_chart_info_list = json.getJsonArray("photo_chartinfo_list");
                    if (photo_chart_info_list != null) {
                        if (photo_chart_info_list.size() > 0) {
                            int size = photo_chart_info_list.size();
                            for (int i = 0; i < size; i++) {
                                builder.append(" " + ((JsonObject) photo_chart_info_list.get(i)).getString("name"));
                            }
                            builder.deleteCharAt(0);
                            String photo_tag = mShareModel.getPhoto_tag();
                            if (photo_tag == null || "".equals(photo_tag)) {
                                mShareModel.setPhoto_tag(builder.toString());
                            } else {
                                mShareModel.setPhoto_tag(builder.toString() + " " + photo_tag);
                            }
                        }
                    }
                    // The response may arrive off the main thread, so the send is posted to the
                    // activity's UI thread.
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            sendWXMediaMessage(msg, mShareModel);
                        }
                    });
                } else {
                    // 请求出错时也直接发送
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            sendWXMediaMessage(msg, mShareModel);
                        }
                    });
                }
            }
        };

        String key = ownerId + "&" + sourceId;
        Object obj = JasonFileUtil.getJasonValueFromCache(JasonFileUtil.JASONCACHETYPE.PHOTO_TAG_LIST, key);
        if ((obj == null)) {
            // The true flag and batchRun send both requests together; the cached branch passes
            // false and does not batch.
            INetRequest tagRequest = ServiceProvider.getAllTagList(ownerId, sourceId, mTagResponse, true);
            INetRequest chartRequest = ServiceProvider.getChartListByPhoto(ownerId, sourceId, mChartListResponse, true);
            ServiceProvider.batchRun(new INetRequest[]{tagRequest, chartRequest});
        } else {
            ServiceProvider.getChartListByPhoto(ownerId, sourceId, mChartListResponse, false);
        }
    }

    /**
     * Encodes as PNG, a lossless format, so the quality value 30 has no effect on the output size.
     * The bitmap is recycled only after compress has read it, when needRecycle is set.
     */
    public static byte[] bmpToByteArray(Bitmap bmp, boolean needRecycle) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();

        bmp.compress(Bitmap.CompressFormat.PNG, 30, output);
        if (needRecycle) {
            bmp.recycle();
        }

        byte[] result = output.toByteArray();
        try {
            output.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.d("renlei", "bmp length" + result.length);
        return result;
    }

    /**
     * Diagnoses a request that failed checkArgs by logging each field over the limits used here:
     * thumbData over 32768 bytes, title over 512 characters, description over 1024, mediaTagName
     * over 64, messageAction or messageExt over 2048, or a null mediaObject. It only logs and
     * changes nothing.
     */
    private void outputLog(SendMessageToWX.Req req) {
        if (req.message == null) {
            Methods.logInfo(TAG, "sendToWx req.message 为空");
        } else {
            Methods.logInfo(TAG, "sendToWx req.message 不为空  req.message.getType() = " + req.message.getType());
            if (req.message.thumbData != null && req.message.thumbData.length > 32768) {
                Methods.logInfo("MicroMsg.SDK.WXMediaMessage",
                        "checkArgs fail, thumbData is invalid thumbData.length = " + req.message.thumbData.length);
            }
            if (req.message.title != null && req.message.title.length() > 512) {
                Methods.logInfo("MicroMsg.SDK.WXMediaMessage", "checkArgs fail, title is invalid");
            }
            if (req.message.description != null
                    && req.message.description.length() > 1024) {
                Methods.logInfo("MicroMsg.SDK.WXMediaMessage", "checkArgs fail, description is invalid");
            }
            if (req.message.mediaObject == null) {
                Methods.logInfo("MicroMsg.SDK.WXMediaMessage", "checkArgs fail, mediaObject is null");
            }
            if (req.message.mediaTagName != null && req.message.mediaTagName.length() > 64) {
                Methods.logInfo("MicroMsg.SDK.WXMediaMessage", "checkArgs fail, mediaTagName is too long");
            }
            if (req.message.messageAction != null && req.message.messageAction.length() > 2048) {
                Methods.logInfo("MicroMsg.SDK.WXMediaMessage", "checkArgs fail, messageAction is too long");
            }
            if (req.message.messageExt != null && req.message.messageExt.length() > 2048) {
                Methods.logInfo("MicroMsg.SDK.WXMediaMessage", "checkArgs fail, messageExt is too long");
            }
        }
    }

    @Override
    public void auth(final AuthCallback callback) {
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "wechat_sdk_demo_test_renren";
        api.sendReq(req);
    }

    /**
     * Forwards a newly delivered intent to the SDK with the activity as the handler, the same way
     * init handles the launching intent.
     */
    public void handleWeiboResponse(Intent intent) {
        api.handleIntent(intent, mActivity);
    }

    // 朋友圈
    public String getWXPYQTitleFromModel(ShareModel mShareModel) {
        String ret = SHARE_PYQ_CONTENT_PREFIX;
        String type = mShareModel.getType();
        if ("photo".equals(type)) {
            return getPhotosDes(mShareModel);
        } else if ("album".equals(type)) {
            return formatDescriptionWithout(mShareModel.getTitle(), 19);
        } else if ("blog".equals(type)) {
            return formatDescriptionWithout(mShareModel.getTitle(), 19);

        } else if ("topic".equals(type)) {
            return formatDescriptionWithout(mShareModel.getTitle(), 19);
        } else if ("chart".equals(type)) {
            return formatDescriptionWithout(mShareModel.getTitle(), 19);
        } else if ("mphotos".equals(type)) {
            return getPhotosDes(mShareModel);
        } else if (!TextUtils.isEmpty(type) && type.startsWith("H5")) {
            return formatDescriptionWithout(mShareModel.getTitle(), 19);
        }else if (!TextUtils.isEmpty(type) && type.startsWith("stv")) {
            return formatDescriptionWithoutByShortVideo(mShareModel.getTitle(), 19);
        }else if(!TextUtils.isEmpty(type) && type.startsWith("shortvedioh5?")){
            return formatDescriptionWithoutByShortVideo(mShareModel.getTitle(), 19);
        }else if (!TextUtils.isEmpty(type) && type.startsWith("card")) {
            return formatDescriptionWithoutByCard(mShareModel.getTitle(), 19);
        }else if(!TextUtils.isEmpty(type) && type.startsWith("liveScheduled")){
            // Joined with a comma as they are, with no truncation, unlike the other branches.
            return mShareModel.getTitle() + "," + mShareModel.getDescription();
        }else if (!TextUtils.isEmpty(type) && type.startsWith("live_video")){
            return formatDescriptionWithoutByLiveVideo(mShareModel, 19);
        }else if (!TextUtils.isEmpty(mShareModel.getTitle())) {
            return mShareModel.getTitle();
        }
        return "";
    }

    /**
     * Uses a fixed photo sentence, followed by the title, or otherwise the tag, in 《》 and cut to
     * 10 characters. With neither, the sentence alone is returned.
     */
    private String getPhotosDes(final ShareModel mShareModel) {
        String title = "";
        if (mShareModel.getTitle() != null && !"".equals(mShareModel.getTitle())) {
            title += "时间，就该浪费在这样的照片上" + formatDescription(mShareModel.getTitle(), 10);
            return title;
        } else if (mShareModel.getPhoto_tag() != null && !"".equals(mShareModel.getPhoto_tag())) {
            title += "时间，就该浪费在这样的照片上" + formatDescription(mShareModel.getPhoto_tag(), 10);
            return title;
        } else {
            title += "时间，就该浪费在这样的照片上";
            return title;
        }
    }

    // 朋友
    public String getWXHYTitleFromModel(ShareModel mShareModel) {
        String type = mShareModel.getType();

        if ("photo".equals(type)) {
            return "超高人气图片";
        } else if ("album".equals(type)) {
            return "时间，就该浪费在这样的照片上";
        } else if ("blog".equals(type)) {
            return mShareModel.getTitle();
        } else if ("topic".equals(type)) {
            return "时间，就该浪费在这样的照片上";
        } else if ("chart".equals(type)) {
            return mShareModel.getTitle();
        } else if ("mphotos".equals(type)) {
            return "我分享了超高人气组图，快来看";
        } else if (!TextUtils.isEmpty(type) && type.startsWith("H5")) {
            return mShareModel.getTitle();
        } else if (!TextUtils.isEmpty(type) && type.startsWith("card")) {
            return "名片分享";
        }else if(!TextUtils.isEmpty(type) && type.equals("liveScheduled")){
            return mShareModel.getTitle();
        }else if (!TextUtils.isEmpty(type) && type.startsWith("live_video")){
            return "明星大咖网红校花，都在人人直播";
        }else if(!TextUtils.isEmpty(type)){
            return mShareModel.getTitle();
        }
        return "人人";
    }

    /**
     * Chat descriptions. For photo and mphotos, getTitle must not be null, since equals is called
     * on it, and an empty title falls back to a fixed phrase. Types with no matching branch return
     * the description when non-empty, else "".
     */
    private String getWXHYDescriptionFromModel(ShareModel mShareModel) {
        String type = mShareModel.getType();
        if ("photo".equals(type)) {
            return mShareModel.getTitle().equals("") ? "时间，就该浪费在这样的照片上" : mShareModel.getTitle();
        } else if ("album".equals(type)) {
            return formatDescriptionWithout(mShareModel.getTitle(), 10);
        } else if ("blog".equals(type)) {
            return mShareModel.getDescription();
        } else if ("topic".equals(type)) {
            return formatDescriptionWithout(mShareModel.getTitle(), 10);
        } else if ("chart".equals(type)) {
            return mShareModel.getDescription();
        } else if ("mphotos".equals(type)) {
            return mShareModel.getTitle().equals("") ? "超高人气组" : mShareModel.getTitle();
        } else if (!TextUtils.isEmpty(type) && type.startsWith("H5")) {
            return mShareModel.getDescription();
        } else if (!TextUtils.isEmpty(type) && type.startsWith("stv")) {
            return formatDescriptionWithoutByShortVideo(mShareModel.getTitle(), 19);
        } else if (!TextUtils.isEmpty(type) && type.startsWith("shortvedioh5?")) {
            return formatDescriptionWithoutByShortVideo(mShareModel.getTitle(), 19);
        } else if (!TextUtils.isEmpty(type) && type.startsWith("card")) {
            return formatDescriptionWithoutByCard(mShareModel.getTitle(), 19);
        }else if (!TextUtils.isEmpty(type) && type.startsWith("live_video")){
            return formatDescriptionWithoutByLiveVideo(mShareModel, 19);
        }else if (!TextUtils.isEmpty(type) && !TextUtils.isEmpty(mShareModel.getDescription())) {
            return mShareModel.getDescription();
        }
        return "";
    }

    /**
     * Returns "~" for empty input. Otherwise the text goes in 《》, and text longer than max keeps
     * its first max characters plus "…". For example, max 10 and a 12-character title give 10
     * characters, "…", inside the brackets.
     */
    private String formatDescription(String text, int max) {
        if (TextUtils.isEmpty(text)) {
            return "~";
        }
        if (text.length() > max) {
            text = String.format("《%s》", text.substring(0, max) + "…");
        } else {
            text = String.format("《%s》", text);
        }
        return text;
    }

    /**
     * Same cut as formatDescription without the brackets; the "%s" format leaves the text
     * unchanged.
     */
    private String formatDescriptionWithout(String text, int max) {
        if (TextUtils.isEmpty(text)) {
            return "~";
        }
        if (text.length() > max) {
            text = String.format("%s", text.substring(0, max) + "…");
        } else {
            text = String.format("%s", text);
        }
        return text;
    }

    private String formatDescriptionWithoutByShortVideo(String text, int max) {
        // Empty text, or the default caption for a posted short video, becomes a fixed invitation.
        // Any other text is cut to max characters and wrapped in the short video phrase.
        if (TextUtils.isEmpty(text) || (!TextUtils.isEmpty(text) && text.equals("发布了短视频"))) {
            return "快来看超高人气短视频~";
        } else {
            if(text.length() > max){
                text = String.format("超高人气短视频《%s》", text.substring(0, max) + "…");
            }else {
                text = String.format("超高人气短视频《%s》", text);
            }
            return text;
        }

    }
    /**
     * Returns the model's title unchanged; max plays no part in the result.
     */
    private String formatDescriptionWithoutByLiveVideo(ShareModel mShareModel, int max){
        return mShareModel.getTitle();
    }
    /**
     * Empty input gives a fixed card invitation; otherwise the name, cut to max characters plus
     * "…" when longer, is placed inside the card-sharing phrase.
     */
    private String formatDescriptionWithoutByCard(String desc, int max) {
        if (TextUtils.isEmpty(desc)) {
            return "快来看超高人气的名片~";
        } else {
            if(desc.length() > max){
                desc = String.format("分享 %s 的名片", desc.substring(0, max) + "…");
            }else {
                desc = String.format("分享 %s 的名片", desc);
            }
            return desc;
        }
    }
    /**
     * The newline counts toward max. With max 35, a 30-character title and a 10-character
     * description make 41 characters, which are cut to the first 35 plus "…".
     */
    private String formatDescriptionWithoutByCardForShareToWx(String title, String desc, int max) {
        if (TextUtils.isEmpty(title) && TextUtils.isEmpty(desc)) {
            return "快来看超高人气的名片~";
        } else {
            desc = title + "\n" + (TextUtils.isEmpty(desc) ? "" : desc);
            if (desc.length() > max) {
                desc = String.format("%s", desc.substring(0, max) + "…");
            } else {
                desc = String.format("%s", desc);
            }
            return desc;
        }
    }

    /**
     * Sends the description as plain text to the timeline scene.
     */
    public void sendGameCenterToPYQ(ShareModel mShareModel) {
        WXTextObject textObj = new WXTextObject();
        textObj.text = mShareModel.getDescription();

        WXMediaMessage msg = new WXMediaMessage(textObj);
        msg.mediaObject = textObj;
        msg.description = mShareModel.getDescription();

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.scene = SendMessageToWX.Req.WXSceneTimeline;
        req.message = msg;

        api.sendReq(req);
    }

    /**
     * Same text message as sendGameCenterToPYQ, but sent to the chat (session) scene.
     */
    public void sendGameCenterToWX(ShareModel mShareModel) {
        WXTextObject textObj = new WXTextObject();
        textObj.text = mShareModel.getDescription();

        WXMediaMessage msg = new WXMediaMessage(textObj);
        msg.mediaObject = textObj;
        msg.description = mShareModel.getDescription();

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.scene = SendMessageToWX.Req.WXSceneSession;
        req.message = msg;

        api.sendReq(req);
    }

    /**
     * Returns thumbnail bytes, with a fallback chain. Video-like types get a composite: the image
     * is cut to 5/2 of the play icon's size (an 80×80 icon gives 200×200) and the icon is laid
     * over it. Then it is compressed at quality 30. If that yields null, a fixed drawable is used:
     * the invite image for flash_chat_add, else the large or small logo chosen by the recycle
     * flag.
     */
    private byte[] getBitmapData(String type, Bitmap bmp, boolean recycle) {

        if (!TextUtils.isEmpty(type) && (type.startsWith("stv") || type.startsWith("live_video") || type.startsWith("shortvedioh5?"))) {
            bmp = ThirdImageUtils.checkImageSize(bmp);
            Bitmap shareBmp = BitmapFactory.decodeResource(
                    mActivity.getResources(), R.drawable.share_video_wx_icon_80);
            int width = shareBmp.getWidth();
            int height = shareBmp.getHeight();
            width = width * 5 / 2;
            height = height * 5 / 2;
            bmp = ThirdImageUtils.reduce(bmp, width, height, true);
            bmp = ThirdImageUtils.toConformBitmap(bmp, shareBmp);
        }
        // The size check runs again here for every type, so non-video bitmaps are also bounded
        // before compression.
        byte[] bs = ThirdImageUtils.compressBitmapToData(ThirdImageUtils.checkImageSize(bmp), 30);
        if (bs != null) {
            return bs;
        }
        Log.d("tianyapeng", "分享类型 = " + type);
        if ("flash_chat_add".equals(type)) {
            return ImageUtil.bitmap2Bytes(BitmapFactory.decodeResource(mActivity.getResources(), R.drawable.flash_chat_invit_friend));
        }
        if (recycle) {
            return ImageUtil.bitmap2Bytes(BitmapFactory.decodeResource(mActivity.getResources(), R.drawable.share_logo_big));
        } else {
            return ImageUtil.bitmap2Bytes(BitmapFactory.decodeResource(mActivity.getResources(), R.drawable.share_logo));
        }
    }


    // 水印
    private Bitmap addRenrenWaterMark(Context context, Bitmap originalImage, String mName) {
        int w = originalImage.getWidth();
        int h = originalImage.getHeight();
        Bitmap waterMarkBitmap = null;
        Bitmap waterMarkBitmap2 = null;
        Bitmap waterMarkBitmap3 = null;
        // The same options decode both logo drawables as ARGB_8888.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = false;
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        options.inDither = false;
        options.inPurgeable = true;
        options.inInputShareable = true;
        Bitmap bmp = getNameBitmap(mActivity, mName);
        Bitmap renrenwangorigin = BitmapFactory.decodeResource(context.getResources(),
                R.drawable.renrenwang_small, options);
        Bitmap renrenologorigin = BitmapFactory.decodeResource(context.getResources(),
                R.drawable.renren_logo_small, options);

        Bitmap newb = null;

        // 取不到名字图时不加水印，直接返回原图
        if (bmp != null) {
            waterMarkBitmap3 = Bitmap.createScaledBitmap(bmp, (int) (bmp.getWidth() * 0.5),
                    (int) (bmp.getHeight() * 0.5), true);
            waterMarkBitmap = Bitmap.createScaledBitmap(renrenwangorigin, (int) (renrenwangorigin.getWidth() * 0.5),
                    (int) (renrenwangorigin.getHeight() * 0.5), true);
            waterMarkBitmap2 = Bitmap.createScaledBitmap(renrenologorigin, (int) (renrenologorigin.getWidth() * 0.5),
                    (int) (renrenologorigin.getHeight() * 0.5), true);

            // A fresh bitmap of the original's size, so the original's pixels are copied in and
            // the marks are drawn within its bounds.
            newb = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);

            Canvas cv = new Canvas(newb);
            cv.drawBitmap(originalImage, 0, 0, null);
            cv.drawBitmap(waterMarkBitmap3, DisplayUtil.dip2px(2),
                    newb.getHeight() - waterMarkBitmap3.getHeight() - DisplayUtil.dip2px(5), null);
            cv.drawBitmap(waterMarkBitmap2, DisplayUtil.dip2px(2), newb.getHeight()
                    - DisplayUtil.dip2px(5 + 1) - waterMarkBitmap2.getHeight() - waterMarkBitmap3.getHeight(), null);
            cv.drawBitmap(waterMarkBitmap, DisplayUtil.dip2px(5) + waterMarkBitmap2.getWidth(), newb.getHeight()
                    - DisplayUtil.dip2px(5 + 1) - waterMarkBitmap2.getHeight() - waterMarkBitmap3.getHeight(), null);

            // Only the half-size copies are recycled here; the canvas has already finished drawing
            // them into newb.
            waterMarkBitmap3.recycle();
            waterMarkBitmap.recycle();
            waterMarkBitmap2.recycle();
        }

        if (newb != null) {
            return newb;
        } else {
            return originalImage;
        }
    }

    /**
     * Composes the timeline image on a white background so transparent areas become white. Marks
     * are drawn at full size, unlike the halved ones in addRenrenWaterMark. The name is 10dp in
     * and 12dp up, the logo above it at 13dp, and the second logo 15dp plus the logo width from
     * the left.
     */
    private Bitmap getShareBitmap(Context context, Bitmap bmp, String Name) {
        Bitmap waterMarkBitmap = null;
        Bitmap waterMarkBitmap2 = null;

        waterMarkBitmap2 = BitmapFactory.decodeResource(context.getResources(),
                R.drawable.renren_logo_small);
        waterMarkBitmap = BitmapFactory.decodeResource(context.getResources(),
                R.drawable.renrenwang_small);

        // Uses BitMapUtil.bcc as the pixel config and matches the decoded image's size.
        Bitmap newb = Bitmap.createBitmap(bmp.getWidth(), bmp.getHeight(),
                BitMapUtil.bcc);

        Bitmap bitmap2 = getNameBitmap(mActivity, Name);

        Canvas canvas = new Canvas(newb);
        canvas.drawColor(Color.WHITE);

        canvas.drawBitmap(bmp, 0, 0, null);

        // Each source bitmap is passed to BitMapUtil.gc right after it has been drawn onto the
        // canvas.
        BitMapUtil.gc(bmp);

        canvas.drawBitmap(bitmap2, DisplayUtil.dip2px(10), bmp.getHeight()
                - DisplayUtil.dip2px(12) - bitmap2.getHeight(), null);
        BitMapUtil.gc(bitmap2);

        canvas.drawBitmap(waterMarkBitmap2, DisplayUtil.dip2px(10), bmp.getHeight()
                - DisplayUtil.dip2px(13) - waterMarkBitmap2.getHeight() - bitmap2.getHeight(), null);
        BitMapUtil.gc(waterMarkBitmap2);

        canvas.drawBitmap(waterMarkBitmap, DisplayUtil.dip2px(15) + waterMarkBitmap2.getWidth(), bmp.getHeight()
                - DisplayUtil.dip2px(13) - waterMarkBitmap2.getHeight() - bitmap2.getHeight(), null);
        BitMapUtil.gc(waterMarkBitmap);

        canvas.save(Canvas.ALL_SAVE_FLAG);
        canvas.restore();
        return newb;
    }

}
