/*
 * Base live-room dialog that places its own window: by default it is centred and narrower than the
 * portrait screen, and subclasses can anchor it to the bottom or add an animation. Layout is
 * applied in onCreate and again after every show, and subclasses supply their content in init.
 */
package com.obvadex.renren.android.live.manager;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.utils.Variables;

abstract public class LiveRoomDialog extends Dialog{
	Activity mActivity = null;
	public LiveRoomDialog(Activity activity){
		super(activity,R.style.RenrenConceptDialogForLive);
		mActivity = activity;
	}
	
	@Override
	public void show() {
		// Posting through runOnUiThread lets show be called from any thread; when the caller is
		// already on the UI thread, the Runnable runs immediately.
		mActivity.runOnUiThread(new Runnable(){

			@Override
			public void run() {
				LiveRoomDialog.super.show();//执行show后再重新设置页面位置
				layout();
			}
		});
	}
	
	protected void onCreate(Bundle savedInstanceState)
	{
		layout();//需要先执行此方法 再创建dialog
		super.onCreate(savedInstanceState);
		init();
	}
	
	public abstract void init();
	
	public void layout(){
		layoutForCenter();
	}
	
	public void layoutForCenter(){
		Window window = getWindow();
		setAnimation(window);
		window.setGravity(Gravity.CENTER);
		android.view.WindowManager.LayoutParams wl = window
				.getAttributes();
		// The width is the portrait width minus 95 dp, whatever the current orientation; e.g. 1080
		// px minus 285 px at density 3 gives 795 px.
		wl.width = Variables.screenWidthForPortrait - Methods.computePixelsWithDensity(95);
		wl.height = WindowManager.LayoutParams.WRAP_CONTENT;
		window.setAttributes(wl);
	}

    public void layoutForBottom(int bottomMargin) {
        Window window = getWindow();
        setAnimation(window);
        window.addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);//该标记指定了在给定模式之外发生的任何内容都应该被发送到其后面的窗口。
        window.setGravity(Gravity.BOTTOM);
        android.view.WindowManager.LayoutParams wl = window
                .getAttributes();
        wl.width = WindowManager.LayoutParams.MATCH_PARENT;
        wl.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // With BOTTOM gravity, y lifts the window up from the screen's bottom edge.
        wl.y = Methods.computePixelsWithDensity(bottomMargin);
        window.setAttributes(wl);
    }


    /**
     * 为dialog设置动画效果，子类可重写
     *
     * @param window 要设置动画的Dialog的窗口
     */
    public void setAnimation(Window window) {
    }
}
