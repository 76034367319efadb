/*
 * Drives a feed detail screen. initData reads the author and source ids from the entry bundle, and
 * onRefresh fetches the feed through FeedApiManager. Its callback wraps the result in a FeedItem
 * and bindFeedView hands it to the view. Changes made while the screen is open (comment count,
 * deletion, shielding, publisher relation) collect in one FeedSyncParams that getResultBundle
 * returns. Results from child screens are merged into it in onActivityResult. initData must run
 * before the other methods because onRefresh and biTimes read enterBundle. The statistics methods
 * report visible time and visible percent, initData fires an open event, and unbind reports the
 * reading duration.
 */
package com.obvadex.renren.android.feed.presenter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.common.bean.BaseSyncParam;
import com.obvadex.renren.android.common.bean.CommonHttpResult;
import com.obvadex.renren.android.common.interfaces.HttpResultListener;
import com.obvadex.renren.android.common.managers.StatisticsManager;
import com.obvadex.renren.android.common.task.StatisticsTimerTask;
import com.obvadex.renren.android.feed.bean.FeedBean;
import com.obvadex.renren.android.feed.bean.FeedItem;
import com.obvadex.renren.android.feed.bean.FeedSyncParams;
import com.obvadex.renren.android.feed.presenter.iview.CommentActivityView;
import com.obvadex.renren.android.lib.base.presenters.BasePresenter;
import com.obvadex.renren.android.net.FeedApiManager;
import com.obvadex.renren.android.relation.RelationStatus;
import com.obvadex.renren.android.utils.BIUtils;
import com.obvadex.renren.android.utils.Methods;

public class CommentActivityPresenter extends BasePresenter<CommentActivityView> {

    /**
     * Entry bundle kept from initData. onRefresh reads the pack, list type and cold boot status
     * from it. bindFeedView reads its scroll flag and then clears it.
     */
    private Bundle enterBundle;
    private FeedItem feedItem;
    private long authorId;
    private long sourceId;
    /**
     * Final, so the object returned by getResultBundle is the same one that updateCommentCount,
     * deleteFeed, shieldFriend and onActivityResult change.
     */
    private final FeedSyncParams feedSyncParams = new FeedSyncParams();
    private StatisticsTimerTask timerTask = new StatisticsTimerTask();

    public CommentActivityPresenter(Activity context, CommentActivityView baseView, String tag) {
        super(context, baseView, tag);
    }

    /**
     * Does nothing when the view is gone, and closes the screen when the bundle is null. Otherwise
     * it stores the bundle, starts the fetch and fires the open event.
     */
    public void initData(Bundle bundle){
        if(getBaseView() == null){
            return;
        }
        if(bundle == null){
            getBaseView().finish();
            return;
        }
        enterBundle = bundle;
        showRootLayoutStatus(0);
        authorId = bundle.getLong("param_source_uid");
        sourceId = bundle.getLong("param_source_id");
        onRefresh();
        biTimes();
    }

    private void bindFeedView(FeedItem feedItem){
        if(getBaseView() == null){
            return;
        }
        getBaseView().showRootLayoutStatus(1);
        getBaseView().refreshComplete();
        if(feedItem != null){
            getBaseView().initFeedView(feedItem);
        }else {
            getBaseView().showMessageDialog("内容不存在或已删除");
        }
        // The flag is reset in the bundle so that a later refresh which rebinds the view does not
        // scroll to the comments again.
        if(enterBundle.getBoolean("param_scroll_to_comment")){
            enterBundle.putBoolean("param_scroll_to_comment",false);
            getBaseView().scrollToFastCommentPosition();
        }
    }

    public void clickMoreEvent() {
        if(feedItem == null){
            Methods.showToast("请稍后再试",false);
        }else {
            if(getBaseView() == null){
                return;
            }
            getBaseView().showMoreEventDialog(feedItem);
        }
    }

    public void onRefresh(){
        String pack = enterBundle.getString("param_feed_pack");
        HttpResultListener<FeedBean> resultListener = new HttpResultListener<FeedBean>() {
            @Override
            public void onComplete(String result, CommonHttpResult<FeedBean> httpResult) {
                if (getBaseView() == null) {
                    return;
                }
                // On success the bean is marked as a detail view and given the list type and cold
                // boot status from the entry bundle, which default to -1 and 0 when absent. It is
                // then wrapped and bound. feedItem is only ever assigned here.
                if(httpResult.resultIsOk() && httpResult.data != null){
                    httpResult.data.isFeedDetail = true;
                    httpResult.data.listType = enterBundle.getInt("param_feed_list_type", -1);
                    httpResult.data.isColdBootStatus = enterBundle.getInt("param_feed_cold_boot_status", 0);
                    //传递pack参数，回传给服务器
                    httpResult.data.pack = pack;
                    feedItem = new FeedItem(httpResult.data);
                    bindFeedView(feedItem);
                }else {
                    getBaseView().showMessageDialog("内容不存在或已删除！");
                }
            }
        };
        // The request is asynchronous. feedItem stays null until a successful callback, which is
        // why clickMoreEvent, getShareCount and the statistics methods check it.
        FeedApiManager.getFeedInfo(authorId,sourceId,pack,resultListener);
    }

    /**
     * Writes the publisher's current relation into the sync params. Relation 2 maps to
     * DOUBLE_WATCH; otherwise follow_state 1 maps to SINGLE_WATCH, and anything else maps to
     * NO_WATCH. For example, relation 1 with follow_state 1 gives SINGLE_WATCH. Without a loaded
     * feed the params are returned unchanged.
     */
    public FeedSyncParams getResultBundle(){
        if(feedItem != null){
            RelationStatus status;
            if(feedItem.getItem().getPublisher().relation == 2){
                status = RelationStatus.DOUBLE_WATCH;
            } else if (feedItem.getItem().getPublisher().follow_state == 1) {
                status = RelationStatus.SINGLE_WATCH;
            }else {
                status = RelationStatus.NO_WATCH;
            }
            this.feedSyncParams.updateRelationStatus(feedItem.getItem().getPublisher().id,status);
        }
        return this.feedSyncParams;
    }

    public FeedItem getFeedItem() {
        return feedItem;
    }

    public void updateCommentCount(int commentCount){
        if(feedItem != null){
            feedItem.getItem().comment_count = commentCount;
        }
        // Recorded even when the feed has not loaded, so the caller still receives the new count
        // for sourceId.
        feedSyncParams.addCommentCount(sourceId,commentCount);
    }

    public void deleteFeed(){
        feedSyncParams.addDeleteSourceId(sourceId);
    }

    public void shieldFriend(){
        feedSyncParams.isShieldFriend = true;
    }

    public int getShareCount() {
        if (feedItem == null) {
            return 0;
        }
        return feedItem.getItem().forward_count;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data){
        if(data != null && getBaseView() != null){
            BaseSyncParam baseSyncParam = (BaseSyncParam) data.getSerializableExtra("sync_data_param");
            // A child result is merged only when its extra is a FeedSyncParams. If updateData on
            // the current feedItem returns true the screen closes. Otherwise the feed is fetched
            // again when the child marked an update.
            if(baseSyncParam instanceof FeedSyncParams){
                FeedSyncParams feedParams = (FeedSyncParams) baseSyncParam;
                feedSyncParams.mergeFeedSyncParams(feedParams);
                if (feedSyncParams.updateData(feedItem)){
                    getBaseView().finish();
                } else if (feedParams.isUpdate()){
                    onRefresh();
                }
            }
        }
        switch (requestCode) {
            case 705:
                if (resultCode == 706) {
                    getBaseView();
                }
                break;
            default:
                break;
        }
    }

    public StatisticsTimerTask getTimerTask(){
        return timerTask;
    }

    /**
     * 上报可见时长
     */
    public void uploadStatisticsVisibleTime(){
        // Reporting needs the item's pack value, so nothing is sent before the feed loads or when
        // pack is empty.
        if (feedItem != null && ! TextUtils.isEmpty(feedItem.getItem().pack)) {
            getTimerTask().keepTimeComplete(feedItem.getItem().pack, sourceId, feedItem.getItem().type, feedItem
                    .getItem().getPublisher().id);
        }
    }

    /**
     * 上报可见比例
     */
    public void uploadStatisticsVisiblePercent(int visiblePercent){
        if (feedItem != null && ! TextUtils.isEmpty(feedItem.getItem().pack)) {
            StatisticsManager.instance().addStatisticsEvent(feedItem.getItem().pack,
                    sourceId, feedItem.getItem().type,
                    5, feedItem.getItem().getPublisher().id, visiblePercent);
        }
    }

    //用户打开详情次数埋点
    private void biTimes(){
        //推荐信息流详情打开次数
        if (enterBundle.getInt("param_feed_list_type", -1) == 6){
            BIUtils.onEvent(RenrenApplication.getContext(),"rr_app_recommend_details");
        }
    }

    //统计用户打开信息详情页的时间
    private long openDetailsTimer=System.currentTimeMillis();

    private void biDuration() {
        if (feedItem != null && feedItem.getItem().listType == 0) {
            long currentTimer = System.currentTimeMillis();
            // Whole seconds, truncated: 4500 ms elapsed gives 4.
            long readTimer = (currentTimer - openDetailsTimer) / 1000;
            BIUtils.onEvent(RenrenApplication.getContext(), "rr_app_news_detailpage", readTimer, String
                    .valueOf(feedItem.getItem().type), String.valueOf(sourceId));
        }
    }


    @Override
    public void unBindPresenter() {
        biDuration();
        super.unBindPresenter();
    }
}
