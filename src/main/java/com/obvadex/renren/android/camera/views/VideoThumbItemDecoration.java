/*
 * Sets horizontal gaps for thumbnail items in a RecyclerView. The first item gets only the left
 * edge gap and every other item gets the item gap on its left. The last item also gets the right
 * edge gap, but only when there are more than six thumbnails.
 */
package com.obvadex.renren.android.camera.views;

import android.graphics.Rect;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;

public class VideoThumbItemDecoration extends RecyclerView.ItemDecoration {
    private int leftSpace;
    private int rightSpace;
    private int space;
    private int thumbnailsCount;

    /**
     *
     * @param leftSpace 左边距
     * @param rightSpace    右边距
     * @param space 项间距
     * @param thumbnailsCount   预览缩略图数量
     */
    public VideoThumbItemDecoration(int leftSpace, int rightSpace, int space, int thumbnailsCount) {
        this.leftSpace = leftSpace;
        this.rightSpace = rightSpace;
        this.space = space;
        this.thumbnailsCount = thumbnailsCount;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // A view with no adapter position (-1) falls to the plain item-gap case.
        int itemPosition = parent.getChildAdapterPosition(view);
        if (itemPosition == 0) {
            outRect.left = leftSpace;
            outRect.right = 0;
        } else if ((thumbnailsCount > 6) && (itemPosition == thumbnailsCount -1)) {
            outRect.left = space;
            outRect.right = rightSpace;
        } else {
            outRect.left = space;
            outRect.right = 0;
        }
    }
}
