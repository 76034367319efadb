/*
 * Handles a tapped push notification by reading the "type" extra. Depending on its value, it opens
 * the message list, opens the new-friends page, records a click event, or records a click and
 * opens a web page. If Variables.Oppo_token is empty, it first starts NewDesktopActivity with
 * auto-login extras and then still goes on to route the push. In every path, including missing
 * extras and a thrown exception, the activity finishes itself, so it does not stay on screen.
 */
package com.obvadex.renren.android.talk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.obvadex.renren.android.contact.page.NewFriendActivity;
import com.obvadex.renren.android.desktop.NewDesktopActivity;
import com.obvadex.renren.android.news.MessageListActivity;
import com.obvadex.renren.android.utils.BIUtils;
import com.obvadex.renren.android.utils.ParSingUrlUtils;
import com.obvadex.renren.android.utils.Variables;
import com.obvadex.renren.android.webview.CustomWebActivity;

public class OPPOPushMassageActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // An empty token launches the desktop screen first. This branch does not return, so the
        // routing below still runs and its target is started after the desktop.
        if (TextUtils.isEmpty(Variables.Oppo_token)){
            Intent intent = new Intent(this, NewDesktopActivity.class);
            intent.putExtra("autoLogin", true);
            intent.putExtra("from", "from_welcome_screen");
            intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            startActivity(intent);
        }

        // get message from intent
        Intent intent = getIntent();

        if(intent == null) {
            finish();
            return;
        }
        
        Bundle bundle = intent.getExtras();
        if(bundle == null) {
            finish();
            return;
        }
        
        try {
            // Without a "type" key nothing is opened. An empty value becomes "0", which matches no
            // branch below, so it also opens nothing.
            if(bundle.containsKey("type")) {
                String type = bundle.getString("type");
                if(TextUtils.isEmpty(type)) {
                    type = "0";
                }
                
                // Each listed type value opens the message list. The true flag is passed to
                // MessageListActivity.show unchanged.
                if(TextUtils.equals("196", type)
                        || TextUtils.equals("72006", type)
                        || TextUtils.equals("72008", type)
                        || TextUtils.equals("17", type)
                        || TextUtils.equals("16", type)
                        || TextUtils.equals("18", type)
                        || TextUtils.equals("19", type)
                        || TextUtils.equals("58", type)
                        || TextUtils.equals("59", type)
                        || TextUtils.equals("95", type)
                        || TextUtils.equals("168", type)
                        || TextUtils.equals("167", type)
                        || TextUtils.equals("1119", type)
                        || TextUtils.equals("1118", type)
                        || TextUtils.equals("170", type)
                        || TextUtils.equals("171", type)
                        || TextUtils.equals("635", type)
                        || TextUtils.equals("197", type)
                        || TextUtils.equals("169", type)
                        || TextUtils.equals("172", type)
                        || TextUtils.equals("550", type)
                        || TextUtils.equals("556", type)
                        ) {
                    MessageListActivity.show(OPPOPushMassageActivity.this,true);
                }else if (TextUtils.equals("1089",type)||TextUtils.equals("256",type)){
                    //新的好友记录内
                    NewFriendActivity.show(OPPOPushMassageActivity.this);
                }else if(TextUtils.equals("74003", type)) {
                    // This type only records a click event keyed by push_task_id. No screen is
                    // opened, and an empty id skips the event.
                    String pushTaskId = bundle.getString("push_task_id");
                    if(!TextUtils.isEmpty(pushTaskId)) {
                        BIUtils.onEvent("rr_push_click",pushTaskId);
                    }
                }else if(TextUtils.equals("74004", type)) {
                    String pageUrl = bundle.getString("page_url");
                    String pushTaskId = bundle.getString("push_task_id");
                    if(!TextUtils.isEmpty(pushTaskId)) {
                        BIUtils.onEvent("rr_push_click",pushTaskId);
                    }
                    if(!TextUtils.isEmpty(pageUrl)) {
                        // The URL arrives with placeholders: every ",,," becomes "&" and every
                        // "======" becomes "#". For example, "a?x=1,,,y=2======top" turns into
                        // "a?x=1&y=2#top". replaceAll treats its first argument as a regex, but
                        // neither pattern contains special characters.
                        if(pageUrl.contains(",,,")) {
                            pageUrl = pageUrl.replaceAll(",,,","&");
                        }
                    }
                    if(!TextUtils.isEmpty(pageUrl)) {
                        if(pageUrl.contains("======")) {
                            pageUrl = pageUrl.replaceAll("======","#");
                        }
                    }
                    // The web screen opens only when ParSingUrlUtils reports the URL as neither a
                    // news link nor a topic link. Both checks receive this activity as context.
                    if(!ParSingUrlUtils.containsNewsUrl(pageUrl,this)&&!ParSingUrlUtils.containsTopicUrl(pageUrl,this)){
                        CustomWebActivity.showRequest(this,pageUrl,false);
                    }
                }
            }
        }catch(Exception e) {
            // Any exception from routing is printed and swallowed, so control still reaches
            // finish().
            e.printStackTrace();
        }

        finish();
    }
}
