/*
 * Builds a small centered dialog in code, with an icon above a line of hint text, and closes it by
 * itself three seconds after it is shown. The constructors store the icon and text and then call
 * initDialog, which builds the view tree and makes the window wrap its content. show() schedules
 * dismiss on the application handler. showHintDialog builds and shows the dialog in one call.
 */
package com.obvadex.renren.android.newsRecommend.view;

import android.app.Dialog;
import android.content.Context;
import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.utils.Methods;

public class HintImageViewDialog extends Dialog {
    private int iconRes;
    private CharSequence hintText;
    private Context context;
    private ImageView iconView;
    private TextView txView;
    public HintImageViewDialog(@NonNull Context context, int iconRes, CharSequence hintText) {
        // Uses the FreshNewsCenterDialog theme when the caller gives none.
        this(context, R.style.FreshNewsCenterDialog, iconRes, hintText);
    }

    public HintImageViewDialog(@NonNull Context context, int themeResId, int icon, CharSequence hint) {
        super(context, themeResId);
        // All three fields must be set before initDialog runs, because it reads them to build the
        // views.
        this.context = context;
        iconRes = icon;
        hintText = hint;
        initDialog();
    }

    @Override
    public void show() {
        super.show();
        // Dismiss runs 3000 ms after showing, even if the user already closed the dialog by
        // tapping outside or pressing back.
        RenrenApplication.getApplicationHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                dismiss();
            }
        }, 3000);
    }

    private void initDialog(){
        LinearLayout lRoot = new LinearLayout(context);
        lRoot.setOrientation(LinearLayout.VERTICAL);
        lRoot.setGravity(Gravity.CENTER);
        lRoot.setBackgroundResource(R.drawable.shape_hint_dialog);
        // Padding of 30 on the left and right and 15 on the top and bottom, scaled by screen
        // density through Methods.computePixelsWithDensity.
        lRoot.setPadding(Methods.computePixelsWithDensity(30), Methods.computePixelsWithDensity(15)
                ,Methods.computePixelsWithDensity(30),Methods.computePixelsWithDensity(15));
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
        lRoot.setLayoutParams(params);

        iconView = new ImageView(context);
        // The icon is fixed at 40 by 40, density-scaled, whatever the size of the drawable.
        params = new LinearLayout.LayoutParams(Methods.computePixelsWithDensity(40),Methods.computePixelsWithDensity(40));
        iconView.setImageResource(iconRes);
        lRoot.addView(iconView,params);

        txView = new TextView(context);
        txView.setTextSize(TypedValue.COMPLEX_UNIT_SP,14);
        txView.setTextColor(ContextCompat.getColor(context,R.color.c_333333));
        // A null hint is shown as empty text.
        txView.setText(hintText == null ? "" : hintText);
        params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
        // 10 of density-scaled space between the icon and the text.
        params.topMargin = Methods.computePixelsWithDensity(10);
        lRoot.addView(txView, params);

        setContentView(lRoot);
        Window dialogWindow = getWindow();
        // Window changes are skipped when getWindow returns null. Otherwise the window is centered
        // and wraps the root layout.
        if (dialogWindow != null){
            dialogWindow.setGravity(Gravity.CENTER);
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            lp.height = LinearLayout.LayoutParams.WRAP_CONTENT;
            lp.width = LinearLayout.LayoutParams.WRAP_CONTENT;
            lp.gravity = Gravity.CENTER;
            dialogWindow.setAttributes(lp);
        }
        // Back and taps outside the dialog close it before the timer fires.
        setCancelable(true);
        setCanceledOnTouchOutside(true);
    }

    public static void showHintDialog(Context context, int iconResource, CharSequence hintText){
        new HintImageViewDialog(context,iconResource,hintText).show();
    }
}
