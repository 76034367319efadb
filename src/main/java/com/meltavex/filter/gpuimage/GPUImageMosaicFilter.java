/*
 * Pixelates an image into square blocks: the fragment shader snaps each texture coordinate down to
 * the corner of its block, so every pixel in a block samples the same coordinate. The block edge
 * is held in pixels and divided by width for x and by height for y, so a block spans the same
 * pixel count on both axes. Uniform locations are looked up in onInit and the stored block size,
 * width and height are pushed in onInitialized, so onInit has to run first.
 */
package com.meltavex.filter.gpuimage;

import android.opengl.GLES20;

public class GPUImageMosaicFilter extends GPUImageFilterNewBlend {

    public static final String MOSAIC_FRAGMENT_SHADER = "varying highp vec2 textureCoordinate;\n" +
            " uniform sampler2D inputImageTexture;\n" +
            " uniform highp float scale;\n" +
            " uniform highp float width;\n" +
            " uniform highp float height;\n" +
            " \n" +
            " void main()\n" +
            " {\n" +
            "     highp vec2 vectmp;\n" +
            "     vectmp.x = floor(textureCoordinate.x*width/scale)*scale/width; " +
            "    vectmp.y = floor(textureCoordinate.y*height/scale)*scale/height; " +
            "    vectmp = clamp(vectmp,0.0,1.0);\n" +
            "     mediump vec4 textureColor = texture2D(inputImageTexture, vectmp);\n" +
            "     gl_FragColor = textureColor;\n" +
            " }";

    private float scale;

    private float width;

    private float height;

    private int scaleLocation;

    private int widthLocation;

    private int heightLocation;

    public GPUImageMosaicFilter(final float width, final float height) {
        this(width, height, 0.0125f);
    }

    /**
     * The scale argument is a fraction of the width, converted to pixels here. With width 800 and
     * the default 0.0125 the blocks are 10 pixels, so a coordinate x of 0.37 maps to
     * floor(296/10)*10/800 = 0.3625.
     */
    public GPUImageMosaicFilter(final float width, final float height, final float scale) {
        super(MOSAIC_FRAGMENT_SHADER);
        this.scale = scale * width;
        this.width = width;
        this.height = height;
    }

    @Override
    public void onInit() {
        super.onInit();
        scaleLocation = GLES20.glGetUniformLocation(getProgram(), "scale");
        widthLocation = GLES20.glGetUniformLocation(getProgram(), "width");
        heightLocation = GLES20.glGetUniformLocation(getProgram(), "height");
    }

    @Override
    public void onInitialized() {
        super.onInitialized();
        setScale(this.scale);
        setFloat(widthLocation, this.width);
        setFloat(heightLocation, this.height);
    }

    /**
     * Unlike the constructor, this takes the block size already in pixels and stores it, so
     * onInitialized re-sends the latest value.
     */
    public void setScale(final float scale) {
        this.scale = scale;
        setFloat(this.scaleLocation, this.scale);
    }
}
