/*
 * Runs the face-to-face group screen. It animates a "creating" tip, keeps polling the nearby
 * member list, and on the create tap walks a chain of presenter callbacks until it opens the chat
 * or finishes. initData reads groupId, starts the tip loop and asks for member page 1 of 20. Every
 * member response schedules the next fetch 5 s later, so polling lasts as long as mHandler holds
 * messages. The create tap checks membership first: success opens ChatActivity, failure tries
 * joinGroup, and a failed join falls back to createNewGroup. Each path that finishes clears
 * mHandler first, so no tip or poll message outlives the screen.
 */
package com.obvadex.renren.android.lib.im.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.obvadex.base.utils.ListUtils;
import com.obvadex.renren.android.lib.base.activitys.BaseActivity;
import com.obvadex.renren.android.lib.im.R;
import com.obvadex.renren.android.lib.im.R2;
import com.obvadex.renren.android.lib.im.adapters.Face2FaceCreateGroupMemberListAdapter;
import com.obvadex.renren.android.lib.im.beans.ChatInfoBean;
import com.obvadex.renren.android.lib.im.beans.Face2FaceFriendsBean;
import com.obvadex.renren.android.lib.im.presenters.Face2FaceCreateGroupPresenter;
import com.obvadex.renren.android.lib.im.presenters.IFace2FaceCreateGroupView;
import com.obvadex.renren.android.lib.im.utils.ImCoreUtils;
import com.tencent.imsdk.v2.V2TIMConversation;
import com.tencent.imsdk.v2.V2TIMGroupInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 面对面建群/加群
 */
public class Face2FaceCreateGroupActivity extends BaseActivity<Face2FaceCreateGroupPresenter> implements IFace2FaceCreateGroupView {

    /**
     * 当前正在操作的位置
     */
    private int position = 0;

    @BindView(R2.id.iv_face_to_face_create_group_back)
    ImageView ivFaceToFaceCreateGroupBack;
    @BindView(R2.id.tv_face_to_face_create_group_tip_title)
    TextView tvFaceToFaceCreateGroupTipTitle;
    @BindView(R2.id.tv_face_to_face_create_group_tip_desc)
    TextView tvFaceToFaceCreateGroupTipDesc;
    @BindView(R2.id.rcv_face_to_face_create_group_friend_list)
    RecyclerView rcvFaceToFaceCreateGroupFriendList;
    @BindView(R2.id.bt_face_to_face_create_group_create)
    Button btFaceToFaceCreateGroupCreate;
    private Face2FaceCreateGroupMemberListAdapter mFace2FaceCreateGroupMemberListAdapter;
    private GridLayoutManager mGridLayoutManager;

    private Face2FaceFriendsBean face2FaceFriendsBean;
    private String groupId;
    private String groupName;


    @Override
    protected Face2FaceCreateGroupPresenter createPresenter() {
        return new Face2FaceCreateGroupPresenter(this, this, initTag());
    }

    @Override
    public void initData(Bundle bundle) {
        if (bundle != null) {
            // Falls back to 1 when the bundle lacks the key, which differs from the field's
            // initial 0.
            position = bundle.getInt("position", 1);
            groupId = bundle.getString("groupId");
        }
        // Starts the tip loop; each UPDATE_TIP message posts the next one, so the loop runs until
        // removeCallbacksAndMessages(null) is called.
        mHandler.sendEmptyMessageDelayed(UPDATE_TIP, 500);
        // groupId stays null here if no bundle was passed.
        getPresenter().listF2FMember(groupId, ImCoreUtils.getInstance().getUserId(), 1, 20);

    }

    private static final int UPDATE_TIP = 201;
    private static final int UPDATE_FRIENDS = 202;
    /**
     * Counts dot frames and is kept in the range 0..2 by the handler.
     */
    private int updateTipCount = 0;
    /**
     * The no-argument Handler binds to the Looper of the thread that constructs the activity, and
     * it serves both the tip animation and member polling.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case UPDATE_TIP:
                    // Once the view field has been cleared by unbinding, the handler returns
                    // without posting again, which ends the animation.
                    if (tvFaceToFaceCreateGroupTipTitle == null) {
                        return;
                    }
                    // Trace: count 0 shows "." and becomes 1; count 1 shows ".." and becomes 2;
                    // count 2 is set to -1, shows "..." and becomes 0, so the dots cycle 1, 2, 3
                    // every 500 ms.
                    int tip = updateTipCount % 3;
                    if (tip == 0) {
                        tvFaceToFaceCreateGroupTipTitle.setText("创建群聊中.");
                    } else if (tip == 1) {
                        tvFaceToFaceCreateGroupTipTitle.setText("创建群聊中..");
                    } else if (tip == 2) {
                        // Setting -1 before the increment below resets the counter to 0, so it
                        // never grows without bound.
                        updateTipCount = -1;
                        tvFaceToFaceCreateGroupTipTitle.setText("创建群聊中...");
                    }
                    updateTipCount = updateTipCount + 1;
                    mHandler.sendEmptyMessageDelayed(UPDATE_TIP, 500);
                    break;
                case UPDATE_FRIENDS:
                    // Re-fetches the same first page. The response schedules another
                    // UPDATE_FRIENDS, which forms a 5-second poll.
                    getPresenter().listF2FMember(groupId, ImCoreUtils.getInstance().getUserId(), 1, 20);
                    break;
            }
        }
    };

    @Override
    public int getContentLayout() {
        return R.layout.activity_face_to_face_create_group;
    }

    @Override
    public void showRootLayoutStatus(int status) {

    }

    @OnClick({R2.id.iv_face_to_face_create_group_back, R2.id.bt_face_to_face_create_group_create})
    public void onViewClicked(View view) {
        int viewId = view.getId();
        if (viewId == R.id.iv_face_to_face_create_group_back) {
            onBackPressed();
        } else if (viewId == R.id.bt_face_to_face_create_group_create) {
            // This local list shadows the groupId field and wraps the single id for the
            // list-taking presenter call.
            List<String> groupId = new ArrayList<>();
            groupId.add(this.groupId);
            getPresenter().getGroupMembersInfo(groupId);
        }
    }


    @Override
    public void onBackPressed() {
        // Drops pending tip and poll messages; otherwise the handler would keep posting and
        // fetching after finish.
        mHandler.removeCallbacksAndMessages(null);
        finish();

    }

    @Override
    public void startChatActivity(long sessionId, String name) {
        Bundle bundle = new Bundle();
        ChatInfoBean mChatInfoBean = new ChatInfoBean
                    .Builder()
                    .mSessionType(V2TIMConversation.V2TIM_GROUP)
                    .name(name)
                    .sessionId(String.valueOf(sessionId))
                    .build();
        bundle.putParcelable("ChatInfoData", mChatInfoBean);
        intent2Activity(ChatActivity.class, bundle);
        // Reuses onBackPressed so the handler is cleared before finishing.
        onBackPressed();

    }

    @Override
    public void initF2FFriendsListData2View(Face2FaceFriendsBean face2FaceFriendsBean) {
        this.face2FaceFriendsBean = face2FaceFriendsBean;
        // Scheduled before the empty check, so polling continues even while no members are
        // returned.
        mHandler.sendEmptyMessageDelayed(UPDATE_FRIENDS, 5000);

        // An empty list leaves the button state and the adapter contents as they were.
        if (!ListUtils.isEmpty(face2FaceFriendsBean.data.userList)) {
            btFaceToFaceCreateGroupCreate.setEnabled(true);
            // The adapter and layout manager are created only on the first non-empty response;
            // later polls reuse them.
            if (mFace2FaceCreateGroupMemberListAdapter == null) {
                mGridLayoutManager = new GridLayoutManager(this, 5);
                rcvFaceToFaceCreateGroupFriendList.setLayoutManager(mGridLayoutManager);
                mFace2FaceCreateGroupMemberListAdapter = new Face2FaceCreateGroupMemberListAdapter(this);
                rcvFaceToFaceCreateGroupFriendList.setAdapter(mFace2FaceCreateGroupMemberListAdapter);
            }
            int size = face2FaceFriendsBean.data.userList.size();
            // The span count follows the member count below five. For example, 3 members give 3
            // columns across the row, while 8 members give 5 columns in two rows.
            if (face2FaceFriendsBean.data.userList.size() < 5) {
                mGridLayoutManager.setSpanCount(size);
            } else {
                mGridLayoutManager.setSpanCount(5);
            }
            mFace2FaceCreateGroupMemberListAdapter.setData(face2FaceFriendsBean.data.userList);
        }

    }

    @Override
    public void createrGroupSuccess() {
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        finish();
    }

    @Override
    public void joinGroupSuccess(String groupId) {
        // A successful join does not finish the screen; that waits for the report callback.
        getPresenter().reportF2FJoin(groupId, ImCoreUtils.getInstance().getUserId());

    }

    @Override
    public void reportF2FJoinSuccess(String groupId) {
        mHandler.removeCallbacksAndMessages(null);
        finish();
    }

    @Override
    public void joinGroupFaied(String groupId) {
        // A failed join falls back to creating a group under the same id.
        getPresenter().createNewGroup(groupId);
    }

    @Override
    public void getMemberInfoSuccess() {
        Intent intent = new Intent(Face2FaceCreateGroupActivity.this, ChatActivity.class);
        ChatInfoBean chatInfoBean = new ChatInfoBean();
        // groupName is set only by getGroupInfoSuccess, so it is still null when this follows the
        // create tap directly.
        chatInfoBean.headUrl = "";
        chatInfoBean.mSessionType = V2TIMConversation.V2TIM_GROUP;
        chatInfoBean.sessionId = groupId;
        chatInfoBean.name = groupName;
        intent.putExtra("ChatInfoData", chatInfoBean);
        startActivity(intent);

        mHandler.removeCallbacksAndMessages(null);
        finish();
    }

    @Override
    public void getMemberInfoFailed() {
        // Not yet a member, so this tries to join the group.
        getPresenter().joinGroup(groupId);
    }

    @Override
    public void getGroupInfoSuccess(V2TIMGroupInfo v2TIMGroupInfo) {
        // Stored for getMemberInfoSuccess, which uses it as the chat title.
        groupName = v2TIMGroupInfo.getGroupName();
        // This list holds the current user's id as a string and goes to the two-argument overload
        // together with the groupId field.
        List<String> groupId = new ArrayList<String>();
        groupId.add(String.valueOf(ImCoreUtils.getInstance().getUserId()));
        getPresenter().getGroupMembersInfo(this.groupId, groupId);
    }

    @Override
    public void getGroupInfoFailed() {
        // Like a failed join, a failed group-info lookup falls back to creating the group.
        getPresenter().createNewGroup(groupId);

    }

}
