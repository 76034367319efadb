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
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.Data;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.contact.FastIndexBar;
import com.obvadex.renren.android.desktop.NewDesktopActivity;
import com.obvadex.renren.android.friends.AddFriendFragment;
import com.obvadex.renren.android.friends.SocialJobs;
import com.obvadex.renren.android.friends.contact.ContactBindMobileFragment;
import com.obvadex.renren.android.friends.contact.ContactBindMobileVerifyFragment;
import com.obvadex.renren.android.friends.contact.GetFriendsFragment;
import com.obvadex.renren.android.home.HomeFragment;
import com.obvadex.renren.android.loginfree.LoginFreeItem;
import com.obvadex.renren.android.profile.personal.activity.FriendVerificationActivity;
import com.obvadex.renren.android.ui.newui.TerminalIAcitvity;
import com.obvadex.stub.LocalServers;
import com.obvadex.stub.api.MediaApi;
import com.obvadex.stub.api.SocialApi;
import com.obvadex.stub.safe.Png;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Friends from the phone's contacts: the screen reads the address book (a test contacts
 * provider), uploads it (/contact/v1/saveContact) and lists what the server matched: a user with
 * "加好友" (which leads on to the friend request) and an outsider to invite; 加好友 → 通讯录好友 offers to bind a
 * number (开始匹配 → 绑定手机号 → the code sent to it) and goes on to the contacts list, where 全部添加 follows its
 * users; an empty address book shows the list's placeholder, and on the desktop the back key leaves its pages.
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

    /** An address book without numbers. */
    public static class EmptyAddressBook extends AddressBook {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            return new MatrixCursor(projection);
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

        // 加好友 → 通讯录好友: Sun, with no bound number, is offered to bind one (the matching page's start button).
        TerminalIAcitvity.show(RuntimeEnvironment.getApplication(), AddFriendFragment.class, null);
        TerminalIAcitvity add = Robolectric.buildActivity(TerminalIAcitvity.class, next(null, TerminalIAcitvity.class)).setup().get();
        add.findViewById(R.id.add_friend_contact_view).performClick();
        await(() -> drawn(add) && add.findViewById(R.id.contact_match_btn_1) != null && add.findViewById(R.id.contact_match_btn_1).isShown());
        assertEquals(add.getString(R.string.contact_contactbook_match_start),
                ((TextView) add.findViewById(R.id.contact_match_btn_1)).getText().toString());
        MediaApi.Album album = LocalServers.legacy().media().addAlbum(43002, "Trip", 99);
        for (int i = 0; i < 5; i++) {
            album.photos.add(LocalServers.legacy().keep(Png.solid(60, 60, 0x3366cc), "png"));
        }
        // 开始匹配 → 确定 → 绑定手机号 with her number: the code is sent to it; a wrong code is refused (the verify
        // page's dialog), the sent one binds the number and the matching page goes on to the contacts list, no toast.
        add.findViewById(R.id.contact_match_btn_1).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.renren_dialog_ok_btn).performClick();
        await(() -> drawn(add) && add.getTopFragment() instanceof ContactBindMobileFragment);
        ((EditText) add.getTopFragment().view.findViewById(R.id.contact_bind_mobile_edit_text)).setText("13900000041");
        add.getTopFragment().view.findViewById(R.id.contact_bind_mobile_next_btn).performClick();
        await(() -> drawn(add) && add.getTopFragment() instanceof ContactBindMobileVerifyFragment);
        String sent = LocalServers.safe().messagesTo("13900000041").get(0).replaceAll("[^0-9]", "");
        verify(add, sent.startsWith("0") ? "1" + sent.substring(1) : "0" + sent.substring(1));
        await(() -> ShadowDialog.getLatestDialog().isShowing() && texts(ShadowDialog.getLatestDialog().getWindow().getDecorView())
                .contains(add.getString(R.string.contact_bind_mobile_verify_error_tip)));
        ShadowDialog.getLatestDialog().dismiss();
        ShadowToast.reset();
        verify(add, sent);
        // With a bound number the matching page goes on to the contacts list: nothing over its rows, 邀请 in white,
        // QianQian's row with the strip of his five public pictures, whose last tile opens his profile.
        await(() -> drawn(add) && add.findViewById(R.id.getfriends_list) != null);
        assertEquals("13900000041", LocalServers.safe().account(43001).mobile);
        assertEquals(ShadowToast.getTextOfLatestToast(), 0, ShadowToast.shownToastCount());
        ListView rows = add.findViewById(R.id.getfriends_list);
        ListAdapter friends = ((HeaderViewListAdapter) rows.getAdapter()).getWrappedAdapter();
        await(() -> drawn(add) && friends.getCount() == 2);
        layout(add.getWindow().getDecorView());
        assertEquals(View.GONE, add.findViewById(R.id.search_confirm_layout).getVisibility());
        int user = ((LoginFreeItem) friends.getItem(0)).getActorId() != 0 ? 0 : 1, head = rows.getHeaderViewsCount();
        assertEquals(Color.WHITE, ((TextView) rows.getChildAt(head + 1 - user).findViewById(R.id.addressList_item_btn)).getCurrentTextColor());
        AdapterView<?> strip = rows.getChildAt(head + user).findViewById(R.id.photo_list_view);
        assertTrue(strip.isShown());
        assertEquals(5, strip.getAdapter().getCount());
        strip.getChildAt(4).findViewById(R.id.square_image_view).performClick();
        assertEquals(43002L, next(add, TerminalIAcitvity.class).getBundleExtra("the_fragment_args").getLong("uid"));
        // 全部添加: 一键关注成功, QianQian's row shows 已关注, and Sun is among his fans.
        add.findViewById(R.id.contact_all_btn).performClick();
        await(() -> "一键关注成功".equals(ShadowToast.getTextOfLatestToast()));
        layout(add.getWindow().getDecorView());
        assertEquals(add.getString(R.string.list_single_watch_hint),
                ((TextView) rows.getChildAt(head + user).findViewById(R.id.addressList_item_btn)).getText().toString());
        assertEquals(Collections.singletonList(43001L), server.followersOf(43002));
        // Back leaves the list; its rows (one list for every contacts page of the process) go with it.
        add.onBackPressed();
        await(() -> drawn(add) && friends.getCount() == 0);
    }

    /** Zhou, with a number and an empty address book, opens 通讯录好友 from 加好友 on the desktop, then goes back twice. */
    @Test
    public void emptyAddressBookShowsItsPlaceholderAndBackLeavesTheDesktopsPages() throws Exception {
        if (LocalServers.safe().account(43003) == null) {
            LocalServers.safe().addAccount(43003, "Zhou", "pw", "13900000045", null);
        }
        signIn(43003);
        Robolectric.setupContentProvider(EmptyAddressBook.class, ContactsContract.AUTHORITY);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        // 加好友 pushed on the desktop (as its pages push it), then 通讯录好友: the empty book's placeholder shows.
        NewDesktopActivity desktop = SocialJobs.desktop(0);
        desktop.pushFragment(AddFriendFragment.class, null, null);
        await(() -> drawn(desktop) && desktop.getTopFragment() instanceof AddFriendFragment);
        desktop.getTopFragment().view.findViewById(R.id.add_friend_contact_view).performClick();
        await(() -> drawn(desktop) && desktop.getTopFragment() instanceof GetFriendsFragment
                && desktop.getTopFragment().view.findViewById(R.id.v5_0_1_contact_empty_logo) == null);
        ViewGroup page = (ViewGroup) desktop.getTopFragment().view.findViewById(R.id.network_error_view).getParent();
        ImageView placeholder = null;
        for (int i = 0; i < page.getChildCount(); i++) {
            placeholder = page.getChildAt(i) instanceof ImageView ? (ImageView) page.getChildAt(i) : placeholder;
        }
        assertTrue(placeholder.isShown() && placeholder.getDrawable() != null && placeholder.getHeight() > 0);
        // The back key: 通讯录好友 → 加好友 → the HOME tab.
        desktop.onBackPressed();
        await(() -> drawn(desktop) && desktop.getTopFragment() instanceof AddFriendFragment);
        desktop.onBackPressed();
        await(() -> drawn(desktop) && desktop.getTopFragment() instanceof HomeFragment);
    }

    /** The list's index bar, when the page takes its drag over (a cancel): it follows the list again, so its letter jumps again. */
    @Test
    public void indexBarFollowsTheListAgainAfterItsDragIsCancelled() {
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        FastIndexBar bar = new FastIndexBar(page, null);
        bar.setData(Arrays.asList("A", "B", "C"));
        bar.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        List<String> jumps = new ArrayList<>();
        bar.setOnLetterChangeListener(jumps::add);
        float x = FastIndexBar.dip2px(page, 90), b = FastIndexBar.dip2px(page, 15) * 1.5f;
        bar.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, b, 0));
        bar.onTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_CANCEL, x, b, 0));
        bar.setCurrentText("A");
        bar.onTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_DOWN, x, b, 0));
        assertEquals(Arrays.asList("B", "B"), jumps);
    }

    /** The verify page (绑定手机号's next step): code typed, 下一步. */
    private static void verify(TerminalIAcitvity page, String code) {
        ((EditText) page.getTopFragment().view.findViewById(R.id.contact_bind_mobile_edit_text)).setText(code);
        page.getTopFragment().view.findViewById(R.id.contact_bind_mobile_next_btn).performClick();
    }

    /** The page laid out and drawn, and 400 ms gone by: its fragments' enter animations end. */
    private static boolean drawn(Activity page) {
        View screen = page.getWindow().getDecorView();
        layout(screen);
        screen.draw(new Canvas(Bitmap.createBitmap(480, 3000, Bitmap.Config.ARGB_8888)));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        return true;
    }

    private static String name(RecyclerView list, int position) {
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.txName)).getText().toString();
    }
}
