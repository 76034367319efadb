package com.meltavex.filter.gpuimage.FaceBeautyFilter;

import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.meltavex.filter.gpuimage.FineTuningParam;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Job 107: with no face alignment at hand, acne removal gives the picture back as it was. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RRBeautyFaceFilterTest {

    @Test
    public void job107_acneRemovalWithoutLandmarksKeepsThePicture() {
        Bitmap picture = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.rgb(200, 150, 120));
        RRBeautyFaceFilter filter = new RRBeautyFaceFilter(RuntimeEnvironment.getApplication());
        assertTrue(filter.init(picture));

        FineTuningParam param = new FineTuningParam();
        param.isAcneRemoveOpen = true;
        Bitmap result = filter.getRemoveAcne(picture, param);

        assertTrue(result.sameAs(picture));
    }
}
