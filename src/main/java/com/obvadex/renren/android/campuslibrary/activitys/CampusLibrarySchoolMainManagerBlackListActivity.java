/*
 * Shows the blacklist of one school page as a paged list and lets a manager add or remove entries.
 * The presenter does the network work and calls back into initResponseBlackListData2View,
 * addSuccess and removeBlackListSuccess. pageIndex is the state these paths share: 1 means replace
 * the list, and higher values mean append. Adding goes through a second screen started for a
 * result; the id it returns is sent to the presenter, and the list is then reloaded from page 1.
 * Tapping a row either removes the user or opens that user's profile, depending on the view type.
 */
package com.obvadex.renren.android.campuslibrary.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import butterknife.BindView;
import butterknife.OnClick;

import com.obvadex.base.utils.ListUtils;
import com.obvadex.renren.android.R;
import com.obvadex.renren.android.campuslibrary.adapters.CampusLibrarySchoolMainManagerBlackListAdapter;
import com.obvadex.renren.android.campuslibrary.beans.ResponseBlackListBean;
import com.obvadex.renren.android.campuslibrary.iviews.ICampusLibrarySchoolMainManagerBlackListView;
import com.obvadex.renren.android.campuslibrary.presenters.CampusLibrarySchoolMainManagerBlackListPresenter;
import com.obvadex.renren.android.lib.base.activitys.BaseActivity;
import com.obvadex.renren.android.lib.base.adapters.BaseRecycleViewAdapter;
import com.obvadex.renren.android.lib.base.views.recyclerviews.view.YRecyclerView;
import com.obvadex.renren.android.profile.personal.activity.PersonalActivity;

public class CampusLibrarySchoolMainManagerBlackListActivity extends BaseActivity<CampusLibrarySchoolMainManagerBlackListPresenter>
        implements ICampusLibrarySchoolMainManagerBlackListView,
        BaseRecycleViewAdapter.OnItemClickListener<ResponseBlackListBean.BlacklistListBean>,
        YRecyclerView.OnRefreshAndLoadMoreListener {
    @BindView(R.id.tv_campus_library_school_main_manager_add_blacklist)
    TextView tvCampusLibrarySchoolMainManagerAddBlacklist;
    @BindView(R.id.rcv_campus_library_school_main_manager_blacklist_list)
    YRecyclerView rcvCampusLibrarySchoolMainManagerBlacklistList;
    /**
     * pageId, universityId and universityName are read only from the saved-state bundle in
     * initData; when that bundle is null they keep 0, 0 and null.
     */
    private long pageId;
    private long universityId;
    private String universityName;
    /**
     * Page number of the latest list request. It starts at 1, grows by one per load-more and goes
     * back to 1 after an add.
     */
    private int pageIndex = 1;
    /**
     * Created on the first list response, so it is null until then.
     */
    private CampusLibrarySchoolMainManagerBlackListAdapter mCampusLibrarySchoolMainManagerBlackListAdapter;
    /**
     * Request code for the add screen; onActivityResult acts only on results that carry this code.
     */
    private static final int START_ADD_BLACKLIST_ACTIVITY = 0xCC;

    @Override
    public void initToobarData() {
        super.initToobarData();
        setActionbarLeftTextResource(
                R.string.campus_library_school_manager_black_title,
                getResources().getColor(R.color.c_333333));
        setActionbarRightTextReasource(universityName, getResources().getColor(R.color.c_666666));
    }

    @Override
    protected void onActionbarLeftClick() {
        super.onActionbarLeftClick();
        onBackPressed();
    }

    @Override
    public boolean fragmentState() {
        return true;
    }

    @Override
    protected int getActionBarLayout() {
        return R.layout.toolbar_campus_library_school;
    }

    @Override
    protected CampusLibrarySchoolMainManagerBlackListPresenter createPresenter() {
        return new CampusLibrarySchoolMainManagerBlackListPresenter(this, this, initTag());
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        if (null != savedInstanceState) {
            pageId = savedInstanceState.getLong("pageId", 0);
            universityId = savedInstanceState.getLong("universityId", 0);
            universityName = savedInstanceState.getString("universityName", "");
        }
        initBlackList();
        // The first page is requested after initBlackList has set the layout manager and load-more
        // listener on the list view.
        getPresenter().getBlackList(pageId, pageIndex, universityId);
    }

    @Override
    public int getContentLayout() {
        return R.layout.activity_campus_library_school_main_manager_blacklist;
    }

    @Override
    public void showRootLayoutStatus(int status) {
        showLayoutStatus(status);
    }

    @OnClick({R.id.tv_campus_library_school_main_manager_add_blacklist})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_campus_library_school_main_manager_add_blacklist:
                Bundle args = new Bundle();
                args.putLong("pageId", pageId);
                args.putLong("universityId", universityId);
                // The add screen receives the page, the school and fromType 2, and its result
                // comes back in onActivityResult.
                args.putInt("fromType", 2);
                args.putString("universityName", universityName);
                intent2Activity(CampusLibrarySchoolMainManagerAddAdminOrBlackListActivity.class, args, START_ADD_BLACKLIST_ACTIVITY);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results, other request codes and a null intent are all ignored.
        if (resultCode == RESULT_OK && requestCode == START_ADD_BLACKLIST_ACTIVITY && null != data) {
            String userInfoBeanStr = data.getStringExtra("Id");
            try {
                // Long.parseLong throws on a null or non-numeric id, for example "abc". The catch
                // then logs it and no add request is sent.
                getPresenter().addBlackList(pageId, Long.parseLong(userInfoBeanStr));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void initBlackList() {
        rcvCampusLibrarySchoolMainManagerBlacklistList.setLayoutManager(new LinearLayoutManager(this));
        rcvCampusLibrarySchoolMainManagerBlacklistList.setRefreshEnabled(false);
        rcvCampusLibrarySchoolMainManagerBlacklistList.setRefreshAndLoadMoreListener(this);
    }

    @Override
    public void removeBlackListSuccess(int position) {
        if (null != mCampusLibrarySchoolMainManagerBlackListAdapter) {
            mCampusLibrarySchoolMainManagerBlackListAdapter.removeDataByPosition(position);
        }
    }

    @Override
    public void initResponseBlackListData2View(ResponseBlackListBean responseBlackListBean) {
        rcvCampusLibrarySchoolMainManagerBlacklistList.reSetStatus();
        showLayoutStatus(1);
        if (null == mCampusLibrarySchoolMainManagerBlackListAdapter) {
            mCampusLibrarySchoolMainManagerBlackListAdapter = new CampusLibrarySchoolMainManagerBlackListAdapter(this);
            rcvCampusLibrarySchoolMainManagerBlacklistList.setAdapter(mCampusLibrarySchoolMainManagerBlackListAdapter);
            mCampusLibrarySchoolMainManagerBlackListAdapter.setOnItemClickListener(this);
        }
        rcvCampusLibrarySchoolMainManagerBlacklistList.reSetStatus();
        // Page 1 replaces the whole list, so a reload after an add does not duplicate rows; later
        // pages are appended.
        if (pageIndex == 1) {
            mCampusLibrarySchoolMainManagerBlackListAdapter.setData(responseBlackListBean.blacklistList);
        } else {
            mCampusLibrarySchoolMainManagerBlackListAdapter.addData(responseBlackListBean.blacklistList);
        }

        // Pages hold 10 entries. A page of 7 turns load-more off, while a page of 10 keeps it on.
        // An empty page turns it off as well.
        if (!ListUtils.isEmpty(responseBlackListBean.blacklistList)) {
            if (responseBlackListBean.blacklistList.size() < 10) {
                rcvCampusLibrarySchoolMainManagerBlacklistList.setLoadMoreEnabled(false);
            } else {
                rcvCampusLibrarySchoolMainManagerBlacklistList.setLoadMoreEnabled(true);
            }
        } else {
            rcvCampusLibrarySchoolMainManagerBlacklistList.setLoadMoreEnabled(false);
        }
    }

    @Override
    public void addSuccess() {
        // Resetting to 1 makes the reload replace the adapter's data instead of appending to it.
        pageIndex = 1;
        getPresenter().getBlackList(pageId, pageIndex, universityId);
    }

    /**
     * Pull-to-refresh is turned off in initBlackList, and this callback has no body.
     */
    @Override
    public void onRefresh() {

    }

    @Override
    public void onLoadMore() {
        // The counter moves before the request, so the response handler sees pageIndex above 1 and
        // appends. For example, after page 1 a load-more asks for page 2.
        pageIndex++;
        getPresenter().getBlackList(pageId, pageIndex, universityId);
    }

    @Override
    public void onItemClick(ResponseBlackListBean.BlacklistListBean data, int position, int viewType) {
        if (viewType == 1) {//移除黑名单
            getPresenter().removeBlackList(pageId, data.userId, position);
        } else {
            // Any view type other than 1 opens the profile, also when data.userInfo is null.
            PersonalActivity.startPersonalActivity(this, data.userId, data.userInfo == null ? null : data.userInfo.nickName,
                    data.userInfo == null ? null : data.userInfo.headUrl);
        }
    }
}
