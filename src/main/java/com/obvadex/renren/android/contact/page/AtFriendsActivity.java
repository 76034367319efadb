/*
 * Lets the user pick a friend to mention and returns an "@name(uid) " string. initData wires the
 * views and the adapter, then asks the presenter for all friends and for recent contacts; both
 * results pass through doResult, which merges them into mItemList, re-sorts, rebuilds the
 * letter-to-position map and refreshes the adapter. The FastIndexBar and the scroll listener stay
 * in step through that map and each item's mAleph. A pick returns as a broadcast or as an activity
 * result depending on fromWhichPage, and a pick made on the search screen returns through
 * onActivityResult.
 */
package com.obvadex.renren.android.contact.page;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.base.ui.others.CommonEmptyView;
import com.obvadex.renren.android.contact.FastIndexBar;
import com.obvadex.renren.android.contact.adapter.AllContactAdapter;
import com.obvadex.renren.android.contact.interfaces.AtFriendView;
import com.obvadex.renren.android.contact.presenters.AtFriendActivityPresenter;
import com.obvadex.renren.android.friends.FriendItem;
import com.obvadex.renren.android.publisher.activity.SendDiaryActivity;
import com.obvadex.renren.android.publisher.activity.SendStatusActivity;
import com.obvadex.renren.android.publisher.activity.TransmitActivity;
import com.obvadex.renren.android.view.stickyheadersrecyclerview.StickyRecyclerHeadersDecoration;
import com.obvadex.renren.common.activitys.BaseActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * 状态At联系人
 */
public class AtFriendsActivity extends BaseActivity implements View.OnClickListener, FastIndexBar.OnLetterChangeListener, AtFriendView {

    private RecyclerView recyclerview_lately_cantact;
    private RecyclerView mRecyclerView;
    private RelativeLayout rl_atfriend_list;
    private int fromWhichPage;
    private AllContactAdapter mAdapter;
    private TextView tv_lately_contact;
    private ArrayList<String> nameList = new ArrayList<>();
    private CommonEmptyView empty_atfriend;

    /**
     * Maps each index letter to the position of its first item; initPosition rebuilds it after
     * every sort.
     */
    Map<String, Integer> mStringIntegerMap = new HashMap<>();
    /**
     * Distinct letters in list order, fed to the index bar.
     */
    List<String> letters = new ArrayList<>();
    /**
     * Time of the most recent index-bar letter change, written in onLetterChange.
     */
    long intervalTime = 0;
    private FastIndexBar mIndexBar;
    private View latelyContactHeadView;
    boolean isAll = false;
    boolean isHeader = false;

    /**
     * Must run after initView, because it uses mIndexBar and mRecyclerView. The adapter starts
     * with an empty list, and the sticky-header decoration is built from the same adapter so the
     * headers follow its items.
     */
    private void setListener() {
        mIndexBar.setOnLetterChangeListener(this);
        final LinearLayoutManager mLinearLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(mLinearLayoutManager);
        mAdapter = new AllContactAdapter(this, 2, null);
        StickyRecyclerHeadersDecoration decoration = new StickyRecyclerHeadersDecoration(mAdapter);
        mRecyclerView.addItemDecoration(decoration);
        mAdapter.setDatas(new ArrayList<>());
        mAdapter.onAttachedToRecyclerView(mRecyclerView);
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Keeps the index bar on the letter of the topmost visible item; the bounds check
                // skips -1, which the layout manager returns when nothing is laid out.
                int first = mLinearLayoutManager.findFirstVisibleItemPosition();
                if (first >= 0 && first < mAdapter.getDatas().size()) {
                    mIndexBar.setCurrentText(((FriendItem) mAdapter.getDatas().get(first)).mAleph + "");
                }
            }
        });

        mAdapter.setOnItemClickListener(new AllContactAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View itemView, int position) {
                // The position is checked against mItemList, the same list doResult passes to the
                // adapter.
                if (position < mItemList.size() && position >= 0) {
                    clickItem(mItemList.get(position));
                }

            }
        });
    }

    /**
     * initData calls this, so bindPresenter has to have set it first.
     */
    private AtFriendActivityPresenter mPresenter;
    @Override
    public int getContentLayout() {
        return R.layout.activity_all_contact;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        mItemList = new ArrayList<>();
        if (savedInstanceState != null) {
            if (mItemList != null) {
                Collections.sort(mItemList, new LetterComparater());
            }
            // On recreation, the already-mentioned ids, the names and the source page are restored
            // from the saved bundle.
            idList = savedInstanceState.getLongArray("idList");
            nameList = savedInstanceState.getStringArrayList("nameList");
            fromWhichPage = savedInstanceState.getInt("from_which");
        }
        // Order matters: the views must exist before setListener builds the adapter, and the
        // adapter must exist before initPosition and the presenter callbacks reach doResult.
        initView();
        initHeaderView();
        setListener();
        initPosition();
        mPresenter.getAllFriends();
        mPresenter.getLatelyContact();
    }

    @Override
    public void bindPresenter() {
        super.bindPresenter();
        mPresenter = new AtFriendActivityPresenter(this,this);
    }

    /**
     * Uids already mentioned; when checkAtFriend rejects a pick, clickItem shows the
     * already-mentioned toast instead of returning it.
     */
    private long[] idList;
    private List<FriendItem> mItemList;


    /**
     * An empty list leaves the index bar untouched. For sorted letters A, A, B the map becomes A→0
     * and B→2, and the bar starts on A, the first item's letter.
     */
    private void initPosition() {
        if (mItemList == null || mItemList.size() == 0) return;

        // 列表重新排序后位置会变化，重新建立字母与位置的对应
        letters.clear();
        mStringIntegerMap.clear();
        List<String> currentFull = new ArrayList<>();
        for (int i = 0; i < mItemList.size(); i++) {
            FriendItem friendItem = mItemList.get(i);
            if (!letters.contains(friendItem.mAleph + "")) {
                letters.add(friendItem.mAleph + "");
            }
            if (!mStringIntegerMap.containsKey(friendItem.mAleph + "")) {
                mStringIntegerMap.put(friendItem.mAleph + "", i);
            }
        }
        mIndexBar.setData(letters);
        mIndexBar.setCurrentText(mItemList.get(0).mAleph + "");
    }


    private void clickItem(FriendItem item) {
        if (mPresenter.checkAtFriend(idList, item.uid)) {
            // Builds "@name(uid) " with a trailing space; e.g. name Tom with uid 42 gives
            // "@Tom(42) ". From page 1 the string goes out as a broadcast carrying from_which;
            // otherwise it is set as result 305 with the uid as a string. Either way the picker
            // closes.
            StringBuilder sb = new StringBuilder();
            sb.append("@");
            sb.append(item.name);
            sb.append("(");
            sb.append(item.uid);
            sb.append(") ");
            if (fromWhichPage == 1) {
                Intent intent = new Intent("com.obvadex.renren.android.at_freq_friends_back");
                intent.putExtra("from_which", 1);
                intent.putExtra("friends", sb.toString());
                sendBroadcast(intent);
            } else {
                Intent intent = new Intent();
                intent.putExtra("atStr", sb.toString());
                intent.putExtra("atUid", "" + item.uid);
                setResult(305, intent);
            }
            finish();
        } else {
            Toast.makeText(this, "您已经@过此好友", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void getAllFriendSuccess(List<FriendItem> list) {
        // Shows the list area and hides the empty view first; doResult gets true, so these friends
        // are appended before the sort.
        setView();
        isAll = true;
        doResult(list, true);
    }

    @Override
    public void getAllFriendFail(String errorMessage) {
        setErrorView(errorMessage);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_atfriend_cancel:
            case R.id.imgBack:
                finish();
                break;
            // Opens search under request 1010, then posts mItemList on EventBus after one second,
            // so the list is sent once the search screen has had time to start.
            case R.id.lySearch:
                Bundle bundle = new Bundle();
                bundle.putString("fromType", "AtFriendsActivity");
                intent2Activity(SearchContactActivity.class, bundle, 1010);
                RenrenApplication.getApplicationHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        EventBus.getDefault().post(mItemList);
                    }
                }, 1000);
                break;
            case R.id.imgPlus:
                break;

        }
    }

    @Override
    public void onLetterChange(String letter) {
        // The lookup relies on the letter coming from letters, which initPosition rebuilds
        // together with mStringIntegerMap.
        intervalTime = System.currentTimeMillis();
        moveToPosition(mStringIntegerMap.get(letter));
    }

    /**
     * A target at or above the first visible row, or below the last, uses scrollToPosition. A
     * target already on screen is scrolled by its child's top offset so it lands at the top. E.g.
     * first=5, last=12, position=8: the list scrolls by the top of child 3.
     */
    private void moveToPosition(int position) {
        //获取列表第一个和最后一个视图的下标
        int first = ((LinearLayoutManager) mRecyclerView.getLayoutManager()).findFirstVisibleItemPosition();
        int last = ((LinearLayoutManager) mRecyclerView.getLayoutManager()).findLastVisibleItemPosition();
        //判断当前需要显示的position在列表中的哪个位置
        if (position <= first) {//当前视图之上
            mRecyclerView.scrollToPosition(position);
        } else if (position <= last) {//列表范围内
            int top = mRecyclerView.getChildAt(position - first).getTop();
            mRecyclerView.scrollBy(0, top);
        } else {//当前视图之下
            mRecyclerView.scrollToPosition(position);
        }
    }

    private void initView() {
        findViewById(R.id.lySearch).setOnClickListener(this);
        mIndexBar = (FastIndexBar) findViewById(R.id.indexBar);
        mRecyclerView = (RecyclerView) findViewById(R.id.mRecyclerView);
        findViewById(R.id.tv_atfriend_cancel).setOnClickListener(this);
        empty_atfriend = (CommonEmptyView) findViewById(R.id.empty_atfriend);
        rl_atfriend_list = (RelativeLayout) findViewById(R.id.rl_atfriend_list);
    }

    private void setView() {
        rl_atfriend_list.setVisibility(View.VISIBLE);
        empty_atfriend.setVisibility(View.GONE);
    }

    /**
     * An empty message shows the plain empty state. Otherwise the error view gets a retry that
     * shows loading and asks the presenter again, whose answer arrives in getAllFriendSuccess or
     * getAllFriendFail.
     */
    private void setErrorView(String errorMessage) {
        rl_atfriend_list.setVisibility(View.GONE);
        empty_atfriend.setVisibility(View.VISIBLE);
        if (TextUtils.isEmpty(errorMessage)) {
            empty_atfriend.showEmptyView();
        } else {
            empty_atfriend.showErrorView(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    empty_atfriend.showLoading();
                    mPresenter.getAllFriends();
                }
            });
        }
    }

    /**
     * Request code used by the first show overload; 305 is the result code that clickItem and
     * onActivityResult set.
     */
    public static final int REQUEST_ATFRIEND = 304;
    public static final int RESULT_ATFRIEND = 305;

    /**
     * The status, diary and transmit screens start the picker for a result under REQUEST_ATFRIEND.
     * Any other context starts it plainly with from_which set to 1, so the pick is answered by
     * broadcast.
     */
    public static void show(Context context, long[] idList, ArrayList<String> nameList) {
        Bundle bundle = new Bundle();
        bundle.putInt("page_type", 2);
        bundle.putLongArray("idList", idList);
        bundle.putStringArrayList("nameList", nameList);
        Intent intent = new Intent(context, AtFriendsActivity.class);
        if (context instanceof SendStatusActivity || context instanceof SendDiaryActivity || context instanceof TransmitActivity) {
            intent.putExtras(bundle);
            ((Activity) context).startActivityForResult(intent, REQUEST_ATFRIEND);
        } else {
            bundle.putInt("from_which", 1);
            intent.putExtras(bundle);
            context.startActivity(intent);
        }
    }

    /**
     * Starts the picker for a result under requestCode; the pick comes back as "atStr" and
     * "atUid" with RESULT_ATFRIEND.
     */
    public static void show(Activity activity, long groupId, boolean isGroup, int requestCode) {
        // The group id and the group flag travel as extras; this overload never sets from_which.
        Intent intent = new Intent(activity, AtFriendsActivity.class);
        intent.putExtra("page_type", 2);
        intent.putExtra("group_id", groupId);
        intent.putExtra("is_group", isGroup);
        activity.startActivityForResult(intent, requestCode);
    }

    private void initHeaderView() {
        // Builds the recent-contacts header view and its vertical list.
        latelyContactHeadView = View.inflate(this, R.layout.header_atfriend_list, null);
        recyclerview_lately_cantact = (RecyclerView) latelyContactHeadView.findViewById(R.id.recyclerview_lately_cantact);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        recyclerview_lately_cantact.setLayoutManager(linearLayoutManager);
        tv_lately_contact = (TextView) latelyContactHeadView.findViewById(R.id.tv_lately_contact);
    }

    @Override
    public void getLatelyAtFriendSuccess(List<FriendItem> list) {
        // At most 10 recent contacts are kept, and each gets mAleph '9' so they form one group in
        // the sorted list and index bar; e.g. 14 recent items become the first 10, all under '9'.
        if (list != null && list.size() > 10) {
            list = list.subList(0, 10);
        }
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                list.get(i).mAleph = '9';
            }
        }
        isHeader = true;
        // A null list is ignored. Otherwise the items are merged with whatever is already loaded,
        // and a friend present in both lists appears twice, once under '9'.
        if (list != null) {
            doResult(list, true);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Handles only request 1010 with RESULT_OK and data present. The FriendItem picked on the
        // search screen arrives as "info" and is turned into the same "@name(uid) " result under
        // RESULT_ATFRIEND.
        if (data != null && requestCode == 1010 && resultCode == RESULT_OK) {
            boolean finish = data.getBooleanExtra("finish", false);

            FriendItem item = (FriendItem) data.getSerializableExtra("info");
            if (null == item) return;

            String name = item.name;
            long id = item.uid;

            // 推出自己
            Intent intent = new Intent();
            intent.putExtra("atStr", "@" + name + "(" + id + ") ");
            intent.putExtra("atUid", "" + item.uid);
            setResult(RESULT_ATFRIEND, intent);
            finish();

        }
    }

    /**
     * With isAll false the items are prepended, with true appended, but the sort that follows
     * reorders the whole list, so final positions come from LetterComparater alone. The position
     * map and the adapter are refreshed after the sort, so index jumps and clicks match the new
     * order.
     */
    void doResult(List<FriendItem> list, boolean isAll) {
        if (!isAll) {
            mItemList.addAll(0, list);
        } else {
            mItemList.addAll(list);
        }
        Collections.sort(mItemList, new LetterComparater());
        initPosition();
        mAdapter.setDatas(mItemList);
    }




}
