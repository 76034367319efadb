/*
 * Bottom popup showing a five-column grid of effects from EffectEnum.getEffectsByEffectType(1).
 * The dialog is itself the adapter's click listener. It passes each tapped effect, with its
 * position and view type, unchanged to the listener set through setOnItemClickListener.
 */
package com.obvadex.renren.android.camera.views;

import android.content.Context;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.camera.adapters.PropDialogListAdapter;
import com.obvadex.renren.android.camera.entity.Effect;
import com.obvadex.renren.android.camera.entity.EffectEnum;
import com.obvadex.renren.common.adapters.BaseRecycleViewAdapter;
import com.obvadex.renren.common.views.picker.base.BaseBottomPopupWindow;

import java.util.ArrayList;

public class PropDialog extends BaseBottomPopupWindow implements BaseRecycleViewAdapter.OnItemClickListener<Effect> {

    @BindView(R.id.tv_dialog_prop_title)
    TextView tvDialogPropTitle;

    @BindView(R.id.rcv_dialog_prop_list)
    RecyclerView rcvDialogPropList;

    private PropDialog.OnItemClickListener onItemClickListener;

    public PropDialog(Context context) {
        super(context);
    }

    @Override
    protected int getContentViews() {
        return R.layout.dialog_prop;
    }

    @Override
    protected void initView(View view) {

    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void initData() {

        // The adapter gets its click listener before any data. It stays a local variable, so
        // initData keeps no reference for reloading the grid later.
        rcvDialogPropList.setLayoutManager(new GridLayoutManager(context, 5));
        PropDialogListAdapter mPropDialogListAdapter = new PropDialogListAdapter(context);
        mPropDialogListAdapter.setOnItemClickListener(this);
        ArrayList<Effect> datas = EffectEnum.getEffectsByEffectType(1);
        rcvDialogPropList.setAdapter(mPropDialogListAdapter);
        mPropDialogListAdapter.setData(datas);

    }

    @Override
    public void onItemClick(Effect data, int position, int viewType) {
        // Clicks are ignored while no listener is set, and the dialog stays open either way.
        if (onItemClickListener != null) {
            onItemClickListener.onItemClick(data, position, viewType);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(Effect data, int position, int viewType);
    }

    public void setOnItemClickListener(PropDialog.OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }
}
