package com.obvadex.renren.android.campuslibrary.views;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.obvadex.renren.android.R;
import com.obvadex.renren.common.views.picker.adapter.ArrayWheelAdapter;
import com.obvadex.renren.common.views.picker.base.BaseBottomPopupWindow;
import com.obvadex.renren.common.views.picker.lib.WheelView;
import com.obvadex.renren.common.views.picker.listener.OnItemSelectedListener;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * Bottom popup with wheels for a date (YEAR_MONTH_DAY) or a date and time (ALL), starting at the
 * current time; the submit button reports the picked moment to the OnTimeSelectListener.
 */
public class TimePickerView extends BaseBottomPopupWindow {

    public enum Type {
        ALL, YEAR_MONTH_DAY
    }

    public interface OnTimeSelectListener {
        void onTimeSelect(Date date);
    }

    private static final int YEAR_COUNT = 11;

    @BindView(R.id.bt_popu_base_title_cancel)
    TextView btPopuBaseTitleCancel;
    @BindView(R.id.bt_popu_base_title_submitl)
    TextView btPopuBaseTitleSubmitl;
    @BindView(R.id.wv_popu_time_piecker_year)
    WheelView wvPopuTimePieckerYear;
    @BindView(R.id.wv_popu_time_piecker_month)
    WheelView wvPopuTimePieckerMonth;
    @BindView(R.id.wv_popu_time_piecker_day)
    WheelView wvPopuTimePieckerDay;
    @BindView(R.id.wv_popu_time_piecker_hour)
    WheelView wvPopuTimePieckerHour;
    @BindView(R.id.wv_popu_time_piecker_minutes)
    WheelView wvPopuTimePieckerMinutes;
    @BindView(R.id.wv_popu_time_piecker_seconds)
    WheelView wvPopuTimePieckerSeconds;
    @BindView(R.id.ll_popu_time_picker)
    View llPopuTimePicker;

    private OnTimeSelectListener mOnTimeSelectListener;
    private int mStartYear;

    public TimePickerView(Context context, Type type) {
        super(context);
        boolean withTime = type == Type.ALL;
        int timeVisibility = withTime ? View.VISIBLE : View.GONE;
        wvPopuTimePieckerHour.setVisibility(timeVisibility);
        wvPopuTimePieckerMinutes.setVisibility(timeVisibility);
        wvPopuTimePieckerSeconds.setVisibility(timeVisibility);

        Calendar now = Calendar.getInstance();
        mStartYear = now.get(Calendar.YEAR);
        setRange(wvPopuTimePieckerYear, mStartYear, mStartYear + YEAR_COUNT - 1, mStartYear);
        setRange(wvPopuTimePieckerMonth, 1, 12, now.get(Calendar.MONTH) + 1);
        setRange(wvPopuTimePieckerDay, 1, now.getActualMaximum(Calendar.DAY_OF_MONTH), now.get(Calendar.DAY_OF_MONTH));
        setRange(wvPopuTimePieckerHour, 0, 23, now.get(Calendar.HOUR_OF_DAY));
        setRange(wvPopuTimePieckerMinutes, 0, 59, now.get(Calendar.MINUTE));
        setRange(wvPopuTimePieckerSeconds, 0, 59, 0);
        OnItemSelectedListener monthChanged = new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int position) {
                updateDays();
            }
        };
        wvPopuTimePieckerYear.setOnItemSelectedListener(monthChanged);
        wvPopuTimePieckerMonth.setOnItemSelectedListener(monthChanged);
    }

    private static void setRange(WheelView wheel, int from, int to, int selected) {
        ArrayList<Integer> values = new ArrayList<Integer>();
        for (int i = from; i <= to; i++) {
            values.add(i);
        }
        wheel.setAdapter(new ArrayWheelAdapter<Integer>(values));
        wheel.setCurrentItem(Math.max(0, Math.min(selected, to) - from));
    }

    /** The day wheel follows the number of days of the picked month. */
    private void updateDays() {
        Calendar month = Calendar.getInstance();
        month.clear();
        month.set(mStartYear + wvPopuTimePieckerYear.getCurrentItem(), wvPopuTimePieckerMonth.getCurrentItem(), 1);
        int days = month.getActualMaximum(Calendar.DAY_OF_MONTH);
        setRange(wvPopuTimePieckerDay, 1, days, Math.min(wvPopuTimePieckerDay.getCurrentItem() + 1, days));
    }

    public void setOnTimeSelectListener(OnTimeSelectListener listener) {
        mOnTimeSelectListener = listener;
    }

    private Date getSelectedDate() {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(mStartYear + wvPopuTimePieckerYear.getCurrentItem(), wvPopuTimePieckerMonth.getCurrentItem(),
                wvPopuTimePieckerDay.getCurrentItem() + 1);
        if (wvPopuTimePieckerHour.getVisibility() == View.VISIBLE) {
            c.set(Calendar.HOUR_OF_DAY, wvPopuTimePieckerHour.getCurrentItem());
            c.set(Calendar.MINUTE, wvPopuTimePieckerMinutes.getCurrentItem());
            c.set(Calendar.SECOND, wvPopuTimePieckerSeconds.getCurrentItem());
        }
        return c.getTime();
    }

    @Override
    protected int getContentViews() {
        return R.layout.popu_picker_time;
    }

    @Override
    protected void initView(View rootView) {
    }

    @Override
    protected void initListener() {
    }

    @Override
    protected void initData() {
    }

    @OnClick({R.id.bt_popu_base_title_cancel, R.id.bt_popu_base_title_submitl})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.bt_popu_base_title_cancel:
                dismiss();
                break;
            case R.id.bt_popu_base_title_submitl:
                if (mOnTimeSelectListener != null) {
                    mOnTimeSelectListener.onTimeSelect(getSelectedDate());
                }
                dismiss();
                break;
            default:
                break;
        }
    }
}
