// Stand-in, at the host, for the codec inside the program's native ffmpeg libraries ("ffmpeg",
// "ffmpeg-invoker", "ffmpeg_jni", "sv-ffmpeg-invoker"): the ffmpeg and ffprobe programs of the
// served org.bytedeco:ffmpeg platform jar (linux-x86_64 or linux-arm64, whichever this machine is),
// unpacked once into the temp folder and run as processes. The ffmpeg shadows (ShadowFFMpegInvoker,
// ShadowFFMpegInvokerNew, ShadowSVFFMpegInvoker) run the command lines, decode the frames the program
// asks for and encode the frames it hands over (Encoder) through it; the host's player (PhoneMediaPlayer) reads a
// sound's length with ffprobe.
package com.meltavex.videoaudio.sdk;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.JarURLConnection;
import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

public final class FFmpegProgram {

    /** The status the managers read as failure (0 is success). */
    public static final int FAILED = -1;

    private static final String VERSION = "7.1-1.5.11";
    private static final long TIMEOUT_MINUTES = 5;
    private static File sDir;

    private FFmpegProgram() {
    }

    /** The served build's folder for this machine, or null where it has none. */
    private static String platform() {
        String arch = System.getProperty("os.arch", "");
        if (!System.getProperty("os.name", "").toLowerCase().startsWith("linux")) {
            return null;
        }
        if (arch.equals("amd64") || arch.equals("x86_64")) {
            return "linux-x86_64";
        }
        if (arch.equals("aarch64") || arch.equals("arm64")) {
            return "linux-arm64";
        }
        return null;
    }

    /** Unpacks the programs and their libraries (they find each other through $ORIGIN). */
    private static synchronized File dir() throws IOException {
        if (sDir != null) {
            return sDir;
        }
        String platform = platform();
        if (platform == null) {
            throw new IOException("no ffmpeg build for " + System.getProperty("os.arch"));
        }
        String prefix = "org/bytedeco/ffmpeg/" + platform + "/";
        URL url = FFmpegProgram.class.getClassLoader().getResource(prefix + "ffmpeg");
        if (url == null) {
            throw new IOException("org.bytedeco:ffmpeg:" + VERSION + ":" + platform + " is not on the class path");
        }
        File dir = new File(System.getProperty("java.io.tmpdir"), "ffmpeg-" + VERSION + "-" + platform);
        dir.mkdirs();
        JarURLConnection connection = (JarURLConnection) url.openConnection();
        connection.setUseCaches(false);
        try (JarFile jar = connection.getJarFile()) {
            Enumeration<JarEntry> entries = jar.entries();
            while (entries.hasMoreElements()) {
                JarEntry entry = entries.nextElement();
                String name = entry.getName();
                if (entry.isDirectory() || !name.startsWith(prefix) || name.substring(prefix.length()).startsWith("libjni")) {
                    continue;
                }
                File target = new File(dir, name.substring(prefix.length()));
                if (target.length() == entry.getSize()) {
                    continue;
                }
                // Written beside and renamed, so another test JVM never runs a half-written file.
                File part = File.createTempFile(target.getName(), ".part", dir);
                try (InputStream in = jar.getInputStream(entry); OutputStream out = new FileOutputStream(part)) {
                    copy(in, out);
                }
                part.setExecutable(true);
                if (!part.renameTo(target)) {
                    part.delete();
                }
            }
        }
        sDir = dir;
        return dir;
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[64 * 1024];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
    }

    /** Starts the program; its output is read when readOutput is set, else its messages are. */
    private static Process start(String program, List<String> args, boolean readOutput) throws IOException {
        List<String> command = new ArrayList<>();
        command.add(new File(dir(), program).getAbsolutePath());
        command.addAll(args);
        ProcessBuilder builder = new ProcessBuilder(command);
        builder.redirectInput(ProcessBuilder.Redirect.from(new File("/dev/null")));
        if (readOutput) {
            builder.redirectError(ProcessBuilder.Redirect.to(new File("/dev/null")));
        } else {
            builder.redirectOutput(ProcessBuilder.Redirect.to(new File("/dev/null")));
        }
        return builder.start();
    }

    /**
     * Runs an ffmpeg command line as the native library took it ("ffmpeg" and its arguments) and
     * answers 0 when ffmpeg succeeded, else FAILED. The served build has OpenH264 and ffmpeg's own
     * AAC encoder where the library had x264 and FDK-AAC; other programs of the library (its
     * "audio_reverse", "set_reverse") are not here and fail.
     */
    public static int runCommandLine(String[] args) {
        if (args == null || args.length == 0 || !"ffmpeg".equals(args[0])) {
            return FAILED;
        }
        List<String> list = new ArrayList<>(Arrays.asList("-nostdin", "-hide_banner", "-loglevel", "error"));
        for (int i = 1; i < args.length; i++) {
            String arg = args[i];
            if ("libx264".equals(arg)) {
                arg = "libopenh264";
            } else if ("libfdk_aac".equals(arg)) {
                arg = "aac";
            }
            list.add(arg);
        }
        return ffmpeg(list);
    }

    /** Runs ffmpeg with the arguments; 0 on success, else FAILED (its messages go to stderr). */
    public static int ffmpeg(List<String> args) {
        try {
            Process process = start("ffmpeg", args, false);
            byte[] output = readAll(process.getErrorStream());
            if (!process.waitFor(TIMEOUT_MINUTES, TimeUnit.MINUTES)) {
                process.destroyForcibly();
                return FAILED;
            }
            if (process.exitValue() != 0) {
                System.err.println("ffmpeg " + args + ": " + new String(output, "UTF-8"));
                return FAILED;
            }
            return 0;
        } catch (IOException e) {
            System.err.println("ffmpeg: " + e);
            return FAILED;
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return FAILED;
        }
    }

    /**
     * Starts ffmpeg with the arguments, its input ("-i -") read from the process's standard input, which the
     * caller writes and closes; its messages go to this program's stderr.
     */
    public static Process ffmpegReadingInput(List<String> args) throws IOException {
        List<String> command = new ArrayList<>();
        command.add(new File(dir(), "ffmpeg").getAbsolutePath());
        command.addAll(args);
        return new ProcessBuilder(command).redirectOutput(ProcessBuilder.Redirect.to(new File("/dev/null")))
                .redirectError(ProcessBuilder.Redirect.INHERIT).start();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        copy(in, out);
        return out.toByteArray();
    }

    /** What ffprobe tells of a video's first picture stream. */
    public static final class Info {
        public int width;
        public int height;
        public int frames;
        public int durationMs;
        /** Clockwise degrees to turn the stored frames for display (0, 90, 180, 270). */
        public int rotation;
        public double fps;
    }

    /** The video's size, frames, length and rotation, or null when it has no picture ffmpeg reads. */
    public static Info probe(String path) {
        if (path == null || !new File(path).isFile()) {
            return null;
        }
        try {
            Process process = start("ffprobe", Arrays.asList("-v", "error", "-select_streams", "v:0",
                    "-show_entries", "stream=width,height,nb_frames,avg_frame_rate,r_frame_rate:stream_tags=rotate"
                            + ":stream_side_data=rotation:format=duration", "-of", "default=nw=1", path), true);
            String text = new String(readAll(process.getInputStream()), "UTF-8");
            if (!process.waitFor(TIMEOUT_MINUTES, TimeUnit.MINUTES) || process.exitValue() != 0) {
                process.destroyForcibly();
                return null;
            }
            Map<String, String> values = new HashMap<>();
            for (String line : text.split("\n")) {
                int eq = line.indexOf('=');
                if (eq > 0 && !values.containsKey(line.substring(0, eq))) {
                    values.put(line.substring(0, eq).trim(), line.substring(eq + 1).trim());
                }
            }
            Info info = new Info();
            info.width = (int) number(values.get("width"));
            info.height = (int) number(values.get("height"));
            if (info.width <= 0 || info.height <= 0) {
                return null;
            }
            info.fps = rate(values.get("avg_frame_rate"));
            if (info.fps <= 0) {
                info.fps = rate(values.get("r_frame_rate"));
            }
            double seconds = number(values.get("duration"));
            info.durationMs = (int) Math.round(seconds * 1000);
            info.frames = (int) number(values.get("nb_frames"));
            if (info.frames <= 0) {
                info.frames = (int) Math.round(seconds * info.fps);
            }
            if (values.containsKey("TAG:rotate")) {
                info.rotation = (int) number(values.get("TAG:rotate"));
            } else {
                info.rotation = -(int) number(values.get("rotation"));
            }
            info.rotation = ((info.rotation % 360) + 360) % 360;
            return info;
        } catch (IOException e) {
            return null;
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return null;
        }
    }

    /**
     * The length in milliseconds of the file or address (http:, https:) (its container's, as ffprobe tells it), or 0
     * when it is nothing ffprobe reads.
     */
    public static int durationMs(String path) {
        if (path == null || !path.matches("https?://.*") && !new File(path).isFile()) {
            return 0;
        }
        try {
            Process process = start("ffprobe", Arrays.asList("-v", "error", "-show_entries", "format=duration",
                    "-of", "default=nw=1:nk=1", path), true);
            String text = new String(readAll(process.getInputStream()), "UTF-8").trim();
            if (!process.waitFor(TIMEOUT_MINUTES, TimeUnit.MINUTES) || process.exitValue() != 0) {
                process.destroyForcibly();
                return 0;
            }
            return (int) Math.round(number(text) * 1000);
        } catch (IOException e) {
            return 0;
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return 0;
        }
    }

    private static double number(String value) {
        try {
            return value == null ? 0 : Double.parseDouble(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static double rate(String value) {
        if (value == null) {
            return 0;
        }
        int slash = value.indexOf('/');
        if (slash < 0) {
            return number(value);
        }
        double den = number(value.substring(slash + 1));
        return den == 0 ? 0 : number(value.substring(0, slash)) / den;
    }

    /**
     * The picture at the time (seconds from the start), turned upright as players show it and scaled to
     * width x height, as ARGB pixels; null when ffmpeg gives no picture there.
     */
    public static int[] frame(String path, double seconds, int width, int height) {
        try {
            List<String> args = new ArrayList<>(Arrays.asList("-nostdin", "-loglevel", "error"));
            if (seconds > 0) {
                args.add("-ss");
                args.add(String.valueOf(seconds));
            }
            args.addAll(Arrays.asList("-i", path, "-an", "-frames:v", "1", "-vf", "scale=" + width + ":" + height,
                    "-f", "rawvideo", "-pix_fmt", "argb", "-"));
            Process process = start("ffmpeg", args, true);
            byte[] raw = readAll(process.getInputStream());
            if (!process.waitFor(TIMEOUT_MINUTES, TimeUnit.MINUTES)) {
                process.destroyForcibly();
                return null;
            }
            if (raw.length < width * height * 4) {
                return null;
            }
            int[] pixels = new int[width * height];
            for (int i = 0, j = 0; i < pixels.length; i++, j += 4) {
                pixels[i] = ((raw[j] & 0xff) << 24) | ((raw[j + 1] & 0xff) << 16) | ((raw[j + 2] & 0xff) << 8) | (raw[j + 3] & 0xff);
            }
            return pixels;
        } catch (IOException e) {
            return null;
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return null;
        }
    }

    /**
     * One MP4 being encoded (H.264 without sound; the callers add the sound afterwards) by an ffmpeg process from
     * frames handed over as the ARGB pixels of Bitmap.getPixels, one row after another.
     */
    public static final class Encoder {
        private final Process process;
        private final OutputStream input;
        private final int width;
        private final int height;

        private Encoder(Process process, int width, int height) {
            this.process = process;
            this.input = new BufferedOutputStream(process.getOutputStream(), 1 << 20);
            this.width = width;
            this.height = height;
        }

        /** Starts the MP4 at outPath of width x height frames, each lasting num / den of a second; null on failure. */
        public static Encoder start(String outPath, int width, int height, int num, int den, int bitRate) {
            if (outPath == null || num <= 0 || den <= 0) {
                return null;
            }
            try {
                return new Encoder(ffmpegReadingInput(Arrays.asList("-loglevel", "error", "-y",
                        "-f", "rawvideo", "-pix_fmt", "bgra", "-s", width + "x" + height,
                        "-framerate", den + "/" + num, "-i", "-",
                        "-c:v", "libopenh264", "-b:v", String.valueOf(bitRate), "-pix_fmt", "yuv420p", outPath)), width, height);
            } catch (IOException e) {
                return null;
            }
        }

        /** The next frame; 0, or FAILED. */
        public synchronized int write(int[] argb) {
            if (argb == null || argb.length < width * height) {
                return FAILED;
            }
            ByteBuffer frame = ByteBuffer.allocate(width * height * 4).order(ByteOrder.LITTLE_ENDIAN);
            frame.asIntBuffer().put(argb, 0, width * height);
            try {
                input.write(frame.array());
                return 0;
            } catch (IOException e) {
                return FAILED;
            }
        }

        /** Ends the MP4: 0 once ffmpeg has written it. */
        public synchronized int finish() {
            try {
                input.close();
                return process.waitFor(TIMEOUT_MINUTES, TimeUnit.MINUTES) && process.exitValue() == 0 ? 0 : FAILED;
            } catch (IOException e) {
                return FAILED;
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return FAILED;
            } finally {
                process.destroy();
            }
        }
    }

    /**
     * One decoding of a video into its stored frames (not turned), each an int[] of ARGB pixels,
     * read in order from an ffmpeg process; seek starts it anew at a frame.
     */
    public static final class Frames {
        public final String path;
        public final Info info;
        private int nextFrame;
        private Process process;
        private DataInputStream in;

        private Frames(String path, Info info) {
            this.path = path;
            this.info = info;
        }

        public static Frames open(String path) {
            Info info = probe(path);
            return info == null ? null : new Frames(path, info);
        }

        public synchronized void seek(int frame) {
            close();
            nextFrame = Math.max(0, frame);
        }

        /** The next frame, or null at the end of the video or when ffmpeg fails. */
        public synchronized int[] next() {
            try {
                if (process == null) {
                    List<String> args = new ArrayList<>(Arrays.asList("-nostdin", "-loglevel", "error", "-noautorotate"));
                    if (nextFrame > 0 && info.fps > 0) {
                        args.add("-ss");
                        args.add(String.valueOf(nextFrame / info.fps));
                    }
                    args.addAll(Arrays.asList("-i", path, "-an", "-f", "rawvideo", "-pix_fmt", "argb", "-"));
                    process = start("ffmpeg", args, true);
                    in = new DataInputStream(process.getInputStream());
                }
                byte[] raw = new byte[info.width * info.height * 4];
                in.readFully(raw);
                nextFrame++;
                int[] pixels = new int[info.width * info.height];
                for (int i = 0, j = 0; i < pixels.length; i++, j += 4) {
                    pixels[i] = ((raw[j] & 0xff) << 24) | ((raw[j + 1] & 0xff) << 16) | ((raw[j + 2] & 0xff) << 8) | (raw[j + 3] & 0xff);
                }
                return pixels;
            } catch (EOFException e) {
                close();
                return null;
            } catch (IOException e) {
                close();
                return null;
            }
        }

        /** The frame at the index, or null past the end. */
        public synchronized int[] frameAt(int frame) {
            seek(frame);
            int[] pixels = next();
            close();
            return pixels;
        }

        public synchronized void close() {
            if (process != null) {
                process.destroy();
                process = null;
                in = null;
            }
        }
    }
}
