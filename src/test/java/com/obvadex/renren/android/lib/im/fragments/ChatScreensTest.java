package com.obvadex.renren.android.lib.im.fragments;

import static com.obvadex.renren.android.friends.SocialJobs.await;
import static com.obvadex.renren.android.friends.SocialJobs.idle;
import static com.obvadex.renren.android.friends.SocialJobs.next;
import static com.obvadex.renren.android.friends.SocialJobs.signIn;
import static com.obvadex.renren.android.friends.SocialJobs.texts;
import static com.obvadex.renren.android.friends.SocialJobs.user;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.obvadex.renren.android.desktop.NewDesktopActivity;
import com.obvadex.renren.android.friends.SocialJobs;
import com.obvadex.renren.android.lib.im.R;
import com.obvadex.renren.android.lib.im.activitys.ChatActivity;
import com.obvadex.renren.android.lib.im.beans.ChatInfoBean;
import com.obvadex.stub.api.SocialApi;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/**
 * Jobs 30 and 31 through the screens: a text typed and sent in the chat screen (ChatActivity with
 * ChatFragment) reaches the other user, whose CHAT tab (ChatSessionListFragment) lists the
 * conversation with the text and an unread badge; the row opens the chat with the sender.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatScreensTest {

    private static SocialApi server;

    @BeforeClass
    public static void servers() throws Exception {
        server = SocialJobs.servers();
    }

    @Test
    public void textSentFromTheChatScreenIsListedInTheOthersChatTab() throws Exception {
        user(30101, "Alice");
        user(30102, "Bob");
        signIn(30101);
        Activity profile = Robolectric.buildActivity(Activity.class).setup().get();
        ChatActivity.show(profile, 30102, "", "Bob", 1);
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, next(profile, ChatActivity.class)).setup().get();
        idle();
        ((EditText) chat.findViewById(R.id.et_chat_message_list_bottom_context)).setText("see you at six");
        chat.findViewById(R.id.tv_chat_message_list_bottom_send).performClick();
        RecyclerView messages = chat.findViewById(R.id.rcv_chat_message_list);
        await(() -> messages.getAdapter().getItemCount() == 1);
        assertEquals("", ((EditText) chat.findViewById(R.id.et_chat_message_list_bottom_context)).getText().toString());

        signIn(30102);
        Intent home = new Intent(RuntimeEnvironment.getApplication(), NewDesktopActivity.class)
                .putExtra(NewDesktopActivity.EXTRA_SHOW_TAB_TYPE, 1);
        NewDesktopActivity desktop = Robolectric.buildActivity(NewDesktopActivity.class, home).setup().get();
        idle();
        RecyclerView sessions = desktop.findViewById(R.id.rcv_chat_session_list);
        await(() -> sessions.getAdapter() != null && sessions.getAdapter().getItemCount() == 1);
        List<String> shown = texts(sessions);
        assertTrue(shown.toString(), shown.contains("see you at six"));
        assertTrue(shown.toString(), shown.contains("1"));

        sessions.findViewHolderForAdapterPosition(0).itemView.performClick();
        ChatInfoBean opened = next(desktop, ChatActivity.class).getParcelableExtra("ChatInfoData");
        assertEquals("30101", opened.sessionId);
        assertEquals(1, opened.mSessionType);
    }
}
