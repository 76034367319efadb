/*
 * Edits the user's personal profile. initData reads the name, gender, hometown, location, birthday
 * and work list from the launching bundle and shows them. Each row then does one of three things:
 * it opens HomeTownActivity for a result, opens a date picker, or shows a gender dialog.
 * onActivityResult writes returned values into both the fields and the text views. Gender choices
 * go through the presenter and come back through updateGenderSuccess. finish puts the current
 * field values into the launching intent with RESULT_OK, so both the back key and the back arrow
 * report edits to the caller.
 */
package com.obvadex.renren.android.profile.personal.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.obvadex.base.utils.StringUtils;
import com.obvadex.renren.android.R;
import com.obvadex.renren.android.profile.info.NewWork;
import com.obvadex.renren.android.profile.personal.Presenter.EditPsersonalPresenter;
import com.obvadex.renren.android.profile.personal.interfaces.IEditPersonalView;
import com.obvadex.renren.android.view.datepicker.CustomDatePicker;
import com.obvadex.renren.common.activitys.BaseActivity;
import com.obvadex.renren.login.beans.SchoolBean;

import java.util.ArrayList;

public class EditPersonalActivity extends BaseActivity<EditPsersonalPresenter> implements IEditPersonalView {
    @BindView(R.id.et_user_name)
    TextView etUserName;
    @BindView(R.id.cb_boy)
    RadioButton cbBoy;
    @BindView(R.id.cb_girl)
    RadioButton cbGirl;
    @BindView(R.id.rg_gender_select)
    RadioGroup rgGennderSelect;
    @BindView(R.id.et_home_town)
    TextView etHomeTown;
    @BindView(R.id.et_location)
    TextView etLocation;
    @BindView(R.id.et_birth_day)
    TextView etBirthDay;
    @BindView(R.id.v_divider_line)
    View vDividerLine;

    @BindView(R.id.iv_set_brith_day_date)
    ImageView ivSetBrithDayDate;
    @BindView(R.id.ll_emptyview_loading)
    LinearLayout llEmptyViewLoading;
    @BindView(R.id.tv_gender)
    TextView tvGender;
    @BindView(R.id.tv_user_name)
    TextView tvUserName;
    @BindView(R.id.tv_hometown)
    TextView tvHometown;
    @BindView(R.id.tv_location)
    TextView tvLocation;
    @BindView(R.id.tv_birthday)
    TextView tvBirthday;
    /**
     * Request codes whose results carry a SchoolBean under "bean". Only the bean's name is shown;
     * the hometown and location fields are left as they were.
     */
    public static final int HOMETOWN_CODE = 100;
    public static final int THE_LOCATION_CODE = 101;
    private String userName;
    /**
     * 1男 2女
     */
    private int gender1;
    /**
     * Set to 1 or 2 by the radio group listener in initData, and starts at 1 until a button is
     * checked.
     */
    private int gennder = 1;
    private String hometown, location, birthday;
    /**
     * Request codes for the hometown and location rows. Their results carry an "address" string,
     * which is stored in the field and then shown.
     */
    public static final int HOMETOWN_CODE41 = 102;
    public static final int THE_LOCATION_CODE41 = 103;
    /**
     * Request code whose result carries the new value under "birthday".
     */
    public static final int BIRHDAY_CODE = 104;
    /**
     * Request code for the name row. The edited name comes back under "name".
     */
    public static final int UPDATE_NAME_CODE = 105;
    //true 男 false 女
    private boolean gender;
    @BindView(R.id.tv_edit_title)
    TextView tvEditTitle;
    /**
     * Built once in initDatePicker and released in onDestroy, so onDestroy needs initData to have
     * run first.
     */
    private CustomDatePicker mDatePicker;
    /**
     * Created lazily on the first gender tap and reused for every later tap.
     */
    private Dialog genderDialog;

    /**
     * Not edited here. It is passed to each HomeTownActivity launch and returned as-is in finish.
     */
    private ArrayList<NewWork> mWorks;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binds the @BindView fields and @OnClick handlers to this activity's views.
        ButterKnife.bind(this);
    }

    @Override
    public void initData(Bundle bundle) {
        // A missing string key reads as null.
        userName = bundle.getString("username");
        // A missing "gender" key reads as 0. Like 2, that makes gender false and the label 女.
        gender1 = bundle.getInt("gender");
        gender = gender1 == 1;
        hometown = bundle.getString("hometown");
        location = bundle.getString("location");
        birthday = bundle.getString("birthday");
        // The cast is unchecked, and a missing "list" key leaves mWorks null.
        mWorks = (ArrayList<NewWork>) bundle.getSerializable("list");

        //设置姓名
        etUserName.setText(StringUtils.instance().formartEmptyString(userName));
        //设置性别
        tvGender.setText(StringUtils.instance().formartEmptyString(gender1 == 1 ? "男" : "女"));
        //设置家乡
        etHomeTown.setText(StringUtils.instance().formartEmptyString(hometown));
        //设置所在地
        etLocation.setText(StringUtils.instance().formartEmptyString(location));
        //设置生日
        etBirthDay.setText(StringUtils.instance().formartEmptyString(birthday));
        //初始化时间
        initDatePicker();
        //性别选择监听
        rgGennderSelect.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int viewId) {
                // Only the two radio buttons change gennder. Any other id leaves it as it was.
                switch (viewId) {
                    case R.id.cb_boy:
                        gennder = 1;
                        break;
                    case R.id.cb_girl:
                        gennder = 2;
                        break;
                    default:
                        break;
                }
            }
        });

    }

    @Override
    protected EditPsersonalPresenter createPresenter() {
        // The activity is passed both as context and as the IEditPersonalView the presenter
        // reports back to.
        return new EditPsersonalPresenter(this, this, initTag());
    }

    private void initDatePicker() {
        // The picker's range runs from timestamp 1 to the current time, so any date up to now can
        // be chosen.
        long curTime = System.currentTimeMillis();
        mDatePicker = new CustomDatePicker(this, new CustomDatePicker.Callback() {
            @Override
            public void onTimeSelected(String time, int type) {
                // Turns the picker's Chinese markers into dashes, so "1990年5月3日" becomes
                // "1990-5-3". The birthday field returned by finish is updated along with the
                // text view.
                String timeTemp = time.replace("年", "-").replace("月", "-").replace("日", "");
                birthday = timeTemp;
                etBirthDay.setText(StringUtils.instance().formartEmptyString(timeTemp));
            }
        }, 1, curTime);
        mDatePicker.setCancelable(false);
        mDatePicker.setCanShowPreciseTime(true);
        mDatePicker.setScrollLoop(false);
        mDatePicker.setCanShowAnim(false);
    }

    @OnClick(R.id.iv_set_brith_day_date)
    public void onClick() {
        // Opens the picker at "1970-1-1" with type 2. The callback above ignores the type.
        mDatePicker.show("1970-1-1", 2);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the picker created in initDatePicker.
        mDatePicker.onDestroy();
    }

    @OnClick({R.id.rl_user_name_layout, R.id.ll_gender_layout, R.id.et_home_town, R.id.et_location, R.id.iv_back, 2131303146, 2131301919})
    public void onClick(View view) {
        // A fresh bundle is built per click. Rows that open HomeTownActivity pass a "type"
        // selecting its mode (4 for name, 1 for hometown, 2 for location) plus the work list. The
        // request code decides which onActivityResult branch handles the reply.
        Bundle bundle = new Bundle();
        switch (view.getId()) {
            case R.id.iv_back:
                // finish writes the current values into the result before closing.
                finish();
                break;
            case R.id.rl_user_name_layout:
                bundle.putInt("type", 4);
                bundle.putString("name", userName);
                bundle.putSerializable("list", mWorks);
                intent2Activity(HomeTownActivity.class, bundle, UPDATE_NAME_CODE);
                break;
            case R.id.ll_gender_layout:
                showDialog();
                break;
            case R.id.et_home_town:
                bundle.putInt("type", 1);
                bundle.putSerializable("list", mWorks);
                bundle.putString("name", StringUtils.instance().formartEmptyString(hometown));
                intent2Activity(HomeTownActivity.class, bundle, HOMETOWN_CODE41);
                break;
            case R.id.et_location:
                bundle.putInt("type", 2);
                bundle.putSerializable("list", mWorks);
                // Unlike the hometown row, no current value is passed under "name" for location.
                intent2Activity(HomeTownActivity.class, bundle, THE_LOCATION_CODE41);
                break;
            default:
                break;
        }
    }

    private void showDialog() {
        // The dialog and its two listeners are built only once. Later taps just show it again.
        if (genderDialog == null) {
            genderDialog = new Dialog(this);
            View dialogView = View.inflate(this, R.layout.dialog_gender_layout, null);
            TextView tvBoy = dialogView.findViewById(R.id.tv_male);
            TextView tvGril = dialogView.findViewById(R.id.tv_girl);
            genderDialog.setContentView(dialogView);
            tvBoy.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The boolean returned by finish changes right away. The label only changes
                    // once the presenter reports success, and updateGender gets "0" for male and
                    // "1" for female.
                    gender = true;
                    genderDialog.dismiss();
                    llEmptyViewLoading.setVisibility(View.VISIBLE);
                    getPresenter().updateGender("0");
                }
            });
            tvGril.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    gender = false;
                    genderDialog.dismiss();
                    getPresenter().updateGender("1");
                    llEmptyViewLoading.setVisibility(View.VISIBLE);
                }
            });
        }
        genderDialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled screens leave every field unchanged.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                //获取的姓名
                case UPDATE_NAME_CODE:
                    userName = data.getExtras().getString("name");
                    etUserName.setText(userName);
                    break;
                case HOMETOWN_CODE:
                    SchoolBean homeTownBean = (SchoolBean) data.getExtras().get("bean");
                    if (homeTownBean == null) {
                        // Returning here skips the rest of onActivityResult when no bean was sent.
                        return;
                    }
                    etHomeTown.setText(homeTownBean.name);
                    break;
                case THE_LOCATION_CODE:
                    SchoolBean theLocationBean = (SchoolBean) data.getExtras().get("bean");
                    if (theLocationBean == null) {
                        return;
                    }
                    etLocation.setText(theLocationBean.name);
                    break;
                case HOMETOWN_CODE41:
                    hometown = data.getExtras().getString("address");
                    etHomeTown.setText(hometown);
                    break;
                case THE_LOCATION_CODE41:
                    location = data.getExtras().getString("address");
                    etLocation.setText(location);
                    break;
                case BIRHDAY_CODE:
                    birthday = data.getExtras().getString("birthday");
                    etBirthDay.setText(birthday);
                    break;
                default:
                    break;

            }
        }
    }


    @Override
    public void updateGenderSuccess(final String gender) {
        // Hops to the main thread, so the views are touched there whichever thread the presenter
        // calls from.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Hides the loading overlay that the dialog click made visible. "0" maps back to
                // 男, and any other value to 女.
                llEmptyViewLoading.setVisibility(View.GONE);
                if (TextUtils.equals("0", gender)) {
                    tvGender.setText("男");
                } else {
                    tvGender.setText("女");
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Routes the back key through finish so the result is always set.
        finish();
    }

    @Override
    public void finish() {
        // Reuses the launching intent, so its original extras go back too, overridden by these
        // keys. "gender" is the dialog's boolean and starts from the incoming gender.
        Intent intent = getIntent();
        intent.putExtra("username", userName);
        intent.putExtra("gender", gender);
        intent.putExtra("hometown", hometown);
        intent.putExtra("location", location);
        intent.putExtra("birthday", birthday);
        intent.putExtra("list", mWorks);

        setResult(RESULT_OK, intent);
        super.finish();
    }

    @Override
    public int getContentLayout() {
        return R.layout.activity_edit_personal_data;
    }

    @Override
    public void showRootLayoutStatus(int type) {

    }
}
