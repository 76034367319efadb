/*
 * Binds one emotion cell per EmotionBean in a grid. When the delete flag is on, the last cell
 * shows a delete button instead. Otherwise the cell shows the emotion's bitmap from the shared
 * EmotionsTools.emotionTable cache, or loads its icon with Glide and stores the result in that
 * cache. If the network load fails, the cell falls back to decoding the GIF bytes the bean
 * carries.
 */
package com.obvadex.renren.android.emotion.adapters;

import android.graphics.Bitmap;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.emotion.bean.EmotionBean;
import com.obvadex.renren.android.emotion.utils.EmotionsTools;
import com.obvadex.renren.android.ui.emotion.common.EmotionImage;
import com.obvadex.renren.android.utils.UIUtils;

import java.util.List;

public class RenRenEmotionAdapter extends BaseQuickAdapter<EmotionBean, BaseViewHolder> {

    /**
     * Only read during binding, so toggling it takes effect for cells bound afterwards; it does
     * not refresh cells already on screen.
     */
    private boolean isShowDelBtn = false;
    public RenRenEmotionAdapter(List<EmotionBean> data) {
        super(R.layout.emotion_adapter, data);
    }

    public void isShowDelBtn(boolean isShow) {
        isShowDelBtn = isShow;
    }

    @Override
    protected void convert(BaseViewHolder helper, EmotionBean item) {
        final EmotionImage image = helper.getView(R.id.emotionImage);
        // Cancels any Glide request still attached to this recycled view, so a late bitmap from an
        // earlier item cannot overwrite this cell.
        Glide.with(RenrenApplication.getContext()).clear(image);
        // The delete button takes the place of whatever bean sits at the last adapter position.
        // With 28 items and the flag set, position 27 shows the button and its emotion is not
        // drawn.
        if (getData().size() - 1 == helper.getAdapterPosition() && isShowDelBtn) {
            image.setImageResource(R.drawable.minipublisher_btn_deleteexpression_selector);
            // The button gets more top padding and a bottom inset than the emotion cells, which
            // use 10dp left and top only.
            image.setPadding(UIUtils.dip2px(10), UIUtils.dip2px(15), 0, UIUtils.dip2px(5));
        } else {
            image.setPadding(UIUtils.dip2px(10), UIUtils.dip2px(10), 0, 0);
            // The cache is keyed by the emotion text, so a bitmap loaded once for a name is reused
            // by every later bind of that name without going through Glide.
            Bitmap bitmap = EmotionsTools.emotionTable.get(item.emotion);
            if (bitmap != null) {
                image.setImageBitmap(bitmap);
            } else {
                Glide.with(RenrenApplication.getContext())
                        .asBitmap()
                        .load(item.icon)
                        .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.RESOURCE))
                        .addListener(new RequestListener<Bitmap>() {
                            @Override
                            public boolean onLoadFailed(GlideException e, Object model,
                                                        Target<Bitmap> target, boolean isFirstResource) {
                                if (item.emotionImg != null) {
                                    // The GIF bytes were read from assets when the database was
                                    // seeded. They let the cell still animate offline; a bean
                                    // without bytes leaves the view empty.
                                    image.setDecode(EmotionsTools.loadGIFDecode(item.emotion,
                                            item.emotionImg));
                                }
                                // Returning false lets Glide carry on with its normal failure
                                // handling for the target.
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(Bitmap resource, Object model,
                                                           Target<Bitmap> target, DataSource dataSource,
                                                           boolean isFirstResource) {
                                if (resource != null) {
                                    // Filling the shared cache here means the next bind of this
                                    // emotion takes the quick path.
                                    EmotionsTools.emotionTable.put(item.emotion, resource);
                                }
                                return false;
                            }
                        })
                        .into(image);
            }
        }
    }
}
