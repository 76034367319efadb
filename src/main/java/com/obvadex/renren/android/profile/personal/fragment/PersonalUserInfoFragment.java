/*
 * Shows the profile details of one user: work history, schooling split into four sections,
 * birthday, current location and hometown. getUserInfo sends one profile request for mUid, and its
 * callback parses the reply into model. On the UI thread, populateWork, populateSchool and
 * setUserInfo then fill the bound views. When mUid equals Variables.user_id, edit icons launch
 * editor activities through the host activity. Their results come back through setBundle, keyed by
 * the same request codes, and update the fields and views in place without a new request. The
 * fields mWorks, schoolArrayList, homeStr, regionDisplay and birthday are shared between display
 * and the edit intents, so whatever was last shown is what the editors receive.
 */
package com.obvadex.renren.android.profile.personal.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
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

import com.obvadex.base.utils.ListUtils;
import com.obvadex.base.utils.StringUtils;
import com.obvadex.renren.android.R;
import com.obvadex.renren.android.profile.ProfileDataHelper;
import com.obvadex.renren.android.profile.ProfileModel;
import com.obvadex.renren.android.profile.RegionInfo;
import com.obvadex.renren.android.profile.info.NewSchool;
import com.obvadex.renren.android.profile.info.NewSchoolInfo;
import com.obvadex.renren.android.profile.info.NewWork;
import com.obvadex.renren.android.profile.info.WorkInfo;
import com.obvadex.renren.android.profile.personal.activity.EditEducationalExperienceActivity;
import com.obvadex.renren.android.profile.personal.activity.EditPersonalActivity;
import com.obvadex.renren.android.profile.personal.activity.EditWorkExperienceActivity;
import com.obvadex.renren.android.profile.personal.adapter.EducationalExperienceAdapter;
import com.obvadex.renren.android.profile.personal.adapter.WorkExperienceAdapter;
import com.obvadex.renren.android.service.ServiceProvider;
import com.obvadex.renren.android.ui.base.fragment.BaseFragment;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.utils.Variables;
import com.obvadex.renren.net.INetRequest;
import com.obvadex.renren.net.INetResponse;
import com.obvadex.renren.utils.json.JsonObject;
import com.obvadex.renren.utils.json.JsonValue;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * <p>
 * Description :个人主页-用户信息
 */
public class PersonalUserInfoFragment extends BaseFragment {


    @BindView(R.id.iv_edit_work_experience)
    ImageView ivEditWorkExperience;
    @BindView(R.id.rcv_renrenwang_work_experience)
    RecyclerView rcvRenrenwangWorkExperience;
    private Unbinder unbinder;
    /**
     * Request code for the work editor; setBundle branches on it, so it must stay distinct from
     * EDIT_USER_INFO_CODE (100) and EDIT_SCOHOOL_CODE (102).
     */
    private static final int EDIT_WORK_CODE = 101;
    /**
     * Starts as an empty model so fields can be read before the reply arrives; the reply replaces
     * it, and setBundle later patches its hometown and birth fields in place.
     */
    private ProfileModel model = new ProfileModel();
    private ProfileDataHelper mDataHelper;
    @BindView(R.id.tv_high_school)
    TextView tvHighSchool;
    @BindView(R.id.iv_edit_edecational_experience)
    ImageView ivEditEdecationalExperience;
    @BindView(R.id.tv_university_school)
    TextView tvUniversitySchool;
    @BindView(R.id.rcv_university_school)
    RecyclerView rcvUniversitySchool;
    @BindView(R.id.rcv_high_school)
    RecyclerView rcvHighSchool;
    @BindView(R.id.tv_hometown)
    TextView tvHometown;
    @BindView(R.id.tv_birthday)
    TextView tvBirthday;
    @BindView(R.id.tv_location)
    TextView tvLocation;
    @BindView(R.id.tv_primary_school)
    TextView tvPrimarySchool;
    @BindView(R.id.tv_junior_school)
    TextView tvJuniorSchool;
    @BindView(R.id.iv_edit_user_info)
    ImageView ivEditUserInfo;


    /**
     * Work entries currently shown, without any whose is_for_vocation is 1; sent to both the work
     * and personal editors and replaced wholesale by the work editor's result.
     */
    ArrayList<NewWork> mWorks = new ArrayList<>();
    /**
     * One instance reused for the fragment's lifetime: parseStr fills it from the reply and
     * setBundle overwrites provinceCity directly.
     */
    RegionInfo regionInfo = new RegionInfo();
    //高中
    @BindView(R.id.tv_high_school_name)
    TextView tvHighSchoolName;
    @BindView(R.id.tv_high_school_date)
    TextView tvHighSchoolDate;
    //初中
    @BindView(R.id.tv_junior_school_name)
    TextView tvJuniorSchoolName;
    @BindView(R.id.tv_junior_school_date)
    TextView tvJuniorSchoolDate;
    //小学
    @BindView(R.id.tv_primary_school_name)
    TextView tvPrimarySchoolName;
    @BindView(R.id.tv_primary_school_date)
    TextView tvPrimarySchoolDate;
    @BindView(R.id.iv_university_school)
    ImageView ivUniversitySchool;
    @BindView(R.id.tv_university_school_name)
    TextView tvUniversitySchoolName;
    @BindView(R.id.tv_university_school_date)
    TextView tvUniversitySchoolDate;
    @BindView(R.id.iv_high_school)
    ImageView ivHighSchool;
    @BindView(R.id.iv_junior_school)
    ImageView ivJuniorSchool;
    @BindView(R.id.iv_primary_school)
    ImageView ivPrimarySchool;
    @BindView(R.id.ll_university_school_add_data_layout)
    LinearLayout llUniversitySchoolAddDataLayout;
    @BindView(R.id.ll_high_school_add_data_layout)
    LinearLayout llHighSchoolAddDataLayout;
    @BindView(R.id.rl_university_school_layout)
    RelativeLayout rlUniversitySchoolLayout;
    @BindView(R.id.rl_high_school_layout)
    RelativeLayout rlHighSchoolLayout;
    @BindView(R.id.rl_junior_school_layout)
    RelativeLayout rlJuniorSchoolLayout;
    @BindView(R.id.ll_junior_school_layout)
    LinearLayout llJuniorSchoolLayout;
    @BindView(R.id.rcv_junior_school)
    RecyclerView rcvJuniorSchool;
    @BindView(R.id.rl_primary_school_layout)
    RelativeLayout rlPrimarySchoolLayout;
    @BindView(R.id.ll_primary_school_add_data_layout)
    LinearLayout llPrimarySchoolAddDataLayout;
    @BindView(R.id.rcv_primary_school)
    RecyclerView rcvPrimarySchool;
    @BindView(R.id.ll_work_experience_note_data_layout)
    LinearLayout llWorkExperienceNoteDataLayout;


    /**
     * Unsplit school list behind all four sections; it stays null until a non-empty school reply
     * or a school editor result arrives, and setSchool iterates it, so it must be set before that
     * call.
     */
    private ArrayList<NewSchool> schoolArrayList;
    private EducationalExperienceAdapter universityAdapter;
    private EducationalExperienceAdapter highAdapter;

    private EducationalExperienceAdapter juniorAdapter;
    private EducationalExperienceAdapter primaryAdapter;
    //大学
    private List<NewSchool> universitySchoolList;
    //高中
    private List<NewSchool> highSchoolList;
    //初中
    private List<NewSchool> juniorSchoolList;
    //小学
    private List<NewSchool> primarySchoolList;
    private WorkInfo workInfo;

    //编辑个人资料
    public static final int EDIT_USER_INFO_CODE = 100;
    /**
     * Display values cached by setUserInfo and setBundle and handed to EditPersonalActivity as
     * extras; any of them may still be null if the reply lacked that data.
     */
    private String userName;
    private int gender;
    private String birthday;
    private String location;
    private String homeStr;
    private String regionDisplay;
    /**
     * Compared with Variables.user_id to decide whether this is the signed-in user's own profile
     * and so whether editing controls appear.
     */
    private long mUid;
    public static final int EDIT_SCOHOOL_CODE = 102;
    private WorkExperienceAdapter workExperienceAdapter;


    /**
     * Used when the framework recreates the fragment; mUid then starts at 0 until onCreateView
     * reads it back from the saved state.
     */
    public PersonalUserInfoFragment() {
    }

    /**
     * Lint's rule that fragments take only a no-arg constructor is suppressed. The uid and name
     * live in fields, not in the arguments bundle, and are kept in the saved instance state.
     */
    @SuppressLint("ValidFragment")
    public PersonalUserInfoFragment(long uid, String name) {

        this.mUid = uid;
        this.userName = name;
    }

    @Override
    protected View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_user_info, container);
        // Binding must come before any view field is touched below; the returned unbinder is
        // released in onDestroyView.
        unbinder = ButterKnife.bind(this, view);
        // Restores the uid and name written by onSaveInstanceState, which a recreated instance
        // would otherwise lack.
        if (savedInstanceState != null && savedInstanceState.containsKey("uid")) {
            mUid = savedInstanceState.getLong("uid");
            userName = savedInstanceState.getString("name");
        }
        titleBarEnable = false;
        mDataHelper = ProfileDataHelper.getInstance();
        rcvRenrenwangWorkExperience.setLayoutManager(new LinearLayoutManager(getActivity()));

        workExperienceAdapter = new WorkExperienceAdapter(getActivity());
        rcvRenrenwangWorkExperience.setAdapter(workExperienceAdapter);
        // On another user's profile, every edit icon, empty-section prompt and section header is
        // hidden; setSchool later re-derives header and prompt visibility from the data.
        if (mUid != Variables.user_id) {
            ivEditEdecationalExperience.setVisibility(View.GONE);
            ivEditUserInfo.setVisibility(View.GONE);
            ivEditWorkExperience.setVisibility(View.GONE);
            llWorkExperienceNoteDataLayout.setVisibility(View.GONE);
            llHighSchoolAddDataLayout.setVisibility(View.GONE);
            llJuniorSchoolLayout.setVisibility(View.GONE);
            llPrimarySchoolAddDataLayout.setVisibility(View.GONE);
            llUniversitySchoolAddDataLayout.setVisibility(View.GONE);

            tvUniversitySchool.setVisibility(View.GONE);
            tvHighSchool.setVisibility(View.GONE);
            tvJuniorSchool.setVisibility(View.GONE);
            tvPrimarySchool.setVisibility(View.GONE);

        }
        // populateSchool calls setData on the four school adapters created below, so they must
        // exist before the reply is applied on the UI thread.
        getUserInfo();
        rcvUniversitySchool.setLayoutManager(new LinearLayoutManager(getActivity()));
        rcvHighSchool.setLayoutManager(new LinearLayoutManager(getActivity()));

        rcvJuniorSchool.setLayoutManager(new LinearLayoutManager(getActivity()));
        rcvPrimarySchool.setLayoutManager(new LinearLayoutManager(getActivity()));
        universityAdapter = new EducationalExperienceAdapter(getActivity());
        highAdapter = new EducationalExperienceAdapter(getActivity());
        juniorAdapter = new EducationalExperienceAdapter(getActivity());
        primaryAdapter = new EducationalExperienceAdapter(getActivity());

        rcvUniversitySchool.setAdapter(universityAdapter);
        rcvHighSchool.setAdapter(highAdapter);

        rcvJuniorSchool.setAdapter(juniorAdapter);
        rcvPrimarySchool.setAdapter(primaryAdapter);
        return view;
    }

    public static PersonalUserInfoFragment creteUserInfoFragment(long uid, String name) {
        return new PersonalUserInfoFragment(uid, name);
    }


    /**
     * 获取用户信息
     */
    private void getUserInfo() {

        // A null root or a response that Methods.noError rejects is dropped silently, leaving the
        // views as they were set up in onCreateView.
        INetResponse response = new INetResponse() {
            @Override
            public void response(INetRequest req, JsonValue o) {
                JsonObject root = (JsonObject) o;
                if (root == null) {
                    return;
                }
                if (Methods.noError(req, root)) {
                    // The parsed model replaces the field and is also stored in the shared
                    // ProfileDataHelper before any view work happens.
                    model = mDataHelper.parseInfo(false, root);
                    mDataHelper.setModel(getActivity(), model);
                    // The fragment may have been detached while the request was in flight; without
                    // an activity there is nothing to update.
                    if (getActivity() == null) {
                        return;
                    }
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // After onDestroyView the unbinder nulls the bound fields, so a null
                            // tvBirthday means the views are gone even though the activity
                            // remains.
                            if (getActivity() == null || tvBirthday == null) {
                                return;
                            }
                            populateWork();
                            populateSchool();
                            setUserInfo();

                        }
                    });
                }
            }
        };
        JsonObject extras = new JsonObject();
        extras.put("source", "prof");
        INetRequest[] requests = new INetRequest[2];
        // Requests mUid's profile with the fixed arguments and extras shown; the handler above
        // receives the reply.
        requests[0] = ServiceProvider.profileGetInfo(mUid, -285223714L, response, true, 1, extras);
        ServiceProvider.batchRun(requests);

    }


    /**
     * 显示职业信息
     */
    private void populateWork() {
        // An empty workInfo string changes nothing, so the work section keeps the state set in
        // onCreateView.
        if (!TextUtils.isEmpty(model.workInfo)) {
            workInfo = new WorkInfo();
            workInfo.parseString(model.workInfo);
            if (workInfo != null && workInfo.list.size() > 0) {
                mWorks.clear();
                for (int i = 0; i < workInfo.list.size(); i++) {
                    // Entries with is_for_vocation equal to 1 are skipped; for example, flags 0,
                    // 1, 0 leave two entries in mWorks.
                    if (workInfo.list.get(i).is_for_vocation != 1) {
                        mWorks.add(workInfo.list.get(i));
                    }
                }
                // If filtering removes everything, the empty-state prompt is shown and the adapter
                // keeps whatever data it held before.
                if (mWorks.size() > 0) {
                    llWorkExperienceNoteDataLayout.setVisibility(View.GONE);
                    workExperienceAdapter.setData(mWorks);
                } else {
                    llWorkExperienceNoteDataLayout.setVisibility(View.VISIBLE);

                }
            } else {
                llWorkExperienceNoteDataLayout.setVisibility(View.VISIBLE);
            }


        }
    }


    /**
     * Rebuilds all four section lists from schoolArrayList on every call. A section with no
     * entries hides its header and shows its add-data prompt on the user's own profile.
     */
    private void setSchool() {
        // Fresh lists on each call, so no entries from a previous school list carry over into the
        // adapters.
        universitySchoolList = new ArrayList<>();
        highSchoolList = new ArrayList<>();
        juniorSchoolList = new ArrayList<>();
        primarySchoolList = new ArrayList<>();
        // The add-data prompts start visible only on the user's own profile; any section that
        // receives an entry below hides its prompt and shows its header.
        int prompt = mUid == Variables.user_id ? View.VISIBLE : View.GONE;
        tvUniversitySchool.setVisibility(View.GONE);
        tvHighSchool.setVisibility(View.GONE);
        tvJuniorSchool.setVisibility(View.GONE);
        tvPrimarySchool.setVisibility(View.GONE);
        llUniversitySchoolAddDataLayout.setVisibility(prompt);
        llHighSchoolAddDataLayout.setVisibility(prompt);
        llJuniorSchoolLayout.setVisibility(prompt);
        llPrimarySchoolAddDataLayout.setVisibility(prompt);
        for (int i = 0; i < schoolArrayList.size(); i++) {
            NewSchool newSchool = schoolArrayList.get(i);
            // Type codes 0, 1, 3 and 4 map to university, high, junior and primary school; any
            // other type, such as 2, appears in no section. For example, types 0, 0 and 4 give
            // university two entries and primary one, while high and junior keep hidden headers.
            switch (newSchool.type) {
                case 0:
                    universitySchoolList.add(newSchool);
                    tvUniversitySchool.setVisibility(View.VISIBLE);
                    llUniversitySchoolAddDataLayout.setVisibility(View.GONE);
                    break;
                case 1:
                    tvHighSchool.setVisibility(View.VISIBLE);
                    highSchoolList.add(newSchool);
                    llHighSchoolAddDataLayout.setVisibility(View.GONE);
                    break;
                case 3:
                    tvJuniorSchool.setVisibility(View.VISIBLE);
                    juniorSchoolList.add(newSchool);
                    llJuniorSchoolLayout.setVisibility(View.GONE);
                    break;
                case 4:
                    tvPrimarySchool.setVisibility(View.VISIBLE);
                    primarySchoolList.add(newSchool);
                    llPrimarySchoolAddDataLayout.setVisibility(View.GONE);
                    break;
            }
        }
        // Every adapter receives a list, empty for sections with no entries, so sections emptied
        // by an edit are cleared too.
        universityAdapter.setData(universitySchoolList);
        highAdapter.setData(highSchoolList);
        juniorAdapter.setData(juniorSchoolList);
        primaryAdapter.setData(primarySchoolList);
    }


    /**
     * 显示教育经历
     */
    private void populateSchool() {
        // setSchool runs only for a non-empty parsed list; otherwise schoolArrayList and the
        // sections stay as they were.
        if (!TextUtils.isEmpty(model.schoolInfo)) {
            NewSchoolInfo schoolInfo = new NewSchoolInfo();
            schoolInfo.parseSchools(model.schoolInfo);
            if (schoolInfo != null && !ListUtils.isEmpty(schoolInfo.schools)) {
                schoolArrayList = schoolInfo.schools;
                setSchool();
            }
        }
    }

    /**
     * 设置用户信息
     */
    private void setUserInfo() {
        Calendar calendar = Calendar.getInstance();
        userName = model.user_name;
        gender = model.gender;
        // Month must be 1 to 12 and day 1 to 31, with no per-month check; when this fails, the
        // birthday field and its text are left untouched.
        if (model.birthMonth > 0 && model.birthMonth <= 12 && model.birthDay > 0 && model.birthDay <= 31) {
            // A year from 1900 up to the current year gives the full form, e.g. 1990, 5, 20 gives
            // "1990年5月20日". Otherwise only month and day remain, e.g. "5月20", with no trailing 日.
            if (model.birthYear >= 1900 && model.birthYear <= calendar.get(Calendar.YEAR)) {
                birthday = model.birthYear + "年" + model.birthMonth + "月" + model.birthDay + "日";
                tvBirthday.setText(birthday);
            } else {

                birthday = model.birthMonth + "月" + model.birthDay;
                tvBirthday.setText(birthday);
            }

        }


        // Location text is updated only when the parsed provinceCity is non-empty, so an empty
        // result keeps the previous text.
        if (!TextUtils.isEmpty(model.regionInfo)) {
            regionInfo.parseStr(model.regionInfo);
            regionDisplay = regionInfo.provinceCity;
            if (!TextUtils.isEmpty(regionDisplay)) {
                tvLocation.setText(regionDisplay);

            }
        }
        // The hometown is built as province, a space, then city; for example, "A" and "B" give "A
        // B", which is trimmed before display.
        if (model.homeProvince != null) {
            homeStr = model.homeProvince;
        }
        if (model.homeCity != null) {
            homeStr = homeStr + " " + model.homeCity;
        }
        if (!TextUtils.isEmpty(homeStr)) {
            tvHometown.setText(homeStr.trim());
        }
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Written here so onCreateView can restore which user this fragment shows after
        // recreation.
        outState.putLong("uid", mUid);
        outState.putString("name", userName);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the ButterKnife bindings and nulls the view fields; the tvBirthday check in the
        // network callback depends on this.
        unbinder.unbind();
    }


    @OnClick({R.id.iv_edit_edecational_experience, R.id.iv_edit_user_info, R.id.iv_edit_work_experience, R.id.tv_high_school, R.id.tv_primary_school, R.id.tv_junior_school, R.id.tv_university_school})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_edit_edecational_experience:
                // Started from the host activity, so the result is delivered to the activity; it
                // is applied here when setBundle is called with this request code.
                Intent intent = new Intent(getActivity(), EditEducationalExperienceActivity.class);
                intent.putExtra("list", schoolArrayList);
                getActivity().startActivityForResult(intent, PersonalUserInfoFragment.EDIT_SCOHOOL_CODE);
                break;
            case R.id.iv_edit_user_info:
                // The editor is seeded with the cached display strings and current work list,
                // which hold what setUserInfo or an earlier setBundle last stored.
                Intent intent1 = new Intent(getActivity(), EditPersonalActivity.class);
                intent1.putExtra("username", userName);
                intent1.putExtra("gender", gender);
                intent1.putExtra("hometown", homeStr);
                intent1.putExtra("location", regionDisplay);
                intent1.putExtra("birthday", birthday);
                intent1.putExtra("list", mWorks);
                getActivity().startActivityForResult(intent1, PersonalUserInfoFragment.EDIT_USER_INFO_CODE);
                break;
            case R.id.iv_edit_work_experience:
                Intent intent2 = new Intent(getActivity(), EditWorkExperienceActivity.class);
                // The editor reads both extras, also when there is no work entry yet.
                intent2.putExtra("list", mWorks);
                intent2.putExtra("workinfo", model.workInfo);
                getActivity().startActivityForResult(intent2, PersonalUserInfoFragment.EDIT_WORK_CODE);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Adds nothing to the base behaviour; editor results reach this fragment through setBundle
        // instead.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onArgumentsReset(boolean pageIsAdd, Bundle incomingArguments) {
        super.onArgumentsReset(pageIsAdd, incomingArguments);
        if (incomingArguments != null) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                }
            });
        }
    }

    /**
     * Applies an editor result without a new network request; requestCode picks which part of the
     * page the bundle updates, and any other code is ignored.
     */
    public void setBundle(int requestCode, Bundle bundle) {

        if (EDIT_WORK_CODE == requestCode) {
            // The work editor's list replaces mWorks entirely; a null or empty list hides the
            // RecyclerView and shows the empty-state prompt.
            mWorks = (ArrayList<NewWork>) bundle.getSerializable("list");
            if (mWorks != null) {
                if (mWorks.size() > 0) {
                    llWorkExperienceNoteDataLayout.setVisibility(View.GONE);
                    rcvRenrenwangWorkExperience.setVisibility(View.VISIBLE);
                    workExperienceAdapter.setData(mWorks);
                } else {
                    llWorkExperienceNoteDataLayout.setVisibility(View.VISIBLE);
                    rcvRenrenwangWorkExperience.setVisibility(View.GONE);
                }
            } else {
                llWorkExperienceNoteDataLayout.setVisibility(View.VISIBLE);
                rcvRenrenwangWorkExperience.setVisibility(View.GONE);
            }
        } else if (EDIT_USER_INFO_CODE == requestCode) {
            // The hometown is expected as "province city" split on a space; for example, "A B"
            // sets province A and city B, while a single word only updates the text and leaves the
            // model as it was.
            homeStr = bundle.getString("hometown");
            if (!TextUtils.isEmpty(homeStr)) {
                tvHometown.setText(StringUtils.instance().formartEmptyString(homeStr));
                String[] split = homeStr.split(" ");
                if (split.length > 1) {
                    model.homeProvince = split[0];
                    model.homeCity = split[1];
                }
            }
            // The returned location is written into both regionDisplay and the shared regionInfo
            // so later edit intents reuse it.
            regionDisplay = bundle.getString("location");
            regionInfo.provinceCity = regionDisplay;
            tvLocation.setText(StringUtils.instance().formartEmptyString(regionDisplay));
            birthday = bundle.getString("birthday");
            // Markers become separators, e.g. "1990年5月20日" becomes "1990,5,20", giving three parts
            // that are parsed into the model; "5月20" gives two parts, so the model's birth fields
            // stay unchanged.
            String[] split = birthday.replace("年", ",").replace("月", ",").replace("日", "").split(",");
            if (split.length == 3) {

                model.birthYear = Integer.parseInt(split[0]);
                model.birthMonth = Integer.parseInt(split[1]);
                model.birthDay = Integer.parseInt(split[2]);
            }
        } else if (requestCode == EDIT_SCOHOOL_CODE) {
            //编辑教育经历
            schoolArrayList = (ArrayList<NewSchool>) bundle.getSerializable("list");
            // Re-splits the returned list into the four sections, so it relies on the editor
            // returning a non-null list.
            setSchool();
        }

    }

}
