/*
 * Plays one local video file full screen with MediaPlayer on a SurfaceView, and hands the file to
 * an external player when playback fails. The static show methods put the path, plus either a
 * preview flag or a chat message, into the intent. onCreate reads those extras, wires the top bar
 * and play button, and registers a surface callback. Playback waits for the surface:
 * surfaceCreated calls play, which builds the player and prepares it asynchronously, and
 * onPrepared sizes the view, hides the wait layout and starts. Completion, surface destruction and
 * onDestroy release the player, so the next play builds a new one; on errors playVideoError fills
 * mAppLst with installed players and either launches the only one or shows a chooser whose adapter
 * and click listener share that list.
 */
package com.obvadex.renren.android.chat;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.FrameLayout.LayoutParams;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.network.talk.db.module.MessageHistory;
import com.obvadex.renren.android.ui.RenrenConceptDialog;
import com.obvadex.renren.android.ui.base.AnimationManager;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.utils.Variables;
import com.obvadex.renren.android.video.VideoData;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * <p>
 * Title: 自己封装的MediaPlayer。
 * </P>
 */
public class ChatVideoPlaybackActivity extends Activity implements MediaPlayer.OnBufferingUpdateListener,
        MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener, MediaPlayer.OnErrorListener {
    private static final String TAG = "RMediaPlayer";
    /**
     * 视频文件路径
     */
    private String mUri;
    /**
     * True when opened from the video selection flow; it selects the preview top bar, whose right
     * button sends the video instead of opening the more-options menu.
     */
    private boolean isFromVideoSelect;
    /**
     * Null until play() runs with a ready surface, and set back to null by stop() and
     * onCompletion(); the methods that use it check for null first.
     */
    private MediaPlayer mMediaPlayer;
    private Timer mTimer;
    /**
     * 暂停和播放按钮
     */
    private ImageButton mPlay;
    /**
     * 标题栏
     */
    private RelativeLayout mTopbar;
    private View mBack;
    private View mRightBtn;

    private TextView mDuration;
    /**
     * 进度条是容器
     */
    private ViewGroup mLayoutWaitting;
    private SurfaceView mSurfaceView;
    private SurfaceHolder mSurfaceHolder;

    /**
     * 标识是否结束拖动
     */
    private boolean mIsChanging = false;
    /**
     * 是否全屏的标记，默认开始是非全屏状态。
     */
    private boolean mIsFullScreen = false;
    /**
     * Set by the surface callback; play() refuses to build a player before this, because
     * setDisplay needs a created surface.
     */
    private boolean surfaceViewCreated = false;
    private long mTouchEndTime;

    /**
     * Chat message the video came from, or null when opened with a plain path; it enables the more
     * button and supplies the message for the forward item.
     */
    private MessageHistory messageHistory = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.chat_video_playback);
        // When the path is null or empty, getExtras calls playVideoError, which shows a toast and
        // calls finish(); finish() does not return from onCreate, so initView and createSurface
        // still run.
        getExtras();
        initView();
        createSurface();

    }

    /**
     * Entry point for a raw file path: a null or empty path only shows a toast and starts nothing.
     * The flag travels as is_from_video_select and decides which top bar initView uses.
     */
    public static void show(Activity activity, String path, boolean isFromVideoSelect) {
        if (null == path || path.equals("")) {
            Methods.showToast(RenrenApplication.getContext().getResources().getString(R.string.RMediaPlayer_java_1), false);
            return;
        }
        Intent intent = new Intent(activity, ChatVideoPlaybackActivity.class);
        intent.putExtra("uri", path);
        intent.putExtra("is_from_video_select", isFromVideoSelect);
        activity.startActivity(intent);
        AnimationManager.overridePendingTransition(activity,true,AnimationManager.ActivityAnimationType.PICTURE_SHOW);
    }

    /**
     * Entry point for a chat message: the video path is read from data3, and the whole message is
     * passed as a serializable extra so the forward item can resend it.
     */
    public static void show(Activity activity, MessageHistory messageHistory) {
        String path = messageHistory.data3;
        if (null == path || path.equals("")) {
            Methods.showToast(RenrenApplication.getContext().getResources().getString(R.string.RMediaPlayer_java_1), false);
            return;
        }
        Intent intent = new Intent(activity, ChatVideoPlaybackActivity.class);
        intent.putExtra("uri", path);
        intent.putExtra("messagehistory", messageHistory);
        activity.startActivity(intent);
        AnimationManager.overridePendingTransition(activity,true,AnimationManager.ActivityAnimationType.PICTURE_SHOW);
    }

    /**
     * Reads the extras written by the show methods; the flag defaults to false, and the message
     * extra is null when the path-based show was used.
     */
    private void getExtras() {
        Intent intent = getIntent();
        // 从Intent中取出视频文件路径
        mUri = intent.getStringExtra("uri");
        isFromVideoSelect = intent.getBooleanExtra("is_from_video_select", false);
        messageHistory = (MessageHistory) intent.getSerializableExtra("messagehistory");
        if (mUri == null || mUri.equals("")) {
            playVideoError(RenrenApplication.getContext().getResources().getString(R.string.RMediaPlayer_java_2));
        }
    }

    private void initView() {
        mDuration = (TextView) findViewById(R.id.video_duration);
        // The layout holds two top bars; the flag picks which bar, back button and right button
        // get wired, and the chosen bar is made visible below.
        if (isFromVideoSelect) {
            mTopbar = (RelativeLayout) findViewById(R.id.topbar_preview);
            mBack = findViewById(R.id.backbtn_preview);
            mRightBtn = findViewById(R.id.morebtn_preview);
            mRightBtn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Broadcasts the preview send action for the selecting screen to act on, then
                    // closes the preview.
                    sendBroadcast(new Intent("GalleryActivity.action_video_preview_send"));
                    finish();
                }
            });
        } else {
            mTopbar = (RelativeLayout) findViewById(R.id.topbar);
            mBack = findViewById(R.id.backbtn);
            mRightBtn = findViewById(R.id.morebtn);
            // Without a message there is nothing to forward, so the more button is hidden.
            if(messageHistory == null){
                mRightBtn.setVisibility(View.GONE);
            }
            mRightBtn.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View l) {
                    new RenrenConceptDialog.Builder(ChatVideoPlaybackActivity.this)
                            .setItems(
                                    getResources().getStringArray(R.array.chat_video_play_more_items),
                                    new AdapterView.OnItemClickListener() {
                                        @Override
                                        public void onItemClick(AdapterView<?> parent, View view, int position,
                                                                long id) {
                                            // Positions follow the order of the
                                            // chat_video_play_more_items array: 0 forwards the
                                            // message as the current user and closes the screen,
                                            // and 1 shows a toast of a string followed by the file
                                            // path.
                                            switch (position) {
                                                case 0:
                                                    if (messageHistory != null) {
                                                        ChatListAdapter.forwardMessage(ChatVideoPlaybackActivity.this,
                                                                Variables.user_id, messageHistory);
                                                        finish();
                                                    }
                                                    break;
                                                case 1:
                                                    Methods.showToast(RenrenApplication.getContext().getResources()
                                                            .getString(R.string.PhotoNew_java_6) + mUri, true);
                                                    break;
                                            }
                                        }
                                    })
                            .create().show();
                }
            });
        }
        mTopbar.setVisibility(View.VISIBLE);

        mBack.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View l) {
                finish();
            }
        });
        mLayoutWaitting = (ViewGroup) findViewById(R.id.layout_player_waitting);
        mPlay = (ImageButton) findViewById(R.id.button_play);
        // The play button either resumes a paused player or, after completion or stop, builds and
        // prepares a new one through play().
        mPlay.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View l) {
                play();
            }
        });
    }

    /**
     * The surface lifecycle drives playback: creation marks the surface usable and calls play(),
     * and destruction stops and releases the player.
     */
    private void createSurface() {
        mSurfaceView = (SurfaceView) findViewById(R.id.surface_view);
        mSurfaceView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View l) {
                // A tap on the video toggles playback: it pauses when playing, and otherwise calls
                // play(), which covers both resuming and restarting after a release.
                if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
                    pause();
                } else {
                    play();
                }
            }

        });

        mSurfaceHolder = mSurfaceView.getHolder();
        // This surface type is deprecated and set automatically on newer Android versions; here it
        // keeps the surface usable as a MediaPlayer display on older ones.
        mSurfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        mSurfaceHolder.addCallback(new SurfaceHolder.Callback() {

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            }

            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                surfaceViewCreated = true;
                play();
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                // Because the player is released here, a later surfaceCreated prepares the file
                // again from the start.
                stop();
            }
        });
    }

    /**
     * 开始播放
     */
    private void play() {
        // Until the surface exists there is nothing to pass to setDisplay; the surface callback
        // calls play() again once the surface is created.
        if (!surfaceViewCreated) {
            Log.e(TAG, "surfaceViewCreated is false");
            return;
        }
        // The null branch builds a player and prepares it asynchronously, and onPrepared then
        // starts it and hides the controls. The else branch only resumes a player that is already
        // prepared.
        if (mMediaPlayer == null) {
            try {
                mMediaPlayer = new MediaPlayer();
                mMediaPlayer.setDisplay(mSurfaceHolder);
                mMediaPlayer.setDataSource(mUri);
                mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                mMediaPlayer.setOnBufferingUpdateListener(this);
                mMediaPlayer.setOnCompletionListener(this);
                mMediaPlayer.setOnPreparedListener(this);
                mMediaPlayer.setOnErrorListener(this);
                // prepareAsync returns at once, and onPrepared or onError is called later on the
                // listeners registered above, which is why they are set before this call.
                mMediaPlayer.prepareAsync();



            } catch (Exception e) {
                // Any failure while configuring, such as a path that cannot be opened, releases
                // the half-built player and passes control to playVideoError, which tries an
                // external player when the path is non-empty.
                if (mMediaPlayer != null) {
                    mMediaPlayer.release();
                    mMediaPlayer = null;
                }
                playVideoError(RenrenApplication.getContext().getResources().getString(R.string.RMediaPlayer_java_4));
            }
        } else {
            mMediaPlayer.start();
            mTouchEndTime = System.currentTimeMillis();
            mPlay.setVisibility(View.GONE);
            mDuration.setVisibility(View.GONE);

        }
    }

    /**
     * 暂停播放
     */
    private void pause() {
        // Pausing keeps the player and its position, so play() can resume with start(); showing
        // the play button and duration again marks the paused state.
        if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
            mPlay.setVisibility(View.VISIBLE);
            mDuration.setVisibility(View.VISIBLE);
            mMediaPlayer.pause();
        }
    }

    /**
     * 停止播放
     */
    private void stop() {
        // The controls are shown whatever the player state. The timer and player are released only
        // when non-null and then nulled, so calls from both surfaceDestroyed and onDestroy release
        // the player only once.
        mPlay.setVisibility(View.VISIBLE);
        mDuration.setVisibility(View.VISIBLE);
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        if (mMediaPlayer != null) {
            mMediaPlayer.stop();
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // If the field was cleared before this callback, the situation is treated as a playback
        // error.
        if (mMediaPlayer == null) {
            playVideoError(RenrenApplication.getContext().getResources().getString(R.string.RMediaPlayer_java_5));
            return;
        }
        int width = mMediaPlayer.getVideoWidth();
        int height = mMediaPlayer.getVideoHeight();
        // 判断长宽是否大于0，设置默认显示长宽
        if (width == 0 || height == 0) {
            if (Variables.screenWidthForPortrait > 0) {
                width = Variables.screenWidthForPortrait;
            } else {
                width = getResources().getDisplayMetrics().widthPixels;
            }
            height = width;
        }
        mTimer = new Timer();
        mTimer.schedule(new TimerTask() {

            @Override
            public void run() {
                if (mIsChanging || mMediaPlayer == null) {
                    return;
                }
                try {
                    Thread.sleep(100);
                } catch (Exception e) {
                }

                return;
            }
        }, 0, 10);

        // getDuration is in milliseconds and the integer division truncates to whole seconds, so
        // 65400 ms becomes 65 before formatting.
        mDuration.setText(VideoData.second2Time(mMediaPlayer.getDuration() / 1000));
        // This sets the surface buffer to the video size, while setFullScreen below sets the
        // view's size on screen.
        mSurfaceHolder.setFixedSize(width, height);
        // mIsFullScreen is false unless changed, so this normally scales the view to fit the
        // window while keeping the aspect ratio.
        setFullScreen(mIsFullScreen);

        // The wait layout fades out only on the first prepare; later prepares find it already
        // gone.
        if (mLayoutWaitting.getVisibility() != View.GONE) {
            mLayoutWaitting.startAnimation(AnimationUtils.loadAnimation(this, android.R.anim.fade_out));
            mLayoutWaitting.setVisibility(View.GONE);
        }
        mMediaPlayer.start();
        mTouchEndTime = System.currentTimeMillis();
        mPlay.setVisibility(View.GONE);
        mDuration.setVisibility(View.GONE);
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // The player is released and nulled at the end of each playback, so the next tap goes
        // through the create-and-prepare branch of play() and starts from the beginning.
        mDuration.setVisibility(View.VISIBLE);
        mPlay.setVisibility(View.VISIBLE);
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        mp.release();
        mMediaPlayer = null;
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {

    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        // The three listed codes are handled here and return true; any other code returns false,
        // which by the MediaPlayer contract makes the player call onCompletion. With a non-empty
        // path the message is never shown, because playVideoError switches to an external player
        // instead.
        switch (what) {

            case MediaPlayer.MEDIA_ERROR_NOT_VALID_FOR_PROGRESSIVE_PLAYBACK:
                playVideoError(RenrenApplication.getContext().getResources().getString(R.string.RMediaPlayer_java_8));
                return true;
            case MediaPlayer.MEDIA_ERROR_SERVER_DIED:
                playVideoError(RenrenApplication.getContext().getResources().getString(R.string.RMediaPlayer_java_7));
                // Only this case also calls stop(), which releases the player and shows the
                // controls alongside the fallback.
                stop();
                return true;
            case MediaPlayer.MEDIA_ERROR_UNKNOWN:
                playVideoError(RenrenApplication.getContext().getResources().getString(R.string.RMediaPlayer_java_6));
                return true;
            default:
                break;
        }
        return false;
    }

    /**
     * 播放出错时调用，改用外部播放器打开视频；没有可用播放器或没有视频路径时提示并关闭当前页面
     *
     * @param msg 没有视频路径时显示的提示
     */
    private void playVideoError(String msg) {
        // The fallback depends on the path, not on the message: msg is shown only when there is no
        // path to hand to another app.
        if (null != mUri && !mUri.equals("")) {
            Intent launchIntentForPackage = new Intent(Intent.ACTION_VIEW);
            // The path becomes a file Uri and the MIME type is fixed to video/mp4, so the query
            // matches activities that declare they can view mp4 video, whatever the file's real
            // format.
            Uri uri = Uri.fromFile(new File(mUri));
            launchIntentForPackage.setDataAndType(uri, "video/mp4");
            // existPlayer refills mAppLst as a side effect, and the branches below read that list.
            if (existPlayer(launchIntentForPackage)) {
                // With a single candidate, the intent copy is made explicit to that activity and
                // started with no chooser; the screen finishes even if the start throws.
                if (mAppLst.size() == 1) {
                    Intent intent = new Intent(launchIntentForPackage);
                    ActivityInfo activityInfo = mAppLst.get(0).activityInfo;
                    // 设置ComponentName参数1:packagename参数2:MainActivity路径
                    intent.setComponent(new ComponentName(activityInfo.applicationInfo.packageName, activityInfo.name));
                    try {
                        startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                        Methods.showToast(getString(R.string.video_no_support_player_tip), true);
                    }
                    finish();
                    return;
                } else {
                    // With several candidates, the adapter sorts mAppLst by label and inserts a
                    // null header at index 0 of that same list. The listener gets the same list,
                    // so dialog positions map straight to list indexes; cancel and the negative
                    // button close the screen.
                    ChooseAppAdapter adapter = new ChooseAppAdapter(mAppLst, this.getApplicationContext(),
                            getString(R.string.video_player_select_title));
                    RenrenConceptDialog dialog = new RenrenConceptDialog.Builder(this)
                            .setNegativeButton("取消", new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    finish();
                                }
                            }).setOnCancelListener(new DialogInterface.OnCancelListener() {
                                @Override
                                public void onCancel(DialogInterface dialogInterface) {
                                    finish();
                                }
                            }).create();
                    dialog.setAdapter(adapter, new ShareAppItemClickListener(launchIntentForPackage, mAppLst, adapter));
                    dialog.show();
                }
            } else {
                Methods.showToast(getString(R.string.video_no_support_player_tip), true);
                finish();
            }
        } else {
            Methods.showToast(msg, true);
            finish();
        }
    }

    /**
     * Chooser adapter over installed player activities: row 0 is a title row backed by a null
     * entry, and the other rows show each activity's icon and label.
     */
    public class ChooseAppAdapter extends BaseAdapter {

        private List<ResolveInfo> mDialogList = null;
        private PackageManager mPackageManager = null;
        private LayoutInflater mInflater = null;
        private String mTitle;

        /**
         * Order matters here. The package manager must be set before sort(), which needs it for
         * labels, and the null header is added after sorting so the comparator never sees null.
         * The passed list is changed in place, not copied.
         */
        public ChooseAppAdapter(List<ResolveInfo> dialog_list, Context context, String title) {
            super();
            mDialogList = dialog_list;
            mPackageManager = context.getPackageManager();
            mTitle = title;
            sort();
            // 第0项作为标题行
            mDialogList.add(0, null);

            mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return (mDialogList != null ? mDialogList.size() : 0);
        }

        @Override
        public Object getItem(int position) {
            // Returns the position itself; getView reads rows from mDialogList directly.
            return (position);
        }

        @Override
        public long getItemId(int position) {
            return (position);
        }

        @Override
        public View getView(int position, View root, ViewGroup parent) {
            if (position >= mDialogList.size()) {
                return null;
            }
            if (root == null) {
                root = mInflater.inflate(R.layout.share_menu_item, parent, false);
            }
            LinearLayout mlayout = (LinearLayout) root.findViewById(R.id.player_item);
            TextView titleText = (TextView) root.findViewById(R.id.player_select_title);
            // Row 0 hides the app layout, shows the title, and takes the first-item background
            // selector.
            if (position == 0) {
                mlayout.setVisibility(View.GONE);
                titleText.setText(mTitle);
                titleText.setVisibility(View.VISIBLE);
                root.setBackgroundResource(R.drawable.renren_dialog_list_item_first_bg_selector);
            } else {
                mlayout.setVisibility(View.VISIBLE);
                titleText.setVisibility(View.GONE);
                ImageView iconView= (ImageView)root.findViewById(R.id.menu_icon);
                iconView.setImageDrawable(mDialogList.get(position).loadIcon(mPackageManager));
                TextView textView =  (TextView) root.findViewById(R.id.menu_title);
                textView.setText(mDialogList.get(position).loadLabel(mPackageManager));
                // The last app row reuses the first-item selector, and middle rows use the plain
                // list selector.
                if (position == getCount() - 1) {
                    root.setBackgroundResource(R.drawable.renren_dialog_list_item_first_bg_selector);
                } else {
                    root.setBackgroundResource(R.drawable.vc_0_0_1_renren_dialog_list_item_bg_selector);
                }
            }
            return root;
        }

        /**
         * Empties the list by removing index 0 once per element. Because this is the shared
         * mAppLst, the activity's list is emptied too, and when the listener has already cleared
         * it, size is zero and nothing is removed.
         */
        public void releaseData() {
            int size = mDialogList.size();
            for (int i = 0; i < size; i++) {
                mDialogList.remove(0);
            }
            mPackageManager = null;
            mInflater = null;
        }

        /**
         * Sorts only when there are two or more entries, using the platform comparator over each
         * activity's display label.
         */
        public void sort() {
            if (getCount() > 1) {
                ResolveInfo.DisplayNameComparator displayNameComparator = new ResolveInfo.DisplayNameComparator(
                        mPackageManager);
                Collections.sort(mDialogList, displayNameComparator);
            }
        }

    }

    /**
     * Launches the chosen player; it holds the view intent built in playVideoError and the same
     * list object the adapter displays.
     */
    public class ShareAppItemClickListener implements OnItemClickListener {
        Intent intent = null;
        List<ResolveInfo> mShareAppLst = null;
        ChooseAppAdapter mAdapter = null;

        public ShareAppItemClickListener(Intent intent, List<ResolveInfo> shareAppLst, ChooseAppAdapter adapter) {
            this.intent = intent;
            mShareAppLst = shareAppLst;
            mAdapter = adapter;
        }

        /**
         * Clears the shared list first, then lets the adapter drop its package manager and
         * inflater.
         */
        public void releaseData() {
            intent = null;
            mShareAppLst.clear();
            mAdapter.releaseData();
        }

        @Override
        public void onItemClick(AdapterView<?> v, View root, int position, long id) {
            // 第0项是标题行
            if (position == 0)
                return;
            Intent i = new Intent(intent);
            // The index lines up with the dialog row because the null header occupies index 0 of
            // this shared list, so row 2 is the second app in sorted order.
            ActivityInfo activityInfo = mShareAppLst.get(position).activityInfo;
            // 设置ComponentName参数1:packagename参数2:MainActivity路径
            i.setComponent(new ComponentName(activityInfo.applicationInfo.packageName, activityInfo.name));
            try {
                startActivity(i);
            } catch (Exception e) {
                e.printStackTrace();
                Methods.showToast(getString(R.string.video_no_support_player_tip), true);
            }
            // Whether or not the start succeeded, the lists are released and the screen closes.
            releaseData();
            finish();
        }
    }

    /**
     * Candidate player activities from the latest existPlayer query; the chooser adapter and
     * listener share this list by reference and change it.
     */
    List<ResolveInfo> mAppLst = new ArrayList<ResolveInfo>();

    /**
     * Asks the package manager for activities that can handle the view intent, keeps those not
     * rejected by videoPlayerFilter, and reports whether any remain.
     */
    private boolean existPlayer(Intent intent) {
        PackageManager packageManager = null;

        packageManager = getPackageManager();

        List<ResolveInfo> apps = packageManager.queryIntentActivities(intent, 0);
        // Cleared on each call so that repeated errors do not add entries twice.
        mAppLst.clear();
        for (ResolveInfo temp : apps) {
            if (videoPlayerFilter(temp.activityInfo.name)) {
                Log.d("wenming", "trim   " + temp.activityInfo.name);
                continue;
            }
            Log.d("wenming", temp.activityInfo.name);
            mAppLst.add(temp);
        }
        return (mAppLst.size() > 0 ? true : false);
    }

    private boolean videoPlayerFilter(String name) {
        // String.matches needs the whole name to match as a regular expression, and each dot
        // matches any character. The entry ending in .* rejects every activity name that starts
        // with that prefix, the others reject one exact class, and an empty name is rejected too.
        if (TextUtils.isEmpty(name) || name.matches("com.tencent.mobileqq.*")
                || name.matches("com.sec.android.app.videoplayer.activity.MoviePlayer")
                || name.matches("com.miui.videoplayer.VideoPlayerActivity") || name.matches("com.htc.video.ViewVideo")
                || name.matches("com.android.gallery3d.app.MovieActivity")
                || name.matches("com.sonyericsson.video.player.PlayerActivity")
                || name.matches("com.google.android.apps.plus.phone.VideoViewActivity")) {
            return true;
        }
        return false;
    }

    /**
     * 设置视频全屏
     *
     * @param bFullScreen
     */
    private void setFullScreen(boolean bFullScreen) {
        // Sizing reads the video dimensions from the player, so nothing happens without one.
        if (mMediaPlayer == null)
            return;

        mIsFullScreen = bFullScreen;
        // The cast requires the surface's parent to be a FrameLayout.
        LayoutParams params = (LayoutParams) mSurfaceView.getLayoutParams();
        // In full screen the view wraps its content; otherwise it is sized to fit the display
        // while keeping the video's aspect ratio.
        if (bFullScreen) {
            params.width = LayoutParams.WRAP_CONTENT;
            params.height = LayoutParams.WRAP_CONTENT;
        } else {
            Pair<Float, Float> pair = transVideoSize(getWindowManager().getDefaultDisplay().getWidth(),
                    getWindowManager().getDefaultDisplay().getHeight(), mMediaPlayer.getVideoWidth(),
                    mMediaPlayer.getVideoHeight());
            params.width = pair.first.intValue();
            params.height = pair.second.intValue();
        }
        mSurfaceView.setLayoutParams(params);
    }

    /**
     * 将视频尺寸按比例缩放到指定范围内
     *
     * @param angle0 可用宽度
     * @param angle1 可用高度
     * @param width 视频宽度
     * @param height 视频高度
     * @return 缩放后的宽和高
     */
    private Pair<Float, Float> transVideoSize(int angle0, int angle1, int width, int height) {
        float widthF = width, heightF = height;
        // A zero dimension falls back to a square of the screen width, as in onPrepared.
        if (height == 0 || width == 0) {
            if (Variables.screenWidthForPortrait > 0) {
                width = Variables.screenWidthForPortrait;
            } else {
                width = getResources().getDisplayMetrics().widthPixels;
            }
            height = width;
        }
        widthF = Float.valueOf(width);
        heightF = Float.valueOf(height);
        // 如果按宽确定
        if (angle0 / widthF < angle1 / heightF) {
            // The smaller scale factor wins, so the result fits both bounds: a 1080x1920 display
            // and a 640x480 video give 1.6875 against 4, so the width becomes 1080 and the height
            // 1080*480/640 = 810.
            heightF = angle0 * heightF / widthF;
            widthF = angle0;
        } else {
            // Otherwise the height limits: a 1920x1080 area and a 480x640 video give 4 against
            // 1.6875, so the height becomes 1080 and the width 1080*480/640 = 810.
            widthF = angle1 * widthF / heightF;
            heightF = angle1;
        }

        return Pair.create(widthF, heightF);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        // Finishing on every stop means leaving the screen closes it, rather than keeping a paused
        // player in the back stack.
        this.finish();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Releases the player if surfaceDestroyed has not already done so; stop() leaves the
        // player alone when it is already null.
        stop();
        super.onDestroy();
    }

}
