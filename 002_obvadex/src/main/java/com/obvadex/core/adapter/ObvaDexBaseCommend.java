/*
 * Abstract base for commands that a dispatcher runs by event type: each subclass implements
 * excute, and the base keeps an opaque result object, an int tag and a log tag for it. It also
 * offers helpers for the current time in seconds, dp-to-pixel conversion, report upload and
 * queuing a file download. UpLoadBI packs its arguments into a positional array for the upload
 * server class. addDownloadTask checks, in order, that the download service is running, that the
 * file name stays inside the download folder, the active queue and the table of finished
 * downloads, before it adds a task.
 */
package com.obvadex.core.adapter;

import android.content.Context;
import android.widget.Toast;

import com.obvadex.b.ContentService;
import com.obvadex.b.ObvaDexDispatcher;
import com.obvadex.b.ObvaDexLogUtil;
import com.obvadex.infos.AdFromInfo;
import com.obvadex.interfaces.ICommend;
import com.obvadex.model.ObvaDexGlobal;
import com.obvadex.model.ObvaDexStr;
import com.obvadex.morethreads.db.DownloadedTable;
import com.obvadex.morethreads.db.FileInfoTable;
import com.obvadex.server.ObvaDexUpLoadBI_Server;

import java.io.File;
import java.io.IOException;
import java.util.Date;

/**
 * <p>描述：所有自定义Commend的 基类</p>
 */
public abstract class ObvaDexBaseCommend implements ICommend {

        /** 用于载体，传递的数据*/
        private Object result;

        /**
         * 用于识别载体的 id
         */
        private int tag;

        /** 日志标识，如果没有就使用默认的类名*/
        private String logTag;

        /**
         * command 执行功能
         * @param eventType  匹配的事件
         * @param vo  携带的数据
         */
        public abstract void excute(String eventType, Object vo);

        /**
         * Empty hook; subclasses override it only when they hold something to release.
         */
        public void onDestroy(){}

        /**
         * 超时时
         */
        public void onTimeOut(){}

        /**
         *   获取data  有的command 有关联data，来辨识数据
         */
        public Object getResult() {
            return result;
        }
        public void setResult(Object result) {
            this.result = result;
        }

        /**
         * 获取识别码
         */
        public int getTag() {
            return tag;
        }
        public void setTag(int tag) {
            this.tag = tag;
        }

        public String getLogTag() {
            // With no explicit tag, this uses the runtime subclass's simple name, so each subclass
            // gets its own default tag without calling setLogTag.
            if (logTag == null)
                return this.getClass().getSimpleName();
            else
                return logTag;
        }
        public void setLogTag(String tag) {
            this.logTag = tag;
        }

    /**
     * 获取时间（秒）
     */
      public long getTime() {
          // Dividing epoch milliseconds by 1000 truncates to whole seconds, e.g. 1700000000999 ms
          // gives 1700000000.
          return new Date().getTime() / 1000; // unix
      }

    /**
     * dp 转 px
     */
      public static int dip2px(Context context, float dpValue) {
          float scale = context.getResources().getDisplayMetrics().density;
          // Adding 0.5 before the int cast rounds positive values to the nearest pixel: 10 dp at
          // density 2.75 is 27.5, plus 0.5 is 28.0, which casts to 28.
          return (int) (dpValue * scale + 0.5f);
        }

        public void UpLoadBI(Context context, String actName, String adtype, AdFromInfo groupInfos, String errorcode, String errormsg, String slotid) {
            Class ts = ObvaDexUpLoadBI_Server.class;
            // The receiver reads this array by position, so the order matters. The three empty
            // strings fill the slots between eventid and errorcode, and eventid is read from the
            // global at call time.
            Object[] objs = new Object[]{context, actName, adtype, groupInfos, ObvaDexGlobal.getInstance().eventid, "", "", "", errorcode, errormsg, slotid};
            ObvaDexDispatcher.dispatcher(ts, objs);
        }

    public void addDownloadTask(Context context, FileInfoTable fileInfoTable) {
        // 任务判断顺序
        // 1.判断当前下载队列中有没有
        // 2.再在数据库中进行判断是否已经下载过了。
        // 3.如果都没有就添加进去
        File file = new File(ObvaDexGlobal.getInstance().path);
        // The folder is created before the service check, so it exists even when the method
        // returns early.
        if (!file.isDirectory()) {
            file.mkdirs();
        }
        // Without a running service nothing is queued, recorded or reported.
        if (ContentService.instance == null) {
            ObvaDexLogUtil.e(">>>>>>>>>>", "服务没开启");
            return;
        }
        File downloadFile = new File(ObvaDexGlobal.getInstance().path + fileInfoTable.getFileName());
        // Comparing canonical paths rejects names such as "../x.apk" that would resolve outside
        // the download folder.
        if (!isInsideFolder(file, downloadFile)) {
            ObvaDexLogUtil.e(">>>>>>>>", "文件名无效");
            return;
        }

        // A URL already in the active queue only produces a log line and a toast, and no second
        // task is added.
        if (ContentService.instance.hasDownList(fileInfoTable.getUrl())) {
            ObvaDexLogUtil.e(">>>>>>>>", "已经在下载任务中");
            Toast.makeText(context, "已经在下载任务中", Toast.LENGTH_SHORT).show();
        } else {
            // 1 进行判断是否已经下载存在
            // 2 如果文件不存在就删除记录，重新添加
            // 3 如果没有下载记录就进行添加任务
            if (DownloadedTable.dao.isStoreByUrl(fileInfoTable.getUrl())) {
                ObvaDexLogUtil.e(">>>>>>>>", "已经下载过了");
                // When the record and the file both exist, a record for the URL and absolute path
                // is saved again, and only a name ending in ".apk" is handed to the installer.
                if (downloadFile.exists()) {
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
                    ContentService.instance.addTask(fileInfoTable);
                }
            } else { // 没有下载成功过
                // 添加进去
                ContentService.instance.addTask(fileInfoTable);
                // The argument to split is a regex, so the dot is escaped. "game.apk" gives
                // "game", and a name without ".apk" comes back whole.
                String plantId = fileInfoTable.getFileName().split("\\.apk")[0];
                Object[] objs = new Object[]{context, plantId};
                ObvaDexDispatcher.dispatcher("downStart", objs);
                // 上报 广告下载开始
                UpLoadBI(context, ObvaDexStr.dadcac, ObvaDexGlobal.getInstance().codeid, null, "", "", "");
            }
        }
    }

    /**
     * Returns false if either canonical path cannot be resolved. The separator suffix stops a
     * sibling folder from matching: with base "/sdcard/.obvaDex", "/sdcard/.obvaDexBI/x" fails
     * because it does not start with "/sdcard/.obvaDex/".
     */
    private static boolean isInsideFolder(File folder, File child) {
        try {
            String base = folder.getCanonicalPath();
            String target = child.getCanonicalPath();
            return target.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

}
