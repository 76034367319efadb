/*
 * Hosts the profile short-video screen, which has two tabs over a pager: one page lists published
 * videos and the other lists liked videos. onCreateView inflates the layout and calls initViews.
 * initViews finds the views, wires the tab clicks, the back button and a page listener, and then
 * calls initFragment to build both child fragments and the adapter. mCurrent is the shared index
 * of the shown page: the page listener updates it and setTextStyle colours the tab labels from it.
 * onStart, onResume, onPause and onStop are forwarded to the adapter once it exists.
 */
package com.obvadex.renren.android.profile.shortVideo;

import android.os.Bundle;
import androidx.viewpager.widget.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.ui.base.BaseActivity;
import com.obvadex.renren.android.ui.base.fragment.BaseFragment;
import com.obvadex.renren.android.ui.base.fragment.RRFragmentAdapter;
import com.obvadex.renren.android.view.NoScrollViewpager;

import java.util.ArrayList;
import java.util.List;

/**
 * 个人中心短视频主fragment
 */
public class ProfileShortVideoContainFragment extends BaseFragment implements View.OnClickListener{

    private View mContentView; //根布局
    private BaseActivity mActivity; //基础activity


    private ImageView mBackView; //返回按钮
    private TextView mRightIcon; //右上角按钮

    private LinearLayout mShortVideo; //上传小视频布局

    private LinearLayout mShortVideoLayout; //发布小视频tab
    private LinearLayout mLikeVideoLayout; //赞过的tab

    private TextView mShortVideoText; //发布的视频text
    private TextView mLikeVideoText; //赞过的视频text

    private NoScrollViewpager mViewPager; //viewpager
    /**
     * initFragment fixes the page order: index 0 is the published-videos page and index 1 is the
     * liked page, which matches VIDEO_PAGE and LIKE_PAGE.
     */
    private List<BaseFragment> mFragmentList = new ArrayList<>();

    private RRFragmentAdapter mAdapter; //viewpaer的adapter
    private ProfilePublishShortVideoFragment mProfilePublishShortVideoFragment; //视频列表fragment
    private ProfileShortVideoLikeFragment mProfileShortVideoLikeFragment; //赞过的fragment

    /**
     * Holds the index of the page last reported by the page listener. It starts at 0, so the
     * published tab is shown and highlighted first.
     */
    private int mCurrent = 0; //表示当前页
    private int VIDEO_PAGE = 0; //发布的小视频页
    private int LIKE_PAGE = 1; //赞过的小视频页

    @Override
    protected View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mActivity = getActivity();
        mContentView = inflater.inflate(R.layout.profile_short_video_container,null);
        // Set before initViews so this container draws no base title bar, because its own layout
        // holds the back and right-icon views.
        titleBarEnable = false;
        initViews();
        return mContentView;
    }


    private void initViews(){
        mBackView = (ImageView) mContentView.findViewById(R.id.back);
        mRightIcon = (TextView) mContentView.findViewById(R.id.title_right_icon);
        mShortVideo = (LinearLayout) mContentView.findViewById(R.id.profile_tab);


        mShortVideoLayout = (LinearLayout) mContentView.findViewById(R.id.profile_owner_publish_tab);
        mLikeVideoLayout = (LinearLayout) mContentView.findViewById(R.id.profile_owner_like_tab);

        mShortVideoText = (TextView) mContentView.findViewById(R.id.profile_video_text);
        mLikeVideoText = (TextView) mContentView.findViewById(R.id.profile_like_text);
        mShortVideoLayout.setOnClickListener(this);
        mLikeVideoLayout.setOnClickListener(this);

        //viewpager相关操作
        mViewPager = (NoScrollViewpager) mContentView.findViewById(R.id.view_pager_container);
        mShortVideoLayout.setOnClickListener(this);
        mLikeVideoLayout.setOnClickListener(this);
        // Colours the labels for the starting mCurrent, which is 0 here, so the published tab
        // begins highlighted.
        setTextStyle();

        //设置显示的buttonbar
        mViewPager.setAdapter(mAdapter);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Re-selecting the page already shown changes nothing, so the right icon is only
                // touched on a real page switch.
                if (position == mCurrent){
                    return;
                }
                mCurrent = position;
                if (mCurrent == LIKE_PAGE){
                    //如果是赞过的tab，就隐藏右上角的实心+号按钮
                    mRightIcon.setVisibility(View.GONE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        mBackView.setOnClickListener(this);
        // Called last, after the pager and the right icon are found, because the published-videos
        // fragment is built with both of them.
        initFragment();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Skips forwarding while initFragment has not yet built an adapter.
        if(mAdapter != null){
            mAdapter.onStart();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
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
        if(mAdapter != null){
            mAdapter.onStop();
        }
    }

    /**
     * 初始化产生viewpager的数据源
     */
    private void initFragment() {
        // Cleared first so that a repeated call does not append a second pair of pages.
        mFragmentList.clear();
        mProfilePublishShortVideoFragment = new ProfilePublishShortVideoFragment(mViewPager,mRightIcon);
        mProfileShortVideoLikeFragment = new ProfileShortVideoLikeFragment();
        mFragmentList.add(mProfilePublishShortVideoFragment);
        mFragmentList.add(mProfileShortVideoLikeFragment);
        // The limit equals the page count (2), so both child fragments stay attached and neither
        // is rebuilt when the user switches tabs.
        mViewPager.setOffscreenPageLimit(mFragmentList.size());
        mAdapter = new RRFragmentAdapter(getActivity(),null,null) {
            @Override
            public BaseFragment getItem(int position) {
                // Turns off each child's title bar whenever the pager asks for it. It returns the
                // same instance every time rather than building a new fragment.
                mFragmentList.get(position).titleBarEnable = false;
                return mFragmentList.get(position);
            }

            @Override
            public int getCount() {
                return mFragmentList.size();
            }
        };
        mViewPager.setAdapter(mAdapter);
        // Shows page mCurrent, which is 0 on the first build, without a scroll animation.
        mViewPager.setCurrentItem(mCurrent,false);
    }

    @Override
    public void onClick(View v) {
        // A tab click changes the page first, and setTextStyle then colours the labels from
        // mCurrent, which the page listener sets when a page is selected.
        switch (v.getId()){
            // Leaves this screen through the hosting BaseActivity's fragment stack.
            case R.id.back:
                //退出当前界面
                getActivity().popFragment();
                break;
            case R.id.profile_owner_publish_tab:
                //点击发布短视频的按钮
                mViewPager.setCurrentItem(VIDEO_PAGE);
                setTextStyle();
                break;
            case R.id.profile_owner_like_tab:
                //点击赞过的视频的按钮
                mViewPager.setCurrentItem(LIKE_PAGE);
                setTextStyle();
                break;
        }
    }

    /**
     * 根据当前的tab改变两个button的字体颜色
     */
    private void setTextStyle(){
        // Any value of mCurrent other than 0 or 1 leaves both label colours unchanged.
        if (mCurrent == VIDEO_PAGE){
            //如果当前是发布的短视频tab
            mShortVideoText.setTextColor(getActivity().getResources().getColor(R.color.profile_tab_select_color));
            mLikeVideoText.setTextColor(getActivity().getResources().getColor(R.color.newsfeed_appreciation_content));
        }else if (mCurrent == LIKE_PAGE){
            //如果当前是赞过的tab
            mLikeVideoText.setTextColor(getActivity().getResources().getColor(R.color.profile_tab_select_color));
            mShortVideoText.setTextColor(getActivity().getResources().getColor(R.color.newsfeed_appreciation_content));
        }
    }
}
