/*
 * Checks the SUNNY_VIDEO chain that ShortVideoFilter.getGPTFilter builds, drawing it through the
 * RecordingGLES20 shadow to read uniforms, draws and shader text. One test checks chain order,
 * parameters, the side border and the two-pass blur. The other checks the blur's generated shader
 * under a German default locale. setUp clears the recorder before each test.
 */
package com.meltavex.filter.gpuimage.filter;

import static com.meltavex.filter.gpuimage.RecordingGLES20.drawOnce;
import static com.meltavex.filter.gpuimage.RecordingGLES20.drawsOf;
import static com.meltavex.filter.gpuimage.RecordingGLES20.fragmentShader;
import static com.meltavex.filter.gpuimage.RecordingGLES20.uniform;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.meltavex.filter.gpuimage.FilterType;
import com.meltavex.filter.gpuimage.GPUImageFilterGroupNewBlend;
import com.meltavex.filter.gpuimage.GPUImageFilterNew;
import com.meltavex.filter.gpuimage.GPUImageFilterNewBlend;
import com.meltavex.filter.gpuimage.GPUImageGaussianBlurFiter;
import com.meltavex.filter.gpuimage.GPUImageNaturalSaturationFilter;
import com.meltavex.filter.gpuimage.GPUImageSharpenFilter;
import com.meltavex.filter.gpuimage.GPUImageToneCurveVer2Filter;
import com.meltavex.filter.gpuimage.GPUImageWhiteBorderFilter;
import com.meltavex.filter.gpuimage.RecordingGLES20;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.Locale;

/** A short video filter type gives its chain, border and blur. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, shadows = RecordingGLES20.class)
public class ShortVideoFilterTest {

    @Before
    public void setUp() {
        RecordingGLES20.reset();
    }

    @Test
    public void sunnyVideoGivesCurveSaturationSharpenSideBorderAndATwoPassBlur() {
        // 1 is the border index and 0.1f is the rate expected below as horizontalBorder.
        GPUImageFilterNew filter = ShortVideoFilter.getGPTFilter(FilterType.SUNNY_VIDEO, true, 1, 0.1f,
                RuntimeEnvironment.getApplication());
        List<GPUImageFilterNewBlend> chain = ((GPUImageFilterGroupNewBlend) filter).getFilters();
        assertEquals(GPUImageToneCurveVer2Filter.class, chain.get(0).getClass());
        assertEquals(GPUImageNaturalSaturationFilter.class, chain.get(1).getClass());
        assertEquals(GPUImageSharpenFilter.class, chain.get(2).getClass());
        assertEquals(GPUImageWhiteBorderFilter.class, chain.get(3).getClass());
        assertEquals(GPUImageGaussianBlurFiter.class, chain.get(4).getClass());

        // The output is square, so a step of one pixel is 1 / 480 both across and down.
        drawOnce(filter, 7, 480, 480);

        assertEquals(0.66f, uniform(chain.get(1), "vibrance"));
        assertEquals(0.4f, uniform(chain.get(2), "sharpness"));
        // border index 1: the rate goes to the left and right sides
        assertEquals(0.1f, uniform(chain.get(3), "horizontalBorder"));
        assertEquals(0.0f, uniform(chain.get(3), "verticalBorder"));
        // the blur's first pass steps across by its ratio of 2 pixels
        assertEquals(2.0f / 480, uniform(chain.get(4), "texelWidthOffset"));
        // Zero down means this first pass moves only horizontally.
        assertEquals(0.0f, uniform(chain.get(4), "texelHeightOffset"));
        // the last step draws twice: across into its own texture, then down
        assertEquals(1, drawsOf(chain.get(4)).size());
        // The blur's single draw with its own program is the second to last of all draws. The
        // final draw therefore comes from a different program.
        assertEquals(RecordingGLES20.draws.size() - 2, RecordingGLES20.draws.indexOf(drawsOf(chain.get(4)).get(0)));
    }

    @Test
    public void theBlurWritesItsWeightsWithDecimalPointsOnACommaLocalePhone() {
        // The default locale is JVM-wide, so it is saved here and restored in finally; otherwise
        // it would leak into later tests.
        Locale before = Locale.getDefault();
        // German formats decimals with a comma, so a weight formatted through the default locale
        // would appear as 0,xxxxxx in the shader.
        Locale.setDefault(Locale.GERMANY);
        try {
            GPUImageFilterNew filter = ShortVideoFilter.getGPTFilter(FilterType.SUNNY_VIDEO, true, 1, 0.1f,
                    RuntimeEnvironment.getApplication());
            List<GPUImageFilterNewBlend> chain = ((GPUImageFilterGroupNewBlend) filter).getFilters();
            drawOnce(filter, 7, 480, 480);

            String shader = fragmentShader(chain.get(4));
            // The weight after the first sample must start with "0.", written with a point.
            assertTrue(shader.contains("sum += texture2D(inputImageTexture, blurCoordinates[0]) * 0."));
            // (?s) lets . match line breaks, so the whole multi-line source is searched for a
            // digit, a comma and six digits.
            assertFalse(shader.matches("(?s).*\\d,\\d{6}.*"));
        } finally {
            Locale.setDefault(before);
        }
    }
}
