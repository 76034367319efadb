/*
 * Runs the more-settings screen for another user's profile. It reads the follow, relation,
 * blacklist and feed-shield codes from the launch bundle and mirrors them in labels and switches.
 * Each tap goes to the presenter, which reports back through the view callbacks; those callbacks
 * update the int fields and then the views, so the fields decide what the next tap does.
 * Unfollowing and deleting a friend also close the screen, each with its own result intent.
 */
package com.obvadex.renren.android.profile.personal.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.feed.view.ReportDialog;
import com.obvadex.renren.android.lib.base.activitys.BaseActivity;
import com.obvadex.renren.android.lib.base.utils.ServiceUtils;
import com.obvadex.renren.android.lib.im.dbs.utils.IMDbHelper;
import com.obvadex.renren.android.lib.im.event.SessionUpdateEvent;
import com.obvadex.renren.android.net.PersonaNetManager;
import com.obvadex.renren.android.profile.personal.Presenter.PersonalSettingPresenter;
import com.obvadex.renren.android.profile.personal.bean.ReasonsListBean;
import com.obvadex.renren.android.profile.personal.view.IPersonalSettingView;
import com.obvadex.renren.android.utils.BIUtils;
import com.obvadex.renren.android.view.BottomMenuBuilder;
import com.obvadex.renren.android.view.BottomMenuDialog;

import org.greenrobot.eventbus.EventBus;

/**
 * description ： Personal home page more setting page
 * 个人主页-更多设置页面
 * 1、屏蔽新鲜事权限添加屏蔽或取消onclick
 * 2、添加黑名单或者移除黑名单的onclick
 * 3、关注或者取消关注
 * 4、举报
 */
public class PersonalSettingActivity extends BaseActivity<PersonalSettingPresenter> implements IPersonalSettingView {


    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.tv_follow_status)
    TextView tvFollowStatus;

    @BindView(R.id.tv_edit_title)
    TextView tvEditTitle;

    @BindView(R.id.iv_fresh_things_switch)
    ImageView ivFreshThingsSwitch;


    @BindView(R.id.iv_black_list_switch)
    ImageView ivBlackListSwitch;

    @BindView(R.id.rl_fresh_things_layout)
    RelativeLayout rlFreshThingsLayout;

    @BindView(R.id.rl_follow_layout)
    RelativeLayout rlFollowLayout;

    @BindView(R.id.rl_delete_friend_layout)
    RelativeLayout rlDeleteFriendLayout;

    @BindView(R.id.rl_report_layout)
    RelativeLayout rlReportLayout;

    /**
     * Follow state code: 1 and 3 show as following, with 3 as mutual. A tap with 0 or 2 sends a
     * follow, and success moves 0 to 1 and 2 to 3.
     */
    private int followed;
    /**
     * Nonzero means the user is blacklisted; the switch and the next tap both follow this value.
     */
    private int blocked;
    private long userId;
    /**
     * Filled by getReasonsSuccess after the presenter's getReasons call in initData.
     */
    private String reasonJson;
    /**
     * Title of the unfollow dialog; initData picks it from the follow and relation codes, and the
     * delete-friend dialog overwrites it.
     */
    private String title;
    /**
     * Nonzero means this user's feed updates are shielded.
     */
    private int isBanFriend;


    @Override
    public void initData(Bundle bundle) {
        // With no bundle every code stays 0, so taps act as for a stranger: they follow, add to
        // the blacklist and shield.
        if (bundle != null) {
            userId = bundle.getLong("userId");
            followed = bundle.getInt("followed");
            int relation = bundle.getInt("relation");
            blocked = bundle.getInt("blocked");
            isBanFriend = bundle.getInt("isBanFriend");
            // Only codes 3 and 1 change the label; 0 and 2 keep the layout's own text.
            if (followed == 3) {
                tvFollowStatus.setText("互相关注");
                title = "取消关注后，停止显示新鲜事";
            } else if (followed == 1) {
                tvFollowStatus.setText("已关注");
                title = "取消关注后，停止显示新鲜事";
            }

            if (blocked == 0) {
                ivBlackListSwitch.setSelected(false);
            } else {
                ivBlackListSwitch.setSelected(true);
            }
            if (isBanFriend == 0) {
                //没屏蔽
                ivFreshThingsSwitch.setSelected(false);
            } else {
                //已屏蔽
                ivFreshThingsSwitch.setSelected(true);
            }

            // Relation 2 reveals the delete-friend row. It also replaces the unfollow title with
            // one saying the friendship is kept, and since it runs after the follow check, this
            // title wins.
            if (relation == 2) {
                rlDeleteFriendLayout.setVisibility(View.VISIBLE);
                title = "取消关注后，停止显示新鲜事，但保留好友关系";
            }

        }
        findViewById(R.id.tv_save_info).setVisibility(View.GONE);
        tvEditTitle.setText("更多设置");

        // Starts loading report reasons; the reply arrives in getReasonsSuccess.
        getPresenter().getReasons();


    }

    @Override
    public int getContentLayout() {
        return R.layout.activity_personal_setting;
    }

    @Override
    protected PersonalSettingPresenter createPresenter() {
        return new PersonalSettingPresenter(this, this, initTag());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);

    }

    @OnClick({R.id.iv_back, R.id.iv_fresh_things_switch, R.id.rl_follow_layout,
            R.id.rl_report_layout, R.id.iv_black_list_switch,R.id.rl_delete_friend_layout})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.iv_fresh_things_switch:
                //屏蔽新鲜事
                if (isBanFriend == 0) {
                    getPresenter().setShield(userId);
                } else {
                    getPresenter().cancelShield(userId);
                }
                break;

            case R.id.rl_follow_layout: //关注的处理
                // Following takes one tap, while unfollowing first asks through a bottom dialog.
                if (followed == 0 || followed == 2) {
                    getPresenter().follow(userId);
                } else {
                    //底部弹框 是否要取消关注
                    showFollowDiaog();
                }
                break;

            case R.id.rl_report_layout:
                toReport();
                break;
            case R.id.iv_black_list_switch:
                if (blocked == 0) {
                    //添加黑名单
                    getPresenter().addToBlackList(userId);
                    // Only adding to the blacklist logs an analytics event.
                    BIUtils.onEvent(this,"rr_app_chatpage_blacklist");
                } else {
                    //移除黑名单
                    getPresenter().removeFromBlackList(userId);
                }
                break;
            case R.id.rl_delete_friend_layout:
                //删除好友
                 showDelFriedDiaog();

            default:

                break;
        }
    }


    private void showFollowDiaog() {

        BottomMenuBuilder.create(this)
                .setTitle(title)
                .addMenu(BottomMenuBuilder.createMenuItem("取消关注", R.color.red))
                .setOnItemClickListener(new BottomMenuDialog.OnMenuClickListener() {
                    @Override
                    public void clickItem(int position, String menuName) {
                        // The second argument tells the presenter whether the follow is mutual
                        // (code 3).
                        getPresenter().changeRelationShip(userId,
                                followed == 3);
                    }
                })
                .builder()
                .show();
    }

    private void showDelFriedDiaog() {
        title = "删除好友后，将同步删除与该好友的聊天记录";
        BottomMenuBuilder.create(this)
                .setTitle(title)
                .addMenu(BottomMenuBuilder.createMenuItem("删除好友", R.color.red))
                .setOnItemClickListener(new BottomMenuDialog.OnMenuClickListener() {
                    @Override
                    public void clickItem(int position, String menuName) {
                        // Success comes back in delFrindSuccess, which clears the local chat data
                        // for this user.
                        getPresenter().deleteFriend(userId);
                    }
                })
                .builder()
                .show();
    }


    @Override
    public void showRootLayoutStatus(int status) {

    }

    @Override
    public void addBlackListSuccess() {
        // Sets the flag at once and posts the switch change to the UI thread, so this callback may
        // arrive on any thread.
        blocked = 1;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ivBlackListSwitch.setSelected(true);
            }
        });

    }

    @Override
    public void delBlackListSuccess() {
        blocked = 0;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ivBlackListSwitch.setSelected(false);
            }
        });
    }

    @Override
    public void followSuccess() {

        // Touches views directly, unlike the blacklist and shield callbacks, so it must run on the
        // UI thread; codes 1 and 3 are left unchanged.
        if (followed == 0) {
            tvFollowStatus.setText("已关注");
            followed = 1;
        } else if (followed == 2) {
            tvFollowStatus.setText("互相关注");
            followed = 3;
        }
    }

    @Override
    public void setShieldSuccess() {
        isBanFriend = 1;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ivFreshThingsSwitch.setSelected(true);
            }
        });
    }

    @Override
    public void cancleShieldSuccess() {
        isBanFriend = 0;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ivFreshThingsSwitch.setSelected(false);
            }
        });
    }

    @Override
    public void onBackPressed() {

        // Sets the result before super.onBackPressed so it is in place when the activity closes.
        setResult();
        super.onBackPressed();

    }

    @Override
    public void finish() {
        setResult();
        super.finish();
    }

    /**
     * Back and finish both write isBanFriend and blocked as RESULT_OK, so the caller can update its
     * own switches.
     */
    private void setResult() {
        Intent intent = new Intent();
        intent.putExtra("isBanFriend", isBanFriend);
        intent.putExtra("blocked", blocked);
        setResult(Activity.RESULT_OK, intent);
    }


    @Override
    public void cancleFollowSuccess() {
        // Builds its own result with hasFollowed false plus the current shield and blacklist
        // flags.
        Intent intent = new Intent();
        intent.putExtra("hasFollowed", false);
        intent.putExtra("isBanFriend", isBanFriend);
        intent.putExtra("blocked", blocked);
        setResult(Activity.RESULT_OK, intent);
        // Calls super.finish() so the overridden finish does not replace this intent with one
        // lacking hasFollowed.
        super.finish();
    }

    @Override
    public void delFrindSuccess() {
        // Removes the local messages of this user's session (type 1) and the stored user record,
        // then posts SessionUpdateEvent so session lists refresh.
        IMDbHelper.getInstance().deleteMessageBySessionIdAndType(userId, 1);
        ServiceUtils.getInstance().mUserService.deleteUser(userId);

        EventBus.getDefault().post(new SessionUpdateEvent());
        isBanFriend = 0;
        Intent intent = new Intent();
        intent.putExtra("isFriend", false);
        setResult(Activity.RESULT_OK, intent);
        finish();
        //返回对应页面
    }

    @Override
    public void getReasonsSuccess(String reasonJson) {

        this.reasonJson = reasonJson;
    }

    private void toReport() {
        // The chosen reason and the typed text go to complainUser together with the dialog's own
        // result listener.
        ReportDialog reportDialog = new ReportDialog(this, 1);
        reportDialog.setSelectResultListener(new ReportDialog.SelectResultListener() {
            @Override
            public void onResult(ReasonsListBean.ReasonBean reason, String inputReasonContent) {
                PersonaNetManager.complainUser(userId, reason, inputReasonContent, reportDialog.getReportResultListener());
            }
        });
        reportDialog.show();
    }

}
