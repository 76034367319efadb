/*
 * Sets up the publisher for posting photos: shows the location, mention and topic controls, and
 * makes the topic button insert a pair of "#" marks at the cursor. Sending updates the latest
 * time, logs a statistic, sends text with photos, sets the share privacy status and resets the
 * stamp settings, in that order.
 */
package com.obvadex.renren.android.publisher;

import android.text.Editable;
import android.util.Log;
import android.view.View;

import com.obvadex.renren.android.settingManager.SettingManager;
import com.obvadex.renren.android.statisticsLog.StatisticsLog;
import com.obvadex.renren.android.utils.Methods;

public class PhotoPublisherTheme extends PublisherTheme {

	private InputPublisherViews mViews;
	private InputPublisherFragment mFragment;

	@Override
	public void initTheme(InputPublisherFragment fragment) {
		mViews = fragment.getViews();
		this.mFragment = fragment;
		//显示输入poi界面
		mViews.mPoiInternalLayout.setVisibility(View.VISIBLE);
		//显示@按钮
		mViews.mSelectAtFriendBtn.setVisibility(View.VISIBLE);
		//显示加话题按钮
		mViews.mAddTopicBtn.setVisibility(View.VISIBLE);
		mViews.mAddTopicBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Editable editable = mViews.mEditor.getText();
				int positon = mViews.mEditor.getSelectionStart();
				Log.d("Wyy_Publisher","cursorIndex = "+ positon);
				// Inserts both marks and places the cursor between them: with the cursor at 5,
				// "##" fills 5–6 and the selection moves to 6.
				editable.insert(positon,"##");
				mViews.mEditor.setText(editable);
				mViews.mEditor.setSelection(positon + 1);
				Methods.showSoftInputMethods(mViews.mEditor);
			}
		});
	}

	@Override
	public void onStart(){
		super.onStart();
        mFragment.checkPhotoLocation();
    }
	
	@Override
	public View.OnClickListener sendBtnClickListener() {
		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.d("zxc","onPhotoPublisher clicked ");
				mFragment.updateLatestTime();
				StatisticsLog.PUBLISH_PHOTO.log().Extra1("4").commit();
				mFragment.sendTextWithPhoto();
				mFragment.setWxWbPrivacyStatus();
				resetStampPrefs();/*重置设置中戳一戳的默认*/
			}
		};
	}

	/**
	 * 重置发送一个状态或照片后，设置中戳一戳的默认
	 */
	private void resetStampPrefs(){
		// Restores fixed default values for the stamp tab and group in SettingManager after each
		// send.
		SettingManager.getInstance().setStampTabId(-99);
		SettingManager.getInstance().setStampGroupId(0);
	}
}
