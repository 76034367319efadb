/*
 * Shows a thank-you dialog with a fixed red-packet message, the given avatar and name, and one
 * action button. The chained setters only store values that onCreate reads once. They must
 * therefore be called before the dialog is first shown, because later calls do not refresh the
 * views.
 */
package com.obvadex.renren.android.profile.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.img.recycling.LoadOptions;
import com.obvadex.renren.android.img.recycling.view.RoundedImageView;

public class NeverPayDialog extends Dialog {
    
    private String mAvatar;
    private String mName;
    private View.OnClickListener mOnClickListener;
    
    public NeverPayDialog(Context context) {
        super(context, R.style.dialog_remove_black_bg);
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.never_pay_dialog);
        TextView msgView = (TextView) findViewById(R.id.never_pay_dialog_msg);
        msgView.setText(Html.fromHtml("感谢你送的礼物<br/>送你一个<font color='#ffa500'>30果红包</font>，么么哒～"));
        RoundedImageView avatarView = (RoundedImageView) findViewById(R.id.never_pay_dialog_user_avatar);
        LoadOptions options = new LoadOptions();
        // The default head image stands in while the avatar loads and replaces it if loading
        // fails.
        options.stubImage = R.drawable.common_default_head;
        options.imageOnFail = R.drawable.common_default_head;
        avatarView.loadImage(mAvatar, options, null);
        TextView nameView = (TextView) findViewById(R.id.never_pay_dialog_user_name);
        // A null or empty name leaves whatever text the layout defines.
        if (!TextUtils.isEmpty(mName)) {
            nameView.setText(mName);
        }
        findViewById(R.id.never_pay_dialog_btn).setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View view) {
                // The listener runs before dismiss, and the dialog closes even when no listener is
                // set.
                if (mOnClickListener != null) {
                    mOnClickListener.onClick(view);
                }
                dismiss();
            }
        });
        findViewById(R.id.never_pay_dialog_close).setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }
    
    public NeverPayDialog setAvatarUrl(String mAvatar) {
        this.mAvatar = mAvatar;
        return this;
    }
    
    public NeverPayDialog setName(String mName) {
        this.mName = mName;
        return this;
    }
    
    /**
     * The listener receives the button view and does not need to dismiss, because the button
     * handler already does.
     */
    public NeverPayDialog setOnBtnClickListener(View.OnClickListener listener) {
        mOnClickListener = listener;
        return this;
    }
}
