/*
 * First step of the verification chain: it asks the presenter for question type 1 for the mobile,
 * shows the returned friends in a four-column grid, and collects the user's picks in click order.
 * "Next" goes ahead only when exactly three friends are selected. It then sends the mobile, a JSON
 * array of their user ids, the login bean and the verify code to the avatar step for result. If
 * that step returns RESULT_OK, this screen finishes.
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
import com.obvadex.renren.android.login.adapters.AuthenticationByFriendListAdapter;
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
 * function:认证方式一|好友认证（另外两种都通过此入口）
 */
public class AuthenticationByFriendActivity extends BaseActivity<AuthenticationPresenter> implements IAuthenticationView, BaseRecycleViewAdapter.OnItemClickListener<ResponseAuthenticationBean.ConfusedFriendDataBean.FriendListBean> {

    /**
     * Request code for the avatar step; onActivityResult compares against it.
     */
    private static final int START_AUTHENTICATION_AVATAR = 20001;
    @BindView(R.id.cl_authentication_friend)
    ConstraintLayout clAuthenticationFriend;
    @BindView(R.id.iv_hello_renren)
    ImageView ivHelloRenren;
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.tv_skip)
    TextView tvSkip;
    @BindView(R.id.rcv_authentication_friend_list)
    RecyclerView rcvAuthenticationFriendList;
    @BindView(R.id.bt_authentication_friend_next)
    Button btAuthenticationFriendNext;

    private String mobile;
    private String verifyCode;
    private AuthenticationByFriendListAdapter mAuthenticationByFriendListAdapter;
    private VerifyPasswordBean mVerifyPasswordBean;
    /**
     * Friends picked so far, kept in click order, which is also the order of the ids in the JSON
     * sent on; null until the first click.
     */
    private List<ResponseAuthenticationBean.ConfusedFriendDataBean.FriendListBean> mFriendListBeanList;

    @Override
    public void initToobarData() {
        StatusBarUtils.instance().setStatusBarTransparent(this);
    }

    @Override
    public void initData(Bundle bundle) {
        // Without extras, mobile, verifyCode and the login bean stay null, and null is then passed
        // to the presenter and the next screen.
        if (bundle != null) {
            mVerifyPasswordBean = (VerifyPasswordBean) bundle.getSerializable("loginbean");
            mobile = bundle.getString("mobile", "");
            verifyCode = bundle.getString("verifyCode", "");
        }
        LoginActivityAnimUtil.startEnterAnim(clAuthenticationFriend, R.id.ic_authentication_friend);
        // The response is delivered to initData2View, which here reads only confused_friend_data.
        getPresenter().getVerifyQuestion(mobile, 1);
    }

    @Override
    protected AuthenticationPresenter createPresenter() {
        return new AuthenticationPresenter(this, this, initTag());
    }

    @Override
    public int getContentLayout() {
        return R.layout.activity_authentication_friend;
    }

    @OnClick({R.id.iv_back, R.id.bt_authentication_friend_next})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.bt_authentication_friend_next:
                BIUtils.onEvent(this, "rr_app_verifyid_next01");
                // The argument is ignored; selection and extras come from this activity's fields.
                startAuthenticationByNextActivity(null);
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
        // Exactly three are required: with two or four selected the toast is shown and nothing is
        // started.
        if (ListUtils.isEmpty(mFriendListBeanList) || mFriendListBeanList.size() != 3) {
            T.show("请选择三个你的好友");
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("mobile", mobile);
        if (!ListUtils.isEmpty(mFriendListBeanList)) {
            List<Long> friendIdList = new ArrayList<>();
            for (ResponseAuthenticationBean.ConfusedFriendDataBean.FriendListBean friendListBean : mFriendListBeanList) {
                friendIdList.add(friendListBean.user_id);
            }
            // Gson writes the ids as a plain JSON array, e.g. user ids 7, 9 and 11 become
            // "[7,9,11]".
            String friendArray = new Gson().toJson(friendIdList);
            bundle.putString("friendArray", friendArray);
        }
        bundle.putSerializable("loginbean", mVerifyPasswordBean);
        bundle.putString("verifyCode", verifyCode);
        intent2Activity(AuthenticationByAvatarActivity.class, bundle, START_AUTHENTICATION_AVATAR);
    }

    @Override
    public void initData2View(ResponseAuthenticationBean responseAuthenticationBean) {
        // A response without friend data leaves the grid untouched.
        if(responseAuthenticationBean.confused_friend_data == null){
            return;
        }
        // The adapter and its click listener are set up on the first response only, and later
        // responses swap the data.
        if (mAuthenticationByFriendListAdapter == null) {
            rcvAuthenticationFriendList.setLayoutManager(new GridLayoutManager(this, 4));
            mAuthenticationByFriendListAdapter = new AuthenticationByFriendListAdapter(this);
            rcvAuthenticationFriendList.setAdapter(mAuthenticationByFriendListAdapter);
            mAuthenticationByFriendListAdapter.setOnItemClickListener(this);
        }
        mAuthenticationByFriendListAdapter.setData(responseAuthenticationBean.confused_friend_data.friend_list);
    }

    @Override
    public void initVerifyQuestionData2View(VerifyQuestionBean bean) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Unlike the avatar step, this screen sets no result of its own before finishing.
        if (resultCode == RESULT_OK && requestCode == START_AUTHENTICATION_AVATAR) {
            finish();
        }
    }

    @Override
    public void onItemClick(ResponseAuthenticationBean.ConfusedFriendDataBean.FriendListBean friendListBean, int position, int type) {
        // Also recreates the list when it exists but has been emptied by removals.
        if (ListUtils.isEmpty(mFriendListBeanList)) {
            mFriendListBeanList = new ArrayList<>();
        }
        if (type == 1) {
            //添加
            mFriendListBeanList.add(friendListBean);
            // The button follows the count after the add: the third pick enables it and a fourth
            // pick (size 4) disables it again.
            if (mFriendListBeanList.size() == 3) {
                btAuthenticationFriendNext.setEnabled(true);
            } else {
                btAuthenticationFriendNext.setEnabled(false);
            }
        } else if (type == 2) {
            //移除
            if (!ListUtils.isEmpty(mFriendListBeanList)) {
                // Removal uses the bean's equals, so it needs the same or an equal bean to the one
                // that was added.
                mFriendListBeanList.remove(friendListBean);
            }
            // Any removal disables "next", whatever count is left, so the user has to add again to
            // re-enable it.
            btAuthenticationFriendNext.setEnabled(false);
        }
    }
}
