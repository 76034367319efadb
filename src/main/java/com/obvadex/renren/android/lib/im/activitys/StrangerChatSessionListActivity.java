/*
 * Shows the user's chat sessions with strangers and keeps the list free of people who have become
 * friends. initData asks the presenter for the sessions, and the presenter returns them through
 * initChatSessionListData2View. There, sessions now known to be friends are marked, saved and
 * dropped, and a SessionUpdateEvent is posted. The activity also listens for that event and
 * reloads one second later. Tapping a row opens the chat screen; a row action of type 1 asks the
 * presenter to delete the session. When the delete succeeds, deleteSessionSuccess resets the
 * adapter and refreshes the unread count.
 */
package com.obvadex.renren.android.lib.im.activitys;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.obvadex.base.ObvaDexApplication;
import com.obvadex.base.utils.ListUtils;
import com.obvadex.renren.android.lib.base.activitys.BaseActivity;
import com.obvadex.renren.android.lib.base.adapters.BaseRecycleViewAdapter;
import com.obvadex.renren.android.lib.base.beans.FriendInfoBean;
import com.obvadex.renren.android.lib.base.utils.ServiceUtils;
import com.obvadex.renren.android.lib.im.R;
import com.obvadex.renren.android.lib.im.R2;
import com.obvadex.renren.android.lib.im.adapters.ChatSessionListAdapter;
import com.obvadex.renren.android.lib.im.dbs.beans.SessionBean;
import com.obvadex.renren.android.lib.im.dbs.utils.IMDbHelper;
import com.obvadex.renren.android.lib.im.event.SessionUpdateEvent;
import com.obvadex.renren.android.lib.im.presenters.IStrangerChatSessionListView;
import com.obvadex.renren.android.lib.im.presenters.StrangerChatSessionListPresenter;
import com.obvadex.renren.android.lib.im.utils.ImMessageUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class StrangerChatSessionListActivity extends BaseActivity<StrangerChatSessionListPresenter> implements IStrangerChatSessionListView, BaseRecycleViewAdapter.OnItemClickListener<SessionBean> {

    @BindView(R2.id.tv_stranger_chat_session_list_toolbar_title)
    TextView tvStrangerChatSessionListToolbarTitle;
    @BindView(R2.id.rcv_stranger_chat_session_list)
    RecyclerView rcvStrangerChatSessionList;
    @BindView(R2.id.rl_ren_ren_wang_base_no_data)
    RelativeLayout rlRenRenWangBaseNoData;

    //适配器
    private ChatSessionListAdapter mChatSessionListAdapter;

    /**
     * 额外设置 判断是否加入eventBus
     *
     * @return
     */
    @Override
    public boolean isOpenEventBus() {
        // onSessionUpdateEvent below only receives events while this activity is registered with
        // EventBus.
        return true;
    }

    @Override
    protected StrangerChatSessionListPresenter createPresenter() {
        return new StrangerChatSessionListPresenter(this, this, initTag());
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        rlRenRenWangBaseNoData = findViewById(R.id.rl_ren_ren_wang_base_no_data);
        // The first load; results arrive asynchronously through initChatSessionListData2View.
        getPresenter().getStrangerChatSessionList();
    }


    @Override
    public int getContentLayout() {
        return R.layout.activity_stranger_chat_session_list;
    }

    @OnClick({R2.id.tv_stranger_chat_session_list_toolbar_title})
    public void onViewClicked(View view) {
        int viewId = view.getId();
        // The toolbar title works as a back button; no other clicks are routed here.
        if (viewId == R.id.tv_stranger_chat_session_list_toolbar_title) {
            this.onBackPressed();
        }
    }

    @Override
    public void showRootLayoutStatus(int status) {

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSessionUpdateEvent(SessionUpdateEvent sessionEventBean) {
        // Reloads 1000 ms later on the main handler. The post at the end of
        // initChatSessionListData2View also lands here, so each pass that removes a new friend
        // schedules another pass; the loop stops once a pass removes nothing.
        ObvaDexApplication.getMainHandler().postDelayed(() -> {
            getPresenter().getStrangerChatSessionList();
        }, 1000);
    }

    @Override
    public void initChatSessionListData2View(List<SessionBean> sessionBeanList) {
        // The layout manager and adapter are created on the first callback only; later calls just
        // replace the adapter's data.
        if (mChatSessionListAdapter == null) {
            rcvStrangerChatSessionList.setLayoutManager(new LinearLayoutManager(this));
            mChatSessionListAdapter = new ChatSessionListAdapter(this);
            mChatSessionListAdapter.setOnItemClickListener(this);
            mChatSessionListAdapter.setShowHead(false);
            rcvStrangerChatSessionList.setAdapter(mChatSessionListAdapter);
        }
        if (!ListUtils.isEmpty(sessionBeanList)) {
            List<SessionBean> needDeleteSessionBeanList = new ArrayList<>();
            // Example: [session 1, type-1 session whose friendId is 5, type-1 session with no
            // friend info] leaves the first marked and kept, removes the second, and leaves the
            // third untouched.
            for (SessionBean sessionBean:sessionBeanList){
                if(sessionBean.session == 1){
                    sessionBean.isFriend = 1;
                    IMDbHelper.getInstance().upDateSession(sessionBean);
                }else if (sessionBean.type == 1) {
                    FriendInfoBean friendInfoBean = ServiceUtils.getInstance().mUserService.getUserInfoById(sessionBean.session);
                    // A null friendId and a friendId of 0 both count as not a friend.
                    if (friendInfoBean != null && friendInfoBean.friendId != null && friendInfoBean.friendId != 0) {
                        sessionBean.isFriend = 1;
                        IMDbHelper.getInstance().upDateSession(sessionBean);
                        needDeleteSessionBeanList.add(sessionBean);
                    }
                }
            }
            if(!ListUtils.isEmpty(needDeleteSessionBeanList)){
                // removeAll changes the list passed in by the caller.
                sessionBeanList.removeAll(needDeleteSessionBeanList);
                EventBus.getDefault().post(new SessionUpdateEvent());
            }
        }
        // When the list is empty, setData is skipped and the hidden list keeps its previous rows.
        if (ListUtils.isEmpty(sessionBeanList)) {
            rcvStrangerChatSessionList.setVisibility(View.GONE);
            rlRenRenWangBaseNoData.setVisibility(View.VISIBLE);
        } else {
            mChatSessionListAdapter.setData(sessionBeanList);
            rcvStrangerChatSessionList.setVisibility(View.VISIBLE);
            rlRenRenWangBaseNoData.setVisibility(View.GONE);
        }
    }

    @Override
    public void deleteSessionSuccess(int position, SessionBean sessionBean) {
        if (mChatSessionListAdapter != null) {
            mChatSessionListAdapter.closeAll();
        }
        ImMessageUtils.getInstance().updateUnreadCount();
    }

    @Override
    public void onItemClick(SessionBean data, int position, int itemType) {
        // itemType 0 opens ChatActivity with an empty bundle, and 1 starts a delete through the
        // presenter; any other type is ignored.
        if (itemType == 0) {
            intent2Activity(ChatActivity.class, new Bundle());
        } else if (itemType == 1) {
            getPresenter().deleteSession(data, position);
        }
    }
}
