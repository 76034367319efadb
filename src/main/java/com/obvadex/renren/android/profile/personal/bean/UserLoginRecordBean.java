/*
 * Per-account record, keyed by uid, of prompt bookkeeping. It stores when and how many times the
 * info hint was shown, whether and when the feed privacy dialog was shown, and a JSON string
 * holding the dialog config for post results. Every value is both a public field and a
 * getter/setter pair, so either route reads and writes the same state.
 */
package com.obvadex.renren.android.profile.personal.bean;

public class UserLoginRecordBean {
    /**
     * Boxed Long, so unlike the other fields it can be null; the no-argument constructor leaves it
     * null.
     */
    private Long id;

    public long uid;

    public long showInfoHintTime;

    //标记显示信息提示弹窗的次数
    public int showInfoHintTimeCount;

    //标记当前账号是否已经显示过隐私弹窗
    public int showFeedPrivacyDialog;

    //标记显示隐私弹窗成功的时间戳
    public long feedPrivacyTime;

    //发Feed提交结果提示弹窗配置
    public String actionDialogConfigJson;

    /**
     * Sets all seven fields in parameter order, while the no-argument constructor leaves zeros and
     * nulls.
     */
    public UserLoginRecordBean(Long id, long uid, long showInfoHintTime, int showInfoHintTimeCount, int showFeedPrivacyDialog, long feedPrivacyTime, String actionDialogConfigJson) {
        this.id = id;
        this.uid = uid;
        this.showInfoHintTime = showInfoHintTime;
        this.showInfoHintTimeCount = showInfoHintTimeCount;
        this.showFeedPrivacyDialog = showFeedPrivacyDialog;
        this.feedPrivacyTime = feedPrivacyTime;
        this.actionDialogConfigJson = actionDialogConfigJson;
    }

    public UserLoginRecordBean() {
    }

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public long getShowInfoHintTime() {
        return showInfoHintTime;
    }

    public void setShowInfoHintTime(long showInfoHintTime) {
        this.showInfoHintTime = showInfoHintTime;
    }

    public int getShowInfoHintTimeCount() {
        return showInfoHintTimeCount;
    }

    public void setShowInfoHintTimeCount(int showInfoHintTimeCount) {
        this.showInfoHintTimeCount = showInfoHintTimeCount;
    }

    public int getShowFeedPrivacyDialog() {
        return showFeedPrivacyDialog;
    }

    public void setShowFeedPrivacyDialog(int showFeedPrivacyDialog) {
        this.showFeedPrivacyDialog = showFeedPrivacyDialog;
    }

    public long getFeedPrivacyTime() {
        return feedPrivacyTime;
    }

    public void setFeedPrivacyTime(long feedPrivacyTime) {
        this.feedPrivacyTime = feedPrivacyTime;
    }

    public String getActionDialogConfigJson() {
        return actionDialogConfigJson;
    }

    public void setActionDialogConfigJson(String actionDialogConfigJson) {
        this.actionDialogConfigJson = actionDialogConfigJson;
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }
}
