/*
 * Has a group leader mute a member through the post page. The stub holds a group led by the
 * signed-in user and a post by a member. The post page opens, its title bar's "more" menu offers
 * "禁言此人", and a length dialog submits the three-day choice. The test then waits until the stub's
 * muted map holds the member. signOut runs after each test, so the next test starts signed out.
 */
package com.obvadex.renren.android.group.activitys;

import static com.obvadex.renren.android.friends.SocialJobs.await;
import static com.obvadex.renren.android.friends.SocialJobs.next;
import static com.obvadex.renren.android.friends.SocialJobs.signIn;
import static com.obvadex.renren.android.friends.SocialJobs.user;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Dialog;
import android.widget.TextView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.feed.FeedJobs;
import com.obvadex.renren.android.friends.SocialJobs;
import com.obvadex.stub.api.SocialApi;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Group admin: the leader mutes a member from the "more" menu of the member's post. */
@RunWith(RobolectricTestRunner.class)
public class GroupAdminJobTest {

    private static SocialApi server;

    @BeforeClass
    public static void servers() throws Exception {
        server = SocialJobs.servers();
    }

    @After
    public void signOut() {
        SocialJobs.signOut();
    }

    @Test
    public void leaderMutesTheAuthorOfAPost() throws Exception {
        user(259001, "秦");
        user(259002, "尤");
        SocialApi.Group group = server.addGroup("登山队", 259001);
        // Makes the author a member, so the post is a member's post.
        group.members.put(259002L, 1);
        SocialApi.Essay essay = server.addEssay(group.id, 259002, "刷屏广告", "加我微信");
        signIn(259001);

        Activity list = Robolectric.buildActivity(Activity.class).setup().get();
        EssayDetailActivity.show(list, group.id, essay.id);
        EssayDetailActivity detail = Robolectric.buildActivity(EssayDetailActivity.class, next(list, EssayDetailActivity.class)).setup().get();
        // The group's name shows once the post page has loaded, and only then is the menu opened.
        await(() -> "登山队".equals(((TextView) detail.findViewById(R.id.tv_essay_detail_group_name)).getText().toString()));
        detail.findViewById(R.id.iv_common_title_more).performClick();
        // Runs the looper so the menu dialog is shown before getLatestDialog reads it.
        SocialJobs.idle();
        Dialog menu = ShadowDialog.getLatestDialog();
        // Lays the dialog out so clickText can find its text.
        SocialJobs.layout(menu.getWindow().getDecorView());
        FeedJobs.clickText(menu.getWindow().getDecorView(), "禁言此人");

        Dialog length = ShadowDialog.getLatestDialog();
        length.findViewById(R.id.rb_essay_banned_three_day).performClick();
        length.findViewById(R.id.tv_essay_banned_submit).performClick();
        await(() -> group.muted.containsKey(259002L));
        // 1 is the value the stub keeps for the three-day choice.
        assertEquals(Integer.valueOf(1), group.muted.get(259002L));
    }
}
