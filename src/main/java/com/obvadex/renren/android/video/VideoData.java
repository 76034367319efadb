/*
 * Holds one video's data: play sources, cover and picture URLs, owner, counts and a comment list.
 * setVideoCommonData fills most fields from a JSON object and sets the initialized flag, which
 * getIsInitialized reports and setIsInitialized can reset. second2Time is a static helper that
 * formats a second count as hh:mm:ss.
 */
package com.obvadex.renren.android.video;

import com.obvadex.renren.android.comment.CommentItem;
import com.obvadex.renren.utils.json.JsonArray;
import com.obvadex.renren.utils.json.JsonObject;
import com.obvadex.renren.utils.json.JsonString;

import java.util.ArrayList;

public class VideoData {
    private long time = 0;//视频长度
    private long playNumber = 0;//播放次数
    private int commentsCount = 0;//评论数
    private int videoSupport = 0;//喜欢数
    private String name;
    private String videoUrl;
    private String coverUrl;
    private long ownerUid;
    private String userName;
    /**
     * Read as a double from JSON and narrowed to float.
     */
    private float rating = 0;
    private ArrayList<CommentItem> comments = new ArrayList<CommentItem>();
    private String srcFluency;
    private int fluencyType = 0;
    private String srcClear;
    private int clearType = 0;
    private String introduction;
    private String[] picturesUrl;
    private long sourceId;
    private boolean isInitialized = false;
    private boolean isFromMessage;
    private int type;

    public void setType(int type) {
        this.type = type;
    }

    public boolean isFromMessage() {
        return isFromMessage;
    }

    public void setFromMessage(boolean fromMessage) {
        isFromMessage = fromMessage;
    }

    public void setVideoSupport(int videoSupport) {
        this.videoSupport = videoSupport;
    }

    public int getVideoSupport() {
        return videoSupport;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public long getSourceId() {
        return sourceId;
    }

    public void setSourceId(long sourceId) {
        this.sourceId = sourceId;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public long getOwnerUid() {
        return ownerUid;
    }

    public void setOwnerUid(long ownerUid) {
        this.ownerUid = ownerUid;
    }

    /**
     * A null object returns early and leaves isInitialized unchanged. Otherwise every listed key
     * is read in turn, and the long values for the fluency and clear types are cast down to int.
     */
    public void setVideoCommonData(JsonObject jsonObject) {
        if (jsonObject == null) {
            return;
        }

        this.name = jsonObject.getString("name");
        this.time = jsonObject.getNum("time");
        this.playNumber = jsonObject.getNum("play_number");
        this.rating = (float) jsonObject.getNumDouble("rating");
        this.srcFluency = jsonObject.getString("src_fluency");
        this.fluencyType = (int)jsonObject.getNum("type_fluency");
        this.srcClear = jsonObject.getString("src_clear");
        this.clearType = (int)jsonObject.getNum("type_clear");
        this.introduction = jsonObject.getString("introduction");
        JsonArray jsonArray = jsonObject.getJsonArray("pictures");
        // picturesUrl is replaced only when the array has elements; if it is missing or empty, the
        // earlier array is kept.
        if (jsonArray != null && jsonArray.size() > 0) {
            int pictureUrlsLength = jsonArray.size();
            this.picturesUrl = new String[pictureUrlsLength];
            for (int i = 0; i < pictureUrlsLength; i++) {
                // Each element is cast to JsonString, so a non-string element throws
                // ClassCastException.
                JsonString jsonString = (JsonString) jsonArray.get(i);
                this.picturesUrl[i] = jsonString.getValue();
            }
        }
        isInitialized = true;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean getIsInitialized() {
        return isInitialized;
    }

    public void setIsInitialized(boolean isInitialized) {
        this.isInitialized = isInitialized;
    }
    /**
     * Hours do not wrap at 24. For example, 3725 gives h=1, m=2, s=5 and the result 01:02:05,
     * while 90061 gives 25:01:01.
     */
    public static String second2Time(int seconds) {
        int h = seconds / 3600;
        int m = seconds % 3600 / 60;
        int s = seconds % 60;
        StringBuilder sb = new StringBuilder();
        if (h < 10) {
            sb.append('0').append(h);
        } else {
            sb.append(h);
        }
        sb.append(':');
        if (m < 10) {
            sb.append('0').append(m);
        } else {
            sb.append(m);
        }
        sb.append(':');
        if (s < 10) {
            sb.append('0').append(s);
        } else {
            sb.append(s);
        }
        return sb.toString();
    }
    /**
     * Only the comment list is emptied; every other field keeps its value.
     */
    public void clear() {
        if (comments.size() > 0) {
            comments.clear();
        }
    }
}
