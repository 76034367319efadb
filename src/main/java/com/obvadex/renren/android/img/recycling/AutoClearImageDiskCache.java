/*
 * Keeps the on-disk image cache from growing without limit, using a lazily created singleton that
 * runs two background AsyncTasks. The count check lists the cache directory. If it holds at least
 * 5000 entries, it asks the singleton, from the main thread, to start the clear task. The clear
 * task sorts the files oldest first by modification time and deletes the oldest third. It shows a
 * low-disk-space toast when it clears nothing or fails. Each start method creates a new task only
 * when the previous task of that kind has finished or never existed.
 */
package com.obvadex.renren.android.img.recycling;

import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.utils.Methods;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;

public class AutoClearImageDiskCache {
    
    private static final String TAG = "AutoClearImageDiskCache";
    /**
     * The count check starts a clear at this many entries or more, so 4999 entries trigger
     * nothing.
     */
    private static final int MAX_FILE_CACHE_COUNT = 5000;
    /**
     * A clear deletes nothing when the directory holds this many files or fewer.
     */
    private static final int MIN_FILE_CACHE_COUNT = 100;
    
    private static AutoClearImageDiskCache instance;
    
    private CountCheckTask countCheckTask;
    private ClearTask clearTask;
    
    /**
     * Synchronized so that concurrent first calls cannot create two instances; each onPostExecute
     * reaches this same instance, whose task fields stop duplicate runs.
     */
    public static synchronized AutoClearImageDiskCache getInstance() {
        if(null == instance) {
            instance = new AutoClearImageDiskCache();
        }
        return instance;
    } 
    
    /**
     * An AsyncTask can execute only once, so a finished task is replaced by a new one. A pending
     * or running task is left alone, so two scans never overlap, and nothing starts when the cache
     * path is empty.
     */
    public synchronized void startCacheCountCheckTask() {
        Log.v(TAG, "startCacheCountCheckTask()");
        boolean need = true;
        if(null != countCheckTask) {
            AsyncTask.Status status = countCheckTask.getStatus();
            if(status == AsyncTask.Status.PENDING || status == AsyncTask.Status.RUNNING) {
                need = false;
            }
        }
        if(need) {
            String cachePath = RecyclingUtils.getImageCachePath();
            if(!TextUtils.isEmpty(cachePath)) {
                countCheckTask = new CountCheckTask(cachePath);
                countCheckTask.execute();
            }
        }
    }
    
    /**
     * Uses the same guard as the count check, so at most one clear task is pending or running at a
     * time.
     */
    public synchronized void startClearTask() {
        Log.v(TAG, "startClearTask()");
        boolean need = true;
        if(null != clearTask) {
            AsyncTask.Status status = clearTask.getStatus();
            if(status == AsyncTask.Status.PENDING || status == AsyncTask.Status.RUNNING) {
                need = false;
            }
        }
        if(need) {
            String cachePath = RecyclingUtils.getImageCachePath();
            if(!TextUtils.isEmpty(cachePath)) {
                clearTask = new ClearTask(cachePath);
                clearTask.execute();
            }
        }
    }
    
    private static class CountCheckTask extends AsyncTask<Void, Void, Boolean> {
        
        private String countCheckPath;
        
        public CountCheckTask(String countCheckPath) {
            this.countCheckPath = countCheckPath;
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            try {
                if(TextUtils.isEmpty(countCheckPath)) {
                    return null;
                }
                File file = new File(countCheckPath);
                if(!file.exists() || !file.isDirectory()) {
                    return null;
                }
                String[] fileList = file.list();
                if(null == fileList) {
                    return null;
                }
                Log.v(TAG, "image count:" + fileList.length);
                // Only this case returns true. Every other outcome, including a missing directory
                // or a caught error, yields null, so onPostExecute starts no clear.
                if(fileList.length >= MAX_FILE_CACHE_COUNT) {
                    return true;
                }
            } catch (OutOfMemoryError e) {
                ThrowableExtension.printStackTrace(e);
            } catch (Exception e) {
                ThrowableExtension.printStackTrace(e);
            }
            return null;
        }
        
        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            // Runs on the main thread; the null check is needed because doInBackground returns
            // null in most cases.
            if(null != result && result) {
                AutoClearImageDiskCache.getInstance().startClearTask();
            }
        }
    }
    
    private static class ClearTask extends AsyncTask<Void, Void, Boolean> {

        private String clearPath;
        
        public ClearTask(String clearPath) {
            this.clearPath = clearPath;
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            try {
                if(TextUtils.isEmpty(clearPath)) {
                    return null;
                }
                File file = new File(clearPath);
                if(!file.exists() || !file.isDirectory()) {
                    return null;
                }
                File[] fileList = file.listFiles();
                if(null == fileList) {
                    return false;
                }
                // For example, 100 files return false here, which makes onPostExecute show the
                // low-space toast.
                if(fileList.length <= MIN_FILE_CACHE_COUNT) {
                    return false;
                }
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                try {
                    // A failed sort is only logged, and deletion still goes ahead in the listing's
                    // own order.
                    Arrays.sort(fileList, new LastModifiedFileComparator());
                } catch (Exception e) {
                    ThrowableExtension.printStackTrace(e);
                }
                // delete the oldest third of the cached files
                for(int i = 0; i < fileList.length / 3; i++) {
                    // Integer division means 5000 files delete indices 0 to 1665, which is 1666
                    // files. The result of delete() is ignored, so the task reports true even if
                    // some files remain.
                    File tmp = fileList[i];
                    Log.v(TAG, "delete " + tmp.getName() + "\t" 
                            + format.format(new Date(tmp.lastModified())));
                    tmp.delete();
                }
                return true;
            } catch (OutOfMemoryError e) {
                ThrowableExtension.printStackTrace(e);
            } catch (Exception e) {
                ThrowableExtension.printStackTrace(e);
            }
            return null;
        }
        
        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            // The toast shows whenever nothing was cleared: null from a missing directory or a
            // caught error, or false from a null listing or too few files.
            if(null==result || !result) {
                Methods.showToastWithResStr(R.string.disk_no_space_exception, false);
            }
        }
        
    }
    
    /**
     * Sorts in ascending modification time, so the oldest files come first and fall into the
     * deleted third.
     */
    private static class LastModifiedFileComparator implements Comparator {
        public int compare(Object object1, Object object2) {
            File file1 = (File) object1;
            File file2 = (File) object2;
            // Returning only the sign of the long difference avoids truncating a large millisecond
            // gap into an int.
            long diff = file1.lastModified() - file2.lastModified();
            if (diff < 0) {
                return -1;
            } else if (diff > 0) {
                return 1;
            } else {
                return 0;
            }
        }
    }

}
