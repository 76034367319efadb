package com.obvadex.renren.android.live.recorder.liveconnect;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.utils.DisplayUtil;
import com.obvadex.renren.android.utils.Variables;
import com.obvadex.renren.android.view.wheel.ArrayWheelAdapter;
import com.obvadex.renren.android.view.wheel.WheelView;

import java.util.ArrayList;

/**
 * LiveRecorderConnectLevelSetDialog
 * <p/>
 * 设置连线等级弹出框
 * 等级范围为1-99
 */
public class LiveRecorderConnectLevelSetDialog extends Dialog {

    private Activity mActivity;
    private LayoutInflater mInflater;
    private View mDialogView;
    private WheelView mWheelView;
    private TextView mCancel;
    private TextView mFinish;
    private ISetLevelDialog mILevel;
    private int mLevel = 0;

    public LiveRecorderConnectLevelSetDialog(Context context, int theme) {
        super(context, theme);
        // context must be an Activity, because it is cast here.
        mActivity = (Activity) context;
        initView();
        initListener();
    }


    private void initView() {
        mInflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mDialogView = mInflater.inflate(R.layout.live_level_set_dialog, null);
        mCancel = (TextView) mDialogView.findViewById(R.id.cancel_set);
        mFinish = (TextView) mDialogView.findViewById(R.id.finish_set);
        mWheelView = (WheelView) mDialogView.findViewById(R.id.wheelview);
        ArrayList<String> data = new ArrayList<String>();
        // Items "1" to "99"; item index is level - 1. Index 0 is "1" and index 98 is "99".
        for (int i = 1; i < 100; i++) {
            data.add("" + i);
        }
        mWheelView.setAdapter(new ArrayWheelAdapter<String>(data));
        // Not cyclic, so scrolling past 99 does not wrap to 1.
        mWheelView.setCyclic(false);
    }

    private void initListener() {
        mCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LiveRecorderConnectLevelSetDialog.this.dismiss();
            }
        });
        mFinish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Adds 1 to turn the index back into a level. setLevelDialogInterface must be
                // called first, or mILevel is null.
                mILevel.finish(Integer.toString(mWheelView.getCurrentItem() + 1));
                LiveRecorderConnectLevelSetDialog.this.dismiss();
            }
        });
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    /* 开放一个接口*/
    public void setLevelDialogInterface(ISetLevelDialog levelDialog) {
        mILevel = levelDialog;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(mDialogView);
    }

    @Override
    public void show() {
        super.show();
        WindowManager.LayoutParams lp = this.getWindow().getAttributes();
        lp.width = Variables.screenWidthForPortrait;
        // Fixed height of 200dp, converted to pixels for this screen.
        lp.height = DisplayUtil.dip2px(200.0F);
        lp.gravity = Gravity.BOTTOM;
        getWindow().setAttributes(lp);
    }

    /**
     * level must be 1 to 99. The default of 0 would ask for item -1.
     */
    public void setLevel(int level) {
        mLevel = level;
        mWheelView.setCurrentItem(mLevel - 1);
    }

    public interface ISetLevelDialog {
        void finish(String level);
    }
}
