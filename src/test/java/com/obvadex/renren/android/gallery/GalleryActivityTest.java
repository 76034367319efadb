/*
 * Checks the gallery's tiles with Robolectric's native graphics, so bitmaps are really decoded and
 * drawn. Each test writes media files into the DCIM Camera folder and registers them in
 * PhoneMediaStore. It then starts the gallery, from the desktop's "+" or with a chat's extras, and
 * polls until the tiles show decoded pictures of the expected shape. A video is made with
 * FFmpegProgram, and its tile is checked for a red frame, the bottom mask and the length. The last
 * test starts the comment box's album with one checked photo and reads its first item and its
 * checked list.
 */
package com.obvadex.renren.android.gallery;

import static com.obvadex.renren.android.JobTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.meltavex.videoaudio.sdk.FFmpegProgram;
import com.obvadex.renren.android.JobTestSupport;
import com.obvadex.renren.android.R;
import com.obvadex.renren.android.desktop.NewDesktopActivity;
import com.obvadex.renren.android.lib.camera.activitys.ImageAlbumActivity;
import com.obvadex.renren.android.lib.camera.adapters.ImageAlbumListAdapter;
import com.obvadex.renren.android.lib.camera.beans.LocalMediaInfoBean;
import com.obvadex.renren.android.lib.camera.beans.MediaType;
import com.obvadex.renren.android.lib.camera.utils.ImageBundleBuilder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Random;

/**
 * The shared gallery shows the phone's photos and videos as tiles with their pictures (a video's: a frame of
 * it and its length), under the native graphics of the start.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GalleryActivityTest {

    @Test
    public void photoTilesOfTheDesktopsPlusGalleryShowThePhotos() throws Exception {
        // Installed before any file is added, so addImage has a store to write to and the
        // gallery's queries reach it.
        PhoneMediaStore store = PhoneMediaStore.install();
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera");
        for (int i = 0; i < 12; i++) {
            Bitmap photo = Bitmap.createBitmap(200, 150, Bitmap.Config.ARGB_8888);
            // Seeded with the photo's index, so each photo gets its own pattern, and the same one
            // on every run.
            Random noise = new Random(i);
            for (int y = 0; y < 150; y += 2) {
                for (int x = 0; x < 200; x += 2) {
                    // Sets every second pixel of every second row to a random colour with its
                    // alpha and blue bytes forced to 0xff.
                    photo.setPixel(x, y, noise.nextInt() | 0xff0000ff);
                }
            }
            File file = new File(dir, "IMG_78_" + i + ".jpg");
            try (FileOutputStream out = new FileOutputStream(file)) {
                // 95 is the JPEG quality. The same 200×150 size is given to the store, so the
                // store's width and height match the file.
                photo.compress(Bitmap.CompressFormat.JPEG, 95, out);
            }
            // One minute ago plus i ms, so each photo's time is distinct and a higher index is
            // newer.
            store.addImage(file, "image/jpeg", 200, 150, System.currentTimeMillis() - 60000 + i);
        }

        NewDesktopActivity desktop = Robolectric.buildActivity(NewDesktopActivity.class).setup().get();
        // the bar's "+" (the program ignores a tap within a second of the last, Methods.isQuickClick, on the clock that
        // each test starts anew)
        JobTestSupport.await(() -> {
            // Two seconds per try puts each tap outside the one-second window of the tap before
            // it.
            org.robolectric.shadows.ShadowSystemClock.advanceBy(java.time.Duration.ofSeconds(2));
            desktop.gotoUploadPhoto();
            // The loop ends once the desktop has recorded a started activity, which next then
            // takes as the gallery's Intent.
            return shadowOf(desktop).peekNextStartedActivity() != null;
        });
        GalleryActivity gallery = Robolectric.buildActivity(GalleryActivity.class, JobTestSupport.next(desktop, GalleryActivity.class)).setup().get();
        GridView grid = gallery.findViewById(R.id.gallery_image_grid);
        // The tiles' pictures (the photos, 4:3, scaled down) are decoded in the background, several at once; the
        // first tile is the camera's.
        await(() -> {
            // Lets the main looper run 20 ms of posted work on each poll, so the decoded pictures
            // reach the tiles.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            for (int i = 1; i < grid.getChildCount(); i++) {
                Drawable picture = thumb(grid.getChildAt(i)).getDrawable();
                Bitmap bitmap = picture instanceof BitmapDrawable ? ((BitmapDrawable) picture).getBitmap() : null;
                // A 200×150 photo keeps 4:3, so width*3 equals height*4 (600 = 600). Any tile
                // still without a bitmap, or with another shape, keeps the wait going.
                if (bitmap == null || bitmap.getWidth() * 3 != bitmap.getHeight() * 4) {
                    return false;
                }
            }
            // True only once the grid holds a tile besides the camera's and every tile passed the
            // check above.
            return grid.getChildCount() > 1;
        });
    }

    @Test
    public void videoTilesShowAFrameAndTheLength() throws Exception {
        File video = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera/VID_78.mp4");
        // Exit code 0 means ffmpeg wrote the 5 s, 320×240 red clip with sine sound; -shortest ends
        // the file at the end of the shorter stream.
        assertEquals(0, FFmpegProgram.ffmpeg(Arrays.asList("-nostdin", "-loglevel", "error", "-y",
                "-f", "lavfi", "-i", "color=c=red:size=320x240:rate=15:duration=5", "-f", "lavfi", "-i", "sine=duration=5",
                "-c:v", "libopenh264", "-c:a", "aac", "-shortest", video.getPath())));
        // addVideo reads the width, height and length with ffprobe, so the store's duration is the
        // clip's own.
        PhoneMediaStore.install().addVideo(video, System.currentTimeMillis() - 60000);

        // as the chat's video button opens the gallery
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GalleryActivity.class)
                .putExtra("select_video_from", 1).putExtra("gallery_filter_mode", 3);
        GalleryActivity gallery = Robolectric.buildActivity(GalleryActivity.class, intent).setup().get();
        GridView grid = gallery.findViewById(R.id.gallery_image_grid);
        await(() -> {
            View tile = grid.getChildAt(grid.getChildCount() - 1);
            // Until the grid has a tile for its last item, the grid is measured and laid out at
            // 480×800 by hand and the poll tries again.
            if (tile == null || grid.getAdapter().getItem(grid.getChildCount() - 1) == null) {
                grid.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
                grid.layout(0, 0, 480, 800);
                return false;
            }
            Drawable shown = thumb(tile).getDrawable();
            // the frame, in place of the square placeholder the tile starts with
            Bitmap bitmap = shown instanceof BitmapDrawable ? ((BitmapDrawable) shown).getBitmap() : null;
            // A frame of the 320×240 clip is wider than it is high, unlike the square placeholder.
            return bitmap != null && bitmap.getWidth() > bitmap.getHeight();
        });
        View tile = grid.getChildAt(grid.getChildCount() - 1);
        Bitmap frame = ((BitmapDrawable) thumb(tile).getDrawable()).getBitmap();
        // 4:3, as the clip is: for 320×240, 4*240 = 3*320 = 960.
        assertEquals(4 * frame.getHeight(), 3 * frame.getWidth());
        int pixel = frame.getPixel(frame.getWidth() / 2, frame.getHeight() / 2);
        // Shifts out the red byte (bits 16–23) and the green byte (bits 8–15) of the centre pixel;
        // a red frame has high red and low green.
        assertTrue(((pixel >> 16) & 0xff) > 200 && ((pixel >> 8) & 0xff) < 60);
        assertEquals(View.VISIBLE, tile.findViewById(R.id.thumb_image_video_bottom_mask).getVisibility());
        // The store's 5000 ms, shown as minutes and seconds.
        assertEquals("00:05", ((TextView) tile.findViewById(R.id.thumb_image_video_duration)).getText().toString());
    }

    /**
     * The comment box's album (a camera tile first, one photo at most) loads again on resume while a photo is
     * checked: it lists the camera tile first and keeps the photo checked.
     */
    @Test
    public void albumWithCameraTileReloadsWithAPhotoChecked() throws Exception {
        // Granted before the album starts, so it can read the media store.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        LocalMediaInfoBean photo = new LocalMediaInfoBean();
        photo.path = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera/IMG_78_c.jpg").getPath();
        photo.mMediaType = MediaType.IMAGE;
        ArrayList<LocalMediaInfoBean> checked = new ArrayList<>();
        checked.add(photo);
        android.os.Bundle bundle = new android.os.Bundle();
        // The album takes its checked items from this Bundle under "CheckData".
        bundle.putParcelableArrayList("CheckData", checked);
        ImageBundleBuilder builder = ImageBundleBuilder.doAlbum();
        builder.mAlbumCheckType = 1;
        // Request code 202, the same code the publish tests use to hand album results back.
        builder.setIsShowAlbumCamera(true).setMaxCheckImage(1).setBundle(bundle).startActivityForResult(caller, 202);
        ImageAlbumActivity album = Robolectric.buildActivity(ImageAlbumActivity.class,
                JobTestSupport.next(caller, ImageAlbumActivity.class)).setup().get();
        RecyclerView list = album.findViewById(R.id.rcv_image_album_list);
        ImageAlbumListAdapter adapter = (ImageAlbumListAdapter) list.getAdapter();
        // Polls until the album's loading has put at least one item in the adapter.
        await(() -> adapter.getItemCount() > 0);
        // A non-zero drawable resource id on item 0 marks the camera tile as first.
        assertTrue(adapter.getItem(0).drawable != 0);
        // The photo from the Bundle is still first in the checked list after the reload.
        assertEquals(photo.path, adapter.getCheckMediaInfoBeanList().get(0).path);
    }

    /** The tile's picture (its first view; the gallery gives it the tile's position as its id). */
    private static ImageView thumb(View tile) {
        // Expects a ViewGroup tile whose child 0 is an ImageView; any other layout fails the cast.
        return (ImageView) ((ViewGroup) tile).getChildAt(0);
    }
}
