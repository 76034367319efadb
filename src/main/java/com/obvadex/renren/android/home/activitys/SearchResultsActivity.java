/*
 * Shows search results for one query in three swipeable tabs: comprehensive, users and news feed.
 * Each tab is a fragment that fetches its own results through request. The query arrives as the
 * searchStr extra and fills the search box. Half a second after setup, the query is sent to all
 * three fragments. Pressing Enter with non-empty text reruns those requests, returns to the first
 * tab and saves the query to search history. mSearchStr holds the last submitted query for all of
 * these paths and is handed back as the searchStr result extra when the activity finishes.
 */
package com.obvadex.renren.android.home.activitys;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.obvadex.base.utils.ListUtils;
import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.home.fragments.SearchComprehensiveResultFragment;
import com.obvadex.renren.android.home.fragments.SearchNewsFeedFragment;
import com.obvadex.renren.android.home.fragments.SearchUserFragment;
import com.obvadex.renren.android.home.utils.HomeSearchUtils;
import com.obvadex.renren.android.ui.SearchEditText;
import com.obvadex.renren.android.ui.base.BaseActivity;
import com.obvadex.renren.android.ui.base.fragment.BaseFragment;
import com.obvadex.renren.android.ui.base.fragment.RRFragmentAdapter;
import com.obvadex.renren.android.utils.BIUtils;
import com.obvadex.renren.android.view.SystemTabLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页搜索结果页
 */
public class SearchResultsActivity extends BaseActivity implements View.OnClickListener {


    /**
     * The four view fields are filled by ButterKnife.bind in onCreate and are null before it.
     */
    @BindView(R.id.search_friend_text)
    SearchEditText searchFriendText;
    @BindView(R.id.tl_search_tab_layout)
    SystemTabLayout tlSearchTabLayout;
    @BindView(R.id.view_pager_container)
    ViewPager viewPagerContainer;
    @BindView(R.id.home_txCancel)
    ImageView homeTxCancel;

    /**
     * The entries must stay in the same order as mFragmentList, because getPageTitle looks titles
     * up by pager position.
     */
    private String[] titles;
    /**
     * Changes only when a search is submitted, not on each keystroke, so finish returns the last
     * searched text rather than whatever is in the box.
     */
    private String mSearchStr;
    private List<BaseFragment> mFragmentList;
    private BaseFragment mCurrentFragment;
    private SearchComprehensiveResultFragment searchComprehensiveResultFragment;
    private SearchNewsFeedFragment searchNewsFeedFragment;
    private SearchUserFragment searchUserFragment;
    private RRFragmentAdapter mAdapter;
    /**
     * Nothing in this class assigns it, so it keeps its default 0 and the pager opens on the first
     * tab.
     */
    private int mCurrent;
    public static int SEARCH_RESULT_CODE = 10001;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_result);
        // Must run after setContentView so the views exist, and before initData, which uses them.
        ButterKnife.bind(this);
        String searchStr = getIntent().getStringExtra("searchStr");
        initData(searchStr);

    }

    public int getContentLayout() {
        return R.layout.activity_search_result;
    }

    /**
     * 初始化数据
     */
    public void initData(final String searchStr) {

        mSearchStr = searchStr;
        searchFriendText.setText(searchStr);

        titles = new String[]{"综合", "用户", "新鲜事"};

        for (int i = 0; i < titles.length; i++) {
            tlSearchTabLayout.addTab(tlSearchTabLayout.newTab().setText(titles[i]));
        }
        tlSearchTabLayout.setupWithViewPager(viewPagerContainer);
        tlSearchTabLayout.addOnTabSelectedListener(new SystemTabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(SystemTabLayout.Tab tab) {

            }

            @Override
            public void onTabUnselected(SystemTabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(SystemTabLayout.Tab tab) {

            }
        });
        // List order fixes the tab positions: 0 is comprehensive, 1 users, 2 news feed.
        // onPageSelected and onActivityResult rely on these indexes.
        mFragmentList = new ArrayList<>();

        searchComprehensiveResultFragment = new SearchComprehensiveResultFragment();
        mFragmentList.add(searchComprehensiveResultFragment);
        searchUserFragment = new SearchUserFragment();
        mFragmentList.add(searchUserFragment);
        searchNewsFeedFragment = new SearchNewsFeedFragment();
        mFragmentList.add(searchNewsFeedFragment);

        initViewPage();
        // The first search runs 500 ms later on the application handler, after initViewPage has
        // set up the pager. It logs the query and sends mSearchStr, read at run time, to all three
        // fragments.
        RenrenApplication.getApplicationHandler().postDelayed(new Runnable() {
            @Override
            public void run() {

                BIUtils.onEvent("rr_app_search_upload", mSearchStr);
                searchComprehensiveResultFragment.request(mSearchStr);
                searchNewsFeedFragment.request(mSearchStr);
                searchUserFragment.request(mSearchStr);
            }
        }, 500);

        searchFriendText.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only Enter with non-empty text is handled; other keys, or an empty box, return
                // false so the view handles them as usual. The ACTION_UP half of Enter returns
                // true without searching, so one press searches once.
                if (keyCode == KeyEvent.KEYCODE_ENTER && !TextUtils.isEmpty(searchFriendText.getText().toString())) {
                    if (event.getAction() != KeyEvent.ACTION_DOWN) {
                        return true;
                    }
                    mSearchStr = searchFriendText.getText().toString();

                    BIUtils.onEvent("rr_app_search_upload", mSearchStr);
                    searchComprehensiveResultFragment.request(mSearchStr);
                    searchNewsFeedFragment.request(mSearchStr);
                    searchUserFragment.request(mSearchStr);
                    // Each new search jumps back to the comprehensive tab and records the query
                    // through saveOrReplace.
                    viewPagerContainer.setCurrentItem(0);
                    HomeSearchUtils.getInstance().saveOrReplace(mSearchStr);
                    return true;
                }
                return false;
            }
        });

    }


    /**
     * 初始化ViewPager
     */
    private void initViewPage() {
        // getItem returns the fragments already built in initData, and clears titleBarEnable on
        // each before handing it over.
        mAdapter = new RRFragmentAdapter(this, null, null) {

            @Override
            public BaseFragment getItem(int position) {
                mFragmentList.get(position).titleBarEnable = false;
                return mFragmentList.get(position);
            }


            @Override
            public CharSequence getPageTitle(int position) {
                if (titles != null && titles.length > position) {
                    return titles[position];
                }
                return super.getPageTitle(position);
            }

            @Override
            public int getCount() {
                return mFragmentList.size();
            }
        };
        // With three pages, a limit of 2 keeps every page attached while the user switches tabs.
        viewPagerContainer.setOffscreenPageLimit(2);
        viewPagerContainer.setAdapter(mAdapter);
        viewPagerContainer.setCurrentItem(mCurrent);
        mCurrentFragment = mFragmentList.get(mCurrent);
        viewPagerContainer.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Out-of-range positions are ignored, so mCurrentFragment always comes from the
                // list.
                if (position >= mFragmentList.size() || position < 0) {
                    return;
                }

                mCurrentFragment = mFragmentList.get(position);

                // Only the users tab (1) and the news tab (2) log a selection event; the
                // comprehensive tab (0) logs nothing.
                if (position == 1) {
                    BIUtils.onEvent("rr_app_serach_user");
                }
                if (position == 2) {
                    BIUtils.onEvent("rr_app_serach_news");
                }

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }


    @Override
    public void onClick(View v) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (ListUtils.isEmpty(mFragmentList)) {
            return;
        }
        // Request code 1088 is forwarded to the fragment at index 0, which is cast to
        // SearchComprehensiveResultFragment. All other codes are ignored.
        if (requestCode == 1088) {
            ((SearchComprehensiveResultFragment) mFragmentList.get(0)).onActivityResult(requestCode, resultCode, data);
        }

    }

    /**
     * Every exit, including the cancel icon and back, reports RESULT_OK. The result carries
     * mSearchStr, which is the original query if Enter was never pressed.
     */
    @Override
    public void finish() {
        Intent intent = new Intent();
        intent.putExtra("searchStr", mSearchStr);
        setResult(Activity.RESULT_OK, intent);
        super.finish();
    }

    /**
     * Starting for a result with SEARCH_RESULT_CODE lets the caller receive the query that finish
     * puts in the result.
     */
    public static void show(Activity activity, String searchStr) {
        final Intent intent = new Intent(activity, SearchResultsActivity.class);
        intent.putExtra("searchStr", searchStr);
        activity.startActivityForResult(intent, SEARCH_RESULT_CODE);
    }

    /**
     * The cancel icon only goes back, and going back ends in finish.
     */
    @OnClick(R.id.home_txCancel)
    public void onViewClicked() {
        onBackPressed();

    }
}
