/*
 * Holds the data for one comment as a mutable bean: the author's identity and badge fields, the
 * text, the metadata of an optional voice clip and an optional photo being commented on. Nearly
 * every field is read and written through a plain getter and setter that store and return the
 * value unchanged, with no validation or derived state.
 */
package com.obvadex.renren.android.comment;

import com.obvadex.renren.android.music.ugc.model.AudioModel;
import com.obvadex.renren.android.userinfomodel.ConsumeLevelModel;

public class CommentItem {
    /**
     * Starts false and stays false unless setGroupFeedType is called, so a comment built without
     * that call is treated as not belonging to a group feed.
     */
    private boolean isGroupFeedType = false;
    /**
     * Id of the comment itself, separate from uid (the author) and from commentedPhotoId.
     */
    private long id;
    private long uid;
    private long time;
    private long star;
    private long vip_level;
    private long anchor;
    private long vipState;
    /**
     * Public, and also exposed through getUserStarLevelInfoMessage and
     * setUserStarLevelInfoMessage, so a direct write and the setter replace the same reference.
     */
    public ConsumeLevelModel userStarLevelInfoMessage;
    private int whisper;

    /**
     * The voice fields below are independent primitives; nothing keeps them consistent with each
     * other or with mAudioModel.
     */
    private int voiceLen;
    private String voiceUrl;
    private String headUrl;
    private String headFrameUrl;
    private String name;
    private String text;
    private String htmlText;
    private String commentedPhotoUrl;//图片评论的图片
    private long commentedPhotoId;      // 图片评论的照片id
    private int voiceSize; //大小
    private long voiceId; //唯一id
    private int voiceRate;//采样率
    private int voicePlayCount; //播放次数

    public int getWhisper() {
        return whisper;
    }

    public void setWhisper(int whisper) {
        this.whisper = whisper;
    }

    /**
     * The type fields default to 0 and the logo fields to null until set, so an unset comment
     * carries no nobility or official badge data.
     */
    private int nobility_type;
    private String nobility_logo;

    private int official_type;
    private String official_logo;

    public void setNobility_logo(String nobility_logo) {
        this.nobility_logo = nobility_logo;
    }
    public String getNobility_logo() {
        return nobility_logo;
    }

    /**
     * Kept apart from the voice fields above, so setting one does not change the other.
     */
    private AudioModel mAudioModel;

    /**
     * The setter accepts any int and does not limit it to 0 or 1.
     */
    private int isCommentTag = 0; // 1表示选中评论 0表示非选中评论

    public String getVip_logo() {
        return vip_logo;
    }

    public void setVip_logo(String vip_logo) {
        this.vip_logo = vip_logo;
    }

    /**
     * Declared after its accessors, which Java allows, so the field's position does not affect the
     * getter or setter.
     */
    private String vip_logo;

    public String getVip_comment_color() {
        return vip_comment_color;
    }

    public void setVip_comment_color(String vip_comment_color) {
        this.vip_comment_color = vip_comment_color;
    }

    private String vip_comment_color;

    public String getVip_icon_url_new() {
        return vip_icon_url_new;
    }

    public void setVip_icon_url_new(String vip_icon_url_new) {
        this.vip_icon_url_new = vip_icon_url_new;
    }

    private String vip_icon_url_new;


    public void setVip_head_icon_url(String vip_head_icon_url) {
        this.vip_head_icon_url = vip_head_icon_url;
    }

    public String getVip_head_icon_url() {
        return vip_head_icon_url;
    }

    private String vip_head_icon_url;

    public long getStar() {
        return star;
    }

    public void setStar(long star) {
        this.star = star;
    }

    public long getVip_level() {
        return vip_level;
    }

    public void setVip_level(long vip_level) {
        this.vip_level = vip_level;
    }
    public long getAnchor() {
        return anchor;
    }

    public void setAnchor(long anchor) {
        this.anchor = anchor;
    }

    public long getVipState() {
        return vipState;
    }

    public void setVipState(long vipState) {
        this.vipState = vipState;
    }

    public AudioModel getAudioModel(){
        return mAudioModel;
    }

    public void setAudioModel(AudioModel audioModel){
        mAudioModel = audioModel;
    }

    public long getVoiceId() {
        return voiceId;
    }

    public void setVoiceId(long voiceId) {
        this.voiceId = voiceId;
    }

    public String getVoiceUrl() {
        return voiceUrl;
    }

    public void setVoiceUrl(String voiceUrl) {
        this.voiceUrl = voiceUrl;
    }

    public int getVoiceLen() {
        return voiceLen;
    }

    public void setVoiceLen(int voiceLen) {
        this.voiceLen = voiceLen;
    }

    public int getVoicePlayCount() {
        return voicePlayCount;
    }

    public void setVoicePlayCount(int voicePlayCount) {
        this.voicePlayCount = voicePlayCount;
    }

    public int getVoiceSize() {
        return voiceSize;
    }

    public void setVoiceSize(int voiceSize) {
        this.voiceSize = voiceSize;
    }

    public int getVoiceRate() {
        return voiceRate;
    }

    public void setVoiceRate(int voiceRate) {
        this.voiceRate = voiceRate;
    }

    /**
     * The HTML form is stored apart from text, so setting one leaves the other unchanged.
     */
    public void setHtmlText(String htmlText){
        this.htmlText = htmlText;
    }
    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getHeadFrameUrl() {
        return headFrameUrl;
    }

    /**
     * The parameter name differs from the field only in case, and the explicit this makes the
     * assignment reach the field.
     */
    public void setHeadFrameUrl(String headframeUrl) {
        this.headFrameUrl = headframeUrl;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public String getHeadUrl() {
        return headUrl;
    }

    public void setHeadUrl(String headUrl) {
        this.headUrl = headUrl;
    }

    public boolean isGroupFeedType() {
        return isGroupFeedType;
    }

    public void setGroupFeedType(boolean isGroupFeedType) {
        this.isGroupFeedType = isGroupFeedType;
    }

    public void setCommentedPhotoUrl(String commentedPhotoUrl) {
        this.commentedPhotoUrl = commentedPhotoUrl;
    }

    public String getCommentedPhotoUrl() {
        return commentedPhotoUrl;
    }

    /**
     * The parameter is named id, but it writes commentedPhotoId and leaves the comment's own id
     * field unchanged.
     */
    public void setCommentedPhotoId(long id) {
        this.commentedPhotoId = id;
    }

    public long getCommentedPhotoId() {
        return this.commentedPhotoId;
    }


    public void setIsCommentTag(int tag) {
        isCommentTag = tag;
    }

    /**
     * Returns 0 for a comment whose tag was never set, because of the field's initial value.
     */
    public int getIsCommentTag() {
        return isCommentTag;
    }

    public int getNobility_type() {
        return nobility_type;
    }

    public void setNobility_type(int nobility_type) {
        this.nobility_type = nobility_type;
    }

    public String getOfficial_logo() {
        return official_logo;
    }

    public void setOfficial_logo(String official_logo) {
        this.official_logo = official_logo;
    }

    public int getOfficial_type() {
        return official_type;
    }

    public void setOfficial_type(int official_type) {
        this.official_type = official_type;
    }

    public ConsumeLevelModel getUserStarLevelInfoMessage() {
        return userStarLevelInfoMessage;
    }

    public void setUserStarLevelInfoMessage(ConsumeLevelModel userStarLevelInfoMessage) {
        this.userStarLevelInfoMessage = userStarLevelInfoMessage;
    }
}
