package com.obvadex.renren.android.contact.page;

import static com.obvadex.renren.android.friends.SocialJobs.await;
import static com.obvadex.renren.android.friends.SocialJobs.layout;
import static com.obvadex.renren.android.friends.SocialJobs.next;
import static com.obvadex.renren.android.friends.SocialJobs.signIn;
import static com.obvadex.renren.android.friends.SocialJobs.texts;
import static com.obvadex.renren.android.friends.SocialJobs.user;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.Data;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.friends.SocialJobs;
import com.obvadex.renren.android.profile.personal.activity.FriendVerificationActivity;
import com.obvadex.stub.LocalServers;
import com.obvadex.stub.api.SocialApi;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.Map;

/**
 * Job 43 (friends from the phone's contacts): the screen reads the address book (a test contacts
 * provider), uploads it (/contact/v1/saveContact) and lists what the server matched: a user with
 * "加好友" (which leads on to the friend request) and an outsider to invite.
 */
@RunWith(RobolectricTestRunner.class)
public class PhoneFriendActivityTest {

    private static SocialApi server;

    /** The phone's address book: Qian (a user's number) and Aunt Ma (nobody's). */
    public static class AddressBook extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            MatrixCursor cursor = new MatrixCursor(projection);
            if (Data.CONTENT_URI.equals(uri)) {
                cursor.addRow(new Object[]{1L, 11L, StructuredName.CONTENT_ITEM_TYPE, "Qian", "Qian", ""});
                cursor.addRow(new Object[]{1L, 11L, Phone.CONTENT_ITEM_TYPE, "139-0000-0043", Phone.TYPE_MOBILE, ""});
                cursor.addRow(new Object[]{2L, 12L, StructuredName.CONTENT_ITEM_TYPE, "Aunt Ma", "Aunt", "Ma"});
                cursor.addRow(new Object[]{2L, 12L, Phone.CONTENT_ITEM_TYPE, "13900000099", Phone.TYPE_MOBILE, ""});
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @BeforeClass
    public static void servers() throws Exception {
        server = SocialJobs.servers();
    }

    @Test
    public void addressBookIsUploadedAndItsUsersAreOffered() throws Exception {
        user(43001, "Sun");
        if (LocalServers.safe().account(43002) == null) {
            LocalServers.safe().addAccount(43002, "QianQian", "pw", "13900000043", null);
        }
        signIn(43001);
        Robolectric.setupContentProvider(AddressBook.class, ContactsContract.AUTHORITY);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);

        PhoneFriendActivity screen = Robolectric.buildActivity(PhoneFriendActivity.class).setup().get();
        RecyclerView list = screen.findViewById(R.id.mRecyclerView);
        await(() -> list.getAdapter().getItemCount() == 2);
        Map<String, String> uploaded = server.contactsOf(43001);
        assertEquals("Qian", uploaded.get("13900000043"));
        assertEquals("Aunt Ma", uploaded.get("13900000099"));

        layout(list);
        List<String> shown = texts(list);
        assertTrue(shown.toString(), shown.contains("昵称：QianQian"));
        int qian = "Qian".equals(name(list, 0)) ? 0 : 1;
        assertEquals("加好友", ((TextView) list.findViewHolderForAdapterPosition(qian).itemView.findViewById(R.id.txInvite)).getText().toString());
        assertEquals("邀请", ((TextView) list.findViewHolderForAdapterPosition(1 - qian).itemView.findViewById(R.id.txInvite)).getText().toString());

        list.findViewHolderForAdapterPosition(qian).itemView.findViewById(R.id.txInvite).performClick();
        await(() -> shadowOf(screen).peekNextStartedActivity() != null);
        assertEquals(43002L, next(screen, FriendVerificationActivity.class).getLongExtra("userId", 0));
    }

    private static String name(RecyclerView list, int position) {
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.txName)).getText().toString();
    }
}
