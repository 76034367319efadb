package com.obvadex.renren.android.publisher.bean;

import java.io.Serializable;

/**
 * A topic (#name#) that a post can carry. The recent topics of a user are kept in the TOPIC_BEAN
 * table (id, userId, topic_id, name, pack); the hot* fields hold a hot-topic list entry.
 */
public class TopicBean implements Serializable {
    public Long id;
    public long userId;
    public long topic_id;
    public String name;
    public String pack;
    public String desc;

    public int hotId;
    public String hotTitle;
    public String hotSuffix;
    public String hotSummaryThumbUrl;
    public String hotShareDescription;
    public String hotCreateTime;
    public String hotDesc;
    public boolean isRecommend;

    public int topicId;
    public String suffix;
    public String wapMessage;

    public Long getId() {
        return id;
    }

    /** Two beans name the same topic when topic id and name are the same. */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof TopicBean)) {
            return false;
        }
        TopicBean other = (TopicBean) o;
        return topic_id == other.topic_id && (name == null ? other.name == null : name.equals(other.name));
    }

    @Override
    public int hashCode() {
        return 31 * (int) (topic_id ^ (topic_id >>> 32)) + (name == null ? 0 : name.hashCode());
    }
}
