/*
 * Manages the modal prompt shown while a voice clip is recorded. It switches the prompt among a
 * recording hint, a cancel icon and a seconds countdown, and lights a seven-segment volume meter.
 * showRecordingDialog must run first: it inflates a fresh layout and caches its views. Every other
 * method checks that the dialog is non-null and showing, so calls before showing or after
 * dismissal do nothing. dimissDialog drops the reference, so the next show builds a new dialog and
 * view set.
 */
package com.obvadex.renren.android.chat.view;

import android.app.Dialog;
import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvadex.renren.android.R;

/**
 * 语音录制Dialog管理类
 */
public class DialogManager {

    /**
     * Null when no prompt is open; set only by showRecordingDialog and cleared on dismissal.
     */
    private Dialog mDialog;

    //录音时声音大小所覆盖的7个View
    private TextView mVoice1;
    /**
     * mVoice1 maps to chat_voice_level_0 and so on up to mVoice7. updateVoiceLevel lights them in
     * that order.
     */
    private TextView mVoice2;
    private TextView mVoice3;
    private TextView mVoice4;
    private TextView mVoice5;
    private TextView mVoice6;
    private TextView mVoice7;

    private TextView mVoicePromptTV; //提示信息
    private ImageView mSendCancel;//录音界面取消发送图标
    private RelativeLayout mSendVoiceBg;//开始录音后界面的背景


    /**
     * Used both to build the dialog and to read the meter colors.
     */
    private Context mContext;//上下文对象

    public DialogManager(Context context) {//构造函数
        mContext = context;
    }

    //显示录音提示框
    public void showRecordingDialog() {
        // Each call builds a new dialog and layout and replaces the view fields, so later updates
        // reach only the newest dialog.
        mDialog = new Dialog(mContext, R.style.chatVoiceDialog);
        View view = LayoutInflater.from(mContext).inflate(R.layout.chat_voice_publisher_dialog_layout, null);
        mDialog.setContentView(view);
        // Touches outside the dialog do not close it.
        mDialog.setCanceledOnTouchOutside(false);

        mVoice1 = (TextView) view.findViewById(R.id.chat_voice_level_0);
        mVoice2 = (TextView) view.findViewById(R.id.chat_voice_level_1);
        mVoice3 = (TextView) view.findViewById(R.id.chat_voice_level_2);
        mVoice4 = (TextView) view.findViewById(R.id.chat_voice_level_3);
        mVoice5 = (TextView) view.findViewById(R.id.chat_voice_level_4);
        mVoice6 = (TextView) view.findViewById(R.id.chat_voice_level_5);
        mVoice7 = (TextView) view.findViewById(R.id.chat_voice_level_6);

        mVoicePromptTV = (TextView) view.findViewById(R.id.chat_voice_prompt_tv);

        mSendCancel = (ImageView) view.findViewById(R.id.cancel_send_voice_iv);

        mSendVoiceBg = (RelativeLayout) view.findViewById(R.id.send_voice_rl_bg);

        mDialog.show();
    }

    //删除录音提示框
    public void dimissDialog() {
        // Once the reference is cleared, further calls do nothing. AudioRecorderButton calls this
        // on release and again in reset.
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
            mDialog = null;
        }
    }

    //显示 上滑取消发送
    public void recording() {
        // Restores the normal state: prompt text shown, cancel icon hidden but keeping its space,
        // background shown, and dim at 0.5.
        if (mDialog != null && mDialog.isShowing()) {
            mVoicePromptTV.setVisibility(View.VISIBLE);
            mSendCancel.setVisibility(View.INVISIBLE);
            mSendVoiceBg.setVisibility(View.VISIBLE);
            mDialog.getWindow().setDimAmount(0.5f);
            mVoicePromptTV.setText("上滑取消发送");
        }
    }

    //显示取消发送图标
    public void wantToCancel() {
        // The reverse of recording: it hides the prompt, shows the cancel icon, removes the
        // background from layout and dims to 0.7. This stays until recording or timeCountdown runs
        // again.
        if (mDialog != null && mDialog.isShowing()) {
            mVoicePromptTV.setVisibility(View.INVISIBLE);
            mSendCancel.setVisibility(View.VISIBLE);
            mSendVoiceBg.setVisibility(View.GONE);
            mDialog.getWindow().setDimAmount(0.7f);
        }
    }

    //显示剩余秒数倒计时
    public void timeCountdown(int time) {
        // Same layout as recording, but the prompt carries the seconds count in red through
        // Html.fromHtml. For example, time 3 shows 3 in red between the two text parts.
        if (mDialog != null && mDialog.isShowing()) {
            mVoicePromptTV.setVisibility(View.VISIBLE);
            mSendCancel.setVisibility(View.INVISIBLE);
            mSendVoiceBg.setVisibility(View.VISIBLE);
            mDialog.getWindow().setDimAmount(0.5f);
            String html = "输入倒计时 <font color='red'>" + time + "</font> 秒";
            mVoicePromptTV.setText(Html.fromHtml(html));
        }
    }

    //更新音量显示界面
    public void updateVoiceLevel(int level) {
        if (mDialog != null && mDialog.isShowing()) {
            // Levels map to lit segments: 9 or more lights 7, 8 lights 6, 7 lights 5, 6 lights 4,
            // 4 to 5 light 3, 2 to 3 light 2, and 1 lights 1. Lit segments get c_3580f9 and the
            // rest get c_ffffffff. For example, level 5 falls to the level >= 4 branch and lights
            // mVoice1 to mVoice3.
            if (level >= 9) {
                mVoice1.setBackgroundColor(mContext.getResources().getColor(R.color.c_3580f9));
                mVoice2.setBackgroundColor(mContext.getResources().getColor(R.color.c_3580f9));
                mVoice3.setBackgroundColor(mContext.getResources().getColor(R.color.c_3580f9));
                mVoice4.setBackgroundColor(mContext.getResources().getColor(R.color.c_3580f9));
                mVoice5.setBackgroundColor(mContext.getResources().getColor(R.color.c_3580f9));
                mVoice6.setBackgroundColor(mContext.getResources().getColor(R.color.c_3580f9));
                mVoice7.setBackgroundColor(mContext.getResources().getColor(R.color.c_3580f9));
            } else if (level >= 8) {
                mVoice1.setBackgroundColor(mContext.getResources().getColor(R.color.c_3580f9));
                mVoice2.setBackgroundColor(mContext.getResources().getColor(R.color.c_3580f9));
                mVoice3.setBackgroundColor(mContext.getResources().getColor(R.color.c_3580f9));
                mVoice4.setBackgroundColor(mContext.getResources().getColor(R.color.c_3580f9));
                mVoice5.setBackgroundColor(mContext.getResources().getColor(R.color.c_3580f9));
                mVoice6.setBackgroundColor(mContext.getResources().getColor(R.color.c_3580f9));
                mVoice7.setBackgroundColor(mContext.getResources().getColor(R.color.c_ffffffff));
            } else if (level >= 7) {
                mVoice1.setBackgroundColor(mContext.getResources().getColor(R.color.c_3580f9));
                mVoice2.setBackgroundColor(mContext.getResources().getColor(R.color.c_3580f9));
                mVoice3.setBackgroundColor(mContext.getResources().getColor(R.color.c_3580f9));
                mVoice4.setBackgroundColor(mContext.getResources().getColor(R.color.c_3580f9));
                mVoice5.setBackgroundColor(mContext.getResources().getColor(R.color.c_3580f9));
                mVoice6.setBackgroundColor(mContext.getResources().getColor(R.color.c_ffffffff));
                mVoice7.setBackgroundColor(mContext.getResources().getColor(R.color.c_ffffffff));
            } else if (level >= 6) {
                mVoice1.setBackgroundColor(mContext.getResources().getColor(R.color.c_3580f9));
                mVoice2.setBackgroundColor(mContext.getResources().getColor(R.color.c_3580f9));
                mVoice3.setBackgroundColor(mContext.getResources().getColor(R.color.c_3580f9));
                mVoice4.setBackgroundColor(mContext.getResources().getColor(R.color.c_3580f9));
                mVoice5.setBackgroundColor(mContext.getResources().getColor(R.color.c_ffffffff));
                mVoice6.setBackgroundColor(mContext.getResources().getColor(R.color.c_ffffffff));
                mVoice7.setBackgroundColor(mContext.getResources().getColor(R.color.c_ffffffff));
            } else if (level >= 4) {
                mVoice1.setBackgroundColor(mContext.getResources().getColor(R.color.c_3580f9));
                mVoice2.setBackgroundColor(mContext.getResources().getColor(R.color.c_3580f9));
                mVoice3.setBackgroundColor(mContext.getResources().getColor(R.color.c_3580f9));
                mVoice4.setBackgroundColor(mContext.getResources().getColor(R.color.c_ffffffff));
                mVoice5.setBackgroundColor(mContext.getResources().getColor(R.color.c_ffffffff));
                mVoice6.setBackgroundColor(mContext.getResources().getColor(R.color.c_ffffffff));
                mVoice7.setBackgroundColor(mContext.getResources().getColor(R.color.c_ffffffff));
            } else if (level >= 2) {
                mVoice1.setBackgroundColor(mContext.getResources().getColor(R.color.c_3580f9));
                mVoice2.setBackgroundColor(mContext.getResources().getColor(R.color.c_3580f9));
                mVoice3.setBackgroundColor(mContext.getResources().getColor(R.color.c_ffffffff));
                mVoice4.setBackgroundColor(mContext.getResources().getColor(R.color.c_ffffffff));
                mVoice5.setBackgroundColor(mContext.getResources().getColor(R.color.c_ffffffff));
                mVoice6.setBackgroundColor(mContext.getResources().getColor(R.color.c_ffffffff));
                mVoice7.setBackgroundColor(mContext.getResources().getColor(R.color.c_ffffffff));
            } else if (level > 0) {
                mVoice1.setBackgroundColor(mContext.getResources().getColor(R.color.c_3580f9));
                mVoice2.setBackgroundColor(mContext.getResources().getColor(R.color.c_ffffffff));
                mVoice3.setBackgroundColor(mContext.getResources().getColor(R.color.c_ffffffff));
                mVoice4.setBackgroundColor(mContext.getResources().getColor(R.color.c_ffffffff));
                mVoice5.setBackgroundColor(mContext.getResources().getColor(R.color.c_ffffffff));
                mVoice6.setBackgroundColor(mContext.getResources().getColor(R.color.c_ffffffff));
                mVoice7.setBackgroundColor(mContext.getResources().getColor(R.color.c_ffffffff));
            }
        }
    }
}
