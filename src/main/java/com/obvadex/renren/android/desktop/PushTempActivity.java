/*
 * Short-lived activity opened from a push that only forwards to another screen. If the desktop
 * activity has never started, it opens the welcome screen in a fresh task. If the desktop has
 * started and the user is logged in, it opens a live room, either with a gift-sending model when
 * showGift is true or with room id, player id, gift animation and guard data. If the desktop has
 * started but the user is logged out, it opens nothing. In every case it finishes itself.
 */
package com.obvadex.renren.android.desktop;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.obvadex.renren.android.live.LiveVideoActivity;
import com.obvadex.renren.android.live.giftanim.GiftAnimItem;
import com.obvadex.renren.android.settingManager.SettingManager;
import com.obvadex.renren.android.ui.WelcomeScreen;
import com.obvadex.renren.android.ui.base.BaseActivity;
import com.obvadex.renren.android.userinfomodel.SendGiftToUserModel;
import com.obvadex.renren.utils.SysUtils;

/**
 * 无用界面，仅跳转其他页面
 */

public class PushTempActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if (!DesktopActivityManager.getInstance().isDesktopActivityStarted()) {//没有启动过首页
            Intent desktopIntent = new Intent(this, WelcomeScreen.class);
            // The clear-task flag replaces whatever task was there, so the app starts over from
            // the welcome screen.
            desktopIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            desktopIntent.putExtra("from", "DesktopActivityManager");
            startActivity(desktopIntent);
        } else if (SettingManager.getInstance().isLogin()) {   //启动过首页 但是已经登录状态
            boolean isLive = intent.getBooleanExtra("showGift", false);
            long livePlayId = 0;
            if (isLive) {
                String liveRoomId = intent.getStringExtra("liveRoomId");
                SendGiftToUserModel sendGiftModel = (SendGiftToUserModel) intent.getSerializableExtra("sendGiftToUserModel");
                if (!TextUtils.isEmpty(liveRoomId)) {
                    try {
                        // An unparsable room id is only logged, and the live screen still opens
                        // with id 0.
                        livePlayId = Long.valueOf(liveRoomId.trim());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                LiveVideoActivity.show(this, livePlayId, sendGiftModel);
            } else {
                String playerId = intent.getStringExtra("playerId");
                String roomId = intent.getStringExtra("liveRoomId");
                String guardData = intent.getStringExtra("guardData");
                long liveRoomId = 0;
                if (!TextUtils.isEmpty(playerId)) {

                    try {
                        // livePlayId, declared for the gift branch, holds the player id here; it
                        // stays 0 when playerId is empty or not a number.
                        livePlayId = Long.valueOf(playerId.trim());

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                if (!TextUtils.isEmpty(roomId)) {
                    try {
                        liveRoomId = Long.valueOf(roomId.trim());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // When the device brand check passes, the main thread sleeps 500 ms before the
                // live screen is opened.
                if (SysUtils.isHuaweiBrand()) {
                    try {
                        Thread.sleep(500);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                GiftAnimItem giftAnimItem = (GiftAnimItem) intent.getSerializableExtra("giftAnimItem");
                LiveVideoActivity.show(this, liveRoomId, livePlayId, giftAnimItem, guardData);
            }
        }
        // Runs on every path, so this activity never stays in the back stack.
        finish();
    }
}
