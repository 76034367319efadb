/*
 * Previews a recorded clip in a loop, takes a title and at most one share target, and hands a
 * VideoInfo to ShortVideoNewUploaderChain. initData must run before show. show sizes the window
 * and the preview, then on the next frame resets the share icons and runs doBeforeRecorder. That
 * step builds a fresh VideoInfo from the work-dir file dest.mp4, probes it through FFMpegManager,
 * saves a cover and moves the files into the generated-video folder. onStart creates the player
 * and plays mVideoPath, which the move repoints to the new file. Dismissing stops and releases the
 * player and calls back() on the listener.
 */
package com.obvadex.renren.android.video.edit.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import androidx.core.content.ContextCompat;
import android.text.TextUtils;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.Log;
import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.ui.base.BaseActivity;
import com.obvadex.renren.android.ui.reward.MsgInputFilter;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.utils.Variables;
import com.obvadex.renren.android.video.play.IVideoCallback;
import com.obvadex.renren.android.video.play.ShortVideoPlayerManagerForKS;
import com.obvadex.renren.android.video.uploader.ShortVideoNewUploaderChain;
import com.obvadex.renren.android.video.utils.FileUtils;
import com.meltavex.videoaudio.sdk.FFMpegManager;

import java.io.File;

public class LiveSVPublishDialog extends Dialog implements View.OnClickListener
{
    private static final String TAG = LiveSVPublishDialog.class.getSimpleName();

    /**
     * Filled by initViews from onCreate, so its views exist only after the dialog has been
     * created.
     */
    private ViewHolder mViewHolder = new ViewHolder();

    private int mDialogWidth = Methods.computePixelsWithDensity(300);

    private int mDialogHeight = Methods.computePixelsWithDensity(550);

    /** 视频宽度，固定值 **/
    private int mNewVideoWidth = Methods.computePixelsWithDensity(292);

    /**
     * Height that keeps the clip's aspect ratio at mNewVideoWidth, computed by initData.
     */
    private int mNewVideoHeight;

    /**
     * Height of the preview box. show sizes the SurfaceView to mNewVideoWidth by this height, and
     * clips that are portrait or have an unknown size keep it.
     */
    private int mVideoWrapperHeight = Methods.computePixelsWithDensity(390);

    private int mWinWidth;
    private int mWinHeight;

    private String mVideoPath;

    private ShortVideoPlayerManagerForKS mShortVideoPlayerManager;

    private OnPublishListener mOnPublishListener;

    /**
     * ids, selectDrawables and unSelectDrawables are parallel arrays indexed by share type 0 to 3,
     * in the same order getShareType and getIdByType use.
     */
    public int[] ids = new int[]{R.id.weixin_share,R.id.pyq_share,R.id.qq_share,R.id.weibo_share};

    public int[] selectDrawables = new int[]{R.drawable.live_sv_wx , R.drawable.live_sv_pyq , R.drawable.live_sv_qq , R.drawable.live_sv_wb};

    public int[] unSelectDrawables = new int[]{R.drawable.live_sv_no_wx , R.drawable.live_sv_no_pyq , R.drawable.live_sv_no_qq , R.drawable.live_sv_no_wb};

    /**
     * Guards against a second publish; cleared on an empty title, or in the posted success
     * callback when a listener is set.
     */
    private boolean hasClick = false;

    private long mRoomId;

    private long mPlayerId;

    public interface OnPublishListener
    {
        public void success();

        public void fail();

        public void back();
    }

    public LiveSVPublishDialog(Context context , long roomId , long playerId)
    {
        super(context , R.style.LiveSVPublishDialog);
        mRoomId = roomId;
        mPlayerId = playerId;
    }

    public LiveSVPublishDialog(Context context, int theme) {
        super(context, theme);
    }

    protected LiveSVPublishDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    /**
     * Called with the keyboard height when the keyboard opens. Saves the title row's top margin,
     * then moves the row to 90dp above the keyboard, with the preview's visible top as origin.
     * Example: screen 1920, keyboard 800, preview top 200, 90dp = 270 px gives 1920-800-200-270 =
     * 650.
     */
    public void isOpen(int keyboardHeight) {
        if (isShowing()) {
            if (mViewHolder.editText != null) {
                mViewHolder.editText.setFocusable(true);
                mViewHolder.editText.setFocusableInTouchMode(true);
                mViewHolder.editText.requestFocus();
            }

            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) mViewHolder.edit_text_layout.getLayoutParams();
            oldMarginTop = lp.topMargin;
            Rect rect = new Rect();
            mViewHolder.videoView.getGlobalVisibleRect(rect);
            lp.topMargin = Variables.screenHeightForPortrait - keyboardHeight - rect.top - Methods.computePixelsWithDensity(90);
            mViewHolder.edit_text_layout.requestLayout();
        }
    }

    /**
     * Margin saved by isOpen for isClose to restore; it is 0 if isOpen never ran.
     */
    int oldMarginTop = 0;

    /**
     * Undoes isOpen. Like isOpen, it does nothing while the dialog is not showing.
     */
    public void isClose() {
        if (isShowing()) {
            if (mViewHolder.editText != null) {
                mViewHolder.editText.clearFocus();
            }
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) mViewHolder.edit_text_layout.getLayoutParams();
            lp.topMargin = oldMarginTop;
            mViewHolder.edit_text_layout.requestLayout();
        }
    }

    public void setOnPublishListener(OnPublishListener onPublishListener)
    {
        mOnPublishListener = onPublishListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.live_room_sv_reocrder_publish_dialog_layout);
        initViews();
    }

    /**
     * Builds a new player on each onStart, bound to the owner activity cast to BaseActivity. The
     * override sizes the surface once the clip size is known.
     */
    public void initPlayer()
    {
        mShortVideoPlayerManager = new ShortVideoPlayerManagerForKS( (BaseActivity)getOwnerActivity() ) {
            @Override
            public void adjustUI() {
                // Posted to the surface view so the layout change runs on the UI thread. A
                // landscape clip fills mNewVideoWidth with its height scaled, e.g. 1280x720 at 876
                // px gives 876*720/1280 = 492. A portrait clip, or a width of 0 or less that would
                // divide by zero, uses the fixed preview box.
                mVideoSurfaceView.post(new Runnable() {
                    @Override
                    public void run() {
                        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams)mVideoSurfaceView.getLayoutParams();
                        if(mVideoWidth < mVideoHeight || mVideoWidth <= 0)
                        {
                            params.width = mNewVideoWidth;
                            params.height = mVideoWrapperHeight;
                        }
                        else
                        {
                            int width  = mNewVideoWidth;
                            int height = (width * mVideoHeight) / mVideoWidth;

                            params.width = width;
                            params.height = height;
                        }
                        mVideoSurfaceView.setLayoutParams(params);
                    }
                });
            }
        };

        // Of these events only play-complete is handled: it loops the clip by resetting the player
        // and restarting it from the UI thread. Every other event is ignored.
        mShortVideoPlayerManager.setVideoCallBack(new IVideoCallback() {
            @Override
            public void ksMediaEventPlayComplete() {
                mViewHolder.publishView.post(new Runnable() {
                    @Override
                    public void run() {
                        if(mShortVideoPlayerManager != null)
                        {
                            mShortVideoPlayerManager.reset(true);
                        }
                        startPlayer();
                    }
                });
            }

            @Override
            public void ksMediaEventPrepareComplete() {

            }

            @Override
            public void ksMediaEventSeekComplete(){}

            @Override
            public void ksMediaEventPlayResume(){}

            @Override
            public void ksMediaEventBufferUpdate(int percent) {}

            @Override
            public void ksMediaEventPlayStop() {}

            @Override
            public void ksMediaErrorUnknown() {}

            @Override
            public void ksMediaErrorServerDied() {}

            @Override
            public void ksMediaErrorNotValidForProgressivePlayback() {

            }

            @Override
            public void ksMediaErrorTimedOut() {}

            @Override
            public void ksMediaErrorIo() {}

            @Override
            public void ksMediaErrorMalformed() {}

            @Override
            public void ksMediaErrorUnsupported() {}

            @Override
            public void ksMediaInfoUnknown() {}

            @Override
            public void ksMediaInfoVideoTrackLagging() {}

            @Override
            public void ksMediaInfoVideoRenderingStart() {}

            @Override
            public void ksMediaInfoBufferingStart() {}

            @Override
            public void ksMediaInfoBufferingEnd() {}

            @Override
            public void ksMediaInfoBadInterleaving() {}

            @Override
            public void ksMediaInfoNotSeekable() {}

            @Override
            public void ksMediaInfoMetadataUpdate() {}

            @Override
            public void ksMediaInfoSubtitleTimedOut() {}

            @Override
            public void ksMediaInfoVideoRotationChanged() {}

            @Override
            public void ksMediaInfoAudioRenderingStart() {}

            @Override
            public void ksMediaErrorReadThreadQuit() {}

            @Override
            public void ksMediaInfoUnsupportedSubtitle() {}

            @Override
            public void sendErrorLog(int errorCode, String errorMsg) {

            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        initPlayer();
        startPlayer();
    }


    /**
     * Needs initPlayer to have run, as onStart does. Does nothing until the surface is found and a
     * path is set.
     */
    public void startPlayer()
    {
        if(mViewHolder.videoView != null && !TextUtils.isEmpty(mVideoPath)) {
            mShortVideoPlayerManager.setVideoPath(mVideoPath);
            mShortVideoPlayerManager.prepareAsync();
            mShortVideoPlayerManager.setSurfaceView(mViewHolder.videoView);
        }
    }

    public void setWidthAndHeight(int width , int height)
    {
        mWinWidth = width;
        mWinHeight = height;

        Log.v(TAG , "mWinWidth " + mWinWidth);
        Log.v(TAG , "mWinHeight " + mWinHeight);
    }

    /**
     * Binds the views and routes their clicks to onClick. save_local_layout has no listener; it is
     * shown, then hidden after 2000 ms. The title field gets MsgInputFilter.lengthFilter with a
     * limit of 30 and a toast message.
     */
    protected void initViews()
    {
        mViewHolder.click_layer = (LinearLayout) findViewById(R.id.click_layer);
        mViewHolder.videoView = (SurfaceView) findViewById(R.id.videoView);
        mViewHolder.editText = (EditText) findViewById(R.id.edit_title);
        mViewHolder.edit_text_layout = (LinearLayout) findViewById(R.id.edit_text_layout);
        mViewHolder.publishView = (TextView) findViewById(R.id.publish_TV);
        mViewHolder.cancelView = (ImageView) findViewById(R.id.cancel_publish);
        mViewHolder.WXShareIV = (ImageView)findViewById(R.id.weixin_share);
        mViewHolder.PYQShareIV = (ImageView)findViewById(R.id.pyq_share);
        mViewHolder.QQShareIV = (ImageView)findViewById(R.id.qq_share);
        mViewHolder.WBShareIV = (ImageView)findViewById(R.id.weibo_share);
        mViewHolder.save_local_layout = (LinearLayout)findViewById(R.id.save_local_layout);
        mViewHolder.setOnClickListener(this);

        mViewHolder.save_local_layout.setVisibility(View.VISIBLE);
        mViewHolder.save_local_layout.postDelayed(new Runnable() {
            @Override
            public void run() {

                mViewHolder.save_local_layout.setVisibility(View.GONE);
            }
        },2000);
        MsgInputFilter.lengthFilter(getContext(), mViewHolder.editText, 30,"标题最多15字哦");
    }

    public VideoInfo videoInfo = new VideoInfo();

    /**
     * 初始化数据
     * @param path
     */
    public void initData(String path , int width , int height)
    {
        // Multiplies before dividing to keep integer precision. Example: a 720x1280 clip at width
        // 876 gives 876*1280/720 = 1557. A width of 0 throws ArithmeticException. The window size
        // recorded is the fixed 300 by 550 dp, whatever the clip.
        mNewVideoHeight = mNewVideoWidth * (height) / (width);
        setWidthAndHeight(mDialogWidth , mDialogHeight);
        mVideoPath = path;
    }


    private void setVideoView(int width , int height)
    {
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams)mViewHolder.videoView.getLayoutParams();
        params.width = width;
        params.height = height;
        Log.v(TAG , "width " + width + " height  " + height);
        mViewHolder.videoView.setLayoutParams(params);
    }

    /**
     * Sends hide through dismiss, so hiding also releases the player and calls back().
     */
    @Override
    public void hide() {
        dismiss();
    }

    @Override
    public void dismiss() {
        // back() is called on every dismissal, whatever caused it, after the player is stopped and
        // released.
        super.dismiss();
        if(mShortVideoPlayerManager != null)
        {
            mShortVideoPlayerManager.stop();
            mShortVideoPlayerManager.release();
        }

        if(mOnPublishListener != null)
        {
            mOnPublishListener.back();
        }
    }



    /**
     * Fills the portrait screen width and 10 px less than its height. SOFT_INPUT_ADJUST_NOTHING
     * stops the window from adjusting to the keyboard; isOpen and isClose move the title row
     * instead.
     */
    public void setPosition() {
        Window win = getWindow();
        win.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        WindowManager.LayoutParams params = win.getAttributes();
        params.width = Variables.screenWidthForPortrait;
        params.height = Variables.screenHeightForPortrait - 10;
        win.setAttributes(params);
    }

    @Override
    public void show() {
        // super.show runs onCreate on the first show and then onStart, so the views exist and
        // playback has begun before these lines. The title is cleared on each show. The icon reset
        // and file preparation are posted so they run after layout.
        super.show();
        mViewHolder.editText.setText("");
        setPosition();
        setVideoView(mNewVideoWidth , mVideoWrapperHeight);
        mViewHolder.videoView.post(new Runnable() {
            @Override
            public void run() {
                dealsWithIcon();
                doBeforeRecorder();
            }
        });
    }

    public void doBeforeRecorder()
    {
        // Order matters. addInfo sets taskId and the source path the decoder reads. The cover name
        // uses taskId. The move needs the cover path that getCover sets. A fresh VideoInfo resets
        // title and shareType to -1 on each show.
        videoInfo = new VideoInfo();
        addInfo();
        getMediaInfoBeforeUpload();
        moveFileToWaitingSpace();
    }

    /**
     * Shows all share icons unselected, to match the shareType of -1 in the fresh VideoInfo.
     */
    public void dealsWithIcon()
    {
        for(int i = 0; i < ids.length ;i++)
        {
            ImageView imageView = (ImageView)findViewById(ids[i]);
            imageView.setImageDrawable(ContextCompat.getDrawable(getContext() ,unSelectDrawables[i] ));
        }
    }


    @Override
    public void onClick(View v) {
        // Taps on the background or the preview only hide the keyboard; the four share icons share
        // one path.
        switch (v.getId())
        {
            case R.id.click_layer:
            {
                Methods.hideSoftInputMethods(mViewHolder.editText);
                break;
            }

            case R.id.videoView:
            {
                Methods.hideSoftInputMethods(mViewHolder.editText);
                break;
            }

            case R.id.publish_TV:
            {
                publish();
                break;
            }

            case R.id.cancel_publish:
            {
                dismiss();
                break;
            }

            case R.id.weixin_share:
            case R.id.pyq_share:
            case R.id.qq_share:
            case R.id.weibo_share:
            {
                processShare(v.getId());
                break;
            }
        }
    }

    /**
     * Keeps at most one target selected. Example: with type 1 selected, tapping icon 2 selects 2
     * and unselects 1. Tapping icon 1 again selects it, then unselects the same view, and sets -1.
     * With nothing selected, getIdByType(-1) returns -1, so only the tapped icon changes.
     */
    public void processShare(int clickId)
    {
        int type = getShareType(clickId);

        int oldType = videoInfo.shareType;

        int oldId = getIdByType(oldType);

        if(oldId == -1)
        {
            ImageView imageView = (ImageView)findViewById(clickId);
            imageView.setImageDrawable(ContextCompat.getDrawable(getContext() ,selectDrawables[type] ));
            videoInfo.shareType = type;
        }
        else
        {
            ImageView imageView = (ImageView)findViewById(clickId);
            imageView.setImageDrawable(ContextCompat.getDrawable(getContext() ,selectDrawables[type] ));

            imageView = (ImageView)findViewById(oldId);
            imageView.setImageDrawable(ContextCompat.getDrawable(getContext() ,unSelectDrawables[oldType]));

            /** 点击的是已点击过的，说明选择取消分享 **/
            if(oldId == clickId)
            {
                videoInfo.shareType = -1;
            }
            else /** 去掉以前点击的，选择新的分享 **/
            {
                videoInfo.shareType = type;
            }
        }
    }

    public void publish()
    {
        // An empty title clears the guard and shows a toast instead of publishing. Whitespace-only
        // text is not empty, so it is accepted as typed.
        if (hasClick)
            return;
        hasClick = true;
        String title = mViewHolder.editText.getText().toString();

        if(TextUtils.isEmpty(title))
        {
            hasClick = false;
            Methods.showToast("填上标题的短视频会更受欢迎哦~", true);
            return;
        }

        videoInfo.title = title;

        realPublish();
    }


    private void realPublish()
    {

        // success() is posted, so the upload chain call below runs before the listener hears of
        // it. With no listener set, hasClick stays true and later taps return early.
        mViewHolder.publishView.post(new Runnable() {
            @Override
            public void run() {
                if(mOnPublishListener != null) {
                    mOnPublishListener.success();
                    hasClick = false;
                }
            }
        });

        ShortVideoNewUploaderChain.getInstance().startRunningForLiveRecorder(videoInfo);

    }

    public void getMediaInfoBeforeUpload()
    {
        // When array[0] is 0, indices 1 to 4 hold width, height, total frames and duration.
        // Otherwise those fields stay 0.
        int[] array = FFMpegManager.getInstance().startDecodeMp4(FFMpegManager.DecodeModeForUploadInfoFORSV, videoInfo.localVideoPath);

        if(array.length > 0) {
            if (array[0] == 0) {
                videoInfo.width = array[1];
                videoInfo.height = array[2];

                videoInfo.during = array[4];
                videoInfo.totalFrames = array[3];

            }
        }

        // Frames per second times 3 targets a frame about 3 seconds in. Example: 300 frames over
        // 10000 gives 300/10*3 = 90.
        // Clips shorter than one second, or with no known duration, start at frame 0.
        long seconds = videoInfo.during / 1000;
        int jumpCount = seconds > 0 ? (int) (videoInfo.totalFrames / seconds * 3) : 0;
        FFMpegManager.getInstance().seek(FFMpegManager.DecodeModeForUploadInfoFORSV, jumpCount);
        int[] yuv = FFMpegManager.getInstance().decodingMp4(FFMpegManager.DecodeModeForUploadInfoFORSV);

        String localCoverPath = FileUtils.getLiveRoomRecorderWorkDir(videoInfo.taskId + ".jpg");

        // Tries the frame found above first, then frame 5 if it gives no cover; the second result
        // is not checked. The decoder is stopped either way.
        if(!getCover(yuv ,localCoverPath)) {
            FFMpegManager.getInstance().seek(FFMpegManager.DecodeModeForUploadInfoFORSV, 5);
            yuv = FFMpegManager.getInstance().decodingMp4(FFMpegManager.DecodeModeForUploadInfoFORSV);
            getCover(yuv,localCoverPath);
        }
        FFMpegManager.getInstance().stopDecodeMp4(FFMpegManager.DecodeModeForUploadInfoFORSV);
    }

    public boolean getCover(int[] yuv , String localCoverPath)
    {
        // Takes only an int array of exactly width*height entries, used as ARGB pixels, e.g.
        // 921600 for 720x1280. Any other length, as when a failed probe left width and height 0,
        // returns false and leaves localCoverPath unset.
        if(yuv != null && yuv.length > 0 && yuv.length == videoInfo.width * videoInfo.height) {
            Bitmap bitmap = Bitmap.createBitmap(yuv, videoInfo.width, videoInfo.height, Bitmap.Config.ARGB_8888);
            FileUtils.saveFile(bitmap, localCoverPath);
            videoInfo.localCoverPath = localCoverPath;
            return true;
        }
        return false;
    }

    public void addInfo()
    {
        // taskId is the current time in milliseconds and names both the cover and the moved clip.
        videoInfo.taskId = System.currentTimeMillis();
        videoInfo.localVideoPath = FileUtils.getLiveRoomRecorderWorkDir("dest.mp4");
        videoInfo.roomId = mRoomId;
        videoInfo.playerId = mPlayerId;
    }

    public void moveFileToWaitingSpace()
    {
        // Moves by copy then delete into the generated-video folder. Any file already at the cover
        // target is deleted first. The clip is moved even when there is no cover.
        if (!TextUtils.isEmpty(videoInfo.localCoverPath)) {

            File file = new File(videoInfo.localCoverPath);

            if (file.exists()) {

                String tempPath = videoInfo.localCoverPath;
                String copyPath = FileUtils.getGenerateVideoHome() + "/" + file.getName();
                File file1 = new File(copyPath);
                if (file1.exists()) {
                    file1.delete();
                }

                FileUtils.copyFile(tempPath, copyPath);
                FileUtils.deleteFile(videoInfo.localCoverPath);
                videoInfo.localCoverPath = copyPath;
            }
        }

        String videoTmp = videoInfo.localVideoPath;
        String newVideoName = videoInfo.taskId + ""+ ".mp4";
        videoInfo.localVideoPath = FileUtils.getGenerateVideoHome() +"/" + newVideoName;

        FileUtils.copyFile(videoTmp , videoInfo.localVideoPath);
        // Repoints the player so the loop replays from the moved file.
        mVideoPath = videoInfo.localVideoPath;

        FileUtils.deleteFile(videoTmp);

        scanFile(videoInfo.localVideoPath);
    }

    public static void scanFile(String path)
    {
        // Adds the file to the media store index; the completion callback only logs.
        MediaScannerConnection.scanFile(RenrenApplication.getContext(),
                new String[] { path }, null,
                new MediaScannerConnection.OnScanCompletedListener() {
                    public void onScanCompleted(String path, Uri uri) {
                        android.util.Log.i("ExternalStorage", "Scanned " + path + ":");
                        android.util.Log.i("ExternalStorage", "-> uri=" + uri);
                    }
                });
    }

    /**
     * Inverse of getShareType: maps share type 0 to 3 to an icon view id; any other type gives -1.
     */
    public int getIdByType(int type)
    {
            switch (type)
            {
                case 0:
                {
                    return R.id.weixin_share;
                }

                case 1:
                {
                    return R.id.pyq_share;
                }

                case 2:
                {
                    return R.id.qq_share;
                }

                case 3:
                {
                    return R.id.weibo_share;
                }
            }

            return -1;
    }

    /**
     * Maps the four share icon ids to types 0 to 3; any other id gives -1.
     */
    public int getShareType(int id)
    {
        switch (id)
        {
            case R.id.weixin_share:
            {
                return 0;
            }

            case R.id.pyq_share:
            {
                return 1;
            }

            case R.id.qq_share:
            {
                return 2;
            }

            case R.id.weibo_share:
            {
                return 3;
            }
        }

        return -1;
    }

    private class ViewHolder
    {
        public LinearLayout click_layer;
        public SurfaceView videoView;
        public EditText editText;
        public LinearLayout edit_text_layout;
        public TextView publishView;
        public ImageView cancelView;

        public ImageView WXShareIV;
        public ImageView PYQShareIV;
        public ImageView QQShareIV;
        public ImageView WBShareIV;

        public LinearLayout save_local_layout;

        public void setOnClickListener(View.OnClickListener clickListener)
        {
            click_layer.setOnClickListener(clickListener);
            videoView.setOnClickListener(clickListener);
            publishView.setOnClickListener(clickListener);
            cancelView.setOnClickListener(clickListener);
            WXShareIV.setOnClickListener(clickListener);
            PYQShareIV.setOnClickListener(clickListener);
            QQShareIV.setOnClickListener(clickListener);
            WBShareIV.setOnClickListener(clickListener);
        }
    }

    /**
     * Upload task record, filled in turn by addInfo, getMediaInfoBeforeUpload, getCover,
     * moveFileToWaitingSpace and publish.
     */
    public static class VideoInfo
    {
        public long taskId;

        public String localVideoPath;

        public String localCoverPath;

        public long roomId;

        public long playerId;

        public int width;

        public int height;

        public int totalFrames;

        /**
         * Duration from the decoder; the cover seek divides it by 1000 to get whole seconds.
         */
        public long during;

        public String title;

        /**
         * 代表要分享到的位置
         * 0、微信
         * 1、朋友圈
         * 2、qq
         * 3、微博
         */
        public int shareType = -1;

        public int sourceType = 0;
    }
}
