/*
 * Screen shown after anchor authentication succeeds, with two buttons: OK opens
 * LivePreRoomActivity and closes this screen, and cancel just closes it. The back key is consumed
 * in onKeyDown, so the screen can only be left through one of the buttons. When
 * overridePendingTransition is called with prepare false, it applies PUBLISHER_SHOW through
 * AnimationManager; otherwise BaseActivity handles it.
 */
package com.obvadex.renren.android.live;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.live.preview.LivePreRoomActivity;
import com.obvadex.renren.android.ui.base.AnimationManager;
import com.obvadex.renren.android.ui.base.BaseActivity;

/**
 * auth success
 */
public class AnchorAuthSuccessActivity extends BaseActivity implements View.OnClickListener{

	private Button cancleBtn;
	private Button okBtn;

	@Override
	protected final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		this.setContentView(R.layout.activity_anchor_auth_success_layout);
		// Views must be looked up before listeners are bound, because bindListerner dereferences
		// both buttons.
		initView();
		bindListerner();
	}

	private void initView() {
		cancleBtn = (Button)findViewById(R.id.activity_anchor_auth_success_cancel_btn);
		okBtn = (Button)findViewById(R.id.activity_anchor_auth_success_ok_btn);
	}

	private void bindListerner() {
		cancleBtn.setOnClickListener(this);
		okBtn.setOnClickListener(this);
		
	}

	@Override
	protected void onStart() {
		super.onStart();
	}
	@Override
	public void overridePendingTransition(boolean prepare){
		if(!prepare){
			AnimationManager.overridePendingTransition(this, prepare, AnimationManager.ActivityAnimationType.PUBLISHER_SHOW);
		}else{
			super.overridePendingTransition(prepare);
		}
	}
	
	@Override
	public final boolean onKeyDown(int keyCode, KeyEvent event){
		if(keyCode == KeyEvent.KEYCODE_BACK){
			return true;
		}else{
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	public void onClick(View view) {
		switch(view.getId()){
		case R.id.activity_anchor_auth_success_ok_btn:
			//跳转到开始直播页面
			Intent intent = new Intent(this,LivePreRoomActivity.class);
			startActivity(intent);
			// Calling finish after startActivity removes this screen from the back stack, so going
			// back from the pre-room screen skips it.
			finish();
			break;
		case R.id.activity_anchor_auth_success_cancel_btn:
			this.finish();
			break;
		default:
			break;
		}
		
	}
}
