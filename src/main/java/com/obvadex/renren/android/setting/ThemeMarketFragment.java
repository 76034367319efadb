/*
 * Shows the skin market: a header gallery of banner skins that advances on its own, above a list
 * of all skins with their download state. After the enter animation, getPackageList fetches the
 * skins, fills skinModels and bannerModels, then sets the list adapter and calls setBanner on the
 * UI thread. For two or more banners, setBanner starts a Timer whose ImageTimerTask posts to
 * autoGalleryHandler every five seconds to step the gallery right. change and the theme-change
 * receiver keep the rows in step with downloads. onDestroy undoes the registrations made in
 * onCreateView and stops the timer.
 */
package com.obvadex.renren.android.setting;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.service.ServiceProvider;
import com.obvadex.renren.android.setting.skinUtils.GuideGallery;
import com.obvadex.renren.android.setting.skinUtils.ImageAdapter;
import com.obvadex.renren.android.ui.base.fragment.BaseFragment;
import com.obvadex.renren.android.ui.base.resources.ThemeManager;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.view.ScrollOverListView;
import com.obvadex.renren.net.INetRequest;
import com.obvadex.renren.net.INetResponse;
import com.obvadex.renren.utils.json.JsonArray;
import com.obvadex.renren.utils.json.JsonObject;
import com.obvadex.renren.utils.json.JsonValue;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class ThemeMarketFragment extends BaseFragment implements ThemeDirListener {
	private List<SkinModel> skinModels = new ArrayList<SkinModel>() ;
	SkinMarketListAdapter mSkinMarketListAdapter ;
	private GuideGallery images_ga;
	private LinearLayout banner_points;
	private ScrollOverListView mListView;
	private View mHeaderview;
	private View rootView;
	public boolean timeFlag;//是否全显示完
	private ImageTimerTask timeTaks;
	private List<SkinModel> bannerModels = new ArrayList<SkinModel>() ;
	/**
	 * 10 dp converted to pixels; used as the left gap between banner dots.
	 */
	private int offset = Methods.computePixelsWithDensity(10);
	@Override
	protected View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.skin_market_layout, null);
		mHeaderview = inflater.inflate(R.layout.theme_list_headerview,null);
		mListView = (ScrollOverListView) rootView.findViewById(R.id.lv_skin_list);
		mListView.setDividerHeight(0);
		mListView.setCacheColorHint(0);
		mListView.mIsShowRefreshing = false;
		mListView.enableAutoFetchMore(false,0);
		mListView.addHeaderView(mHeaderview);
		images_ga = (GuideGallery) mHeaderview.findViewById(R.id.image_wall_gallery);
		banner_points = (LinearLayout) mHeaderview.findViewById(R.id.banner_points);
		// Both registrations are undone in onDestroy, so they must stay paired.
		ThemeManager.getInstance().getmSkinApkObserver().regesterListener(this);
		getActivity().registerReceiver(mThemeChangeFinishReceiver, new IntentFilter("action_theme_change_finish"));

		return rootView;
	}

	@Override
	public void onEnterAnimationEnd(Animation animation) {
		super.onEnterAnimationEnd(animation);
		// Loading waits until the enter transition has finished.
		getPackageList();
	}
	
	
	/**
	 * Rebuilds the dots on each selection, one per banner, with the dot at position drawn as
	 * selected. A single banner gets no dots, and an empty list adds none. Dot size is 15×15 raw
	 * pixels, unlike the density-scaled gap.
	 */
	private void updateBannersPoints(int position){
		banner_points.removeAllViews();
		
		
		if(bannerModels.size() == 1){
			//不加点
		}else {
			for(int i = 0 ; i < bannerModels.size(); i++){
				ImageView iv = new ImageView(getActivity());
				
				if(i == position)
					iv.setImageResource(R.drawable.skin_emotion_banner_selected);
				else{
					iv.setImageResource(R.drawable.skin_emotion_banner_unselect);
				}
				
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(15, 15);
				lp.setMargins(offset, 0, 0, 0);
				iv.setLayoutParams(lp);
				banner_points.addView(iv);
			}
		}
		
	}

	public void setBanner(){
		images_ga.setImageActivity(this);
		images_ga.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			// The gallery position is reduced modulo the banner count before use: position 7 with
			// 5 banners selects dot 2.
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				//页面滚动时 
				position = position % bannerModels.size();
				updateBannersPoints(position);

			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});
		ImageAdapter adapter = new ImageAdapter(bannerModels, getActivity());
		images_ga.setAdapter(adapter);
		
		images_ga.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The same modulo mapping, so a click opens the banner that is shown.
				position = position % bannerModels.size();
				SkinDetailFragment.show(getActivity(), bannerModels.get(position));
			}
		});
		//如果banner小于两个  取消自动滚动操作
		if(bannerModels.size() <= 1){
			// With zero or one banner, the timer is cancelled and the gallery is told to stop
			// scrolling.
			if(autoGallery != null)
				autoGallery.cancel();
			images_ga.stopScroll = true;
		}else{
			// Starts the gallery at item 3 with 1000 ms step animations. The timer first fires
			// after 5000 ms and then every 5000 ms.
			images_ga.setSelection(3);
			images_ga.setAnimationDuration(1000);
			timeTaks = new ImageTimerTask();
			autoGallery.scheduleAtFixedRate(timeTaks, 5000, 5000);
			// After 1.5 s, unless timeFlag is already set, this thread sets timeCondition and
			// wakes a task waiting in its loop. notifyAll needs the task's own monitor held. It
			// sets timeFlag in either case.
			new Thread(){
				public void run() {
					try {
						sleep(1500);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					synchronized (timeTaks) {
						if(!timeFlag){
							timeTaks.timeCondition = true;
							timeTaks.notifyAll();
						}
					}
					timeFlag = true;
				}
			}.start();
		}
	}

	@Override
	public void onDestroy() {
		ThemeManager.getInstance().getmSkinApkObserver().unregesterListener(this);
		getActivity().unregisterReceiver(mThemeChangeFinishReceiver);
		// Pending what-1 messages are dropped as well, so no step reaches the gallery after
		// destruction.
		autoGallery.cancel();
		autoGalleryHandler.removeMessages(1);
		super.onDestroy();
	}

	public void getPackageList(){
		ServiceProvider.getPackageList(1, 3, 0, 20, new INetResponse() {

			@Override
			public void response(INetRequest iNetRequest,
					JsonValue jsonValue) {
				// Any value that is not a JSON object, including null, is ignored.
				if(! (jsonValue instanceof JsonObject)){
					return ;
				}
				JsonObject responseObj = (JsonObject)jsonValue;
				// Results are appended without clearing the lists first. A skin with showInBanner
				// goes into both lists as the same object.
				if(Methods.noError(iNetRequest, responseObj)){
					JsonArray skinArr = responseObj.getJsonArray("list") ;
					if(skinArr != null ){
						for(int i = 0 ; i < skinArr.size() ;i++){
							JsonObject obj = (JsonObject) skinArr.get(i) ;
							// State is corrected from ThemeManager.isDownLoad before the model is
							// stored.
							SkinModel mSkinModel = new SkinModel(obj);
							//判断是否已经下载
							if(ThemeManager.getInstance().isDownLoad(mSkinModel))
								mSkinModel.state = SkinModel.State.downLoaded;
							skinModels.add(mSkinModel) ;
							if(mSkinModel.showInBanner)
								bannerModels.add(mSkinModel);
						}
					}
					runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							mSkinMarketListAdapter = new SkinMarketListAdapter(skinModels, getActivity());
							mListView.setAdapter(mSkinMarketListAdapter);
							setBanner();
						}
					});
				}
			}
		});
	}

	/**
	 * A downLoaded model that isDownLoad no longer confirms goes back to download. A download
	 * model that it confirms becomes downLoaded. Other states, such as downloading, are left
	 * alone.
	 */
	@Override
	public void change() {
		for(SkinModel m : skinModels){
			if(m.state.equals(SkinModel.State.downLoaded) && !ThemeManager.getInstance().isDownLoad(m)){
				m.state = SkinModel.State.download;
			}else if(m.state.equals(SkinModel.State.download) && ThemeManager.getInstance().isDownLoad(m)){
				m.state = SkinModel.State.downLoaded;
			}
		}
		getActivity().runOnUiThread(new Runnable() {

			@Override
			public void run() {
				if (mSkinMarketListAdapter != null) {
					mSkinMarketListAdapter.notifyDataSetChanged();
				}

			}
		});
	}

	/**
	 * Redraws the rows when a theme change finishes, provided the list has loaded.
	 */
	public BroadcastReceiver mThemeChangeFinishReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			runOnUiThread(new Runnable() {

				public void run() {
					if (mSkinMarketListAdapter != null) {
						mSkinMarketListAdapter.notifyDataSetChanged();
					}
				}
			});
		}
	};
	/**
	 * Handles what 1 by sending DPAD-right to the gallery, which steps it one item. Sound effects
	 * are off during the call so the automatic step makes no click.
	 */
	final Handler autoGalleryHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 1) {
				images_ga.setSoundEffectsEnabled(false);
				images_ga
				.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, null);
				images_ga.setSoundEffectsEnabled(true);
			}
		}
	};


	/**
	 * Runs on the Timer thread and waits on its own monitor while timeCondition is false; an
	 * interrupt only clears the flag before the check repeats.
	 */
	class ImageTimerTask extends TimerTask{
		public volatile boolean timeCondition = true;
		public void run() {
			synchronized (this) {
				while (!timeCondition) {  
					try {
						Thread.sleep(100);
						wait();
					}   
					catch (InterruptedException e) {  
						Thread.interrupted();  
					} 
				}
			}
			// Exceptions are caught so that one bad tick does not end the Timer's thread.
			try {
				int position = images_ga.getSelectedItemPosition() + 1;
				Message m = new Message();
				Bundle b = new Bundle();
				b.putInt("pos", position);
				m.setData(b);
				m.what = 1;
				autoGalleryHandler.sendMessage(m);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	Timer autoGallery = new Timer();
}
