/*
 * Runs one background thread that queues ActionBean events, keeps a token fresh and reports the
 * events in batches. Events that are not sent are kept in a file. The first getInstance call makes
 * sure event.dn exists, restores saved events and starts the loop. addEvent and the loop share
 * m_events under its lock, and only the loop uses mClonEvents. Every 2 s the loop refreshes the
 * token when it is older than 500 s, sends the newest 100 events at most, and on failure either
 * saves them or drops them once the file passes 2 MB.
 */
package com.obvadex.donewssdk.utils;

import android.content.Context;
import android.text.TextUtils;

import com.obvadex.donewssdk.agent.net.HttpService;
import com.obvadex.donewssdk.entity.ActionBean;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.util.ArrayList;

/**
 * 这是一个日志事件工作线程的管理类
 *
 */
public class WorkThread extends Thread {
    /**
     * Set on the first getInstance call and returned on later calls.
     */
    private static WorkThread self = null;
    /**
     * Incoming queue, locked on itself. getInstance replaces it with the list read from the file
     * before the thread starts, so the lock object is that restored list.
     */
    private static ArrayList<ActionBean> m_events = new ArrayList<ActionBean>();
    /**
     * Working batch owned by the loop. Events stay here after a failed send, so new events are
     * appended behind the unsent ones.
     */
    private static ArrayList<ActionBean> mClonEvents = new ArrayList<ActionBean>();

    private static Context mContext;//用于获取token

    /**
     * Time of the last non-empty token. It starts at 0, so the first pass always fetches a token.
     */
    private static long mCurrentTime;//判定token是否过期
    /**
     * 500 * 1000 ms is 500 seconds.
     */
    private static long REQUEST_TOKEN_TIME = 500 * 1000;

    /**
     * 2 * 1024 * 1024 = 2,097,152 bytes.
     */
    private static long filedelsize = 1024 * 1024 * 2;//这里设置为2M

    private static String fileName;

    private WorkThread() {

    }

    /**
     * Only the first call stores its context and sets the file path. Later calls ignore the
     * context they pass.
     */
    public static WorkThread getInstance(Context context) {
        if (self == null) {
            self = new WorkThread();
            mContext = context;
            fileName = FileUtils.sdPath(mContext) + File.separator + "event.dn";
            File m_file = new File(fileName);
            if (!m_file.exists()) {
                try {
                    m_file.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // Loading saved events before start() lets the first pass resend what an earlier run
            // left unsent.
            m_events = readFile();
            self.start();
        }
        return self;
    }

    public void addEvent(ActionBean event) {
        synchronized (m_events) {
            m_events.add(event);
        }
    }

    /**
     * Moves everything out while holding the lock. Events added during a send wait for the next
     * pass.
     */
    private void getEvents() {
        synchronized (m_events) {
            if (m_events.size() > 0) {
                mClonEvents.addAll(m_events);
                m_events.clear();
            }
        }
    }


    @Override
    public void run() {
        super.run();
        while (true) {
            try {
                if (System.currentTimeMillis() - mCurrentTime > REQUEST_TOKEN_TIME) {//>500秒
                    // Retries every 2 s with no limit until Contants.INSTANCE.token is non-empty,
                    // and no events are sent meanwhile.
                    while (true) {
                        HttpService.getToken(mContext, AUtils.URL_TOKEN);
                        if (!TextUtils.isEmpty(Contants.INSTANCE.token)) {//token不为空退出循环
                            mCurrentTime = System.currentTimeMillis();
                            break;
                        }
                        try {
                            Thread.sleep(2000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }
                getEvents();
                if (mClonEvents != null && mClonEvents.size() > 0) {
                    // Keeps only the newest 100. With 130 queued, subList(0, 30).clear() drops the
                    // 30 oldest.
                    if (mClonEvents.size() > 100) {
                        mClonEvents.subList(0, (mClonEvents.size() - 100)).clear();
                    }
                    boolean result = HttpService.sendReport(AUtils.URL_SERVER, mClonEvents);
                    // After a successful send, the saved file is deleted because its events have
                    // now been sent.
                    if (result) {
                        mClonEvents.clear();
                        FileUtils.delFile(fileName);
                    } else {
                        // getFileSize returns -1 for a missing file, so that case falls through to
                        // saveFile.
                        if (getFileSize() > filedelsize) {
                            FileUtils.delFile(fileName);//删除原有存储
                            mClonEvents.clear();//清空数据
                            Thread.sleep(5);
                        } else {
                            // The batch stays in mClonEvents and is tried again on the next pass.
                            saveFile(mClonEvents);
                        }
                    }
                }
            } catch (Exception e) {
                // An exception ends only the current pass; the loop sleeps 2 s and keeps the
                // batch.
                e.printStackTrace();
            }
            try {
                Thread.sleep(2000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 把数据保存到file中
     */
    private void saveFile(ArrayList<ActionBean> fileData) {
        // Replaces the file's contents with one serialized ArrayList, the exact shape that
        // readFile casts back.
        try {
            FileOutputStream file = new FileOutputStream(fileName);
            ObjectOutputStream out0 = new ObjectOutputStream(file);
            out0.writeObject(fileData);
            out0.close();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * 从文件中获取数据
     */
    private static ArrayList<ActionBean> readFile() {
        // Starts empty so that a missing or unreadable file yields no events. A zero-length file,
        // as created in getInstance, makes the ObjectInputStream constructor throw, and that lands
        // in the catch.
        ArrayList<ActionBean> list = new ArrayList<ActionBean>();
        FileInputStream fs = null;
        try {
            fs = new FileInputStream(fileName);
            ObjectInputStream os = new ObjectInputStream(fs) {
                // Checks each class named in the stream with isEventType before loading it. Any
                // other class ends the read with InvalidClassException, and the empty list is
                // returned.
                @Override
                protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
                    if (!isEventType(desc.getName())) {
                        throw new InvalidClassException(desc.getName(), "unexpected class in event file");
                    }
                    return super.resolveClass(desc);
                }

                // Proxy classes are refused outright, since the event data never contains them.
                @Override
                protected Class<?> resolveProxyClass(String[] interfaces) throws IOException, ClassNotFoundException {
                    throw new InvalidClassException("proxy", "unexpected class in event file");
                }
            };
            list = (ArrayList<ActionBean>) os.readObject();
            os.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (fs != null) {
                try {
                    fs.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // readObject returns null when a null was written, so the caller still gets a list.
        if (list == null) {
            list = new ArrayList<ActionBean>();
        }
        return list;
    }

    /**
     * 判断事件文件中的类是否为事件数据所用的类型
     */
    private static boolean isEventType(String name) {
        // Accepts ActionBean, classes directly in java.lang or java.util, and arrays of those or
        // of primitives. "[I" strips to "I", whose length is 1, so it is accepted.
        // "[Ljava.lang.String;" becomes java.lang.String and is accepted. "java.util.concurrent.X"
        // has the package java.util.concurrent, so it is refused.
        String type = name;
        boolean array = false;
        while (type.startsWith("[")) {
            type = type.substring(1);
            array = true;
        }
        if (array) {
            if (type.length() == 1) {
                return true;
            }
            // An array of something that is not a primitive code or an Lname; form is refused.
            if (type.startsWith("L") && type.endsWith(";")) {
                type = type.substring(1, type.length() - 1);
            } else {
                return false;
            }
        }
        if (type.equals(ActionBean.class.getName())) {
            return true;
        }
        int dot = type.lastIndexOf('.');
        // A name with no dot gets the package "", which matches neither allowed package.
        String pkg = dot < 0 ? "" : type.substring(0, dot);
        return pkg.equals("java.lang") || pkg.equals("java.util");
    }


    /**
     * 获取文件大小
     */
    public static long getFileSize() {
        // Returns 0 before fileName is set or on an exception, -1 when the file is missing, and
        // otherwise the length in bytes.
        if (TextUtils.isEmpty(fileName)) {
            return 0;
        }
        try {
            File f = new File(fileName);
            if (!f.exists()) {
                return -1;
            }
            return f.length();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }
}
