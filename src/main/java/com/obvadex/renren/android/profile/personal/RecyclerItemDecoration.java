/*
 * Spaces out photo items in a RecyclerView: only item views with the photo-detail id get half of
 * itemSpace on every side, so two neighbours end up a full itemSpace apart.
 */
package com.obvadex.renren.android.profile.personal;

import android.graphics.Rect;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;

import com.obvadex.renren.android.R;

public class RecyclerItemDecoration extends RecyclerView.ItemDecoration {

    private int itemSpace;
    private int itemNum;

    public RecyclerItemDecoration(int itemSpace,int itemNum){
        this.itemSpace = itemSpace;
        this.itemNum = itemNum;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        // Other views keep the offsets set by super. With itemSpace 10, each side gets 5 and
        // neighbours are 10 apart; with 7, integer division gives 3 per side and 6 between.
        if (view.getId() == R.id.iv_photo_detail_item_layout) {
            outRect.top = itemSpace / 2;
            outRect.bottom = itemSpace / 2;
            outRect.left = itemSpace / 2;
            outRect.right = itemSpace / 2;
        }
    }
}
