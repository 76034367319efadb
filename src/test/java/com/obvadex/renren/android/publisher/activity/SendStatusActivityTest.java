package com.obvadex.renren.android.publisher.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.meltavex.videoaudio.sdk.FFmpegProgram;
import com.obvadex.renren.android.JobTestSupport;
import com.obvadex.renren.android.MediaJobs;
import com.obvadex.renren.android.R;
import com.obvadex.renren.android.desktop.NewDesktopActivity;
import com.obvadex.renren.android.feed.FeedJobs;
import com.obvadex.renren.android.feed.ShownPictures;
import com.obvadex.renren.android.friends.SocialJobs;
import com.obvadex.renren.android.img.recycling.view.AutoAttachRecyclingImageView;
import com.obvadex.renren.android.photo.NewsFeedPhotoActivity;
import com.obvadex.renren.android.publisher.imgpicker.ImageSelecterActivity;
import com.obvadex.renren.android.service.VarComponent;
import com.obvadex.renren.android.ui.newui.TerminalIAcitvity;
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
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;

import javax.imageio.ImageIO;

/**
 * Publish a status from the publisher screen; the post is stored by the legacy API (status.set).
 * A video picked there is uploaded (object key, KS3 token and upload, cover) and published as a short video.
 * A picture picked there with words is a photo post, shown with both on a friend's HOME row and the post
 * page, and from the row in the photo viewer, and the row's words open the post's page with them as the photo's
 * caption; a status for 仅自己可见 is shown to its author only.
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

    /** The device's media store: the one video (or picture, TYPE) the test put in VIDEO, as the phone's camera wrote it. */
    public static class VideoStore extends ContentProvider {
        static File VIDEO;
        static String TYPE = "video/mp4";

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(projection);
            cursor.addRow(new Object[]{VIDEO.getPath(), TYPE, 160, 120, 4000L, VIDEO.length()});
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
    public void pickedVideoIsUploadedAndPublishedAsAShortVideo() throws Exception {
        VideoStore.VIDEO = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera/VID_74.mp4");
        VideoStore.TYPE = "video/mp4";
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

    /**
     * A picture picked with words is posted; a friend's HOME row and the post page show both; the
     * row's picture opens the viewer, which shows it without the loading ring; the row's words open the post's page with its
     * caption and the post's like, which a tap toggles, where a comment written is the post's, and its writer takes it back.
     */
    @Test
    public void pickedPhotoIsPostedWithItsWords() throws Exception {
        File dir = new File(RuntimeEnvironment.getApplication().getFilesDir(), "DCIM");
        dir.mkdirs();
        VideoStore.VIDEO = new File(dir, "IMG_21.jpg");
        VideoStore.TYPE = "image/jpeg";
        ImageIO.write(new BufferedImage(160, 120, BufferedImage.TYPE_INT_RGB), "jpg", VideoStore.VIDEO);
        Robolectric.setupContentProvider(VideoStore.class, "media");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);

        SendStatusActivity page = Robolectric.buildActivity(SendStatusActivity.class).setup().get();
        ((RecyclerView) page.findViewById(R.id.mHorizontalList)).findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent pick = JobTestSupport.next(page, ImageSelecterActivity.class);
        ImageSelecterActivity picker = Robolectric.buildActivity(ImageSelecterActivity.class, pick).setup().get();
        RecyclerView grid = picker.findViewById(R.id.mRecyclerView);
        JobTestSupport.await(() -> grid.getAdapter().getItemCount() == 2);
        grid.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.lyDelete).performClick();
        JobTestSupport.click(picker, R.id.txConfirm);
        shadowOf(page).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        ((EditText) page.findViewById(R.id.exContent)).setText("海边的日落");
        page.findViewById(R.id.txSend).performClick();

        FeedApi.Post[] post = new FeedApi.Post[1];
        MediaJobs.await("photos.sendFeed", () -> (post[0] = LocalServers.legacy().feedsOf(MediaJobs.LIN).stream()
                .filter(p -> "海边的日落".equals(p.content)).findFirst().orElse(null)) != null);
        assertEquals(701, post[0].type);
        assertEquals(1, post[0].pictures.size());

        MediaJobs.signIn(MediaJobs.ZHOU, "zhouming123");
        NewDesktopActivity desktop = Robolectric.buildActivity(NewDesktopActivity.class,
                new Intent().putExtra(NewDesktopActivity.EXTRA_SHOW_TAB_TYPE, 0)).setup().get();
        ListView list = desktop.findViewById(R.id.pullDownListView);
        MediaJobs.await("the HOME row", () -> FeedJobs.texts(list).contains("海边的日落"));
        // the row loads the picture (in the size it asks for, <folder>/p/<size>_<name>)
        String name = post[0].pictures.get(0).url.substring(post[0].pictures.get(0).url.lastIndexOf('/') + 1);
        String shown = ShownPictures.of(list).stream().filter(uri -> uri.endsWith("_" + name)).findFirst().get();
        int width = ImageIO.read(new URL(post[0].pictures.get(0).url)).getWidth();
        assertEquals(width, ImageIO.read(new URL(shown)).getWidth());
        com.obvadex.renren.android.feed.activity.FeedDetailActivity.show(RuntimeEnvironment.getApplication(), post[0].uid, post[0].id);
        Activity detail = Robolectric.buildActivity(com.obvadex.renren.android.feed.activity.FeedDetailActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        MediaJobs.await("the post page", () -> MediaJobs.shows(detail.getWindow().getDecorView(), "海边的日落"));
        shown = ShownPictures.of(detail.getWindow().getDecorView()).stream().filter(uri -> uri.endsWith(name)).findFirst().get();
        assertEquals(Math.min(width, 300), ImageIO.read(new URL(shown)).getWidth()); // resized to fit 300 x 300

        // the row's picture opens the photo viewer on the photos of its album around it (legacy photos.getAround), from the
        // root screen, which an earlier test's open terminal screen is; a start within a second of the program's last is
        // ignored (on the test's clock)
        VarComponent.destoryRootActivity();
        SocialJobs.layout(list);
        View picture = picture(list, "_" + name);
        Intent[] opened = new Intent[1];
        MediaJobs.await("the viewer", () -> {
            ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
            picture.performClick();
            for (Intent next; (next = shadowOf(VarComponent.getRootActivity()).getNextStartedActivity()) != null; ) {
                opened[0] = next.getComponent() != null && next.getComponent().getClassName().equals(NewsFeedPhotoActivity.class.getName()) ? next : opened[0];
            }
            return opened[0] != null;
        });
        NewsFeedPhotoActivity viewer = Robolectric.buildActivity(NewsFeedPhotoActivity.class, opened[0]).setup().get();
        MediaJobs.await("photos.getAround", () -> MediaJobs.shows(viewer.getWindow().getDecorView(), "1 / 1"));
        // the loaded picture shows without the loading ring
        MediaJobs.await("the picture", () -> viewer.mRenrenPhotoAdapter.isCurrentImageLoaded());
        assertFalse(viewer.findViewById(R.id.renren_photo_progress_loading).isShown());

        // the row's words open the post's page, which shows them as its photo's caption (photos.get), and the post's like
        // (ZHOU's), which a tap takes back and another gives again
        post[0].likes.put((long) MediaJobs.ZHOU, System.currentTimeMillis());
        FeedJobs.clickText(list, "海边的日落");
        Intent[] postPage = new Intent[1];
        MediaJobs.await("the post's page", () -> {
            for (Intent next; (next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
                postPage[0] = next.getComponent() != null && next.getComponent().getClassName().equals(TerminalIAcitvity.class.getName()) ? next : postPage[0];
            }
            return postPage[0] != null;
        });
        TerminalIAcitvity photoPage = Robolectric.buildActivity(TerminalIAcitvity.class, postPage[0]).setup().get();
        FeedJobs.draw(photoPage);
        MediaJobs.await("the caption", () -> LocalServers.legacy().calls().contains("photos.get")
                && FeedJobs.texts(photoPage.getWindow().getDecorView()).contains("海边的日落"));
        TextView like = photoPage.findViewById(R.id.fresh_news_like_count);
        MediaJobs.await("the like", () -> "1".equals(like.getText().toString()));
        like.performClick();
        MediaJobs.await("the like taken back", () -> post[0].likes.isEmpty() && like.getText().length() == 0);
        like.performClick();
        MediaJobs.await("the like again", () -> post[0].likes.containsKey((long) MediaJobs.ZHOU) && "1".equals(like.getText().toString()));
        // a comment written there is the post's (its HOME row counts the post's), listed there and on the post's page
        ((EditText) photoPage.findViewById(R.id.mini_publisher_edittext_view)).setText("真美");
        photoPage.findViewById(R.id.mini_publisher_send_button).performClick();
        MediaJobs.await("the comment", () -> post[0].liveComments() == 1 && FeedJobs.texts(photoPage.getWindow().getDecorView()).contains("真美"));
        com.obvadex.renren.android.feed.activity.FeedDetailActivity.show(RuntimeEnvironment.getApplication(), post[0].uid, post[0].id);
        Activity again = Robolectric.buildActivity(com.obvadex.renren.android.feed.activity.FeedDetailActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        MediaJobs.await("the post page's comment", () -> FeedJobs.texts(again.getWindow().getDecorView()).contains("真美"));
        // its writer takes it back on the photo's page (photos.removeComment)
        FeedJobs.deleteComment(photoPage, "真美");
        MediaJobs.await("the comment taken back", () -> post[0].liveComments() == 0);
    }

    /** The shown picture under view whose address ends so. */
    private static View picture(View view, String end) {
        if (view instanceof AutoAttachRecyclingImageView && String.valueOf(((AutoAttachRecyclingImageView) view).getUri()).endsWith(end)) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = picture(((ViewGroup) view).getChildAt(i), end);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** 仅自己可见 — the status is kept as the author's only: her post page says so, a friend's HOME feed leaves it out. */
    @Test
    public void onlyMeStatusIsShownToItsAuthorOnly() throws Exception {
        SendStatusActivity page = Robolectric.buildActivity(SendStatusActivity.class).setup().get();
        page.findViewById(R.id.txPower).performClick();
        Intent privacy = JobTestSupport.next(page, TerminalIAcitvity.class);
        TerminalIAcitvity who = Robolectric.buildActivity(TerminalIAcitvity.class, privacy).setup().get();
        who.findViewById(R.id.publisher_privacy_self_view).performClick();
        FeedJobs.clickText(who.getWindow().getDecorView(), "完成");
        shadowOf(page).receiveResult(privacy, shadowOf(who).getResultCode(), shadowOf(who).getResultIntent());
        ((EditText) page.findViewById(R.id.exContent)).setText("只给自己看的心事");
        page.findViewById(R.id.txSend).performClick();

        FeedApi.Post[] post = new FeedApi.Post[1];
        MediaJobs.await("status.set", () -> (post[0] = LocalServers.legacy().feedsOf(MediaJobs.LIN).stream()
                .filter(p -> "只给自己看的心事".equals(p.content)).findFirst().orElse(null)) != null);
        assertEquals(-1, post[0].privacy);
        com.obvadex.renren.android.feed.activity.FeedDetailActivity.show(RuntimeEnvironment.getApplication(), post[0].uid, post[0].id);
        Activity detail = Robolectric.buildActivity(com.obvadex.renren.android.feed.activity.FeedDetailActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        MediaJobs.await("the post page", () -> MediaJobs.shows(detail.getWindow().getDecorView(), "只给自己看的心事"));
        assertTrue(MediaJobs.shows(detail.getWindow().getDecorView(), "仅自己可见 · "));

        // her friend's HOME feed shows her public status written after it, and not it
        FeedApi.of(LocalServers.safe()).addPost(MediaJobs.LIN, "写给大家的近况", true);
        MediaJobs.signIn(MediaJobs.ZHOU, "zhouming123");
        NewDesktopActivity desktop = Robolectric.buildActivity(NewDesktopActivity.class,
                new Intent().putExtra(NewDesktopActivity.EXTRA_SHOW_TAB_TYPE, 0)).setup().get();
        ListView list = desktop.findViewById(R.id.pullDownListView);
        MediaJobs.await("the HOME feed", () -> FeedJobs.texts(list).contains("写给大家的近况"));
        assertFalse(FeedJobs.texts(list).contains("只给自己看的心事"));
    }
}
