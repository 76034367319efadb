// Stand-in for android-gif-drawable (pl.droidsonroids.gif): the served versions need a native library that does not
// load under Robolectric and differ from the code's calls. This one decodes and shows the first frame only
// (BitmapFactory reads GIF files); start/stop only flip the running state and never animate.
package pl.droidsonroids.gif;

import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class GifDrawable extends BitmapDrawable implements Animatable {

    private final List<AnimationListener> listeners = new ArrayList<>();
    private final Uri uri;
    private boolean running;
    private int loopCount;

    private static Bitmap require(Bitmap bitmap) throws IOException {
        if (bitmap == null) {
            throw new IOException("not a decodable image");
        }
        return bitmap;
    }

    public GifDrawable(String filePath) throws IOException {
        super(Resources.getSystem(), require(BitmapFactory.decodeFile(filePath)));
        uri = Uri.fromFile(new File(filePath));
    }

    public GifDrawable(File file) throws IOException {
        this(file.getPath());
    }

    public GifDrawable(Resources res, int id) throws IOException {
        super(res, require(BitmapFactory.decodeResource(res, id)));
        uri = null;
    }

    public GifDrawable(AssetManager assets, String assetName) throws IOException {
        this(assets.open(assetName));
    }

    public GifDrawable(InputStream stream) throws IOException {
        super(Resources.getSystem(), require(BitmapFactory.decodeStream(stream)));
        uri = null;
    }

    public GifDrawable(byte[] bytes) throws IOException {
        super(Resources.getSystem(), require(BitmapFactory.decodeByteArray(bytes, 0, bytes.length)));
        uri = null;
    }

    @Override
    public void start() {
        running = true;
    }

    @Override
    public void stop() {
        running = false;
    }

    public void pause() {
        running = false;
    }

    @Override
    public boolean isRunning() {
        return running;
    }

    public void setLoopCount(int loopCount) {
        this.loopCount = loopCount;
    }

    public int getLoopCount() {
        return loopCount;
    }

    /** Only the first frame is decoded, so every frame index gives it. */
    public Bitmap seekToFrameAndGet(int frameIndex) {
        return getBitmap();
    }

    public void addAnimationListener(AnimationListener listener) {
        listeners.add(listener);
    }

    public void recycle() {
        running = false;
        if (getBitmap() != null) {
            getBitmap().recycle();
        }
    }

    /** The file the drawable was read from, or null. */
    public Uri getUri() {
        return uri;
    }
}
