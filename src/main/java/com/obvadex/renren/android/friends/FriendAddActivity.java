/*
 * Shows the add-friend screen: a fixed header list of add-friend actions above a list of people
 * the user may know, under a collapsing app bar whose title shrinks as it scrolls. initData builds
 * the views, then wires the listeners, then requests the recommendations. That order matters
 * because the listeners use the adapters that initView creates. Tapping a person's action button
 * follows, follows back, adds or opens a chat, depending on the item's relation codes, and
 * relation callbacks rewrite those codes so the list redraws in the new state. Tapping search
 * collapses the bar and opens the search screen, and returning restores the bar.
 */
package com.obvadex.renren.android.friends;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.obvadex.base.utils.DimensionUtils;
import com.obvadex.renren.android.R;
import com.obvadex.renren.android.camera.activitys.QrCodeActivity;
import com.obvadex.renren.android.chat.ChatAction;
import com.obvadex.renren.android.chat.ChatContentFragment;
import com.obvadex.renren.android.contact.page.SearchActivity;
import com.obvadex.renren.android.desktop.DesktopActivityManager;
import com.obvadex.renren.android.friends.adapter.RecommendFriendAdapter;
import com.obvadex.renren.android.friends.bean.MayKnowFriendBean;
import com.obvadex.renren.android.guide.activitys.SplashActivity;
import com.obvadex.renren.android.lib.base.activitys.BaseActivity;
import com.obvadex.renren.android.lib.im.activitys.ChatActivity;
import com.obvadex.renren.android.lib.im.beans.ChatInfoBean;
import com.obvadex.renren.android.net.ErrorCodeManager;
import com.obvadex.renren.android.net.FriendNetManager;
import com.obvadex.renren.android.network.listeners.CommonResponseListener;
import com.obvadex.renren.android.network.talk.db.MessageSource;
import com.obvadex.renren.android.news.NewsFriendItem;
import com.obvadex.renren.android.profile.personal.activity.PersonalActivity;
import com.obvadex.renren.android.publisher.activity.ActionsInfo;
import com.obvadex.renren.android.relation.IRelationCallback;
import com.obvadex.renren.android.relation.RelationStatus;
import com.obvadex.renren.android.relation.RelationUtils;
import com.obvadex.renren.android.utils.BIUtils;
import com.obvadex.renren.utils.json.JsonObject;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;

import java.util.ArrayList;
import java.util.List;

public class FriendAddActivity extends BaseActivity {
    private static final String TAG = "FriendAddActivity";
    /**
     * Kept parallel to actionsList: index i of both arrays makes the i-th action row, so the two
     * must keep the same length and order. initActions loops over iconList's length.
     */
    int[] iconList = new int[]{R.drawable.sweep_icon, R.drawable.order_icon,};
    /**
     * The labels also act as keys, because clickActions switches on the exact text of the tapped
     * row; renaming a label here means renaming its case there too.
     */
    String[] actionsList = {"扫一扫", "口令加好友"};
    int position = 0;
    private RecyclerView actionList;
    private RecyclerView meetList;
    private ActionsAdapter actionsAdapter;
    private RecommendFriendAdapter meetAdapter;
    private LinearLayout lyBack;
    private TextView etSearch;

    private CollapsingToolbarLayout toolbarLayout;
    private AppBarLayout appBarLayout;
    private View viewTitle;
    private TextView tvTitle;

    @Override
    public void initData(Bundle savedInstanceState) {
        // initView must run first, because initListener attaches to actionsAdapter and
        // meetAdapter, and both stay null until initView creates them.
        initView();
        initListener();
        getMeet();

    }


    private void initListener() {
        actionsAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Dispatch goes by the row's label text, not by its position.
                String actions = actionsAdapter.getData().get(position).showText;
                clickActions(actions);
            }
        });

        lyBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        meetAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(final BaseQuickAdapter adapter, final View view, final int position) {
                // position here is the data index, so getItem returns the tapped person. The cast
                // is needed because the listener is raw-typed.
                final MayKnowFriendBean.DataEntity.MayKnowPeopleListEntity item = (MayKnowFriendBean.DataEntity.MayKnowPeopleListEntity) meetAdapter.getItem(position);
                // Maps the new relation onto the item's codes. DOUBLE_WATCH marks a mutual follow
                // and a friend (followCode 3, relationCode 2). SINGLE_WATCH sets followCode 1 and
                // SINGLE_WATCHED sets followCode 2. Any other status clears followCode,
                // relationCode and isFriend. A failed call or a null status leaves the item
                // untouched.
                IRelationCallback relationCallback = new IRelationCallback() {
                    @Override
                    public void onHandleRelation(boolean success, RelationStatus newStatus, JsonObject failReason) {
                        if (success && newStatus != null) {
                            if (newStatus == RelationStatus.DOUBLE_WATCH) {
                                item.followCode = 3;
                                item.isFollow = true;
                                item.isFriend = true;
                                item.relationCode = 2;
                            } else if (newStatus == RelationStatus.SINGLE_WATCH) {
                                item.followCode = 1;
                            } else if (newStatus == RelationStatus.SINGLE_WATCHED) {
                                item.followCode = 2;
                            } else {
                                item.followCode = 0;
                                item.relationCode = 0;
                                item.isFriend = false;
                            }
                            adapter.notifyDataSetChanged();
                        }
                    }
                };
                // Only the tv_event_friend child acts; clicks on other registered children do
                // nothing here.
                if (view.getId() == R.id.tv_event_friend) {
                    // When some relation exists (relationCode 2 or a nonzero followCode), the code
                    // chooses among chat, add friend and follow back. With no relation at all, the
                    // tap simply follows.
                    if (item.relationCode == 2 || item.followCode != 0) { //好友
                        if (item.isFriend) {
                            //是好友
                            Intent intent = new Intent(FriendAddActivity.this, ChatActivity.class);
                            // Session type 1 with the user id as session id opens a one-to-one
                            // chat with this person; the bean travels under the "ChatInfoData"
                            // extra.
                            ChatInfoBean infoBean = new ChatInfoBean();
                            infoBean.headUrl = item.headUrl;
                            infoBean.mSessionType = 1;
                            infoBean.sessionId = String.valueOf(item.userId);
                            infoBean.name = item.nickName;
                            intent.putExtra("ChatInfoData", infoBean);
                            startActivity(intent);
                        } else if (item.followCode == 1 || item.followCode == 3) {
                            //可以加好友
                            boolean isAddSucess = FriendNetManager.addFriend(FriendAddActivity.this, item.userId);
                            if (isAddSucess) {
                                item.relationCode = 2;
                                item.isFriend = true;
                                // notifyItemChanged takes the adapter position, which is one above
                                // the data index because actionList is the single header view.
                                meetAdapter.notifyItemChanged(position + 1);
                            }
                        } else if (item.followCode == 2) {
                            //对方已关注，回关
                            RelationUtils.clickOnNoWatch(FriendAddActivity.this, item.userId, false, relationCallback);
                        }
                    } else {
                        //关注
                        RelationUtils.clickOnNoWatch(FriendAddActivity.this, item.userId, false, relationCallback);
                    }
                }
            }
        });

        etSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // These scroll flags let the bar collapse fully while the search screen opens.
                // onActivityResult later puts the exit-until-collapsed flags back.
                AppBarLayout.LayoutParams appBarLayoutParam = (AppBarLayout.LayoutParams) toolbarLayout.getLayoutParams();
                appBarLayoutParam.setScrollFlags(AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL
                        | AppBarLayout.LayoutParams.SCROLL_FLAG_ENTER_ALWAYS
                        | AppBarLayout.LayoutParams.SCROLL_FLAG_ENTER_ALWAYS_COLLAPSED);
                toolbarLayout.setLayoutParams(appBarLayoutParam);
                // The collapse is posted 60 ms later, which gives the new layout params a layout
                // pass before setExpanded animates.
                appBarLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        appBarLayout.setExpanded(false, true);
                    }
                }, 60);


                View view = findViewById(R.id.lySearch);
                SearchActivity.showSearchActivity(FriendAddActivity.this, TAG, view, 0);

                BIUtils.onEvent(FriendAddActivity.this, "rr_app_addfriends_search");
            }
        });

        meetAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Opens the tapped person's profile. position is again the data index, so the
                // header row is not counted.
                PersonalActivity.startPersonalActivity(FriendAddActivity.this,
                        meetAdapter.getItem(position).userId,
                        meetAdapter.getItem(position).nickName,
                        meetAdapter.getItem(position).headUrl);
            }
        });
    }

    /**
     * With neither friendship nor follow, follows the user and redraws the list once that
     * succeeds. Otherwise it opens a single chat with them.
     */
    private void focus(NewsFriendItem newsFriendBean, int position) {
        if (newsFriendBean.isFriend == 0 && newsFriendBean.hasFollowed == 0) {
            RelationUtils.clickOnNoWatch(FriendAddActivity.this, newsFriendBean.getUserId(),
                    false, new IRelationCallback() {
                        @Override
                        public void onHandleRelation(final boolean success, final RelationStatus newStatus, JsonObject failReason) {
                            // Switches to the UI thread before notifying the adapter, since the
                            // callback may arrive on another thread.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (success) {
                                        meetAdapter.notifyDataSetChanged();
                                    }
                                }
                            });
                        }
                    });
        } else {
            ChatAction action = ChatAction.NORMAL_MESSAGE;
            ChatContentFragment.show(FriendAddActivity.this, newsFriendBean.getUserId(), newsFriendBean.getUserName(), MessageSource.SINGLE);
        }
    }

    /**
     * The scan label opens the QR code screen, and the passcode label shows OrderPopup centred
     * over the window. Each of these logs an analytics event; every other label does nothing.
     */
    private void clickActions(String actions) {
        switch (actions) {
            case "扫一扫":
                QrCodeActivity.startQrCodeActivity(FriendAddActivity.this);
                BIUtils.onEvent(this, "rr_app_addfriends_scan");
                break;
            case "手机通讯录":

                break;
            case "光速加好友":

                break;
            case "面对面建群":

                break;
            case "附近的人":

                break;
            case "口令加好友":
                OrderPopup orderPopup = new OrderPopup(this);
                orderPopup.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
                BIUtils.onEvent(this, "rr_app_addfriends_passwords");
                break;
            default:
                break;
        }
    }

    public boolean checkbindingMobile() {
        return false;
    }


    private void initView() {
        lyBack = (LinearLayout) findViewById(R.id.lyBack);
        etSearch = (TextView) findViewById(R.id.etSearch);

        // Built in code rather than inflated, then added as meetList's header, so the actions
        // scroll together with the recommendations.
        actionList = new RecyclerView(this);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        actionList.setLayoutParams(params);
        // Vertical scrolling is turned off so this header list lays out all its rows at
        // wrap-content height instead of scrolling inside the outer list.
        actionList.setLayoutManager(new LinearLayoutManager(this) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });

        View.inflate(this, R.layout.adapter_hint_footer, null);

        actionsAdapter = new ActionsAdapter();
        actionList.setAdapter(actionsAdapter);
        actionsAdapter.onAttachedToRecyclerView(actionList);

        meetList = (RecyclerView) findViewById(R.id.meetList);
        meetList.setLayoutManager(new LinearLayoutManager(this));
        meetAdapter = new RecommendFriendAdapter();
        meetList.setAdapter(meetAdapter);
        meetAdapter.onAttachedToRecyclerView(meetList);
        // Adding the header shifts every recommendation's adapter position by one, and the
        // item-changed call in initListener relies on that shift.
        meetAdapter.addHeaderView(actionList);
        // Fills the header rows; this needs actionsAdapter, which is created above.
        initActions();

        appBarLayout = (AppBarLayout) findViewById(R.id.appbar);
        toolbarLayout = (CollapsingToolbarLayout) findViewById(R.id.collapsingToolbar);
        viewTitle = findViewById(R.id.view_title_layout);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        // initTitleBar reads appBarLayout, viewTitle and tvTitle, so it must run after they are
        // looked up.
        initTitleBar();


    }

    private void initTitleBar() {
        final int maxSize = 25;//最大的字号。单位：sp
        final int minSize = 15;//最小的字号。单位：sp
        final ViewGroup.LayoutParams layoutParams = viewTitle.getLayoutParams();
        final float maxHeight = DimensionUtils.instance().dip2px(this, 55);
        final float miniHeight = DimensionUtils.instance().dip2px(this, 45);
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // Worked example: a total scroll range of 200 px and an offset of -100 give
                // percent 0.5. The font size is then 15 + (int)(0.5 × 10) = 20 sp, and the title
                // height lands halfway between 45 dp and 55 dp, i.e. 50 dp in pixels. Fully
                // expanded (offset 0) gives 25 sp and 55 dp; fully collapsed gives 15 sp and 45
                // dp.
                int fullScroll = Math.abs(appBarLayout.getTotalScrollRange());//获取能够滑动的最大值。
                float percent = ((float)Math.abs(verticalOffset))/(float)fullScroll;
                int fontSize = (int) ((1.0f - percent) * (maxSize - minSize));
                tvTitle.setTextSize(minSize + fontSize);

                // The params object captured in initTitleBar is reused on every offset change and
                // reassigned so the new height is applied.
                layoutParams.height = (int) (miniHeight + (maxHeight - miniHeight) * (1 - percent));
                viewTitle.setLayoutParams(layoutParams);
            }
        });
    }

    private void initActions() {
        List<ActionsInfo> actionsInfoList = new ArrayList<>();
        for (int i = 0; i < iconList.length; i++) {
            actionsInfoList.add(new ActionsInfo(actionsList[i], iconList[i]));
        }
        actionsAdapter.setNewData(actionsInfoList);
    }

    @Override
    public int getContentLayout() {
        return R.layout.activity_friend_add;
    }

    private void getMeet() {
        // Requests the first page of up to 30 people. A failure is ignored and leaves the list as
        // it was.
        FriendNetManager.mayknowpeople(1, 30, new CommonResponseListener() {
            @Override
            public void onSuccess(Object successOb, String successMsg) {
                if (successOb != null) {
                    MayKnowFriendBean meetBean = (MayKnowFriendBean) successOb;
                    if (meetBean != null) {
                        // Only a response accepted by the error-code check replaces the list, and
                        // mayKnowPeopleList then becomes the whole data set.
                        if (ErrorCodeManager.isSucess(meetBean.errorCode, meetBean.errorMsg)) {
                            meetAdapter.setNewData(meetBean.data.mayKnowPeopleList);
                        }
                    }
                }
            }

            @Override
            public void onFailure(Object failureObject) {

            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any returning result expands the bar. 300 ms later it restores the scroll and
        // exit-until-collapsed flags that the search click replaced.
        final AppBarLayout.LayoutParams appBarLayoutParam = (AppBarLayout.LayoutParams) toolbarLayout.getLayoutParams();
        appBarLayout.setExpanded(true, true);
        appBarLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                appBarLayoutParam.setScrollFlags(AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL
                        | AppBarLayout.LayoutParams.SCROLL_FLAG_EXIT_UNTIL_COLLAPSED);
                toolbarLayout.setLayoutParams(appBarLayoutParam);
            }
        }, 300);
    }

    /**
     * A null context opens nothing.
     */
    public static void show(Context context) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, FriendAddActivity.class);
        context.startActivity(intent);
    }

    public static void pushShow(Context context) {
        if (context == null) {
            return;
        }
        // If the desktop screen is already up, this screen opens on top of it. Otherwise the app
        // restarts from SplashActivity in a cleared new task, and this screen is not opened.
        if (DesktopActivityManager.getInstance().isDesktopActivityStarted()) {
            Intent intent = new Intent(context, FriendAddActivity.class);
            context.startActivity(intent);
        } else {
            Intent intent = new Intent(context, SplashActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            context.startActivity(intent);
        }
    }

    /**
     * Renders each action row as its label text plus its drawable icon, loaded through Glide.
     */
    class ActionsAdapter extends BaseQuickAdapter<ActionsInfo, BaseViewHolder> {

        public ActionsAdapter() {
            super(R.layout.adapter_actions);
        }

        @Override
        protected void convert(BaseViewHolder helper, ActionsInfo item) {
            helper.setText(R.id.txActionMsg, item.showText);
            Glide.with(FriendAddActivity.this).load(item.drawable).into((ImageView) helper.getView(R.id.imgActions));
        }
    }
}
