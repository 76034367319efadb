package com.obvadex.renren.android.profile.personal.fragment;

import android.app.Activity;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.obvadex.renren.android.JobTestSupport;
import com.obvadex.renren.android.MediaJobs;
import com.obvadex.renren.android.R;
import com.obvadex.renren.android.feed.FeedJobs;
import com.obvadex.renren.android.profile.personal.activity.PhotoDetailActivity;
import com.obvadex.renren.android.profile.personal.adapter.PhotoDetailListAdapter;
import com.obvadex.renren.android.ui.newui.TerminalIAcitvity;
import com.obvadex.stub.LocalServers;
import com.obvadex.stub.api.MediaApi;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** Job 76: a user's album page lists her albums that hold photos (empty ones are left out); one opens on its photos. */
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
        trip.photos.add(LocalServers.legacy().baseUrl() + "/photo/1.jpg");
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
        assertEquals(LocalServers.legacy().baseUrl() + "/photo/1.jpg",
                ((PhotoDetailListAdapter) photos.getAdapter()).getData().get(1).t.largeUrl);
    }
}
