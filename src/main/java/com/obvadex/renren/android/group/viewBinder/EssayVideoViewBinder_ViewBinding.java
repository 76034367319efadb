/*
 * Binds EssayVideoViewBinder's cover ImageView and duration TextView after the superclass
 * constructor has bound the title. Each lookup throws when its id is absent or has the wrong type.
 * unbind clears the two video fields, then calls super.unbind to clear the title. A second call
 * throws before anything is cleared.
 */
package com.obvadex.renren.android.group.viewBinder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.obvadex.renren.android.R;

public class EssayVideoViewBinder_ViewBinding extends EssayTextViewBinder_ViewBinding {
    private EssayVideoViewBinder target;

    public EssayVideoViewBinder_ViewBinding(EssayVideoViewBinder target, View source) {
        super(target, source);
        this.target = target;

        target.ivEssayItemVideoCover = Utils.findRequiredViewAsType(source, R.id.iv_essay_item_video_cover, "field 'ivEssayItemVideoCover'", ImageView.class);
        target.tvEssayItemVideoTime = Utils.findRequiredViewAsType(source, R.id.tv_essay_item_video_time, "field 'tvEssayItemVideoTime'", TextView.class);
    }

    @Override
    public void unbind() {
        EssayVideoViewBinder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.ivEssayItemVideoCover = null;
        target.tvEssayItemVideoTime = null;

        super.unbind();
    }
}
