/*
 * Dialog in the MyDialog style that shows a fixed notice that video length must be between 3 s and
 * 600 s. Tapping the lyOut area closes it. Everything is built in the constructor, so a new
 * instance is ready to show.
 */
package com.obvadex.renren.android.publisher.imgpicker.aim;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvadex.renren.android.R;

public class ReasonPopup extends Dialog {

    public ReasonPopup(Context context) {
        super(context, R.style.MyDialog);
        View inflate = View.inflate(context, R.layout.popup_reason, null);
        setContentView(inflate);
        RelativeLayout lyOut = (RelativeLayout) inflate.findViewById(R.id.lyOut);
        TextView txShowText = (TextView) inflate.findViewById(R.id.txShowText);
        String str = "视频时长只支持 \n3s-600s";
        txShowText.setText(str);
        lyOut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
