/*
 * A screen where the user writes a reason for asking to join a group. Arguments supply the group
 * id, group type and optional click type. Once the entry animation ends it fetches a
 * join-permission notice into the note view. While the user types, a counter shows the length
 * against the limit. The title-bar button checks the stripped reason, sends the join request,
 * toasts the server summary and closes the screen when the returned code is 1.
 */
package com.obvadex.renren.android.lbsgroup.groupprofile;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.lbsgroup.StatisticsEnum;
import com.obvadex.renren.android.service.ServiceProvider;
import com.obvadex.renren.android.ui.base.BaseActivity;
import com.obvadex.renren.android.ui.base.fragment.BaseFragment;
import com.obvadex.renren.android.ui.newui.TerminalIAcitvity;
import com.obvadex.renren.android.ui.newui.TitleBarUtils;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.net.INetRequest;
import com.obvadex.renren.net.INetResponse;
import com.obvadex.renren.utils.json.JsonObject;
import com.obvadex.renren.utils.json.JsonValue;

/**
 * Registers itself as the EditText's TextWatcher so the counter refreshes after every edit.
 */
public class LbsGroupJoinReasonFragment extends BaseFragment implements TextWatcher {

    private BaseActivity mActivity;
    private long mGroupId;
    private String countText = null;
    private String mReasonText = null;
    /**
     * One limit serves two checks that measure differently. The counter uses the raw length, while
     * submission strips spaces and newlines first, so "a b\n" shows 4/50 but submits as "ab" with
     * length 2.
     */
    private int CONTENT_MAX_LENGTH = 50;

    private EditText mReasonEdit;
    private TextView mCountText;
    private TextView mJoinNote;
    private FrameLayout mRootView;
    private TextView titleBarRightBtn;

    public ForegroundColorSpan redSpan = new ForegroundColorSpan(Color.RED);
    /**
     * Assigned in onCreateView before initView attaches the text listener, so afterTextChanged
     * always finds it set.
     */
    public ForegroundColorSpan graySpan;

    private int mGroupType;
    private StatisticsEnum.ClickTypeApplyToGroup mClickType;

    public static void show(Context context, Bundle bundle) {
        TerminalIAcitvity.show(context, LbsGroupJoinReasonFragment.class, bundle, null);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Kept for popFragment after a successful request, so the host must be a BaseActivity.
        mActivity = (BaseActivity) getActivity();
        // the span needs the resolved color value, not the resource id
        graySpan = new ForegroundColorSpan(getResources().getColor(R.color.v_5_6_record_info_textcolor));
        mRootView = (FrameLayout) this.getActivity().getLayoutInflater().inflate(R.layout.v6_0_freshman_join_group_reason, null);
        // Arguments are read before initView because initView decides from mGroupType whether to
        // hide the join note.
        getData(args);
        initView();
        // Set up after inflation. The submit handler checks isInitProgressBar before showing the
        // bar.
        initProgressBar(mRootView);
        return mRootView;
    }

    /**
     * Missing keys leave the id and type at 0. A non-empty click_type must name a
     * ClickTypeApplyToGroup constant, or valueOf throws IllegalArgumentException. An empty or
     * absent value leaves mClickType null, and requestToJoinGroup then falls back to homepage.
     */
    private void getData(Bundle args) {
        if (args != null) {
            mGroupId = args.getLong("group_id");
            mGroupType = args.getInt("group_type");
            if (!TextUtils.isEmpty(args.getString("click_type"))) {
                mClickType = StatisticsEnum.ClickTypeApplyToGroup.valueOf(args.getString("click_type"));
            }
        }
    }

    @Override
    public void onEnterAnimationEnd(Animation animation) {
        // The notice is requested only after the entry animation, not when the view is created.
        getJoinGroupPermission();
        super.onEnterAnimationEnd(animation);
    }

    private void initView() {
        mReasonEdit = (EditText) mRootView.findViewById(R.id.lbsgroup_join_group_reason_edit);
        mReasonEdit.addTextChangedListener(this);
        mCountText = (TextView) mRootView.findViewById(R.id.lbsgroup_join_group_reason_count);
        mJoinNote = (TextView) mRootView.findViewById(R.id.join_note);

        // The note is hidden for group type 3, though getJoinGroupPermission still sets its text
        // afterwards.
        if (mGroupType == 3) {
            mJoinNote.setVisibility(View.GONE);
        }
    }

    @Override
    public String onSetTitleString() {
        return getActivity().getString(R.string.v6_0_3_lbsgroup_join_group_title);
    }

    @Override
    public View getRightView(Context context, ViewGroup titleBar) {
        // Built once and reused whenever the title bar asks for its right view again.
        if (titleBarRightBtn == null) {
            titleBarRightBtn = TitleBarUtils.getRightTextView(context,
                    getResources().getString(R.string.lbs_group_album_new_title_right));
            titleBarRightBtn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    mReasonText = mReasonEdit.getText().toString();
                    // Only newlines and ordinary spaces are removed, not tabs or other whitespace,
                    // and the stripped text is what gets sent. For example, "  hi \n" becomes "hi"
                    // (length 2) and is accepted.
                    mReasonText = mReasonText.replace("\n", "").replace(" ", "");
                    if (mReasonText.length() > 0 && mReasonText.length() <= CONTENT_MAX_LENGTH) {
                        if (isInitProgressBar()) {
                            showProgressBar();
                        }
                        requestToJoinGroup();
                        Methods.hideSoftInputMethods(mRootView);
                    } else {
                        String toast = null;
                        // Reaching this branch means exactly one of these two conditions holds, so
                        // the toast text is never null.
                        if (mReasonText.length() <= 0) {
                            toast = getResources().getString(R.string.v6_0_3_lbsgroup_join_group_reason_less);
                        } else if (mReasonText.length() > CONTENT_MAX_LENGTH) {
                            toast = getResources().getString(R.string.v6_0_3_lbsgroup_join_group_reason_more);
                        }
                        Methods.showToast(toast, false);
                    }
                }
            });
        }

        return titleBarRightBtn;
    }

    private void getJoinGroupPermission() {
        // Each view update is wrapped in runOnUiThread so this callback can run on any thread.
        // Responses that are not a JsonObject are ignored, and the note keeps its layout text.
        ServiceProvider.getJoinGroupPermissionNotify(new INetResponse() {

            @Override
            public void response(INetRequest req, JsonValue res) {
                if (res instanceof JsonObject) {
                    JsonObject obj = (JsonObject) res;
                    // Three outcomes: success shows the server's result text, a network error
                    // shows a generic string, and any other error shows the server's error_msg.
                    if (Methods.noError(req, obj)) {
                        final String summary = obj.getString("result");
                        obj.getNum("max_number");
                        obj.getNum("available_number");
                        runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                mJoinNote.setText(summary);
                            }
                        });
                    } else if (Methods.isNetworkError(obj)) {
                        runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                mJoinNote.setText(R.string.network_exception);
                            }
                        });
                    } else {
                        final String errorMsg = obj.getString("error_msg");
                        runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                mJoinNote.setText(errorMsg);
                            }
                        });
                    }
                }
            }
        }, false);
    }

    /**
     * On success the toast and the dismissal are posted to the application handler. Code 1 closes
     * the screen, and any other code only shows the summary. An error response just dismisses the
     * progress bar without a message.
     */
    private void requestToJoinGroup() {
        INetResponse requestToJoinGroupResponseListener = new INetResponse() {
            @Override
            public void response(INetRequest request, JsonValue response) {
                if (response instanceof JsonObject) {
                    final JsonObject map = (JsonObject) response;
                    if (Methods.noError(request, map)) {
                        final int code = (int) map.getNum("code");
                        RenrenApplication.getApplicationHandler().post(new Runnable() {

                            @Override
                            public void run() {
                                Methods.showToast(map.getString("summary"), false);
                                dismissProgress();
                                if (code == 1) {
                                    mActivity.popFragment();
                                }
                            }
                        });
                    } else {
                        dismissProgress();
                    }
                }
            }
        };
        // Without a click type from the arguments, the request is reported as coming from the
        // homepage.
        if (mClickType == null) {
            ServiceProvider.requestToJoinGroup(requestToJoinGroupResponseListener, mGroupId, mReasonText,
                    StatisticsEnum.ClickTypeApplyToGroup.homepage.type, false);
        } else {
            ServiceProvider.requestToJoinGroup(requestToJoinGroupResponseListener, mGroupId, mReasonText,
                    mClickType.type, false);
        }
    }

    /**
     * Runs on the UI thread and checks isProgressBarShow first, so calling it when no bar is
     * visible does nothing.
     */
    private void dismissProgress() {
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                if (isProgressBarShow()) {
                    dismissProgressBar();
                }
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        // mReasonEdit is null until initView runs. Clearing focus and hiding the keyboard keeps
        // the soft input from lingering after the screen leaves.
        if (mReasonEdit != null) {
            mReasonEdit.clearFocus();
            Methods.hideSoftInputMethods(mReasonEdit);
        }
    }

    /**
     * Unused. Only afterTextChanged reacts to edits.
     */
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    /**
     * Unused, for the same reason as beforeTextChanged.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // The span covers the whole counter. For example, 51 characters gives "51/50" in red,
        // while 50 gives "50/50" in gray.
        int len = s.length();
        String countText = len + "/" + CONTENT_MAX_LENGTH;
        if (len > CONTENT_MAX_LENGTH) {
            SpannableStringBuilder builder1 = new SpannableStringBuilder(countText);
            builder1.setSpan(redSpan, 0, countText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            mCountText.setText(builder1);
        } else {
            SpannableStringBuilder builder2 = new SpannableStringBuilder(countText);
            builder2.setSpan(graySpan, 0, countText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            mCountText.setText(builder2);
        }
    }
}
