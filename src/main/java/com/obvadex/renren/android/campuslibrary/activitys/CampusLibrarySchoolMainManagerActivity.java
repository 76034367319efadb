/*
 * Shows the management hub for one university library page. On start it reads pageId, universityId
 * and universityName from the bundle and asks the presenter for the admin list and for page 1 of
 * the blacklist. The presenter answers through the two initResponse...Data2View callbacks, which
 * fill the admin avatar strip and the admin and blacklist counts. The two clickable rows pass the
 * same three values in a new Bundle to the admin screen or the blacklist screen.
 */
package com.obvadex.renren.android.campuslibrary.activitys;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.obvadex.base.utils.ListUtils;
import com.obvadex.renren.android.R;
import com.obvadex.renren.android.campuslibrary.beans.ResponseAdminListBean;
import com.obvadex.renren.android.campuslibrary.beans.ResponseBlackListBean;
import com.obvadex.renren.android.campuslibrary.iviews.ICampusLibrarySchoolMainManagerView;
import com.obvadex.renren.android.campuslibrary.presenters.CampusLibrarySchoolMainManagerPresenter;
import com.obvadex.renren.android.campuslibrary.views.SuperpositionAvatarView;
import com.obvadex.renren.android.lib.base.activitys.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述：高校图书馆主页管理
 */
public class CampusLibrarySchoolMainManagerActivity extends BaseActivity<CampusLibrarySchoolMainManagerPresenter>
        implements ICampusLibrarySchoolMainManagerView {

    @BindView(R.id.tv_campus_library_school_main_manager_admin_title)
    TextView tvCampusLibrarySchoolMainManagerAdminTitle;
    @BindView(R.id.spav_campus_library_school_main_manager_admin_avatar_list)
    SuperpositionAvatarView spavCampusLibrarySchoolMainManagerAdminAvatarList;
    @BindView(R.id.tv_campus_library_school_main_manager_admin_right_count)
    TextView tvCampusLibrarySchoolMainManagerAdminRightCount;
    @BindView(R.id.cl_campus_library_school_main_manager_admin)
    ConstraintLayout clCampusLibrarySchoolMainManagerAdmin;
    @BindView(R.id.tv_campus_library_school_main_manager_black_list_title)
    TextView tvCampusLibrarySchoolMainManagerBlackListTitle;
    @BindView(R.id.tv_campus_library_school_main_manager_black_list_right_count)
    TextView tvCampusLibrarySchoolMainManagerBlackListRightCount;
    @BindView(R.id.cl_campus_library_school_main_manager_black_list)
    ConstraintLayout clCampusLibrarySchoolMainManagerBlackList;
    /**
     * These hold the page context. Without a bundle, pageId and universityId stay 0 and
     * universityName stays null, and the presenter receives them as they are.
     */
    private long pageId;
    /**
     * This is the blacklist page that is requested. Nothing here changes it, and only the total
     * count from the reply is used.
     */
    private int page = 1;
    private long universityId;
    private String universityName;

    @Override
    public void initToobarData() {
        super.initToobarData();
        // The left side shows a fixed string resource. The right side shows whatever
        // universityName holds when the base class calls this method, so it may be null.
        setActionbarLeftTextResource(R.string.campus_library_school_manager_title,
                getResources().getColor(R.color.c_333333));
        setActionbarRightTextReasource(universityName, getResources().getColor(R.color.c_666666));
    }

    @Override
    protected void onActionbarLeftClick() {
        super.onActionbarLeftClick();
        // Tapping the left toolbar text behaves like the back button.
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
    protected CampusLibrarySchoolMainManagerPresenter createPresenter() {
        return new CampusLibrarySchoolMainManagerPresenter(this, this, initTag());
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // These keys match the ones onViewClicked writes. With a null bundle the getter defaults 0
        // and "" are never applied, and the fields keep their initial values.
        if (null != savedInstanceState) {
            pageId = savedInstanceState.getLong("pageId", 0L);
            universityId = savedInstanceState.getLong("universityId", 0L);
            universityName = savedInstanceState.getString("universityName", "");
        }
        // Both requests go out together. Each reply comes back through its own callback, and this
        // code does not fix the order in which they arrive.
        getPresenter().getAdminList(pageId);
        getPresenter().getBlackList(pageId, page, universityId);
    }

    @Override
    public int getContentLayout() {
        return R.layout.activity_campus_library_school_main_manager;
    }

    @Override
    public void showRootLayoutStatus(int status) {
        showLayoutStatus(status);
    }

    @OnClick({R.id.cl_campus_library_school_main_manager_admin, R.id.cl_campus_library_school_main_manager_black_list})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.cl_campus_library_school_main_manager_admin:
                // Each row builds a fresh Bundle from the current fields, so the next screen
                // receives the same page context this screen loaded.
                Bundle bundleAdmin = new Bundle();
                bundleAdmin.putLong("pageId", pageId);
                bundleAdmin.putLong("universityId", universityId);
                bundleAdmin.putString("universityName", universityName);
                intent2Activity(CampusLibrarySchoolMainManagerAdminActivity.class, bundleAdmin);
                break;
            case R.id.cl_campus_library_school_main_manager_black_list:
                Bundle bundleBlackList = new Bundle();
                bundleBlackList.putLong("pageId", pageId);
                bundleBlackList.putLong("universityId", universityId);
                bundleBlackList.putString("universityName", universityName);
                intent2Activity(CampusLibrarySchoolMainManagerBlackListActivity.class, bundleBlackList);
                break;
        }
    }

    @Override
    public void initResponseBlackListData2View(ResponseBlackListBean responseBlackListBean) {
        // Status 1 is passed to the base layout before the count is written, the same as in the
        // admin callback.
        showRootLayoutStatus(1);
        // The server count gets the suffix 人, so countBlacklist 3 shows "3人". The rest of the
        // reply is ignored.
        tvCampusLibrarySchoolMainManagerBlackListRightCount.setText(responseBlackListBean.countBlacklist+"人");
    }

    @Override
    public void initResponseAdminListData2View(ResponseAdminListBean responseAdminListBean) {
        showRootLayoutStatus(1);
        // An empty or absent admin list returns before touching the avatar strip and count, so
        // they keep their layout defaults.
        if (ListUtils.isEmpty(responseAdminListBean.adminList)){
            return;
        }
        List<String> headUrl=new ArrayList<String>();
        // Admins without userInfo are skipped, so there can be fewer avatars than the count says.
        // For example, 4 admins with one missing userInfo show 3 avatars but "4人".
        for (ResponseAdminListBean.AdminListBean adminListBean : responseAdminListBean.adminList) {
            if (adminListBean.userInfo!=null){
                headUrl.add(adminListBean.userInfo.headUrl);
            }
        }
        spavCampusLibrarySchoolMainManagerAdminAvatarList.setData(headUrl);
        tvCampusLibrarySchoolMainManagerAdminRightCount.setText(responseAdminListBean.adminList.size()+"人");
    }
}
