/*
 * Turns action URLs raised by web pages into native screens, dialogs, broadcasts and stored
 * settings. dealRenrenactionUrl takes the function name and parameter map from a RenrenUrlParser
 * and walks a chain of string comparisons. The first matching name picks one branch, which checks
 * its own parameters and then opens a fragment or activity, sends a broadcast or writes
 * SettingManager values. The "uploadPic" branch passes to uploadPicFromH5, which turns page
 * parameters into picker options and a status bitmask. The picked list then goes to uploadPhoto,
 * which compresses the images on a new thread and queues one grouped upload. The two upload steps
 * share SettingManager's H5 fresh value: the first stores it and the second reads it and resets
 * it.
 */
package com.obvadex.renren.android.utils;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.WebView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.blog.BlogContentCommentFragment;
import com.obvadex.renren.android.chat.ChatAction;
import com.obvadex.renren.android.chat.ChatContentFragment;
import com.obvadex.renren.android.chat.PublicServiceSettingFragment;
import com.obvadex.renren.android.desktop.DesktopActivityManager;
import com.obvadex.renren.android.friends.PageDiscoveryFragment;
import com.obvadex.renren.android.gallery.MultiImageManager;
import com.obvadex.renren.android.lbsgroup.ProfileGroupListFragment;
import com.obvadex.renren.android.lbsgroup.StatisticsEnum;
import com.obvadex.renren.android.lbsgroup.create.LbsGroupCreateFragment;
import com.obvadex.renren.android.lbsgroup.groupfeed.LbsGroupFeedFragment;
import com.obvadex.renren.android.lbsgroup.neargroup.LbsGroupNearGroupFragment;
import com.obvadex.renren.android.live.BaseLiveRoomFragment;
import com.obvadex.renren.android.live.LiveTagAggreateFragment;
import com.obvadex.renren.android.live.LiveVideoActivity;
import com.obvadex.renren.android.live.preview.LivePreRoomActivity;
import com.obvadex.renren.android.live.recorder.LiveRecorderActivity;
import com.obvadex.renren.android.live.service.RecorderDataSaveHelper;
import com.obvadex.renren.android.live.trailer.utils.LiveTrailerUtils;
import com.obvadex.renren.android.live.view.LiveRoomDialogHelper;
import com.obvadex.renren.android.live.vip.LiveVipGood;
import com.obvadex.renren.android.live.vip.LiveVipService;
import com.obvadex.renren.android.live.vip.VipCheckInfo;
import com.obvadex.renren.android.livetv.TVLiveActivity;
import com.obvadex.renren.android.livetv.question.AnswerShareDialog;
import com.obvadex.renren.android.livetv.ranking.AnswerRankingListFragment;
import com.obvadex.renren.android.network.talk.db.MessageSource;
import com.obvadex.renren.android.network.talk.messagecenter.Utils;
import com.obvadex.renren.android.news.NewsBirthdayFragment;
import com.obvadex.renren.android.newsfeed.NewsfeedUtils;
import com.obvadex.renren.android.newsfeed.binder.NewsfeedImageHelper;
import com.obvadex.renren.android.photo.PhotosNew;
import com.obvadex.renren.android.photo.RenrenPhotoActivity;
import com.obvadex.renren.android.photo.model.PhotoInfoModel;
import com.obvadex.renren.android.photo.stamportaggather.PhotoStampOrTagGatherFragment;
import com.obvadex.renren.android.profile.UserFragment2;
import com.obvadex.renren.android.publisher.photo.PhotoManager;
import com.obvadex.renren.android.publisher.photo.UploadImageUtil;
import com.obvadex.renren.android.publisher.photo.stamp.StampPaser;
import com.obvadex.renren.android.queue.GroupRequestModel;
import com.obvadex.renren.android.queue.QueueManager;
import com.obvadex.renren.android.service.ServiceProvider;
import com.obvadex.renren.android.service.VarComponent;
import com.obvadex.renren.android.setting.alipay.BindAlipayFragment;
import com.obvadex.renren.android.setting.alipay.VerifyUserModel;
import com.obvadex.renren.android.settingManager.SettingManager;
import com.obvadex.renren.android.shortvideo.RecorderActivity;
import com.obvadex.renren.android.tokenmoney.TokenMoneyRechargeFragment;
import com.obvadex.renren.android.ui.base.AnimationManager;
import com.obvadex.renren.android.ui.base.BaseActivity;
import com.obvadex.renren.android.ui.base.fragment.BaseFragment;
import com.obvadex.renren.android.ui.newui.TerminalIAcitvity;
import com.obvadex.renren.android.webview.BaseWebViewFragment;
import com.obvadex.renren.android.webview.GiftTicketWebViewFragment;
import com.obvadex.renren.android.wxapi.WXEntryActivity;
import com.obvadex.renren.net.INetRequest;
import com.obvadex.renren.net.INetResponse;
import com.obvadex.renren.utils.json.JsonObject;
import com.obvadex.renren.utils.json.JsonValue;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RenrenUrlHandler {

    public static int mDefault = 0;
    public static int showRenren = 1 ;
    public static int delRenren = 2 ;


    /**
     * Handles one parsed action URL. A name that matches no comparison falls through the whole
     * chain and nothing happens. Branches do not run one after another; at most one runs per call.
     * mWebView is read only by the single-photo branch, which forwards it to RenrenPhotoActivity.
     * Several branches use VarComponent's root or current activity instead of mContext to host the
     * screen.
     */
    public static void dealRenrenactionUrl(Context mContext, WebView mWebView, RenrenUrlParser mRenrenUrlParser) {

        String tStrFunction = mRenrenUrlParser.getFunction();

        // A URL without a function name carries no action, so the call ends before the parameter
        // map is read.
        if (tStrFunction == null) {
            return;
        }

        // The map can be null. Branches that guard it treat a null map the same as missing keys.
        HashMap<String, String> mHashMap = mRenrenUrlParser.getParameters();

        // 加群
        if (tStrFunction.equals("groupHome") || tStrFunction.equals("groupPage")) {
            String mGroupId = null;
            if (mHashMap != null) {
                mGroupId = mHashMap.get("groupId");
            }
            // A missing or empty groupId skips navigation. A non-numeric value such as "abc" makes
            // Long.valueOf throw; the catch below prints it and the page carries on.
            if (!TextUtils.isEmpty(mGroupId)) {
                try {
                    LbsGroupFeedFragment.ParamsBuilder argsBuilder = new LbsGroupFeedFragment.ParamsBuilder(Long.valueOf(mGroupId));
                    // Tags the group visit with the "others" entry route for the group statistics.
                    argsBuilder.setEnterGroupProfileType(StatisticsEnum.EnterGroupProfile.OTHERS_ENTER_WAY);
                    LbsGroupFeedFragment.show(mContext, argsBuilder);
                } catch (NumberFormatException e) {
                    ThrowableExtension.printStackTrace(e);
                }
            }
        }
        //搜索群
        else if (tStrFunction.equals("findGroup")) {
            BaseActivity.showFragment(mContext, LbsGroupNearGroupFragment.class, null);
        }
        //创建群
        else if (tStrFunction.equals("createGroup") || tStrFunction.equals("createPage")) {
            LbsGroupCreateFragment.show(mContext, null);
        }
        //已入群
        else if (tStrFunction.equals("myGroup")) {
            // Uses the logged-in user's id and name from Variables, so the list shown is the
            // current user's own groups.
            ProfileGroupListFragment.show(mContext, Variables.user_id, Variables.user_name);
        }
        //公众号主页
        else if (tStrFunction.equals("publicHome")) {
            String publicId = null;
            String openGroupFeed = null;
            if (mHashMap != null) {
                publicId = mHashMap.get("publicId");
                openGroupFeed = mHashMap.get("openGroupFeed");
            }
            // Opens the profile for publicId. If openGroupFeed is present with any non-empty
            // value, the group feed for the same id is also opened. Its content is not compared,
            // so "0" also opens it.
            if (!TextUtils.isEmpty(publicId)) {
                try {
                    Bundle bundle = new Bundle();
                    bundle.putLong("uid", Long.valueOf(publicId));
                    bundle.putString("name", "");
                    UserFragment2.show(mContext, Long.valueOf(publicId), "");
                    if (!TextUtils.isEmpty(openGroupFeed)) {
                        LbsGroupFeedFragment.show(mContext, new LbsGroupFeedFragment.ParamsBuilder(Long.valueOf(publicId)));
                    }
                } catch (NumberFormatException e) {
                    ThrowableExtension.printStackTrace(e);
                }
            }

        }
        //搜公众号
        else if (tStrFunction.equals("searchPublic")) {
            PageDiscoveryFragment.show(mContext);
        } else if (tStrFunction.equals("jumpurl")) {
            // Opens the given url in a web view with an empty title. A missing map or url does
            // nothing.
            if (mHashMap != null) {
                String url = mHashMap.get("url");
                if (!TextUtils.isEmpty(url)) {
                    BaseWebViewFragment.show(mContext, "", url);
                }
            }
        }
        // H5-个人
        else if (tStrFunction.equals("personAccount")) {
            String mAccountId = null;
            if (mHashMap != null) {
                mAccountId = mHashMap.get("accountId");
            }
            // Same profile jump as publicHome, but without the optional group feed. The id is
            // parsed with Long.parseLong inside the try.
            if (!TextUtils.isEmpty(mAccountId)) {
                try {
                    Bundle bundle = new Bundle();
                    bundle.putLong("uid", Long.parseLong(mAccountId));
                    bundle.putString("name", "");
                    UserFragment2.show(mContext, Long.parseLong(mAccountId), "");
                } catch (NumberFormatException e) {
                    ThrowableExtension.printStackTrace(e);
                }
            }
        }
        // H5-公众号
        else if (tStrFunction.equals("publicAccount")) {
            String mAccountId = null;
            if (mHashMap != null) {
                mAccountId = mHashMap.get("accountId");
            }
            // The id must be non-empty and must also pass Utils.isPublicAccount before any lookup
            // starts.
            if (!TextUtils.isEmpty(mAccountId) && Utils.isPublicAccount(mAccountId)) {
                try {
                    BaseFragment mTopFragment = null;
                    // The top fragment is looked up only when the context is a BaseActivity with a
                    // container manager. Otherwise it stays null, and the progress callbacks below
                    // do nothing because instanceof is false for null.
                    if (mContext instanceof BaseActivity) {
                        if (((BaseActivity) mContext).getContainerManage() != null) {
                            mTopFragment = ((BaseActivity) mContext).getContainerManage().topContainer();
                        }
                    }
                    // Copied into a final local so the anonymous handler below can capture it.
                    final BaseFragment finalTopFragment = mTopFragment;
                    // The jump page is resolved by account id. Progress is shown on the web view
                    // fragment that raised the action, if that fragment is on top.
                    PublicServiceSettingFragment.showAccountJumpPageById(mAccountId, mContext, new PublicServiceSettingFragment.IProgressHandler() {
                        @Override
                        public void showProgressBar() {
                            if (finalTopFragment instanceof BaseWebViewFragment) {
                                ((BaseWebViewFragment) finalTopFragment).showProgressBar();
                            }
                        }

                        @Override
                        public void dismissProgressBar() {
                            if (finalTopFragment instanceof BaseWebViewFragment) {
                                ((BaseWebViewFragment) finalTopFragment).dismissProgressBar();
                            }
                        }

                        // Nothing needs to be undone once the jump finishes, so this callback is
                        // empty.
                        @Override
                        public void handleFinally() {

                        }
                    });
                } catch (NumberFormatException e) {
                    ThrowableExtension.printStackTrace(e);
                }
            }
        }
        // H5-公众号设置
        else if (tStrFunction.equals("publicSetting")) {
            String mAccountId = null;
            if (mHashMap != null) {
                mAccountId = mHashMap.get("accountId");
            }
            if (!TextUtils.isEmpty(mAccountId)) {
                // Opens the settings page for the account. A missing or empty accountId does
                // nothing.
                PublicServiceSettingFragment.show(mContext, mAccountId, false);
            }
        }
        // H5-公众号 日志页面
        else if (tStrFunction.equals("publicBlog") || tStrFunction.equals("blog")) {
            String mAccountId = null;
            String mBlogId = null;
            if (mHashMap != null) {
                mAccountId = mHashMap.get("accountId");
                mBlogId = mHashMap.get("blogId");
            }
            // Both ids must be non-empty. They are parsed with Integer.valueOf, so each must be a
            // decimal that fits in an int. The page opens on the root activity, not on mContext.
            if (!TextUtils.isEmpty(mAccountId) && !TextUtils.isEmpty(mBlogId)) {
                BlogContentCommentFragment.show(VarComponent.getRootActivity(),
                        "",
                        Integer.valueOf(mAccountId),
                        Integer.valueOf(mBlogId),
                        "",
                        1);
            }
        }
        // H5-公众号 相册页面
        else if (tStrFunction.equals("publicPhoto") || tStrFunction.equals("publicAlbum")) {
            String mAccountId = null;
            String mAlbumId = null;
            String mPhotoId = null;
            if (mHashMap != null) {
                mAccountId = mHashMap.get("accountId");
                mAlbumId = mHashMap.get("albumId");
                mPhotoId = mHashMap.get("photoId");
            }
            // Picks the view by photoId. If photoId is absent (null) and account and album are
            // set, the album grid opens. If photoId is non-empty and an account is set, the
            // single-photo viewer opens. For example, photoId="" with albumId set matches neither
            // test: "" is not null and is empty, so nothing opens.
            if (mPhotoId == null && !TextUtils.isEmpty(mAccountId) && !TextUtils.isEmpty(mAlbumId)) {
                PhotosNew.show(VarComponent.getRootActivity(),
                        Long.valueOf(mAccountId),
                        "",
                        Long.valueOf(mAlbumId),
                        0L,
                        "",
                        null, null, null, null, null, null, null, 0, "", 0, 0, -100, 1
                );
            } else if (!TextUtils.isEmpty(mPhotoId) && !TextUtils.isEmpty(mAccountId)) {
                // The album id is passed as 0 here. The calling WebView is handed to the viewer
                // together with the photo id.
                RenrenPhotoActivity.show(VarComponent.getRootActivity(),
                        Long.valueOf(mAccountId),
                        "",
                        0L,
                        "",
                        Long.valueOf(mPhotoId),
                        0,
                        mWebView,
                        1);
            }
        }
        //发布小视频
        else if (tStrFunction.equals("publicShortVideo")) {
            try {
                // The recorder needs API level 14 or later. Older systems get a toast and the call
                // returns.
                if (!Methods.fitApiLevel(14)) {
                    Methods.showToast("系统版本过低，目前仅支持4.0及以上系统", true);
                    return;
                }
                String url = mRenrenUrlParser.getUrl();
                // Passes the raw query, including its leading "?". For example, "x?a=1&b=2" gives
                // "?a=1&b=2", and a URL with no "?" gives "".
                String wangYingKey = url.indexOf("?") >= 0 ? url.substring(url.indexOf("?")) : "";
                // The callback is null when the map is null or has no "callback" key.
                String wangYingCallback = mHashMap != null ? mHashMap.get("callback") : null;
                RecorderActivity.Builder mBuilder = new RecorderActivity.Builder(mContext);
                mBuilder.setWangYingKey(wangYingKey);
                mBuilder.setWangYingCallback(wangYingCallback);
                mBuilder.build();
            } catch (Exception e) {
                ThrowableExtension.printStackTrace(e);
            }

        }
        //校园主页
        else if (tStrFunction.equals("campusHomepage")) {
            DesktopActivityManager.getInstance().startCampusHomepage(mContext);
        }
        //弹出位于底部的菜单
        else if (tStrFunction.equals("popBottomMenu")) {
            // The menu is not built here. A broadcast with this action is sent for a registered
            // receiver to handle.
            Intent tIntent = new Intent("com.meltavex.android.share.friends");
            mContext.sendBroadcast(tIntent);
        }
        //修改头像框
        else if (tStrFunction.equals("alterHeadDecoration")) {
            String headDecorationUrl = null;
            if (mHashMap != null) {
                headDecorationUrl = mHashMap.get("headDecorationUrl");
            }
            if (!TextUtils.isEmpty(headDecorationUrl)) {
                // Only SettingManager is updated: a pending flag plus the new URL. Nothing changes
                // on screen in this call. A missing URL leaves both values untouched.
                SettingManager.getInstance().setAlterHeadDecoration(true);
                SettingManager.getInstance().setHeadDecorationUrl(headDecorationUrl);
            }
        }
        //修改动态封面
        else if (tStrFunction.equals("alterDynamicCover")) {
            String dynamicCoverUrl = null;
            if (mHashMap != null) {
                dynamicCoverUrl = mHashMap.get("dynamicCoverUrl");
            }
            if (!TextUtils.isEmpty(dynamicCoverUrl)) {
                // Same pattern as the head decoration: the flag and the cover URL are stored
                // together, and only when the URL is non-empty.
                SettingManager.getInstance().setAlterDynamicCover(true);
                SettingManager.getInstance().setDynamicCoverUrl(dynamicCoverUrl);
            }
        }
        //分享（打开微信分享）
        else if (tStrFunction.equals("share23rd")) {
            Bundle mBundle = new Bundle();
            try {
                // title, content and url are decoded with no null checks. If the map or one of
                // these keys is missing, the exception is caught below and the share screen does
                // not open.
                mBundle.putString("title", URLDecoder.decode(mHashMap.get("title"), "UTF-8"));
                mBundle.putString("description", URLDecoder.decode(mHashMap.get("content"), "UTF-8"));
                mBundle.putString("share_url", URLDecoder.decode(mHashMap.get("url"), "UTF-8"));
                String bizStr = mHashMap.get("biz");
                if (!TextUtils.isEmpty(bizStr)) {
                    bizStr = URLDecoder.decode(bizStr, "UTF-8");
                    bizStr = bizStr.trim();
                    // Keeps at most the first four characters after decoding and trimming. For
                    // example, " promo " becomes "prom" and the type is "H5prom"; "ab" stays "ab"
                    // and the type is "H5ab". With no biz the type is plain "H5".
                    bizStr = bizStr.substring(0, bizStr.length() < 4 ? bizStr.length() : 4);
                    mBundle.putString("type", "H5" + bizStr);
                    Log.d("dev.share#", "biz=" + bizStr);
                } else {
                    mBundle.putString("type", "H5");
                }
                // The icon is optional; without it no img_url is put in the bundle.
                if (mHashMap.get("icon_url") != null) {
                    mBundle.putString("img_url", URLDecoder.decode(mHashMap.get("icon_url"), "UTF-8"));
                }
                // The share screen is hosted by the current activity, with all share data passed
                // in the bundle.
                WXEntryActivity.show(VarComponent.getCurrentActivity(), null, mBundle);
            } catch (Exception e) {
                ThrowableExtension.printStackTrace(e);
            }
        }
        // 生日页面
        else if (tStrFunction.equals("birthdayremind")) {
            // Starts loading the friends' birthday list, then opens the birthday page.
            ServiceProvider.getFriendsBirthdayList();
            NewsBirthdayFragment.show(mContext);
        }
        // 聊天页面
        else if (tStrFunction.equals("chat")) {
            String tTargetId = null;
            String tTitle = "";
            if (mHashMap != null) {
                tTargetId = mHashMap.get("friId");
                try {
                    // If decoding fails, including when userName is missing, the title stays ""
                    // and the chat still opens.
                    tTitle = URLDecoder.decode(mHashMap.get("userName"), "UTF-8");
                } catch (Exception e) {
                    ThrowableExtension.printStackTrace(e);
                }
            }
            if (!TextUtils.isEmpty(tTargetId)) {
                // friId must be non-empty. The chat is a single-user conversation of normal
                // messages.
                ChatContentFragment.show(mContext, Long.parseLong(tTargetId), tTitle, MessageSource.SINGLE, ChatAction.NORMAL_MESSAGE);
            }
        }
        // 支付中心
        else if (tStrFunction.equals("paycenter")) {
            // Fixed pay-center address, opened in a web view with its own title.
            String REN_PAY_URL = "http://i.meltavex.com/client/home?wc=2014113";
            BaseWebViewFragment.show(mContext, "支付中心", REN_PAY_URL);
        }
        // 标签聚合页
        else if (tStrFunction.equals("chartGather")) {
            String tChartId = null;
            String tType = null;
            String title = null;
            if (mHashMap != null) {
                tChartId = mHashMap.get("id");
                tType = mHashMap.get("type");
                title = mHashMap.get("name");
                try {
                    // A missing name makes decode throw. The catch leaves title null, and the
                    // check below then blocks navigation.
                    title = URLDecoder.decode(title, "UTF-8");
                } catch (Exception e) {
                    ThrowableExtension.printStackTrace(e);
                }
            }
            // id, type and decoded name must all be non-empty. id and type are parsed as ints for
            // the gather page.
            if (!TextUtils.isEmpty(tChartId) && !TextUtils.isEmpty(tType) && !TextUtils.isEmpty(title)) {
                PhotoStampOrTagGatherFragment.show(VarComponent.getCurrentActivity(), Integer.parseInt(tChartId), title, Integer.parseInt(tType));
            }
        }
        // 上传图片页面
        else if (tStrFunction.equals("uploadPic")) {
            // All upload options are read from the same parameter map; see uploadPicFromH5.
            uploadPicFromH5(mHashMap, mContext);
        }
        // H5红包页面
        else if (tStrFunction.equals("reward")) {
            ((BaseActivity) mContext).finish();
        }
        //进入直播间
        else if (tStrFunction.equals("liveRoom")) {
            String roomId = null;
            int liveRoomId = 0;
            int playerId = 0;
            if (mHashMap != null) {
                roomId = mHashMap.get("liveRoomId");
                String sPlayerId = mHashMap.get("playerId");
                try {
                    // Both values are parsed in one try. If liveRoomId parses and playerId fails,
                    // the room id keeps its value and playerId stays 0. For example, liveRoomId=12
                    // with no playerId gives 12 and 0, and the checks below block entry.
                    liveRoomId = Integer.parseInt(roomId);
                    playerId = Integer.parseInt(sPlayerId);
                } catch (Exception e) {
                    ThrowableExtension.printStackTrace(e);
                }
            }
            // Needs a non-zero room, a non-zero player and a logged-in user (user_id not 0) before
            // the live activity opens.
            if (liveRoomId != 0) {
                if (playerId != 0) {
                    if (Variables.user_id != 0) {
                        LiveVideoActivity.show(mContext, liveRoomId, playerId);
                    }
                }
            }
        }
        //进入直播预告
        else if (tStrFunction.equals("liveRoomTrailer")) {
            String bannerId = null;
            int bId = 0;
            if (mHashMap != null) {
                bannerId = mHashMap.get("bannerId");
                try {
                    bId = Integer.parseInt(bannerId);
                } catch (Exception e) {
                    ThrowableExtension.printStackTrace(e);
                }
            }
            // A bannerId that is missing, non-numeric or "0" leaves bId at 0, so no trailer dialog
            // is shown.
            if (bId != 0) {
                Bundle bundle = new Bundle();
                bundle.putInt("bannerId", bId);
                LiveTrailerUtils.showLiveTrailerDialog(VarComponent.getCurrentActivity(), bundle, true, null);
            }
        }
        //进入直播标签聚合页
        else if (tStrFunction.equals("livevideoTagGather")) {
            String tagId = null;
            String tagTitle = null;
            int liveTagId = 0;
            if (mHashMap != null) {
                tagId = mHashMap.get("tagId");
                tagTitle = mHashMap.get("tagTitle");
                // The title and the id are handled in separate try blocks, so one failing does not
                // stop the other. Both must succeed for the page to open.
                try {
                    tagTitle = URLDecoder.decode(tagTitle, "UTF-8");
                } catch (Exception e) {
                    ThrowableExtension.printStackTrace(e);
                }
                try {
                    liveTagId = Integer.parseInt(tagId);
                } catch (NumberFormatException e) {
                    ThrowableExtension.printStackTrace(e);
                }
            }
            if (liveTagId != 0) {
                if (!TextUtils.isEmpty(tagTitle)) {
                    LiveTagAggreateFragment.show(VarComponent.getCurrentActivity(), liveTagId, tagTitle, 0);
                }
            }
        }
        //福利页的优惠券
        else if (tStrFunction.equals("liveVipGiftCoupons")) {
            // The coupon page has a fixed address and no title.
            GiftTicketWebViewFragment.show(VarComponent.getCurrentActivity(), null, "http://huodong.meltavex.com/common/giftTicket/index");
        }
        //直播VIP页面
        else if (tStrFunction.equals("liveRoomVipForH5")) {
            // The logged-in user's id is added to the VIP page query, with viewtype fixed at 0.
            BaseWebViewFragment.show(VarComponent.getCurrentActivity(), null, "http://livevip.meltavex.com/vip/getVipType?userId=" + Variables.user_id + "&viewtype=0", 1);
        }
        //充值
        else if (tStrFunction.equals("purchase")) {
            Bundle b = new Bundle();
            b.putInt("page_from_origin", 1002);
            // Opens the recharge page with null arguments.
            TokenMoneyRechargeFragment.show(mContext, null);
        }
        //直播VIP充值
        else if (tStrFunction.equals("liveRoomVipRecharge")) {
            // Each missing field defaults to 0. For example, productId=5, payType=2 and no
            // productCount give a good with id 5, payType 2 and count 0.
            String productId = mHashMap.get("productId");
            String productCount = mHashMap.get("productCount");
            String payType = mHashMap.get("payType");
            LiveVipGood goodInfo = new LiveVipGood();
            int sProductId = 0;
            int sProductCount = 0;
            int sPayType = 0;
            if (!TextUtils.isEmpty(productId)) {
                sProductId = Integer.valueOf(productId);
            }
            if (!TextUtils.isEmpty(productCount)) {
                sProductCount = Integer.valueOf(productCount);
            }
            if (!TextUtils.isEmpty(payType)) {
                sPayType = Integer.valueOf(payType);
            }
            goodInfo.id = sProductId;
            goodInfo.payType = sPayType;
            goodInfo.productCount = sProductCount;
            LiveVipService.payForLiveVip(VarComponent.getCurrentActivity(), goodInfo, new LiveVipService.ILiveVipCallBack() {
                @Override
                public void onSuccess(VipCheckInfo checkInfo) {
                    // After a successful payment this broadcast lets the open web page refresh
                    // itself.
                    Intent intent = new Intent("action.refresh.H5");
                    VarComponent.getCurrentActivity().sendBroadcast(intent);
                }
            }, -1);
        }
        //开通VIP中心
        else if (tStrFunction.equals("vipRecharge4H5")) {
            Bundle b = new Bundle();
            // If the page gives no fromType, source 4 is used for the VIP dialog.
            String fromType = mHashMap.get("fromType");
            if (!TextUtils.isEmpty(fromType)) {
                b.putInt("live_vip_from_type_key", Integer.valueOf(fromType));
            } else {
                b.putInt("live_vip_from_type_key", 4);
            }
            LiveVipService.showLiveVipDialog(VarComponent.getCurrentActivity(), true, null, b);
        }
        //进行实名认证 verifyUser
        else if (tStrFunction.equals("nameCertification")) {
            // The server reply is checked in order. If result equals 1, the user is told they are
            // already verified. Otherwise an error_code brings up a warning dialog for that code.
            // If neither applies, the account binding page opens so verification can start.
            ServiceProvider.livevideoVerifyUser(new INetResponse() {
                @Override
                public void response(INetRequest request, JsonValue response) {
                    // The reply is cast straight to JsonObject before any key is checked.
                    JsonObject object = (JsonObject) response;
                    if (object.containsKey("result")) {
                        if (object.getNum("result") == 1) {
                            Methods.showToast("您已经认证成功了", false);
                            return;
                        }
                    }
                    if (object.containsKey("error_code")) {
                        int errorCode = (int) object.getNum("error_code");
                        VerifyUserModel verifyUserModel = new VerifyUserModel(VarComponent.getCurrentActivity());
                        verifyUserModel.showWarningDialog(errorCode, false);
                        return;
                    }
                    BindAlipayFragment.show(VarComponent.getCurrentActivity(), true, false);
                }
            }, 1, false);
        }
        /***
         * h5传过来参数控制起直播页面
         */
        else if (tStrFunction.equals("gotoLivePreRoomActivity")) {
            RecorderDataSaveHelper dataSaveHelper = new RecorderDataSaveHelper(mContext);
            // If the helper reports an unplanned-resume state, the network dialog is shown instead
            // of starting a new pre-live room.
            if (dataSaveHelper.checkIsShowUnPlanedResumeView()) {
                LiveRoomDialogHelper helper = new LiveRoomDialogHelper();
                helper.showNetworkView(VarComponent.getCurrentActivity());
            } else {
                Intent mIntent = new Intent(mContext, LivePreRoomActivity.class);
                mContext.startActivity(mIntent);
                // The transition override has to follow startActivity directly so that it applies
                // to this launch.
                AnimationManager.overridePendingTransition(VarComponent.getCurrentActivity(), true, AnimationManager.ActivityAnimationType.PUBLISHER_SHOW);
            }
        }
        /***
         * h5传过来参加的参数控制关闭圣诞许愿树对话框
         */
        else if (tStrFunction.equals("closeChristmasWishDg")) {
            Intent intent = new Intent();
            intent.setAction("close_christmas_wish_dialog");
            // The dialog is closed by whichever receiver listens for this action; nothing is
            // closed directly here.
            mContext.sendBroadcast(intent);
        }
        /***
         * 关闭H5对话框
         */
        else if (tStrFunction.equals("closeRedPacket")) {
            if (Variables.getTopActivity() != null) {
                BaseActivity baseActivity = Variables.getTopActivity();
                // The close broadcast is sent only while the top activity is the live recorder or
                // its top fragment is a live room. In any other state the request is ignored.
                if (baseActivity instanceof LiveRecorderActivity || (baseActivity.getTopFragment() != null && baseActivity.getTopFragment() instanceof BaseLiveRoomFragment)) {//处于开播页面或者进入直播间
                    Intent intent = new Intent();
                    intent.setAction("close_h5_dialog_receiver");
                    mContext.sendBroadcast(intent);
                }
            }
        } else if (tStrFunction.equals("savePhoto")) {
            String photoUrl = mHashMap.get("photoUrl");
            // The URL from the page is passed as is to the newsfeed image saver.
            NewsfeedImageHelper.savePhoto(photoUrl);
        } else if (tStrFunction.equals("enterQuestionLiveRoom")) {
            String roomId = mHashMap.get("roomId");
            String imgUrl = mHashMap.get("imgUrl");
            String qCount = mHashMap.get("qCount");
            String playerId = mHashMap.get("playerId");
            // The static entry flag is set before the launch and is still set after this call
            // returns.
            TVLiveActivity.isEnterFromH5 = true;
            // roomId is parsed as a long; playerId and qCount are parsed as ints.
            TVLiveActivity.show(mContext, Long.valueOf(roomId), Integer.valueOf(playerId), imgUrl, Integer.valueOf(qCount));
        } else if (tStrFunction.equals("shareQuestion")) {
            // Share dialog opened on mContext cast to BaseActivity, with mode 0.
            new AnswerShareDialog((BaseActivity) mContext, 0).show();
        } else if (tStrFunction.equals("questionRanking")) {
            ((BaseActivity) mContext).pushFragment(AnswerRankingListFragment.class, null, null);
        } else if (tStrFunction.equals("closeQuestionFragment")) {
            // TerminalIAcitvity is tested first, so its own popFragment is used when the context
            // is one. Contexts of neither type are ignored.
            if (mContext instanceof TerminalIAcitvity) {
                // 把fragment 从内存remove掉
                ((TerminalIAcitvity) mContext).popFragment();
            } else if (mContext instanceof BaseActivity) {
                // 把fragment 从内存remove掉
                ((BaseActivity) mContext).popFragment();
            }
        }
    }


    /**
     * Builds picker options from page parameters, stores the refresh and fresh settings, and then
     * starts the photo picker. The picked list goes to uploadPhoto. With a null map the bundle
     * holds only max_count 1 and the picker gets a count of 0 and status 0. With a context that is
     * not a BaseActivity no picker opens, but any SettingManager values already written stay
     * changed.
     */
    public static void uploadPicFromH5(HashMap<String, String> hashMap, Context mContext) {
        try {
            Bundle bundle = new Bundle();
            // The bundle defaults to max_count 1. maxSelectCount, passed to pickPhoto separately,
            // stays 0 unless a limit is given.
            bundle.putInt("max_count", 1);
            int maxSelectCount = 0;
            int specialStatus = 0;
            if (hashMap != null) {

                // refresh "1" stores true and any other non-empty value stores false. If refresh
                // is missing, the stored value is not changed.
                if (!TextUtils.isEmpty(hashMap.get(UploadPicParam.refresh))) {
                    if (hashMap.get(UploadPicParam.refresh).equals("1")) {

                        SettingManager.getInstance().setIsRefreshH5(true);
                    } else {
                        SettingManager.getInstance().setIsRefreshH5(false);
                    }


                }
                String limit = hashMap.get(UploadPicParam.limit);
                // The limit is capped at 30. For example, "45" becomes 30 and "5" stays 5. The
                // bundle and pickPhoto then get the same number.
                if (!TextUtils.isEmpty(limit) && RenrenUrlHandler.isNumeric(limit)) {
                    maxSelectCount = Integer.parseInt(limit);
                    if (maxSelectCount > 30) {
                        maxSelectCount = 30;
                    }
                    bundle.putInt("max_count", maxSelectCount);
                } else {
                    maxSelectCount = 0;

                }

                String photoBtn = hashMap.get(UploadPicParam.photoBtn);
                if (!TextUtils.isEmpty(photoBtn)) {
                    // photoBtn "1" turns the camera button on, and any other non-empty value turns
                    // it off. If photoBtn is missing, show_camera is not set.
                    boolean showCamera = photoBtn.equals("1") ? true : false;
                    bundle.putBoolean("show_camera", showCamera);
                }
                String stickerUrl = hashMap.get(UploadPicParam.stickerUrl);
                String skipSticker = hashMap.get(UploadPicParam.skipSticker);
                // specialStatus is a bitmask. skipSticker "0" sets bit 1, skipMark "0" sets bit 2,
                // and skipPublish "0" sets 0x80 only if skipMark is also "0". For example, all
                // three set to "0" give 1|2|0x80 = 131.
                if (!TextUtils.isEmpty(skipSticker) && skipSticker.equals("0")) {

                    specialStatus = specialStatus | 1;
                }
                String groupId = hashMap.get(UploadPicParam.group_id);
                // The default group is set only when group_id is all digits.
                if (!TextUtils.isEmpty(groupId) && RenrenUrlHandler.isNumeric(groupId)) {
                    bundle.putLong("default_select_group_id", Long.parseLong(groupId));
                }

                String tagName = hashMap.get(UploadPicParam.tagName);
                if (!TextUtils.isEmpty(tagName)) {
                    // The decoded tag name is stored on the hosting activity under a fixed key,
                    // and only when that context is a BaseActivity.
                    tagName = URLDecoder.decode(tagName, "UTF-8");
                    if (mContext instanceof BaseActivity) {
                        ((BaseActivity) mContext).setFrom("tag_gather_fragment_tag_name", tagName);
                    }
                }

                String skipMark = hashMap.get(UploadPicParam.skipMark);
                if (!TextUtils.isEmpty(skipMark) && skipMark.equals("0")) {
                    specialStatus = specialStatus | 2;
                }
                String skipPublish = hashMap.get(UploadPicParam.skipPublish);
                if (!TextUtils.isEmpty(skipPublish) && skipPublish.equals("0")) {
                    if (!TextUtils.isEmpty(skipMark) && skipMark.equals("0")) {
                        specialStatus = specialStatus | 0x80;
                    }
                }
                String fresh = hashMap.get(UploadPicParam.fresh);
                // fresh is stored as the later upload source: "0" stores -1, "1" stores 99 and "2"
                // stores 0. Another number such as "3" still goes into the bundle as new_state but
                // leaves the setting unchanged. A missing or non-numeric fresh stores 99.
                if (!TextUtils.isEmpty(fresh) && RenrenUrlHandler.isNumeric(fresh)) {
                    int f = Integer.parseInt(fresh);
                    bundle.putInt("new_state", Integer.parseInt(fresh));
                    if (f == 0) {
                        SettingManager.getInstance().setUploadPhotoFromH5Fresh(-1);
                    } else if (f == 1) {
                        SettingManager.getInstance().setUploadPhotoFromH5Fresh(99);
                    } else if (f == 2) {
                        SettingManager.getInstance().setUploadPhotoFromH5Fresh(0);
                    }
                } else {
                    SettingManager.getInstance().setUploadPhotoFromH5Fresh(99);
                }

                ArrayList arrayList = new ArrayList<>();
                Object stampInfo = new StampPaser(null).parseStampFromH5(hashMap);

                // When the stamp parameters produce a stamp, a one-item list goes into the bundle
                // under stamp_list. Otherwise the key is left out.
                if (stampInfo != null) {
                    arrayList.add(new StampPaser(null).parseStampFromH5(hashMap));
                    bundle.putParcelableArrayList("stamp_list", arrayList);
                }


            } else {
                specialStatus = 0;
            }
            // Picking needs a BaseActivity. A cancel does nothing, and a finished pick hands the
            // whole list to uploadPhoto.
            if (mContext != null && mContext instanceof BaseActivity) {
                ((BaseActivity) mContext).pickPhoto(new PhotoManager.PickListener() {

                    @Override
                    public void onPickFinish(ArrayList<PhotoInfoModel> photolist) {
                        uploadPhoto(photolist);
                    }

                    @Override
                    public void onPickCancel() {
                    }
                }, bundle, maxSelectCount, specialStatus);
            }

        } catch (UnsupportedEncodingException e) {
            ThrowableExtension.printStackTrace(e);
        }


    }

    /**
     * Matches zero or more ASCII digits over the whole string. "" and "12" pass, but "-1" and
     * "1.5" fail. Callers in this class check for empty first, so a passing value has at least one
     * digit.
     */
    public static boolean isNumeric(String str) {
        Pattern pattern = Pattern.compile("[0-9]*");
        Matcher isNum = pattern.matcher(str);
        if ( !isNum.matches() ) {
            return false;
        }
        return true;
    }

    /**
     * Does the work on a new thread so that compression and file checks stay off the caller's
     * thread. An empty list queues nothing. Quality is 1 on Wi-Fi, 3G or 4G. On other networks it
     * is 1 if the user chose high definition, and otherwise 2.
     */
    private static void uploadPhoto(final ArrayList<PhotoInfoModel> mPhotoInfoList) {

        new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    if (mPhotoInfoList.size() > 0) {

                        int quality = 2;
                        if (Methods.checkIsWifi(RenrenApplication.getContext())
                                || Methods.checkIs3G(RenrenApplication.getContext())
                                || Methods.checkIs4G(RenrenApplication.getContext())) {
                            quality = 1;
                        } else {
                            if (SettingManager.getInstance().getUploadPhotoQuality() == R.id.id_upload_photo_high_definition) {
                                quality = 1;
                            }
                        }
                        Methods.logOnFile("InputPublisherFragment::------ quality is " + quality);
                        // Reads the source id stored by uploadPicFromH5 and then resets it to 99,
                        // the same value stored when the page gives no fresh.
                        int mSourceId = SettingManager.getInstance().getUploadPhotoFromH5Fresh();
                        GroupRequestModel groupModel = new GroupRequestModel(mPhotoInfoList.size(), quality, "手机相册", "", "",mSourceId);
                        SettingManager.getInstance().setUploadPhotoFromH5Fresh(99);

                        groupModel.setDescription("");
                        groupModel.setLocationData(JsonObject.parseObject(""));
                        // The joined path string holds at most ten paths: index 0 plus indices 1
                        // through 9. With 12 photos the string lists 10 paths, while the photo
                        // count and the loop below cover all 12.
                        StringBuilder tBuilder = new StringBuilder(mPhotoInfoList.get(0).mPhotoPath);
                        for (int index = 1; index < mPhotoInfoList.size() && index <= 9; index++) {
                            tBuilder.append(",").append(mPhotoInfoList.get(index).mPhotoPath);
                        }
                        groupModel.setPhotoCount(mPhotoInfoList.size());
                        groupModel.setPhotoSourcePaths(tBuilder.toString());
                        groupModel.setNeedShowXiang(true);
                        groupModel.setFromGraduationAlbumH5(true);
                        // Original-size upload is asked for only when nine or fewer photos were
                        // picked.
                        boolean needUploadOriginPhoto = mPhotoInfoList != null && mPhotoInfoList.size() <= 9;
                        // 存储本地相册的路径
                        ArrayList<String> mPhotoPathList = new ArrayList<>();

                        for (int index = 0; index < mPhotoInfoList.size(); index++) {
                            String originPhotoPath = mPhotoInfoList.get(index).mPhotoPath;
                            File file = new File(originPhotoPath);
                            // A file that no longer exists is logged and skipped. The group's
                            // photo count still equals the size of the picked list.
                            if (!file.exists()) {
                                Methods.logOnFile("InputPublisherFragment::------ file is not exist, originalPath is " + originPhotoPath);
                                continue;
                            }
                            // 原始文件名
                            String mPhotoNameOrigin = mPhotoInfoList.get(index).mOriginPhotoPath;
                            // Keeps only the part after the last "/". For example,
                            // "/sdcard/DCIM/a.jpg" gives "a.jpg", and a name with no "/" is kept
                            // whole.
                            String photoName = mPhotoNameOrigin.substring(mPhotoNameOrigin.lastIndexOf("/") + 1);
                            com.obvadex.renren.android.base.Log.d("libHelloWorld","before compressAndSaveImage NO. " + index);
                            MultiImageManager mMultiImageManager = new MultiImageManager();
                            // Quality 1 turns into the high-quality flag for compression. Each
                            // image gets a new timestamp key.
                            String compressedImagePath = mMultiImageManager.compressAndSaveImage(System.currentTimeMillis(), originPhotoPath, quality == 1, true, needUploadOriginPhoto);
                            com.obvadex.renren.android.base.Log.d("libHelloWorld","after compressAndSaveImage NO. " + index);
                            Methods.logOnFile("InputPublisherFragment::------ compressedImagePath is " + compressedImagePath);
                            com.obvadex.renren.android.base.Log.v("dev.upload", "compressedImagePath" + compressedImagePath);
                            // The first photo passes "" for the two text fields and later photos
                            // pass null. The sequence number is index + 1 from the picked list, so
                            // skipped files leave gaps in the numbering.
                            if (index == 0) {
                                groupModel.addPhotoRequest(System.currentTimeMillis(), photoName, compressedImagePath, 0, 0, Integer.toString(-1), "", "", mPhotoInfoList.get(index).mPhotoFilter, index + 1, 0, mPhotoInfoList.get(index).mTagInfo, mPhotoInfoList.get(index).mStampList != null ? NewsfeedUtils.getStampInfoString(mPhotoInfoList.get(index).mStampList) : "", UploadImageUtil.getCameraFilterUploadInfo(mPhotoInfoList.get(index).mCameraFilterType));
                            } else {
                                groupModel.addPhotoRequest(System.currentTimeMillis(), photoName, compressedImagePath, 0, 0, Integer.toString(-1), null, null, mPhotoInfoList.get(index).mPhotoFilter, index + 1, 0, mPhotoInfoList.get(index).mTagInfo, mPhotoInfoList.get(index).mStampList != null ? NewsfeedUtils.getStampInfoString(mPhotoInfoList.get(index).mStampList) : "", UploadImageUtil.getCameraFilterUploadInfo(mPhotoInfoList.get(index).mCameraFilterType));
                            }
                        }
                        // The whole group goes to the upload queue as one request after every
                        // photo has been handled.
                        QueueManager.getInstance().addRequest(groupModel, false);
                    }
                } catch (OutOfMemoryError e) {
                    ThrowableExtension.printStackTrace(e);
                    Methods.showToast("图片上传失败", false);
                } catch (Exception e) {
                    ThrowableExtension.printStackTrace(e);
                    Methods.showToast("图片上传失败", false);
                }
            }
        }).start();
    }
}
