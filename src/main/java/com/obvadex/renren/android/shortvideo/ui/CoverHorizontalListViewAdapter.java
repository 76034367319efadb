/*
 * Supplies eight thumbnail cells, each one eighth of the given width, showing frames sampled
 * evenly from a numbered .jps image sequence, optionally in reverse order. getView picks a frame
 * path and asks getBitmap for it. getBitmap returns a bitmap only from the shared memory cache; on
 * a miss it queues one CoverThreadPoolTask per path and keeps soft references to the waiting
 * cells' callbacks in mCallbacks. When a task finishes, mTaskCallback stores the bitmap in the
 * disk and memory caches and hands it to each waiting cell, which posts it to the shared handler.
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
import com.obvadex.renren.android.shortvideo.pics.CoverThreadPoolTask;
import com.obvadex.renren.android.shortvideo.pics.DiskLruCache;
import com.obvadex.renren.android.shortvideo.pics.LruCache;
import com.obvadex.renren.android.shortvideo.pics.ThreadPoolManager;
import com.obvadex.renren.android.shortvideo.util.LogUtils;
import com.meltavex.filter.gpuimage.FilterType;

import java.io.File;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;

public class CoverHorizontalListViewAdapter extends BaseAdapter {
    private Context mContext;
    private int width,height;
    private int listSize;
    private LruCache<String, Bitmap> mMemoryCache = null;
    /**
     * Static, so every ViewHolder callback posts its image update through the same handler.
     */
    private static MyHandler handler = new MyHandler();
    private ThreadPoolManager poolManager;
    /**
     * Maps each frame path with a task in flight to the callbacks waiting for it; the soft
     * references do not keep those callbacks reachable.
     */
    private HashMap<String, ArrayList<SoftReference<BitmapCallback>>> mCallbacks =
            new HashMap<String, ArrayList<SoftReference<BitmapCallback>>>();
    private DiskLruCache mDiskCacke = null;
    private static final int DISK_MAX_SIZE = 32 * 1024 * 1024;
    private int totalFrames;
    private String inputDirectory;//jps图片序列的路径

    public CoverHorizontalListViewAdapter(Context context, LruCache<String, Bitmap> mMemoryCache,ThreadPoolManager poolManager,int width,int height,int defaultPicId,String inputDirectory,int totalFrames,boolean backward
            ,FilterType mFilterType, int mFilterIntensity,float mFilterBrightness) {
        this.mContext = context;
        // The list size is fixed at eight cells, whatever totalFrames is.
        this.listSize = 8;
        this.width = width;
        this.height = height;
        this.mMemoryCache = mMemoryCache;
        this.poolManager = poolManager;
        this.inputDirectory = inputDirectory;
        this.totalFrames = totalFrames;
        this.backward = backward;

        // 打开SDCard上的一个键值对缓存(设置 32MB)
        mDiskCacke = DiskLruCache.openCache(
                new File(Environment.getExternalStorageDirectory()
                        .getAbsolutePath() + File.separator + "renren_video_cacheDir"), DISK_MAX_SIZE);
        this.defaultPicId = defaultPicId;
        // When the disk cache cannot be opened, the user is warned; onReady checks for null before
        // any disk write.
        if(mDiskCacke == null){
            Toast.makeText(context, "存储空间不足，将可能会影响短视频模块的正常使用", Toast.LENGTH_LONG).show();
        }

        LogUtils.d("ZSM", "width=="+width+"  height=="+height+"  defaultPicId=="+defaultPicId);

        // 设置GPUImage类型
        CoverThreadPoolTask.setFilter(mFilterType, mFilterIntensity, mFilterBrightness);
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


    private ViewHolder holder = null;
    private boolean backward = false;
    private int defaultPicId = 0;

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        holder = null;
        if (convertView == null) {
            RelativeLayout layout = new RelativeLayout(this.mContext);
            convertView = layout;
            ImageView image = new ImageView(this.mContext);
            RelativeLayout.LayoutParams rLayoutParams = new RelativeLayout.LayoutParams(width / 8, height);
            holder = new ViewHolder();
            holder.imageView = image;
            layout.addView(image, rLayoutParams);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The placeholder is set first, so a cell shows it whenever getBitmap returns null.
        holder.imageView.setBackgroundResource(defaultPicId);

        String path = null;

        // With totalFrames 70, forward cell 3 maps to frame 70 * 3 / 7 = 30 and backward cell 3
        // maps to 70 * 4 / 7 = 40; the end cells use frames 0 and 69 exactly.
        if(backward){
            if(position==0){
                path = inputDirectory + (totalFrames-1) + ".jps";
            }else if(position==7){
                path = inputDirectory + (0) + ".jps";
            }else{
                path = inputDirectory + (totalFrames * (7-position) / 7) + ".jps";
            }
        }else{
            if(position==0){
                path = inputDirectory + (0) + ".jps";
            }else if(position==7){
                path = inputDirectory + (totalFrames-1) + ".jps";
            }else{
                path = inputDirectory + (totalFrames * position / 7) + ".jps";
            }
        }



        holder.path = path;
        // A cache miss sets a null image here, and holder.callback fills the cell in later when
        // the bitmap is ready.
        holder.imageView.setImageBitmap(getBitmap(path,holder.callback));
        holder.imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        return convertView;
    }


    private BitmapCallback mTaskCallback = new BitmapCallback() {

        @Override
        public void onReady(String id, Bitmap ready) {
            Log.d("CRL", "task done callback url = " + id);
            ArrayList<SoftReference<BitmapCallback>> callbacks = null;
            // The entry is removed so that later requests for this id either hit the memory cache
            // or start a new task.
            synchronized (mCallbacks) {
                callbacks = mCallbacks.get(id);
                if (callbacks != null) {
                    mCallbacks.remove(id);
                }
            }
            // A null bitmap skips both caches, but the waiting callbacks are still called with
            // null.
            if ((ready != null) && (mDiskCacke != null)) {
                synchronized (mDiskCacke) {
                    if (!mDiskCacke.containsKey(id)) {
                        Log.d("CRL", "put bitmap to SD url = " + id);
                        mDiskCacke.put(id, ready);
                    }
                }

                synchronized (mMemoryCache) {
                    Bitmap bitmap = mMemoryCache.get(id);
                    // A cached bitmap that has been recycled is replaced by the new one.
                    if (null == bitmap || bitmap.isRecycled()) {
                        Log.d("CRL", "put bitmap to memory url = " + id);
                        mMemoryCache.put(id, ready);
                    }
                }
            }

            Log.d("CRL", "callbacks = " + id);

            if (callbacks != null) {
                Log.d("CRL", "start for = " + id);
                for (int i = 0; i < callbacks.size(); i++) {
                    // A callback whose soft reference has been cleared is skipped.
                    BitmapCallback cal = callbacks.get(i).get();
                    if (cal != null) {
                        Log.d("CRL", "cal.onReady = " + id);
                        cal.onReady(id, ready);
                    }else {
                        Log.d("CRL", "BitmapCallback null = " + id);
                    }
                }
                Log.d("CRL", "end for = " + id);
            }else
            Log.d("ZSM", "callback null");
        }
    };

    // get bitmap from memory or SD card asyc.
    private Bitmap getBitmap(String id, BitmapCallback callback) {
        if (id == null) {
            return null;
        }

        synchronized (mMemoryCache) {
            Bitmap ret = mMemoryCache.get(id);
            if (null != ret && !ret.isRecycled()) {
                Log.i("ZSM", "get bitmap from mem: url = " + id);
                return ret;
            }
        }

        if (callback != null) {
            synchronized (mCallbacks) {
                ArrayList<SoftReference<BitmapCallback>> callbacks = mCallbacks.get(id);
                // An existing list means a task for this id is already queued, so only the
                // callback is added and no second task is started.
                if (callbacks != null) {
                    if (!containsCallback(callbacks, callback)) {
                        callbacks.add(new SoftReference(callback));
                    }
                    return null;
                } else {
                    callbacks = new ArrayList();
                    callbacks.add(new SoftReference(callback));
                    mCallbacks.put(id, callbacks);

                }
            }
            // The pool is started before the task is added.
            poolManager.start();
            poolManager.addAsyncTask(new CoverThreadPoolTask(id, mDiskCacke, mContext, mTaskCallback));
        }

        return null;
    }

    private static boolean containsCallback(ArrayList<SoftReference<BitmapCallback>> callbacks, BitmapCallback callback) {
        for (SoftReference<BitmapCallback> ref : callbacks) {
            // Callbacks are compared by identity, so the same holder is never registered twice for
            // one id.
            if (ref.get() == callback) {
                return true;
            }
        }
        return false;
    }

    /**
     * Each holder owns one callback for its whole life, so a recycled view always registers the
     * same object.
     */
    private static class ViewHolder {
        public ImageView imageView;
        public String path;
        public BitmapCallback callback = new BitmapCallback() {
            @Override
            public void onReady(String id, Bitmap ready) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // A recycled view may have moved on to another path, so only a bitmap for
                        // its current path is shown.
                        if (id.equals(path)) {
                            imageView.setImageBitmap(ready);
                        }
                    }
                });
            }
        };
    }
    private static class MyHandler extends Handler {

    }
}
