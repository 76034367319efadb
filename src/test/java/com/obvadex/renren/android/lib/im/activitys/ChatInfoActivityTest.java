package com.obvadex.renren.android.lib.im.activitys;

import static com.obvadex.renren.android.friends.SocialJobs.await;
import static com.obvadex.renren.android.friends.SocialJobs.idle;
import static com.obvadex.renren.android.friends.SocialJobs.layout;
import static com.obvadex.renren.android.friends.SocialJobs.next;
import static com.obvadex.renren.android.friends.SocialJobs.signIn;
import static com.obvadex.renren.android.friends.SocialJobs.texts;
import static com.obvadex.renren.android.friends.SocialJobs.user;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.obvadex.renren.android.chat.GroupChatListActivity;
import com.obvadex.renren.android.friends.SocialJobs;
import com.obvadex.renren.android.lib.im.R;
import com.obvadex.renren.android.lib.im.beans.ChatInfoBean;
import com.obvadex.renren.android.lib.base.beans.FriendInfoBean;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

/**
 * Job 32 (group chat): from a one-to-one chat's info page, adding a friend turns the chat into a
 * group (the server gives the group id, the IM makes the group with the three of them) and opens
 * the group chat; the added friend finds the group in the group-chat list and opens it.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatInfoActivityTest {

    @BeforeClass
    public static void servers() throws Exception {
        SocialJobs.servers();
    }

    @Test
    public void addingAFriendToAChatMakesAGroupTheFriendFindsInTheGroupList() throws Exception {
        user(32001, "Ann");
        user(32002, "Ben");
        user(32003, "Cat");
        signIn(32001);
        Activity profile = Robolectric.buildActivity(Activity.class).setup().get();
        ChatActivity.show(profile, 32002, "", "Ben", 1);
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, next(profile, ChatActivity.class)).setup().get();
        idle();
        chat.findViewById(R.id.iv_chat_message_list_toolbar_more).performClick();
        ChatInfoActivity info = Robolectric.buildActivity(ChatInfoActivity.class, next(chat, ChatInfoActivity.class)).setup().get();
        idle();
        info.onItemClick(null, 0, 1);
        Intent pick = next(info, CheckFriendActivity.class);

        ArrayList<FriendInfoBean> picked = new ArrayList<>();
        picked.add(new FriendInfoBean.Builder().friendId(32003L).nickname("Cat").headUrl("").build());
        shadowOf(info).receiveResult(pick, Activity.RESULT_OK, new Intent().putParcelableArrayListExtra("RESULT_DATA", picked));
        await(() -> shadowOf(info).peekNextStartedActivity() != null);
        ChatInfoBean group = next(info, ChatActivity.class).getParcelableExtra("ChatInfoData");
        assertEquals(2, group.mSessionType);
        assertEquals("未命名", group.name);

        signIn(32003);
        Activity contacts = Robolectric.buildActivity(Activity.class).setup().get();
        GroupChatListActivity.show(contacts);
        GroupChatListActivity groups = Robolectric.buildActivity(GroupChatListActivity.class, next(contacts, GroupChatListActivity.class)).setup().get();
        RecyclerView list = groups.findViewById(com.obvadex.renren.android.R.id.recyclerview_groupchat);
        await(() -> list.getAdapter().getItemCount() >= 1);
        layout(list);
        assertTrue(texts(list).contains("未命名"));
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        ChatInfoBean opened = next(groups, ChatActivity.class).getParcelableExtra("ChatInfoData");
        assertEquals(group.sessionId, opened.sessionId);
        assertEquals(2, opened.mSessionType);
    }
}
