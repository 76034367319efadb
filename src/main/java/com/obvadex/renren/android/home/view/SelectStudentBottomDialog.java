/*
 * Bottom dialog that shows the current filter conditions (name, school, location, jobs, age, sex),
 * each with its own clear icon, plus a link that clears them all; it reports taps to an
 * OnClickMenuItemListener as numeric codes. Each setter writes its text, shows the clear icon only
 * when the displayed text is non-empty, and then recomputes whether the clear-all link is visible.
 * Row taps send codes 1 to 6, the result button sends 7, each clear icon blanks its field and
 * calls clearCondition with the same code, and clear-all resets the fields and sends 0. Setting
 * the name with a colour locks it against the plain name setter and reset. Touches outside the
 * window are logged as an analytics event when the host activity is a SelectStudentsActivity.
 */
package com.obvadex.renren.android.home.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.obvadex.base.utils.StringUtils;
import com.obvadex.renren.android.R;
import com.obvadex.renren.android.home.activitys.SelectStudentsActivity;
import com.obvadex.renren.android.utils.BIUtils;

public class SelectStudentBottomDialog extends Dialog {

    @BindView(R.id.rl_edit_user_name_layout)
    RelativeLayout rlEditUserNameLayout;
    @BindView(R.id.rl_edit_school_layout)
    RelativeLayout rlEditSchoolLayout;
    @BindView(R.id.rl_edit_location_layout)
    RelativeLayout rlEditLocationLayout;
    @BindView(R.id.rl_edit_jobs_layout)
    RelativeLayout rlEditJobsLayout;
    @BindView(R.id.rl_edit_age_layout)
    RelativeLayout rlEditAgeLayout;
    @BindView(R.id.tv_user_name)
    TextView tvUserName;
    @BindView(R.id.tv_school_name)
    TextView tvSchoolName;
    @BindView(R.id.tv_sex)
    TextView tvSex;
    @BindView(R.id.tv_location)
    TextView tvLocation;
    @BindView(R.id.tv_jobs)
    TextView tvJobs;
    @BindView(R.id.tv_age)
    TextView tvAge;
    @BindView(R.id.tv_select_result)
    TextView tvSelectResult;
    @BindView(R.id.iv_close_user_name)
    ImageView ivCloseUserName;
    @BindView(R.id.iv_close_school)
    ImageView ivCloseSchool;
    @BindView(R.id.iv_close_location)
    ImageView ivCloseLocation;
    @BindView(R.id.iv_close_jobs)
    ImageView ivCloseJobs;
    @BindView(R.id.iv_close_age)
    ImageView ivCloseAge;
    @BindView(R.id.iv_close_sex)
    ImageView ivCloseSex;
    @BindView(R.id.rl_edit_sex_layout)
    RelativeLayout rlEditSexLayout;
    @BindView(R.id.tv_delete_all_info)
    TextView tvDeleteAllInfo;

    /**
     * The user-name row reacts only when this is 1.
     */
    private int mType;

    /**
     * While null, every click in onViewClicked is ignored.
     */
    private OnClickMenuItemListener itemListener;

    public SelectStudentBottomDialog(Context context,int type) {
        super(context, R.style.FreshNewsBottomDialog);
        mType = type;
        initDialog();
    }

    /**
     * Set only by the two-argument setUserName and never cleared in this class; once true, the
     * plain setUserName and resetInfo leave the name alone.
     */
    private boolean isUpdateUserName;//是否更新了用户名称非修改状态

    private void initDialog() {
        // Inflated with no parent, so the size is set on the window below instead of by the layout
        // root.
        View dialogView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_select_user, null, false);
        setContentView(dialogView);
        ButterKnife.bind(this, dialogView);
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        Window dialogWindow = this.getWindow();
        if (dialogWindow != null) {
            // The dialog is pinned to the bottom edge, spans the full width, wraps its height and
            // dims what is behind it to 30%.
            dialogWindow.setGravity(Gravity.BOTTOM);
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.dimAmount = 0.3f;
            dialogWindow.setAttributes(lp);
        }
    }

    @OnClick({R.id.iv_close_user_name, R.id.rl_edit_user_name_layout, R.id.iv_close_school, R.id.rl_edit_school_layout,
            R.id.iv_close_location, R.id.rl_edit_location_layout, R.id.iv_close_jobs, R.id.rl_edit_jobs_layout,
            R.id.iv_close_age, R.id.rl_edit_age_layout, R.id.iv_close_sex, R.id.rl_edit_sex_layout, R.id.tv_select_result,R.id.tv_delete_all_info})
    public void onViewClicked(View view) {

        if (null == itemListener) {
            return;
        }
        switch (view.getId()) {
            case R.id.tv_select_result:
                itemListener.clickMenuItem(view, 7);
                break;
            case R.id.rl_edit_user_name_layout:
                // Unlike the other rows, this row reports before it dismisses the dialog, and it
                // does nothing unless mType is 1.
                if(mType==1){
                    itemListener.clickMenuItem(view, 1);
                    dismiss();
                }
                break;
            case R.id.rl_edit_school_layout:
                dismiss();
                itemListener.clickMenuItem(view, 2);
                break;
            case R.id.rl_edit_location_layout:
                dismiss();
                itemListener.clickMenuItem(view, 3);
                break;
            case R.id.rl_edit_jobs_layout:
                dismiss();
                itemListener.clickMenuItem(view, 4);
                break;
            case R.id.rl_edit_age_layout:
                dismiss();
                itemListener.clickMenuItem(view, 5);
                break;
            case R.id.rl_edit_sex_layout:
                dismiss();
                itemListener.clickMenuItem(view, 6);
                break;
            case R.id.iv_close_user_name:
                // When the name is locked this setter returns early, yet clearCondition(1) is
                // still sent.
                setUserName("");
                itemListener.clearCondition(1);
                break;
            case R.id.iv_close_school:
                itemListener.clearCondition(2);
                setSchoolName("");
                break;
            case R.id.iv_close_location:
                itemListener.clearCondition(3);
                setLocation("");
                break;
            case R.id.iv_close_jobs:
                itemListener.clearCondition(4);
                setJobsName("");
                break;
            case R.id.iv_close_age:
                itemListener.clearCondition(5);
                setAge("");
                break;
            case R.id.iv_close_sex:
                itemListener.clearCondition(6);
                setSex("");
                break;
            case R.id.tv_delete_all_info:
                resetInfo();
                isShowReset();
                // Code 0 tells the listener that every condition was cleared.
                itemListener.clearCondition(0);
                break;

            default:
                break;
        }
    }

    private void resetInfo() {
        // A locked name survives a reset.
        if(!isUpdateUserName){
            setUserName("");
        }
        setSchoolName("");
        setLocation("");
        setJobsName("");
        setAge("");
        setSex("");
    }

    /**
     * The clear icon depends on the text after formatting, not on the raw argument.
     */
    public void setSchoolName(String schoolName) {
        tvSchoolName.setText(StringUtils.instance().formartEmptyString(schoolName));
        if (!TextUtils.isEmpty(tvSchoolName.getText())) {
            ivCloseSchool.setVisibility(View.VISIBLE);
        } else {
            ivCloseSchool.setVisibility(View.GONE);
        }
        isShowReset();
    }

    public void setJobsName(String jobsName) {
        tvJobs.setText(StringUtils.instance().formartEmptyString(jobsName));
        if (!TextUtils.isEmpty(tvJobs.getText())) {
            ivCloseJobs.setVisibility(View.VISIBLE);
        } else {
            ivCloseJobs.setVisibility(View.GONE);
        }
        isShowReset();
    }


    public void setUserName(String userName) {
        if(isUpdateUserName){
            return;
        }
        tvUserName.setText(StringUtils.instance().formartEmptyString(userName));
        if (!TextUtils.isEmpty(tvUserName.getText())) {
            ivCloseUserName.setVisibility(View.VISIBLE);
        } else {
            ivCloseUserName.setVisibility(View.GONE);
        }
        isShowReset();
    }

    /**
     * Locks the name: the colour and text are applied, the clear icon is hidden so the name can't
     * be cleared, and later plain setUserName calls are ignored.
     */
    public void setUserName(String userName,int color) {
        isUpdateUserName = true;
        tvUserName.setTextColor(color);
        tvUserName.setText(StringUtils.instance().formartEmptyString(userName));

        ivCloseUserName.setVisibility(View.GONE);

        isShowReset();
    }

    /**
     * Spaces are removed, so "a b c" is shown as "abc"; unlike the other setters this text is not
     * passed through formartEmptyString.
     */
    public void setLocation(String userName) {

        if (!TextUtils.isEmpty(userName)) {
            userName = userName.replace(" ", "");
        }
        tvLocation.setText(userName);
        if (!TextUtils.isEmpty(tvLocation.getText())) {
            ivCloseLocation.setVisibility(View.VISIBLE);
        } else {
            ivCloseLocation.setVisibility(View.GONE);
        }
        isShowReset();
    }

    public void setSex(String userName) {
        tvSex.setText(StringUtils.instance().formartEmptyString(userName));
        if (!TextUtils.isEmpty(tvSex.getText())) {
            ivCloseSex.setVisibility(View.VISIBLE);
        } else {
            ivCloseSex.setVisibility(View.GONE);
        }
        isShowReset();
    }

    public void setAge(String userName) {
        tvAge.setText(StringUtils.instance().formartEmptyString(userName));
        if (!TextUtils.isEmpty(tvAge.getText())) {
            ivCloseAge.setVisibility(View.VISIBLE);
        } else {
            ivCloseAge.setVisibility(View.GONE);
        }
        isShowReset();
    }

    /**
     * The clear-all link stays visible while any of the six fields has text, and hides only when
     * all six are empty.
     */
    private void isShowReset() {
        if (TextUtils.isEmpty(tvUserName.getText())
                && TextUtils.isEmpty(tvSchoolName.getText())
                && TextUtils.isEmpty(tvLocation.getText())
                && TextUtils.isEmpty(tvJobs.getText())
                && TextUtils.isEmpty(tvAge.getText())
                && TextUtils.isEmpty(tvSex.getText())) {
            tvDeleteAllInfo.setVisibility(View.GONE);
        } else {
            tvDeleteAllInfo.setVisibility(View.VISIBLE);
        }
    }

    public void setOnClickMenuItemListener(OnClickMenuItemListener listener) {
        itemListener = listener;
    }

    public interface OnClickMenuItemListener {
        void clickMenuItem(View view, int type);

        //清除某条件
        void clearCondition(int type);
    }

    /**
     * 下面的代码用于在点击dialog外部区域时上报埋点
     */
    private Activity mActivity;

    /**
     * Outside touches are logged only when the activity set here is a SelectStudentsActivity.
     */
    public void setActivity(Activity activity) {
        mActivity = activity;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mActivity != null && mActivity instanceof SelectStudentsActivity) {
            // The event is still handed to the superclass afterwards, so an outside tap also
            // cancels the dialog as setCanceledOnTouchOutside requires.
            if (isOutOfBounds(getContext(), event)) {
                BIUtils.onEvent("rr_app_screeningclassmates_clickblank");
            }
        }
        return super.onTouchEvent(event);
    }

    /**
     * Coordinates are relative to the window, with a slop margin: with a slop of 8 and a width of
     * 1080, x = 1085 counts as inside and x = 1090 as outside.
     */
    private boolean isOutOfBounds(Context context, MotionEvent event) {
        final int x = (int) event.getX();
        final int y = (int) event.getY();
        final int slop = ViewConfiguration.get(context).getScaledWindowTouchSlop();
        final View decorView = getWindow().getDecorView();
        return (x < -slop) || (y < -slop)
                || (x > (decorView.getWidth() + slop))
                || (y > (decorView.getHeight() + slop));

    }

}
