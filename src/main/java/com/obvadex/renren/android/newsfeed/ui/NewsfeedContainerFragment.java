/*
 * Runs the home feed screen: a title bar with message, search and QR-scan buttons sits over a
 * ViewPager that holds one short-video page. onCreateView inflates the layout, reads the starting
 * page from args, builds the pager and wires the click listener. onStart refreshes the message
 * badge, and each lifecycle callback is passed on to the pager adapter. One broadcast receiver,
 * registered in onCreate, re-reads the badge counts; a second, registered in onCreateView, reveals
 * the message area after login. Both are unregistered in onDestroy, and refreshData forwards to
 * whichever page is marked current.
 */
package com.obvadex.renren.android.newsfeed.ui;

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
import com.obvadex.renren.android.news.NewsNewFragment;
import com.obvadex.renren.android.newsfeed.view.BaseTitlebarTwoTabLayout;
import com.obvadex.renren.android.settingManager.SettingManager;
import com.obvadex.renren.android.statisticsLog.OpLog;
import com.obvadex.renren.android.ui.base.BaseActivity;
import com.obvadex.renren.android.ui.base.fragment.BaseFragment;
import com.obvadex.renren.android.ui.base.fragment.RRFragmentAdapter;
import com.obvadex.renren.android.ui.newui.TerminalIAcitvity;
import com.obvadex.renren.android.utils.Variables;
import com.obvadex.renren.android.video.ShortVideoAggregatePageFragment;
import com.obvadex.renren.android.viewpagerIndicator.ITabPageOnSelectable;
import com.obvadex.renren.qrcode.activitys.ScanQrCodeActivity;

import java.util.ArrayList;
import java.util.List;

public class NewsfeedContainerFragment extends BaseFragment {

    protected View             mContentView;
    protected TextView         mMessageCountView;
    protected ImageView        mMessageBtn;
    protected RelativeLayout   mMessageLayout;
    protected ImageView        mSearchBtn;

    protected ImageView       mMessageBubbleIcon;
    protected Bundle currentArgs;
    protected ViewPager mViewPager;

    protected ShortVideoAggregatePageFragment mShortVideoAggregatePageFragment = null;


    /**
     * Backs the pager adapter; initViewPager clears it and adds exactly one page, so getCount
     * returns 1.
     */
    protected List<BaseFragment> mFragmentList = new ArrayList<BaseFragment>();
    protected String[] titles = {"视频"};
    protected RRFragmentAdapter  mAdapter;
    protected BaseTitlebarTwoTabLayout tabContainLayout;

    /**
     * Index of the page to show, taken from "extra_show_tab_type_top" (default 0); initViewPager
     * indexes mFragmentList with it, so it must stay inside the list's size.
     */
    protected int              mCurrent = 0;

    /**
     * The page that refreshData forwards to; initViewPager sets it, and pageSelectListener
     * replaces it on a valid tab selection.
     */
    protected BaseFragment mCurrentFragment;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered on the host activity here and removed in onDestroy; the receiver field is
        // assigned at declaration, so the null check there always passes.
        IntentFilter updateMessageCount = new IntentFilter("com.obvadex.renren.android.update_message_count");
        getActivity().registerReceiver(updateMessageCountReceiver, updateMessageCount);

    }
    /**
     * Kept so onDestroy unregisters the login receiver from the same activity it was registered
     * on, and only when onCreateView has run.
     */
    private BaseActivity mActivity;
    @Override
    protected View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mActivity = getActivity();
        mContentView = inflater.inflate(R.layout.newsfeed_container_layout, null);
        titleBarEnable = false;
        // The starting page must be known before initViews, because initViewPager selects and
        // indexes the page by mCurrent.
        currentArgs = args;
        if(currentArgs != null){
            mCurrent = currentArgs.getInt("extra_show_tab_type_top",0);
        }
        // initViews must run first: bindListeners sets listeners on views that initViews looks up.
        initViews();
        bindListeners();
        // Registered after initViews, so mMessageLayout already exists when the broadcast arrives.
        IntentFilter intentFilter = new IntentFilter("planB_login_success_open_detail");
        mActivity.registerReceiver(undateFragmentReceiver, intentFilter);
        return mContentView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Recomputed on every start, so counts that changed while the screen was hidden are shown.
        updateMsgCount();
        if(mAdapter != null){
            mAdapter.onStart();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // args is re-read on every resume, so the tab it names is selected again each time,
        // whatever page was showing before.
        if(args != null){
            mCurrent = args.getInt("extra_show_tab_type_top",0);
            mViewPager.setCurrentItem(mCurrent);
        }
        if(mAdapter != null){
            mAdapter.onResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if(mAdapter != null){
            mAdapter.onPause();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if(mAdapter != null)
            mAdapter.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if(updateMessageCountReceiver != null){
            getActivity().unregisterReceiver(updateMessageCountReceiver);
        }
        // mActivity is set only in onCreateView; if no view was ever created, the login receiver
        // was never registered and is skipped.
        if(undateFragmentReceiver != null && mActivity != null){
            mActivity.unregisterReceiver(undateFragmentReceiver);
        }
    }

    @Override
    public void refreshData() {
        if(mCurrentFragment != null){
            mCurrentFragment.refreshData();
        }
    }

    private void initViews(){
        mMessageBtn = (ImageView) mContentView.findViewById(R.id.message_btn);
        mMessageLayout = (RelativeLayout) mContentView.findViewById(R.id.message_layout);
        mMessageBubbleIcon = (ImageView) mContentView.findViewById(R.id.message_bubble_icon);
        mMessageCountView = (TextView) mContentView.findViewById(R.id.message_count);

        mViewPager = (ViewPager) mContentView.findViewById(R.id.view_pager_container);
        // Login state is checked once, when the view is built; a later login shows the layout
        // through undateFragmentReceiver.
        if(SettingManager.getInstance().isLogin()) {
            mMessageLayout.setVisibility(View.VISIBLE);
        }else{
            mMessageLayout.setVisibility(View.GONE);
        }

        initViewPager();

        TextView tvTitle = (TextView) mContentView.findViewById(R.id.tv_video_tab);
        tvTitle.setVisibility(View.VISIBLE);

        tabContainLayout = (BaseTitlebarTwoTabLayout) mContentView.findViewById(R.id.tab_indicate);
        // The two-tab indicator is hidden and the single tv_video_tab title is shown in its place.
        tabContainLayout.setVisibility(View.GONE);
        mSearchBtn = (ImageView)mContentView.findViewById(R.id.search_btn);
        mContentView.findViewById(R.id.iv_home_qrcode).setOnClickListener(clickListener);
    }
    //按钮绑定监听事件
    private void bindListeners(){
        mMessageBtn.setOnClickListener(clickListener);
        mMessageLayout.setOnClickListener(clickListener);
        mSearchBtn.setOnClickListener(clickListener);
    }
//初始化ViewPager
    private void initViewPager(){
        mShortVideoAggregatePageFragment = new ShortVideoAggregatePageFragment();
        mFragmentList.clear();
        mFragmentList.add(mShortVideoAggregatePageFragment);
        // getItem clears titleBarEnable on each page before handing it to the pager.
        mAdapter = new RRFragmentAdapter(getActivity(),null,null) {
            @Override
            public BaseFragment getItem(int position) {
                mFragmentList.get(position).titleBarEnable = false;
                return mFragmentList.get(position);
            }

            @Override
            public int getCount() {
                return mFragmentList.size();//  长度
            }
        };
        mViewPager.setAdapter(mAdapter);
        mViewPager.setCurrentItem(mCurrent);
        // Set directly here, since selecting the page in setCurrentItem does not update this
        // field.
        mCurrentFragment = mFragmentList.get(mCurrent);
    }
//新闻Fragent跳转
    private void gotoMsgListFragment() {
        TerminalIAcitvity.show(getActivity(), NewsNewFragment.class, null);
    }
//更新顶部消息数量
    private void updateMsgCount(){
        // A comment count above zero takes priority and shows a number: 7 shows "7", and 150 is
        // capped to "99+".
        int commenCount = SettingManager.getInstance().getCommenNewsCount();
        if(commenCount > 0){
            mMessageCountView.setVisibility(View.VISIBLE);
            mMessageBubbleIcon.setVisibility(View.GONE);
            if (commenCount > 99) {
                mMessageCountView.setBackgroundResource(R.drawable.common_msg_red_bubble_whit_num);
                mMessageCountView.setText("99+");

            } else {
                mMessageCountView.setBackgroundResource(R.drawable.common_msg_red_bubble_whit_num);
                mMessageCountView.setText(String.valueOf(commenCount));
            }
        }else{
            // With no comment count, a plain bubble appears if any source applies: notify plus
            // reward counts above zero with the bubble setting on, greetings or watched counts
            // with their reminders on, birthdays while news is unvisited, or Variables.rewardCount
            // above zero; otherwise both badges are hidden.
            if(((SettingManager.getInstance().getNotifyCount() + SettingManager.getInstance().getRewardCount() ) > 0 && SettingManager.getInstance().isShowNotifyBubble())
                    || (Variables.sGreetCount > 0 && SettingManager.getInstance().getRemindByGreet())
                    || ( Variables.sWatchedCount > 0 && SettingManager.getInstance().getRemindByWatched() )
                    || ( SettingManager.getInstance().getBirthdayCount() > 0 && !SettingManager.getInstance().getIsVistNews() )
                    || Variables.rewardCount>0){
                mMessageBubbleIcon.setVisibility(View.VISIBLE);
                mMessageCountView.setVisibility(View.GONE);
            }else{
                mMessageBubbleIcon.setVisibility(View.GONE);
                mMessageCountView.setVisibility(View.GONE);
            }
        }
    }
    //按钮点击监听事件
    private View.OnClickListener clickListener = new View.OnClickListener() {
        /** 搜索、消息和扫码按钮的点击处理 */
        @Override
        public void onClick(View v) {
            // The message button and its surrounding layout both open the message list; the QR
            // button starts the scanner with request code 122, which onActivityResult reads back.
            switch(v.getId()) {
                case R.id.search_btn:
                    TerminalIAcitvity.show(getActivity(), DiscoverRelationshipFragment.class, null);
                    break;
                case R.id.message_btn:
                case R.id.message_layout:
                    gotoMsgListFragment();
                    break;
                case R.id.iv_home_qrcode:
                    Intent it = new Intent(getActivity(), ScanQrCodeActivity.class);
                    startActivityForResult(it, 122);
                    break;

            }
        }
    };
    /**
     * 标签切换监听
     */
    private ITabPageOnSelectable pageSelectListener = new ITabPageOnSelectable() {

        @Override
        public void onTabSelected(int position) {
            // Positions outside the list are ignored; positions 0 and 1 each submit their own
            // OpLog event before becoming the current page.
            if(position < mFragmentList.size() && position >= 0){
                if(position == 0){
                    OpLog.For("Aw").lp("Aa").submit();
                }
                if(position == 1){
                    OpLog.For("Ao").lp("Ba").submit();
                }
                mCurrentFragment = mFragmentList.get(position);
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful results are handled; for request 122 the SCAN_RESULT extra is read and
        // only logged.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 122:
                    String ss = data.getStringExtra("SCAN_RESULT");
                    Log.d("扫描本地图片的二维码地址", ss);
                    break;
            }
        }
    }

    private BroadcastReceiver updateMessageCountReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if ("com.obvadex.renren.android.update_message_count".equals(intent.getAction())) {
                // A missing extra yields -1, so only an explicit type 0 triggers a badge update.
                int type = intent.getIntExtra("extra_int_update_message_type", -1);
                switch (type) {
                    case 0:
                        updateMsgCount();
                        break;
                }
            }
        }
    };
    private BroadcastReceiver undateFragmentReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Any broadcast with the login action shows the message area; extras are not checked.
            mMessageLayout.setVisibility(View.VISIBLE);

        }
    };
}
