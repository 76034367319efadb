/*
 * Bottom dialog showing a PK invitation with accept and refuse buttons. Accept sends link request
 * "11" to the inviter and refuse sends "12"; each also submits an OpLog entry. Without network
 * only a toast appears. Either button closes the dialog in both cases.
 */
package com.obvadex.renren.android.live.pkgame;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.network.talk.actions.action.responsable.LiveLinkRequest;
import com.obvadex.renren.android.statisticsLog.OpLog;
import com.obvadex.renren.android.utils.DisplayUtil;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.utils.Variables;

/**
 * 直播Pk应答
 */
class LivePkReqDialog extends Dialog {
    private View dialogView;

    public LivePkReqDialog(final Context context, final long pkUserId, String userName) {
        // The view is inflated in the constructor, so the inviter text is set before show;
        // onCreate then attaches it.
        super(context, R.style.share_dialog);
        LayoutInflater factory = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        dialogView = factory.inflate(R.layout.palyer_invite_dialog, null);
        TextView requestTxt = (TextView) dialogView.findViewById(R.id.request_txt);
        requestTxt.setText(userName + "邀请你来PK");
        dialogView.findViewById(R.id.pk_game_start).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no network nothing is sent, but the dialog still closes, so the invitation
                // cannot be answered later.
                if (Methods.isNetAvaible()) {
                    LiveLinkRequest.sendLiveLinkIq(pkUserId, "11", "1", 1L);
                    OpLog.For("Bl").lp("Ra").rp("Ea").submit();
                } else {
                    Methods.showToast(R.string.network_exception, false);
                }
                dismiss();
            }
        });

        dialogView.findViewById(R.id.pk_game_refuse).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Methods.isNetAvaible()) {
                    LiveLinkRequest.sendLiveLinkIq(pkUserId, "12", "1", 1L);
                    OpLog.For("Bl").lp("Ra").rp("Eb").submit();
                } else {
                    Methods.showToast(R.string.network_exception, false);
                }
                dismiss();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(this.dialogView);
        setCanceledOnTouchOutside(true);

    }

    /**
     * After super.show(), stretches the window to the full portrait width, makes it 105dp tall and
     * pins it to the bottom.
     */
    @Override
    public void show() {
        super.show();
        WindowManager.LayoutParams p = getWindow().getAttributes(); // 获取对话框当前的参数值
        p.width = Variables.screenWidthForPortrait;    //宽度
        p.height = DisplayUtil.dip2px(105f);    //高度
        p.gravity = Gravity.BOTTOM;
        getWindow().setAttributes(p);
    }
}
