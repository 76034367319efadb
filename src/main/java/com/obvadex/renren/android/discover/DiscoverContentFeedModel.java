/*
 * Parses one discover feed JSON item into a flat model. Author fields come from the "from" object,
 * like data from "like", and timing and flags from top-level keys. Exactly one content object is
 * then read, checked in the order photo, blog, video. feedType and the matching fields are set
 * from whichever is found first. When none of the three is present the whole model is discarded
 * and null is returned.
 */
package com.obvadex.renren.android.discover;

import android.text.TextUtils;

import com.obvadex.renren.android.like.LikeDataImpl;
import com.obvadex.renren.android.like.LikeJsonParser;
import com.obvadex.renren.utils.json.JsonObject;

public class DiscoverContentFeedModel {
    public long userId;
    public String userName;// feed返回的jsonobject中的"name"字段
    public String headUrl="";// feed返回的jsonobject中的"headUrl"字段
    public String tinyUrl="";
    public int feedSourceType;
    public long pId;
    public int pHeight;
    public String pLUrl;
    public String blogTitle;
    public String blogText;
    /**
     * Stays -1 unless the blog branch of parseFeed runs.
     */
    public long blogId = -1;
    public String blogPicUrl = "";
    public int pWidth = 0;
    public long videoSourceId;
    public boolean isVideo = false;
    public long blogTime;//feed内容发出的时间
    public String videoTUrl;
    public String videoMUrl;
    public String videoTitle;
    public String picDescription;
    public String feedFrom;
    /**
     * Starts as an empty instance, so callers get a non-null object even when the JSON has no
     * "like" object.
     */
    public LikeDataImpl likeData = new LikeDataImpl();//点赞
    public int isPopular = -1;
    public int isZhuBo = -1;
    public boolean is_gif;
    public boolean is_long;//是否为长图
    public boolean is_voice;
    public boolean is_width;//是否为宽图
    public int feedType;//0是图片或视频 1是博客

    /**
     * Returns null both for null input and for an item with no photo, blog or video object;
     * callers must handle null in either case.
     */
    public static DiscoverContentFeedModel parseFeed(JsonObject jsonObject)
    {
        if(jsonObject ==null)return null;
        DiscoverContentFeedModel model=new DiscoverContentFeedModel();
        JsonObject object=jsonObject.getJsonObject("from");
        JsonObject photoObject=jsonObject.getJsonObject("photo");
        if(object!=null) {
            model.userId = object.getNum("id");
            model.userName= object.getString("name");
            model.headUrl=object.getString("headUrl");
            model.tinyUrl=object.getString("tinyUrl");
        }
        JsonObject like=jsonObject.getJsonObject("like");
        // Receives the userId parsed just above, so the "from" block must be read before this
        // call.
        if(like != null)
            model.likeData = LikeJsonParser.parseLike(like, model.userId);
        model.feedFrom = jsonObject.getString("feedSource");
        model.blogTime=jsonObject.getNum("time");
        model.feedSourceType = (int)jsonObject.getNum("feedSourceType");
        model.isPopular=(int)jsonObject.getNum("isPopular");
        model.isZhuBo=(int)jsonObject.getNum("redHostFlag");
        // The photo takes priority: when present, the blog and video objects are never looked at.
        if(photoObject!=null){
            model.pLUrl=photoObject.getString("lUrl");
            model.pId=photoObject.getNum("id");;
            model.pHeight=(int)photoObject.getNum("lHeight");
            model.pWidth=(int)photoObject.getNum("lWidth");
            model.is_gif = ((int)photoObject.getNum("is_gif") == 1);
            model.is_voice = ((int)photoObject.getNum("isVoice") == 1);
            model.picDescription = photoObject.getString("title");
            if(!TextUtils.isEmpty(model.picDescription))
                model.picDescription = model.picDescription.trim();
            model.feedType=0;

            // The width is widened to float so the ratio uses float division. For example 300 wide
            // by 1200 high gives 4.0, above 10/3 ≈ 3.33, so the picture counts as long. A zero
            // side skips the test and leaves the flag false, which avoids dividing by zero.
            float pWidth = model.pWidth;
            if(pWidth != 0)
                model.is_long = (model.pHeight/pWidth) > 10.0f / 3 ? true : false;
            float pHeight = model.pHeight;
            if(pHeight != 0)
                model.is_width = (model.pWidth/pHeight)> 10.0f / 3 ? true : false;
        }else{
            // The same local is reused to hold the blog object, and later the video object, so
            // each fallback only runs when the previous lookup returned null.
            photoObject=jsonObject.getJsonObject("blog");
            if(photoObject!=null){
                model.blogId=photoObject.getNum("id");
                model.blogTitle=photoObject.getString("title");
                model.blogText=photoObject.getString("summary");
                model.blogPicUrl=photoObject.getString("pic");
                model.feedType=1;
            }else{
                // A video sets isVideo and stores the preview image in pLUrl, but keeps feedType 0
                // like a photo.
                photoObject=jsonObject.getJsonObject("video");
                if(photoObject!=null) {
                    model.videoSourceId=photoObject.getNum("id");
                    model.videoMUrl=photoObject.getString("mUrl");
                    model.videoTUrl=photoObject.getString("tUrl");
                    model.picDescription = photoObject.getString("title");
                    model.pLUrl=photoObject.getString("lUrl");
                    model.isVideo=true;
                    model.feedType=0;
                }else
                    model=null;
            }
        }

        return model;
    }
}
