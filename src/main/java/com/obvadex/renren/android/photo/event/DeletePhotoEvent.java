/*
 * Plain holder of a photo id, a list position and an album type.
 */
package com.obvadex.renren.android.photo.event;

public class DeletePhotoEvent {
    public long id;
    public int position;
    public int albumType;
}
