/*
 * Tracks which voice items have been played, keeping recent ids both in the database through
 * ReadVoiceDAO and in an in-memory list. The list is loaded from at most MAX_READ_VOICE records,
 * either by getRecentReadVoiceFromDB or lazily by isRead. insertVoiceRecord queues the database
 * insert on one background thread, then prepends the id in memory and fires the listener from that
 * thread.
 */
package com.obvadex.renren.android.music.ugc;

import android.content.Context;
import android.util.Log;

import com.obvadex.renren.android.dao.DAOFactory;
import com.obvadex.renren.android.dao.ReadVoiceDAO;
import com.obvadex.renren.android.exception.NotFoundDAOException;
import com.obvadex.renren.android.service.VarComponent;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class VoiceStatusController {
    public static final String TAG = "VoiceStatusController";
    private static final VoiceStatusController mVoiceStatusController = new VoiceStatusController();
    public static final int MAX_READ_VOICE = 200;

    /**
     * Null until first loaded; volatile so a list swapped in by the worker thread is seen by
     * readers on other threads.
     */
    private volatile List<Long> voiceIds = null;
    /**
     * A single worker thread, so inserts run one at a time in submission order.
     */
    private final ExecutorService mInsertDataService = Executors.newSingleThreadExecutor();

    private VoiceStatusController() {

    }

    public static VoiceStatusController getInstance() {
        return mVoiceStatusController;
    }

    /**
     * Replaces the cached list with the one the DAO returns.
     */
    public List<Long> getRecentReadVoiceFromDB(Context context) throws NotFoundDAOException {
        ReadVoiceDAO readVoiceDAO = (ReadVoiceDAO) DAOFactory.getInstance().getDAO(DAOFactory.DAOTYPE.READVOICE);
        voiceIds = readVoiceDAO.getReadVoiceRecords(context, MAX_READ_VOICE);
        return voiceIds;
    }


    /**
     * 播放语音流程 : DB && memory Insert ->callback
     *
     * @param voiceId
     */
    public void insertVoiceRecord(final Context context, final long voiceId, final SetVoiceStatusListener statusListener) {
        mInsertDataService.submit(new Runnable() {
            @Override
            public void run() {
                // The listener runs on the worker thread and only after both the insert and the
                // memory update succeed; any exception skips it.
                try {
                    ReadVoiceDAO readVoiceDAO = (ReadVoiceDAO) DAOFactory.getInstance().getDAO(DAOFactory.DAOTYPE.READVOICE);
                    readVoiceDAO.insertReadVoiceRecord(context, voiceId);
                    addVoiceId(voiceId);
                    if (statusListener != null) {
                        statusListener.onStartPlayVoice();
                    }
                } catch (NotFoundDAOException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    Log.e(TAG, "hzd, @insertVoiceRecord exception...");
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * callback
     */
    public interface SetVoiceStatusListener {
        public void onStartPlayVoice();
    }

    /**
     * Returns the cached list, which is null until the first load. Later additions replace it with a new list.
     */
    public List<Long> getVoiceIds() {
        return voiceIds;
    }


    /**
     * On a DAO lookup failure returns false and leaves the cache null, so the next call tries the
     * database again.
     */
    public boolean isRead(long voiceId) {
        if (voiceIds == null) {
            try {
                voiceIds = getRecentReadVoiceFromDB(VarComponent.getRootActivity());
            } catch (NotFoundDAOException e) {
                e.printStackTrace();
                return false;
            }
        }
        if (voiceIds.contains(voiceId)) {
            return true;
        }
        return false;
    }


    /**
     * （LRU） 置顶
     */
    private void addVoiceId(long voiceId) {
        // Copies, edits, then swaps the reference, so a list already handed out is never changed
        // by this class.
        List<Long> ids = new ArrayList<Long>(voiceIds);
        int count = ids.size();
        // Trims to MAX_READ_VOICE before prepending: with 202 entries, indices 201 and 200 go,
        // leaving 200, and the new id makes 201.
        if (count - MAX_READ_VOICE > 0) {
            count--;
            while (count >= MAX_READ_VOICE) {
                ids.remove(count);
                count--;
            }
        }
        // Newest first; an earlier copy of the same id is not removed.
        ids.add(0, Long.valueOf(voiceId));
        voiceIds = ids;
    }

}
