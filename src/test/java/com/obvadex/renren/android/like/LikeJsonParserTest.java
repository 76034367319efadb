/*
 * Tests how LikeJsonParser.parseLike turns a like answer into a LikeDataImpl with its like state,
 * counts, owner and liker list. It also tests how LikeDataUpdater.updateLikeInfo changes that data
 * when the signed-in user takes a like back. Answers are built from JSON text through JsonParser.
 */
package com.obvadex.renren.android.like;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.obvadex.renren.android.utils.Variables;
import com.obvadex.renren.utils.json.JsonObject;
import com.obvadex.renren.utils.json.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Collections;

/** Like and see likers: the like answer becomes the like state and the liker list. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class LikeJsonParserTest {

    private static JsonObject json(String text) {
        return (JsonObject) JsonParser.parse(text);
    }

    @Test
    public void likersAndStateAreRead() {
        // An is_like of 2 reads as liked, while 0 in the next test reads as not liked. The second
        // argument becomes the owner id.
        LikeDataImpl like = LikeJsonParser.parseLike(json("{\"gid\":\"g1\",\"is_like\":2,\"like_count\":3,"
                + "\"total_count\":5,\"like_user\":[{\"name\":\"A\",\"uid\":7,\"img\":\"h\",\"liked_count\":2,"
                + "\"is_friend\":1,\"userRedAndVipInfoResponse\":{\"star_icon_flag\":1,\"red_host_flag\":0}},"
                + "{\"name\":\"B\",\"uid\":8}]}"), 9L);

        assertEquals("g1", like.getGid());
        assertTrue(like.isLiked());
        assertEquals(3, like.getLikeCount());
        assertEquals(5, like.getTotalCount());
        assertEquals(9L, like.getOwnerId());
        assertEquals(2, like.getLikeUsers().size());
        LikeUser a = like.getLikeUsers().get(0);
        assertEquals(7L, a.uid);
        assertEquals("h", a.headUrl);
        // star comes from star_icon_flag inside userRedAndVipInfoResponse. B has no such object,
        // so its star stays 0.
        assertEquals(1L, a.star);
        // An is_friend of 1 reads as a friend; B has no is_friend field, so it reads as not a
        // friend.
        assertTrue(a.isFriend);
        LikeUser b = like.getLikeUsers().get(1);
        assertEquals(0L, b.star);
        assertFalse(b.isFriend);
    }

    @Test
    public void noLikersAndNoAnswer() {
        LikeDataImpl like = LikeJsonParser.parseLike(json("{\"gid\":\"g2\",\"is_like\":0,\"like_user\":[]}"), 0L);
        assertFalse(like.isLiked());
        // An empty like_user array leaves the liker list null rather than empty.
        assertNull(like.getLikeUsers());
        // With no JSON at all, parseLike returns null instead of an empty object.
        assertNull(LikeJsonParser.parseLike(null, 1L));
    }

    @Test
    public void unlikeWithoutOwnEntryAddsNoLiker() {
        // Variables.user_id is global, so it is saved here and restored in the finally block so
        // that it does not leak into other tests.
        long before = Variables.user_id;
        Variables.user_id = 7;
        try {
            LikeDataImpl like = new LikeDataImpl();
            like.setLiked(true);
            like.setLikeCount(2);
            like.setTotalCount(2);
            LikeUser other = new LikeUser();
            other.uid = 8;
            other.likeCount = 1;
            like.setLikeUsers(new ArrayList<>(Collections.singletonList(other)));

            // The signed-in user 7 is not in the liker list, so only the state and count change:
            // the like is cleared and the count drops from 2 to 1. The single other liker, 8, is
            // kept, and no entry is added for user 7.
            LikeDataUpdater.updateLikeInfo(like, 0, 10, false); // the user takes the like back

            assertFalse(like.isLiked());
            assertEquals(1, like.getLikeCount());
            assertEquals(1, like.getLikeUsers().size());
            assertEquals(8L, like.getLikeUsers().get(0).uid);
        } finally {
            Variables.user_id = before;
        }
    }
}
