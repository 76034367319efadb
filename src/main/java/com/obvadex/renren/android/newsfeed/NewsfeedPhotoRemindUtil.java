/*
 * Drives two prompts that ask the user to upload photos from the news feed: a list header with up
 * to five selectable thumbnails, and a full-screen overlay bubble with one photo that closes
 * itself after a countdown. Both read and write reminder state through the SettingManager
 * singleton. Both finish by calling publishPhoto on the hosting BaseActivity with the chosen photo
 * ids in a Bundle. checkedPicIds is shared by the header's tap toggles and the overlay's click,
 * and mCountDownTimer is shared by the overlay handlers, the timer's own finish and
 * clearTimeCounter.
 */
package com.obvadex.renren.android.newsfeed;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.img.recycling.FailReason;
import com.obvadex.renren.android.img.recycling.ImageLoadingListener;
import com.obvadex.renren.android.img.recycling.LoadOptions;
import com.obvadex.renren.android.img.recycling.view.AutoAttachRecyclingImageView;
import com.obvadex.renren.android.img.recycling.view.RecyclingImageView;
import com.obvadex.renren.android.publisher.photo.PhotoManager;
import com.obvadex.renren.android.settingManager.SettingManager;
import com.obvadex.renren.android.statisticsLog.OpLog;
import com.obvadex.renren.android.ui.base.BaseActivity;
import com.obvadex.renren.android.ui.view.FullScreenGuideView;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.utils.Variables;
import com.obvadex.renren.android.view.NewsFeedScrollOverListView;

import java.util.ArrayList;

public class NewsfeedPhotoRemindUtil{
    /**
     * Overlay built anew on each showPhotoRemindGuide call that gets past its checks;
     * hidePhotoRmindView dismisses it.
     */
    private FullScreenGuideView photoRemind;
    private CountDownTimer mCountDownTimer = null;
    private Activity mActivity;
    /**
     * Set to true when the header is built and reset to false at the start of every
     * showPhotoRemindGuide call.
     */
    private boolean showRemindTop = false;
    private NewsFeedScrollOverListView mListView ;
    private LayoutInflater mInflater;
    private View mPhotoRemindTopView;
    /**
     * Parallel to checkBoxIds: slot i pairs a thumbnail with its check mark, and the five entries
     * cap how many photos the header can show.
     */
    private int[] picImageIds = {R.id.remind_photo_01,R.id.remind_photo_02,R.id.remind_photo_03,R.id.remind_photo_04,R.id.remind_photo_05};
    private int[] checkBoxIds = {R.id.remind_photo_check_box_01,R.id.remind_photo_check_box_02,R.id.remind_photo_check_box_03,R.id.remind_photo_check_box_04,R.id.remind_photo_check_box_05 };
    /**
     * Ids the user has selected, handed to the publisher in the Bundle under the
     * selected-photo-ids key.
     */
    private ArrayList<Integer> checkedPicIds = new ArrayList<Integer>();
    /**
     * Computed once when the class loads: screen width minus four 10dp gaps and one 5dp gap, split
     * six ways; at 720px, if 10dp and 5dp give 20px and 10px, (720 - 80 - 10) / 6 = 105px per
     * square.
     */
    private static int imgSize = (Variables.screenWidthForPortrait - Methods.computePixelsWithDensity(10) * 4 - Methods.computePixelsWithDensity(5)) / 6;
    /**
     * One options object reused by every loadImage call, which overwrites its size and stub image
     * before each load.
     */
    private LoadOptions mOptions = new LoadOptions();
    private ArrayList<String> remindPhotoUrls = new ArrayList<String>();
    /**
     * Kept in the same order as remindPhotoUrls, so index i of both lists describes the same
     * photo.
     */
    private ArrayList<Integer> remindPhotoIds = new ArrayList<Integer>();

    /**
     * The activity must be a BaseActivity, because both upload paths cast it before calling
     * publishPhoto.
     */
    public NewsfeedPhotoRemindUtil(Activity mActivity ,LayoutInflater mInflater ,NewsFeedScrollOverListView mListView){
        this.mActivity = mActivity ;
        this.mInflater = mInflater ;
        this.mListView =  mListView ;
        mOptions = new LoadOptions();
    }

    public boolean getIsShowRemindTop(){
        return showRemindTop ;
    }

    /**
     * Does nothing if no overlay has been created yet.
     */
    public void hidePhotoRmindView(){
        if (photoRemind != null) {
            photoRemind.dismiss();
        }
    }

    /**
     * Builds the thumbnail header and adds it to the list, but only when reminders are allowed and
     * the builder reports a tip to show with the stored delete value and photo count.
     */
    public void setPhotoRemindTopView(HorTipsBuilder builder) {
        // 不允许
        if(!SettingManager.getInstance().getRemindPhotoAllowFlag()){
            return ;
        }
        //有图片提示则先显示图片提示
        if (builder.isShowRemindPhotoTip(SettingManager.getInstance()
                .getPhotoUploadForDelete(),SettingManager.getInstance().getPhotoUploadRemindPhotoCount())) {
            //删除
            SettingManager.getInstance().setPhotoUploadForDelete(0);
            showRemindTop = true;
        }else{
            return ;
        }
        // Both params use the same square size; the thumbnails get FrameLayout params and the
        // upload button gets LinearLayout params.
        FrameLayout.LayoutParams ll = new FrameLayout.LayoutParams(imgSize,imgSize);
        LinearLayout.LayoutParams ll1 = new LinearLayout.LayoutParams(imgSize, imgSize);

        // Earlier selections are dropped and the builder's ids and URLs are copied, so each new
        // header starts unchecked.
        checkedPicIds.clear();
        remindPhotoIds.clear();
        remindPhotoIds.addAll(builder.mRemindPhotoIds);
        remindPhotoUrls.clear();
        remindPhotoUrls.addAll(builder.mRemindPhotoList);

        mPhotoRemindTopView = mInflater.inflate(R.layout.news_feed_photo_remind_top_view, null);
        int size = remindPhotoIds.size();
        // Capped to the five view slots; with 7 ids only the first 5 are shown, with 3 ids only
        // slots 0 to 2 are touched.
        size = size >= 5 ? 5 : size;
        AutoAttachRecyclingImageView[] imageView = new AutoAttachRecyclingImageView[size];
        AutoAttachRecyclingImageView[] checkboxImageView = new AutoAttachRecyclingImageView[size];
        AutoAttachRecyclingImageView uploadImageView = (AutoAttachRecyclingImageView) mPhotoRemindTopView.findViewById(R.id.newsfeed_photo_remind_upload);
        uploadImageView.setLayoutParams(ll1);
        uploadImageView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                OpLog.For("Ce")
                      .lp("Cc")
                      .submit();
                // The header is removed before the publisher opens, whichever photos are checked,
                // including none.
                mListView.removeHeaderView(mPhotoRemindTopView);
                Bundle bundle = new Bundle();
                bundle.putInt("upload_from_extend_extra", 3);
                bundle.putIntegerArrayList("photo_upload_remind_selectd_photo_ids",checkedPicIds);
                int publishOption =PhotoManager.getPublishOption();
                ((BaseActivity)mActivity).publishPhoto(publishOption, bundle,3);
            }
        });
        ImageView deleteButton = (ImageView)mPhotoRemindTopView.findViewById(R.id.newsfeed_remind_photo_delete_button);
        deleteButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                OpLog.For("Ce")
                      .lp("Ac")
                      .submit();
                // Removing the header here does not change showRemindTop.
                mListView.removeHeaderView(mPhotoRemindTopView);
                //点击删除，则按设定的周期间隔提醒
                SettingManager.getInstance().setPhotoUploadForDelete(SettingManager.getInstance().getPhotoUploadPeriodTime());
            }
        });
        for(int i = 0 ;i < size ; i ++){
            imageView[i] = (AutoAttachRecyclingImageView) mPhotoRemindTopView.findViewById(picImageIds[i]);
            imageView[i].setLayoutParams(ll);
            imageView[i].setVisibility(View.VISIBLE);
            // Reads the URL at the same index as the id, so remindPhotoUrls must hold at least
            // size entries.
            loadImage(imageView[i],remindPhotoUrls.get(i),imgSize,R.drawable.discover_pic_bg);
            checkboxImageView[i] = (AutoAttachRecyclingImageView)mPhotoRemindTopView.findViewById(checkBoxIds[i]);
            // Final copies give each click listener its own photo id and check mark view.
            final Integer imgId = remindPhotoIds.get(i);
            final AutoAttachRecyclingImageView currentCheckBox = checkboxImageView[i] ;
            imageView[i].setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (checkedPicIds.contains(imgId)) {
                        // imgId is an Integer, so this calls remove(Object) and drops the matching
                        // id rather than the element at that index.
                        checkedPicIds.remove(imgId);
                        currentCheckBox.setVisibility(View.GONE);
                    } else {
                        OpLog.For("Ce")
                              .lp("Bc")
                              .submit();
                        checkedPicIds.add(imgId);
                        currentCheckBox.setVisibility(View.VISIBLE);
                    }
                }
            });
        }
        mListView.addHeaderView(mPhotoRemindTopView);
    }

    /**
     * Shows the overlay bubble and starts a 20 second countdown that closes it; each of the three
     * ways out (bubble click, background click, timeout) clears the shown flag and stored URL.
     */
    public void showPhotoRemindGuide(FullScreenGuideView photoRe,boolean isButtomShowing,final HorTipsBuilder  mHorTipsBuilder){
        showRemindTop = false;
        Log.d("Jonas","showPhotoRemindGuide ");
        // Returns early if the passed-in overlay is already on screen, leaving all settings
        // unchanged.
        if (photoRe != null && photoRe.isShowing()) {
            Log.d("Jonas","showPhotoRemindGuide no!");
            return ;
        }
        if (!SettingManager.getInstance().getRemindPhotoAllowFlag()) {
            return ;
        }
        //还未达到提醒条件
        int offset = SettingManager.getInstance().getPhotoUploadRemindOffset();
        int limit = SettingManager.getInstance().getPhotoUploadRemindPhotoCount();
        // Goes on if the shown flag is already set or the builder reports a tip for the stored
        // offset and limit; both false means no reminder is due yet.
        if(!SettingManager.getInstance().getIsShowUploadPhotoRemind() && !mHorTipsBuilder.isShowRemindPhotoTip(offset,limit)){
            return ;
        }
        // The flag is set before the isButtomShowing check, so a reminder skipped here still
        // passes the check above on the next call.
        SettingManager.getInstance().setIsShowUploadPhotoRemind(true); //已展现
        // 不显示展现或者当前正在显示其他时
        if (isButtomShowing){
            return ;
        }
        // Falls back to the stored URL when the first builder URL is empty, then stores the result
        // so a later call can reuse it.
        String url = mHorTipsBuilder.mRemindPhotoList.get(0);
        if (TextUtils.isEmpty(url)) {
            url = SettingManager.getInstance().getPhotoUploadRemindPhotoUrl();
        }
        SettingManager.getInstance().setPhotoUploadRemindPhotoUrl(url);

        photoRemind = new FullScreenGuideView(mActivity);
        photoRemind.setBackgroundColor(mActivity.getResources()
                .getColor(R.color.transparent));
        final int lMarginBottom = Methods.computePixelsWithDensity(42);
        // With a 720px screen and 75dp giving 150px, the bubble's left edge sits at 360 - 150 =
        // 210px.
        final int lMarginLeft = Variables.screenWidthForPortrait / 2 - Methods.computePixelsWithDensity(75);

        View view = mInflater.inflate(R.layout.upload_photo_remind_view_layout, null);
        AutoAttachRecyclingImageView photoView =(AutoAttachRecyclingImageView) view.findViewById(R.id.upload_photo_remind_pic);
        //默认图片
        photoView.setBackgroundResource(R.drawable.upload_photo_remide_pic);
        if(!TextUtils.isEmpty(url)){
            loadImage(photoView,url,Methods.computePixelsWithDensity(30),R.drawable.upload_photo_remide_pic);
        }
        photoRemind.addView(view, Gravity.LEFT | Gravity.BOTTOM, lMarginLeft, 0,
                0, lMarginBottom, new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Cancelling first stops onFinish from running on an overlay the click has
                        // already handled.
                        if (mCountDownTimer != null) {
                            mCountDownTimer.cancel();
                            mCountDownTimer = null;
                        }
                        OpLog.For("Ce")
                              .lp("Ba")
                              .submit();
                        // A click moves the stored offset to the click value; a background tap
                        // uses the no-click value instead.
                        SettingManager.getInstance().setPhotoUploadRemindOffset(SettingManager.getInstance().getPhotoUploadRemindForClick());
                        SettingManager.getInstance().setIsShowUploadPhotoRemind(false);
                        SettingManager.getInstance().setPhotoUploadRemindPhotoUrl("");
                        checkedPicIds.clear();

                        Bundle bundle = new Bundle();
                        // Only the first reminder photo is preselected, replacing any ids left
                        // from the header.
                        checkedPicIds.add(mHorTipsBuilder.mRemindPhotoIds.get(0));
                        bundle.putInt("upload_from_extend_extra", 3);
                        bundle.putIntegerArrayList("photo_upload_remind_selectd_photo_ids",checkedPicIds);
                        int publishOption =PhotoManager.getPublishOption();
                        ((BaseActivity)mActivity).publishPhoto(publishOption, bundle,3);
                        photoRemind.dismiss();
                    }
                });
        photoRemind.setOnClickRootViewListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mCountDownTimer != null) {
                    mCountDownTimer.cancel();
                    mCountDownTimer = null;
                }
                // A tap outside the bubble closes it without opening the publisher.
                SettingManager.getInstance().setPhotoUploadRemindOffset(SettingManager.getInstance().getPhotoUploadRemindForNoClick());
                SettingManager.getInstance().setIsShowUploadPhotoRemind(false);
                SettingManager.getInstance().setPhotoUploadRemindPhotoUrl("");
                photoRemind.dismiss();
            }
        });
        OpLog.For("Ce")
                .lp("Aa")
                .submit();
        photoRemind.show();
        // onTick does nothing; only onFinish acts, and unlike the two click paths it leaves the
        // stored offset unchanged.
        startTimerCount(20000, 1000);
    }

    /**
     * Loads url into view as a square of the given size, showing stubImage until the drawable
     * arrives.
     */
    private void loadImage(AutoAttachRecyclingImageView view,String url ,int size ,int stubImage){
        mOptions.setSize(size, size);
        mOptions.isProcessTransfer = true;
        mOptions.stubImage = stubImage;
        view.loadImage(url , mOptions,
                new ImageLoadingListener() {

                    @Override
                    public boolean onNeedProgress() {
                        return false;
                    }

                    @Override
                    public void onLoadingStarted(String url,RecyclingImageView view,LoadOptions options) {
                    }

                    public void onLoadingProgress(int percent, int speed) {

                    }

                    @Override
                    public void onLoadingFailed(String url,RecyclingImageView view,LoadOptions options,FailReason failCause) {

                    }

                    @Override
                    public void onLoadingComplete(String url,RecyclingImageView view,LoadOptions options,Drawable d,boolean flag) {
                        // The callback can pass a null view or drawable; then nothing is set and
                        // the stub stays.
                        if (view == null || d == null) {
                            return;
                        }
                        view.setImageDrawable(d);
                        view.invalidate();
                    }

                    @Override
                    public void onLoadingCancelled(String url,RecyclingImageView view,LoadOptions options) {

                    }
                });

    }

    private void startTimerCount(int totalTime, int countDownInterval) {
        // Cancels any running countdown so only one timer can close the overlay.
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
            mCountDownTimer = null;
        }
        mCountDownTimer = new CountDownTimer(totalTime,countDownInterval) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                // Resets the flag and URL the same way as the click paths, so the next call must
                // pass the reminder check again.
                hidePhotoRmindView();
                SettingManager.getInstance().setIsShowUploadPhotoRemind(false);
                SettingManager.getInstance().setPhotoUploadRemindPhotoUrl("");
            }
        };
        mCountDownTimer.start();
    }

    /**
     * Stops the countdown without dismissing the overlay or changing settings, so the overlay then
     * stays until the user taps it.
     */
    public void clearTimeCounter() {
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
            mCountDownTimer = null;
        }
    }
}
