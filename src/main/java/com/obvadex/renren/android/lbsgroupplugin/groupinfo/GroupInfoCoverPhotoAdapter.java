/*
 * Supplies square grid cells for a group's cover photos, choosing each cell's look from its
 * photoId. An id of 0 shows an add-cover icon, -2 shows an add icon, and any other id loads the
 * item's mainUrl through the recycling image loader. Cells are sized once from the screen width so
 * four fit per row. Inflated views are reused through a ViewHolder kept in the view's tag.
 */
package com.obvadex.renren.android.lbsgroupplugin.groupinfo;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.img.recycling.LoadOptions;
import com.obvadex.renren.android.img.recycling.RecyclingUtils;
import com.obvadex.renren.android.img.recycling.view.AutoAttachRecyclingImageView;
import com.obvadex.renren.android.lbsgroup.model.GroupCovPhotoModel;
import com.obvadex.renren.android.ui.base.fragment.BaseFragment;
import com.obvadex.renren.android.utils.Variables;

import java.util.ArrayList;
import java.util.List;

public class GroupInfoCoverPhotoAdapter extends BaseAdapter {

    /**
     * The adapter's own list. setData copies into it, so later edits to the caller's list show
     * only after another setData. getData hands out this same list, so changes made through it
     * appear only after notifyDataSetChanged.
     */
    private List<GroupCovPhotoModel> urls = new ArrayList<GroupCovPhotoModel>();
    private BaseFragment fragment;
    private final LoadOptions options = new LoadOptions();
    private int imgSize;

    public GroupInfoCoverPhotoAdapter(BaseFragment fragment) {
        this.fragment = fragment;
        options.imageOnFail = R.drawable.group_album_ic_image_defaul;
        options.stubImage = R.drawable.group_album_ic_image_defaul;
        // The cast applies before the division by 4, so this is integer division: screen width
        // 1080 and density 3 give (1080 - 105) / 4 = 243 pixels per side.
        imgSize = (int) (Variables.screenWidthForPortrait - 35 * Variables.density) / 4;
    }

    public void setData(List<GroupCovPhotoModel> urls) {
        this.urls.clear();
        this.urls.addAll(urls);
        this.notifyDataSetChanged();
    }


    public List<GroupCovPhotoModel> getData() {
        return urls;
    }

    @Override
    public int getCount() {
        return urls.size();
    }

    @Override
    public GroupCovPhotoModel getItem(int position) {
        return urls.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Placeholder tiles return their marker ids, 0 or -2, as item ids.
        return urls.get(position).photoId;
    }

    @Override
    public int getItemViewType(int position) {
        if (urls.get(position).photoId == 0) {
            return 0;
        } else if (urls.get(position).photoId == -2) {
            return 2;
        } else {
            return 1;
        }
    }

    @Override
    public int getViewTypeCount() {
        // Must stay in step with the three values getItemViewType returns, because the list uses
        // them to index its recycle pools.
        return 3;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = View.inflate(fragment.getActivity(), R.layout.group_info_cover_photo_item, null);
            holder = new ViewHolder();
            holder.image = (AutoAttachRecyclingImageView) convertView.findViewById(R.id.img_item);
            ViewGroup.LayoutParams vl = holder.image.getLayoutParams();
            // The size is set only when a cell is first inflated; reused cells keep the size they
            // got then.
            vl.width = imgSize;
            vl.height = imgSize;
            holder.image.setLayoutParams(vl);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        if (getItemViewType(position) == 0) {
            holder.image
                    .setImageDrawable(fragment.getActivity().getResources().getDrawable(R.drawable.icon_add_group_cover_photo));
        } else if (getItemViewType(position) == 2) {
            holder.image
                    .setImageDrawable(fragment.getActivity().getResources().getDrawable(R.drawable.group_info_add_icon));
        } else {
            String url = getItem(position).mainUrl;
            // Anything not starting with http is treated as a local file path and given the file
            // scheme, so the loader reads it from disk.
            if (!url.startsWith("http")) {
                url = RecyclingUtils.Scheme.FILE.wrap(url);
            }
            holder.image.loadImage(url, options, null);
        }
        return convertView;
    }

    private static class ViewHolder {
        AutoAttachRecyclingImageView image;
    }

}
