package com.obvadex.renren.android.gallery;

/**
 * A video entry of the picker: a gallery item with its length (ms), file size (bytes) and frame
 * size.
 */
public class VideoItem extends GalleryItem {

    private long playtime;
    private long size;
    private int width;
    private int height;

    public long getPlaytime() {
        return playtime;
    }

    public void setPlaytime(long playtime) {
        this.playtime = playtime;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }
}
