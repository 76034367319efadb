/*
 * Walks a user through filling in missing profile data one stage per screen: university,
 * workplace, relationship status, birthday, then portrait. Each instance shows the stage passed in
 * its arguments. Pressing OK sends that stage's data to the server, stores the finished stage and
 * a completion message in SettingManager, then asks the server for the next stage, relaunching the
 * fragment with it and finishing the current activity. Skipping stores the same progress without
 * sending data, and the portrait stage ends the flow by opening the profile info page. School
 * choices come from a location lookup and a server query, and a separate school editor reports
 * back through a broadcast.
 */
package com.obvadex.renren.android.profile;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.img.recycling.LoadOptions;
import com.obvadex.renren.android.img.recycling.RecyclingUtils;
import com.obvadex.renren.android.img.recycling.view.RoundedImageView;
import com.obvadex.renren.android.lbs.baidu.location.BDMapLocationImpl;
import com.obvadex.renren.android.profile.info.EditSchoolFillFragment;
import com.obvadex.renren.android.profile.info.NewSchool;
import com.obvadex.renren.android.profile.info.NewSchoolInfo;
import com.obvadex.renren.android.profile.info.NewWork;
import com.obvadex.renren.android.profile.info.ProfileInfoFragment;
import com.obvadex.renren.android.profile.info.WorkInfo;
import com.obvadex.renren.android.publisher.bean.PlacePoiBean;
import com.obvadex.renren.android.publisher.photo.PhotoManager;
import com.obvadex.renren.android.service.ServiceProvider;
import com.obvadex.renren.android.settingManager.SettingManager;
import com.obvadex.renren.android.statisticsLog.OpLog;
import com.obvadex.renren.android.ui.RenrenConceptDialog;
import com.obvadex.renren.android.ui.base.fragment.BaseFragment;
import com.obvadex.renren.android.ui.newui.TerminalIAcitvity;
import com.obvadex.renren.android.ui.newui.TitleBarUtils;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.utils.Variables;
import com.obvadex.renren.net.INetRequest;
import com.obvadex.renren.net.INetResponse;
import com.obvadex.renren.net.INetResponseWrapper;
import com.obvadex.renren.utils.ConstantUrls;
import com.obvadex.renren.utils.json.JsonArray;
import com.obvadex.renren.utils.json.JsonObject;
import com.obvadex.renren.utils.json.JsonValue;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Also receives cropped portrait images through CropListener. The shared onClick serves the OK
 * button and the portrait taps, while the title bar views get their own listeners.
 */
public class ProfileCompleteFragment extends BaseFragment implements View.OnClickListener, PhotoManager.CropListener {
    /**
     * Stage codes, in the order the flow normally visits them. The value passed to show, and the
     * nextStage returned by the server, are read as one of these. UNKNOWN_TYPE means the screen
     * should resume from the saved finish stage instead.
     */
    public static final int SCHOOL_TYPE = 0;
    public static final int WORK_TYPE = 1;
    public static final int EMOTION_TYPE = 2;
    public static final int BIRTHDAY_TYPE = 3;
    public static final int PORTRAIT_TYPE = 4;
    public static final int FINISHED_TYPE = 5;
    public static final int UNKNOWN_TYPE = -1;
    /**
     * When set, onCreateView forces the work stage no matter what the arguments say.
     */
    public static boolean isTest = false;

    /**
     * Stage whose view is showing. It picks which update runs on OK, which log is sent on skip,
     * which stage is saved as finished, and which stage is sent when asking for the next one.
     */
    private int currentStage;
    /**
     * Last value returned by the next-stage request. It is reset to -1 once a refresh has used it.
     */
    private int nextStage = -1;
    private ProfileModel profileModel;
    private FrameLayout mRootView;

    private TextView titleTypeTV;
    private TextView percentageTV;
    private View currentTypeView;

    /**
     * The first and second entries of the server's suggestion list, plus the school the radio
     * group currently points at. An id of -1 marks the "other" choice typed in the school editor.
     */
    private String closestSchool;
    private int closestSchoolId;
    private String mostSchool;
    private int mostSchoolId;
    private String selectedSchool;
    private int selectedSchoolId;

    private EditText workEditText;

    /**
     * Relationship type code sent to the server. updateEmotionInfo sets it by matching
     * selectedEmotion against EmotionModel.emotionItems. If no item matches, it keeps its previous
     * value, which is 0 at start.
     */
    private int beforeEmotion = 0;
    private String selectedEmotion;

    /**
     * Bytes of the cropped portrait file, filled by onCropFinish. While this is null or empty,
     * updatePortraitInfo refuses to upload.
     */
    private byte[] mHeadPhotoData;
    private RoundedImageView portraitIV;

    private DatePickerDialog birthPicker;
    /**
     * Picked birthday with a 1-based month (1..12), unlike the 0-based month DatePicker uses. A
     * year of 0 means nothing has been picked yet.
     */
    private int beforeYear;
    private int beforeMonth;
    private int beforeDay;
    private TextView birthdayTV;

    /**
     * Completion message for currentStage. It is computed before each request and saved once the
     * stage counts as finished.
     */
    private String degreeInfo;
    private BroadcastReceiver editSchoolFinishedReceiver;
    /**
     * Set only by the school editor broadcast. When both this and schoolInfo are set,
     * updateSchoolInfo sends them as they are instead of building a request from the radio choice.
     */
    private HashMap<String, String> updateSchoolParams;
    private NewSchoolInfo schoolInfo;

    /**
     * Opens the fragment in a new terminal activity carrying the model and a stage; onCreateView
     * reads that stage back as currentStage. Pass UNKNOWN_TYPE to resume from saved progress.
     */
    public static void show(Context context, ProfileModel profileModel, int stage) {
        Bundle params = new Bundle();
        params.putSerializable("profile_model", profileModel);
        params.putInt("next_stage", stage);
        TerminalIAcitvity.show(context, ProfileCompleteFragment.class, params);
    }

    @Override
    protected View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Every stage layout lives inside this root and stays hidden until its init method makes
        // it visible.
        mRootView = (FrameLayout) inflater.inflate(R.layout.profile_complete_fragment_layout, null);

        // Without arguments, currentStage stays 0 (the school stage) and profileModel stays null,
        // yet most stages read profileModel.
        if (args != null) {
            currentStage = args.getInt("next_stage");
            profileModel = (ProfileModel) args.getSerializable("profile_model");
        }
        if (isTest) {
            currentStage = WORK_TYPE;
        }

        titleTypeTV = (TextView) mRootView.findViewById(R.id.profile_complete_type_tv);
        percentageTV = (TextView) mRootView.findViewById(R.id.profile_complete_percentage_tv);
        Button okBtn = (Button) mRootView.findViewById(R.id.profile_complete_ok_btn);
        okBtn.setOnClickListener(this);

        // Must run after titleTypeTV and percentageTV are looked up, since each stage writes its
        // title and percentage into them.
        initViews(currentStage);
        initProgressBar(mRootView);

        return mRootView;
    }

    /**
     * Shows the layout for one stage. FINISHED_TYPE and any unlisted value show nothing. For
     * UNKNOWN_TYPE it loads the saved finish stage into currentStage, then asks the server for the
     * following stage with isRefresh true. The answer comes back into this method on the same
     * screen rather than through a relaunch.
     */
    private void initViews(int currentStage) {
        switch (currentStage) {
            case SCHOOL_TYPE:
                initSchoolView();
                break;
            case WORK_TYPE:
                initWorkView();
                break;
            case EMOTION_TYPE:
                initEmotionView();
                break;
            case BIRTHDAY_TYPE:
                initBirthdayView();
                break;
            case PORTRAIT_TYPE:
                initPortraitView();
                break;
            case UNKNOWN_TYPE:
                this.currentStage = SettingManager.getInstance().getCompleteDataFinishStage();
                getCompleteDataNextStage(true);
                break;
        }
    }

    /**
     * The portrait stage hides the title and percentage text, and both the image and the edit icon
     * start an avatar change through onClick. The current head image is loaded from profileModel
     * only when the global head url differs from the default URL. Otherwise the layout's own image
     * stays.
     */
    private void initPortraitView() {
        currentTypeView = mRootView.findViewById(R.id.profile_complete_portrait_layout);
        currentTypeView.setVisibility(View.VISIBLE);
        titleTypeTV.setVisibility(View.GONE);
        percentageTV.setVisibility(View.GONE);
        portraitIV = (RoundedImageView) mRootView.findViewById(R.id.profile_complete_portrait_iv);
        portraitIV.setOnClickListener(this);
        mRootView.findViewById(R.id.profile_complete_portrait_edit_icon_iv).setOnClickListener(this);
        if (!ConstantUrls.DEFAULT_HEAD_URL.equals(Variables.head_url)) {
            LoadOptions options = new LoadOptions();
            int imgSize = getResources().getDimensionPixelSize(R.dimen.headsize_110);
            options.setSize(imgSize, imgSize);
            options.imageOnFail = R.drawable.common_default_head_black;
            portraitIV.loadImage(profileModel.headUrl, options, null);
        }
    }

    /**
     * Tapping anywhere on the birthday layout opens the picker, and the chosen date is shown in
     * birthdayTV.
     */
    private void initBirthdayView() {
        currentTypeView = mRootView.findViewById(R.id.profile_complete_birthday_layout);
        currentTypeView.setVisibility(View.VISIBLE);
        titleTypeTV.setText(R.string.when_is_your_birthday);
        percentageTV.setText(getResources().getString(R.string.your_profile_completed_degree) + "80%");
        birthdayTV = (TextView) mRootView.findViewById(R.id.profile_complete_birthday_date_tv);
        currentTypeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showBirthdayPicker();
            }
        });
    }

    /**
     * Builds a new picker on each tap. A date later than today is clamped to today, so picking any
     * day next year stores today's year, month and day. The stored month is the picker's month
     * plus one. After a valid earlier pick, the dialog reopens on it: a stored month of 12 gives
     * (12 - 1) % 12 = 11, December's index. Before any pick, beforeMonth is 0, so the dialog opens
     * on the fixed defaults: year 1994, month index 0, day 1.
     */
    private void showBirthdayPicker() {
        // Selects the themed DatePickerDialog constructor on API 11 and above, and the plain one
        // below that.
        boolean fitApiLevel = Methods.fitApiLevel(Build.VERSION_CODES.HONEYCOMB);
        DatePickerDialog.OnDateSetListener onDateSetListener = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                Calendar mycalendar = Calendar.getInstance();
                int currentYear = mycalendar.get(Calendar.YEAR);
                int currentMonth = mycalendar.get(Calendar.MONTH);
                int currentDay = mycalendar.get(Calendar.DAY_OF_MONTH);
                // Compares year first, then month, then day, to decide whether the picked date
                // lies after today.
                if (year > currentYear || (year == currentYear && monthOfYear > currentMonth) || (year == currentYear && monthOfYear == currentMonth && dayOfMonth > currentDay)) {
                    beforeYear = currentYear;
                    beforeMonth = currentMonth + 1;
                    beforeDay = currentDay;
                } else {
                    beforeYear = year;
                    beforeMonth = monthOfYear + 1;
                    beforeDay = dayOfMonth;
                }
                // updateBirtthdayInfo compares this text with its unfilled placeholder to decide
                // whether a date was chosen.
                birthdayTV.setText(beforeYear + "年" + beforeMonth + "月" + beforeDay + "日");
            }
        };
        if (beforeMonth > 0 && beforeMonth <= 12 && beforeDay > 0 && beforeDay <= 31) {
            int year = 1990;
            int month = 1;
            int day = 1;
            // A stored year below 1900 falls back to 1990. The month and day checks here repeat
            // the outer range test, so they keep the stored values.
            year = beforeYear >= 1900 ? beforeYear : year;
            month = beforeMonth >= 1 && beforeMonth <= 12 ? beforeMonth : month;
            day = beforeDay >= 1 && beforeDay <= 31 ? beforeDay : day;
            if (fitApiLevel) {
                birthPicker = new DatePickerDialog(getActivity(), AlertDialog.THEME_HOLO_LIGHT,
                        onDateSetListener, year, (month - 1) % 12, day);

            } else {
                birthPicker = new DatePickerDialog(getActivity(), onDateSetListener,
                        year, (month - 1) % 12, day);
            }
        } else {
            if (fitApiLevel) {
                birthPicker = new DatePickerDialog(getActivity(), AlertDialog.THEME_HOLO_LIGHT,
                        onDateSetListener, 1994, 0, 1);
            } else {
                birthPicker = new DatePickerDialog(getActivity(), onDateSetListener,
                        1994, 0, 1);
            }
        }
        birthPicker.show();
    }

    /**
     * The emotion layout stays hidden behind a progress bar until the server returns the current
     * status. The secrecy radio is checked up front, so selectedEmotion holds its label even if
     * that request fails. The listener stores the radio's label text, not its id, and
     * updateEmotionInfo maps that text back to a type code.
     */
    private void initEmotionView() {
        currentTypeView = mRootView.findViewById(R.id.profile_complete_emotion_layout);
        mRootView.findViewById(R.id.profile_complete_emotion_progressbar_layout).setVisibility(View.VISIBLE);
        titleTypeTV.setText(R.string.what_is_your_emotion);
        percentageTV.setText(getResources().getString(R.string.your_profile_completed_degree) + "70%");
        RadioGroup emotionRG = (RadioGroup) mRootView.findViewById(R.id.profile_complete_emotion_radiogroup);
        emotionRG.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                RadioButton rb = (RadioButton) mRootView.findViewById(i);
                selectedEmotion = rb.getText().toString();
            }
        });

        ((RadioButton) mRootView.findViewById(R.id.profile_complete_emotion_secrecy_radio)).setChecked(true);

        INetResponse response = new INetResponse() {
            @Override
            public void response(INetRequest request, final JsonValue response) {
                final JsonObject result = (JsonObject) response;
                // A null response returns here, leaving the progress bar up and the layout hidden.
                if (result == null) {
                    return;
                }
                if (Methods.noError(request, result)) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // 根据 loveType 的值更新view 的选中状态。
                            EmotionModel model = new EmotionModel();
                            model.parseEmotionState(result, model);
                            int id = R.id.profile_complete_emotion_secrecy_radio;
                            // Only loveType values 1, 3, 21 and 22 move the selection. Any other
                            // value leaves the secrecy radio checked.
                            switch (model.loveType) {
                                case 1:
                                    id = R.id.profile_complete_emotion_single_radio;
                                    break;
                                case 3:
                                    id = R.id.profile_complete_emotion_loving_radio;
                                    break;
                                case 21:
                                    id = R.id.profile_complete_emotion_seduce_radio;
                                    break;
                                case 22:
                                    id = R.id.profile_complete_emotion_dubious_radio;
                                    break;
                            }
                            RadioButton rb = (RadioButton) mRootView.findViewById(id);
                            rb.setChecked(true);
                            currentTypeView.setVisibility(View.VISIBLE);
                            mRootView.findViewById(R.id.profile_complete_emotion_progressbar_layout).setVisibility(View.GONE);
                        }
                    });
                }
            }
        };
        ProfileDataHelper.getInstance().getUserEmotionFromNet(profileModel.uid, response);
    }

    /**
     * Shows the workplace text field and raises the soft keyboard for it after 500 ms on a Timer
     * thread. The task cancels its own timer, so it runs once.
     */
    private void initWorkView() {
        currentTypeView = mRootView.findViewById(R.id.profile_complete_work_layout);
        currentTypeView.setVisibility(View.VISIBLE);
        titleTypeTV.setText(R.string.where_did_you_work);
        percentageTV.setText(getResources().getString(R.string.your_profile_completed_degree) + "60%");
        workEditText = (EditText) mRootView.findViewById(R.id.profile_complete_work_edit);
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            public void run() {
                InputMethodManager inputManager = (InputMethodManager) workEditText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(workEditText, 0);
                timer.cancel();
            }
        }, 500);
    }

    /**
     * The school layout stays hidden behind a progress bar until suggestions arrive. The closest
     * radio is checked first. Choosing "other" sets the placeholder name with id -1 and opens the
     * school editor with request code 1011. The editor's result is picked up by the receiver
     * registered here.
     */
    private void initSchoolView() {
        currentTypeView = mRootView.findViewById(R.id.profile_complete_school_layout);
        mRootView.findViewById(R.id.profile_complete_progressbar_layout).setVisibility(View.VISIBLE);
        titleTypeTV.setText(R.string.where_did_you_read_university);
        percentageTV.setText(getResources().getString(R.string.your_profile_completed_degree) + "40%");
        RadioGroup schoolRG = (RadioGroup) mRootView.findViewById(R.id.profile_complete_school_radiogroup);
        schoolRG.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                switch (i) {
                    case R.id.profile_complete_school_closest_radio:
                        selectedSchool = closestSchool;
                        selectedSchoolId = closestSchoolId;
                        break;
                    case R.id.profile_complete_school_most_radio:
                        selectedSchool = mostSchool;
                        selectedSchoolId = mostSchoolId;
                        break;
                    case R.id.profile_complete_school_other_radio:
                        selectedSchool = "其他大学";
                        selectedSchoolId = -1;
                        EditSchoolFillFragment.showForResult(getActivity(), 1011, profileModel, 0);
                        break;
                }
            }
        });

        ((RadioButton) mRootView.findViewById(R.id.profile_complete_school_closest_radio)).setChecked(true);
        registerEditSchoolReceiver();

        initLocationInfo();
    }

    /**
     * Location callbacks feed getSchoolInfoFromServer. On success, the coordinates are sent in
     * millionths of a degree. On failure, the server is still queried, with 0 and 0. On cancel
     * nothing is requested, so the school layout stays behind its progress bar.
     */
    private void initLocationInfo() {
        new BDMapLocationImpl(RenrenApplication.getContext()).checkBDLocation(new BDMapLocationImpl.LocateStatusListener() {
            @Override
            public void onLocateSuccess(final double latitude, final double longitude) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Multiplies by one million and truncates toward zero, so 39.9042 becomes
                        // 39904200.
                        long latitudeL = (long) (latitude * 1000000);
                        long longitudeL = (long) (longitude * 1000000);
                        Log.d("Marlow", "location success : " + latitudeL + " , " + longitudeL);
                        getSchoolInfoFromServer(latitudeL, longitudeL);
                    }
                });
            }

            @Override
            public void onLocationSuccess(PlacePoiBean placeInfo) {

            }

            @Override
            public void onLocateFail(String errorMsg) {
                Log.d("Marlow", "onLocateFail : " + errorMsg);
                getSchoolInfoFromServer(0, 0);
            }

            @Override
            public void onLocateCancel() {
                Log.d("Marlow", "onLocateCancel  ");
            }

            @Override
            public void saveLocation() {

            }
        });
    }

    /**
     * Requests school suggestions near the given coordinates. A response counts only when
     * universityList exists, count is nonzero, and count equals the list size. Otherwise a toast
     * asks the user to check the network and the OK button turns into a retry; updateSchoolInfo
     * then restarts the location lookup if no school has been chosen. Entry 0 fills the closest
     * row. Entry 1 fills the second row only when count is exactly 2; with 1, or with 3 or more,
     * that row is hidden.
     */
    private void getSchoolInfoFromServer(long latitude, long longitude) {
        ServiceProvider.getSchoolInfoByLocation(new INetResponseWrapper() {
            @Override
            public void onSuccess(INetRequest request, JsonObject jsonObject) {
                Log.d("Marlow", "getSchoolInfoFromServer: " + jsonObject.toJsonString());
                final JsonArray jsonArray = jsonObject.getJsonArray("universityList");
                final int count = (int) jsonObject.getNum("count");
                if (jsonArray == null || count == 0 || count != jsonArray.size()) {
                    Methods.showToast("检查网络，请稍后重试~", false);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Button btn = (Button) mRootView.findViewById(R.id.profile_complete_ok_btn);
                            btn.setText("重试");
                        }
                    });
                    return;
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Each entry carries univName, univId and reason, and the reason is shown
                        // in parentheses under the name.
                        closestSchool = ((JsonObject) jsonArray.get(0)).getString("univName");
                        closestSchoolId = (int) ((JsonObject) jsonArray.get(0)).getNum("univId");
                        String closestDistanceId = ((JsonObject) jsonArray.get(0)).getString("reason");
                        TextView closestSchoolTV = (TextView) mRootView.findViewById(R.id.profile_complete_school_closest_tv);
                        closestSchoolTV.setText(closestSchool);
                        TextView closestDistanceTV = (TextView) mRootView.findViewById(R.id.profile_complete_school_closest_content_tv);
                        closestDistanceTV.setText("(" + closestDistanceId + ")");

                        if (count == 2) {
                            mostSchool = ((JsonObject) jsonArray.get(1)).getString("univName");
                            mostSchoolId = (int) ((JsonObject) jsonArray.get(1)).getNum("univId");
                            String majorSchoolReason = ((JsonObject) jsonArray.get(1)).getString("reason");
                            TextView mostSchoolTV = (TextView) mRootView.findViewById(R.id.profile_complete_school_most_tv);
                            mostSchoolTV.setText(mostSchool);
                            TextView majorSchoolReasonTv = (TextView) mRootView.findViewById(R.id.profile_complete_school_most_content_tv);
                            majorSchoolReasonTv.setText("(" + majorSchoolReason + ")");
                        } else {
                            mRootView.findViewById(R.id.profile_complete_school_most_layout).setVisibility(View.GONE);
                            mRootView.findViewById(R.id.profile_complete_school_most_line).setVisibility(View.GONE);
                            mRootView.findViewById(R.id.profile_complete_school_most_radio).setVisibility(View.GONE);
                        }
                        // Reset the selection to the closest school. A choice made while loading
                        // would otherwise point at fields that were still empty.
                        selectedSchool = closestSchool;
                        selectedSchoolId = closestSchoolId;
                        ((RadioButton) mRootView.findViewById(R.id.profile_complete_school_closest_radio)).setChecked(true);
                        currentTypeView.setVisibility(View.VISIBLE);
                        mRootView.findViewById(R.id.profile_complete_progressbar_layout).setVisibility(View.GONE);
                    }
                });
            }
        }, latitude, longitude);
    }

    /**
     * Receives the school editor's result: ready-made request params, the school name and the
     * school info. It also shows the name in the "other" row. The receiver is registered on the
     * host activity, not exported on API 33 and above, and removed in onDestroy.
     */
    private void registerEditSchoolReceiver() {
        IntentFilter mIntentFilter = new IntentFilter();
        mIntentFilter.addAction("action.edit.school.finished");
        editSchoolFinishedReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                // These two values are kept together. updateSchoolInfo uses them only when both
                // are non-null.
                updateSchoolParams = (HashMap<String, String>) intent.getSerializableExtra("params");
                selectedSchool = intent.getStringExtra("school_name");
                schoolInfo = (NewSchoolInfo) intent.getSerializableExtra("school_info");
                TextView tv = (TextView) mRootView.findViewById(R.id.profile_complete_school_other_tv);
                tv.setText(selectedSchool);
                Log.d("Marlow", "onReceive updateSchoolParams = " + (updateSchoolParams!=null?updateSchoolParams.toString():null));
            }
        };
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            getActivity().registerReceiver(editSchoolFinishedReceiver, mIntentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            getActivity().registerReceiver(editSchoolFinishedReceiver, mIntentFilter);
        }
    }

    @Override
    public View getMiddleView(Context context, ViewGroup container) {
        TextView tv = TitleBarUtils.getTitleView(context);
        String title = "更新资料";
        tv.setText(title);
        return tv;
    }

    /**
     * The skip button logs the current stage, saves the completion message and marks currentStage
     * as finished without sending any data. It then relaunches with the next stage or, at the
     * portrait stage, ends the flow the same way a portrait upload does.
     */
    @Override
    public View getRightView(Context context, ViewGroup container) {
        TextView tv = TitleBarUtils.getRightTextView(context, "跳过", getResources().getColor(R.color.blue_light), 0);
        tv.setTextSize(16f);
        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switch (currentStage) {
                    case SCHOOL_TYPE:
                        OpLog.For("Hl").lp("Ba").submit();
                        break;
                    case WORK_TYPE:
                        OpLog.For("Hl").lp("Ca").submit();
                        break;
                    case EMOTION_TYPE:
                        OpLog.For("Hl").lp("Da").submit();
                        break;
                    case BIRTHDAY_TYPE:
                        OpLog.For("Hl").lp("Ea").submit();
                        break;
                    case PORTRAIT_TYPE:
                        OpLog.For("Hl").lp("Fa").submit();
                        break;
                }
                degreeInfo = getDegreeInfo(currentStage);
                SettingManager.getInstance().setCompleteDataDegreeInfo(degreeInfo);
                SettingManager.getInstance().setCompleteDataFinishStage(currentStage);
                if (currentStage != PORTRAIT_TYPE) {
                    getCompleteDataNextStage(false);
                } else {
                    SettingManager.getInstance().setIsNeedShowCompleteData(false);
                    ProfileInfoFragment.show(getActivity(), profileModel.uid, profileModel.specific_id, profileModel.user_name, null, "prof");
                    getActivity().finish();
                }
            }
        });
        return tv;
    }

    /**
     * The title bar back arrow and the hardware back key both go through the quit dialog.
     */
    @Override
    public View getLeftView(Context context, ViewGroup container) {
        View leftView = super.getLeftView(context, container);
        leftView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showQuitDialog();
            }
        });

        return leftView;
    }

    /**
     * Confirming finishes the host activity without saving progress for the current stage.
     * Cancelling only closes the dialog. Tapping outside does not dismiss it.
     */
    public void showQuitDialog() {
        new RenrenConceptDialog.Builder(getActivity())
                .setTitle("确定退出？")
                .setMessage("填写完整信息可以结识更多小伙伴噢")
                .setCanceledOnTouchOutside(false)
                .setPositiveButton("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        getActivity().finish();
                    }
                })
                .setNegativeButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                    }
                })
                .create(R.style.RenrenConceptDialog)
                .show();
    }

    /**
     * The receiver is unregistered only when one was registered, which happens on the school stage
     * alone, and while the activity is still attached.
     */
    @Override
    public void onDestroy() {
        if (editSchoolFinishedReceiver != null && getActivity()!=null) {
            getActivity().unregisterReceiver(editSchoolFinishedReceiver);
        }
        super.onDestroy();
    }

    /**
     * changeAvatar is given this fragment as the CropListener, so the cropped image comes back
     * through onCropFinish.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.profile_complete_ok_btn:
                onClickOkBtn();
                break;
            case R.id.profile_complete_portrait_iv:
            case R.id.profile_complete_portrait_edit_icon_iv:
                getActivity().changeAvatar(this);
                break;
        }
    }

    /**
     * Hides any progress bar, shows the quit dialog, and returns true so the back key does not
     * close the activity.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            dismissProgressBar();
            showQuitDialog();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Logs the stage and runs its update. FINISHED_TYPE and UNKNOWN_TYPE do nothing.
     */
    private void onClickOkBtn() {
        switch (currentStage) {
            case SCHOOL_TYPE:
                OpLog.For("Hl").lp("Bb").submit();
                updateSchoolInfo();
                break;
            case WORK_TYPE:
                OpLog.For("Hl").lp("Cb").submit();
                updateWorkInfo();
                break;
            case EMOTION_TYPE:
                OpLog.For("Hl").lp("Db").submit();
                updateEmotionInfo();
                break;
            case BIRTHDAY_TYPE:
                OpLog.For("Hl").lp("Eb").submit();
                updateBirtthdayInfo();
                break;
            case PORTRAIT_TYPE:
                OpLog.For("Hl").lp("Fb").submit();
                updatePortraitInfo();
                break;
        }
    }

    /**
     * Needs cropped bytes from onCropFinish. It starts the upload, then marks the stage finished,
     * turns off the complete-data prompt and opens the profile info page. No next-stage request is
     * made, since portrait is the last stage.
     */
    private void updatePortraitInfo() {
        if (mHeadPhotoData == null || mHeadPhotoData.length == 0) {
            Methods.showToast("没有选择新头像", false);
            return;
        }
        degreeInfo = getDegreeInfo(currentStage);
        ServiceProvider.uploadHeadPhoto(mHeadPhotoData, 0, "10551", "", null, 1);
        SettingManager.getInstance().setCompleteDataFinishStage(currentStage);
        SettingManager.getInstance().setIsNeedShowCompleteData(false);
        ProfileInfoFragment.show(getActivity(), profileModel.uid, profileModel.specific_id, profileModel.user_name, null, "prof");
        getActivity().finish();
    }

    /**
     * Rejects the tap while the text still shows the unfilled placeholder or no year has been
     * picked. The date goes out as a JSON string under update_birthday with a 1-based month.
     * profileModel is updated first so that saveUserInfo stores the date once the server accepts
     * it.
     */
    private void updateBirtthdayInfo() {
        if (birthdayTV.getText().toString().equals("未填写") || beforeYear == 0) {
            Methods.showToast("您的生日为空哦", false);
            return;
        }
        HashMap<String, String> requestParams = new HashMap<>();
        JsonObject jsonObject = new JsonObject();
        jsonObject.put("year", beforeYear);
        jsonObject.put("month", beforeMonth);
        jsonObject.put("day", beforeDay);

        profileModel.birthYear = beforeYear;
        profileModel.birthMonth = beforeMonth;
        profileModel.birthDay = beforeDay;
        requestParams.put("update_birthday", jsonObject.toJsonString());
        updateUserInfo(8, requestParams);
    }

    /**
     * Sends the status code for the selected label for Variables.user_id. Success stores progress
     * and requests the next stage. An error shows a failure toast and hides the progress bar. A
     * null response returns with the progress bar still showing.
     */
    private void updateEmotionInfo() {
        showProgressBar();
        degreeInfo = getDegreeInfo(currentStage);
        INetResponse emotionResponse = new INetResponse() {
            @Override
            public void response(INetRequest request, JsonValue response) {
                final JsonObject result = (JsonObject) response;
                if (result == null) {
                    return;
                }
                if (Methods.noError(request, result)) {
                    result.getBool("result");
                    Methods.showToast("更新成功", false);
                    SettingManager.getInstance().setCompleteDataFinishStage(currentStage);
                    SettingManager.getInstance().setCompleteDataDegreeInfo(degreeInfo);
                    getCompleteDataNextStage(false);
                } else {
                    Methods.showToast("更新失败", false);
                    dismissProgressBar();
                }
            }
        };
        // Labels and codes are matched by position: the label found at index i in emotionItems
        // selects the code at index i in emotionTypes.
        for (int i = 0; i < EmotionModel.emotionItems.length; i++) {
            if (EmotionModel.emotionItems[i].equals(selectedEmotion)) {
                beforeEmotion = EmotionModel.emotionTypes[i];
                break;
            }
        }
        ServiceProvider.setEmotionState(emotionResponse, Variables.user_id, beforeEmotion, false);
    }

    /**
     * An empty company name is rejected. Otherwise a one-entry workplace list is built with the
     * typed name at index 0. Its string form is sent under save_workplace_info and its local DB
     * form is stored in profileModel.
     */
    private void updateWorkInfo() {
        String workName = workEditText.getText().toString();
        if (TextUtils.isEmpty(workName)) {
            Methods.showToast("公司名称不能为空", false);
            return;
        }
        HashMap<String, String> requestParams = new HashMap<String, String>();
        NewWork work = new NewWork();
        work.company = workName;
        work.type = 1;
        WorkInfo workInfo = new WorkInfo();
        workInfo.list.add(0, work);

        requestParams.put("save_workplace_info", workInfo.toString());
        profileModel.workInfo = workInfo.toLocalDBString();
        updateUserInfo(2, requestParams);
    }

    /**
     * Uses the editor's params and info when the broadcast delivered both. Otherwise it builds a
     * one-school list from the radio choice, falling back to the closest school. If that is still
     * empty because suggestions never loaded, it restarts the location lookup and shows the retry
     * label instead of sending.
     */
    private void updateSchoolInfo() {
        if (updateSchoolParams == null || schoolInfo == null) {
            updateSchoolParams = new HashMap<String, String>();
            NewSchool newSchool = new NewSchool();
            selectedSchool = TextUtils.isEmpty(selectedSchool) ? closestSchool : selectedSchool;
            if (TextUtils.isEmpty(selectedSchool)) {
                Methods.showToast("检查网络，请稍后重试~", false);
                initLocationInfo();
                Button btn = (Button) mRootView.findViewById(R.id.profile_complete_ok_btn);
                btn.setText("重试");
                return;
            }
            newSchool.schoolName = selectedSchool;
            newSchool.schoolId = selectedSchoolId;
            schoolInfo = new NewSchoolInfo();
            schoolInfo.addSchool(0, newSchool);
            updateSchoolParams.put("save_university_info", schoolInfo.getUpdateStr(0));
        }
        // Stored on the model before the request so that saveUserInfo keeps it locally once the
        // server accepts.
        profileModel.schoolInfo = schoolInfo.toString();
        updateUserInfo(1, updateSchoolParams);
    }

    /**
     * Shared by the school, work and birthday stages, each passing its own type code and params.
     * Only a response whose result equals 1 counts as success: the model is saved locally,
     * progress is stored, and the next stage is requested. Any other result, or an error, just
     * hides the progress bar and leaves the user on the same stage to try again.
     */
    private void updateUserInfo(int type, HashMap<String, String> requestParams) {
        showProgressBar();
        degreeInfo = getDegreeInfo(currentStage);
        ServiceProvider.updateInfo(type, requestParams, new INetResponse() {
            @Override
            public void response(INetRequest request, JsonValue response) {
                JsonObject jsonObject = (JsonObject) response;
                if (Methods.noError(request, jsonObject)) {
                    int result = (int) jsonObject.getNum("result");
                    if (result == 1) {
                        saveUserInfo();
                        Methods.showToast("更新成功", false);
                        SettingManager.getInstance().setCompleteDataFinishStage(currentStage);
                        SettingManager.getInstance().setCompleteDataDegreeInfo(degreeInfo);
                        getCompleteDataNextStage(false);
                    } else {
                        dismissProgressBar();
                    }
                } else {
                    dismissProgressBar();
                }
            }
        });
    }

    /**
     * Asks the server for the stage after currentStage. With isRefresh, the answer becomes
     * currentStage and is shown in place. Otherwise a new instance is launched with it and the
     * current activity finishes, so each stage gets its own activity. The progress bar is hidden
     * in both cases.
     */
    private void getCompleteDataNextStage(final boolean isRefresh) {
        ServiceProvider.getCompleteDataNextStage(new INetResponseWrapper() {
            @Override
            public void onSuccess(INetRequest request, final JsonObject jsonObject) {
                Log.d("Marlow", "getCompleteDataNextStage: " + jsonObject.toJsonString());
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        nextStage = (int) jsonObject.getNum("nextStage");

                        if (isRefresh) {
                            currentStage = nextStage;
                            nextStage = -1;
                            initViews(currentStage);
                        } else {
                            ProfileCompleteFragment.show(getActivity(), profileModel, nextStage);
                            getActivity().finish();
                        }
                        dismissProgressBar();
                    }
                });
            }
        }, currentStage);
    }

    /**
     * Writes the edited profileModel through ProfileDataHelper so the local copy matches what the
     * server accepted.
     */
    private void saveUserInfo() {
        ProfileDataHelper.getInstance().setModel(RenrenApplication.getContext(), profileModel);
    }

    /**
     * Shows the cropped file in the portrait view, with no stub or failure image, and reads the
     * same file into the bytes used for upload. An empty path is ignored.
     */
    @Override
    public void onCropFinish(Uri uri) {
        String picPath = uri.getPath();
        if (!TextUtils.isEmpty(picPath)) {
            LoadOptions options = new LoadOptions();
            int imgSize = getResources().getDimensionPixelSize(R.dimen.headsize_110);
            options.setSize(imgSize, imgSize);
            options.stubImage = -1;
            options.imageOnFail = -1;
            String picBase = RecyclingUtils.Scheme.FILE.wrap(picPath);
            portraitIV.loadImage(picBase, options, null);
            mHeadPhotoData = Methods.toByteArray(picPath);
        }
    }

    /**
     * Message saved after a stage is finished or skipped, describing how much remains: 40% after
     * school, down to complete after portrait. Any other stage, including FINISHED_TYPE and
     * UNKNOWN_TYPE, returns null.
     */
    public static String getDegreeInfo(int stage) {
        String degree = null;
        switch (stage) {
            case SCHOOL_TYPE:
                degree = "个人资料有40%未完善";
                break;
            case WORK_TYPE:
                degree = "个人资料有30%未完善";
                break;
            case EMOTION_TYPE:
                degree = "个人资料有20%未完善";
                break;
            case BIRTHDAY_TYPE:
                degree = "个人资料有10%未完善";
                break;
            case PORTRAIT_TYPE:
                degree = "个人资料已经完善";
                break;
        }
        return degree;
    }

}
