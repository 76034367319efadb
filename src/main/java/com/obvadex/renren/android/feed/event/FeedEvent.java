/*
 * Builds the click and long-click listeners for one feed item, keeping the activity, the FeedItem
 * and its inner FeedBean from construction onward. The static factory createFeedEvent picks the
 * concrete class from the bean's listType. Listeners built here copy post text, open a topic,
 * follow the publisher and open the add-friend screen. Most other getters return null here, so a
 * caller gets a listener from them only if a subclass overrides them. Relation results are routed
 * back through runOnUiThread, which falls back to the application handler once the activity is
 * finishing.
 */
package com.obvadex.renren.android.feed.event;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.feed.activity.TopicDetailActivity;
import com.obvadex.renren.android.feed.bean.FeedBean;
import com.obvadex.renren.android.feed.bean.FeedItem;
import com.obvadex.renren.android.feed.listeners.AdapterEventListener;
import com.obvadex.renren.android.feed.listeners.BaseViewPopupMenuClick;
import com.obvadex.renren.android.feed.view.NineGridView;
import com.obvadex.renren.android.login.utils.LoginUtils;
import com.obvadex.renren.android.profile.personal.activity.FriendVerificationActivity;
import com.obvadex.renren.android.publisher.activity.ClipBoardHelper;
import com.obvadex.renren.android.relation.IRelationCallback;
import com.obvadex.renren.android.relation.RelationStatus;
import com.obvadex.renren.android.relation.RelationUtils;
import com.obvadex.renren.android.utils.BIUtils;
import com.obvadex.renren.android.utils.RichTextParser;
import com.obvadex.renren.android.view.FeedItemVideoView;
import com.obvadex.renren.android.view.ViewPopupMenu;
import com.obvadex.renren.utils.json.JsonObject;

/**
 * @functional 处理新鲜事界面的所有点击事件
 */
public class FeedEvent {

    protected FeedItem feedItem;
    protected FeedBean mItem;
    protected Activity activity;
    protected AdapterEventListener<FeedItem> adapterListener;

    /**
     * feedItem must not be null, because getItem() is called on it at once; createFeedEvent checks
     * this before calling any constructor. The bean is cached in mItem so listeners need not fetch
     * it again.
     */
    protected FeedEvent(Activity activity, FeedItem feedItem) {
        this.activity = activity;
        this.feedItem = feedItem;
        mItem = feedItem.getItem();
    }

    public void setAdapterListener(AdapterEventListener<FeedItem> listener) {
        this.adapterListener = listener;
    }


    /**
     * 长按文字弹出内容复制pop
     */
    public View.OnLongClickListener getSaveTextClick(final TextView feedTextView) {
        // Every path returns true, so the long press is consumed and no ordinary click fires after
        // it.
        return new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                //防止TextView为null或者text为null
                if (feedTextView == null || TextUtils.isEmpty(feedTextView.getText())) {
                    return true;
                }
                //弹出弹窗
                ViewPopupMenu.showHorizontalMenus(v, new BaseViewPopupMenuClick() {
                    @Override
                    public void clickItemMenu(int type, String content) {
                        if (type == 0) {
                            // The text is read when the menu item is tapped, not when the listener
                            // was built, so later changes to the TextView are what gets copied.
                            String copyText = feedTextView.getText().toString();
                            ClipBoardHelper.INSTANCE.setContent(copyText);
                        }
                    }
                }, "复制");
                return true;
            }
        };
    }

    /**
     * 点击新鲜事个人头像跳转到个人主页
     */
    public View.OnClickListener getFeedHeadClick() {
        // Returns null here; a subclass must override it to supply a listener.
        return null;
    }

    /**
     * 点击实名认证显示那层
     */
    public View.OnClickListener getPermissionClick() {
        return null;
    }

    /**
     * 点击新鲜事右上角更多，弹出编辑层
     */
    public View.OnClickListener getFeedHeadMoreClick() {
        return null;
    }

    /**
     * 点击列表底部中不能点击原因跳转隐私设置
     */
    public View.OnClickListener getGotoSettingPrivacyClick() {
        return null;
    }

    /**
     * 点击新鲜事进入新鲜事详情
     */
    public View.OnClickListener getFeedItemClick() {
        // Delegates with isGotoComment false, so the plain item click opens the detail without
        // jumping to comments.
        return getFeedItemClick(false);
    }

    /**
     * 点击新鲜事进入新鲜事详情
     */
    public View.OnClickListener getFeedItemClick(boolean isGotoComment) {
        // Returns null here for either flag value unless a subclass overrides it.
        return null;
    }

    /**
     * 点击新鲜事分享部分跳转到新鲜事详情页面
     */
    public View.OnClickListener getSharePartClick() {
        return null;
    }

    /**
     * 点击新鲜事新鲜事定位跳转
     */
    public View.OnClickListener getLocationClick() {
        return null;
    }

    /**
     * 短文，长文内容部分点击跳转全文
     */
    public View.OnClickListener getBlogContentClick() {
        return null;
    }

    /**
     * 点击分享链接部分跳转对应activity，如果不是android跳转h5
     */
    public View.OnClickListener getLinkContentClick() {
        return null;
    }

    /**
     * 点击排版样式1、3、4为单独一个图片时图片事件
     */
    public View.OnClickListener getSinglePhotoClick() {
        return null;
    }


    /**
     * 点击排版样式2、5、6为多个图片时图片事件
     */
    public NineGridView.OnItemClickListener getMultipleItemClick() {
        return null;
    }

    /**
     * 点击视频事件
     */
    public View.OnClickListener getVideoClick(FeedItemVideoView videoView) {
        return null;
    }

    /**
     * 点击新鲜事转发部分跳转对应activity，如果不是android跳转h5
     */
    public View.OnClickListener getParseLinkClick(String linkUrl) {
        // Link handling is left to the RichTextParser singleton, which gets this event's activity
        // and bean so it can start screens and use the item's data.
        return RichTextParser.getInstance().getLinkOnClickListener(linkUrl, activity, mItem);
    }

    /**
     * 运营组菜单点击
     */
    public View.OnClickListener getSwitchOptionClick() {
        return null;
    }

    /**
     * 推荐页面话题点击跳转
     */
    public View.OnClickListener getTopicClick(final long topicId) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BIUtils.onEvent("rr_app_topicpage_topicbutton");
                // The analytics event is logged before navigating; the bean's pack is passed along
                // with the topic id.
                TopicDetailActivity.show(activity, topicId, mItem.pack);
            }
        };
    }

    /**
     * 话题页关注用户点击事件
     */
    public View.OnClickListener getAttentionClick(final IRelationCallback relationCallback) {
        // Logged-out users only see the login dialog, and no relation request is sent.
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (LoginUtils.isLogin()) {
                    // Follows the publisher of this item by id; the result comes back through the
                    // inner callback.
                    RelationUtils.clickOnNoWatch(activity, mItem.getPublisher().id, false, new IRelationCallback() {
                        @Override
                        public void onHandleRelation(final boolean success, final RelationStatus newStatus, final JsonObject failReason) {
                            // The relation result may arrive off the main thread, so both the
                            // analytics call and the caller's callback are moved onto the UI
                            // thread.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Only items with listType 4 log the follow result, as "1" on
                                    // success and "0" on failure.
                                    if (mItem.listType == 4) {
                                        BIUtils.onEvent("rr_app_topicpage_followtuser", success ? "1" : "0");
                                    }
                                    // relationCallback is optional; a null one just drops the
                                    // result after logging.
                                    if (relationCallback != null) {
                                        relationCallback.onHandleRelation(success, newStatus, failReason);
                                    }
                                }
                            });
                        }
                    });
                } else {
                    LoginUtils.isShowDialog(v.getContext());
                }
            }
        };
    }

    /**
     * 广播--添加好友Button
     */
    public View.OnClickListener getAddFriendClick() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The analytics event name depends on whether the item is shown on a detail page
                // or in the list.
                if (mItem.isFeedDetail){
                    BIUtils.onEvent(activity,"rr_app_news_detailpage_add");
                }else {
                    BIUtils.onEvent(activity,"rr_app_newslist_add");
                }
                FriendVerificationActivity.show(activity, mItem.getPublisher().id, null);
            }
        };
    }

    public View.OnClickListener getShareToFeedClick(){
        // Calls shareToFeed() on each tap, so a subclass changes share behaviour by overriding
        // that method, which does nothing in this class.
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareToFeed();
            }
        };
    }

    public void shareToFeed(){

    }

    public void shareToTalk(){

    }

    public void shareOut(int shareType){

    }

    /**
     * 新鲜事点击事件帮助 cls
     *
     * @param activity 上下文
     * @param feedItem 新鲜事item
     * @return 响应新鲜事点击事件item
     */
    public static FeedEvent createFeedEvent(Activity activity, FeedItem feedItem) {
        // Returns null when the item or its bean is missing, so callers must check the result
        // before using it.
        FeedEvent feedEvent = null;
        if (feedItem == null || feedItem.getItem() == null) {
            return feedEvent;
        }
        // Example: listType 6 gives a RecommendFeedEvent, 5 gives a ConfessionWallFeedEvent, and
        // any other value, such as 4, gives a NewsFeedEvent.
        switch (feedItem.getItem().listType) {
            case 6:
                //广播----推荐页面需要特殊处理
                feedEvent = new RecommendFeedEvent(activity, feedItem);
                break;
            case 5:
                //表白墙--喜欢表态暂时未做
                feedEvent = new ConfessionWallFeedEvent(activity, feedItem);
                break;
            default:
                //其他情况直接返回默认处理方式
                feedEvent = new NewsFeedEvent(activity, feedItem);
                break;
        }
        return feedEvent;
    }

    /**
     * 在主线程执行runnable
     */
    protected void runOnUiThread(Runnable runnable) {
        // A missing or finishing activity may never run its queued work, so the runnable is posted
        // to the application's handler instead, and callers' callbacks still run.
        if (activity != null && !activity.isFinishing()) {
            activity.runOnUiThread(runnable);
        } else {
            RenrenApplication.getApplicationHandler().post(runnable);
        }
    }

    public View.OnClickListener getGroupClick() {
        // Returns null here; a subclass must override it to supply a listener.
        return null;
    }
}
