/*
 * Specializes BaseBottomDialog to show only a title, set in bindData. onSubmitClick forwards the
 * submit click to the listener the caller supplied.
 */
package com.obvadex.renren.android.newsRecommend.view;

import android.content.Context;
import androidx.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class HintTextDialog extends BaseBottomDialog{
    private CharSequence title;
    private View.OnClickListener clickListener;

    public HintTextDialog(@NonNull Context context, CharSequence title, View.OnClickListener clickListener) {
        super(context);
        this.title = title;
        this.clickListener = clickListener;
    }

    @Override
    public void onSubmitClick(View view) {
        // A null listener makes the submit click do nothing here.
        if(clickListener != null){
            clickListener.onClick(view);
        }
    }

    @Override
    public void bindData() {
        setTitleText(title);
    }

    /**
     * Builds and shows the dialog in one call.
     */
    public static void showHintTextDialog(Context context, CharSequence title, View.OnClickListener clickListener){
        new HintTextDialog(context,title,clickListener).show();
    }

    @Override
    public View getContentView(ViewGroup viewGroup, LayoutInflater inflater) {
        return null;
    }
}
