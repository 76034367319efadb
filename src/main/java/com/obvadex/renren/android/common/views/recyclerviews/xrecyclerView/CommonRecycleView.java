/*
 * XRecyclerView with a common refresh header, a load-more footer, and one header row that stacks
 * caller header views above an empty-state frame. init installs the header and footer, builds the
 * header container (headLayout for caller views, then emptyLayout), and finally calls
 * loadMoreComplete. The empty frame shows one child at a time, tracked by currentEmptyView: either
 * the default image-and-text layout or a caller's view. The showEmpty overloads,
 * setCustomEmptyView, showCustomEmptyView and hideEmpty swap that child and toggle the frame.
 * Header views from callers go into headLayout, not straight to the superclass.
 */
package com.obvadex.renren.android.common.views.recyclerviews.xrecyclerView;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.core.content.ContextCompat;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.utils.Methods;

public class CommonRecycleView extends XRecyclerView {

    // 刷新头
    private CommonRefreshHeader refreshHeader;
    //底部loading FOOTER
    private CommonLoadingFooter loadingFooter;
    // 默认空布局
    private LinearLayout defaultEmptyLayout;
    // 默认空布局imv
    private ImageView emptyViewImage;
    // 默认空布局text
    private TextView emptyHint;
    // 头部布局
    private LinearLayout headLayout;
    private LinearLayout header;

    private FrameLayout emptyLayout;
    private View currentEmptyView;

    public CommonRecycleView(Context context) {
        super(context);
    }

    public CommonRecycleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Order matters: headLayout and emptyLayout must exist before addHeaderView(header), since the
     * override below passes only header to the superclass and sends every other view into
     * headLayout.
     */
    @Override
    public void init() {

        // 刷新头设置
        refreshHeader = new CommonRefreshHeader(getContext());
        setRefreshHeader(refreshHeader);

        // 底部刷新布局
        loadingFooter = new CommonLoadingFooter(getContext());
        setLoadingMoreFooter(loadingFooter);

        // 头布局
        header = new LinearLayout(getContext());
        header.setOrientation(LinearLayout.VERTICAL);
        header.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        header.setGravity(Gravity.CENTER);
        // 自定义布局
        headLayout = new LinearLayout(getContext());
        headLayout.setOrientation(LinearLayout.VERTICAL);
        headLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        headLayout.setGravity(Gravity.CENTER);

        initEmptyView();

        header.addView(headLayout);
        header.addView(emptyLayout);
        addHeaderView(header);

        loadMoreComplete();
    }

    /**
     * 初始化空view
     */
    private void initEmptyView() {
        emptyLayout = new FrameLayout(getContext());
        emptyLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        // 空布局
        defaultEmptyLayout = new LinearLayout(getContext());
        defaultEmptyLayout.setOrientation(LinearLayout.VERTICAL);
        defaultEmptyLayout.setGravity(Gravity.CENTER);

        // Sides 12, top 50 and bottom 100, each passed through Methods.computePixelsWithDensity.
        int horLrPadding = Methods.computePixelsWithDensity(12);
        int tPadding = Methods.computePixelsWithDensity(50);
        int bPadding = Methods.computePixelsWithDensity(100);
        defaultEmptyLayout.setPadding(horLrPadding , tPadding, horLrPadding, bPadding);

        emptyViewImage = new ImageView(getContext());
        emptyViewImage.setMinimumHeight(Methods.computePixelsWithDensity(100));
        emptyViewImage.setAdjustViewBounds(true);
        emptyViewImage.setImageResource(R.drawable.common_ic_wu_content);
        emptyViewImage.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        defaultEmptyLayout.addView(emptyViewImage);

        emptyHint = new TextView(getContext());
        emptyHint.setTextColor(ContextCompat.getColor(getContext(), R.color.c_666666));
        emptyHint.setText("抱歉,暂时没有内容");
        emptyHint.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        int m = Methods.computePixelsWithDensity(10);
        layoutParams.bottomMargin = m;
        layoutParams.rightMargin = m;
        layoutParams.leftMargin = m;
        layoutParams.topMargin = m;
        defaultEmptyLayout.addView(emptyHint, layoutParams);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        defaultEmptyLayout.setLayoutParams(params);

        // The default layout starts hidden; the showEmpty overloads make it visible.
        defaultEmptyLayout.setVisibility(View.GONE);

        // 默认使用空布局
        currentEmptyView = defaultEmptyLayout;
        emptyLayout.addView(defaultEmptyLayout);
    }

    /**
     * 添加头布局
     *
     * @param view
     */
    @Override
    public void addHeaderView(View view) {
        // Only the internal header container reaches XRecyclerView; any other view becomes a child
        // of headLayout, so all caller headers share one list row.
        if (view == header) {
            super.addHeaderView(view);
        } else {
            headLayout.addView(view);
        }
    }

    /**
     * 删除headerview
     */
    public void clearHeaderView() {
        if (null != headLayout) {
            headLayout.removeAllViews();
        }
    }


    /**
     * 删除头布局
     */
    @Override
    public void removeHeaderView(View view) {
        // Removes only from headLayout, so the header container itself is never removed through
        // this method.
        if (null != headLayout) {
            headLayout.removeView(view);
        }
    }

    /**
     * 设置自定义空布局
     *
     * @param view
     */
    @Override
    public void setEmptyView(View view) {
        // Unlike showCustomEmptyView, this installs the view but leaves the frame hidden until
        // showEmpty() is called.
        setCustomEmptyView(view);
    }

    /**
     * 用默认空
     */
    public void showEmpty() {
        // Shows whichever empty view is current, default or custom, without changing its content;
        // before init emptyLayout is null and nothing happens.
        if (emptyLayout != null) {
            if (null != currentEmptyView) {
                currentEmptyView.setVisibility(View.VISIBLE);
            }
            emptyLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * rv.showEmpty(R.drawable.common_ic_wu_content)
     *
     * @param resId
     */
    public void showEmpty(@DrawableRes int resId) {
        // Null content hides the text: showEmpty(R.drawable.common_ic_wu_content) shows the image
        // and hides the hint.
        showEmpty(null, resId);
    }


    /**
     * A resId of 0 hides the image; emptyHint is returned so the caller can style the text
     * further.
     */
    public TextView showEmpty(String content) {
        showEmpty(content, 0);
        return emptyHint;
    }

    public void showEmpty(String content, @DrawableRes int resId) {
        if (defaultEmptyLayout != null) {
            // Swaps the default layout back in if a custom empty view replaced it.
            if (currentEmptyView != defaultEmptyLayout) {
                emptyLayout.removeAllViews();
                emptyLayout.addView(defaultEmptyLayout);
                currentEmptyView = defaultEmptyLayout;
            }
            defaultEmptyLayout.setVisibility(View.VISIBLE);
            // Only a positive resId shows the image, so the 0 from showEmpty(String) hides it;
            // empty or null content hides the hint text.
            if (resId > 0) {
                emptyViewImage.setVisibility(View.VISIBLE);
                emptyViewImage.setImageResource(resId);
            } else {
                emptyViewImage.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(content)) {
                emptyHint.setText(content);
                emptyHint.setVisibility(View.VISIBLE);
            } else {
                emptyHint.setVisibility(View.GONE);
            }
            emptyLayout.setVisibility(View.VISIBLE);
        }
    }

    public void setCustomEmptyView(View emptyView) {
        if (null != emptyView) {
            // A different view replaces every child of the frame; passing the current view again
            // keeps it.
            if (currentEmptyView != emptyView) {
                emptyLayout.removeAllViews();
            }

            if (emptyView.getParent() == null) {
                emptyLayout.addView(emptyView);
            } else if (emptyView.getParent() != emptyLayout) {
                ViewGroup parent = (ViewGroup) emptyView.getParent();
                parent.removeView(emptyView);
                emptyLayout.addView(emptyView);
            }
            currentEmptyView = emptyView;
            emptyView.setVisibility(View.VISIBLE);
            // The frame stays hidden here; showEmpty() later reveals it with this view.
            emptyLayout.setVisibility(View.GONE);
        }
    }

    public void showCustomEmptyView(View emptyView) {
        if (null != emptyView) {
            if (currentEmptyView != emptyView) {
                emptyLayout.removeAllViews();
            }

            if (emptyView.getParent() == null) {
                emptyLayout.addView(emptyView);
            } else if (emptyView.getParent() != emptyLayout) {
                ViewGroup parent = (ViewGroup) emptyView.getParent();
                parent.removeView(emptyView);
                emptyLayout.addView(emptyView);
            }
            currentEmptyView = emptyView;
            emptyView.setVisibility(View.VISIBLE);
            // Installs the view the same way as setCustomEmptyView, but shows the frame at once.
            emptyLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 获取默认imageres
     *
     * @return
     */
    public int getDefaultImageRes() {
        return R.drawable.common_ic_wu_content;
    }

    // 隐藏empty-layout
    public void hideEmpty() {
        // Hides only the frame; the current empty view keeps its own visibility, so showEmpty()
        // brings it back unchanged.
        if (null != emptyLayout) {
            emptyLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 获取FrameLayout
     *
     * @return
     */
    public FrameLayout getEmptyLayout() {
        // Null until init has run.
        return emptyLayout;
    }
}
