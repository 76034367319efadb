package com.obvadex.renren.android.desktop;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.obvadex.renren.android.chat.ChatAction;
import com.obvadex.renren.android.chat.ChatContentActivity;
import com.obvadex.renren.android.guide.activitys.SplashActivity;
import com.obvadex.renren.android.home.SchoolPageActivity;
import com.obvadex.renren.android.lbsgroup.LBSGroupSysMsgContentFragment;
import com.obvadex.renren.android.network.talk.db.MessageSource;
import com.obvadex.renren.android.publisher.camera.CameraActivity;
import com.obvadex.renren.android.ui.newui.TerminalIAcitvity;

import java.lang.ref.WeakReference;
import java.util.HashMap;

/**
 * Navigation around the home screen ({@link NewDesktopActivity}): opening it on a tab, and
 * opening second-level pages (fragments in their own host activity, or activities) from places
 * that have no activity at hand, such as push receivers.
 */
public class DesktopActivityManager {

    private static final DesktopActivityManager INSTANCE = new DesktopActivityManager();

    private WeakReference<NewDesktopActivity> mDesktop = new WeakReference<NewDesktopActivity>(null);

    public static DesktopActivityManager getInstance() {
        return INSTANCE;
    }

    void setDesktopActivity(NewDesktopActivity activity) {
        mDesktop = new WeakReference<NewDesktopActivity>(activity);
    }

    /** True while the home screen exists (it is created and not yet destroyed). */
    public boolean isDesktopActivityStarted() {
        NewDesktopActivity desktop = mDesktop.get();
        return desktop != null && !desktop.isFinishing();
    }

    private static void start(Context context, Intent intent) {
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /** Starts the app the way its launcher does (splash, then login or home). */
    public void startRenren(Context context) {
        Intent intent = new Intent(context, SplashActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    private void startDesktopTab(Context context, int tab, Bundle data) {
        Intent intent = new Intent(context, NewDesktopActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra(NewDesktopActivity.EXTRA_SHOW_TAB_TYPE, tab);
        intent.putExtra(NewDesktopActivity.EXTRA_SUB_FRAGMENT_DATA, data == null ? new Bundle() : data);
        start(context, intent);
    }

    /** The home screen on its HOME tab (the feed, which shows all news). */
    public void startNewsfeedFragment(Context context, String sortOption) {
        startDesktopTab(context, 0, null);
    }

    /** The home screen on its CHAT tab. */
    public void startChatFragment(boolean fromPush) {
        startDesktopTab(com.obvadex.renren.android.base.RenrenApplication.getContext(), 1, null);
    }

    /** The chat with one user (from a chat notification). */
    public void startChatFragment(MessageSource chatType, String userName, String uid) {
        Context context = com.obvadex.renren.android.base.RenrenApplication.getContext();
        long sessionId;
        try {
            sessionId = Long.parseLong(uid);
        } catch (NumberFormatException e) {
            startChatFragment(true);
            return;
        }
        ChatContentActivity.show(context, sessionId, userName, chatType, ChatAction.NORMAL_MESSAGE, false);
    }

    /**
     * Opens a fragment page in its own host activity (hostActivity, or the plain fragment host
     * when null).
     */
    public void addSecondFragmentinDeskTop(Context context, Class<?> hostActivity, Class<?> fragmentClass,
            Bundle args, HashMap<String, Object> fields) {
        Class<?> host = hostActivity != null ? hostActivity : TerminalIAcitvity.class;
        new TerminalIAcitvity.WrapIntent(context, fragmentClass, args, fields, host).show();
    }

    /** Opens an activity with the given extras. */
    public void startSecondActivityinDeskTop(Context context, Class<?> from, Class<?> activityClass,
            Bundle args, HashMap<String, Object> fields) {
        Intent intent = new Intent(context, activityClass);
        if (args != null) {
            intent.putExtras(args);
        }
        start(context, intent);
    }

    /** The camera, with the given options as extras. */
    public void startCamera(Context context, Bundle extras, HashMap<String, Object> fields) {
        startSecondActivityinDeskTop(context, null, CameraActivity.class, extras, fields);
    }

    /** The school page. */
    public void startCampusHomepage(Context context) {
        start(context, new Intent(context, SchoolPageActivity.class));
    }

    /**
     * The live room named by the link (its roomId / room_id / id parameter), or the link's page
     * when it names none.
     */
    public void startLiveVideoActivity(Context context, String url) {
        if (url == null) {
            return;
        }
        android.net.Uri uri = android.net.Uri.parse(url);
        for (String key : new String[]{"roomId", "room_id", "id"}) {
            String value = uri.isHierarchical() ? uri.getQueryParameter(key) : null;
            if (value != null && value.matches("\\d+")) {
                com.obvadex.renren.android.live.LiveVideoActivity.show(context, Long.parseLong(value));
                return;
            }
        }
        Bundle b = new Bundle();
        b.putString("url", url);
        TerminalIAcitvity.show(context, com.obvadex.renren.android.webview.BaseWebViewFragment.class, b);
    }

    /** The system messages of location groups. */
    public void handleLbsMessage(Context context) {
        addSecondFragmentinDeskTop(context, null, LBSGroupSysMsgContentFragment.class, null, null);
    }
}
