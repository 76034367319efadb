/*
 * Shows a centred, dimmed version-update dialog whose message and download link come from setData,
 * which also shows it. The constructors pick a theme and an optional dismiss listener, then
 * initDialog inflates the layout, wires both buttons to onClick and sizes the window. The cancel
 * flag decides at once whether the cancel button is visible and whether back presses or outside
 * touches can close the dialog, so with cancel false the dialog stays up until code dismisses it.
 * The update button opens the download link in an external browser and leaves the dialog open.
 */
package com.obvadex.renren.android.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.publisher.imgpicker.camera.util.ScreenUtils;
import com.obvadex.renren.android.utils.Methods;

public class VersionUpdateDialog extends Dialog implements View.OnClickListener {
    private Context mContext;
    private TextView tv_version_content;
    /**
     * Set only by setData and null until then, so the update button does nothing before setData
     * runs.
     */
    private String downloadUrl;
    private DialogInterface.OnDismissListener dismissListener;

    public VersionUpdateDialog(@NonNull Context context, boolean cancel) {
        this(context, R.style.FreshNewsCenterDialog, cancel, null);
    }

    public VersionUpdateDialog(@NonNull Context context, boolean cancel, DialogInterface.OnDismissListener dismissListener) {
        this(context, R.style.FreshNewsCenterDialog, cancel, dismissListener);
    }

    protected VersionUpdateDialog(@NonNull Context context, int themeResId, boolean cancel, DialogInterface.OnDismissListener dismissListener) {
        super(context, themeResId);
        this.mContext = context;
        this.dismissListener = dismissListener;
        initDialog(cancel);
    }

    private void initDialog(boolean cancel) {
        View rootView = LayoutInflater.from(mContext).inflate(R.layout.dlg_version_update, null, false);
        this.setContentView(rootView);
        tv_version_content = rootView.findViewById(R.id.tv_version_content);
        TextView tv_version_cancel = rootView.findViewById(R.id.tv_version_cancel);
        if (cancel){
            tv_version_cancel.setVisibility(View.VISIBLE);
        }else{
            tv_version_cancel.setVisibility(View.GONE);
        }

        TextView tv_version_update = rootView.findViewById(R.id.tv_version_update);
        tv_version_update.setOnClickListener(this::onClick);
        tv_version_cancel.setOnClickListener(this::onClick);

        Window dialogWindow = getWindow();
        setCanceledOnTouchOutside(cancel);
        setCancelable(cancel);
        if (dialogWindow != null) {
            dialogWindow.setGravity(Gravity.CENTER);
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            // Width is four fifths of the screen width, e.g. 1080 px gives 864 px, while the
            // height follows the content.
            lp.width = ScreenUtils.getScreenWidth(mContext)*4/5;
            lp.dimAmount = 0.3f;
            dialogWindow.setAttributes(lp);
        }
        if (dismissListener != null) {
            setOnDismissListener(dismissListener);
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_version_cancel:
                dismiss();
                break;
            case R.id.tv_version_update:
                // A null or empty link makes the button a no-op, and neither path dismisses the
                // dialog.
                if (!TextUtils.isEmpty(downloadUrl)){
                    Methods.openUrlWithOuterBrowser(downloadUrl, mContext);
                }
                break;
        }
    }



    /**
     * Must run after construction because it writes into the inflated content view; each call
     * replaces the text and link and shows the dialog again.
     */
    public void setData(String con,String downloadUrl){
        // "FEN" marks line breaks in the content text
        if(!TextUtils.isEmpty(con)){con = con.replaceAll("FEN","\n");}
        tv_version_content.setText(con);
        this.downloadUrl = downloadUrl;
        show();
    }

}
