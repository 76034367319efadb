/*
 * Extracts a zip archive read from a stream into a folder, but only when that folder has no
 * cascade3 subfolder yet; if it has one, the stream is closed and nothing is written. Each entry's
 * target path goes through resolveEntry, which compares canonical paths so that no entry lands
 * outside the output folder. Files are copied in 1024-byte chunks and folder entries are created
 * as folders. I/O errors are printed and rethrown, and the zip and output streams are closed in
 * the finally block.
 */
package com.obvadex.renren.utils;

import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class DiyUtils {

    /**
     * Starts and ends with a separator, so the check in unZipFile builds a path like
     * out//cascade3/, which File resolves the same as out/cascade3.
     */
    public final static String FACE_CASD_PATH = File.separator + "cascade3" + File.separator;
    private static final int BUFFER_SIZE = 1024;

    public static void unZipFile(InputStream stream, String outputDirectory) throws IOException {


        // An existing cascade3 folder marks an earlier extraction, so the archive is skipped, but
        // the caller's stream is still closed.
        File casdeFile = new File(outputDirectory + File.separator + FACE_CASD_PATH);
        if (casdeFile.exists()) {
            if(stream!=null){
                stream.close();
            }
            Log.d("libstickerme",outputDirectory);
            return;
        }

        ZipInputStream in = null;
        FileOutputStream out = null;
        try {
            in = new ZipInputStream(stream);
            ZipEntry entry = in.getNextEntry();
            while (entry != null) {

                File outputDir = new File(outputDirectory);
                outputDir.mkdirs();


                if (!entry.isDirectory()) {
                    File f = resolveEntry(outputDirectory, entry.getName());
                    f.getParentFile().mkdirs();
                    // The null check before this lets the finally block close only a file stream
                    // left open by a failed write.
                    f.createNewFile();
                    out = new FileOutputStream(f);
                    byte[] by = new byte[BUFFER_SIZE];
                    int c;
                    while ((c = in.read(by)) > 0) {
                        out.write(by, 0, c);
                        out.flush();
                    }
                    out.close();
                    // Clearing out stops the finally block from closing this stream a second time.
                    out = null;
                    Log.d("libstickerme",f.getAbsolutePath());
                } else {
                    String name = entry.getName();
                    // Directory entry names end with one separator character, which is cut off
                    // before resolving the path.
                    name = name.substring(0, name.length() - 1);
                    File f = resolveEntry(outputDirectory, name);
                    f.mkdirs();
                }

                entry = in.getNextEntry();


            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            throw e;
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } finally {
            if (in != null) {
                in.close();
            }

            if (out != null) {
                out.close();
            }
        }
    }

    /**
     * Joins name to outputDirectory and throws when the canonical result is neither the base
     * folder itself nor somewhere beneath it. Canonical paths resolve ".." and links, so an entry
     * named "../x" is rejected.
     */
    private static File resolveEntry(String outputDirectory, String name) throws IOException {
        String basePath = new File(outputDirectory + File.separator).getCanonicalPath();
        File f = new File(outputDirectory + File.separator + name);
        String path = f.getCanonicalPath();
        // The trailing separator is needed: with base /data/out, the path /data/out2/x starts with
        // "/data/out" but not with "/data/out/", so it is rejected.
        String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
        if (!path.equals(basePath) && !path.startsWith(prefix)) {
            throw new IOException("Zip entry is outside of the target directory: " + name);
        }
        return f;
    }
}
