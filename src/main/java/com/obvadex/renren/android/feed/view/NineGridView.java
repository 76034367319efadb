/*
 * Lays out photo views either as a uniform grid of square cells or, in MODE_FRESH with 3, 5, 7 or
 * 8 photos, as mosaic patterns where one or two cells span several grid slots. setAdapter is the
 * entry point: it trims the adapter's photo list, computes rows and columns in initViewCount, adds
 * or removes child views to match the count, then requests layout and binds each child through the
 * adapter. onMeasure derives the square cell size from the available width and the column count,
 * and onLayout asks the adapter for each child view again before placing it. Children come from
 * obtainView, which keeps one view per position in activeViews for reuse as the adapter's convert
 * view.
 */
package com.obvadex.renren.android.feed.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.feed.adapter.NineGridViewAdapter;
import com.obvadex.renren.android.photo.model.PhotoItem;
import com.obvadex.renren.android.utils.Methods;

import java.util.Arrays;
import java.util.List;

public class NineGridView extends ViewGroup {

    /**
     * Upper limit on photos shown; setAdapter truncates longer lists to this many when it is
     * positive, and the constructor sizes activeViews from it.
     */
    protected int maxImageSize = 9;
    /**
     * 图片间的间距
     */
    protected int gridSpacing = Methods.computePixelsWithDensity(2);
    /**
     * Photo list currently shown, already truncated; null until the first setAdapter that gets
     * through, and onLayout treats null as nothing to place.
     */
    protected List<PhotoItem> photoItems;
    /**
     * Cell size in pixels, computed in onMeasure as a square and reused by onLayout and the
     * fresh-mode measure helpers; it keeps its previous value when there are no photos.
     */
    protected int gridHeight;
    protected int gridWidth;
    /**
     * Set by initViewCount before measuring; onMeasure divides by columnCount only when photoItems
     * is non-empty, by which point it has been set to 2 or 3.
     */
    protected int rowCount;
    protected int columnCount;
    private OnItemClickListener onItemClickListener;
    protected NineGridViewAdapter mAdapter;
    /**
     * Per-position cache of views handed out by obtainView, offered back to the adapter as convert
     * views.
     */
    private View[] activeViews;

    /**
     * MODE_GRID always uses uniform cells; MODE_FRESH switches to mosaic patterns for 3, 5, 7 and
     * 8 photos and uses the grid otherwise.
     */
    public static final int MODE_GRID = 1;
    public static final int MODE_FRESH = 2;
    protected int mode = MODE_GRID;

    public NineGridView(Context context) {
        this(context, null);
    }

    public NineGridView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NineGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Attributes are read by position: index 0 fills the spacing dimension, 1 the max count
        // and 2 the mode, each falling back to the current field value.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.NineGridView);
        gridSpacing = (int) ta.getDimension(0, gridSpacing);
        maxImageSize = ta.getInt(1, maxImageSize);
        mode = ta.getInt(2, mode);
        ta.recycle();
        // Allocated after the attributes are read so the cache matches a configured max count.
        activeViews = new View[maxImageSize];
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Only the width spec's size is used; the height comes from the row count, not from the
        // height spec.
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int contentWidth = widthSize - getPaddingLeft() - getPaddingRight();
        int finalWidth = widthSize;
        // With no photos the view measures to the full width and zero height.
        int finalHeight = 0;
        if (photoItems != null
                && photoItems.size() > 0) {
            // Example: width 1080, no padding, spacing 6 and three columns give cells of (1080 -
            // 12) / 3 = 356; integer division can leave pixels over, so finalWidth is rebuilt from
            // the cell size rather than taken from widthSize.
            gridHeight = gridWidth = (contentWidth - gridSpacing * (columnCount - 1)) / columnCount;
            finalWidth = gridWidth * columnCount + gridSpacing * (columnCount - 1)
                    + getPaddingLeft() + getPaddingRight();
            // Two rows of 356 with spacing 6 give 718 plus vertical padding.
            finalHeight = gridHeight * rowCount + gridSpacing * (rowCount - 1)
                    + getPaddingTop() + getPaddingBottom();
        }
        //每个格子的大小
        int childWidthMeasureSpec = MeasureSpec.makeMeasureSpec(gridWidth, MeasureSpec.EXACTLY);
        // Cells are square, so one exact spec serves both dimensions.
        int childHeightMeasureSpec = childWidthMeasureSpec;
        int childrenCount = getChildCount();
        for (int i = 0; i < childrenCount; i++) {
            // Fresh-mode child counts 3, 5, 7 and 8 size each child through a helper; other
            // counts, and all of MODE_GRID, give every child one square cell.
            if (mode == MODE_FRESH && (getChildCount() == 3 || getChildCount() == 5 || getChildCount() == 7 || getChildCount() == 8)) {
                if (getChildCount() == 3) {
                    measureFreshModeThreeChildView(
                            contentWidth,
                            i
                    );
                } else if (getChildCount() == 5) {
                    measureFreshModeFiveChildView(
                            contentWidth,
                            i
                    );
                } else if (getChildCount() == 7) {
                    measureFreshModeSevenChildView(
                            contentWidth,
                            i
                    );
                } else if (getChildCount() == 8) {
                    measureFreshModeEightChildView(
                            contentWidth,
                            i
                    );
                }
                continue;
            }
            View childView = getChildAt(i);
            childView.measure(childWidthMeasureSpec, childHeightMeasureSpec);
        }
        setMeasuredDimension(finalWidth, finalHeight);
    }

    /**
     * Three children: child 0 is two thirds of the width after one gap and two cells plus a gap
     * tall; the others come out one square cell, since (2 * gridHeight + gridSpacing -
     * gridSpacing) / 2 is gridHeight.
     */
    protected void measureFreshModeThreeChildView(int contentWidth, int i) {

        int finalHeight = 0;
        int finalWidth = 0;
        int freshModechildWidthMeasureSpec = 0;
        int freshModechildHeightMeasureSpec = 0;
        finalHeight = (gridHeight * 2 + gridSpacing);
        if (i == 0) {
            finalWidth = (int) ((contentWidth - gridSpacing) * (2.0f / 3.0f));
            freshModechildWidthMeasureSpec = finalWidth;
            freshModechildHeightMeasureSpec = finalHeight;
        } else {
            finalWidth = gridWidth;
            finalHeight = (int) ((finalHeight - gridSpacing) / 2.0f);
            freshModechildWidthMeasureSpec = finalWidth;
            freshModechildHeightMeasureSpec = finalHeight;
        }
        int childWidthMeasureSpec = MeasureSpec.makeMeasureSpec(freshModechildWidthMeasureSpec, MeasureSpec.EXACTLY);
        int childHeightMeasureSpec = MeasureSpec.makeMeasureSpec(freshModechildHeightMeasureSpec, MeasureSpec.EXACTLY);
        View childView = getChildAt(i);
        childView.measure(childWidthMeasureSpec, childHeightMeasureSpec);
    }

    /**
     * Five children: each is a third of the width after two gaps; child 0 is two cells plus one
     * gap tall, the rest half of that after the gap.
     */
    protected void measureFreshModeFiveChildView(int contentWidth, int i) {
        int finalHeight = gridHeight * 2 + gridSpacing;
        int freshModechildWidthMeasureSpec = (int) ((contentWidth - gridSpacing * 2) / 3.0f);
        int freshModechildHeightMeasureSpec = (int) ((finalHeight - gridSpacing) / 2.0f);
        if (i == 0) {
            freshModechildHeightMeasureSpec = finalHeight;
        }
        int childWidthMeasureSpec = MeasureSpec.makeMeasureSpec(freshModechildWidthMeasureSpec, MeasureSpec.EXACTLY);
        int childHeightMeasureSpec = MeasureSpec.makeMeasureSpec(freshModechildHeightMeasureSpec, MeasureSpec.EXACTLY);
        View childView = getChildAt(i);
        childView.measure(childWidthMeasureSpec, childHeightMeasureSpec);
    }


    /**
     * Seven children on three rows: child 0 is a third of the width after one gap and two thirds
     * of the height, child 1 two thirds of that width and one row tall, the rest one cell wide and
     * one row tall.
     */
    protected void measureFreshModeSevenChildView(int contentWidth, int i) {
        int finalHeight = gridHeight * 3 + gridSpacing * 2;
        int freshModechildWidthMeasureSpec = 0;
        int freshModechildHeightMeasureSpec = 0;
        if (i == 0) {
            freshModechildWidthMeasureSpec = (int) ((contentWidth - gridSpacing) / 3.0f);
            freshModechildHeightMeasureSpec = (int) ((finalHeight - gridSpacing) * (2.0f / 3.0f));
        } else if (i == 1) {
            freshModechildWidthMeasureSpec = (int) ((contentWidth - gridSpacing) * 2 / 3.0f);
            freshModechildHeightMeasureSpec = (int) ((finalHeight - gridSpacing * 2) / 3.0f);
        } else {
            freshModechildWidthMeasureSpec = gridWidth;
            freshModechildHeightMeasureSpec = (int) ((finalHeight - gridSpacing * 2) / 3.0f);
        }
        int childWidthMeasureSpec = MeasureSpec.makeMeasureSpec(freshModechildWidthMeasureSpec, MeasureSpec.EXACTLY);
        int childHeightMeasureSpec = MeasureSpec.makeMeasureSpec(freshModechildHeightMeasureSpec, MeasureSpec.EXACTLY);
        View childView = getChildAt(i);
        childView.measure(childWidthMeasureSpec, childHeightMeasureSpec);
    }


    /**
     * Eight children: each is a third of the width and height after two gaps, except child 7,
     * which is two thirds wide to cover the last two columns.
     */
    protected void measureFreshModeEightChildView(int contentWidth, int i) {
        int finalHeight = gridHeight * 3 + gridSpacing * 2;
        int freshModechildWidthMeasureSpec = (int) ((contentWidth - gridSpacing * 2) / 3.0f);
        int freshModechildHeightMeasureSpec = (int) ((finalHeight - gridSpacing * 2) / 3.0f);
        if (i == 7) {
            freshModechildWidthMeasureSpec = (int) (2 * (contentWidth - gridSpacing) / 3.0f);
        }
        int childWidthMeasureSpec = MeasureSpec.makeMeasureSpec(freshModechildWidthMeasureSpec, MeasureSpec.EXACTLY);
        int childHeightMeasureSpec = MeasureSpec.makeMeasureSpec(freshModechildHeightMeasureSpec, MeasureSpec.EXACTLY);
        View childView = getChildAt(i);
        childView.measure(childWidthMeasureSpec, childHeightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Nothing is placed before setAdapter has stored photos.
        if (photoItems == null) {
            return;
        }
        int childrenCount = photoItems.size();
        for (int i = 0; i < childrenCount
                && mAdapter != null; i++) {
            // Each pass asks the adapter again with the existing child as convert view, and the
            // returned view is what gets positioned; with no adapter the loop does not run.
            View childrenView = mAdapter.getView(i, getChildAt(i), this);

            // This pattern choice uses the photo count, while onMeasure checks the child count;
            // the two agree when setAdapter added a child for every photo.
            if (mode == MODE_FRESH && (childrenCount == 3 || childrenCount == 5
                    || childrenCount == 7 || childrenCount == 8)) {
                if (childrenCount == 3) {
                    setThreeChildLayout(childrenView, i);
                } else if (childrenCount == 5) {
                    setFiveChildLayout(childrenView, i);
                } else if (childrenCount == 7) {
                    setSevenChildLayout(childrenView, i);
                } else {
                    setEightChildLayout(childrenView, i);
                }
            } else {
                // Row-major placement: with three columns, index 4 lands in row 1, column 1, at
                // left = gridWidth + gridSpacing + paddingLeft.
                int rowNum = i / columnCount;
                int columnNum = i % columnCount;
                int left = (gridWidth + gridSpacing) * columnNum + getPaddingLeft();
                int top = (gridHeight + gridSpacing) * rowNum + getPaddingTop();
                int right = left + gridWidth;
                int bottom = top + gridHeight;

                childrenView.layout(left, top, right, bottom);
            }
        }
    }

    /**
     * Places three children from this view's measured size, starting at 0 rather than at the
     * padding: one tall view on the left and two stacked on the right. Example: width 1080 and
     * spacing 6 give a left view 716 wide and right views 358 wide starting at 722, leaving a 6
     * pixel gap.
     */
    protected void setThreeChildLayout(View childrenView, int index) {
        int maxWidth = getMeasuredWidth();
        int maxHeight = getMeasuredHeight();
        int left = 0;
        int top = 0;
        int right = 0;
        int bottom = 0;
        int leftViewWidth = (int) ((maxWidth - gridSpacing) / 3.0f);
        // Half the height after one gap is the height of each right-column view.
        int leftViewHeight = (int) ((maxHeight - gridSpacing) / 2.0f);
        if (index == 0) {
            leftViewWidth = (int) ((maxWidth - gridSpacing) * (2.0f / 3.0f));
            left = 0;
            top = 0;
            right = left + leftViewWidth;
            bottom = top + maxHeight;
            childrenView.layout(left, top, right, bottom);
        } else if (index == 1) {
            left = maxWidth - leftViewWidth;
            top = 0;
            right = left + leftViewWidth;
            bottom = top + leftViewHeight;
            childrenView.layout(left, top, right, bottom);
        } else if (index == 2) {
            left = maxWidth - leftViewWidth;
            top = maxHeight - leftViewHeight;
            right = left + leftViewWidth;
            bottom = top + leftViewHeight;
            childrenView.layout(left, top, right, bottom);
        }
    }


    /**
     * Five children: child 0 fills the left third at full height, 1 and 2 take the top halves of
     * the middle and right thirds, 3 and 4 the bottom halves. With width 1080 and spacing 6 each
     * third is 356, so child 1 spans 362 to 718 and child 2 spans 724 to 1080.
     */
    protected void setFiveChildLayout(View childrenView, int index) {
        int maxWidth = getMeasuredWidth();
        int maxHeight = getMeasuredHeight();
        int left = 0;
        int top = 0;
        int right = 0;
        int bottom = 0;
        int leftViewWidth = (int) ((maxWidth - gridSpacing * 2) / 3.0f);
        int leftViewHeight = (int) ((maxHeight - gridSpacing) / 2.0f);
        if (index == 0) {
            left = 0;
            top = 0;
            right = leftViewWidth;
            bottom = maxHeight;
            childrenView.layout(left, top, right, bottom);
        } else if (index == 1) {
            left = leftViewWidth + gridSpacing;
            top = 0;
            right = leftViewWidth * 2 + gridSpacing;

            bottom = leftViewHeight;
            childrenView.layout(left, top, right, bottom);
        } else if (index == 2) {
            left = maxWidth - leftViewWidth;
            top = 0;
            right = maxWidth;
            bottom = leftViewHeight;
            childrenView.layout(left, top, right, bottom);
        } else if (index == 3) {
            left = leftViewWidth + gridSpacing;
            top = maxHeight - leftViewHeight;
            right = leftViewWidth * 2 + gridSpacing;
            bottom = maxHeight;
            childrenView.layout(left, top, right, bottom);
        } else if (index == 4) {
            left = maxWidth - leftViewWidth;
            top = maxHeight - leftViewHeight;
            right = maxWidth;
            bottom = maxHeight;
            childrenView.layout(left, top, right, bottom);
        }

    }


    /**
     * Seven children on a three by three pattern: child 0 covers the left column of the top two
     * rows, child 1 the middle and right columns of the top row, 2 and 3 the middle row, and 4 to
     * 6 the bottom row.
     */
    protected void setSevenChildLayout(View childrenView, int index) {
        int maxWidth = getMeasuredWidth();
        int maxHeight = getMeasuredHeight();
        int left = 0;
        int top = 0;
        int right = 0;
        int bottom = 0;
        int leftViewWidth = (int) ((maxWidth - gridSpacing * 2) / 3.0f);
        int leftViewHeight = (int) ((maxHeight - gridSpacing * 2) / 3.0f);
        if (index == 0) {
            left = 0;
            top = 0;
            right = leftViewWidth;
            bottom = leftViewHeight * 2 + gridSpacing;
            childrenView.layout(left, top, right, bottom);
        } else if (index == 1) {
            left = maxWidth - 2 * leftViewWidth - gridSpacing;
            top = 0;
            right = maxWidth;
            bottom = leftViewHeight;
            childrenView.layout(left, top, right, bottom);
        } else if (index == 2) {
            left = leftViewWidth + gridSpacing;
            top = leftViewHeight + gridSpacing;
            right = maxWidth - leftViewWidth - gridSpacing;
            bottom = leftViewHeight * 2 + gridSpacing;
            childrenView.layout(left, top, right, bottom);
        } else if (index == 3) {
            left = maxWidth - leftViewWidth;
            top = leftViewHeight + gridSpacing;
            right = maxWidth;
            bottom = maxHeight - leftViewHeight - gridSpacing;
            childrenView.layout(left, top, right, bottom);
        } else if (index == 4) {
            left = 0;
            top = maxHeight - leftViewHeight;
            right = leftViewWidth;
            bottom = maxHeight;
            childrenView.layout(left, top, right, bottom);
        } else if (index == 5) {
            left = leftViewWidth + gridSpacing;
            top = maxHeight - leftViewHeight;
            right = maxWidth - leftViewWidth - gridSpacing;
            bottom = maxHeight;
            childrenView.layout(left, top, right, bottom);
        } else if (index == 6) {
            left = maxWidth - leftViewWidth;
            top = maxHeight - leftViewHeight;
            right = maxWidth;
            bottom = maxHeight;
            childrenView.layout(left, top, right, bottom);
        }
    }

    /**
     * Eight children: indexes 0 to 6 fill the first seven cells of a three by three grid in row
     * order, and child 7 spans the middle and right cells of the bottom row up to the right edge.
     */
    protected void setEightChildLayout(View childrenView, int index) {
        int maxWidth = getMeasuredWidth();
        int maxHeight = getMeasuredHeight();
        int left = 0;
        int top = 0;
        int right = 0;
        int bottom = 0;
        int leftViewWidth = (int) ((maxWidth - gridSpacing * 2) / 3.0f);
        int leftViewHeight = (int) ((maxHeight - gridSpacing * 2) / 3.0f);
        if (index == 0) {
            left = 0;
            top = 0;
            right = leftViewWidth;
            bottom = leftViewHeight;
            childrenView.layout(left, top, right, bottom);
        } else if (index == 1) {
            left = leftViewWidth + gridSpacing;
            top = 0;
            right = maxWidth - leftViewWidth - gridSpacing;
            bottom = leftViewHeight;
            childrenView.layout(left, top, right, bottom);
        } else if (index == 2) {
            left = maxWidth - leftViewWidth;
            top = 0;
            right = maxWidth;
            bottom = leftViewHeight;
            childrenView.layout(left, top, right, bottom);
        } else if (index == 3) {
            left = 0;
            top = leftViewHeight + gridSpacing;
            right = leftViewWidth;
            bottom = maxHeight - leftViewHeight - gridSpacing;
            childrenView.layout(left, top, right, bottom);
        } else if (index == 4) {
            left = leftViewWidth + gridSpacing;
            top = leftViewHeight + gridSpacing;
            right = maxWidth - leftViewWidth - gridSpacing;
            bottom = maxHeight - leftViewHeight - gridSpacing;
            childrenView.layout(left, top, right, bottom);
        } else if (index == 5) {
            left = maxWidth - leftViewWidth;
            top = leftViewHeight + gridSpacing;
            right = maxWidth;
            bottom = maxHeight - leftViewHeight - gridSpacing;
            childrenView.layout(left, top, right, bottom);
        } else if (index == 6) {
            left = 0;
            top = maxHeight - leftViewHeight;
            right = leftViewWidth;
            bottom = maxHeight;
            childrenView.layout(left, top, right, bottom);
        } else if (index == 7) {
            left = gridSpacing + leftViewWidth;
            top = maxHeight - leftViewHeight;
            right = maxWidth;
            bottom = maxHeight;
            childrenView.layout(left, top, right, bottom);
        }
    }


    /**
     * 再次显示图片的操作
     */
    public void notifyImages() {
        // Rerunning setAdapter with the same adapter re-reads its photo list, adjusts the child
        // count and rebinds every child.
        if (mAdapter != null) {
            setAdapter(mAdapter);
        }
    }

    /**
     * 设置图片的adapter
     */
    public void setAdapter(NineGridViewAdapter adapter) {
        // The adapter must be non-null, since its photo list is read right away; it is stored even
        // when that list turns out empty.
        this.mAdapter = adapter;
        List<PhotoItem> data = adapter.getNineGridImageInfo();
        if (data == null || data.isEmpty()) {
            // Null or empty data hides the view and leaves existing children and photoItems as
            // they were.
            setVisibility(GONE);
            return;
        }

        setVisibility(VISIBLE);

        int newCount = data.size();
        if (maxImageSize > 0 && newCount > maxImageSize) {
            // subList gives a view of the adapter's list holding its first maxImageSize items, so
            // 12 photos with a limit of 9 keep positions 0 to 8.
            data = data.subList(0, maxImageSize);
            newCount = data.size();
        }
        // Read before photoItems is replaced, so the difference from newCount decides whether
        // children are added or removed.
        int oldViewCount = photoItems == null ? 0 : photoItems.size();

        // Rows and columns must be set before the layout request below leads to onMeasure.
        initViewCount(newCount);

        if (photoItems == null) {
            // 第一次显示，添加所有ImageView
            for (int i = 0; i < newCount; i++) {
                View iv = obtainView(i);
                // A null view from the adapter stops here, before photoItems is updated, layout is
                // requested or views are bound.
                if (iv == null) {
                    return;
                }
                addView(iv, generateDefaultLayoutParams());
            }

        } else {
            // Existing children stay and only the tail is trimmed or extended, so views at lower
            // positions are reused.
            if (oldViewCount > newCount) {
                // remove ImageView
                removeViews(newCount, oldViewCount - newCount);
            } else if (oldViewCount < newCount) {
                // add ImageView
                for (int i = oldViewCount; i < newCount; i++) {
                    View iv = obtainView(i);
                    if (iv == null) {
                        return;
                    }
                    addView(iv, generateDefaultLayoutParams());
                }
            }
        }
        // Stored after the children match the new count, since onLayout iterates over this list.
        photoItems = data;
        requestLayout();
        // Runs over every child once the count matches, passing the current max size to the
        // adapter.
        bindView();
    }

    private void bindView() {
        for (int i = 0; i < getChildCount(); i++) {
            if (mAdapter != null) {
                mAdapter.bindView(getChildAt(i), i, getMaxSize());
            }
        }
    }

    /**
     * 根据要显示的图片数和显示模式计算行列数
     *
     * @param newChildCount 要显示的图片数
     */
    protected void initViewCount(int newChildCount) {
        // Default: three columns and enough rows for the count, so 7 photos give 3 rows.
        rowCount = newChildCount / 3 + (newChildCount % 3 == 0 ? 0 : 1);
        columnCount = 3;

        // Fresh-mode counts listed here get the same treatment as grid mode; 1, 6 and 9 keep the
        // three-column default.
        boolean isNColumn = mode == MODE_FRESH && (newChildCount == 2 || newChildCount == 3 || newChildCount == 4
                || newChildCount == 5
                || newChildCount == 7 || newChildCount == 8);
        if (mode == MODE_GRID || isNColumn) {
            // Two and four photos use two columns: 4 gives 2 rows of 2, and 2 gives 1 row of 2.
            if (newChildCount == 4 || newChildCount == 2) {
                rowCount = newChildCount / 2;
                columnCount = 2;
            } else {
                rowCount = newChildCount / 3 + (newChildCount % 3 == 0 ? 0 : 1);
                columnCount = 3;
            }
            if (mode == MODE_FRESH && newChildCount == 3) {
                // Fresh-mode three photos take two rows so onMeasure reserves height for the left
                // view spanning two cells.
                rowCount = 2;
            }
        }
    }

    /**
     * activeViews keeps the last view per position and offers it as the convert view. The array
     * grows when a position is at or past its length.
     */
    protected View obtainView(final int position) {
        if (position >= activeViews.length) {
            // A request for position 9 against 9 slots leaves 10 slots.
            activeViews = Arrays.copyOf(activeViews, position + 1);
        }
        final View convertView = activeViews[position];
        View view = mAdapter.getView(position, activeViews[position], this);

        // The cache is overwritten only when the adapter returned a different view, so the next
        // call offers that view back as convert view.
        if (view != convertView) {
            activeViews[position] = view;
        }

        return view;
    }

    public void setGridSpacing(int gridSpacing) {
        // No layout is requested here, so the new spacing takes effect on the next measure pass.
        this.gridSpacing = gridSpacing;
    }

    public void setMaxSize(int maxSize) {
        // A change replaces the cache with an empty array sized to the larger of the two limits,
        // dropping cached views; children already added stay until the next setAdapter.
        if (maxImageSize != maxSize) {
            activeViews = new View[Math.max(maxSize, maxImageSize)];
        }
        maxImageSize = maxSize;
    }

    public int getMaxSize() {
        return maxImageSize;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Callback for a tap on one photo, delivered through performItemClick.
     */
    public interface OnItemClickListener {
        /**
         * @param photoInfos 图片数据集
         */
        public void onItemClick(View v, int postion, List<PhotoItem> photoInfos);
    }

    /**
     * Does nothing when no listener is set; otherwise forwards the arguments unchanged.
     */
    public void performItemClick(View v, int postion, List<PhotoItem> photoInfos) {
        if (onItemClickListener == null) {
            return;
        }
        onItemClickListener.onItemClick(v, postion, photoInfos);
    }
}
