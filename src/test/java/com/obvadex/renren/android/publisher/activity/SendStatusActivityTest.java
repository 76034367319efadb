package com.obvadex.renren.android.publisher.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.meltavex.videoaudio.sdk.FFmpegProgram;
import com.obvadex.renren.android.JobTestSupport;
import com.obvadex.renren.android.MediaJobs;
import com.obvadex.renren.android.R;
import com.obvadex.renren.android.feed.FeedJobs;
import com.obvadex.renren.android.publisher.imgpicker.ImageSelecterActivity;
import com.obvadex.stub.LocalServers;
import com.obvadex.stub.api.FeedApi;
import com.obvadex.stub.api.MediaApi;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;

import javax.imageio.ImageIO;

/**
 * Job 21: publish a status from the publisher screen; the post is stored by the legacy API (status.set).
 * Job 74: a video picked there is uploaded (object key, KS3 token and upload, cover) and published as a short video.
 */
@RunWith(RobolectricTestRunner.class)
public class SendStatusActivityTest {

    @AfterClass
    public static void stopServers() throws Exception {
        LocalServers.stop();
    }

    @Before
    public void setUp() throws Exception {
        MediaJobs.servers();
        // Signed in to both APIs (the post page is the REST API's).
        FeedJobs.signIn(MediaJobs.LIN);
    }

    @After
    public void tearDown() throws Exception {
        FeedJobs.signOut();
    }

    @Test
    public void typedTextIsPublishedAsAPublicPostOfTheUser() throws Exception {
        int before = LocalServers.legacy().feedsOf(MediaJobs.LIN).size();
        SendStatusActivity activity = Robolectric.buildActivity(SendStatusActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.exContent)).setText("周末去看海");
        activity.findViewById(R.id.txSend).performClick();
        assertTrue(activity.isFinishing());

        MediaJobs.await("status.set", () -> LocalServers.legacy().feedsOf(MediaJobs.LIN).size() > before);
        FeedApi.Post post = LocalServers.legacy().feedsOf(MediaJobs.LIN).get(0);
        assertEquals("周末去看海", post.content);
        assertEquals(99, post.privacy);

        // One store: the post page (REST API) opens the post the publisher sent (legacy API).
        com.obvadex.renren.android.feed.activity.FeedDetailActivity.show(RuntimeEnvironment.getApplication(), post.uid, post.id);
        Intent detail = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Activity page = Robolectric.buildActivity(com.obvadex.renren.android.feed.activity.FeedDetailActivity.class, detail).setup().get();
        MediaJobs.await("the post page", () -> MediaJobs.shows(page.getWindow().getDecorView(), "周末去看海"));
    }

    /** The device's media store: the one video the test put in VIDEO, as the phone's camera wrote it. */
    public static class VideoStore extends ContentProvider {
        static File VIDEO;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(projection);
            cursor.addRow(new Object[]{VIDEO.getPath(), "video/mp4", 160, 120, 4000L, VIDEO.length()});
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

    @Test
    public void job74_pickedVideoIsUploadedAndPublishedAsAShortVideo() throws Exception {
        VideoStore.VIDEO = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera/VID_74.mp4");
        assertEquals(0, FFmpegProgram.ffmpeg(Arrays.asList("-nostdin", "-loglevel", "error", "-y",
                "-f", "lavfi", "-i", "testsrc=size=160x120:rate=15:duration=4", "-f", "lavfi", "-i", "sine=duration=4",
                "-c:v", "libopenh264", "-c:a", "aac", "-shortest", VideoStore.VIDEO.getPath())));
        Robolectric.setupContentProvider(VideoStore.class, "media");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);

        SendStatusActivity page = Robolectric.buildActivity(SendStatusActivity.class).setup().get();
        // The bar's first icon is 照片/视频 (photos/videos).
        ((RecyclerView) page.findViewById(R.id.mHorizontalList)).findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent pick = JobTestSupport.next(page, ImageSelecterActivity.class);
        ImageSelecterActivity picker = Robolectric.buildActivity(ImageSelecterActivity.class, pick).setup().get();
        RecyclerView grid = picker.findViewById(R.id.mRecyclerView);
        JobTestSupport.await(() -> grid.getAdapter().getItemCount() == 2);
        // The video's tile shows a frame of it, cropped to the tile (in place of the small placeholder).
        JobTestSupport.await(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20)); // the next frame, when Glide reads the tile's size
            ImageView tile = grid.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.image);
            Drawable shown = tile.getDrawable();
            return shown instanceof BitmapDrawable && ((BitmapDrawable) shown).getBitmap().getWidth() == tile.getWidth()
                    && ((BitmapDrawable) shown).getBitmap().getHeight() == tile.getHeight();
        });
        grid.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.lyDelete).performClick();
        JobTestSupport.click(picker, R.id.txConfirm);
        shadowOf(page).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());

        ((EditText) page.findViewById(R.id.exContent)).setText("海边的浪");
        page.findViewById(R.id.txSend).performClick();

        MediaJobs.await("shortvideo.createJsShortVideo", () -> !LocalServers.legacy().media().shortVideos().isEmpty()
                && "海边的浪".equals(LocalServers.legacy().media().shortVideos().get(0).title));
        MediaApi.ShortVideo posted = LocalServers.legacy().media().shortVideos().get(0);
        assertEquals(MediaJobs.LIN, posted.uid);
        assertEquals(160, posted.width);
        assertEquals(120, posted.height);
        // The cover is a frame of the video.
        BufferedImage cover = ImageIO.read(new URL(posted.coverUrl));
        assertEquals(160, cover.getWidth());
        assertEquals(120, cover.getHeight());
        // The KS3 stand-in holds the file under the object key the video was published with.
        File stored = new File(RuntimeEnvironment.getApplication().getFilesDir(),
                "ks3/shortvideo/" + posted.playUrl.substring(posted.playUrl.lastIndexOf('/') + 1));
        assertArrayEquals(Files.readAllBytes(VideoStore.VIDEO.toPath()), Files.readAllBytes(stored.toPath()));
        MediaJobs.await("the publish toast", () -> "发布成功".equals(ShadowToast.getTextOfLatestToast()));
    }
}
