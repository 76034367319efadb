/*
 * Checks friend requests end to end against local stub servers, with two tests that share one
 * SocialApi handle and one account store. The request test seeds users, an existing friendship and
 * two requests, and signs in as the recipient before building NewFriendActivity, because the
 * screen loads that session's requests. It then reads the RecyclerView rows, accepts one request,
 * and looks for the new friend in the contact list and the picker. It deletes the other request
 * and finally switches sessions to see the friendship from the other side. The group test creates
 * a friend group from two friends and opens its screen by the group's id.
 */
package com.obvadex.renren.android.contact.page;

import static com.obvadex.renren.android.friends.SocialJobs.await;
import static com.obvadex.renren.android.friends.SocialJobs.layout;
import static com.obvadex.renren.android.friends.SocialJobs.signIn;
import static com.obvadex.renren.android.friends.SocialJobs.texts;
import static com.obvadex.renren.android.friends.SocialJobs.user;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.friends.ContactActivity;
import com.obvadex.renren.android.friends.SocialJobs;
import com.obvadex.renren.android.lib.im.dbs.beans.FriendFullInfoBean;
import com.obvadex.renren.android.publisher.activity.AliasCreateActivity;
import com.obvadex.renren.android.publisher.activity.ContactSelectShowActivity;
import com.obvadex.renren.android.publisher.album.ContactSelectActivity;
import com.obvadex.stub.LocalServers;
import com.obvadex.stub.api.SocialApi;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

/**
 * Handle friend requests: the new-friends screen lists the requests sent to the user,
 * newest first; accepting one makes the two friends and turns its button into "聊天", and each then
 * finds the other where the program lists friends (the contact list, the publisher's friend picker);
 * deleting the other removes its row and the request.
 */
@RunWith(RobolectricTestRunner.class)
public class NewFriendActivityTest {

    /**
     * Set once for the class and used by both tests, so the requests and groups they create stay
     * in the same stub store.
     */
    private static SocialApi server;

    @BeforeClass
    public static void servers() throws Exception {
        server = SocialJobs.servers();
    }

    @Test
    public void acceptOneRequestAndDeleteTheOther() throws Exception {
        user(41001, "Lin");
        user(41002, "Zhou");
        user(41003, "Wu");
        // Zheng is already Lin's friend and never sends a request, so exactly two rows, Wu and
        // Zhou, are expected.
        LocalServers.safe().befriend(41001, user(41004, "Zheng").uid);
        server.apply(41002, 41001, "我是Zhou");
        // The returned Apply is kept so that its removed flag can be read after its row is
        // deleted.
        SocialApi.Apply fromWu = server.apply(41003, 41001, "我是Wu");
        // Sign-in comes after the seeding and before the activity is built, so the screen's first
        // load already sees both requests.
        signIn(41001);

        NewFriendActivity screen = Robolectric.buildActivity(NewFriendActivity.class).setup().get();
        RecyclerView list = screen.findViewById(R.id.rcv_renrenwang_new_friend);
        // The adapter may not be set yet, so the null check comes before getItemCount.
        await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);
        // Rows need a layout before findViewHolderForAdapterPosition returns holders, and text()
        // depends on those holders.
        layout(list);
        // Wu applied after Zhou, so with newest first Wu is at position 0 and Zhou at position 1.
        assertEquals("Wu", text(list, 0, R.id.txName));
        assertEquals("Zhou", text(list, 1, R.id.txName));
        assertEquals("接受", text(list, 1, R.id.txFocus));

        // Clicking the 接受 button on Zhou's row accepts that request.
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.txFocus).performClick();
        // The server-side friendship is checked first; the row's button label changes only after
        // the list is bound again.
        await(() -> LocalServers.safe().account(41001).friends.contains(41002));
        // Layout runs inside the condition because the rebound row has to be laid out again before
        // its text can be read.
        await(() -> {
            layout(list);
            return "聊天".equals(text(list, 1, R.id.txFocus));
        });
        ContactActivity contacts = Robolectric.buildActivity(ContactActivity.class).setup().get();
        await(() -> texts(contacts.findViewById(R.id.contactList)).contains("Zhou"));
        // The "alias" extra names the group whose members are being chosen; its header add button
        // starts the friend picker.
        ContactSelectShowActivity chosen = Robolectric.buildActivity(ContactSelectShowActivity.class,
                new Intent().putExtra("alias", "同事")).setup().get();
        chosen.findViewById(R.id.ll_selectcontact_header_add).performClick();
        // The picker is built from the intent that the chosen screen started, so it opens as it
        // would through that button.
        ContactSelectActivity picker = Robolectric.buildActivity(ContactSelectActivity.class,
                SocialJobs.next(chosen, ContactSelectActivity.class)).setup().get();
        await(() -> texts(picker.getWindow().getDecorView()).contains("Zhou"));

        // Position 0 is still Wu, because accepting Zhou's request kept the order.
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_renrenwang_delete_btn).performClick();
        await(() -> list.getAdapter().getItemCount() == 1);
        layout(list);
        assertEquals("Zhou", text(list, 0, R.id.txName));
        // Deleting the request removes it on the server and does not make the two friends.
        assertTrue(fromWu.removed);
        assertFalse(LocalServers.safe().account(41001).friends.contains(41003));
        assertFalse(texts(screen.findViewById(R.id.rcv_renrenwang_new_friend)).contains("Wu"));

        // Signs in as Zhou to check that the friendship holds from his side too.
        signIn(41002);
        ContactActivity his = Robolectric.buildActivity(ContactActivity.class).setup().get();
        await(() -> texts(his.findViewById(R.id.contactList)).contains("Lin"));
    }

    /** A friend group (标签) made of two friends: its screen shows the member count once the members load. */
    @Test
    public void groupScreenShowsItsMemberCount() throws Exception {
        user(41011, "Qian");
        // Qian's two friends become the group's members.
        LocalServers.safe().befriend(41011, user(41012, "Bai").uid);
        LocalServers.safe().befriend(41011, user(41013, "Chen").uid);
        signIn(41011);
        // The beans carry only friendId, which is all this test fills in before passing them as
        // "selectList".
        ArrayList<FriendFullInfoBean> picked = new ArrayList<>();
        for (long uid : new long[]{41012, 41013}) {
            FriendFullInfoBean friend = new FriendFullInfoBean();
            friend.friendId = uid;
            picked.add(friend);
        }
        AliasCreateActivity create = Robolectric.buildActivity(AliasCreateActivity.class,
                new Intent().putExtra("selectList", picked)).setup().get();
        ((EditText) create.findViewById(R.id.etSearch)).setText("同学");
        // Saving creates the group on the server; the next line reads the server's group names
        // until the new name appears.
        create.findViewById(R.id.txSave).performClick();
        await(() -> server.buddyGroupNames(41011).containsValue("同学"));

        // as the permission screen opens it: the group's id as text in "groupid"
        Intent open = new Intent().putExtra("alias", "同学")
                .putExtra("groupid", String.valueOf(server.buddyGroupNames(41011).keySet().iterator().next()));
        // Qian has only the group created here, so the first key of the map is that group's id.
        ContactSelectShowActivity group = Robolectric.buildActivity(ContactSelectShowActivity.class, open).setup().get();
        RecyclerView members = group.findViewById(R.id.mRecyclerView);
        // Members load after the screen opens, so the list is laid out again each time the
        // condition checks for Chen.
        await(() -> {
            layout(members);
            return texts(members).contains("Chen");
        });
        // The failure message lists every text shown, so a wrong count format can be seen at once.
        assertTrue(texts(members).toString(), texts(members).contains("联系人(2人)"));
    }

    /**
     * Works only for a row that has been laid out: findViewHolderForAdapterPosition returns null
     * otherwise, and this line would then throw a NullPointerException.
     */
    private static String text(RecyclerView list, int position, int id) {
        View row = list.findViewHolderForAdapterPosition(position).itemView;
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
