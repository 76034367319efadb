/*
 * Runs CampusLibraryMainActivity and PublicPageFeedPresenter against the local stub servers. Each
 * test starts those servers with MediaJobs.servers() and seeds them through LocalServers: a school
 * page, posts or majors. It then opens the screen with the page id and university id as extras and
 * polls until the expected text appears. The objects returned by the stub, such as the page and
 * its posts, are also checked or changed directly. This relies on them being the records the stub
 * serves. Servers stop once after the class and the user is signed out after every test.
 */
package com.obvadex.renren.android.campuslibrary.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.google.android.material.tabs.TabLayout;

import com.obvadex.renren.android.JobTestSupport;
import com.obvadex.renren.android.MediaJobs;
import com.obvadex.renren.android.R;
import com.obvadex.renren.android.feed.FeedJobs;
import com.obvadex.renren.android.feed.presenter.PublicPageFeedPresenter;
import com.obvadex.renren.android.feed.presenter.iview.NewsFeedView;
import com.obvadex.stub.LocalServers;
import com.obvadex.renren.android.publisher.activity.SendStatusActivity;
import com.obvadex.stub.api.FeedApi;
import com.obvadex.stub.api.MediaApi;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Proxy;

/** A school's home page shows the school from the server; following it makes the user a fan; its posts tab lists the page's posts. */
@RunWith(RobolectricTestRunner.class)
public class CampusLibraryMainActivityTest {

    @AfterClass
    public static void stopServers() throws Exception {
        LocalServers.stop();
    }

    @After
    public void signOut() {
        FeedJobs.signOut();
    }

    @Test
    public void showsTheSchoolAndFollowsIt() throws Exception {
        MediaJobs.servers();
        // The returned page is kept so the follow step can be checked on its fans set. Its id is
        // what the screen is opened with.
        MediaApi.SchoolPage page = LocalServers.legacy().media().addSchoolPage(10002, "南山师范学院");
        // Signed in to both APIs (the posts tab is the REST API's).
        FeedJobs.signIn(MediaJobs.LIN);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CampusLibraryMainActivity.class)
                .putExtra("pageId", page.id).putExtra("universityId", 10002L);
        CampusLibraryMainActivity activity = Robolectric.buildActivity(CampusLibraryMainActivity.class, intent).setup().get();
        // Loading is asynchronous, so the test polls the name view rather than asserting right
        // after setup.
        MediaJobs.await("school", () -> "南山师范学院".equals(JobTestSupport.text(activity, R.id.tv_campus_library_main_top_school_name_zh)));
        assertEquals("0", JobTestSupport.text(activity, R.id.tv_campus_library_main_top_school_fans));
        assertEquals("关注", JobTestSupport.text(activity, R.id.tv_campus_library_main_top_is_follow));

        JobTestSupport.click(activity, R.id.tv_campus_library_main_top_is_follow);
        JobTestSupport.await(() -> "已关注".equals(JobTestSupport.text(activity, R.id.tv_campus_library_main_top_is_follow)));
        // Checks the server's record as well as the label: the label alone could change without
        // the follow request having been stored.
        assertTrue(page.fans.contains((long) MediaJobs.LIN));

        // The school's posts (REST /feed/v1/campus): one published as the page is listed.
        FeedApi.Post post = FeedApi.of(LocalServers.safe()).addPost(MediaJobs.ZHOU, "南山师范学院开学典礼通知", true);
        // The pageId and type are set on the stored post before the tab is clicked, so the tab's
        // request already finds the post as the page's. The publishing test below expects the same
        // type 2008 for a post sent from the page.
        post.pageId = page.id;
        post.type = 2008;
        TabLayout tabs = activity.findViewById(R.id.sstl_campus_library_main);
        // Checks the label of tab 1 before clicking it, so a change in tab order fails here and
        // not in the open-ended wait.
        assertEquals("新鲜事", String.valueOf(tabs.getTabAt(1).getText()));
        ((android.view.View) tabs.getTabAt(1).view).performClick();
        // FeedJobs.draw is called on each poll so rows bound since the last poll are laid out
        // before the text search.
        JobTestSupport.await(() -> {
            FeedJobs.draw(activity);
            return MediaJobs.shows(activity.getWindow().getDecorView(), "南山师范学院开学典礼通知");
        });
    }

    /** The 日志 tab of a school's posts asks for blogs only and lists only them. */
    @Test
    public void theBlogTabListsOnlyThePagesBlogs() throws Exception {
        MediaJobs.servers();
        FeedApi feeds = FeedApi.of(LocalServers.safe());
        FeedApi.Post status = feeds.addPost(MediaJobs.ZHOU, "西山学院的通知", true);
        // Both posts share page 990071 but differ in type, 2008 for the status and 2012 for the
        // blog. So only a request limited to blogs returns a single item.
        status.pageId = 990071;
        status.type = 2008;
        FeedApi.Post blog = feeds.addPost(MediaJobs.ZHOU, "西山学院的日志", true);
        blog.pageId = 990071;
        blog.type = 2012;
        FeedJobs.signIn(MediaJobs.LIN);
        // Every NewsFeedView call goes to a handler that returns null, which makes each callback a
        // no-op. Under Java's proxy rules this holds only for methods returning void or an object;
        // a primitive return would throw.
        NewsFeedView view = (NewsFeedView) Proxy.newProxyInstance(NewsFeedView.class.getClassLoader(),
                new Class<?>[]{NewsFeedView.class}, (p, m, a) -> null);
        PublicPageFeedPresenter presenter = new PublicPageFeedPresenter(Robolectric.setupActivity(Activity.class), view, "t");
        Bundle args = new Bundle();
        args.putLong("pageId", 990071);
        // The tab is switched before initData so that the first load already asks for the blog
        // tab.
        presenter.changeFeedTab("日志");
        presenter.initData(args);
        // Both the count and the id are checked: a list holding the status post instead, or both
        // posts, fails.
        JobTestSupport.await(() -> presenter.getFeedItems().size() == 1 && presenter.getFeedItems().get(0).getItem().id == blog.id);
    }

    /** A school that teaches fewer than three majors lists them among its hot majors. */
    @Test
    public void showsTheHotMajorsOfASchoolWithOneMajor() throws Exception {
        MediaJobs.servers();
        MediaApi.SchoolPage page = LocalServers.legacy().media().addSchoolPage(10066, "北湖医学院");
        // One major is added under the same university id 10066 as the page, fewer than three as
        // the test's comment requires. Its name and category make up the text the row is expected
        // to show.
        LocalServers.legacy().media().addMajor(10066, 4, "临床医学", "医学");
        FeedJobs.signIn(MediaJobs.LIN);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CampusLibraryMainActivity.class)
                .putExtra("pageId", page.id).putExtra("universityId", 10066L);
        CampusLibraryMainActivity activity = Robolectric.buildActivity(CampusLibraryMainActivity.class, intent).setup().get();
        MediaJobs.await("the hot major", () -> {
            FeedJobs.draw(activity);
            return MediaJobs.shows(activity.getWindow().getDecorView(), "医学/医学/临床医学");
        });
    }

    /** The page's admin publishes from the page's send button; the post goes to the school page. */
    @Test
    public void anAdminPublishesToTheSchoolPage() throws Exception {
        MediaJobs.servers();
        MediaApi.SchoolPage page = LocalServers.legacy().media().addSchoolPage(10062, "东湖学院");
        // LIN is entered in the page's admin map before the screen opens, as the test's comment
        // has the page's admin publish.
        page.admins.put((long) MediaJobs.LIN, 2);
        JobTestSupport.signIn("13800000001", "linxiao123");
        FeedApi feeds = FeedApi.of(LocalServers.safe());
        // The post is found later by id marker + 1, which assumes the stub numbers posts in
        // sequence and nothing else posts in between.
        long marker = feeds.addPost(MediaJobs.ZHOU, "marker", true).id;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CampusLibraryMainActivity.class)
                .putExtra("pageId", page.id).putExtra("universityId", 10062L);
        CampusLibraryMainActivity activity = Robolectric.buildActivity(CampusLibraryMainActivity.class, intent).setup().get();
        MediaJobs.await("school", () -> "东湖学院".equals(JobTestSupport.text(activity, R.id.tv_campus_library_main_top_school_name_zh)));

        JobTestSupport.click(activity, R.id.txSendStatus);
        // JobTestSupport.next returns the intent the home page started, so the publisher is built
        // with the extras the home page put in it.
        SendStatusActivity send = Robolectric.buildActivity(SendStatusActivity.class,
                JobTestSupport.next(activity, SendStatusActivity.class)).setup().get();
        JobTestSupport.type(send, R.id.exContent, "新学期社团招新");
        JobTestSupport.click(send, R.id.txSend);

        // A one-element array lets the lambda hand back the found post, since a lambda can only
        // capture effectively final locals.
        FeedApi.Post[] post = new FeedApi.Post[1];
        JobTestSupport.await(() -> (post[0] = feeds.post(marker + 1)) != null);
        assertEquals("新学期社团招新", post[0].content);
        assertEquals(page.id, post[0].pageId);
        // The content, page id and type are all checked, so a post sent as the user rather than as
        // the page fails.
        assertEquals(2008, post[0].type);
    }
}
