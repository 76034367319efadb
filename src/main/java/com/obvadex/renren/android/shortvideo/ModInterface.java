/*
 * Defines the contract between host activities and the short-video module: factories for the
 * recorder, preview, cut and cover fragments, lifecycle and cache hooks, and product-task control.
 * Activities and fragments exchange integer codes through Trigger.invoke, and Loader hands out the
 * single module instance, initializing it on first use.
 */
package com.obvadex.renren.android.shortvideo;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import androidx.fragment.app.Fragment;

import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.video.VideoProductListener;

public interface ModInterface {
	/* 前置检查接口 */
	boolean isPrepareOk(Context bundle);
	/* 生成视频文件，文件名，摄像头，闪光灯，广角，滤镜等一系列存到Bundle里面的东西，以另外一种可以控制的数据通道传入摄像 */
	Fragment newRecorderView(Bundle bundle,Trigger parent);
    Fragment newIMRecorderView(Bundle bundle,Trigger parent);
	/* 看到生成的小视频的地方，提供下一步和重拍按钮等。 */
	Fragment newPreview(Bundle bundle, Trigger parent);
	/* 剪切视频界面 */
	Fragment newCutVideoView(Bundle bundle, Trigger parent);
	/* 封面界面 */
	Fragment newCoverView(Bundle bundle, Trigger parent);
	/* 设置调试模式 */
	void debugMode(boolean enable);
	/* 将上下文注入进去 */
	void setApplicationContext(Context context);
	/* 清除所有缓存 */
	void clearCache(Context context) throws Exception;
	/* 需要生成小视频的请求方提供一个回调事件处理器，供内部接收事件 */
	void setGenerateInvoker(Context context, Trigger trigger);
	/* 停止生成 */
	void stopGenerateInvoker(Context context);
	/* 裁减视频 */
	void cutVideo(Context context, Trigger trigger);
	/* 生成的小视频的预览图片存放位置 */
	void setVideoPath(String videoPath, Handler handler);
	/* 事件参数以整数传入，功能参数分别用object和args传入 */
	interface Trigger {
		/**
		 * event selects the action and object and args carry its inputs; the return value matters
		 * for FUNC codes such as func_get_middle_state.
		 */
		Object invoke(int event, Object object, Object args);
		interface TwowaysTrigger extends Trigger {
			/**
			 * Lets the module give the activity a trigger for calling back into it, as
			 * CoverActivity does to fetch the middle state.
			 */
			void registCallback(ModInterface.Trigger parent);
		}
	}
	// 如此以来，Activity持有接口原件，下属各个Fragment，持有接口原件处理方法和回调器

	static int INTERNAL = 0xff000000;

	/**
	 * Codes put a category in the top byte (EVENT 0x01, SIGNAL 0x02, FUNC 0x03) and an id in the
	 * low bits, so event_click_back is 0x01000001; interface fields are implicitly public static
	 * final.
	 */
	static int EVENT = 0x01000000;
	static int event_click_back = EVENT | 0x00000001;
	static int event_click_complete_recording = EVENT | 0x00000002;
	static int event_fatal_error = EVENT | 0x00000003;
	static int event_click_complete_got_mp4 = EVENT | 0x00000004;
	static int event_view_created = EVENT | 0x00000007;
	static  int event_click_cancel_video = EVENT | 0x0000000A;
    /** 功能函数号 */
	static int FUNC = 0x03000000;
	static int func_current_recording_time_ms = FUNC | 0x00000001;
	static int func_get_middle_state = FUNC | 0x00000002;
    static int func_get_activity = FUNC | 0x00000003;

	/* 编辑视频模块 */
	/* 确定 */
	int event_next_step = EVENT | 0x00000000F;

	int event_button_state_changed = EVENT | 0x000000005;

	/*相机准备操作不支持，返回上一界面*/
	int event_camera_not_supported = EVENT | 0x000000006;

	/*相机初始化失败，允许重试*/
	int event_init_camera_failed_if_retry = EVENT | 0x00000000B;

	/*设置模块内图片的透明度*/
	int event_imageview_set_alpha = EVENT | 0x000000008;

	/**
	 * A plain literal whose top byte is zero, like event_camera_focused, event_camera_focusing and
	 * event_success, so these fall outside the EVENT, SIGNAL and FUNC ranges.
	 */
	int event_import_btn_state_changed = 0x155555;

	int event_apply_preview_size = EVENT | 0x000000009;
	int event_change_progress_size = EVENT | 0x00000000E;
	/*删除全部按钮*/
	int event_click_delete_all = EVENT | 0x00000000D;
	int event_failure = EVENT | 0x000000010;

	int event_camera_focused = 0xD7943;

	int event_camera_focusing = 0xE38E3;
	int event_success = 0xF0F0F;

	/*页面消失相关指令以信号形式传输*/
	int SIGNAL = 0x02000000;
	//Activity已被关闭
	int signal_acitivity_halt = SIGNAL | 0x00000001;
	//缓冲区溢出,最大视频时长已设定
	int signal_fifo_overflow = SIGNAL | 0x00000002;

	int signal_recording_piece_too_short = SIGNAL | 0x00000003;

	/**
	 * 包含了一个Instance，即包含一个可控制对象的接口
	 */
	@SuppressWarnings("javadoc")
	static class Loader {
		public static Context appContext;
		private static ModInterface instance;
		/**
		 * On the first call, fetches the application context, creates the Mod singleton and
		 * configures it with debug off, and resets the static caches
		 * RecorderActivity.cache_frames_data and PreviewActivity.middle_state.
		 */
		public static ModInterface getInstance() {
			if(instance == null) {
                appContext = RenrenApplication.getContext();
				instance = Mod.getInstance();
				instance.setApplicationContext(appContext);
				instance.debugMode(false);
				RecorderActivity.cache_frames_data = null;
				PreviewActivity.middle_state = null;
 			}
			return instance;
		}
		public static boolean isShortVideoLoaded() {
			return instance != null;
		}
		/**
		 * Drops only this reference, so the next getInstance runs the setup again and clears those
		 * caches, while Mod.getInstance still returns the same Mod object.
		 */
		public static void clearInstance() {
			instance = null;
		}
	}

	/*设置进度回调*/
	void setProductListener(VideoProductListener listener);
	/*删除特定任务*/
	void delProductTask(long id);
	/*暂停特定任务*/
	boolean stopProductTask(long id);
	/*执行特定任务*/
	void doProductTask(long id);
	/*任务是否完成*/
	boolean isProductTaskDone();
}
