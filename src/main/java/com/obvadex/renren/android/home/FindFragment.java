/*
 * Builds the discovery tab of a desktop screen: a banner carousel, a horizontal list of people the
 * user may know, and tiles that open other screens. onCreateView inflates the layout and wires
 * views and listeners in that order, then onViewCreated starts the banner request and, for a
 * signed-in user, the recommendation request. Their callbacks hop to the UI thread to fill the
 * banner and the adapter. The banner's visibility, the scroll position and the isDark flag decide
 * the status bar style, which is applied through the host activity cast to NewDesktopActivity.
 * onResume clears the list's scroll direction, refreshes an unread count when a per-user flag is
 * stored, and asks the server which entries to show.
 */
package com.obvadex.renren.android.home;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LayoutAnimationController;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.obvadex.base.net.ResponseListener;
import com.obvadex.base.utils.L;
import com.obvadex.base.utils.ListUtils;
import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.desktop.NewDesktopActivity;
import com.obvadex.renren.android.feed.activity.TopicDetailActivity;
import com.obvadex.renren.android.feed.bean.FeedSyncParams;
import com.obvadex.renren.android.feed.view.DefaultItemAnimator;
import com.obvadex.renren.android.friends.RecommendFriendActivity;
import com.obvadex.renren.android.friends.bean.MayKnowFriendBean;
import com.obvadex.renren.android.group.activitys.GroupHomeActivity;
import com.obvadex.renren.android.home.bean.BannerInfo;
import com.obvadex.renren.android.home.bean.BannerItem;
import com.obvadex.renren.android.home.view.DropZoomScrollView;
import com.obvadex.renren.android.img.recycling.view.RoundedImageView;
import com.obvadex.renren.android.lib.im.activitys.ChatActivity;
import com.obvadex.renren.android.net.ErrorCodeManager;
import com.obvadex.renren.android.net.FeedApiManager;
import com.obvadex.renren.android.net.FindNetManager;
import com.obvadex.renren.android.net.FriendNetManager;
import com.obvadex.renren.android.net.SettingNetManager;
import com.obvadex.renren.android.network.listeners.CommonResponseListener;
import com.obvadex.renren.android.profile.personal.activity.PersonalActivity;
import com.obvadex.renren.android.publisher.activity.ActionsInfo;
import com.obvadex.renren.android.publisher.imgpicker.camera.util.ScreenUtils;
import com.obvadex.renren.android.service.ServiceProvider;
import com.obvadex.renren.android.ui.base.fragment.BaseFragment;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.login.utils.LoginUtils;
import com.obvadex.renren.android.utils.ParSingUrlUtils;
import com.obvadex.renren.android.utils.SharedHelper;
import com.obvadex.renren.android.utils.SingleClickListener;
import com.obvadex.renren.android.utils.UIUtils;
import com.obvadex.renren.android.utils.Variables;
import com.obvadex.renren.android.view.banner.Banner;
import com.obvadex.renren.android.view.banner.GlideImageLoader;
import com.obvadex.renren.android.view.banner.OnBannerListener;
import com.obvadex.renren.android.webview.CustomWebActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Several methods cast getActivity() to NewDesktopActivity for status bar changes, so this
 * fragment must be attached to that activity type or those casts throw ClassCastException.
 */
public class FindFragment extends BaseFragment {

    private RecyclerView recommendList;
    private RecommendAdapter recommendAdapter;
    private TextView txMessageCount;
    private RelativeLayout txRecommend;//更多，查看全部
    /**
     * Paired by index with actionIcon: getActions loops over actionsList.length and reads
     * actionIcon[i], so actionIcon must be at least as long as this array.
     */
    String[] actionsList = new String[]{
            "PPT", "电子书", "论文", "兴趣学习"
    };
    int[] actionIcon = new int[]{
            R.drawable.action_ppt, R.drawable.action_book, R.drawable.action_paper, R.drawable.action_interest
    };
    private View rootView;
    private RelativeLayout lySchool, lyNearby;
    RelativeLayout lySport;
    private LinearLayout lyLearn;
    /**
     * Set by onPageScroll to true once the banner has scrolled up to the status bar; the delayed
     * runnable in onResume reads it so it does not switch back to the banner-style status bar
     * while the page is scrolled.
     */
    boolean isDark = false;
    private RelativeLayout lyBanner;
    private DropZoomScrollView lyRoot;
    private Banner banner;
    //recyclerview 最近一次滑动的X
    int scrollX = 0;
    private View groupLayout;
    private RelativeLayout find_parkcar_layout;  //寻找车位

    @Nullable
    @Override
    protected View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        titleBarEnable = false;
        // Inflated with no parent, so the root's own layout_* attributes from the XML are not
        // applied; the fragment host sizes the returned view.
        rootView = View.inflate(getActivity(), R.layout.fragment_find, null);
        // initView must run first because initListener sets listeners on the fields it assigns; in
        // the other order those fields are still null.
        initView();
        initListener();
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The banner request starts once the view exists, so its callbacks can find the banner
        // views. The people-you-may-know list is fetched for a signed-in user, as the home feed
        // does.
        getBannerVisisble();
        if (LoginUtils.isLogin()) {
            getData();
        }
    }

    private void initListener() {
        recommendAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Opens the profile of the tapped card with the user id, nickname and avatar URL
                // of the item at that position.
                PersonalActivity.startPersonalActivity(getActivity(), recommendAdapter.getItem(position).userId, recommendAdapter.getItem(position).nickName, recommendAdapter.getItem(position).headUrl);
            }
        });

        recommendAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, final int position) {
                // The only child view registered for clicks is tx_focus, added in
                // RecommendAdapter.convert, so this check filters for the add/chat button.
                if (view.getId() == R.id.tx_focus) {
                    MayKnowFriendBean.DataEntity.MayKnowPeopleListEntity friendItem = recommendAdapter.getItem(position);
                    if (friendItem.isFriend) {
                        ChatActivity.show(getActivity(), friendItem.userId,
                                friendItem.headUrl, friendItem.nickName, 1);
                    } else {
                        // addFriend returns a result right away. Only a true result flips the
                        // item's isFriend flag and rebinds that row, which turns the button into
                        // the chat style. On false the card stays unchanged.
                        boolean isAddSucess = FriendNetManager.addFriend(getActivity(), friendItem.userId);
                        if (isAddSucess) {
                            recommendAdapter.getData().get(position).isFriend = true;
                            recommendAdapter.notifyItemChanged(position);
                        }

                    }
                }
            }
        });

        lySport.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // The flag key is the current user id plus a fixed suffix, so each account has its
                // own flag, and it defaults to false. The popup appears only while the flag is
                // unset; otherwise the tap does nothing.
                boolean isStarted = SharedHelper.get(Variables.user_id + "sportStarted", false);
                if (!isStarted) {
                    StartPopup startPopup = new StartPopup(getActivity());
                    // Anchored at the centre of the activity's decor view; StartPopup sizes itself
                    // to the full screen.
                    startPopup.showAtLocation(getActivity().getWindow().getDecorView(), Gravity.CENTER, 0, 0);
                }
            }
        });

        lyNearby.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {

            }
        });
        lySchool.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), SchoolPageActivity.class);
                getActivity().startActivity(intent);
            }
        });

        lyLearn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(getActivity(), LearnListActivity.class);
                getActivity().startActivity(intent);

            }
        });

        banner.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(int position) {

                // bannerInfo stays null until the banner request succeeds, and the position must
                // index bannerUrlArray, so taps before loading or past the list end are ignored.
                if (bannerInfo != null && bannerInfo.bannerUrlArray != null && bannerInfo.bannerUrlArray.size() > position) {
                    onBannerClick(position);
                }
            }
        });

        txRecommend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RecommendFriendActivity.show(getActivity(), 0);
            }
        });

        // Both listeners route to onPageScroll. The platform View listener exists only from API
        // 23, hence the version check, while the NestedScrollView listener below is set on every
        // API level.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            lyRoot.setOnScrollChangeListener(new View.OnScrollChangeListener() {
                @Override
                public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                    onPageScroll();
                }
            });
        }

        lyRoot.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                onPageScroll();
            }
        });


        groupLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GroupHomeActivity.show(getActivity());
            }
        });

        find_parkcar_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CustomWebActivity.showRequest(getActivity(), "http://parking.example/?mob=1", true);
            }
        });
    }

    /**
     * Finds every view the listeners and callbacks use, then sets up the recommendation list as a
     * horizontal carousel with entry and scroll animations.
     */
    private void initView() {
        find_parkcar_layout = rootView.findViewById(R.id.find_parkcar_layout);
        lyLearn = rootView.findViewById(R.id.lyLearn);
        lySchool = rootView.findViewById(R.id.lySchool);
        lyRoot = rootView.findViewById(R.id.lyRoot);
        lyBanner = rootView.findViewById(R.id.lyBanner);
        banner = (Banner) rootView.findViewById(R.id.banner);
        recommendList = (RecyclerView) rootView.findViewById(R.id.recommendList);
        txRecommend = rootView.findViewById(R.id.txRecommend);
        lyNearby = rootView.findViewById(R.id.lyNearby);
        lySport = rootView.findViewById(R.id.lySport);
        txMessageCount = rootView.findViewById(R.id.txMessageCount);
        groupLayout = rootView.findViewById(R.id.fend_group_layout);

        if (getActivity().getPackageManager().hasSystemFeature("android.hardware.sensor.stepcounter")) {
            lySport.setVisibility(View.GONE);
        } else {
            lySport.setVisibility(View.GONE);
        }
        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        // Horizontal orientation makes the cards scroll sideways, which is what gives onScrolled a
        // meaningful dx.
        manager.setOrientation(RecyclerView.HORIZONTAL);
        recommendList.setLayoutManager(manager);
        recommendAdapter = new RecommendAdapter();
        recommendList.setAdapter(recommendAdapter);
        recommendAdapter.onAttachedToRecyclerView(recommendList);
        new DefaultItemAnimator();
        recommendList.setFocusableInTouchMode(false);
        //列表进入时的动画效果
        TranslateAnimation translateAnimation = new TranslateAnimation(Variables.screenWidthForPortrait, 0, 0, 0);
        translateAnimation.setDuration(500);
        LayoutAnimationController lac = new LayoutAnimationController(translateAnimation);
        lac.setOrder(LayoutAnimationController.ORDER_NORMAL);
        recommendList.setLayoutAnimation(lac);
        manager.scrollToPosition(manager.findFirstVisibleItemPosition());
        recommendList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // dx is the change for this single scroll event, not a running total. Dragging
                // toward later cards gives a positive dx, for example 12, so the next attached
                // card slides in from the right.
                scrollX = dx;
            }
        });
    }

    /**
     * Requests page 1 with 10 entries. The list is replaced only when the response has a success
     * code and a non-empty list; a failure, an error code or an empty list leaves the current
     * cards and the "more" row as they were. The callback can arrive off the UI thread, so adapter
     * changes are posted with runOnUiThread.
     */
    private void getData() {
        FriendNetManager.mayknowpeople(1, 10, new CommonResponseListener() {
            @Override
            public void onSuccess(final Object successOb, String result) {
                if (successOb != null) {
                    final MayKnowFriendBean mayKnowFriendBean = (MayKnowFriendBean) successOb;
                    if (mayKnowFriendBean != null && ErrorCodeManager.isSucess(mayKnowFriendBean.errorCode, mayKnowFriendBean.errorMsg)) {
                        if (mayKnowFriendBean.data != null && !ListUtils.isEmpty(mayKnowFriendBean.data.mayKnowPeopleList)) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // setNewData replaces the whole list rather than appending, so
                                    // a refetch from the close button shows a fresh first page.
                                    recommendAdapter.setNewData(mayKnowFriendBean.data.mayKnowPeopleList);
                                    if (ListUtils.isEmpty(recommendAdapter.getData())) {
                                        txRecommend.setVisibility(View.GONE);
                                    } else {
                                        txRecommend.setVisibility(View.VISIBLE);
                                    }
                                    recommendAdapter.notifyDataSetChanged();
                                }
                            });
                        }
                    }
                }
            }

            @Override
            public void onFailure(Object failureObj) {

            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Cleared so that cards attached while the tab reappears are laid out without the slide-in
        // animation, because onViewAttachedToWindow returns early on 0.
        scrollX = 0;
        boolean isStarted = SharedHelper.get(Variables.user_id + "sportStarted", false);
        // The unread count is fetched only when the per-user flag written elsewhere is set, so the
        // badge keeps its last state otherwise.
        if (isStarted) {
            findLikeNum();
        }

        // Waits 100 ms on the application handler, then restores the banner-style status bar, but
        // only if a banner is shown and the page is not scrolled under the status bar.
        RenrenApplication.getApplicationHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (lyBanner.getVisibility() == View.VISIBLE && !isDark) {
                    ((NewDesktopActivity) getActivity()).changeStatusBar(false);
                }
            }
        }, 100);

        // Re-queried on every resume, so a server change to the parking entry is picked up when
        // the tab returns.
        isShowGroup();


    }

    /**
     * Parses the raw response text rather than successOb. errorCode 0 counts as success, and a
     * data.unReadCount of 3 shows "3" on the badge while 0 hides it. A missing data object or bad
     * JSON throws inside the try, is swallowed, and leaves the badge unchanged.
     */
    private void findLikeNum() {
        FindNetManager.getUnreadCount(null, new CommonResponseListener() {
            @Override
            public void onSuccess(Object successOb, String result) {
                if (!TextUtils.isEmpty(result)) {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        int error_code = jsonObject.optInt("errorCode");
                        if (error_code == 0) {
                            JSONObject dataObj = jsonObject.optJSONObject("data");
                            int likeNum = dataObj.optInt("unReadCount");
                            if (likeNum > 0) {
                                txMessageCount.setVisibility(View.VISIBLE);
                                txMessageCount.setText(likeNum + "");
                            } else {
                                txMessageCount.setVisibility(View.GONE);
                            }
                        }
                    } catch (Exception e) {

                    }
                }
            }

            @Override
            public void onFailure(Object failureObj) {

            }
        });
    }

    /**
     * Builds a new list on each call with one entry per label, four in all, pairing each label
     * with the icon at the same index.
     */
    public List<ActionsInfo> getActions() {
        List<ActionsInfo> list = new ArrayList<>();
        for (int i = 0; i < actionsList.length; i++) {
            ActionsInfo info = new ActionsInfo();
            info.drawable = actionIcon[i];
            info.showText = actionsList[i];
            list.add(info);
        }
        return list;
    }

    /**
     * A full-screen popup offering to start sports data reporting; Cancel only dismisses it.
     */
    class StartPopup extends PopupWindow {
        private TextView txCancel, txStart;

        public StartPopup(Activity context) {
            super(context);
            View view = View.inflate(context, R.layout.popup_go_repoer, null);
            setContentView(view);
            setHeight(ScreenUtils.getScreenHeight(context));
            setWidth(ScreenUtils.getScreenWidth(context));
            // Focusable so the popup takes key input, including the back key, while it is shown.
            setFocusable(true);
            setBackgroundDrawable(new BitmapDrawable());
            initView(view);
        }

        private void initView(View view) {
            txCancel = view.findViewById(R.id.txCancel);
            txStart = view.findViewById(R.id.txStart);
            txCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
            txStart.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Rechecks the same per-user flag as the tile click before asking the server
                    // to turn reporting on.
                    boolean isStarted = SharedHelper.get(Variables.user_id + "sportStarted", false);
                    if (!isStarted) {
                        openSwitch(true);
                    }
                }
            });
        }
    }

    /**
     * Maps the boolean to the server value for the sports data report setting: true sends 0 and
     * false sends 1. Both callbacks are empty, so the result is not shown to the user or stored
     * locally.
     */
    public void openSwitch(boolean open) {
        SettingNetManager.batchupdate(open ? 0 : 1, SettingNetManager.SPORTS_DATA_REPORT, new CommonResponseListener() {
            @Override
            public void onSuccess(Object successOb, String result) {
            }

            @Override
            public void onFailure(Object failureObj) {

            }
        });
    }

    /**
     * Written by the banner callback and read by the banner click path; it is null until the first
     * successful banner response.
     */
    private BannerInfo bannerInfo;

    /**
     * The banner response arrives on a network callback, so view changes are posted to the UI
     * thread here.
     */
    private void setBannerView(final List<String> imgs) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                setBannerData(imgs);
            }
        });
    }

    private void getNativeAd(List<String> imgs) {
    }

    /**
     * 获取banner的可见性
     */
    private void getBannerVisisble() {
        // Converts each server entry into a BannerItem, copying imgUrl into coverUrl and url into
        // extras.rrTopicLink. pageUrl is not set here, so clicks on these banners use rrTopicLink.
        // A null result or a failure leaves the banner as it is. An empty data list skips banner
        // setup entirely.
        FindNetManager.getBannerFromNacos(BannerInfo.class, new CommonResponseListener() {
            @Override
            public void onSuccess(Object successOb, String result) {
                if (successOb != null) {
                    bannerInfo = (BannerInfo) successOb;
                    if (!ListUtils.isEmpty(bannerInfo.data)) {
                        // A new array is built on each response, so a repeated request replaces
                        // the earlier items instead of adding to them.
                        bannerInfo.bannerUrlArray = new ArrayList<BannerItem>();
                        for (int i = 0; i < bannerInfo.data.size(); i++) {
                            BannerItem bannerItem = new BannerItem();
                            bannerItem.coverUrl = bannerInfo.data.get(i).imgUrl;
                            bannerItem.extras = new BannerItem.Extras();
                            bannerItem.extras.rrTopicLink = bannerInfo.data.get(i).url;
                            bannerInfo.bannerUrlArray.add(bannerItem);
                        }
                        final List<String> images = getImages(bannerInfo);
                        setBannerView(images);

                        RenrenApplication.getApplicationHandler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                getNativeAd(images);
                            }
                        }, 1000);

                    } else {
                        getNativeAd(new ArrayList<String>());
                    }

                }

            }

            @Override
            public void onFailure(Object failureObj) {

            }
        });
    }

    /**
     * 设置banner数据
     */
    private void setBannerData(List<String> images) {
        // With no images the scroll view gets a top margin equal to the status bar height, so
        // content starts below the status bar, and the host switches the status bar style. The
        // cast requires lyRoot's parent to be a LinearLayout.
        if (ListUtils.isEmpty(images)) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) lyRoot.getLayoutParams();
            params.topMargin = UIUtils.getStatusBarHeight(getActivity());
            lyRoot.setLayoutParams(params);
            ((NewDesktopActivity) getActivity()).changeStatusBar(true);
            return;
        }
        // Images load through Glide. start must come after setImages for the pages to exist, and
        // auto play then cycles them.
        banner.setImages(images).setImageLoader(new GlideImageLoader());
        banner.start();
        banner.setVisibility(View.VISIBLE);
        banner.startAutoPlay();
        // The banner container becomes visible, which is the condition onPageScroll and the
        // onResume runnable check before touching the status bar.
        lyBanner.setVisibility(View.VISIBLE);
        ((NewDesktopActivity) getActivity()).changeStatusBar(false);
    }

    /**
     * Skips null items, so banner positions match bannerUrlArray indexes only while no item is
     * null; the items built in getBannerVisisble are never null.
     */
    private List<String> getImages(BannerInfo bannerInfo) {
        List<String> images = new ArrayList<>();
        for (BannerItem item : bannerInfo.bannerUrlArray) {
            if (item != null) {
                images.add(item.coverUrl);
            }
        }
        return images;
    }

    /**
     * 从推荐列表中删除好友
     */
    public void deleteFriend(long uid) {
        if (recommendAdapter != null) {
            MayKnowFriendBean.DataEntity.MayKnowPeopleListEntity friendItem = null;
            for (int i = 0; i < recommendAdapter.getData().size(); i++) {
                if (recommendAdapter.getData().get(i).userId == uid) {
                    friendItem = recommendAdapter.getData().get(i);
                    break;
                }
            }
            if (friendItem != null) {
                recommendAdapter.getData().remove(friendItem);
                recommendAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Asks every HomeFragment in the activity's container to drop the recommendation for this uid,
     * so a card closed here also leaves the home feed. It does nothing when the fragment is
     * detached or no HomeFragment exists.
     */
    private void deleteFeedFriend(long uid) {
        if (getActivity() != null) {
            List<BaseFragment> containerByClass = getActivity().getContainerManage().findContainerByClass(HomeFragment.class);
            if (!ListUtils.isEmpty(containerByClass)) {
                FeedSyncParams params = new FeedSyncParams();
                params.deleteRecommendId(uid);
                for (int i = 0; i < containerByClass.size(); i++) {
                    HomeFragment homeFragment = (HomeFragment) containerByClass.get(i);
                    homeFragment.syncFeed(params);
                }
            }
        }
    }

    /**
     * Binds each suggested person to the adapter_recommend card and slides cards in sideways as
     * they scroll into view.
     */
    class RecommendAdapter extends BaseQuickAdapter<MayKnowFriendBean.DataEntity.MayKnowPeopleListEntity, BaseViewHolder> {

        public RecommendAdapter() {
            super(R.layout.adapter_recommend);
        }

        long enterWindowTime = 0;//卡片可见的开始时间

        @Override
        protected void convert(BaseViewHolder helper, final MayKnowFriendBean.DataEntity.MayKnowPeopleListEntity item) {
            helper.setText(R.id.tx_name, item.nickName)
                    .setText(R.id.txReason, item.reason);
            Glide.with(getActivity()).load(item.headUrl).into((RoundedImageView) helper.getView(R.id.img_head));
            TextView txFocus = helper.getView(R.id.tx_focus);
            if (item.isFriend) {
                txFocus.setText("聊天");
                txFocus.setBackgroundResource(R.drawable.newfriends_unselect);
            } else {
                txFocus.setText("加好友");
                txFocus.setBackgroundResource(R.drawable.focus_select);
            }
            // Closing a card tells the server, removes the card, tells the home feed, and
            // refreshes the list. With 10 cards, closing 6 leaves 4, which is under 5, so page 1
            // is fetched again and replaces the list; closing the last card hides the "more" row
            // instead.
            helper.getView(R.id.img_close).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    FeedApiManager.closeRecommendFriend(item.userId);
                    // The position is read when the click happens, not at bind time, so earlier
                    // removals do not make it point at the wrong card.
                    getData().remove(helper.getAdapterPosition());
                    deleteFeedFriend(item.userId);
                    notifyDataSetChanged();
                    if (getData().size() == 0) {
                        txRecommend.setVisibility(View.GONE);
                    } else if (getData().size() < 5) {
                        // Qualified with FindFragment.this because inside the adapter a bare
                        // getData() resolves to the adapter's own item list.
                        FindFragment.this.getData();
                    }
                }
            });

            // Routes clicks on this button to the child click listener set up in initListener.
            helper.addOnClickListener(R.id.tx_focus);

        }


        @Override
        public void onViewAttachedToWindow(BaseViewHolder holder) {
            super.onViewAttachedToWindow(holder);

            if (scrollX == 0) {
                return;
            }
            int startTranslateX = Methods.computePixelsWithDensity(50);
            if (scrollX < 0) {
                startTranslateX = -startTranslateX;
            }
            TranslateAnimation translateAnimation = new TranslateAnimation(startTranslateX, 0, 0, 0);
            translateAnimation.setDuration(800);
            holder.itemView.startAnimation(translateAnimation);
            enterWindowTime = System.currentTimeMillis();

        }

        @Override
        public void onViewDetachedFromWindow(BaseViewHolder holder) {
            super.onViewDetachedFromWindow(holder);
            // Clears any running slide so a recycled view does not carry it into its next bind.
            holder.itemView.clearAnimation();
        }
    }

    /**
     * 页面滚动监听
     */
    private void onPageScroll() {
        if (lyBanner.getVisibility() == View.VISIBLE) {
            Rect rect = new Rect();
            lyBanner.getGlobalVisibleRect(rect);
            if ((rect.bottom - UIUtils.getStatusBarHeight(getActivity())) <= 50) {
                int rate = rect.bottom - UIUtils.getStatusBarHeight(getActivity());
                if (rate - 50 > 0) {
                    int alpha = (int) ((1 - (rate - 50) / 50f) * 255);
                    UIUtils.initState(getActivity(), ((NewDesktopActivity) getActivity()).ll_bar_bottom, Color.WHITE, alpha, true);
                } else {
                    UIUtils.initState(getActivity(), ((NewDesktopActivity) getActivity()).ll_bar_bottom, Color.WHITE, true);
                }
                isDark = true;
            } else {
                isDark = false;
                UIUtils.initState(getActivity(), ((NewDesktopActivity) getActivity()).ll_bar_bottom, Color.TRANSPARENT, false);
            }
        }
    }

    /**
     * A pageUrl equal to the fixed topic link opens the topic screen with rrTopicLink. Otherwise a
     * non-empty pageUrl takes priority over rrTopicLink, and if both are empty the tap does
     * nothing. Any exception, such as a changed list size, is caught and printed.
     */
    private void onBannerClick(int position) {
        try {
            BannerItem item = bannerInfo.bannerUrlArray.get(position);
            if (item != null) {
                String pageUrl = item.pageUrl;
                String clickUrl = "";
                if (item.extras != null) {
                    clickUrl = bannerInfo.bannerUrlArray.get(position).extras.rrTopicLink;
                }
                if (TextUtils.equals("RR://TimeLine/Topic", pageUrl)) {
                    TopicDetailActivity.show(getActivity(), "#牛耳人人盛典#", clickUrl);
                } else {
                    if (!TextUtils.isEmpty(pageUrl)) {
                        clickUrl = pageUrl;
                    }
                    if (!TextUtils.isEmpty(clickUrl)) {
                        ParSingUrlUtils.pageUrlClick(getActivity(), clickUrl, "rr_h5_hammergame_banner_click", true);
                    }
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 根据服务端配置处理小组和找车位入口
     */
    private void isShowGroup() {
        ServiceProvider.getShowGroupIds(new ResponseListener<String>() {
            @Override
            public void onSuccess(String s, String o) {
                if (!TextUtils.isEmpty(s)) {
                    try {
                        JSONObject object = new JSONObject(s);
                        String groupShowIds = object.optString("groupshowUids");
                        if (!TextUtils.isEmpty(groupShowIds)) {
                            String[] ids = groupShowIds.split(",");
                            if (ids != null && ids.length > 0) {
                                for (String id : ids) {
                                    if (TextUtils.equals(String.valueOf(Variables.user_id), id)) {
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                View view = groupLayout;
                                            }
                                        });

                                        break;
                                    }
                                }
                            }
                        }
                        // optInt returns 0 when parkingSpace is absent or not a number, so such a
                        // config also hides the parking entry, and nothing in this method makes it
                        // visible again.
                        int isShowParkCar = object.optInt("parkingSpace"); // 车位寻找按钮隐藏入口
                        if (isShowParkCar == 0){
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    find_parkcar_layout.setVisibility(View.GONE);

                                }
                            });
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(int i, String s, String s1) {
                // A failure is logged only, so the entries keep whatever visibility they already
                // had.
                L.e("isShowGroup", s);
            }
        });
    }
}
