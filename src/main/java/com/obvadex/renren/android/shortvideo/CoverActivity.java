/*
 * Hosts the cover-picking screen. Each time the activity resumes it builds a fragment from
 * ModInterface.Loader, passing layout and view resource ids plus the launch intent's extras in a
 * Bundle. On pause it saves the fragment's middle state into the intent and removes the fragment.
 * The fragment talks back through invoke, which closes the screen on back and, on next step,
 * returns the chosen cover_pos as an OK result. A FINISH_RECORDER_ACTION broadcast also closes the
 * screen, and starts and finishes apply custom transition animations.
 */
package com.obvadex.renren.android.shortvideo;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import android.util.Log;
import android.view.View;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.publisher.InputPublisherActivity;
import com.obvadex.renren.android.ui.base.AnimationManager;

public class CoverActivity extends FragmentActivity implements ModInterface.Trigger.TwowaysTrigger {
    private static final String TAG = "CoverActivity";
    public static final int REQUEST_CODE_CHOOSE_COVER = 6481;

    /**
     * Closes this screen when FINISH_RECORDER_ACTION is broadcast, for example by CutVideoActivity
     * after a successful preview; the isFinishing check skips a second finish when the activity is
     * already closing.
     */
    private BroadcastReceiver finishRecorderReceiver = new  BroadcastReceiver() {
        @Override
        public void onReceive(Context arg0, Intent arg1) {
            Log.d("lee"," onreceive finish");
            if(!isFinishing())
                finish();
        }
    };
	
    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fragment_container);
	}
    /* 通过编程创建的Fragment的引用 */
    Fragment fragment;
    private FragmentManager mFragmentManager;
    
    /**
     * Module-side trigger handed in through registCallback; onPause asks it for the middle state
     * and then sets it back to null.
     */
    ModInterface.Trigger callback;
    /**
     * Runs on every onResume, so the fragment is rebuilt and the receiver registered each time the
     * screen returns to the foreground.
     */
    protected void initFragment() {
    	Bundle bundle = new Bundle();
		// The fragment gets only integer resource ids and finds its layout, drawables and views by
		// these string keys, so a key renamed here must match on the fragment's side.
		bundle.putInt("shortvideo_fragment_cover", R.layout.shortvideo_fragment_cover);

        /* 拖动块的图片 */
        bundle.putInt("cover_drag_btn_bg", R.drawable.video_btn_cover_drag);
        /* 封面列表中默认背景 */
        bundle.putInt("cover_listview_default_bg", R.drawable.filter_old_film_gray_above_ui);

        bundle.putInt("btnBack", R.id.btnBack);
        bundle.putInt("btnNextStep", R.id.btnNextStep);
        bundle.putInt("backSurfaceView", R.id.backSurfaceView);

        bundle.putInt("cover_bottm", R.id.bottom);

        // Each assignment both stores the extra in a field and forwards it; missing extras fall
        // back to mode 1, filter type 0, frame count 0, not backward and cover position 0.
        bundle.putInt("current_mode", mode = getIntent().getIntExtra("current_mode", 1));
        bundle.putInt("filter_type", filterType = getIntent().getIntExtra("short_vedio_filter_type", 0));
        bundle.putInt("frame_count",frameCount = getIntent().getIntExtra("frame_count",0));
        bundle.putBoolean("backward", backward = getIntent().getBooleanExtra("backward", false));
        bundle.putInt("cover_pos", CoverPos = getIntent().getIntExtra("cover_pos", 0));
        bundle.putString("inputDirectory", getIntent().getStringExtra("inputDirectory"));
        bundle.putString("short_vedio_thumb_path", getIntent().getStringExtra("short_vedio_thumb_path"));

        /* 注册广播 */
        registerReceiver(finishRecorderReceiver, new IntentFilter("FINISH_RECORDER_ACTION"));

		// commitAllowingStateLoss lets the replace go through even after state was saved, but the
		// transaction is then not part of that saved state.
		fragment = ((ModInterface.Loader.getInstance()).newCoverView(bundle, this));
		getLocalFragmentManager()
		    .beginTransaction()
		    .replace(R.id.anchorFragment, fragment)
		    .commitAllowingStateLoss();
    }
    /* 获取FragmentManager */
	private FragmentManager getLocalFragmentManager() {
		if (mFragmentManager == null)
			mFragmentManager = getSupportFragmentManager();
		return mFragmentManager;
	}
    protected void removeFragment() {
		// Returns at once when no fragment is attached; the field is cleared only after the remove
		// is committed, so a failed commit keeps the reference.
		if(fragment == null) return;
		try {
			getLocalFragmentManager().beginTransaction().remove(fragment).commitAllowingStateLoss();
			fragment = null;//清除掉
		} catch (Exception e) {
			Log.e(TAG, "移除Fragment遇到错误", e);
		}
	}

    @Override
	protected void onResume() {
		super.onResume();
		try {
			initFragment();
		} catch (Exception e) {
			Log.e(TAG, "加载Fragment失败，需要重新载入Dex");
			invoke(ModInterface.event_fatal_error, e, "加载Fragment失败");
			finish();
		}
	}
	@Override
	protected void onPause() {
		try {
			// Any exception here, including one from a null callback, is swallowed so the fragment
			// is still removed; the Bundle stored as middle_state stays on the intent across the
			// pause.
			Object object = callback.invoke(ModInterface.func_get_middle_state, null, null);
			Bundle bundle = (Bundle)object; /* This is middle state */
			getIntent().putExtra("middle_state", bundle);
		} catch(Exception e){}
		
		removeFragment();
		callback = null;
		super.onPause();
	}

    @Override
    @SuppressWarnings({ "boxing", "unused" })
	public Object invoke(int event, Object arg, Object args) {
		// Only back, view-created and next-step events are handled; any other event, including
		// event_fatal_error sent from onResume, falls through and returns null.
		switch(event) {
			case ModInterface.event_click_back:
				coverView = (View) arg;
				finish();
				break;
			case ModInterface.event_view_created:
				coverView = (View) arg;
				break;
            case ModInterface.event_next_step:
                coverView = (View) arg;
                Bundle bundle = (Bundle) args;
                // The fragment passes a Bundle whose cover_pos becomes the result; a missing key
                // yields 0.
                CoverPos = bundle.getInt("cover_pos",0);
                Intent intent = new Intent();
                intent.putExtra("cover_pos", CoverPos);
                setResult(RESULT_OK, intent);
                finish();
                break;
		}
		return null;
	}
	private View coverView;

    @Override
    public void registCallback(ModInterface.Trigger core) {
        this.callback = core;
    }

	@Override
	protected void onDestroy() {
		try {
			super.onDestroy();
            if(finishRecorderReceiver != null)
                unregisterReceiver(finishRecorderReceiver);
		} catch (IllegalStateException e) {
			// do nothing
		}
	}

	@Override
	public void startActivity(Intent intent) {
		// All four start methods apply the default enter animation right after launching, so new
		// screens open with the same transition.
		super.startActivity(intent);
		_overridePendingTransition(true);
	}
	@SuppressLint("NewApi")
	@Override
	public void startActivity(Intent intent, Bundle options) {
		super.startActivity(intent, options);
		_overridePendingTransition(true);
	}
	@Override
	public void startActivityForResult(Intent intent, int requestCode) {
		super.startActivityForResult(intent, requestCode);
		_overridePendingTransition(true);
	}
	@SuppressLint("NewApi")
	@Override
	public void startActivityForResult(Intent intent, int requestCode,
			Bundle options) {
		super.startActivityForResult(intent, requestCode, options);
		_overridePendingTransition(true);
	}
	@Override
	public void finish() {
		// The override must follow super.finish() to replace the default closing transition; the
		// guard passes whenever both resource ids are non-negative.
		super.finish();
		int[] anims = {R.anim.v4_left_enter, R.anim.v4_right_exit};
		if (anims != null && anims.length == 2 && anims[0] >= 0 && anims[1] >= 0)
			overridePendingTransition(anims[0], anims[1]);
	}

	protected void _overridePendingTransition(boolean isEnter) {
		AnimationManager.overridePendingTransition(this,
				isEnter,
				AnimationManager.ActivityAnimationType.RENREN_DEFAULT);
	}

	private String publisherContentStr;
	private int mode;
    private int CoverPos;

	private int filterType;
    private int frameCount;
	private boolean backward;
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	super.onActivityResult(requestCode, resultCode, data);
		// Keeps publisher text returned for the save-content request; other request codes and
		// canceled results are ignored.
		if (requestCode == InputPublisherActivity.VIDEO_RECORDER_SAVE_CONTENT
				&& data != null && resultCode == RESULT_OK) {
			publisherContentStr = data.getStringExtra("text");
		}
    }
}
