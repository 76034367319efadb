/*
 * Shows the signed-in user's own short video for private chat and lets them upload or replace it.
 * After the enter animation ends, getDataFromNet fetches the video list into datas, and
 * operateView then draws either the blank state or the first video's cover. Two broadcast
 * receivers track uploads: one drives the progress banner and the isFinishUpload flag that onClick
 * reads to block leaving mid-upload, and the other refetches the list after an upload succeeds.
 * The receivers are registered on view creation and resume, and released on pause and destroy.
 */
package com.obvadex.renren.android.privatechat.v1;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.obvadex.renren.android.privatechat.PrivateChatVideoModel;
import com.obvadex.renren.android.service.ServiceProvider;
import com.obvadex.renren.android.ui.base.BaseActivity;
import com.obvadex.renren.android.ui.base.fragment.BaseFragment;
import com.obvadex.renren.android.ui.newui.TerminalIAcitvity;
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

/**
 * 私聊小视频的入口页面
 */
public class PrivateChatShortVideoSettingFragment extends BaseFragment implements View.OnClickListener {

    private LinearLayout mRootView;
    private TextView mProgress;
    private ImageView backView;
    private LinearLayout mMessageView;
    private BaseActivity mActivity;
    /**
     * Starts true so the back button works before any progress broadcast arrives; only
     * shortVideoProgressReceiver changes it.
     */
    private boolean isFinishUpload = true;
    /**
     * Set by registerReceiver and cleared by unRegisterReceiver, so pause followed by destroy
     * unregisters only once.
     */
    private boolean isReceiverRegistered = false;

    private ArrayList<PrivateChatVideoModel> datas = new ArrayList<PrivateChatVideoModel>();
    private TextView mGoUpLoadVideo;
    public AutoAttachRecyclingImageView mVideoPicImg;
    /**
     * Holds the ids already in datas so a repeated id in one response is added only once; both
     * lists are cleared together at the start of each successful response.
     */
    private Vector<Long> videoIds = new Vector<Long>();

    @Override
    public void onRestart() {
        super.onRestart();

    }

    @Override
    public void onResume() {
        super.onResume();
        // Registers both receivers again after onPause released them, so upload broadcasts are
        // handled again once the page is back in front.
        registerReceiver();
    }

    @Override
    public void onPause() {
        super.onPause();
        unRegisterReceiver();
    }

    @Override
    public void onStop() {
        super.onStop();

    }

    /**
     * Opens this fragment inside TerminalIAcitvity with no arguments.
     */
    public static void show(Context c) {
        TerminalIAcitvity.show(c, PrivateChatShortVideoSettingFragment.class, null);
    }

    @Override
    protected View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = (LinearLayout) inflater.inflate(R.layout.private_chat_short_video_setting_layout, container);
        mActivity = getActivity();
        titleBarEnable = false;
        return mRootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        initViews();
        registerReceiver();
    }

    @Override
    public void enterAnimationEnd() {
        super.enterAnimationEnd();
        // The fetch waits for the enter animation to end, so the cover image first appears after
        // the page transition.
        getDataFromNet();
    }

    /**
     * Requests the user's short videos and rebuilds datas from the response; every path through
     * the callback, including errors and an empty list, ends in operateView so the upload button
     * is made visible.
     */
    private void getDataFromNet() {

        INetResponse iNetResponse = new INetResponse() {
            @Override
            public void response(INetRequest request, JsonValue response) {
                JsonObject jsonObject = (JsonObject) response;

                if (Methods.noError(request, jsonObject)) {
                    JsonArray videoInfoList = jsonObject.getJsonArray("videoInfoList");
                    jsonObject.getNum("count");
                    // Only a response that passes noError clears the old lists, so a failed
                    // request leaves the previous datas on screen.
                    datas.clear();
                    videoIds.clear();

                    // A missing or empty videoInfoList leaves datas empty, and operateView then
                    // shows the blank icon with the upload text.
                    if (videoInfoList == null || videoInfoList.size() == 0) {
                        operateView();
                        return;
                    }

                    // The array is filled from the JsonArray with copyInto, and null entries are
                    // skipped in the loop below.
                    JsonObject[] jsonObjects = new JsonObject[videoInfoList.size()];
                    videoInfoList.copyInto(jsonObjects);
                    for (JsonObject videoInfo : jsonObjects) {
                        if (videoInfo != null) {

                            PrivateChatVideoModel model = PrivateChatVideoModel.getModel(videoInfo);
                            if (model != null) {
                                // Example: ids 5, 5, 7 in that order give datas the first model
                                // with id 5 and then the one with id 7; the boxed Long in videoIds
                                // is compared by value.
                                if (!videoIds.contains(model.id)) {
                                    videoIds.add(model.id);
                                    datas.add(model);
                                }
                            }
                        }
                    }
                    operateView();
                } else {
                    // The error path redraws from whatever datas already held, which is empty on
                    // the first load.
                    operateView();
                }
            }
        };

        ServiceProvider.getHostSelfShortVideo(Variables.user_id, false, iNetResponse);
    }


    private void initViews() {
        mGoUpLoadVideo = (TextView) mRootView.findViewById(R.id.video_no_data_go_upload_video);
        mVideoPicImg = (AutoAttachRecyclingImageView) mRootView.findViewById(R.id.preview_video_view);
        mProgress = (TextView) mRootView.findViewById(R.id.progress);
        mMessageView = (LinearLayout) mRootView.findViewById(R.id.message_view);
        backView = (ImageView) mRootView.findViewById(R.id.back_view);
        backView.setOnClickListener(this);
        mGoUpLoadVideo.setOnClickListener(this);
        mGoUpLoadVideo.setVisibility(View.GONE);

        adjustUI();

    }

    //调整UI适配
    private void adjustUI() {

        // Makes the preview a square as wide as the portrait screen width, below a 50 dp top
        // margin.
        int topImageViewWidth = Variables.screenWidthForPortrait;
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mVideoPicImg.getLayoutParams();
        layoutParams.width = topImageViewWidth;
        layoutParams.height = topImageViewWidth;
        layoutParams.topMargin = Methods.computePixelsWithDensity(50);
        mVideoPicImg.setLayoutParams(layoutParams);

        LinearLayout.LayoutParams layoutParams1 = (LinearLayout.LayoutParams) mGoUpLoadVideo.getLayoutParams();
        layoutParams1.setMargins(Methods.computePixelsWithDensity(30), Methods.computePixelsWithDensity(38), Methods.computePixelsWithDensity(30), Methods.computePixelsWithDensity(28));
        mGoUpLoadVideo.setLayoutParams(layoutParams1);

    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        unRegisterReceiver();
    }

    /**
     * 注册receiver
     */
    private void registerReceiver() {
        // Two separate filters: progress updates go to shortVideoProgressReceiver, and the upload
        // result goes to shortVideoUpLoadReceiver.
        IntentFilter intentFilter = new IntentFilter("ShortVideoNewUploaderChain_send_to_preview");
        IntentFilter intentFilter1 = new IntentFilter("ShortVideoNewUploaderChain_send_to_success");
        mActivity.registerReceiver(shortVideoProgressReceiver, intentFilter);
        mActivity.registerReceiver(shortVideoUpLoadReceiver, intentFilter1);
        isReceiverRegistered = true;
    }

    /**
     * 解注册receiver
     */
    private void unRegisterReceiver() {
        // Unregistering a receiver that is not registered throws IllegalArgumentException on
        // Android, so the flag makes a second call a no-op.
        if (!isReceiverRegistered) {
            return;
        }
        isReceiverRegistered = false;
        if (shortVideoProgressReceiver != null) {
            mActivity.unregisterReceiver(shortVideoProgressReceiver);
        }
        if (shortVideoUpLoadReceiver != null) {
            mActivity.unregisterReceiver(shortVideoUpLoadReceiver);
        }

    }

    /**
     * 上传进度的receiver
     */
    private BroadcastReceiver shortVideoProgressReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A broadcast without the extra reads as 0, which shows the banner at "0%".
            int progress = intent.getIntExtra("progress", 0);
            // Any progress broadcast marks the upload unfinished, and a value of 100 or -1 sets it
            // back. A -1 hides the banner and ends the upload, so back works again.
            isFinishUpload = false;
            if (progress == -1) {
                isFinishUpload = true;
                if (mMessageView.getVisibility()==View.VISIBLE)
                    dismissMessageView();
            } else {
                mMessageView.setVisibility(View.VISIBLE);
                mProgress.setText(progress + "%");
                if (progress == 100) {
                    isFinishUpload = true;
                    dismissMessageView();
                    // After a finished upload the button text becomes the replace-video text, even
                    // before the refetch updates the cover.
                    mGoUpLoadVideo.setText("更换短视频");
                }
            }

        }
    };

    /**
     * 上传成功后，重新拉取新数据的receiver
     */
    private BroadcastReceiver shortVideoUpLoadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only an explicit true triggers a refetch; a missing extra reads as false.
            boolean isApply = intent.getBooleanExtra("isUploadSuccess", false);
            if (isApply) {
                 getDataFromNet();
            }

        }
    };

    /**
     * Slides the progress banner up out of view on the UI thread and hides it when the animation
     * ends.
     */
    private void dismissMessageView() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                TranslateAnimation ma = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, -1);
                ma.setDuration(350);
                ma.setFillAfter(true);
                ma.setFillEnabled(true);
                ma.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {


                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        mMessageView.clearAnimation();
                        mMessageView.setVisibility(View.GONE);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                // The slide-up moves the banner up by its own height over 350 ms, and the banner is
                // set to GONE when it ends. fillAfter holds the end position, so onAnimationEnd
                // clears the animation for the next VISIBLE to show in place.
                mMessageView.startAnimation(ma);
            }
        });
    }

    private void operateView() {
        // Drawing goes through the application handler, so the view changes run on that handler's
        // thread after the network callback returns.
        RenrenApplication.getApplicationHandler().post(new Runnable() {
            @Override
            public void run() {


                // Empty datas shows the blank placeholder and the upload label; the button is made
                // visible in both branches, since initViews hides it until data is known.
                if (datas == null || datas.size() == 0) {
                    mVideoPicImg.setImageResource(R.drawable.private_chat_short_video_setting_blank_icon);
                    mGoUpLoadVideo.setText("上传短视频");
                    mGoUpLoadVideo.setVisibility(View.VISIBLE);

                } else {
                    LoadOptions options = new LoadOptions();
                    options.imageOnFail = R.drawable.news_list_thumb_ddfault;
                    options.stubImage = R.drawable.news_list_thumb_ddfault;
                    options.cropType = ImageLoaderUtils.CropType.CROP_MIDDLE;
                    options.animationForAsync = true;
                    // Only the first model's cover is shown, so with several videos the order of
                    // the server list decides which one appears.
                    mVideoPicImg.loadImage(datas.get(0).coverUrl, options, new BaseImageLoadingListener());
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
                // Leaving is refused with a toast while isFinishUpload is false, meaning a
                // progress broadcast other than 100 or -1 was the last one received.
                if (isFinishUpload)
                    getActivity().popFragment();
                else {
                    Methods.showToast("请等待短视频上传完毕再退出哦~", true);
                }
                break;
            case R.id.video_no_data_go_upload_video:
                // When the phone-binding helper returns true, the recorder is not opened.
                if (BindPhoneUtils.toBindPhoneFrament(getActivity())) {
                    return;
                }
                ShortVideoRecorderActivity.show(getActivity(), true);
                break;
        }
    }
}
