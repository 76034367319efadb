/*
 * Tests the legacy input publisher and its publishing queue against local stub servers, with each
 * test starting the servers and signing a user in first. Two tests drive a publisher page that the
 * desktop's static helpers launch: the started intent is taken from the desktop's shadow and built
 * into a real activity. Two others write a queue row through a DAO and read it back, once through
 * the content resolver and once through the DAO itself. The remaining test checks which callback
 * survives when a second publisher replaces the first.
 */
package com.obvadex.renren.android.publisher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.obvadex.renren.android.JobTestSupport;
import com.obvadex.renren.android.MediaJobs;
import com.obvadex.renren.android.R;
import com.obvadex.renren.android.desktop.NewDesktopActivity;
import com.obvadex.stub.LocalServers;
import com.obvadex.stub.api.FeedApi;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The legacy publisher's status page sends a status (legacy status.set through the publishing queue). */
@RunWith(RobolectricTestRunner.class)
public class InputPublisherActivityTest {

    /**
     * Runs after each test, so the sign-in every test makes does not carry into the next one.
     */
    @After
    public void signOut() {
        MediaJobs.signOut();
    }

    @Test
    public void statusTypedInTheLegacyPublisherIsPosted() throws Exception {
        MediaJobs.servers();
        MediaJobs.signIn(MediaJobs.ZHOU, "zhouming123");
        NewDesktopActivity desktop = Robolectric.buildActivity(NewDesktopActivity.class,
                new Intent().putExtra(NewDesktopActivity.EXTRA_SHOW_TAB_TYPE, 0)).setup().get();
        InputPublisherActivity.showStatusPublisher(desktop, 0);
        // The page is built from the intent the desktop actually started, so whatever extras
        // showStatusPublisher put in it reach the page.
        InputPublisherActivity page = Robolectric.buildActivity(InputPublisherActivity.class,
                shadowOf(desktop).getNextStartedActivity()).setup().get();
        MediaJobs.idle();

        ((EditText) page.findViewById(R.id.input_editor)).setText("旧版发布器里写的近况");
        // Searching only the title bar keeps the blog page's own 发布 button from being matched.
        View publish = publishButton(page.findViewById(R.id.titlebar));
        int[] at = new int[2];
        publish.getLocationInWindow(at);
        // This is the button's centre in window coordinates: with the button at (300, 10) and a
        // size of 80 x 40, it gives (340, 30).
        float x = at[0] + publish.getWidth() / 2f, y = at[1] + publish.getHeight() / 2f;
        ViewGroup root = (ViewGroup) page.getWindow().getDecorView();
        // The guide is an extra child of the decor view, so more than one child means it is
        // showing and the first touch has something to close.
        MediaJobs.await("the write-blog guide", () -> root.getChildCount() > 1);
        JobTestSupport.drag(root, x, y, x, y); // the first touch closes the guide
        JobTestSupport.drag(root, x, y, x, y); // a finger on 发布 in the title bar
        // The emptiness check comes first so that get(0) is never called on an empty feed list
        // while the post is still on its way.
        MediaJobs.await("status.set", () -> !LocalServers.legacy().feedsOf(MediaJobs.ZHOU).isEmpty()
                && "旧版发布器里写的近况".equals(LocalServers.legacy().feedsOf(MediaJobs.ZHOU).get(0).content));
        FeedApi.Post post = LocalServers.legacy().feedsOf(MediaJobs.ZHOU).get(0);
        // The stub server recorded the post with type 502, the same type the share test below
        // passes to showSharePublisher.
        assertEquals(502, post.type);
    }

    /** A group status waiting in the publishing queue keeps its row there, its sync-to-renren flag included. */
    @Test
    public void groupStatusWaitsInTheQueueWithItsSyncFlag() throws Exception {
        MediaJobs.servers();
        MediaJobs.signIn(MediaJobs.ZHOU, "zhouming123");
        android.content.Context context = org.robolectric.RuntimeEnvironment.getApplication();
        com.obvadex.renren.android.queue.GroupStatusSetRequestModel status =
                new com.obvadex.renren.android.queue.GroupStatusSetRequestModel(1L, "周日七点山脚见", null, 4022L, 1, false);
        com.obvadex.renren.android.dao.QueueGroupStatusDAO.getInstance().insertQueue(status, context);

        try (android.database.Cursor c = context.getContentResolver().query(
                com.obvadex.renren.android.model.QueueGroupStatusModel.getInstance().getUri(),
                new String[]{"statusText", "syncToRenren"}, "lbsGroupId=?", new String[]{"4022"}, null)) {
            assertEquals(1, c.getCount());
            c.moveToFirst();
            assertEquals("周日七点山脚见", c.getString(0));
            // Column 1 is syncToRenren because of the projection's order, and the row stores it as
            // 1.
            assertEquals(1, c.getInt(1));
        }
    }

    /** A photo upload waiting in the queue comes back with the privacy it was sent with, for it and its photos. */
    @Test
    public void photoUploadWaitsInTheQueueWithItsPrivacy() throws Exception {
        MediaJobs.servers();
        MediaJobs.signIn(MediaJobs.ZHOU, "zhouming123");
        android.content.Context context = org.robolectric.RuntimeEnvironment.getApplication();
        com.obvadex.renren.android.queue.GroupRequestModel upload =
                new com.obvadex.renren.android.queue.GroupRequestModel(1, 1, "手机相册", "", "", -1);
        upload.setGroupId(4023L);
        // The single queued photo has no privacy key, so the -1 checked for it below has to come
        // from the upload.
        upload.setRequestListStr("[{\"id\":1,\"group_id\":4023,\"path\":\"a.jpg\",\"url\":\"\",\"priority\":0,"
                + "\"type\":0,\"size\":\"1\",\"filter\":\"\"}]");
        com.obvadex.renren.android.dao.QueueGroupDAO.getInstance().insertQueue(upload, context);

        com.obvadex.renren.android.queue.GroupRequestModel back =
                com.obvadex.renren.android.dao.QueueGroupDAO.getInstance().getQueueGroupItems(context).get(0);
        // The request list is rebuilt from the string stored with the row, and it is read only
        // after this call.
        back.parseQueuedRequst(null);
        assertEquals(-1, back.getPrivacy());
        assertEquals(-1, back.getRequestList().get(0).getPrivacy());
    }

    /** A publisher opened with a callback while an older one is open keeps that callback after the older one is torn down. */
    @Test
    public void newPublisherKeepsItsCallbackWhenTheOldOneGoes() throws Exception {
        MediaJobs.servers();
        MediaJobs.signIn(MediaJobs.ZHOU, "zhouming123");
        NewDesktopActivity desktop = Robolectric.buildActivity(NewDesktopActivity.class,
                new Intent().putExtra(NewDesktopActivity.EXTRA_SHOW_TAB_TYPE, 0)).setup().get();
        InputPublisherActivity.showStatusPublisher(desktop, 0);
        ActivityController<InputPublisherActivity> older = Robolectric.buildActivity(InputPublisherActivity.class,
                shadowOf(desktop).getNextStartedActivity()).setup();
        MediaJobs.idle();

        // A fresh Handler is used so that the identity check at the end can tell it apart from any
        // other callback.
        Handler callback = new Handler(Looper.getMainLooper());
        InputPublisherActivity.showShareGroupPublisher(desktop, callback);
        InputPublisherActivity page = Robolectric.buildActivity(InputPublisherActivity.class,
                shadowOf(desktop).getNextStartedActivity()).setup().get();
        assertTrue(older.get().isFinishing()); // the new publisher closes the older one
        // Destroying the older page only after the new one is set up gives the order in which a
        // shared callback could be overwritten.
        older.destroy(); // its teardown comes after the new one has started
        MediaJobs.idle();

        // assertSame demands the very same Handler object, not merely an equal one.
        assertSame(callback, page.getHandler());
    }

    /** Unchecking the share chain takes out only the chain: a web address the user wrote before it stays. */
    @Test
    public void uncheckingTheShareChainKeepsATypedWebAddress() throws Exception {
        MediaJobs.servers();
        MediaJobs.signIn(MediaJobs.ZHOU, "zhouming123");
        NewDesktopActivity desktop = Robolectric.buildActivity(NewDesktopActivity.class,
                new Intent().putExtra(NewDesktopActivity.EXTRA_SHOW_TAB_TYPE, 0)).setup().get();
        InputPublisherActivity.showSharePublisher(desktop, null, "//@李雷: 周末去爬山", null, 1L, 2L, 502, null);
        InputPublisherActivity page = Robolectric.buildActivity(InputPublisherActivity.class,
                shadowOf(desktop).getNextStartedActivity()).setup().get();
        MediaJobs.idle();

        CheckBox chain = (CheckBox) page.findViewById(R.id.share_chain_switch);
        EditText editor = (EditText) page.findViewById(R.id.input_editor);
        // Setting the box to checked first means performClick turns it off, which is the
        // unchecking under test.
        chain.setChecked(true);
        editor.setText("路线看 http://m.example.cn/hike //@李雷: 周末去爬山");
        chain.performClick();

        // The chain is removed together with the space before it, and the address typed ahead of
        // the chain is kept.
        assertEquals("路线看 http://m.example.cn/hike", editor.getText().toString());
    }

    /** The title bar's "发布" button (the blog page beside has one too). */
    private static View publishButton(View root) {
        // A view matches only when it is a TextView with a click listener whose text is exactly
        // 发布, so a plain label with the same text is passed over.
        if (root instanceof TextView && root.hasOnClickListeners() && "发布".equals(((TextView) root).getText().toString())) {
            return root;
        }
        // The search goes depth-first in child order and returns the first match, or null when
        // nothing matches. The instanceof test in the loop condition makes leaf views skip the
        // loop.
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = publishButton(((ViewGroup) root).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
