/*
 * Extracts a zip archive from a stream into a folder. Each entry name is resolved against the
 * folder, and the result is kept only if its canonical path starts with the folder's canonical
 * path plus a separator. Directory entries are created, and file entries are streamed out through
 * an 8 KB buffer. The archive stream is closed at the end, including when an error is thrown.
 */
package com.obvadex.renren.android.ui.emotion.common;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Helpers of the downloaded emotion packages.
 */
public class DiyUtils {

    /**
     * Unpacks the zip archive read from the stream into the folder (created when missing); entries
     * that would land outside the folder are skipped.
     */
    public static void unZipFile(InputStream inputStream, String toDirectory) throws IOException {
        File dir = new File(toDirectory);
        if (!dir.exists() && !dir.mkdirs()) {
            throw new IOException("cannot create " + toDirectory);
        }
        // The trailing separator matters. For the folder /a/emoji, the entry "../emoji2/x"
        // resolves to /a/emoji2/x, which starts with "/a/emoji" but not with "/a/emoji/".
        String dirPath = dir.getCanonicalPath() + File.separator;
        ZipInputStream zip = new ZipInputStream(inputStream);
        try {
            byte[] buffer = new byte[8192];
            ZipEntry entry;
            while ((entry = zip.getNextEntry()) != null) {
                File target = new File(dir, entry.getName());
                // Entries that resolve outside the folder are dropped silently, and so is an entry
                // naming the folder itself, since its path lacks the trailing separator.
                if (!target.getCanonicalPath().startsWith(dirPath)) {
                    continue;
                }
                if (entry.isDirectory()) {
                    target.mkdirs();
                    continue;
                }
                File parent = target.getParentFile();
                if (parent != null && !parent.exists()) {
                    parent.mkdirs();
                }
                // An existing file at the target is overwritten.
                OutputStream out = new FileOutputStream(target);
                try {
                    int n;
                    // read returns -1 at the end of the current entry, not at the end of the
                    // archive.
                    while ((n = zip.read(buffer)) != -1) {
                        out.write(buffer, 0, n);
                    }
                } finally {
                    out.close();
                }
            }
        } finally {
            // Closing the ZipInputStream also closes the caller's inputStream.
            zip.close();
        }
    }
}
