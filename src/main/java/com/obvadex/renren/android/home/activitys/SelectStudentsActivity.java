/*
 * Runs a people search that can be narrowed by name, school, job, city, age group and gender, and
 * lists the results page by page. initData reads a type and a search name under the same keys that
 * show() puts on the intent. Type 1 starts empty and opens the filter bottom sheet. Type 2
 * searches at once for the given name. The filter values sit in string fields that are shared by
 * the bottom sheet, the row of filter radio buttons, the pickers and onActivityResult. Each path
 * that commits a filter calls requestData, which asks the presenter, and the presenter answers
 * through getAllUserSuccess, getAllUserFail and getProviderSuccess.
 */
package com.obvadex.renren.android.home.activitys;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.obvadex.base.utils.ListUtils;
import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.base.ui.others.CommonEmptyView;
import com.obvadex.renren.android.home.adapter.SelectStudentAdapter;
import com.obvadex.renren.android.home.bean.ScreenFriendBean;
import com.obvadex.renren.android.home.iviews.ISelectStudentsView;
import com.obvadex.renren.android.home.presenters.SelectStudentsPresenter;
import com.obvadex.renren.android.home.view.SelectStudentBottomDialog;
import com.obvadex.renren.android.lib.base.activitys.BaseActivity;
import com.obvadex.renren.android.lib.base.adapters.BaseRecycleViewAdapter;
import com.obvadex.renren.android.lib.base.views.recyclerviews.view.YRecyclerView;
import com.obvadex.renren.android.net.FriendNetManager;
import com.obvadex.renren.android.profile.personal.activity.PersonalActivity;
import com.obvadex.renren.android.profile.personal.bean.CityListBean;
import com.obvadex.renren.android.utils.BIUtils;
import com.obvadex.renren.android.utils.DisplayUtil;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.view.datepicker.CustomDatePicker;

import java.util.ArrayList;
import java.util.List;

public class SelectStudentsActivity extends BaseActivity<SelectStudentsPresenter> implements ISelectStudentsView {
    /**
     * Province list from the last getProviderSuccess call; getCity indexes into it to fill the
     * city column of the location picker.
     */
    private List<CityListBean.DataBean> cityListBean;
    @BindView(R.id.tv_edit_title)
    TextView tvEditTitle;
    @BindView(R.id.tv_save_info)
    TextView tvSaveInfo;
    @BindView(R.id.rcv_search_list)
    YRecyclerView rcvSearchList;
    @BindView(R.id.rb_select_craft)
    RadioButton rbSelectCraft;
    @BindView(R.id.rb_select_school)
    RadioButton rbSelectSchool;
    @BindView(R.id.rb_select_city)
    RadioButton rbSelectCity;
    @BindView(R.id.rb_select_age)
    RadioButton rbSelectAge;
    @BindView(R.id.rb_select_sex)
    RadioButton rbSelectSex;
    @BindView(R.id.rb_select_user)
    RadioButton rbSelectUser;

    /**
     * 搜索姓名
     */
    private String inputName = "";
    /**
     * 学校名称
     */
    private String setSchoolName;
    /**
     * 城市名称
     */
    private String location;
    /**
     * 性别，dialog中显示使用
     */
    private String gender;
    /**
     * 职位名称
     */
    private String jobsName;
    /**
     * 年龄段
     */
    private String age;
    /**
     * 判断Activity的类型，两种界面类型1: 精准搜索找同学 2：精准搜索更多关于“深圳”的用户
     */
    private int mType;
    @BindView(R.id.emptyview_homesearch)
    CommonEmptyView emptyviewHomesearch;
    @BindView(R.id.iv_back)
    ImageView ivBack;

    /**
     * 搜索结果列表适配器
     */
    private SelectStudentAdapter selectStudentAdapter;
    /**
     * 切换不同type时，自定义的BottomSheet
     */
    private SelectStudentBottomDialog selectStudentBottomDialog;
    /**
     * Created the first time editNameDialog runs and reused afterwards; null until then.
     */
    private EditText etInputUserName;
    private Dialog editNameDialog;
    /**
     * Province names shown in the first column of the location picker; rebuilt in full on every
     * getProviderSuccess.
     */
    private List<String> mProviderList = new ArrayList<>();
    /**
     * City names of one province; getCity replaces this list with a new one each call instead of
     * clearing it.
     */
    private List<String> cityLists = new ArrayList<>();
    /**
     * Despite its name, this picker is used only for choosing a city; initLocationDialog builds it
     * once and reuses it.
     */
    private CustomDatePicker customDatePicker;
    private CustomDatePicker selectSexPicker;
    private CustomDatePicker selectAgePicker;
    /**
     * One-based page number: 1 means the next result replaces the list, and any higher value means
     * it is appended; a new search resets it to 1 and load-more increments it.
     */
    private int mPage = 1;
    /**
     * True when the gender picker was opened from the filter row, so a pick searches at once;
     * false when it was opened from the bottom sheet, so a pick returns to the sheet.
     */
    private boolean isRequestGender;
    /**
     * Same rule as isRequestGender, applied to the city picker.
     */
    private boolean isRequestLocation;
    /**
     * Same rule as isRequestGender, applied to the age picker.
     */
    private boolean isRequestAge;
    /**
     * Gates whether initDialog shows the sheet. It is false only during type 2's first initDialog
     * call, so that search shows results without the sheet popping up.
     */
    private boolean isShowDialog;

    @Override
    public int getContentLayout() {
        return R.layout.act_select_students;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // Until results arrive, the empty view prompts the user, and tapping it reopens the filter
        // sheet.
        emptyviewHomesearch.setVisibility(View.VISIBLE);
        emptyviewHomesearch.showEmptyView("精准搜索想找的人", R.drawable.icon_loading_icon, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initDialog();
            }
        });
        // The bundle must be non-null and carry the keys written by show(). inputName comes
        // straight from searchName.
        mType = savedInstanceState.getInt("type");
        inputName = savedInstanceState.getString("searchName");
        tvSaveInfo.setVisibility(View.GONE);
        // Puts the unchecked arrow icons on the filter buttons before any selection state is
        // drawn.
        editBottomSize();
        if (mType == 1) {
            BIUtils.onEvent("rr_app_screeningclassmates");
            tvEditTitle.setText("筛选找同学");
            isShowDialog = true;
        } else if (mType == 2) {
            BIUtils.onEvent("rr_app_searchresult_allotherusers_detailpage");
            isShowDialog = false;
            String titleName = inputName;
            // Titles are capped at 8 characters: a 10-character name keeps its first 8 plus "...",
            // while an 8-character name is shown unchanged.
            if (titleName.length() > 8) {
                titleName = titleName.substring(0, 8) + "...";
            }
            tvEditTitle.setTextSize(18);
            tvEditTitle.setText("更多关于“" + titleName + "”的用户");
            // Type 2 searches right away with only the name, empty filters, sex 0 and page 1,
            // using the same mode value 2 that requestData sends for type 2.
            getPresenter().searchUser(inputName, "", "", "", "", 0, mPage, 2);
        }

        // 设置适配器
        selectStudentAdapter = new SelectStudentAdapter(this);
        LinearLayoutManager selectStudentManager = new LinearLayoutManager(this);
        rcvSearchList.setLayoutManager(selectStudentManager);
        rcvSearchList.setAdapter(selectStudentAdapter);
        rcvSearchList.setFootBackGroundColor(R.color.white);
        rcvSearchList.setFootNoData("暂时没有更多了");
        selectStudentAdapter.setOnItemClickListener(new BaseRecycleViewAdapter.OnItemClickListener<ScreenFriendBean.DataEntity.OrdinaryUserListEntity>() {
            @Override
            public void onItemClick(final ScreenFriendBean.DataEntity.OrdinaryUserListEntity ordinaryFriendsBean, final int position, final int type) {
                // The adapter reports 0 for a tap on the row, which opens the profile, and 1 for
                // the add-friend action.
                switch (type) {
                    case 0: // 跳转到个人页面
                        PersonalActivity.startPersonalActivity(SelectStudentsActivity.this,
                                ordinaryFriendsBean.uid, ordinaryFriendsBean.nickname, ordinaryFriendsBean.headUrl);
                        break;
                    case 1:
                        if (mType == 1) {
                            BIUtils.onEvent("rr_app_screeningclassmates_addfriends");
                        }
                        if (mType == 2) {
                            BIUtils.onEvent("rr_app_searchresult_allotherusers_detailpage_addfriends");
                        }
                        // addFriend returns its result synchronously; only on success is the row
                        // marked as related and redrawn.
                        boolean isAddSucess = FriendNetManager.addFriend(SelectStudentsActivity.this,
                                ordinaryFriendsBean.uid);
                        if (isAddSucess) {
                            selectStudentAdapter.data.get(position).isRelation = true;
                            // The notified adapter position is one more than the data index used
                            // on the line above; keep the two in step if the list layout changes.
                            selectStudentAdapter.notifyItemChanged(position + 1);
                        }
                        break;
                }
            }
        });
        // Pull-to-refresh is off, so load-more is the only paging trigger.
        rcvSearchList.setRefreshEnabled(false);
        rcvSearchList.setRefreshAndLoadMoreListener(new YRecyclerView.OnRefreshAndLoadMoreListener() {
            @Override
            public void onRefresh() {
            }

            @Override
            public void onLoadMore() {
                // Fetches the next page with the current filters unchanged.
                mPage++;
                requestData();
            }
        });
        // Builds the sheet and fills it with the current values. For type 1 it also shows the
        // sheet; for type 2 it only builds it, because isShowDialog is still false here.
        initDialog();
        // 之后的调用都会展示筛选弹框
        isShowDialog = true;
    }

    /**
     * 初始化BottomSheet，弹框显示条件筛选界面
     */
    private void initDialog() {
        // The sheet and its listener are created only once. Every call then pushes the current
        // filter fields into the sheet and shows it when isShowDialog allows.
        if (selectStudentBottomDialog == null) {
            selectStudentBottomDialog = new SelectStudentBottomDialog(this, mType);
            selectStudentBottomDialog.setActivity(this);
            selectStudentBottomDialog.setOnClickMenuItemListener(new SelectStudentBottomDialog.OnClickMenuItemListener() {
                @Override
                public void clickMenuItem(View view, int position) {
                    // Menu positions 1 to 6 match the clearCondition codes; 7 commits the filters.
                    switch (position) {
                        case 1:// 输入姓名，弹出输入框，上个界面不消失
                            // Only type 1 lets the user edit the name; in type 2 the name is the
                            // fixed search term.
                            if (mType == 1) {
                                editNameDialog();
                            }
                            break;
                        case 2:// 跳转输入学校界面
                            // The chosen school comes back through onActivityResult, where type 1
                            // stores it and reopens this sheet.
                            SearchSchoolAndJobActivity.showOnResult(SelectStudentsActivity.this, "", 1);
                            break;
                        case 3: // 选择城市
                            // Clearing the flag makes the picker's choice return to this sheet
                            // instead of searching at once.
                            isRequestLocation = false;
                            initLocationDialog();
                            break;
                        case 4:// 跳转输入职业界面
                            SearchSchoolAndJobActivity.showOnResult(SelectStudentsActivity.this, "", 2);
                            break;
                        case 5: // 年龄
                            isRequestAge = false;
                            initAgeDialog();
                            break;
                        case 6: // 选择性别
                            isRequestGender = false;
                            initGenderDialog();
                            break;
                        case 7:// 点击筛选完成
                            // A name is required. Without one the toast shows and the sheet stays
                            // open, with no request made.
                            if (TextUtils.isEmpty(inputName)) {
                                Methods.showToast("请输入姓名检索", false);
                                return;
                            }
                            BIUtils.onEvent("rr_app_screeningclassmates_displayresult");
                            // Committing the filters starts a fresh search from page 1.
                            mPage = 1;
                            requestData();
                            // 隐藏当前dialog
                            selectStudentBottomDialog.dismiss();
                            break;
                    }
                }

                @Override
                public void clearCondition(int type) {
                    // Code 0 clears every filter, but in type 2 it keeps the name because that is
                    // the search term. Codes 1 to 6 each clear one field. Clearing refreshes only
                    // the button row and sends no new request.
                    if (type == 0) {
                        if (mType == 1) {
                            inputName = "";
                        }
                        setSchoolName = "";
                        jobsName = "";
                        location = "";
                        gender = "";
                        age = "";
                    } else if (type == 1) {
                        inputName = "";
                    } else if (type == 2) {
                        setSchoolName = "";
                    } else if (type == 3) {
                        location = "";
                    } else if (type == 4) {
                        jobsName = "";
                    } else if (type == 5) {
                        age = "";
                    } else if (type == 6) {
                        gender = "";
                    }
                    updateSelectRadioButton();
                }
            });
        }
        // 根据条件变量显示条件
        if (mType == 1) { // 设置用户的姓名
            // In type 2 the name is shown in grey, since it cannot be edited there.
            selectStudentBottomDialog.setUserName(inputName);
        } else {
            selectStudentBottomDialog.setUserName(inputName, getResources().getColor(R.color.c_999999));
        }
        selectStudentBottomDialog.setSchoolName(setSchoolName);
        selectStudentBottomDialog.setJobsName(jobsName);
        selectStudentBottomDialog.setLocation(location);
        selectStudentBottomDialog.setSex(gender);
        selectStudentBottomDialog.setAge(age);
        // 只有isShowDialog为true时才展示dialog
        if (isShowDialog) {
            // Showing is skipped only on the first initDialog call of a type 2 screen.
            selectStudentBottomDialog.show();
        }
    }

    /**
     * Each of the five filters, when non-empty, shows its value as the label, selected, in green
     * and with the checked arrow; when empty, it shows its default label. The name is not counted.
     */
    private void updateSelectRadioButton() {
        int selectNumber = 0;
        if (!TextUtils.isEmpty(location)) {
            rbSelectCity.setText(location);
            rbSelectCity.setSelected(true);
            setTextColor(rbSelectCity, true);
            updateBottomDrawable(rbSelectCity, true);
            selectNumber++;
        } else {
            rbSelectCity.setText("城市");
            rbSelectCity.setSelected(false);
            setTextColor(rbSelectCity, false);
            updateBottomDrawable(rbSelectCity, false);
        }
        if (!TextUtils.isEmpty(setSchoolName)) {
            rbSelectSchool.setText(setSchoolName);
            rbSelectSchool.setSelected(true);
            setTextColor(rbSelectSchool, true);
            updateBottomDrawable(rbSelectSchool, true);
            selectNumber++;
        } else {
            rbSelectSchool.setText("学校");
            rbSelectSchool.setSelected(false);
            setTextColor(rbSelectSchool, false);
            updateBottomDrawable(rbSelectSchool, false);
        }
        if (!TextUtils.isEmpty(jobsName)) {
            rbSelectCraft.setText(jobsName);
            rbSelectCraft.setSelected(true);
            setTextColor(rbSelectCraft, true);
            updateBottomDrawable(rbSelectCraft, true);
            selectNumber++;
        } else {
            rbSelectCraft.setText("工作");
            rbSelectCraft.setSelected(false);
            setTextColor(rbSelectCraft, false);
            updateBottomDrawable(rbSelectCraft, false);
        }
        if (!TextUtils.isEmpty(gender)) {
            rbSelectSex.setText(gender);
            rbSelectSex.setSelected(true);
            setTextColor(rbSelectSex, true);
            updateBottomDrawable(rbSelectSex, true);
            selectNumber++;
        } else {
            rbSelectSex.setText("性别");
            rbSelectSex.setSelected(false);
            setTextColor(rbSelectSex, false);
            updateBottomDrawable(rbSelectSex, false);
        }
        if (!TextUtils.isEmpty(age)) {
            rbSelectAge.setText(age);
            rbSelectAge.setSelected(true);
            setTextColor(rbSelectAge, true);
            updateBottomDrawable(rbSelectAge, true);
            selectNumber++;
        } else {
            rbSelectAge.setText("年龄");
            rbSelectAge.setSelected(false);
            setTextColor(rbSelectAge, false);
            updateBottomDrawable(rbSelectAge, false);
        }
        // The last button shows how many filters are set; with city and age set, for example, it
        // reads "筛选2条件".
        if (selectNumber > 0) {
            rbSelectUser.setText("筛选" + selectNumber + "条件");
        } else {
            rbSelectUser.setText("筛选用户");
        }
    }

    /**
     * Green marks a set filter and grey an unset one, matching the arrow chosen in
     * updateBottomDrawable.
     */
    private void setTextColor(RadioButton text, boolean isSelect) {
        if (isSelect) {
            text.setTextColor(getResources().getColor(R.color.c_2DC76D));
        } else {
            text.setTextColor(getResources().getColor(R.color.c_666666));
        }
    }

    /**
     * A new drawable is loaded on each call and placed at the right end as an 8 by 4 dp arrow, the
     * same size editBottomSize uses.
     */
    private void updateBottomDrawable(RadioButton radioButton, boolean isSelect) {
        Drawable drawable;
        if (isSelect) {
            drawable = getResources().getDrawable(R.drawable.icon_select_checkd);
        } else {
            drawable = getResources().getDrawable(R.drawable.icon_select_no_checkd);
        }
        // 这一步必须要做,否则不会显示.
        drawable.setBounds(0, 0, DisplayUtil.dip2px(8), DisplayUtil.dip2px(4));
        // The top, left and bottom slots are passed as null, so this call also removes any
        // drawable that was there before.
        radioButton.setCompoundDrawables(null, null, drawable, null);
    }

    /**
     * 学校，事业跳转回来
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Both requestCode and resultCode are ignored; the returned type extra alone picks the
        // branch. A null intent changes nothing.
        super.onActivityResult(requestCode, resultCode, data);
        if (data != null) {
            int type = data.getIntExtra("type", 0);
            // For types 1 and 2, an empty result keeps the previous value, but the sheet is still
            // reopened.
            if (type == 1) { // 学校返回
                if (!TextUtils.isEmpty(data.getStringExtra("resultData"))) {
                    setSchoolName = data.getStringExtra("resultData");
                }
                initDialog();
            } else if (type == 2) { // 职业返回
                if (!TextUtils.isEmpty(data.getStringExtra("resultData"))) {
                    jobsName = data.getStringExtra("resultData");
                }
                initDialog();
            } else if (type == 3) { // 去搜索学校
                // Types 3 and 4 are the school and job picks started from the filter row; they
                // search at once, and only when a non-empty value came back.
                if (!TextUtils.isEmpty(data.getStringExtra("resultData"))) {
                    setSchoolName = data.getStringExtra("resultData");
                    mPage = 1;
                    requestData();
                }
            } else if (type == 4) {
                if (!TextUtils.isEmpty(data.getStringExtra("resultData"))) {
                    jobsName = data.getStringExtra("resultData");
                    mPage = 1;
                    requestData();
                }
            }
        }
    }

    @Override
    protected SelectStudentsPresenter createPresenter() {
        return new SelectStudentsPresenter(this, this, initTag());
    }

    @Override
    public void showRootLayoutStatus(int status) {

    }

    /**
     * The filter buttons work only once a name is set; without one they open the sheet so a name
     * is entered first. With a name, they open a search screen or a picker whose choice runs a new
     * search at once.
     */
    @OnClick({R.id.iv_back, R.id.rb_select_craft, R.id.rb_select_school, R.id.rb_select_city, R.id.rb_select_age, R.id.rb_select_sex,
            R.id.rb_select_user})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.rb_select_craft:// 工作
                // An empty name sends the user back to the sheet; otherwise the job search screen
                // is opened with mode 4, whose result onActivityResult turns into an immediate
                // search.
                if (TextUtils.isEmpty(inputName)) {
                    initDialog();
                } else {
                    SearchSchoolAndJobActivity.showOnResult(SelectStudentsActivity.this, "张", 4);
                }
                break;
            case R.id.rb_select_school:// 学校
                if (TextUtils.isEmpty(inputName)) {
                    initDialog();
                } else {
                    SearchSchoolAndJobActivity.showOnResult(SelectStudentsActivity.this, "张", 3);
                }

                break;
            case R.id.rb_select_city:// 城市
                if (TextUtils.isEmpty(inputName)) {
                    initDialog();
                } else {
                    isRequestLocation = true;
                    initLocationDialog();
                }

                break;
            case R.id.rb_select_age:
                if (TextUtils.isEmpty(inputName)) {
                    initDialog();
                } else {
                    isRequestAge = true;
                    initAgeDialog();
                }
                break;
            case R.id.rb_select_sex:
                if (TextUtils.isEmpty(inputName)) {
                    initDialog();
                } else {
                    isRequestGender = true;
                    initGenderDialog();
                }
                break;
            case R.id.rb_select_user:
                BIUtils.onEvent("rr_app_screeningclassmates_screeningusers");
                initDialog();
                break;
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
    }

    /**
     * Gives the filter-all button a left icon with bounds from 1 to 26 dp across and 24 dp tall,
     * so it is 25 by 24 dp. It also gives the five filter buttons the unchecked arrow, matching
     * the unselected state of updateBottomDrawable.
     */
    private void editBottomSize() {

        Drawable drawableWeiHui = getResources().getDrawable(R.drawable.icon_select_where);
        // 这一步必须要做,否则不会显示.
        drawableWeiHui.setBounds(DisplayUtil.dip2px(1), 0, DisplayUtil.dip2px(26), DisplayUtil.dip2px(24));
        rbSelectUser.setCompoundDrawables(drawableWeiHui, null, null, null);

        // The order here does not matter; each button gets its own drawable instance.
        RadioButton[] radioButtons = new RadioButton[]{rbSelectCity, rbSelectSchool, rbSelectCraft, rbSelectSex,
                rbSelectAge};

        for (int i = 0; i < radioButtons.length; i++) {
            Drawable drawable = getResources().getDrawable(R.drawable.icon_select_no_checkd);
            // 这一步必须要做,否则不会显示.
            drawable.setBounds(0, 0, DisplayUtil.dip2px(8), DisplayUtil.dip2px(4));
            radioButtons[i].setCompoundDrawables(null, null, drawable, null);
        }

    }

    /**
     * The dialog is built once as a bottom-anchored, full-width window with a 0.3 dim. Each call
     * refills the field with the current name, puts the cursor at its end and asks for the soft
     * keyboard.
     */
    private void editNameDialog() {
        if (editNameDialog == null) {
            // Back closes the dialog without saving and returns to the filter sheet; save stores
            // the text and does the same.
            editNameDialog = new Dialog(this, R.style.FreshNewsBottomDialog);
            View rootView = LayoutInflater.from(this).inflate(R.layout.dialog_edit_name, null, false);
            editNameDialog.setContentView(rootView);
            editNameDialog.setCancelable(true);
            editNameDialog.setCanceledOnTouchOutside(true);
            Window dialogWindow = editNameDialog.getWindow();
            if (dialogWindow != null) {
                dialogWindow.setGravity(Gravity.BOTTOM);
                WindowManager.LayoutParams lp = dialogWindow.getAttributes();
                // 设置全屏时 修改此值
                lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
                lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                lp.dimAmount = 0.3f;
                dialogWindow.setAttributes(lp);
            }
            TextView tvEditBack = rootView.findViewById(R.id.tv_edit_back);
            TextView tvEditSave = rootView.findViewById(R.id.tv_edit_save);
            etInputUserName = rootView.findViewById(R.id.et_input_user_name);
            tvEditBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    editNameDialog.dismiss();
                    initDialog();
                }
            });
            tvEditSave.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Names longer than 20 characters are rejected with a toast and the dialog
                    // stays open. A name of exactly 20 characters is saved, and an empty field is
                    // accepted, which clears the name.
                    if (!TextUtils.isEmpty(etInputUserName.getText().toString())) {
                        if (etInputUserName.getText().length() > 20) {
                            Methods.showToast("最多输入20字符", false);
                            return;
                        }
                    }
                    inputName = etInputUserName.getText().toString();
                    editNameDialog.dismiss();
                    initDialog();
                }
            });
        }

        // The field is reset from inputName on every open, so text left unsaved last time is
        // dropped.
        etInputUserName.setText(inputName);
        if (!TextUtils.isEmpty(inputName)) {
            etInputUserName.setSelection(inputName.length());
        }
        // The dialog itself exists once it is built above, so getWindow is called here without a
        // null check.
        editNameDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        editNameDialog.show();
    }

    /**
     * 城市选择Dialog
     */
    private void initLocationDialog() {
        // The picker is shown from getProviderSuccess, not from here. This method builds it once
        // and then asks the presenter for provinces on every call.
        if (customDatePicker == null) {
            customDatePicker = new CustomDatePicker(this, 2, new CustomDatePicker.CityList() {
                @Override
                public void getCityName(String start, String end) {
                    // The two picked parts are joined with one space, so "A" and "B" give "A B".
                    // Cancel always returns to the sheet, whichever flag is set.
                    location = start + " " + end;
                    if (isRequestLocation) {
                        mPage = 1;
                        requestData();
                    } else {
                        initDialog();
                    }
                }

                @Override
                public void onCancel() {
                    initDialog();
                }
            });
            customDatePicker.setIsCancelable(true);
            customDatePicker.setCanShowPreciseTime(false);//不显示时分秒
            customDatePicker.setScrollLoop(false);//不循环滚动
            customDatePicker.setCanShowAnim(false);//不显示动画
        }
        // Each open fetches the province list again; the picker's columns are filled when it
        // arrives.
        getPresenter().getProvinceList();
    }


    private void requestData() {
        // 处理年龄参数传递要求
        String ages = "";
        // Age labels are mapped to range strings, for example "小于15岁" to "0-15" and "16-22岁" to
        // "16-22"; an empty or unlisted label sends "".
        if (!TextUtils.isEmpty(age)) {
            switch (age) {
                case "小于15岁":
                    ages = "0-15";
                    break;
                case "16-22岁":
                    ages = "16-22";
                    break;
                case "23-30岁":
                    ages = "23-30";
                    break;
                case "31-40岁":
                    ages = "30-40";
                    break;
                case "大于40岁":
                    ages = "40-0";
                    break;
            }
        }
        // 处理性别参数传递要求
        int sex = 0;
        // Gender labels become codes: "男" is 1, "女" is 2, and anything else, including empty, is
        // 0.
        if (!TextUtils.isEmpty(gender)) {
            switch (gender) {
                case "男":
                    sex = 1;
                    break;
                case "女":
                    sex = 2;
                    break;
            }
        }
        // The last argument is 0 for type 1 and 2 for any other type, the same mode initData sends
        // for type 2.
        if (mType == 1) {
            getPresenter().searchUser(inputName, setSchoolName, location, jobsName, ages, sex, mPage, 0);
        } else {
            getPresenter().searchUser(inputName, setSchoolName, location, jobsName, ages, sex, mPage, 2);
        }
        // The filter row is refreshed as soon as the request is sent, without waiting for the
        // response.
        updateSelectRadioButton();
    }


    @Override
    public void getAllUserSuccess(List<ScreenFriendBean.DataEntity.OrdinaryUserListEntity> ordinaryFriendsBeanList) {
        // 请求到数据隐藏emptyView
        emptyviewHomesearch.setVisibility(View.GONE);
        // Page 1 replaces the list and scrolls to the top; any later page appends to it.
        if (mPage == 1) {
            selectStudentAdapter.setData(ordinaryFriendsBeanList);
            rcvSearchList.smoothScrollToPosition(0);
        } else {
            selectStudentAdapter.addData(ordinaryFriendsBeanList);
        }
        // The load-more footer is ended on every successful response.
        rcvSearchList.setloadMoreComplete();
    }

    @Override
    public void getAllUserFail() {
        // The work is posted to the UI thread. On page 1 the empty view shows a no-result message;
        // on a later page it is hidden and the list is marked as having no more data.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mPage == 1) {
                    emptyviewHomesearch.setVisibility(View.VISIBLE);
                    emptyviewHomesearch.showEmptyView("暂未搜索到相关结果");
                } else {
                    // 加载更多失败时隐藏emptyView，并标记没有更多数据
                    emptyviewHomesearch.setVisibility(View.GONE);
                    rcvSearchList.setNoMoreData(true);
                }
            }
        });
    }

    /**
     * 获取城市列表信息
     *
     * @param providerList
     */
    @Override
    public void getProviderSuccess(List<CityListBean.DataBean> providerList) {
        // A response that arrives after the screen has started finishing is dropped.
        if (isFinishing()) return;
        cityListBean = providerList;
        // The list is cleared and reused when it has entries; otherwise a new one is assigned.
        if (!ListUtils.isEmpty(mProviderList)) {
            mProviderList.clear();
        } else {
            mProviderList = new ArrayList<>();
        }
        for (int i = 0; i < providerList.size(); i++) {
            mProviderList.add(providerList.get(i).name);
        }
        // 请求同时默认更新第一条城市的信息

        if (!ListUtils.isEmpty(mProviderList)) {
            // Loads the first province's cities so the second column is not empty when the picker
            // opens.
            getCity(0);
        }

        // The picker is shown with the province names after its city list has been queued.
        customDatePicker.showAdddress(8, mProviderList);
    }

    /**
     * Takes an index into cityListBean, which must be in range, and fills the picker's city column
     * from that province's regions. Nothing happens when either list is empty.
     */
    public void getCity(int itemPosition) {
        if (isFinishing()) return;
        if (!ListUtils.isEmpty(cityListBean)) {
            // 防在多选值会重复
            cityLists = new ArrayList<>();
            // A province with no regions leaves the city column as it was.
            List<CityListBean.DataBean.RegionListBean> regionListBean = cityListBean.get(itemPosition).regionList;
            if (!ListUtils.isEmpty(regionListBean)) {
                for (int i = 0; i < regionListBean.size(); i++) {
                    cityLists.add(regionListBean.get(i).name);
                }
                // The city column is filled 300 ms later through the application handler, so it
                // runs after the current code returns.
                RenrenApplication.getApplicationHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        customDatePicker.showCityList(9, cityLists);
                    }
                }, 300);

            }
        }
    }

    /**
     * 选择性别
     */
    private void initGenderDialog() {
        // The picker is built once. The chosen label, such as "男", is stored in gender, and
        // requestData later maps it to a code.
        if (selectSexPicker == null) {
            selectSexPicker = new CustomDatePicker(this, "选择性别", 1, new CustomDatePicker.ResultCallBack() {
                @Override
                public void onTimeSelected(String timestamp, int isStopTime) {
                    // The callback's string is the selected label, not a time value, despite the
                    // parameter name.
                    gender = timestamp;
                    if (isRequestGender) {
                        mPage = 1;
                        requestData();
                    } else {
                        initDialog();
                    }
                }

                // Cancel always reopens the filter sheet, even when the picker was opened from the
                // filter row.
                @Override
                public void onCancel() {
                    initDialog();
                }
            });
            selectSexPicker.setIsCancelable(true);
            selectSexPicker.setCanShowPreciseTime(false);//不显示时分秒
            selectSexPicker.setScrollLoop(false);//不循环滚动
            selectSexPicker.setCanShowAnim(false);//不显示动画
        }
        selectSexPicker.showSexSelect(1);
    }

    /**
     * 选择年龄段
     */
    private void initAgeDialog() {
        // Works like initGenderDialog; the stored label is one of the age strings that requestData
        // maps to a range.
        if (selectAgePicker == null) {
            selectAgePicker = new CustomDatePicker(this, "选择年龄段", 2, new CustomDatePicker.ResultCallBack() {
                @Override
                public void onTimeSelected(String timestamp, int isStopTime) {
                    // A label outside requestData's list still shows on the button, but it is sent
                    // as an empty range.
                    age = timestamp;
                    if (isRequestAge) {
                        mPage = 1;
                        requestData();
                    } else {
                        initDialog();
                    }
                }

                @Override
                public void onCancel() {
                    initDialog();

                }
            });
            selectAgePicker.setIsCancelable(true);
            selectAgePicker.setCanShowPreciseTime(false);//不显示时分秒
            selectAgePicker.setScrollLoop(false);//不循环滚动
            selectAgePicker.setCanShowAnim(false);//不显示动画
        }
        selectAgePicker.showSexSelect(2);
    }

    /**
     * Starts this screen with the type and search name that initData reads; initData handles only
     * types 1 and 2.
     */
    public static void show(Activity mActivity, String searchName, int type) {
        Intent intent = new Intent(mActivity, SelectStudentsActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("searchName", searchName);
        mActivity.startActivity(intent);
    }

}
