/*
 * Callback contract for a screen loading recent profile visitors and suggested contacts, each
 * reported as a result list or an error message.
 */
package com.obvadex.renren.android.contact.interfaces;

import com.obvadex.renren.android.news.NewsFriendItem;
import com.obvadex.renren.android.profile.model.ProfileVisitor;

import java.util.List;

public interface MayMeetView {
    void getVisitSuccess(List<ProfileVisitor> list);
    void getVisitFail(String errorMsg);

    void getMayKnowSuccess(List<NewsFriendItem> list);
    void getMayKnowFail(String errorMsg);
}
