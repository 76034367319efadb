/*
 * Lets the user edit one work-experience entry (job name, company, position, join and quit month)
 * and optionally attach a job verification before saving it. initData reads the entry and options
 * from the launching Intent, builds the views and pickers in initView, fills them from the entry
 * and runs the completeness check. Every edit, picker choice or suggestion pick feeds
 * checkAddJobInfoFinish, which copies the visible values into the shared newWork object and
 * enables or disables saving. Saving goes through insertJob, which may also send a user-name
 * update and then hands newWork to the presenter; deleteWorkSuccess returns a result and closes
 * the screen.
 */
package com.obvadex.renren.android.profile.personal.realname;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.obvadex.base.utils.ListUtils;
import com.obvadex.base.utils.StringUtils;
import com.obvadex.renren.android.R;
import com.obvadex.renren.android.common.bean.CommonHttpResult;
import com.obvadex.renren.android.net.PersonaNetManager;
import com.obvadex.renren.android.network.listeners.CommonResponseListener;
import com.obvadex.renren.android.profile.info.NewWork;
import com.obvadex.renren.android.profile.personal.Presenter.RealNameJobPresenter;
import com.obvadex.renren.android.profile.personal.adapter.AutoAdapter;
import com.obvadex.renren.android.profile.personal.adapter.SaveAgainRealDialog;
import com.obvadex.renren.android.profile.personal.bean.PositionBean;
import com.obvadex.renren.android.profile.personal.bean.WorkplaceListBean;
import com.obvadex.renren.android.profile.personal.view.IRealNameJobView;
import com.obvadex.renren.android.profile.personal.realname.entity.RealCardInfo;
import com.obvadex.renren.android.profile.personal.util.WorkExperienceUtils;
import com.obvadex.renren.android.utils.BIUtils;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.utils.Variables;
import com.obvadex.renren.android.view.BottomMenuBuilder;
import com.obvadex.renren.android.view.BottomMenuDialog;
import com.obvadex.renren.android.view.datepicker.CustomDatePicker;
import com.obvadex.renren.android.view.datepicker.DateFormatUtils;
import com.tencent.imsdk.v2.V2TIMUserFullInfo;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Implements the job view interface so the presenter can read the entry through getJob and report
 * workplace searches and results back to this screen.
 */
public class AddJobActivity extends RealUpdateBaseActivity implements View.OnClickListener, IRealNameJobView {

    RelativeLayout rl_add_job_position, rl_add_job_card_real;
    TextView tv_add_job_position_name, tv_add_job_conmany_start, tv_add_job_conmany_end, tv_add_job_real_name;
    CustomDatePicker positionPicker;
    CustomDatePicker mDatePicker;
    /**
     * The entry being edited; if no "newWork" extra was passed, checkAddJobInfoFinish creates an
     * empty one, and initData runs that check before any user input can reach the handlers that
     * dereference it.
     */
    NewWork newWork;
    String realname;
    EditText tv_job_name;
    /**
     * A nonzero value locks the job name field in initData.
     */
    int idcardStatus;
    /**
     * Slot of this entry in the locally stored job list; defaults to 100 when the extra is absent.
     */
    int index;
    private SaveAgainRealDialog saveAgainRealDialog;
    private static final String TAG = "AddJobActivity";
    /**
     * Start time of a save attempt, used to report how long the name update took.
     */
    private long clickTimer;
    /**
     * Set to the current time in initView and passed to the date picker as the latest selectable
     * date.
     */
    private long endTimestamp;
    /**
     * Position categories cached only after a second-level position is picked; null while a new
     * first-level choice is pending.
     */
    private List<PositionBean.ClassifiCation> mPositionListBeans;
    /**
     * mIndex selects the first-level category and toIndex the entry inside it; together they
     * locate the chosen position in mPositionListBeans.
     */
    private int mIndex;
    private int toIndex;
    private AutoCompleteTextView tvCompanyName;
    private AutoAdapter autoAdapter;
    /**
     * Last workplace search result; drop-down item positions index into it, matching the name list
     * built in findWorkplaceListSuccess.
     */
    private List<WorkplaceListBean.DataBean> jobBeans;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
    }

    @Override
    public int getContentLayout() {
        return R.layout.activity_add_job;
    }


    /**
     * Looks up the views and attaches the suggestion adapter, listeners, pickers, verification
     * dialog and emoji filter, then asks the presenter for all positions; initDatePicker must run
     * here before the date labels can be clicked.
     */
    private void initView() {
        tv_job_name = findViewById(R.id.tv_job_name);
        tv_add_job_position_name = findViewById(R.id.tv_add_job_position_name);
        tv_add_job_conmany_start = findViewById(R.id.tv_add_job_conmany_start);
        tv_add_job_conmany_end = findViewById(R.id.tv_add_job_conmany_end);
        tv_add_job_real_name = findViewById(R.id.tv_add_job_real_name);
        rl_add_job_position = findViewById(R.id.rl_add_job_position);
        tvCompanyName = findViewById(R.id.tv_company_name);
        tvCompanyName.setInputType(InputType.TYPE_CLASS_TEXT);
        autoAdapter = new AutoAdapter(AddJobActivity.this);
        tvCompanyName.setAdapter(autoAdapter);
        // Suggestions are only filtered and shown once at least two characters are typed.
        tvCompanyName.setThreshold(2);
        tvCompanyName.setOnDismissListener(new AutoCompleteTextView.OnDismissListener() {
            @Override
            public void onDismiss() {
                Log.d(TAG, "onDismiss: 关闭");
            }
        });
        tvCompanyName.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Guards against a pick made while no search result is stored.
                if (!ListUtils.isEmpty(jobBeans)) {
                    // Only a pick from this list sets workplaceId; typing in the field resets it
                    // in the text watcher below.
                    newWork.company = jobBeans.get(position).name;
                    newWork.workplaceId = jobBeans.get(position).id;
                }
            }
        });
        tvCompanyName.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                Log.d(TAG, "onFocusChange: " + hasFocus);
                if (hasFocus) {
                    try {
                        // Reopens the suggestion list whenever the field gains focus; any
                        // exception thrown while showing it is ignored.
                        tvCompanyName.showDropDown();
                    } catch (Exception e) {

                    }


                }
            }
        });
        tv_add_job_conmany_start.setOnClickListener(this);
        tv_add_job_conmany_end.setOnClickListener(this);
        rl_add_job_card_real = findViewById(R.id.rl_add_job_card_real);
        rl_add_job_card_real.setOnClickListener(this);
        rl_add_job_position.setOnClickListener(this);
        initDatePicker();
        tv_job_name.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each keystroke in the name field re-evaluates whether the entry is complete.
                checkAddJobInfoFinish();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }

        });
        tvCompanyName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (newWork != null) {
                    // Edited text no longer matches a chosen workplace, so its id is cleared until
                    // a suggestion is picked again.
                    newWork.workplaceId = 0;

                }
                // Old suggestions are dropped before a new search so stale names are not offered.
                autoAdapter.addDate(new ArrayList<>());
                String searchStr = s.toString().trim();
                // Blank input sends no request; otherwise the untrimmed text is searched and the
                // answer arrives in findWorkplaceListSuccess.
                if(!TextUtils.isEmpty(searchStr)) {
                    getPresenter().findWorkplaceList(s.toString());
                }
                checkAddJobInfoFinish();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }

        });
        endTimestamp = System.currentTimeMillis();
        // The dialog's confirm path opens the menu of verification methods, and its other path
        // saves the entry without verification.
        saveAgainRealDialog = new SaveAgainRealDialog(this, new SaveAgainRealDialog.SaveRealCallBack() {
            @Override
            public void sureto() {
                saveAgainRealDialog.dismiss();
                BottomMenuBuilder.create(AddJobActivity.this).setTitle("为了保证身份的真实性，需要对你的职业身份进行验证，请任选以下的方式进行职业验证， 如果伪造证件将被永久封号").addMenu("工牌", "在职证明", "名片", "邮箱验证")
                        .setOnItemClickListener(new BottomMenuDialog.OnMenuClickListener() {
                            @Override
                            public void clickItem(int position, String menuName) {
                                // Menu positions 0 and 1 open JobCardRealActivity with type 4 or
                                // 5, position 2 opens SchoolCardRealActivity with type 6, and any
                                // other position opens MailboxJobRealActivity with type 7; all use
                                // request code 3.
                                if (position == 0 || position == 1) {
                                    Intent intent = new Intent();
                                    intent.setClass(AddJobActivity.this, JobCardRealActivity.class);
                                    intent.putExtra("job_card_real_type", position == 0 ? 4 : 5);
                                    startActivityForResult(intent, 3);
                                } else if (position == 2) {
                                    Intent intent = new Intent();
                                    intent.setClass(AddJobActivity.this, SchoolCardRealActivity.class);
                                    //名片类型为6
                                    intent.putExtra("school_card_real_type", 6);
                                    startActivityForResult(intent, 3);
                                } else {
                                    Intent intent = new Intent();
                                    intent.setClass(AddJobActivity.this, MailboxJobRealActivity.class);
                                    intent.putExtra("school_card_real_type", 7);
                                    startActivityForResult(intent, 3);
                                }

                            }
                        }).builder().show();
            }

            @Override
            public void showNo() {
                saveAgainRealDialog.dismiss();
                // The duration reported by insertJob is measured from this choice.
                clickTimer = System.currentTimeMillis();
                insertJob(newWork);
            }
        });
        InputFilter emojiFilter = new InputFilter() {
            // Matches any character in the two surrogate-pair ranges or in U+2600 to U+27FF.
            Pattern pattern = Pattern.compile("[\uD83C\uDC00-\uD83C\uDFFF]|[\uD83D\uDC00-\uD83D\uDFFF]|[\u2600-\u27FF]");

            @Override
            public CharSequence filter(CharSequence charSequence, int i, int i1, Spanned spanned, int i2, int i3) {
                // The filter sees only the inserted text; returning "" rejects the whole
                // insertion, so pasting "ab" plus one matching symbol inserts nothing, while
                // returning null keeps the input unchanged.
                Matcher matcher = pattern.matcher(charSequence);
                if (matcher.find()) {
                    Methods.showToast("暂不支持表情", false);
                    return "";
                }
                return null;

            }
        };
        tv_job_name.setFilters(new InputFilter[]{emojiFilter});
        tvCompanyName.setFilters(new InputFilter[]{emojiFilter});
        // Loads position data for the position picker; getPositionAllSuccess does nothing further
        // here.
        getPresenter().getPositionAll();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 3 is handled, whatever the request code; the label is set to verified
        // even when no card info came back.
        if (resultCode == 3) {
            RealCardInfo realCardInfo = (RealCardInfo) data.getSerializableExtra("realCardInfo");
            if (realCardInfo != null) {
                newWork.setRealCardInfo(realCardInfo);
            } else {
                Log.d(TAG, "onActivityResult: realJobInfo is null");
            }
            tv_add_job_real_name.setText("已认证");
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_add_job_position:
                // Opens the first position level; the picker reports the choice to the
                // PositionCallBack with type 6.
                jobSetting(6, -1);
                break;
            case R.id.tv_add_job_conmany_start:
                // Mode 1 makes the picker callback write the start label, bounded by the timestamp
                // captured in initView.
                mDatePicker.show(DateFormatUtils.long2Str(endTimestamp, false), 1);
                break;
            case R.id.tv_add_job_conmany_end:
                // The end date is bounded below by the start label in "year年month月" form; for
                // "2019年7月", splitting on 年 gives 2019 and splitting "7月" on 月 gives 7.
                if (!tv_add_job_conmany_start.getText().toString().equals("入职时间")) {
                    int startyear = Integer.parseInt(tv_add_job_conmany_start.getText().toString().split("年")[0]);
                    int startMonth = Integer.parseInt(tv_add_job_conmany_start.getText().toString().split("年")[1].split("月")[0]);
                    Log.d(TAG, "onClick: startMonth:" + startMonth);
                    mDatePicker.show(startyear, startMonth, DateFormatUtils.long2Str(endTimestamp, false), 2);
                } else {
                    Toast.makeText(this, "请先选择入职时间", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.rl_add_job_card_real:
                // Opens the choice of verification methods directly; the dialog's other button
                // would save the entry.
                saveAgainRealDialog.saveRealCallBack.sureto();
                break;
        }
    }

    private void jobSetting(int type, int index) {
        positionPicker.showData(type, index);
    }


    /**
     * Fills the views from newWork; a "realname" extra then overrides the job name field.
     */
    public void setContent() {
        if (newWork != null) {
            if (newWork.getName() != null && !newWork.getName().equals("")) {
                tv_job_name.setText(newWork.getName() + "");
            }
            tvCompanyName.setText(newWork.getCompany());
            String positionName = "";
            try {
                Log.d(TAG, "setContent: newWork.positionId:" + newWork.positionId);
                // If the position name lookup throws IOException, the label falls back to an empty
                // string.
                positionName = WorkExperienceUtils.instance(AddJobActivity.this).getPositionName(newWork.positionId);
            } catch (IOException e) {
                e.printStackTrace();
            }
            tv_add_job_position_name.setText(positionName + "");
            tv_add_job_conmany_start.setText(newWork.getJoinYear() + "年" + newWork.getJoinMonth() + "月");
            // A quit year of 0 marks a current job, shown as "至今".
            if (newWork.getQuitYear() == 0) {
                tv_add_job_conmany_end.setText("至今");
            } else {
                tv_add_job_conmany_end.setText(newWork.getQuitYear() + "年" + newWork.getQuitMonth() + "月");
            }
            if (newWork.getRealCardInfo() != null) {
                tv_add_job_real_name.setText("已认证");
            }
        }
        if (realname != null) {
            tv_job_name.setText(realname);
        }

    }

    /**
     * Both pickers are set up here; dates range from 1970-01-02 to now, and this local
     * endTimestamp shadows the field of the same name.
     */
    private void initDatePicker() {
        String beginTime = "1970-01-02";
        long beginTimestamp = DateFormatUtils.str2Long(beginTime, false);
        long endTimestamp = System.currentTimeMillis();

        mDatePicker = new CustomDatePicker(this, new CustomDatePicker.Callback() {
            @Override
            public void onTimeSelected(String options1, int time) {
                // Mode 1 writes the start label and then rechecks; in the other branch the check
                // runs before the end label changes, so it copies the previous end value, and
                // insertJob runs the check again before saving.
                if (time == 1) {
                    tv_add_job_conmany_start.setText(StringUtils.instance().formartEmptyString(options1));
                    checkAddJobInfoFinish();
                } else {
                    checkAddJobInfoFinish();
                    if (options1.indexOf("至今") != -1) {
                        tv_add_job_conmany_end.setText(StringUtils.instance().formartEmptyString("至今"));
                    } else {
                        tv_add_job_conmany_end.setText(StringUtils.instance().formartEmptyString(options1));
                    }
                }
            }
        }, beginTimestamp, endTimestamp);
        mDatePicker.setCancelable(false);
        mDatePicker.setCanShowPreciseTime(false);
        mDatePicker.setScrollLoop(false);
        mDatePicker.setCanShowAnim(false);

        positionPicker = new CustomDatePicker(this, new CustomDatePicker.PositionCallBack() {
            @Override
            public void getPositionName(List<PositionBean.ClassifiCation> mPositionListBeans, String positionName, int type, int index, int towPositon) {
                // First level: find the category by name, record it as the job title, then open
                // the second level for that category.
                if (type == 6) {
                    // If no name matches, mIndex keeps its previous value, which is 0 before any
                    // pick.
                    for (int i = 0; i < mPositionListBeans.size(); i++) {
                        if (TextUtils.equals(mPositionListBeans.get(i).positionName, positionName)) {
                            mIndex = i;
                            break;
                        }
                    }
                    newWork.jobTitle = mPositionListBeans.get(mIndex).positionName;
                    newWork.jobTitleId = Long.parseLong(mPositionListBeans.get(mIndex).id);
                    positionPicker.initPositionData(7, mIndex);
                    // The cached list is cleared until a position in this category is picked, so
                    // that checkAddJobInfoFinish resolves positionId only from a matching pair of
                    // mIndex and toIndex.
                    AddJobActivity.this.mPositionListBeans = null;
                    positionPicker.showData(7, mIndex);
                } else if (type == 7) {

                    // Second level: find the entry inside category mIndex, restore the cache, show
                    // the name and store its id and name on the entry.
                    for (int i = 0; i < mPositionListBeans.get(mIndex).list.size(); i++) {
                        if (TextUtils.equals(mPositionListBeans.get(mIndex).list.get(i).positionName, positionName)) {
                            toIndex = i;
                            AddJobActivity.this.mPositionListBeans = mPositionListBeans;
                            tv_add_job_position_name.setText(positionName);
                            newWork.positionId = Long.parseLong(mPositionListBeans.get(mIndex).list.get(i).id);
                            newWork.position = mPositionListBeans.get(mIndex).list.get(i).positionName;
                            checkAddJobInfoFinish();
                            break;
                        }
                    }
                }
            }
        });
        positionPicker.setCancelable(false);
        positionPicker.setCanShowPreciseTime(false);
        positionPicker.setScrollLoop(false);
        positionPicker.setCanShowAnim(false);
    }


    /**
     * The entry counts as complete when the company text has at least two characters and the
     * position and start labels no longer show their placeholders; the job name is not required.
     * When complete, saving is enabled and every field is copied from the views into newWork;
     * otherwise saving is disabled and nothing is copied.
     */
    public void checkAddJobInfoFinish() {
        if (newWork == null) {
            Log.d(TAG, "checkAddJobInfoFinish: newWork is null");
            newWork = new NewWork();
        }
        Log.d(TAG, "checkAddJobInfoFinish: tv_job_name:" + tv_job_name.getText().toString());
       if(    tvCompanyName!=null&&!tvCompanyName.getText().toString().equals("")&&tvCompanyName.length()>1){
           if(    tv_add_job_position_name!=null&&!tv_add_job_position_name.getText().toString().equals("请选择")){
               if(    tv_add_job_conmany_start!=null&&!tv_add_job_conmany_start.getText().toString().equals("入职时间")){
                   Log.d(TAG, "checkAddJobInfoFinish: 填写完成");
                   showSave();
                   newWork.setName(tv_job_name.getText().toString());
                   newWork.setCompany(tvCompanyName.getText().toString());
                   newWork.position = tv_add_job_position_name.getText().toString();
                   Log.d(TAG, "checkAddJobInfoFinish: positionid:" + newWork.positionId);
                   // positionId is recomputed only from a cached category pair; otherwise the
                   // value already on newWork stays.
                   if (mPositionListBeans != null && mPositionListBeans.size() > mIndex && mPositionListBeans.get(mIndex).list != null) {
                       newWork.setPositionId(Long.parseLong(mPositionListBeans.get(mIndex).list.get(toIndex).id));
                   }
                   // Start label "2021年3月" becomes join year 2021 and join month 3.
                   newWork.setJoinYear(Integer.parseInt(tv_add_job_conmany_start.getText().toString().split("年")[0]));
                   newWork.setJoinMonth(Integer.parseInt(tv_add_job_conmany_start.getText().toString().split("年")[1].split("月")[0]));
                   // "至今" means the job is current: no quit date
                   if (tv_add_job_conmany_end.getText().toString().indexOf("至今") != -1) {
                       newWork.setQuitYear(0);
                       newWork.setQuitMonth(0);
                   } else {
                       // The end label is parsed the same way as the start label.
                       newWork.setQuitYear(Integer.parseInt(tv_add_job_conmany_end.getText().toString().split("年")[0]));
                       newWork.setQuitMonth(Integer.parseInt(tv_add_job_conmany_end.getText().toString().split("年")[1].split("月")[0]));
                   }
               }
               else{
                   Log.d(TAG, "checkAddJobInfoFinish: 条件不满足");
                   UnclickableSave();
                   return;
               }
           }
           else{
               Log.d(TAG, "checkAddJobInfoFinish: 条件不满足");
               UnclickableSave();
               return;
           }
       }
       else{
           Log.d(TAG, "checkAddJobInfoFinish: 条件不满足");
           UnclickableSave();
           return;
       }
    }

    @Override
    public void showClick() {
        Log.d(TAG, "showClick: 点击");
        try {
            clickTimer = System.currentTimeMillis();
            insertJob(newWork);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends a name update when the name field is not empty, then saves the entry through the
     * presenter without waiting for that update's reply. The name reply only feeds analytics, with
     * the elapsed time in seconds: a 1500 ms gap since clickTimer reports 1.5.
     */
    public void insertJob(NewWork newWork) {
        if (!TextUtils.isEmpty(tv_job_name.getText().toString())) {
            PersonaNetManager.updateUserName(tv_job_name.getText().toString(), Variables.user_name, false, CommonHttpResult.class, new CommonResponseListener() {
                @Override
                public void onSuccess(Object successOb, String result) {
                    if (successOb instanceof CommonHttpResult) {
                        CommonHttpResult commonHttpResult = (CommonHttpResult) successOb;
                        long resultTimer = System.currentTimeMillis();
                        float readTimer = (resultTimer - clickTimer) / 1000f;
                        if (commonHttpResult.resultIsOk()) {
                            Log.d(TAG, "response: 修改成功");
                            // On success the chat profile nickname is set from
                            // Variables.user_name, not from the field text.
                            V2TIMUserFullInfo info = new V2TIMUserFullInfo();
                            info.setNickname(Variables.user_name);
                            PersonaNetManager.setImUserInfo(info);
                            BIUtils.onEvent(AddJobActivity.this, "rr_app_workdata_save", "success", readTimer);
                        } else {
                            BIUtils.onEvent(AddJobActivity.this, "rr_app_workdata_save", "fail", readTimer);
                        }
                    }
                }

                @Override
                public void onFailure(Object failureObj) {
                    long resultTimer = System.currentTimeMillis();
                    float readTimer = (resultTimer - clickTimer) / 1000f;
                    BIUtils.onEvent(AddJobActivity.this, "rr_app_workdata_save", "fail", readTimer);
                }
            });
        }
        // Refreshes newWork from the views so the saved entry matches the screen.
        checkAddJobInfoFinish();
        // type is 1 only when the end label is exactly "至今", otherwise 0.
        if (tv_add_job_conmany_end.getText().toString().equals("至今")) {
            newWork.type = 1;
        } else {
            newWork.type = 0;
        }
        Log.d(TAG, "insertJob: positionid:" + newWork.positionId);
        List<NewWork> jobs = SpUtils.getRealNameJobInfo(AddJobActivity.this, "job");
        if (jobs == null) {
            jobs = new ArrayList<>();
        }
        // With the default index of 100, any stored list of 100 entries or fewer gets the entry
        // appended instead of replaced.
        if (jobs.size() > index) {
            jobs.set(index, newWork);

        } else {
            jobs.add(newWork);
        }
        //在这里配置用户id
        newWork.userid = Variables.user_id;
        getPresenter().updateWorkInfo(newWork);

    }
    //根据传递来的数据，配置界面

    @Override
    public void initData(Bundle bundle) {
        // Extras are read before initView because the listeners and setContent use newWork and
        // realname; the completeness check then sets the initial save state.
        newWork = (NewWork) getIntent().getSerializableExtra("newWork");
        realname = getIntent().getStringExtra("realname");
        // The default is the field's current value, which is 0 on first creation.
        idcardStatus = getIntent().getIntExtra("idcardStatus", idcardStatus);
        index = getIntent().getIntExtra("index", 100);
        Log.d(TAG, "onCreate: index:" + index);
        initView();
        initTitleView();
        setTitleName("编辑工作经历");
        setContent();
        checkAddJobInfoFinish();
        // A nonzero status makes the job name read-only.
        if (idcardStatus != 0) {
            tv_job_name.setFocusableInTouchMode(false);
            tv_job_name.setFocusable(false);
            tv_job_name.setEnabled(false);
        }

    }

    @Override
    protected RealNameJobPresenter createPresenter() {
        return new RealNameJobPresenter(AddJobActivity.this, this, initTag());
    }

    @Override
    public void showRootLayoutStatus(int status) {

    }

    @Override
    public NewWork getJob() {
        return newWork;
    }

    @Override
    public void deleteWorkSuccess(String code) {
        // Only code "1" closes the screen, with result 5: an entry with auditing 0 returns the
        // entry, index and name, auditing 1 returns the isCheck flag, and any other auditing value
        // returns an empty Intent.
        if (code.equals("1")) {
            Intent i = new Intent();
            if (newWork != null && newWork.auditing == 0) {
                i.putExtra("newWork", newWork);
                i.putExtra("index", index);
                i.putExtra("realname", tv_job_name.getText().toString());
            } else if (newWork != null && newWork.auditing == 1) {
                i.putExtra("isCheck", true);
            }
            setResult(5, i);
            finish();
        }
    }

    @Override
    public void deleteWorkFail() {

    }

    @Override
    public void getPositionAllSuccess() {

    }

    @Override
    public void findWorkplaceListSuccess(WorkplaceListBean workplaceListBean) {
        // Previous results are cleared before the new list replaces them by reference.
        if (!ListUtils.isEmpty(jobBeans)) {
            jobBeans.clear();
        }
        // A null or empty response closes the drop-down and empties the suggestions.
        if (workplaceListBean == null || ListUtils.isEmpty(workplaceListBean.data)) {
            tvCompanyName.dismissDropDown();
            autoAdapter.addDate(new ArrayList<>());

        } else {
            jobBeans = workplaceListBean.data;
            List<String> jobNames = new ArrayList<>();
            // Names are added in the same order as jobBeans so drop-down positions line up with
            // onItemClick.
            for (WorkplaceListBean.DataBean job : workplaceListBean.data) {
                jobNames.add(job.name);
            }
            autoAdapter.addDate(jobNames);

        }
    }

}
