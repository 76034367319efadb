/*
 * Bottom sheet listing text menu entries in a RecyclerView, with an optional title and subtitle
 * and a cancel button. Data comes in through the constructor and views are built in onCreate.
 * Tapping an entry dismisses the dialog and then reports the position and the entry's plain text
 * to OnMenuClickListener. Each dismissal through dismiss(), including item taps and the cancel
 * button, first calls the listener's dismiss hook.
 */
package com.obvadex.renren.android.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.obvadex.base.utils.ListUtils;
import com.obvadex.renren.android.R;

import java.util.ArrayList;
import java.util.List;

public class BottomMenuDialog extends Dialog {

    private View titleLayout;

    private TextView tvTitle;

    private TextView tvSubTitle;

    private TextView tvCancel;

    private OnMenuClickListener onItemClickListener;

    /**
     * The dialog's own copy of the entries; null or empty input leaves it empty, and the list then
     * shows no rows.
     */
    private final List<CharSequence> menus = new ArrayList<>();

    private CharSequence titleText;
    private CharSequence subTitleText;
    private CharSequence cancelText;

    public BottomMenuDialog(Context context, CharSequence title, CharSequence subTitle, CharSequence cancel, List<CharSequence> menus) {
        super(context, R.style.FreshNewsBottomDialog);
        this.titleText = title;
        this.subTitleText = subTitle;
        this.cancelText = cancel;
        if (!ListUtils.isEmpty(menus)) {
            this.menus.addAll(menus);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initDialog();
    }

    private void initDialog() {
        View rootView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_bottom_menus_layout, null, false);
        titleLayout = rootView.findViewById(R.id.bottom_menu_title_layout);
        tvTitle = rootView.findViewById(R.id.tv_feed_bottom_menu_title);
        tvSubTitle = rootView.findViewById(R.id.tv_feed_bottom_menu_sub_title);
        tvCancel = rootView.findViewById(R.id.tv_feed_bottom_menu_cancel);
        RecyclerView recyclerView = rootView.findViewById(R.id.rv_feed_bottom_menu);
        // The views are looked up on the inflated root, so binding them before setContentView
        // works.
        initMenus(recyclerView);
        setContentView(rootView);
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        Window dialogWindow = getWindow();
        if (dialogWindow != null) {
            dialogWindow.setGravity(Gravity.BOTTOM);
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.dimAmount = 0.3f;
            dialogWindow.setAttributes(lp);
        }
    }

    private void initMenus(RecyclerView recyclerView) {
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        MenuAdapter menuAdapter = new MenuAdapter(menus, titleText, subTitleText);
        recyclerView.setAdapter(menuAdapter);
        menuAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Dismissing first means the listener's dismiss hook runs before clickItem.
                dismiss();
                if (onItemClickListener != null) {
                    // toString drops any color spans, such as those from createMenuItem, so the
                    // listener gets only the text.
                    onItemClickListener.clickItem(position, adapter.getData().get(position).toString());
                }
            }
        });
        if (TextUtils.isEmpty(titleText)) {
            tvTitle.setVisibility(View.GONE);
        } else {
            tvTitle.setText(titleText);
            tvTitle.setVisibility(View.VISIBLE);
        }
        if (TextUtils.isEmpty(subTitleText)) {
            tvSubTitle.setVisibility(View.GONE);
        } else {
            tvSubTitle.setText(subTitleText);
            tvSubTitle.setVisibility(View.VISIBLE);
        }
        // With neither text, the whole header block is hidden, and the adapter then also hides the
        // first row's divider.
        if (TextUtils.isEmpty(titleText) && TextUtils.isEmpty(subTitleText)) {
            titleLayout.setVisibility(View.GONE);
        }
        if (TextUtils.isEmpty(cancelText)) {
            // An empty cancel text falls back to a fixed default label.
            cancelText = "取消";
        }
        tvCancel.setText(cancelText);
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

    }

    /**
     * Read at click time, so it can be set at any point before the user taps.
     */
    public void setOnItemClickListener(OnMenuClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public void dismiss() {
        // Gives the listener a hook for each dismissal that goes through this method, called
        // before the window closes.
        if (onItemClickListener != null) {
            onItemClickListener.dismiss();
        }
        super.dismiss();
    }

    private static class MenuAdapter extends BaseQuickAdapter<CharSequence, BaseViewHolder> {

        private CharSequence titleText;
        private CharSequence subTitleText;

        private MenuAdapter(List<CharSequence> data, CharSequence title, CharSequence subTitle) {
            super(R.layout.item_feed_bottom_menu_layout, data);
            this.titleText = title;
            this.subTitleText = subTitle;
        }

        @Override
        protected void convert(BaseViewHolder helper, CharSequence item) {
            // The divider separates a row from what is above it; it is hidden only for row 0 when
            // there is no title or subtitle, since then nothing sits above that row.
            helper.setVisible(R.id.view_menu_divide, !(helper.getAdapterPosition() == 0 && TextUtils.isEmpty(titleText) && TextUtils.isEmpty(subTitleText)));
            helper.setText(R.id.tv_feed_bottom_menu, item);
        }
    }

    /**
     * An abstract class rather than an interface, so that dismiss can have an empty default and
     * only clickItem must be implemented.
     */
    public abstract static class OnMenuClickListener {
        public abstract void clickItem(int pos, String menu);

        public void dismiss() {

        }
    }
}
