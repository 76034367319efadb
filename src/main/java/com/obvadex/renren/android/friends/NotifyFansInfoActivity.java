/*
 * Shows the fan notifications for the logged-in user, who can follow or unfollow each fan and
 * clear the list. initData builds the RecyclerView and adapter, then initList either asks the
 * presenter for the fan list and marks the notifications read, or shows the login prompt.
 * Presenter results come back through the INotifyFansInfoView callbacks, which switch between the
 * list and the no-data layout or update one adapter row. A follow tap in the adapter reaches
 * ionClickCare, and its row position travels through the presenter request to the matching success
 * callback.
 */
package com.obvadex.renren.android.friends;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.obvadex.base.utils.ListUtils;
import com.obvadex.renren.android.R;
import com.obvadex.renren.android.friends.adapter.NotifyFansInfoAdapter;
import com.obvadex.renren.android.friends.bean.NotifyFansBean;
import com.obvadex.renren.android.friends.presenter.INotifyFansInfoView;
import com.obvadex.renren.android.friends.presenter.NotifyFansInfoPresenter;
import com.obvadex.renren.android.lib.base.activitys.BaseActivity;
import com.obvadex.renren.android.lib.base.views.IOSSingleChooseDialog;
import com.obvadex.renren.android.lib.im.utils.ImCoreUtils;
import com.obvadex.renren.android.login.utils.LoginUtils;

import java.util.ArrayList;
import java.util.List;

public class NotifyFansInfoActivity extends BaseActivity<NotifyFansInfoPresenter> implements INotifyFansInfoView
        , NotifyFansInfoAdapter.IOnClickCare {

    /**
     * Starts the screen with no extras, since nothing here reads the intent.
     */
    public static void show(Activity activity) {
        Intent intent = new Intent(activity, NotifyFansInfoActivity.class);
        activity.startActivity(intent);
    }

    @BindView(R.id.rcv_fans)
    RecyclerView rcv_fans;
    @BindView(R.id.rl_ren_ren_wang_base_no_data)
    RelativeLayout rl_ren_ren_wang_base_no_data;
    @BindView(R.id.tv_notify_message_list_toolbar_clear)
    TextView tv_notify_message_list_toolbar_clear;
    @BindView(R.id.tv_notify_message_list_toolbar_title)
    TextView tv_notify_message_list_toolbar_title;
    @BindView(R.id.rl_login)
    RelativeLayout rl_login;
    @BindView(R.id.tv_login)
    TextView tv_login;

    private NotifyFansInfoAdapter notifyFansInfoAdapter;

    @Override
    public int getContentLayout() {
        return R.layout.activity_notify_fans_info;
    }

    @Override
    protected NotifyFansInfoPresenter createPresenter() {
        // The activity is passed both as context and as the view, so presenter results arrive at
        // this class's callback methods.
        return new NotifyFansInfoPresenter(this, this, initTag());
    }

    @Override
    public void initData(Bundle rootView) {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        rcv_fans.setLayoutManager(linearLayoutManager);
        notifyFansInfoAdapter = new NotifyFansInfoAdapter(this);
        rcv_fans.setAdapter(notifyFansInfoAdapter);
        // Registers this activity so that follow taps in any row reach ionClickCare.
        notifyFansInfoAdapter.setiOnClickCare(this);
        initList();
    }

    private void initList() {
        // When logged out, nothing is requested and the clear action is hidden. The rl_login
        // prompt is shown, and its tv_login opens the login dialog through onViewClicked.
        if (LoginUtils.isLogin()) {
            rl_login.setVisibility(View.GONE);
            getPresenter().getFanListAndTime(ImCoreUtils.getInstance().getUserId());
            tv_notify_message_list_toolbar_clear.setVisibility(View.VISIBLE);
            // The read mark is requested on every entry while logged in, right after the list
            // request.
            getPresenter().setInfoReaded();
        } else {
            rl_login.setVisibility(View.VISIBLE);
            tv_notify_message_list_toolbar_clear.setVisibility(View.GONE);
        }
    }

    @Override
    public void showRootLayoutStatus(int status) {

    }

    @OnClick({R.id.tv_notify_message_list_toolbar_clear, R.id.tv_notify_message_list_toolbar_title, R.id.tv_login})
    public void onViewClicked(View view) {
        int id = view.getId();
        // All three bound click targets share this handler. The toolbar title acts as a back
        // button by finishing the activity.
        if (id == R.id.tv_notify_message_list_toolbar_clear) {
            showIsClearMsgDialog();
        } else if (id == R.id.tv_notify_message_list_toolbar_title) {
            finish();
        } else if (id == R.id.tv_login) {
            LoginUtils.isShowDialog(this);
        }
    }

    public void showIsClearMsgDialog() {
        // lightof is paired with lighton in the dismiss listener below, so every way of closing
        // the dialog undoes it.
        lightof();
        IOSSingleChooseDialog iosSingleChooseDialog = new IOSSingleChooseDialog(this);
        ArrayList<String> data = new ArrayList<>();
        data.add("确定");
        iosSingleChooseDialog.setData("是否清空消息?", "取消", data);
        iosSingleChooseDialog.showAtLocation(getContentLayout());
        iosSingleChooseDialog.setOnIosSingleChooseItemClickListener((data1, position, type) -> {
            // Only position 0 with type 0 sends the clear request; any other combination does
            // nothing here.
            if (position == 0) {
                if (type == 0) {
                    getPresenter().clearFollowNotify(ImCoreUtils.getInstance().getUserId());
                }
            }
        });
        iosSingleChooseDialog.setOnDismissListener(this::lighton);
    }

    @Override
    public void getFanListSuccess(List<NotifyFansBean.Data.FansBean> dataList) {
        // An empty result swaps the list for the no-data layout and leaves the adapter untouched.
        // A non-empty result is appended through addData instead of replacing the existing rows.
        if (ListUtils.isEmpty(dataList)) {
            rcv_fans.setVisibility(View.GONE);
            rl_ren_ren_wang_base_no_data.setVisibility(View.VISIBLE);
        } else {
            rcv_fans.setVisibility(View.VISIBLE);
            rl_ren_ren_wang_base_no_data.setVisibility(View.GONE);
            if (notifyFansInfoAdapter != null) {
                notifyFansInfoAdapter.addData(dataList);
            }
        }
    }

    /**
     * 点击关注或取关
     */
    @Override
    public void ionClickCare(boolean isCare, long uid, int position) {
        // A true isCare asks for a follow and false asks for an unfollow. The position is passed
        // along so the success callback can update that row.
        if (isCare) {
            getPresenter().addFollow(uid, position);
        } else {
            getPresenter().deleteFollow(uid, position);
        }
    }

    /**
     * 关注好友成功
     */
    @Override
    public void followSuccess(int position) {
        if (notifyFansInfoAdapter != null) {
            // Updates the row in place: followRelationEnum becomes 3 here and 2 in
            // deleteFollowSuccess. notifyDataSetChanged then redraws all rows with the new value.
            NotifyFansBean.Data.FansBean fansBean = notifyFansInfoAdapter.getData().get(position);
            fansBean.followRelationEnum = 3;
            notifyFansInfoAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 取关成功
     */
    @Override
    public void deleteFollowSuccess(int position) {
        if (notifyFansInfoAdapter != null) {
            NotifyFansBean.Data.FansBean fansBean = notifyFansInfoAdapter.getData().get(position);
            fansBean.followRelationEnum = 2;
            notifyFansInfoAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 清空follow
     */
    @Override
    public void clearFollowNotifySuccess() {
        // Only visibility changes here; the adapter's rows are not removed.
        rcv_fans.setVisibility(View.GONE);
        rl_ren_ren_wang_base_no_data.setVisibility(View.VISIBLE);
    }
}
