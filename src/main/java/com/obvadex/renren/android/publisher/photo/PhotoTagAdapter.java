/*
 * Feeds the picker's list from its own copy of the items and uses item.type as the view type: 0
 * gives a row with an avatar and a name, 1 gives a separator with a name only. Each name is passed
 * through PinyinSearch.dyeItem with the highlight colour, and avatars load through LoadOptions,
 * which falls back to the default head image.
 */
package com.obvadex.renren.android.publisher.photo;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.img.recycling.LoadOptions;
import com.obvadex.renren.android.img.recycling.view.RoundedImageView;
import com.obvadex.renren.android.ui.base.BaseActivity;
import com.obvadex.renren.utils.PinyinSearch;

import java.util.ArrayList;
import java.util.List;

public class PhotoTagAdapter extends BaseAdapter {

	private List<UploadPhotoTagItem> tags;
	private LayoutInflater inflater;
	private LoadOptions options;

	public PhotoTagAdapter(BaseActivity activity){
		this.inflater = activity.getLayoutInflater();
		this.tags = new ArrayList<UploadPhotoTagItem>();
		options = new LoadOptions();
		options.stubImage = R.drawable.common_default_head;
		options.imageOnFail = R.drawable.common_default_head;
	}

	/**
	 * Copies the entries into the adapter's own list, so later changes to the caller's list do not
	 * show until the next setData.
	 */
	public void setData(List<UploadPhotoTagItem> data) {
		tags.clear();
		tags.addAll(data);
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return tags.size();
	}

	@Override
	public UploadPhotoTagItem getItem(int i) {
		return tags.get(i);
	}

	@Override
	public long getItemId(int i) {
		return 0;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	/**
	 * Item types must be 0 or 1 to stay within getViewTypeCount; any other value leaves getView
	 * with no layout to inflate.
	 */
	@Override
	public int getItemViewType(int position) {
		return tags.get(position).type;
	}

	@Override
	public View getView(int i, View view, ViewGroup viewGroup) {
		UploadPhotoTagItem item = tags.get(i);

		ViewHolder holder;
		if (view == null) {
			holder = new ViewHolder();
			if(getItemViewType(i) == 0) {
				view = inflater.inflate(R.layout.photo_tag_item, null);
				holder.imageView = (RoundedImageView) view.findViewById(R.id.photo_tag_img);
				holder.name = (TextView) view.findViewById(R.id.photo_tag_name);
			} else if(getItemViewType(i) == 1) {
				view = inflater.inflate(R.layout.photo_tag_separator_item, null);
				holder.name = (TextView) view.findViewById(R.id.photo_tag_name);
			}
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}

		holder.name.setText(PinyinSearch.dyeItem(item, R.color.photo_tag_match_highlight_color));

		// Separator rows have no image view. A row whose url is empty hides its avatar rather than
		// showing the stub image.
		if(holder.imageView != null) {
			if(!TextUtils.isEmpty(item.url)) {
				holder.imageView.loadImage(item.url, options, null);
				holder.imageView.setVisibility(View.VISIBLE);
			} else {
				holder.imageView.setVisibility(View.GONE);
			}
		}

		return view;
	}

	private static class ViewHolder {
		RoundedImageView imageView;
		TextView name;
	}
}
