/*
 * Provides one search screen for three callers, chosen by the "from" extra that showSearchActivity
 * puts in the intent along with a vertical offset dy. initData reads from, then initView creates
 * only the adapter, hint and click handlers for that caller, and initListener wires the input box,
 * the cancel/search button and the clear icon. Each query goes through search: phone contacts are
 * filtered locally, contacts are searched locally with a server fallback, and friend-add results
 * come from the server a page at a time. The views, the one live adapter, items and pageNo are
 * shared between these steps and the network callbacks.
 */
package com.obvadex.renren.android.contact.page;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.obvadex.base.utils.ListUtils;
import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.ui.others.CommonEmptyView;
import com.obvadex.renren.android.common.bean.CommonHttpResult;
import com.obvadex.renren.android.common.interfaces.HttpResultListener;
import com.obvadex.renren.android.contact.adapter.ContactAdapter;
import com.obvadex.renren.android.contact.adapter.FriendsAdapter;
import com.obvadex.renren.android.friends.MeetAdapter;
import com.obvadex.renren.android.friends.bean.SearchOtherFriendBean;
import com.obvadex.renren.android.friends.beanutils.MyFriendBeanUtils;
import com.obvadex.renren.android.lib.base.activitys.BaseActivity;
import com.obvadex.renren.android.lib.im.activitys.ChatActivity;
import com.obvadex.renren.android.lib.im.beans.UpdatePhoneFriendEvent;
import com.obvadex.renren.android.lib.im.dbs.beans.FriendFullInfoBean;
import com.obvadex.renren.android.login.db.beans.FriendBean;
import com.obvadex.renren.android.login.db.utils.FriendBeanUtils;
import com.obvadex.renren.android.net.FriendNetManager;
import com.obvadex.renren.android.net.SearchApiManager;
import com.obvadex.renren.android.network.listeners.CommonResponseListener;
import com.obvadex.renren.android.profile.personal.activity.PersonalActivity;
import com.obvadex.renren.android.publisher.activity.SingleChangeListener;
import com.obvadex.renren.android.relation.RelationUtils;
import com.obvadex.renren.android.utils.BIUtils;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.utils.Variables;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class SearchActivity extends BaseActivity {

    private EditText etSearch;
    private TextView txCancel;
    private RecyclerView searchList;
    private ImageView imgClear;
    /**
     * Compared as a string in initView and search to pick the adapter, hint and search path; a
     * value matching no case leaves the list without an adapter and makes search do nothing.
     */
    String from;

    /**
     * Only the adapter matching from is created in initView; the other two stay null, and each
     * search branch touches only its own adapter.
     */
    private MeetAdapter meetAdapter;
    private FriendsAdapter mAdapter;
    private ContactAdapter contactAdapter;
    private CommonEmptyView emptyview_search;
    private View searchView;
    /**
     * Set only by the friend-add branch of search.
     */
    private String searchStr;
    /**
     * Page of the current server search; search resets it to 1 on every new query, and
     * searchMeet's failure path checks it before blanking the list.
     */
    private int pageNo = 1;
    /**
     * Phone-contact matches from the last search; the row click handlers index into it by adapter
     * position, so it must stay the same list that was handed to mAdapter.
     */
    private List<FriendBean> items;

    public SearchActivity() {
        from = "";
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // from must be set before initView, because initView picks the adapter, the hint and the
        // click handlers from it.
        from = getIntent().getStringExtra("from");
        // initView must run before initListener and before any search, since both use the views
        // and the adapter it sets up.
        initView();
        initListener();
        if (from.equals("PhoneFriendActivity")) {
        }
    }

    private void initListener() {
        txCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The button serves as both Cancel and Search: it shows the cancel label when the
                // box is empty or right after a search, and a tap on it then closes the screen.
                if (TextUtils.equals("取消", txCancel.getText())) {
                    finish();
                } else {
                    // Blank or whitespace-only input is ignored; for example "  " trims to empty
                    // and no search runs.
                    if (TextUtils.isEmpty(etSearch.getText().toString())
                            || TextUtils.isEmpty(etSearch.getText().toString().trim()))
                        return;
                    else {
//                    执行搜索操作
                        search(etSearch.getText().toString().trim());
                        Methods.hideSoftInputMethods(etSearch);
                        // Going back to the cancel label means the next tap closes the screen,
                        // until an edit makes afterTextChanged set the search label again.
                        txCancel.setText("取消");
                    }
                }

            }
        });

        etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action is consumed; returning false for other actions
                // lets the editor's default handling run.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    if (TextUtils.isEmpty(etSearch.getText().toString())
                            || TextUtils.isEmpty(etSearch.getText().toString().trim()))
                        return true;
                    else {
//                    执行搜索操作
                        search(etSearch.getText().toString().trim());
                        Methods.hideSoftInputMethods(etSearch);
                    }
                    // Returns true even for blank input, so the search key never falls through to
                    // the default handling.
                    return true;
                }
                return false;
            }
        });


        imgClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing the text fires afterTextChanged, which hides this icon and resets the
                // button to the cancel label.
                etSearch.setText("");
            }
        });


        etSearch.addTextChangedListener(new SingleChangeListener() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                super.onTextChanged(s, start, before, count);
            }

            @Override
            public void afterTextChanged(Editable s) {
//                根据输入框内容，清除按钮显示隐藏
                if (TextUtils.isEmpty(s.toString())) {
                    imgClear.setVisibility(View.GONE);
                    txCancel.setText("取消");
                } else {
                    // Any non-empty text, even only spaces, shows the clear icon and the search
                    // label; the search handlers still ignore whitespace-only input.
                    imgClear.setVisibility(View.VISIBLE);
                    txCancel.setText("搜索");
                }
            }
        });

        emptyview_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });


    }

    /**
     * 依据from字段，不同界面执行不同界面的搜索
     * 手机 通讯录 朋友界面
     */
    private void search(String text) {
        // Each new query starts again from page 1; searchMeet takes page 1 to mean that it
        // replaces the adapter data rather than appending to it.
        pageNo = 1;
        switch (from) {
            case "PhoneFriendActivity":
//                搜索手机通讯录的好友
                items = getFriendBeansData(text);
                if (ListUtils.isEmpty(items)) {
                    emptyview_search.setVisibility(View.VISIBLE);
                    emptyview_search.showEmptyView();
                    searchList.setVisibility(View.GONE);
                } else {
                    emptyview_search.setVisibility(View.GONE);
                    searchList.setVisibility(View.VISIBLE);
                    mAdapter.setDatas(items);
                }
                break;

            case "ContactActivity":
                // Contact search always asks for page 1; searFriends decides whether local or
                // server results are shown.
                searFriends(text, 1);
                break;
            case "FriendAddActivity":
                searchStr = text;
                emptyview_search.setVisibility(View.VISIBLE);
                emptyview_search.showLoading();
                // Clears the old results and shows the loading state until searchMeet's callback
                // swaps in data or the empty view.
                meetAdapter.setNewData(new ArrayList<>());
                searchMeet(text, pageNo);
                break;
            default:
                break;
        }
    }

    /**
     * Shows local friend matches directly when the local store returns any; when it returns none
     * or throws, asks the server for users matching the text on the given page. Each returned
     * entry is mapped to a FriendFullInfoBean with id, nickname, avatar url, gender and city
     * before it goes to setAdapterView.
     */
    public void searFriends(String text, int pageNo) {
//        首先，查询本地是否有搜索结果
        try {
            List<FriendFullInfoBean> mFriends = MyFriendBeanUtils.getInstance().getSearchFriends(text);
            if (!ListUtils.isEmpty(mFriends)) {
                setAdapterView(mFriends);
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

//        本地无结果时请求服务端搜索
        List<FriendFullInfoBean> mFriends = new ArrayList<>();
        HttpResultListener<List<SearchOtherFriendBean.DataEntity>> listener = new HttpResultListener<List<SearchOtherFriendBean.DataEntity>>() {
            @Override
            public void onComplete(String result, CommonHttpResult<List<SearchOtherFriendBean.DataEntity>> httpResult) {
                // A result that is not ok changes nothing on screen, so the previous results or
                // the previous state stay visible.
                if (httpResult.resultIsOk()) {
                    List<SearchOtherFriendBean.DataEntity> friends = httpResult.data;
                    // A null data list leaves mFriends empty, which setAdapterView shows as the
                    // empty view.
                    for (int i = 0; friends != null && i < friends.size(); i++) {
                        FriendFullInfoBean item = new FriendFullInfoBean();
                        item.friendId = friends.get(i).uid;
                        item.nickname = friends.get(i).nickname;
                        item.headUrl = friends.get(i).headUrl;
                        item.gender = friends.get(i).gender;
                        item.homeCity = friends.get(i).city;
                        mFriends.add(item);
                    }
                    setAdapterView(mFriends);
                }
            }
        };

        SearchApiManager.findOtherUser(text, pageNo, listener).send();


    }

    /**
     * Switches between the result list and the empty view: an empty list shows the empty state,
     * otherwise the contact adapter gets the list. Both local and server contact results come
     * through here.
     */
    private void setAdapterView(List<FriendFullInfoBean> list) {
        if (ListUtils.isEmpty(list)) {
            searchList.setVisibility(View.GONE);
            emptyview_search.setVisibility(View.VISIBLE);
            emptyview_search.showEmptyView();
        } else {
            searchList.setVisibility(View.VISIBLE);
            emptyview_search.setVisibility(View.GONE);
            contactAdapter.setDatas(list);
        }
    }

    /**
     * Slides the search bar into place: its top padding runs from dy, the offset the caller
     * passed, down to 0 over 200 ms, while the cancel button widens from 0 to its measured width.
     * For example, with dy 300 and width 120, at value 150 the padding is 150 and the width is 120
     * * (1 - 0.5) = 60. The work is posted so that txCancel has been laid out and getWidth has its
     * measured value.
     */
    private void startEnterAnim() {

        int dy = getIntent().getIntExtra("dy", 0);
        searchView.post(new Runnable() {
            @Override
            public void run() {
                int width = txCancel.getWidth();
                ValueAnimator animator = ValueAnimator.ofInt(dy, 0);
                animator.setDuration(200);
                animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator valueAnimator) {
                        int value = (int) valueAnimator.getAnimatedValue();
                        // A dy of 0 is checked first because the ratio value / dy would be
                        // undefined; the button then keeps its full width.
                        int newWidth = dy == 0 ? width : (int) (width * (1 - value / (float) dy));
                        searchView.setPadding(0, value, 0, 0);
                        txCancel.setWidth(newWidth);
                    }
                });
                animator.start();
            }
        });

    }

    public void initView() {
        emptyview_search = findViewById(R.id.emptyview_search);

        etSearch = findViewById(R.id.etSearch);
        txCancel = findViewById(R.id.txCancel);
        searchList = findViewById(R.id.searchList);

        searchList.setLayoutManager(new LinearLayoutManager(this));

        imgClear = findViewById(R.id.imgClear);
        // A tap on the root layout that no child consumes closes the screen.
        findViewById(R.id.lyRoot).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });


        // Each branch installs the adapter, the listeners and the hint for the screen named by
        // from.
        if (TextUtils.equals("FriendAddActivity", from)) {
            etSearch.setHint("搜索姓名");

            meetAdapter = new MeetAdapter();
            meetAdapter.type = "search";
            searchList.setAdapter(meetAdapter);
            meetAdapter.onAttachedToRecyclerView(searchList);
            // loadMoreComplete in searchMeet's callback ends every load-more cycle that this
            // enables.
            meetAdapter.setEnableLoadMore(true);
//                发送添加朋友
            meetAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
                @Override
                public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                    // Only the txFocus child acts on a tap: a row already marked as a friend opens
                    // chat, and any other row sends a friend request.
                    if (view.getId() == R.id.txFocus) {

                        //已是好友则进入聊天，否则添加好友
                        if (adapter != null && adapter instanceof MeetAdapter) {
                            // The cast relies on the adapter data being the search entries that
                            // searchMeet loaded.
                            ArrayList<SearchOtherFriendBean.DataEntity> mList = (ArrayList<SearchOtherFriendBean.DataEntity>) adapter.getData();
                            // The entry must exist and be marked isFriend to open chat; otherwise
                            // the add branch runs.
                            if (mList != null && mList.size() > position && mList.get(position) != null && mList.get(position).isFriend) {
                                ChatActivity.show(SearchActivity.this, mList.get(position).uid, mList.get(position).headUrl, mList.get(position).nickname, 1);
                            } else {
                                // addFriend returns a boolean directly; on true the row is marked
                                // as a friend and redrawn, so the next tap on txFocus opens chat.
                                boolean isAddSucess = FriendNetManager.addFriend(SearchActivity.this, meetAdapter.getItem(position).uid);
                                if (isAddSucess) {
                                    meetAdapter.getItem(position).isFriend = true;
                                    meetAdapter.notifyItemChanged(position);
                                }
                                // The analytics event is logged whether or not the add succeeded.
                                BIUtils.onEvent(SearchActivity.this, "rr_app_addfriends_add");
                            }
                        } else {
                            boolean isAddSucess = FriendNetManager.addFriend(SearchActivity.this, meetAdapter.getItem(position).uid);
                            if (isAddSucess) {
                                meetAdapter.getItem(position).isFriend = true;
                                meetAdapter.notifyItemChanged(position);
                            }
                            BIUtils.onEvent(SearchActivity.this, "rr_app_addfriends_add");
                        }
                    }
                }
            });

//                点击跳转
            meetAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    // Opens the tapped entry's profile, then sets a right-slide transition for
                    // that start.
                    PersonalActivity.startPersonalActivity(SearchActivity.this, meetAdapter.getItem(position).uid, meetAdapter.getItem(position).nickname, meetAdapter.getItem(position).headUrl);
                    overridePendingTransition(R.anim.renrenwang_right_in, R.anim.renrenwang_right_out);

                }
            });
        } else if (TextUtils.equals("PhoneFriendActivity", from)) {
            mAdapter = new FriendsAdapter(this, true);
            searchList.setAdapter(mAdapter);
            mAdapter.onAttachedToRecyclerView(searchList);

            // 设置点击事件的监听
            mAdapter.setOnItemClickListnenr(new FriendsAdapter.OnItemClickListnenr() {
                @Override
                public void onItemCheckClick(int position) {
                }

                @Override
                public void onItemClick(int position) {
                    // Taps are ignored while no phone-contact results are held.
                    if (ListUtils.isEmpty(items)) {
                        return;
                    }
                    FriendBean mFriend = items.get(position);
                    if (mFriend.relationShip == 1) {

                    } else if (mFriend.relationShip == 2) {
                    } else if (mFriend.relationShip == 3) {
                    }
                    // A contact with user_id 0 is invited by phone number, and only while both
                    // relationShip and hasRequest are 0; once an invite succeeds, hasRequest
                    // becomes 1 and further taps do nothing.
                    if (mFriend.user_id == 0) {
//                   未注册用户，通过手机号发送邀请
                        if (mFriend.relationShip == 0 && mFriend.hasRequest == 0) {
                            ArrayList<Long> uidList = new ArrayList<>();
                            ArrayList<Long> phoneList = new ArrayList<>();
                            List<Integer> positionList = new ArrayList<>();
                            uidList.add(mFriend.user_id);

                            // An empty phone number is sent as 0.
                            phoneList.add(!TextUtils.isEmpty(mFriend.phone_number) ? Long.parseLong(mFriend.phone_number) : 0);
                            positionList.add(position);
                            // Builds a one-element batch: the uid list holds the 0 id, the phone
                            // list holds the number, and the position list holds the row to mark
                            // once the invite succeeds; the invite type 2 is passed on unchanged.
                            addFriendOrInviteBath(2, uidList, phoneList, positionList);
                        }
                    } else {
//                    未添加
                        if (mFriend.relationShip == 0) {
                            boolean isAddSucess = FriendNetManager.addFriend(SearchActivity.this, items.get(position).user_id);
                            if (isAddSucess) {
                                // Updates the adapter's row at the same position, so the redraw
                                // shows the new relationShip.
                                mAdapter.getDatas().get(position).relationShip = 3;
                                mAdapter.notifyItemChanged(position);
                            }
                        } else {
                            ChatActivity.show(SearchActivity.this, items.get(position).user_id, items.get(position).user_url, items.get(position).renren_name, 1);
                        }
                    }
                }

                @Override
                public void onItemHeadClick(int position) {
//                    头像 点击 跳转个人界面
                    if (ListUtils.isEmpty(items)) {
                        return;
                    }
                    // Head taps on rows with user_id 0 are ignored.
                    if (items.get(position).user_id != 0)
                        PersonalActivity.startPersonalActivity(SearchActivity.this, items.get(position).user_id, items.get(position).renren_name, items.get(position).user_url);
                }
            });
            etSearch.setHint("搜索手机联系人");
        } else if (TextUtils.equals("ContactActivity", from)) {


            contactAdapter = new ContactAdapter(this);
            searchList.setLayoutManager(new LinearLayoutManager(this));
            searchList.setAdapter(contactAdapter);
            contactAdapter.onAttachedToRecyclerView(searchList);

//              监听点击
            contactAdapter.setOnItemClickListener(new ContactAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    // Click positions count header rows, so the header count is subtracted before
                    // indexing the data; with 1 header, position 3 is data index 2, and taps past
                    // the data are ignored.
                    position = position - contactAdapter.getHeaderCount();
                    if (position < contactAdapter.getDatas().size()) {
                        FriendFullInfoBean bean = contactAdapter.getDatas().get(position);
//                    跳转到好友聊天界面
                        ChatActivity.show(SearchActivity.this, bean.friendId, bean.headUrl, bean.nickname, 1);
                    }
                }
            });
        }

        searchView = findViewById(R.id.view_search);
        // Starts the enter animation only after searchView is found, since the animation pads that
        // view.
        startEnterAnim();

        // The keyboard request is delayed by 300 ms after the views are set up, and it is skipped
        // when no InputMethodManager is returned.
        etSearch.postDelayed(new Runnable() {
            @Override
            public void run() {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.showSoftInput(etSearch, InputMethodManager.SHOW_IMPLICIT);
                }
            }
        }, 300);
    }


    @Override
    public int getContentLayout() {
        return R.layout.activity_search;
    }


    /**
     * 获取手机联系人的内容，并且从中搜索资源
     */
    private List<FriendBean> getFriendBeansData(String text) {
        List<FriendBean> itemList = new ArrayList<>();
        //读取通信录的联系人
        List<FriendBean> phoneContactInfos = FriendBeanUtils.getInstance().getAll();
        if (phoneContactInfos != null) {
            for (int i = 0; i < phoneContactInfos.size(); i++) {
                if (TextUtils.isEmpty(phoneContactInfos.get(i).user_name)) {
                    continue;
                }
                if (phoneContactInfos.get(i).user_name.contains(text)) {
                    itemList.add(phoneContactInfos.get(i));
                }
            }
        }
        return itemList;
    }

    /**
     * Requests one page of users for the key: page 1 replaces the adapter data and later pages
     * append to it. A successful but empty page hides the list and shows the empty view; a failed
     * result clears the list when pageNo is 1; loadMoreComplete runs after every response.
     */
    private void searchMeet(String mSearchKey, final int page) {
        // An empty key returns before any request is made; search only passes a trimmed, non-empty
        // string.
        if (TextUtils.isEmpty(mSearchKey)) {
            return;
        }
        HttpResultListener<List<SearchOtherFriendBean.DataEntity>> listener = new HttpResultListener<List<SearchOtherFriendBean.DataEntity>>() {
            @Override
            public void onComplete(String result, CommonHttpResult<List<SearchOtherFriendBean.DataEntity>> httpResult) {
                if (httpResult.resultIsOk()) {
                    List<SearchOtherFriendBean.DataEntity> list = httpResult.data;
                    if (list != null && list.size() > 0) {
                        searchList.setVisibility(View.VISIBLE);
                        emptyview_search.setVisibility(View.GONE);
                        // page is captured as final, so the choice between replacing and appending
                        // follows the page this request asked for.
                        if (page == 1) {
                            meetAdapter.setNewData(list);
                        } else {
                            meetAdapter.addData(list);
                        }
                    } else {
                        searchList.setVisibility(View.GONE);
                        emptyview_search.setVisibility(View.VISIBLE);
                        emptyview_search.showEmptyView();
                    }
                } else {
                    if (pageNo == 1) {
                        meetAdapter.setNewData(new ArrayList<>());
                        searchList.setVisibility(View.GONE);
                        emptyview_search.setVisibility(View.VISIBLE);
                        emptyview_search.showEmptyView();
                    }
                }
                meetAdapter.loadMoreComplete();
            }
        };
        SearchApiManager.findOtherUser(mSearchKey, page, listener).send();
    }


    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, 0);
    }

    /**
     * Starts the screen for a result, passing the caller's from tag and dy, which is v's on-screen
     * y minus the status bar height; startEnterAnim uses dy as the starting top padding. For
     * example, a view at y 250 with a 50 px status bar gives dy 200. The open transition is turned
     * off so that this animation is the only motion.
     */
    public static void showSearchActivity(Activity activity, String from, View v, int requestCode) {
        Intent intent = new Intent(activity, SearchActivity.class);
        intent.putExtra("from", from);
        int[] location = new int[2];
        v.getLocationOnScreen(location);
        int dy = location[1] - Variables.statusBarHeight;
        intent.putExtra("dy", dy);
        activity.startActivityForResult(intent, requestCode);
        activity.overridePendingTransition(0, 0);
    }


    /**
     * 批量添加好友或发送邀请
     */
    private void addFriendOrInviteBath(int inviteType, ArrayList<Long> mFriendIdList, ArrayList<Long> mPhoneNumberLong, List<Integer> mInviteIdList) {
        FriendNetManager.batchAddFriend(mFriendIdList, "", mPhoneNumberLong, inviteType, new CommonResponseListener() {
            @Override
            public void onSuccess(Object successOb, String result) {
                if (successOb != null) {
                    CommonHttpResult httpResult = (CommonHttpResult) successOb;
                    if (httpResult.resultIsOk()) {
                        showResultToast("邀请已发送！");
                        if (mInviteIdList != null && mInviteIdList.size() > 0) {
                            mAdapter.getDatas().get(mInviteIdList.get(0)).hasRequest = 1;
                            mAdapter.notifyItemChanged(mInviteIdList.get(0).intValue());
                            UpdatePhoneFriendEvent event = new UpdatePhoneFriendEvent();
                            event.phone = mAdapter.getDatas().get(mInviteIdList.get(0).intValue()).phone_number;
                            EventBus.getDefault().post(event);
                        }
                    } else {
                        showResultToast(httpResult.errorMsg);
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
     * Runs the toast through runOnUiThread, so callers on any thread, such as the network
     * callbacks above, can use it.
     */
    public void showResultToast(final String text) {
        runOnUiThread(new Runnable() {
            public void run() {
                Toast toast = RelationUtils.createResultToast(text);
                toast.show();
            }
        });
    }

}
