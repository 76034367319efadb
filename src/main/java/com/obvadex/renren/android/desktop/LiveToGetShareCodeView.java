/*
 * Builds the content view of a prompt that offers to open a live room. The constructor stores its
 * arguments, inflates the layout, shows the player name in brackets and wires the listeners. The
 * caller places mRootView in its own Dialog and passes that dialog in through setDialog. Every
 * dismissal path closes that dialog if one is set and broadcasts DISMISS_SHARE_CODE_DIALOG with
 * share_code_dialog_show set to false.
 */
package com.obvadex.renren.android.desktop;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.live.LiveVideoActivity;
import com.obvadex.renren.android.statisticsLog.OpLog;

public class LiveToGetShareCodeView {
    private Dialog dialog;
    private Activity mActivity;
    private String roomId;
    private String playerId;
    private String playerName;
    private String sharedUserId; // 用于统计

    /**
     * Broadcast action that receivers can use to learn that the prompt was closed.
     */
    public static String DISMISS_SHARE_CODE_DIALOG = "com.obvadex.renren.android.desktop.dimiss.share.code.dialog";

    public View mRootView;
    private TextView mCancleBtn, mGoToLive;
    private TextView mContent;

    public LiveToGetShareCodeView(Activity activity, String playerName, String roomId, String playerId, String sharedUserId) {
        this.mActivity = activity;
        this.playerName = playerName;
        this.roomId = roomId;
        this.playerId = playerId;
        this.sharedUserId = sharedUserId;
        initView();
    }

    private void initView() {
        LayoutInflater inflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mRootView = inflater.inflate(R.layout.live_to_get_share_code_view, null);

        mCancleBtn = (TextView) mRootView.findViewById(R.id.share_code_cancle);
        mGoToLive = (TextView) mRootView.findViewById(R.id.share_code_to_live);
        mContent = (TextView) mRootView.findViewById(R.id.share_code_content);
        // Shows the name inside corner brackets, e.g. "Ann" is shown as 【Ann】.
        mContent.setText("【" + playerName + "】");

        bindListener();
    }

    private void bindListener() {

        // A touch that reaches the root view, meaning one the clickable buttons do not consume,
        // dismisses the prompt. Returning false leaves the event unconsumed.
        mRootView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                dialogDismiss();
                return false;
            }
        });

        mCancleBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialogDismiss();
            }
        });

        mGoToLive.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // With no room id the prompt just closes, without logging or opening a room.
                if (roomId == null) {
                    dialogDismiss();
                    return;
                }

                // Logs the tap with sharedUserId and an extra JSON string holding isLogin 1 and
                // the player id.
                OpLog.For("Xl").lp("Aa").rp(sharedUserId).ex("{isLogin:1,playerId:" + playerId + "}").submit();

                // Long.valueOf throws on a non-numeric roomId, in which case dialogDismiss below
                // is not reached.
                LiveVideoActivity.show(mActivity, Long.valueOf(roomId));
                dialogDismiss();
            }
        });
    }

    /**
     * This must be set before a dismissal for the dialog to actually close; otherwise only the
     * broadcast is sent.
     */
    public void setDialog(Dialog dialog) {
        this.dialog = dialog;
    }

    private void dialogDismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }

        Intent intent = new Intent(DISMISS_SHARE_CODE_DIALOG);
        intent.putExtra("share_code_dialog_show", false);
        RenrenApplication.getContext().sendBroadcast(intent);
    }
}
