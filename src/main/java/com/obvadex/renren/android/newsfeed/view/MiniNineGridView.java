/*
 * Lays out up to nine images in a three-by-three grid, extending NineGridView and using its
 * photoItems, mAdapter, mode, columnCount, gridWidth, gridHeight and gridSpacing fields. onMeasure
 * splits the padded inner area into thirds to get the cell size, then measures each child either
 * as one cell or, when mode is 2 and there are fewer than nine children, with the spans set for
 * that count. onLayout asks the adapter for each view and places it from totalWidth, totalHeight
 * and the measured sizes, so it relies on onMeasure having run first. After setHeadMode, drawing
 * of children is clipped to a circle.
 */
package com.obvadex.renren.android.newsfeed.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.obvadex.renren.android.feed.view.NineGridView;
import com.obvadex.renren.android.utils.Methods;

/**
 * 自定义九宫格图片控件
 */

public class MiniNineGridView extends NineGridView {

    /**
     * Inner width and height, meaning spec size minus padding, cached by onMeasure for onLayout
     * and the placement helpers.
     */
    private int totalWidth;
    private int totalHeight;
    /**
     * Set only by setHeadMode and never cleared; makes dispatchDraw clip children to a circle.
     */
    private boolean headMode;

    public MiniNineGridView(Context context) {
        this(context, null);
    }

    public MiniNineGridView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MiniNineGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Replaces the parent's spacing; gridWidth and gridHeight are derived from it on every
        // measure pass.
        gridSpacing = Methods.computePixelsTextSize(1);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);


        // Uses the spec size whatever its mode, so the view takes the full offered width and
        // height.
        totalWidth = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        totalHeight = MeasureSpec.getSize(heightMeasureSpec) - getPaddingTop() - getPaddingBottom();
        // Three cells and two gaps fill each axis: for totalWidth 302 and gridSpacing 1, gridWidth
        // is (302 - 2) / 3 = 100. Integer division can leave up to two pixels over.
        gridWidth = (totalWidth - gridSpacing * 2) / 3;
        gridHeight = (totalHeight - gridSpacing * 2) / 3;

        // The single-cell spec, used unchanged by the plain-grid branch; every mode 2 branch sets
        // its own specs before measuring.
        int childWidthMeasure = MeasureSpec.makeMeasureSpec(gridWidth, MeasureSpec.EXACTLY);
        int childHeightMeasure = MeasureSpec.makeMeasureSpec(gridHeight, MeasureSpec.EXACTLY);
        final int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            // Measuring branches on getChildCount(), while onLayout branches on
            // photoItems.size(). The two must agree, or children are placed with sizes
            // from a different layout.
            if (mode == 2
                    && getChildCount() < 9) {
                // Two images side by side, each half the width less one gap and the full inner
                // height.
                if (getChildCount() == 2) {
                    childWidthMeasure = MeasureSpec.makeMeasureSpec((totalWidth - gridSpacing) / 2, MeasureSpec.EXACTLY);
                    childHeightMeasure = MeasureSpec.makeMeasureSpec(totalHeight, MeasureSpec.EXACTLY);
                    getChildAt(i).measure(childWidthMeasure, childHeightMeasure);
                } else if (getChildCount() == 3) {
                    measureFreshModeThreeChildView(totalWidth, i);
                } else if (getChildCount() == 4) {
                    // Four images in a 2x2 grid, each half the inner width and half the inner
                    // height less one gap.
                    childWidthMeasure = MeasureSpec.makeMeasureSpec(
                            (totalWidth - gridSpacing) / 2, MeasureSpec.EXACTLY);
                    childHeightMeasure = MeasureSpec.makeMeasureSpec(
                            (totalHeight - gridSpacing) / 2, MeasureSpec.EXACTLY);
                    getChildAt(i).measure(childWidthMeasure, childHeightMeasure);
                } else if (getChildCount() == 5) {
                    measureFreshModeFiveChildView(totalWidth, i);
                } else if (getChildCount() == 6) {
                    // Six images: the first spans a 2x2 block of cells plus the gap between them,
                    // and the other five are single cells; with gridWidth 100 and gridSpacing 1
                    // the first is 201 wide.
                    if (i == 0) {
                        childWidthMeasure = MeasureSpec.makeMeasureSpec(gridWidth * 2 + gridSpacing, MeasureSpec.EXACTLY);
                        childHeightMeasure = MeasureSpec.makeMeasureSpec(gridHeight * 2 + gridSpacing, MeasureSpec.EXACTLY);
                    } else {
                        childWidthMeasure = MeasureSpec.makeMeasureSpec(gridWidth, MeasureSpec.EXACTLY);
                        childHeightMeasure = MeasureSpec.makeMeasureSpec(gridHeight, MeasureSpec.EXACTLY);
                    }
                    getChildAt(i).measure(childWidthMeasure, childHeightMeasure);
                } else if (getChildCount() == 7) {
                    measureFreshModeSevenChildView(totalWidth, i);
                } else if (getChildCount() == 8) {
                    measureFreshModeEightChildView(totalWidth, i);
                }
            } else {
                // Plain grid, taken for every child when mode is not 2 or when nine children are
                // present.
                getChildAt(i).measure(childWidthMeasure, childHeightMeasure);
            }
        }
        // Adds the padding back, so the measured size equals the offered spec sizes.
        setMeasuredDimension(totalWidth + getPaddingLeft() + getPaddingRight(), totalHeight + getPaddingTop() + getPaddingBottom());
    }

    /**
     * Three images: child 0 spans the full width and two rows, child 1 spans two columns of the
     * bottom row, and child 2 is one cell; with totalWidth 302, gridWidth 100 and gridSpacing 1
     * the widths are 302, 201 and 100.
     */
    @Override
    protected void measureFreshModeThreeChildView(int totalWidth, int i) {
        int childWidthMeasure = gridWidth;

        int childHeightMeasure = gridHeight;
        if (i == 0) {
            childWidthMeasure = totalWidth;
            childHeightMeasure = gridHeight * 2 + gridSpacing;
        } else if (i == 1) {
            childWidthMeasure = gridWidth * 2 + gridSpacing;
        }
        childWidthMeasure = MeasureSpec.makeMeasureSpec(childWidthMeasure, MeasureSpec.EXACTLY);
        childHeightMeasure = MeasureSpec.makeMeasureSpec(childHeightMeasure, MeasureSpec.EXACTLY);
        getChildAt(i).measure(childWidthMeasure, childHeightMeasure);
    }

    /**
     * Five images: child 0 is one column by two rows, child 1 two columns by one row, children 2
     * and 3 single cells, and child 4 the full width of the bottom row.
     */
    @Override
    protected void measureFreshModeFiveChildView(int totalWidth, int i) {
        int childWidthMeasure = gridWidth;

        int childHeightMeasure = gridHeight;
        if (i == 0) {
            childWidthMeasure = gridWidth * 1;
            childHeightMeasure = gridHeight * 2 + gridSpacing;
        } else if (i == 1) {
            childWidthMeasure = gridWidth * 2 + gridSpacing;
        } else if (i == 4) {
            childWidthMeasure = totalWidth;
            childHeightMeasure = gridHeight;
        }

        childWidthMeasure = MeasureSpec.makeMeasureSpec(childWidthMeasure, MeasureSpec.EXACTLY);
        childHeightMeasure = MeasureSpec.makeMeasureSpec(childHeightMeasure, MeasureSpec.EXACTLY);
        getChildAt(i).measure(childWidthMeasure, childHeightMeasure);
    }

    /**
     * Seven images: child 0 is one column by two rows, child 1 two columns by one row, and all
     * others single cells.
     */
    @Override
    protected void measureFreshModeSevenChildView(int totalWidth, int i) {
        int childWidthMeasure = gridWidth;
        int childHeightMeasure = gridHeight;
        if (i == 0) {
            childHeightMeasure = gridHeight * 2 + gridSpacing;
        } else if (i == 1) {
            childWidthMeasure = gridWidth * 2 + gridSpacing;
        }

        childWidthMeasure = MeasureSpec.makeMeasureSpec(childWidthMeasure, MeasureSpec.EXACTLY);
        childHeightMeasure = MeasureSpec.makeMeasureSpec(childHeightMeasure, MeasureSpec.EXACTLY);
        getChildAt(i).measure(childWidthMeasure, childHeightMeasure);
    }

    /**
     * Eight images: all single cells except the last, which spans two columns plus the gap.
     */
    @Override
    protected void measureFreshModeEightChildView(int totalWidth, int i) {
        int childWidthMeasure = gridWidth;
        int childHeightMeasure = gridHeight;
        if (i == 7) {
            childWidthMeasure = gridWidth * 2 + gridSpacing;
        }
        childWidthMeasure = MeasureSpec.makeMeasureSpec(childWidthMeasure, MeasureSpec.EXACTLY);
        childHeightMeasure = MeasureSpec.makeMeasureSpec(childHeightMeasure, MeasureSpec.EXACTLY);
        getChildAt(i).measure(childWidthMeasure, childHeightMeasure);
    }


    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // With no photo items there is nothing to place.
        if (photoItems == null) {
            return;
        }
        int length = photoItems.size();
        // The adapter null check sits in the loop condition, so with no adapter no child is laid
        // out.
        for (int i = 0; mAdapter != null && i < length; i++) {
            // Hands the current child at i to the adapter and lays out whatever view it returns,
            // using that view's measured size.
            View v = mAdapter.getView(i, getChildAt(i), this);
            int row;
            int column;
            int left;
            int top;
            if (mode == 2 && length < 9) {
                if (length == 2) {//2图
                    //一排有2个图片的时候
                    left = i == 0 ? 0 : (int) (totalWidth - v.getMeasuredWidth());
                    top = 0;

                    v.layout(left, top,
                            left + v.getMeasuredWidth(), top + v.getMeasuredHeight());
                } else if (length == 3) {//3图
                    setThreeChildLayout(v, i);
                } else if (length == 4) {//4图
                    //一排有2个图片的时候
                    row = i / 2;
                    column = i % 2;
                    //因为要算上中间空的一个gridSpacing
                    left = (column) * ((totalWidth - gridSpacing) / 2 + gridSpacing) + getPaddingLeft();
                    top = (row) * ((totalHeight - gridSpacing) / 2 + gridSpacing) + getPaddingTop();

                    v.layout(left, top, left + v.getMeasuredWidth(), top + v.getMeasuredHeight());

                } else if (length == 5) {//5图
                    setFiveChildLayout(v, i);
                } else if (length == 6) {//6图
                    setSixChildLayout(v, i);
                } else if (length == 7) {
                    setSevenChildLayout(v, i);
                } else {
                    // Any other length below nine, including eight, uses the eight-image
                    // placement.
                    setEightChildLayout(v, i);
                }

            } else {
                // Plain grid: index i fills rows left to right using the parent's columnCount, and
                // each child gets the cell size whatever its measured size.
                row = i / columnCount;
                column = i % columnCount;
                left = (column) * (gridWidth + gridSpacing) + getPaddingLeft();
                top = (row) * (gridHeight + gridSpacing) + getPaddingTop();
                v.layout(left, top, left + gridWidth, top + gridHeight);
            }

        }
    }

    /**
     * These helpers place children from 0, 0 without padding and anchor the smaller pieces to the
     * bottom and right edges of the inner area: child 0 top-left, child 1 bottom-left, child 2
     * bottom-right.
     */
    @Override
    protected void setThreeChildLayout(View v, int i) {
        if (i == 0) {
            v.layout(0, 0,
                    v.getMeasuredWidth(), v.getMeasuredHeight());
        } else if (i == 1) {
            v.layout(0, totalHeight - v.getMeasuredHeight(),
                    v.getMeasuredWidth(), totalHeight);
        } else if (i == 2) {
            v.layout(totalWidth - v.getMeasuredWidth(), totalHeight - v.getMeasuredHeight(),
                    totalWidth, totalHeight);
        }
    }

    /**
     * Child 0 top-left, child 1 top-right, children 2 and 3 in the middle and right cells of the
     * middle row, and child 4 across the whole bottom row.
     */
    @Override
    protected void setFiveChildLayout(View v, int i) {
        if (i == 0) {
            v.layout(0, 0,
                    v.getMeasuredWidth(), v.getMeasuredHeight());
        } else if (i == 1) {
            v.layout(totalWidth - v.getMeasuredWidth(), 0,
                    totalWidth, v.getMeasuredHeight());
        } else if (i == 2) {
            v.layout(gridWidth + gridSpacing, gridHeight + gridSpacing,
                    totalWidth - gridSpacing - gridWidth, totalHeight - gridSpacing - gridHeight);
        } else if (i == 3) {
            v.layout(totalWidth - v.getMeasuredWidth(), gridHeight + gridSpacing,
                    totalWidth, totalHeight - gridSpacing - gridHeight);
        } else if (i == 4) {
            v.layout(0, totalHeight - v.getMeasuredHeight(),
                    totalWidth, totalHeight);
        }
    }

    /**
     * Child 0 covers the top-left 2x2 block, children 1 and 2 fill the top two cells of the right
     * column, and children 3 to 5 fill the bottom row from left to right.
     */
    private void setSixChildLayout(View v, int i) {
        if (i == 0) {
            v.layout(0, 0,
                    v.getMeasuredWidth(), v.getMeasuredHeight());
        } else if (i == 1) {
            v.layout(totalWidth - gridWidth, 0,
                    totalWidth, v.getMeasuredHeight());
        } else if (i == 2) {
            v.layout(totalWidth - v.getMeasuredWidth(), gridHeight + gridSpacing,
                    totalWidth, gridHeight + gridSpacing + v.getMeasuredHeight());
        }
        else if (i == 3) {
            v.layout(0, totalHeight - v.getMeasuredHeight(),
                    0 + v.getMeasuredWidth(), totalHeight);
        } else if (i == 4) {
            v.layout(gridWidth + gridSpacing, totalHeight - v.getMeasuredHeight(),
                    gridWidth + gridSpacing + v.getMeasuredWidth(), totalHeight);
        } else {
            v.layout(totalWidth - v.getMeasuredWidth(), totalHeight - v.getMeasuredHeight(),
                    totalWidth, totalHeight);
        }
    }


    /**
     * Keeps the parent's placement, then moves child 1 so it runs from the second column to the
     * right edge of the top row, matching the two-column width measured by
     * measureFreshModeSevenChildView.
     */
    @Override
    protected void setSevenChildLayout(View v, int i) {
        super.setSevenChildLayout(v, i);

        if (i == 1) {
            v.layout(gridWidth + gridSpacing, 0,
                    totalWidth, gridHeight);
        }
    }


    /**
     * Turns on circular clipping; nothing here turns it off or requests a redraw.
     */
    public void setHeadMode() {
        headMode = true;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        if (headMode) {
            Path roundedPath = new Path();
            // The circle's diameter is the longer side, inset by 2 pixels: a 100 by 100 view is
            // clipped to a circle of radius 48 centred at 50, 50.
            int size = getWidth() > getHeight() ? getWidth() : getHeight();

            float radius = size / 2f;
            roundedPath.addCircle(getWidth() / 2f, getHeight() / 2f, radius - 2, Path.Direction.CW);
            canvas.clipPath(roundedPath);
        }
        super.dispatchDraw(canvas);
    }
}
