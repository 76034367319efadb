/*
 * Builds the share-code panel for a live room, to be shown inside a dialog the caller supplies.
 * The caller places mRootView in a Dialog and passes that Dialog to setDialog. Each share button
 * logs an operation with the room id and puts an encoded share command on the system clipboard. It
 * then launches the target app by package name and closes the dialog. Without setDialog, the
 * buttons do their work but the dialog stays open.
 */
package com.obvadex.renren.android.live;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.statisticsLog.OpLog;
import com.obvadex.renren.android.utils.ShareCommandUtils;
import com.obvadex.renren.android.utils.Variables;

public class LiveShareCodeView {
    private ImageView mCloseBtn;
    private ImageView mShareToWX;
    private ImageView mShareToQQ;
    private ImageView mShareToWeibo;
    private RelativeLayout dialogRl;
    public View mRootView;
    public Dialog dialog;
    private Context mContext;
    private Activity mActivity;
    private LiveShareData data;

    /**
     * The view is inflated here, so mRootView is ready as soon as construction ends.
     */
    public LiveShareCodeView(Activity activity, LiveShareData data) {
        mActivity = activity;
        this.data = data;
        initView();
    }

    /**
     * The close button and each share button dismiss only the dialog passed here.
     */
    public void setDialog(Dialog dialog) {
        this.dialog = dialog;
    }

    private void initView() {
        LayoutInflater inflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mRootView = inflater.inflate(R.layout.live_share_code_view, null);
        dialogRl = (RelativeLayout) mRootView.findViewById(R.id.main_rl);
        mCloseBtn = (ImageView) mRootView.findViewById(R.id.close_share_code_btn);
        mShareToWX = (ImageView) mRootView.findViewById(R.id.share_code_to_wx);
        mShareToQQ = (ImageView) mRootView.findViewById(R.id.share_code_to_qq);
        mShareToWeibo = (ImageView) mRootView.findViewById(R.id.share_code_to_weibo);
        bindListener();
    }

    private void bindListener() {
        mCloseBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogDismiss();
            }
        });

        mShareToQQ.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each share button logs first, then fills the clipboard, launches the app and
                // closes the dialog. The text is on the clipboard before the other app comes to
                // the front.
                OpLog.For("Xa").lp("spzb").rp("qq").ex("{liveRoomId:" + data.roomId + "}").submit();

                setClipData();
                startAPP("com.tencent.mobileqq");
                dialogDismiss();
            }
        });

        mShareToWX.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OpLog.For("Xa").lp("spzb").rp("wx").ex("{liveRoomId:" + data.roomId + "}").submit();

                setClipData();
                startAPP("com.tencent.mm");
                dialogDismiss();
            }
        });

        mShareToWeibo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OpLog.For("Xa").lp("spzb").rp("wb").ex("{liveRoomId:" + data.roomId + "}").submit();

                setClipData();
                startAPP("com.sina.weibo");
                dialogDismiss();
            }
        });
    }

    private void dialogDismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * getLaunchIntentForPackage returns null for an app that is not installed. Any exception from
     * starting it shows a long toast instead of crashing.
     */
    public static void startAPP(String appPackageName) {

        try {
            //直接通过包名启动
            Intent intent = RenrenApplication.getContext().getPackageManager()
                    .getLaunchIntentForPackage(appPackageName);
            RenrenApplication.getContext().startActivity(intent);
        } catch (Exception e) {
            Toast.makeText(RenrenApplication.getContext(), "没有安装", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * 设置剪切板数据
     */
    private void setClipData() {// 获取剪贴板管理器：
        ClipboardManager cm = (ClipboardManager) mActivity.getSystemService(Context.CLIPBOARD_SERVICE);
        // 创建普通字符型ClipData
        ClipData mClipData = ClipData.newPlainText(null, ShareCommandUtils.encrypt(data.userName, data.userId, Variables.user_name, Variables.user_id, data.roomId));
        Log.d("BJJ", " ROOMID (SEND) : " + data.roomId);
        // 将ClipData内容放到系统剪贴板里。
        cm.setPrimaryClip(mClipData);
    }

}
