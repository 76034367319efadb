/*
 * Opened from a notification, onCreate hands the launch intent to initPushStartOtherActivity. That
 * method reads the PUSH_START_OTHER_ACTIVITY extra, starts the matching screen and finishes.
 * Missing extras or an empty value only finish the activity.
 */
package com.obvadex.renren.android.talk;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.obvadex.renren.android.contact.page.NewFriendActivity;
import com.obvadex.renren.android.lib.base.utils.ServiceUtils;
import com.obvadex.renren.android.lib.im.activitys.NotifyMessageListActivity;
import com.obvadex.renren.android.ui.base.BaseActivity;

public class PushActivity extends BaseActivity {
    /**
     * Extras key read for the jump target value. The values "1001" and "1002" select specific
     * screens.
     */
    public static final String PUSH_START_OTHER_ACTIVITY = "PUSH_START_OTHER_ACTIVITY";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        initPushStartOtherActivity(intent);
    }

    /**
     * 通过推送跳转其他界面
     */
    private void initPushStartOtherActivity(Intent intentData) {
        if (intentData != null && intentData.getExtras() != null) {
            String skiptype = intentData.getExtras().getString(PUSH_START_OTHER_ACTIVITY);
            if (TextUtils.isEmpty(skiptype)) {
                finish();
                return;
            }
            if (skiptype.equals("1001")) {
                Intent intent = new Intent(this, NewFriendActivity.class);
                startActivity(intent);
            } else if (skiptype.equals("1002")) {
                Intent intent1 = new Intent(this, NotifyMessageListActivity.class);
                startActivity(intent1);
            } else {
                // Any non-empty value other than "1001" or "1002" lands here and opens the fans
                // screen through the shared intent service.
                ServiceUtils.getInstance().mIntentActivityService.startNotifyFansActivity(this, new Bundle());
            }
            // Finishing happens on every path, so this activity never remains in the back stack
            // after routing.
            finish();
        } else {
            finish();
        }
    }
}
