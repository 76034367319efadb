/*
 * Checks that BasePublishTask.createPublishTask chooses the task class and feed type from which
 * PublishFeedBean fields are set, and that the task's placeholder feed carries the content with
 * the task id as its feed id. Text, even with parent and root ids set, becomes a StatusPublishTask
 * with type 502; a link URL gives LinkPublishTask and 107, a blog title BlogPublishTask and 601,
 * uid 600000001 type 2008 with that id as publisher, and null input gives null. A last test runs a
 * group post against the legacy stub server.
 */
package com.obvadex.renren.android.feed.publish.publishTask;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.obvadex.renren.android.MediaJobs;
import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.feed.bean.PublishFeedBean;
import com.obvadex.stub.LocalServers;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Publishing and forwarding: the publish data picks the task and feed type, and the task shows
 * a placeholder feed at once.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class BasePublishTaskTest {

    @Test
    public void textPublishOrForwardIsAStatusWithAPlaceholderFeed() {
        PublishFeedBean bean = new PublishFeedBean();
        bean.inputContent = "hello";
        // Parent and root ids are set as for a forward; text still yields a status task.
        bean.parent_infoid = 30;
        bean.root_infoid = 31;
        BasePublishTask task = BasePublishTask.createPublishTask(bean);

        assertTrue(task instanceof StatusPublishTask);
        assertEquals(502, bean.type);
        assertEquals(502, task.getFeedBean().type);
        assertEquals("hello", task.getFeedBean().getBody().getContent());
        // The placeholder feed takes the task id as its feed id, so the feed shown at once can be
        // matched to its task.
        assertEquals(task.taskId, task.getFeedBean().id);
    }

    @Test
    public void typeFollowsLinkBlogAndPage() {
        PublishFeedBean link = new PublishFeedBean();
        link.linkUrl = "http://127.0.0.1/a";
        assertTrue(BasePublishTask.createPublishTask(link) instanceof LinkPublishTask);
        assertEquals(107, link.type);

        PublishFeedBean blog = new PublishFeedBean();
        blog.blogContentTitle = "t";
        assertTrue(BasePublishTask.createPublishTask(blog) instanceof BlogPublishTask);
        assertEquals(601, blog.type);

        PublishFeedBean page = new PublishFeedBean();
        page.uid = 600000001L;
        BasePublishTask pageTask = BasePublishTask.createPublishTask(page);
        assertEquals(2008, page.type);
        // The placeholder's publisher is the uid from the publish data.
        assertEquals(600000001L, pageTask.getFeedBean().getPublisher().id);

        assertNull(BasePublishTask.createPublishTask(null));
    }

    @Test
    @Config(application = RenrenApplication.class)
    public void aGroupPostWithOnlyATitleIsSent() throws Exception {
        MediaJobs.servers();
        MediaJobs.signIn(MediaJobs.ZHOU, "zhouming123");
        try {
            PublishFeedBean bean = new PublishFeedBean();
            // Only the group uid and a title are set; no body text is given.
            bean.uid = 4024;
            bean.blogContentTitle = "周日爬山";
            new PostGroupPublishTask(bean).run();
            // Passes once the legacy server has received a xiaozu.createThread call.
            MediaJobs.await("xiaozu.createThread", () -> LocalServers.legacy().calls().contains("xiaozu.createThread"));
        } finally {
            // Signs out in finally so a failure leaves no user signed in for later tests.
            MediaJobs.signOut();
        }
    }
}
