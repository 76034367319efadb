/*
 * Shows the user's phone-contact friends in an alphabetised, sticky-header list where each row can
 * be added as a friend, opened in chat or invited. When the screen is set up, it checks the
 * READ_CONTACTS permission and then, through getData, fetches the server's contact-friend list,
 * stores it, lets removeAndTransform sort and index it, and uploads the local address book via
 * updataContact. A successful upload may trigger exactly one more fetch, guarded by the
 * isFirstEnter and isNeedGetContact flags. The letter index bar, the scroll listener and
 * moveToPosition share the letters list and the letter-to-position map that initPosition rebuilds
 * after each load. Invites go through addFriendOrInviteBath, which marks rows as requested; an
 * EventBus event can mark them too.
 */
package com.obvadex.renren.android.contact.page;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.obvadex.base.utils.DimensionUtils;
import com.obvadex.base.utils.ListUtils;
import com.obvadex.base.utils.SPUtil;
import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.base.ui.others.CommonEmptyView;
import com.obvadex.renren.android.common.bean.CommonHttpResult;
import com.obvadex.renren.android.contact.Contact;
import com.obvadex.renren.android.contact.ContactManager;
import com.obvadex.renren.android.contact.FastIndexBar;
import com.obvadex.renren.android.contact.adapter.FriendsAdapter;
import com.obvadex.renren.android.lib.base.activitys.BaseActivity;
import com.obvadex.renren.android.lib.im.activitys.ChatActivity;
import com.obvadex.renren.android.lib.im.beans.UpdatePhoneFriendEvent;
import com.obvadex.renren.android.login.db.beans.FriendBean;
import com.obvadex.renren.android.login.db.beans.PhoneFriendBean;
import com.obvadex.renren.android.login.db.utils.FriendBeanUtils;
import com.obvadex.renren.android.net.FriendNetManager;
import com.obvadex.renren.android.network.listeners.CommonResponseListener;
import com.obvadex.renren.android.profile.personal.activity.PersonalActivity;
import com.obvadex.renren.android.relation.RelationUtils;
import com.obvadex.renren.android.service.ServiceProvider;
import com.obvadex.renren.android.view.stickyheadersrecyclerview.StickyRecyclerHeadersDecoration;
import com.obvadex.renren.utils.PinyinUtils;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PhoneFriendActivity extends BaseActivity implements View.OnClickListener, FastIndexBar.OnLetterChangeListener {
    private RelativeLayout rl_phonefriend_title;
    private RelativeLayout rlInviteLayout;
    private TextView tv_phonefriend_title;
    private AppBarLayout appbar_phonefriend;
    private CollapsingToolbarLayout collapsing_phonefriend;
    private View views;
    /**
     * Sorted contact-friend rows; replaced on every successful load in removeAndTransform, and row
     * clicks index into it by adapter position.
     */
    private List<FriendBean> mFriendItems;//通讯录列表
    private FastIndexBar mIndexBar;
    private RecyclerView mRecyclerView;
    private LinearLayoutManager mLinearLayoutManager;
    private FriendsAdapter mAdapter;
    private CommonEmptyView emptyview_phonefriend;
    /**
     * Becomes true after the first successful contact upload has triggered a refetch, so that
     * refetch happens at most once.
     */
    private boolean isFirstEnter;//是否第一次进入
    private RelativeLayout lyPermission;
    /**
     * Cleared when the server returns a non-empty list, or once the post-upload refetch starts;
     * while it is true, a successful upload asks getData for a second fetch.
     */
    private boolean isNeedGetContact = true; //是否需要手机本地通讯录，暂时第一次进入可以获取
    /**
     * Subscription of the RxPermissions request; kept so onDestroy can dispose it if the activity
     * goes away before the user answers.
     */
    Disposable rxPermissions;

    @Override
    public int getContentLayout() {
        // Layout resource for the screen; the views looked up in initData must exist in it.
        return R.layout.activity_phone_friends;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binds the @OnClick handler on the settings button so it can reopen the app's system
        // settings page.
        ButterKnife.bind(this);
    }

    /**
     * 权限设置点击事件
     */
    @OnClick(R.id.tv_start_setting)
    public void onClick() {
        // Opens the system detail page of this app so the user can grant the contacts permission
        // by hand, after a denial has stopped the in-app prompt.
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.parse("package:" + getPackageName());
        intent.setData(uri);
        // Request code 1001 makes onActivityResult run requestContact again when the user comes
        // back from settings.
        startActivityForResult(intent, 1001);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1001 returns from the settings page; 828 is the request code used when launching
        // SearchActivity from the search click.
        if (requestCode == 1001) {
            requestContact();
        }else if(requestCode==828){
            // Undoes the collapse done before opening search: expand the app bar first, then after
            // 300 ms restore the scroll and exit-until-collapsed flags, so the new flags do not
            // act on the bar while it is still animating open.
            final AppBarLayout.LayoutParams appBarLayoutParam =
                    (AppBarLayout.LayoutParams)
                            collapsing_phonefriend.getLayoutParams();
            appbar_phonefriend.setExpanded(true, true);
            appbar_phonefriend.postDelayed(new Runnable() {
                @Override
                public void run() {
                    appBarLayoutParam.setScrollFlags(AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL |
                            AppBarLayout.LayoutParams
                                    .SCROLL_FLAG_EXIT_UNTIL_COLLAPSED);
                    collapsing_phonefriend.setLayoutParams(appBarLayoutParam);
                }
            }, 300);
        }
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // Looks up all views before requestContact runs, because the permission and data callbacks
        // change their visibility.
        rl_phonefriend_title = findViewById(R.id.rl_phonefriend_title);
        rlInviteLayout = findViewById(R.id.rl_invite_layout);
        views = findViewById(R.id.fl_phonefriend_search);
        rl_phonefriend_title.setOnClickListener(this);
        tv_phonefriend_title = findViewById(R.id.tv_phonefriend_title);
        appbar_phonefriend = findViewById(R.id.appbar_phonefriend);
        collapsing_phonefriend=findViewById(R.id.collapsing_phonefriend);
        findViewById(R.id.tv_phonefriend_search).setOnClickListener(this);
        mIndexBar = findViewById(R.id.indexBar);
        lyPermission = findViewById(R.id.lyPermission);
        rlInviteLayout.setOnClickListener(this);
        emptyview_phonefriend = (CommonEmptyView) findViewById(R.id.emptyview_phonefriend);
        mRecyclerView = (RecyclerView) findViewById(R.id.mRecyclerView);
        mLinearLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(mLinearLayoutManager);
        // 产生header 需要传入 adapter
        mAdapter = new FriendsAdapter(this, true);
        // The header decoration takes the adapter because it reads each row's section header from
        // it.
        StickyRecyclerHeadersDecoration headersDecor = new StickyRecyclerHeadersDecoration(mAdapter);
        mRecyclerView.addItemDecoration(headersDecor);
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.onAttachedToRecyclerView(mRecyclerView);
        mIndexBar.setOnLetterChangeListener(this);

        // 滑动时顶部字母变化，以及右边字母的指示
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                LinearLayoutManager linearLayoutManager = (LinearLayoutManager) mRecyclerView.getLayoutManager();
                // NO_POSITION (-1) comes back when no row is visible, which sends control to the
                // else branch.
                int posi = linearLayoutManager.findFirstVisibleItemPosition();
                FriendsAdapter mAdapter = (FriendsAdapter) mRecyclerView.getAdapter();
                // With a valid first visible row, the index bar shows that row's letter; for
                // example, if row 7 has mAleph "C", "C" is highlighted while the bar stays
                // visible.
                if (posi >= 0 && posi < mAdapter.getDatas().size()) {
                    mIndexBar.setCurrentText(mAdapter.getDatas().get(posi).mAleph + "");
                    mIndexBar.setVisibility(View.VISIBLE);
                }else{
                    mIndexBar.setVisibility(View.GONE);
                    if (!ListUtils.isEmpty(mAdapter.getDatas())) {
                        mIndexBar.setCurrentText(mAdapter.getDatas().get(0).mAleph + "");
                    }
                }

            }
        });
        // Row clicks read mFriendItems by position, so that list must stay in the same order as
        // the adapter's data.
        mAdapter.setOnItemClickListnenr(new FriendsAdapter.OnItemClickListnenr() {
            @Override
            public void onItemClick(int position) {
                // A non-zero user_id marks a contact that already has an account on the service;
                // zero means phone-only.
                FriendBean itemInfo = mFriendItems.get(position);
                //已开通人人网
                if (itemInfo.user_id != 0) {
                    // relationShip 0 means not yet added, so the click sends a friend request; any
                    // other value opens a chat with that user.
                    if (mFriendItems.get(position).relationShip == 0) {
                        //已开通人人网，未添加
                        boolean isAddSucess = FriendNetManager.addFriend(PhoneFriendActivity.this, mFriendItems.get(position).user_id);
                        if (isAddSucess) {
                            //添加成功刷新界面
                            mAdapter.getDatas().get(position).relationShip = 3;
                            mAdapter.notifyItemChanged(position);
                        }
                    } else {
                        //已添加好友
                        ChatActivity.show(PhoneFriendActivity.this, mFriendItems.get(position).user_id
                                , mFriendItems.get(position).user_url, mFriendItems.get(position).renren_name, 1);
                    }

                } else {
                    // Phone-only contacts are invited only when not related and not yet requested;
                    // after a successful invite hasRequest is 1, so a second tap does nothing.
                    if (itemInfo.relationShip == 0 && itemInfo.hasRequest == 0) {
                        ArrayList<Long> friendIdList = new ArrayList<>();
                        ArrayList<Long> phoneNumber = new ArrayList<>();
                        friendIdList.add(itemInfo.user_id);
                        // phone_number must be empty, which sends 0, or all digits, because
                        // Long.parseLong parses it.
                        phoneNumber.add(TextUtils.isEmpty(itemInfo.phone_number) ? 0 : Long.parseLong(itemInfo.phone_number));
                        List<Integer> positionlist = new ArrayList<>();
                        positionlist.add(position);
                        // A one-element batch reuses the bulk invite path; the single position
                        // lets the success callback update just that row.
                        addFriendOrInviteBath(friendIdList, phoneNumber,positionlist);
                    }
                }
            }

            @Override
            public void onItemCheckClick(int position) {

            }

            @Override
            public void onItemHeadClick(int position) {
                // Profiles open only for contacts with an account; a tap on the avatar of a
                // phone-only row is ignored.
                if (mFriendItems.get(position).user_id != 0) {
                    PersonalActivity.startPersonalActivity(PhoneFriendActivity.this, mFriendItems.get(position).user_id,
                            mFriendItems.get(position).renren_name, mFriendItems.get(position).user_url);
                }
            }
        });
        // Loading starts before initTitleBar, which only attaches the app bar offset listener and
        // does not depend on the data.
        requestContact();
        initTitleBar();
    }

    /**
     * Loads data when the permission is held; otherwise it prompts only if the user has never
     * denied it, and after a denial it just shows the permission layout that links to settings.
     */
    private void requestContact() {
        if (!lacksPermission()) {
            lyPermission.setVisibility(View.GONE);
            getData();
        } else {
            // The "denyPermission" preference is set on the first denial and never cleared here,
            // so later visits go straight to the permission layout until the permission is granted
            // in settings.
            boolean isPermission = SPUtil.getBoolean("denyPermission", false);
            if (!isPermission) {
                // RxPermissions emits one boolean for the requested permission: true means
                // granted.
                RxPermissions mRxPermissions=new RxPermissions(this);
                rxPermissions = mRxPermissions.request(Manifest.permission.READ_CONTACTS)
                        .subscribe(new Consumer<Boolean>() {
                            @Override
                            public void accept(Boolean aBoolean) throws Exception {
                                if (aBoolean) {
                                    lyPermission.setVisibility(View.GONE);
                                    views.setVisibility(View.VISIBLE);
                                    getData();
                                } else {
                                    // Remembers the denial so the prompt is not shown again, then
                                    // hides the empty view and shows the permission explanation
                                    // instead.
                                    SPUtil.putBoolean("denyPermission", true);
                                    emptyview_phonefriend.setVisibility(View.GONE);
                                    lyPermission.setVisibility(View.VISIBLE);
                                }
                            }
                        });
            } else {
                // Same screen state as a fresh denial, reached without prompting.
                emptyview_phonefriend.setVisibility(View.GONE);
                lyPermission.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * True only when READ_CONTACTS is reported as PERMISSION_DENIED.
     */
    private boolean lacksPermission() {
        return ContextCompat.checkSelfPermission(this,
                Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_DENIED;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Disposing stops the permission callback from touching views after the activity is
        // destroyed.
        if(rxPermissions!=null&&!rxPermissions.isDisposed()){
            rxPermissions.dispose();
        }
    }

    /**
     * 获取通讯录好友数据，之后上传本地通讯录
     */
    private void getData() {
        // Fetches the server's contact-friend list with argument 1; the upload of the local
        // address book waits for this reply, so it only starts after the list has been handled.
        FriendNetManager.getContactFriendList(1, new CommonResponseListener() {
            @Override
            public void onSuccess(Object successOb, String result) {
                if (successOb != null) {
                    PhoneFriendBean phoneFriendBean = (PhoneFriendBean) successOb;
                    // Only errorCode 0 with a non-empty friendList counts as data; any other reply
                    // shows the empty view.
                    if (phoneFriendBean.errorCode == 0
                            && !ListUtils.isEmpty(phoneFriendBean.data.friendList)) {
                        // A non-empty list means the upload step need not trigger another fetch.
                        isNeedGetContact = false;
                        List<FriendBean> friendBeanList = new ArrayList<>();
                        for (int i = 0; i < phoneFriendBean.data.friendList.size(); i++) {
                            PhoneFriendBean.DataEntity.FriendListEntity friendListEntity =
                                    phoneFriendBean.data.friendList.get(i);
                            FriendBean friendBean = new FriendBean();
                            friendBean.user_id = friendListEntity.userId;
                            friendBean.user_url = friendListEntity.headUrl;
                            friendBean.user_name = friendListEntity.userName;
                            friendBean.renren_name = friendListEntity.renren_name;
                            friendBean.phone_number = friendListEntity.phoneNumber;
                            friendBean.relationShip = friendListEntity.relationShip;
                            // The server's boolean invite flag becomes the int hasRequest, 1 or 0,
                            // which the click and invite logic test.
                            friendBean.hasRequest = friendListEntity.invite ? 1 : 0;
                            friendBeanList.add(friendBean);
                        }
                        //保存到数据库
                        FriendBeanUtils.getInstance().saveFriendBeans(friendBeanList);
                        // Rows are saved to the database first, then sorted, indexed and shown.
                        removeAndTransform(friendBeanList);
                    } else {
                        showEmptyView();
                    }
                }else{
                    showEmptyView();
                }
                // Runs after every success reply, even an empty one, so an empty first result is
                // followed by an upload and maybe one refetch; it is not reached when the request
                // fails.
                updataContact();
            }

            @Override
            public void onFailure(Object failureObj) {

            }
        });

    }

    /**
     * Uploads all local contacts as JSON built with the session key; when no contacts load, null
     * is sent.
     */
    private void updataContact() {
        Contact[] contactList = ContactManager.getInstance(RenrenApplication.getContext()).loadAllContacts();
        String data = null;
        // A null or empty contact array leaves data null rather than building an empty JSON
        // string.
        if (contactList != null && contactList.length > 0) {
            data = ServiceProvider.generateIncContactsJsonString(contactList, ServiceProvider.m_sessionKey);
        }
        // saveContact gets the payload together with a callback that may start the one extra
        // getData.
        FriendNetManager.saveContact(data, new CommonResponseListener() {
            @Override
            public void onSuccess(Object successOb, String result) {
                if (successOb != null) {
                    CommonHttpResult httpResult = (CommonHttpResult) successOb;
                    // Refetches only once: for example, if the first fetch came back empty, the
                    // upload succeeds with both flags allowing it, the flags are flipped, and
                    // getData runs again; its own updataContact call then finds isFirstEnter true
                    // and stops.
                    if (httpResult.resultIsOk() && !isFirstEnter&&isNeedGetContact) {
                        isFirstEnter = true;
                        isNeedGetContact = false;
                        getData();
                    }
                }
            }

            @Override
            public void onFailure(Object failureObj) {

            }
        });
    }

    /**
     * Gives each row an index letter, sorts the rows, hands them to the adapter on the UI thread,
     * and rebuilds the letter index.
     */
    private void removeAndTransform(final List<FriendBean> friendBeanList) {
        if(ListUtils.isEmpty(friendBeanList)){
            PhoneFriendActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showEmptyView();
                }
            });
            return;
        }
        // The previous list is emptied before the field is replaced, so anything still holding the
        // old list object sees it empty.
        if(!ListUtils.isEmpty(mFriendItems)){
            mFriendItems.clear();
        }
        mFriendItems= friendBeanList;
        for (int i = 0; i < mFriendItems.size(); i++) {
            // The index letter comes from PinyinUtils applied to user_name.
            mFriendItems.get(i).mAleph = PinyinUtils.getAlephString(mFriendItems.get(i).user_name);
            // A non-empty result that is not a letter string is grouped under "#"; an empty result
            // is left as it is.
            if(!TextUtils.isEmpty(mFriendItems.get(i).mAleph)
                    &&!PinyinUtils.isLetterString(mFriendItems.get(i).mAleph)){
                mFriendItems.get(i).mAleph ="#";
            }
        }
        // 给原始数据排序
        Collections.sort(mFriendItems, new InviteContactLetterComparater());
        // Adapter and visibility changes are posted to the UI thread because this method runs from
        // a network callback.
        PhoneFriendActivity.this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mAdapter.setDatas(mFriendItems);
                if (mFriendItems.size() > 0) {
                    showView();
                } else {
                    showEmptyView();
                }
            }
        });
        // Needs the sorted list, so that each letter maps to the first position where it appears.
        initPosition(mFriendItems);
    }


    /**
     * Shows the list together with the invite-all bar and the search entry.
     */
    private void showView() {
        emptyview_phonefriend.setVisibility(View.GONE);
        rlInviteLayout.setVisibility(View.VISIBLE);
        mRecyclerView.setVisibility(View.VISIBLE);
        views.setVisibility(View.VISIBLE);
    }

    /**
     * Hides the list and the invite-all bar; the search entry is left as it was.
     */
    private void showEmptyView() {
        emptyview_phonefriend.setVisibility(View.VISIBLE);
        emptyview_phonefriend.showEmptyView();
        rlInviteLayout.setVisibility(View.GONE);
        mRecyclerView.setVisibility(View.GONE);
    }

    /**
     * Sends one batch request for the given ids and phone numbers; on success, each listed adapter
     * position is marked as requested and redrawn. The three lists are parallel, one entry per
     * contact.
     */
    private void addFriendOrInviteBath(ArrayList<Long> friendIdList,
                                       ArrayList<Long> phoneNumber, final List<Integer> list) {

        // Besides the two lists, the call passes an empty string and the value 2 as fixed
        // arguments.
        FriendNetManager.batchAddFriend(friendIdList, "", phoneNumber, 2,
                new CommonResponseListener() {
                    @Override
                    public void onSuccess(Object successOb, String result) {
                        if (successOb != null) {
                            CommonHttpResult httpResult = (CommonHttpResult) successOb;
                            if (httpResult.resultIsOk()) {
                                showResultToast("邀请已发送！");
                                // A null or empty position list still gets the success toast but
                                // changes no rows; the one-item and many-item branches do the same
                                // work.
                                if(list!=null&&list.size()>0){
                                    if(list.size()==1){
                                        mAdapter.getDatas().get(list.get(0)).hasRequest=1;
                                        mAdapter.notifyItemChanged(list.get(0));
                                    }else{
                                        for (int i = 0; i < list.size(); i++) {
                                            mAdapter.getDatas().get(list.get(i)).hasRequest=1;
                                            mAdapter.notifyItemChanged(list.get(i));
                                        }
                                    }

                                }
                            } else {
                                // A reply that is not OK shows the server's errorMsg; a null reply
                                // shows a generic retry message.
                                showResultToast(httpResult.errorMsg);
                            }

                        } else {
                            showResultToast("邀请失败，请重试！");
                        }
                    }

                    @Override
                    public void onFailure(Object failureObj) {

                    }
                });
    }
    /**
     * Posts the toast to the UI thread so network callbacks can call this directly.
     */
    public void showResultToast(final String message) {
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                final Toast gToast = RelationUtils.createResultToast(message);
                gToast.show();
            }
        });

    }

    @Override
    public void onClick(View view) {
        // Handles the search entry, the title bar, whose click closes the screen, and the
        // invite-all bar.
        switch (view.getId()) {
            case R.id.tv_phonefriend_search:
                // Search is ignored while the list is empty, so the collapse and the search screen
                // only happen when there are rows to search.
                if(mAdapter==null||mAdapter.getDatas()==null||mAdapter.getDatas().size()<=0){
                    return;
                }
                // The flags are switched so the bar can collapse fully, then after 60 ms the app
                // bar is collapsed with animation; onActivityResult for 828 reverses this.
                final AppBarLayout.LayoutParams appBarLayoutParam =
                        (AppBarLayout.LayoutParams)
                                collapsing_phonefriend.getLayoutParams();
                appBarLayoutParam.setScrollFlags(AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL |
                        AppBarLayout.LayoutParams.SCROLL_FLAG_ENTER_ALWAYS |
                        AppBarLayout.LayoutParams.SCROLL_FLAG_ENTER_ALWAYS_COLLAPSED);
                collapsing_phonefriend.setLayoutParams(appBarLayoutParam);
                appbar_phonefriend.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        appbar_phonefriend.setExpanded(false, true);

                    }
                }, 60);
                // The search view is passed along with request code 828, so the return is handled
                // in onActivityResult.
                SearchActivity.showSearchActivity(this,PhoneFriendActivity.class.getSimpleName(),views,828);
                // The adapter's rows are posted on EventBus 1000 ms later, which gives the search
                // screen time to start before the list is sent.
                RenrenApplication.getApplicationHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        EventBus.getDefault().post(mAdapter.getDatas());
                    }
                },1000);
                break;

            case R.id.rl_phonefriend_title:
                finish();
                break;

            case R.id.rl_invite_layout:
                // 邀请列表中的全部联系人
                ArrayList<Long> friendIdList = new ArrayList<>();
                ArrayList<Long> phoneNumber = new ArrayList<>();
                List<Integer> positionlist=new ArrayList<>();
                // Includes every row, whatever its relationShip or hasRequest; position i matches
                // the adapter index because the adapter holds the same sorted rows.
                if (!ListUtils.isEmpty(mFriendItems)){
                    for (int i = 0; i < mFriendItems.size(); i++) {
                        FriendBean friendBean = mFriendItems.get(i);
                        friendIdList.add(friendBean.user_id);
                        // Same rule as for a single invite: phone_number must be empty or numeric.
                        phoneNumber.add(TextUtils.isEmpty(friendBean.phone_number) ? 0 : Long.parseLong(friendBean.phone_number));
                        positionlist.add(i);
                    }
                }
                // Runs even when the list is empty, in which case the batch is sent with empty
                // lists.
                addFriendOrInviteBath(friendIdList, phoneNumber,positionlist);

                break;
        }
    }

    /**
     * Ties the title's text size and bar height to the app bar offset: fully expanded gives 25 and
     * 55 dp, fully collapsed gives 15 and 45 dp, with linear steps in between.
     */
    private void initTitleBar() {
        int maxSize = 25;
        int minSize = 15;
        final ViewGroup.LayoutParams layoutParams = rl_phonefriend_title.getLayoutParams();
        final float maxHeight = DimensionUtils.instance().dip2px(this, 55);
        final float miniHeight = DimensionUtils.instance().dip2px(this, 45);
        appbar_phonefriend.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int i) {
                // getTotalScrollRange is the largest possible offset; i runs from 0 down to its
                // negative.
                int maxOffset = Math.abs(appBarLayout.getTotalScrollRange());
                // For example, a range of 200 and an offset of -100 give scale 0.5.
                float scale = ((float) Math.abs(i)) / maxOffset;
                // With scale 0.5 this is (int)(10 * 0.5) = 5, so the text size is 15 + 5 = 20.
                int size = (int) ((maxSize - minSize) * (1.0f - scale));
                tv_phonefriend_title.setTextSize(minSize + size);
                // With scale 0.5 the height is 45 dp + 10 dp * 0.5 = 50 dp, converted to pixels.
                layoutParams.height = (int) (miniHeight + (maxHeight - miniHeight) * (1.0f - scale));
                rl_phonefriend_title.setLayoutParams(layoutParams);
            }
        });
    }

    /**
     * Handles only request code 1004: granted loads the data, anything else shows the permission
     * layout.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 1004:
                // An empty result array, as on a cancelled request, counts as a denial.
                if (grantResults != null && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    lyPermission.setVisibility(View.GONE);
                    getData();
                } else {
                    emptyview_phonefriend.setVisibility(View.GONE);
                    lyPermission.setVisibility(View.VISIBLE);
                }
                break;
        }
    }

    @Override
    public void onLetterChange(String letter) {
        // The time of the last letter selection is stored in interval_time.
        interval_time=System.currentTimeMillis();
        // Scrolls to the first row whose letter matches the selected one; the map comes from
        // initPosition. The call is made twice with the same target.
        moveToPosition(mStringIntegerMap.get(letter));
        moveToPosition(mStringIntegerMap.get(letter));
    }
    /**
     * indexBar中A-Z的位置
     */
    List<String> letters;
    /**
     * 记录当前索引条位置
     */
    Map<String, Integer> mStringIntegerMap;
    long interval_time;
    {
        // Created in the instance initializer, so they exist before initPosition or onLetterChange
        // can use them.
        letters = new ArrayList<>();
        mStringIntegerMap = new HashMap<>();
    }
    /**
     * Rebuilds the sorted letter list and the map from each letter to its first row, then fills
     * the index bar; an empty input keeps the old index.
     */
    private void initPosition(List<FriendBean> info) {
        if (info == null || info.size() == 0)
            return;
        if (!ListUtils.isEmpty(letters)) {
            letters.clear();
        }
        if (mStringIntegerMap.size() > 0) {
            mStringIntegerMap.clear();
        }
        FriendBean item;
        // Example: sorted letters A, A, B, # give the map A→0, B→2, #→3; with the natural String
        // sort, letters becomes "#", "A", "B", since '#' sorts before 'A'.
        for (int i = 0; i < info.size(); i++) {
            item = (FriendBean) info.get(i);
            // Concatenating with "" turns a null mAleph into the text "null", so the key used here
            // matches the text shown by the scroll listener.
            if (!letters.contains(item.mAleph + ""))
                letters.add(item.mAleph + "");
            if (!mStringIntegerMap.containsKey(item.mAleph + "")) {
                mStringIntegerMap.put(item.mAleph + "", i);
            }
        }
        // 提取检索栏目
        Collections.sort(letters);

        // The bar shows only letters present in the data, not a fixed A to Z.
        mIndexBar.setData(letters);
        // The first row's letter starts out highlighted, matching a list scrolled to the top.
        mIndexBar.setCurrentText(info.get(0).mAleph + "");
    }
    /**
     * Brings row n to the top of the list where it can: a row above or off-screen is scrolled to,
     * and a visible row is lifted by its child's top offset.
     */
    private void moveToPosition(int n) {
        //得到第一个可见位置
        int firstItem = ((LinearLayoutManager) mRecyclerView.getLayoutManager()).findFirstVisibleItemPosition();
        //得到最后一个可见位置
        int lastItem = ((LinearLayoutManager) mRecyclerView.getLayoutManager()).findLastVisibleItemPosition();
        // At or above the first visible row, scrollToPosition puts the row at the top.
        if (n <= firstItem) {
            mRecyclerView.scrollToPosition(n);
        } else if (n <= lastItem) {
            // A visible row is child n - firstItem; for example, with firstItem 3 and n 6 this is
            // child 3, and scrolling by its top offset moves it to the top.
            final int top = mRecyclerView.getChildAt(n - firstItem).getTop();
            mRecyclerView.scrollBy(0, top);
        } else {
            // Below the visible range, scrollToPosition only brings the row into view and may not
            // put it at the top.
            mRecyclerView.scrollToPosition(n);
        }
    }
    @Override
    public boolean isOpenEventBus() {
        return true;
    }
    /**
     * Runs on the main thread, so it can change adapter rows directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGroupNameUpdateEvent(final UpdatePhoneFriendEvent mpdatePhoneFriendEvent) {
        if(mpdatePhoneFriendEvent==null||mpdatePhoneFriendEvent.phone==null){
            return;
        }
        String phone=mpdatePhoneFriendEvent.phone;
        List<FriendBean> datas = mAdapter.getDatas();
        // Marks every row whose phone number matches the event as requested, so duplicate numbers
        // are all updated; a null phone_number in a row never matches.
        for (int i = 0; i < datas.size(); i++) {
            if(phone.equals(datas.get(i).phone_number)){
                datas.get(i).hasRequest=1;
                mAdapter.notifyItemChanged(i);
            }

        }
    }
}
