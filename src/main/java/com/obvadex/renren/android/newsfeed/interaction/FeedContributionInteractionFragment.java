/*
 * Shows the gift contribution ranking for the uid passed in args, with the top three givers in a
 * header view and the rest in a paged list. The first page is requested when the enter animation
 * ends; a pull-down refreshes from page zero and onMore asks for page mCurPage. Every request
 * shares one response handler, and the isRefresh flag, set before each request, tells it whether
 * to replace or append. The handler toggles the footer from "has_more". When there is no
 * "recordList" it shows the empty hint or a net error.
 */
package com.obvadex.renren.android.newsfeed.interaction;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.RelativeLayout;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.errorMessage.EmptyErrorView;
import com.obvadex.renren.android.live.giftRanking.GiftRankingPersonInfo;
import com.obvadex.renren.android.live.giftRanking.LiveRoomGiftRankingHelper;
import com.obvadex.renren.android.live.service.LiveRoomService;
import com.obvadex.renren.android.newsfeed.interaction.adapter.ContributionListAdapter;
import com.obvadex.renren.android.newsfeed.interaction.view.TopThreeView;
import com.obvadex.renren.android.ui.ListViewScrollListener;
import com.obvadex.renren.android.ui.base.fragment.BaseFragment;
import com.obvadex.renren.android.ui.base.fragment.IntercomponentCommunicatableFragment;
import com.obvadex.renren.android.view.ScrollOverListView;
import com.obvadex.renren.net.INetRequest;
import com.obvadex.renren.net.INetResponse;
import com.obvadex.renren.utils.json.JsonObject;
import com.obvadex.renren.utils.json.JsonValue;

import java.util.ArrayList;
import java.util.List;

public class FeedContributionInteractionFragment extends BaseFragment implements ScrollOverListView.OnPullDownListener {

    /**
     * Page size sent with every ranking request.
     */
    private static final int PAGE_SIZE = 20;
    private RelativeLayout mContributionMainLayout;

    private IntercomponentCommunicatableFragment mHostFragment;

    private ViewGroup mContentView;
    private ScrollOverListView mListView;
    private TopThreeView mTopThreeHeaderView;
    private EmptyErrorView mEmptyErrorView;
    private ContributionListAdapter mAdapter;

    /**
     * Starts true so the first response, from onEnterAnimationEnd, is handled as a refresh that
     * fills the header.
     */
    private boolean isRefresh = true;
    /**
     * Counts successful responses. After the first page (page 0) it is 1, so the next onMore asks
     * for page 1.
     */
    private int mCurPage;
    private long palyerId;

    public FeedContributionInteractionFragment(Bundle args, IntercomponentCommunicatableFragment owner) {
        this.args = args;

        mHostFragment = owner;

    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        titleBarEnable = false;
        if (args != null) {
            // Only read when args were given; otherwise palyerId stays 0 and requests use uid 0.
            palyerId = args.getLong("uid");
        }
    }

    @Override
    protected View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContentView = (ViewGroup) inflater.inflate(R.layout.fragment_feed_contribute_interaction_layout, null);
        initViews();
        bindListeners();
        return mContentView;
    }

    @Override
    public void onEnterAnimationEnd(Animation animation) {
        showProgressBar();
        // Asks for page 0 without touching isRefresh or mCurPage, and relies on their initial
        // values of true and 0.
        LiveRoomService.getGiftSendUidRank((int) palyerId, 0, PAGE_SIZE, 0, giftRankingResponse, false);
    }

    private void initViews() {
        mContributionMainLayout = (RelativeLayout) mContentView.findViewById(R.id.game_data_content_layout);
        mListView = (ScrollOverListView) mContentView.findViewById(R.id.game_rank_list_view);
        mTopThreeHeaderView = (TopThreeView) View.inflate(getActivity(), R.layout.like_list_header_layout, null);
        // The header must be added before setAdapter so it shows above the rows.
        mListView.addHeaderView(mTopThreeHeaderView);
        mAdapter = new ContributionListAdapter(getActivity());
        mListView.setAdapter(mAdapter);
        mListView.setOnScrollListener(new ListViewScrollListener(mAdapter));
        mListView.enableAutoFetchMore(true, 1);

        mEmptyErrorView = new EmptyErrorView(getActivity(), mContributionMainLayout, true);

        initProgressBar(mContentView);
    }

    private void bindListeners(){
        mListView.setOnPullDownListener(this);
    }

    @Override
    public void onRefresh() {
        isRefresh = true;
        mCurPage = 0;
        // The uid is narrowed to int for the service call.
        LiveRoomService.getGiftSendUidRank((int) palyerId, 0, PAGE_SIZE, 0, giftRankingResponse, false);
    }

    @Override
    public void onMore() {
        isRefresh = false;
        LiveRoomService.getGiftSendUidRank((int) palyerId, mCurPage, PAGE_SIZE, 0, giftRankingResponse, false);
    }


    /**
     * Every row loaded so far, top three included; the empty and error checks use it.
     */
    private List<GiftRankingPersonInfo> rankingPersonInfoList = new ArrayList<>();
    /**
     * The first up to three rows of the last refresh, shown in mTopThreeHeaderView.
     */
    private List<GiftRankingPersonInfo> topThreeList = new ArrayList<>();
    /**
     * The rows below the top three, shown by the adapter.
     */
    private List<GiftRankingPersonInfo> leftList = new ArrayList<>();

    private INetResponse giftRankingResponse = new INetResponse() {
        @Override
        public void response(INetRequest iNetRequest, JsonValue jsonValue) {

            if (jsonValue instanceof JsonObject) {
                JsonObject object = (JsonObject) jsonValue;
                if (object.containsKey("recordList")) {
                    // A "has_more" value of 1 keeps the load-more footer, and any other value
                    // hides it.
                    final int hasmore = (int) object.getNum("has_more");
                    List<GiftRankingPersonInfo> tempList = new ArrayList<>();
                    LiveRoomGiftRankingHelper.parseGiftRankingData(object.getJsonArray("recordList"), tempList, false);
                    // The lists, the page counter and the views all change on the UI thread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (isRefresh) {
                                rankingPersonInfoList.clear();
                                topThreeList.clear();
                                leftList.clear();

                                rankingPersonInfoList.addAll(tempList);
                                // On refresh the top three are split off here, so the adapter gets
                                // only leftList.
                                splitList2Part(tempList);

                            } else {
                                rankingPersonInfoList.addAll(tempList);
                                leftList.addAll(tempList);
                            }
                            mCurPage++;
                            if(isInitProgressBar() && isProgressBarShow()){
                                dismissProgressBar();
                            }

                            // Nothing loaded at all shows the no-contributor hint.
                            if (rankingPersonInfoList == null || rankingPersonInfoList.size() == 0) {
                                showEmptyView(false);
                                if (isRefresh) {
                                    mListView.refreshComplete();
                                }
                                mListView.notifyLoadMoreComplete();

                                return;
                            }
                            hideEmptyView();

                            if (isRefresh) {
                                mTopThreeHeaderView.setData(convertTopThreeData(), 1);
                                mAdapter.setData(leftList);
                                mListView.refreshComplete();
                            } else {
                                mAdapter.addData(tempList);
                                mAdapter.notifyDataSetChanged();
                            }
                            if (hasmore == 1) {
                                mListView.setShowFooter();
                            } else {
                                mListView.setHideFooter();
                            }
                            mListView.notifyLoadMoreComplete();
                        }
                    });
                    return;
                }

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (isInitProgressBar() && isProgressBarShow()) {
                            dismissProgressBar();
                        }
                        if (isRefresh) {
                            mListView.refreshComplete();
                        }
                        mListView.notifyLoadMoreComplete();

                        // error code 1306 shows the "no contributor" hint, anything else a net error
                        if (!isRefresh && !rankingPersonInfoList.isEmpty()) {
                            return;
                        }
                        long errCode = object.getNum("error_code");
                        if (errCode != 1306L) {
                            showEmptyView(true);
                        } else {
                            showEmptyView(false);
                        }
                    }
                });
            }
        }
    };

    /**
     * Up to three rows all go to the header. For example, with 5 rows the entries at index 0 to 2
     * go to topThreeList and those at index 3 and 4 go to leftList; with 2 rows both go to the
     * header and leftList gets nothing. It appends to both lists, so callers clear them first.
     */
    private void splitList2Part(List<GiftRankingPersonInfo> sourceList) {
        if (sourceList.size() <= 3) {
            for (GiftRankingPersonInfo info : sourceList) {
                topThreeList.add(info);
            }
        } else {
            for (int i = 0; i < 3; i++) {
                topThreeList.add(sourceList.get(i));
            }
            for (int i = 3; i < sourceList.size(); i++) {
                leftList.add(sourceList.get(i));
            }
        }
    }

    /**
     * Copies id, avatar URL, name, gift stars as count, and the consume level into one
     * TopThreeData per header row, keeping rank order.
     */
    private List<TopThreeView.TopThreeData> convertTopThreeData() {
        List<TopThreeView.TopThreeData> topThreeDatas = new ArrayList<>();
        for (int i = 0; i < topThreeList.size(); i++) {
            GiftRankingPersonInfo info = topThreeList.get(i);

            TopThreeView.TopThreeData data = new TopThreeView.TopThreeData();
            data.uid = info.id;
            data.headUrl = info.headUrl;
            data.name = info.name;
            data.count = info.giftStars;
            data.consumeLevelModel.copyContent(info.consumeLevelModel);
            topThreeDatas.add(data);
        }
        return topThreeDatas;
    }

    /**
     * The list is made INVISIBLE, not GONE, while the empty view shows; hideEmptyView shows it
     * again.
     */
    private void showEmptyView(final boolean isNetError) {
        mListView.setVisibility(View.INVISIBLE);
        if (isNetError) {
            mEmptyErrorView.showNetError();
        } else {
            mEmptyErrorView.show(R.drawable.feed_contribute_interaction_frag_bg_for_no_star, R.string.feed_no_contributer_hint);
        }
    }

    private void hideEmptyView() {
        mListView.setVisibility(View.VISIBLE);
        mEmptyErrorView.hide();
    }
}
