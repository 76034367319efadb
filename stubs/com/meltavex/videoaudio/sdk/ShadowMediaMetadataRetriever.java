// Stand-in, at the host (Robolectric, registered in robolectric.properties), for Android's native
// media retriever behind android.media.MediaMetadataRetriever (the platform's "media_jni" and its
// decoders), which the host lacks (its own shadow answers null): the members the program calls (and
// Android's ThumbnailUtils, which the gallery's video tiles use, and Glide's video decoder, which the album
// picker's video tiles use and which hands over an open file) read a local video's length, size and
// rotation with ffprobe and take a frame, as stored or scaled to fit a size, with ffmpeg
// (-ss … -frames:v 1 to a PNG, turned upright as Android turns it, decoded with BitmapFactory),
// through the served ffmpeg programs (FFmpegProgram). A file ffmpeg can't read gives null, as a
// retriever that finds no video does.
package com.meltavex.videoaudio.sdk;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.net.Uri;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@Implements(MediaMetadataRetriever.class)
public class ShadowMediaMetadataRetriever {

    private String path;
    private FFmpegProgram.Info info;
    /** The copy of an open file's bytes that a file descriptor source is read from (deleted at release). */
    private File copy;

    /** A local file, as Android opens it; a missing one is refused as Android refuses it. */
    @Implementation
    protected void setDataSource(String path) throws IllegalArgumentException {
        if (path == null || !new File(path).isFile()) {
            throw new IllegalArgumentException("setDataSource failed: " + path);
        }
        this.path = path;
        this.info = FFmpegProgram.probe(path);
    }

    /** A file URI (or a bare path); other schemes are not readable here. */
    @Implementation
    protected void setDataSource(Context context, Uri uri) throws IllegalArgumentException, SecurityException {
        if (uri == null) {
            throw new IllegalArgumentException("null uri");
        }
        String scheme = uri.getScheme();
        setDataSource(scheme == null || "file".equals(scheme) ? uri.getPath() : uri.toString());
    }

    /** An open file (Glide hands a content URI's video over so): read as the whole file. */
    @Implementation
    protected void setDataSource(FileDescriptor fd) throws IllegalArgumentException {
        setDataSource(fd, 0, 0x7ffffffffffffffL);
    }

    /**
     * length bytes of an open file from offset (its end when shorter), copied into a file of their own that ffmpeg
     * reads; the descriptor's own position is left as it was, as Android's retriever leaves it.
     */
    @Implementation
    protected void setDataSource(FileDescriptor fd, long offset, long length) throws IllegalArgumentException {
        if (fd == null || !fd.valid() || offset < 0 || length < 0) {
            throw new IllegalArgumentException("setDataSource failed: " + fd);
        }
        if (copy != null) {
            copy.delete();
        }
        try {
            copy = File.createTempFile("retriever", ".media");
            FileChannel in = new FileInputStream(fd).getChannel(); // not closed: the caller owns the descriptor
            long end = offset + length < 0 ? Long.MAX_VALUE : offset + length;
            try (FileChannel out = new FileOutputStream(copy).getChannel()) {
                for (long at = offset, n = 1; at < end && n > 0; at += n) {
                    n = in.transferTo(at, end - at, out); // by position: the descriptor's own stays
                }
            }
        } catch (IOException e) {
            throw new IllegalArgumentException("setDataSource failed: " + e);
        }
        setDataSource(copy.getPath());
    }

    @Implementation
    protected String extractMetadata(int keyCode) {
        if (info == null) {
            return null;
        }
        switch (keyCode) {
            case MediaMetadataRetriever.METADATA_KEY_DURATION:
                return String.valueOf(info.durationMs);
            case MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH:
                return String.valueOf(info.width);
            case MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT:
                return String.valueOf(info.height);
            case MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION:
                return String.valueOf(info.rotation);
            default:
                return null;
        }
    }

    @Implementation
    protected Bitmap getFrameAtTime() {
        return getFrameAtTime(-1, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
    }

    /** The frame at timeUs (a negative time: the first one), or null. */
    @Implementation
    protected Bitmap getFrameAtTime(long timeUs, int option) {
        return frame(timeUs, 0, 0);
    }

    /** As getFrameAtTime(timeUs, option); the frames here are ARGB_8888 whatever params prefer. */
    @Implementation
    protected Bitmap getFrameAtTime(long timeUs, int option, MediaMetadataRetriever.BitmapParams params) {
        return frame(timeUs, 0, 0);
    }

    /** The frame at timeUs, scaled to fit dstWidth x dstHeight with its aspect kept, as Android scales it. */
    @Implementation
    protected Bitmap getScaledFrameAtTime(long timeUs, int option, int dstWidth, int dstHeight) {
        return frame(timeUs, dstWidth, dstHeight);
    }

    @Implementation
    protected Bitmap getScaledFrameAtTime(long timeUs, int option, int dstWidth, int dstHeight,
                                          MediaMetadataRetriever.BitmapParams params) {
        return frame(timeUs, dstWidth, dstHeight);
    }

    /** A cover picture stored in the file is not read here: null, as for a file with none (the callers then take a frame). */
    @Implementation
    protected byte[] getEmbeddedPicture() {
        return null;
    }

    /** The frame at timeUs (a negative time: the first one), fit into dstWidth x dstHeight when they are set. */
    private Bitmap frame(long timeUs, int dstWidth, int dstHeight) {
        if (info == null) {
            return null;
        }
        File png = null;
        try {
            png = File.createTempFile("frame", ".png");
            List<String> args = new ArrayList<>(Arrays.asList("-nostdin", "-loglevel", "error", "-y"));
            if (timeUs > 0) {
                args.add("-ss");
                args.add(String.valueOf(timeUs / 1000000.0));
            }
            args.addAll(Arrays.asList("-i", path, "-an", "-frames:v", "1"));
            if (dstWidth > 0 && dstHeight > 0) {
                args.add("-vf");
                args.add("scale=" + dstWidth + ":" + dstHeight + ":force_original_aspect_ratio=decrease");
            }
            args.add(png.getPath());
            if (FFmpegProgram.ffmpeg(args) != 0 || png.length() == 0) {
                return null;
            }
            return BitmapFactory.decodeFile(png.getPath());
        } catch (IOException e) {
            return null;
        } finally {
            if (png != null) {
                png.delete();
            }
        }
    }

    @Implementation
    protected void release() throws IOException {
        path = null;
        info = null;
        if (copy != null) {
            copy.delete();
            copy = null;
        }
    }
}
