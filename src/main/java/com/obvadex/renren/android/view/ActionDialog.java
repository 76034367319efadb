/*
 * Shows a centered image dialog built from an ActionConfigBean: tapping the image opens the bean's
 * target page through gotoPage and closes the dialog, and the close icon only closes it.
 * BaseCenterDialog's constructor inflates the views and calls getContentView and setWindowSize
 * before this class's constructor body runs. bindData runs later from onCreate, once the bean,
 * activity and dismiss listener are stored.
 */
package com.obvadex.renren.android.view;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.action.bean.ActionConfigBean;
import com.obvadex.renren.android.utils.Variables;
import com.obvadex.renren.utils.GlideLoader;

public class ActionDialog extends BaseCenterDialog {

    private Activity mActivity;

    private ActionConfigBean configBean;

    /**
     * Assigned inside the superclass constructor via getContentView, so this field and ivClose
     * must keep no initializer; an initializer would run afterwards and reset them to null.
     */
    private ImageView ivContent;

    private ImageView ivClose;

    private DialogInterface.OnDismissListener dismissListener;

    protected ActionDialog(Activity context, ActionConfigBean configBean, DialogInterface.OnDismissListener dismissListener) {
        super(context);
        mActivity = context;
        this.configBean = configBean;
        this.dismissListener = dismissListener;
    }

    @Override
    protected View getContentView(ViewGroup viewGroup, LayoutInflater inflater) {
        // Uses getContext() rather than mActivity, which is still null here because this runs
        // during super(context).
        View inflate = LayoutInflater.from(getContext()).inflate(R.layout.action_dialog_layout, null);
        ivContent = inflate.findViewById(R.id.iv_action_dialog_content);
        ivClose = inflate.findViewById(R.id.iv_action_dialog_close);
        return inflate;
    }

    @Override
    protected void setWindowSize(WindowManager.LayoutParams params) {
        super.setWindowSize(params);
        // Keeps the wrap-content height from the superclass and widens to four fifths of the
        // portrait screen width, e.g. 1080 px gives 864 instead of 810.
        params.width = Variables.screenWidthForPortrait * 4 / 5;
    }

    @Override
    protected void bindData() {
        // Both click paths end in dismiss(), so the listener fires whichever button closes the
        // dialog.
        setOnDismissListener(dismissListener);
        GlideLoader.load(ivContent, configBean.imageUrl);
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        ivContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                configBean.gotoPage(mActivity);
                dismiss();
            }
        });
    }

    @Override
    protected boolean isCancelable() {
        // Neither back nor an outside touch closes it; the user must tap the image or the close
        // icon.
        return false;
    }

    public static void showActionDialog(Activity context, ActionConfigBean configBean, DialogInterface.OnDismissListener dismissListener) {
        // Returns without showing when there is no live activity or no config, so callers need no
        // checks of their own.
        if (context == null || context.isFinishing()) {
            return;
        }

        if (configBean == null) {
            return;
        }

        ActionDialog actionDialog = new ActionDialog(context, configBean, dismissListener);
        actionDialog.show();
    }
}
