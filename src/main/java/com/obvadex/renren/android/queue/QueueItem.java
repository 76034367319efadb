package com.obvadex.renren.android.queue;

/**
 * One row of the upload queue screen: the message and time, the picture to show (a local path
 * or comma-separated urls), which button the row offers (rightBtnTag, an R.id.tag_* id) and the
 * kind of task (type, an R.id.type_* id), a cool emotion and the upload button's text.
 */
public class QueueItem {

    private final String text;
    private final String date;
    private final String picPath;
    private final int rightBtnTag;
    private final int type;
    private final String urls;
    private final String coolEmotion;
    private final String btnText;

    public QueueItem(String text, String date, String picPath, int rightBtnTag, int type, String urls,
                     String coolEmotion, String btnText) {
        this.text = text;
        this.date = date;
        this.picPath = picPath;
        this.rightBtnTag = rightBtnTag;
        this.type = type;
        this.urls = urls;
        this.coolEmotion = coolEmotion;
        this.btnText = btnText;
    }

    public String getText() {
        return text;
    }

    public String getDate() {
        return date;
    }

    public String getPicPath() {
        return picPath;
    }

    public int getRightBtnTag() {
        return rightBtnTag;
    }

    public int getType() {
        return type;
    }

    public String getUrls() {
        return urls;
    }

    public String getCoolEmotion() {
        return coolEmotion;
    }

    public String getBtnText() {
        return btnText;
    }
}
