/*
 * Shows the notification message list. Signed-in users get a cleared unread state, the list and a
 * clear button; others see a login prompt. initData marks conversation "23" read and loads the
 * list from the start. getChatListSuccess decides between showing rows and the empty state. Clear
 * and delete each go through a confirm dialog and a presenter call, and clearMessageSuccess or
 * deleteInfoMsg then update the adapter. onResume refreshes the unread badge from conversation
 * "22".
 */
package com.obvadex.renren.android.lib.im.activitys;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import butterknife.BindView;
import butterknife.OnClick;

import com.obvadex.base.utils.ListUtils;
import com.obvadex.renren.android.lib.base.activitys.BaseActivity;
import com.obvadex.renren.android.lib.base.adapters.BaseRecycleViewAdapter;
import com.obvadex.renren.android.lib.base.utils.ServiceUtils;
import com.obvadex.renren.android.lib.base.views.IOSChooseDialog;
import com.obvadex.renren.android.lib.base.views.IOSSingleChooseDialog;
import com.obvadex.renren.android.lib.base.views.recyclerviews.view.RefreshRecyclerView;
import com.obvadex.renren.android.lib.im.R;
import com.obvadex.renren.android.lib.im.R2;
import com.obvadex.renren.android.lib.im.adapters.NotifyMessageListAdapter;
import com.obvadex.renren.android.lib.im.beans.NotifyMessageBean;
import com.obvadex.renren.android.lib.im.presenters.INotifyMessageListView;
import com.obvadex.renren.android.lib.im.presenters.NotifyMessageListPresenter;
import com.tencent.imsdk.v2.V2TIMMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * 通知消息列表界面
 */
public class NotifyMessageListActivity extends BaseActivity<NotifyMessageListPresenter> implements INotifyMessageListView, RefreshRecyclerView.OnRecyclerViewRefreshOrLoadMoreListener, BaseRecycleViewAdapter.OnItemClickListener<NotifyMessageBean> {

    @BindView(R2.id.tv_notify_message_list_notice_unread_count)
    TextView tv_notify_message_list_notice_unread_count;
    @BindView(R2.id.tv_notify_message_list_toolbar_title)
    TextView tvNotifyMessageListToolbarTitle;
    @BindView(R2.id.tv_notify_message_list_toolbar_clear)
    TextView tvNotifyMessageListToolbarClear;
    @BindView(R2.id.rl_care)
    RelativeLayout rl_care;

    @BindView(R2.id.rl_renren_wang_base_no_data)
    RelativeLayout rlRenRenWangBaseNoData;
    @BindView(R2.id.tv_root_layout_no_data_msg)
    TextView tvRootLayoutNoDataMsg;
    @BindView(R2.id.rcv_stranger_chat_session_list)
    RefreshRecyclerView rcvStrangerChatSessionList;
    @BindView(R2.id.rl_login)
    RelativeLayout rl_login;
    @BindView(R2.id.tv_login)
    TextView tv_login;

    private NotifyMessageListAdapter mNotifyMessageListAdapter;

    @Override
    protected NotifyMessageListPresenter createPresenter() {
        return new NotifyMessageListPresenter(this, this, initTag());
    }

    @Override
    public void initData(Bundle bundle) {
        // Login state decides which layout shows; nothing is loaded for signed-out users.
        boolean isLogin = ServiceUtils.getInstance().mLoginService.isLogin();
        if (isLogin) {
            rl_login.setVisibility(View.GONE);
            tvNotifyMessageListToolbarClear.setVisibility(View.VISIBLE);
            // The same key is used when clearing messages.
            getPresenter().setInfoReaded("23");
            // A null start loads from the beginning, the same call that pull-to-refresh makes.
            getPresenter().getChatList(null);
        } else {
            rlRenRenWangBaseNoData.setVisibility(View.GONE);
            rl_login.setVisibility(View.VISIBLE);
            tvNotifyMessageListToolbarClear.setVisibility(View.GONE);
        }
    }

    @Override
    public int getContentLayout() {
        return R.layout.activity_notify_message_list;
    }

    @OnClick({R2.id.tv_notify_message_list_toolbar_title, R2.id.tv_notify_message_list_toolbar_clear, R2.id.rl_care, R2.id.tv_login})
    public void onViewClicked(View view) {
        int viewId = view.getId();
        // A tap on the toolbar title acts as back.
        if (viewId == R.id.tv_notify_message_list_toolbar_title) {
            onBackPressed();
        } else if (viewId == R.id.tv_notify_message_list_toolbar_clear) {
            showIsClearMsgDialog();
        } else if (viewId == R.id.rl_care) {
            ServiceUtils.getInstance().mIntentActivityService.startNotifyFansActivity(this, new Bundle());
        } else if (viewId == R.id.tv_login) {
            ServiceUtils.getInstance().mLoginService.isShowDialog(this);
        }
    }

    @Override
    public void showRootLayoutStatus(int status) {

    }


    @Override
    public void clearMessageSuccess() {
        // Only acts once a list has loaded; before that the adapter is null and nothing changes.
        if (mNotifyMessageListAdapter != null) {
            mNotifyMessageListAdapter.removeAllData();
            rcvStrangerChatSessionList.setVisibility(View.GONE);
            rlRenRenWangBaseNoData.setVisibility(View.VISIBLE);
            tvNotifyMessageListToolbarClear.setEnabled(false);
        }
    }

    @Override
    public void showIsClearMsgDialog() {
        // Dims the window; the dismiss listener below calls lighton to undo it.
        lightof();
        IOSSingleChooseDialog iosSingleChooseDialog = new IOSSingleChooseDialog(this);
        ArrayList<String> strings = new ArrayList<>();
        strings.add("确定");
        iosSingleChooseDialog.setData("是否清空消息?", "取消", strings);
        iosSingleChooseDialog.showAtLocation(getContentLayout());
        iosSingleChooseDialog.setOnIosSingleChooseItemClickListener((string, position, type) -> {
            // Only the single "确定" entry at position 0 with type 0 clears; cancelling does
            // nothing.
            if (position == 0 && type == 0) {
                //清空当前会话消息成功后需要清空当前列表数据
                getPresenter().clearMessage("23");
            }
        });
        iosSingleChooseDialog.setOnDismissListener(this::lighton);
    }

    @Override
    public void getChatListSuccess(List<NotifyMessageBean> list, V2TIMMessage lastMsg) {
        // Ends the refresh indicator first, whatever the outcome.
        rcvStrangerChatSessionList.resetState();
        // Enabled up front; each empty-state branch below disables it again.
        tvNotifyMessageListToolbarClear.setEnabled(true);
        // A null list keeps any rows already shown; the empty state appears only when nothing is
        // displayed.
        if (list == null) {
            if (mNotifyMessageListAdapter == null ||
                    mNotifyMessageListAdapter.getData() == null ||
                    mNotifyMessageListAdapter.getData().size() == 0) {
                rcvStrangerChatSessionList.setVisibility(View.GONE);
                rlRenRenWangBaseNoData.setVisibility(View.VISIBLE);
                tvNotifyMessageListToolbarClear.setEnabled(false);
            }
            return;
        }
        // Created once on the first non-null result, so refresh and item-click listeners are
        // active only from then on.
        if (mNotifyMessageListAdapter == null) {
            rcvStrangerChatSessionList.setLayoutManager(new LinearLayoutManager(this));
            mNotifyMessageListAdapter = new NotifyMessageListAdapter(this);
            mNotifyMessageListAdapter.setOnItemClickListener(this);
            rcvStrangerChatSessionList.setOnRecyclerViewRefreshOrLoadMoreListener(this);
            rcvStrangerChatSessionList.setAdapter(mNotifyMessageListAdapter);
        }
        if (ListUtils.isEmpty(list)) {
            rcvStrangerChatSessionList.setVisibility(View.GONE);
            rlRenRenWangBaseNoData.setVisibility(View.VISIBLE);
            tvNotifyMessageListToolbarClear.setEnabled(false);
        } else {
            // A null lastMsg replaces the data as a fresh load; otherwise the list is appended as
            // the next page.
            if (lastMsg == null) {
                mNotifyMessageListAdapter.setData(list);
            } else {
                mNotifyMessageListAdapter.addData(list);
            }
            rcvStrangerChatSessionList.setVisibility(View.VISIBLE);
            rlRenRenWangBaseNoData.setVisibility(View.GONE);
        }
    }

    @Override
    public void onRecyclerviewRefresh() {
        getPresenter().getChatList(null);
    }

    @Override
    public void onRecyclerviewLoadMore() {
        rcvStrangerChatSessionList.resetState();
        tvNotifyMessageListToolbarClear.setEnabled(true);
    }

    @Override
    public void onItemClick(NotifyMessageBean data, int position, int type) {
        // Failures such as a null content field are caught and printed, so a malformed item does
        // not crash the screen.
        try {
            // Types 1 and 3 both open feed details, type 2 asks to delete, and type 4 opens the
            // little group.
            if (type == 1) {
                ServiceUtils.getInstance().mIntentActivityService.startFeedDetailsActivity(this, data.content.feeduid,
                        data.content.feedid);
            } else if (type == 2) {
                showDeleteDialog(position, data);
            } else if (type == 3) {
                ServiceUtils.getInstance().mIntentActivityService.startFeedDetailsActivity(this, data.content.feeduid,
                        data.content.feedid);
            } else if (type == 4) {
                Bundle bundle = new Bundle();
                bundle.putLong("littleGroupId", data.content.ig);
                // Actions 114 and 115 build the bundle but do not navigate.
                if (data.content.action != 115 && data.content.action != 114) {
                    ServiceUtils.getInstance().mIntentActivityService.startLittleGroupActivity(this, bundle);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 显示删除消息弹窗
     */
    @Override
    public void showDeleteDialog(int position, NotifyMessageBean messageBean) {
        IOSChooseDialog iosChooseDialog = new IOSChooseDialog(this, "", "是否要删除该通知呢?", "取消", "确定");
        iosChooseDialog.show();
        iosChooseDialog.setOnItemClickListener(type -> {
            // Only type 100 deletes; any other type does nothing.
            if (type == 100) {
                List<V2TIMMessage> msgs = new ArrayList<>();
                // Wrapped in a list because deleteMsg takes a list of messages.
                msgs.add(messageBean.v2TIMMessage);
                getPresenter().deleteMsg(position, msgs);
            }
        });
    }

    /**
     * 删除消息成功后刷新UI
     */
    @Override
    public void deleteInfoMsg(int position) {
        if (mNotifyMessageListAdapter != null) {
            mNotifyMessageListAdapter.removeDataByPosition(position);
            //刪之後判空处理
            List<NotifyMessageBean> data = mNotifyMessageListAdapter.getData();
            // After the removal, an empty list switches to the no-data layout and disables
            // clearing.
            if (data == null || data.size() == 0) {
                rcvStrangerChatSessionList.setVisibility(View.GONE);
                rlRenRenWangBaseNoData.setVisibility(View.VISIBLE);
                tvNotifyMessageListToolbarClear.setEnabled(false);
            }
        }
    }

    @Override
    public void getConverSationSuccsess(int unreadCount) {

        // A count of zero hides the badge, but the text is still set.
        tv_notify_message_list_notice_unread_count.setVisibility(unreadCount == 0 ? View.GONE : View.VISIBLE);
        tv_notify_message_list_notice_unread_count.setText("" + unreadCount);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so the badge refreshes each time the screen returns; it uses key
        // "22", not "23".
        getPresenter().getConversiontion("22");
    }
}
