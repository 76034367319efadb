/*
 * Lets a page manager look up a user by the id typed in the search box and return that user's id
 * to the calling screen. fromType from the bundle picks the mode: 1 adds an admin and 2 manages
 * the blacklist. The mode sets the toolbar title and the type code sent with each verify request.
 * Every text change sends a verify request, and each reply goes to
 * initResponseVerifyPageUserBeanData2View, which fills the user card and sets isCanAdd and
 * verifiedUid. Tapping the card then finishes with RESULT_OK and an "Id" extra, or shows a notice
 * in blacklist mode.
 */
package com.obvadex.renren.android.campuslibrary.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.obvadex.base.utils.StringUtils;
import com.obvadex.base.utils.T;
import com.obvadex.renren.android.R;
import com.obvadex.renren.android.campuslibrary.beans.ResponseVerifyPageUserBean;
import com.obvadex.renren.android.campuslibrary.iviews.ICampusLibrarySchoolMainManagerAddAdminOrBlackListView;
import com.obvadex.renren.android.campuslibrary.presenters.CampusLibrarySchoolMainManagerAddAdminOrBlackListPresenter;
import com.obvadex.renren.common.views.CircleImageView;
import com.obvadex.renren.android.lib.base.activitys.BaseActivity;

/**
 * 描述：添加管理员或者黑名单管理页面
 */
public class CampusLibrarySchoolMainManagerAddAdminOrBlackListActivity
        extends BaseActivity<CampusLibrarySchoolMainManagerAddAdminOrBlackListPresenter>
        implements ICampusLibrarySchoolMainManagerAddAdminOrBlackListView {
    @BindView(R.id.tv_campus_library_school_main_manager_add_admin_blacklist_toolbar_left_back)
    TextView tvCampusLibrarySchoolMainManagerAddAdminBlacklistToolbarLeftBack;
    @BindView(R.id.et_campus_library_school_main_manager_add_admin_blacklist_search)
    EditText etCampusLibrarySchoolMainManagerAddAdminBlacklistSearch;
    @BindView(R.id.iv_campus_library_school_manager_add_admin_blacklist_avatar)
    CircleImageView ivCampusLibrarySchoolManagerAddAdminBlacklistAvatar;
    @BindView(R.id.tv_campus_library_school_manager_add_admin_blacklist_name)
    TextView tvCampusLibrarySchoolManagerAddAdminBlacklistName;
    @BindView(R.id.tv_campus_library_school_manager_add_admin_blacklist_uid)
    TextView tvCampusLibrarySchoolManagerAddAdminBlacklistUid;
    @BindView(R.id.tv_campus_library_school_manager_add_admin_blacklist_is_add)
    TextView tvCampusLibrarySchoolManagerAddAdminBlacklistIsAdd;
    @BindView(R.id.cl_campus_library_school_manager_add_admin_blacklist)
    ConstraintLayout clCampusLibrarySchoolManagerAddAdminBlacklist;
    @BindView(R.id.tv_campus_library_school_main_manager_add_admin_blacklist_toolbar_right_school_name)
    TextView tvCampusLibrarySchoolMainManagerAddAdminBlacklistToolbarRightSchoolName;
    @BindView(R.id.tv_campus_library_school_manager_add_admin_blacklist_is_this_school)
    TextView tvCampusLibrarySchoolManagerAddAdminBlacklistIsThisSchool;
    private long pageId;
    private long universityId;
    /**
     * 1 selects admin mode and 2 selects blacklist mode. Any other value, including 0 when there
     * is no bundle, leaves the title unset and sends no verify requests.
     */
    private int fromType;
    /**
     * Only a verify reply changes this flag, and it keeps the previous reply's value until another
     * reply reaches the mode checks.
     */
    private boolean isCanAdd=false;
    /**
     * The userId from the last verify response that reached the card.
     */
    private String verifiedUid;
    private String universityName;

    @Override
    protected CampusLibrarySchoolMainManagerAddAdminOrBlackListPresenter createPresenter() {
        return new CampusLibrarySchoolMainManagerAddAdminOrBlackListPresenter(this, this, initTag());
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        if (null != savedInstanceState) {
            pageId = savedInstanceState.getLong("pageId", 0);
            universityId = savedInstanceState.getLong("universityId", 0);
            fromType = savedInstanceState.getInt("fromType", 0);
            universityName = savedInstanceState.getString("universityName", "");
        }
        // universityName goes through formartEmptyString, since it stays null when no bundle
        // arrived.
        tvCampusLibrarySchoolMainManagerAddAdminBlacklistToolbarRightSchoolName.setText(StringUtils.instance().formartEmptyString(universityName));
        if (fromType == 1) {
            // The title text "添加管理员" means "add admin", and "黑名单管理" below means "blacklist
            // management".
            tvCampusLibrarySchoolMainManagerAddAdminBlacklistToolbarLeftBack.setText("添加管理员");
        } else if (fromType == 2) {
            tvCampusLibrarySchoolMainManagerAddAdminBlacklistToolbarLeftBack.setText("黑名单管理");
        }
    }

    /**
     * TEXT_CHANGED fires on every edit, so typing a five-digit id can send five requests. Each
     * reply updates the card as it arrives.
     */
    @OnTextChanged(value = R.id.et_campus_library_school_main_manager_add_admin_blacklist_search,callback = OnTextChanged.Callback.TEXT_CHANGED)
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Blank or whitespace-only input sends nothing and leaves the last card showing.
        if (TextUtils.isEmpty(getUid())) {
            return;
        }
        if (fromType == 1) {
            // The type code is 2 in admin mode and 3 in blacklist mode. pageId and universityId
            // are passed through unchanged.
            getPresenter().verifyPageFans(getUid(),pageId,2,universityId);
        } else if (fromType == 2) {
            getPresenter().verifyPageFans(getUid(),pageId,3,universityId);
        }
    }

    @Override
    public int getContentLayout() {
        return R.layout.activity_campus_library_school_main_manager_add_admin_blacklist;
    }

    @Override
    public void showRootLayoutStatus(int status) {
        showLayoutStatus(status);
    }

    @OnClick({R.id.cl_campus_library_school_manager_add_admin_blacklist, R.id.tv_campus_library_school_main_manager_add_admin_blacklist_toolbar_left_back})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.cl_campus_library_school_manager_add_admin_blacklist:
                // The returned "Id" is the userId from the verify response that set isCanAdd,
                // not the field text at click time.
                if (isCanAdd){
                    Intent intent = new Intent();
                    intent.putExtra("Id", verifiedUid);
                    setResult(RESULT_OK, intent);
                    finish();
                    return;
                }
                // In blacklist mode a refused tap shows a toast saying the user is already on the
                // blacklist. In admin mode it does nothing.
                if (fromType == 2) {
                    T.show("该用户已在黑名单中");
                }
                break;
            case R.id.tv_campus_library_school_main_manager_add_admin_blacklist_toolbar_left_back:
                onBackPressed();
                break;
        }
    }

    @Override
    public String getUid() {
        // Trimming means that surrounding spaces neither count as input nor reach the presenter.
        return etCampusLibrarySchoolMainManagerAddAdminBlacklistSearch.getText().toString().trim();
    }

    @Override
    public void initResponseVerifyPageUserBeanData2View(ResponseVerifyPageUserBean responseVerifyPageUserBean) {
        // A reply without info changes nothing, so the previous card, isCanAdd and verifiedUid all
        // stay.
        if (responseVerifyPageUserBean.info == null) {
            return;
        }
        // Admin mode accepts only users whose universityStatus is 1. For anyone else the card is
        // hidden, so it can't be tapped, but isCanAdd keeps its old value.
        if (fromType == 1 && responseVerifyPageUserBean.info.universityStatus != 1) {
            clCampusLibrarySchoolManagerAddAdminBlacklist.setVisibility(View.GONE);
            return;
        }
        clCampusLibrarySchoolManagerAddAdminBlacklist.setVisibility(View.VISIBLE);
        if (responseVerifyPageUserBean.info.info != null) {
            // The avatar and nickname are updated only when user details are present. Otherwise
            // the previous user's avatar and name stay on the card.
            Glide.with(this).load(responseVerifyPageUserBean.info.info.headUrl).apply(new RequestOptions()).into(ivCampusLibrarySchoolManagerAddAdminBlacklistAvatar);
            tvCampusLibrarySchoolManagerAddAdminBlacklistName.setText(responseVerifyPageUserBean.info.info.nickName);
        }
        // The school marker is cleared first and then shown only for universityStatus 1, so a card
        // reused across replies never keeps an old marker.
        tvCampusLibrarySchoolManagerAddAdminBlacklistIsThisSchool.setVisibility(View.GONE);
        if (responseVerifyPageUserBean.info.universityStatus == 1) {
            tvCampusLibrarySchoolManagerAddAdminBlacklistIsThisSchool.setVisibility(View.VISIBLE);
        }
        // This is stored before the mode checks, so the Id returned on tap belongs to the user
        // last shown. For example, userId 12345 returns "12345".
        verifiedUid = String.valueOf(responseVerifyPageUserBean.info.userId);
        if (fromType == 1) {
            tvCampusLibrarySchoolManagerAddAdminBlacklistUid.setText("最近上线时间"+responseVerifyPageUserBean.info.userId);
            tvCampusLibrarySchoolManagerAddAdminBlacklistIsAdd.setVisibility(View.GONE);
            // Adding is allowed unless adminStatus is non-zero, which marks the user as already an
            // admin ("已是管理员").
            isCanAdd=true;
            if (responseVerifyPageUserBean.info.adminStatus != 0) {
                isCanAdd=false;
                tvCampusLibrarySchoolManagerAddAdminBlacklistIsAdd.setVisibility(View.VISIBLE);
                tvCampusLibrarySchoolManagerAddAdminBlacklistIsAdd.setText("已是管理员");
            }
        } else if (fromType == 2) {
            tvCampusLibrarySchoolManagerAddAdminBlacklistUid.setText("UID" + responseVerifyPageUserBean.info.userId);
            tvCampusLibrarySchoolManagerAddAdminBlacklistIsAdd.setVisibility(View.GONE);
            isCanAdd=true;
            // Only blackStatus 1 blocks adding and shows "已在黑名单" (already on the blacklist). Any
            // other value allows it.
            if (responseVerifyPageUserBean.info.blackStatus == 1) {
                isCanAdd=false;
                tvCampusLibrarySchoolManagerAddAdminBlacklistIsAdd.setVisibility(View.VISIBLE);
                tvCampusLibrarySchoolManagerAddAdminBlacklistIsAdd.setText("已在黑名单");
            }
        }

    }
}
