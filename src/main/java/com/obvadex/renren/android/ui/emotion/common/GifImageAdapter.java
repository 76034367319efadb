/*
 * Shows each GIF path as a still first frame in a grid and reports taps to a
 * CoolEmotionSelectListener. A long press opens one shared PopupWindow above the cell and plays
 * the GIF in it. The shared touch listener closes the popup and clears the player when the finger
 * lifts or the gesture is cancelled.
 */
package com.obvadex.renren.android.ui.emotion.common;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.ui.GifView;
import com.obvadex.renren.android.ui.emotion.gifemotion.GifEmotionPool;
import com.obvadex.renren.android.utils.DisplayUtil;
import com.obvadex.renren.android.utils.Methods;

import java.util.List;

public class GifImageAdapter extends BaseAdapter {

	private static final String TAG = "GifImageAdapter";
	private Context mContext;
	private List<String> ls;
	private View layout;
	private PopupWindow mPopupwindow;
	private GifView mGifView;

	private EmotionComponent.CoolEmotionSelectListener mListener;
	/**
	 * When set, a tap reports the entry at the same position in this list instead of ls, so it
	 * needs at least as many items as ls.
	 */
	private List<String> mDiyPath;

	public void setListener(EmotionComponent.CoolEmotionSelectListener l) {
		Log.d("zxc", "setListener " + l);
		mListener = l;
	}

	public void setDiyPath(List<String> path) {
		mDiyPath = path;
	}

	public GifImageAdapter(Context context, List<String> ls) {
		this.mContext = context;
		this.ls = ls;

		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The popup and its GifView are built once and shared by every cell, so only one preview
		// can show at a time.
		layout = inflater.inflate(R.layout.gifpopwindow, null);

		mGifView = (GifView) layout.findViewById(R.id.gif_pop_view);

		mPopupwindow = new PopupWindow(layout, ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
	}

	@Override
	public int getCount() {
		// A null list reports zero items rather than failing.
		if (ls != null && ls.size() > 0)
			return ls.size();
		else
			return 0;
	}

	@Override
	public Object getItem(int position) {
		return ls.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final String path = ls.get(position);

		ImageView sv;
		// New cells get a fixed height from computePixelsTextSize(60). Recycled cells keep their
		// size and only get the new frame. Listeners are set again on both kinds so they use the
		// current position.
		if (convertView == null) {
			sv = new ImageView(mContext);
			sv.setLayoutParams(new AbsListView.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT, Methods.computePixelsTextSize(60)));

			sv.setImageBitmap(GifEmotionPool.getInstance().getFirstFrame(path));
			sv.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		} else {
			sv = (ImageView) convertView;
			sv.setImageBitmap(GifEmotionPool.getInstance().getFirstFrame(path));
		}

		sv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Methods.logInfo("bigqbb", "onClick");
				if (mListener != null) {
					if (mDiyPath != null)
						mListener.onCoolEmotionSelected(mDiyPath.get(position));
					else
						mListener.onCoolEmotionSelected(ls.get(position));
				}
			}
		});
		sv.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {

				// 每行4个，根据所在列选择预览框背景与偏移
				int pos = position % 4;

				int x = 0, y = 0;
				// Example: position 6 is column 2, a middle column, so x shifts left by half of
				// 120dp minus half the cell width to centre the preview. Columns 0 and 3 keep x at
				// 0 and use the left or right background.
				switch (pos) {
				case 0:
					layout.setBackgroundResource(R.drawable.v6_0_chatgifpreviewleft);

					break;
				case 3:
					layout.setBackgroundResource(R.drawable.v6_0_chatgifpreviewright);
					break;
				default:
					x = -(DisplayUtil.dip2px(120) / 2 - v.getWidth() / 2);
					layout.setBackgroundResource(R.drawable.v6_0_chatgifpreviewmid);
					break;
				}

				int[] location = new int[2];
				v.getLocationOnScreen(location);
				// The negative y lifts the popup above the cell by the cell's height plus 140dp.
				y = -v.getHeight() - DisplayUtil.dip2px(140);

				mPopupwindow.showAsDropDown(v, x, y);

				mGifView.start(path, null);
				return true;
			}
		});
		sv.setOnTouchListener(mOnTouchListener);

		return sv;
	}

	private View.OnTouchListener mOnTouchListener = new View.OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {

			// Returning true after closing the preview consumes the release, so the lift that ends
			// a long-press preview does not also count as a tap. Every other event returns false
			// and goes on to normal click handling.
			if (event.getAction() == MotionEvent.ACTION_UP
					|| event.getAction() == MotionEvent.ACTION_CANCEL) {

				if (mPopupwindow != null) {

					if (mPopupwindow.isShowing()) {
						mPopupwindow.dismiss();
						mGifView.clean();
						return true;
					}
				}

			}
			return false;
		}
	};

}
