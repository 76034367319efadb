/*
 * On a long press, shows a one-item dialog whose entry copies a fixed text to the clipboard and
 * confirms it with a toast. The activity and text are fixed when the listener is built. The
 * clipboard manager is either passed in or looked up as the activity's "clipboard" system service.
 */
package com.obvadex.renren.android.newsfeed;

import android.app.Activity;
import android.text.ClipboardManager;
import android.view.View;
import android.widget.AdapterView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.ui.RenrenConceptDialog;
import com.obvadex.renren.android.utils.Methods;

public class LongClickMenuListener implements View.OnLongClickListener{
    private ClipboardManager clipboardManager;
    private Activity activity;
    private String cpText;
    
    public LongClickMenuListener(Activity activity, String cpText){
        this.activity = activity;
        this.cpText = cpText;
        // Uses the older android.text.ClipboardManager type, so the cast relies on the service
        // returned under this name being of that type.
        clipboardManager = (ClipboardManager)activity.getSystemService("clipboard");
    }

    public LongClickMenuListener(Activity activity, String cpText, ClipboardManager clipboardManager){
        this.activity = activity;
        this.cpText = cpText;
        // A null manager falls back to the same lookup that the two-argument constructor does.
        if(clipboardManager == null){
            this.clipboardManager = (ClipboardManager)activity.getSystemService("clipboard");
        } else {
            this.clipboardManager = clipboardManager;
        }
    }

    @Override
    public boolean onLongClick(View v) {
        // Still returns true when no dialog is shown, so the long press is reported as handled.
        if(activity == null || activity.isFinishing()) {
            return true;
        }
        RenrenConceptDialog copyDialog = new RenrenConceptDialog.Builder(activity)
                .setItems(new String[]{ RenrenApplication.getContext().getResources().getString(R.string.newsfeed_text_copy)}, new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // The clicked position is ignored because the dialog has only the copy
                        // item.
                        clipboardManager.setText(cpText);
                        Methods.showToast(RenrenApplication.getContext().getResources().getString(R.string.newsfeed_copy_to_clipboard), false);
                    }
                }, null).create();
        copyDialog.setCanceledOnTouchOutside(true);
        copyDialog.show();
        return true;
    }
}
