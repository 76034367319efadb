/*
 * Hosts the job list screen. initData builds a JobListAdapter from the "workInfo" extra and puts
 * the adapter's view into the layout container, and every activity result is passed on to that
 * adapter.
 */
package com.obvadex.renren.android.profile.personal.realname;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.lib.base.activitys.BaseActivity;
import com.obvadex.renren.android.profile.personal.adapter.JobListAdapter;

/**
 * Job verification: lists the user's jobs (the "workInfo" JSON from RealNameActivity) through
 * JobListAdapter, which also opens AddJobActivity for a new or edited job and takes its result.
 */
public class RealNameJobActivity extends BaseActivity implements View.OnClickListener {

    private JobListAdapter jobListAdapter;

    @Override
    public int getContentLayout() {
        return R.layout.activity_real_name_job;
    }

    @Override
    public void initData(Bundle bundle) {
        RelativeLayout list = (RelativeLayout) findViewById(R.id.rl_real_job_info_list);
        findViewById(R.id.tv_realjob_back).setOnClickListener(this);
        jobListAdapter = new JobListAdapter(this, getIntent().getStringExtra("workInfo"), true);
        // The adapter may give no view, and then the container stays empty.
        if (jobListAdapter.getView() != null) {
            list.addView(jobListAdapter.getView());
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_realjob_back) {
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // jobListAdapter must already be set by initData, or this call throws.
        jobListAdapter.onActivityResult(requestCode, resultCode, data);
    }
}
