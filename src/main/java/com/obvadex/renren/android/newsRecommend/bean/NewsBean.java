/*
 * Holds one news list item as the server sends it and lets it pass between Android components as a
 * Parcelable. The collection fragment builds these objects from the JSON result lists through
 * GsonUtils. writeToParcel and the Parcel constructor move values in one fixed sequence. Nested
 * image, video and share-user objects go through their own CREATOR instances, so this class and
 * the nested beans must each keep their write and read sequences matched.
 */
package com.obvadex.renren.android.newsRecommend.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * 新闻列表实体类
 */
public class NewsBean implements Parcelable {
    /**
     * Rebuilds a NewsBean from a Parcel by handing the Parcel to the protected constructor;
     * newArray only allocates an empty array of the requested size.
     */
    public static final Creator<NewsBean> CREATOR = new Creator<NewsBean>() {
        @Override
        public NewsBean createFromParcel(Parcel source) {
            return new NewsBean(source);
        }

        @Override
        public NewsBean[] newArray(int size) {
            return new NewsBean[size];
        }
    };
    /**
     * 新闻id
     */
    public String newsid;
    /**
     * 标题
     */
    public String title;
    /**
     * 来源
     */
    public String source;
    /**
     * 评论数
     */
    public int commentcount;
    /**
     * 唯一编号
     */
    public String niuerid;
    /**
     * 头像
     */
    public String niuerimg;
    /**
     * 频道id
     */
    public int channelid;
    /**
     * 作者名称
     */
    public String author;
    /**
     * 新闻标签
     */
    public String labelTags;
    /**
     * 图片数量
     */
    public int imgcount;
    /**
     * 点赞数量
     */
    public int likecount;
    /**
     * 是否喜欢  1 就是喜欢
     */
    public int iflike;
    /**
     * 新闻类型 1 普通 2视频 3专题 5抽奖 8软文  9帖子
     */
    public int newsmode;
    /**
     * 显示类型 见展现模式
     */
    public int displaymode;
    /**
     * 数据源 ID
     */
    public String datasourcesubid;
    /**
     * 分享地址
     */
    public String shareurl;

    public String shareurlcopy;

    public String wapurl;

    public String sourceshareurl;

    /**
     * 标签
     */
    public String tags;
    /**
     * 发布时间
     */
    public long publishtime;
    public long ctime;
    public String videotime;
    public String videoparam;

    /**
     * These lists may be null after parsing. writeTypedList writes a null list as a negative
     * length, and createTypedArrayList turns that back into null, so a null list stays null across
     * a parcel round trip.
     */
    public List<NewsImageBean> thumbnailimglists;
    public List<NewsVideoBean> videolists;
    public List<NewsImageBean> imglists;
    public ShareUserInfo shareuserinfo;

    public int ifcollection;

    //相关话题
    public String topic;
    //是否关注作者
    public int iffollow;
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * A Parcel carries no field names, so each write here must match the read at the same step in
     * the constructor. For example, swapping the commentcount and publishtime writes would make
     * the reader take an int where it expects a long, and every later value would shift.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.newsid);
        dest.writeString(this.title);
        dest.writeString(this.source);
        dest.writeInt(this.commentcount);
        dest.writeLong(this.publishtime);
        dest.writeTypedList(this.thumbnailimglists);
        dest.writeInt(this.imgcount);
        dest.writeString(this.videotime);
        dest.writeString(this.niuerid);
        dest.writeInt(this.newsmode);
        dest.writeString(this.videoparam);
        dest.writeInt(this.channelid);
        dest.writeString(this.tags);
        dest.writeString(this.datasourcesubid);
        dest.writeString(this.author);
        dest.writeString(this.labelTags);
        dest.writeInt(this.displaymode);
        dest.writeTypedList(this.imglists);
        dest.writeTypedList(this.videolists);
        dest.writeString(this.shareurl);
        dest.writeString(this.shareurlcopy);
        dest.writeString(this.wapurl);
        dest.writeString(this.sourceshareurl);
        dest.writeString(this.niuerimg);
        dest.writeInt(this.likecount);
        dest.writeInt(this.iflike);
        dest.writeInt(this.ifcollection);
        dest.writeInt(this.iffollow);
        dest.writeString(this.topic);
        // writeParcelable stores the nested object's class name along with its data, which is why
        // the constructor passes ShareUserInfo's class loader when reading it back.
        dest.writeParcelable(this.shareuserinfo, flags);
    }

    /**
     * Reads values in the same sequence writeToParcel wrote them. The typed lists are rebuilt
     * through the element classes' CREATOR objects, so those classes' own write and read sequences
     * must also agree.
     */
    protected NewsBean(Parcel in) {
        this.newsid = in.readString();
        this.title = in.readString();
        this.source = in.readString();
        this.commentcount = in.readInt();
        this.publishtime = in.readLong();
        this.thumbnailimglists = in.createTypedArrayList(NewsImageBean.CREATOR);
        this.imgcount = in.readInt();
        this.videotime = in.readString();
        this.niuerid = in.readString();
        this.newsmode = in.readInt();
        this.videoparam = in.readString();
        this.channelid = in.readInt();
        this.tags = in.readString();
        this.datasourcesubid = in.readString();
        this.author = in.readString();
        this.labelTags = in.readString();
        this.displaymode = in.readInt();
        this.imglists = in.createTypedArrayList(NewsImageBean.CREATOR);
        this.videolists = in.createTypedArrayList(NewsVideoBean.CREATOR);
        this.shareurl = in.readString();
        this.shareurlcopy = in.readString();
        this.wapurl = in.readString();
        this.sourceshareurl = in.readString();
        this.niuerimg = in.readString();
        this.likecount = in.readInt();
        this.iflike = in.readInt();
        this.ifcollection = in.readInt();
        this.iffollow = in.readInt();
        this.topic = in.readString();
        this.shareuserinfo = in.readParcelable(ShareUserInfo.class.getClassLoader());
    }
}
