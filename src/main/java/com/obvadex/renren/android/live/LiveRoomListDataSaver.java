/*
 * Keeps one process-wide, ordered list of live rooms as Bundles, plus a cursor, so moving to the
 * next or previous room wraps around at either end. Rooms arrive as LiveDataItem objects, and
 * other objects in the list are skipped. Each becomes a Bundle holding room, player, viewer and
 * face-URL keys. setCurrentIndex moves the cursor to a room by id, and reValueCurrentIndex pulls
 * it back into range after the list changes.
 */
package com.obvadex.renren.android.live;

import android.os.Bundle;

import com.obvadex.renren.android.base.Log;
import com.obvadex.renren.android.utils.Variables;

import java.util.ArrayList;
import java.util.List;

public enum LiveRoomListDataSaver {

    /**
     * The single enum constant makes the list and cursor one shared instance for the whole
     * process.
     */
    INSTANCE;
    public static final String MODEL = "slide";
    public ArrayList<Bundle> videoList = new ArrayList<Bundle>();
    public int currentIndex = 0;

    LiveRoomListDataSaver() {
    }

    public void clearData() {
        videoList.clear();
    }

    public void addBundle(Bundle bundle) {
        videoList.add(bundle);
    }

    /**
     * Linear scan that returns the first matching position, or -1 when no Bundle has that
     * liveRoomId.
     */
    public int findBundle(long roomId) {
        for (int i = 0; i < videoList.size(); i++) {
            if (videoList.get(i).getLong("liveRoomId") == roomId) {
                return i;
            }
        }
        return -1;
    }

    /**
     * An id that is not in the list sets currentIndex to -1. getFaceUrl then reads entry 0, and
     * reValueCurrentIndex raises the cursor to 0.
     */
    public void setCurrentIndex(long roomId) {
        if (roomId == -1) {
            return;
        }
        currentIndex = findBundle(roomId);
        Log.v("TouchEventHandleFrameLayoutd", currentIndex + "");
    }


    public void addBundle(LiveDataItem item) {
        Bundle bundle = new Bundle();
        bundle.putLong("liveRoomId", item.roomId);
        bundle.putLong("playerId", item.userId);
        // The viewer id is the logged-in user's id at the moment the room is added, while playerId
        // is the room owner's.
        bundle.putLong("userId", Variables.user_id);
        bundle.putString("playerName", item.userName);
        bundle.putString("faceUrl", item.headUrl);
        bundle.putString("model", MODEL);
        addBundle(bundle);
    }


    /**
     * With 3 rooms, index 2 wraps to 0. The list must not be empty, since get(0) on an empty list
     * throws.
     */
    public Bundle getNextBundle() {
        if (currentIndex + 1 < videoList.size()) {
            currentIndex++;
            Log.v("TouchEventHandleFrameLayoutd", currentIndex + "");
            return videoList.get(currentIndex);
        }
        currentIndex = 0;
        Log.v("TouchEventHandleFrameLayoutd", currentIndex + "");
        return videoList.get(currentIndex);
    }

    public Bundle getPreBundle() {

        // At index 0 the cursor wraps to size - 1, for example 2 for 3 rooms.
        if (currentIndex - 1 > -1) {
            currentIndex--;
            Log.v("TouchEventHandleFrameLayoutd", currentIndex + "");
            return videoList.get(currentIndex);
        }
        currentIndex = videoList.size() - 1;
        return videoList.get(currentIndex);
    }

    /**
     * Peeks without moving the cursor. At index 0, currentIndex + size - 1 gives the last entry,
     * for example 0 + 3 - 1 = 2.
     */
    public String getPreUrl() {
        Bundle previousBundle = currentIndex > 0 ? videoList.get(currentIndex - 1) : videoList
                .get(currentIndex + videoList.size() - 1);
        return previousBundle.getString("faceUrl", "");
    }

    public String getNextUrl() {
        // The last index wraps to entry 0, and the cursor is left unchanged.
        Bundle nextBundle = currentIndex < videoList.size() - 1 ? videoList.get(currentIndex + 1) : videoList
                .get(0);
        return nextBundle.getString("faceUrl", "");
    }

    /**
     * 获取直播间背景头像
     */
    public String getFaceUrl() {
        if (videoList.size() > 0) {
            // An index of 0 or below reads the first entry. An empty list returns "".
            Bundle bundle = currentIndex > 0 ? videoList.get(currentIndex) : videoList.get(0);
            return bundle.getString("faceUrl");
        }
        return "";
    }

    /**
     * A list that shrank from 5 to 2 with index 4 gives 1. An empty list first gives -1 and then
     * 0.
     */
    public void reValueCurrentIndex() {
        if (currentIndex >= videoList.size()) {
            currentIndex = videoList.size() - 1;
        }
        if (currentIndex < 0) {
            currentIndex = 0;
        }

    }



    public void addAll(List<Object> list) {
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i) instanceof LiveDataItem) {
                LiveDataItem item = (LiveDataItem) list.get(i);
                addBundle(item);
            }
        }

    }

    public void clearAndAddAll(List<Object> list) {
        clearData();
        addAll(list);
    }

}
