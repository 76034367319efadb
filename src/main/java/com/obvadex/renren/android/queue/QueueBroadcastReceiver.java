/*
 * Reacts to a queue broadcast by choosing where to send the user: a successful send opens the
 * newsfeed, the video-list flag opens the short video fragment, and anything else opens
 * NewQueueActivity with the broadcast's data URI.
 */
package com.obvadex.renren.android.queue;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.desktop.DesktopActivityManager;
import com.obvadex.renren.android.newsfeed.NewsfeedContentFragment;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.utils.Variables;
import com.obvadex.renren.android.video.ShortVideoFragment;

public class QueueBroadcastReceiver extends BroadcastReceiver {
    @Override
    public final void onReceive(final Context context, final Intent intent) {
        Methods.logInfo("QueueBroadcastReceiver", "@onReceive");
        // Nothing happens unless Variables.user_id is positive.
        if (Variables.user_id <= 0) {
            return;
        }
        // Success is checked first, so it wins when both extras are true.
        boolean isSuc = intent.getBooleanExtra("isSendSuccess", false);
        if (isSuc) {
            DesktopActivityManager.getInstance().startNewsfeedFragment(context, NewsfeedContentFragment.SORT_OPTION_SPECIAL); // 刷新新鲜事
            return;
        }

        boolean istShowShortVideoList = intent.getBooleanExtra("isShowVideoList", false);
        if (istShowShortVideoList) {
            DesktopActivityManager.getInstance().addSecondFragmentinDeskTop(RenrenApplication.getContext(), null, ShortVideoFragment.class, null, null);
            return;
        }
        Intent queueIntent = new Intent(context, NewQueueActivity.class);
        // NEW_TASK is required because a receiver's context is not an activity; CLEAR_TOP removes
        // activities above an existing queue screen.
        queueIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        queueIntent.setData(intent.getData());
        context.startActivity(queueIntent);
    }
}
