/*
 * Fills one group list row from a GroupBean: icon, name with the current search key, description,
 * count text, hot-essay link, join status and a ranking badge. The bean's fromList picks the
 * analytics event sent on a row click and the layout variant. Value 5 shrinks the avatar and text,
 * while 2 and 3 clip the head area and show a role tag. callBackListener, when set, supplies the
 * search key and is told of status changes.
 */
package com.obvadex.renren.android.group.viewBinder;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.common.adapters.BaseViewBinder;
import com.obvadex.renren.common.views.CircleImageView;
import com.obvadex.renren.android.feed.view.ClipOutLineProvider;
import com.obvadex.renren.android.group.activitys.EssayDetailActivity;
import com.obvadex.renren.android.group.activitys.GroupDetailActivity;
import com.obvadex.renren.android.group.bean.GroupBean;
import com.obvadex.renren.android.group.interfaces.GroupEventListener;
import com.obvadex.renren.android.group.utils.SearchTextUtil;
import com.obvadex.renren.android.utils.BIUtils;
import com.obvadex.renren.android.utils.DisplayUtil;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.utils.GlideLoader;

public class GroupItemViewBinder extends BaseViewBinder<GroupBean> {

    public View headLayout;
    public CircleImageView head;
    public TextView event;
    public TextView name;
    public TextView intro;
    public TextView countDescribe;
    public TextView tvHotEssay;
    public TextView ranking;
    public TextView tvHeadTip;
    public GroupItemViewBinder(Activity mActivity) {
        super(mActivity);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.item_group_discuss_item_layout;
    }

    @Override
    public void bindItemView(final GroupBean groupBean) {
        // fromList 6 or 7 logs a search-result click and 4 logs a home-brief click. Other values
        // log nothing, but every click opens GroupDetailActivity.
        contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (groupBean.fromList == 6 || groupBean.fromList == 7) {
                    BIUtils.onEvent("rr_app_group_search_result");
                } else if (groupBean.fromList == 4) {
                    BIUtils.onEvent("rr_app_group_home_brief_other");
                }

                GroupDetailActivity.show(mActivity, groupBean);
            }
        });
        GlideLoader.load(head, groupBean.icon);
        // Each optional text is hidden when it is empty and shown again when it is not, so a
        // recycled row does not keep the previous bean's text.
        if (TextUtils.isEmpty(groupBean.name)) {
            name.setVisibility(View.GONE);
        } else {
            String searchKey;
            if (callBackListener == null) {
                searchKey = "";
            } else {
                searchKey = callBackListener.getCurrentSearchKey();
            }
            name.setText(SearchTextUtil.findSearch(R.color.blue, groupBean.name, searchKey));
            name.setVisibility(View.VISIBLE);
        }
        if (TextUtils.isEmpty(groupBean.description)) {
            intro.setVisibility(View.GONE);
        } else {
            intro.setText(groupBean.description);
            intro.setVisibility(View.VISIBLE);
        }
        if (TextUtils.isEmpty(groupBean.getCountDescribe())) {
            countDescribe.setVisibility(View.GONE);
        } else {
            countDescribe.setText(groupBean.getCountDescribe());
            countDescribe.setVisibility(View.VISIBLE);
        }
        if (TextUtils.isEmpty(groupBean.hotEssayTitle)) {
            tvHotEssay.setVisibility(View.GONE);
        } else {
            // For example, a title "abc" shows as "热门：abc" (hot: abc). Tapping it opens that essay
            // by groupBean.id and hotEssayId.
            tvHotEssay.setText(String.format("热门：%s", groupBean.hotEssayTitle));
            tvHotEssay.setVisibility(View.VISIBLE);
            tvHotEssay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EssayDetailActivity.show(mActivity, groupBean.id, groupBean.hotEssayId);
                }
            });
        }

        // The listener first forwards the updated bean to callBackListener, if one is set. It then
        // calls setGroupStatus on that bean with itself, so the event view is bound from the new
        // bean and the same listener handles the next change.
        groupBean.setGroupStatus(mActivity, event, new GroupEventListener() {
            @Override
            public void updateStatus(GroupBean bean) {
                if (callBackListener != null) {
                    callBackListener.updateStatus(bean);
                }
                bean.setGroupStatus(mActivity, event, this);
            }
        });

        setRankingView(ranking, groupBean.ranking);
        // fromList 5 is the compact variant: a 40dp square avatar with 14dp corners, a 14sp name
        // and 11sp count text.
        if (groupBean.fromList == 5) {
            ViewGroup.LayoutParams layoutParams = head.getLayoutParams();
            layoutParams.width = layoutParams.height = DisplayUtil.dip2px(40);
            head.setLayoutParams(layoutParams);
            head.setCornerRadius(DisplayUtil.dip2px(14));
            name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            countDescribe.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
        }
        if (groupBean.fromList == 2 || groupBean.fromList == 3) {
            // View outlines and setClipToOutline exist only from API 21, so older devices keep an
            // unclipped head.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                headLayout.setOutlineProvider(ClipOutLineProvider.getInstance(DisplayUtil.dip2px(25)));
                headLayout.setClipToOutline(true);
            }
            // access 2 shows "管理员" (administrator) and 3 shows "组长" (group leader). Any other
            // value passes null to setText.
            if (groupBean.access == 2) {
                setText(tvHeadTip, "管理员");
            } else if (groupBean.access == 3) {
                setText(tvHeadTip, "组长");
            } else {
                setText(tvHeadTip, null);
            }
        }
    }

    /**
     * Draws a two-digit rank badge. Positions below 1 hide the view, 1 to 9 get a leading zero,
     * and ranks 1 to 3 get a colored rounded background with white text. For example, 2 becomes
     * "02" on c_F7B500, while 12 stays "12" in c_333333 with no background.
     */
    protected void setRankingView(TextView rankingView, int position) {
        if (rankingView == null) {
            return;
        }
        if (position < 1) {
            rankingView.setVisibility(View.GONE);
            return ;
        }
        rankingView.setVisibility(View.VISIBLE);
        String indexStr = String.valueOf(position);
        if (position < 10) {
            indexStr = "0" + indexStr;
        }
        rankingView.setText(indexStr);
        Drawable drawable = rankingView.getBackground();
        if (position < 4) {
            GradientDrawable gradientDrawable;
            // An existing GradientDrawable background is changed in place; any other background is
            // replaced with a new one.
            if (drawable instanceof GradientDrawable) {
                gradientDrawable = (GradientDrawable) drawable;
            } else {
                gradientDrawable = new GradientDrawable();
            }
            int radius = Methods.computePixelsWithDensity(5);
            int rbRadius = Methods.computePixelsWithDensity(15);
            // Radii come in x/y pairs for top-left, top-right, bottom-right and bottom-left, so
            // only the bottom-right corner gets the radius computed from 15.
            gradientDrawable.setCornerRadii(new float[]{radius, radius, radius, radius, rbRadius, rbRadius, radius, radius });
            gradientDrawable.setColor(ContextCompat.getColor(rankingView.getContext(), position == 1 ? R.color.c_FA6400 : position == 2 ? R.color.c_F7B500 : R.color.c_44D7B6));
            rankingView.setBackground(gradientDrawable);
            rankingView.setTextColor(ContextCompat.getColor(rankingView.getContext(), R.color.white));
        } else {
            // Ranks from 4 up clear the background and text color set for ranks 1 to 3, which a
            // recycled view may still carry.
            rankingView.setBackground(null);
            rankingView.setTextColor(ContextCompat.getColor(rankingView.getContext(), R.color.c_333333));
        }
    }

    /**
     * Must run before bindItemView, which uses these fields without null checks apart from the
     * ranking view.
     */
    @Override
    public void initItemView(View itemView) {
        ranking = itemView.findViewById(R.id.tv_group_ranking);
        head = itemView.findViewById(R.id.iv_group_head);
        name = itemView.findViewById(R.id.tv_group_name);
        intro = itemView.findViewById(R.id.tv_group_intro);
        countDescribe = itemView.findViewById(R.id.tv_group_count_describe);
        tvHotEssay = itemView.findViewById(R.id.tv_group_tip);
        event = itemView.findViewById(R.id.tv_group_event);
        headLayout = itemView.findViewById(R.id.layout_group_item_head);
        tvHeadTip = itemView.findViewById(R.id.tv_group_head_tip);
    }
}
