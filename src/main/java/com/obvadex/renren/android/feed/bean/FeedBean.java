/*
 * Holds one news-feed entry as parsed from the server: its publisher, body, optional source entry
 * for shares, counters, privacy and list-display flags. Lazy getters for publisher, body,
 * location, topics, likes and comments create and keep an empty object on first access, so callers
 * never get null from them, while getFrom can return null. The object moves between components
 * through Parcel, where writeToParcel and the Parcel constructor keep one field order. It is
 * stored in the database as a JSON string through FeedBeanConverter. Fields marked transient hold
 * client-side state, such as publish progress, and are left out of the parcel.
 */
package com.obvadex.renren.android.feed.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.obvadex.renren.android.common.interfaces.ItemViewType;
import com.obvadex.renren.android.common.utils.GsonUtils;
import com.obvadex.renren.android.feed.FeedAnalysisUtil;
import com.obvadex.renren.android.music.ugc.model.VoiceBean;
import com.obvadex.renren.android.utils.Variables;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.converter.PropertyConverter;

/**
 * feed 具有类型的信息  决定是否需要渲染相关的UI
 */
public class FeedBean implements Parcelable, ItemViewType {

    public long id;

    public int type;

    private FeedPublisher publisher;

    private FeedBody body;

    /**
     * Source entry of a shared feed, or null when the entry is not a share; getSingleImageUrl and
     * getVideo use this to choose whose body to read.
     */
    private FeedBean from;

    /**
     * Status code: statusNormal treats 1 as normal, and offline sets 4.
     */
    public int state;

    public long publish_time;

    /**
     * 99 marks a public entry, as isPrivacyPublic checks, and is also the value before any
     * parsing.
     */
    public int privacy_type = 99;

    /**
     * 多人分组额外信息中的分组信息id  类型为多人分组才有值
     */
    public long privacy_group;

    public String sourceGid;

    public int is_collect;

    public int is_like;

    public int like_count;

    public int comment_count;

    public int forward_count;

    public String pack;

    public String share_url;

    private LBS lbs;

    private List<LikeUser> like_list;

    private List<CommentItemBean> comment_list;

    //which is the position in the db from returned feedlist in fetch data
    public transient int insertFeedIndex;

    /**
     * 发布状态
     */
    public transient int publishStatus;
    public transient int publishProgress;
    /**
     * 失败的提示语
     */
    public transient String publishStatusHint;

    public transient int contactsInformationStatus;
    public transient int privacyDivideType;

    public VoteEntity voteItem;
    public ActivityEntity activityItem;
    private List<TopicItem> topics;

    public List<VoiceBean> musicBeans;
    /**
     * year 暂时记录时间段（暂定）
     */
    public String yearLimit = "";
    /**
     * True意味着第一个中间位置显示例如‘2017-12-12 12:12’，该字段有效
     */
    public boolean yearFirstItem;
    /**
     * 语音消息的状态
     */
    public int voiceItemStatus;

    public int listType;

    /**
     * 用来判断是不是  动态
     */
    public transient boolean isFeedDetail;
    public int statisticsEventId;
    /**
     * 标记新鲜事冷启动第一页数据
     */
    public int isColdBootStatus;

    /**
     * 拼接后的话题列表
     */
    public String topicListSuffix;

    public FeedBean() {
    }

    @Override
    public int getItemViewType() {
        // Type 131 is drawn with the same view as type 109, so both share one view type; every
        // other type is its own view type.
        if (type == 131) {
            return 109;
        } else {
            return type;
        }
    }

    /**
     * 非分享类型为true；分享类型时原feed存在且状态正常才为true
     */
    public boolean fromStatusNormal() {
        if (!FeedAnalysisUtil.getInstance().isShareFeedType(type)) {
            return true;
        } else {
            return getFrom() != null && getFrom().state == 1;
        }
    }

    public boolean statusNormal() {
        return state == 1;
    }

    /**
     * 置为下线
     */
    public void offline() {
        // After this call statusNormal returns false, and so does fromStatusNormal on any share
        // whose source this is.
        state = 4;
    }

    public final String getSingleImageUrl() {
        // Reads the source entry's body when this is a share, else its own body; getBody creates
        // an empty body if needed, so only head_image itself can be null.
        return (getFrom() == null ? getBody() : getFrom().getBody()).head_image;
    }

    public boolean isMe() {
        // getPublisher creates an empty publisher when none is set, so this comparison does not
        // throw on an entry without a publisher.
        return getPublisher().id == Variables.user_id;
    }

    public boolean isPrivacyPublic() {
        return privacy_type == 99;
    }

    public FeedPublisher getPublisher() {
        // Created on first access so callers can read fields without a null check; the new object
        // is kept, so later writes to it stick.
        if (publisher == null) {
            publisher = new FeedPublisher();
        }
        return publisher;
    }

    public FeedBody getBody() {
        if (body == null) {
            body = new FeedBody();
        }
        return body;
    }

    public FeedBean getFrom() {
        return from;
    }

    public VideoItem getVideo() {
        // Makes the same source-or-own body choice as getSingleImageUrl; the body also creates an
        // empty video when needed, so the result is never null.
        return (getFrom() == null ? getBody() : getFrom().getBody()).getVideo();
    }

    public LBS getLbs() {
        if (lbs == null) {
            lbs = new LBS();
        }
        return lbs;
    }

    public void setLbs(LBS lbs) {
        this.lbs = lbs;
    }

    /**
     * Like the like and comment list getters below, a null list is replaced by a stored empty
     * ArrayList, so items added to the returned list are kept.
     */
    public List<TopicItem> getTopics() {
        if (topics == null) topics = new ArrayList<>();
        return topics;
    }

    public void setTopics(List<TopicItem> topics) {
        this.topics = topics;
    }

    public List<LikeUser> getLikeList() {
        if (like_list == null) like_list = new ArrayList<>();
        return like_list;
    }

    public List<CommentItemBean> getCommentList() {
        if (comment_list == null) comment_list = new ArrayList<>();
        return comment_list;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Field order here must match the Parcel constructor exactly; a new field has to go at the
        // same position in both, or every later read gets the wrong value.
        dest.writeLong(this.id);
        dest.writeInt(this.type);
        // writeParcelable writes null for a null field, so an unset publisher, body or source
        // comes back null, not empty, and the lazy getters fill it in again.
        dest.writeParcelable(this.publisher, flags);
        dest.writeParcelable(this.body, flags);
        // from is itself a FeedBean, so a share writes its source entry recursively inside its own
        // parcel.
        dest.writeParcelable(this.from, flags);
        dest.writeInt(this.state);
        dest.writeLong(this.publish_time);
        dest.writeInt(this.privacy_type);
        dest.writeLong(this.privacy_group);
        dest.writeString(this.sourceGid);
        dest.writeInt(this.is_collect);
        dest.writeInt(this.is_like);
        dest.writeInt(this.like_count);
        dest.writeInt(this.comment_count);
        dest.writeInt(this.forward_count);
        dest.writeString(this.pack);
        dest.writeString(this.share_url);
        dest.writeParcelable(this.lbs, flags);
        // A null list is written as length -1, which createTypedArrayList reads back as null; the
        // lazy getters then supply empty lists.
        dest.writeTypedList(this.like_list);
        dest.writeTypedList(this.comment_list);
        dest.writeParcelable(this.voteItem, flags);
        dest.writeParcelable(this.activityItem, flags);
        dest.writeTypedList(this.musicBeans);
        dest.writeString(this.yearLimit);
        // The boolean is stored as one byte, 1 for true and 0 for false.
        dest.writeByte(this.yearFirstItem ? (byte) 1 : (byte) 0);
        dest.writeInt(this.voiceItemStatus);
        dest.writeInt(this.listType);
        dest.writeInt(this.statisticsEventId);
        dest.writeInt(this.isColdBootStatus);
        dest.writeString(this.topicListSuffix);
    }

    /**
     * Reads fields in writeToParcel's order; transient fields are not in the parcel and keep their
     * default values.
     */
    protected FeedBean(Parcel in) {
        this.id = in.readLong();
        this.type = in.readInt();
        this.publisher = in.readParcelable(FeedPublisher.class.getClassLoader());
        this.body = in.readParcelable(FeedBody.class.getClassLoader());
        // Uses FeedBean's own class loader to rebuild the nested source entry.
        this.from = in.readParcelable(FeedBean.class.getClassLoader());
        this.state = in.readInt();
        this.publish_time = in.readLong();
        this.privacy_type = in.readInt();
        this.privacy_group = in.readLong();
        this.sourceGid = in.readString();
        this.is_collect = in.readInt();
        this.is_like = in.readInt();
        this.like_count = in.readInt();
        this.comment_count = in.readInt();
        this.forward_count = in.readInt();
        this.pack = in.readString();
        this.share_url = in.readString();
        this.lbs = in.readParcelable(LBS.class.getClassLoader());
        this.like_list = in.createTypedArrayList(LikeUser.CREATOR);
        this.comment_list = in.createTypedArrayList(CommentItemBean.CREATOR);
        this.voteItem = in.readParcelable(VoteEntity.class.getClassLoader());
        this.activityItem = in.readParcelable(ActivityEntity.class.getClassLoader());
        this.musicBeans = in.createTypedArrayList(VoiceBean.CREATOR);
        this.yearLimit = in.readString();
        // Any nonzero byte reads back as true.
        this.yearFirstItem = in.readByte() != 0;
        this.voiceItemStatus = in.readInt();
        this.listType = in.readInt();
        this.statisticsEventId = in.readInt();
        this.isColdBootStatus = in.readInt();
        this.topicListSuffix = in.readString();
    }

    /**
     * Required by Parcelable; the platform uses it to rebuild FeedBean objects and arrays from a
     * Parcel.
     */
    public static final Creator<FeedBean> CREATOR = new Creator<FeedBean>() {
        @Override
        public FeedBean createFromParcel(Parcel source) {
            return new FeedBean(source);
        }

        @Override
        public FeedBean[] newArray(int size) {
            return new FeedBean[size];
        }
    };

    /**
     * greenDAO converter that stores a whole FeedBean as one JSON string column through GsonUtils
     * and parses it back when loading.
     */
    public static class FeedBeanConverter implements PropertyConverter<FeedBean, String> {
        @Override
        public FeedBean convertToEntityProperty(String databaseValue) {
            return GsonUtils.getInstance().fromJson(databaseValue, FeedBean.class);
        }

        @Override
        public String convertToDatabaseValue(FeedBean entityProperty) {
            return GsonUtils.getInstance().toJson(entityProperty);
        }
    }
}
