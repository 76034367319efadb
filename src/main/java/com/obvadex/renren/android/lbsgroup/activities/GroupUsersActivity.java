/*
 * Shows the paged member list of one group and lets the group owner remove members or hand
 * ownership to another member. initData looks up the group in the local store, builds the adapter
 * and requests page 1, and later pages follow whenever the adapter asks for more. The adapter
 * reports each server-confirmed deletion or transfer back through deleteUser and makeOverGroup,
 * which update the stored group and the shared list mUserList. finish always returns RESULT_OK
 * with the number of deletions and, after a transfer, a makeOverGroup flag.
 */
package com.obvadex.renren.android.lbsgroup.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.obvadex.base.utils.L;
import com.obvadex.base.utils.ListUtils;
import com.obvadex.renren.android.R;
import com.obvadex.renren.android.common.activitys.BaseActivity;
import com.obvadex.renren.android.lbsgroup.adapter.GroupUsersAdapter;
import com.obvadex.renren.android.lbsgroup.groupfeed.GroupManager;
import com.obvadex.renren.android.lbsgroup.model.FreshmanMembersData;
import com.obvadex.renren.android.lbsgroup.model.GroupInfo;
import com.obvadex.renren.android.service.ServiceProvider;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.utils.Variables;
import com.obvadex.renren.net.INetRequest;
import com.obvadex.renren.net.INetResponse;
import com.obvadex.renren.utils.json.JsonArray;
import com.obvadex.renren.utils.json.JsonObject;
import com.obvadex.renren.utils.json.JsonValue;

import java.util.ArrayList;
import java.util.List;

/**
 * 编辑群的成员信息
 */


public class GroupUsersActivity extends BaseActivity implements BaseQuickAdapter.RequestLoadMoreListener, GroupUsersAdapter.OnEventItemListener {

    @BindView(R.id.iv_back)
    ImageView viewBack;

    @BindView(R.id.tv_edit_title)
    TextView tvCommonTitle;

    @BindView(R.id.rv_group_users)
    RecyclerView rvGroupUsers;

    private GroupUsersAdapter mAdapter;
    /**
     * Backing list shared with the adapter; it is only changed inside runOnUiThread blocks, and
     * each change is followed by notifyDataSetChanged.
     */
    private final List<FreshmanMembersData> mUserList = new ArrayList<>();
    /**
     * Last page requested; it starts at 0 and is pre-incremented before each request, so the first
     * request asks for page 1.
     */
    private int page;
    private GroupInfo mGroupInfo;

    /**
     * Collects result extras over the screen's life; finish copies it into the result intent.
     */
    private Bundle resultBundle = new Bundle();
    private int deleteUserCount = 0;

    /**
     * Starts the screen for a result with request code 200; the caller gets deleteUserCount and,
     * if ownership moved, makeOverGroup set to true.
     */
    public static void show(Activity activity, long groupId) {
        Intent intent = new Intent(activity, GroupUsersActivity.class);
        intent.putExtra("groupId", groupId);
        activity.startActivityForResult(intent, 200);
    }

    @Override
    public int getContentLayout() {
        return R.layout.activity_group_users;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        tvCommonTitle.setText("群成员管理");
        findViewById(R.id.tv_save_info).setVisibility(View.GONE);

        // A missing extra gives group id 0.
        long groupID = this.getIntent().getLongExtra("groupId", 0);

        // If the group is not in the local store, a bare GroupInfo carrying only the id is used,
        // so the request and the owner check still have an object to read.
        mGroupInfo = GroupManager.INSTANCE.getLocalGroupInfo(groupID);
        if (mGroupInfo == null) {
            mGroupInfo = new GroupInfo();
            mGroupInfo.groupId = groupID;
        }

        initRecycleList();
        requestUserList(++page);

    }

    private void initRecycleList() {
        rvGroupUsers.setLayoutManager(new LinearLayoutManager(this));
        // Owner rights are fixed here, once: swipe actions in the adapter are enabled only when
        // the stored owner id equals the logged-in user id.
        mAdapter = new GroupUsersAdapter(this, mUserList, mGroupInfo.groupOwnerId == Variables.user_id);
        rvGroupUsers.setAdapter(mAdapter);
        mAdapter.setOnLoadMoreListener(this, GroupUsersActivity.this.rvGroupUsers);
        mAdapter.setOnEventItemListener(this);
    }

    @Override
    public void onLoadMoreRequested() {
        requestUserList(++page);
    }

    @OnClick(R.id.iv_back)
    public void onViewClicked() {
        finish();
    }

    @Override
    public void makeOverGroup(FreshmanMembersData data) {
        // Marks the new owner's row locally, then stores the group and closes the screen.
        data.identity = 1;
        mGroupInfo.userType = 3;
        GroupManager.INSTANCE.storeGroupInfo(mGroupInfo);
        resultBundle.putBoolean("makeOverGroup", true);
        finish();
    }

    @Override
    public void deleteUser(final FreshmanMembersData data) {
        // This arrives from the adapter's network callback, so the list change and the redraw are
        // posted to the UI thread.
        // The count is also written to the local store so other screens show the reduced number.
        mGroupInfo.groupMemberCount = mGroupInfo.groupMemberCount - 1;
        GroupManager.INSTANCE.storeGroupInfo(mGroupInfo);
        deleteUserCount++;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mUserList.remove(data);
                mAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void finish() {
        // Written on every finish, including the back button, so the caller always gets a count,
        // which is 0 when nothing was removed.
        resultBundle.putInt("deleteUserCount", deleteUserCount);
        Intent intent = new Intent();
        intent.putExtras(resultBundle);
        setResult(Activity.RESULT_OK, intent);
        super.finish();
    }

    private void requestUserList(final int page) {
        // Pages are 20 members long: page 1 asks for offset 0 and page 3 asks for offset 40.
        ServiceProvider.getMembersByPage(new INetResponse() {
            @Override
            public void response(INetRequest request, JsonValue response) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Posted before the response is checked, so the load-more indicator is
                        // reset even when the response is not an object or reports an error.
                        mAdapter.loadMoreComplete();
                    }
                });
                if (response instanceof JsonObject) {
                    final JsonObject object = (JsonObject) response;
                    if (Methods.noError(request, object)) {
                        final List<FreshmanMembersData> userList = new ArrayList<>();
                        if (object.containsKey("member_list")) {
                            JsonArray jsonArray = object.getJsonArray("member_list");
                            // Non-object entries are skipped, and a missing or null member_list
                            // yields an empty page.
                            for (int i = 0; jsonArray != null && i < jsonArray.size(); i++) {
                                if (jsonArray.get(i) instanceof JsonObject) {
                                    FreshmanMembersData userInfo = (new FreshmanMembersData()).newFrom(
                                            (JsonObject) jsonArray.get(i));
                                    userList.add(userInfo);
                                }
                            }
                        }
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                L.e("GroupUsersActivity", "memeberList1=" + userList.size());
                                // An empty page ends paging through loadMoreEnd; otherwise
                                // duplicates are dropped before the page is appended.
                                if (!ListUtils.isEmpty(userList)) {
                                    checkUsers(userList); // 去掉已在列表中的成员
                                    L.e("GroupUsersActivity", "memeberList2=" + userList.size());
                                    mUserList.addAll(userList);
                                    L.e("GroupUsersActivity", "memeberList3=" + mUserList.size());
                                } else {
                                    mAdapter.loadMoreEnd();
                                }
                                mAdapter.notifyDataSetChanged();
                            }
                        });
                    }
                }
            }
        }, mGroupInfo.groupId, (page - 1) * 20, 20, false);
    }

    /**
     * Removes from newUsers every entry whose id already appears in mUserList, so a member seen on
     * an earlier page is not shown twice. For example, with ids 5 and 7 already listed and a page
     * of 7, 8 and 9, only 8 and 9 are kept. Each new entry is compared against the whole list.
     */
    private void checkUsers(List<FreshmanMembersData> newUsers) {
        List<FreshmanMembersData> duplicateUsers = new ArrayList<>();
        for (int i = 0; i < newUsers.size(); i++) {
            for (FreshmanMembersData member : mUserList) {
                if (member.id == newUsers.get(i).id) {
                    duplicateUsers.add(newUsers.get(i));
                }
            }
        }
        newUsers.removeAll(duplicateUsers);
    }
}
