/*
 * A bottom-anchored, full-width dialog that lists text menu rows separated by thin dividers, with
 * an optional title above them and a cancel button below. Each constructor stores the title,
 * menus, highlight index and cancel settings, then calls initDialog, which at once sets up the
 * title, the cancel button and the window. The menu rows are only built in onCreate, when the
 * dialog is first shown. A row tap goes to the OnClickMenuItemListener, which can be set any time
 * before the tap, and then closes the dialog.
 */
package com.obvadex.renren.android.profile.personal.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.utils.Methods;

/**
 * description ：屏幕底部弹框菜单
 */
public class BottomMenuDialog extends Dialog {

    private LinearLayout menusView;
    private LinearLayout llTitleLayout;
    private TextView tvTitle;
    /**
     * One-based position of the row drawn in the highlight color; the default 0 highlights
     * nothing. For example, 2 colors the row at array index 1.
     */
    private int indexColor = 0;
    private String[] menus;

    private String title;
    /**
     * Set only by the constructor that takes a cancel text; together with cancleText it decides
     * whether the bottom button dismisses or reports a click.
     */
    private boolean isCancle;
    private String cancleText;

    public BottomMenuDialog(@NonNull Context context, String... menus) {
        super(context, R.style.FreshNewsBottomDialog);
        this.menus = menus;
        initDialog();
    }

    public BottomMenuDialog(String title, @NonNull Context context, int index, String... menus) {
        super(context, R.style.FreshNewsBottomDialog);
        this.menus = menus;
        this.title = title;
        this.indexColor = index;
        initDialog();
    }

    public BottomMenuDialog(String title, String cancleText, @NonNull Context context, String... menus) {
        super(context, R.style.FreshNewsBottomDialog);
        this.menus = menus;
        this.title = title;
        this.isCancle = true;
        this.cancleText = cancleText;
        initDialog();
    }

    private void initDialog() {
        View mContentView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_bottom_menu_layout, null, false);
        setContentView(mContentView);
        llTitleLayout = mContentView.findViewById(R.id.ll_title_layout);
        tvTitle = mContentView.findViewById(R.id.tv_title);
        // A null or empty title hides the whole title row with GONE, so it takes no space.
        if (!TextUtils.isEmpty(title)) {
            llTitleLayout.setVisibility(View.VISIBLE);
            tvTitle.setText(title);
            tvTitle.setTextColor(Color.parseColor("#999999"));
        } else {
            llTitleLayout.setVisibility(View.GONE);
        }
        menusView = mContentView.findViewById(R.id.bottom_menu_layout);
        TextView tvCancel = mContentView.findViewById(R.id.tv_cancel);
        // Only the exact text "保存" relabels the button; any other cancel text keeps the layout's
        // own label.
        if (TextUtils.equals(cancleText, "保存")) {
            tvCancel.setText("保存");
        }
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With the save label, the button reports item "保存" at position -1 to the listener
                // and leaves the dialog open, so closing it is up to the listener; every other
                // setup just dismisses.
                if (isCancle) {
                    if (TextUtils.equals(cancleText, "保存")) {
                        itemListener.clickMenuItem(v, "保存", -1);
                    } else {
                        dismiss();
                    }
                } else {
                    dismiss();
                }
            }
        });
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        Window window = this.getWindow();
        if (window != null) {
            // Bottom gravity with MATCH_PARENT width and WRAP_CONTENT height makes the sheet span
            // the screen width and grow with its rows; dimAmount 0.3 sets how strongly the
            // backdrop is dimmed.
            window.setGravity(Gravity.BOTTOM);
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.dimAmount = 0.3F;
            window.setAttributes(lp);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Rows are added here rather than in initDialog, so they are built once per dialog
        // instance, on its first show.
        bindData();
    }

    private void bindData() {
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Dividers are one pixel tall, not one dp.
        LinearLayout.LayoutParams divideLineParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1);
        if (menus == null) {
            return;
        }
        for (int i = 0; i < menus.length; i++) {
            TextView menuItem = new TextView(getContext());
            menuItem.setGravity(Gravity.CENTER);
            menuItem.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            menuItem.setPadding(0, Methods.computePixelsWithDensity(15), 0, Methods.computePixelsWithDensity(15));
            menuItem.setTextColor(ContextCompat.getColor(getContext(), R.color.c_333333));
            menuItem.setText(menus[i]);
            // indexColor is one-based, so it matches when i + 1 equals it; the highlight color
            // overrides the default color set just above.
            if (i == indexColor - 1) {
                menuItem.setTextColor(Color.parseColor("#FC3B3B"));
            }
            menusView.addView(menuItem, layoutParams);
            // A divider follows every row except the last, so n items get n - 1 dividers.
            if (i < menus.length - 1) {
                View divideLine = new View(getContext());
                divideLine.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.divide_line_gracile));
                menusView.addView(divideLine, divideLineParams);
            }
            final int finalI = i;
            menuItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is optional here, and the dialog dismisses after every row tap
                    // whether or not one is set.
                    if (itemListener != null) {
                        itemListener.clickMenuItem(v, menus[finalI], finalI);
                    }
                    dismiss();
                }
            });
        }
    }

    private OnClickMenuItemListener itemListener;

    public void setOnClickMenuItemListener(OnClickMenuItemListener listener) {
        this.itemListener = listener;
    }

    public interface OnClickMenuItemListener {

        /**
         * position is the zero-based menu index, or -1 when the save button is tapped.
         */
        void clickMenuItem(View view, String item, int position);
    }

}
