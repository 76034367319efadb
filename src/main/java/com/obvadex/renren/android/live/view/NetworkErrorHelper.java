/*
 * Owns two network-failure UIs for the live screens: a RenrenConceptDialog offering to leave or go
 * on, and a full-screen FullScreenGuideView page with leave, stay and close controls. Each is kept
 * in a field that is set when shown and set to null when dismissed, so the dismiss methods do
 * nothing when nothing is up and destroy clears both. What the buttons do depends on the host
 * activity: a LiveRecorderActivity stops or resumes its own stream, while a NewDesktopActivity
 * opens the preview or recorder screen. A shared instance is created on the first call to
 * getInstance, and instances can also be built directly.
 */
package com.obvadex.renren.android.live.view;

import android.app.Activity;
import android.content.Intent;
import android.content.res.XmlResourceParser;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.desktop.NewDesktopActivity;
import com.obvadex.renren.android.img.recycling.LoadOptions;
import com.obvadex.renren.android.img.recycling.view.RoundedImageView;
import com.obvadex.renren.android.live.BaseLiveRoomFragment;
import com.obvadex.renren.android.live.preview.LivePreRoomActivity;
import com.obvadex.renren.android.live.recorder.LiveRecorderActivity;
import com.obvadex.renren.android.live.service.RecorderDataSaveHelper;
import com.obvadex.renren.android.log.LogcatCollector;
import com.obvadex.renren.android.statisticsLog.OpLog;
import com.obvadex.renren.android.ui.RenrenConceptDialog;
import com.obvadex.renren.android.ui.view.FullScreenGuideView;
import com.obvadex.renren.android.utils.Variables;

/**
 * 
 * @Title: NetworkErrorHelper.java
 * @Package com.obvadex.renren.android.live.view
 */
public class NetworkErrorHelper {
	private RenrenConceptDialog netErrorDialog = null;
	private FullScreenGuideView view = null;

	/**
	 * Holder class: the JVM initializes it only on the first getInstance call, which makes the
	 * shared instance lazy and thread-safe to create.
	 */
	private static class SigleInstance {
		public static NetworkErrorHelper instance = new NetworkErrorHelper();
	}

	public static NetworkErrorHelper getInstance() {
		return SigleInstance.instance;
	}

	public void showNetworkErrorDialog(final Activity context,
			final BaseLiveRoomFragment baseLiveRoomFragment, final int fromPage) {
		RenrenConceptDialog.Builder builder = new RenrenConceptDialog.Builder(context);
		builder.setCanceledOnTouchOutside(true);
		// A non-zero fromPage builds the viewer's dialog, whose leave button finishes the
		// activity; 0 builds the streamer's dialog, which needs a LiveRecorderActivity because its
		// buttons cast the context.
		if (fromPage != 0) {
			builder.setButtonNumber(257);
			builder.setTitle("网络连接异常...");
			builder.setNegativeButton("离开直播", new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dismissNetworkView();
					context.finish();
				}
			});
			builder.setPositiveButton("继续观看", new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dismissNetworkView();
				}
			});
		} else {
			builder.setTitle("Sorry啦，网络出错了！");
			builder.setButtonNumber(257);
			builder.setMessage("请检查网络设置，重新开始直播");
			builder.setNegativeButton("结束直播", new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dismissNetworkView();
					((LiveRecorderActivity) context).mLiveRecorder
							.stopStream(true);// 停止视频流
					((LiveRecorderActivity) context).stopLiveRoomSelf();
				}
			});

			builder.setPositiveButton("重新连接", new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dismissNetworkView();
					((LiveRecorderActivity) context).resumePublish();
				}
			});
		}
		// The builder is made on each call, but a dialog is created and shown only when none is
		// held, so a second call before dismissNetworkErrorDialog shows nothing new.
		if (netErrorDialog == null) {
			netErrorDialog = builder.create();
			// Uses the shared key listener so back cannot close the error dialog.
			netErrorDialog.setOnKeyListener(LiveRoomDialogHelper.keylistener);
			netErrorDialog.show();
		}
	}

	public boolean dismissNetworkErrorDialog() {
		if (netErrorDialog != null) {
			netErrorDialog.dismiss();
			netErrorDialog = null;
			return true;
		}
		return false;
	}

	/**
	 * 
	 * @Title: showNetworkView
	 * @param activity
	 */

	public void showNetworkView(final Activity activity) {
		// The field always points to the newest page; callers dismiss any earlier page first so it
		// is not left on screen.
		view = new FullScreenGuideView(activity);
		view.setBackgroundColor(activity.getResources().getColor(R.color.transparent));
		XmlResourceParser parser = activity.getResources().getLayout(R.layout.leave_live_room_page);
		View views;
		// The parser comes from getLayout, so it is closed in finally even if inflation throws.
		try {
			views = activity.getLayoutInflater().inflate(parser, null);
		} finally {
			parser.close();
		}
		Button leave_confirm = (Button)views.findViewById(R.id.leave_confirm);
		Button leave_cancel = (Button)views.findViewById(R.id.leave_cancel);
		ImageView cancel_page = (ImageView)views.findViewById(R.id.cancel_page);
		RoundedImageView headimage = (RoundedImageView)views.findViewById(R.id.dialog_head_image);
		TextView playername = (TextView)views.findViewById(R.id.player_name);
		final RecorderDataSaveHelper dataSaveHelper = new RecorderDataSaveHelper(activity);
		final Bundle bundle = new Bundle();

		//初始化头像和主播名
		if (activity instanceof LiveRecorderActivity) {
			LoadOptions options = new LoadOptions();
	    	options.imageOnFail = R.drawable.common_default_head;
			LiveRecorderActivity liveRecorderActivity = (LiveRecorderActivity) activity;
			headimage.loadImage(liveRecorderActivity.mLiveRoomInfo.headUrl);
			playername.setText(liveRecorderActivity.mLiveRoomInfo.playerName);
		} else if (activity instanceof NewDesktopActivity) {
			LoadOptions options = new LoadOptions();
	    	options.imageOnFail = R.drawable.common_default_head;
	    	headimage.loadImage(Variables.head_url);
	    	playername.setText(Variables.user_name);
		}

		leave_confirm.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
			// The recorder ends its room and stream, then is replaced by the preview screen; the
			// desktop opens the preview screen and stays in the back stack.
			if (activity instanceof LiveRecorderActivity) {
				OpLog.For("Bl").lp("Eb").submit();
				LiveRecorderActivity liveRecorderActivity = (LiveRecorderActivity) activity;
				liveRecorderActivity.stopLiveRoomSelf4Live();
				liveRecorderActivity.stopStream();
				dismissNetworkView();
				Intent intent = new Intent(activity,LivePreRoomActivity.class);
				activity.startActivity(intent);
				activity.finish();
			}else if (activity instanceof  NewDesktopActivity) {
				OpLog.For("Bl").lp("Eb").submit();
				dismissNetworkView();
				Intent intent = new Intent(activity,LivePreRoomActivity.class);
				activity.startActivity(intent);
			}
			}
		});

		leave_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				dismissNetworkView();
				OpLog.For("Bl").lp("Ec").submit();
				// The recorder resumes publishing on the UI thread; the desktop starts the
				// recorder with the from extra set and starts log collection.
				if (activity instanceof LiveRecorderActivity) {
					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							((LiveRecorderActivity)activity).resumePublish();
						}
					});

				}else if (activity instanceof  NewDesktopActivity) {
					Intent intent = new Intent(activity,LiveRecorderActivity.class);
					bundle.putString("from","unplannedOutages");
					intent.putExtras(bundle);
					activity.startActivity(intent);
					LogcatCollector.INSTANCE.start("host");
				}
			}
		});

		cancel_page.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Closing the page finishes a recorder activity but only dismisses the page on the
				// desktop; the saved recorder data is cleared in every case.
				if (activity instanceof LiveRecorderActivity) {
					dismissNetworkView();
					activity.finish();
				}else if (activity instanceof  NewDesktopActivity) {
					dismissNetworkView();
				}
				dataSaveHelper.clearData();
			}
		});

		view.addView(views, Gravity.CENTER, 0, 0, 0, 0, null);
		views.setLayoutParams(new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));

		// Turns off automatic dismissal so the page stays until one of its controls is pressed.
		view.setAutoDismiss(false);
		view.show();
	}

	public void dismissNetworkView() {
		if (view != null) {
			view.dismiss();
			view = null;
		}
	}

	public boolean isViewShowing() {
		if (view != null) {
			return view.isShowing();
		}
		return false;
	}

	public void destroy() {
		dismissNetworkView();
		dismissNetworkErrorDialog();
	}

}
