package com.obvadex.renren.android.publisher.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.obvadex.renren.common.views.picker.lib.WheelView;
import com.obvadex.renren.android.R;
import com.obvadex.renren.android.blog.BlogContentCommentFragment;
import com.obvadex.renren.android.desktop.NewDesktopActivity;
import com.obvadex.renren.android.feed.activity.BlogContentActivity;
import com.obvadex.renren.android.feed.activity.FeedDetailActivity;
import com.obvadex.renren.android.feed.FeedJobs;
import com.obvadex.renren.android.friends.SocialJobs;
import com.obvadex.renren.android.service.VarComponent;
import com.obvadex.renren.android.ui.newui.TerminalIAcitvity;
import com.obvadex.stub.LocalServers;
import com.obvadex.stub.api.FeedApi;

import org.json.JSONArray;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

/** A ballot with a title, an option and an end date next year is published; a diary is sent as a blog and shown. */
@RunWith(RobolectricTestRunner.class)
public class SendBallotActivityTest {

    @BeforeClass
    public static void servers() throws Exception {
        FeedJobs.servers();
    }

    @After
    public void signOut() {
        FeedJobs.signOut();
    }

    @Test
    public void ballotIsPublished() throws Exception {
        FeedJobs.user(223001, "施");
        FeedJobs.signIn(223001);
        int before = LocalServers.legacy().ballots().size();

        SendBallotActivity ballot = Robolectric.buildActivity(SendBallotActivity.class).setup().get();
        ((EditText) ballot.findViewById(R.id.exTitle)).setText("周末去哪");
        ((EditText) ballot.findViewById(R.id.exDescrip)).setText("选一个地方");
        RecyclerView options = ballot.findViewById(R.id.optionList);
        SocialJobs.layout(options);
        ((EditText) options.getChildAt(0).findViewById(R.id.etContent)).setText("爬山");

        ballot.findViewById(R.id.lyTime).performClick();
        View picker = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        WheelView year = picker.findViewById(R.id.wv_popu_time_piecker_year);
        year.setCurrentItem(year.getCurrentItem() + 1);
        picker.findViewById(R.id.bt_popu_base_title_submitl).performClick();
        ballot.findViewById(R.id.txSave).performClick();
        FeedJobs.await(() -> LocalServers.legacy().ballots().size() > before);

        Map<String, String> sent = LocalServers.legacy().ballots().get(before);
        assertEquals("周末去哪", sent.get("content"));
        assertEquals("爬山", new JSONArray(sent.get("itemList")).getString(0));
        assertEquals("223001", sent.get("uid"));
        FeedJobs.await(ballot::isFinishing);
    }

    /**
     * A diary with a title and text is queued and sent (legacy blog.addBlog) as a blog of the
     * user; a friend's HOME row shows its title and text, and opens its page, whose web view shows the text (blog.get), where
     * the friend takes his comment back; the post page (REST) shows its title and opens its text, which shows the title once.
     */
    @Test
    public void diaryIsPublishedAsABlog() throws Exception {
        FeedJobs.user(223002, "施二");
        FeedJobs.signIn(223002);

        SendDiaryActivity diary = Robolectric.buildActivity(SendDiaryActivity.class).setup().get();
        ((EditText) diary.findViewById(R.id.exTitle)).setText("秋游日记");
        // the diary's first text block: the row of the block list (the screen's own exContent is hidden)
        RecyclerView blocks = diary.findViewById(R.id.blogListView);
        FeedJobs.draw(diary);
        ((EditText) blocks.getChildAt(0).findViewById(R.id.exContent)).setText("早上八点出发，下午回到学校。");
        diary.findViewById(R.id.txSend).performClick();
        FeedJobs.await(() -> !LocalServers.legacy().feedsOf(223002).isEmpty());

        FeedApi.Post blog = LocalServers.legacy().feedsOf(223002).get(0);
        assertEquals(601, blog.type);
        assertEquals("秋游日记", blog.title);
        assertTrue(blog.content.contains("早上八点出发"));

        FeedJobs.user(223003, "施三");
        LocalServers.safe().befriend(223002, 223003);
        FeedApi.of(LocalServers.safe()).addComment(blog.id, 223003, "下次一起去");
        FeedJobs.signIn(223003);
        NewDesktopActivity desktop = Robolectric.buildActivity(NewDesktopActivity.class,
                new Intent().putExtra(NewDesktopActivity.EXTRA_SHOW_TAB_TYPE, 0)).setup().get();
        ListView list = desktop.findViewById(R.id.pullDownListView);
        FeedJobs.await(() -> FeedJobs.texts(list).contains("秋游日记"));
        assertTrue(FeedJobs.texts(list).contains("早上八点出发，下午回到学校。"));
        // the row opens its page from the root screen, which an open terminal screen is (earlier tests leave theirs open)
        VarComponent.destoryRootActivity();
        FeedJobs.clickText(list, "秋游日记");
        Intent opened = shadowOf(desktop).getNextStartedActivity();
        while (!BlogContentCommentFragment.class.getName().equals(opened.getStringExtra("the_show_fragment"))) {
            opened = shadowOf(desktop).getNextStartedActivity(); // the desktop's own screens before it
        }
        TerminalIAcitvity page = Robolectric.buildActivity(TerminalIAcitvity.class, opened).setup().get();
        FeedJobs.draw(page);
        WebView web = (WebView) ((ViewGroup) page.findViewById(R.id.web_container)).getChildAt(0);
        FeedJobs.await(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null
                && shadowOf(web).getLastLoadDataWithBaseURL().data.contains("<div class=\"contentBox\">早上八点出发，下午回到学校。</div>"));
        FeedJobs.await(() -> FeedJobs.texts(page.getWindow().getDecorView()).contains("秋游日记"));
        // The friend takes his comment back there (blog.removeComment)
        FeedJobs.await(() -> FeedJobs.texts(page.getWindow().getDecorView()).contains("下次一起去"));
        FeedJobs.deleteComment(page, "下次一起去");
        FeedJobs.await(() -> blog.liveComments() == 0);

        // the post page (REST) shows its title, and opens its text
        FeedDetailActivity.show(RuntimeEnvironment.getApplication(), blog.uid, blog.id);
        FeedDetailActivity detail = Robolectric.buildActivity(FeedDetailActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        FeedJobs.await(() -> FeedJobs.texts(detail.getWindow().getDecorView()).contains("秋游日记"));
        detail.findViewById(R.id.blog_region).performClick();
        BlogContentActivity text = Robolectric.buildActivity(BlogContentActivity.class, shadowOf(detail).getNextStartedActivity()).setup().get();
        FeedJobs.await(() -> text.findViewById(R.id.web_container) != null); // its page comes with the diary's answer
        WebView shown = (WebView) ((ViewGroup) text.findViewById(R.id.web_container)).getChildAt(0);
        FeedJobs.await(() -> shadowOf(shown).getLastLoadDataWithBaseURL() != null
                && shadowOf(shown).getLastLoadDataWithBaseURL().data.contains("早上八点出发，下午回到学校。"));
        // the diary page shows its title once, and no word of its own in its place
        java.util.List<String> words = FeedJobs.texts(text.getWindow().getDecorView());
        assertEquals(words.toString(), 1, java.util.Collections.frequency(words, "秋游日记"));
        assertFalse(words.toString(), words.contains("标题"));
    }

    /** A diary's draft stays when the composer, opened to share a post, is cancelled or left with back. */
    @Test
    public void sharingKeepsTheDiaryDraft() {
        com.obvadex.renren.android.blog.BlogItem text = new com.obvadex.renren.android.blog.BlogItem();
        text.mSourceType = 3;
        text.mContent = "还没写完";
        DraftHelper.INSTANCE.save("半篇日记", new java.util.ArrayList<>(java.util.Collections.singletonList(text)));
        for (boolean back : new boolean[] {false, true}) {
            SendDiaryActivity.sHandler = new android.os.Handler(android.os.Looper.getMainLooper());
            SendDiaryActivity share = Robolectric.buildActivity(SendDiaryActivity.class).setup().get();
            if (back) {
                share.onBackPressed();
            } else {
                share.findViewById(R.id.txCancel).performClick();
            }
            assertTrue(share.isFinishing());
            assertEquals("半篇日记", DraftHelper.INSTANCE.getData().title);
            assertEquals("还没写完", DraftHelper.INSTANCE.getData().mBlogItems.get(0).mContent);
        }
        SendDiaryActivity.sHandler = null;
        DraftHelper.INSTANCE.clear();
    }
}
