/*
 * Draws a second texture over the first inside a rectangle that can be turned by an angle about a
 * pivot point, so the overlay can follow a tilted region of the image. The shader rotates a
 * slightly enlarged copy of the rectangle to decide which fragments it covers. It then rotates
 * each covered fragment back to find where it falls in the unrotated rectangle, and samples and
 * blends the overlay as the axis-aligned hat filter does. As there, onInit finds the uniform
 * locations, onInitialized resends the cached fields, and each setter updates a field and its
 * uniform together.
 */
package com.meltavex.filter.gpuimage;

import android.opengl.GLES20;

public class GPUImageAddMaskFilter extends
        GPUImageTwoInputFilter {
    /**
     * getCoord2 and getCoord3 rotate a point about nostPts by −theta and +theta. Each scales x and
     * y by texelWidthOffset and texelHeightOffset before rotating and divides the scale back out
     * afterwards, so the turn happens in that scaled space. For example, with nostPts (0.5,0.5),
     * both scales 1 and theta π/2, getCoord2 maps (0.6,0.5) to (0.5,0.4). getLine is zero on the
     * line through two corners and changes sign across it. So a fragment is inside when it lies
     * between both pairs of opposite edges, tested as f1·f2 and f3·f4 below zero.
     */
    public static final String ADD_MASK_FRAGMENT_SHADER = ""
			+ "varying highp vec2 textureCoordinate;\n" +
            "varying highp vec2 textureCoordinate2;\n" +
            "     uniform sampler2D inputImageTexture;\n" +
            "     uniform sampler2D inputImageTexture2;\n" +
            "     uniform highp vec4 hatRect;\n" +
            "     uniform int rotation;\n" +
            "     uniform int isFlipVertical;\n" +
            "     uniform int isOpen;\n"+
            "     uniform highp float theta;\n" +
            "     uniform highp float texelWidthOffset;\n" +
            "     uniform highp float texelHeightOffset;\n" +
            "     uniform highp vec2 nostPts;\n" +
            "     highp float getLine(highp vec2 pt1,highp vec2 pt2)\n"+
            "     {\n"+
            "         return (textureCoordinate.x - pt1.x)/(pt2.x-pt1.x) - (textureCoordinate.y- pt1.y)/(pt2.y-pt1.y);\n"+
            "     }\n"+
            "     highp vec2 getCoord2(highp vec2 cord)\n"+
            "     {\n"+
            "     highp vec2 rotCoord;\n" +
            "     highp vec2 fPts=(cord-nostPts);\n" +
            "     fPts.x = fPts.x*texelWidthOffset;\n" +
            "     fPts.y = fPts.y*texelHeightOffset;\n" +
            "     rotCoord.x = cos(-theta)*(fPts.x)-sin(-theta)*(fPts.y);\n" +
            "     rotCoord.y = sin(-theta)*(fPts.x)+cos(-theta)*(fPts.y);\n" +
            "     fPts.x = rotCoord.x/(texelWidthOffset);\n" +
            "     fPts.y = rotCoord.y/(texelHeightOffset);\n" +
            "     return (fPts+nostPts);\n"+
            "}\n"+
            "     highp vec2 getCoord3(highp vec2 cord)\n"+
            "     {\n"+
            "     highp vec2 rotCoord;\n" +
            "     highp vec2 fPts=(cord-nostPts);\n" +
            "     fPts.x = fPts.x*texelWidthOffset;\n" +
            "     fPts.y = fPts.y*texelHeightOffset;\n" +
            "     rotCoord.x = cos(theta)*(fPts.x)-sin(theta)*(fPts.y);\n" +
            "     rotCoord.y = sin(theta)*(fPts.x)+cos(theta)*(fPts.y);\n" +
            "     fPts.x = rotCoord.x/(texelWidthOffset);\n" +
            "     fPts.y = rotCoord.y/(texelHeightOffset);\n" +
            "     return (fPts+nostPts);\n"+
            "}\n"+
            "     void main()\n" +
            "     {\n" +
            "      highp float midX=hatRect.r;\n" +
            "      highp float midY=hatRect.g;\n" +
            "      highp float midW=hatRect.b;\n" +
            "      highp float midH=hatRect.a;\n"+
            "      highp vec2 rectPt1 = getCoord2(vec2(midX-0.1*midW,midY-0.1*midH));\n"+
            "      highp vec2 rectPt2 = getCoord2(vec2(midX-0.1*midW,midY-0.1*midH+midH*1.2));\n"+
            "      highp vec2 rectPt3 = getCoord2(vec2(midX-0.1*midW+midW*1.2,midY-0.1*midH));\n"+
            "      highp vec2 rectPt4 = getCoord2(vec2(midX-0.1*midW+midW*1.2,midY-0.1*midH+midH*1.2));\n"+
            "      lowp vec4 base = texture2D(inputImageTexture, textureCoordinate);\n" +
            "      highp float f1 = getLine(rectPt1,rectPt2);\n"+
            "      highp float f2 = getLine(rectPt3,rectPt4);\n"+
            "      highp float f3 = getLine(rectPt1,rectPt3);\n"+
            "      highp float f4 = getLine(rectPt2,rectPt4);\n"+
            "     if (f1*f2<0.0&&f3*f4<0.0)\n" +
            "     {\n" +
            "     highp vec2 po = getCoord3(textureCoordinate);\n" +
            "     po=max(vec2((po.x-midX)/midW,(po.y-midY)/midH),0.0);\n"+
            "     lowp vec4 background;\n" +
            "     if(rotation == 90&&isFlipVertical==1) " +
            "          background = texture2D(inputImageTexture2, vec2(1.0-po.y,1.0-po.x));\n" +
            "     if(rotation == 0) " +
            "          background = texture2D(inputImageTexture2, po);\n" +
            "     if(rotation == 90&&isFlipVertical==0) " +
            "          background = texture2D(inputImageTexture2, vec2(1.0-po.y,po.x));\n" +
            "     if(rotation == 270&&isFlipVertical==1) " +
            "          background = texture2D(inputImageTexture2, vec2(po.y,po.x));\n" +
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
            "       if(hatRect==vec4(0.0))\n" +
            "           gl_FragColor = base;\n" +
            "     }\n"+
            "     else\n" +
            "     {\n" +
            "        gl_FragColor = base;\n" +
            "     }\n"+
            "      if(isOpen==0) "+
            "       gl_FragColor = base;"+
            "     }\n";

    /**
     * The covered region is 1.2 times this rectangle, a tenth of its size extra on each side, so
     * po can start at −0.1. For example, width 0.4 and a fragment 0.04 left of x give po.x −0.1,
     * which is clamped to 0. An all-zero rectangle makes the shader output the base image even
     * inside the region.
     */
    private float[] hatRect = new float[]{0f,0f,0f,0f};

    private int mHatRectPtsLocation;

    private int mRotation = 0;
    private int mRotationLocation;

    private int isFlipVertical = 1;
    private int mIsFlipVerticalLocation;

    private int isOpen = 1;
    private int mIsOpenLocation;

    /**
     * Sent as texelWidthOffset and texelHeightOffset, the per-axis scales the rotation works in;
     * both start at 0 until a setter or onInitialized supplies them.
     */
    private float iWidth;
    private float iHeight;

    /**
     * Passed straight to the shader's sin and cos, so it is taken in radians.
     */
    private float theta = 0;

    /**
     * Pivot of the rotation in texture coordinates, defaulting to the centre (0.5, 0.5) and sent
     * as the nostPts uniform.
     */
    private float[] nosePts = new float[]{0.5f,0.5f};

    private int thetaLocation;

    private int widthLocation;

    private int heightLocation;

    private int nosePtsLocation;

    public GPUImageAddMaskFilter() {
        super(ADD_MASK_FRAGMENT_SHADER);
    }

    @Override
    public void onInit() {
        // Lookups follow super.onInit because they need its program; the shader reads the pivot
        // under the name nostPts.
        super.onInit();
        mHatRectPtsLocation = GLES20
                .glGetUniformLocation(getProgram(), "hatRect");
        mRotationLocation = GLES20
                .glGetUniformLocation(getProgram(), "rotation");
        mIsFlipVerticalLocation = GLES20
                .glGetUniformLocation(getProgram(), "isFlipVertical");
        mIsOpenLocation = GLES20
                .glGetUniformLocation(getProgram(), "isOpen");
        thetaLocation = GLES20
                .glGetUniformLocation(getProgram(), "theta");
        widthLocation = GLES20
                .glGetUniformLocation(getProgram(), "texelWidthOffset");
        heightLocation = GLES20
                .glGetUniformLocation(getProgram(), "texelHeightOffset");
        nosePtsLocation = GLES20
                .glGetUniformLocation(getProgram(), "nostPts");
    }

    @Override
    public void onInitialized() {
        // Each of the eight calls writes its own uniform, so any value a setter stored before the
        // program existed is applied here.
        super.onInitialized();
        setHatRect(hatRect);
        setmRotation(mRotation);
        setIsFlipVertical(isFlipVertical);
        setIsOpen(isOpen);
        setiHeight(iHeight);
        setiWidth(iWidth);
        setTheta(theta);
        setNosePts(nosePts);
    }

    public void setHatRect(float[] hatRect){
        this.hatRect = hatRect;
        setFloatVec4(mHatRectPtsLocation, this.hatRect);
    }

    public void setmRotation(int mRotation) {
        this.mRotation = mRotation;
        setInteger(mRotationLocation, this.mRotation);
    }

    public void setIsFlipVertical(int isFlipVertical) {
        this.isFlipVertical = isFlipVertical;
        setInteger(mIsFlipVerticalLocation, this.isFlipVertical);
    }

    public void setIsOpen(int isOpen) {
        this.isOpen = isOpen;
        setInteger(mIsOpenLocation, this.isOpen);
    }

    /**
     * Stored so onInitialized can resend it, and sent as texelWidthOffset, which multiplies x
     * before the rotation and divides it after.
     */
    public void setiWidth(float iWidth) {
        this.iWidth = iWidth;
        setFloat(widthLocation,this.iWidth);
    }

    /**
     * The y-axis counterpart of setiWidth, sent as texelHeightOffset.
     */
    public void setiHeight(float iHeight) {
        this.iHeight = iHeight;
        setFloat(heightLocation,this.iHeight);
    }

    public void setTheta(float theta) {
        this.theta = theta;
        setFloat(thetaLocation,this.theta);
    }

    /**
     * Expects two floats, x then y; the array is kept as given and resent by onInitialized.
     */
    public void setNosePts(float[] nosePts) {
        this.nosePts = nosePts;
        setFloatVec2(nosePtsLocation,this.nosePts);
    }
}
