/*
 * Sets up the publisher for sharing a status. It shows the @-friend button and the check box, and
 * when a share chain is given it offers a toggle that appends the chain to the editor or cuts it
 * out at the first "转自". A chain recognised as topic content is first stripped of its topic URL
 * parts by deleteTopicUrl. The source preview shows a rich-text description and at most one
 * thumbnail. Sending updates the latest time and calls sendTextWithPOI.
 */
package com.obvadex.renren.android.publisher;

import android.text.Editable;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.widget.CompoundButton;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.img.recycling.LoadOptions;
import com.obvadex.renren.android.settingManager.SettingManager;
import com.obvadex.renren.android.utils.RichTextParser;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;

public class ShareStatusTheme extends PublisherTheme {
	private InputPublisherViews mViews;
	private InputPublisherFragment mFragment;
	private boolean isShareSourceHasMedia = false;
	private String mShareSourceDesc;
	private List<String> mShareSourceImageUrls;
	private CharSequence mShareChain;
	@Override
	public void initTheme(InputPublisherFragment fragment) {
		mViews = fragment.getViews();
		mFragment = fragment;
		mViews.mPoiInternalLayout.setVisibility(View.INVISIBLE);
		mShareChain = fragment.mShareChain;
		mViews.mSelectAtFriendBtn.setVisibility(View.VISIBLE);
		mViews.mCheckBox.setVisibility(View.VISIBLE);
		//如果需要显示分享链，显示分享链开关
		if (!TextUtils.isEmpty(mShareChain)) {
			mViews.mShareChainCheckBox.setVisibility(View.VISIBLE);
			// Only topic content is rewritten, and this happens once before the switch is wired.
			// The stripped text is what the toggle later appends.
			if(RichTextParser.getInstance().getIsTopicContent(mShareChain.toString())){
				mShareChain = deleteTopicUrl(mShareChain.toString());
			}
			initShareChainSwitch();
		}
		if(mFragment.args != null){
			isShareSourceHasMedia = mFragment.args.getBoolean("share_source_has_media",false);
			mShareSourceDesc = mFragment.args.getString("share_source_desc");
			mShareSourceImageUrls = mFragment.args.getStringArrayList("share_source_image_urls");
		}
		if(!TextUtils.isEmpty(mShareSourceDesc)){
			mViews.mShareSourceLayout.setVisibility(View.VISIBLE);
			CharSequence sourcaDescSS = RichTextParser.getInstance().parse(mFragment.getActivity(), 
					mShareSourceDesc + " ", true);
			mViews.mShareSourceDescView.setText(sourcaDescSS);
			if(mShareSourceImageUrls != null && mShareSourceImageUrls.size() > 0){
				String imageUrl = mShareSourceImageUrls.get(0);
				mViews.mShareSourceThumbImageView.setVisibility(View.VISIBLE);
				LoadOptions options = LoadOptions.defaultOption();
				options.stubImage = R.drawable.news_list_thumb_ddfault;
				options.imageOnFail = R.drawable.news_list_thumb_failed;
				options.setSize(200, 200);
				mViews.mShareSourceThumbImageView.loadImage(imageUrl, options, null);
				if(isShareSourceHasMedia){
					mViews.mShareSourceThumbIcon.setVisibility(View.VISIBLE);
				}else{
					mViews.mShareSourceThumbIcon.setVisibility(View.GONE);
				}
			} else {
				mViews.mShareSourceThumbImageView.setVisibility(View.GONE);
			}
		}
	}

	public void initShareChainSwitch() {

		mViews.mShareChainCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				Editable editable = mViews.mEditor.getText();
				if (isChecked) {
					//编辑框已含分享链时不再重复添加
					if(TextUtils.isEmpty(editable) || !editable.toString().contains(mShareChain)){
						// The cursor lands at the old end of the text, which is the start of the
						// appended chain.
						int originEditLength = editable.length();
						editable.append(mShareChain);
						mViews.mEditor.setText(editable);
						mViews.mEditor.setSelection(originEditLength);
					}
				} else {
					//拷贝了"转自"后的内容字段
					if (editable != null) {
						//删除分享链，留下"转自"之前的内容。
						int index = editable.toString().indexOf("转自");
						// The first "转自" is used. The cut text becomes the new mShareChain, so
						// rechecking restores it with any edits. When there is no "转自", nothing is
						// removed, but the setting below is still saved.
						if (index != -1) {
							mShareChain = editable.subSequence(index, editable.length());
							editable.delete(index, editable.length());
							mViews.mEditor.setText(editable);
							mViews.mEditor.setSelection(editable.length());
						}
					}

				}

				SettingManager.getInstance().setIsShowShareChainsDefault(isChecked);
			}
		});
		// The listener is attached first, so checking the box here runs it and appends the chain.
		if (SettingManager.getInstance().isShowShareChainsDefault()) {
			mViews.mShareChainCheckBox.setChecked(true);
		}
	}

	@Override
	public View.OnClickListener sendBtnClickListener() {
		View.OnClickListener l = new View.OnClickListener() {
			public void onClick(View v) {
				mFragment.updateLatestTime();
				mFragment.sendTextWithPOI();
			}
		};
		return l;
	}


	/**
	 * For each hashtag match that contains "#(", the text from just after the '#' to one character
	 * past the match end is dropped. For example, a match spanning 10 to 20 with "#(" at offset 4
	 * drops 15 up to 21 and keeps 10 to 14.
	 */
	private String deleteTopicUrl(String text) {
		if (TextUtils.isEmpty(text)) {
			return text;
		}
		List<Pair<Integer, Integer>> hashTagIndexes = new ArrayList<Pair<Integer, Integer>>();
		Matcher tagMatcher = RichTextParser.HASH_TAG_PATTER.matcher(text);
		while (tagMatcher.find()) {
			// Any exception is printed and only that match is skipped.
			try {
				String tagText = tagMatcher.group();
				if (TextUtils.isEmpty(tagText))
					continue;
				int innerTagIndex = tagText.indexOf("#(");
				if (innerTagIndex < 0)
					continue;
				int start = tagMatcher.start();
				int end = tagMatcher.end();
				hashTagIndexes.add(new Pair<Integer, Integer>(start + innerTagIndex + 1, end + 1));
			} catch (NullPointerException e) {
				e.printStackTrace();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			} catch (IndexOutOfBoundsException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if (hashTagIndexes.size() > 0) {
			int tempStart = 0;
			StringBuilder rebuildText = new StringBuilder();
			for (Pair<Integer, Integer> skipTag : hashTagIndexes) {
				int skipTagStart = skipTag.first;
				int skipTagEnd = skipTag.second;
				// A range that starts before the end of the previous one copies nothing. Copying
				// then resumes after the newer range's end.
				if (skipTagStart > tempStart) {
					String sub = text.substring(tempStart, skipTagStart);
					rebuildText.append(sub);
				}
				tempStart = skipTagEnd;
			}
			// The tail is appended only when at least one character remains after the last removed
			// range.
			if (tempStart < text.length()) {
				String sub = text.substring(tempStart, text.length());
				rebuildText.append(sub);
			}
			return rebuildText.toString();
		}
		// Returned unchanged when no match contained "#(".
		return text;
	}
}
