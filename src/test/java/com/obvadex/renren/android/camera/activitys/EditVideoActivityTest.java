package com.obvadex.renren.android.camera.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.widget.VideoView;

import com.meltavex.videoaudio.sdk.FFmpegProgram;
import com.obvadex.renren.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.Arrays;
import java.util.concurrent.Callable;

/** The DIY camera's crop screen cuts the clip with ffmpeg and hands the cut file to the finish screen. */
@RunWith(RobolectricTestRunner.class)
public class EditVideoActivityTest {

    @Test
    public void cropWritesTheClipAndOpensTheFinishScreen() throws Exception {
        // Tests keep their files out of the cache folder: the program's first start empties it on a thread of its own.
        File video = new File(RuntimeEnvironment.getApplication().getFilesDir(), "clip.mp4");
        assertEquals(0, FFmpegProgram.ffmpeg(Arrays.asList("-nostdin", "-loglevel", "error", "-y",
                "-f", "lavfi", "-i", "testsrc=size=120x160:rate=15:duration=4", "-f", "lavfi", "-i", "sine=duration=4",
                "-c:v", "libopenh264", "-c:a", "aac", "-shortest", video.getPath())));

        // The finish screen opens the crop screen with the clip and the position it shows.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditVideoActivity.class);
        intent.putExtra("videoPath", video.getPath());
        intent.putExtra("currentPosition", 0);
        EditVideoActivity crop = Robolectric.buildActivity(EditVideoActivity.class, intent).setup().get();

        // The host's VideoView never opens a file: the test prepares it as Android's player would,
        // with the clip's length and size.
        VideoView preview = crop.findViewById(R.id.vv_edit_video_preview);
        shadowOf(preview).setDuration(4000);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(video.getPath()), new ShadowMediaPlayer.MediaInfo(4000, 0));
        MediaPlayer player = new MediaPlayer();
        player.setDataSource(video.getPath());
        player.prepare();
        ShadowMediaPlayer shadowPlayer = Shadow.extract(player);
        ReflectionHelpers.setField(shadowPlayer, "videoWidth", 120);
        ReflectionHelpers.setField(shadowPlayer, "videoHeight", 160);
        shadowOf(preview).getOnPreparedListener().onPrepared(player);

        crop.findViewById(R.id.tv_edit_video_next).performClick();
        // The screen polls the playing position on the main thread, which the host's player never
        // moves: the looper is run a task at a time.
        run(crop::isFinishing);

        assertEquals("裁剪视频成功", ShadowToast.getTextOfLatestToast());
        Intent finish = shadowOf(crop).getNextStartedActivity();
        assertEquals(RecordVideoFinishActivity.class.getName(), finish.getComponent().getClassName());
        FFmpegProgram.Info cut = FFmpegProgram.probe(finish.getStringExtra("videoPath"));
        assertNotNull(cut);
        assertEquals(120, cut.width);
        assertTrue(cut.durationMs > 3000);
    }

    private static void run(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (!done.call()) {
            assertTrue("the cut did not end in time", System.currentTimeMillis() < end);
            if (!shadowOf(Looper.getMainLooper()).isIdle()) {
                shadowOf(Looper.getMainLooper()).runOneTask();
            } else {
                Thread.sleep(10);
            }
        }
    }
}
