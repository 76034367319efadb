/*
 * Feeds a list view of organizations, where each row shows a round thumbnail, a name and a check
 * mark. setDataAndNotify copies the caller's items into the adapter's own list, and
 * setSelectedAdminId records which row is checked. getView binds recycled rows through a tag
 * holder. The adapter is also the list's scroll listener: it pauses ImageLoader downloads while
 * the list moves and rebinds the visible rows once scrolling stops. clear drops the list and the
 * context, after which getCount reports zero.
 */
package com.obvadex.renren.android.publisher.Identity;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.img.ImageLoader;
import com.obvadex.renren.android.img.recycling.LoadOptions;
import com.obvadex.renren.android.img.recycling.view.RoundedImageView;
import com.obvadex.renren.android.utils.DisplayUtil;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.utils.Variables;

import java.util.ArrayList;

public class MassOrgAdminAdapter extends BaseAdapter implements OnScrollListener{

    private Context mContext = null;

    private LayoutInflater mLayoutInflater = null;

    /**
     * Handler on the main looper, used to post the rebind after scrolling settles.
     */
    Handler handler = new Handler(Looper.getMainLooper());

    private ArrayList<MassOrgnizationInfo> mDataList = new ArrayList<MassOrgnizationInfo>();

    protected int mAheadPullUpCount = 0;

    /**
     * Id of the checked row. Zero or below means nothing was chosen, and getView then checks the
     * current user's row instead.
     */
    long selectedMassOrgAdminId = -1;

    public MassOrgAdminAdapter(Context context) {
        this.mContext = context;
        mLayoutInflater = LayoutInflater.from(this.mContext);
    }

    /**
     * 设置数据并且更新adapter数据
     */
    public void setDataAndNotify(ArrayList<MassOrgnizationInfo> data) {
        // The list is rebuilt here because clear sets it to null. Items are copied in, so adding
        // or removing items in the caller's list later does not reach the adapter until this is
        // called again.
        if (mDataList == null) {
            mDataList = new ArrayList<MassOrgnizationInfo>();
        }
        mDataList.clear();
        mDataList.addAll(data);
        notifyDataSetChanged();
    }

    /**
     * Only stores the id; the caller must call notifyDataSetChanged for visible rows to show the
     * change.
     */
    public void setSelectedAdminId(long selectedAdminId){
        selectedMassOrgAdminId = selectedAdminId;
    }

    @Override
    public int getCount() {
        return mDataList == null ? 0 : mDataList.size();
    }

    @Override
    public long getItemId(int position) {
        // Row ids are plain positions, so they change whenever the list is reordered.
        return position;
    }

    @Override
    public Object getItem(int position) {
        if (mDataList != null && (position >= 0 && position < mDataList.size())) {
            return mDataList.get(position);
        }
        return null;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (position < 0 || position >= mDataList.size()) {
            return null;
        }
        final MassOrgnizationInfo info = mDataList.get(position);
        DataHolder holder = null;
        // The first use of a row view inflates the layout and caches its children in a DataHolder
        // tag. Recycled views reuse that holder, so every bound value below must be set both ways,
        // not only when true.
        if (convertView == null) {
            convertView = mLayoutInflater.inflate(R.layout.publisher_share_to_mass_org_list_adapter_layout, null);
            holder = new DataHolder();
            holder.checkBox = (ImageView) convertView.findViewById(R.id.share2mass_org_admin_checkbox);
            holder.imgThumbnail = (RoundedImageView)convertView.findViewById(R.id.share2mass_org_admin_head_thumbnail);
            holder.imgThumbnail.setCornerRadius(Methods.computePixelsWithDensity(15));
            holder.txtName = (TextView)convertView.findViewById(R.id.share2mass_org_admin_name);
            convertView.setTag(holder);
        } else {
            holder = (DataHolder) convertView.getTag();
        }
        // For example, with selectedMassOrgAdminId -1 and Variables.user_id 42, only the row with
        // id 42 is checked. With selectedMassOrgAdminId 7, only the row with id 7 is checked, even
        // if a row with id 42 exists.
        if(selectedMassOrgAdminId == info.mMassOrgnizationId) {
            holder.checkBox.setSelected(true);
        } else {
            if(selectedMassOrgAdminId <= 0){
                if(info.mMassOrgnizationId == Variables.user_id) {
                    holder.checkBox.setSelected(true);
                } else {
                    holder.checkBox.setSelected(false);
                }
            } else {
                holder.checkBox.setSelected(false);
            }
        }
        holder.txtName.setText(info.mMassOrgnizationName);
        // A fresh LoadOptions on each bind requests a 30dp square image and shows the album
        // placeholder while loading and on failure.
        LoadOptions loadOption = new LoadOptions();
        loadOption.imageOnFail = R.drawable.group_bg_album_image;
        loadOption.stubImage = R.drawable.group_bg_album_image;
        loadOption.setSize(DisplayUtil.dip2px(30.0f), DisplayUtil.dip2px(30.0f));
        holder.imgThumbnail.loadImage(info.mMassOrgnizationThumbUrl, loadOption, null);
        return convertView;
    }

    private class DataHolder {
        public RoundedImageView imgThumbnail = null;
        public TextView txtName;
        public ImageView checkBox;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // ImageLoader.mIsDownLoad is a static flag, so the state set here is shared by every
        // ImageLoader reader. It is off during fling and touch scroll and on when idle.
        switch (scrollState) {
            case  OnScrollListener.SCROLL_STATE_FLING:
                ImageLoader.mIsDownLoad=false;
                break;
            case  OnScrollListener.SCROLL_STATE_IDLE:
                ImageLoader.mIsDownLoad=true;
                // Posting the rebind makes getView run again after this callback returns, now with
                // downloads on, so rows bound while downloads were off get their thumbnails
                // requested again.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        notifyDataSetChanged();
                    }
                });
                break;
            case  OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                ImageLoader.mIsDownLoad=false;
                break;
            default:
                break;
        }
    }

    /**
     * isRemove is not read. Afterwards getCount returns 0, and a later setDataAndNotify creates a
     * new list, but mContext stays null.
     */
    public void clear(boolean isRemove) {
        if (mDataList != null) {
            mDataList.clear();
            mDataList = null;
        }
        mContext = null;
    }
}
