/*
 * Shows a seven-day sign-in calendar for new users and lets the user sign in for today and receive
 * a gift. The activity is started through show() with a SignInInfo extra, or it fetches that info
 * through ISignInModelImpl when the extra is missing. initData paints each day from that info:
 * earlier days are marked as signed, and today's tile shows either the signed look or the sign
 * icon. Pressing the sign button calls ISignGetGiftModelImpl, then repaints today's tile and opens
 * a dialog that shows the gift text. The day tiles open a preview popup, and the back key is
 * consumed.
 */
package com.obvadex.renren.android.newuser.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.Log;
import com.obvadex.renren.android.img.recycling.view.AutoAttachRecyclingImageView;
import com.obvadex.renren.android.newuser.bean.SignGetGfitInfo;
import com.obvadex.renren.android.newuser.bean.SignInInfo;
import com.obvadex.renren.android.newuser.listener.OnGetSignInInfoListener;
import com.obvadex.renren.android.newuser.listener.OnSignGetGiftListener;
import com.obvadex.renren.android.newuser.model.ISignGetGiftModelImpl;
import com.obvadex.renren.android.newuser.model.ISignInModelImpl;
import com.obvadex.renren.android.settingManager.SettingManager;
import com.obvadex.renren.android.statisticsLog.OpLog;
import com.obvadex.renren.android.ui.base.AnimationManager;
import com.obvadex.renren.android.ui.base.BaseActivity;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.utils.json.JsonObject;

public class NewUserSignInActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Null while data is still loading; onClick treats null as "not ready yet". initDayNum and the
     * sign-success callback change this object in place (dayLeftId, isSignToday).
     */
    private SignInInfo mSignInInfo;
    /**
     * Lets the network callbacks check isFinishing() and post to the UI thread. It must be set
     * before initViews, which inflates the preview layout through it.
     */
    private Activity mActivity;

    /**
     * The "sign_in_info" key must match the one onCreate reads. The info travels as a Serializable
     * extra.
     */
    public static void show(Activity activity, SignInInfo signInInfo) {
        Intent intent = new Intent(activity, NewUserSignInActivity.class);
        intent.putExtra("sign_in_info", signInInfo);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_desktop_sign_in_layout);
        mActivity = this;
        // A missing extra simply yields null. The catch covers a failed cast or failed
        // deserialization and also falls back to null, which makes initData fetch the info from
        // the network.
        try {
            mSignInInfo = (SignInInfo) this.getIntent()
                    .getSerializableExtra("sign_in_info");
        } catch (Exception e) {
            Log.d("Tester", e.getMessage());
            mSignInInfo = null;
        }
        // The order matters: initData and initListener both use the view fields that initViews
        // fills in.
        initViews();
        initData(mSignInInfo);
        initListener();
    }

    private void initListener() {
        signInBtn.setOnClickListener(this);
        cancleBtn.setOnClickListener(this);
        for (View temp : dayLayout) {
            temp.setOnClickListener(this);
        }
    }

    /**
     * With non-null info it paints the calendar directly. With null info it shows the spinner,
     * fetches the info asynchronously and re-enters itself on the UI thread with the result.
     */
    private void initData(SignInInfo mSignInInfo) {
        this.mSignInInfo = mSignInInfo;
        if (this.mSignInInfo != null) {
            timeTv.setText(mSignInInfo.todayDate);
            // initDayNum runs before the range check. For signDays of 7 or more it switches to the
            // "finished" background. Any value outside 1..7 then closes the activity.
            initDayNum(mSignInInfo);
            if (mSignInInfo.signDays < 1 || mSignInInfo.signDays > 7) {
                finish();
                return;
            }
            // Marks every day before the current one as signed. Example: signDays = 3 resets
            // positions 0 and 1, and position 2 is handled below.
            for (int i = 0; i < mSignInInfo.signDays - 1; i++) {
                resetView(i);
            }
            // If today is already signed, the button turns grey and today's tile gets the signed
            // look too. Otherwise only the sign icon is shown on today's tile, at index signDays -
            // 1.
            if (mSignInInfo.isSignToday) {
                signInBtn.setTextColor(getResources().getColor(R.color.white));
                Drawable drawable = getResources().getDrawable(R.drawable.common_btn_gray_ba_semi_circle_normal);
                signInBtn.setBackgroundDrawable(drawable);
                resetView(mSignInInfo.signDays - 1);
            } else {
                daySignIv[mSignInInfo.signDays - 1].setImageResource(R.drawable.dialog_desktop_sign_in_sign_icon);
            }
        } else {
            progressLayout.setVisibility(View.VISIBLE);
            ISignInModelImpl signInModel = new ISignInModelImpl();
            signInModel.getSignInInfo(
                    false, new OnGetSignInInfoListener() {
                        @Override
                        public void onGetSignInInfoSuccess(final SignInInfo signInInfo) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Re-entering initData with the fetched info takes the
                                    // non-null branch above, on the UI thread where views may be
                                    // touched.
                                    initData(signInInfo);
                                    progressLayout.setVisibility(View.GONE);
                                }
                            });
                        }

                        @Override
                        public void onGetSignInInfoError(JsonObject jsonObject) {
                            // On error the spinner is hidden and mSignInInfo stays null, so a
                            // later click in onClick retries the fetch.
                            Methods.showToastByNetworkError();
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    progressLayout.setVisibility(View.GONE);
                                }
                            });
                        }
                    });
        }
    }

    /**
     * Number icons indexed by dayLeftId: index 0 shows the "1" icon, index 1 the "2" icon and
     * index 2 the "3" icon.
     */
    int[] dayLeftIds = new int[]{R.drawable.dialog_desktop_sign_in_num_1_icon,
            R.drawable.dialog_desktop_sign_in_num_2_icon,
            R.drawable.dialog_desktop_sign_in_num_3_icon};

    /**
     * Computes dayLeftId, the number of days until the next gift day (day 2, 4 or 7) minus one,
     * with a signed today counting one day less. That value picks the icon from dayLeftIds, so it
     * must land in 0..2.
     */
    private void initDayNum(SignInInfo mSignInInfo) {
        // Seven or more signed days ends the calendar: the number icon is hidden and the finished
        // backgrounds are set, with no index computed.
        if (mSignInInfo.signDays >= 7) {
            // 签到结束
            dayNumIv.setVisibility(View.GONE);
            ImageView iv = (ImageView) findView(R.id.dialog_desktop_sign_in_bg_iv);
            iv.setImageResource(R.drawable.dialog_desktop_sign_in_end_bg);
            View leftLayout = findView(R.id.dialog_desktop_sign_in_bg_layout);
            leftLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.renren_dialog_bg));

            return;
        } else if (mSignInInfo.signDays > 0 && mSignInInfo.signDays <= 2) {
            // Example: signDays 1, not signed gives 2 - 1 = 1, the "2" icon. Signed gives 0. With
            // signDays 2 and signed, the result is -1, which is clamped to 1: two days until day
            // 4.
            mSignInInfo.dayLeftId = 2 - mSignInInfo.signDays;
            if (mSignInInfo.isSignToday) {
                mSignInInfo.dayLeftId -= 1;
            }
            if (mSignInInfo.dayLeftId < 0) {
                mSignInInfo.dayLeftId = 1;
            }
        } else if (mSignInInfo.signDays > 2 && mSignInInfo.signDays <= 4) {
            // Example: signDays 4, not signed gives 0. Signed gives -1, which is clamped to 2:
            // three days until day 7.
            mSignInInfo.dayLeftId = 4 - mSignInInfo.signDays;
            if (mSignInInfo.isSignToday) {
                mSignInInfo.dayLeftId -= 1;
            }
            if (mSignInInfo.dayLeftId < 0) {
                mSignInInfo.dayLeftId = 2;
            }
        } else if (mSignInInfo.signDays > 4 && mSignInInfo.signDays <= 7) {
            // Here 5 gives 2, or 1 once signed, and 6 gives 1, or 0 once signed. The value stays
            // inside 0..2 without a clamp.
            mSignInInfo.dayLeftId = 7 - mSignInInfo.signDays;
            if (mSignInInfo.isSignToday) {
                mSignInInfo.dayLeftId -= 1;
            }
        }
        dayNumIv.setImageResource(dayLeftIds[mSignInInfo.dayLeftId]);
    }

    /**
     * Gives the zero-based day tile its signed look: blue text, hidden sign icon, an enlarged
     * open-gift image and, where one exists, a gold line.
     */
    private void resetView(int position) {
        // 已签到
        dayTv[position].setTextColor(getResources().getColor(R.color.blue_light));
        daySignIv[position].setVisibility(View.GONE);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) dayGiftIv[position].getLayoutParams();
        // Converts a fixed 57-unit square and a 32-unit left margin to pixels for the opened gift
        // through Methods.computePixelsWithDensity.
        params.width = Methods.computePixelsWithDensity(57);
        params.height = params.width;
        params.setMargins(Methods.computePixelsWithDensity(32), 0, 0, 0);
        // Positions 1, 3 and 6 are days 2, 4 and 7, the same days initDayNum counts toward. They
        // get the big open gift, and every other day gets the small one.
        if (position == 1 || position == 3 || position == 6) {
            dayGiftIv[position].setImageResource(R.drawable.dialog_desktop_sign_in_big_gift_open_icon);
        } else {
            dayGiftIv[position].setImageResource(R.drawable.dialog_desktop_sign_in_small_gift_open_icon);
        }
        // dayLine holds only six views, so this guard also keeps position 6 from indexing past the
        // end of the array.
        if (position < 6) { // 到达第7天时,最后一个下划线为灰色
            dayLine[position].setBackgroundDrawable(getResources().getDrawable(R.drawable.common_btn_gold_semi_circle_normal));
        }
    }

    private View progressLayout;

    private PopupWindow prePopWindow;

    @Override
    public void onClick(View v) {
        // While the info is missing every click only shows the loading toast. If the spinner is
        // already hidden, the earlier fetch has ended without data, so the fetch is started again
        // first.
        if (mSignInInfo == null) {
            // 数据尚未加载完成
            if (progressLayout.getVisibility() == View.GONE) {
                initData(mSignInInfo);
            }
            Methods.showToast("努力加载中，请稍等再试~", false);
            return;
        }
        switch (v.getId()) {
            case R.id.dialog_desktop_sign_in_cancle_iv:
                // The caller gets RESULT_OK only when registerDays is 7 and today is signed.
                // onBackPressed applies the same rule.
                if (mSignInInfo.registerDays == 7 && mSignInInfo.isSignToday) {
                    this.setResult(Activity.RESULT_OK);
                }
                finish();
                break;
            case R.id.dialog_desktop_sign_in_btn:
                // 签到
                if (mSignInInfo.isSignToday) {
                    Methods.showToast(R.string.new_user_sign_in_ed_today, false);
                    return;
                }
                // The spinner stays visible until the success or error callback hides it.
                progressLayout.setVisibility(View.VISIBLE);
                ISignGetGiftModelImpl signGetGiftModel = new ISignGetGiftModelImpl();
                signGetGiftModel.signAndGetGift(
                        false, new OnSignGetGiftListener() {

                            @Override
                            public void onSignSuccess(final SignGetGfitInfo getGfitInfo) {
                                // The statistics are submitted before the finishing check, so they
                                // are recorded even if the activity has already closed.
                                OpLog.For("Xm").lp("Ab").submit();
                                if (mSignInInfo.signDays == 7) {
                                    OpLog.For("Xm").lp("Aa").submit();
                                }
                                // The remaining UI work is skipped once the activity is gone or
                                // finishing.
                                if (mActivity == null || mActivity.isFinishing()) {
                                    return;
                                }
                                mActivity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        signInBtn.setTextColor(getResources().getColor(R.color.white));
                                        Drawable drawable = getResources().getDrawable(R.drawable.common_btn_gray_ba_semi_circle_normal);
                                        signInBtn.setBackgroundDrawable(drawable);
                                        if (mSignInInfo == null) {
                                            initData(mSignInInfo);
                                        } else {
                                            // isSignToday is set before initDayNum so the "signed
                                            // today" decrement applies. Example: signDays 4 moves
                                            // from index 0 to -1, which is clamped to 2.
                                            mSignInInfo.isSignToday = true;
                                            resetView(mSignInInfo.signDays - 1);
                                            initDayNum(mSignInInfo);
                                            progressLayout.setVisibility(View.GONE);
                                        }
                                        // The dialog's content is built in its own onCreate. It
                                        // shows the gift text from the server reply, and its OK
                                        // button dismisses it through the successDialog field.
                                        successDialog = new Dialog(mActivity, com.obvadex.renren.android.R.style.feed_to_talk_dialog_style) {

                                            @Override
                                            protected void onCreate(Bundle savedInstanceState) {
                                                super.onCreate(savedInstanceState);
                                                View contentView = mActivity.getLayoutInflater().inflate(
                                                        R.layout.dialog_desktop_sign_in_get_gift_success_layout, null);
                                                setContentView(contentView);
                                                TextView contentTv = (TextView) contentView.findViewById(R.id.common_dialog_no_title_content_tv);
                                                contentTv.setText(getGfitInfo.gift);
                                                contentView.findViewById(R.id.dialog_desktop_sign_in_get_gift_success_ok_btn).setOnClickListener(new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View view) {
                                                        successDialog.dismiss();
                                                    }
                                                });
                                            }
                                        };
                                        successDialog.show();
                                        // A stored value of -1 means no first sign-in has been
                                        // recorded yet, so it is set to 1 only once.
                                        if (SettingManager.getInstance().getFirstSignInRecord() == -1) {
                                            SettingManager.getInstance().setFirstSignInRecord(1);
                                        }
                                    }
                                });
                            }

                            @Override
                            public void onSignInError(JsonObject jsonObject) {
                                // On failure the spinner is only hidden. mSignInInfo is left
                                // unchanged, so the user can press the button again.
                                if (mActivity == null || mActivity.isFinishing()) {
                                    return;
                                }
                                mActivity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        progressLayout.setVisibility(View.GONE);
                                    }
                                });
                            }
                        });
                break;
            // Each tile passes its one-based day number, which showPrePopWindow turns into a dayTv
            // index. Days 1, 3, 5 and 6 share one preview image.
            case R.id.dialog_desktop_sign_in_1_day_layout:
                showPrePopWindow(1, R.drawable.dialog_desktop_sign_in_1_3_5_6_day_detail);
                break;
            case R.id.dialog_desktop_sign_in_2_day_layout:
                showPrePopWindow(2, R.drawable.dialog_desktop_sign_in_2_day_detail);
                break;
            case R.id.dialog_desktop_sign_in_3_day_layout:
                showPrePopWindow(3, R.drawable.dialog_desktop_sign_in_1_3_5_6_day_detail);
                break;
            case R.id.dialog_desktop_sign_in_4_day_layout:
                showPrePopWindow(4, R.drawable.dialog_desktop_sign_in_4_day_detail);
                break;
            case R.id.dialog_desktop_sign_in_5_day_layout:
                showPrePopWindow(5, R.drawable.dialog_desktop_sign_in_1_3_5_6_day_detail);
                break;
            case R.id.dialog_desktop_sign_in_6_day_layout:
                showPrePopWindow(6, R.drawable.dialog_desktop_sign_in_1_3_5_6_day_detail);
                break;
            case R.id.dialog_desktop_sign_in_7_day_layout:
                showPrePopWindow(7, R.drawable.dialog_desktop_sign_in_7_day_detail);
                break;
            default:
                break;
        }
    }

    /**
     * Held as a field so the OK button's listener inside the dialog can dismiss it.
     */
    private Dialog successDialog;

    /**
     * Only one popup exists at a time. The single preContentView is reused by every popup, so the
     * previous popup is dismissed before a new one wraps that view.
     */
    private void showPrePopWindow(final int position, int resourceId) {
        if (prePopWindow != null) {
            prePopWindow.dismiss();
            prePopWindow = null;
        }
        Drawable drawable = getResources().getDrawable(resourceId);
        AutoAttachRecyclingImageView prevIv = (AutoAttachRecyclingImageView) preContentView.findViewById(R.id.dialog_desktop_sign_in_preview_iv);
        prevIv.setImageDrawable(drawable);
        // The popup takes the exact intrinsic size of the preview drawable, so each image sets its
        // own popup size.
        prePopWindow = new PopupWindow(preContentView,
                drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        prePopWindow.setBackgroundDrawable(new BitmapDrawable()); // 这个是为了点击“返回Back”也能使其消失，并且并不会影响你的背景
        prePopWindow.setOutsideTouchable(true);
        // The popup is anchored below the label of the chosen day. Example: position 1 anchors to
        // dayTv[0].
        prePopWindow.showAsDropDown(dayTv[position - 1], 0, 0);
    }

    /**
     * Inflated once in initViews without a parent, then handed to each new PopupWindow.
     */
    private View preContentView;

    private ImageView dayNumIv;

    private Button signInBtn;

    private ImageView cancleBtn;

    private TextView timeTv;

    /**
     * Fills every view field and array slot used elsewhere. All seven indices of dayLayout, dayTv,
     * dayGiftIv and daySignIv are filled, and six of dayLine.
     */
    private void initViews() {
        timeTv = (TextView) this.findView(R.id.dialog_desktop_sign_in_time_tv);
        dayNumIv = (ImageView) this.findView(R.id.dialog_desktop_sign_in_num_iv);
        signInBtn = (Button) this.findView(R.id.dialog_desktop_sign_in_btn);
        cancleBtn = (ImageView) this.findView(R.id.dialog_desktop_sign_in_cancle_iv);
        progressLayout = this.findView(R.id.dialog_desktop_sign_in_progressbar_layout);
        preContentView = mActivity.getLayoutInflater().inflate(R.layout.dialog_desktop_sign_in_preview_layout, null);
        dayLayout[0] = (View) this.findView(R.id.dialog_desktop_sign_in_1_day_layout);
        dayLayout[1] = (View) this.findView(R.id.dialog_desktop_sign_in_2_day_layout);
        dayLayout[2] = (View) this.findView(R.id.dialog_desktop_sign_in_3_day_layout);
        dayLayout[3] = (View) this.findView(R.id.dialog_desktop_sign_in_4_day_layout);
        dayLayout[4] = (View) this.findView(R.id.dialog_desktop_sign_in_5_day_layout);
        dayLayout[5] = (View) this.findView(R.id.dialog_desktop_sign_in_6_day_layout);
        dayLayout[6] = (View) this.findView(R.id.dialog_desktop_sign_in_7_day_layout);
        dayTv[0] = (TextView) this.findView(R.id.dialog_desktop_sign_in_1_day_tv);
        dayTv[1] = (TextView) this.findView(R.id.dialog_desktop_sign_in_2_day_tv);
        dayTv[2] = (TextView) this.findView(R.id.dialog_desktop_sign_in_3_day_tv);
        dayTv[3] = (TextView) this.findView(R.id.dialog_desktop_sign_in_4_day_tv);
        dayTv[4] = (TextView) this.findView(R.id.dialog_desktop_sign_in_5_day_tv);
        dayTv[5] = (TextView) this.findView(R.id.dialog_desktop_sign_in_6_day_tv);
        dayTv[6] = (TextView) this.findView(R.id.dialog_desktop_sign_in_7_day_tv);
        dayGiftIv[0] = (ImageView) this.findView(R.id.dialog_desktop_sign_in_1_day_gift_iv);
        dayGiftIv[1] = (ImageView) this.findView(R.id.dialog_desktop_sign_in_2_day_gift_iv);
        dayGiftIv[2] = (ImageView) this.findView(R.id.dialog_desktop_sign_in_3_day_gift_iv);
        dayGiftIv[3] = (ImageView) this.findView(R.id.dialog_desktop_sign_in_4_day_gift_iv);
        dayGiftIv[4] = (ImageView) this.findView(R.id.dialog_desktop_sign_in_5_day_gift_iv);
        dayGiftIv[5] = (ImageView) this.findView(R.id.dialog_desktop_sign_in_6_day_gift_iv);
        dayGiftIv[6] = (ImageView) this.findView(R.id.dialog_desktop_sign_in_7_day_gift_iv);
        daySignIv[0] = (ImageView) this.findView(R.id.dialog_desktop_sign_in_1_day_sign_iv);
        daySignIv[1] = (ImageView) this.findView(R.id.dialog_desktop_sign_in_2_day_sign_iv);
        daySignIv[2] = (ImageView) this.findView(R.id.dialog_desktop_sign_in_3_day_sign_iv);
        daySignIv[3] = (ImageView) this.findView(R.id.dialog_desktop_sign_in_4_day_sign_iv);
        daySignIv[4] = (ImageView) this.findView(R.id.dialog_desktop_sign_in_5_day_sign_iv);
        daySignIv[5] = (ImageView) this.findView(R.id.dialog_desktop_sign_in_6_day_sign_iv);
        daySignIv[6] = (ImageView) this.findView(R.id.dialog_desktop_sign_in_7_day_sign_iv);
        dayLine[0] = (View) this.findView(R.id.dialog_desktop_sign_in_1_day_line_tv);
        dayLine[1] = (View) this.findView(R.id.dialog_desktop_sign_in_2_day_line_tv);
        dayLine[2] = (View) this.findView(R.id.dialog_desktop_sign_in_3_day_line_tv);
        dayLine[3] = (View) this.findView(R.id.dialog_desktop_sign_in_4_day_line_tv);
        dayLine[4] = (View) this.findView(R.id.dialog_desktop_sign_in_5_day_line_tv);
        dayLine[5] = (View) this.findView(R.id.dialog_desktop_sign_in_6_day_line_tv);
    }

    /**
     * An unchecked cast from findViewById. A wrong target type fails with ClassCastException at
     * the caller's assignment, not here.
     */
    private <T> T findView(int id) {
        return (T) findViewById(id);
    }

    @Override
    public void overridePendingTransition(boolean isEnter) {
        if (!isEnter) {
            AnimationManager.overridePendingTransition(this, isEnter, AnimationManager.ActivityAnimationType.PUBLISHER_SHOW);
        } else {
            super.overridePendingTransition(isEnter);
        }
    }

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // 禁用back
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onBackPressed() {
        if (mSignInInfo.registerDays == 7 && mSignInInfo.isSignToday) {
            this.setResult(Activity.RESULT_OK);
        }
        super.onBackPressed();
    }
    /**
     * Each day array is indexed by day number minus one, from 0 to 6.
     */
    private View[] dayLayout = new View[7];
    private TextView[] dayTv = new TextView[7];
    private ImageView[] dayGiftIv = new ImageView[7];
    private ImageView[] daySignIv = new ImageView[7];
    /**
     * Has one fewer slot than the days, so day 7 has no line view, and resetView guards position
     * 6.
     */
    private View[] dayLine = new View[6];
}
