/*
 * Home screen fragment that pages between a newsfeed tab and a recommended-news tab under a
 * two-tab title strip, with buttons for messages, search and QR scanning. initViewPager builds the
 * page list and adapter, then initViews ties the tab strip to the pager. The tab listener keeps
 * mCurrentFragment in step, so refreshData and syncFeed reach the shown page. Lifecycle calls from
 * onStart to onStop are passed on to the adapter once it exists. Two broadcast receivers,
 * registered in onCreate and onCreateView and unregistered in onDestroy, refresh the message badge
 * and reveal the message entry.
 */
package com.obvadex.renren.android.home;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import androidx.viewpager.widget.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.Log;
import com.obvadex.renren.android.discover.DiscoverRelationshipFragment;
import com.obvadex.renren.android.freshNews.ui.FreshNewsFragment;
import com.obvadex.renren.android.news.NewsNewFragment;
import com.obvadex.renren.android.newsRecommend.ui.RecommendNewsFragment;
import com.obvadex.renren.android.newsfeed.NewsfeedContentFragment;
import com.obvadex.renren.android.newsfeed.view.BaseTitlebarTwoTabLayout;
import com.obvadex.renren.android.settingManager.SettingManager;
import com.obvadex.renren.android.statisticsLog.OpLog;
import com.obvadex.renren.android.ui.base.BaseActivity;
import com.obvadex.renren.android.feed.bean.FeedSyncParams;
import com.obvadex.renren.android.ui.base.fragment.BaseFragment;
import com.obvadex.renren.android.ui.base.fragment.RRFragmentAdapter;
import com.obvadex.renren.android.ui.newui.TerminalIAcitvity;
import com.obvadex.renren.android.utils.Variables;
import com.obvadex.renren.android.video.ShortVideoAggregatePageFragment;
import com.obvadex.renren.android.viewpagerIndicator.ITabPageOnSelectable;
import com.obvadex.renren.qrcode.activitys.ScanQrCodeActivity;

import java.util.ArrayList;
import java.util.List;

public class HomeFragment extends BaseFragment {
    /**
     * Holds the args seen when the view was created; only its tab extra is read.
     */
    protected Bundle currentArgs;
    protected View mContentView;
    protected TextView mMessageCountView;
    protected ImageView mMessageBubbleIcon;
    protected RelativeLayout mMessageLayout;
    protected ImageView mMessageBtn;

    protected ImageView mSearchBtn;

    protected ViewPager mViewPager;
    protected RRFragmentAdapter mAdapter;
    protected BaseTitlebarTwoTabLayout tabContainLayout;
    protected ShortVideoAggregatePageFragment mShortVideoAggregatePageFragment = null;
    protected NewsfeedContentFragment mNewsfeedContentFragment = null;
    protected FreshNewsFragment mFreshNewsFragment = null;
    protected RecommendNewsFragment mRecommendNewsFragment = null;
    /**
     * Pages in tab order, matching titles: index 0 is mNewsfeedContentFragment and index 1 is
     * mRecommendNewsFragment. The adapter's getItem and getCount read this list directly.
     */
    protected List<BaseFragment> mFragmentList = new ArrayList<>();
    protected String[] titles = {"新鲜事", "推荐"};
    /**
     * Page that refreshData forwards to; it is seeded in initViewPager and replaced on every
     * in-range tab selection.
     */
    protected BaseFragment mCurrentFragment;
    /**
     * Index of the tab to show first, taken from the arguments; it must be a valid index into
     * mFragmentList or the get in initViewPager throws.
     */
    protected int mCurrent = 0;
    /**
     * Activity captured in onCreateView, so onDestroy unregisters undateFragmentReceiver from the
     * same activity it was registered on.
     */
    private BaseActivity mActivity;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The badge receiver lives from onCreate to onDestroy, so count updates sent while the
        // fragment is stopped still redraw the badge.
        IntentFilter filter = new IntentFilter("com.obvadex.renren.android.update_message_count");
        getActivity().registerReceiver(updateMessageCountReceiver, filter);
    }

    @Override
    protected View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mActivity = getActivity();
        mContentView = inflater.inflate(R.layout.newsfeed_container_layout, null);
        titleBarEnable = false;
        currentArgs = args;
        if (null != currentArgs) {
            // Missing arguments or a missing extra both give tab 0.
            mCurrent = currentArgs.getInt("extra_show_tab_type_top", 0);
        }

        // initViews must run first, because bindListeners sets listeners on the buttons it finds.
        initViews();
        bindListeners();
        IntentFilter filter = new IntentFilter("planB_login_success_open_detail");
        mActivity.registerReceiver(undateFragmentReceiver, filter);
        return mContentView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Badge counts may have changed while the fragment was hidden, so they are reread from
        // settings on every start.
        updateMsgCount();
        // The adapter only exists after onCreateView, hence the null check in each forwarded
        // lifecycle call.
        if (mAdapter != null) {
            mAdapter.onStart();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mAdapter != null) {
            mAdapter.onResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mAdapter != null) {
            mAdapter.onPause();
        }

    }

    @Override
    public void onStop() {
        super.onStop();
        if (mAdapter != null) {
            mAdapter.onStop();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (updateMessageCountReceiver != null) {
            getActivity().unregisterReceiver(updateMessageCountReceiver);
        }
        if (undateFragmentReceiver!=null){
            mActivity.unregisterReceiver(undateFragmentReceiver);
        }
    }

    @Override
    public void refreshData() {
        // Does nothing until a page has been chosen; otherwise only the visible page reloads, not
        // the other tab.
        if (mCurrentFragment != null) {
            mCurrentFragment.refreshData();
        }
    }

    /**
     * Another screen changed feed data (e.g. removed a recommended friend): the shown page is
     * loaded again so that it shows the change.
     */
    public void syncFeed(FeedSyncParams params) {
        if (params != null && params.isUpdate()) {
            refreshData();
        }
    }

    private void initViews() {
        mMessageBtn = (ImageView) mContentView.findViewById(R.id.message_btn);
        mMessageLayout = (RelativeLayout) mContentView.findViewById(R.id.message_layout);
        mMessageBubbleIcon = (ImageView) mContentView.findViewById(R.id.message_bubble_icon);
        mMessageCountView = (TextView) mContentView.findViewById(R.id.message_count);
        mViewPager = (ViewPager) mContentView.findViewById(R.id.view_pager_container);
        // The pager gets its adapter and starting item before the tab strip is given mCurrent and
        // bound to it with setViewPager.
        initViewPager();
        tabContainLayout = (BaseTitlebarTwoTabLayout) mContentView.findViewById(R.id.tab_indicate);
        tabContainLayout.setTabInfo(titles, R.layout.titlebar_tab_layout_with_two_tab, mCurrent, pageSelectListener);
        tabContainLayout.setViewPager(mViewPager);
        mSearchBtn = (ImageView) mContentView.findViewById(R.id.search_btn);
        // The QR button is not kept in a field, so its listener is set here rather than in
        // bindListeners.
        mContentView.findViewById(R.id.iv_home_qrcode).setOnClickListener(clickListener);
    }

    private void bindListeners() {
        mMessageBtn.setOnClickListener(clickListener);
        mMessageLayout.setOnClickListener(clickListener);
        mSearchBtn.setOnClickListener(clickListener);

    }

    /** The tab shown (0 the feed, 1 the recommended feed); -1 before the pager exists. */
    public int getSelectItem() {
        return mViewPager == null ? -1 : mViewPager.getCurrentItem();
    }

    public void setSelectItem(int item) {
        // Ignored before the view exists, and no index check is done here.
        if (mViewPager != null) {
            mViewPager.setCurrentItem(item);
        }
    }

    private void initViewPager() {
        mShortVideoAggregatePageFragment = new ShortVideoAggregatePageFragment();
        mNewsfeedContentFragment = new NewsfeedContentFragment();
        mFreshNewsFragment = new FreshNewsFragment();
        mRecommendNewsFragment = new RecommendNewsFragment();
        // Cleared first so that building the pager again, as when the view is recreated, does not
        // append a second copy of the pages.
        mFragmentList.clear();
        mFragmentList.add(mNewsfeedContentFragment);
        mFragmentList.add(mRecommendNewsFragment);
        mAdapter = new RRFragmentAdapter(getActivity(), null, null) {

            @Override
            public BaseFragment getItem(int position) {
                // Each page has its titleBarEnable flag cleared before the pager gets it; this
                // happens on every request, not once.
                mFragmentList.get(position).titleBarEnable = false;
                return mFragmentList.get(position);
            }

            @Override
            public int getCount() {
                return mFragmentList.size();
            }
        };
        mViewPager.setAdapter(mAdapter);
        mViewPager.setCurrentItem(mCurrent);
        // Set directly rather than through the tab listener, so that refreshData reaches the
        // starting page before any selection.
        mCurrentFragment = mFragmentList.get(mCurrent);
    }

    /**
     * 进入消息列表
     */
    private void gotoMsgListFragment() {
        TerminalIAcitvity.show(getActivity(), NewsNewFragment.class, null);

    }

    /**
     * 更新消息红点数量
     */
    private void updateMsgCount() {
        // The badge has three states. A positive comment-news count shows the numbered bubble,
        // capped as text: 42 shows "42" and 150 shows "99+". Otherwise, if any other alert is
        // pending, only the plain bubble icon shows; with neither, both are hidden.
        int commenNewsCount = SettingManager.getInstance().getCommenNewsCount();
        if (commenNewsCount > 0) {
            mMessageCountView.setVisibility(View.VISIBLE);
            mMessageBubbleIcon.setVisibility(View.GONE);
            if (commenNewsCount > 99) {
                mMessageCountView.setBackgroundResource(R.drawable.common_msg_red_bubble_whit_num);
                mMessageCountView.setText("99+");
            } else {
                mMessageCountView.setBackgroundResource(R.drawable.common_msg_red_bubble_whit_num);
                mMessageCountView.setText(String.valueOf(commenNewsCount));
            }
        } else if (((SettingManager.getInstance().getNotifyCount() + SettingManager.getInstance().getRewardCount() > 0) && SettingManager.getInstance().isShowNotifyBubble()) ||
                (Variables.sGreetCount > 0 && SettingManager.getInstance().getRemindByGreet()) ||
                (Variables.sWatchedCount > 0 && SettingManager.getInstance().getRemindByWatched()) ||
                (SettingManager.getInstance().getBirthdayCount() > 0 && !SettingManager.getInstance().getIsVistNews()) ||
                Variables.rewardCount > 0) {
            // Reached when any listed alert applies. Notifications plus rewards count only when
            // the notify-bubble setting is on, and greetings and watchers only when their remind
            // settings are on. Birthdays count only while the news page is unvisited, and
            // Variables.rewardCount counts on its own.
            mMessageBubbleIcon.setVisibility(View.VISIBLE);
            mMessageCountView.setVisibility(View.GONE);

        } else {
            mMessageBubbleIcon.setVisibility(View.GONE);
            mMessageCountView.setVisibility(View.GONE);
        }
    }

    private ITabPageOnSelectable pageSelectListener = new ITabPageOnSelectable() {
        @Override
        public void onTabSelected(int position) {
            // Out-of-range positions are ignored and leave mCurrentFragment unchanged. Each of the
            // two tabs submits its own operation log before its page is recorded.
            if (position < mFragmentList.size() && position >= 0) {
                if (position == 0) {
                    OpLog.For("Aw").lp("Aa").submit();
                }
                if (position == 1) {
                    OpLog.For("Ao").lp("Ba").submit();
                }
                mCurrentFragment = mFragmentList.get(position);
            }

        }
    };

    private BroadcastReceiver updateMessageCountReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("com.obvadex.renren.android.update_message_count".equals(intent.getAction())) {
                // A missing type extra reads as -1. Only type 0 refreshes the badge; other types
                // are ignored.
                int type = intent.getIntExtra("extra_int_update_message_type", -1);
                switch (type) {
                    case 0:
                        updateMsgCount();
                        break;
                }
            }
        }
    };

    /**
     * 从平台登录界面的跳转
     */
    private BroadcastReceiver undateFragmentReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Acts on every broadcast it receives without checking the action, relying on the
            // filter registered in onCreateView.
            mMessageLayout.setVisibility(View.VISIBLE);
        }
    };

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The message icon and its surrounding layout both open the message list. The QR scan
            // result comes back through onActivityResult with request code 122.
            switch (view.getId()) {
                case R.id.message_btn:
                case R.id.message_layout:
                    gotoMsgListFragment();
                    break;
                case R.id.search_btn:
                    TerminalIAcitvity.show(getActivity(), DiscoverRelationshipFragment.class, null);
                    break;
                case R.id.iv_home_qrcode:
                    Intent intent = new Intent(getActivity(), ScanQrCodeActivity.class);
                    HomeFragment.this.startActivityForResult(intent, 122);
                    break;
            }
        }
    };


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful scan started with request code 122 is handled; the scanned text is
        // read from the SCAN_RESULT extra and logged.
        if (resultCode == Activity.RESULT_OK&&requestCode ==122){
            String scanResult= data.getStringExtra("SCAN_RESULT");//拿到以二维码的方式存入的人人网的地址
            Log.d("扫描本地图片的二维码地址",scanResult);
        }

    }
}
