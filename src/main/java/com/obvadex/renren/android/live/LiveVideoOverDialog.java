/*
 * Builds the full-screen dialog shown when a live broadcast or replay ends. The layout is inflated
 * in the constructor, the stats views are hidden, and the room details are requested from
 * LiveRoomService straight away, before the dialog is shown. The response callback fills
 * liveRoomInfo and posts to the application handler, which writes the counts, title and time,
 * sizes the cover as a square and reveals the hidden views. fromType decides whether the delete
 * button appears. Both button clicks end in the LiveVideoOverResponse, so it must be set through
 * setLiveVideoOverResponse before the user can tap. show and dismiss only act when the context is
 * an Activity that is not finishing.
 */
package com.obvadex.renren.android.live;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.img.recycling.view.AutoAttachRecyclingImageView;
import com.obvadex.renren.android.live.service.DataService;
import com.obvadex.renren.android.live.service.LiveRoomService;
import com.obvadex.renren.android.live.util.LiveMethods;
import com.obvadex.renren.android.relation.RelationStatus;
import com.obvadex.renren.android.settingManager.SettingManager;
import com.obvadex.renren.android.statisticsLog.OpLog;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.utils.Variables;
import com.obvadex.renren.net.INetRequest;
import com.obvadex.renren.net.INetResponse;
import com.obvadex.renren.utils.json.JsonObject;
import com.obvadex.renren.utils.json.JsonValue;

public class LiveVideoOverDialog extends Dialog implements View.OnClickListener {
    /**
     * Only FROM_RECORDER_ROOM makes the delete button visible; the other three values hide it.
     */
    public static final int FROM_LIVE_ROOM = 0;
    public static final int FROM_RECORDER_ROOM = 1;
    public static final int FROM_VOD_LIVE_ROOM = 2;
    public static final int FROM_VOD_RECORDER_ROOM = 3;
    private static final String TAG = "LiveVideoOverDialog";
    private LayoutInflater mInflater;
    private TextView mStarCount;
    private TextView mViewerCount;
    private TextView mLikeCount;
    private TextView mTime;
    private TextView mTitle;
    private Context mContext;
    private TextView mCloseBtn;
    private TextView mDeleteBtn;
    private View mDialogView;
    private LiveVideoOverResponse liveVideoOverResponse;
    private int fromType;
    private AutoAttachRecyclingImageView mCoverImage;
    private int reportType;
    private RelationStatus relationStatus = RelationStatus.NO_WATCH;
    private RelationStatus oldRelationStatus = RelationStatus.NO_WATCH;
    private int userRelation;
    private int hasRequest;
    /**
     * Never null after the constructor, because a null argument is replaced with a new
     * LiveRoomInfo.
     */
    private LiveRoomInfo liveRoomInfo;

    /**
     * 请求获取直播间的详细信息
     */
    private INetResponse liveRoomResponse = new INetResponse() {
        @Override
        public void response(INetRequest req, JsonValue response) {
            JsonObject jo = (JsonObject) response;
            // When noError fails, only network errors raise a toast; other errors stay silent, but
            // the UI runnable below is still posted and shows whatever liveRoomInfo already held.
            if (!LiveMethods.noError(req, jo)) {
                if (com.obvadex.renren.android.utils.Methods.isNetworkError(jo)) {
                    Methods.showToastByNetworkError();
                }
            } else {
                // getNum yields a long, so very large counts are narrowed to int here.
                liveRoomInfo.audienceCount = (int) jo.getNum("viewer_total_count");
                liveRoomInfo.likeCount = (int) jo.getNum("like_total_count");
                liveRoomInfo.title = jo.getString("title");
                liveRoomInfo.coverImgUrl = jo.getString("cover_img_url");
                // Uses the overload with a default, so a response without this key leaves the star
                // count at 0 instead of failing.
                liveRoomInfo.starCount = jo.getNum("starCount", 0);
                userRelation = (int) jo.getNum("user_relation");
                hasRequest = (int) jo.getNum("has_request");
                long duration = jo.getNum("duration");
            }
            // The views are touched only inside a runnable on the application handler, not
            // directly in the network callback.
            RenrenApplication.getApplicationHandler().post(new Runnable() {
                @Override
                public void run() {
                    mViewerCount.setText(DataService.dataProcess(liveRoomInfo.audienceCount));
                    mLikeCount.setText(DataService.dataProcess(liveRoomInfo.likeCount));
                    // The time text comes from the caller's LiveRoomInfo; the response never sets
                    // chronometerTime.
                    mTime.setText(liveRoomInfo.chronometerTime);
                    mTitle.setText(liveRoomInfo.title);
                    mStarCount.setText(DataService.dataToProcess(liveRoomInfo.starCount));
                    // The cover is forced square at the portrait screen width, e.g. 1080 wide
                    // gives 1080 x 1080, before the image is loaded.
                    ViewGroup.LayoutParams params = mCoverImage.getLayoutParams();
                    params.width = Variables.screenWidthForPortrait;
                    params.height = params.width;

                    mCoverImage.loadImage(liveRoomInfo.coverImgUrl);
                    // Reveals the views that initView hid, so they appear only once this response
                    // has been handled.
                    mViewerCount.setVisibility(View.VISIBLE);
                    mLikeCount.setVisibility(View.VISIBLE);
                    mTime.setVisibility(View.VISIBLE);
                    mTitle.setVisibility(View.VISIBLE);
                    mCoverImage.setVisibility(View.VISIBLE);
                }
            });
        }
    };

    /**
     * The view is built and the network request is sent here at construction, so a dialog that is
     * created but never shown still fetches room data.
     */
    public LiveVideoOverDialog(Context context, int theme, LiveRoomInfo info, int fromType) {
        super(context, theme);
        if (info != null) {
            liveRoomInfo = info;
        } else {
            liveRoomInfo = new LiveRoomInfo();
        }
        this.fromType = fromType;
        mContext = context;
        mInflater = (LayoutInflater) RenrenApplication.getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        initView(mInflater);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(mDialogView);
    }

    @Override
    public void show() {
        // With a non-Activity context nothing is shown at all; with an Activity it is shown only
        // while that activity is not finishing.
        if (mContext instanceof Activity) {
            if (!((Activity) mContext).isFinishing()) {
                super.show();
            }
        }
    }

    @Override
    public void dismiss() {
        // Mirrors show: dismissal is skipped entirely for a non-Activity context or an activity
        // that is finishing.
        if (mContext instanceof Activity) {
            if (!((Activity) mContext).isFinishing()) {
                super.dismiss();
            }
        }
    }

    public void setLiveVideoOverResponse(LiveVideoOverResponse response) {
        liveVideoOverResponse = response;
    }

    /**
     * close is called by the close button and after a delete response; startLive is not called
     * anywhere in this class.
     */
    public interface LiveVideoOverResponse {
        public void close();

        public void startLive();
    }

    private void initView(LayoutInflater inflater) {
        mDialogView = inflater.inflate(R.layout.live_video_over_info, null);
        mCoverImage = (AutoAttachRecyclingImageView) mDialogView.findViewById(R.id.cover_image);
        mTitle = (TextView) mDialogView.findViewById(R.id.live_title);
        mTime = (TextView) mDialogView.findViewById(R.id.live_time);
        mLikeCount = (TextView) mDialogView.findViewById(R.id.like_user_sum);
        mViewerCount = (TextView) mDialogView.findViewById(R.id.watch_sum);
        mStarCount = (TextView) mDialogView.findViewById(R.id.live_star_count_sum);
        mCloseBtn = (TextView) mDialogView.findViewById(R.id.close_btn);
        mDeleteBtn = (TextView) mDialogView.findViewById(R.id.delete_btn);

        // These stay invisible until liveRoomResponse posts its update; the star count is not
        // hidden.
        mViewerCount.setVisibility(View.INVISIBLE);
        mLikeCount.setVisibility(View.INVISIBLE);
        mTime.setVisibility(View.INVISIBLE);
        mTitle.setVisibility(View.INVISIBLE);
        mCoverImage.setVisibility(View.INVISIBLE);
        mCloseBtn.setOnClickListener(this);
        mDeleteBtn.setOnClickListener(this);
        //请求直播间信息
        if (liveRoomInfo != null)
            getLiveRoom(false);
        // Runs after the request has been sent, so the delete button is set even if the response
        // is slow or fails.
        initOverDialogData();
    }


    /**
     * The returned request is ignored by initView; the result only arrives through
     * liveRoomResponse.
     */
    private INetRequest getLiveRoom(boolean cache) {
        INetRequest request = LiveRoomService.getLiveRoom(liveRoomInfo.id, 1, 1, cache,
                liveRoomResponse);
        return request;
    }

    private void initOverDialogData() {
        // A fromType outside the four constants leaves the delete button at its layout default.
        if (fromType == FROM_RECORDER_ROOM) { // 主播的回放
            mDeleteBtn.setVisibility(View.VISIBLE);
        } else if (fromType == FROM_LIVE_ROOM) { // 访客看直播结束背景图
            mDeleteBtn.setVisibility(View.GONE);
        } else if (fromType == FROM_VOD_RECORDER_ROOM) { // 主播的视频回放
            mDeleteBtn.setVisibility(View.GONE);
        } else if (fromType == FROM_VOD_LIVE_ROOM) { // 访客看视频回放背景图
            mDeleteBtn.setVisibility(View.GONE);
        }
        SettingManager.getInstance().isLogin();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.close_btn:
                liveVideoOverResponse.close();
                break;
            case R.id.delete_btn:
                // Logs the delete tap before any id check, so it is recorded even when no request
                // follows.
                OpLog.For("Bl").lp("Db")
                        .submit();
                // -1 marks an unset id; if either id is -1, no request is sent and the dialog
                // stays open.
                if (liveRoomInfo != null && liveRoomInfo.playerId != -1 && liveRoomInfo.id != -1) {
                    LiveRoomService.deleteLiveRoom(liveRoomInfo.playerId, liveRoomInfo.id,
                            new INetResponse() {
                                @Override
                                public void response(INetRequest req, JsonValue response) {
                                    if (response instanceof JsonObject) {
                                        JsonObject jo = (JsonObject) response;
                                        if (!LiveMethods.noError(req, jo)) {
                                            if (com.obvadex.renren.android.utils.Methods.isNetworkError(jo)) {
                                                com.obvadex.renren.android.utils.Methods.showToastByNetworkError();
                                            }
                                        } else {
                                            // Only result 1 shows the confirmation toast; any
                                            // other value closes silently.
                                            int result = (int) jo.getNum("result");
                                            if (result == 1) {
                                                Methods.showToast(
                                                        RenrenApplication.getContext().getResources()
                                                                .getString(R.string.NewsfeedEvent_java_2),
                                                        false);
                                            }
                                        }
                                    }
                                    // Closing is posted after every response, including errors and
                                    // non-object responses, so the dialog always closes once the
                                    // delete request answers.
                                    RenrenApplication.getApplicationHandler().post(new Runnable() {
                                        @Override
                                        public void run() {
                                            liveVideoOverResponse.close();
                                        }
                                    });
                                }

                            }, false);
                }
                break;
            default:
                break;
        }
    }

    public static class Binder {
        private LiveVideoOverDialog mDialog;

        public Binder(LiveVideoOverDialog dialog) {
            mDialog = dialog;
        }

    }

    public static class Builder {

        private Context mContext;

        public Builder(Context context) {
            mContext = context;
        }

        /**
         * The window attributes are changed right after construction and before show, so the
         * dialog fills the screen; zero decor padding removes the default inset around the
         * content.
         */
        public LiveVideoOverDialog create(int theme, LiveRoomInfo liveRoomInfo, int fromType) {
            final LiveVideoOverDialog dialog = new LiveVideoOverDialog(mContext, theme, liveRoomInfo,
                    fromType);
            Window window = dialog.getWindow();
            window.getDecorView().setPadding(0, 0, 0, 0);
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.MATCH_PARENT;
            window.setAttributes(lp);
            dialog.getWindow().setGravity(Gravity.CENTER);
            return dialog;
        }

        @SuppressLint("Override")
        public LiveVideoOverDialog create(LiveRoomInfo liveRoomInfo, int fromTYpe) {
            return create(R.style.RenrenConceptDialog, liveRoomInfo, fromTYpe);
        }

    }

    public interface BinderOnClickListener {
        void OnClick(View which, Binder bind);
    }
}
