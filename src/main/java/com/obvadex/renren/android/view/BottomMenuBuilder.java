/*
 * Fluent builder that collects a title, subtitle, cancel text, menu entries and a click listener,
 * then creates a BottomMenuDialog from them in builder(). The dialog's constructor copies the menu
 * list, so later builder changes do not reach a dialog that is already built.
 */
package com.obvadex.renren.android.view;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import androidx.core.content.ContextCompat;

import com.obvadex.renren.android.base.RenrenApplication;

import java.util.ArrayList;
import java.util.List;

public class BottomMenuBuilder {

    private Context context;
    private CharSequence titleText;
    private CharSequence subTitleText;
    private CharSequence cancelText;
    /**
     * Keeps entries in insertion order, which becomes the on-screen order and the positions passed
     * to clickItem.
     */
    private final List<CharSequence> addMenus = new ArrayList<>();
    private BottomMenuDialog.OnMenuClickListener onItemClickListener;


    private BottomMenuBuilder(Context context) {
        this.context = context;
    }

    public static BottomMenuBuilder create(Context context) {
        return new BottomMenuBuilder(context);
    }

    public BottomMenuDialog builder() {
        BottomMenuDialog bottomMenuDialog = new BottomMenuDialog(context, titleText, subTitleText, cancelText, addMenus);
        bottomMenuDialog.setOnItemClickListener(onItemClickListener);
        return bottomMenuDialog;
    }

    public BottomMenuBuilder setTitle(CharSequence title) {
        titleText = title;
        return this;
    }

    public BottomMenuBuilder setSubTitle(CharSequence subTitle) {
        subTitleText = subTitle;
        return this;
    }

    public BottomMenuBuilder setCancelText(CharSequence cancel) {
        cancelText = cancel;
        return this;
    }

    public BottomMenuBuilder addMenu(CharSequence... addMenus) {
        // A null array is accepted; empty entries and entries already present by equals are
        // skipped, e.g. addMenu("A", "", "A", "B") stores A and B.
        for (int i = 0; addMenus != null && i < addMenus.length; i++) {
            if (!TextUtils.isEmpty(addMenus[i]) && !this.addMenus.contains(addMenus[i])) {
                this.addMenus.add(addMenus[i]);
            }
        }
        return this;
    }

    public BottomMenuBuilder removeMenu(CharSequence addMenu) {
        for (int i = 0; i < this.addMenus.size(); i++) {
            CharSequence menu = this.addMenus.get(i);
            // Compares characters via TextUtils.equals and removes only the first match, then
            // stops.
            if (TextUtils.equals(menu, addMenu)) {
                this.addMenus.remove(menu);
                return this;
            }
        }
        return this;
    }

    public BottomMenuBuilder setOnItemClickListener(BottomMenuDialog.OnMenuClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
        return this;
    }


    /**
     * Colors the whole text when colorRes is positive, while 0 leaves it plain; it uses the
     * application context, so no Context argument is needed.
     */
    public static SpannableString createMenuItem(String menuName, int colorRes) {
        SpannableString spannableString = new SpannableString(menuName);
        if (colorRes > 0) {
            int color = ContextCompat.getColor(RenrenApplication.getContext(), colorRes);
            spannableString.setSpan(new ForegroundColorSpan(color), 0, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spannableString;
    }
}
