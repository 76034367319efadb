/*
 * Shares a ShareModel to Weibo through the Weibo SDK on behalf of the hosting WXEntryActivity.
 * init must run first: it installs the SDK, creates the SSO and share handlers, and checks whether
 * a stored access token is still valid. share then either posts at once or runs SSO authorization
 * first and posts from its success callback. shareToWB builds the message from the text that
 * setShareInfo and getShowContent produce and the image that getBitmap produces. The host must
 * pass activity results and Weibo response intents back here, and the SDK reports the outcome
 * through the three WbShareCallback methods, each of which finishes the host activity.
 */
package com.obvadex.renren.android.wxapi;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.event.EventShare;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.utils.Variables;
import com.sina.weibo.sdk.WbSdk;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WbAuthListener;
import com.sina.weibo.sdk.auth.WbConnectErrorMessage;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.share.WbShareCallback;
import com.sina.weibo.sdk.share.WbShareHandler;

import de.greenrobot.event.EventBus;
import org.apache.commons.codec.digest.DigestUtils;

/**
 * 微博分享
 */
public class WEIBOShare  implements ShareInterface,WbShareCallback{

    /**
     * Created and registered in init; share, shareToWB and handleWeiboResponse all dereference it,
     * so init must be called before any of them.
     */
    private WbShareHandler shareHandler;
    public static final String  REDIRECT_URL		= "http://www.sina.com";
    private static final String TAG="WEIBOShare";
    /**
     * Model of the current share, set by share and read later by shareToWB and getBitmap, possibly
     * only after the authorization round trip.
     */
    private ShareModel mShareModel;

    private SsoHandler mSsoHandler;

    private Oauth2AccessToken mAccessToken;


    private WXEntryActivity mActivity;
    /**
     * True only when init found a stored token whose session is valid; share uses it to decide
     * whether authorization can be skipped.
     */
    private boolean isAuthEnable=false;


    public WEIBOShare(){

    }

    @Override
    public void init(WXEntryFragment fragment) {
       // Assumes the fragment's host is a WXEntryActivity; any other host makes this cast throw
       // ClassCastException.
       mActivity=(WXEntryActivity)fragment.getActivity();
        
        // 创建微博实例
        AuthInfo authInfo = new AuthInfo(mActivity, ThirdConstant.WEIBO_APP_KEY, REDIRECT_URL,
                "email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write");
        // The SDK is installed with the app key, redirect URL and scope list before any handler is
        // built on the activity.
        WbSdk.install(mActivity,authInfo);
        mSsoHandler = new SsoHandler(mActivity);
        shareHandler = new WbShareHandler(mActivity);
        shareHandler.registerApp();
        /**加载进度的色值*/
        shareHandler.setProgressColor(0xff33b5e5);

        // A token persisted by AccessTokenKeeper after an earlier successful authorization; a
        // missing or expired one means authorization runs on the first share.
        mAccessToken = AccessTokenKeeper.readAccessToken(mActivity);
        if (mAccessToken != null && mAccessToken.isSessionValid()) {
            isAuthEnable=true;
        } else {
            isAuthEnable=false;
        }
    }

    @Override
    public void share(ShareModel model) {
        this.mShareModel=model;
        // Without the Weibo app nothing can be posted, so the user is told and the host activity
        // is closed without any share callback.
        if(!shareHandler.isWbAppInstalled()){
            Methods.showToast("对不起，请先安装微博再分享", false);
            if (mActivity != null) {
                mActivity.finish();
            }
            return;
        }
        // With a valid stored token the message is sent now; otherwise it is sent from the
        // authorization success callback.
        if(isAuthEnable){
            shareToWB();
        }else{
            setWbAuthListener();
        }
    }
    public void shareToWB(){
        // Also reached from the authorization callback; without a model there is nothing to build,
        // so nothing is sent.
        if(mShareModel==null){
            return;
        }
        WeiboMultiMessage weiboMultiMessage = new WeiboMultiMessage();

        weiboMultiMessage.textObject = setShareInfo(mShareModel);
        weiboMultiMessage.imageObject = getBitmap(mShareModel.getType());
        // The outcome arrives only after the host hands the response intent to
        // handleWeiboResponse.
        shareHandler.shareMessage(weiboMultiMessage, true);
    }

    @Override
    public void auth(AuthCallback callback) {

    }

    public void shareWithWeb(ShareModel model) {
        share(model);
        return;
    }
    /**
     * Starts SSO authorization; its result reaches this listener through the activity result that
     * the host forwards to onActivityResult.
     */
    private void setWbAuthListener(){
        mSsoHandler.authorize(new WbAuthListener() {
            @Override
            public void onSuccess(final Oauth2AccessToken token) {
                // Token handling and the share run on the UI thread. A token whose session is not
                // valid is dropped without a toast and without sharing.
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mAccessToken = token;
                        if (mAccessToken.isSessionValid()) {
                            // 保存 Token
                            AccessTokenKeeper.writeAccessToken(mActivity, mAccessToken);
                            Methods.showToast("微博授权成功", false);
                            shareToWB();
                        }
                    }
                });

            }

            // Cancel and failure only show a toast; unlike the share callbacks, they leave the
            // host activity open.
            @Override
            public void cancel() {
                Methods.showToast("微博授权取消", false);
            }

            @Override
            public void onFailure(WbConnectErrorMessage errorMessage) {
                Methods.showToast("微博授权失败", false);
            }
        });
    }
    /**
     * 微博支持的分享
     *
     * @param model
     */
    private TextObject setShareInfo(ShareModel model) {
        // Text is the display content from getShowContent followed directly by a link, with no
        // separator between them.
        TextObject textObject = new TextObject();

        StringBuffer buffer = new StringBuffer();
        buffer.append(getShowContent(model));
        // Candidate URLs are chained: each urlN starts from the previous one and replaces it only
        // when its own type test matches, so later tests win. For type photo with no share_url,
        // owner 5 and source 7, father_url is OUT_SHARE_URL + photo/5/7?from=weibo and it survives
        // unchanged to url8.
        String father_url = ThirdConstant.OUT_SHARE_URL
                + model.getType() + "/" + model.getOwner_id() + "/" + model.getSource_id() + "?from=weibo";
        String url = "AssActivity".equals(model.getType()) ? (!TextUtils.isEmpty(model.getShare_url()) ? model
                .getShare_url() : ThirdConstant.WEIBO_URL + model.getSource_id()) : father_url;
        // topic, chart and H5redp use share_url, or the card base URL when share_url is empty,
        // each with &from=weibo added.
        String url2 = "topic".equals(model.getType()) || "chart".equals(model.getType()) || "H5redp".equals(model.getType()) ? (!TextUtils
                .isEmpty(model.getShare_url()) ? model.getShare_url() + "&from=weibo"
                : ThirdConstant.OUT_SAHRE_URL_FRO_CARD + "&from=weibo") : url;
        String url3 = !TextUtils.isEmpty(model.getType()) && model.getType().startsWith("H5") ? (!TextUtils
                .isEmpty(model.getShare_url()) ? model.getShare_url() : ThirdConstant.OUT_SAHRE_URL_FRO_CARD)
                : url2;
        String url4 = !TextUtils.isEmpty(model.getType()) && (model.getType().startsWith("card") || model.getType().startsWith("liveScheduled")) ? ThirdConstant.OUT_SAHRE_URL_FRO_CARD
                + model.getOwner_id() + "/card?from=weibo"
                : url3;
        String url5 = !TextUtils.isEmpty(model.getType()) && model.getType().startsWith("live_video") ? ThirdConstant.OUT_SAHRE_URL_FRO_LIVEVIDEO
                + "/" + model.getOwner_id() + "/" + model.getSource_id() + "?from=weibo" + "&from_uid="
                + Variables.user_id : url4;
        String url6 = !TextUtils.isEmpty(model.getType()) && model.getType().startsWith("shortvedioh5?")
                ? ThirdConstant.OUT_SHARE_URL + model.getType() + "ugcId=" + model.getSource_id()
                + "&userId=" + Variables.user_id
                : url5;
        // Any non-empty type with a share_url replaces every earlier candidate with share_url +
        // ?from=weibo; only url8 can change it afterwards.
        String url7 = !TextUtils.isEmpty(model.getType()) && !TextUtils.isEmpty(model.getShare_url()) ? model
                .getShare_url()
                + "?from=weibo" : url6;
        // H5redp with a share_url gets & rather than ? before from=weibo, replacing the url7
        // result for that type.
        String url8 = ("H5redp".equals(model.getType()) && !TextUtils.isEmpty(model.getShare_url())) ? model.getShare_url() + "&from=weibo" : url7;
        // Nine-character signature: the MD5 hex of owner id, source id and a fixed suffix joined
        // by &, cut to its first 9 characters.
        String shareCode = DigestUtils.md5Hex(model.getOwner_id() + "&" + model.getSource_id() + "&uhMIch").substring(0, 9);
        // For short_video_share or short_video_tag the bare share_url is appended with no
        // signature; every other type gets url8 followed by &psig= and the signature.
        buffer.append(!TextUtils.isEmpty(model.getType()) && ("short_video_share".equals(model.getType())) || ("short_video_tag".equals(model.getType())) ? model
                .getShare_url() : (url8 + "&psig=" + shareCode));
        textObject.text = buffer.toString();
        return textObject;
    }

    /**
     * 格式化描述信息
     *
     * @param description
     * @return
     */
    private String formatDescriptionWithoutByShortVideo(String description, int maxCount) {
        // Empty titles and the default posting phrase get the fixed fallback text; others are
        // wrapped in the prefix and 《》, cut to maxCount characters plus an ellipsis. With maxCount
        // 19, a 25-character title keeps its first 19 characters, while a 19-character one is kept
        // whole.
        return !TextUtils.isEmpty(description) && (!TextUtils.isEmpty(description) && !description.equals("发布了短视频")) ?
                "超高人气短视频《" + (
                        description.length() > maxCount ? String.format("%s", description.substring(0, maxCount) + "…") : String.format("%s",
                                description)) + "》" :
                "快来看超高人气短视频~";
    }
    /**
     * 获取Title和描述
     *
     * @param model
     * @return
     */
    private String getShowContent(ShareModel model) {
        // Type tests run in order and the first match returns, so the prefix tests take precedence
        // over the exact-name mapping below. A null type skips every test and ends with the
        // generic share name.
        String type = model.getType();
        if (!TextUtils.isEmpty(type) && (type.startsWith("stv") || type.startsWith("shortvedioh5?"))) {
            return formatDescriptionWithoutByShortVideo(model.getTitle(), 19);
        }
        if (!TextUtils.isEmpty(type) && type.startsWith("card")) {
            return TextUtils.isEmpty(model.getTitle()) ? "快来看超高人气的名片~" : "分享名片";
        }
        if(!TextUtils.isEmpty(type) && type.startsWith("live_video")){
            return model.getTitle();
        }
        if("liveScheduled".equals(type)){
            return model.getTitle() + "," + model.getDescription();
        }
        if ("short_video_tag".equals(type)) {
            return model.getTitle();
        }
        String share_name;
        // Title is cut to at most 10 characters with an ellipsis, then followed by the
        // share_to_sina_link string resource before the prefix is added.
        String description = formatDescription(model.getTitle());
        if("photo".equals(type)){
            share_name = "照片";
        }else if("album".equals(type)){
            share_name = "相册";
        }else if("blog".equals(type)){
            share_name = "日志";
        }else if("topic".equals(type)){
            share_name = "热图集锦";
        }else if("chart".equals(type)){
            share_name = "话题";
        }else if("mphotos".equals(type)){
            share_name = "组图";
        }else if("flash_chat".equals(type)){
            share_name = "闪聊";
        }else if("flash_chat_add".equals(type)){
            share_name = "短视频";
        }else if("short_video_share".equals(type)){
            share_name = "短视频";
        }else{
            share_name = "的分享";
        }
        String sharedUrlFromRes = mActivity.getResources().getString(R.string.share_to_sina_link);
        description += sharedUrlFromRes;
        return String.format("快来看超高人气%s", share_name) + description;
    }

    private String formatDescription(String description) {

        // Empty or null input gives ~; otherwise the text goes inside 《》, so a 12-character title
        // becomes its first 10 characters plus an ellipsis.
        if (TextUtils.isEmpty(description))
            return "~";
        return description.length() > 10 ? String.format("《%s》",
                description.subSequence(0, 10) + "…") : String.format("《%s》", description);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Completes the SSO authorization started in setWbAuthListener; results that arrive before
        // init has created the handler are ignored.
        if (mSsoHandler != null) {
            mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
    }

    public void handleWeiboResponse(Intent intent){
        // Passes this object as the callback, so the SDK can report through onWbShareSuccess,
        // onWbShareCancel or onWbShareFail.
        shareHandler.doResultIntent(intent, this);
    }

    /**
     * 获取分享图片
     * @param type
     * @return
     */

    private ImageObject getBitmap(String type){
        Bitmap thumb;
        // Video types (stv, live_video and shortvedioh5? prefixes) get the model bitmap scaled to
        // four times the play icon's width and height, with the icon combined on top;
        // flash_chat_add uses a fixed drawable; any other type uses the size-checked model bitmap.
        if (!TextUtils.isEmpty(type)&&(type.startsWith("stv") ||type.startsWith("live_video")||type.startsWith("shortvedioh5?"))) {

            Bitmap src = ThirdImageUtils.checkImageSize(mShareModel.getBitmap());
            Bitmap play = BitmapFactory.decodeResource(mActivity.getResources(),
                    R.drawable.share_video_wx_icon_80);
            Bitmap scaleBitmap = ThirdImageUtils.reduce(src, play.getWidth() * 4,
                    play.getHeight() * 4, true);
            thumb = ThirdImageUtils.toConformBitmap(scaleBitmap, play);

        } else if ("flash_chat_add".equals(type)) {
            thumb = BitmapFactory.decodeResource(mActivity.getResources(), R.drawable.flash_chat_invit_friend);

        } else {
            thumb = ThirdImageUtils.checkImageSize(mShareModel.getBitmap());
        }

        // A null image falls back to the app logo, which is used without compression; any other
        // bitmap is compressed with a limit argument of 5 * 1024 = 5120.
        if (thumb == null) {
            thumb = BitmapFactory.decodeResource(mActivity.getResources(),
                    R.drawable.share_logo);
        } else {
            thumb = ThirdImageUtils.compressBitmapToBitmap(thumb, 5 * 1024);
        }
        ImageObject imageObject=new ImageObject();
        imageObject.setImageObject(thumb);
        return imageObject;
    }

    @Override
    public void onWbShareSuccess() {
        // Posts a successful EventShare on the de.greenrobot.event bus before the toast and the
        // closing of the host activity.
        EventBus.getDefault().post(new EventShare(true));
        Methods.showToast("微博分享成功", true);
        if (mActivity != null) {
            mActivity.finish();
        }
    }

    @Override
    public void onWbShareCancel() {
        // Cancel and failure post no event; they only show a toast and close the host.
        Methods.showToast("微博分享取消", true);
        if (mActivity != null) {
            mActivity.finish();
        }
    }

    @Override
    public void onWbShareFail() {
        Methods.showToast("微博分享失败", true);
        if (mActivity != null) {
            mActivity.finish();
        }
    }
}
