/*
 * Draws a second texture over a rectangle of the frame on the GPU and blends it with the base
 * image, choosing how the overlay is sampled from rotation and flip uniforms. Each setting is kept
 * in a field and sent as a uniform. onInitialized looks up the uniform locations and then sends
 * the stored values again, so settings made before the program existed still take effect. The
 * output size reported to onOutputSizeChanged is stored and only read back through the getters.
 */
package com.obvadex.library.ksyfilter;

import android.opengl.GLES20;
import android.util.Log;

import com.ksyun.media.streamer.util.gles.GLRender;

public class KSYImageAddBottomFilter extends KSYImageTwoInputFilter {

    /**
     * hatRect holds (x, y, width, height) in texture coordinates. For example, rect {0.25, 0.5,
     * 0.5, 0.25} maps fragment (0.5, 0.625) to po = (0.5, 0.5). With rotation 0 the overlay is
     * sampled at po, and with rotation 90 it is sampled at (po.x, 1 - po.y) for either flip value.
     * The blend puts the overlay on top: overlay alpha 1 gives the overlay color, and alpha 0
     * gives base.rgb times base.a. When isOpen is 0, every fragment gets the base color.
     */
    public static final String ADD_BOTTOM_FRAGMENT_SHADER = " precision mediump float;\n" +
            "varying highp vec2 vTextureCoord;\n" +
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
            "     lowp vec4 base = texture2D(sTexture, vTextureCoord);\n" +
            "     if (vTextureCoord.x>midX&&vTextureCoord.x<midX+midW&&vTextureCoord.y>midY&&vTextureCoord.y<midY+midH)\n" +
            "     {\n" +
            "     highp vec2 po=max(vec2((vTextureCoord.x-midX)/midW,(vTextureCoord.y-midY)/midH),0.0);\n" +
            "     lowp vec4 background;\n" +
            "       if(rotation == 90&&isFlipVertical==1)           background = texture2D(inputImageTexture2, vec2(po.x,1.0-po.y));\n" +
            "       if(rotation == 0)           background = texture2D(inputImageTexture2, po);\n" +
            "       if(rotation == 90&&isFlipVertical==0)           background = texture2D(inputImageTexture2, vec2(po.x,1.0-po.y));\n" +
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
            "     }\n" +
            "     else\n" +
            "     {\n" +
            "        gl_FragColor = base;\n" +
            "     }\n" +
            "      if(isOpen==0)           gl_FragColor = base;     }\n";

    private int mTexWidth;
    private int mTexHeight;

    /**
     * All zeros means zero width and height, so the strict bounds test in the shader rejects every
     * fragment until a real rectangle is set.
     */
    private float[] hatRect = {0, 0, 0, 0};
    private int mRotation = 0; // 0 就是不需要旋转
    private int isFlipVertical = 1;
    private int isOpen = 0; // 表示是否打开特效，0 表示不打开， 1 打开
    private int mHatRectPtsLocation;
    private int mRotationLocation;
    private int mIsFlipVerticalLocation;
    private int mIsOpenLocation;

    public KSYImageAddBottomFilter(GLRender glRender){
        super(glRender, ADD_BOTTOM_FRAGMENT_SHADER);
    }

    /**
     * The uniform locations only exist after the parent has built the program, which is why they
     * are resolved after super. The stored defaults, or values set earlier, are sent again here so
     * they reach the new locations.
     */
    @Override
    public void onInitialized() {
        super.onInitialized();
        mHatRectPtsLocation = GLES20.glGetUniformLocation(getProgram(),
                "hatRect");
        mRotationLocation = GLES20.glGetUniformLocation(getProgram(),
                "rotation");
        mIsFlipVerticalLocation = GLES20.glGetUniformLocation(getProgram(),
                "isFlipVertical");
        mIsOpenLocation = GLES20.glGetUniformLocation(getProgram(),
                "isOpen");
        setHatRect(hatRect);
        setmRotation(mRotation);
        setIsFlipVertical(isFlipVertical);
        setIsOpen(isOpen);
    }

    @Override
    public void onOutputSizeChanged(int width, int height) {
        super.onOutputSizeChanged(width, height);
        Log.i("KSYDySticker", "onOutputSizeChanged width = " + width + " height = " + height);
        setTexWidth(width);
        setTexHeight(height);
    }

    public void setTexWidth(int width) {
        mTexWidth = width;
    }

    public void setTexHeight(int height) {
        mTexHeight = height;
    }

    public int getTexWidth() {
        return this.mTexWidth;
    }

    public int getTexHeight()
    {
        return this.mTexHeight;
    }

    /**
     * Keeps a reference to the caller's array, not a copy, and onInitialized sends whatever that
     * array holds at that time. The array needs four floats (x, y, width, height) to fill the vec4
     * uniform.
     */
    public void setHatRect(float[] rect) {
        hatRect = rect;
        setFloatVec4(mHatRectPtsLocation, hatRect);
    }

    /**
     * The shader has branches only for 0 and 90. The value 0 means no rotation.
     */
    public void setmRotation(int mRotation) {
        this.mRotation = mRotation;
        setInteger(mRotationLocation, mRotation);
    }

    public void setIsFlipVertical(int isFlipVertical) {
        this.isFlipVertical = isFlipVertical;
        setInteger(mIsFlipVerticalLocation, isFlipVertical);
    }

    /**
     * 1 turns the overlay on. 0 makes the shader output the base frame unchanged everywhere.
     */
    public void setIsOpen(int isOpen) {
        this.isOpen = isOpen;
        setInteger(mIsOpenLocation, isOpen);
    }

}
