/*
 * Shows the user's phone-contact friends in an alphabetical list with sticky letter headers and a
 * side index bar, and lets the user add or invite them. initData loads every stored FriendBean,
 * tags and sorts the friends by initial, and builds the letter-to-position map used by the index
 * bar. It then hands the sorted list to the adapter, or shows the empty view when there are no
 * friends. Tapping a row opens verification or a chat, or sends a single invite, depending on
 * relationShip; the invite layout sends one batch request for the whole list. The next-step button
 * calls setStep(2), which reports the step to the server and then moves on to
 * FindAccountSendNoveltyMainActivity.
 */
package com.obvadex.renren.android.login.activitys;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.obvadex.base.utils.ListUtils;
import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.ui.others.CommonEmptyView;
import com.obvadex.renren.android.chat.ChatContentFragment;
import com.obvadex.renren.android.common.bean.CommonHttpResult;
import com.obvadex.renren.android.contact.FastIndexBar;
import com.obvadex.renren.android.contact.adapter.FriendsAdapter;
import com.obvadex.renren.android.contact.page.InviteContactLetterComparater;
import com.obvadex.renren.android.lib.base.activitys.BaseActivity;
import com.obvadex.renren.android.login.db.beans.FriendBean;
import com.obvadex.renren.android.login.db.utils.FriendBeanUtils;
import com.obvadex.renren.android.login.utils.LoginNetUtils;
import com.obvadex.renren.android.net.FriendNetManager;
import com.obvadex.renren.android.network.listeners.CommonResponseListener;
import com.obvadex.renren.android.network.talk.db.MessageSource;
import com.obvadex.renren.android.profile.personal.activity.FriendVerificationActivity;
import com.obvadex.renren.android.relation.RelationUtils;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.view.stickyheadersrecyclerview.StickyRecyclerHeadersDecoration;
import com.obvadex.renren.utils.PinyinUtils;
import com.obvadex.renren.utils.json.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 添加手机通讯录好友
 */
public class AddContactsFriendsActivity extends BaseActivity implements FastIndexBar.OnLetterChangeListener {

    @BindView(R.id.tv_next_step)
    TextView tvNextStep;
    @BindView(R.id.mRecyclerView)
    RecyclerView mRecyclerView;
    @BindView(R.id.indexBar)
    FastIndexBar mIndexBar;
    @BindView(R.id.rl_invite_layout)
    RelativeLayout rlInviteLayout;

    @BindView(R.id.emptyview_phonefriend)
    CommonEmptyView emptyviewPhonefriend;


    private FriendsAdapter mAdapter;
    /**
     * Friends in sorted order. The same list object is given to the adapter, so a row position is
     * also an index into this list.
     */
    private List<FriendBean> mFriendItems;
    /**
     * Distinct initial letters of the friends, sorted and shown in the index bar.
     */
    List<String> letters = new ArrayList<>();
    /**
     * Maps each initial letter to the position of the first friend with that letter. For example,
     * if positions 0 and 1 share initial X and position 2 has Y, the map holds X to 0 and Y to 2.
     */
    Map<String, Integer> mStringIntegerMap = new HashMap<String, Integer>();

    @Override
    public void initData(Bundle savedInstanceState) {
        LinearLayoutManager mLinearLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(mLinearLayoutManager);
        mAdapter = new FriendsAdapter(this);
        // The decoration asks the adapter for each row's header, which produces the sticky letter
        // sections.
        StickyRecyclerHeadersDecoration headersDecor = new StickyRecyclerHeadersDecoration(mAdapter);
        mRecyclerView.addItemDecoration(headersDecor);
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.onAttachedToRecyclerView(mRecyclerView);

        mIndexBar.setOnLetterChangeListener(this);

        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                LinearLayoutManager manager = (LinearLayoutManager) mRecyclerView.getLayoutManager();
                // The initial of the topmost visible friend becomes the index bar's current letter
                // as the list scrolls.
                int posi = manager.findFirstVisibleItemPosition();
                FriendsAdapter adapter = (FriendsAdapter) mRecyclerView.getAdapter();
                // findFirstVisibleItemPosition returns -1 when nothing is laid out. That case
                // lands in the else branch and hides the bar.
                if (posi >= 0 && posi < adapter.getDatas().size()) {
                    mIndexBar.setCurrentText(PinyinUtils.getAleph(adapter.getDatas().get(posi).user_name) + "");
                    mIndexBar.setVisibility(View.VISIBLE);
                } else {
                    mIndexBar.setVisibility(View.GONE);
                    if (!ListUtils.isEmpty(adapter.getDatas())) {
                        mIndexBar.setCurrentText(PinyinUtils.getAleph(adapter.getDatas().get(0).user_name) + "");
                    }
                }
            }
        });
        // Reads from the local FriendBeanUtils store. removeAndTransform must run after this
        // because it works on mFriendItems.
        mFriendItems = FriendBeanUtils.getInstance().getAll();
        removeAndTransform();

        mAdapter.setOnItemClickListnenr(new FriendsAdapter.OnItemClickListnenr() {
            @Override
            public void onItemClick(int position) {
                FriendBean data = mFriendItems.get(position);
                // relationShip 1 or 2 opens friend verification and 3 opens a single chat. Any
                // other value sends an add-or-invite request for just this friend.
                if (data.relationShip == 1 || data.relationShip == 2) {
                    FriendVerificationActivity.show(AddContactsFriendsActivity.this, mFriendItems.get(position).user_id);
                } else if (data.relationShip == 3) {
                    ChatContentFragment.show(AddContactsFriendsActivity.this, mFriendItems.get(position).user_id, mFriendItems.get(position).user_name, MessageSource.SINGLE);
                } else {
                    ArrayList<Long> longs = new ArrayList<>();
                    ArrayList<Long> phoneNumber = new ArrayList<>();
                    longs.add(data.user_id);
                    // An empty phone_number is sent as 0. Otherwise parseLong needs a plain
                    // decimal number within long range, or it throws NumberFormatException.
                    phoneNumber.add(TextUtils.isEmpty(data.phone_number) ? 0 : Long.parseLong(data.phone_number));
                    addFriendOrInviteBath(longs, phoneNumber);
                }
            }

            @Override
            public void onItemHeadClick(int position) {
            }

            @Override
            public void onItemCheckClick(int position) {
            }
        });
    }

    private void removeAndTransform() {
        // With nothing to show, the list and the invite button are hidden and the adapter keeps
        // its empty data.
        if (ListUtils.isEmpty(mFriendItems)) {
            showEmptyView();
            return;
        }
        for (int i = 0; i < mFriendItems.size(); i++) {
            // Stores the initial-letter string used by the comparator. Any non-empty value that
            // PinyinUtils does not treat as letters becomes "#", so such names group together.
            mFriendItems.get(i).mAleph = PinyinUtils.getAlephString(mFriendItems.get(i).user_name);
            if (!TextUtils.isEmpty(mFriendItems.get(i).mAleph) && !PinyinUtils.isLetterString(mFriendItems.get(i).mAleph)) {
                mFriendItems.get(i).mAleph = "#";
            }
        }

        // The sort must come before initPosition because the map records positions in this final
        // order.
        Collections.sort(mFriendItems, new InviteContactLetterComparater());
        initPosition(mFriendItems);
        // Changing visibility and adapter data must happen on the UI thread. runOnUiThread runs
        // the task at once when the caller is already on that thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showView();
                mAdapter.setDatas(mFriendItems);
            }
        });

    }

    private void initPosition(List<FriendBean> mDatas) {
        if (mDatas == null || mDatas.size() == 0) {
            return;
        }
        // Both collections are rebuilt from scratch, so repeated calls leave no stale letters or
        // positions.
        if (!ListUtils.isEmpty(letters)) {
            letters.clear();
        }
        if (mStringIntegerMap.size() > 0) {
            mStringIntegerMap.clear();
        }
        for (int i = 0; i < mDatas.size(); i++) {
            final FriendBean bean = mDatas.get(i);
            // letters collects each distinct initial once. The map keeps only the first index seen
            // for each initial, and because the list is already sorted, that index is the top of
            // the section.
            if (!letters.contains(PinyinUtils.getAleph(bean.user_name) + "")) {
                letters.add(PinyinUtils.getAleph(bean.user_name) + "");
            }
            if (!mStringIntegerMap.containsKey(PinyinUtils.getAleph(bean.user_name) + "") )
                mStringIntegerMap.put(PinyinUtils.getAleph(bean.user_name) + "", i);
        }
        // Sorted by String natural order, separately from the friend comparator.
        Collections.sort(letters);
        mIndexBar.setData(letters);
        // The bar starts on the first friend's letter, which matches a list scrolled to the top.
        mIndexBar.setCurrentText(PinyinUtils.getAleph(mDatas.get(0).user_name) + "");
    }

    @Override
    public int getContentLayout() {
        return R.layout.activity_add_contacts_friends;
    }

    private void showView() {
        emptyviewPhonefriend.setVisibility(View.GONE);
        rlInviteLayout.setVisibility(View.VISIBLE);
        mRecyclerView.setVisibility(View.VISIBLE);
        rlInviteLayout.setVisibility(View.VISIBLE);
    }

    private void showEmptyView() {
        emptyviewPhonefriend.setVisibility(View.VISIBLE);
        emptyviewPhonefriend.showEmptyView();
        rlInviteLayout.setVisibility(View.GONE);
        mRecyclerView.setVisibility(View.GONE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
    }

    @Override
    public void onLetterChange(String letter) {
        moveToPosition(mStringIntegerMap.get(letter));
        moveToPosition(mStringIntegerMap.get(letter));
    }

    /**
     * Tries to bring the given adapter position to the top of the list. For example, with items 4
     * to 9 visible, position 6 is child 2, and scrolling by that child's top moves it to the top.
     * Positions at or before 4, or after 9, go to scrollToPosition instead.
     */
    private void moveToPosition(int position) {
        int firstItem = ((LinearLayoutManager) mRecyclerView.getLayoutManager()).findFirstVisibleItemPosition();
        int lastItem = ((LinearLayoutManager) mRecyclerView.getLayoutManager()).findLastVisibleItemPosition();
        //然后区分情况
        if (position <= firstItem) {
            //当要置顶的项在当前显示的第一个项的前面时
            mRecyclerView.scrollToPosition(position);
        } else if (position <= lastItem) {
            //当要置顶的项已经在屏幕上显示时
            int top = mRecyclerView.getChildAt(position - firstItem).getTop();
            // top is the child's distance from the list's top edge, so scrolling by that amount
            // lines the item up with the top.
            mRecyclerView.scrollBy(0, top);
        } else {
            //当要置顶的项在当前显示的最后一项的后面时
            mRecyclerView.scrollToPosition(position);
        }
    }

    @OnClick({R.id.rl_invite_layout, R.id.tv_next_step})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.rl_invite_layout:
                ArrayList<Long> longs = new ArrayList<>();
                ArrayList<Long> inviteUserIds = new ArrayList<>();
                // Ids and phone numbers are added in step, so index i in both lists refers to the
                // same friend.
                for (int i = 0; i < mFriendItems.size(); i++) {
                    longs.add(mFriendItems.get(i).user_id);
                    inviteUserIds.add(TextUtils.isEmpty(mFriendItems.get(i).phone_number) ? 0 : Long.parseLong(mFriendItems.get(i).phone_number));
                }
                addFriendOrInviteBath(longs, inviteUserIds);
                break;
            case R.id.tv_next_step:
                setStep(2);
                break;
        }
    }

    private void addFriendOrInviteBath(ArrayList<Long> longs, ArrayList<Long> phoneNumber) {
        // A toast is shown from both onSuccess and onFailure.
        FriendNetManager.batchAddFriend(longs, "", phoneNumber, 2, new CommonResponseListener() {
            @Override
            public void onSuccess(Object successOb, String requestId) {
                if (successOb != null) {
                    CommonHttpResult commonHttpResult = (CommonHttpResult) successOb;
                    if (commonHttpResult.resultIsOk()) {
                        showResultToast("邀请已发送！");
                    } else {
                        showResultToast(commonHttpResult.errorMsg);
                    }
                } else {
                    showResultToast("邀请失败，请重试！");
                }
            }

            @Override
            public void onFailure(Object failureObj) {
                showResultToast("邀请失败，请重试！");
            }
        });
    }

    /**
     * Static, so the last toast shown is shared by every instance of this activity.
     */
    private static Toast gToast;

    /**
     * Goes through runOnUiThread so it can be called from the network callbacks above. Each call
     * creates a new toast through RelationUtils.
     */
    public void showResultToast(final String msg) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                gToast = RelationUtils.createResultToast(msg);
                gToast.show();
            }
        });
    }

    @Override
    public void onBackPressed() {
    }

    /**
     * Builds a dialog that neither the back key nor an outside touch can dismiss. Its only way out
     * is its next-step button, which calls setStep(2).
     */
    private void inviteSuccessDialog() {
        Dialog inviteSuccessDialog = new Dialog(this);
        inviteSuccessDialog.setCanceledOnTouchOutside(false);
        inviteSuccessDialog.setCancelable(false);//使之点击返回键的时候不消失
        inviteSuccessDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);//将window的背景置为透明
        View contentView = View.inflate(this, R.layout.dialog_contacts_invite_success, null);
        inviteSuccessDialog.setContentView(contentView);
        inviteSuccessDialog.setCanceledOnTouchOutside(false);
        contentView.findViewById(R.id.tv_next_step).setOnClickListener(v -> {
            setStep(2);
        });
        inviteSuccessDialog.show();
    }

    public void setStep(int step) {
        // Once a response arrives, the callback opens FindAccountSendNoveltyMainActivity with a
        // right-enter, left-exit animation and then finishes this activity.
        LoginNetUtils.setPrivacy(step, (requestId, response) -> {
            JsonObject objJson = (JsonObject) response;
            Methods.noError(requestId, objJson);
            intent2Activity(FindAccountSendNoveltyMainActivity.class);
            overridePendingTransition(R.anim.right_enter_alpha, R.anim.left_exit_alpha);
            finish();
        });
    }
}
