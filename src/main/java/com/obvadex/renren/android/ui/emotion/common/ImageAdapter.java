/*
 * Backs a grid of emotion cells with a list of Emotion entries, optionally turning the final cell
 * into a delete button instead of an emotion. Cells are inflated once and reused through an
 * EmotionHolder tag. Each emotion cell with an image starts a background GIF decode. When the
 * decode finishes, the task looks up the matching child of the parent view by position and hands
 * the decoded GIF to its EmotionImage.
 */
package com.obvadex.renren.android.ui.emotion.common;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.gallery.AsyncTask;
import com.obvadex.renren.android.ui.emotion.Emotion;
import com.obvadex.renren.utils.GIFDecode;

import java.util.List;

public class ImageAdapter extends BaseAdapter {
	private List<Emotion> list;
	private LayoutInflater inflater;
	/**
	 * When true, the last list entry is never drawn as an emotion; its cell shows the delete
	 * selector instead.
	 */
	private boolean isShowDelBtn = true;

	public ImageAdapter(Context context, List<Emotion> list) {
		super();
		this.list = list;
		inflater = LayoutInflater.from(context);
	}
	public ImageAdapter(Context context, List<Emotion> list,boolean isShowDelBtn) {
		this(context,list);
		this.isShowDelBtn = isShowDelBtn;
	}
	@Override
	public int getCount() {
		return list.size();
	}
	@Override
	public Object getItem(int position) {
		return list.get(position);
	}
	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(int positon, View convertView, ViewGroup viewGroup) {
		LinearLayout layout = null;
		EmotionHolder holder = null;
		// Inflating only when there is no recycled view means the holder's view references are
		// looked up once per cell rather than on every bind.
		if (null == convertView) {
			layout = (LinearLayout) inflater.inflate(R.layout.emotion_item, null);
			holder= new EmotionHolder();
	        holder.imageView = (ImageView)layout.findViewById(R.id.imageView_gone);
	        holder.emotionView = (EmotionImage)layout.findViewById(R.id.emtoinImageView);
	        layout.setTag(holder);
		}else {
	        layout = (LinearLayout) convertView;
	        holder = (EmotionHolder)layout.getTag();
		}
		
		// For example, with 21 entries and the delete button enabled, position 20 becomes the
		// delete cell and returns before list.get is called for it.
		if ((list.size() - 1) == positon&&isShowDelBtn) {
			layout.setBackgroundResource(R.drawable.v5_0_1_select_emotionview);
			holder.imageView.setImageResource(R.drawable.minipublisher_btn_deleteexpression_selector);
			holder.imageView.setVisibility(View.VISIBLE);
			holder.emotionView.setVisibility(View.GONE);
		    return layout;
		}else {
			return createView(list.get(positon),layout, holder, positon, viewGroup);
		}
	}
	/**
	 * Fields are filled from the single Param in the background step and read again on the main
	 * thread in onPostExecute.
	 */
	private class GetEmotionGIFDecodeTask extends AsyncTask<Param, Void, GIFDecode> {
		int curPosition;
		ViewGroup curViewGroup;
		ImageAdapter curAdapter;
		@Override
		protected GIFDecode doInBackground(Param... datas) {
			curPosition=datas[0].position;
			curViewGroup=datas[0].viewGroup;
			curAdapter=datas[0].adapter;
			GIFDecode gifDecode=null;
			// Guards against the list shrinking between scheduling and running; an out-of-range
			// position yields null, which onPostExecute ignores.
			if (curPosition<0||curPosition>=list.size()) {
				return gifDecode;
			}
			try {
			    gifDecode=EmotionsTools.loadGIFDecode(list.get(curPosition).getEmotionName(),list.get(curPosition).getEmotionImg());
			} catch (OutOfMemoryError error) {
				error.printStackTrace();
			}
		    return gifDecode;
		}
		
		@Override
		protected void onPostExecute(GIFDecode gifDecode) {
			if (null == gifDecode || null == curViewGroup||curPosition<0||curPosition>=list.size() ) {
				Log.i("yj", "the emotion gif decode is null");
				return;
			}
			EmotionHolder holder = null;
			try {
				// Uses the adapter position as the child index of the parent view; if no child
				// exists there, the exception is caught and holder stays null, ending the update.
				holder = (EmotionHolder) curViewGroup.getChildAt(curPosition).getTag();
			} catch (Exception e) {
				e.printStackTrace();
			}
		    if (null == holder|| null == holder.emotionView) {
				return;
			}
			holder.emotionView.setDecode(gifDecode);
			// Invalidating the parent redraws the cell with its new decode.
			curViewGroup.invalidate();
		}
	}
	
	/**
	 * Entries without an image get an empty cell: the plain image is made invisible and the
	 * emotion view is removed from layout.
	 */
	public View createView(Emotion object, LinearLayout layout, EmotionHolder holder,int pos ,ViewGroup viewGroup) {
		if (object.getEmotionImg()!=null) {
			Param param=new Param(pos, viewGroup, this);
			// A new decode task is started on every bind of an image cell.
			new GetEmotionGIFDecodeTask().execute(param);
			layout.setBackgroundResource(R.drawable.v5_0_1_select_emotionview);
			holder.emotionView.setVisibility(View.VISIBLE);
			holder.imageView.setVisibility(View.GONE);
			holder.object = object;
			return layout;
		}
		holder.imageView.setVisibility(View.INVISIBLE);
		holder.emotionView.setVisibility(View.GONE);
		return layout;
	}
}
