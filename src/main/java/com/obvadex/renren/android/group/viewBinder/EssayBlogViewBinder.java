/*
 * Extends the text essay item with an optional head image beside the title, and places the event
 * row under either the image or the title. It depends on the title and topic layout filled by the
 * superclass, so super.bindCustomView runs first.
 */
package com.obvadex.renren.android.group.viewBinder;

import android.app.Activity;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.BindView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.group.bean.EssayBean;
import com.obvadex.renren.android.utils.DisplayUtil;
import com.obvadex.renren.utils.GlideLoader;

public class EssayBlogViewBinder extends EssayTextViewBinder {
    @BindView(R.id.iv_essay_item_blog_image)
    ImageView ivEssayItemBlogImage;
    @BindView(R.id.essay_blog_event_layout)
    LinearLayout essayEventLayout;

    public EssayBlogViewBinder(Activity mActivity) {
        super(mActivity);
    }
    @Override
    public int getCustomLayoutRes() {
        return R.layout.item_essay_blog_layout;
    }
    @Override
    public void bindCustomView(EssayBean itemBean) {
        super.bindCustomView(itemBean);
        // A null or empty head_image means there is no picture, so the title keeps a 12dp right
        // margin instead of 92dp; the wider margin leaves room for the image.
        boolean haveImage = !TextUtils.isEmpty(itemBean.getBody().head_image);
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) tvEssayTitle.getLayoutParams();
        layoutParams.rightMargin = DisplayUtil.dip2px(haveImage ? 92.0F : 12.0F);
        tvEssayTitle.setLayoutParams(layoutParams);
        setVisibility(ivEssayItemBlogImage, haveImage);
        GlideLoader.load(ivEssayItemBlogImage, itemBean.getBody().head_image);

        // The event row goes under the image only when topics were added and an image exists. In
        // every other case it is anchored below the title.
        if(essayEventLayout != null && topicWarpLayout != null){
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) essayEventLayout.getLayoutParams();
            boolean haveTopic = topicWarpLayout.getChildCount() > 0;
            if(haveTopic && haveImage){
                params.addRule(RelativeLayout.BELOW,ivEssayItemBlogImage.getId());
            }else{
                params.addRule(RelativeLayout.BELOW,tvEssayTitle.getId());
            }
        }
    }
}
