/*
 * Shows the home feed in a pull-to-refresh list, or a login prompt when no user is logged in, and
 * drives it through a HomeFeedPresenter created with this fragment as its view. The presenter
 * calls back into initFeedList, notifyList, showNoMoreView and showInformationHint. The fragment
 * passes refresh, load-more, scroll-idle video playback, activity results and feed sync requests
 * back to the presenter. The showInformation flag is shared between the presenter callback, the
 * close button and updateHeadView, and it decides which hint header sits above the list. Views
 * must be bound before the presenter is created and initialised, because initialisation
 * immediately reads the list view and the start mode.
 */
package com.obvadex.renren.android.feed.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obvadex.base.utils.SPUtil;
import com.obvadex.renren.android.R;
import com.obvadex.renren.android.action.bean.ActionConfigBean;
import com.obvadex.renren.android.campuslibrary.utils.AnimationUtils;
import com.obvadex.renren.android.common.listeners.DismissResultListener;
import com.obvadex.renren.android.newsfeed.FloatingMusicPlayerManager;
import com.obvadex.renren.android.common.views.recyclerviews.xrecyclerView.CommonRecycleView;
import com.obvadex.renren.android.common.views.recyclerviews.xrecyclerView.XRecyclerView;
import com.obvadex.renren.android.contact.page.PhoneFriendActivity;
import com.obvadex.renren.android.feed.adapter.FeedAdapter;
import com.obvadex.renren.android.feed.bean.FeedItem;
import com.obvadex.renren.android.feed.bean.FeedSyncParams;
import com.obvadex.renren.android.feed.presenter.HomeFeedPresenter;
import com.obvadex.renren.android.feed.presenter.iview.HomeFeedView;
import com.obvadex.renren.android.feed.viewbinder.binder.VideoViewBinder;
import com.obvadex.renren.android.img.ImageLoaderManager;
import com.obvadex.renren.android.img.recycling.RecyclingLoadImageEngine;
import com.obvadex.renren.android.login.activitys.ChooseLoginValidationActivity;
import com.obvadex.renren.android.login.utils.LoginNetUtils;
import com.obvadex.renren.android.login.utils.LoginUtils;
import com.obvadex.renren.android.model.operations.LoginRecordUtil;
import com.obvadex.renren.android.profile.personal.PersonalFragment;
import com.obvadex.renren.android.profile.personal.activity.PersonalEditUserInfoActivity;
import com.obvadex.renren.android.profile.personal.bean.UserLoginRecordBean;
import com.obvadex.renren.android.publisher.activity.SendStatusActivity;
import com.obvadex.renren.android.service.VoiceMediaBinder;
import com.obvadex.renren.android.ui.base.fragment.BaseFragment;
import com.obvadex.renren.android.utils.BIUtils;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.utils.Variables;
import com.obvadex.renren.android.view.ActionDialog;
import com.obvadex.renren.android.view.FeedPrivacyDialog;
import com.obvadex.renren.android.view.FloatingMusicPlayerView;
import com.obvadex.renren.net.INetRequest;
import com.obvadex.renren.utils.SysUtils;
import com.obvadex.renren.utils.json.JsonObject;
import com.obvadex.renren.utils.json.JsonValue;

import java.util.List;

public class TempHomeFeedFragment extends BaseFragment implements HomeFeedView, View.OnClickListener {
    /**
     * Class name plus the creation time in milliseconds gives each instance its own tag, which is
     * handed to the presenter.
     */
    private final String tagName = getClass().getSimpleName() + System.currentTimeMillis();
    private View contentView;

    private CommonRecycleView rvNewsFeed;
    private HomeFeedPresenter presenter;
    private FeedAdapter mAdapter;

    private ImageView loadingView;
    private RelativeLayout rl_loading;
    private RelativeLayout rl_login;
    private Animation loadingAnim;

    private FloatingMusicPlayerView floatingMusicPlayerView;

    private boolean isRequestPermission;

    private TextView iv_login;

    private boolean showContactsPermissions = false;
    /**
     * Set by the presenter through showInformationHint and cleared by the hint's close button;
     * getTopViewStatus and updateHeadView read it to choose the header.
     */
    private boolean showInformation = false;
    /**
     * Timestamp of the last onResume; it stays 0 until the first resume, so onPause skips the
     * dwell-time event if the fragment was never resumed.
     */
    private long showTime = 0L;

    @Override
    protected View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching, because the fragment host adds the returned view itself.
        contentView = inflater.inflate(R.layout.fragment_home_feed_layout, container, false);
        // Binds the views first so that initDate, which calls updateHeadView on rvNewsFeed, finds
        // them set.
        initViews();
        presenter = new HomeFeedPresenter(getActivity(),this,tagName);
        initDate();

        return contentView;
    }

    /**
     * Looks up the views and chooses between the feed with its spinner and the login prompt from
     * the login state when the view is created.
     */
    private void initViews() {
        rvNewsFeed = contentView.findViewById(R.id.rv_home_feed_list);
        loadingView = (ImageView) contentView.findViewById(R.id.iv_header_loading);
        rl_loading = (RelativeLayout) contentView.findViewById(R.id.rl_loading);
        rl_login = (RelativeLayout) contentView.findViewById(R.id.rl_login);
        iv_login = (TextView) contentView.findViewById(R.id.iv_login);
        iv_login.setOnClickListener(this);
        if (LoginUtils.isLogin()) {
            rl_loading.setVisibility(View.VISIBLE);
            rvNewsFeed.setVisibility(View.VISIBLE);
            rl_login.setVisibility(View.GONE);
        } else {
            rl_loading.setVisibility(View.GONE);
            rvNewsFeed.setVisibility(View.GONE);
            rl_login.setVisibility(View.VISIBLE);
        }
        // Runs last, after contentView exists, because it looks up the floating player inside it.
        registerOpenFloatingMusicListener();
    }

    private void initDate() {
        presenter.initData(null);
        // Runs after initData so the header is chosen from the start mode the presenter holds at
        // that point.
        updateHeadView();
    }

    /**
     * Clears before adding, so at most one hint header is in the list and each call replaces the
     * previous one.
     */
    private void setTopView(View topView) {
        rvNewsFeed.clearHeaderView();
        rvNewsFeed.addHeaderView(topView);
    }

    /**
     * 更新头视图
     */
    @Override
    public void updateHeadView() {
        // In start mode 0 the fragment picks the header itself (the information hint or nothing).
        // In any other mode it clears the header and leaves the choice to the presenter, passing
        // the status code.
        if (presenter.getStartMode() == 0) {
            if (showInformation) {
                showInformation();
            } else {
                rvNewsFeed.clearHeaderView();
            }
        } else {
            rvNewsFeed.clearHeaderView();
            //显示顶部视图
            presenter.updateTopViewStatus(getTopViewStatus());
        }
    }

    @Override
    public int getTopViewStatus() {
        if (!showInformation) {
            return 3;
        }
        int status = 0;
        if (showInformation) {
            status += 2;
        }
        return status;
    }

    /**
     * 显示通讯录权限提示
     */
    private void showContactsPermissions() {
        // Inflated with no parent and then installed as the only list header through setTopView.
        View vsHintContactsPermissions = View.inflate(getActivity(), R.layout.contacts_permissions_layout, null);
        if (vsHintContactsPermissions != null) {
            setTopView(vsHintContactsPermissions);
            View closeView = vsHintContactsPermissions.findViewById(R.id.iv_close_contacts_permissions_hint);
            closeView.setVisibility(View.VISIBLE);
            closeView.setOnClickListener(getCloseContactsPermissionsClick());
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) vsHintContactsPermissions.getLayoutParams();
            // Top and bottom margins both get the value computePixelsWithDensity returns for 5.
            // Elevation is that value minus 2, so a margin of 10 gives an elevation of 8.
            layoutParams.bottomMargin = layoutParams.topMargin = Methods.computePixelsWithDensity(5);
            vsHintContactsPermissions.setLayoutParams(layoutParams);
            // setElevation exists only from API 21 (Lollipop), so older devices get the hint
            // without a shadow.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                vsHintContactsPermissions.setElevation(layoutParams.topMargin - 2);
            }
            vsHintContactsPermissions.setOnClickListener(getContactsPermissionsClick());
        }
    }

    /**
     * 显示完善信息提示
     */
    private void showInformation() {
        View hintInformationLayout = View.inflate(getActivity(), R.layout.information_hint_layout, null);
        if (hintInformationLayout != null) {
            setTopView(hintInformationLayout);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) hintInformationLayout.getLayoutParams();
            // Same margin and elevation rule as the contacts hint: the elevation is always 2 less
            // than the top margin.
            layoutParams.bottomMargin = layoutParams.topMargin = Methods.computePixelsWithDensity(5);
            hintInformationLayout.setLayoutParams(layoutParams);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                hintInformationLayout.setElevation(layoutParams.topMargin - 2);
            }
            View closeView = hintInformationLayout.findViewById(R.id.iv_close_information_hint);
            closeView.setVisibility(View.VISIBLE);
            // The close button clears the hint and records the dismissal. A tap anywhere else on
            // the layout opens the profile editor.
            closeView.setOnClickListener(getCloseInformationClick());
            hintInformationLayout.setOnClickListener(getInformationClick());
        }
    }


    /**
     * 显示完善信息 通讯录提示
     */
    private void showContactsPermissionAndInformation() {
        // Combined header with two separate tap targets, one for the information editor and one
        // for contacts, and no close button.
        View hintInformationContactsLayout = View.inflate(getActivity(), R.layout.contacts_information_hint_layout, null);
        if (hintInformationContactsLayout != null) {
            setTopView(hintInformationContactsLayout);
            hintInformationContactsLayout.findViewById(R.id.view_home_top_information).setOnClickListener(getInformationClick());
            hintInformationContactsLayout.findViewById(R.id.view_home_top_contacts).setOnClickListener(getContactsPermissionsClick());
        }
    }

    //关闭通讯录权限提示
    private View.OnClickListener getCloseContactsPermissionsClick() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The counter is kept per user by appending the user id to the key. It defaults to
                // 0, so the first close stores 1, the second stores 2, and so on.
                int closeAddressNumber = SPUtil.getInt("closeAddressNumber" + Variables.user_id, 0);
                SPUtil.putInt("closeAddressNumber" + Variables.user_id, closeAddressNumber + 1);
                showContactsPermissions = false;
                // Re-evaluates the header so the dismissed hint disappears at once.
                updateHeadView();
            }
        };
    }

    //通讯录权限提示---点击事件
    private View.OnClickListener getContactsPermissionsClick() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                boolean isPermission = SPUtil.getBoolean("denyPermission", false);
            }
        };
    }

    //关闭完善信息提示
    private View.OnClickListener getCloseInformationClick() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showInformation = false;
                updateHeadView();
                //记录关闭头上完善信息时间 和 次数
                UserLoginRecordBean userLoginRecordBean = LoginRecordUtil.getInstance().get();
                if (userLoginRecordBean != null) {
                    userLoginRecordBean.showInfoHintTime = System.currentTimeMillis();
                    userLoginRecordBean.showInfoHintTimeCount++;
                    LoginRecordUtil.getInstance().save(userLoginRecordBean);
                }
            }
        };
    }

    //完善信息提示--点击事件
    private View.OnClickListener getInformationClick() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Logs the analytics event before opening the editor for the current user, whose
                // id is passed under the "userid" extra.
                BIUtils.onEvent(getActivity(), "rr_app_news_perfectdata");

                Intent userEditorIntent = new Intent(getActivity(), PersonalEditUserInfoActivity.class);
                userEditorIntent.putExtra("userid", Variables.user_id);
                startActivity(userEditorIntent);
            }
        };
    }

    /**
     * 显示loading
     */
    private void showLoading(boolean isShow) {
        // Does nothing until initViews has bound loadingView. The spinner is shown only for a
        // logged-in user; a logged-out user always gets it hidden.
        if (loadingView != null) {
            if (isShow) {
                if (LoginUtils.isLogin()) {
                    rl_loading.setVisibility(View.VISIBLE);
                    // The rotation is created once and reused. It is started only when none is
                    // attached, so repeated calls don't restart the spin.
                    if (loadingAnim == null) {
                        loadingAnim = AnimationUtils.getCenterRotateAnimation();
                    }
                    if (loadingView.getAnimation() == null) {
                        loadingView.startAnimation(loadingAnim);
                    }
                } else {
                    rl_loading.setVisibility(View.GONE);
                    loadingView.clearAnimation();
                }
            } else {
                rl_loading.setVisibility(View.GONE);
                loadingView.clearAnimation();
            }
        }
    }

    private void setContactOpenStatus(int status) {
        // The response is cast to JsonObject and only passed to Methods.noError. No other result
        // is used.
        LoginNetUtils.setContactOpenStatus(status, (INetRequest request, JsonValue response) -> {
            JsonObject jsonObject = (JsonObject) response;
            Methods.noError(request, jsonObject);
        });
    }

    private void registerOpenFloatingMusicListener() {
        if (floatingMusicPlayerView == null) {
            floatingMusicPlayerView = (FloatingMusicPlayerView) contentView.findViewById(R.id.floating_music_player);
        }
        // Each time the manager asks to open the floating player, the media binder is handed to
        // the view, if the layout contains one.
        FloatingMusicPlayerManager.getInstance().registerOpenFloatingMusicListener((VoiceMediaBinder mediaBinder) -> {
            if ((floatingMusicPlayerView != null)) {
                floatingMusicPlayerView.openPlayer(mediaBinder);
            }
        });
    }

    @Override
    public void showInformationHint(boolean isShowHint) {
        showInformation = isShowHint;
        updateHeadView();
    }

    //更新隐私设置dialog
    @Override
    public void showFeedPrivacyDialog() {
        FeedPrivacyDialog.showDialog(getActivity());
    }

    @Override
    public void showActionDialog(ActionConfigBean dialogBean, DismissResultListener listener) {
        // If the activity is gone or finishing, no dialog is shown, but the listener is still
        // notified so the caller's dismiss handling continues.
        if (getActivity() == null || getActivity().isFinishing()) {
            listener.onDismiss();
            return;
        }
        ActionDialog.showActionDialog(getActivity(), dialogBean, new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Forwards the dialog's dismissal to the caller's listener, so it fires exactly
                // once whichever way the dialog closes.
                listener.onDismiss();
            }
        });
    }

    /**
     * 初始化Feedlist
     * @param feedItems
     */
    @Override
    public void initFeedList(List<FeedItem> feedItems) {

        //adapter
        mAdapter = new FeedAdapter(getActivity(), rvNewsFeed, feedItems) {
            @Override
            public void removeItem(FeedItem feedItem) {
                // After the adapter removes the item itself, the deleted item's source id is sent
                // to every open PersonalFragment so their feeds drop it too.
                super.removeItem(feedItem);
                FeedSyncParams feedSyncParams = new FeedSyncParams();
                feedSyncParams.addDeleteSourceId(feedItem.getItem().id);
                if (TempHomeFeedFragment.this.getActivity() != null) {
                    List<BaseFragment> containerByClass = TempHomeFeedFragment.this.getActivity().getContainerManage().findContainerByClass(PersonalFragment.class);
                    //同步Feed
                    for (int i = 0; containerByClass != null && i < containerByClass.size(); i++) {
                        if (containerByClass.get(i) instanceof PersonalFragment) {
                            PersonalFragment personalFragment = (PersonalFragment) containerByClass.get(i);
                            personalFragment.syncFeed(feedSyncParams);
                        }
                    }
                }
            }
        };
        rvNewsFeed.setLayoutManager(new LinearLayoutManager(getActivity()));
        rvNewsFeed.setAdapter(mAdapter);
        //下拉刷新相关
        rvNewsFeed.setPullRefreshEnabled(true);
        rvNewsFeed.setCustomEmptyView(getEmptyView());
        //停止滚动的时候播放视频
        rvNewsFeed.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // When scrolling stops, image loading resumes and the presenter plays videos in
                // the visible rows. While dragging or settling, image loading is paused to keep
                // the scroll smooth.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    ImageLoaderManager.setPauseState(false);
                    RecyclingLoadImageEngine.resume();
                    presenter.playListVideo(rvNewsFeed);
                }else if(newState == RecyclerView.SCROLL_STATE_DRAGGING || newState == RecyclerView.SCROLL_STATE_SETTLING){
                    ImageLoaderManager.setPauseState(true);
                    RecyclingLoadImageEngine.pause();
                }
            }
        });

        rvNewsFeed.setRecyclerListener(new RecyclerView.RecyclerListener() {
            @Override
            public void onViewRecycled(RecyclerView.ViewHolder holder) {
                View itemView = holder.itemView;
                if (itemView.getTag() instanceof VideoViewBinder) {
                }
            }
        });

        // Passes 3 as the load-more threshold to the list. Load-more and refresh are forwarded
        // only when the presenter still exists.
        rvNewsFeed.setLimitNumberToCallLoadMore(3);
        rvNewsFeed.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                if (presenter != null) {
                    presenter.refreshFeed();
                }
            }

            @Override
            public void onLoadMore() {
                if (presenter != null) {
                    presenter.loadMoreFeed();
                }
            }
        });
    }

    @Override
    public void showNoMoreView() {
        // Doesn't mark the end of the list when the first page is empty, so the empty view shows
        // instead of a no-more footer. It is also skipped in start mode 2.
        if (rvNewsFeed != null) {
            //当第一页没数据的时候
            if (presenter.getFeedItems().size() <= 0) {
                return;
            }
            if (presenter.getStartMode() == 2) {
                return;
            }
            rvNewsFeed.setNoMore(true);
        }
    }

    @Override
    public void notifyList() {
        if (presenter != null && mAdapter != null && rvNewsFeed != null) {
            // Both the refresh and load-more indicators are stopped, because this callback serves
            // either kind of request.
            mAdapter.notifyAdapter();
            rvNewsFeed.refreshComplete();
            rvNewsFeed.loadMoreComplete();

            // With no items the spinner stays visible (for a logged-in user); once items arrive it
            // is hidden.
            if ( presenter.getFeedItems().size() == 0 ) {
                showLoading(true);
            } else {
                showLoading(false);
            }
        }
    }

    @Override
    public void showRootLayoutStatus(int typeStatus) {

    }


    //空页面
    private View emptyView;

    private View getEmptyView() {
        // Inflated lazily once and reused. Its send button opens the status composer.
        if (emptyView == null) {
            emptyView = LayoutInflater.from(getActivity()).inflate(R.layout.empty_home_feed_layout, null);
            emptyView.findViewById(R.id.tv_home_feed_empty_send).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SendStatusActivity.show(getActivity());
                }
            });
        }
        return emptyView;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_login:
                // Opens the login validation screen from the prompt shown to logged-out users.
                getActivity().startActivity(new Intent(getActivity(), ChooseLoginValidationActivity.class));
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Codes 1000 and 2014 only redraw the list when the result reports a changed user name.
        // Code 1004 is ignored here. Any other code goes to the presenter.
        switch (requestCode) {
            case 1000:
            case 2014:

                if (resultCode == Activity.RESULT_OK && data != null) {
                    boolean isChangeUserName = data.getBooleanExtra("isChangeUserName", false);
                    if (isChangeUserName) {
                        if (mAdapter != null) {
                            mAdapter.notifyAdapter();
                        }
                    }
                }
                break;

            case 1004:
                break;

            default:
                if (presenter != null) {
                    presenter.onActivityResult(getActivity(),requestCode, resultCode, data);
                }
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        showTime = System.currentTimeMillis();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Reports the time since onResume in whole seconds together with the current feed size.
        // For example, 95500 ms becomes 95, with integer division dropping the remainder.
        if (showTime != 0) {
            //统计停留在动态的时间
            int feedCount = 0;
            if (presenter != null) {
                feedCount = presenter.getFeedItems().size();
            }
            BIUtils.onEvent(getActivity(), "rr_app_news", (System.currentTimeMillis() - showTime) / 1000L, feedCount);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void scrollToTop() {
        if (rvNewsFeed != null) {
            rvNewsFeed.scrollToPosition(0);
        }
    }

    @Override
    public void pullToRefresh() {
        if (rvNewsFeed != null) {
            rvNewsFeed.scrollToPosition(0);
            // Scrolls to the top first so the pull-to-refresh header is in view when the refresh
            // starts.
            rvNewsFeed.refresh();
        }
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {

            case 1004:
                // Granted: the contacts hint flag is cleared, the header is rebuilt and the phone
                // friends screen opens. Denied: the stored deny flag is read, then always set
                // true.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    //更新头部视图
                    showContactsPermissions = false;
                    updateHeadView();
                    //跳转到通讯录页面
                    Intent intent = new Intent(getActivity(), PhoneFriendActivity.class);
                    startActivity(intent);
                } else {
                    //当没有权限时
                    boolean isPermission = SPUtil.getBoolean("denyPermission", false);
                    SPUtil.putBoolean("denyPermission", true);
                    // SysUtils.startPermission is called only when a denial had already been
                    // stored. The first denial just records the flag, and every later denial calls
                    // it.
                    if (isPermission) {
                        SysUtils.startPermission(getActivity(), requestCode);
                    }
                }
                break;
            default:
                break;
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            // Unbinds the presenter when the fragment is destroyed, so its callbacks stop reaching
            // this view.
            presenter.unBindPresenter();
        }
    }

    @Override
    public void syncFeedList(FeedSyncParams feedSyncParams) {
        // Feed changes made elsewhere are applied through the presenter; this does nothing if the
        // presenter is not set.
        if (presenter != null) {
            presenter.syncFeedList(feedSyncParams);
        }
    }

}
