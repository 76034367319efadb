/*
 * Edits one workplace entry in a profile's work history, either an existing entry picked by the
 * "index" argument or a new one, and saves the whole list to the server. onCreate parses the
 * model's work info twice: one copy stays as loaded and supplies mWork for change checks, the
 * other is edited and sent. findViews and setInitDatas seed the start fields tmpYear1/tmpMonth1
 * and end fields tmpYear2/tmpMonth2, build two month-only pickers and wire the current-job
 * checkbox. Each pick passes checkValidateDate first, and the back button, back key and done
 * button compare these fields with mWork. updateUserInfo copies them into the working list and
 * posts it; on success the model is stored locally and a handler message closes the page.
 */
package com.obvadex.renren.android.profile.info;

import android.app.DatePickerDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.profile.ProfileDataHelper;
import com.obvadex.renren.android.profile.ProfileModel;
import com.obvadex.renren.android.service.ServiceProvider;
import com.obvadex.renren.android.ui.RenrenConceptDialog;
import com.obvadex.renren.android.ui.RenrenConceptProgressDialog;
import com.obvadex.renren.android.ui.base.fragment.BaseFragment;
import com.obvadex.renren.android.ui.newui.TitleBarUtils;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.net.INetRequest;
import com.obvadex.renren.net.INetResponse;
import com.obvadex.renren.utils.json.JsonObject;
import com.obvadex.renren.utils.json.JsonValue;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.lang.reflect.Field;
import java.util.Calendar;
import java.util.HashMap;

/**
 * 说明 编辑公司信息页面
 */
public class EditWorkFillFragment extends BaseFragment implements View.OnClickListener{

    private EditText editCompany;
    private TextView editStart;
    private TextView editEnd;


    private CheckBox mNowWork;
    private ProfileDataHelper mDataHelper;

    protected RenrenConceptProgressDialog mProgressDialog;


    private ProfileModel mModel = null;
    /**
     * Working copy of the parsed list; edits land here and it is what gets serialized and sent.
     */
    private WorkInfo mTmpWorkInfo = null;
    /**
     * List kept as loaded, so mWork holds the stored values that nothingChangedBeforeLeave
     * compares against.
     */
    private WorkInfo mWorkInfo = null;
    private NewWork mWork = null;
    private NewWork mTmpWork = null;
    /**
     * Position of the edited entry in the list, or -1 when adding a new one.
     */
    private int mIndex = -1;

    /**
     * Used both as the request type passed to ServiceProvider.updateInfo and as the handler
     * message that means the save succeeded.
     */
    public static final int TYPE_WORK = 0x02;

    /**
     * Network callbacks post here; every message hides the progress dialog, but only TYPE_WORK
     * also leaves the page, so a failure (message 0) keeps the user on the form.
     */
    private Handler handler = new Handler() {

        public void handleMessage(Message msg) {

            hideProfileDialog();

            switch (msg.what) {
            case TYPE_WORK:
                EditWorkFillFragment.this.getActivity().popFragment();
                return;
            }

        }

    };

    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

       // Current year and 1-based month (Calendar.MONTH is 0-based); checkValidateDate uses them
       // as the latest allowed month.
       nowYear = Calendar.getInstance().get(Calendar.YEAR);
       nowMonth=Calendar.getInstance().get(Calendar.MONTH) + 1;
        mProgressDialog = new RenrenConceptProgressDialog(getActivity());

        mDataHelper = ProfileDataHelper.getInstance();
        mModel = (ProfileModel) args.getSerializable("model");

        mWorkInfo = new WorkInfo();
        mWorkInfo.parseString(mModel.workInfo);

        mTmpWorkInfo = new WorkInfo();
        // Parsed a second time so that editing entries in this list leaves mWorkInfo and mWork
        // unchanged.
        mTmpWorkInfo.parseString(mModel.workInfo);

        mIndex = args.getInt("index", -1);

        if (mIndex >= 0) {
            // Taken from the as-loaded list, so later edits to the working copy do not alter what
            // the unchanged checks compare against.
            mWork = mWorkInfo.list.get(mIndex);
        } else {
            mWork = new NewWork();
        }

    }

    @Override
    protected View onCreateView(LayoutInflater inflater, ViewGroup Container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.vc_0_0_1_profile_edit_work_fill, null);

        // Must run before setInitDatas, which writes into the views and checkbox looked up here.
        findViews(view);
        setInitDatas();
        return view;
    }

    private void findViews(View rootView) {

        editCompany = (EditText) rootView.findViewById(R.id.work);
        editStart = (TextView) rootView.findViewById(R.id.start);
        editEnd = (TextView) rootView.findViewById(R.id.end);
        editStart.setOnClickListener(this);
        editEnd.setOnClickListener(this);

        mNowWork = (CheckBox) rootView.findViewById(R.id.now_check);
        mNowWork.setChecked(false);
        if (mIndex >= 0) {
            tmpYear1 = mWork.joinYear;
            tmpMonth1 = mWork.joinMonth;
                    // A stored entry without both a quit year and month opens the end picker at
                    // the current month.
                    if(mWork.quitMonth>0&&mWork.quitYear>0){
                         tmpYear2 = mWork.quitYear;
                         tmpMonth2 = mWork.quitMonth;
                    }else{
                        tmpYear2 = Calendar.getInstance().get(Calendar.YEAR);
                        tmpMonth2=Calendar.getInstance().get(Calendar.MONTH) + 1;
                    }

        } else {
            // New entries start both pickers at the current month.
            tmpYear1 = Calendar.getInstance().get(Calendar.YEAR);
            tmpMonth1=Calendar.getInstance().get(Calendar.MONTH) + 1;
            tmpYear2 = Calendar.getInstance().get(Calendar.YEAR);
            tmpMonth2=Calendar.getInstance().get(Calendar.MONTH) + 1;
        }
        // Each picker is built once with the seeded date; later picks update the tmp fields but
        // not this initial position.
        startPicker=new YMPickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                // The picker month is 0-based, so +1 before validating and storing; a rejected
                // pick leaves the fields and text unchanged.
                if(!checkValidateDate(year,monthOfYear+1,true)){
                    Methods.showToast("亲，选择的时间不太对哦",false);
                    return;
                }
                tmpYear1=year;
                tmpMonth1= monthOfYear + 1;
                editStart.setText(getDisplayTime(tmpYear1,tmpMonth1));
            }
        },tmpYear1,tmpMonth1-1);
        endPicker=new YMPickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                if(!checkValidateDate(year,monthOfYear+1,false)){
                    Methods.showToast("亲，选择的时间不太对哦",false);
                    return;
                }
                tmpYear2=year;
                tmpMonth2= monthOfYear + 1;
                editEnd.setText(getDisplayTime(tmpYear2,tmpMonth2));
                // The hint is cleared once a real end date is shown.
                editEnd.setHint("");
            }
        },tmpYear2,tmpMonth2-1);
    }
   private int nowYear;
    private int nowMonth;
    /**
     * nextMonth is 1-based. A tmpYear2 of 0 means no end date, which is the current-job state set
     * by the checkbox. An end date may not precede the start or pass the current month: with start
     * year Y month 5, end year Y month 4 is rejected. A start may not pass the current month or
     * the end month.
     */
    public boolean checkValidateDate(int year,int nextMonth,boolean isStart){
            if(isStart){
                // With an end date set, the start is capped by both now and the end: end year Y
                // month 3 rejects a start of year Y month 4 at the tmpYear2 month check.
                if(tmpYear2>0){
                    if(year>nowYear||year>tmpYear2){
                        return false;
                    }else if(year==nowYear&&nextMonth>nowMonth){
                        return false;
                    }else if(year==tmpYear2&&nextMonth>tmpMonth2){
                        return false;
                    }
                }else{
                    // With no end date only the current month caps the start; any earlier year
                    // returns true at once.
                    if(year>nowYear){
                        return false;
                    }else if(year<nowYear){
                        return true;
                    }else if(nextMonth>nowMonth){
                        return false;
                    }
                }
            }else{
                // The end is bounded by the start and by now. For a new entry the start is seeded
                // to the current month, so until a start is picked, only the current month passes
                // here.
                if(year>nowYear||year<tmpYear1){
                    return false;
                }else if(year==tmpYear1&&nextMonth<tmpMonth1){
                    return false;
                }else if(year==nowYear&&nextMonth>nowMonth){
                    return false;
                }
            }
            return true;
    }
    int tmpYear1=0;
    int tmpMonth1=0;
    int tmpYear2=0;
    int tmpMonth2=0;
    private YMPickerDialog startPicker;
    private YMPickerDialog endPicker;
    /**
     * Expects a 1-based month, e.g. year Y and 5 give Y年5月.
     */
    private String getDisplayTime(int year,int month){
        return year+"年"+month+"月";

    }
    /**
     * Date picker reduced to year and month: the day is fixed, the title tracks the chosen year
     * and month, and show hides the day column.
     */
    class  YMPickerDialog extends DatePickerDialog{
        public YMPickerDialog(Context context, OnDateSetListener callBack, int year, int monthOfYear) {
            // Day is fixed at 3; both onDateSet callbacks ignore dayOfMonth.
            super(context, callBack, year, monthOfYear, 3);
            setTitle(year + "年" + (monthOfYear+1) + "月");
        }
        @Override
        public void onDateChanged(DatePicker view, int year, int month, int day) {
            super.onDateChanged(view, year, month, day);
            // month here is 0-based, hence +1 for the title.
            setTitle(year + "年" + (month+1) + "月");
        }

        @Override
        public void show() {
            // super.show() runs first so the dialog's view tree exists before it is searched.
            super.show();

            // 获取日历控件对象
            DatePicker dp = findDatePicker((ViewGroup)getWindow().getDecorView());
            if(dp!=null){
                try {
                    // Reads DatePicker's private fields by reflection; if no field is named
                    // mDayPicker or mDaySpinner, nothing is hidden and the day column stays
                    // visible.
                    Field field[] = dp.getClass().getDeclaredFields();
                    for(Field field2:field){
                        if(field2.getName().equals("mDayPicker") || field2.getName().equals("mDaySpinner")){
                            field2.setAccessible(true);
                            Object dayPicker = new Object();
                            dayPicker = field2.get(dp);
                            ((View) dayPicker).setVisibility(View.GONE);
                        }
                    }

                } catch (SecurityException e) {
                   ThrowableExtension.printStackTrace(e);
                } catch (IllegalArgumentException e) {
                    ThrowableExtension.printStackTrace(e);
                } catch (IllegalAccessException e) {
                    ThrowableExtension.printStackTrace(e);
                }


            }
        }
        // 从当前Dialog中查找DatePicker子控件
        private DatePicker findDatePicker(ViewGroup group) {
            // Depth-first search that returns the first DatePicker met, or null when the group is
            // null or holds none.
            if (group != null) {
                for (int i = 0, j = group.getChildCount(); i < j; i++) {
                    View child = group.getChildAt(i);
                    if (child instanceof DatePicker) {
                        return (DatePicker) child;
                    } else if (child instanceof ViewGroup) {
                        DatePicker result = findDatePicker((ViewGroup) child);
                        if (result != null)
                            return result;
                    }
                }
            }
            return null;
        }

    }


    private void setInitDatas() {

        // Only existing entries are filled in; a new entry keeps empty fields showing their hints.
        if (mIndex >= 0) {
            editCompany.setText(Html.fromHtml(mWork.company).toString());
            String joinTimeText = mWork.joinYear + "年" + mWork.joinMonth + "月";
            String quitTimeText;
            // type 1 marks a current job and wins over any stored quit date; a missing quit year
            // or month also shows as current.
            if (mWork.type != 1 && mWork.quitYear > 0 && mWork.quitMonth > 0) {
                quitTimeText = (mWork.quitYear + "年" + mWork.quitMonth + "月");

            } else {
                quitTimeText = ("至今");
                // Checked before the listener below is attached, so this does not run it and
                // tmpYear2/tmpMonth2 keep the values set in findViews.
                mNowWork.setChecked(true);
                // The end picker stays closed while the entry is marked current.
                editEnd.setOnClickListener(null);
            }
            editStart.setText(joinTimeText);
            if (!TextUtils.isEmpty(quitTimeText)) editEnd.setHint("");
            else editEnd.setHint("结束时间");

            editEnd.setText(quitTimeText);

        }

        mNowWork.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    // tmpYear2 of 0 tells checkValidateDate there is no end date, and these zeros
                    // are what updateUserInfo saves as the quit date.
                    tmpYear2 = 0;
                    tmpMonth2 = 0;
                    editEnd.setText("至今");
                    editEnd.setHint("");
                    editEnd.setOnClickListener(null);
                } else {
                    editEnd.setText(null);
                    editEnd.setHint("结束时间");
                    // Re-enables the end picker; tmpYear2/tmpMonth2 stay 0 until a new end date is
                    // picked.
                    editEnd.setOnClickListener(EditWorkFillFragment.this);
                }

            }
        });

    }

    @Override
    public View getLeftView(final Context context, ViewGroup parent){
        View view=TitleBarUtils.getLeftBackView(context);
        view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // The keyboard is hidden before either leaving or showing the confirm dialog.
                hideSoftInput();
                if (nothingChangedBeforeLeave()) {
                    getActivity().popFragment();
                } else {
                    showExitModifyUndone();
                }

            }
        });

        return view;
    }

    public View getRightView(final Context context, ViewGroup parent){
        View view=TitleBarUtils.getRightTextView(context, "完成",getResources().getColor(R.color.white),R.drawable.common_btn_blue_selector);
        view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                hideSoftInput();
                // With no changes nothing is sent; the page just closes.
                if (nothingChangedBeforeLeave()) {
                    Methods.showToast("本次没有修改", false);
                    getActivity().popFragment();
                } else {
                    String company = editCompany.getText().toString();
                    String start = editStart.getText().toString();
                    String end = editEnd.getText().toString();
                    // Since && binds before ||, an empty end text blocks saving only when the
                    // checkbox is unchecked, while an empty company or start always blocks.
                    if (company.equals("") || start.equals("") || end.equals("") && !mNowWork.isChecked()) {
                        Methods.showToast("填写信息不全", false);
                    } else {
                        updateUserInfo();
                    }
                }

            }
        });

        return view;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // When nothing changed, the key falls through to the default back handling; otherwise
            // returning true consumes it and the confirm dialog decides.
            if (nothingChangedBeforeLeave()) {

            } else {
                hideSoftInput();
                showExitModifyUndone();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    private boolean nothingChangedBeforeLeave() {

        if (mIndex >= 0) {
            // Both sides go through Html.fromHtml so the stored company and the typed text compare
            // as displayed text.
            if (Html.fromHtml(mWork.company).toString().equals(Html.fromHtml(editCompany.getText().toString())
                    .toString()) && mWork.joinYear == tmpYear1 && mWork.joinMonth == tmpMonth1) {
                // The stored entry had an end date: it is unchanged only if the end fields still
                // match it.
                if (mWork.quitYear != 0 || mWork.quitMonth != 0) {
                    return (mWork.quitYear == tmpYear2 && mWork.quitMonth == tmpMonth2);
                } else {
                    // The stored entry had no end date: it is unchanged only while the current-job
                    // box stays checked.
                    return mNowWork.isChecked() ? true : false;
                }

            } else {
                return false;
            }

        } else {
            // For a new entry this returns true only when the company text equals mWork.company,
            // both date texts are empty and the box is unchecked.
            return (!(mWork.company.equals(editCompany.getText().toString())
                    && editStart.getText().toString().equals("")
                    && editEnd.getText().toString().equals("")) || mNowWork.isChecked()) ? false : true;
        }

    }

    private void updateUserInfo() {
        int type = 0;
        if (mNowWork.isChecked()) {
            // type 1 marks the entry as the current job.
            type = 1;
        }
        HashMap<String, String> params = new HashMap<String, String>();
        if (mIndex < 0) {
            mTmpWork = new NewWork();
        } else {
            // An existing entry is edited in place inside the working list.
            mTmpWork = mTmpWorkInfo.list.get(mIndex);
        }

        mTmpWork.company = editCompany.getText().toString();
        mTmpWork.joinYear = tmpYear1;
        mTmpWork.joinMonth = tmpMonth1;
        mTmpWork.quitYear = tmpYear2;
        mTmpWork.quitMonth = tmpMonth2;
        mTmpWork.type = type;

        // A new entry goes to the front of the list.
        if (mIndex < 0) mTmpWorkInfo.list.add(0, mTmpWork);

        // The whole list is sent as one serialized parameter, not just the edited entry.
        params.put("save_workplace_info", mTmpWorkInfo.toString());
        INetResponse listener = new INetResponse() {

            @Override
            public void response(INetRequest req, JsonValue response) {
                JsonObject result = (JsonObject) response;
                if (Methods.noError(req, result)) {

                    // A result of 1 means the server saved the list.
                    int code = (int) result.getNum("result");

                    if (code == 1) {
                        // The saved state becomes the new baseline and is written to the local
                        // store through the data helper.
                        mWork = mTmpWork;
                        mModel.workInfo = mTmpWorkInfo.toLocalDBString();
                        mDataHelper.setModel(getActivity(), mModel);
                        Methods.showToast("修改完成", false);
                        handler.sendEmptyMessage(TYPE_WORK);
                    } else {
                        handler.sendEmptyMessage(0);
                        // The inserted new entry is removed again so a retry does not add it
                        // twice; edits to an existing entry stay and are overwritten by the next
                        // attempt.
                        if (mIndex < 0) mTmpWorkInfo.list.remove(0);

                        Methods.showToast("修改失败", false);
                    }

                } else {
                    // Request-level error: same rollback, with no toast here.
                    handler.sendEmptyMessage(0);
                    if (mIndex < 0) mTmpWorkInfo.list.remove(0);

                }

            }
        };
        // Shown before the request so the handler's hide call on any reply has a dialog to
        // dismiss.
        showProfileDialog("...");
        ServiceProvider.updateInfo(TYPE_WORK, params, listener);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.start:
            startPicker.show();
            break;
        case R.id.end:
            endPicker.show();
            break;
        }
    }

    public View getMiddleView(Context context, ViewGroup parent){
        TextView view=TitleBarUtils.getTitleView(context);
        view.setText("公司信息");
        return view;
    }

    private void hideSoftInput() {
        View v = getActivity().getCurrentFocus();
        // Nothing to hide when no view has focus.
        if (null != v) {
            InputMethodManager m = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            m.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }


    private void showExitModifyUndone() {
        RenrenConceptDialog.Builder builder = new RenrenConceptDialog.Builder(getActivity());
        builder.setMessage("是否取消编辑");
        builder.setPositiveButton("是", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().popFragment();
            }
        });
        // The negative button does nothing in its own handler, so the user stays on the form.
        builder.setNegativeButton("否", new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        builder.create().show();
    }


    public void showProfileDialog(String message) {
        // Shown only when not already showing, so repeated calls do not stack dialogs.
        if (mProgressDialog != null && !mProgressDialog.isShowing()) {
            mProgressDialog.setMessage("处理中，请稍后...");
            mProgressDialog.show();
        }
    }

    public void hideProfileDialog() {
        // Safe to call when the dialog is already hidden; the handler calls it for every message.
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }
}
