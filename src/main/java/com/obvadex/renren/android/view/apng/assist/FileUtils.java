package com.obvadex.renren.android.view.apng.assist;

import com.obvadex.library.apng.ApngReader;
import com.obvadex.renren.android.base.RenrenApplication;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * File helpers of the APNG players: checks and sizes of APNG files, deleting cached files.
 */
public class FileUtils {

    private static final String ASSETS_PREFIX = "assets://";

    /** Whether the file is an animated PNG (PNG signature, acTL chunk, image data). */
    public static boolean isApng(File file) {
        if (file == null || !file.isFile()) {
            return false;
        }
        try {
            new ApngReader(file.getAbsolutePath());
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * @return {width, height} from the PNG header, or null when the file is no PNG
     */
    public static int[] getApngWH(String path) {
        if (path == null) {
            return null;
        }
        byte[] head = new byte[24];
        InputStream in = null;
        try {
            in = new FileInputStream(path);
            int read = 0;
            while (read < head.length) {
                int n = in.read(head, read, head.length - read);
                if (n < 0) {
                    return null;
                }
                read += n;
            }
        } catch (IOException e) {
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
        if ((head[0] & 0xff) != 0x89 || head[1] != 'P' || head[2] != 'N' || head[3] != 'G'
                || head[12] != 'I' || head[13] != 'H' || head[14] != 'D' || head[15] != 'R') {
            return null;
        }
        return new int[]{readInt(head, 16), readInt(head, 20)};
    }

    /**
     * @return {width, height, number of frames, number of plays} of an APNG, or null when it is none
     */
    public static int[] getApngDetail(String path) {
        int[] wh = getApngWH(path);
        if (wh == null) {
            return null;
        }
        try {
            ApngReader reader = new ApngReader(path);
            return new int[]{wh[0], wh[1], reader.getACTL().getNumFrames(), reader.getACTL().getNumPlays()};
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * The file to read an APNG from: an "assets://" path is copied to the APNG working folder first.
     *
     * @return the file, or null when it is missing
     */
    public static File processApngFile(String path) {
        if (path == null) {
            return null;
        }
        if (!path.startsWith(ASSETS_PREFIX)) {
            File file = new File(path);
            return file.exists() ? file : null;
        }
        String assetPath = path.substring(ASSETS_PREFIX.length());
        File dir = ApngDownloadUtil.getWorkingDir();
        if (dir == null) {
            dir = RenrenApplication.getContext().getCacheDir();
        }
        File file = new File(dir, assetPath.replace('/', '_'));
        if (file.exists() && file.length() > 0) {
            return file;
        }
        InputStream in = null;
        OutputStream out = null;
        try {
            in = RenrenApplication.getContext().getAssets().open(assetPath);
            out = new FileOutputStream(file);
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return file;
        } catch (IOException e) {
            file.delete();
            return null;
        } finally {
            try {
                if (in != null) in.close();
                if (out != null) out.close();
            } catch (IOException ignored) {
            }
        }
    }

    public static boolean deleteFile(String path) {
        return path != null && deleteFile(new File(path));
    }

    public static boolean deleteFile(File file) {
        return file != null && file.exists() && file.delete();
    }

    /** Deletes the folder with all it holds. */
    public static void deleteDir(File dir) {
        if (dir == null || !dir.exists()) {
            return;
        }
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                if (child.isDirectory()) {
                    deleteDir(child);
                } else {
                    child.delete();
                }
            }
        }
        dir.delete();
    }

    /** The file name without its extension. */
    public static String getBaseName(String fileName) {
        if (fileName == null) {
            return null;
        }
        int dot = fileName.lastIndexOf('.');
        return dot < 0 ? fileName : fileName.substring(0, dot);
    }

    private static int readInt(byte[] b, int offset) {
        return ((b[offset] & 0xff) << 24) | ((b[offset + 1] & 0xff) << 16) | ((b[offset + 2] & 0xff) << 8) | (b[offset + 3] & 0xff);
    }
}
