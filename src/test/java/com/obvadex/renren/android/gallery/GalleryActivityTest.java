package com.obvadex.renren.android.gallery;

import static com.obvadex.renren.android.JobTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.meltavex.videoaudio.sdk.FFmpegProgram;
import com.obvadex.renren.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.Arrays;

/** Job 78: the shared gallery shows the phone's videos as tiles with a frame of each and its length. */
@RunWith(RobolectricTestRunner.class)
public class GalleryActivityTest {

    @Test
    public void job78_videoTilesShowAFrameAndTheLength() throws Exception {
        File video = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera/VID_78.mp4");
        assertEquals(0, FFmpegProgram.ffmpeg(Arrays.asList("-nostdin", "-loglevel", "error", "-y",
                "-f", "lavfi", "-i", "color=c=red:size=320x240:rate=15:duration=5", "-f", "lavfi", "-i", "sine=duration=5",
                "-c:v", "libopenh264", "-c:a", "aac", "-shortest", video.getPath())));
        PhoneMediaStore.install().addVideo(video, System.currentTimeMillis() - 60000);

        // as the chat's video button opens the gallery
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GalleryActivity.class)
                .putExtra("select_video_from", 1).putExtra("gallery_filter_mode", 3);
        GalleryActivity gallery = Robolectric.buildActivity(GalleryActivity.class, intent).setup().get();
        GridView grid = gallery.findViewById(R.id.gallery_image_grid);
        await(() -> {
            View tile = grid.getChildAt(grid.getChildCount() - 1);
            if (tile == null || grid.getAdapter().getItem(grid.getChildCount() - 1) == null) {
                grid.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
                grid.layout(0, 0, 480, 800);
                return false;
            }
            Drawable shown = thumb(tile).getDrawable();
            // the frame, in place of the square placeholder the tile starts with
            return shown instanceof BitmapDrawable && ((BitmapDrawable) shown).getBitmap().getWidth() > ((BitmapDrawable) shown).getBitmap().getHeight();
        });
        View tile = grid.getChildAt(grid.getChildCount() - 1);
        Bitmap frame = ((BitmapDrawable) thumb(tile).getDrawable()).getBitmap();
        assertEquals(4 * frame.getHeight(), 3 * frame.getWidth());
        int pixel = frame.getPixel(frame.getWidth() / 2, frame.getHeight() / 2);
        assertTrue(((pixel >> 16) & 0xff) > 200 && ((pixel >> 8) & 0xff) < 60);
        assertEquals(View.VISIBLE, tile.findViewById(R.id.thumb_image_video_bottom_mask).getVisibility());
        assertEquals("00:05", ((TextView) tile.findViewById(R.id.thumb_image_video_duration)).getText().toString());
    }

    /** The tile's picture (its first view; the gallery gives it the tile's position as its id). */
    private static ImageView thumb(View tile) {
        return (ImageView) ((ViewGroup) tile).getChildAt(0);
    }
}
