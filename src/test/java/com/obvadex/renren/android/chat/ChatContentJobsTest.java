package com.obvadex.renren.android.chat;

import static com.obvadex.renren.android.friends.SocialJobs.await;
import static com.obvadex.renren.android.friends.SocialJobs.idle;
import static com.obvadex.renren.android.friends.SocialJobs.layout;
import static com.obvadex.renren.android.friends.SocialJobs.next;
import static com.obvadex.renren.android.friends.SocialJobs.signIn;
import static com.obvadex.renren.android.friends.SocialJobs.user;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.chat.activitys.RecentSessionActivity;
import com.obvadex.renren.android.friends.SocialJobs;
import com.obvadex.renren.android.network.talk.TalkManager;
import com.obvadex.renren.android.network.talk.db.MessageSource;
import com.obvadex.renren.android.network.talk.db.module.MessageHistory;
import com.obvadex.renren.android.network.talk.db.module.Session;
import com.obvadex.renren.android.network.talk.db.orm.query.Select;
import com.obvadex.renren.android.service.ServiceProvider;
import com.obvadex.renren.android.utils.Variables;
import com.obvadex.stub.LocalServers;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/**
 * Jobs 36 and 34 on the talk connection: a text typed in the legacy chat screen is stored in the
 * talk database and sent to the talk server; the chat then stands in the recent chats, where a
 * message is forwarded to it (the chat opens with the message to send).
 */
@RunWith(RobolectricTestRunner.class)
public class ChatContentJobsTest {

    @BeforeClass
    public static void servers() throws Exception {
        SocialJobs.servers();
    }

    /** The user signed in on the talk connection as the login leaves it. */
    private static void talkSignIn(int uid) {
        signIn(uid);
        LocalServers.talk().addUser(uid, ServiceProvider.m_secretKey);
        TalkManager.INSTANCE.startTalkConnection();
        idle();
    }

    @Test
    public void textIsStoredAndSentOnTheTalkConnection() throws Exception {
        user(36001, "Deng");
        user(36002, "Ge");
        talkSignIn(36001);
        Activity profile = Robolectric.buildActivity(Activity.class).setup().get();
        ChatContentActivity.show(profile, 36002, "Ge", MessageSource.SINGLE);
        Intent open = next(profile, ChatContentActivity.class);
        ChatContentActivity chat = Robolectric.buildActivity(ChatContentActivity.class, open).setup().get();
        idle();
        ((EditText) chat.findViewById(R.id.message_edit)).setText("今晚吃什么");
        chat.findViewById(R.id.send_button).performClick();
        await(() -> !stored("36002").isEmpty());
        assertEquals("今晚吃什么", stored("36002").get(0).data0);
        await(() -> LocalServers.talk().getMessages().stream().anyMatch(m -> m.contains("36002@") && m.contains("今晚吃什么")));
    }

    @Test
    public void messageIsForwardedToARecentChat() throws Exception {
        user(34001, "Hua");
        user(34002, "Jia");
        talkSignIn(34001);
        Session session = new Session();
        session.sid = "34002";
        session.name = "Jia";
        session.source = MessageSource.SINGLE;
        session.lastMsgTime = System.currentTimeMillis();
        session.save();
        MessageHistory message = new MessageHistory();
        message.data0 = "转发的一句话";

        Activity chat = Robolectric.buildActivity(Activity.class).setup().get();
        Bundle args = new Bundle();
        args.putInt("action_type", RecentSessionActivity.MESSAGE_FORWARD_TYPE_MESSAGE);
        args.putSerializable("feed_message", message);
        RecentSessionActivity.show(chat, args);
        RecentSessionActivity recent = Robolectric.buildActivity(RecentSessionActivity.class, next(chat, RecentSessionActivity.class)).setup().get();
        RecyclerView list = recent.findViewById(R.id.recyclerview_recent_session);
        await(() -> list.getAdapter().getItemCount() >= 2);
        layout(list);
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        Bundle opened = next(recent, ChatContentActivity.class).getBundleExtra("the_fragment_args");
        assertTrue(recent.isFinishing());
        assertEquals(34002L, opened.getLong("sessionId"));
        assertEquals(ChatAction.FORWARD_MESSAGE.name(), opened.getString("actionType"));
        assertEquals("转发的一句话", ((MessageHistory) opened.getSerializable("toSendMessage")).data0);
    }

    private static List<MessageHistory> stored(String sessionId) {
        return new Select().from(MessageHistory.class).where("to_id = ?", sessionId).execute();
    }
}
