/*
 * Binds a vote feed item with its own layout, a title and a live countdown to the vote's end. The
 * countdown is a Runnable that reposts itself on tvTime every 500 ms while time remains. A tag on
 * tvTime records which item the row currently shows, so a runnable left over from an earlier item
 * does nothing and stops reposting. When time runs out, it shows the ended text and asks for
 * results. updateFeed later writes the participant count once results exist.
 */
package com.obvadex.renren.android.feed.viewbinder.binder;

import android.app.Activity;
import android.text.TextPaint;
import android.view.View;
import android.widget.TextView;

import com.obvadex.base.utils.ListUtils;
import com.obvadex.renren.android.R;
import com.obvadex.renren.android.feed.bean.FeedBean;
import com.obvadex.renren.android.feed.bean.FeedItem;
import com.obvadex.renren.android.feed.bean.VoteEntity;
import com.obvadex.renren.android.feed.viewbinder.BaseFeedViewBinder;
import com.obvadex.renren.utils.TimeUtils;

/**
 * FeedItem 投票
 */
public class VoteViewBinder extends BaseFeedViewBinder {

    private TextView tvTime;
    /**
     * 投票剩余时间 描述
     */
    protected TextView tvTimeDescribe;
    private TextView tvTitle;
    /**
     * 开始投票
     */
    protected TextView tvStartVote;

    public VoteViewBinder(Activity activity, int feedType) {
        super(activity, feedType);
    }

    @Override
    public boolean isUseCommonTemplate() {
        return false;
    }

    @Override
    protected void initCustomViews(View rootView) {
        // The common template parts are set up explicitly here and in bindCustomViews, alongside
        // the false returned by isUseCommonTemplate.
        initCommonTemplate(rootView);
        tvTitle = (TextView) rootView.findViewById(R.id.tv_vote_title);
        tvStartVote = (TextView) rootView.findViewById(R.id.tv_start_vote);
        tvTime = (TextView) rootView.findViewById(R.id.tv_vote_time);
        tvTimeDescribe = (TextView) rootView.findViewById(R.id.tv_vote_time_describe);
    }

    @Override
    protected void bindCustomViews(final FeedItem feedItem) {
        bindCommonTemplate(feedItem);
        final FeedBean itemData = (FeedBean) feedItem.getItem();

        swipeContentView.setOnClickListener(getFeedEvent().getFeedItemClick());
        final VoteEntity voteItem = itemData.voteItem;
        tvTitle.setText(voteItem.voteInfo.content);
        tvStartVote.setVisibility(View.VISIBLE);

        // 记录当前绑定的条目，避免复用的 View 刷新其他条目的倒计时
        tvTime.setTag(tvTime.getId(), feedItem.hashCode());
        // A delay of 0 makes the first tick run on the next pass of the view's message queue
        // rather than inside this bind.
        tvTime.postDelayed(new Runnable() {
            @Override
            public void run() {
                // endTime is in seconds. For example, if the end is 90,000 ms away, time is
                // 90,000, which is formatted for display; zero or less means the vote has ended.
                long time = voteItem.voteInfo.endTime * 1000L - System.currentTimeMillis();
                TextPaint paint = tvTimeDescribe.getPaint();
                if ((int) tvTime.getTag(tvTime.getId()) == feedItem.hashCode()) {
                    if (time > 0) {
                        tvTime.setVisibility(View.VISIBLE);
                        tvTime.setText(TimeUtils.formateTimeToHHMMSS(time));
                        tvTimeDescribe.setText("投票剩余时间");
                        paint.setFakeBoldText(false);
                        // The runnable reposts twice a second, so the shown seconds never lag far
                        // behind the clock.
                        tvTime.postDelayed(this, 500);

                        VoteEntity.VotedItemInfo ifVotedInfo = feedItem.getItem().voteItem.ifVotedInfo;
                        // While the vote runs, results are requested only if the user has voted
                        // and no result is stored. Because this check repeats every tick, the
                        // request repeats until voteResult is set.
                        if (ifVotedInfo != null && ifVotedInfo.ifVoted == 1 && feedItem.getItem().voteItem.voteResult == null) {
                            requestVoteResult(feedItem);
                        }
                    } else {
                        paint.setFakeBoldText(true);
                        tvTimeDescribe.setText("投票已结束");
                        tvTime.setVisibility(View.GONE);
                        // Any pending run of this runnable is removed, and it does not repost
                        // itself in this branch, so the countdown stops.
                        tvTime.removeCallbacks(this);
                        requestVoteResult(feedItem);
                    }

                    // This check runs on every tick in both branches, so missing vote options are
                    // requested again until the list is filled.
                    if (ListUtils.isEmpty(feedItem.getItem().voteItem.voteItemList)) {
                        requestVoteDetail(feedItem);
                    }
                }
            }
        }, 0);
    }

    /**
     * 拉取投票结果、投票人数。
     */
    private void requestVoteResult(FeedItem feedItem) {

    }

    /**
     * 投票选项为空时，重新拉取投票详情数据。
     */
    private void requestVoteDetail(FeedItem feedItem) {

    }

    /**
     * This does nothing until the views are initialised and a vote result exists. For example, a
     * count of 12 yields "投票已结束。共12人参与".
     */
    protected void updateFeed(final FeedItem feedItem) {
        VoteEntity voteEntity = feedItem.getItem().voteItem;
        if (tvTimeDescribe != null && voteEntity.voteResult != null) {
            tvTimeDescribe.setText(String.format("投票已结束。共%d人参与", voteEntity.voteResult.count));
        }
    }
}
