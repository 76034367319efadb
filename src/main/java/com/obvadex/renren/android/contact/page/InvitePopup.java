/*
 * A popup as wide as the screen showing share targets in a five-column grid. The grid is built
 * from two parallel arrays of labels and icons. Tapping any entry or the cancel text dismisses it.
 */
package com.obvadex.renren.android.contact.page;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.PopupWindow;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.obvadex.renren.android.R;
import com.obvadex.renren.android.publisher.activity.ActionsInfo;
import com.obvadex.renren.android.publisher.imgpicker.camera.util.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

public class InvitePopup extends PopupWindow {
    Context context;
    private RecyclerView actionList;
    private InviteAdapter adapter;
    /**
     * Paired by index with actionIcons; init walks actionIcons.length, so this array needs at
     * least as many entries.
     */
    String[] actionsText = {"朋友圈", "微信", "QQ", "QQ空间", "微博"};
    int[] actionIcons = {R.drawable.wx_scope_icon, R.drawable.wx_icon, R.drawable.qq_icon,
            R.drawable.qq_scope_icon, R.drawable.wb_icon};

    public InvitePopup(Activity context) {
        super(context);
        this.context = context;

        View view = View.inflate(context, R.layout.popup_invite, null);
        setContentView(view);

        setWidth(ScreenUtils.getScreenWidth(context));

        setBackgroundDrawable(new BitmapDrawable());
        // 注意  要是点击外部空白处 ，弹框比如消失（响应Touch事件），必须给弹框设置一个背景色  不然没效果

        initView(view);
    }

    private void initView(View view) {
        actionList = view.findViewById(R.id.actionList);
        // Five columns for five entries puts every target on one row.
        GridLayoutManager manager = new GridLayoutManager(context, 5);
        actionList.setLayoutManager(manager);
        adapter = new InviteAdapter();
        actionList.setAdapter(adapter);
        adapter.onAttachedToRecyclerView(actionList);
        // The handler ignores the position, so every target only closes the popup.
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                dismiss();
            }
        });
        view.findViewById(R.id.txCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /******************
     * 邀请方式适配器
     *****************/
    class InviteAdapter extends BaseQuickAdapter<ActionsInfo, BaseViewHolder> {
        public InviteAdapter() {
            super(R.layout.adapter_invite);
            init();
        }

        /**
         * Builds one ActionsInfo per index, pairing icon i with label i, and hands the list to the
         * adapter with setNewData.
         */
        private void init() {
            List<ActionsInfo> actions = new ArrayList<>();
            for (int i = 0; i < actionIcons.length; i++) {
                ActionsInfo info = new ActionsInfo();
                info.drawable = actionIcons[i];
                info.showText = actionsText[i];
                actions.add(info);
            }
            setNewData(actions);
        }

        /**
         * Binds nothing, so the drawable and showText stored in each ActionsInfo are not applied
         * to the row views here.
         */
        @Override
        protected void convert(BaseViewHolder helper, ActionsInfo item) {
        }
    }
}
