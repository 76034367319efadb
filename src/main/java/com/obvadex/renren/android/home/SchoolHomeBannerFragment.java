/*
 * Shows a school banner on the home screen. It reads page, school and certification arguments,
 * lays out one of three states (no education history, a school with a certification prompt, or a
 * school without a page) and asks SchoolHomeBannerPresenter for details. Presenter callbacks move
 * to the UI thread and fill in the name, logo, location and counts. certificationStatus is shared
 * state: setData and getPageApplyListner set it, and onViewClicked switches on it to open
 * certification, open publishing or send a page-opening request. Results from the certification
 * and add-school screens come back through onActivityResult and run setData again.
 */
package com.obvadex.renren.android.home;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.obvadex.base.utils.StringUtils;
import com.obvadex.renren.android.R;
import com.obvadex.renren.android.campuslibrary.activitys.CampusLibraryMainActivity;
import com.obvadex.renren.android.campuslibrary.beans.PageUnivDetailBean;
import com.obvadex.renren.android.home.iviews.ISchoolHomeBannerView;
import com.obvadex.renren.android.home.presenters.SchoolHomeBannerPresenter;
import com.obvadex.renren.android.lib.base.fragments.BaseFragment;
import com.obvadex.renren.android.profile.info.NewSchool;
import com.obvadex.renren.android.profile.personal.realname.AddSchoolActivity;
import com.obvadex.renren.android.profile.personal.realname.SchoolCardRealActivity;
import com.obvadex.renren.android.profile.personal.realname.entity.RealCardInfo;
import com.obvadex.renren.android.publisher.activity.SendStatusActivity;
import com.obvadex.renren.android.utils.BIUtils;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.view.BottomMenuBuilder;
import com.obvadex.renren.android.view.BottomMenuDialog;

/**
 * View fields are filled by SchoolHomeBannerFragment_ViewBinding when onCreateView binds, and
 * cleared again in onDestroyView, so they are null outside that span.
 */
public class SchoolHomeBannerFragment extends BaseFragment<SchoolHomeBannerPresenter> implements ISchoolHomeBannerView {
    @BindView(R.id.iv_school_head)
    ImageView ivSchoolHead;
    @BindView(R.id.tv_school_name)
    TextView tvSchoolName;
    @BindView(R.id.tv_es_school_name)
    TextView tvEsSchoolName;
    @BindView(R.id.tv_school_location)
    TextView tvSchoolLocation;
    @BindView(R.id.iv_certification)
    ImageView ivCertification;
    @BindView(R.id.tv_certification_msg)
    TextView tvCertificationMsg;
    @BindView(R.id.rl_item_backgroud)
    RelativeLayout rlItemBackgroud;
    @BindView(R.id.rl_certification)
    LinearLayout rlCertification;
    @BindView(R.id.tv_school_status)
    TextView tvSchoolStatus;
    @BindView(R.id.iv_school_vertical)
    ImageView ivSchoolVertical;
    @BindView(R.id.tv_school_fans)
    TextView tvSchoolFans;
    @BindView(R.id.tv_school_class_count)
    TextView tvSchoolClassCount;
    @BindView(R.id.rl_education_experience_layout)
    RelativeLayout rlEducationExperienceLayout;
    @BindView(R.id.rl_edit_education_experience)
    RelativeLayout rlEditEducationExperience;
    @BindView(R.id.ll_not_fans_school_class)
    LinearLayout llNotFansSchoolClass;

    /**
     * Handle returned by ButterKnife.bind; onDestroyView uses it to clear the view fields.
     */
    Unbinder unbinder;
    private long pageId;
    private long schoolId;
    private String universityInfoId;
    private String realName;
    private long provinceId;
    /**
     * Request code for SchoolCardRealActivity; onActivityResult matches it together with result
     * code 3.
     */
    public final static int CERTIFICATION_CODE = 10001;
    private String universityName;
    /**
     * Holds the status 0, 1, 2 or -1 from the arguments, plus local values: 99 makes a tap do
     * nothing and 3 makes a tap request a page. onViewClicked switches on it.
     */
    private int certificationStatus = 0;
    private RealCardInfo realCardInfo;
    private boolean isHasPage;
    /**
     * Set when the detail bean reports adminStatus 1 or 2, and forwarded to SendStatusActivity.
     */
    private boolean isAdmin;

    @Override
    public void initData(Bundle bundle) {
        showLayoutStatus(1);
        if (bundle == null) {
            return;
        }
        // pageId arrives as a String; an empty or missing value leaves it at 0, and a non-numeric
        // value makes Long.parseLong throw NumberFormatException.
        if (!TextUtils.isEmpty(bundle.getString("pageId"))) {
            pageId = Long.parseLong(bundle.getString("pageId"));
        }
        universityInfoId = bundle.getString("universityInfoId");
        realName = bundle.getString("realName");
        // Bundle.getInt returns 0 when the key is absent, which setData treats as not yet
        // certified.
        certificationStatus = bundle.getInt("universityIdentityStatus");
        schoolId = bundle.getLong("schoolId");
        isHasPage = bundle.getBoolean("isHasPage");
        // Touches bound views, so it relies on onCreateView having bound them before initData
        // runs.
        setData(pageId, schoolId, isHasPage);
    }

    /**
     * Chooses the banner state from the ids. When both are zero it shows the add-education prompt;
     * otherwise it requests the detail and sets the certification label from certificationStatus.
     */
    private void setData(long pageId, long schoolId, boolean isHasPage) {
        this.pageId = pageId;
        this.schoolId = schoolId;
        this.isHasPage = isHasPage;
        if (pageId == 0 && schoolId == 0) {
            rlEditEducationExperience.setVisibility(View.VISIBLE);
            rlEducationExperienceLayout.setVisibility(View.GONE);
            rlCertification.setVisibility(View.GONE);
            rlItemBackgroud.setBackgroundResource(R.drawable.icon_not_school);
            tvCertificationMsg.setText("你尚未填写教育经历");
            tvCertificationMsg.setTextColor(getResources().getColor(R.color.c_333333));
        } else {
            // type tells the presenter which id to look up by: pageId 5 with schoolId 9 gives type
            // 1, and pageId 0 with schoolId 9 gives type 0.
            int type;
            if (pageId != 0)
                type = 1;
            else
                type = 0;
            tvCertificationMsg.setTextColor(getResources().getColor(R.color.c_ffffffff));
            getPresenter().getPageUnivDetail(pageId, schoolId, type);
            rlEditEducationExperience.setVisibility(View.GONE);
            rlEducationExperienceLayout.setVisibility(View.VISIBLE);
            rlCertification.setVisibility(View.VISIBLE);
            rlItemBackgroud.setBackgroundResource(R.drawable.icon_school_page_background);
            // Status 0 (not certified) and -1 (rejected) keep a tap target that opens
            // certificationDialog.
            if (certificationStatus == 0) {
                rlCertification.setVisibility(View.VISIBLE);
                tvSchoolStatus.setText("去认证");
                tvCertificationMsg.setText("你尚未完成校园认证");
            } else if (certificationStatus == 2) {
                rlCertification.setVisibility(View.VISIBLE);
                tvSchoolStatus.setText("认证中 ···");
                tvSchoolStatus.setTextColor(getResources().getColor(R.color.c_3580F9));
                tvCertificationMsg.setText("你尚未完成校园认证");
                ivSchoolVertical.setVisibility(View.GONE);
                // Status 2 is rewritten to 99 so a tap on the certification row does nothing while
                // review is pending.
                certificationStatus = 99;
            } else if (certificationStatus == -1) {
                rlCertification.setVisibility(View.VISIBLE);
                tvSchoolStatus.setText("重新认证");
                tvCertificationMsg.setText("校园认证未通过");
            } else if (certificationStatus == 1) {
                // A certified user without a school page gets the presenter's answer in
                // getPageApplyListner, which sets status 3 or 99. With a page, status stays 1 and
                // a tap opens the publisher.
                if (!isHasPage) {
                    getPresenter().getPageApplyMap(schoolId);
                } else {
                    ivCertification.setImageResource(R.drawable.icon_school_send);
                    tvSchoolStatus.setText("去发布");
                    tvCertificationMsg.setText("快来发布一条新鲜事吧");
                }
            }
        }
    }

    /**
     * Opens a bottom menu of four document types. The chosen index is passed to
     * SchoolCardRealActivity and logged as its own BI event, and the result returns to
     * onActivityResult under CERTIFICATION_CODE.
     */
    private void certificationDialog(String schoolId) {
        BottomMenuBuilder.create(getContext())
                .setTitle("为了保证校园身份的真实性，需要对你的学生身份进行验证，请任选以下的方式进行学生验证，" +
                        " 如果伪造证件将被永久封号")
                .addMenu("校园卡", "学生证", "录取通知书", "毕业证")
                .setOnItemClickListener(new BottomMenuDialog.OnMenuClickListener() {
                    @Override
                    public void clickItem(int position, String menuName) {
                        //0校园卡，1学生证，2录取通知书，3毕业证
                        Intent intent = new Intent();
                        intent.setClass(getActivity(), SchoolCardRealActivity.class);
                        intent.putExtra("school_card_real_type", position);
                        intent.putExtra("schoolID", schoolId);
                        // provinceId is filled only once a detail bean with province info has
                        // arrived, and is 0 before that.
                        intent.putExtra("schoolInfoID", provinceId);
                        startActivityForResult(intent, CERTIFICATION_CODE);
                        switch (position) {
                            case 0:
                                BIUtils.onEvent(getActivity(), "rr_app_university_schoolcard");
                                break;
                            case 1:
                                BIUtils.onEvent(getActivity(), "rr_app_university_studentcard");
                                break;
                            case 2:
                                BIUtils.onEvent(getActivity(), "rr_app_university_notice");
                                break;
                            case 3:
                                BIUtils.onEvent(getActivity(), "rr_app_university_diploma");
                                break;
                        }
                    }
                }).builder().show();
    }

    @Override
    protected SchoolHomeBannerPresenter createPresenter() {
        return new SchoolHomeBannerPresenter(getActivity(), this, initTag());
    }

    @Override
    public void showRootLayoutStatus(int rootLayoutStatus) {

    }

    @Override
    public int getContentLayout() {
        return R.layout.fragment_school_home;
    }

    /**
     * Argument keys here must match those read in initData; pageId stays a String and is parsed
     * there.
     */
    public static SchoolHomeBannerFragment newInstance(String pageId, long schoolId, boolean isHasPage, String universityInfoId, int universityIdentityStatus, String realName) {
        Bundle bundle = new Bundle();
        bundle.putString("pageId", pageId);
        bundle.putLong("schoolId", schoolId);
        bundle.putString("universityInfoId", universityInfoId);
        bundle.putString("realName", realName);
        bundle.putBoolean("isHasPage", isHasPage);
        bundle.putInt("universityIdentityStatus", universityIdentityStatus);
        SchoolHomeBannerFragment schoolHomeFragment = new SchoolHomeBannerFragment();
        schoolHomeFragment.setArguments(bundle);
        return schoolHomeFragment;
    }

    /**
     * Fills counts and school info from the presenter's detail bean, and keeps provinceId for
     * certificationDialog.
     */
    private void setData(PageUnivDetailBean bean) {
        // INVISIBLE rather than GONE keeps the row's space in the layout.
        if (bean.fansCount == 0 && bean.mateCount == 0) {
            llNotFansSchoolClass.setVisibility(View.INVISIBLE);
        } else {
            tvSchoolFans.setText(setFollow(bean.fansCount));
            tvSchoolClassCount.setText(setFollow(bean.mateCount));
            // isAdmin is only evaluated when at least one count is non-zero.
            if (bean.adminStatus == 1 || bean.adminStatus == 2) {
                isAdmin = true;
            }
        }
        if (bean.universityPageInfo != null)
            setSchoolData(bean.universityPageInfo);
        if (bean.universityPageInfo != null && bean.universityPageInfo.provinceInfo != null)
            provinceId = bean.universityPageInfo.provinceInfo.provinceId;
    }

    private void setSchoolData(PageUnivDetailBean.UniversityPageInfoBean universityPageInfoBean) {
        // Assigns universityName as a side effect, which SendStatusActivity later receives. Longer
        // names get smaller text: a 6-character name falls in the second band and is set to 20.
        if (!TextUtils.isEmpty(universityName = universityPageInfoBean.universityName)) {
            if (universityName.length() <= 4) {
                tvSchoolName.setTextSize(26);
            } else if (universityName.length() <= 7) {
                tvSchoolName.setTextSize(20);
            } else if (universityName.length() <= 10) {
                tvSchoolName.setTextSize(16);
            } else {
                tvSchoolName.setTextSize(13);
            }
        }
        tvSchoolName.setText(universityPageInfoBean.universityName);
        tvEsSchoolName.setText(universityPageInfoBean.universityEnglishName);
        // Glide shows the placeholder drawable while loading and the same drawable on failure,
        // cropped to a circle.
        Glide.with(this).load(universityPageInfoBean.universityLogo)
                .apply((new RequestOptions().placeholder(R.drawable.icon_school_page_head).error(R.drawable.icon_school_page_head)).circleCrop())
                .into(ivSchoolHead);
        if (universityPageInfoBean.provinceInfo != null) {
            // formartEmptyString is applied to the country name only; provinceName is appended as
            // it is.
            tvSchoolLocation.setText(universityPageInfoBean.provinceInfo.provinceName + "，" + StringUtils.instance().formartEmptyString(universityPageInfoBean.provinceInfo.countryName));
            tvSchoolLocation.setVisibility(View.VISIBLE);
        } else {
            tvSchoolLocation.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void getUniversityDetailSuccess(PageUnivDetailBean bean) {
        // Posts the view work to the main thread, whichever thread the presenter calls back on.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                setData(bean);
            }
        });
    }

    /**
     * Called after applyPage. The label changes whatever the status, and certificationStatus was
     * already set to 99 in onViewClicked.
     */
    @Override
    public void applyPageListner(int status) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                tvSchoolStatus.setText("已申请");
                Methods.showToast("申请成功，敬请期待！", false);
            }
        });
    }

    @Override
    public void getPageApplyListner(int status) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A status of 0 means no application yet, so status 3 makes the next tap call
                // applyPage; any other value marks the page as applied for (99).
                if (status == 0) {
                    tvSchoolStatus.setText("申请开通");
                    certificationStatus = 3;
                } else {
                    tvSchoolStatus.setText("已申请");
                    certificationStatus = 99;
                }
                rlEditEducationExperience.setVisibility(View.GONE);
                rlCertification.setVisibility(View.VISIBLE);
                tvCertificationMsg.setText("学校尚未开通校园主页");
                llNotFansSchoolClass.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    /**
     * Shortens large counts to one decimal without rounding. For 12345, which has 5 digits, it
     * builds "12" + "." + "3" + "K" = 12.3K; 2500000 gives 2.5M. Counts up to 1000, and exactly
     * 1000000, stay as plain digits.
     */
    private String setFollow(long count) {
        String ecentCount = count + "";

        if (count > 1000 && count < 1000000) {
            ecentCount = String.valueOf(count).substring(0, ecentCount.length() - 3) + "."
                    + ("" + count).substring(("" + count).length() - 3, ("" + count).length() - 2) + "K";
        } else if (count > 1000000) {
            ecentCount = String.valueOf(count).substring(0, ecentCount.length() - 6) + "."
                    + ("" + count).substring(("" + count).length() - 6, ("" + count).length() - 5) + "M";
        }
        return ecentCount;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 3 from SchoolCardRealActivity carries the submitted card info.
        if (requestCode == CERTIFICATION_CODE && resultCode == 3 && data != null) {
            realCardInfo = (RealCardInfo) data.getSerializableExtra("realCardInfo");
            auditUniversityInfo();
        }
        // Request code 1 comes from the add-education launch in onViewClicked; only entries with
        // type 0 refresh the banner.
        if (requestCode == 1 && data != null) {
            NewSchool realNameSchoolInfo = (NewSchool) data.getSerializableExtra("newSchool");
            if (realNameSchoolInfo.type == 0) {
                universityInfoId = realNameSchoolInfo.getUniversityInfoId();
                pageId = 0;
                pageId = realNameSchoolInfo.pageId;
                certificationStatus = realNameSchoolInfo.universityIdentityStatus;
                // isHasPage arrives as an int and is 1 when the school has a page.
                setData(pageId, realNameSchoolInfo.schoolId, realNameSchoolInfo.isHasPage == 1);
            }
        }
    }

    private void auditUniversityInfo() {
    }

    @OnClick({R.id.rl_item_backgroud, R.id.rl_certification, R.id.rl_edit_education_experience})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.rl_item_backgroud:
                // Without a page the banner only shows a toast; with one it opens the campus
                // library for the current page and school.
                if (!isHasPage) {
                    Methods.showToast("暂未开通校园主页，校园认证成功后可申请开通", false);
                } else {
                    CampusLibraryMainActivity.show(getActivity(), pageId, schoolId, 0);
                }
                break;
            case R.id.rl_certification:
                // Status 2 was turned into 99 by setData; values not listed here fall through with
                // no action.
                switch (certificationStatus) {
                    case 99://申请中
                        break;
                    case 0://去认证
                    case -1:
                        //校园认证 编辑申请信息
                        certificationDialog(schoolId + "");
                        break;
                    case 1://有页面，正常显示
                        SendStatusActivity.show(getActivity(), pageId, isAdmin, universityName);
                        break;
                    case 3:
                        getPresenter().applyPage(schoolId);
                        // Set to 99 at once so repeated taps do not send the request again;
                        // applyPageListner then updates the label.
                        certificationStatus = 99;
                        break;
                }
                break;
            case R.id.rl_edit_education_experience:
                Intent intent = new Intent(getActivity(), AddSchoolActivity.class);
                // index 100 and idcardStatus 0 are passed unchanged to AddSchoolActivity; its
                // reply returns under request code 1.
                intent.putExtra("index", 100);
                if (!TextUtils.isEmpty(realName)) {
                    intent.putExtra("realname", realName);
                }
                intent.putExtra("idcardStatus", 0);
                startActivityForResult(intent, 1);
                break;
        }
    }
}
