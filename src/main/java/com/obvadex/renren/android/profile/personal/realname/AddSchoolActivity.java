/*
 * Runs a screen for adding or editing one school in the user's real-name education profile.
 * initData reads the passed-in NewSchool, index, real name and ID-card status. It then builds the
 * views through initView and fills them, and only after that attaches the text watchers, so
 * prefilled text starts no search. Typing a school or major name asks RealNameSchoolPresenter for
 * matches, and the results fill auto-complete lists whose positions index parallel bean lists;
 * picking an entry stores its id. Every edit calls isSaveClick, which copies the form into
 * realNameSchoolInfo and turns the save button on or off. Saving goes through the presenter and,
 * for a university with proof images, through a certify request before the school is returned to
 * the caller with result code 3.
 */
package com.obvadex.renren.android.profile.personal.realname;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.obvadex.base.utils.ListUtils;
import com.obvadex.renren.android.R;
import com.obvadex.renren.android.common.bean.CommonHttpResult;
import com.obvadex.renren.android.lib.base.activitys.BaseActivity;
import com.obvadex.renren.android.net.PersonaNetManager;
import com.obvadex.renren.android.network.listeners.CommonResponseListener;
import com.obvadex.renren.android.profile.info.NewSchool;
import com.obvadex.renren.android.profile.personal.Presenter.RealNameSchoolPresenter;
import com.obvadex.renren.android.profile.personal.adapter.AutoAdapter;
import com.obvadex.renren.android.profile.personal.adapter.SaveAgainRealDialog;
import com.obvadex.renren.android.profile.personal.adapter.SearchAdapter;
import com.obvadex.renren.android.profile.personal.bean.CertifyBean;
import com.obvadex.renren.android.profile.personal.bean.MajorListBean;
import com.obvadex.renren.android.profile.personal.bean.SearchSchoolBean;
import com.obvadex.renren.android.profile.personal.view.IRealNameSchoolView;
import com.obvadex.renren.android.profile.personal.realname.entity.RealCardInfo;
import com.obvadex.renren.android.utils.BIUtils;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.view.BottomMenuBuilder;
import com.obvadex.renren.android.view.BottomMenuDialog;
import com.obvadex.renren.android.view.datepicker.CustomDatePicker;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Implements IRealNameSchoolView so the presenter can report search, major-list and save results
 * back here, and acts as the click listener passed to the rows, the back label and the save
 * button.
 */
public class AddSchoolActivity extends BaseActivity<RealNameSchoolPresenter> implements View.OnClickListener, IRealNameSchoolView {
    TextView tv_school_type;
    RelativeLayout rl_add_school_type;
    RelativeLayout rl_add_school_time;
    AutoCompleteTextView tv_school_major;
    RelativeLayout rl_add_stu_name;
    RelativeLayout rl_add_school_graduation;
    RelativeLayout rl_add_school_state;
    RelativeLayout rl_add_school_major;
    RelativeLayout rl_add_school_name;
    RelativeLayout rl_add_school_certification;
    RecyclerView add_school_serch_result;
    TextView tv_add_school_search_result;
    AutoCompleteTextView tv_school_name;
    RelativeLayout rl_add_school_serch_result;
    TextView tv_school_time;
    EditText tv_stu_name;
    TextView tv_school_graduation;
    TextView tv_school_state;
    TextView tv_school_certification;
    TextView tv_add_school_save;
    TextView tv_addschool_back;
    /**
     * The school being edited: taken from the intent extra, or a fresh NewSchool when none is
     * passed. It is updated both by list picks and by isSaveClick, and it is the object put in the
     * result intent.
     */
    NewSchool realNameSchoolInfo;
    RealCardInfo realCardInfo;
    /**
     * Last school search results, in the same order as the names given to autoAdapter, so a
     * drop-down position selects the matching bean.
     */
    List<SearchSchoolBean.DataBean> schoolBeans;
    /**
     * True only after a school is picked from the drop-down or loaded from a saved school; any
     * edit of the name text resets it, and while it is false a tap on the major field only shows a
     * hint.
     */
    private boolean is_tv_school_name = false;
    private boolean tv_school_major_foruce;
    /**
     * Bottom pickers built in initDatePicker for school type, entry year, major row and study
     * status; the graduation picker is rebuilt on each open because it takes the chosen entry year
     * as an argument.
     */
    private CustomDatePicker mDatePicker;
    private CustomDatePicker schoolTimer;
    private CustomDatePicker schoolmaJor;
    private CustomDatePicker schoolstatus;
    private CustomDatePicker schoolGraduationTimer;
    SearchAdapter searchAdapter;
    /**
     * Position passed in by the caller, 100 when absent, and sent back unchanged in the result
     * intent.
     */
    int index;
    /**
     * Starts false so the very first school drop-down dismissal clears nothing; after that,
     * closing the list without a pick wipes the school and major text.
     */
    private boolean isshowtv_school_namedismiss = false;
    /**
     * When true, closing the major list without a pick clears the major text; set by
     * findMajorListSuccess and by every dismissal, and reset when a new school is picked.
     */
    private boolean isshowtv_school_majordismiss = false;
    /**
     * Whether the major text came from a list pick; the major watcher sets it false on every edit
     * and a list pick sets it back to true.
     */
    private boolean is_tv_school_major = true;
    private SaveAgainRealDialog saveAgainRealDialog;
    private int realnametype = 3;
    /**
     * Whether the school-type row opens its picker; initData makes it false for a saved school
     * whose status is 1 or 2.
     */
    boolean updateType = false;
    /**
     * Numeric school type sent with school searches and used to choose the validation branch: 0
     * university, 1 high school, 2 technical secondary, 3 junior high, 4 primary, the same numbers
     * type2School uses.
     */
    private int schoolType = 0;
    /**
     * Proof images returned by SchoolCardRealActivity; updateSuccess only sends a certify request
     * when this is non-null.
     */
    private List<CertifyBean> certifyImageList;
    /**
     * Current major search results, kept in the same order as the names handed to
     * autoMajorAdapter.
     */
    List<MajorListBean.DataBean> morjorList = new ArrayList<>();
    /**
     * Names offered by the picker on the major row.
     */
    List<String> morjorListStr = new ArrayList<>();
    private static final String TAG = "AddSchoolActivity";
    private String realname;
    /**
     * ID-card status from the intent; any non-zero value makes the student-name field read-only.
     */
    private int idcardStatus;
    private ImageView iv_add_stu_name_right_arrow;
    private ImageView iv_add_school_graduation_right_arrow;
    private ImageView iv_add_school_major_right_arrow;
    private ImageView iv_add_school_certification_right_arrow;
    private ImageView iv_add_school_right_arrow;
    private ImageView iv_add_school_time_right_arrow;
    private ImageView iv_add_school_state_right_arrow;
    /**
     * Guards the save button against repeated taps: it is taken when a save request starts and
     * released when the save fails or the certify call answers.
     */
    private boolean isClick = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
    }

    private void initView() {
        // Back and save route to this activity's onClick, where the handler is chosen by view id.
        findViewById(R.id.tv_addschool_back).setOnClickListener(this);
        rl_add_school_type = findViewById(R.id.rl_add_school_type);
        rl_add_school_time = findViewById(R.id.rl_add_school_time);
        tv_add_school_save = findViewById(R.id.tv_add_school_save);
        tv_addschool_back = findViewById(R.id.tv_addschool_back);
        tv_school_name = findViewById(R.id.tv_school_name);
        tv_add_school_save.setOnClickListener(this);
        tv_school_type = findViewById(R.id.tv_school_type);
        tv_school_time = findViewById(R.id.tv_school_time);
        rl_add_school_name = findViewById(R.id.rl_add_school_name);
        rl_add_stu_name = findViewById(R.id.rl_add_stu_name);
        rl_add_school_state = findViewById(R.id.rl_add_school_state);
        rl_add_school_major = findViewById(R.id.rl_add_school_major);
        rl_add_school_certification = findViewById(R.id.rl_add_school_certification);
        add_school_serch_result = findViewById(R.id.add_school_serch_result);
        tv_add_school_search_result = findViewById(R.id.tv_add_school_search_result);
        rl_add_school_serch_result = findViewById(R.id.rl_add_school_serch_result);
        tv_stu_name = findViewById(R.id.tv_stu_name);
        rl_add_school_graduation = findViewById(R.id.rl_add_school_graduation);
        tv_school_state = findViewById(R.id.tv_school_state);
        tv_school_graduation = findViewById(R.id.tv_school_graduation);
        tv_school_major = findViewById(R.id.tv_school_major);
        tv_school_certification = findViewById(R.id.tv_school_certification);
        iv_add_school_right_arrow = findViewById(R.id.iv_add_school_right_arrow);
        iv_add_school_time_right_arrow = findViewById(R.id.iv_add_school_time_right_arrow);
        iv_add_school_state_right_arrow = findViewById(R.id.iv_add_school_state_right_arrow);
        iv_add_school_graduation_right_arrow = findViewById(R.id.iv_add_school_graduation_right_arrow);
        iv_add_school_major_right_arrow = findViewById(R.id.iv_add_school_major_right_arrow);
        iv_add_school_certification_right_arrow = findViewById(R.id.iv_add_school_certification_right_arrow);
        iv_add_stu_name_right_arrow = findViewById(R.id.iv_add_stu_name_right_arrow);
        tv_school_name.setInputType(InputType.TYPE_CLASS_TEXT);
        tv_school_major.setInputType(InputType.TYPE_CLASS_TEXT);
        rl_add_school_type.setOnClickListener(this);
        rl_add_school_time.setOnClickListener(this);
        rl_add_school_major.setOnClickListener(this);
        rl_add_school_state.setOnClickListener(this);
        rl_add_school_certification.setOnClickListener(this);
        rl_add_school_graduation.setOnClickListener(this);
        // The status and graduation rows stay hidden until the university type is chosen or a
        // saved school shows them.
        rl_add_school_graduation.setVisibility(View.GONE);
        rl_add_school_state.setVisibility(View.GONE);

        initDatePicker();
        // Separate adapters for school names and majors; each is refilled from presenter results.
        autoAdapter = new AutoAdapter(this);
        autoMajorAdapter = new AutoAdapter(this);
        tv_school_name.setAdapter(autoAdapter);
        //设置输入多少个字符开始提示
        tv_school_name.setThreshold(1);
        //设置专业选择关闭
        tv_school_major.setCursorVisible(false);
        // The major field starts locked and only becomes usable after a school is picked from the
        // list (see onItemClick below) or after a tap once a school is known.
        tv_school_major.setFocusable(false);
        tv_school_major.setTextIsSelectable(false);
        //设置下拉框关闭的监听
        tv_school_name.setOnDismissListener(new AutoCompleteTextView.OnDismissListener() {
            @Override
            public void onDismiss() {
                Log.d(TAG, "onDismiss: 关闭");
                // Once armed, closing the list while no school is picked wipes the school and
                // major text and relocks the major field. Clearing the name also fires the name
                // watcher, which sets the school id to 0, so save stays disabled.
                if (!is_tv_school_name && isshowtv_school_namedismiss) {
                    tv_school_name.setText("");
                    tv_school_major.setText("");
                    //重新设置专业选择关闭
                    tv_school_major.setCursorVisible(false);
                    tv_school_major.setFocusable(false);
                    tv_school_major.setTextIsSelectable(false);
                }
                isshowtv_school_namedismiss = true;
            }
        });
        //设置点击学校的监听
        tv_school_name.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes schoolBeans because searchSchoolSuccess hands names to
                // autoAdapter in the same order; an empty list means there is no bean to read, so
                // the pick is ignored.
                if (!ListUtils.isEmpty(schoolBeans)) {
                    Log.d(TAG, "onItemClick: schoolName:" + schoolBeans.get(position).name);
                    Log.d(TAG, "onItemClick: schoolId:" + schoolBeans.get(position).id);
                    // Storing a real id is what lets isSaveClick enable save, since it refuses a
                    // school id of 0.
                    realNameSchoolInfo.setSchoolId(schoolBeans.get(position).id);
                    realNameSchoolInfo.setSchoolName(schoolBeans.get(position).name);

                    isSaveClick();
                    autoAdapter.clearList();
                    //表示选择了学校，放开专业选择判断
                    is_tv_school_name = true;
                    //放开专业选择关闭
                    tv_school_major.setCursorVisible(true);
                    tv_school_major.setFocusable(true);
                    tv_school_major.setTextIsSelectable(true);
                    // A newly picked school needs a fresh major list, so the next major dismissal
                    // clears nothing until a list has loaded.
                    isshowtv_school_majordismiss = false;
                    if(schoolType == 4){
                        BIUtils.onEvent(AddSchoolActivity.this,"rr_app_primarydata_name");
                    }
                }

            }
        });

        tv_school_name.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                Log.d(TAG, "onFocusChange: " + hasFocus);
                // Showing the drop-down on focus re-offers matches already loaded; any failure to
                // show it is ignored.
                if (hasFocus) {
                    try {
                        tv_school_name.showDropDown();
                    } catch (Exception e) {

                    }

                }
            }
        });
        tv_school_major.setAdapter(autoMajorAdapter);
        tv_school_major.setThreshold(1);
        //点击
        tv_school_major.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(TAG, "onClick: 点击了");
                // Until a school is picked the field only shows a "please select a school" toast;
                // after that it takes focus and opens the keyboard.
                if (!is_tv_school_name) {
                    Toast.makeText(v.getContext(), "请选择学校", Toast.LENGTH_SHORT).show();
                } else {
                    showSoftInputFromWindow(tv_school_major);
                }
            }
        });
        tv_school_major.setOnDismissListener(new AutoCompleteTextView.OnDismissListener() {
            @Override
            public void onDismiss() {
                // A major that was typed but not picked is removed when the list closes, provided
                // the dismiss flag is armed.
                if (!is_tv_school_major && isshowtv_school_majordismiss) {
                    Log.d(TAG, "onDismiss: 条件满足");
                    tv_school_major.setText("");

                }
                isshowtv_school_majordismiss = true;
            }
        });
        tv_school_major.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Log.d(TAG, "onItemClick: id:" + id);
                Log.d(TAG, "onItemClick: morjorList:" + morjorList.size());

                // position indexes morjorList, which findMajorListSuccess keeps in the same order
                // as the adapter's names.
                realNameSchoolInfo.major = morjorList.get(position).name;
                realNameSchoolInfo.majorId = morjorList.get(position).id;
                // Marking the pick keeps the following dismissal from clearing the chosen text.
                is_tv_school_major = true;
                isSaveClick();
            }
        });
        //在获得焦点的时候显示出来
        tv_school_major.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    try {
                        tv_school_major.showDropDown();
                        // postDelayed runs the keyboard request on the UI thread 200 ms after the
                        // drop-down is shown.
                        tv_school_major.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                InputMethodManager keyboard = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                                keyboard.showSoftInput(tv_school_major, 0);
                            }
                        }, 200);
                    } catch (Exception e) {

                    }

                }
            }
        });
        // 排除字符，： 不支持emoji表情输入
        InputFilter inputFilter = new InputFilter() {
            // Matches characters in two surrogate ranges that start with high surrogates D83C and
            // D83D, plus any single character from U+2600 to U+27FF.
            Pattern pattern = Pattern.compile("[\uD83C\uDC00-\uD83C\uDFFF]|[\uD83D\uDC00-\uD83D\uDFFF]|[\u2600-\u27FF]");

            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                // Returning null keeps the input unchanged, while returning "" drops the whole
                // inserted chunk. For example, pasting two letters followed by U+2600 inserts
                // nothing and shows the "emoji not supported" toast.
                Matcher matcher = pattern.matcher(source);
                //处理表情，即若为表情，则不予处理
                if (!matcher.find()) {
                    return null;
                } else {
                    Methods.showToast("暂不支持表情",false);
                    return "";
                }
            }
        };

        tv_school_name.setFilters(new InputFilter[]{inputFilter});
        tv_school_major.setFilters(new InputFilter[]{inputFilter});
        // The student name also gets a 15-character cap; each setFilters call replaces the field's
        // filter array rather than adding to it.
        tv_stu_name.setFilters(new InputFilter[]{inputFilter, new InputFilter.LengthFilter(15)});
        tv_school_name.setFilters(new InputFilter[]{inputFilter});


    }

    private void initDatePicker() {
        // Type picker (mode 1). Any choice resets the name, entry year, status and major. Clearing
        // the name also zeroes the school id through the name watcher, so save stays off until a
        // school is picked again. Status and major rows are shown only for "大学" (university).
        mDatePicker = new CustomDatePicker(this, 1, new CustomDatePicker.Callback() {
            @Override
            public void onTimeSelected(String timestamp, int isStopTime) {
                tv_school_type.setText(timestamp);
                tv_school_name.setText("");
                tv_school_time.setText("请选择");
                tv_school_state.setText("请选择");
                tv_school_major.setText("");
                if (timestamp.equals("大学")) {
                    //学校类型选择了大学，即[0]，类型
                    rl_add_stu_name.setVisibility(View.GONE);
                    rl_add_school_state.setVisibility(View.VISIBLE);
                    rl_add_school_major.setVisibility(View.VISIBLE);
                    rl_add_school_certification.setVisibility(View.GONE);
                    rl_add_school_graduation.setVisibility(View.GONE);
                } else {
                    rl_add_stu_name.setVisibility(View.GONE);
                    rl_add_school_state.setVisibility(View.GONE);
                    rl_add_school_major.setVisibility(View.GONE);
                    rl_add_school_certification.setVisibility(View.GONE);
                    rl_add_school_graduation.setVisibility(View.GONE);
                }
                // Maps the label to schoolType with the same numbers School2type uses, and stores
                // the analytics label that later search and save events send; for example, "初中"
                // (junior high) gives 3 and "junior".
                if (TextUtils.equals("大学", timestamp)) {
                    schoolType = 0;
                    schoolType_bi = "university";
                    BIUtils.onEvent(AddSchoolActivity.this, "rr_app_realname_students_schooltype", "university");
                } else if (TextUtils.equals("高中", timestamp)) {
                    schoolType = 1;
                    schoolType_bi = "highschool";
                    BIUtils.onEvent(AddSchoolActivity.this, "rr_app_realname_students_schooltype", "highschool");
                } else if (TextUtils.equals("初中", timestamp)) {
                    schoolType = 3;
                    schoolType_bi = "junior";
                    BIUtils.onEvent(AddSchoolActivity.this, "rr_app_realname_students_schooltype", "junior");
                } else if (TextUtils.equals("小学", timestamp)) {
                    schoolType = 4;
                    schoolType_bi = "primary";
                    BIUtils.onEvent(AddSchoolActivity.this, "rr_app_realname_students_schooltype", "primary");
                } else if (TextUtils.equals("中专", timestamp)) {
                    schoolType = 2;
                    schoolType_bi = "technical";
                    BIUtils.onEvent(AddSchoolActivity.this, "rr_app_realname_students_schooltype", "technical");
                }
                isSaveClick();
            }


        });
        // Each picker is made non-cancelable, with no precise time, no scroll looping and no
        // animation.
        mDatePicker.setCancelable(false);
        mDatePicker.setCanShowPreciseTime(false);
        mDatePicker.setScrollLoop(false);
        mDatePicker.setCanShowAnim(false);
        // Entry-year picker (mode 2); its label is later parsed as an int by isSaveClick and
        // showEndYearDialog.
        schoolTimer = new CustomDatePicker(this, 2, new CustomDatePicker.Callback() {
            @Override
            public void onTimeSelected(String timestamp, int isStopTime) {
                tv_school_time.setText(timestamp);
                isSaveClick();
            }
        });
        schoolTimer.setCancelable(false);
        schoolTimer.setCanShowPreciseTime(false);
        schoolTimer.setScrollLoop(false);
        schoolTimer.setCanShowAnim(false);
        // Status picker (mode 4): "已毕业" (graduated) sets schoolState 1 and reveals the graduation
        // row; any other choice sets 0 and hides that row.
        schoolstatus = new CustomDatePicker(this, 4, new CustomDatePicker.Callback() {
            @Override
            public void onTimeSelected(String s, int isStopTime) {
                if (s.equals("已毕业")) {
                    rl_add_school_graduation.setVisibility(View.VISIBLE);
                    realNameSchoolInfo.schoolState = 1;
                } else {
                    realNameSchoolInfo.schoolState = 0;
                    rl_add_school_graduation.setVisibility(View.GONE);
                }
                tv_school_state.setText(s);

                isSaveClick();
            }
        });
        schoolstatus.setCancelable(false);
        schoolstatus.setCanShowPreciseTime(false);
        schoolstatus.setScrollLoop(false);
        schoolstatus.setCanShowAnim(false);
        // Picker used by the major row with morjorListStr; its choice is written to the
        // department, not the major.
        schoolmaJor = new CustomDatePicker(this, new CustomDatePicker.Callback() {
            @Override
            public void onTimeSelected(String s, int isStopTime) {
                realNameSchoolInfo.setDepartment(s);
                isSaveClick();
            }
        });
        schoolmaJor.setCancelable(false);
        schoolmaJor.setCanShowPreciseTime(false);
        schoolmaJor.setScrollLoop(false);
        schoolmaJor.setCanShowAnim(false);
        // sureto opens the proof menu, and showNo saves the school as it stands; both close the
        // dialog first.
        saveAgainRealDialog = new SaveAgainRealDialog(this, new SaveAgainRealDialog.SaveRealCallBack() {
            @Override
            public void sureto() {
                saveAgainRealDialog.dismiss();
                showSchoolMenus();
            }

            @Override
            public void showNo() {
                saveAgainRealDialog.dismiss();
                isSaveClick();
                insertSchool(realNameSchoolInfo);
            }
        });
    }

    /**
     * Bottom menu offering four kinds of proof: campus card, student card, admission letter and
     * diploma. The chosen position is sent to SchoolCardRealActivity as the card type and kept as
     * cardRealType.
     */
    private void showSchoolMenus() {
        BottomMenuBuilder
                .create(this)
                .setTitle("为了保证校园身份的真实性，需要对你的学生身份进行验证，请任选以下的方式进行学生验证， " + "如果伪造证件将被永久封号")
                .addMenu("校园卡", "学生证", "录取通知书", "毕业证")
                .setOnItemClickListener(new BottomMenuDialog.OnMenuClickListener() { @Override public void clickItem(int position, String menuName) {
                    Intent intent = new Intent();
                    intent.setClass(AddSchoolActivity.this, SchoolCardRealActivity.class);
                    intent.putExtra("school_card_real_type", position);
                    intent.putExtra("schoolID", realNameSchoolInfo.getSchoolId());
                    // Request code 3; onActivityResult recognises the reply by its result code 3.
                    startActivityForResult(intent, 3);
                    // Kept so auditUniversityInfo can turn it into the certify type string.
                    cardRealType = position;
                    switch (position) {
                        case 0: {
                            BIUtils.onEvent(AddSchoolActivity.this, "rr_app_university_schoolcard");
                            break;
                        }
                        case 1: {
                            BIUtils.onEvent(AddSchoolActivity.this, "rr_app_university_studentcard");
                            break;
                        }
                        case 2: {
                            BIUtils.onEvent(AddSchoolActivity.this, "rr_app_university_notice");
                            break;
                        }
                        case 3: {
                            BIUtils.onEvent(AddSchoolActivity.this, "rr_app_university_diploma");
                            break;
                        }
                        default: {
                            break;
                        }
                    }
                }}).builder().show();
    }

    public void showEndYearDialog() {
        int tvStudentYear;
        // "请选择" (please select) is the unset label; graduation years start from the entry year, so
        // the entry year has to be picked first.
        String choiceStudentYear = tv_school_time.getText().toString();
        if (choiceStudentYear.equals("请选择")) {
            Toast.makeText(this, "请先选择入学年份", Toast.LENGTH_SHORT).show();
        } else {
            //毕业年份从入学年份开始选择
            tvStudentYear = Integer.parseInt(choiceStudentYear);

            // Rebuilt on every open with the parsed entry year passed as its starting year; for
            // example, an entry year of 2015 is handed over as 2015.
            schoolGraduationTimer = new CustomDatePicker(this, 5, tvStudentYear, new CustomDatePicker.Callback() {
                @Override
                public void onTimeSelected(String timestamp, int isStopTime) {
                    tv_school_graduation.setText(timestamp);
                    // The pick is written straight to lastYear as well as to the label, so it is
                    // stored even before isSaveClick runs.
                    realNameSchoolInfo.lastYear = Integer.parseInt(timestamp);
                    isSaveClick();
                }
            });
            schoolGraduationTimer.setCancelable(false);
            schoolGraduationTimer.setCanShowPreciseTime(false);
            schoolGraduationTimer.setScrollLoop(false);
            schoolGraduationTimer.setCanShowAnim(false);
            schoolGraduationTimer.showScoolTypeData();
        }

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_add_school_type:
                // The type picker opens only when updateType allows it; a saved school in status 1
                // or 2 keeps its type.
                if (updateType) {
                    mDatePicker.showScoolTypeData();
                }

                break;
            case R.id.rl_add_school_major:
                Log.d(TAG, "onClick: rl_add_school_major");
                // Opens the picker titled "专业" (major) over morjorListStr.
                schoolmaJor.showObjectSeclct("专业", morjorListStr);
                break;
            case R.id.rl_add_school_time:
                schoolTimer.showScoolTypeData();
                break;
            case R.id.rl_add_school_state:
                Log.d(TAG, "onClick: rl_add_school_state");
                schoolstatus.showScoolTypeData();
                break;
            case R.id.rl_add_school_graduation:
                showEndYearDialog();
                break;
            case R.id.tv_addschool_back:
                finish();
                break;
            case R.id.rl_add_school_certification:
                // An already certified school gets a toast instead of the proof menu; the
                // analytics event fires either way.
                if (tv_school_certification.getText().toString().equals("已认证")) {
                    Toast.makeText(this, "已认证完成", Toast.LENGTH_SHORT).show();
                } else {
                    showSchoolMenus();
                }
                BIUtils.onEvent(this, "rr_app_realname_students_real");
                break;

            case R.id.tv_add_school_save:
                // A university save whose label still reads "未认证" (uncertified) skips the
                // isSaveClick check and the guard. Every other save needs a valid form and a free
                // guard, and it takes the guard before calling insertSchool. The guard is released
                // in updateFail and in the certify callbacks.
                if (realNameSchoolInfo != null) {
                    if (realNameSchoolInfo.getType() == 0) {
                        //大学类型要检测学校认证状态
                        if (tv_school_certification.getText().toString().equals("未认证")) {
                            isClick = true;
                            insertSchool(realNameSchoolInfo);
                        } else {
                            if (isSaveClick() && isClick) {
                                isClick = false;
                                insertSchool(realNameSchoolInfo);
                            }
                        }
                    } else {
                        if (isSaveClick() && isClick) {
                            isClick = false;
                            insertSchool(realNameSchoolInfo);
                        }
                    }
                }
                break;
        }
    }

    public void insertSchool(NewSchool newSchool) {
        // Start time for the save-duration analytics; the presenter answers through updateSuccess
        // or updateFail.
        startinserttime = System.currentTimeMillis();
        getPresenter().updateSchoolInfo(newSchool, false, newSchool.getSutdentName());
    }


    @Override
    public void getDepartmentsSuccess(ArrayList<String> list) {

    }

    @Override
    public void deleteSuccess() {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d(TAG, "onActivityResult: resultCode:" + resultCode);
        Log.d(TAG, "onActivityResult: requestCode:" + requestCode);
        // Result code 3 is checked regardless of the request code. SchoolCardRealActivity's reply
        // carries the proof images, and the label turns blue and reads "已提交" (submitted). Request
        // 1005 is the confirmation screen opened after a successful certify call.
        if (resultCode == 3) {
            if (data != null) {
                List<CertifyBean> certifyImageList1 = (List<CertifyBean>) data.getSerializableExtra("certifyImageList");
                certifyImageList = certifyImageList1;
                realNameSchoolInfo.setRealCardInfo(realCardInfo);
                tv_school_certification.setText("已提交");
                tv_school_certification.setTextColor(Color.parseColor("#2A73EB"));
            }
        } else if (requestCode == 1005) {
            Intent i = new Intent();
            // Marks the school as status 1 (in review) and returns it to the caller in the same
            // form as a plain save, with result code 3.
            realNameSchoolInfo.universityIdentityStatus = 1;
            i.putExtra("newSchool", realNameSchoolInfo);
            setResult(3, i);
            i.putExtra("index", index);
            i.putExtra("realname", tv_stu_name.getText().toString());
            finish();

        }
    }

    public void auditUniversityInfo(long unitInfoId) {
        String type = "";
        // Maps the menu position chosen in showSchoolMenus to the certify type; an unknown
        // position leaves the type empty, and then nothing is sent.
        switch (cardRealType) {
            case 0:
                type = "SCHOOL_CARD";
                break;
            case 1:
                type = "STUDENT_CARD";
                break;
            case 2:
                type = "ADMISSION_NOTICE";
                break;
            case 3:
                type = "GRADUATION_CARD";
                break;
            default:
                break;
        }
        if (TextUtils.isEmpty(type)) {
            return;
        }
        // The unit id is the picked school's id, or 0 if there is no school object.
        long unitId = 0L;
        if (realNameSchoolInfo != null) {
            unitId = realNameSchoolInfo.getSchoolId();
        }

        // Sends the proof images together with the record id that the save returned. Only a result
        // whose resultIsOk is true opens the confirmation screen (request 1005); every other
        // outcome shows a toast. Both callbacks release the save guard.
        PersonaNetManager.certify(type, unitId, unitInfoId, certifyImageList, CommonHttpResult.class, new CommonResponseListener() {
            @Override
            public void onSuccess(Object successOb, String tag) {
                if (successOb != null) {
                    CommonHttpResult commonHttpResult = (CommonHttpResult) successOb;
                    if (commonHttpResult.resultIsOk()) {
                        Intent intent = new Intent(AddSchoolActivity.this, StudentCardRealSureActivity.class);
                        startActivityForResult(intent, 1005);
                    } else {
                        Methods.showToast(commonHttpResult.errorMsg, false);
                    }
                } else {
                    Methods.showToast("认证信息提交错误，请重新填写", false);
                }
                isClick = true;
            }

            @Override
            public void onFailure(Object failureObj) {
                isClick = true;
                Methods.showToast("认证信息提交错误，请重新填写", false);
            }
        });
    }

    /**
     * AutoCompleteTextView 的ListView适配器
     */
    AutoAdapter autoAdapter;
    /**
     * Major suggestions, whose positions match morjorList.
     */
    AutoAdapter autoMajorAdapter;


    @Override
    public void searchSchoolSuccess(List<SearchSchoolBean.DataBean> list) {
        // Non-empty results replace schoolBeans and feed the names in the same order. Empty
        // results clear both lists and close the drop-down, and an empty schoolBeans makes
        // onItemClick ignore any pick.
        if (!ListUtils.isEmpty(list)) {
            this.schoolBeans = list;
            List<String> schoolNames = new ArrayList<>();
            for (SearchSchoolBean.DataBean schoolBean : list) {
                schoolNames.add(schoolBean.name);
            }
            autoAdapter.addDate(schoolNames);

            BIUtils.onEvent(this, "rr_app_realname_students_search",schoolType_bi,"yes",tv_school_name.getText().toString());
        } else {
            this.schoolBeans = new ArrayList<>();
            autoAdapter.clearList();
            //如果没有查询到东西，直接关闭
            tv_school_name.dismissDropDown();

            BIUtils.onEvent(this, "rr_app_realname_students_search",schoolType_bi,"notfound",tv_school_name.getText().toString());
        }

    }

    @Override
    public void searchSchoolFail() {
        // A failure only updates the result label and logs analytics; the adapter keeps whatever
        // it held before.
        tv_add_school_search_result.setText("没有匹配的学校");

        BIUtils.onEvent(this, "rr_app_realname_students_search",schoolType_bi,"notfound",tv_school_name.getText().toString());
    }

    @Override
    public void showRootLayoutStatus(int status) {

    }

    /**
     * Menu position of the chosen proof kind (0 to 3), set in showSchoolMenus.
     */
    private int cardRealType;
    /**
     * Analytics label for the school type, set only by the type picker, so it is null until a type
     * is chosen there.
     */
    private String schoolType_bi;

    @Override
    public void initData(Bundle savedInstanceState) {
        // The intent may carry a saved NewSchool; without one, a fresh one is created below and
        // the form starts blank.
        realNameSchoolInfo = ((NewSchool) getIntent().getSerializableExtra("realNameSchoolInfo"));
        // The field's current value, 0, serves as the default, so a missing extra leaves the name
        // field editable.
        idcardStatus = getIntent().getIntExtra("idcardStatus", idcardStatus);
        // Status 1 (in review) or 2 (failed) fixes the school type; any other status, or a new
        // school, allows changing it.
        if (realNameSchoolInfo != null && (realNameSchoolInfo.universityIdentityStatus == 1 || realNameSchoolInfo.universityIdentityStatus == 2)) {
            //不能更改学校类型
            updateType = false;
        } else {
            updateType = true;
        }
        index = getIntent().getIntExtra("index", 100);
        realname = getIntent().getStringExtra("realname");
        Log.d(TAG, "initData: index:" + index);
        // The views must exist before they are filled below, and the watchers are added only after
        // filling, so prefilled text neither searches nor resets the school id.
        initView();
        if (realNameSchoolInfo != null) {
            tv_school_type.setText(type2School(realNameSchoolInfo.getType()));
            tv_school_time.setText(String.valueOf(realNameSchoolInfo.enrollYear));
            tv_school_name.setText(realNameSchoolInfo.schoolName);
            // A saved school counts as already picked, so tapping the major field unlocks it
            // instead of showing the hint.
            is_tv_school_name = true;
            if (realNameSchoolInfo.major != null) {
                tv_school_major.setText(realNameSchoolInfo.major);
            }
            tv_school_graduation.setText(String.valueOf(realNameSchoolInfo.lastYear));
            if (realNameSchoolInfo.getSchoolState() == 0) {
                tv_school_state.setText("在校");
                rl_add_school_graduation.setVisibility(View.GONE);
            } else {
                tv_school_state.setText("已毕业");
                rl_add_school_graduation.setVisibility(View.VISIBLE);
            }
            if (realNameSchoolInfo.getSutdentName() != null) {
                tv_stu_name.setText(realNameSchoolInfo.getSutdentName());
            }
            if (realNameSchoolInfo.getType() == 0) {
                //学校类型选择了大学，即[0]，类型
                rl_add_stu_name.setVisibility(View.GONE);
                rl_add_school_state.setVisibility(View.VISIBLE);
                rl_add_school_major.setVisibility(View.VISIBLE);
                rl_add_school_certification.setVisibility(View.GONE);
            } else {
                rl_add_stu_name.setVisibility(View.GONE);
                rl_add_school_state.setVisibility(View.GONE);
                rl_add_school_major.setVisibility(View.GONE);
                rl_add_school_certification.setVisibility(View.GONE);
                rl_add_school_graduation.setVisibility(View.GONE);
            }
            // Derives schoolType from the label, which gives the stored type for 0 to 4; any other
            // stored type maps to "大学" and so to 0. For example, type 7 gives "大学" and then 0.
            if (TextUtils.equals("大学", type2School(realNameSchoolInfo.getType()))) {
                schoolType = 0;
            } else if (TextUtils.equals("高中", type2School(realNameSchoolInfo.getType()))) {
                schoolType = 1;
            } else if (TextUtils.equals("初中", type2School(realNameSchoolInfo.getType()))) {
                schoolType = 3;
            } else if (TextUtils.equals("小学", type2School(realNameSchoolInfo.getType()))) {
                schoolType = 4;
            } else if (TextUtils.equals("中专", type2School(realNameSchoolInfo.getType()))) {
                schoolType = 2;
            }
            // Status 3 (certified) and status 1 (in review) switch the screen to read-only mode
            // through noEditSchoolInfo; status 2 and any other value only set the label text.
            if (realNameSchoolInfo.universityIdentityStatus == 3) {
                //已认证
                tv_school_certification.setText("已认证");
                tv_school_certification.setTextColor(Color.parseColor("#333333"));
                rl_add_school_certification.setClickable(false);
                noEditSchoolInfo();
            } else if (realNameSchoolInfo.universityIdentityStatus == 2) {
                //认证失败
                tv_school_certification.setText("认证失败");
            } else if (realNameSchoolInfo.universityIdentityStatus == 1) {
                //认证中
                tv_school_certification.setText("认证中");
                //大学认证中就不能修改数据了
                noEditSchoolInfo();
            } else {
                //未认证
                tv_school_certification.setText("未认证");
            }

        } else {
            realNameSchoolInfo = new NewSchool();
        }
        //添加EditText的监听
        tv_school_name.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            //实时监控资源文件的内容
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String string = tv_school_name.getText().toString().trim();
                Log.d(TAG, "onTextChanged: string:" + string);
                //因为学校名变化了，所以要再次选择学校
                is_tv_school_name = false;
                // Any edit drops the picked id to 0, so isSaveClick keeps save disabled until an
                // item is picked from the list again.
                realNameSchoolInfo.setSchoolId(0L);
                // Text that is empty after trimming starts no search; for example, "  " sends
                // nothing.
                if (!TextUtils.isEmpty(string)) {
                    //输入内容改变的时候
                    getPresenter().searchSchool(string, schoolType);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        //添加EditText的监听
        tv_school_major.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            //实时监控资源文件的内容
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String string51 = tv_school_major.getText().toString().trim();
                // Majors are searched within the picked school's id, and every edit marks the
                // major as not picked.
                if (!TextUtils.isEmpty(string51) && realNameSchoolInfo.getSchoolId() != -1) {
                    getPresenter().findMajorList(string51, realNameSchoolInfo.getSchoolId());
                }
                is_tv_school_major = false;
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        tv_stu_name.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            //实时监控资源文件的内容
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each name edit recomputes the save state.
                isSaveClick();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // A real name passed by the caller overrides the stored student name.
        if (realname != null) {
            tv_stu_name.setText(realname);
        }
        if (idcardStatus != 0) {
            //已实名时不能修改姓名
            tv_stu_name.setFocusableInTouchMode(false);
            tv_stu_name.setFocusable(false);
            tv_stu_name.setEnabled(false);
        }
        // The first pass sets the save button state for the prefilled or blank form.
        isSaveClick();
    }

    @Override
    public void updateSuccess(long unitInfoId) {

        // Elapsed seconds, rounded down by integer division; for example, 2,500 ms gives 2.
        long endsavetime = (System.currentTimeMillis() - startinserttime) / 1000;
        BIUtils.onEvent(this, "rr_app_realname_students_save",schoolType_bi,"success",endsavetime);
        // A university whose label is not "未认证" and that has proof images goes through certify
        // first. Otherwise the school, index and name are returned with result code 3 and the
        // screen closes.
        if (realNameSchoolInfo.type == 0 && !tv_school_certification.getText().equals("未认证") && certifyImageList != null) {
            auditUniversityInfo(unitInfoId);
        } else {
            Intent i = new Intent();
            i.putExtra("newSchool", realNameSchoolInfo);
            setResult(3, i);
            i.putExtra("index", index);
            i.putExtra("realname", tv_stu_name.getText().toString());
            finish();
        }
    }

    @Override
    public void updateFail() {
        // Releasing the guard lets the user tap save again.
        isClick = true;
        long endsavetime = (System.currentTimeMillis() - startinserttime) / 1000;
        BIUtils.onEvent(this, "rr_app_realname_students_save",schoolType_bi,"fail",endsavetime);
    }

    @Override
    protected RealNameSchoolPresenter createPresenter() {
        return new RealNameSchoolPresenter(this, this, initTag());
    }

    @Override
    public int getContentLayout() {
        return R.layout.activity_add_school;
    }

    /**
     * Recomputes the save button and, when the required labels are filled, copies them into
     * realNameSchoolInfo. For example, type "高中", a typed name and year "2015" pass isSaveClick2,
     * but with school id 0 save stays grey and false is returned; after a list pick it turns blue
     * and true is returned. An exception returns false without changing the button.
     */
    public boolean isSaveClick() {
        try {
            if (realNameSchoolInfo == null) {
                realNameSchoolInfo = new NewSchool();
            }
            if (isSaveClick2()) {
                realNameSchoolInfo.setType(School2type(tv_school_type.getText().toString()));
                realNameSchoolInfo.setSchoolName(tv_school_name.getText().toString());
                realNameSchoolInfo.setSutdentName(tv_stu_name.getText().toString());
                if (tv_school_state.getText().toString().equals("已毕业")) {
                    realNameSchoolInfo.setSchoolState(1);
                } else {
                    realNameSchoolInfo.setSchoolState(0);
                }
                // Labels still reading "请选择" are skipped, so parseInt only sees chosen years.
                if (!tv_school_graduation.getText().toString().equals("请选择")) {
                    realNameSchoolInfo.lastYear = Integer.parseInt(tv_school_graduation.getText().toString());
                }
                if (!tv_school_time.getText().toString().equals("请选择")) {
                    realNameSchoolInfo.setEnrollYear(Integer.parseInt(tv_school_time.getText().toString()));
                }
                // The id check runs before the university major check, so a school that was never
                // picked always disables save.
                if (realNameSchoolInfo.getSchoolId() == 0) {
                    //学校id为0，没有从列表选择学校，不允许提交
                    tv_add_school_save.setEnabled(false);
                    tv_add_school_save.setTextColor(getResources().getColor(R.color.c_bcbcbc));
                    return false;
                } else if (tv_school_type.getText().toString().equals("大学")) {
                    //判断专业选择有没有选择，没有也不允许点保存
                    if (tv_school_major.getText().toString().equals("请选择")) {
                        //无效
                        tv_add_school_save.setEnabled(false);
                        tv_add_school_save.setTextColor(getResources().getColor(R.color.c_bcbcbc));
                        return false;
                    } else {
                        //合法
                        tv_add_school_save.setEnabled(true);
                        tv_add_school_save.setTextColor(getResources().getColor(R.color.c_3580f9));
                        return true;
                    }
                } else {
                    //学校id有效，合法，返回true
                    tv_add_school_save.setEnabled(true);
                    tv_add_school_save.setTextColor(getResources().getColor(R.color.c_3580f9));
                    return true;
                }
            } else {
                //无效
                tv_add_school_save.setEnabled(false);
                tv_add_school_save.setTextColor(getResources().getColor(R.color.c_bcbcbc));
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Checks only that labels are filled, not that ids are set. A university needs a name, type,
     * entry year, status and a non-empty major, plus a graduation label when graduated; other
     * types need a name, type and entry year. The branch follows schoolType, not the type label.
     */
    public boolean isSaveClick2() {
        if (schoolType == 0) {
            //判断校园
            if (tv_school_name.getText() == null || tv_school_name.getText().toString().equals("")
                    || tv_school_type.getText() == null || tv_school_type.getText().toString().equals("请选择")
                    || tv_school_time.getText() == null || tv_school_time.getText().toString().equals("请选择")
                    || tv_school_state.getText() == null || tv_school_state.getText().toString().equals("请选择")
                    || tv_school_major.getText() == null || tv_school_major.getText().toString().equals("")) {
                return false;
            } else if (tv_school_state.getText().toString().equals("已毕业")) {
                if (tv_school_graduation.getText() == null || tv_school_graduation.getText().equals("请选择")) {
                    return false;
                } else {
                    return true;
                }
            }
            return true;
        } else {
            //只要不满足以下三个
            if (tv_school_name.getText() == null || tv_school_name.getText().toString().equals("")
                    || tv_school_type.getText() == null || tv_school_type.getText().toString().equals("请选择")
                    || tv_school_time.getText() == null || tv_school_time.getText().toString().equals("请选择")) {
                return false;
            } else {
                return true;
            }

        }
    }

    /**
     * Read-only mode for certified or in-review schools: rows stop responding, save and the arrows
     * are hidden, the text fields lose focus, and the title becomes "查看教育经历" (view education
     * history). Any exception is logged and ignored.
     */
    public void noEditSchoolInfo() {
        try {

            tv_addschool_back.setText("查看教育经历");
            rl_add_school_type.setClickable(false);
            rl_add_school_time.setClickable(false);
            rl_add_school_major.setClickable(false);
            rl_add_school_state.setClickable(false);
            rl_add_school_certification.setClickable(false);
            rl_add_school_graduation.setClickable(false);
            tv_add_school_save.setClickable(false);
            tv_add_school_save.setVisibility(View.GONE);
            tv_stu_name.setFocusable(false);
            tv_stu_name.setFocusableInTouchMode(false);
            tv_school_name.setFocusable(false);
            tv_school_name.setFocusableInTouchMode(false);
            iv_add_school_certification_right_arrow.setVisibility(View.GONE);
            iv_add_school_graduation_right_arrow.setVisibility(View.GONE);
            iv_add_school_major_right_arrow.setVisibility(View.GONE);
            iv_add_school_right_arrow.setVisibility(View.GONE);
            iv_add_school_state_right_arrow.setVisibility(View.GONE);
            iv_add_school_time_right_arrow.setVisibility(View.GONE);
            iv_add_stu_name_right_arrow.setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Maps a stored type to its label, and unknown numbers fall back to university; School2type is
     * the inverse with the same fallback, so for example 2 maps to "中专" and "中专" maps back to 2.
     */
    public String type2School(int type) {
        if (type == 0) {
            return "大学";
        } else if (type == 1) {
            return "高中";
        } else if (type == 2) {
            return "中专";
        } else if (type == 3) {
            return "初中";
        } else if (type == 4) {
            return "小学";
        } else {
            return "大学";
        }
    }

    /**
     * Any label not listed, including "请选择", maps to 0, the university type.
     */
    public int School2type(String school) {
        if (school.equals("大学")) {
            return 0;
        } else if (school.equals("高中")) {
            return 1;
        } else if (school.equals("中专")) {
            return 2;
        } else if (school.equals("初中")) {
            return 3;
        } else if (school.equals("小学")) {
            return 4;
        } else {
            return 0;
        }
    }

    @Override
    public void findMajorListSuccess(List<MajorListBean.DataBean> list) {
        morjorList.clear();
        if (!ListUtils.isEmpty(list)) {
            for (int i = 0; i < list.size(); i++) {
                morjorList.add(list.get(i));
            }
            Log.d(TAG, "ParserMajor: morjorList:" + morjorList.size());
        } else {
            //没有找到任何专业，默认添加其他专业
            MajorListBean.DataBean otherInfo = new MajorListBean.DataBean();
            otherInfo.name = "其他";
            otherInfo.id = 0;
            morjorList.add(otherInfo);
        }
        List<String> majoeLists = new ArrayList<>();
        for (MajorListBean.DataBean dataBean : morjorList) {
            majoeLists.add(dataBean.name);
        }
        autoMajorAdapter.addDate(majoeLists);
        isshowtv_school_majordismiss = true;
        BIUtils.onEvent(this, "rr_app_realname_students_major_search","yes",tv_school_major.getText().toString());
    }


    /***
     * 获取焦点并弹出输入法
     * @param editText
     */
    public void showSoftInputFromWindow(EditText editText) {
        // The field may still be locked from initView, so focusability is restored before focus is
        // requested; the keyboard is then asked for 200 ms later on the UI thread.
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        editText.postDelayed(new Runnable() {
            @Override
            public void run() {
                InputMethodManager keyboard = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                keyboard.showSoftInput(editText, 0);
            }
        }, 200);
    }

    /**
     * Set by insertSchool and read by updateSuccess and updateFail to time the save.
     */
    private long startinserttime;
}
