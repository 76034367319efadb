package com.meltavex.filter.gpuimage;

/**
 * Keeps the middle of the image sharp (the first input) and blends to the blurred second input
 * toward the edges, by the distance from the centre.
 */
public class GPUImageCenterRegionTiltShiftFilter extends GPUImageTwoInputFilter {
    public static final String CENTER_REGION_TILT_SHIFT_FRAGMENT_SHADER = ""
            + "varying highp vec2 textureCoordinate;\n"
            + "varying highp vec2 textureCoordinate2;\n"
            + "uniform sampler2D inputImageTexture;\n"
            + "uniform sampler2D inputImageTexture2;\n"
            + "void main()\n"
            + "{\n"
            + "    lowp vec4 sharpImageColor = texture2D(inputImageTexture, textureCoordinate);\n"
            + "    lowp vec4 blurredImageColor = texture2D(inputImageTexture2, textureCoordinate2);\n"
            + "    highp float d = distance(textureCoordinate2, vec2(0.5, 0.5));\n"
            + "    gl_FragColor = mix(sharpImageColor, blurredImageColor, smoothstep(0.2, 0.5, d));\n"
            + "}\n";


    public GPUImageCenterRegionTiltShiftFilter() {
        super(CENTER_REGION_TILT_SHIFT_FRAGMENT_SHADER);
    }

}
