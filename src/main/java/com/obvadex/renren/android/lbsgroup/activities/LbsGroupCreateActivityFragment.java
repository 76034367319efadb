/*
 * Builds the screen for creating a scheduled group activity in the chat room passed in the
 * arguments, then validates the form, queues a create request and closes the screen without
 * waiting for the reply. The start time lives in one shared Calendar: the date and time picker
 * dialogs change it, and the validation and the request both read it. A reminder choice from a
 * list dialog sets the lead time in minutes. When the queued request succeeds, its listener
 * schedules a local reminder through RenCalendar, posts a chat message about the activity and
 * broadcasts a refresh intent.
 */
package com.obvadex.renren.android.lbsgroup.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TimePicker;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.chat.ChatMessageModel;
import com.obvadex.renren.android.friends.nearby.BaseNearbyUserFragment;
import com.obvadex.renren.android.miniPublisher.SelectionEditText;
import com.obvadex.renren.android.network.talk.db.module.Room;
import com.obvadex.renren.android.network.talk.db.orm.util.Log;
import com.obvadex.renren.android.network.talk.xmpp.node.Address;
import com.obvadex.renren.android.network.talk.xmpp.node.Id;
import com.obvadex.renren.android.network.talk.xmpp.node.LbsActivity;
import com.obvadex.renren.android.network.talk.xmpp.node.Location;
import com.obvadex.renren.android.network.talk.xmpp.node.Subject;
import com.obvadex.renren.android.network.talk.xmpp.node.Time;
import com.obvadex.renren.android.queue.BaseRequest;
import com.obvadex.renren.android.queue.BaseRequestModel;
import com.obvadex.renren.android.queue.GroupActivityRequestModel;
import com.obvadex.renren.android.queue.QueueCommend;
import com.obvadex.renren.android.queue.QueueManager;
import com.obvadex.renren.android.statisticsLog.StatisticsLog;
import com.obvadex.renren.android.ui.base.BaseActivity;
import com.obvadex.renren.android.ui.newui.TitleBarUtils;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.utils.ViewMapping;
import com.obvadex.renren.utils.json.JsonObject;
import com.obvadex.renren.utils.json.JsonValue;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;

@ViewMapping(R.layout.vc_0_0_1_lbsgroup_create_activity)
public class LbsGroupCreateActivityFragment extends BaseNearbyUserFragment {
    /**
     * Reminder lead times in minutes, indexed by the item position in the reminder string array,
     * so the two must stay in the same order; index 4 gives 60, and createActivity multiplies by
     * 60,000 to get milliseconds.
     */
    private static final int[] REMIND_TIMES = { 0, 5, 15, 30, 60, 120, 1440, 2880 };
    /**
     * Character limits that checkValid applies to the untrimmed subject, summary and location
     * text, so leading or trailing spaces count toward them.
     */
    private static final int MAX_SUBJECT_LENGTH = 10;
    private static final int MAX_DESC_LENGTH = 50;
    private static final int MAX_LOCATION_LENGTH = 15;
    /**
     * One array resource serves both as the dialog items and as the displayed label, which keeps
     * the label and the chosen position in step.
     */
    private static final int REMIND_TIME_TEXT_RES_ID = R.array.vc_0_0_1_lbsgroup_create_activity_alert_type;
    private static final String ROOM_SERIALIZABLE_KEY = "room_key";

    @ViewMapping(R.id.vc_0_0_1_lbsgroup_create_activity_date)
    private EditText mDateEditText;

    @ViewMapping(R.id.vc_0_0_1_lbsgroup_create_activity_time)
    private EditText mTimeEditText;

    @ViewMapping(R.id.vc_0_0_1_lbsgroup_create_activity_remind_time)
    private EditText mRemindTimeEditText;

    @ViewMapping(R.id.vc_0_0_1_lbsgroup_create_activity_location)
    private EditText mLocationEditText;

    @ViewMapping(R.id.vc_0_0_1_lbsgroup_create_activity_summary)
    private SelectionEditText mSummaryEditText;

    @ViewMapping(R.id.vc_0_0_1_lbsgroup_create_activity_subject)
    private EditText mSubjectEditText;

    /**
     * The one start-time instance: every picker edits it in place, and validation, the request and
     * the reminder all read it.
     */
    private Calendar mBeginTime;
    private Room mRoom;
    /**
     * Used only for display; the request text is formatted separately in createActivity as
     * yyyy-MM-dd HH:mm.
     */
    private SimpleDateFormat mDateDisplayFormat = new SimpleDateFormat("yyyy年M月d日");
    /**
     * Minutes before the start at which the reminder fires; initView replaces the 0 with the value
     * at index 4.
     */
    private int mRemindTime = 0;

    private Runnable mDatePickerDialogRunnable = new Runnable() {
        @Override
        public void run() {
            new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                    // This three-argument set changes only the date fields, so the hour and minute
                    // chosen earlier are kept; DatePicker months are zero-based, the same as
                    // Calendar.MONTH.
                    mBeginTime.set(year, monthOfYear, dayOfMonth);
                    updateDateText();
                }
            }, mBeginTime.get(Calendar.YEAR), mBeginTime.get(Calendar.MONTH), mBeginTime.get(Calendar.DAY_OF_MONTH)).show();
        }
    };

    private Runnable mTimePickerDialogRunnable = new Runnable() {
        @Override
        public void run() {
            // The true argument shows a 24-hour picker, which matches the %tR text shown in the
            // field.
            new TimePickerDialog(getActivity(), new TimePickerDialog.OnTimeSetListener() {
                @Override
                public void onTimeSet(TimePicker view, int hour, int minute) {
                    mBeginTime.set(Calendar.HOUR_OF_DAY, hour);
                    mBeginTime.set(Calendar.MINUTE, minute);
                    updateTimeText();
                }
            }, mBeginTime.get(Calendar.HOUR_OF_DAY), mBeginTime.get(Calendar.MINUTE), true).show();
        }
    };

    private Runnable mAlertPickerDialogRunnable = new Runnable() {
        @Override
        public void run() {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle("提醒设置");
            builder.setItems(REMIND_TIME_TEXT_RES_ID, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The clicked position indexes both the label array and REMIND_TIMES.
                    updateRemindTimeText(which);
                }
            });
            builder.create().show();
        }
    };

    /**
     * Puts the room into the arguments bundle, where initByParametes reads it back; the cast
     * assumes the caller is a BaseActivity.
     */
    public static void show(Activity activity, Room room) {
        Bundle bundle = new Bundle();
        bundle.putSerializable(ROOM_SERIALIZABLE_KEY, room);
        ((BaseActivity) activity).pushFragment(LbsGroupCreateActivityFragment.class, bundle, null);
    }

    @Override
    protected View getContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The room must be read before the layout is inflated, and the views can only be filled in
        // after super has bound the mapped fields.
        initByParametes();
        View view = super.getContentView(inflater, container, savedInstanceState);
        initView();
        return view;
    }

    private void initByParametes() {
        // Without arguments mRoom stays null, and createActivity then returns without doing
        // anything.
        if (args != null) {
            mRoom = (Room) args.getSerializable(ROOM_SERIALIZABLE_KEY);
        }
    }

    private void initView() {
        mSummaryEditText.setDisallowInterceptTouchEvent(true);
        initBeginTime();
        updateDateText();
        updateTimeText();
        // Preselects position 4, a 60-minute lead, for both the label and mRemindTime.
        updateRemindTimeText(4);
        setPickerDialogRunnable(mDateEditText, mDatePickerDialogRunnable);
        setPickerDialogRunnable(mTimeEditText, mTimePickerDialogRunnable);
        setPickerDialogRunnable(mRemindTimeEditText, mAlertPickerDialogRunnable);
    }

    private void initBeginTime() {
        mBeginTime = new GregorianCalendar();
        // Rounds to the next whole hour; for example 14:37 becomes 15:00. Seconds and milliseconds
        // are still those of the moment of creation.
        mBeginTime.set(Calendar.MINUTE, 0);
        mBeginTime.add(Calendar.HOUR_OF_DAY, 1);
    }

    /**
     * The focus listener handles the first tap, which only gives the field focus; the click
     * listener handles later taps while the field already has focus.
     */
    private void setPickerDialogRunnable(EditText editText, final Runnable pickerDialogRunnable) {
        editText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickerDialogRunnable.run();
            }
        });

        editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus)
                    pickerDialogRunnable.run();
            }
        });
    }

    @Override
    public View getRightView(Context context, ViewGroup container) {
        // Returns no button while the fragment is not attached, because the click would have no
        // activity to work with.
        if (getActivity() != null) {
            View viewAdd = TitleBarUtils.getRightTextView(context, "创建");
            viewAdd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    createActivity();
                }
            });
            return viewAdd;
        }
        return null;
    }

    @Override
    public View getMiddleView(Context context, ViewGroup container) {
        TextView textViewTitle = TitleBarUtils.getTitleView(context);
        textViewTitle.setText("创建活动");
        return textViewTitle;
    }

    @Override
    public View getLeftView(Context context, ViewGroup container) {
        View backView = super.getLeftView(context, container);
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().popFragment();
                // The keyboard is hidden after the pop; the subject field's window token is used
                // to find the window.
                hideSoftInput();
            }
        });
        return backView;
    }

    private void updateDateText() {
        mDateEditText.setText(mDateDisplayFormat.format(mBeginTime.getTime()));
    }

    private void updateTimeText() {
        // %tR prints the calendar as 24-hour HH:mm, for example 09:05.
        mTimeEditText.setText(String.format("%tR", mBeginTime));
    }

    private void updateRemindTimeText(int which) {
        // The guard skips the update once the fragment is detached, since getActivity would not be
        // available then.
        if (!isDetached()) {
            CharSequence[] remindTimeText = getActivity().getResources().getTextArray(REMIND_TIME_TEXT_RES_ID);
            // Each array is bounds-checked on its own, so an out-of-range position leaves the old
            // label and the old lead time unchanged.
            if (which >= 0 && which < remindTimeText.length) {
                mRemindTimeEditText.setText(remindTimeText[which]);
            }

            if (which >= 0 && which < REMIND_TIMES.length) {
                mRemindTime = REMIND_TIMES[which];
            }
        }
    }

    private void hideSoftInput() {
        InputMethodManager im = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        im.hideSoftInputFromWindow(mSubjectEditText.getWindowToken(), 0);
    }

    private void createActivity() {
        hideSoftInput();
        // Without a room or group id nothing is sent, and the screen stays open.
        if (mRoom == null || TextUtils.isEmpty(mRoom.groupId)) {
            return;
        }
        final LbsActivity act = new LbsActivity();
        act.id = new Id();
        act.time = new Time();
        act.subject = new Subject();
        act.location = new Location();
        act.location.address = new Address();

        // The trimmed subject and location are written into the message node before validation
        // runs, and the same values go into the request later.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        act.time.setValue(sdf.format(mBeginTime.getTime()));
        act.subject.setValue(mSubjectEditText.getText().toString().trim());
        act.location.address.setValue(mLocationEditText.getText().toString().trim());

        // When validation fails, checkValid has already shown a toast and moved focus, and the
        // screen stays open.
        if (!checkValid()) {
            return;
        }
        StatisticsLog.ACTIVITY.log().Extra1("5").commit();
        showLoading();

        // Long.parseLong throws NumberFormatException if groupId is not numeric. The summary goes
        // untrimmed, while the subject and location go trimmed.
        final GroupActivityRequestModel requestModel = new GroupActivityRequestModel(System.currentTimeMillis(), Long.parseLong(mRoom.groupId), mBeginTime.getTime(),
                act.subject.getValue(),
                mSummaryEditText.getText().toString(),
                act.location.address.getValue(), "", mRemindTime);
        requestModel.addRequest();
        requestModel.setPublisherTime(System.currentTimeMillis());
        requestModel.setRequestType(32);
        // The application context is taken now, because the fragment is popped straight after
        // queuing and the response arrives later.
        final Context appContext = getActivity().getApplicationContext();
        requestModel.setOnResponseListener(new QueueCommend.OnResponseListener() {
            @Override
            public void onResponse(BaseRequest request, JsonValue jsonValue, BaseRequestModel<?> bean) {
                Log.d("MiniPublishFragment", "request  " + request.toString());
                dismissLoading();
                // Success needs a JSON object that Methods.noError accepts; a JSON object that
                // fails the check goes to the error-code branch, and any other value is ignored.
                if (jsonValue instanceof JsonObject && Methods.noError(request, (JsonObject) jsonValue)) {

                    JsonObject j = (JsonObject) jsonValue;
                    // The server's activity_id becomes the message id and half of the reminder key
                    // built by RenCalendar.genKey.
                    long groupId = j.getNum("activity_id");
                    act.id.setValue(groupId + "");
                    CalendarData data = new CalendarData();
                    data.activityid = groupId;
                    data.groupid = Long.valueOf(mRoom.groupId);
                    Log.d("zxc", "before insert " + mRoom.groupId + "  getid " + mRoom.getId());
                    // the reminder fires mRemindTime minutes before the activity starts
                    data.starttime = mBeginTime.getTimeInMillis() - mRemindTime * 60 * 1000;
                    data.title = mSubjectEditText.getText().toString();
                    data.content = mLocationEditText.getText().toString();
                    data.groupname = mRoom.roomName;
                    // insertEvent returns false and schedules nothing when the reminder moment has
                    // already passed; for example, a start in 30 minutes with a 60-minute lead.
                    RenCalendar.getInstace().insertEvent(data);
                    if (act.location != null) {
                        ChatMessageModel.sendLbsGroupCreateActivityMessage(mRoom, act);
                    }
                    Intent intent = new Intent("com.meltavex.activity.refresh");
                    appContext.sendBroadcast(intent);
                } else if (jsonValue instanceof JsonObject) {
                    JsonObject j = (JsonObject) jsonValue;
                    long errorCode = j.getNum("error_code");
                    // For this single error code the rest of the request's group is removed from
                    // the queue; every other error code is left alone.
                    if (errorCode == 27506) {
                        QueueManager.getInstance().removeOneGroupRequest(bean.getGroupId());
                    }
                }
            }
        });
        // Queues the request, and the result is reported only through the listener above.
        QueueManager.getInstance().addRequest(requestModel, false);

        // The screen closes as soon as the request is queued, before any reply comes back.
        getActivity().popFragment();
    }

    /**
     * Checks the fields in a fixed order (subject, summary, location, start time) and stops at the
     * first failure, so the user sees one toast naming one field.
     */
    private boolean checkValid() {
        boolean isValid = false;
        int errorTipResId = 0;
        // A field that holds only whitespace is cleared and focused, so the user starts again from
        // an empty field.
        if (TextUtils.isEmpty(mSubjectEditText.getText().toString().trim())) {
            errorTipResId = R.string.lbsgroup_create_activity_subject_input_null;
            mSubjectEditText.getText().clear();
            mSubjectEditText.requestFocus();
        } else if (mSubjectEditText.length() > MAX_SUBJECT_LENGTH) {
            errorTipResId = R.string.lbsgroup_create_activity_subject_limit;
            mSubjectEditText.requestFocus();
        } else if (mSummaryEditText.getText().toString().trim().length() == 0) {
            errorTipResId = R.string.lbsgroup_create_activity_summary_input_null;
            mSummaryEditText.getText().clear();
            mSummaryEditText.requestFocus();
        } else if (mSummaryEditText.length() > MAX_DESC_LENGTH) {
            errorTipResId = R.string.lbsgroup_create_activity_desc_limit;
            mSummaryEditText.requestFocus();
        } else if (TextUtils.isEmpty(mLocationEditText.getText().toString().trim())) {
            errorTipResId = R.string.lbsgroup_create_activity_location_input_null;
            mLocationEditText.getText().clear();
            mLocationEditText.requestFocus();
        } else if (mLocationEditText.length() > MAX_LOCATION_LENGTH) {
            errorTipResId = R.string.lbsgroup_create_activity_location_limit;
            mLocationEditText.requestFocus();
        } else if (mBeginTime.getTime().getTime() < System.currentTimeMillis()) {
            errorTipResId = R.string.lbsgroup_create_activity_time_limit;
        } else {
            isValid = true;
        }

        if (!isValid) {
            // errorTipResId is always set here, because every branch that leaves isValid false
            // assigns a message first.
            Methods.showToast(getActivity().getString(errorTipResId), false);
        }
        return isValid;
    }
}
