/*
 * Shows one major's detail page: its code, education, category, subject and training direction,
 * plus sections for hot master majors, similar majors, classmate avatars and schools. initData
 * reads the ids, asks the presenter for the major's info and prepares the three RecyclerViews.
 * initResponseMajorDetailsData2View then fills the text fields, passes each list to its own
 * method, and hides any section whose data is empty. Taps either switch tabs in a host
 * CampusLibraryMajorDetailsActivity or open the major-details or school screens.
 */
package com.obvadex.renren.android.campuslibrary.fragments;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.obvadex.base.utils.ListUtils;
import com.obvadex.base.utils.StringUtils;
import com.obvadex.renren.android.R;
import com.obvadex.renren.android.campuslibrary.activitys.CampusLibraryMainActivity;
import com.obvadex.renren.android.campuslibrary.activitys.CampusLibraryMajorDetailsActivity;
import com.obvadex.renren.android.campuslibrary.adapters.CampusLibraryMajorDetailsMajorListAdapter;
import com.obvadex.renren.android.campuslibrary.adapters.CampusLibraryMajorDetailsSchoolListAdapter;
import com.obvadex.renren.android.campuslibrary.beans.ResponseMajorDetailsBean;
import com.obvadex.renren.android.campuslibrary.iviews.ICampusLibraryMajorDetailsFragmentView;
import com.obvadex.renren.android.campuslibrary.presenters.CampusLibraryMajorDetailsFragmentPresenter;
import com.obvadex.renren.android.campuslibrary.views.SuperpositionAvatarView;
import com.obvadex.renren.android.lib.base.fragments.BaseFragment;
import com.obvadex.renren.android.utils.BIUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description: 专业详情
 */
public class CampusLibraryMajorDetailsFragment extends BaseFragment<CampusLibraryMajorDetailsFragmentPresenter> implements ICampusLibraryMajorDetailsFragmentView {
    /**
     * Used in the info request and passed on to every major-details screen opened from the hot and
     * similar lists.
     */
    private long majorId;
    private long universityId;
    @BindView(R.id.sav_campus_library_major_class_friend_list)
    SuperpositionAvatarView savCampusLibraryMajorClassFriendList;

    @BindView(R.id.tv_campus_library_major_details_code)
    TextView tvCampusLibraryMajorDetailsCode;
    @BindView(R.id.tv_campus_library_major_details_arrangement)
    TextView tvCampusLibraryMajorDetailsArrangement;
    @BindView(R.id.tv_campus_library_major_details_category)
    TextView tvCampusLibraryMajorDetailsCategory;
    @BindView(R.id.tv_campus_library_major_details_subject)
    TextView tvCampusLibraryMajorDetailsSubject;
    @BindView(R.id.tv_campus_library_major_details_popular_training_direction)
    TextView tvCampusLibraryMajorDetailsPopularTrainingDirection;
    @BindView(R.id.rcv_campus_library_major_details_school_list)
    RecyclerView rcvCampusLibraryMajorDetailsSchoolList;
    @BindView(R.id.tv_campus_library_major_class_friend_list_count)
    TextView tvCampusLibraryMajorClassFriendListCount;
    @BindView(R.id.tv_campus_library_major_details_look_all_school)
    TextView tvCampusLibraryMajorDetailsLookAllSchool;
    @BindView(R.id.ll_campus_library_major_details_school_list)
    LinearLayout llCampusLibraryMajorDetailsSchoolList;
    @BindView(R.id.rc_campus_library_major_details_similar_majors)
    RecyclerView rcCampusLibraryMajorDetailsSimilarMajors;
    @BindView(R.id.ll_campus_library_major_details_similar_majors)
    LinearLayout llCampusLibraryMajorDetailsSimilarMajors;

    @BindView(R.id.rc_campus_library_major_details_hot_master_major)
    RecyclerView rcCampusLibraryMajorDetailsHotMasterMajor;
    @BindView(R.id.ll_campus_library_major_details_popular_training_direction)
    LinearLayout llCampusLibraryMajorDetailsPopularTrainingDirection;
    @BindView(R.id.ll_campus_library_major_class_friend_list)
    LinearLayout llCampusLibraryMajorClassFriendList;
    @BindView(R.id.ll_campus_library_major_details_hot_master_major)
    LinearLayout llCampusLibraryMajorDetailsHotMasterMajor;

    /**
     * Stores the ids under the keys that initData reads back.
     */
    public static CampusLibraryMajorDetailsFragment newInstance(long majorId, long universityId) {
        Bundle args = new Bundle();
        args.putLong("majorId", majorId);
        args.putLong("universityId", universityId);
        CampusLibraryMajorDetailsFragment fragment = new CampusLibraryMajorDetailsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected CampusLibraryMajorDetailsFragmentPresenter createPresenter() {
        return new CampusLibraryMajorDetailsFragmentPresenter(getActivity(), this, initTag());
    }

    /**
     * With a null bundle both ids stay 0 and the info request is still sent with those values.
     */
    @Override
    public void initData(Bundle bundle) {
        if (bundle != null) {
            majorId = bundle.getLong("majorId", 0);
            universityId = bundle.getLong("universityId", 0);
        }
        getPresenter().getMajorInfo(majorId, universityId);
        initMajorSchoolList();
        initHotMasterMajorList();
        initSimilarMajorsList();
    }

    @Override
    public int getContentLayout() {
        return R.layout.fragment_campus_library_major_details;
    }

    @Override
    public void showRootLayoutStatus(int status) {
        showLayoutStatus(status);
    }

    @OnClick({R.id.ll_campus_library_major_details_class_friend_list, R.id.tv_campus_library_major_details_look_all_school})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ll_campus_library_major_details_class_friend_list:
                BIUtils.onEvent(getActivity(), "rr_app_profession_classmate01");
                if (getActivity() instanceof CampusLibraryMajorDetailsActivity) {
                    ((CampusLibraryMajorDetailsActivity) getActivity()).switchTab(1);
                }
                break;
            case R.id.tv_campus_library_major_details_look_all_school:
                if (getActivity() instanceof CampusLibraryMajorDetailsActivity) {
                    ((CampusLibraryMajorDetailsActivity) getActivity()).switchTab(2);
                }
                break;
            default:
                break;
        }
    }

    /**
     * The list is made non-focusable and disabled; its adapter is attached later, in
     * initResponseUniversityListData2View.
     */
    @Override
    public void initMajorSchoolList() {
        rcvCampusLibraryMajorDetailsSchoolList.setLayoutManager(new LinearLayoutManager(getActivity()));
        rcvCampusLibraryMajorDetailsSchoolList.setFocusable(false);
        rcvCampusLibraryMajorDetailsSchoolList.setEnabled(false);
    }

    @Override
    public void initHotMasterMajorList() {
        // Two columns, so for example five majors fill three rows, the last with one cell.
        rcCampusLibraryMajorDetailsHotMasterMajor.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        rcCampusLibraryMajorDetailsHotMasterMajor.setFocusable(false);
        rcCampusLibraryMajorDetailsHotMasterMajor.setEnabled(false);
    }

    @Override
    public void initSimilarMajorsList() {
        rcCampusLibraryMajorDetailsSimilarMajors.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        rcCampusLibraryMajorDetailsSimilarMajors.setFocusable(false);
        rcCampusLibraryMajorDetailsSimilarMajors.setEnabled(false);
    }

    @Override
    public void initResponseMajorDetailsData2View(ResponseMajorDetailsBean responseMajorDetailsBean) {
        showRootLayoutStatus(1);
        if (responseMajorDetailsBean.majorInfo == null) {
            return;
        }
        // majorCode is set as received, unlike the later fields, which go through
        // formartEmptyString.
        tvCampusLibraryMajorDetailsCode.setText(responseMajorDetailsBean.majorInfo.majorCode);
        // When majorEducation is null, this view keeps whatever text the layout gave it.
        if (responseMajorDetailsBean.majorInfo.majorEducation != null)
            tvCampusLibraryMajorDetailsArrangement.setText(StringUtils.instance().formartEmptyString(responseMajorDetailsBean.majorInfo.majorEducation.name));
        tvCampusLibraryMajorDetailsCategory.setText(StringUtils.instance().formartEmptyString(responseMajorDetailsBean.majorInfo.majorSubject));
        tvCampusLibraryMajorDetailsSubject.setText(StringUtils.instance().formartEmptyString(responseMajorDetailsBean.majorInfo.majorClass));
        tvCampusLibraryMajorDetailsPopularTrainingDirection.setText(StringUtils.instance().formartEmptyString(responseMajorDetailsBean.majorInfo.majorDirection));
        // The direction text is set first and the whole row is hidden afterwards if the direction
        // is empty.
        if (TextUtils.isEmpty(responseMajorDetailsBean.majorInfo.majorDirection)) {
            llCampusLibraryMajorDetailsPopularTrainingDirection.setVisibility(View.GONE);
        }
        // Each section is filled first and then hidden if its list is empty; the fill methods
        // return early on an empty list, so no adapter is attached in that case.
        initHotMasterMajorListData2View(responseMajorDetailsBean.hotMasterMajor);
        if (ListUtils.isEmpty(responseMajorDetailsBean.hotMasterMajor)) {
            llCampusLibraryMajorDetailsHotMasterMajor.setVisibility(View.GONE);
        }
        initSimilarMajorsListData2View(responseMajorDetailsBean.similarMajor);
        if (ListUtils.isEmpty(responseMajorDetailsBean.similarMajor)) {
            llCampusLibraryMajorDetailsSimilarMajors.setVisibility(View.GONE);
        }
        // When universityFriendList is null, the classmate section is hidden.
        if (responseMajorDetailsBean.universityFriendList != null)
            initResponseMajorSchoolFriendListData2View(responseMajorDetailsBean.universityFriendList.schoolMateList);
        if (responseMajorDetailsBean.universityFriendList == null || ListUtils.isEmpty(responseMajorDetailsBean.universityFriendList.schoolMateList)) {
            llCampusLibraryMajorClassFriendList.setVisibility(View.GONE);
        } else {
            // Shows schoolMateCount from the reply rather than the list size, so three avatars can
            // sit beside a count of 120.
            tvCampusLibraryMajorClassFriendListCount.setText(responseMajorDetailsBean.universityFriendList.schoolMateCount + "位该专业校友");
        }
        // initResponseUniversityListData2View has no empty check, so an empty list still gets an
        // adapter, while the line below hides the section.
        if (responseMajorDetailsBean.universityList != null)
            initResponseUniversityListData2View(responseMajorDetailsBean.universityList.universityList);
        if (responseMajorDetailsBean.universityList == null || ListUtils.isEmpty(responseMajorDetailsBean.universityList.universityList)) {
            llCampusLibraryMajorDetailsSchoolList.setVisibility(View.GONE);
        }
        // The label is set whenever universityList is present, even when the section is hidden; a
        // countUniversity of 58 gives "查看全部58所院校".
        if (responseMajorDetailsBean.universityList != null)
            tvCampusLibraryMajorDetailsLookAllSchool.setText("查看全部" + responseMajorDetailsBean.universityList.countUniversity + "所院校");
    }

    @Override
    public void initSimilarMajorsListData2View(List<ResponseMajorDetailsBean.HotMasterMajorBean> majorInfoBeanList) {
        if (ListUtils.isEmpty(majorInfoBeanList))
            return;
        CampusLibraryMajorDetailsMajorListAdapter campusLibraryMajorDetailsMajorListAdapter = new CampusLibraryMajorDetailsMajorListAdapter(getActivity());
        rcCampusLibraryMajorDetailsSimilarMajors.setAdapter(campusLibraryMajorDetailsMajorListAdapter);
        campusLibraryMajorDetailsMajorListAdapter.setData(majorInfoBeanList);
        campusLibraryMajorDetailsMajorListAdapter.setOnItemClickListener((hotMasterMajorBean, position, type) -> {
            Bundle args = new Bundle();
            args.putLong("majorId", hotMasterMajorBean.majorId);
            args.putLong("universityId", universityId);
            args.putString("majorName", hotMasterMajorBean.majorName);
           intent2Activity(CampusLibraryMajorDetailsActivity.class, args);
        });
    }

    @Override
    public void initResponseUniversityListData2View(List<ResponseMajorDetailsBean.UniversityListBeanX.UniversityListBean> responseUniversityListBean) {
        CampusLibraryMajorDetailsSchoolListAdapter campusLibraryMajorDetailsSchoolListAdapter = new CampusLibraryMajorDetailsSchoolListAdapter(getActivity());
        rcvCampusLibraryMajorDetailsSchoolList.setAdapter(campusLibraryMajorDetailsSchoolListAdapter);
        campusLibraryMajorDetailsSchoolListAdapter.setData(responseUniversityListBean);
        campusLibraryMajorDetailsSchoolListAdapter.setOnItemClickListener((universityListBean, position, type) -> CampusLibraryMainActivity.show(getActivity(), universityListBean.pageId, universityListBean.universityId));
    }

    @Override
    public void initResponseMajorSchoolFriendListData2View(List<ResponseMajorDetailsBean.UniversityFriendListBean.UserInfoBeanX> responseMajorShcoolFriendListBean) {
        if (ListUtils.isEmpty(responseMajorShcoolFriendListBean))
            return;
        List<String> stringList = new ArrayList<>();
        for (ResponseMajorDetailsBean.UniversityFriendListBean.UserInfoBeanX schoolMateListBean : responseMajorShcoolFriendListBean) {
            stringList.add(schoolMateListBean.userInfo.headUrl);
        }
        savCampusLibraryMajorClassFriendList.setData(stringList);
    }

    @Override
    public void initHotMasterMajorListData2View(List<ResponseMajorDetailsBean.HotMasterMajorBean> majorInfoBeanList) {
        if (ListUtils.isEmpty(majorInfoBeanList))
            return;
        CampusLibraryMajorDetailsMajorListAdapter campusLibraryMajorDetailsMajorListAdapter = new CampusLibraryMajorDetailsMajorListAdapter(getActivity());
        rcCampusLibraryMajorDetailsHotMasterMajor.setAdapter(campusLibraryMajorDetailsMajorListAdapter);
        campusLibraryMajorDetailsMajorListAdapter.setData(majorInfoBeanList);
        campusLibraryMajorDetailsMajorListAdapter.setOnItemClickListener((hotMasterMajorBean, position, type) -> {
            Bundle args = new Bundle();
            args.putLong("majorId", hotMasterMajorBean.majorId);
            args.putLong("universityId", universityId);
            args.putString("majorName", hotMasterMajorBean.majorName);
            intent2Activity(CampusLibraryMajorDetailsActivity.class, args);
        });

    }
}
