/*
 * Lists the user's school records for verification and lets the user add more. initData reads the
 * school JSON, real name and identity status from the intent, hands them to SchoolListAdapter,
 * embeds its view and shows the empty placeholder when exist() is false. Every activity result is
 * passed to the adapter and the placeholder is refreshed. Leaving returns the adapter's realname
 * with result code 5.
 */
package com.obvadex.renren.android.profile.personal.realname;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.lib.base.activitys.BaseActivity;
import com.obvadex.renren.android.profile.personal.adapter.SchoolListAdapter;

public class RealNameStudentActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "RealNameStudentActivity";
    SchoolListAdapter schoolListAdapter;
    public String schoolInfo;
    RelativeLayout rl_real_school_info_list;
    private View noEducation;
    private View addEducation;
    String realname;
    private int idcardStatus;

    @Override
    public int getContentLayout() {
        return R.layout.activity_real_name_student;
    }

    @Override
    public void initData(Bundle bundle) {
        rl_real_school_info_list = (RelativeLayout)findViewById(R.id.rl_real_school_info_list);
        noEducation = findViewById(R.id.iv_no_education);
        addEducation = findViewById(R.id.tv_add_education_btn);
        findViewById(R.id.tv_realstu_back).setOnClickListener(this);

        schoolInfo = getIntent().getStringExtra("schoolInfo");
        realname = getIntent().getStringExtra("realname");
        // Defaults to 0 when the caller omitted it, which RealNameActivity does whenever userInfo
        // is null.
        idcardStatus = getIntent().getIntExtra("idcardStatus",0);
        schoolListAdapter = new SchoolListAdapter(this,schoolInfo,realname,idcardStatus,false,true,true);
        // The adapter may yield no view; the container then stays empty and only the placeholder
        // reflects the state.
        if (schoolListAdapter.getView()!=null){
            rl_real_school_info_list.addView(schoolListAdapter.getView());
        }
        if (schoolListAdapter.exist()){
            noEducation.setVisibility(View.GONE);
        }else{
            noEducation.setVisibility(View.VISIBLE);
        }


        addEducation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    // Request code 1; the result reaches onActivityResult, which forwards it to
                    // the adapter.
                    Intent intent=new Intent(RealNameStudentActivity.this,AddSchoolActivity.class);
                    intent.putExtra("realname",realname);
                    intent.putExtra("idcardStatus",idcardStatus);
                    startActivityForResult(intent,1);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_realstu_back:
                Intent i=new Intent();
                // Reads the adapter's realname field rather than the one received in the intent.
                i.putExtra("realname",schoolListAdapter.realname);
                setResult(5,i);
                finish();
                break;
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key does the same as the back button: it sets result 5 and finishes, then still
        // passes the key to super.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent i=new Intent();
            i.putExtra("realname",schoolListAdapter.realname);
            setResult(5,i);
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }



    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarded for every request and result code; exist() is then re-checked to update the
        // placeholder.
        schoolListAdapter.onActivityResult(requestCode,resultCode,data);
        if (schoolListAdapter.exist()){
            noEducation.setVisibility(View.GONE);
        }else{
            noEducation.setVisibility(View.VISIBLE);
        }


    }
}
