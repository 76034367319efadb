/*
 * Blocking progress screen shown during a data migration. On start it asks the server for the
 * migration state and loops a top animation, and each answer updates a progress bar and a tip
 * text. While progress is below 100, and also after an error code or a failed call, the same query
 * is posted again on the app's main handler three seconds later. At 100 the screen finishes with
 * RESULT_OK. The back key is ignored, and onDestroy removes any pending poll.
 */
package com.obvadex.renren.android.feed.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import butterknife.BindView;

import com.airbnb.lottie.LottieAnimationView;
import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.common.managers.UserManager;
import com.obvadex.renren.android.lib.base.activitys.BaseActivity;
import com.obvadex.renren.android.lib.im.beans.MoveDataBean;
import com.obvadex.renren.android.lib.im.utils.ChatNetManager;
import com.obvadex.renren.android.network.listeners.CommonResponseListener;
import com.obvadex.renren.android.view.DataMigrationProgressView;

/**
 * 数据迁移
 */
public class DataMigrationActivity extends BaseActivity {

    public static final int REQUEST_CODE = 0x2080;
    @BindView(R.id.lav_data_move_top_animation)
    LottieAnimationView lavDataMoveTopAnimation;
    @BindView(R.id.progress_data_migration)
    DataMigrationProgressView progressDataMigration;
    @BindView(R.id.tv_data_move_tip)
    TextView tvDataMoveTip;

    /**
     * Using one shared Runnable instance lets removeCallbacks in onDestroy cancel whichever poll
     * is queued.
     */
    private final Runnable pollRunnable = () -> getMoveDataType();

    @Override
    public void initData(Bundle bundle) {
        getMoveDataType();
        initAnmation();
    }

    private void initAnmation() {
        lavDataMoveTopAnimation.loop(true);
        lavDataMoveTopAnimation.playAnimation();
    }

    @Override
    public int getContentLayout() {
        return R.layout.activity_data_migration;
    }

    /**
     * 拉起页面接口
     */
    public static void show(Activity context) {
        Intent intent = new Intent(context, DataMigrationActivity.class);
        context.startActivityForResult(intent, REQUEST_CODE);
    }

    /**
     * 获取迁移状态接口
     */
    public void getMoveDataType() {
        // The stored type is sent with the request, then incremented and saved as soon as the call
        // is issued. For example, a poll that sends n leaves n+1 for the next poll.
        int type = UserManager.getInstance().getDataMoveType();
        ChatNetManager.getInstance().DataMove(type, new CommonResponseListener() {

            @Override
            public void onSuccess(Object successOb, String result) {
                // A response that arrives after destroy is dropped, so no views are touched and no
                // new poll is scheduled.
                if (DataMigrationActivity.this.isDestroyed()) {
                    return;
                }
                // A null result schedules nothing, so polling stops there.
                if (successOb != null) {
                    MoveDataBean moveDataBean = (MoveDataBean) successOb;
                    if (moveDataBean.errorCode == 0) {
                        // The tip text changes only at exactly 0, 10, 20 or 30; any other value
                        // below 100 moves the bar but keeps the previous tip.
                        if (moveDataBean.data < 100) {
                            progressDataMigration.setProgress(moveDataBean.data);
                            if (moveDataBean.data == 0) {
                                tvDataMoveTip.setText("准备迁移");
                            } else if (moveDataBean.data == 10) {
                                tvDataMoveTip.setText("新鲜事进行中");
                            } else if (moveDataBean.data == 20) {
                                tvDataMoveTip.setText("聊天进行中");
                            } else if (moveDataBean.data == 30) {
                                tvDataMoveTip.setText("都在进行中");
                            }
                            RenrenApplication.getMainHandler().postDelayed(pollRunnable, 3000);
                        } else if (moveDataBean.data == 100) {
                            // At 100 the migration is done and no further poll is queued.
                            DataMigrationActivity.this.finish();
                        }
                    } else {
                        // A non-zero error code leaves the UI unchanged and retries after the same
                        // delay.
                        RenrenApplication.getMainHandler().postDelayed(pollRunnable, 3000);
                    }
                }
            }

            @Override
            public void onFailure(Object failureObj) {
                if (!DataMigrationActivity.this.isDestroyed()) {
                    RenrenApplication.getMainHandler().postDelayed(pollRunnable, 3000);
                }
            }
        });
        type++;
        UserManager.getInstance().putDataMoveType(type);
    }


    @Override
    public void onDestroy() {
        // The pending poll is removed before teardown so it cannot run against a destroyed
        // activity.
        RenrenApplication.getMainHandler().removeCallbacks(pollRunnable);
        super.onDestroy();
    }

    @Override
    public void finish() {
        // Every finish reports RESULT_OK to the caller that started the screen with REQUEST_CODE.
        setResult(Activity.RESULT_OK);
        super.finish();
    }

    /**
     * The empty override keeps the back key from leaving the screen during the migration.
     */
    @Override
    public void onBackPressed() {
        //禁止返回键
    }
}
