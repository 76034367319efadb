/*
 * Shows the members of one friend group as a list sorted by first letter, below a header row, with
 * a side letter index. Members are fetched by group id and tagged with a first letter from their
 * nickname, then sorted. initPosition then builds a letter list and a letter-to-first-row map,
 * which the index bar and the scroll handler both use. The header opens an alias editor and a
 * member picker, each given the current list, and their results update the header text or replace
 * the list. Deleting a row removes that member on the server before the local list changes. Cancel
 * closes without a result, while save and back return the list with fromType as the result code.
 */
package com.obvadex.renren.android.publisher.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.obvadex.base.utils.ListUtils;
import com.obvadex.renren.android.R;
import com.obvadex.renren.android.common.bean.CommonHttpResult;
import com.obvadex.renren.android.contact.FastIndexBar;
import com.obvadex.renren.android.lib.base.activitys.BaseActivity;
import com.obvadex.renren.android.lib.im.dbs.beans.FriendFullInfoBean;
import com.obvadex.renren.android.net.FriendNetManager;
import com.obvadex.renren.android.network.listeners.CommonResponseListener;
import com.obvadex.renren.android.profile.personal.activity.PersonalActivity;
import com.obvadex.renren.android.publisher.album.ContactSelectActivity;
import com.obvadex.renren.android.publisher.album.ContactSelectAdapter;
import com.obvadex.renren.android.publisher.album.PeriermissionMemberInfo;
import com.obvadex.renren.android.publisher.album.TitleBarLayout;
import com.obvadex.renren.android.ui.base.AnimationManager;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.view.stickyheadersrecyclerview.StickyRecyclerHeadersDecoration;
import com.obvadex.renren.utils.PinyinUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ContactSelectShowActivity extends BaseActivity implements FastIndexBar.OnLetterChangeListener {

    private String alias;
    private int mGroupId;
    private TextView txAlias;
    private TextView txContactCount;
    private RecyclerView mRecyclerView;
    private LinearLayout ll_selectcontact_header_add;
    private FastIndexBar mFastIndex;
    private TitleBarLayout titleBar;
    private ContactSelectAdapter mAdapter;
    /**
     * Maps each letter to the data index of its first member and is rebuilt by initPosition;
     * onLetterChange adds one to skip the header row.
     */
    Map<String, Integer> mStringIntegerMap = new HashMap<>();
    /**
     * Distinct letters in list order, handed to the index bar as its entries.
     */
    List<String> letters = new ArrayList<>();
    /**
     * Current members: replaced by the server list or a picker result, and shrunk by deleteMember.
     * It starts empty so the header actions can serialize it before loading finishes.
     */
    List<FriendFullInfoBean> selectList = new ArrayList<>();
    /**
     * These three are only read here and are forwarded unchanged to the alias editor, the member
     * picker and the returned result.
     */
    boolean isCreated = false;
    int position = -1;
    int fromType = 0;

    @Override
    public void initData(Bundle savedInstanceState) {
        // Without saved state alias stays null and mGroupId stays 0; an empty or missing groupid
        // string also gives 0.
        if (savedInstanceState != null) {
            alias = savedInstanceState.getString("alias");
            mGroupId = TextUtils.isEmpty(savedInstanceState.getString("groupid")) ? 0 : Integer.parseInt(savedInstanceState.getString("groupid"));
        }
        // Views must exist before listeners attach to them, and the adapter must exist before the
        // load callback fills it.
        initView();
        initListener();
        initData();
        // Save is enabled from the start, so the list can be returned even if nothing changed.
        titleBar.setSaveEnable(true);
    }

    private void initListener() {
        mFastIndex.setOnLetterChangeListener(this);
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (ListUtils.isEmpty(mAdapter.getDatas())) {
                    return;
                }
                // The scroll and letter-index code treat the header as adapter position 0, so
                // visible position p shows data item p - 1. For example, with position 3 first on
                // screen the bar highlights the letter of item 2.
                int posi = ((LinearLayoutManager) mRecyclerView.getLayoutManager()).findFirstVisibleItemPosition();
                if (posi > 0 && posi - 1 < mAdapter.getDatas().size()) {
                    mFastIndex.setCurrentText((char) ((FriendFullInfoBean) mAdapter.getDatas().get(posi - 1)).mAleph + "");
                    mFastIndex.setVisibility(View.VISIBLE);
                } else {
                    // Position 0 means the header is still on screen, so the first member's letter
                    // is shown.
                    mFastIndex.setCurrentText((char) ((FriendFullInfoBean) mAdapter.getDatas().get(0)).mAleph + "");
                }
            }
        });
        titleBar.setOnTitleBarClickListener(new TitleBarLayout.OnTitleBarClickListener() {
            @Override
            public void onCancel() {
                finish();
            }

            @Override
            public void onSave() {
                save();
            }
        });
        ll_selectcontact_header_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                bundle.putInt("fromType", fromType);
                bundle.putInt("groupid", mGroupId);
                bundle.putInt("position", position);
                bundle.putString("alias", alias);
                bundle.putSerializable("selectList", (Serializable) selectList);
                // The picker gets the current members and context; its result comes back in
                // onActivityResult when the request code equals fromType.
                ContactSelectActivity.show(ContactSelectShowActivity.this, bundle, fromType);
            }
        });
        txAlias.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(ContactSelectShowActivity.this, AliasCreateActivity.class);
                intent.putExtra("isCreated", isCreated);
                intent.putExtra("position", position);
                intent.putExtra("fromType", fromType);
                intent.putExtra("alias", alias);
                intent.putExtra("selectList", (Serializable) selectList);
                // Request code 1050 marks this editor's result in onActivityResult.
                startActivityForResult(intent, 1050);
                AnimationManager.overridePendingTransition(ContactSelectShowActivity.this, true, AnimationManager.ActivityAnimationType.PUBLISHER_SHOW);
            }
        });

        mAdapter.setOnDeleteListener(new ContactSelectAdapter.OnDeleteListener() {
            @Override
            public void onDelete(int position) {
                deleteMember(position);
            }
        });
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                FriendFullInfoBean friendBean = (FriendFullInfoBean) mAdapter.getDatas().get(position);
                PersonalActivity.startPersonalActivity(ContactSelectShowActivity.this,
                        friendBean.friendId, friendBean.nickname, friendBean.headUrl);
            }
        });
    }

    private void initView() {
        titleBar = findViewById(R.id.titleBar);
        mRecyclerView = findViewById(R.id.mRecyclerView);
        mFastIndex = findViewById(R.id.fastIndex);
        // The header row is inflated without a parent and added to the adapter ahead of the
        // members.
        View headerView = View.inflate(this, R.layout.adapter_header_contact_select, null);

        txAlias = headerView.findViewById(R.id.txAlias);
        txContactCount = headerView.findViewById(R.id.txContactCount);
        ll_selectcontact_header_add = headerView.findViewById(R.id.ll_selectcontact_header_add);
        txAlias.setText(alias);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new ContactSelectAdapter(this, true);
        mAdapter.addHeader(headerView);
        mRecyclerView.setAdapter(mAdapter);
        ((DefaultItemAnimator) mRecyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        StickyRecyclerHeadersDecoration headersDecor = new StickyRecyclerHeadersDecoration(mAdapter);
        mRecyclerView.addItemDecoration(headersDecor);
        mAdapter.onAttachedToRecyclerView(mRecyclerView);
        mAdapter.showSelect(false);
        // On first entry selectList is still the empty initial list. The count text is set when
        // members load, and by onActivityResult and deleteMember.
        if (selectList != null && selectList.size() > 0) {
            txContactCount.setText("联系人(" + selectList.size() + "人)");
        }
    }

    public void initData() {
        // On failure or a non-zero errorCode nothing is shown, and the list stays as it was.
        FriendNetManager.getBuddyGroupMembers(mGroupId, new CommonResponseListener() {
            @Override
            public void onSuccess(Object successOb, String result) {
                if (successOb != null) {
                    PeriermissionMemberInfo permissionBeans = (PeriermissionMemberInfo) successOb;
                    if (permissionBeans.errorCode == 0) {
                        // The server list replaces selectList, so later deletes and the returned
                        // result act on it.
                        selectList = permissionBeans.data.friendInfoList;
                        for (int i = 0; i < selectList.size(); i++) {
                            FriendFullInfoBean model = selectList.get(i);
                            // mAleph holds a character code taken from the nickname, which is cast
                            // back to char for the index.
                            int aleph = PinyinUtils.getAleph(model.nickname);
                            model.mAleph = aleph;
                        }
                        // Collections.sort is stable, so members sharing a letter keep the
                        // server's order.
                        Collections.sort(selectList, new Comparator<FriendFullInfoBean>() {
                            @Override
                            public int compare(FriendFullInfoBean friendModel, FriendFullInfoBean t1) {
                                return friendModel.mAleph < t1.mAleph ? -1 : (friendModel.mAleph > t1.mAleph ? 1 : 0);
                            }
                        });
                        mAdapter.setDatas(selectList);
                        // This must run after sorting, since it records each letter's first index
                        // in the sorted list.
                        initPosition(selectList);
                        txContactCount.setText("联系人(" + selectList.size() + "人)");
                    }
                }
            }

            @Override
            public void onFailure(Object failureObj) {

            }
        });
    }

    @Override
    public int getContentLayout() {
        return R.layout.activity_contact_show_select;
    }

    /**
     * The result code is fromType, not RESULT_OK, so the caller must match on that value.
     */
    private void save() {
        Intent intent = new Intent();
        intent.putExtra("isCreated", isCreated);
        intent.putExtra("position", position);
        intent.putExtra("fromType", fromType);
        intent.putExtra("selectList", (Serializable) selectList);
        ContactSelectShowActivity.this.setResult(fromType, intent);
        finish();
    }

    /**
     * Letters are added in list order, so they ascend for the sorted list. For example, first
     * letters A, A, B give letters [A, B] and map {A: 0, B: 2}; returns early on a null or empty
     * list.
     */
    private void initPosition(List<FriendFullInfoBean> allFriends) {
        if (allFriends == null || allFriends.size() == 0) {
            return;
        }

        // Both are cleared first because this also runs after every successful delete.
        if (!ListUtils.isEmpty(letters)) {
            letters.clear();
        }
        if (mStringIntegerMap.size() > 0) {
            mStringIntegerMap.clear();
        }
        //初始化位置
        for (int i = 0; i < allFriends.size(); i++) {
            FriendFullInfoBean model = allFriends.get(i);
            char c = (char) model.mAleph;
            if (!letters.contains(c + "")) {
                letters.add(c + "");
            }
            if (!mStringIntegerMap.containsKey(c + "")) {
                mStringIntegerMap.put(c + "", i);
            }
        }
        mFastIndex.setData(letters);
        mFastIndex.setCurrentText((char) allFriends.get(0).mAleph + "");
    }

    @Override
    public void onLetterChange(String letter) {
        // The scroll runs twice so the target ends at the top: the first call may only bring it
        // into view, and the second then finds it among visible rows. For example, map entry B: 2
        // targets adapter position 3.
        moveToPosition(mStringIntegerMap.get(letter) + 1);//+1的原因是因为添加了一个head
        moveToPosition(mStringIntegerMap.get(letter) + 1);//+1的原因是因为添加了一个head
    }


    /**
     * 移动到position指定位置
     *
     * @param position position
     */
    private void moveToPosition(int position) {
        //第一个可见位置
        int firstItem = ((LinearLayoutManager) mRecyclerView.getLayoutManager()).findFirstVisibleItemPosition();
        //最后一个可见位置
        int lastItem = ((LinearLayoutManager) mRecyclerView.getLayoutManager()).findLastVisibleItemPosition();
        // A target at or above the first visible row is aligned to the top by scrollToPosition.
        if (position <= firstItem) {
            mRecyclerView.scrollToPosition(position);
        } else if (position <= lastItem) {
            // Child views are indexed from the first visible row, so the target child is position
            // - firstItem, and scrolling by its top moves it to the top edge.
            int top = mRecyclerView.getChildAt(position - firstItem).getTop();
            mRecyclerView.scrollBy(0, top);
        } else {
            // For a row below the screen, scrollToPosition only scrolls until the row appears,
            // usually at the bottom.
            mRecyclerView.scrollToPosition(position);
        }
    }

    /**
     * Matches members by friendId only; returns false for a null or empty list.
     */
    public boolean contains(List<FriendFullInfoBean> selectFriends, FriendFullInfoBean model) {
        if (selectFriends == null || selectFriends.size() == 0) {
            return false;
        } else {
            for (FriendFullInfoBean friendModel : selectFriends) {
                if (model.friendId == friendModel.friendId) {
                    return true;
                }
            }
            return false;
        }
    }

    /**
     * Removes by friendId match; nothing happens on a null or empty list.
     */
    public void remove(List<FriendFullInfoBean> selectFriends, FriendFullInfoBean model) {
        if (ListUtils.isEmpty(selectFriends)) {
            return;
        }
        for (int i = 0; i < selectFriends.size(); i++) {
            FriendFullInfoBean friendModel = selectFriends.get(i);
            if (model.friendId == friendModel.friendId) {
                selectFriends.remove(i);
            }
        }
    }

    @Override
    public void onBackPressed() {
        save();
        super.onBackPressed();
    }

    /**
     * Only applies the opening transition to the given activity; it does not start this activity.
     */
    public static void show(Activity mActivity) {
        AnimationManager.overridePendingTransition(mActivity, true, AnimationManager.ActivityAnimationType.PUBLISHER_SHOW);
    }

    @Override
    public void finish() {
        super.finish();
        // The closing transition is applied after super.finish so it replaces the default exit
        // animation.
        AnimationManager.overridePendingTransition(this, false, AnimationManager.ActivityAnimationType.PUBLISHER_SHOW);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The alias editor returns the new alias, which is shown in the header.
        if (requestCode == 1050 && resultCode == Activity.RESULT_OK) {
            txAlias.setText(data.getStringExtra("alias"));
        }
        // A picker result replaces the list wholesale; when it is null the count text is left
        // unchanged.
        if (requestCode == fromType && resultCode == Activity.RESULT_OK) {
            selectList = (List<FriendFullInfoBean>) data.getSerializableExtra("selectList");
            mAdapter.setDatas(selectList);
            if (selectList != null) {
                txContactCount.setText("联系人(" + selectList.size() + "人)");
            }
        }
    }

    public void deleteMember(int position) {
        // One friend id is removed from the group on the server. The local list changes only on
        // errorCode 0, so a rejected or failed request keeps the row.
        ArrayList<Long> fids = new ArrayList<>();
        fids.add(selectList.get(position).friendId);
        FriendNetManager.batchRemoveBuddyFromGroup(fids, mGroupId, new CommonResponseListener() {
            @Override
            public void onSuccess(Object successOb, String result) {
                if (successOb != null) {
                    CommonHttpResult commonHttpResult = (CommonHttpResult) successOb;
                    if (commonHttpResult.errorCode == 0) {
                        selectList.remove(position);
                        // The index is rebuilt because every member after the removed one moves up
                        // by one row.
                        initPosition(selectList);
                        mAdapter.notifyDataSetChanged();
                        if (selectList != null) {
                            txContactCount.setText("联系人(" + selectList.size() + "人)");
                        }
                        Methods.showToast("已删除", false);
                    } else {
                        Methods.showToast(commonHttpResult.errorMsg, false);
                        // The server's message is shown and the row is rebound so it redraws in
                        // its current state.
                        mAdapter.notifyItemChanged(position);
                    }
                }
            }

            @Override
            public void onFailure(Object failureObj) {

            }
        });
    }
}
