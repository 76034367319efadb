/*
 * Backs the horizontal list of filter previews. Each row shows a PhotoFilter applied to a small
 * thumbnail of the photo being edited, along with its name, a selection state, a badge and a
 * divider between categories. The thumbnail is decoded per source path at a fifth of the portrait
 * screen width, and UploadImageLoader renders each filtered preview through GPUImageInvoker under
 * a key built from the path and the filter name. The owner supplies rows through setPhotoFilters
 * and moves the highlight with setSelectIndex, and refreshes may be routed through a wrapping
 * animation adapter.
 */
package com.obvadex.renren.android.publisher.photo;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.utils.Variables;
import com.meltavex.filter.gpuimage.FilterType;
import com.meltavex.filter.gpuimage.invoker.GPUImageInvoker;

import java.util.ArrayList;
import java.util.List;

public class PhotoFilterHorListViewAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * Row drawn as selected; -1 means none until setPhotoFilters or setSelectIndex sets it.
     */
    private int selectIndex = -1;
    private ArrayList<PhotoFilter> mPhotoFilters = new ArrayList<PhotoFilter>();
    private BaseAdapter mAnimationAdapter;
    private UploadImageLoader mFilterLoader;
    /**
     * Small copy of the source photo; it is shown directly for NORMAL, serves as the loader's
     * placeholder, and is the input to every filtered preview.
     */
    private Bitmap mOriginBitmap;
    private String mOriginPath = null;

    public PhotoFilterHorListViewAdapter(Context context,
                                        String originPath) {
        super();
        this.mContext = context;
        this.mOriginPath = originPath;
        mOriginBitmap = UploadImageUtil.getThumbnail(mOriginPath, Variables.screenWidthForPortrait/5, null);
        // The params passed to loadImage are the PhotoFilter and then the source path, which
        // processBitmap and getCacheKey read by position.
        mFilterLoader = new UploadImageLoader(mOriginBitmap) {
            @Override
            protected void onLoadComplete(ImageView imageView, Bitmap bitmap) {
                imageView.setImageBitmap(bitmap);
            }

            @Override
            protected Bitmap processBitmap(ImageView imageView, Object... params) {
                PhotoFilter filterName = (PhotoFilter) params[0];
                long time = System.currentTimeMillis();
                if(filterName.filterType == FilterType.FACE) {
                    Methods.log("Pause");
                }
                // Reads the adapter's current mOriginBitmap, so after setOriginImage, new previews
                // filter the new thumbnail.
                Bitmap result = new GPUImageInvoker(RenrenApplication.getContext())
                        .getBitmapForFilter(PhotoFilterHorListViewAdapter.this.mOriginBitmap, filterName.filterType);
                Methods.log("image size:" + result.getWidth() + "," + result.getHeight() + " " +
                        filterName.name + " cost " + (System.currentTimeMillis() - time) + "ms");
                return result;
            }

            @Override
            protected String getCacheKey(Object... params) {
                PhotoFilter filterName = (PhotoFilter) params[0];
                // Example: path /a.jpg with filter SPRING gives the key "/a.jpg#SPRING#small"; a
                // new path produces new keys, so previews of one photo are not reused for another.
                return (String) params[1] + "#" + filterName.name + "#small";
            }
        };
    }
    /**
     * Swaps the source photo: decodes a new thumbnail, makes it the loader's placeholder, then
     * redraws every row.
     */
    public void setOriginImage(String originPath){
        this.mOriginPath = originPath;
        mOriginBitmap = UploadImageUtil.getThumbnail(mOriginPath, Variables.screenWidthForPortrait/5, null);
        mFilterLoader.setLoadingBitmap(mOriginBitmap);
        notifyDataSetChanged();
    }
    public void setAnimationAdalpter(BaseAdapter animationAdapter) {
        this.mAnimationAdapter = animationAdapter;
    }

    @Override
    public void notifyDataSetChanged() {
        // When a wrapping animation adapter is set, refreshes go to it instead of to this
        // adapter's own observers, so they reach a list that is bound to the wrapper.
        if (mAnimationAdapter != null) {
            mAnimationAdapter.notifyDataSetChanged();
        } else {
            super.notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return mPhotoFilters.size();
    }

    @Override
    public PhotoFilter getItem(int position) {
        // Returns null only for an empty list; any other position goes straight to ArrayList.get.
        if (mPhotoFilters.isEmpty()) {
            return null;
        } else {
            return mPhotoFilters.get(position);
        }
    }

    @Override
    public long getItemId(int arg0) {
        // Every row reports id 0.
        return 0;
    }
    public void setPhotoFilters(List<PhotoFilter> photoFilters, FilterType filterType) {
        mPhotoFilters.clear();
        mPhotoFilters.addAll(photoFilters);
        notifyDataSetChanged();
        // Selects the first filter whose type matches; if none matches, selectIndex keeps its
        // previous value.
        for (int i = 0; i < mPhotoFilters.size(); i++) {
            if (mPhotoFilters.get(i).filterType == filterType) {
                selectIndex = i;
                break;
            }
        }
    }

    private static class ViewHolder {
        private ImageView mImage;
        private View mSelectedView;
        private TextView mTitle;
        private ImageView mMarkIcon;
        private View mDivider;
    }

    @Override
    public View getView(int position, View contentView, ViewGroup parent) {
        View convertView;
        ViewHolder viewHolder;
        PhotoFilter photoFilter = getItem(position);
        if (null == contentView) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.publisher_photo_filter_item_layout, null);
            viewHolder.mImage = (ImageView) convertView
                    .findViewById(R.id.photo_filter_item_image);
            viewHolder.mSelectedView = convertView
                    .findViewById(R.id.photo_filter_item_select_view);
            viewHolder.mMarkIcon = (ImageView) convertView
                    .findViewById(R.id.photo_filter_item_mark);
            viewHolder.mTitle = (TextView) convertView
                    .findViewById(R.id.photo_filter_item_name);
            viewHolder.mDivider = convertView
                    .findViewById(R.id.photo_filter_divider);
            convertView.setTag(viewHolder);
        } else {
            // Recycled rows already carry their ViewHolder tag, which setConvertView reads.
            convertView = contentView;
        }
        setConvertView(convertView, photoFilter, position);
        return convertView;
    }

    private void setConvertView(View convertView, PhotoFilter photoFilter,
                                int position) {

        ViewHolder viewHolder = (ViewHolder) convertView.getTag();
        if (position == selectIndex) {
            convertView.setSelected(true);
            viewHolder.mTitle.setTextColor(mContext.getResources().getColor(R.color.photo_filter_name_text_selected));
            viewHolder.mTitle.setBackgroundResource(R.drawable.photo_filter_item_name_bg_selected);
            // The selection overlay is hidden for NORMAL even when it is selected; only the title
            // styling marks it.
            if(photoFilter.filterType == FilterType.NORMAL){
                viewHolder.mSelectedView.setVisibility(View.INVISIBLE);
            }else{
                viewHolder.mSelectedView.setVisibility(View.VISIBLE);
            }

        } else {
            convertView.setSelected(false);
            viewHolder.mSelectedView.setVisibility(View.INVISIBLE);
            viewHolder.mTitle.setTextColor(mContext.getResources().getColor(R.color.photo_filter_name_text));
            viewHolder.mTitle.setBackgroundResource(R.drawable.photo_filter_item_name_bg);
        }
        viewHolder.mTitle.setText(photoFilter.name);

        if (photoFilter.filterType == FilterType.NORMAL) {
            viewHolder.mImage.setImageBitmap(mOriginBitmap);
        } else {
            mFilterLoader.loadImage(viewHolder.mImage,photoFilter,mOriginPath);
        }
        // STARLIGHT gets the VIP stamp regardless of isNew; other filters show the new stamp only
        // when isNew is set.
        if (photoFilter.filterType == FilterType.STARLIGHT) {
            viewHolder.mMarkIcon.setImageResource(R.drawable.stamp_lib_vip);
            viewHolder.mMarkIcon.setVisibility(View.VISIBLE);
        } else {
            if (photoFilter.isNew) {
                viewHolder.mMarkIcon.setImageResource(R.drawable.stamp_new);
                viewHolder.mMarkIcon.setVisibility(View.VISIBLE);
            } else {
                viewHolder.mMarkIcon.setVisibility(View.GONE);
            }
        }

        // A divider closes a category: it shows when the next filter belongs to a different
        // FilterCategory, and never after the last row.
        if (position == getCount() - 1) {
            viewHolder.mDivider.setVisibility(View.GONE);
        } else {
            if (FilterCategory.getFilterCategory(photoFilter)
                    != FilterCategory.getFilterCategory(getItem(position + 1))) {
                viewHolder.mDivider.setVisibility(View.VISIBLE);
            } else {
                viewHolder.mDivider.setVisibility(View.GONE);
            }
        }

    }
    public int getSelectedIndex() {
        return selectIndex;
    }
    public void setSelectIndex(int selectIndex){
        this.selectIndex = selectIndex;
        notifyDataSetChanged();
    }
    /**
     * Returns 0 when no filter has the type, which cannot be told apart from a match at index 0.
     */
    public int getSelectedIndexFromFilterType(FilterType type){
        for(int i=0;i<mPhotoFilters.size();i++){
            if(mPhotoFilters.get(i).filterType == type){
                return i;
            }
        }
        return 0;
    }
    /**
     * Reads mPhotoFilters directly, so index must lie within 0 to getCount() - 1.
     */
    public FilterType getFilterType(int index){
        return mPhotoFilters.get(index).filterType;
    }
}
