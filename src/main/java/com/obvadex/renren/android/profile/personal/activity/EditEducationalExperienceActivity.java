/*
 * Shows a user's education history split into four sections, lets the user add or edit an entry in
 * a separate details screen, and hands the edited list back to the screen that started it. The
 * whole list arrives under the "list" extra in initData, is sorted into per-section lists by
 * classSchoolList, and is shown through one adapter per section. Tapping an entry or a section's
 * add row sends the full list, a position and a type code to EditEducationalDetailsActivity. The
 * list that screen returns in onActivityResult replaces schoolArrayList and is sorted again.
 * finish always puts the current list into the result, so leaving the screen also returns it.
 */
package com.obvadex.renren.android.profile.personal.activity;

import android.content.Intent;
import android.os.Bundle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.obvadex.base.utils.ListUtils;
import com.obvadex.renren.android.R;
import com.obvadex.renren.android.profile.info.NewSchool;
import com.obvadex.renren.android.profile.info.NewSchoolInfo;
import com.obvadex.renren.android.profile.personal.adapter.EducationalExperienceAdapter;
import com.obvadex.renren.common.activitys.BaseActivity;
import com.obvadex.renren.common.adapters.BaseRecycleViewAdapter;

import java.util.ArrayList;
import java.util.List;

public class EditEducationalExperienceActivity extends BaseActivity {


    @BindView(R.id.ll_university_school_add_data_layout)
    LinearLayout llUniversitySchoolAddDataLayout;
    @BindView(R.id.iv_university_school)
    ImageView ivUniversitySchool;
    @BindView(R.id.tv_university_school_name)
    TextView tvUniversitySchoolName;
    @BindView(R.id.tv_university_school_date)
    TextView tvUniversitySchoolDate;
    @BindView(R.id.rl_university_school_layout)
    RelativeLayout rlUniversitySchoolLayout;
    @BindView(R.id.ll_high_school_add_data_layout)
    LinearLayout llHighSchoolAddDataLayout;
    @BindView(R.id.iv_high_school)
    ImageView ivHighSchool;
    @BindView(R.id.tv_high_school_name)
    TextView tvHighSchoolName;
    @BindView(R.id.tv_high_school_date)
    TextView tvHighSchoolDate;
    @BindView(R.id.rl_high_school_layout)
    RelativeLayout rlHighSchoolLayout;
    @BindView(R.id.ll_junior_school_layout)
    LinearLayout llJuniorSchoolLayout;
    @BindView(R.id.iv_junior_school)
    ImageView ivJuniorSchool;
    @BindView(R.id.tv_junior_school_name)
    TextView tvJuniorSchoolName;
    @BindView(R.id.tv_junior_school_date)
    TextView tvJuniorSchoolDate;
    @BindView(R.id.rl_junior_school_layout)
    RelativeLayout rlJuniorSchoolLayout;
    @BindView(R.id.ll_primary_school_add_data_layout)
    LinearLayout llPrimarySchoolAddDataLayout;
    @BindView(R.id.iv_primary_school)
    ImageView ivPrimarySchool;
    @BindView(R.id.tv_primary_school_name)
    TextView tvPrimarySchoolName;
    @BindView(R.id.tv_primary_school_date)
    TextView tvPrimarySchoolDate;
    @BindView(R.id.rl_primary_school_layout)
    RelativeLayout rlPrimarySchoolLayout;
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.tv_edit_title)
    TextView tvEditTitle;
    @BindView(R.id.rcv_university_school)
    RecyclerView rcvUniversitySchool;
    @BindView(R.id.rcv_high_school)
    RecyclerView rcvHighSchool;
    @BindView(R.id.rcv_junior_school)
    RecyclerView rcvJuniorSchool;
    @BindView(R.id.rcv_primary_school)
    RecyclerView rcvPrimarySchool;
    /**
     * One adapter per section, each fed by the matching list below each time classSchoolList runs.
     */
    private EducationalExperienceAdapter universityAdapter;
    private EducationalExperienceAdapter highAdapter;
    private EducationalExperienceAdapter juniorAdapter;
    private EducationalExperienceAdapter primaryAdapter;
    /**
     * Per-section lists holding the same NewSchool objects as schoolArrayList; they are rebuilt on
     * every classSchoolList call and stay null until a non-empty list is first sorted.
     */
    private List<NewSchool> universitySchoolList;
    private List<NewSchool> highSchoolList;
    private List<NewSchool> juniorSchoolList;
    private List<NewSchool> primarySchoolList;
    /**
     * The full list in its stored order. Every launch of the details screen sends it, finish
     * returns it, and each entry's index field points back into it.
     */
    private ArrayList<NewSchool> schoolArrayList;
    /**
     * Request code for every details-screen launch; onActivityResult ignores results that carry
     * any other code.
     */
    private final int UPDATE_CODE = 100;

    @Override
    public void initData(Bundle bundle) {
        // The caller's list may be absent or empty; in that case it is replaced by a new empty
        // list below, so the add rows and finish still have a list to send.
        schoolArrayList = (ArrayList<NewSchool>) bundle.getSerializable("list");
        rcvUniversitySchool.setLayoutManager(new LinearLayoutManager(this));
        rcvHighSchool.setLayoutManager(new LinearLayoutManager(this));
        rcvJuniorSchool.setLayoutManager(new LinearLayoutManager(this));
        rcvPrimarySchool.setLayoutManager(new LinearLayoutManager(this));
        universityAdapter = new EducationalExperienceAdapter(this);
        highAdapter = new EducationalExperienceAdapter(this);
        juniorAdapter = new EducationalExperienceAdapter(this);
        primaryAdapter = new EducationalExperienceAdapter(this);
        rcvUniversitySchool.setAdapter(universityAdapter);
        rcvJuniorSchool.setAdapter(juniorAdapter);
        rcvPrimarySchool.setAdapter(primaryAdapter);
        rcvHighSchool.setAdapter(highAdapter);
        // With no entries, classSchoolList is skipped, so the add rows keep the visibility the
        // layout gives them and no adapter receives data.
        if (!ListUtils.isEmpty(schoolArrayList)) {
            this.classSchoolList(schoolArrayList);
        } else {
            schoolArrayList = new ArrayList<>();
        }
        // Item taps open the details screen for an existing entry. The index is the entry's
        // position in the full list, set by classSchoolList, and the type is the section's code.
        // This listener launches only when the full list is non-empty.
        universityAdapter.setOnItemClickListener(new BaseRecycleViewAdapter.OnItemClickListener<NewSchool>() {
            @Override
            public void onItemClick(NewSchool newSchool, int adapterPosition, int code) {
                if (!ListUtils.isEmpty(schoolArrayList)) {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("list", schoolArrayList);
                    bundle.putInt("index", newSchool.index);
                    bundle.putInt("type", 0);
                    intent2Activity(EditEducationalDetailsActivity.class, bundle, UPDATE_CODE);
                }

            }
        });
        // Same launch as the university listener but with type 1, and with no check on the list.
        highAdapter.setOnItemClickListener(new BaseRecycleViewAdapter.OnItemClickListener<NewSchool>() {
            @Override
            public void onItemClick(NewSchool newSchool, int adapterPosition, int code) {
                Bundle bundle = new Bundle();
                bundle.putSerializable("list", schoolArrayList);
                bundle.putInt("index", newSchool.index);
                bundle.putInt("type", 1);
                intent2Activity(EditEducationalDetailsActivity.class, bundle, UPDATE_CODE);
            }
        });
        // The junior section uses type 3; no section on this screen uses 2.
        juniorAdapter.setOnItemClickListener(new BaseRecycleViewAdapter.OnItemClickListener<NewSchool>() {
            @Override
            public void onItemClick(NewSchool newSchool, int adapterPosition, int code) {
                Bundle bundle = new Bundle();
                bundle.putSerializable("list", schoolArrayList);
                bundle.putInt("index", newSchool.index);
                bundle.putInt("type", 3);
                intent2Activity(EditEducationalDetailsActivity.class, bundle, UPDATE_CODE);
            }
        });
        // The primary section uses type 4.
        primaryAdapter.setOnItemClickListener(new BaseRecycleViewAdapter.OnItemClickListener<NewSchool>() {
            @Override
            public void onItemClick(NewSchool newSchool, int adapterPosition, int code) {
                Bundle bundle = new Bundle();
                bundle.putSerializable("list", schoolArrayList);
                bundle.putInt("index", newSchool.index);
                bundle.putInt("type", 4);
                intent2Activity(EditEducationalDetailsActivity.class, bundle, UPDATE_CODE);
            }
        });
    }

    /**
     * 分类添加
     *
     * @param schoolArrayList
     */
    private void classSchoolList(ArrayList<NewSchool> schoolArrayList) {
        // Every call starts from fresh lists and shows all four add rows. It then hides a
        // section's add row once that section gets an entry, so an add row stays visible only for
        // an empty section.
        universitySchoolList = new ArrayList<>();
        highSchoolList = new ArrayList<>();
        juniorSchoolList = new ArrayList<>();
        primarySchoolList = new ArrayList<>();
        llUniversitySchoolAddDataLayout.setVisibility(View.VISIBLE);
        llHighSchoolAddDataLayout.setVisibility(View.VISIBLE);
        llJuniorSchoolLayout.setVisibility(View.VISIBLE);
        llPrimarySchoolAddDataLayout.setVisibility(View.VISIBLE);
        for (int index = 0; index < schoolArrayList.size(); index++) {
            NewSchool newSchool = schoolArrayList.get(index);
            int type = newSchool.type;
            // Stores the entry's position in the full list. The item listeners send it as "index",
            // so the details screen edits the right element even though sections regroup the
            // entries. Example: for types [1, 0, 1], high school gets the entries with index 0 and
            // 2, and university gets the one with index 1.
            newSchool.index = index;
            // Type codes 0, 1, 3 and 4 pick a section. Any other code matches no case, so that
            // entry keeps its index and stays in the full list but appears in no section.
            switch (type) {
                case 0:

                    universitySchoolList.add(newSchool);
                    llUniversitySchoolAddDataLayout.setVisibility(View.GONE);
                    break;
                case 1:
                    highSchoolList.add(newSchool);
                    llHighSchoolAddDataLayout.setVisibility(View.GONE);
                    break;
                case 3:
                    juniorSchoolList.add(newSchool);
                    llJuniorSchoolLayout.setVisibility(View.GONE);
                    break;
                case 4:
                    primarySchoolList.add(newSchool);
                    llPrimarySchoolAddDataLayout.setVisibility(View.GONE);
                    break;
            }
        }
        // Each adapter is given its list, even when that list is empty.
        universityAdapter.setData(universitySchoolList);
        highAdapter.setData(highSchoolList);
        juniorAdapter.setData(juniorSchoolList);
        primaryAdapter.setData(primarySchoolList);
    }

    /**
     * 添加数据
     *
     * @param jsonData
     */
    private void populateSchool(String jsonData) {
        if (!TextUtils.isEmpty(jsonData)) {
            NewSchoolInfo newSchoolInfo = new NewSchoolInfo();
            newSchoolInfo.parseSchools(jsonData);
            if (newSchoolInfo != null && !ListUtils.isEmpty(newSchoolInfo.schools)) {
                schoolArrayList = newSchoolInfo.schools;
                classSchoolList(schoolArrayList);
            }
        }
    }

    @OnClick({R.id.iv_back, R.id.ll_university_school_add_data_layout, R.id.ll_high_school_add_data_layout, R.id.ll_junior_school_layout, R.id.ll_primary_school_add_data_layout})
    public void onClick(View view) {
        // An add row starts a new entry, so the index is the list size, the position a new element
        // would take at the end. With 3 entries it is 3; with an empty list it is 0.
        Bundle bundle = new Bundle();
        bundle.putSerializable("list", schoolArrayList);
        if (ListUtils.isEmpty(schoolArrayList)) {
            bundle.putInt("index", 0);
        } else {
            bundle.putInt("index", schoolArrayList.size());
        }
        // The back arrow also builds this bundle, but it only closes the screen through finish.
        switch (view.getId()) {
            case R.id.ll_university_school_add_data_layout:
                bundle.putInt("type", 0);
                intent2Activity(EditEducationalDetailsActivity.class, bundle, UPDATE_CODE);
                break;
            case R.id.ll_high_school_add_data_layout:
                bundle.putInt("type", 1);
                intent2Activity(EditEducationalDetailsActivity.class, bundle, UPDATE_CODE);
                break;
            case R.id.ll_junior_school_layout:
                bundle.putInt("type", 3);
                intent2Activity(EditEducationalDetailsActivity.class, bundle, UPDATE_CODE);
                break;
            case R.id.ll_primary_school_add_data_layout:
                bundle.putInt("type", 4);
                intent2Activity(EditEducationalDetailsActivity.class, bundle, UPDATE_CODE);
                break;
            case R.id.iv_back:
                finish();
                break;
                default:
                    break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful return from the details screen is used. The returned list replaces all
        // of schoolArrayList, and the sections are rebuilt from it.
        if (resultCode == RESULT_OK && requestCode == UPDATE_CODE) {
            schoolArrayList = (ArrayList<NewSchool>) data.getSerializableExtra("list");
            this.classSchoolList(schoolArrayList);
        }
    }

    @Override
    public void finish() {
        // Writes the current list into the launching intent and sets it as a RESULT_OK result
        // before closing. The caller receives it whether the screen closes by the back arrow or
        // the back key.
        Intent intent = getIntent();
        intent.putExtra("list", schoolArrayList);
        setResult(RESULT_OK, intent);
        super.finish();
    }

    @Override
    public int getContentLayout() {
        // Layout that holds every view bound into the fields above.
        return R.layout.activity_edit_educational_experience;
    }

    @Override
    public void onBackPressed() {
        // Routes the back key through finish, so the result above is set on this path too.
        finish();
    }
}
