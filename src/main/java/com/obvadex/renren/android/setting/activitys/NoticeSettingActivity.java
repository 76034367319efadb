/*
 * Shows the notification settings, where two SlipButton switches are tied to server-side config
 * types: push maps to COMMENT_NOTIFY_CONFIG and float to COMMENT_POP_WINDOWS_CONFIG. initData
 * installs the change listeners and then asks the server for both current values with batchget,
 * setting each switch from the reply. A toggle sends batchupdate with 1 or 0 and sets that
 * switch's status again when the reply carries errorCode 0. Of the click targets, only the back
 * icon acts.
 */
package com.obvadex.renren.android.setting.activitys;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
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
import com.obvadex.renren.android.view.SlipButton;

import java.util.ArrayList;
import java.util.List;

/**
 * 通知设置
 */
public class NoticeSettingActivity extends BaseActivity {
    @BindView(R.id.tv_edit_title)
    TextView tvEditTitle;

    @BindView(R.id.rl_comment_layout)
    RelativeLayout rlCommentLayout;
    @BindView(R.id.rl_follow_layout)
    RelativeLayout rlFollowLayout;
    @BindView(R.id.rl_awesome_layout)
    RelativeLayout rlAwesomeLayout;
    @BindView(R.id.rl_mark_layout)
    RelativeLayout rlMarkLayout;
    @BindView(R.id.rl_commonsetting_clearcache)
    RelativeLayout rlCommonsettingClearcache;
    @BindView(R.id.ll_is_open_notice_layout)
    LinearLayout llIsOpenNoticeLayout;

    @BindView(R.id.tv_comment)
    TextView tvComment;
    @BindView(R.id.tv_follow)
    TextView tvFollow;
    @BindView(R.id.tv_awesome)
    TextView tvAwesome;
    @BindView(R.id.tv_mark)
    TextView tvMark;
    @BindView(R.id.tv_del_cache)
    TextView tvDelCache;

    @BindView(R.id.iv_switch_comment)
    ImageView ivSwitchComment;
    @BindView(R.id.iv_switch_follow)
    ImageView ivSwitchFollow;
    @BindView(R.id.iv_switch_awesome)
    ImageView ivSwitchAwesome;
    @BindView(R.id.iv_switch_mark)
    ImageView ivSwitchMark;
    /**
     * Tied to COMMENT_NOTIFY_CONFIG in both the listener and the status callbacks.
     */
    @BindView(R.id.slip_noticesetting_push)
    SlipButton slip_noticesetting_push;
    /**
     * Tied to COMMENT_POP_WINDOWS_CONFIG in both the listener and the status callbacks.
     */
    @BindView(R.id.slip_noticesetting_float)
    SlipButton slip_noticesetting_float;

    @BindView(R.id.iv_back)
    ImageView ivBack;

    @Override
    public int getContentLayout() {
        return R.layout.activity_notice_setting;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binding looks up views in the window, so it must come after super.onCreate, where the
        // layout from getContentLayout is expected to be set.
        ButterKnife.bind(this);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        tvEditTitle.setText("通知设置");
        // tv_save_info is fetched directly rather than bound, and hidden because this screen has
        // nothing to save.
        findViewById(R.id.tv_save_info).setVisibility(View.GONE);
        initListener();
        // Listeners are installed before the fetch. setStatus calls from the fetch callback are
        // therefore made with the listeners already attached.
        getAllStatus();
    }

    private void initListener() {
        slip_noticesetting_float.SetOnChangedListener(new SlipButton.OnChangedListener() {
            @Override
            public void onChanged(View v, boolean CheckState) {
                // The new switch state goes to the server; the UI is set again only once the
                // server accepts it.
                setCheckState(CheckState, SettingNetManager.COMMENT_POP_WINDOWS_CONFIG);
            }
        });

        slip_noticesetting_push.SetOnChangedListener(new SlipButton.OnChangedListener() {
            @Override
            public void onChanged(View v, boolean CheckState) {
                setCheckState(CheckState, SettingNetManager.COMMENT_NOTIFY_CONFIG);

            }
        });
    }

    /**
     * All six ids route here, but every id except iv_back falls to the default branch and does
     * nothing.
     */
    @OnClick({R.id.iv_back, R.id.rl_comment_layout, R.id.rl_follow_layout, R.id.rl_awesome_layout, R.id.rl_mark_layout, R.id.rl_commonsetting_clearcache})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;
            default:
                break;
        }
    }

    /**
     * 设置 各个通知的开关
     */
    private void setCheckState(final boolean CheckState, final int configType) {
        // Maps the boolean to the server value, so true sends 1 and false sends 0, for a single
        // config type.
        SettingNetManager.batchupdate(CheckState ? 1 : 0, configType, new CommonResponseListener() {
            @Override
            public void onSuccess(Object successOb, String result) {
                try {
                    if (!TextUtils.isEmpty(result)) {
                        JSONObject jsonObject = JSON.parseObject(result);
                        // getInteger returns an Integer, so a missing errorCode fails on unboxing.
                        // The catch below absorbs that, and no status is set.
                        int errorCode = jsonObject.getInteger("errorCode");
                        // Re-applies the state the user chose to the switch that owns configType.
                        // A non-zero code, a parse error or onFailure sets nothing here.
                        if (errorCode == 0) {
                            if (configType == SettingNetManager.COMMENT_NOTIFY_CONFIG) {
                                slip_noticesetting_push.setStatus(CheckState);
                            }
                            if (configType == SettingNetManager.COMMENT_POP_WINDOWS_CONFIG) {
                                slip_noticesetting_float.setStatus(CheckState);
                            }

                        }

                    }
                } catch (Exception e) {

                }
            }

            @Override
            public void onFailure(Object failureOb) {

            }
        });
    }

    /**
     * 获取知设置各个通知现在的状态
     */
    private void getAllStatus() {
        // Both config types are requested in one call; the reply is matched back by configType,
        // not by list position.
        List<Integer> configTypes = new ArrayList<>();
        configTypes.add(SettingNetManager.COMMENT_NOTIFY_CONFIG);
        configTypes.add(SettingNetManager.COMMENT_POP_WINDOWS_CONFIG);
        SettingNetManager.batchget(configTypes, new CommonResponseListener() {
            @Override
            public void onSuccess(Object successOb, String result) {
                // Unlike setCheckState, this callback reads the parsed CommonSettingBean from
                // successOb and ignores the raw result string.
                if (successOb != null) {
                    CommonSettingBean settingBean = (CommonSettingBean) successOb;
                    // Proceeds only when ErrorCodeManager accepts the code and message and both
                    // data and its detail list are present.
                    if (ErrorCodeManager.isSucess(settingBean.errorCode, settingBean.errorMsg)
                            && settingBean.data != null && settingBean.data.userConfigDetail != null) {
                        List<CommonSettingBean.DataEntity.UserConfigDetailEntity> userConfigDetail = settingBean.data.userConfigDetail;
                        if (userConfigDetail.size() > 0) {
                            for (int i = 0; i < userConfigDetail.size(); i++) {
                                // Each outer entry carries its own list of details, and the inner
                                // loop scans all of them.
                                List<CommonSettingBean.DataEntity.UserConfigDetailEntity.UserConfigDetailsEntity> configDetails = userConfigDetail.get(i).userConfigDetails;
                                if (configDetails.size() > 0) {
                                    for (int j = 0; j < configDetails.size(); j++) {
                                        // Any non-zero configChoose turns the switch on, so 2
                                        // gives true and 0 gives false.
                                        int configChoose = configDetails.get(j).configChoose;
                                        int configType = configDetails.get(j).configType;
                                        // Types other than the two handled here are skipped. If a
                                        // type appears more than once, the last occurrence decides
                                        // the switch.
                                        if (configType == SettingNetManager.COMMENT_NOTIFY_CONFIG) {
                                            slip_noticesetting_push.setStatus(configChoose != 0 ? true : false);
                                        }
                                        if (configType == SettingNetManager.COMMENT_POP_WINDOWS_CONFIG) {
                                            slip_noticesetting_float.setStatus(configChoose != 0 ? true : false);
                                        }

                                    }
                                }
                            }

                        }
                    }

                }
            }

            // A failed fetch sets no status, so the switches keep whatever state they had.
            @Override
            public void onFailure(Object failureOb) {

            }

        });
    }
}
