/*
 * Shows a cool-emotion GIF message by loading messageStr into a CoolEmotionLayout. On a long click
 * it asks the adapter for a hover or a normal choice, depending on the emotion's entry in GifData.
 * That entry is matched against the package names in GifData.downloadPackname and against a
 * "gifemotion/" marker.
 */
package com.obvadex.renren.android.chat.utils;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.chat.ChatListAdapter;
import com.obvadex.renren.android.chat.ChatMessageModel;
import com.obvadex.renren.android.ui.CoolEmotionLayout;
import com.obvadex.renren.android.ui.emotion.gifemotion.GifData;

public class ChatItemFacade_Gif extends ChatItemFacade {
	/**
	 * Overwritten with the holder's context on every bind.
	 */
	private Context context;

	private static final String TAG = "Gif";

	@Override
	public void facadeByChild(View holder, final ChatMessageModel model,
			final ChatListAdapter adapter) {
		this.context = holder.getContext();
		Log.d("Gif", "facadeByChild " + model.messageStr);
		CoolEmotionLayout view = (CoolEmotionLayout) holder
				.findViewById(R.id.chat_layout_coolemotion);
		Log.d(TAG, "childCount " + ((ViewGroup) holder).getChildCount());
		holder.findViewById(R.id.chat_gif_layout).setVisibility(View.VISIBLE);
		final String emotion = model.messageStr;
		view.load(emotion);
		view.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View arg0) {
				// An empty emotion string skips the adapter entirely. Every path returns false, so
				// the long click is not reported as consumed.
				if (TextUtils.isEmpty(emotion)) {
					return false;
				}
				try {
					// Any exception during the lookup or the trim, including one from a missing
					// entry, falls to the normal choice in the catch block.
					String offerpackageurl = GifData.data.get(emotion).trim();
					if (offerpackageurl != null && !"".equals(offerpackageurl)) {
						// The hover choice is made when the entry names a listed package or
						// contains "gifemotion/". Otherwise the normal choice is made.
						if (getInstallEmtionApp(offerpackageurl)) {
							adapter.coolEmjChoiceSelectHover(model);
						} else if (offerpackageurl.contains("gifemotion/")) {
							adapter.coolEmjChoiceSelectHover(model);
						} else {
							adapter.coolEmjChoiceSelectNormal(model);
						}
					} else {
						adapter.coolEmjChoiceSelectNormal(model);
					}
				} catch (Exception e) {
					adapter.coolEmjChoiceSelectNormal(model);
				}

				return false;
			}
		});
		view.setOnClickListener(new GifOnClick(model.messageStr));
	}

	private boolean getInstallEmtionApp(String offerpackageurl) {
		// Linear scan that returns true on the first listed package name found inside the URL. It
		// returns false when no name matches or the list is empty.
		for (int i = 0; i < GifData.downloadPackname.size(); i++) {
			if (offerpackageurl.contains(GifData.downloadPackname.get(i))) {
				return true;
			}
		}
		return false;
	}

	private class GifOnClick implements View.OnClickListener {
		private String path;

		public GifOnClick(String path) {
			this.path = path;
		}

		@Override
		public void onClick(View v) {
			Log.d("Gif", "onLongClick");
		}

	}

}
