/*
 * Overlays a second texture onto the first inside an axis-aligned rectangle. The GLSL picks the
 * overlay's sampling axes from a rotation and flip setting, then blends the overlay over the base
 * image. onInit looks up the four uniform locations once the program exists, and onInitialized
 * pushes the cached field values into them. Each setter updates its cached field and sends the
 * value to its uniform, so the fields and the shader stay in step.
 */
package com.meltavex.filter.gpuimage;

import android.opengl.GLES20;

public class GPUImageAddHatFilter extends
        GPUImageTwoInputFilter {
    /**
     * Inside hatRect (x, y, width, height in texture coordinates, edges excluded), po is the
     * fragment's place in the rectangle scaled to 0..1 and clamped below at 0. For example, rect
     * {0.2,0.1,0.4,0.3} and fragment (0.3,0.16) give po (0.25,0.2), which rotation 90 with flip 1
     * samples at (0.8,0.75). The overlay is laid over the base as out = bg + base·base.a·(1−bg.a).
     * Outside the rectangle, or whenever isOpen is 0, the base pixel passes through.
     */
    public static final String ADD_HAT_FRAGMENT_SHADER = ""
			+ "varying highp vec2 textureCoordinate;\n" +
            "varying highp vec2 textureCoordinate2;\n" +
            "     uniform sampler2D inputImageTexture;\n" +
            "     uniform sampler2D inputImageTexture2;\n" +
            "     uniform highp vec4 hatRect;\n" +
            "     uniform int rotation;\n" +
            "     uniform int isFlipVertical;\n" +
            "     uniform int isOpen;\n"+
            "     void main()\n" +
            "     {\n" +
            "      highp float midX=hatRect.r;\n" +
            "      highp float midY=hatRect.g;\n" +
            "      highp float midW=hatRect.b;\n" +
            "      highp float midH=hatRect.a;\n"+
            "     lowp vec4 base = texture2D(inputImageTexture, textureCoordinate);\n" +
            "     if (textureCoordinate.x>midX&&textureCoordinate.x<midX+midW&&textureCoordinate.y>midY&&textureCoordinate.y<midY+midH)\n" +
            "     {\n" +
            "     highp vec2 po=max(vec2((textureCoordinate.x-midX)/midW,(textureCoordinate.y-midY)/midH),0.0);\n"+
            "     lowp vec4 background;\n" +
            "     if(rotation == 90&&isFlipVertical==1) " +
            "          background = texture2D(inputImageTexture2, vec2(1.0-po.y,1.0-po.x));\n" +
            "     if(rotation == 0) " +
            "          background = texture2D(inputImageTexture2, po);\n" +
            "     if(rotation == 90&&isFlipVertical==0) " +
            "           background = texture2D(inputImageTexture2, vec2(1.0-po.y,po.x));\n" +
            "     if(rotation == 270&&isFlipVertical==1) " +
            "           background = texture2D(inputImageTexture2, vec2(po.y,po.x));\n" +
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
            "     gl_FragColor = outputColor;\n"+
            "     }\n"+
            "     else\n" +
            "     {\n" +
            "        gl_FragColor = base;\n" +
            "     }\n"+
            "      if(isOpen==0) " +
            "          gl_FragColor = base;"+
            "     }\n";

    /**
     * Holds x, y, width and height, and keeps the caller's array itself rather than a copy, so
     * onInitialized resends whatever that array holds at that time.
     */
    private float[] hatRect = new float[]{0f,0f,0f,0f};

    private int mHatRectPtsLocation;

    private int mRotation = 0;
    private int mRotationLocation;

    private int isFlipVertical = 1;
    private int mIsFlipVerticalLocation;

    private int isOpen = 1;
    private int mIsOpenLocation;

    public GPUImageAddHatFilter() {
        super(ADD_HAT_FRAGMENT_SHADER);
    }

    @Override
    public void onInit() {
        super.onInit();
        mHatRectPtsLocation = GLES20
                .glGetUniformLocation(getProgram(), "hatRect");
        mRotationLocation = GLES20
                .glGetUniformLocation(getProgram(), "rotation");
        mIsFlipVerticalLocation = GLES20
                .glGetUniformLocation(getProgram(), "isFlipVertical");
        mIsOpenLocation = GLES20
                .glGetUniformLocation(getProgram(), "isOpen");
    }

    @Override
    public void onInitialized() {
        super.onInitialized();
        setHatRect(hatRect);
        setmRotation(mRotation);
        setIsFlipVertical(isFlipVertical);
        setIsOpen(isOpen);
    }

    public void setHatRect(float[] hatRect){
        this.hatRect = hatRect;
        setFloatVec4(mHatRectPtsLocation, this.hatRect);
    }

    /**
     * The shader compares this with 0, 90 and 270; for 90 and 270 the sampling axes also depend on
     * isFlipVertical.
     */
    public void setmRotation(int mRotation) {
        this.mRotation = mRotation;
        setInteger(mRotationLocation, this.mRotation);
    }

    public void setIsFlipVertical(int isFlipVertical) {
        this.isFlipVertical = isFlipVertical;
        setInteger(mIsFlipVerticalLocation, this.isFlipVertical);
    }

    /**
     * The shader tests only for 0, which leaves the whole image as the base; any other value keeps
     * the overlay.
     */
    public void setIsOpen(int isOpen) {
        this.isOpen = isOpen;
        setInteger(mIsOpenLocation, this.isOpen);
    }
}
