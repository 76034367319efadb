/*
 * Shows a task-completed notice with a logo image and an HTML-formatted message, which either of
 * two controls can close.
 */
package com.obvadex.renren.android.profile.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.img.recycling.view.AutoAttachRecyclingImageView;

public class ProfileTaskFinishedDialog extends Dialog implements
        View.OnClickListener {
    
    private String mMsg;
    private String mLogoUrl;
    
    private TextView mMsgView;
    
    public ProfileTaskFinishedDialog(Context context) {
        super(context, R.style.dialog_remove_black_bg);
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.profile_task_finished_dialog);
        
        // mLogoUrl and mMsg are read only here, so setLogo and setContentMsg must be called before
        // the dialog is first shown. The message is parsed as HTML, so markup in it is rendered
        // rather than shown as text.
        AutoAttachRecyclingImageView logoView = (AutoAttachRecyclingImageView) findViewById(R.id.profile_task_finished_dialog_content_gift_logo);
        logoView.loadImage(mLogoUrl);
        mMsgView = (TextView) findViewById(R.id.profile_task_finished_dialog_msg);
        mMsgView.setText(Html.fromHtml(mMsg));
        findViewById(R.id.profile_task_finished_dialog_close)
                .setOnClickListener(this);
        findViewById(R.id.profile_task_finished_dialog_close_tv)
                .setOnClickListener(this);
    }
    
    /**
     * Returns this so the setters can be chained before show().
     */
    public ProfileTaskFinishedDialog setContentMsg(String msg) {
        mMsg = msg;
        return this;
    }
    
    public ProfileTaskFinishedDialog setLogo(String url) {
        mLogoUrl = url;
        return this;
    }
    
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        // Both close controls share one branch, so either one dismisses.
        case R.id.profile_task_finished_dialog_close:
        case R.id.profile_task_finished_dialog_close_tv:
            dismiss();
            break;
        
        default:
            break;
        }
    }
}
