/*
 * Replaces android.opengl.GLES20 in Robolectric tests with a recorder that needs no GPU. Shaders,
 * programs, uniform and attribute locations, textures and framebuffers all draw ids from one
 * counter, so ids of different kinds do not collide until reset. Uniform values are keyed by
 * location. Each glDrawArrays snapshots which texture every inputImageTexture sampler of the
 * current program reads. All state is static, so tests call reset in setUp and read results
 * through drawOnce, uniform, uniformOld, fragmentShader and drawsOf.
 */
package com.meltavex.filter.gpuimage;

import android.opengl.GLES20;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Test GL: hands out ids, keeps each program's shader sources, the uniform values set per
 * program and uniform name, and for every draw the textures its samplers read.
 */
@Implements(GLES20.class)
public class RecordingGLES20 {
    /** One glDrawArrays: the program and, per sampler uniform name, the texture it was bound to. */
    public static class Draw {
        /**
         * Id of the program in use when the draw was made.
         */
        public final int program;
        /**
         * Maps sampler name to texture id. Only uniforms whose names start with inputImageTexture
         * are recorded, and the value is null when nothing was bound on that unit.
         */
        public final Map<String, Integer> samplers = new HashMap<>();

        Draw(int program) {
            this.program = program;
        }
    }

    private static int nextId;
    private static final Map<Integer, String> shaderSources = new HashMap<>();
    /**
     * Keeps each program's shaders in attach order. fragmentShader takes index 1, so it relies on
     * the fragment shader being attached second.
     */
    private static final Map<Integer, List<Integer>> programShaders = new HashMap<>();
    private static final Map<Integer, String> uniformNames = new HashMap<>();
    private static final Map<Integer, Integer> uniformPrograms = new HashMap<>();
    /**
     * The key is program + "/" + name. The same name in two programs gets two locations, and
     * asking twice for one pair returns the same location.
     */
    private static final Map<String, Integer> uniformIds = new HashMap<>();
    private static final Map<Integer, Object> uniformValues = new HashMap<>();
    /**
     * Location to the unit value set by glUniform1i. Every glUniform1i lands here, sampler or not,
     * and glDrawArrays later picks out samplers by name.
     */
    private static final Map<Integer, Integer> samplerUnits = new HashMap<>();
    /**
     * Texture unit to the texture last bound there, whatever the target.
     */
    private static final Map<Integer, Integer> boundTextures = new HashMap<>();
    public static final List<Draw> draws = new ArrayList<>();
    private static int activeUnit;
    private static int currentProgram;

    public static void reset() {
        // Ids restart at 100, so generated ids stay apart from small fixed texture ids such as the
        // 7 the tests pass.
        nextId = 100;
        shaderSources.clear();
        programShaders.clear();
        uniformNames.clear();
        uniformPrograms.clear();
        uniformIds.clear();
        uniformValues.clear();
        samplerUnits.clear();
        boundTextures.clear();
        draws.clear();
        activeUnit = 0;
        currentProgram = 0;
    }

    /** Initialises the filter for a w x h output and draws the texture through it once. */
    public static void drawOnce(GPUImageFilterNew filter, int textureId, int w, int h) {
        // Order matters here: init builds the programs, the size is set next, and then comes one
        // draw with the full-screen cube and unrotated texture coordinates.
        filter.init();
        filter.onOutputSizeChanged(w, h);
        filter.onDraw(textureId, GPUImageFilterGroupNewBlend.floatBuffer(GPUImageFilterGroupNewBlend.CUBE),
                GPUImageFilterGroupNewBlend.floatBuffer(GPUImageTwoInputFilter.TEXTURE_NO_ROTATION));
    }

    /** The value last set on the uniform of the program of filter, or null. */
    public static Object uniform(GPUImageFilterNew filter, String name) {
        // Looks the location up without creating one, so a uniform the filter never queried gives
        // null rather than a fresh id.
        Integer id = uniformIds.get(filter.getProgram() + "/" + name);
        return id == null ? null : uniformValues.get(id);
    }

    /** The value last set on the uniform of the program of an older-pipeline filter, or null. */
    public static Object uniformOld(GPUImageFilterOld filter, String name) {
        Integer id = uniformIds.get(filter.getProgram() + "/" + name);
        return id == null ? null : uniformValues.get(id);
    }

    /** The fragment shader source linked into the program. */
    public static String fragmentShader(GPUImageFilterNew filter) {
        List<Integer> shaders = programShaders.get(filter.getProgram());
        // Takes the second attached shader, or returns null if nothing was attached to that
        // program.
        return shaders == null ? null : shaderSources.get(shaders.get(1));
    }

    /** The draws made with the program of filter, in order. */
    public static List<Draw> drawsOf(GPUImageFilterNew filter) {
        List<Draw> list = new ArrayList<>();
        for (Draw d : draws) {
            // Several passes made with one program all appear here, in draw order.
            if (d.program == filter.getProgram()) {
                list.add(d);
            }
        }
        return list;
    }

    @Implementation
    protected static int glCreateShader(int type) {
        return nextId++;
    }

    @Implementation
    protected static void glShaderSource(int shader, String source) {
        shaderSources.put(shader, source);
    }

    @Implementation
    protected static void glGetShaderiv(int shader, int pname, int[] params, int offset) {
        // Writes 1 for any pname, so every compile-status check reads as success.
        params[offset] = 1;
    }

    @Implementation
    protected static int glCreateProgram() {
        return nextId++;
    }

    @Implementation
    protected static void glAttachShader(int program, int shader) {
        List<Integer> list = programShaders.get(program);
        if (list == null) {
            list = new ArrayList<>();
            programShaders.put(program, list);
        }
        list.add(shader);
    }

    @Implementation
    protected static void glGetProgramiv(int program, int pname, int[] params, int offset) {
        // Writes 1 for any pname, so every link-status check reads as success.
        params[offset] = 1;
    }

    @Implementation
    protected static int glGetUniformLocation(int program, String name) {
        String key = program + "/" + name;
        Integer id = uniformIds.get(key);
        if (id == null) {
            id = nextId++;
            uniformIds.put(key, id);
            uniformNames.put(id, name);
            uniformPrograms.put(id, program);
        }
        return id;
    }

    @Implementation
    protected static int glGetAttribLocation(int program, String name) {
        // Each call takes a fresh id, even when the same name is asked for again.
        return nextId++;
    }

    @Implementation
    protected static void glGenTextures(int n, int[] textures, int offset) {
        for (int i = 0; i < n; i++) {
            textures[offset + i] = nextId++;
        }
    }

    @Implementation
    protected static void glGenFramebuffers(int n, int[] framebuffers, int offset) {
        for (int i = 0; i < n; i++) {
            framebuffers[offset + i] = nextId++;
        }
    }

    @Implementation
    protected static void glUseProgram(int program) {
        currentProgram = program;
    }

    @Implementation
    protected static void glActiveTexture(int texture) {
        // Stores the unit index; for example, GL_TEXTURE0 + 2 becomes 2.
        activeUnit = texture - GLES20.GL_TEXTURE0;
    }

    @Implementation
    protected static void glBindTexture(int target, int texture) {
        // The target is ignored, and a later bind on the same unit overwrites the earlier one.
        boundTextures.put(activeUnit, texture);
    }

    @Implementation
    protected static void glUniform1i(int location, int x) {
        uniformValues.put(location, x);
        // The value is also kept as a unit. Int uniforms that are not samplers are dropped at draw
        // time by the name check.
        samplerUnits.put(location, x);
    }

    @Implementation
    protected static void glUniform1f(int location, float x) {
        uniformValues.put(location, x);
    }

    @Implementation
    protected static void glUniform2fv(int location, int count, FloatBuffer v) {
        // Copies the whole buffer from position 0, so later writes to the caller's buffer do not
        // change the recorded value.
        uniformValues.put(location, copy(v));
    }

    @Implementation
    protected static void glUniform2fv(int location, int count, float[] v, int offset) {
        // Clones the whole array and ignores offset and count.
        uniformValues.put(location, v.clone());
    }

    @Implementation
    protected static void glUniform3fv(int location, int count, FloatBuffer v) {
        uniformValues.put(location, copy(v));
    }

    @Implementation
    protected static void glUniform4fv(int location, int count, FloatBuffer v) {
        uniformValues.put(location, copy(v));
    }

    @Implementation
    protected static void glDrawArrays(int mode, int first, int count) {
        Draw draw = new Draw(currentProgram);
        for (Map.Entry<Integer, Integer> e : samplerUnits.entrySet()) {
            Integer program = uniformPrograms.get(e.getKey());
            String name = uniformNames.get(e.getKey());
            // Keeps only samplers that belong to the current program and are named
            // inputImageTexture...; each maps to whatever texture is bound on the unit it names.
            if (program != null && program == currentProgram && name.startsWith("inputImageTexture")) {
                draw.samplers.put(name, boundTextures.get(e.getValue()));
            }
        }
        draws.add(draw);
    }

    private static float[] copy(FloatBuffer v) {
        // duplicate shares the buffer's content but has its own position. Rewinding it leaves the
        // caller's position alone, and remaining then equals the limit.
        FloatBuffer d = v.duplicate();
        d.position(0);
        float[] a = new float[d.remaining()];
        d.get(a);
        return a;
    }
}
