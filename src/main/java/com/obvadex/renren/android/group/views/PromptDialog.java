package com.obvadex.renren.android.group.views;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.obvadex.renren.android.R;

/**
 * Explains what a group's area (领地) is when choosing where a post goes; one button closes it.
 */
public class PromptDialog extends Dialog {

    public PromptDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.group_prompt_dialog);
        setCanceledOnTouchOutside(true);
        findViewById(R.id.group_prompt_dialog_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
