/*
 * Shows a profile's following list, fans list and a third group or relation list as three
 * swipeable pages under a three-tab title bar. onCreate reads the profile model, the start tab and
 * whether the profile belongs to the signed-in user. onViewCreated then builds the tab labels from
 * the model's counts, creates the child fragments in page order and binds them to a ViewPager
 * through an adapter over mFragmentList. The tab bar lives in the middle title view, so
 * getMiddleView must inflate it before onViewCreated runs, and getMiddleView needs the inflater
 * stored by onCreateView.
 */
package com.obvadex.renren.android.friends;

import android.content.Context;
import android.os.Bundle;
import androidx.viewpager.widget.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.newsfeed.view.BaseTitlebarThreeTabLayout;
import com.obvadex.renren.android.profile.ProfileModel;
import com.obvadex.renren.android.statisticsLog.OpLog;
import com.obvadex.renren.android.ui.base.fragment.BaseFragment;
import com.obvadex.renren.android.ui.base.fragment.RRFragmentAdapter;
import com.obvadex.renren.android.utils.Variables;
import com.obvadex.renren.android.viewpagerIndicator.ITabPageOnSelectable;

import java.util.ArrayList;
import java.util.List;

public class FocusAndFansFragment extends BaseFragment implements ITabPageOnSelectable {

    private View rootView;

    /**关注、粉丝容器*/
    private ViewPager mViewPager;
    private PageContentFragment fansFragment;
    private PageContentFragment focusFragment;
    private MyGroupListFragment groupListFragment;
    private MyRelationListFragment relationListFragment;
    /**Adapter*/
    private RRFragmentAdapter mAdapter;

    private LayoutInflater inflater;
    private View middleView;
    /**页面切换标题*/
    private BaseTitlebarThreeTabLayout tabContainLayout;
    /**
     * Indexed by page: 0 is following, 1 is fans, 2 is the group page; filled before setTabInfo
     * copies them.
     */
    private String titles[] = new String[3];
    /**当前选中页面*/
    private int mCurrentIndex = 0;

    /**Fragment集合*/
    private List<BaseFragment> mFragmentList = new ArrayList<BaseFragment>();
    private boolean hasNewFans = false;
    private int tabIndex;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        model = (ProfileModel) args.getSerializable("model");
        hasNewFans = args.getBoolean("hasNewFans");
        // Bundle.getInt returns 0 when the key is absent, so the pager then opens on the following
        // page.
        tabIndex = args.getInt("tabIndex");
        // Decides the counts and keys put into each child's bundle and whether page 2 is a group
        // list or a relation list.
        isMe = model.uid == Variables.user_id;
    }

    @Override
    protected View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.inflater = inflater;
        // Inflated with a null parent, so the root's layout params from the XML are not applied.
        rootView = inflater.inflate(R.layout.focus_and_fans_layout, null);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
        initFragment();
        setData();
    }

    private void initView() {
        mViewPager = (ViewPager) rootView.findViewById(R.id.view_pager_container);
        // middleView is only set by getMiddleView, which must already have run.
        tabContainLayout = (BaseTitlebarThreeTabLayout) middleView.findViewById(R.id.tab_indicate);//头部
        updateMiddleTitle(false,model.mFocusPersonalCount);//设置标题 关注
        updateMiddleTitle(true,model.mFocusMeCount);//设置标题 fans
        initGroupTitle();//设置标题 群组
        // mCurrentIndex is still 0 here, so the bar first marks the first tab; setData later moves
        // the pager to tabIndex.
        tabContainLayout.setTabInfo(titles, R.layout.titlebar_tab_layout_with_three_tab_for_fans, mCurrentIndex, this);//创建头部
    }

    private ProfileModel model;
    private boolean isMe;
    private void initFragment(){
        // The call order fixes page indices to match titles: following 0, fans 1, group 2.
        initFocusFragment();
        initFansFragment();
        initGroupFragment();
    }

    //粉丝页面
    private void initFansFragment() {
        Bundle bundle = new Bundle();
        bundle.putInt("from", 2);
        bundle.putSerializable("model", model);
        if(!isMe){
            bundle.putLong("userId", model.uid);
            bundle.putBoolean("isformFans", true);
            bundle.putInt("mFansCount", model.mFansCount);
        }else{
            bundle.putLong("userId", model.uid);
            // For the user's own profile the child count is mFocusMeCount, the same value shown in
            // the fans tab; for others it is mFansCount.
            bundle.putInt("mFansCount", model.mFocusMeCount);
        }
        fansFragment = new PageContentFragment(this);
        fansFragment.args = bundle;
        mFragmentList.add(fansFragment);
    }

    //关注页面
    private void initFocusFragment(){
        Bundle bundle = new Bundle();
        bundle.putInt("from", 1);
        bundle.putLong("userId",model.uid);
        if(!isMe){
            // The following page reuses the "mFansCount" key to carry its count.
            bundle.putInt("mFansCount",model.mFlowCount);
            bundle.putBoolean("isFromProfileFlow",true);//在个人主页
        }else{
            bundle.putInt("mFansCount", model.mFocusPersonalCount);
        }
        focusFragment = new PageContentFragment(this);//复用fansFragment类
        focusFragment.args = bundle;
        mFragmentList.add(focusFragment);
    }

    //群组页面
    private void initGroupFragment(){
        Bundle bundle = new Bundle();
        bundle.putLong("uid",model.uid);
        if(isMe){
            groupListFragment=new MyGroupListFragment();
            groupListFragment.args=bundle;
            mFragmentList.add(groupListFragment);
        }else{
            relationListFragment=new MyRelationListFragment();
            relationListFragment.args=bundle;
            // Still reaches the fragment, since args refers to this same Bundle object.
            bundle.putString("from", "guanzhu");
            mFragmentList.add(relationListFragment);
        }
    }

    private void setData() {
        mAdapter = new RRFragmentAdapter(getActivity(), null, null) {
            @Override
            public int getCount() {
                return mFragmentList.size();
            }

            @Override
            public BaseFragment getItem(int position) {
                // Each page has titleBarEnable cleared whenever the pager asks for it, before it
                // is returned.
                mFragmentList.get(position).titleBarEnable = false;
                return mFragmentList.get(position);
            }
        };

        mViewPager.setAdapter(mAdapter);
        tabContainLayout.setViewPager(mViewPager);
        mViewPager.setCurrentItem(tabIndex);
        // With three pages, a limit of 2 keeps both other pages loaded from any current page.
        mViewPager.setOffscreenPageLimit(2);
    }

    @Override
    public View getMiddleView(Context context, ViewGroup rrMiddleContainer) {
        if (middleView == null) {
            // Inflated once and reused on later calls.
            middleView = inflater.inflate(R.layout.focus_and_fans_middle_title, null);
        }
        return middleView;
    }

    @Override
    public void onTabSelected(int index) {
        // Indices outside 0 to size minus 1 are ignored and leave mCurrentIndex unchanged.
        if(index < mFragmentList.size() && index >= 0){
            mCurrentIndex = index;
            // Selecting the third page submits an operation log.
            if(mCurrentIndex == 2){
                OpLog.For("Hg").lp("Aa").submit();
            }
        }
    }

    /**
     * 刷新关注／粉丝标题
     */
    public void updateMiddleTitle(boolean isFans, int count){
        // For example, isFans true with count 12 sets titles[1] to the fans label, a space and 12.
        if(isFans) {
            titles[1] = "粉丝 " + count;
        } else {
            titles[0] = "关注 " + count;
        }
        // The tab bar keeps a copy of titles once setTabInfo has run, so its label is set too.
        TextView tab = (TextView) tabContainLayout.findViewById(isFans ? R.id.title_bar_tab_text_2 : R.id.title_bar_tab_text_1);
        if (tab != null) {
            tab.setText(titles[isFans ? 1 : 0]);
        }
        // Requests a fresh layout so the new label width is measured.
        tabContainLayout.requestLayout();
    }

    public void initGroupTitle(){
        // The group label carries no count and, unlike updateMiddleTitle, sets no tab TextView.
        titles[2] = "群组 ";
        tabContainLayout.requestLayout();
    }
}
