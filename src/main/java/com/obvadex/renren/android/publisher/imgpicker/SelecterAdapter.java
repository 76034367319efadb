/*
 * Binds local media items into grid cells of a picker that is three columns wide. Each cell shows
 * a thumbnail, a duration label and a checkbox that holds the item's 1-based order in the
 * selection list. It also toggles a hideVideo overlay from the selection size, currentType and the
 * item's mimeType. The owner must call setSelectList and then rebind for the numbers and overlays
 * to change.
 */
package com.obvadex.renren.android.publisher.imgpicker;

import android.content.Context;
import androidx.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.obvadex.renren.android.R;
import com.obvadex.renren.android.utils.UIUtils;

import java.util.ArrayList;
import java.util.List;
import com.obvadex.renren.android.publisher.imgpicker.moudle.LocalMedia;

public class SelecterAdapter extends BaseQuickAdapter<LocalMedia, BaseViewHolder> {
    /**
     * Compared only with 1 in convert. When it is 1 and fewer than 9 items are selected, the
     * overlay is hidden only for items whose mimeType is 2.
     */
    public int currentType = 0;
    /**
     * The order of this list sets the checkbox numbers, and its size is checked against the 9-item
     * cap.
     */
    List<LocalMedia> selecList = new ArrayList<>();
    Context mContext;

    public SelecterAdapter(Context context, @Nullable List<LocalMedia> data) {
        super(R.layout.adapter_image_selecter, data);
        this.mContext = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, LocalMedia item) {
        int pos = helper.getAdapterPosition();
        // Every cell is 122dp tall. Margins follow the column pos % 3; for example, position 5
        // gives 2, the last column, which gets no right margin.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, UIUtils.dip2px(122));
        if (pos % 3 == 0) {//第一个
            layoutParams.setMargins(0, 0, UIUtils.dip2px(5), UIUtils.dip2px(5));
        } else if (pos % 3 == 1) {//中间的
            layoutParams.setMargins(0, 0, UIUtils.dip2px(5), UIUtils.dip2px(5));
        } else {//最后一个
            layoutParams.setMargins(0, 0, 0, UIUtils.dip2px(5));
        }

        helper.getView(R.id.lyItem).setLayoutParams(layoutParams);
        Glide.with(mContext)
                .load(item.path)
                .apply(new RequestOptions().placeholder(R.drawable.camera))
                .into((ImageView) helper.getView(R.id.image));
        helper.addOnClickListener(R.id.lyDelete);
        helper.addOnClickListener(R.id.image);
        helper.setText(R.id.txLong, getLongText(item.duration));
        helper.getView(R.id.checkBox).setVisibility(View.VISIBLE);
        // The checkbox stays hidden for items that have a positive duration and for the cell at
        // adapter position 0.
        if (item.duration > 0 || helper.getAdapterPosition() == 0) {
            helper.getView(R.id.checkBox).setVisibility(View.GONE);
        }
        helper.setText(R.id.checkBox, "");
        if (item.isChecked) {
            helper.getView(R.id.checkBox).setBackground(mContext.getResources().getDrawable(R.drawable.image_select));
            helper.setText(R.id.checkBox, getPos(item));
        } else {
            helper.getView(R.id.checkBox).setBackground(mContext.getResources().getDrawable(R.drawable.image_unselect));
            helper.setText(R.id.checkBox, "");
        }
        helper.setGone(R.id.hideVideo, true);

        // Below 9 selections, the overlay is shown on every item unless currentType is 1 and
        // mimeType is 2. At 9 or more, it is shown only on items found in the selection list.
        if (selecList.size() < 9) {
            if (currentType == 1) {
                if (item.mimeType == 2) {
                    helper.setGone(R.id.hideVideo, true);
                } else {
                    helper.setGone(R.id.hideVideo, false);
                }
            } else {
                helper.setGone(R.id.hideVideo, false);
            }
        } else {
            if (TextUtils.isEmpty(getPos(item))) {
                helper.setGone(R.id.hideVideo, true);
            } else {
                helper.setGone(R.id.hideVideo, false);
            }
        }


    }

    /**
     * Turns milliseconds into m:ss by integer division. For example, 75000 is 75 seconds, which
     * gives "1:15", and 5000 gives "0:05". Zero gives an empty label, and values from 1 to 999
     * give "0:00".
     */
    private String getLongText(long longs) {
        if (longs == 0) {
            return "";
        } else if (longs / 1000 < 60) {
            if (longs / 1000 < 10) {
                return "0:0" + longs / 1000;
            }
            return "0:" + longs / 1000;
        } else {
            long seconds = (longs / 1000) % 60;
            return ((int) (longs / 1000) / 60) + ":" + (seconds < 10 ? "0" : "") + seconds;
        }
    }

    /**
     * Keeps the caller's list reference, so the caller's later edits show up on the next bind.
     */
    public void setSelectList(List<LocalMedia> list) {
        this.selecList = list;
    }

    /**
     * Searches linearly, matching by path. It returns the 1-based index as text, or an empty
     * string when the item is absent or the list is null.
     */
    public String getPos(LocalMedia item) {
        String str = "";
        if (selecList != null) {
            for (int i = 0; i < selecList.size(); i++) {
                if (selecList.get(i).path.equals(item.path)) {
                    str = (i + 1) + "";
                    break;
                }
            }
        }
        return str;
    }
}
