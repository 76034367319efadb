/*
 * Runs the password-reset screen in which the user picks three helper users who must be friends of
 * the account, then asks for a phone number and starts a friend-assist request. The account's
 * token, user id, account and name come from the Bundle given to initData. Each of the three
 * avatar slots opens FindAccountThirdActivity with its own request code, and onActivityResult
 * stores the chosen user in the matching slot. Once all three slots are filled, isFriend joins
 * their ids into a comma string and passes it to the presenter, and sumitSuccess then either marks
 * the selection as failed or makes the confirm button usable again. Confirming checks the phone
 * number and shows a dialog; its determine callback calls friendassist, and submitSuccess moves on
 * to ResetPwdShreActivity.
 */
package com.obvadex.renren.login.activitys;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.obvadex.base.glide.ImageLoaderOptions;
import com.obvadex.base.managers.ImageLoaderManager;
import com.obvadex.base.utils.T;
import com.obvadex.renren.R;
import com.obvadex.renren.common.activitys.BaseActivity;
import com.obvadex.renren.common.managers.UserManager;
import com.obvadex.renren.common.utils.ActivityManagementUtils;
import com.obvadex.renren.common.utils.BaseStringUtils;
import com.obvadex.renren.common.views.PopCloseTermintion;
import com.obvadex.renren.login.beans.SelectUserListBean;
import com.obvadex.renren.login.presenters.ITerminationProcessView;
import com.obvadex.renren.login.presenters.ResetPwdAddFriendPresenter;
import com.obvadex.renren.login.presenters.ResetPwdAddFriendView;
import com.obvadex.renren.android.login.utils.AccountVerifIcationUtils;
import com.obvadex.renren.login.utils.RenRenTextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The presenter is chosen by BaseActivity's type parameter, and this activity takes the
 * presenter's results through the ResetPwdAddFriendView callbacks below.
 */
public class ResetPwdAddFriendActivity extends BaseActivity<ResetPwdAddFriendPresenter> implements ResetPwdAddFriendView {
    @BindView(R.id.tv_renrenwang_recall_top_total_number)
    TextView tvRenrenwangRecallTopTotalNumber;
    @BindView(R.id.tv_renrenwang_recall_top_title)
    TextView tvRenrenwangRecallTopTitle;
    @BindView(R.id.tv_renrenwang_recall_top_account_number)
    TextView tvRenrenwangRecallTopAccountNumber;
    @BindView(R.id.tv_renrenwang_recall_top_tip)
    TextView tvRenrenwangRecallTopTip;
    @BindView(R.id.ll_renrenwang_recall_top_title)
    LinearLayout llRenrenwangRecallTopTitle;
    @BindView(R.id.iv_user_avatar1)
    ImageView ivUserAvatar1;
    @BindView(R.id.iv_renrenwang_border1)
    ImageView ivRenrenwangBorder1;
    @BindView(R.id.iv_renrenwang_border2)
    ImageView ivRenrenwangBorder2;
    @BindView(R.id.iv_renrenwang_border3)
    ImageView ivRenrenwangBorder3;
    @BindView(R.id.iv_user_avatar2)
    ImageView ivUserAvatar2;
    @BindView(R.id.iv_user_avatar3)
    ImageView ivUserAvatar3;
    @BindView(R.id.tv_user_name1)
    TextView tvUserName1;
    @BindView(R.id.tv_user_name2)
    TextView tvUserName2;
    @BindView(R.id.tv_user_name3)
    TextView tvUserName3;
    @BindView(R.id.tv_renrenwang_attention)
    TextView tvRenrenwangAttention;
    @BindView(R.id.rl_renrenwang_avatar1_layout)
    RelativeLayout rlRenrenwangAvatar1Layout;
    @BindView(R.id.rl_renrenwang_avatar2_layout)
    RelativeLayout rlRenrenwangAvatar2Layout;
    @BindView(R.id.rl_renrenwang_avatar3_layout)
    RelativeLayout rlRenrenwangAvatar3Layout;
    @BindView(R.id.rl_renrenwang_addfriend_code_layout)
    RelativeLayout rlRenrenwangAddfriendCodeLayout;
    @BindView(R.id.et_renrenwang_input_phone)
    EditText etRenrenwangInputPhone;
    @BindView(R.id.iv_renrenwang_addfriend_code_pic)
    ImageView ivRenrenwangAddfriendCodePic;
    @BindView(R.id.et_renrenwang_addfriend_code)
    EditText etRenrenwangAddfriendCode;
    @BindView(R.id.tv_renrenwang_replace_code)
    TextView tvRenrenwangReplaceCode;
    @BindView(R.id.tv_renrenwang_input_fail)
    TextView tvRenrenwangInputFail;
    @BindView(R.id.rl_renrenwang_back)
    RelativeLayout rlRenrenwangBack;
    @BindView(R.id.tv_renrenwang_user_info)
    TextView tvRenrenwangUserInfo;
    @BindView(R.id.tv_renrenwang_verification_fail)
    TextView tvRenrenwangVerificationFail;
    @BindView(R.id.tv_renrenwang_forget_pwd)
    TextView tvRenrenwangForgetPwd;
    @BindView(R.id.iv_renren_wang_next_step_background)
    ImageView ivRenRenWangNextStepBackGround;
    @BindView(R.id.iv_renren_wang_next_step)
    ImageView ivRenRenWangNextStep;
    @BindView(R.id.rl_renrenwang_forget_pwd)
    RelativeLayout rlRenrenwangForgetPwd;


    /**
     * 令牌、用户id、账号、用户名称
     */
    private String iuToken, userId, account, name;
    /**
     * 是否已选择对应位置的协助用户
     */
    private boolean user1, user2, user3;
    /**
     * Holds the confirmation dialog so its own callbacks can dismiss it, then clear the field
     * after either button is pressed.
     */
    private Dialog dialog;

    /**
     * Request codes passed to FindAccountThirdActivity; onActivityResult uses them to tell which
     * of the three slots a returned user belongs to.
     */
    private static final int HELP_USER_1 = 1001, HELP_USER_2 = 1002, HELP_USER_3 = 1003;
    /**
     * Empty until all three slots are chosen; isFriend then fills it with exactly the three beans,
     * in slot order. The same list is sent to the picker each time a slot is opened.
     */
    private List<SelectUserListBean.FriendsBean> friendsList;
    private ArrayList<Integer> list = new ArrayList<>();
    /**
     * The user currently chosen for each slot. Picking the same slot again overwrites its bean.
     */
    private SelectUserListBean.FriendsBean bean1;
    private SelectUserListBean.FriendsBean bean2;
    private SelectUserListBean.FriendsBean bean3;
    /**
     * The three helper user ids joined by commas in slot order, for example ids 11, 22 and 33 give
     * "11,22,33".
     */
    private String friends;

    @Override
    public void initData(Bundle savedInstanceState) {
        // Every field and label is set from this Bundle; with no Bundle the method returns before
        // any text is set or friendsList is created.
        if (savedInstanceState == null) {
            return;
        }
        iuToken = savedInstanceState.getString("IuToken");
        name = savedInstanceState.getString("name");
        userId = savedInstanceState.getString("user_id");
        account = savedInstanceState.getString("account");
        // Shows the account's number and name so the user can see which account is being reset.
        tvRenrenwangUserInfo.setText("已存在编号" + userId + "的用户" + name);
        RenRenTextUtils.setTextColor(tvRenrenwangAttention, "邀请三位用户帮助您重置密码。<br>这三位用户必须是", name, "#0160B7", "的好友");
        etRenrenwangInputPhone.setHint(BaseStringUtils.highLight(this, "输入手机号*", R.color.c_0160B7, "输入手机号"));
        tvRenrenwangRecallTopAccountNumber.setText(account);
        tvRenrenwangRecallTopTitle.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_renrenwang_recall_top_reset_pwd, 0, 0, 0);
        tvRenrenwangRecallTopTitle.setText("重置密码");//重新设置标题
        tvRenrenwangRecallTopAccountNumber.setVisibility(View.VISIBLE);//账号
        initTopTip();
        // Starts empty and stays empty until isFriend finds all three slots chosen.
        friendsList = new ArrayList<>();
        etRenrenwangInputPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                //输入文字之前的状态
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                //输入文字中的状态，count是一次性输入字符数
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    public int getContentLayout() {
        return R.layout.renrenwang_activity_reset_pwd;
    }

    @Override
    public void addActivity() {
        ActivityManagementUtils.instance().addActivity(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful picks are handled. A cancelled pick, or a result without a "UserBean"
        // extra, leaves the slot as it was.
        if (resultCode == RESULT_OK) {
            //处理选中的协助用户
            SelectUserListBean.FriendsBean bean = data.getParcelableExtra("UserBean");
            // The request code sent when the slot was opened picks the slot; for example, a result
            // with HELP_USER_2 updates only the second name, avatar and bean2.
            switch (requestCode) {
                case HELP_USER_1:
                    if (bean != null) {
                        bean1 = bean;
                        tvUserName1.setText(bean.user_name);
                        setHead(ivUserAvatar1, bean.head_url);
                        if (!user1) {
                            user1 = true;
                        }
                        //设置完用户名头像之后就验证好友关系
                        isFriend();
                    }
                    break;
                case HELP_USER_2:
                    if (bean != null) {
                        tvUserName2.setText(bean.user_name);
                        setHead(ivUserAvatar2, bean.head_url);
                        bean2 = bean;
                        if (!user2) {
                            user2 = true;
                        }
                        //设置完用户名头像之后就验证好友关系
                        isFriend();
                    }
                    break;
                case HELP_USER_3:
                    if (bean != null) {
                        bean3 = bean;
                        tvUserName3.setText(bean.user_name);
                        setHead(ivUserAvatar3, bean.head_url);
                        if (!user3) {
                            user3 = true;
                        }
                        //设置完用户名头像之后就验证好友关系
                        isFriend();
                    }
                    break;
            }
        }
    }

    /**
     * 点击重置号，跳转
     *
     * @param view 被点击的控件
     */
    @OnClick({R.id.rl_renrenwang_forget_pwd, R.id.rl_renrenwang_back, R.id.iv_user_avatar1, R.id.iv_user_avatar2, R.id.iv_user_avatar3})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.rl_renrenwang_forget_pwd://接口验证，发起好友协助
                // Goes ahead only when all three slots are chosen. Because isFriend rebuilds
                // friendsList and friends, each tap also sends a fresh friend check to the
                // presenter.
                if (isFriend()) {
                    list.clear();
                    friends = "";
                    // After isFriend returns true, friendsList always holds three beans, so this
                    // rebuilds the same id string that isFriend just set.
                    if (friendsList.size() == 3) {
                        friends = friendsList.get(0).user_id + "," + friendsList.get(1).user_id + "," + friendsList.get(2).user_id;
                    }
                    //发起好友协助
                    String account = etRenrenwangInputPhone.getText().toString().trim();
                    // An empty entry or one that fails the mobile-number check stops here with a
                    // toast, and no dialog is shown.
                    if (TextUtils.isEmpty(account) || !AccountVerifIcationUtils.isMobile(account)) {
                        T.show("请输入正确的手机号");
                        return;
                    }
                    //弹出dialog提示用户确认
                    dialog = PopCloseTermintion.showDialog(this, "确认要发起好友协助吗？" + " " + "下一步操作提示会发送到 手机号" + account + "”中", "确认发起", new ITerminationProcessView() {
                        @Override
                        public void cancel() {
                            dialog.dismiss();
                            dialog = null;
                        }

                        @Override
                        public void determine() {
                            //发起好友协助
                            getPresenter().friendassist(account, iuToken, friends);
                            dialog.dismiss();
                            dialog = null;
                        }
                    });
                }
                break;
            case R.id.rl_renrenwang_back:
                onBackPressed();
                break;
            case R.id.iv_user_avatar1:
                // Each avatar opens the same picker with type 1, the account's id and account, and
                // the current friendsList. Only the request code differs, and that code sends the
                // result back to this slot.
                Bundle bundle1 = new Bundle();
                bundle1.putInt("type", 1);
                bundle1.putString("userId", userId);
                bundle1.putString("account", this.account);
                bundle1.putParcelableArrayList("friendsList", (ArrayList) friendsList);
                intent2Activity(FindAccountThirdActivity.class, bundle1, HELP_USER_1);
                break;
            case R.id.iv_user_avatar2:
                Bundle bundle2 = new Bundle();
                bundle2.putInt("type", 1);
                bundle2.putString("userId", userId);
                bundle2.putString("account", this.account);
                bundle2.putParcelableArrayList("friendsList", (ArrayList) friendsList);
                intent2Activity(FindAccountThirdActivity.class, bundle2, HELP_USER_2);
                break;
            case R.id.iv_user_avatar3:
                Bundle bundle3 = new Bundle();
                bundle3.putInt("type", 1);
                bundle3.putString("userId", userId);
                bundle3.putString("account", this.account);
                bundle3.putParcelableArrayList("friendsList", (ArrayList) friendsList);
                intent2Activity(FindAccountThirdActivity.class, bundle3, HELP_USER_3);
                break;
        }
    }

    /**
     * 3个用户都选择完全后判断用户好友关系
     *
     * @return 三位用户是否都已选择
     */
    private boolean isFriend() {
        // All three slots must be filled; with any slot empty, nothing is sent and the button is
        // left as it is.
        if (user1 && user2 && user3) {
            // Clearing first keeps the list at exactly three entries in slot order, even when this
            // runs again after a slot is re-picked.
            friendsList.clear();
            friendsList.add(bean1);
            friendsList.add(bean2);
            friendsList.add(bean3);
            if (friendsList.size() == 3) {
                // For example, slots holding users 11, 22 and 33 send "11,22,33" together with the
                // token for the friendship check.
                friends = friendsList.get(0).user_id + "," + friendsList.get(1).user_id + "," + friendsList.get(2).user_id;
                getPresenter().isFriend(iuToken, friends);
            }
            // The button switches to the confirm look as soon as three users are chosen;
            // sumitSuccess with state 2 switches it back if the check fails.
            tvRenrenwangForgetPwd.setText("确认发起");//切换文字
            ivRenRenWangNextStep.setImageResource(R.drawable.icon_renrenwang_determine);//切换图片
            ivRenRenWangNextStepBackGround.setImageResource(R.drawable.icon_renrenwang_shadow_blue);
            return true;
        } else {
            return false;
        }
    }

    @Override
    protected ResetPwdAddFriendPresenter createPresenter() {
        return new ResetPwdAddFriendPresenter(this, this, initTag());
    }

    /**
     * 发起协助成功
     */
    @Override
    public void submitSuccess() {
        // Passes on the stored account, not the typed phone, along with the token and user id.
        // finish removes this screen so Back does not return to it.
        Bundle bundle = new Bundle();
        bundle.putString("account", account);
        bundle.putString("IuToken", iuToken);
        bundle.putString("user_id", userId);
        intent2Activity(ResetPwdShreActivity.class, bundle);
        finish();
    }

    /**
     * 好友关系验证结果
     *
     * @param state 验证状态
     */

    @Override
    public void sumitSuccess(int state) {
        // State 2 outlines all three avatars, shows the failure text and disables the confirm
        // layout. State 0 undoes each of those changes. Any other value changes nothing.
        if (state == 2) {//三位用户中有非好友
            tvRenrenwangVerificationFail.setVisibility(View.VISIBLE);
            ivRenrenwangBorder3.setVisibility(View.VISIBLE);
            ivRenrenwangBorder2.setVisibility(View.VISIBLE);
            ivRenrenwangBorder1.setVisibility(View.VISIBLE);
            RenRenTextUtils.setTextColor(tvRenrenwangAttention, "选择三位人人用户(3/3)他们必须是", name, "#0160B7", "的好友");
            tvRenrenwangForgetPwd.setText("选中结果");
            ivRenRenWangNextStep.setImageResource(R.drawable.icon_renrenwang_next_step);
            ivRenRenWangNextStepBackGround.setImageResource(R.drawable.icon_renrenwang_shadow_white);
            // The confirm layout stays unclickable until a later call with state 0 turns clicks
            // back on.
            rlRenrenwangForgetPwd.setClickable(false);//禁止触碰事件
        } else if (state == 0) {//恢复可提交状态
            tvRenrenwangVerificationFail.setVisibility(View.GONE);
            ivRenrenwangBorder3.setVisibility(View.GONE);
            ivRenrenwangBorder2.setVisibility(View.GONE);
            ivRenrenwangBorder1.setVisibility(View.GONE);
            ivRenRenWangNextStep.setImageResource(R.drawable.icon_renrenwang_determine);
            ivRenRenWangNextStepBackGround.setImageResource(R.drawable.icon_renrenwang_shadow_blue);
            tvRenrenwangForgetPwd.setText("确认发起");
            rlRenrenwangForgetPwd.setClickable(true);//允许触碰事件
        }
    }

    public void initTopTip() {
        // The total recall count is read from UserManager and written into the top banner's count
        // label.
        int totalRecallNumber = UserManager.getInstance().getTotalRecallNumber();
        RenRenTextUtils.setRecallTopText(totalRecallNumber, tvRenrenwangRecallTopTotalNumber);
    }

    private void setHead(ImageView imageView, String url) {
        // Loads the helper's avatar as a 72 by 72 circle, showing the default recall avatar while
        // loading and when the load fails.
        ImageLoaderOptions options = new ImageLoaderOptions.Builder(imageView, url)
                .isCircle()// 是否是圆形
                .placeholder(R.drawable.icon_renrenwang_recall_default_avatar)// 占位图
                .error(R.drawable.icon_renrenwang_recall_default_avatar)// 加载错误
                .override(72, 72)
                .build();
        ImageLoaderManager.instance().showImage(this, options);
    }

    @Override
    public void showRootLayoutStatus(int status) {
    }

}
