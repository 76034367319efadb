package com.obvadex.renren.android.image.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.RectF;
import android.view.MotionEvent;

import com.obvadex.renren.android.JobTestSupport;
import com.obvadex.renren.android.R;
import com.obvadex.renren.android.image.bean.ImageEditInfo;
import com.obvadex.renren.android.image.utils.ImageEditManager;
import com.obvadex.renren.android.image.view.CropView;
import com.obvadex.renren.android.publisher.imgpicker.moudle.LocalMedia;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

/** Job 79: a photo turned a quarter in the crop screen hands the turned picture to the edit screen's state. */
@RunWith(RobolectricTestRunner.class)
public class ImageCropActivityTest {

    @Test
    public void rotatedPhotoIsHandedToTheEditor() throws Exception {
        File photo = new File(RuntimeEnvironment.getApplication().getFilesDir(), "photo.png");
        ImageIO.write(new BufferedImage(80, 40, BufferedImage.TYPE_INT_RGB), "png", photo);
        LocalMedia media = new LocalMedia(photo.getAbsolutePath());

        Intent crop = new Intent(RuntimeEnvironment.getApplication(), ImageCropActivity.class).putExtra("data", media);
        ImageCropActivity cropper = Robolectric.buildActivity(ImageCropActivity.class, crop).setup().get();
        JobTestSupport.click(cropper, R.id.txRotate);
        JobTestSupport.click(cropper, R.id.lyConfirm);
        assertEquals(Activity.RESULT_OK, shadowOf(cropper).getResultCode());
        ImageEditInfo edit = ImageEditManager.getInstance().getEditInfo(media);
        assertEquals(1, edit.rotateDegree);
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
        box.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, bounds.left, bounds.top, 0));
        Thread.sleep(40);
        box.dispatchTouchEvent(MotionEvent.obtain(0, 40, MotionEvent.ACTION_MOVE, bounds.left + bounds.width() / 4,
                bounds.top + bounds.height() / 4, 0));
        box.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, bounds.left + bounds.width() / 4,
                bounds.top + bounds.height() / 4, 0));
        JobTestSupport.click(again, R.id.lyConfirm);
        assertEquals(Activity.RESULT_OK, shadowOf(again).getResultCode());
        assertEquals(1, ImageEditManager.getInstance().getEditInfo(media).rotateDegree);
    }
}
