/*
 * A settings screen with one switch that turns reporting of sports data on or off on the server.
 * On start it reads the server setting and shows it as the switch's selected state. A tap sends
 * the opposite value. On success the switch flips, the StepManager singleton is registered or
 * unregistered, and the per-user "sportStarted" preference is set to match. Turning the switch off
 * first needs a confirmation in a bottom menu. After a successful disable the screen returns
 * RESULT_OK with "isFinish" set to true and closes, so the SportsRecordActivity that opened it
 * closes as well.
 */
package com.obvadex.renren.android.motion;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.obvadex.renren.android.R;
import com.obvadex.renren.android.lib.base.activitys.BaseActivity;
import com.obvadex.renren.android.net.ErrorCodeManager;
import com.obvadex.renren.android.net.SettingNetManager;
import com.obvadex.renren.android.network.listeners.CommonResponseListener;
import com.obvadex.renren.android.setting.bean.CommonSettingBean;
import com.obvadex.renren.android.utils.SharedHelper;
import com.obvadex.renren.android.utils.Variables;
import com.obvadex.renren.android.view.BottomMenuBuilder;
import com.obvadex.renren.android.view.BottomMenuDialog;

import java.util.ArrayList;
import java.util.List;

public class MotionSettingActivity extends BaseActivity {

    /**
     * Selected means the server setting is on; unselected means it is off.
     */
    @BindView(R.id.tv_switch_save_recording)
    TextView tvSwitchSaveRecording;

    @Override
    public void initData(Bundle savedInstanceState) {
        getAllStatus();
    }

    @Override
    public int getContentLayout() {
        return R.layout.activity_motion_setting;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
    }

    @OnClick({R.id.iv_motion_back, R.id.tv_switch_save_recording})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_motion_back:
                onBackPressed();
                break;
            case R.id.tv_switch_save_recording:
                // Disabling also clears history data (the subtitle says so), so the user must
                // confirm first; enabling needs no confirmation.
                if(tvSwitchSaveRecording.isSelected()){
                    BottomMenuBuilder.create(this)
                            .setSubTitle("停用该功能将同时清空历史数据，你也可以随时重新启用")
                            .addMenu(BottomMenuBuilder.createMenuItem("清空并停用", R.color.red))
                            .setOnItemClickListener(new BottomMenuDialog.OnMenuClickListener() {
                                @Override
                                public void clickItem(int pos, String content) {
                                    // Only one menu item is added, so any item click means the
                                    // user confirmed; the current selected state (true) is passed,
                                    // which asks the server to disable.
                                    openSwitch(tvSwitchSaveRecording.isSelected());
                                }
                            }).builder().show();
                }else {
                    openSwitch(tvSwitchSaveRecording.isSelected());
                }
                break;
        }
    }

    /**
     * 开关切换
     * @param isOpened
     */
    public void openSwitch(boolean isOpened) {
        // The value sent is the inverse of the current state: isOpened true sends 0 to disable,
        // and false sends 1 to enable.
        SettingNetManager.batchupdate((isOpened ? 0 : 1), SettingNetManager.SPORTS_DATA_REPORT, new CommonResponseListener() {
            @Override
            public void onSuccess(Object successOb, String respones) {
                try {
                    // An empty response, or any exception while parsing (including a missing
                    // errorCode when it is unboxed), leaves the switch as it was.
                    if (!TextUtils.isEmpty(respones)) {
                        JSONObject jsonObject = JSON.parseObject(respones);
                        int errorCode = jsonObject.getInteger("errorCode");

                        if (errorCode == 0) {
                            tvSwitchSaveRecording.setSelected(!isOpened);
                            if(!isOpened){
                                // Enabling attaches the step listener and marks sports as started
                                // for this user.
                                StepManager.getDefault.register();
                                SharedHelper.put(Variables.user_id + "sportStarted", true);
                            }else {
                                SharedHelper.put(Variables.user_id + "sportStarted", false);
                                StepManager.getDefault.unRegister();

                                // Returns "isFinish" in the result so that the calling record
                                // screen also finishes.
                                Intent intent = getIntent();
                                intent.putExtra("isFinish",true);
                                setResult(RESULT_OK,intent);

                                finish();
                            }
                        } else {
                            // A non-zero errorCode keeps the switch in the state it had before the
                            // tap.
                            tvSwitchSaveRecording.setSelected(isOpened);
                        }
                    }
                } catch (Exception e) {

                }
            }

            @Override
            public void onFailure(Object failureObj) {
                // A network failure also keeps the switch in its previous state.
                tvSwitchSaveRecording.setSelected(isOpened);
            }
        });
    }

    /**
     * Asks the server for the SPORTS_DATA_REPORT setting. Each entry's first detail sets the
     * switch, so when there are several entries the last non-empty one wins; any configChoose
     * other than 0 counts as on.
     */
    private void getAllStatus() {
        List<Integer> configType = new ArrayList<>();
        configType.add(SettingNetManager.SPORTS_DATA_REPORT);

        SettingNetManager.batchget(configType, new CommonResponseListener() {
            @Override
            public void onSuccess(Object successOb, String respones) {
                // A null bean, an error code, or missing data leaves the switch unselected, which
                // is its default.
                if (successOb == null) {
                    return;
                }
                CommonSettingBean configOpenStatus = (CommonSettingBean) successOb;
                boolean isSucess = ErrorCodeManager.isSucess(configOpenStatus.errorCode, configOpenStatus.errorMsg);
                if (!isSucess) {
                    return;
                }
                if (configOpenStatus.data == null) {
                    return;
                }

                if (configOpenStatus.data.userConfigDetail == null) {
                    return;
                }

                List<CommonSettingBean.DataEntity.UserConfigDetailEntity> allTypeSwitchs = configOpenStatus.data.userConfigDetail;
                if (allTypeSwitchs.size() > 0) {
                    for (int i = 0; i < allTypeSwitchs.size(); i++) {
                        List<CommonSettingBean.DataEntity.UserConfigDetailEntity.UserConfigDetailsEntity> userConfigDetails = allTypeSwitchs.get(i).userConfigDetails;
                        // userConfigDetails is read without a null check, so each entry is
                        // expected to carry a list.
                        if (userConfigDetails.size() > 0) {
                            tvSwitchSaveRecording.setSelected(userConfigDetails.get(0).configChoose == 0 ? false : true);
                        }
                    }
                }
            }

            // Failures are ignored, and the switch keeps whatever state it already had.
            @Override
            public void onFailure(Object failureObj) {

            }
        });
    }

}
