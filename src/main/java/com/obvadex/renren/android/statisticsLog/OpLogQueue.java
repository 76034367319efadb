/*
 * Buffers submitted log items in memory, persists them to a local SQLite table and uploads them in
 * batches. Any thread calls addLog, which enqueues the item and starts one background daemon if
 * none is running. The daemon wakes about once a second and runs persist, exit-check and send
 * steps in that order. The persisted-since-last-post counter links them: persisting raises it,
 * posting resets it, sending fires once it passes a threshold, and the daemon exits after a long
 * idle stretch with it at zero. Only the app's main process uploads.
 */
package com.obvadex.renren.android.statisticsLog;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.util.Log;

import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.utils.Variables;
import com.obvadex.renren.utils.SysUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentLinkedQueue;

public class OpLogQueue {

    // happens on main thread and every work thread
    private final ConcurrentLinkedQueue<OpLogItem> logsQ = new ConcurrentLinkedQueue<>();

    private final OpLogSender mLogSender;
    private final OpLogDbHelper mDbHelper;

    private final boolean mInMainProcess;
    /**
     * Volatile so the unlocked check in checkOrLaunchDaemon sees a daemon started by another
     * thread; the daemon sets it back to null when it exits.
     */
    private volatile DaemonThread mDaemon;
    /**
     * Counts rows written since the last upload; persistLogs adds to it and postLogs resets it,
     * both on the daemon thread.
     */
    private int mPersistedCountAfterLastPost = 0;

    /**
     * Created lazily on the first load and reused afterwards; only the daemon's post path touches
     * these two fields.
     */
    private SQLiteQueryBuilder mQueryBuilder;
    private Map<String, Integer> mColumnIndex;

    private OpLogQueue() {
        mLogSender = new OpLogSender();
        Context context = RenrenApplication.getContext();
        mDbHelper = new OpLogDbHelper(context);
        // The main process is the one whose name equals the package name; a null name becomes
        // empty, so it counts as not main.
        String curProcName = SysUtils.getProcessName(context);
        if(null == curProcName) curProcName = "";
        mInMainProcess = curProcName.equals(context.getPackageName());
    }

    public void addLog(OpLogItem item) {
        Log.v("op-Log", "addLog: " + item.toDataStr());
        // The item is enqueued before the launch check, so a new daemon or one already running
        // finds it on its next persist.
        logsQ.add(item);
        checkOrLaunchDaemon();
    }

    /**
     * Double-checked locking: the outer check avoids the lock in the common case, and the inner
     * one stops two threads from both starting a daemon.
     */
    private void checkOrLaunchDaemon() {
        if(mDaemon == null) {
            synchronized (this) {
                if(mDaemon == null) {
                    mDaemon = new DaemonThread();
                    mDaemon.start();
                }
            }
        }
    }

    /**
     * Called ONLY by DaemonThread
     */
    private void persistLogs() {
        // Drains the queue into one batch; poll runs until empty, so items added during the drain
        // join this batch.
        ArrayList<OpLogItem> persist = null;
        OpLogItem log;
        while((log = logsQ.poll()) != null) {
            if(persist == null) {
                // The capacity is only a sizing hint: the remaining queue size plus some slack.
                persist = new ArrayList<>(logsQ.size() + 10);
            }
            persist.add(log);
        }
        if(persist != null) {
            try {
                saveToDb(persist);
            } catch (RuntimeException e) {
                // Put the items back so a later persist run retries them.
                logsQ.addAll(persist);
                // DaemonThread.run catches and ignores the rethrown exception, and the counter
                // below is not raised for a failed batch.
                throw e;
            }
            mPersistedCountAfterLastPost += persist.size();
        }
    }

    /**
     * Called ONLY by DaemonThread
     */
    private synchronized void postLogs() {
        // In other processes the counter is reset so the count trigger in SendAction stops firing,
        // and the persisted rows are left in the table.
        if(!mInMainProcess) {
            mPersistedCountAfterLastPost = 0;
            return;   // only main process can post logs
        }
        Collection<OpLogItem> logs;
        // Sends batches of up to MAX_LOG_COUNT_PER_SEND while each one comes back full, e.g. 250
        // rows give batches of 100, 100 and 50; with exactly 200 rows the third load returns null
        // and the loop ends.
        do {
            logs = loadFromDb(Variables.user_id, OpLogSender.MAX_LOG_COUNT_PER_SEND);
            if(logs != null) {
                Log.v("op-Log", "postLogs: " + logs.size());
                mLogSender.sendLogs(logs);
                // Rows are deleted only after the send returns, so if sendLogs throws they stay in
                // the table and are loaded again on a later post.
                deleteFromDb(logs);
                mPersistedCountAfterLastPost = 0;
            }
        } while (logs != null && logs.size() == OpLogSender.MAX_LOG_COUNT_PER_SEND);
    }

    ///////////////////////////////////////////////////////////////////
    ///////////////////////// Database Operations /////////////////////
    ///////////////////////////////////////////////////////////////////
    private void saveToDb(Collection<OpLogItem> persist) {
        SQLiteDatabase db = mDbHelper.getWritableDatabase();
        for(OpLogItem log : persist) {
            // CONFLICT_IGNORE skips a row whose time_stamp already exists instead of failing the
            // whole batch.
            db.insertWithOnConflict("oplog_item", null, logItem2Values(log), SQLiteDatabase.CONFLICT_IGNORE);
        }
    }

    /**
     * Null strings on the item are stored as SQL NULL.
     */
    private ContentValues logItem2Values(OpLogItem log) {
        ContentValues values = new ContentValues();
        values.put("time_stamp", log.time_stamp);
        values.put("uid", log.uid);
        values.put("opkey", log.key);
        values.put("lparam", log.lParam);
        values.put("rparam", log.rParam);
        values.put("extra", log.extra);
        return values;
    }

    private Collection<OpLogItem> loadFromDb(long uid, int maxCount) {
        if(mQueryBuilder == null) {
            mQueryBuilder = new SQLiteQueryBuilder();
            mQueryBuilder.setTables("oplog_item");
        }

        // For user 42 the filter is "uid in (0,42)"; with uid 0 it is just "uid in (0)".
        String uidPlus = "";
        if(0L != uid) {
            uidPlus = "," + uid;
        }
        SQLiteDatabase db = mDbHelper.getReadableDatabase();
        // No sort order is given, so SQLite decides which rows form a batch; the limit caps it at
        // maxCount.
        Cursor c = mQueryBuilder.query(db,
                null,
                "uid in (0" + uidPlus+")",
                null,
                null,
                null,
                null,
                Integer.toString(maxCount));

        Collection<OpLogItem> data = null;
        // An empty result yields null rather than an empty list, and postLogs treats null as
        // nothing to send.
        if(c != null && c.getCount() > 0) {
            // Column positions are cached from the first non-empty cursor; they stay valid while
            // the query selects all columns of the same table.
            if(mColumnIndex == null) {
                mColumnIndex = new HashMap<>(8);
                mColumnIndex.put("time_stamp", c.getColumnIndexOrThrow("time_stamp"));
                mColumnIndex.put("uid", c.getColumnIndexOrThrow("uid"));
                mColumnIndex.put("opkey", c.getColumnIndexOrThrow("opkey"));
                mColumnIndex.put("lparam", c.getColumnIndexOrThrow("lparam"));
                mColumnIndex.put("rparam", c.getColumnIndexOrThrow("rparam"));
                mColumnIndex.put("extra", c.getColumnIndexOrThrow("extra"));
            }
            data = new ArrayList<>(c.getCount());
            while(c.moveToNext()) {
                data.add(record2LogItem(c));
            }
        }
        c.close();

        return data;
    }

    private OpLogItem record2LogItem(Cursor cursor) {
        // The constructor's fresh time stamp is overwritten with the stored one, so deleteFromDb
        // can later match this row.
        OpLogItem item = new OpLogItem(cursor.getString(mColumnIndex.get("opkey")));
        item.time_stamp = cursor.getLong(mColumnIndex.get("time_stamp"));
        item.uid = cursor.getLong(mColumnIndex.get("uid"));
        item.lParam = cursor.getString(mColumnIndex.get("lparam"));
        item.rParam = cursor.getString(mColumnIndex.get("rparam"));
        item.extra = cursor.getString(mColumnIndex.get("extra"));
        return item;
    }

    /**
     * Builds a comma-separated list of primary keys, e.g. three items give "where time_stamp in
     * (t1,t2,t3)".
     */
    private void deleteFromDb(Collection<OpLogItem> ids) {
        String idStr = "";
        for(OpLogItem id : ids) {
            if(idStr.length() > 0) {
                idStr += ",";
            }
            idStr += Long.toString(id.time_stamp);
        }
        SQLiteDatabase db = mDbHelper.getWritableDatabase();
        db.execSQL("delete from oplog_item "
                + "where time_stamp in (" + idStr + ")");
    }

    ///////////////////////////////////////////////////////////////////
    ///////////////////////// DaemonThread ////////////////////////
    ///////////////////////////////////////////////////////////////////
    private class DaemonThread extends Thread {
        /**
         * Sleep between ticks; the interval checks in the actions below are only as fine-grained
         * as this.
         */
        private static final int HEART_BEAT_INTERVAL = 1000;  // 1 second

        private List<Action> mActionChain = new ArrayList<>();
        /**
         * Read and written only by this thread, so it needs no volatile.
         */
        private boolean mExitTag = false;

        /**
         * Runs at minimum priority. The order matters: persist runs first so the exit check and
         * the send see the updated counter, and the exit check comes before the send so an exiting
         * tick skips sending.
         */
        private DaemonThread() {
            this.setPriority(Thread.MIN_PRIORITY);
            mActionChain.add(new PersistAction());
            mActionChain.add(new ExitCheckAction());
            mActionChain.add(new SendAction());
        }

        @Override
        public void run() {
            for(;;) {
                long currentTime = System.currentTimeMillis();
                // Each tick runs the actions in list order; the first one that returns true ends
                // the chain, and an action that throws counts as not consumed, so the next action
                // still runs.
                for(Action a : mActionChain) {
                    boolean consumed = false;
                    try {
                        consumed = a.heartBeat(currentTime);
                    } catch (Exception ignored) {
                    }
                    if(consumed) {
                        break;
                    }
                }

                // Set by exit(); leaving here ends this thread, and any replacement was already
                // started by exit().
                if(mExitTag) {
                    break;
                }
                yield();
                try {
                    sleep(HEART_BEAT_INTERVAL);
                } catch (InterruptedException ignored) {
                }
            }
        }

        /**
         * Clears mDaemon under the same lock checkOrLaunchDaemon uses, so a later addLog starts a
         * fresh daemon instead of relying on this dying one.
         */
        private void exit() {
            synchronized (OpLogQueue.this) {
                mDaemon = null;
            }
            // An item added while this daemon was stopping still needs a daemon to persist it.
            if(!logsQ.isEmpty()) {
                checkOrLaunchDaemon();
            }
            mExitTag = true;
        }

        private abstract class Action {
            /**
             * Starts at construction, so each action's first interval is measured from the
             * daemon's start.
             */
            protected long mLastActionMillis = System.currentTimeMillis();

            /**
             * @param current current time in millis
             * @return if current action is consumer, return true, and action chain will not run next action;
             *          if this object does not want to consume current time, return false, the action chain will
             *          run next action after it.
             */
            abstract boolean heartBeat(long current);
        }

        private class PersistAction extends Action {

            private static final int PERSIST_INTERVAL = 5000;  // 5s

            @Override
            boolean heartBeat(long current) {
                // The strict comparison plus the one-second tick makes a persist run roughly every
                // five to six seconds; it returns false so the later actions still run.
                if(mLastActionMillis + PERSIST_INTERVAL < current) {
                    mLastActionMillis = current;
                    persistLogs();
                }
                return false;
            }
        }

        private class ExitCheckAction extends Action {

            private static final int NO_LOG_EXIT_TIME = 600000;    // 10 minutes

            @Override
            boolean heartBeat(long current) {
                // While unsent rows exist the idle timer keeps restarting; it only counts down
                // once a post has reset the counter to 0 and nothing new has been persisted.
                if(mPersistedCountAfterLastPost > 0) {
                    mLastActionMillis = current;
                } else {
                    if(mLastActionMillis + NO_LOG_EXIT_TIME < current) {
                        exit();  // exit because no logs were persisted for a long time
                        // Returning true skips SendAction in this final tick.
                        return true;
                    }
                }
                return false;
            }
        }

        private class SendAction extends  Action {
            private static final int MAX_SEND_TIME_INTERVAL = 300000;  // 5 minutes
            private static final int MAX_HOLD_COUNT = 50;

            @Override
            boolean heartBeat(long current) {
                // Posts once five minutes have passed since the last post, or as soon as 51 or
                // more rows were persisted; the timer restarts even if nothing was sent.
                if( (mLastActionMillis + MAX_SEND_TIME_INTERVAL < current)
                        || (mPersistedCountAfterLastPost > MAX_HOLD_COUNT) ) {
                    mLastActionMillis = current;
                    postLogs();
                }
                return false;
            }
        }
    }

    ///////////////////////////////////////////////////////////////////
    ///////////////////////// Database Helper /////////////////////////
    ///////////////////////////////////////////////////////////////////
    public static class OpLogDbHelper extends SQLiteOpenHelper {

        /**
         * Raising this version runs onUpgrade, which drops the table and discards any cached rows.
         */
        private static final int LOG_DB_CURRENT_VERSION = 1;

        private static final String LOG_DB_NAME = "oplogcache.db";

        public OpLogDbHelper(Context context) {
            super(context, LOG_DB_NAME, null, LOG_DB_CURRENT_VERSION);
        }

        /**
         * A new database and an upgraded one both get the same schema from reCreateTables.
         */
        @Override
        public void onCreate(SQLiteDatabase db) {
            reCreateTables(db);
        }

        /**
         * time_stamp is the primary key that saves ignore duplicates on and deletes match on; the
         * uid index serves the filter in loadFromDb.
         */
        public void reCreateTables(SQLiteDatabase db) {
            db.execSQL("drop table if exists oplog_item;");
            db.execSQL(
                    "create table oplog_item (\n" +
                    "    time_stamp  long primary key,\n" +
                    "    uid         long,\n" +
                    "    opkey       text,\n" +
                    "    lparam      text,\n" +
                    "    rparam      text,\n" +
                    "    extra       text\n" +
                    ");");
            db.execSQL(
                    "create index idx_oplog_item_uid on oplog_item (\n" +
                    "      uid\n" +
                    ");");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            reCreateTables(db);
        }
    }

    /**
     * Holder defers creating the queue, and so opening the database helper, until the first call;
     * JVM class initialization makes that creation happen once.
     */
    static OpLogQueue getInstance() {
        return Holder.instance;
    }

    private static final class Holder {
        private static final OpLogQueue instance = new OpLogQueue();
    }
}
