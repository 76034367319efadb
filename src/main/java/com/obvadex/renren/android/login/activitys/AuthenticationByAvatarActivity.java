/*
 * Second step of the verification chain: it asks the presenter for question type 2 for the mobile
 * it was given, shows the returned avatars in a four-column grid, keeps the user's single pick,
 * and on "next" forwards the chosen photo id as a JSON array to the school step. The mobile,
 * friend-id JSON, login bean and verify code it received are passed on unchanged. When the school
 * step comes back with RESULT_OK, this screen sets RESULT_OK itself and finishes, so the success
 * travels back to whoever started it.
 */
package com.obvadex.renren.android.login.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.obvadex.base.utils.ListUtils;
import com.obvadex.base.utils.T;
import com.obvadex.renren.android.R;
import com.obvadex.renren.android.common.utils.StatusBarUtils;
import com.obvadex.renren.android.lib.base.activitys.BaseActivity;
import com.obvadex.renren.android.lib.base.adapters.BaseRecycleViewAdapter;
import com.obvadex.renren.android.login.adapters.AuthenticationByAvatarListAdapter;
import com.obvadex.renren.android.login.bean.ResponseAuthenticationBean;
import com.obvadex.renren.android.login.bean.VerifyPasswordBean;
import com.obvadex.renren.android.login.bean.VerifyQuestionBean;
import com.obvadex.renren.android.login.iviews.IAuthenticationView;
import com.obvadex.renren.android.login.presenters.AuthenticationPresenter;
import com.obvadex.renren.android.login.utils.LoginActivityAnimUtil;
import com.obvadex.renren.android.utils.BIUtils;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * function:头像认证
 */
public class AuthenticationByAvatarActivity extends BaseActivity<AuthenticationPresenter> implements IAuthenticationView, BaseRecycleViewAdapter.OnItemClickListener<ResponseAuthenticationBean.ConfusedHeadDataBean.HeadListBean> {

    /**
     * Request code for the school step; onActivityResult reacts only to results carrying this
     * code.
     */
    private static final int START_AUTHENTICATION_SCHOOL = 20003;
    @BindView(R.id.cl_authentication_avatar)
    ConstraintLayout clAuthenticationAvatar;
    @BindView(R.id.iv_hello_renren)
    ImageView ivHelloRenren;
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.tv_skip)
    TextView tvSkip;
    @BindView(R.id.rcv_authentication_avatar_list)
    RecyclerView rcvAuthenticationAvatarList;
    @BindView(R.id.bt_authentication_avatar_next)
    Button btAuthenticationAvatarNext;

    //人人号
    private String mobile;
    /**
     * JSON array of friend user ids built by the friend step; it is not parsed here, only handed
     * on to the next screen.
     */
    private String friendArray;
    private String verifyCode;
    /**
     * Current avatar selection, null until the first item click; because every add clears it
     * first, it holds at most one bean.
     */
    private List<ResponseAuthenticationBean.ConfusedHeadDataBean.HeadListBean> mHeadListBeanList;
    private AuthenticationByAvatarListAdapter mAuthenticationByAvatarListAdapter;
    private VerifyPasswordBean mVerifyPasswordBean;

    @Override
    public void initToobarData() {
        StatusBarUtils.instance().setStatusBarTransparent(this);
    }

    @Override
    protected AuthenticationPresenter createPresenter() {
        return new AuthenticationPresenter(this, this, initTag());
    }

    @Override
    public void initData(Bundle bundle) {
        // Without extras, every field stays null and the presenter below is still called with a
        // null mobile.
        if (bundle != null) {
            mobile = bundle.getString("mobile", "");
            friendArray = bundle.getString("friendArray", "");
            mVerifyPasswordBean = (VerifyPasswordBean) bundle.getSerializable("loginbean");
            verifyCode = bundle.getString("verifyCode", "");
        }
        LoginActivityAnimUtil.startEnterAnim(clAuthenticationAvatar, R.id.ic_authentication_avatar);
        // The friend step passes 1 here; the response for this screen arrives in initData2View,
        // which reads only confused_head_data.
        getPresenter().getVerifyQuestion(mobile, 2);
    }

    @Override
    public int getContentLayout() {
        return R.layout.activity_authentication_avatar;
    }

    @OnClick({R.id.iv_back, R.id.bt_authentication_avatar_next})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.bt_authentication_avatar_next:
                BIUtils.onEvent(this, "rr_app_verifyid_next02");
                // The argument is ignored; the method builds the next screen's extras from this
                // activity's fields.
                startAuthenticationByNextActivity(null);
                break;
            default:
                break;
        }
    }

    @Override
    public void showRootLayoutStatus(int statusTip) {

    }

    @Override
    public void startMobileLoginActivity() {

    }

    @Override
    public void startAuthenticationByNextActivity(VerifyPasswordBean verifyPasswordBean) {
        // A null list or an emptied one (after a type-2 removal) shows the toast and keeps the
        // user on this screen.
        if (ListUtils.isEmpty(mHeadListBeanList)) {
            T.show("请选择你用过的头像");
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("mobile", mobile);
        if (!ListUtils.isEmpty(mHeadListBeanList)) {
            // Only photo ids are sent, e.g. picking a head with photo_id 42 puts "[42]" under
            // avatarArray.
            List<Long> headIdList = new ArrayList<>();
            for (ResponseAuthenticationBean.ConfusedHeadDataBean.HeadListBean headListBean : mHeadListBeanList) {
                headIdList.add(headListBean.photo_id);
            }
            String avatarArray = new Gson().toJson(headIdList);
            bundle.putString("avatarArray", avatarArray);
        }

        bundle.putString("friendArray", friendArray);
        bundle.putSerializable("loginbean", mVerifyPasswordBean);
        bundle.putString("verifyCode", verifyCode);
        // Started for result so that onActivityResult can close this screen once the school step
        // reports success.
        intent2Activity(AuthenticationBySchoolActivity.class, bundle, START_AUTHENTICATION_SCHOOL);
    }

    @Override
    public void initData2View(ResponseAuthenticationBean responseAuthenticationBean) {
        // A response without head data leaves the grid as it is; on a first call the adapter is
        // not even created.
        if(responseAuthenticationBean.confused_head_data == null){
            return;
        }
        // The layout manager, adapter and click listener are wired only once, and later responses
        // just replace the adapter's data.
        if (mAuthenticationByAvatarListAdapter == null) {
            rcvAuthenticationAvatarList.setLayoutManager(new GridLayoutManager(this, 4));
            mAuthenticationByAvatarListAdapter = new AuthenticationByAvatarListAdapter(this);
            mAuthenticationByAvatarListAdapter.setOnItemClickListener(this);
            rcvAuthenticationAvatarList.setAdapter(mAuthenticationByAvatarListAdapter);
        }
        mAuthenticationByAvatarListAdapter.setData(responseAuthenticationBean.confused_head_data.head_list);
    }

    @Override
    public void initVerifyQuestionData2View(VerifyQuestionBean bean) {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results and other request codes leave this screen open so the user can pick
        // again.
        if (resultCode == RESULT_OK && requestCode == START_AUTHENTICATION_SCHOOL) {
            setResult(RESULT_OK);
            finish();
        }
    }


    /**
     * @param headListBean 头像数据
     * @param position     第几个头像
     * @param type         1 增加  2 移除
     */
    @Override
    public void onItemClick(ResponseAuthenticationBean.ConfusedHeadDataBean.HeadListBean headListBean, int position, int type) {
        // ListUtils.isEmpty is also true for an existing but empty list, so that case gets a fresh
        // list too.
        if (ListUtils.isEmpty(mHeadListBeanList)) {
            mHeadListBeanList = new ArrayList<>();
        }
        if (type == 1) {
            //添加
            mHeadListBeanList.clear();
            // Clearing before adding makes the selection single-choice: a second avatar replaces
            // the first.
            mHeadListBeanList.add(headListBean);
            btAuthenticationAvatarNext.setEnabled(true);
        } else if (type == 2 && !ListUtils.isEmpty(mHeadListBeanList)) {
            //移除
            mHeadListBeanList.remove(headListBean);
            // After a removal the single slot is empty, so "next" is disabled until another avatar
            // is added.
            btAuthenticationAvatarNext.setEnabled(false);
        }
    }
}
