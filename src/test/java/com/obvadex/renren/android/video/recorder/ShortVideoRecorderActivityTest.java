package com.obvadex.renren.android.video.recorder;

import static com.obvadex.renren.android.JobTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;

import com.meltavex.filter.gpuimage.DynamicStickersType;
import com.meltavex.filter.gpuimage.GPUImageTuningParameter;
import com.meltavex.filter.gpuimage.util.DyStickers;
import com.meltavex.filter.gpuimage.util.DyStickersParam;
import com.meltavex.videoaudio.sdk.FFmpegProgram;
import com.obvadex.renren.android.JobTestSupport;
import com.obvadex.renren.android.MediaJobs;
import com.obvadex.renren.android.R;
import com.obvadex.renren.android.dao.DAOFactory;
import com.obvadex.renren.android.dao.QueueVideoDAO;
import com.obvadex.renren.android.gallery.GalleryActivity;
import com.obvadex.renren.android.gallery.PhoneMediaStore;
import com.obvadex.renren.android.gallery.VideoGalleryActivity;
import com.obvadex.renren.android.img.recycling.drawable.IRecyclingDrawable;
import com.obvadex.renren.android.profile.shortVideo.ProfileShortVideoContainFragment;
import com.obvadex.renren.android.service.ServiceProvider;
import com.obvadex.renren.android.shortvideo.CutVideoActivity;
import com.obvadex.renren.android.shortvideo.PreviewActivity;
import com.obvadex.renren.android.shortvideo.utils.GetPicFromFFmpegUtils;
import com.obvadex.renren.android.ui.newui.TerminalIAcitvity;
import com.obvadex.renren.android.video.VideoQueueHelper;
import com.obvadex.renren.android.video.VideoUploadItem;
import com.obvadex.renren.android.video.edit.ChartTextEditFragment;
import com.obvadex.renren.android.video.edit.NoHardwareAcceleratedActivity;
import com.obvadex.renren.android.video.edit.VideoEditFragment;
import com.obvadex.renren.android.video.edit.view.LiveSVPublishDialog;
import com.obvadex.renren.android.video.edit.view.RecorderStopView;
import com.obvadex.renren.android.video.entity.StickerItem;
import com.obvadex.renren.android.video.entity.SubtitleLine;
import com.obvadex.renren.android.video.play.ShortVideoPlayTerminalFragment;
import com.obvadex.renren.android.video.utils.VideoUtils;
import com.obvadex.stub.LocalServers;
import com.obvadex.stub.api.LiveApi;
import com.obvadex.stub.api.MediaApi;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.Vector;
import java.util.stream.Collectors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

/**
 * The short-video recorder opens with the phone's camera (its ffmpeg recorder loads), its 贴纸 lists the
 * operator's stickers and hands the one chosen to the renderer, and its 上传 leads through the gallery to the edit step,
 * whose 贴纸 page shows the picture stickers and lays one on the video, and whose 发布 with a title merges
 * the edited video, uploads it and posts it as a short video, after which 上传 opens the gallery again; its
 * gallery imports a video of the phone into the cut screen (its length, sizes and first picture read by ffmpeg), whose
 * 下一步 cuts it into the preview's frames and opens the preview, whose 下一步 makes an MP4 of them for the chat.
 */
@RunWith(RobolectricTestRunner.class)
public class ShortVideoRecorderActivityTest {

    @AfterClass
    public static void stopServers() throws Exception {
        LocalServers.stop();
    }

    @After
    public void signOut() {
        MediaJobs.signOut();
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the edit step's crop strip decodes its frames as a phone does
    public void recorderOpensWithTheCameraAndItsStickers() throws Exception {
        MediaJobs.servers();
        MediaJobs.signIn(MediaJobs.LIN, "linxiao123");
        LiveApi live = LiveApi.of(LocalServers.safe());
        BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        image.getGraphics().fillRect(8, 8, 48, 48);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        byte[] picture = png.toByteArray();
        live.addShortVideoSticker(0, "猫耳", picture, stickerPackage("D", "ears.flv"));
        live.addShortVideoSticker(0, "胡子", picture, stickerPackage("A", "nose.flv"));
        File apng = File.createTempFile("chart", ".png"); // a picture sticker plays an APNG
        assertEquals(0, FFmpegProgram.ffmpeg(Arrays.asList("-nostdin", "-loglevel", "error", "-y", "-f", "lavfi",
                "-i", "color=red:size=64x48:rate=10:duration=0.3", "-plays", "0", "-f", "apng", apng.getPath())));
        live.addShortVideoSticker(1, "贴图", picture, Files.readAllBytes(apng.toPath()));
        live.addShortVideoSticker(1, "贴图2", picture, Files.readAllBytes(apng.toPath()));
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        ShortVideoRecorderActivity.show(from);
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(ShortVideoRecorderActivity.class.getName(), intent.getComponent().getClassName());

        ShortVideoRecorderActivity recorder = Robolectric.buildActivity(ShortVideoRecorderActivity.class, intent).setup().get();
        View root = recorder.getWindow().getDecorView();
        tap(root, recorder.findViewById(R.id.stamp_IV));
        GridView grid = (GridView) ((ViewGroup) recorder.findViewById(R.id.sticker_outer_layout)).getChildAt(0);
        await(() -> grid.getChildCount() == 3);
        assertFalse(recorder.isFinishing());

        // the second sticker: its package downloaded and unpacked, its config and frames handed to the renderer
        tap(root, grid.getChildAt(2));
        await(() -> GPUImageTuningParameter.forPreview().getDynamicStickersType() == DynamicStickersType.FACE_NOSE_A);
        assertTrue(new File(GPUImageTuningParameter.forPreview().getStickers().getDyStickersParam().resName).isFile());
        assertTrue(((StickerItem) grid.getAdapter().getItem(2)).isSelected);
        tap(root, grid.getChildAt(0));
        assertEquals(DynamicStickersType.NO_STICKER, GPUImageTuningParameter.forPreview().getDynamicStickersType());

        // 上传 → the phone's video → 完成 → the edit step, whose 贴纸 page shows both picture stickers in its grid
        File video = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera/VID_71e.mp4");
        assertEquals(0, FFmpegProgram.ffmpeg(Arrays.asList("-nostdin", "-loglevel", "error", "-y", "-f", "lavfi",
                "-i", "testsrc=size=320x240:rate=15:duration=6", "-c:v", "libopenh264", video.getPath())));
        PhoneMediaStore.install().addVideo(video, System.currentTimeMillis() - 60000);
        tap(root, recorder.findViewById(R.id.stamp_IV));
        tap(root, recorder.findViewById(R.id.upload_IV));
        VideoGalleryActivity gallery = Robolectric.buildActivity(VideoGalleryActivity.class,
                JobTestSupport.next(recorder, VideoGalleryActivity.class)).setup().get();
        await(() -> "1".equals(JobTestSupport.text(gallery, R.id.gallery_preview_count))); // the video chosen as it opens
        tap(gallery.getWindow().getDecorView(), gallery.findViewById(R.id.gallery_btn_preview_done));
        Activity editor = Robolectric.buildActivity(NoHardwareAcceleratedActivity.class,
                JobTestSupport.next(gallery, NoHardwareAcceleratedActivity.class)).setup().get();
        View edit = editor.getWindow().getDecorView();
        await(() -> editor.findViewById(R.id.chart).hasOnClickListeners());
        tap(edit, editor.findViewById(R.id.chart));
        ViewGroup charts = (ViewGroup) ((ViewGroup) editor.findViewById(R.id.chart_viewpager)).getChildAt(0);
        await(() -> charts.getChildCount() == 2);
        Rect shown = new Rect();
        assertTrue(charts.getChildAt(1).getGlobalVisibleRect(shown) && shown.height() == charts.getChildAt(1).getHeight());
        tap(edit, charts.getChildAt(1).findViewById(R.id.chart_main_layout));
        await(() -> editor.findViewById(R.id.chart_layout).getVisibility() == View.VISIBLE);

        // 发布 with a title merges the video (ffmpeg encodes its frames), uploads and posts it; 上传 works again
        tap(edit, editor.findViewById(R.id.chart_select_page).findViewById(R.id.right_title)); // 完成
        tap(edit, editor.findViewById(R.id.merge_page_back_confirm));
        Activity publisher = Robolectric.buildActivity(NoHardwareAcceleratedActivity.class,
                JobTestSupport.next(editor, NoHardwareAcceleratedActivity.class)).setup().get();
        JobTestSupport.type(publisher, R.id.input_title_editor, "贴纸的视频");
        tap(publisher.getWindow().getDecorView(), publisher.findViewById(R.id.video_publish_btn));
        MediaApi.ShortVideo[] posted = new MediaApi.ShortVideo[1];
        MediaJobs.await("shortvideo.createJsShortVideo", () -> (posted[0] = LocalServers.legacy().media().shortVideos().stream()
                .filter(v -> "贴纸的视频".equals(v.title)).findFirst().orElse(null)) != null);
        File stored = new File(RuntimeEnvironment.getApplication().getFilesDir(),
                "ks3/shortvideo/" + posted[0].playUrl.substring(posted[0].playUrl.lastIndexOf('/') + 1));
        assertEquals(6000, FFmpegProgram.probe(stored.getPath()).durationMs, 100);
        tap(root, recorder.findViewById(R.id.upload_IV));
        VideoGalleryActivity again = Robolectric.buildActivity(VideoGalleryActivity.class, // a second video, published as well
                JobTestSupport.next(recorder, VideoGalleryActivity.class)).setup().get();
        await(() -> "1".equals(JobTestSupport.text(again, R.id.gallery_preview_count)));
        tap(again.getWindow().getDecorView(), again.findViewById(R.id.gallery_btn_preview_done));
        Activity editor2 = Robolectric.buildActivity(NoHardwareAcceleratedActivity.class,
                JobTestSupport.next(again, NoHardwareAcceleratedActivity.class)).setup().get();
        await(() -> editor2.findViewById(R.id.chart).hasOnClickListeners());
        tap(editor2.getWindow().getDecorView(), editor2.findViewById(R.id.merge_page_back_confirm));
        Activity publisher2 = Robolectric.buildActivity(NoHardwareAcceleratedActivity.class,
                JobTestSupport.next(editor2, NoHardwareAcceleratedActivity.class)).setup().get();
        JobTestSupport.type(publisher2, R.id.input_title_editor, "湖面上的雨");
        tap(publisher2.getWindow().getDecorView(), publisher2.findViewById(R.id.video_publish_btn));
        MediaJobs.await("the second createJsShortVideo", () -> LocalServers.legacy().media().shortVideos().stream()
                .anyMatch(v -> "湖面上的雨".equals(v.title)));

        boolean[] liked = {false}; // its user likes it by the call its player's 赞 makes
        ServiceProvider.likeAddUser2(0, "shortvideo_" + posted[0].id, posted[0].uid, 0, 1, 0, 0, null, (r, v) -> liked[0] = true,
                false, null, 1);
        await(() -> liked[0]);

        // 作品, opened as the profile's 短视频 cell opens it, lists the posted video with its title; a tap on its cover plays it
        TerminalIAcitvity.show(recorder, ProfileShortVideoContainFragment.class, null);
        TerminalIAcitvity works = Robolectric.buildActivity(TerminalIAcitvity.class,
                JobTestSupport.next(recorder, TerminalIAcitvity.class)).setup().get();
        View page = works.getWindow().getDecorView();
        await(() -> {
            page.draw(new Canvas(Bitmap.createBitmap(page.getWidth(), page.getHeight(), Bitmap.Config.ARGB_8888)));
            return MediaJobs.shows(page, "贴纸的视频");
        });
        // both rows' covers loaded in place of the placeholders, and the page settles with them (a list laid out again
        // and again, its rows trading places, kept restarting the loads)
        List<ImageView> covers = new ArrayList<>();
        View mine = ((ViewGroup) works.findViewById(R.id.view_pager_container)).getChildAt(0);
        Set<String> both = LocalServers.legacy().media().shortVideos().stream().filter(v -> v.uid == posted[0].uid)
                .map(v -> v.coverUrl).collect(Collectors.toSet());
        await(() -> covers(mine, covers).stream().map(c -> uri(c)).collect(Collectors.toSet()).equals(both) && both.size() == 2);
        List<Drawable> loaded = covers.stream().map(ImageView::getDrawable).collect(Collectors.toList());
        Thread.sleep(1000);
        MediaJobs.idle();
        assertEquals(loaded, covers(mine, new ArrayList<>()).stream().map(ImageView::getDrawable).collect(Collectors.toList()));
        tap(page, covers.stream().filter(c -> posted[0].coverUrl.equals(uri(c))).findFirst().get());
        Intent play = JobTestSupport.next(works, TerminalIAcitvity.class);
        assertEquals(ShortVideoPlayTerminalFragment.class.getName(), play.getStringExtra("the_show_fragment"));
        assertEquals(posted[0].id, play.getBundleExtra("the_fragment_args").getLong(ShortVideoPlayTerminalFragment.VALUE_VIDEO_ID));

        // 喜欢 (the pager's second page) lists the video its user liked, with its cover and title
        tap(page, works.findViewById(R.id.profile_owner_like_tab));
        View likes = ((ViewGroup) works.findViewById(R.id.view_pager_container)).getChildAt(1);
        await(() -> {
            page.draw(new Canvas(Bitmap.createBitmap(page.getWidth(), page.getHeight(), Bitmap.Config.ARGB_8888)));
            ImageView cover = likes.findViewById(R.id.profile_viewed_video_item_pic);
            return cover != null && cover.getDrawable() instanceof IRecyclingDrawable && MediaJobs.shows(likes, "贴纸的视频")
                    && posted[0].coverUrl.equals(((IRecyclingDrawable) cover.getDrawable()).getUri());
        });
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void textStickerEditorLeftWithoutTextKeepsTheEditStep() throws Exception {
        // the edit step's text sticker opens its text editor; backing out of it returns no data
        MediaJobs.servers();
        MediaJobs.signIn(MediaJobs.LIN, "linxiao123");
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        ShortVideoRecorderActivity.show(from);
        ShortVideoRecorderActivity recorder = Robolectric.buildActivity(ShortVideoRecorderActivity.class,
                shadowOf(from).getNextStartedActivity()).setup().get();
        File video = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera/VID_71t.mp4");
        assertEquals(0, FFmpegProgram.ffmpeg(Arrays.asList("-nostdin", "-loglevel", "error", "-y", "-f", "lavfi",
                "-i", "testsrc=size=320x240:rate=15:duration=6", "-c:v", "libopenh264", video.getPath())));
        PhoneMediaStore.install().addVideo(video, System.currentTimeMillis() - 60000);
        tap(recorder.getWindow().getDecorView(), recorder.findViewById(R.id.upload_IV));
        VideoGalleryActivity gallery = Robolectric.buildActivity(VideoGalleryActivity.class,
                JobTestSupport.next(recorder, VideoGalleryActivity.class)).setup().get();
        await(() -> "1".equals(JobTestSupport.text(gallery, R.id.gallery_preview_count)));
        tap(gallery.getWindow().getDecorView(), gallery.findViewById(R.id.gallery_btn_preview_done));
        Activity editor = Robolectric.buildActivity(NoHardwareAcceleratedActivity.class,
                JobTestSupport.next(gallery, NoHardwareAcceleratedActivity.class)).setup().get();
        await(() -> editor.findViewById(R.id.chart).hasOnClickListeners());
        ChartTextEditFragment.show(editor, new Bundle(), VideoEditFragment.REQUEST_TEXT_CHART_SELECTED);
        shadowOf(editor).receiveResult(JobTestSupport.next(editor, TerminalIAcitvity.class), Activity.RESULT_CANCELED, null);
        assertFalse(editor.isFinishing());
    }

    private static List<ImageView> covers(View view, List<ImageView> found) {
        found.clear();
        if (view.getId() == R.id.profile_viewed_video_item_pic) {
            found.add((ImageView) view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            found.addAll(covers(((ViewGroup) view).getChildAt(i), new ArrayList<>()));
        }
        return found;
    }

    private static String uri(ImageView cover) {
        return cover.getDrawable() instanceof IRecyclingDrawable ? ((IRecyclingDrawable) cover.getDrawable()).getUri() : "";
    }

    private static void tap(View root, View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        JobTestSupport.drag(root, at[0] + view.getWidth() / 2f, at[1] + view.getHeight() / 2f,
                at[0] + view.getWidth() / 2f, at[1] + view.getHeight() / 2f);
    }

    /** A sticker package: a zip of its config and its frames (an FLV of the sticker's pictures, decoded by the renderer). */
    private static byte[] stickerPackage(String type, String frames) throws Exception {
        File flv = File.createTempFile("sticker", ".flv");
        assertEquals(0, FFmpegProgram.ffmpeg(Arrays.asList("-nostdin", "-loglevel", "error", "-y", "-f", "lavfi",
                "-i", "color=red:size=64x64:rate=10:duration=0.3", "-c:v", "flv", flv.getPath())));
        ByteArrayOutputStream zip = new ByteArrayOutputStream();
        try (ZipOutputStream out = new ZipOutputStream(zip)) {
            out.putNextEntry(new ZipEntry("config"));
            out.write(("{\"type\":\"" + type + "\",\"name\":\"" + frames + "\",\"num\":3,\"width\":64,\"height\":64,"
                    + "\"refpts_num\":3,\"refpts\":[10,20,54,20,32,50]}").getBytes(StandardCharsets.UTF_8));
            out.putNextEntry(new ZipEntry(frames));
            out.write(Files.readAllBytes(flv.toPath()));
        }
        return zip.toByteArray();
    }

    @Test
    public void videoImportedFromTheGalleryOpensTheCutScreen() throws Exception {
        File video = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera/VID_71.mp4");
        assertEquals(0, FFmpegProgram.ffmpeg(Arrays.asList("-nostdin", "-loglevel", "error", "-y",
                "-f", "lavfi", "-i", "testsrc=size=320x240:rate=15:duration=4", "-f", "lavfi", "-i", "sine=duration=4",
                "-c:v", "libopenh264", "-c:a", "aac", "-shortest", video.getPath())));
        PhoneMediaStore.install().addVideo(video, System.currentTimeMillis() - 60000);

        // as a chat's video button opens the gallery (videos only, for the chat)
        Intent pick = new Intent(RuntimeEnvironment.getApplication(), GalleryActivity.class)
                .putExtra("select_video_from", 1).putExtra("gallery_filter_mode", 3);
        GalleryActivity gallery = Robolectric.buildActivity(GalleryActivity.class, pick).setup().get();
        GridView grid = gallery.findViewById(R.id.gallery_image_grid);
        // the phone's video is the last tile (after the camera's when the gallery shows one)
        await(() -> grid.getAdapter().getCount() > 0 && grid.getAdapter().getItem(grid.getAdapter().getCount() - 1) != null);
        int tile = grid.getAdapter().getCount() - 1;
        grid.performItemClick(grid.getChildAt(tile), tile, tile);

        Intent cut = JobTestSupport.next(gallery, CutVideoActivity.class);
        assertEquals(video.getPath(), cut.getStringExtra("video_path"));
        GetPicFromFFmpegUtils info = GetPicFromFFmpegUtils.getInstances();
        assertEquals(320, info.bigWidth);
        assertEquals(240, info.bigHeight);
        assertTrue(info.duration >= 3900);
        Bitmap first = info.getFristPic();
        assertNotNull(first);
        CutVideoActivity screen = Robolectric.buildActivity(CutVideoActivity.class, cut).setup().get();

        // 下一步 cuts the whole 4 s into the preview's square frames (ffmpeg) and opens the next step
        JobTestSupport.click(screen, R.id.btnNextStep);
        Intent preview = JobTestSupport.next(screen, PreviewActivity.class);
        File frames = new File(preview.getStringExtra("video_path"));
        assertEquals(60, frames.list((dir, name) -> name.matches("\\d+\\.jps")).length);
        Bitmap frame = BitmapFactory.decodeFile(new File(frames, "59.jps").getPath());
        assertEquals(480, frame.getWidth());
        assertEquals(480, frame.getHeight());

        // the preview's 下一步 encodes its frames and the blurred end into an MP4 and hands it to the chat
        PreviewActivity previewScreen = Robolectric.buildActivity(PreviewActivity.class, preview).setup().get();
        JobTestSupport.click(previewScreen, R.id.btnNextStep);
        Intent[] sent = new Intent[1];
        await(() -> (sent[0] = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .filter(i -> PreviewActivity.VIDEO_PATH_FILTER.equals(i.getAction())).findFirst().orElse(null)) != null);
        FFmpegProgram.Info made = FFmpegProgram.probe(sent[0].getStringExtra("video_path"));
        assertEquals(480, made.width);
        assertEquals(60 + 25, made.frames);
        assertTrue(previewScreen.isFinishing());
    }

    @Test
    public void aVideoOfTwoAndAHalfSecondsIsCutWhole() throws Exception {
        // a video of 2.5 s: the cut screen ends its bar at 00:02, and its 下一步 cuts all 2.5 s (15 frames a second)
        File video = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera/VID_71h.mp4");
        assertEquals(0, FFmpegProgram.ffmpeg(Arrays.asList("-nostdin", "-loglevel", "error", "-y", "-f", "lavfi",
                "-i", "testsrc=size=320x240:rate=15:duration=2.5", "-c:v", "libopenh264", video.getPath())));
        PhoneMediaStore.install().addVideo(video, System.currentTimeMillis() - 60000);
        Intent pick = new Intent(RuntimeEnvironment.getApplication(), GalleryActivity.class)
                .putExtra("select_video_from", 1).putExtra("gallery_filter_mode", 3);
        GalleryActivity gallery = Robolectric.buildActivity(GalleryActivity.class, pick).setup().get();
        GridView grid = gallery.findViewById(R.id.gallery_image_grid);
        await(() -> grid.getAdapter().getCount() > 0 && grid.getAdapter().getItem(grid.getAdapter().getCount() - 1) != null);
        int tile = grid.getAdapter().getCount() - 1;
        grid.performItemClick(grid.getChildAt(tile), tile, tile);
        CutVideoActivity screen = Robolectric.buildActivity(CutVideoActivity.class,
                JobTestSupport.next(gallery, CutVideoActivity.class)).setup().get();
        assertEquals("00:02", JobTestSupport.text(screen, R.id.tv_right_time));

        JobTestSupport.click(screen, R.id.btnNextStep);
        File frames = new File(JobTestSupport.next(screen, PreviewActivity.class).getStringExtra("video_path"));
        int cut = frames.list((dir, name) -> name.matches("\\d+\\.jps")).length;
        assertTrue("frames cut: " + cut, cut >= 37);
        video.delete();
    }

    @Test
    public void aVideoWithNoPictureIsRefusedByTheGallery() throws Exception {
        // a video of the phone damaged after it was listed: the video gallery lists it, but no frame of it can be decoded
        File video = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera/VID_71d.mp4");
        assertEquals(0, FFmpegProgram.ffmpeg(Arrays.asList("-nostdin", "-loglevel", "error", "-y", "-f", "lavfi",
                "-i", "testsrc=size=320x240:rate=15:duration=6", "-c:v", "libopenh264", video.getPath())));
        PhoneMediaStore.install().addVideo(video, System.currentTimeMillis() - 60000);
        Files.write(video.toPath(), new byte[64 * 1024]);
        Intent pick = new Intent(RuntimeEnvironment.getApplication(), VideoGalleryActivity.class)
                .putExtra("gallery_filter_mode", VideoGalleryActivity.GALLERY_FLITER_MODE_VIDEO)
                .putExtra("select_video_from", VideoGalleryActivity.SELECTE_VIDEO_FROM_FEED);
        VideoGalleryActivity gallery = Robolectric.buildActivity(VideoGalleryActivity.class, pick).setup().get();
        // the gallery picks its first video as it opens; this one is refused with the tip, and the screen stays
        await(() -> gallery.findViewById(R.id.refuse_publish_tip_text).getVisibility() == View.VISIBLE);
        assertFalse("1".equals(JobTestSupport.text(gallery, R.id.gallery_preview_count)));
        assertFalse(gallery.isFinishing());
        video.delete();
    }

    @Test
    public void aLiveClipUnderASecondGetsItsCover() throws Exception {
        // the live room's short-video publish reads its clip's sizes and cover; a clip of half a second has one too
        LiveSVPublishDialog dialog = new LiveSVPublishDialog(Robolectric.buildActivity(Activity.class).setup().get(), 1, 2);
        dialog.addInfo();
        assertEquals(0, FFmpegProgram.ffmpeg(Arrays.asList("-nostdin", "-loglevel", "error", "-y", "-f", "lavfi",
                "-i", "testsrc=size=320x240:rate=15:duration=0.5", "-c:v", "libopenh264", dialog.videoInfo.localVideoPath)));
        dialog.getMediaInfoBeforeUpload();
        assertEquals(320, dialog.videoInfo.width);
        assertTrue(new File(dialog.videoInfo.localCoverPath).isFile());
    }

    @Test
    public void aStickerOfTwoPointsGoesOnAndIsTakenOff() {
        // the recorder's sticker state (setDyStickerConfig): a sticker with two reference points, on to the edit step, then 无
        DyStickers stickers = new DyStickers(RuntimeEnvironment.getApplication(), false);
        stickers.setDyStickersParam(new DyStickersParam("C", 3, 64, 64, "eyes.flv", new float[]{10, 20, 54, 20}, 2));
        assertEquals("EYES_C", stickers.getDyStickersParam().type);
        stickers.setDyStickersParam(new DyStickersParam(""));
        assertEquals(DynamicStickersType.NO_STICKER, stickers.resType);
    }

    @Test
    public void aMovieSubtitleEndingWithACueNumberIsRead() throws Exception {
        // the edit step's movie subtitles: a file whose last line is the number of a cue with no time or text
        File srt = File.createTempFile("movie", ".srt");
        Files.write(srt.toPath(), "1\n00:00:01,000 --> 00:00:02,500\nHello\n\n2\n".getBytes(StandardCharsets.UTF_8));
        List<SubtitleLine> lines = VideoUtils.parseMovieSubtitle(srt.getPath());
        assertEquals(1, lines.size());
        assertEquals("Hello", lines.get(0).line);
        assertEquals(1.5, lines.get(0).during, 0.001);
    }

    @Test
    public void aQueuedUploadWithSixTagsComesBackAtTheNextStart() throws Exception {
        // the upload queue that the next start recovers (VideoQueueHelper.recoverFromDAO): a video with six tags,
        // which the publisher allows (up to 100)
        QueueVideoDAO dao = (QueueVideoDAO) DAOFactory.getInstance().getDAO(DAOFactory.DAOTYPE.QUEUE_VIDEO);
        VideoUploadItem item = new VideoUploadItem();
        item.time = 73;
        item.tags = new String[]{"1", "2", "3", "4", "5", "6"};
        dao.insertQueue(item, RuntimeEnvironment.getApplication());
        Vector<VideoUploadItem> queued = dao.getVideoQueueItems(RuntimeEnvironment.getApplication());
        assertEquals(1, queued.size());
        assertEquals("6", queued.get(0).tags[5]);
    }

    @Test
    public void anUploadsSavedStateKeepsItsVideoIdAndThumbnail() throws Exception {
        // the uploader saves an item's state (VideoQueueHelper.updateVideoItem) after the server gave its video id
        QueueVideoDAO dao = (QueueVideoDAO) DAOFactory.getInstance().getDAO(DAOFactory.DAOTYPE.QUEUE_VIDEO);
        VideoUploadItem item = new VideoUploadItem();
        item.time = 74;
        dao.insertQueue(item, RuntimeEnvironment.getApplication());
        item.videoId = "v74";
        item.thumbPath = "/sdcard/thumb74.jpg";
        VideoQueueHelper.getInstance().updateVideoItem(item);
        VideoUploadItem saved = dao.getVideoQueueItems(RuntimeEnvironment.getApplication()).get(0);
        assertEquals("v74", saved.videoId);
        assertEquals("/sdcard/thumb74.jpg", saved.thumbPath);
    }

    @Test
    public void theGuidesStopButtonStepsItsColoursOnceAStepWhateverDrawsIt() throws Exception {
        // the recorder guide's stop button moves its colours 25 px each 200 ms; a layout pass draws it as well
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecorderStopView stop = new RecorderStopView(activity);
        activity.setContentView(stop, new ViewGroup.LayoutParams(130, 130));
        MediaJobs.idle();
        Canvas canvas = new Canvas(Bitmap.createBitmap(130, 130, Bitmap.Config.ARGB_8888));
        for (int i = 0; i < 3; i++) {
            stop.draw(canvas);
        }
        Field translateX = RecorderStopView.class.getDeclaredField("translateX");
        translateX.setAccessible(true);
        float before = translateX.getFloat(stop);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(-25f, translateX.getFloat(stop) - before, 0f);
    }
}
