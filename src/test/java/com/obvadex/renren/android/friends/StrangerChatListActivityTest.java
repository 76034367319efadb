package com.obvadex.renren.android.friends;

import static com.obvadex.renren.android.friends.SocialJobs.await;
import static com.obvadex.renren.android.friends.SocialJobs.layout;
import static com.obvadex.renren.android.friends.SocialJobs.next;
import static com.obvadex.renren.android.friends.SocialJobs.signIn;
import static com.obvadex.renren.android.friends.SocialJobs.texts;
import static com.obvadex.renren.android.friends.SocialJobs.user;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import androidx.recyclerview.widget.RecyclerView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.network.talk.db.MessageSource;
import com.obvadex.renren.android.network.talk.db.module.Session;
import com.obvadex.stub.LocalServers;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/**
 * Job 35 (strangers' inbox): of the user's one-to-one chats, those with people who are not friends
 * are listed, newest first; chats with friends and group chats stay out.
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
        signIn(35001);
        long now = System.currentTimeMillis();
        session("35002", "Friend", MessageSource.SINGLE, now);
        session("35003", "Stranger", MessageSource.SINGLE, now - 2000);
        session("35004", "Newer", MessageSource.SINGLE, now - 1000);
        session("777", "Group", MessageSource.GROUP, now);
        boolean[] friendsLoaded = {false};
        MyFriendsDataManager.getInstance().getFriendList(new MyFriendsDataManager.ILoadFriendListRequest() {
            @Override
            public void onLoadFriendListSuccess(List<FriendItem> friends) {
                friendsLoaded[0] = true;
            }

            @Override
            public void onLoadFriendListError(com.obvadex.renren.utils.json.JsonObject errorObject) {
            }

            @Override
            public void onLoadFriendListEmpty() {
            }
        }, false);
        await(() -> friendsLoaded[0]);

        Activity notice = Robolectric.buildActivity(Activity.class).setup().get();
        StrangerChatListActivity.show(notice);
        StrangerChatListActivity inbox = Robolectric.buildActivity(StrangerChatListActivity.class, next(notice, StrangerChatListActivity.class)).setup().get();
        RecyclerView list = inbox.findViewById(R.id.rv_stranger_chat_list);
        await(() -> list.getAdapter().getItemCount() == 2);
        layout(list);
        List<String> shown = texts(list);
        assertTrue(shown.toString(), shown.indexOf("Newer") >= 0 && shown.indexOf("Newer") < shown.indexOf("Stranger"));
        assertFalse(shown.contains("Friend"));
        assertFalse(shown.contains("Group"));
        assertEquals(2, list.getAdapter().getItemCount());
    }

    private static void session(String sid, String name, MessageSource source, long time) {
        Session session = new Session();
        session.sid = sid;
        session.name = name;
        session.source = source;
        session.lastMsgTime = time;
        session.save();
    }
}
