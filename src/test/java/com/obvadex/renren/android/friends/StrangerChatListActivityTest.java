package com.obvadex.renren.android.friends;

import static com.obvadex.renren.android.friends.SocialJobs.await;
import static com.obvadex.renren.android.friends.SocialJobs.idle;
import static com.obvadex.renren.android.friends.SocialJobs.layout;
import static com.obvadex.renren.android.friends.SocialJobs.next;
import static com.obvadex.renren.android.friends.SocialJobs.signIn;
import static com.obvadex.renren.android.friends.SocialJobs.texts;
import static com.obvadex.renren.android.friends.SocialJobs.user;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.obvadex.renren.android.R;
import com.obvadex.renren.android.desktop.NewDesktopActivity;
import com.obvadex.renren.android.lib.im.activitys.StrangerChatSessionListActivity;
import com.obvadex.renren.android.lib.im.dbs.beans.SessionBean;
import com.obvadex.renren.android.lib.im.dbs.utils.IMDbHelper;
import com.obvadex.renren.android.network.talk.Action;
import com.obvadex.renren.android.network.talk.eventhandler.actions.ActionEvent;
import com.obvadex.renren.android.network.talk.db.MessageDirection;
import com.obvadex.renren.android.network.talk.db.module.MessageHistory;
import com.obvadex.renren.android.network.talk.db.orm.query.Select;
import com.obvadex.renren.android.network.talk.xmpp.node.Iq;
import com.obvadex.stub.LocalServers;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Strangers' inbox: a friend and two people who are not friends write to the user on the talk
 * connection; once the user is signed in with the desktop, the strangers' inbox lists the chats with the
 * strangers, newest first, and the chat with the friend stays out. The three chats are pulled on sign-in while
 * the connection's reader is slow (as on a loaded phone): the talk thread meanwhile sends the next pulls and takes
 * in the answers, and no answer may be lost on the way; while the first answer is being read, the user taps the
 * CHAT tab, whose icon animates (the pulls' 30 s timeouts must not run out meanwhile), and the animation ends.
 */
@RunWith(RobolectricTestRunner.class)
public class StrangerChatListActivityTest {

    @BeforeClass
    public static void servers() throws Exception {
        SocialJobs.servers();
    }

    @Test
    public void onlyChatsWithNonFriendsAreListed() throws Exception {
        user(35001, "Kai");
        user(35002, "Friend");
        user(35003, "Stranger");
        user(35004, "Newer");
        LocalServers.safe().befriend(35001, 35002);
        signIn(35002);
        SocialJobs.talkSend(35001, "Kai", "我是你朋友");
        signIn(35003);
        SocialJobs.talkSend(35001, "Kai", "你好，陌生人");
        signIn(35004);
        SocialJobs.talkSend(35001, "Kai", "我更晚到");

        signIn(35001);
        AtomicBoolean reading = new AtomicBoolean();
        CountDownLatch tapped = new CountDownLatch(1);
        Action<Iq> slowReader = new Action<Iq>(Iq.class) {
            @Override
            public boolean checkActionType(Iq node) throws Exception {
                if ("result".equals(node.type) && node.query != null && String.valueOf(node.query.xmlns).endsWith("/latestmsgs")) {
                    reading.set(true);
                    tapped.await(10, TimeUnit.SECONDS);
                    Thread.sleep(300);
                }
                return false;
            }

            @Override
            public void onRecvNode(Iq node) {
            }
        };
        ActionEvent.ACTIONS.add(0, slowReader);
        try {
            NewDesktopActivity desktop = SocialJobs.desktop(0);
            await(reading::get);
            desktop.findViewById(R.id.lyChat).performClick();
            LottieAnimationView icon = desktop.findViewById(R.id.tab_chat_select);
            assertTrue(icon.isAnimating());
            idle();
            tapped.countDown();
            await(() -> !icon.isAnimating());
            await(() -> new Select().from(MessageHistory.class).where("direction = ?", MessageDirection.RECV_FROM_SERVER.name()).execute().size() == 3);
        } finally {
            ActionEvent.ACTIONS.remove(slowReader);
        }
        Activity notice = Robolectric.buildActivity(Activity.class).setup().get();
        StrangerChatListActivity.show(notice);
        StrangerChatListActivity inbox = Robolectric.buildActivity(StrangerChatListActivity.class, next(notice, StrangerChatListActivity.class)).setup().get();
        RecyclerView list = inbox.findViewById(R.id.rv_stranger_chat_list);
        await(() -> list.getAdapter().getItemCount() == 2);
        layout(list);
        List<String> shown = texts(list);
        assertTrue(shown.toString(), shown.contains("你好，陌生人") && shown.contains("我更晚到"));
        assertTrue(shown.toString(), shown.indexOf("我更晚到") < shown.indexOf("你好，陌生人"));
        assertFalse(shown.contains("我是你朋友"));
    }

    /** The IM strangers' inbox lists a chat kept with someone who is not a friend. */
    @Test
    public void imStrangersInboxListsTheChatWithANonFriend() throws Exception {
        user(35011, "Ivy");
        user(35012, "Joe");
        signIn(35011);
        SessionBean chat = new SessionBean();
        chat.session = 35012;
        chat.type = 1;
        chat.message = "你好";
        chat.userid = 35011;
        IMDbHelper.getInstance().addSession(chat);
        ActivityController<StrangerChatSessionListActivity> screen = Robolectric.buildActivity(StrangerChatSessionListActivity.class).setup();
        try {
            RecyclerView list = screen.get().findViewById(com.obvadex.renren.android.lib.im.R.id.rcv_stranger_chat_session_list);
            idle();
            assertEquals(View.VISIBLE, list.getVisibility());
            assertEquals(1, list.getAdapter().getItemCount());
            layout(list);
            assertTrue(texts(list).toString(), texts(list).contains("你好"));
        } finally {
            screen.pause().stop().destroy();
            IMDbHelper.getInstance().deleteSession(chat);
        }
    }
}
