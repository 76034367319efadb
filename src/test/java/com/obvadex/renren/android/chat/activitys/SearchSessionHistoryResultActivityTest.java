package com.obvadex.renren.android.chat.activitys;

import static com.obvadex.renren.android.friends.SocialJobs.await;
import static com.obvadex.renren.android.friends.SocialJobs.next;
import static com.obvadex.renren.android.friends.SocialJobs.signIn;
import static com.obvadex.renren.android.friends.SocialJobs.texts;
import static com.obvadex.renren.android.friends.SocialJobs.user;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.friends.SocialJobs;
import com.obvadex.renren.android.network.talk.db.MessageDirection;
import com.obvadex.renren.android.network.talk.db.module.MessageHistory;
import com.obvadex.renren.android.network.talk.db.orm.query.Select;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/**
 * Job 37 (search chat history): texts that two people wrote to the user on the talk connection are
 * received once the user is signed in with the desktop; a keyword finds the chat whose messages contain
 * it, with the number of matching messages, and the other chat stays out; a keyword with a quote mark is
 * searched as text.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchSessionHistoryResultActivityTest {

    @BeforeClass
    public static void servers() throws Exception {
        SocialJobs.servers();
    }

    @Test
    public void keywordFindsTheChatsHoldingIt() throws Exception {
        user(37001, "Lei");
        user(37002, "Meng");
        user(37003, "Nie");
        signIn(37002);
        SocialJobs.talkSend(37001, "Lei", "周五去吃火锅吗");
        SocialJobs.talkSend(37001, "Lei", "火锅店订好了");
        signIn(37003);
        SocialJobs.talkSend(37001, "Lei", "明天开会");

        signIn(37001);
        SocialJobs.desktop(1);
        await(() -> new Select().from(MessageHistory.class).where("direction = ?", MessageDirection.RECV_FROM_SERVER.name()).execute().size() == 3);
        Activity search = Robolectric.buildActivity(Activity.class).setup().get();
        SearchSessionHistoryResultActivity.show(search, "火锅");
        SearchSessionHistoryResultActivity result = Robolectric.buildActivity(SearchSessionHistoryResultActivity.class,
                next(search, SearchSessionHistoryResultActivity.class)).setup().get();
        View list = result.findViewById(R.id.rv_search_session_result);
        await(() -> texts(list).contains("2条相关聊天记录"));
        List<String> shown = texts(list);
        assertTrue(shown.toString(), shown.contains("Meng") && !shown.contains("Nie"));

        result.inputContent("it's");
        await(() -> !texts(list).contains("2条相关聊天记录"));
    }
}
