/*
 * Adapts the album comment screen for PhotoDetailActivity. It turns off pull-to-refresh and
 * supplies no view binder. It forwards album deletion, the loaded feed event and comment-count
 * updates to the host only when the host is a PhotoDetailActivity.
 */
package com.obvadex.renren.android.profile.personal.fragment;

import com.obvadex.renren.android.newsfeed.binder.MultImageViewBinder;
import com.obvadex.renren.android.photo.AlbumCommentFragment;
import com.obvadex.renren.android.profile.personal.activity.PhotoDetailActivity;
import com.obvadex.renren.net.INetRequest;

public class PersonalPhotoCommentFragment extends AlbumCommentFragment {

    @Override
    protected MultImageViewBinder getViewBinder() {
        if(mListView != null){
            mListView.setRefreshable(false);
        }
        // The null binder is returned after refresh is turned off on mListView, when that list
        // already exists.
        return null;
    }

    @Override
    public INetRequest loadFeedInfo(boolean isRefresh) {

        return super.loadFeedInfo(isRefresh);
    }
    @Override
    public INetRequest[] loadData(boolean isRefresh) {
        return super.loadData(isRefresh);
    }

    public void deleteAlbum(long albumId) {
        if(getActivity()!=null && getActivity() instanceof PhotoDetailActivity  ) {
            ((PhotoDetailActivity)getActivity()).deleteAlbum(albumId);
        }
    }
    @Override
    protected void initAlbumInfo() {
        if(getActivity()!=null && getActivity() instanceof PhotoDetailActivity  ) {
            ((PhotoDetailActivity)getActivity()).setFeedEvent(getFeedEvent());
        }
    }

    @Override
    public void setCommentCount(int comment) {
        // The superclass is updated first, and the host activity is then told the same count.
        super.setCommentCount(comment);
        if(getActivity()!=null && getActivity() instanceof PhotoDetailActivity  ) {
            ((PhotoDetailActivity)getActivity()).setCommentCount(comment);
        }
    }
}
