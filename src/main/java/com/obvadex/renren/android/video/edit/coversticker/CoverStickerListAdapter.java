/*
 * Supplies a fixed list of cover stickers, each group header followed by four stickers, and lets
 * the user select at most one at a time. Each tap toggles the item's mSelected flag, clears the
 * previously selected item, restyles the tapped row through its Holder, and sets or clears the
 * sticker on the attached CoverStickerLayer. The adapter registers itself as the layer's listener,
 * so closing the sticker on the layer also unchecks the last selected row. The last selected row
 * is held weakly and restyled only if it still shows the same item, because list rows are
 * recycled.
 */
package com.obvadex.renren.android.video.edit.coversticker;

import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.StateListDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.img.recycling.view.RoundedImageView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class CoverStickerListAdapter extends BaseAdapter
        implements AdapterView.OnItemClickListener, CoverStickerLayer.StickerEventListener {

	/**
	 * One Holder per inflated row, kept in the view's tag; each row contains both a header part
	 * and an item part, and one of them is shown.
	 */
	private static class Holder {

        RoundedImageView mItemBg;
        View mItemSelectedLayer;
        GradientDrawable mItemSelectedLayerMaskBg;
        FrameLayout mItemLayout;
        TextView mItemTiltle;

        FrameLayout mSplitterLayout;
        GradientDrawable mSplitterBg;
        TextView mSplitterTitle;

		/**
		 * The item bound most recently; uncheckLastItem compares it to detect a row that has been
		 * recycled for another item.
		 */
		private CoverStickerItem mAttachedItem;

		public Holder(View view) {
            mItemLayout = (FrameLayout) view.findViewById(R.id.cover_sticker_list_item);
            mItemTiltle = (TextView) view.findViewById(R.id.cover_sticker_list_item_title);

            mSplitterLayout = (FrameLayout) view.findViewById(R.id.cover_sticker_list_splitter);
            // The splitter's background must be a GradientDrawable so that the group color can be
            // set on it.
            mSplitterBg = (GradientDrawable) mSplitterLayout.getBackground();
            mSplitterTitle = (TextView) view.findViewById(R.id.cover_sticker_list_splitter_title);

            mItemSelectedLayer = view.findViewById(R.id.cover_sticker_list_item_selected_layer);
            mItemBg = (RoundedImageView) view
                    .findViewById(R.id.cover_sticker_list_item_bg);
		}

        private void setSpliter(boolean isSplitter) {
            mItemLayout.setVisibility(isSplitter ? View.GONE : View.VISIBLE);
            mItemTiltle.setVisibility(isSplitter ? View.GONE : View.VISIBLE);
            mSplitterLayout.setVisibility(isSplitter ? View.VISIBLE : View.GONE);
        }

		private void updateView(CoverStickerItem item) {
			mAttachedItem = item;

            // An item without a sticker is shown as a group header.
            setSpliter(item.mCoverSticker == null);
            if (item.mCoverSticker == null) {
                mSplitterTitle.setText(item.mTitle);
                mSplitterBg.setColor(item.mGroupColor);
            } else {
                mItemTiltle.setText(item.mTitle);
                mItemBg.setImageResource(item.mBgResId);
                // Recoloring happens only once the mask has been captured in updateSelectedStatus.
                if (mItemSelectedLayerMaskBg != null) {
                    mItemSelectedLayerMaskBg.setColor(item.mGroupColor);
                }
                updateSelectedStatus(item);
            }
		}

        private void updateSelectedStatus(CoverStickerItem item) {
            mItemSelectedLayer.setSelected(item.mSelected);
            // After setSelected(true) the state list's current drawable is the selected-state
            // layer list; its first layer is kept as the mask and reused for later items.
            if (mItemSelectedLayerMaskBg == null && item.mSelected) {
                StateListDrawable bgSLD = (StateListDrawable) mItemSelectedLayer.getBackground();
                LayerDrawable selectedLD = (LayerDrawable) bgSLD.getCurrent();
                if (selectedLD != null) {
                    mItemSelectedLayerMaskBg = (GradientDrawable) selectedLD.getDrawable(0);
                    mItemSelectedLayerMaskBg.setColor(item.mGroupColor);
                }
            }
            // Selected titles are opaque white; unselected ones use alpha 0x33, about 20% opacity.
            mItemTiltle.setTextColor(item.mSelected ? 0xFFffffff : 0x33ffffff);
        }

	}

    /**
     * -1 means no sticker is selected.
     */
    private int mLastSelectedIndex = -1;
    /**
     * Weak so the adapter does not keep a recycled or detached row alive.
     */
    private WeakReference<View> mLastSelectedView;
	private ArrayList<CoverStickerItem> mStickerItems = new ArrayList<>();
    private CoverStickerLayer mCoverStickerLayer;

    public CoverStickerListAdapter() {
        initLocalCoverStickers();
	}

    /**
     * Groups are added in order: a header in the full group color, then four stickers whose
     * selection mask uses the same hue at alpha 0x77.
     */
    private void initLocalCoverStickers() {
        mStickerItems.add(new CoverStickerItem("F", 0xff0091ff));
        mStickerItems.add(new CoverStickerItem("F1", 0x770091ff, new CoverStickerWithDate(0xff6422d2, 0xff0091ff),
                R.drawable.cover_sticker_list_item_f1));
        mStickerItems.add(new CoverStickerItem("F2", 0x770091ff, new CoverStickerWithDate(0xffffa500, 0xffff2f60),
                R.drawable.cover_sticker_list_item_f2));
        mStickerItems.add(new CoverStickerItem("F3", 0x770091ff, new CoverStickerWithDate(0xffa8a9ad, 0xff242426),
                R.drawable.cover_sticker_list_item_f3));
        mStickerItems.add(new CoverStickerItem("F4", 0x770091ff, new CoverStickerWithDate(0xff2cd5ff, 0xff6422d2),
                R.drawable.cover_sticker_list_item_f4));

        mStickerItems.add(new CoverStickerItem("E", 0xff54c636));
        mStickerItems.add(new CoverStickerItem("E1", 0x7754c636, new CoverStickerWithIcon(
                        R.drawable.cover_sticker_icon_e1, R.drawable.cover_sticker_with_icon_bg_e1),
                        R.drawable.cover_sticker_list_item_e1));
        mStickerItems.add(new CoverStickerItem("E2", 0x7754c636, new CoverStickerWithIcon(
                        R.drawable.cover_sticker_icon_e2, R.drawable.cover_sticker_with_icon_bg_e2),
                        R.drawable.cover_sticker_list_item_e2));
        mStickerItems.add(new CoverStickerItem("E3", 0x7754c636, new CoverStickerWithIcon(
                        R.drawable.cover_sticker_icon_e3, R.drawable.cover_sticker_with_icon_bg_e3),
                        R.drawable.cover_sticker_list_item_e3));
        mStickerItems.add(new CoverStickerItem("E4", 0x7754c636, new CoverStickerWithIcon(
                        R.drawable.cover_sticker_icon_e4, R.drawable.cover_sticker_with_icon_bg_e4),
                        R.drawable.cover_sticker_list_item_e4));

        mStickerItems.add(new CoverStickerItem("M", 0xffff6934));
        mStickerItems.add(new CoverStickerItem("M1", 0x77ff6934, new CoverStickerWithStroke(0xff1452f1),
                R.drawable.cover_sticker_list_item_m1));
        mStickerItems.add(new CoverStickerItem("M2", 0x77ff6934, new CoverStickerWithStroke(0xffff2f60),
                R.drawable.cover_sticker_list_item_m2));
        mStickerItems.add(new CoverStickerItem("M3", 0x77ff6934, new CoverStickerWithStroke(0xff242426),
                R.drawable.cover_sticker_list_item_m3));
        mStickerItems.add(new CoverStickerItem("M4", 0x77ff6934, new CoverStickerWithStroke(0xff6422d2),
                R.drawable.cover_sticker_list_item_m4));
    }

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public int getCount() {
		return mStickerItems.size();
	}

	@Override
	public Object getItem(int position) {
		return mStickerItems.get(position);
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		if (view == null) {
			// A new row is inflated only when no recycled view is given; its Holder is stored in
			// the tag for reuse.
			view = LayoutInflater.from(parent.getContext())
					.inflate(R.layout.cover_sticker_list_item, null);
			view.setTag(new Holder(view));
		}

		Holder holder = (Holder) view.getTag();
		// Rebinding on every call makes a recycled row reflect its current item, including
		// selection.
		holder.updateView(mStickerItems.get(position));

		return view;
	}

    private void updateItemViewSelectedStatus(View parent, CoverStickerItem item) {
        Holder holder = (Holder) parent.getTag();
        holder.updateSelectedStatus(item);
        parent.invalidate();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        CoverStickerItem item = mStickerItems.get(position);
        // Taps on group headers are ignored.
        if (item.mCoverSticker == null) return;

        //清理上次选中的状态
        if (mLastSelectedIndex != position) {
            // Tapping the already selected item skips this step and only toggles it off below.
            uncheckLastItem();
        }

        //更新选中状态
        item.mSelected = !item.mSelected;
        // E.g. F1 at index 1 is selected and F2 at index 2 is tapped: F1 is unchecked, F2 becomes
        // selected and the index becomes 2; tapping F2 again clears it and sets -1.
        mLastSelectedIndex = item.mSelected ? position : -1;
        updateItemViewSelectedStatus(view, item);
        view.invalidate();
        mLastSelectedView = new WeakReference<View>(view);

        if (mCoverStickerLayer != null) {
            if (item.mSelected) {
                mCoverStickerLayer.setSticker(item.mCoverSticker);
            } else {
                // This triggers onStikerCleared, which returns early because the index was already
                // set to -1.
                mCoverStickerLayer.setSticker(null);
            }
        }
    }

    private void uncheckLastItem() {
        // Returns when nothing is selected or the index is out of range.
        if (mLastSelectedIndex < 0 || mLastSelectedIndex >= mStickerItems.size()) return;
        CoverStickerItem lastItem = mStickerItems.get(mLastSelectedIndex);
        // The flag is cleared even if the row is gone, so getView draws the item correctly later.
        lastItem.mSelected = false;
        if (mLastSelectedView != null) {
            View view = mLastSelectedView.get();
            if (view != null) {
                Holder holder = (Holder) view.getTag();
                // A recycled row now showing a different item is left untouched.
                if (holder.mAttachedItem == lastItem) {
                    updateItemViewSelectedStatus(view, lastItem);
                    view.invalidate();
                }
            }
        }
    }

    @Override
    public void onStikerCleared() {
        // Reached when the layer clears its sticker, for example through its close button.
        uncheckLastItem();
    }

    public void setCoverStickerLayer(CoverStickerLayer layer) {
        mCoverStickerLayer = layer;
        // The layer must not be null; the adapter becomes its only event listener.
        mCoverStickerLayer.setEventListener(this);
    }

}
