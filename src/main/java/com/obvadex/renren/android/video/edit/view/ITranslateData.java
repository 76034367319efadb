/*
 * Receives the pixel offset that HListViewScrollListener computes on each scroll callback.
 */
package com.obvadex.renren.android.video.edit.view;

public interface ITranslateData {

    public void transform(int position);
}
