/*
 * Shows a bottom-anchored, full-width dialog holding one non-looping PickerView filled with the
 * given strings. Cancel and confirm both close the dialog, but only confirm reports the picker's
 * current index to the listener set through setOnItemSelectedListener. setSelected can preset the
 * highlighted row before the dialog is shown. Clicks on the two text views reach onViewClicked
 * through the view binding class.
 */
package com.obvadex.renren.android.login.views;

import android.content.Context;
import androidx.annotation.NonNull;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.view.datepicker.PickerView;
import com.obvadex.renren.common.views.BaseDialog;
import com.obvadex.renren.common.views.picker.listener.OnItemSelectedListener;

import java.util.List;

public class BottomPickerDialog extends BaseDialog {

    @BindView(R.id.tv_dialog_cancel)
    TextView tvDialogCancel;
    @BindView(R.id.tv_dialog_affirm)
    TextView tvDialogAffirm;
    @BindView(R.id.pv_bottom_dialog)
    PickerView pickerView;
    /**
     * Optional; while it is null, confirm only dismisses the dialog.
     */
    private OnItemSelectedListener onItemSelectedListener;

    private List<String> menus;

    public BottomPickerDialog(@NonNull Context context, List<String> menus) {
        super(context, R.style.Common_Dialog);
        // menus is assigned before the initData call below, so that call can fill the picker; the
        // private constructors leave menus null.
        this.menus = menus;
        initData();
    }

    private BottomPickerDialog(@NonNull Context context) {
        super(context);
    }

    private BottomPickerDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    protected void initData() {
        // A null or empty list leaves the picker's data untouched instead of passing it an empty
        // list.
        if (menus != null && menus.size() > 0) {
            pickerView.setDataList(menus);
        }
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void initView(View view) {
        // Turns off wrap-around, so scrolling stops at the first and last entries.
        pickerView.setCanScrollLoop(false);
        Window window = getWindow();
        // The window is only adjusted when it exists; otherwise the dialog keeps its theme's
        // layout.
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            // A dim amount of 0.3 darkens the screen behind the dialog to 30 percent.
            layoutParams.dimAmount = 0.3f;
            window.setAttributes(layoutParams);
        }
        setCancelable(true);
        setCanceledOnTouchOutside(true);
    }

    @Override
    public int getContentLayout() {
        return R.layout.dialog_bottom_picker_layout;
    }

    @OnClick({R.id.tv_dialog_cancel, R.id.tv_dialog_affirm})
    public void onViewClicked(View view) {
        // A cancel click skips this block and only reaches dismiss, so the listener is never told
        // about a cancel.
        if (view.getId() == R.id.tv_dialog_affirm) {
            int index = pickerView.getSelectedIndex();
            if (onItemSelectedListener != null) {
                onItemSelectedListener.onItemSelected(index);
            }
        }
        this.dismiss();
    }


    /**
     * The index goes straight to PickerView; any range handling is up to it.
     */
    public void setSelected(int index) {
        pickerView.setSelected(index);
    }

    public void setOnItemSelectedListener(OnItemSelectedListener onItemSelectedListener) {
        this.onItemSelectedListener = onItemSelectedListener;
    }
}
