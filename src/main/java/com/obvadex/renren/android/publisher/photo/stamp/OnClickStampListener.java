/*
 * Callbacks for a tapped stamp, one for each of its download states.
 */
package com.obvadex.renren.android.publisher.photo.stamp;

public interface OnClickStampListener {
    public void clickWhenDownloaded(Stamp stamp);
    public void clickWhenUndownloaded(Stamp stamp);
    public void clickWhenDownloading(Stamp stamp);
}
