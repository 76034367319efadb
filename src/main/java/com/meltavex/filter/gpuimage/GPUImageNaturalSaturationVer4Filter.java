/*
 * Adjusts each pixel's saturation and brightness on the GPU, using a signed strength and a lookup
 * texture bound as the second input. The fragment shader converts the pixel to HSV and reads
 * target saturation values from the lookup texture. It then moves saturation and value toward
 * those targets, scaled by the strength, and converts back to RGB. The Java side negates the
 * caller's level before storing it as the shader's ratio uniform. It looks up that uniform's
 * location in onInit and sends the stored value again in onInitialized.
 */
package com.meltavex.filter.gpuimage;

import android.opengl.GLES20;

public class GPUImageNaturalSaturationVer4Filter extends GPUImageTwoInputFilter {

    /**
     * The lookup texture is sampled along its middle row, indexed once by saturation and once by
     * value. A positive ratio takes target saturation from blue, lifts mid-tone brightness,
     * subtracts a red-channel refinement outside a hue band and shifts hues between 0.042 and
     * 0.152. A negative ratio takes green and darkens by value band. Strength r is abs(ratio) *
     * 0.01, so ratio -30 gives r = 0.3. A texel of 40/255 gives end_s = 0.40. The saturation
     * change is scaled 1.5x below v 0.3, and by 2.25 - 2.5v below 0.5 (1.25 at v 0.4). Ratio 0
     * outputs the source pixel unchanged.
     */
    public static final String VIBRANCE_FRAGMENT_SHADER = ""
            +"precision mediump float;   \n"
            +"varying vec2 textureCoordinate;\n"
            +"varying vec2 textureCoordinate2;\n"
            +"uniform sampler2D inputImageTexture;\n"
            +"uniform sampler2D inputImageTexture2;\n"
            +"uniform int ratio;\n"
            +"vec4 lookTable(float location)\n"
            +"{\n"
            +"   vec4 result;\n"
            +"   result = texture2D(inputImageTexture2, vec2(location,0.5));\n"
            +"   return result;\n"
            +"}\n"
            + " vec3 rgb_to_hsv(vec3 c) {\n"
            + "     vec4 K = vec4(0.0, -1.0 / 3.0, 2.0 / 3.0, -1.0);\n"
            + "     vec4 p = c.g < c.b ? vec4(c.bg, K.wz) : vec4(c.gb, K.xy);\n"
            + "     vec4 q = c.r < p.x ? vec4(p.xyw, c.r) : vec4(c.r, p.yzx);\n"
            + "     \n"
            + "     float d = q.x - min(q.w, q.y);\n"
            + "     float e = 1.0e-10;\n"
            + "     return vec3(abs(q.z + (d == 0.0 ? 0.0 : (q.w - q.y) / (6.0 * d + e))), (q.x == 0.0 ? 0.0 : d / (q.x + e)), q.x);\n"
            + " }\n"
            + " vec3 hsv_to_rgb(vec3 c) {\n"
            + "     vec4 K = vec4(1.0, 2.0 / 3.0, 1.0 / 3.0, 3.0);\n"
            + "     vec3 p = abs(fract(c.xxx + K.xyz) * 6.0 - K.www);\n"
            + "     return c.z * mix(K.xxx, clamp(p - K.xxx, 0.0, 1.0), c.y);\n"
            + " }\n"
            +"void main()\n"
            + " {\n"
            + "    vec4 textureColor = texture2D(inputImageTexture, textureCoordinate);\n"
            + "    vec3 hsv = rgb_to_hsv(textureColor.rgb);\n"
            + "    float h = hsv.r;\n"
            + "    float s = hsv.g;\n"
            + "    float v = hsv.b;\n"
            + "\n"
            + "   float end_s;\n"
            + "   float radio_abs;\n"
            + "   if(ratio<0) radio_abs = float(-ratio);\n"
            + "   else radio_abs = float(ratio);\n"
            + "   float r = radio_abs*0.01;\n"
            + "   vec4 looks = lookTable(s);\n"
            + "   if(ratio == 0) gl_FragColor = textureColor;\n"
            + "   else if(ratio > 0)   {\n"
            + "       \n"
            + "        end_s = 0.01 *255.0*looks.b;\n"
            + "   }\n"
            + "   else \n"
            + "   {\n"
            + "       end_s = 0.01 * 255.0*looks.g;\n"
            + "   }\n"
            + "   float delta_s = end_s - s;\n"
            + "   \n"
            + "   if(v<0.3) delta_s = delta_s*(1.5);\n"
            + "   else if(v<0.5) delta_s = delta_s*(2.25 - 2.5*v);\n"
            + "   \n"
            + "   float delta_v = 0.0;\n"
            + "   float refine_s = 0.0;\n"
            + "   vec4 lookv = lookTable(v);\n"
            + "   if(ratio>0)\n"
            + "   {\n"
            + "       if(v<0.1||v>=0.95) delta_v = 0.0;\n"
            + "       else if(v>= 0.3&&v<0.75) delta_v = 0.02;\n"
            + "       else delta_v = 0.01;\n"
            + "\n"
            + "       refine_s = 0.01*255.0*lookv.r;\n"
            + "\n"
            + "       if(s<0.25) refine_s = refine_s*(4.0*s);\n"
            + "       else refine_s = refine_s*(4.0*(1.0-s)/3.0);\n"
            + "\n"
            + "       if(h>5.0/36.0 && h<30.0/36.0) refine_s = 0.0;\n"
            + "       else if(h>4.0/36.0 && h<=5.0/36.0) refine_s = refine_s * (5.0-h*36.0);\n"
            + "       else if(h>=30.0/36.0 && h<35.0/36.0) refine_s = refine_s *(7.2*h -6.0);\n"
            + "       if(h<0.152&&h>0.042) h = h +r*min(1.0/120.0,1.0/60.0 -0.15*abs(h-35.0/360.0));\n"
            + "   }\n"
            + "   else\n"
            + "   {\n"
            + "           if (v < 0.06 || v >= 0.99) delta_v = 0.0;\n"
            + "           else if (v < 0.16 || v >= 0.96) delta_v = -0.01;\n"
            + "           else if (v < 0.18 || v >= 0.94) delta_v = -0.02;\n"
            + "           else if (v < 0.20 || v >= 0.92) delta_v = -0.03;\n"
            + "           else if (v < 0.22 || v >= 0.88) delta_v = -0.04;\n"
            + "           else if (v < 0.24 || v >= 0.85) delta_v = -0.05;\n"
            + "           else if (v < 0.29 || v >= 0.81) delta_v = -0.06;\n"
            + "           else if (v < 0.35 || v >= 0.74) delta_v = -0.07;\n"
            + "           else if (v < 0.44 || v >= 0.68) delta_v = -0.08;\n"
            + "           else delta_v = -0.09;\n"
            + "    }\n"
            + "       if(s<0.2) delta_v = delta_v*5.0*s;\n"
            + "       else if(s>0.3) delta_v= delta_v*1.428*(1.0-s);\n"
            + "       v =v+ delta_v * r;\n"
            + "       s =s+ (delta_s - refine_s*0.5) * r; \n"
            + "       v = clamp(v,0.0,1.0);\n"
            + "       s = clamp(s,0.0,1.0);\n"
            + "       \n"
            + "       hsv.r = h;\n"
            + "       hsv.g = s;\n"
            + "       hsv.b = v;\n"
            + "       vec3 rgb = hsv_to_rgb(hsv);\n"
            + "       gl_FragColor = vec4(rgb,textureColor.a);\n"
            + "       if(ratio == 0) gl_FragColor = textureColor;\n"
            + "     \n"
            + " }";

    /**
     * Holds the negation of the level passed in, kept so onInitialized can send it once the
     * uniform location exists.
     */
    private int mRatio;
    /**
     * Location of the ratio uniform, filled in by onInit; setInteger calls read it.
     */
    private int mRatioLocation;

    public GPUImageNaturalSaturationVer4Filter() {
        // Level 0 becomes ratio 0, which makes the shader pass pixels through unchanged.
        this(0);
    }

    public GPUImageNaturalSaturationVer4Filter(int i){
        super(GPUImageNaturalSaturationVer4Filter.VIBRANCE_FRAGMENT_SHADER);
        // The negation flips the caller's sign. A positive level runs the shader's negative-ratio
        // branch (green channel, darkening), and a negative level runs the positive branch.
        mRatio = -i;
    }

    @Override
    public void onInit() {
        super.onInit();
        GLES20.glUseProgram(getProgram());
        // Looked up by the uniform name used in the shader source, on the program just made
        // current.
        mRatioLocation = GLES20.glGetUniformLocation(getProgram(), "ratio");
    }

    @Override
    public void onInitialized() {
        super.onInitialized();
        // Sends the level stored by the constructor or by an earlier setSaturation call, now that
        // the location has been looked up.
        setInteger(mRatioLocation, mRatio);
    }

    public void setSaturation(int i) {
        // Uses the same negation as the constructor: setSaturation(50) stores ratio -50, giving r
        // = 0.5 in the darkening branch.
        mRatio = -i;
        setInteger(mRatioLocation, mRatio);
    }

}
