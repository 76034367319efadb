/*
 * Shows a full-screen popup with a fixed message that video length must be 3 to 600 seconds.
 * Tapping the outer layout closes it. The layout is inflated once in the constructor, so each
 * instance always shows the same text.
 */
package com.obvadex.renren.android.publisher.imgpicker;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.profile.ProfileHeader.BasePopupWindow;

public class ReasonPopup extends BasePopupWindow {

    public ReasonPopup(Context context) {
        super(context);
        View view = View.inflate(context, R.layout.popup_reason, null);
        setContentView(view);
        RelativeLayout lyOut = view.findViewById(R.id.lyOut);
        TextView txShowText = ((TextView) view.findViewById(R.id.txShowText));
        txShowText.setText("视频时长只支持 \n3s-600s");
        // The tap target is the root container, so a tap anywhere on it closes the popup.
        lyOut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ReasonPopup.this.dismiss();
            }
        });
    }

}
