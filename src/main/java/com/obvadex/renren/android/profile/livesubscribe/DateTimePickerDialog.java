/*
 * Shows a dialog with three number pickers (day, hour, minute) for choosing a live-preview time,
 * and asks the server whether that time is allowed before handing it to the caller. show() builds
 * the dialog through create(), wires the optional dismiss and confirm listeners, and can swallow
 * the back key. onCreate inflates the layout and sets the pickers from the current clock. Only the
 * day choice is tracked as it changes; hour and minute are read when confirm is tapped. confirm()
 * sets the checking flag, stores a LiveSubscribeTime and calls ServiceProvider.checkPreviewTime,
 * whose response either passes the time to OnConfirmListener and dismisses, or clears the flag so
 * the user can retry.
 */
package com.obvadex.renren.android.profile.livesubscribe;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.NumberPicker;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.service.ServiceProvider;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.net.INetRequest;
import com.obvadex.renren.net.INetResponseWrapper;
import com.obvadex.renren.utils.json.JsonObject;
import com.obvadex.renren.utils.json.JsonValue;

import java.util.Calendar;

public class DateTimePickerDialog extends Dialog implements View.OnClickListener, NumberPicker.OnValueChangeListener {
    private static final String TAG               = "LiveSubscribeShareDialog";
    private              Button mConfirm;
    private              Button mCancel;
    private              View   mContentLayout;
    private NumberPicker mDay;
    private NumberPicker mHour;
    private NumberPicker mMinute;

    private OnConfirmListener mOnConfirmListener;

    private Activity       mActivity;
    private LayoutInflater mInflater;
    private Bundle         args;

    /**
     * Index into LiveSubscribeTime.days of the chosen day; 0 is the first entry and also the
     * picker's starting value.
     */
    private int dayTime     = 0;
    /**
     * Device-clock hour and minute captured once in initTime and used as the pickers' starting
     * values.
     */
    private int currentHour;
    private int currentMinute;
    private Calendar      calendar;
    private LiveSubscribeTime liveSubscribeTime;
    /**
     * Stops a second check from being sent while one is pending. It is set in confirm and cleared
     * only when the server refuses or the request fails, because on success the dialog closes.
     * Volatile so a reset made in the response callback is seen by the next click.
     */
    private volatile boolean  checking;

    public DateTimePickerDialog(Activity context, int themeResId, Bundle bundle) {
        super(context, themeResId);
        mActivity = context;
        args = bundle;
        mInflater = (LayoutInflater) RenrenApplication.getContext().getSystemService(Context
                .LAYOUT_INFLATER_SERVICE);
    }

    /**
     * cancelable only governs the back key, since touches outside never close the dialog; null
     * listeners are skipped.
     */
    public static void show(Activity activity, boolean cancelable, DialogInterface.OnDismissListener
            onDismissListener, OnConfirmListener onConfirm, Bundle bundle) {
        DateTimePickerDialog dialog = DateTimePickerDialog.create(activity, R.style
                .RenrenConceptDialog, bundle);
        dialog.setCanceledOnTouchOutside(false);

        if (onDismissListener != null) {
            dialog.setOnDismissListener(onDismissListener);
        }
        if (onConfirm != null) {
            dialog.setOnConfirmListener(onConfirm);
        }
        if (!cancelable) {
            dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    // Returning true for the back key consumes both its down and up events, so the
                    // dialog stays open; other keys get default handling.
                    return keyCode == KeyEvent.KEYCODE_BACK;
                }
            });
        }
        dialog.show();
    }

    public interface OnConfirmListener {
        void onTimeSet(LiveSubscribeTime liveSubscribeTime);
    }

    /**
     * A null argument is ignored and any earlier listener stays in place; with no listener at all,
     * confirm() does nothing.
     */
    public void setOnConfirmListener(OnConfirmListener onConfirmListener) {
        if (onConfirmListener != null) {
            mOnConfirmListener = onConfirmListener;
        }
    }

    public static DateTimePickerDialog create(Activity context, int themeResId, Bundle bundle) {
        return new DateTimePickerDialog(context, themeResId,
                bundle);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.live_subscribe_time_picker);
        // initViews must run first, because initListeners attaches to the buttons that initViews
        // looks up.
        initViews();
        initListeners();
        initData();
    }

    private void initViews() {
        mContentLayout = findViewById(R.id.content_layout);
        mDay = (NumberPicker) findViewById(R.id.day_picker);
        mHour = (NumberPicker) findViewById(R.id.hour_picker);
        mMinute = (NumberPicker) findViewById(R.id.minute_picker);

        mConfirm = (Button) findViewById(R.id.confirm);
        mCancel = (Button) findViewById(R.id.cancel);

        initTime();

    }

    private void initTime() {
        // Calendar.getInstance follows the device's default time zone, so at 21:07 the hour picker
        // starts on 21 and the minute picker on 7.
        calendar = Calendar.getInstance();
        currentHour = calendar.get(Calendar.HOUR_OF_DAY);
        currentMinute = calendar.get(Calendar.MINUTE);

        // With displayed values set, the picker's value is an index from 0 to days.length - 1 that
        // selects the label at that position.
        mDay.setDisplayedValues(LiveSubscribeTime.days);
        mDay.setMinValue(0);
        mDay.setMaxValue(LiveSubscribeTime.days.length - 1);
        mDay.setValue(0);
        // Blocking descendant focus keeps the picker's inner text field from taking focus and
        // opening the keyboard.
        mDay.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        mDay.setOnValueChangedListener(this);
        dayTime = 0;

        // The maximum is set before setValue, because NumberPicker clamps the value to its current
        // range; setting the value first would clamp currentHour against the default range.
        mHour.setMaxValue(23);
        mHour.setMinValue(0);
        mHour.setValue(currentHour);
        mHour.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        mHour.setOnValueChangedListener(this);
        mHour.setFormatter(new NumberPicker.Formatter() {
            @Override
            public String format(int value) {
                return LiveSubscribeUtils.getHourOrMinuteStr(value);
            }
        });

        mMinute.setMaxValue(59);
        mMinute.setMinValue(0);
        mMinute.setValue(currentMinute);
        mMinute.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        mMinute.setOnValueChangedListener(this);
        mMinute.setFormatter(new NumberPicker.Formatter() {
            @Override
            public String format(int value) {
                return LiveSubscribeUtils.getHourOrMinuteStr(value);
            }
        });
    }

    private void initListeners() {
        mConfirm.setOnClickListener(this);
        mCancel.setOnClickListener(this);
    }

    private void initData() {
    }


    // 选择日期时记录所选的天
    @Override
    public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
        // Only the day picker updates state here; hour and minute are read straight from their
        // pickers at confirm time.
        int id = picker.getId();
        switch (id) {
            case R.id.day_picker:// 选择第几天
                dayTime = newVal;
                break;
        }
    }

    private void initHourAndMinuteByDay() {
        if (dayTime == 0) {
            if (currentHour <= 23) {
                mHour.setMinValue(currentHour);
                mHour.setMaxValue(23);
            }
            if (mHour.getValue() == currentHour) {
                if (currentMinute <= 59) {
                    mMinute.setMinValue(currentMinute);
                    mMinute.setMaxValue(59);
                }
            } else {
                mMinute.setMinValue(0);
                mMinute.setMaxValue(59);
            }
        } else {
            if (currentHour >= 0) {
                mHour.setMinValue(0);
                mHour.setMaxValue(currentHour);
            }
            if (mHour.getValue() == currentHour) {
                if (currentMinute >= 0) {
                    mMinute.setMinValue(0);
                    mMinute.setMaxValue(currentMinute);
                }
            } else {
                mMinute.setMinValue(0);
                mMinute.setMaxValue(59);
            }
        }
    }

    private void initMinuteByHour(int hour) {
        if (dayTime == 0) {
            if (hour == currentHour) {
                if (currentMinute <= 59) {
                    mMinute.setMinValue(currentMinute);
                    mMinute.setMaxValue(59);
                }
            } else {
                mMinute.setMinValue(0);
                mMinute.setMaxValue(59);
            }
        } else {
            if (hour == currentHour) {
                if (currentMinute >= 0) {
                    mMinute.setMinValue(0);
                    mMinute.setMaxValue(currentMinute);
                }
            } else {
                mMinute.setMinValue(0);
                mMinute.setMaxValue(59);
            }
        }
    }

    @Override
    public void onClick(View view) {
        // Cancel closes without calling the listener, while confirm leaves the dialog open until
        // the server check answers.
        switch (view.getId()) {
            case R.id.cancel:
                dismiss();
                break;
            case R.id.confirm:
                confirm();
                break;
        }
    }

    private INetResponseWrapper checkTimeResponseWrapper = new INetResponseWrapper() {
        @Override
        public void onSuccess(INetRequest request, final JsonObject jsonObj) {
            // A result of 0 means the time may be used; any other value keeps the dialog open and
            // shows a toast.
            int result = (int) jsonObj.getNum("result");
            if (result == 0) { // 可以设置直播预告时间
                // The listener call and dismiss are posted to the UI thread, because dialogs may
                // only be touched there. checking stays true because the dialog is closing.
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mOnConfirmListener.onTimeSet(liveSubscribeTime);
                        DateTimePickerDialog.this.dismiss();
                    }
                });
            } else {
                checking = false;
                Methods.showToast("只能设置24小时内的直播预告哦~", true);
            }
        }

        @Override
        public void onFailed(INetRequest request, JsonValue error) {
            // Clearing the flag lets the user tap confirm again; the wrapper's default failure
            // handling then runs.
            checking = false;
            super.onFailed(request, error);
        }
    };

    private void confirm() {
        // The tap is ignored if there is no listener or a check is still in flight.
        if (mOnConfirmListener != null && !checking) {
            checking = true;
            // The values are captured at this moment, so later picker moves don't change what the
            // response handler passes on. For example, day index 1 at 09:30 gives
            // LiveSubscribeTime(9, 30, 1).
            liveSubscribeTime = new LiveSubscribeTime(mHour.getValue(), mMinute.getValue(), dayTime);
            // 检查时段是否合法
            ServiceProvider.checkPreviewTime(false, checkTimeResponseWrapper,
                    liveSubscribeTime.dayTime, liveSubscribeTime.minutes);
        }
    }
}
