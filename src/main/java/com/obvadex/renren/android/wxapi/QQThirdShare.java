/*
 * Sends a ShareModel to QQ friends or to QZone through the Tencent SDK and reports the outcome
 * back to the hosting activity. init must run first, because it stores the activity and creates
 * the static Tencent instance that both share methods read. A share call first checks that the QQ
 * app is installed. It then fills a Bundle of SDK arguments from the model: the title via
 * titleParse, the target URL via getUrl or the model's own URL, and an image URL or a locally
 * saved bitmap. It passes a QQListener that toasts the result and finishes the activity, and the
 * static isQQShare flag, set at the start of each call, tells that listener which channel it
 * reports.
 */
package com.obvadex.renren.android.wxapi;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.event.EventShare;
import com.obvadex.renren.android.livetv.LiveAnswerAction;
import com.obvadex.renren.android.photo.RenrenPhotoUtil;
import com.obvadex.renren.android.publisher.BitMapUtil;
import com.obvadex.renren.android.statisticsLog.OpLog;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.utils.Variables;
import com.tencent.connect.share.QQShare;
import com.tencent.connect.share.QzoneShare;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import org.apache.commons.codec.digest.DigestUtils;

public class QQThirdShare implements ShareInterface {

    /**
     * Static, so every instance shares it and each init replaces it; the share methods call
     * getQQToken on it and throw if init has not run.
     */
    public static Tencent mTencent;
    private WXEntryActivity mActivity;
    /**
     * Channel labels, used both as the from query value in getUrl and as the prefix of the result
     * toasts.
     */
    public static String fromQQ = "QQ";
    public static String fromQzone = "QQ空间";

    @Override
    public void init(WXEntryFragment fragment) {
        mActivity = (WXEntryActivity) fragment.getActivity();
        mTencent = Tencent.createInstance(ThirdConstant.QQ_APP_ID,
                mActivity.getApplicationContext());
    }

    @Override
    public void auth(AuthCallback authCallback) {

    }

    @Override
    public void share(ShareModel shareModel) {

    }

    /**
     * Set to true by shareToQqFriend and to false by shareToQqZone before a QQListener is built;
     * the listener's constructor reads it once, so it must be set first.
     */
    public static boolean isQQShare;

    /**
     * 检测手机指定包名的软件是否已安装
     *
     * @param context
     * @param uri
     * @return 是否已安装
     */
    public static final boolean isApkInstalled(Context context, String uri) {
        // getApplicationInfo throws NameNotFoundException when no package of that name is present;
        // the flag also matches packages uninstalled with their data kept.
        try {
            context.getPackageManager()
                    .getApplicationInfo(uri,
                            PackageManager.GET_UNINSTALLED_PACKAGES);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }

        return true;
    }

    /**
     * 分享到qq好友
     *
     * @param shareModel
     */
    public void shareToQqFriend(ShareModel shareModel) {

        mShareModel = shareModel;
        Log.d(TAG, "share_model" + shareModel.toString());
        isQQShare = true;
        // Without the QQ app the activity is finished and a toast shown; nothing is sent and no
        // listener is created.
        if (!isApkInstalled(mActivity, "com.tencent.mobileqq")) {
            mActivity.finish();
            Methods.showToast("对不起,请先安装QQ再分享", true);
            return;
        }

        mQqShare = new QQShare(mActivity, mTencent.getQQToken());
        mQQArg = new Bundle();
        // req_type is 2 for the stv and shortvedioh5? types, 5 for the two live-answer types and 1
        // for every other type, including null.
        if (!"stv".equals(shareModel.getType()) && !"shortvedioh5?".equals(shareModel.getType())) {
            if ("live_answer_die".equals(shareModel.getType())
                    || "live_answer_win".equals(shareModel.getType())) {
                mQQArg.putInt("req_type", 5);
            } else {
                mQQArg.putInt("req_type", 1);
            }
        } else {
            mQQArg.putInt("req_type", 2);
        }

        mQQArg.putString(mQqShare.SHARE_TO_QQ_APP_NAME, "人人网");
        // Live-answer shares send a LiveAnswerAction bitmap, size-checked and written to a file,
        // as a local image; other types send the compressed image URL, or a fixed default icon
        // when it is null.
        if ("live_answer_die".equals(shareModel.getType())) {
            String local = BitMapUtil
                    .saveFile(ThirdImageUtils.checkImageSize(LiveAnswerAction
                            .getBitmap()));
            mQQArg.putString(mQqShare.SHARE_TO_QQ_IMAGE_LOCAL_URL, local);
        } else if ("live_answer_win".equals(shareModel.getType())) {
            String local = BitMapUtil
                    .saveFile(ThirdImageUtils.checkImageSize(LiveAnswerAction
                            .getRewardBitmap(shareModel.getTitle())));
            mQQArg.putString(mQqShare.SHARE_TO_QQ_IMAGE_LOCAL_URL, local);
        } else {
            if (shareModel.getCompress_url() == null) {
                mQQArg.putString(mQqShare.SHARE_TO_QQ_IMAGE_URL,
                        "http://images.example/share/default_icon.png");
            } else {
                mQQArg.putString(mQqShare.SHARE_TO_QQ_IMAGE_URL,
                        shareModel.getCompress_url());
            }
        }

        // Live-answer shares carry only the image: no target URL, title or summary is set for
        // them.
        if (!("live_answer_die".equals(shareModel.getType())
                || "live_answer_win".equals(shareModel.getType()))) {
            String url = "";
            // The two short-video types use the model's share URL as is, without the from and psig
            // parameters that getUrl adds.
            if ("short_video_share".equals(shareModel.getType())
                    || "short_video_tag".equals(shareModel.getType())) {
                url = shareModel.getShare_url();
            } else {
                url = getUrl(mShareModel, true);
            }
            mQQArg.putString(mQqShare.SHARE_TO_QQ_TARGET_URL, url);
            mQQArg.putString(mQqShare.SHARE_TO_QQ_TITLE, titleParse(shareModel));
            // An empty description leaves the summary unset, except for shortvedioh5?, which gets
            // a fixed text.
            if (!TextUtils.isEmpty(shareModel.getDescription())) {
                mQQArg.putString(mQqShare.SHARE_TO_QQ_SUMMARY, shareModel.getDescription());
            } else {
                if ("shortvedioh5?".equals(shareModel.getType())) {
                    mQQArg.putString(mQqShare.SHARE_TO_QQ_SUMMARY, "我在人人分享了一个好玩的视频");
                }
            }

        }
        // Built after isQQShare was set to true above, so its toasts carry the QQ label.
        mQQListener = new QQListener();
        mQqShare.shareToQQ(mActivity, mQQArg, mQQListener);
    }

    /**
     * 分享到qq空间
     *
     * @param shareModel
     */
    public void shareToQqZone(ShareModel shareModel) {
        mShareModel = shareModel;
        // Cleared before the listener is created below, so that listener reports as QZone.
        isQQShare = false;
        Log.d(TAG, "share_model" + shareModel.toString());
        String shareUrl = "";

        if (!isApkInstalled(mActivity, "com.tencent.mobileqq")) {
            mActivity.finish();
            Methods.showToast("对不起,请先安装QQ再分享", true);
            return;
        }
        mQzoneShare = new QzoneShare(mActivity, mTencent.getQQToken());
        mQzoneArg = new Bundle();
        mQQListener = new QQListener();
        // Live-answer images go out through QQShare.shareToQQ with cflag 1 instead of QzoneShare,
        // sending only the local image and returning early.
        if ("live_answer_die".equals(shareModel.getType())
                || "live_answer_win".equals(shareModel.getType())) {
            QQShare share = new QQShare(mActivity, mTencent.getQQToken());
            mQzoneArg.putInt("req_type", 5);
            mQzoneArg.putString("appName", "人人");
            String local = "";
            if ("live_answer_die".equals(shareModel.getType())) {
                local = BitMapUtil
                        .saveFile(ThirdImageUtils.checkImageSize(LiveAnswerAction
                                .getBitmap()));
            } else if ("live_answer_win".equals(shareModel.getType())) {
                local = BitMapUtil
                        .saveFile(ThirdImageUtils.checkImageSize(LiveAnswerAction
                                .getRewardBitmap(shareModel.getTitle())));
            }
            mQzoneArg.putString(QQShare.SHARE_TO_QQ_IMAGE_LOCAL_URL, local);
            mQzoneArg.putInt("cflag", 1);
            share.shareToQQ(mActivity, mQzoneArg, mQQListener);
            return;
        }
        mQzoneArg.putInt("req_type", 1);
        mQzoneArg.putString("title",
                titleParse(shareModel));
        mQzoneArg.putString("imageUrl",
                shareModel.getShare_url());
        if (!TextUtils.isEmpty(shareModel.getDescription())) {

            mQzoneArg.putString("summary", shareModel.getDescription());
        } else {
            mQzoneArg.putString("summary", " ");
        }

        // As with QQ friends, short-video types use the share URL directly; other types go through
        // getUrl with the QZone label.
        if ("short_video_share".equals(shareModel.getType())
                || "short_video_tag".equals(shareModel.getType())) {
            shareUrl = shareModel.getShare_url();
        } else {
            shareUrl = getUrl(mShareModel, false);
        }

        mQzoneArg.putString("targetUrl", shareUrl);

        // Only one entry is added: the default icon when there is no compressed URL, a local file
        // for live_video (see getLoaclPath), otherwise the compressed URL.
        ArrayList<String> pickedImagesUrl = new ArrayList<String>();
        if (shareModel.getCompress_url() == null) {
            pickedImagesUrl.add("http://images.example/share/default_icon.png");
        } else {
            // 人人视频的分享需要将bitmap转换为file进行分享
            if (shareModel.getType() != null
                    && shareModel.getType().equals("live_video")) {
                pickedImagesUrl.add(getLoaclPath(shareModel));
            } else {
                pickedImagesUrl.add(shareModel.getCompress_url());
            }
        }
        mQzoneArg
                .putStringArrayList(
                        "imageUrl",
                        pickedImagesUrl);
        mQzoneShare.shareToQzone(mActivity, mQzoneArg, mQQListener);

    }


    /*退出*/
    private void closeActivity() {
        if (mActivity != null) {

            mActivity.finish();
        }

    }

    /**
     * Builds the link that the shared post points to and signs it with psig. Without a share URL,
     * the link is assembled from a base constant, the type and the owner and source ids; for
     * example, type video, owner 12 and source 34 from QQ give OUT_SHARE_URL +
     * video/12/34?from=QQ. With a share URL, from is appended with & for topic, chart and H5redp,
     * and with ? for every other type.
     */
    private String getUrl(ShareModel shareModel, boolean isQq) {
        String baseUrl = "";
        String type = shareModel.getType();
        StringBuffer sb = new StringBuffer();
        String from = "";
        if (isQq) {
            from = fromQQ;
        } else {
            from = fromQzone;
        }
        if (TextUtils.isEmpty(shareModel.getShare_url())) {
            if (type != null
                    && (type.equals("card") || type.equals("liveScheduled"))) {
                sb.append(ThirdConstant.OUT_SAHRE_URL_FRO_CARD)
                        .append(shareModel.getOwner_id()).append("/")
                        .append("card");
                baseUrl = sb.toString();
            } else if (type != null && type.equals("live_video")) {
                sb.append(ThirdConstant.OUT_SAHRE_URL_FRO_LIVEVIDEO)
                        .append(shareModel.getOwner_id()).append("/")
                        .append(shareModel.getSource_id()).append("?from=")
                        .append(from).append("&from_uid=")
                        .append(Variables.user_id);
                baseUrl = sb.toString();
            } else if (type != null && type.equals("shortvedioh5?")) {
                // No slash follows the type here: the type itself ends in ?, so ugcId becomes the
                // first query parameter.
                sb.append(ThirdConstant.OUT_SHARE_URL).append(type)
                        .append("ugcId=")
                        .append(shareModel.getSource_id()).append("&userId=").append(Variables.user_id);
                baseUrl = sb.toString();
            } else {
                sb.append(ThirdConstant.OUT_SHARE_URL).append(type).append("/")
                        .append(shareModel.getOwner_id()).append("/")
                        .append(shareModel.getSource_id()).append("?from=")
                        .append(from);
                baseUrl = sb.toString();
            }
        } else {
            if ("topic".equals(type) || "chart".equals(type) || "H5redp".equals(type)) {
                baseUrl = shareModel.getShare_url() + "&from=" + from;
            } else {
                baseUrl = shareModel.getShare_url() + "?from=" + from;
            }
        }
        Log.d(TAG, "之前url = " + baseUrl);
        // 分享url加psig
        String content = shareModel.getOwner_id() + "&"
                + shareModel.getSource_id() + "&PSIG_SALT_PLACEHOLDER";
        // psig is the first nine hex characters of the MD5 of owner id, source id and a constant
        // suffix joined by &; for owner 12 and source 34 the hashed text begins 12&34&.
        String psig = DigestUtils.md5Hex(content).substring(0, 9);
        // A source id of 0 attaches psig with ?, or with & for H5redp; any other source id
        // attaches it with &.
        if (shareModel.getSource_id() == 0) {
            if ("H5redp".equals(type)) {
                baseUrl = baseUrl + "&psig=" + psig;
            } else {
                baseUrl = baseUrl + "?psig=" + psig;
            }
        } else {
            baseUrl = baseUrl + "&psig=" + psig;
        }
        Log.d(TAG, "psig = " + psig);
        Log.d(TAG, "之后url = " + baseUrl);
        return baseUrl;
    }

    /**
     * Cuts the title at its first line feed (char 10) and also drops the two characters before it,
     * so a line feed at index 5 keeps the first 3 characters and one at index 0 or 1 keeps none;
     * an empty title gets a default. Only the card type keeps this trimmed text, wrapped in a
     * fixed phrase. flash_chat builds its title from the user's name, and the last two branches
     * return the model's untrimmed title whenever it is non-empty.
     */
    private String titleParse(ShareModel model) {
        String title = model.getTitle();
        if (!title.equals("")) {
            int tmp = title.indexOf(10);
            if (tmp != -1) {
                title = title.substring(0, Math.max(0, tmp - 2));
            }
        } else {
            title = "分享照片 来自人人";
        }

        if (model.getType() != null && model.getType().equals("card")) {
            title = "分享 " + title + " 的名片";
        } else if (model.getType() != null
                && model.getType().equals("flash_chat")) {
            title = Variables.user_name + "邀你来人人一起\"闪\"";
        } else if (!TextUtils.isEmpty(model.getType()) && (model.getType().startsWith("live_video")
                || model.getType().equals("liveScheduled"))) {

            title = model.getTitle();

        } else if (!TextUtils.isEmpty(model.getTitle())) {
            title = model.getTitle();

        }
        return title;
    }

    /* 缩放图片并叠加视频图标 */
    private Bitmap getBitmapData(Bitmap bitmap) {
        Bitmap checked = ThirdImageUtils.checkImageSize(bitmap);
        Bitmap icon = BitmapFactory.decodeResource(mActivity.getResources(),
                R.drawable.share_video_wx_icon_80);
        // reduce scales the checked image to two and a half times the icon's size in integer
        // pixels, so an icon 80 pixels wide gives 200, before toConformBitmap combines the result
        // with the icon.
        return ThirdImageUtils.toConformBitmap(ThirdImageUtils.reduce(checked,
                icon.getWidth() * 5 / 2, icon.getHeight() * 5 / 2, true), icon);
    }

    /* 保存为本地文件, 失败时返回压缩图url */
    private String getLoaclPath(ShareModel model) {
        if (model.getBitmap() == null) {
            return model.getCompress_url();
        }
        // The file name joins owner id, source id and the current time in milliseconds, so owner
        // 12 and source 34 give 1234, then the time, then .jpg; a null path from saveFile falls
        // back to the compressed URL.
        String path = RenrenPhotoUtil.saveFile(getBitmapData(model.getBitmap()),
                "" + model.getOwner_id() + model.getSource_id()
                        + System.currentTimeMillis() + ".jpg");
        if (path == null) {
            return model.getCompress_url();
        }
        return path;
    }

    /**
     * Per-share state: each share call replaces these fields, and the listener reads mShareModel
     * when the SDK reports back, so a newer share replaces what an earlier pending one will read.
     */
    private QQShare mQqShare;
    private QzoneShare mQzoneShare;
    private Bundle mQzoneArg;
    private IUiListener mQQListener;
    private ShareModel mShareModel;
    public static String TAG = "QQThirdShare";
    private Bundle mQQArg;

    /**
     * Turns the SDK's callback into a toast, and each of its three callbacks ends by finishing the
     * activity through closeActivity.
     */
    private class QQListener implements IUiListener {

        String isFrom = "";

        public QQListener() {

            // The label is fixed once here, from the static flag at construction time.
            this.isFrom = isQQShare ? fromQQ : fromQzone;
        }

        @Override
        public void onError(UiError e) {

            Methods.showToast(isFrom + "分享失败", true);
            closeActivity();
        }

        @Override
        public void onCancel() {
            Methods.showToast(isFrom + "分享取消", true);
            closeActivity();
        }

        @Override
        public void onComplete(Object response) {
            // Only live_video shares send the extra broadcast; each success posts EventShare(true)
            // on the default EventBus, and flash_chat successes also submit an operation log
            // entry.
            if (mShareModel != null && "live_video".equals(mShareModel.getType())) {
                ThirdShareUtil.sendBroadCastForLiveVideo(mShareModel);
            }
            EventBus.getDefault().post(new EventShare(true));
            Methods.showToast(isFrom + "分享成功", true);

            if ("flash_chat".equals(mShareModel.getType())) {
                OpLog.For("Ge").lp("Cb").rp("qq").submit();
            }
            closeActivity();
        }

    }
}
