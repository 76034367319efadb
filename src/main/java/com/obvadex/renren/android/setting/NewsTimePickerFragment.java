/*
 * Lets the user pick a daily start and end time, shows them as HH:mm text and as a range sentence,
 * and decides whether a timestamp falls inside that range. The four static time fields are loaded
 * from SettingManager when the view is built. They are changed by the time picker dialogs, which
 * open from a touch on the text views or a click on their rows. setTime redraws them, and
 * saveTimeSetting writes them back on any key press and in onStop. checkIsInAvoidTime is static
 * and reads SettingManager directly, so it sees picker edits only after they have been saved.
 */
package com.obvadex.renren.android.setting;

import android.app.Activity;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.settingManager.SettingManager;
import com.obvadex.renren.android.ui.base.fragment.BaseFragment;
import com.obvadex.renren.android.ui.newui.ITitleBar;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class NewsTimePickerFragment extends BaseFragment implements ITitleBar, View.OnTouchListener, View.OnClickListener {
    /**
     * Static, so the edited times are shared by every instance of this fragment and stay in memory
     * until the next initViewAndEvent reloads them from SettingManager.
     */
    private static int hourOfStartTime;
    private static int minOfStartTime;

    private static int hourOfEndTime;
    private static int minOfEndTime;

    private TextView startTextView;
    private TextView endTextView;
    private RelativeLayout mStartTimeLy;
    private RelativeLayout mEndTimeLy;
    private TextView descriptionTv;
    private Activity mActivity;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = getActivity();
    }

    @Override
    protected View onCreateView(LayoutInflater inflater,
            ViewGroup container, Bundle savedInstanceState) {
        ViewGroup layout = (ViewGroup) inflater.inflate(R.layout.vc_0_0_1_setting_news_time_picker_layout, container, false);
        initViewAndEvent(layout);
        return layout;
    }

    private void initViewAndEvent(ViewGroup layout) {
        // The values must be loaded before setTime below renders them into the three text views.
        hourOfStartTime = SettingManager.getInstance().getHourOfStartTime();
        minOfStartTime = SettingManager.getInstance().getMinOfStartTime();

        hourOfEndTime = SettingManager.getInstance().getHourOfEndTime();
        minOfEndTime = SettingManager.getInstance().getMinOfEndTime();


        startTextView = (TextView) layout.findViewById(R.id.textView_start);
        endTextView = (TextView) layout.findViewById(R.id.textView_end);

        mStartTimeLy = (RelativeLayout) layout.findViewById(R.id.layout_above);
        mEndTimeLy = (RelativeLayout) layout.findViewById(R.id.layout_below);

        descriptionTv = (TextView) layout.findViewById(R.id.textView_times_description);

        setTime();

        // The text views (on touch) and the surrounding rows (on click) open the same pickers, so
        // either area works.
        startTextView.setOnTouchListener(this);
        endTextView.setOnTouchListener(this);
        mStartTimeLy.setOnClickListener(this);
        mEndTimeLy.setOnClickListener(this);

    }

    private void setTime() {

        // Each part is zero-padded by formatTime, so hour 7 and minute 5 render as "07:05".
        startTextView.setText("" + formatTime(hourOfStartTime) + ":" + formatTime(minOfStartTime));
        endTextView.setText("" + formatTime(hourOfEndTime) + ":" + formatTime(minOfEndTime));

        descriptionTv.setText("" + formatTime(hourOfStartTime) + ":" + formatTime(minOfStartTime)
                + " - " + formatTime(hourOfEndTime) + ":" + formatTime(minOfEndTime) + getActivity().getResources().getString(R.string.setting_news_choose_avoid_time_text_below));
    }

    @Override
    public String onSetTitleString() {
        return getActivity().getResources().getString(R.string.setting_news_choose_avoid_time);
    }

    /**
     * Converts createTime, in epoch milliseconds, to the hour and minute of the day in the default
     * time zone, then compares minute-of-day values with both ends inclusive. For example, start
     * 22:00 (1320) and end 07:00 (420) give startTime > endTime, so 23:30 (1410) and 06:00 (360)
     * return true while 12:00 (720) returns false. When start equals end, only that one minute
     * matches.
     */
    public static boolean checkIsInAvoidTime(long createTime) {

        // Formatting as "HH:mm" and splitting on the colon yields the 24-hour hour and the minute
        // as two numeric strings.
        SimpleDateFormat formatter = new SimpleDateFormat("HH:mm");
        String dateString = formatter.format(createTime);

        String[] timeArray = dateString.split(":");
        int newsCreateHour = Integer.valueOf(timeArray[0]);
        int newsCreateMin = Integer.valueOf(timeArray[1]);

        int hourOfStartTime = SettingManager.getInstance().getHourOfStartTime();
        int minOfStartTime = SettingManager.getInstance().getMinOfStartTime();

        int hourOfEndTime = SettingManager.getInstance().getHourOfEndTime();
        int minOfEndTime = SettingManager.getInstance().getMinOfEndTime();

        // Minutes since midnight, e.g. 22:30 becomes 22 * 60 + 30 = 1350, so the times compare as
        // single integers.
        int startTime = hourOfStartTime * 60 + minOfStartTime;
        int endTime = hourOfEndTime * 60 + minOfEndTime;

        int createTimeAll = newsCreateHour * 60 + newsCreateMin;


        if (startTime <= endTime && createTimeAll >= startTime && createTimeAll <= endTime) {
            return true;
        }
        // the range may wrap past midnight
        if (startTime > endTime && (createTimeAll >= startTime || createTimeAll <= endTime)) {
            return true;
        }
        return false;
    }

    private void saveTimeSetting() {

        SettingManager.getInstance().setHourOfStartTime(hourOfStartTime);
        SettingManager.getInstance().setMinOfStartTime(minOfStartTime);

        SettingManager.getInstance().setHourOfEndTime(hourOfEndTime);
        SettingManager.getInstance().setMinOfEndTime(minOfEndTime);

    }

    /**
     * Saves on every key press, not only on back, before the event is passed on.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        saveTimeSetting();
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onStop() {
        super.onStop();
        saveTimeSetting();
    }

    /**
     * Pads values under 10 with a leading zero: 0 gives "00", 7 gives "07" and 15 gives "15".
     */
    private String formatTime(int time) {

        if (time == 0) {
            return "00";
        } else if (time > 9) {
            return time + "";
        } else {
            return "0" + time;
        }

    }


    /**
     * Acts only on ACTION_DOWN but returns true for every action, so both text views consume the
     * whole gesture.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {

        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (v.getId() == R.id.textView_start) {
                showStartTimePicker();
            } else if (v.getId() == R.id.textView_end) {
                showEndTimePicker();
            }
        }
        return true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_above:
                showStartTimePicker();
                break;
            case R.id.layout_below:
                showEndTimePicker();
                break;
        }

    }

    /**
     * Holds the most recently created picker; each call to a show method replaces it.
     */
    Dialog dialog = null;

    /**
     * The dialog opens at the current clock time in 12-hour mode (last argument false), not at the
     * stored start time. Choosing a time updates the static start fields and redraws, and nothing
     * is saved until saveTimeSetting runs.
     */
    private void showStartTimePicker() {


        final Calendar c = Calendar.getInstance();
        TimePickerDialog.OnTimeSetListener onTimeSetListener = new TimePickerDialog.OnTimeSetListener() {

            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                hourOfStartTime = hourOfDay;
                minOfStartTime = minute;
                setTime();
            }
        };

        dialog = new TimePickerDialog(mActivity, onTimeSetListener, c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), false);
        dialog.show();
    }

    /**
     * Works like showStartTimePicker but writes the end-time fields.
     */
    private void showEndTimePicker() {

        final Calendar c = Calendar.getInstance();
        TimePickerDialog.OnTimeSetListener onTimeSetListener = new TimePickerDialog.OnTimeSetListener() {

            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                hourOfEndTime = hourOfDay;
                minOfEndTime = minute;
                setTime();
            }
        };

        dialog = new TimePickerDialog(mActivity, onTimeSetListener, c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), false);
        dialog.show();
    }

}
