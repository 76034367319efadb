/*
 * Drives a form that schedules a live broadcast preview: the user picks and crops a cover image,
 * chooses a day and time, types a title and toggles fan notification, and each choice is stored in
 * one shared LiveSubscribeContent. Confirming opens a preview dialog. Its confirm callback starts
 * a chain of handler messages: the decoded cover bitmap is uploaded, the returned image URL is
 * saved, the preview is published, and the server's result code is posted back. The result code
 * either opens a share dialog or closes the screen with a toast. Network callbacks never touch the
 * views directly; each one posts a message that mHandler runs on its own Looper.
 */
package com.obvadex.renren.android.profile.livesubscribe;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.gallery.AsyncTask;
import com.obvadex.renren.android.img.ImageUtil;
import com.obvadex.renren.android.img.recycling.view.AutoAttachRecyclingImageView;
import com.obvadex.renren.android.live.LiveVideoUtils;
import com.obvadex.renren.android.live.service.LiveRoomService;
import com.obvadex.renren.android.photo.model.PhotoInfoModel;
import com.obvadex.renren.android.publisher.photo.PhotoManager;
import com.obvadex.renren.android.service.ServiceProvider;
import com.obvadex.renren.android.statisticsLog.OpLog;
import com.obvadex.renren.android.ui.RenrenConceptDialog;
import com.obvadex.renren.android.ui.RenrenConceptProgressDialog;
import com.obvadex.renren.android.ui.base.BaseActivity;
import com.obvadex.renren.android.ui.base.fragment.BaseFragment;
import com.obvadex.renren.android.ui.effect.CropImageActivity;
import com.obvadex.renren.android.ui.newui.TerminalIAcitvity;
import com.obvadex.renren.android.ui.reward.MsgInputFilter;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.utils.Variables;
import com.obvadex.renren.net.INetRequest;
import com.obvadex.renren.net.INetResponse;
import com.obvadex.renren.net.INetResponseWrapper;
import com.obvadex.renren.utils.json.JsonObject;
import com.obvadex.renren.utils.json.JsonValue;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LiveSubscribeFragment extends BaseFragment implements View.OnClickListener{

    private final String TAG = "LiveSubscribeFragment";

    /**
     * Key under which mLiveSubscribeContent is passed as a Parcelable to both the preview dialog
     * and the share dialog.
     */
    public static final String LIVE_SUBSCRIBE_CONTENT_KEY = "live_subscribe_content_key";

    /**
     * Request code given to CropImageActivity.show and matched again in onActivityResult, so only
     * crop results load a new cover.
     */
    public static final int REQUEST_COVER_IMG_CUT_FROM_SELECT = 100;

    /**
     * Handler steps in the order they run: upload cover (1), then publish the preview once the
     * cover URL is known (2), then report the server result (3).
     */
    public static final int UPLOAD_COVER_IMG            = 1;
    public static final int UPLOAD_COVER_IMG_SUCCESS    = 2;
    public static final int UPLOAD_LIVE_SUBSCRIBE_RESULT= 3;

    /**
     * Values of the server's "result" field as noticeLiveSubscribeResult maps them. A missing
     * field reads as 0 and is treated as success. Any value outside 0 to 4 matches no branch, and
     * the screen stays open.
     */
    public static final int SUBSCRIBE_SUCCESS            = 0;
    public static final int SUBSCRIBE_NOT_IN_TIME        = 1;
    public static final int SUBSCRIBE_DELETE             = 2;
    public static final int SUBSCRIBE_NOT_IN_CORRECT_TIME= 3;
    public static final int SUBSCRIBE_TITLE_ILLEGAL      = 4;

    /**
     * Kept apart from codes 1 to 3 so the dialog-dismiss message shares the handler without
     * clashing.
     */
    public static final int DISMISS_WAIT_DIALOG          = 1000;


    private BaseActivity mActivity;
    private RelativeLayout mContentView;
    private View mBackBtn;
    private AutoAttachRecyclingImageView mSelectCoverImg;
    private Button mSelectTime;
    private Button mConfirm;
    private TextView mTime;
    private View mNoticeSelect;
    private ImageView mNoticeCheck;
    private EditText mLiveContentEdit;
    private TextView mCoverImgTv;
    private TextView mModifyImgIv;


    /**
     * Starts true, so fans are notified unless the user unticks. Sent as 1 or 0 in
     * uploadLiveSubscribeInfo.
     */
    private boolean isNoticeFan = true;
    /**
     * Index 0 is the ticked background and index 1 the unticked one. The notify_fan_layout branch
     * of onClick picks between them.
     */
    private int[] isNoticeBg = {R.drawable.live_subscribe_notice_checked_bg,R.drawable.live_subscribe_notice_uncheck_bg};
    /**
     * Collects title, time, cover path and cover URL across several callbacks. The later steps
     * read whatever has been stored by then.
     */
    private LiveSubscribeContent mLiveSubscribeContent = new LiveSubscribeContent();
    /**
     * Decoded cover that uploadLiveSubscribeImg turns into bytes. Recycled and cleared in
     * onDestroy.
     */
    private Bitmap mCoverBitmap;

    /**
     * Title length cap, applied to the editor through MsgInputFilter in initView.
     */
    private final int MSG_MAX_LEN = 40;

    private RenrenConceptProgressDialog mProgressDg;
    private boolean canSubscribe = false;


    /**
     * A static handler holding only a weak reference, so queued messages do not keep the fragment
     * reachable. Once the fragment is collected, pending messages are dropped at the null check
     * below.
     */
    private Handler mHandler = new LivePreHandler(new WeakReference<LiveSubscribeFragment>(LiveSubscribeFragment.this));


    private static class LivePreHandler extends Handler{

        private Reference<LiveSubscribeFragment> mRef=null;

        public LivePreHandler(Reference<LiveSubscribeFragment> r){
            mRef = r;
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            LiveSubscribeFragment liveSubscribeFragment = mRef.get();

            if (liveSubscribeFragment != null) {
                switch (msg.what){
                    case UPLOAD_COVER_IMG :
                    {
                        liveSubscribeFragment.uploadLiveSubscribeImg();
                        break;
                    }
                    case UPLOAD_COVER_IMG_SUCCESS :
                    {
                        liveSubscribeFragment.uploadLiveSubscribeInfo();
                        break;
                    }
                    case UPLOAD_LIVE_SUBSCRIBE_RESULT :
                    {
                        // If parsing fails, result stays 0 and is then handled as success. msg.obj
                        // is the boxed int set in mLiveSubscribeResponse.onSuccess.
                        int result = 0;
                        try {
                            result = Integer.parseInt(msg.obj.toString());
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }

                        liveSubscribeFragment.noticeLiveSubscribeResult(result);
                        break;
                    }
                    case DISMISS_WAIT_DIALOG :
                    {
                        liveSubscribeFragment.dismissProgressDg();
                        break;
                    }
                    default:
                        break;
                }
            }
        }
    }

    /**
     * Passed to the preview dialog and deliberately empty, so dismissing that dialog does nothing
     * here.
     */
    private DialogInterface.OnDismissListener mOnDismissListener = new DialogInterface.OnDismissListener() {
        @Override
        public void onDismiss(DialogInterface dialog) {

        }
    };

    private DateTimePickerDialog.OnConfirmListener mOnConfirmListener = new DateTimePickerDialog.OnConfirmListener() {
        @Override
        public void onTimeSet(LiveSubscribeTime time) {
            // A null time leaves the previous selection and mTime untouched.
            if(time == null)
                return;

            // dayTime is also the index into LiveSubscribeTime.days, and it is sent with minutes
            // to the server. The text fields are only for display.
            mLiveSubscribeContent.dayTime = time.dayTime;
            mLiveSubscribeContent.minutes = time.minutes;
            mLiveSubscribeContent.day     = LiveSubscribeTime.days[time.dayTime];
            mLiveSubscribeContent.hour    = String.valueOf(LiveSubscribeUtils.getHourOrMinuteStr(time.hour));
            mLiveSubscribeContent.minute  = String.valueOf(LiveSubscribeUtils.getHourOrMinuteStr(time.minute));
            // dealSubscribeTime writes the formatted time into mTime and returns it.
            // startSubscribe needs this string to be non-empty, so a time must be picked before
            // confirming.
            mLiveSubscribeContent.subscribeTimeStr = LiveSubscribeUtils.dealSubscribeTime(mTime,
                    mLiveSubscribeContent.day,mLiveSubscribeContent.hour,mLiveSubscribeContent.minute,21);
        }
    };

    private LiveSubscribePreDialog.OnConfirmLiveSubscribe mOnConfirmLiveSubscribe = new LiveSubscribePreDialog.OnConfirmLiveSubscribe() {
        @Override
        public void confirm() {
            // Posts a message rather than uploading directly, so the upload starts from the
            // handler after the dialog callback returns.
            mHandler.sendEmptyMessage(UPLOAD_COVER_IMG);
        }
    };

    private INetResponse coverImageResponse = new INetResponse() {
        @Override
        public void response(final INetRequest req, final JsonValue jsonValue) {

            final JsonObject json = (JsonObject) jsonValue;
            // On success the large image URL is stored before step 2 is posted, because
            // uploadLiveSubscribeInfo reads coverImgUrl. On other errors only network failures
            // show a toast.
            if (Methods.noError(req, json)) {
                mLiveSubscribeContent.coverImgUrl = json.getString("img_large");
                mHandler.sendEmptyMessage(UPLOAD_COVER_IMG_SUCCESS);
            } else {
                if(Methods.isNetworkError(json))
                    Methods.showToastByNetworkError();
            }

            // Posted in both branches. On success it is queued after UPLOAD_COVER_IMG_SUCCESS, so
            // the publish request is sent before the progress dialog closes.
            mHandler.sendEmptyMessage(DISMISS_WAIT_DIALOG);
        }
    };

    private INetResponseWrapper mLiveSubscribeResponse = new INetResponseWrapper() {
        @Override
        public void onSuccess(INetRequest request, JsonObject response) {
            // A missing "result" defaults to 0, which the handler treats as SUBSCRIBE_SUCCESS.
            int result = (int) response.getNum("result", 0L);

            Message msg = new Message();
            msg.what = UPLOAD_LIVE_SUBSCRIBE_RESULT;
            msg.obj = result;
            mHandler.sendMessage(msg);

        }

        @Override
        public void onFailed(INetRequest request, JsonValue response) {
            // Failure only runs the base behaviour. No result message is posted, so the screen
            // stays open; the progress dialog was already dismissed after the cover upload.
            super.onFailed(request, response);
        }
    };

    private PhotoManager.PickListener mCoverPickListener = new PhotoManager.PickListener() {
        @Override
        public void onPickFinish(ArrayList<PhotoInfoModel> resultList) {
            // Picking nothing, or getting a null list, leaves the current cover unchanged.
            if (resultList == null || resultList.isEmpty()) {
                return;
            }
            Uri uri = Uri.parse("file://" + resultList.get(0).mPhotoPath);

            // The crop height equals the screen width set in initView. The cropped result returns
            // through onActivityResult with REQUEST_COVER_IMG_CUT_FROM_SELECT.
            CropImageActivity.show(mActivity, uri, false, false, REQUEST_COVER_IMG_CUT_FROM_SELECT, coverImgCropHeight);
        }

        @Override
        public void onPickCancel() {

        }
    };

    private int coverImgCropHeight;

    @Override
    protected View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContentView = (RelativeLayout) inflater.inflate(R.layout.live_subscribe, null);
        mActivity = getActivity();
        if(mActivity!=null){
            // Pan mode keeps the focused title editor visible when the soft keyboard opens.
            mActivity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        }
        return mContentView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Order matters. initView uses mActivity from onCreateView and must find the views before
        // initListener attaches click handlers to them.
        initData();
        initView();
        initListener();
    }

    @Override
    public void onEnterAnimationEnd(Animation animation) {
        super.onEnterAnimationEnd(animation);
    }

    /**
     * Opens this fragment in TerminalIAcitvity for a result under requestCode. The overload below
     * opens it without one.
     */
    public static void show(Context context,Bundle b,int requestCode){
        TerminalIAcitvity.showForResult(context,LiveSubscribeFragment.class,b,requestCode);
    }

    public static void show(Context context,Bundle b){
        TerminalIAcitvity.show(context,LiveSubscribeFragment.class,b);
    }

    private void initData() {
        // Without arguments, isMale keeps whatever LiveSubscribeContent starts with. Otherwise it
        // defaults to true.
        if(args != null){
            mLiveSubscribeContent.isMale = args.getBoolean("isMale",true);
        }
    }

    private void initView() {
        mSelectCoverImg = (AutoAttachRecyclingImageView) mContentView.findViewById(R.id.select_cover_img);
        mSelectTime     = (Button) mContentView.findViewById(R.id.select_time);
        mConfirm        = (Button) mContentView.findViewById(R.id.confirm);
        mTime           = (TextView) mContentView.findViewById(R.id.time);
        mNoticeSelect   = mContentView.findViewById(R.id.notify_fan_layout);
        mNoticeCheck    = (ImageView) mContentView.findViewById(R.id.notice_fan_check);
        mLiveContentEdit= (EditText) mContentView.findViewById(R.id.input_editor);
        mCoverImgTv     =(TextView) mContentView.findViewById(R.id.cover_image_txt);
        mModifyImgIv     =(TextView) mContentView.findViewById(R.id.modify_image_txt);

        // Sets the starting state: the "choose cover" label is shown and the "modify" label is
        // hidden. loadCoverImg swaps them once a cover loads.
        if(mModifyImgIv.getVisibility() == View.VISIBLE)
            mModifyImgIv.setVisibility(View.GONE);

        if(mCoverImgTv.getVisibility() == View.GONE)
            mCoverImgTv.setVisibility(View.VISIBLE);

        MsgInputFilter.lengthFilter(mActivity, mLiveContentEdit, MSG_MAX_LEN, "");

        // Square crop based on screen width; a 1080-pixel-wide screen gives a crop height of 1080.
        coverImgCropHeight = mActivity.getResources().getDisplayMetrics().widthPixels;

        mProgressDg = new RenrenConceptProgressDialog(mActivity);
    }

    private void initListener() {
        mNoticeSelect.setOnClickListener(this);
        mSelectCoverImg.setOnClickListener(this);
        mSelectTime.setOnClickListener(this);
        mConfirm.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.select_cover_img:
            {
                // The picked photos arrive in mCoverPickListener, which sends the first one to the
                // cropper.
                mActivity.pickPhoto(mCoverPickListener, 1, 0);
                break;
            }
            case R.id.select_time:
            {
                DateTimePickerDialog.show(mActivity,true,null, mOnConfirmListener,null);
                break;
            }
            case R.id.confirm :
            {
                OpLog.For("Dg").lp("Ad").rp("Aa").submit();
                startSubscribe();
                break;
            }
            case R.id.notify_fan_layout :
            {
                // Flips the tick image and the flag together. Only turning notification back on is
                // logged.
                if(isNoticeFan) {
                    mNoticeCheck.setBackgroundResource(isNoticeBg[1]);
                    mNoticeCheck.setImageBitmap(null);
                } else {
                    OpLog.For("Dg").lp("Ad").rp("Ab").submit();
                    mNoticeCheck.setBackgroundResource(isNoticeBg[0]);
                    mNoticeCheck.setImageResource(R.drawable.live_subscribe_icon_yes);
                }
                isNoticeFan = !isNoticeFan;
                break;
            }
            default:
                break;
        }
    }

    private void startSubscribe() {

        // Repeated taps within the fast-click window are ignored, so the preview dialog is not
        // opened twice.
        if(LiveVideoUtils.isFastClick()){
            return;
        }

        String content = mLiveContentEdit.getText().toString().trim();
        // The \s* branch matches every run of whitespace, so all spaces are removed, not just line
        // breaks. For example "my live show" becomes "myliveshow".
        Pattern p = Pattern.compile("\\s*|\t|\r|\n");
        Matcher m = p.matcher(content);
        content = m.replaceAll("");

        mLiveSubscribeContent.title = content;

        // Title, time and cover path are all required. coverImgPath is set as soon as a crop
        // returns, before the bitmap finishes decoding.
        if(TextUtils.isEmpty(mLiveSubscribeContent.title)
                || TextUtils.isEmpty(mLiveSubscribeContent.subscribeTimeStr)
                || TextUtils.isEmpty(mLiveSubscribeContent.coverImgPath)){
            Methods.showToast("预约直播信息要填写完整哟~", true);
            return;
        }

        Bundle b = new Bundle();
        // The dialog receives a parcelled copy of the content as it stands now.
        b.putParcelable(LIVE_SUBSCRIBE_CONTENT_KEY,mLiveSubscribeContent);

        LiveSubscribePreDialog.showLiveSubscribeDialog(mActivity,true, mOnDismissListener,
                mOnConfirmLiveSubscribe, b);
    }

    private void uploadLiveSubscribeImg() {
        Methods.logInfo(TAG,"确认开启直播预告");
        // With no decoded bitmap, or when conversion yields no bytes, nothing is uploaded and no
        // progress dialog appears.
        if(mCoverBitmap != null){
            byte[] bytes = ImageUtil.bitmap2Bytes(mCoverBitmap);
            if(bytes != null){
                showProgressDg();
                LiveRoomService.upLoadCoverImage4LiveRoom(bytes,0,null,coverImageResponse);
            }
        }
    }

    private void showProgressDg(){
        // The check keeps a second upload from re-showing a dialog that is already open.
        if(!mProgressDg.isShowing()){
            mProgressDg.setMessage("发布中...");
            mProgressDg.show();
        }
    }

    private void dismissProgressDg(){
        // Dismissing also runs while the activity is finishing, so the dialog window is released.
        if (mActivity != null) {
            // Dismiss only when showing, so calling this from both the handler and onDestroy is
            // harmless.
            if(mProgressDg.isShowing()){
                mProgressDg.dismiss();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        if(requestCode == REQUEST_COVER_IMG_CUT_FROM_SELECT){
            if(resultCode == Activity.RESULT_OK){
                // The cropper returns the cropped image's Uri under "extra_image_uri". Its path is
                // what gets decoded and stored.
                Uri imageUri = data.getParcelableExtra("extra_image_uri");
                if(imageUri != null){
                    String coverImgPath = imageUri.getPath();
                    loadCoverImg(coverImgPath);
                }
            }
        }
    }

    private void loadCoverImg(String path) {

        if(TextUtils.isEmpty(path))
            return;

        // The path is stored before decoding, so the completeness check in startSubscribe sees it
        // even if decoding later fails.
        mLiveSubscribeContent.coverImgPath = path;

        new AsyncTask<Void, Void, Bitmap>() {
            @Override
            protected Bitmap doInBackground(Void... params) {
                Bitmap bitmap = null;
                Bitmap resultBitmap = null;
                if (!TextUtils.isEmpty(path)) {
                    try {
                        // Decoding is bounded to 2048 by 2048 to limit memory. The EXIF transform
                        // then fixes orientation. An OutOfMemoryError is caught and yields null.
                        bitmap = ImageUtil.decodeFile(path, 2048, 2048);
                        if (bitmap != null && !bitmap.isRecycled()) {
                            resultBitmap = ImageUtil.processExifTransform(path, bitmap);
                            if (resultBitmap != null
                                    && !resultBitmap.isRecycled()) {
                                return resultBitmap;
                            }
                        }
                    } catch (OutOfMemoryError e) {
                        e.printStackTrace();
                    }
                }
                return null;
            }

            @Override
            protected void onPostExecute(Bitmap result) {
                super.onPostExecute(result);
                // A null or recycled result leaves the previous cover, bitmap and labels
                // unchanged.
                if (result != null && !result.isRecycled()) {
                    mCoverBitmap = result;
                    mSelectCoverImg.setImageBitmap(result);

                    // After a cover loads, the labels swap so "modify" shows and the "choose
                    // cover" prompt hides, reversing initView.
                    if(mModifyImgIv.getVisibility() == View.GONE)
                        mModifyImgIv.setVisibility(View.VISIBLE);

                    if(mCoverImgTv.getVisibility() == View.VISIBLE)
                        mCoverImgTv.setVisibility(View.GONE);
                }
            }
        }.execute();
    }

    @Override
    public View getLeftView(Context context, ViewGroup container) {
        // The title-bar back view is rewired to the same confirm-before-leaving dialog as the
        // hardware back key.
        mBackBtn = super.getLeftView(context, container);
        mBackBtn.setOnClickListener(onBackClickListener);
        return mBackBtn;
    }

    private View.OnClickListener onBackClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            exitLiveSubscribe();
        }
    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the back key, so the fragment leaves only through the dialog's
        // confirm button.
        if(keyCode == KeyEvent.KEYCODE_BACK) {
            exitLiveSubscribe();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    private void uploadLiveSubscribeInfo() {
        int isNoticeFanValue = isNoticeFan ? 1 : 0;
        // coverImgUrl comes from the cover upload response. The user id is narrowed to int. The
        // result arrives in mLiveSubscribeResponse.
        ServiceProvider.publishLivePreview(false,mLiveSubscribeResponse,mLiveSubscribeContent.coverImgUrl,
                mLiveSubscribeContent.title, (int) Variables.user_id,mLiveSubscribeContent.dayTime,
                mLiveSubscribeContent.minutes,isNoticeFanValue);
    }

    private void noticeLiveSubscribeResult(int result) {
        if(result == SUBSCRIBE_SUCCESS){
            Bundle b = new Bundle();
            b.putParcelable(LIVE_SUBSCRIBE_CONTENT_KEY,mLiveSubscribeContent);
            // On success the fragment is popped and the toast is shown only when the share dialog
            // is dismissed.
            LiveSubscribeShareDialog.showLiveSubscribeShareDialog(mActivity,true,new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    if(mActivity!=null){
                        mActivity.popFragment();
                        Methods.showToast("发布直播预告成功", true);
                    }
                }
            },b);
        } else if(result == SUBSCRIBE_DELETE) {
            // Each failure code closes the screen at once and then shows its reason as a toast.
            if(mActivity!=null){
                mActivity.popFragment();
                Methods.showToast("您七天内被删除两次", true);
            }
        } else if(result == SUBSCRIBE_NOT_IN_TIME){
            if(mActivity!=null){
                mActivity.popFragment();
                Methods.showToast("您七天内没有按时开播两次", true);
            }
        } else if(result == SUBSCRIBE_NOT_IN_CORRECT_TIME) {
            if(mActivity!=null){
                mActivity.popFragment();
                Methods.showToast("只能设置24小时内的直播预告哦~", true);
            }
        } else if(result == SUBSCRIBE_TITLE_ILLEGAL){
            if(mActivity!=null){
                mActivity.popFragment();
                Methods.showToast("您输入的预告标题涉违禁词", true);
            }
        }
    }

    private void exitLiveSubscribe() {
        // The dialog has only a confirm button, which pops the fragment. Otherwise the user stays
        // on the form.
        final RenrenConceptDialog.Builder builder = new RenrenConceptDialog.Builder(mActivity);
        builder.setMessage("您有信息未保存,确认取消直播预约?");
        builder.setPositiveButton(RenrenApplication.getContext().getResources().getString(R.string.recommend_friend_count_confirm), new View.OnClickListener() {
            public void onClick(View v) {
                if(mActivity != null){
                    mActivity.popFragment();
                }
            }
        });
        builder.create().show();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Releases the cover bitmap's pixel memory when the fragment is destroyed. A bitmap still
        // loading at that moment is not covered here.
        if(mCoverBitmap != null){
            mCoverBitmap.recycle();
            mCoverBitmap = null;
        }

        // Closes the progress dialog if an upload was still showing it.
        dismissProgressDg();
    }

    @Override
    public String onSetTitleString() {
        // Fixed title shown in the host activity's title bar.
        return "发布直播预告";
    }
}
