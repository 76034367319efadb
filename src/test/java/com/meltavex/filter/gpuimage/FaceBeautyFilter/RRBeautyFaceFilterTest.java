/*
 * Checks two face-beauty paths on a flat 64 x 48 skin-tone bitmap that holds no face, under
 * Robolectric with a plain Application. Each test builds an RRBeautyFaceFilter from the test
 * application and requires init on the picture to return true. It then runs either acne removal or
 * the eye-beautify rollback, with a FineTuningParam that switches only that one feature on.
 */
package com.meltavex.filter.gpuimage.FaceBeautyFilter;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.meltavex.filter.gpuimage.FilterType;
import com.meltavex.filter.gpuimage.FineTuningParam;
import com.meltavex.filter.gpuimage.GPUImageFilterGroupNewBlend;
import com.meltavex.filter.gpuimage.GPUImageFilterNewBlend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.LinkedList;
import java.util.List;

/** With no face alignment at hand, acne removal gives the picture back as it was. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RRBeautyFaceFilterTest {

    @Test
    public void acneRemovalWithoutLandmarksKeepsThePicture() {
        // A single uniform colour keeps the comparison exact. sameAs compares configuration, size
        // and every pixel, so any change the filter makes fails the test.
        Bitmap picture = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.rgb(200, 150, 120));
        RRBeautyFaceFilter filter = new RRBeautyFaceFilter(RuntimeEnvironment.getApplication());
        assertTrue(filter.init(picture));

        FineTuningParam param = new FineTuningParam();
        param.isAcneRemoveOpen = true;
        Bitmap result = filter.getRemoveAcne(picture, param);

        assertTrue(result.sameAs(picture));
    }

    @Test
    public void eyeBeautifyUndoneWithoutAFaceGivesThePictureBackUnblurred() {
        Bitmap picture = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.rgb(200, 150, 120));
        RRBeautyFaceFilter filter = new RRBeautyFaceFilter(RuntimeEnvironment.getApplication());
        assertTrue(filter.init(picture));

        FineTuningParam param = new FineTuningParam();
        param.isEyesBeautyOpen = true;
        LinkedList<BeautyFaceNode> history = new LinkedList<BeautyFaceNode>();
        // Two AUTO nodes with eye beautify on and a null third argument form the history the
        // rollback replays. Both nodes share the same param object.
        history.add(new BeautyFaceNode(BeautyFaceNode.OptType.AUTO, param, null, 0));
        history.add(new BeautyFaceNode(BeautyFaceNode.OptType.AUTO, param, null, 0));
        // The result is cast to a group so its ordered filter list can be read. A rollback that
        // returned a lone filter would fail here with a ClassCastException.
        List<GPUImageFilterNewBlend> chain = ((GPUImageFilterGroupNewBlend) filter.getBeautyFaceFilterRollback(
                history, FilterType.EYESBEAUTY, RRBeautyFaceFilter.OptType.ROLLBACK)).getFilters();

        // the picture ends on a pass-through, not on the blur pass
        assertSame(GPUImageFilterNewBlend.class, chain.get(chain.size() - 1).getClass());
    }
}
