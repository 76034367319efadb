/*
 * Feeds the grid of one category page with fixed 72dp stamp cells and routes taps by category id.
 * Ids -1, -2 and 0 each have their own handler, and all other ids share one. The -1 handler always
 * treats the tapped stamp as downloaded. The others either act on the stamp's status when
 * setGroupFragment(true) was called, or by default open a MiniStampGroupFragment for the stamp's
 * group. After any tap the top back stack entry, if there is one, is popped.
 */
package com.obvadex.renren.android.publisher.photo.stamp.mini;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.img.recycling.view.AutoAttachRecyclingImageView;
import com.obvadex.renren.android.publisher.photo.StampCategoryInfo;
import com.obvadex.renren.android.publisher.photo.UploadImageUtil;
import com.obvadex.renren.android.publisher.photo.stamp.OnClickStampListener;
import com.obvadex.renren.android.publisher.photo.stamp.Stamp;
import com.obvadex.renren.android.publisher.photo.stamp.StampUtils;
import com.obvadex.renren.android.statisticsLog.OpLog;
import com.obvadex.renren.android.utils.DisplayUtil;
import com.obvadex.renren.android.utils.Variables;

import java.util.List;

public class MiniStampGroupPageAdapter extends BaseAdapter
        implements OnClickStampListener, AdapterView.OnItemClickListener {
    private List<Stamp> mStampList;
    private LayoutInflater mInflater;
    /**
     * One shared square 72dp layout, applied to each newly inflated cell in getView.
     */
    private AbsListView.LayoutParams mParams;

    private FragmentActivity mActivity;
    private StampCategoryInfo mCategoryInfo;
    private boolean mIsGroupFragment;//当前是否是贴图组Fragment

    public MiniStampGroupPageAdapter(FragmentActivity activity, StampCategoryInfo categoryInfo,
            List<Stamp> stamps) {
        this.mActivity = activity;
        this.mCategoryInfo = categoryInfo;
        this.mStampList = stamps;
        int width = (Variables.screenWidthForPortrait - DisplayUtil.dip2px(8) * 5) / 4;
        mParams = new AbsListView.LayoutParams(DisplayUtil.dip2px(72),
                DisplayUtil.dip2px(72));
        mInflater = LayoutInflater.from(activity);
    }

    /**
     * Decides what hot, theme and normal taps do: false, the default, opens the group overlay;
     * true acts on the stamp by its status. Set it before taps arrive.
     */
    public void setGroupFragment(boolean isGroupFragment) {
        mIsGroupFragment = isGroupFragment;
    }

    @Override
    public int getCount() {
        return mStampList.size();
    }

    @Override
    public Stamp getItem(int position) {
        return mStampList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final MiniStampGroupPageItemHolder holder;
        // The holder lookups and the layout params are applied once per inflated view; recycled
        // views reuse the tagged holder.
        if (convertView == null) {
            holder = new MiniStampGroupPageItemHolder();
            convertView = mInflater.inflate(R.layout.mini_stamp_group_page_item, null);
            holder.mini_stamp_item = (AutoAttachRecyclingImageView) convertView
                    .findViewById(R.id.mini_stamp_item);
            holder.mini_stamp_icon_item = (ImageView) convertView.findViewById(R.id.mini_stamp_ic);
            convertView.setLayoutParams(mParams);
            convertView.setTag(holder);
        } else {
            holder = (MiniStampGroupPageItemHolder) convertView.getTag();
        }
        Stamp stamp = getItem(position);
        holder.mini_stamp_item.loadImage(stamp.tinyUrl);
        StampUtils.setStampRightTopIcon(stamp, holder.mini_stamp_icon_item);
        return convertView;
    }


    @Override
    public void clickWhenDownloading(Stamp stamp) {
    }

    @Override
    public void clickWhenUndownloaded(Stamp stamp) {
        // The fourth argument is true only for a stamp with vip 1 when UploadImageUtil.isVip() is
        // false.
        StampUtils.loadFromDbOrNet(true, stamp, this, stamp.vip == 1 && !(UploadImageUtil.isVip()), mActivity);
    }

    @Override
    public void clickWhenDownloaded(Stamp stamp) {
        // Broadcasts the stamp change, refreshes its insert time and submits an OpLog event, with
        // no status check.
        StampUtils.sendStampChangedCast(stamp);
        StampUtils.updateInsertTime(stamp);
        OpLog.For("Cm").lp("Ca").submit();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Ids -1, -2 and 0 select special handlers; every other id, positive or negative, uses the
        // normal handler.
        if (-1 == mCategoryInfo.categoryId) {//常用
            onOftenItemClick(parent, view, position, id);
        } else if (-2 == mCategoryInfo.categoryId) {//热门
            onHotItemClick(parent, view, position, id);
        } else if (0 == mCategoryInfo.categoryId) {//主题
            onThemeItemClick(parent, view, position, id);
        } else {//普通分类
            onNormalCategoryItemClick(parent, view, position, id);
        }
        //点击贴图关闭Fragment
        FragmentManager fragmentManager = mActivity.getSupportFragmentManager();
        if (fragmentManager.getBackStackEntryCount() > 0) {
            fragmentManager.popBackStack();
        }
    }

    /**
     * Always calls clickWhenDownloaded, ignoring both the stamp's status and mIsGroupFragment.
     */
    public void onOftenItemClick(AdapterView<?> parent, View view, int position, long id) {
        Stamp stamp = getItem(position);
        clickWhenDownloaded(stamp);
    }

    /**
     * The hot, theme and normal handlers share one rule. Inside the group overlay, status 1 goes
     * to clickWhenUndownloaded, 3 goes to clickWhenDownloaded, and other values do nothing;
     * outside it, the stamp's group opens.
     */
    public void onHotItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (mIsGroupFragment) {
            Stamp stamp = getItem(position);
            switch (stamp.status) {
                case 1:
                    clickWhenUndownloaded(stamp);
                    break;
                case 3:
                    clickWhenDownloaded(stamp);
                    break;
            }
        } else {
            showGroupFragment(position);
        }
    }

    public void onThemeItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (mIsGroupFragment) {
            Stamp stamp = getItem(position);
            switch (stamp.status) {
                case 1:
                    clickWhenUndownloaded(stamp);
                    break;
                case 3:
                    clickWhenDownloaded(stamp);
                    break;
            }
        } else {
            showGroupFragment(position);
        }
    }

    public void onNormalCategoryItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (mIsGroupFragment) {
            Stamp stamp = getItem(position);
            switch (stamp.status) {
                case 1:
                    clickWhenUndownloaded(stamp);
                    break;
                case 3:
                    clickWhenDownloaded(stamp);
                    break;
            }
        } else {
            showGroupFragment(position);
        }
    }

    /**
     * 显示贴图组Fragment
     */
    private void showGroupFragment(int position) {
        // The tapped stamp supplies the group id. A group id of 0 makes the new fragment show only
        // this stamp, and a positive id makes it load the whole group.
        Stamp singleStamp = getItem(position);
        FragmentManager fragmentManager = mActivity.getSupportFragmentManager();
        MiniStampGroupFragment fragment = MiniStampGroupFragment.newInstance(
                mCategoryInfo, singleStamp.groupId, singleStamp);
        // Adding to R.id.input_fl with addToBackStack lets the fragment's own popBackStack calls
        // remove it; that container must exist in mActivity's layout.
        fragmentManager.beginTransaction().add(R.id.input_fl, fragment)
                .addToBackStack(null).commit();
    }

    public final class MiniStampGroupPageItemHolder {
        private AutoAttachRecyclingImageView mini_stamp_item;
        private ImageView mini_stamp_icon_item;
    }

}
