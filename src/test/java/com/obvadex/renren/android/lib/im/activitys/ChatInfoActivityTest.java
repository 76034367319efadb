/*
 * Follows one group chat from creation to another member reading it. Ann turns her one-to-one chat
 * with Ben into a group by adding Cat from the info page's member cells, and sends a text in the
 * new group chat. From the group's member list she then removes Ben and hands ownership to Cat,
 * and both notices must reach the chat. Cat then signs in, finds the group in her group-chat list,
 * opens it and sees the text. Each screen is built from the intent the previous one started, taken
 * with next(), and results are handed back by hand through the shadow activity.
 */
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
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.obvadex.renren.android.chat.GroupChatListActivity;
import com.obvadex.renren.android.friends.SocialJobs;
import com.obvadex.renren.android.lib.im.R;
import com.obvadex.renren.android.lib.im.adapters.ChatGroupMemberListAdapter;
import com.obvadex.renren.android.lib.im.beans.GroupMemberListBean;
import com.obvadex.renren.android.lib.im.beans.ChatInfoBean;
import com.obvadex.stub.LocalServers;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/**
 * Group chat: in a one-to-one chat's info page, the "+" cell of the members picks a friend and
 * turns the chat into a group (the server gives the group id, the IM makes the group with the three of
 * them) whose chat opens; a text sent there reaches the added friend, who finds the group in the
 * group-chat list.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatInfoActivityTest {

    @BeforeClass
    public static void servers() throws Exception {
        SocialJobs.servers();
    }

    @Test
    public void friendInvitedIntoAChatGetsTheGroupsMessages() throws Exception {
        // Ann is friends with both Ben and Cat, but Ben and Cat are not friends with each other.
        user(32001, "Ann");
        user(32002, "Ben");
        user(32003, "Cat");
        LocalServers.safe().befriend(32001, 32002);
        LocalServers.safe().befriend(32001, 32003);
        signIn(32001);
        Activity profile = Robolectric.buildActivity(Activity.class).setup().get();
        // A plain activity stands in for the profile that starts the chat. Type 1 opens a
        // one-to-one chat.
        ChatActivity.show(profile, 32002, "", "Ben", 1);
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, next(profile, ChatActivity.class)).setup().get();
        idle();
        // The toolbar's more button starts ChatInfoActivity, which is built from that intent on
        // the next line.
        chat.findViewById(R.id.iv_chat_message_list_toolbar_more).performClick();
        ChatInfoActivity info = Robolectric.buildActivity(ChatInfoActivity.class, next(chat, ChatInfoActivity.class)).setup().get();
        idle();
        RecyclerView members = info.findViewById(R.id.rcv_chat_info_toolbar_member_list);
        layout(members);
        // Two cells: Ben and the "+" cell. Position 1 is the "+" cell, which is clicked next.
        assertEquals(2, members.getAdapter().getItemCount());
        members.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.cl_item_chat_info_member_list).performClick();

        Intent pick = next(info, CheckFriendActivity.class);
        CheckFriendActivity picker = Robolectric.buildActivity(CheckFriendActivity.class, pick).setup().get();
        RecyclerView friends = picker.findViewById(R.id.rcv_check_friend_friend_list);
        // Ann has two friends, but only one row is expected, and it must be Cat. Ben, already in
        // the chat, is not offered.
        await(() -> friends.getAdapter() != null && friends.getAdapter().getItemCount() == 1);
        layout(friends);
        assertTrue(texts(friends).contains("Cat"));
        friends.findViewHolderForAdapterPosition(0).itemView.performClick();
        picker.findViewById(R.id.tv_check_friend_toolbar_right_confirm).performClick();
        // Robolectric does not pass a result between activities built separately, so the picker's
        // result code and intent are handed to the info page here.
        shadowOf(info).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        // The group is made asynchronously, through the server and then the IM, so the test waits
        // until the info page starts an activity.
        await(() -> shadowOf(info).peekNextStartedActivity() != null);
        Intent groupChat = next(info, ChatActivity.class);
        ChatInfoBean group = groupChat.getParcelableExtra("ChatInfoData");
        // Session type 2 marks the opened chat as a group.
        assertEquals(2, group.mSessionType);
        ChatActivity groupScreen = Robolectric.buildActivity(ChatActivity.class, groupChat).setup().get();
        idle();
        ((EditText) groupScreen.findViewById(R.id.et_chat_message_list_bottom_context)).setText("dinner at eight");
        groupScreen.findViewById(R.id.tv_chat_message_list_bottom_send).performClick();
        await(() -> texts(groupScreen.findViewById(R.id.rcv_chat_message_list)).contains("dinner at eight"));

        // the owner removes Ben and hands the group to Cat from the member list; the chat shows both notices
        groupScreen.findViewById(R.id.iv_chat_message_list_toolbar_more).performClick();
        ChatInfoActivity groupInfo = Robolectric.buildActivity(ChatInfoActivity.class, next(groupScreen, ChatInfoActivity.class)).setup().get();
        RecyclerView groupMembers = groupInfo.findViewById(R.id.rcv_chat_info_toolbar_member_list);
        // At least three cells, for Ann, Ben and Cat. The count is only a lower bound because the
        // info page may add cells of its own.
        await(() -> groupMembers.getAdapter() != null && groupMembers.getAdapter().getItemCount() >= 3);
        groupInfo.findViewById(R.id.cl_chat_info_chat_member_list).performClick();
        ChatGroupMemberListActivity manage = Robolectric.buildActivity(ChatGroupMemberListActivity.class,
                next(groupInfo, ChatGroupMemberListActivity.class)).setup().get();
        RecyclerView rows = manage.findViewById(R.id.rcv_chat_group_member_list);
        // The management list shows exactly the three members.
        await(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == 3);
        row(rows, 32002).findViewById(R.id.tv_item_chat_group_member_list_delete).performClick();
        // The first click only reveals the confirm control. This second click actually removes
        // Ben.
        row(rows, 32002).findViewById(R.id.tv_item_chat_group_member_list_confirm_delete).performClick();
        await(() -> rows.getAdapter().getItemCount() == 2);
        // After Ben's removal the list has two rows. row() lays the list out again, so Cat's
        // holder matches the new positions.
        row(rows, 32003).findViewById(R.id.tv_item_chat_group_member_list_transfer_admin).performClick();
        // Handing over ownership closes the management screen.
        await(() -> manage.isFinishing());
        await(() -> {
            List<String> shown = texts(groupScreen.findViewById(R.id.rcv_chat_message_list));
            // The earlier group chat screen is still alive and must show both system notices: the
            // removal text ends with the removal suffix, and the ownership text begins with Ann's
            // quoted name.
            return shown.stream().anyMatch(t -> t.endsWith("被\"Ann\"移出了群聊")) && shown.stream().anyMatch(t -> t.startsWith("\"Ann\"修改群主为"));
        });

        // Cat was added when the group was made, so as her user she should find the group and its
        // earlier text.
        signIn(32003);
        Activity contacts = Robolectric.buildActivity(Activity.class).setup().get();
        GroupChatListActivity.show(contacts);
        GroupChatListActivity groups = Robolectric.buildActivity(GroupChatListActivity.class, next(contacts, GroupChatListActivity.class)).setup().get();
        RecyclerView list = groups.findViewById(com.obvadex.renren.android.R.id.recyclerview_groupchat);
        await(() -> list.getAdapter().getItemCount() >= 1);
        layout(list);
        // The group was never given a name, so the list shows it under that label.
        assertTrue(texts(list).contains("未命名"));
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent opened = next(groups, ChatActivity.class);
        // The row must open the same IM session that Ann's group chat used.
        assertEquals(group.sessionId, ((ChatInfoBean) opened.getParcelableExtra("ChatInfoData")).sessionId);
        ChatActivity catsChat = Robolectric.buildActivity(ChatActivity.class, opened).setup().get();
        await(() -> texts(catsChat.findViewById(R.id.rcv_chat_message_list)).contains("dinner at eight"));
    }

    /** The laid-out row of the member list that shows user uid. */
    private static View row(RecyclerView list, long uid) {
        // Laying out first creates the view holders, so findViewHolderForAdapterPosition returns a
        // row for each visible position.
        layout(list);
        // The adapter's data is in row order, so index i of the data is adapter position i.
        List<GroupMemberListBean.DataBean> data = ((ChatGroupMemberListAdapter) list.getAdapter()).getData();
        for (int i = 0; i < data.size(); i++) {
            if (data.get(i).userid == uid) {
                return list.findViewHolderForAdapterPosition(i).itemView;
            }
        }
        // A missing uid fails the test with the uid in the message, rather than returning null.
        throw new AssertionError(uid + " not in the member list");
    }
}
