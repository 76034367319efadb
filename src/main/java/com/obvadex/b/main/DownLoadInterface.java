package com.obvadex.b.main;

import com.obvadex.morethreads.db.FileInfoTable;

/**
 * 下载状态回调（NewAdDownLoadService 报给发起下载的广告）。
 */
public interface DownLoadInterface {

    void downStart(FileInfoTable data);

    void downProcess(FileInfoTable data);

    void downPause(FileInfoTable data);

    void downCancel(FileInfoTable data);

    void downComplete(FileInfoTable data);

    void downError(FileInfoTable data);
}
