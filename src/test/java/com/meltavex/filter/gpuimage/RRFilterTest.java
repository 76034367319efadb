/*
 * Checks the chains that RRFilter's static factories build for photo filter types, in both the
 * newer blend pipeline and the older one. Each chain is drawn through the RecordingGLES20 shadow,
 * and the test reads back uniforms, shader text and which texture each sampler read. setUp clears
 * the recorder and initialises an RRFilter on a 40 x 30 bitmap before the static getGPTFilter and
 * getGPUFilterWithType calls. The helpers turn chains into class lists for comparison and find the
 * draw of an older-pipeline filter by its program.
 */
package com.meltavex.filter.gpuimage;

import static com.meltavex.filter.gpuimage.RecordingGLES20.drawOnce;
import static com.meltavex.filter.gpuimage.RecordingGLES20.drawsOf;
import static com.meltavex.filter.gpuimage.RecordingGLES20.fragmentShader;
import static com.meltavex.filter.gpuimage.RecordingGLES20.uniform;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;

import com.meltavex.filter.gpuimage.custom.GPUImageToastorFilter;
import com.meltavex.filter.gpuimage.custom.GPUImageToastorFilter2;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.nio.FloatBuffer;
import java.util.Arrays;
import java.util.List;

/** A photo filter type gives its chain of filters, parameters and wiring. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, shadows = RecordingGLES20.class)
public class RRFilterTest {
    private Context context;

    @Before
    public void setUp() {
        RecordingGLES20.reset();
        context = RuntimeEnvironment.getApplication();
        // The RRFilter object is not kept; only its init call on the 40 x 30 bitmap runs before
        // each test.
        new RRFilter(context).init(Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888));
    }

    @Test
    public void hdrGivesSharpenBrightnessContrastSaturationCurveAndABlendOfTwoEarlierOutputs() {
        GPUImageFilterNew filter = RRFilter.getGPTFilter(FilterType.HDR, null, 0, false, false);
        List<GPUImageFilterNewBlend> chain = ((GPUImageFilterGroupNewBlend) filter).getFilters();
        // The lists are compared element by element, so a chain with the same classes in another
        // order fails.
        assertEquals(Arrays.<Class<?>>asList(GPUImageSharpenFilter.class, GPUImageBrightnessFilter.class,
                GPUImageContrastFilter.class, GPUImageSaturationFilter.class,
                GPUImageToneCurveAlphaVer2Filter.class, GPUImageNormalBlendFilter.class), classes(chain));

        // Texture 7 is drawn at 40 x 30, matching the bitmap, so the imageWidthFactor expected
        // below is 1 / 40.
        drawOnce(filter, 7, 40, 30);

        assertEquals(1.0f, uniform(chain.get(0), "sharpness"));
        assertEquals(1.0f / 40, uniform(chain.get(0), "imageWidthFactor"));
        assertEquals(0.1333f, uniform(chain.get(1), "brightness"));
        assertEquals(0.93f, uniform(chain.get(2), "contrast"));
        assertEquals(1.2f, uniform(chain.get(3), "saturation"));
        assertEquals(0.4f, uniform(chain.get(4), "mixturePercent"));
        // Checks that the brightness step's shader source declares the uniform at low precision,
        // not just that a value was set.
        assertTrue(fragmentShader(chain.get(1)).contains("uniform lowp float brightness"));
        // the image goes into the first step; the blend reads the saturation and curve outputs
        assertEquals(Integer.valueOf(7), drawsOf(chain.get(0)).get(0).samplers.get("inputImageTexture"));
        RecordingGLES20.Draw blend = drawsOf(chain.get(5)).get(0);
        // The blend samples the other filters' output textures. Its second input is the curve step
        // right before it, and its first input is the saturation step one further back.
        assertEquals(Integer.valueOf(chain.get(3).getTextureId()), blend.samplers.get("inputImageTexture"));
        assertEquals(Integer.valueOf(chain.get(4).getTextureId()), blend.samplers.get("inputImageTexture2"));
    }

    @Test
    public void midwayBlendsTheImageTimesTheInnerMaskWithItsGradientMap() {
        GPUImageFilterNew filter = RRFilter.getGPTFilter(FilterType.MIDWAY, null, 0, false, false);
        List<GPUImageFilterNewBlend> chain = ((GPUImageFilterGroupNewBlend) filter).getFilters();
        GPUImageFilterNewBlend normal = null;
        // Keeps only the first normal blend; any later one is skipped once normal is set.
        for (GPUImageFilterNewBlend f : chain) {
            if (normal == null && f instanceof GPUImageNormalBlendFilter) {
                normal = f;
            }
        }

        drawOnce(filter, 7, 40, 30);

        // the first normal blend reads the multiply blend, which runs in the chain before it
        GPUImageFilterNewBlend multiply = normal.getFilterFirst();
        // Position in the list stands for run order: the multiply must be present and earlier than
        // the blend.
        assertTrue(chain.indexOf(multiply) >= 0 && chain.indexOf(multiply) < chain.indexOf(normal));
        // Exactly one draw uses the multiply's program, and that draw's output texture is the one
        // the blend sampled.
        assertEquals(1, drawsOf(multiply).size());
        assertEquals(Integer.valueOf(multiply.getTextureId()), drawsOf(normal).get(0).samplers.get("inputImageTexture"));
    }

    @Test
    public void aTypeWithoutAChainGivesAPassThroughFilter() {
        GPUImageFilterNew filter = RRFilter.getGPTFilter(FilterType.NASHVILLE, null, 0, false, false);
        // assertSame on the class rules out any subclass, so a type without a chain must give the
        // plain base filter.
        assertSame(GPUImageFilterNew.class, filter.getClass());
    }

    @Test
    public void toasterOnTheOlderPipelineDrawsItsMapsAndFeedsEachStepThePreviousOutput() {
        GPUImageFilterOld filter = RRFilter.getGPUFilterWithType(FilterType.TOASTOR);
        List<GPUImageFilterOld> chain = ((GPUImageFilterGroupOld) filter).getFilters();
        assertEquals(Arrays.<Class<?>>asList(GPUImageToastorFilter.class, GPUImageToastorFilter2.class,
                GPUImageSharpenFilterOld.class), classesOld(chain));

        // The older pipeline is driven by hand: first init, then the output size, then one onDraw.
        filter.init();
        filter.onOutputSizeChanged(40, 30);
        FloatBuffer cube = GPUImageFilterGroupNewBlend.floatBuffer(GPUImageFilterGroupNewBlend.CUBE);
        // The texture ids that getTextureIds gives for texture 7 are drawn with the same
        // full-screen cube buffer for both positions and texture coordinates.
        filter.onDraw(filter.getTextureIds(7, context), cube, cube);

        RecordingGLES20.Draw toaster = drawsOf2(chain.get(0));
        assertEquals(Integer.valueOf(7), toaster.samplers.get("inputImageTexture"));
        // The first Toaster step reads the image plus three more textures. The second reads three
        // textures, and its first input is not 7, so it takes the earlier step's output.
        assertEquals(4, toaster.samplers.size());
        RecordingGLES20.Draw toaster2 = drawsOf2(chain.get(1));
        assertTrue(toaster2.samplers.get("inputImageTexture") != 7);
        assertEquals(3, toaster2.samplers.size());
        assertEquals(0.4f, RecordingGLES20.uniformOld(chain.get(2), "sharpness"));
    }

    /**
     * Returns the first draw made with the filter's program and fails the test if there is none.
     * It does for older-pipeline filters what drawsOf does for the newer ones.
     */
    private static RecordingGLES20.Draw drawsOf2(GPUImageFilterOld filter) {
        for (RecordingGLES20.Draw d : RecordingGLES20.draws) {
            if (d.program == filter.getProgram()) {
                return d;
            }
        }
        throw new AssertionError("no draw");
    }

    /**
     * Maps each filter to its runtime class in order, so a chain can be compared with assertEquals
     * against a list of classes.
     */
    private static List<Class<?>> classes(List<GPUImageFilterNewBlend> chain) {
        Class<?>[] c = new Class<?>[chain.size()];
        for (int i = 0; i < c.length; i++) {
            c[i] = chain.get(i).getClass();
        }
        return Arrays.asList(c);
    }

    /**
     * Same as classes, but for an older-pipeline list, whose element type differs.
     */
    private static List<Class<?>> classesOld(List<GPUImageFilterOld> chain) {
        Class<?>[] c = new Class<?>[chain.size()];
        for (int i = 0; i < c.length; i++) {
            c[i] = chain.get(i).getClass();
        }
        return Arrays.asList(c);
    }
}
