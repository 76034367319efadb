/*
 * Lists Effect entries as plain images. Every view type uses the same item layout, and each row
 * shows only the drawable resource returned by the Effect's resId. The adapter adds no selection
 * state or click listener of its own.
 */
package com.obvadex.renren.android.camera.adapters;

import android.content.Context;
import androidx.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.camera.entity.Effect;
import com.obvadex.renren.common.adapters.BaseRecycleViewAdapter;
import com.obvadex.renren.common.adapters.BaseViewHolder;

public class PropDialogListAdapter extends BaseRecycleViewAdapter<Effect, PropDialogListAdapter.MyHolder> {

    public PropDialogListAdapter(@NonNull Context context) {
        super(context);
    }

    @Override
    public MyHolder onCreateDefaultViewHolder(View view, int viewType) {
        return new MyHolder(view);
    }

    @Override
    public int getItemLayout(int viewType) {
        // The same layout is returned for any viewType, so all rows look alike.
        return R.layout.item_prop_dailog_list;
    }

    class MyHolder extends BaseViewHolder{

        @BindView(R.id.iv_item_prop_dialog_list_img) ImageView ivItemPropDialogListImg;

        public MyHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void setData2View(int position) {
            // The adapter position is used directly as the data index; there is no header cell
            // here.
            Effect effect = getItem(position);
            ivItemPropDialogListImg.setImageResource(effect.resId());
        }
    }
}
