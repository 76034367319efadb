/*
 * Binds a title-only essay row: the parent binder fills the shared views, then the plain body text
 * goes into tv_essay_content. On Lollipop and later, when its params carry margins, the content
 * view becomes a card with 12 density-scaled margins, a white background, a clipped outline and an
 * elevation of 7. initItemView calls the parent first so the shared views are found before
 * tvContent.
 */
package com.obvadex.renren.android.group.viewBinder;

import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.feed.view.ClipOutLineProvider;
import com.obvadex.renren.android.group.bean.EssayBean;
import com.obvadex.renren.android.utils.Methods;

/**
 * 只有大标题的文章list
 */
public class EssayLargeTextViewBinder extends EssayRightImageViewBinder {

    /**
     * Filled in initItemView; shows pureBody rather than the formatted title.
     */
    private TextView tvContent;

    public EssayLargeTextViewBinder(Activity mActivity, int viewType) {
        super(mActivity, viewType);
    }

    @Override
    public void bindItemView(EssayBean essayBean) {
        super.bindItemView(essayBean);
        // Set after the parent bind, which never touches this view.
        setText(tvContent, essayBean.pureBody);
        //  外层layout的背景有阴影
        if (contentView != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && contentView.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {

            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) contentView.getLayoutParams();
            int margin12 = Methods.computePixelsWithDensity(12);
            lp.bottomMargin = margin12;
            lp.rightMargin = margin12;
            lp.topMargin = margin12;
            lp.leftMargin = margin12;
            contentView.setLayoutParams(lp);

            contentView.setBackgroundResource(R.color.white);

            // The outline supplies the clip shape and the shape of the elevation shadow.
            contentView.setOutlineProvider(ClipOutLineProvider.getInstance(30));
            contentView.setClipToOutline(true);
            contentView.setElevation(Methods.computePixelsWithDensity(7));
        }
    }

    @Override
    public void initItemView(View itemView) {
        super.initItemView(itemView);
        // Looked up on the same item view the parent has just scanned.
        tvContent = itemView.findViewById(R.id.tv_essay_content);
    }
}
