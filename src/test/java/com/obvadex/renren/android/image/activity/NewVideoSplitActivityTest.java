/*
 * Makes real video files with the ffmpeg binding and runs two edit screens on them. The split
 * screen's preview is prepared by hand with a shadow MediaPlayer of the video's length. After
 * save, the looper is stepped one task at a time until the screen finishes, and the cut file is
 * probed for its width and length. The filter screen is started through ImageBundleBuilder from a
 * bare host activity, loads its filter list from the stub server, renders the second row's filter,
 * and returns a new file path. The stub servers are stopped once after the class.
 */
package com.obvadex.renren.android.image.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.VideoView;

import com.meltavex.videoaudio.sdk.FFmpegProgram;
import com.obvadex.renren.android.JobTestSupport;
import com.obvadex.renren.android.R;
import com.obvadex.renren.android.lib.camera.activitys.VideoFilterActivity;
import com.obvadex.renren.android.lib.camera.beans.LocalMediaInfoBean;
import com.obvadex.renren.android.lib.camera.beans.MediaType;
import com.obvadex.renren.android.lib.camera.utils.ImageBundleBuilder;
import com.obvadex.renren.android.lib.camera.utils.ImageEditManager;
import com.obvadex.renren.android.publisher.imgpicker.moudle.LocalMedia;

import org.junit.AfterClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import androidx.recyclerview.widget.RecyclerView;

import com.obvadex.stub.LocalServers;

import java.io.File;
import java.util.Arrays;
import java.util.concurrent.Callable;

/** The split screen cuts the chosen range of a local video into a new file with ffmpeg; the filter screen renders a filter. */
@RunWith(RobolectricTestRunner.class)
public class NewVideoSplitActivityTest {

    @Test
    public void savingTheRangeWritesTheCutVideo() throws Exception {
        File video = new File(RuntimeEnvironment.getApplication().getFilesDir(), "split.mp4");
        // Generates a 5-second, 160 by 120 test pattern at 15 frames per second with a sine tone,
        // encoded with openh264 and AAC; -shortest ends it at the shorter stream, and exit code 0
        // means success.
        assertEquals(0, FFmpegProgram.ffmpeg(Arrays.asList("-nostdin", "-loglevel", "error", "-y",
                "-f", "lavfi", "-i", "testsrc=size=160x120:rate=15:duration=5", "-f", "lavfi", "-i", "sine=duration=5",
                "-c:v", "libopenh264", "-c:a", "aac", "-shortest", video.getPath())));

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewVideoSplitActivity.class);
        intent.putExtra("data", new LocalMedia(video.getPath()));
        NewVideoSplitActivity split = Robolectric.buildActivity(NewVideoSplitActivity.class, intent).setup().get();

        // The host's VideoView never opens a file: the test prepares it as Android's player would,
        // with the length of the video.
        VideoView preview = split.findViewById(R.id.vv_video_split_preview);
        // Confirms the preview was pointed at the video's path before the test prepares a player
        // for it.
        assertEquals(video.getPath(), shadowOf(preview).getVideoPath());
        // Registers a 5000 ms length and no preparation delay for that path, so the shadow player
        // prepares with the video's real length.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(video.getPath()), new ShadowMediaPlayer.MediaInfo(5000, 0));
        MediaPlayer player = new MediaPlayer();
        player.setDataSource(video.getPath());
        player.prepare();
        // Hands the prepared player to the preview's listener, which is what the screen reads the
        // length from.
        shadowOf(preview).getOnPreparedListener().onPrepared(player);

        split.findViewById(R.id.iv_video_split_save).performClick();
        // The screen polls the playing position on the main thread until the range's end, which
        // the host's player never reaches: the looper is run a task at a time.
        run(split::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(split).getResultCode());
        LocalMedia result = (LocalMedia) shadowOf(split).getResultIntent().getSerializableExtra("data");
        // editPath is where the screen wrote the cut file.
        assertNotNull(result.editPath);
        FFmpegProgram.Info cut = FFmpegProgram.probe(result.editPath);
        assertNotNull(cut);
        // The cut keeps the 160-pixel width and lasts over 4000 ms of the 5000, so the saved range
        // covers most of the video.
        assertEquals(160, cut.width);
        assertTrue(cut.durationMs > 4000);
    }

    /** The video filter screen lists the filters the server serves; a chosen one is rendered into a new video. */
    @Test
    public void chosenFilterMakesANewVideo() throws Exception {
        // Starts the stub servers, because the filter list is fetched from them.
        JobTestSupport.servers();
        File video = new File(RuntimeEnvironment.getApplication().getFilesDir(), "filter.mp4");
        // A 2-second video with no audio stream is enough for the filter to render.
        assertEquals(0, FFmpegProgram.ffmpeg(Arrays.asList("-nostdin", "-loglevel", "error", "-y",
                "-f", "lavfi", "-i", "testsrc=size=160x120:rate=15:duration=2", "-c:v", "libopenh264", video.getPath())));
        LocalMediaInfoBean bean = new LocalMediaInfoBean();
        bean.path = video.getPath();
        bean.mMediaType = MediaType.VIDEO;
        Bundle bundle = new Bundle();
        bundle.putParcelable(ImageBundleBuilder.START_ACTIVITY_VIDEO_DATA, bean);
        ImageEditManager.getInstance().filterInfoList = null; // as on a first start: the list is fetched
        Activity edit = Robolectric.buildActivity(Activity.class).setup().get();
        // The builder starts the filter screen for a result from the host activity; its intent is
        // read back from the host's shadow.
        ImageBundleBuilder.doVideoFilter().setBundle(bundle).startActivityForResult(edit, ImageBundleBuilder.START_VIDEO_FILTER_ACTIVITY_CODE);
        VideoFilterActivity filter = Robolectric.buildActivity(VideoFilterActivity.class,
                shadowOf(edit).getNextStartedActivity()).setup().get();

        RecyclerView filters = filter.findViewById(R.id.rcv_video_filter_list);
        // Waits until the adapter holds 34 rows, the count this test expects from the stub's
        // filter list.
        JobTestSupport.await(() -> filters.getAdapter().getItemCount() == 34);
        // Measuring and laying out at 1080 by 200 makes the list create its row views; before this
        // it has no children to click.
        filters.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        filters.layout(0, 0, 1080, 200);
        // Clicks child 1, the second laid-out row, and then saves.
        filters.getChildAt(1).performClick();
        filter.findViewById(R.id.iv_video_filter_save).performClick();
        JobTestSupport.await(filter::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(filter).getResultCode());
        LocalMediaInfoBean result = shadowOf(filter).getResultIntent().getParcelableExtra(ImageBundleBuilder.START_ACTIVITY_RESULT_DATA);
        // The result must point to a new, non-empty file rather than the input video.
        assertTrue(!video.getPath().equals(result.path) && new File(result.path).length() > 0);
    }

    /**
     * Runs once after the whole class, so both tests share the stub servers started in the filter
     * test.
     */
    @AfterClass
    public static void stopServers() throws Exception {
        LocalServers.stop();
    }

    /**
     * Steps the main looper one task at a time until done returns true or 20 seconds of wall time
     * pass. Idling the looper whole would keep running the screen's position polling, which
     * reposts itself. When the looper has nothing to run, the loop sleeps 10 ms so work on other
     * threads can post back.
     */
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
