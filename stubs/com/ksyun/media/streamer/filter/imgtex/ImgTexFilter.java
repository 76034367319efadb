// Stand-in for the KSY live-streaming SDK's texture filter base
// (com.ksyun.media.streamer.filter.imgtex.ImgTexFilter): it keeps the filter's shaders and builds
// the GL program when init() is called on a thread with a current GL context, then calls
// onInitialized(). The SDK's frame pipeline (which would draw through it) is not part of it.
package com.ksyun.media.streamer.filter.imgtex;

import android.opengl.GLES20;

import com.ksyun.media.streamer.util.gles.GLRender;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * Nothing in this class draws: it never binds a texture or feeds aPosition and aTextureCoord. The
 * output size and texture coordinates are only stored and handed out, whereas the SDK filter
 * renders each input frame with its program.
 */
public class ImgTexFilter {
    public static final String DEFAULT_VERTEX_SHADER = ""
            + "attribute vec4 aPosition;\n"
            + "attribute vec4 aTextureCoord;\n"
            + "varying vec2 vTextureCoord;\n"
            + "void main() {\n"
            + "    gl_Position = aPosition;\n"
            + "    vTextureCoord = aTextureCoord.xy;\n"
            + "}\n";
    public static final String DEFAULT_FRAGMENT_SHADER = ""
            + "precision mediump float;\n"
            + "varying vec2 vTextureCoord;\n"
            + "void main() {\n"
            + "    gl_FragColor = texture2D(sTexture, vTextureCoord);\n"
            + "}\n";
    private static final float[] TEX_COORDS = {0f, 1f, 1f, 1f, 0f, 0f, 1f, 0f};

    protected final GLRender mGLRender;
    private final String mVertexShader;
    private final String mFragmentShader;
    private int mProgram;
    private int mOutputWidth;
    private int mOutputHeight;

    public ImgTexFilter(GLRender glRender) {
        this(glRender, DEFAULT_VERTEX_SHADER, DEFAULT_FRAGMENT_SHADER);
    }

    public ImgTexFilter(GLRender glRender, String vertexShader, String fragmentShader) {
        mGLRender = glRender;
        mVertexShader = vertexShader;
        mFragmentShader = fragmentShader.contains("sTexture;") ? fragmentShader
                : "uniform sampler2D sTexture;\n" + fragmentShader;
    }

    public GLRender getGLRender() {
        return mGLRender;
    }

    public int getProgram() {
        return mProgram;
    }

    public String getVertexShader() {
        return mVertexShader;
    }

    public String getFragmentShader() {
        return mFragmentShader;
    }

    /**
     * Builds the program (a GL context must be current) and calls onInitialized.
     */
    public void init() {
        int vs = compile(GLES20.GL_VERTEX_SHADER, mVertexShader);
        int fs = compile(GLES20.GL_FRAGMENT_SHADER, mFragmentShader);
        int program = GLES20.glCreateProgram();
        GLES20.glAttachShader(program, vs);
        GLES20.glAttachShader(program, fs);
        GLES20.glLinkProgram(program);
        int[] linked = new int[1];
        GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, linked, 0);
        if (linked[0] == 0) {
            String log = GLES20.glGetProgramInfoLog(program);
            GLES20.glDeleteProgram(program);
            throw new IllegalStateException("link failed: " + log);
        }
        mProgram = program;
        GLES20.glUseProgram(program);
        onInitialized();
    }

    private static int compile(int type, String source) {
        int shader = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        int[] compiled = new int[1];
        GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, compiled, 0);
        if (compiled[0] == 0) {
            String log = GLES20.glGetShaderInfoLog(shader);
            GLES20.glDeleteShader(shader);
            throw new IllegalStateException("compile failed: " + log);
        }
        return shader;
    }

    /**
     * Called once the program exists; subclasses look up their uniforms here.
     */
    public void onInitialized() {
    }

    /**
     * The size of the frames the filter draws.
     */
    public void onOutputSizeChanged(int width, int height) {
        mOutputWidth = width;
        mOutputHeight = height;
    }

    public int getOutputWidth() {
        return mOutputWidth;
    }

    public int getOutputHeight() {
        return mOutputHeight;
    }

    public FloatBuffer getTexCoords() {
        FloatBuffer buffer = ByteBuffer.allocateDirect(TEX_COORDS.length * 4).order(ByteOrder.nativeOrder())
                .asFloatBuffer();
        buffer.put(TEX_COORDS).position(0);
        return buffer;
    }

    public void release() {
        if (mProgram != 0) {
            GLES20.glDeleteProgram(mProgram);
            mProgram = 0;
        }
    }
}
