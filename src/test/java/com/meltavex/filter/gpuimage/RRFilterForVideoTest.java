/*
 * Checks the beauty camera chain and the eye-sticker filters built by the RRFilterForVideo
 * singleton. GL calls go to the RecordingGLES20 shadow, so uniforms and draws can be read back.
 * setUp clears the recorder, takes the singleton for the test application and initialises it with
 * a 48 x 64 bitmap. It also resets the preview tuning parameter to no sticker, so each test starts
 * with an empty recording and no sticker chosen.
 */
package com.meltavex.filter.gpuimage;

import static com.meltavex.filter.gpuimage.RecordingGLES20.drawOnce;
import static com.meltavex.filter.gpuimage.RecordingGLES20.uniform;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;

import com.meltavex.filter.gpuimage.FaceBeautyFilter.GPUImageBeautyDenoiseFilter;
import com.meltavex.filter.gpuimage.util.CameraSharedPreferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.LinkedList;
import java.util.List;

/** The beauty camera chain and the face sticker a sticker type gives. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, shadows = RecordingGLES20.class)
public class RRFilterForVideoTest {
    private Context context;
    private RRFilterForVideo filterForVideo;

    @Before
    public void setUp() {
        RecordingGLES20.reset();
        context = RuntimeEnvironment.getApplication();
        filterForVideo = RRFilterForVideo.getInstance(context);
        filterForVideo.init(Bitmap.createBitmap(48, 64, Bitmap.Config.ARGB_8888));
        GPUImageTuningParameter.forPreview().setDynamicStickersType(DynamicStickersType.NO_STICKER);
    }

    @Test
    public void beautyTypeSmoothsTheSkinFirstOverOnePixelNeighboursThenColours() {
        GPUImageFilterNew filter = filterForVideo.getGPTFilter(FilterType.R902, null, 0, false, false, false, false);
        List<GPUImageFilterNewBlend> chain = ((GPUImageFilterGroupNewBlend) filter).getFilters();
        assertEquals(GPUImageBeautyDenoiseFilter.class, chain.get(0).getClass());
        assertEquals(GPUImageSaturationFilter.class, chain.get(1).getClass());
        assertEquals(GPUImageSoftLightAlphaBlendFilter.class, chain.get(2).getClass());
        assertEquals(GPUImageToneCurveAlphaVer2Filter.class, chain.get(3).getClass());
        assertEquals(4, chain.size());

        // Drawing texture 7 at 480 x 640 is what makes the filters set their uniforms, so every
        // uniform assertion below must come after this call.
        drawOnce(filter, 7, 480, 640);

        // The denoise pass steps one pixel each way: 1 / 480 across and 1 / 640 down for this
        // output size.
        assertEquals(1.0f / 480, uniform(chain.get(0), "texelWidthOffset"));
        assertEquals(1.0f / 640, uniform(chain.get(0), "texelHeightOffset"));
        assertEquals(0.2f, uniform(chain.get(1), "saturation"));
        assertEquals(0.3f, uniform(chain.get(2), "mixturePercent"));
        assertEquals(1.0f, uniform(chain.get(3), "mixturePercent"));
    }

    @Test
    public void eyeStickerTakesTheSavedFaceRectTurnedForTheUprightCamera() {
        // the singleton keeps the context it was first made with, and reads its preferences there
        CameraSharedPreferences preferences = new CameraSharedPreferences(filterForVideo.mContext);
        // Saves the face rect 0.1, 0.2, 0.3, 0.4 through the preferences. The expected hatRect of
        // 0.4, 0.6, 0.4, 0.3 is that rect as the mask receives it for the upright camera.
        preferences.insetCameraFace(new float[]{0.1f, 0.2f, 0.3f, 0.4f});
        // Stores 2 as the hat-open value; the mask later reports isOpen as 1.
        preferences.insertHatOpen(2);
        List<GPUImageFilterNewBlend> filters = new LinkedList<GPUImageFilterNewBlend>();

        // Sticker type "C" adds three filters to the list: a mask first and a bottom layer last.
        filterForVideo.addDynamicStickers(filters, DynamicStickersType.getType("C"), null, 0, false, true);

        assertEquals(3, filters.size());
        GPUImageAddMaskFilter mask = (GPUImageAddMaskFilter) filters.get(0);
        assertEquals(GPUImageAddBottomFilter.class, filters.get(2).getClass());
        // The mask sets hatRect, isOpen and isFlipVertical only when it draws, so those values are
        // read from the recorder after this call.
        drawOnce(mask, 7, 480, 640);
        assertArrayEquals(new float[]{0.4f, 0.6f, 0.4f, 0.3f}, (float[]) uniform(mask, "hatRect"), 1e-6f);
        assertEquals(1, uniform(mask, "isOpen"));
        assertEquals(1, uniform(mask, "isFlipVertical"));
    }
}
