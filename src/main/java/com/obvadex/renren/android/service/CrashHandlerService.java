/*
 * Captures the device's main logcat buffer into a cache file while showing a small overlay window
 * with the file's size. Commands arrive as the flags of a start intent: clear runs "logcat -c" and
 * then schedules a start, start shows the overlay and dumps the buffer, and stop removes the
 * overlay and ends the service. Each dump runs on a background handler thread and schedules the
 * next start 4 s later, so capture repeats until isStopped is set. mHandler drives the timed
 * messages on the thread that creates the service. lastSavedLog is shared across dumps and keeps a
 * repeated dump from writing the same lines twice.
 */
package com.obvadex.renren.android.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;

import com.obvadex.renren.android.base.CrashHandlerPopupWindow;
import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.utils.Methods;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class CrashHandlerService extends Service {

    private String TAG = "CrashHandlerService";
    private final int MSG_UPDATE_DESPLAY = 17;
    private Context mContext = null ;
    private HandlerThread mThread = null ;
    private Handler mThreadHandler = null ;
    private WindowManager mWindowManager ;
    private String savedFilePath;
    /**
     * Created without a looper argument, so it is bound to the thread that constructs the service.
     * startLogcat, stopLogcat and updateLogcatInfo run there when a message triggers them, while
     * the dump itself runs through mThreadHandler.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case MSG_START_LOGCAT:
                    startLogcat();
                    break;
                case MSG_STOP_LOGCAT:
                    stopLogcat();
                    break;
                case MSG_UPDATE_DESPLAY:
                    updateLogcatInfo();
                    break;
            }
            super.handleMessage(msg);
        }
    };


    public final static int MSG_START_LOGCAT = 1 ;
    public final static int MSG_STOP_LOGCAT = 2 ;
    public final static int MSG_CLEAR_LOGCAT = 3;

    private long lastFileLength = 0;
    /**
     * True from a start that passes the isStopped check until stopLogcat. clearLogcat returns
     * early while it is set, so the buffer is not cleared during capture.
     */
    private AtomicBoolean mIsLogcatRunning = new AtomicBoolean(false);

    @Override
    public void onCreate() {
        Log.i("TAG" , TAG + ": onCreate");
        super.onCreate();
        init();
    }

    /**
     * The background thread must be started before its looper is taken for mThreadHandler.
     * savedFilePath is fixed here only for the stop toast; the dump and the size updates resolve
     * the path again on each call.
     */
    private void init() {
        mContext = RenrenApplication.getContext();
        if(mContext != null){
            mWindowManager =  (WindowManager) mContext.getSystemService(Service.WINDOW_SERVICE);
        }
        mThread = new HandlerThread("CrashHandlerService-HandlerThread");
        mThread.start();
        mThreadHandler = new Handler(mThread.getLooper());
        savedFilePath=getFilePath();
    }

    /**
     * Polls the log file's size every 500 ms by re-posting itself, and passes the size to the
     * overlay while it is attached. The chain ends only when stopLogcat removes MSG_UPDATE_DESPLAY
     * or getFilePath returns null.
     */
    private void updateLogcatInfo(){
        String filePath = getFilePath();
        if(TextUtils.isEmpty(filePath)){
            return;
        }
        File file = new File(filePath);
        if(file != null ){
            lastFileLength = file.length();
        }
        if( mCrashHandlerWindow != null  && mCrashHandlerWindow.hasAddToWindow()){
            mCrashHandlerWindow.updateFileSize(file.length());
        }
        mHandler.sendEmptyMessageDelayed(MSG_UPDATE_DESPLAY, 500);
    }

    @Override
    public void onDestroy() {
        Log.i("TAG", TAG + ": onDestroy");
        super.onDestroy();
        // Quitting the looper drops runnables still queued on the handler thread, such as a posted
        // dump that has not begun.
        mThread.quit();

        if(process != null ){
            process.destroy();
            process = null;
        }
        try{
            if( mCrashHandlerThread != null && (mCrashHandlerThread.isAlive() || (!mCrashHandlerThread.isInterrupted()))){
                mCrashHandlerThread.interrupt();
            }
        }catch ( NoSuchMethodError error ){
            error.printStackTrace();
        }catch ( Exception e ){
            e.printStackTrace();
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        if(intent == null) {
            return super.onStartCommand(intent, flags, startId);
        }

        // The operation code travels in the intent's flags rather than in an extra. An intent with
        // flags 3 (MSG_CLEAR_LOGCAT) clears the buffer, and any value other than 1, 2 or 3 does
        // nothing.
        int operateFlag = intent.getFlags();
        switch (operateFlag){
            case MSG_START_LOGCAT:
                startLogcat();
                break;
            case MSG_STOP_LOGCAT:
                stopLogcat();
                break;
            case MSG_CLEAR_LOGCAT:
                clearLogcat();
                break;
        }
        return super.onStartCommand(intent, flags, startId);
    }

    private CrashHandlerPopupWindow mCrashHandlerWindow;
    private void startLogcat(){
        Log.i("changxin" , "startLogcat");

        // A start that arrives after stopLogcat, such as one a dump scheduled 4 s earlier, ends
        // here. Only clearLogcat resets isStopped.
        if(isStopped){
            mIsLogcatRunning.set(false);
            return ;
        }else{
            mIsLogcatRunning.set(true);
        }

        // The overlay is attached at most once while hasAddToWindow is true, and size updates
        // begin 100 ms later.
        addCrashHandlerPopupView();
        mHandler.sendEmptyMessageDelayed(MSG_UPDATE_DESPLAY , 100);

        Thread.State state = mCrashHandlerThread.getState();
        Log.i("changxin" , "mCrashHandlerThread state is " + state  );
        try{
            // A Thread can only be started once. In BLOCKED, WAITING or TIMED_WAITING it is still
            // alive, so start() throws IllegalThreadStateException and a retry follows in 2 s. In
            // NEW, RUNNABLE or TERMINATED, the dump is posted to the handler thread.
            if (state != Thread.State.TERMINATED && state != Thread.State.NEW && state != Thread.State.RUNNABLE) {
                try {
                    mCrashHandlerThread.interrupt();
                    mCrashHandlerThread.start();
                } catch (IllegalThreadStateException e) {
                    e.printStackTrace();
                    mHandler.removeMessages(MSG_START_LOGCAT);
                    mHandler.sendEmptyMessageDelayed(MSG_START_LOGCAT, 2000);
                }
            } else {
                // Posting calls run() on the handler thread as a plain Runnable, so the same
                // Thread object can dump again after each pass without being started.
                mThreadHandler.post(mCrashHandlerThread);
            }
        }catch ( Exception e ){
            e.printStackTrace();
        }
        Log.i("changxin" , "mCrashHandlerThread.start()" );
    }

    /**
     * @return the path of Logcat/Logcat.txt in the external cache dir if the SD card is mounted,
     *          else in the cache dir; null if the file can't be created.
     *
     */

    private String getFilePath(){
        File sdFile = null;
        final String SD_STATE = Environment.getExternalStorageState();

        if (Environment.MEDIA_MOUNTED.equals(SD_STATE)) {
            sdFile = mContext.getExternalCacheDir();
        }

        File dataFile = mContext.getCacheDir();

        if(sdFile == null ){
            if(dataFile == null ) {
                return null ;
            }else {
                sdFile = dataFile;
            }
        }
        String path =  sdFile +  File.separator+"Logcat" + File.separator + "Logcat.txt";
        File saveFile = new File(path);
        // When the Logcat directory is missing, it is created along with the file. The next check
        // also handles a file that exists but is empty, because createNewFile leaves an existing
        // file untouched and returns false.
        if(!saveFile.getParentFile().exists()){
            saveFile.getParentFile().mkdirs();
            try {
                saveFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
                return null ;
            }
        }
        if(!saveFile.exists() || saveFile.length() <= 0){
            try {
                saveFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
                return null ;
            }
        }

        return path ;
    }


    /**
     * Dumps the main buffer once in threadtime format and appends it to the log file. Each dump
     * returns the whole buffer, so lastSavedLog holds the last line saved on the previous pass.
     * Lines comparing lower are skipped, an equal line switches to appending without being
     * written, and the first higher line is written and also switches. Example: if the previous
     * pass ended with line L, a new dump's lines before L are dropped and those after L are
     * appended. When lastSavedLog is empty, every line is written.
     */
    Thread mCrashHandlerThread = new Thread(new Runnable() {

        @Override
        public void run() {
            if(isStopped){
                return ;
            }
            Log.i("changxin" , "mCrashHandlerThread begin");
            List<String> commandLine = new ArrayList<String>();
            commandLine.add("logcat");
            commandLine.add("-d");
            commandLine.add("-b");
            commandLine.add("main");
            commandLine.add("-v");
            commandLine.add("threadtime");

            try {
                Process process = Runtime.getRuntime().exec(commandLine.toArray(new String[commandLine.size()]));
                BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(process.getInputStream()));
                String path = getFilePath();
                if(TextUtils.isEmpty(path)){
                    return ;
                }
                File logFile= new File(path);
                FileOutputStream  outputStreamWriter = null ;
                try{
                    if(logFile.exists()){
                        Log.i("changxin" , "文件存在，采用追加的方式");
                        outputStreamWriter = new FileOutputStream(logFile ,true);
                    }else{
                        outputStreamWriter = new FileOutputStream(logFile);
                        Log.i("changxin" , "文件不存在，直接写入");
                    }
                }catch( FileNotFoundException e ){
                    e.printStackTrace();
                }

                String line = null;
                StringBuilder strBuilder = new StringBuilder();
                boolean isAppendStart = false ;
                while ((line = bufferedReader.readLine()) != null){
                    strBuilder.append(line);
                    strBuilder.append("\n");
                    String outLine = line + "\n" ;
                    if(TextUtils.isEmpty(lastSavedLog)){
                        if(outputStreamWriter != null ){
                            try {
                                outputStreamWriter.write(outLine.getBytes());
                                outputStreamWriter.flush();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }else{
                        if(isAppendStart){
                            if(outputStreamWriter != null ){
                                try {
                                    outputStreamWriter.write(outLine.getBytes());
                                    outputStreamWriter.flush();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                        }else{
                            // String.compareTo is lexicographic, and threadtime lines begin with
                            // their timestamp, so a negative value marks a line that sorts before
                            // the last saved one.
                            int compareValue = outLine.compareTo(lastSavedLog);
                            if(compareValue < 0 ){
                                // lines older than the last saved one are skipped
                                continue;
                            }else{
                                isAppendStart = true ;
                                if(compareValue > 0 && outputStreamWriter != null ){
                                    try {
                                        outputStreamWriter.write(outLine.getBytes());
                                        outputStreamWriter.flush();
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                }
                                Log.i("changxin" , "isAppendStart is true");
                                Log.i("changxin" , "lastSavedLog is " +lastSavedLog);
                                Log.i("changxin" , "outLine is " +outLine);
                            }
                        }
                    }
                    // Skipped lines continue before reaching this point, so lastSavedLog advances
                    // only on lines that were written or matched. After the loop it holds the last
                    // of those lines.
                    lastSavedLog = outLine ;
                }

                if(outputStreamWriter != null ){
                    outputStreamWriter.close();
                }
                try {
                    bufferedReader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }

            } catch (IOException e) {
                e.printStackTrace();
            }catch ( OutOfMemoryError error ){
                error.printStackTrace();
            }
            // Scheduled whether or not the dump succeeded, which repeats capture 4 s after each
            // pass until startLogcat sees isStopped.
            mHandler.removeMessages(MSG_START_LOGCAT);
            mHandler.sendEmptyMessageDelayed(MSG_START_LOGCAT , 4000);
            Log.i("changxin" , "mCrashHandlerThread end");
        }
    },"CrashHandlerThread");


    private String lastSavedLog = null ;
    private boolean isStopped = false ;
    /**
     * isStopped is set before the queued messages are removed, so a start that a running dump
     * posts afterwards still ends at the check in startLogcat. stopSelf then ends the service, and
     * onDestroy quits the handler thread.
     */
    private void stopLogcat(){
        lastFileLength = 0;
        Methods.showToast("Logcat has saved in " + savedFilePath ,true);
        removeCrashHandlerPopupView();


        isStopped = true ;
        mHandler.removeMessages(MSG_CLEAR_LOGCAT);
        mHandler.removeMessages(MSG_START_LOGCAT);
        mHandler.removeMessages(MSG_UPDATE_DESPLAY);


        mIsLogcatRunning.set(false);

        stopSelf();

    }

    private Process process ;
    /**
     * Runs "logcat -c", waits for it, destroys the process, then posts a start 500 ms later.
     * If exec throws, process is null and the exception from destroy() is caught.
     */
    Thread mClearLogcatThread = new Thread(new Runnable() {
        @Override
        public void run() {
            Process process = null;
            try {
                process = Runtime.getRuntime().exec(new String[]{"logcat","-c"});
                process.waitFor();
            } catch (IOException e) {
                e.printStackTrace();
            }catch ( Exception e ){
                e.printStackTrace();
            }finally {
                try {
                    process.destroy();
                } catch ( Exception e ) {
                    e.printStackTrace();
                }
            }
            // The start is posted even when exec or waitFor failed.
            mHandler.sendEmptyMessageDelayed(MSG_START_LOGCAT, 500);
        }
    });


    /**
     * Re-arms capture by clearing isStopped. Only when capture is not running does it clear the
     * buffer on the handler thread; the clear thread then posts the start 500 ms later.
     */
    private void clearLogcat(){
        isStopped = false ;
        if( mIsLogcatRunning.get() ){
            return ;
        }
        Thread.State state = mClearLogcatThread.getState();
        try{
            if (state != Thread.State.TERMINATED && state != Thread.State.NEW && state != Thread.State.RUNNABLE) {
                try {
                    mClearLogcatThread.interrupt();
                    mClearLogcatThread.start();
                } catch (IllegalThreadStateException e) {
                    e.printStackTrace();
                    mHandler.removeMessages(MSG_CLEAR_LOGCAT);
                    mHandler.sendEmptyMessageDelayed(MSG_CLEAR_LOGCAT, 2000);
                }
            } else {
                mThreadHandler.post(mClearLogcatThread);
            }
        }catch ( Exception e ){
            e.printStackTrace();
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }


    /**
     * Only logs SD card mount changes; getFilePath checks the storage state itself on each call.
     */
    class SDStateMonitorReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (Intent.ACTION_MEDIA_UNMOUNTED.equals(intent.getAction())) {
                Log.i(TAG, "sdcard is unmounted");
            } else if (Intent.ACTION_MEDIA_MOUNTED.equals(intent.getAction())) {
                Log.i(TAG, "sdcard is mounted");
            }
        }
    }

    /**
     * Removal failures are ignored and the reference is dropped in every case, so the next start
     * builds a fresh window.
     */
    private void removeCrashHandlerPopupView(){
        if(mWindowManager != null && mCrashHandlerWindow != null && mCrashHandlerWindow.hasAddToWindow()) {
            try{
                mWindowManager.removeView(mCrashHandlerWindow);
            }catch(Exception e){

            }
            mCrashHandlerWindow.setHasAddToWindow(false);
        }
        mCrashHandlerWindow = null ;
    }

    private void addCrashHandlerPopupView(){

        if (mCrashHandlerWindow == null && mContext != null) {
            mCrashHandlerWindow = new CrashHandlerPopupWindow(mContext);
        }
        // hasAddToWindow keeps the same view from being added twice, which WindowManager rejects.
        if(mCrashHandlerWindow != null && mWindowManager != null && !mCrashHandlerWindow.hasAddToWindow()){

            mCrashHandlerWindow.initView();

            DisplayMetrics mDisplayMetrics = mContext.getResources().getDisplayMetrics();
            // The overlay takes a quarter of the screen in each dimension; on a 1080 x 1920
            // display it is 270 x 480 pixels.
            int width = mDisplayMetrics.widthPixels / 4;
            int height = mDisplayMetrics.heightPixels /4 ;

            WindowManager.LayoutParams params = mCrashHandlerWindow.getWindowLayoutParams(width , height);
            mWindowManager.addView(mCrashHandlerWindow, params);
            mCrashHandlerWindow.setHasAddToWindow(true);

        }
    }

}
