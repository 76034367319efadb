/*
 * Form page that creates a new campus activity or edits an existing one, chosen by the fromType
 * extra (1 edits, anything else creates). In edit mode the presenter loads the details, which come
 * back through initActivityDetailsData2View; in create mode the form shows at once and a location
 * lookup fills the place fields. Start and end times are kept as epoch seconds: the pickers write
 * them, then initStartTime and initStopTime snap them to the all-day or hour-and-minute rule and
 * display them. Save hands times and location to the presenter, and editOrSaveSuccess closes the
 * page with RESULT_OK.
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
import com.obvadex.renren.android.campuslibrary.iviews.ICampusLibraryCreateActivitysView;
import com.obvadex.renren.android.campuslibrary.presenters.CampusLibraryCreateActivitysPresenter;
import com.obvadex.renren.android.campuslibrary.utils.CampusLibraryDateUtils;
import com.obvadex.renren.android.campuslibrary.views.TimePickerView;
import com.obvadex.renren.android.campuslibrary.views.TimePickerView.Type;
import com.obvadex.renren.android.lbsgroup.AMapLocationImpl;
import com.obvadex.renren.android.lib.base.activitys.BaseActivity;
import com.obvadex.renren.android.publisher.bean.PlacePoiBean;

import java.util.Calendar;

/**
 * 创建，编辑活动页面
 */
public class CampusLibraryCreateActivitiesActivity extends BaseActivity<CampusLibraryCreateActivitysPresenter> implements ICampusLibraryCreateActivitysView {

    @BindView(R.id.et_campus_library_create_activity_title)
    EditText etCampusLibraryCreateActivityTitle;
    @BindView(R.id.et_campus_library_create_activity_desc)
    EditText etCampusLibraryCreateActivityDesc;
    @BindView(R.id.tv_campus_library_create_activity_start_time)
    TextView tvCampusLibraryCreateActivityStartTime;
    @BindView(R.id.tv_campus_library_create_activity_stop_time)
    TextView tvCampusLibraryCreateActivityStopTime;
    @BindView(R.id.st_campus_library_create_activity_is_all_day)
    Switch stCampusLibraryCreateActivityIsAllDay;

    /**
     * Ids read from the launch bundle in initData, each 0 when absent; pageId is sent only when
     * creating, mActivityId only when editing.
     */
    private long pageId;//校园集id
    private long universityId;
    private long mActivityId;//活动id

    /**
     * Both in epoch seconds (Date.getTime() / 1000); 0 means not chosen yet, and the init methods
     * then leave the label untouched.
     */
    private long startTime;//开始时间
    private long endTime;//结束时间
    /**
     * Time of day remembered apart from the timestamps, so turning all-day off can put back the
     * last hour and minute instead of the 00:00 or 23:59:59 the all-day rule wrote; they stay 0
     * until a full picker or loaded details set them.
     */
    private int tempStartTimeHour;
    private int tempStartTimeMinute;
    private int tempStopTimeHour;
    private int tempStopTimeMinute;
    /**
     * Only ever 0, so a timed end value always lands on second 0.
     */
    private int tempStopTimeSecond;

    /**
     * Made on first use and then reused; the 01 pickers choose a date only, for all-day mode, and
     * the 02 pickers choose date and time.
     */
    private TimePickerView mStartTimePickerView01;
    private TimePickerView mStartTimePickerView02;
    private TimePickerView mStopTimePickerView01;
    private TimePickerView mStopTimePickerView02;

    private int mFromType;//0新建，1编辑
    private boolean isAllDay;//是否是全天?

    //经度，，纬度，，地点，
    String longitudeNew, latitudeNew, positionNew, positionFrom;

    /**
     * The left title picks edit or create wording from mFromType; the right button gets the same
     * save label in both modes.
     */
    @Override
    public void initToobarData() {
        super.initToobarData();
        if (mFromType == 1) {
            setActionbarLeftTextResource(R.string.campus_library_edit_activity_title, getResources().getColor(R.color.c_333333));
            setActionbarRightTextReasource(R.string.campus_library_edit_activity_right_save, getResources().getColor(R.color.c_2A73EB));
        } else {
            setActionbarLeftTextResource(R.string.campus_library_create_activity_title, getResources().getColor(R.color.c_333333));
            setActionbarRightTextReasource(R.string.campus_library_edit_activity_right_save, getResources().getColor(R.color.c_2A73EB));
        }
    }

    @Override
    protected void onActionbarLeftClick() {
        super.onActionbarLeftClick();
        onBackPressed();
    }

    /**
     * Edit mode updates mActivityId and includes positionFrom; otherwise a new activity is created
     * under pageId. Title and description are not passed here; they are available through
     * getActivityTitle and getActivityDesc.
     */
    @Override
    protected void onActionbarRightClick() {
        super.onActionbarRightClick();
        if (mFromType == 1) {
            getPresenter().modifyActivity(mActivityId, startTime, endTime, longitudeNew, latitudeNew, positionNew, positionFrom);
        } else {
            getPresenter().createActivity(pageId, startTime, endTime, longitudeNew, latitudeNew, positionNew);
        }
    }

    @Override
    public boolean fragmentState() {
        return true;
    }

    @Override
    protected int getActionBarLayout() {
        return R.layout.toolbar_campus_library;
    }

    @Override
    protected CampusLibraryCreateActivitysPresenter createPresenter() {
        return new CampusLibraryCreateActivitysPresenter(this, this, initTag());
    }

    /**
     * A null bundle leaves every id and mFromType at 0, so the page opens in create mode. Edit
     * mode waits for the presenter before showing the layout.
     */
    @Override
    public void initData(Bundle bundle) {
        if (bundle != null) {
            pageId = bundle.getLong("pageId", 0l);
            universityId = bundle.getLong("universityId", 0l);
            mFromType = bundle.getInt("fromType", 0);
            mActivityId = bundle.getLong("activityId", 0l);
        }
        if (mFromType == 1) {
            getPresenter().getActivityDetails(mActivityId);
        } else {
            //直接显示view
            showRootLayoutStatus(1);
            //初始化定位。。
            initLocation();
        }
    }

    @Override
    public int getContentLayout() {
        return R.layout.activity_campus_library_create_activity;
    }

    @Override
    public void showRootLayoutStatus(int status) {
        showLayoutStatus(status);
    }

    /**
     * Uses the date-only picker in all-day mode, otherwise the date-time picker, and dims the
     * window until it is dismissed. Both listeners are set on every call, replacing the earlier
     * ones, and a picker already on screen is not shown twice.
     */
    @Override
    public void showStartTimePicker() {

        if (isAllDay) {
            if (mStartTimePickerView01 == null) {
                mStartTimePickerView01 = new TimePickerView(this, Type.YEAR_MONTH_DAY);
            }

            if (!mStartTimePickerView01.isShowing()) {
                lightof();
                mStartTimePickerView01.showAtLocation(getContentLayout());
            }

            mStartTimePickerView01.setOnDismissListener(() -> {
                lighton();
            });

            // The picked time of day does not matter here, because initStartTime forces 00:00:00
            // while isAllDay is set.
            mStartTimePickerView01.setOnTimeSelectListener(date -> {
                startTime = date.getTime() / 1000;
                initStartTime();
            });

        } else {
            if (mStartTimePickerView02 == null) {
                mStartTimePickerView02 = new TimePickerView(this, Type.ALL);
            }

            if (!mStartTimePickerView02.isShowing()) {
                lightof();
                mStartTimePickerView02.showAtLocation(getContentLayout());
            }

            mStartTimePickerView02.setOnDismissListener(() -> {
                lighton();
            });

            // Hour and minute are captured before initStartTime, which rewrites the timestamp's
            // hour and minute from these fields; without this, picking 14:30 would show the
            // previously remembered time of day.
            mStartTimePickerView02.setOnTimeSelectListener(date -> {
                tempStartTimeHour = CampusLibraryDateUtils.getIntTime(DateUtils.instance().getStringDate(date.getTime() / 1000, "HH"));
                tempStartTimeMinute = CampusLibraryDateUtils.getIntTime(DateUtils.instance().getStringDate(date.getTime() / 1000, "mm"));
                startTime = date.getTime() / 1000;
                initStartTime();
            });

        }


    }

    @Override
    public void showStopTimePicker() {

        if (isAllDay) {

            if (mStopTimePickerView01 == null) {
                mStopTimePickerView01 = new TimePickerView(this, Type.YEAR_MONTH_DAY);
            }

            if (!mStopTimePickerView01.isShowing()) {
                lightof();
                mStopTimePickerView01.showAtLocation(getContentLayout());
            }

            mStopTimePickerView01.setOnDismissListener(() -> {
                lighton();
            });

            // initStopTime moves the chosen day to 23:59:59 in all-day mode.
            mStopTimePickerView01.setOnTimeSelectListener(date -> {
                endTime = date.getTime() / 1000;
                initStopTime();
            });

        } else {

            if (mStopTimePickerView02 == null) {
                mStopTimePickerView02 = new TimePickerView(this, Type.ALL);
            }

            if (!mStopTimePickerView02.isShowing()) {
                lightof();
                mStopTimePickerView02.showAtLocation(getContentLayout());
            }

            mStopTimePickerView02.setOnDismissListener(() -> {
                lighton();
            });

            // Seconds are not captured: initStopTime sets them from tempStopTimeSecond, which
            // stays 0.
            mStopTimePickerView02.setOnTimeSelectListener(date -> {
                tempStopTimeHour = CampusLibraryDateUtils.getIntTime(DateUtils.instance().getStringDate(date.getTime() / 1000, "HH"));
                tempStopTimeMinute = CampusLibraryDateUtils.getIntTime(DateUtils.instance().getStringDate(date.getTime() / 1000, "mm"));
                endTime = date.getTime() / 1000;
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

    /**
     * Rebuilds startTime in the default time zone and shows it as yyyy-MM-dd HH:mm. All-day snaps
     * it to 00:00:00 of the same day; otherwise hour and minute are replaced by the remembered
     * values and the seconds are kept, e.g. a stored 09:15 with remembered 14:30 becomes 14:30 on
     * the same date.
     */
    @Override
    public void initStartTime() {
        if (startTime == 0) {
            //无时间
        } else {
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(startTime * 1000);
            if (isAllDay) {
                calendar.set(Calendar.HOUR_OF_DAY, 0);
                calendar.set(Calendar.MINUTE, 0);
                calendar.set(Calendar.SECOND, 0);
            } else {
                calendar.set(Calendar.HOUR_OF_DAY, tempStartTimeHour);
                calendar.set(Calendar.MINUTE, tempStartTimeMinute);
            }
            startTime = calendar.getTime().getTime() / 1000;

            String startTimeString = DateUtils.instance().getStringDate(startTime, "yyyy-MM-dd HH:mm");
            tvCampusLibraryCreateActivityStartTime.setText(startTimeString);
        }
    }

    /**
     * Same rebuild for endTime: all-day moves it to 23:59:59 of its day, otherwise hour, minute
     * and second come from the remembered fields, e.g. remembered 18:00 gives 18:00:00.
     */
    @Override
    public void initStopTime() {
        if (endTime == 0) {
            //无时间
        } else {
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(endTime * 1000);
            if (isAllDay) {
                calendar.set(Calendar.HOUR_OF_DAY, 23);
                calendar.set(Calendar.MINUTE, 59);
                calendar.set(Calendar.SECOND, 59);
            } else {
                calendar.set(Calendar.HOUR_OF_DAY, tempStopTimeHour);
                calendar.set(Calendar.MINUTE, tempStopTimeMinute);
                calendar.set(Calendar.SECOND, tempStopTimeSecond);
            }
            endTime = calendar.getTime().getTime() / 1000;

            String startTimeString = DateUtils.instance().getStringDate(endTime, "yyyy-MM-dd HH:mm");

            tvCampusLibraryCreateActivityStopTime.setText(startTimeString);
        }
    }

    /**
     * The layout is shown before the null check so the page leaves its loading state even when
     * activityInfo is missing.
     */
    @Override
    public void initActivityDetailsData2View(ActivityDetailsBean activityDetailsBean) {
        showRootLayoutStatus(1);
        ActivityDetailsBean.ActivityInfoBean activityInfo = activityDetailsBean.activityInfo;
        if (activityInfo == null) {
            return;
        }
        etCampusLibraryCreateActivityTitle.setText(StringUtils.instance().formartEmptyString(activityInfo.activityName));
        etCampusLibraryCreateActivityDesc.setText(StringUtils.instance().formartEmptyString(activityInfo.description));

        startTime = activityInfo.startTime;
        // Read back from the stored seconds so that switching all-day off later restores the saved
        // time of day.
        tempStartTimeHour = CampusLibraryDateUtils.getIntTime(DateUtils.instance().getStringDate(startTime, "HH"));
        tempStartTimeMinute = CampusLibraryDateUtils.getIntTime(DateUtils.instance().getStringDate(startTime, "mm"));

        endTime = activityInfo.endTime;
        tempStopTimeHour = CampusLibraryDateUtils.getIntTime(DateUtils.instance().getStringDate(endTime, "HH"));
        tempStopTimeMinute = CampusLibraryDateUtils.getIntTime(DateUtils.instance().getStringDate(endTime, "mm"));
        tempStopTimeSecond = 0;

        isAllDay = CampusLibraryDateUtils.isAllDay(activityInfo.startTime, activityInfo.endTime);
        // When the switch was off, setChecked(true) fires its listener, which already runs both
        // init methods; running them again below repeats the same snapping and changes nothing.
        if (isAllDay) {
            stCampusLibraryCreateActivityIsAllDay.setChecked(true);
        }

        longitudeNew = activityInfo.longitudeNew;
        latitudeNew = activityInfo.latitudeNew;
        positionNew = activityInfo.positionNew;
        positionFrom = activityInfo.positionFrom;

        initStartTime();
        initStopTime();
    }

    @Override
    public void editOrSaveSuccess() {
        setResult(RESULT_OK);
        finish();
    }

    /**
     * On success the callback overwrites longitude, latitude and place name; on failure, or when
     * saving before it arrives, they keep their earlier values, which in create mode are still
     * null.
     */
    @Override
    public void initLocation() {
        AMapLocationImpl aMapLocation = new AMapLocationImpl();
        aMapLocation.startLocation(new AMapLocationImpl.AmapLocationListener() {
            @Override
            public void locSuccess(PlacePoiBean placePoiBean) {
                longitudeNew = String.valueOf(placePoiBean.getmLon());
                latitudeNew = String.valueOf(placePoiBean.getmLat());
                positionNew = placePoiBean.poiName;
            }

            @Override
            public void locFail(String failMsg) {

            }
        });
    }

    @OnClick({R.id.tv_campus_library_create_activity_start_time, R.id.tv_campus_library_create_activity_stop_time})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_campus_library_create_activity_start_time://开始时间
                showStartTimePicker();
                break;
            case R.id.tv_campus_library_create_activity_stop_time://结束时间
                showStopTimePicker();
                break;
            default:
                break;
        }
    }

    /**
     * Re-snaps both existing times to the new mode, while unset times (0) stay unset. Turning the
     * switch off restores the remembered hour and minute, so the earlier time of day is not lost.
     */
    @OnCheckedChanged(R.id.st_campus_library_create_activity_is_all_day)
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        //用户点击了“全天”
        this.isAllDay = isChecked;
        initStartTime();
        initStopTime();
    }
}
