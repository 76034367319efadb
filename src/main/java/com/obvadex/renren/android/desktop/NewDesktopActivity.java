package com.obvadex.renren.android.desktop;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.emotion.utils.EmotionsTools;
import com.obvadex.renren.android.home.FindFragment;
import com.obvadex.renren.android.home.HomeFragment;
import com.obvadex.renren.android.lib.im.event.UnReadCountUpdateEvent;
import com.obvadex.renren.android.lib.im.event.UpdateConverstationEvent;
import com.obvadex.renren.android.live.preview.LivePreRoomActivity;
import com.obvadex.renren.android.login.utils.LoginUtils;
import com.obvadex.renren.android.desktop.services.MainInitializeService;
import com.obvadex.renren.android.news.NewsPushService;
import com.obvadex.renren.android.publisher.photo.PhotoManager;
import com.obvadex.renren.android.profile.personal.PersonalFragment;
import com.obvadex.renren.android.publisher.InputPublisherActivity;
import com.obvadex.renren.android.ui.base.BaseActivity;
import com.obvadex.renren.android.ui.base.fragment.BaseFragment;
import com.obvadex.renren.android.ui.newui.BottomSheetBar;
import com.obvadex.renren.android.webview.BaseWebViewFragment;
import com.obvadex.renren.android.utils.UIUtils;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMValueCallback;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.Arrays;

/**
 * The home screen: a bottom bar (HOME, CHAT, "+", FIND, SELF) over the page of the chosen tab.
 * Each tab's page is created once and brought back to the top of the activity's fragment stack
 * when its tab is chosen again.
 * <p>
 * Extras: "extra_show_tab_type" picks the tab (0 HOME, 1 CHAT, 2 FIND, 3 SELF) and
 * "extra_sub_fragment_data" is the bundle handed to that tab's page.
 */
public class NewDesktopActivity extends BaseActivity implements BottomSheetBar.OnTabSelectListener {

    public static final String EXTRA_SHOW_TAB_TYPE = "extra_show_tab_type";
    public static final String EXTRA_SUB_FRAGMENT_DATA = "extra_sub_fragment_data";
    public static final String ACTION_FINISH_DESKTOP = "finish_desktop_activity";

    /** Placeholder under the status bar; pages colour it through {@link #changeStatusBar}. */
    public View ll_bar_bottom;

    private BottomSheetBar mBottomSheetBar;
    private View mTabBar;
    private final BaseFragment[] mTabFragments = new BaseFragment[4];

    private final BroadcastReceiver mFinishReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    };

    @Override
    public boolean supportFragment() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_desktop);
        ll_bar_bottom = findViewById(R.id.ll_bar_bottom);
        mBottomSheetBar = (BottomSheetBar) findViewById(R.id.bottomSheetBar);
        mTabBar = mBottomSheetBar.findViewById(R.id.ly_bottom_bar);
        mBottomSheetBar.setOnTabSelectListener(this);
        registerReceiver(mFinishReceiver, new IntentFilter(ACTION_FINISH_DESKTOP));
        EventBus.getDefault().register(this);
        DesktopActivityManager.getInstance().setDesktopActivity(this);
        showTabFromIntent(getIntent());
        updateUnreadCount();
        // The resident service keeps the talk connection of the legacy chat (stopped at logout).
        startService(new Intent(this, NewsPushService.class));
        MainInitializeService.start(this);
        EmotionsTools.requestEmonticons(this);
        openH5SourceUrl();
    }

    /** The page of a renrenweb:// link that opened the app (kept by WelcomeScreen in "h5_uri"), once. */
    private void openH5SourceUrl() {
        SharedPreferences prefs = getSharedPreferences("h5_uri", Context.MODE_PRIVATE);
        String uri = prefs.getString("uri", null);
        if (uri != null) {
            prefs.edit().clear().commit();
            BaseWebViewFragment.show(this, "", "http" + uri.substring(uri.indexOf("://")));
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        showTabFromIntent(intent);
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(mFinishReceiver);
        EventBus.getDefault().unregister(this);
        DesktopActivityManager.getInstance().setDesktopActivity(null);
        super.onDestroy();
    }

    private void showTabFromIntent(Intent intent) {
        int tab = intent == null ? 0 : intent.getIntExtra(EXTRA_SHOW_TAB_TYPE, 0);
        Bundle data = intent == null ? null : intent.getBundleExtra(EXTRA_SUB_FRAGMENT_DATA);
        BottomSheetBar.State state = toState(tab);
        mBottomSheetBar.setCurrentTab(state);
        onTabSelect(state, data);
    }

    private static BottomSheetBar.State toState(int tab) {
        switch (tab) {
            case 1:
                return BottomSheetBar.State.CHAT;
            case 2:
                return BottomSheetBar.State.FIND;
            case 3:
                return BottomSheetBar.State.SELF;
            default:
                return BottomSheetBar.State.HOME;
        }
    }

    private BaseFragment newTabFragment(BottomSheetBar.State state) {
        switch (state) {
            case CHAT:
                return new ChatTabFragment();
            case FIND:
                return new FindFragment();
            case SELF:
                return new PersonalFragment();
            default:
                return new HomeFragment();
        }
    }

    /**
     * Shows the page of the tab; the "+" (SEND) opens the photo publisher. A visitor meets the login chooser
     * (LoginUtils' gate) instead of the chat and own pages, and stays on the page he had.
     */
    @Override
    public void onTabSelect(BottomSheetBar.State target, Bundle extra) {
        if (target == BottomSheetBar.State.SEND) {
            gotoUploadPhoto();
            return;
        }
        if ((target == BottomSheetBar.State.CHAT || target == BottomSheetBar.State.SELF) && LoginUtils.isShowDialog(this)) {
            target = toState(getCurSelectTab());
            mBottomSheetBar.setCurrentTab(target);
        }
        int index = BottomSheetBar.toInt(target);
        BaseFragment fragment = mTabFragments[index];
        if (fragment == null) {
            fragment = newTabFragment(target);
            mTabFragments[index] = fragment;
            pushFragment(target.name(), fragment, extra);
        } else {
            if (fragment != getTopFragment()) {
                pushFragment(target.name(), fragment, fragment.args);
            }
            if (extra != null) {
                fragment.resetArguments(extra);
            }
        }
        changeStatusBar(target != BottomSheetBar.State.FIND);
    }

    /** A second tap on the current tab refreshes its page. */
    @Override
    public void onTabRefresh(BottomSheetBar.State target) {
        BaseFragment fragment = getTopFragment();
        if (fragment != null) {
            fragment.refreshData();
        }
    }

    /** Index of the selected tab: 0 HOME, 1 CHAT, 2 FIND, 3 SELF. */
    public int getCurSelectTab() {
        BaseFragment top = getTopFragment();
        for (int i = 0; i < mTabFragments.length; i++) {
            if (mTabFragments[i] != null && mTabFragments[i] == top) {
                return i;
            }
        }
        return 0;
    }

    /** Marks the tab as selected in the bar (the page is shown by {@link #onTabSelect}). */
    public void setSheetBarSelect(BottomSheetBar.State state) {
        mBottomSheetBar.setCurrentTab(state);
    }

    public void showTabs(boolean show) {
        mTabBar.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public boolean isTabShow() {
        return mTabBar.getVisibility() == View.VISIBLE;
    }

    /**
     * dark: a white status bar with dark icons over the page; else a transparent bar that the page
     * shows through, with light icons.
     */
    public void changeStatusBar(boolean dark) {
        if (dark) {
            UIUtils.initState(this, ll_bar_bottom, Color.WHITE, true);
        } else {
            UIUtils.initState(this, ll_bar_bottom, Color.TRANSPARENT, false);
        }
    }

    /** Publishing photos (the camera button of the feed, the "+" of the bar). */
    public void gotoUploadPhoto() {
        publishPhoto(PhotoManager.getPublishOption(), null, 0);
    }

    /** A long press on the publish button writes a status instead. */
    public void OnPublisherLongClick() {
        InputPublisherActivity.showStatusPublisher(this, 0);
    }

    public void startLive() {
        startActivity(new Intent(this, LivePreRoomActivity.class));
    }

    /** Back pops a page pushed over the tab pages; on a tab page it leaves the app in the background. */
    @Override
    public void onBackPressed() {
        BaseFragment top = getTopFragment();
        if (top != null && top.controlSelfBackKey()) {
            return;
        }
        if (top != null && !Arrays.asList(mTabFragments).contains(top)) {
            popFragment();
            return;
        }
        moveTaskToBack(true);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(UnReadCountUpdateEvent event) {
        updateUnreadCount();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(UpdateConverstationEvent event) {
        updateUnreadCount();
    }

    /** The chat badge: the unread messages the IM keeps for the signed-in user. */
    private void updateUnreadCount() {
        V2TIMManager.getConversationManager().getTotalUnreadMessageCount(new V2TIMValueCallback<Long>() {
            @Override
            public void onSuccess(Long count) {
                mBottomSheetBar.setMsgCount(count.intValue());
            }

            @Override
            public void onError(int code, String desc) {
                mBottomSheetBar.setMsgCount(0);
            }
        });
    }
}
