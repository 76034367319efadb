/*
 * Shows a settings dialog where the current user chooses whether to accept connection requests
 * and, outside room connections, a level value for connecting. The constructor inflates the view
 * and immediately fetches the current settings. The get responses store the server values both as
 * working state and as the original baseline, then update widgets on the UI thread. The radio
 * group and the level dialog's finish callback change the working state. The OK button sends set
 * requests only when that state differs from the baseline, and a confirmed forbid change notifies
 * SetForbiddenLineI.
 */
package com.obvadex.renren.android.live.recorder.liveconnect;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.Log;
import com.obvadex.renren.android.service.ServiceProvider;
import com.obvadex.renren.android.utils.DisplayUtil;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.utils.Variables;
import com.obvadex.renren.net.INetRequest;
import com.obvadex.renren.net.INetResponse;
import com.obvadex.renren.utils.json.JsonObject;
import com.obvadex.renren.utils.json.JsonValue;

/**
 * Implements ISetLevelDialog so the level dialog can hand the chosen level back through finish.
 */
public class LiveRecorderConnectSetDialog extends Dialog implements View.OnClickListener, LiveRecorderConnectLevelSetDialog.ISetLevelDialog {
    private LayoutInflater mInflater;

    /**
     * 对话框布局
     */
    private View mDialogView;

    /**
     * 房间ID
     */
    private long mRoomId = -1;

    /**
     * 等级数据
     */
    private String mLevelData = "1";

    /**
     * 是否禁止连线
     */
    private boolean mForbiddenLine = false;

    /**
     * 原始的禁止连线状态
     */
    private boolean originalForbidden = false;

    /**
     * 原始的等级设置
     */
    private String originalLevel = "1";

    /**
     * 是否是房间内连线
     */
    private boolean mIsRoomConnect = false;

    private Activity mActivity;


    /**
     * 控件
     */
    private RadioGroup mGroup;
    private TextView mEditor;
    private TextView mLevel;
    private TextView mCancel;
    private TextView mOk;

    /**
     * 设置等级Dialog
     */
    private LiveRecorderConnectLevelSetDialog mLevelDialog;

    /**
     * Holds the two batched set requests built in setPlayerLevel; it is only written in the
     * non-room branch.
     */
    private INetRequest[] requests;

    /**
     * 禁止连线
     */
    public interface SetForbiddenLineI {
        /**
         * Called on the UI thread after the server confirms an update whose saved value turns
         * connections off.
         */
        void setForbiddenLine();
    }

    private LiveRecorderConnectSetDialog.SetForbiddenLineI mSetForbiddenLineI;

    /**
     * All setup, including the settings fetch, starts in the constructor, so responses can arrive
     * before show(); onCreate later attaches the view that was already inflated.
     */
    public LiveRecorderConnectSetDialog(Activity activity, long roomId, boolean isRoomConnect, LiveRecorderConnectSetDialog.SetForbiddenLineI setForbiddenLineI) {
        super(activity, R.style.share_dialog);
        mActivity = activity;
        mRoomId = roomId;
        mIsRoomConnect = isRoomConnect;
        mSetForbiddenLineI = setForbiddenLineI;
        initView();
    }

    private void initView() {
        mInflater = (LayoutInflater)mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mDialogView = mInflater.inflate(R.layout.live_connect_set_dialog,null);
        mGroup = (RadioGroup)mDialogView.findViewById(R.id.connect_warn_group);
        mEditor = (TextView)mDialogView.findViewById(R.id.level_editor);
        mLevel = (TextView)mDialogView.findViewById(R.id.level_tv);
        mCancel = (TextView)mDialogView.findViewById(R.id.renren_dialog_cancel_btn);
        mOk = (TextView)mDialogView.findViewById(R.id.renren_dialog_neutral_btn);
        mEditor.setOnClickListener(this);
        mCancel.setOnClickListener(this);
        mOk.setOnClickListener(this);
        // Keeps mForbiddenLine in step with the radio buttons; it also fires when
        // getForbiddenLineResponse checks a button, so user changes and programmatic changes both
        // land here.
        mGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if(checkedId == R.id.accept_connect){
                    //接受连线
                    mForbiddenLine = false;
                }else if(checkedId == R.id.reject_connect){
                    //拒绝连线
                    mForbiddenLine = true;
                }
            }
        });
        //等级Dialog
        mLevelDialog = new LiveRecorderConnectLevelSetDialog(mActivity, R.style.share_dialog);
        // Registers this dialog so the level dialog's finish(level) updates mLevelData and the
        // label.
        mLevelDialog.setLevelDialogInterface(this);

        // Room connections hide the level section, and getSettingData and setPlayerLevel likewise
        // skip the level requests in this mode.
        if(mIsRoomConnect){
            //房间内连线，隐藏等级设置
            mDialogView.findViewById(R.id.audience_layout).setVisibility(View.GONE);
        }
        getSettingData();
    }

    /**
     * Room mode fetches only the forbid flag, passing 1 and false. Otherwise the level fetch and
     * the forbid fetch go out together through m_batchRun, each built with true as its last
     * argument, and the forbid fetch passes 0.
     */
    private void getSettingData() {
        if (mIsRoomConnect) {
            //房间内连线,获取禁止连线
            ServiceProvider.getPlayerForbidden(getForbiddenLineResponse,(int) Variables.user_id,mRoomId,1,false);
        }else{
            //普通连线,同时获取禁止连线和等级设置
            ServiceProvider.m_batchRun(new INetRequest[]{ServiceProvider.getPlayerLevel(getLineLevelResponse, (int) Variables.user_id, true),
                    ServiceProvider.getPlayerForbidden(getForbiddenLineResponse, (int) Variables.user_id, mRoomId, 0, true)});
        }
    }

    private void setPlayerLevel() {
        if (mIsRoomConnect) {
            // Sends only the forbid flag in room mode, with the same 1 and false arguments the
            // fetch used.
            ServiceProvider.setPlayerForbidden(setForbiddenLineResponse, (int) Variables.user_id, mRoomId, mForbiddenLine, 1, false);
        } else {
            requests = new INetRequest[2];
            // mLevelData must hold a decimal integer here, or parseInt throws
            // NumberFormatException; the value comes from the server level or from the level
            // dialog's finish.
            requests[0] = ServiceProvider.setPlayerLevel(setLineLevelResponse, (int) Variables.user_id, Integer.parseInt(mLevelData), true);
            requests[1] = ServiceProvider.setPlayerForbidden(setForbiddenLineResponse, (int) Variables.user_id, mRoomId, mForbiddenLine, 0, true);

            ServiceProvider.m_batchRun(requests);
            Log.d("zhaoming", "服务请求 mForbiddenLine = " + mForbiddenLine);
            Log.d("zhaoming", "服务请求 mLevelData = " + Integer.parseInt(mLevelData));
        }
    }

    /**
     * Handles the result of a forbid-flag update; the JSON is read on the calling thread, and only
     * the follow-up work is posted with runOnUiThread.
     */
    private INetResponse setForbiddenLineResponse = new INetResponse() {
        @Override
        public void response(INetRequest request, JsonValue response) {
            final JsonObject json = (JsonObject) response;
            if (Methods.noError(request, json, false)) {
                final boolean flag = json.getBool("result");
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if(flag){
                            // The listener fires only when the server reports success and the
                            // saved value forbids connections; for example, result true with
                            // mForbiddenLine false only logs.
                            if (mForbiddenLine) {
                                mSetForbiddenLineI.setForbiddenLine();
                            }
                            Log.d("zhaoming","设置禁止连线成功！");
                        }else{
                            Log.d("zhaoming","设置禁止连线失败！");
                        }
                    }
                });

            } else {
                // Only network errors produce a toast; other failures reported by Methods.noError
                // are silent here.
                if (Methods.isNetworkError(json)) {
                    Methods.showToast(mActivity.getString(R.string.session_head_connect_fail), false);
                }
            }
        }
    };


    private INetResponse setLineLevelResponse = new INetResponse() {
        @Override
        public void response(INetRequest request, JsonValue response) {
            final JsonObject json = (JsonObject) response;
            if (Methods.noError(request, json, false)) {
                // This response reads the "flag" field, while the forbid responses read "result".
                final boolean flag = json.getBool("flag");
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (flag) {
                            Toast.makeText(mActivity, mActivity.getString(R.string.profile_specificId_success_toast), Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(mActivity, mActivity.getString(R.string.synchronize_settting_fail), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            } else {
                if (Methods.isNetworkError(json)) {
                    Methods.showToast(mActivity.getString(R.string.session_head_connect_fail), false);
                    // On a network error the level picker is closed if it is open, and this
                    // settings dialog stays showing.
                    if (mLevelData != null && mLevelDialog.isShowing()) {
                        mLevelDialog.dismiss();
                    }
                }
            }
        }
    };

    private INetResponse getForbiddenLineResponse = new INetResponse() {
        @Override
        public void response(final INetRequest request, JsonValue response) {
            final JsonObject json = (JsonObject) response;

            if (Methods.noError(request, json, false)) {
                final boolean result = json.getBool("result");
                // The server value becomes both the working state and the originalForbidden
                // baseline that onClick compares against, so an unchanged choice sends nothing.
                mForbiddenLine = result;
                originalForbidden = mForbiddenLine;
                Log.d("zhaoming", "服务获取 mForbiddenLine = " + mForbiddenLine);
                //在设置页面显示
                //result 1:表示设置不允许连麦;result 0:标识允许连麦

                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Assumes accept is the group's first child and reject the second.
                        // Checking them triggers the group listener, which sets mForbiddenLine to
                        // the same value again.
                        RadioButton accept = (RadioButton)mGroup.getChildAt(0);
                        RadioButton reject = (RadioButton)mGroup.getChildAt(1);
                        if (result) {
                            accept.setChecked(false);
                            reject.setChecked(true);
                        } else {
                            accept.setChecked(true);
                            reject.setChecked(false);
                        }
                    }
                });


            } else {
                if (Methods.isNetworkError(json)) {
                    Methods.showToast(mActivity.getString(R.string.session_head_connect_fail), false);
                }
            }
        }
    };

    private INetResponse getLineLevelResponse = new INetResponse() {
        @Override
        public void response(final INetRequest request, JsonValue response) {
            final JsonObject json = (JsonObject) response;
            if (Methods.noError(request, json, false)) {
                // A level of 5, for example, becomes mLevelData "5" and originalLevel "5"; it is
                // then shown in the label and preselected in the level dialog.
                final int level = (int) json.getNum("level");
                Log.d("zhaoming", "服务获取 level = " + level);
                mLevelData = Integer.toString(level);
                originalLevel = mLevelData;
                //在设置页面显示,在等级页面选中

                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mLevel.setText(mLevelData);
                        mLevelDialog.setLevel(level);
                    }
                });
            } else {
                if (Methods.isNetworkError(json)) {
                    Methods.showToast(mActivity.getString(R.string.session_head_connect_fail), false);
                    // Unlike a failed level update, a network error while loading the level closes
                    // this whole settings dialog.
                    if (isShowing()) {
                        dismiss();
                    }
                }
            }
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Uses the view inflated in the constructor, so widgets filled by early responses keep
        // their values.
        setContentView(mDialogView);
    }

    @Override
    public void show() {
        super.show();
        // The window is sized after super.show(): the width is 300dp converted to pixels, and the
        // dialog is centred.
        android.view.WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        layoutParams.width = DisplayUtil.dip2px(300);
        layoutParams.gravity = Gravity.CENTER;
        getWindow().setAttributes(layoutParams);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.level_editor:
                //等级编辑
                mLevelDialog.show();
                break;
            case R.id.renren_dialog_cancel_btn:
                //取消设置
                dismiss();
                break;
            case R.id.renren_dialog_neutral_btn:
                //确定设置
                if(originalForbidden != mForbiddenLine || !mLevelData.equals(originalLevel)) {
                    setPlayerLevel();
                }
                dismiss();
                break;
            default:
                break;
        }
    }

    @Override
    public void finish(String level) {
        // Called by the level dialog with the chosen level string; the value stays local until OK
        // is pressed.
        mLevelData = level;
        mLevel.setText(mLevelData);
    }
}
