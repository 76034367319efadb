/*
 * Shows a non-cancelable dialog in a fixed style, with a content height given by the caller and
 * two text views and two buttons that the caller fills through two callbacks. Each callback is
 * invoked once from onCreate, after the layout is set, and receives the dialog itself so it can
 * dismiss it.
 */
package com.obvadex.renren.android.privatechat.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import androidx.annotation.NonNull;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.obvadex.renren.android.R;

public class PrivateChatHintDialog extends Dialog {
    private SetTwoBttonClickListener setTwoBttonClickListener;
    private OnDealTextListener dealTextListener;
    private int mHeight;

    public PrivateChatHintDialog(@NonNull Context context, int height, SetTwoBttonClickListener setTwoBttonClickListener
            , OnDealTextListener dealTextListener) {
        super(context, R.style.PrivateChatDialog);
        this.setTwoBttonClickListener = setTwoBttonClickListener;
        this.dealTextListener = dealTextListener;
        mHeight = height;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_private_chat_hint_operation);
        // Back presses and outside taps do not close the dialog; it closes only when some code
        // dismisses it.
        setCancelable(false);
        initViews();
    }


    private void initViews() {
        FrameLayout frameLayout = (FrameLayout) findViewById(R.id.dialog_root_view);
        // The root's params object is changed in place before the first layout pass, so the given
        // height takes effect without a call to setLayoutParams.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) frameLayout.getLayoutParams();
        layoutParams.height = mHeight;
        TextView tv1 = (TextView) findViewById(R.id.dialog_text_1);
        TextView tv2 = (TextView) findViewById(R.id.dialog_text_2);
        // Either listener may be null. In that case the text views and buttons keep whatever the
        // layout gives them.
        if (dealTextListener != null) {
            dealTextListener.onDealTxet(tv1, tv2, this);
        }
        Button button1 = (Button) findViewById(R.id.dialog_bt_left);
        Button button2 = (Button) findViewById(R.id.dialog_bt_right);
        if (setTwoBttonClickListener != null) {
            setTwoBttonClickListener.setBttonClickLIstener(button1, button2, this);
        }
    }

    public interface SetTwoBttonClickListener {
        void setBttonClickLIstener(Button button1, Button button2, PrivateChatHintDialog dialog);
    }

    public interface OnDealTextListener {
        void onDealTxet(TextView tv1, TextView tv2, PrivateChatHintDialog dialog);
    }
}
