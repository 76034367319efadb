/*
 * Adds EssayPhotoViewBinder's grid and single-photo views to the title binding done by the
 * superclass constructor. Both lookups throw when their id is missing or of the wrong type. unbind
 * nulls these two fields and then calls super.unbind, so the title is cleared last. A repeated
 * call throws at this level before it reaches the parent.
 */
package com.obvadex.renren.android.group.viewBinder;

import android.view.View;
import android.widget.ImageView;

import butterknife.internal.Utils;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.feed.view.NineGridView;

public class EssayPhotoViewBinder_ViewBinding extends EssayTextViewBinder_ViewBinding {
    private EssayPhotoViewBinder target;

    public EssayPhotoViewBinder_ViewBinding(EssayPhotoViewBinder target, View source) {
        super(target, source);
        this.target = target;

        target.gridEssayItem = Utils.findRequiredViewAsType(source, R.id.grid_essay_item, "field 'gridEssayItem'", NineGridView.class);
        target.ivEssayItemPhoto = Utils.findRequiredViewAsType(source, R.id.iv_essay_item_photo, "field 'ivEssayItemPhoto'", ImageView.class);
    }

    @Override
    public void unbind() {
        EssayPhotoViewBinder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.gridEssayItem = null;
        target.ivEssayItemPhoto = null;

        super.unbind();
    }
}
