/*
 * Shows a small always-on-top window that plays a live room stream over other screens.
 * startLive(roomId) removes any earlier window, adds a new one to the WindowManager, wires up a
 * KSYFloatPlayer, and then requests the room. When the response arrives, it is posted to the
 * application handler. If the device is on Wi-Fi, the cover image loads and the stream plays.
 * Otherwise a placeholder appears whose "直播中" dots are animated by a Timer feeding a main-looper
 * Handler. Player callbacks switch between placeholder and video, touches drag the window or open
 * the full room, and stopLive()/startLive() hide and reshow it, while hideLive() tears everything
 * down.
 */
package com.obvadex.renren.android.profile;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.img.recycling.view.AutoAttachRecyclingImageView;
import com.obvadex.renren.android.live.BaseLiveRoomFragment;
import com.obvadex.renren.android.live.LiveVideoActivity;
import com.obvadex.renren.android.profile.oct.FloatPlayer;
import com.obvadex.renren.android.profile.oct.KSYFloatPlayer;
import com.obvadex.renren.android.profile.oct.OnFloatPlayerCallback;
import com.obvadex.renren.android.service.ServiceProvider;
import com.obvadex.renren.android.utils.DisplayUtil;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.utils.Variables;
import com.obvadex.renren.net.INetRequest;
import com.obvadex.renren.net.INetResponse;
import com.obvadex.renren.utils.json.JsonObject;
import com.obvadex.renren.utils.json.JsonValue;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 主页直播 悬浮窗
 */
public class LiveFloatingScreenView implements OnFloatPlayerCallback, View.OnClickListener, View.OnTouchListener{
  /**
   * Root of the window. Null means no window is attached; hideLive resets it to null, and most
   * methods and the network callback check it before touching any view.
   */
  private View mLayout;
  private FrameLayout mLiveLayout;
  //surfaceview 容器 无wifi时展示
  private FrameLayout mNoWIFILayout;
  private SurfaceView mSurfaceView;
  //图片背景
  private AutoAttachRecyclingImageView mSurfaceViewBg;
  private TextView mYellowIcon;
  //关闭直播
  private ImageView mCloseLive;
  private WindowManager mWdwMg;
  private WindowManager.LayoutParams mWdwMgParams;
  private FloatPlayer mFloatPlayer;
  private Activity mActivity;
  private int mRoomId;
  private String mImgUrl;
  /**
   * Raw screen coordinates of the previous touch event, used to compute drag deltas.
   */
  private int lastX = 0;
  private int lastY = 0;
  /**
   * Time of the last ACTION_DOWN, compared on ACTION_UP to tell a tap from a drag.
   */
  private long keyTime = 0;
  /**
   * Room data from the response, passed on when opening the full-screen room.
   */
  private long mPlayerId;
  /**
   * Incremented on the Timer thread for each tick and never reset, so the dot count keeps cycling
   * across placeholder restarts.
   */
  private int count = 0;
  private Timer mTimer;
  //悬浮 width， height
  private final int width = DisplayUtil.dip2px(84);
  private final int high = DisplayUtil.dip2px(150);
  /**
   * The Timer runs on a background thread, so text updates go through this main-looper Handler to
   * reach the TextView on the UI thread.
   */
  private Handler handler = new Handler(Looper.getMainLooper()) {
    @Override
    public void handleMessage(Message msg) {
      super.handleMessage(msg);
      // 取余,根据余数判断给文字添加点
      String getGiftData = "";
      // The message number modulo 4 picks how many dots to show; for example tick 6 gives 6 % 4 =
      // 2, which shows "直播中..".
      switch (msg.what % 4) {
        case 0:
          getGiftData = "直播中";
          break;
        case 1:
          getGiftData = "直播中.";
          break;
        case 2:
          getGiftData = "直播中..";
          break;
        case 3:
          getGiftData = "直播中...";
          break;
      }
      mYellowIcon.setText(getGiftData);
    }
  };

  /**
   * Must be called before startLive, because inflating, the player and the connectivity check all
   * use this activity.
   */
  public void setActivity(Activity activity) {
    this.mActivity = activity;
  }

  public void startLive(int roomId) {
    this.mRoomId = roomId;
    showLive();
  }

  /**
   * hideLive runs first so that a repeat call does not stack a second window. initView needs the
   * layout from initWindow, and the request is sent last because its response is ignored unless
   * the window is attached and visible.
   */
  private void showLive() {
    hideLive();
    initWindow();
    initView();
    getLiveRoom();
  }

  private void initWindow() {
    mWdwMg = (WindowManager) RenrenApplication.getContext().getSystemService(Context.WINDOW_SERVICE);
    mLayout = LayoutInflater.from(mActivity).inflate(R.layout.profile_live_view, null);
    mWdwMgParams = new WindowManager.LayoutParams();
    mWdwMgParams.format = 1;
    mWdwMgParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
    mWdwMgParams.width = width;
    mWdwMgParams.height = high;
    mWdwMgParams.gravity = Gravity.TOP | Gravity.LEFT;
    mWdwMgParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
    // Starts near the top-right corner. The window is 84dp wide and placed at screen width minus
    // 109dp, leaving a 25dp margin on the right, 117dp from the top.
    mWdwMgParams.x = Variables.screenWidthForPortrait - DisplayUtil.dip2px(109);
    mWdwMgParams.y = DisplayUtil.dip2px(117);
    mWdwMg.addView(mLayout, mWdwMgParams);
  }

  private void initView() {
    mLiveLayout = (FrameLayout) mLayout.findViewById(R.id.profile_live_layout);
    mLiveLayout.setOnTouchListener(this);
    mSurfaceView = (SurfaceView) mLayout.findViewById(R.id.play_view_ks);
    mNoWIFILayout = (FrameLayout) mLayout.findViewById(R.id.no_wifi_layout);
    mSurfaceViewBg = (AutoAttachRecyclingImageView) mLayout.findViewById(R.id.play_view_ks_bg);
    mYellowIcon = (TextView) mLayout.findViewById(R.id.profile_yellow_icon);
    mCloseLive = (ImageView) mLayout.findViewById(R.id.close_live);
    mCloseLive.setOnClickListener(this);
    // A new player is created each time the view is built; hideLive releases the previous one.
    mFloatPlayer = new KSYFloatPlayer(mActivity, mSurfaceView);
    mFloatPlayer.setOnFloatPlayerCallback(this);
  }

  private void getLiveRoom() {
    ServiceProvider.getLiveRoom(mRoomId, profileLiveRoom, false);
  }

  private void startLiveUI(String playUrl) {
    // Asks the in-app live room video to pause through a broadcast before this window starts
    // playing.
    mActivity.sendBroadcast(new Intent(BaseLiveRoomFragment.PAUSE_VIDEO_FROM_FLASH_CHAT_ACTIVIY));
    mSurfaceViewBg.loadImage(mImgUrl);
    // Off Wi-Fi the stream is not started at all; only the cover and the placeholder text are
    // shown.
    if (isWifi()) {
      mFloatPlayer.play(playUrl);
    } else {
      // 处理没有Wifi的情况
      defaultSetUI();
    }
  }

  /**
   * 不播放时的UI展示：隐藏播放画面，显示背景并循环刷新“直播中”文字
   */
  private void defaultSetUI() {
    mSurfaceView.setVisibility(View.GONE);
    mCloseLive.setVisibility(View.VISIBLE);
    mNoWIFILayout.setVisibility(View.VISIBLE);
    // Fires at once, then every 1000 ms. Each call replaces the previous Timer, and count is shared,
    // so the dots continue from the last value.
    if (mTimer != null) {
      mTimer.cancel();
    }
    mTimer = new Timer();
    mTimer.schedule(new TimerTask() {
      @Override
      public void run() {
        Message msg = new Message();
        msg.what = count++;
        handler.sendMessage(msg);
      }
    }, 0, 1000);
  }

  /**
   * Video state, used when the player reports callback code 0 or 3.
   */
  private void startLiveUI() {
    mCloseLive.setVisibility(View.VISIBLE);
    mNoWIFILayout.setVisibility(View.GONE);
    mSurfaceView.setVisibility(View.VISIBLE);
  }

  /**
   * Each part is checked on its own, so this can run when nothing is showing. Setting mLayout to
   * null makes isShowing false and makes any late room response return early.
   */
  public void hideLive() {
    if (mLayout != null) {
      mWdwMg.removeView(mLayout);
      mLayout = null;
    }
    if (mFloatPlayer != null) {
      mFloatPlayer.release();
    }
    if (mTimer != null) {
      mTimer.cancel();
      mTimer = null;
    }
  }

  /**
   * True only when an active network exists and its type is Wi-Fi; no active network counts as not
   * Wi-Fi.
   */
  private boolean isWifi() {
    ConnectivityManager connectivityManager = (ConnectivityManager) mActivity.getSystemService(Context.CONNECTIVITY_SERVICE);
    NetworkInfo info = connectivityManager.getActiveNetworkInfo();
    if (info != null) {
      // 判断WiFi
      if (info.getType() == ConnectivityManager.TYPE_WIFI) {
        return true;
      }
    }
    return false;
  }

  /**
   * 播放回调
   */
  @Override
  public void onFloatPlayerCallback(int what, Object... objArr) {
    // Codes 0 and 3 show the video, 1 ends playback with a toast and removes the window, 2 shows
    // the placeholder, 4 releases the player after a network-error toast and shows the
    // placeholder, and any other code is ignored.
    switch (what) {
      case 0:
        startLiveUI();
        break;
      case 1:
        Methods.showToast("播放结束", false);
        hideLive();
        break;
      case 2:
        defaultSetUI();
        break;
      case 3:
        startLiveUI();
        break;
      case 4:
        Methods.showToast("网络无法连接，请检查您的网络", false);
        mFloatPlayer.release();
        defaultSetUI();
        break;
      default:
        break;
    }
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.close_live:
        hideLive();
        break;
      default:
        break;
    }
  }

  @Override
  public boolean onTouch(View v, MotionEvent event) {
    int ea = event.getAction();
    // Raw coordinates are used because the window moves under the finger, so coordinates relative
    // to the view would shift with each move.
    int x = (int) event.getRawX();
    int y = (int) event.getRawY();
    switch (ea) {
      case MotionEvent.ACTION_DOWN:
        lastX = x;
        lastY = y;
        keyTime = System.currentTimeMillis();
        break;
      case MotionEvent.ACTION_MOVE:
        // Offset from the previous event; for example lastX 300 and x 310 give dx 10, moving the
        // window 10px right.
        int dx = x - lastX;
        int dy = y - lastY;
        lastX = x;
        lastY = y;
        mWdwMgParams = (WindowManager.LayoutParams) mLayout.getLayoutParams();
        mWdwMgParams.x += dx;
        mWdwMgParams.y += dy;
        // Keeps the window fully on screen within [0, xLimit] x [0, yLimit].
        if (mWdwMgParams.x < 0)
          mWdwMgParams.x = 0;
        if (mWdwMgParams.y < 0)
          mWdwMgParams.y = 0;
        if (mWdwMgParams.x > xLimit)
          mWdwMgParams.x = xLimit;
        if (mWdwMgParams.y > yLimit)
          mWdwMgParams.y = yLimit;
        mWdwMg.updateViewLayout(mLayout, mWdwMgParams);
        break;
      case MotionEvent.ACTION_UP:
        long keyTime2 = System.currentTimeMillis();
        long ap = keyTime2 - keyTime;
        // A tap is DOWN to UP within the system tap timeout, however far the finger moved, so a
        // very quick drag also opens the room.
        if (ap < ViewConfiguration.getTapTimeout()) {
          //跳转全屏直播间
          LiveVideoActivity.show(mActivity, mRoomId, mPlayerId);
        }
        break;
    }
    // Returning true consumes every event, so ACTION_MOVE and ACTION_UP keep arriving here.
    return true;
  }

  /**
   * Computed once when the instance is built, from portrait screen size minus window size; for
   * example 1080px width minus 252px gives 828.
   */
  private int xLimit = Variables.screenWidthForPortrait - width;
  private int yLimit = Variables.screenHeightForPortrait - high;


  /**
   * Reshows the existing window, or rebuilds it if it was removed, then fetches the room again
   * using the previously set mRoomId.
   */
  public void startLive() {
    if (mLayout != null) {
      mLayout.setVisibility(View.VISIBLE);
    } else {
      initWindow();
      initView();
    }
    getLiveRoom();
  }

  /**
   * Hides the window without removing it and pauses playback if it is playing; returns early when
   * no window exists or it is already invisible.
   */
  public void stopLive() {
    if (mLayout == null) {
      return;
    }
    if(mLayout.getVisibility()==View.INVISIBLE){
      return;
    }
    mLayout.setVisibility(View.INVISIBLE);
    if (mFloatPlayer != null && mFloatPlayer.isPlaying()) {
      mFloatPlayer.pause();
    }
  }

  public boolean isShowing(){
    return mLayout != null && mLayout.getVisibility() == View.VISIBLE;
  }

  /**
   * Only JsonObject responses are handled; work is posted to the application handler so that views
   * are touched on its thread.
   */
  private INetResponse profileLiveRoom = new INetResponse() {
    @Override
    public void response(final INetRequest req, JsonValue t) {
      if (t instanceof JsonObject) {
        final JsonObject object = (JsonObject) t;
        RenrenApplication.getApplicationHandler().post(new Runnable() {
          @Override
          public void run() {
            // Drops the result if the window was removed or hidden after the request was sent.
            if (mLayout == null || mLayout.getVisibility() != View.VISIBLE) {
              return;
            }
            // On an error response the whole window is torn down rather than showing a
            // placeholder.
            if (Methods.noError(req, object, false)) {
              String playUrl = object.getString("play_url");
              mImgUrl = object.getString("cover_img_url");
              mPlayerId = object.getNum("player_id");
              startLiveUI(playUrl);
            } else {
              hideLive();
            }
          }
        });

      }
    }
  };
}
