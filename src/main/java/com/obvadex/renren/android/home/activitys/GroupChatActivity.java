/*
 * Lists the user's locally stored groups whose names match a search string and opens the group
 * chat for a tapped row. A caller starts it through show, which puts the search text into the
 * launch intent. initData reads that text back, wires the list to a SearchGroupAdapter and runs
 * searchLocalGroup once, so the query is not repeated while the screen stays open. Views are bound
 * in onCreate through ButterKnife.
 */
package com.obvadex.renren.android.home.activitys;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.obvadex.base.utils.ListUtils;
import com.obvadex.renren.android.R;
import com.obvadex.renren.android.chat.ChatContentFragment;
import com.obvadex.renren.android.friends.FriendItem;
import com.obvadex.renren.android.home.adapter.SearchGroupAdapter;
import com.obvadex.renren.android.home.utils.MyGroupBeanUtils;
import com.obvadex.renren.android.lib.base.activitys.BaseActivity;
import com.obvadex.renren.android.lib.base.adapters.BaseRecycleViewAdapter;
import com.obvadex.renren.android.lib.im.dbs.beans.MyGroupBean;
import com.obvadex.renren.android.network.talk.db.MessageSource;

import java.util.List;

public class GroupChatActivity extends BaseActivity {

    @BindView(R.id.tv_edit_title)
    TextView tvEditTitle;
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.rcv_group_chat_list)
    RecyclerView rcvGroupChatList;
    private SearchGroupAdapter searchGroupAdapter;
    @BindView(R.id.tv_save_info)
    TextView tvSaveInfo;

    @Override
    public void initData(Bundle bundle) {
        tvEditTitle.setText("群聊");
        tvSaveInfo.setVisibility(View.GONE);
        // The key must match the one written by show, and the bundle is used directly, so it must
        // not be null here.
        String searchName = bundle.getString("searchName");
        searchGroupAdapter = new SearchGroupAdapter(this, false);
        LinearLayoutManager groupLinearLayoutManager = new LinearLayoutManager(this);
        rcvGroupChatList.setLayoutManager(groupLinearLayoutManager);
        rcvGroupChatList.setAdapter(searchGroupAdapter);
        searchLocalGroup(searchName);
        searchGroupAdapter.setOnItemClickListener(new BaseRecycleViewAdapter.OnItemClickListener<MyGroupBean>() {
            @Override
            public void onItemClick(MyGroupBean data, int layoutPosition, int viewType) {
                // groupid is held as a string and parsed to a long only at tap time, so a
                // non-numeric id throws NumberFormatException from this click.
                ChatContentFragment.show(GroupChatActivity.this, Long.parseLong(data.groupid), data.name, MessageSource.GROUP);
            }
        });
    }

    @Override
    public int getContentLayout() {
        return R.layout.activity_group_chat;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ButterKnife.bind(this);
    }

    @OnClick(R.id.iv_back)
    public void onViewClicked() {
        onBackPressed();
    }

    /**
     * 搜索本地群
     *
     * @param searchName
     */
    public void searchLocalGroup(String searchName) {
        List<MyGroupBean> localGroupList = MyGroupBeanUtils.getInstance().SearchByName(searchName);
        // When nothing matches, the adapter is left untouched rather than being given an empty
        // list.
        if (!ListUtils.isEmpty(localGroupList)) {
            searchGroupAdapter.setData(localGroupList);
        }
    }

    /**
     * Starts the screen with the search text stored under the key that initData reads.
     */
    public static void show(Activity activity, String searchName) {
        Intent intent = new Intent(activity, GroupChatActivity.class);
        intent.putExtra("searchName", searchName);
        activity.startActivity(intent);
    }
}
