/*
 * Two Robolectric tests drive the account-recall screens against the local stub servers and check
 * both the screens and the server's records. The first test types words into the recall post and
 * presses next. It waits for the snapshot area to hide, then checks the text that area held, the
 * share screen that follows, the uploaded photo and the feed post built from it. It ends by
 * signing in as a new friend to find that post on the friend's HOME list. The second test backs
 * the address book with a test provider and walks from the tip screen to the contacts list.
 */
package com.obvadex.renren.android.login.activitys;

import static com.obvadex.renren.android.JobTestSupport.await;
import static com.obvadex.renren.android.JobTestSupport.click;
import static com.obvadex.renren.android.JobTestSupport.next;
import static com.obvadex.renren.android.JobTestSupport.signIn;
import static com.obvadex.renren.android.JobTestSupport.text;
import static com.obvadex.renren.android.JobTestSupport.type;
import static org.junit.Assert.assertEquals;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.ListView;
import android.widget.ScrollView;

import com.obvadex.renren.android.JobTestSupport;
import com.obvadex.renren.android.R;
import com.obvadex.renren.android.contact.page.PhoneFriendActivityTest;
import com.obvadex.renren.android.desktop.NewDesktopActivity;
import com.obvadex.renren.android.feed.FeedJobs;
import com.obvadex.renren.android.feed.ShownPictures;
import com.obvadex.stub.LocalServers;
import com.obvadex.stub.api.FeedApi;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import androidx.recyclerview.widget.RecyclerView;

import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * The recall post's "next" shoots the tag and words (the snapshot area), uploads the picture (the "I'm back"
 * post, on a friend's HOME feed) and opens the share screen.
 */
@RunWith(RobolectricTestRunner.class)
public class FindAccountSendNoveltySecondActivityTest {

    /**
     * The servers start once for the class, so state one test leaves on them is still there for
     * the other test.
     */
    @BeforeClass
    public static void servers() throws Exception {
        JobTestSupport.servers();
    }

    @AfterClass
    public static void stop() throws Exception {
        LocalServers.stop();
    }

    @Test
    public void nextShootsThePostUploadsTheShotAndOpensTheShareScreen() throws Exception {
        // A fresh account with a mobile number, which signIn then uses with the password as the
        // login.
        LocalServers.safe().addAccount(301202, "回归者", "pw301202", "13900001202", null);
        signIn("13900001202", "pw301202");
        // The "tag" extra is the tag the snapshot area shows under the fixed first tag line.
        FindAccountSendNoveltySecondActivity post = Robolectric.buildActivity(FindAccountSendNoveltySecondActivity.class,
                new Intent().putExtra("tag", "老友重逢")).setup().get();
        type(post, R.id.et_find_account_send_novelty_second_content, "好久不见，我回来了");
        click(post, R.id.tv_find_account_send_novelty_second_next);

        ScrollView shot = post.findViewById(R.id.sl_find_account_send_novelty_second_screen_short);
        // Polling until the area is GONE means the texts asserted below are the ones it held when
        // it was shot.
        await(() -> shot.getVisibility() == View.GONE); // shot and saved
        assertEquals("#我的回归标签#\n#老友重逢#", text(post, R.id.tv_find_account_send_novelty_second_screen_short_tag));
        assertEquals("好久不见，我回来了", text(post, R.id.tv_find_account_send_novelty_second_screen_short_content));
        Intent share = next(post, FindAccountShareNoveltyActivity.class); // the server kept the shot
        // The first album holds exactly one photo, which is the single upload made by this next.
        assertEquals(1, LocalServers.legacy().media().albumsOf(301202).get(0).photos.size());
        FindAccountShareNoveltyActivity shown = Robolectric.buildActivity(FindAccountShareNoveltyActivity.class, share).setup().get();
        assertEquals("好久不见，我回来了", text(shown, R.id.tv_find_account_share_novelty_content));

        // the shot is the "I'm back" post: a public photo post, which a friend's HOME row shows
        FeedApi.Post back = LocalServers.legacy().feedsOf(301202).get(0);
        // The newest feed entry of the author must have type 701, and its first picture must be
        // the very URL the album stored, which ties the post to the upload.
        assertEquals(701, back.type);
        assertEquals(LocalServers.legacy().media().albumsOf(301202).get(0).photos.get(0), back.pictures.get(0).url);
        // A second account is befriended and signed in, so the desktop below loads the friend's
        // view of the feed.
        LocalServers.safe().addAccount(301203, "老同学", "pw301203", "13900001203", null);
        LocalServers.safe().befriend(301202, 301203);
        signIn("13900001203", "pw301203");
        NewDesktopActivity desktop = Robolectric.buildActivity(NewDesktopActivity.class,
                new Intent().putExtra(NewDesktopActivity.EXTRA_SHOW_TAB_TYPE, 0)).setup().get();
        ListView list = desktop.findViewById(R.id.pullDownListView);
        // The name is everything after the last slash of the picture URL, so for a URL ending in
        // /x.jpg the name is x.jpg.
        String name = back.pictures.get(0).url.substring(back.pictures.get(0).url.lastIndexOf('/') + 1);
        // A shown picture URI only has to end with "_" plus that name, so a derived copy of the
        // same file counts, and the author's name must also be in the row texts.
        await(() -> FeedJobs.texts(list).contains("回归者") && ShownPictures.of(list).stream().anyMatch(uri -> uri.endsWith("_" + name)));
    }

    /** The contacts step uploads the address book and lists its people (a user to add, a number to invite). */
    @Test
    public void contactsStepListsTheAddressBooksPeople() throws Exception {
        LocalServers.safe().addAccount(301204, "导通讯录", "pw301204", "13900001204", null);
        // The servers outlive single tests, so this account is added only when it is absent.
        if (LocalServers.safe().account(43002) == null) {
            LocalServers.safe().addAccount(43002, "QianQian", "pw", "13900000043", null);
        }
        signIn("13900001204", "pw301204");
        // Contacts queries now reach the test AddressBook provider registered under the contacts
        // authority.
        Robolectric.setupContentProvider(PhoneFriendActivityTest.AddressBook.class, ContactsContract.AUTHORITY);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);

        FindAccountImportAddressBookTipActivity tip = Robolectric.buildActivity(FindAccountImportAddressBookTipActivity.class).setup().get();
        // Advancing the main looper four seconds runs the delayed step that is posted for three
        // seconds.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4)); // the screen asks after three seconds
        await(() -> shadowOf(tip).peekNextStartedActivity() != null);
        AddContactsFriendsActivity friends = Robolectric.buildActivity(AddContactsFriendsActivity.class,
                next(tip, AddContactsFriendsActivity.class)).setup().get();
        RecyclerView list = friends.findViewById(R.id.mRecyclerView);
        await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);
        // The server now maps the book's number to the stored name, which proves the book was
        // uploaded and not only listed.
        assertEquals("Qian", com.obvadex.stub.api.SocialApi.of(LocalServers.safe()).contactsOf(301204).get("13900000043"));
    }
}
