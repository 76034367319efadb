/*
 * Edits one profile item picked by the int "type" extra: hometown or location (province and city
 * pickers), birthday, nickname, a work entry's company name, gender, bio or real name. initData
 * shows the matching layout section and prepares the pickers. The save button sends the item to
 * the presenter or straight to PersonaNetManager. The presenter's success callbacks copy the saved
 * value into the passed-in userInfo and finish. finish always packs every result field into the
 * launching intent with RESULT_OK. For places, tapping the province row loads the list, a chosen
 * province fetches its cities into getCity, and that opens the city picker.
 */
package com.obvadex.renren.android.profile.personal.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.obvadex.base.utils.ListUtils;
import com.obvadex.base.utils.StringUtils;
import com.obvadex.renren.android.R;
import com.obvadex.renren.android.common.bean.CommonHttpResult;
import com.obvadex.renren.android.net.PersonaNetManager;
import com.obvadex.renren.android.network.listeners.CommonResponseListener;
import com.obvadex.renren.android.profile.info.NewWork;
import com.obvadex.renren.android.profile.personal.Presenter.EditPsersonalPresenter;
import com.obvadex.renren.android.profile.personal.Presenter.HomeTownPresenter;
import com.obvadex.renren.android.profile.personal.bean.PersonalUserInfoBean;
import com.obvadex.renren.android.profile.personal.interfaces.IEditPersonalView;
import com.obvadex.renren.android.profile.personal.interfaces.IHomeTownView;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.view.datepicker.CustomDatePicker;
import com.obvadex.renren.common.activitys.BaseActivity;
import com.obvadex.renren.login.beans.SchoolBean;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 修改家乡，所在地，生日，姓名，公司名称，性别，简介，真实姓名活动
 */
public class HomeTownActivity extends BaseActivity<HomeTownPresenter> implements IHomeTownView, IEditPersonalView {
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.tv_save_info)
    TextView tvSaveInfo;
    @BindView(R.id.tv_edit_title)
    TextView tvEditTitle;
    @BindView(R.id.tv_province_name)
    TextView tvProvinceName;
    @BindView(R.id.tv_city_name)
    TextView tvCityName;
    @BindView(R.id.tv_birthday)
    TextView tvBirthday;
    @BindView(R.id.iv_birthday)
    ImageView ivBirthday;
    @BindView(R.id.ll_address_layout)
    LinearLayout llAddressLayout;
    @BindView(R.id.rl_edit_name_layout)
    RelativeLayout rlEditNameLayout;
    @BindView(R.id.rl_birthday_layout)
    RelativeLayout rlBirthdayLayout;
    @BindView(R.id.tv_name)
    EditText tvName;
    private int mType; //1家乡 2所在地 3生日 4姓名 5公司名称 6性别 7简介 10真实姓名
    private PersonalUserInfoBean.DataBean.UserInfoBean userInfo; // 编辑资料页的用户信息，保存成功后更新并带回
    private int mIndex; //编辑的工作信息下标
    private int type;  //更新成功的信息类型
    private int status; // 1表示新增工作信息
    private String name;  //姓名
    private String companyName; // 公司名称
    private ArrayList<NewWork> works; // 工作信息
    private ArrayList<NewWork> upworks; // 工作信息
    /**
     * The nickname shown for type 4: the "name" extra, or the passed user's nickname when that
     * extra is absent.
     */
    private String userName;
    /**
     * mDatePicker serves types 3 (a date) and 6 (the gender list); customDatePicker shows the
     * province and city lists.
     */
    private CustomDatePicker mDatePicker, customDatePicker;
    /**
     * cityBeanList keeps the full city records so save can find an id by name; mProviderList and
     * cityLists hold only the names the picker shows.
     */
    private List<SchoolBean> cityBeanList;
    private List<String> mProviderList,cityLists;
    @Override
    protected HomeTownPresenter createPresenter() {
        return new HomeTownPresenter(this, this, initTag());
    }

    @Override
    public void initData(Bundle bundle) {
        // Read from "list" for every type; type 5 replaces it below with the "works" extra. finish
        // returns it under "list" again.
        works = (ArrayList<NewWork>) bundle.getSerializable("list");
        String tip = "";
        mType = bundle.getInt("type");
        userInfo = (PersonalUserInfoBean.DataBean.UserInfoBean) bundle.getSerializable("userInfoBean");
        if (mType == 1) {
            tip = "添加家乡";
            // mProviderList is still empty here, so this click only asks the presenter for the
            // province list and returns before customDatePicker, which is built further down, is
            // touched.
            tvProvinceName.performClick();
        } else if (mType == 2) {
            tvProvinceName.performClick();
            tip = "添加所在地";
        } else if (mType == 3) {
            tip = "添加生日";
            initDatePicker();
            rlBirthdayLayout.setVisibility(View.VISIBLE);
            llAddressLayout.setVisibility(View.GONE);
        } else if (mType == 4) {
            tip = "编辑姓名";
            userName = bundle.getString("name", userInfo == null ? null : userInfo.nickname);
            tvName.setText(userName);
            llAddressLayout.setVisibility(View.GONE);
            rlEditNameLayout.setVisibility(View.VISIBLE);
        } else if (mType == 5) {
            tip = "编辑公司名称";
            // status 1 means the company is saved on a newly appended entry; any other value edits
            // the entry at mIndex.
            status = bundle.getInt("status");
            llAddressLayout.setVisibility(View.GONE);
            rlEditNameLayout.setVisibility(View.VISIBLE);
            works = (ArrayList<NewWork>) bundle.getSerializable("works");
            mIndex = bundle.getInt("index");
        } else if (mType == 6) {
            tip = "修改性别";
            // The gender list (showSexSelect(1)) hands back the chosen text, 男 or 女.
            mDatePicker = new CustomDatePicker(this, (CustomDatePicker.Callback) (text, type) -> tvBirthday.setText(text));
            tvBirthday.setHint(R.string.me_gender);
            // Local gender 1 shows 男 and 2 shows 女; any other value leaves the field empty, and
            // save then does nothing.
            tvBirthday.setText(userInfo.gender == 1 ? "男" : userInfo.gender == 2 ? "女" : "");
            rlBirthdayLayout.setVisibility(View.VISIBLE);
            llAddressLayout.setVisibility(View.GONE);
        } else if (mType == 7 || mType == 10) {
            tip = mType == 7 ? "编辑简介" : "编辑真实姓名";
            tvName.setText(mType == 7 ? userInfo.content : userInfo.name);
            llAddressLayout.setVisibility(View.GONE);
            rlEditNameLayout.setVisibility(View.VISIBLE);
        }
        tvEditTitle.setText(tip);
        // Code 8 is the province list and 9 the city list, matching the showProvince calls in
        // onClick. Choosing a province also asks the presenter for its cities, which arrive in
        // getCity.
        customDatePicker=new CustomDatePicker(this, new CustomDatePicker.ProvinceCallBack() {
            @Override
            public void getProvinceName(String provinceName,int codeType) {
                if (codeType==8){
                    tvProvinceName.setText(provinceName);
                    getPresenter().searchProvince(provinceName);
                }
                if (codeType==9){
                    tvCityName.setText(provinceName);
                }
            }
        });
        customDatePicker.setCancelable(false);
        customDatePicker.setCanShowPreciseTime(false);
        customDatePicker.setScrollLoop(false);
        customDatePicker.setCanShowAnim(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
    }

    @Override
    public int getContentLayout() {
        return R.layout.activity_edit_home_town;
    }

    @Override
    public void showRootLayoutStatus(int status) {

    }

    @OnClick({R.id.iv_back, R.id.tv_save_info, R.id.iv_birthday, R.id.tv_city_name, R.id.tv_province_name})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_save_info:
                // Nothing is sent until a province's cities have loaded into cityBeanList.
                if (mType == 1 || mType == 2) {
                    if (ListUtils.isEmpty(cityBeanList)) return;
                    String provinceName = tvProvinceName.getText().toString();
                    String cityName = tvCityName.getText().toString();
                    String id="";
                    // Finds the id by exact name; if several cities share a name, the last one
                    // wins. When nothing matches, for example with the placeholder city text, id
                    // stays "".
                    for (int i = 0; i < cityBeanList.size(); i++) {
                        if (TextUtils.equals(cityName,cityBeanList.get(i).name)){
                            id=cityBeanList.get(i).id;
                        }
                    }
                    getPresenter().updateProvince(provinceName, cityName, id, mType);
                } else if (mType == 3) {
                    String birthday = tvBirthday.getText().toString();
                    if (!TextUtils.isEmpty(birthday)) {
                        // Expects the picker's text with 年 and 月 turned into - and 日 removed, so
                        // 1990年5月3日 arrives as 1990-5-3 and splits into 1990, 5, 3.
                        String[] b = birthday.split("-");
                        getPresenter().updateBirhthday(b[0], b[1], b[2]);
                    } else {
                        Toast.makeText(this, "请选择生日", Toast.LENGTH_SHORT).show();
                    }
                } else if (mType == 4) {
                    getPresenter().uploadChangeName(tvName.getText().toString());
                } else if (mType == 5) {
                    String company = tvName.getText().toString();
                    if (TextUtils.isEmpty(company)) return;
                    // A fresh list, so works stays unchanged until the server accepts. With 2
                    // existing works and status 1, upworks has 3 entries and the last one gets the
                    // company. With no works, the single new entry is used, and mIndex must then
                    // be 0.
                    upworks = new ArrayList<>();
                    if (ListUtils.isEmpty(works)) {
                        upworks.add(new NewWork());
                    } else {
                        upworks.addAll(works);
                        if (status == 1) {
                            upworks.add(new NewWork());
                        }
                    }
                    if (status == 1) {
                        upworks.get(upworks.size() - 1).company = company;
                    } else {
                        // addAll shares the entry objects with works, so the edited entry is
                        // replaced by a copy first; setting company on it then leaves the object
                        // in works as it was.
                        upworks.set(mIndex, copyOf(upworks.get(mIndex)));
                        upworks.get(mIndex).company = company;
                    }
                    getPresenter().updateWorkInfo(upworks, company);
                } else if (mType == 6) {
                    if (tvBirthday.length() == 0) return;
                    // The server's gender is "0" for 男 and "1" for 女, as EditPersonalActivity sends it.
                    new EditPsersonalPresenter(this, this, initTag()).updateGender(TextUtils.equals(tvBirthday.getText(), "男") ? "0" : "1");
                } else if (mType == 7 || mType == 10) {
                    String text = tvName.getText().toString();
                    // An empty bio is allowed and clears it; an empty real name is never sent.
                    if (mType == 10 && TextUtils.isEmpty(text)) return;
                    CommonResponseListener saved = new CommonResponseListener() {
                        @Override
                        public void onSuccess(Object successOb, String result) {
                            // A reply counts as saved only if it is a CommonHttpResult whose
                            // result is ok; anything else shows a toast and keeps the screen open,
                            // and onFailure does nothing either.
                            if (!(successOb instanceof CommonHttpResult) || !((CommonHttpResult) successOb).resultIsOk()) {
                                Methods.showToast("修改失败，请检查是否有违禁词", true);
                                return;
                            }
                            // userInfo changes only after the server accepts, and finish then
                            // returns it to the caller.
                            if (mType == 7) userInfo.content = text; else userInfo.name = text;
                            finish();
                        }

                        @Override
                        public void onFailure(Object failureObj) {
                        }
                    };
                    if (mType == 7) {
                        PersonaNetManager.updateUserContent(text, CommonHttpResult.class, saved);
                    } else {
                        PersonaNetManager.updateUserName(text, null, false, CommonHttpResult.class, saved);
                    }
                }
                break;
            case R.id.iv_birthday:
                // mDatePicker exists only for types 3 (a date) and 6 (the gender list), whose row is
                // shown only then.
                if (mType == 6) mDatePicker.showSexSelect(1); else mDatePicker.show("1970-1-1", 2);
                break;
            case R.id.tv_city_name:
                // Shows the city names from the latest getCity call.
                customDatePicker.showProvince(9,cityLists);
                break;
            case R.id.tv_province_name:
                // The first tap only starts loading; getProviderSuccess opens the picker when the
                // list arrives, so one tap is enough.
                if (ListUtils.isEmpty(mProviderList)) {
                    getPresenter().getProvinceList();
                    return;
                }
                customDatePicker.showProvince(8,mProviderList);
                break;
        }
    }

    @Override
    public void getProviderSuccess(List<String> lists) {
        // Replacing the list and showing the picker run on the main thread through runOnUiThread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!ListUtils.isEmpty(mProviderList)){
                    mProviderList.clear();
                }
                mProviderList=lists;
                customDatePicker.showProvince(8,mProviderList);
            }
        });
    }

    @Override
    public void getCity(List<SchoolBean> lists) {
        // Keeps the beans for the id lookup on save and lists their names for the picker, then
        // opens that picker. A null list opens nothing and shows a placeholder as the city text.
        this.cityBeanList = lists;
        cityLists=new ArrayList<>();
        if (lists!=null){
            for (int i = 0; i < lists.size(); i++) {
                cityLists.add(lists.get(i).name);
            }
            tvCityName.performClick();
        }else {
            tvCityName.setText("无市区信息");
        }

    }

    @Override
    public void updateInfoSuccess(int type, String name) {
        // Type 1 writes the hometown fields; every other type writes the current-location fields.
        this.type = type;
        if (userInfo != null && type == 1) {
            userInfo.homeProvince = tvProvinceName.getText().toString();
            userInfo.homeCity = tvCityName.getText().toString();
        } else if (userInfo != null) {
            userInfo.provinceName = tvProvinceName.getText().toString();
            userInfo.cityName = tvCityName.getText().toString();
        }
        finish();
    }

    @Override
    public void updateCompanyFail() {

    }

    @Override
    public void updateBirthdaySuccess() {
        if (userInfo != null) {
            // Splits the same yyyy-m-d text that save sent, so the stored year, month and day
            // match the request.
            String[] b = tvBirthday.getText().toString().split("-");
            userInfo.birthYear = Integer.parseInt(b[0]);
            userInfo.birthMonth = Integer.parseInt(b[1]);
            userInfo.birthDay = Integer.parseInt(b[2]);
        }
        finish();
    }

    @Override
    public void updateNameSuccess(String name) {
        this.name = name;
        if (userInfo != null) userInfo.nickname = name;
        finish();
    }

    @Override
    public void updateCompanySuccess(String name) {
        // Switches to the list actually sent, so finish returns the saved entries under "list".
        works = upworks;
        this.companyName = name;
        finish();
    }

    @Override
    public void updateGenderSuccess(String gender) {
        // Maps the server value back to the local code: "0" becomes 1 (男), anything else 2 (女).
        userInfo.gender = TextUtils.equals("0", gender) ? 1 : 2;
        finish();
    }

    @Override
    public void finish() {
        // Every exit, including back, returns all fields with RESULT_OK. Fields the
        // current type did not update come back as null, 0 or the unchanged view text; the
        // userInfoBean as sent, with what was saved.
        Intent intent = getIntent();
        intent.putExtra("userInfoBean", userInfo);
        intent.putExtra("companyName", companyName);
        intent.putExtra("name", name);
        intent.putExtra("birthday", tvBirthday.getText().toString());
        intent.putExtra("address", tvProvinceName.getText().toString() + " " + tvCityName.getText().toString());
        intent.putExtra("type", type);
        intent.putExtra("list", works);
        setResult(RESULT_OK, intent);
        super.finish();
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    /**
     * Deep-copies one work entry by writing it through Java serialization and reading it back, so
     * NewWork and all its fields must be Serializable. An IOException or ClassNotFoundException is
     * rethrown unchecked.
     */
    private static NewWork copyOf(NewWork work) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bytes);
            out.writeObject(work);
            out.close();
            return (NewWork) new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
        } catch (IOException | ClassNotFoundException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * 日期控件
     */
    private void initDatePicker() {
        // The picker gets 1 ms and the current time as its two bounds, so no date later than now
        // can be picked.
        long beginTimestamp = System.currentTimeMillis();
        mDatePicker = new CustomDatePicker(this, new CustomDatePicker.Callback() {
            @Override
            public void onTimeSelected(String timeStr, int age) {
                // Turns the picker's 年/月/日 text into the dash-separated form that save and
                // updateBirthdaySuccess split on -.
                timeStr = timeStr.replace("年", "-").replace("月", "-").replace("日", "");
                tvBirthday.setText(StringUtils.instance().formartEmptyString(timeStr));
            }
        }, 1L, beginTimestamp);
        mDatePicker.setCancelable(false);
        mDatePicker.setCanShowPreciseTime(true);
        mDatePicker.setScrollLoop(false);
        mDatePicker.setCanShowAnim(false);
    }
}
