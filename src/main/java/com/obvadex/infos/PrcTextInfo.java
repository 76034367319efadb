/*
 * A plain holder of ten string fields, each with a getter and a setter that store and return the
 * value without checks. The first five field names match keys inside the "channel" and "detail"
 * objects of ObvaDexGlobal's default ad config.
 */
package com.obvadex.infos;

/**
 * <p>描述：广告信息</p>
 */
public class PrcTextInfo {
    /**
     * Every field stays null until its setter is called.
     */
    private String bigPicId;
    private String smallPicId;
    private String groupPicId;
    private String randomPicId;
    private String randomGSPicId;
    private String stxwPicId;
    private String slide;
    private String channel;
    private String square;
    private String banner;

    public String getSmallPicId() {
        return smallPicId;
    }

    public void setSmallPicId(String smallPicId) {
        this.smallPicId = smallPicId;
    }

    public String getGroupPicId() {
        return groupPicId;
    }

    public void setGroupPicId(String groupPicId) {
        this.groupPicId = groupPicId;
    }

    public String getRandomPicId() {
        return randomPicId;
    }

    public void setRandomPicId(String randomPicId) {
        this.randomPicId = randomPicId;
    }

    public String getRandomGSPicId() {
        return randomGSPicId;
    }

    public void setRandomGSPicId(String randomGSPicId) {
        this.randomGSPicId = randomGSPicId;
    }

    public String getBigPicId() {
        return bigPicId;
    }

    public void setBigPicId(String bigPicId) {
        this.bigPicId = bigPicId;
    }

    public String getStxwPicId() {
        return stxwPicId;
    }

    public void setStxwPicId(String stxwPicId) {
        this.stxwPicId = stxwPicId;
    }

    public String getSlide() {
        return slide;
    }

    public void setSlide(String slide) {
        this.slide = slide;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public String getSquare() {
        return square;
    }

    public void setSquare(String square) {
        this.square = square;
    }

    public String getBanner() {
        return banner;
    }

    public void setBanner(String banner) {
        this.banner = banner;
    }

    @Override
    public String toString() {
        // Only the first five picture ids are printed; stxwPicId, slide, channel, square and
        // banner are left out. An unset field prints as 'null' inside quotes.
        return "prcTextInfo{" +
                "bigPicId='" + bigPicId + '\'' +
                ", smallPicId='" + smallPicId + '\'' +
                ", groupPicId='" + groupPicId + '\'' +
                ", randomPicId='" + randomPicId + '\'' +
                ", randomGSPicId='" + randomGSPicId + '\'' +
                '}';
    }
}
