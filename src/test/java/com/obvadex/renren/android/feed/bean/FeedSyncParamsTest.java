/*
 * Checks how FeedSyncParams carries changes from a detail screen back to feed data: comment
 * counts, new and deleted comments, and the publisher's relation, keyed by feed id or publisher
 * id. Changes are recorded first and applied later with updateData or syncCommentList, and only
 * matching items change. It also checks that LongSparseArraySerializable survives Java
 * serialization.
 */
package com.obvadex.renren.android.feed.bean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.obvadex.renren.android.relation.RelationStatus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * What a detail screen changed (comments, counts, follow state) is carried back to
 * the feed list it was opened from.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class FeedSyncParamsTest {

    /**
     * Builds a feed with the given id, fixed type 502 and a publisher whose id is the key for
     * relation updates.
     */
    private static FeedBean feed(long id, long publisherId) {
        FeedBean bean = new FeedBean();
        bean.id = id;
        bean.type = 502;
        bean.getPublisher().id = publisherId;
        return bean;
    }

    private static CommentItemBean comment(long cid) {
        CommentItemBean c = new CommentItemBean();
        c.cid = cid;
        return c;
    }

    @Test
    public void commentsCountAndRelationReachTheList() {
        FeedBean commented = feed(10, 55);
        commented.comment_count = 1;
        FeedBean other = feed(11, 56);
        other.comment_count = 4;
        List<FeedItem> list = new ArrayList<>();
        list.add(new FeedItem(commented));
        list.add(new FeedItem(other));

        FeedSyncParams params = new FeedSyncParams();
        // The count 2 replaces the feed's earlier 1 instead of being added to it.
        params.addCommentCount(10, 2);
        params.addCommentItem(10, comment(3));
        // Keyed by publisher 55, so only the first feed's publisher changes; DOUBLE_WATCH appears
        // as relation 2.
        params.updateRelationStatus(55, RelationStatus.DOUBLE_WATCH);
        params.updateData(list);

        assertEquals(2, list.size());
        assertEquals(2, commented.comment_count);
        assertEquals(1, commented.getCommentList().size());
        assertEquals(3L, commented.getCommentList().get(0).cid);
        assertEquals(2, commented.getPublisher().relation);
        assertEquals(4, other.comment_count);
        assertTrue(other.getCommentList().isEmpty());
    }

    @Test
    public void deletedCommentsLeaveTheList() {
        FeedBean bean = feed(20, 57);
        bean.getCommentList().add(comment(1));
        bean.getCommentList().add(comment(2));

        FeedSyncParams params = new FeedSyncParams();
        // Comment 5 is added and then deleted, so it must not appear; comment 1 is also deleted,
        // leaving only comment 2.
        params.addCommentItem(20, comment(5));
        params.addDeleteCommentId(20, 5);
        params.addDeleteCommentId(20, 1);
        params.updateData(new FeedItem(bean));

        assertEquals(1, bean.getCommentList().size());
        assertEquals(2L, bean.getCommentList().get(0).cid);
    }

    @Test
    public void aNewCommentShowsOnceOnTheCommentListReturnedTo() {
        List<CommentItemBean> shown = new ArrayList<>();
        shown.add(comment(1));

        FeedSyncParams params = new FeedSyncParams();
        params.addCommentItem(30, comment(7));
        // Comment 1 is already on the shown list: the result keeps one copy, with the new comment
        // 7 placed before it.
        params.addCommentItem(30, comment(1));
        params.syncCommentList(30, shown);

        assertEquals(2, shown.size());
        assertEquals(7L, shown.get(0).cid);
        assertEquals(1L, shown.get(1).cid);
    }

    @Test
    @SuppressWarnings("unchecked")
    public void aSparseArrayKeepsItsEntriesThroughSerialization() throws Exception {
        LongSparseArraySerializable<String> sent = new LongSparseArraySerializable<>();
        sent.put(7L, "seven");
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // Try-with-resources closes the stream, flushing the object to the byte buffer before it
        // is read back.
        try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            out.writeObject(sent);
        }
        LongSparseArraySerializable<String> back = (LongSparseArraySerializable<String>)
                new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
        assertEquals(1, back.size());
        assertEquals("seven", back.get(7L));
    }
}
