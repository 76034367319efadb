/*
 * Comment screen for a video source, built on BaseCommentFragment. show packs the user name, uid,
 * source id and origin type into a Bundle and opens this fragment in TerminalIAcitvity. Comments
 * load through loadFeedInfo, which requests the comment list and passes the reply to the base
 * class's response handler. The other hooks are empty or return null.
 */
package com.obvadex.renren.android.video.ui;

import android.app.Activity;
import android.os.Bundle;

import com.obvadex.renren.android.comment.BaseCommentFragment;
import com.obvadex.renren.android.newsfeed.NewsfeedEvent;
import com.obvadex.renren.android.newsfeed.binder.NewsfeedViewBinder;
import com.obvadex.renren.android.newsfeed.xiang.XiangModel;
import com.obvadex.renren.android.service.ServiceProvider;
import com.obvadex.renren.android.ui.newui.TerminalIAcitvity;
import com.obvadex.renren.net.INetRequest;
import com.obvadex.renren.net.INetResponse;

public class VideoContentCommentFragment extends BaseCommentFragment {
    protected void bindViews() {

    }

    protected void getExtras(Bundle arguments) {

    }


    protected <T extends NewsfeedViewBinder> T getViewBinder() {
        return null;
    }

    protected XiangModel getShareXiang() {
        return null;
    }

    protected Bundle getThirdShareBundle() {
        return null;
    }

    public String getGidStr() {
        return null;
    }

    @Override
    public INetRequest loadFeedInfo(final boolean refresh) {
        final INetResponse response = super.getCommentResponse();
        return ServiceProvider.getCommentList(getSourceId(), getUid(), 40, mPage, 20, "", 0, 1, response, commentLog, false);

    }

    @Override
    public NewsfeedEvent getFeedEvent() {
        return mEvent;
    }

    @Override
    public INetRequest loadComments(final boolean reset) {

        return null;
    }

    /**
     * getExtras in this class is empty, so the keys written here are not read by this class.
     */
    public static void show(Activity activity, String name, long uid, long sourceId, int fromType) {
        Bundle bundle = new Bundle();
        bundle.putString("user_name", name);
        bundle.putLong("uid", uid);
        bundle.putLong("source_id", sourceId);
        bundle.putInt("fromType", fromType);
        TerminalIAcitvity.show(activity, VideoContentCommentFragment.class, bundle);
    }
}
