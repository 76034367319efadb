/*
 * Shows a letter-indexed list of people, or of groups for the group variant, and lets the user
 * pick from it. The mode string passed in the intent decides where the entries come from: the chat
 * group's members from the server for "ATFriend", recent one-to-one conversations for
 * "forward_message", or the friend list for the other modes. Every loader hands its entries to
 * doResult, which appends them to mItemList, rebuilds the letter index in initPosition and gives
 * the list to the main adapter; the search box filters the same mItemList into a second adapter.
 * Row clicks update mSelectData, and in the selection modes a GroupMembersFriendsEvent copies that
 * selection into other open instances. Saving either broadcasts an "@" text and closes, or opens a
 * forward dialog for the chosen entries.
 */
package com.obvadex.renren.android.chat;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.obvadex.base.utils.L;
import com.obvadex.base.utils.ListUtils;
import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.ui.others.CommonEmptyView;
import com.obvadex.renren.android.chat.Events.GroupMembersFriendsEvent;
import com.obvadex.renren.android.contact.FastIndexBar;
import com.obvadex.renren.android.feed.bean.Refresh;
import com.obvadex.renren.android.friends.MyFriendManager;
import com.obvadex.renren.android.lib.base.activitys.BaseActivity;
import com.obvadex.renren.android.lib.base.utils.imTransform.MessageInfo;
import com.obvadex.renren.android.lib.im.beans.GroupInfoBean;
import com.obvadex.renren.android.lib.im.beans.GroupMemberListBean;
import com.obvadex.renren.android.lib.im.dbs.beans.FriendFullInfoBean;
import com.obvadex.renren.android.lib.im.event.UpDateGroupNameEvent;
import com.obvadex.renren.android.lib.im.utils.ChatNetManager;
import com.obvadex.renren.android.lib.im.utils.ImCoreUtils;
import com.obvadex.renren.android.lib.im.views.NineGridImageView;
import com.obvadex.renren.android.network.listeners.CommonResponseListener;
import com.obvadex.renren.android.network.talk.db.orm.ChatAtType;
import com.obvadex.renren.android.network.talk.db.orm.util.Log;
import com.obvadex.renren.android.publisher.activity.SingleChangeListener;
import com.obvadex.renren.android.publisher.album.TitleBarLayout;
import com.obvadex.renren.android.view.stickyheadersrecyclerview.StickyRecyclerHeadersDecoration;
import com.obvadex.renren.utils.PinyinUtils;
import com.tencent.imsdk.v2.V2TIMConversation;
import com.tencent.imsdk.v2.V2TIMConversationResult;
import com.tencent.imsdk.v2.V2TIMGroupInfo;
import com.tencent.imsdk.v2.V2TIMGroupMemberFullInfo;
import com.tencent.imsdk.v2.V2TIMGroupMemberInfoResult;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMValueCallback;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Both adapters report row clicks to this activity, and the fast index bar reports letter touches
 * to it.
 */
public class GroupMembersFriendsActivity extends BaseActivity implements FastIndexBar.OnLetterChangeListener, GroupMembersFriendAdpter.OnItemClickListener {
    /**
     * Action of the broadcast sent by onSave in "ATFriend" mode; a receiver must register for
     * exactly this string. The field is not final, so any code that reassigns it changes the
     * action for later saves.
     */
    public static String AT_GROUP_MEMBER = "com.obvadex.renren.android.at_group_member_back";
    @BindView(R.id.mRecyclerView)
    RecyclerView mRecyclerView;
    @BindView(R.id.et_atfriend_search)
    EditText etAtfriendSearch;
    @BindView(R.id.rl_atfriend_list)
    RelativeLayout rlAtfriendList;
    @BindView(R.id.select_friend)
    RecyclerView selectFriend;
    @BindView(R.id.indexBar)
    FastIndexBar indexBar;
    @BindView(R.id.empty_atfriend)
    CommonEmptyView emptyAtfriend;
    @BindView(R.id.titleBar_atfriend)
    TitleBarLayout titleBarAtfriend;
    @BindView(R.id.select_source_ll)
    RelativeLayout selectSourceLl;
    @BindView(R.id.select_source_tv)
    TextView selectSourceTv;
    @BindView(R.id.searchList)
    RecyclerView searchList;
    /**
     * The main list's adapter, which also supplies the sticky letter headers through the
     * decoration added in setListener.
     */
    private GroupMembersFriendAdpter mAdapter;
    /**
     * Set only by the first show overload; the forwarding overload does not pass it, so it stays 0
     * there.
     */
    private long groupId;
    private SelectFriendAdpter selectFriendAdpter;


    /**
     * Passed as the count, with offset 0, in the one member request this class makes, so at most
     * this many members are requested.
     */
    private int DEFAULT_COUNT = 2000;//当前默认拉取联系人为：2000
    /**
     * Collects every entry passed to doResult. Nothing in this class clears it, so each further
     * load adds to the entries already here. The search filter and the letter index read from it.
     */
    private List<FriendFullInfoBean> mItemList = new ArrayList<>();
    /**
     * The current selection. initData, onItemClick and onEvent replace it with other list objects,
     * and it can be null after initData or onCancel, so each reader checks it first.
     */
    private List<FriendFullInfoBean> mSelectData = new ArrayList<>();
    /**
     * Maps each first letter, as a one-char string, to the index in mItemList of the first entry
     * with that letter; a later entry never overwrites an earlier one.
     */
    Map<String, Integer> mStringIntegerMap = new HashMap<>();
    /**
     * The distinct first letters, in the order they first appear in mItemList, given to the index
     * bar.
     */
    List<String> letters = new ArrayList<>();
    private RecyclerView recyclerview_lately_cantact;
    private TextView tv_lately_contact;
    private View latelyContactHeadView;
    /**
     * Adapter for the filtered results that the search box shows above the main list.
     */
    private GroupMembersFriendAdpter mSearchAdapter;
    /**
     * The mode string. The code compares it to "ATFriend", "forward_message", "my_firends" and
     * "my_groups". Any other value, including null, takes the default branches.
     */
    private String mWhatFunction;
    private ForwardMessageDialog forwardMessageDialog;
    /**
     * The message to forward. Only the second show overload sets it, and onSave opens the forward
     * dialog only when it is non-null.
     */
    private MessageInfo mMessageBean;

    /**
     * Starts "@" selection for a group. It puts the group id and the mode under the keys that
     * initData reads back.
     */
    public static void show(Context activity, long groupId, String whatFunction) {
        Intent intent = new Intent(activity, GroupMembersFriendsActivity.class);
        Bundle mbundle = new Bundle();
        mbundle.putLong("groupId", groupId);
        mbundle.putString("what_function", whatFunction);
        intent.putExtras(mbundle);
        activity.startActivity(intent);
    }

    /**
     * Used to move to the next source while keeping the message and the current selection. The
     * list is cast to Serializable, so the caller must pass a serializable list such as ArrayList;
     * any other list type throws ClassCastException here.
     */
    public static void show(Context activity, String whatFunction, MessageInfo mMessageBean, List<FriendFullInfoBean> mSelectFriend) {
        Intent intent = new Intent(activity, GroupMembersFriendsActivity.class);
        Bundle mbundle = new Bundle();
        mbundle.putString("what_function", whatFunction);
        mbundle.putSerializable("message", mMessageBean);
        mbundle.putSerializable("select_friends", (Serializable) mSelectFriend);
        intent.putExtras(mbundle);
        activity.startActivity(intent);
    }


    @Override
    public int getContentLayout() {
        return R.layout.activity_group_members_friends;
    }

    /**
     * Runs in a fixed order. It registers for events, reads the extras, builds the adapters in
     * setListener, shows any incoming selection, and then starts the load that matches the mode.
     * The adapters must exist before selectFriendAdpter is used below. initPosition returns at
     * once here because mItemList is still empty.
     */
    @Override
    public void initData(Bundle bundle) {
        // Paired with the unregister call in onDestroy. Without this call, events from other
        // instances never reach this one.
        EventBus.getDefault().register(this);
        if (bundle != null) {
            groupId = bundle.getLong("groupId", 0);
            mWhatFunction = bundle.getString("what_function");
            // Bundle.getSerializable returns null when the key is missing, as it is for the first
            // show overload. That replaces the empty initial list with null.
            mSelectData = (List<FriendFullInfoBean>) bundle.getSerializable("select_friends");
            mMessageBean = (MessageInfo) bundle.getSerializable("message");
        }
        initHeaderView();
        setListener();
        initPosition();
        // The horizontal strip of selected avatars appears only when this instance starts with a
        // non-empty selection.
        if (mSelectData != null && mSelectData.size() > 0) {
            selectFriend.setVisibility(View.VISIBLE);
            selectFriendAdpter.setDatas(mSelectData);
        } else {
            selectFriend.setVisibility(View.GONE);
        }

        // Each branch sets up the title bar for its mode and starts exactly one load. The result
        // always arrives through doResult or showErrorView.
        if (!TextUtils.isEmpty(mWhatFunction) && "ATFriend".equals(mWhatFunction)) {
            titleBarAtfriend.getTxTitle().setVisibility(View.VISIBLE);
            selectSourceLl.setVisibility(View.GONE);
            titleBarAtfriend.setSaveVisible(true);
            titleBarAtfriend.setTitleText("@好友");
            titleBarAtfriend.setSaveText("确定");
            //获取群成员信息
            getMembersListByPageRequest(0, DEFAULT_COUNT);
        } else if ("forward_message".equals(mWhatFunction)) {
            // Forward mode shows the "choose from contacts" row. Tapping it opens a "my_firends"
            // instance that carries the same message and selection.
            titleBarAtfriend.getTxTitle().setVisibility(View.GONE);
            titleBarAtfriend.getAboveTitle().setVisibility(View.VISIBLE);
            selectSourceLl.setVisibility(View.VISIBLE);
            selectSourceTv.setText("从通讯录选择");
            titleBarAtfriend.setSaveVisible(true);
            titleBarAtfriend.setAboveTitleText("选择联系人");
            titleBarAtfriend.setImageSaveView();
            getLatelyContact();
        } else if ("my_firends".equals(mWhatFunction)) {
            // The contacts mode shows the saved-count button but hides the source row. Its onClick
            // still handles this mode and would open "my_groups".
            titleBarAtfriend.getTxTitle().setVisibility(View.GONE);
            titleBarAtfriend.getAboveTitle().setVisibility(View.VISIBLE);
            selectSourceLl.setVisibility(View.GONE);
            titleBarAtfriend.setSaveVisible(true);
            titleBarAtfriend.setAboveTitleText("通讯录");
            titleBarAtfriend.setImageSaveView();
            getAllFriends();
        } else {
            // Any other mode ends up here, including "my_groups" and null. The save button is
            // hidden and the friend list is loaded.
            titleBarAtfriend.getTxTitle().setVisibility(View.GONE);
            selectSourceLl.setVisibility(View.GONE);
            titleBarAtfriend.setSaveVisible(false);
            getAllFriends();
        }

    }


    /**
     * 初始化头部视图
     */
    private void initHeaderView() {
        // The header is inflated with no parent, so its layout parameters are left unresolved
        // until it is added somewhere.
        latelyContactHeadView = View.inflate(this, R.layout.header_atfriend_list, null);
        recyclerview_lately_cantact = latelyContactHeadView.findViewById(R.id.recyclerview_lately_cantact);
        LinearLayoutManager mLinearLayoutManager = new LinearLayoutManager(this);
        recyclerview_lately_cantact.setLayoutManager(mLinearLayoutManager);
        tv_lately_contact = latelyContactHeadView.findViewById(R.id.tv_lately_contact);
    }


    /**
     * Builds the main list, the selection strip and the search list, then attaches the scroll,
     * search, title bar and source-row listeners. It must run before any load finishes, because
     * doResult writes into mAdapter.
     */
    private void setListener() {
        indexBar.setOnLetterChangeListener(this);
        LinearLayoutManager mLinearLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(mLinearLayoutManager);
        mAdapter = new GroupMembersFriendAdpter(this, 2, mWhatFunction);
        // The decoration asks mAdapter for the header of each row, so it must be made from the
        // same adapter that the list shows.
        StickyRecyclerHeadersDecoration headersDecor = new StickyRecyclerHeadersDecoration(mAdapter);
        mRecyclerView.addItemDecoration(headersDecor);
        mAdapter.setDatas(new ArrayList<FriendFullInfoBean>());
        mAdapter.onAttachedToRecyclerView(mRecyclerView);
        mRecyclerView.setAdapter(mAdapter);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        selectFriend.setLayoutManager(layoutManager);
        selectFriendAdpter = new SelectFriendAdpter();
        selectFriend.setAdapter(selectFriendAdpter);

        //查找群成员
        searchList = findViewById(R.id.searchList);
        // The search list sits over the main list. The search listener switches it between GONE
        // and VISIBLE.
        searchList.setLayoutManager(new LinearLayoutManager(this));
        mSearchAdapter = new GroupMembersFriendAdpter(this, 2, mWhatFunction);
        searchList.setAdapter(mSearchAdapter);
        mSearchAdapter.onAttachedToRecyclerView(searchList);
        // Keeps the index bar highlight on the letter of the first visible row while the user
        // scrolls.
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                int posi = mLinearLayoutManager.findFirstVisibleItemPosition();
                // The position can be -1 when no row is laid out, and it is checked against the
                // adapter's own data before that data is read.
                if (posi >= 0 && posi < mAdapter.getDatas().size()) {
                    // mAleph is stored as a number. Casting it to char and concatenating it gives
                    // the same one-char key that initPosition used.
                    indexBar.setCurrentText((char) mAdapter.getDatas().get(posi).mAleph + "");
                }
            }
        });
        mAdapter.setOnItemClickListener(this);
        mSearchAdapter.setOnItemClickListener(this);
        // Filters only the entries already in mItemList on each keystroke; no request is sent.
        etAtfriendSearch.addTextChangedListener(new SingleChangeListener() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Typing before any load has finished does nothing.
                if (mItemList == null || mItemList.size() <= 0) {
                    return;
                }
                // For empty or whitespace-only text, the search list and the empty view are hidden
                // and the search adapter is cleared. The main list is then redrawn against the
                // current selection.
                if (TextUtils.isEmpty(s) || TextUtils.isEmpty(s.toString())
                        || TextUtils.isEmpty(s.toString().trim())) {
                    emptyAtfriend.setVisibility(View.GONE);
                    mSearchAdapter.setDatas(new ArrayList<FriendFullInfoBean>(), mSelectData);
                    searchList.setVisibility(View.GONE);
                    mAdapter.notifyDataSetChanged();
                    return;
                }
                String searchStr = s.toString().trim();
                List<FriendFullInfoBean> itemList = new ArrayList<>();
                // Keeps an entry when its nickname contains the trimmed text or its id's digits
                // contain it. The comparison is a case-sensitive substring test. For example,
                // searching "124" keeps friendId 31245 whatever its nickname.
                for (int i = 0; i <  mItemList.size(); i++) {
                    FriendFullInfoBean item = mItemList.get(i);
                    if (item != null) {
                        //根据昵称、id进行搜索过滤
                        if (!TextUtils.isEmpty(item.nickname) && item.nickname.contains(searchStr)
                                || String.valueOf(item.friendId).contains(searchStr)) {
                            itemList.add(item);
                        }
                    }
                }
                // Running this again over the same mItemList adds nothing to the index, because
                // letters and the map only grow. It resets the bar's highlight to the first
                // entry's letter.
                initPosition();
                // The current selection is passed along so that the search rows show which entries
                // are already picked.
                mSearchAdapter.setDatas(itemList, mSelectData);
                if (TextUtils.isEmpty(s)) {
                    searchList.setVisibility(View.GONE);
                } else {
                    // With no matches, the empty view replaces the search list. The main list
                    // stays underneath.
                    if (itemList.size() > 0) {
                        emptyAtfriend.setVisibility(View.GONE);
                        searchList.setVisibility(View.VISIBLE);
                    } else {
                        emptyAtfriend.setVisibility(View.VISIBLE);
                        emptyAtfriend.showEmptyView();
                        searchList.setVisibility(View.GONE);
                    }
                }
            }
        });

        titleBarAtfriend.setOnTitleBarClickListener(new TitleBarLayout.OnTitleBarClickListener() {
            @Override
            public void onCancel() {
                // Clears the selection before closing, so nothing this instance held is used after
                // cancel.
                mSelectData = null;
                finish();
            }

            @Override
            public void onSave() {
                // In "@" mode each selected member becomes "@name(id) ". For example, two picks
                // give "@ab(42) @cd(7) ". The text is broadcast and the screen closes.
                if ("ATFriend".equals(mWhatFunction)) {
                    Intent intent = new Intent(AT_GROUP_MEMBER);
                    StringBuffer idAndNameStr = new StringBuffer();
                    if (null != mSelectData && mSelectData.size() > 0) {
                        for (int i = 0; i < mSelectData.size(); i++) {
                            idAndNameStr.append("@" + mSelectData.get(i).name + "(" + mSelectData.get(i).friendId + ") ");
                        }
                    }
                    // The "at_type" extra is set only when at least one member was picked. With no
                    // picks, receivers get an empty "friends" string and no type.
                    if (idAndNameStr.length() != 0) {
                        intent.putExtra("at_type", ChatAtType.AT_PART);
                    }
                    intent.putExtra("friends", idAndNameStr.toString());
                    sendBroadcast(intent);
                    finish();
                } else {
                    // In the other modes, the forward dialog opens only when there is a message
                    // and a non-empty selection. The activity stays open in this case.
                    if (null != mMessageBean && null != mSelectData && mSelectData.size() > 0) {
                        forwardMessageDialog = new ForwardMessageDialog(GroupMembersFriendsActivity.this);
                        forwardMessageDialog.setData(mMessageBean, mSelectData);
                        forwardMessageDialog.show();
                    }
                }
            }
        });

        // Opens the next source as a new instance that carries the message and selection:
        // "forward_message" leads to "my_firends", which leads to "my_groups". In other modes the
        // tap does nothing.
        selectSourceLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ("forward_message".equals(mWhatFunction)) {
                    show(GroupMembersFriendsActivity.this, "my_firends", mMessageBean, mSelectData);
                } else if ("my_firends".equals(mWhatFunction)) {
                    show(GroupMembersFriendsActivity.this, "my_groups", mMessageBean, mSelectData);
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        // Unregisters before the base teardown, so no event is delivered to an activity that is
        // being destroyed.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Builds the letter index from the order of mItemList and shows it on the bar. For example,
     * entries with letters A, A, B, A give letters [A, B] and the map {A:0, B:2}. Both structures
     * only grow, so entries added by a later load extend them.
     */
    private void initPosition() {
        if (mItemList == null || mItemList.size() == 0) {
            return;
        }

        for (int i = 0; i < mItemList.size(); i++) {
            FriendFullInfoBean item = mItemList.get(i);
            // The stored number is cast to char, which gives the same key that the scroll listener
            // computes.
            char mAleph = (char)item.mAleph;
            if (!letters.contains(mAleph + "")) {
                letters.add(mAleph + "");
            }
            if (!mStringIntegerMap.containsKey(mAleph + "")) {
                mStringIntegerMap.put(mAleph + "", i);
            }
        }
        indexBar.setData(letters);
        indexBar.setCurrentText((char) mItemList.get(0).mAleph + "");
    }

    //首字母对应的位置
    @Override
    public void onLetterChange(String letter) {
        // The index bar shows only the letters from initPosition, which are exactly the map's
        // keys, so the lookup finds a value. A target above the first visible row, or below the
        // last, is scrolled into view with scrollToPosition. A visible target is scrolled by its
        // top offset so that it lands at the top. For example, with rows 10 to 20 visible and
        // index 14, child 4's top is used, because children are counted from the first visible
        // row.
        int index = mStringIntegerMap.get(letter);
        int firstItem = ((LinearLayoutManager) mRecyclerView.getLayoutManager()).findFirstVisibleItemPosition();
        int lastItem = ((LinearLayoutManager) mRecyclerView.getLayoutManager()).findLastVisibleItemPosition();
        if (index <= firstItem) {
            mRecyclerView.scrollToPosition(index);
        } else if (index <= lastItem) {
            int top = mRecyclerView.getChildAt(index - firstItem).getTop();
            mRecyclerView.scrollBy(0, top);
        } else {
            mRecyclerView.scrollToPosition(index);
        }
    }

    /**
     * Swaps the list for the empty view and attaches a retry action. A later successful load makes
     * the list visible again through doResult.
     */
    private void showErrorView() {
        rlAtfriendList.setVisibility(View.GONE);
        emptyAtfriend.setVisibility(View.VISIBLE);
        emptyAtfriend.showEmptyView();
        // The retry button reloads the list that the current mode shows.
        emptyAtfriend.showErrorView(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shows the loading state before the reload. The reload then ends in doResult or
                // in this error view again.
                emptyAtfriend.showLoading();
                if ("ATFriend".equals(mWhatFunction)) {
                    getMembersListByPageRequest(0, DEFAULT_COUNT);
                } else if ("forward_message".equals(mWhatFunction)) {
                    getLatelyContact();
                } else {
                    getAllFriends();
                }
            }
        });
    }

    /**
     * 获取好友列表
     */
    public void getAllFriends() {
        // Loads the friend list, clears every isSelected flag, and then marks the entries that
        // match the current selection. Groups match by groupId, and only if the selection entry is
        // flagged selected; people match by friendId. A non-empty result goes to doResult; an
        // empty result, or an error, shows the error view.
        MyFriendManager.getInstance().getMyFriends(new MyFriendManager.ILoadFriendListRequest() {
            @Override
            public void onLoadFriendListSuccess(List<FriendFullInfoBean> friendItemsList) {
                //重置所有人都未选中
                for (int i = 0; i < friendItemsList.size(); i++) {
                    friendItemsList.get(i).isSelected = false;
                }
                if (!ListUtils.isEmpty(mSelectData)) {
                    for (int i = 0; i < mSelectData.size(); i++) {
                        for (int j = 0; j < friendItemsList.size(); j++) {
                            // Groups are compared only with groups and people only with people, so
                            // a group id never matches a person's id.
                            if (mSelectData.get(i).getIsLBSGroup() && friendItemsList.get(j).isLBSGroup) {
                                if (mSelectData.get(i).getGroupId().equals(friendItemsList.get(j).getGroupId()) && mSelectData.get(i).getIsSelected()) {
                                    friendItemsList.get(j).setIsSelected(true);
                                }
                            } else if (!mSelectData.get(i).getIsLBSGroup() && !friendItemsList.get(j).getIsLBSGroup()) {
                                if (mSelectData.get(i).friendId.longValue() == friendItemsList.get(j).friendId.longValue()) {
                                    friendItemsList.get(j).setIsSelected(true);
                                }
                            }
                        }
                    }
                }
                if (friendItemsList != null && friendItemsList.size() > 0) {
                    doResult(friendItemsList, true);
                } else {
                    showErrorView();
                }
            }

            @Override
            public void onLoadFriendListEmpty() {
                showErrorView();
            }

            @Override
            public void onLoadFriendListError(String error) {
                showErrorView();
            }
        }, false);
    }

    /**
     * 获取已加入的群组列表
     */
    private void getLBSGroupListFromNet() {
        // Loads the groups the user has joined, newest created first, and turns each into a group
        // entry. Any incoming selection is reapplied to those entries before they are shown.
        V2TIMManager.getGroupManager().getJoinedGroupList(new V2TIMValueCallback<List<V2TIMGroupInfo>>() {
            @Override
            public void onSuccess(List<V2TIMGroupInfo> v2TIMGroupInfos) {
                Log.e("XXX", "获取加入群组成功");
                if (v2TIMGroupInfos != null && v2TIMGroupInfos.size() > 0) {
                    // The comparator puts o1 first when it was created later. Otherwise it returns
                    // 1 and puts o2 first.
                    Collections.sort(v2TIMGroupInfos, (o1, o2) -> {
                        if (o1.getCreateTime() > o2.getCreateTime()) {
                            return -1;
                        }
                        return 1;
                    });
                    // This local list hides the field of the same name. The field receives these
                    // entries only through doResult below.
                    List<FriendFullInfoBean> mItemList = new ArrayList<>();
                    List<V2TIMGroupInfo> v2TIMGroupInfosList = v2TIMGroupInfos;
                    for (int i = 0; i < v2TIMGroupInfosList.size(); i++) {
                        // Groups with an empty name or an empty group ID are skipped.
                        if (!TextUtils.isEmpty(v2TIMGroupInfosList.get(i).getGroupName()) && !v2TIMGroupInfosList.get(i).getGroupID().equals("")) {
                            FriendFullInfoBean fullInfoBean = new FriendFullInfoBean();
                            fullInfoBean.nickname = v2TIMGroupInfosList.get(i).getGroupName();
                            fullInfoBean.headUrl = v2TIMGroupInfosList.get(i).getFaceUrl();
                            fullInfoBean.groupId = v2TIMGroupInfosList.get(i).getGroupID();
                            fullInfoBean.isLBSGroup = true;
                            fullInfoBean.mAleph = PinyinUtils.getAleph(fullInfoBean.nickname);
                            mItemList.add(fullInfoBean);
                        }
                    }

                    if (null != mSelectData && mSelectData.size() > 0) {
                        for (int i = 0; i < mSelectData.size(); i++) {
                            for (int j = 0; j < mItemList.size(); j++) {
                                // A group is re-marked only when the selection holds the same
                                // group id and that selection entry is itself flagged selected.
                                if (mSelectData.get(i).getIsLBSGroup() && mItemList.get(j).isLBSGroup && mSelectData.get(i).getGroupId().equals(mItemList.get(j).getGroupId()) && mSelectData.get(i).getIsSelected()) {
                                    mItemList.get(j).setIsSelected(true);
                                }
                            }
                        }
                    }
                    rlAtfriendList.setVisibility(View.VISIBLE);
                    emptyAtfriend.setVisibility(View.GONE);
                    // This first hands the adapter the local list. doResult then appends those
                    // entries to the field and hands the adapter the field list instead.
                    mAdapter.setDatas(mItemList, mSelectData);
                    doResult(mItemList, true);
                } else {
                    showErrorView();
                }
            }

            @Override
            public void onError(int code, String desc) {
                Log.e("XXX", "获取加入群组失败" + code + " " + desc);
                showErrorView();
            }
        });
    }

    /**
     * 获取最近联系人列表（只要会话）
     */
    public void getLatelyContact() {
        // Reads up to 100 conversations starting from sequence 0. On error a log line is written
        // and the error view is shown.
        V2TIMManager.getConversationManager().getConversationList(0, 100, new V2TIMValueCallback<V2TIMConversationResult>() {
            @Override
            public void onSuccess(V2TIMConversationResult v2TIMConversationResult) {
                android.util.Log.e("XXX", "拉取会话列表成功");
                // The SDK's returned list is filtered in place through its iterator. Conversations
                // whose user ID is one of four fixed values are dropped, and so is every group
                // conversation, before the rest are turned into entries.
                List<V2TIMConversation> conversationList = v2TIMConversationResult.getConversationList();
                Iterator<V2TIMConversation> iterator = conversationList.iterator();
                while (iterator.hasNext()) {
                    V2TIMConversation it = iterator.next();
                    if (null != it.getUserID() && it.getUserID().equals("21")) {
                        iterator.remove();
                    }
                    if (null != it.getUserID() && it.getUserID().equals("23")) {
                        iterator.remove();
                    }
                    if (null != it.getUserID() && it.getUserID().equals("22")) {
                        iterator.remove();
                    }
                    if (null != it.getUserID() && it.getUserID().equals("24")) {
                        iterator.remove();
                    }
                    if (it.getType() == V2TIMConversation.V2TIM_GROUP) {
                        iterator.remove();
                    }
                }
                // Each remaining conversation becomes an entry with its display name, avatar and
                // first letter. A group conversation gets a groupId instead of a friendId.
                List<FriendFullInfoBean> mItemList = new ArrayList<>();
                for (int i = 0; i < conversationList.size(); i++) {
                    if (conversationList.get(i).getType() == V2TIMConversation.V2TIM_GROUP) {
                        FriendFullInfoBean fullInfoBean = new FriendFullInfoBean();
                        fullInfoBean.groupId = conversationList.get(i).getGroupID();
                        fullInfoBean.isLBSGroup = true;
                        fullInfoBean.nickname = conversationList.get(i).getShowName();
                        fullInfoBean.mAleph = PinyinUtils.getAleph(fullInfoBean.nickname);
                        mItemList.add(fullInfoBean);
                    } else {
                        FriendFullInfoBean fullInfoBean = new FriendFullInfoBean();
                        fullInfoBean.nickname = conversationList.get(i).getShowName();
                        fullInfoBean.headUrl = conversationList.get(i).getFaceUrl();
                        // The user ID is parsed as a decimal long. An ID that is not numeric
                        // throws NumberFormatException inside this callback.
                        fullInfoBean.friendId = Long.valueOf(conversationList.get(i).getUserID());
                        fullInfoBean.mAleph = PinyinUtils.getAleph(fullInfoBean.nickname);
                        mItemList.add(fullInfoBean);
                    }
                }
                doResult(mItemList, true);
            }

            @Override
            public void onError(int code, String desc) {
                L.d("会话列表拉取失败", "code" + code + "desc" + desc);
                showErrorView();
            }
        });
    }

    /**
     * 查询群成员
     */
    private void getMembersListByPageRequest(final int offset, final int count) {
        // Requests the group's members from the server, starting at offset, with the current
        // user's id. Each returned member becomes an entry. A null response, a non-zero errorCode
        // or missing data shows the error view.
        ChatNetManager.getInstance().getGroupChatMemberList(groupId, offset, count, ImCoreUtils.getInstance().getUserId(), GroupMemberListBean.class, new CommonResponseListener() {
            @Override
            public void onSuccess(Object successOb, String result) {
                if (successOb != null) {
                    GroupMemberListBean groupMemberListBean = (GroupMemberListBean) successOb;
                    // Only errorCode 0 with a data list counts as success.
                    if (groupMemberListBean.errorCode == 0 && groupMemberListBean.data != null) {
                        List<FriendFullInfoBean> list = new ArrayList<>();
                        FriendFullInfoBean item;
                        GroupMemberListBean.DataBean dataBean;
                        for (int i = 0; i < groupMemberListBean.data.size(); i++) {
                            dataBean = groupMemberListBean.data.get(i);
                            item = new FriendFullInfoBean();
                            item.friendId = dataBean.userid;
                            item.headUrl = dataBean.headpic;
                            item.nickname = dataBean.nickname;
                            // The first letter is computed only for nicknames that are not blank.
                            // Other entries keep whatever mAleph the bean starts with.
                            if (!TextUtils.isEmpty(item.nickname.trim())) {
                                item.mAleph = PinyinUtils.getAleph(item.nickname);
                            }
                            list.add(item);
                        }
                        doResult(list, true);
                    } else {
                        showErrorView();
                    }
                } else {
                    showErrorView();
                }
            }

            @Override
            public void onFailure(Object failureObj) {
                showErrorView();
            }
        });
    }

    /**
     * With refresh true the items are appended; with false they are put at the front. Every call
     * in this class passes true. The list is changed on the calling thread, and runOnUiThread runs
     * the view work at once on the main thread or posts it otherwise.
     */
    private void doResult(List<FriendFullInfoBean> items, boolean refresh) {
        if (!refresh) {
           mItemList.addAll(0, items);
        } else {
           mItemList.addAll(items);
        }
        runOnUiThread(() -> {
            rlAtfriendList.setVisibility(View.VISIBLE);
            emptyAtfriend.setVisibility(View.GONE);
            initPosition();
            // The adapter always receives the field list object itself, so later changes to
            // mItemList are seen on the adapter's next redraw.
            mAdapter.setDatas(mItemList, mSelectData);

        });
    }


    /**
     * Both adapters call this after a row is toggled, passing their current selection and the
     * toggled item. What happens next depends on the mode.
     */
    @Override
    public void onItemClick(View view, int position, List<FriendFullInfoBean> mSelect, boolean isChecked, FriendFullInfoBean friendItem) {
        if (!TextUtils.isEmpty(mWhatFunction) && "ATFriend".equals(mWhatFunction)) {
            // mSelectData now refers to the list that the adapter passed; no copy is made here.
            // Save is enabled only while at least one member is picked.
            mSelectData = mSelect;
            if (mSelect != null && mSelect.size() > 0) {
                titleBarAtfriend.setSaveEnable(true);
            } else {
                titleBarAtfriend.setSaveEnable(false);
            }
        } else {
            if ("forward_message".equals(mWhatFunction) || "my_firends".equals(mWhatFunction) || "my_groups".equals(mWhatFunction)) {
                // Updates the selected-avatar strip and the count on the save button to match the
                // adapter's selection.
                mSelectData = mSelect;
                if (mSelect != null && mSelect.size() > 0) {
                    titleBarAtfriend.setImageSaveEnable(true);
                    selectFriend.setVisibility(View.VISIBLE);
                    selectFriendAdpter.setDatas(mSelectData);
                    titleBarAtfriend.setImageSaveCount(mSelectData.size());
                } else {
                    titleBarAtfriend.setImageSaveEnable(false);
                    selectFriend.setVisibility(View.GONE);
                    titleBarAtfriend.setImageSaveCount(0);
                }
                // The event is posted only when a specific item changed. Other open instances
                // mirror the change through onEvent.
                if (null != friendItem) {
                    GroupMembersFriendsEvent groupMembersFriendsEvent = new GroupMembersFriendsEvent();
                    groupMembersFriendsEvent.mSelect = mSelect;
                    groupMembersFriendsEvent.mWhatFunction = mWhatFunction;
                    groupMembersFriendsEvent.isChecked = isChecked;
                    groupMembersFriendsEvent.friendItem = friendItem;
                    EventBus.getDefault().post(groupMembersFriendsEvent);
                }


            } else {
                // In modes without multi-select, any click that comes with a non-null selection
                // closes the screen.
                if (mSelect != null && mSelect.size() >= 0) {
                    finish();
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(GroupMembersFriendsEvent groupMembersFriendsEvent) {
        if (groupMembersFriendsEvent.mWhatFunction.equals(mWhatFunction) | groupMembersFriendsEvent.mWhatFunction.equals("ATFriend")) {
            return;
        }
        // The sender's selection list replaces this instance's selection as a shared reference.
        mSelectData = groupMembersFriendsEvent.mSelect;
        if (mSelectData != null && mSelectData.size() > 0) {
            titleBarAtfriend.setImageSaveEnable(true);
            selectFriend.setVisibility(View.VISIBLE);
            selectFriendAdpter.setDatas(mSelectData);
            titleBarAtfriend.setImageSaveCount(mSelectData.size());
            if (groupMembersFriendsEvent.friendItem != null) {
                // Only the toggled item's flag changes. Groups are found by groupId and people by
                // friendId, and only within their own kind.
                if (groupMembersFriendsEvent.isChecked) {
                    for (int i = 0; i < mItemList.size(); i++) {
                        if (groupMembersFriendsEvent.friendItem.getIsLBSGroup() && mItemList.get(i).getIsLBSGroup() && groupMembersFriendsEvent.friendItem.groupId.equals(mItemList.get(i).getGroupId())) {
                            mItemList.get(i).setIsSelected(true);
                        } else if (!groupMembersFriendsEvent.friendItem.getIsLBSGroup() && !mItemList.get(i).getIsLBSGroup()) {
                            if (groupMembersFriendsEvent.friendItem.friendId.longValue() == mItemList.get(i).friendId.longValue()) {
                                mItemList.get(i).setIsSelected(true);
                            }
                        }
                    }
                } else {
                    for (int i = 0; i < mItemList.size(); i++) {
                        if (groupMembersFriendsEvent.friendItem.getIsLBSGroup() && mItemList.get(i).getIsLBSGroup() && groupMembersFriendsEvent.friendItem.groupId.equals(mItemList.get(i).getGroupId())) {
                            mItemList.get(i).setIsSelected(false);
                        } else if (!groupMembersFriendsEvent.friendItem.getIsLBSGroup() && !mItemList.get(i).getIsLBSGroup()) {
                            if (groupMembersFriendsEvent.friendItem.friendId.longValue() == mItemList.get(i).friendId.longValue()) {
                                mItemList.get(i).setIsSelected(false);
                            }
                        }
                    }
                }
            }
            mAdapter.setDatas(mItemList, mSelectData);
        } else if (mSelectData != null) {
            titleBarAtfriend.setImageSaveEnable(false);
            selectFriend.setVisibility(View.GONE);
            titleBarAtfriend.setImageSaveCount(0);
            for (int i = 0; i < mItemList.size(); i++) {
                mItemList.get(i).isSelected = false;
            }
            mAdapter.setDatas(mItemList, mSelectData);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(Refresh refresh) {
        // Another screen can close this one by posting a Refresh with this text. TextUtils.equals
        // accepts null.
        if (TextUtils.equals("finishGroupActivity", refresh.refresh)) {
            finish();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGroupNameUpdateEvent(UpDateGroupNameEvent upDateGroupNameEvent) {
        GroupInfoBean groupInfoBean = upDateGroupNameEvent.groupInfoBean;
        if (groupInfoBean != null) {
            for (FriendFullInfoBean fullInfoBean : mItemList) {
                if (fullInfoBean.isLBSGroup && (groupInfoBean.groupid == fullInfoBean.friendId.longValue())) {
                    fullInfoBean.headUrl = groupInfoBean.icon;
                    fullInfoBean.nickname = groupInfoBean.name;
                }
            }
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Feeds the horizontal strip of selected entries. Groups get a grid of member avatars loaded
     * from the IM SDK; people get one avatar loaded through Glide.
     */
    class SelectFriendAdpter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        /**
         * Starts empty, so the strip has no rows until setDatas is given a list.
         */
        private List<FriendFullInfoBean> datas = new ArrayList<>();

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // The row is inflated without a parent.
            View view = View.inflate(GroupMembersFriendsActivity.this, R.layout.adapter_select_friend_forward, null);
            return new SelectFriendAdpter.ViewHolder(view);
        }

        /**
         * A null list is ignored and the previous rows stay. Otherwise the caller's list is kept
         * by reference and the strip is redrawn.
         */
        public void setDatas(List<FriendFullInfoBean> datas) {
            if (datas == null) {
                return;
            }
            this.datas = datas;
            notifyDataSetChanged();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            FriendFullInfoBean friendItem = datas.get(position);
            // The request is sent on every bind, so scrolling back to a group row fetches its
            // members again.
            if (friendItem.isLBSGroup) {
                // The lock is held only while the tag and views are set and the request is sent.
                // The callback runs later, outside it.
                synchronized (GroupMembersFriendAdpter.class) {
                    // Filter 0 and sequence 0 ask for the first page of all members. The result is
                    // applied to the holder when the callback arrives, if it still shows this group.
                    holder.itemView.setTag(friendItem.groupId);
                    ((ViewHolder) holder).imgHead.setVisibility(View.GONE);
                    ((ViewHolder) holder).civ_groupchatlist_head.setVisibility(View.VISIBLE);
                    V2TIMManager.getGroupManager().getGroupMemberList(friendItem.groupId, 0, 0, new V2TIMValueCallback<V2TIMGroupMemberInfoResult>() {
                        @Override
                        public void onError(int code, String desc) {
                            android.util.Log.e("XXX", "loadGroupMembers failed, code: " + code + "|desc: " + desc);
                        }

                        @Override
                        public void onSuccess(V2TIMGroupMemberInfoResult v2TIMGroupMemberInfoResult) {
                            android.util.Log.e("XXX", "获取群成员列表成功。。。");
                            // The holder may have been rebound before the reply arrives. Its tag
                            // then holds another group id, or null for a person, and the result is
                            // dropped so that no other row gets wrong avatars.
                            if (!friendItem.groupId.equals(holder.itemView.getTag())) {
                                return;
                            }
                            List<String> list = new ArrayList<>();
                            int num = 0;
                            // At most nine faces go into the grid. For example, 12 members give
                            // the first 9; 4 members give all 4.
                            if (v2TIMGroupMemberInfoResult.getMemberInfoList().size() <= 9) {
                                num = v2TIMGroupMemberInfoResult.getMemberInfoList().size();
                            } else if (v2TIMGroupMemberInfoResult.getMemberInfoList().size() > 9) {
                                num = 9;
                            }
                            for (int i = 0; i < num; i++) {
                                V2TIMGroupMemberFullInfo info = v2TIMGroupMemberInfoResult.getMemberInfoList().get(i);
                                list.add(info.getFaceUrl());
                            }
                            ((ViewHolder) holder).imgHead.setVisibility(View.GONE);
                            ((ViewHolder) holder).civ_groupchatlist_head.setVisibility(View.VISIBLE);
                            ((ViewHolder) holder).civ_groupchatlist_head.setData(list);
                        }
                    });
                }
            } else {
                // Clearing the tag makes any pending group reply for this recycled holder fail the
                // check above.
                holder.itemView.setTag(null);
                ((ViewHolder) holder).imgHead.setVisibility(View.VISIBLE);
                ((ViewHolder) holder).civ_groupchatlist_head.setVisibility(View.GONE);
                // The default head image is shown while the avatar loads, and also if loading
                // fails.
                Glide.with(GroupMembersFriendsActivity.this).load(friendItem.headUrl).placeholder(R.drawable.icon_common_default_head).error(R.drawable.icon_common_default_head).into(((ViewHolder) holder).imgHead);
            }
        }

        @Override
        public int getItemCount() {
            return datas.size();
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            @BindView(R.id.imgHead)
            ImageView imgHead;
            @BindView(R.id.civ_groupchatlist_head)
            NineGridImageView civ_groupchatlist_head;

            /**
             * ButterKnife fills both views from the row layout, so the layout must contain both
             * ids.
             */
            public ViewHolder(View itemView) {
                super(itemView);
                ButterKnife.bind(this, itemView);
            }
        }
    }
}
