/*
 * Shows the user's friend list in a screen with a collapsing title, a letter index, a header for
 * new friends and group chats, and a footer with the friend count. initData reads the unread count
 * from the intent, builds the views and wires item clicks. It then either shows the login prompt
 * or loads friends through MyFriendManager into ContactAdapter. BarAttachToRecyclerView ties the
 * FastIndexBar to the list, and the AppBarLayout offset scales the title. Opening search collapses
 * the app bar with changed scroll flags, and onActivityResult expands it again and restores the
 * flags.
 */
package com.obvadex.renren.android.friends;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obvadex.base.utils.DimensionUtils;
import com.obvadex.renren.android.R;
import com.obvadex.renren.android.chat.GroupChatListActivity;
import com.obvadex.renren.android.contact.FastIndexBar;
import com.obvadex.renren.android.contact.adapter.ContactAdapter;
import com.obvadex.renren.android.contact.page.NewFriendActivity;
import com.obvadex.renren.android.contact.page.SearchActivity;
import com.obvadex.renren.android.lib.base.activitys.BaseActivity;
import com.obvadex.renren.android.lib.im.activitys.ChatActivity;
import com.obvadex.renren.android.lib.im.beans.ChatInfoBean;
import com.obvadex.renren.android.lib.im.dbs.beans.FriendFullInfoBean;
import com.obvadex.renren.android.login.utils.LoginUtils;
import com.obvadex.renren.android.utils.BIUtils;
import com.obvadex.renren.android.view.stickyheadersrecyclerview.StickyRecyclerHeadersDecoration;
import com.obvadex.renren.utils.PinyinUtils;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class ContactActivity extends BaseActivity implements View.OnClickListener {
    private View                             viewTitle;
    private TextView                         tvTitle;
    private RecyclerView                     contactList;
    private TextView                         tv_contact_newfriend_count;
    private FastIndexBar                     indexBar;
    private View                             footer;
    private TextView                         txFooterText;
    private BarAttachToRecyclerView          attach;
    private ContactAdapter                     contactAdapter;
    private FrameLayout lySearch;
    private CollapsingToolbarLayout          toolbarLayout;
    private AppBarLayout                     appBarLayout;
    private int                              unReadNum;
    private RelativeLayout rl_login;
    private TextView tv_login;

    @Override
    public void initData(Bundle bundle) {
        // Defaults to 0, which hides the new-friends badge.
        unReadNum = getIntent().getIntExtra("unReadNum", 0);
        // initView must come first: it creates contactAdapter, which initListener uses, and the
        // header badge view read below.
        initView();
        initListener();
        // tv_contact_newfriend_count is only assigned when initView adds the header, which it also
        // does only when logged in, so the badge is touched only in this branch.
        if(LoginUtils.isLogin()){
            if (unReadNum != 0) {
                tv_contact_newfriend_count.setVisibility(View.VISIBLE);
                tv_contact_newfriend_count.setText(unReadNum + "");
            } else {
                tv_contact_newfriend_count.setVisibility(View.GONE);
            }
            rl_login.setVisibility(View.GONE);
            getData();
        } else {
            rl_login.setVisibility(View.VISIBLE);
        }
    }

    private void getData() {
        // Empty and error results leave the list and footer as they were, so on a first load the
        // footer stays hidden. A null list on success is ignored the same way.
        MyFriendManager.getInstance().getMyFriends(new MyFriendManager.ILoadFriendListRequest() {
            @Override
            public void onLoadFriendListSuccess(List<FriendFullInfoBean> friendList) {
                if (friendList != null) {
                    // The footer is shown only now, so its count matches the loaded list; for
                    // example, 12 friends give the text 12位好友. The list is then posted on the
                    // default EventBus for any subscriber.
                    contactAdapter.setDatas(friendList);
                    txFooterText.setText(friendList.size() + "位好友");
                    footer.setVisibility(View.VISIBLE);
                    PinyinUtils.clearKu();
                    EventBus.getDefault().post(friendList);
                }
            }
            @Override
            public void onLoadFriendListEmpty() {

            }

            @Override
            public void onLoadFriendListError(String errMsg) {

            }
        }, false);
    }

    private void initListener() {
        contactAdapter.setOnItemClickListener(new ContactAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Adapter positions count header rows first, so with one header, position 3 is
                // data item 2. The size check skips positions past the data, such as the footer
                // row.
                int realPosition = position - contactAdapter.getHeaderCount();
                if (realPosition < contactAdapter.getDatas().size()) {
                    Bundle bundle = new Bundle();
                    FriendFullInfoBean friendFullInfoBean = (FriendFullInfoBean) contactAdapter.getDatas().get(realPosition);
                    // Builds the chat target from the friend's id, avatar and nickname with
                    // session type 1, and hands it to ChatActivity under the key ChatInfoData.
                    ChatInfoBean chatInfoBean = new ChatInfoBean.Builder()
                            .sessionId(String.valueOf(friendFullInfoBean.friendId))
                            .headUrl(friendFullInfoBean.headUrl)
                            .name(friendFullInfoBean.nickname)
                            .mSessionType(1)
                            .build();
                    bundle.putParcelable("ChatInfoData", chatInfoBean);
                    intent2Activity(ChatActivity.class, bundle);
                }
            }
        });
    }

    private void initView() {
        rl_login = (RelativeLayout) findViewById(R.id.rl_login);
        tv_login = (TextView) findViewById(R.id.tv_login);
        tv_login.setOnClickListener(this);
        findViewById(R.id.lyBack).setOnClickListener(this);
        findViewById(R.id.imgAddContact).setOnClickListener(this);
        lySearch = (FrameLayout) findViewById(R.id.lySearch);
        lySearch.setOnClickListener(this);
        // Search is offered only to logged-in users.
        if (LoginUtils.isLogin()){
            lySearch.setVisibility(View.VISIBLE);
        } else {
            lySearch.setVisibility(View.GONE);
        }
        contactList = (RecyclerView) findViewById(R.id.contactList); //好友列表
        contactList.setLayoutManager(new LinearLayoutManager(this));
        contactAdapter = new ContactAdapter(this);        //好友列表 adapter
        contactList.setAdapter(contactAdapter); // 给RecyclerView 设置 adapter
        contactAdapter.onAttachedToRecyclerView(contactList);
        indexBar = (FastIndexBar) findViewById(R.id.indexBar);
        StickyRecyclerHeadersDecoration headerDecor = new StickyRecyclerHeadersDecoration(contactAdapter);  //首字母分组悬浮头
        contactList.addItemDecoration(headerDecor);
        // 列表头部：新朋友、群聊入口
        if (LoginUtils.isLogin()) {
            // The header row with the new-friends and group-chat entries is added only when logged
            // in, and it shifts data positions by one.
            View header = View.inflate(this, R.layout.adapter_contact, null);
            contactAdapter.addHeader(header);
            header.findViewById(R.id.lyNewFriends).setOnClickListener(this);
            header.findViewById(R.id.lyGroupList).setOnClickListener(this);
            tv_contact_newfriend_count = header.findViewById(R.id.tv_contact_newfriend_count);
        }
        //页尾
        footer = View.inflate(this, R.layout.adapter_footer, null);
        contactAdapter.addFooter(footer); // 添加到列表的最后面
        footer.setVisibility(View.GONE);
        txFooterText = (TextView) footer.findViewById(R.id.txFooterText);
        // Binds the index bar to the list; the bar's letters come from
        // BarAttachToRecyclerView.setData.
        attach = new BarAttachToRecyclerView();              //绑定
        attach.attach(indexBar, contactList);                //绑定联系人列表

        appBarLayout = (AppBarLayout) findViewById(R.id.appbar);
        toolbarLayout = (CollapsingToolbarLayout) findViewById(R.id.collapsingToolbar);
        viewTitle = findViewById(R.id.view_title_layout);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        // Runs last because it needs appBarLayout, viewTitle and tvTitle found above.
        initTitleBar();
    }

    private void initTitleBar() {

        final int maxSize = 25;
        final int minSize = 15;
        final ViewGroup.LayoutParams layoutParams = viewTitle.getLayoutParams();
        final float maxHeight = DimensionUtils.instance().dip2px(this, 55);
        final float miniHeight = DimensionUtils.instance().dip2px(this, 45);

        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // scale runs from 0 when fully expanded to 1 when fully collapsed, and text size
                // and title height shrink linearly with it. At half collapse, size is 15 +
                // (int)(10 * 0.5) = 20, and the height is halfway between 45dp and 55dp.
                int maxOffset = Math.abs(appBarLayout.getTotalScrollRange());
                float scale = (float) Math.abs(verticalOffset) / maxOffset;
                int size = (int)((maxSize - minSize) * (1 - scale));
                tvTitle.setTextSize(minSize + size);
                layoutParams.height = (int) (miniHeight + (maxHeight - miniHeight) * (1 - scale));
                viewTitle.setLayoutParams(layoutParams);
            }
        });
    }


    @Override
    public int getContentLayout() {
        return R.layout.activity_contact;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Undoes the search click: the app bar expands at once, and 300 ms later the scroll flags
        // go back to scroll with exit-until-collapsed.
        final AppBarLayout.LayoutParams appBarLayoutParam = (AppBarLayout.LayoutParams) toolbarLayout.getLayoutParams();
        //重置appBarLayout展开状态
        appBarLayout.setExpanded(true, true);
        appBarLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                appBarLayoutParam.setScrollFlags(AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL | AppBarLayout.LayoutParams.SCROLL_FLAG_EXIT_UNTIL_COLLAPSED);
                toolbarLayout.setLayoutParams(appBarLayoutParam);
            }
        }, 300);

        // Only request code 1060 with RESULT_OK and non-null data hides the new-friends badge and
        // reloads the list.
        if(requestCode == 1060 && resultCode == Activity.RESULT_OK && data != null) {
            tv_contact_newfriend_count.setVisibility(View.GONE);  //返回，更新新朋友数量红点
            getData();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.lyBack:
                finish();
                break;
            case R.id.imgAddContact:
                // Adding friends needs a login; otherwise the login dialog is shown, as for
                // tv_login.
                if(LoginUtils.isLogin()) {
                    BIUtils.onEvent(this, "rr_app_friendslist_addfriends"); //BI统计
                    FriendAddActivity.show(this);
                } else {
                    LoginUtils.isShowDialog(this);
                }
                break;
            case R.id.lySearch:
                BIUtils.onEvent(this, "rr_app_friendslist_search"); //BI统计
                final AppBarLayout.LayoutParams appBarLayoutParam = (AppBarLayout.LayoutParams) toolbarLayout.getLayoutParams();
                // The enter-always-collapsed flags let the app bar collapse for the search
                // transition. The collapse is posted 60 ms later so that it runs after this layout
                // change is set.
                appBarLayoutParam.setScrollFlags(AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL | AppBarLayout.LayoutParams.SCROLL_FLAG_ENTER_ALWAYS | AppBarLayout.LayoutParams.SCROLL_FLAG_ENTER_ALWAYS_COLLAPSED);
                toolbarLayout.setLayoutParams(appBarLayoutParam);
                appBarLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        appBarLayout.setExpanded(false, true);
                    }
                }, 60);
                SearchActivity.showSearchActivity(this,  "ContactActivity",v , 0);
                break;
            case R.id.lyNewFriends:
                BIUtils.onEvent(this, "rr_app_friendslist_newfriends"); //BI统计
                NewFriendActivity.show(this);
                break;
            case R.id.lyGroupList:
                BIUtils.onEvent(this, "rr_app_friendslist_mygroupchat"); //BI统计
                GroupChatListActivity.show(this);
                break;
            case R.id.tv_login: //去登录
                    LoginUtils.isShowDialog(this);
                break;
            default:
                break;
        }
    }


}
