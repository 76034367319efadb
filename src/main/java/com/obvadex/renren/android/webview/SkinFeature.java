/*
 * Holds seven text properties of one downloadable skin or add-on package, each with a plain getter
 * and setter and no checks.
 */
package com.obvadex.renren.android.webview;

/** A downloadable skin/add-on package as a web page offers it. */
public class SkinFeature {
    /**
     * Every field starts as null and keeps whatever a setter stores, including null or empty text.
     */
    private String apk;
    private String author;
    private String desc;
    private String id;
    private String name;
    private String imageUrl;
    private String url;

    public String getApk() {
        return apk;
    }

    public void setApk(String apk) {
        this.apk = apk;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    /**
     * The page link of the package, kept exactly as given; nothing here checks its form.
     */
    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
