/*
 * Adapter for a group's pinned-post list, one row per post. Each row shows the post title behind a
 * pinned icon, adds an elite icon for posts marked best, and has a divider under every row except
 * the last. The holder's setData2View reads the bean at its position and passes the title through
 * addEliteIcon, which builds the spanned text. Both icon bitmaps are decoded on first use and kept
 * in adapter fields for every later row.
 */
package com.obvadex.renren.android.group.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.group.bean.GroupTopListBean;
import com.obvadex.renren.android.lib.base.adapters.BaseRecycleViewAdapter;
import com.obvadex.renren.android.lib.base.adapters.BaseViewHolder;
import com.obvadex.renren.android.utils.VerticalImageSpan;

public class GroupDetailsTopPostListAdapter extends BaseRecycleViewAdapter<GroupTopListBean.DataBean, GroupDetailsTopPostListAdapter.MyHolder> {

    /**
     * Filled lazily by addEliteIcon. eliteIconBitmap holds the elite badge and eliteIconBitmap2
     * the pinned badge.
     */
    private Bitmap eliteIconBitmap, eliteIconBitmap2;

    public GroupDetailsTopPostListAdapter(Context context) {
        super(context);
    }

    @Override
    public GroupDetailsTopPostListAdapter.MyHolder onCreateDefaultViewHolder(View view, int viewType) {
        return new MyHolder(view);
    }

    @Override
    public int getItemLayout(int viewType) {
        return R.layout.item_group_details_top_post_list;
    }

    public class MyHolder extends BaseViewHolder {

        @BindView(R.id.tv_item_group_details_top_post_list_text)
        TextView tvItemGroupDetailsTopPostListText;
        @BindView(R.id.v_item_group_details_top_post_list_line)
        View vItemGroupDetailsTopPostListLine;

        public MyHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void setData2View(int position) {
            GroupTopListBean.DataBean bean = getItem(position);
            // The divider is made visible first because holders are recycled. A holder that last
            // showed the final row would otherwise keep its divider hidden.
            vItemGroupDetailsTopPostListLine.setVisibility(View.VISIBLE);
            if (getItemCount() == position + 1) {
                vItemGroupDetailsTopPostListLine.setVisibility(View.GONE);
            }
            // Any exception while building the title, such as a missing body or title, is printed,
            // and the text view keeps its previous content.
            try {
                CharSequence essayTitle = new SpannableString(bean.body.title);
                essayTitle = addEliteIcon(essayTitle, bean);
                tvItemGroupDetailsTopPostListText.setText(essayTitle);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Prefixes four spaces so that images can take the place of characters. With title "Hi" the
     * text is "    Hi". The pinned icon covers index 0, and the elite icon covers index 2 when
     * is_best is 1. Indexes 1 and 3 stay as gaps before the title. An empty title yields only the
     * icon prefix.
     */
    protected CharSequence addEliteIcon(CharSequence essayTitle, GroupTopListBean.DataBean essayDetailResult) {
        SpannableStringBuilder sb = new SpannableStringBuilder();
        sb.append("    ");
        if (!TextUtils.isEmpty(essayTitle)) {
            sb.append(essayTitle);
        }
        if (null == eliteIconBitmap) {
            eliteIconBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.icon_essay_elite);
        }
        if (null == eliteIconBitmap2) {
            eliteIconBitmap2 = BitmapFactory.decodeResource(context.getResources(), R.drawable.icon_essay_top);
        }
        // 置顶标签
        VerticalImageSpan span = new VerticalImageSpan(context, eliteIconBitmap2);
        sb.setSpan(span, 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        if (essayDetailResult.is_best == 1) {
            VerticalImageSpan span1 = new VerticalImageSpan(context, eliteIconBitmap);
            sb.setSpan(span1, 2, 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return sb;
    }

}
