/*
 * Popup that builds a shareable text from the current user's name and an encrypted form of their
 * user id. The text can be shared through SocialManager's WeChat text share, and a long press
 * copies it. The constructor dims the host window to alpha 0.7 and the dismiss listener restores
 * 1, so the window brightens again on every dismissal.
 */
package com.obvadex.renren.android.friends;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.publisher.activity.ClipBoardHelper;
import com.obvadex.renren.qrcode.utils.AESUtils;
import com.obvadex.renren.android.share.SocialManager;
import com.obvadex.renren.android.share.SocialResponse;
import com.obvadex.renren.android.utils.BIUtils;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.utils.Variables;

public class OrderPopup extends PopupWindow {

    Activity context;

    public OrderPopup(Activity context) {
        super(context);
        this.context = context;
        // Gives the popup a non-null background drawable, as PopupWindow expects.
        setBackgroundDrawable(new BitmapDrawable());
        View view = View.inflate(context, R.layout.popup_order, null);
        setContentView(view);
        initView(view);
        WindowManager.LayoutParams lp = context.getWindow()
                .getAttributes();
        lp.alpha = 0.7f;
        context.getWindow().setAttributes(lp);
    }

    private void initView(View view) {
        TextView txPaste = view.findViewById(R.id.txPaste);
        TextView txContent = view.findViewById(R.id.txContent);
        ImageView imgClose = view.findViewById(R.id.imgClose);
        // The text is "我是", then the user name, then the layout's existing text, then the
        // encrypted user id. The id becomes a string through concatenation with "" before
        // encryption. Placing it last makes it the final segment, which OrderShowPopup.getData
        // reads back.
        txContent.setText("我是" + Variables.user_name + txContent.getText() + AESUtils.getInstance().encrypt("" + Variables.user_id));
        imgClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        txPaste.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shares the full displayed text and toasts the response message whatever errCode
                // is. The popup dismisses and the event is logged without waiting for the share
                // result.
                SocialManager.getInstance().shareTextToWechat(context, 1, txContent.getText().toString(), "分享人人给好友", new SocialResponse() {
                    @Override
                    public void onResponse(int errCode, String msg, Object result) {
                        Methods.showToast(msg, false);
                    }
                });
                dismiss();
                BIUtils.onEvent(context, "rr_app_mouth_wechat");
            }
        });

        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp = context.getWindow().getAttributes();
                lp.alpha = 1f;
                context.getWindow().setAttributes(lp);
            }
        });

        txContent.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Returning true consumes the long press after the text is copied.
                ClipBoardHelper.INSTANCE.setContent(txContent.getText().toString());
                return true;
            }
        });


    }
}
