/*
 * Shows candidate accounts for account recovery, lets the user pick one, and either returns the
 * pick to the caller or moves on to the next step. initData reads the launch bundle and asks the
 * presenter for candidates: getUserList for Type 0, getConfusedFriend for Type 1. The presenter
 * answers through initListData2View or finishAndToastError. Item clicks set friendsBean, which
 * holds the single current selection. isCanGoon both restyles the confirm button from friendsBean
 * and tells onViewClicked whether to proceed. FromType 1 takes precedence over Type in both the
 * confirm action and the labels.
 */
package com.obvadex.renren.login.activitys;

import android.content.Intent;
import android.os.Bundle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.obvadex.base.utils.ListUtils;
import com.obvadex.base.utils.T;
import com.obvadex.renren.R;
import com.obvadex.renren.common.activitys.BaseActivity;
import com.obvadex.renren.common.adapters.BaseRecycleViewAdapter;
import com.obvadex.renren.common.managers.UserManager;
import com.obvadex.renren.common.utils.ActivityManagementUtils;
import com.obvadex.renren.login.adapters.SelectUserListAdapter;
import com.obvadex.renren.login.beans.RegionBean;
import com.obvadex.renren.login.beans.SchoolBean;
import com.obvadex.renren.login.beans.SelectUserListBean;
import com.obvadex.renren.login.presenters.ISelectUserListView;
import com.obvadex.renren.login.presenters.SelectUserListPresenter;
import com.obvadex.renren.login.utils.RenRenTextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The presenter is built with this activity as its view. The activity also listens for item clicks
 * from SelectUserListAdapter.
 */
public class SelectUserListActivity extends BaseActivity<SelectUserListPresenter>
    implements ISelectUserListView, BaseRecycleViewAdapter.OnItemClickListener<SelectUserListBean.FriendsBean> {
    @BindView(R.id.tv_renrenwang_recall_top_total_number)
    TextView tvRenrenwangRecallTopTotalNumber;
    @BindView(R.id.tv_renrenwang_recall_top_tip)
    TextView tvRenrenwangRecallTopTip;
    @BindView(R.id.tv_renrenwang_recall_top_title)
    TextView tvRenrenwangRecallTopTitle;
    @BindView(R.id.tv_renrenwang_recall_top_account_number)
    TextView tvRenrenwangRecallTopAccountNumber;
    @BindView(R.id.ll_renrenwang_recall_top_title)
    LinearLayout llRenrenwangRecallTopTitle;
    @BindView(R.id.rcv_renrenwang_recall_elect_user_list)
    RecyclerView rcvRenrenwangRecallElectUserList;
    @BindView(R.id.tv_renrenwang_recall_elect_user_list_confirm)
    TextView tvRenrenwangRecallElectUserListConfirm;
    @BindView(R.id.iv_renrenwang_recall_elect_user_list_no_data)
    ImageView ivRenrenwangRecallElectUserListNoData;
    @BindView(R.id.iv_renrenwang_search_account)
    ImageView ivRenrenwangSearchAccount;
    @BindView(R.id.iv_renrenwang_next_step_background)
    ImageView ivRenrenwangNextSetpBackGround;
    /**
     * Despite the iv prefix this is a TextView. It holds the tip above the list, which initTopTip
     * and initListData2View both write.
     */
    @BindView(R.id.iv_renrenwang_recall_elect_user_list_top_tip)
    TextView ivRenrenwangRecallElectUserListTopTip;
    /**
     * Created lazily by the first initListData2View call and reused after that.
     */
    private SelectUserListAdapter mSelectUserListAdapter;
    /**
     * Read from "Type": 0 means find account, 1 means confused friend. With any other value no
     * request is sent and initTopTip sets no flow labels unless FromType is 1.
     */
    private int mType;
    private String mName;
    private int mSex;
    private RegionBean mRegionBean;
    private String account;
    private SchoolBean mSchoolBean;
    /**
     * The currently selected candidate, or null when nothing is selected. This null check is what
     * isCanGoon reports.
     */
    private SelectUserListBean.FriendsBean friendsBean;
    /**
     * Candidates the caller passed in "friendsList". New results whose user_id matches one of
     * these are marked isOldCheck.
     */
    private ArrayList<SelectUserListBean.FriendsBean> mFriendsList;
    /**
     * Read from "FromType". When it is 1, confirming always returns the selection as a result,
     * whatever mType is.
     */
    private int mFromType;
    private String mImgIck;
    private String mImgCode;
    @BindView(R.id.rl_renrenwang_forget_pwd)
    RelativeLayout rlRenrenwangForgetPwd;

    @Override
    public int getContentLayout() {
        return R.layout.renrenwang_activity_select_user_list;
    }

    @Override
    public void addActivity() {
        ActivityManagementUtils.instance().addActivity(this);
    }

    @Override
    protected SelectUserListPresenter createPresenter() {
        return new SelectUserListPresenter(this, this, initTag());
    }

    @Override
    public void initData(Bundle bundle) {
        // Without a bundle every field keeps its default, so mType is 0 and getUserList is called
        // with null name, region, school and codes and a sex of 0.
        if (bundle != null) {
            mType = bundle.getInt("Type", 0);
            mFromType = bundle.getInt("FromType", 0);
            mName = bundle.getString("Name", "");
            mSex = bundle.getInt("Sex", 0);
            mRegionBean = bundle.getParcelable("RegionBean");
            mSchoolBean = bundle.getParcelable("SchoolBean");
            mFriendsList = bundle.getParcelableArrayList("friendsList");
            account = bundle.getString("account");
            mImgIck = bundle.getString("mImgIck");
            mImgCode = bundle.getString("mImgCode");
        }
        // Set before any data arrives so the adapter attached later in initListData2View can lay
        // out at once.
        rcvRenrenwangRecallElectUserList.setLayoutManager(new LinearLayoutManager(this));
        if (mType == 0) {
            getPresenter().getUserList(mName, mSex, mRegionBean, mSchoolBean, mImgIck, mImgCode);
        } else if (mType == 1) {
            getPresenter().getConfusedFriend(mName, mSex, mRegionBean, account, mSchoolBean, mImgIck, mImgCode);
        }
        //设置顶部提示
        initTopTip();
    }

    @Override
    public void showRootLayoutStatus(int status) {

    }

    @OnClick({R.id.rl_renrenwang_recall_elect_user_list_back, R.id.rl_renrenwang_recall_elect_user_list_confirm})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.rl_renrenwang_recall_elect_user_list_back:
                onBackPressed();
                break;
            case R.id.rl_renrenwang_recall_elect_user_list_confirm:
                // isCanGoon is called here for its return value and also repaints the button. With
                // no selection the click does nothing.
                if (isCanGoon()) {
                    // Returns the chosen bean under "UserBean" and skips the Type-specific
                    // branches below.
                    if (mFromType == 1) {
                        Intent intent = new Intent();
                        intent.putExtra("UserBean", friendsBean);
                        setResult(RESULT_OK, intent);
                        finish();
                        return;
                    }
                    // Type 0 moves on to FindAccountSecondActivity and stays in the back stack. It
                    // passes the id as text, so a user_id of 12345 becomes "12345".
                    if (mType == 0) {
                        Bundle bundle = new Bundle();
                        bundle.putString("Id", String.valueOf(friendsBean.user_id));
                        intent2Activity(FindAccountSecondActivity.class, bundle);
                    } else if (mType == 1) {
                        Intent intent = new Intent();
                        intent.putExtra("UserBean", friendsBean);
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                }
                break;
        }
    }

    @Override
    public void initListData2View(List<SelectUserListBean.FriendsBean> friends, int count) {
        // Only the first call builds and attaches the adapter and listener. Later calls just
        // refresh the tip and the data.
        if (mSelectUserListAdapter == null) {
            mSelectUserListAdapter = new SelectUserListAdapter(this);
            rcvRenrenwangRecallElectUserList.setAdapter(mSelectUserListAdapter);
            mSelectUserListAdapter.setOnItemClickListener(this);
        }
        // For Type 0 an empty list always gives tip3, whatever count says. Otherwise a count of 35
        // gives tip2 with "35", and a count of 20 gives tip with "20". count comes from the
        // presenter separately from the list size.
        if (mType == 0) {
            if (ListUtils.isEmpty(friends)) {
                ivRenrenwangRecallElectUserListTopTip.setText(getResources().getString(R.string.renrenwang_recall_select_user_list_top_tip3));
            } else if (count > 20) {
                ivRenrenwangRecallElectUserListTopTip.setText(getResources().getString(R.string.renrenwang_recall_select_user_list_top_tip2, String.valueOf(count)));
            } else {
                ivRenrenwangRecallElectUserListTopTip.setText(getResources().getString(R.string.renrenwang_recall_select_user_list_top_tip, String.valueOf(count)));
            }
        } else if (mType == 1) {
            // For Type 1 a non-empty list keeps the tip set by initTopTip. An empty list also
            // hides the forgot-password row.
            if (ListUtils.isEmpty(friends)) {
                ivRenrenwangRecallElectUserListTopTip.setText(getResources().getString(R.string.renrenwang_recall_select_user_list_top_tip4));
                rlRenrenwangForgetPwd.setVisibility(View.GONE);
            }
        }

        if (ListUtils.isEmpty(friends)) {
            rcvRenrenwangRecallElectUserList.setVisibility(View.GONE);
            ivRenrenwangRecallElectUserListNoData.setVisibility(View.VISIBLE);
        } else {
            rcvRenrenwangRecallElectUserList.setVisibility(View.VISIBLE);
            ivRenrenwangRecallElectUserListNoData.setVisibility(View.GONE);

            // Compares every new item against every old one by user_id and sets isOldCheck on each
            // match. The cost is the product of both list sizes, and duplicate ids just set the
            // flag again.
            if (!ListUtils.isEmpty(friends) && !ListUtils.isEmpty(mFriendsList)) {
                for (SelectUserListBean.FriendsBean beanNew : friends) {
                    for (SelectUserListBean.FriendsBean beanOld : mFriendsList) {
                        if (beanNew.user_id == beanOld.user_id) {
                            beanNew.isOldCheck = true;
                        }
                    }
                }
            }
            // Only reached with a non-empty list. An empty result hides the RecyclerView but
            // leaves any earlier data in the adapter.
            mSelectUserListAdapter.setData(friends);
        }
    }

    @Override
    public void finishAndToastError(String errorMsg) {
        // The toast text is fixed and errorMsg is not shown. The caller receives RESULT_OK with no
        // "UserBean" extra, so it has to check for the extra.
        T.show("验证码错误,请重新输入");
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onItemClick(SelectUserListBean.FriendsBean item, int position, int type) {
        // Only click type 1 changes the selection, and the item's isCheck flag decides it.
        // Checking an item selects it, and unchecking any item clears the selection.
        if (type == 1) {
            if (item.isCheck) {
                this.friendsBean = item;
            } else {
                this.friendsBean = null;
            }
            // The return value is ignored here; the call is made only to repaint the confirm
            // button.
            isCanGoon();
        }
    }

    /**
     * Returns true exactly when friendsBean is set. FromType 1 and Type 0 use the "this is me"
     * icon pair, and every other case uses the determine pair. The background shadow turns blue
     * when something is selected and white when nothing is.
     */
    private boolean isCanGoon() {
        if (friendsBean != null) {
            if (mFromType == 1) {
                ivRenrenwangSearchAccount.setImageResource(R.drawable.icon_renrenwang_this_is_me_confirm);
            } else if (mType == 0) {
                ivRenrenwangSearchAccount.setImageResource(R.drawable.icon_renrenwang_this_is_me_confirm);
            } else {
                ivRenrenwangSearchAccount.setImageResource(R.drawable.icon_renrenwang_determine);
            }
            ivRenrenwangNextSetpBackGround.setImageResource(R.drawable.icon_renrenwang_shadow_blue);
            return true;
        } else {
            if (mFromType == 1) {
                ivRenrenwangSearchAccount.setImageResource(R.drawable.icon_renrenwang_this_is_me);
            } else if (mType == 0) {
                ivRenrenwangSearchAccount.setImageResource(R.drawable.icon_renrenwang_this_is_me);
            } else {
                ivRenrenwangSearchAccount.setImageResource(R.drawable.icon_renrenwang_not_determine);
            }
            ivRenrenwangNextSetpBackGround.setImageResource(R.drawable.icon_renrenwang_shadow_white);
            return false;
        }
    }

    /**
     * FromType 1 is checked first, so it wins over Type. When FromType is not 1 and Type is
     * neither 0 nor 1, only the total recall number below is set.
     */
    public void initTopTip() {
        if (mFromType == 1) {
            tvRenrenwangRecallElectUserListConfirm.setText(R.string.renrenwang_recall_select_user_list_bottom);
            tvRenrenwangRecallTopTitle.setText(R.string.renrenwang_recall_appeal_commit_id_card_title);
            tvRenrenwangRecallTopTitle.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_renrenwang_recall_top_edit, 0, 0, 0);
            ivRenrenwangSearchAccount.setImageResource(R.drawable.icon_renrenwang_this_is_me);
        } else if (mType == 0) {
            tvRenrenwangRecallElectUserListConfirm.setText(R.string.renrenwang_recall_select_user_list_bottom);
            tvRenrenwangRecallTopTitle.setText(R.string.renrenwang_recall_find_account_title);
            tvRenrenwangRecallTopTitle.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_renrenwang_recall_top_find_account, 0, 0, 0);
            ivRenrenwangSearchAccount.setImageResource(R.drawable.icon_renrenwang_this_is_me);
        } else if (mType == 1) {
            ivRenrenwangRecallElectUserListTopTip.setText(R.string.renrenwang_recall_select_user_list_top_tip1);
            tvRenrenwangRecallElectUserListConfirm.setText(R.string.renrenwang_recall_select_user_list_bottom_check);
            tvRenrenwangRecallTopTitle.setText(R.string.renrenwang_recall_reset_pwd_title);
            tvRenrenwangRecallTopTitle.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_renrenwang_recall_top_reset_pwd, 0, 0, 0);
            ivRenrenwangSearchAccount.setImageResource(R.drawable.icon_renrenwang_not_determine);
        }
        // The total recall count from UserManager is shown in every flow.
        RenRenTextUtils.setRecallTopText(UserManager.getInstance().getTotalRecallNumber(), tvRenrenwangRecallTopTotalNumber);
    }
}
