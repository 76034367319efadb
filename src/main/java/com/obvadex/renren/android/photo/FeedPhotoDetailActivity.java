/*
 * A photo viewer for one feed entry, built on CommonPhotoActivity. show collects the entry's
 * images and fills each one's thumbnail and view info from the feed's image grid. It then starts
 * this screen for REQUEST_CODE with the feed bean, the photos and a start position. Inside, the
 * long-press and more actions open a share dialog whose save action uses the same permission flow
 * as the parent. A static PageSelectedListener is told which photo is showing, and -1 when a
 * result is built. onResume and onPause drive a StatisticsTimerTask, and onPause also reports
 * dwell time and a read-progress percentage.
 */
package com.obvadex.renren.android.photo;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.obvadex.base.utils.L;
import com.obvadex.base.utils.ListUtils;
import com.obvadex.base.utils.SPUtil;
import com.obvadex.renren.android.base.ui.dialog.IOSChooseDialog;
import com.obvadex.renren.android.common.managers.StatisticsManager;
import com.obvadex.renren.android.common.task.StatisticsTimerTask;
import com.obvadex.renren.android.feed.bean.FeedBean;
import com.obvadex.renren.android.feed.bean.FeedItem;
import com.obvadex.renren.android.feed.bean.FeedSyncParams;
import com.obvadex.renren.android.feed.listeners.FeedShareActionsListenerImpl;
import com.obvadex.renren.android.feed.view.NineGridView;
import com.obvadex.renren.android.feed.view.PhotoShareActionsDialog;
import com.obvadex.renren.android.img.recycling.view.AutoAttachRecyclingImageView;
import com.obvadex.renren.android.model.operations.StatisticsReadPhotoUtil;
import com.obvadex.renren.android.photo.adapter.NewsFeedPhotoAdapter;
import com.obvadex.renren.android.photo.model.PhotoItem;
import com.obvadex.renren.android.photo.photoview.RenRenPhotoView;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.base.utils.PermissionUtils;
import com.obvadex.renren.android.utils.PhotoUtils;

import java.util.ArrayList;
import java.util.List;

public class FeedPhotoDetailActivity extends CommonPhotoActivity<PhotoItem> {
    public static final int REQUEST_CODE = 0x82;

    public static final String PARAM_FEED_BEAN = "feed_bean";

    /**
     * Built in initParam from the PARAM_FEED_BEAN extra. It stays null when no bean was passed,
     * which turns off the timing and read-progress reports.
     */
    private FeedItem feedItem;
    protected FeedSyncParams feedSyncParams = new FeedSyncParams();

    /**
     * Set by getPageAdapter. It is typed as NewsFeedPhotoAdapter so that showLabels, updateLabels
     * and enterAnimRunningOver are reachable.
     */
    public NewsFeedPhotoAdapter mAdapter;
    /**
     * Static, so one listener is shared by every instance and outlives the activity until
     * setPageChangeListener replaces it.
     */
    private static PageSelectedListener pageSelectedListener;
    private StatisticsTimerTask timerTask;


    @Override
    public void initData(Bundle savedInstanceState) {
        timerTask = new StatisticsTimerTask();
        super.initData(savedInstanceState);
    }


    /**
     * A present feed bean makes the params valid whatever the parent decided. Without a bean, they
     * are valid only if the parent accepted them and feedItem was already set by an earlier call.
     * So a first launch with photos but no bean returns false.
     */
    @Override
    public boolean initParam(Intent intent) {
        boolean isValid = super.initParam(intent);
        FeedBean feedBean = intent.getParcelableExtra(PARAM_FEED_BEAN);
        if (feedBean != null) {
            feedItem = new FeedItem(feedBean);
            isValid = true;
        } else if (isValid && feedItem != null) {
            isValid = true;
        } else {
            isValid = false;
        }
        return isValid;
    }


    @Override
    public NewsFeedPhotoAdapter getPageAdapter(List<PhotoItem> photoItems) {
        mAdapter = new NewsFeedPhotoAdapter(this, photoItems);
        return mAdapter;
    }


    /**
     * Ignores the item argument and passes the photo at position, together with feedItem, to the
     * share dialog. Only the save action is overridden here.
     */
    @Override
    protected void showEventDialog(final PhotoItem item, final int position) {
        PhotoShareActionsDialog.show(this, feedItem, photoItems.get(position), new FeedShareActionsListenerImpl() {
            @Override
            public void saveImage(PhotoItem photoItem) {
                int value = SPUtil.getInt("permission_WRITE_EXTERNAL_STORAGE", 0);
                if (!PermissionUtils.hasPermission(FeedPhotoDetailActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) && value != 2) {
                    IOSChooseDialog dialog = new IOSChooseDialog(FeedPhotoDetailActivity.this, "", "\"人人\"请求相册权限用于使用照片及视频上传、保存，是否允许？", "拒绝", "允许");
                    dialog.show();
                    dialog.setOnItemClickListener(type -> {
                        if (type == 100) {
                            com.obvadex.renren.android.base.utils.PermissionUtils.getInstance().requestPermission(FeedPhotoDetailActivity.this, isAgree -> {
                                if (isAgree) {
                                    SPUtil.putInt("permission_WRITE_EXTERNAL_STORAGE", 1);
                                    PhotoUtils.saveImage(mAdapter.getCurrentPhotoView());
                                } else {
                                    SPUtil.putInt("permission_WRITE_EXTERNAL_STORAGE", 2);
                                    Toast.makeText(FeedPhotoDetailActivity.this, "没有权限，无法保存图片", Toast.LENGTH_SHORT).show();
                                }

                            }, Manifest.permission.WRITE_EXTERNAL_STORAGE);

                        }
                    });
                } else if (!PermissionUtils.hasPermission(FeedPhotoDetailActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) && value == 2) {
                    Toast.makeText(FeedPhotoDetailActivity.this, "没有权限，无法保存图片", Toast.LENGTH_SHORT).show();
                } else if (PermissionUtils.hasPermission(FeedPhotoDetailActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    PhotoUtils.saveImage(mAdapter.getCurrentPhotoView());
                }
            }
        });
    }

    @Override
    public boolean useAnim() {
        return true;
    }

    /**
     * Returns null for a null or empty list. Otherwise it returns the photo at the pager's current
     * index.
     */
    private PhotoItem getCurrentItem() {
        if (ListUtils.isEmpty(photoItems)) {
            return null;
        }
        return photoItems.get(vpPhotos.getCurrentItem());
    }

    /**
     * Reports the entry index once the enter animation ends. Page changes before that point are
     * held back by the enterAnimRunningOver check in onPageSelected.
     */
    @Override
    public void enterAnimOver() {
        super.enterAnimOver();
        if (pageSelectedListener != null) {
            pageSelectedListener.onPageSelected(enterIndex);
        }
    }

    /**
     * Hides the current photo's labels before the parent's exit animation runs.
     */
    @Override
    public void startExitAnim() {
        mAdapter.showLabels(getCurrentItem(), false);
        super.startExitAnim();
    }

    @Override
    public void onPageSelected(int position) {
        super.onPageSelected(position);
        if (pageSelectedListener != null && mAdapter.enterAnimRunningOver) {
            pageSelectedListener.onPageSelected(position);
        }
    }

    /**
     * Stores the sync params in the result intent, then sends -1, a value no page index takes.
     */
    @Override
    protected void buildResultBundle(Intent intent) {
        super.buildResultBundle(intent);
        feedSyncParams.setResultIntent(intent);
        if (pageSelectedListener != null) {
            pageSelectedListener.onPageSelected(-1);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // For request 1011 the labels are reloaded only on RESULT_OK.
            case 1011:
                if (resultCode == RESULT_OK) {
                    mAdapter.updateLabels(getCurrentItem());
                }
                break;
        }
    }

    /**
     * Returns early on a quick repeat click, a null bean, or no images in both the entry body and
     * the body of the entry it was forwarded from. The position is not clamped here.
     */
    public static void show(Activity activity, FeedBean mItem, int position, View targetView) {
        if (Methods.isQuickClick()) {
            return;
        }
        if (mItem == null) {
            return;
        }
        List<PhotoItem> photoItems = mItem.getBody().getImages();
        if (ListUtils.isEmpty(photoItems) && mItem.getFrom() != null) {
            photoItems = mItem.getFrom().getBody().getImages();
        }
        if (ListUtils.isEmpty(photoItems)) {
            return;
        }
        // Photo i takes its data from child i of the parent NineGridView. If there is no grid, or
        // it has fewer children, the tapped view itself supplies the data when it is an
        // AutoAttachRecyclingImageView. viewInfo is set only when the image view already has a
        // drawable. The PhotoItems are changed in place.
        if (targetView != null) {
            NineGridView viewGroup = null;
            if (targetView.getParent() instanceof NineGridView) {
                viewGroup = (NineGridView) targetView.getParent();
            }
            for (int i = 0; i < photoItems.size(); i++) {
                PhotoItem item = photoItems.get(i);
                if (viewGroup != null && viewGroup.getChildCount() > i) {
                    AutoAttachRecyclingImageView itemImageView = (AutoAttachRecyclingImageView) viewGroup.getChildAt(i);
                    item.thumbnail = itemImageView.getUri();
                    if (itemImageView.getDrawable() != null) {
                        item.viewInfo = RenRenPhotoView.getImageViewInfo(activity, itemImageView);
                    }
                } else if (targetView instanceof AutoAttachRecyclingImageView) {
                    AutoAttachRecyclingImageView itemImageView = (AutoAttachRecyclingImageView) targetView;
                    item.thumbnail = itemImageView.getUri();
                    if (itemImageView.getDrawable() != null) {
                        item.viewInfo = RenRenPhotoView.getImageViewInfo(activity, itemImageView);
                    }
                }
            }
        }
        Intent intent = new Intent(activity, FeedPhotoDetailActivity.class);
        intent.putExtra(PARAM_FEED_BEAN, mItem);
        intent.putExtra("photos", new ArrayList<PhotoItem>(photoItems));
        intent.putExtra("currentPosition", position);
        activity.startActivityForResult(intent, REQUEST_CODE);
        // The window transition is turned off only when the position is in range and that photo
        // has viewInfo.
        if (photoItems.size() > position && photoItems.get(position).viewInfo != null) {
            activity.overridePendingTransition(0, 0);
        }

        // 记录查看图片动态详情
        StatisticsManager.instance().addStatisticsEvent(mItem, 3);
    }

    /**
     * Replaces any earlier listener. Passing null stops all notifications.
     */
    public static void setPageChangeListener(PageSelectedListener ontPageChangeListener) {
        pageSelectedListener = ontPageChangeListener;
    }

    public interface PageSelectedListener {
        void onPageSelected(int position);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (timerTask != null) {
            timerTask.startKeepTime();
        }
    }

    /**
     * Pauses the timer, then reports dwell time only when the feed item has a non-empty pack. It
     * then uploads read progress.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (timerTask != null) {
            timerTask.pauseKeepTime();
        }

        if (feedItem != null && timerTask != null && !TextUtils.isEmpty(feedItem.getItem().pack)) {
            timerTask.keepTimeComplete(feedItem.getItem().pack, feedItem.getItem().id, feedItem.getItem().type, feedItem.getItem().getPublisher().id);
        }

        uploadReadProgress();
    }

    /**
     * Progress is the stored read count divided by the photo count, times 100, truncated to an
     * int: 2 of 3 gives 66. It is sent as event type 5. On the first upload a timestamp is saved.
     * Once more than 600000 ms (ten minutes) have passed since it, this item's records are
     * cleared.
     */
    public void uploadReadProgress() {
        StatisticsReadPhotoUtil.getInstance().clearOverdueEvent(); //先清除过期没匹配到的数据
        if (feedItem != null && !ListUtils.isEmpty(photoItems)) {
            long uploadTime = StatisticsReadPhotoUtil.getInstance().getFirstUploadTime(feedItem.getItem());
            float erroCount = StatisticsReadPhotoUtil.getInstance().getPhotoReadRecord(feedItem.getItem());
            int pergrss = (int) ((erroCount / photoItems.size()) * 100);
            StatisticsManager.instance().addStatisticsEvent(feedItem.getItem(), 5, pergrss);
            L.i("ReadPhoto = " + pergrss);
            if (uploadTime > 0) {
                if (System.currentTimeMillis() - uploadTime > 600000L) {
                    StatisticsReadPhotoUtil.getInstance().clearOverdueEvent(feedItem.getItem());
                }
            } else {
                StatisticsReadPhotoUtil.getInstance().saveFirstUploadTime(feedItem.getItem());
            }

        }
    }
}
