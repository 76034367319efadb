/*
 * Looks up the two views that EssayBlogDetailViewBinder's @BindView fields name in the item's root
 * view and assigns them, and unbind clears them again. Each lookup throws if the id is missing or
 * the view has a different type. unbind may run only once per binding.
 */
package com.obvadex.renren.android.group.viewBinder;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obvadex.renren.android.R;

public class EssayBlogDetailViewBinder_ViewBinding implements Unbinder {
    private EssayBlogDetailViewBinder target;

    public EssayBlogDetailViewBinder_ViewBinding(EssayBlogDetailViewBinder target, View source) {
        this.target = target;

        target.tvEssayTitle = Utils.findRequiredViewAsType(source, R.id.tv_essay_title, "field 'tvEssayTitle'", TextView.class);
        target.rvEssayDetailBlog = Utils.findRequiredViewAsType(source, R.id.rv_essay_detail_blog, "field 'rvEssayDetailBlog'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        EssayBlogDetailViewBinder target = this.target;
        // On a second unbind, target is already null, so this throws rather than passing silently.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvEssayTitle = null;
        target.rvEssayDetailBlog = null;
    }
}
