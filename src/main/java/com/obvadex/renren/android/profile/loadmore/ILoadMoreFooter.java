/*
 * Callbacks a footer view receives from the load-more controller, plus the view placed in its
 * container.
 */
package com.obvadex.renren.android.profile.loadmore;

import android.view.View;

public interface ILoadMoreFooter {
    void onLoading();

    void onLoadPrepare(boolean hasMore, boolean isError);

    void onLoadError(int errorCode, String errorMessage);

    void onLoadFinish(boolean hasMore);

    View getView();
}
