/*
 * Shows one to nine images as a collage of ImageViews separated by thin gaps. onMeasure uses a
 * fixed width and picks the height from the image count. onLayout records the laid-out size in
 * mViewRectF and calls initRectFs, which clears the children and computes one Rect per image for
 * that count. addImageView then creates a positioned ImageView for each Rect and loads its path
 * with Glide. setAvatarPathList also calls initRectFs, but cells are built only once a non-zero
 * width has been recorded, so a list set before the first layout is arranged by that layout.
 */
package com.obvadex.renren.android.lib.base.views;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.obvadex.base.utils.ListUtils;
import com.obvadex.renren.android.lib.base.utils.BaseDimensionUtils;

import java.util.ArrayList;
import java.util.List;

public class ChatFeedImageView extends ViewGroup {

    /**
     * Size of the last changed layout, always anchored at 0,0, so right and bottom equal width and
     * height; a width of 0 means no layout has been recorded yet and makes initRectFs return
     * early.
     */
    private Rect mViewRectF = new Rect();
    /**
     * Image paths in display order; setAvatarPathList stores the caller's list itself rather than
     * a copy.
     */
    private List<String> mAvatarPathList = new ArrayList<>();

    //线的宽度
    private int lineWidth = BaseDimensionUtils.getInstance().dpToPx(1);
    //半线宽
    private float halfLineWidth = lineWidth / 2f;

    //控件的宽度，高度不固定
    private int viewWidth = BaseDimensionUtils.getInstance().dpToPx(226);

    public ChatFeedImageView(Context context) {
        super(context);
    }

    public ChatFeedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ChatFeedImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (changed) {
            // Every changed layout with a new size is recorded and the cells are rebuilt for it.
            // If r - l is 0, the width stays 0 and the next changed layout tries again.
            if (mViewRectF.width() == r - l && mViewRectF.height() == b - t) {
                return;
            }
            mViewRectF.set(0, 0, r - l, b - t);
            initRectFs();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Each child gets the parent's own measure specs, but the size computed below does not
        // depend on them.
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            child.measure(widthMeasureSpec, heightMeasureSpec);
        }

        int width = viewWidth;
        int height = 0;
        // The height chosen for each count matches the grid initRectFs builds for the same count,
        // so both branch chains must change together; in viewWidth / 3 * 2 the integer division
        // runs first, so a 678px width gives 226 * 2 = 452, and a count of 0 or above 9 leaves the
        // height at 0.
        int listSize = mAvatarPathList.size();
        if (listSize == 1) {
            //只有一张，固定高度
            height = BaseDimensionUtils.getInstance().dpToPx(164);
        } else if (listSize == 2) {
            //只有两张，左右各一个正方形
            height = viewWidth / 2;
        } else if (listSize == 3) {
            //三张，固定高度
            height = BaseDimensionUtils.getInstance().dpToPx(164);
        } else if (listSize == 4 || listSize == 7 || listSize == 8 || listSize == 9) {
            //正方形
            height = viewWidth;
        } else if (listSize == 5 || listSize == 6) {
            //五张或者六张，两行
            height = viewWidth / 3 * 2;
        }
        // The measure specs are not consulted here, so a parent cannot shrink or stretch this
        // view.
        setMeasuredDimension(width, height);
    }

    /**
     * The list is kept by reference, so later edits to it show only after the next rebuild.
     */
    public void setAvatarPathList(List<String> list) {
        mAvatarPathList = list;
        initRectFs();
    }

    //按图片数量把控件切成格子，格子之间留出线宽
    private void initRectFs() {
        // Without a recorded width no cell can be sized; onLayout calls back here once it has one.
        if (mViewRectF.width() == 0) {
            return;
        }
        // A list that ListUtils.isEmpty reports as empty returns before removeAllViews, so earlier
        // children stay on screen.
        if (ListUtils.isEmpty(mAvatarPathList)) {
            return;
        }
        // Old ImageViews are dropped so each rebuild starts from an empty group; a count above 9
        // matches no branch below and leaves the view empty.
        removeAllViews();
        int listSize = mAvatarPathList.size();
        // A single image fills the whole recorded area.
        if (listSize == 1) {
            Rect rect = new Rect();
            rect.left = 0;
            rect.top = 0;
            rect.right = mViewRectF.width();
            rect.bottom = mViewRectF.height();
            addImageView(rect, mAvatarPathList.get(0));
        } else if (listSize == 2) {
            //左右各一半
            for (int i = 0; i < mAvatarPathList.size(); i++) {
                Rect rect = new Rect();
                if (i == 0) {
                    rect.left = 0;
                    rect.top = 0;
                    // Cells on the outer edges start at 0 or end at the recorded edge, while each
                    // inner split is shifted by halfLineWidth on both sides, leaving a gap of
                    // about lineWidth; with a 678px width and a 3px line, the left cell ends at
                    // (int)(339 - 1.5) = 337 and the right one starts at (int)(340.5) = 340.
                    rect.right = (int) (mViewRectF.width() / 2f - halfLineWidth);
                    rect.bottom = mViewRectF.bottom;
                } else if (i == 1) {
                    rect.left = (int) (mViewRectF.width() / 2f + halfLineWidth);
                    rect.top = 0;
                    rect.right = mViewRectF.width();
                    rect.bottom = mViewRectF.bottom;
                }
                addImageView(rect, mAvatarPathList.get(i));
            }
        } else if (listSize == 3) {
            //左边一张大图，右边上下两张
            float w = mViewRectF.height() / 2f;
            for (int i = 0; i < mAvatarPathList.size(); i++) {
                Rect rect = new Rect();
                if (i == 0) {
                    rect.left = 0;
                    rect.top = 0;
                    rect.right = (int) (mViewRectF.width() - w - halfLineWidth);
                    rect.bottom = mViewRectF.bottom;
                } else if (i == 1) {
                    rect.left = (int) (mViewRectF.width() - w + halfLineWidth);
                    rect.top = 0;
                    rect.right = mViewRectF.width();
                    rect.bottom = (int) (mViewRectF.bottom / 2f - halfLineWidth);
                } else if (i == 2) {
                    rect.left = (int) (mViewRectF.width() - w + halfLineWidth);
                    rect.top = (int) (mViewRectF.bottom / 2f + halfLineWidth);
                    rect.right = mViewRectF.width();
                    rect.bottom = mViewRectF.bottom;
                }
                addImageView(rect, mAvatarPathList.get(i));
            }
        } else if (listSize == 4) {
            //四张正方形
            float w = mViewRectF.width() / 2f;
            for (int i = 0; i < mAvatarPathList.size(); i++) {
                Rect rect = new Rect();
                if (i == 0) {
                    rect.left = 0;
                    rect.top = 0;
                    rect.right = (int) (w - halfLineWidth);
                    rect.bottom = (int) (w - halfLineWidth);
                } else if (i == 1) {
                    rect.left = (int) (halfLineWidth + w);
                    rect.top = 0;
                    rect.right = mViewRectF.width();
                    rect.bottom = (int) (w - halfLineWidth);
                } else if (i == 2) {
                    rect.left = 0;
                    rect.top = (int) (halfLineWidth + w);
                    rect.right = (int) (w - halfLineWidth);
                    rect.bottom = mViewRectF.bottom;
                } else if (i == 3) {
                    rect.left = (int) (halfLineWidth + w);
                    rect.top = (int) (halfLineWidth + w);
                    rect.right = mViewRectF.width();
                    rect.bottom = mViewRectF.bottom;
                }
                addImageView(rect, mAvatarPathList.get(i));
            }
        } else if (listSize == 5) {
            //五张图
            float w = mViewRectF.width() / 3f;
            for (int i = 0; i < mAvatarPathList.size(); i++) {
                Rect rect = new Rect();
                if (i == 0) {
                    rect.left = 0;
                    rect.top = 0;
                    rect.right = (int) (w - halfLineWidth);
                    rect.bottom = mViewRectF.height();
                } else if (i == 1) {
                    rect.left = (int) (halfLineWidth + w);
                    rect.top = 0;
                    // The middle column ends at 2w - halfLineWidth and the right column starts at
                    // 2w + halfLineWidth, mirroring the split at w.
                    rect.right = (int) (w * 2 - halfLineWidth);
                    rect.bottom = (int) (w - halfLineWidth);
                } else if (i == 2) {
                    rect.left = (int) (w * 2 + halfLineWidth);
                    rect.top = 0;
                    rect.right = mViewRectF.width();
                    rect.bottom = (int) (w - halfLineWidth);
                } else if (i == 3) {
                    rect.left = (int) (halfLineWidth + w);
                    rect.top = (int) (halfLineWidth + w);
                    rect.right = (int) (w * 2 - halfLineWidth);
                    rect.bottom = mViewRectF.height();
                } else if (i == 4) {
                    rect.left = (int) (w * 2 + halfLineWidth);
                    rect.top = (int) (halfLineWidth + w);
                    rect.right = mViewRectF.width();
                    rect.bottom = mViewRectF.height();
                }
                addImageView(rect, mAvatarPathList.get(i));
            }
        } else if (listSize == 6) {
            // Two rows of three equal cells; the lower row runs to the recorded height rather than
            // to 2w, absorbing any rounding difference.
            float w = mViewRectF.width() / 3f;
            for (int i = 0; i < mAvatarPathList.size(); i++) {
                Rect rect = new Rect();
                if (i == 0) {
                    rect.left = 0;
                    rect.top = 0;
                    rect.right = (int) (w - halfLineWidth);
                    rect.bottom = (int) (w - halfLineWidth);
                } else if (i == 1) {
                    rect.left = (int) (halfLineWidth + w);
                    rect.top = 0;
                    rect.right = (int) (w * 2 - halfLineWidth);
                    rect.bottom = (int) (w - halfLineWidth);
                } else if (i == 2) {
                    rect.left = (int) (w * 2 + halfLineWidth);
                    rect.top = 0;
                    rect.right = mViewRectF.width();
                    rect.bottom = (int) (w - halfLineWidth);
                } else if (i == 3) {
                    rect.left = 0;
                    rect.top = (int) (halfLineWidth + w);
                    rect.right = (int) (w - halfLineWidth);
                    rect.bottom = mViewRectF.height();
                } else if (i == 4) {
                    rect.left = (int) (halfLineWidth + w);
                    rect.top = (int) (halfLineWidth + w);
                    rect.right = (int) (w * 2 - halfLineWidth);
                    rect.bottom = mViewRectF.height();
                } else if (i == 5) {
                    rect.left = (int) (w * 2 + halfLineWidth);
                    rect.top = (int) (halfLineWidth + w);
                    rect.right = mViewRectF.width();
                    rect.bottom = mViewRectF.height();
                }
                addImageView(rect, mAvatarPathList.get(i));
            }
        } else if (listSize == 7) {
            //7张
            float w = mViewRectF.width() / 3f;
            for (int i = 0; i < mAvatarPathList.size(); i++) {
                Rect rect = new Rect();
                if (i == 0) {
                    rect.left = 0;
                    rect.top = 0;
                    rect.right = (int) (w - halfLineWidth);
                    rect.bottom = (int) (w * 2 - halfLineWidth);
                } else if (i == 1) {
                    rect.left = (int) (halfLineWidth + w);
                    rect.top = 0;
                    rect.right = mViewRectF.width();
                    rect.bottom = (int) (w - halfLineWidth);
                } else if (i == 2) {
                    rect.left = (int) (halfLineWidth + w);
                    rect.top = (int) (halfLineWidth + w);
                    rect.right = (int) (w * 2 - halfLineWidth);
                    rect.bottom = (int) (w * 2 - halfLineWidth);
                } else if (i == 3) {
                    rect.left = (int) (w * 2 + halfLineWidth);
                    rect.top = (int) (halfLineWidth + w);
                    rect.right = mViewRectF.width();
                    rect.bottom = (int) (w * 2 - halfLineWidth);
                } else if (i == 4) {
                    rect.left = 0;
                    rect.top = (int) (w * 2 + halfLineWidth);
                    rect.right = (int) (w - halfLineWidth);
                    rect.bottom = mViewRectF.height();
                } else if (i == 5) {
                    rect.left = (int) (halfLineWidth + w);
                    rect.top = (int) (w * 2 + halfLineWidth);
                    rect.right = (int) (w * 2 - halfLineWidth);
                    rect.bottom = mViewRectF.height();
                } else if (i == 6) {
                    rect.left = (int) (w * 2 + halfLineWidth);
                    rect.top = (int) (w * 2 + halfLineWidth);
                    rect.right = mViewRectF.width();
                    rect.bottom = mViewRectF.height();
                }

                addImageView(rect, mAvatarPathList.get(i));
            }
        } else if (listSize == 8) {
            //八张图
            float w = mViewRectF.width() / 3f;
            for (int i = 0; i < mAvatarPathList.size(); i++) {
                Rect rect = new Rect();
                if (i == 0) {
                    rect.left = 0;
                    rect.top = 0;
                    rect.right = (int) (w - halfLineWidth);
                    rect.bottom = (int) (w - halfLineWidth);
                } else if (i == 1) {
                    rect.left = (int) (halfLineWidth + w);
                    rect.top = 0;
                    rect.right = (int) (w * 2 - halfLineWidth);
                    rect.bottom = (int) (w - halfLineWidth);
                } else if (i == 2) {
                    rect.left = (int) (w * 2 + halfLineWidth);
                    rect.top = 0;
                    rect.right = mViewRectF.width();
                    rect.bottom = (int) (w - halfLineWidth);
                } else if (i == 3) {
                    rect.left = 0;
                    rect.top = (int) (halfLineWidth + w);
                    rect.right = (int) (w - halfLineWidth);
                    rect.bottom = (int) (w * 2 - halfLineWidth);
                } else if (i == 4) {
                    rect.left = (int) (halfLineWidth + w);
                    rect.top = (int) (halfLineWidth + w);
                    rect.right = (int) (w * 2 - halfLineWidth);
                    rect.bottom = (int) (w * 2 - halfLineWidth);
                } else if (i == 5) {
                    rect.left = (int) (w * 2 + halfLineWidth);
                    rect.top = (int) (halfLineWidth + w);
                    rect.right = mViewRectF.width();
                    rect.bottom = (int) (w * 2 - halfLineWidth);
                } else if (i == 6) {
                    rect.left = 0;
                    rect.top = (int) (w * 2 + halfLineWidth);
                    rect.right = (int) (w - halfLineWidth);
                    rect.bottom = mViewRectF.height();
                } else if (i == 7) {
                    rect.left = (int) (halfLineWidth + w);
                    rect.top = (int) (w * 2 + halfLineWidth);
                    rect.right = mViewRectF.width();
                    rect.bottom = mViewRectF.height();
                }
                addImageView(rect, mAvatarPathList.get(i));
            }
        } else if (listSize == 9) {
            //9张图，九宫格
            float w = mViewRectF.width() / 3f;
            for (int i = 0; i < mAvatarPathList.size(); i++) {
                Rect rect = new Rect();
                if (i == 0) {
                    rect.left = 0;
                    rect.top = 0;
                    rect.right = (int) (w - halfLineWidth);
                    rect.bottom = (int) (w - halfLineWidth);
                } else if (i == 1) {
                    rect.left = (int) (halfLineWidth + w);
                    rect.top = 0;
                    rect.right = (int) (w * 2 - halfLineWidth);
                    rect.bottom = (int) (w - halfLineWidth);
                } else if (i == 2) {
                    rect.left = (int) (w * 2 + halfLineWidth);
                    rect.top = 0;
                    rect.right = mViewRectF.width();
                    rect.bottom = (int) (w - halfLineWidth);
                } else if (i == 3) {
                    rect.left = 0;
                    rect.top = (int) (halfLineWidth + w);
                    rect.right = (int) (w - halfLineWidth);
                    rect.bottom = (int) (w * 2 - halfLineWidth);
                } else if (i == 4) {
                    rect.left = (int) (halfLineWidth + w);
                    rect.top = (int) (halfLineWidth + w);
                    rect.right = (int) (w * 2 - halfLineWidth);
                    rect.bottom = (int) (w * 2 - halfLineWidth);
                } else if (i == 5) {
                    rect.left = (int) (w * 2 + halfLineWidth);
                    rect.top = (int) (halfLineWidth + w);
                    rect.right = mViewRectF.width();
                    rect.bottom = (int) (w * 2 - halfLineWidth);
                } else if (i == 6) {
                    rect.left = 0;
                    rect.top = (int) (w * 2 + halfLineWidth);
                    rect.right = (int) (w - halfLineWidth);
                    rect.bottom = mViewRectF.height();
                } else if (i == 7) {
                    rect.left = (int) (halfLineWidth + w);
                    rect.top = (int) (w * 2 + halfLineWidth);
                    rect.right = (int) (w * 2 - halfLineWidth);
                    rect.bottom = mViewRectF.height();
                } else if (i == 8) {
                    rect.left = (int) (w * 2 + halfLineWidth);
                    rect.top = (int) (w * 2 + halfLineWidth);
                    rect.right = mViewRectF.width();
                    rect.bottom = mViewRectF.height();
                }
                addImageView(rect, mAvatarPathList.get(i));
            }
        }
        // Requests a redraw now that the children have changed.
        invalidate();
    }

    /**
     * The new ImageView is positioned directly from the Rect; onLayout places children only by
     * rebuilding them through here, so this layout call decides where each image is drawn, and the
     * LayoutParams carry the same size.
     */
    public void addImageView(Rect rect, String url) {
        ImageView imageView = new ImageView(getContext());
        ViewGroup.LayoutParams params = new LayoutParams(rect.width(), rect.height());
        imageView.layout(rect.left, rect.top, rect.right, rect.bottom);
        // Glide loads the path into the view asynchronously, centre-cropped to fill the cell.
        Glide.with(getContext()).load(url).apply(new RequestOptions().centerCrop()).into(imageView);
        addView(imageView, params);
    }
}
