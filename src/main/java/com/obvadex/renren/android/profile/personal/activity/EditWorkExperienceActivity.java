/*
 * Lists the user's work-experience entries and lets each be edited, or a new one added, in
 * EditWorkExperienceDetails. The list arrives under "list" in the launching bundle. Each details
 * screen receives the whole list and returns an updated one, which replaces mWorks and refreshes
 * the adapter. finish hands the latest list back to the caller with RESULT_OK.
 */
package com.obvadex.renren.android.profile.personal.activity;

import android.content.Intent;
import android.os.Bundle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.obvadex.base.utils.ListUtils;
import com.obvadex.renren.android.R;
import com.obvadex.renren.android.profile.info.NewWork;
import com.obvadex.renren.android.profile.personal.adapter.WorkExperienceAdapter;
import com.obvadex.renren.common.activitys.BaseActivity;
import com.obvadex.renren.common.adapters.BaseRecycleViewAdapter;

import java.io.Serializable;
import java.util.ArrayList;

public class EditWorkExperienceActivity extends BaseActivity {
    @BindView(R.id.rcv_edit_work_experience)
    RecyclerView rcvEditWorkExperience;
    private WorkExperienceAdapter workExperienceAdapter;
    private ArrayList<NewWork> mWorks;
    private String workinfo;
    /**
     * A single request code for both editing and adding. Both kinds of result are handled the same
     * way.
     */
    private final int UPDATE_WORK_COKE = 100;

    @Override
    public int getContentLayout() {
        return R.layout.activity_edit_work_experience;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
    }

    @Override
    public void initData(Bundle bundle) {
        workinfo = bundle.getString("workinfo");
        mWorks = (ArrayList<NewWork>) bundle.getSerializable("list");
        rcvEditWorkExperience.setLayoutManager(new LinearLayoutManager(this));
        workExperienceAdapter = new WorkExperienceAdapter(this, true);
        rcvEditWorkExperience.setAdapter(workExperienceAdapter);
        // A null or empty list leaves the adapter without data.
        if (!ListUtils.isEmpty(mWorks)) {
            workExperienceAdapter.setData(mWorks);
        }


        workExperienceAdapter.setOnItemClickListener(new BaseRecycleViewAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(Object data, int position, int viewId) {
                // The whole list goes along with the position and the entry itself, so the details
                // screen edits that entry in place within the list.
                Intent intent = new Intent(EditWorkExperienceActivity.this, EditWorkExperienceDetails.class);
                intent.putExtra("list", mWorks);
                intent.putExtra("index", position);
                intent.putExtra("newWork", (Serializable) mWorks.get(position));
                startActivityForResult(intent, UPDATE_WORK_COKE);
            }
        });
    }


    @OnClick({R.id.iv_back, R.id.ll_work_experience_note_data_layout})
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.ll_work_experience_note_data_layout:
                Intent intent = new Intent(this, EditWorkExperienceDetails.class);
                intent.putExtra("list", mWorks);
                // No "index" is passed: the new entry is the one the company screen appends.
                intent.putExtra("type", 1);
                startActivityForResult(intent, UPDATE_WORK_COKE);
                break;
            default:
                break;
        }
    }

    @Override
    public void finish() {
        // Reuses the launching intent, so its other extras are returned as well.
        Intent intent = getIntent();
        intent.putExtra("list", mWorks);
        setResult(RESULT_OK, intent);
        super.finish();
    }

    @Override
    public void onBackPressed() {
        // Routes the back key through finish so the list is returned.
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case UPDATE_WORK_COKE:
                    // The returned list replaces the reference outright instead of being merged
                    // into the old one.
                    mWorks = (ArrayList<NewWork>) data.getExtras().getSerializable("list");
                    workExperienceAdapter.setData(mWorks);
                    break;
                default:
                    break;
            }
        }
    }
}
