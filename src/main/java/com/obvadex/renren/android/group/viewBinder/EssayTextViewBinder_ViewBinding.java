/*
 * Finds EssayTextViewBinder's title TextView in the row view and stores it in its @BindView field.
 * unbind sets the field back to null and throws on a second call. The photo, video and blog
 * bindings extend this class and call its unbind last.
 */
package com.obvadex.renren.android.group.viewBinder;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obvadex.renren.android.R;

public class EssayTextViewBinder_ViewBinding implements Unbinder {
    private EssayTextViewBinder target;

    public EssayTextViewBinder_ViewBinding(EssayTextViewBinder target, View source) {
        this.target = target;

        target.tvEssayTitle = Utils.findRequiredViewAsType(source, R.id.tv_essay_title, "field 'tvEssayTitle'", TextView.class);
    }

    @Override
    public void unbind() {
        EssayTextViewBinder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvEssayTitle = null;
    }
}
