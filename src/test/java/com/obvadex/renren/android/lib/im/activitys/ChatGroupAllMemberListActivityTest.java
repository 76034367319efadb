/*
 * Checks that the group member screen pages its list. The test makes 25 users and has the first
 * create a group with the other 24, which gives 25 members. It opens the screen for that group and
 * waits for 20 rows. It then lays out the list and reports an idle scroll, which should make the
 * screen load the remaining 5 rows, for 25 in total.
 */
package com.obvadex.renren.android.lib.im.activitys;

import static com.obvadex.renren.android.friends.SocialJobs.await;
import static com.obvadex.renren.android.friends.SocialJobs.idle;
import static com.obvadex.renren.android.friends.SocialJobs.layout;
import static com.obvadex.renren.android.friends.SocialJobs.signIn;
import static com.obvadex.renren.android.friends.SocialJobs.user;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.obvadex.renren.android.friends.SocialJobs;
import com.obvadex.renren.android.lib.im.R;
import com.obvadex.renren.android.lib.im.beans.ChatInfoBean;
import com.tencent.imsdk.v2.V2TIMGroupInfo;
import com.tencent.imsdk.v2.V2TIMManager;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * The group's whole member list: the screen asks the server for the first page of 20 members, and scrolling
 * to its end brings the rest.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatGroupAllMemberListActivityTest {

    @BeforeClass
    public static void servers() throws Exception {
        SocialJobs.servers();
    }

    @Test
    public void allMembersShowPageByPage() throws Exception {
        List<String> members = new ArrayList<>();
        // Uids 34001 to 34025 give 25 users. 34001 signs in and creates the group, so it is left
        // out of the invite list: 24 invited plus the creator makes 25 members.
        for (int uid = 34001; uid <= 34025; uid++) {
            user(uid, "U" + uid);
            if (uid > 34001) {
                members.add(String.valueOf(uid));
            }
        }
        signIn(34001);
        V2TIMGroupInfo info = new V2TIMGroupInfo();
        info.setGroupID("3400100");
        info.setGroupType("Work");
        info.setGroupName("all");
        // The null callback means no result is awaited here. The following idle() lets the
        // creation run before the screen asks for members.
        V2TIMManager.getGroupManager().createGroup(info, members, null);
        idle();

        // Session type 2 is what the group chat intent carries in the info-page test. One-to-one
        // chats are opened with 1.
        ChatInfoBean group = new ChatInfoBean.Builder().sessionId("3400100").mSessionType(2).name("all").build();
        Intent open = new Intent(RuntimeEnvironment.getApplication(), ChatGroupAllMemberListActivity.class)
                .putExtra("ChatInfoData", group);
        ChatGroupAllMemberListActivity screen = Robolectric.buildActivity(ChatGroupAllMemberListActivity.class, open).setup().get();
        RecyclerView rows = screen.findViewById(R.id.rcv_chat_group_member_list);
        // Only the first page, 20 of the 25 members, is expected before any scrolling.
        await(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == 20);
        // The rows must be laid out first, so a scroll listener can see that the last item is on
        // screen.
        layout(rows);
        // Calling onScrollStateChanged directly sends the idle state to the list's scroll
        // listeners without a real fling. The screen is expected to load the next page from there.
        rows.onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE);
        // 20 from the first page plus the last 5 gives 25.
        await(() -> rows.getAdapter().getItemCount() == 25);
    }
}
