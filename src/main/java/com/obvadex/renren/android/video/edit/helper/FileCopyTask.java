/*
 * Wraps FileUtils.copyFile in a Callable so a copy can run on an executor, and any exception from
 * the copy reaches the Future in place of the value.
 */
package com.obvadex.renren.android.video.edit.helper;

import com.obvadex.renren.android.video.utils.FileUtils;

import java.util.concurrent.Callable;

/*
文件拷贝，完成后返回1
 */
public class FileCopyTask implements Callable<Integer> {
    private String mSrc, mDest;

    public FileCopyTask(String src, String des) {
        mSrc = src;
        mDest = des;
    }

    @Override
    public Integer call() throws Exception{
        FileUtils.copyFile(mSrc, mDest);
        return 1;
    }
}
