/*
 * Collects crash log files from the external and internal log cache directories and sends them to
 * the server in one upload, but only when the device is on Wi-Fi. onHandleIntent checks for Wi-Fi
 * and then calls uploadLog. uploadLog resets the shared counter and calls getLogInfo on each
 * directory in turn. getLogInfo reads each file into a LogInfo, deletes the file and bumps the
 * counter, which caps the whole run at MAX_UPLOAD_LOGFILE_COUNT files.
 */
package com.obvadex.renren.android.service;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

import com.obvadex.renren.android.log.LogInfo;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.net.INetRequest;
import com.obvadex.renren.net.INetResponse;
import com.obvadex.renren.utils.json.JsonObject;
import com.obvadex.renren.utils.json.JsonValue;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class UploadCrashLogService extends IntentService {
    private final static String TAG = "UploadCrashLogService";
    /**
     * The limit covers both directories together, not each one: with 3 external files and 4
     * internal ones, all 3 external and then 2 internal files are taken.
     */
    private final static int MAX_UPLOAD_LOGFILE_COUNT = 5;
    /**
     * Shared by the two getLogInfo calls of one run; uploadLog zeroes it first so every intent
     * starts a fresh count.
     */
    private int uploadFileCount = 0;
    public UploadCrashLogService() {
        super("UploadCrashLogService");
    }
    @Override
    protected void onHandleIntent(Intent intent) {
        // Any exception from the Wi-Fi check or the upload is caught and printed, so a failure
        // only ends the handling of this intent.
        try {
            Log.v(TAG, "onHandleIntent()");
            if (!Methods.checkIsWifi(this)) {
                // 非wifi网络直接返回
                return;
            }
            uploadLog();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void uploadLog() {
        uploadFileCount = 0;
        List<LogInfo> logInfoList = new ArrayList<LogInfo>();
        // The external directory is read first, so its files take the slots under the cap before
        // internal ones.
        getLogInfo(Methods.getLogExternalCacheDir(this), logInfoList);
        getLogInfo(Methods.getLogInnerCacheDir(this), logInfoList);

        // No request is sent when both directories are missing or yield no files.
        if (logInfoList.size() > 0) {
            INetResponse response = new INetResponse() {
                @Override
                public void response(INetRequest req, JsonValue result) {
                    if (result != null && result instanceof JsonObject) {
                        JsonObject josnObject = (JsonObject) result;
                        // The reply is only logged; nothing here acts on the result code.
                        if (Methods.noError(req, josnObject)) {
                            int ret = (int) josnObject.getNum("result");
                            Log.v(TAG, "upload log result:" + ret);
                        }
                    }
                }
            };
            LogInfo[] logInfos = new LogInfo[logInfoList.size()];
            logInfoList.toArray(logInfos);
            Log.v(TAG, "upload log file size:" + logInfoList.size());

            // All collected logs go in a single request, passed with the static session key held
            // by ServiceProvider.
            ServiceProvider.uploadEventLog(logInfos, response, ServiceProvider.m_sessionKey);
        } else {
            Log.v(TAG, "no crash log need to upload");
        }
    }

    private void getLogInfo(File logPath, List<LogInfo> logInfoList) {
        if (logPath == null || logInfoList == null)
            return;
        // Skips this directory entirely when earlier directories already filled the cap.
        if (uploadFileCount >= MAX_UPLOAD_LOGFILE_COUNT)
            return;
        try {
            File[] files = logPath.listFiles();
            // listFiles gives null when the path is not a directory or cannot be read.
            if (files == null) {
                return;
            }
            for (File file : files) {
                Log.v(TAG, "logfile: " + file.getName());
                BufferedReader reader = new BufferedReader(new FileReader(file));
                String line = null;
                LogInfo logInfo = new LogInfo();
                // Uid and time come from the file name, not its contents; the uid is stored
                // through setPid.
                String uid = Methods.getUidFromCrashlogName(file.getName());
                String time = Methods.getTimeFromCrashlogName(file.getName());
                Log.v(TAG, "uid:" + uid + ", time:" + time);
                logInfo.setPid(uid);
                logInfo.setTime(time);
                // The finally closes the reader even when a read fails midway.
                try {
                while ((line = reader.readLine()) != null) {
                    logInfo.getMsgs().add(line);
                    Log.v(TAG, line);
                }
                } finally {
                reader.close();
                }
                logInfoList.add(logInfo);
                // The file is deleted once its lines are in memory, before the upload request is
                // made, so it is not collected again on a later run.
                file.delete();
                uploadFileCount++;
                // Checked after each file so the loop stops as soon as the shared cap is reached.
                if (uploadFileCount >= MAX_UPLOAD_LOGFILE_COUNT)
                    break;
            }
        } catch (OutOfMemoryError err) {
            // An out-of-memory or I/O error ends the scan of this directory; entries already added
            // stay in the list and are still uploaded.
            err.printStackTrace();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
