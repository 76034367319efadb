/*
 * Runs the crop screen on small PNG files that ImageIO writes into the app's files directory.
 * After each confirm, the test checks the edit info that ImageEditManager's singleton holds for
 * that LocalMedia. The edit state is looked up per media, so a second crop screen built from the
 * same intent reopens with the earlier turn. The tests cover three cases: one quarter turn, a
 * corner drag after a turn, and a double-tap zoom followed by a confirm. In the zoom case the
 * cropped pixels are read under native graphics mode.
 */
package com.obvadex.renren.android.image.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.RectF;
import android.view.MotionEvent;

import com.obvadex.renren.android.JobTestSupport;
import com.obvadex.renren.android.R;
import com.obvadex.renren.android.image.bean.ImageEditInfo;
import com.obvadex.renren.android.image.utils.ImageEditManager;
import com.obvadex.renren.android.image.view.CropView;
import com.obvadex.renren.android.publisher.imgpicker.moudle.LocalMedia;
import com.obvadex.renren.android.view.photoview.PhotoView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

/** A photo turned a quarter in the crop screen hands the turned picture to the edit screen's state. */
@RunWith(RobolectricTestRunner.class)
public class ImageCropActivityTest {

    @Test
    public void rotatedPhotoIsHandedToTheEditor() throws Exception {
        File photo = new File(RuntimeEnvironment.getApplication().getFilesDir(), "photo.png");
        // The photo is 80 wide and 40 high, so a quarter turn must leave it taller than wide.
        ImageIO.write(new BufferedImage(80, 40, BufferedImage.TYPE_INT_RGB), "png", photo);
        LocalMedia media = new LocalMedia(photo.getAbsolutePath());

        Intent crop = new Intent(RuntimeEnvironment.getApplication(), ImageCropActivity.class).putExtra("data", media);
        ImageCropActivity cropper = Robolectric.buildActivity(ImageCropActivity.class, crop).setup().get();
        JobTestSupport.click(cropper, R.id.txRotate);
        JobTestSupport.click(cropper, R.id.lyConfirm);
        assertEquals(Activity.RESULT_OK, shadowOf(cropper).getResultCode());
        ImageEditInfo edit = ImageEditManager.getInstance().getEditInfo(media);
        // The value counts quarter turns: one rotate click gives 1, not 90.
        assertEquals(1, edit.rotateDegree);
        // An 80 by 40 picture turned once becomes 40 by 80.
        assertTrue(edit.editBitmap.getHeight() > edit.editBitmap.getWidth());
    }

    @Test
    public void aCropAfterAnEarlierTurnKeepsTheTurn() throws Exception {
        File photo = new File(RuntimeEnvironment.getApplication().getFilesDir(), "photo2.png");
        ImageIO.write(new BufferedImage(80, 40, BufferedImage.TYPE_INT_RGB), "png", photo);
        LocalMedia media = new LocalMedia(photo.getAbsolutePath());
        Intent crop = new Intent(RuntimeEnvironment.getApplication(), ImageCropActivity.class).putExtra("data", media);
        ImageCropActivity cropper = Robolectric.buildActivity(ImageCropActivity.class, crop).setup().get();
        JobTestSupport.click(cropper, R.id.txRotate);
        JobTestSupport.click(cropper, R.id.lyConfirm);

        // reopened on the turned photo, the user drags the box's top left corner inward and confirms, turning no more
        ImageCropActivity again = Robolectric.buildActivity(ImageCropActivity.class, crop).setup().get();
        CropView box = again.findViewById(R.id.crop);
        RectF bounds = new RectF(box.getBounds());
        // The press lands exactly on the box's top left corner and is then dragged a quarter of
        // the box inward; for a 400 by 200 box, that is 100 across and 50 down.
        box.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, bounds.left, bounds.top, 0));
        Thread.sleep(40);
        box.dispatchTouchEvent(MotionEvent.obtain(0, 40, MotionEvent.ACTION_MOVE, bounds.left + bounds.width() / 4,
                bounds.top + bounds.height() / 4, 0));
        box.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, bounds.left + bounds.width() / 4,
                bounds.top + bounds.height() / 4, 0));
        JobTestSupport.click(again, R.id.lyConfirm);
        assertEquals(Activity.RESULT_OK, shadowOf(again).getResultCode());
        // Still 1: the drag changes the crop but must not add or lose a turn.
        assertEquals(1, ImageEditManager.getInstance().getEditInfo(media).rotateDegree);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aCropAfterZoomingInTakesThePartTheBoxShows() throws Exception {
        File photo = new File(RuntimeEnvironment.getApplication().getFilesDir(), "halves.png");
        BufferedImage halves = new BufferedImage(80, 40, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 80; x++) {
            for (int y = 0; y < 40; y++) {
                // Columns 0 to 39 are red and columns 40 to 79 are blue, so the photo's middle is
                // where the colors meet.
                halves.setRGB(x, y, x < 40 ? 0xff0000 : 0x0000ff);
            }
        }
        ImageIO.write(halves, "png", photo);
        LocalMedia media = new LocalMedia(photo.getAbsolutePath());
        Intent crop = new Intent(RuntimeEnvironment.getApplication(), ImageCropActivity.class).putExtra("data", media);
        ImageCropActivity cropper = Robolectric.buildActivity(ImageCropActivity.class, crop).setup().get();
        // Runs the pending layout and load, so the photo view has a display rect to aim at.
        JobTestSupport.idle();

        // the user double-taps the middle of the photo to zoom in, then confirms the box as it stands
        PhotoView image = cropper.findViewById(R.id.cropImage).findViewById(R.id.image);
        RectF shown = image.getDisplayRect();
        float cx = shown.centerX();
        float cy = shown.centerY();
        // Two taps at the shown photo's center, each 50 ms long and 50 ms apart, form a double tap
        // that zooms in around the color boundary.
        image.dispatchTouchEvent(MotionEvent.obtain(1000, 1000, MotionEvent.ACTION_DOWN, cx, cy, 0));
        image.dispatchTouchEvent(MotionEvent.obtain(1000, 1050, MotionEvent.ACTION_UP, cx, cy, 0));
        image.dispatchTouchEvent(MotionEvent.obtain(1100, 1100, MotionEvent.ACTION_DOWN, cx, cy, 0));
        image.dispatchTouchEvent(MotionEvent.obtain(1100, 1150, MotionEvent.ACTION_UP, cx, cy, 0));
        // A scale above 1 confirms the double tap zoomed before the confirm.
        assertTrue(image.getScale() > 1);
        JobTestSupport.click(cropper, R.id.lyConfirm);

        // the box now shows the middle of the photo: red on its left edge, blue on its right
        Bitmap cut = ImageEditManager.getInstance().getEditInfo(media).editBitmap;
        // Samples at mid-height on the crop's first and last columns: red on the left edge, blue
        // on the right.
        assertEquals(Color.RED, cut.getPixel(0, cut.getHeight() / 2));
        assertEquals(Color.BLUE, cut.getPixel(cut.getWidth() - 1, cut.getHeight() / 2));
    }
}
