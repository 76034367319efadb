/*
 * Overlay for photos opened from a news feed item, adding like, comment, share and read-statistics
 * behavior on top of the common title bar. Each page selection rebinds the more button to
 * showMoreEventDialog. When a FeedItem has been supplied through bindFeedItem, it also records
 * that photo as read, and uploadReadProgress later turns those records into a read percentage. The
 * share dialog's delete callback removes the page from photoItems. Most actions need feedItem, so
 * until bindFeedItem is called the menu only shows a retry toast.
 */
package com.obvadex.renren.android.photo.viewbinder;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.obvadex.base.utils.L;
import com.obvadex.base.utils.ListUtils;
import com.obvadex.renren.android.R;
import com.obvadex.renren.android.common.managers.StatisticsManager;
import com.obvadex.renren.android.feed.activity.FeedDetailActivity;
import com.obvadex.renren.android.feed.bean.FeedItem;
import com.obvadex.renren.android.feed.bean.StatisticsReadPhotoBean;
import com.obvadex.renren.android.feed.listeners.FeedShareActionsListenerImpl;
import com.obvadex.renren.android.feed.view.PhotoShareActionsDialog;
import com.obvadex.renren.android.like.AbsLikeUiUpdater;
import com.obvadex.renren.android.like.LikeClickListener;
import com.obvadex.renren.android.like.LikeData;
import com.obvadex.renren.android.like.LikeManager;
import com.obvadex.renren.android.model.operations.StatisticsReadPhotoUtil;
import com.obvadex.renren.android.utils.PhotoUtils;
import com.obvadex.renren.android.photo.model.NewsFeedPhotoItem;
import com.obvadex.renren.android.photo.model.PhotoItem;
import com.obvadex.renren.android.publisher.activity.TransmitActivity;
import com.obvadex.renren.android.utils.CustomLinkMovementMethod;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.utils.RichTextParser;
import com.obvadex.renren.android.view.CollapsibleTextView;

public class NewsFeedPhotoViewBinder extends CommonPhotoViewBinder<NewsFeedPhotoItem> {

    /**
     * Overlay views used by bindViewData and by the LikeUpdate callbacks.
     */
    private LottieAnimationView lottieAnimView;
    private TextView tvPhotoLikeCount;
    private TextView tvCommentPhoto;
    private CollapsibleTextView tvPhotoDescribe;
    private TextView tvSharePhoto;
    private TextView tvUnfold;
    /**
     * 埋点所需数据类
     */
    private FeedItem feedItem;

    public NewsFeedPhotoViewBinder(Activity activity) {
        super(activity);
    }

    @Override
    public void bindView(NewsFeedPhotoItem item, int position) {
        super.bindView(item, position);
        // This replaces the listener set by super.bindView, so the more button opens the feed
        // share dialog instead of the plain save popup.
        ivTitleMore.setOnClickListener(getViewClickListener(item, position));
        if (feedItem != null) {
            // Read records need the feed item, so pages viewed before bindFeedItem are not
            // recorded.
            StatisticsReadPhotoUtil.getInstance().saveOrReplace(
                    StatisticsReadPhotoBean.createReadPhotoBean(feedItem.getItem(), item.id));
        }
    }


    @Override
    public void clickItemView(View view, NewsFeedPhotoItem item, int position) {
        // A tap on the photo toggles the whole overlay between visible and gone.
        if (coverView.getVisibility() == View.VISIBLE) {
            coverView.setVisibility(View.GONE);
        } else {
            coverView.setVisibility(View.VISIBLE);
        }
    }


    @Override
    public void longClickItemView(View view, NewsFeedPhotoItem item, int position) {
        showMoreEventDialog(item, position);
    }

    /**
     * Fills the lower overlay for one photo. The share and like controls appear only under the
     * conditions below, while the comment button always gets a listener and shows its count only
     * when positive.
     */
    private void bindViewData(NewsFeedPhotoItem item, int position) {
        coverView.setVisibility(CollapsibleTextView.VISIBLE);
        tvUnfold.setOnClickListener(getViewClickListener(item, position));
        // This listener is replaced below by a like listener when the item has like data.
        lottieAnimView.setOnClickListener(getViewClickListener(item, position));
        //照片转发
        if (item.privacy == 99) {
            tvSharePhoto.setVisibility(View.VISIBLE);
            tvSharePhoto.setOnClickListener(getViewClickListener(item, position));
        } else {
            tvSharePhoto.setVisibility(View.GONE);
        }
        //点赞
        if (item.likeData != null) {
            lottieAnimView.setVisibility(View.VISIBLE);
            tvPhotoLikeCount.setVisibility(View.VISIBLE);
            // The like data is registered with LikeManager, and one listener instance serves both
            // the animation and the count label.
            LikeManager.getInstance().registerLikeData(item.likeData);
            LikeClickListener likeClickListener = new LikeClickListener(
                    new LikeUpdate(item.likeData, mActivity), -1L);
            lottieAnimView.setOnClickListener(likeClickListener);
            tvPhotoLikeCount.setOnClickListener(likeClickListener);

            // Any running animation is stopped and the frame set to its end when liked or its
            // start otherwise, so binding never plays it; only a new like does, through
            // LikeUpdate.
            lottieAnimView.cancelAnimation();
            lottieAnimView.setProgress(item.likeData.isLiked() ? 1 : 0);
            // Zero likes show an empty label rather than "0".
            tvPhotoLikeCount.setText(item.likeData.getLikeCount() > 0 ?
                    String.valueOf(item.likeData.getLikeCount()) : "");
        } else {
            lottieAnimView.setVisibility(View.INVISIBLE);
            tvPhotoLikeCount.setVisibility(View.INVISIBLE);
        }
        //评论
        tvCommentPhoto.setOnClickListener(getViewClickListener(item, position));
        tvCommentPhoto.setText(item.commentCount > 0 ? String.valueOf(item.commentCount) : "");
        //描述
        tvPhotoDescribe.setMovementMethod(CustomLinkMovementMethod.getInstance());
        // The description comes from the feed item's body title, not from the photo's own describe
        // field, and is left unset when no feed item is bound.
        if (feedItem != null && feedItem.getItem() != null) {
            tvPhotoDescribe.setCollapsibleText(RichTextParser.getInstance()
                            .parse(mActivity, feedItem.getItem().getBody().getTitle()),
                    feedItem.getItem().id, 6);
        }
    }


    public void bindFeedItem(FeedItem feedItem) {
        this.feedItem = feedItem;
    }

    /**
     * One listener dispatches on the clicked view's id, using the item and position captured at
     * bind time. Ids with no case do nothing.
     */
    private View.OnClickListener getViewClickListener(final NewsFeedPhotoItem item, final int position) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.iv_title_more:
                        showMoreEventDialog(item, position);
                        break;
                    case R.id.tv_unfold:
                        // Toggles between 3 lines and unlimited; any other max-lines value
                        // collapses to 3 first.
                        if (tvPhotoDescribe.getMaxLines() == 3) {
                            tvPhotoDescribe.setMaxLines(Integer.MAX_VALUE);
                            tvUnfold.setText("收起");
                        } else {
                            tvUnfold.setText("展开");
                            tvPhotoDescribe.setMaxLines(3);
                        }
                        break;
                    case R.id.tv_comment_photo:
                        FeedDetailActivity.show(mActivity, item.uid, item.id, 701);
                        break;
                    case R.id.tv_share_photo:
                        // Sharing hands the author name, image url and description to
                        // TransmitActivity as extras.
                        Intent intent = new Intent(mActivity, TransmitActivity.class);
                        intent.putExtra("authorName", item.uName);
                        intent.putExtra("share_source_image_urls", item.url);
                        intent.putExtra("share_source_desc", item.describe);
                        mActivity.startActivityForResult(intent, 705);
                        break;

                }
            }
        };
    }

    public void showMoreEventDialog(final NewsFeedPhotoItem item, final int position) {
        // The share dialog needs the feed item, so without it only a retry toast appears.
        if (feedItem == null) {
            Methods.showToast("请稍后再试", false);
            return;
        }
        PhotoShareActionsDialog.show(mActivity, feedItem, item, new FeedShareActionsListenerImpl() {

            @Override
            public void saveImage(PhotoItem newsFeedPhotoItem) {
                // Saves what the pager currently shows rather than the item passed to the
                // callback.
                PhotoUtils.saveImage(mAdapter.getCurrentPhotoView());
            }

            @Override
            public void deletePhoto(PhotoItem deletedItem) {
                // The page number shown is deletedItem's former index plus one, clamped to the new
                // total, while removal uses the position captured when the dialog opened. Deleting
                // index 2 of 5 shows "3/4".
                final int index = photoItems.indexOf(deletedItem);
                // If deletedItem is not in the list, index is -1, so size is 0 and the counter
                // reads "0/n".
                final int size = index + 1;
                // This calls mActivity.runOnUiThread directly, so unlike the base helper it posts
                // even while the activity is finishing.
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (photoItems.size() > position) {
                            photoItems.remove(position);
                            mAdapter.notifyDataSetChanged();
                            tvPhotoIndex.setText(String.format("%d/%d", Math.min(size, photoItems.size()), photoItems.size()));
                        }
                    }
                });
            }
        });
    }

    /**
     * 上传阅读进度：首次上传时记录上传起始时间，如距起始时间已超过10分钟，则清除该动态的阅读记录
     */
    public void uploadReadProgress() {
        StatisticsReadPhotoUtil.getInstance().clearOverdueEvent();
        float readCount;
        float readPercentFloat;
        long firstTime = 0;
        // Nothing is reported without a feed item or with an empty list, which also keeps the
        // division below from using a zero size.
        if (feedItem == null || ListUtils.isEmpty(photoItems)) {
            return;
        }
        firstTime = StatisticsReadPhotoUtil.getInstance().getFirstUploadTime(feedItem.getItem());
        readCount = (float) StatisticsReadPhotoUtil.getInstance().getPhotoReadRecord(feedItem.getItem());
        // The read share becomes a percentage truncated to an int: 3 read of 8 gives 37.5, sent as
        // 37.
        readPercentFloat = readCount / (float) photoItems.size();
        readPercentFloat = readPercentFloat * 100;
        StatisticsManager.instance().addStatisticsEvent(feedItem.getItem(), 5, (int) readPercentFloat);
        L.i("ReadPhoto = " + (int) readPercentFloat);
        // The first call stores the start time. Later calls clear the feed's read record once more
        // than ten minutes (600000 ms) have passed since then.
        if (firstTime > 0) {
            if (System.currentTimeMillis() - firstTime > 10 * 60 * 1000) {
                StatisticsReadPhotoUtil.getInstance().clearOverdueEvent(feedItem.getItem());
            }
        } else {
            StatisticsReadPhotoUtil.getInstance().saveFirstUploadTime(feedItem.getItem());
        }
    }


    /**
     * Bridges like state changes from AbsLikeUiUpdater to this binder's animation and count views.
     */
    private class LikeUpdate extends AbsLikeUiUpdater {

        LikeUpdate(LikeData likeData, Activity activity) {
            super(likeData, null, activity);
        }

        @Override
        public void setLiked(final boolean liked) {
            super.setLiked(liked);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Both branches reset to frame 0, but only a like plays the animation forward;
                    // an unlike stays on the start frame.
                    lottieAnimView.cancelAnimation();
                    if (liked) {
                        lottieAnimView.setProgress(0);
                        lottieAnimView.playAnimation();
                    } else {
                        lottieAnimView.setProgress(0);
                    }
                    // The count comes from the updater's total and is empty when zero.
                    tvPhotoLikeCount.setText(getTotalCount() > 0 ?
                            String.valueOf(getTotalCount()) : "");
                }
            });
        }

        @Override
        public void updaterLiked(boolean updaterLiked) {
            super.updaterLiked(updaterLiked);
        }
    }
}
