/*
 * Holds the shared string keys and type values for the face-to-face add-friend flow, plus one
 * mutable static flag and the model for a single person in that flow. The keys and the action
 * string are fixed constants. Only inScene and the item fields change at run time.
 */
package com.obvadex.renren.android.friends.face2face;

import com.obvadex.renren.android.relation.RelationStatus;

public class Face2FaceConstant {

    public static final String TAG_NOTIFY_TYPE = "tag_notify_type";
    //TYPE
    public static final String TALK_TYPE_REQUEST_RECEIVED = "request_received";
    public static final String TALK_TYPE_REQUEST_ACCEPTED = "request_accepted";
    public static final String TALK_TYPE_NEIGHBORS = "neighbors";

    public static final String ACTION_ADD_FRIEND_FACE2FACE = "com.obvadex.renren.addfriends.face2face";

    public static final String TAG_UID = "uid";
    public static final String TAG_NAME = "name";
    public static final String TAG_HEADURL = "headUrl";
    public static final String TAG_STATUS = "status";
    /**
     * Static and mutable, starting false, so every reader in the process sees the one shared
     * value.
     */
    public static boolean inScene = false;

    public static class Face2FaceFriendItem {
        public long uid;
        public String name;
        public String headUrl;
        /**
         * Takes one of the four STATUS_ constants declared below and starts at STATUS_NROMAL (0).
         */
        public int status = STATUS_NROMAL;
        public RelationStatus relationStatus = RelationStatus.NO_WATCH;
        public final static int STATUS_NROMAL = 0;
        public final static int STATUS_IS_FRIEND = 1;
        public final static int STATUS_REQUEST_RECEIVED = 2;
        public final static int STATUS_REQUEST_SENDED = 3;

    }
}
