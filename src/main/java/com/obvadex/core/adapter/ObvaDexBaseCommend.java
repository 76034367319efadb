/*
 * Gives command objects shared plumbing: a tag, a result and a log tag that callers set and read,
 * a main-thread Handler, BI event reporting, and queuing of file downloads. BI reports and the
 * download-start notice are built as positional Object arrays and handed to ObvaDexDispatcher, so
 * element order is the contract with the receiving side. The first addDownloadTask checks
 * ContentService's queue and the DownloadedTable record before adding a task. The second passes
 * straight to NewAdDownLoadService with a caller-supplied progress interface. Listener and
 * download callbacks have empty bodies so subclasses override only what they need, and excute is
 * left abstract.
 */
package com.obvadex.core.adapter;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import android.widget.Toast;

import com.obvadex.b.ContentService;
import com.obvadex.b.ObvaDexDispatcher;
import com.obvadex.b.ObvaDexLogUtil;
import com.obvadex.b.NewAdDownLoadService;
import com.obvadex.b.main.DownLoadInterface;
import com.obvadex.b.main.info.ObvaDexAD;
import com.obvadex.infos.AdFromInfo;
import com.obvadex.infos.NewAdInfo;
import com.obvadex.interfaces.ICommend;
import com.obvadex.interfaces.OnDownloadListener;
import com.obvadex.model.ObvaDexGlobal;
import com.obvadex.model.ObvaDexStr;
import com.obvadex.morethreads.db.DownloadedTable;
import com.obvadex.morethreads.db.FileInfoTable;
import com.obvadex.sdkutils.DNLogUtil;
import com.obvadex.server.ObvaDexUpLoadBI_Server;

import java.io.File;
import java.io.IOException;
import java.util.Date;

/**
 * 单条命令处理基类
 */
public abstract class ObvaDexBaseCommend implements ICommend, OnDownloadListener, DownLoadInterface {
    private static final String TAG = "ObvaDexBaseCommend";

    private int tag;
    private Object result;
    /**
     * Null until setLogTag is called, so getLogTag falls back to the runtime class's simple name,
     * for example the name of a subclass.
     */
    private String logTag;
    /**
     * Bound to the main Looper, so messages and runnables posted here from any thread run on the
     * UI thread; handleMessage adds nothing beyond the superclass.
     */
    public Handler handler = new Handler(Looper.getMainLooper()) { // 获取主线程的Looper对象，因此创建Handler后，handleMessage运行在主线程中
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };

    @Override
    public void onTimeOut() {

    }

    @Override
    public void onDestroy() {

    }

    @Override
    public Object getResult() {
        return result;
    }

    @Override
    public void setResult(Object result) {
        this.result = result;
    }

    @Override
    public int getTag() {
        return tag;
    }

    @Override
    public void setTag(int tag) {
        this.tag = tag;
    }

    @Override
    public String getLogTag() {
        return logTag != null ? logTag : getClass().getSimpleName();
    }

    @Override
    public void setLogTag(String tag) {
        this.logTag = tag;
    }

    public long getTime() {
        // Whole seconds since the epoch: the integer division drops the milliseconds, so 1234567
        // ms gives 1234.
        return new Date().getTime() / 1000;
    }


    @Override
    public abstract void excute(String key, Object value);

    /**
     * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
     */
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to the nearest pixel, e.g. 10 dp at density 2.75
        // gives 27.5 + 0.5 = 28.
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * 上传BI数据
     */

    public void UpLoadBI(Context context, String act, ObvaDexAD obvaDexAD, NewAdInfo.DataBean data, String connectmessage, String errorcode) {
        try {
            Class clazz = ObvaDexUpLoadBI_Server.class;
            // ObvaDexUpLoadBI_Server reads: context, act, adtype, AdFromInfo, eventid, clickp, interval, desc, errorcode, errormsg
            Object[] objs = new Object[]{context, act, obvaDexAD == null ? "" : obvaDexAD.getPositionid() + "", null, ObvaDexGlobal.getInstance().eventid, "", "", data == null ? "" : data.getAd_from() + "", connectmessage, errorcode};
            // Any exception from building or dispatching is caught and logged, so a failed report
            // never reaches the caller.
            ObvaDexDispatcher.dispatcher(clazz, objs);
        } catch (Exception e) {
            e.printStackTrace();
            Log.d(TAG, "UpLoadBI: upload BI  try");
        }

    }

    /**
     * Unlike the other overload, this one does not catch exceptions from the dispatch. The extra
     * flag argument is forwarded as the last element (the slot id).
     */
    public void UpLoadBI(Context context, String act, ObvaDexAD obvaDexAD, AdFromInfo data, String connectmessage, String errorcode, String flag) {
        Class clazz = ObvaDexUpLoadBI_Server.class;
        // Eleven elements: the AdFromInfo is passed through in the fourth slot, the eighth slot
        // stays empty, and flag is appended as the eleventh.
        Object[] objs = new Object[]{context, act, obvaDexAD == null ? "" : obvaDexAD.getPositionid() + "", data, ObvaDexGlobal.getInstance().eventid, "", "", "", connectmessage, errorcode, flag};
        ObvaDexDispatcher.dispatcher(clazz, objs);
    }

    /**
     * 上传BI数据（插件 002 的调用形式：广告类型字符串在第三位）
     */
    public void UpLoadBI(Context context, String actName, String adtype, AdFromInfo groupInfos, String errorcode, String errormsg, String slotid) {
        Class ts = ObvaDexUpLoadBI_Server.class;
        // The ad type string goes straight into the third slot; errorcode and errormsg fill the
        // ninth and tenth, and slotid is appended as the eleventh.
        Object[] objs = new Object[]{context, actName, adtype, groupInfos, ObvaDexGlobal.getInstance().eventid, "", "", "", errorcode, errormsg, slotid};
        ObvaDexDispatcher.dispatcher(ts, objs);
    }

    /**
     * 交给 ContentService 下载（插件 002 的调用形式）。
     */
    public void addDownloadTask(Context context, FileInfoTable fileInfoTable) {
        // 任务判断顺序
        // 1.判断当前下载队列中有没有
        // 2.再在数据库中进行判断是否已经下载过了。
        // 3.如果都没有就添加进去
        File file = new File(ObvaDexGlobal.getInstance().path);
        // The folder is created before the service check, so it exists even when the method
        // returns early below.
        if (!file.isDirectory()) {
            file.mkdirs();
        }
        // Without the running service there is no queue to add to, so nothing is recorded,
        // dispatched or reported.
        if (ContentService.instance == null) {
            ObvaDexLogUtil.e(">>>>>>>>>>", "服务没开启");
            return;
        }
        // The name is appended with no separator, so the configured path must end with one;
        // otherwise the file would sit beside the folder and the check below rejects it.
        File downloadFile = new File(ObvaDexGlobal.getInstance().path + fileInfoTable.getFileName());
        // A name with ".." parts resolves outside the folder after canonicalization and is refused
        // before any queue or database work.
        if (!isInsideFolder(file, downloadFile)) {
            ObvaDexLogUtil.e(">>>>>>>>", "文件名无效");
            return;
        }

        // A URL already queued is not added twice; the Toast means this must run on a thread with
        // a Looper.
        if (ContentService.instance.hasDownList(fileInfoTable.getUrl())) {
            ObvaDexLogUtil.e(">>>>>>>>", "已经在下载任务中");
            Toast.makeText(context, "已经在下载任务中", Toast.LENGTH_SHORT).show();
        } else {
            // 1 进行判断是否已经下载存在
            // 2 如果文件不存在就删除记录，重新添加
            // 3 如果没有下载记录就进行添加任务
            if (DownloadedTable.dao.isStoreByUrl(fileInfoTable.getUrl())) {
                ObvaDexLogUtil.e(">>>>>>>>", "已经下载过了");
                // A database record alone does not decide: a missing file on disk sends the task
                // back to the queue.
                if (downloadFile.exists()) {
                    // The record is written again with the file's current absolute path before an
                    // install is attempted.
                    new DownloadedTable(fileInfoTable.getUrl(), downloadFile.getAbsolutePath()).save();// 保存下载好的数据
                    ObvaDexLogUtil.e(">>>>>>>>", "已经下载过了");
                    // 如果文件是apk就调用安装
                    if (fileInfoTable.getFileName().endsWith(".apk")) {
                        ContentService.instance.installApk(downloadFile);
                    }
                } else {
                    // 数据库中有下载记录  但文件不存在
                    // 删除下载数据 然后重新添加任务
                    DownloadedTable.dao.deleteByUrl(fileInfoTable.getUrl());
                    // This re-queue path sends neither the downStart notice nor the BI report that
                    // a first-time download does below.
                    ContentService.instance.addTask(fileInfoTable);
                }
            } else { // 没有下载成功过
                // 添加进去
                ContentService.instance.addTask(fileInfoTable);
                String fileName = fileInfoTable.getFileName();
                int extIndex = fileName.lastIndexOf(".apk");
                // Cuts the name at the last ".apk", so "news.apk" gives "news"; a name without it,
                // such as "img.png", is used whole.
                String plantId = extIndex >= 0 ? fileName.substring(0, extIndex) : fileName;
                Object[] objs = new Object[]{context, plantId};
                // Dispatched by name rather than by class, with the context and the id derived
                // above.
                ObvaDexDispatcher.dispatcher("downStart", objs);
                // 上报 广告下载开始
                UpLoadBI(context, ObvaDexStr.dadcac, ObvaDexGlobal.getInstance().codeid, null, "", "", "");
            }
        }
    }

    /**
     * Compares canonical paths with a trailing separator so a sibling sharing a prefix fails: base
     * "/sdcard/ad" and target "/sdcard/ad2/x.apk" give false, since the target does not start with
     * "/sdcard/ad/".
     */
    private static boolean isInsideFolder(File folder, File child) {
        try {
            String base = folder.getCanonicalPath();
            String target = child.getCanonicalPath();
            return target.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
        } catch (IOException e) {
            // A path that cannot be canonicalized counts as outside, so the caller refuses it.
            return false;
        }
    }

    /**
     * These download listener callbacks do nothing here; a subclass overrides those it needs.
     */
    @Override
    public void onDownloadConnect(int code) {

    }

    @Override
    public void onDownloadUpdate(int count) {

    }

    @Override
    public void onDownloadComplete(String path) {

    }

    @Override
    public void onDownloadError(String msg) {

    }


    /**
     * Progress hooks with empty bodies, kept for subclasses to override.
     */
    public void downStart(FileInfoTable data) {

    }

    public void downProcess(FileInfoTable data) {

    }

    public void downPause(FileInfoTable data) {

    }

    public void downCancel(FileInfoTable data) {

    }

    public void downComplete(FileInfoTable data) {

    }

    public void downError(FileInfoTable data) {
    }


    /**
     * Unlike the other form, this one skips the service, queue, database and folder checks;
     * NewAdDownLoadService.instance must be set, and progress goes to the supplied interface.
     */
    public void addDownloadTask(Context context, FileInfoTable data, DownLoadInterface downLoadInterface) {
        //判断文件路径是否存在
        File file = new File(ObvaDexGlobal.getInstance().path);

        if (file.isDirectory()) {
            ObvaDexLogUtil.e("DownloadTask", "有对应的文件路径");
        } else {
            ObvaDexLogUtil.e("DownloadTask", "创建多层路径！");
            file.mkdirs();
        }
        NewAdDownLoadService.instance.download(data.getUrl(), data.getFileName(), downLoadInterface);
    }

    //获取安装包的包名
    public String packageName(Context context, String filePath) {
        // Reads the APK archive without installing it; when the file cannot be parsed, info is
        // null and the empty string is returned.
        PackageInfo info = context.getApplicationContext().getPackageManager()
                .getPackageArchiveInfo(filePath, PackageManager.GET_ACTIVITIES);
        String packageName = "";
        if (info != null) {
            ApplicationInfo appInfo = info.applicationInfo;
            packageName = appInfo.packageName; //得到安装包名称
            String appName =
                    appInfo.name;
            DNLogUtil.d(">>>>>>>>>>>>>packageName:" + packageName);
        }
        return packageName;
    }

}
