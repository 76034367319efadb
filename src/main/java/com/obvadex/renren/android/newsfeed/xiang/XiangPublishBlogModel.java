/*
 * A locally created blog post entry whose title and content are serialized with the base fields.
 * The first-image path and the mAss fields carry no JsonKey, so they are neither written nor
 * restored. parseToNewsFeedItem adds the content, title, optional first image and a fixed item
 * type to the base item, and getEvent wraps the result in a blog publish event.
 */
package com.obvadex.renren.android.newsfeed.xiang;

import android.text.TextUtils;

import com.obvadex.renren.android.newsfeed.NewsfeedEvent;
import com.obvadex.renren.android.newsfeed.NewsfeedItem;
import com.obvadex.renren.android.newsfeed.item.NewsfeedUserBlogPublish;
import com.obvadex.renren.android.queue.BaseRequestModel;
import com.obvadex.renren.android.queue.BlogRequestModel;
import com.obvadex.renren.android.queue.StatusForwardRequestModel;

public class XiangPublishBlogModel extends XiangModel {
    @JsonKey("blog_title")
    public String mBlogTitle;

    @JsonKey("blog_content")
    public String mBlogContent;

    /**
     * Not annotated, so after a JSON round trip it is null and the item gets no image.
     */
    public String mBlogFirstImagePath; // 用来记录blog第一张图片

    /**
     * These three fields carry no JsonKey and so are not serialized.
     */
    public String mAssName;
    public String mAssHeadUrl;
    public long mAssId;



    public XiangPublishBlogModel() {
    }

    public XiangPublishBlogModel(long time,String blogTitle, String blogContent, String blogFirstImagePath,XiangLocationInfo locationInfo) {
        // From id 0 and a null from name mean toJSONObject omits from_id and from_name.
        super(XIANG_PUBISH_BLOG, time,null,0,locationInfo);
        mBlogTitle = blogTitle;
        mBlogContent = blogContent;
        mBlogFirstImagePath = blogFirstImagePath;
    }

    @Override
    protected final NewsfeedEvent getEvent(NewsfeedItem item) {
        return new NewsfeedUserBlogPublish(item, null);
    }

    @Override
    protected final void parseToNewsFeedItem(NewsfeedItem item) {
        super.parseToNewsFeedItem(item);
        item.setDescription(mBlogContent);
        item.setTitle(mBlogTitle);
        // A null or empty path adds no attachment.
        if(!TextUtils.isEmpty(mBlogFirstImagePath)) {
            item.setLargeUrlOfAttachement(new String[]{mBlogFirstImagePath});
        }
        item.setType(601);

    }

    public static XiangPublishBlogModel createModelFromRequest(BlogRequestModel request) {
        // The location is null, so no location_info is written.
        return new XiangPublishBlogModel(request.getPublisherTime(),request.mTitle, request.getBlogTextContent(), request.getBlogFirstImagePath(), null);
    }

    /**
     * Does not call super, so mTime keeps the parsed publish_time. Only a forward request changes
     * the model, replacing the title with the forward reason; other requests, including null,
     * leave it unchanged.
     */
    @Override
    public void appendExtraFromRequest(BaseRequestModel request) {
        if(request instanceof StatusForwardRequestModel) {
            mBlogTitle = ((StatusForwardRequestModel)request).getForwardReason();
        }
    }
}
