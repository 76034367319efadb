/*
 * Drives the publisher screen for a recorded short video. initTheme copies the recording's
 * settings from the fragment arguments into fields, shows a thumbnail, and makes a tap on it open
 * a cover chooser. onReEditDone and onReChooseCover refresh those fields and the thumbnail from
 * results the hosting activity passes in, and onBackPress offers re-edit or discard. Sending
 * parses the editor text and sets the fragment's isMessageSent flag so repeat taps are ignored. It
 * then calls checkUpload, which publishes at once on Wi-Fi and otherwise asks whether to publish
 * now, later, or not at all. addPublishQueue closes the activity and hands the stored task id to
 * the video module.
 */
package com.obvadex.renren.android.publisher;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.img.recycling.LoadOptions;
import com.obvadex.renren.android.img.recycling.RecyclingImageLoader;
import com.obvadex.renren.android.publisher.photo.FilterLogUtil;
import com.obvadex.renren.android.service.VarComponent;
import com.obvadex.renren.android.shortvideo.CoverActivity;
import com.obvadex.renren.android.shortvideo.ModInterface;
import com.obvadex.renren.android.shortvideo.PreviewActivity;
import com.obvadex.renren.android.ui.RenrenConceptDialog;
import com.obvadex.renren.android.ui.base.AnimationManager;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.webview.BaseWebViewFragment;
import com.obvadex.renren.utils.json.JsonObject;

import java.io.File;

public class VideoPublisherTheme extends PublisherTheme {
    private InputPublisherFragment mFragment;
    private InputPublisherViews mViews;

    /**
     * Holds the most recent confirmation dialog built by checkUpload.
     */
    private Dialog mDailog;

    private String desc;
    private String[] tags;
    private String title;
    private String isPublic;
    private String isOriginal;
    private boolean isMute=false;//是否被静音采集  
    private boolean isMusic=true;//是否采用背景音乐
    private long taskId;//短视频对应的个体id
    /**
     * Picks the default cover frame: the first frame when false, the last frame when true.
     */
    private boolean isBackward=false;
    private String videoPath;
    /**
     * File URI string, set only when the file at strThumbPath exists; null makes the screen build
     * a thumbnail from the video itself.
     */
    private String thumbPath;
    /**
     * Raw file path of the thumbnail, passed to the cover chooser and on to checkUpload.
     */
    private String strThumbPath;
    private Bundle mExtraArgs;
    private String frameDatas;
    private String fromVideoStep;
    private int filterType;
    private int frameCount;
    private String inputDirectory;
    private String cutVideoPath;
    private String audioPath;//音频路径
    private String backMusicPath;
    private int mode;
    /**
     * When webMarketCallback is non-empty, addPublishQueue appends a status suffix to this URL and
     * opens the combined callback URL.
     */
    String webMarketFullUrl;
    String webMarketCallback;
    private int CoverPos;//封面选取位置
    private String innerfrom;
    @Override
    public void initTheme(InputPublisherFragment mFragment) {
        mViews = mFragment.getViews();
        this.mFragment = mFragment;
        mViews.mPoiInternalLayout.setVisibility(View.VISIBLE);
        mFragment.checkPhotoLocation();

        mViews.mSelectAtFriendBtn.setVisibility(View.VISIBLE);
        // The album and third-app share rows are removed from the layout rather than hidden.
        mViews.mOtherLayout.removeView(mViews.mAlbumlayout);
        mViews.mOtherLayout.removeView(mViews.mThirdAppShareLayout);

        mViews.mCheckBox.setVisibility(View.GONE);

        mExtraArgs = mFragment.args;
        // With no arguments, the views are set up but no video fields are read and the thumbnail
        // click listener is never attached.
        if(mExtraArgs == null){
            return;
        }
        tags = mExtraArgs.getStringArray("short_vedio_tags");
        // Placeholder tags, used only when the caller passes none.
        if (tags == null) {
            tags = new String[] {"标签1", "标签2", "标签3", "标签4", "标签5"};
        }
        title = mExtraArgs.getString("short_vedio_title");
        desc = mExtraArgs.getString("short_vedio_desc");
        // Both flags are stored as "y" or "n" strings, not booleans.
        isOriginal = mExtraArgs.getBoolean("short_vedio_is_origin", false) ? "y" : "n";
        isPublic = mExtraArgs.getBoolean("short_vedio_is_public", false) ? "y" : "n";
        videoPath = mExtraArgs.getString("short_vedio_path");
        strThumbPath = mExtraArgs.getString("short_vedio_thumb_path");
        taskId =  mExtraArgs.getLong("taskID");
        Log.d("shortvideo_test", "taskid="+taskId);
        if (TextUtils.isEmpty(strThumbPath)) {
            // Fallback thumbnail: a file named "0.jps" inside the recording's input directory.
            strThumbPath = mExtraArgs.getString("inputDirectory") + "0.jps";
        }
        File thumbPathFile;
        thumbPathFile = new File(strThumbPath);
        // Only an existing file yields a URI; otherwise thumbPath stays null and the display falls
        // back to a frame decoded from the video.
        if (!thumbPathFile.exists()) {
            thumbPath = null;
        } else {
            thumbPath = Uri.fromFile(thumbPathFile).toString();
        }
        frameDatas = mExtraArgs.getString("short_vedio_frame_datas");
        filterType = mExtraArgs.getInt("short_vedio_filter_type");
        frameCount = mExtraArgs.getInt("frame_count");
        fromVideoStep = mExtraArgs.getString("fromVideoStep");
        webMarketFullUrl = mExtraArgs.getString("wangYingFullUrl");
        webMarketCallback = mExtraArgs.getString("wangYingCallback");
        isMute = mExtraArgs.getBoolean("short_vedio_is_mute", false);
        isMusic = mExtraArgs.getBoolean("short_vedio_is_music", true);
        isBackward = mExtraArgs.getBoolean("short_vedio_is_backward", false);
        // Unlike the plain getString calls above, these four default to an empty string when the
        // key is absent.
        backMusicPath = mExtraArgs.getString("short_vedio_back_music_path", "");
        audioPath = mExtraArgs.getString("short_vedio_audio_path", "");
        cutVideoPath = mExtraArgs.getString("short_vedio_cut_video_path", "");
        innerfrom = mExtraArgs.getString("short_vedio_inner_from", "");
        Log.d("Wyy_Publisher", "initTheme cutVideoPath = " + cutVideoPath);
        mode = mExtraArgs.getInt("current_mode", 1);
        Log.e("ZSM", "initTheme  mode==" + mode);
        inputDirectory = mExtraArgs.getString("inputDirectory");
        // Example: with frameCount 30 and isBackward true, CoverPos becomes 29. If "frame_count"
        // is absent, getInt gives 0, so the backward case yields -1.
        if (!isBackward)
            CoverPos = 0;
        else
            CoverPos = frameCount-1;
        mViews.mVideoShareLayout.setVisibility(View.VISIBLE);
        // Decode at 256x256; the same placeholder drawable shows while loading and on failure.
        LoadOptions loadImageOpt = new LoadOptions();
        loadImageOpt.imageOnFail = R.drawable.group_bg_album_image;
        loadImageOpt.stubImage = R.drawable.group_bg_album_image;
        loadImageOpt.setSize(256, 256);
        Log.i("changxin", "thumbPath is " + thumbPath);
        Log.i("changxin", "videoPath is " + videoPath);
        if (thumbPath != null) {
            mViews.mVideoShareThumb.loadImage(thumbPath, loadImageOpt, null);
        } else {
            // createVideoThumbnail decodes a frame from videoPath itself. A null result, such as
            // for an unreadable file, leaves the image empty.
            mViews.mVideoShareThumb.setImageBitmap(ThumbnailUtils.createVideoThumbnail(videoPath,
                    MediaStore.Video.Thumbnails.MICRO_KIND));
        }

        // Sends the cover chooser the frame source, mode, filter, frame count, direction and
        // current cover. The result arrives at the hosting activity under request code 6481, not
        // at this class.
        mViews.mVideoShareThumbLayout.setOnClickListener(new View.OnClickListener() {
            @Override
             public void onClick(View view) {
                 Activity act = VideoPublisherTheme.this.mFragment.getActivity();
                 Intent intent = new Intent(act,CoverActivity.class);
                 intent.putExtra("inputDirectory",inputDirectory);
                 intent.putExtra("current_mode",mode);
                 intent.putExtra("short_vedio_filter_type", filterType);
                 intent.putExtra("frame_count", frameCount);
                 intent.putExtra("backward", isBackward);
                 intent.putExtra("cover_pos",CoverPos);
                 intent.putExtra("short_vedio_thumb_path",strThumbPath);
                 act.startActivityForResult(intent,6481);
             }
        });
    }

    @Override
    public View.OnClickListener sendBtnClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mFragment.updateLatestTime();
                // isMessageSent blocks repeat taps. Once it is set, taps return here until a
                // cancel in checkUpload's dialog clears it.
                if (mFragment.isMessageSent.get()) {
                    Log.i("changxin", "isMessageSent.get() == true, return uploadVideo");
                    return;
                }
                desc = mFragment.parseTextEditorContent(false, true, true);
                // A null parse result returns before the flag is set, so the user can edit the
                // text and tap send again.
                if (desc == null) {
                    return;
                }
                // The flag is set before checkUpload so that a second tap while the network dialog
                // is open is ignored.
                mFragment.isMessageSent.set(true);
                int privaryValue = mFragment.getPrivacyValue();
                Log.d("BJJ", "ispublic的状态" + isPublic);
                checkUpload(fromVideoStep,tags, title, desc, isOriginal, privaryValue, videoPath, mFragment.mPlacesData, strThumbPath);
            }
        };
    }

    /**
     * The parameters are final so the dialog listeners below can capture them. On a connection
     * that is Wi-Fi, publishing starts without a dialog. Any other connection, or none, shows the
     * same three-choice dialog.
     */
    private void checkUpload(final String fromStep,final String[] tags, final String title, final String desc, final String isOriginal, final int privacyValue, final String videoPath, final JsonObject jsonObject, final String thumbPath) {

        if(Methods.isNetAvaible())
        {
            if(Methods.checkIsWifi(RenrenApplication.getContext())) //wifi下直接发布
                addPublishQueue(fromStep,tags, title, desc, isOriginal, privacyValue, videoPath, jsonObject, thumbPath,true);
            else//非wifi,提示
            {
                // The dialog uses the current activity from VarComponent, not the fragment's
                // activity.
                mDailog = new RenrenConceptDialog.Builder(VarComponent.getCurrentActivity())
                        .setMessage("是否立即发布?")
                        .setPositiveButton("确认", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        addPublishQueue(fromStep, tags, title, desc, isOriginal, privacyValue, videoPath, jsonObject, thumbPath,true);
                                    }
                                }
                        )
                        .setNegativeButton("取消", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        // Cancel, whether by button or by dismissing the dialog,
                                        // clears isMessageSent so send works again. The other two
                                        // choices leave it set, because addPublishQueue closes the
                                        // activity.
                                        mFragment.isMessageSent.set(false);
                                    }
                                }
                        )
                        .setNeutralButton("稍后发布", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        // "Later" passes false. The only effects are the status
                                        // sent to the web callback and the queued toast.
                                        addPublishQueue(fromStep,tags, title, desc, isOriginal, privacyValue, videoPath, jsonObject, thumbPath,false);
                                    }
                                }
                        )
                        .setOnCancelListener(new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialogInterface) {
                                mFragment.isMessageSent.set(false);
                            }
                        }).create();

                mDailog.show();
            }
        }
        else //没网，提示
        {

            // With no network, the same choices are offered, and both publishing options still go
            // through addPublishQueue.
            mDailog = new RenrenConceptDialog.Builder(VarComponent.getCurrentActivity())
                    .setMessage("是否立即发布?")
                    .setPositiveButton("确认", new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    addPublishQueue(fromStep, tags, title, desc, isOriginal, privacyValue, videoPath, jsonObject, thumbPath,true);
                                }
                            }
                    )
                    .setNegativeButton("取消", new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    mFragment.isMessageSent.set(false);
                                }
                            }
                    )
                    .setNeutralButton("稍后发布", new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    addPublishQueue(fromStep, tags, title, desc, isOriginal, privacyValue, videoPath, jsonObject, thumbPath,false);
                                }
                            }
                    )
                    .setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialogInterface) {
                            mFragment.isMessageSent.set(false);
                        }
                    }).create();

            mDailog.show();
        }

    }

    private void addPublishQueue(final String fromStep,final String[] tags, final String title, final String desc, final String mStrOriginal, final int mSelectPrivacy, final String videoPath,final JsonObject mPlacesData, final String mStrThumbPath, boolean isPublishNow) {

        // The callback URL is callback + full URL + status, with status 0 for now and 2 for later.
        // For example, callback "cb?u=" and full URL "x" chosen later give "cb?u=x&status=2".
        // webMarketFullUrl keeps the suffix, so a later reEditVideo passes it on as "key".
        if(!TextUtils.isEmpty(webMarketCallback))
        {
            String status;
            if (isPublishNow)
                status = "&status=0";
            else
            {
                status = "&status=2";
            }
            String callBackUrl = "";
            callBackUrl=webMarketCallback+webMarketFullUrl+status;
            webMarketFullUrl=webMarketFullUrl+status;
            BaseWebViewFragment.show(RenrenApplication.getContext(),"",callBackUrl,true);
        }
        FilterLogUtil.logVideoFilter(FilterLogUtil.getVideoFilterTypeByIndex(filterType));

        // The activity is closed before the task is started. The toast, shown only for "later",
        // uses the application context so it outlives the closed screen.
        mFragment.closeActivity(mFragment.getActivity());
        if(!isPublishNow)
        {
            Methods.showToast(RenrenApplication.getContext().getResources().getString(R.string.queue_message_shortvideo_inserted_success),false);
        }

        // Both paths start the same task by its id; publish-now versus later differs only in the
        // callback status and the toast.
        ModInterface.Loader.getInstance().doProductTask(taskId);//发布
    }
    @Override
    public void OnActivityFinish() {
        // Only when the screen was reached from a recording step does it broadcast
        // FINISH_RECORDER_ACTION so the recorder screens can close.
        if(!TextUtils.isEmpty(fromVideoStep))
        mFragment.getActivity().sendBroadcast(new Intent("FINISH_RECORDER_ACTION"));

    }

    /**
     * 设置封面
     */
    public void onReChooseCover(Intent intent){
        // Only the cover position comes from the result; the thumbnail reloads from the same
        // thumbPath. Clearing the memory cache makes the loader decode the file again instead of
        // reusing the bitmap cached for that path. The fallback here uses MINI_KIND, while
        // initTheme and onReEditDone use MICRO_KIND.
        CoverPos = intent.getIntExtra("cover_pos",0);
        RecyclingImageLoader.clearMemoryCache();
        if (thumbPath != null) {
            mViews.mVideoShareThumb.setImageDrawable(null);
            mViews.mVideoShareThumb.loadImage(thumbPath);
        } else {
            mViews.mVideoShareThumb.setImageBitmap(ThumbnailUtils.createVideoThumbnail(videoPath,
                    MediaStore.Video.Thumbnails.MINI_KIND));
        }
    }

    /**
     *预览后重新返回发布界面
     */
    public void onReEditDone(Intent data){
        // A null result leaves every field and the thumbnail unchanged.
        if (data!=null){
            videoPath = data.getStringExtra("short_vedio_path");
            strThumbPath = data.getStringExtra("short_vedio_thumb_path");
            Log.d("Wyy_Publisher", "onReEditDone strThumbPath ==" + strThumbPath);
            if (TextUtils.isEmpty(strThumbPath)) {
                strThumbPath = data.getStringExtra("inputDirectory") + "0.jps";
            }
            File thumbPathFile;
            thumbPathFile = new File(strThumbPath);
            if (!thumbPathFile.exists()) {
                thumbPath = null;
            } else {
                thumbPath = Uri.fromFile(thumbPathFile).toString();
            }
            filterType = data.getIntExtra("short_vedio_filter_type", 0);
            // If the result carries no task id, the previous one is kept.
            taskId = data.getLongExtra("taskID", taskId);
            isMute = data.getBooleanExtra("short_vedio_is_mute", false);
            isMusic = data.getBooleanExtra("short_vedio_is_music", true);
            isBackward = data.getBooleanExtra("short_vedio_is_backward", false);
            // These getStringExtra calls give null when absent, unlike initTheme's empty-string
            // defaults.
            backMusicPath = data.getStringExtra("short_vedio_back_music_path");
            audioPath = data.getStringExtra("short_vedio_audio_path");
            cutVideoPath = data.getStringExtra("short_vedio_cut_video_path");
            // innerfrom is read again from the original fragment arguments, not from the result
            // intent.
            innerfrom = mExtraArgs.getString("short_vedio_inner_from", "");
            mode = data.getIntExtra("current_mode", 1);
            inputDirectory = data.getStringExtra("inputDirectory");
            // frameCount is not refreshed from the result, so a backward recording's cover is
            // taken from the count read in initTheme.
            if (!isBackward)
                CoverPos = 0;
            else
                CoverPos = frameCount-1;
            LoadOptions loadImageOpt = new LoadOptions();
            loadImageOpt.imageOnFail = R.drawable.group_bg_album_image;
            loadImageOpt.stubImage = R.drawable.group_bg_album_image;
            loadImageOpt.setSize(256, 256);
            Log.i("Wyy_Publisher", "onReEditDone thumbPath is " + thumbPath);
            Log.i("Wyy_Publisher", "onReEditDone videoPath is " + videoPath);
            if (thumbPath != null) {
                mViews.mVideoShareThumb.loadImage(thumbPath, loadImageOpt, null);
            } else {
                mViews.mVideoShareThumb.setImageBitmap(ThumbnailUtils.createVideoThumbnail(videoPath,
                        MediaStore.Video.Thumbnails.MICRO_KIND));
            }
        }
    }

    /**
     * 重新编辑视频
     */
    private void reEditVideo(){
        // The preview screen opens only when the screen came from a recording step; the button
        // click is logged either way.
        if(!TextUtils.isEmpty(fromVideoStep)){
            Activity act = mFragment.getActivity();
            Intent intent = new Intent(act, PreviewActivity.class);
            intent.putExtra("frames_data", frameDatas).putExtra("filter_type", filterType).putExtra("from", "from_input_publisher").putExtra("key", webMarketFullUrl).putExtra("callback", webMarketCallback).putExtra("savedpath", videoPath).putExtra("inner_from",innerfrom).putExtra("current_mode",mode).putExtra("inputDirectory",inputDirectory);
            // The middle_state bundle carries the mute, music, direction, filter and audio
            // settings so the preview can restore them.
            Bundle mBack = new Bundle();
            mBack.putBoolean("mute",isMute);
            mBack.putBoolean("music",isMusic);
            mBack.putBoolean("backward",isBackward);
            mBack.putInt("filter_type",filterType);
            mBack.putString("backmusicpath",backMusicPath);
            mBack.putString("audioPath",audioPath);
            intent.putExtra("middle_state",mBack);
            Log.e("ZSM", "VideoPushlisherTheme mute = "+isMute + " \n isMusic = "+ isMusic + "\n " +
                    " backward==" + isBackward + "\n " +
                    " filterType==" + filterType + "\n " +
                    "backMusicPath==" + backMusicPath);
            Log.d("Wyy_Publisher", "mVideoShareThumbLayout cutVideoPath = " + cutVideoPath);
            // When a cut video exists, inner_from is overwritten with "cutvideo", and the cut
            // video and its audio path are added.
            if(!TextUtils.isEmpty(cutVideoPath)) {
                intent.putExtra("inner_from", "cutvideo");
                intent.putExtra("audio_path",audioPath);
                intent.putExtra("video_path",cutVideoPath);
            }
            // The result returns to the hosting activity under request code 3242 and is expected
            // to reach onReEditDone.
            act.startActivityForResult(intent, 3242);
            AnimationManager.overridePendingTransition(act, true, AnimationManager.ActivityAnimationType.RENREN_DEFAULT);
        }
        PublisherOpLog.logBtnClick("Jd");
    }

    /**
     * 返回事件
     */
    public void onBackPress(){
        // Item positions map to actions: 0 re-edits, 1 discards, 2 only closes the dialog.
        String[] strArray = {"重新编辑", "放弃发布", "取消"};
        AdapterView.OnItemClickListener mItemClickListener = new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                switch (position) {
                    case 0:
                        reEditVideo();
                        break;
                    case 1:
                        // Discard deletes the video task before finishing the activity, so nothing
                        // from it is published.
                        ModInterface.Loader.getInstance().delProductTask(taskId);
                        mFragment.getActivity().finish();
                        break;
                    default:
                        break;
                }
            }
        };
        RenrenConceptDialog dialog = new RenrenConceptDialog.Builder(mFragment.getActivity())
                .setItems(strArray, mItemClickListener, new int[]{2}).create();
        dialog.show();
    }
}
