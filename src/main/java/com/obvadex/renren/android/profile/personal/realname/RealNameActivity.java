/*
 * Hub for real-name verification: it fetches the user's profile and routes to the identity card,
 * workplace and school verification screens. initData wires only the back button, takes any model
 * passed in and calls requestUserInfo. The three entry rows get their click listener only after a
 * fetch succeeds with data, so they do nothing until then. Screens started with request code 100
 * trigger a fresh fetch on return. Leaving by the back button or the back key returns the current
 * model with result code 3.
 */
package com.obvadex.renren.android.profile.personal.realname;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.lib.base.activitys.BaseActivity;
import com.obvadex.renren.android.net.PersonaNetManager;
import com.obvadex.renren.android.network.listeners.CommonResponseListener;
import com.obvadex.renren.android.profile.personal.bean.PersonalUserInfoBean;
import com.obvadex.renren.android.utils.BIUtils;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.utils.Variables;
import com.google.gson.Gson;

public class RealNameActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "RealNameActivity";
    private long userId;
    RelativeLayout rl_real_name_stu_real_name;//学生认证
    RelativeLayout rl_real_name_job_real_name;//工作信息认证
    RelativeLayout rl_real_name_cardid_real_name;//真人认证、
    /**
     * Latest profile data. It starts as the intent's "model" extra and is replaced by each
     * successful fetch.
     */
    private PersonalUserInfoBean.DataBean mModel;

    @Override
    public int getContentLayout() {
        return R.layout.real_name;
    }

    @Override
    public void initData(Bundle bundle) {
        // Any exception during setup is only printed, which leaves the screen open with its rows
        // unwired.
        try {

            initView();

            BIUtils.onEvent(this,"rr_app_realname");
            mModel = (PersonalUserInfoBean.DataBean)getIntent().getSerializableExtra("model");
            requestUserInfo();

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private void initView() {
        findViewById(R.id.tv_realname_back).setOnClickListener(this);
        rl_real_name_stu_real_name = (RelativeLayout) findViewById(R.id.rl_real_name_stu_real_name);
        rl_real_name_job_real_name = (RelativeLayout) findViewById(R.id.rl_real_name_job_real_name);
        rl_real_name_cardid_real_name = (RelativeLayout) findViewById(R.id.rl_real_name_cardid_real_name);

    }

    @Override
    public void onClick(View v) {
        Intent intent = null;
        switch (v.getId()) {
            case R.id.rl_real_name_cardid_real_name:
                // A status other than 3 opens the capture screen with code 100, so the profile is
                // refetched afterwards. Status 3, or no model, opens the confirmation screen with
                // 1001, which triggers no refetch.
                if (mModel != null && mModel.realnameAuthStatus != 3){
                    intent=new Intent(v.getContext(),IdentityCardRealActivity.class);
                    startActivityForResult(intent, 100);
                }else {
                    intent=new Intent(v.getContext(),IdentityRealSureActivity.class);
                    startActivityForResult(intent, 1001);
                }
                BIUtils.onEvent(this,"rr_app_realname_idcard");
                break;
            case R.id.rl_real_name_job_real_name:
                intent = new Intent(v.getContext(), RealNameJobActivity.class);
                if (mModel != null){
                    // Workplace and school data travel as JSON strings; if mModel is null these
                    // extras are simply absent.
                    intent.putExtra("workInfo",new Gson().toJson(mModel.workplaceInfo));
                }
                startActivityForResult(intent, 100);
                BIUtils.onEvent(this,"rr_app_realname_job");
                break;
            case R.id.rl_real_name_stu_real_name:
                intent = new Intent(v.getContext(), RealNameStudentActivity.class);
                if (mModel != null){
                    intent.putExtra("schoolInfo",new Gson().toJson(mModel.schoolInfo));
                    if (mModel.userInfo!=null){
                        intent.putExtra("realname",mModel.userInfo.name);
                        // Name and identity status are passed only when userInfo exists; otherwise
                        // the student screen falls back to status 0.
                        intent.putExtra("idcardStatus",mModel.realnameAuthStatus);
                    }
                }
                startActivityForResult(intent, 100);
                BIUtils.onEvent(this,"rr_app_realname_students");
                break;
            case R.id.tv_realname_back:
                Intent i=new Intent();
                i.putExtra("model",mModel);
                setResult(3,i);
              finish();
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Sets the result and finishes, then still lets super handle the key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent i=new Intent();
            i.putExtra("model",mModel);
            setResult(3,i);
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Refetches for any result code, including a cancel.
        if (requestCode == 100) {
            requestUserInfo();
        }
    }

    public void requestUserInfo() {
        PersonaNetManager.getUserInfo(Variables.user_id, PersonalUserInfoBean.class, new CommonResponseListener() {
            @Override
            public void onSuccess(Object successOb,String result) {
                // Outcomes: code 0 with data stores it and wires the rows; code 1098004 shows the
                // server message and closes; any other code, or 0 without data, closes silently. A
                // null success object or a failure changes nothing.
                if (successOb != null) {
                    PersonalUserInfoBean personalUserInfoBean = (PersonalUserInfoBean) successOb;
                    if (personalUserInfoBean.errorCode == 0){
                        if (personalUserInfoBean.data != null){
                            mModel = personalUserInfoBean.data;

                            rl_real_name_stu_real_name.setOnClickListener(RealNameActivity.this);
                            rl_real_name_job_real_name.setOnClickListener(RealNameActivity.this);
                            rl_real_name_cardid_real_name.setOnClickListener(RealNameActivity.this);
                            return;
                        }
                    }else if (personalUserInfoBean.errorCode == 1098004){
                        Methods.showToast(personalUserInfoBean.errorMsg,true);
                    }
                    finish();
                }
            }

            @Override
            public void onFailure(Object obj) {

            }
        });
    }

    /**
     * Static helper that only starts the given intent from the given context.
     */
    public static void show(Context mContext,Intent intent){
        mContext.startActivity(intent);
    }
}
