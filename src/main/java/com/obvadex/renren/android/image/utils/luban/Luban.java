/*
 * Collects file sources through chained calls, then compresses each one either on the calling
 * thread with get or on background threads with launch. compress reads the picture twice: once for
 * its bounds and once sampled down by computeSize. It then writes the result to the file chosen by
 * targetFile. The settings (target folder, size threshold, filter, rename and compress listeners)
 * are read when each file is compressed, so they should be set before get or launch.
 */
package com.obvadex.renren.android.image.utils.luban;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Image compression before upload or editing: the picture is sampled down by the size of its long
 * side and written again as JPEG (quality 60) into the target folder. Files under ignoreBy KB and
 * paths the filter refuses are handed back as they are.
 */
public class Luban {

    private static final int QUALITY = 60;

    private final Context context;
    private final List<InputStreamProvider> providers = new ArrayList<>();
    private String targetDir;
    /**
     * In KB. With the default, a file of at most 100 × 1024 = 102400 bytes is returned as is.
     */
    private int ignoreSizeKb = 100;
    private CompressionPredicate predicate;
    private OnCompressListener listener;
    private OnRenameListener renameListener;
    /**
     * Bound to the main looper, so every listener callback runs on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    private Luban(Context context) {
        this.context = context;
    }

    public static Luban with(Context context) {
        return new Luban(context);
    }

    public Luban load(final String path) {
        // The provider opens a new stream on each call, because compress reads the file twice.
        providers.add(new InputStreamProvider() {
            @Override
            public InputStream open() throws IOException {
                return new FileInputStream(path);
            }

            @Override
            public String getPath() {
                return path;
            }
        });
        return this;
    }

    public Luban load(File file) {
        return load(file.getAbsolutePath());
    }

    public Luban ignoreBy(int sizeKb) {
        this.ignoreSizeKb = sizeKb;
        return this;
    }

    public Luban setTargetDir(String targetDir) {
        this.targetDir = targetDir;
        return this;
    }

    public Luban filter(CompressionPredicate predicate) {
        this.predicate = predicate;
        return this;
    }

    public Luban setRenameListener(OnRenameListener renameListener) {
        this.renameListener = renameListener;
        return this;
    }

    public Luban setCompressListener(OnCompressListener listener) {
        this.listener = listener;
        return this;
    }

    /** Compresses on a worker thread; the listener hears on the main thread. */
    public void launch() {
        for (final InputStreamProvider provider : providers) {
            // Starts one thread per file, so with several files their callbacks may interleave in
            // any order.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    post(new Runnable() {
                        @Override
                        public void run() {
                            if (listener != null) listener.onStart();
                        }
                    });
                    try {
                        final File result = compress(provider);
                        post(new Runnable() {
                            @Override
                            public void run() {
                                if (listener != null) listener.onSuccess(result);
                            }
                        });
                    } catch (final Throwable e) {
                        post(new Runnable() {
                            @Override
                            public void run() {
                                if (listener != null) listener.onError(e);
                            }
                        });
                    }
                }
            }).start();
        }
    }

    /** Compresses on the calling thread. */
    public List<File> get() throws IOException {
        List<File> files = new ArrayList<>();
        for (InputStreamProvider provider : providers) {
            // The first failure throws, and the files finished before it are not returned.
            files.add(compress(provider));
        }
        return files;
    }

    private void post(Runnable runnable) {
        handler.post(runnable);
    }

    private File compress(InputStreamProvider provider) throws IOException {
        String path = provider.getPath();
        File source = new File(path);
        // A file that does not exist is also returned as is, since its length is then 0.
        if ((predicate != null && !predicate.apply(path)) || source.length() <= ignoreSizeKb * 1024L) {
            return source;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the size into outWidth and outHeight; no pixels are allocated.
        options.inJustDecodeBounds = true;
        InputStream in = provider.open();
        try {
            BitmapFactory.decodeStream(in, null, options);
        } finally {
            in.close();
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = computeSize(options.outWidth, options.outHeight);
        in = provider.open();
        Bitmap bitmap;
        try {
            bitmap = BitmapFactory.decodeStream(in, null, options);
        } finally {
            in.close();
        }
        // A file that is not a decodable picture ends here.
        if (bitmap == null) {
            throw new IOException("cannot decode " + path);
        }
        File out = targetFile(path);
        FileOutputStream fos = new FileOutputStream(out);
        try {
            bitmap.compress(Bitmap.CompressFormat.JPEG, QUALITY, fos);
        } finally {
            fos.close();
            // The decoded bitmap is freed even when writing fails.
            bitmap.recycle();
        }
        return out;
    }

    private File targetFile(String sourcePath) {
        // Falls back to the app's cache folder when no target folder is set.
        File dir = TextUtils.isEmpty(targetDir) ? context.getCacheDir() : new File(targetDir);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // The name is the time plus a random number from 0 to 999. A rename result that is not
        // empty replaces it.
        String name = System.currentTimeMillis() + "_" + (int) (Math.random() * 1000) + ".jpg";
        if (renameListener != null) {
            String renamed = renameListener.rename(sourcePath);
            if (!TextUtils.isEmpty(renamed)) {
                name = renamed;
            }
        }
        return new File(dir, name);
    }

    /** The sample size by the picture's long side and its aspect. */
    static int computeSize(int width, int height) {
        // Odd sizes are rounded up to even first.
        int srcWidth = width % 2 == 1 ? width + 1 : width;
        int srcHeight = height % 2 == 1 ? height + 1 : height;
        int longSide = Math.max(srcWidth, srcHeight);
        int shortSide = Math.min(srcWidth, srcHeight);
        if (longSide == 0) {
            return 1;
        }
        float scale = (float) shortSide / longSide;
        // Near-square pictures, with an aspect above 0.5625 (9:16). A 3000x4000 photo has aspect
        // 0.75 and long side 4000, so it is sampled by 2, keeping every second pixel.
        if (scale <= 1 && scale > 0.5625) {
            if (longSide < 1664) {
                return 1;
            } else if (longSide < 4990) {
                return 2;
            } else if (longSide < 10240) {
                return 4;
            } else {
                return Math.max(1, longSide / 1280);
            }
        } else if (scale <= 0.5625 && scale > 0.5) {
            // Between 9:16 and 1:2, the sample grows by one for every 1280 pixels of long side:
            // 1080x2000 gives 2000/1280 = 1.
            return Math.max(1, longSide / 1280);
        } else {
            // Narrow pictures: 1000x4000 has aspect 0.25, so 4000/(1280/0.25) = 0.78, which rounds
            // up to 1.
            return Math.max(1, (int) Math.ceil(longSide / (1280.0 / scale)));
        }
    }
}
