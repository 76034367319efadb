/*
 * Binds EssayBlogViewBinder's head image and event row on top of the title binding that
 * EssayTextViewBinder_ViewBinding performs through super. unbind clears this level's two fields
 * first, then delegates so the title is cleared as well. Each level keeps its own target, so each
 * level guards against a second unbind separately.
 */
package com.obvadex.renren.android.group.viewBinder;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.internal.Utils;

import com.obvadex.renren.android.R;

public class EssayBlogViewBinder_ViewBinding extends EssayTextViewBinder_ViewBinding {
    private EssayBlogViewBinder target;

    public EssayBlogViewBinder_ViewBinding(EssayBlogViewBinder target, View source) {
        super(target, source);
        this.target = target;

        target.ivEssayItemBlogImage = Utils.findRequiredViewAsType(source, R.id.iv_essay_item_blog_image, "field 'ivEssayItemBlogImage'", ImageView.class);
        target.essayEventLayout = Utils.findRequiredViewAsType(source, R.id.essay_blog_event_layout, "field 'essayEventLayout'", LinearLayout.class);
    }

    @Override
    public void unbind() {
        EssayBlogViewBinder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.ivEssayItemBlogImage = null;
        target.essayEventLayout = null;

        super.unbind();
    }
}
