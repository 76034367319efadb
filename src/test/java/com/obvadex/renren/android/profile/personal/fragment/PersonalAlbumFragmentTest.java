package com.obvadex.renren.android.profile.personal.fragment;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.obvadex.renren.android.JobTestSupport;
import com.obvadex.renren.android.MediaJobs;
import com.obvadex.renren.android.R;
import com.obvadex.renren.android.feed.FeedJobs;
import com.obvadex.renren.android.feed.ShownPictures;
import com.obvadex.renren.android.friends.SocialJobs;
import com.obvadex.renren.android.photo.RenrenPhotoActivity;
import com.obvadex.renren.android.photo.model.PicsDataHolder;
import com.obvadex.renren.android.profile.personal.activity.PhotoDetailActivity;
import com.obvadex.renren.android.profile.personal.adapter.PhotoDetailListAdapter;
import com.obvadex.renren.android.ui.newui.TerminalIAcitvity;
import com.obvadex.stub.LocalServers;
import com.obvadex.stub.api.FeedApi;
import com.obvadex.stub.api.MediaApi;
import com.obvadex.stub.safe.Png;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * A user's album page lists her albums that hold photos (empty ones are left out); one opens on its photos, a
 * photo in the viewer (without the loading ring once it is in), where a comment on it stays; the photo's comment page
 * shows the photo and its date, without a toast.
 */
@RunWith(RobolectricTestRunner.class)
public class PersonalAlbumFragmentTest {

    @AfterClass
    public static void stopServers() throws Exception {
        LocalServers.stop();
    }

    @After
    public void signOut() {
        MediaJobs.signOut();
    }

    @Test
    public void albumPageListsTheAlbumsWithPhotos() throws Exception {
        MediaJobs.servers();
        MediaApi.Album trip = LocalServers.legacy().media().addAlbum(MediaJobs.ZHOU, "爬山照片", 99);
        String photo = LocalServers.legacy().keep(Png.solid(400, 300, 0x3366cc), "png");
        trip.photos.add(photo);
        trip.time = java.time.LocalDateTime.of(2023, 6, 15, 12, 0).atZone(java.time.ZoneId.systemDefault()).toInstant().toEpochMilli();
        LocalServers.legacy().media().addAlbum(MediaJobs.ZHOU, "空相册", 99);
        MediaJobs.signIn(MediaJobs.LIN, "linxiao123");

        PersonalAlbumFragment.showPersonalAlbumFragment(RuntimeEnvironment.getApplication(), MediaJobs.ZHOU);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        TerminalIAcitvity page = Robolectric.buildActivity(TerminalIAcitvity.class, intent).setup().get();
        JobTestSupport.await(() -> MediaJobs.shows(page.getWindow().getDecorView(), "爬山照片"));
        assertFalse(MediaJobs.shows(page.getWindow().getDecorView(), "空相册"));

        // The album opens on its photos (legacy photos.get).
        FeedJobs.clickText(page.getWindow().getDecorView(), "爬山照片");
        Activity album = Robolectric.buildActivity(PhotoDetailActivity.class, shadowOf(page).getNextStartedActivity()).setup().get();
        RecyclerView photos = album.findViewById(R.id.rv_photo_detail_list);
        // The grid shows the album's one photo under its date (not the empty view).
        JobTestSupport.await(() -> photos.getAdapter() instanceof PhotoDetailListAdapter
                && ((PhotoDetailListAdapter) photos.getAdapter()).getData().size() == 2
                && !((PhotoDetailListAdapter) photos.getAdapter()).getData().get(1).isHeader);
        assertEquals(photo, ((PhotoDetailListAdapter) photos.getAdapter()).getData().get(1).t.largeUrl);

        // The photo opens in the viewer with no toast (its tags: photos.getAllTagList); a comment written there is kept
        // (photos.addComment), and the viewer opened again lists it on its comments page (photos.getComments).
        SocialJobs.layout(photos);
        View tile = photos.findViewHolderForAdapterPosition(1).itemView;
        RenrenPhotoActivity viewer = Robolectric.buildActivity(RenrenPhotoActivity.class, tap(tile, album, RenrenPhotoActivity.class)).setup().get();
        MediaJobs.await("the tags", () -> LocalServers.legacy().calls().contains("photos.getAllTagList"));
        FeedJobs.draw(viewer);
        assertNull(ShadowToast.getTextOfLatestToast());
        // The loaded photo shows without the loading ring.
        MediaJobs.await("the photo", () -> viewer.mRenrenPhotoAdapter.isCurrentImageLoaded());
        assertFalse(viewer.findViewById(R.id.renren_photo_progress_loading).isShown());
        // (the photo was a one-photo post's, since deleted by its author; it takes comments as a photo again)
        long pid = ((PhotoDetailListAdapter) photos.getAdapter()).getData().get(1).t.pid;
        FeedApi.Post post = LocalServers.legacy().addFeed(MediaJobs.ZHOU, "", true);
        post.pictures.add(new FeedApi.Picture(photo, pid, 400, 300));
        post.deleted = true;
        viewer.findViewById(R.id.mini_publisher_comment).performClick();
        ((EditText) viewer.findViewById(R.id.mini_publisher_edittext_view)).setText("山顶的云真好看");
        viewer.findViewById(R.id.mini_publisher_send_button).performClick();
        MediaJobs.await("photos.addComment", () -> FeedApi.of(LocalServers.safe()).commentsOf(pid).size() == 1);
        assertEquals("山顶的云真好看", FeedApi.of(LocalServers.safe()).commentsOf(pid).get(0).text);
        RenrenPhotoActivity again = Robolectric.buildActivity(RenrenPhotoActivity.class, tap(tile, album, RenrenPhotoActivity.class)).setup().get();
        ShadowToast.reset();
        TerminalIAcitvity comments = Robolectric.buildActivity(TerminalIAcitvity.class,
                tap(again.findViewById(R.id.mini_count), again, TerminalIAcitvity.class)).setup().get();
        FeedJobs.draw(comments);
        MediaJobs.await("the comments", () -> FeedJobs.texts(comments.getWindow().getDecorView()).contains("山顶的云真好看"));
        // and the photo (its copy at the feed's size, /files/p/<size>_<name>) with its date (photos.get of pid, page_size 0),
        // with no toast (its stickers: chart.getListByPhoto)
        String name = "_" + photo.substring(photo.lastIndexOf('/') + 1);
        MediaJobs.await("the photo and its date", () -> FeedJobs.texts(comments.getWindow().getDecorView()).contains("2023-06-15")
                && ShownPictures.of(comments.getWindow().getDecorView()).stream().anyMatch(shown -> shown.endsWith(name)));
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    /** Liking one photo in the viewer likes only that photo, also when the album came without like data. */
    @Test
    public void likingOnePhotoLeavesTheOthersUnliked() {
        PicsDataHolder album = new PicsDataHolder(200001L, "小芳", 1L, "旅行", 11L, new long[]{11L, 12L, 13L},
                null, null, null, null, null, null, 0, null, null, null, null, null, null, null,
                3, 0, null, null, null, null, null, null, null, null, -1);
        album.mLikeDatas.get(0).setLiked(true);
        assertFalse(album.mLikeDatas.get(1).isLiked());
        assertFalse(album.mLikeDatas.get(2).isLiked());
    }

    /** Taps view until it opens a screen (the program ignores a tap within a second of its last, on each test's new clock). */
    private static Intent tap(View view, Activity from, Class<?> expected) throws Exception {
        MediaJobs.await("a tap", () -> {
            ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
            view.performClick();
            return shadowOf(from).peekNextStartedActivity() != null;
        });
        return JobTestSupport.next(from, expected);
    }
}
