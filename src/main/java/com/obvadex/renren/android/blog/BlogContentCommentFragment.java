/*
 * Opens the blog comment screen for one blog entry. The overloads differ only in what they pack
 * into the argument Bundle and in how they launch the screen. Two overloads start it through
 * TerminalIAcitvity.show, building the arguments from a NewsfeedItem or from a bare user and blog
 * id. The other two push it onto a BaseActivity's fragment stack with the full blog details. The
 * fragment itself swaps in the BLOG_CONTENT view binder, creating it once on first use. It feeds
 * that binder the title, user, source id and password when bindViews runs, and shows a fixed label
 * in the title bar.
 */
package com.obvadex.renren.android.blog;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.like.LikeDataImpl;
import com.obvadex.renren.android.newsfeed.NewsfeedItem;
import com.obvadex.renren.android.newsfeed.NewsfeedTemplate;
import com.obvadex.renren.android.newsfeed.binder.BlogContentViewBinder;
import com.obvadex.renren.android.newsfeed.binder.BlogViewBinder;
import com.obvadex.renren.android.newsfeed.binder.NewsfeedImageHelper;
import com.obvadex.renren.android.ui.base.BaseActivity;
import com.obvadex.renren.android.ui.newui.TerminalIAcitvity;
import com.obvadex.renren.android.ui.newui.TitleBarUtils;

public class BlogContentCommentFragment extends BlogCommentFragment {

    public static void show(Activity activity, NewsfeedItem item,
                            String time, String titlePassword, int commentCount, boolean isItem
    ) {
        // Convenience overload that passes 4 as fromType.
        show(activity, item, time, titlePassword, commentCount, isItem, 4);
    }

    public static void show(Activity activity, NewsfeedItem item,
                            String time, String titlePassword, int commentCount, boolean isItem, int fromType
    ) {
        Bundle args = new Bundle();
        // The inherited putCommonArgs fills its keys first, and the keys below are added on top of
        // them. A later put with the same key replaces the earlier value.
        putCommonArgs(args, item, commentCount, fromType);
        args.putString("password", titlePassword);
        args.putString("title", item.getTitle());
        args.putString("content", item.getDescription());
        // The background image is whatever single image URL NewsfeedImageHelper resolves for the
        // item.
        args.putString("backgroundUrl", NewsfeedImageHelper.getSingleUrl(item));
        TerminalIAcitvity.show(activity, BlogContentCommentFragment.class, args);
    }

    /**
     * Minimal entry point that sets only uid, user name, blog id, title and From_newsList as the
     * origin. Password, content and comment count are absent from the Bundle.
     */
    public static void show(Activity context, String name, long uid, long blogID,
                            String title, int commentCount) {
        Bundle args = new Bundle();
        args.putLong("uid", uid);
        args.putString("user_name", name);
        args.putLong("source_id", blogID);
        args.putInt("fromType", From_newsList);
        args.putString("title", title);
        TerminalIAcitvity.show(context, BlogContentCommentFragment.class, args);
    }

    /**
     * Same as the overload below, plus the campus fields: feed id, group id, top school id and raw
     * type. The publisher head URL is stored under both sharerHeadUrl and head_url.
     */
    public static void show(Activity context, String name, long uid, long rootId, String time,
                            String title, String content, String titlePassword, LikeDataImpl like,
                            int shareCount, int commentCount, long feedId, long groupID, int rawType,
                            long fromId, String publisherHeadUrl) {
        Bundle args = new Bundle();
        args.putLong("uid", uid);
        args.putString("user_name", name);
        args.putLong("source_id", rootId);
        args.putString("time_from", time);
        args.putInt("fromType", commentCount);
        args.putInt("share_count", shareCount);
        args.putParcelable("like", like);
        args.putString("password", titlePassword);
        args.putString("title", title);
        args.putString("content", content);
        args.putLong("campusFeedId", feedId);
        args.putLong("campusFeedUserId", groupID);
        args.putLong("campusTopSchoolId", fromId);
        args.putString("sharerHeadUrl", publisherHeadUrl);
        args.putString("head_url", publisherHeadUrl);
        args.putInt("stype_campus", rawType);
        // pushFragment exists only on BaseActivity, so any other Activity gets no screen and no
        // error.
        if (context instanceof BaseActivity) {
            ((BaseActivity) context).pushFragment(BlogContentCommentFragment.class, args, null);
        }
    }

    /**
     * Same Bundle as the campus overload without the campus keys, pushed onto the BaseActivity's
     * fragment stack the same way.
     */
    public static void show(Activity context, String name, long uid, long rootId, String time,
                            String title, String content, String titlePassword, LikeDataImpl like,
                            int shareCount, int commentCount) {
        Bundle args = new Bundle();
        args.putLong("uid", uid);
        args.putString("user_name", name);
        args.putLong("source_id", rootId);
        args.putString("time_from", time);
        args.putInt("fromType", commentCount);
        args.putInt("share_count", shareCount);
        args.putParcelable("like", like);
        args.putString("password", titlePassword);
        args.putString("title", title);
        args.putString("content", content);
        if (context instanceof BaseActivity) {
            ((BaseActivity) context).pushFragment(BlogContentCommentFragment.class, args, null);
        }
    }

    @Override
    protected BlogViewBinder getViewBinder() {
        // The binder is created on the first call and kept in the inherited viewBinder field, so
        // later calls return the same instance.
        if (viewBinder == null) {
            viewBinder = (BlogViewBinder) NewsfeedTemplate.BLOG_CONTENT.createViewBinder(this);
        }
        return viewBinder;
    }

    @Override
    protected void bindViews() {
        // Binding happens only when the field holds the content binder type. If getViewBinder has
        // not run yet, or the field holds another binder, nothing is bound.
        if (viewBinder != null && viewBinder instanceof BlogContentViewBinder) {
            ((BlogContentViewBinder) viewBinder).bindDatas(
                    mTitle, mUserId, mSourceId, getPassword());
        }
    }

    @Override
    public void initBlogInfo() {
        // Blog info setup is handled entirely by the inherited setFeedInfo.
        super.setFeedInfo();
    }

    @Override
    public View getMiddleView(Context context, ViewGroup group) {
        // Builds the title bar's center view: a standard title TextView with the title color and a
        // fixed label.
        TextView textView = TitleBarUtils.getTitleView(context);
        textView.setTextColor(getResources().getColor(R.color.title_color));
        textView.setText("日志");
        return textView;
    }

}
