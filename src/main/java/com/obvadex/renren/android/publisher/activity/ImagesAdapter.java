/*
 * Keeps a set of gray names and renders SendFunc icons from it. addGray and removeGray change the
 * set, then notifyGrayChanged sends a copy to any attached SendBottomSheet and redraws every row.
 * convert uses an ActionsInfo's gray drawable only when that id is nonzero and the item's showText
 * is in the set. Attaching a sheet sends it the current set at once.
 */
package com.obvadex.renren.android.publisher.activity;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.obvadex.renren.android.R;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;

/**
 * Shows only each SendFunc's drawable; its showText is not bound here. Entries named in addGray
 * show their gray drawable (ActionsInfo.gray), and an attached SendBottomSheet is grayed alike.
 */
public class ImagesAdapter extends BaseQuickAdapter<SendFunc,BaseViewHolder>{

    private final HashSet<String> mGray = new HashSet<>();
    private SendBottomSheet mBottomSheet;

    @SuppressWarnings("unchecked")
    public ImagesAdapter(@Nullable List<? extends SendFunc> data) {
        // The unchecked cast lets a list of a SendFunc subtype, such as List<ActionsInfo>, be
        // passed directly.
        super(R.layout.adapter_image, (List<SendFunc>) data);
    }

    public void attachBottomSheet(SendBottomSheet bottomSheet) {
        mBottomSheet = bottomSheet;
        notifyGrayChanged();
    }

    public void addGray(String... names) {
        Collections.addAll(mGray, names);
        notifyGrayChanged();
    }

    public void removeGray(String... names) {
        for (String name : names) {
            mGray.remove(name);
        }
        notifyGrayChanged();
    }

    public boolean isGray(String name) {
        return mGray.contains(name);
    }

    private void notifyGrayChanged() {
        if (mBottomSheet != null) {
            // A copy is passed, so later changes to mGray do not alter the set the sheet received.
            mBottomSheet.notifyGrayChanged(new HashSet<>(mGray));
        }
        notifyDataSetChanged();
    }

    @Override
    protected void convert(BaseViewHolder helper, SendFunc item) {
        int drawable = item.drawable;
        // Items that are not ActionsInfo, or whose gray id is 0, always keep their normal
        // drawable.
        if (item instanceof ActionsInfo && ((ActionsInfo) item).gray != 0 && mGray.contains(item.showText)) {
            drawable = ((ActionsInfo) item).gray;
        }
        helper.setImageResource(R.id.image, drawable);
    }
}
