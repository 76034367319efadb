/*
 * Shows a title bar whose back button closes the screen, plus a container that hosts
 * CollectFeedFragment. The fragment is added only when the container holds none yet.
 */
package com.obvadex.renren.android.feed.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.feed.fragment.CollectFeedFragment;
import com.obvadex.renren.android.lib.base.activitys.BaseActivity;

/**
 * The user's collected feeds (SELF menu "collect"): a title bar over CollectFeedFragment.
 */
public class TempCollectActivity extends BaseActivity {

    public static void startCollectActivity(Activity activity) {
        activity.startActivity(new Intent(activity, TempCollectActivity.class));
    }

    @Override
    public int getContentLayout() {
        return R.layout.activity_temp_collect;
    }

    @Override
    public void initData(Bundle bundle) {
        findViewById(R.id.iv_temp_collect_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // After the activity is recreated, the fragment manager restores the earlier fragment, so
        // this check stops a second copy from being stacked in the container.
        if (getSupportFragmentManager().findFragmentById(R.id.fl_temp_collect_container) == null) {
            // commitAllowingStateLoss lets the add go through even after state has been saved,
            // though such an add may not survive a restore.
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fl_temp_collect_container, new CollectFeedFragment())
                    .commitAllowingStateLoss();
        }
    }
}
