package com.obvadex.renren.android.video.recorder;

import static com.obvadex.renren.android.JobTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.widget.GridView;

import com.meltavex.videoaudio.sdk.FFmpegProgram;
import com.obvadex.renren.android.JobTestSupport;
import com.obvadex.renren.android.R;
import com.obvadex.renren.android.gallery.GalleryActivity;
import com.obvadex.renren.android.gallery.PhoneMediaStore;
import com.obvadex.renren.android.shortvideo.CutVideoActivity;
import com.obvadex.renren.android.shortvideo.PreviewActivity;
import com.obvadex.renren.android.shortvideo.utils.GetPicFromFFmpegUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;

/**
 * Job 71: the short-video recorder opens (its ffmpeg recorder loads), tells that the camera failed and closes; its
 * gallery imports a video of the phone into the cut screen (its length, sizes and first picture read by ffmpeg), whose
 * 下一步 cuts it into the preview's frames and opens the preview, whose 下一步 makes an MP4 of them for the chat.
 */
@RunWith(RobolectricTestRunner.class)
public class ShortVideoRecorderActivityTest {

    @Test
    public void job71_recorderOpensAndReportsTheCamera() throws Exception {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        ShortVideoRecorderActivity.show(from);
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(ShortVideoRecorderActivity.class.getName(), intent.getComponent().getClassName());

        ShortVideoRecorderActivity recorder = Robolectric.buildActivity(ShortVideoRecorderActivity.class, intent).setup().get();
        await(() -> "摄像头异常".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(recorder.isFinishing());
    }

    @Test
    public void job71_videoImportedFromTheGalleryOpensTheCutScreen() throws Exception {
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
}
