/*
 * Edits one entry of an education list and returns the updated list to the screen that started it.
 * initData restores the list, the level code and the entry index, fills the text fields, and
 * builds three pickers whose callbacks write the level, enrolment year and department straight
 * into the entry at mIndex. onClick routes each tap: it opens a picker, starts the school search
 * screen for a result, asks the presenter for departments, or hands the presenter either the whole
 * list or a copy without the current entry. updateSuccess and deleteSuccess end in finish, which
 * sends the list back with RESULT_OK, while back sends RESULT_CANCELED with no list.
 */
package com.obvadex.renren.android.profile.personal.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.obvadex.base.utils.ListUtils;
import com.obvadex.renren.android.R;
import com.obvadex.renren.android.profile.info.NewSchool;
import com.obvadex.renren.android.profile.personal.Presenter.EditEducationalPresenter;
import com.obvadex.renren.android.profile.personal.interfaces.IEditDucational;
import com.obvadex.renren.android.view.datepicker.CustomDatePicker;
import com.obvadex.renren.common.activitys.BaseActivity;
import com.obvadex.renren.login.beans.SchoolBean;

import java.util.ArrayList;

public class EditEducationalDetailsActivity extends BaseActivity<EditEducationalPresenter> implements IEditDucational {

    @BindView(R.id.iv_back_view)
    ImageView ivBackView;
    @BindView(R.id.tv_edit_title)
    TextView tvEditTitle;
    @BindView(R.id.tv_save_data)
    TextView tvSaveData;
    @BindView(R.id.tv_edit_experience_name)
    TextView tvEditExperienceName;
    @BindView(R.id.et_the_company)
    TextView etTheCompany;
    @BindView(R.id.tv_school_name)
    TextView tvSchoolName;
    @BindView(R.id.et_school_name)
    TextView etSchoolName;
    @BindView(R.id.tv_edit_start_year)
    TextView tvEditStartYear;
    @BindView(R.id.et_start_year)
    TextView etStartYear;
    @BindView(R.id.tv_department)
    TextView tvDepartment;
    @BindView(R.id.et_department)
    TextView etDepartment;
    @BindView(R.id.tv_del_experience)
    TextView tvDelExperience;
    /**
     * The whole education list, shared by every picker callback, the save and delete paths and
     * finish. Edits go to the element at mIndex, so that position must exist before a picker or
     * search result writes to it.
     */
    private ArrayList<NewSchool> schoolArrayList;
    /**
     * Level code for the entry: 0, 1, 3 or 4, as mapped in initData and the level picker callback.
     * It is passed unchanged to the presenter and the search screen.
     */
    private int mType;
    private CustomDatePicker mDatePicker;
    private CustomDatePicker schoolTimer;
    private int mIndex;
    /**
     * Request code that onActivityResult matches to take the school chosen on
     * AddPersonalDataActivity.
     */
    private final int ADD_SCOOL_NAME = 100;

    /**
     * Copy of the list without the current entry, built on delete and kept so deleteSuccess can
     * adopt it as the returned list.
     */
    private ArrayList<NewSchool> deleteSchool;

    private CustomDatePicker parseDepar;


    @Override
    public void showRootLayoutStatus(int rootLayoutStatus) {

    }

    @Override
    public int getContentLayout() {
        return R.layout.edit_ducational_details;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // State is read only from a saved bundle; without one, nothing is restored here and only
        // the pickers are built.
        if (savedInstanceState != null) {
            schoolArrayList = (ArrayList<NewSchool>) savedInstanceState.getSerializable("list");
            mType = savedInstanceState.getInt("type");
            mIndex = savedInstanceState.getInt("index");

            if (!ListUtils.isEmpty(schoolArrayList)) {
                // An index one past the end (for example size 2, index 2) marks a new entry, so a
                // blank NewSchool is appended before its fields are read.
                if (mIndex >= schoolArrayList.size()) {
                    schoolArrayList.add(new NewSchool());
                }
                etSchoolName.setText(schoolArrayList.get(mIndex).schoolName);
                // The year is shown with a suffix character, which the year picker callback strips
                // again before parsing.
                etStartYear.setText(schoolArrayList.get(mIndex).enrollYear + "年");
                etDepartment.setText(schoolArrayList.get(mIndex).department);
            } else {
                // A missing or empty list gets one blank entry so that index 0 exists for the
                // pickers.
                schoolArrayList = new ArrayList<>();
                schoolArrayList.add(new NewSchool());
            }
            // Codes other than 0, 1, 3 and 4 leave the level label as it was.
            switch (mType) {
                case 0:
                    etTheCompany.setText("大学");
                    break;
                case 1:
                    etTheCompany.setText("高中");
                    break;
                case 3:
                    etTheCompany.setText("初中");
                    break;
                case 4:
                    etTheCompany.setText("小学");
                    break;
            }
        }

        initDatePicker();
    }

    /**
     * Each callback reaches the activity's mIndex through EditEducationalDetailsActivity.this
     * because its parameter shadows the field, so the picker's own index is ignored.
     */
    private void initDatePicker() {
        mDatePicker = new CustomDatePicker(this, 1, new CustomDatePicker.Callback() {
            @Override
            public void onTimeSelected(String timestamp, int mIndex) {
                // Maps the chosen label back to a level code; a label other than the four known
                // ones is stored as 4, like the last one.
                if (TextUtils.equals("大学", timestamp)) {
                    schoolArrayList.get(EditEducationalDetailsActivity.this.mIndex).type = 0;
                } else if (TextUtils.equals("高中", timestamp)) {
                    schoolArrayList.get(EditEducationalDetailsActivity.this.mIndex).type = 1;
                } else if (TextUtils.equals("初中", timestamp)) {
                    schoolArrayList.get(EditEducationalDetailsActivity.this.mIndex).type = 3;
                } else if (TextUtils.equals("小学", timestamp)) {
                    schoolArrayList.get(EditEducationalDetailsActivity.this.mIndex).type = 4;
                } else {
                    schoolArrayList.get(EditEducationalDetailsActivity.this.mIndex).type = 4;
                }
                etTheCompany.setText(timestamp);
            }

        });
        // Every picker is non-cancelable and shows no precise time, no looping scroll and no
        // animation.
        mDatePicker.setCancelable(false);
        mDatePicker.setCanShowPreciseTime(false);
        mDatePicker.setScrollLoop(false);
        mDatePicker.setCanShowAnim(false);

        schoolTimer = new CustomDatePicker(this, 2, new CustomDatePicker.Callback() {
            @Override
            public void onTimeSelected(String start, int mIndex) {
                etStartYear.setText(start);
                // A pick such as "2015" plus the suffix is stored as the int 2015. Text that is
                // not a number once the suffix is removed throws NumberFormatException.
                schoolArrayList.get(EditEducationalDetailsActivity.this.mIndex).enrollYear = Integer.parseInt(start.replace("年", ""));
            }
        });
        schoolTimer.setCancelable(false);
        schoolTimer.setCanShowPreciseTime(false);
        schoolTimer.setScrollLoop(false);
        schoolTimer.setCanShowAnim(false);

        // Unlike the other two, this picker takes no mode argument and is shown only through
        // showDepartments with a list from the presenter.
        parseDepar = new CustomDatePicker(this, new CustomDatePicker.Callback() {
            @Override
            public void onTimeSelected(String showText, int selectIndex) {
                etDepartment.setText(showText);
                schoolArrayList.get(EditEducationalDetailsActivity.this.mIndex).department = showText;
            }
        });
        parseDepar.setCancelable(false);
        parseDepar.setCanShowPreciseTime(false);
        parseDepar.setScrollLoop(false);
        parseDepar.setCanShowAnim(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
    }

    @OnClick({R.id.iv_back_view, R.id.tv_save_data, R.id.et_the_company, R.id.et_school_name, R.id.et_start_year, R.id.et_department, R.id.tv_del_experience})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back_view:
                onBackPressed();
                break;
            case R.id.tv_save_data:
                // Save sends the whole list, including the edited entry, with the delete flag
                // false.
                getPresenter().updateSchoolInfo(mType, schoolArrayList, false);
                break;
            case R.id.et_the_company:
                mDatePicker.showScoolTypeData();
                break;
            case R.id.et_school_name:
                // The search screen gets the list, the level code and the index, plus 3 as its own
                // type value. Its pick comes back through onActivityResult.
                Bundle bundle = new Bundle();
                bundle.putInt("type", 3);
                bundle.putSerializable("list", schoolArrayList);
                bundle.putInt("schoolType", mType);
                bundle.putInt("index", mIndex);
                intent2Activity(AddPersonalDataActivity.class, bundle, ADD_SCOOL_NAME);
                break;
            case R.id.et_start_year:
                schoolTimer.showScoolTypeData();
                break;
            case R.id.et_department:
                // Departments are requested for the current entry's school id as a string; the
                // answer arrives in getDepartmentsSuccess.
                getPresenter().getDepartments(schoolArrayList.get(mIndex).schoolId + "");
                break;
            case R.id.tv_del_experience:
                // Delete works on a copy so the list stays intact until deleteSuccess. For
                // example, entries [A, B, C] with mIndex 1 send [A, C].
                deleteSchool = new ArrayList<>();
                deleteSchool.addAll(schoolArrayList);
                deleteSchool.remove(mIndex);
                getPresenter().updateSchoolInfo(mType, deleteSchool, true);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result for the school-name request is handled. The search screen
        // returns no bean when no school was picked.
        if (resultCode == RESULT_OK && requestCode == ADD_SCOOL_NAME) {
            SchoolBean schoolBean = data.getExtras().getParcelable("bean");
            if (schoolBean == null) {
                return;
            }
            // An empty list gets a blank entry so the picked school has a place to go.
            if (ListUtils.isEmpty(schoolArrayList)) {
                schoolArrayList = new ArrayList<>();
                schoolArrayList.add(new NewSchool());

            }

            // The bean's id and type are strings parsed here; non-numeric text throws
            // NumberFormatException.
            schoolArrayList.get(mIndex).schoolId = Long.parseLong(schoolBean.id);
            schoolArrayList.get(mIndex).schoolName = schoolBean.name;
            // The school's own type replaces any level set earlier through the level picker.
            schoolArrayList.get(mIndex).type = Integer.parseInt(schoolBean.type);

            etSchoolName.setText(schoolBean.name);
        }
    }

    @Override
    protected EditEducationalPresenter createPresenter() {
        return new EditEducationalPresenter(this, this, initTag());
    }

    @Override
    public void getDepartmentsSuccess(ArrayList<String> departmentsList) {
        // Posted to the UI thread because showing the picker touches views. A null or empty list
        // shows nothing.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!ListUtils.isEmpty(departmentsList)) {
                    parseDepar.showDepartments(departmentsList);
                }
            }
        });
    }

    @Override
    public void updateSuccess() {
        finish();
    }

    @Override
    public void deleteSuccess() {
        // Adopting the reduced copy makes finish return the list without the deleted entry.
        schoolArrayList = deleteSchool;
        finish();
    }


    @Override
    public void finish() {
        // Save success and delete success end here. Both report RESULT_OK with the current
        // list. The launching intent is reused, so its original extras
        // go back to the caller too.
        Intent data = getIntent();
        // The list goes back under the same "list" key that initData reads.
        data.putExtra("list", schoolArrayList);
        setResult(RESULT_OK, data);
        super.finish();
    }

    @Override
    public void onBackPressed() {
        // Calls super.finish directly, so the overridden finish is skipped: no list is attached
        // and edits made here do not go back.
        setResult(RESULT_CANCELED);
        super.finish();
    }
}
