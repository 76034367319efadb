/*
 * Opened when a notification is tapped, this screen reads the "skipType" extra, starts the screen
 * that value selects, and then finishes itself with no transition animation. A missing extras
 * bundle or an empty skipType just finishes it. "1001" opens NewFriendActivity, "1002" opens
 * NotifyMessageListActivity, and "1003" opens the fans screen through the shared intent service.
 * Any other value opens nothing.
 */
package com.obvadex.renren.android.talk;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.obvadex.renren.android.contact.page.NewFriendActivity;
import com.obvadex.renren.android.lib.base.utils.ServiceUtils;
import com.obvadex.renren.android.lib.im.activitys.NotifyMessageListActivity;
import com.obvadex.renren.android.ui.base.BaseActivity;

public class HuaWeiPushParsingActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d("点击通知了","22222");
        if (getIntent() != null) {
            Intent intent = getIntent();
            if (intent == null || intent.getExtras() == null) {
                finish();
                return;
            }
            String skiptype = getIntent().getExtras().getString("skipType");
            if (TextUtils.isEmpty(skiptype)) {
                finish();
                return;
            }
            if (skiptype.equals("1001")) {
                Intent intent1 = new Intent(this, NewFriendActivity.class);
                startActivity(intent1);
            } else if (skiptype.equals("1002")) {
                Intent intent1 = new Intent(this, NotifyMessageListActivity.class);
                startActivity(intent1);
            } else if (skiptype.equals("1003")) {
                ServiceUtils.getInstance().mIntentActivityService.startNotifyFansActivity(this, new Bundle());
            }
            // Zero enter and exit animations let this blank screen vanish without a visible
            // transition. This also runs when skipType matched no branch.
            overridePendingTransition(0, 0);
            finish();
        }
    }

}
