/*
 * Sets up the publisher for re-sharing a post. It optionally offers a share-chain toggle that
 * appends the chain to the editor or cuts it out, and it previews the shared source as rich text
 * with one or several thumbnails. Sending goes through sendText. When the fragment's mType is 4,
 * the @-friend button is hidden and updateLatestTime is skipped on send. mShareChain starts as the
 * fragment's chain and is replaced by the cut text each time the toggle is unchecked.
 */
package com.obvadex.renren.android.publisher;

import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.img.recycling.LoadOptions;
import com.obvadex.renren.android.settingManager.SettingManager;
import com.obvadex.renren.android.utils.RichTextParser;

import java.util.List;

public class SharePublisherTheme extends PublisherTheme{
	private InputPublisherFragment mFragment;
	private InputPublisherViews mViews;
	private boolean isShareSourceHasMedia = false;
	private String mShareSourceDesc;
	private List<String> mShareSourceImageUrls;
	private int mShareSourceImageCount;
	private CharSequence mShareChain;

	@Override
	public void initTheme(InputPublisherFragment fragment) {
		mViews = fragment.getViews();
		mFragment = fragment;
		if (fragment.needCheckPosition()) {
			fragment.checkLocateOn();
		}

		if (mFragment.mType == 4) {
			mViews.mSelectAtFriendBtn.setVisibility(View.GONE);
		} else{
			mViews.mSelectAtFriendBtn.setVisibility(View.VISIBLE);
		}
		mShareChain = fragment.mShareChain;
		mViews.mPoiInternalLayout.setVisibility(View.INVISIBLE);

		//如果需要显示分享链，显示分享链开关
		if (!TextUtils.isEmpty(mShareChain)) {
			mViews.mShareChainCheckBox.setVisibility(View.VISIBLE);
			// The switch is wired only when a chain exists. If the saved default is on, the switch
			// is checked right away, which appends the chain to the editor.
			initShareChainSwitch();
		}
		// With no arguments, the source description stays null and no preview is shown.
		if(mFragment.args != null){
			isShareSourceHasMedia = mFragment.args.getBoolean("share_source_has_media",false);
			mShareSourceDesc = mFragment.args.getString("share_source_desc");
			mShareSourceImageUrls = mFragment.args.getStringArrayList("share_source_image_urls");
			// getInt returns 0 when the key is absent.
			mShareSourceImageCount = mFragment.args.getInt("share_source_image_count");
			boolean isShowShareToThird = mFragment.args.getBoolean("is_show_share_to_third",false);
			if (isShowShareToThird) {
				mViews.mShareToThirdView.setVisibility(View.VISIBLE);
			}
		}

		if(!TextUtils.isEmpty(mShareSourceDesc)){
			mViews.mShareSourceLayout.setVisibility(View.VISIBLE);
			CharSequence sourcaDescSS = RichTextParser.getInstance().parse(mFragment.getActivity(),
					mShareSourceDesc + " ", true);
			mViews.mShareSourceDescView.setText(sourcaDescSS);

			if(mShareSourceImageUrls != null && mShareSourceImageUrls.size() > 0){
				// Several URLs go to the multi-image view together with the total image count. A
				// single URL loads into the single thumbnail view, with the media icon shown if
				// flagged. The multi-image path leaves the media icon unchanged.
				if(mShareSourceImageUrls.size() > 1){
					mViews.mShareSourceThumbMultiImageView.setImages(mShareSourceImageUrls, null, mShareSourceImageCount);
					mViews.mShareSourceThumbMultiImageView.setVisibility(View.VISIBLE);
					mViews.mShareSourceThumbImageView.setVisibility(View.GONE);
				} else {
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
				}
			} else {
				mViews.mShareSourceThumbImageView.setVisibility(View.GONE);
				mViews.mShareSourceThumbMultiImageView.setVisibility(View.GONE);
			}
		}
	}

	public void initShareChainSwitch() {

		mViews.mShareChainCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				Editable editable = mViews.mEditor.getText();
				if (isChecked) {
					// The chain is appended only when the editor lacks it, so rechecking does not
					// duplicate it. The cursor is placed at the old end, which is the start of the
					// chain.
					if(TextUtils.isEmpty(editable) || !editable.toString().contains(mShareChain)){
						int originEditLength = editable.length();
						editable.append(mShareChain);
						mViews.mEditor.setText(editable);
						mViews.mEditor.setSelection(originEditLength);
					}
				} else {

					if (editable != null) {
						// Unchecking cuts everything from the start of the chain (or, if the chain
						// text is not found, from the first "//") to the end and keeps the
						// cut text as the new mShareChain. Re-checking then restores exactly what
						// was removed, edits included. If there is no "//", nothing changes.
						int index = editable.toString().lastIndexOf(mShareChain.toString());
						if (index == -1) {
							index = editable.toString().indexOf("//");
						}
						if (index != -1) {
							mShareChain = editable.subSequence(index, editable.length());
							editable.delete(index, editable.length());
							mViews.mEditor.setText(editable);
							mViews.mEditor.setSelection(editable.length());
						}
					}
				}

				// The choice is saved on every toggle, and the next initTheme call reads it back
				// below.
				SettingManager.getInstance().setIsShowShareChainsDefault(isChecked);
			}
		});
		// Called after the listener is attached, so checking here runs the listener and appends
		// the chain. If the saved default is off, the box is left as it is.
		if (SettingManager.getInstance().isShowShareChainsDefault()) {
			mViews.mShareChainCheckBox.setChecked(true);
		}
	}

	@Override
	public View.OnClickListener sendBtnClickListener() {
		View.OnClickListener l = new View.OnClickListener() {
			public void onClick(View v) {
				if (mFragment.mType != 4) {
					mFragment.updateLatestTime();
				}
				mFragment.sendText();
			}
		};
		return l;
	}
}
