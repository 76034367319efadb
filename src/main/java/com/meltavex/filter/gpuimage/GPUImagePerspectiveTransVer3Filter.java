/*
 * Warps an image by a perspective mapping defined by four corner points. The constructor turns the
 * points into eight coefficients once, onInit looks up each coefficient's uniform location, and
 * onInitialized uploads them, so onInit must run before onInitialized. The fragment shader maps
 * every output coordinate through those coefficients to pick its source texel. There are no
 * setters, so new corners need a new filter instance.
 */
package com.meltavex.filter.gpuimage;

import android.graphics.PointF;
import android.opengl.GLES20;

public class GPUImagePerspectiveTransVer3Filter extends GPUImageFilterNewBlend{

    /**
     * Each coefficient is paired with its shader uniform location; the float is set in the
     * constructor and the location in onInit.
     */
    private int a11Location;
    private float a11;
    private int a12Location;
    private float a12;
    private int a13Location;
    private float a13;

    private int a21Location;
    private float a21;
    private int a22Location;
    private float a22;
    private int a23Location;
    private float a23;

    private int a31Location;
    private float a31;
    private int a32Location;
    private float a32;


    /**
     * For each fragment the shader shifts the coordinate so the image centre is the origin,
     * applies a rational map whose two numerators share the denominator den, shifts back by 0.5
     * and clamps to 0..1, so points that map outside the image repeat the edge texels.
     */
    public static final String PERSPECTIVETRANS_FRAGMENT_SHADER = "varying highp vec2 textureCoordinate;\n"+
            "uniform sampler2D inputImageTexture;\n"+
            "uniform highp float a11;\n"+
            "uniform highp float a12;\n"+
            "uniform highp float a13;\n"+
            "uniform highp float a21;\n"+
            "uniform highp float a22;\n"+
            "uniform highp float a23;\n"+
            "uniform highp float a31;\n"+
            "uniform highp float a32;\n"+
             "void main()\n"+
             "{\n"+
             "     highp vec2 pCoordinate;\n"+
             "     highp float den = (a11*a22 - a12*a21 - a13*a22*(textureCoordinate.x-0.5) - a22*a23*(textureCoordinate.x-0.5) + a13*a21*(textureCoordinate.y-0.5) + a21*a23*(textureCoordinate.y-0.5));\n"+
             "     pCoordinate.x = (a21*a32 - a22*a31 + a22*(textureCoordinate.x-0.5) - a21*(textureCoordinate.y-0.5))/den;\n"+
             "     pCoordinate.y = -(a11*a32 - a12*a31 + a12*(textureCoordinate.x-0.5) - a11*(textureCoordinate.y-0.5) - a13*a32*(textureCoordinate.x-0.5)" +
                "                 - a23*a32*(textureCoordinate.x-0.5) + a13*a31*(textureCoordinate.y-0.5) + a23*a31*(textureCoordinate.y-0.5))/den;\n"+
             "     pCoordinate = clamp(pCoordinate+0.5,0.0,1.0);\n"+
             "     lowp vec4 textureColor = texture2D(inputImageTexture, pCoordinate);\n"+
             "     gl_FragColor = textureColor;\n"+
             "}\n";

    /**
     * Expects at least four non-null points in texture coordinates, 0 to 1; a shorter array throws
     * ArrayIndexOutOfBoundsException.
     */
    public GPUImagePerspectiveTransVer3Filter( PointF[] position ) {
        super(PERSPECTIVETRANS_FRAGMENT_SHADER);

        // corner points, centered around the texture middle
        float x0 = position[0].x - 0.5f;
        float x1 = position[1].x - 0.5f;
        float x2 = position[2].x - 0.5f;
        float x3 = position[3].x - 0.5f;

        float y0 = position[0].y - 0.5f;
        float y1 = position[1].y - 0.5f;
        float y2 = position[2].y - 0.5f;
        float y3 = position[3].y - 0.5f;

        // coefficients of the perspective mapping defined by the four corners
        float den = (x0*y1 - x1* y0 - x0*y3 + x1*y2 - x2*y1 + x3*y0 + x2*y3 - x3*y2);
        // If the corners make den zero, for instance when all four are the same point, float
        // division gives infinite or NaN coefficients rather than an exception. Example: corners
        // (0,0), (1,0), (1,1), (0,1) centre to ±0.5, give den 2, a11 = a22 = 1 and every other
        // coefficient 0, so the shader's den is 1 and each fragment samples its own coordinate.
        a11 = (2*x0*x2*y1 - 2*x1*x2*y0 - 2*x0*x3*y1 + 2*x1*x3*y0 - 2*x0*x2*y3 + 2*x0*x3*y2 + 2*x1*x2*y3 - 2*x1*x3*y2)/den;
        a21 = -(2*x0*x1*y2 - 2*x0*x2*y1 - 2*x0*x1*y3 + 2*x1*x3*y0 + 2*x0*x2*y3 - 2*x2*x3*y0 - 2*x1*x3*y2 + 2*x2*x3*y1)/den;
        a31 = (x0*x1*y2 - x1*x2*y0 - x0*x1*y3 + x0*x3*y1 - x0*x3*y2 + x2*x3*y0 + x1*x2*y3 - x2*x3*y1)/den;
        a12 = (2*x0*y1*y2 - 2*x1*y0*y2 - 2*x0*y1*y3 + 2*x1*y0*y3 - 2*x2*y0*y3 + 2*x3*y0*y2 + 2*x2*y1*y3 - 2*x3*y1*y2)/den;
        a22 = -(2*x1*y0*y2 - 2*x2*y0*y1 - 2*x0*y1*y3 + 2*x3*y0*y1 + 2*x0*y2*y3 - 2*x3*y0*y2 - 2*x1*y2*y3 + 2*x2*y1*y3)/den;
        a32 = (x0*y1*y2 - x2*y0*y1 - x1*y0*y3 + x3*y0*y1 - x0*y2*y3 + x2*y0*y3 + x1*y2*y3 - x3*y1*y2)/den;
        a13 = (2*x0*y2 - 2*x2*y0 - 2*x0*y3 - 2*x1*y2 + 2*x2*y1 + 2*x3*y0 + 2*x1*y3 - 2*x3*y1)/den;
        a23 = (2*x0*y1 - 2*x1*y0 - 2*x0*y2 + 2*x2*y0 + 2*x1*y3 - 2*x3*y1 - 2*x2*y3 + 2*x3*y2)/den;
    }

    @Override
    public void onInit() {
        super.onInit();
        GLES20.glUseProgram(getProgram());
        // Names must match the uniforms in the shader string; an unknown name yields -1, uploads
        // to -1 are ignored, and that coefficient stays 0.
        a11Location = GLES20.glGetUniformLocation(getProgram(), "a11");
        a12Location = GLES20.glGetUniformLocation(getProgram(), "a12");
        a13Location= GLES20.glGetUniformLocation(getProgram(), "a13");
        a21Location =  GLES20.glGetUniformLocation(getProgram(), "a21");
        a22Location = GLES20.glGetUniformLocation(getProgram(), "a22");
        a23Location = GLES20.glGetUniformLocation(getProgram(), "a23");
        a31Location = GLES20.glGetUniformLocation(getProgram(), "a31");
        a32Location = GLES20.glGetUniformLocation(getProgram(), "a32");
    }

    @Override
    public void onInitialized() {
        super.onInitialized();
        // Uploads the constructor's coefficients once with direct GLES20 calls, which write to
        // whichever program is current at this moment.
        GLES20.glUniform1f(a11Location, a11);
        GLES20.glUniform1f(a12Location, a12);
        GLES20.glUniform1f(a13Location, a13);
        GLES20.glUniform1f(a21Location, a21);
        GLES20.glUniform1f(a22Location, a22);
        GLES20.glUniform1f(a23Location, a23);
        GLES20.glUniform1f(a31Location, a31);
        GLES20.glUniform1f(a32Location, a32);
    }
}
