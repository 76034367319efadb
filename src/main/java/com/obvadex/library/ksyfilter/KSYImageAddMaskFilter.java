/*
 * Overlays the second input texture onto the frame inside a rectangle that is rotated by theta
 * around a pivot point, and leaves every other pixel as it was. The fragment shader widens hatRect
 * by 10% on each side, rotates its four corners about nostPts and tests which side of each edge
 * line the pixel falls on. Pixels inside are inverse-rotated and normalised to hatRect, and the
 * second texture sampled there is composited over the base using its alpha. The Java side keeps
 * each uniform value in a field and sends it on every set. onInitialized looks up the locations
 * and resends the stored values, and onOutputSizeChanged feeds the frame size into the scaling
 * uniforms.
 */
package com.obvadex.library.ksyfilter;

import android.opengl.GLES20;
import android.util.Log;

import com.ksyun.media.streamer.util.gles.GLRender;

public class KSYImageAddMaskFilter extends KSYImageTwoInputFilter {
    /**
     * hatRect is read as (x, y, width, height) in texture coordinates, with x and y the
     * rectangle's origin corner. getLine is zero on the line through its two points, and its sign
     * tells the side, so f1*f2<0 means the pixel lies between the two opposite edges. getCoord2
     * and getCoord3 scale by the texel uniforms before rotating so the rotation happens in pixel
     * units. Example, unrotated: with hatRect (0.4, 0.3, 0.2, 0.2), a pixel at x 0.5 gives po.x =
     * (0.5-0.4)/0.2 = 0.5. A zero hatRect or isOpen 0 outputs the base.
     */
    public static final String ADD_MASK_FRAGMENT_SHADER = (" precision mediump float;\n" +
            "varying highp vec2 vTextureCoord;\n" +
            "     uniform sampler2D inputImageTexture2;\n" +
            "     uniform highp vec4 hatRect;\n" +
            "     uniform int isOpen;\n" +
            "     uniform highp float theta;\n" +
            "     uniform highp float texelWidthOffset;\n" +
            "     uniform highp float texelHeightOffset;\n" +
            "     uniform highp vec2 nostPts;\n" +
            "     highp float getLine(highp vec2 pt1,highp vec2 pt2)\n" +
            "     {\n" +
            "         return (vTextureCoord.x - pt1.x)/(pt2.x-pt1.x) - (vTextureCoord.y- pt1.y)/(pt2.y-pt1.y);\n" +
            "     }\n" +
            "     highp vec2 getCoord2(highp vec2 cord)\n" +
            "     {\n" +
            "     highp vec2 rotCoord;\n" +
            "     highp vec2 fPts=(cord-nostPts);\n" +
            "     fPts.x = fPts.x*texelWidthOffset;\n" +
            "     fPts.y = fPts.y*texelHeightOffset;\n" +
            "     rotCoord.x = cos(-theta)*(fPts.x)-sin(-theta)*(fPts.y);\n" +
            "     rotCoord.y = sin(-theta)*(fPts.x)+cos(-theta)*(fPts.y);\n" +
            "     fPts.x = rotCoord.x/(texelWidthOffset);\n" +
            "     fPts.y = rotCoord.y/(texelHeightOffset);\n" +
            "     return (fPts+nostPts);\n" +
            "}\n"+
            "     highp vec2 getCoord3(highp vec2 cord)\n" +
            "     {\n" +
            "     highp vec2 rotCoord;\n" +
            "     highp vec2 fPts=(cord-nostPts);\n" +
            "     fPts.x = fPts.x*texelWidthOffset;\n" +
            "     fPts.y = fPts.y*texelHeightOffset;\n" +
            "     rotCoord.x = cos(theta)*(fPts.x)-sin(theta)*(fPts.y);\n" +
            "     rotCoord.y = sin(theta)*(fPts.x)+cos(theta)*(fPts.y);\n" +
            "     fPts.x = rotCoord.x/(texelWidthOffset);\n" +
            "     fPts.y = rotCoord.y/(texelHeightOffset);\n" +
            "     return (fPts+nostPts);\n" +
            "}\n"+
            "     void main()\n" +
            "     {\n" +
            "      highp float midX=hatRect.r;\n" +
            "      highp float midY=hatRect.g;\n" +
            "      highp float midW=hatRect.b;\n" +
            "      highp float midH=hatRect.a;\n" +
            "      highp vec2 rectPt1 = getCoord2(vec2(midX-0.1*midW,midY-0.1*midH));\n" +
            "      highp vec2 rectPt2 = getCoord2(vec2(midX-0.1*midW,midY-0.1*midH+midH*1.2));\n" +
            "      highp vec2 rectPt3 = getCoord2(vec2(midX-0.1*midW+midW*1.2,midY-0.1*midH));\n" +
            "      highp vec2 rectPt4 = getCoord2(vec2(midX-0.1*midW+midW*1.2,midY-0.1*midH+midH*1.2));\n" +
            "      lowp vec4 base = texture2D(sTexture, vTextureCoord);\n" +
            "      highp float f1 = getLine(rectPt1,rectPt2);\n" +
            "      highp float f2 = getLine(rectPt3,rectPt4);\n" +
            "      highp float f3 = getLine(rectPt1,rectPt3);\n" +
            "      highp float f4 = getLine(rectPt2,rectPt4);\n" +
            "     if (f1*f2<0.0&&f3*f4<0.0)\n" +
            "     {\n" +
            "     highp vec2 po = getCoord3(vTextureCoord);\n" +
            "     po=max(vec2((po.x-midX)/midW,(po.y-midY)/midH),0.0);\n" +
            "     lowp vec4 background;\n" +
            "     background = texture2D(inputImageTexture2, vec2(po.x, 1.0-po.y));\n" +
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
            "       if(hatRect==vec4(0.0))\n"+
            "           gl_FragColor = base;\n" +
            "     }\n" +
            "     else\n" +
            "     {\n" +
            "        gl_FragColor =base;\n"+
            "     }\n"+
            "      if(isOpen==0)"+
            "        gl_FragColor = base;"+
            "     }\n");

    private int mHatRectPtsLocation;;
    /**
     * All zeros makes the shader output the base frame unchanged.
     */
    private float[] hatRect = new float[]{0.0f,0.0f,0.0f,0.0f};

    private int mIsOpenLocation;;
    /**
     * A value of 0 keeps the filter in pass-through; any other value enables the overlay.
     */
    private int isOpen = 0;

    private int thetaLocation;
    private float theta;

    private int nosePtsLocation;
    /**
     * Pivot of the rotation in texture coordinates; defaults to the frame centre.
     */
    private float[] nosePts = {0.5f, 0.5f};

    /**
     * Holds the output width in pixels, not a reciprocal, and is sent to texelWidthOffset.
     */
    private float mTexWidth;
    private int  widthLocation;

    private float mTexHeight;
    private int  heightLocation;


    public KSYImageAddMaskFilter(GLRender glRender) {
        super(glRender, ADD_MASK_FRAGMENT_SHADER);
    }

    @Override
    public void onInitialized() {
        super.onInitialized();
        mHatRectPtsLocation = GLES20.glGetUniformLocation(getProgram(), "hatRect");
        mIsOpenLocation = GLES20.glGetUniformLocation(getProgram(),"isOpen");
        thetaLocation = GLES20.glGetUniformLocation(getProgram(),"theta");
        widthLocation = GLES20.glGetUniformLocation(getProgram(), "texelWidthOffset");
        heightLocation = GLES20.glGetUniformLocation(getProgram(), "texelHeightOffset");
        nosePtsLocation = GLES20.glGetUniformLocation(getProgram(), "nostPts");

        // Resends the values stored in the fields so that any set before the program existed reach
        // the newly built program.
        setHatRect(this.hatRect);
        setIsOpen(this.isOpen);
        setTexHeight(this.mTexHeight);
        setTexWidth(this.mTexWidth);
        setTheta(this.theta);
        setNosePts(this.nosePts);

    }

    @Override
    public void onOutputSizeChanged(int width, int height) {
        super.onOutputSizeChanged(width, height);
        Log.i("KSYDySticker", "onOutputSizeChanged width = " + width + " height = " + height);
        // Pixel sizes make the rotation isotropic; without them a non-square frame would shear the
        // rotated rectangle.
        setTexWidth(width);
        setTexHeight(height);
    }

    /**
     * Keeps the caller's array reference, so later changes to that array are what onInitialized
     * resends.
     */
    public void setHatRect(float hatRect[]){
         this.hatRect = hatRect;
         setFloatVec4(mHatRectPtsLocation, this.hatRect);
    }

    public void setIsOpen(int isOpen){
        this.isOpen = isOpen;
        setInteger(mIsOpenLocation, this.isOpen);
    }

    public void setTexWidth(float texWidth) {
        this.mTexWidth = texWidth;
        setFloat(widthLocation, this.mTexWidth);
    }

    public void setTexHeight(float texHeight) {
        this.mTexHeight = texHeight;
        setFloat(heightLocation, this.mTexHeight);
    }
    /**
     * Truncates the stored float size to an int.
     */
    public int getTexWidth() {
        return (int) mTexWidth;
    }
    public int getTexHeight() {
        return (int) mTexHeight;
    }

    public void setTheta(float theta){
        this.theta = theta;
        setFloat(thetaLocation, this.theta);
    }

    public void setNosePts(float[] nosePts) {
        this.nosePts = nosePts;
        setFloatVec2(nosePtsLocation, this.nosePts);
    }

}
