/*
 * Hosts a tabbed page that shows the social activity of one news-feed item. show() packs the
 * item's fields into a Bundle and opens the hosting activity, and on creation initVars() reads the
 * entry id, the first tab and the feed type back from args. Once the view exists, initViews()
 * builds the pager's child fragments and one TabViewHolder per page in the TabBarView. Two
 * listeners link the bar and the ViewPager, keeping mSelectedTabIdx in step and logging each tab
 * choice. Child pages report their counts through handleIntercomponentCommunication(), which
 * stores them and rewrites the tab labels through getTabTextString().
 */
package com.obvadex.renren.android.newsfeed.interaction;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import androidx.viewpager.widget.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.comment.BaseCommentFragment;
import com.obvadex.renren.android.like.LikeDataImpl;
import com.obvadex.renren.android.newsfeed.NewsfeedItem;
import com.obvadex.renren.android.statisticsLog.OpLog;
import com.obvadex.renren.android.ui.base.fragment.BaseFragment;
import com.obvadex.renren.android.ui.base.fragment.IntercomponentCommunicatableFragment;
import com.obvadex.renren.android.ui.base.fragment.RRFragmentAdapter;
import com.obvadex.renren.utils.DateFormat;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 一个容器Fragment，以标签页形式包含评论、喜欢（或贡献）子Fragment。
 */
public class FeedSocialInteractionFragment extends IntercomponentCommunicatableFragment {
    public static final String TAG = "FeedSocialInteractionFragment";


    /*
     * statics
     */

    public static final int MAX_NUM_OF_TABS = 3;

    /**
     * Label string ids indexed by tab constant. Because this is an instance field, the change made
     * for feed type 1113 in initViewPagerFragments() affects only this fragment.
     */
    public int[] TAB_NAME_STR_ID = {R.string.comment, R.string.like_feed};

    public static final int TAB_COMMENT = 0;
    public static final int TAB_LIKE = 1;
    public static final int TAB_CONTRIBUTE = 2;

    /**
     * Stores the entry id and the tab to open first, adds every field from putNewsfeedArgs(), and
     * hands the bundle to FeedSocialInteractionActivity with this class, so it is available as
     * args when initVars() runs.
     */
    public static void show(Activity context, long entryId, NewsfeedItem originalFeed, int firstViewIdx) {
        Bundle bundle = new Bundle();
        bundle.putLong("entryId", entryId);
        bundle.putInt("initTabIdx", firstViewIdx);
        putNewsfeedArgs(bundle, originalFeed);
        FeedSocialInteractionActivity.show(context, FeedSocialInteractionFragment.class, bundle);
    }

    /**
     * Opens on the first page, index 0.
     */
    public static void show(Activity context, long entryId, NewsfeedItem originalFeed) {
        show(context, entryId, originalFeed, 0);
    }

    /*
     * lifecycle
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getActivity() != null) {
            // The window resizes its content when the soft keyboard appears, and the keyboard
            // stays hidden when the page opens.
            getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            getActivity().setTheme(R.style.transparent);
        }
        // Must run before the view is built, because initViewPagerFragments() and the tab labels
        // depend on mFeedType and mSelectedTabIdx.
        initVars();
        titleBarEnable = false;
    }

    @Override
    protected View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (inflater != null) {
            // Inflated without a parent. If inflater is null, mRootView stays unset and null is
            // returned, so initViews() does nothing.
            mRootView = (ViewGroup) inflater.inflate(R.layout.fragment_feed_social_interaction, null);
        }
        return mRootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews();
    }

    /*
     * data vars
     */
    protected long mEntryId;
    protected int mSelectedTabIdx;
    protected int mFeedType;

    /**
     * initiate or get(from Intent) global data vars
     */
    protected void initVars() {
        // Keys match show() and putNewsfeedArgs(). A missing key yields 0, so the defaults are the
        // first tab and feed type 0.
        if (args != null) {
            mEntryId = args.getLong("entryId");
            mSelectedTabIdx = args.getInt("initTabIdx");
            mFeedType = args.getInt("feed_type");

        }

    }

    /*
     * view vars
     */
    protected ViewGroup mRootView;

    /*
     * 以下为容器最核心的控件、数据定义
     */
    protected int mTabNum;
    protected TabBarView mTabBar;
    protected AbsTabViewHolder[] mTabHolders;
    protected RRFragmentAdapter mFragmentAdapter;

    protected List<BaseFragment> mFragmentList;
    protected ViewPager mViewPager;

    /**
     * Sets mSelectedTabIdx before moving the pager, so the resulting onPageSelected() sees the
     * same index and does not log the selection a second time.
     */
    protected TabBarView.OnTabClickListener mTabBarClickListener = new TabBarView.OnTabClickListener() {
        @Override
        public void onClick(int idx, AbsTabViewHolder holder) {
            mSelectedTabIdx = idx;
            mViewPager.setCurrentItem(idx);
            statisticsForTabSelection(idx);
        }
    };

    protected ViewPager.OnPageChangeListener mViewPagerPageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            // Example: the user clicks tab 1 while on tab 0. The click listener has already stored
            // 1, so position equals mSelectedTabIdx, and only a swipe gets logged here.
            boolean notFromTabClick = position != mSelectedTabIdx;
            mSelectedTabIdx = position;
            mTabBar.setSelectedTabIdx(position);
            if (notFromTabClick) {
                statisticsForTabSelection(position);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };


    protected FeedCommentInteractionFragment feedCommentInteractionFragment;
    protected FeedLikeInteractionFragment feedLikeInteractionFragment;

    protected FeedContributionInteractionFragment feedContributionInteractionFragment;


    private void initViewPagerData() {
        mFragmentList = new ArrayList();
        initViewPagerFragments();

        // The adapter reads mFragmentList on each call, so initViewPagerFragments() must fill the
        // list before the adapter is set.
        mFragmentAdapter = new RRFragmentAdapter(FeedSocialInteractionFragment.this.getActivity()) {
            @Override
            public BaseFragment getItem(int i) {
                return mFragmentList.get(i);
            }

            @Override
            public int getCount() {
                return mFragmentList.size();
            }

        };
        mViewPager.setAdapter(mFragmentAdapter);
        // A limit of 2 keeps two pages on either side of the current one, so with at most three
        // tabs every child fragment stays alive.
        mViewPager.setOffscreenPageLimit(MAX_NUM_OF_TABS - 1);
    }

    protected void initViewPagerFragments(){
         // Both fragments receive the same args bundle and this fragment as host, through which
         // they report counts back to handleIntercomponentCommunication().
         feedCommentInteractionFragment = new FeedCommentInteractionFragment(args,this);
         feedLikeInteractionFragment = new FeedLikeInteractionFragment(args,this);
        mFragmentList.add(feedCommentInteractionFragment);
        mFragmentList.add(feedLikeInteractionFragment);

        // 此类型的新鲜事只显示贡献页
        if (mFeedType == 1113){

            // For feed type 1113 the list ends with only the contribution fragment, at index 0.
            // Its label therefore replaces the comment label in slot 0, and the selection is
            // forced to that single page.
            mFragmentList.remove(feedLikeInteractionFragment);
            mFragmentList.remove(feedCommentInteractionFragment);

            feedContributionInteractionFragment = new FeedContributionInteractionFragment(args, this);
            mFragmentList.add(feedContributionInteractionFragment);

            TAB_NAME_STR_ID[TAB_COMMENT] = R.string.contribution;
            mSelectedTabIdx = 0;
        }

        // Either 2 or 1. This count sizes the tab holders and both loops in initViews().
        mTabNum = mFragmentList.size();
    }

    protected void initViews() {
        if (mRootView != null) {

            // The pager must be found before initViewPagerData() sets its adapter.
            mTabBar = (TabBarView) mRootView.findViewById(R.id.top_tab_bar);
            mViewPager = (ViewPager) mRootView.findViewById(R.id.view_pager);
            initViewPagerData();
            if (mTabHolders == null) {
                // The array is created only once, sized by mTabNum after the fragment list is
                // built.
                mTabHolders = new AbsTabViewHolder[mTabNum];
            }
            for (int i = 0; i < mTabNum; i++) {
                TabViewHolder holder = new TabViewHolder(getActivity(), mTabBar);
                mTabHolders[i] = holder;
                // TabBarView.addTab() marks the first added holder as selected, which is why the
                // explicit selection below is skipped for index 0.
                mTabBar.addTab(holder);
            }
            // Counts are still 0 here, so each tab shows just its label.
            updateNumbersInTabText();

            if (mSelectedTabIdx > 0) {
                mTabBar.setSelectedTabIdx(mSelectedTabIdx);
            }
            // Logs the opening tab once. The page-change listener is not attached yet, so this is
            // the only log for the initial page.
            statisticsForTabSelection(mSelectedTabIdx);
            mTabBar.setOnTabClickListener(mTabBarClickListener);
            // Set after the tabs are added, so the bar rebuilds its children with a divider
            // between each pair of tabs.
            mTabBar.setDividerLayoutId(R.layout.feed_social_interaction_page_tabbar_divider);

            // 依次切换到每一页，最后回到选中的页
            for (int i = 0; i < mTabNum; i++) {
                // Each page is selected in turn without animation, at 0, 15, 30 ms and so on; with
                // two tabs that is page 0, then page 1.
                final int idx = i;
                mRootView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mViewPager.setCurrentItem(idx, false);
                    }
                }, i * 15);
            }
            mRootView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Runs at mTabNum * 15 ms, after every step above. Only then is the
                    // page-change listener attached, so the automatic page switches neither log
                    // nor overwrite mSelectedTabIdx.
                    mViewPager.setCurrentItem(mSelectedTabIdx, false);
                    mViewPager.addOnPageChangeListener(mViewPagerPageChangeListener);
                }
            }, mTabNum * 15);

        }
    }

    /**
     * Tab view with a text label and a selection bar, inflated for the bar's LinearLayout without
     * being attached.
     */
    protected static class TabViewHolder extends AbsTabViewHolder {

        protected TextView mTabTv;

        protected View mSelectionView;

        public TabViewHolder(Context context, TabBarView host) {
            super(context, host);
        }

        @Override
        protected View createView() {
            return LayoutInflater.from(mContext).inflate(R.layout.feed_social_interaction_tab_view_layout, mHost,
                    false);
        }

        /**
         * Looks up the two child views lazily and caches them. Before the view exists both stay
         * null, and the setters below do nothing.
         */
        protected void findViews() {
            if (mView != null) {
                if (mSelectionView == null) {
                    mSelectionView = mView.findViewById(R.id.selection_bar);
                }
                if (mTabTv == null) {
                    mTabTv = (TextView) mView.findViewById(R.id.tab_tv);
                }
            }
        }

        @Override
        protected void onViewCreated() {
            super.onViewCreated();
            // Text set before the view was created is applied here once the view exists.
            if (!TextUtils.isEmpty(mTabText)) {
                implSetTabText();
            }
        }

        @Override
        protected void implSetSelectionState() {
            findViews();
            if (mSelectionView != null) {
                // The selected tab shows its bar and the selected text color; the others hide the
                // bar and use the unselected color.
                mSelectionView.setVisibility(mIsSelected ? View.VISIBLE : View.GONE);
            }
            if (mTabTv != null) {
                if (mIsSelected) {
                    mTabTv.setTextColor(mContext.getResources().getColor(
                            R.color.feed_social_interaction_page_selected_tab_text));
                } else {
                    mTabTv.setTextColor(mContext.getResources().getColor(
                            R.color.feed_social_interaction_page_unselected_tab_text));
                }
            }
        }

        @Override
        protected void implSetTabText() {
            findViews();
            if (mTabTv != null) {
                mTabTv.setText(mTabText);
            }
        }
    }

    /**
     * A null bundle is replaced by a new one. item is dereferenced directly, so it must not be
     * null.
     */
    protected static Bundle putNewsfeedArgs(Bundle bundle, NewsfeedItem item) {
        if (bundle == null) {
            bundle = new Bundle();
        }
        bundle.putLong("uid", item.getActorId());
        bundle.putString("user_name", item.getActorName());
        bundle.putString("head_url", item.getHeadUrl());
        // The time is stored as an already formatted string, not as a number.
        bundle.putString("time", DateFormat.getNowStr(item.getTime()));
        bundle.putString("page_url", item.getOriginUrl());
        bundle.putLong("origin_page_id", item.getOriginPageId());
        bundle.putLong("source_id", item.getSourceId());
        bundle.putLong("lbs_id", item.getIdByPoi());
        bundle.putString("pid", item.getPidByPoi());
        bundle.putString("place_name", item.getNameByPoi());
        bundle.putString("address", item.getAddressByPoi());
        bundle.putLong("latitude", item.getLatitude());
        bundle.putLong("longitude", item.getLongitude());
        // Profile or mini-feed items get "prof"; all other items get "feed".
        bundle.putString("comment_log", (!item.isProfile && !item.is_minifeed) ? "feed" : "prof");
        bundle.putInt("feed_type", item.getType());
        bundle.putInt("fromType", BaseCommentFragment.From_newsfeed);
        bundle.putBoolean("from_message", false);
        bundle.putInt("share_count", item.getShareCount());
        LikeDataImpl likeData = item.getLikeData();
        // Like data whose owner id is 0 gets the actor id before being parceled, so the like page
        // sees an owner.
        if (likeData != null && likeData.getOwnerId() == 0) {
            likeData.setOwnerId(item.getActorId());
        }
        bundle.putParcelable("like", item.getLikeData());
        bundle.putBoolean("is_dialog", true);
        bundle.putBoolean("is_share_flag", item.isShareFlag());
        bundle.putInt("privacy", item.getPrivacyLevel());

        bundle.putLong("group_id", item.getGroupid());
        bundle.putLong("group_album_id", item.getLbsalbumid());
        bundle.putLongArray("attached_photo_ids", item.getMediaIdOfAttachement());

        return bundle;
    }

    protected void statisticsForTabSelection(int idx) {
        // 此类型的新鲜事只有贡献页，位于第0页
        if (mFeedType == 1113 && idx == 0) {
            // Remapping page 0 to TAB_CONTRIBUTE makes the single contribution page log the
            // contribution event rather than the comment one.
            idx = TAB_CONTRIBUTE;
        }
        // Each tab constant submits its own OpLog entry; any other index logs nothing.
        switch (idx) {
            case TAB_COMMENT:
                // 评论
                OpLog.For("An").lp("Aa").submit();
                break;
            case TAB_LIKE:
                // 喜欢
                OpLog.For("An").lp("Ab").submit();
                break;
            case TAB_CONTRIBUTE:
                // 贡献
                OpLog.For("An").lp("Ac").submit();
                break;
            default:
                break;
        }
    }

    /**
     * Latest counts reported by child pages, indexed by tab constant. They start at 0, so the
     * labels show no number.
     */
    protected int mCommentNum;
    protected int mLikeNum;
    protected int mGameNum;

    @Override
    public Bundle handleIntercomponentCommunication(int delivery, Object key, Object msg0, Bundle msg1) {
        // key must be the tab index and msg0 the count, both Integer. Other messages are ignored,
        // and both cases return null.
        if (!(key instanceof Integer && msg0 instanceof Integer)) {
            return null;
        }
        // valid num update
        int tabIdx = (int) key;
        switch (tabIdx) {
            case TAB_COMMENT:
                mCommentNum = (int) msg0;
                break;
            case TAB_LIKE:
                mLikeNum = (int) msg0;
                break;
            case TAB_CONTRIBUTE:
                mGameNum = (int) msg0;
                break;
            default:
                break;
        }
        // An unknown tab index stores nothing but still refreshes all labels.
        updateNumbersInTabText();
        return null;
    }

    protected void updateNumbersInTabText() {
        // Requires initViews() to have created mTabHolders. Holder i gets the text for tab
        // constant i.
        for (int i = 0; i < mTabHolders.length; i++) {
            mTabHolders[i].setTabText(getTabTextString(i));
        }
    }

    protected String getTabTextString(int idx) {
        int num = 0;
        switch (idx) {
            case TAB_COMMENT:
                num = mCommentNum;
                break;
            case TAB_LIKE:
                num = mLikeNum;
                break;
            case TAB_CONTRIBUTE:
                num = mGameNum;
                break;
            default:
                break;
        }
        String str = null;
        // Zero or negative counts show the label alone.
        if (num > 0) {
            // threshold from which the number is shown in units of ten thousand
            int maxDirectShownNum = Integer.MAX_VALUE;
            // Comment and contribution counts switch to the ten-thousand unit at 10000; likes
            // switch only at 1000000.
            switch (idx) {
                case TAB_COMMENT:
                case TAB_CONTRIBUTE:
                    maxDirectShownNum = 10000;
                    break;
                case TAB_LIKE:
                    maxDirectShownNum = 1000000;
                    break;
                default:
                    break;
            }
            if (num >= maxDirectShownNum) {
                String format = "#.0";
                DecimalFormat df = new DecimalFormat(format);
                // Example: 12345 comments gives 1.2345, which "#.0" formats as "1.2", so the label
                // becomes the comment label, 1.2 and the unit string, separated by spaces. 2000000
                // likes gives "200.0".
                str = df.format(num / 10000.0);
                str = String.format("%s %s %s", getResources().getString(TAB_NAME_STR_ID[idx]), str,
                        getResources().getString(R.string.unit___wan));
            } else {
                // Example: 999999 likes stays below the 1000000 threshold and shows as the like
                // label followed by 999999.
                str = String.format("%s %d", getResources().getString(TAB_NAME_STR_ID[idx]), num);
            }
        } else {
            str = getResources().getString(TAB_NAME_STR_ID[idx]);
        }
        return str;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only delegates to the base class.
        super.onActivityResult(requestCode, resultCode, data);
    }
}
