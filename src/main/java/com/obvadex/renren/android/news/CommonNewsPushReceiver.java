/*
 * Turns push payloads into system notifications or broadcasts and, once one is tapped or
 * delivered, routes the user to the matching screen. sendNotification drains the shared queue in
 * Variables.commonNoitificationData into processNotificationData, which picks a builder by push
 * type. Most builders parse the JSON string and copy its fields into an Intent aimed at this
 * receiver, tagged with a model_type extra. With isNotification true that intent becomes a
 * NotificationHelper tap action; otherwise sendBrodcast sends it. onReceive then switches on
 * model_type and opens a screen through DesktopActivityManager, gated by the session key and, in
 * many branches, a nonzero Variables.user_id.
 */
package com.obvadex.renren.android.news;

import android.app.ActivityManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.blog.BlogCommentFragment;
import com.obvadex.renren.android.chat.view.MessageNotifyReceiver;
import com.obvadex.renren.android.comment.BaseCommentFragment;
import com.obvadex.renren.android.desktop.DesktopActivityManager;
import com.obvadex.renren.android.desktop.PushTempActivity;
import com.obvadex.renren.android.friends.AddFriendFragment;
import com.obvadex.renren.android.friends.contact.GetFriendsFragment;
import com.obvadex.renren.android.lbsgroup.create.LbsGroupCreateFragment;
import com.obvadex.renren.android.lbsgroup.groupfeed.LbsGroupFeedFragment;
import com.obvadex.renren.android.lbsgroup.neargroup.LbsGroupNearGroupFragment;
import com.obvadex.renren.android.live.BaseLiveRoomFragment;
import com.obvadex.renren.android.live.LiveAggregatePageFragment;
import com.obvadex.renren.android.network.talk.db.MessageSource;
import com.obvadex.renren.android.newsfeed.NewsFeedMainFragment;
import com.obvadex.renren.android.newuser.view.NewUserSignInActivity;
import com.obvadex.renren.android.notificationManager.NotificationHelper;
import com.obvadex.renren.android.photo.AlbumCommentFragment;
import com.obvadex.renren.android.photo.PhotoCommentFragment;
import com.obvadex.renren.android.photo.stamportaggather.PhotoStampOrTagGatherFragment;
import com.obvadex.renren.android.privatechat.PrivateChatLiveActivity;
import com.obvadex.renren.android.profile.UserFragment2;
import com.obvadex.renren.android.profile.oct.ProfileFragment2016;
import com.obvadex.renren.android.reward.MyWalletFragment;
import com.obvadex.renren.android.reward.rewardHistory.RewardHistoryFragment;
import com.obvadex.renren.android.service.ServiceProvider;
import com.obvadex.renren.android.settingManager.SettingManager;
import com.obvadex.renren.android.shareContent.ShareAlbumCommentFragment;
import com.obvadex.renren.android.shareContent.ShareBlogCommentFragment;
import com.obvadex.renren.android.shareContent.ShareLinkCommentFragment;
import com.obvadex.renren.android.shareContent.SharePhotoCommentFragment;
import com.obvadex.renren.android.statisticsLog.OpLog;
import com.obvadex.renren.android.tokenmoney.TokenMoneyRechargeFragment;
import com.obvadex.renren.android.topic.TopicCollectionFragment;
import com.obvadex.renren.android.ui.StatusCommentFragment;
import com.obvadex.renren.android.ui.base.BaseActivity;
import com.obvadex.renren.android.ui.base.fragment.BaseFragment;
import com.obvadex.renren.android.userinfomodel.SendGiftToUserModel;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.utils.Variables;
import com.obvadex.renren.android.video.VideoShareCommentFragment;
import com.obvadex.renren.android.video.play.ShortVideoPlayTerminalFragment;
import com.obvadex.renren.android.video.tag.ShortVideoTagFragment;
import com.obvadex.renren.android.videochat.FlashChatActivity;
import com.obvadex.renren.android.webview.BaseWebViewFragment;
import com.obvadex.renren.android.webview.GiftTicketWebViewFragment;
import com.obvadex.renren.utils.json.JsonObject;
import com.obvadex.renren.utils.json.JsonParser;
import com.meltavex.filter.gpuimage.FilterType;

/**
 * The public model_type constants serve twice: as the push type processNotificationData switches
 * on and as the model_type extra onReceive switches on. The private constants ending in _ID are
 * only the id argument handed to NotificationHelper, and several public constants are reused that
 * way too.
 */
public class CommonNewsPushReceiver extends BroadcastReceiver {
    /**
     * Action that sendBrodcast stamps on every intent it sends, overwriting any action set
     * earlier; each intent it gets in this class is built with this class as its component, so the
     * broadcast is addressed to this receiver.
     */
    public static final String COMMON_NEWS_ACTION = "com.meltavex.android.COMMON_NEWS_PUSH";
    /**
     * 热门直播间推送发给新鲜事页的广播
     */
    public static final String NEWS_FEED_SHOW_LIVE_VIDEO = "com.meltavex.android.NEWS_FEED_SHOW_LIVE_VIDEO";

    /***
     * 新鲜事:新鲜事（包括关注人新鲜事）
     * */
    public static final int NEWS_FEED = 60001;
    /***
     * 新鲜事: 引导页
     * */
    public static final int NEWS_GUIDE = 60002;
    /***
     * 新鲜事:手机网页通道
     * */
    public static final int NEWS_WEB = 60003;
    /***
     * 新鲜事:好友推荐
     * */
    public static final int NEWS_RECOMMEND_FRIEND = 60004;
    /**
     * 新鲜事：公共主页
     */
    public static final int NEWS_RECOMMEND_PAGE = 60005;
    /**
     * 新鲜事：手机通信录
     */
    public static final int NEWS_CONTACT_UPLOAD = 60006;

    //推荐好友,通讯录,page,添加好友
    public static final int RECOMMEND_FRIEND = 20000;
    /**
     * One value used three ways: as the push type in processNotificationData, as the model_type
     * extra onReceive switches on, and as the lp code in the OpLog entries of its jump branches.
     */
    public static final int PUSH_WITH_HOME_REMIND = 1091;
    /**
     * Private-message push; its builder returns early unless the app is in the background, so
     * while the app is in front this type produces neither a notification nor a broadcast.
     */
    public static final int PRIVATE_CHAT_MESSAGE_PUSH = 9101;
    /**
     * Notification id shared by processRecommendFriendData, processPushWithHomeRemindData and
     * processContactData, so those three push kinds all pass the same id to NotificationHelper.
     */
    private static final int CONTACT_NEWS_ID = 1996;

    //添加好友
    public static final int ADD_FRIEND = 64004;

    /**
     * Besides processPushTagsData, processPushBirthdayTagsData and showLiveSubscribeNotification
     * also pass this value as their notification id.
     */
    public static final int PUSH_TAGS = 20002;
    /**
     * Birthday sticker push; its tap opens the camera with fixed filter and face-mode settings
     * instead of a page.
     */
    public static final int PUSH_BIRTHDAY_TAGS = 20003;
    //直播间推送的id
    public static final int PUSH_LIVE_VIDEO_AGGREGATION = 20004;
    /**
     * 直播间推送
     */
    public static final int PUSH_LIVE_VIDEO_ROOM = 20005;
    /**
     * 直播收益推送
     */
    public static final int PUSH_INCOME = 20006;
    //热门直播间推送
    public static final int PUSH_HOT_LIVE_VIDEO_ROOM = 20007;

    /***
     * 热门精选通知id
     * */
    private static final int HOT_SPOT_NOTIFICATION_ID = 2000;
    /**
     * Hot-picks push type, handled only in processNotificationData: processHotSpotData sends its
     * own broadcast action instead of COMMON_NEWS_ACTION, and onReceive has no case for this
     * value.
     */
    public static final int HOS_SPOT_PUSH_MESSAGE = 64003;

    //人人果收益
    public static final int RENRENGUO_INCOME = 40001;
    //余额收益
    public static final int BALANCE_INCOME = 40002;
    //直抵券收益（直抵券）
    public static final int COUPON_INCOME = 40003;

    //新用户签到
    public static final int NEW_USER_SIGN_IN = 68001;

    //直播订阅推送
    public static final int LIVE_SUBSCRIBE = 69001;

    //粉丝群红包推送
    public static final int FANS_GROUP_RED_PACKET = 71003;

    //lbs社区相关
    /**
     * 附近的群聊
     */
    private static final int NEAR_GROUP_ID = 1997;
    /**
     * Nearby-group push type; onReceive opens LbsGroupNearGroupFragment, and its notification is
     * shown under NEAR_GROUP_ID instead of this value.
     */
    public static final int NEAR_GROUP = 63001;
    /**
     * 创建群聊
     */
    private static final int CREATE_GROUP_ID = 1998;
    /**
     * Create-group push type; same pattern, opening LbsGroupCreateFragment and notifying under
     * CREATE_GROUP_ID.
     */
    public static final int CREATE_GROUP = 63002;

    /**
     * 圈子页
     */
    private static final int PROFILE_GROUP_ID = 1999;
    /**
     * Circle-page push type; the tap intent carries a long groupId that onReceive hands to
     * LbsGroupFeedFragment, and the notification uses PROFILE_GROUP_ID.
     */
    public static final int PROFILE_GROUP = 63003;

    /**
     * Simple activity names matched exactly against Methods.getTopActivityName by
     * isPhotoEditProcess; a birthday push tapped while one of these is on top is dropped, so
     * renaming one of these activities changes that check.
     */
    private final String[] PHOTO_PROCESS_ACTIVITIES = {"CameraActivity",
            "PhotoEditActivity", "PhotoTagActivity", "PhotoAddTagActivity",
            "InputPublisherActivity", "StampLibActivity", "GalleryActivity"};

    /**
     * 短视频的推送
     */
    //关注人发表新作品
    public static final int SHORT_VIDEO_NEW_PUSH = 72001;
    //短视频标签聚合推送
    public static final int SHORT_VIDEO_GATHER_PUSH = 72002;
    //短视频的评论
    public static final int SHORT_VIDEO_COMMENT = 72006;
    //短视频回复
    public static final int SHORT_VIDEO_REPLY = 72008;

    //直播间用户收到礼物推送
    public static final int LIVE_ROOM_SEND_GIFT_TO_USER_PUSH = 73001;

    /**
     * 礼物收益变化（新增）
     */
    public static final int STAR_BALANCE = 1112;

    // 新鲜事聚合的id：
    private static final int NEWS_ID = 1991;
    /**
     * NEWS_ID above and the four ids here each belong to one builder, in order feed, guide,
     * friend, page and web, so a new push of one kind is shown under the same id as the previous
     * one of that kind.
     */
    private static final int GUIDE_NEWS_ID = 1992;
    private static final int FRIEND_NEWS_ID = 1993;
    private static final int PAGE_NEWS_ID = 1994;
    private static final int WEB_NEWS_ID = 1995;

    //礼物消息推送
    public static final int SEND_GIFT_TO_VIDEO = 1111;
    /**
     * SEND_GIFT and SEND_GIFT_TO_PHOTO share 1109; processNotificationData routes that value
     * through showNewsFragmentNotification and then on to showStartProfitNotification.
     */
    public static final int SEND_GIFT = 1109;
    public static final int SEND_GIFT_TO_PHOTO = 1109;
    public static final int SEND_GIFT_TO_ALBLUM = 1110;

    /**
     * Drawable ids passed to every NotificationHelper call in this class, processHotSpotData
     * included.
     */
    private static int largeIcon = R.drawable.notification_news_icon;
    private static int smallIcon = R.drawable.notification_news_icon_small;

    /**
     * Static handle set by sendNotification and, if still null, by processNewsFeedData; the
     * notifications themselves are shown through NotificationHelper.
     */
    private static NotificationManager mNotificationManager;

    /**
     * Entry point for every tap and broadcast built below: reads the int model_type extra and
     * opens the target screen. Most parsing calls such as Long.parseLong are not wrapped in a try
     * here, so a missing or non-numeric id extra throws out of this method, whereas
     * processNotificationData catches everything its builders throw.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        // Without a session key nothing is routed: the app is started through its launch path and
        // the push extras are dropped.
        if (TextUtils.isEmpty(ServiceProvider.m_sessionKey)) {
            DesktopActivityManager.getInstance().startRenren(context);
            return;
        }
        // Reads 0 when the extra is absent, which falls to the default branch and does nothing.
        int model_type = intent.getIntExtra("model_type", 0);
        switch (model_type) {
            case RECOMMEND_FRIEND:
                Methods.logInfo("XiaomiPullReciver ", "Variables.user_id " + Variables.user_id);
                if (Variables.user_id != 0) {
                    String friendname = intent.getStringExtra("friendname");
                    String friendID = intent.getStringExtra("friendID");
                    Bundle bundle = new Bundle();
                    bundle.putString("name", friendname);
                    // friendID arrives as a string; null or non-numeric text makes Long.parseLong
                    // throw before anything opens.
                    bundle.putLong("uid", Long.parseLong(friendID));
                    //点击推荐好友的好友，跳转到其的主页
                    if (Long.parseLong(friendID) == Variables.user_id) {
                        // The user's own id shows the profile through ProfileFragment2016.show;
                        // any other id pushes the same fragment as a second-level page on the
                        // desktop.
                        ProfileFragment2016.show(context, bundle);
                    } else {
                        DesktopActivityManager.getInstance().addSecondFragmentinDeskTop(context, null, ProfileFragment2016.class, bundle, null);
                    }
                    //点击新好友的消息
                    OpLog.For("Fa").lp("20000").submit();

                }
                break;

            case PUSH_BIRTHDAY_TAGS:
                /***
                 * 生日瓜
                 * */
                if (Variables.user_id == 0) {
                    // Birthday taps need a logged-in user id; without one the tap is dropped.
                    return;
                }

                Bundle bundle = new Bundle();
                // tags_id travels as a string and is parsed here, so a missing or non-numeric
                // value throws.
                bundle.putInt("tags_id", Integer.parseInt(intent.getStringExtra("tags_id")));
                bundle.putString("tags_name", intent.getStringExtra("tags_name"));
                bundle.putBoolean("is_single_photo", true);
                bundle.putBoolean("show_thumb", false);
                bundle.putBoolean("need_photo_effect", true);
                bundle.putBoolean("need_photo_tag", true);
                bundle.putBoolean("from_push", true);
                // The camera receives the filter as its enum ordinal, so reordering FilterType
                // changes which filter opens.
                bundle.putInt("camera_filter_type", FilterType.DERMABRASION_SIMPLIFIED
                        .ordinal());
                bundle.putInt("camera_face_mode_index", 1);

                // Checked after the bundle is built: if an activity from PHOTO_PROCESS_ACTIVITIES
                // is on top, the push is dropped instead of starting the camera over it.
                if (this.isPhotoEditProcess(context)) {
                    return;
                }
                // The camera starts only when external storage is mounted; otherwise the news feed
                // opens with the fixed type list and a no-SD-card toast is shown.
                if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                    DesktopActivityManager.getInstance().startCamera(context, bundle, null);
                } else {
                    DesktopActivityManager.getInstance().startNewsfeedFragment(context,
                            "102,103,104,107,110,502,601,1011,2003,2004,2009,8201,8030,8024,8025,8026,3905,8120,6002,2055,2056,2057,2058,2060,2061,3912,150,701,709,2063,2062,3912,708,1411");
                    Methods.showToastWithResStr(R.string.gallery_no_sdcard);
                }
                break;

            case PUSH_TAGS:
                if (Variables.user_id != 0) {
                    // The stored stamp push and its red-bubble flag are cleared and the hidden
                    // state broadcast before any target is chosen, so this happens even when
                    // neither url nor the tag fields lead anywhere.
                    SettingManager.getInstance().setIsShowStampPushRedBubble(false);
                    SettingManager.getInstance().setStampPushData("");
                    //发送隐藏气泡的广播
                    sendUpdateRedBubbleBroadcast();
                    /***
                     *
                     * 点击跳转的逻辑
                     * */
                    String url = intent.getStringExtra("url");
                    String tagId = intent.getStringExtra("tagId");
                    String tagType = intent.getStringExtra("tagType");
                    String tagName = intent.getStringExtra("tagName");
                    Methods.log(null, "ming.li", "处理跳转逻辑");
                    // url wins over the tag fields: a non-empty url opens a web page and the tag
                    // fields are ignored.
                    if (!TextUtils.isEmpty(url)) {//跳Html5或者应用内页面
                        OpLog.For("Fa").lp("20002").rp("-1").submit();
                        Bundle tagsStampBundle = new Bundle();
                        tagsStampBundle.putBoolean("needDecode", false);
                        url = url.contains("http://") || url.contains("https://") ? url : ("http://" + url);

                        tagsStampBundle.putString("url", url);
                        DesktopActivityManager.getInstance().addSecondFragmentinDeskTop(context, null,
                                BaseWebViewFragment.class, tagsStampBundle, null);
                    } else if (!(TextUtils.isEmpty(tagId)) && !(TextUtils.isEmpty(tagType)) && !(TextUtils.isEmpty(tagName))) {//跳转到贴图专辑页面
                        // The tag page needs tagId, tagType and tagName all non-empty; tagType is
                        // logged as text and, like tagId, also parsed to an int, so non-numeric
                        // values throw.
                        OpLog.For("Fa").lp("20002").rp(tagType).submit();

                        Bundle tagsBundle = new Bundle();
                        tagsBundle.putInt("normal_id", Integer.parseInt(tagId));
                        tagsBundle.putString("stamp_name", tagName);
                        tagsBundle.putInt("stamp_type", Integer.parseInt(tagType));

                        DesktopActivityManager.getInstance().addSecondFragmentinDeskTop(context, null, PhotoStampOrTagGatherFragment.class, tagsBundle, null);
                    }
                }
                break;

            case PUSH_LIVE_VIDEO_AGGREGATION:
                if (Variables.user_id == 0) {
                    return;
                }
                // Logs the tap, then opens LiveAggregatePageFragment with no arguments.
                OpLog.For("Fa").lp("20004").submit();
                DesktopActivityManager.getInstance().addSecondFragmentinDeskTop(context, null, LiveAggregatePageFragment.class, null, null);
                break;
            case PUSH_LIVE_VIDEO_ROOM:
                // Room pushes log their operation extra and, with no break, fall through into the
                // hot-room branch, so both kinds share the user check and routing below.
                OpLog.For("Fa").lp("20005").rp(intent.getStringExtra("operation")).submit();
            case PUSH_HOT_LIVE_VIDEO_ROOM:
                if (Variables.user_id == 0) {
                    return;
                }
                // Extras are copied one by one into a new Bundle for PushTempActivity; any extra
                // the builder did not set is stored as null.
                Bundle liveBundle = new Bundle();
                liveBundle.putString("model_type", intent.getStringExtra("model_type"));
                liveBundle.putString("type", intent.getStringExtra("type"));
                liveBundle.putString("liveRoomId", intent.getStringExtra("liveRoomId"));
                liveBundle.putString("playerId", intent.getStringExtra("playerId"));
                liveBundle.putString("playerName", intent.getStringExtra("playerName"));
                liveBundle.putString("headUrl", intent.getStringExtra("headUrl"));
                // Parse failures, including a null extra, leave 0, so the id comparison below then
                // only matches an open room whose id is 0.
                long liveRoomId = 0;//记录直播间id，做判断给到不同的处理办法
                try {
                    liveRoomId = Long.valueOf(intent.getStringExtra("liveRoomId"));
                } catch (Exception e) {
                }
                // Routing: desktop not started, a non-live top fragment, or a live room with
                // another id each start PushTempActivity; the same room already open starts it
                // only when another app is in front. A started desktop with an empty activity
                // stack does nothing. Example: room 42 open and in front, push for room 42,
                // nothing happens.
                if (DesktopActivityManager.getInstance().isDesktopActivityStarted()) {
                    if (!Variables.activityStack.empty()) {
                        BaseActivity baseActivity = Variables.activityStack.peek();
                        BaseFragment fragment = baseActivity.getTopFragment();
                        //查看当前有没有打开直播间
                        if (fragment instanceof BaseLiveRoomFragment) {
                            //如果打开的直播间号和推送来的直播间号不一致的话，启动PushTempActivity
                            if (((BaseLiveRoomFragment) fragment).mLiveRoomInfo.id != liveRoomId) {
                                DesktopActivityManager.getInstance().startSecondActivityinDeskTop(context, null,
                                        PushTempActivity.class, liveBundle, null);
                            } else {
                                //如果和打开的直播间号一致的话，先查看是否在前台,如果不在的话启动PushTempActivity
                                if (!isRunningForeground(context)) {
                                    DesktopActivityManager.getInstance().startSecondActivityinDeskTop(context, null,
                                            PushTempActivity.class, liveBundle, null);
                                }
                            }

                        } else {
                            DesktopActivityManager.getInstance().startSecondActivityinDeskTop(context, null,
                                    PushTempActivity.class, liveBundle, null);
                        }
                    }
                } else {
                    DesktopActivityManager.getInstance().startSecondActivityinDeskTop(context, null,
                            PushTempActivity.class, liveBundle, null);
                }
                break;
            case PUSH_INCOME:
                //直播收益推送
                if (Variables.user_id == 0) {
                    return;
                }
                Bundle incomeBundle = new Bundle();
                // RewardHistoryFragment gets type 1 here and type 0 from STAR_BALANCE below; the
                // two push kinds differ only in that value.
                incomeBundle.putInt("type", 1);
                DesktopActivityManager.getInstance().addSecondFragmentinDeskTop(context, null, RewardHistoryFragment.class, incomeBundle, null);
                break;
            case RENRENGUO_INCOME:
                // These income pages open without a user id check; only the session-key check at
                // the top guards them.
                DesktopActivityManager.getInstance().addSecondFragmentinDeskTop(context, null, TokenMoneyRechargeFragment.class, null, null);
                break;
            case BALANCE_INCOME:
                DesktopActivityManager.getInstance().addSecondFragmentinDeskTop(context, null, MyWalletFragment.class, null, null);
                break;
            case COUPON_INCOME:
                // The finish broadcast goes out first, then a new GiftTicketWebViewFragment is
                // added with a fixed address and only url in its bundle, without the needDecode
                // flag the other web branches set.
                context.sendBroadcast(new Intent(GiftTicketWebViewFragment.GFIT_TICKET_FINISH));
                Bundle giftTicketBundle = new Bundle();
                giftTicketBundle.putString("url", "http://huodong.example/common/giftTicket/index");
                DesktopActivityManager.getInstance().addSecondFragmentinDeskTop(context, null,
                        GiftTicketWebViewFragment.class, giftTicketBundle, null);
                break;
            case ADD_FRIEND:
                if (Variables.user_id != 0) {
                }
                break;

            case NEWS_FEED: /**新鲜事*/
                int stype = intent.getIntExtra("stype", 0);// 1 特别关注
                OpLog.For("Fa").lp("60001")
                        .rp(stype + "").submit();
                // stype 1 opens the special-follow sort and 0 the full feed; any other value is
                // logged but opens nothing.
                if (stype == 1) {
                    DesktopActivityManager.getInstance().startNewsfeedFragment(context, NewsFeedMainFragment.SORT_OPTION_SPECIAL);
                } else if (stype == 0) {
                    DesktopActivityManager.getInstance().startNewsfeedFragment(context, NewsFeedMainFragment.SORT_OPTION_ALL);
                }
                break;
            case NEWS_GUIDE: //引导页的点击跳转
                newsCancelAndRedirect(context, intent);
                break;
            case NEWS_WEB: /**web*/
                String url = intent.getStringExtra("url");
                Bundle webBundle = new Bundle();
                webBundle.putBoolean("needDecode", false);
                if (!TextUtils.isEmpty(url) && !url.contains("http://") && !url.contains("https://")) {
                    url = "http://" + url;
                }
                if (!TextUtils.isEmpty(url) && url.contains("=")) {
                    webBundle.putString("url", url + "&sid=" + Variables.ticket);
                } else if (!TextUtils.isEmpty(url) && !url.contains("=")) {
                    webBundle.putString("url", url + "?sid=" + Variables.ticket);
                }
                Methods.logInfo("TestNewsWeb", url);
                webBundle.putString("titleMiddle", "运营推广");
                DesktopActivityManager.getInstance().addSecondFragmentinDeskTop(context, null,
                        BaseWebViewFragment.class, webBundle, null);
                break;
            case NEWS_RECOMMEND_FRIEND:/**新朋友*/
                String userName = intent.getStringExtra("userName");
                // No user id check here; userId defaults to 0 when absent, and UserFragment2.show
                // receives the name, the id and whatever the url extra holds.
                long userId = intent.getLongExtra("userId", 0);
                String headUrl = intent.getStringExtra("url");
                UserFragment2.show(context, userId, userName, headUrl);
                break;
            case NEWS_RECOMMEND_PAGE:/**推荐圈子*/
                String pageName = intent.getStringExtra("pageName");
                // pageId defaults to 0 when the extra is absent and is the only value passed to
                // LbsGroupFeedFragment.
                long pageId = intent.getLongExtra("pageId", 0);
                LbsGroupFeedFragment.show(context, new LbsGroupFeedFragment.ParamsBuilder(pageId));
                break;
            case NEWS_CONTACT_UPLOAD: /**引导通讯录上传*/
                DesktopActivityManager.getInstance().addSecondFragmentinDeskTop(context, null,
                        AddFriendFragment.class, null, null);

                // GetFriendsFragment is added one second after AddFriendFragment, through a
                // Handler bound to the looper of the thread running onReceive, so it lands on top;
                // the runnable keeps using the context onReceive was given.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        DesktopActivityManager.getInstance().addSecondFragmentinDeskTop(context, null,
                                GetFriendsFragment.class, null, null);
                    }
                }, 1000);
                break;
            case NEAR_GROUP:/**点击附近的群聊推送消息*/
                if (Variables.user_id != 0) {
                    DesktopActivityManager.getInstance().addSecondFragmentinDeskTop(context, null,
                            LbsGroupNearGroupFragment.class, null, null);
                }
                break;
            case CREATE_GROUP:/**点击创建群聊推送消息*/
                if (Variables.user_id != 0) {
                    DesktopActivityManager.getInstance().addSecondFragmentinDeskTop(context, null,
                            LbsGroupCreateFragment.class, null, null);
                }
                break;
            case PROFILE_GROUP:/**点击圈子页推送消息*/
                if (Variables.user_id != 0) {
                    // groupId defaults to 0 when the extra is absent.
                    LbsGroupFeedFragment.show(context, new LbsGroupFeedFragment.ParamsBuilder(intent.getLongExtra("groupId", 0)));
                }
                break;
            case PUSH_WITH_HOME_REMIND:
                if (Variables.user_id != 0) {
                    // The operation tip and its stored data are cleared on every tap with a user
                    // id, whatever the jump value turns out to be.
                    SettingManager.getInstance().setShowOperationNoticeTip(false);
                    SettingManager.getInstance().setOperationPushData("");
                    // jump selects the target: 1 opens a topic page from tag, 2 a sticker page
                    // from the paster fields, 3 a web page from url; missing or other values open
                    // nothing. Each branch that opens a page logs its jump value.
                    String jump = intent.getStringExtra("jump");
                    if (!TextUtils.isEmpty(jump) && jump.equals("1")) {
                        String tag = intent.getStringExtra("tag");
                        if (!TextUtils.isEmpty(tag)) {
                            Bundle opbundle = new Bundle();
                            opbundle.putString("source", "pushmsg");
                            opbundle.putString("topic_hash_tag", tag);
                            DesktopActivityManager.getInstance().addSecondFragmentinDeskTop(context, null,
                                    TopicCollectionFragment.class, opbundle, null);
                            OpLog.For("Fa").lp("1091").ex("1").submit();
                        }
                    } else if (!TextUtils.isEmpty(jump) && jump.equals("2")) {
                        String pasterId = intent.getStringExtra("pasterId");
                        String pasterType = intent.getStringExtra("pasterType");
                        String pasterName = intent.getStringExtra("pasterName");

                        Bundle opBundle = new Bundle();
                        // pasterId and pasterType must be numeric; a missing one throws out of
                        // onReceive after the tip has been cleared, and nothing opens.
                        opBundle.putInt("normal_id", Integer.parseInt(pasterId));
                        opBundle.putString("stamp_name", pasterName);
                        opBundle.putInt("stamp_type", Integer.parseInt(pasterType));
                        DesktopActivityManager.getInstance().addSecondFragmentinDeskTop(context, null,
                                PhotoStampOrTagGatherFragment.class, opBundle, null);

                        OpLog.For("Fa").lp("1091").ex("2").submit();
                    } else if (!TextUtils.isEmpty(jump) && jump.equals("3")) {
                        String externalUrl = intent.getStringExtra("url");
                        if (!TextUtils.isEmpty(externalUrl)) {
                            Bundle opBundle = new Bundle();
                            opBundle.putBoolean("needDecode", false);
                            externalUrl = externalUrl.contains("http://") || externalUrl.contains("https://") ? externalUrl : ("http://" + externalUrl);
                            opBundle.putString("url", externalUrl);
                            DesktopActivityManager.getInstance().addSecondFragmentinDeskTop(context, null,
                                    BaseWebViewFragment.class, opBundle, null);
                            OpLog.For("Fa").lp("1091").ex("3").submit();
                        }
                    }
                }
                break;
            case PRIVATE_CHAT_MESSAGE_PUSH:
                if (Variables.user_id != 0) {
                    String fromUserId = intent.getStringExtra("userId");
                    String fromUserName = intent.getStringExtra("fromName");
                    if (!TextUtils.isEmpty(fromUserId)) {
                        Bundle linkBundle = new Bundle();
                        Bundle linkUserForm = new Bundle();
                        // The sender id is trimmed and nested under linking_user_data, the form in
                        // which PrivateChatLiveActivity is started.
                        linkBundle.putString("linking_uid", fromUserId.trim());
                        linkUserForm.putBundle("linking_user_data", linkBundle);
                        // A new PrivateChatLiveActivity starts unless the desktop is running and
                        // the top activity already is one; unlike the live-room branch, an empty
                        // stack here still starts it.
                        if (DesktopActivityManager.getInstance().isDesktopActivityStarted()) {
                            if (!Variables.activityStack.empty()) {
                                BaseActivity baseActivity = Variables.activityStack.peek();
                                if (!(baseActivity instanceof PrivateChatLiveActivity)) {
                                    DesktopActivityManager.getInstance().startSecondActivityinDeskTop(context, null,
                                            PrivateChatLiveActivity.class, linkUserForm, null);
                                }
                            } else {
                                DesktopActivityManager.getInstance().startSecondActivityinDeskTop(context, null,
                                        PrivateChatLiveActivity.class, linkUserForm, null);
                            }
                        } else {
                            DesktopActivityManager.getInstance().startSecondActivityinDeskTop(context, null,
                                    PrivateChatLiveActivity.class, linkUserForm, null);
                        }

                    }
                }
                break;

            /***
             *  短视频作品更新
             */
            case SHORT_VIDEO_NEW_PUSH:
                //短视频
                OpLog.For("Fa").lp("72001")
                        .rp(intent.getStringExtra("operation")).submit();
                // The tap was logged before this user id check, so it is recorded even when
                // nothing opens.
                if (Variables.user_id != 0) {
                    String shortVideoNewUserId = intent.getStringExtra("userId");
                    String shortVideoNewVideoId = intent.getStringExtra("videoId");
                    if (!TextUtils.isEmpty(shortVideoNewUserId) && !TextUtils.isEmpty(shortVideoNewVideoId)) {
                        Bundle shortBundle = new Bundle();
                        // value_used_for is 1 for a new-work push and 0 for the comment and reply
                        // pushes below; both ids are trimmed and parsed, so non-numeric text
                        // throws.
                        shortBundle.putInt("value_used_for", 1);
                        shortBundle.putLong("value_video_id", Long.parseLong(shortVideoNewVideoId.trim()));
                        shortBundle.putLong("value_user_id", Long.parseLong(shortVideoNewUserId.trim()));
                        DesktopActivityManager.getInstance().addSecondFragmentinDeskTop(context, null, ShortVideoPlayTerminalFragment.class, shortBundle, null);
                    }
                }
                break;

            /***
             * 收益提醒推送
             * */
            case STAR_BALANCE:
                // Gift-income taps open the same history page as PUSH_INCOME, but with type 0.
                Bundle income = new Bundle();
                income.putInt("type", 0);
                DesktopActivityManager.getInstance().addSecondFragmentinDeskTop(context, null, RewardHistoryFragment.class, income, null);

                //新人签到
                break;
            case NEW_USER_SIGN_IN:
                Bundle signInBundle = new Bundle();
                // Sign-in starts its activity with an empty bundle and without a user id check.
                DesktopActivityManager.getInstance().startSecondActivityinDeskTop(context, null, NewUserSignInActivity.class, signInBundle, null);
                break;

            /***
             * 直播订阅推送，跳转到主播主页
             * */
            case LIVE_SUBSCRIBE:
                if (Variables.user_id != 0) {
                    // playerId must be numeric; as in RECOMMEND_FRIEND, the user's own id uses
                    // ProfileFragment2016.show and any other id adds the profile as a second-level
                    // page.
                    String playerId = intent.getStringExtra("playerId");
                    Bundle subscribeBundle = new Bundle();
                    subscribeBundle.putLong("uid", Long.parseLong(playerId));
                    if (Long.parseLong(playerId) == Variables.user_id) {
                        ProfileFragment2016.show(context, subscribeBundle);
                    } else {
                        DesktopActivityManager.getInstance().addSecondFragmentinDeskTop(context, null, ProfileFragment2016.class, subscribeBundle, null);
                    }
                }
                break;

            /***
             * 粉丝群红包推送，跳转到群聊
             * */
            case FANS_GROUP_RED_PACKET:
                if (Variables.user_id != 0) {
                    String groupId = intent.getStringExtra("groupId");
                    String groupName = intent.getStringExtra("groupName");
                    // An empty id or one that parses to 0 opens nothing; non-numeric text throws.
                    if (!TextUtils.isEmpty(groupId) && Long.parseLong(groupId) != 0) {
                        Bundle groupBundle = new Bundle();
                        groupBundle.putLong("toUserId", Long.parseLong(groupId));
                        groupBundle.putString("userName", groupName);
                        // The group id travels as toUserId, marked with MessageSource.GROUP,
                        // together with the group name.
                        groupBundle.putSerializable("messageSource", MessageSource.GROUP);
                        if (DesktopActivityManager.getInstance().isDesktopActivityStarted()) {
                            if (!Variables.activityStack.empty()) {
                                BaseActivity baseActivity = Variables.activityStack.peek();
                                //当前已打开同一个群聊时不再跳转
                                if (baseActivity instanceof FlashChatActivity
                                        && ((FlashChatActivity) baseActivity).mChatToUserId == Long.parseLong(groupId)
                                        && ((FlashChatActivity) baseActivity).mChatType == 2) {
                                    // This break leaves the whole switch when the top activity is
                                    // a FlashChatActivity already showing this id with chat type
                                    // 2, so no second chat screen is started.
                                    break;
                                }
                                DesktopActivityManager.getInstance().startSecondActivityinDeskTop(context, null,
                                        FlashChatActivity.class, groupBundle, null);
                            } else {
                                DesktopActivityManager.getInstance().startSecondActivityinDeskTop(context, null,
                                        FlashChatActivity.class, groupBundle, null);
                            }
                        } else {
                            DesktopActivityManager.getInstance().startSecondActivityinDeskTop(context, null,
                                    FlashChatActivity.class, groupBundle, null);
                        }
                    }
                }
                break;

            /***
             * 短视频标签聚合推送
             * */
            case SHORT_VIDEO_GATHER_PUSH:
                //短视频
                OpLog.For("Fa").lp("72002").submit();
                if (Variables.user_id != 0) {
                    String gatherTagId = intent.getStringExtra("tagId");
                    String gatherTagName = intent.getStringExtra("tagName");
                    if (!TextUtils.isEmpty(gatherTagId) && !TextUtils.isEmpty(gatherTagName)) {
                        //进入到话题聚合
                        Bundle shortVideoTagsBundle = new Bundle();

                        // tagId must be numeric; Integer.valueOf throws otherwise.
                        shortVideoTagsBundle.putInt("tag_id", Integer.valueOf(gatherTagId));
                        shortVideoTagsBundle.putString("tag_name", gatherTagName);

                        DesktopActivityManager.getInstance().addSecondFragmentinDeskTop(context, null, ShortVideoTagFragment.class, shortVideoTagsBundle, null);
                    }
                }
                break;

            /***
             *
             * 短视频评论、回复推送
             * */

            case SHORT_VIDEO_COMMENT:
                //短视频
            case SHORT_VIDEO_REPLY:
                if (Variables.user_id != 0) {
                    String commentUserId = intent.getStringExtra("userId");
                    String videoId = intent.getStringExtra("videoId");
                    //调用功能到指定页面
                    if (!TextUtils.isEmpty(commentUserId) && !TextUtils.isEmpty(videoId)) {
                        // Comment and reply taps build the same bundle; videoId and userId here
                        // come from the payload's source_id and owner_id, renamed by the builders.
                        Bundle shortBundle = new Bundle();
                        //0 即为点击的推送消息是评论
                        shortBundle.putInt("value_used_for", 0);
                        shortBundle.putLong("value_video_id", Long.parseLong(videoId.trim()));
                        shortBundle.putLong("value_user_id", Long.parseLong(commentUserId.trim()));
                        DesktopActivityManager.getInstance().addSecondFragmentinDeskTop(context, null, ShortVideoPlayTerminalFragment.class, shortBundle, null);
                    }
                }
                break;

            case LIVE_ROOM_SEND_GIFT_TO_USER_PUSH:
                if (Variables.user_id != 0) {
                    //直播间收到礼物的跳转
                    String toUserName = intent.getStringExtra("toUserName");
                    String fromUserName = intent.getStringExtra("fromUserName");
                    String toUserHeadUrl = intent.getStringExtra("toheadUrl");
                    String androidUrl = intent.getStringExtra("androidGiftUrl");
                    String toUserId = intent.getStringExtra("toUserId");
                    String align = intent.getStringExtra("align");
                    String alignRatio = intent.getStringExtra("alignRatio");

                    SendGiftToUserModel sendGiftToUserModel = new SendGiftToUserModel();
                    sendGiftToUserModel.toUserName = toUserName;
                    sendGiftToUserModel.fromUserName = fromUserName;
                    sendGiftToUserModel.toUsedHeadUrl = toUserHeadUrl;
                    sendGiftToUserModel.androidGiftUrl = androidUrl;
                    // toUserId, align and alignRatio are parsed before any routing, so a missing
                    // or non-numeric value throws and no screen opens.
                    sendGiftToUserModel.toUserId = Long.parseLong(toUserId);
                    sendGiftToUserModel.align = Integer.parseInt(align);
                    sendGiftToUserModel.alignRatio = Integer.parseInt(alignRatio);
                    Bundle liveSendGiftBundle = new Bundle();
                    liveSendGiftBundle.putString("model_type", intent.getStringExtra("model_type"));
                    liveSendGiftBundle.putString("type", intent.getStringExtra("type"));
                    liveSendGiftBundle.putString("liveRoomId", intent.getStringExtra("liveRoomId"));
                    // showGift and the serialized gift model are added to the room extras for
                    // PushTempActivity.
                    liveSendGiftBundle.putBoolean("showGift", true);
                    liveSendGiftBundle.putSerializable("sendGiftToUserModel", sendGiftToUserModel);
                    long rightLiveRoomId = 0;//记录直播间id，做判断给到不同的处理办法
                    try {
                        rightLiveRoomId = Long.valueOf(intent.getStringExtra("liveRoomId"));
                    } catch (Exception e) {
                    }
                    // Same decision tree as the live-room push above, keyed on rightLiveRoomId:
                    // only the same room open with the app in front, or a started desktop with an
                    // empty stack, opens nothing.
                    if (DesktopActivityManager.getInstance().isDesktopActivityStarted()) {
                        if (!Variables.activityStack.empty()) {
                            BaseActivity baseActivity = Variables.activityStack.peek();
                            BaseFragment fragment1 = baseActivity.getTopFragment();
                            //查看当前有没有打开直播间
                            if (fragment1 instanceof BaseLiveRoomFragment) {
                                //如果打开的直播间号和推送来的直播间号不一致的话，启动PushTempActivity
                                if (((BaseLiveRoomFragment) fragment1).mLiveRoomInfo.id != rightLiveRoomId) {
                                    DesktopActivityManager.getInstance().startSecondActivityinDeskTop(context, null,
                                            PushTempActivity.class, liveSendGiftBundle, null);
                                } else {
                                    //如果和打开的直播间号一致的话，不在前台时才启动PushTempActivity
                                    if (!isRunningForeground(context)) {
                                        DesktopActivityManager.getInstance().startSecondActivityinDeskTop(context, null,
                                                PushTempActivity.class, liveSendGiftBundle, null);
                                    }

                                }
                            } else {
                                DesktopActivityManager.getInstance().startSecondActivityinDeskTop(context, null,
                                        PushTempActivity.class, liveSendGiftBundle, null);
                            }
                        }
                    } else {
                        DesktopActivityManager.getInstance().startSecondActivityinDeskTop(context, null,
                                PushTempActivity.class, liveSendGiftBundle, null);
                    }
                }
                break;

            // Values with no case, including 0 for an absent extra, do nothing.
            default:
                break;
        }
    }

    // Judge whether app is in the foreground
    private boolean isRunningForeground(Context mContext) {
        // Returns true when the top activity of the first running task belongs to this package,
        // comparing package names; live-room routing uses it to decide whether an already open
        // room is visible.
        ActivityManager am = (ActivityManager) mContext
                .getSystemService(Context.ACTIVITY_SERVICE);
        String currentPackageName = am.getRunningTasks(1).get(0).topActivity
                .getPackageName();
        if (!TextUtils.isEmpty(currentPackageName)
                && currentPackageName.equals(mContext.getPackageName())) {
            return true;
        }
        return false;
    }

    private boolean isPhotoEditProcess(Context context) {
        // Returns true only for an exact, case-sensitive match between the top activity name and
        // one entry of PHOTO_PROCESS_ACTIVITIES; an empty or null name returns false.
        String name = Methods.getTopActivityName(context);
        if (!TextUtils.isEmpty(name)) {
            Methods.log("topActivity = " + name);
            for (String processName : PHOTO_PROCESS_ACTIVITIES)
                if (processName.equals(name))
                    return true;
        }
        return false;
    }

    /***
     *
     * 发送隐藏气泡的广播
     * */
    private void sendUpdateRedBubbleBroadcast() {
        Methods.log(null, "ming.li", "发送隐藏红泡的广播");
        // Sent with pushTagBubbleStatus set to hidden through the application context, so it does
        // not depend on the context onReceive was given.
        Intent intent = new Intent();
        intent.setAction("com.obvadex.renren.android.push_tag");
        intent.putExtra("pushTagBubbleStatus", "hidden");
        RenrenApplication.getContext().sendBroadcast(intent);
        Methods.log(null, "ming.li", "广播发送完毕");
    }

    /**
     * 新鲜事聚合的点击跳转
     */
    private void newsCancelAndRedirect(Context context, Intent intent) {
        // All fields come from extras put by processGuideData; absent numbers default to 0.
        int messageType = intent.getIntExtra("message_type", 0);
        long ownerid = intent.getLongExtra("ownerId", 0);
        String title = intent.getStringExtra("title");
        long sourceId = intent.getLongExtra("sourceId", 0);
        Methods.log(null, "news", "sourceId:" + sourceId);
        Log.d("huanews", "" + context);
        String ownerName = intent.getStringExtra("ownerName");
        // The tap is logged with message_type before the switch, so types with no case are still
        // recorded though nothing opens.
        OpLog.For("Fa").lp("60002").rp(messageType + "").submit();
        // Maps message_type to a comment page: 107 and 2042 to ShareLinkCommentFragment, 601 to
        // BlogCommentFragment, 2003 and 102 to ShareBlogCommentFragment, 502 to
        // StatusCommentFragment, 2041 and 110 to VideoShareCommentFragment, 103 and 2004 to
        // SharePhotoCommentFragment, 701 to PhotoCommentFragment, 709 to AlbumCommentFragment, 104
        // and 2009 to ShareAlbumCommentFragment. Each bundle carries uid and source_id.
        switch (messageType) {
            case 107://链接
            case 2042://vlink
                Bundle link = new Bundle();
                link.putLong("uid", ownerid);
                link.putLong("source_id", sourceId);
                link.putString("title", title);
                link.putString("user_name", ownerName);
                link.putInt("type", 0);
                DesktopActivityManager.getInstance().addSecondFragmentinDeskTop(context, null, ShareLinkCommentFragment.class, link, null);
                break;

            case 601://网志
                Bundle blog = new Bundle();
                blog.putString("user_name", ownerName);
                blog.putLong("uid", ownerid);
                blog.putLong("source_id", sourceId);
                blog.putString("title", title);
                blog.putInt("fromType", BaseCommentFragment.From_newsList);
                DesktopActivityManager.getInstance().addSecondFragmentinDeskTop(context, null, BlogCommentFragment.class, blog, null);
                break;

            case 2003://别人分享到新鲜事
            case 102://新鲜事中的网志分享
                Bundle shareBlog = new Bundle();
                shareBlog.putLong("uid", ownerid);
                shareBlog.putLong("source_id", sourceId);
                shareBlog.putString("title", title);
                shareBlog.putString("user_name", ownerName);
                shareBlog.putInt("fromType", BaseCommentFragment.From_newsList);
                shareBlog.putInt("type", 0);
                DesktopActivityManager.getInstance().addSecondFragmentinDeskTop(context, null, ShareBlogCommentFragment.class, shareBlog, null);
                break;
            case 502://状态
                Bundle status = new Bundle();
                status.putString("user_name", ownerName);
                status.putLong("uid", ownerid);
                status.putLong("source_id", sourceId);
                status.putString("title", title);
                status.putInt("with_status", 1);
                status.putInt("fromType", BaseCommentFragment.From_newsList);
                DesktopActivityManager.getInstance().addSecondFragmentinDeskTop(context, null, StatusCommentFragment.class, status, null);
                break;
            case 2041://视频
            case 110://新鲜事中的视频分享
                Bundle video = new Bundle();
                video.putLong("source_id", sourceId);
                video.putLong("uid", ownerid);
                video.putString("user_name", ownerName);
                video.putBoolean("from_message", true);
                DesktopActivityManager.getInstance().addSecondFragmentinDeskTop(context, null, VideoShareCommentFragment.class, video, null);
                break;
            case 103://新鲜事中的照片分享
            case 2004:
                Bundle photo = new Bundle();
                photo.putLong("uid", ownerid);
                photo.putLong("source_id", sourceId);
                photo.putString("user_name", ownerName);
                photo.putLong("owner_id", 0l);
                photo.putLong("photo_id", 0l);
                photo.putInt("type", 0);
                DesktopActivityManager.getInstance().addSecondFragmentinDeskTop(context, null, SharePhotoCommentFragment.class, photo, null);
                break;
            case 701://照片
                Bundle singlePhoto = new Bundle();
                singlePhoto.putString("user_name", ownerName);
                singlePhoto.putLong("uid", ownerid);
                singlePhoto.putLong("source_id", sourceId);
                DesktopActivityManager.getInstance().addSecondFragmentinDeskTop(context, null, PhotoCommentFragment.class, singlePhoto, null);
                break;
            case 709://上传照片(相册)
                Bundle album = new Bundle();
                album.putString("user_name", ownerName);
                album.putLong("uid", ownerid);
                album.putLong("source_id", sourceId);
                album.putString("album_name", title);
                DesktopActivityManager.getInstance().addSecondFragmentinDeskTop(context, null, AlbumCommentFragment.class, album, null);
                break;
            case 104://新鲜事中的相册分享
            case 2009:
                Bundle albumbundle = new Bundle();
                albumbundle.putLong("uid", ownerid);
                albumbundle.putLong("source_id", sourceId);
                albumbundle.putString("album_name", title);
                albumbundle.putString("user_name", ownerName);
                albumbundle.putLong("owner_id", 0l);
                albumbundle.putLong("album_id", 0l);
                albumbundle.putInt("type", 0);
                DesktopActivityManager.getInstance().addSecondFragmentinDeskTop(context, null, ShareAlbumCommentFragment.class, albumbundle, null);
                break;


            default:
                break;
        }

    }

    /**
     * 发送通知
     */
    public static void sendNotification(Context context, boolean playVoice) {
        Methods.log(null, "push", "begin sendNOtification~~~~~~~~~~");
        mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Nothing happens unless the shared data reports a pending notification; then every queued
        // model is popped and processed, leaving newsHolder empty.
        if (Variables.commonNoitificationData.hasNotification()) {
            Methods.log(null, "push", "has Notification data~~~~~~~~~");
            while (!Variables.commonNoitificationData.newsHolder.isEmpty()) {
                PushCommonNewsDataHolder.CommonNewsModel commonNewsModel = Variables.commonNoitificationData.newsHolder.pop();
                int type = commonNewsModel.type;
                String data = commonNewsModel.data;
                // Always the notification path, since the three-argument overload passes
                // isNotification true; a failing payload is caught inside, so the loop goes on
                // with the next model.
                processNotificationData(context, type, data);
            }
        }
    }

    /**
     * Defaults to the notification path; callers that want an immediate broadcast use the
     * four-argument form with false.
     */
    public static void processNotificationData(Context context, int type, String data) {
        processNotificationData(context, type, data, true);
    }

    /**
     * Picks the builder for a push type. The catch wraps every builder, so a payload that fails to
     * parse or lacks a field needed for a number is logged and dropped without stopping the queue
     * in sendNotification; types with no case do nothing.
     */
    public static void processNotificationData(Context context, int type, String data, boolean isNotification) {
        try {
            switch (type) {
                case PUSH_TAGS:
                    processPushTagsData(context, data, isNotification);
                    break;
                case PUSH_BIRTHDAY_TAGS:
                    processPushBirthdayTagsData(context, data, isNotification);
                    break;
                case RECOMMEND_FRIEND://好友推荐+
                    processRecommendFriendData(context, data, isNotification);
                    break;
                case PUSH_WITH_HOME_REMIND:
                    processPushWithHomeRemindData(context, data, isNotification);
                    break;

                case NEWS_FEED:/**新鲜事*/
                    processNewsFeedData(context, data, isNotification);
                    break;
                case NEWS_GUIDE:/**引导*/
                    processGuideData(context, data, isNotification);
                    break;
                case NEWS_WEB:/**web*/
                    processWebData(context, data, isNotification);
                    break;
                case NEWS_RECOMMEND_FRIEND:/**好友推荐*/
                    processFriendData(context, data, isNotification);
                    break;
                case NEWS_RECOMMEND_PAGE:/**推荐page*/
                    processPageData(context, data, isNotification);
                    break;
                case NEWS_CONTACT_UPLOAD: /**推荐上传通讯录*/
                    processContactData(context, data, isNotification);
                    break;
                case SHORT_VIDEO_NEW_PUSH: /**关注人发表新作品*/
                    showNewShortVideoNotification(context, data, isNotification);
                    break;

                //短视频标签聚合推送
                case SHORT_VIDEO_GATHER_PUSH:
                    showShortVideoGatherNotification(context, data, isNotification);
                    break;
                //附近的群聊推送
                case NEAR_GROUP:
                    processNearGroupData(context, data, isNotification);
                    break;
                //创建群聊推送
                case CREATE_GROUP:
                    processCreateGroupData(context, data, isNotification);
                    break;
                //圈子页推送
                case PROFILE_GROUP:
                    processProfileGroupData(context, data, isNotification);
                    break;
                //热门精选推送
                case HOS_SPOT_PUSH_MESSAGE:
                    processHotSpotData(context, data, isNotification);
                    break;

                //直播间推送
                case PUSH_LIVE_VIDEO_AGGREGATION:
                    showVideoAggregationNotification(context, data, isNotification);
                    break;
                case PUSH_LIVE_VIDEO_ROOM:
                    showVideoRoomNotification(context, data, isNotification, PUSH_LIVE_VIDEO_ROOM);
                    break;
                case PUSH_INCOME:
                    showIncomeNotification(context, data, isNotification);
                    break;
                //人人果收益推送
                case RENRENGUO_INCOME:
                    showRenrenguoIncomeNotification(context, data, isNotification);
                    break;
                //余额收益的推送
                case BALANCE_INCOME:
                    showBalanceIncomeNotification(context, data, isNotification);
                    break;
                //直抵券收益的推送
                case COUPON_INCOME:
                    showCouponIncomeNotification(context, data, isNotification);
                    break;
                case NEW_USER_SIGN_IN:
                    showNewUserSignInNotification(context, data, isNotification);
                    break;
                //热门直播间推送
                case PUSH_HOT_LIVE_VIDEO_ROOM:
                    showHotVideoRoomNotification(context, data, isNotification);
                    break;
                case LIVE_ROOM_SEND_GIFT_TO_USER_PUSH:
                    showSendGiftToUserNotification(context, data, isNotification);
                    break;
                case SHORT_VIDEO_COMMENT:
                    showNewShortVideoCommentNotification(context, data, isNotification);
                    break;
                case SHORT_VIDEO_REPLY:
                    showNewShortVideoReplyNotification(context, data, isNotification);
                    break;

                //私信消息推送
                case PRIVATE_CHAT_MESSAGE_PUSH:
                    showPrivateChatNotification(context, data, isNotification);
                    break;
                case LIVE_SUBSCRIBE:
                    showLiveSubscribeNotification(context, data, isNotification);
                    break;
                case FANS_GROUP_RED_PACKET:
                    showFansGroupRedPacketNotification(context, data, isNotification);
                    break;

                // With no break, 1109 shows the MessageNotifyReceiver notice and then the income
                // notice under STAR_BALANCE; on the broadcast path the first call does nothing, so
                // only the STAR_BALANCE broadcast goes out.
                case SEND_GIFT:
                    showNewsFragmentNotification(context, data, isNotification);
                    //之后同样显示礼物收益通知
                case STAR_BALANCE:
                    showStartProfitNotification(context, data, isNotification);
                    break;


            }
        } catch (Exception e) {
            Methods.log(null, "push", "Exception");
            e.printStackTrace();
        }
    }

    //收益类推送
    private static void showIncomeNotification(Context context, String data, boolean isNotification) {
        JsonObject jsonObject = null;
        jsonObject = (JsonObject) JsonParser.parse(data);
        String title = jsonObject.getString("notify_content");
        // The intent is built once and used either as the notification tap action or sent as a
        // broadcast; only the notification path gives it a timestamp action.
        Intent intent = new Intent(context, CommonNewsPushReceiver.class);
        intent.putExtra("model_type", PUSH_INCOME);
        intent.putExtra("type", jsonObject.getString("type"));
        if (isNotification) {
            // A timestamp action makes each tap intent differ under Intent.filterEquals, so
            // intents that differ only in their extras are not treated as the same intent.
            intent.setAction("" + System.currentTimeMillis());
            String appName = context.getResources().getString(R.string.upload_photo_notification_layout_1);
            new NotificationHelper(RenrenApplication.getContext()).showNotification(PUSH_INCOME, smallIcon, largeIcon,
                    appName, title, title, true, true, intent, 256);
        } else {
            sendBrodcast(context, intent);
        }
    }

    //直播间送礼物给用户的推送
    private static void showSendGiftToUserNotification(Context context, String data, boolean isNotification) {
        JsonObject jsonObject = null;
        jsonObject = (JsonObject) JsonParser.parse(data);
        String content = jsonObject.getString("notify_content");
        // Both branches copy the same ten extras; only the notification path adds the timestamp
        // action.
        if (isNotification) {
            Intent intent = new Intent(context, CommonNewsPushReceiver.class);
            intent.putExtra("model_type", LIVE_ROOM_SEND_GIFT_TO_USER_PUSH);
            intent.putExtra("type", jsonObject.getString("type"));
            intent.putExtra("liveRoomId", jsonObject.getString("liveRoomId"));
            intent.putExtra("androidGiftUrl", jsonObject.getString("androidGiftUrl"));
            intent.putExtra("toUserName", jsonObject.getString("toUserName"));
            intent.putExtra("fromUserName", jsonObject.getString("fromUserName"));
            intent.putExtra("toheadUrl", jsonObject.getString("toheadUrl"));
            intent.putExtra("toUserId", jsonObject.getString("toUserId"));
            intent.putExtra("align", jsonObject.getString("align"));
            intent.putExtra("alignRatio", jsonObject.getString("alignRatio"));

            intent.setAction("" + System.currentTimeMillis());
            String appName = context.getResources().getString(R.string.upload_photo_notification_layout_1);
            new NotificationHelper(RenrenApplication.getContext()).showNotification(LIVE_ROOM_SEND_GIFT_TO_USER_PUSH, smallIcon,
                    largeIcon, appName, content,
                    content, true, true, intent, 256);
        } else {
            Intent intent = new Intent(context, CommonNewsPushReceiver.class);
            intent.putExtra("model_type", LIVE_ROOM_SEND_GIFT_TO_USER_PUSH);
            intent.putExtra("type", jsonObject.getString("type"));
            intent.putExtra("liveRoomId", jsonObject.getString("liveRoomId"));
            intent.putExtra("androidGiftUrl", jsonObject.getString("androidGiftUrl"));
            intent.putExtra("toUserName", jsonObject.getString("toUserName"));
            intent.putExtra("fromUserName", jsonObject.getString("fromUserName"));
            intent.putExtra("toheadUrl", jsonObject.getString("toheadUrl"));
            intent.putExtra("toUserId", jsonObject.getString("toUserId"));
            intent.putExtra("align", jsonObject.getString("align"));
            intent.putExtra("alignRatio", jsonObject.getString("alignRatio"));
            sendBrodcast(context, intent);
        }
    }

    //热门直播间推送
    private static void showHotVideoRoomNotification(Context context, String data, boolean isNotification) {
        JsonObject jsonObject = null;
        jsonObject = (JsonObject) JsonParser.parse(data);
        if (isNotification) {
            //判断当前是否打开DeskTop
            if (DesktopActivityManager.getInstance().isDesktopActivityStarted()) {
                Intent intent = new Intent();
                intent.setAction(NEWS_FEED_SHOW_LIVE_VIDEO);
                intent.putExtra("model_type", PUSH_HOT_LIVE_VIDEO_ROOM);
                intent.putExtra("type", jsonObject.getString("type"));
                intent.putExtra("liveRoomId", jsonObject.getString("liveRoomId"));
                intent.putExtra("playerId", jsonObject.getString("playerId"));
                intent.putExtra("playerName", jsonObject.getString("playerName"));
                // Both notification-mode intents fill headUrl from the payload's borderUrl, while
                // broadcast mode below fills it from headUrl.
                intent.putExtra("headUrl", jsonObject.getString("borderUrl"));
                intent.putExtra("title", jsonObject.getString("notify_content"));
                context.sendBroadcast(intent);

            } else {
                String title = jsonObject.getString("notify_content");
                Intent intent = new Intent(context, PushTempActivity.class);
                intent.putExtra("model_type", PUSH_HOT_LIVE_VIDEO_ROOM);
                intent.putExtra("type", jsonObject.getString("type"));
                intent.putExtra("liveRoomId", jsonObject.getString("liveRoomId"));
                intent.putExtra("playerId", jsonObject.getString("playerId"));
                intent.putExtra("playerName", jsonObject.getString("playerName"));
                intent.putExtra("headUrl", jsonObject.getString("borderUrl"));
                intent.setAction("" + System.currentTimeMillis());
                String appName = context.getResources().getString(R.string.upload_photo_notification_layout_1);
                new NotificationHelper(RenrenApplication.getContext()).showNotification(PUSH_HOT_LIVE_VIDEO_ROOM, smallIcon, largeIcon,
                        appName, title,
                        title, true, true, intent, 257);
            }

        } else {
            Intent intent = new Intent(context, CommonNewsPushReceiver.class);
            intent.putExtra("model_type", PUSH_HOT_LIVE_VIDEO_ROOM);
            intent.putExtra("type", jsonObject.getString("type"));
            intent.putExtra("liveRoomId", jsonObject.getString("liveRoomId"));
            intent.putExtra("playerId", jsonObject.getString("playerId"));
            intent.putExtra("playerName", jsonObject.getString("playerName"));
            intent.putExtra("headUrl", jsonObject.getString("headUrl"));
            sendBrodcast(context, intent);
        }
    }

    //直播间推送
    private static void showVideoRoomNotification(Context context, String data, boolean isNotification, int videoRoomType) {
        // videoRoomType becomes both model_type and the notification id; the dispatcher passes
        // only PUSH_LIVE_VIDEO_ROOM, whose onReceive case falls into the hot-room routing.
        JsonObject jsonObject = null;
        jsonObject = (JsonObject) JsonParser.parse(data);
        String title = jsonObject.getString("notify_content");
        if (isNotification) {
            Intent intent = new Intent(context, CommonNewsPushReceiver.class);
            intent.putExtra("model_type", videoRoomType);
            intent.putExtra("type", jsonObject.getString("type"));
            intent.putExtra("liveRoomId", jsonObject.getString("liveRoomId"));
            intent.putExtra("playerId", jsonObject.getString("playerId"));
            intent.putExtra("playerName", jsonObject.getString("playerName"));
            intent.putExtra("headUrl", jsonObject.getString("headUrl"));
            // operation is copied only on the notification path; onReceive logs it when the tap
            // arrives.
            intent.putExtra("operation", jsonObject.getString("operation"));
            intent.setAction("" + System.currentTimeMillis());

            String appName = context.getResources().getString(R.string.upload_photo_notification_layout_1);
            new NotificationHelper(RenrenApplication.getContext()).showNotification(videoRoomType, smallIcon, largeIcon,
                    appName, title,
                    title, true, true, intent, 256);
        } else {
            Intent intent = new Intent(context, CommonNewsPushReceiver.class);
            intent.putExtra("model_type", videoRoomType);
            intent.putExtra("type", jsonObject.getString("type"));
            intent.putExtra("liveRoomId", jsonObject.getString("liveRoomId"));
            intent.putExtra("playerId", jsonObject.getString("playerId"));
            intent.putExtra("playerName", jsonObject.getString("playerName"));
            intent.putExtra("headUrl", jsonObject.getString("headUrl"));
            sendBrodcast(context, intent);
        }
    }

    //直播聚合页推送
    private static void showVideoAggregationNotification(Context context, String data, boolean isNotification) {
        JsonObject jsonObject = null;
        jsonObject = (JsonObject) JsonParser.parse(data);
        String title = jsonObject.getString("notify_content");
        // Only type is carried besides model_type; the same intent serves both paths.
        Intent intent = new Intent(context, CommonNewsPushReceiver.class);
        intent.putExtra("model_type", PUSH_LIVE_VIDEO_AGGREGATION);
        intent.putExtra("type", jsonObject.getString("type"));
        if (isNotification) {
            intent.setAction("" + System.currentTimeMillis());
            String appName = context.getResources().getString(R.string.upload_photo_notification_layout_1);
            new NotificationHelper(RenrenApplication.getContext()).showNotification(PUSH_LIVE_VIDEO_AGGREGATION, smallIcon, largeIcon,
                    appName, title,
                    title, true, true, intent, 256);
        } else {
            sendBrodcast(context, intent);
        }
    }

    private static void processPushBirthdayTagsData(Context context, String data, boolean isNotification) {
        JsonObject jsonObject = null;
        jsonObject = (JsonObject) JsonParser.parse(data);
        String title = jsonObject.getString("notify_content");

        Intent intent = new Intent(context, CommonNewsPushReceiver.class);
        intent.putExtra("model_type", PUSH_BIRTHDAY_TAGS);
        intent.putExtra("type", jsonObject.getString("type"));
        intent.putExtra("tags_id", jsonObject.getString("tags_id"));
        intent.putExtra("tags_name", jsonObject.getString("tags_name"));

        // The timestamp action is set before the branch; on the broadcast path sendBrodcast
        // replaces it with COMMON_NEWS_ACTION.
        intent.setAction("" + System.currentTimeMillis());

        if (isNotification) {
            String appName = context.getResources().getString(R.string.upload_photo_notification_layout_1);
            String content = jsonObject.getString("notify_content");
            // Shown under PUSH_TAGS instead of its own type, so it shares that id with the sticker
            // and live-subscribe notifications.
            new NotificationHelper(RenrenApplication.getContext()).showNotification(PUSH_TAGS, smallIcon, largeIcon,
                    appName, title,
                    content, true, true, intent, 256);

        } else {
            sendBrodcast(context, intent);
        }
    }

    private static void showNewsFragmentNotification(Context context, String data, boolean isNotification) {
        JsonObject jsonObject = null;
        jsonObject = (JsonObject) JsonParser.parse(data);
        if (isNotification) {
            // Targets MessageNotifyReceiver instead of this class and sets no timestamp action; on
            // the broadcast path this method does nothing.
            Intent intent = new Intent(context, MessageNotifyReceiver.class);
            intent.putExtra("from_push", true);
            String appName = context.getResources().getString(R.string.upload_photo_notification_layout_1);
            String content = "";
            // A missing notify_content leaves both title and text empty instead of throwing.
            if (jsonObject.containsKey("notify_content")) {
                content = jsonObject.getString("notify_content");
            }
            new NotificationHelper(RenrenApplication.getContext()).showNotification(SEND_GIFT, smallIcon, largeIcon,
                    appName, content, content, true, true, intent, 257);
        }

    }
    //礼物收益提醒

    private static void showStartProfitNotification(Context context, String data, boolean isNotification) {
        JsonObject jsonObject = null;
        jsonObject = (JsonObject) JsonParser.parse(data);
        Intent intent = new Intent(context, CommonNewsPushReceiver.class);
        intent.putExtra("model_type", STAR_BALANCE);
        if (isNotification) {
            intent.setAction("" + System.currentTimeMillis());
            // The text is built around benefit: a payload with benefit 3.5 shows 新增礼物收益3.5元.
            String title = "新增礼物收益" + jsonObject.getString("benefit") + "元";
            String appName = context.getResources().getString(R.string.upload_photo_notification_layout_1);
            new NotificationHelper(RenrenApplication.getContext()).showNotification(STAR_BALANCE, smallIcon, largeIcon,
                    appName, title,
                    title, true, true, intent, 256);
        } else {
            sendBrodcast(context, intent);
        }

    }

    //直播订阅推送
    private static void showLiveSubscribeNotification(Context context, String data, boolean isNotification) {
        JsonObject jsonObject = null;
        jsonObject = (JsonObject) JsonParser.parse(data);
        Intent intent = new Intent(context, CommonNewsPushReceiver.class);
        intent.putExtra("model_type", LIVE_SUBSCRIBE);
        // Only playerId is carried; onReceive parses it as a long when tapped.
        intent.putExtra("playerId", jsonObject.getString("playerId"));
        if (isNotification) {
            intent.setAction("" + System.currentTimeMillis());
            String content = jsonObject.getString("notify_content");
            String appName = context.getResources().getString(R.string.upload_photo_notification_layout_1);
            // Uses PUSH_TAGS as the notification id, the same id the sticker pushes use.
            new NotificationHelper(RenrenApplication.getContext()).showNotification(PUSH_TAGS, smallIcon, largeIcon,
                    appName, content,
                    content, true, true, intent, 256);
        } else {
            sendBrodcast(context, intent);
        }
    }

    /**
     * 余额收益类推送
     */
    private static void showBalanceIncomeNotification(Context context, String data, boolean isNotification) {
        JsonObject jsonObject = null;
        jsonObject = (JsonObject) JsonParser.parse(data);
        // Carries only model_type; the tap opens MyWalletFragment.
        Intent intent = new Intent(context, CommonNewsPushReceiver.class);
        intent.putExtra("model_type", BALANCE_INCOME);
        if (isNotification) {
            intent.setAction("" + System.currentTimeMillis());
            String title = jsonObject.getString("notify_content");
            String appName = context.getResources().getString(R.string.upload_photo_notification_layout_1);
            new NotificationHelper(RenrenApplication.getContext()).showNotification(BALANCE_INCOME, smallIcon, largeIcon,
                    appName, title,
                    title, true, true, intent, 256);
        } else {
            sendBrodcast(context, intent);
        }

    }

    /**
     * 人人果收益类推送**
     */
    private static void showRenrenguoIncomeNotification(Context context, String data, boolean isNotification) {
        JsonObject jsonObject = null;
        jsonObject = (JsonObject) JsonParser.parse(data);
        // Carries only model_type; the tap opens TokenMoneyRechargeFragment.
        Intent intent = new Intent(context, CommonNewsPushReceiver.class);
        intent.putExtra("model_type", RENRENGUO_INCOME);
        if (isNotification) {
            intent.setAction("" + System.currentTimeMillis());
            String title = jsonObject.getString("notify_content");
            String appName = context.getResources().getString(R.string.upload_photo_notification_layout_1);
            new NotificationHelper(RenrenApplication.getContext()).showNotification(RENRENGUO_INCOME, smallIcon, largeIcon,
                    appName, title,
                    title, true, true, intent, 256);
        } else {
            sendBrodcast(context, intent);
        }

    }

    /**
     * 直抵券的推送**
     */
    private static void showCouponIncomeNotification(Context context, String data, boolean isNotification) {
        JsonObject jsonObject = null;
        jsonObject = (JsonObject) JsonParser.parse(data);
        // Carries only model_type; the tap sends the ticket finish broadcast and opens the gift
        // ticket page.
        Intent intent = new Intent(context, CommonNewsPushReceiver.class);
        intent.putExtra("model_type", COUPON_INCOME);
        if (isNotification) {
            intent.setAction("" + System.currentTimeMillis());
            String title = jsonObject.getString("notify_content");
            String appName = context.getResources().getString(R.string.upload_photo_notification_layout_1);
            new NotificationHelper(RenrenApplication.getContext()).showNotification(COUPON_INCOME, smallIcon, largeIcon,
                    appName, title,
                    title, true, true, intent, 256);
        } else {
            sendBrodcast(context, intent);
        }

    }

    /***
     * 新用户签到推送
     * */
    private static void showNewUserSignInNotification(Context context, String data, boolean isNotification) {
        JsonObject jsonObject = null;
        jsonObject = (JsonObject) JsonParser.parse(data);
        // Carries only model_type; the tap starts NewUserSignInActivity.
        Intent intent = new Intent(context, CommonNewsPushReceiver.class);
        intent.putExtra("model_type", NEW_USER_SIGN_IN);
        if (isNotification) {
            intent.setAction("" + System.currentTimeMillis());
            String title = jsonObject.getString("notify_content");
            String appName = context.getResources().getString(R.string.upload_photo_notification_layout_1);
            new NotificationHelper(RenrenApplication.getContext()).showNotification(NEW_USER_SIGN_IN, smallIcon, largeIcon,
                    appName, title,
                    title, true, true, intent, 256);
        } else {
            sendBrodcast(context, intent);
        }

    }

    /**
     * 聊天页面
     **/
    private static void showPrivateChatNotification(Context context, String data, boolean isNotification) {
        // Returns before parsing unless the app is in the background, so a foreground app gets
        // neither notification nor broadcast.
        if (!RenrenApplication.isAppBackground()) {
            return;
        }
        JsonObject jsonObject = null;
        jsonObject = (JsonObject) JsonParser.parse(data);
        Intent intent = new Intent(context, CommonNewsPushReceiver.class);
        intent.putExtra("model_type", PRIVATE_CHAT_MESSAGE_PUSH);
        // The payload's from_id and from_name are renamed to the userId and fromName extras that
        // onReceive reads.
        intent.putExtra("userId", jsonObject.getString("from_id"));
        intent.putExtra("fromName", jsonObject.getString("from_name"));
        if (isNotification) {
            intent.setAction("" + System.currentTimeMillis());
            String title = jsonObject.getString("notify_content");
            String appName = context.getResources().getString(R.string.upload_photo_notification_layout_1);
            new NotificationHelper(RenrenApplication.getContext()).showNotification(PRIVATE_CHAT_MESSAGE_PUSH, smallIcon, largeIcon,
                    appName, title,
                    title, true, true, intent, 256);
        } else {
            sendBrodcast(context, intent);
        }
    }

    /**
     * 粉丝群红包的推送
     */
    private static void showFansGroupRedPacketNotification(Context context, String data, boolean isNotification) {
        JsonObject jsonObject = null;
        jsonObject = (JsonObject) JsonParser.parse(data);
        Intent intent = new Intent(context, CommonNewsPushReceiver.class);
        intent.putExtra("model_type", FANS_GROUP_RED_PACKET);
        intent.putExtra("groupId", jsonObject.getString("groupId"));
        intent.putExtra("groupName", jsonObject.getString("groupName"));
        intent.putExtra("notify_content", jsonObject.getString("notify_content"));
        if (isNotification) {
            intent.setAction("" + System.currentTimeMillis());
            // notify_content wins; when it is empty the text is groupName in quotes followed by a
            // fixed sentence, so a group named Fans gives "Fans": and then that sentence.
            String title = "";
            if (!TextUtils.isEmpty(jsonObject.getString("notify_content"))) {
                title = jsonObject.getString("notify_content");
            } else {
                title = "\"" + jsonObject.getString("groupName") + "\"" + ":你有一个红包未开启，再不进群就被抢光了！";
            }
            String appName = context.getResources().getString(R.string.upload_photo_notification_layout_1);
            new NotificationHelper(RenrenApplication.getContext()).showNotification(FANS_GROUP_RED_PACKET, smallIcon, largeIcon,
                    appName, title,
                    title, true, true, intent, 256);
        } else {
            sendBrodcast(context, intent);
        }
    }

    /***
     *
     * 短视频更新推送
     * */
    private static void showNewShortVideoNotification(Context context, String data, boolean isNotification) {
        JsonObject jsonObject = null;
        jsonObject = (JsonObject) JsonParser.parse(data);
        Intent intent = new Intent(context, CommonNewsPushReceiver.class);
        intent.putExtra("model_type", SHORT_VIDEO_NEW_PUSH);
        intent.putExtra("userId", jsonObject.getString("userId"));
        intent.putExtra("videoId", jsonObject.getString("videoId"));
        // notify_content and operation are copied for both paths; onReceive logs operation before
        // its user id check.
        intent.putExtra("notify_content", jsonObject.getString("notify_content"));
        intent.putExtra("operation", jsonObject.getString("operation"));
        if (isNotification) {
            intent.setAction("" + System.currentTimeMillis());
            String title = jsonObject.getString("notify_content");
            String appName = context.getResources().getString(R.string.upload_photo_notification_layout_1);
            new NotificationHelper(RenrenApplication.getContext()).showNotification(SHORT_VIDEO_NEW_PUSH, smallIcon, largeIcon,
                    appName, title,
                    title, true, true, intent, 256);
        } else {
            sendBrodcast(context, intent);
        }
    }

    /***
     *
     * 短视频匹配到标签推送
     * */
    private static void showShortVideoGatherNotification(Context context, String data, boolean isNotification) {
        JsonObject jsonObject = null;
        jsonObject = (JsonObject) JsonParser.parse(data);
        Intent intent = new Intent(context, CommonNewsPushReceiver.class);
        intent.putExtra("model_type", SHORT_VIDEO_GATHER_PUSH);
        intent.putExtra("tagId", jsonObject.getString("tagId"));
        intent.putExtra("tagName", jsonObject.getString("tagName"));
        intent.putExtra("notify_content", jsonObject.getString("notify_content"));
        if (isNotification) {
            intent.setAction("" + System.currentTimeMillis());
            String title = jsonObject.getString("notify_content");
            String appName = context.getResources().getString(R.string.upload_photo_notification_layout_1);
            // Shown under SHORT_VIDEO_NEW_PUSH, the same id as the new-work notification.
            new NotificationHelper(RenrenApplication.getContext()).showNotification(SHORT_VIDEO_NEW_PUSH, smallIcon, largeIcon,
                    appName, title,
                    title, true, true, intent, 256);
        } else {
            sendBrodcast(context, intent);
        }
    }

    /***
     *
     * 短视频评论推送
     * */
    private static void showNewShortVideoCommentNotification(Context context, String data, boolean isNotification) {
        JsonObject jsonObject = null;
        jsonObject = (JsonObject) JsonParser.parse(data);
        Intent intent = new Intent(context, CommonNewsPushReceiver.class);
        intent.putExtra("model_type", SHORT_VIDEO_COMMENT);
        // owner_id and source_id are renamed to userId and videoId, the extras onReceive expects
        // for comment taps.
        intent.putExtra("userId", jsonObject.getString("owner_id"));
        intent.putExtra("videoId", jsonObject.getString("source_id"));
        if (isNotification) {
            intent.setAction("" + System.currentTimeMillis());
            String title = jsonObject.getString("notify_content");
            String appName = context.getResources().getString(R.string.upload_photo_notification_layout_1);
            new NotificationHelper(RenrenApplication.getContext()).showNotification(SHORT_VIDEO_COMMENT, smallIcon, largeIcon,
                    appName, title,
                    title, true, true, intent, 256);
        } else {
            sendBrodcast(context, intent);
        }
    }

    /***
     *
     * 短视频回复推送
     * */
    private static void showNewShortVideoReplyNotification(Context context, String data, boolean isNotification) {
        JsonObject jsonObject = null;
        jsonObject = (JsonObject) JsonParser.parse(data);
        Intent intent = new Intent(context, CommonNewsPushReceiver.class);
        intent.putExtra("model_type", SHORT_VIDEO_REPLY);
        // Same renaming as the comment push; only model_type and the notification id differ.
        intent.putExtra("userId", jsonObject.getString("owner_id"));
        intent.putExtra("videoId", jsonObject.getString("source_id"));
        if (isNotification) {
            intent.setAction("" + System.currentTimeMillis());
            String title = jsonObject.getString("notify_content");
            String appName = context.getResources().getString(R.string.upload_photo_notification_layout_1);
            new NotificationHelper(RenrenApplication.getContext()).showNotification(SHORT_VIDEO_REPLY, smallIcon, largeIcon,
                    appName, title,
                    title, true, true, intent, 256);
        } else {
            sendBrodcast(context, intent);
        }
    }

    /***
     *
     * 推荐好友模块推送
     * */
    private static void processRecommendFriendData(Context context, String data, boolean isNotification) throws Exception {
        JsonObject jsonObject = null;
        jsonObject = (JsonObject) JsonParser.parse(data);
        String friendTitle = jsonObject.getString("notify_content");
        // friendname and friendID are copied as strings; onReceive parses friendID with
        // Long.parseLong when tapped.
        Intent intent = new Intent(context, CommonNewsPushReceiver.class);
        intent.putExtra("model_type", RECOMMEND_FRIEND);
        intent.putExtra("friendname", jsonObject.getString("friendname"));
        intent.putExtra("friendID", jsonObject.getString("friendID"));
        Methods.logInfo("XiaoMiPullReciver ", " " + intent.getStringExtra("friendname") + "   " + intent.getStringExtra("friendID"));
        if (isNotification) {
            intent.setAction("" + System.currentTimeMillis());
            String appName = context.getResources().getString(R.string.upload_photo_notification_layout_1);
            // Shares CONTACT_NEWS_ID with the home-remind and contact-upload notifications.
            new NotificationHelper(RenrenApplication.getContext()).showNotification(CONTACT_NEWS_ID, smallIcon, largeIcon,
                    appName, friendTitle,
                    friendTitle, true, true, intent, 256);
        } else {
            Methods.logInfo("XiaoMiPullReciver ", "发广播了 ");
            sendBrodcast(context, intent);
        }
    }

    /***
     *
     * 首页运营提醒推送
     * */
    private static void processPushWithHomeRemindData(Context context, String data, boolean isNotification) throws Exception {
        JsonObject jsonObject = null;
        jsonObject = (JsonObject) JsonParser.parse(data);
        String operationTitle = jsonObject.getString("notify_content");
        Intent intent = new Intent(context, CommonNewsPushReceiver.class);
        // Copies every field a jump branch may need; onReceive picks among tag, the paster fields
        // and url by the jump value.
        intent.putExtra("model_type", PUSH_WITH_HOME_REMIND);
        intent.putExtra("url", jsonObject.getString("url"));
        intent.putExtra("jump", jsonObject.getString("jump"));
        intent.putExtra("validity", jsonObject.getString("validity"));
        intent.putExtra("tag", jsonObject.getString("tag"));

        intent.putExtra("pasterId", jsonObject.getString("pasterId"));
        intent.putExtra("pasterType", jsonObject.getString("pasterType"));
        intent.putExtra("pasterName", jsonObject.getString("pasterName"));
        if (isNotification) {
            intent.setAction("" + System.currentTimeMillis());
            String appName = context.getResources().getString(R.string.upload_photo_notification_layout_1);
            new NotificationHelper(RenrenApplication.getContext()).showNotification(CONTACT_NEWS_ID, smallIcon, largeIcon,
                    appName, operationTitle,
                    operationTitle, true, true, intent, 256);
        } else {
            sendBrodcast(context, intent);
        }
    }

    /***
     *
     * 贴图标签推送
     * */
    private static void processPushTagsData(Context context, String data, boolean isNotification) throws Exception {
        JsonObject jsonObject = null;
        jsonObject = (JsonObject) JsonParser.parse(data);
        String title = jsonObject.getString("notify_content");
        Intent intent = new Intent(context, CommonNewsPushReceiver.class);
        intent.putExtra("model_type", PUSH_TAGS);
        // Both url and the tag fields are copied; onReceive prefers url whenever it is non-empty.
        intent.putExtra("url", jsonObject.getString("url"));
        intent.putExtra("type", jsonObject.getString("type"));
        intent.putExtra("tagId", jsonObject.getString("tagId"));
        intent.putExtra("tagName", jsonObject.getString("tagName"));
        intent.putExtra("tagType", jsonObject.getString("tagType"));

        if (isNotification) {
            intent.setAction("" + System.currentTimeMillis());
            String appName = context.getResources().getString(R.string.upload_photo_notification_layout_1);
            String content = jsonObject.getString("notify_content");
            new NotificationHelper(RenrenApplication.getContext()).showNotification(PUSH_TAGS, smallIcon, largeIcon,
                    appName, title,
                    content, true, true, intent, 256);

        } else {
            sendBrodcast(context, intent);
        }
    }

    /***
     * 新鲜事处理逻辑
     * */
    private static void processNewsFeedData(Context context, String data, boolean isNotification) throws Exception {
        Methods.log("processNewsFeedData");
        JsonObject jsonObject = null;
        jsonObject = (JsonObject) JsonParser.parse(data);
        Methods.log("processNewsFeedData object = " + jsonObject.toJsonString());
        /***
         *         如果 body 中存在 prior_title ，则显示该信息；否则显示 title
         * */
        String userName = jsonObject.getString("user_name");
        String title = jsonObject.getString("title");
        String headUrl = jsonObject.getString("head_url");
        String priorTitle = jsonObject.getString("prior_title");
        /***
         *   0: 全部新鲜事
         *   1: 特别关注
         * */
        int stype = Integer.valueOf(jsonObject.getString("stype"));
        // Reached only after stype parsed; a missing or non-numeric stype throws just above and
        // the dispatcher drops the push. The manager is set here only if sendNotification has not
        // already set it.
        if (mNotificationManager == null)
            mNotificationManager = (NotificationManager) RenrenApplication.getContext().getSystemService(Context.NOTIFICATION_SERVICE);
        // A non-empty prior_title replaces title as the notification text, and the tap intent
        // carries only stype.
        if (!TextUtils.isEmpty(priorTitle)) {
            title = priorTitle;
        }

        Intent intent = new Intent(context, CommonNewsPushReceiver.class);
        intent.putExtra("model_type", NEWS_FEED);
        intent.putExtra("stype", stype);
        //点击功能
        if (isNotification) {
            intent.setAction("" + System.currentTimeMillis());
            String appName = context.getResources().getString(R.string.upload_photo_notification_layout_1);
            new NotificationHelper(context).showNotification(NEWS_ID, smallIcon, largeIcon,
                    appName, title, title, true, true, intent, 256);
        } else {
            sendBrodcast(context, intent);
        }
    }

    /***
     * 引导页处理逻辑
     * */
    private static void processGuideData(Context context, String data, boolean isNotification) throws Exception {
        JsonObject jsonObject = null;
        jsonObject = (JsonObject) JsonParser.parse(data);
        /***
         *         如果 body 中存在 prior_title ，则显示该信息；否则显示 title
         * */
        int message_type = Integer.valueOf(jsonObject.getString("type"));
        // type, user_id and source_id must all be numeric strings; a missing one throws and the
        // dispatcher drops the push.
        long ownerid = Long.valueOf(jsonObject.getString("user_id"));
        long sourceId = Long.valueOf(jsonObject.getString("source_id"));
        String ownerName = jsonObject.getString("user_name");
        String title = jsonObject.getString("title");
        String headUrl = jsonObject.getString("head_url");
        String priorTitle = jsonObject.getString("prior_title");
        String mtype = jsonObject.getString("mtype");
        // mtype is optional: empty or absent leaves -1, otherwise it must be numeric.
        int mtypeInt = -1;//默认给-1
        if (!TextUtils.isEmpty(mtype)) {
            mtypeInt = Integer.valueOf(mtype);
        }

        // Types rejected by SpecialAttentionFeedPushConstant.checkTypeValied produce neither a
        // notification nor a broadcast.
        if (!SpecialAttentionFeedPushConstant.checkTypeValied(message_type)) {
            return;
        }
        // Here prior_title falls back to title for display, while the intent still carries the
        // original title: with prior_title empty and title X, the notification shows X.
        if (TextUtils.isEmpty(priorTitle)) {
            priorTitle = title;
        }

        Intent intent = new Intent(context, CommonNewsPushReceiver.class);
        intent.putExtra("model_type", NEWS_GUIDE);
        intent.putExtra("message_type", message_type);
        intent.putExtra("ownerId", ownerid);
        intent.putExtra("sourceId", sourceId);
        intent.putExtra("ownerName", ownerName);
        intent.putExtra("title", title);
        intent.putExtra("mtype", mtypeInt);
        //点击功能
        if (isNotification) {
            intent.setAction("" + System.currentTimeMillis());
            String appName = context.getResources().getString(R.string.upload_photo_notification_layout_1);
            new NotificationHelper(context).showNotification(GUIDE_NEWS_ID, smallIcon, largeIcon,
                    appName, priorTitle,
                    priorTitle, true, true, intent, 256);
        } else {
            sendBrodcast(context, intent);
        }
    }

    /***
     * webView处理逻辑
     * */
    private static void processWebData(Context context, String data, boolean isNotification) throws Exception {
        JsonObject jsonObject = null;
        jsonObject = (JsonObject) JsonParser.parse(data);
        String title = jsonObject.getString("title");
        String url = jsonObject.getString("url");
        Intent intent = new Intent(context, CommonNewsPushReceiver.class);
        intent.putExtra("model_type", NEWS_WEB);
        intent.putExtra("url", url);
        if (isNotification) {
            intent.setAction("" + System.currentTimeMillis());
            String appName = context.getResources().getString(R.string.upload_photo_notification_layout_1);
            new NotificationHelper(context).showNotification(WEB_NEWS_ID, smallIcon, largeIcon, appName, title,
                    title, true, true, intent, 256);
        } else {
            sendBrodcast(context, intent);
        }
    }

    /***
     * 好友推荐处理逻辑
     * */
    private static void processFriendData(Context context, String data, boolean isNotification) throws Exception {
        JsonObject jsonObject = null;
        jsonObject = (JsonObject) JsonParser.parse(data);
        /***
         *         如果 body 中存在 prior_title ，则显示该信息；否则显示 title
         * */
        long userId = Long.valueOf(jsonObject.getString("user_id"));
        // The variable named title holds user_name and goes out as the userName extra; the
        // notification text is message, which is title unless prior_title is non-empty.
        String title = jsonObject.getString("user_name");
        String message = jsonObject.getString("title");
        String priorTitle = jsonObject.getString("prior_title");
        if (!TextUtils.isEmpty(priorTitle)) {
            message = priorTitle;
        }
        Intent intent = new Intent(context, CommonNewsPushReceiver.class);
        intent.putExtra("model_type", NEWS_RECOMMEND_FRIEND);
        intent.putExtra("userId", userId);
        intent.putExtra("userName", title);
        //点击功能
        if (isNotification) {
            intent.setAction("" + System.currentTimeMillis());
            String appName = context.getResources().getString(R.string.upload_photo_notification_layout_1);
            new NotificationHelper(RenrenApplication.getContext()).showNotification(FRIEND_NEWS_ID, smallIcon, largeIcon,
                    appName, message, message, true, true, intent, 256);
        } else {
            sendBrodcast(context, intent);
        }

    }

    /***
     * 圈子页处理逻辑
     * */
    private static void processProfileGroupData(Context context, String data, boolean isNotification) throws Exception {
        JsonObject jsonObject = null;
        jsonObject = (JsonObject) JsonParser.parse(data);
        // groupId must be numeric; it travels as a long extra.
        long groupId = Long.valueOf(jsonObject.getString("groupId"));
        String title = jsonObject.getString("title");
        Intent intent = new Intent(context, CommonNewsPushReceiver.class);
        intent.putExtra("model_type", PROFILE_GROUP);
        intent.putExtra("groupId", groupId);
        if (isNotification) {
            intent.setAction("" + System.currentTimeMillis());
            String appName = context.getResources().getString(R.string.upload_photo_notification_layout_1);
            new NotificationHelper(RenrenApplication.getContext()).showNotification(PROFILE_GROUP_ID, smallIcon, largeIcon,
                    appName, title, title, true, true, intent, 256);

        } else {
            sendBrodcast(context, intent);
        }
    }

    /***
     * 创建群聊的推送
     * */
    private static void processCreateGroupData(Context context, String data, boolean isNotification) throws Exception {
        JsonObject jsonObject = null;
        jsonObject = (JsonObject) JsonParser.parse(data);
        // Only title is read; the tap intent carries nothing beyond model_type.
        String title = jsonObject.getString("title");
        Intent intent = new Intent(context, CommonNewsPushReceiver.class);
        intent.putExtra("model_type", CREATE_GROUP);
        if (isNotification) {
            intent.setAction("" + System.currentTimeMillis());
            String appName = context.getResources().getString(R.string.upload_photo_notification_layout_1);
            new NotificationHelper(RenrenApplication.getContext()).showNotification(CREATE_GROUP_ID, smallIcon, largeIcon,
                    appName, title, title, true, true, intent, 256);
        } else {
            sendBrodcast(context, intent);
        }
    }

    /***
     * 附近的群聊的推送
     * */
    private static void processNearGroupData(Context context, String data, boolean isNotification) throws Exception {
        JsonObject jsonObject = null;
        jsonObject = (JsonObject) JsonParser.parse(data);
        // Same as the create-group builder, with NEAR_GROUP and NEAR_GROUP_ID.
        String title = jsonObject.getString("title");
        Intent intent = new Intent(context, CommonNewsPushReceiver.class);
        intent.putExtra("model_type", NEAR_GROUP);
        if (isNotification) {
            intent.setAction("" + System.currentTimeMillis());
            String appName = context.getResources().getString(R.string.upload_photo_notification_layout_1);
            new NotificationHelper(RenrenApplication.getContext()).showNotification(NEAR_GROUP_ID, smallIcon, largeIcon,
                    appName, title, title, true, true, intent, 256);
        } else {
            sendBrodcast(context, intent);
        }
    }

    /***
     * 推荐page处理逻辑
     * */
    private static void processPageData(Context context, String data, boolean isNotification) throws Exception {
        JsonObject jsonObject = null;
        jsonObject = (JsonObject) JsonParser.parse(data);
        /***
         *         如果 body 中存在 prior_title ，则显示该信息；否则显示 title
         * */
        long pageId = Long.valueOf(jsonObject.getString("id"));
        // The payload's id becomes pageId and must be numeric; page_name travels as pageName.
        String pageName = jsonObject.getString("page_name");
        String headUrl = jsonObject.getString("head_url");
        String title = jsonObject.getString("title");
        String priorTitle = jsonObject.getString("prior_title");
        if (!TextUtils.isEmpty(priorTitle)) {
            title = priorTitle;
        }
        Intent intent = new Intent(context, CommonNewsPushReceiver.class);
        intent.putExtra("model_type", NEWS_RECOMMEND_PAGE);
        intent.putExtra("pageId", pageId);
        intent.putExtra("pageName", pageName);
        //点击功能
        if (isNotification) {
            intent.setAction("" + System.currentTimeMillis());
            String appName = context.getResources().getString(R.string.upload_photo_notification_layout_1);
            new NotificationHelper(RenrenApplication.getContext()).showNotification(PAGE_NEWS_ID, smallIcon, largeIcon,
                    appName, title, title, true, true, intent, 256);
        } else {
            sendBrodcast(context, intent);
        }

    }

    /***
     * 通讯录上传处理逻辑
     * */
    private static void processContactData(Context context, String data, boolean isNotification) throws Exception {
        JsonObject jsonObject = null;
        jsonObject = (JsonObject) JsonParser.parse(data);
        // prior_title is the only text read, used as both title and body; there is no fallback to
        // title here.
        String priorTitle = jsonObject.getString("prior_title");
        Intent intent = new Intent(context, CommonNewsPushReceiver.class);
        intent.putExtra("model_type", NEWS_CONTACT_UPLOAD);
        // Set before the branch; sendBrodcast replaces it on the broadcast path.
        intent.setAction("" + System.currentTimeMillis());
        if (isNotification) {
            String appName = context.getResources().getString(R.string.upload_photo_notification_layout_1);
            new NotificationHelper(RenrenApplication.getContext()).showNotification(CONTACT_NEWS_ID, smallIcon, largeIcon,
                    appName, priorTitle, priorTitle, true, true, intent, 256);
        } else {
            sendBrodcast(context, intent);
        }

    }

    /***
     *
     * 热门精选的处理逻辑
     * */
    public static void processHotSpotData(Context context, String data, boolean isNofity) {
        // A null payload is logged and ignored; as a public method this can be called directly,
        // outside the dispatcher's catch, so parse errors then reach the caller.
        if (data == null) {
            Log.i("xiaohua", "processHotSpotData:: data is null");
            return;
        }

        JsonObject jsonObject = null;
        jsonObject = (JsonObject) JsonParser.parse(data);
        String title = jsonObject.getString("title");
        String content = title;
        //没有 title 时使用默认文案
        if (TextUtils.isEmpty(title)) {
            content = "去热门精选，发现更多精彩";
        }
        String target = jsonObject.getString("target");
        // An empty target defaults to 1; non-numeric text throws from Integer.parseInt.
        int receiveNews = TextUtils.isEmpty(target) ? 1 : Integer.parseInt(target);
        int fistPageShow = 5;
        //根据 target 决定要展示的页面
        switch (receiveNews) {
            // Maps target to fist_page_shown: 1 to 5, 2 to 1, 4 to 2, 8 to 8, 16 to 10, anything
            // else to 5. For example target 4 yields 2.
            case 1:
                fistPageShow = 5;
                break;
            case 2:
                fistPageShow = 1;
                break;
            case 4:
                fistPageShow = 2;
                break;
            case 8:
                fistPageShow = 8;
                break;
            case 16:
                fistPageShow = 10;
                break;
            default:
                fistPageShow = 5;
                break;


        }
        // Uses its own action and carries no model_type; fist_page_shown is the only extra.
        Intent intent = new Intent("com.obvadex.renren.android.hot_spot_receive_push_message");
        intent.putExtra("fist_page_shown", fistPageShow);
        if (isNofity) {
            PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            // The notification gets a fixed title and an intent with no timestamp action, so
            // successive hot-picks taps share one intent identity.
            new NotificationHelper(RenrenApplication.getContext()).showNotification(HOT_SPOT_NOTIFICATION_ID, smallIcon, largeIcon,
                    "热门精选", content,
                    content, true, true, intent, 256);
        } else {
            // Broadcast mode sends the intent as built, not through sendBrodcast, so its own
            // action is kept.
            context.sendBroadcast(intent);
        }

    }


    /**
     * 发送 广播
     */
    private static void sendBrodcast(Context context, Intent intent) {
        // Overwrites whatever action the caller set, timestamp included, so every broadcast sent
        // here uses COMMON_NEWS_ACTION with the caller's context.
        intent.setAction(COMMON_NEWS_ACTION);
        context.sendBroadcast(intent);
    }


}
