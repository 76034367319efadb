/*
 * Shows a gift's week star ranking in a popup at the bottom of the screen. The constructor
 * inflates the layout, shows only the progress bar and writes the passed name into the title. The
 * caller then calls showWithLoading to display the popup and setData once the data has arrived.
 * setData either shows a toast and dismisses the popup when there is no data, or swaps the spinner
 * for the content. It also scales the header column positions from a 375-unit design width to the
 * screen width, limits the list height to six rows and attaches the adapter.
 */
package com.obvadex.renren.android.discover.weekstar;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.discover.weekstar.adapter.WeekStarGiftRankAdapter;
import com.obvadex.renren.android.gsonbean.GiftWeekStarRankDetailListBean;
import com.obvadex.renren.android.utils.AppUtils;
import com.obvadex.renren.android.utils.DisplayUtil;
import com.obvadex.renren.android.utils.Variables;

import java.util.List;

public class WeekStarPopWindow extends PopupWindow {
    private View contentView;
    private ViewGroup contentLayout;
    private ProgressBar progressBar;
    private Context context;

    private TextView tvGift;
    private TextView tvCurrentRank;
    private TextView tvCurrentProgress;
    private TextView tvDistanceLast;
    private RecyclerView mRv;

    /**
     * Height of one row in pixels, computed once when the class loads; setListHeight multiplies it
     * by the number of visible rows.
     */
    private static final int ITEM_HEIGHT = DisplayUtil.dip2px(50);

    public WeekStarPopWindow(Activity context, String title) {
        super(context);
        this.context = context;
        contentView = LayoutInflater.from(context).inflate(R.layout.popwin_week_star_list, null);
        setContentView(contentView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setOutsideTouchable(true);

        // 设置弹出窗体可点击
        setFocusable(true);
        // On older Android versions, a touch outside a PopupWindow only dismisses it when the
        // window has a background drawable.
        setBackgroundDrawable(new BitmapDrawable());

        progressBar = (ProgressBar) contentView.findViewById(R.id.popwin_load_progressbar);
        contentLayout = (ViewGroup) contentView.findViewById(R.id.popwin_content_layout);
        // The popup starts in its loading state until setData arrives.
        progressBar.setVisibility(View.VISIBLE);
        contentLayout.setVisibility(View.INVISIBLE);

        TextView tvTitle = (TextView) contentView.findViewById(R.id.popwin_title);
        tvTitle.setText(title + " 周星礼物排名");
    }

    public void showWithLoading(@NonNull View parent) {
        if (parent != null) {
            // 在父视图底部弹出
            showAtLocation(parent, Gravity.BOTTOM, 0, 0);
        }
    }

    public void setData(List<GiftWeekStarRankDetailListBean> dataList) {
        // A null or empty list shows a short toast and closes the popup instead of showing an
        // empty table.
        if (dataList == null || dataList.size() < 1) {
            AppUtils.showToastShort("暂无榜单数据");
            dismiss();
            return;
        }

        progressBar.setVisibility(View.GONE);
        contentLayout.setVisibility(View.VISIBLE);

        tvGift = (TextView) contentView.findViewById(R.id.popwin_tv_gift);
        tvCurrentRank = (TextView) contentView.findViewById(R.id.popwin_tv_current_rank);
        tvCurrentProgress = (TextView) contentView.findViewById(R.id.popwin_tv_current_progress);
        tvDistanceLast = (TextView) contentView.findViewById(R.id.popwin_tv_distance_last);

        // All sizes are in units of a 375-wide design and are scaled to the portrait screen width
        // by the helpers below.
        setViewWidth(tvCurrentRank, 70);
        setMarginLeft(tvGift, 24);
        setMarginLeft(tvCurrentRank, 65);
        setMarginLeft(tvCurrentProgress, 151);
        setMarginRight(tvDistanceLast, 15);

        mRv = (RecyclerView) contentView.findViewById(R.id.popwin_rv_list);
        // Must come after mRv is looked up, because setListHeight returns early when mRv is null.
        setListHeight(dataList.size());
        mRv.setLayoutManager(new LinearLayoutManager(contentView.getContext()));
        // The list's height is set explicitly above, so item changes do not resize it.
        mRv.setHasFixedSize(true);
        mRv.setAdapter(new WeekStarGiftRankAdapter(dataList, context));
    }

    private void setViewWidth(View target, int width) {
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) target.getLayoutParams();
        // Scales the design width to the screen. For example, 70 on a 1080-pixel screen gives 70 /
        // 375 × 1080 = 201.6, which is truncated to 201 px. The cast requires the view's parent to
        // be a FrameLayout.
        lp.width = (int) (width * 1.0 / 375 * Variables.screenWidthForPortrait);
        target.setLayoutParams(lp);
    }

    private void setListHeight(int count) {
        if (mRv == null) return;
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mRv.getLayoutParams();
        // At most six rows are visible and the rest scroll. For example, 10 items give 6 ×
        // ITEM_HEIGHT and 3 items give 3 × ITEM_HEIGHT.
        int showCount = count >= 6 ? 6 : count;
        lp.height = showCount * ITEM_HEIGHT;
        mRv.setLayoutParams(lp);
    }

    private void setMarginLeft(View target, int marginLeft) {
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) target.getLayoutParams();
        // Same scaling as setViewWidth; for example, 24 on a 720-pixel screen gives 46.08, which
        // becomes 46 px.
        lp.leftMargin = (int) (marginLeft * 1.0 / 375 * Variables.screenWidthForPortrait);
        target.setLayoutParams(lp);
    }

    private void setMarginRight(View target, int marginRight) {
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) target.getLayoutParams();
        // For example, 15 on a 1080-pixel screen gives 43.2, which becomes 43 px.
        lp.rightMargin = (int) (marginRight * 1.0 / 375 * Variables.screenWidthForPortrait);
        target.setLayoutParams(lp);
    }

}
