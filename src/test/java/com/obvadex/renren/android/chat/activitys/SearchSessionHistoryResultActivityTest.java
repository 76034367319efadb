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
import com.obvadex.renren.android.network.talk.db.MessageSource;
import com.obvadex.renren.android.network.talk.db.MessageStatus;
import com.obvadex.renren.android.network.talk.db.MessageType;
import com.obvadex.renren.android.network.talk.db.module.MessageHistory;
import com.obvadex.renren.android.network.talk.db.module.Session;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/**
 * Job 37 (search chat history): a keyword finds the chats whose stored messages contain it, each
 * with the number of matching messages; a chat without it stays out, and a keyword with a quote
 * mark is searched as text.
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
        signIn(37001);
        session("37002", "Meng");
        session("37003", "Nie");
        message("37002", "周五去吃火锅吗");
        message("37002", "火锅店订好了");
        message("37002", "好的");
        message("37003", "明天开会");

        Activity search = Robolectric.buildActivity(Activity.class).setup().get();
        SearchSessionHistoryResultActivity.show(search, "火锅");
        SearchSessionHistoryResultActivity result = Robolectric.buildActivity(SearchSessionHistoryResultActivity.class,
                next(search, SearchSessionHistoryResultActivity.class)).setup().get();
        View list = result.findViewById(R.id.rv_search_session_result);
        await(() -> texts(list).contains("Meng"));
        List<String> shown = texts(list);
        assertTrue(shown.toString(), shown.contains("2条相关聊天记录"));
        assertTrue(shown.toString(), !shown.contains("Nie"));

        result.inputContent("it's");
        await(() -> !texts(list).contains("Meng"));
    }

    private static void session(String sid, String name) {
        Session session = new Session();
        session.sid = sid;
        session.name = name;
        session.source = MessageSource.SINGLE;
        session.lastMsgTime = System.currentTimeMillis();
        session.save();
    }

    private static void message(String sid, String text) {
        MessageHistory message = new MessageHistory();
        message.sessionId = sid;
        message.source = MessageSource.SINGLE;
        message.type = MessageType.TEXT;
        message.direction = MessageDirection.SEND_TO_SERVER;
        message.status = MessageStatus.SEND_SUCCESS;
        message.data0 = text;
        message.save();
    }
}
