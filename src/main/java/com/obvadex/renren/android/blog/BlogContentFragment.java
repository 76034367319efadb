/*
 * Shows one blog post and the actions around it. onCreate reads the launch arguments through
 * getExtras and registers two broadcast receivers. getContentView builds the header, the scroll
 * view and a WebView. Once the enter animation ends, getBlog fetches the post, wraps its HTML in a
 * fixed head and loads it, then sets up the mini publisher with comment, share and like data. The
 * fields visible, privacy, mPassword and isBlogExist, filled by getBlog, gate every share and
 * favorite path, which ends in shareHandler or sendBlogLinkToFeed. onDestroy tears down the
 * WebView and unregisters the receivers that onCreate registered.
 */
package com.obvadex.renren.android.blog;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewGroup.MarginLayoutParams;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.base.annotations.BackTop;
import com.obvadex.renren.android.base.annotations.ProguardKeep;
import com.obvadex.renren.android.chat.FeedShareDialog;
import com.obvadex.renren.android.chat.PublicServiceSettingFragment;
import com.obvadex.renren.android.chat.RecentSessionContentFragment;
import com.obvadex.renren.android.comment.BaseCommentFragment;
import com.obvadex.renren.android.dao.MiniPublisherDraftDAO;
import com.obvadex.renren.android.debugtools.DebugManager;
import com.obvadex.renren.android.discover.StarUtil;
import com.obvadex.renren.android.errorMessage.EmptyErrorView;
import com.obvadex.renren.android.img.recycling.LoadOptions;
import com.obvadex.renren.android.img.recycling.RecyclingUtils;
import com.obvadex.renren.android.img.recycling.view.AutoAttachRecyclingImageView;
import com.obvadex.renren.android.img.recycling.view.RoundedImageView;
import com.obvadex.renren.android.inform.InformFragment;
import com.obvadex.renren.android.like.LikeClickListener;
import com.obvadex.renren.android.like.LikeDataImpl;
import com.obvadex.renren.android.like.LikeJsonParser;
import com.obvadex.renren.android.like.LikeManager;
import com.obvadex.renren.android.like.LikeOnTouchListener;
import com.obvadex.renren.android.like.MiniLikeUpdater;
import com.obvadex.renren.android.loginB.bindphone.BindPhoneUtils;
import com.obvadex.renren.android.miniPublisher.MiniPublisherMode;
import com.obvadex.renren.android.miniPublisher.MiniPublisherView;
import com.obvadex.renren.android.network.talk.db.MessageType;
import com.obvadex.renren.android.network.talk.db.module.MessageHistory;
import com.obvadex.renren.android.network.talk.db.module.Room;
import com.obvadex.renren.android.network.talk.db.module.Session;
import com.obvadex.renren.android.network.talk.messagecenter.Utils;
import com.obvadex.renren.android.network.talk.xmpp.node.FeedTalk;
import com.obvadex.renren.android.newsfeed.NewsfeedHeadView;
import com.obvadex.renren.android.newsfeed.NewsfeedRelationUtil;
import com.obvadex.renren.android.newsfeed.NewsfeedUtils;
import com.obvadex.renren.android.newsfeed.view.ReportDialog;
import com.obvadex.renren.android.newsfeed.xiang.XiangModel;
import com.obvadex.renren.android.newsfeed.xiang.XiangShareBolgModel;
import com.obvadex.renren.android.profile.UserFragment2;
import com.obvadex.renren.android.publisher.InputPublisherActivity;
import com.obvadex.renren.android.publisher.InputPublisherFragment;
import com.obvadex.renren.android.publisher.ShareModel;
import com.obvadex.renren.android.queue.BaseRequest;
import com.obvadex.renren.android.queue.BaseRequestModel;
import com.obvadex.renren.android.queue.QueueCommend;
import com.obvadex.renren.android.queue.ShareRequestModel;
import com.obvadex.renren.android.relation.IRelationCallback;
import com.obvadex.renren.android.relation.RelationStatus;
import com.obvadex.renren.android.relation.RelationUtils;
import com.obvadex.renren.android.reward.RewardListFragment;
import com.obvadex.renren.android.service.ServiceProvider;
import com.obvadex.renren.android.service.VarComponent;
import com.obvadex.renren.android.settingManager.SettingManager;
import com.obvadex.renren.android.statisticsLog.StatisticsLog;
import com.obvadex.renren.android.ui.RenrenConceptDialog;
import com.obvadex.renren.android.ui.base.BaseActivity;
import com.obvadex.renren.android.ui.base.MenuEvent;
import com.obvadex.renren.android.ui.base.MiniPublishFragment;
import com.obvadex.renren.android.ui.newui.TerminalIAcitvity;
import com.obvadex.renren.android.ui.view.FullScreenGuideView;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.utils.RewardDialogUtils;
import com.obvadex.renren.android.utils.Variables;
import com.obvadex.renren.android.view.BlogContentScrollView;
import com.obvadex.renren.android.webview.VideoWebViewActivity;
import com.obvadex.renren.android.webview.WebProtocolDealUtil;
import com.obvadex.renren.android.wxapi.WXEntryActivity;
import com.obvadex.renren.net.INetRequest;
import com.obvadex.renren.net.INetResponse;
import com.obvadex.renren.utils.DateFormat;
import com.obvadex.renren.utils.json.JsonArray;
import com.obvadex.renren.utils.json.JsonObject;
import com.obvadex.renren.utils.json.JsonValue;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.regex.Pattern;

/**
 * The annotation names returnTop as the method to call for a back-to-top request; returnTop
 * smooth-scrolls the content scroll view to its origin.
 */
@BackTop(method = "returnTop")
public class BlogContentFragment extends MiniPublishFragment implements MenuEvent.RefreshCallback, MenuEvent.ReturnTopCallback, MenuEvent.ExitCallback {

    /**
     * Read only by onKeyDown; while this overlay is showing, the Back key dismisses it instead of
     * leaving the page.
     */
    private FullScreenGuideView mGuideView;
    /**
     * Follow button in the title bar; onEnterAnimationEnd sets its text and visibility from the
     * relation state, and followCallback changes it after a follow request succeeds.
     */
    private TextView concernTtn;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Uses whatever privacy holds when the view is created. The field starts at 99, and
        // getBlog later overwrites it from the response's sourceControl.
        getMiniPublishView().setNewCommentLayout(privacy);
    }

    /**
     * 引导页关闭
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed, by returning true, only while the guide overlay is visible; every
        // other key, and Back without the overlay, goes to the base class unchanged.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mGuideView != null && mGuideView.isShowing()) {
                mGuideView.dismiss();
                return true;
            }
            return super.onKeyDown(keyCode, event);
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }


    /**
     * Adds the "more" entry to the mini publisher. Each click builds a fresh menu map, so the
     * entries follow the state at click time, such as isFromAccount.
     */
    private void initMoreBtn() {
        View view = getMiniPublishView().addMoreMenu();
        setRightViewMenuMap(new LinkedHashMap<String, View.OnClickListener>());
        view.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // blogError is set when getBlog ends in an error other than a password request, so
                // the menu stays closed for a post that failed to load.
                if(blogError){
                    return;
                }
                // A LinkedHashMap keeps insertion order, so the dialog rows appear in the order
                // setRightViewMenuMap adds them, and row position N maps to items[N].
                final LinkedHashMap<String, View.OnClickListener> menuMap = new LinkedHashMap<>();
                setRightViewMenuMap(menuMap);
                final String[] items = new String[menuMap.size()];
                menuMap.keySet().toArray(items);
                AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // Guards against a position beyond the label array before looking up the
                        // listener for that label.
                        if (position < items.length) {
                            menuMap.get(items[position]).onClick(view);
                        }
                    }
                };
                new RenrenConceptDialog.Builder(getActivity()).setItems(items, listener).create().show();

            }
        });
    }

    private void registerReceiver() {
        // Receives the result of the chat picker opened by onClickMenuFeedShare and shows a
        // confirmation dialog that sends the post to the chosen target.
        mTalkFeedReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                // getShareToRfFriendArgs puts mLikeData.hashCode() into the "model" extra.
                // Broadcasts started from another page carry a different value and are dropped,
                // and a missing extra reads as 0. getBlog replaces mLikeData, which changes this
                // hash.
                if (mLikeData.hashCode() != intent.getIntExtra("model", 0)) {
                    return;
                }
                // The serialized MessageHistory is the one getShareToRfFriendArgs built, returned
                // by the picker under "feed_message".
                MessageHistory messageHistory = (MessageHistory) intent.getSerializableExtra("feed_message");

                FeedShareDialog feedShareDialog = new FeedShareDialog(mActivity);

                // 将内容发给聊天对象
                final String targetType = intent.getStringExtra("target_type");
                // target_type selects the setViews overload: a contact list, a room or a session.
                // An unknown or missing type shows no dialog at all.
                if ("contacts".equals(targetType)) {
                    feedShareDialog.setViews(messageHistory,
                            (ArrayList) intent.getSerializableExtra("contact"));
                    feedShareDialog.show();
                } else if ("room".equals(targetType)) {
                    feedShareDialog.setViews(messageHistory, (Room) intent.getSerializableExtra("room"));
                    feedShareDialog.show();
                } else if ("session".equals(targetType)) {
                    feedShareDialog.setViews(messageHistory, (Session) intent.getSerializableExtra("session"));
                    feedShareDialog.show();
                }
            }
        };
        // This action string equals the "source_filter" value in getShareToRfFriendArgs, so the
        // picker's reply comes back here. onDestroy unregisters the receiver.
        mActivity.registerReceiver(mTalkFeedReceiver, new IntentFilter(
                "com.obvadex.renren.android.TALK_FEED_BLOG_TERMINAL_ACTION"));
    }

    /**
     * Returns true only when the settings report that the bind state has been fetched and the
     * phone is bound. If the state was fetched but the phone is not bound, a bind prompt is shown.
     * If the state was never fetched, it returns false without a prompt.
     */
    private boolean shareToNewsfeedByBindPhone() {
        if (SettingManager.getInstance().getIfGetBindPhoneState()) {
            if (SettingManager.getInstance().getBindPhoneState()) {
                return true;
            } else {
                BindPhoneUtils.showBindPhonePopover(mActivity);
            }
        }
        return false;
    }


    /**
     * feed分享给好友
     */
    public View.OnClickListener getFeedToTalkClickListener() {

        return new OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickMenuFeedShare();
            }
        };
    }

    public View.OnClickListener getClickMenuFavoritesListener() {
        return new OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickMenuFavorites();
            }
        };
    }

    public View.OnClickListener getClickMenuSendBlogLilnkListener() {
        return new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The handler runs on the main looper because InputPublisherActivity delivers the
                // typed description as msg.obj. It closes the input dialog, posts the link and
                // then finishes the publisher.
                Handler handler = new Handler(RenrenApplication.getContext().getMainLooper()) {
                    public void handleMessage(Message msg) {
                        InputPublisherFragment.dismissDialog();
                        String input = (String) msg.obj;
                        sendBlogLinkToFeed(input);
                        InputPublisherFragment.finishActivity();
                    }
                };
                InputPublisherActivity.showShareGroupPublisher(BlogContentFragment.this.getActivity(), handler);
            }
        };
    }

    public View.OnClickListener getClickMenuReturnTopListener() {
        return new OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickMenuReturnTop();
            }
        };
    }

    public View.OnClickListener getClickMenuRefreshListener() {
        return new OnClickListener() {

            @Override
            public void onClick(View v) {
                onClickMenuRefresh();
            }
        };
    }

    public View.OnClickListener getShareFeedClickListener() {
        return new View.OnClickListener() {
            public void onClick(View v) {
                // visible stays at -100 until getBlog stores the server value, so clicks before
                // the post has loaded are ignored silently.
                if (visible == -100)
                    return;
                if (!isBlogExist) {
                    Methods.showToast(RenrenApplication.getContext().getResources()
                            .getString(R.string.no_content_or_delete), false);
                    return;
                }
                // A visible value of 0 is promoted to 99 here. A deleted post never reaches this
                // step, because getBlog also clears isBlogExist and the check above returns first.
                if (visible == 0)
                    visible = 99;
                // Any non-empty password forces visible to 4, so a password-protected post never
                // reaches the share publisher and gets the toast instead.
                if (!"".equals(mPassword) && mPassword != null) {
                    visible = 4;
                }
                // Only 99 goes on to the share input. For example, a server visible of 3 or a
                // password-locked post ends at the toast.
                if (visible != 99) {
                    Methods.showToast(RenrenApplication.getContext().getResources()
                            .getString(R.string.BlogCommentFragment_java_5), true);
                } else {
                    showShareCollectInputActivity("分享");
                }
            }
        };

    }

    @Override
    public void showTitleBar(boolean animation) {
        // Forces the title bar to show without animation, whatever the caller passes.
        super.showTitleBar(false);
    }

    /**
     * Fills the caller's map in display order. A normal post gets six entries: chat share, share
     * to app, favorites, return top, refresh and report. A post that isFromAccount reports as an
     * account post gets five, with the link-to-feed entry in place of share-to-app and favorites.
     * Keys are display strings, so two equal labels would keep only the later listener.
     */
    protected void setRightViewMenuMap(LinkedHashMap<String, OnClickListener> map) {
        map.put(mResources.getString(R.string.vc_0_0_1_newsfeed_feed_to_talk), getFeedToTalkClickListener());
        // Records the position of the share-to-app entry in the map built below, which is second
        // when that entry is present.
        shareToThirdIndex = 1;
        if (!isFromAccount()) {
            map.put(mResources.getString(R.string.newsfeed_menu_sharetoapp), getShare2ThirdAppOnclick());
        }
        if (!isFromAccount()) {
            map.put(mResources.getString(R.string.photo_user_action_favorites), getClickMenuFavoritesListener());
        } else {
            map.put(mResources.getString(R.string.vc_0_0_1_newsfeed_share_feed), getClickMenuSendBlogLilnkListener());
        }
        map.put(mResources.getString(R.string.menu_return_top), getClickMenuReturnTopListener());
        map.put(mResources.getString(R.string.menu_refresh), getClickMenuRefreshListener());
        map.put("举报", getReportOnclick());
    }

    /**
     * Every show overload writes the same base keys that getExtras reads back. This one pushes the
     * fragment onto the given BaseActivity's stack.
     */
    public static void show(BaseActivity from, long uid, String name, long bid, String title, String content,
            String timeStr, int feedType) {
        Bundle args = new Bundle();
        args.putLong("uid", uid);
        args.putString("name", name);
        args.putLong("bid", bid);
        args.putString("title", title);
        args.putString("content", content);
        args.putString("time", timeStr);

        // A feedType of 0 is replaced by 2012 when Methods.isPage reports the uid and by 601
        // otherwise. Any non-zero value is kept as given.
        if (feedType == 0) {
            if (Methods.isPage(uid)) {
                feedType = 2012;
            } else {
                feedType = 601;
            }
        }
        args.putInt("feedType", feedType);

        from.pushFragment(BlogContentFragment.class, args, null);
    }

    /**
     * Same arguments, but launched in a new terminal activity through TerminalIAcitvity, because a
     * plain Activity has no fragment stack to push onto.
     */
    public static void show(Activity activity, long uid, String name, long bid, String title, String content,
            String time, int feedType) {
        Bundle args = new Bundle();
        args.putLong("uid", uid);
        args.putString("name", name);
        args.putLong("bid", bid);
        args.putString("title", title);
        args.putString("content", content);
        args.putString("time", time);

        if (feedType == 0) {
            if (Methods.isPage(uid)) {
                feedType = 2012;
            } else {
                feedType = 601;
            }
        }
        args.putInt("feedType", feedType);

        TerminalIAcitvity.show(activity, BlogContentFragment.class, args);
    }

    /**
     * Adds the campus keys and the sharer head URL. Although it takes a BaseActivity, it still
     * opens through TerminalIAcitvity rather than pushing a fragment.
     */
    public static void show(BaseActivity from, long uid, String name, long bid, String title, String content,
            String timeStr, int feedType, long feedId, long userId, int typeCampus, long campusTopSchoolId,
            String sharerHeadUrl) {
        Bundle args = new Bundle();
        args.putLong("uid", uid);
        args.putString("name", name);
        args.putLong("bid", bid);
        args.putString("title", title);
        args.putString("content", content);
        args.putString("time", timeStr);
        args.putLong("campusFeedId", feedId);
        args.putLong("campusFeedUserId", userId);
        args.putInt("stype_campus", typeCampus);
        args.putLong("campusTopSchoolId", campusTopSchoolId);
        args.putString("sharerHeadUrl", sharerHeadUrl);

        if (feedType == 0) {
            if (Methods.isPage(uid)) {
                feedType = 2012;
            } else {
                feedType = 601;
            }
        }
        args.putInt("feedType", feedType);

        TerminalIAcitvity.show(from, BlogContentFragment.class, args);
    }

    public static void show(Activity activity, long uid, String name, long bid, String title, String content,
            String time, int feedType, long feedId, long userId, int typeCampus, long campusTopSchoolId,
            String sharerHeadUrl) {
        Bundle args = new Bundle();
        args.putLong("uid", uid);
        args.putString("name", name);
        args.putLong("bid", bid);
        args.putString("title", title);
        args.putString("content", content);
        args.putString("time", time);
        args.putLong("campusFeedId", feedId);
        args.putLong("campusFeedUserId", userId);
        args.putInt("stype_campus", typeCampus);
        args.putLong("campusTopSchoolId", campusTopSchoolId);
        args.putString("sharerHeadUrl", sharerHeadUrl);

        if (feedType == 0) {
            if (Methods.isPage(uid)) {
                feedType = 2012;
            } else {
                feedType = 601;
            }
        }
        args.putInt("feedType", feedType);

        TerminalIAcitvity.show(activity, BlogContentFragment.class, args);
    }

    /**
     * Chooses the launch path at run time: a BaseActivity context gets the fragment pushed, and
     * any other context opens a terminal activity. blogFromType is what isFromAccount compares
     * with BLOG_FROM_ACCOUNT.
     */
    public static void show(Context context, long uid, String name, long bid, String title, String content, String time,
            int feedType, int blogFromType) {
        Bundle args = new Bundle();
        args.putLong("uid", uid);
        args.putString("name", name);
        args.putLong("bid", bid);
        args.putString("title", title);
        args.putString("content", content);
        args.putString("time", time);
        if (feedType == 0) {
            if (Methods.isPage(uid)) {
                feedType = 2012;
            } else {
                feedType = 601;
            }
        }
        args.putInt("feedType", feedType);
        args.putInt("blogFromType", blogFromType);

        if (context instanceof BaseActivity) {
            ((BaseActivity) context).pushFragment(BlogContentFragment.class, args, null);
        } else {
            TerminalIAcitvity.show(context, BlogContentFragment.class, args);
        }
    }

    /**
     * The only overload that passes a password. getExtras keeps it only when passwordProtected is
     * 1 and the owner is not the signed-in user.
     */
    public static void show(BaseActivity from, long uid, String name, long bid, String title, String content,
            String timeStr, String category, int isLocked, String password, int feedType) {
        Bundle args = new Bundle();
        args.putLong("uid", uid);
        args.putString("name", name);
        args.putLong("bid", bid);
        args.putString("title", title);
        args.putString("content", content);
        args.putString("time", timeStr);
        args.putString("category", category);
        args.putInt("passwordProtected", isLocked);
        args.putString("password", password);

        if (feedType == 0) {
            if (Methods.isPage(uid)) {
                feedType = 2012;
            } else {
                feedType = 601;
            }
        }

        args.putInt("feedType", feedType);

        from.pushFragment(BlogContentFragment.class, args, null);
    }

    @Override
    public void onCreate(Bundle b) {
        super.onCreate(b);
        // Cached so the callbacks and receivers can reach the activity, including onDestroy, which
        // unregisters through it.
        mActivity = getActivity();
        // A null saved state means a fresh launch, so the launch arguments are read; otherwise the
        // saved bundle must hold the same keys, because getExtras reads both the same way.
        if (b == null)
            getExtras(args);
        else
            getExtras(b);
        setFragmentFlipPage(true);
        // Registers the chat-share receiver here; it and the find-friend receiver below must be
        // unregistered in onDestroy to pair with these calls.
        registerReceiver();
        // Keeps the soft keyboard hidden on entry and lets the window resize when the keyboard
        // opens for the mini publisher.
        getActivity().getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN
                        | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        IntentFilter filter = new IntentFilter(ACTION_FIND_FRIEND);
        getActivity().registerReceiver(mFindFriendReceiver, filter);
    }

    /**
     * Target object for ObjectAnimator in showBottomBar. The animator finds the property
     * "marginTop" through its getter and setter by name, which is why both carry ProguardKeep and
     * must keep these exact names.
     */
    private static class ViewHolder {
        private View view;
        private int marginTop;

        public ViewHolder(View v) {
            this.view = v;
        }

        @ProguardKeep
        public int getMarginTop() {
            return marginTop;
        }

        @ProguardKeep
        public void setMarginTop(int marginTop) {
            this.marginTop = marginTop;
            // Needs the wrapped view's layout params to be MarginLayoutParams; each animation
            // frame writes the top margin and requests a new layout so the change is drawn.
            MarginLayoutParams params = (MarginLayoutParams) view.getLayoutParams();
            params.topMargin = marginTop;
            view.requestLayout();
        }
    }

    protected View.OnClickListener getShare2ThirdAppOnclick() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Checks visible against 99 directly, without the 0-to-99 and password steps that
                // the share button applies.
                if (visible != 99) {
                    Methods.showToast(mResources.getString(R.string.privacy_content_share_hint), false);
                    return;
                }
                // Builds the same keys as getThirdShareBundle, plus the "from" marker, and hands
                // them to WXEntryActivity from whatever activity is current.
                Bundle args = new Bundle();
                args.putString("title", title);
                args.putString("description", content);
                args.putLong("source_id", getBlogId());
                args.putLong("onwerid", getBlogUserId());
                args.putString("type", "blog");
                args.putString("img_url", imgUrl);
                args.putString("from", "fxfb"); // 表明来自日记
                Activity activity = VarComponent.getCurrentActivity();
                WXEntryActivity.show(activity, args);
            }
        };
    }

    /**
     * Overridable accessor; the share and report paths call this rather than reading uid, so a
     * subclass can change the owner id they send.
     */
    protected long getBlogUserId() {
        return uid;
    }

    protected long getBlogId() {
        return bid;
    }

    protected View.OnClickListener getReportOnclick() {
        return new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The report kind is 3 for an owner that Methods.isPage does not report and 6 for
                // one it does; the content, title, owner id and name are passed along.
                Bundle mBundle = InformFragment.createInformBundle(
                        !Methods.isPage(getBlogUserId()) ? 3 : 6, bid,
                        content, null, title, null, uid, name, null);
                ReportDialog.showReportDialog(VarComponent.getCurrentActivity(), mBundle);
            }
        };
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Lists every installed package and scans it for the one literal package name.
     * shouldOverrideUrlLoading calls this on each link containing ".swf", so the whole list is
     * read on every such tap.
     */
    public static boolean isSupportFlash() {
        List<PackageInfo> packags = RenrenApplication.getContext().getPackageManager()
                .getInstalledPackages(PackageManager.GET_SERVICES);
        for (PackageInfo info : packags) {
            if ("com.adobe.flashplayer".equals(info.packageName)) {
                return true;
            }
        }
        return false;

    }

    /**
     * 页面正文样式
     */
    public static final String HTML_HEADER
            = "<html>"
            + "<head>"
            + "<meta http-equiv='Content-Type' content='text/html; charset=utf-8' />"
            + "<meta content='telephone=no' name='format-detection' />"
            + "<meta name='viewport' content='width=device-width, initial-scale=1.0, minimum-scale=1.0, maximum-scale=1.0' />";

    /**
     * Must run after getContentView has created web. JavaScript is enabled so the script that
     * getBlog adds to the page can run.
     */
    public void setWebView() {
        WebSettings settings = web.getSettings();
        web.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        settings.setLoadsImagesAutomatically(true);
        settings.setUseWideViewPort(false);
        settings.setJavaScriptEnabled(true);
        settings.setSupportZoom(true);
        settings.setCacheMode(WebSettings.LOAD_NORMAL);
        // The four font sizes come from the static fields below, 8, 8, 16 and 13.
        settings.setMinimumFontSize(minimumFontSize);
        settings.setMinimumLogicalFontSize(minimumLogicalFontSize);
        settings.setDefaultFontSize(defaultFontSize);
        settings.setDefaultFixedFontSize(defaultFixedFontSize);
        settings.setTextSize(WebSettings.TextSize.NORMAL);
        // NARROW_COLUMNS with the wide viewport disabled makes text fit the screen width instead
        // of a desktop-width layout.
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        settings.setAllowFileAccess(true);
        settings.setBuiltInZoomControls(false);
        settings.setDefaultTextEncodingName("utf-8");
        web.setHorizontalScrollBarEnabled(false);

        web.setWebViewClient(new WebViewClient() {
            @Override
            public void onLoadResource(WebView view, String url) {
                super.onLoadResource(view, url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // Any URL containing ".apk" is also handed to the browser for download, but the
                // page load carries on because the super call still runs.
                if (!TextUtils.isEmpty(url) && url.contains(".apk")) {
                    Methods.startDownloadWithBrowser(url, mActivity);
                }
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
            }

            // Returns true on every path, so the WebView never navigates on its own and each link
            // is routed here. tel: goes to the dialer, ".mp4" and supported ".swf" links go to the
            // video activity, and http or https links go to a profile, the public-URL helper or
            // the browser. Any other scheme shows an error toast.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Log.v("webTest", "BlogContentFragment.shouldOverrideUrlLoading(), url:" + url);
                if (url.startsWith("tel:")) {
                    Uri uri = Uri.parse(url);
                    Intent intent = new Intent(Intent.ACTION_DIAL, uri);
                    startActivity(intent);
                } else if (url.indexOf(".mp4") != -1) {
                    VideoWebViewActivity.show(mActivity, "", "", url);
                } else if (url.indexOf(".swf") != -1) {
                    if (isSupportFlash()) {
                        VideoWebViewActivity.show(mActivity, "", "", url);
                    } else {
                        Methods.showToast(RenrenApplication.getContext().getString(R.string.not_support_flash_tip), false);
                    }
                } else {
                    // 判断是网页地址吗？
                    if ((url.startsWith("http://") || url.startsWith("https://"))) {

                        boolean handle = false;
                        if (PROFILE_LINK_PATTERN.matcher(url).matches()) {
                            long puid = 0;
                            try {
                                puid = Long
                                        .parseLong(url.substring(url.lastIndexOf("/") + 1));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            if (puid != 0) {
                                handle = true;
                                UserFragment2.show(getActivity(), puid, "");
                            }
                        }
                        // Runs after the profile check and replaces handle with the helper's
                        // result.
                        if (url.contains("//public.sns.example/")) {
                            handle = WebProtocolDealUtil.dealWithPublicUrl(
                                    view, url, mActivity);
                        }
                        // Web links that neither check claimed are opened outside the app through
                        // the browser.
                        if (!handle) {
                            Methods.startDownloadWithBrowser(url, mActivity);
                        }
                    } else {
                        Methods.showToast(mActivity.getResources().getString(R.string.AppWebViewFragment_url_error),
                                false);
                    }
                }
                return true;
            }
        });
        // A bare WebChromeClient is set with no overrides.
        web.setWebChromeClient(new WebChromeClient());
    }

    @Override
    public View getRightView(Context context, ViewGroup root) {
        // Returns no right-hand title view; the actions live in the mini publisher menu instead.
        return null;
    }

    /**
     * getShareToRfFriendArgs reads this when the feed type is not a known one: true picks 2012 or
     * 601, and an override returning false picks 2032 or 102.
     */
    public boolean isParentBlogContentFragment() {
        return true;
    }

    /**
     * 评论
     */
    protected void doComment() {
        // Opens the comment list with the current like data and the share count from mode. mode is
        // set only after getBlog succeeds, so this must not be called before then.
        BlogCommentFragment.show(this.mActivity, name, uid, bid, timeStr, title,
                content, mPassword, mLikeData, mode.getShareNumber(),
                BaseCommentFragment.From_blogContent);
    }

    /**
     * The progress bar is shown before the request, and the response is handled on the UI thread.
     * On success it fills the header, the page, the counters, the like data and the mini
     * publisher. On failure it branches on error_code, and a password prompt calls this method
     * again with the typed password.
     */
    protected void getBlog(final long uid, final long bid, final String category, String password) {
        INetResponse getBlogListCall = new INetResponse() {
            @Override
            public void response(INetRequest req, JsonValue obj) {
                // Only a JsonObject response is handled; any other response type is ignored.
                if (obj instanceof JsonObject) {

                    runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            if (isProgressBarShow()) {
                                dismissProgressBar();
                            }
                            JsonObject allJsonObject = (JsonObject) obj;
                            int error_code = 0;
                            // isBlogExist is set only here, and the share and favorite guards need
                            // it before they look at visible.
                            if (Methods.noError(req, allJsonObject)) {
                                isBlogExist = true;
                                JsonObject result = allJsonObject;
                                String content = "";

                                if (result != null) {
                                    long time = result.getNum("time");
                                    content = result.getString("content");
                                    long userId = result.getNum("user_id");
                                    String userName = result.getString("user_name");
                                    if (userName == null) {
                                        userName = "";
                                    }
                                    // The owner name from the response replaces the launch name
                                    // when the launch gave none, or when Utils.isPublicAccount
                                    // reports the owner id, and the header text is updated to
                                    // match.
                                    if (name == null || "".equals(name) || Utils.isPublicAccount(userId)) {
                                        name = userName;
                                        userName = name;
                                        BlogContentFragment.this.userName.setText(name);
                                    }
                                    downloadHeadById(BlogContentFragment.this.headImg);

                                    // Both values default to 99 when the keys are missing. visible
                                    // drives the share and favorite guards, and privacy is what
                                    // showShareCollectInputActivity requires to equal 99.
                                    visible = (int) result.getNum("visible", 99);
                                    // The launch title is kept unless it is empty, while the
                                    // header below always shows the title from the response.
                                    if (title == null || "".equals(title)) {
                                        title = result.getString("title");
                                    }
                                    privacy = (int) result.getNum("sourceControl", 99);
                                    titleView.setText(result.getString("title"));

                                    // Kept for the share bundles, which send it as "img_url".
                                    imgUrl = result.getString("blog_origin_url");

                                    timeView.setSingleLine(true);
                                    timeView.setText(DateFormat.getNowStr(time));
                                    timeStr = DateFormat.getNowStr(time);

                                    // The page is HTML_HEADER, this stylesheet and script, then
                                    // the post content inside a contentBox div. The content goes
                                    // in unescaped, so its own markup is rendered.
                                    String cssPath = "https://static.example/a78186/wap/mobile/note/note.css";
                                    String jsPath = "https://static.example/a78186/wap/mobile/note/logModule.js";
                                    String html = HTML_HEADER;
                                    html += "<link href=\"" + cssPath + "\" rel=\"stylesheet\" type=\"text/css\"/>";
                                    html += "<script src=\"" + jsPath + "\" type=\"text/javascript\"></script>";
                                    html += "</head>";
                                    html += "<body>";

                                    html += "<div class=\"contentBox\">";
                                    html += content;
                                    html += "</div>";

                                    html += "</body></html>";
                                    Methods.log(html);
                                    try {
                                        // The data is loaded with a null base URL and utf-8, to
                                        // match the charset meta tag in HTML_HEADER.
                                        web.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);

                                        // With debug info enabled, the page is also written to
                                        // temp.html in the "blog" cache dir; finally closes the
                                        // stream even if the write fails. Any Throwable from the
                                        // load or from this write shows the same load-failed
                                        // toast.
                                        if (DebugManager.isDebugInfoShow()) {
                                            File tempFile = new File(Methods.getCacheDirs("blog"), "temp.html");
                                            FileOutputStream out = new FileOutputStream(tempFile);
                                            try {
                                                out.write(html.getBytes());
                                            } finally {
                                                out.close();
                                            }
                                        }

                                    } catch (Throwable e) {
                                        e.printStackTrace();
                                        Methods.showToast(RenrenApplication.getContext().getResources().getString(R.string.BlogContentFragment_load_failed), false);
                                    }
                                    // Counts are taken from the response. The view-count text is
                                    // filled when the count is not -1, but both branches leave
                                    // that view GONE.
                                    commentTotal = (int) result.getNum("comment_count");
                                    shareTotal = (int) result.getNum("share_count");
                                    viewTotal = (int) result.getNum("view_count");
                                    if (viewTotal != -1) {
                                        viewNumView.setText(viewTotal + "次浏览");
                                        viewNumView.setVisibility(View.GONE);
                                    } else {
                                        viewNumView.setVisibility(View.GONE);
                                    }
                                    JsonObject like = result.getJsonObject("like");
                                    // mLikeData is replaced with a new parsed object. Its hashCode
                                    // is what the chat-share receiver filters on, so only a chat
                                    // share started after this point comes back here.
                                    mLikeData = LikeJsonParser.parseLike(like, userId);


                                    // isDataLoaded stops onEnterAnimationEnd from fetching again
                                    // and allows showBottomBar to reveal the mini publisher.
                                    isDataLoaded = true;

                                    // A new mode is built from the fresh counts before it is set
                                    // and shown; setLikeData inside it picks up the mLikeData
                                    // parsed above.
                                    mode = getMiniPublisherMode(commentTotal,shareTotal);

                                    setMiniPublishMode(mode);
                                    setCommentViewState();
                                    showMiniPublish();

                                    loadCommentsCount();
                                }
                            } else {
                                // Error codes 20701 and 20003 prompt for a password and return
                                // early, so blogError stays false while the user retries. 200 pops
                                // the page, and a network error shows the empty view. 20001 marks
                                // the post as deleted, and any other code only sets blogError
                                // below.
                                error_code = (int) allJsonObject.getNum("error_code");
                                String error_msg = allJsonObject.getString("error_msg");
                                if (error_code == 20701 || error_code == 20003) {
                                    runOnUiThread(new Runnable() {

                                        @Override
                                        public void run() {
                                            RenrenConceptDialog dialog = new RenrenConceptDialog.Builder(mActivity)
                                                    .create();
                                            dialog.getEditText().setInputType(
                                                    InputType.TYPE_TEXT_VARIATION_PASSWORD
                                                            | InputType.TYPE_CLASS_TEXT);
                                            dialog.setTitle("请输入密码");
                                            dialog.setEditText("",
                                                    "", R.drawable.common_ic_lock);

                                            dialog.setPositiveButton("确定",
                                                    new View.OnClickListener() {

                                                        @Override
                                                        public void onClick(View v) {
                                                            // OK retries getBlog with the typed text and stores
                                                            // it in mPassword, which refresh and the like
                                                            // listener reuse. A null result keeps the dialog
                                                            // open, while an empty string still triggers a
                                                            // retry.
                                                            String password = dialog.getEditTextInputString();
                                                            if (password != null) {
                                                                getBlog(uid, bid, category, password);
                                                                mPassword = password;
                                                                dialog.dismiss();
                                                            }
                                                        }
                                                    });

                                            // Cancel leaves the page; the cast needs mActivity to
                                            // be a BaseActivity.
                                            dialog.setNegativeButton("取消",
                                                    new View.OnClickListener() {

                                                        @Override
                                                        public void onClick(View v) {
                                                            ((BaseActivity) mActivity).popFragment();
                                                        }
                                                    });

                                            dialog.show();
                                        }
                                    });
                                    return;
                                } else if (error_code == 200) {
                                    if (mActivity instanceof BaseActivity) {
                                        ((BaseActivity) mActivity).popFragment();
                                    }
                                } else if (Methods.isNetworkError(allJsonObject)) {
                                    mEmptyErrorView.show(RenrenApplication.getContext().getResources()
                                            .getDrawable(R.drawable.common_ic_wuwangluo), RenrenApplication
                                            .getContext().getString(
                                                    R.string.common_no_network));
                                    Methods.showToastByNetworkError();
                                } else if (error_code == 20001) {
                                    // Marks the post as missing, so the share and favorite guards
                                    // show the deleted toast from now on.
                                    isBlogExist = false;
                                    visible = 0;
                                    runOnUiThread(new Runnable() {

                                        @Override
                                        public void run() {
                                            RenrenConceptDialog.Builder builder = new RenrenConceptDialog.Builder(
                                                    getActivity()).setTitle(
                                                    NewsfeedUtils.getString(R.string.no_content_or_delete))
                                                    .setPositiveButton(
                                                            "确定",
                                                            new View.OnClickListener() {

                                                                @Override
                                                                public void onClick(View v) {
                                                                    getActivity().popFragment();
                                                                }
                                                            });
                                            RenrenConceptDialog createDialog = builder.create();
                                            createDialog.setCancleBtnVisibility(false);
                                            createDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

                                                @Override
                                                public void onDismiss(DialogInterface dialog) {
                                                    // Dismissing the notice by any means also leaves the
                                                    // page, but only while the fragment is still
                                                    // attached.
                                                    if (isAttach) {
                                                        getActivity().popFragment();
                                                    }
                                                }
                                            });
                                            createDialog.show();
                                        }
                                    });
                                }
                                // Reached for every error except the password prompt, which
                                // returned earlier; it keeps the more menu closed.
                                blogError = true;
                            }
                        }
                    });
                }
            }
        };
        // Shown before the asynchronous call; the response dismisses it on the UI thread.
        if (isInitProgressBar()) {
            showProgressBar();
        }
        ServiceProvider.getBlog3G(uid, bid, password, 0, 0, getBlogListCall, false, true);
    }

    protected boolean isFromAccount() {
        // True when the page was launched with BLOG_FROM_ACCOUNT or when Utils.isPublicAccount
        // reports the owner id. It switches the menu entries, the share handler and the profile
        // click to their account variants.
        return blogFromType == BLOG_FROM_ACCOUNT || Utils.isPublicAccount(getBlogUserId());
    }

    private XiangModel getXiang() {
        // The payload carries the current time and the post's name, ids, title and content;
        // shareHandler serializes it to JSON for sharePublish.
        XiangModel xiang = new XiangShareBolgModel(System.currentTimeMillis(), name, uid, bid, title, content,
                null);
        return xiang;
    }

    /**
     * 由于分享和收藏的布局一致，因此写成了公用模块
     */
    private void showShareCollectInputActivity(final String ationType) {
        // Callers have already required visible to be 99, so both visible and privacy must be 99
        // to go on.
        if (privacy != 99) {// 非公开的，不能分享
            Methods.showToast(RenrenApplication.getContext().getResources()
                    .getString(R.string.share_privacy_no_right), false);
            return;
        }
        // actionString is read later by shareHandler and its callbacks to pick the toast text and
        // the share type.
        actionString = ationType;
        // A favorite sends a message at once, with empty text and what 0, so shareHandler calls
        // sharePublish with share type 1 and no third-party step.
        if (!actionString.equals("分享")) {
            Message msg = shareHandler.obtainMessage();
            msg.what = 0;
            msg.obj = "";
            shareHandler.sendMessage(msg);
        } else {
            ArrayList<String> imageList = new ArrayList<String>();
            // A share opens the publisher with a default drawable as its preview image; the
            // publisher returns the text through shareHandler.
            imageList.add(RecyclingUtils.Scheme.DRAWABLE.wrap(RecyclingUtils
                    .wrapResIdString(R.drawable.share_blog_default_image)));
            ShareModel shareModel = new ShareModel();
            shareModel.shareDesc = title;
            shareModel.shareSourceImageUrls = imageList;
            Bundle args = getThirdShareBundle();
            InputPublisherActivity.showSharePublisher((BaseActivity) mActivity, args, shareChain,
                    shareHandler, bid, uid, feedType, shareModel);
        }
    }

    /**
     * Requests head data for uid and applies it on the application handler. The loop overwrites
     * tinyUrl and both flags on each entry, so the last entry in url_list wins. An empty or
     * missing list leaves an empty URL and flags of 0.
     */
    protected void downloadHeadById(final AutoAttachRecyclingImageView headImgView) {
        INetResponse getUserInfo = new INetResponse() {
            @Override
            public void response(INetRequest request, JsonValue response) {
                if (response instanceof JsonObject) {
                    final JsonObject map = (JsonObject) response;
                    if (Methods.noError(request, map)) {
                        RenrenApplication.getApplicationHandler().post(new Runnable() {

                            @Override
                            public void run() {

                                JsonArray jsonArray = map.getJsonArray("url_list");
                                String tinyUrl = "";
                                int redHostFlag = 0;
                                int starIconFlag = 0;
                                if (jsonArray != null && jsonArray.size() > 0) {

                                    int length = jsonArray.size();
                                    for (int i = 0; i < length; i++) {
                                        JsonObject obj = (JsonObject) jsonArray.get(i);
                                        JsonObject urls = obj.getJsonObject("user_urls");
                                        tinyUrl = urls.getString("tiny_url");
                                        // Both flags default to 0 when the nested object lacks
                                        // them, and stay 0 when the entry has no such object at
                                        // all.
                                        if (obj.containsKey("userRedAndVipInfoResponse")) {
                                            starIconFlag = (int) obj.getJsonObject("userRedAndVipInfoResponse")
                                                    .getNum("star_icon_flag", 0);
                                            redHostFlag = (int) obj.getJsonObject("userRedAndVipInfoResponse")
                                                    .getNum("red_host_flag", 0);
                                        }
                                    }
                                }
                                setHeadImage(headImgView, tinyUrl);
                                // The star and red-host flags go onto icon, the separate badge
                                // view found in initTitleBar, not onto the head image itself.
                                StarUtil.setTagToView(icon, redHostFlag, starIconFlag);
                            }
                        });
                    } else if (Methods.isNetworkError(map)) {
                        Methods.showToastByNetworkError();
                    }
                }
            }
        };
        ServiceProvider.getHeadUrlbyUid(uid, 1, getUserInfo);
    }

    @Override
    public void onPause() {
        super.onPause();
        // web stays null when getContentView returned before creating it, so there is nothing to
        // pause.
        if (web == null) {
            return;
        }
        // Pauses the WebView through a reflective lookup of onPause; any lookup or invoke failure
        // is caught and ignored, so pausing never throws from here.
        try {
            Class<?> c = Class.forName("android.webkit.WebView");
            Method m;
            m = c.getMethod("onPause", new Class[] {});
            m.invoke(web, (Object[]) null);
        } catch (ClassNotFoundException | NoSuchMethodException | InvocationTargetException
                | IllegalAccessException e) {
        }
    }

    @Override
    public void clear() {
    }

    @Override
    public void onDestroy() {
        // The WebView is detached from its container and its children before destroy, and web is
        // set to null so the lifecycle methods skip it afterwards.
        if (mWebContainer != null) {
            mWebContainer.removeAllViews();
        }
        if (web != null) {
            web.removeAllViews();
            web.loadUrl("");
            web.freeMemory();
            web.destroy();
            web = null;
        }
        clear();
        // Unregisters the receivers that onCreate registered. This must happen before
        // super.onDestroy while mActivity is still set.
        if (mActivity != null && mTalkFeedReceiver != null) {
            mActivity.unregisterReceiver(mTalkFeedReceiver);
        }
        if (mFindFriendReceiver != null) {
            mActivity.unregisterReceiver(mFindFriendReceiver);
        }
        super.onDestroy();
    }

    @Override
    protected View getContentView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates with the application context's inflater and no parent instead of the supplied
        // inflater, so the root's layout params come from its later parent.
        LayoutInflater factory = (LayoutInflater) RenrenApplication.getContext().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);

        root = (ViewGroup) factory.inflate(R.layout.v5_0_1_blog_content, null);

        // The system touch slop is the minimum drag distance used below before the bars are shown
        // or hidden.
        mTouchSlop= ViewConfiguration.get(getActivity()).getScaledTouchSlop();

        // Must follow the inflate, because initTitleBar looks up its views in root.
        initTitleBar();
        Methods.logForRuntime(mActivity, "onCreate");
        mEmptyErrorView = new EmptyErrorView(getActivity(), root);

        scroll = (BlogContentScrollView) root.findViewById(R.id.blog_scrollview);
        scroll.setVerticalFadingEdgeEnabled(false);
        scroll.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showBottomBar(true);
            }
        });
        // Records the raw Y on ACTION_DOWN. On ACTION_MOVE, dragging down past the slop shows the
        // bars and dragging up past it hides them. For example, with a start of 500 and a slop of
        // 16, a move to 520 gives +20 and shows them.
        scroll.setDispatchTouchListener(new BlogContentScrollView.DispatchTouchListener() {

            int starty = 0;

            @Override
            public void onDispatchTouchEvent(MotionEvent ev) {
                switch (ev.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        starty = (int) ev.getRawY();
                        break;
                    case MotionEvent.ACTION_UP:
                        // After the finger lifts, it waits one second for a fling to settle, then
                        // shows the bars if the content is within the title bar's height of the
                        // top or exactly at the bottom.
                        scroll.postDelayed(new Runnable() {

                            @Override
                            public void run() {

                                int scrollViewHeight = scroll.getHeight();
                                int scrollViewScrollY = scroll.getScrollY();
                                View view = scroll.getChildAt(0);
                                int scrollViewMeasuredHeight = view.getMeasuredHeight();

                                // 滑动到了顶部或底端
                                if (scrollViewScrollY <= mTitleBar.getHeight()
                                        || (scrollViewScrollY + scrollViewHeight == scrollViewMeasuredHeight)) {
                                    Methods.log("滑动到了底部 scrollY=" + scrollViewScrollY);
                                    Methods.log("滑动到了底部 height=" + scrollViewHeight);
                                    Methods.log("滑动到了底部 scrollViewMeasuredHeight=" + scrollViewMeasuredHeight);

                                    Methods.log("滑动到了底部 showSwitch=" + showSwitch);
                                    showBottomBar(true);
                                }
                            }
                        }, 1000);

                        break;
                    case MotionEvent.ACTION_MOVE:
                        float dis = ev.getRawY() - starty;
                        Methods.log("event.getRawY()= " + ev.getRawY() + ",start:" + starty);
                        if ((dis > 0.0f) && dis > mTouchSlop) {
                            Methods.log("show " + showSwitch);
                            showBottomBar(true);

                        } else if (dis < 0.0f && (-dis > mTouchSlop)) {
                            Methods.log("hide " + showSwitch);
                            showBottomBar(false);
                        }
                        break;
                }
            }
        });

        // When user info cannot be loaded, the layout is returned without a WebView, so web stays
        // null and the later null checks skip it.
        if (!((BaseActivity) mActivity).loadUserInfo()) {
            return root;
        }

        mWebContainer = (FrameLayout) root.findViewById(R.id.web_container);
        // The WebView is created in code with WRAP_CONTENT height, so the outer scroll view
        // scrolls the whole page along with the header.
        web = new WebView(mActivity);
        FrameLayout.LayoutParams lps3 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        mWebContainer.addView(web, lps3);
        // The progress bar is placed inside the web container, over the page area.
        initProgressBar(mWebContainer);

        setWebView();

        // Calls this class's onConfigurationChanged, which only passes the current configuration
        // on to the superclass.
        onConfigurationChanged(getResources().getConfiguration());

        return root;
    }

    protected ViewGroup root;

    protected Activity mActivity;

    /**
     * Owner id of the post. getExtras reads it, and the requests, the draft key, the reward checks
     * and isFromAccount all use it.
     */
    protected long uid;
    private boolean isPage;
    protected long bid;

    protected int type;
    protected String actionString;
    protected int feedType;
    protected String shareChain;
    /**
     * Defaults to 99; getBlog overwrites it from sourceControl, and only 99 allows sharing or
     * favoriting.
     */
    private int privacy = 99;

    /**
     * Compared with BLOG_FROM_ACCOUNT in isFromAccount and sent as fromType in chat shares.
     */
    protected int blogFromType = 0;

    protected String name = "";
    protected String title = "";
    protected String content = "";
    /**
     * An empty string means no password. getExtras or the password dialog fills it, and refresh
     * and the like listener reuse it.
     */
    protected String mPassword = "";
    protected String timeStr = "";
    protected String titleBarString = "";
    private boolean isViewSource;
    private String mDescription;

    /**
     * Font sizes applied by setWebView; being static, they are shared by every instance.
     */
    private static int defaultFontSize = 16;
    private static int minimumFontSize = 8;
    private static int minimumLogicalFontSize = 8;
    private static int defaultFixedFontSize = 13;

    private int mTouchSlop;
    /**
     * Set by getBlog on a load error other than a password request; it blocks the more menu.
     */
    private boolean blogError = false;

    public static final String ACTION_FIND_FRIEND = "action_find_friend";
    /**
     * Never assigned, so it holds 0, which getExtras uses as the blogFromType default.
     */
    public static int BLOG_FROM_NOT_ACCOUNT;
    public static int BLOG_FROM_ACCOUNT = 1;
    /**
     * Sent as the extension argument with both comment calls for public-account posts.
     */
    public static String BLOG_ACCOUNT_EXTENSION = "{\"isFrom\":\"20000001\"}";


    /**
     * Anchored at both ends and used with CASE_INSENSITIVE in PROFILE_LINK_PATTERN; only digits
     * may follow the final slash.
     */
    private static final String REX_AT_URL ="^http://www\\.sns\\.example/g/[0-9]+$";
    private static final Pattern PROFILE_LINK_PATTERN = Pattern.compile(REX_AT_URL, Pattern.CASE_INSENSITIVE);

    /**
     * JSON copy of the launch arguments, built in getExtras.
     */
    private JsonObject data;

    private View mTitleBar;
    private View mBackView;

    private BlogContentScrollView scroll;

    protected TextView viewNumView;
    protected TextView titleView;
    private NewsfeedHeadView headView;

    private String imgUrl;

    private FrameLayout mWebContainer;
    protected WebView web;
    /** 头像 */
    private AutoAttachRecyclingImageView headImg;
    private AutoAttachRecyclingImageView icon;
    /** 用户名 */
    protected TextView userName;
    protected TextView timeView;

    /** 缓存资源 */
    protected Resources mResources = RenrenApplication.getContext().getResources();

    /** 评论缓存，0表示初始化成功，但是没有评论数据 */
    protected int commentTotal = -1;
    /** 分享缓存，0表示初始化成功，但是没有分享数据 */
    protected int shareTotal = -1;
    /** 浏览缓存，0表示初始化成功，但是没有浏览数 */
    protected int viewTotal = -1;

    private EmptyErrorView mEmptyErrorView;

    /**
     * -100 means not loaded yet, and 99 means shareable. The share paths set it to 4 when a
     * password is present, and getBlog sets it to 0 for a deleted post.
     */
    protected int visible = -100;

    /**
     * Replaced by getBlog with the parsed like data; its hashCode identifies this page to the
     * chat-share receiver.
     */
    protected LikeDataImpl mLikeData = new LikeDataImpl();

    /**
     * Built by getMiniPublisherMode and replaced on each refresh of the counts; it holds the share
     * number that shareHandler increments.
     */
    protected MiniPublisherMode mode;

    private String category = "";

    protected boolean isBlogExist = false;
    BroadcastReceiver mTalkFeedReceiver = null;

    /**
     * Share action of the mini publisher. The phone-binding checks run first, then the same guards
     * as the share menu, except that visible 0 is not promoted to 99 here.
     */
    private View.OnClickListener titleRightBtnClick = new View.OnClickListener() {

        public void onClick(View v) {
            if (BindPhoneUtils.toBindPhoneFrament(getActivity())) {
                return;
            }
            if (!shareToNewsfeedByBindPhone()) {
                return;
            }
            if (visible == -100)
                return;
            if (!isBlogExist) {
                Methods.showToast(RenrenApplication.getContext().getResources().getString(R.string.no_content_or_delete), false);
                return;
            }
            if (!"".equals(mPassword) && mPassword != null) {
                visible = 4;
            }
            if (visible != 99) {
                Methods.showToast(RenrenApplication.getContext().getResources()
                        .getString(R.string.BlogCommentFragment_java_5), true);
            } else {
                showShareCollectInputActivity("分享");
            }
        }
    };

    /**
     * Set to 1 by setRightViewMenuMap, the position of the share-to-app entry.
     */
    protected int shareToThirdIndex = 0;
    /**
     * 收藏和分享的回调
     */
    private Handler shareHandler = new Handler() {
        // msg.obj is the typed text, arg2 the privacy value passed on to sharePublish, and what
        // chooses any third-party target added after the share.
        public void handleMessage(Message msg) {
            final String input = (String) msg.obj;
            final int privacy = msg.arg2;
            // On success it shows a toast and closes the publisher. A ShareRequestModel whose
            // getType() is 1 stops before the count update. For any other model, a share raises
            // shareTotal by one on the UI thread and stores it in mode.
            QueueCommend.OnResponseListener requestListener = new QueueCommend.OnResponseListener() {

                @Override
                public void onResponse(BaseRequest request, JsonValue jo, BaseRequestModel<?> model) {

                    JsonObject result = (JsonObject) jo;
                    if (Methods.noError(request, result)) {
                        if ("分享".equals(actionString)) {
                            Methods.showToast("示例网分享成功", true);
                        } else {
                            Methods.showToast(
                                    actionString
                                            + RenrenApplication.getContext().getResources()
                                            .getString(R.string.BlogCommentFragment_java_1), true);
                        }
                        InputPublisherFragment.finishActivity();
                        if (model instanceof ShareRequestModel) {
                            if (((ShareRequestModel) model).getType() == 1) {
                                return;
                            }
                        }
                        runOnUiThread((new Runnable() {
                            public void run() {
                                Log.d("rr", "shareCunt before: " + mode.getShareNumber());
                                if ("分享".equals(actionString)) {
                                    shareTotal = mode.getShareNumber() + 1;
                                    mode.setShareNumber(shareTotal);
                                }

                            }
                        }));
                    } else {
                        // When the server sends an error_msg, nothing is shown here; the generic
                        // failure toast appears only without one. The publisher is closed in both
                        // cases.
                        if (result.getString("error_msg") != null) {

                        } else {
                            if ("分享".equals(actionString)) {
                                Methods.showToast("示例网分享失败", true);
                            } else {
                                Methods.showToast(
                                        actionString
                                                + RenrenApplication.getContext().getResources()
                                                .getString(R.string.BlogContentFragment_java_3), true);
                            }
                        }
                        InputPublisherFragment.finishActivity();
                    }

                }
            };

            // 0 for a share and 1 for anything else, such as a favorite; sharePublish and the
            // statistics both receive this value.
            int shareType = actionString.equals("分享") ? 0 : 1;
            // Posts whose owner is an account are posted to the feed as a link instead of being
            // shared through sharePublish.
            if (isFromAccount()) {
                //发送日记链接
                sendBlogLinkToFeed(input);
                InputPublisherFragment.finishActivity();
            } else {
                ServiceProvider.sharePublish(getXiang().toJSONObject().toString(), bid, uid, 1, shareType, input, null, 0, 0, privacy, null, false,
                        requestListener, getShareStatistics(shareType));
                // A positive what also opens the third-party share with the same bundle keys. 1
                // adds share_type 6. 2 and 4 through 8 add share_type 8 plus a share_to code, so
                // what 2 gives "wb_web". 3 and values above 8 add neither key.
                if (msg.what > 0) {
                    Bundle args = new Bundle();
                    args.putString("title", title);
                    args.putString("description", content);
                    args.putLong("source_id", getBlogId());
                    args.putLong("onwerid", getBlogUserId());
                    args.putString("type", "blog");
                    if (msg.what == 1) {
                        args.putInt("share_type", 6);
                    } else if (msg.what == 2) {
                        args.putInt("share_type", 8);
                        args.putString("share_to", "wb_web");
                    } else if (msg.what == 4) {
                        args.putInt("share_type", 8);
                        args.putString("share_to", "wx_wb");
                    } else if (msg.what == 5) {
                        args.putInt("share_type", 8);
                        args.putString("share_to", "qq");
                    } else if (msg.what == 6) {
                        args.putInt("share_type", 8);
                        args.putString("share_to", "wx_qq");
                    } else if (msg.what == 7) {
                        args.putInt("share_type", 8);
                        args.putString("share_to", "qq_wb");
                    } else if (msg.what == 8) {
                        args.putInt("share_type", 8);
                        args.putString("share_to", "wx_wb_qq");
                    }
                    args.putString("img_url", imgUrl);
                    args.putString("from", "fxfb"); // 表明来自日记
                    Activity activity = VarComponent.getCurrentActivity();
                    WXEntryActivity.show(activity, args);
                }
            }
        }

    };

    /**
     * 评论的回调
     */
    private Handler commentHandler = new Handler() {
        // msg.obj is the comment text and arg1 is passed to the comment API. Public-account posts
        // use the account endpoint with isFrom 2 and the account extension, and a success raises
        // commentTotal on the UI thread.
        public void handleMessage(Message msg) {
            final String input = (String) msg.obj;
            INetResponse createResponse = new INetResponse() {

                @Override
                public void response(INetRequest req, JsonValue jo) {
                    JsonObject result = (JsonObject) jo;
                    if (Methods.noError(req, result)) {
                        // The dialog is dismissed on the UI thread, while the toast and
                        // finishActivity are called straight from the response callback.
                        mActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                InputPublisherFragment.dismissDialog();
                            }
                        });
                        Methods.showToast(
                                actionString
                                        + RenrenApplication.getContext().getResources()
                                        .getString(R.string.BlogCommentFragment_java_1), true);
                        InputPublisherFragment.finishActivity();
                        mActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                commentTotal++;
                            }
                        });
                    } else {
                        mActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                InputPublisherFragment.dismissDialog();
                            }
                        });
                        InputPublisherFragment.finishActivity();
                    }
                }
            };

            if(Utils.isPublicAccount(uid)) {
                int isFrom = 2;
                // Uses the same endpoint and arguments as postTextComment for public-account
                // posts, except that msg.arg1 is passed where postTextComment passes 0.
                ServiceProvider.accountBlogAddComment(bid,(int)uid,0,input,isFrom,
                        msg.arg1,BLOG_ACCOUNT_EXTENSION,createResponse,false);

            }else{
                ServiceProvider.m_blogAddComment(bid, uid, 0, input,
                        msg.arg1, createResponse, false, getCommentStatistics(input));
            }

        }
    };

    @ProguardKeep
    public void onClickMenuFavorites() {
        // Same guard order as the share menu: not loaded, then deleted, then 0 promoted to 99,
        // then a password forcing 4, and a different toast when the result is not 99.
        if (visible == -100)
            return;
        if (!isBlogExist) {
            Methods.showToast(RenrenApplication.getContext().getResources()
                    .getString(R.string.no_content_or_delete), false);
            return;
        }
        if (visible == 0)
            visible = 99;
        if (!"".equals(mPassword) && mPassword != null) {
            visible = 4;
        }
        if (visible != 99) {
            Methods.showToast(RenrenApplication.getContext().getResources()
                    .getString(R.string.BlogContentFragment_java_4), true);
        } else {
            showShareCollectInputActivity("收藏");
        }
    }

    protected View.OnClickListener gotoProfileContentListener = new OnClickListener() {
        @Override
        public void onClick(View content) {
            // Account posts open the account page through PublicServiceSettingFragment, which
            // drives this fragment's progress bar through the callbacks given.
            if(isFromAccount()){
                PublicServiceSettingFragment.IProgressHandler iProgressHandler = new PublicServiceSettingFragment.IProgressHandler() {
                    @Override
                    public void showProgressBar() {
                        BlogContentFragment.this.showProgressBar();
                    }

                    @Override
                    public void dismissProgressBar() {
                        BlogContentFragment.this.dismissProgressBar();
                    }

                    @Override
                    public void handleFinally() {

                    }
                };
                PublicServiceSettingFragment.showAccountJumpPageById(String.valueOf(uid), (BaseActivity) mActivity,iProgressHandler);
                return;
            }

            // Without a name or with a uid of 0, the click does nothing; otherwise it opens the
            // owner's profile.
            if (name == null || "".equals(name) || uid == 0)
                return;
            Bundle arg = new Bundle();
            arg.putLong("uid", uid);
            arg.putString("name", name);
            UserFragment2.show(mActivity, uid, name);
        }
    };

    @ProguardKeep
    public void onClickMenuReturnTop() {
        returnTop();
    }

    @ProguardKeep
    public void onClickMenuRefresh() {
        // Ignored while a load is in progress so that two getBlog requests never overlap.
        if (isProgressBarShow()) {
            return;
        }
        refresh();
    }

    @ProguardKeep
    public void onClickMenuFeedShare() {
        // Opens the chat picker with this post as a feed message; the picker broadcasts its choice
        // back to mTalkFeedReceiver.
        Bundle myBundle = getShareToRfFriendArgs();

        TerminalIAcitvity.show(VarComponent.getRootActivity(), RecentSessionContentFragment.class, myBundle, null);
    }

    private Bundle getShareToRfFriendArgs() {
        MessageHistory messageHistory = new MessageHistory();
        messageHistory.type = MessageType.FEED_TO_TALK;
        messageHistory.feedTalk = new FeedTalk();
        // typeCode starts as feedType. The two mappings below turn 9001 and 9004 into page or
        // non-page codes using Methods.isPage.
        int typeCode = feedType;
        // 把 9001、9004 类型换成对应的新鲜事类型

        if (feedType == 9001) {
            if (Methods.isPage(uid)) {
                typeCode = 2012;
            } else {
                typeCode = 601;
            }
        } else if (feedType == 9004) {
            if (Methods.isPage(uid)) {
                typeCode = 2032;
            } else {
                typeCode = 102;
            }
        }
        // Any code still outside the four known ones falls back by isParentBlogContentFragment.
        // Here it returns true, so a feedType of 0 from a launch without that key becomes 2012 or
        // 601.
        if ((typeCode != 2012) && (typeCode != 601)
                && (typeCode != 2032) && (typeCode != 102)) {
            if (!isParentBlogContentFragment()) {
                if (Methods.isPage(uid)) {
                    typeCode = 2032;
                } else {
                    typeCode = 102;
                }
            } else if (Methods.isPage(uid)) {
                typeCode = 2012;
            } else {
                typeCode = 601;
            }
        }
        messageHistory.feedTalk.type = Integer.toString(typeCode);

        messageHistory.feedTalk.feedId = Long.toString(0L);
        messageHistory.feedTalk.userId = Long.toString(uid);
        messageHistory.feedTalk.sourceId = Long.toString(bid);
        messageHistory.feedTalk.userName = name;
        messageHistory.feedTalk.title = title;
        // With isViewSource, the type is forced to 2012 or 601 and the description from the launch
        // arguments replaces the content.
        if (isViewSource) {
            int rfTypeCode;
            if (Methods.isPage(uid)) {
                rfTypeCode = 2012;
            } else {
                rfTypeCode = 601;
            }
            messageHistory.feedTalk.type = Integer.toString(rfTypeCode);
            messageHistory.feedTalk.content = mDescription;
        } else {
            messageHistory.feedTalk.content = content;
        }
        messageHistory.feedTalk.isFoward = "0";
        messageHistory.feedTalk.goodId = mLikeData.getGid();
        messageHistory.feedTalk.likeCount = Integer.toString(mLikeData.getLikeCount());
        // The flag is written as "0" when the user already likes the post and "1" otherwise.
        messageHistory.feedTalk.isLike = mLikeData.isLiked() ? "0" : "1";

        // 处理来源
        messageHistory.feedTalk.fromType = String.valueOf(blogFromType);

        Bundle args = new Bundle();
        args.putInt("action_type", 5);
        args.putInt("type", 7);
        args.putLong("userId", 0L);
        // source_filter names the action mTalkFeedReceiver listens for, and both "model" and
        // "hash_code" carry the like-data hash that the receiver checks.
        args.putString("source_filter", "com.obvadex.renren.android.TALK_FEED_BLOG_TERMINAL_ACTION");
        args.putInt("hash_code", mLikeData.hashCode());
        args.putInt("model", mLikeData.hashCode());
        args.putLong("feed_id", 0L);
        args.putSerializable("feed_message", messageHistory);
        return args;
    }

    @Override
    protected boolean isDefShowPublish() {
        // The mini publisher starts hidden; getBlog shows it once the post has loaded.
        return false;
    }

    @Override
    protected boolean isMiniPublisherSupportHide() {
        // Allows showBottomBar to hide the mini publisher while the reader scrolls.
        return true;
    }

    @Override
    @ProguardKeep
    public void returnTop() {
        scroll.smoothScrollTo(0, 0);
    }

    @Override
    public void refresh() {
        // Reloads with the stored category and password, so a post that was unlocked stays
        // unlocked on refresh.
        getBlog(uid, bid, category, mPassword);
    }

    private void getExtras(Bundle bundle) {
        if (bundle != null) {
            uid = bundle.getLong("uid");
            // Owner ids from 600000000 up to but not including 700000000 set isPage. For example,
            // 600000001 sets it and 700000000 does not.
            if (uid >= 600000000L && uid < 700000000L) {
                isPage = true;
            } else {
                isPage = false;
            }
            // Missing keys read as 0 or null. A null name is handled later by getBlog, which fills
            // it from the response.
            shareChain = bundle.getString("share_chain");
            bid = bundle.getLong("bid");
            title = bundle.getString("title");
            content = bundle.getString("content");
            timeStr = bundle.getString("time");
            name = bundle.getString("name");
            blogFromType = bundle.getInt("blogFromType", BLOG_FROM_NOT_ACCOUNT);
            type = bundle.getInt("type");
            feedType = bundle.getInt("feedType");
            category = bundle.getString("category");
            mDescription = bundle.getString("description");
            isViewSource = bundle.getBoolean("isViewSource");
            int passwordProtected = bundle.getInt("passwordProtected");
            // 受密码保护且不是自己的日记时才带入密码
            if (passwordProtected == 1 && uid != Variables.user_id) {
                mPassword = bundle.getString("password");
            }
            // Mirrors the launch arguments as JSON, with the protection flag stored as given.
            data = new JsonObject();
            data.put("id", bid);
            data.put("title", title);
            data.put("content", content);
            data.put("time", timeStr);
            data.put("cate", category);
            data.put("password_protected", passwordProtected);
        }
    }

    /**
     * 初始化标题栏
     */
    private void initTitleBar() {
        // Must run after root is inflated. The title bar view found here is the one showBottomBar
        // slides by changing its top margin.
        mTitleBar = root.findViewById(R.id.titlebar);
        mBackView = root.findViewById(R.id.back_view);
        concernTtn = (TextView) root.findViewById(R.id.blog_concern_btn);

        mBackView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().popFragment();
            }
        });

        concernTtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // The follow request reports back through followCallback, which updates this
                // button.
                RelationUtils.clickOnNoWatch(getActivity(), uid,
                        true,followCallback,
                        "3G_ANDROID_DISCCONTENT_TERMINALMENU");
            }
        });

        headView = (NewsfeedHeadView) root.findViewById(R.id.blog_head_region);

        // Both the name and the head image open the owner's profile, or the account page for
        // account posts.
        userName = headView.getUserNameView();
        userName.setText(name);
        userName.setOnClickListener(gotoProfileContentListener);

        headImg = headView.getHeadView();
        icon = (AutoAttachRecyclingImageView) root.findViewById(R.id.blog_head_icon);
        headImg.setOnClickListener(gotoProfileContentListener);

        timeView = headView.getTimeView();
        timeView.setText(timeStr);

        // The view-count text is hidden in both branches; viewTotal is still -1 when this runs.
        viewNumView = (TextView) root.findViewById(R.id.blog_view_num);
        if (viewTotal != -1) {
            viewNumView.setText(viewTotal + "次浏览");
            viewNumView.setVisibility(View.GONE);
        } else {
            viewNumView.setVisibility(View.GONE);
        }

        titleView = (TextView) root.findViewById(R.id.blog_title);

    }

    /**
     * Resolved from the application's resources when the class loads; it is the gap between reward
     * heads in a row.
     */
    private static final int IMAGE_ITEM_MARGIN = RenrenApplication.getContext().getResources()
            .getDimensionPixelSize(R.dimen.comment_like_margin);
    /**
     * Number of reward heads per row; heads from this index on go to the second row.
     */
    private static final int MAX_REWARD_USER_COUNT = 8;

    /** 显示日记打赏框 */
    private void showRewardMainDialog() {
        // Rewarding one's own post shows a toast instead of the dialog. Dismissing the dialog
        // reloads the reward list so new entries appear.
        if (uid != Variables.user_id) {
            Bundle args = new Bundle();
            args.putString("userName", name);
            args.putLong("userId", uid);
            args.putLong("resourceId", bid);
            args.putInt("resourceType", 2);
            RewardDialogUtils.showRewardMainDialog(getActivity(), true, args, new DialogInterface.OnDismissListener() {

                @Override
                public void onDismiss(DialogInterface dialog) {
                    getUGCRewardList();
                }
            });
        } else {
            Methods.showToast("不能打赏自己呦，快邀请小伙伴给自己鼓励吧！", false);
        }
    }

    private INetRequest getUGCRewardList() {
        // Asks for up to 16 records for this post, with resource type 2 as in the reward dialog.
        // Only a count of at least 1 redraws the heads, so a zero count leaves the rows as they
        // are.
        return ServiceProvider.getUGCRewardList(false, new INetResponse() {

            @Override
            public void response(INetRequest request, JsonValue response) {
                final JsonObject result = (JsonObject) response;
                if (Methods.noError(request, result)) {
                    BlogContentFragment.this.runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            List<String> userHead = new ArrayList<String>();
                            long count = result.getNum("count", 0);
                            if (count >= 1) {
                                JsonArray jsonArray = result.getJsonArray("ugcRewardRecord");
                                if (jsonArray != null) {
                                    for (int i = 0; i < jsonArray.size(); i++) {
                                        JsonObject rewardJsonObject = (JsonObject) jsonArray.get(i);
                                        JsonObject urlJsonObject = rewardJsonObject.getJsonObject("fromUserUrls");
                                        String url = urlJsonObject.getString("head_url");
                                        userHead.add(url);
                                    }
                                }
                                initBlogRewardHead(userHead, bid);
                            }
                        }
                    });
                }
            }
        }, 16, 0, bid, 2);
    }

    /**
     * Clears both rows and adds at most 16 heads, the first 8 in row one and the rest in row two.
     * The right margin is left off after index 7, index 15 and the last head, so row ends have no
     * trailing gap. With 10 heads, for example, indices 7 and 9 get no margin. Each head opens the
     * reward list.
     */
    public void initBlogRewardHead(List<String> userHead, final long resourceId) {
        if (userHead == null) {
            return;
        }
        int size = userHead.size();
        LinearLayout blogHeadLine1 = (LinearLayout) root.findViewById(R.id.reward_blog_head_line1);
        LinearLayout blogHeadLine2 = (LinearLayout) root.findViewById(R.id.reward_blog_head_line2);
        int headSize = (int) NewsfeedUtils.getDimen(R.dimen.blog_reward_head_size);
        blogHeadLine1.removeAllViews();
        blogHeadLine2.removeAllViews();
        for (int i = 0; i < size; i++) {
            if (i >= 16) {
                break;
            }
            RoundedImageView imageView = new RoundedImageView(mActivity);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setCornerRadius(headSize / 2);
            imageView.loadImage(userHead.get(i));
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(headSize, headSize);
            if ((i != 7) && (i != 15) && (i != size - 1)) {// 每个头像之间的距离
                lp.rightMargin = IMAGE_ITEM_MARGIN;
            }
            imageView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    RewardListFragment.show(getActivity(), resourceId, 2);
                }
            });
            if (i < MAX_REWARD_USER_COUNT) {
                blogHeadLine1.addView(imageView, lp);
            }
            if (i >= MAX_REWARD_USER_COUNT) {
                blogHeadLine2.addView(imageView, lp);
            }
        }
    }

    /**
     * Debounce flag: after one call animates the bars, the next calls are ignored for 500 ms.
     */
    private boolean showSwitch=true;
    protected boolean isDataLoaded = false;

    /**
     * Showing reveals the mini publisher once data is loaded and animates the title bar's top
     * margin back to 0 over 300 ms. Hiding hides the publisher and slides the bar up by its own
     * height; for a 120 px bar the margin goes from 0 to -120. Each branch runs only when the
     * margin is not already at its target.
     */
    private void showBottomBar(boolean showBar) {
        MiniPublisherView miniPublishView = getMiniPublishView();
        if(showSwitch) {
            final ViewHolder holder = new ViewHolder(mTitleBar);
            MarginLayoutParams params = (MarginLayoutParams) mTitleBar.getLayoutParams();
            if (showBar) {
                if (isDataLoaded && miniPublishView.getVisibility() != View.VISIBLE) {
                    showMiniPublish();
                }
                if (params.topMargin != 0) {
                    ObjectAnimator.ofInt(holder, "marginTop", params.topMargin, 0).setDuration(300).start();
                }
            } else {
                if(miniPublishView.getVisibility() == View.VISIBLE) {
                    Methods.log("hide now "+scroll.getScrollY());
                    hideMiniPublishStatusbar();
                }
                if (params.topMargin == 0){
                    ObjectAnimator.ofInt(holder, "marginTop", 0, -mTitleBar.getHeight()).setDuration(300).start();
                }
            }
            showSwitch=false;
            miniPublishView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    showSwitch=true;
                }
            },500);
        }
    }
    @Override
    public void onEnterAnimationEnd(Animation animation) {
        super.onEnterAnimationEnd(animation);
        setCommentBtnToBindPhone();//根据手机绑定情况判断是否可以评论
        // The post is fetched only after the enter animation, and only if it has not loaded
        // already.
        if (!isDataLoaded) {
            getBlog(uid, bid, category, mPassword);
        }

        NewsfeedRelationUtil.getRelation(uid, new NewsfeedRelationUtil.onRelationResponse() {

            @Override
            public void response(final int state) {
                BlogContentFragment.this.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        // Relation state 0 hides the button. 1 shows the applied text and is not
                        // clickable, and 2 shows the follow text and is clickable. Any other state
                        // hides it.
                        switch (state) {
                            case 0:
                                concernTtn.setVisibility(View.GONE);
                                break;
                            case 1:
                                concernTtn.setText(mResources.getString(R.string.list_apply_watch_hint));
                                concernTtn.setVisibility(View.VISIBLE);
                                concernTtn.setClickable(false);
                                concernTtn.setTextAppearance(RenrenApplication.getContext(), R.style.list_relation_disable);
                                break;
                            case 2:
                                concernTtn.setVisibility(View.VISIBLE);
                                concernTtn.setText(mResources.getString(R.string.terminal_no_watch_hint));
                                concernTtn.setClickable(true);
                                concernTtn.setTextAppearance(RenrenApplication.getContext(), R.style.list_relation_disable);
                                break;
                            default:
                                concernTtn.setVisibility(View.GONE);
                                break;
                        }
                    }
                });
            }
        });

    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d("rr", "on resume");
        // Resumes the WebView by reflection in the same way onPause pauses it, ignoring any
        // failure.
        if (web != null) {
            try {
                Class<?> c = Class.forName("android.webkit.WebView");
                Method m = c.getMethod("onResume", new Class[] {});
                m.invoke(web, (Object[]) null);
            } catch (ClassNotFoundException | NoSuchMethodException | InvocationTargetException
                    | IllegalAccessException e) {

            }
        }
        // On every resume, the listener is bound again on the head image found by id and its
        // picture is fetched again.
        AutoAttachRecyclingImageView headImage = (AutoAttachRecyclingImageView) root.findViewById(R.id.blog_head_img);
        headImage.setOnClickListener(gotoProfileContentListener);
        downloadHeadById(headImage);
    }

    /**
     * 发送日记链接
     *
     * @param input
     *            分享描述
     */
    public void sendBlogLinkToFeed(String input){
        // The share URL comes from a resource format that is filled with uid first and bid second.
        String shareUrl = String.format(getResources().getString(R.string.see_world_account_blog_url), uid, bid);
        INetResponse shareLinkResponse = new INetResponse(){

            @Override
            public void response(INetRequest request, JsonValue jo) {
                if(jo instanceof JsonObject) {
                    JsonObject object = (JsonObject) jo;
                    if (Methods.noError(request, object)) {
                        long r = object.getNum("result");
                        // A result of 1 shows the success toast and any other value shows the
                        // failure toast. A response that fails Methods.noError, or is not a
                        // JsonObject, shows nothing.
                        if (1 == r) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Methods.showToast(RenrenApplication.getContext().getResources().getString(R.string.minisite_share_activity_success), true);
                                }
                            });
                        } else {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Methods.showToast(RenrenApplication.getContext().getResources().getString(R.string.minisite_share_activity_failed), true);
                                }
                            });
                        }
                    }
                }
            }
        };
        // A null description is sent as an empty string.
        ServiceProvider.sharePublishLink(title,content,shareUrl,0,"",input == null ? "" : input,shareLinkResponse);
    }

    private IRelationCallback followCallback = new IRelationCallback() {
        @Override
        public void onHandleRelation(boolean isSuc, RelationStatus status, JsonObject result) {
            // Only a successful follow changes the button. APPLY_WATCH and SINGLE_WATCH set their
            // texts, while any other status leaves the text empty, yet the button is still shown
            // and made unclickable.
            if (isSuc) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (concernTtn != null) {
                            String text = "";
                            switch (status) {
                                case APPLY_WATCH:
                                    text = mResources.getString(R.string.list_apply_watch_hint);
                                    concernTtn.setTextAppearance(RenrenApplication.getContext(), R.style.list_relation_disable);
                                    break;
                                case SINGLE_WATCH:
                                    text = mResources.getString(R.string.list_single_watch_hint);
                                    concernTtn.setTextAppearance(RenrenApplication.getContext(), R.style.list_relation_disable);
                                    break;
                                default:
                                    break;
                            }
                            concernTtn.setText(text);
                            concernTtn.setVisibility(View.VISIBLE);
                            concernTtn.setClickable(false);
                        }
                    }
                });
            }
        }
    };

    private void setHeadImage(AutoAttachRecyclingImageView headImage, String url) {

        // The default head drawable is shown both while loading and when the load fails.
        LoadOptions loadOps = new LoadOptions();
        loadOps.stubImage = R.drawable.common_default_head;// 加载中的图片
        loadOps.imageOnFail = R.drawable.common_default_head;
        headImage.loadImage(url, loadOps, null);
    }

    /**
     * Each call builds a new mode and restores the saved draft. The draft key joins bid and uid as
     * decimal strings, so bid 12 with uid 345 gives "12345". The mode's listeners handle drafts,
     * sending, the comment list, likes and sharing.
     */
    protected MiniPublisherMode getMiniPublisherMode(int commentTotal, int shareTotal) {
        MiniPublisherMode mode = new MiniPublisherMode(102, null, commentTotal, shareTotal);
        MiniPublisherDraftDAO dao = new MiniPublisherDraftDAO();
        String key = String.valueOf(bid) + String.valueOf(uid);
        mode.setContent(dao.getDraftByKey(RenrenApplication.getContext(), key));
        mode.setmOnSaveModeListener(new MiniPublisherMode.onSaveModeListener() {

            @Override
            public void saveMode(String draft) {
                MiniPublisherDraftDAO dao = new MiniPublisherDraftDAO();
                String key = String.valueOf(bid) + String.valueOf(uid);
                dao.insertDraft(RenrenApplication.getContext(), key, draft);
            }
        });

        // 点击发表按钮
        mode.setmOnSendTextListener(new MiniPublisherMode.onSendTextListener() {

            @Override
            public void onSendText(MiniPublisherMode mode) {
                // Logs the reply statistic with this post's id, feed type and owner before
                // sending; the emotion send below logs the same values.
                StatisticsLog.REPLY.log().Sample(1).Value(1).Extra1(String.valueOf(320))
                        .Extra2(String.valueOf(bid))
                        .Extra3(String.valueOf(feedType))
                        .Expand(String.valueOf(uid)).commit();
                postTextComment(mode);
            }
        });

        mode.setSendCoolEmotionListener(new MiniPublisherMode.onSendCoolEmotionListener() {

            @Override
            public void onSend(MiniPublisherMode mode, String content) {
                StatisticsLog.REPLY.log().Sample(1).Value(1).Extra1(String.valueOf(320))
                        .Extra2(String.valueOf(bid))
                        .Extra3(String.valueOf(feedType))
                        .Expand(String.valueOf(uid)).commit();
                postTextComment(mode);
            }
        });

        // 点击查看评论按钮
        mode.setOnGotoCommentListener(new MiniPublisherMode.onGotoCommentListener() {

            @Override
            public void goToComment() {
                doComment();
            }
        });
        // Attaches the like updater and listeners through setLikeData, which does nothing once the
        // fragment is detached.
        setLikeData(mode);

        // 点击转发按钮
        mode.setOnShareClickListener(titleRightBtnClick);

        return mode;

    }

    protected void setLikeData(MiniPublisherMode mode) {
        if(isDetached()){

            return;
        }
        // Each call registers a new updater with LikeManager, tied to the current mLikeData and
        // mini publisher view.
        MiniLikeUpdater mLike = new MiniLikeUpdater(mLikeData, getMiniPublishView(),getActivity());
        LikeManager.getInstance().registerLikeData(mLike);
        mode.setLikeData(mLike);
        LikeOnTouchListener likeOnTouchListener = new LikeOnTouchListener(mLike);
        // The stored password is passed to the like touch listener along with the source tag.
        likeOnTouchListener.setPassword(mPassword);
        likeOnTouchListener.setSource("blog_detail");
        mode.setLikeOnTouchListener(likeOnTouchListener);
        mode.setLikeClickListener(new LikeClickListener(mLike, 7));

    }

    private void postTextComment(MiniPublisherMode mode) {
        // On success it shows a toast, then on the UI thread raises commentTotal and rebuilds and
        // sets the mode so the count refreshes. A failed response gives no feedback here.
        INetResponse createResponse = new INetResponse() {
            @Override
            public void response(INetRequest req, JsonValue jo) {
                JsonObject result = (JsonObject) jo;
                if (Methods.noError(req, result)) {
                    Methods.showToast(
                            RenrenApplication.getContext().getResources()
                                    .getString(R.string.comment_success),
                            true);
                    mActivity.runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            commentTotal++;
                            BlogContentFragment.this.mode = getMiniPublisherMode(commentTotal,shareTotal);
                            setMiniPublishMode(BlogContentFragment.this.mode);
                        }
                    });
                }
            }
        };

        // Public-account posts use the account comment endpoint with isFrom 2 and the account
        // extension; other posts send comment statistics built from the text.
        if(Utils.isPublicAccount(uid)){
            int isFrom = 2;
            ServiceProvider.accountBlogAddComment(bid,(int)uid,0,mode.getContent(),isFrom,
                    0,BLOG_ACCOUNT_EXTENSION,createResponse,false);
        }else{
            ServiceProvider.m_blogAddComment(bid, uid, 0, mode.getContent(), 0, createResponse, false,getCommentStatistics(mode.getContent()));
        }

    }

    protected JsonObject getShareStatistics(int type) {
        JsonObject statistics = new JsonObject();
        // The type argument is not used; every share records the source "blog-end" with the action
        // "click".
        appendSource(statistics, "");
        return statistics;
    }

    protected JsonObject getCommentStatistics(String content) {
        JsonObject statistics = new JsonObject();
        // The reply prefix is cut off at the index Methods.matchReplyContent returns. If the
        // remainder parses as a cool-emotion comment, the source becomes "ecomment-blog-end";
        // otherwise it is "comment-blog-end". content must not be null.
        String startContent = content.substring(Methods.matchReplyContent(content));
        boolean isCommon = !Methods.parseCoolEmotionComment(startContent);
        appendSource(statistics, isCommon ? "comment-" : "ecomment-");
        return statistics;
    }

    private void appendSource(JsonObject object, String source) {
        // The given prefix is joined to "blog-end", so an empty prefix gives just "blog-end".
        object.put("source", source + "blog-end");
        object.put("action", "click");
    }

    public void loadCommentsCount() {

        // When the response has a "count" key, commentTotal is updated, and the mode is then
        // rebuilt on the UI thread either way so the publisher shows current counts.
        INetResponse getCommentsCall = new INetResponse() {

            @Override
            public void response(INetRequest request, JsonValue jo) {
                if (jo instanceof JsonObject) {
                    JsonObject json = (JsonObject) jo;
                    if (Methods.noError(request, json)) {
                        if (json.containsKey("count")) {
                            commentTotal = (int) json.getNum("count");
                        }

                        runOnUiThread(new Runnable() {
                            public void run() {
                                mode = getMiniPublisherMode(commentTotal,shareTotal);
                                setMiniPublishMode(mode);
                            }
                        });
                    } else {
                        runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                            }
                        });
                    }
                }

            }
        };

    }
    private BroadcastReceiver mFindFriendReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // On this action the whole hosting activity is finished, not just this fragment.
            if (ACTION_FIND_FRIEND.equals(intent.getAction())) {
                Log.e("MiniPublishFragment" ,"页面关闭");
                mActivity.finish();
            }
        }
    };

    private Bundle getThirdShareBundle() {
        // Same keys as the share-to-app bundle but without the "from" marker;
        // showShareCollectInputActivity passes it to the share publisher.
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putString("description", content);
        args.putLong("source_id", getBlogId());
        args.putLong("onwerid", getBlogUserId());
        args.putString("type", "blog");
        args.putString("img_url", imgUrl);
        return args;
    }

    private void initRewardView() {
    }

}
