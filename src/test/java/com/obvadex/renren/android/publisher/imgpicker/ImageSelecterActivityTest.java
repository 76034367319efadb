/*
 * Tests the image picker against a fake content provider registered under the "media" authority,
 * whose rows come from files the test writes. Each test fills the static PICTURES array with two
 * file paths. A plain caller activity then starts the picker through ImageSelecterActivity.show,
 * and the picker is built from the intent the caller fired. The grid holds a camera tile in front
 * of the pictures, which is why the expected counts are 3 with nothing picked and 2 with one
 * picture already picked. The tests cover picking and returning a picture, the permission screen
 * shown before storage is allowed, and opening with a picture already picked.
 */
package com.obvadex.renren.android.publisher.imgpicker;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.obvadex.renren.android.publisher.imgpicker.moudle.LocalMedia;

import com.obvadex.renren.android.JobTestSupport;
import com.obvadex.renren.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/** The shared picker lists the device's pictures; the picked one goes back to the caller. */
@RunWith(RobolectricTestRunner.class)
public class ImageSelecterActivityTest {

    /** The device's media store: the files the test put in PICTURES, newest first. */
    public static class MediaStoreProvider extends ContentProvider {
        /**
         * This is static so that the provider instance Robolectric creates sees the paths the test
         * wrote. query walks both slots, so both must be filled before the picker loads; a null
         * slot would make new File(null) throw.
         */
        static final String[] PICTURES = new String[2];

        @Override
        public boolean onCreate() {
            // Returning true reports the provider as loaded.
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The columns are whatever projection the picker's loader asks for. Each row below
            // gives six values in one fixed order, and MatrixCursor rejects a row whose length
            // differs from the column count.
            MatrixCursor cursor = new MatrixCursor(projection);
            for (String path : PICTURES) {
                // Each row has the same type, a 640×480 size and a zero date; only the path and
                // the file length, 4 bytes here, differ. The picker therefore lists the pictures
                // in row order, PICTURES[0] then PICTURES[1].
                cursor.addRow(new Object[]{path, "image/jpeg", 640, 480, 0L, new File(path).length()});
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            // The picker only queries, so the other operations give empty answers.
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
    @SuppressWarnings("unchecked")
    public void pickedPictureIsReturnedToTheCaller() throws Exception {
        // The pictures live under the app's files directory; only the path reported by the
        // provider matters to the picker.
        File dir = new File(RuntimeEnvironment.getApplication().getFilesDir(), "DCIM");
        dir.mkdirs();
        for (int i = 0; i < 2; i++) {
            File picture = new File(dir, "IMG_" + i + ".jpg");
            try (FileOutputStream out = new FileOutputStream(picture)) {
                // The file only has to exist with some length, because its width, height and type
                // come from the provider's row.
                out.write(new byte[]{(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xD9});
            }
            MediaStoreProvider.PICTURES[i] = picture.getAbsolutePath();
        }
        // The provider is registered under "media", the authority that MediaStore content URIs
        // use.
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        // Storage is granted before the picker starts, so it loads at once; the second test covers
        // the picker starting without it.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);

        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        // Passing null opens the picker with nothing picked beforehand.
        ImageSelecterActivity.show(caller, null, true);
        Intent intent = JobTestSupport.next(caller, ImageSelecterActivity.class);
        ImageSelecterActivity picker = Robolectric.buildActivity(ImageSelecterActivity.class, intent).setup().get();
        RecyclerView grid = picker.findViewById(R.id.mRecyclerView);
        // Three items: the camera tile and the two pictures. Loading is asynchronous, so the test
        // waits for the count.
        JobTestSupport.await(() -> grid.getAdapter().getItemCount() == 3);
        // The title is the all-folder name followed by the picture count in parentheses, "(2)" for
        // the two rows.
        assertEquals(LocalMediaLoader.ALL_FOLDER_NAME + "(2)", JobTestSupport.text(picker, R.id.txTitle));

        // Position 0 is the camera tile and position 1 is PICTURES[0], so position 2 is
        // PICTURES[1]; tapping its lyDelete view selects it.
        grid.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.lyDelete).performClick();
        JobTestSupport.click(picker, R.id.txConfirm);
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        // The extra is read back as a raw List and cast, which is why the method suppresses
        // unchecked warnings.
        List<LocalMedia> picked = (List<LocalMedia>) shadowOf(picker).getResultIntent().getSerializableExtra("selectList");
        assertEquals(1, picked.size());
        // Checks that the returned path is the row that was tapped, not merely the first picture.
        assertEquals(MediaStoreProvider.PICTURES[1], picked.get(0).path);
    }

    /** Two pictures in the media store, newest first. */
    private static void twoPictures() throws Exception {
        // Same files and provider as the first test, but storage is not granted here, so each test
        // decides when permission is given.
        File dir = new File(RuntimeEnvironment.getApplication().getFilesDir(), "DCIM");
        dir.mkdirs();
        for (int i = 0; i < 2; i++) {
            File picture = new File(dir, "IMG_" + i + ".jpg");
            try (FileOutputStream out = new FileOutputStream(picture)) {
                out.write(new byte[]{(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xD9});
            }
            MediaStoreProvider.PICTURES[i] = picture.getAbsolutePath();
        }
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
    }

    @Test
    public void picturesShowOnceStorageIsAllowedInSettings() throws Exception {
        twoPictures();
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        ImageSelecterActivity.show(caller, null, true);
        Intent intent = JobTestSupport.next(caller, ImageSelecterActivity.class);
        ActivityController<ImageSelecterActivity> controller = Robolectric.buildActivity(ImageSelecterActivity.class, intent).setup();
        ImageSelecterActivity picker = controller.get();
        RecyclerView grid = picker.findViewById(R.id.mRecyclerView);
        // Without storage permission the grid is hidden and the permission layout is shown
        // instead.
        assertEquals(View.GONE, grid.getVisibility());
        assertEquals(View.VISIBLE, picker.findViewById(R.id.lyPermission).getVisibility());

        // The user allows storage in Settings and comes back.
        controller.pause().stop();
        // Storage is granted while the activity is stopped, as after a trip to Settings. It is the
        // restart and resume that make the picker load, not the grant by itself.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        controller.restart().resume();
        // Once it has loaded, the grid holds the camera tile and both pictures.
        JobTestSupport.await(() -> grid.getAdapter().getItemCount() == 3);
        assertEquals(View.VISIBLE, grid.getVisibility());
        assertEquals(View.GONE, picker.findViewById(R.id.lyPermission).getVisibility());
    }

    @Test
    public void picturesOnlyPickerOpensWithTheLastPicturePicked() throws Exception {
        twoPictures();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        List<LocalMedia> picked = new ArrayList<>();
        // PICTURES[1] is picked beforehand, matched by its path.
        picked.add(new LocalMedia(MediaStoreProvider.PICTURES[1]));

        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        ImageSelecterActivity.show(caller, picked, true);
        Intent intent = JobTestSupport.next(caller, ImageSelecterActivity.class);
        ImageSelecterActivity picker = Robolectric.buildActivity(ImageSelecterActivity.class, intent).setup().get();
        RecyclerView grid = picker.findViewById(R.id.mRecyclerView);
        // The camera tile and the picture not yet picked.
        JobTestSupport.await(() -> grid.getAdapter().getItemCount() == 2);
        // With the camera tile at 0, the only other item is PICTURES[0]; the picture picked
        // beforehand is left out of the grid.
        assertEquals(MediaStoreProvider.PICTURES[0], ((SelecterAdapter) grid.getAdapter()).getData().get(1).path);
        // The confirm button counts the one picture picked beforehand.
        assertEquals("确定(1)", JobTestSupport.text(picker, R.id.txConfirm));
    }
}
