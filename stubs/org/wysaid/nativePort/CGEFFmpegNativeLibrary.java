// Stand-in for gpuimage-plus (org.wysaid.nativePort.CGEFFmpegNativeLibrary): no native filter/encoder
// here, so "generating" a filtered video copies the source video unchanged to the output path.
package org.wysaid.nativePort;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class CGEFFmpegNativeLibrary {

    /**
     * The filter, blend and mute arguments are ignored here, so the copy keeps the source's audio
     * even with mute set; gpuimage-plus applies the filter and can drop the audio.
     */
    public static boolean generateVideoWithFilter(String outputFilename, String inputFilename, String filterConfig,
                                                  float filterIntensity, Bitmap blendImage,
                                                  CGENativeLibrary.TextureBlendMode blendMode, float blendIntensity,
                                                  boolean mute) {
        if (outputFilename == null || inputFilename == null || !new File(inputFilename).isFile()) {
            return false;
        }
        File out = new File(outputFilename);
        if (out.getParentFile() != null) {
            out.getParentFile().mkdirs();
        }
        try (InputStream in = new FileInputStream(inputFilename); OutputStream os = new FileOutputStream(out)) {
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                os.write(buf, 0, n);
            }
            return true;
        } catch (IOException e) {
            out.delete();
            return false;
        }
    }
}
