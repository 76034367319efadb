/*
 * Opens a terminal activity that shows the fragment class named in the intent with the given
 * arguments, using its own slide-in animation to open and a matching slide-out animation when it
 * finishes.
 */
package com.obvadex.renren.android.newsfeed.interaction;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.ui.newui.TerminalIAcitvity;
import com.obvadex.renren.android.utils.Methods;

public class FeedSocialInteractionActivity extends TerminalIAcitvity {

    /**
     * Quick repeated taps are ignored. The transition is set right after startActivity so that it
     * applies to this launch.
     */
    public static void show(Activity activity, Class<?> cls, Bundle args) {
        if (Methods.isQuickClick()) {
            return;
        }
        Intent intent = new Intent(activity, FeedSocialInteractionActivity.class);
        intent.putExtra("the_show_fragment", cls.getName());
        intent.putExtra("the_fragment_args", args);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.feed_social_interaction_fragment_in, R.anim.still_when_up);
    }

    @Override
    public void finish() {
        // Set after super.finish so that the exit animation applies to this close.
        super.finish();
        overridePendingTransition(R.anim.still_when_down, R.anim.feed_social_interaction_fragment_out);
    }
}
