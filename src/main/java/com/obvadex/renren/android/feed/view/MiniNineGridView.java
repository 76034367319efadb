/*
 * Arranges child views in a grid of three columns by three rows whose cell size comes from this
 * view's own measured size. onMeasure stores the content size without padding in totalWidth and
 * totalHeight and derives gridWidth and gridHeight from it; onLayout and the layout helpers reuse
 * those fields, so they rely on onMeasure having run first. When mode is 2 and there are fewer
 * than nine children, per-count helpers give some children two-cell or full-width spans so the
 * tiles fill all nine cells. Otherwise each child takes one cell. In head mode, drawing is clipped
 * to a circle.
 */
package com.obvadex.renren.android.feed.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.obvadex.renren.android.utils.Methods;

/**
 * 缩小版的九宫格，宽高均按3x3网格划分；mode为2且子view少于9个时使用特殊排布
 */
public class MiniNineGridView extends NineGridView {

    /**
     * Set only by setHeadMode; read in dispatchDraw.
     */
    private boolean headMode;
    /**
     * Content width without padding, stored in onMeasure for the layout code.
     */
    private int totalWidth;
    private int totalHeight;

    public MiniNineGridView(Context context) {
        this(context, null);
    }

    public MiniNineGridView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MiniNineGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Cell gap is the pixel value Methods.computePixelsTextSize returns for 1, replacing
        // whatever the parent constructor set.
        gridSpacing = Methods.computePixelsTextSize(1);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Content area without padding; the special layouts place children against these edges.
        totalWidth = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        totalHeight = MeasureSpec.getSize(heightMeasureSpec) - getPaddingTop() - getPaddingBottom();

        // Three cells and two gaps per axis: a width of 300 with spacing 3 gives (300 - 6) / 3 =
        // 98, and integer division drops any remainder.
        gridWidth = (totalWidth - gridSpacing * 2) / 3;
        gridHeight = (totalHeight - gridSpacing * 2) / 3;

        int childWidthMeasureSpec = MeasureSpec.makeMeasureSpec(gridWidth, MeasureSpec.EXACTLY);
        int childHeightMeasureSpec = MeasureSpec.makeMeasureSpec(gridHeight, MeasureSpec.EXACTLY);

        final int count = getChildCount();
        for (int i = 0; i < count; i++) {
            // The special case is chosen by child count, and each branch measures child i by its
            // own rule.
            if(mode == 2 && getChildCount() < 9) {
                if(getChildCount() == 2){
                    // Two children split the width into halves at the full height: (300 - 3) / 2 =
                    // 148 each with the numbers above.
                    childWidthMeasureSpec = MeasureSpec.makeMeasureSpec((totalWidth - gridSpacing) / 2, MeasureSpec.EXACTLY);
                    childHeightMeasureSpec = MeasureSpec.makeMeasureSpec(totalHeight, MeasureSpec.EXACTLY);
                    getChildAt(i).measure(childWidthMeasureSpec,childHeightMeasureSpec);
                } else if(getChildCount() == 3){
                    measureFreshModeThreeChildView(totalWidth,i);
                } else if(getChildCount() == 4){
                    // Four children form a 2x2 grid of half-size tiles.
                    childWidthMeasureSpec = MeasureSpec.makeMeasureSpec((totalWidth - gridSpacing) / 2, MeasureSpec.EXACTLY);
                    childHeightMeasureSpec = MeasureSpec.makeMeasureSpec((totalHeight - gridSpacing) / 2, MeasureSpec.EXACTLY);
                    getChildAt(i).measure(childWidthMeasureSpec,childHeightMeasureSpec);
                } else if(getChildCount() == 5){
                    measureFreshModeFiveChildView(totalWidth,i);
                } else if(getChildCount() == 6){
                    // With six children, child 0 covers a 2x2 block, 98 * 2 + 3 = 199 wide with
                    // the numbers above, and the other five are single cells, 4 + 5 = 9 cells.
                    if(i == 0){
                        childWidthMeasureSpec = MeasureSpec.makeMeasureSpec(gridWidth * 2 + gridSpacing, MeasureSpec.EXACTLY);
                        childHeightMeasureSpec = MeasureSpec.makeMeasureSpec(gridHeight * 2 + gridSpacing, MeasureSpec.EXACTLY);
                    } else {
                        childWidthMeasureSpec = MeasureSpec.makeMeasureSpec(gridWidth, MeasureSpec.EXACTLY);
                        childHeightMeasureSpec = MeasureSpec.makeMeasureSpec(gridHeight, MeasureSpec.EXACTLY);
                    }
                    getChildAt(i).measure(childWidthMeasureSpec,childHeightMeasureSpec);
                } else if(getChildCount() == 7){
                    measureFreshModeSevenChildView(totalWidth,i);
                } else if(getChildCount() == 8){
                    measureFreshModeEightChildView(totalWidth,i);
                }
            } else {
                // Default: every child gets exactly one grid cell.
                getChildAt(i).measure(childWidthMeasureSpec, childHeightMeasureSpec);
            }
        }
        // Reports the full requested size, padding included, whatever the child count.
        setMeasuredDimension(totalWidth + getPaddingLeft() + getPaddingRight(), totalHeight + getPaddingTop() + getPaddingBottom());
    }

    /**
     * 3个子view：index 0占满宽度、高两格，index 1宽两格，其余为单格
     */
    @Override
    protected void measureFreshModeThreeChildView(int totalWidth,int index){
        int modeFreshchildWidthMeasureSpec = gridWidth;
        int modeFreshchildHeightMeasureSpec = gridHeight;

        // Index 0 takes totalWidth rather than three cells plus gaps, so it also covers any
        // remainder pixels; the tiles use 6 + 2 + 1 = 9 cells.
        if(index == 0){
            modeFreshchildHeightMeasureSpec = gridHeight * 2 + gridSpacing;
            modeFreshchildWidthMeasureSpec = totalWidth;
        } else if(index == 1){
            modeFreshchildWidthMeasureSpec = gridWidth * 2 + gridSpacing;
            modeFreshchildHeightMeasureSpec = gridHeight;
        }

        int childWidthMeasureSpec = MeasureSpec.makeMeasureSpec(modeFreshchildWidthMeasureSpec, MeasureSpec.EXACTLY);
        int childHeightMeasureSpec = MeasureSpec.makeMeasureSpec(modeFreshchildHeightMeasureSpec, MeasureSpec.EXACTLY);
        getChildAt(index).measure(childWidthMeasureSpec,childHeightMeasureSpec);
    }


    /**
     * 5个子view：index 0高两格，index 1宽两格，index 4占满宽度，其余为单格
     */
    @Override
    protected void measureFreshModeFiveChildView(int totalWidth,int index){
        int modeFreshchildWidthMeasureSpec = gridWidth;
        int modeFreshchildHeightMeasureSpec = gridHeight;
        // Cells used: 2 + 2 + 1 + 1 + 3 = 9, with index 4 spanning the whole bottom row.
        if(index == 0){
            modeFreshchildWidthMeasureSpec = gridWidth;
            modeFreshchildHeightMeasureSpec = gridHeight * 2 + gridSpacing;
        } else if(index == 1){
            modeFreshchildWidthMeasureSpec = gridWidth * 2 + gridSpacing;
            modeFreshchildHeightMeasureSpec = gridHeight;
        } else if(index == 4){
            modeFreshchildWidthMeasureSpec = totalWidth;
            modeFreshchildHeightMeasureSpec = gridHeight;
        }

        int childWidthMeasureSpec = MeasureSpec.makeMeasureSpec(modeFreshchildWidthMeasureSpec, MeasureSpec.EXACTLY);
        int childHeightMeasureSpec = MeasureSpec.makeMeasureSpec(modeFreshchildHeightMeasureSpec, MeasureSpec.EXACTLY);
        getChildAt(index).measure(childWidthMeasureSpec,childHeightMeasureSpec);
    }


    /**
     * 7个子view：index 0高两格，index 1宽两格，其余为单格
     */
    @Override
    protected void measureFreshModeSevenChildView(int totalWidth, int index) {
        int modeFreshchildWidthMeasureSpec = gridWidth;
        int modeFreshchildHeightMeasureSpec = gridHeight;
        // Cells used: 2 + 2 + 5 single cells = 9.
        if(index == 0) {
            modeFreshchildHeightMeasureSpec = gridHeight * 2 + gridSpacing;
        } else if(index == 1) {
            modeFreshchildWidthMeasureSpec = gridWidth * 2 + gridSpacing;
        }

        int childWidthMeasureSpec = MeasureSpec.makeMeasureSpec(modeFreshchildWidthMeasureSpec, MeasureSpec.EXACTLY);
        int childHeightMeasureSpec = MeasureSpec.makeMeasureSpec(modeFreshchildHeightMeasureSpec, MeasureSpec.EXACTLY);
        getChildAt(index).measure(childWidthMeasureSpec,childHeightMeasureSpec);
    }


    /**
     * 8个子view：index 7宽两格，其余为单格
     */
    @Override
    protected void measureFreshModeEightChildView(int totalWidth,int index){
        int modeFreshchildWidthMeasureSpec = gridWidth;
        int modeFreshchildHeightMeasureSpec = gridHeight;
        // Seven single cells plus one double cell fill the nine cells.
        if(index == 7) {
            modeFreshchildWidthMeasureSpec = gridWidth * 2 + gridSpacing;
        }

        int childWidthMeasureSpec = MeasureSpec.makeMeasureSpec(modeFreshchildWidthMeasureSpec, MeasureSpec.EXACTLY);
        int childHeightMeasureSpec = MeasureSpec.makeMeasureSpec(modeFreshchildHeightMeasureSpec, MeasureSpec.EXACTLY);
        getChildAt(index).measure(childWidthMeasureSpec,childHeightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Without items nothing is laid out, and children keep their earlier positions.
        if(photoItems == null){
            return;
        }
        int childrenCount = photoItems.size();
        // A null adapter ends the loop at once; getView receives the existing child at i to reuse,
        // and the view it returns is the one positioned.
        for(int i = 0;mAdapter != null && i < childrenCount;i++){
            View childrenView = mAdapter.getView(i,getChildAt(i),MiniNineGridView.this);
            // Chosen by photoItems size, which must match the child count onMeasure used so that
            // each view holds the span measured for the same case.
            if(mode == 2 && childrenCount < 9) {
                if(childrenCount == 2){
                    // First child at the left edge, second flush with the right edge, which leaves
                    // the spacing gap between them.
                    int childrenLeftX = i == 0 ? 0 : totalWidth - childrenView.getMeasuredWidth();
                    int childrenTopY = 0;
                    int childrenRightX = childrenLeftX + childrenView.getMeasuredWidth();
                    int childrenBottomY = childrenTopY + childrenView.getMeasuredHeight();
                    childrenView.layout(childrenLeftX, childrenTopY, childrenRightX, childrenBottomY);
                } else if(childrenCount == 3){
                    setThreeChildLayout(childrenView,i);
                } else if(childrenCount == 4){
                    // For example i = 3 gives row 1, column 1, and left = (297 / 2 + 3) = 151 plus
                    // left padding with the numbers above.
                    int rowNum = i / 2;
                    int columnNum = i % 2;
                    int childrenLeftX = columnNum * ((totalWidth - gridSpacing) / 2 + gridSpacing) + getPaddingLeft();
                    int childrenTopY = rowNum * ((totalHeight - gridSpacing) / 2 + gridSpacing) + getPaddingTop();
                    int childrenRightX = childrenLeftX + childrenView.getMeasuredWidth();
                    int childrenBottomY = childrenTopY + childrenView.getMeasuredHeight();
                    childrenView.layout(childrenLeftX, childrenTopY, childrenRightX, childrenBottomY);
                } else if(childrenCount == 5){
                    setFiveChildLayout(childrenView,i);
                } else if(childrenCount == 6){
                    setSixChildLayout(childrenView,i);
                } else if(childrenCount == 7) {
                    setSevenChildLayout(childrenView,i);
                } else {
                    // Count 8 lands here, as does any other count below nine that is not matched
                    // above.
                    setEightChildLayout(childrenView,i);
                }
            } else {
                // With columnCount 3, i = 4 gives row 1, column 1, and left = 98 + 3 + left
                // padding.
                int rowNum = i / columnCount;
                int columnNum = i % columnCount;
                int childrenLeftX = columnNum * (gridWidth + gridSpacing) + getPaddingLeft();
                int childrenTopY = rowNum * (gridHeight + gridSpacing) + getPaddingTop();
                // Right and bottom come from the grid size, not from the child's measured size.
                int childrenRightX = childrenLeftX + gridWidth;
                int childrenBottomY = childrenTopY + gridHeight;
                childrenView.layout(childrenLeftX, childrenTopY, childrenRightX, childrenBottomY);
            }
        }
    }

    @Override
    protected void setThreeChildLayout(View childrenView, int i) {
        // Index 0 fills the top two rows, index 1 sits at the bottom left, and index 2 takes the
        // bottom-right corner.
        if(i == 0) {
            childrenView.layout(0, 0, childrenView.getMeasuredWidth(),childrenView.getMeasuredHeight());
        } else if(i == 1){
            childrenView.layout(0, totalHeight - childrenView.getMeasuredHeight(), childrenView.getMeasuredWidth(), totalHeight);
        } else if(i == 2) {
            childrenView.layout(totalWidth - childrenView.getMeasuredWidth(), totalHeight - childrenView.getMeasuredHeight(), totalWidth, totalHeight);
        }
    }

    @Override
    protected void setFiveChildLayout(View childrenView, int i) {
        if(i == 0){
            childrenView.layout(0,0,childrenView.getMeasuredWidth(),childrenView.getMeasuredHeight());
        } else if(i == 1){
            childrenView.layout(totalWidth - childrenView.getMeasuredWidth(),0, totalWidth,childrenView.getMeasuredHeight());
        } else if(i == 2){
            // Index 2 is the centre cell, found by stepping one cell and gap in from each edge;
            // index 3 is the right cell of the middle row.
            childrenView.layout(gridWidth + gridSpacing,gridHeight + gridSpacing, totalWidth - gridSpacing - gridWidth,totalHeight - gridSpacing - gridHeight);
        } else if(i == 3){
            childrenView.layout(totalWidth - childrenView.getMeasuredWidth(),gridHeight + gridSpacing, totalWidth, totalHeight - gridSpacing - gridHeight);
        } else if(i == 4){
            childrenView.layout(0,totalHeight - childrenView.getMeasuredHeight(), totalWidth,totalHeight);
        }
    }

    private void setSixChildLayout(View childrenView, int i) {
        // Index 0 is the top-left 2x2 block, index 1 the top-right cell, index 2 the right middle
        // cell, and indexes 3 to 5 the bottom row from left to right.
        if (i == 0) {
            childrenView.layout(0, 0, childrenView.getMeasuredWidth(), childrenView.getMeasuredHeight());
        } else if (i == 1) {
            childrenView.layout(totalWidth - gridWidth, 0, totalWidth, childrenView.getMeasuredHeight());
        } else if (i == 2) {
            childrenView.layout(totalWidth - childrenView.getMeasuredWidth(), gridHeight + gridSpacing, totalWidth, gridHeight + gridSpacing + childrenView.getMeasuredHeight());
        } else if (i == 3) {
            childrenView.layout(0, totalHeight - childrenView.getMeasuredHeight(), childrenView.getMeasuredWidth(), totalHeight);
        } else if (i == 4) {
            childrenView.layout(gridWidth + gridSpacing, totalHeight - childrenView.getMeasuredHeight(), gridWidth + gridSpacing + childrenView.getMeasuredWidth(), totalHeight);
        } else {
            childrenView.layout(totalWidth - childrenView.getMeasuredWidth(), totalHeight - childrenView.getMeasuredHeight(), totalWidth, totalHeight);
        }
    }

    @Override
    protected void setSevenChildLayout(View childrenView, int i) {
        // The parent places every child first, and only index 1 is then moved here.
        super.setSevenChildLayout(childrenView, i);
        // index 1占据第一行从第二格到右边缘的位置
        if(i == 1){
            childrenView.layout(gridWidth + gridSpacing, 0, totalWidth, gridHeight);
        }
    }

    /**
     * Only turns the mode on; nothing in this class turns it off.
     */
    public void setHeadMode () {
        this.headMode = true;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        if (headMode) {
           // 头像模式下裁剪为圆形
           Path mPath = new Path();
           // The circle uses the larger side: a 100 x 80 view is clipped to radius 50 - 2 = 48
           // around (50, 40), so children drawn by super.dispatchDraw are cut to that circle.
           float radius = getWidth() > getHeight() ? getWidth() : getHeight();
           mPath.addCircle(getWidth() / 2.0F, getHeight() / 2.0F, radius / 2 - 2, Path.Direction.CW);
           canvas.clipPath(mPath);
        }
        super.dispatchDraw(canvas);
    }
}
