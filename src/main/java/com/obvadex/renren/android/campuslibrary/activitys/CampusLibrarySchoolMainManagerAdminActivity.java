/*
 * Shows a page's administrators for one university and lets the page's author add or remove them.
 * initData reads the page id, university id and name from the bundle, prepares the list, and asks
 * the presenter for the admins. The presenter answers through initResponseAdminListData2View,
 * which looks for the author entry, rebuilds the adapter and shows a count out of 10. An admin is
 * added through the add screen, which is started for a result; the returned id goes to the
 * presenter's addAdmin, and addSuccess reloads the whole list. Removal starts from an item click,
 * and removeAdminListSuccess drops that row in place.
 */
package com.obvadex.renren.android.campuslibrary.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.campuslibrary.adapters.CampusLibrarySchoolMainManagerAdminListAdapter;
import com.obvadex.renren.android.campuslibrary.beans.ResponseAdminListBean;
import com.obvadex.renren.android.campuslibrary.iviews.ICampusLibrarySchoolMainManagerAdminView;
import com.obvadex.renren.android.campuslibrary.presenters.CampusLibrarySchoolMainManagerAdminPresenter;
import com.obvadex.renren.android.lib.base.activitys.BaseActivity;
import com.obvadex.renren.android.lib.base.adapters.BaseRecycleViewAdapter;
import com.obvadex.renren.android.profile.personal.activity.PersonalActivity;
import com.obvadex.renren.android.utils.Variables;

public class CampusLibrarySchoolMainManagerAdminActivity extends BaseActivity<CampusLibrarySchoolMainManagerAdminPresenter> implements ICampusLibrarySchoolMainManagerAdminView, BaseRecycleViewAdapter.OnItemClickListener<ResponseAdminListBean.AdminListBean> {

    /**
     * Both ids default to 0 when the bundle lacks them, and both are sent on to the presenter and
     * the add screen.
     */
    private long pageId,//列表页ID
            universityId;//大学ID
    private String universityName;//大学名称

    private CampusLibrarySchoolMainManagerAdminListAdapter mCampusLibrarySchoolMainManagerAdminListAdapter;
    /**
     * Only ever set to true, so once the logged-in user is matched as author it stays true across
     * reloads.
     */
    private boolean isAuthor;
    /**
     * This is 202, the request code that onActivityResult checks to recognize a result from the
     * add screen.
     */
    private final static int START_ADD_ADMIN_ACTIVITY = 200 + 2;

    @BindView(R.id.tv_campus_library_school_main_manager_admin_count)
    TextView tvCampusLibrarySchoolMainManagerAdminCount;

    @BindView(R.id.rcv_campus_library_school_main_manager_admin_list)
    RecyclerView rcvCampusLibrarySchoolMainManagerAdminList;

    @BindView(R.id.tv_campus_library_school_main_manager_add_admin)
    TextView tvCampusLibrarySchoolMainManagerAddAdmin;

    /**
     * 初始化ToobarData
     */
    @Override
    public void initToobarData() {
        super.initToobarData();
        //左边 文本
        setActionbarLeftTextResource(R.string.campus_library_school_manager_admin_title, getResources().getColor(R.color.c_333333));
        //右边 文本（大学名称）
        setActionbarRightTextReasource(universityName, getResources().getColor(R.color.c_666666));
    }

    @Override
    protected void onActionbarLeftClick() {
        super.onActionbarLeftClick();
        // The left toolbar tap closes the screen the same way the system back action does.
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
    protected CampusLibrarySchoolMainManagerAdminPresenter createPresenter() {
        return new CampusLibrarySchoolMainManagerAdminPresenter(this, this, initTag());
    }


    @Override
    public void initData(Bundle mData) {
        // With a null bundle the ids stay 0 and universityName stays null, not the empty default
        // used below.
        if (mData != null) {
            pageId = mData.getLong("pageId", 0);
            universityId = mData.getLong("universityId", 0);
            universityName = mData.getString("universityName", "");
        }

        // The layout manager is set up before the request, so the adapter can be attached as soon
        // as the response arrives.
        initAdminListData();

        getPresenter().getAdminList(pageId);
    }

    @Override
    public int getContentLayout() {
        return R.layout.activity_campus_library_school_main_manager_admin;
    }


    @Override
    public void showRootLayoutStatus(int status) {
        showLayoutStatus(status);
    }

    @OnClick({R.id.tv_campus_library_school_main_manager_add_admin})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_campus_library_school_main_manager_add_admin:
                Bundle mBundle = new Bundle();
                mBundle.putLong("pageId", pageId);
                mBundle.putLong("universityId", universityId);
                mBundle.putInt("fromType", 1);//添加管理员
                mBundle.putString("universityName", universityName);
                // Starting with START_ADD_ADMIN_ACTIVITY routes the chosen user back through
                // onActivityResult.
                intent2Activity(CampusLibrarySchoolMainManagerAddAdminOrBlackListActivity.class, mBundle, START_ADD_ADMIN_ACTIVITY);
                break;
        }
    }

    @Override
    public void initAdminListData() {
        rcvCampusLibrarySchoolMainManagerAdminList.setFocusable(false);
        rcvCampusLibrarySchoolMainManagerAdminList.setEnabled(false);

        // Fixed size tells the RecyclerView that its own size does not change with the adapter's
        // contents.
        rcvCampusLibrarySchoolMainManagerAdminList.setHasFixedSize(true);
        rcvCampusLibrarySchoolMainManagerAdminList.setLayoutManager(new LinearLayoutManager(this));
    }

    @Override
    public void initResponseAdminListData2View(ResponseAdminListBean mAdminListBean) {
        showRootLayoutStatus(1);

        // Stops at the first entry with adminType 2; with no such entry, or an empty list,
        // isAuthor keeps its old value and the count reads "0/10".
        for (ResponseAdminListBean.AdminListBean mListBean : mAdminListBean.adminList) {
            if (mListBean.adminType == 2) {//作者
                initauthorAdminListData2View(mListBean);
                break;
            }
        }

        // A fresh adapter on every response means a reload after an add replaces all rows and
        // positions. isAuthor is passed on only after the data is set.
        mCampusLibrarySchoolMainManagerAdminListAdapter = new CampusLibrarySchoolMainManagerAdminListAdapter(this);
        rcvCampusLibrarySchoolMainManagerAdminList.setAdapter(mCampusLibrarySchoolMainManagerAdminListAdapter);
        mCampusLibrarySchoolMainManagerAdminListAdapter.setData(mAdminListBean.adminList);
        mCampusLibrarySchoolMainManagerAdminListAdapter.setOnItemClickListener(this);
        mCampusLibrarySchoolMainManagerAdminListAdapter.setIsAuthor(isAuthor);

        // For example, three admins show "3/10"; the 10 is only displayed here and is not checked.
        tvCampusLibrarySchoolMainManagerAdminCount.setText(mAdminListBean.adminList.size() + "/10");
    }

    @Override
    public void initauthorAdminListData2View(ResponseAdminListBean.AdminListBean mListBean) {
        //登录用户是不是作者(作者才能添加管理员)
        if (mListBean.userInfo != null && Variables.user_id == mListBean.userId) {
            isAuthor = true;
            tvCampusLibrarySchoolMainManagerAddAdmin.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void addSuccess() {
        // The list is reloaded instead of inserting a row, so the author check and the count are
        // recomputed.
        getPresenter().getAdminList(pageId);
    }

    @Override
    public void removeAdminListSuccess(int position) {
        // The adapter is null until a list has loaded, so a removal result that arrives earlier is
        // ignored.
        if (mCampusLibrarySchoolMainManagerAdminListAdapter != null) {
            mCampusLibrarySchoolMainManagerAdminListAdapter.removeDataByPosition(position);
        }
    }

    @Override
    public void onItemClick(ResponseAdminListBean.AdminListBean mAdminListBean, int position, int type) {
        //1、移除管理员，2 用户主页
        if (type == 1) {
            // The position goes through the presenter and comes back in removeAdminListSuccess, so
            // the clicked row is the one removed.
            getPresenter().removeAdminList(pageId, mAdminListBean.userId, position);
        } else {
            // When userInfo is missing, the nickname and avatar are passed as null.
            PersonalActivity.startPersonalActivity(this, mAdminListBean.userId,
                    mAdminListBean.userInfo == null ? null : mAdminListBean.userInfo.nickName,
                    mAdminListBean.userInfo == null ? null : mAdminListBean.userInfo.headUrl);
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results from other request codes, cancelled results and results without data are
        // ignored.
        if (resultCode == RESULT_OK && requestCode == START_ADD_ADMIN_ACTIVITY && data != null) {
            String mNickId = data.getStringExtra("Id");

            try {
                // A missing or non-numeric "Id" extra makes parseLong throw; the catch only prints
                // it, so no admin is added and nothing is shown.
                getPresenter().addAdmin(pageId, Long.parseLong(mNickId));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
