/*
 * Tests the contacts screen and the friend-list loader against the stub servers. Each test creates
 * users, makes them friends on the stub server and signs one in. It then builds ContactActivity,
 * or calls MyFriendsDataManager directly, and polls with await until the answer arrives. The
 * servers and the signed-in state are shared across tests, so each test uses its own uid range.
 * Screen texts are read with SocialJobs.texts, which lays out lists first so that their rows
 * exist.
 */
package com.obvadex.renren.android.friends;

import static com.obvadex.renren.android.friends.SocialJobs.await;
import static com.obvadex.renren.android.friends.SocialJobs.signIn;
import static com.obvadex.renren.android.friends.SocialJobs.texts;
import static com.obvadex.renren.android.friends.SocialJobs.user;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.contact.adapter.ContactAdapter;
import com.obvadex.renren.utils.json.JsonObject;
import com.obvadex.stub.LocalServers;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Friend list: the contacts screen lists the user's friends as the server gives them, under their index letters. */
@RunWith(RobolectricTestRunner.class)
public class ContactActivityTest {

    @BeforeClass
    public static void servers() throws Exception {
        // Starts the stub servers once for the class. The returned api is not kept, because
        // friendships here are made on the safe server directly.
        SocialJobs.servers();
    }

    @Test
    public void friendsComeFromTheServer() throws Exception {
        // These uids are kept apart from the other tests' users, because user() returns an account
        // that already exists instead of creating a new one.
        user(39001, "甲同学");
        user(39002, "乙同学");
        LocalServers.safe().befriend(39001, 39002);
        signIn(39001);

        ContactActivity contacts = Robolectric.buildActivity(ContactActivity.class).setup().get();
        // The list is filled from a server answer that arrives on another thread. The test polls
        // until the friend's name shows, and only then checks the count.
        await(() -> texts(contacts.findViewById(R.id.contactList)).contains("乙同学"));
        // With exactly one friend, the count text is 1位好友.
        assertTrue(texts(contacts.findViewById(R.id.contactList)).contains("1位好友"));
        // The stub REST server records every path it is called on, so this shows the list came
        // from this endpoint.
        assertTrue(LocalServers.rest().paths().contains("/buddy/v1/getFullFriendInfoAsync"));
        // The letter header over 乙同学 (as the list's header decoration makes it) reads its index letter.
        RecyclerView list = contacts.findViewById(R.id.contactList);
        ContactAdapter adapter = (ContactAdapter) list.getAdapter();
        RecyclerView.ViewHolder header = adapter.onCreateHeaderViewHolder(list);
        // getHeaderCount() is the first position after the adapter's own header rows. With a
        // single friend, that is 乙同学's row, so the header shows that friend's letter.
        adapter.onBindHeaderViewHolder(header, adapter.getHeaderCount());
        assertEquals("Y", ((TextView) header.itemView).getText().toString());
    }

    @Test
    public void aFullLastPageStillListsTheFriends() throws Exception {
        // 200 friends fill the first page of 200, so the page after it comes back empty.
        user(39100, "整页同学");
        // The bounds are inclusive, so 39101 through 39300 gives exactly 200 friends, one full
        // page.
        for (int uid = 39101; uid <= 39300; uid++) {
            user(uid, "同学" + uid);
            LocalServers.safe().befriend(39100, uid);
        }
        signIn(39100);
        try {
            ContactActivity contacts = Robolectric.buildActivity(ContactActivity.class).setup().get();
            RecyclerView list = contacts.findViewById(R.id.contactList);
            await(() -> {
                // Scrolling to the last position brings the footer into the laid-out rows, so that
                // texts() can read it on each poll.
                list.scrollToPosition(list.getAdapter().getItemCount() - 1); // the count is in the footer
                return texts(list).contains("200位好友");
            });
        } finally {
            // Signing out in finally means later tests never start with this user signed in, even
            // if the await times out.
            SocialJobs.signOut();
        }
    }

    /** A friend whose name is only a blank still lets the friend list load (MyFriendsDataManager builds its index sections). */
    @Test
    public void aFriendWithABlankNameDoesNotStopTheList() throws Exception {
        user(39011, "丙同学");
        user(39012, "丁同学");
        user(39013, " ");
        LocalServers.safe().befriend(39011, 39012);
        LocalServers.safe().befriend(39011, 39013);
        signIn(39011);

        // A copy-on-write list is used because the callbacks may add to it from another thread
        // while await reads it on the test thread.
        List<String> names = new CopyOnWriteArrayList<>();
        MyFriendsDataManager.getInstance().getFriendListFromNet(new MyFriendsDataManager.ILoadFriendListRequest() {
            @Override
            public void onLoadFriendListSuccess(List<FriendItem> list) {
                for (FriendItem item : new ArrayList<>(list)) {
                    names.add(String.valueOf(item.name));
                }
                // The marker is added after the names, so once it is present every name from this
                // answer is already in the list.
                names.add("(done)");
            }

            @Override
            public void onLoadFriendListError(JsonObject error) {
                names.add("(error)");
            }

            @Override
            public void onLoadFriendListEmpty() {
                names.add("(empty)");
            }
        }, false);
        // Any of the three callbacks ends the wait, since each one adds at least one entry.
        await(() -> !names.isEmpty());
        // The whole list is the failure message, so a failure shows whether an error or an empty
        // answer came instead of the names.
        assertTrue(names.toString(), names.contains("丁同学") && names.contains("(done)"));
    }
}
