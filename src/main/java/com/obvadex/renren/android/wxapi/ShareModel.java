/*
 * Carries everything a share needs, from the screen that starts it to the channel that sends it.
 * It is Serializable, but the bitmap, Bundle and Handler are transient and come back null after
 * serialization; getLoaclPath in QQThirdShare then falls back to compress_url. Instances come from
 * the public constructors or from three buildShareModel factories, for an image, a link or a feed.
 * cloneShareModel gives a copy that owns its own bitmap.
 */
package com.obvadex.renren.android.wxapi;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;

import com.obvadex.renren.android.feed.bean.FeedBean;

import java.io.Serializable;

import java.util.logging.Handler;

public class ShareModel implements Serializable {

    transient Bitmap bitmap;
    public String title;
    private long source_id;
    private long photo_id;
    private String compress_url;
    private long owner_id;
    /**
     * The type decides most of QQThirdShare's choices: request type, title, image source and URL
     * layout; the factories set it to photo or link.
     */
    private String type;
    /**
     * Starts as an empty string rather than null; of the factories, only the image one sets it.
     */
    private String shareWxUrl = "";
    private String photo_tag;
    private String description;
    private String from;
    private int share_type;
    private String share_url;
    private transient Bundle mBundle;
    private transient Handler mHandler;
    private int callType = 0;
    private int showRenren;
    public String shareToString;
    /**
     * Target of a share started with WXEntryActivity.show(Activity, ShareModel): 1 WeChat,
     * 2 Moments, 3 QQ, 4 QZone, 5 Weibo (0 unknown).
     */
    public int shareTo;
    /**
     * Title of the original feed when a forwarded feed is shared.
     */
    public String fromFeedTitle;
    /**
     * The image shared (an image share) or shown with the link; a URL or a local path.
     */
    public String imageUrl;
    private String actor_Name;

    public String getPhoto_tag() {
        return photo_tag;
    }

    public void setPhoto_tag(String photo_tag) {
        this.photo_tag = photo_tag;
    }

    /**
     * Stays 99 unless the full constructor or setPrivacyLevel changes it.
     */
    private int privacyLevel = 99;

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public Bundle getBundle() {
        return mBundle;
    }

    public void setBundle(Bundle mBundle) {
        this.mBundle = mBundle;
    }

    public Handler getHandler() {
        return mHandler;
    }

    public void setHandler(Handler mHanlder) {
        this.mHandler = mHanlder;
    }

    public String getShareWxUrl() {
        return shareWxUrl;
    }

    public void setShareWxUrl(String shareWxUrl) {
        this.shareWxUrl = shareWxUrl;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public long getSource_id() {
        return source_id;
    }

    public void setSource_id(long source_id) {
        this.source_id = source_id;
    }

    public String getCompress_url() {
        return compress_url;
    }

    public void setCompress_url(String compress_url) {
        this.compress_url = compress_url;
    }

    public long getOwner_id() {
        return owner_id;
    }

    public void setOwner_id(long owner_id) {
        this.owner_id = owner_id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getShare_type() {
        return share_type;
    }

    public void setShare_type(int share_type) {
        this.share_type = share_type;
    }

    public String getShare_url() {
        return share_url;
    }

    public long getPhoto_id() {
        return photo_id;
    }

    public void setPhoto_id(long photo_id) {
        this.photo_id = photo_id;
    }

    public void setShare_url(String share_url) {
        this.share_url = share_url;
    }

    public int getCallType() {
        return callType;
    }

    public void setCallType(int callType) {
        this.callType = callType;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    /**
     * Leaves both ids at 0, which decides how QQThirdShare's getUrl attaches psig, and leaves most
     * strings null.
     */
    public ShareModel() {
        super();
    }

    /**
     * An image share (type "photo") of the image at the URL or local path.
     */
    public static ShareModel buildShareModel(int shareTo, String imageUrl) {
        // The same image string goes into imageUrl, compress_url and shareWxUrl, so code reading
        // any of the three finds it; title, description and share_url stay null.
        ShareModel model = new ShareModel();
        model.shareTo = shareTo;
        model.type = "photo";
        model.imageUrl = imageUrl;
        model.compress_url = imageUrl;
        model.shareWxUrl = imageUrl;
        return model;
    }

    /**
     * A link share: title, description and image shown with the web page at url.
     */
    public static ShareModel buildShareModel(int shareTo, String title, String description, String imageUrl, String url) {
        // compress_url mirrors imageUrl so that channels reading it show the image; shareWxUrl
        // stays empty and both ids stay 0.
        ShareModel model = new ShareModel();
        model.shareTo = shareTo;
        model.type = "link";
        model.title = title;
        model.description = description;
        model.imageUrl = imageUrl;
        model.compress_url = imageUrl;
        model.share_url = url;
        return model;
    }

    /**
     * A feed shared as a link to its page: the feed's title (else its text), its first image and
     * its share URL (else the general share page).
     */
    public static ShareModel buildShareModel(Activity activity, int shareTo, FeedBean feed) {
        // An empty title falls back to the body text, so the title and the description can be the
        // same; an untitled feed whose content is hi gets hi as both.
        String title = feed.getBody().getTitle();
        if (TextUtils.isEmpty(title)) {
            title = feed.getBody().getContent();
        }
        String url = TextUtils.isEmpty(feed.share_url) ? ThirdConstant.OUT_SHARE_URL : feed.share_url;
        ShareModel model = buildShareModel(shareTo, title, feed.getBody().getContent(), feed.getSingleImageUrl(), url);
        // Set after the link factory, which leaves both ids at 0.
        model.source_id = feed.id;
        model.owner_id = feed.getPublisher().id;
        model.actor_Name = feed.getPublisher().nickname;
        // fromFeedTitle stays null when the feed has no from feed.
        if (feed.getFrom() != null) {
            model.fromFeedTitle = feed.getFrom().getBody().getTitle();
        }
        return model;
    }

    /**
     * shareWxUrl keeps its empty default and callType keeps 0; shareTo, imageUrl, fromFeedTitle
     * and the transient fields are left unset.
     */
    public ShareModel(String title, long source_id, long photo_id,
                      String photo_tag, String compress_url, long owner_id, String from,
                      String type, String description, int share_type,
                      String share_url, int privacyLevel, int showRenren, String actor_Name) {
        super();
        this.title = title;
        this.source_id = source_id;
        this.photo_id = photo_id;
        this.photo_tag = photo_tag;
        this.actor_Name = actor_Name;
        this.compress_url = compress_url;
        this.owner_id = owner_id;
        this.from = from;
        this.type = type;
        this.description = description;
        this.share_type = share_type;
        this.share_url = share_url;
        this.privacyLevel = privacyLevel;
        this.showRenren = showRenren;
    }

    @Override
    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append("\n\r").append("ShareModel:-------begin").append("\n\r");
        sb.append("title:" + title).append("\n\r");
        sb.append("source_id:" + source_id).append("\n\r");
        sb.append("photo_id:" + photo_id).append("\n\r");
        sb.append("compress_url:" + compress_url).append("\n\r");
        sb.append("owner_id:" + owner_id).append("\n\r");
        sb.append("type:" + type).append("\n\r");
        sb.append("description:" + description).append("\n\r");
        sb.append("share_type:" + share_type).append("\n\r");
        sb.append("share_url:" + share_url).append("\n\r");
        sb.append("privacyLevel:" + privacyLevel).append("\n\r");
        sb.append("actor_Name:" + actor_Name).append("\n\r");
        sb.append("showRenren:" + showRenren).append("\n\r");
        sb.append("ShareModel:-------end");
        return sb.toString();
    }

    /**
     *  clone属性值
     * @return
     */
    public ShareModel cloneShareModel() {
        // Copies every field except shareToString. The bitmap is copied into a new, immutable
        // ARGB_8888 bitmap, so recycling one model's bitmap leaves the other's intact, while the
        // Bundle and the Handler are shared by reference.
        ShareModel share_model = new ShareModel();
        share_model.setBitmap(bitmap == null ? null : bitmap.copy(Bitmap.Config.ARGB_8888, false));
        share_model.setTitle(title);
        share_model.setDescription(description);
        share_model.setFrom(from);
        share_model.setBundle(mBundle);
        share_model.setHandler(mHandler);
        share_model.setOwner_id(owner_id);
        share_model.setPhoto_id(photo_id);
        share_model.setShare_url(share_url);
        share_model.setType(type);
        share_model.setPrivacyLevel(privacyLevel);
        share_model.setShare_type(share_type);
        share_model.setPhoto_tag(photo_tag);
        share_model.setActor_Name(actor_Name);
        share_model.setShowRenren(showRenren);
        share_model.setSource_id(source_id);
        share_model.setCompress_url(compress_url);
        share_model.setShareWxUrl(shareWxUrl);
        share_model.setCallType(callType);
        share_model.shareTo = shareTo;
        share_model.imageUrl = imageUrl;
        share_model.fromFeedTitle = fromFeedTitle;
        return share_model;
    }

    public int getPrivacyLevel() {
        return privacyLevel;
    }

    public void setPrivacyLevel(int privacyLevel) {
        this.privacyLevel = privacyLevel;
    }

    public int isShowRenren() {
        return showRenren;
    }

    public void setShowRenren(int showRenren) {
        this.showRenren = showRenren;
    }
    public void setActor_Name(String actor_Name) {
        this.actor_Name = actor_Name;
    }
    public String getActor_Name(){
        return actor_Name;
    }
}
