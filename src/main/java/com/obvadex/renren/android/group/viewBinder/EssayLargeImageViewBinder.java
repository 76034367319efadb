/*
 * Binds a large-image essay row by reusing all of EssayRightImageViewBinder's binding, then
 * styling the content view as a card. On Lollipop and later, when its params carry margins, it
 * gets 12 density-scaled margins on each side, a white background, a clipped outline and an
 * elevation of 7. The large image itself is set not to clip to its own outline. Older releases
 * keep the parent's look.
 */
package com.obvadex.renren.android.group.viewBinder;

import android.app.Activity;
import android.os.Build;
import android.view.ViewGroup;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.feed.view.ClipOutLineProvider;
import com.obvadex.renren.android.group.bean.EssayBean;
import com.obvadex.renren.android.utils.Methods;

public class EssayLargeImageViewBinder extends EssayRightImageViewBinder {

    public EssayLargeImageViewBinder(Activity mActivity, int viewType) {
        super(mActivity, viewType);
    }

    @Override
    public void bindItemView(EssayBean essayBean) {
        // Runs first so all shared fields are filled before the card styling is applied on top.
        super.bindItemView(essayBean);
        //  包裹大图的layout的背景有阴影
        if (contentView != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && contentView.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {

            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) contentView.getLayoutParams();
            int margin12 = Methods.computePixelsWithDensity(12);
            lp.bottomMargin = margin12;
            lp.rightMargin = margin12;
            lp.topMargin = margin12;
            lp.leftMargin = margin12;
            // The params object was changed in place; setting it back makes the view lay out again
            // with the new margins.
            contentView.setLayoutParams(lp);

            contentView.setBackgroundResource(R.color.white);

            // The outline provider supplies the shape that setClipToOutline clips to and that the
            // elevation shadow is drawn from.
            contentView.setOutlineProvider(ClipOutLineProvider.getInstance(30));
            contentView.setClipToOutline(true);

            contentView.setElevation(Methods.computePixelsWithDensity(7));
            ivEssayLargeImage.setClipToOutline(false);
        }
    }
}
