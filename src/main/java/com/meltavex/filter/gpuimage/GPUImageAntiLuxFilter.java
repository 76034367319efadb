/*
 * Applies a per-pixel tone adjustment on the GPU in HSV space. It lifts dark pixels in dark
 * regions and bright pixels in bright regions, judging the region by the luminance of the texture
 * sampled as blurred. It then lowers saturation, pulls value toward a locally interpolated center
 * read from the cdf texture, lightens toward a fixed gray, and blends the result with the original
 * by filterStrength. The constructor stores the strength, onInit finds its uniform and
 * onInitialized uploads it. Before each draw, onDrawArraysPre binds the second texture, loaded
 * from a bitmap by setSecondBitmap, to unit 3, and binds the third texture, taken from another
 * filter's output when one is set, to unit 4.
 */
package com.meltavex.filter.gpuimage;

import android.graphics.Bitmap;
import android.opengl.GLES20;

import java.nio.Buffer;

/**
 * The shader's rgb_to_hsv returns hue in degrees [0,360) with saturation and value in [0,1], and
 * hsv_to_rgb reverses it by hue sector. For example, rgb (1,0.5,0) gives max 1 and delta 1, so
 * h=(0.5-0)/1*60=30, s=1 and v=1. Going back, 30/60=0.5 is sector 0 with f=0.5, p=0 and t=0.5,
 * which restores (1,0.5,0).
 */
public class GPUImageAntiLuxFilter extends GPUImageThreeInputFilter {
    /**
     * histogramCenter maps a coordinate onto a 4x4 grid of cell centers. Clamping to [0.125,
     * 0.874999], subtracting 0.125 and multiplying by 4 gives a cell index 0..2 per axis plus
     * bilinear weights. The green channel of four entries is read at column 1.0, row index/16. For
     * (0.5,0.5): 0.375*4=1.5, so the cell is (1,1), the weights are 0.5 and the rows are 5, 6, 9
     * and 10 of 16. In main, a pixel with value 0.25 under blurred luminance 0 gets srcDarkness 1
     * and shadowMask 1, so its value rises by 0.14 to 0.39. With a center of 0.5, it becomes
     * 0.39+0.175*(0.5-0.39)=0.40925.
     */
    public static final String ANTI_LUX_SHADER_STRING =
              "precision mediump float;\n"
            + " varying vec2 textureCoordinate;\n"
            + " uniform sampler2D inputImageTexture;\n"
            + " uniform sampler2D cdf;\n"
            + " uniform sampler2D blurred;\n"
            + " uniform float filterStrength;\n"
            + " \n"
            + " vec3 rgb_to_hsv(vec3 rgb) {\n"
            + "     float rc = rgb.r;\n"
            + "     float gc = rgb.g;\n"
            + "     float bc = rgb.b;\n"
            + "     \n"
            + "     float h = 0.0;\n"
            + "     float s = 0.0;\n"
            + "     float v = 0.0;\n"
            + "     \n"
            + "     float max_v = max(rc, max(gc, bc));\n"
            + "     float min_v = min(rc, min(gc, bc));\n"
            + "     float delta = max_v - min_v;\n"
            + "     \n"
            + "     v = max_v;\n"
            + "     \n"
            + "     if (max_v != 0.0) {\n"
            + "         s = delta / max_v;\n"
            + "     } else {\n"
            + "         s = 0.0;\n"
            + "     }\n"
            + "     \n"
            + "     if (s == 0.0) {\n"
            + "         h = 0.0;\n"
            + "     } else {\n"
            + "         if (rc == max_v) {\n"
            + "             h = (gc - bc) / delta;\n"
            + "         } else if (gc == max_v) {\n"
            + "             h = 2.0 + (bc - rc) / delta;\n"
            + "         } else if (bc == max_v) {\n"
            + "             h = 4.0 + (rc - gc) / delta;\n"
            + "         }\n"
            + "         \n"
            + "         h *= 60.0;\n"
            + "         if (h < 0.0) {\n"
            + "             h += 360.0;\n"
            + "         }\n"
            + "     }\n"
            + "     \n"
            + "     return vec3(h,s,v);\n"
            + "     \n"
            + " }\n"
            + " \n"
            + " vec3 hsv_to_rgb(vec3 hsv) {\n"
            + "     float r; float g; float b;\n"
            + "     \n"
            + "     int i = 0;\n"
            + "     float f; float p; float q; float t;\n"
            + "     if( hsv.y == 0.0 ) {\n"
            + "         // achromatic (grey)\n"
            + "         r = g = b = hsv.z;\n"
            + "     } else {\n"
            + "         hsv.x /= 60.0;            // sector 0 to 5\n"
            + "         i = int(floor( hsv.x ));\n"
            + "         f = hsv.x - float(i);            // factorial part of h\n"
            + "         p = hsv.z * ( 1.0 - hsv.y );\n"
            + "         q = hsv.z * ( 1.0 - hsv.y * f );\n"
            + "         t = hsv.z * ( 1.0 - hsv.y * ( 1.0 - f ) );\n"
            + "         \n"
            + "         if (i == 0) {\n"
            + "             r = hsv.z;\n"
            + "             g = t;\n"
            + "             b = p;\n"
            + "         } else if (i == 1) {\n"
            + "             r = q;\n"
            + "             g = hsv.z;\n"
            + "             b = p;\n"
            + "         } else if (i == 2) {\n"
            + "             r = p;\n"
            + "             g = hsv.z;\n"
            + "             b = t;\n"
            + "         } else if (i == 3) {\n"
            + "             r = p;\n"
            + "             g = q;\n"
            + "             b = hsv.z;\n"
            + "         } else if (i == 4) {\n"
            + "             r = t;\n"
            + "             g = p;\n"
            + "             b = hsv.z;\n"
            + "             \n"
            + "         } else {\n"
            + "             r = hsv.z;\n"
            + "             g = p;\n"
            + "             b = q;\n"
            + "         }\n"
            + "     }\n"
            + "     return vec3(r,g,b);\n"
            + " }\n"
            + " \n"
            + " // see: http://en.wikipedia.org/wiki/Adaptive_histogram_equalization\n"
            + " // return the point when the CDF crosses 0.5, the center of mass of the histogram.\n"
            + " // we'll adjust contrast around this point as the center.\n"
            + " float histogramCenter(sampler2D cdfTexture, vec2 coord, float brightness) {\n"
            + "     \n"
            + "     // find the coordinate within the interpolation mesh\n"
            + "     coord = clamp(coord, 0.125, 1.0 - 0.125001) - 0.125;\n"
            + "     coord = coord * 4.0;\n"
            + "     vec2 weight = fract(coord);     // the fractional part are our interpolation weights\n"
            + "     coord = floor(coord);           // floor to get the top-right corner\n"
            + "     \n"
            + "     // compute the 4 corners of the mesh we'll be interpolating\n"
            + "     // tl = top-left, tr = top-right etc\n"
            + "     float tl = float(coord.y*4.0 + coord.x)/16.0;\n"
            + "     float tr = float(coord.y*4.0 + coord.x + 1.0)/16.0;\n"
            + "     float bl = float(coord.y*4.0 + coord.x + 4.0)/16.0;\n"
            + "     float br = float(coord.y*4.0 + coord.x +5.0)/16.0;\n"
            + "     \n"
            + "     // obtain the cdf center values of the 4 corners\n"
            + "     vec4 b1 = texture2D(cdfTexture, vec2(1.0, tl));\n"
            + "     vec4 b2 = texture2D(cdfTexture, vec2(1.0, tr));\n"
            + "     vec4 b3 = texture2D(cdfTexture, vec2(1.0, bl));\n"
            + "     vec4 b4 = texture2D(cdfTexture, vec2(1.0, br));\n"
            + "     \n"
            + "     // the fourth channel, \"a\", is the histogram midpoint\n"
            + "     \n"
            + "     // linearly interpolate to obtain the final brightness\n"
            + "     float c1_2 = mix(b1.g, b2.g, weight.x);\n"
            + "     float c3_4 = mix(b3.g, b4.g, weight.x);\n"
            + "     return mix(c1_2, c3_4, weight.y);\n"
            + " }\n"
            + " \n"
            + " void main() {\n"
            + "     \n"
            + "     vec4 texel = texture2D(inputImageTexture, textureCoordinate);\n"
            + "//     vec4 texel = texture2D(s_texture, sourceTextureCoordinate);\n"
            + "     vec4 inputTexel = texel;\n"
            + "     vec3 hsv = rgb_to_hsv(texel.rgb);\n"
            + "     \n"
            + "     vec3 blurredTexel = texture2D(blurred, textureCoordinate).rgb;\n"
            + "\n"
            + "//     vec3 blurredTexel = texture2D(blurred, sourceTextureCoordinate).rgb;\n"
            + "     float blurredLum = (blurredTexel.r + blurredTexel.g + blurredTexel.b)/3.0;\n"
            + "     // boost highlights and shadows\n"
            + "     // first with a mask over regions, don't boost a bright pixel in a shadow region or a dark pixel in a highlight region\n"
            + "     float shadowMask = smoothstep(0.5, 0.0, blurredLum); // mask for \"shadow areas\"\n"
            + "     float highlightMask = smoothstep(0.5, 1.0, blurredLum); // mask for \"highlight areas\"\n"
            + "     \n"
            + "     // then adjust the luminace curve\n"
            + "     float srcDarkness = smoothstep(0.0, 0.25, hsv.z) * smoothstep(0.5, 0.25, hsv.z); // lerp on how dark this pixel is\n"
            + "     float srcHighlightness = smoothstep(0.50, 0.85, hsv.z); // lery on how bright this pixel is\n"
            + "     hsv.z = hsv.z + srcDarkness * 0.14 * shadowMask;\n"
            + "     hsv.z = hsv.z + srcHighlightness * 0.14 * highlightMask;\n"
            + "     \n"
            + "     // adjust saturation\n"
            + "     hsv.y = min(hsv.y * 0.825, 1.0);\n"
            + "     // adjust contrast centered around the CDF\n"
            + "     float flatBright = histogramCenter(cdf, textureCoordinate, hsv.z);\n"
            + "//     float flatBright = histogramCenter(cdf, sourceTextureCoordinate, hsv.z);\n"
            + "     hsv.z = mix(hsv.z, flatBright, 0.175);\n"
            + "     \n"
            + "     vec3 newRgb = hsv_to_rgb(hsv);\n"
            + "     // fade in a recycled paper gray colored overlay, the max is for a \"lighten\" blend mode\n"
            + "     newRgb = mix(newRgb, max(newRgb, vec3(0.651, 0.615, 0.580)), 0.18);\n"
            + "     texel.rgb = mix(texel.rgb, newRgb, filterStrength);\n"
            + "     gl_FragColor = texel;\n"
            + " }";

    /**
     * Set in onInit from the program returned by getProgram; a name absent from the shader yields
     * -1.
     */
    private int mFilterStrengthLocation;
    /**
     * Mix weight for the final blend: 0 keeps the input rgb, 1 gives the full adjustment. Alpha
     * always comes from the input texel.
     */
    private float mFilterStrength;
    
    public GPUImageAntiLuxFilter(float filterStrength) {
        super(ANTI_LUX_SHADER_STRING);
        mFilterStrength = filterStrength;
    }

    @Override
    public void onInit() {
        super.onInit();
        // Must follow super.onInit so that getProgram refers to the program built for
        // ANTI_LUX_SHADER_STRING.
        mFilterStrengthLocation = GLES20.glGetUniformLocation(this.getProgram(), "filterStrength");
    }

    @Override
    public void onInitialized() {
        super.onInitialized();
        // Uploads the strength given to the constructor once the program is ready.
        this.setFloat(mFilterStrengthLocation, mFilterStrength);
    }

    /**
     * Optional source of the third input. While it is null, filterSourceTexture3 keeps whatever
     * value the parent holds.
     */
    private GPUImageFilterNewBlend mFilterThird = null;

    /**
     * Takes effect at the next draw, because the texture id is read in onDrawArraysPre rather than
     * here.
     */
    public void setFilterThird(GPUImageFilterNewBlend filterThird) {
        this.mFilterThird = filterThird;
    }
    
    @Override
    protected void onDrawArraysPre() {
        // the third input is taken from the output texture of mFilterThird
        if (this.mFilterThird != null) {
            // Read on every draw, so a change to the other filter's texture id is picked up at the
            // next frame.
            this.filterSourceTexture3 = mFilterThird.getTextureId();
        }

        // This override does not call super, so all binding of the second and third inputs happens
        // here. The texture unit bound and the integer given to the sampler uniform must match (3
        // here), or the shader samples the wrong texture.
        GLES20.glEnableVertexAttribArray(filterSecondTextureCoordinateAttribute);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE3);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, filterSourceTexture2);
        GLES20.glUniform1i(filterInputTextureUniform2, 3);
        
        ((Buffer) mTexture2CoordinatesBuffer).position(0);
        // The position is reset to 0 because glVertexAttribPointer reads from the buffer's current
        // position. The cast makes the call bind to Buffer.position(int) rather than to a subclass
        // override that some runtimes lack.
        GLES20.glVertexAttribPointer(filterSecondTextureCoordinateAttribute, 2, GLES20.GL_FLOAT, false, 0, mTexture2CoordinatesBuffer);


        // Same steps for the third input, using unit 4.
        GLES20.glEnableVertexAttribArray(filterTextureCoordinateAttribute3);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE4);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, filterSourceTexture3);
        GLES20.glUniform1i(filterInputTextureUniform3, 4);
        
        ((Buffer) mTexture3CoordinatesBuffer).position(0);
        GLES20.glVertexAttribPointer(filterTextureCoordinateAttribute3, 2, GLES20.GL_FLOAT, false, 0, mTexture3CoordinatesBuffer);
    }

    /**
     * runOnDraw defers the upload until the next draw, where GL calls run on the thread holding
     * the context. A texture is loaded only while filterSourceTexture2 is -1, so later calls do
     * nothing once an id is held.
     */
    public void setSecondBitmap(final Bitmap bitmap) {
        runOnDraw(new Runnable() {
            @Override
            public void run() {
                if (filterSourceTexture2 == -1) {
                    // Unit 3 is activated first, matching the unit that onDrawArraysPre binds this
                    // texture to.
                    GLES20.glActiveTexture(GLES20.GL_TEXTURE3);
                    filterSourceTexture2 = OpenGlUtils.loadTexture(bitmap, -1, true);
                }
            }
        });
    }
}
