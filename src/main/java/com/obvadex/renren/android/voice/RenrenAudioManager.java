/*
 * Keeps one process-wide manager that binds to the audio playback service and hands it the
 * caller's listeners plus a control command with an audio path. Each bindService call first
 * releases any earlier connection through unBindService, so at most one connection is held at a
 * time. mBinder is filled only from the connection callback and is cleared on disconnect or
 * unbind, so commands reach the service only between connection and unbinding.
 */
package com.obvadex.renren.android.voice;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.service.AudioMediaBinder;
import com.obvadex.renren.android.service.AudioMediaService;

public final class RenrenAudioManager {
  private static RenrenAudioManager sInstance;

  Context mContext;
  AudioMediaBinder mBinder;
  ServiceConnection mServiceConnection;

  /**
   * 获取语音播放管理类
   * @param context 上下文
   * @return 返回RenrenAudioManager
   */
  public static synchronized RenrenAudioManager getInstance(Context context) {
    // The Context from the first call is kept for the life of the instance, and contexts passed on
    // later calls are ignored; synchronized stops two threads from each creating an instance.
    if (sInstance == null) {
      sInstance = new RenrenAudioManager(context);
    }
    return sInstance;
  }

  private RenrenAudioManager(Context context) {
    mContext = context;
  }

  /**
   * 绑定语音播放服务
   * @param binder 语音监听器
   */
  public void bindService(final AudioMediaBinder binder, final int commad, final String audioPath) {
    // Any earlier connection is released before the new one is stored.
    unBindService();
    mServiceConnection = new ServiceConnection() {

      @Override
      public void onServiceDisconnected(ComponentName name) {
        mBinder = null;
      }

      @Override
      public void onServiceConnected(ComponentName name, IBinder service) {
        // The cast needs the service's returned IBinder to be an AudioMediaBinder, or it throws
        // ClassCastException.
        mBinder = (AudioMediaBinder) service;
        if (mBinder != null) {
          // The caller's binder object only carries the listeners, which are copied one by one
          // onto the service's binder.
          mBinder.setOnPlayingListener(binder.getOnPlayingListener());
          mBinder.setOnPlayPauseListener(binder.getOnPlayPauseListener());
          mBinder.setOnPlayCompletionListener(binder.getOnPlayCompleteListener());
          mBinder.setOnPlayErrorListener(binder.getOnPlayErrorListener());
          mBinder.setOnPlayStartListener(binder.getOnPlayStartListener());
        }
        // The command and path captured at bind time run once per connection, after the listeners
        // are set so they see its events.
        mBinder.setControlCommand(commad, audioPath);
      }
    };
    try {
      // BIND_AUTO_CREATE creates the service if it is not running; any exception is printed and
      // dropped, leaving mServiceConnection set.
      mContext.bindService(new Intent(RenrenApplication.getContext(),
          AudioMediaService.class), mServiceConnection, Context.BIND_AUTO_CREATE);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * 解除音频播放服务
   */
  public void unBindService() {
    // 解除绑定之前确保音频文件被停止播放，否则存在服务没有被销毁的可能性。
    if (mBinder != null) {
      mBinder.setControlCommand(1, "");
    }
    // 解除服务绑定
    if (mServiceConnection != null) {
      mContext.unbindService(mServiceConnection);
      // Clearing both fields makes a repeated call a no-op.
      mServiceConnection = null;
      mBinder = null;
    }
  }

}
