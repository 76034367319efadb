/*
 * Builds the "more" popup for one feed item: a row of share targets plus a list of management
 * actions (report, collect, uncollect, delete, shield), both chosen from the item's privacy,
 * ownership and type. The static show entry point picks the plain or the collection-list variant,
 * and the constructor runs initDialog to fill both rows. The popup attaches its own click
 * listener, and the attached listener receives each click as the label text. A text switch then
 * logs a tracking event and starts the matching share, network call or follow-up dialog.
 * Successful results go back through actionsListener, which is attached after construction and
 * before display.
 */
package com.obvadex.renren.android.feed.view;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import com.obvadex.base.utils.ListUtils;
import com.obvadex.renren.android.R;
import com.obvadex.renren.android.campuslibrary.views.ActionsPopup;
import com.obvadex.renren.android.common.bean.CommonHttpResult;
import com.obvadex.renren.android.common.interfaces.HttpResultListener;
import com.obvadex.renren.android.common.managers.StatisticsManager;
import com.obvadex.renren.android.feed.bean.FeedBean;
import com.obvadex.renren.android.feed.bean.FeedItem;
import com.obvadex.renren.android.feed.event.FeedEvent;
import com.obvadex.renren.android.feed.listeners.CommonCallback;
import com.obvadex.renren.android.feed.listeners.FeedShareActionsListenerImpl;
import com.obvadex.renren.android.net.FeedApiManager;
import com.obvadex.renren.android.net.PersonaNetManager;
import com.obvadex.renren.android.profile.personal.bean.ReasonsListBean;
import com.obvadex.renren.android.utils.BIUtils;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.view.BottomMenuBuilder;
import com.obvadex.renren.android.view.BottomMenuDialog;
import com.obvadex.renren.android.view.HintTextDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FeedShareActionsDialog extends ActionsPopup implements ActionsPopup.OnItemClickListener {

    /**
     * Share labels used when the post or its source carries the ceremony topic. Clicks are
     * dispatched by label text, so every entry must match a case string in onItemClick exactly.
     */
    public static String[] CEREMONY_ACTIONS = {"转发", "发给好友", "朋友圈", "微信", "QQ", "QQ空间"};

    protected Activity activity;
    /**
     * Feed data taken from feedItem in initDialog. It stays null when feedItem is null.
     */
    protected FeedBean mItem;
    /**
     * Built from feedItem with the activity. The share cases use it to forward, send to a chat or
     * share externally.
     */
    protected FeedEvent feedEvent;

    protected FeedItem feedItem;

    /**
     * Runs initDialog during construction, so subclass overrides of initShares or initActions run
     * before the subclass constructor body. They cannot rely on the subclass's own fields.
     */
    protected FeedShareActionsDialog(Activity context, FeedItem feedItem) {
        super(context);
        this.activity = context;
        this.feedItem = feedItem;
        initDialog();
    }

    protected void initDialog() {
        // A null item leaves the popup with no shares, no actions and no click listener.
        if (feedItem == null) {
            return;
        }
        mItem = feedItem.getItem();
        feedEvent = feedItem.getFeedEvent(activity);
        // Only public posts get a share row. Otherwise the title area is hidden and only actions
        // appear.
        if (mItem.isPrivacyPublic()) {
            List<String> shares = initShares();
            setShares(shares);
        } else {
            hideTitle();
        }
        List<String> eventItem = initActions();
        setActions(eventItem);

        setOnItemClickListener(this);
    }

    /**
     * Picks the ceremony or the inherited default label set. It then copies it into an ArrayList,
     * because the list from Arrays.asList is fixed-size and remove would throw
     * UnsupportedOperationException.
     */
    protected List<String> initShares() {
        String[] actions = null;
        if (isNiuErCeremony()) {
            actions = CEREMONY_ACTIONS;
        } else {
            actions = DEFAULT_ACTIONS;
        }
        List<String> items = new ArrayList<>(Arrays.asList(actions));

        // Removes the forward entry for items whose status is not normal. If the label is absent,
        // remove is a no-op.
        if (!mItem.fromStatusNormal()) {
            items.remove("转发");
        }
        return items;
    }

    /**
     * Actions are added in a fixed order: report, collect toggle, delete, shield. For example, the
     * user's own public, uncollected, normal post in a non-recommended list gives [收藏, 删除].
     */
    protected List<String> initActions() {
        List<String> items = new ArrayList<String>();
        // 举报
        if (!isMe()) {
            items.add("举报");
        }
        if (isPrivacyPublic()) {
            // 收藏/取消收藏
            if (mItem.is_collect != 0) {
                items.add("取消收藏");
            } else if (mItem.fromStatusNormal()) {
                items.add("收藏");
            }
        }
        // 删除
        if (isMe()) {
            items.add("删除");
        }
        // 屏蔽
        if ((!isMe() && feedItem.getItem().isColdBootStatus <= 1) || isRecommendFeed()) {
            items.add("屏蔽");
        }
        return items;
    }

    protected boolean isMe() {
        if (mItem == null) {
            return false;
        }
        return mItem.isMe();
    }

    protected boolean isPrivacyPublic() {
        if (mItem == null) {
            return false;
        }
        return mItem.isPrivacyPublic();
    }

    protected boolean isRecommendFeed() {
        return mItem != null && mItem.listType == 6;
    }

    // 本条或其转发来源的正文包含盛典话题
    protected boolean isNiuErCeremony() {
        // Plain substring match, so the tag anywhere in the body counts.
        String niuErCeremony = "#牛耳人人盛典#";
        boolean isTransNiuErCeremony = false;

        FeedBean transFeedBean = mItem.getFrom();
        // The source is checked only when present and its content is non-empty. A hit in either
        // the source or the item's own body returns true.
        if (transFeedBean != null && !TextUtils.isEmpty(mItem.getFrom().getBody().getContent())) {
            isTransNiuErCeremony = mItem.getFrom().getBody().getContent().contains(niuErCeremony);
        }
        return (!TextUtils.isEmpty(mItem.getBody().getContent()) && mItem.getBody().getContent().contains(niuErCeremony)) || isTransNiuErCeremony;
    }

    /**
     * Converts to the array overload inherited from ActionsPopup. An empty list hides the title
     * instead of showing an empty share row.
     */
    private void setShares(List<String> shares) {
        if (!ListUtils.isEmpty(shares)) {
            String[] strings = new String[shares.size()];
            setShares(shares.toArray(strings));
        } else {
            hideTitle();
        }
    }

    /**
     * An empty or null list leaves the actions row unset rather than clearing it.
     */
    public void setActions(List<String> eventActions) {
        if (!ListUtils.isEmpty(eventActions)) {
            String[] strings = new String[eventActions.size()];
            setActions(eventActions.toArray(strings));
        }
    }

    @Override
    public void onItemClick(int position, String item) {
        // Dispatch is by label text, not position, so reordering the lists is safe but renaming a
        // label requires changing its case here. Each case logs a tracking event before acting.
        switch (item) {
            // 分享埋点
            case "转发":
                // With item data, the event carries type, id and publisher id. Without it, the
                // event carries no parameters.
                if (mItem != null) {
                    BIUtils.onEvent(activity, "rr_app_more_shareinto",
                            String.valueOf(mItem.type),
                            String.valueOf(mItem.id),
                            String.valueOf(mItem.getPublisher().id));
                } else {
                    BIUtils.onEvent(activity, "rr_app_more_shareinto");
                }
                if (feedEvent != null) {
                    feedEvent.shareToFeed();
                }
                break;
            case "发给好友":
                if (mItem != null) {
                    BIUtils.onEvent(activity, "rr_app_more_tofriend",
                            String.valueOf(mItem.type),
                            String.valueOf(mItem.id),
                            String.valueOf(mItem.getPublisher().id));
                } else {
                    BIUtils.onEvent(activity, "rr_app_more_tofriend");
                }
                if (feedEvent != null) {
                    feedEvent.shareToTalk();
                }
                break;
            case "朋友圈":
                // These external-share labels come only from the share row, which initDialog
                // builds after mItem has been read from the item.
                BIUtils.onEvent(activity, "rr_app_more_friendgroup",
                        String.valueOf(mItem.type),
                        String.valueOf(mItem.id),
                        String.valueOf(mItem.getPublisher().id));
                // Each external-share case passes its own fixed target code to shareOut, unchanged
                // from the label chosen.
                feedEvent.shareOut(2);
                break;
            case "微信":
                BIUtils.onEvent(activity, "rr_app_more_wechat",
                        String.valueOf(mItem.type),
                        String.valueOf(mItem.id),
                        String.valueOf(mItem.getPublisher().id));
                feedEvent.shareOut(1);
                break;
            case "QQ":
                BIUtils.onEvent(activity, "rr_app_more_qq",
                        String.valueOf(mItem.type),
                        String.valueOf(mItem.id),
                        String.valueOf(mItem.getPublisher().id));
                feedEvent.shareOut(3);
                break;
            case "QQ空间":
                BIUtils.onEvent(activity, "rr_app_more_qzone",
                        String.valueOf(mItem.type),
                        String.valueOf(mItem.id),
                        String.valueOf(mItem.getPublisher().id));
                feedEvent.shareOut(4);
                break;
            case "举报": {
                if (mItem != null) {
                    BIUtils.onEvent(activity, "rr_app_more_report",
                            String.valueOf(mItem.type),
                            String.valueOf(mItem.id),
                            String.valueOf(mItem.getPublisher().id));
                } else {
                    BIUtils.onEvent(activity, "rr_app_more_report");
                }
                // Report reasons come from ReportDialog. The chosen reason and free-text
                // description are sent with the feed id and publisher id.
                final ReportDialog reportDialog = new ReportDialog(context, 2);
                reportDialog.setSelectResultListener(new ReportDialog.SelectResultListener() {
                    @Override
                    public void onResult(ReasonsListBean.ReasonBean reason, String desc) {
                        // The complaint's outcome goes to the report dialog's own result listener,
                        // not to actionsListener.
                        PersonaNetManager.complainFeed(mItem.id, mItem.getPublisher().id, reason,
                                desc, reportDialog.getReportResultListener());
                    }
                });
                reportDialog.show();
                break;
            }
            case "收藏":
                if (mItem != null) {
                    BIUtils.onEvent(activity, "rr_app_more_collection",
                            String.valueOf(mItem.type),
                            String.valueOf(mItem.id),
                            String.valueOf(mItem.getPublisher().id));
                } else {
                    BIUtils.onEvent(activity, "rr_app_more_collection");
                }
                // The collect request is sent first. The statistics event is recorded whether or
                // not the request succeeds.
                collectFeed();
                StatisticsManager.instance().addStatisticsEvent(mItem, 3);
                break;
            case "取消收藏":
                if (mItem != null) {
                    BIUtils.onEvent(activity, "rr_app_more_nocollection",
                            String.valueOf(mItem.type),
                            String.valueOf(mItem.id),
                            String.valueOf(mItem.getPublisher().id));
                } else {
                    BIUtils.onEvent(activity, "rr_app_more_nocollection");
                }
                cancelCollect();
                break;
            case "删除":
                BIUtils.onEvent(activity, "rr_app_more_delete",
                        String.valueOf(mItem.type),
                        String.valueOf(mItem.id),
                        String.valueOf(mItem.getPublisher().id));
                deleteFeed();
                break;
            case "屏蔽":
                BIUtils.onEvent(activity, "rr_app_more_shielde",
                        String.valueOf(mItem.type),
                        String.valueOf(mItem.id),
                        String.valueOf(mItem.getPublisher().id));
                // Shielding logs two events: one with item parameters and one plain event for the
                // shield menu being opened.
                BIUtils.onEvent(activity, "rr_app_shielde_notlook");
                final BottomMenuBuilder sm = BottomMenuBuilder.create(activity);
                // Recommended feeds get a single "not interested" option. Other feeds get a titled
                // menu of 1, 7 or 15 day durations.
                if (isRecommendFeed()) {
                    sm.addMenu("不感兴趣");
                } else {
                    sm.setTitle("不看Ta的新鲜事").addMenu("1天").addMenu("7天").addMenu("15天");
                }
                BottomMenuDialog dialog = sm.setOnItemClickListener(new BottomMenuDialog.OnMenuClickListener() {
                    @Override
                    public void clickItem(int id, String txt) {

                        // The day count stays -1 for "不感兴趣" or any unmatched text. For example,
                        // tapping "7天" sets day to 7 before the request.
                        int day = -1;
                        switch (txt) {
                            case "1天":
                                day = 1;
                                break;
                            case "7天":
                                day = 7;
                                break;
                            case "15天":
                                day = 15;
                                break;
                            case "不感兴趣":
                                break;
                        }
                        // Every menu click sends a shield request for the publisher with the
                        // resolved day count.
                        banFriendFeed(mItem.getPublisher().id, day);
                    }
                }).builder();
                dialog.show();
                break;

        }
    }

    /**
     * Only a true result shows the success toast and lets the listener drop the item. A false
     * result, or a missing listener, changes nothing locally.
     */
    private void banFriendFeed(long userId, int day) {
        FeedApiManager.shieldUser(userId, day, new CommonCallback<Boolean>() {
            @Override
            public void callback(Boolean data) {
                if (data) {
                    Methods.showToast(activity.getString(R.string.newsfeed_ban_success), false);
                    if (actionsListener != null) {
                        actionsListener.banFriendFeed(feedItem);
                    }
                }
            }
        });
    }

    /**
     * The collect flag is mItem.is_collect == 0, which is true whenever the collect label was
     * offered. The request has no callback, so local state becomes collected immediately whatever
     * the server answers.
     */
    private void collectFeed() {
        FeedBean feedBean = feedItem.getItem();
        FeedApiManager.collectFeedEvent(feedBean.id, mItem.getPublisher().id,
                mItem.is_collect == 0, null);
        // 直接修改本地数据的收藏状态
        mItem.is_collect = 1;
    }

    /**
     * 移除收藏
     */
    protected void removeCollect() {
        // The local flag is reset only when a listener exists to refresh the list with it.
        if (actionsListener != null) {
            feedItem.getItem().is_collect = 0;
            actionsListener.cancelCollect(feedItem);
        }
    }

    /**
     * Asks for confirmation first. Only a confirmed tap sends the uncollect request, and only a
     * true result calls removeCollect.
     */
    protected void cancelCollect() {
        final HintTextDialog dialog = new HintTextDialog(activity, "确定取消收藏吗?", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FeedApiManager.collectFeedEvent(feedItem.getId(), feedItem.getItem().getPublisher().id,
                        false, new CommonCallback<Boolean>() {
                            @Override
                            public void callback(Boolean data) {
                                if (data) {
                                    removeCollect();
                                }
                            }
                        });
            }
        });
        dialog.show();
    }


    private void deleteFeed() {

        // The loading dialog is created up front and captured by both callbacks. It is shown only
        // after the delete is confirmed and dismissed when the request completes.
        final LoadingDialog loading = LoadingDialog.createLoading(activity, "删除中", false);
        HttpResultListener httpResultListener = new HttpResultListener() {
            @Override
            public void onComplete(String URL, CommonHttpResult httpResult) {
                if (loading != null) {
                    loading.dismiss();
                }
                // The listener is told to delete the item only on a successful result. A failed
                // result just closes the loading dialog.
                if (httpResult.resultIsOk()) {
                    if (actionsListener != null) {
                        actionsListener.deleteFeed(feedItem);
                    }
                }
            }
        };

        // The confirmation menu has one red delete entry, so any item click starts the delete
        // request.
        final BottomMenuDialog dialog = BottomMenuBuilder.create(activity)
                .setTitle("如果新鲜事被删除，你的朋友将看不到你的动态")
                .addMenu(BottomMenuBuilder.createMenuItem("删除", R.color.c_fc3b3b))
                .setOnItemClickListener(new BottomMenuDialog.OnMenuClickListener() {
                    @Override
                    public void clickItem(int id, String item) {
                        BIUtils.onEvent(activity, "rr_app_delete_ok");
                        loading.show();
                        // The request identifies the feed by publisher id, feed id and type, all
                        // taken from mItem.
                        FeedApiManager.deleteFeed(mItem.getPublisher().id, mItem.id,
                                mItem.type, httpResultListener);
                    }
                })
                .builder();
        dialog.show();
    }

    public static void show(Activity activity, FeedItem item, FeedShareActionsListenerImpl actionsListener) {
        FeedShareActionsDialog actionsDialog = null;
        // Items whose listType is 3 get the CollectFeedShareActionsDialog subclass. The item and
        // its bean must be non-null here because getItem is dereferenced directly.
        if (item.getItem().listType == 3) {
            actionsDialog = new CollectFeedShareActionsDialog(activity, item);
        } else {
            actionsDialog = new FeedShareActionsDialog(activity, item);
        }
        // The listener is attached after construction and before display, so initDialog never sees
        // it. Only the later click callbacks use it.
        actionsDialog.setActionsListener(actionsListener);
        actionsDialog.showThisPopup();
    }

    protected void showThisPopup() {
        // Skips display when the activity is gone or finishing, so no window is attached to an
        // activity being torn down.
        if (activity != null && !activity.isFinishing()) {
            show();
        }
    }


    protected void runOnUiThread(Runnable action) {
        // Drops the action when there is no activity or it is finishing, instead of posting it.
        if (activity != null && !activity.isFinishing()) {
            activity.runOnUiThread(action);
        }
    }

    /**
     * May be null. Every use in this class checks it before calling.
     */
    protected FeedShareActionsListenerImpl actionsListener;

    public void setActionsListener(FeedShareActionsListenerImpl actionsListener) {
        this.actionsListener = actionsListener;
    }
}
