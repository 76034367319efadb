/*
 * Bottom-sheet dialog for starting and stopping a random star PK match. A tap on the start button
 * sends a start request. When the server confirms, the button shrinks and is swapped for a looping
 * search animation. Then a Timer polls the match state every 3 seconds. A tap on the search layout
 * sends a stop request and restores the start state. Result 2 from polling means keep waiting. Any
 * other result ends matching and reports success or failure through DialogListenerI. The volatile
 * isMatching flag is shared between the UI thread and the timer thread, and it is what stops
 * polling.
 */
package com.obvadex.renren.android.live.pkgame;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvadex.renren.android.R;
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

public class LiveStarPkDialog extends Dialog implements View.OnClickListener{

	//匹配状态
	private View searchMatchLayout;//匹配布局
	private ImageView searchMatchBg;//匹配背景
	private ImageView searchMatchIcon;//匹配图标
	private TextView startMatchBtn;//开始匹配按钮
	private TextView warnTxt;//提示语

	private Activity activity;
	private View dialogRootView;
	private LiveStarPkMyStandingsDialog standingsDialog;
	private int roomId;
	private DialogListenerI dialogListenerI;
	/**
	 * These values are passed as the type argument of the start/stop request and also choose the
	 * error toast and the animation branch.
	 */
	private final int START_MATCH = 0;
	private final int STOP_MATCH = 1;
	/**
	 * Written on the UI thread and read by the timer thread, hence volatile. It turns true only
	 * when the shrink animation starts, not when the request is sent.
	 */
	private volatile boolean isMatching = false; //记录是否正在匹配
	private Timer timer ;
	private TimerTask timerTask ;

	public LiveStarPkDialog(Activity activity,int roomId,
			DialogListenerI dialogListenerI){
		super(activity, R.style.answer_share_dialog);
		this.activity=activity;
		this.roomId=roomId;
		this.dialogListenerI = dialogListenerI;

		LayoutInflater inflater=(LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		dialogRootView=inflater.inflate(R.layout.search_pk_dialog,null);
		initView();
	}


	private void initView(){
		dialogRootView.findViewById(R.id.my_result).setOnClickListener(this);

		//匹配button
		startMatchBtn = (TextView)dialogRootView.findViewById(R.id.start_matching);
		startMatchBtn.setOnClickListener(this);
		startMatchBtn.setVisibility(View.VISIBLE);

		//匹配布局
		searchMatchLayout =  dialogRootView.findViewById(R.id.search_match_layout);
		searchMatchLayout.setOnClickListener(this);
		searchMatchLayout.setVisibility(View.GONE);

		//背景、匹配图标、提示语
		searchMatchBg = (ImageView)dialogRootView.findViewById(R.id.match_anim_bg_view);
		searchMatchIcon = (ImageView) dialogRootView.findViewById(R.id.match_anim_search_icon);
		warnTxt = (TextView)dialogRootView.findViewById(R.id.warn_txt);
		setWarnTxt(false);

	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
			case R.id.my_result:
				// This dialog is dismissed before the standings dialog opens. The standings dialog
				// is given this instance, and polling keeps running meanwhile.
				dismiss();
				standingsDialog = new LiveStarPkMyStandingsDialog(activity, this);
				standingsDialog.show();
				break;
			case R.id.start_matching: //开始匹配
				startOrStopMatch(START_MATCH);
				break;
			case R.id.search_match_layout: //暂停匹配
				startOrStopMatch(STOP_MATCH);
				break;
		}
	}

	/**
	 * 开始|暂停匹配
	 */
	private synchronized void startOrStopMatch(final int type){
		// The server result must be 1 for the UI to change. Any other value only shows a toast,
		// and the current state is kept.
		ServiceProvider.startPkMatch(new INetResponse() {
			@Override
			public void response(INetRequest req, JsonValue obj) {
				activity.runOnUiThread(new Runnable(){
					public void run(){
						JsonObject json = (JsonObject) obj;
						if(Methods.noError(req, json,false)){
							int result = (int)json.getNum("result");
							String errorStr = type == START_MATCH ? "开始匹配失败" : "停止匹配失败";
							if(result != 1){
								Methods.showToast(errorStr, false);
								return;
							}
							if (type == START_MATCH) {
								startMatchAnim();
							} else if (type == STOP_MATCH) {
								stopMatchAnim();
							}
						}
					}
				});

			}
		}, roomId, type, false);
	}

	/**
	 * 开始匹配动画
	 */
	private void startMatchAnim() {
		// Animates the button width from 150dp down to 85dp over 500ms. stopMatchAnim later
		// restores 150dp.
		ValueAnimator animator = ValueAnimator.ofInt(150, 85);
		animator.setDuration(500);
		animator.setTarget(startMatchBtn);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				int h = (Integer) animation.getAnimatedValue();
				FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) startMatchBtn.getLayoutParams();
				lp.width = DisplayUtil.dip2px(h);
				startMatchBtn.requestLayout();
			}
		});
		animator.addListener(new Animator.AnimatorListener() {
			public void onAnimationStart(Animator animation) {
				isMatching = true;
			}

			public void onAnimationRepeat(Animator animation) {
			}

			// The search layout and polling only start after the shrink finishes. A stop tap
			// arriving during those 500ms still sets isMatching to false, but this callback then
			// starts polling anyway.
			public void onAnimationEnd(Animator animation) {
				startMatchBtn.setVisibility(View.GONE);
				searchMatchLayout.setVisibility(View.VISIBLE);
				((AnimationDrawable)searchMatchBg.getBackground()).start();
				((AnimationDrawable)searchMatchIcon.getBackground()).start();
				setWarnTxt(true);
				startHeart();
			}

			public void onAnimationCancel(Animator animation) {
			}
		});
		animator.start();
	}

	/**
	 * 启动定时器查询 匹配情况
	 */
	private void startHeart() {
		// Cancels any earlier timer first, so one poller runs at a time.
		if(timer != null){
			timer.cancel();
		}
		timer=new Timer();
		timerTask = new TimerTask(){
			public void run() {
				// Runs on the timer thread. Once matching has stopped, later ticks do nothing
				// until stopMatchAnim cancels the task.
				if(!isMatching){// 已停止匹配则不再查询
					return;
				}
				ServiceProvider.getMyPkMatch(new INetResponse(){
					@Override
					public void response(INetRequest request, JsonValue value) {
						JsonObject object = (JsonObject) value;
						if(Methods.noError(request, object, false)){
							final int result = (int) object.getNum("result",0);
							// Result 2 means the match is still pending. It returns without
							// touching the UI, and the next tick polls again.
							if(result==2){//继续匹配
								return;
							}
							// 回到UI线程结束匹配动画
							activity.runOnUiThread(new Runnable(){
								@Override
								public void run() {
									// Checked again on the UI thread, since a stop may have
									// happened between the network reply and this runnable.
									// Without it, a cancelled search could still report a result.
									if(isMatching){
										finishPkAnim(result, object);
									}
								}
							});
						}
					}
				}, roomId, false);
			}
		};
		// The first poll runs at once, then one every 3000ms.
		timer.schedule(timerTask, 0, 3000);//3s查询一次

	}

	/**
	 * 结束匹配动画
	 * @param result
	 */
	private void finishPkAnim(int result,JsonObject object){
		isMatching = false;
		if(standingsDialog != null && standingsDialog.isShowing()){
			// 排行榜的dialog在结果返回时就不再监听Dismiss的回调了
			standingsDialog.setOnDismissListener(null);
			standingsDialog.dismiss();
		}
		dismiss();

		stopMatchAnim();
		((AnimationDrawable)searchMatchBg.getBackground()).stop();
		((AnimationDrawable)searchMatchIcon.getBackground()).stop();
		searchMatchLayout.setVisibility(View.GONE);
		if(result==1){
			Methods.showToast("匹配成功！", false);

			int userId = (int) object.getNum("userId",0);
			int pkRoomId = (int) object.getNum("roomId",0);
			dialogListenerI.onStartLine(userId,pkRoomId);
		}else{
			dialogListenerI.onFallLine();
			Methods.showToast("匹配失败，请稍后再试~", false);
		}
	}

	/**
	 * 结束匹配动画
	 */
	private void stopMatchAnim() {
		isMatching = false;
		if(timerTask != null){
			timerTask.cancel();
			timerTask = null;
		}
		if(timer != null){
			// purge drops cancelled tasks from the queue before cancel ends the timer thread. The
			// timer is then nulled so startHeart creates a new one.
			timer.purge();// 清除已经被取消的定时器任务。
			timer.cancel();
			timer = null;
		}
		startMatchBtn.setVisibility(View.VISIBLE);

		((AnimationDrawable)searchMatchBg.getBackground()).stop();
		((AnimationDrawable)searchMatchIcon.getBackground()).stop();
		searchMatchLayout.setVisibility(View.GONE);
		FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) startMatchBtn.getLayoutParams();
		lp.width = DisplayUtil.dip2px(150);
		startMatchBtn.requestLayout();
		setWarnTxt(false);
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(dialogRootView);
		setCanceledOnTouchOutside(true);

		// Only a cancel, from a tap outside or the back key, calls onStarPkDialogDismiss with the
		// current matching state. A plain dismiss(), as done on result or when opening standings,
		// does not.
		setOnCancelListener(new OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				if(standingsDialog != null && standingsDialog.isShowing()){
					standingsDialog.dismiss();
				}
				dialogListenerI.onStarPkDialogDismiss(isMatching);
			}
		});

		setOnShowListener(new OnShowListener() {
			@Override
			public void onShow(DialogInterface dialog) {
				dialogListenerI.onStarPkDialogShow();
			}
		});
	}

	@Override
	public void show() {
		super.show();
		// The window attributes are set after super.show(), once the window exists. The sheet is
		// screen-width, 170dp tall and pinned to the bottom.
		WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
		layoutParams.width = Variables.screenWidthForPortrait;
		layoutParams.height = DisplayUtil.dip2px(170);
		layoutParams.gravity = Gravity.BOTTOM;
		getWindow().setAttributes(layoutParams);
	}

	/**
	 * The parameter takes the place of the field inside this method, so only the passed value
	 * picks the hint text.
	 */
	private void setWarnTxt(boolean isMatching){
		if(isMatching){
			warnTxt.setText("再次点击暂停匹配...");
		}else{
			warnTxt.setText("*由系统随机匹配好友");
		}
	}

	/**
	 * Callbacks to the host. Two report the dialog being shown and cancelled, and two report the
	 * final match result.
	 */
	public interface DialogListenerI{
		/**
		 * dialog消失
		 * @param isMatching 是否正在匹配
		 */
		public abstract void onStarPkDialogDismiss(boolean isMatching);

		/**
		 * dialog显示
		 */
		public abstract void onStarPkDialogShow();

		/**
		 * 匹配成功的回调
		 */
		public abstract void onStartLine(int uid, int pkRoomId);

		/**
		 * 匹配失败的回调
		 */
		public abstract void onFallLine();
	}

}
