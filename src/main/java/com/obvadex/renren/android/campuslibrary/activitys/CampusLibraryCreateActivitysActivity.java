/*
 * Lets the user create a new campus activity or edit an existing one, with a title, a description,
 * start and end times, an all-day switch and a location. mFromType picks the mode: edit mode loads
 * details and fills the form through initActivityDetailsData2View, while create mode starts a
 * location lookup that fills the location fields. Every time change, from a picker, the switch or
 * loaded data, is routed through initStartTime and initStopTime. Those methods normalise startTime
 * and endTime for the all-day setting and redraw the labels. The right toolbar action then sends
 * the collected values to the presenter.
 */
package com.obvadex.renren.android.campuslibrary.activitys;

import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;

import com.obvadex.base.utils.DateUtils;
import com.obvadex.base.utils.StringUtils;
import com.obvadex.renren.android.R;
import com.obvadex.renren.android.campuslibrary.beans.ActivityDetailsBean;
import com.obvadex.renren.android.campuslibrary.presenters.CampusLibraryCreateActivitysPresenter;
import com.obvadex.renren.android.campuslibrary.iviews.ICampusLibraryCreateActivitysView;
import com.obvadex.renren.android.campuslibrary.utils.CampusLibraryDateUtils;
import com.obvadex.renren.android.campuslibrary.views.TimePickerView;
import com.obvadex.renren.android.lbs.amap.AMapLocationImpl;
import com.obvadex.renren.android.publisher.bean.PlacePoiBean;
import com.obvadex.renren.android.lib.base.activitys.BaseActivity;

import java.util.Calendar;
import java.util.Date;

/**
 * @描述 创建活动
 */

public class CampusLibraryCreateActivitysActivity extends BaseActivity<CampusLibraryCreateActivitysPresenter> implements ICampusLibraryCreateActivitysView {

    @BindView(R.id.st_campus_library_create_activity_is_all_day)
    Switch stCampusLibraryCreateActivityIsAllDay;
    @BindView(R.id.et_campus_library_create_activity_title)
    EditText etCampusLibraryCreateActivityTitle;
    @BindView(R.id.et_campus_library_create_activity_desc)
    EditText etCampusLibraryCreateActivityDesc;
    @BindView(R.id.tv_campus_library_create_activity_start_time)
    TextView tvCampusLibraryCreateActivityStartTime;
    @BindView(R.id.tv_campus_library_create_activity_stop_time)
    TextView tvCampusLibraryCreateActivityStopTime;

    private long pageId;
    private long universityId;
    /**
     * Both times are held in Unix seconds, and 0 means not chosen yet. Callers multiply by 1000
     * before handing them to Calendar.
     */
    private long startTime;
    private long endTime;
    private boolean isAllDay;
    private TimePickerView mStartTimePickerView01; //short类型的选择框
    private TimePickerView mStartTimePickerView02; //启动时间的选择框
    private TimePickerView mStopTimePickerView01;  //short类型的选择框
    private TimePickerView mStopTimePickerView02;  //结束时间的选择框

    private int tempStartTimeHour;   //数据回显的时候保存的开始时间的小时数
    private int tempStartTimeMinute; //数据回显的时候保存的开始时间的分钟数
    private int tempStopTimeHour;    //数据回显的时候保存的结束时间的小时数
    private int tempStopTimeMinute;  //数据回显的时候保存的结束时间的分钟数
    private int tempStopTimeSecond;  //数据回显的时候保存的结束时间的秒数

    //地理位置导航
    String longitudeNew;
    String latitudeNew;
    String positionNew;
    String positionFrom;
    private long mActivityId;
    private int mFromType; //类型：0创建，1编辑

    @Override
    protected int getActionBarLayout() {
        return R.layout.toolbar_campus_library;
    }

    @Override
    public boolean fragmentState() {
        return true;
    }

    @Override
    public void initToobarData() {
        super.initToobarData();
        // Both modes use the same right-hand save label; only the left title text differs.
        if (mFromType == 1){ //编辑状态
            setActionbarLeftTextResource(R.string.campus_library_edit_activity_title, getResources().getColor(R.color.c_333333));
            setActionbarRightTextReasource(R.string.campus_library_edit_activity_right_save, getResources().getColor(R.color.c_2A73EB));
        }else{
            //创建状态
            setActionbarLeftTextResource(R.string.campus_library_create_activity_title, getResources().getColor(R.color.c_333333));
            setActionbarRightTextReasource(R.string.campus_library_edit_activity_right_save, getResources().getColor(R.color.c_2A73EB));
        }
    }

    @Override
    protected void onActionbarLeftClick() {
        super.onActionbarLeftClick();
        onBackPressed();
    }

    @Override
    protected void onActionbarRightClick() {
        super.onActionbarRightClick();
        // Edit sends the activity id and positionFrom, while create sends pageId instead. Title
        // and description are not passed here and are only exposed through getActivityTitle and
        // getActivityDesc.
        if (mFromType == 1){ //如果是编辑
            getPresenter().modifyActivity(mActivityId, startTime, endTime, longitudeNew, latitudeNew, positionNew, positionFrom);
        }else{ //如果是创建
            getPresenter().createActivity(pageId, startTime, endTime, longitudeNew, latitudeNew, positionNew);
        }
    }

    @Override
    public int getContentLayout() {
        return R.layout.activity_campus_library_create_activity;
    }

    @Override
    protected CampusLibraryCreateActivitysPresenter createPresenter() {
        return new CampusLibraryCreateActivitysPresenter(this, this, initTag());
    }

    @Override
    public void initData(Bundle saveInstance) {
        // Values come only from the bundle passed in. If it is null, mFromType stays 0 and the
        // screen opens in create mode.
        if (saveInstance != null) {
            pageId = saveInstance.getLong("pageId", 0);
            universityId = saveInstance.getLong("universityId", 0);
            mFromType = saveInstance.getInt("fromType", 0);
            mActivityId = saveInstance.getLong("activityId", 0);
        }

        if (mFromType == 1){
            // The loading layout is left in place until initActivityDetailsData2View switches the
            // status to 1.
            getPresenter().getActivityDetails(mActivityId);
        }else{
            showRootLayoutStatus(1);
            // In create mode the location fields are filled only if the lookup succeeds; otherwise
            // they stay null.
            initLocation();
        }
    }

    /**
     * 是否是全天
     * @param buttonView
     * @param isChecked
     */
    @OnCheckedChanged(R.id.st_campus_library_create_activity_is_all_day)
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The flag must be set before re-normalising, because initStartTime and initStopTime read
        // it to choose midnight/23:59:59 or the stored hour and minute.
        isAllDay = isChecked;
        initStartTime();
        initStopTime();
    }

    @Override
    public void showRootLayoutStatus(int loadStatus) {
        showLayoutStatus(loadStatus);
    }

    @OnClick({R.id.tv_campus_library_create_activity_start_time, R.id.tv_campus_library_create_activity_stop_time})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_campus_library_create_activity_start_time:
                //开始时间
                showStartTimePicker();
                break;
            case R.id.tv_campus_library_create_activity_stop_time:
                //结束时间
                showStopTimePicker();
                break;
        }
    }


    @Override
    public void showStartTimePicker() {
        // Two pickers are kept per field, a date-only one for all-day and a full date-time one
        // otherwise, and each is created lazily on first use. Its listeners are re-attached on
        // every call, so the latest callbacks always apply.
        if (isAllDay){
            if (null == mStartTimePickerView01){
                mStartTimePickerView01 = new TimePickerView(CampusLibraryCreateActivitysActivity.this, TimePickerView.Type.YEAR_MONTH_DAY);
            }
            if (!mStartTimePickerView01.isShowing()){
                // The screen is dimmed only when the picker actually opens, and the dismiss
                // listener restores it.
                lightof();
                mStartTimePickerView01.showAtLocation(getContentLayout());
            }
            mStartTimePickerView01.setOnDismissListener(() ->
                    lighton()
            );

            mStartTimePickerView01.setOnTimeSelectListener(date -> {
                startTime = date.getTime()/1000;
                initStartTime();
            });
        }else{
            if (null == mStartTimePickerView02){
                mStartTimePickerView02 = new TimePickerView(CampusLibraryCreateActivitysActivity.this, TimePickerView.Type.ALL);
            }
            if (!mStartTimePickerView02.isShowing()){
                lightof();
                mStartTimePickerView02.showAtLocation(getContentLayout());
            }
            mStartTimePickerView02.setOnDismissListener(() ->
                    lighton()
            );

            mStartTimePickerView02.setOnTimeSelectListener(date -> {
                // The picked hour and minute are saved before initStartTime runs, because in timed
                // mode it rebuilds the time from these fields. Switching all-day off later then
                // restores this time instead of leaving midnight.
                tempStartTimeHour = CampusLibraryDateUtils.getIntTime(DateUtils.instance().getStringDate(date.getTime(), "HH"));
                tempStartTimeMinute = CampusLibraryDateUtils.getIntTime(DateUtils.instance().getStringDate(date.getTime(), "mm"));
                startTime = date.getTime()/1000;
                initStartTime();
            });
        }

    }

    @Override
    public void showStopTimePicker() {
        if (isAllDay){
            if (null == mStopTimePickerView01){
                mStopTimePickerView01 = new TimePickerView(CampusLibraryCreateActivitysActivity.this, TimePickerView.Type.YEAR_MONTH_DAY);
            }
            // Same flow as the start picker, but selections go to endTime and initStopTime.
            if (!mStopTimePickerView01.isShowing()){
                lightof();
                mStopTimePickerView01.showAtLocation(getContentLayout());
            }

            mStopTimePickerView01.setOnDismissListener(() ->
                    lighton()
            );

            mStopTimePickerView01.setOnTimeSelectListener(date -> {
                endTime = date.getTime()/1000;
                initStopTime();
            });
        }else{
            if (null == mStopTimePickerView02){
                mStopTimePickerView02 = new TimePickerView(CampusLibraryCreateActivitysActivity.this, TimePickerView.Type.ALL);
            }
            if (!mStopTimePickerView02.isShowing()){
                lightof();
                mStopTimePickerView02.showAtLocation(getContentLayout());
            }
            mStopTimePickerView02.setOnDismissListener(() ->
                    lighton()
            );

            mStopTimePickerView02.setOnTimeSelectListener(date -> {
                // tempStopTimeSecond is not updated here, so the end seconds come from whatever it
                // last held (0 unless changed).
                tempStopTimeHour = CampusLibraryDateUtils.getIntTime(DateUtils.instance().getStringDate(date.getTime(), "HH"));
                tempStopTimeMinute = CampusLibraryDateUtils.getIntTime(DateUtils.instance().getStringDate(date.getTime(), "mm"));
                endTime = date.getTime()/1000;
                initStopTime();
            });
        }
    }

    @Override
    public String getActivityTitle() {
        return etCampusLibraryCreateActivityTitle.getText().toString().trim();
    }

    @Override
    public String getActivityDesc() {
        return etCampusLibraryCreateActivityDesc.getText().toString().trim();
    }

    @Override
    public void initStartTime() {
        // Nothing is shown until a time exists, so toggling all-day before picking leaves the
        // label empty.
        if (startTime == 0){
            return;
        }

        Calendar cal = Calendar.getInstance();
        // Stored seconds become milliseconds for Calendar, and the normalised result is divided
        // back to seconds below.
        cal.setTimeInMillis(startTime*1000);
        //根据是不是全天活动采取相应的操作
        if (isAllDay){
            cal.set(Calendar.HOUR_OF_DAY, 0);
            cal.set(Calendar.MINUTE, 0);
            cal.set(Calendar.SECOND, 0);
        }else{
            cal.set(Calendar.HOUR_OF_DAY, tempStartTimeHour);
            cal.set(Calendar.MINUTE, tempStartTimeMinute);
        }

        Date date = cal.getTime();
        startTime = date.getTime()/1000;
        String formatTime = DateUtils.instance().getStringDate(startTime, "yyyy-MM-dd HH:mm");
        tvCampusLibraryCreateActivityStartTime.setText(formatTime);

    }

    @Override
    public void initStopTime() {
        // Mirrors initStartTime, but all-day snaps to the last second of the day.
        if (endTime == 0){
            return;
        }
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(endTime*1000);
        //根据是不是全天活动采取相应的操作
        if (isAllDay){
            // Example: an end picked at 09:15 becomes 23:59:59 on the same day while all-day is
            // on, so a one-day event spans its whole day.
            cal.set(Calendar.HOUR_OF_DAY, 23);
            cal.set(Calendar.MINUTE, 59);
            cal.set(Calendar.SECOND, 59);
        }else{
            cal.set(Calendar.HOUR_OF_DAY, tempStopTimeHour);
            cal.set(Calendar.MINUTE, tempStopTimeMinute);
            // Unlike the start time, the seconds are also reset here, from tempStopTimeSecond.
            cal.set(Calendar.SECOND, tempStopTimeSecond);
        }

        Date date = cal.getTime();
        endTime = date.getTime()/1000;
        String formatTime = DateUtils.instance().getStringDate(endTime, "yyyy-MM-dd HH:mm");
        tvCampusLibraryCreateActivityStopTime.setText(formatTime);
    }

    @Override
    public void initActivityDetailsData2View(ActivityDetailsBean bean) {
        // The content layout is shown even when activityInfo is missing; in that case the form
        // simply stays empty.
        showRootLayoutStatus(1);
        ActivityDetailsBean.ActivityInfoBean activityInfo = bean.activityInfo;
        if (activityInfo == null){
            return;
        }

        etCampusLibraryCreateActivityTitle.setText(StringUtils.instance().formartEmptyString(activityInfo.activityName));
        etCampusLibraryCreateActivityDesc.setText(StringUtils.instance().formartEmptyString(activityInfo.description));
        startTime = activityInfo.startTime;
        // The hour and minute of the loaded times are captured before normalising, so that timed
        // mode rebuilds the same clock times.
        tempStartTimeHour = CampusLibraryDateUtils.getIntTime(DateUtils.instance().getStringDate(startTime, "HH"));
        tempStartTimeMinute = CampusLibraryDateUtils.getIntTime(DateUtils.instance().getStringDate(startTime, "mm"));

        endTime = activityInfo.endTime;
        tempStopTimeHour = CampusLibraryDateUtils.getIntTime(DateUtils.instance().getStringDate(endTime, "HH"));
        tempStopTimeMinute = CampusLibraryDateUtils.getIntTime(DateUtils.instance().getStringDate(endTime, "mm"));
        // Loaded end times lose their seconds in timed mode because of this reset.
        tempStopTimeSecond = 0;

        isAllDay = CampusLibraryDateUtils.isAllDay(activityInfo.startTime, activityInfo.endTime);
        // The switch is only ever checked here, never unchecked. Checking it also fires
        // onCheckedChanged, which normalises both times once before the explicit calls below. The
        // calls repeat the same result, so the order does no harm.
        if (isAllDay){
            stCampusLibraryCreateActivityIsAllDay.setChecked(true);
        }

        longitudeNew = activityInfo.longitudeNew;
        latitudeNew = activityInfo.latitudeNew;
        positionNew = activityInfo.positionNew;
        positionFrom = activityInfo.positionFrom;

        // These calls also cover the not-all-day case, where the switch listener does not fire.
        initStartTime();
        initStopTime();
    }

    @Override
    public void editOrSaveSuccess() {
        // RESULT_OK lets the calling screen know a create or save went through before this screen
        // closes.
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void initLocation() {
        AMapLocationImpl aMapLocation = new AMapLocationImpl();
        aMapLocation.startLocation(new AMapLocationImpl.AmapLocationListener() {
            @Override
            public void locSuccess(PlacePoiBean bean) {
                // Coordinates are kept as strings because the presenter calls take them in that
                // form.
                longitudeNew = String.valueOf(bean.getmLon());
                latitudeNew = String.valueOf(bean.getmLat());
                positionNew = bean.poiName;
            }

            @Override
            public void locFail(String error) {

            }
        });
    }

}
