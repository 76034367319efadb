/*
 * Keeps a directory of cached files under a path resolved by Methods.getFileDirs, using two kinds
 * of keys. Keys that start with an underscore are temporary: getTemporaryKey creates an empty file
 * named after the key and callers write it through getCacheOutputStream. changeTemporaryToFinal
 * then renames that file to the final key's decimal hashCode. Reads of final files refresh their
 * modified time, so gc evicts least recently used files first. gc runs its passes on a
 * low-priority thread: stale temporaries, then expired files, then by count, then by total size. A
 * limit of -1 turns off the matching pass.
 */
package com.obvadex.renren.android.cache.file;

import android.content.Context;
import android.text.TextUtils;

import com.obvadex.renren.android.utils.Methods;

import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.Comparator;

public class FileCacheProvider {
    public final String TAG = "com.obvadex.renren.android.cache.file.FileProvider";
    /**
     * 24 hours in milliseconds; gc removes temporary files left untouched for longer than this.
     */
    private static final long TEMPORARY_SAVEED_TIME = 86400000;

    /**
     * A value of -1 in mMaxNum, mMaxSize or mExistTime turns off the count, size or age pass
     * respectively.
     */
    private long mMaxNum;
    private long mMaxSize;
    private long mExistTime;
    private Context mContext;
    private String cachePaht;
    /**
     * When true, keys are used as absolute paths for existence checks and reads, and deletion and
     * eviction are skipped.
     */
    private boolean isSystemAudio;

    public FileCacheProvider(Context context, String path, long maxSize, long maxNum, long existTime) {
        mContext = context;
        mMaxNum = maxNum;
        mMaxSize = maxSize;
        mExistTime = existTime;
        cachePaht = path;
        makeCacheDir(getCacheDirPaht());
    }

    public String getTemporaryKey() {
        // The name is an underscore plus the current milliseconds, such as _12345. Two calls in
        // the same millisecond produce the same name; createNewFile then returns false and the
        // second call gets null.
        String s = "_" + System.currentTimeMillis();
        makeCacheDir(getCacheDirPaht());
        File tempFile = new File(getTemporaryAbsPath(s));
        try {
            if (tempFile.createNewFile()) {
                return s;
            }
        } catch (Exception e) {
            return null;
        }
        return null;
    }

    public String getFilePath(String key) {
        // Only temporary keys resolve to a path here; a final key returns null even if its file
        // exists. A null key throws from checkTemporaryKey.
        if (checkTemporaryKey(key)) {
            return getTemporaryAbsPath(key);
        }
        return null;
    }

    public long getFileSize(String key) {
        String path = null;
        if (checkTemporaryKey(key)) {
            path = getTemporaryAbsPath(key);
        } else {
            path = getAbsFileName(key);
        }
        // An empty key yields a null path and a size of 0, while a null key throws in
        // checkTemporaryKey.
        if (path == null) {
            return 0;
        }
        File file = new File(path);
        if (!file.exists()) {
            return 0;
        }
        return file.length();
    }

    public boolean changeTemporaryToFinal(String temporaryKey, String key) {
        // The source must be a temporary key and the target a final key, and both must be
        // non-null.
        if (!checkTemporaryKey(temporaryKey) || checkTemporaryKey(key)) {
            return false;
        }
        File oldFile = new File(getTemporaryAbsPath(temporaryKey));
        if (!oldFile.exists()) {
            return false;
        }
        // A move rather than a copy: on success the temporary file no longer exists.
        return oldFile.renameTo(new File(getAbsFileName(key)));
    }

    public boolean checkCacheExists(String key) {
        if (key == null) {
            return false;
        }
        // System audio keys are already absolute paths
        String fileName = key;
        if (!isSystemAudio) {
            if (checkTemporaryKey(key)) {
                fileName = getTemporaryAbsPath(key);
            } else {
                fileName = getAbsFileName(key);
            }
        }
        return new File(fileName).exists();
    }

    public InputStream getCacheInputStream(String key) {
        if (TextUtils.isEmpty(key)) {
            return null;
        }
        if (isSystemAudio) {
            return getFileInputStream(key, false);
        }
        makeCacheDir(getCacheDirPaht());
        if (checkTemporaryKey(key)) {
            return getFileInputStream(getTemporaryAbsPath(key), false);
        } else {
            // Only final-key reads refresh the file's modified time, which is the order eviction
            // works from; temporary reads do not.
            return getFileInputStream(getAbsFileName(key), true);
        }
    }

    public OutputStream getCacheOutputStream(String key) {
        if (TextUtils.isEmpty(key)) {
            return null;
        }
        makeCacheDir(getCacheDirPaht());
        // getFileOutputStream refuses files that do not exist yet. A temporary key must therefore
        // come from getTemporaryKey, and a final key from a completed changeTemporaryToFinal.
        // Opening the stream truncates the existing contents.
        return getFileOutputStream(checkTemporaryKey(key) ? getTemporaryAbsPath(key) : getAbsFileName(key));
    }

    public void clearAll() {
        File dir = getCacheDir();
        if (dir == null) {
            return;
        }
        // Deletes every entry in the directory, temporary and final alike, whatever isSystemAudio
        // says; the directory itself stays.
        deleteFiles(dir.listFiles());
    }

    public void gc() {
        // Returns at once while eviction runs on a background thread, so the directory may still
        // be changing after the call returns.
        recycleCache();
    }

    private InputStream getFileInputStream(String name, boolean setModify) {
        if (name == null) {
            return null;
        }
        File file = new File(name);
        if (!file.exists()) {
            return null;
        }
        InputStream inputStream;
        try {
            inputStream = new FileInputStream(file);
            if (setModify) {
                // This timestamp is what LastModifyComparator sorts by when eviction picks the
                // oldest files.
                file.setLastModified(System.currentTimeMillis());
            }
        } catch (FileNotFoundException e) {
            // A file that exists but cannot be opened is deleted, and the call returns null.
            file.delete();
            e.printStackTrace();
            return null;
        }
        return inputStream;
    }

    private OutputStream getFileOutputStream(String name) {
        if (name == null) {
            return null;
        }

        File file = new File(name);
        if (!file.exists()) {
            return null;
        }
        OutputStream outputStream;
        try {
            outputStream = new FileOutputStream(file);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        }
        return outputStream;
    }

    private boolean checkTemporaryKey(String key) {
        if (key == null) {
            throw new NullPointerException();
        }
        // Temporary keys are recognised only by the leading underscore, so a final key must not
        // start with one.
        return key.startsWith("_");
    }

    public String getTemporaryAbsPath(String key) {
        return getCacheDirPaht() + "/" + key;
    }

    public String getAbsFileName(String key) {
        if (TextUtils.isEmpty(key)) {
            return null;
        }
        return getCacheDirPaht() + "/" + getMappingName(key);
    }

    private String getMappingName(String key) {
        // Final file names are the key's String hashCode in decimal: "a" becomes 97, and a
        // negative hash keeps its minus sign. Two keys with the same hash share one file.
        return key == null ? null : Integer.toString(key.hashCode());
    }

    private String getCacheDirPaht() {
        return Methods.getFileDirs(cachePaht);
    }

    /**
     * Recurses up to the nearest existing ancestor, then creates each missing level on the way
     * back down. Exceptions, including a null parent at the root, are printed and swallowed.
     */
    private void makeCacheDir(String path) {
        try {
            File file = new File(path);
            if (!file.getParentFile().exists()) {
                makeCacheDir(file.getParent());
            }
            if (file.exists()) {
                return;
            }
            file.mkdirs();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void clearOutData() {
        // Stale temporaries and expired files go first. Each later pass lists the directory again,
        // so the count and size limits are checked only against the files that remain.
        clearTemporaryData();
        clearTimeOut();
        clearNumOut();
        clearSizeOut();
    }

    private void clearTemporaryData() {
        if (isSystemAudio) {
            return;
        }
        deleteFiles(getTemporaryNeedClearFiles());
    }

    private void clearTimeOut() {
        if (mExistTime == -1) {
            return;
        }
        if (isSystemAudio) {
            return;
        }
        deleteFiles(getTimeOutNeedClearFiles());
    }

    private void clearNumOut() {
        if (mMaxNum == -1) {
            return;
        }
        File[] files = getOrderFileList();

        if (files == null) {
            return;
        } else if (files.length < mMaxNum) {
            return;
        }

        if (isSystemAudio) {
            return;
        }
        // Once the count reaches the limit, the oldest files are deleted until half the limit
        // remains. With mMaxNum 100 and 120 files, end is 120 - 50 = 70, so indexes 0 to 69 are
        // deleted and 50 files remain.
        deleteFiles(files, 0, (int) (files.length - (mMaxNum >> 1)));
    }

    private void clearSizeOut() {
        if (mMaxSize == -1) {
            return;
        }

        File files[] = getOrderFileList();
        long totalSize = getFilesSize(files);
        if (files == null) {

            return;
        } else if (totalSize < mMaxSize) {

            return;
        }

        if (isSystemAudio) {

            return;
        }

        // The argument is the excess over half the limit. With a 100 MB limit and 130 MB stored it
        // is 80 MB, so the oldest files are removed up to about 80 MB and roughly 50 MB remain.
        deleteFiles(files, (int) (totalSize - (mMaxSize / 2)));
    }

    private File[] getTemporaryNeedClearFiles() {
        File dir = getCacheDir();
        if (dir == null) {
            return null;
        }
        return dir.listFiles(new TemporaryFileFilter());
    }

    private File[] getTimeOutNeedClearFiles() {
        File dir = getCacheDir();
        if (dir == null) {
            return null;
        }
        return dir.listFiles(new TimeFileFilter());
    }

    private File[] getOrderFileList() {
        File dir = getCacheDir();
        if (dir == null) {
            return null;
        }

        File[] files = dir.listFiles(new CacheFileFilter());
        if (files == null) {
            return null;
        }
        // Sorted oldest first, so index 0 is the first candidate for eviction.
        Arrays.sort(files, new LastModifyComparator());
        return files;
    }

    private long getFilesSize(File[] files) {
        if (files == null) {
            return 0;
        }

        long size = 0;
        for (File file : files) {
            if (file == null) {
                continue;
            }
            size += file.length();
        }
        return size;
    }

    private void deleteFiles(File[] files) {
        if (files == null) {
            return;
        }

        for (File file : files) {
            if (files == null) {
                continue;
            }

           // The result of delete is ignored; a file that cannot be deleted stays in place.
           file.delete();
        }
    }

    private void deleteFiles(File[] files, int start, int end) {
        if (files == null) {
            return;
        } else if (start < 0 || end < 0 || start > end || end > files.length) {

            return;
        }

        for (int i = start; i < end; i++) {
            if (files == null) {
                continue;
            }
            files[i].delete();
        }
    }

    private void deleteFiles(File[] files, int maxSize) {
        if (files == null || maxSize < 0) {

            return;
        }

        // Walks the files oldest first, adding each size to a running sum. Each file is deleted
        // while the sum stays at or below maxSize, and the loop stops at the first file that would
        // push it over.
        long sum = 0;
        for (File file : files) {
            if (files == null) {
                continue;
            }

            sum += file.length();

            if (sum > maxSize) {

                break;
            }

            file.delete();

        }
    }

    private void recycleCache() {
        // Each gc call starts its own thread at minimum priority.
        RecycleThread rt = new RecycleThread();
        rt.setPriority(Thread.MIN_PRIORITY);
        rt.start();
    }

    private boolean checkFileIsTemporary(File file) {
        if (file == null) {
            throw new NullPointerException();
        }

        // The file-side counterpart of checkTemporaryKey: entries whose names start with an
        // underscore are temporary.
        return file.getName().startsWith("_");
    }

    private class TemporaryFileFilter implements FileFilter {

        @Override
        public boolean accept(File file) {
            if (file == null) {
                return false;
            }

            // Temporaries modified within the last 24 hours are kept; older ones are accepted for
            // deletion.
            if (file.lastModified() + TEMPORARY_SAVEED_TIME > System.currentTimeMillis()) {
                return false;
            }

            return checkFileIsTemporary(file);
        }

    }

    private class TimeFileFilter implements FileFilter {

        private long mcurrentTime;

        @Override
        public boolean accept(File file) {
            if (file == null) {
                return false;
            }

            if (checkFileIsTemporary(file)) {
                return false;
            }

            // The clock is read on the first accept call only, so every file in one listing is
            // judged against the same instant.
            if (mcurrentTime == 0) {
                mcurrentTime = System.currentTimeMillis();
            }

            // A file is expired once its last-modified time plus mExistTime is at or before now.
            // For example, with mExistTime 60000 a file touched exactly 60000 ms ago is removed.
            return file.lastModified() + mExistTime <= mcurrentTime;
        }

    }

    private class CacheFileFilter implements FileFilter {

        @Override
        public boolean accept(File file) {
            if (file == null) {
                return false;
            }

            // Every entry that is not temporary counts toward the count and size limits.
            return !checkFileIsTemporary(file);
        }
    }

    private class LastModifyComparator implements Comparator<File> {

        @Override
        public int compare(File lhs, File rhs) {
            // Returns the sign of the difference instead of casting it, because a long difference
            // can overflow an int.
            long dif = lhs.lastModified() - rhs.lastModified();

            if (dif < 0) {
                return -1;
            } else if (dif > 0) {
                return 1;
            } else {
                return 0;
            }
        }
    }

    private class RecycleThread extends Thread {

        @Override
        public void run() {
            clearOutData();
        }
    }

    private File getCacheDir() {
        // Null when the directory is missing, which turns every listing and clearing helper into a
        // no-op.
        File dir = new File(getCacheDirPaht());
        if (!dir.exists()) {
            return null;
        }
        return dir;
    }

    public void deleteData(String key) {
        if (TextUtils.isEmpty(key)) {
            return;
        }
        if (isSystemAudio) {
            return;
        }
        // Keys are resolved as final keys only: a temporary key is hashed like any other key, so
        // deleteTempData handles temporary entries.
        File file = new File(getAbsFileName(key));
        if (!file.exists()) {
            return;
        } else {
            file.delete();
        }
    }

    public void deleteTempData(String Key) {
        if (TextUtils.isEmpty(Key)) {
            return;
        }
        // The key is used directly as the file name, with no underscore check.
        File file = new File(getTemporaryAbsPath(Key));
        if (!file.exists()) {
            return;
        } else {
            file.delete();
        }
    }

    public static class SDCardInfo {

        public long total;
        public long free;
    }

    /**
     * Wraps a file so that a reader can mark the entry as used only after a successful read. The
     * constructor is private, so only this class can create one.
     */
    public static class FileCacheInputStream {

        private File mFile;

        private FileCacheInputStream(File file) {
            mFile = file;
        }

        public InputStream getInputStream() {
            InputStream inputStream;
            try {
                inputStream = new FileInputStream(mFile);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                return null;
            }
            return inputStream;
        }

        public void closeCacheInputStrem(boolean success, InputStream inputStream) {
            if (inputStream == null) {
                return;
            }

            if (success) {
                // Only a successful read refreshes the modified time, which is the value eviction
                // sorts by.
                mFile.setLastModified(System.currentTimeMillis());
            }

            try {
                inputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

    }

    public static class FileCacheOutputStream {
        private File mFile;
        private boolean mIsAppend;

        private FileCacheOutputStream(File file, boolean IsAppend) {
            mFile = file;
            mIsAppend = IsAppend;
        }

        public OutputStream getOutputStream() {
            try {
                return new FileOutputStream(mFile, mIsAppend);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            return null;
        }

        public void closeCacheOutputStream(boolean success, OutputStream outpuStream) {
            if (outpuStream == null) {
                return;
            }
            try {
                outpuStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }

            // The stream is closed first; on success the file's time is then refreshed. On failure
            // a file opened without append is deleted, while append mode keeps the file as it is.
            if (success) {
                mFile.setLastModified(System.currentTimeMillis());
                return;
            } else if (!mIsAppend) {
                mFile.delete();
            }
        }
    }

    /**
     * getCache and saveCache each receive a stream and return a boolean. cacheError receives one
     * of the two error codes declared here.
     */
    public interface CacheTreater {
        public static final int ERROR_NOT_FOUND = 1;
        public static final int ERROR_EXCEPTION = 2;

        public boolean getCache(InputStream inputStream);

        public void cacheError(int errorType);

        public boolean saveCache(OutputStream outputStream);
    }

}
