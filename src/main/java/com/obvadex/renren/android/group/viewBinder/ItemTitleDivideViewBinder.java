/*
 * Renders a section header row from an ItemTitleDivideBean's divide type: a title, an optional
 * right-hand "more" link with an icon, and a divider. bindItemView first sets defaults, then a
 * switch on the type overrides the title, link text, icon, divider visibility and click action.
 * The tail then shows or hides the title and link from those values. Most link actions log an
 * event and open another screen. Type 108 instead opens a sort menu and sends the choice back
 * through callBackListener.
 */
package com.obvadex.renren.android.group.viewBinder;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.common.adapters.BaseViewBinder;
import com.obvadex.renren.android.common.listeners.PopupMenuItemClickListener;
import com.obvadex.renren.android.common.views.CommonPopupMenu;
import com.obvadex.renren.android.group.activitys.GroupClassifyActivity;
import com.obvadex.renren.android.group.activitys.HotGroupActivity;
import com.obvadex.renren.android.group.activitys.LatelyHotGroupEssayActivity;
import com.obvadex.renren.android.group.activitys.MyEssayActivity;
import com.obvadex.renren.android.group.activitys.MyGroupActivity;
import com.obvadex.renren.android.group.activitys.SearchGroupResultActivity;
import com.obvadex.renren.android.group.bean.ItemTitleDivideBean;
import com.obvadex.renren.android.utils.BIUtils;

import java.util.ArrayList;
import java.util.List;

public class ItemTitleDivideViewBinder extends BaseViewBinder<ItemTitleDivideBean> {

    private View headerLayout;
    private TextView titleTextView;
    private TextView titleMoreView;
    private View divide;
    public ItemTitleDivideViewBinder(Activity mActivity) {
        super(mActivity);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.item_header_divide_layout;
    }

    @Override
    public void bindItemView(final ItemTitleDivideBean itemBean) {
        // These defaults hold for any type that does not override them: link text "全部" (all), the
        // more_small icon, no click action and a visible divider. The divider is made visible
        // again on every bind because several types hide it.
        String titleText = "";
        String moreText = "全部";
        int rightDrawable = R.drawable.more_small;
        View.OnClickListener onClickListener = null;
        divide.setVisibility(View.VISIBLE);
        // Types 102, 104 and 109 and any unknown value set no listener, so their link is hidden.
        // An unknown type also leaves the title empty, which hides it.
        switch (itemBean.getDivideType()) {
            case 101:
                titleText = "小组讨论";
                moreText = "我的讨论";
                onClickListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        BIUtils.onEvent("rr_app_group_mydiscussion");
                        MyEssayActivity.show(mActivity);
                    }
                };
                break;
            case 100:
                titleText = "最近热门";
                onClickListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        BIUtils.onEvent("rr_app_group_hottopic");
                        LatelyHotGroupEssayActivity.show(mActivity);
                    }
                };
                break;
            case 103:
                titleText = "热门小组";
                onClickListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        HotGroupActivity.show(mActivity);
                    }
                };
                break;
            case 109:
                divide.setVisibility(View.GONE);
                // falls through: same title as 102, without the divider
            case 102:
                titleText = "大家都在讨论";
                break;
            case 106:
                titleText = "按分类找小组";
                divide.setVisibility(View.GONE);
                onClickListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        BIUtils.onEvent("rr_app_group_find_typesearch");
                        GroupClassifyActivity.show(mActivity);
                    }
                };
                break;
            case 105:
                titleText = "我的";
                divide.setVisibility(View.GONE);
                onClickListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MyGroupActivity.show(mActivity);
                    }
                };
                break;
            case 104:
                titleText = "你可能感兴趣";
                break;
            case 107:
                titleText = "小组";
                divide.setVisibility(View.GONE);
                onClickListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        BIUtils.onEvent("rr_app_group_search_result_all");
                        // With no callBackListener the click only logs the event, since the search
                        // key comes from the listener.
                        if (callBackListener != null) {
                            SearchGroupResultActivity.show(mActivity, callBackListener.getCurrentSearchKey());
                        }
                    }
                };
                break;
            case 108:
                titleText = "帖子";
                // The label follows the current sort: any nonzero sort shows "最热" (hottest), while
                // 0 or a missing listener shows "最新" (newest).
                moreText = callBackListener != null && callBackListener.getCurrentSearchEssaySort() != 0 ? "最热" : "最新";
                rightDrawable = R.drawable.icon_down_open;
                divide.setVisibility(View.GONE);
                onClickListener = new View.OnClickListener() {
                    @Override
                    public void onClick(final View v) {
                        // The menu lists newest first, then hottest. Picking an entry writes its
                        // text to the link and sends 1 for "最热" and 0 for anything else; picking
                        // "最新" sends 0.
                        List<CharSequence> sortTabs = new ArrayList<>(2);
                        sortTabs.add("最新");
                        sortTabs.add("最热");
                        CommonPopupMenu popupMenu = new CommonPopupMenu(v.getContext(), sortTabs);
                        popupMenu.showAsDropDown(v, 0, 0);
                        popupMenu.setItemClickListener(new PopupMenuItemClickListener() {
                            @Override
                            public void onClick(CharSequence menuName) {
                                titleMoreView.setText(menuName);
                                if (callBackListener != null) {
                                    callBackListener.changeSearchEssaySort("最热".contentEquals(menuName) ? 1 : 0);
                                }
                            }
                        });
                    }
                };
                break;
            default:
                break;
        }
        if (!TextUtils.isEmpty(titleText)) {
            titleTextView.setText(titleText);
            titleTextView.setVisibility(View.VISIBLE);
        } else {
            titleTextView.setVisibility(View.GONE);
        }
        if (onClickListener != null) {
            titleMoreView.setVisibility(View.VISIBLE);
            titleMoreView.setText(moreText);
            // setCompoundDrawables draws a drawable only within bounds already set on it, so the
            // bounds are set to its minimum size first. A null drawable simply leaves the right
            // slot empty.
            Drawable drawableLeft = ContextCompat.getDrawable(mActivity, rightDrawable);
            if (drawableLeft != null) {
                drawableLeft.setBounds(0, 0, drawableLeft.getMinimumWidth(), drawableLeft.getMinimumHeight());
            }
            titleMoreView.setCompoundDrawables(null, null, drawableLeft, null);
            titleMoreView.setOnClickListener(onClickListener);
            TextPaint paint = titleMoreView.getPaint();
            // The TextView keeps its paint across binds, so fake bold is cleared explicitly each
            // time.
            paint.setFakeBoldText(false);
        } else {
            titleMoreView.setVisibility(View.GONE);
        }
    }

    /**
     * Must run before bindItemView, which uses titleTextView, titleMoreView and divide without
     * null checks.
     */
    @Override
    public void initItemView(View itemView) {
        headerLayout = itemView.findViewById(R.id.view_item_header);
        titleTextView = itemView.findViewById(R.id.tv_item_header_title);
        titleMoreView = itemView.findViewById(R.id.tv_item_header_more);
        divide = itemView.findViewById(R.id.view_item_header_divide);
    }
}
