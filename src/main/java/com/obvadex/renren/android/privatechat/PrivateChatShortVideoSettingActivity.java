/*
 * Shows the current user's own short video cover, or a blank icon when there is none, with a
 * button to upload or change the video, and tracks an upload that is in progress. onCreate binds
 * and sizes the views, fetches the video list and registers two broadcast receivers. The progress
 * receiver shows a percentage banner and slides it away at 100 or -1, while the success receiver
 * fetches the list again. Each fetch rebuilds datas and videoIds, then operateView posts to the
 * application handler to draw the first item's cover. isFinishUpload is shared by the progress
 * receiver and the back button, and blocks leaving the screen during an upload.
 */
package com.obvadex.renren.android.privatechat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.img.ImageLoaderUtils;
import com.obvadex.renren.android.img.recycling.BaseImageLoadingListener;
import com.obvadex.renren.android.img.recycling.LoadOptions;
import com.obvadex.renren.android.img.recycling.view.AutoAttachRecyclingImageView;
import com.obvadex.renren.android.loginB.bindphone.BindPhoneUtils;
import com.obvadex.renren.android.service.ServiceProvider;
import com.obvadex.renren.android.ui.base.BaseActivity;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.utils.Variables;
import com.obvadex.renren.android.video.recorder.ShortVideoRecorderActivity;
import com.obvadex.renren.net.INetRequest;
import com.obvadex.renren.net.INetResponse;
import com.obvadex.renren.utils.json.JsonArray;
import com.obvadex.renren.utils.json.JsonObject;
import com.obvadex.renren.utils.json.JsonValue;

import java.util.ArrayList;
import java.util.Vector;

public class PrivateChatShortVideoSettingActivity extends BaseActivity implements View.OnClickListener {

    public AutoAttachRecyclingImageView mVideoPicImg;
    private TextView mGoUpLoadVideo;
    private LinearLayout mMessageView;
    private TextView mProgress;
    private ImageView backView;
    /**
     * Any progress broadcast clears this, and a progress of 100 or -1 sets it again. While it is
     * false, the back button shows a toast instead of finishing.
     */
    private boolean isFinishUpload = true;

    /**
     * Parsed videos in server order with repeated ids dropped; only the first entry's cover is
     * shown.
     */
    private ArrayList<PrivateChatVideoModel> datas = new ArrayList<>();
    /**
     * Ids already put into datas, used to skip duplicates; it is cleared together with datas on
     * every successful response.
     */
    private Vector<Long> videoIds = new Vector<>();

    /**
     * initViews must run before the fetch and the receivers, because their callbacks write to the
     * views it binds.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.private_chat_short_video_setting_layout);
        initViews();
        getDataFromNet();
        registerReceiver();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Balances the two registrations made in onCreate so the receivers are released with the
        // activity.
        unRegisterReceiver();
    }

    private void initViews() {
        mGoUpLoadVideo = (TextView) findViewById(R.id.video_no_data_go_upload_video);
        mVideoPicImg = (AutoAttachRecyclingImageView) findViewById(R.id.preview_video_view);
        mProgress = (TextView) findViewById(R.id.progress);
        mMessageView = (LinearLayout) findViewById(R.id.message_view);
        backView = (ImageView) findViewById(R.id.back_view);
        backView.setOnClickListener(this);
        mGoUpLoadVideo.setOnClickListener(this);
        // The button stays hidden until operateView has chosen its label from the fetched data.
        mGoUpLoadVideo.setVisibility(View.GONE);
        adjustUI();
    }

    /**
     * Makes the cover square, with each side equal to the portrait screen width (1080 px wide
     * gives 1080x1080), and sets density-scaled margins of 50dp above the cover and 30/38/30/28dp
     * around the upload button.
     */
    private void adjustUI() {
        //视频图片区域
        int mVideoPicImgHeight = Variables.screenWidthForPortrait;
        int mVideoMessageMargin = Methods.computePixelsWithDensity(50);

        // The casts need both views to sit directly in a LinearLayout, or they throw
        // ClassCastException.
        LinearLayout.LayoutParams layoutParams =
                (LinearLayout.LayoutParams) mVideoPicImg.getLayoutParams();
        layoutParams.width = mVideoPicImgHeight;
        layoutParams.height = mVideoPicImgHeight;
        layoutParams.topMargin = mVideoMessageMargin;
        mVideoPicImg.setLayoutParams(layoutParams);

        //无数据时，上传视频的区域
        int mGoUpLoadVideoLeftPadding = Methods.computePixelsWithDensity(30);
        int mGoUpLoadVideoTopPadding = Methods.computePixelsWithDensity(38);
        int mGoUpLoadVideoBottomPadding = Methods.computePixelsWithDensity(28);
        LinearLayout.LayoutParams mGoUpLoadVideoParams = (LinearLayout.LayoutParams)
                mGoUpLoadVideo.getLayoutParams();

        mGoUpLoadVideoParams.setMargins(mGoUpLoadVideoLeftPadding, mGoUpLoadVideoTopPadding,
                mGoUpLoadVideoLeftPadding, mGoUpLoadVideoBottomPadding);
        mGoUpLoadVideo.setLayoutParams(mGoUpLoadVideoParams);
    }

    private void registerReceiver() {
        // These action strings must match exactly the ones the uploader broadcasts, or no updates
        // arrive.
        IntentFilter filter = new IntentFilter("ShortVideoNewUploaderChain_send_to_preview");
        IntentFilter uploadFilter = new IntentFilter("ShortVideoNewUploaderChain_send_to_success");
        registerReceiver(shortVideoProgressReceiver, filter);
        registerReceiver(shortVideoUpLoadReceiver, uploadFilter);
    }

    private void unRegisterReceiver() {
        if (shortVideoProgressReceiver != null) {
            unregisterReceiver(shortVideoProgressReceiver);
        }

        if (shortVideoUpLoadReceiver != null) {
            unregisterReceiver(shortVideoUpLoadReceiver);
        }
    }

    private BroadcastReceiver shortVideoProgressReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(final Context context, final Intent intent) {
            // A missing extra reads as 0, so the banner shows "0%" and back stays blocked until
            // 100 or -1 arrives.
            final int progress = intent.getIntExtra("progress", 0);
            isFinishUpload = false;
            // At -1 back is allowed again and the button label is left as it is; the banner is
            // slid away only if it is showing.
            if (progress == -1) {
                isFinishUpload = true;
                if (mMessageView.getVisibility() == View.VISIBLE) {
                    dismissMessageView();
                }
            } else {
                mMessageView.setVisibility(View.VISIBLE);
                mProgress.setText(progress + "%");
                // At 100 the banner is dismissed and the label switches to the change-video text
                // before any new list is fetched.
                if (progress == 100) {
                    isFinishUpload = true;
                    dismissMessageView();
                    mGoUpLoadVideo.setText("更换短视频");
                }
            }
        }
    };

    private BroadcastReceiver shortVideoUpLoadReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(final Context context, final Intent intent) {
            // A missing extra counts as false, so only an explicit success triggers a refresh.
            Boolean isUploadSuccess = intent.getBooleanExtra("isUploadSuccess", false);
            if (isUploadSuccess) {
                getDataFromNet();
            }
        }
    };

    /**
     * Requests the user's short videos. The callback only rebuilds the lists and leaves every view
     * change to operateView, which posts it to the application handler.
     */
    private void getDataFromNet() {
        INetResponse iNetResponse = new INetResponse() {
            @Override
            public void response(INetRequest request, JsonValue jsonValue) {
                JsonObject jsonObject = (JsonObject) jsonValue;
                if (Methods.noError(request, jsonObject)) {
                    JsonArray jsonArray = jsonObject.getJsonArray("videoInfoList");
                    long totalPage = jsonObject.getNum("count");
                    // Clearing before parsing makes each successful response replace the old list
                    // rather than add to it; an empty or missing array then shows the blank state.
                    datas.clear();
                    videoIds.clear();
                    if (jsonArray == null || jsonArray.size() == 0) {
                        operateView();
                        return;
                    } else {
                        JsonObject[] items = new JsonObject[jsonArray.size()];
                        jsonArray.copyInto(items);
                        for (JsonObject object : items) {
                            if (object == null) {
                                continue;
                            }
                            PrivateChatVideoModel model = PrivateChatVideoModel.getModel(object);
                            if (model == null) {
                                continue;
                            }
                            // Duplicate check: ids 5, 7, 5 keep two models, and the second 5 is
                            // dropped. Vector.contains scans linearly.
                            if (!videoIds.contains(model.id)) {
                                videoIds.add(model.id);
                                datas.add(model);
                            }
                        }
                    }
                    operateView();
                } else {
                    // On an error response the lists are not cleared, so the previous cover and
                    // label stay.
                    operateView();
                }
            }
        };
        ServiceProvider.getHostSelfShortVideo(Variables.user_id, false, iNetResponse);
    }

    /**
     * Wrapped in runOnUiThread so it can be called from any thread. The view is set to GONE first
     * and then animated out, and onAnimationEnd clears the animation so later visibility changes
     * are not hidden by the fill.
     */
    private void dismissMessageView() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Type 1 is Animation.RELATIVE_TO_SELF, so the banner moves from its place up by
                // its own full height over 350 ms.
                TranslateAnimation animation =
                        new TranslateAnimation(1, 0f, 1, 0f, 1, 0f, 1, -1f);
                animation.setDuration(350);
                animation.setFillAfter(true);
                animation.setFillEnabled(true);
                animation.setAnimationListener(new Animation.AnimationListener() {

                    @Override
                    public void onAnimationStart(Animation arg0) {
                    }

                    @Override
                    public void onAnimationRepeat(Animation arg0) {
                    }

                    @Override
                    public void onAnimationEnd(Animation arg0) {
                        mMessageView.clearAnimation();
                    }
                });
                mMessageView.setVisibility(View.GONE);
                mMessageView.startAnimation(animation);
            }
        });
    }


    /**
     * Both branches make the button visible. An empty list shows the blank icon and the upload
     * label; otherwise the first video's cover loads centre-cropped, with the default thumb as
     * placeholder and on failure.
     */
    private void operateView() {
        RenrenApplication.getApplicationHandler().post(new Runnable() {

            @Override
            public void run() {
                if (datas == null || datas.size() == 0) {
                    // 无数据
                    mVideoPicImg
                            .setImageResource(R.drawable.private_chat_short_video_setting_blank_icon);
                    mGoUpLoadVideo.setText("上传短视频");
                    mGoUpLoadVideo.setVisibility(View.VISIBLE);
                } else {
                    LoadOptions options1 = new LoadOptions();
                    options1.imageOnFail = R.drawable.news_list_thumb_ddfault;
                    options1.stubImage = R.drawable.news_list_thumb_ddfault;
                    options1.cropType = ImageLoaderUtils.CropType.CROP_MIDDLE;
                    options1.animationForAsync = true;
                    mVideoPicImg
                            .loadImage(datas.get(0).coverUrl, options1, new BaseImageLoadingListener());

                    mGoUpLoadVideo.setText("更换短视频");
                    mGoUpLoadVideo.setVisibility(View.VISIBLE);
                }


            }
        });

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_view:
                if (isFinishUpload) {
                    finish();
                } else {
                    Methods.showToast("请等待短视频上传完毕再退出哦~", true);
                }
                break;
            case R.id.video_no_data_go_upload_video:

                // A true result ends the click here and the recorder is not opened.
                if (BindPhoneUtils.toBindPhoneFrament(this)) {
                    return;
                }
                ShortVideoRecorderActivity.show(this, true);
                break;
        }
    }


}
