/*
 * Drives the feed list on a user's profile. It reads the profile uid from the launch bundle, picks
 * the blog or the general personal feed endpoint by the current tab, and pages forward with the
 * server's tail id. Each parsed page also sets a privacy cutoff time: server time minus a window
 * in seconds. The window comes from the local login record on one's own profile and from the
 * response's open_range for other viewers. mergeNewData and setNoMore use that cutoff to place one
 * divider item in the shared feedItems list, and returning from request 4097 or 4098 recomputes
 * the cutoff and moves or drops the divider.
 */
package com.obvadex.renren.android.feed.presenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.obvadex.renren.android.common.bean.CommonHttpResult;
import com.obvadex.renren.android.common.interfaces.HttpResultListener;
import com.obvadex.renren.android.feed.FeedType;
import com.obvadex.renren.android.feed.bean.FeedBean;
import com.obvadex.renren.android.feed.bean.FeedItem;
import com.obvadex.renren.android.feed.bean.FeedListResultBean;
import com.obvadex.renren.android.feed.presenter.iview.PersonalFeedView;
import com.obvadex.renren.android.model.operations.LoginRecordUtil;
import com.obvadex.renren.android.net.FeedApiManager;
import com.obvadex.renren.android.net.NetRequest;
import com.obvadex.renren.android.profile.personal.PersonalFragment;
import com.obvadex.renren.android.profile.personal.bean.UserLoginRecordBean;
import com.obvadex.renren.android.utils.Variables;

import java.util.List;

/**
 * @description UI逻辑处理中心
 */
public class PersonalFeedPresenter extends BaseFeedPresenter<PersonalFeedView> {

    /**
     * Profile owner's id from the bundle; comparing it with Variables.user_id decides between
     * own-profile and visitor behaviour throughout.
     */
    private long uid;
    /**
     * Server time of the latest parsed page. onActivityResult reuses it as the base when it
     * recomputes the cutoff without a new request.
     */
    private long systemTime;
    /**
     * Stays 0, meaning no divider, until a positive window is seen. The window is multiplied by
     * 1000 before it is subtracted, so the window is in seconds and this limit is in the
     * milliseconds of server_time and publish_time.
     */
    private long feedPrivacyLimitTime; //时间小于此时间的帖子需要隐藏，大于时间界限的则显示
    /**
     * The one divider instance; null means it is not in feedItems. addPrivacyDivide reuses it, so
     * the list never holds two dividers.
     */
    private FeedItem feedPrivacyDivideItem; //权限分割线
    private String tabName;
    private PersonalFragment personal;

    public PersonalFeedPresenter(Activity baseActivity, PersonalFeedView baseView, String tag,PersonalFragment personal) {
        super(baseActivity, baseView, tag);
        this.personal = personal;
    }

    @Override
    protected boolean useListCache(long uid) {
        return false;
    }

    @Override
    protected boolean initParam(Bundle bundle) {
        // A null bundle, or a missing or non-positive uid, makes initParam return false.
        if (bundle != null) {
            uid = bundle.getLong("uid", 0);
            return uid > 0;
        }
        return false;
    }

    @Override
    public long getUid() {
        return uid;
    }

    @Override
    public int getFeedListType() {
        return 1;
    }

    public void changeFeedType(String tabName) {
        this.tabName = tabName;
    }

    @Override
    protected NetRequest getFeedRequest(int page, int pageSize, HttpResultListener<?> listener, boolean cache) {
        // head_id and fromid are always sent as 0. Page 1 sends tail_id 0 to get the newest items,
        // and later pages continue from the tail_id that parseResult stored.
        long head_id = 0, tail_id = 0, fromid = 0;
        if (page != 1) {
            tail_id = this.tail_id;
        }

        // TextUtils.equals accepts null, so before changeFeedType is called the general personal
        // feed is requested.
        if (TextUtils.equals(tabName, "日志")) {
            return FeedApiManager.getPersonalBlogFeedList(getUid(), pageSize, fromid, head_id, tail_id, listener, cache);
        } else {
            return FeedApiManager.getPersonalFeedList(getUid(), pageSize, fromid, head_id, tail_id, listener, cache);
        }
    }

    @Override
    protected void parseFeedError(long error) {
        super.parseFeedError(error);
        // The base handling runs first; error 41003 additionally puts the view into its no-privacy
        // state.
        if (error == 41003L && getBaseView() != null) {
            getBaseView().showNotPrivacyView();
        }
    }

    @Override
    protected List<FeedItem> parseResult(FeedListResultBean<List<FeedBean>> resultData) {
        head_id = resultData.head_id;
        tail_id = resultData.tail_id;
        systemTime = resultData.server_time;
        long feedPrivacyTime;
        // On one's own profile the window is read from the stored login record, or 0 if there is
        // none. Other viewers use the open_range sent with the page.
        if (getUid() == Variables.user_id) {
            UserLoginRecordBean recordBean = LoginRecordUtil.getInstance().get();
            feedPrivacyTime = recordBean != null ? recordBean.feedPrivacyTime : 0; //隐私权标签
        } else {
            feedPrivacyTime = resultData.open_range;
        }
        // A zero or negative window leaves the previous limit untouched. Example: server_time
        // 1,000,000,000 and a window of 86,400 give a limit of 1,000,000,000 − 86,400,000 =
        // 913,600,000.
        if (feedPrivacyTime > 0) {
            feedPrivacyLimitTime = systemTime - feedPrivacyTime * 1000;
        }

        return super.parseResult(resultData);
    }

    @Override
    protected void loadComplete(CommonHttpResult<List<FeedBean>> commonHttpResult) {
        super.loadComplete(commonHttpResult);
        // Clears the fragment's in-flight flag and its loading indicator once any load finishes.
        if (personal != null) {
            personal.isRequestPersonalFeed = false;
            personal.hideLoading();
        }
        if(commonHttpResult instanceof FeedListResultBean) {
            FeedListResultBean<List<FeedBean>> feedListResultBean = (FeedListResultBean<List<FeedBean>>) commonHttpResult;
            // This runs after super.loadComplete and before parseResult. For another user's profile
            // a positive open_range sets the limit to this result's server time minus the window;
            // otherwise the limit is kept.
            if (getUid() != Variables.user_id && feedListResultBean.open_range > 0) {
                feedPrivacyLimitTime = feedListResultBean.server_time - feedListResultBean.open_range * 1000;
            }
        }
    }

    @Override
    protected void mergeNewData(int page, List<FeedItem> oldData) {
        // A page-1 refresh drops the old divider before the base merge, so it is placed again
        // against the fresh items.
        if (page == 1) {
            feedItems.remove(feedPrivacyDivideItem);   //需要移除
            feedPrivacyDivideItem = null;
        }
        super.mergeNewData(page, oldData);
        // With no cutoff, any divider is removed. If a divider is already placed, its position is
        // kept across further pages.
        if (feedPrivacyLimitTime <= 0 || feedPrivacyDivideItem != null) {
            if (feedPrivacyLimitTime <= 0) {
                removePrivacyDivide();
            }
            return;
        }
        // Only the owner gets a divider inside the list, right before the first item that is not
        // newer than the limit. It gets privacyDivideType 2.
        if (getUid() == Variables.user_id) {  //自己看自己隐藏分割线
            boolean isVisible;
            for (int i = 0; i < feedItems.size(); i++) {
                // Example: with a limit of 913,600,000, an item published at 913,600,000 gives a
                // difference of 0, so it counts as hidden and the divider goes at its index.
                isVisible = feedItems.get(i).getItem().publish_time - feedPrivacyLimitTime > 0;
                if (!isVisible) {
                    addPrivacyDivide(true, i);
                    break;
                }
            }
        }
    }

    @Override
    protected void setNoMore(int page) {
        // For visitors, the divider (type 1) is appended after the last item once no more pages
        // exist, and only if it is not already placed.
        if (feedPrivacyDivideItem == null
                && feedPrivacyLimitTime > 0
                && getUid() != Variables.user_id) {  //别人看自己，看到最后一条喂
            addPrivacyDivide(false, feedItems.size());
        }
        super.setNoMore(page);
    }

    /**
     * 添加隐私分割线
     */
    private void addPrivacyDivide(boolean isMe, int indexToAdd) {
        // Without a view nothing is added and feedPrivacyDivideItem stays as it was.
        if(getBaseView() == null) {
            return;
        }
        if (feedPrivacyDivideItem == null) {
            FeedBean divideBean = new FeedBean();
            // The divider's id is taken from the clock when it is created.
            divideBean.id = System.currentTimeMillis();
            divideBean.type = FeedType.FEED_PRIVACY_DIVIDE;
            divideBean.privacyDivideType = isMe ? 2 : 1;
            feedPrivacyDivideItem = new FeedItem(divideBean);
        } else {
            feedItems.remove(feedPrivacyDivideItem);
        }
        // An index at or past the end appends instead of inserting.
        if (indexToAdd < feedItems.size()) {
            feedItems.add(indexToAdd, feedPrivacyDivideItem);
        } else {
            feedItems.add(feedPrivacyDivideItem);
        }
    }

    /**
     * 移除隐私分割线
     */
    private void removePrivacyDivide() {
        feedItems.remove(feedPrivacyDivideItem);
        feedPrivacyDivideItem = null;
    }

    @Override
    public void onActivityResult(Context context, int requestCode, int resultCode, Intent data) {
        super.onActivityResult(context, requestCode, resultCode, data);
        UserLoginRecordBean recordBean;
        // Both request codes reread the login record and rebuild the cutoff from the last known
        // server time.
        switch (requestCode) {
            case 4097:
            case 4098:
                if (getBaseView() == null) {
                    return;
                }
                recordBean = LoginRecordUtil.getInstance().get();
                if (recordBean != null) {
                    feedPrivacyLimitTime = systemTime - (recordBean.feedPrivacyTime * 1000);
                    // A non-positive window drops the divider and refreshes the list.
                    if (recordBean.feedPrivacyTime <= 0) {
                        removePrivacyDivide();
                        getBaseView().notifyList();
                        break;
                    } else {
                        // The divider itself is skipped in the scan. The first hidden item is
                        // remembered as an object, so its index can be looked up again after the
                        // divider is removed and the indices have shifted.
                        for (int i = 0; i < feedItems.size(); i++) {
                            if (feedItems.get(i) == feedPrivacyDivideItem) {
                                continue;
                            }
                            boolean isVisible = feedItems.get(i).getItem().publish_time - feedPrivacyLimitTime > 0;
                            if (!isVisible) {
                                FeedItem firstHidden = feedItems.get(i);
                                feedItems.remove(feedPrivacyDivideItem);
                                addPrivacyDivide(true, feedItems.indexOf(firstHidden));
                                getBaseView().notifyList();
                                break;
                            }
                        }
                    }
                }
                break;
            default:
                break;
        }
    }
}
