/*
 * Holds one gallery entry for display and selection: its path, numeric ID, album ID, two
 * timestamps, pixel size, whether it is a video and whether it is selected, all through plain
 * getters and setters.
 */
package com.obvadex.renren.android.gallery;

public class GalleryItem {
    public GalleryItem() {
    }

    /**
     * Every new item starts unselected.
     */
    private boolean thumbnailsselection = false;
    private String arrPath;
    private int id;
    /**
     * Width and height can be set but have no getter here, so nothing in this class reads them
     * back.
     */
    private int photoWidth;
    private int photoHeight;


    private String albumId;
    private long calendarDate;

    public final boolean isThumbnailsselection() {
        return thumbnailsselection;
    }

    public final void setThumbnailsselection(boolean thumbnailsselection) {
        this.thumbnailsselection = thumbnailsselection;
    }

    public final String getArrPath() {
        return arrPath;
    }

    public final void setArrPath(String arrPath) {
        this.arrPath = arrPath;
    }

    public final int getId() {
        return id;
    }

    public final void setId(int id) {
        this.id = id;
    }



    /**
     * Kept apart from calendarDate; each has its own setter and getter.
     */
    private long dateTaken;

    public final long getDateTaken() {
        return dateTaken;
    }

    public final void setCalendarDate(long calendarDate) {
        this.calendarDate = calendarDate;
    }

    public final long getCalendarDate() {
        return calendarDate;
    }

    public final void setDateTaken(long dateTaken) {
        this.dateTaken = dateTaken;
    }

    public final void setAlbumId(String albumId) {
        this.albumId = albumId;
    }

    public final String getAlbumId() {
        return this.albumId;
    }

    /**
     * Items count as images unless setIsVideo(true) is called.
     */
    private boolean isVideo = false;

    public final boolean getIsVideo()
    {
        return isVideo;
    }

    public final void setIsVideo(boolean isVideo)
    {
        this.isVideo = isVideo;
    }

    public final void setPhotoWidth(int width) {
        this.photoWidth = width;
    }


    public final void setPhotoHeight(int height) {
        this.photoHeight = height;
    }
}
