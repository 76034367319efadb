/*
 * Shows one user's profile fields (avatar, nickname, real name, introduction, gender, birthday,
 * hometown, location, schools and jobs) and opens an editor for each field when the viewed user is
 * the logged-in one. Data arrives in one of two ways: as a serialized bean in the bundle given to
 * initData, or through the presenter's requestUserInfo, which calls back setUserData. Both paths
 * end in the private setUserData(), which fills the views, and setPersonalView, which locks
 * editing for other users. Clicks launch editors with request codes, and onActivityResult reads
 * the returned bean, sets audit flags and redraws only the affected row. finish always hands
 * mModel and isChangeUserName back to the caller.
 */
package com.obvadex.renren.android.profile.personal.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.obvadex.base.utils.ListUtils;
import com.obvadex.base.utils.T;
import com.obvadex.renren.android.R;
import com.obvadex.renren.android.exception.NotFoundDAOException;
import com.obvadex.renren.android.dao.AccountDAO;
import com.obvadex.renren.android.dao.DAOFactory;
import com.obvadex.renren.android.img.recycling.view.RoundedImageView;
import com.obvadex.renren.android.lib.base.activitys.BaseActivity;
import com.obvadex.renren.android.profile.ProfileModel;
import com.obvadex.renren.android.profile.info.NewSchool;
import com.obvadex.renren.android.profile.info.NewSchoolInfo;
import com.obvadex.renren.android.profile.info.NewWork;
import com.obvadex.renren.android.profile.info.WorkInfo;
import com.obvadex.renren.android.profile.personal.Presenter.PersonalEditUserInfoPresenter;
import com.obvadex.renren.android.profile.personal.adapter.JobListAdapter;
import com.obvadex.renren.android.profile.personal.adapter.SchoolListAdapter;
import com.obvadex.renren.android.profile.personal.adapter.WorkExperienceAdapter;
import com.obvadex.renren.android.profile.personal.bean.PersonalUserInfoBean;
import com.obvadex.renren.android.profile.personal.realname.AddJobActivity;
import com.obvadex.renren.android.profile.personal.realname.AddSchoolActivity;
import com.obvadex.renren.login.beans.SchoolBean;
import com.obvadex.renren.android.profile.personal.view.IPersonalEditUserInfoView;
import com.obvadex.renren.android.utils.Variables;
import com.google.gson.Gson;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 个人主页的信息展示和编辑个人信息的首页
 */

public class PersonalEditUserInfoActivity extends BaseActivity<PersonalEditUserInfoPresenter> implements IPersonalEditUserInfoView {
    private static final String TAG = "PersonalEditUserInfoAct";
    /**
     * Profile model returned to the caller by saveInfo. The adapter callbacks, deleteSuccess,
     * deleteWorkSuccess and the new-work result write serialized school or work data and the real
     * name into it, and each of them does so only when it is non-null.
     */
    private ProfileModel mModel;
    /**
     * Work entries shown in rcvRenrenwangWorkExperience and passed as "list" to AddJobActivity.
     * populateWork rebuilds it, a returned "newWork" is appended to it, and deleteWorkSuccess can
     * replace it with upWorks. It starts empty rather than null, so the add path can append before
     * any data has loaded.
     */
    ArrayList<NewWork> mWorks = new ArrayList<>();
    /**
     * Request codes for startActivityForResult. onActivityResult switches on the same values, so
     * each code must stay distinct from the others and from the 2014 code the avatar branch
     * checks.
     */
    public static final int THE_LOCATION_CODE = 101;
    public static final int HOMETOWN_CODE = 100;
    public static final int HOMETOWN_CODE41 = 102;
    public static final int THE_LOCATION_CODE41 = 103;
    public static final int BIRHDAY_CODE = 104;
    public static final int UPDATE_NAME_CODE = 105;
    public static final int UPDATE_GENDER_CODE = 106;
    public static final int UPDATE_WORK_COKE = 107;
    public static final int UPDATE_REAL_NAME = 110;
    /**
     * Request code for AddSchoolActivity. It is private, unlike the other codes, and has no case
     * in the onActivityResult switch; school changes are routed by result code 3 instead.
     */
    private final int UPDATE_SCHOOL_CODE = 108;
    public static final int UPDATE_SIGN_CODE = 109;
    @BindView(R.id.iv_personal_heads)
    RoundedImageView ivPersonalHead;
    @BindView(R.id.tv_user_name)
    TextView tvUserName;
    @BindView(R.id.tv_user_id)
    TextView tvUserId;
    @BindView(R.id.tv_user_actual_name)
    TextView tvUserActualName;
    @BindView(R.id.tv_user_Introduction)
    TextView tvUserIntroduction;
    @BindView(R.id.tv_user_gender)
    TextView tvUserGender;
    @BindView(R.id.tv_user_birthday)
    TextView tvUserBirthday;
    @BindView(R.id.tv_add_hometown)
    TextView tvAddHometown;
    @BindView(R.id.tv_add_address)
    TextView tvAddAddress;
    @BindView(R.id.tv_add_education)
    TextView tvAddEducation;
    @BindView(R.id.ll_actual_name_layout)
    LinearLayout ll_actual_name_layout;
    @BindView(R.id.tv_add_jobs)
    TextView tvAddJobs;
    @BindView(R.id.rcv_renrenwang_work_experience)
    RecyclerView rcvRenrenwangWorkExperience;
    @BindView(R.id.tv_primary_school)
    TextView tvPrimarySchool;
    @BindView(R.id.tv_primary_school_date)
    TextView tvPrimarySchoolDate;
    @BindView(R.id.tv_primary_school_name)
    TextView tvPrimarySchoolName;
    @BindView(R.id.ll_primary_school_add_data_layout)
    LinearLayout llPrimarySchoolAddDataLayout;
    @BindView(R.id.ll_primary_school_add_data_layouts)
    LinearLayout llPrimarySchoolAddDataLayouts;
    @BindView(R.id.iv_primary_school)
    ImageView ivPrimarySchool;
    @BindView(R.id.rcv_primary_school)
    RecyclerView rcvPrimarySchool;
    @BindView(R.id.rl_primary_school_layout)
    RelativeLayout rlPrimarySchoolLayout;
    @BindView(R.id.tv_junior_school)
    TextView tvJuniorSchool;
    @BindView(R.id.tv_junior_school_date)
    TextView tvJuniorSchoolDate;
    @BindView(R.id.tv_junior_school_name)
    TextView tvJuniorSchoolName;
    @BindView(R.id.ll_junior_school_layouts)
    LinearLayout llJuniorSchoolLayouts;
    @BindView(R.id.iv_junior_school)
    ImageView ivJuniorSchool;
    @BindView(R.id.rcv_junior_school)
    RecyclerView rcvJuniorSchool;
    @BindView(R.id.rl_junior_school_layout)
    RelativeLayout rlJuniorSchoolLayout;
    @BindView(R.id.tv_high_school)
    TextView tvHighSchool;
    @BindView(R.id.tv_high_school_date)
    TextView tvHighSchoolDate;
    @BindView(R.id.tv_high_school_name)
    TextView tvHighSchoolName;
    @BindView(R.id.ll_high_school_add_data_layout)
    LinearLayout llHighSchoolAddDataLayout;
    @BindView(R.id.iv_high_school)
    ImageView ivHighSchool;
    @BindView(R.id.rcv_high_school)
    RecyclerView rcvHighSchool;
    @BindView(R.id.rl_high_school_layout)
    RelativeLayout rlHighSchoolLayout;
    @BindView(R.id.tv_university_school)
    TextView tvUniversitySchool;
    @BindView(R.id.tv_university_school_date)
    TextView tvUniversitySchoolDate;
    @BindView(R.id.tv_university_school_name)
    TextView tvUniversitySchoolName;
    @BindView(R.id.ll_university_school_add_data_layout)
    LinearLayout llUniversitySchoolAddDataLayout;
    @BindView(R.id.iv_university_school)
    ImageView ivUniversitySchool;
    @BindView(R.id.rcv_university_school)
    RecyclerView rcvUniversitySchool;
    @BindView(R.id.rl_university_school_layout)
    RelativeLayout rlUniversitySchoolLayout;
    @BindView(R.id.tv_college_school)
    TextView tvCollegeSchool;
    @BindView(R.id.tv_college_school_date)
    TextView tvCollegeSchoolDate;
    @BindView(R.id.tv_college_school_name)
    TextView tvCollegeSchoolName;
    @BindView(R.id.ll_college_school_add_data_layout)
    LinearLayout llCollegeSchoolAddDataLayout;
    @BindView(R.id.iv_college_school)
    ImageView ivCollegeSchool;
    @BindView(R.id.rcv_college_school)
    RecyclerView rcvCollegeSchool;
    @BindView(R.id.rl_college_school_layout)
    RelativeLayout rlCollegeSchoolLayout;
    @BindView(R.id.ll_add_edecational)
    LinearLayout llAddEdecational;
    @BindView(R.id.lyBack)
    LinearLayout lyBack;
    @BindView(R.id.iv_loading)
    ImageView ivLoading;
    @BindView(R.id.ll_college_school_layout)
    LinearLayout llCollegeSchoolLayout;
    @BindView(R.id.ll_university_school_layout)
    LinearLayout llUniversitySchoolLayout;
    @BindView(R.id.ll_high_school_layout)
    LinearLayout llHighSchoolLayout;
    @BindView(R.id.ll_junior_school_layout)
    LinearLayout llJuniorSchoolLayout;
    @BindView(R.id.iv_edit_realname_more)
    ImageView iv_edit_realname_more;
    @BindView(R.id.rl_real_school_info_list)
    RelativeLayout rl_real_school_info_list;
    @BindView(R.id.rl_real_job_info_list)
    RelativeLayout rl_real_job_info_list;
    @BindView(R.id.iv_is_click_edit_head)
    ImageView iv_is_click_edit_head;
    /**
     * Full profile payload, including the audit flags checked in onViewClicked (a value of 1
     * blocks a new edit) and realnameAuthStatus. It stays null until initData or the presenter
     * callback supplies it.
     */
    private PersonalUserInfoBean.DataBean personalUserInfoBean;
    /**
     * The userInfo part of the payload. It is sent to every editor as "userInfoBean", and
     * onActivityResult replaces it with the bean each editor returns, so the rows always redraw
     * from the latest copy.
     */
    private PersonalUserInfoBean.DataBean.UserInfoBean userInfoBean;
    /**
     * School list passed to AddSchoolActivity. It is replaced by deleteSchool when a delete
     * succeeds, and it can still be null when the education button is tapped.
     */
    private ArrayList<NewSchool> schoolArrayList;
    /**
     * Pending work list. When it is non-null, deleteWorkSuccess adopts it as mWorks.
     */
    private ArrayList<NewWork> upWorks;
    /**
     * Pending school list that deleteSuccess adopts as schoolArrayList.
     */
    private ArrayList<NewSchool> deleteSchool;
    SchoolListAdapter schoolListAdapter;
    private WorkExperienceAdapter workExperienceAdapter;
    JobListAdapter jobListAdapter;
    /**
     * Parsed work data built by populateWork. It keeps every entry, including the vocation entries
     * that mWorks leaves out, and both delete and add results resync it from mWorks.
     */
    private WorkInfo workInfo;
    /**
     * Id read from the launching intent. The default is 0, and initData requires a value above 0
     * to fetch data when no bean was passed.
     */
    private long userid;
    /**
     * Set only in setUserData by comparing the shown id with Variables.user_id. Because it
     * defaults to false, the screen is treated as another user's profile until data has been
     * rendered.
     */
    private boolean isMySelf = false;
    /**
     * Set when the avatar or a name changes, and returned by saveInfo under the key
     * "isChangeUserName" so the caller knows to refresh.
     */
    private boolean isChangeUserName;

    @OnClick({R.id.lyBack, R.id.rl_head_layout, R.id.rl_user_name_layout, R.id.ll_introduction_layout
            , R.id.ll_gender_layout, R.id.ll_birthday_layout,R.id.ll_addginetown_layout , R.id.ll_address_layout, R.id.tv_add_education
            ,R.id.ll_actual_name_layout,R.id.tv_add_jobs})
    public void onViewClicked(View view) {
        // A new Bundle is built on every click, so extras from one editor launch never leak into
        // the next.
        final Bundle bundle = new Bundle();
        switch (view.getId()) {
            case R.id.lyBack:
                finish();
                break;
            case R.id.rl_head_layout:
                // Name-related and avatar rows show a toast when data is not loaded yet. The
                // gender, birthday, address and hometown rows below just ignore the tap in that
                // case.
                if (userInfoBean == null) {
                    T.show("请稍后再试");
                    return;
                }
                // Each audited field has its own flag in personalUserInfoBean. A value of 1 stops
                // the editor from opening until the flag is cleared by fresh data;
                // onActivityResult sets these flags when an editor returns "isCheck".
                if (personalUserInfoBean != null) {
                    if (personalUserInfoBean.headAuditing == 1) {
                        T.show("您之前提交的头像正在进行审查，期间无法再次变更，请耐心等待");
                        return;
                    }
                }
                // The current head URL and bean are handed over. The reply is handled by the
                // requestCode 2014 branch of onActivityResult, which reads "userModel" and
                // "isChangeUserName".
                HeadPhotoActivity.show(this, userInfoBean.headUrl, userInfoBean);
                break;
            case R.id.rl_user_name_layout:
                if (userInfoBean == null) {
                    T.show("请稍后再试");
                    return;
                }
                if (personalUserInfoBean != null) {
                    if (personalUserInfoBean.nicknameAuditing == 1) {
                        T.show("您之前提交的昵称正在进行审查，期间无法再次变更，请耐心等待");
                        return;
                    }
                }
                // Every HomeTownActivity launch carries a type integer and the user bean. The
                // request code chosen here decides which case in onActivityResult redraws the row,
                // so each type must stay paired with its code.
                bundle.putInt("type", 4);
                bundle.putSerializable("userInfoBean", userInfoBean);
                intent2Activity(HomeTownActivity.class, bundle, UPDATE_NAME_CODE);
                break;
            case R.id.ll_actual_name_layout:
                if (userInfoBean == null) {
                    T.show("请稍后再试");
                    return;
                }
                if (personalUserInfoBean != null) {
                    if (personalUserInfoBean.nameAuditing == 1) {
                        T.show("您之前提交的真实姓名正在进行审查，期间无法再次变更，请耐心等待");
                        return;
                    }
                }
                // The real name goes through the same editor as the nickname but with
                // UPDATE_REAL_NAME, so the returned "isCheck" flag marks nameAuditing rather than
                // nicknameAuditing.
                bundle.putInt("type", 10);
                bundle.putSerializable("userInfoBean", userInfoBean);
                intent2Activity(HomeTownActivity.class, bundle, UPDATE_REAL_NAME);
                break;
            case R.id.ll_introduction_layout:
                if (userInfoBean == null) {
                    T.show("请稍后再试");
                    return;
                }


                if (personalUserInfoBean != null) {
                    if (personalUserInfoBean.contentAuditing == 1) {
                        T.show("您之前提交的个人简介正在进行审查，期间无法再次变更，请耐心等待");
                        return;
                    }
                }


                bundle.putInt("type", 7);
                bundle.putSerializable("userInfoBean", userInfoBean);
                intent2Activity(HomeTownActivity.class, bundle, UPDATE_SIGN_CODE);
                break;
            case R.id.ll_gender_layout:
                if (userInfoBean != null) {
                    bundle.putInt("type", 6);
                    bundle.putSerializable("userInfoBean", userInfoBean);
                    intent2Activity(HomeTownActivity.class, bundle, UPDATE_GENDER_CODE);
                }
                break;
            case R.id.ll_birthday_layout:
                if (userInfoBean != null) {
                    bundle.putInt("type", 3);
                    bundle.putSerializable("userInfoBean", userInfoBean);
                    intent2Activity(HomeTownActivity.class, bundle, BIRHDAY_CODE);
                }
                break;
            case R.id.ll_address_layout:
                if (userInfoBean != null) {
                    bundle.putInt("type", 2);
                    bundle.putSerializable("userInfoBean", userInfoBean);
                    // The location row uses THE_LOCATION_CODE41 and the hometown row below uses
                    // HOMETOWN_CODE41. Those two cases redraw from the returned bean's province
                    // and city fields.
                    intent2Activity(HomeTownActivity.class, bundle, THE_LOCATION_CODE41);
                }
                break;
            case R.id.ll_addginetown_layout:
                if (userInfoBean != null) {
                    bundle.putInt("type", 1);
                    bundle.putSerializable("userInfoBean", userInfoBean);
                    intent2Activity(HomeTownActivity.class, bundle, HOMETOWN_CODE41);
                }
                break;
            case R.id.tv_add_education:
                if (userInfoBean != null) {
                    // The current school list, the fixed index 100, the real name when one is set,
                    // and realnameAuthStatus when the payload exists are all passed to
                    // AddSchoolActivity.
                    Intent intent = new Intent(this, AddSchoolActivity.class);
                    intent.putExtra("list", schoolArrayList);
                    intent.putExtra("index", 100);
                    if (!TextUtils.isEmpty(userInfoBean.name)) {
                        intent.putExtra("realname", userInfoBean.name);
                    }
                    if (personalUserInfoBean != null) {
                        intent.putExtra("idcardStatus", personalUserInfoBean.realnameAuthStatus);
                    }
                    startActivityForResult(intent, UPDATE_SCHOOL_CODE);
                }
                break;
            case R.id.tv_add_jobs:
                // The jobs button needs the full payload rather than only userInfoBean, because it
                // reads jobAuditing and userInfo.userAuth. It returns silently when the payload is
                // missing.
                if (personalUserInfoBean == null) {
                    return;
                }
                if (personalUserInfoBean.jobAuditing == 1) {
                    T.show("您之前提交的工作经历正在进行审查，期间无法新增，请耐心等待");
                    return;
                }

                Intent jobIntent = new Intent(this, AddJobActivity.class);
                jobIntent.putExtra("list", mWorks);
                jobIntent.putExtra("type", 1);
                // This reads userInfo directly, so the jobs path assumes the payload always has a
                // userInfo. Unlike the education path, it sends userAuth as "idcardStatus" instead
                // of realnameAuthStatus.
                if (!TextUtils.isEmpty(personalUserInfoBean.userInfo.name)) {
                    jobIntent.putExtra("realname", personalUserInfoBean.userInfo.name);
                }
                jobIntent.putExtra("idcardStatus", personalUserInfoBean.userInfo.userAuth);
                startActivityForResult(jobIntent, UPDATE_WORK_COKE);
                break;
        }
    }

    @Override
    public void initData(Bundle bundle) {
        // The work list adapter is attached before any data is rendered. Later setData calls from
        // populateWork and onActivityResult depend on workExperienceAdapter being non-null.
        rcvRenrenwangWorkExperience.setLayoutManager(new LinearLayoutManager(this));
        workExperienceAdapter = new WorkExperienceAdapter(this);
        rcvRenrenwangWorkExperience.setAdapter(workExperienceAdapter);
        // The "dataBean" extra is read from the bundle supplied to initData, but userid is read
        // from the activity intent. A null bundle, or a bundle with no bean and a userid of 0 or
        // less, closes the screen.
        if (bundle != null) {
            Serializable model = bundle.getSerializable("dataBean");
            userid = getIntent().getLongExtra("userid", 0);
            // The head edit indicator is hidden whenever the launch id differs from the logged-in
            // id. This happens before any data arrives, unlike the other edit controls, which wait
            // for isMySelf.
            if (userid != Variables.user_id){
                iv_is_click_edit_head.setVisibility(View.GONE);
            }
            if (model != null) {
                personalUserInfoBean = (PersonalUserInfoBean.DataBean) model;
                setUserData();
            } else if (userid > 0) {
                // With no bean, the presenter fetches the profile, and its callback
                // setUserData(DataBean) completes rendering asynchronously.
                getPresenter().requestUserInfo(userid);
            } else {
                finish();
            }
        } else {
            finish();
        }

    }

    /**
     * Renders the whole payload. For each field, a filled value is shown in the dark colour, and
     * an empty value becomes a blue "add" prompt for the owner or hides the row for other users.
     * It then builds the job and school adapters and inserts their views.
     */
    private void setUserData() {

        if (personalUserInfoBean.userInfo != null) {
            userInfoBean = personalUserInfoBean.userInfo;
            // isMySelf must be computed before the field checks below, because each empty field
            // branch uses it to choose between a prompt and hiding the row.
            isMySelf = userInfoBean.id == Variables.user_id;
            if (!TextUtils.isEmpty(userInfoBean.content)) {
                String signature = userInfoBean.content;
                // The introduction is cut to 40 characters plus "...". For example, a 45-character
                // text shows its first 40 characters followed by "...", 43 characters in all,
                // while a 40-character text is shown unchanged.
                if (signature.length() > 40) {
                    signature = signature.substring(0, 40);
                    signature = signature + "...";
                }
                tvUserIntroduction.setText(signature);
                tvUserIntroduction.setTextColor(getResources().getColor(R.color.c_323232));
            } else {
                if (!isMySelf) {
                    findViewById(R.id.ll_edit_desc).setVisibility(View.GONE);
                } else {
                    tvUserIntroduction.setText("添加简介");
                    tvUserIntroduction.setTextColor(getResources().getColor(R.color.c_2A73EB));
                }
            }
            if (!TextUtils.isEmpty(userInfoBean.name)) {
                tvUserActualName.setText(userInfoBean.name);
                tvUserActualName.setTextColor(getResources().getColor(R.color.c_323232));
                // When realnameAuthStatus is 3, the real name row is disabled and its arrow is
                // swapped for the R.drawable.authed image, so a filled name with that status can
                // no longer be edited.
                if (personalUserInfoBean.realnameAuthStatus == 3) {
                    ll_actual_name_layout.setEnabled(false);
                    iv_edit_realname_more.setImageResource(R.drawable.authed);
                }
            } else {
                tvUserActualName.setText("输入真实姓名");
                tvUserActualName.setTextColor(getResources().getColor(R.color.c_2A73EB));
            }
            if (!TextUtils.isEmpty(userInfoBean.nickname)) {
                tvUserName.setText(userInfoBean.nickname);
                tvUserName.setTextColor(getResources().getColor(R.color.c_323232));
            } else {
                if (!isMySelf) {
                    findViewById(R.id.ll_edit_nickname).setVisibility(View.GONE);
                } else {
                    tvUserName.setText("添加昵称");
                    tvUserName.setTextColor(getResources().getColor(R.color.c_2A73EB));
                }
            }
            // Any nonzero gender other than 1 is shown as the second label here, whereas the
            // UPDATE_GENDER_CODE result case only handles 1 and 2.
            if (userInfoBean.gender != 0) {
                String sex = userInfoBean.gender == 1 ? "男" : "女";
                tvUserGender.setText(sex);
                tvUserGender.setTextColor(getResources().getColor(R.color.c_323232));
            } else {
                if (!isMySelf) {
                    findViewById(R.id.ll_edit_sex).setVisibility(View.GONE);
                } else {
                    tvUserGender.setText("添加性别");
                    tvUserGender.setTextColor(getResources().getColor(R.color.c_2A73EB));
                }
            }

            // A date is shown only when birthYear is positive. Month and day are printed without
            // padding, so year 1990, month 5 and day 3 display as "1990年5月3日".
            if (userInfoBean.birthYear > 0) {
                tvUserBirthday.setText(userInfoBean.birthYear + "年" + userInfoBean.birthMonth + "月" + userInfoBean.birthDay + "日");
                tvUserBirthday.setTextColor(getResources().getColor(R.color.c_323232));
            } else {
                if (!isMySelf) {
                    findViewById(R.id.ll_edit_birthday).setVisibility(View.GONE);
                } else {
                    tvUserBirthday.setText("添加生日");
                    tvUserBirthday.setTextColor(getResources().getColor(R.color.c_2A73EB));
                }
            }
            tvUserId.setText(String.valueOf(userInfoBean.id));
            if (!TextUtils.isEmpty(userInfoBean.homeProvince)) {
                // Province and city are joined with no separator. The row is considered filled
                // whenever the province alone is non-empty.
                tvAddHometown.setText(userInfoBean.homeProvince + userInfoBean.homeCity);
                tvAddHometown.setTextColor(getResources().getColor(R.color.c_323232));
            } else {
                if (!isMySelf) {
                    findViewById(R.id.ll_edit_home).setVisibility(View.GONE);
                } else {
                    tvAddHometown.setText("添加地址");
                    tvAddHometown.setTextColor(getResources().getColor(R.color.c_2A73EB));
                }
            }
            if (!TextUtils.isEmpty(userInfoBean.provinceName)) {
                tvAddAddress.setText(userInfoBean.provinceName + userInfoBean.cityName);
                tvAddAddress.setTextColor(getResources().getColor(R.color.c_323232));
            } else {
                if (!isMySelf) {
                    findViewById(R.id.ll_edit_address).setVisibility(View.GONE);
                } else {
                    tvAddAddress.setText("添加地址");
                    tvAddAddress.setTextColor(getResources().getColor(R.color.c_2A73EB));
                }
            }
            // Glide loads the head URL with a circle crop and falls back to the default large head
            // image on error. With an empty URL, the layout's own image stays.
            if (!TextUtils.isEmpty(userInfoBean.headUrl)) {
                Glide.with(this)
                        .load(userInfoBean.headUrl)
                        .apply(new RequestOptions().transform(new CircleCrop())
                                .error(R.drawable.icon_default_head_big))
                        .into(ivPersonalHead);
            }
        }
        if (personalUserInfoBean.schoolInfo != null) {
            // The school data is re-serialized to JSON with Gson because SchoolListAdapter takes a
            // string. The name is read from userInfo here without the null check used above.
            String schoolInfoStr = new Gson().toJson(personalUserInfoBean.schoolInfo);
            if (!TextUtils.isEmpty(schoolInfoStr)) {
                schoolListAdapter = new SchoolListAdapter(this, schoolInfoStr, personalUserInfoBean.userInfo.name, personalUserInfoBean.realnameAuthStatus, true, isMySelf, new SchoolListAdapter.UpdateModel() {
                    @Override
                    public void updateModel(String schoolinfo, String realname) {
                        if (mModel != null) {
                            Log.d(TAG, "updateModel: realname:" + realname);
                            mModel.schoolInfo = schoolinfo;
                            mModel.realname = realname;
                        }
                    }
                });
            }
        }
        // A job adapter is only built when workplaceInfo has entries. Otherwise jobListAdapter
        // stays null until the result-code-5 path in onActivityResult creates one.
        if (!ListUtils.isEmpty(personalUserInfoBean.workplaceInfo)) {
            String work = new Gson().toJson(personalUserInfoBean.workplaceInfo);
            jobListAdapter = new JobListAdapter(this, work, true, (TextUtils.isEmpty(personalUserInfoBean.userInfo.name) ? "" : personalUserInfoBean.userInfo.name), personalUserInfoBean.userInfo.userAuth, isMySelf, new JobListAdapter.UpdateJobInfo() {
                @Override
                public void updateJob(String workInfos, String realname) {
                    if (mModel != null) {
                        mModel.workInfo = workInfos;
                        mModel.realname = realname;
                    }
                }
            });
            // The adapter supplies its own view, which is added to the job container. Each call to
            // setUserData with job data adds another view to that container.
            if (jobListAdapter.getView() != null) {
                rl_real_job_info_list.addView(jobListAdapter.getView());
            }

        }
        // setPersonalView runs before and after the school view is added. With isMySelf false,
        // both calls disable the same rows and hide the same controls.
        setPersonalView();
        if (schoolListAdapter != null) {
            if (schoolListAdapter.getView() != null) {
                rl_real_school_info_list.addView(schoolListAdapter.getView());
            }
        }
        setPersonalView();


    }

    @Override
    protected PersonalEditUserInfoPresenter createPresenter() {
        // The activity is passed both as context and as the IPersonalEditUserInfoView, which the
        // presenter calls back through setUserData, deleteSuccess and deleteWorkSuccess.
        return new PersonalEditUserInfoPresenter(this, this, initTag());
    }

    /**
     * 是否是用户自己的个人主页
     */
    private void setPersonalView() {
        // For another user's profile, this hides every edit arrow plus the add-education and
        // add-job buttons, and disables both the row layouts and their text views. A disabled
        // layout does not deliver the click to onViewClicked, so the editors cannot be opened.
        if (!isMySelf) {
            findViewById(R.id.iv_edit_nickname_more).setVisibility(View.GONE);
            findViewById(R.id.iv_edit_desc_more).setVisibility(View.GONE);
            iv_edit_realname_more.setVisibility(View.GONE);
            findViewById(R.id.iv_edit_sex_more).setVisibility(View.GONE);
            findViewById(R.id.iv_edit_birthday_more).setVisibility(View.GONE);
            findViewById(R.id.iv_edit_address_more).setVisibility(View.GONE);
            findViewById(R.id.iv_edit_home_more).setVisibility(View.GONE);
            findViewById(R.id.ll_edit_realname).setVisibility(View.GONE);
            LinearLayout rl_user_name_layout = findViewById(R.id.rl_user_name_layout);
            LinearLayout ll_introduction_layout = findViewById(R.id.ll_introduction_layout);
            LinearLayout ll_gender_layout = findViewById(R.id.ll_gender_layout);
            LinearLayout ll_birthday_layout = findViewById(R.id.ll_birthday_layout);
            LinearLayout ll_address_layout = findViewById(R.id.ll_address_layout);
            LinearLayout ll_addginetown_layout = findViewById(R.id.ll_addginetown_layout);
            rl_user_name_layout.setEnabled(false);
            ll_introduction_layout.setEnabled(false);
            ll_actual_name_layout.setEnabled(false);
            ll_gender_layout.setEnabled(false);
            ll_birthday_layout.setEnabled(false);
            ll_address_layout.setEnabled(false);
            ll_addginetown_layout.setEnabled(false);
            tvAddEducation.setVisibility(View.GONE);
            tvAddJobs.setVisibility(View.GONE);
            tvUserName.setEnabled(false);
            tvUserIntroduction.setEnabled(false);
            tvUserActualName.setEnabled(false);
            tvUserGender.setEnabled(false);
            tvUserBirthday.setEnabled(false);
            tvAddAddress.setEnabled(false);
            tvAddHometown.setEnabled(false);
        }


    }

    @Override
    public void setUserData(PersonalUserInfoBean.DataBean mModel) {
        // Presenter callback for requestUserInfo. It stores the fetched payload and reuses the
        // same rendering path as a bean passed in at launch.
        this.personalUserInfoBean = mModel;
        setUserData();
    }

    @Override
    public int getContentLayout() {
        return R.layout.acitvity_personal_home_page;
    }

    @Override
    public void showRootLayoutStatus(int layoutStatus) {
        //此视图不需要实现
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // ButterKnife.bind fills the @BindView fields and wires onViewClicked to the listed view
        // ids.
        ButterKnife.bind(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results with no data intent, for example an editor closed with Back, are ignored
        // entirely, even for the adapter result codes.
        if (data == null ) {
            return;
        }

        // "isCheck" means the edit was submitted for audit. In that case only the matching audit
        // flag is set and the view keeps its old value.
        boolean isCheck = data.getBooleanExtra("isCheck", false);

        // 头像页返回
        if (requestCode == 2014 && resultCode == RESULT_OK) {

            // When the avatar was not sent for audit, the new bean's largeUrl is loaded, but only
            // if "isChangeUserName" is true and a "userModel" came back.
            if (isCheck && personalUserInfoBean != null){
                personalUserInfoBean.headAuditing = 1;
            }else{
                PersonalUserInfoBean.DataBean.UserInfoBean resultModel = (PersonalUserInfoBean.DataBean.UserInfoBean) data.getSerializableExtra("userModel");
                boolean isChangeHead = data.getBooleanExtra("isChangeUserName", false);
                if (isChangeHead && resultModel != null) {
                    userInfoBean = resultModel;
                    Glide.with(this)
                            .load(userInfoBean.largeUrl)
                            .apply(new RequestOptions().transform(new CircleCrop())
                                    .error(R.drawable.icon_default_head_big))
                            .into(ivPersonalHead);
                    isChangeUserName = true;
                }
            }
        }
        // The avatar branch does not return early, so an OK avatar result also reaches this block.
        // Any returned "userInfoBean" replaces both userInfoBean and payload.userInfo, and this
        // block assumes the payload is already loaded.
        if (resultCode == RESULT_OK) {
            PersonalUserInfoBean.DataBean.UserInfoBean resultModel = (PersonalUserInfoBean.DataBean.UserInfoBean) data.getSerializableExtra("userInfoBean");
            if (resultModel != null){
                userInfoBean = resultModel;
                personalUserInfoBean.userInfo = resultModel;
            }
            switch (requestCode) {
                case HOMETOWN_CODE:
                    SchoolBean schoolBean = (SchoolBean) data.getExtras().get("bean");
                    if (schoolBean == null) {
                        return;
                    }

                    break;
                case THE_LOCATION_CODE:
                    schoolBean = (SchoolBean) data.getExtras().get("bean");
                    if (schoolBean == null) {
                        return;
                    }
                    tvAddAddress.setText(schoolBean.name);
                    break;
                // The returned bean has already replaced userInfoBean above, so this case only
                // redraws from it. An emptied hometown returns to the blue prompt.
                case HOMETOWN_CODE41:
                    if (!TextUtils.isEmpty(userInfoBean.homeProvince)) {
                        tvAddHometown.setText(userInfoBean.homeProvince + userInfoBean.homeCity);
                        tvAddHometown.setTextColor(getResources().getColor(R.color.c_323232));
                    } else {
                        tvAddHometown.setText("添加地址");
                        tvAddHometown.setTextColor(getResources().getColor(R.color.c_2A73EB));
                    }
                    break;
                case THE_LOCATION_CODE41:
                    if (!TextUtils.isEmpty(userInfoBean.provinceName)) {
                        tvAddAddress.setText(userInfoBean.provinceName + userInfoBean.cityName);
                        tvAddAddress.setTextColor(getResources().getColor(R.color.c_323232));
                    } else {
                        tvAddAddress.setText("添加地址");
                        tvAddAddress.setTextColor(getResources().getColor(R.color.c_2A73EB));
                    }
                    break;
                case UPDATE_NAME_CODE:
                case UPDATE_REAL_NAME:

                    // A name edit sent for audit sets the flag that matches the request code and
                    // skips the redraw, so the old name stays on screen until the audit ends.
                    if (isCheck && personalUserInfoBean != null){
                        if(requestCode == UPDATE_REAL_NAME){
                            personalUserInfoBean.nameAuditing = 1;
                        }else{
                            personalUserInfoBean.nicknameAuditing = 1;
                        }
                        break;
                    }

                    if (userInfoBean != null) {
                        if (!TextUtils.isEmpty(userInfoBean.name)) {
                            tvUserActualName.setText(userInfoBean.name);
                            tvUserActualName.setTextColor(getResources().getColor(R.color.c_323232));
                        } else {
                            tvUserActualName.setText("输入真实姓名");
                            tvUserActualName.setTextColor(getResources().getColor(R.color.c_2A73EB));
                        }
                        String userName = userInfoBean.nickname;
                        try {
                            // The stored account name is updated only when the new nickname is
                            // non-empty and differs from Variables.user_name. A missing DAO is
                            // only printed, and the screen still updates.
                            if (!TextUtils.isEmpty(userName) && !TextUtils.equals(userName, Variables.user_name)) {
                                AccountDAO dao = (AccountDAO) DAOFactory.getInstance().getDAO(DAOFactory.DAOTYPE.ACCOUNT);
                                dao.updateUserInfo("name", userName);
                            }
                        } catch (NotFoundDAOException e) {
                            e.printStackTrace();
                        }
                        // isChangeUserName is set after any accepted real name or nickname result,
                        // even when the nickname text did not change.
                        isChangeUserName = true;
                        tvUserName.setText(userName);
                        tvUserName.setTextColor(getResources().getColor(R.color.c_323232));
                    }

                    break;
                case BIRHDAY_CODE:
                    // Back from the editor brings the bean unchanged: a user without a birthday keeps 添加生日.
                    if (userInfoBean != null && userInfoBean.birthYear > 0) {
                        tvUserBirthday.setText(userInfoBean.birthYear + "年" + userInfoBean.birthMonth + "月" + userInfoBean.birthDay + "日");
                        tvUserBirthday.setTextColor(getResources().getColor(R.color.c_323232));
                    }
                    break;

                case UPDATE_GENDER_CODE:
                    // Only genders 1 and 2 redraw the row. Any other value leaves the previous
                    // label as it was.
                    if (userInfoBean.gender == 1) {
                        tvUserGender.setText("男");
                        tvUserGender.setTextColor(getResources().getColor(R.color.c_323232));
                    } else if (userInfoBean.gender == 2) {
                        tvUserGender.setText("女");
                        tvUserGender.setTextColor(getResources().getColor(R.color.c_323232));
                    }
                    break;
                case UPDATE_WORK_COKE:

                    // A new work entry can be added and shown even when it was sent for audit; the
                    // flag only blocks the next tap on the jobs button.
                    if (isCheck && personalUserInfoBean != null){
                        personalUserInfoBean.jobAuditing = 1;
                    }

                    NewWork newWork = (NewWork) data.getSerializableExtra("newWork");
                    if(newWork!=null){
                        if(mWorks != null){
                            mWorks.add(newWork);
                            // When workInfo, which populateWork builds, and mModel exist, the new
                            // entry is mirrored into workInfo.list and serialized into
                            // mModel.workInfo.
                            if (workInfo != null) {
                                workInfo.list.clear();
                                workInfo.list.addAll(mWorks);
                                if (mModel != null) {
                                    mModel.workInfo = workInfo.list.toString();
                                }
                            }
                            // The list is always non-empty at this point because an entry was just
                            // appended, so the list becomes visible with the updated data.
                            if(mWorks != null){
                                if(mWorks.size() > 0 ){
                                    rcvRenrenwangWorkExperience.setVisibility(View.VISIBLE);
                                    workExperienceAdapter.setData(mWorks);
                                }else{
                                    rcvRenrenwangWorkExperience.setVisibility(View.GONE);
                                }
                            }else{
                                rcvRenrenwangWorkExperience.setVisibility(View.GONE);
                            }
                        }
                    }

                    break;
                case UPDATE_SIGN_CODE:

                    // An introduction sent for audit only sets contentAuditing and leaves the old
                    // text. Otherwise the same 40-character truncation used in setUserData is
                    // applied.
                    if (isCheck && personalUserInfoBean != null){
                        personalUserInfoBean.contentAuditing = 1;
                        break;
                    }

                    if (!TextUtils.isEmpty(userInfoBean.content)) {
                        String signature = userInfoBean.content;
                        if (signature.length() > 40) {
                            signature = signature.substring(0, 40);
                            signature = signature + "...";
                        }
                        tvUserIntroduction.setText(signature);
                        tvUserIntroduction.setTextColor(getResources().getColor(R.color.c_323232));
                    } else {
                        if (!isMySelf) {
                            findViewById(R.id.ll_edit_desc).setVisibility(View.GONE);
                        } else {
                            tvUserIntroduction.setText("添加简介");
                            tvUserIntroduction.setTextColor(getResources().getColor(R.color.c_2A73EB));
                        }
                    }
                    break;
            }
        } else if (resultCode == 3) {

            // Result code 3 refreshes the school data through the adapter. When no schools existed
            // at render time, an adapter is created here with an empty list and userAuth, but its
            // view is not added to the container.
            if (schoolListAdapter == null) {
                schoolListAdapter = new SchoolListAdapter(this, "",personalUserInfoBean.userInfo.name,personalUserInfoBean.userInfo.userAuth, true, isMySelf, new SchoolListAdapter.UpdateModel() {
                    @Override
                    public void updateModel(String schoolinfo, String realname) {
                        if (mModel != null) {
                            Log.d(TAG, "updateModel: realname:" + realname);
                            mModel.schoolInfo = schoolinfo;
                            mModel.realname = realname;
                        }
                    }
                });
            }

            schoolListAdapter.requestUserInfo();
        } else if(resultCode == 5){
            if (isCheck && personalUserInfoBean != null){
                personalUserInfoBean.jobAuditing = 1;
            }
            if (jobListAdapter == null) {
                jobListAdapter = new JobListAdapter(this, null,  true, (TextUtils.isEmpty(personalUserInfoBean.userInfo.name) ? "" : personalUserInfoBean.userInfo.name),personalUserInfoBean.userInfo.userAuth, isMySelf, new JobListAdapter.UpdateJobInfo() {
                    @Override
                    public void updateJob(String workInfos, String realname) {
                        if (mModel != null) {
                            mModel.workInfo = workInfos;
                            mModel.realname = realname;
                        }
                    }
                });
                if (jobListAdapter.getView() != null) {
                    rl_real_job_info_list.addView(jobListAdapter.getView());
                }
            }

            jobListAdapter.onActivityResult(requestCode, resultCode, data);
        }

    }

    @Override
    public void finish() {
        // saveInfo runs before super.finish, so every exit, including the back button, returns
        // RESULT_OK with the current mModel and isChangeUserName.
        saveInfo();
        super.finish();
    }

    public void saveInfo() {
        // The launching intent is reused as the result, so its original extras, such as "userid",
        // travel back to the caller together with the two new ones.
        Intent intent = getIntent();
        intent.putExtra("model", mModel);
        intent.putExtra("isChangeUserName", isChangeUserName);
        setResult(RESULT_OK, intent);
    }

    @Override
    public void deleteSuccess(int mType) {
        // The presenter may call this off the main thread, so the state change is posted with
        // runOnUiThread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The pending deleteSchool list becomes the current list. mModel is updated only
                // when it exists.
                schoolArrayList = deleteSchool;
                if (mModel != null) {
                    NewSchoolInfo infos = new NewSchoolInfo();
                    infos.schools = schoolArrayList;
                    // NewSchoolInfo wraps the list, and its toString output is what is stored as
                    // the serialized school info.
                    mModel.schoolInfo = infos.toString();
                }
            }
        });

    }

    @Override
    public void deleteWorkSuccess() {
        // mWorks is replaced only when upWorks was set. workInfo is then resynced from it and
        // written into mModel before the list view is rebuilt on the UI thread.
        if (upWorks != null) {
            mWorks = upWorks;
        }
        if (workInfo != null) {
            workInfo.list.clear();
            workInfo.list.addAll(mWorks);
            if (mModel != null) {
                mModel.workInfo = workInfo.list.toString();
            }
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                populateWork();
            }
        });

    }

    /**
     * 填充工作经历信息
     */
    private void populateWork() {
        // Rebuilds the work list from the payload's workplaceInfo by converting it to JSON and
        // parsing it into a new WorkInfo. When workplaceInfo is empty, nothing changes, including
        // the list's visibility.
        if (!ListUtils.isEmpty(personalUserInfoBean.workplaceInfo)) {
            workInfo = new WorkInfo();
            workInfo.parseString(new Gson().toJson(personalUserInfoBean.workplaceInfo));

            if (workInfo != null && workInfo.list.size() > 0) {
                mWorks.clear();
                for (int i = 0; i < workInfo.list.size(); i++) {
                    // Entries with is_for_vocation equal to 1 stay in workInfo.list but are left
                    // out of mWorks. For example, three parsed entries with one vocation entry
                    // show two rows.
                    if (workInfo.list.get(i).is_for_vocation != 1) {
                        mWorks.add( workInfo.list.get(i));
                    }
                }
                rcvRenrenwangWorkExperience.setVisibility(View.VISIBLE);
                workExperienceAdapter.setData(mWorks);
            } else {
                rcvRenrenwangWorkExperience.setVisibility(View.GONE);
            }
        }

    }
}
