/*
 * Backs a list of photo stamps in the editor and builds one of three row layouts for each stamp: a
 * fixed library entry, a group entry or a single stamp. Callers fill it with setData, mark the
 * chosen stamp with setStamp and then refresh the list. On each refresh getView compares every
 * group row's stamp to that selection to draw a border, show the expand icon and scale the row. A
 * flag set by setStamp lets only the first rebind after a selection change play the 150 ms scale
 * animation. Refresh calls go to a wrapping adapter when one is registered.
 */
package com.obvadex.renren.android.publisher.photo.stamp.mini;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import androidx.fragment.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.dao.StampDAO;
import com.obvadex.renren.android.img.recycling.view.AutoAttachRecyclingImageView;
import com.obvadex.renren.android.publisher.photo.stamp.Stamp;
import com.obvadex.renren.android.publisher.photo.stamp.StampUtils;
import com.obvadex.renren.android.utils.Methods;

import java.util.ArrayList;
import java.util.List;

public class StampAdapter extends BaseAdapter {

    private static final String TAG = "TagAdapter";
    /**
     * A stamp whose name equals this value is drawn as the library entry row, whatever its group
     * id.
     */
    public static final String STAMP_LIB = "stamp_lib";
    public static final int VIEW_TYPE_LIB = 0;
    public static final int VIEW_TYPE_GROUP = 1;
    public static final int VIEW_TYPE_SINGLE = 2;
    /**
     * Inner padding for each stamp image, computed once by Methods.computePixelsWithDensity from
     * 15.
     */
    private int mPadding;
    private ArrayList<Stamp> mStampList = new ArrayList<>();
    private FragmentActivity mActivity;
    /**
     * When set, notifyDataSetChanged notifies this adapter instead of this one.
     */
    private BaseAdapter mAnimationAdapter;
    private StampDAO mStampDao;
    private Stamp mSelectedStamp;

    /**
     * 用来确定选中贴纸时，才会做动画。
     * 当发生选中状态改变时，调用getView会做动画，等执行完动画后设置为false.
     */
    private boolean isNeedAnimation = false;

    /**
     * Copies the list rather than keeping it, so later changes to the caller's list are not seen;
     * null leaves the adapter empty.
     */
    public void setData(List<Stamp> list) {
        // 更新集合
        mStampList.clear();
        if (list != null) {
            mStampList.addAll(list);
        }

        // 更新状态
        notifyDataSetChanged();
    }

    public StampAdapter(FragmentActivity activity) {
        super();
        this.mActivity = activity;
        mPadding = Methods.computePixelsWithDensity(15);
        mStampDao = new StampDAO();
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
    public int getViewTypeCount() {
        return 4;
    }

    @Override
    public int getItemViewType(int position) {
        Stamp stamp = mStampList.get(position);
        // name must not be null here; a stamp named stamp_lib is the library row, otherwise a
        // nonzero groupId such as 7 makes a group row and 0 makes a single row.
        if (stamp.name.equals(STAMP_LIB)) {
            return VIEW_TYPE_LIB;
        } else if (stamp.groupId != 0) {
            return VIEW_TYPE_GROUP;
        } else {
            return VIEW_TYPE_SINGLE;
        }

    }

    public void setAnimationAdalpter(BaseAdapter adapter) {
        this.mAnimationAdapter = adapter;
    }

    @Override
    public void notifyDataSetChanged() {
        // Only one target is notified: with a wrapper set, observers registered directly on this
        // adapter get no callback.
        if (mAnimationAdapter != null) {
            mAnimationAdapter.notifyDataSetChanged();
        } else {
            super.notifyDataSetChanged();
        }
    }


    /**
     * The flag is set only when the selection really changes, so tapping the selected stamp again
     * does not replay the animation; the caller still has to refresh the list to redraw rows.
     */
    public void setStamp(Stamp stamp) {
        if (mSelectedStamp != null && mSelectedStamp.equals(stamp)) {
            isNeedAnimation = false;
        } else {
            isNeedAnimation = true;
        }
        this.mSelectedStamp = stamp;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder holder;
        int viewType = getItemViewType(position);
        if (view == null) {
            holder = new ViewHolder();
            switch (viewType) {
                case VIEW_TYPE_LIB:
                    view = View.inflate(mActivity, R.layout.photo_edit_lib_stamp_item, null);
                    view.setTag(holder);
                    break;
                case VIEW_TYPE_GROUP:
                    view = View.inflate(mActivity, R.layout.photo_edit_group_stamp_item, null);
                    holder.fl = view.findViewById(R.id.group_stamp_fl);
                    holder.iv = view.findViewById(R.id.group_stamp_iv);
                    // The id stores the position the row last showed. It is compared to detect
                    // reuse.
                    holder.iv.setId(position);
                    holder.ic = view.findViewById(R.id.group_stamp_ic);
                    holder.expand = view.findViewById(R.id.group_stamp_expand_ic);
                    view.setTag(holder);
                    break;
                case VIEW_TYPE_SINGLE:
                    view = View.inflate(mActivity, R.layout.photo_edit_single_stamp_item, null);
                    holder.fl = view.findViewById(R.id.single_stamp_fl);
                    holder.iv = view.findViewById(R.id.single_stamp_iv);
                    holder.iv.setId(position);
                    holder.ic = view.findViewById(R.id.single_stamp_ic);
                    view.setTag(holder);
                    break;
            }
        } else {
            holder = (ViewHolder) view.getTag();
        }
        Stamp stamp = mStampList.get(position);

        // Library rows have nothing to bind, so their holder stays empty and the row returns as
        // inflated.
        if (viewType == VIEW_TYPE_LIB) {
            return view;
        }

        // Hidden first so a recycled row does not keep the previous stamp's icon;
        // setStampRightTopIcon below decides whether to show it.
        holder.ic.setVisibility(View.GONE);
        if (viewType == VIEW_TYPE_GROUP) {
            if (stamp.equals(mSelectedStamp)) {
                holder.fl.setBackgroundResource(R.drawable.publisher_stamp_selected_border);
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.iv.getLayoutParams();
                // These margins are in pixels and leave room for the selection border around the
                // image.
                layoutParams.setMargins(2, 2, 2, 2);
                holder.iv.setLayoutParams(layoutParams);
                holder.expand.setVisibility(View.VISIBLE);

                ObjectAnimator sxAnimator = ObjectAnimator.ofFloat(view, "scaleX", new float[]{1.0f, 0.9f, 1.05f});
                ObjectAnimator syAnimator = ObjectAnimator.ofFloat(view, "scaleY", new float[]{1.0f, 0.9f, 1.05f});
                AnimatorSet set = new AnimatorSet();
                set.playTogether(sxAnimator, syAnimator);
                set.setInterpolator(new DecelerateInterpolator());
                // The flag is cleared by the first selected row bound, so later rebinds of the
                // same selection use zero duration and jump straight to the final 1.05 scale.
                if (isNeedAnimation) {
                    isNeedAnimation = false;
                    set.setDuration(150);
                } else {
                    set.setDuration(0);
                }
                set.start();
            } else {
                holder.fl.setBackgroundColor(mActivity.getResources().getColor(R.color.stamp_list_bg));
                holder.expand.setVisibility(View.GONE);

                // A zero-length animation resets the scale to 1.0, undoing the 1.05 that a
                // recycled view may still carry from being selected.
                ObjectAnimator sxAnimator = ObjectAnimator.ofFloat(view, "scaleX", new float[]{1.05f, 1.0f});
                ObjectAnimator syAnimator = ObjectAnimator.ofFloat(view, "scaleY", new float[]{1.05f, 1.0f});
                AnimatorSet set = new AnimatorSet();
                set.playTogether(sxAnimator, syAnimator);
                set.setInterpolator(new DecelerateInterpolator());
                set.setDuration(0);
                set.start();
            }
        }
        // 调整贴纸图片的缩放
        holder.iv.setPadding(mPadding, mPadding, mPadding, mPadding);
        // 设置右上前缀icon
        StampUtils.setStampRightTopIcon(stamp, holder.ic);
        // 说明被复用了
        if (holder.iv.getId() != position) {
            holder.iv.setImageDrawable(null);
            holder.iv.setId(position);
        }

        holder.iv.loadImage(stamp.tinyUrl);
        return view;
    }

    /**
     * Views looked up once when a row is inflated and kept in the row's tag for reuse.
     */
    private class ViewHolder {
        private View more;
        private View fl;
        private AutoAttachRecyclingImageView iv;
        private AutoAttachRecyclingImageView imageview;
        private ImageView ic;
        private ImageView expand;
        private ImageView vip;
    }

}
