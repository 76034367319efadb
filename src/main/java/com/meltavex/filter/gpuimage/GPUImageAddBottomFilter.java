/*
 * Draws the second input image inside a rectangle of the first, given in texture coordinates as x,
 * y, width and height. Inside the rectangle, each fragment maps to a 0–1 position in the overlay,
 * reoriented by the rotation and flip uniforms, and the overlay is composited over the base.
 * Outside the rectangle, or when isOpen is 0, the base is output unchanged. Uniform locations are
 * fetched in onInit, and the stored values are sent in onInitialized. The setters update both the
 * field and the uniform.
 */
package com.meltavex.filter.gpuimage;

import android.opengl.GLES20;

public class GPUImageAddBottomFilter extends GPUImageTwoInputFilter {
    /**
     * With hatRect {0.25, 0.25, 0.5, 0.5}, a fragment at (0.5, 0.75) gets po = (0.5, 1.0).
     * Rotation 90 with flip 1 then samples the overlay at (0.0, 0.5), and rotation 0 samples (0.5,
     * 1.0). The rectangle test is strict, so its edges show the base. Each output channel is the
     * overlay plus the base weighted by its own alpha and by (1 - overlay alpha), so an opaque
     * overlay hides the base.
     */
    public static final String ADD_HAT_FRAGMENT_SHADER = "" +
            "varying highp vec2 textureCoordinate;\n" +
            "varying highp vec2 textureCoordinate2;\n" +
            "     uniform sampler2D inputImageTexture;\n" +
            "     uniform sampler2D inputImageTexture2;\n" +
            "     uniform highp vec4 hatRect;\n" +
            "     uniform int rotation;\n" +
            "     uniform int isFlipVertical;\n" +
            "     uniform int isOpen;\n" +
            "     void main()\n" +
            "     {\n" +
            "      highp float midX=hatRect.r;\n" +
            "      highp float midY=hatRect.g;\n" +
            "      highp float midW=hatRect.b;\n" +
            "      highp float midH=hatRect.a;\n" +
            "     lowp vec4 base = texture2D(inputImageTexture, textureCoordinate);\n" +
            "     if (textureCoordinate.x>midX&&textureCoordinate.x<midX+midW&&textureCoordinate.y>midY&&textureCoordinate.y<midY+midH)\n" +
            "     {\n"+
            "     highp vec2 po=max(vec2((textureCoordinate.x-midX)/midW,(textureCoordinate.y-midY)/midH),0.0);\n" +
            "     lowp vec4 background;\n" +
            "     if(rotation == 90&&isFlipVertical==1)           background = texture2D(inputImageTexture2, vec2(1.0-po.y,1.0-po.x));\n" +
            "     if(rotation == 0)           background = texture2D(inputImageTexture2, po);\n" +
            "     if(rotation == 90&&isFlipVertical==0)           background = texture2D(inputImageTexture2, vec2(1.0-po.y,po.x));\n" +
            "     if(rotation == 270&&isFlipVertical==1)           background = texture2D(inputImageTexture2, vec2(po.y,po.x));\n" +
            "     \n" +
            "     \n" +
            "     lowp vec4 outputColor;\n" +
            "     \n" +
            "     outputColor.r = background.r + base.r * base.a * (1.0 - background.a);\n" +
            "\n" +
            "     outputColor.g = background.g + base.g * base.a * (1.0 - background.a);\n" +
            "     \n" +
            "     outputColor.b = background.b + base.b * base.a * (1.0 - background.a);\n" +
            "     \n" +
            "     outputColor.a = background.a + base.a * (1.0 - background.a);\n" +
            "     gl_FragColor = outputColor;\n" +
            "     }\n"+
            "     else\n" +
            "     {\n" +
            "        gl_FragColor = base;\n" +
            "     }\n" +
            "      if(isOpen==0)           gl_FragColor = base;     }\n";

    private int mHatRectPtsLocation;
    private int mRotationLocation;
    private int mIsFlipVerticalLocation;
    private int mIsOpenLocation;
    /**
     * All zeros by default, which no coordinate can satisfy under the strict test, so nothing is
     * overlaid until setHatRect is called.
     */
    private float[] hatRect = {0.0f, 0.0f, 0.0f, 0.0f};
    /**
     * Rotation 0 ignores the flip value. The shader defines a sampling only for 0, for 90 with
     * either flip, and for 270 with flip 1.
     */
    private int mRotation = 0;
    private int isFlipVertical = 1;

    private int isOpen = 1;

    public GPUImageAddBottomFilter() {
        super(ADD_HAT_FRAGMENT_SHADER);
    }

    @Override
    public void onInit() {
        super.onInit();
        mHatRectPtsLocation = GLES20.glGetUniformLocation(getProgram(), "hatRect");
        mRotationLocation = GLES20.glGetUniformLocation(getProgram(), "rotation");
        mIsFlipVerticalLocation = GLES20.glGetUniformLocation(getProgram(), "isFlipVertical");
        mIsOpenLocation = GLES20.glGetUniformLocation(getProgram(), "isOpen");
    }

    @Override
    public void onInitialized() {
        super.onInitialized();
        setHatRect(hatRect);
        setmRotation(mRotation);
        setIsFlipVertical(isFlipVertical);
        setIsOpen(isOpen);
    }

    public void setHatRect(float[] hatRect) {
        // The field keeps the caller's array itself, and onInitialized sends it again.
        this.hatRect = hatRect;
        setFloatVec4(mHatRectPtsLocation, this.hatRect);
    }

    public void setmRotation(final int mRotation) {
        this.mRotation = mRotation;
        setInteger(mRotationLocation, this.mRotation);
    }

    public void setIsFlipVertical(final int value){
        this.isFlipVertical = value;
        setInteger(mIsFlipVerticalLocation, this.isFlipVertical);
    }

    public void setIsOpen(final int value){
        this.isOpen = value;
        setInteger(mIsOpenLocation, this.isOpen);
    }
}
