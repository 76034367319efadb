/*
 * Blog detail screen built on the shared feed detail activity. show starts it for a result,
 * passing the source uid, source id and feed pack as extras. The first non-null feed item creates
 * the blog view binder, puts its view at the top of the head layout, and sets up the input view
 * and pager; later calls only rebind the data. A null item shows a tip dialog whose confirm button
 * closes the screen.
 */
package com.obvadex.renren.android.feed.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.feed.NewsFeedViewTemplate;
import com.obvadex.renren.android.feed.bean.FeedItem;
import com.obvadex.renren.android.feed.viewbinder.detailViewBinder.BlogContentViewBinder;
import com.obvadex.renren.android.view.CenterTipDialog;
import com.obvadex.renren.android.view.CommonCenterDialogMenuListener;

public class BlogContentActivity extends FeedDetailActivity {
    private BlogContentViewBinder blogContentViewBinder;

    public static void show(Activity mContext, long mSourceUid, long mSourceId, String mPk, int commentCount) {
        Intent intent = new Intent(mContext, BlogContentActivity.class);
        intent.putExtra("param_source_uid", mSourceUid);
        intent.putExtra("param_source_id", mSourceId);
        intent.putExtra("param_feed_pack", mPk);
        // 4129 is the request code the caller receives back in onActivityResult.
        mContext.startActivityForResult(intent, 4129);
    }

    @Override
    public void initFeedView(FeedItem feedItem) {
        // The work is posted to the UI thread because it touches views.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (feedItem != null) {
                    findViewById(R.id.iv_common_title_more).setVisibility(View.VISIBLE);
                    // This guard makes the setup run only once. The binder is also stored in the
                    // inherited viewBinder field.
                    if (blogContentViewBinder == null) {
                        viewBinder = blogContentViewBinder = (BlogContentViewBinder) NewsFeedViewTemplate.BLOG_CONTENT.createViewBinder(BlogContentActivity.this, true);
                        // Index 0 places the blog view above the other children of headLayout.
                        headLayout.addView(blogContentViewBinder.getItemView(), 0);
                        inputView.initInputView(BlogContentActivity.this, feedItem);
                        initViewPager(feedItem);
                    }
                    blogContentViewBinder.bindView(feedItem);
                } else {
                    CenterTipDialog.showTipDialog(BlogContentActivity.this, "内容不存在或已删除", new CommonCenterDialogMenuListener() {
                        @Override
                        public void clickSubmit(View view) {
                            BlogContentActivity.this.finish();
                        }
                    });
                }
            }
        });
    }

    @Override
    protected boolean allowCalculateItemVisible() {
        // Visibility calculation is allowed only when the parent allows it, the binder exists, and
        // its getBlockNetworkImage returns true.
        return super.allowCalculateItemVisible() && blogContentViewBinder != null && blogContentViewBinder.getBlockNetworkImage();
    }

    @Override
    protected void uploadStatistics() {
        super.uploadStatistics();
    }
}
