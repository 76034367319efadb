/*
 * Input bar that inflates the popup_edit layout into itself and colours its send label by whether
 * the edit box holds text. Tapping the label hands non-empty text to an OnSendListener. reset,
 * open and close all act on the same edit box: they clear it, or show or hide the soft keyboard
 * for it.
 */
package com.obvadex.renren.android.image.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.publisher.activity.SingleChangeListener;
import com.obvadex.renren.android.utils.UIUtils;

public class TagInputView extends RelativeLayout {

    private TextView txSend;
    private EditText exContent;

    public TagInputView(Context context){
        this(context,null);
    }

    public TagInputView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TagInputView(Context context, AttributeSet attrs,
                          int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // initView must follow the inflate, because it looks up txSend and exContent among the
        // children just added.
        inflate(context, R.layout.popup_edit, this);
        initView();
    }

    private void initView(){
        txSend = (TextView) findViewById(R.id.txSend);
        exContent = (EditText) findViewById(R.id.exContent);
        exContent.addTextChangedListener(new SingleChangeListener(){
            @Override
            public void afterTextChanged(Editable s) {
                // Runs after every edit: any text gives the active colour and an empty box gives
                // grey, so clearing through reset also greys the label.
                if (!TextUtils.isEmpty(s.toString())) {
                    txSend.setTextColor(getResources().getColor(R.color.c_3580f9));
                } else {
                    txSend.setTextColor(getResources().getColor(R.color.c_999999));
                }
            }
        });
        txSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With empty text or no listener the tap does nothing. The text is not cleared
                // after sending, so callers clear it with reset.
                if(!TextUtils.isEmpty(exContent.getText().toString()) && onSendListener !=null){
                    onSendListener.onSend(exContent.getText().toString());
                }
            }
        });
    }

    public interface OnSendListener{
        void onSend(String content);
    }

    /**
     * Package-private, and null until setOnSendListener is called.
     */
    OnSendListener onSendListener;

    public void reset(){
        exContent.setText("");
    }

    public void open(){
        UIUtils.openKeybord(exContent,getContext());
    }

    public void close(){
        UIUtils.closeKeybord(exContent,getContext());
    }

    public void setOnSendListener(OnSendListener onSendListener) {
        this.onSendListener = onSendListener;
    }
}
