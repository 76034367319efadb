/*
 * Shows hashtag-style tags in a vertical list where at most one can be selected. Each item's
 * isCheck flag in the adapter's data list holds the selection. Binding draws the checked tag
 * larger and in an accent colour. A click either clears the selection or moves it to the tapped
 * tag, then tells the listener with code 0. The spacer views at the top of the first row and the
 * bottom of the last row are shown only there.
 */
package com.obvadex.renren.android.login.adapters;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.obvadex.base.utils.ListUtils;
import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.lib.base.adapters.BaseRecycleViewAdapter;
import com.obvadex.renren.android.lib.base.adapters.BaseViewHolder;
import com.obvadex.renren.android.login.bean.FindAccountTagsBean;

public class FindAccountSendNoveltyFirstTagAdapters extends BaseRecycleViewAdapter<FindAccountTagsBean, FindAccountSendNoveltyFirstTagAdapters.MyHolder> {
    public FindAccountSendNoveltyFirstTagAdapters(Context context) {
        super(context);
    }

    @Override
    public MyHolder onCreateDefaultViewHolder(View itemView, int viewType) {
        return new MyHolder(itemView);
    }

    @Override
    public int getItemLayout(int viewType) {
        return R.layout.item_find_account_send_novelty_first;
    }

    class MyHolder extends BaseViewHolder {
        @BindView(R.id.v_item_find_account_first_tag_top)
        View vItemFindAccountFirstTagTop;
        @BindView(R.id.v_item_find_account_first_tag_top2)
        View vItemFindAccountFirstTagTop2;
        @BindView(R.id.tv_item_find_account_first_tag)
        TextView tvItemFindAccountFirstTag;
        @BindView(R.id.v_item_find_account_first_tag_bottom)
        View vItemFindAccountFirstTagBottom;

        MyHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void setData2View(int position) {
            // Binds the tag at position, wrapping its text in # signs; for example the tags value
            // abc is shown as #abc#.
            FindAccountTagsBean tags = getItem(position);
            tvItemFindAccountFirstTag.setText("#" + tags.tags + "#");
            // Size and colour are reset to 17sp white before the flag is read, so a row that last
            // showed a checked tag does not keep its 20sp accent look.
            tvItemFindAccountFirstTag.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17f);
            tvItemFindAccountFirstTag.setTextColor(Color.WHITE);
            if (tags.isCheck) {
                tvItemFindAccountFirstTag.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20f);
                tvItemFindAccountFirstTag.setTextColor(RenrenApplication.getContext().getResources().getColor(R.color.c_FF8700));
            }
            // Clicks are taken on the tag text. The handler keeps this binding's item and
            // position.
            tvItemFindAccountFirstTag.setOnClickListener(v -> {
                // Tapping the selected tag clears every tag and reports a null item, meaning
                // nothing is selected any more.
                if (tags.isCheck) {
                    clearCheck();
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClick(null, position, 0);
                    }
                } else {
                    // Otherwise all tags are cleared and only the tapped one is checked, so one
                    // tag at most is selected. It is then passed to the listener.
                    clearCheck();
                    tags.isCheck = true;
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClick(tags, position, 0);
                    }
                }
                // A full redraw updates both the old and the new selected row.
                notifyDataSetChanged();
            });
            // Only the last row shows the bottom spacer. With 5 items, position 4 shows it. With a
            // single item, that row shows both the top and the bottom spacers.
            vItemFindAccountFirstTagBottom.setVisibility(View.GONE);
            if (position == getItemCount() - 1) {
                vItemFindAccountFirstTagBottom.setVisibility(View.VISIBLE);
            }
            // Both top spacers are hidden first and shown only for position 0, so rows lower down
            // keep them hidden.
            vItemFindAccountFirstTagTop.setVisibility(View.GONE);
            vItemFindAccountFirstTagTop2.setVisibility(View.GONE);
            if (position == 0) {
                vItemFindAccountFirstTagTop.setVisibility(View.VISIBLE);
                vItemFindAccountFirstTagTop2.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 清理所有的选中的标签
     */
    private void clearCheck() {
        // Reads the list through getData(). When ListUtils reports it empty, it returns without
        // doing anything.
        if (ListUtils.isEmpty(getData())) {
            return;
        }
        for (FindAccountTagsBean datum : getData()) {
            datum.isCheck = false;
        }
    }
}
