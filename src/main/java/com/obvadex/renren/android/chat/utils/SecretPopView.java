/*
 * Holds one shared full-screen PopupWindow, whose content is inflated from the secret chat pop
 * layout using the application context. Callers get the window, its image view and its time text
 * view to fill in and show. getInstance creates it lazily. clean drops every reference, including
 * the singleton, so the next getInstance inflates a new popup. Nothing here shows or dismisses the
 * window.
 */
package com.obvadex.renren.android.chat.utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.RenrenApplication;

public class SecretPopView {

    private static final String TAG = "SecretPopView";

    private static SecretPopView mInstance = null;
    private LayoutInflater mInflater;
    private PopupWindow mPopupWindow;
    private ImageView mPopImage;
    private TextView mPopTexttime;
    private View mPopView;

    public SecretPopView() {
        mInflater = (LayoutInflater) RenrenApplication.getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mPopView = mInflater.inflate(R.layout.v6_0_chat_item_secret_pop_layout, null);
        
        mPopImage = (ImageView) mPopView.findViewById(R.id.chat_item_secret_pop_img);
        mPopTexttime = (TextView) mPopView.findViewById(R.id.pop_chat_time);
        // FILL_PARENT in both dimensions makes the popup match its parent's width and height.
        mPopupWindow = new PopupWindow(mPopView, LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
    }

    public static synchronized SecretPopView getInstance() {
        if (mInstance == null) {
            mInstance = new SecretPopView();
        }
        return mInstance;
    }

    public ImageView getpopImage() {
        return mPopImage;
    }

    public TextView getPopTime() {
        return mPopTexttime;
    }

    public PopupWindow getPopupWindow() {
        return mPopupWindow;
    }

    /**
     * Only clears references; a popup that is showing is not dismissed by this call.
     */
    public void clean() {
            mPopupWindow = null;
            mPopImage = null;
            mPopTexttime = null;
            mPopView = null;
            mInstance = null;
        }
}
