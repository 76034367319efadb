/*
 * Shows a horizontal strip of video thumbnails, one slot per time step, whose number is derived
 * from the video length and the source mode. Each bound slot computes a millisecond offset that
 * serves as its cache key. The bitmap is served at once from the memory cache if present;
 * otherwise one thread-pool task per key is started. When the task finishes, mTaskCallback stores
 * the bitmap in the disk and memory caches. It then hands the bitmap to every waiting ViewHolder,
 * which posts it to the shared handler and shows it only if the view still shows that key.
 */
package com.obvadex.renren.android.shortvideo.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.obvadex.renren.android.shortvideo.pics.BitmapCallback;
import com.obvadex.renren.android.shortvideo.pics.CutVideoUpdateUiInterface;
import com.obvadex.renren.android.shortvideo.pics.DiskLruCache;
import com.obvadex.renren.android.shortvideo.pics.LruCache;
import com.obvadex.renren.android.shortvideo.pics.MyThreadPoolTask;
import com.obvadex.renren.android.shortvideo.pics.PicFromVideoUtils;
import com.obvadex.renren.android.shortvideo.pics.ThreadPoolManager;
import com.obvadex.renren.android.shortvideo.util.LogUtils;

import java.io.File;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;

public class HorizontalListViewAdapter extends BaseAdapter {
    private Context mContext;

    private LruCache<String, Bitmap> mMemoryCache = null;

    private ThreadPoolManager poolManager;

    /**
     * Waiting callbacks by frame key. A key is present only while a pool task for it is in flight,
     * and soft references let a discarded holder's callback be collected and then skipped at
     * delivery.
     */
    private HashMap<String, ArrayList<SoftReference<BitmapCallback>>> mCallbacks = new HashMap<String, ArrayList<SoftReference<BitmapCallback>>>();

    /**
     * 32 * 1024 * 1024 = 33,554,432 bytes, passed as the disk cache size limit.
     */
    private static final int DISK_MAX_SIZE = 32 * 1024 * 1024;

    private DiskLruCache mDiskCacke = null;

    private int width;
    private int height;
    private int listSize;

    /**
     * Shared by all holders. It is built with no Looper argument, so it posts to the Looper of the
     * thread that first initialized this class.
     */
    private static MyHandler handler = new MyHandler();

    private static class MyHandler extends Handler {
    }

    private static class ViewHolder {
        public ImageView imageView;
        public String currentKey;
        /**
         * The key is compared when the posted runnable runs. If the view was rebound to another
         * slot while loading, currentKey has changed and the late bitmap is dropped.
         */
        public BitmapCallback callback = new BitmapCallback() {

            @Override
            public void onReady(final String url, final Bitmap bitmap) {

                handler.post(new Runnable() {

                    @Override
                    public void run() {
                        if (url != null && url.equals(currentKey)) {
                            imageView.setImageBitmap(bitmap);
                        }
                    }

                });

            }

        };
    }

    /**
     * Reset at the start of every getView, so it carries nothing between calls.
     */
    private ViewHolder holder = null;
    private int defaultPicId;
    private CutVideoUpdateUiInterface mCutVideoUpdateUiInterface;
    private int mSelectVideoFrom;

    public HorizontalListViewAdapter(Context context,
                                     LruCache<String, Bitmap> memoryCache, ThreadPoolManager manager,
                                     int width, int height, int defaultPicId, CutVideoUpdateUiInterface anInterface, int mSelectVideoFrom) {
        this.mContext = context;
        this.mSelectVideoFrom = mSelectVideoFrom;
        // Mode 2 gets one slot per 37.5 s past 300 s, other modes one per 7.5 s past 60 s, else 8.
        // For example, 600 s in mode 2 gives 600 / 37.5 + 1 = 17, and 120 s in another mode gives
        // 120 / 7.5 + 1 = 17.
        if (mSelectVideoFrom == 2) {
            if (PicFromVideoUtils.getPicFromVideoUtils().getSeconds() > 300) {
                listSize = (int) ((PicFromVideoUtils.getPicFromVideoUtils().getSeconds()) / 37.5 + 1);
            } else {
                listSize = 8;
            }
        } else {
            if (PicFromVideoUtils.getPicFromVideoUtils().getSeconds() > 60) {
                listSize = (int) ((PicFromVideoUtils.getPicFromVideoUtils().getSeconds()) / 7.5 + 1);
            } else {
                listSize = 8;
            }
        }
        this.width = width;
        this.height = height;
        this.mMemoryCache = memoryCache;
        this.poolManager = manager;
        // If this is null, the task still receives it and mTaskCallback skips both disk and memory
        // caching for every result.
        mDiskCacke = DiskLruCache.openCache(new File(Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "renren_video_cacheDir"), DISK_MAX_SIZE);
        this.defaultPicId = defaultPicId;//默认图片
        this.mCutVideoUpdateUiInterface = anInterface;
        // 当前存储没有空间了。
        if (mDiskCacke == null) {
            Toast.makeText(context, "存储空间不足，将可能会影响短视频模块的正常使用", Toast.LENGTH_LONG).show();
        }
        LogUtils.d("ZSM", "width==" + width + "  height==" + height + "  defaultPicId==" + defaultPicId);
    }


    @Override
    public int getCount() {
        return listSize;
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Log.d("ZSM", "position==" + position);
        holder = null;
        if (convertView == null) {
            RelativeLayout relativeLayout = new RelativeLayout(mContext);
            convertView = relativeLayout;
            ImageView imageview = new ImageView(mContext);
            // Each thumbnail is an eighth of the given width and half the given height.
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width / 8, height / 2);
            holder = new ViewHolder();
            holder.imageView = imageview;
            relativeLayout.addView(imageview, layoutParams);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        double t;
        // Above the threshold t is the slot index. At or below it, the index is scaled by seconds
        // / 300 or seconds / 60.
        if (mSelectVideoFrom == 2) {
            if (PicFromVideoUtils.getPicFromVideoUtils().getSeconds() > 300) {
                t = position;
            } else {
                t = position * (PicFromVideoUtils.getPicFromVideoUtils().getSeconds() / 300);
            }
        } else {
            if (PicFromVideoUtils.getPicFromVideoUtils().getSeconds() > 60) {
                t = position;
            } else {
                t = position * (PicFromVideoUtils.getPicFromVideoUtils().getSeconds() / 60);
            }
        }
        // Called on every bind, including rebinding a recycled view.
        mCutVideoUpdateUiInterface.changeTime((int) t);
        // The default picture sits in the background, so it shows while getBitmap returns null and
        // until the callback sets the image.
        holder.imageView.setBackgroundResource(defaultPicId);
        // Time is milliseconds per slot and the key is the frame offset in ms. For example, 120 s
        // with 17 slots gives Time = 120000 / 17 = 7058, so position 3 (t = 3) has key "21174".
        int Time = (int) ((PicFromVideoUtils.getPicFromVideoUtils().getSeconds()) * 1000 / listSize);
        String key = (int) (t * Time) + "";
        // Set before the load is requested so the holder's callback can match this key when the
        // bitmap arrives.
        holder.currentKey = key;
        holder.imageView.setImageBitmap(getBitmap(key, holder.callback));
        holder.imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        return convertView;
    }

    /**
     * Returns a cached, unrecycled bitmap directly; otherwise returns null and, if a callback is
     * given, registers it for later delivery. Only the first request for a key starts a task;
     * later ones join its list, and the same callback object is not added twice. With a null
     * callback nothing is loaded.
     */
    private Bitmap getBitmap(String url, BitmapCallback bitmapCallback) {
        if (url == null) {
            return null;
        }
        synchronized (mMemoryCache) {
            Bitmap bitmap = mMemoryCache.get(url);
            if (bitmap != null && !bitmap.isRecycled()) {
                Log.i("ZSM", "get bitmap from mem: url = " + url);
                return bitmap;
            }
        }
        if (bitmapCallback != null) {
            ArrayList<SoftReference<BitmapCallback>> callbacks = null;
            synchronized (mCallbacks) {
                callbacks = mCallbacks.get(url);
                if (callbacks != null) {
                    // 已有任务在加载该图片，只登记回调（避免重复登记同一回调）
                    for (SoftReference<BitmapCallback> ref : callbacks) {
                        if (ref.get() == bitmapCallback)
                            return null;
                    }
                    callbacks.add(new SoftReference<BitmapCallback>(bitmapCallback));
                    return null;
                }

                callbacks = new ArrayList<SoftReference<BitmapCallback>>();
                callbacks.add(new SoftReference<BitmapCallback>(bitmapCallback));
                mCallbacks.put(url, callbacks);
            }
            poolManager.start();
            // The task gets mTaskCallback rather than the caller's callback, so every completion
            // goes through the shared fan-out.
            poolManager.addAsyncTask(new MyThreadPoolTask(url, mDiskCacke, mTaskCallback));
        }

        return null;
    }

    /**
     * Removes the key's callback list first, so a request arriving after this point starts a new
     * task. It caches a non-null bitmap where absent, then passes the bitmap, even null, to each
     * callback still reachable.
     */
    private BitmapCallback mTaskCallback = new BitmapCallback() {

        @Override
        public void onReady(String url, Bitmap bitmap) {
            Log.d("CRL", "task done callback url = " + url);
            ArrayList<SoftReference<BitmapCallback>> callbacks = null;
            synchronized (mCallbacks) {
                callbacks = mCallbacks.get(url);
                if (callbacks != null) {
                    mCallbacks.remove(url);
                }
            }
            if (bitmap != null && mDiskCacke != null) {
                synchronized (mDiskCacke) {
                    if (!mDiskCacke.containsKey(url)) {
                        Log.d("CRL", "put bitmap to SD url = " + url);
                        mDiskCacke.put(url, bitmap);
                    }
                }
                synchronized (mMemoryCache) {
                    Bitmap btmp = mMemoryCache.get(url);
                    // A recycled cached bitmap is replaced as if missing.
                    if (btmp == null || btmp.isRecycled()) {
                        Log.d("CRL", "put bitmap to memory url = " + url);
                        mMemoryCache.put(url, bitmap);
                    }
                }
            }
            Log.d("CRL", "callbacks = " + url);
            if (callbacks != null) {
                Log.d("CRL", "start for = " + url);
                for (int i = 0; i < callbacks.size(); ++i) {
                    BitmapCallback cal = callbacks.get(i).get();
                    if (cal != null) {
                        Log.d("CRL", "cal.onReady = " + url);
                        cal.onReady(url, bitmap);
                    } else
                        Log.d("CRL", "BitmapCallback null = " + url);
                }
                Log.d("CRL", "end for = " + url);
            } else {
                Log.d("ZSM", "callback null");
            }

        }

    };

}
