// Stand-in, at the host (Robolectric, registered in robolectric.properties), for the native GIF
// decoder "gif" behind com.meltavex.library.gif.GifJni: the JDK's own GIF reader (javax.imageio)
// decodes every frame, laid over the ones before as the GIF's disposal says, and write() copies (or
// scales) a frame's pixels into the Android Bitmap. A handle of 0 answers a GIF that does not decode.
package com.meltavex.library.gif;

import android.graphics.Bitmap;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.metadata.IIOMetadata;
import javax.imageio.stream.ImageInputStream;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/**
 * Decodes the whole GIF when it opens into full-canvas ARGB frames and keeps them in a static map
 * under a handle that counts up from 1. The other calls look the handle up under that map's lock,
 * and a closed or unknown handle gives 0, false or no write. decodeFrame only records which frame
 * write copies from, and that frame starts at 0. So write uses the first frame until decodeFrame
 * picks another.
 */
@Implements(className = "com.meltavex.library.gif.GifJni", isInAndroidSdk = false)
public class ShadowGifJni {

    /** A frame with no delay is shown this long (ms), as browsers do. */
    private static final int DEFAULT_DELAY_MS = 100;

    private static final Map<Integer, Decoded> OPEN = new HashMap<>();
    private static int sNextHandle = 1;

    private static final class Decoded {
        int width;
        int height;
        final List<int[]> frames = new ArrayList<>();
        final List<Integer> delays = new ArrayList<>();
        int current;
    }

    @Implementation
    protected static int openFile(String filename) {
        if (filename == null) {
            return 0;
        }
        try (ImageInputStream in = ImageIO.createImageInputStream(new File(filename))) {
            return open(in);
        } catch (IOException | RuntimeException e) {
            return 0;
        }
    }

    @Implementation
    protected static int openMem(byte[] buf, int offset, int len) {
        if (buf == null) {
            return 0;
        }
        try (ImageInputStream in = ImageIO.createImageInputStream(new ByteArrayInputStream(buf, offset, len))) {
            return open(in);
        } catch (IOException | RuntimeException e) {
            return 0;
        }
    }

    private static int open(ImageInputStream in) throws IOException {
        if (in == null) {
            return 0;
        }
        Iterator<ImageReader> readers = ImageIO.getImageReadersByFormatName("gif");
        ImageReader reader = readers.next();
        try {
            reader.setInput(in);
            Decoded gif = new Decoded();
            Node screen = child(reader.getStreamMetadata().getAsTree("javax_imageio_gif_stream_1.0"), "LogicalScreenDescriptor");
            gif.width = attr(screen, "logicalScreenWidth");
            gif.height = attr(screen, "logicalScreenHeight");
            int count = reader.getNumImages(true);
            BufferedImage canvas = null;
            for (int i = 0; i < count; i++) {
                BufferedImage image = reader.read(i);
                IIOMetadata meta = reader.getImageMetadata(i);
                Node tree = meta.getAsTree("javax_imageio_gif_image_1.0");
                Node descriptor = child(tree, "ImageDescriptor");
                Node control = child(tree, "GraphicControlExtension");
                int x = attr(descriptor, "imageLeftPosition");
                int y = attr(descriptor, "imageTopPosition");
                if (canvas == null) {
                    gif.width = Math.max(gif.width, x + image.getWidth());
                    gif.height = Math.max(gif.height, y + image.getHeight());
                    canvas = new BufferedImage(gif.width, gif.height, BufferedImage.TYPE_INT_ARGB);
                }
                String disposal = control == null ? "none" : text(control, "disposalMethod");
                int[] before = "restoreToPrevious".equals(disposal)
                        ? canvas.getRGB(0, 0, gif.width, gif.height, null, 0, gif.width) : null;
                Graphics2D g = canvas.createGraphics();
                g.drawImage(image, x, y, null);
                g.dispose();
                gif.frames.add(canvas.getRGB(0, 0, gif.width, gif.height, null, 0, gif.width));
                int delay = control == null ? 0 : attr(control, "delayTime") * 10;
                gif.delays.add(delay > 0 ? delay : DEFAULT_DELAY_MS);
                if ("restoreToBackgroundColor".equals(disposal)) {
                    Graphics2D clear = canvas.createGraphics();
                    clear.setComposite(java.awt.AlphaComposite.Clear);
                    clear.fillRect(x, y, image.getWidth(), image.getHeight());
                    clear.dispose();
                } else if (before != null) {
                    canvas.setRGB(0, 0, gif.width, gif.height, before, 0, gif.width);
                }
            }
            if (gif.frames.isEmpty()) {
                return 0;
            }
            synchronized (OPEN) {
                int handle = sNextHandle++;
                OPEN.put(handle, gif);
                return handle;
            }
        } finally {
            reader.dispose();
        }
    }

    private static Node child(Node node, String name) {
        for (Node c = node == null ? null : node.getFirstChild(); c != null; c = c.getNextSibling()) {
            if (name.equals(c.getNodeName())) {
                return c;
            }
        }
        return null;
    }

    private static String text(Node node, String name) {
        NamedNodeMap attributes = node == null ? null : node.getAttributes();
        Node value = attributes == null ? null : attributes.getNamedItem(name);
        return value == null ? null : value.getNodeValue();
    }

    private static int attr(Node node, String name) {
        String value = text(node, name);
        try {
            return value == null ? 0 : Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static Decoded get(int ft) {
        synchronized (OPEN) {
            return OPEN.get(ft);
        }
    }

    @Implementation
    protected static void close(int ft) {
        synchronized (OPEN) {
            OPEN.remove(ft);
        }
    }

    @Implementation
    protected static int width(int ft) {
        Decoded gif = get(ft);
        return gif == null ? 0 : gif.width;
    }

    @Implementation
    protected static int height(int ft) {
        Decoded gif = get(ft);
        return gif == null ? 0 : gif.height;
    }

    /** The frame's delay in milliseconds. */
    @Implementation
    protected static int frameDelay(int ft, int i) {
        Decoded gif = get(ft);
        return gif == null || i < 0 || i >= gif.delays.size() ? 0 : gif.delays.get(i);
    }

    @Implementation
    protected static int frameCount(int ft) {
        Decoded gif = get(ft);
        return gif == null ? 0 : gif.frames.size();
    }

    /** Every frame is decoded when the GIF opens. */
    @Implementation
    protected static int frameCountPartial(int ft) {
        return frameCount(ft);
    }

    @Implementation
    protected static boolean decodeFrame(int ft, int i) {
        Decoded gif = get(ft);
        if (gif == null || i < 0 || i >= gif.frames.size()) {
            return false;
        }
        gif.current = i;
        return true;
    }

    /**
     * Copies the source rectangle (sx, sy, sw, sh) of the decoded frame to (dx, dy) in bmp, scaled
     * to dw x dh when scale is set, else cut to the smaller of the two sizes.
     */
    @Implementation
    protected static void write(int ft, Bitmap bmp, boolean scale, int sx, int sy, int sw, int sh,
                                int dx, int dy, int dw, int dh) {
        Decoded gif = get(ft);
        if (gif == null || bmp == null || sw <= 0 || sh <= 0 || dw <= 0 || dh <= 0) {
            return;
        }
        int[] frame = gif.frames.get(gif.current);
        int w = scale ? dw : Math.min(sw, dw);
        int h = scale ? dh : Math.min(sh, dh);
        w = Math.min(w, bmp.getWidth() - dx);
        h = Math.min(h, bmp.getHeight() - dy);
        if (w <= 0 || h <= 0) {
            return;
        }
        int[] out = new int[w * h];
        for (int y = 0; y < h; y++) {
            int fy = sy + (scale ? y * sh / dh : y);
            for (int x = 0; x < w; x++) {
                int fx = sx + (scale ? x * sw / dw : x);
                out[y * w + x] = fx < gif.width && fy < gif.height ? frame[fy * gif.width + fx] : 0;
            }
        }
        bmp.setPixels(out, 0, w, dx, dy, w, h);
    }
}
