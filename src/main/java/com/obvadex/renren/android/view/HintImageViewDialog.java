/*
 * Short-lived hint dialog built in code: a rounded panel with a 40 dp icon above a line of white
 * 14 sp text, centred on screen. showHintDialog is the only public way to create one. It builds
 * the dialog with the transparent theme and shows it, and show schedules an automatic dismiss on
 * the application handler.
 */
package com.obvadex.renren.android.view;

import android.app.Dialog;
import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.utils.Methods;

/**
 * @Des 带图片对话框
 */
public class HintImageViewDialog extends Dialog {

    /**
     * Kept for building the views in initDialog.
     */
    private Context context;

    private int iconRes;
    private CharSequence hintText;

    private ImageView iconView;
    private TextView txView;


    /**
     * Used by showHintDialog; it applies the transparent dialog theme.
     */
    private HintImageViewDialog(Context context, int iconRes, CharSequence hintText) {
        this(context, R.style.transparent_dialog, iconRes, hintText);
    }

    private HintImageViewDialog(Context context) {
        super(context);
    }

    /**
     * The fields are assigned before initDialog because it reads context, iconRes and hintText.
     */
    private HintImageViewDialog(Context context, int theme, int iconRes, CharSequence hintText) {
        super(context, theme);
        this.context = context;
        this.iconRes = iconRes;
        this.hintText = hintText;
        initDialog();
    }

    /**
     * Kept as a single final instance so that the same object that was posted can be removed with
     * removeCallbacks.
     */
    private final Runnable autoDismiss = new Runnable() {
        @Override
        public void run() {
            dismiss();
        }
    };

    @Override
    public void show() {
        super.show();
        // Auto-dismisses 3000 ms after each show. The pending dismiss is dropped once the
        // dialog's window goes away.
        RenrenApplication.getApplicationHandler().postDelayed(autoDismiss, 3000);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        RenrenApplication.getApplicationHandler().removeCallbacks(autoDismiss);
    }

    private void initDialog() {
        LinearLayout rootView = new LinearLayout(context);
        rootView.setOrientation(LinearLayout.VERTICAL);
        rootView.setGravity(Gravity.CENTER);
        rootView.setBackgroundResource(R.drawable.shape_hint_dialog);
        // Padding is 30 dp left and right and 15 dp top and bottom, converted to pixels for the
        // screen density.
        rootView.setPadding(Methods.computePixelsWithDensity(30), Methods.computePixelsWithDensity(15), Methods.computePixelsWithDensity(30), Methods.computePixelsWithDensity(15));
        LinearLayout.LayoutParams rootLP = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        rootView.setLayoutParams(rootLP);

        iconView = new ImageView(context);
        LinearLayout.LayoutParams iconLP = new LinearLayout.LayoutParams(Methods.computePixelsWithDensity(40), Methods.computePixelsWithDensity(40));
        iconView.setImageResource(iconRes);
        rootView.addView(iconView, iconLP);

        txView = new TextView(context);
        txView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        txView.setTextColor(ContextCompat.getColor(context, R.color.white));
        // A null hint shows as empty text instead of being passed through.
        txView.setText(hintText == null ? "" : hintText);
        LinearLayout.LayoutParams txLP = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        txLP.topMargin = Methods.computePixelsWithDensity(10);
        rootView.addView(txView, txLP);

        setContentView(rootView);
        Window dialogWindow = getWindow();
        if (dialogWindow != null) {
            dialogWindow.setGravity(Gravity.CENTER);
            // The window wraps the panel in both directions and sits in the centre.
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
            lp.gravity = Gravity.CENTER;
            dialogWindow.setAttributes(lp);
        }
        // The back key and taps outside can close it before the 3000 ms timer does.
        setCancelable(true);
        setCanceledOnTouchOutside(true);
    }

    /**
     * Each call builds a new dialog and shows it at once; nothing is returned, so callers cannot
     * dismiss it themselves.
     */
    public static void showHintDialog(Context context, int iconRes, CharSequence hintText) {
        HintImageViewDialog dialog = new HintImageViewDialog(context, iconRes, hintText);
        dialog.show();
    }

}
