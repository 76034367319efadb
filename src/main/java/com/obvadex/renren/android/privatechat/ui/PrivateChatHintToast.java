/*
 * Builds a Toast with a custom layout that shows the given text and, unless turned off, an icon.
 * Callers create it through makeText, which mirrors Toast.makeText, and then call show.
 */
package com.obvadex.renren.android.privatechat.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.obvadex.renren.android.R;

public class PrivateChatHintToast {

    private Toast mToast;

    private PrivateChatHintToast(Context context, CharSequence content, int duration, boolean showIcon) {
        View content_view = LayoutInflater.from(context).inflate(R.layout.toast_private_chat_hints, null);
        TextView tv = (TextView) content_view.findViewById(R.id.toast_private_chat_hint_content);
        tv.setText(content);
        mToast = new Toast(context);
        // duration is handed straight to Toast, so it is meant to be Toast.LENGTH_SHORT or
        // Toast.LENGTH_LONG.
        mToast.setDuration(duration);
        mToast.setView(content_view);
        // The icon is hidden only when showIcon is false; otherwise the visibility from the layout
        // is kept.
        if (!showIcon) {
            ImageView imageView = (ImageView) content_view.findViewById(R.id.toast_private_chat_hint_icon);
            imageView.setVisibility(View.GONE);
        }

    }

    public static PrivateChatHintToast makeText(Context context, CharSequence content, int duration, boolean showIcon) {
        return new PrivateChatHintToast(context, content, duration, showIcon);
    }

    public void show() {
        if (mToast != null) {
            mToast.show();
        }

    }
}
