/*
 * A RecyclerView adapter that lists topics. Each row shows a rounded thumbnail, the name wrapped
 * in "#", and read and discuss counts. getItemCount can cap how many rows appear through
 * showItemCount. MyHolder gets its views through @BindView and fills them from the item at its
 * position in setData2View.
 */
package com.obvadex.renren.android.profile.personal.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.obvadex.base.utils.ListUtils;
import com.obvadex.base.utils.StringUtils;
import com.obvadex.renren.android.R;
import com.obvadex.renren.android.lib.base.adapters.BaseRecycleViewAdapter;
import com.obvadex.renren.android.lib.base.adapters.BaseViewHolder;
import com.obvadex.renren.android.profile.personal.bean.SearchTopicBean;
import com.obvadex.renren.android.lib.im.utils.GlideRoundTransform;

public class ToPicAdapter extends BaseRecycleViewAdapter<SearchTopicBean.DataBean, BaseViewHolder> {
    Context mContext;
    /**
     * Row cap; 0 means show every item.
     */
    int showItemCount = 0;

    public ToPicAdapter(Context context) {
        super(context);
        mContext = context;
    }

    /**
     * Only stores the value. It affects the next count the RecyclerView asks for.
     */
    public void showItemCount(int showItemCount) {
        this.showItemCount = showItemCount;
    }


    @Override
    public int getItemCount() {
        if (ListUtils.isEmpty(getData())) {
            return 0;
        } else {
            if (showItemCount == 0) {
                return getData().size();
            } else {
                // The cap applies only to lists longer than three. With showItemCount 3: ten items
                // give 3, three items give 3, two items give 2.
                if (getData().size() > 3) {
                    return  showItemCount;
                } else {
                    return getData().size();
                }
            }
        }
    }

    /**
     * For values of at least 10000 the last four digits are dropped, and the next digit is kept as
     * one truncated decimal followed by 万. For example, 123456 becomes "12" + "." + "3" + "万" =
     * "12.3万", and 10000 becomes "1.0万". Smaller values are returned as plain digits.
     */
    private String getNumber(int number) {
        String numberS = number + "";
        if (number >= 10000) {
            numberS = numberS.substring(0, numberS.length() - 4) + "." + numberS.substring(numberS.length() - 4, numberS.length() - 3) + "万";
        }
        return numberS;
    }

    @Override
    public BaseViewHolder onCreateDefaultViewHolder(View view, int viewType) {
        return new MyHolder(view);
    }

    @Override
    public int getItemLayout(int viewType) {
        return R.layout.item_to_pic;
    }

    class MyHolder extends BaseViewHolder {
        @BindView(R.id.iv_header_picture)
        ImageView ivHeaderPicture;
        @BindView(R.id.tv_to_pic_title)
        TextView tvToPicTitle;
        @BindView(R.id.tv_discuss_number)
        TextView tvDiscussNumber;
        @BindView(R.id.tv_read_number)
        TextView tvReadNumber;

        public MyHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void setData2View(int position) {
            SearchTopicBean.DataBean topicListBean = getItem(position);
            // The image gets corners of radius 10 through GlideRoundTransform. topic_default shows
            // while loading and on failure.
            RequestOptions options = new RequestOptions().
                    transform(new GlideRoundTransform(10)).
                    placeholder(R.drawable.topic_default).
                    error(R.drawable.topic_default);
            Glide.with(mContext)
                    .load(topicListBean.thumbnail)
                    .apply(options)
                    .into(ivHeaderPicture);

            tvToPicTitle.setText("#" + StringUtils.instance().formartEmptyString(topicListBean.name
            ) +
                    "#");
            // The label and the formatted number are joined before formartEmptyString, so e.g.
            // read_count 25000 gives "阅读量2.5万".
            tvReadNumber.setText(StringUtils.instance().formartEmptyString("阅读量"+getNumber(topicListBean.read_count)));
            tvDiscussNumber.setText(StringUtils.instance().formartEmptyString("讨论量"+getNumber(topicListBean.discuss_count)));


        }
    }
}
