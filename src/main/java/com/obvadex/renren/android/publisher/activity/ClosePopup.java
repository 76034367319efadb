/*
 * A dialog anchored to the bottom of the screen that offers cancel, quit and save-as-draft.
 * onCreate adjusts the window to full width and content height with a light dim behind it.
 * initView wires the three text buttons found in the given view. Cancel only dismisses. Quit and
 * draft are forwarded to an optional listener and do not dismiss the dialog themselves, so the
 * listener decides whether it closes.
 */
package com.obvadex.renren.android.publisher.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.common.views.BaseDialog;

public class ClosePopup extends BaseDialog {

    onPopupClickListener onPopupClickListener ;

    /**
     * Receives the two choices that leave the editor; both are skipped while no listener is set.
     */
    public interface onPopupClickListener{
        void onDraft();
        void onQuit();
    }
    public void setOnPopupClickListener(ClosePopup.onPopupClickListener  listener){
        onPopupClickListener = listener;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        initDialog();
    }

    @Override
    public int getContentLayout()
    {
        return R.layout.popup_draft;
    }

    @Override
    protected void initData()
    {
    }

    @Override
    protected void initListener()
    {
    }

    private void initDialog() {
        setCancelable(true);
        // Both the back key and a tap outside the dialog close it.
        setCanceledOnTouchOutside(true);
        Window dialogWindow = getWindow();
        // Without a window the gravity, size and dim settings are all skipped.
        if (dialogWindow == null) {
            return;
        }
        dialogWindow.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        // Sets how strongly the content behind is darkened, on a 0 to 1 scale.
        lp.dimAmount = 0.3f;
        dialogWindow.setAttributes(lp);
    }

    public ClosePopup(Activity activity) {
        super(activity,R.style.FreshNewsBottomDialog);
    }

    @Override
    protected void initView(View view) {
        TextView txCancel = (TextView) view.findViewById(R.id.txCancel) ;
        TextView txConfirm = (TextView) view.findViewById(R.id.txConfirm) ;
        TextView txDraft = (TextView) view.findViewById(R.id.txDraft) ;
        txCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        txConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener, quit does nothing and the dialog stays open.
                if (ClosePopup.this.onPopupClickListener!=null){
                    onPopupClickListener.onQuit();
                }
            }
        });
        txDraft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClosePopup.this.onPopupClickListener!=null){
                    onPopupClickListener.onDraft();
                }
            }
        });
    }
}
