package com.meltavex.filter.gpuimage.FaceBeautyFilter;

import android.opengl.GLES20;
import com.meltavex.filter.gpuimage.GPUImageTwoInputFilter;

/**
 * Eye beautify: inside a circle around each eye the detail of the first input over its blurred
 * copy (the second input, from setFilterSecond) is scaled by value, fading out toward the edge of
 * the circle.
 */
public class GPUImageEyesBeautyFilter extends GPUImageTwoInputFilter {
    public static final String EYES_BEAUTY_FRAGMENT_SHADER = ""
            + "varying highp vec2 textureCoordinate;\n"
            + "varying highp vec2 textureCoordinate2;\n"
            + "uniform sampler2D inputImageTexture;\n"
            + "uniform sampler2D inputImageTexture2;\n"
            + "uniform highp vec2 leftEye;\n"
            + "uniform highp vec2 rightEye;\n"
            + "uniform highp float radius;\n"
            + "uniform highp float value;\n"
            + "void main()\n"
            + "{\n"
            + "    lowp vec4 base = texture2D(inputImageTexture, textureCoordinate);\n"
            + "    lowp vec4 blurred = texture2D(inputImageTexture2, textureCoordinate2);\n"
            + "    highp float d = min(distance(textureCoordinate, leftEye), distance(textureCoordinate, rightEye));\n"
            + "    highp float weight = 1.0 - smoothstep(radius * 0.5, radius, d);\n"
            + "    lowp vec3 enhanced = clamp(blurred.rgb + (base.rgb - blurred.rgb) * value, 0.0, 1.0);\n"
            + "    gl_FragColor = vec4(mix(base.rgb, enhanced, weight), base.a);\n"
            + "}\n";

    private float[] mLeftEye;
    private int mLeftEyeLocation;
    private float[] mRightEye;
    private int mRightEyeLocation;
    private float mValue;
    private int mValueLocation;
    private float mRadius;
    private int mRadiusLocation;

    /**
     * leftEye and rightEye are the eye centres and radius the size of the eye regions, all in 0..1
     * texture coordinates; type 0 is the round region. value 1 keeps the eyes, above 1 makes them
     * crisper (the detail over the blurred second input is amplified), below 1 softer.
     */
    public GPUImageEyesBeautyFilter(float[] leftEye, float[] rightEye, int type, float value, float radius) {
        super(EYES_BEAUTY_FRAGMENT_SHADER);
        mLeftEye = leftEye;
        mRightEye = rightEye;
        mValue = value;
        mRadius = radius;
    }

    @Override
    public void onInit() {
        super.onInit();
        mLeftEyeLocation = GLES20.glGetUniformLocation(getProgram(), "leftEye");
        mRightEyeLocation = GLES20.glGetUniformLocation(getProgram(), "rightEye");
        mValueLocation = GLES20.glGetUniformLocation(getProgram(), "value");
        mRadiusLocation = GLES20.glGetUniformLocation(getProgram(), "radius");
    }

    @Override
    public void onInitialized() {
        super.onInitialized();
        setFloatVec2(mLeftEyeLocation, mLeftEye);
        setFloatVec2(mRightEyeLocation, mRightEye);
        setFloat(mValueLocation, mValue);
        setFloat(mRadiusLocation, mRadius);
    }

}
